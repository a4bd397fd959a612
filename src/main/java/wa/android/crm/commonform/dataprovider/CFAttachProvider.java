/*
 * Requests one attachment's details, or deletes an attachment, through a single WA00054 action and
 * reports the outcome to a Handler. getCFAttachment and downCFAttachment send the same
 * getAttachment request and differ only in the down field. onRequested reads that field when the
 * response arrives and posts code 100 if it is true, or OK (2) if it is false. The field therefore
 * reflects the most recent call, not the request being answered. A successful delAttachment
 * response posts an empty message 3 instead.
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
import wa.android.crm.commonform.data.Attachment;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.yonyoucrm.R;

public class CFAttachProvider extends WAVORequester{
	public final int OK = 2 ;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;
	public final static int MSG_CHANNEL_FAILED = -1;
	private boolean down = false;
	
	public CFAttachProvider(BaseActivity content, Handler handler) {
		super(content, handler, 100);
	}
	
	public CFAttachProvider(BaseActivity content, Handler handler, int msgdatatag) {
		super(content, handler, msgdatatag);
	}
	/*
	 * downflag 参数未使用，请求时固定传 "1"
	 */
	public void getCFAttachment(String fileid, String downflag,String type){
		down = false;
		downAtt(fileid, type);
		
	}
	public void downCFAttachment(String fileid, String downflag,String type) {
		down = true;
		downAtt(fileid, type);		
	}
	private void downAtt(String fileid, String type) {
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getAttachment");
		String downflag = "1";
		actionVO.addPar("fileid",fileid);
		actionVO.addPar("downflag",downflag);
		actionVO.addPar("type",type);
		
		
		request(CommonServers.getServerAddress(context)+CommonServers.SERVER_SERVLET_WA,"WA00054", actionVO, this);
	}
	/**
	 * gpsinfo is dereferenced without a check, so a null GpsInfoVO throws NullPointerException
	 * before anything is sent. Its gpslocation parameters go along with orgid, clientid, objectid
	 * and id.
	 */
	public void deleateAttachment(String objId,String attId, String orgid, String clientid,
			                      GpsInfoVO gpsinfo){
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("delAttachment");
		
		actionVO.addPar("orgid",orgid);
		actionVO.addPar("clientid",clientid);
		actionVO.addPar("objectid",objId);
		actionVO.addPar("id",attId);
		actionVO.addPar(gpsinfo.getParams("gpslocation"));
		
		request(CommonServers.getServerAddress(context)+CommonServers.SERVER_SERVLET_WA,"WA00054", actionVO, this);
}
	@Override
	public void onRequested(WARequestVO WaRequestVO) {
		List<WAReqActionVO> listAction = WaRequestVO.getReqComponentVO("WA00054").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		Attachment att = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == 0) {
				// A successful delete posts empty message 3 and returns at once, skipping the data
				// map and the code selection. A failed delete takes the else branch and ends as
				// code 5.
				if(action.getActiontype().equals("delAttachment")){
					handler.sendEmptyMessage(3);
					return;
				}
				try {
					// Every other successful action is parsed the same way, with no check of its
					// type. An empty response or a non-Map entry is caught and recorded as a part
					// failure.
					WAResStructVO structVO = resVO.responseList.get(0);	
					Map<String,Map> data = (Map<String,Map>)structVO.returnValue.get(0);
					att = new Attachment();
					Map dataM = (Map)data.get("attachmentdetail");
					att.setAttributes(dataM);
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
		if(att != null)
			dataMap.put("attment", att);
		// Only the parsed attachment can fill dataMap, so size 1 means success: code 100 after
		// downCFAttachment, OK after getCFAttachment. Otherwise server-flag failures (5) win over
		// parse failures (4), and with neither no message is sent.
		if (dataMap.size() == 1) {

			if(down)
				handler.sendMessage(makeMessage(100, dataMap));
			else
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
		// Transport failures post code -10 with the reason in arg1, whichever request was in
		// flight.
		Message msg = makeMessage(-10, null);
		msg.arg1 = failedReason;
		handler.sendMessage(msg);
	}
	
}
