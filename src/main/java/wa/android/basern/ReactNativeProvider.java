/*
 * Turns a request from a React Native bridge object into a server call and posts each action's
 * result to a Handler as a map. getObjectandSchemeList copies the bridge's readable map into
 * parameters on one action of the configured object type, optionally adds the client id, and sends
 * it under the component id from the second map or, when that is empty, the fixed component
 * WA00054. The recursive transform helper converts nested lists and maps into parameter groups on
 * the way out. The component id is kept in a field so that onRequested, the override that receives
 * the response, reads the actions back from the same component; it must still hold the request's
 * value when the response is handled. Each action's outcome becomes a map with flag, actionType,
 * desc and resData keys, and a transport failure sends message code -10 with the failure code.
 */
package wa.android.basern;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;

public class ReactNativeProvider extends WAVORequester {
    /**
     * Empty selects WA00054. It is overwritten only when a request carries a param map, so a
     * request without one reuses the value left by the previous request.
     */
    String componentid = "";

    /**
     * Passes a fixed 100 to the base requester; with this constructor objectType stays null.
     */
    public ReactNativeProvider(BaseActivity content, Handler h) {
        super(content, h, 100);

    }

    /**
     * The object type given here is what getObjectandSchemeList uses to create its action.
     */
    public ReactNativeProvider(BaseActivity content, Handler h,String objectType) {
        super(content, h, 100);
        this.objectType=objectType;
    }
    public ReactNativeProvider(BaseActivity content, Handler h,String objectType,FunInfoVO funInfo) {
        super(content, h, 100);
        this.objectType=objectType;
        this.funInfo1=funInfo;
    }

    public static final int MSG_CHANNEL_FAILED = -1;
    /**
     * onRequested sends this code for every action, failed or not; only the flag entry in the data
     * map tells the two apart.
     */
    public final int OK = 0;// 数据返回成功
    public final int PART_ACTION_FAILED = 4;// 部分批量操作失败
    public final int FLAG_PART_ACTION_FAILED = 5;

    private String objectType;
    private FunInfoVO funInfo1;
    private boolean isneedstore = true;

    private String getGsonMapToString(Object map) {
        //创建一个Gson对象
        Gson gson = new Gson();
        //调用gson中的方法toJson();将map集合中的数据转换为Json字符串
        String jsonStr = gson.toJson(map);
        return jsonStr;
    }


    /**
     * A null androidToRn2VO or null maps are skipped, so the action can go out with no parameters
     * and under the componentid already in the field.
     */
    public void getObjectandSchemeList(AndroidToRn2VO androidToRn2VO, String  clientid) {

        WARequestVO requestVO = new WARequestVO(this);

        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(objectType);
        WAParValueVO paramVO = new WAParValueVO();
        FunInfoVO funInfoVO = new FunInfoVO();
        if (androidToRn2VO != null && androidToRn2VO.getReadableMap() != null) {
            HashMap<String, Object> stringObjectHashMap = androidToRn2VO.getReadableMap().toHashMap();
            // dealParams adds to the action it is given and returns that same instance.
            actionVO = dealParams(stringObjectHashMap, actionVO);
        }
        if (androidToRn2VO != null && androidToRn2VO.getReadableMapParam() != null) {
            HashMap<String, Object> stringObjectHashMap = androidToRn2VO.getReadableMapParam().toHashMap();
            // A missing key gives an empty string here, so the default component is used.
            componentid = stringObjectHashMap.get("componentid") == null ? "" : stringObjectHashMap.get("componentid") + "";
            // A Boolean true and the string "true" both become "true" here; a missing key becomes
            // "null" and adds nothing.
            String clientidFlag = stringObjectHashMap.get("clientid") + "";

            if ("true".equals(clientidFlag)) {
                actionVO.addPar("clientid", clientid);
            }
        }

        if ("".equals(componentid)) {
            requestVO.addWAActionVO("WA00054", actionVO);
        } else {
            requestVO.addWAActionVO(componentid, actionVO);
        }

        // The target is the server address from CommonServers joined with the WA servlet path.
        request(CommonServers.getServerAddress(context)
                + CommonServers.SERVER_SERVLET_WA, requestVO);
    }

