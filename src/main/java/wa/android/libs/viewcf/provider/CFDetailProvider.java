/*
 * Sends one request for a detail and turns the reply into a single handler message. getCFDetail
 * builds the action from the configured action name, the id and the function info. The requester
 * then calls onRequested with the request, whose actions now carry their results. A usable form is
 * preferred over any error, and a server flag error is preferred over a parse error.
 */
package wa.android.libs.viewcf.provider;

import android.os.Handler;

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
import wa.android.crm.commonform.data.ShowFormDataVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.data.FunInfoVO;

/**
 * Loads a form detail for a detail screen: the action named under "getDetail" in the actions
 * map, params id and group "funinfo". Replies as the detail screen reads them: 0
 * {"showformdata"}, 4 {"exception"}, 5 {"flagexception"}, -10 on a transport failure.
 */
public class CFDetailProvider extends WAVORequester {

	public static final int OK = 0;
	public static final int PART_ACTION_FAILED = 4;
	public static final int FLAG_PART_ACTION_FAILED = 5;

	protected String componentid;
	protected Map<String, String> actions;
	protected FunInfoVO funInfo;

	public CFDetailProvider(BaseActivity context, Handler handler, String componentid, Map<String, String> actions,
			FunInfoVO funInfo) {
		super(context, handler, 100);
		this.componentid = componentid;
		this.actions = actions;
		this.funInfo = funInfo;
	}

	public void getCFDetail(String id) {
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actions.get("getDetail"));
		// A null id is sent as an empty string and is not left out.
		actionVO.addPar("id", id == null ? "" : id);
		if (funInfo != null) {
			actionVO.addPar(funInfo.getParams("funinfo"));
		}
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, componentid, actionVO,
				this);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> actionList = vo.getReqComponentVO(componentid).actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO part = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flag = new ExceptionEncapsulationVO();
		for (WAReqActionVO action : actionList) {
			WAResActionVO resVO = action.resActionVO;
			// Only flag 0 counts as success; a missing result or any other flag is recorded as a
			// flag error.
			if (resVO != null && resVO.flag == 0) {
				try {
					// The detail is read from the first value of the first response, under
					// "showformdata", or under "objectdetail" when that key is absent. Any failure
					// here, such as an empty list or a wrong type, is caught and recorded as a
					// part error named by the action type.
					WAResStructVO structVO = resVO.responseList.get(0);
					Map data = (Map) structVO.returnValue.get(0);
					Object detail = data.get("showformdata") != null ? data.get("showformdata") : data.get("objectdetail");
					ShowFormDataVO form = new ShowFormDataVO();
					form.setAttributes((Map) detail);
					dataMap.put("showformdata", form);
				} catch (Exception e) {
					part.getMessageList().add(action.getActiontype() + " ");
				}
			} else {
				// The server's desc is used when present; otherwise the message is the action type
				// followed by the no-data string.
				flag.getFlagmessageList().add(resVO != null && resVO.desc != null ? resVO.desc
						: action.getActiontype() + context.getString(R.string.noDataReturn));
			}
		}
		// Example: one action returns a form and another fails with a flag, so OK is sent and the
		// flag error is dropped. With no form at all, any flag error wins over parse errors.
		if (dataMap.get("showformdata") != null) {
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
