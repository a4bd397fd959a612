/*
 * Loads the option lists a user picks from when acting on an opportunity: drop reasons, drop
 * objects, success types and next stages. Each getter sends one action under component WA00054.
 * onRequested then parses every returned action and collects the lists that parsed. It sends a
 * single Handler message whose code reflects the best outcome: data first, then server failures,
 * then parse errors.
 */
package wa.android.crm.opportunity.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.opportunity.data.DropObjectListVO;
import wa.android.crm.opportunity.data.DropReasonListVO;
import wa.android.crm.opportunity.data.NextStageListVO;
import wa.android.crm.opportunity.data.SuccessTypeListVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.util.Constants;
import wa.android.yonyoucrm.R;

public class BOActionReferProvider extends WAVORequester {
	
	public final static int MSG_CHANNEL_FAILED = -1;
    public final int OK = 0;
	public final int PART_ACTION_FAILED = 4;     // 当一个请求中action有失败的部分，使用意外的部分的记录信息

    /**
     * Evaluates to -1 + 6, so 5; the three result codes here are 0, 4 and 5.
     */
    public final int FLAG_PART_ACTION_FAILED = MSG_CHANNEL_FAILED + 6;// 请求响应处理失败，用以提示错误信息
    /**
     * 请求动作对应的操作类型
     */
    private String objectType;
    private FunInfoVO funInfo;

    public BOActionReferProvider(BaseActivity content, Handler handler) {
    	// Defaults the message base to 100.
    	super(content, handler, 100);
	}
	
	public BOActionReferProvider(BaseActivity content, Handler handler,
			int msgBase) {
		super(content, handler, msgBase);
	}
	