    /**
     * Copies each top-level entry into actionVO. Strings become plain parameters, non-empty lists
     * become a parameter group built by transform, and empty lists and every other value (numbers,
     * booleans, maps, null) become a parameter with a null list. Entries whose key is null or
     * empty are dropped. Example: {name:"a", ids:[], age:3} adds name="a", ids with a null list
     * and age with a null list.
     */
    private WAReqActionVO dealParams(HashMap<String, Object> stringObjectHashMap, WAReqActionVO actionVO) {
        if (stringObjectHashMap != null) {
            Iterator<Map.Entry<String, Object>> iter = stringObjectHashMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                if (key != null && !"".equals(key)) {
                    if (val instanceof List) {
                        if (((List) val).size() == 0) {
                            actionVO.addPar(key + "", (List<?>) null);
                        } else {
                            Object paramListVO = transform(key, val);
                            if (paramListVO instanceof WAParValueList) {
                                WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup(key + "", (WAParValueList) paramListVO);
                                actionVO.addPar(waParameterExt);
                            }
                        }
                    } else if (val instanceof String) {
                        actionVO.addPar(key + "", val == null ? "" : val + "");
                    } else {
                        actionVO.addPar(key + "", (List<?>) null);
                    }
                }
            }
        }
        return actionVO;
    }

    /**
     * Shared by the recursive transform calls: the list and map branches replace it with a new
     * instance, and the scalar branch adds its field to whichever instance is current, creating
     * one only if none exists yet.
     */
    WAParValueVO paramVO = null;

    @NonNull
    private Object transform(Object key, Object val) {
        Object result;
        if (val instanceof List) {
            WAParValueList list = new WAParValueList();
            result = list;
            paramVO = new WAParValueVO();
            WAParValueVO paramMap = new WAParValueVO();
            if (val != null && ((List) val).size() > 0) {
                ArrayList<Object> valuelist = (ArrayList<Object>) val;
                for (int i = 0; i < valuelist.size(); i++) {
                    if (valuelist.get(i) instanceof HashMap) {
                        if (valuelist != null && ((HashMap<String, Object>) valuelist.get(i)).size() > 0) {
                            Object object = transform(key, valuelist.get(i));
                            if (object instanceof WAParValueVO) {
                                list.addItem((WAParValueVO) object);
                            } else if (object instanceof WAParValueList) {
                                paramMap.addField(key + "", (WAParValueList) object);
                                list.addItem(paramMap);

                            }
                        } else {
                            // Every empty map in the list adds the same paramMap instance again,
                            // each time with the field key set to an empty string.
                            paramMap.addField(key + "", "");
                            list.addItem(paramMap);
                        }
                    } else if (valuelist.get(i) instanceof String) {
                        list.addString((String) valuelist.get(i));
                    } else {
                        // Numbers, booleans and nested lists inside a list are only logged and
                        // left out of the result.
                        Log.e("解析出错", valuelist + "");
                    }
                }
            } else {
                // An empty list gives a one-item list whose item maps key to a null list.
                // dealParams never passes an empty list, so this is reached through a map entry
                // whose value is an empty list.
                paramVO.addField(key + "", (WAParValueList) null);
                list.addItem(paramVO);
            }
        } else if (val instanceof Map) {
            HashMap<String, Object> fvalueHashMap = (HashMap<String, Object>) val;
            Iterator<Map.Entry<String, Object>> fiter = fvalueHashMap.entrySet().iterator();
            // Replaced here even though this branch returns paramMap, so a later scalar call
            // starts from a fresh instance.
            paramVO = new WAParValueVO();
            WAParValueVO paramMap = new WAParValueVO();
            while (fiter.hasNext()) {
                Map.Entry<String, Object> fentry = fiter.next();
                Object fkey = fentry.getKey();
                Object fval = fentry.getValue();
                // A nested map comes back as a WAParValueVO and a nested list as a WAParValueList,
                // and each is stored under the inner key. Other values are stored as text, with
                // null as an empty string. Example: {id:"7", tags:["a"]} gives id="7" and tags
                // holding the string a.
                if (fval instanceof Map || fval instanceof List) {
                    Object object = transform(fkey, fval);

                    if (object instanceof WAParValueList) {
                        paramMap.addField(fkey + "", (WAParValueList) object);

                    } else if (object instanceof WAParValueVO) {
                        paramMap.addField(fkey + "", (WAParValueVO) object);
                    }
                } else {
                    paramMap.addField(fkey + "", fval == null ? "" : fval + "");
                }
            }
            result = paramMap;
        } else {
            if(paramVO == null){
                paramVO = new WAParValueVO();
            }
            paramVO.addField(key + "", val == null ? "" : val + "");
            result = paramVO;
        }
        return result;
    }




    /**
     * Converts a list of maps into a WAParValueList with one item per non-empty map, going at most
     * two levels deep. A field holding a non-empty list of maps becomes a nested list of flat
     * items, a non-empty map becomes a one-item nested list, and anything else is stored as text.
     * Example: [{a:"1", b:[{c:"2"}]}] gives one item with a="1" and b holding one item with c="2";
     * empty maps in the outer list are skipped.
     */
    private WAParValueList transform1(Object val) {
        WAParValueList paramListVO = new WAParValueList();

        if (val != null && ((List) val).size() > 0) {
            ArrayList<HashMap> valuelist = (ArrayList<HashMap>) val;
            for (int i = 0; i < valuelist.size(); i++) {
                if (valuelist != null && valuelist.get(i).size() > 0) {
                    WAParValueVO paramVO = new WAParValueVO();
                    Iterator<Map.Entry<String, Object>> fiter = valuelist.get(i).entrySet().iterator();
                    while (fiter.hasNext()) {
                        Map.Entry<String, Object> fentry = fiter.next();
                        Object fkey = fentry.getKey();
                        Object fval = fentry.getValue();
                        if (fval instanceof List) {
                            ArrayList<HashMap> fvaluelist = (ArrayList<HashMap>) fval;
                            if (fvaluelist != null && fvaluelist.size() > 0) {
                                WAParValueList fparamListVO = new WAParValueList();
                                for (int j = 0; j < fvaluelist.size(); j++) {
                                    if (fvaluelist != null && fvaluelist.get(j).size() > 0) {
                                        WAParValueVO jparamVO = new WAParValueVO();
                                        Iterator<Map.Entry<String, Object>> jfiter = fvaluelist.get(j).entrySet().iterator();
                                        while (jfiter.hasNext()) {
                                            Map.Entry<String, Object> jcfiter = jfiter.next();
                                            Object jckey = jcfiter.getKey();
                                            Object jcval = jcfiter.getValue();
                                            // Values below the second level are not expanded and
                                            // are stored as their string form.
                                            jparamVO.addField(jckey + "", jcval == null ? "" : jcval + "");

                                        }
                                        fparamListVO.addItem(jparamVO);
                                    }
                                }
                                if (fparamListVO == null) {
                                    paramVO.addField(fkey + "", "");
                                } else {
                                    paramVO.addField(fkey + "", fparamListVO);
                                }
                            } else {
                                // An empty list is stored as its string form, "[]".
                                paramVO.addField(fkey + "", fval == null ? "" : fval + "");
                            }
                        } else if (fval instanceof Map) {
                            HashMap fvalueHashMap = (HashMap) fval;
                            if (fvalueHashMap != null && fvalueHashMap.size() > 0) {
                                WAParValueList fparamHashMap = new WAParValueList();
                                WAParValueVO jparamVO = new WAParValueVO();
                                Iterator<Map.Entry<String, Object>> jfiter = fvalueHashMap.entrySet().iterator();
                                while (jfiter.hasNext()) {
                                    Map.Entry<String, Object> jcfiter = jfiter.next();
                                    Object jckey = jcfiter.getKey();
                                    Object jcval = jcfiter.getValue();
                                    jparamVO.addField(jckey + "", jcval == null ? "" : jcval + "");

                                }
                                fparamHashMap.addItem(jparamVO);
                                if (jparamVO == null) {
                                    paramVO.addField(fkey + "", "");
                                } else {
                                    paramVO.addField(fkey + "", fparamHashMap);
                                }
                            } else {
                                paramVO.addField(fkey + "", fval == null ? "" : fval + "");
                            }

                        } else {
                            paramVO.addField(fkey + "", fval == null ? "" : fval + "");
                        }
                    }
                    paramListVO.addItem(paramVO);
                }
            }
        }
        return paramListVO;
    }

    /**
     * Reads the actions back from the component used for the request and sends one Handler message
     * per action. All messages carry the same dataMap, which each pass of the loop overwrites.
     */
    @Override
    public void onRequested(WARequestVO reqVO) {

        // 返回数据获取


        List<WAReqActionVO> listAction;

        if ("".equals(componentid)) {
            listAction = reqVO.getReqComponentVO("WA00054").actionList;
        } else {
            listAction = reqVO.getReqComponentVO(componentid).actionList;
        }

        Map dataMap = new HashMap();
        ExceptionEncapsulationVO exceptionEncapsulation = new ExceptionEncapsulationVO();
        ExceptionEncapsulationVO exceptionEncapsulationVO = new ExceptionEncapsulationVO();


        for (WAReqActionVO actionVO : listAction) {
            WAResActionVO resVO = actionVO.resActionVO;
            String actionType = actionVO.getActiontype();
            // Flag 0 means success. A missing response or any other flag becomes flag "1", with
            // the server's desc, or with the action type joined to the noDataReturn string when
            // there is no response at all.
            if (resVO != null && resVO.flag == 0) {
                //正常返回

                try {
                    // Only the first response struct is read. An empty responseList or a null
                    // struct throws here and is reported as flag "1" with a retry message.
                    WAResStructVO structVO = resVO.responseList.get(0);
                    List<Object> returnValue = structVO.returnValue;

                    dataMap.put("flag", "0");
                    dataMap.put("actionType", actionType);
                    dataMap.put("desc", "");
                    dataMap.put("resData", returnValue);
                } catch (Exception e) {
                    dataMap.put("flag", "1");
                    dataMap.put("actionType", actionType);
                    dataMap.put("desc", "操作异常，请重试");
                    dataMap.put("resData", null);
                }

            } else {
                String errorDesc;
                if (resVO != null) {
                    errorDesc = resVO.desc;
                } else {
                    errorDesc = actionType + context.getString(R.string.noDataReturn);
                }
                dataMap.put("flag", "1");
                dataMap.put("actionType", actionType);
                dataMap.put("desc", errorDesc);
                dataMap.put("resData", null);
            }
            handler.sendMessage(makeMessage(OK, dataMap));
        }
    }

    @Override
    public void onRequestFailed(int fail) {
        context.toastMsg("网络连接错误");
        Message msg = makeMessage(-10, null);
        msg.arg1 = fail;
        handler.sendMessage(msg);
    }

    /**
     * MSG_CHANNEL_FAILED is -1, which differs from the -10 that onRequestFailed sends.
     */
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
