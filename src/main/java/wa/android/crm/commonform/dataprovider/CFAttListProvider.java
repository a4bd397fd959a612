/*
 * Requests an attachment list from the server and reports the result to a Handler. Each
 * getCFAttachList call packs one getAttachList action into the WA00054 component and sends it. The
 * action carries a type name chosen from objecttype. onRequested reads that component back, turns
 * the attachmentlist map into a CFAttachListVO, and posts one message whose code shows whether
 * parsing succeeded, the server flagged an error, or reading the response threw. onRequestFailed
 * posts code -10 when the request itself fails.
 */
package wa.android.crm.commonform.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.CFAttachListVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;

public class CFAttListProvider extends WAVORequester{
	/**
	 * Codes posted by onRequested: OK (0) when the list was parsed, FLAG_PART_ACTION_FAILED (5)
	 * when the server returned a nonzero flag, and PART_ACTION_FAILED (4) when reading the
	 * response threw.
	 */
	public final int OK = 0 ;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;
	public final static int MSG_CHANNEL_FAILED = -1;
	/**
	 * Object kind as numeric text, read on every getCFAttachList call to choose the type
	 * parameter; only the three-argument constructor sets it.
	 */
	private String objecttype;
	
	public CFAttListProvider(BaseActivity content, Handler handler) {
		super(content, handler, 100);
	}
	public CFAttListProvider(BaseActivity content, Handler handler, int msgdatatag) {
		super(content, handler, msgdatatag);
	}
	public CFAttListProvider(BaseActivity content, Handler handler,String objecttype) {
		super(content, handler, 100);
		this.objecttype= objecttype;
	}
	/**
	 * pkdoc is not put into the request; objectid, attachitemkey and type go out as objectid,
	 * attachlistid and itemtype. Example: with objecttype "3" the action also carries
	 * type=Contact.
	 */
	public void getCFAttachList(String pkdoc, String objectid, String attachitemkey, String type,
			                    FunInfoVO funinfo){
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getAttachList");

		actionVO.addPar("objectid",objectid);
		actionVO.addPar("attachlistid",attachitemkey);
		actionVO.addPar("itemtype",type);
		if(funinfo != null){
			actionVO.addPar(funinfo.getParams("funinfo"));
		}
		// Integer.valueOf throws NumberFormatException when objecttype is not numeric; a provider
		// made without objecttype, code 6 and any other unlisted value send no "type" parameter.
		switch(objecttype == null ? 0 : Integer.valueOf(objecttype)){
		   case 1:
			   actionVO.addPar("type","Customer");
			   break;
		   case 2:
			   actionVO.addPar("type","Lead");
			   break;
		   case 3:
			   actionVO.addPar("type","Contact");
			   break;
		   case 4:
			   actionVO.addPar("type","BNSOportunity");
			   break;
		   case 5:
			   actionVO.addPar("type","Action");
			   break;
		   case 7:
			   actionVO.addPar("type","ServiceOrder");
			   break;
		}
		waARequestVO.addWAActionVO("WA00054", actionVO);
		request(CommonServers.getServerAddress(context)+CommonServers.SERVER_SERVLET_WA, waARequestVO);
}
	/*
	 * attachmenttype 此值没使用
	 */
	public void getCFAttachList(String pkdoc, String objectid, String attachitemkey, String type,
            FunInfoVO funinfo,String attachmenttype){
		// Builds exactly the same request as the five-argument overload, and neither pkdoc nor
		// attachmenttype reaches it, so the two bodies have to stay in step.
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getAttachList");

		actionVO.addPar("objectid",objectid);
		actionVO.addPar("attachlistid",attachitemkey);
		actionVO.addPar("itemtype",type);
		if(funinfo != null){
			actionVO.addPar(funinfo.getParams("funinfo"));
		}
		switch(objecttype == null ? 0 : Integer.valueOf(objecttype)){
		   case 1:
			   actionVO.addPar("type","Customer");
			   break;
		   case 2:
			   actionVO.addPar("type","Lead");
			   break;
		   case 3:
			   actionVO.addPar("type","Contact");
			   break;
		   case 4:
			   actionVO.addPar("type","BNSOportunity");
			   break;
		   case 5:
			   actionVO.addPar("type","Action");
			   break;
		   case 7:
			   actionVO.addPar("type","ServiceOrder");
			   break;
		}
		waARequestVO.addWAActionVO("WA00054", actionVO);
		request(CommonServers.getServerAddress(context)+CommonServers.SERVER_SERVLET_WA, waARequestVO);
		
}
	@Override
	public void onRequested(WARequestVO WaRequestVO) {
		List<WAReqActionVO> listAction = WaRequestVO.getReqComponentVO("WA00054").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		CFAttachListVO attlist = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// A null resVO goes to the else branch, which picks the noDataReturn text.
			if (resVO != null && resVO.flag == 0) {
				try {
					if(action.getActiontype().equals("getAttachList")){
						// An empty responseList or returnValue, or a first entry that is not a
						// Map, throws here; the catch below records the action type as a part
						// failure.
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String,Map> data = (Map<String,Map>)structVO.returnValue.get(0);

						attlist = new CFAttachListVO();
						// The server's attachmentlist map is parsed, but the result is stored
						// under the different key attendattachlist further down.
						Map dataM = (Map)data.get("attachmentlist");
						attlist.setAttributes(dataM);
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
		if (attlist != null) {
			dataMap.put("attendattachlist", attlist);
		}
		// Only the parsed list can fill dataMap, so size 1 means success and any recorded errors
		// go unreported. Otherwise server-flag failures (code 5) win over parse failures (code 4).
		// If neither occurred, no message is posted at all.
		if (dataMap.size() == 1) {
			 handler.sendMessage(makeMessage(OK, dataMap));
		}else if(flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		}else if(partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}
	@Override
	public void onRequestFailed(int failedReason) {
		// Transport failures post code -10 with no data and the failure reason in arg1.
		Message msg = makeMessage(-10, null);
		msg.arg1 = failedReason;
		handler.sendMessage(msg);
	}
	
}
