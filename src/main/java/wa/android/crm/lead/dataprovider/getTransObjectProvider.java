/*
 * Asks the WA server which objects a record can be converted into for a given org, and reports the
 * options to the caller's Handler. getTrans sends a single getTransObject action. onRequested
 * sends one message per returned action and, only when none of them failed, a final OK_ALL.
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
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.lead.data.TransObjectVO;
import wa.android.yonyoucrm.R;

public class getTransObjectProvider extends WAVORequester{
    /**
     * -1 carries an error string as obj, and -2 carries the request failure code in arg1.
     */
    public static final int FAILED_SERVER_REFUSED = -1;
    public static final int FAILED_CANNOT_CONNECT_SERVER = -2;

    /**
     * OK_TRANS carries a two-element Object array as obj; OK_ALL is an empty message sent after
     * the per-action messages.
     */
    public static final int OK_ALL = 100;
    public static final int OK_TRANS = 101;

    public getTransObjectProvider(BaseActivity content, Handler handler, int what) {
        super(content, handler, what);
    }

    public getTransObjectProvider(BaseActivity content, Handler handler) {
        super(content, handler, 100);
    }

    public void getTrans(String orgId, String mainId) {
        WARequestVO reqVO = new WARequestVO(this);
        WAReqActionVO actionVO = WAReqActionVO
                .createCommonActionVO("getTransObject");
        // Both ids are sent unchanged as string parameters.
        actionVO.addPar("orgid", orgId);
        actionVO.addPar("id", mainId);
        reqVO.addWAActionVO("WA00054", actionVO);
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, reqVO);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRequested(WARequestVO vo) {
        List<WAReqActionVO> listAction = vo.getReqComponentVO(
                "WA00054").actionList;
        boolean noError = true;
        for (WAReqActionVO action : listAction) {
            WAResActionVO resVO = action.resActionVO;
            String actionType = action.getActiontype();
            String errorDesc;
            if (resVO.flag == 0) {
                try {
                    // Reads the "transobjlist" map from the first return value; a missing entry or
                    // wrong type throws into the catch below.
                    Map<?,?> dataCurr = (Map<?,?>) ((Map<?,?>) action.resActionVO.responseList.get(0).returnValue.get(0)).get("transobjlist");
                    Object x = dataCurr.get("ismulti");
                    Object [] objs = new Object[2];
                    // objs[0] is false only when ismulti equals the String "2". Any other value
                    // gives true, including null or an Integer 2. objs[1] holds the decoded
                    // TransObjectVO list.
                    if ("2".equals(x))
                        objs[0] = false;
                    else objs[0] = true;
                    List<?> unitList = (List<?>) dataCurr.get("transobject");
                    List<TransObjectVO> decode = TransObjectVO.decode(unitList);
                    objs[1] = decode;
                    handler.sendMessage(handler.obtainMessage(OK_TRANS, objs));
                } catch (Exception e) {
                    e.printStackTrace();
                    noError = false;
                    handler.sendMessage(handler.obtainMessage(FAILED_SERVER_REFUSED, context.getString(R.string.return_data_error)));
                }
            }else if(resVO.flag == 2){
                noError = false;
                errorDesc="无线索转换权限";
                handler.sendMessage(handler.obtainMessage(FAILED_SERVER_REFUSED, errorDesc));
            } else {//flag!=0
                noError = false;
                if (resVO.desc != null) {
                    errorDesc = resVO.desc;
                } else {
                    errorDesc = actionType + context.getString(R.string.noDataReturn);
                }
                handler.sendMessage(handler.obtainMessage(FAILED_SERVER_REFUSED, errorDesc));
            }
        }
        // With an empty action list, OK_ALL is sent alone, with no OK_TRANS before it.
        if (noError)
            handler.sendEmptyMessage(OK_ALL);
    }

    @Override
    public void onRequestFailed(int code) {
        handler.sendMessage(handler.obtainMessage(FAILED_CANNOT_CONNECT_SERVER, code, 0));
    }
}
