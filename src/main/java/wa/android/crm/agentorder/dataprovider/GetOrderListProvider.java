/*
 * Builds sales order list queries, sends them to the server, and turns the responses into handler
 * messages. getOrderList sends one "getOrderList" action with paging and optional extension items.
 * initOrderListAndScheme puts that action, starting at line "1" with an empty condition, together
 * with a "getOrderQueryScheme" action in one request. onRequested reads each action's response,
 * parses the order list and the scheme list, and sorts failures into two buckets. It then posts at
 * most one message: flag errors come before parse errors, and parse errors come before success.
 */
package wa.android.crm.agentorder.dataprovider;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.agentorder.data.OrderListVO;
import wa.android.crm.commonform.data.SchemeList;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.salesorder.R;

/**
 * 销售订单列表查询
 * 
 */
public class GetOrderListProvider extends WAVORequester{
	/**
	 * Used both as the response flag that counts as success and as the handler message code sent
	 * on success.
	 */
	public static final int ACTION_OK = 0;
	/**
	 * Message code sent when no action returned a failing flag but at least one successful
	 * response could not be parsed.
	 */
	public static final int PART_ACTION_FAILED = 9;
	/**
	 * Message code sent when at least one action returned a failing flag, apart from the tolerated
	 * -1 from the scheme query; it takes priority over parse errors.
	 */
	public static final int FLAG_PART_ACTION_FAILED = 10;
	private final String ACTION_TYPE1 = "getOrderList";

	/**
	 * Actions are added under this component id, and onRequested looks them up again under the
	 * same id, so both sides must agree.
	 */
	private final String componentId = "WA00054";

	public GetOrderListProvider(BaseActivity activity, Handler handler) {
		// Uses the fixed service id 100; the other constructor lets the caller choose one.
		super(activity, handler, 100);
	}

	public GetOrderListProvider(BaseActivity activity, Handler handler,
			int serviceId) {
		super(activity, handler, serviceId);
	}

	public void getOrderList(String orgid, String queryid, String condition,
			String type, String startline, String count) {
		// Convenience overload that sends no extension items.
		getOrderList(orgid, queryid, condition, type, startline, count, null);
	}

	public void getOrderList(String orgid, String queryid, String condition,
			String type, String startline, String count,
			List<ParamItem> paramitemlist) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(ACTION_TYPE1);

		actionVO.addPar("orgid", orgid);
		actionVO.addPar("condition", condition);
		actionVO.addPar("type", type);
		actionVO.addPar("queryid", queryid);

		// startline and count page the result; they are passed through as strings with no range
		// check here.
		actionVO.addPar("startline", startline);
		actionVO.addPar("count", count);

		// Extra query items are wrapped into one grouped parameter named "paramitemlist", and it
		// is added only when the wrapper is non-null.
		WAParameterExt paramitemext = ParamItem.getListParams("paramitemlist",
				paramitemlist);
		if (null != paramitemext) {
			actionVO.addPar(paramitemext);
		}

		waRequestVO.addWAActionVO(componentId, actionVO);

