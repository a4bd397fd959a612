/*
 * Fetches the stock count for a single inventory id. getInvCnt sends one getInvCount action under
 * component WA00054 and keeps the id in a field. onRequested later reads the reply, builds an
 * InvCntItemList and reports one outcome to the handler, tagging it with that stored id. Because
 * the id is held in one field, a reply carries the id of the latest getInvCnt call made before it
 * arrived.
 */
package wa.android.crm.agentorder.dataprovider;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.agentorder.data.InvCntItemList;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.salesorder.R;

public class InvCntProvider extends WAVORequester {
	private final String GETINVCNT = "getInvCount";
	private final String componentId = "WA00054";
	public final int ACTION_OK = 100;
	public final int PART_ACTION_FAILED = -(100 + 100);
	/**
	 * -(100 + 100) is -200 and this one is -201, so the two failure codes stay distinct from each
	 * other and from ACTION_OK's 100.
	 */
	public final int FLAG_PART_ACTION_FAILED = -(100 + 100 + 1);
	private String invid;

	public InvCntProvider(BaseActivity context, Handler handler, int handlerWhat) {
		super(context, handler, handlerWhat);

	}

	public InvCntProvider(BaseActivity context, Handler handler) {
		// Uses 100 as the handler message code.
		super(context, handler, 100);

	}

	public void getInvCnt(String orgid, String invid, String time) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(GETINVCNT);
		actionVO.addPar("orgid", orgid);
		ArrayList<String> arrayList = new ArrayList<String>();
		// The server takes a list of ids, but only this one is sent.
		arrayList.add(invid);
		this.invid = invid;
		actionVO.addPar("invidlist", arrayList);
		actionVO.addPar("qrydate", time);

		waRequestVO.addWAActionVO(componentId, actionVO);
		context.requestInSilence(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO(componentId)
				.actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		InvCntItemList invCntItemList = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO.flag == 0) {
				if (GETINVCNT.equals(actionType)) {
					try {
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map) structVO.returnValue
								.get(0);
						// The list is created before the emptiness check, so a reply with an empty
						// first return value still yields ACTION_OK with an empty list. If
						// setAttribute throws after this point, the list already exists and
						// ACTION_OK is still sent.
						invCntItemList = new InvCntItemList();
						if (data != null && data.size() != 0) {

							invCntItemList.setAttribute((data
									.get("invcntlist")));

						}
					} catch (Exception e) {
						partExceptionvo.getMessageList().add(actionType + " ");
						e.printStackTrace();
					}
				}
			} else {
				String errorDesc = actionType
						+ context.getResources()
								.getString(R.string.noDataReturn);
				try {
					// resVO.desc replaces the localized fallback built above.
					errorDesc = resVO.desc;

				} catch (Exception e) {
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		// Outcomes are ranked: parsed data wins, then a server flag failure, then a parse failure.
		// When none of these applies, no message is sent.
		if (invCntItemList != null) {
			dataMap.put("invCntItemList", invCntItemList);
			dataMap.put("invcnt", this.invid);
			handler.sendMessage(makeMessage(ACTION_OK, dataMap));
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			dataMap.put("invcnt", this.invid);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			dataMap.put("invcnt", this.invid);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}
}
