/*
 * Reads one computed field value from a formula reply. All four entries are read as text, so
 * missing ones stay null.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One value a formula computed: the field's key, position ("1" header, "2…" body line), real
 * value and shown text ({itemkey, position, realvalue, showvalue}).
 */
public class ResComputeVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemkey;

	private String position;

	private String realvalue;

	private String showvalue;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		itemkey = MapValues.str(map, "itemkey");
		position = MapValues.str(map, "position");
		realvalue = MapValues.str(map, "realvalue");
		showvalue = MapValues.str(map, "showvalue");
	}

	public String getItemkey() {
		return itemkey;
	}

	public String getPosition() {
		return position;
	}

	public String getRealvalue() {
		return realvalue;
	}

	/** The shown text; the real value when none is given. */
	public String getShowvalue() {
		// For example, {realvalue: "12"} with no showvalue shows "12". An empty showvalue is not
		// null, so it is returned as it is.
		return showvalue == null ? realvalue : showvalue;
	}
}
