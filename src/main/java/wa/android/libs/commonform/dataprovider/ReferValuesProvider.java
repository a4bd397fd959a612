/*
 * Builds one paged refer query from the search condition, org, refer target, start line and
 * related-field filters, and reports the returned record list to the Handler. getReferValues fixes
 * the page size at 25 and turns each RelateFomula into one entry of the filter group. onRequested
 * parses the reply for this provider's component and picks the record list, the server's flag
 * messages or the parse failures, in that order.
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
import wa.android.crm.commonform.data.ArchiveListVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.data.RelateFomula;

/**
 * Fetches one page (25 rows) of the records a refer field can pick, under the form screen's refer
 * action: condition, orgid, referto, startline, ispaging "Y", count "25", group "submitfilter"
 * [{rfkey, rfvalue, position}]. Replies: 0 {"archivelist": ArchiveListVO}, 4 {"exception"}, 5
 * {"flagexception"}, -10 on a transport failure.
 */
public class ReferValuesProvider extends WAVORequester {

	public static final int OK = 0;
	public static final int PART_ACTION_FAILED = 4;
	public static final int FLAG_PART_ACTION_FAILED = 5;

	/**
	 * A null compId keeps the inherited compomentId, which both the request and onRequested use.
	 */
	public ReferValuesProvider(BaseActivity context, String compId, Handler handler) {
		super(context, handler, 100);
		if (compId != null) {
			this.compomentId = compId;
		}
	}

	public void getReferValues(String actiontype, String orgid, String referto, String condition, String startline,
			List<RelateFomula> filters) {
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actiontype);
		// condition and orgid become empty strings when null. referto and startline are passed as
		// given.
		actionVO.addPar("condition", condition == null ? "" : condition);
		actionVO.addPar("orgid", orgid == null ? "" : orgid);
		actionVO.addPar("referto", referto);
		actionVO.addPar("startline", startline);
		actionVO.addPar("ispaging", "Y");
		actionVO.addPar("count", "25");
		// The submitfilter group is always sent; it is empty when filters is null or empty.
		WAParValueList list = new WAParValueList();
		if (filters != null) {
			for (RelateFomula f : filters) {
				list.addItem(f.toParam());
			}
		}
		actionVO.addPar(WAParameterExt.newWAParameterGroup("submitfilter", list));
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
			// Only flag 0 is parsed. A missing reply or another flag becomes a flag message,
			// preferring a non-empty desc over the no-data text.
			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map data = (Map) structVO.returnValue.get(0);
					ArchiveListVO list = new ArchiveListVO();
					list.setAttributes((Map) data.get("archivelist"));
					dataMap.put("archivelist", list);
				} catch (Exception e) {
					// A reply of the wrong shape records the action type and prints the trace.
					part.getMessageList().add(action.getActiontype() + " ");
					e.printStackTrace();
				}
			} else {
				flag.getFlagmessageList().add(resVO != null && resVO.desc != null && resVO.desc.length() > 0
						? resVO.desc : action.getActiontype() + context.getString(R.string.noDataReturn));
			}
		}
		// Once any action parses, OK is sent and failures of other actions are not reported. With
		// no actions, PART_ACTION_FAILED goes out with an empty list.
		if (dataMap.get("archivelist") != null) {
			handler.sendMessage(makeMessage(OK, dataMap));
		} else if (flag.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flag);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else {
			dataMap.put("exception", part);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}
}
