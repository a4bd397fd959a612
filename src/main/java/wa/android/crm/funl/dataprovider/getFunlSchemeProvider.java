/*
 * Fetches the saved query schemes for the sales funnel screen and passes them to a Handler.
 * getSFRefer builds one "getQueryScheme" action with objecttype "SalesFunnel". It also adds a
 * "funinfo" group holding a single record of orgid, funcode, bnstype and winid, and sends the
 * action under component "WA00054". onRequested loads the reply's "schemelist" map into a
 * SchemeList and posts it as OK_SCHEME. Refusals and parse errors post FAILED_SERVER_REFUSED, with
 * OK_ALL only when nothing failed. Transport failures post FAILED_CANNOT_CONNECT_SERVER with the
 * code in arg1.
 */
package wa.android.crm.funl.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.SchemeList;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;

/**
 * 
 * 销售漏斗方案查询provider
 *
 */
public class getFunlSchemeProvider extends WAVORequester{
	/**
	 * OK_ALL is 0 here, the same value saleForecastQueryProvider uses, so a Handler must know
	 * which provider sent it.
	 */
	public static final int OK_ALL = 0;
	public static final int OK_SCHEME = 1;
 
	public static final int FAILED_SERVER_REFUSED = -1;
	public static final int FAILED_CANNOT_CONNECT_SERVER = -2;
	
	public getFunlSchemeProvider(BaseActivity content, Handler handler,
			int requestCode) {
		super(content, handler, requestCode);
	}
	
	public getFunlSchemeProvider(BaseActivity content, Handler handler) {
		// Callers that need no specific request code get 100.
		super(content, handler, 100);
	}

	//获取销售漏斗查询方案
	public void getSFRefer(FunInfoVO funInfo){
		
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getQueryScheme");
		WAParValueVO paramVO = new WAParValueVO();
		// A null getter result is replaced by an empty string, so every field is always present in
		// the request. funInfo itself must not be null.
		paramVO.addField("orgid",  funInfo.getOrgid() == null?"":funInfo.getOrgid());
		paramVO.addField("funcode", funInfo.getFuncode()==null?"": funInfo.getFuncode());
		paramVO.addField("bnstype",funInfo.getBnstype()==null?"":funInfo.getBnstype());
		paramVO.addField("winid", funInfo.getWinid()==null?"":funInfo.getWinid());
		// The object type is fixed to "SalesFunnel", so this method only returns funnel schemes.
		actionVO.addPar("objecttype","SalesFunnel");
		
		// The single field record is wrapped in a one-item list, because the "funinfo" group is
		// built from a WAParValueList.
		WAParValueList paramListVO = new WAParValueList();
		paramListVO.addItem(paramVO);
		WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup("funinfo", paramListVO);
		
		actionVO.addPar(waParameterExt);
		
		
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

					 if(actionType.equals("getQueryScheme")){ //获取查询方案
						WAResStructVO structVO = resVO.responseList.get(0);
						// The raw Map cast assumes the first return value is a map; a different
						// type throws ClassCastException, which the catch below reports.
						Map<String, Map> data = (Map<String, Map>) structVO.returnValue.get(0);
						SchemeList shclist = new SchemeList();
						Map dataM =  (Map)data.get("schemelist");
						// SchemeList is filled from the raw "schemelist" map. Its contents are not
						// checked here, so a missing key reaches setAttributes as null.
						shclist.setAttributes(dataM);
						Object obj = handler.obtainMessage(OK_SCHEME,shclist);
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
