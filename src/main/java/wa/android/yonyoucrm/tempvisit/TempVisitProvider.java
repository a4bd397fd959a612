/*
 * Builds one action request carrying client, customer, date and the optional funinfo parameters
 * under the component id, and sends it to the WA servlet of the configured server. The reply
 * arrives in onRequested, which walks the component's actions and sends one handler message per
 * action. When the request itself fails, onRequestFailed sends the failure message instead.
 */
package wa.android.yonyoucrm.tempvisit;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;

/**
 * Saves a temporary visit: the picked customer scheduled on the picked date. Replies to the
 * screen's handler: 2 with the reply map on success, 5 with {"flagexception"} when the server
 * refuses, -1 with a text when the reply cannot be read or the request fails.
 */
public class TempVisitProvider extends WAVORequester {

	public static final int SAVE_OK = 2;

	public static final int FLAG_FAILED = 5;

	public static final int REQUEST_FAILED = -1;

	private final String componentId;

	public TempVisitProvider(BaseActivity context, Handler handler, String componentId) {
		super(context, handler, 100);
		this.componentId = componentId;
	}

	public void saveTempVisiti(String actiontype, String clientId, FunInfoVO funInfo, String customerid, String date) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actiontype);
		actionVO.addPar("clientid", clientId);
		actionVO.addPar("customerid", customerid);
		actionVO.addPar("date", date);
		// Without funInfo, or when it has no funinfo parameters, the request goes without them.
		if (funInfo != null) {
			WAParameterExt listFuninfo = funInfo.getParams("funinfo");
			if (listFuninfo != null)
				actionVO.addPar(listFuninfo);
		}
		waRequestVO.addWAActionVO(componentId, actionVO);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO(componentId).actionList;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			if (resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					// The first return value is taken as the reply map; an empty return list gives
					// an empty map.
					Map data = structVO.returnValue.size() > 0 ? (Map) structVO.returnValue.get(0) : new HashMap();
					handler.sendMessage(makeMessage(SAVE_OK, data));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(makeMessage(REQUEST_FAILED,
							action.getActiontype() + context.getString(R.string.noDataReturn)));
				}
			} else {
				ExceptionEncapsulationVO flagexception = new ExceptionEncapsulationVO();
				// The server's description becomes the only flag message.
				flagexception.getFlagmessageList().add(resVO.desc);
				Map<String, Object> dataMap = new HashMap<String, Object>();
				dataMap.put("flagexception", flagexception);
				handler.sendMessage(makeMessage(FLAG_FAILED, dataMap));
			}
		}
	}

	@Override
	public void onRequestFailed(int code) {
		// The failure code is not passed on; the screen gets only the network error text.
		handler.sendMessage(makeMessage(REQUEST_FAILED, context.getString(R.string.network_error)));
	}
}
