/*
 * Fetches availability counts for one item on a given date from the WA server and reports the
 * parsed result to the caller's Handler. getInvCnt builds a one-action request under a fixed
 * component id and sends it through the inherited request method. The reply comes back through
 * onRequested, which walks the returned actions, parses a successful count into an InvCntListVO,
 * and collects parse errors and server-flag errors separately. One message is then chosen by
 * priority: data first, then server-flag errors, then parse errors.
 */
package wa.android.crm.inquire.dataprovider;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.inquire.data.InvCntListVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.salesorder.R;

public class InvDetailProvider extends WAVORequester {
    /**
     * Used both to build the request and to match the response action in onRequested, so the two
     * uses must stay equal.
     */
    private final String GETINVCNT = "getInvCnt";

    private final String componentId = "WA00054";

    /**
     * ACTION_OK carries the data map with the parsed counts under key invCntList.
     */
    public final int ACTION_OK = 0;

    /**
     * PART_ACTION_FAILED reports parse failures under map key "exception"; FLAG_PART_ACTION_FAILED
     * reports nonzero server flags under key "flagexception".
     */
    public final int PART_ACTION_FAILED = 9;
    public final int FLAG_PART_ACTION_FAILED = 10;

    public InvDetailProvider(BaseActivity context, Handler handler) {
        // Supplies 100 as the default what value to the base requester.
        super(context, handler, 100);
    }

    public InvDetailProvider(BaseActivity context, Handler handler, int what) {
        super(context, handler, what);
    }

    /**
     * Both parameters are sent unchanged with no formatting or null check; the reply arrives later
     * in onRequested.
     */
    public void getInvCnt(String invid, String qrydate) {
        WARequestVO waRequestVO = new WARequestVO(this);
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(GETINVCNT);
        actionVO.addPar("invid", invid);
        actionVO.addPar("qrydate", qrydate);
        waRequestVO.addWAActionVO(componentId, actionVO);
        request(CommonServers.getServerAddress(context)
                + CommonServers.SERVER_SERVLET_WA, waRequestVO);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRequested(WARequestVO vo) {
        List<WAReqActionVO> listAction = vo.getReqComponentVO(
                componentId).actionList;
        Map<String, Object> dataMap = new HashMap<String, Object>();

        ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();

        InvCntListVO invCntList = null;

        for (WAReqActionVO action : listAction) {
            WAResActionVO resVO = action.resActionVO;
            String actionType = action.getActiontype();
            if (resVO.flag == 0) {
                if (GETINVCNT.equals(actionType)) {
                    try {
                        // Expects the first response struct's first return value to be a map
                        // holding an "availableinfo" map; a wrong type or empty list throws and is
                        // recorded as a parse failure.
                        WAResStructVO structVO = resVO.responseList.get(0);
                        Map<String, Map<String, Object>> data = (Map<String, Map<String, Object>>) structVO.returnValue
                                .get(0);
                        invCntList = new InvCntListVO();
                        Map<String, Object> map = data.get("availableinfo");
                        invCntList.setAttributes(map);
                    } catch (Exception e) {
                        // Only the action name and a space are recorded; the exception details go
                        // to the stack trace.
                        partExceptionvo.getMessageList().add(actionType + " ");
                        e.printStackTrace();
                    }
                }
            } else {
                String errorDesc = actionType
                        + context.getString(R.string.noDataReturn);
                try {
                    errorDesc= resVO.desc;
                } catch (Exception e) {
                }
                // A nonzero flag records the server's desc text as a flag message.
                flagpartExceptionvo.getFlagmessageList().add(errorDesc);
            }
        }
        // If one action parsed while another failed, only ACTION_OK is sent and the recorded
        // errors are dropped. When nothing parsed and nothing failed, for example with an empty
        // action list, no message is sent.
        if (invCntList != null) {
            dataMap.put("invCntList", invCntList);
            handler.sendMessage(makeMessage(ACTION_OK, dataMap));
        } else {
            if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
                dataMap.put("flagexception", flagpartExceptionvo);
                handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED,
                        dataMap));
            } else {
                if (partExceptionvo.getMessageList().size() != 0) {
                    dataMap.put("exception", partExceptionvo);
                    handler.sendMessage(makeMessage(PART_ACTION_FAILED,
                            dataMap));
                }
            }
        }
    }

}
