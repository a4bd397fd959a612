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
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.yonyoucrm.R;

/**
 * Removes a person (type "1") or a business unit (type "2") from an object (action
 * "delEmployeeOrUnit"): message 258 when done, 5 with {"flagexception"} when refused, -10 on a
 * transport failure.
 */
public class RemoveEmployeeORUnitProvider extends WAVORequester {

	public final int OK = 258;

	public final int FLAG_PART_ACTION_FAILED = 5;

	public RemoveEmployeeORUnitProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public void deleteRneyuanOrUnit(String id, FunInfoVO funInfo, GpsInfoVO gpsInfo, String type, String itemId,
			String clientId) {
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("delEmployeeOrUnit");
		actionVO.addPar("id", id);
		actionVO.addPar("type", type);
		actionVO.addPar("itemid", itemId);
		actionVO.addPar("clientid", clientId);
		if (funInfo != null) {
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
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			if (resVO == null || resVO.flag != 0) {
				flagpartExceptionvo.getFlagmessageList().add(
						resVO != null ? resVO.desc : action.getActiontype() + context.getString(R.string.noDataReturn));
			}
		}
		if (flagpartExceptionvo.getFlagmessageList().size() == 0) {
			handler.sendMessage(makeMessage(OK, null));
		} else {
			Map dataMap = new HashMap();
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		}
	}

	@Override
	public void onRequestFailed(int failedReason) {
		Message msg = makeMessage(-10, null);
		msg.arg1 = failedReason;
		handler.sendMessage(msg);
	}
}
