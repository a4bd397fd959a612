/*
 * Collects actions by component id, keeping the order in which ids first appear and the order of
 * actions within each. They are written as {"wacomponents": {"wacomponent": [{"componentid",
 * "actions"}]}}. When the answer comes, parseFromJSON attaches each reply action to a request
 * action and turns its returnValue arrays into plain lists and maps. The object also carries the
 * listener, the raw response text and the headers.
 */
package wa.android.common.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request of one or more actions, grouped by server component, and the reply joined to them.
 */
public class WARequestVO {

	public RequestListener listener;

	private Map<String, WAReqComponentVO> components = new LinkedHashMap<String, WAReqComponentVO>();

	private String responseJson;

	private Map<String, String> header;

	private Header[] headerlist;

	public WARequestVO(RequestListener listener) {
		this.listener = listener;
	}

	public void addWAActionVO(String componentId, WAReqActionVO action) {
		WAReqComponentVO component = components.get(componentId);
		// The first action for an id creates its component, so ids added later come after it in
		// the output.
		if (component == null) {
			component = new WAReqComponentVO(componentId);
			components.put(componentId, component);
		}
		component.actionList.add(action);
	}

	public WAReqComponentVO getReqComponentVO(String componentId) {
		return components.get(componentId);
	}

	public WAReqActionVO getReqActionVO(String componentId, int index) {
		WAReqComponentVO component = components.get(componentId);
		// An unknown component gives null, but an index outside its actions throws
		// IndexOutOfBoundsException.
		return component == null ? null : component.actionList.get(index);
	}

	public JSONObject toJSONData() throws JSONException {
		JSONArray array = new JSONArray();
		for (WAReqComponentVO component : components.values()) {
			JSONObject json = new JSONObject();
			json.put("componentid", component.componentid);
			JSONArray actions = new JSONArray();
			for (WAReqActionVO action : component.actionList) {
				actions.put(action.toJSON());
			}
			json.put("actions", actions);
			array.put(json);
		}
		JSONObject wacomponents = new JSONObject();
		wacomponents.put("wacomponent", array);
		JSONObject data = new JSONObject();
		data.put("wacomponents", wacomponents);
		return data;
	}

	/**
	 * Joins each reply action to the request action of the same component and type, in order.
	 */
	public void parseFromJSON(JSONArray wacomponent) throws JSONException {
		for (int i = 0; i < wacomponent.length(); i++) {
			JSONObject json = wacomponent.getJSONObject(i);
			WAReqComponentVO component = components.get(json.optString("componentid"));
			JSONArray actions = json.optJSONArray("actions");
			// Components the request does not hold, and replies without an actions array, are
			// skipped.
			if (component == null || actions == null) {
				continue;
			}
			// A copy, so matched actions can be removed without touching the request's own list.
			// Each request action takes at most one reply.
			List<WAReqActionVO> open = new ArrayList<WAReqActionVO>(component.actionList);
			for (int j = 0; j < actions.length(); j++) {
				WAResActionVO res = parseAction(actions.getJSONObject(j));
				for (Iterator<WAReqActionVO> it = open.iterator(); it.hasNext();) {
					WAReqActionVO action = it.next();
					// The first open action of the same type wins. With requested types [A, B, A]
					// and reply types [A, A], the first reply joins the first A and the second
					// joins the third action. A reply with no open action of its type is dropped.
					if (res.actiontype.equals(action.getActiontype())) {
						action.resActionVO = res;
						it.remove();
						break;
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static WAResActionVO parseAction(JSONObject json) throws JSONException {
		WAResActionVO res = new WAResActionVO();
		// Missing fields become "" for text and 0 for flag, so the type comparison below never
		// meets null.
		res.actiontype = json.optString("actiontype");
		res.flag = json.optInt("flag");
		res.desc = json.optString("desc");
		res.responseList = new ArrayList<WAResStructVO>();
		JSONArray list = json.optJSONArray("responseList");
		for (int i = 0; list != null && i < list.length(); i++) {
			WAResStructVO struct = new WAResStructVO();
			JSONArray value = list.getJSONObject(i).optJSONArray("returnValue");
			// A missing returnValue becomes an empty list, so readers need not check for null.
			struct.returnValue = value == null ? new ArrayList<Object>() : (List<Object>) toJava(value);
			res.responseList.add(struct);
		}
		return res;
	}

	private static Object toJava(Object json) throws JSONException {
		if (json instanceof JSONObject) {
			JSONObject object = (JSONObject) json;
			// A HashMap, so the reply's key order is not kept.
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, toJava(object.get(key)));
			}
			return map;
		}
		if (json instanceof JSONArray) {
			JSONArray array = (JSONArray) json;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toJava(array.get(i)));
			}
			return list;
		}
		// JSON null becomes Java null. Strings, numbers and booleans are returned as they are.
		return json == JSONObject.NULL ? null : json;
	}

	public String getResponseJson() {
		return responseJson;
	}

	public void setResponseJson(String responseJson) {
		this.responseJson = responseJson;
	}

	public Map<String, String> getHeader() {
		return header;
	}

	public void setHeader(Map<String, String> header) {
		this.header = header;
	}

	public void setHeaderlist(Header[] headerlist) {
		this.headerlist = headerlist;
	}
}
