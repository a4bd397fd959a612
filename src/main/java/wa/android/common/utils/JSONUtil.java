package wa.android.common.utils;

import org.json.JSONObject;

/**
 * Lenient JSON reads.
 */
public class JSONUtil {

	/** The object under the key, or null if there is none. */
	public static JSONObject getJSONObject(JSONObject json, String key) {
		// Returns null when json is null or when the key holds no JSON object; it never throws.
		return json == null ? null : json.optJSONObject(key);
	}
}
