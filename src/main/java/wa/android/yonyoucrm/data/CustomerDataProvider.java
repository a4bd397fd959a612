/*
 * Fetches a page of customers for selection from the WA servlet and hands the parsed list to the
 * Handler. getCustomerData sends one getReferCustomerList action under component WA00054.
 * onRequested reads the refercustomerlist group and converts each entry to a CustomerVO. It then
 * sends message 1 with the list, or -1 with or without an error text on failure.
 */
package wa.android.yonyoucrm.data;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;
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
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.vo.CustomerVO;
import wa.android.libs.commonform.data.GpsInfoVO;

/**
 * CRM选择客户data数据
 */
public class CustomerDataProvider extends WAVORequester {

	/**
	 * Both constructors create this; it is used to parse each customer in a response.
	 */
	private Gson gson;
	
	
	public CustomerDataProvider(BaseActivity context, Handler handler,
			int msgid) {
		super(context, handler, msgid);
		gson = new Gson();
	}

	public CustomerDataProvider(BaseActivity context, Handler handler){
		super(context,handler,100);
		this.context = context;
		this.handler = handler;
		gson = new Gson();
	}
	
	/**
	 * Paging and filter values are sent as strings, unchanged; funInfoVO must not be null because
	 * getParams is called on it without a check.
	 */
	public void getCustomerData(FunInfoVO funInfoVO,String condition,String startline,String count,String listtype,List<GpsInfoVO> gpsinfo,String roundSize ){
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getReferCustomerList");
		actionVO.addPar("condition", condition);
		actionVO.addPar("startline", startline);
		actionVO.addPar("count", count);
		actionVO.addPar("listtype", listtype);
		// Only the first GPS entry is sent; a null or empty list sends none.
		if (gpsinfo != null&&gpsinfo.size()>0) {
			actionVO.addPar(gpsinfo.get(0).getParams("gpsinfo"));
		}
		actionVO.addPar("roundsize", roundSize);
		WAParameterExt listFuninfo = funInfoVO.getParams("funinfo");
		if (listFuninfo != null)
			actionVO.addPar(listFuninfo);
		waRequestVO.addWAActionVO("WA00054", actionVO);
		request(CommonServers.getServerAddress(context)+CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}
	
	
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00054").actionList;
		// actionList is iterated without a null check, so a reply lacking this component throws
		// here.
		for(WAReqActionVO action:listAction){
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if(resVO!=null && resVO.flag==0){
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map<String,Map> retrunlist = (Map<String,Map>)structVO.returnValue.get(0);
					Map<String,List> customermap = retrunlist.get("refercustomerlist");
					List<HashMap> customerlist = customermap.get("customer");
					ArrayList<CustomerVO> customerdetails = new ArrayList<CustomerVO>();
					// Each customer arrives as an untyped map; writing it back to JSON and parsing
					// that into CustomerVO lets Gson fill the typed fields by key. An empty
					// customer list still sends message 1 with an empty list.
					for(HashMap map:customerlist){
				    	String customerjson = gson.toJson(map);  
						CustomerVO customerVO = gson.fromJson(customerjson, CustomerVO.class);
						customerdetails.add(customerVO);
					}
					
					Message msg = Message.obtain();
					msg.what =1;
					msg.obj = customerdetails;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// A parse or cast failure sends -1 with no obj, unlike the server-failure
					// branch below, which sets an error text.
					Message msg = Message.obtain();
					msg.what =-1;
					handler.sendMessage(msg);
				}
			}else{
				String errorDesc;
				// resVO is null here when the server returned no response for this action.
				if(resVO!=null){
					errorDesc = resVO.desc;
				}else{
					errorDesc = actionType+context.getString(R.string.noDataReturn);
				}
				Message msg = Message.obtain();
				msg.what =-1;
				msg.obj = errorDesc;
				handler.sendMessage(msg);
			}
		}	
	
	}

}
