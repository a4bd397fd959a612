/*
 * Reads a refer field's filter from a reply map. Both lists go through MapValues.maps and then
 * FomulaItem.decode, so a missing list becomes an empty one and non-map items are dropped before
 * decoding.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * The filter of a refer field (itemkey): the fields that must be filled before it can be picked
 * (necessarylist) and the field values that filter its choices (effectlist), both lists of
 * FomulaItem maps.
 */
public class RelateFilterVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemKey;

	private ArrayList<FomulaItem> necessaryList = new ArrayList<FomulaItem>();

	private ArrayList<FomulaItem> effectList = new ArrayList<FomulaItem>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		itemKey = MapValues.str(map, "itemkey");
		// Both lists are replaced on each call, so lists returned earlier by the getters no longer
		// belong to the object.
		necessaryList = FomulaItem.decode(MapValues.maps(map, "necessarylist"));
		effectList = FomulaItem.decode(MapValues.maps(map, "effectlist"));
	}

	public String getItemKey() {
		return itemKey;
	}

	public ArrayList<FomulaItem> getNecessaryList() {
		return necessaryList;
	}

	public ArrayList<FomulaItem> getEffectList() {
		return effectList;
	}
}
