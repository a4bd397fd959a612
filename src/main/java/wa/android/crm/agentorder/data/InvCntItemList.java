/*
 * Turns every entry of a map into an InvCntItemVO key/value pair, in the map's iteration order; as
 * a Serializable holder it can travel in an intent along with its items.
 */
package wa.android.crm.agentorder.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stock count of a material as key/value items: each entry of the reply's "invcntlist" map
 * ("natpnum" the quantity, "salesunit" the unit) becomes one item.
 */
public class InvCntItemList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<InvCntItemVO> itemlist = new ArrayList<InvCntItemVO>();

	@SuppressWarnings("rawtypes")
	public void setAttribute(Map map) {
		// Replaced on each call, and a null map gives an empty list. Keys and non-null values are
		// turned into strings, so a quantity 12 becomes "12" and a null unit stays null.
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
