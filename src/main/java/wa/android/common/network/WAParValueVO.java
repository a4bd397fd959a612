/*
 * Named fields kept in insertion order, each holding a string, a nested item or a list. toJSON
 * converts nested values recursively, so an item can hold lists of items to any depth.
 */
package wa.android.common.network;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of a group parameter: named fields whose values are strings, items or lists.
 */
public class WAParValueVO {

	private Map<String, Object> fields = new LinkedHashMap<String, Object>();

	public void addField(String name, String value) {
		// A repeated name replaces the earlier value and keeps the first position.
		fields.put(name, value);
	}

	public void addField(String name, WAParValueVO value) {
		fields.put(name, value);
	}

	public void addField(String name, WAParValueList value) {
		fields.put(name, value);
	}

	JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, Object> field : fields.entrySet()) {
			Object value = field.getValue();
			if (value instanceof WAParValueVO) {
				value = ((WAParValueVO) value).toJSON();
			} else if (value instanceof WAParValueList) {
				value = ((WAParValueList) value).toJSON();
			}
			// A null value is written as JSON null, so the field is kept rather than dropped.
			json.put(field.getKey(), value == null ? JSONObject.NULL : value);
		}
		return json;
	}
}
