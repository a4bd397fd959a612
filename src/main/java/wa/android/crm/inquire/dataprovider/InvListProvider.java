/*
 * Fetches a paged list and a text description of the current search condition from the WA server,
 * delivering both to the caller's Handler. getConditionDescription and getInvList each send a
 * single-action request under the same component id. onRequested handles whichever of the two
 * actions come back, so the calls can be made independently. Parsed results and two kinds of error
 * are collected over all returned actions. The condition text and the list are then reported under
 * separate what codes.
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
import wa.android.crm.inquire.data.InvListVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.salesorder.R;

public class InvListProvider extends WAVORequester {

    /**
     * These names must match the strings compared in onRequested; a returned action whose type
     * matches neither is ignored.
     */
    private final String GETCONDITIONDESCRIPTION = "getConditionDescription";
    private final String GETINVLIST = "getInvList";
    private final String componentId = "WA00054";

    /**
     * ACTION_OK carries the list under key invList, and ACTION_OK_DESC carries the condition text
     * under key conditiondesc.
     */
    public final int ACTION_OK = 0;
    public final int ACTION_OK_DESC = 1;

    /**
     * Parse failures are reported under map key "exception" and nonzero server flags under key
     * "flagexception".
     */
    public final int PART_ACTION_FAILED = 9;
    public final int FLAG_PART_ACTION_FAILED = 10;

    public InvListProvider(BaseActivity context, Handler handler) {
        super(context, handler, 100);
    }

    public InvListProvider(BaseActivity context, Handler handler, int what) {
        super(context, handler, what);
    }

    /**
     * Sends an action with no parameters; the description is read from the reply in onRequested.
     */
    public void getConditionDescription() {
        WARequestVO waRequestVO = new WARequestVO(this);
        WAReqActionVO actionVO = WAReqActionVO
                .createCommonActionVO(GETCONDITIONDESCRIPTION);
        waRequestVO.addWAActionVO(componentId, actionVO);
        request(CommonServers.getServerAddress(context)
                + CommonServers.SERVER_SERVLET_WA, waRequestVO);
    }

    /**
     * The condition and paging values are sent as string parameters exactly as given.
     */
    public void getInvList(String condition, String startline, String count) {
        WARequestVO waRequestVO = new WARequestVO(this);
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(GETINVLIST);
        actionVO.addPar("condition", condition);
        actionVO.addPar("startline", startline);
        actionVO.addPar("count", count);

        waRequestVO.addWAActionVO(componentId, actionVO);
        request(CommonServers.getServerAddress(context)
                + CommonServers.SERVER_SERVLET_WA, waRequestVO);
    }

    /**
     * A failure while parsing either action type is caught and recorded, and the other action's
     * result is still delivered.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onRequested(WARequestVO vo) {
        List<WAReqActionVO> listAction = vo.getReqComponentVO(
                componentId).actionList;
        Map<String, Object> dataMap = new HashMap<String, Object>();

        ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
        String conditiondesc = null;
        InvListVO invList = null;
        for (WAReqActionVO action : listAction) {
            WAResActionVO resVO = action.resActionVO;
            String actionType = action.getActiontype();
            if (resVO.flag == 0) {
                if (GETINVLIST.equals(actionType)) {
                    try {
                        WAResStructVO structVO = resVO.responseList.get(0);
                        Map<String, Map<String, Object>> data = (Map<String, Map<String, Object>>) structVO.returnValue
                                .get(0);
                        invList = new InvListVO();
                        // Map.get returns null if "availabledlist" is absent, so setAttributes
                        // receives null; any exception that causes is caught below.
                        invList.setAttributes(data.get("availabledlist"));
                    } catch (Exception e) {
                        partExceptionvo.getMessageList().add(actionType + " ");
                        e.printStackTrace();
                    }
                } else if (GETCONDITIONDESCRIPTION.equals(actionType)) {
                    try {
                        WAResStructVO structVO = resVO.responseList.get(0);
                        Map<String, Map<String, String>> data = (Map<String, Map<String, String>>) structVO.returnValue
                                .get(0);
                        // A missing searchcondition map makes the next line throw, which is
                        // recorded as a parse failure.
                        Map<String, String> datamap = data.get("searchcondition");
                        conditiondesc = datamap.get("conditiondesc");
                    } catch (Exception e) {
                        partExceptionvo.getMessageList().add(actionType + " ");
                        e.printStackTrace();
                    }
                }
            } else {
                String errorDesc = actionType
                        + context.getString(R.string.noDataReturn);
                try {
                    errorDesc = resVO.desc;
                } catch (Exception e) {

                }
                // For a nonzero flag, the server's desc text is what gets recorded.
                flagpartExceptionvo.getFlagmessageList().add(errorDesc);
            }
        }

        // Both messages share the one dataMap instance. When both results exist, the ACTION_OK map
        // also holds conditiondesc, and the ACTION_OK_DESC message's map gains invList as well.
        if (conditiondesc != null) {
            dataMap.put("conditiondesc", conditiondesc);
            handler.sendMessage(makeMessage(ACTION_OK_DESC, dataMap));
        }

        if (invList != null) {
            dataMap.put("invList", invList);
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
