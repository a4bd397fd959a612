/*
 * Builds one "submitOrder" action under the component id, with the order context, optional GPS and
 * the form's save list, and posts it to the server's WA servlet. onRequested turns the reply into
 * one handler message. For flag 0 it parses the saved form, for flag 2 it stops at once with the
 * confirm question, and for any other flag it collects the description. Server failures outrank a
 * missing result, which outranks success. The loading dialog passed in is closed here only on
 * transport failure.
 */
package wa.android.crm.agentorder.dataprovider;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.dialog.LoadingDialog;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.CFSaveDataVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.SaveCFVOSuc;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.salesorder.R;

/**
 * Submits a sales-order form (header and body values) with its order context. 2 carries the saved
 * order, 102 the server's question to confirm (flag 2, answered by resubmitting with confirm "Y"),
 * 8 a server failure, 11 an unreadable reply, -10 a transport failure.
 */
public class CFOrderSaveDataRequester extends WAVORequester {
	private final String SUBMITORDER = "submitOrder";
	private final String componentId = "WA00054";
	public static final int ACTION_OK = 2;
	public static final int NEED_CONFIRM = 102;
	public static final int PART_ACTION_FAILED = 11;
	public static final int FLAG_PART_ACTION_FAILED = 8;

	/**
	 * Kept only so a transport failure can close it; it may be null.
	 */
	private LoadingDialog progressDlg;

	public CFOrderSaveDataRequester(BaseActivity context, Handler handler, LoadingDialog progressDlg) {
		super(context, handler, 100);
		this.progressDlg = progressDlg;
	}

	public void request(String clientId, String confirm, String orgid, String objid, String workid,
			String mainid, String createtype, GpsInfoVO gps, CFSaveDataVO saveData, String eventTheme,
			String workname) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(SUBMITORDER);
		actionVO.addPar("clientid", clientId);
		actionVO.addPar("isconfirm", confirm);
		actionVO.addPar("orgid", orgid);
		actionVO.addPar("id", objid);
		actionVO.addPar("workid", workid);
		actionVO.addPar("mainid", mainid);
		actionVO.addPar("createtype", createtype);
		actionVO.addPar("eventtheme", eventTheme);
		actionVO.addPar("workname", workname);
		if (gps != null) {
			// The location group is added only when gps is given.
			actionVO.addPar(gps.getParams("gpslocation"));
		}
		// saveData must not be null, because toSaveCFList is called on it every time.
		actionVO.addPar(saveData.toSaveCFList());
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
		SaveCFVOSuc saved = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// For flag 0, any exception while reading the first response, its first value or
			// "saveformdata" is caught, and the action type is recorded for the PART_ACTION_FAILED
			// message.
			if (resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map data = (Map) structVO.returnValue.get(0);
					SaveCFVOSuc suc = new SaveCFVOSuc();
					suc.setAttributes((Map) data.get("saveformdata"));
					saved = suc;
				} catch (Exception e) {
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
				}
			} else if (resVO.flag == 2) {
				// Returns right away, so results and errors of any later actions in the same reply
				// are never reported.
				handler.sendMessage(makeMessage(NEED_CONFIRM, resVO.desc));
				return;
			} else {
				String errorDesc = resVO.desc;
				if (errorDesc == null || errorDesc.length() == 0) {
					// An empty description is replaced by the action type followed by the
					// noDataReturn string.
					errorDesc = actionType + context.getString(R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		// Order of checks: any server failure wins even if a form was saved; then a missing saved
		// form gives PART_ACTION_FAILED; only otherwise is ACTION_OK sent.
		if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (saved == null) {
			if (partExceptionvo.getMessageList().size() == 0) {
				// Makes sure the exception holds at least one message, for example when the reply
				// contained no actions at all.
				partExceptionvo.getMessageList().add(SUBMITORDER + " ");
			}
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		} else {
			// If several actions succeed, the last one's saved form is the one sent.
			dataMap.put("saveformdata", saved);
			handler.sendMessage(makeMessage(ACTION_OK, dataMap));
		}
	}

	@Override
	public void onRequestFailed(int code) {
		if (progressDlg != null) {
			// Closed before the base handles the failure code.
			progressDlg.dismiss();
		}
		super.onRequestFailed(code);
	}
}
