/*
 * Builds one getPictureByURL action with the address list under urllist in component WA00054 and
 * posts it through the inherited request. Each returned action becomes one Handler message.
 */
package wa.android.nc631.message.dataprovider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.os.Handler;

import wa.android.Contacts.data.PictureFromUrlVO;
import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;

/**
 * Fetches pictures from the server by their addresses (getPictureByURL): message 2 with a
 * PictureFromUrlVO, or -1 with the text to show.
 */
public class PictureByUrlProvider extends WAVORequester {

	public static final int MSG_PICTURE_OK = 2;

	public static final int MSG_ERROR = -1;

	public PictureByUrlProvider(Activity context, Handler handler, int msgId) {
		// An Activity that is not a BaseActivity throws ClassCastException here, so callers must
		// pass a BaseActivity.
		super((BaseActivity) context, handler, msgId);
	}

	public void getPictureByURL(ArrayList<String> urls) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getPictureByURL");
		actionVO.addPar("urllist", urls);
		waRequestVO.addWAActionVO("WA00054", actionVO);
		// The address always comes from CommonServers; unlike ReceiveMessageDetailVOProvider, the
		// caller supplies no url.
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00054").actionList;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			// A non-zero flag forwards the server's description, and any remaining actions are
			// still processed.
			if (resVO.flag != 0) {
				handler.sendMessage(makeMessage(MSG_ERROR, resVO.desc));
				continue;
			}
			try {
				PictureFromUrlVO pictures = new PictureFromUrlVO();
				// Only the first return value of the first response is read. An empty list or a
				// value that is not a map falls into the catch and yields MSG_ERROR with a fixed
				// text.
				pictures.setAttributes((Map) resVO.responseList.get(0).returnValue.get(0));
				handler.sendMessage(makeMessage(MSG_PICTURE_OK, pictures));
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(makeMessage(MSG_ERROR, "请求异常"));
			}
		}
	}

	@Override
	public void onRequestFailed(int code) {
		// The failure code is not passed on; every transport failure gives the same fixed text.
		handler.sendMessage(makeMessage(MSG_ERROR, "请求失败"));
	}
}
