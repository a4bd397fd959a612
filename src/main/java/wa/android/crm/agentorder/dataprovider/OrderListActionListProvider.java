/*
 * Requests the list of actions available on the sales-order list screen. getObjectListActionList
 * sends one getOrderListActionList action under WA00054. It carries the fixed type SalesOrder and
 * a funinfo group built from the FunInfoVO given to the constructor. onRequested parses the
 * boactionlist map into an ActionListVO and sends ACTION_OK, followed by a failure message when
 * errors were also recorded. With no parsed list, it sends only the failure message.
 */
package wa.android.crm.agentorder.dataprovider;

import android.os.Handler;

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
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.dataprovider.WAVORequester;

public class OrderListActionListProvider extends WAVORequester {
	private static final String componentId = "WA00054",ACTION_TYPE ="getOrderListActionList";
	public  final static int PART_ACTION_FAILED = 9;
	public  final static int FLAG_PART_ACTION_FAILED = 10;
	public  final static int ACTION_OK = 20;
	/**
	 * Must be non-null before getObjectListActionList runs, because each of its fields is read
	 * there.
	 */
	private FunInfoVO mFunInfo;
    
	public OrderListActionListProvider(BaseActivity context, Handler handler,FunInfoVO funinfo) {
		super(context, handler, 100);
		this.mFunInfo = funinfo;
		}

	public void getObjectListActionList() {
		
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(ACTION_TYPE);
		actionVO.addPar("type", "SalesOrder");//固定值
		
		WAParValueVO paramVO = new WAParValueVO();
		// Null fields are sent as empty strings, so all four keys are always present in the single
		// funinfo row.
		paramVO.addField("orgid", mFunInfo.getOrgid()==null?"":mFunInfo.getOrgid());
		paramVO.addField("funcode", mFunInfo.getFuncode()==null?"":mFunInfo.getFuncode());
		paramVO.addField("bnstype", mFunInfo.getBnstype()==null?"":mFunInfo.getBnstype());
		paramVO.addField("winid", mFunInfo.getWinid()==null?"":mFunInfo.getWinid());
		WAParValueList paramListVO = new WAParValueList();
		paramListVO.addItem(paramVO);
		WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup("funinfo",paramListVO);
		actionVO.addPar(waParameterExt);
		
		waRequestVO.addWAActionVO(componentId, actionVO);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);

	}
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO(componentId)
				.actionList;
		Map<String, Object> dataMap = new HashMap<String, Object>();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		ActionListVO actionList = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// Any successful action is parsed, whatever its type.
			if (resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map<String, Map> data = (Map<String, Map>) structVO.returnValue
							.get(0);
					
					// The list is created before parsing, so if setAttributes throws, it is still
					// non-null. The handler then gets ACTION_OK followed by PART_ACTION_FAILED.
					actionList = new ActionListVO();
					Map dataM = data.get("boactionlist");
					actionList.setAttributes(dataM);
					
				} catch (Exception e) {
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
				}
			} else {
				// A flag of -1 is not recorded at all, so a reply whose only action has flag -1
				// sends no message.
				if (-1 != resVO.flag) {
					String errorDesc;
					if (null != resVO.desc) {
						errorDesc = resVO.desc;
					} else {
						// Fallback when the server gives no description: the action type followed
						// by a no-data notice.
						errorDesc = actionType + "无返回数据";
					}
					flagpartExceptionvo.getFlagmessageList().add(
							errorDesc);
				}
			}
		}

		if (actionList != null) {
			dataMap.put("actionList", actionList);
			handler.sendMessage(makeMessage(ACTION_OK, dataMap));
			// A flag failure is reported in preference to a parse failure. Both messages carry the
			// same dataMap object, so the map in the ACTION_OK message also gains the exception
			// key put here.
			if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
				dataMap.put("flagexception", flagpartExceptionvo);
				handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED,
						dataMap));
			} else if (partExceptionvo.getMessageList().size() != 0) {
				dataMap.put("exception", partExceptionvo);
				handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
			}
		} else {
			if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
				dataMap.put("flagexception", flagpartExceptionvo);
				handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED,
						dataMap));
			} else if (partExceptionvo.getMessageList().size() != 0) {
				dataMap.put("exception", partExceptionvo);
				handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
			}
		}
	}
}
