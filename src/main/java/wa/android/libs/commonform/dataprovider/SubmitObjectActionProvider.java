/*
 * Sends one submitObjectAction request for an object, together with a GPS position group and a
 * function-info group, and reports the outcome to a Handler. onRequested posts OK once for every
 * action whose flag is zero. If any action failed or came back without a response, it then posts a
 * single PART_ACTION_FAILED message with the collected descriptions. A transport failure posts -10
 * with the result code in arg1.
 */
package wa.android.libs.commonform.dataprovider;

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
import wa.android.libs.commonform.R;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;

public class SubmitObjectActionProvider extends WAVORequester {

	/** 动作成功 */
	public final int OK = 2;
	/** 部分动作成功 */
	public final int PART_ACTION_FAILED = 5;
	public final int FLAG_PART_ACTION_FAILED = 4;// 流程管理错误
	 
	/** 控件ID */
	protected String compomentId = "WA00054";


	public SubmitObjectActionProvider(BaseActivity content, Handler handler) {
		super(content, handler, 100);
	}

	/**
	 * 提交对象动作
	 * @param gpsInfo gps信息
	 * @param funInfo 功能信息
	 */
	public void submitObjectAction(String clientid , String objecttype, String actiontype, String id,
			 GpsInfoVO gpsInfo, FunInfoVO funInfo) {
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("submitObjectAction");
		actionVO.addPar("id",id);
		actionVO.addPar("clientid",clientid);
		actionVO.addPar("actiontype", actiontype);
		String name = "";
		// Maps codes 1 to 8 to object names; for example, "6" gives "CForm". Any other number
		// leaves the name empty. Text that is not a number throws NumberFormatException out of
		// this method, since nothing here catches it.
		switch( Integer.parseInt(objecttype)){
			case 1:	name = "Customer"; 		break;
			case 2:	name = "Lead"; 			break;
			case 3:	name = "Contact";		break;
			case 4:	name = "Bnsopportunity";break;
			case 5:	name = "Action";		break;
			case 6:	name = "CForm";			break;
			case 7:	name = "ServiceOrder";	break;
			case 8:	name = "ReceiptOrder";	break;
		}
		actionVO.addPar("objecttype", name);
		
		// gps位置
		WAParValueVO paramVO = new WAParValueVO();
		// gpsInfo must not be null; its three coordinates are sent as a one-row "gpslocation"
		// group.
		paramVO.addField("jlongitude",gpsInfo.getJlongitude());
		paramVO.addField("helevation",gpsInfo.getHelevation());
		paramVO.addField("wlatitude",gpsInfo.getWlatitude());
		WAParValueList paramListVO = new WAParValueList();
		paramListVO.addItem(paramVO);
		WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup("gpslocation", paramListVO);
		actionVO.addPar(waParameterExt);


	 
		WAParValueVO	 param = new WAParValueVO();
		// Null funinfo values are passed through as they are here, with no empty-string
		// substitution, and subbnstype is always sent empty.
		param.addField("orgid",funInfo.getOrgid());
		param.addField("funcode",funInfo.getFuncode());
		param.addField("bnstype",funInfo.getBnstype());
		param.addField("winid",funInfo.getWinid());
		param.addField("subbnstype","");
		WAParValueList paramList = new WAParValueList();
		paramList.addItem(param);
		WAParameterExt waParameter = WAParameterExt.newWAParameterGroup("funinfo", paramList);
		actionVO.addPar(waParameter);	
		
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, compomentId, actionVO, this);
	}

	@Override
	public void onRequested(WARequestVO respVO) {
		List<WAReqActionVO> listAction = respVO
				.getReqComponentVO(compomentId).actionList;

		Map dataMap = new HashMap();
		// 部分失败
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == 0) { 
					// OK is posted inside the loop, once per successful action, with the map still
					// empty at this point and before any failure message below.
					handler.sendMessage(makeMessage(OK, dataMap));
			} else {
				String errorDesc = null;
				if (resVO != null)
					errorDesc = resVO.desc;
				else
					errorDesc = actionType
							+ context.getString(R.string.noDataReturn);
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		// 执行失败
		if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			// Both non-zero flags and missing responses are reported as PART_ACTION_FAILED under
			// the "flagexception" key, after any OK messages from the same reply.
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(
					PART_ACTION_FAILED, dataMap));

		} 
	}
	
	@Override
	public void onRequestFailed(int resultCode) {
		// Uses the same -10 convention as the other providers: the result code goes in arg1 and no
		// data is attached.
		Message msg = makeMessage(-10, null);
		msg.arg1 = resultCode;
		handler.sendMessage(msg);
	}
 
}
