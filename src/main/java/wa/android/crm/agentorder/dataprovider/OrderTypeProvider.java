/*
 * Fetches the business types available for orders in one organization. getOrderType sends a single
 * getOrderType action under WA00054. onRequested turns each map under
 * orderbnstypelist/orderbnstype into an OrderBnsTypeVO. Failures are reported to the handler as
 * soon as they are met, while the parsed list is sent once after the loop under the key
 * invCntItemList.
 */
package wa.android.crm.agentorder.dataprovider;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.agentorder.data.OrderBnsTypeVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.salesorder.R;

public class OrderTypeProvider extends WAVORequester {
	private final String GETORDERTYPE = "getOrderType";
	private final String componentId = "WA00054";
	/**
	 * Static, so it is reachable as OrderTypeProvider.ACTION_OK; the failure codes need an
	 * instance.
	 */
	public static final int ACTION_OK = 300;
	public final int PART_ACTION_FAILED = 9;
	public final int FLAG_PART_ACTION_FAILED = 10;
	
	public OrderTypeProvider(BaseActivity context, Handler handler, int handlerWhat) {
		super(context, handler, handlerWhat);
		
	}
	public OrderTypeProvider(BaseActivity context, Handler handler) {
		// Uses 100 as the handler message code.
		super(context, handler,100);
		
	}
    public void getOrderType(String orgid) {
    	WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(GETORDERTYPE);
		actionVO.addPar("orgid", orgid);
		
		waRequestVO.addWAActionVO(componentId, actionVO);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}
    
    @Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO(componentId)
				.actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		List<OrderBnsTypeVO> orderBnsTypeList = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO.flag == 0) {
				if (GETORDERTYPE.equals(actionType)) {
					try {
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String,Map<String,Object>> data = (Map<String,Map<String,Object>>) structVO.returnValue
							.get(0);
						orderBnsTypeList = new ArrayList<OrderBnsTypeVO>();
						// If orderbnstype is missing or not a list, an exception follows and the
						// catch below runs. An empty list gives ACTION_OK with no entries.
						List<Map<String,String>> maplist = (List<Map<String,String>>)data.get("orderbnstypelist").get("orderbnstype");
						for(Map<String,String> map : maplist){
							OrderBnsTypeVO itemVO = new OrderBnsTypeVO();
							itemVO.setAttributes(map);
							orderBnsTypeList.add(itemVO);
						}
					} catch (Exception e) {
						partExceptionvo.getMessageList().add(actionType + " ");
						e.printStackTrace();
						// Resetting to null keeps a half-filled list from being sent as ACTION_OK
						// after the failure message.
						orderBnsTypeList = null;
						dataMap.put("exception", partExceptionvo);
						handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
					}
				}
			} else {
				String errorDesc = actionType
						+ context.getResources()
								.getString(R.string.noDataReturn);
				try {
					errorDesc = resVO.desc;

				} catch (Exception e) {
				}
				// Each failing action sends FLAG_PART_ACTION_FAILED straight away, with the
				// descriptions gathered so far.
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
				if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
					dataMap.put("flagexception", flagpartExceptionvo);
					handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
				} else if (partExceptionvo.getMessageList().size() != 0) {
					dataMap.put("exception", partExceptionvo);
					handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
				}
			  }
		}
		// dataMap is shared with any failure message sent above, so the ACTION_OK map can also
		// hold an exception key.
		if (orderBnsTypeList != null) {
			dataMap.put("invCntItemList", orderBnsTypeList);
			handler.sendMessage(makeMessage(ACTION_OK, dataMap));
		}
	}
}
