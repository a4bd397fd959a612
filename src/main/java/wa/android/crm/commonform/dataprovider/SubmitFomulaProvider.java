/*
 * Sends a form's formula submission to the server and reports the computed result to the caller's
 * Handler. Each submitFomula overload builds one action with function info, the submitted formulas
 * and the object id, records the component id and delete flag in fields, and sends the request.
 * onRequested then reads the reply under that recorded component id and builds a ResComputeList
 * from the "computelist" map. It sends OK_DELETE instead of OK when the last call set isdelete.
 * The isOrder flag from the boolean constructor switches only the overloads that take isdelete to
 * the order action type.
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
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.ResComputeList;
import wa.android.libs.commonform.data.SubmitFomulaVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.util.Constants;
import wa.android.yonyoucrm.R;

public class SubmitFomulaProvider extends WAVORequester {

    /**
     * Default action type. The order path replaces the type on the built action with
     * "submitOrderFomula" and leaves this field unchanged.
     */
    private String actionType = "submitFomula";

    /**
     * Component id of the most recent submitFomula call. onRequested looks the reply up with it,
     * so a call must set it before any reply is handled.
     */
    private String commpentId;

    /**
     * Set by every submitFomula call; true makes onRequested send OK_DELETE instead of OK.
     */
    private boolean isdelete = false;

    /**
     * The codes derive from OK = 7: OK_DELETE is 17, PART_ACTION_FAILED is 11 and
     * FLAG_PART_ACTION_FAILED is 8, so the four values stay distinct.
     */
    public final int OK = 7;

    /**
     * Sent in place of OK when the last call passed isdelete as true and a result was built.
     */
    public final int OK_DELETE = OK + 10;

    /**
     * Sent when nothing was built and no server-side failure was recorded, but at least one reply
     * could not be parsed.
     */
    public final int PART_ACTION_FAILED = OK + 4;

    /**
     * Sent when nothing was built and at least one action had a non-zero flag or no response; it
     * outranks PART_ACTION_FAILED.
     */
    public final int FLAG_PART_ACTION_FAILED = OK + 1;

    public final static int MSG_CHANNEL_FAILED = -1;

    /**
     * Set only through the boolean constructor and read only by the overloads that take isdelete.
     */
    private boolean isOrder;

    public SubmitFomulaProvider(BaseActivity content, Handler handler) {
        // Message id 100 is passed to WAVORequester and isOrder stays false.
        super(content, handler, 100);
    }

    public SubmitFomulaProvider(BaseActivity content, Handler handler, int msgId) {
        super(content, handler, msgId);
    }

    public SubmitFomulaProvider(BaseActivity content, Handler handler, boolean isOrder) {
        super(content, handler, 100);
        this.isOrder = isOrder;
    }

    /**
     * This overload and the extParamVO one set commpentId to "WA00054" and clear isdelete, so
     * onRequested reads the reply under the component id this call used.
     */
    public void submitFomula(String id, FunInfoVO funInfo, List<SubmitFomulaVO> submitfomulalist) {
        // isOrder is not consulted here, so the action type is always "submitFomula" and the
        // funinfo group is always sent.
        this.commpentId = "WA00054";
        this.isdelete = false;

        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actionType);
        WAParValueVO paramVO = new WAParValueVO();
        // Missing function-info fields are sent as empty strings, but funInfo itself must not be
        // null.
        paramVO.addField("orgid", funInfo.getOrgid() == null ? "" : funInfo.getOrgid());
        paramVO.addField("funcode", funInfo.getFuncode() == null ? "" : funInfo.getFuncode());
        paramVO.addField("bnstype", funInfo.getBnstype() == null ? "" : funInfo.getBnstype());
        paramVO.addField("subbnstype", funInfo.getSubbnstype() == null ? "" : funInfo.getSubbnstype());
        paramVO.addField("winid", funInfo.getWinid() == null ? "" : funInfo.getWinid());
        WAParValueList paramListVO = new WAParValueList();
        paramListVO.addItem(paramVO);
        WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup("funinfo", paramListVO);
        actionVO.addPar(waParameterExt);

        WAParValueList fomulaParamListVO = new WAParValueList();
        // Each formula is serialized with toParam in list order. A null list throws here; an empty
        // list sends an empty group.
        for (SubmitFomulaVO submitFomulaVO : submitfomulalist) {
            fomulaParamListVO.addItem(submitFomulaVO.toParam());
        }
        WAParameterExt fomulaExt = WAParameterExt.newWAParameterGroup("submitfomula", fomulaParamListVO);
        actionVO.addPar(fomulaExt);

        actionVO.addPar("id", id);
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00054", actionVO, this);
    }

    public void submitFomula(String id, FunInfoVO funInfo, List<SubmitFomulaVO> submitfomulalist, boolean isdelete) {
    	// Delegates with "WA00054" to the public overload, which adds no type parameter.
    	submitFomula(id, funInfo, submitfomulalist, isdelete, "WA00054");
    }

    /**
     * 
     * @param id
     *            objectid
     * @param objectType
     *            对象类型编号,如 1,客户;2,线索;3,联系人
     * @param funInfo
     * 
     * @param submitfomulalist
     * @param isdelete
     */
    public void submitFomula(String objectType, String id, FunInfoVO funInfo, List<SubmitFomulaVO> submitfomulalist,
            boolean isdelete) {
        // Delegates with "WA00054" to the private overload, which also sends a type taken from
        // objectType.
        submitFomula(objectType, id, funInfo, submitfomulalist, isdelete, "WA00054");
    }

    private void submitFomula(String objectType, String id, FunInfoVO funInfo, List<SubmitFomulaVO> submitfomulalist,
            boolean isdelete, String commpentId) {
        // Both fields are stored before the request is built, so onRequested reads this call's
        // reply and chooses between OK and OK_DELETE from it.
        this.commpentId = commpentId;
        this.isdelete = isdelete;
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actionType);
        WAParValueVO paramVO = new WAParValueVO();

        // In order mode only an orgid taken from Constants is sent and funInfo is not read, so a
        // null funInfo passes here but not in the other branch.
        if (isOrder) {
            actionVO.setActiontype("submitOrderFomula");
            actionVO.addPar("orgid", Constants.getOrgId(context));
        } else {
            paramVO.addField("orgid", funInfo.getOrgid() == null ? "" : funInfo.getOrgid());
            paramVO.addField("funcode", funInfo.getFuncode() == null ? "" : funInfo.getFuncode());
            paramVO.addField("bnstype", funInfo.getBnstype() == null ? "" : funInfo.getBnstype());
            paramVO.addField("subbnstype", funInfo.getSubbnstype() == null ? "" : funInfo.getSubbnstype());
            paramVO.addField("winid", funInfo.getWinid() == null ? "" : funInfo.getWinid());
            WAParValueList paramListVO = new WAParValueList();
            paramListVO.addItem(paramVO);
            WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup("funinfo", paramListVO);
            actionVO.addPar(waParameterExt);
        }

        // objectType must be a decimal integer string; null or non-numeric text makes
        // Integer.valueOf throw NumberFormatException before anything is sent. For example, "4"
        // sends type "Bnsopportunity".
        switch (Integer.valueOf(objectType)) {
        case 1:
            actionVO.addPar("type", "Customer");
            break;
        case 2:
            actionVO.addPar("type", "Lead");
            break;
        case 3:
            actionVO.addPar("type", "Contact");
            break;
        case 4:
            actionVO.addPar("type", "Bnsopportunity");
            break;
        case 5:
            actionVO.addPar("type", "Action");
            break;
        case 6:
            actionVO.addPar("type", "CForm");
            break;
        case 7:
            actionVO.addPar("type", "ServiceOrder");
            break;
        case 8:
            actionVO.addPar("type", "ReceiptOrder");
            break;
        // Code 10 maps to the same "Action" type as code 5.
        case 10:
            actionVO.addPar("type", "Action");
            break;
        case 12:
            actionVO.addPar("type", "CustomerEquipment");
            break;
        case 13:
            actionVO.addPar("type", "CompeteOrder");
            break;
        case 15:
            actionVO.addPar("type", "BOSuccessClose");
            break;
        // Codes without a case, such as 9, 11 or 14, send an empty type.
        default:
            actionVO.addPar("type", "");
        }

        WAParValueList fomulaParamListVO = new WAParValueList();
        for (SubmitFomulaVO submitFomulaVO : submitfomulalist) {
            fomulaParamListVO.addItem(submitFomulaVO.toParam());
        }
        WAParameterExt fomulaExt = WAParameterExt.newWAParameterGroup("submitfomula", fomulaParamListVO);
        actionVO.addPar(fomulaExt);

        actionVO.addPar("id", id);
        // The request goes out under the caller's component id, the same value stored in
        // commpentId above.
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, commpentId, actionVO, this);
    }

    /**
     * Builds the same action as the private objectType overload but adds no type parameter. The
     * caller's component id is stored, and onRequested uses it for the lookup.
     */
    public void submitFomula(String id, FunInfoVO funInfo, List<SubmitFomulaVO> submitfomulalist, boolean isdelete,
            String commpentId) {
        this.commpentId = commpentId;
        this.isdelete = isdelete;
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actionType);
        WAParValueVO paramVO = new WAParValueVO();

        // As in the objectType overload, order mode is used only for a provider made with isOrder.
        if (isOrder) {
            actionVO.setActiontype("submitOrderFomula");
            actionVO.addPar("orgid", Constants.getOrgId(context));
        } else{
            paramVO.addField("orgid", funInfo.getOrgid() == null ? "" : funInfo.getOrgid());
            paramVO.addField("funcode", funInfo.getFuncode() == null ? "" : funInfo.getFuncode());
            paramVO.addField("bnstype", funInfo.getBnstype() == null ? "" : funInfo.getBnstype());
            paramVO.addField("subbnstype", funInfo.getSubbnstype() == null ? "" : funInfo.getSubbnstype());
            paramVO.addField("winid", funInfo.getWinid() == null ? "" : funInfo.getWinid());
            WAParValueList paramListVO = new WAParValueList();
            paramListVO.addItem(paramVO);
            WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup("funinfo", paramListVO);
            actionVO.addPar(waParameterExt);
        }

        WAParValueList fomulaParamListVO = new WAParValueList();
        for (SubmitFomulaVO submitFomulaVO : submitfomulalist) {
            fomulaParamListVO.addItem(submitFomulaVO.toParam());
        }
        WAParameterExt fomulaExt = WAParameterExt.newWAParameterGroup("submitfomula", fomulaParamListVO);
        actionVO.addPar(fomulaExt);

        actionVO.addPar("id", id);
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, commpentId, actionVO, this);

    }

    @Override
    public void onRequested(WARequestVO vo) {
        // Requires an earlier submitFomula call, because commpentId is set only there and stays
        // null before that.
        List<WAReqActionVO> listAction = vo.getReqComponentVO(commpentId).actionList;
        Map<String, Object> dataMap = new HashMap<String, Object>();

        ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
        ResComputeList resComputeList = null;
        for (WAReqActionVO action : listAction) {
            WAResActionVO resVO = action.resActionVO;
            String actionType = action.getActiontype();
            // A missing response is reported through the else branch with the no-data message.
            if (resVO != null && resVO.flag == 0) {
                try {
                    // The first returnValue must be a map whose "computelist" entry holds the
                    // results. Anything else throws and is caught below.
                    WAResStructVO structVO = resVO.responseList.get(0);
                    @SuppressWarnings("unchecked")
                    Map<String, Map> data = (Map<String, Map>) structVO.returnValue.get(0);

                    // Assigned before setAttributes, so a failure inside it still counts as a
                    // result. With several successful actions, the last one wins.
                    resComputeList = new ResComputeList();
                    resComputeList.setAttributes(data.get("computelist"));
                } catch (Exception e) {
                    partExceptionvo.getMessageList().add(actionType + " ");
                    e.printStackTrace();
                }
            } else {
                String errorDesc = "";
                if (resVO != null) {
                    errorDesc = resVO.desc;
                } else {
                    errorDesc = actionType + context.getString(R.string.noDataReturn);
                }
                // A non-zero flag carries the server's description; a missing response gets the
                // action type followed by the localized no-data text.
                flagpartExceptionvo.getFlagmessageList().add(errorDesc);
            }
        }
        if (resComputeList != null) {
            dataMap.put("resComputeList", resComputeList);
        }

        // Only "resComputeList" can be in the map at this point, so size 1 means a result was
        // built. With no result and no recorded failure, no message is sent.
        if (dataMap.size() == 1) {
            // isdelete holds the value from the most recent submitFomula call, not necessarily
            // from the call that produced this reply.
            if (!isdelete) {
                handler.sendMessage(makeMessage(OK, dataMap));
            } else {
                handler.sendMessage(makeMessage(OK_DELETE, dataMap));
            }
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
        // Transport failures use -10 with the error code in arg1, whatever isdelete is.
        Message msg = makeMessage(-10, null);
        msg.arg1 = code;
        handler.sendMessage(msg);
    }

    public void submitFomula(String objectid, FunInfoVO funInfo, List<SubmitFomulaVO> submitfomulalist,
            WAParValueVO extParamVO) {
        // Fixed component id, so onRequested looks the reply up under "WA00054".
        this.commpentId = "WA00054";
        this.isdelete = false;

        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actionType);
        WAParValueVO paramVO = new WAParValueVO();
        paramVO.addField("orgid", funInfo.getOrgid() == null ? "" : funInfo.getOrgid());
        paramVO.addField("funcode", funInfo.getFuncode() == null ? "" : funInfo.getFuncode());
        paramVO.addField("bnstype", funInfo.getBnstype() == null ? "" : funInfo.getBnstype());
        paramVO.addField("subbnstype", funInfo.getSubbnstype() == null ? "" : funInfo.getSubbnstype());
        paramVO.addField("winid", funInfo.getWinid() == null ? "" : funInfo.getWinid());
        WAParValueList paramListVO = new WAParValueList();
        paramListVO.addItem(paramVO);
        WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup("funinfo", paramListVO);
        actionVO.addPar(waParameterExt);

        WAParValueList fomulaParamListVO = new WAParValueList();
        for (SubmitFomulaVO submitFomulaVO : submitfomulalist) {
            // Each formula is serialized with toParam1, which also receives extParamVO. The action
            // type stays "submitFomula" and isOrder is not consulted.
            fomulaParamListVO.addItem(submitFomulaVO.toParam1(extParamVO));
        }
        WAParameterExt fomulaExt = WAParameterExt.newWAParameterGroup("submitfomula", fomulaParamListVO);
        actionVO.addPar(fomulaExt);

        // The object id goes out under the key "id", as in the other overloads.
        actionVO.addPar("id", objectid);
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00054", actionVO, this);

    }
}
