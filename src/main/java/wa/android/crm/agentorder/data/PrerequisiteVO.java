/*
 * Holds one precondition key and its value, and turns a list of them into the WAParValueList that
 * a request sends. Each precondition becomes one item with the fields "itemkey" and "itemvalue".
 */
package wa.android.crm.agentorder.data;

import java.io.Serializable;
import java.util.List;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;

/**
 * A precondition of a new order (for example ordertypeid, customerid, eventid, boid) and its value;
 * the order template's seed data is asked for with them.
 */
public class PrerequisiteVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String strItemKey;

	private String strItemValue;

	public String getStrItemKey() {
		return strItemKey;
	}

	public void setStrItemKey(String strItemKey) {
		this.strItemKey = strItemKey;
	}

	public String getStrItemValue() {
		return strItemValue;
	}

	public void setStrItemValue(String strItemValue) {
		this.strItemValue = strItemValue;
	}

	/** The "prerequisite" group: one {itemkey, itemvalue} item per precondition. */
	public static WAParValueList getParamsList(List<PrerequisiteVO> list) {
		// A null list gives an empty group rather than null, so the result can always be added to
		// a request. Example: two preconditions keyed customerid and eventid give two items, in
		// list order, each with its own value.
		WAParValueList params = new WAParValueList();
		if (list != null) {
			for (PrerequisiteVO vo : list) {
				WAParValueVO item = new WAParValueVO();
				item.addField("itemkey", vo.getStrItemKey());
				item.addField("itemvalue", vo.getStrItemValue());
				params.addItem(item);
			}
		}
		return params;
	}
}
