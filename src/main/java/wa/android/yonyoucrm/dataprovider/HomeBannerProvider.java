/*
 * Asks the server for the home banner list, choosing the banner size from the screen width, and
 * reports to the handler with a map as the payload. The handler gets OK with "bannerlist" on
 * success, 5 with "flagexception" when an action had no reply or a nonzero flag other than -1, and
 * 4 with "exception" when parsing failed. It gets -1000 with no payload for any other failure, and
 * -10 with the code in arg1 when the request itself fails.
 */
package wa.android.yonyoucrm.dataprovider;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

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
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.vo.BannerListVO;

public class HomeBannerProvider extends  WAVORequester {
	/**
	 * onRequested checks the flag list before the parse list, so when both kinds of failure occur
	 * the handler gets 5, not 4.
	 */
	private static final int PART_ACTION_FAILED = 4;
	private static final int FLAG_PART_ACTION_FAILED = 5;
	public static final int   OK = 10;
	public static final int   MSG_CHANNEL_FAILED = -1; 

	public HomeBannerProvider(BaseActivity context, Handler handler, int msgId) {
		super(context, handler, msgId);
	}

	public HomeBannerProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	/**
	 * The version is sent unchanged, together with the fixed os value "Android".
	 */
	public void getBannerList(String version, List<ParamItem> paramItemList) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getBannerList");
		WAParameterExt paramext;
		String bannerSizeItem = null;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Width is in physical pixels of the current display. A 1080-wide screen sends "3", while
		// a 1440-wide screen sends a null bannersize.
		context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// banner size code by screen width; other widths send null
		switch(displayMetrics.widthPixels){
		case 540:
			bannerSizeItem = "1";
			break;
		case 720:
			bannerSizeItem = "2";
			break;
		case 1080:
			bannerSizeItem = "3";
			break;
		}
		actionVO.addPar("bannersize", bannerSizeItem);
		actionVO.addPar("os", "Android");
		actionVO.addPar("version", version);
		if (paramItemList != null) {
			paramext = ParamItem.getListParams("paramitemlist", paramItemList);
			if (paramext != null) {
				actionVO.addPar(paramext);
			}
		}
		waRequestVO
				.addWAActionVO(
						"WA00054",
						actionVO);
		request(CommonServers
				.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA,
				waRequestVO);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onRequested(WARequestVO vo) {

		// Stays true once any action fails, so a single failing action turns the whole reply into
		// an error message even if the banner list parsed.
		boolean errorFlag = false;
		List<WAReqActionVO> listAction = vo.getReqComponentVO(
				"WA00054").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		BannerListVO bannerListVO = null;
		for (WAReqActionVO actionVO : listAction) {
			WAResActionVO resVO = actionVO.resActionVO;
			String actionType = actionVO.getActiontype();
			// Any flag other than 0 is treated as an error for the whole reply, and so is a
			// parse failure with flag 0.
			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					// Only "getBannerList" builds a VO. Any other action type with flag 0 adds no
					// data and raises no error.
					switch (actionType) {
					case "getBannerList":
						 bannerListVO = new BannerListVO();
						Map<String, Map> data = (Map<String, Map>) structVO.returnValue.get(0);
						bannerListVO.setAttributes(data);
						break;
					}
				} catch (Exception e) {
					// The action name is recorded and errorFlag is set, so partExceptionvo is
					// reported when nothing else was recorded.
					errorFlag = true;
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
				}
			} else {
				errorFlag = true;
				String errorDesc;
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					errorDesc = actionType
							+ context.getString(R.string.noDataReturn);
				}
				// A flag of -1 sets errorFlag but records no text. If the only failures are
				// replies with flag -1, the handler gets -1000 with no payload.
				if (resVO == null || -1 != resVO.flag) {
					flagpartExceptionvo.getFlagmessageList().add(errorDesc);
				}
			}

		}
		// With no error but no banner VO, which happens when no action was "getBannerList", no
		// message is sent at all.
		if (!errorFlag) {
			if(bannerListVO != null){
				dataMap.put("bannerlist", bannerListVO);
				handler.sendMessage(makeMessage(OK, dataMap));
		
			}
		} else {
			if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
				dataMap.put("flagexception", flagpartExceptionvo);
				handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED,
						dataMap));
			} else if (partExceptionvo.getMessageList().size() != 0) {
				dataMap.put("exception", partExceptionvo);
				handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
			} else {
				handler.sendMessage(makeMessage(-1000, null));
			}
		}
	}
	
	@Override
	public void onRequestFailed(int code) {
		Message msg = makeMessage(-10, "MSG_REQUEST_FAILED");
		Log.w("W", "HomeBannerProvider ->  MSG_REQUEST_FAILED");
		msg.arg1 = code;
		handler.sendMessage(msg);
	}

}
