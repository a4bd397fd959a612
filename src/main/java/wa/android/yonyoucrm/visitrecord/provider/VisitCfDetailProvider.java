/*
 * Builds visit-detail requests for one component and turns the reply into a handler message. Both
 * public getters send the "getDetail" action with different parameters through send, which adds
 * the function info and posts the request. onRequested walks the component's actions, collects the
 * form data or the failures, and sends exactly one message whose code reflects the worst outcome.
 */
package wa.android.yonyoucrm.visitrecord.provider;

import android.os.Handler;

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
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.crm.commonform.data.ShowFormDataVO;
import wa.android.yonyoucrm.R;

/**
 * Loads the detail of a visit record or of a visit's work item with the action named under
 * "getDetail" in the actions map. Replies as CFDetailActivity reads them: 0 {"showformdata"},
 * 4 {"exception"} when the reply cannot be read, 5 {"flagexception"} when the server refuses,
 * -10 when the request fails.
 */
public class VisitCfDetailProvider extends WAVORequester {

	public static final int OK = 0;

	public static final int PART_ACTION_FAILED = 4;

	public static final int FLAG_PART_ACTION_FAILED = 5;

	private final String componentid;

	private final Map<String, String> actions;

	private final FunInfoVO funInfo;

	public VisitCfDetailProvider(BaseActivity context, Handler handler, String componentid, Map<String, String> actions,
			FunInfoVO funInfo) {
		// The handler passed here receives the messages built in onRequested.
		super(context, handler, 100);
		this.componentid = componentid;
		this.actions = actions;
		this.funInfo = funInfo;
	}

	/** The visit record of this visit (billid) and work item type. */
	public void getCFDetailVisit(String billid, String type) {
		// The record itself is asked for with id and type; the work-item getter sends subtype,
		// subid and funcode instead.
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actions.get("getDetail"));
		actionVO.addPar("id", billid);
		actionVO.addPar("type", type);
		send(actionVO);
	}

	/** The work item sub_id of type sub_type under this visit (billid), filled with function funcode. */
	public void getCFDetail(String billid, String sub_type, String sub_id, String funcode) {
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actions.get("getDetail"));
		actionVO.addPar("id", billid);
		actionVO.addPar("subtype", sub_type);
		actionVO.addPar("subid", sub_id);
		actionVO.addPar("funcode", funcode);
		send(actionVO);
	}

	private void send(WAReqActionVO actionVO) {
		// The "funinfo" parameters are added only when a FunInfoVO was given and has them.
		if (funInfo != null) {
			WAParameterExt listFuninfo = funInfo.getParams("funinfo");
			if (listFuninfo != null)
				actionVO.addPar(listFuninfo);
		}
		WARequestVO waRequestVO = new WARequestVO(this);
		waRequestVO.addWAActionVO(componentid, actionVO);
		// The whole request goes to the WA servlet at the configured server address.
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		// Only actions of this provider's component are read.
		List<WAReqActionVO> listAction = vo.getReqComponentVO(componentid).actionList;
		Map<String, Object> dataMap = new HashMap<String, Object>();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// A flag of 0 means the server accepted the action; any other flag collects the
			// server's desc as a refusal.
			if (resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					// Reads only the first response and its first return value. A missing entry or
					// wrong type throws and is recorded as "no data" for that action.
					Map data = (Map) structVO.returnValue.get(0);
					ShowFormDataVO showformdata = new ShowFormDataVO();
					showformdata.setAttributes((Map) data.get("showformdata"));
					// With several actions, each successful one overwrites "showformdata", so the
					// last one wins.
					dataMap.put("showformdata", showformdata);
				} catch (Exception e) {
					e.printStackTrace();
					partExceptionvo.getMessageList().add(actionType + context.getString(R.string.noDataReturn));
				}
			} else {
				flagpartExceptionvo.getFlagmessageList().add(resVO.desc);
			}
		}
		// Refusals take precedence over read failures, which take precedence over OK. The map sent
		// with a failure code can still carry a "showformdata" from another action.
		if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		} else {
			handler.sendMessage(makeMessage(OK, dataMap));
		}
	}
}
