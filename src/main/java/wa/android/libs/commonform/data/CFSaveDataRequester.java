/*
 * Sends a form save for a main object and turns the reply into one handler message. request and
 * requestCForm differ only in the function list they pass to send: the first wraps the given
 * FunInfoVO as is, the second builds a new one from it with the related function attached. send
 * writes client id, main id, GPS and functions into the CFSaveDataVO, builds the action and posts
 * it under componentId. onRequested later reads the replies of that same component and picks the
 * message code.
 */
package wa.android.libs.commonform.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.os.Handler;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.CFSaveDataVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.dataprovider.WAVORequester;

/**
 * Saves a form that belongs to a main object (e.g. a work item of a visit): the form's save
 * action (CFSaveDataVO.actionType) with client id, main id, relate type (the sub type), GPS and
 * the function (and, for a custom form, its related function). Replies: message 2 with
 * {"saveformdata" or "saverelatedata": SaveCFVOSuc}, 4 {"exception"}, 5 {"flagexception"}, -10 on
 * a transport failure.
 */
public class CFSaveDataRequester extends WAVORequester {

	public static final int OK = 2;

	public static final int PART_ACTION_FAILED = 4;

	public static final int FLAG_PART_ACTION_FAILED = 5;

	/**
	 * The component under which send posts the action and onRequested looks up the replies; both
	 * must use the same id.
	 */
	private String componentId;

	public CFSaveDataRequester(BaseActivity context, String componentId, Handler handler) {
		super(context, handler, 100);
		this.componentId = componentId;
	}

	public void request(CFSaveDataVO saveData, String id, String subType, GpsInfoVO gps,
			String clientId, FunInfoVO funInfo) {
		// A one-item list, because the save data takes a list of main functions.
		List<FunInfoVO> funs = new ArrayList<FunInfoVO>();
		funs.add(funInfo);
		send(saveData, id, subType, gps, clientId, funs);
	}

	/** As request, with the custom form's own function sent inside the main function. */
	public void requestCForm(CFSaveDataVO saveData, String id, String subType, GpsInfoVO gps,
			String clientId, FunInfoVO funInfo, FunInfoVO rlFunInfo) {
		// Only org, code, the two types, window and name are copied; objId and templateType of
		// funInfo are not carried over, and funInfo itself stays unchanged.
		FunInfoVO main = new FunInfoVO();
		main.setOrgid(funInfo.getOrgid());
		main.setFuncode(funInfo.getFuncode());
		main.setBnstype(funInfo.getBnstype());
		main.setSubbnstype(funInfo.getSubbnstype());
		main.setWinid(funInfo.getWinid());
		main.setName(funInfo.getName());
		main.setRelatedFuninfo(rlFunInfo);
		List<FunInfoVO> funs = new ArrayList<FunInfoVO>();
		funs.add(main);
		send(saveData, id, subType, gps, clientId, funs);
	}

	private void send(CFSaveDataVO saveData, String id, String subType, GpsInfoVO gps,
			String clientId, List<FunInfoVO> funs) {
		// Writes into the caller's saveData: client id, main id and functions are overwritten on
		// each call, and a null gps simply means no GPS is passed.
		saveData.setClientid(clientId);
		saveData.setMainid(id);
		if (gps != null) {
			saveData.addGPSInfo(gps);
		}
		saveData.setMainfuninfo(funs);
		// The action type is taken from the save data, so the server action depends on how
		// saveData was built.
		WAReqActionVO actionVO = saveData.toWAParameter1(subType, saveData.getActionType());
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA,
				componentId, actionVO, this);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO vo) {
		// Expects the component to be in the reply and checks every action posted under it.
		List<WAReqActionVO> listAction = vo.getReqComponentVO(componentId).actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// Only flag 0 with a response is parsed; any other flag, or no response at all, goes
			// to the flag-failure list.
			if (resVO != null && resVO.flag == 0) {
				try {
					// Only the first return value of the first response is read.
					WAResStructVO structVO = resVO.responseList.get(0);
					Map data = (Map) structVO.returnValue.get(0);
					// Both keys may be present, and then both SaveCFVOSuc objects go into dataMap.
					for (String key : new String[] { "saveformdata", "saverelatedata" }) {
						if (data.get(key) != null) {
							SaveCFVOSuc saved = new SaveCFVOSuc();
							saved.setAttributes((Map) data.get(key));
							dataMap.put(key, saved);
						}
					}
					// dataMap is shared across actions, so once an earlier action stored a result,
					// a later action with neither key is not recorded here.
					if (dataMap.isEmpty()) {
						partExceptionvo.getMessageList().add(actionType + " ");
					}
				} catch (Exception e) {
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
				}
			} else {
				// The default text is the action type followed by the no-data string; a non-empty
				// server desc replaces it.
				String errorDesc = actionType + context.getString(R.string.noDataReturn);
				if (resVO != null && resVO.desc != null && resVO.desc.length() > 0) {
					errorDesc = resVO.desc;
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		// Precedence is success, then flag failures, then part failures. Example: one action saved
		// and another with flag 1 still yields OK, and the flag failure is dropped. When all three
		// are empty, no message is sent.
		if (!dataMap.isEmpty()) {
			handler.sendMessage(makeMessage(OK, dataMap));
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}
}
