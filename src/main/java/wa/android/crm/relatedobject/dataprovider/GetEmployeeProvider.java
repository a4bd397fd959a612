package wa.android.crm.relatedobject.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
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
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.object.data.EmployeeVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;

/**
 * Fetches the persons taking part in an object (action "getEmployeeList", the id and the
 * parameters of its Employee related item): message 6 with the List of EmployeeVO, 4/5 with
 * {"exception"}/{"flagexception"}, -10 on a transport failure.
 */
public class GetEmployeeProvider extends WAVORequester {

	public final int OK = 6;

	public final int PART_ACTION_FAILED = 4;

	public final int FLAG_PART_ACTION_FAILED = 5;

	public GetEmployeeProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public void getRneyuan(String id, List<ParamItem> paramitemlist) {
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getEmployeeList");
		actionVO.addPar("id", id);
		WAParameterExt params = ParamItem.getListParams("paramitemlist", paramitemlist);
		if (params != null) {
			actionVO.addPar(params);
		}
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00054", actionVO, this);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00054").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		List<EmployeeVO> employees = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map data = (Map) structVO.returnValue.get(0);
					List list = (List) data.get("employeelist");
					employees = new ArrayList<EmployeeVO>();
					if (list != null) {
						for (Object o : list) {
							EmployeeVO e = new EmployeeVO();
							e.setAttributes((Map) o);
							employees.add(e);
						}
					}
				} catch (Exception e) {
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
				}
			} else {
				String errorDesc;
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					errorDesc = actionType + context.getString(R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		if (employees != null) {
			handler.sendMessage(makeMessage(OK, employees));
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}

	@Override
	public void onRequestFailed(int failedReason) {
		Message msg = makeMessage(-10, null);
		msg.arg1 = failedReason;
		handler.sendMessage(msg);
	}
}
