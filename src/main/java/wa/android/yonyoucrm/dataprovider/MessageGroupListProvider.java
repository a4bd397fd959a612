/*
 * Sends one submitMsgAction request to the WA server under component WA00054 and reports back
 * through the handler given at construction. onRequested walks the reply's actions for that
 * component and sends one message per action, and a failed request sends a single error.
 */
package wa.android.yonyoucrm.dataprovider;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;

/**
 * Acts on the messages of a message group (submitMsgAction: "read" marks them read, "delete"
 * removes them). Done is message 333; errors are message -111 with the text to show.
 */
public class MessageGroupListProvider extends WAVORequester {

	public static final int MSG_ACTION_OK = 333;

	public static final int MSG_ERROR = -111;

	private static final String SUBMIT_MSG_ACTION = "submitMsgAction";

	public MessageGroupListProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	/**
	 * All ids go in one request with the same action, so one reply covers the whole batch;
	 * grouptype names the group they belong to.
	 */
	public void submitMsgAction(ArrayList<String> msgids, String grouptype, String action) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(SUBMIT_MSG_ACTION);
		actionVO.addPar("msgids", msgids);
		actionVO.addPar("grouptype", grouptype);
		actionVO.addPar("action", action);
		waRequestVO.addWAActionVO("WA00054", actionVO);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00054").actionList;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			// Flag 0 means the action succeeded; any other flag forwards the server's desc as the
			// error text.
			if (resVO.flag == 0) {
				handler.sendMessage(makeMessage(MSG_ACTION_OK, null));
			} else {
				handler.sendMessage(makeMessage(MSG_ERROR, resVO.desc));
			}
		}
	}

	@Override
	public void onRequestFailed(int code) {
		handler.sendMessage(makeMessage(MSG_ERROR, "请求失败"));
	}
}
