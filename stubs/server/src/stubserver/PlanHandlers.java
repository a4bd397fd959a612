// Stand-in for the business server (written for this project's tests and start command): temporary visits, visit tasks, schedule sub-types, work plans and the message object lists' actions.
package stubserver;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Temporary visits (a visit event for a customer on a date, in "visits"), visit tasks
 * ("visittasks": customer lines of a month's tasks, scheduled on a date, which also makes a visit
 * event), schedule sub-types ("schedulesubtypes"), a customer's location, weekly work plans
 * ("workplans", one per user and week; "workplansettings" gives an org's plan version), an
 * opportunity's estimated completion time ("opportunities") and customers' base amounts
 * ("customers"), and the details of a visit's saved result and work items (the "visitrecords" that
 * the visit forms store, shown with the fields of their "detailforms"), and the settings of the
 * object lists that messages open ("messagelistsettings").
 */
public final class PlanHandlers {
	private PlanHandlers() {
	}

	public static void register(Dispatcher d) {
		d.register("submitNewScheduleData", PlanHandlers::submitNewScheduleData);
		d.register("getPOPSASubBnsType", PlanHandlers::getPOPSASubBnsType);
		d.register("getPOPSACustomerRelateInfoStatus", PlanHandlers::getPOPSACustomerRelateInfoStatus);
		d.register("getVisitTaskList", PlanHandlers::getVisitTaskList);
		d.register("submitTaskSchedule", PlanHandlers::submitTaskSchedule);
		d.register("getWorkPlansList", PlanHandlers::getWorkPlansList);
		d.register("submitWorkPlans", PlanHandlers::submitWorkPlans);
		d.register("modifyBOEstimatedCompletionTime", PlanHandlers::modifyBOEstimatedCompletionTime);
		d.register("submitCustomerBaseAmount", PlanHandlers::submitCustomerBaseAmount);
		d.register("getVisitorRecordDetail", PlanHandlers::getVisitorRecordDetail);
		d.register("getWorkItemDetail", PlanHandlers::getWorkItemDetail);
	}

	// ---------------------------------------------------------------- helpers

	static String str(Map<String, Object> params, String key) {
		Object v = params.get(key);
		return v == null ? "" : String.valueOf(v).trim();
	}

	/** The first item of a group parameter (e.g. funinfo), or an empty map. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> first(Object group) {
		if (group instanceof List && !((List<Object>) group).isEmpty() && ((List<Object>) group).get(0) instanceof Map) {
			return (Map<String, Object>) ((List<Object>) group).get(0);
		}
		return new LinkedHashMap<>();
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> items(Object group) {
		List<Map<String, Object>> out = new ArrayList<>();
		if (group instanceof List) {
			for (Object o : (List<Object>) group) {
				if (o instanceof Map) out.add((Map<String, Object>) o);
			}
		}
		return out;
	}

	static String userId(Map<String, Object> user) {
		return user == null ? "" : String.valueOf(user.get("userid"));
	}

	static LocalDate date(String text) {
		try {
			return LocalDate.parse(text);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	static Map<String, Object> param(String id, String value) {
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("paramid", id);
		p.put("paramvalue", value);
		return p;
	}

	static Map<String, Object> workItem(String type, String name, String code) {
		Map<String, Object> w = new LinkedHashMap<>();
		w.put("itemtype", type);
		w.put("itemname", name);
		w.put("itemcode", code);
		w.put("status", "0");
		w.put("bnstype", code);
		w.put("subbnstype", "");
		w.put("winid", "W_" + code);
		w.put("paramitemlist", new ArrayList<>());
		return w;
	}

	/** A new, not yet started visit of this user to this customer on this date, in "visits". */
	static Map<String, Object> newVisit(Store store, Map<String, Object> user, Map<String, Object> customer, String date,
			boolean temp, String clientid) {
		Map<String, Object> e = new LinkedHashMap<>();
		e.put("eventid", "EV" + UUID.randomUUID().toString().replace("-", "").substring(0, 10).toUpperCase());
		e.put("date", date);
		e.put("ownerid", userId(user));
		e.put("customerid", customer.get("customerid"));
		e.put("customername", customer.get("customername"));
		e.put("businessid", "");
		e.put("businessstate", "");
		e.put("visittype", "1");
		e.put("eventstatus", "0");
		e.put("vofficephone", customer.get("vofficephone") != null ? customer.get("vofficephone")
				: customer.get("phone") == null ? "" : customer.get("phone"));
		e.put("ischanged", "N");
		Map<String, Object> gps = new LinkedHashMap<>();
		gps.put("jlongitude", customer.get("jlongitude") == null ? "" : customer.get("jlongitude"));
		gps.put("wlatitude", customer.get("wlatitude") == null ? "" : customer.get("wlatitude"));
		gps.put("helevation", "");
		gps.put("address", customer.get("address") == null ? "" : customer.get("address"));
		e.put("gpsinfo", List.of(gps));
		List<Object> params = new ArrayList<>();
		params.add(param("level", customer.get("level") == null ? "" : String.valueOf(customer.get("level"))));
		params.add(param("status", "正式客户"));
		params.add(param("isassist", "N"));
		params.add(param("istemp", temp ? "Y" : "N"));
		params.add(param("ishotspanco", "N"));
		params.add(param("ispopsa", "N"));
		e.put("paramitemlist", params);
		List<Object> work = new ArrayList<>();
		work.add(workItem("Signin", "签到", "SIGNIN"));
		work.add(workItem("VisitAction", "拜访记录", "CA340012"));
		work.add(workItem("Contact", "联系人", "CA330200"));
		work.add(workItem("SaleOrder", "销售订单", "M06"));
		work.add(workItem("CustomerDetail", "客户详情", "CA330002"));
		work.add(workItem("Signout", "签退", "SIGNOUT"));
		e.put("workitem", work);
		List<Object> actions = new ArrayList<>();
		actions.add(Map.of("actionname", "编辑", "type", "edit"));
		actions.add(Map.of("actionname", "删除", "type", "delete"));
		e.put("scheactionlist", actions);
		e.put("clientid", clientid);
		return store.save("visits", "eventid", e);
	}

