/*
 * Both requests go to the WA server as one action under component WA00054, and onRequested tells
 * the replies apart by action type. Each action's first return value is read as a map. A
 * message-list reply becomes MessageDataVOs and a lost-customer reply becomes a MajorObjectList,
 * and each outcome reaches the handler as one message.
 */
package wa.android.yonyoucrm.dataprovider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.os.Handler;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.MajorObjectList;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.yonyoucrm.vo.MessageDataVO;

/**
 * Loads messages: one page of a message group (getMessageList, message 222 with an
 * ArrayList<MessageDataVO>) and the customers a lost-customer warning names
 * (getMessageCusLoseList, message 99 with a MajorObjectList). Errors are message -111 with the
 * text to show.
 */
public class MessageListProvider extends WAVORequester {

	public static final int MSG_LIST_OK = 222;

	public static final int MSG_CUS_LOSE_LIST_OK = 99;

	public static final int MSG_ERROR = -111;

	private static final String GET_MESSAGE_LIST = "getMessageList";

	private static final String GET_MESSAGE_CUS_LOSE_LIST = "getMessageCusLoseList";

	public MessageListProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	/**
	 * One page of the group's messages: startline is 1-based, count the page size. condition
	 * filters by text and isread by read state ("Y"/"N"); "" means no filter.
	 */
	public void getMessageList(String condition, String isread, String grouptype, String startline, String count) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(GET_MESSAGE_LIST);
		// All values are sent as the given strings. With startline "1" and count "20" the first
		// twenty come back, and the next page starts at "21".
		actionVO.addPar("condition", condition);
		actionVO.addPar("isread", isread);
		actionVO.addPar("grouptype", grouptype);
		actionVO.addPar("startline", startline);
		actionVO.addPar("count", count);
		waRequestVO.addWAActionVO("WA00054", actionVO);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	/** The customers of a lost-customer warning; customerids narrows them (empty: all). */
	public void getMessageCusLoseList(String msgid, ArrayList<String> customerids) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(GET_MESSAGE_CUS_LOSE_LIST);
		actionVO.addPar("msgid", msgid);
		actionVO.addPar("customerids", customerids);
		waRequestVO.addWAActionVO("WA00054", actionVO);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00054").actionList;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			// A nonzero flag reports desc and skips parsing for that action; any other actions in
			// the reply are still handled.
			if (resVO.flag != 0) {
				handler.sendMessage(makeMessage(MSG_ERROR, resVO.desc));
				continue;
			}
			try {
				// A reply of any other shape, such as an empty response list or no messagelist
				// map, throws here or below. The catch turns that into the generic exception
				// error.
				Map data = (Map) resVO.responseList.get(0).returnValue.get(0);
				if (GET_MESSAGE_LIST.equals(action.getActiontype())) {
					ArrayList<MessageDataVO> messages = new ArrayList<MessageDataVO>();
					List rows = (List) ((Map) data.get("messagelist")).get("message");
					// A messagelist without a message list gives an empty list, which is still
					// sent as success.
					if (rows != null) {
						for (Object row : rows) {
							MessageDataVO message = new MessageDataVO();
							message.setAttributes((Map) row);
							messages.add(message);
						}
					}
					handler.sendMessage(makeMessage(MSG_LIST_OK, messages));
				} else if (GET_MESSAGE_CUS_LOSE_LIST.equals(action.getActiontype())) {
					MajorObjectList list = new MajorObjectList();
					list.setAttributes((Map) data.get("formlistdata"));
					handler.sendMessage(makeMessage(MSG_CUS_LOSE_LIST_OK, list));
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(makeMessage(MSG_ERROR, "请求异常"));
			}
		}
	}

	@Override
	public void onRequestFailed(int code) {
		handler.sendMessage(makeMessage(MSG_ERROR, "请求失败"));
	}
}
