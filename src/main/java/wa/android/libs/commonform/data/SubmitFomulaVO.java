/*
 * Builds the request item for one changed field. The setters fill it, then toParam or toParam1
 * turns it into a WAParValueVO. Inside it, relatefomulalist nests each RelateFomula's own item in
 * list order. There are no getters, so the object only carries values out to the request.
 */
package wa.android.libs.commonform.data;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;

/**
 * One changed field sent to the server's formula: the field's key, new value and position, the
 * values of the fields its formula uses (relatefomulalist) and "del" as action when a line is
 * deleted.
 */
public class SubmitFomulaVO {

	private String itemkey;

	private String itemvalue;

	private String position;

	private String action;

	private List<RelateFomula> relatefomulalist = new ArrayList<RelateFomula>();

	/**
	 * The wire item {itemkey, itemvalue, position, [action], relatefomulalist: [{rfkey, rfvalue,
	 * position}]}.
	 */
	public WAParValueVO toParam() {
		WAParValueVO vo = new WAParValueVO();
		vo.addField("itemkey", itemkey);
		// A null value is sent as empty text, while a null position goes to addField as it is.
		vo.addField("itemvalue", itemvalue == null ? "" : itemvalue);
		vo.addField("position", position);
		// The action field appears only when action is set, so an ordinary edit sends no action
		// field at all.
		if (action != null) {
			vo.addField("action", action);
		}
		WAParValueList list = new WAParValueList();
		if (relatefomulalist != null) {
			for (RelateFomula f : relatefomulalist) {
				list.addItem(f.toParam());
			}
		}
		vo.addField("relatefomulalist", list);
		return vo;
	}

	/** The wire item of toParam with the given field item added under "field". */
	public WAParValueVO toParam1(WAParValueVO field) {
		// Builds the full item first, then adds field; a null field gives the same item as
		// toParam.
		WAParValueVO vo = toParam();
		if (field != null) {
			vo.addField("field", field);
		}
		return vo;
	}

	public void setItemkey(String itemkey) {
		this.itemkey = itemkey;
	}

	public void setItemvalue(String itemvalue) {
		this.itemvalue = itemvalue;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setRelatefomulalist(List<RelateFomula> relatefomulalist) {
		this.relatefomulalist = relatefomulalist;
	}
}
