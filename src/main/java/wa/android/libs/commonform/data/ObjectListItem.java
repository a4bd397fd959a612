/*
 * Holds one display value of a list row read from a reply map. setAttributes reads each entry
 * through MapValues.str, so numeric values become their text and missing ones stay null.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One shown value of a list row: its key, the text and the style that places it ({key, value,
 * style}); a value with no style is not shown.
 */
public class ObjectListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;

	private String value;

	private String style;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		key = MapValues.str(map, "key");
		value = MapValues.str(map, "value");
		style = MapValues.str(map, "style");
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public String getStyle() {
		return style;
	}
}
