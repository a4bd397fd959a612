/*
 * Sends batched requests to component WA00054 and turns the responses into handler messages.
 * getVisitTaskList builds two actions in one request: a schedule-date query covering the whole
 * month and the task list itself. onRequested collects both results in one map and sends message 0
 * only once both are present. submitTaskSchedule sends one action and gets message 2 on success or
 * 3 on failure. Parsing or server errors for the list request are reported as message 1 with a
 * text.
 */
package wa.android.visittask.dataprovider;

import android.os.Handler;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.visittask.data.VisitTaskVO;

public class VisitTaskProvider extends WAVORequester {

	public VisitTaskProvider(BaseActivity content, Handler handler, int handlerWhat) {
		super(content, handler, handlerWhat);
	}

	public VisitTaskProvider(BaseActivity content, Handler handler) {
		// Uses 100 as the handler's what value when none is given.
		super(content, handler, 100);
	}

	/**
	 * visitplandate is expected in yyyy-MM form: the year is taken from the first four characters
	 * and the month from index 5 on. For example, month 2 of a leap year yields the range day 01
	 * to day 29.
	 */
	public void getVisitTaskList(FunInfoVO funinfo, String visitplandate, String condition, String startline, String count) {
		WARequestVO waRequestVO = new WARequestVO(this);
		String begindate = visitplandate + "-01";
		String enddate;
		try {
			int year = Integer.parseInt(visitplandate.substring(0, 4));
			// A string shorter than five characters throws StringIndexOutOfBoundsException, which
			// is not caught here and propagates to the caller.
			int m = Integer.parseInt(visitplandate.substring(5));
			enddate = getLastDayOfMonth(year, m);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			// If the year or month is not numeric, the end of the range defaults to day 30 of the
			// given text.
			enddate = visitplandate + "-30";
		}
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getVisitTaskList");
		actionVO.addPar("condition", condition);
		actionVO.addPar("startline", startline);
		actionVO.addPar("count", count);
		actionVO.addPar("visitplandate", visitplandate);
		// funinfo must not be null. Its "funinfo" parameter, when present, is attached to both
		// actions so that each is evaluated under the same function context.
		WAParameterExt listFuninfo = funinfo.getParams("funinfo");
		if (listFuninfo != null)
			actionVO.addPar(listFuninfo);

		WAReqActionVO actionVO1 = WAReqActionVO.createCommonActionVO("getScheduleDateList");
		actionVO1.addPar("begindate", begindate);
		actionVO1.addPar("enddate", enddate);
		if (listFuninfo != null)
			actionVO1.addPar(listFuninfo);

		// Both actions share one component, so a single round trip returns both. The date-list
		// action is queued first, so its response is handled first in onRequested.
		waRequestVO.addWAActionVO("WA00054", actionVO1);
		waRequestVO.addWAActionVO("WA00054", actionVO);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	public void submitTaskSchedule(String clientid, FunInfoVO funinfo, String customerid, String date, String visitid,
			String visititemid) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("submitTaskSchedule");
		actionVO.addPar("customerid", customerid);
		actionVO.addPar("clientid", clientid);
		actionVO.addPar("date", date);
		actionVO.addPar("visitid", visitid);
		actionVO.addPar("visititemid", visititemid);
		WAParameterExt listFuninfo = funinfo.getParams("funinfo");
		if (listFuninfo != null)
			actionVO.addPar(listFuninfo);
		waRequestVO.addWAActionVO("WA00054", actionVO);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		// Each request action carries its own response, and i tracks the position so that
		// listAction.get(i) is the same action being looped over.
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00054").actionList;
		HashMap<String, Object> re = new HashMap<String, Object>();
		int i = 0;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			if ("getVisitTaskList".equals(resVO.actiontype)) {
				// A flag of 0 means success. Any other value carries an error text in desc, which
				// is passed to the handler.
				if (resVO.flag == 0) {
					VisitTaskVO visitTaskVO = null;
					try {
						// Expects the first response's first return value to be a map holding a
						// "visittask" map. Any other shape throws, and the error is turned into
						// message 1.
						visitTaskVO = VisitTaskVO.decode((Map) ((Map) listAction.get(i).resActionVO.responseList.get(0).returnValue
								.get(0)).get("visittask"));
						re.put("visittask", visitTaskVO);
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("E", "VisitTaskProvider -> getVisitTaskList -> " + e.getMessage());
						handler.sendMessage(makeMessage(1, "数据有误"));
					}
				} else {
					Log.w("W", "VisitTaskProvider -> getVisitTaskList -> " + resVO.desc);
					handler.sendMessage(makeMessage(1, resVO.desc));
				}
			} else if ("submitTaskSchedule".equals(resVO.actiontype)) {
				if (resVO.flag == 0) {
					// Success for a schedule submit is reported as message 2 with "0"; failure is
					// reported as message 3 with the server's description.
					handler.sendMessage(makeMessage(2, "0"));
				} else {
					Log.w("W", "VisitTaskProvider -> getVisitTaskList -> " + resVO.desc);
					handler.sendMessage(makeMessage(3, resVO.desc));
				}
			} else if (resVO.actiontype.equals("getScheduleDateList")) {
				try {
					HashMap datelist = (HashMap) ((Map) listAction.get(i).resActionVO.responseList.get(0).returnValue.get(0))
							.get("datelist");
					if (datelist != null) {
						ArrayList<String> list = (ArrayList<String>) datelist.get("list");
						re.put("list", list);
					} else {
						Log.w("W", "VisitTaskProvider -> getScheduleDateList -> datelist missing");
						handler.sendMessage(makeMessage(1, "数据有误"));
					}
				} catch (Exception e) {
					Log.e("E", "VisitTaskProvider -> getVisitTaskList -> " + e.getMessage());
					handler.sendMessage(makeMessage(1, "数据有误"));
				}
			}
			i++;
		}
		// The map reaches two entries only when both the visittask and the date list were parsed.
		// A submit response never adds entries, so it never triggers message 0.
		if (re.size() == 2) {
			handler.sendMessage(makeMessage(0, re));
		}
	}

	/**
	 * month is 1-based (1 for January) and is shifted to Calendar's 0-based month. The result is
	 * formatted as yyyy-MM-dd; for example, month 2 gives day 29 in a leap year and 28 otherwise.
	 */
	public static String getLastDayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// 先置为1日，避免切换月份时溢出到下个月
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// 设置年份
		cal.set(Calendar.YEAR, year);
		// 设置月份
		cal.set(Calendar.MONTH, month - 1);
		// 设置日历中月份的最大天数
		int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// 设置日历中月份的最后天数
		cal.set(Calendar.DAY_OF_MONTH, lastDay);
		// 格式化日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String lastDayOfMonth = sdf.format(cal.getTime());
		return lastDayOfMonth;
	}

}
