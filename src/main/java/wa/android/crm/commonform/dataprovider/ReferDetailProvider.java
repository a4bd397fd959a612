/*
 * Fetches the detail behind a reference row from the server and reports the outcome to the
 * caller's Handler. getReferDetail turns the parameter items of the row's second item into a
 * "paramlist" group and sends it as one action under component "WA00054". The base requester later
 * calls onRequested with the answered request or onRequestFailed with an error code. onRequested
 * builds a ShowFormDataVO from the "objectdetail" map and sends exactly one of the OK,
 * FLAG_PART_ACTION_FAILED or PART_ACTION_FAILED codes, or nothing when there is neither data nor a
 * recorded failure.
 */
package wa.android.crm.commonform.dataprovider;

import android.os.Handler;
import android.os.Message;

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
import wa.android.crm.commonform.data.CFAttachListVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.ItemVO;
import wa.android.crm.commonform.data.RowVO;
import wa.android.crm.commonform.data.ShowFormDataVO;
import wa.android.crm.object.data.ROListDataVO;
import wa.android.crm.opportunity.data.BOActionList;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;

public class ReferDetailProvider extends WAVORequester {
    /**
     * Code passed to makeMessage when onRequested built a ShowFormDataVO.
     */
    public final int OK = 0;

    /**
     * Used when no detail was built, no action reported a server-side failure, and at least one
     * response could not be parsed.
     */
    public final int PART_ACTION_FAILED = 4;

    /**
     * Works out to 0 + 5 = 5. It is used when no detail was built and at least one action came
     * back with a non-zero flag or no response, and it outranks PART_ACTION_FAILED.
     */
    public final int FLAG_PART_ACTION_FAILED = OK + 5;

    public final static int MSG_CHANNEL_FAILED = -1;

    public ReferDetailProvider(BaseActivity content, Handler handler) {
        // Passes 100 as the message id to WAVORequester.
        super(content, handler, 100);
    }

    public ReferDetailProvider(BaseActivity content, Handler handler, int msgId) {
        super(content, handler, msgId);
    }

    public ReferDetailProvider(BaseActivity content, Handler handler, String[] actiontype, String objectType) {
        // Behaves exactly like the two-argument constructor, with message id 100.
        super(content, handler, 100);
    }

    /**
     * Requires the row's item list to hold at least two entries with an ItemVO at index 1.
     * Otherwise the get or the cast throws before any request is sent.
     */
    public void getReferDetail(RowVO row, String actionType) {

        WARequestVO waARequestVO = new WARequestVO(this);
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actionType);
        
        WAParValueList aparSubmantaList = new WAParValueList();
        
        // Each ParamItem becomes one entry in list order. For example, id "a" with value "1" gives
        // itemkey "a" and itemvalue "1".
        for (ParamItem paramitem : ((ItemVO) row.getItem().get(1)).getParamitemlist()) {
        	WAParValueVO paramdetail = new WAParValueVO();
        	paramdetail.addField("itemkey", paramitem.getId());
			paramdetail.addField("itemvalue", paramitem.getValue());
			aparSubmantaList.addItem(paramdetail);
        }
        
        WAParameterExt objDetailExt = WAParameterExt.newWAParameterGroup("paramlist", aparSubmantaList);
        
        actionVO.addPar(objDetailExt);
            
        // onRequested looks the reply up under this same component id, so both places must change
        // together.
        waARequestVO.addWAActionVO("WA00054",actionVO);
        
        // The reply arrives later through onRequested or onRequestFailed, not as a return value.
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waARequestVO);


    }

    @Override
    public void onRequested(WARequestVO vo) {
        // Only actions registered under "WA00054" are examined; getReferDetail adds one action
        // there.
        List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00054").actionList;
        Map<String, Object> dataMap = new HashMap<String, Object>();

        ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();

        int rodFlag = 0x0;
        int attlistFlag = 0X0;
        int actionlistFlag = 0X0;
        ShowFormDataVO showFormData = null;
        ROListDataVO rod = null;
        CFAttachListVO attlist = null;
        BOActionList actionlist = null;
        for (WAReqActionVO action : listAction) {
            WAResActionVO resVO = action.resActionVO;
            String actionType = action.getActiontype();
            // A missing response falls through to the else branch, which reports it as no data
            // returned.
            if (resVO != null && resVO.flag == 0) {
                try {
                    WAResStructVO structVO = resVO.responseList.get(0);
                    // Expects the first returnValue to be a map whose "objectdetail" entry holds
                    // the detail attributes. A missing list element or a wrong type throws and
                    // lands in the catch.
                    Map<String, Map> data = (Map<String, Map>) structVO.returnValue.get(0);
                    // The object is assigned before setAttributes runs, so a failure inside
                    // setAttributes still leaves showFormData non-null and the result is reported
                    // as OK. With several successful actions, the last one wins.
                    showFormData = new ShowFormDataVO();
                    Map dataM = data.get("objectdetail");
                    showFormData.setAttributes(dataM);
                } catch (Exception e) {
                    // Parse failures are recorded only by action type; the stack trace goes to
                    // standard error.
                    partExceptionvo.getMessageList().add(actionType + " ");
                    e.printStackTrace();
                }
            } 
            else {
            	String errorDesc = "";
    			if(resVO != null){
    				errorDesc = resVO.desc;
    			}else{
    				// With no response there is no server description, so the action type is put
    				// in front of the localized no-data text.
    				errorDesc = actionType + context.getString(R.string.noDataReturn);  
    			}
    			flagpartExceptionvo.getFlagmessageList().add(errorDesc);
            }
        }
        if (showFormData != null) {
        	dataMap.put("showformdata", showFormData);
        }
        if (attlistFlag != 0X0) {
        	dataMap.put("attendattachlist", attlist);
        }
        if (rodFlag != 0X0) {
            dataMap.put("rod", rod);
        }
        if (actionlistFlag != 0X0) {
            dataMap.put("actionlist", actionlist);

        }
        // Priority is detail first, then server-side failures, then parse failures. If the action
        // list is empty, none applies and no message is sent.
        if (dataMap.size() > 0 && null != dataMap.get("showformdata")) {
            handler.sendMessage(makeMessage(OK, dataMap));
        } else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
        	dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
        } else if (partExceptionvo.getMessageList().size() != 0) {
        	dataMap.put("exception", partExceptionvo);
            handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
        }

    }

    @Override
    public void onRequestFailed(int code) {
        // Transport failures use code -10, carry the error code in arg1 and have no data object.
        Message msg = makeMessage(-10, null);
        msg.arg1 = code;
        handler.sendMessage(msg);
    }

}
