/*
 * Queries sales forecast results and, optionally, currency symbols in a single round trip, then
 * reports each part to a Handler. When isSymbol is true, getForecast adds a "getSPCurrencySymbol"
 * action before the "saleForecastQuery" action, and both go under component "WA00054". onRequested
 * handles the reply's actions in list order and posts OK_SYMBOL with CurrencyVO objects and
 * OK_SALEFORCAST with ForecastVO objects. A null forecast list, a refusal or a parse error posts
 * FAILED_SERVER_REFUSED. OK_ALL is posted only when the loop finishes without a failure.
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
import wa.android.crm.forecast.data.ConditionVO;
import wa.android.crm.forecast.data.CurrencyVO;
import wa.android.crm.forecast.data.ForecastVO;
import wa.android.yonyoucrm.R;

/**
 * 
 * 销售预测查询Provider
 *
 */
public class saleForecastQueryProvider extends WAVORequester {
	/**
	 * The what codes 0, 1 and 2 overlap with getFunlSchemeProvider's 0 and 1, so each Handler must
	 * know which provider it serves.
	 */
	public static final int OK_ALL = 0;
	public static final int OK_SALEFORCAST = 1;
	public static final int OK_SYMBOL = 2;
 
	public static final int FAILED_SERVER_REFUSED = -1;
	public static final int FAILED_CANNOT_CONNECT_SERVER = -2;
	
	public saleForecastQueryProvider(BaseActivity content, Handler handler,
			int requestCode) {
		super(content, handler, requestCode);
	}
	
	public saleForecastQueryProvider(BaseActivity content, Handler handler) {
		super(content, handler, 100);
	}
	
	//获取查询结果
	public void getForecast(String orgId,String time,String businessId,String category,List<ConditionVO> condition,boolean isSymbol,String rate){
		WARequestVO reqVO = new WARequestVO(this);
		
		//服务端获取货币符号
		if(isSymbol){
			// Currency symbol types "1" and "2" are always requested together, as a single
			// list-valued "type" parameter.
			ArrayList<String> typeList = new ArrayList<String>();
			typeList.add("1");
			typeList.add("2");
			WAReqActionVO actionVO1= WAReqActionVO.createCommonActionVO("getSPCurrencySymbol");
			actionVO1.addPar("orgid", orgId);
			actionVO1.addPar("type", typeList);
			
			// Added to the request before the query action, so it is only sent when isSymbol is
			// true.
			reqVO.addWAActionVO("WA00054", actionVO1);
		}
		
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("saleForecastQuery");
		actionVO.addPar("orgid", orgId);
		actionVO.addPar("time", time);
		actionVO.addPar("businessid", businessId);
		actionVO.addPar("category", category);
		// The success rate is sent as a string in "successrate", beside the same condition list
		// format the generate provider uses.
		actionVO.addPar("successrate", rate);
		actionVO.addPar(ConditionVO.getParamsList("conditionlist", condition));
		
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
					
					if (actionType.equals("getSPCurrencySymbol")) {// 获取货币符号
						List<?> unitList =	(List<?>) ((Map<?, ?>) 
								((Map<?, ?>) resVO.responseList.get(0).returnValue.get(0)).get("currencylist")).get("Currency");
						List<CurrencyVO> symbols = CurrencyVO.decode(unitList);
						Object obj = handler.obtainMessage(OK_SYMBOL,symbols);
						handler.sendMessage((Message) obj);
					}else if (actionType.equals("saleForecastQuery")) {
						List<?> unitList =	(List<?>) 
								((Map<?, ?>) ((Map<?, ?>) resVO.responseList.get(0).returnValue.get(0)).get("forecastList")).get("forecast");
						
						// A null "forecast" list is treated as an empty result, not a parse error.
						if(unitList!=null){
							ArrayList<ForecastVO> salesForcast = ForecastVO.decode(unitList);
							Object obj = handler.obtainMessage(OK_SALEFORCAST,salesForcast);
							handler.sendMessage((Message) obj);
						}else{
							// Posts the fixed text "查询结果为空" ("query result is empty") instead of a
							// localized resource.
							Object obj = handler.obtainMessage(FAILED_SERVER_REFUSED,"查询结果为空");
							handler.sendMessage((Message) obj);
							// Returning here skips any remaining actions and OK_ALL, even though
							// isAllSuccess is still true.
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Parse failures report a generic localized error and suppress OK_ALL, but the
					// loop continues with the next action.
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
