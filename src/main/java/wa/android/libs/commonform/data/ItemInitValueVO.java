/*
 * Carries a field's initial value as read from a reply map. setAttributes copies the three entries
 * through MapValues.str, so absent ones become null, and decode builds one instance per map,
 * keeping list order. The setters let code replace the values after reading.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The initial value of one form field: its key, the real value (a pk for refers and combos) and
 * the text shown ({itemkey, realvalue, showvalue}).
 */
public class ItemInitValueVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemkey;

	private String realvalue;

	private String showValue;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		itemkey = MapValues.str(map, "itemkey");
		realvalue = MapValues.str(map, "realvalue");
		showValue = MapValues.str(map, "showvalue");
	}

	/** The values of a list of {itemkey, realvalue, showvalue} maps. */
	@SuppressWarnings("rawtypes")
	static List<ItemInitValueVO> decode(List<Map> maps) {
		List<ItemInitValueVO> list = new ArrayList<ItemInitValueVO>();
		for (Map map : maps) {
			ItemInitValueVO vo = new ItemInitValueVO();
			vo.setAttributes(map);
			list.add(vo);
		}
		return list;
	}

	public String getItemkey() {
		return itemkey;
	}

	public void setItemkey(String itemkey) {
		this.itemkey = itemkey;
	}

	public String getRealvalue() {
		return realvalue;
	}

	public void setRealvalue(String realvalue) {
		this.realvalue = realvalue;
	}

	public String getShowValue() {
		return showValue;
	}

	public void setShowValue(String showValue) {
		this.showValue = showValue;
	}
}
