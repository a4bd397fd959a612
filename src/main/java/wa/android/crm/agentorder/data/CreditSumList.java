/*
 * Turns every entry of a map into an InvCntItemVO key/value pair, in whatever order the map's
 * entry set iterates.
 */
package wa.android.crm.agentorder.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A customer's credit balance as key/value items: each entry of the reply map (for example
 * "csymbol" and "creditlast") becomes one item.
 */
public class CreditSumList {

	private List<InvCntItemVO> itemlist = new ArrayList<InvCntItemVO>();

	@SuppressWarnings("rawtypes")
	public void setAttribute(Map map) {
		// Replaced on each call, and a null map gives an empty list. Keys go through
		// String.valueOf and only a null value stays null, so a number 500 becomes "500".
		itemlist = new ArrayList<InvCntItemVO>();
		if (map != null) {
			for (Object o : map.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				itemlist.add(new InvCntItemVO(String.valueOf(e.getKey()),
						e.getValue() == null ? null : String.valueOf(e.getValue())));
			}
		}
	}

	public List<InvCntItemVO> getItemlist() {
		return itemlist;
	}
}
