/*
 * Submits one opportunity action, such as promote, close as won or close as lost, to the WA
 * servlet under component WA00054, and reports the outcome through the owner's Handler.
 * submitBOAction packs a type-specific parameter group plus common fields. The base requester
 * later calls onRequested or onRequestFailed with the response. Result codes are the instance
 * constants below, which the getters also expose.
 */
package wa.android.crm.opportunity.dataprovider;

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
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.opportunity.data.BOAction;
import wa.android.crm.opportunity.data.BOReferItem;
import wa.android.libs.commonform.util.Constants;
import wa.android.yonyoucrm.R;

/**
 * BO action provider
 *
 */
public class BOActionProvider extends WAVORequester {
    public final static int MSG_CHANNEL_FAILED = -1;
    public       final int  OK                 = 3;
    public final int PART_ACTION_FAILED = 9;                        // 当一个请求中action有失败的部分，使用意外的部分的记录信息
    /**
     * Evaluates to -1 + 11, so 10, distinct from OK (3) and PART_ACTION_FAILED (9).
     */
    public final int FLAG_PART_ACTION_FAILED = MSG_CHANNEL_FAILED + 11;// 请求响应处理失败，用以提示错误信息

    public BOActionProvider(BaseActivity content, Handler handler) {
        // Uses 100 as the message base passed to the requester when the caller gives none.
        super(content, handler, 100);
    }

    public BOActionProvider(BaseActivity content, Handler handler, int msgBase) {
        super(content, handler, msgBase);
    }

    /**
     * itemlist is read by position. doPromote and shutSuccess need at least one item, and
     * shutFailed needs at least two (drop object, then drop reason). Too few items throw
     * IndexOutOfBoundsException before any request is sent.
     */
    public void submitBOAction(String iBOid, BOAction action, List<BOReferItem> itemlist, String note, String date) {
        WARequestVO waRequestVO = new WARequestVO(this);
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("submitBOAction");
        // Only the three types below add a parameter group. doActive, pushPreOrder and unknown
        // types send just the common fields added after this chain.
        if (action.getType().equals("doPromote")) {
            WAParValueVO paramVO = new WAParValueVO();
            paramVO.addField("stageid", itemlist.get(0).getId());
            WAParValueList paramListVO = new WAParValueList();
            paramListVO.addItem(paramVO);
            WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup("promoteobject", paramListVO);
            actionVO.addPar(waParameterExt);
        } else if (action.getType().equals("shutSuccess")) {
            WAParValueVO paramVO = new WAParValueVO();
            paramVO.addField("note", note);//备注
            paramVO.addField("successtype", itemlist.get(0).getId());//成交类型id
            paramVO.addField("successdate", date);//成交日期
            WAParValueList paramListVO = new WAParValueList();
            paramListVO.addItem(paramVO);
            WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup("successobject", paramListVO);
            actionVO.addPar(waParameterExt);
        } else if (action.getType().equals("shutFailed")) {
            WAParValueVO paramVO = new WAParValueVO();
            paramVO.addField("dropobject", itemlist.get(0).getId());//丢单对象id
            paramVO.addField("dropreason", itemlist.get(1).getId());//丢单原因id
            paramVO.addField("note", note);//备注
            paramVO.addField("faileddate", date);//丢单日期
            WAParValueList paramListVO = new WAParValueList();
            paramListVO.addItem(paramVO);
            WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup("failedobject", paramListVO);
            actionVO.addPar(waParameterExt);
        } else if (action.getType().equals("doActive")) {

        } else if (action.getType().equals("pushPreOrder")) {
        }

        actionVO.addPar("id", iBOid);
        actionVO.addPar("type", action.getType());
        // The client id sent is the fixed string "123" for every submission.
        actionVO.addPar("clientid","123");
        actionVO.addPar("orgid", Constants.getOrgId(context));
        // onRequested reads the response back under this same component code, so the two must
        // match.
        waRequestVO.addWAActionVO("WA00054", actionVO);
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);
    }

    @Override
    public void onRequested(WARequestVO vo) {
        // Every action produces its own Handler message, so a response with several actions yields
        // several messages.
        List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00054").actionList;
        // dataMap is shared across the loop. Once a failure stores "flagexception", later
        // messages, including OK ones, carry that entry too.
        Map dataMap = new HashMap();
        ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
        for (WAReqActionVO action : listAction) {
            WAResActionVO resVO = action.resActionVO;
            String actionType = action.getActiontype();
            if (resVO.flag == 0) {
                handler.sendMessage(makeMessage(OK, dataMap));
            } else {
                // The fallback text is the action type plus a string resource; the server's desc
                // replaces it right after.
                String errorDesc = actionType + context.getString(R.string.noDataReturn);
                try {
                    errorDesc = resVO.desc;
                } catch (Exception e) {

                }
                // The description was just appended, so the list is non-empty here. The
                // flag-failure message is then sent, carrying every description gathered so far.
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
    }

    @Override
    public void onRequestFailed(int arg0) {
        // Transport failures use the fixed what code -10 and carry the requester's failure code in
        // arg1.
        Message msg = makeMessage(-10, null);
        msg.arg1 = arg0;
        handler.sendMessage(msg);
    }

    /**
     * These getters expose the result-code constants to callers that branch on message codes.
     */
    public static int getMsgChannelFailed() {
        return MSG_CHANNEL_FAILED;
    }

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
