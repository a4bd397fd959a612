/*
 * Holds one key/value pair from a save reply, filled from its map by setAttributes; a key or value
 * missing from the map stays null.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * A key and value a save reply returns, e.g. {key: "visitstatus", value: "1"}.
 */
public class ItemCollectVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;

	private String value;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		key = MapValues.str(map, "key");
		value = MapValues.str(map, "value");
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
