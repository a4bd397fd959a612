/*
 * Filled from one availability reply map by setAttributes, which replaces all fields at once.
 * InvDetailActivity reads the three header values first, then the quantity pairs in order.
 */
package wa.android.crm.inquire.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The availability of one material on a date: its code, name and unit, and the reply map's "item"
 * list of {name, value} quantities (on hand, available, ...).
 */
public class InvCntListVO {

	private String code;

	private String name;

	private String unit;

	private List<String[]> itemlist = new ArrayList<String[]>();

	@SuppressWarnings("unchecked")
	public void setAttributes(Map<String, Object> map) {
		code = (String) map.get("code");
		name = (String) map.get("name");
		unit = (String) map.get("unit");
		// A fresh list on each call, so reusing the object never mixes two replies; a missing
		// "item" leaves it empty.
		itemlist = new ArrayList<String[]>();
		List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("item");
		if (list != null) {
			for (Map<String, Object> m : list) {
				// Each entry is a two-element array, [0] the label and [1] the value; either may
				// be null.
				itemlist.add(new String[] { (String) m.get("name"), (String) m.get("value") });
			}
		}
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getUnit() {
		return unit;
	}

	/** Each item is {name, value}. */
	public List<String[]> getItemlist() {
		return itemlist;
	}
}
