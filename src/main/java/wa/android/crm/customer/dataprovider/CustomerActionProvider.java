/*
 * Builds customer requests for the WA server and turns the replies into handler messages.
 * getCustomerType asks for a page of base customer types, and changeCustomToOfficial asks for a
 * customer record to be converted. Each one packs its parameters into an action under component
 * WA00054 and posts it to the server servlet address. onRequested reads that component's actions
 * back, maps each successful one into a BaseCustomTypeListVO or CustomToOfficalVO, and sends
 * results or collected errors to the handler under the codes declared here. onRequestFailed
 * reports a transport failure.
 */
package wa.android.crm.customer.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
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
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.customer.data.BaseCustomTypeListVO;
import wa.android.crm.customer.data.CustomToOfficalVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.util.Constants;
import wa.android.yonyoucrm.R;

public class CustomerActionProvider extends WAVORequester {
    /**
     * Returned by getMsgChannelFailed; the two-argument constructor hands 100 to the superclass,
     * not this value.
     */
    public final static int MSG_CHANNEL_FAILED = -1;
    /**
     * Handler codes: OK (110) follows a parsed base-type list and OK_1 (113) a parsed conversion
     * result, while 9 and 10 carry collected error lists.
     */
    public final int OK = 110;
    public final int OK_1 = 113;
    public final int PART_ACTION_FAILED = 9;    // 错误的交互
    public final int FLAG_PART_ACTION_FAILED = 10; // 错误的交互

    /**
     * onRequested compares each reply's action type with actionType1 and reads every other type as
     * a conversion reply.
     */
    private final String actionType1 = "getBaseCustomType";
    private final String actionType2 = "changeCustomToOfficial";

    public CustomerActionProvider(BaseActivity content, Handler handler) {
        super(content, handler, 100);
    }

    public CustomerActionProvider(BaseActivity content, Handler handler, int msgChannelFailed) {
        super(content, handler, msgChannelFailed);
    }

