/*
 * Asks the server for a customer's related-info status and passes the location it returns to the
 * screen's handler. getPOPSACustomerRelateInfoStatus sends one "getPOPSACustomerRelateInfoStatus"
 * action under component "WA00054". The id is always sent; funinfo and paramitemlist are sent only
 * when present. onRequested reads each returned action and posts either FLAG_POPSACRISTATUS_OK
 * with a map holding a LocationVO, or message 0 with an error text.
 */
package wa.android.yonyoucrm.visitschedule.provider;

import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.visitschedule.vo.LocationVO;

public class POPSACustomerRelateInfoStatusProvider extends WAVORequester {

    public static final String GETPOPSACUSTOMERRELATEINFOSTATUS = "getPOPSACustomerRelateInfoStatus";

    /**
     * Handler message code for a successful result; failures are posted with code 0.
     */
    public static final int FLAG_POPSACRISTATUS_OK = 111;

    public POPSACustomerRelateInfoStatusProvider(BaseActivity baseActivity, Handler handler) {
        super(baseActivity, handler, 100);
    }

    /***
     * 请求客户相关信息状态，返回结果中的定位信息封装为LocationVO
     */
    public void getPOPSACustomerRelateInfoStatus(String id,FunInfoVO funinfo,List<ParamItem> paramitemlist) {
        WARequestVO waRequestVO = new WARequestVO(this);
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(GETPOPSACUSTOMERRELATEINFOSTATUS);
        actionVO.addPar("id", id);
        // A null funinfo or paramitemlist is left out. So is a null parameter built from either
        // one.
        if(funinfo != null){
            WAParameterExt listFuninfo = funinfo.getParams("funinfo");
            if(listFuninfo != null)
                actionVO.addPar(listFuninfo);
        }
        if(paramitemlist != null){
            WAParameterExt listParamitem = ParamItem.getListParams("paramitemlist", paramitemlist);
            if(listParamitem != null)
                actionVO.addPar(listParamitem);
        }
        waRequestVO.addWAActionVO("WA00054", actionVO);
        request(CommonServers.getServerAddress(context)+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
    }

    @Override
    public void onRequested(WARequestVO waRequestVO) {
        List<WAReqActionVO> listAction = waRequestVO.getReqComponentVO("WA00054").actionList;
        // One map serves all returned actions. The request above carries a single action, so one
        // message normally results.
        Map dataMap = new HashMap();
        for (WAReqActionVO action : listAction) {
            WAResActionVO resVO = action.resActionVO;
            String actionType = action.getActiontype();
            // A null resVO goes to the else branch, which handles the missing response.
            if (resVO != null && 0 == resVO.flag) {
                // Reads the first response's first return value. If the structure is missing or
                // has the wrong type, the exception is only logged and the handler receives no
                // message.
                try {
                    WAResStructVO structVO = (WAResStructVO) resVO.responseList.get(0);
                    Map<String, Object>  data = (Map<String, Object>)structVO.returnValue.get(0);
                    LocationVO location = new LocationVO();
                    location.setAttributes((Map) data.get("location"));
                    dataMap.put("location",location);
                    handler.sendMessage(makeMessage(FLAG_POPSACRISTATUS_OK,dataMap));
                } catch (Exception e) {
                    Log.e(this.getClass().getSimpleName(), String.valueOf(e.getMessage()));
                }
            } else {
                // Uses the server's own description when a response exists; otherwise the action
                // type followed by the noDataReturn text.
                String errorDesc = (resVO != null ? resVO.desc : actionType
                        + context.getString(R.string.noDataReturn));
                handler.sendMessage(makeMessage(0, errorDesc));
            }
        }
    }
}
