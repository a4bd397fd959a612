/*
 * Builds the funinfo parameter group that MORDetailProvider sends, from a relation's list of
 * functions.
 */
package wa.android.crm.object.dataprovider;

import java.util.List;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.libs.commonform.data.FunInfoVO;

/**
 * The "funinfo" group of the related-object requests: one item {orgid, funcode, bnstype, winid,
 * subbnstype} per function of the relation (an empty group for none).
 */
final class ROParams {

	/**
	 * Private so the class, which holds only a static helper, is never instantiated.
	 */
	private ROParams() {
	}

	static WAParameterExt funinfo(List<FunInfoVO> funs) {
		WAParValueList list = new WAParValueList();
		// A null list gives the same empty group as an empty one. Each FunInfoVO's name is not
		// sent.
		if (funs != null) {
			for (FunInfoVO fun : funs) {
				WAParValueVO item = new WAParValueVO();
				item.addField("orgid", fun.getOrgid());
				item.addField("funcode", fun.getFuncode());
				item.addField("bnstype", fun.getBnstype());
				item.addField("winid", fun.getWinid());
				item.addField("subbnstype", fun.getSubbnstype());
				list.addItem(item);
			}
		}
		return WAParameterExt.newWAParameterGroup("funinfo", list);
	}
}
