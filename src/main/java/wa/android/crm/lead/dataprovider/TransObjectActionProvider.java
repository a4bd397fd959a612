/*
 * Loads the actions available on a business object and submits a chosen action, reporting each
 * outcome to the caller's Handler. getActions and submitiActions each send one action under the
 * WA00054 component id. They pick the assist-order variant of the action name when objecttype is
 * exactly "AssistOrder". onRequested sends one message per returned action, and onRequestFailed
 * covers transport failure. Messages are built with obtainMessage and carry the payload object
 * itself as obj, not a data map.
 */
package wa.android.crm.lead.dataprovider;

import android.os.Handler;

import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.agentorder.data.ActionListVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.yonyoucrm.R;

public class TransObjectActionProvider extends WAVORequester {
    /**
     * Negative codes are failures: -1 carries an error string as obj, and -2 carries the failure
     * code in arg1.
     */
    public static final int FAILED_SERVER_REFUSED = -1;
    public static final int FAILED_CANNOT_CONNECT_SERVER = -2;
    /**
     * OK carries an ActionListVO as obj; OK_ACTION carries a result text string.
     */
    public static final int OK = 17;
    public static final int OK_ACTION = 18;

    public TransObjectActionProvider(BaseActivity content, Handler handler) {
        super(content, handler, 100);
    }

    /**
     * funInfoVO must be non-null because its getParams is called directly; its "funinfo" parameter
     * group is sent along with the object type and id.
     */
    public void getActions(String objecttype, String id, FunInfoVO funInfoVO){
        WARequestVO reqVO = new WARequestVO(this);
        WAReqActionVO actionVO;
        if ("AssistOrder".equals(objecttype)) {
            actionVO = WAReqActionVO
                    .createCommonActionVO("getAssistOrderActionList");
        } else {
            actionVO = WAReqActionVO
                    .createCommonActionVO("getObjectActionList");
        }
        actionVO.addPar("objecttype", objecttype);
        actionVO.addPar("id", id);
        actionVO.addPar(funInfoVO.getParams("funinfo"));
        reqVO.addWAActionVO("WA00054", actionVO);
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, reqVO);
    }

    /**
     * Uses the same naming rule as getActions. gpsInfoVO must also be non-null, since its
     * "gpslocation" group is added directly.
     */
    public void submitiActions(String id, String clientid,
                               String actiontype, String objecttype, FunInfoVO funInfoVO, GpsInfoVO gpsInfoVO){
        WARequestVO reqVO = new WARequestVO(this);
        WAReqActionVO actionVO;
        if ("AssistOrder".equals(objecttype)) {
            actionVO = WAReqActionVO
                    .createCommonActionVO("submitAssistOrderAction");
        } else {
            actionVO = WAReqActionVO
                    .createCommonActionVO("submitObjectAction");
        }
        actionVO.addPar("clientid", clientid);
        actionVO.addPar("actiontype", actiontype);
        actionVO.addPar("objecttype", objecttype);
        actionVO.addPar("id", id);
        actionVO.addPar(funInfoVO.getParams("funinfo"));
        actionVO.addPar(gpsInfoVO.getParams("gpslocation"));
        reqVO.addWAActionVO("WA00054", actionVO);
        request(CommonServers.getServerAddress(context)
                + CommonServers.SERVER_SERVLET_WA, reqVO);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRequested(WARequestVO vo) {
        List<WAReqActionVO> listAction = vo.getReqComponentVO(
                "WA00054").actionList;
        for (WAReqActionVO action : listAction) {
            WAResActionVO resVO = action.resActionVO;
            String actionType = action.getActiontype();
            String errorDesc;
            if (resVO.flag == 0) {
                try {
                    // Both list action names share one parser; the list sits under "boactionlist"
                    // in the first return value of the first response struct.
                    if ("getObjectActionList".equals(actionType)
                            || "getAssistOrderActionList".equals(actionType)) {
                        Map<String, Map> data = (Map<String, Map>) action.resActionVO.responseList
                                .get(0).returnValue.get(0);
                        ActionListVO actionlist = new ActionListVO();
                        Map dataM = data.get("boactionlist");
                        actionlist.setAttributes(dataM);
                        handler.sendMessage(handler.obtainMessage(OK, actionlist));
                    } else {
                        if (resVO.desc != null) {
                            errorDesc = resVO.desc;
                        } else {
                            errorDesc = "操作成功";
                        }
                        handler.sendMessage(handler.obtainMessage(OK_ACTION, errorDesc));
                    }
                } catch (Exception e) {
                    // A parsing failure uses the same -1 code as a server refusal but sends the
                    // generic return-data-error text.
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(FAILED_SERVER_REFUSED, context.getString(R.string.return_data_error)));
                }
            } else {//flag!=0
                if (resVO.desc != null) {
                    errorDesc = resVO.desc;
                } else {
                    // Without a server desc, the message is the action name followed by the
                    // no-data text.
                    errorDesc = actionType + context.getString(R.string.noDataReturn);
                }
                handler.sendMessage(handler.obtainMessage(FAILED_SERVER_REFUSED, errorDesc));
            }
        }
    }

    @Override
    public void onRequestFailed(int code) {
        // The failure code goes in arg1 and obj stays null, so receivers read msg.arg1 for this
        // code.
        handler.sendMessage(handler.obtainMessage(FAILED_CANNOT_CONNECT_SERVER, code, 0));
    }
}
