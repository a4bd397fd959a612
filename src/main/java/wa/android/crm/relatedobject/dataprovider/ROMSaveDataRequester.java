package wa.android.crm.relatedobject.dataprovider;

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
import wa.android.crm.commonform.data.CFSaveDataVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.SaveCFVOSuc;
import wa.android.yonyoucrm.R;

/**
 * Saves a related object of a main object (the save action of the main object's type, e.g.
 * saveCustomerRelatedData): message 2 with {"saverelatedata": SaveCFVOSuc}; 48 with the same and
 * the server's "desc" when it asks whether to submit the record for approval; 4/5 with
 * {"exception"}/{"flagexception"}; -10 on a transport failure.
 */
public class ROMSaveDataRequester extends WAVORequester {

	public final int OK = 2;

	public final int ASK_APPROVAL = 48;

	public final int PART_ACTION_FAILED = 4;

	public final int FLAG_PART_ACTION_FAILED = 5;

	public ROMSaveDataRequester(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public void request(CFSaveDataVO saveData, String clicksubtype, String actiontype) {
		WAReqActionVO actionVO = saveData.toWAParameter1(clicksubtype, actiontype);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00054", actionVO, this);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00054").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		SaveCFVOSuc saved = null;
		String desc = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map data = (Map) structVO.returnValue.get(0);
					saved = new SaveCFVOSuc();
					saved.setAttributes((Map) data.get("saverelatedata"));
					desc = (String) data.get("desc");
				} catch (Exception e) {
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
				}
			} else {
				String errorDesc;
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					errorDesc = actionType + context.getString(R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		if (saved != null) {
			dataMap.put("saverelatedata", saved);
			if (desc != null && desc.length() > 0) {
				dataMap.put("desc", desc);
				handler.sendMessage(makeMessage(ASK_APPROVAL, dataMap));
			} else {
				handler.sendMessage(makeMessage(OK, dataMap));
			}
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
		Message msg = makeMessage(-10, null);
		msg.arg1 = failedReason;
		handler.sendMessage(msg);
	}
}
