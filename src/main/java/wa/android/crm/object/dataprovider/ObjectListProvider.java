/*
 * Loads pages of an object kind's list, optionally with the kind's query schemes, and pages of
 * funnel-stage opportunities, posting one message per reply to the caller's handler. Every request
 * puts its actions under component "WA00054". The first-page request can carry the scheme action
 * and the list action together, and onRequested merges both results into one map. objectType and
 * funInfo are fixed at construction and go into every action. DuplicateCheckProvider also uses
 * getObjectName and PAGE_SIZE.
 */
package wa.android.crm.object.dataprovider;

import android.os.Handler;
import android.os.Message;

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
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.MajorObjectList;
import wa.android.crm.commonform.data.SchemeList;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;

/**
 * Pages of an object kind's list ("getObjectList": objecttype, condition, queryid, startline,
 * count 25, funinfo, paramitemlist; reply "formlistdata") and its query schemes
 * ("getQueryScheme"; reply "schemelist"), and the opportunity list of a funnel stage
 * ("getSFunlBnsOpList"). Replies: 0 {formlistdata[, schemelist]}; 11 {formlistdata} for a funnel
 * page; 4 {exception}; 5 {flagexception}; -10 network.
 */
public class ObjectListProvider extends WAVORequester {

	public static final int OK = 0;
	public static final int LIST_OK = 11;
	public static final int PART_ACTION_FAILED = 4;
	public static final int FLAG_PART_ACTION_FAILED = 5;

	/** Rows per page. */
	public static final String PAGE_SIZE = "25";

	private static final String ACTION_LIST = "getObjectList";
	private static final String ACTION_SCHEME = "getQueryScheme";
	private static final String ACTION_FUNL = "getSFunlBnsOpList";

	private final String objectType;
	private final FunInfoVO funInfo;

	public ObjectListProvider(BaseActivity context, Handler handler, String objectType, FunInfoVO funInfo) {
		super(context, handler, 100);
		this.objectType = objectType;
		this.funInfo = funInfo;
	}

	/** The server's name of an object kind code ("1" Customer … "9" AssistOrder; else ""). */
	public static String getObjectName(String objectType) {
		// A null code gives "" rather than an exception; comparisons are exact, so "01" or " 1"
		// also give "".
		if (objectType == null) {
			return "";
		}
		if ("1".equals(objectType)) {
			return "Customer";
		} else if ("2".equals(objectType)) {
			return "Lead";
		} else if ("3".equals(objectType)) {
			return "Contact";
		} else if ("4".equals(objectType)) {
			return "Bnsopportunity";
		} else if ("5".equals(objectType)) {
			return "Action";
		} else if ("6".equals(objectType)) {
			return "CForm";
		} else if ("7".equals(objectType)) {
			return "ServiceOrder";
		} else if ("8".equals(objectType)) {
			return "ReceiptOrder";
		} else if ("9".equals(objectType)) {
			return "AssistOrder";
		}
		return "";
	}

	/** The first page and the query schemes. */
	public void getObjectandSchemeList(String condition, String queryID, List<ParamItem> paramitemlist) {
		// Same as the four-argument form with withScheme true.
		getObjectandSchemeList(condition, queryID, true, paramitemlist);
	}

	public void getObjectandSchemeList(String condition, String queryID, boolean withScheme) {
		// Passes a null paramitemlist through to listAction.
		getObjectandSchemeList(condition, queryID, withScheme, null);
	}

	/** The first page, with the query schemes when withScheme is true. */
	public void getObjectandSchemeList(String condition, String queryID, boolean withScheme,
			List<ParamItem> paramitemlist) {
		WARequestVO vo = new WARequestVO(this);
		// The scheme action is added before the list action, so the reply walks them in that
		// order; both go in one request and come back together.
		if (withScheme) {
			WAReqActionVO scheme = WAReqActionVO.createCommonActionVO(ACTION_SCHEME);
			scheme.addPar("objecttype", getObjectName(objectType));
			scheme.addPar(funInfo.getParams("funinfo"));
			vo.addWAActionVO("WA00054", scheme);
		}
		// The first page always starts at row 1.
		vo.addWAActionVO("WA00054", listAction(condition, queryID, "1", paramitemlist));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, vo);
	}

	/** The page starting at row startline (1, 26, 51…). */
	public void getObjectList(String condition, String queryID, String startline, List<ParamItem> paramitemlist) {
		WARequestVO vo = new WARequestVO(this);
		vo.addWAActionVO("WA00054", listAction(condition, queryID, startline, paramitemlist));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, vo);
	}

	/** The opportunities of a funnel stage, a page starting at startline. */
	public void getSFunlBnsOpList(ArrayList<ParamItem> params, String stageid, String type, String startline) {
		// Unlike listAction this sends no objecttype, condition or queryid, only the stage, its
		// type and the paging values.
		WAReqActionVO action = WAReqActionVO.createCommonActionVO(ACTION_FUNL);
		action.addPar("stageid", stageid);
		action.addPar("type", type);
		action.addPar("startline", startline);
		action.addPar("count", PAGE_SIZE);
		action.addPar(funInfo.getParams("funinfo"));
		action.addPar(ParamItem.getListParams("paramitemlist", params));
		WARequestVO vo = new WARequestVO(this);
		vo.addWAActionVO("WA00054", action);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, vo);
	}

	/**
	 * Shared by the first-page and later-page requests; a null condition or queryID is sent as "".
	 */
	private WAReqActionVO listAction(String condition, String queryID, String startline, List<ParamItem> paramitemlist) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO(ACTION_LIST);
		action.addPar("objecttype", getObjectName(objectType));
		action.addPar("condition", condition == null ? "" : condition);
		action.addPar("queryid", queryID == null ? "" : queryID);
		action.addPar("startline", startline);
		action.addPar("count", PAGE_SIZE);
		action.addPar(funInfo.getParams("funinfo"));
		action.addPar(ParamItem.getListParams("paramitemlist", paramitemlist));
		return action;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> actions = vo.getReqComponentVO("WA00054").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		MajorObjectList list = null;
		SchemeList schemes = null;
		// Set by the last list-type action that parsed, and decides whether success is reported as
		// 11 or 0.
		boolean funl = false;
		for (WAReqActionVO action : actions) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map data = (Map) structVO.returnValue.get(0);
					if (ACTION_SCHEME.equals(actionType)) {
						schemes = new SchemeList();
						schemes.setAttributes((Map) data.get("schemelist"));
					} else {
						// Every action type other than the scheme request is read as a list reply,
						// so both getObjectList and getSFunlBnsOpList land here.
						funl = ACTION_FUNL.equals(actionType);
						list = new MajorObjectList();
						list.setAttributes((Map) data.get("formlistdata"));
					}
				} catch (Exception e) {
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
				}
			} else {
				// Without a response object the text is the action type plus the no-data string.
				String errorDesc = resVO != null ? resVO.desc
						: actionType + context.getString(R.string.noDataReturn);
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		// The list decides the outcome. Schemes ride along only when the list parsed, so a parsed
		// scheme list with a failed page is dropped in favour of the failure message. Flagged
		// failures (5) outrank parse failures (4), and a reply with no actions sends nothing.
		if (list != null) {
			dataMap.put("formlistdata", list);
			if (schemes != null) {
				dataMap.put("schemelist", schemes);
			}
			// For example, a funnel page gives 11 {formlistdata}, and a first page with schemes
			// gives 0 {formlistdata, schemelist}.
			handler.sendMessage(makeMessage(funl ? LIST_OK : OK, dataMap));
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
		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		handler.sendMessage(msg);
	}
}
