/*
 * Requests the actions allowed on one related object and posts the parsed list, or the failure, to
 * the caller's handler. getROActionList builds a single action under component "WA00054".
 * onRequested reads the responses back from that component and sends one message.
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
import wa.android.crm.object.data.RelateShowItem;
import wa.android.crm.opportunity.data.BOActionList;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;

/**
 * The actions allowed on one related object ("getROActionList": mainid, id, relatetype, the main
 * funinfo, the relation's paramitemlist; reply "boactionlist" → 7 {actionlist}). Failures: 16
 * {exception}, 17 {flagexception}; -10 network.
 */
public class MORDetailActionProvider extends WAVORequester {

	public static final int OK = 7;
	public static final int PART_ACTION_FAILED = 16;
	public static final int FLAG_PART_ACTION_FAILED = 17;

	public MORDetailActionProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public void getROActionList(String mainid, String id, RelateShowItem relateShowItem, FunInfoVO funInfo) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getROActionList");
		action.addPar("mainid", mainid);
		action.addPar("id", id);
		// relateShowItem and funInfo must be non-null. The params come from the relation item,
		// while the funinfo is the single main function passed in, not the relation's own list.
		action.addPar("relatetype", relateShowItem.getRelatetype());
		action.addPar(funInfo.getParams("funinfo"));
		action.addPar(ParamItem.getListParams("paramitemlist", relateShowItem.getParamitemlist()));
		WARequestVO vo = new WARequestVO(this);
		vo.addWAActionVO("WA00054", action);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, vo);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> actions = vo.getReqComponentVO("WA00054").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		// Keeps the last successfully parsed list; since only one action is sent, at most one is
		// expected.
		BOActionList list = null;
		for (WAReqActionVO action : actions) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// A missing response is treated the same as a failed flag.
			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map data = (Map) structVO.returnValue.get(0);
					list = new BOActionList();
					list.setAttributes((Map) data.get("boactionlist"));
				} catch (Exception e) {
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
				}
			} else {
				// With no response object the text is the action type plus the app's no-data
				// string.
				String errorDesc = resVO != null ? resVO.desc
						: actionType + context.getString(R.string.noDataReturn);
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		// Success outranks failures: once a list was parsed, any failures are dropped. Otherwise
		// flagged failures (17) beat parse failures (16), and a reply with no actions sends no
		// message at all.
		if (list != null) {
			dataMap.put("actionlist", list);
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
		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		handler.sendMessage(msg);
	}
}
