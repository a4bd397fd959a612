/*
 * Decodes the dependency items of formulas and refer filters. decode turns a list of maps into
 * items, in order, each filling itself through setAttributes; it is package-private, so only
 * classes in this package can call it.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A field a formula or a refer filter depends on: its key, its position ("1" header, "2…" body
 * line) and a fixed value ({itemkey, position, itemvalue}).
 */
public class FomulaItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemkey;

	private String position;

	private String itemvalue;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		itemkey = MapValues.str(map, "itemkey");
		position = MapValues.str(map, "position");
		itemvalue = MapValues.str(map, "itemvalue");
	}

	/** The items of a list of {itemkey, position, itemvalue} maps. */
	@SuppressWarnings("rawtypes")
	static ArrayList<FomulaItem> decode(List<Map> maps) {
		// Returns a modifiable ArrayList; an empty input list gives an empty result.
		ArrayList<FomulaItem> items = new ArrayList<FomulaItem>();
		for (Map map : maps) {
			FomulaItem item = new FomulaItem();
			item.setAttributes(map);
			items.add(item);
		}
		return items;
	}

	public String getItemkey() {
		return itemkey;
	}

	public String getPosition() {
		return position;
	}

	public String getItemvalue() {
		return itemvalue;
	}
}
