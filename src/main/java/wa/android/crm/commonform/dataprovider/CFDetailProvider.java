/*
 * Loads a business object's detail and, optionally, its related objects and an action list, then
 * reports them to a Handler. actiontype supplies two server action names: index 0 for the main
 * detail and index 1 for related items. objectType chooses which extra action list ("4", "7" or
 * "8") is added to the related-items request. getCFDetail sends the detail request and then,
 * unless suppressed, the related-items request as a second, separate WARequestVO. onRequested maps
 * each returned action type to a value object, gathers them in one map and posts a code chosen
 * from what was parsed.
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
import wa.android.crm.commonform.data.CFAttachListVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.ShowFormDataVO;
import wa.android.crm.object.data.ROListDataVO;
import wa.android.crm.opportunity.data.BOActionList;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.util.Constants;
import wa.android.yonyoucrm.R;

public class CFDetailProvider extends WAVORequester{
	public final int OK = 0 ;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;
	private String objectType;
	public final static int MSG_CHANNEL_FAILED = -1;
	/**
	 * Only the four-argument constructor sets actiontype and objectType. The request methods index
	 * actiontype and call objectType.equals, and onRequested compares against actiontype entries,
	 * so both fields must be set before use.
	 */
	public String[] actiontype;
	
	public CFDetailProvider(BaseActivity content, Handler handler) {
		super(content, handler, 100);
	}
	public CFDetailProvider(BaseActivity content, Handler handler, int msgdatatag) {
		super(content, handler, msgdatatag);
	}
	public CFDetailProvider(BaseActivity content, Handler handler,String[] actiontype,String objectType) {
		super(content, handler, 100);
		this.actiontype = actiontype;
		this.objectType = objectType;
	}
	
	/**
	 * If isFunl is true or actiontype[1] is empty, only the main detail request is sent. Example:
	 * with actiontype[1] set and isFunl false, a second request follows.
	 */
	public void getCFDetail(String id,List<FunInfoVO> list,boolean isFunl){
		getMajorDetail(id, list);
		if(!isFunl){
			if(!"".equals(actiontype[1])){
				getRelatedItems(id, list);
			}
		}
	}
	
    /**
     * Each FunInfoVO becomes one funinfo entry with orgid, funcode, bnstype and winid. The extra
     * action is added to the same WARequestVO, so its result reaches onRequested together with the
     * related list.
     */
    public void getRelatedItems(String id,List<FunInfoVO> list){
    	
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actiontype[1]);
		actionVO.addPar("id",id);
		WAParValueList assistantList = new WAParValueList();
		for(FunInfoVO fun : list){
			WAParValueVO taskdetail = new WAParValueVO();
			taskdetail.addField("orgid", fun.getOrgid());
			taskdetail.addField("funcode", fun.getFuncode());
			taskdetail.addField("bnstype", fun.getBnstype());
			taskdetail.addField("winid", fun.getWinid());
			assistantList.addItem(taskdetail);
		}
        WAParameterExt ROListExt = WAParameterExt.newWAParameterGroup("funinfo", assistantList);
        actionVO.addPar(ROListExt);

        waARequestVO.addWAActionVO("WA00054", actionVO);
        // The three objectType checks are independent; any value other than "4", "7" or "8" sends
        // the related-items action alone.
        if(objectType.equals("4"))
        {
        	WAReqActionVO extraActionVO = getBOActionList(id);
        	waARequestVO.addWAActionVO("WA00054", extraActionVO);
        }
		if(objectType.equals("7"))
        {
        	WAReqActionVO extraActionVO = getSOActionList(id);
        	waARequestVO.addWAActionVO("WA00054", extraActionVO);
        }
		if(objectType.equals("8"))
        {
        	WAReqActionVO extraActionVO = getReceiptOBJActionList(id, list);
        	waARequestVO.addWAActionVO("WA00054", extraActionVO);
        }
        request(CommonServers.getServerAddress(context)+CommonServers.SERVER_SERVLET_WA, waARequestVO);
	}

	/**
	 * Sends actiontype[0] with id, maxrows fixed at "50" and the same funinfo group, as a request
	 * of its own.
	 */
	public void getMajorDetail(String id,List<FunInfoVO> list){
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actiontype[0]);
		actionVO.addPar("id",id);
		actionVO.addPar("maxrows","50");
		
		WAParValueList assistantList = new WAParValueList();
		for(FunInfoVO fun : list){
			WAParValueVO taskdetail = new WAParValueVO();
			taskdetail.addField("orgid", fun.getOrgid());
			taskdetail.addField("funcode", fun.getFuncode());
			taskdetail.addField("bnstype", fun.getBnstype());
			taskdetail.addField("winid", fun.getWinid());
			assistantList.addItem(taskdetail);
		}
		WAParameterExt objDetailExt = WAParameterExt.newWAParameterGroup("funinfo", assistantList);
		actionVO.addPar(objDetailExt);
        
		waARequestVO.addWAActionVO("WA00054", actionVO);
			
		request(CommonServers.getServerAddress(context)+CommonServers.SERVER_SERVLET_WA, waARequestVO);
	}
	/**
	 * Unlike the other funinfo groups, these entries also carry subbnstype.
	 */
	private WAReqActionVO getReceiptOBJActionList(String id, List<FunInfoVO> funInfoList) {
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getReceiptActionList");
		actionVO.addPar("id", id);
		//组装funinfo参数
		WAParValueList parList = new WAParValueList();
		for (FunInfoVO fun : funInfoList) {
			WAParValueVO funInfoPar = new WAParValueVO();
			funInfoPar.addField("bnstype", fun.getBnstype());
			funInfoPar.addField("funcode",fun.getFuncode());
			funInfoPar.addField("orgid",fun.getOrgid());
			funInfoPar.addField("subbnstype",fun.getSubbnstype());
			funInfoPar.addField("winid",fun.getWinid());
			parList.addItem(funInfoPar);
		}
		WAParameterExt parameter = WAParameterExt.newWAParameterGroup("funinfo", parList);
		actionVO.addPar(parameter);
		return actionVO;
	}
	
	public void getCFDetail(String id,List<FunInfoVO> list){
		getCFDetail(id, list,false);
    }
	
    /**
     * These two actions take only id and Constants.getOrgId(context), not the funinfo list.
     */
    public WAReqActionVO getBOActionList(String id)
    {
    	WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getBOActionList");
    	actionVO.addPar("id",id);
		actionVO.addPar("orgid",Constants.getOrgId(context));
		return actionVO;
    }
    public WAReqActionVO getSOActionList(String id)
    {
    	WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getSOActionList");
    	actionVO.addPar("id",id);
		actionVO.addPar("orgid",Constants.getOrgId(context));
		return actionVO;
    }
	@SuppressWarnings("rawtypes")
	@Override
	public void onRequested(WARequestVO WaRequestVO) {
		List<WAReqActionVO> listAction = WaRequestVO.getReqComponentVO("WA00054").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		ShowFormDataVO rra = null;
		ROListDataVO rod = null;
		CFAttachListVO attlist = null;
		BOActionList actionlist = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == 0) {
				try {
					// The literal getCFDetail and getCFAttachList checks come before the
					// actiontype comparisons. So if actiontype[0] were getCFDetail, its result
					// would be read from showformdata rather than objectdetail.
					if(action.getActiontype().equals("getCFDetail")){
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String,Map> data = (Map<String,Map>)structVO.returnValue.get(0);
						 
						rra = new ShowFormDataVO();
						Map dataM = (Map)data.get("showformdata");
						rra.setAttributes(dataM);  
					}
					else if(action.getActiontype().equals("getCFAttachList")){
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String,Map> data = (Map<String,Map>)structVO.returnValue.get(0);
						attlist = new CFAttachListVO();
						Map dataM = (Map)data.get("attendattachlist");
						attlist.setAttributes(dataM);
					}
					else if(action.getActiontype().equals(actiontype[0])){
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String,Map> data = (Map<String,Map>)structVO.returnValue.get(0);

						rra = new ShowFormDataVO();
						Map dataM = (Map)data.get("objectdetail");
						rra.setAttributes(dataM);					
					}else if(action.getActiontype().equals(actiontype[1])){
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String,Map> data = (Map<String,Map>)structVO.returnValue.get(0);
						rod = new ROListDataVO();
						Map dataM = (Map)data.get("relateobjlist");
						rod.setAttributes(dataM);
					}else if("getBOActionList".equals(action.getActiontype())){
						WAResStructVO structVO = resVO.responseList.get(0);
						@SuppressWarnings("unchecked")
						Map<String,Map> data = (Map<String,Map>)structVO.returnValue.get(0);

						actionlist = new BOActionList();
						Map dataM = (Map)data.get("boactionlist");
						actionlist.setAttributes(dataM);
					}else if("getSOActionList".equals(action.getActiontype())){
						WAResStructVO structVO = resVO.responseList.get(0);
						@SuppressWarnings("unchecked")
						Map<String,Map> data = (Map<String,Map>)structVO.returnValue.get(0);
						actionlist = new BOActionList();
						Map dataM = (Map)data.get("boactionlist");
						actionlist.setAttributes(dataM);
					}else if("getReceiptActionList".equals(action.getActiontype())){
						WAResStructVO structVO = resVO.responseList.get(0);
						@SuppressWarnings("unchecked")
						Map<String,Map> data = (Map<String,Map>)structVO.returnValue.get(0);
						actionlist = new BOActionList();
						Map dataM = (Map)data.get("boactionlist");
						actionlist.setAttributes(dataM);
					}
				} catch (Exception e) {
					partExceptionvo.getMessageList().add(actionType+" ");
					e.printStackTrace();
				}
			} else {
				String errorDesc;
				if(resVO != null){
					errorDesc = resVO.desc;
				}else{
					errorDesc = actionType + context.getString(R.string.noDataReturn);
				}
				
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		if(rra != null) {
			dataMap.put("showformdata", rra);
		}
		if (attlist != null) {
			dataMap.put("attendattachlist", attlist);
		}
		if(rod != null){
			dataMap.put("rod", rod);
		}
		
		if(actionlist != null)
		{
			dataMap.put("actionlist",actionlist);
		}
		
		
		// Success needs showformdata or rod. Example: for objectType "4" with the related list and
		// getBOActionList both parsed, code 2 is posted. If getBOActionList was flagged instead,
		// code 0 is posted and its error text is dropped. Other object types post 0 even when an
		// action list is present.
		if(dataMap.size() > 0 && (dataMap.get("showformdata") != null||dataMap.get("rod")!=null)){
			if(objectType.equals("4")){
				if(actionlist!=null)
					handler.sendMessage(makeMessage(2, dataMap));
				else
					handler.sendMessage(makeMessage(OK, dataMap));
			}
			else
				handler.sendMessage(makeMessage(OK, dataMap));
		}else if(flagpartExceptionvo.getFlagmessageList().size() != 0) {
			// Reached only without showformdata or rod, so an attachment or action list parsed
			// alone still ends here. Server-flag failures (5) win over parse failures (4), and
			// with neither no message is posted.
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		}else if(partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}
	
	@Override
	public void onRequestFailed(int failedReason) {
		// A failure of either request posts code -10 with the reason in arg1, without saying which
		// request failed.
		Message msg = makeMessage(-10, null);
		msg.arg1 = failedReason;
		handler.sendMessage(msg);
	}
}
