/*
 * Asks the server for subordinates' customer visits, their schedule dates and a query scheme, and
 * hands the parsed results to the caller's Handler as Messages. Each request method puts one or
 * two actions under component "WA00054" and sends them through the inherited request call to the
 * server address plus the WA servlet path. onRequested then goes through the returned actions and
 * branches on each one's action type. Visit lists arrive as what 0 with a SubEventListVO, while
 * date lists and query schemes both arrive as what 1, so a receiver tells them apart by the type
 * of obj. Failures arrive as what -1.
 */
package wa.android.yonyoucrm.data;

import android.content.Context;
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
import wa.android.crm.commonform.data.SchemeList;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.vo.SubEventListVO;
import wa.android.yonyoucrm.vo.SubVisitVO;

/*
 * 获取我的下属客户拜访数据
 */
public class SubVisitProvider extends WAVORequester {

	/**
	 * These private fields hide the same-named inherited ones, so every method in this class reads
	 * the copies that the constructors set.
	 */
	private Handler handler;
	private Context context;
	private Gson gson;

	/**
	 * This constructor sets handler, context and gson like the two-argument one, with a caller-chosen
	 * event.
	 */
	public SubVisitProvider(BaseActivity context, Handler handler, int event) {
		super(context, handler, event);
		this.context = context;
		this.handler = handler;
		gson = new Gson();
	}

	public SubVisitProvider(BaseActivity context, Handler handler) {
		// With no event given, the event id passed to the superclass defaults to 100.
		super(context, handler, 100);
		this.context = context;
		this.handler = handler;
		gson = new Gson();
	}

