/*
 * Fetches the detail form of one related object and posts it, or the reason it failed, to the
 * caller's handler. getCFDetail builds one action of the caller's chosen type under component
 * "WA00054". onRequested reads that component's responses back and sends a single message.
 */
package wa.android.crm.object.dataprovider;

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
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.NoMajorVO;
import wa.android.crm.commonform.data.ShowFormDataVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;

/**
 * The detail of one related object of a main object. The action is the main kind's (e.g.
 * getCustomerRelatedObjectDetail); params: id (the row's first "id" param), relatetype, the row's
 * paramitemlist and the relation's funinfo. Reply "objectdetail" → 0 {showformdata}; failures 4
 * {exception}, 5 {flagexception}; -10 network.
 */
public class MORDetailProvider extends WAVORequester {

	public static final int OK = 0;
	public static final int PART_ACTION_FAILED = 4;
	public static final int FLAG_PART_ACTION_FAILED = 5;

	public MORDetailProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public void getCFDetail(NoMajorVO noMajorItem, RelateShowItem relateShowItem, String actiontype) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO(actiontype);
		// The id is the value of the first ParamItem whose id is "id". For example, items (id
		// "name", value "Acme") and (id "id", value "1001") send "1001". With no such item, or
		// with a null list, "" is sent.
		String id = "";
		if (noMajorItem.getParamitemlist() != null) {
			for (ParamItem item : noMajorItem.getParamitemlist()) {
				if ("id".equals(item.getId())) {
					id = item.getValue();
					break;
				}
			}
		}
		action.addPar("id", id);
		action.addPar("relatetype", relateShowItem.getRelatetype());
		// A fixed row limit of 50 is always sent, independent of the list page size of 25.
		action.addPar("maxrows", "50");
		action.addPar(ParamItem.getListParams("paramitemlist", noMajorItem.getParamitemlist()));
		// Unlike the action providers, the funinfo here is the relation's whole function list, one
		// group item per function, built by ROParams.
		action.addPar(ROParams.funinfo(relateShowItem.getFuninfo()));
		WARequestVO vo = new WARequestVO(this);
		vo.addWAActionVO("WA00054", action);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, vo);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> actions = vo.getReqComponentVO("WA00054").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		// Holds the last parsed detail; it stays null when every action failed.
		ShowFormDataVO detail = null;
		for (WAReqActionVO action : actions) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map data = (Map) structVO.returnValue.get(0);
					detail = new ShowFormDataVO();
					detail.setAttributes((Map) data.get("objectdetail"));
				} catch (Exception e) {
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
				}
			} else {
				// Without a response object the message falls back to the action type plus the
				// no-data text.
				String errorDesc = resVO != null ? resVO.desc
						: actionType + context.getString(R.string.noDataReturn);
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		// A parsed detail wins over any failure. Otherwise flagged failures (5) come before parse
		// failures (4), and an empty action list sends nothing.
		if (detail != null) {
			dataMap.put("showformdata", detail);
			handler.sendMessage(makeMessage(OK, dataMap));
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}

	@Override
	public void onRequestFailed(int code) {
		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		handler.sendMessage(msg);
	}
}
