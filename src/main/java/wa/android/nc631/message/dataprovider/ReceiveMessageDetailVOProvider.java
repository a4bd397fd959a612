/*
 * Sends getReceiveMessageDetail with msgid and typeid under component WA00054 to the url the
 * caller builds. Each returned action is then turned into one Handler message for the screen that
 * owns the handler.
 */
package wa.android.nc631.message.dataprovider;

import java.util.List;
import java.util.Map;

import android.os.Handler;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.yonyoucrm.vo.MessageDataVO;

/**
 * Fetches a received message (getReceiveMessageDetail), which the server then counts as read:
 * message 0 with its MessageDataVO, or -1 with the text to show.
 */
public class ReceiveMessageDetailVOProvider extends WAVORequester {

	public static final int MSG_DETAIL_OK = 0;

	public static final int MSG_ERROR = -1;

	public ReceiveMessageDetailVOProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public void getReceiveMessageDetail(String url, String msgid, String typeid) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getReceiveMessageDetail");
		actionVO.addPar("msgid", msgid);
		actionVO.addPar("typeid", typeid);
		waRequestVO.addWAActionVO("WA00054", actionVO);
		request(url, waRequestVO);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00054").actionList;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			// A non-zero flag forwards the server's description as MSG_ERROR, and the loop
			// continues with any further actions.
			if (resVO.flag != 0) {
				handler.sendMessage(makeMessage(MSG_ERROR, resVO.desc));
				continue;
			}
			try {
				// The detail sits one level down, under "messagedetail" of the first return value.
				// An empty response or return list, or a value that is not a map, throws into the
				// catch and is reported as MSG_ERROR with a fixed text.
				Map data = (Map) resVO.responseList.get(0).returnValue.get(0);
				MessageDataVO message = new MessageDataVO();
				message.setAttributes((Map) data.get("messagedetail"));
				handler.sendMessage(makeMessage(MSG_DETAIL_OK, message));
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(makeMessage(MSG_ERROR, "请求异常"));
			}
		}
	}

	@Override
	public void onRequestFailed(int code) {
		// Transport failures carry no detail: the code is dropped and a fixed text is sent.
		handler.sendMessage(makeMessage(MSG_ERROR, "请求失败"));
	}
}
