/*
 * Turns a reply map into a list of BOAction, one per entry, in the server's order.
 */
package wa.android.crm.opportunity.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The actions offered on an object: the reply map's "actionlist" list of {name, type,
 * paramitemlist}.
 */
public class BOActionList {

	private List<BOAction> actionlist = new ArrayList<BOAction>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// A fresh list on every call, so repeated parsing never appends to the old one, and a list
		// already handed out stays as it was.
		actionlist = new ArrayList<BOAction>();
		// A null map or a missing key gives an empty list, which the detail screen treats as no
		// actions.
		List list = map == null ? null : (List) map.get("actionlist");
		if (list != null) {
			for (Object o : list) {
				BOAction action = new BOAction();
				// Each entry must be a Map, or the cast throws.
				action.setAttributes((Map) o);
				actionlist.add(action);
			}
		}
	}

	public List<BOAction> getActionlist() {
		return actionlist;
	}
}
