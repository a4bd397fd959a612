/*
 * Builds one address-lookup action from a context id and a country id, sends it for this
 * provider's component, and turns the reply into a single Handler message.
 * getLowerLevelAddressReferTo starts the exchange. onRequested is the callback that reads each
 * answered action. It keeps the address list when one parses, and otherwise reports the server's
 * flag messages or the actions whose reply could not be read.
 */
package wa.android.libs.commonform.dataprovider;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.AddressListVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.R;

/**
 * Fetches the addresses one level below a given address (the countries for an empty contextid),
 * params contextid and countryid. Replies: 0 {"addresslist": AddressListVO}, 4 {"exception"}, 5
 * {"flagexception"}, -10 on a transport failure.
 */
public class AddressProvider extends WAVORequester {

	public static final int OK = 0;
	public static final int PART_ACTION_FAILED = 4;
	public static final int FLAG_PART_ACTION_FAILED = 5;

	/**
	 * A null compId keeps the inherited compomentId value. Both the request and onRequested look
	 * up the same component through that field.
	 */
	public AddressProvider(BaseActivity context, String compId, Handler handler) {
		super(context, handler, 100);
		if (compId != null) {
			this.compomentId = compId;
		}
	}

	public void getLowerLevelAddressReferTo(String contextid, String countryid, String actiontype) {
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actiontype);
		// Null ids are sent as empty strings, so both parameters are always present in the
		// request.
		actionVO.addPar("contextid", contextid == null ? "" : contextid);
		actionVO.addPar("countryid", countryid == null ? "" : countryid);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, compomentId,
				actionVO, this);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> actions = vo.getReqComponentVO(compomentId).actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO part = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flag = new ExceptionEncapsulationVO();
		for (WAReqActionVO action : actions) {
			WAResActionVO resVO = action.resActionVO;
			// Only flag 0 is read as data. A missing reply or any other flag goes to the flag
			// list, with the server's desc or, when desc is null, the action type plus the no-data
			// text.
			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map data = (Map) structVO.returnValue.get(0);
					AddressListVO list = new AddressListVO();
					list.setAttributes((Map) data.get("addresslist"));
					dataMap.put("addresslist", list);
				} catch (Exception e) {
					part.getMessageList().add(action.getActiontype() + " ");
				}
			} else {
				flag.getFlagmessageList().add(resVO != null && resVO.desc != null ? resVO.desc
						: action.getActiontype() + context.getString(R.string.noDataReturn));
			}
		}
		// A parsed list wins even if another action failed, and flag messages outrank parse
		// failures. With no actions at all, PART_ACTION_FAILED is sent with an empty message list.
		if (dataMap.get("addresslist") != null) {
			handler.sendMessage(makeMessage(OK, dataMap));
		} else if (flag.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flag);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else {
			dataMap.put("exception", part);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}
}