	/**
	 * 获取丢单原因列表
	 * @param iBOid 机会对象id
	 */
	public void getDropReasonList(String iBOid){
		// The four request methods differ only in action name. Each sends a single action for the
		// given opportunity id and the current org id, and onRequested tells the replies apart by
		// that action name.
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getDropReasonList");
		actionVO.addPar("id", iBOid);
		actionVO.addPar("orgid", Constants.getOrgId(context));
		waRequestVO.addWAActionVO("WA00054", actionVO);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	/**
	 * 获取丢单对象列表
	 * @param iBOid 机会对象id
	 */
	public void getDropObjectList(String iBOid){
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getDropObjectList");
		actionVO.addPar("id", iBOid);
		actionVO.addPar("orgid", Constants.getOrgId(context));
		waRequestVO.addWAActionVO("WA00054", actionVO);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}
	
	/**
	 * 获取成交方式列表
	 * @param iBOid 机会对象id
	 */
	public void getSuccessTypeList(String iBOid){
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getSuccessTypeList");
		actionVO.addPar("id", iBOid);
		actionVO.addPar("orgid", Constants.getOrgId(context));
		waRequestVO.addWAActionVO("WA00054", actionVO);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	/**
	 * 获取下一阶段列表
	 * @param iBOid 机会对象id
	 */
	public void getNextStageList(String iBOid){
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getNextStageList");
		actionVO.addPar("id", iBOid);
		actionVO.addPar("orgid", Constants.getOrgId(context));
		waRequestVO.addWAActionVO("WA00054", actionVO);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}
	
	/**
	 * 处理返回
	 * @param vo 请求返回
	 */
	@Override
	public void onRequested(WARequestVO vo) {
		// Assumes the response contains component WA00054, the same code every request method
		// uses.
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00054").actionList;
		Map dataMap = new HashMap();
        ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
        // Each list stays null unless its action succeeded and parsed; only non-null lists are
        // returned to the caller.
        DropObjectListVO dropObjList = null;
        DropReasonListVO dropReasonList = null;
        NextStageListVO nextStageList = null;
        SuccessTypeListVO sucessTypeList = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO  =  action.resActionVO;
            String actionType = action.getActiontype();
			// Flag 0 means the action succeeded and its payload is parsed. A missing response
			// object or a non-zero flag goes to the else branch and is recorded as a server-side
			// failure.
			if ( resVO != null && resVO.flag ==  0){
				
				if ("getDropReasonList".equals(actionType)){
                    try {
                        // The payload path is the first struct of responseList, then the first map
                        // of its returnValue, then the entry under the list key. An empty list or
                        // a missing struct throws and is caught below.
                        List<WAResStructVO> lDataStruct = resVO.responseList;
                        WAResStructVO structVO = lDataStruct.get(0);
                        List<Map> returnValue = structVO.returnValue;
                        Map<String,Map> data = returnValue.get(0);
                        dropReasonList = new DropReasonListVO();
                        Map dataM = data.get("dropreasonlist");
                        dropReasonList.setAttributes(dataM);
                    }catch (Exception e){
                        // Parse errors are recorded as the action name plus a space. They are
                        // reported only if no list parsed and no action failed on the server.
                        partExceptionvo.getMessageList().add(actionType+" ");
                        e.printStackTrace();
                    }
				}
				else if ("getDropObjectList".equals(actionType)){
                    try{
                        List<WAResStructVO> lDataStruct = resVO.responseList;
                        WAResStructVO structVO = lDataStruct.get(0);
                        List<Map> returnValue = structVO.returnValue;
                        Map<String,Map> data = returnValue.get(0);
                        dropObjList = new DropObjectListVO();
                        Map dataM = data.get("dropobjectlist");
                        dropObjList.setAttributes(dataM);
                    }catch (Exception e){
                        partExceptionvo.getMessageList().add(actionType+" ");
                        e.printStackTrace();
                    }
				}
				else if ("getSuccessTypeList".equals(actionType)){
                    try{
                        List<WAResStructVO> lDataStruct = resVO.responseList;
                        WAResStructVO structVO = lDataStruct.get(0);
                        List<Map> returnValue = structVO.returnValue;
                        Map<String,Map> data = returnValue.get(0);
                        sucessTypeList = new SuccessTypeListVO();
                        Map dataM = data.get("successtypelist");
                        sucessTypeList.setAttributes(dataM);
                    }catch (Exception e){
                        partExceptionvo.getMessageList().add(actionType+" ");
                        e.printStackTrace();
                    }
				}
				else if ("getNextStageList".equals(actionType)){
                    try{
                        List<WAResStructVO> lDataStruct = resVO.responseList;
                        WAResStructVO structVO = lDataStruct.get(0);
                        List<Map> returnValue = structVO.returnValue;
                        Map<String,Map> data = returnValue.get(0);
                        nextStageList = new NextStageListVO();
                        Map dataM = data.get("nextstagelist");
                        nextStageList.setAttributes(dataM);
                    }catch (Exception e){
                        partExceptionvo.getMessageList().add(actionType+" ");
                        e.printStackTrace();
                    }
				}
			}else{
				String errorDesc = null;
				// An action with no response object falls through to the null branch below.
				if (resVO != null) {
					// Prefers the server's description; the fallback text is built only when there
					// is no response object.
					errorDesc = resVO.desc;
				} else {
					errorDesc = actionType
							+ context.getString(R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		// The drop object list is stored under "getDropObjectList", while the other three use
		// their lowercase response keys, so readers of dataMap must use these exact keys.
		if ( dropObjList != null){
            dataMap.put("getDropObjectList",dropObjList);
		}
		if (dropReasonList!=null){
            dataMap.put("dropreasonlist",dropReasonList);
			
		}
		if (nextStageList!=null){
            dataMap.put("nextstagelist",nextStageList);
			
		}
		if (sucessTypeList!=null){
            dataMap.put("successtypelist",sucessTypeList);
			
		}
		// At most one message is sent, and any parsed list wins. For example, with two actions
		// where one parsed and the other returned flag 1, OK is sent and the failure text is
		// discarded. If nothing parsed, server failures (FLAG_PART_ACTION_FAILED) take precedence
		// over parse errors (PART_ACTION_FAILED).
		if (dataMap.size()>0) {
            handler.sendMessage(makeMessage(OK, dataMap));
		}else if (flagpartExceptionvo.getFlagmessageList().size()!= 0) {
            dataMap.put("flagexception",flagpartExceptionvo);
            handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED,dataMap));
        }else if (partExceptionvo.getMessageList().size()!= 0) {
            dataMap.put("exception",partExceptionvo);
            handler.sendMessage(makeMessage(PART_ACTION_FAILED,dataMap));
        }
	}

    @Override
    public void onRequestFailed(int arg0) {
        // Network-level failures bypass parsing: what is -10 and arg1 holds the failure code from
        // the requester.
        Message msg = makeMessage(-10, null);
        msg.arg1 = arg0;
        handler.sendMessage(msg);
    }

    public static int getMsgChannelFailed() {
        return MSG_CHANNEL_FAILED;
    }

    /**
     * These getters mirror the public result-code fields.
     */
    public int getOK() {
        return OK;
    }

    public int getPART_ACTION_FAILED() {
        return PART_ACTION_FAILED;
    }

    public int getFLAG_PART_ACTION_FAILED() {
        return FLAG_PART_ACTION_FAILED;
    }

}
