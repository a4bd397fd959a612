/*
 * Holds one returned structure; the login code reads the first element of returnValue as the login
 * result map.
 */
package wa.android.common.network;

import java.util.List;

/**
 * One returned structure: a list of maps, lists and strings as the server sent them.
 */
public class WAResStructVO {

	@SuppressWarnings("rawtypes")
	public List returnValue;
}
