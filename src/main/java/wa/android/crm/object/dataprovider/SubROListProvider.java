/*
 * Fetches one page of the objects related to a main object and reports it to a handler.
 * getSubROList sends a single "getSubROList" action built from the RelateShowItem given at
 * construction. onRequested parses the "nomajorlist" reply and picks the message code: when
 * byRelateType is set, the code depends on the relation's relatetype, so one handler can tell
 * several related lists apart; otherwise it uses listOk. The same objectType and item are used for
 * every page requested.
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
import wa.android.crm.commonform.data.NoMajorList;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;

/**
 * A page of the related objects of one kind of a main object ("getSubROList": objecttype of the
 * main kind, relatetype, startline, count, the relation's paramitemlist (which names the main
 * object) and funinfo; reply "nomajorlist"). With byRelateType (the customer home) the reply goes
 * to the section of its kind: Action 38 {nomajorlist}, AssistOrder 0x44 {nomajorlist},
 * SalesOrder 39 {nomajorlist}, every other kind 48 {nomajorlist, &lt;relatetype&gt;: the relation
 * (RelateShowItem: name, count, actions)};
 * otherwise 0 {nomajorlist}. Failures: 4 {exception}, 5 {flagexception}; -10 network.
 */
public class SubROListProvider extends WAVORequester {

	/**
	 * Codes sent to the handler. ACTION_OK, ASSIST_OK and SALESORDER_OK are used only when
	 * byRelateType is set; OK is only the starting value of listOk.
	 */
	public static final int OK = 0;
	public static final int ACTION_OK = 38;
	/** The same as CustomerDetailActivity.HANDLER_ISASSIST. */
	public static final int ASSIST_OK = 0x44;
	public static final int SALESORDER_OK = 39;
	public static final int SECTION_OK = 48;
	public static final int PART_ACTION_FAILED = 4;
	public static final int FLAG_PART_ACTION_FAILED = 5;

	/**
	 * Fixed at construction. objectType names the main kind, and item supplies relatetype,
	 * paramitemlist and funinfo for every page request.
	 */
	private final String objectType;
	private final RelateShowItem item;
	private final boolean byRelateType;
	/** The message of a reply not split by kind. */
	protected int listOk = OK;

	public SubROListProvider(BaseActivity context, Handler handler, String objectType, RelateShowItem item,
			boolean byRelateType) {
		super(context, handler, 100);
		this.objectType = objectType;
		this.item = item;
		this.byRelateType = byRelateType;
	}

	/** The page starting at row pagenum, count rows. */
	public void getSubROList(String pagenum, String count) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getSubROList");
		// The main kind is passed through ObjectListProvider.getObjectName before it is sent.
		action.addPar("objecttype", ObjectListProvider.getObjectName(objectType));
		action.addPar("relatetype", item.getRelatetype());
		// Both paging values are strings passed through unchecked. The server receives pagenum as
		// "startline", so with startline 20 and count 10 the reply should start at row 20.
		action.addPar("startline", pagenum);
		action.addPar("count", count);
		// Unlike the optional list in SubBnsTypeProvider, the relation's paramitemlist is sent on
		// every request.
		action.addPar(ParamItem.getListParams("paramitemlist", item.getParamitemlist()));
		action.addPar(ROParams.funinfo(item.getFuninfo()));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00054", action, this);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> actions = vo.getReqComponentVO("WA00054").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		NoMajorList list = null;
		// A later successful reply replaces an earlier list, so with several successful actions
		// the last one is reported.
		for (WAReqActionVO action : actions) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map data = (Map) structVO.returnValue.get(0);
					list = new NoMajorList();
					list.setAttributes((Map) data.get("nomajorlist"));
				} catch (Exception e) {
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
				}
			} else {
				String errorDesc = resVO != null ? resVO.desc
						: actionType + context.getString(R.string.noDataReturn);
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		// Data wins over flag failures, and flag failures win over read failures; an empty action
		// list sends nothing.
		if (list != null) {
			dataMap.put("nomajorlist", list);
			int what = listOk;
			// Routing by kind. For relatetype "SalesOrder" the message is 39 with just
			// {nomajorlist}. Any relatetype outside the three named ones gets 48.
			if (byRelateType) {
				String type = item.getRelatetype();
				if ("Action".equals(type)) {
					what = ACTION_OK;
				} else if ("AssistOrder".equals(type)) {
					what = ASSIST_OK;
				} else if ("SalesOrder".equals(type)) {
					what = SALESORDER_OK;
				} else {
					what = SECTION_OK;
					// Under SECTION_OK the RelateShowItem is also stored under its own relatetype
					// as key, so the receiver can find the relation whose page this is.
					dataMap.put(type, item);
				}
			}
			handler.sendMessage(makeMessage(what, dataMap));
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