    /**
     * startline and count are sent as given, ispaging becomes "Y" or "N", and totalcount is sent
     * as decimal text, so 20 becomes "20"; the organisation id is read from Constants for the
     * current context.
     */
    public void getCustomerType(String condition, String startline, String count, boolean ispaging, int totalcount){

        WARequestVO waRequestVO = new WARequestVO(this);
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actionType1);
        actionVO.addPar("condition", condition);
        actionVO.addPar("startline",startline);
        actionVO.addPar("count", count);
        if (ispaging){
            actionVO.addPar("ispaging","Y");
        }else{
            actionVO.addPar("ispaging","N");
        }
        actionVO.addPar("totalcount",totalcount+"");
        actionVO.addPar("orgid", Constants.getOrgId(context));
        // The component code must match the one onRequested reads back, or the reply's actions are
        // not found.
        waRequestVO.addWAActionVO("WA00054", actionVO);
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);
    }

    /**
     * objID is sent as "id" and id as "baseclassid". gpsInfo must not be null, and listf must hold
     * at least one entry because only its first element is read.
     */
    public void changeCustomToOfficial(String objID, String id, ArrayList<FunInfoVO> listf, GpsInfoVO gpsInfo){
        WARequestVO waRequestVO = new WARequestVO(this);
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actionType2);
        actionVO.addPar("baseclassid",id);
        actionVO.addPar("id",objID);
        actionVO.addPar("clientid","123");

        WAParValueVO paramVO = new WAParValueVO();
        paramVO.addField("jlongitude",gpsInfo.getJlongitude());
        paramVO.addField("helevation",gpsInfo.getHelevation());
        paramVO.addField("wlatitude",gpsInfo.getWlatitude());
        WAParValueList paramListVO = new WAParValueList();
        paramListVO.addItem(paramVO);
        WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup("gpslocation",paramListVO);
        actionVO.addPar(waParameterExt);

        WAParValueVO funParamVO = new WAParValueVO();
        funParamVO.addField("orgid", listf.get(0).getOrgid());
        funParamVO.addField("funcode", listf.get(0).getFuncode());
        // The bnstype field is filled from the first entry's sub business type.
        funParamVO.addField("bnstype", listf.get(0).getSubbnstype());
        funParamVO.addField("winid", listf.get(0).getWinid());
        WAParValueList funParamListVO = new WAParValueList();
        funParamListVO.addItem(funParamVO);
        WAParameterExt funInfoExt = WAParameterExt.newWAParameterGroup("funinfo",funParamListVO);
        actionVO.addPar(funInfoExt);

        waRequestVO.addWAActionVO("WA00054", actionVO);
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);
    }

    @Override
    public void onRequested(WARequestVO vo) {
        List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00054").actionList;
        Map dataMap = new HashMap();
        BaseCustomTypeListVO baseCustomTypeListVO = null;
        CustomToOfficalVO customToOfficalVO = null;
        ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
        // The result objects and error holders live outside the loop, so the checks after each
        // action also see what earlier actions left.
        for (WAReqActionVO action : listAction) {
            WAResActionVO resVO = action.resActionVO;
            String actionType = action.getActiontype();
            // A flag of 0 means the server answered this action; a parse failure inside is
            // recorded as the action type plus a trailing space, e.g. "getBaseCustomType ".
            if (resVO.flag == 0) {
                if (actionType1.equals(actionType)){
                    try {
                        WAResStructVO structVO = resVO.responseList.get(0);
                        Map<String, Map> data = (Map) structVO.returnValue.get(0);
                        baseCustomTypeListVO = new BaseCustomTypeListVO();
                        Map dataM = (Map) data.get("basecustyplist");
                        baseCustomTypeListVO.setAttributes(dataM);
                    } catch (Exception e) {
                        partExceptionvo.getMessageList().add(actionType + " ");
                        e.printStackTrace();
                    }

                }else{
                    // Any action type other than getBaseCustomType is read here as a conversion
                    // result under "custooffical".
                    try {
                        WAResStructVO structVO = resVO.responseList.get(0);
                        Map<String, Map> data = (Map) structVO.returnValue.get(0);
                        customToOfficalVO = new CustomToOfficalVO();
                        Map dataM = (Map) data.get("custooffical");
                        customToOfficalVO.setAttributes(dataM);
                    } catch (Exception e) {
                        partExceptionvo.getMessageList().add(actionType + " ");
                        e.printStackTrace();
                    }
                }
            }else {
                // The default text is the action type followed by a localised no-data string, but
                // the server's desc field then replaces it.
                String errorDesc = actionType + context.getResources().getString(R.string.noDataReturn);
                try {
                    errorDesc = resVO.desc;
                } catch (Exception e) {
                }
                flagpartExceptionvo.getFlagmessageList().add(errorDesc);
            }
            // This runs inside the loop: one successful getBaseCustomType reply puts its list
            // under "basecustyplist" and sends OK (110), and with no conversion result and no
            // errors nothing more is sent.
            if (baseCustomTypeListVO != null){
                dataMap.put("basecustyplist", baseCustomTypeListVO);
                handler.sendMessage(makeMessage(OK, dataMap));
            }
            if (customToOfficalVO != null){
                dataMap.put("custooffical", customToOfficalVO);
                handler.sendMessage(makeMessage(OK_1, dataMap));
            }else {
                // Without a conversion result, server-reported failures come first:
                // FLAG_PART_ACTION_FAILED (10) goes out under "flagexception", otherwise parse
                // failures are sent as PART_ACTION_FAILED (9) under "exception".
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
    public void onRequestFailed(int code) {
        // A transport failure is sent as code -10 with the failure code in arg1 and no payload.
        Message msg = makeMessage(-10, null);
        msg.arg1 = code;
        handler.sendMessage(msg);
    }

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
