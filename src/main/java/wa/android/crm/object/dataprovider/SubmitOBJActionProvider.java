/*
 * Sends one submit action that runs a verb on an object, and reports success or failure to a
 * handler. doAction packs the ids, the verb, funinfo, the GPS location and the values into a
 * single action. The action is sent under component "WA00054" with this object as the callback.
 * onRequested then posts OK for each successful action and one failure message for the rest, and
 * onRequestFailed handles network errors.
 */
package wa.android.crm.object.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.yonyoucrm.R;

/**
 * Runs a verb (e.g. "delete") on an object through a submit action such as
 * submitReceiptAction (params clientid, id, actiontype = the verb, funinfo, gpslocation, and the
 * given values as group "actiondata"). Success: 1; failure: 5 {flagexception}; -10 network.
 */
public class SubmitOBJActionProvider extends WAVORequester {

	/**
	 * OK carries an empty map, while FLAG_PART_ACTION_FAILED carries the collected server messages
	 * under "flagexception".
	 */
	public static final int OK = 1;
	public static final int FLAG_PART_ACTION_FAILED = 5;

	public SubmitOBJActionProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	/**
	 * actiontype names the server action, and verb is sent as that action's own "actiontype"
	 * parameter. funInfo and gpsInfo are dereferenced here, so neither may be null.
	 */
	public void doAction(String actiontype, String clientid, String mainid, FunInfoVO funInfo, GpsInfoVO gpsInfo,
			String verb, ArrayList<?> values) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO(actiontype);
		action.addPar("clientid", clientid);
		action.addPar("id", mainid);
		action.addPar("actiontype", verb);
		action.addPar(funInfo.getParams("funinfo"));
		action.addPar(gpsInfo.getParams("gpslocation"));
		WAParValueList list = new WAParValueList();
		// values may be null, which still sends an empty "actiondata" group. Each element is sent
		// in list order as its String.valueOf text, and null elements stay as null entries.
		if (values != null) {
			for (Object value : values) {
				list.addString(value == null ? null : String.valueOf(value));
			}
		}
		action.addPar(WAParameterExt.newWAParameterGroup("actiondata", list));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00054", action, this);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> actions = vo.getReqComponentVO("WA00054").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		// OK is posted once per successful action, as that action is read. It does not wait for
		// the rest, so a reply mixing successes and failures yields OK messages followed by one
		// failure message.
		for (WAReqActionVO action : actions) {
			WAResActionVO resVO = action.resActionVO;
			if (resVO != null && resVO.flag == 0) {
				handler.sendMessage(makeMessage(OK, dataMap));
			} else {
				flagpartExceptionvo.getFlagmessageList().add(resVO != null ? resVO.desc
						: action.getActiontype() + context.getString(R.string.noDataReturn));
			}
		}
		// All failures are gathered into a single message, with the messages kept in action order.
		if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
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
