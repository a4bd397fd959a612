/*
 * Holds one key/value condition of a forecast query and turns a list of them into a named group
 * parameter for a request. Each condition becomes one item with the fields "itemkey" and
 * "itemvalue", in list order.
 */
package wa.android.crm.forecast.data;

import java.io.Serializable;
import java.util.List;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;

/**
 * One extra condition of a forecast query (an item key and its value).
 */
public class ConditionVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemkey;

	private String itemvalue;

	public ConditionVO() {
	}

	public ConditionVO(String itemkey, String itemvalue) {
		this.itemkey = itemkey;
		this.itemvalue = itemvalue;
	}

	public String getItemkey() {
		return itemkey;
	}

	public String getItemvalue() {
		return itemvalue;
	}

	/** A group parameter of {itemkey, itemvalue} items; a null list gives an empty group. */
	public static WAParameterExt getParamsList(String name, List<ConditionVO> list) {
		// Conditions are added in input order; a null key or value is passed to addField as is.
		WAParValueList params = new WAParValueList();
		if (list != null) {
			for (ConditionVO vo : list) {
				WAParValueVO item = new WAParValueVO();
				item.addField("itemkey", vo.getItemkey());
				item.addField("itemvalue", vo.getItemvalue());
				params.addItem(item);
			}
		}
		// The group is built even when no items were added, so a request always carries the named
		// group.
		return WAParameterExt.newWAParameterGroup(name, params);
	}
}
