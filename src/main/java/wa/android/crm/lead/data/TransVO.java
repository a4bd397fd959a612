/*
 * Carries the chosen conversion targets of a lead and turns them into request parameters; each
 * object's type is fixed when it is constructed.
 */
package wa.android.crm.lead.data;

import java.io.Serializable;
import java.util.List;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;

/**
 * One object a lead is to be converted into, by its object type.
 */
public class TransVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String objecttype;

	public TransVO(String objecttype) {
		this.objecttype = objecttype;
	}

	public String getObjecttype() {
		return objecttype;
	}

	/** The "translist" group: one {objecttype} item per object. */
	public static WAParValueList getParamsList(List<TransVO> list) {
		WAParValueList params = new WAParValueList();
		if (list != null) {
			// Order is kept: [TransVO("Customer"), TransVO("Contact")] gives two items, each with
			// one objecttype field, and a null list yields an empty WAParValueList.
			for (TransVO vo : list) {
				WAParValueVO item = new WAParValueVO();
				item.addField("objecttype", vo.getObjecttype());
				params.addItem(item);
			}
		}
		return params;
	}
}
