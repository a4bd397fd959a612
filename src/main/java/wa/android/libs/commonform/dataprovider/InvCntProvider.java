/*
 * Requests the stock count of one inventory item for an organisation and date, and posts the
 * parsed result to the caller's Handler. getInvCnt builds a single getInvCount action under
 * component WA00054, stores the item id in the invid field, and sends the request quietly through
 * the context. onRequested later reads that component's actions, and every message it posts
 * carries the stored id under "invcnt". A second getInvCnt call overwrites invid, so a reply
 * handled after it reports the newer id.
 */
package wa.android.libs.commonform.dataprovider;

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
import wa.android.libs.commonform.R;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.agentorder.data.InvCntItemList;

public class InvCntProvider extends WAVORequester {
	/** 动作成功 */
	public final int ACTION_OK = 100;
	public final int PART_ACTION_FAILED = -200;

	public final int FLAG_PART_ACTION_FAILED = -201;

 
	private final String GETINVCNT = "getInvCount";

	// 控件ID
	private final String componentId = "WA00054";
	private String invid;
 

	public InvCntProvider(BaseActivity content, Handler handler) {
		// Passes 100 as the third WAVORequester argument; the next constructor lets the caller
		// choose that value.
		super(content, handler, 100);
	}

	public InvCntProvider(BaseActivity content, Handler handler, int msg) {
		super(content, handler, msg);
	}
 
	/**
	 * 查询存量
	 */
	public void getInvCnt(String orgid, String invid, String time) {
		
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO(GETINVCNT);
		// 添加入参 参数
		actionVO.addPar("orgid", orgid);
		// The server takes a list of item ids, but this call always sends a list holding exactly
		// the one id given.
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add(invid);
		this.invid=invid;
		actionVO.addPar("invidlist", arrayList);
		actionVO.addPar("qrydate", time);
		waRequestVO.addWAActionVO(componentId, actionVO);

		context.requestInSilence(
				CommonServers.getServerAddress(context)
						+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

 
	@Override
	public void onRequested(WARequestVO respVO) {
		List<WAReqActionVO> listAction = respVO.getReqComponentVO(componentId).actionList;

		Map dataMap = new HashMap();
		// 部分失败
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		InvCntItemList invCntItemList = null;
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// Only a zero flag counts as success; any other flag is collected below as a process
			// error.
			if (resVO.flag == 0) {
				if (GETINVCNT.equals(actionType)) {
					try {
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map) structVO.returnValue.get(0);
						// The list object is created before the data check, so a null or empty
						// first return value still yields an empty list and an ACTION_OK message.
						invCntItemList = new InvCntItemList();
						if (data != null && data.size() != 0) {
							Map dataM = (Map) data.get("invcntlist");
							invCntItemList.setAttribute(dataM);
						}
						 
					} catch (Exception e) {
						// A parse failure records the action type, and the loop continues with the
						// next action.
						partExceptionvo.getMessageList().add(actionType + " ");
						e.printStackTrace();
					}

				} 
			} else {
				String errorDesc = actionType
						+ context.getResources()
								.getString(R.string.noDataReturn);

				try {
					// The server's desc replaces the fallback text built above; the fallback
					// remains only if this access throws.
					errorDesc = resVO.desc;
				} catch (Exception e) {
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		// Results are ranked: a parsed list wins over process errors, and process errors win over
		// parse errors. If none of the three is present, no message is posted.
		if (invCntItemList != null ) {
			dataMap.put("invCntItemList", invCntItemList);
			dataMap.put("invcnt", invid);
			handler.sendMessage(makeMessage(ACTION_OK, dataMap));
		} else {
			if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
				dataMap.put("flagexception", flagpartExceptionvo);
				dataMap.put("invcnt", invid);
				handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED,
						dataMap));
			} else {
				// 如果没有成功的请求，则视为失败， 组件里的获取数据方法也可能出错
				if (partExceptionvo.getMessageList().size() != 0) {
					dataMap.put("exception", partExceptionvo);
					dataMap.put("invcnt", invid);
					handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
				}
			}
		}
	}
}