	// ---------------------------------------------------------------- temporary visit

	/** Schedules a temporary visit: clientid, customerid, date (yyyy-MM-dd), funinfo. Returns {eventid, date}. */
	static ActionResult submitNewScheduleData(Map<String, Object> params, Map<String, Object> user, Store store) {
		String customerid = str(params, "customerid");
		String date = str(params, "date");
		String clientid = str(params, "clientid");
		Map<String, Object> customer = store.get("customers", "customerid", customerid);
		if (customer == null) return ActionResult.fail("客户不存在");
		LocalDate d = date(date);
		if (d == null) return ActionResult.fail("日期格式不正确");
		if (d.isBefore(LocalDate.now())) return ActionResult.fail("不能安排到过去的日期");
		// A repeated submit (same client id) returns the visit already made.
		if (!clientid.isEmpty()) {
			for (Map<String, Object> e : store.find("visits", null, Map.of("clientid", clientid, "ownerid", userId(user)))) {
				return ActionResult.ok(Map.of("eventid", e.get("eventid"), "date", e.get("date")));
			}
		}
		for (Map<String, Object> e : store.find("visits", null, Map.of("customerid", customerid, "date", date, "ownerid", userId(user)))) {
			return ActionResult.fail("该客户当天已有拜访安排");
		}
		Map<String, Object> e = newVisit(store, user, customer, date, true, clientid);
		return ActionResult.ok(Map.of("eventid", e.get("eventid"), "date", date));
	}

	/**
	 * The customers within roundsize km of the gpsinfo position, nearest first; all of them, as
	 * given, when either is missing (a text search of the temporary visit sends neither).
	 */
	static List<Map<String, Object>> nearby(List<Map<String, Object>> customers, Map<String, Object> params) {
		Map<String, Object> gps = first(params.get("gpsinfo"));
		double lon, lat, radius;
		try {
			lon = Double.parseDouble(String.valueOf(gps.get("jlongitude")));
			lat = Double.parseDouble(String.valueOf(gps.get("wlatitude")));
			radius = Double.parseDouble(str(params, "roundsize"));
		} catch (NumberFormatException e) {
			return customers;
		}
		List<Map<String, Object>> out = new ArrayList<>();
		Map<Map<String, Object>, Double> distance = new IdentityHashMap<>();
		for (Map<String, Object> c : customers) {
			try {
				double d = km(lon, lat, Double.parseDouble(String.valueOf(c.get("jlongitude"))),
						Double.parseDouble(String.valueOf(c.get("wlatitude"))));
				if (d <= radius) {
					distance.put(c, d);
					out.add(c);
				}
			} catch (NumberFormatException | NullPointerException e) {
				// A customer without a position is never near.
			}
		}
		out.sort(Comparator.comparing(distance::get));
		return out;
	}

