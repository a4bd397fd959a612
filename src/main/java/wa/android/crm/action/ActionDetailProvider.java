/*
 * Builds one batched request for a record's detail and turns the responses into a map that is
 * posted to the UI handler. getCFDetail adds the detail action named by actiontype[0]. It can also
 * add the related-object action named by actiontype[1] and a getObjectActionList action, each with
 * the same funinfo parameter group, all under the TASKNODE component. onRequested then walks that
 * component's actions, parses each successful response into a value object chosen by action name,
 * and collects per-action failures. It sends one message whose code tells whether the detail was
 * obtained, a server flag failed, or parsing threw, while onRequestFailed reports a failure of the
 * request as a whole.
 */
package wa.android.crm.action;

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
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.constants.Constants;
import wa.android.crm.agentorder.data.ActionListVO;
import wa.android.crm.commonform.data.CFAttachListVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.object.data.ROListDataVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.crm.commonform.data.ShowFormDataVO;
import wa.android.yonyoucrm.R;

/**
 * 任务详情请求数据类
 */

public class ActionDetailProvider extends WAVORequester {

    //获取通道失败
    public final static int MSG_CHANNEL_FAILED = -1;

    //正常
    public final int OK = 0;

    /**
     * Message code for when no detail was parsed and no action returned a non-zero flag, but
     * parsing at least one successful response threw.
     */
    public final int PART_ACTION_FAILED = 4;


    //失败
    public final int FLAG_PART_ACTION_FAILED = 5;

    private String objectType;

    /**
     * Action names: index 0 is the detail action and index 1 the related-object action, where an
     * empty string leaves that action out.
     */
    public String[] actiontype;

    /**
     * Passes 100 as the message id to the superclass; actiontype stays null unless assigned
     * afterwards, and getCFDetail reads it straight away.
     */
    public ActionDetailProvider(BaseActivity con, Handler han) {
        super(con, han, 100);
    }

    public ActionDetailProvider(BaseActivity con, Handler han, int msgId) {
        super(con, han, msgId);
    }

    public ActionDetailProvider(BaseActivity con, Handler han, String[] actiontype, String objectType) {
        super(con, han, 100);
        this.actiontype = actiontype;
        this.objectType = objectType;
    }

