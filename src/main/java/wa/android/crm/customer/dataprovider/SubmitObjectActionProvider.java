/*
 * Sends a generic action on a business object to the WA server and reports the outcome to the
 * handler. submitObjectAction maps a numeric object type to the object name the server expects,
 * adds GPS and function-info groups, and posts the action under component WA00054. onRequested
 * sends OK for each successful action in that component's reply. After the loop it sends one
 * failure message that holds all the collected descriptions.
 */
package wa.android.crm.customer.dataprovider;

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
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.yonyoucrm.R;

public class SubmitObjectActionProvider  extends WAVORequester {


    /**
     * These codes differ from the other customer providers: OK is 2, and onRequested sends
     * failures as PART_ACTION_FAILED (5).
     */
    public final int OK = 2;
    public final int PART_ACTION_FAILED = 5;    // 错误的交互
    public final int FLAG_PART_ACTION_FAILED = 4; // 错误的交互

    public SubmitObjectActionProvider(BaseActivity content, Handler handler) {
        super(content, handler, 100);
    }

    /**
     * gpsInfo and funInfo must not be null, and objecttype must parse as an integer, or
     * Integer.parseInt throws NumberFormatException.
     */
    public void submitObjectAction(String clientid, String objecttype, String actiontype,
                                      String id, GpsInfoVO gpsInfo, FunInfoVO funInfo){
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("submitObjectAction");
        actionVO.addPar("id",id);
        actionVO.addPar("clientid", clientid);
        actionVO.addPar("actiontype", actiontype);
        String name = "";
        // The numeric type becomes a server object name, e.g. "3" gives "Contact", and numbers
        // outside 1 to 8 leave the name empty.
        switch (Integer.parseInt(objecttype)){
            case 1:
                name = "Customer"; break;
            case 2:
                name = "Lead"; break;
            case 3:
                name = "Contact"; break;
            case 4:
                name = "Bnsopportunity";break;
            case 5:
                name = "Action"; break;
            case 6:
                name = "CForm"; break;
            case 7:
                name = "ServiceOrder"; break;
            case 8:
                name = "ReceiptOrder";break;
            default:break;
        }

        actionVO.addPar("objecttype", name);

        WAParValueVO paramVO = new WAParValueVO();
        paramVO.addField("jlongitude",gpsInfo.getJlongitude());
        paramVO.addField("helevation",gpsInfo.getHelevation());
        paramVO.addField("wlatitude",gpsInfo.getWlatitude());
        WAParValueList paramListVO = new WAParValueList();
        paramListVO.addItem(paramVO);
        WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup("gpslocation", paramListVO);
        actionVO.addPar(waParameterExt);

        WAParValueVO param = new WAParValueVO();
        param.addField("orgid", funInfo.getOrgid());
        param.addField("funcode", funInfo.getFuncode());
        param.addField("bnstype", funInfo.getBnstype());
        param.addField("winid", funInfo.getWinid());
        // subbnstype is always sent empty here.
        param.addField("subbnstype", "");
        WAParValueList paramList = new WAParValueList();
        paramList.addItem(param);
        WAParameterExt waParameter = WAParameterExt.newWAParameterGroup("funinfo", paramList);
        actionVO.addPar(waParameter);

        // This overload takes the component code and action directly instead of a prebuilt
        // WARequestVO.
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00054", actionVO,this);

    }

    @Override
    public void onRequested(WARequestVO vo) {
        List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00054").actionList;
        Map dataMap = new HashMap();
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
        // Successes are sent at once inside the loop, while failure descriptions are only
        // collected here and reported after it.
        for (WAReqActionVO action : listAction){
            WAResActionVO resVO = action.resActionVO;
            String actionType = action.getActiontype();
            // A null response goes to the fallback branch.
            if (resVO != null && resVO.flag == 0){
                handler.sendMessage(makeMessage(OK, dataMap));
            }else{
                String errorDesc;
                if(resVO!=null){
                    errorDesc = resVO.desc;
                }else{
                    // With no response object, the description is the action type followed by a
                    // localised no-data string.
                    errorDesc = actionType +context.getString(R.string.noDataReturn);
                }
                flagpartExceptionvo.getFlagmessageList().add(errorDesc);
            }

        }
        // One failure message covers the whole reply: for three actions where one fails, OK (2) is
        // sent twice and then PART_ACTION_FAILED (5) once, with one description under
        // "flagexception".
        if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
            dataMap.put("flagexception",flagpartExceptionvo);
            handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
        }
    }

    @Override
    public void onRequestFailed(int code) {
        // A transport failure is sent as code -10 with the failure code in arg1.
        Message msg = makeMessage(-10, null);
        msg.arg1 = code;
        handler.sendMessage(msg);
    }
}
