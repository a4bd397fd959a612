/*
 * Submits one action on a related object together with caller-supplied rows, and tells the
 * caller's handler whether the server accepted it. submitAction posts a single action under
 * component "WA00054" through the request overload that takes the component and action directly.
 * onRequested then reads the responses from that component.
 */
package wa.android.crm.object.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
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
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;

/**
 * Runs an action (e.g. "delete") on one related object ("submitROAction": mainid, id, actiontype,
 * relatetype, the main funinfo, the relation's paramitemlist, and the given rows as group
 * "actiondata"). Success: 136; failure: 8 {flagexception}; -10 network.
 */
public class MORDetailSubmitActionProvider extends WAVORequester {

	public static final int OK = 136;
	public static final int FLAG_PART_ACTION_FAILED = 8;

	public MORDetailSubmitActionProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public void submitAction(String mainid, String id, String actiontype, ArrayList<HashMap<String, Object>> data,
			RelateShowItem relateShowItem, FunInfoVO funInfo) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("submitROAction");
		action.addPar("mainid", mainid);
		action.addPar("id", id);
		action.addPar("actiontype", actiontype);
		action.addPar("relatetype", relateShowItem.getRelatetype());
		action.addPar(funInfo.getParams("funinfo"));
		action.addPar(ParamItem.getListParams("paramitemlist", relateShowItem.getParamitemlist()));
		// Each row becomes one group item whose fields are its map entries, with values turned to
		// text by String.valueOf (Integer 3 becomes "3"); a null value stays null. A null data
		// list still sends an empty "actiondata" group.
		WAParValueList rows = new WAParValueList();
		if (data != null) {
			for (HashMap<String, Object> row : data) {
				WAParValueVO item = new WAParValueVO();
				for (Map.Entry<String, Object> field : row.entrySet()) {
					item.addField(field.getKey(), field.getValue() == null ? null : String.valueOf(field.getValue()));
				}
				rows.addItem(item);
			}
		}
		action.addPar(WAParameterExt.newWAParameterGroup("actiondata", rows));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00054", action, this);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> actions = vo.getReqComponentVO("WA00054").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		for (WAReqActionVO action : actions) {
			WAResActionVO resVO = action.resActionVO;
			if (resVO != null && resVO.flag == 0) {
				// Success carries no reply data, only the code, and is sent inside the loop, so
				// each accepted action yields its own message.
				handler.sendMessage(makeMessage(OK, dataMap));
			} else {
				// The failure text is the server's desc, or the action type plus the no-data text
				// when no response came back.
				flagpartExceptionvo.getFlagmessageList().add(resVO != null ? resVO.desc
						: action.getActiontype() + context.getString(R.string.noDataReturn));
			}
		}
		// With the single action submitAction sends, the caller receives exactly one of 136 or 8;
		// there is no separate parse-failure code here.
		if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		}
	}

	@Override
	public void onRequestFailed(int code) {
		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		handler.sendMessage(msg);
	}
}