	/** Great-circle distance in km. */
	static double km(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---------------------------------------------------------------- schedule sub-types

	/** Sub-types of an object type (objecttype): {subbnstypelist: {list: [{id, code, name}]}}. */
	static ActionResult getPOPSASubBnsType(Map<String, Object> params, Map<String, Object> user, Store store) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> t : store.find("schedulesubtypes", null, Map.of("objecttype", str(params, "objecttype")))) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("id", t.get("id"));
			item.put("code", t.get("code"));
			item.put("name", t.get("name"));
			list.add(item);
		}
		return ActionResult.ok(Map.of("subbnstypelist", Map.of("list", list)));
	}

	// ---------------------------------------------------------------- customer location

	/**
	 * Where the customer (id) is: {location: {jlongitude, wlatitude, address}} from the customer's
	 * own position, else from the position of its latest visit.
	 */
	@SuppressWarnings("unchecked")
	static ActionResult getPOPSACustomerRelateInfoStatus(Map<String, Object> params, Map<String, Object> user, Store store) {
		String id = str(params, "id");
		Map<String, Object> customer = store.get("customers", "customerid", id);
		if (customer == null) return ActionResult.fail("客户不存在");
		String lon = customer.get("jlongitude") == null ? "" : String.valueOf(customer.get("jlongitude"));
		String lat = customer.get("wlatitude") == null ? "" : String.valueOf(customer.get("wlatitude"));
		String address = customer.get("address") == null ? "" : String.valueOf(customer.get("address"));
		if (lon.isEmpty() || lat.isEmpty()) {
			String latest = "";
			for (Map<String, Object> e : store.find("visits", null, Map.of("customerid", id))) {
				String d = String.valueOf(e.get("date"));
				Map<String, Object> gps = first(e.get("gpsinfo"));
				if (d.compareTo(latest) > 0 && gps.get("jlongitude") != null && !"".equals(gps.get("jlongitude"))) {
					latest = d;
					lon = String.valueOf(gps.get("jlongitude"));
					lat = String.valueOf(gps.get("wlatitude"));
					if (address.isEmpty() && gps.get("address") != null) address = String.valueOf(gps.get("address"));
				}
			}
		}
		Map<String, Object> location = new LinkedHashMap<>();
		location.put("jlongitude", lon);
		location.put("wlatitude", lat);
		location.put("address", address);
		return ActionResult.ok(Map.of("location", location));
	}

	// ---------------------------------------------------------------- visit tasks

	/**
	 * The user's task lines of a month (visitplandate yyyy-MM) matching condition, paged by startline
	 * and count: {visittask: {totalnum, tasklist: [{visitid, visititemid, taskname, customerid,
	 * customername, address, scheduledate}]}}.
	 */
	static ActionResult getVisitTaskList(Map<String, Object> params, Map<String, Object> user, Store store) {
		String month = str(params, "visitplandate");
		List<Map<String, Object>> found = store.find("visittasks", str(params, "condition"),
				Map.of("visitplandate", month, "ownerid", userId(user)));
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> t : Store.page(found, params.get("startline"), params.get("count"))) {
			Map<String, Object> row = new LinkedHashMap<>();
			for (String k : new String[] { "visitid", "visititemid", "taskname", "customerid", "customername", "address", "scheduledate" }) {
				row.put(k, t.get(k) == null ? "" : t.get(k));
			}
			rows.add(row);
		}
		Map<String, Object> visittask = new LinkedHashMap<>();
		visittask.put("totalnum", String.valueOf(found.size()));
		visittask.put("tasklist", rows);
		return ActionResult.ok(Map.of("visittask", visittask));
	}

	/**
	 * Schedules a task line (visitid, visititemid, customerid) on a date of the task's month: the line
	 * keeps the date and its visit event is made or moved to that date.
	 */
	static ActionResult submitTaskSchedule(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> line = store.get("visittasks", "visititemid", str(params, "visititemid"));
		if (line == null || !str(params, "visitid").equals(String.valueOf(line.get("visitid")))
				|| !userId(user).equals(String.valueOf(line.get("ownerid")))) {
			return ActionResult.fail("拜访任务不存在");
		}
		if (!str(params, "customerid").equals(String.valueOf(line.get("customerid")))) {
			return ActionResult.fail("客户与拜访任务不符");
		}
		String date = str(params, "date");
		LocalDate d = date(date);
		if (d == null) return ActionResult.fail("日期格式不正确");
		if (!YearMonth.from(d).toString().equals(line.get("visitplandate"))) return ActionResult.fail("日期不在任务月份内");
		if (d.isBefore(LocalDate.now())) return ActionResult.fail("不能安排到过去的日期");
		Map<String, Object> event = line.get("eventid") == null || "".equals(line.get("eventid")) ? null
				: store.get("visits", "eventid", String.valueOf(line.get("eventid")));
		if (event != null) {
			event.put("date", date);
			store.save("visits", "eventid", event);
		} else {
			Map<String, Object> customer = store.get("customers", "customerid", String.valueOf(line.get("customerid")));
			if (customer == null) {
				customer = new LinkedHashMap<>();
				customer.put("customerid", line.get("customerid"));
				customer.put("customername", line.get("customername"));
				customer.put("address", line.get("address"));
			}
			event = newVisit(store, user, customer, date, false, str(params, "clientid"));
		}
		line.put("scheduledate", date);
		line.put("eventid", event.get("eventid"));
		store.save("visittasks", "visititemid", line);
		return ActionResult.ok(Map.of("eventid", event.get("eventid"), "date", date));
	}

	// ---------------------------------------------------------------- work plans

	static String planVersion(Map<String, Object> params, Store store) {
		Map<String, Object> s = store.get("workplansettings", "orgid", String.valueOf(first(params.get("funinfo")).get("orgid")));
		return s == null || s.get("version") == null ? "old" : String.valueOf(s.get("version"));
	}

	static Map<String, Object> findPlan(Store store, Map<String, Object> user, String begindate) {
		for (Map<String, Object> p : store.find("workplans", null, Map.of("ownerid", userId(user), "begindate", begindate))) {
			return p;
		}
		return null;
	}

	/** A week's plan can be changed until the week is over. */
	static boolean editable(String enddate) {
		LocalDate end = date(enddate);
		return end != null && !end.isBefore(LocalDate.now());
	}

	/**
	 * The user's plan of the week workplanbegindate..workplanenddate. With a plan: flag 0,
	 * {workplanslist: {paramlist, workplanactionlist ("edit" while the week is not over),
	 * workplanlist}}; without one: flag 2, {workplanslist: {paramlist}}. paramlist holds the org's
	 * plan version ("version").
	 */
	static ActionResult getWorkPlansList(Map<String, Object> params, Map<String, Object> user, Store store) {
		String begin = str(params, "workplanbegindate");
		String end = str(params, "workplanenddate");
		if (date(begin) == null || date(end) == null) return ActionResult.fail("日期格式不正确");
		List<Object> paramlist = new ArrayList<>();
		paramlist.add(param("version", planVersion(params, store)));
		Map<String, Object> lists = new LinkedHashMap<>();
		lists.put("paramlist", paramlist);
		Map<String, Object> plan = findPlan(store, user, begin);
		if (plan == null) {
			return new ActionResult(2, "", List.of(Map.of("workplanslist", lists)));
		}
		List<Object> actions = new ArrayList<>();
		if (editable(String.valueOf(plan.get("enddate")))) actions.add("edit");
		lists.put("workplanactionlist", actions);
		lists.put("workplanlist", plan.get("workplanlist") == null ? new ArrayList<>() : plan.get("workplanlist"));
		return ActionResult.ok(Map.of("workplanslist", lists));
	}

	/**
	 * Saves the user's plan of the week (workplanbegindate..workplanenddate, workplanlist of
	 * {plandate, workplandesc, customerlist}); a week that is over can no longer be changed.
	 */
	static ActionResult submitWorkPlans(Map<String, Object> params, Map<String, Object> user, Store store) {
		String begin = str(params, "workplanbegindate");
		String end = str(params, "workplanenddate");
		if (date(begin) == null || date(end) == null) return ActionResult.fail("日期格式不正确");
		if (!editable(end)) return ActionResult.fail("本周计划已不能修改");
		List<Object> days = new ArrayList<>();
		for (Map<String, Object> day : items(params.get("workplanlist"))) {
			String plandate = day.get("plandate") == null ? "" : String.valueOf(day.get("plandate"));
			if (plandate.compareTo(begin) < 0 || plandate.compareTo(end) > 0) {
				return ActionResult.fail("计划日期不在本周内: " + plandate);
			}
			List<Object> customers = new ArrayList<>();
			for (Map<String, Object> c : items(day.get("customerlist"))) {
				Map<String, Object> customer = new LinkedHashMap<>(c);
				Map<String, Object> known = store.get("customers", "customerid", String.valueOf(c.get("customerid")));
				if (known == null) return ActionResult.fail("客户不存在: " + c.get("customerid"));
				customer.put("customername", known.get("customername"));
				customers.add(customer);
			}
			if (customers.isEmpty()) continue;
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("plandate", plandate);
			d.put("workplandesc", day.get("workplandesc") == null ? "" : day.get("workplandesc"));
			d.put("customerlist", customers);
			days.add(d);
		}
		Map<String, Object> plan = findPlan(store, user, begin);
		if (plan == null) {
			plan = new LinkedHashMap<>();
			plan.put("planid", "");
			plan.put("ownerid", userId(user));
			plan.put("begindate", begin);
		}
		plan.put("enddate", end);
		plan.put("clientid", str(params, "clientid"));
		plan.put("workplanlist", days);
		Map<String, Object> saved = store.save("workplans", "planid", plan);
		return ActionResult.ok(Map.of("planid", saved.get("planid")));
	}

	// ---------------------------------------------------------------- message object lists

	/**
	 * The parameters of an object list opened from a message: the list's own, then the settings
	 * ("messagelistsettings": orgid, type, paramid, paramvalue) of the funinfo org for the message
	 * type its paramitemlist names (type BaseAmount: unit, editable; BNSOportunity: editFlag,
	 * bosuccessclose).
	 */
	static List<Object> messageListParams(Map<String, Object> params, Store store, List<?> own) {
		List<Object> out = new ArrayList<>(own);
		String type = "";
		for (Map<String, Object> p : items(params.get("paramitemlist"))) {
			if ("type".equals(p.get("paramid"))) type = String.valueOf(p.get("paramvalue"));
		}
		if (type.isEmpty()) return out;
		String org = String.valueOf(first(params.get("funinfo")).get("orgid"));
		for (Map<String, Object> s : store.find("messagelistsettings", null, Map.of("orgid", org, "type", type))) {
			out.add(param(String.valueOf(s.get("paramid")), String.valueOf(s.get("paramvalue"))));
		}
		return out;
	}

	/** Moves an opportunity's (id) expected date (dexpectdate) to estimatedtime ("yyyy-M-d 00:00:00"). */
	static ActionResult modifyBOEstimatedCompletionTime(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> bo = store.get("opportunities", "id", str(params, "id"));
		if (bo == null) return ActionResult.fail("商机不存在");
		String text = str(params, "estimatedtime");
		String[] ymd = text.split(" ")[0].split("-");
		LocalDate d;
		try {
			d = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
		} catch (RuntimeException e) {
			return ActionResult.fail("日期格式不正确");
		}
		if (d.isBefore(LocalDate.now())) return ActionResult.fail("预计成交日期不能早于今天");
		bo.put("dexpectdate", d.toString());
		store.save("opportunities", "id", bo);
		return ActionResult.ok(Map.of("id", bo.get("id"), "dexpectdate", d.toString()));
	}

	/** Sets the base amount of each customer of baseAmountlist [{customerId, baseamount}]. */
	static ActionResult submitCustomerBaseAmount(Map<String, Object> params, Map<String, Object> user, Store store) {
		List<Map<String, Object>> rows = items(params.get("baseAmountlist"));
		if (rows.isEmpty()) return ActionResult.fail("没有要提交的基础量");
		List<Map<String, Object>> customers = new ArrayList<>();
		for (Map<String, Object> row : rows) {
			String id = row.get("customerId") == null ? "" : String.valueOf(row.get("customerId"));
			String amount = row.get("baseamount") == null ? "" : String.valueOf(row.get("baseamount")).trim();
			Map<String, Object> customer = store.get("customers", "customerid", id);
			if (customer == null) return ActionResult.fail("客户不存在: " + id);
			try {
				if (Double.parseDouble(amount) < 0) return ActionResult.fail("基础量不能为负数");
			} catch (NumberFormatException e) {
				return ActionResult.fail("基础量不是数字: " + amount);
			}
			customer.put("baseamount", amount);
			customers.add(customer);
		}
		for (Map<String, Object> customer : customers) store.save("customers", "customerid", customer);
		return ActionResult.ok();
	}

	// ---------------------------------------------------------------- visit record details

	/** The saved entries of a visit's work item (eventid, itemtype), or null. */
	static Map<String, Object> visitRecord(Store store, String eventid, String itemtype) {
		if ("BNSOportunity".equals(itemtype)) itemtype = "Bnsopportunity";
		for (Map<String, Object> r : store.find("visitrecords", null, Map.of("eventid", eventid, "itemtype", itemtype))) {
			return r;
		}
		return null;
	}

	/** Rows of a saved record: the form's fields in order (label and shown text), then any other saved key. */
	@SuppressWarnings("unchecked")
	static List<Object> recordRows(Store store, Map<String, Object> rec) {
		Map<String, Object> values = rec.get("values") instanceof Map ? (Map<String, Object>) rec.get("values") : new LinkedHashMap<>();
		Map<String, Object> shows = rec.get("shows") instanceof Map ? (Map<String, Object>) rec.get("shows") : new LinkedHashMap<>();
		Map<String, Object> form = DetailHandlers.formOfType(store, DetailHandlers.str(rec.get("objecttype")));
		List<Object> rows = new ArrayList<>();
		List<String> done = new ArrayList<>();
		if (form != null) {
			for (Map<String, Object> f : DetailHandlers.fields(form)) {
				String key = DetailHandlers.str(f.get("key"));
				if (!values.containsKey(key) && !shows.containsKey(key)) continue;
				Object show = shows.get(key) != null ? shows.get(key) : values.get(key);
				rows.add(DetailHandlers.row(key, DetailHandlers.str(f.get("label")), f.get("mode") == null ? "text"
						: DetailHandlers.str(f.get("mode")), DetailHandlers.str(show), List.of()));
				done.add(key);
			}
		}
		for (Map.Entry<String, Object> e : values.entrySet()) {
			if (done.contains(e.getKey())) continue;
			Object show = shows.get(e.getKey()) != null ? shows.get(e.getKey()) : e.getValue();
			rows.add(DetailHandlers.row(e.getKey(), e.getKey(), "text", DetailHandlers.str(show), List.of()));
		}
		return rows;
	}

	/** The visit's customer, date and time of the record. */
	static Map<String, Object> visitGroup(Map<String, Object> visit, Map<String, Object> rec) {
		List<Object> rows = new ArrayList<>();
		rows.add(DetailHandlers.row("customername", "客户", "text", DetailHandlers.str(visit.get("customername")), List.of()));
		rows.add(DetailHandlers.row("date", "拜访日期", "text", DetailHandlers.str(visit.get("date")), List.of()));
		rows.add(DetailHandlers.row("time", "提交时间", "text", DetailHandlers.str(rec.get("time")), List.of()));
		return DetailHandlers.map("groupid", "visit", "groupname", "拜访", "row", rows);
	}

	/** The saved result of a visit (id = eventid, type = the work item type): {showformdata}. */
	static ActionResult getVisitorRecordDetail(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> visit = store.get("visits", "eventid", str(params, "id"));
		if (visit == null) return ActionResult.fail("拜访不存在或已删除");
		String type = str(params, "type").isEmpty() ? "VisitAction" : str(params, "type");
		Map<String, Object> rec = visitRecord(store, str(params, "id"), type);
		if (rec == null) return ActionResult.fail("拜访记录不存在");
		List<Object> groups = new ArrayList<>();
		groups.add(visitGroup(visit, rec));
		groups.add(DetailHandlers.map("groupid", "record", "groupname", "拜访记录", "row", recordRows(store, rec)));
		return ActionResult.ok(Map.of("showformdata", DetailHandlers.showForm(groups, "", null)));
	}

	/**
	 * A visit's work item (id = eventid, subtype = its type, subid = the object or record it made):
	 * the object's detail when the item made an object, else the saved entries. {showformdata}.
	 */
	static ActionResult getWorkItemDetail(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> visit = store.get("visits", "eventid", str(params, "id"));
		if (visit == null) return ActionResult.fail("拜访不存在或已删除");
		String subtype = str(params, "subtype");
		String subid = str(params, "subid");
		Map<String, Object> form = DetailHandlers.formOfType(store, subtype);
		Map<String, Object> object = form == null || subid.isEmpty() ? null : DetailHandlers.record(store, form, subid);
		if (object != null) {
			return ActionResult.ok(Map.of("showformdata", DetailHandlers.objectDetail(store, form, object)));
		}
		Map<String, Object> rec = visitRecord(store, str(params, "id"), subtype);
		if (rec == null) return ActionResult.fail("该工作项还没有提交");
		List<Object> groups = new ArrayList<>();
		groups.add(visitGroup(visit, rec));
		groups.add(DetailHandlers.map("groupid", "record", "groupname", "工作项", "row", recordRows(store, rec)));
		return ActionResult.ok(Map.of("showformdata", DetailHandlers.showForm(groups, "", null)));
	}
}
