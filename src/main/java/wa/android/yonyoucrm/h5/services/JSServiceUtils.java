/*
 * transform recurses through the value and returns types org.json accepts, so nested maps, lists,
 * arrays and objects become nested JSON.
 */
package wa.android.yonyoucrm.h5.services;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns Java values into JSON for H5 pages: maps and objects (their fields) become JSON objects,
 * lists and arrays JSON arrays; toString() of the result is the JSON text.
 */
public class JSServiceUtils {

	public static Object transform(Object value) throws IllegalAccessException, JSONException {
		if (value == null) {
			// JSONObject.NULL rather than null, so the key or array slot stays present as JSON
			// null.
			return JSONObject.NULL;
		}
		if (value instanceof String || value instanceof Number || value instanceof Boolean) {
			return value;
		}
		if (value instanceof Character) {
			return value.toString();
		}
		if (value instanceof Map) {
			JSONObject json = new JSONObject();
			for (Object entry : ((Map<?, ?>) value).entrySet()) {
				Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
				json.put(String.valueOf(e.getKey()), transform(e.getValue()));
			}
			return json;
		}
		if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) value) {
				array.put(transform(item));
			}
			return array;
		}
		// Reflective access covers primitive arrays such as int[] as well as object arrays.
		if (value.getClass().isArray()) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < Array.getLength(value); i++) {
				array.put(transform(Array.get(value, i)));
			}
			return array;
		}
		JSONObject json = new JSONObject();
		// Subclass fields are read first, so a same-named superclass field is skipped; static and
		// synthetic fields are left out. For example, fields count 2 and items ["x"] give
		// {"count":2,"items":["x"]}.
		for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || json.has(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				json.put(field.getName(), transform(field.get(value)));
			}
		}
		return json;
	}
}
