/*
 * Submits base amounts per customer to the WA server and passes the outcome to the handler.
 * submitBaseAmount packs function info, one row per customer amount and an optional parameter-item
 * list into a single action under component WA00054 and posts it. onRequested walks that
 * component's actions in the reply. It sends OK for each success, and for each failure it sends a
 * message carrying every server description gathered so far. onRequestFailed reports a transport
 * failure.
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
import wa.android.crm.customer.data.BaseAmountVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;

public class CustomerBaseAmountProvider extends WAVORequester {

    /**
     * Handler codes: OK (111) follows a successful submit, and FLAG_PART_ACTION_FAILED (10)
     * carries server-reported failures.
     */
    public static final int MSG_CHANNEL_FAILED = -1;
    public final int OK = 111;
    public final int PART_ACTION_FAILED = 9;
    public final int FLAG_PART_ACTION_FAILED = 10;

    private final String actionType1 = "submitCustomerBaseAmount";

    private FunInfoVO mFunInfo;

    public CustomerBaseAmountProvider(BaseActivity content, Handler handler) {
        // 100 is passed as the superclass's channel-failure value; the next constructor lets the
        // caller choose it.
        super(content, handler, 100);
    }

    public CustomerBaseAmountProvider(BaseActivity content, Handler handler, int msgChannelFailed) {
        super(content, handler, msgChannelFailed);
    }

    /**
     * Only this constructor sets mFunInfo. The other two constructors leave it null, and
     * submitBaseAmount then sends the funinfo fields as empty strings.
     */
    public CustomerBaseAmountProvider(BaseActivity content, Handler handler, FunInfoVO funInfoVO) {
        super(content, handler, 100);
        mFunInfo = funInfoVO;
    }

    public void submitBaseAmount(List<BaseAmountVO> listData, List<ParamItem> paramitemlist){
        WARequestVO waRequestVO = new WARequestVO(this);
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actionType1);

        actionVO.addPar("clientid","123");

        WAParValueVO paramVO = new WAParValueVO();
        // Each funinfo field falls back to "" when mFunInfo or the field itself is null, so the
        // group always goes out with four fields.
        paramVO.addField("orgid", mFunInfo == null || mFunInfo.getOrgid() == null ? "" : mFunInfo.getOrgid());
        paramVO.addField("funcode", mFunInfo == null || mFunInfo.getFuncode() == null ? "" : mFunInfo.getFuncode());
        paramVO.addField("bnstype", mFunInfo == null || mFunInfo.getBnstype() == null ? "" : mFunInfo.getBnstype());
        paramVO.addField("winid", mFunInfo == null || mFunInfo.getWinid() == null ? "" : mFunInfo.getWinid());
        WAParValueList funInfoParamList = new WAParValueList();
        funInfoParamList.addItem(paramVO);
        WAParameterExt waParameterExt =  WAParameterExt.newWAParameterGroup("funinfo", funInfoParamList);
        actionVO.addPar(waParameterExt);

        // One row per BaseAmountVO with customerId and baseamount, where nulls are sent as "".
        // listData must not be null, and an empty list sends an empty baseAmountlist group.
        WAParValueList baseAmountParamList = new WAParValueList();
        for (BaseAmountVO baseAmountVO : listData){
            WAParValueVO parValueVO = new WAParValueVO();
            parValueVO.addField("customerId", baseAmountVO.getCustomerId() == null ? "" : baseAmountVO.getCustomerId());
            parValueVO.addField("baseamount", baseAmountVO.getBaseAmount() == null ? "" : baseAmountVO.getBaseAmount());
            baseAmountParamList.addItem(parValueVO);
        }
        WAParameterExt parameterExtBAVO = WAParameterExt.newWAParameterGroup("baseAmountlist",baseAmountParamList);
        actionVO.addPar(parameterExtBAVO);
        WAParameterExt paramitemExt = ParamItem.getListParams("paramitemlist", paramitemlist);
        // The paramitemlist group is attached only when a list was given.
        if (paramitemlist != null){
            actionVO.addPar(paramitemExt);
        }

        waRequestVO.addWAActionVO("WA00054", actionVO);
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);

    }
    @Override
    public void onRequested(WARequestVO vo) {
        // Actions are read back from WA00054, the component submitBaseAmount registers its action
        // under.
        List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00054").actionList;
        Map dataMap = new HashMap();
        ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
        for (WAReqActionVO action : listAction) {
            WAResActionVO resVO = action.resActionVO;
            String actionType = action.getActiontype();
            if (resVO.flag == 0) {
                // A success sends OK (111) with the still-empty map, and continue skips the error
                // reporting below.
                handler.sendMessage(makeMessage(OK, dataMap));
                continue;
            } else {
                // The default is the action type plus a localised no-data string, but the server's
                // desc field then replaces it.
                String errorDesc = actionType + context.getResources().getString(R.string.noDataReturn);
                try {
                    errorDesc = resVO.desc;
                } catch (Exception e) {
                }
                // Descriptions build up across actions, so two failing actions produce two
                // FLAG_PART_ACTION_FAILED (10) messages, and the second lists both descriptions.
                flagpartExceptionvo.getFlagmessageList().add(errorDesc);
            }

            if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
                dataMap.put("flagexception", flagpartExceptionvo);
                handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
            } else if (partExceptionvo.getMessageList().size() != 0) {
                dataMap.put("exception", partExceptionvo);
                handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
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
