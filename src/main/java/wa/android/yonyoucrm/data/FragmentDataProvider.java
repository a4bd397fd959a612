/*
 * Loads data for a visit home screen from the WA servlet: the day's customer visits with their
 * detail items, and the dates in a range that have schedule entries. getVisitData puts both
 * actions, getCustomerVisitList and getScheduleDateList, into one request under WA00054, while
 * getScheudleDate sends only the second. onRequested handles each returned action in turn, so one
 * reply can produce two messages. These are 0 with an EventListVO, 1 with the list of dates, or -1
 * on failure.
 */
package wa.android.yonyoucrm.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;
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
import wa.android.yonyoucrm.vo.CustomerVisitVO;
import wa.android.yonyoucrm.vo.EventListVO;

public class FragmentDataProvider extends WAVORequester {

    /**
     * These fields shadow the superclass's context and handler and are set by both
     * constructors.
     */
    private Handler handler;
    /**
     * One Gson instance converts untyped response maps into CustomerVisitVO and ParamItem objects.
     */
    private Gson gson;
    private Context context;

    public FragmentDataProvider(BaseActivity context, Handler handler,
                                int msgid) {
        super(context, handler, msgid);
        this.context = context;
        this.handler = handler;
        gson = new Gson();
    }

    public FragmentDataProvider(BaseActivity context, Handler handler) {
        super(context, handler, 100);
        this.context = context;
        this.handler = handler;
        gson = new Gson();
    }

    /**
     * 首页网络请求
     *
     * @param funInfoVO
     * @param today     今天的日期,用于获取今天的拜访任务
     * @param begindate 开始日期
     * @param enddate   结束日期
     */
    public void getVisitData(FunInfoVO funInfoVO, String today, String begindate, String enddate) {
        WARequestVO waRequestVO = new WARequestVO(this);
        WAReqActionVO actionVO = WAReqActionVO
                .createCommonActionVO("getCustomerVisitList");
        // today goes out as the date parameter of the visit list, separate from the begin and end
        // dates used for the date list.
        actionVO.addPar("date", today);
        actionVO.addPar("timezone", "");
        WAParameterExt listFuninfo = funInfoVO.getParams("funinfo");
        if (listFuninfo != null)
            actionVO.addPar(listFuninfo);
        waRequestVO.addWAActionVO("WA00054", actionVO);

        WAReqActionVO actionVO1 = WAReqActionVO
                .createCommonActionVO("getScheduleDateList");
        actionVO1.addPar("begindate", begindate);
        actionVO1.addPar("enddate", enddate);
        // The same funinfo parameter object is attached to both actions.
        if (listFuninfo != null)
            actionVO1.addPar(listFuninfo);
        waRequestVO.addWAActionVO("WA00054", actionVO1);

        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);
    }


    /**
     * 获取有数据的日期数组
     *
     * @param funInfoVO
     * @param begindate 开始日期
     * @param enddate   结束日期
     */
    public void getScheudleDate(FunInfoVO funInfoVO, String begindate, String enddate) {
        WARequestVO waRequestVO = new WARequestVO(this);

        WAReqActionVO actionVO1 = WAReqActionVO
                .createCommonActionVO("getScheduleDateList");
        actionVO1.addPar("begindate", begindate);
        actionVO1.addPar("enddate", enddate);
        WAParameterExt listFuninfo = funInfoVO.getParams("funinfo");
        if (listFuninfo != null)
            actionVO1.addPar(listFuninfo);
        waRequestVO.addWAActionVO("WA00054", actionVO1);

        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);
    }

    @Override
    public void onRequested(WARequestVO vo) {
        List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00054").actionList;
        // Results are handled in action order; a getVisitData reply yields one message per action,
        // so the handler may get both a 0 and a 1 from one call.
        for (WAReqActionVO action : listAction) {
            WAResActionVO resVO = action.resActionVO;
            String actionType = action.getActiontype();
            if (resVO != null && resVO.flag == 0) {
                try {
                    WAResStructVO structVO = resVO.responseList.get(0);
                    Map<String, Map> eventlist = (Map<String, Map>) structVO.returnValue.get(0);

                    //获取当天日程
                    if (actionType.equals("getCustomerVisitList")) {
                        Map eventlistMap = eventlist.get("eventlist");
                        // If the eventlist group is absent, no message at all is sent for this
                        // action.
                        if (eventlistMap != null) {
                            EventListVO eventList = new EventListVO();
                            // 当前日日程对象
                            ArrayList data = (ArrayList) eventlistMap.get("dayevent");
                            List<CustomerVisitVO> customerVisitList = new ArrayList<CustomerVisitVO>();
                            // Without a dayevent array setDayeventlist is never called, so the
                            // EventListVO keeps its default; the same holds for paramitemlist
                            // below.
                            if (data != null) {
                                for (int i = 0; i < data.size(); i++) {
                                    Map<String, Object> all = (Map<String, Object>) data.get(i);
                                    // Each untyped map is written to JSON and parsed back so Gson
                                    // maps its keys onto CustomerVisitVO fields.
                                    String json = gson.toJson(all);
                                    CustomerVisitVO customerVisitVO = gson.fromJson(json, CustomerVisitVO.class);
                                    customerVisitList.add(customerVisitVO);
                                }
                                eventList.setDayeventlist(customerVisitList);
                            }

                            //当前日程详情
                            List<ParamItem> paramItemList = new ArrayList<ParamItem>();
                            ArrayList data1 = (ArrayList) eventlistMap.get("paramitemlist");
                            if (data1 != null) {
                                for (int i = 0; i < data1.size(); i++) {
                                    Map<String, Object> all = (Map<String, Object>) data1.get(i);
                                    String json = gson.toJson(all);
                                    ParamItem paramItem = gson.fromJson(json, ParamItem.class);
                                    paramItemList.add(paramItem);
                                }
                                eventList.setParamitemlist(paramItemList);
                            }
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.obj = eventList;
                            handler.sendMessage(msg);
                        }
                    }
                    //获取有数据的日期数组
                    else if (actionType.equals("getScheduleDateList")) {
                        // Message 1 is always sent for this action; obj stays null when datelist
                        // or its list entry is missing, so the receiver must accept a null obj.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        // The cast needs a HashMap; any other map type throws and ends in message
                        // -1 through the catch below.
                        HashMap datelist = (HashMap) eventlist.get("datelist");
                        if (datelist != null) {
                            ArrayList<String> list = (ArrayList<String>) datelist.get("list");
                            if (list != null)
                                msg.obj = list;
                        }
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // An exception here sends -1 without an error text, while a server failure
                    // below carries one.
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = -1;
                    handler.sendMessage(msg);
                }
            } else {
                Message msg = Message.obtain();
                msg.what = -1;
                String errorDesc;
                // resVO may be null here when the server returned no response for this action.
                if (resVO != null) {
                    errorDesc = resVO.desc;
                } else {
                    // With no response, the text is the action name followed by the noDataReturn
                    // string resource.
                    errorDesc = actionType + context.getString(R.string.noDataReturn);
                }
                msg.obj = errorDesc;
                handler.sendMessage(msg);
            }
        }
    }

}
