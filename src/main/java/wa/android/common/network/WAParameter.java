/*
 * Base of request parameters, written as {"key": key, "value": ...}, with the subclass supplying
 * the value.
 */
package wa.android.common.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One named parameter of a request action.
 */
public abstract class WAParameter {

	public String key;

	protected abstract Object valueToJSON() throws JSONException;

	JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("key", key);
		Object value = valueToJSON();
		// JSON null keeps the "value" field present when a subclass returns null.
		json.put("value", value == null ? JSONObject.NULL : value);
		return json;
	}
}
