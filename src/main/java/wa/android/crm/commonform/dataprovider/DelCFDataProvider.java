/*
 * Sends one delete request for an object and reports the outcome to the screen's handler.
 * delObject builds a single action from the given action type, with client id, object id and
 * optional function and position parameters. onRequested checks each returned action's flag and
 * posts exactly one message, and onRequestFailed posts a transport failure with its reason.
 */
package wa.android.crm.commonform.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.yonyoucrm.R;

/**
 * Deletes one object with the delete action of its type (delCustomerObject, delLeadObject...):
 * message 1 with {"delok": true} when done, 5 with {"flagexception"} when the server refuses,
 * -10 on a transport failure.
 */
public class DelCFDataProvider extends WAVORequester {

	/**
	 * Message code for a finished delete; its data map holds "delok" as TRUE.
	 */
	public final int OK = 1;

	public final int PART_ACTION_FAILED = 4;

	/**
	 * Message code for a refused delete; its data map holds the collected error texts under
	 * "flagexception".
	 */
	public final int FLAG_PART_ACTION_FAILED = 5;

	public DelCFDataProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public void delObject(String actiontype, String clientid, String mainid, FunInfoVO funInfo, GpsInfoVO gpsInfo) {
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actiontype);
		actionVO.addPar("clientid", clientid);
		actionVO.addPar("id", mainid);
		if (funInfo != null) {
			// The function and position parameters are added only when given, under "funinfo" and
			// "gpslocation".
			actionVO.addPar(funInfo.getParams("funinfo"));
		}
		if (gpsInfo != null) {
			actionVO.addPar(gpsInfo.getParams("gpslocation"));
		}
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00054", actionVO, this);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00054").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		boolean deleted = false;
		// An action with flag 0 counts as deleted. Any other flag, or a missing response, adds one
		// error text instead.
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			if (resVO != null && resVO.flag == 0) {
				deleted = true;
			} else {
				String errorDesc;
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					// With no response, the text is the action type followed by a no-data string
					// resource.
					errorDesc = action.getActiontype() + context.getString(R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		// Any success wins: the error texts are then dropped and only OK is sent. Example: flags 0
		// and 1 give OK, while flag 1 alone gives code 5 with that action's desc.
		if (deleted) {
			dataMap.put("delok", Boolean.TRUE);
			handler.sendMessage(makeMessage(OK, dataMap));
		} else {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		}
	}

	@Override
	public void onRequestFailed(int failedReason) {
		// Transport failures use code -10, with the reason in arg1 and no data map.
		Message msg = makeMessage(-10, null);
		msg.arg1 = failedReason;
		handler.sendMessage(msg);
	}
}
