/*
 * Asks the server to generate a sales forecast and reports the outcome to the caller's Handler.
 * generateForecast packs organization, time, business, category, the condition list and a
 * "generate" parameter group into one "generateForecast" action and sends it. When the reply
 * arrives, onRequested checks each returned action: a good reply posts the decoded ForecastVO
 * list, and a refused or unparsable one posts an error text. OK_ALL is posted only if no action
 * failed. A transport failure goes to onRequestFailed instead.
 */
package wa.android.crm.forecast.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.forecast.data.ConditionVO;
import wa.android.crm.forecast.data.ForecastVO;
import wa.android.crm.forecast.data.GenerateVO;
import wa.android.yonyoucrm.R;

/**
 * 
 * 生成销售预测Provider
 *
 */
public class generateForecastProvider extends WAVORequester{
	/**
	 * Message "what" codes the Handler must switch on; these success values (10, 11) differ from
	 * the 0/1/2 used by saleForecastQueryProvider.
	 */
	public static final int OK_ALL = 10;
	public static final int OK_GENERATEFORCAST = 11;
 
	/**
	 * The negative failure codes are the same in every provider here, so they never collide with
	 * the positive success codes.
	 */
	public static final int FAILED_SERVER_REFUSED = -1;
	public static final int FAILED_CANNOT_CONNECT_SERVER = -2;
	
	public generateForecastProvider(BaseActivity content, Handler handler,
			int requestCode) {
		super(content, handler, requestCode);
	}
	
	public generateForecastProvider(BaseActivity content, Handler handler) {
		// Callers that need no specific request code get 100.
		super(content, handler, 100);
	}
	
	//生成销售预测
	public void generateForecast(String orgId,String time,String businessId,String category,List<ConditionVO> condition,GenerateVO generate){
		WARequestVO reqVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("generateForecast");
		actionVO.addPar("orgid", orgId);
		actionVO.addPar("time", time);
		actionVO.addPar("businessid", businessId);
		actionVO.addPar("category", category);
		// The condition list travels as a "conditionlist" parameter, and the generate settings as
		// a nested group named "generate".
		actionVO.addPar(ConditionVO.getParamsList("conditionlist", condition));
		actionVO.addPar(WAParameterExt.newWAParameterGroup("generate", GenerateVO.getParamsList(generate)));
		
		// "WA00054" must match the component key that onRequested reads back from the reply.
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

					if (actionType.equals("generateForecast")) {
						// Path: first response struct, first return value map, its "forecastList"
						// map, then its "forecast" list. A missing "forecastList" throws
						// NullPointerException, which the catch below reports as a data error.
						List<?> unitList = (List<?>) ((Map<?, ?>) ((Map<?, ?>) resVO.responseList.get(0).returnValue.get(0)).get("forecastList")).get("forecast");
						ArrayList<ForecastVO> forecastList = ForecastVO.decode(unitList);
						Object obj = handler.obtainMessage(OK_GENERATEFORCAST,forecastList);
						handler.sendMessage((Message) obj);
					}
				} catch (Exception e) {
					// Any parse failure reports a generic localized error rather than the server's
					// description, and blocks OK_ALL.
					e.printStackTrace();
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
			// Sent after the per-action messages, so the Handler sees the data before OK_ALL.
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
