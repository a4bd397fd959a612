/*
 * Builds one "getCreditSum" request for an org and a customer, posts it to the WA servlet, and
 * turns the reply into at most one handler message carrying the balance or the collected errors.
 * Unlike the order save requester, a parsed balance wins over any failure. Its message codes are
 * instance fields, not constants, so handlers compare against a provider instance's fields.
 */
package wa.android.crm.agentorder.dataprovider;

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
import wa.android.crm.agentorder.data.CreditSumList;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.salesorder.R;

/**
 * Requests a customer's credit balance (currency symbol and remaining credit) for the order form:
 * 101 carries the balance, -101 a server failure, -100 an unreadable reply.
 */
public class GetCreditSumProvider extends WAVORequester {
	private final String GETCREDITSUM = "getCreditSum";
	private final String componentId = "WA00054";
	public final int ACTION_OK = 101;
	public final int PART_ACTION_FAILED = -100;
	public final int FLAG_PART_ACTION_FAILED = -101;

	public GetCreditSumProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public void getCreditSum(String orgid, String customerId) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(GETCREDITSUM);
		actionVO.addPar("orgid", orgid);
		actionVO.addPar("customerid", customerId);
		waRequestVO.addWAActionVO(componentId, actionVO);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO(componentId).actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		CreditSumList creditSumList = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO.flag == 0) {
				// A successful action of any other type is ignored and adds no message.
				if (GETCREDITSUM.equals(actionType)) {
					try {
						WAResStructVO structVO = resVO.responseList.get(0);
						Map data = (Map) structVO.returnValue.get(0);
						CreditSumList list = new CreditSumList();
						// CreditSumList flattens the "creditsum" map into key/value items; a
						// missing map gives an empty list, which is still reported as success.
						list.setAttribute((Map) data.get("creditsum"));
						creditSumList = list;
					} catch (Exception e) {
						partExceptionvo.getMessageList().add(actionType + " ");
						e.printStackTrace();
					}
				}
			} else {
				String errorDesc = resVO.desc;
				if (errorDesc == null || errorDesc.length() == 0) {
					errorDesc = actionType + context.getString(R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		// Order of precedence: a balance is sent even if other actions failed; next come server
		// failures, then parse errors. If none applies, for example when the reply has no actions,
		// no message is sent.
		if (creditSumList != null) {
			dataMap.put("creditsumItemList", creditSumList);
			handler.sendMessage(makeMessage(ACTION_OK, dataMap));
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}
}