    /**
     * 入口获取
     *
     * @param id
     * @param funinfos
     * @param isFunl 是否共享获取详情
     */
    public void getCFDetail(String id,
                            List<FunInfoVO> funinfos,
                            boolean isFunl) {
        // Every action below is added to this single request object, which is sent once at the
        // end.
        WARequestVO vo = new WARequestVO(this);
        WAReqActionVO action = WAReqActionVO.createCommonActionVO(actiontype[0]);
        action.addPar("id", id);
        action.addPar("maxrows", "50");
        WAParValueList waParValueLi = new WAParValueList();
        // Each entry point becomes one funinfo item with its orgid, funcode, bnstype and winid, so
        // an empty list yields an empty group; the same group is rebuilt for each later action.
        for (FunInfoVO funinfo : funinfos) {
            WAParValueVO valueVO = new WAParValueVO();
            valueVO.addField("orgid", funinfo.getOrgid());
            valueVO.addField("funcode", funinfo.getFuncode());
            valueVO.addField("bnstype", funinfo.getBnstype());
            valueVO.addField("winid", funinfo.getWinid());
            waParValueLi.addItem(valueVO);
        }
        WAParameterExt ext = WAParameterExt.newWAParameterGroup("funinfo", waParValueLi);
        action.addPar(ext);
        vo.addWAActionVO(Constants.ComponentIds.TASKNODE, action);

        // For actiontype[0] "getPOPSAScheduleDetail" neither the related-object nor the
        // action-list request is added, so the result can hold only the detail.
        if (!actiontype[0].equals("getPOPSAScheduleDetail")) {

            // Skipped in shared mode or when actiontype[1] is empty; because isFunl is tested
            // first, actiontype[1] is not read when isFunl is true. For example, isFunl false with
            // an empty second name sends the detail and action-list requests but no related-object
            // one.
            if (!isFunl && !"".equals(actiontype[1])){
                WAReqActionVO ROAction = WAReqActionVO.createCommonActionVO(actiontype[1]);
                ROAction.addPar("id", id);
                WAParValueList waParValueLis = new WAParValueList();
                for (FunInfoVO funinfo : funinfos) {
                    WAParValueVO valueVO = new WAParValueVO();
                    valueVO.addField("orgid", funinfo.getOrgid());
                    valueVO.addField("funcode", funinfo.getFuncode());
                    valueVO.addField("bnstype", funinfo.getBnstype());
                    valueVO.addField("winid", funinfo.getWinid());
                    waParValueLis.addItem(valueVO);
                }
                WAParameterExt roext = WAParameterExt.newWAParameterGroup("funinfo", waParValueLis);
                ROAction.addPar(roext);
                vo.addWAActionVO(Constants.ComponentIds.TASKNODE, ROAction);
            }


            // Asks for the actions linked to this record, with the object type fixed to Action.
            WAReqActionVO action2 = WAReqActionVO.createCommonActionVO("getObjectActionList");
            action2.addPar("objecttype",  "Action");
            action2.addPar("id", id);
            WAParValueList waParValueLis1 = new WAParValueList();
            for (FunInfoVO funinfo : funinfos) {
                WAParValueVO valueVO = new WAParValueVO();
                valueVO.addField("orgid", funinfo.getOrgid());
                valueVO.addField("funcode", funinfo.getFuncode());
                valueVO.addField("bnstype", funinfo.getBnstype());
                valueVO.addField("winid", funinfo.getWinid());
                waParValueLis1.addItem(valueVO);
            }
            WAParameterExt ext1 = WAParameterExt.newWAParameterGroup("funinfo", waParValueLis1);
            action2.addPar(ext1);
            vo.addWAActionVO(Constants.ComponentIds.TASKNODE, action2);
        }


        // The endpoint is the configured server address plus the WA servlet path; results are
        // handled by the onRequested and onRequestFailed overrides below.
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, vo);
    }

    /**
     * 设置获取详情模式
     *
     * @param id       单据ID
     * @param funinfos 入口
     */
    public void getCFDetail(String id, List<FunInfoVO> funinfos) {
        // Defaults to non-shared mode, so the related-object action is sent whenever actiontype[1]
        // is non-empty and actiontype[0] is not the schedule-detail action.
        getCFDetail(id, funinfos, false);
    }

    @Override
    public void onRequested(WARequestVO waRequestVO) {
        // Only actions under TASKNODE are read, which covers every action getCFDetail adds.
        List<WAReqActionVO> lists = waRequestVO.getReqComponentVO(Constants.ComponentIds.TASKNODE).actionList;
        Map showformdataAll = new HashMap();

        // Collects names of actions whose response had flag 0 but could not be parsed; the list
        // below collects server descriptions for non-zero flags.
        ExceptionEncapsulationVO  partExceptionvo = new ExceptionEncapsulationVO();
        //自定义错误消息
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();

        // Each slot keeps the last parsed value of its kind, so a later response of the same kind
        // replaces an earlier one.
        ShowFormDataVO rra = null;
        ROListDataVO rod = null;
        CFAttachListVO attlist = null;
        ActionListVO actionlist = null;
        int flag;
        String responseDesc;
        for (WAReqActionVO reqActionVO : lists) {
            WAResActionVO resActionVO = reqActionVO.resActionVO;
            String actionName = reqActionVO.getActiontype();
            // a missing response is reported like a failed one
            flag = resActionVO != null ? resActionVO.flag : -1;
            // Flag 0 means success; any other value, including -1 for a missing response, goes to
            // the flag-failure list.
            if (flag == 0) {
                try {

                    // Branch order matters: if actiontype[0] is "getCFDetail", this branch wins
                    // and reads the "showformdata" key instead of "objectdetail". Each branch
                    // expects the first returnValue entry to be a map keyed by the list name.
                    if (reqActionVO.getActiontype().equals("getCFDetail")) {
                        WAResStructVO struct = resActionVO.responseList.get(0);
                        Map<String, Map> map = (Map) struct.returnValue.get(0);
                        rra = new ShowFormDataVO();
                        Map showformdata = map.get("showformdata");
                        rra.setAttributes(showformdata);
                    }
                    else if (reqActionVO.getActiontype().equals("getCFAttachList")) {
                        WAResStructVO struct = resActionVO.responseList.get(0);
                        Map<String, Map> map = (Map) struct.returnValue.get(0);
                        attlist = new CFAttachListVO();
                        Map showattendattachlist = map.get("attendattachlist");
                        attlist.setAttributes(showattendattachlist);
                    }
                    else if (reqActionVO.getActiontype().equals(actiontype[0])) {
                        WAResStructVO struct = resActionVO.responseList.get(0);
                        Map<String, Map> map = (Map) struct.returnValue.get(0);
                        rra = new ShowFormDataVO();
                        Map objectdetail = map.get("objectdetail");
                        rra.setAttributes(objectdetail);
                    }
                        else if (reqActionVO.getActiontype().equals(actiontype[1])) {
                            WAResStructVO struct = resActionVO.responseList.get(0);
                            Map<String, Map> map = (Map) struct.returnValue.get(0);
                            rod = new ROListDataVO();
                            Map line = map.get("relateobjlist");
                            rod.setAttributes(line);
                        }
                    else if (reqActionVO.getActiontype().equals("getObjectActionList")) {
                            WAResStructVO struct = resActionVO.responseList.get(0);
                            Map<String, Map> map = (Map) struct.returnValue.get(0);
                            actionlist = new ActionListVO();
                                Map boactionlist = map.get("boactionlist");
                                actionlist.setAttributes(boactionlist);

                        }


                } catch (Exception ex) {
                    // Any parse error, such as an empty responseList or a return value that is not
                    // a map, records only the action name with a trailing space.
                    partExceptionvo.getMessageList().add(actionName+" ");
                    ex.printStackTrace();
                }
            } else {
                // The server's desc is used when a response exists; otherwise the message is built
                // from the action name and a string resource.
                if (resActionVO != null) {
                    responseDesc = resActionVO.desc;
                }
                else
                {
                    responseDesc = actionName + context.getString(R.string.noDataReturn);
                }
                flagpartExceptionvo.getFlagmessageList().add(responseDesc);
            }
        }
        // Only parsed values are added, so an absent key means that action was not sent, failed or
        // matched no branch.
        if (rra != null) {
            showformdataAll.put("showformdata", rra);
        }
        if (attlist != null) {
            showformdataAll.put("attendattachlist", attlist);
        }
        if (rod != null) {
            showformdataAll.put("rod", rod);
        }
        if (actionlist != null) {
            showformdataAll.put("actionlist", actionlist);
        }

        // Precedence: OK whenever the detail parsed, even if other actions failed, and those
        // failures then go unreported; else flag failures; else parse failures. For example, a
        // detail with flag 1 plus a parsed action list gives FLAG_PART_ACTION_FAILED with the
        // action list still in the map. If none holds, no message is sent.
        if (showformdataAll.size() > 0 && showformdataAll.get("showformdata")!=null) {
            handler.sendMessage(makeMessage(OK, showformdataAll));
        } else if (flagpartExceptionvo.getFlagmessageList().size()!=0) {
            showformdataAll.put("flagexception", flagpartExceptionvo);
            handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, showformdataAll));
        }
        else if (partExceptionvo.getMessageList().size()!=0)
        {
            showformdataAll.put("exception", partExceptionvo);
            handler.sendMessage(makeMessage(PART_ACTION_FAILED, showformdataAll));
        }
    }

    @Override
    public void onRequestFailed(int failedCode) {
        // The message has what -10 and no payload, and arg1 carries failedCode unchanged.
        Message msg = makeMessage(-10, null);
        msg.arg1 = failedCode;
        handler.sendMessage(msg);
    }

}