	/**
	 * Both actions travel in one request, so a single call can produce two messages: what 0 for
	 * the visit list and what 1 for the date range. startline is the paging offset, and each page
	 * asks for a fixed 25 rows.
	 */
	public void getVisitData(FunInfoVO funInfoVO, String today, String begindate, String enddate, String startline, List<ParamItem> paramItemList) {

		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getSubVisitList");
		actionVO.addPar("date", today);
		actionVO.addPar("startline", startline);
		actionVO.addPar("count", "25");
		actionVO.addPar("timezone", "");

		// The parameter list is added only when one was built, so the request carries no
		// paramitemlist entry otherwise.
		WAParameterExt paramitemext = ParamItem.getListParams("paramitemlist", paramItemList);
		if (paramitemext != null) {
			actionVO.addPar(paramitemext);
		}

		// The same funinfo parameter object is attached to both actions below.
		WAParameterExt listFuninfo = funInfoVO.getParams("funinfo");
		if (listFuninfo != null) {
			actionVO.addPar(listFuninfo);
		}

		waRequestVO.addWAActionVO("WA00054", actionVO);

		WAReqActionVO actionVO1 = WAReqActionVO.createCommonActionVO("getSubScheduleDateList");
		actionVO1.addPar("begindate", begindate);
		actionVO1.addPar("enddate", enddate);
		if (listFuninfo != null) {
			actionVO1.addPar(listFuninfo);
		}
		waRequestVO.addWAActionVO("WA00054", actionVO1);

		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);

	}

	/**
	 * Sends only the schedule date action, so the handler gets a single what 1 message whose obj
	 * is the date list or null.
	 */
	public void getScheudleDate(FunInfoVO funInfoVO, String begindate, String enddate) {

		WARequestVO waRequestVO = new WARequestVO(this);

		WAReqActionVO actionVO1 = WAReqActionVO.createCommonActionVO("getSubScheduleDateList");
		actionVO1.addPar("begindate", begindate);
		actionVO1.addPar("enddate", enddate);
		WAParameterExt listFuninfo = funInfoVO.getParams("funinfo");
		if (listFuninfo != null) {
			actionVO1.addPar(listFuninfo);
		}
		waRequestVO.addWAActionVO("WA00054", actionVO1);

		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);

	}

	/**
	 * Builds the funinfo group by hand from the four FunInfoVO fields instead of calling
	 * getParams.
	 */
	public void getQueryScheme(String objecttype, FunInfoVO funInfo, List<ParamItem> paramItemList) {

		WARequestVO waRequestVO = new WARequestVO(this);

		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getQueryScheme");

		WAParValueVO paramVO = new WAParValueVO();

		// A null field becomes an empty string, so all four keys are always sent.
		paramVO.addField("orgid", funInfo.getOrgid() == null ? "" : funInfo.getOrgid());
		paramVO.addField("funcode", funInfo.getFuncode() == null ? "" : funInfo.getFuncode());
		paramVO.addField("bnstype", funInfo.getBnstype() == null ? "" : funInfo.getBnstype());
		paramVO.addField("winid", funInfo.getWinid() == null ? "" : funInfo.getWinid());

		WAParValueList paramListVO = new WAParValueList();
		paramListVO.addItem(paramVO);

		WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup("funinfo", paramListVO);

		actionVO.addPar(waParameterExt);
		actionVO.addPar("objecttype", objecttype);
		actionVO.addPar(ParamItem.getListParams("paramitemlist", paramItemList));

		waRequestVO.addWAActionVO("WA00054", actionVO);

		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);

	}

	@Override
	public void onRequested(WARequestVO vo) {
		// Each action is handled on its own and posts at most one message. An unknown action type,
		// or a visit list with no subeventlist, posts nothing.
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00054").actionList;
		for (WAReqActionVO action : listAction) {

			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// A null resVO falls through to the else branch, which reports it as missing data.
			if (resVO != null && resVO.flag == 0) {

				try {
					// The payload is the first value of the first response struct. A missing entry
					// or a wrong cast throws, and the catch turns that into what -1 with no obj.
					WAResStructVO structVO = resVO.responseList.get(0);
					Map<String, Map> eventlist = (Map) structVO.returnValue.get(0);

					if (actionType.equals("getSubVisitList")) {// getSubVisitList
						Map eventlistMap = eventlist.get("subeventlist");
						if (eventlistMap != null) {
							SubEventListVO eventList = new SubEventListVO();

							// Each dayevent map is written to JSON and read back as a SubVisitVO.
							// If dayevent is absent, the day event list is left unset.
							ArrayList data = (ArrayList) eventlistMap.get("dayevent");
							List<SubVisitVO> customerVisitList = new ArrayList<SubVisitVO>();
							if (data != null) {

								for (int i = 0; i < data.size(); i++) {
									Map<String, Object> all = (Map) data.get(i);
									String json = gson.toJson(all);
									SubVisitVO customerVisitVO = gson.fromJson(json, SubVisitVO.class);
									customerVisitList.add(customerVisitVO);
								}
								eventList.setDayeventlist(customerVisitList);

							}

							List<ParamItem> paramItemList = new ArrayList<ParamItem>();
							ArrayList data1 = (ArrayList) eventlistMap.get("paramitemlist");
							if (data1 != null) {
								for (int i = 0; i < data1.size(); i++) {
									Map<String, Object> all = (Map) data1.get(i);
									String json = gson.toJson(all);
									ParamItem paramItem = gson.fromJson(json, ParamItem.class);
									paramItemList.add(paramItem);
								}
								eventList.setParamitemlist(paramItemList);
							}
							// All three counts are required, because a missing key throws a
							// NullPointerException here that ends in what -1.
							eventList.setTotalnum(eventlistMap.get("totalnum").toString());
							eventList.setDonenum(eventlistMap.get("donenum").toString());
							eventList.setUndonenum(eventlistMap.get("undonenum").toString());
							Message msg = Message.obtain();
							msg.what = 0;
							msg.obj = eventList;
							handler.sendMessage(msg);
						}

					} else if (actionType.equals("getSubScheduleDateList")) {
						Message msg = Message.obtain();
						msg.what = 1;
						// what 1 is sent even when datelist or its list is missing, in which case
						// obj stays null.
						HashMap datelist = (HashMap) eventlist.get("datelist");
						if (datelist != null) {
							ArrayList<String> list = (ArrayList<String>) datelist.get("list");
							if (list != null) {
								msg.obj = list;
							}
						}
						handler.sendMessage(msg);
					} else if (actionType.equals("getQueryScheme")) {
						// The scheme is wrapped in a map under "schemelist" and shares what 1 with
						// the date list, so the receiver checks whether obj is a Map or a list.
						SchemeList shclist = new SchemeList();
						Map dataM = (Map) eventlist.get("schemelist");
						shclist.setAttributes(dataM);
						Message msg = Message.obtain();
						msg.what = 1;
						Map dataMap = new HashMap();
						dataMap.put("schemelist", shclist);
						msg.obj = dataMap;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Message msg = Message.obtain();
					msg.what = -1;
					handler.sendMessage(msg);
				}

			} else {
				Message msg = Message.obtain();
				msg.what = -1;
				// A response with a nonzero flag reports the server's desc. When no response is
				// present, the message is the action type followed by the localized no-data text.
				String errorDesc = resVO != null ? resVO.desc : actionType + context.getString(R.string.noDataReturn);
				msg.obj = errorDesc;
				handler.sendMessage(msg);
			}
		}
	}

}
