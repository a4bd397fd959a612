/*
 * Reads a pk and its display text from a reply map. Either entry stays null when the map lacks it,
 * and a null map leaves both null.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * A related value given as a pk and its text, for a refer field ({realvalue, showvalue}).
 */
public class RelatedStructVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String realvalue;

	private String showvalue;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		realvalue = MapValues.str(map, "realvalue");
		showvalue = MapValues.str(map, "showvalue");
	}

	public String getRealvalue() {
		return realvalue;
	}

	public String getShowvalue() {
		return showvalue;
	}
}
