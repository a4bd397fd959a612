/*
 * Turns a reply's related-object map into RelateShowItem entries, handing each item map to
 * RelateShowItem.setAttributes in reply order.
 */
package wa.android.crm.object.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The related-object kinds of a main object, as a reply gives them under "relateobjlist": a map
 * whose "rolist" is a list of RelateShowItem maps.
 */
public class ROListDataVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<RelateShowItem> rolist = new ArrayList<RelateShowItem>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// A fresh list replaces the old one before anything else, so each call discards earlier
		// entries, and a null map or a missing rolist leaves it empty.
		rolist = new ArrayList<RelateShowItem>();
		if (map == null) {
			return;
		}
		List items = (List) map.get("rolist");
		if (items != null) {
			// Every element must be a Map, or the cast throws ClassCastException.
			for (Object item : items) {
				RelateShowItem vo = new RelateShowItem();
				vo.setAttributes((Map) item);
				rolist.add(vo);
			}
		}
	}

	public List<RelateShowItem> getRolist() {
		return rolist;
	}

	public void setRolist(List<RelateShowItem> rolist) {
		this.rolist = rolist;
	}
}
