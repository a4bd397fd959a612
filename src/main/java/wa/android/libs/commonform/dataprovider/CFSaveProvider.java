/*
 * Sends one form save built entirely by CFSaveDataVO and reports the result to the Handler. save
 * passes the mode straight to toWAParameter, so the data object decides the action and its
 * parameters. onRequested takes the saved record and an optional note from a flag 0 reply and a
 * confirmation request from flag 2, and treats anything else as a flag failure. It then sends one
 * message by a fixed priority.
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
import wa.android.crm.commonform.data.CFSaveDataVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.data.SaveCFVOSuc;

/**
 * Saves an object form (CFSaveDataVO under its own action; mode 0/1 adds the "isSaveDataFource"
 * N/Y parameter, -1 none). Replies: 2 {"saveformdata"}; 48 {"saveformdata", "desc"} when the
 * server adds a note (the saved object may go to approval); 49 with the server's warning text when
 * it asks to confirm (flag 2; confirming saves again with isSaveDataFource Y); 4 {"exception"}; 5
 * {"flagexception"}; -10 on a transport failure.
 */
public class CFSaveProvider extends WAVORequester {

	public static final int OK = 2;
	public static final int OK_WITH_DESC = 48;
	public static final int CONFIRM = 49;
	public static final int PART_ACTION_FAILED = 4;
	public static final int FLAG_PART_ACTION_FAILED = 5;

	/**
	 * No component id is given, so requests and onRequested both use the inherited compomentId.
	 */
	public CFSaveProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public void save(CFSaveDataVO data, int mode) {
		// The data object must not be null; its own parameters make up the whole request.
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, compomentId,
				data.toWAParameter(mode), this);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> actions = vo.getReqComponentVO(compomentId).actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO part = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flag = new ExceptionEncapsulationVO();
		String desc = null;
		String confirm = null;
		for (WAReqActionVO action : actions) {
			WAResActionVO resVO = action.resActionVO;
			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map data = (Map) structVO.returnValue.get(0);
					SaveCFVOSuc saved = new SaveCFVOSuc();
					saved.setAttributes((Map) data.get("saveformdata"));
					dataMap.put("saveformdata", saved);
					// A desc is kept only when present and non-empty as text. With several
					// actions, the last such desc wins.
					if (data.get("desc") != null && String.valueOf(data.get("desc")).length() > 0) {
						desc = String.valueOf(data.get("desc"));
					}
				} catch (Exception e) {
					part.getMessageList().add(action.getActiontype() + " ");
					e.printStackTrace();
				}
			} else if (resVO != null && resVO.flag == 2) {
				// A flag 2 reply holds the confirmation text in desc. A null desc leaves confirm
				// null, so the outcome falls through to the failure checks.
				confirm = resVO.desc;
			} else {
				flag.getFlagmessageList().add(resVO != null && resVO.desc != null && resVO.desc.length() > 0
						? resVO.desc : action.getActiontype() + context.getString(R.string.noDataReturn));
			}
		}
		// Saved data comes first, with or without the note, then confirmation, then flag messages,
		// then parse failures.
		if (dataMap.get("saveformdata") != null) {
			if (desc != null) {
				dataMap.put("desc", desc);
				handler.sendMessage(makeMessage(OK_WITH_DESC, dataMap));
			} else {
				handler.sendMessage(makeMessage(OK, dataMap));
			}
		} else if (confirm != null) {
			// The CONFIRM message carries the warning text itself, not a map.
			handler.sendMessage(makeMessage(CONFIRM, confirm));
		} else if (flag.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flag);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else {
			dataMap.put("exception", part);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}
}