		// The endpoint is the configured server address plus the WA servlet path, looked up from
		// the context on every call.
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);

	}
	
	/**
	 * 初始化查询方案和列表
	 * @param orgid
	 * @param queryid
	 * @param type
	 * @param count
	 */
	public void initOrderListAndScheme(String orgid, String queryid,
			String type, String count) {
		// Both actions share one request, so the list and the scheme list arrive together in a
		// single onRequested call.
		WARequestVO waRequestVO = new WARequestVO(this);

		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO(ACTION_TYPE1);
		actionVO.addPar("orgid", orgid);
		// The initial load uses an empty condition and starts at line "1", fetching the first page
		// unfiltered.
		actionVO.addPar("condition", "");
		actionVO.addPar("type", type);
		actionVO.addPar("queryid", queryid);
		actionVO.addPar("startline", "1");
		actionVO.addPar("count", count);
		waRequestVO.addWAActionVO(componentId, actionVO);

		WAReqActionVO schemeActionVO = WAReqActionVO
				.createCommonActionVO("getOrderQueryScheme");
		// Asks for the query schemes of object type "SalesOrder".
		schemeActionVO.addPar("objecttype", "SalesOrder");
		waRequestVO.addWAActionVO(componentId, schemeActionVO);

		request(
				CommonServers.getServerAddress(context)
						+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}
	
	/**
	 * 初始化查询方案和列表（带扩展参数）
	 * @param orgid
	 * @param queryid
	 * @param type
	 * @param count
	 * @param paramitemlist
	 */
	public void initOrderListAndScheme(String orgid, String queryid,
			String type, String count, List<ParamItem> paramitemlist) {
		// Same as the overload above, but the list action also carries the extension items; the
		// scheme action never gets them.
		WARequestVO waRequestVO = new WARequestVO(this);

		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO(ACTION_TYPE1);
		actionVO.addPar("orgid", orgid);
		actionVO.addPar("condition", "");
		actionVO.addPar("type", type);
		actionVO.addPar("queryid", queryid);
		actionVO.addPar("startline", "1");
		actionVO.addPar("count", count);
		WAParameterExt paramitemext = ParamItem.getListParams("paramitemlist",
				paramitemlist);
		if (null != paramitemext) {
			actionVO.addPar(paramitemext);
		}
		waRequestVO.addWAActionVO(componentId, actionVO);

		WAReqActionVO schemeActionVO = WAReqActionVO
				.createCommonActionVO("getOrderQueryScheme");
		schemeActionVO.addPar("objecttype", "SalesOrder");
		waRequestVO.addWAActionVO(componentId, schemeActionVO);

		request(
				CommonServers.getServerAddress(context)
						+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO(componentId).actionList;
		Map dataMap = new HashMap();
		// partExceptionvo collects actions whose flag-0 response failed to parse;
		// flagpartExceptionvo collects server failures together with their descriptions.
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		SchemeList shclist = null;
		OrderListVO orderListVO = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// Only flag 0 is parsed; every other flag goes to the else branch.
			if (resVO.flag == ACTION_OK) {
				if (ACTION_TYPE1.equals(actionType)) {
					try {
						// Only the first response structure and its first return value are read; a
						// missing entry or a wrong shape throws and is recorded as a parse error
						// under the action type.
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map<String, Map>) structVO.returnValue
								.get(0);
						orderListVO = new OrderListVO();
						orderListVO.setAttribute(data.get("orderlist"));
						continue;
					} catch (Exception e) {
						partExceptionvo.getMessageList().add(actionType + " ");
						e.printStackTrace();
					}
				}
				/* 查询方案 */
				else if ("getOrderQueryScheme".equals(actionType)) {
					try {
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map<String, Map>) structVO.returnValue
								.get(0);
						Map dataM = data.get("schemelist");
						shclist = new SchemeList();
						shclist.setAttributes(dataM);
					} catch (Exception e) {
						partExceptionvo.getMessageList().add(actionType + " ");
						e.printStackTrace();
					}
				}
			} else {
				// 查询方案返回-1时不视为错误
				if ("getOrderQueryScheme".equals(actionType)
						&& resVO.flag == -1) {
				} else {
					// The server's desc is used when present; otherwise the message is the action
					// type followed by the localized "no data returned" text.
					String errorDesc = actionType
							+ context.getResources().getString(
									R.string.noDataReturn);
					try {
						if (resVO.desc != null) {
							errorDesc = resVO.desc;
						}
					} catch (Exception e) {
					}
					flagpartExceptionvo.getFlagmessageList().add(errorDesc);
				}
			}
		}

		// Example: the list parses and the scheme query returns -1, so no error is recorded and
		// ACTION_OK is sent with schemelist null. If nothing was parsed and nothing failed, no
		// message is sent at all.
		if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		} else if (orderListVO != null || shclist != null) {
			// Either value may be null in the success message, so receivers must check both keys.
			dataMap.put("orderListVO", orderListVO);
			dataMap.put("schemelist", shclist);
			handler.sendMessage(makeMessage(ACTION_OK, dataMap));
		}
	}
}
