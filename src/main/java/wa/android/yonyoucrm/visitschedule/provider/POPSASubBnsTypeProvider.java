/*
 * Fetches sub-business types for one organisation and function and reports them to a handler.
 * getPOPSASubBnsType sends a "getPOPSASubBnsType" action under "WA00054" with org, function,
 * business type, window and object type, plus paramitemlist when given. onRequested parses the
 * "subbnstypelist" map into a SubBnsTypeListVO. It then chooses a single result message:
 * FLAG_POPSASUBBNSTYPE_OK with the list, or REQUEST_FAILED with the error description or the
 * collected exceptions.
 */
package wa.android.yonyoucrm.visitschedule.provider;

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
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.object.data.SubBnsTypeListVO;
import wa.android.crm.object.dataprovider.SubBnsTypeProvider;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;

public class POPSASubBnsTypeProvider extends SubBnsTypeProvider {

    /**
     * Message codes: 23 carries the data map on success, -1 carries either an error string or a
     * map of exceptions.
     */
    public static final int FLAG_POPSASUBBNSTYPE_OK = 23;
    public static final int REQUEST_FAILED = -1;

    public POPSASubBnsTypeProvider(BaseActivity content, Handler handler) {
        super(content, handler, 100);
    }

    public void getPOPSASubBnsType(String orgid, String funcode, String bnstype,
                                   String winid, String objecttype,List<ParamItem> paramitemlist) {
        WAReqActionVO actionVO = WAReqActionVO
                .createCommonActionVO("getPOPSASubBnsType");
        actionVO.addPar("orgid", orgid);
        actionVO.addPar("funcode", funcode);
        actionVO.addPar("bnstype", bnstype);
        actionVO.addPar("winid", winid);
        actionVO.addPar("objecttype", objecttype);
        if(paramitemlist != null){
        actionVO.addPar(ParamItem.getListParams("paramitemlist", paramitemlist));
        }
        // Sends the single action under the "WA00054" component, with this object receiving the
        // onRequested callback.
        request(CommonServers.getServerAddress(context)
                        + CommonServers.SERVER_SERVLET_WA,
                "WA00054", actionVO, this);
    }

    //WAVORequester的回调方法
    @Override
    public void onRequested(WARequestVO waRequestVO) {
        List<WAReqActionVO> listAction = waRequestVO.getReqComponentVO("WA00054").actionList;
        Map dataMap = new HashMap();
        ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
        // Holds the list built by the last action that parsed. Its presence decides success below.
        SubBnsTypeListVO personList = null;
        for (WAReqActionVO action : listAction) {
            WAResActionVO resVO = action.resActionVO;
            String actionType = action.getActiontype();
            if (0 == resVO.flag) {
                try {
                    WAResStructVO structVO = (WAResStructVO) resVO.responseList.get(0);
                    Map<String, Object>  data = (Map<String, Object>)structVO.returnValue.get(0);
                    personList = new SubBnsTypeListVO();
                    personList.setAttributes((Map) data.get("subbnstypelist"));
                } catch (Exception e) {
                    // Parse failures are recorded by action type instead of being reported at
                    // once. They are sent as one REQUEST_FAILED after the loop.
                    partExceptionvo.getMessageList().add(actionType+" ");
                    e.printStackTrace();
                }
            } else {
                String errorDesc = (resVO != null ? resVO.desc : actionType
                        + context.getString(R.string.noDataReturn));
                handler.sendMessage(makeMessage(REQUEST_FAILED, errorDesc));
            }
        }
        // For example, a good response puts one entry in dataMap and sends the OK message. A
        // server error sends REQUEST_FAILED inside the loop, leaves dataMap empty and records no
        // exception, so none of the branches below fire.
        if (personList != null) {
            dataMap.put("subbnstypelist", personList);
        }
        if (dataMap.size() == 1) {
            handler.sendMessage(makeMessage(FLAG_POPSASUBBNSTYPE_OK, dataMap));
        } else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
            dataMap.put("flagexception", flagpartExceptionvo);
            handler.sendMessage(makeMessage(REQUEST_FAILED, dataMap));
        } else if (partExceptionvo.getMessageList().size() != 0) {
            dataMap.put("exception", partExceptionvo);
            handler.sendMessage(makeMessage(REQUEST_FAILED, dataMap));
        }

    }

}
