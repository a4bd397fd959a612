/*
 * Sends the related-list request for a form field and turns the reply into a handler message.
 * getActionRelatedList builds one action and sends it to the common servlet address. onRequested
 * then walks the answered actions, decodes the list and chooses one result code. Both steps use
 * the requester's component id, so the reply is looked up under the id the request was sent with.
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
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.data.ActionRelatedListVO;
import wa.android.libs.commonform.data.FunInfoVO;

/**
 * Fetches the records a form field may relate to (the related-list picker): params type,
 * contextid, relatetype and group "funinfo" (and, for a search or a next page, condition and
 * startline with count "25"). Replies: 0 {"actionrelatedList"}, 4 {"exception"}, 5
 * {"flagexception"}, -10 on a transport failure.
 */
public class ActionRListProvider extends WAVORequester {

	public static final int OK = 0;
	public static final int PART_ACTION_FAILED = 4;
	public static final int FLAG_PART_ACTION_FAILED = 5;

	public ActionRListProvider(BaseActivity context, String compId, Handler handler) {
		super(context, handler, 100);
		// A null id keeps the component id the base requester already holds.
		if (compId != null) {
			this.compomentId = compId;
		}
	}

	public void getActionRelatedList(String type, String contextid, String relatetype, FunInfoVO funInfo,
			String actiontype) {
		getActionRelatedList(type, contextid, relatetype, funInfo, actiontype, null, null);
	}

	/** As above, for the rows matching a search text, from a start line (1-based, 25 rows). */
	public void getActionRelatedList(String type, String contextid, String relatetype, FunInfoVO funInfo,
			String actiontype, String condition, String startline) {
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actiontype);
		// A missing type, context or relate type is sent as empty text, so the server always gets
		// these three parameters.
		actionVO.addPar("type", type == null ? "" : type);
		actionVO.addPar("contextid", contextid == null ? "" : contextid);
		actionVO.addPar("relatetype", relatetype == null ? "" : relatetype);
		if (condition != null) {
			actionVO.addPar("condition", condition);
		}
		// Paging parameters go only with a start line, e.g. startline "26" asks for rows 26 to 50.
		if (startline != null) {
			actionVO.addPar("startline", startline);
			actionVO.addPar("count", "25");
		}
		if (funInfo != null) {
			actionVO.addPar(funInfo.getParams("funinfo"));
		}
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
			// Only flag 0 counts as an answer. The first struct's first return value must hold an
			// actionrelatedlist map. Any exception while reading it records the action type as a
			// part failure.
			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map data = (Map) structVO.returnValue.get(0);
					ActionRelatedListVO list = new ActionRelatedListVO();
					list.setAttributes((Map) data.get("actionrelatedlist"));
					// The result is stored under "actionrelatedList" with a capital L, which
					// differs from the reply key.
					dataMap.put("actionrelatedList", list);
				} catch (Exception e) {
					part.getMessageList().add(action.getActiontype() + " ");
					e.printStackTrace();
				}
			} else {
				// The server's description is preferred; with no reply or an empty description,
				// the action type plus a no-data text is used.
				flag.getFlagmessageList().add(resVO != null && resVO.desc != null && resVO.desc.length() > 0
						? resVO.desc : action.getActiontype() + context.getString(R.string.noDataReturn));
			}
		}
		// A decoded list wins over failures, e.g. one answered and one flagged action still send
		// OK, and the flag message is dropped. With no actions at all, PART_ACTION_FAILED goes out
		// with an empty message list.
		if (dataMap.get("actionrelatedList") != null) {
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
