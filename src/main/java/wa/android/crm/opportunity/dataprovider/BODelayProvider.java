/*
 * Submits a new estimated completion time for one opportunity as a single
 * modifyBOEstimatedCompletionTime action under component WA00054. Each returned action then
 * becomes a Handler message: OK (110) on success, or the flag-failure code with the server's
 * description otherwise.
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
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.util.Constants;
import wa.android.yonyoucrm.R;

/**
 * BO delay submit provider
 *
 */
public class BODelayProvider extends WAVORequester {
    public final static int MSG_CHANNEL_FAILED = -1;
    public       final int  OK                 = 110;
    public final int PART_ACTION_FAILED = 9;                        // 当一个请求中action有失败的部分，使用意外的部分的记录信息
    /**
     * Evaluates to 10, the same value as in BOActionProvider, while OK here is 110.
     */
    public final int FLAG_PART_ACTION_FAILED = MSG_CHANNEL_FAILED + 11;// 请求响应处理失败，用以提示错误信息
    /**
     * submitDelay uses this to name the action; onRequested reads each action's own type instead.
     */
    private final String actionType = "modifyBOEstimatedCompletionTime";

    public BODelayProvider(BaseActivity content, Handler handler) {
        super(content, handler, 100);
    }

    public BODelayProvider(BaseActivity content, Handler handler, int msgBase) {
        super(content, handler, msgBase);
    }

    public void submitDelay(String boId, String delayDate) {
        WARequestVO waRequestVO = new WARequestVO(this);
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actionType);
        actionVO.addPar("id", boId);
        // delayDate is sent as given, with no parsing or formatting here.
        actionVO.addPar("estimatedtime", delayDate);
        actionVO.addPar("orgid", Constants.getOrgId(context));
        // The client id is the current time in milliseconds followed by the opportunity id. For
        // example, 12345 and "B7" give "12345B7", so submissions made at different milliseconds
        // get different ids.
        String clientId = String.valueOf(System.currentTimeMillis()) + boId;
        actionVO.addPar("clientid", clientId);
        waRequestVO.addWAActionVO("WA00054", actionVO);
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);
    }
    @Override
    public void onRequested(WARequestVO vo) {
        List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00054").actionList;
        Map dataMap = new HashMap();
        ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
        for (WAReqActionVO action : listAction) {
            WAResActionVO resVO = action.resActionVO;
            String aActionType = action.getActiontype();
            // Each action sends its own message. A success message carries the same dataMap that
            // earlier failures in the loop may have filled.
            if (resVO.flag == 0) {
                try {
                    handler.sendMessage(makeMessage(OK, dataMap));
                }catch (Exception e){
                    partExceptionvo.getMessageList().add(aActionType+" ");
                    e.printStackTrace();
                }
            } else {
                // The fallback text is built from the action type and a string resource; the
                // server's desc replaces it on the next step.
                String errorDesc = aActionType + context.getResources().getString(R.string.noDataReturn);
                try {
                    errorDesc = resVO.desc;
                }catch (Exception e){

                }
                // The flag list now holds at least this description, so the flag-failure message
                // is sent with every description gathered so far.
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
        // Transport failures use what -10, with the failure code in arg1.
        Message msg = makeMessage(-10, null);
        msg.arg1 = arg0;
        handler.sendMessage(msg);
    }


}
