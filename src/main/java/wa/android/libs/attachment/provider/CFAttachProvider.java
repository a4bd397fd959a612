/*
 * Sends one attachment request under the component id given at construction and turns the server's
 * answer into a handler message. getCFAttachment builds the action from the caller's action map
 * and hands it to request with this object as the callback, so the result arrives in onRequested
 * or onRequestFailed. onRequested walks the component's actions and keeps the attachment from a
 * successful one. It then sends at most one message, chosen in this order: attachment, then server
 * error flags, then parse failures.
 */
package wa.android.libs.attachment.provider;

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
import wa.android.crm.commonform.data.Attachment;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.yonyoucrm.R;

/**
 * Fetches one attachment's content under the given component, with the action the caller names
 * under key "getATT" (e.g. "getAttachment"): message 2 with {"attment": Attachment}, 4/5 with
 * {"exception"}/{"flagexception"}, -10 on a transport failure.
 */
public class CFAttachProvider extends WAVORequester {

	public final int OK = 2;

	public final int PART_ACTION_FAILED = 4;

	public final int FLAG_PART_ACTION_FAILED = 5;

	/**
	 * Action names by role; only the value under "getATT" is read here.
	 */
	private Map<String, String> actions;

	public CFAttachProvider(BaseActivity context, Handler handler, String compId, Map<String, String> actions) {
		super(context, handler, 100);
		this.compomentId = compId;
		this.actions = actions;
	}

	public void getCFAttachment(String fileid, String downflag, String type) {
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actions.get("getATT"));
		actionVO.addPar("fileid", fileid);
		actionVO.addPar("downflag", downflag);
		actionVO.addPar("type", type);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, compomentId, actionVO, this);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO vo) {
		// The answer is read back from the request object itself, because each action that was
		// sent carries its own resActionVO.
		List<WAReqActionVO> listAction = vo.getReqComponentVO(compomentId).actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		Attachment att = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// Flag 0 marks success, and the attachment sits under "attachmentdetail" in the first
			// return value of the first response struct. A missing piece or a wrong cast falls
			// into the catch, which records the action type as a parse failure.
			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map data = (Map) structVO.returnValue.get(0);
					att = new Attachment();
					att.setAttributes((Map) data.get("attachmentdetail"));
				} catch (Exception e) {
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
				}
			} else {
				String errorDesc;
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					// An action with no response at all is reported as its action type followed by
					// the localized no-data text.
					errorDesc = actionType + context.getString(R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		// A success wins even when another action failed. With an empty action list none of the
		// branches holds, and the handler gets no message.
		if (att != null) {
			dataMap.put("attment", att);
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
	public void onRequestFailed(int failedReason) {
		// arg1 carries the requester's failure reason, and the message has no data map.
		Message msg = makeMessage(-10, null);
		msg.arg1 = failedReason;
		handler.sendMessage(msg);
	}
}
