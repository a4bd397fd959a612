/*
 * Requests one page of selectable values for a reference field and reports them to the caller's
 * Handler. getReferValues stores the action type and component id in fields, builds the query with
 * paging and optional filter formulas, and sends it. onRequested later reads the reply under that
 * stored component id, builds an ArchiveListVO from the "archivelist" map and sends one message
 * whose code depends on what succeeded. The withFilter flag, set only by the boolean constructor,
 * chooses between the two action types.
 */
package wa.android.crm.commonform.dataprovider;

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
import wa.android.crm.commonform.data.ArchiveListVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.RelateFomula;
import wa.android.yonyoucrm.R;

public class ReferValuesRequester extends WAVORequester{

    public final int OK = 0;

    public final int PART_ACTION_FAILED = 4;

    public final int FLAG_PART_ACTION_FAILED = OK + 5;

    public final static int MSG_CHANNEL_FAILED = -1;

    /**
     * Written by getReferValues. onRequested reads the action type of each returned action instead
     * of this field.
     */
    private String actionType;
	/**
	 * Component id written by getReferValues and read by onRequested, so getReferValues must run
	 * before any reply is handled.
	 */
	private String commid;

	/**
	 * Stays false unless the boolean constructor passed true.
	 */
	private boolean withFilter;

    public ReferValuesRequester(BaseActivity context, Handler handler) {
        super(context, handler, 100);
    }

    public ReferValuesRequester(BaseActivity context, Handler handler, int msgId) {
        super(context, handler, msgId);
    }

    /**
     * Message id 100 is passed to WAVORequester, and the flag decides which action type
     * getReferValues sends.
     */
    public ReferValuesRequester(BaseActivity context, Handler handler, boolean isOrder) {
        super(context, handler, 100);
        withFilter = isOrder;
    }
    
    /**
     * pageIndex goes out as startline, with paging switched on and the page size fixed at 25, so a
     * caller paging forward must advance pageIndex itself. Only orgid has a null guard, which
     * turns null into an empty string.
     */
    public void getReferValues(String orgid,String referTo, String condition,String pageIndex,List<RelateFomula> rlist) {
    	if(withFilter){
    		actionType = "getReferValuesWithFilters";
    	}else{
    		actionType = "getReferValues";
    	}
    	commid = "WA00054";
    	WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actionType);
		actionVO.addPar("condition", condition);
		actionVO.addPar("orgid", orgid==null?"":orgid);
		actionVO.addPar("referto", referTo);
		actionVO.addPar("startline", pageIndex);
		actionVO.addPar("ispaging","Y");
		actionVO.addPar("count", "25");
		
		WAParValueList pvlist = new WAParValueList();
		// With a null rlist the submitfilter group is still added, just empty. Each formula adds
		// rfkey, rfvalue and position, in list order.
		if(rlist!=null){
			WAParValueVO pvo;
			for(RelateFomula f : rlist){
				pvo = new WAParValueVO();
				pvo.addField("rfkey", f.getRfkey());
				pvo.addField("rfvalue", f.getRfvalue());
				pvo.addField("position", f.getPosition());
				pvlist.addItem(pvo);
			}
		}
		actionVO.addPar(WAParameterExt.newWAParameterGroup("submitfilter", pvlist));
		// The result comes back later through onRequested or onRequestFailed.
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, commid, actionVO, this);
	}
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO(commid).actionList;
        Map<String ,Object> dataMap = new HashMap<String, Object>();

        ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
        ArchiveListVO archiveList = null;
        for (WAReqActionVO action : listAction) {
            WAResActionVO resVO = action.resActionVO;
            String actionType = action.getActiontype();    
            // A missing response goes to the else branch, which reports it as no data returned.
            if (resVO != null && resVO.flag == 0) {
                try {
                    WAResStructVO structVO = resVO.responseList.get(0);
                    // The first returnValue must be a map whose "archivelist" entry holds the
                    // page. A missing element or a wrong type is caught below.
                    Map<String, Map> data = (Map<String, Map>) structVO.returnValue.get(0);
                    
                    // Assigned before setAttributes, so a failure inside setAttributes still
                    // leaves a non-null list that is reported as OK.
                    archiveList = new ArchiveListVO();
                    Map dataM = data.get("archivelist");
                    archiveList.setAttributes(dataM);

                }  catch (Exception e) {
                    partExceptionvo.getMessageList().add(actionType + " ");
                    e.printStackTrace();
                }
            } 
            else {
            	String errorDesc = "";
    			if(resVO != null){
    				errorDesc = resVO.desc;
    			}else{
    				errorDesc = actionType + context.getString(R.string.noDataReturn);  
    			}
    			flagpartExceptionvo.getFlagmessageList().add(errorDesc);
            }
        }
        if (archiveList != null) {
        	dataMap.put("inventory", archiveList);
        }
        
        // The map can hold only the "inventory" entry at this point, so size 1 means a list was
        // built, and that outranks any failures. Otherwise server-side failures outrank parse
        // failures, and with neither no message is sent.
        if (dataMap.size() == 1) {
        	handler.sendMessage(makeMessage(OK, dataMap));
        } else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
            	dataMap.put("flagexception", flagpartExceptionvo);					
    			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
        } else if (partExceptionvo.getMessageList().size() != 0) {
                	dataMap.put("exception", partExceptionvo);
                    handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
        }	
	}

	@Override
	public void onRequestFailed(int code) {
	    // Transport failures use code -10 with the error code in arg1.
	    Message msg = makeMessage(-10, null);
        msg.arg1 = code;
        handler.sendMessage(msg);
	}

	protected String getDefedActionType() {
		return "getReferInventoryValues";
	}

	protected String getDefedKeyOfDataList() {
		return "inventorylist";
	} 
}
