/*
 * Reads a field's formula setup from a reply map. The relatefomulalist items go through
 * FomulaItem.decode, and the effectlist keys go through MapValues.strs.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The formula of a field: when the field (itemkey) changes, the values of the fields of
 * relatefomulalist go to the server with it, and the fields of effectlist must be filled first
 * ({itemkey, relatefomulalist: [FomulaItem], effectlist: [key]}).
 */
public class ResFomulaVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemkey;

	private List<FomulaItem> relatefomulalist = new ArrayList<FomulaItem>();

	private List<String> effectlist = new ArrayList<String>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		itemkey = MapValues.str(map, "itemkey");
		relatefomulalist = FomulaItem.decode(MapValues.maps(map, "relatefomulalist"));
		// A single key instead of a list becomes a one-item list, e.g. "amount" gives ["amount"];
		// a missing effectlist becomes empty.
		effectlist = MapValues.strs(map, "effectlist");
	}

	public String getItemkey() {
		return itemkey;
	}

	public List<FomulaItem> getRelatefomulalist() {
		return relatefomulalist;
	}

	public List<String> getEffectlist() {
		return effectlist;
	}
}
