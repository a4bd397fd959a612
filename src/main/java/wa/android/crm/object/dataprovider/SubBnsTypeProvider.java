/*
 * Asks the server for the sub business types a new object may take, and reports the outcome to the
 * activity's handler as a Message. getSubBnsType builds one "getSubBnsType" action and sends it to
 * the WA servlet with this object as the callback. The reply then arrives in onRequested, and a
 * network failure arrives in onRequestFailed. onRequested turns the reply into exactly one
 * message, or none when the reply holds no actions, and puts the data or error holder in the
 * message's map. Nothing is kept between calls, so one provider can make several requests in a
 * row.
 */
package wa.android.crm.object.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.object.data.SubBnsTypeListVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;

/**
 * The sub business types a new object of a kind may take ("getSubBnsType": orgid, funcode,
 * bnstype, winid, objecttype[, paramitemlist]; reply "subbnstypelist" → 1 {subbnstypelist}).
 * Failures: 4 {exception}, 5 {flagexception}; -10 network.
 */
public class SubBnsTypeProvider extends WAVORequester {

	/**
	 * Message.what values sent to the handler. Each failure code pairs with a map key: 4 carries
	 * "exception" and 5 carries "flagexception".
	 */
	public static final int OK = 1;
	public static final int PART_ACTION_FAILED = 4;
	public static final int FLAG_PART_ACTION_FAILED = 5;

	/**
	 * Uses 100 as the message id passed to the superclass; the other constructor lets the caller
	 * choose it.
	 */
	public SubBnsTypeProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public SubBnsTypeProvider(BaseActivity context, Handler handler, int msgId) {
		super(context, handler, msgId);
	}

	public void getSubBnsType(String orgid, String funcode, String bnstype, String winid, String objecttype) {
		getSubBnsType(orgid, funcode, bnstype, winid, objecttype, null);
	}

	public void getSubBnsType(String orgid, String funcode, String bnstype, String winid, String objecttype,
			List<ParamItem> paramitemlist) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getSubBnsType");
		action.addPar("orgid", orgid);
		action.addPar("funcode", funcode);
		action.addPar("bnstype", bnstype);
		action.addPar("winid", winid);
		action.addPar("objecttype", objecttype);
		// paramitemlist is optional. When it is null, no "paramitemlist" parameter is added at
		// all, rather than an empty one.
		if (paramitemlist != null) {
			action.addPar(ParamItem.getListParams("paramitemlist", paramitemlist));
		}
		// The request goes under component "WA00054", with this object as the callback that
		// receives the reply or the failure.
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00054", action, this);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> actions = vo.getReqComponentVO("WA00054").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		SubBnsTypeListVO list = null;
		// Each action's reply is read on its own. Every successful one (flag 0) replaces list, so
		// with several successes the last one is reported.
		for (WAReqActionVO action : actions) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map data = (Map) structVO.returnValue.get(0);
					list = new SubBnsTypeListVO();
					list.setAttributes((Map) data.get("subbnstypelist"));
				} catch (Exception e) {
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
				}
			} else {
				// With no reply object at all, the error text is the action type followed by the
				// localized no-data string.
				String errorDesc = resVO != null ? resVO.desc
						: actionType + context.getString(R.string.noDataReturn);
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		// Only one message is sent. Data wins over flag failures, and flag failures win over read
		// failures.
		if (list != null) {
			dataMap.put("subbnstypelist", list);
			handler.sendMessage(makeMessage(OK, dataMap));
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}

	@Override
	public void onRequestFailed(int code) {
		// -10 marks a network failure. The failure code travels in arg1 and obj is null.
		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		handler.sendMessage(msg);
	}
}
