/*
 * Ordered mix of items and plain strings for a group parameter. toJSON turns items into JSON
 * objects and keeps strings as strings in the array, in insertion order.
 */
package wa.android.common.network;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The items of a group parameter.
 */
public class WAParValueList {

	private List<Object> items = new ArrayList<Object>();

	public void addItem(WAParValueVO item) {
		items.add(item);
	}

	public void addString(String item) {
		items.add(item);
	}

	JSONArray toJSON() throws JSONException {
		JSONArray array = new JSONArray();
		for (Object item : items) {
			array.put(item instanceof WAParValueVO ? ((WAParValueVO) item).toJSON() : item);
		}
		return array;
	}
}
