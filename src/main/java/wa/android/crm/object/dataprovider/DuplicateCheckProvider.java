/*
 * Requests an object list's actions and pages of customers for a refer field, then posts each
 * parsed reply to the caller's handler. Both requests pass through send, which wraps the single
 * action under component "WA00054" and posts it to the server's WA servlet. onRequested later
 * walks that same component's actions with their responses attached. objectType and funInfo are
 * fixed at construction, so one instance serves one list.
 */
package wa.android.crm.object.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.MajorObjectList;
import wa.android.libs.commonform.data.RelateFomula;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.opportunity.data.BOActionList;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;

/**
 * The actions an object list offers ("getObjectListActionList": objecttype, funinfo; reply
 * "boactionlist" → 20 {actionList}) and the customers a refer field may pick
 * ("getCustomerFilter": orgid, referto, condition, startline, count 25, submitfilter rows {rfkey,
 * rfvalue, position}; reply "formlistdata" → 11 {formlistdata}). Failures: 4 {exception}, 5
 * {flagexception}; -10 network.
 */
public class DuplicateCheckProvider extends WAVORequester {

	public static final int ACTION_OK = 20;
	public static final int LIST_OK = 11;
	public static final int PART_ACTION_FAILED = 4;
	public static final int FLAG_PART_ACTION_FAILED = 5;

	private static final String ACTION_ACTIONS = "getObjectListActionList";
	private static final String ACTION_FILTER = "getCustomerFilter";

	private final String objectType;
	private final FunInfoVO funInfo;

	public DuplicateCheckProvider(BaseActivity context, Handler handler, String objectType, FunInfoVO funInfo) {
		super(context, handler, 100);
		this.objectType = objectType;
		this.funInfo = funInfo;
	}

	public void getObjectListActionList() {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO(ACTION_ACTIONS);
		// An unknown object kind code maps to "", which is sent as is.
		action.addPar("objecttype", ObjectListProvider.getObjectName(objectType));
		action.addPar(funInfo.getParams("funinfo"));
		send(action);
	}

	public void getCustomerFilter(String orgid, String referto, String condition, String startline,
			ArrayList<RelateFomula> relist) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO(ACTION_FILTER);
		action.addPar("orgid", orgid);
		action.addPar("referto", referto);
		// A null condition goes out as ""; startline is passed through unchecked.
		action.addPar("condition", condition == null ? "" : condition);
		action.addPar("startline", startline);
		// The page size is shared with ObjectListProvider, so both lists page by 25 rows.
		action.addPar("count", ObjectListProvider.PAGE_SIZE);
		// With a null relist the submitfilter group is left out entirely; an empty relist still
		// sends an empty group.
		if (relist != null) {
			WAParValueList rows = new WAParValueList();
			for (RelateFomula f : relist) {
				WAParValueVO row = new WAParValueVO();
				row.addField("rfkey", f.getRfkey());
				row.addField("rfvalue", f.getRfvalue());
				row.addField("position", f.getPosition());
				rows.addItem(row);
			}
			action.addPar(WAParameterExt.newWAParameterGroup("submitfilter", rows));
		}
		send(action);
	}

	private void send(WAReqActionVO action) {
		WARequestVO vo = new WARequestVO(this);
		vo.addWAActionVO("WA00054", action);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, vo);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO vo) {
		// Every message sent for one reply carries this same dataMap.
		List<WAReqActionVO> actions = vo.getReqComponentVO("WA00054").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		for (WAReqActionVO action : actions) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// A flag of 0 marks success; any other flag, or a missing response, counts as a
			// flagged failure.
			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map data = (Map) structVO.returnValue.get(0);
					// Any action type other than the actions request is read as the customer
					// filter reply. Success messages go out inside the loop, one per parsed
					// action, before any failures are reported.
					if (ACTION_ACTIONS.equals(actionType)) {
						BOActionList actionList = new BOActionList();
						actionList.setAttributes((Map) data.get("boactionlist"));
						dataMap.put("actionList", actionList);
						handler.sendMessage(makeMessage(ACTION_OK, dataMap));
					} else {
						MajorObjectList list = new MajorObjectList();
						list.setAttributes((Map) data.get("formlistdata"));
						dataMap.put("formlistdata", list);
						handler.sendMessage(makeMessage(LIST_OK, dataMap));
					}
				} catch (Exception e) {
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
				}
			} else {
				// With no response object the message is the action type followed by the app's
				// no-data text.
				String errorDesc = resVO != null ? resVO.desc
						: actionType + context.getString(R.string.noDataReturn);
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		// Flagged failures take priority: if one action was flagged and another failed to parse,
		// only code 5 is sent. A reply with no actions sends nothing.
		if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}

	@Override
	public void onRequestFailed(int code) {
		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		handler.sendMessage(msg);
	}
}
