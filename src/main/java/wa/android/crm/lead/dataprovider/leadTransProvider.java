/*
 * Submits the conversion of one record into the selected target objects and reports the outcome to
 * the caller's Handler. leadTrans packs ids, location, function info, an optional customer id and
 * the TransVO list into one "leadTrans" action. onRequested sends per-object success messages for
 * recognized action types. It then sends a single overall result: OK_ALL, or one
 * FAILED_SERVER_REFUSED holding all collected error texts.
 */
package wa.android.crm.lead.dataprovider;

import android.os.Handler;

import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.lead.data.TransVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.yonyoucrm.R;

public class leadTransProvider extends WAVORequester {
    public static final int FAILED_SERVER_REFUSED = -1;
    public static final int FAILED_CANNOT_CONNECT_SERVER = -2;

    /**
     * OK_CUSTUMER, OK_OPPORTUNITY and OK_CONTACT are empty messages sent before the overall
     * result.
     */
    public static final int OK_ALL = 100;
    public static final int OK_CUSTUMER = 101;
    public static final int OK_OPPORTUNITY = 102;
    public static final int OK_CONTACT = 103;

    private WARequestVO reqVO;

    public leadTransProvider(BaseActivity content, Handler handler, int what) {
        super(content, handler, what);
    }

    public leadTransProvider(BaseActivity content, Handler handler) {
        super(content, handler, 100);
    }

    /**
     * gpsInfo and funinfo must be non-null because their getParams methods are called directly.
     */
    public void leadTrans(String clientId, String mainId,
                          GpsInfoVO gpsInfo, FunInfoVO funinfo, String customerid, List<TransVO> trans) {
        WAReqActionVO actionVO = WAReqActionVO
                .createCommonActionVO("leadTrans");
        actionVO.addPar("clientid", clientId);
        actionVO.addPar("id", mainId);
        actionVO.addPar(gpsInfo.getParams("gpslocation"));
        actionVO.addPar(funinfo.getParams("funinfo"));

        // A null customerid is sent as an empty string, so the parameter is always present.
        actionVO.addPar("customerid", customerid == null ? "" : customerid);
        // The TransVO list is nested under a "translist" parameter group built by
        // TransVO.getParamsList.
        actionVO.addPar(WAParameterExt.newWAParameterGroup("translist", TransVO.getParamsList(trans)));

        WARequestVO waRequestVO = new WARequestVO(this);
        waRequestVO.addWAActionVO("WA00054", actionVO);
        request(CommonServers.getServerAddress(context)
                + CommonServers.SERVER_SERVLET_WA, waRequestVO);
    }

    @Override
    public void onRequested(WARequestVO vo) {
        List<WAReqActionVO> listAction = vo.getReqComponentVO(
                "WA00054").actionList;
        boolean noError = true;
        String errorDesc = "";
        for (WAReqActionVO action : listAction) {
            WAResActionVO resVO = action.resActionVO;
            String actionType = action.getActiontype();
            if (resVO.flag == 0) {
                try {
                    // Only these three action type names send a per-object message. A successful
                    // action with any other name sends nothing of its own but leaves noError true.
                    if ("leadTransContact".equals(actionType)) {
                        handler.sendEmptyMessage(OK_CONTACT);
                    } else if ("leadTransCustumer".equals(actionType)) {
                        handler.sendEmptyMessage(OK_CUSTUMER);
                    } else if ("leadTransOp".equals(actionType)) {
                        handler.sendEmptyMessage(OK_OPPORTUNITY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    noError = false;
                    handler.sendMessage(handler.obtainMessage(FAILED_SERVER_REFUSED, context.getString(R.string.return_data_error)));
                }
            } else {//flag!=0
                noError = false;
                if (resVO.desc != null) {
                    // Error texts are appended with no separator, so failures with descs "A" and
                    // "B" produce "AB".
                    errorDesc += resVO.desc;
                } else {
                    errorDesc += actionType + context.getString(R.string.noDataReturn);
                }
            }
        }

        // OK_ALL is sent when no action failed, including when the action list is empty; otherwise
        // one message carries the concatenated error text.
        if (noError)
            handler.sendEmptyMessage(OK_ALL);
        else {
            handler.sendMessage(handler.obtainMessage(FAILED_SERVER_REFUSED, errorDesc));
        }
    }

    @Override
    public void onRequestFailed(int code) {
        // The failure code goes in arg1 and obj stays null.
        handler.sendMessage(handler.obtainMessage(FAILED_CANNOT_CONNECT_SERVER, code, 0));
    }

}
