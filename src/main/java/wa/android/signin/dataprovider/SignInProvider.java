/*
 * sign gathers the visit fields, the position and, when given, the function info into one
 * submitVisitorSign action under component WA00054. It sends this to the saved server address.
 * onRequested then posts one Handler message for each returned action.
 */
package wa.android.signin.dataprovider;

import android.os.Handler;

import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.yonyoucrm.R;

/**
 * Signs in or out of a visit (submitVisitorSign). Message 0 carries the reply's "visitorsign" map
 * (eventstatus, visittype, lastvisittime), -1 the server's message, -10 a failed request.
 */
public class SignInProvider extends WAVORequester {

	public SignInProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public void sign(String eventid, String itemtype, String clientid, String memo, GpsInfoVO gpsInfo, FunInfoVO funInfo) {
		WARequestVO requestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("submitVisitorSign");
		actionVO.addPar("eventid", eventid);
		actionVO.addPar("itemtype", itemtype);
		actionVO.addPar("clientid", clientid);
		actionVO.addPar("memo", memo);
		// gpsInfo must not be null, since its getParams is always called; funInfo is optional.
		actionVO.addPar(gpsInfo.getParams("gpsinfo"));
		if (funInfo != null) {
			actionVO.addPar(funInfo.getParams("funinfo"));
		}
		requestVO.addWAActionVO("WA00054", actionVO);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, requestVO);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onRequested(WARequestVO vo) {
		for (WAReqActionVO action : vo.getReqComponentVO("WA00054").actionList) {
			WAResActionVO resVO = action.resActionVO;
			// A missing result action is reported like a refusal rather than skipped.
			if (resVO != null && resVO.flag == 0) {
				try {
					// Only the first return value of the first response is read, and its
					// visitorsign entry becomes msg.obj.
					Map data = (Map) resVO.responseList.get(0).returnValue.get(0);
					handler.sendMessage(makeMessage(0, data.get("visitorsign")));
				} catch (Exception e) {
					// A reply whose body cannot be read is reported as the action type followed by
					// the noDataReturn string.
					handler.sendMessage(makeMessage(-1, action.getActiontype() + context.getString(R.string.noDataReturn)));
				}
			} else {
				handler.sendMessage(makeMessage(-1, resVO != null ? resVO.desc : action.getActiontype()
						+ context.getString(R.string.noDataReturn)));
			}
		}
	}
}
