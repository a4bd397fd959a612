/*
 * Converts loosely typed reply values into the shapes the data classes need. Each method accepts a
 * null map or a missing key instead of failing. Text comes from String.valueOf, so any object
 * gives its toString. The list readers always return a fresh list that the caller may change.
 */
package wa.android.libs.commonform.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the values of a server reply map (HashMap/ArrayList/String as WARequestVO gives them) for
 * the data VOs' setAttributes: strings, flags, lists of strings and lists of maps.
 */
public final class MapValues {

	private MapValues() {
	}

	/** The value as text; null when absent. Numbers and booleans are given as their text. */
	@SuppressWarnings("rawtypes")
	public static String str(Map map, String key) {
		if (map == null) {
			return null;
		}
		Object value = map.get(key);
		return value == null ? null : String.valueOf(value);
	}

	/** True for "Y", "y", "true" or Boolean.TRUE; else the given default when absent. */
	@SuppressWarnings("rawtypes")
	public static boolean bool(Map map, String key, boolean def) {
		if (map == null || map.get(key) == null) {
			return def;
		}
		String value = String.valueOf(map.get(key));
		// Any other present value is false, e.g. "N", "1" or "yes"; a present Boolean.FALSE gives
		// the text "false" and so false.
		return "Y".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
	}

	/** The maps of a list value; empty when absent. */
	@SuppressWarnings("rawtypes")
	public static List<Map> maps(Map map, String key) {
		List<Map> maps = new ArrayList<Map>();
		Object value = map == null ? null : map.get(key);
		// Items that are not maps are skipped, and a lone map is treated as a one-item list, e.g.
		// [{a}, "x", {b}] gives [{a}, {b}].
		if (value instanceof List) {
			for (Object item : (List) value) {
				if (item instanceof Map) {
					maps.add((Map) item);
				}
			}
		} else if (value instanceof Map) {
			maps.add((Map) value);
		}
		return maps;
	}

	/** The texts of a list value (a single text gives a one-item list); empty when absent. */
	@SuppressWarnings("rawtypes")
	public static ArrayList<String> strs(Map map, String key) {
		ArrayList<String> strs = new ArrayList<String>();
		Object value = map == null ? null : map.get(key);
		if (value instanceof List) {
			for (Object item : (List) value) {
				// Null items are kept as null, so the result has as many items as the source list.
				strs.add(item == null ? null : String.valueOf(item));
			}
		} else if (value != null) {
			strs.add(String.valueOf(value));
		}
		return strs;
	}

	/** The map value; null when absent or not a map. */
	@SuppressWarnings("rawtypes")
	public static Map map(Map map, String key) {
		Object value = map == null ? null : map.get(key);
		return value instanceof Map ? (Map) value : null;
	}
}
