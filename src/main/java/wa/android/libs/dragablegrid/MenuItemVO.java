/*
 * Abstract serializable base type that declares only a serial version.
 */
package wa.android.libs.dragablegrid;

import java.io.Serializable;

/**
 * An item of the home function grid.
 */
public abstract class MenuItemVO implements Serializable {

	private static final long serialVersionUID = 1L;
}
