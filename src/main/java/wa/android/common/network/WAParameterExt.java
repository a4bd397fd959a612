/*
 * Group parameter whose value is its list's JSON array, or JSON null when no list is set.
 * newWAParameterGroup fills in the key and the list in one call.
 */
package wa.android.common.network;

import org.json.JSONException;

/**
 * A group parameter: a list of items, each a field map or a plain string.
 */
public class WAParameterExt extends WAParameter {

	public WAParValueList group;

	public static WAParameterExt newWAParameterGroup(String name, WAParValueList group) {
		WAParameterExt parameter = new WAParameterExt();
		parameter.key = name;
		parameter.group = group;
		return parameter;
	}

	@Override
	protected Object valueToJSON() throws JSONException {
		return group == null ? null : group.toJSON();
	}
}
