/*
 * One action to send: a type and ordered parameters, written as {"actiontype": ..., "params":
 * [...]}. It also holds the reply action that WARequestVO.parseFromJSON attaches once the answer
 * arrives.
 */
package wa.android.common.network;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One action of a request: its type and parameters, and the server's reply once it came.
 */
public class WAReqActionVO {

	private String actiontype;

	private List<WAParameter> params = new ArrayList<WAParameter>();

	/** The reply to this action; null until a reply holding it arrives. */
	public WAResActionVO resActionVO;

	/**
	 * Starts the action with the given type and no parameters.
	 */
	public static WAReqActionVO createCommonActionVO(String actiontype) {
		WAReqActionVO action = new WAReqActionVO();
		action.actiontype = actiontype;
		return action;
	}

	public void addPar(String key, String value) {
		params.add(new WAParameterStr(key, value));
	}

	/**
	 * Elements are later sent as strings by WAParameterList.
	 */
	public void addPar(String key, List<?> values) {
		params.add(new WAParameterList(key, values));
	}

	public void addPar(WAParameter parameter) {
		params.add(parameter);
	}

	public List<WAParameter> getParams() {
		return params;
	}

	public String getActiontype() {
		return actiontype;
	}

	public void setActiontype(String actiontype) {
		this.actiontype = actiontype;
	}

	JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// A null type is left out of the object, because org.json drops a key that is put with
		// null.
		json.put("actiontype", actiontype);
		JSONArray array = new JSONArray();
		for (WAParameter parameter : params) {
			// Null parameters are skipped, so they add nothing to the array.
			if (parameter != null) {
				array.put(parameter.toJSON());
			}
		}
		json.put("params", array);
		return json;
	}
}
