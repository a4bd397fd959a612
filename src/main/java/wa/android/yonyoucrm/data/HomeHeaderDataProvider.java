/*
 * Asks the WA servlet for the visit task completion rate, passing a banner size chosen from the
 * screen width, and sends the returned rate map to the Handler. getCompleteRateData builds one
 * getVisitTaskCompleteRate action under WA00054. onRequested sends message 0 with the completerate
 * map, or -1 on any failure.
 */
package wa.android.yonyoucrm.data;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;

public class HomeHeaderDataProvider extends WAVORequester{

    public HomeHeaderDataProvider(BaseActivity context, Handler handler, int msgid) {
        super(context, handler, msgid);
    }

    public HomeHeaderDataProvider(BaseActivity context, Handler handler){
        super(context,handler,100);
        this.context = context;
        this.handler = handler;
    }

    /**
     * 获得拜访任务完成率
     */
    public void getCompleteRateData(){
        WARequestVO waRequestVO = new WARequestVO(this);
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getVisitTaskCompleteRate");
        List<ParamItem> paramItemList = new ArrayList<ParamItem>();
        ParamItem paramItem = null;

        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's width in pixels; the switch below matches it exactly, with
        // no ranges.
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Only widths of exactly 540, 720 or 1080 pixels map to bannersize 1, 2 or 3; any other
        // width leaves paramItem null. For example, a 720-pixel-wide screen sends bannersize 2.
        switch (dm.widthPixels)
        {
            case 540:
                paramItem = new ParamItem();
                paramItem.setParamid("bannersize");
                paramItem.setParamvalue("1");
                break;
            case 720:
                paramItem = new ParamItem();
                paramItem.setParamid("bannersize");
                paramItem.setParamvalue("2");
                break;
            case 1080:
                paramItem = new ParamItem();
                paramItem.setParamid("bannersize");
                paramItem.setParamvalue("3");
                break;
            default:
                break;

        }
        // When no width matched, the action carries no paramitemlist at all, not even the os item;
        // otherwise the list holds bannersize and then os set to Android.
        if (paramItem!=null){
            paramItemList.add(paramItem);

            paramItem = new ParamItem();
            paramItem.setParamid("os");
            paramItem.setParamvalue("Android");
            paramItemList.add(paramItem);

            WAParameterExt paramitemext = ParamItem.getListParams("paramitemlist",paramItemList);
            if (paramitemext!=null)
                actionVO.addPar(paramitemext);
        }

        waRequestVO.addWAActionVO("WA00054", actionVO);
        request(
                CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA,
                waRequestVO);
    }

    @Override
    public void onRequested(WARequestVO vo) {
        List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00054").actionList;
        // actionList is used without a null check, so a reply lacking this component throws before
        // the loop's catch applies.
        for(WAReqActionVO action:listAction){
            try{
                WAResActionVO resVO = action.resActionVO;
                String actionType = action.getActiontype();
                if(resVO!=null && resVO.flag==0){
                    WAResStructVO structVO = resVO.responseList.get(0);
                    // The first return value must be a HashMap holding a completerate HashMap; a
                    // different map type fails the cast and ends in -1 through the catch.
                    HashMap<String,String> completerate = (HashMap<String,String>)((HashMap)structVO.returnValue.get(0)).get("completerate");
                    
                    Message msg = Message.obtain();
                    // A missing completerate group is treated as failure and sends -1 with no obj.
                    if(completerate != null){
                        msg.what = 0;
                        msg.obj = completerate;
                        handler.sendMessage(msg);
                    }
                    else{
                        msg.what = -1;
                        handler.sendMessage(msg);
                    }
                    
                }else{
                    String errorDesc;
                    // resVO is null here when the server returned no response for this action.
                    if(resVO!=null){
                        errorDesc = resVO.desc;
                    }else{
                        // With no response, the text is the action name followed by the
                        // noDataReturn string resource.
                        errorDesc = actionType +  context.getString(R.string.noDataReturn);
                    }
                    Message msg = Message.obtain();
                    msg.what =-1;
                    msg.obj = errorDesc;
                    handler.sendMessage(msg);
                }
            }catch(Exception e){
                // An exception in one action sends -1 without text, and the loop moves on to the
                // next action.
                e.printStackTrace();
                Message msg = Message.obtain();
                msg.what = -1;
                handler.sendMessage(msg);
            }
        }
    }
}
