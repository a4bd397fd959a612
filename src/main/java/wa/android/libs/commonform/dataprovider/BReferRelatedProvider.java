/*
 * Sends the chosen refer items as one parameter group under the action type fixed at construction,
 * then reports the related values the server returns through the Handler. Each ReferToItemVO turns
 * itself into one list entry via toParam. onRequested reads the reply for this provider's
 * component and picks, in that order, a parsed BatchRelatedValue, the server's flag messages or a
 * list of parse failures.
 */
package wa.android.libs.commonform.dataprovider;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.data.BatchRelatedValue;
import wa.android.libs.commonform.data.ReferToItemVO;

/**
 * Fetches, for picked refer records, the values of the fields related to them: one request with
 * the group "refertolist" [{itemkey, referto, pkvalue, relatedpathlist}]. Replies: 0
 * {"batchrelatedvalue"}, 4 {"exception"}, 5 {"flagexception"}, -10 on a transport failure.
 */
public class BReferRelatedProvider extends WAVORequester {

	public static final int OK = 0;
	public static final int PART_ACTION_FAILED = 4;
	public static final int FLAG_PART_ACTION_FAILED = 5;

	/**
	 * Fixed per instance. It is used both as the request's action type and as the fallback name in
	 * a failure message.
	 */
	private String actiontype;

	public BReferRelatedProvider(BaseActivity context, String compId, String actiontype, Handler handler) {
		super(context, handler, 100);
		if (compId != null) {
			this.compomentId = compId;
		}
		this.actiontype = actiontype;
	}

	public void getBatchReferRelatedValues(List<ReferToItemVO> refers) {
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actiontype);
		WAParValueList list = new WAParValueList();
		// A null list still sends the refertolist group, just with no entries.
		if (refers != null) {
			for (ReferToItemVO item : refers) {
				list.addItem(item.toParam());
			}
		}
		actionVO.addPar(WAParameterExt.newWAParameterGroup("refertolist", list));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, compomentId,
				actionVO, this);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> actions = vo.getReqComponentVO(compomentId).actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO part = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flag = new ExceptionEncapsulationVO();
		for (WAReqActionVO action : actions) {
			WAResActionVO resVO = action.resActionVO;
			// Only flag 0 is parsed. Anything else becomes a flag message, using desc when it is
			// not null.
			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map data = (Map) structVO.returnValue.get(0);
					BatchRelatedValue value = new BatchRelatedValue();
					value.setAttributes((Map) data.get("batchrelatedvalue"));
					dataMap.put("batchrelatedvalue", value);
				} catch (Exception e) {
					// The failing action's type is recorded so the exception message can name it;
					// the trace is printed for diagnosis.
					part.getMessageList().add(action.getActiontype() + " ");
					e.printStackTrace();
				}
			} else {
				flag.getFlagmessageList().add(resVO != null && resVO.desc != null ? resVO.desc
						: action.getActiontype() + context.getString(R.string.noDataReturn));
			}
		}
		// Once a value parses, OK is sent and failures of other actions are not reported.
		if (dataMap.get("batchrelatedvalue") != null) {
			handler.sendMessage(makeMessage(OK, dataMap));
		} else if (flag.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flag);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else {
			// This guarantees the exception message names at least one action. When nothing failed
			// to parse, for example with an empty action list, the provider's own action type is
			// put in.
			if (part.getMessageList().isEmpty()) {
				part.getMessageList().add(actiontype + " ");
			}
			dataMap.put("exception", part);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}
}
