/*
 * Sends a single getReportForms action and posts the parsed ReportFormsVO to the handler. The
 * version is always added, while funinfo and paramitemlist are added only when they, and the
 * parameters built from them, are non-null. A reply with flag 0 that parses sends
 * FLAG_REPORTFORM_OK with a map holding "reportforms". A missing reply or any other flag sends 0
 * with the error text.
 */
package wa.android.yonyoucrm.dataprovider;

import android.os.Handler;
import android.util.Log;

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
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.vo.ReportFormsVO;

public class ReportFormProvider extends WAVORequester {

	/**
	 * Success code; the error path in onRequested uses 0, and parse failures send nothing.
	 */
	public static final int FLAG_REPORTFORM_OK = 1;
	private static final String GETREPORTFORMS = "getReportForms";

	public ReportFormProvider(BaseActivity content, Handler handler) {
		super(content, handler, 100);
	}

	public void getReportForms(String version, FunInfoVO funinfo, List<ParamItem> paramitemlist) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(GETREPORTFORMS);
		WAParameterExt listFuninfo;
		WAParameterExt listParamitem;

		actionVO.addPar("version", version);

		// The group is built by the FunInfoVO itself; a null result leaves funinfo out of the
		// request.
		if (funinfo != null) {
			listFuninfo = funinfo.getParams("funinfo");
			if (listFuninfo != null) {
				actionVO.addPar(listFuninfo);
			}

		}

		if (paramitemlist != null) {
			listParamitem = ParamItem.getListParams("paramitemlist", paramitemlist);
			if (listParamitem != null) {
				actionVO.addPar(listParamitem);
			}
		}

		waRequestVO.addWAActionVO("WA00054", actionVO);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRequested(WARequestVO vo) {

		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00054").actionList;
		// One map is shared by every action in the loop. Each successful action puts its VO under
		// the same key and sends that same map.
		Map dataMap = new HashMap();
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();

			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map<String, Map> data = (Map<String, Map>) structVO.returnValue.get(0);
					ReportFormsVO reportForms = new ReportFormsVO();
					reportForms.setAttributes(data.get("reportforms"));
					dataMap.put("reportforms", reportForms);
					handler.sendMessage(makeMessage(FLAG_REPORTFORM_OK, dataMap));
				} catch (Exception e) {
					// A parse failure is only logged; the handler receives no message for that
					// action.
					Log.e(getClass().getSimpleName(), e.getMessage());
				}
			} else {
				String errorDesc;
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					// With no reply, the text is the action name followed by the noDataReturn
					// string.
					errorDesc = actionType + context.getString(R.string.noDataReturn);
				}
				handler.sendMessage(makeMessage(0, errorDesc));
			}

		}
	}
}
