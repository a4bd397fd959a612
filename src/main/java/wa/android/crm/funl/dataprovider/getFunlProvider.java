/*
 * Loads sales funnel data either by a saved scheme or by explicit conditions, and delivers it to a
 * Handler. getDataSheme sends querytype "1" with a queryid and leaves the condition fields empty.
 * getDataCondition sends querytype "2" with an empty queryid and fills in business, time range and
 * user. Both send the same "sFunlQuery" action under "WA00054", with funinfo parameters.
 * onRequested decodes the "funlquerylist" reply into funnel and parameter-item lists and posts
 * them together as OK_FUNL. Refusals and parse errors post FAILED_SERVER_REFUSED, and transport
 * failures post FAILED_CANNOT_CONNECT_SERVER.
 */
package wa.android.crm.funl.dataprovider;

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
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.funl.data.FunlVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;

/**
 * 
 * 销售漏斗查询provider
 *
 */
public class getFunlProvider extends WAVORequester{
	/**
	 * Success codes 10 and 11 match generateForecastProvider's values, so a Handler shared by both
	 * could not tell their messages apart.
	 */
	public static final int OK_ALL = 10;
	public static final int OK_FUNL = 11;
 
	public static final int FAILED_SERVER_REFUSED = -1;
	public static final int FAILED_CANNOT_CONNECT_SERVER = -2;
	
	public getFunlProvider(BaseActivity content, Handler handler,
			int requestCode) {
		super(content, handler, requestCode);
	}
	
	public getFunlProvider(BaseActivity content, Handler handler) {
		// Callers that need no specific request code get 100.
		super(content, handler, 100);
	}

	//根据方案获取数据
	public void getDataSheme(String orgId,String queryid,FunInfoVO funinfo){
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("sFunlQuery");
		actionVO.addPar("orgid", orgId);
		// Querytype "1" selects lookup by saved scheme; only orgid, queryid and funinfo carry
		// values.
		actionVO.addPar("querytype", "1");
		actionVO.addPar("queryid",queryid );
		actionVO.addPar("businessid", "");
		actionVO.addPar("bgtime","");
		actionVO.addPar("edtime", "");
		actionVO.addPar("userid", "");
		// funinfo must be non-null, because getParams is called on it before the request is built.
		actionVO.addPar(funinfo.getParams("funinfo"));
		waRequestVO.addWAActionVO("WA00054", actionVO);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
				
	}
	
	//根据查询条件获取数据
	public void getDataCondition(String orgId,String businessid,String bgtime,String edtime,String userid,FunInfoVO funinfo){
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("sFunlQuery");
		actionVO.addPar("orgid", orgId);
		// Querytype "2" selects lookup by explicit conditions; queryid is sent empty.
		actionVO.addPar("querytype", "2");
		actionVO.addPar("queryid","" );
		actionVO.addPar("businessid",businessid);
		actionVO.addPar("bgtime",bgtime);
		actionVO.addPar("edtime", edtime);
		actionVO.addPar("userid", userid);
		actionVO.addPar(funinfo.getParams("funinfo"));
		waRequestVO.addWAActionVO("WA00054", actionVO);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
				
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

					 if(actionType.equals("sFunlQuery")){ //获取漏斗数据
						WAResStructVO structVO = resVO.responseList.get(0);
						// The raw-typed casts assume the first return value is a map whose
						// "funlquerylist" entry is itself a map. Any other shape throws and is
						// reported by the catch below.
						Map<String, Map> data = (Map<String, Map>) structVO.returnValue.get(0);
						Map map = data.get("funlquerylist");
						// ParamItem and FunlVO lists are decoded from sibling keys "paramitem" and
						// "funl" in the same map.
						ArrayList<ParamItem> paramlist = ParamItem.decode((List<?>) map.get("paramitem"));
						ArrayList<FunlVO> funls = FunlVO.decode((List<?>)map.get("funl"));
						// The Handler receives an Object array: index 0 is ArrayList<FunlVO> and
						// index 1 is ArrayList<ParamItem>. Swapping the order would break
						// receivers that cast by position.
						Object [] re={funls,paramlist};
						Object obj = handler.obtainMessage(OK_FUNL,re);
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
