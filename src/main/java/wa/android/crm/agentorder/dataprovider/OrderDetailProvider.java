/*
 * Loads, refines and deletes a sales order through component WA00054. getOrderDetail bundles two
 * actions into one request: the order detail and its available action list. getOrderDetailDetail
 * fetches a detail with optional key/value parameters, and DelOrder removes an order together with
 * its GPS location. onRequested walks every action in the reply, collects a ShowFormDataVO and an
 * ActionListVO, and sends a separate message for each failed action and for a successful delete.
 * It ends with one ACTION_OK holding whatever data parsed, while onRequestFailed reports a
 * transport failure with a negated code.
 */
package wa.android.crm.agentorder.dataprovider;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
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
import wa.android.crm.agentorder.data.ActionListVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.crm.commonform.data.ShowFormDataVO;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.salesorder.R;

public class OrderDetailProvider extends WAVORequester {
	private final String COMPONENT_ID = "WA00054";
	private final String ACTION_TYPE = "getOrderDetail";
	private final String ACTION_TYPE2 = "getOrderDetailDetail";
	private final String ACTION_TYPE3 = "delOrder";
	private final String TAG = "OrderDetailProvider";
	/**
	 * Handler message codes: ACTION_OK (0) and DEL_OK (3) report success, and the others report
	 * failure.
	 */
	public static final int PART_ACTION_FAILED = 9;
	public static final int FLAG_PART_ACTION_FAILED = 10;
	public static final int DEL_OK = 3;
	public static final int ACTION_OK = 0;

	public OrderDetailProvider(BaseActivity context, Handler handler,
			int handlerWhat) {
		super(context, handler, handlerWhat);
	}

	public void getOrderDetail(String orderid, String orgid, String maxrows) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(ACTION_TYPE);
		actionVO.addPar("id", orderid);
		actionVO.addPar("orgid", orgid);
		actionVO.addPar("maxrows", maxrows);
		waRequestVO.addWAActionVO(COMPONENT_ID, actionVO);
		
		// This second action goes in the same request, so the order and its action list arrive in
		// one reply.
		WAReqActionVO actionVO2 = WAReqActionVO.createCommonActionVO("getOrderActionList");
		actionVO2.addPar("orgid", orgid);
		actionVO2.addPar("id", orderid);
				
		waRequestVO.addWAActionVO(COMPONENT_ID, actionVO2);
		
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}
	public void getOrderDetailDetail(String recordid, String orgid, ArrayList<ParamItem> pl) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(ACTION_TYPE2);
		actionVO.addPar("id", recordid);
		actionVO.addPar("orgid", orgid);
		
		// The paramlist group is added only for a non-null, non-empty list. Each ParamItem becomes
		// one row, with itemkey taken from its id and itemvalue from its value.
		if(null != pl && pl.isEmpty() == false){
			WAParValueList assistantList = new WAParValueList();
			for(ParamItem param : pl){
				WAParValueVO pandv = new WAParValueVO();
				pandv.addField("itemkey", param.getId());
				pandv.addField("itemvalue", param.getValue());
				assistantList.addItem(pandv);
			}
			actionVO.addPar(WAParameterExt.newWAParameterGroup("paramlist",
					assistantList));
		}
		
		waRequestVO.addWAActionVO(COMPONENT_ID, actionVO);
		
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	public void DelOrder(String orgid,String clientid,String objid,GpsInfoVO gps) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(ACTION_TYPE3);
		actionVO.addPar("orgid", orgid);
		actionVO.addPar("clientid", clientid);
		actionVO.addPar("id", objid);
		// gps must be non-null; its params are added under the name gpslocation.
		actionVO.addPar(gps.getParams("gpslocation"));
		waRequestVO.addWAActionVO(COMPONENT_ID, actionVO);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO(COMPONENT_ID)
				.actionList;
		Map dataMap = new HashMap();
		Map excpMap = new HashMap();
		ShowFormDataVO rra = null;
		ActionListVO avo = null;
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if(resVO.flag==0){
				// Both detail actions share one parser and fill the same rra, so if both are
				// present, the later one in the list wins.
				if (ACTION_TYPE.equals(actionType)||
						ACTION_TYPE2.equals(actionType)) {
					try {
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map) structVO.returnValue
								.get(0);

						rra = new ShowFormDataVO();
						
						Map dataM = data.get("objectdetail");
						rra.setAttributes(dataM);
					} catch (Exception e) {
						partExceptionvo.getMessageList().add(actionType + " ");
						Log.i(TAG, " ");
						e.printStackTrace();
					}
				}else if("getOrderActionList".equals(actionType)){
					try {
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map) structVO.returnValue
								.get(0);
						Map map = data.get("actionlist");//getOrderActionList
						avo = new ActionListVO();
						// The action type is written into the map before parsing, so ActionListVO
						// receives it along with the actions.
						map.put("type", actionType);
						avo.setAttributes(map);
					} catch (Exception e) {
						partExceptionvo.getMessageList().add(actionType + " ");
						Log.i(TAG, " ");
						e.printStackTrace();
					}					
				}else if("delOrder".equals(actionType)){
					// Sends the DEL_OK code at once. Since nothing is added to dataMap, a
					// delete-only reply sends no ACTION_OK.
					handler.sendEmptyMessage(3);
				}
			}else{
				excpMap.clear();
				String errorDesc = actionType
						+ context.getResources()
								.getString(R.string.noDataReturn);
				try {
					errorDesc = resVO.desc;

				} catch (Exception e) {
				}
				// flagpartExceptionvo accumulates across the loop, so each failing action sends
				// its own FLAG_PART_ACTION_FAILED message. A second failure's message lists both
				// descriptions.
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
				if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
					excpMap.put("flagexception", flagpartExceptionvo);
					handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, excpMap));
				} else if (partExceptionvo.getMessageList().size() != 0) {
					excpMap.put("exception", partExceptionvo);
					handler.sendMessage(makeMessage(PART_ACTION_FAILED, excpMap));
				}
			}
		}
		if (rra != null) {

			dataMap.put("showformdata", rra);
		}
		if (avo != null) {

			dataMap.put("avo", avo);
		}
		// Partial success still reports data. If the detail parses but the action list fails, the
		// handler gets FLAG_PART_ACTION_FAILED first and then ACTION_OK with only showformdata.
		if (dataMap.size() != 0) {
			handler.sendMessage(makeMessage(ACTION_OK, dataMap));
		}
	}
	
	@Override
	public void onRequestFailed(int messageID) {
		// Uses -10 as the code and puts the failed request's messageID in arg1.
		Message msg = makeMessage(-FLAG_PART_ACTION_FAILED, null);
		msg.arg1 = messageID;

		handler.sendMessage(msg);
	}

}
