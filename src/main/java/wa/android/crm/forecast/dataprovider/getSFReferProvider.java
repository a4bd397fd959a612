/*
 * Fetches the SF or SP reference lists for an organization and type, and hands them to a Handler.
 * getSFRefer and getSPRefer build the same unpaged request and differ only in the action name.
 * Either one sends the action under component "WA00054". onRequested decodes both kinds from the
 * same reply shape into ReferVO lists and posts OK_GETREFER. Server refusals and parse errors post
 * FAILED_SERVER_REFUSED, and OK_ALL follows only when no action failed. A transport failure posts
 * FAILED_CANNOT_CONNECT_SERVER with the error code in arg1.
 */
package wa.android.crm.forecast.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.forecast.data.ReferVO;
import wa.android.yonyoucrm.R;

/**
 * 
 * SF、SP参照数据获取Provider
 *
 */
public class getSFReferProvider extends WAVORequester{
	/**
	 * Success codes 20 and 21 are specific to this provider; the Handler must compare against
	 * these constants.
	 */
	public static final int OK_ALL = 20;
	public static final int OK_GETREFER = 21;
 
	public static final int FAILED_SERVER_REFUSED = -1;
	public static final int FAILED_CANNOT_CONNECT_SERVER = -2;
	
	public getSFReferProvider(BaseActivity content, Handler handler,
			int requestCode) {
		super(content, handler, requestCode);
	}
	
	public getSFReferProvider(BaseActivity content, Handler handler) {
		// Callers that need no specific request code get 100.
		super(content, handler, 100);
	}
	
	//获取SF参照列表
	public void getSFRefer(String orgId,String type){
		WARequestVO reqVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getSFReferList");
		actionVO.addPar("orgid", orgId);
		actionVO.addPar("type", type);
		// Paging is turned off, so the condition, startline and count fields are sent as empty
		// strings.
		actionVO.addPar("ispaging", "N");
		actionVO.addPar("condition", "");
		actionVO.addPar("startline", "");
		actionVO.addPar("count", "");
		reqVO.addWAActionVO("WA00054", actionVO);
		
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, reqVO);
	}
	
	//获取SP参照列表
	public void getSPRefer(String orgId,String type){
		WARequestVO reqVO = new WARequestVO(this);
		// Identical to getSFRefer apart from the action name "getSPReferList".
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getSPReferList");
		actionVO.addPar("orgid", orgId);
		actionVO.addPar("type", type);
		actionVO.addPar("ispaging", "N");
		actionVO.addPar("condition", "");
		actionVO.addPar("startline", "");
		actionVO.addPar("count", "");
		reqVO.addWAActionVO("WA00054", actionVO);
		
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, reqVO);
	}
	
	
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO(
				"WA00054").actionList;

		boolean isAllSuccess = true;
		Iterator<WAReqActionVO> iterator = listAction.iterator();

		while (iterator.hasNext()) {
			WAReqActionVO action = iterator.next();
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();

			if (resVO.flag == 0) {// 处理数据
				try {

					// Both action types are parsed the same way and posted with the same
					// OK_GETREFER code, so the message alone does not tell the Handler whether it
					// holds SF or SP references.
					if (actionType.equals("getSFReferList") || actionType.equals("getSPReferList")) {
						// Both SF and SP replies are read from the "sfreferlist" map's "refer"
						// list. If "sfreferlist" is absent, the result is a NullPointerException,
						// which the catch below reports.
						List<?> unitList = (List<?>) ((Map<?, ?>) ((Map<?, ?>) resVO.responseList.get(0).returnValue.get(0)).get("sfreferlist")).get("refer");
						ArrayList<ReferVO> refers = ReferVO.decode(unitList);
						Object obj = handler.obtainMessage(OK_GETREFER,refers);
						handler.sendMessage((Message) obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse failure reports a generic localized error and suppresses OK_ALL.
					isAllSuccess = false;

					Object obj = handler.obtainMessage(FAILED_SERVER_REFUSED,
							context.getString(R.string.return_data_error));
					handler.sendMessage((Message) obj);
				}
			} else { // 返回错误信息
				isAllSuccess = false;
				// The server's description is preferred; otherwise the action name is prefixed to
				// the localized "no data" text.
				String errorDesc = resVO.desc != null ? resVO.desc
						: (actionType + context.getString(R.string.noDataReturn));
				Object obj = handler.obtainMessage(FAILED_SERVER_REFUSED,
						errorDesc);
				handler.sendMessage((Message) obj);
			}
		}

		// 以上数据处理都成功
		if (isAllSuccess) {
			handler.sendEmptyMessage(OK_ALL);
		}
	}

	@Override
	public void onRequestFailed(int ErrorCode) {
		// The connection error code is carried in arg1; arg2 is always 0.
		Object obj = handler.obtainMessage(FAILED_CANNOT_CONNECT_SERVER, ErrorCode,
				0);
		handler.sendMessage((Message) obj);
	}

}
