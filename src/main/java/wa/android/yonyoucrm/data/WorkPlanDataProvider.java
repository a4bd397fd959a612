/*
 * Loads the work plans for a date range and submits edited plans back, reporting each result to
 * the Handler. Both request methods send one action under component "WA00054" with the funinfo
 * group attached when present. onRequested accepts response flags 0 and 2. A fetched list arrives
 * as what 2 with a map holding flag and paramlist, plus actionlist and workplanlist when the flag
 * is 0. A submit arrives as what 1 with a fixed text, and any failure arrives as what -1.
 */
package wa.android.yonyoucrm.data;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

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
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.vo.Customer;
import wa.android.yonyoucrm.vo.WorkPlanVO;

/*
 * 工作计划Provider
 */
public class WorkPlanDataProvider extends WAVORequester {
	/**
	 * Converts each work plan map into a WorkPlanVO by a JSON round trip.
	 */
	private Gson gson;

	/**
	 * This constructor also creates the gson used to parse a full work plan list.
	 */
	public WorkPlanDataProvider(BaseActivity context, Handler handler, int event) {
		super(context, handler, event);
		gson = new Gson();
	}

	/**
	 * With no event given, the event id passed to the superclass defaults to 100.
	 */
	public WorkPlanDataProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
		this.context = context;
		this.handler = handler;
		gson = new Gson();
	}

	public void getWorkPlanList(FunInfoVO funInfoVO, String begindate, String enddate) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getWorkPlansList");
		actionVO.addPar("workplanbegindate", begindate);
		actionVO.addPar("workplanenddate", enddate);

		WAParameterExt listFuninfo = funInfoVO.getParams("funinfo");
		if (listFuninfo != null) {
			actionVO.addPar(listFuninfo);
		}

		waRequestVO.addWAActionVO("WA00054", actionVO);

		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	/**
	 * workPlanList must not be null, since the loop iterates over it directly. An empty list sends
	 * an empty workplanlist group, and each WorkPlanVO adds one item built from its own getParams.
	 */
	public void submitWorkPlan(String clientid, FunInfoVO funInfoVO, String begindate, String enddate, List<WorkPlanVO> workPlanList, List<ParamItem> paramList) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("submitWorkPlans");
		actionVO.addPar("clientid", clientid);
		actionVO.addPar("workplanbegindate", begindate);
		actionVO.addPar("workplanenddate", enddate);

		WAParValueList assistantList = new WAParValueList();
		for (WorkPlanVO wo : workPlanList) {
			WAParValueVO woParams = wo.getParams();
			assistantList.addItem(woParams);
		}

		WAParameterExt workplanlist = WAParameterExt.newWAParameterGroup("workplanlist", assistantList);
		if (workplanlist != null) {
			actionVO.addPar(workplanlist);
		}

		WAParameterExt paramitemlist = ParamItem.getListParams("paramitemlist", paramList);
		if (paramitemlist != null) {
			actionVO.addPar(paramitemlist);
		}

		WAParameterExt listFuninfo = funInfoVO.getParams("funinfo");
		if (listFuninfo != null) {
			actionVO.addPar(listFuninfo);
		}

		waRequestVO.addWAActionVO("WA00054", actionVO);

		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00054").actionList;
		for (WAReqActionVO action : listAction) {

			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// Flag 2 counts as a usable reply here, alongside flag 0.
			if (resVO != null && (resVO.flag == 0 || resVO.flag == 2)) {
				if (actionType.equals("getWorkPlansList")) {// 得到工作计划List
					try {
						Message msg = Message.obtain();
						// List results use what 2, which keeps them apart from the what 1 that a
						// submit produces.
						msg.what = 2;

						Map<String, Object> dataMap = new HashMap<String, Object>();
						// The flag goes into the map so the receiver knows which keys are present:
						// flag 2 yields only flag and paramlist.
						dataMap.put("flag", resVO.flag);

						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> eventlist = (Map) structVO.returnValue.get(0);
						Map<String, List> worklist = eventlist.get("workplanslist");

						// The parameter items are parsed before the flag check, so paramlist is
						// present in both cases. A missing workplanslist throws inside
						// parseParamItem and ends in what -1.
						List<ParamItem> paramlist = parseParamItem(worklist);
						dataMap.put("paramlist", paramlist);

						if (resVO.flag == 2) {
							msg.obj = dataMap;
							handler.sendMessage(msg);
						} else {
							// Only the flag 0 path reads the action names and plan maps, and a
							// missing workplanlist throws here and is caught below.
							ArrayList<String> actionlist = (ArrayList<String>) worklist.get("workplanactionlist");
							List<HashMap> workplans = (List<HashMap>) worklist.get("workplanlist");
							ArrayList<WorkPlanVO> workPlanList = new ArrayList<WorkPlanVO>();
							for (HashMap map : workplans) {
								String workplanjson = gson.toJson(map);
								WorkPlanVO workPlanVO = gson.fromJson(workplanjson, WorkPlanVO.class);
								workPlanList.add(workPlanVO);
							}

							dataMap.put("actionlist", actionlist);
							dataMap.put("workplanlist", workPlanList);

							msg.obj = dataMap;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = Message.obtain();
						msg.what = -1;
						handler.sendMessage(msg);
					}
				} else if (actionType.equals("submitWorkPlans")) {// 提交工作计划
					// Any reply with flag 0 or 2 counts as a successful submit, and its return
					// value is not read.
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = "提交成功";
					handler.sendMessage(msg);
				}
			} else {
				// A failed flag reports the server's desc. A missing response reports the action
				// type plus the localized no-data text.
				String errorDesc = resVO != null ? resVO.desc : actionType + context.getString(R.string.noDataReturn);
				Message msg = Message.obtain();
				msg.what = -1;
				msg.obj = errorDesc;
				handler.sendMessage(msg);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private List parseCustomerList(Map<String, Object> all) {
		List<Customer> customerVOs = new ArrayList<Customer>();
		ArrayList<HashMap> list = (ArrayList<HashMap>) all.get("customerlist");
		for (int j = 0; j < list.size(); j++) {
			String workitemjson = gson.toJson(list.get(j));
			Customer customer = gson.fromJson(workitemjson, Customer.class);
			customerVOs.add(customer);
		}
		return customerVOs;
	}

	@SuppressWarnings("unchecked")
	private List<ParamItem> parseParamItem(Map all) {
		ArrayList<ParamItem> paramslist = new ArrayList<ParamItem>();
		ArrayList<HashMap> paramlist = (ArrayList<HashMap>) all.get("paramlist");
		if (null != paramlist && paramlist.size() > 0) {
			for (HashMap map : paramlist) {
				ParamItem paramItem = new ParamItem();
				paramItem.setAttributes(map);
				paramslist.add(paramItem);
			}
		}
		return paramslist;
	}
}
