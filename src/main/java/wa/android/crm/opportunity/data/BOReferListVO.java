/*
 * Parses one keyed list of id/name pairs; subclasses only choose the key through the constructor.
 */
package wa.android.crm.opportunity.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The choices of one opportunity-action list: the reply map's list under the key the subclass
 * names, each item {id, name}.
 */
public abstract class BOReferListVO {

	/**
	 * Fixed per subclass, for example "dropreason", and never changed after construction.
	 */
	private final String listKey;

	private List<BOReferItem> itemlist = new ArrayList<BOReferItem>();

	protected BOReferListVO(String listKey) {
		this.listKey = listKey;
	}

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// Rebuilt on every call, so a second parse replaces the items and does not add to them.
		itemlist = new ArrayList<BOReferItem>();
		// The map itself must not be null here; a missing key gives an empty item list.
		List list = (List) map.get(listKey);
		if (list != null) {
			for (Object o : list) {
				BOReferItem item = new BOReferItem();
				item.setAttributes((Map) o);
				itemlist.add(item);
			}
		}
	}

	public List<BOReferItem> getItemlist() {
		return itemlist;
	}
}
