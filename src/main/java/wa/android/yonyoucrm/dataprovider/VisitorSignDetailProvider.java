/*
 * Requests either the sign-in or the sign-out detail of a visitor for an event and posts the
 * parsed VisitorSignDetailVO to the handler. Which one is chosen by isSignIn, which is fixed at
 * construction. The same flag picks both the action name sent and the map key read from the reply.
 * The handler gets 0 with the VO, and 1 with text for a missing reply or a flag of 1. It gets -1
 * on a parse error and -10 with the code in arg1 when the request fails. A flag other than 0 or 1
 * produces no message.
 */
package wa.android.yonyoucrm.dataprovider;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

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
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.vo.VisitorSignDetailVO;

public class VisitorSignDetailProvider extends WAVORequester {
	/**
	 * Left at its default false by the msgId constructor, so a provider built that way always asks
	 * for sign-out detail.
	 */
	private boolean isSignIn;

	public VisitorSignDetailProvider(BaseActivity content, Handler handler, int msgId) {
		super(content, handler, msgId);
	}

	public VisitorSignDetailProvider(BaseActivity content, Handler handler, boolean isSignIn) {
		super(content, handler, 100);
		this.isSignIn = isSignIn;
	}

	/**
	 * Only the first FunInfoVO is read, so funinfo must hold at least one entry. eventid is sent
	 * as a plain parameter next to the funinfo group.
	 */
	public void getVisitorSignDetail(String groupid, String usrid, List<FunInfoVO> funinfo, String eventid) {

		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO;
		// The action names differ in spelling ("Visitor" vs "Vistor"), and onRequested accepts
		// replies under either name.
		if (isSignIn) {
			actionVO = WAReqActionVO.createCommonActionVO("getVisitorSignDetail");
		} else {
			actionVO = WAReqActionVO.createCommonActionVO("getVistorSignOutDetail");
		}
		actionVO.addPar("eventid", eventid);

		WAParValueVO paramVO = new WAParValueVO();
		paramVO.addField("orgid", funinfo.get(0).getOrgid());
		paramVO.addField("funcode", funinfo.get(0).getFuncode());
		paramVO.addField("bnstype", funinfo.get(0).getSubbnstype());
		paramVO.addField("winid", funinfo.get(0).getWinid());

		WAParValueList paramList = new WAParValueList();
		paramList.addItem(paramVO);

		WAParameterExt funinfoParam = WAParameterExt.newWAParameterGroup("funinfo", paramList);
		actionVO.addPar(funinfoParam);
		waRequestVO.addWAActionVO("WA00054", actionVO);
		request(
				CommonServers.getServerAddress(context)
						+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRequested(WARequestVO vo) {

		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00054").actionList;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			// A missing reply is reported with code 1, the same code as a server flag of 1, and
			// the loop goes on to the next action.
			if (resVO == null) {
				handler.sendMessage(makeMessage(1, context.getString(R.string.noDataReturn)));
				continue;
			}
			if ("getVisitorSignDetail".equals(resVO.actiontype)
					|| "getVistorSignOutDetail".equals(resVO.actiontype)) {
				if (resVO.flag == 0) {
					try {
						Map map = (Map) listAction.get(0).resActionVO.responseList.get(0).returnValue.get(0);
						// The reply key follows isSignIn, not the reply's actiontype. For example,
						// a provider built with true reads "visitorsigndetail".
						VisitorSignDetailVO vsdvo = new VisitorSignDetailVO((Map) map.get(isSignIn ? "visitorsigndetail"
								: "vistorsignoutdetail"));
						
						handler.sendMessage(makeMessage(0, vsdvo));
					} catch (Exception e) {
						Log.e("E", "VisitorSignDetailProvider -> getVisitorSignDetail -> " + e.getMessage());
						Message msg = Message.obtain();
						msg.what = -1;
						handler.sendMessage(msg);
					}
				} else if (resVO.flag == 1) {
					Log.w("W", "VisitorSignDetailProvider -> getVisitorSignDetail -> " + resVO.desc);

					String errorDesc;
					if (resVO != null) {
						errorDesc = resVO.desc;
					} else {
						errorDesc = context.getString(R.string.noDataReturn);
					}
					handler.sendMessage(makeMessage(1, errorDesc));
				}
			}

		}
	}

	@Override
	public void onRequestFailed(int code) {
		// The handler receives -10 with this text as its object and the request's failure code in
		// arg1.
		Message msg = makeMessage(-10, "MSG_REQUEST_FAILED");
		Log.w("W", "VisitorSignDetailProvider ->  MSG_REQUEST_FAILED");
		msg.arg1 = code;
		handler.sendMessage(msg);
	}
}
