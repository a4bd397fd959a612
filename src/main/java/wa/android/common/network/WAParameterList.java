/*
 * Parameter whose value is a JSON array holding each element's String.valueOf text, in list order.
 */
package wa.android.common.network;

import java.util.List;

import org.json.JSONArray;

/**
 * A string-list parameter; a null list is sent as null.
 */
public class WAParameterList extends WAParameter {

	public List<?> values;

	public WAParameterList(String key, List<?> values) {
		this.key = key;
		this.values = values;
	}

	@Override
	protected Object valueToJSON() {
		if (values == null) {
			return null;
		}
		JSONArray array = new JSONArray();
		for (Object value : values) {
			// Null elements stay null instead of becoming the text "null".
			array.put(value == null ? null : String.valueOf(value));
		}
		return array;
	}
}
