// Stand-in for the business server (written for this project's tests and start command): the visit area's actions.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Visits: the customer picker of the temporary visit, the day's own visits and the dates with
 * visits (week strip), subordinates' visits, the query scheme of a list, the visit ranking, signing
 * in and out and the sign-in/out records, the deletion of a visit schedule, and the form of a
 * schedule sub-type (its template, init data and save).
 * <p>
 * Seed collections: visits (one record per visit schedule: eventid, date yyyy-MM-dd, ownerid
 * (userid), customerid, customername, businessid, businessstate, visittype ("2" = phone visit),
 * eventstatus ("0" not yet, "1" in progress, "2" done), vofficephone, ischanged, gpsinfo
 * [{jlongitude, wlatitude, helevation, address}], paramitemlist [{paramid, paramvalue}: level,
 * status, isassist, istemp, ishotspanco, ispopsa], workitem [{itemtype, itemname, itemcode, status
 * ("1" done, "2" expired, "-1" disabled), bnstype, subbnstype, winid, paramitemlist}],
 * scheactionlist [{actionname, type}], signin / signout {signtime, address, jlongitude, wlatitude,
 * remark}; made from a sub-type's form also theme, note, subbnstype); visitteams ({managerid,
 * memberids}); visitsettings ({orgid, isbnstype}); queryschemes ({objecttype, schemelist,
 * filterlist, sortlist}: one row per list kind, any area may add its rows); schedulesubtypes (a sub-type's form: groups of fields, as detailforms give them, whose
 * "field" is the visit's).
 */
public final class VisitHandlers {
	private VisitHandlers() {
	}

	public static void register(Dispatcher d) {
		d.register("getReferCustomerList", VisitHandlers::getReferCustomerList);
		d.register("getCustomerVisitList", VisitHandlers::getCustomerVisitList);
		d.register("getScheduleDateList", VisitHandlers::getScheduleDateList);
		d.register("getSubVisitList", VisitHandlers::getSubVisitList);
		d.register("getSubScheduleDateList", VisitHandlers::getSubScheduleDateList);
		d.register("getQueryScheme", VisitHandlers::getQueryScheme);
		d.register("getVisitRankList", VisitHandlers::getVisitRankList);
		d.register("getVisitorSignDetail", VisitHandlers::getVisitorSignDetail);
		d.register("getVistorSignOutDetail", VisitHandlers::getVistorSignOutDetail);
		d.register("delete", VisitHandlers::delete);
		d.register("getPOPSAScheduleDataTemplate", VisitHandlers::getPOPSAScheduleDataTemplate);
		d.register("getPOPSAScheduleInitData", VisitHandlers::getPOPSAScheduleInitData);
		// Names chosen here, as no first-commit line names these saves.
		d.register("savePOPSAScheduleData", VisitHandlers::savePOPSAScheduleData);
		d.register("submitVisitorSign", VisitHandlers::submitVisitorSign);
	}

	/** Customers whose fields contain the condition (and near gpsinfo within roundsize km, if given), paged by startline and count. */
	static ActionResult getReferCustomerList(Map<String, Object> params, Map<String, Object> user, Store store) {
		List<Map<String, Object>> found = PlanHandlers.nearby(store.find("customers", (String) params.get("condition"), null), params);
		Map<String, Object> list = new LinkedHashMap<>();
		list.put("customer", Store.page(found, params.get("startline"), params.get("count")));
		return ActionResult.ok(Map.of("refercustomerlist", list));
	}

	/**
	 * The user's visits of the day (date) with the day's counters: totalnum, donenum and undonenum
	 * over the own visits, visittotalnum and visitdonenum over the assist ones, and isbnstype, the
	 * schedule-type setting of the org in funinfo.
	 */
	static ActionResult getCustomerVisitList(Map<String, Object> params, Map<String, Object> user, Store store) {
		String date = str(params.get("date"));
		List<Map<String, Object>> visits = store.find("visits", null, Map.of("ownerid", userId(user), "date", date));
		List<Object> dayevent = new ArrayList<>();
		int total = 0, done = 0, assistTotal = 0, assistDone = 0;
		for (Map<String, Object> v : visits) {
			dayevent.add(event(v, store));
			boolean isDone = "2".equals(v.get("eventstatus"));
			if ("Y".equals(param(v, "isassist"))) {
				assistTotal++;
				assistDone += isDone ? 1 : 0;
			} else {
				total++;
				done += isDone ? 1 : 0;
			}
		}
		Map<String, Object> setting = store.get("visitsettings", "orgid", str(funinfo(params).get("orgid")));
		List<Object> items = new ArrayList<>();
		items.add(item("totalnum", String.valueOf(total)));
		items.add(item("donenum", String.valueOf(done)));
		items.add(item("undonenum", String.valueOf(total - done)));
		items.add(item("visittotalnum", String.valueOf(assistTotal)));
		items.add(item("visitdonenum", String.valueOf(assistDone)));
		items.add(item("isbnstype", setting == null ? "N" : str(setting.get("isbnstype"))));
		Map<String, Object> eventlist = new LinkedHashMap<>();
		eventlist.put("dayevent", dayevent);
		eventlist.put("paramitemlist", items);
		return ActionResult.ok(Map.of("eventlist", eventlist));
	}

	/** The dates from begindate to enddate on which the user has visits. */
	static ActionResult getScheduleDateList(Map<String, Object> params, Map<String, Object> user, Store store) {
		return ActionResult.ok(Map.of("datelist", Map.of("list",
				dates(store, List.of(userId(user)), str(params.get("begindate")), str(params.get("enddate"))))));
	}

	/**
	 * The visits of the day (date) of the user's subordinates, filtered and sorted by the
	 * paramitemlist items "filter" ("id=value" pairs joined by ";", id a field of the visit such as
	 * eventstatus, or a paramitemlist id such as level), "userlist" (comma-separated user ids) and
	 * "sort" (customername or eventstatus), counted, then paged by startline and count.
	 */
	static ActionResult getSubVisitList(Map<String, Object> params, Map<String, Object> user, Store store) {
		String date = str(params.get("date"));
		List<String> members = members(store, userId(user));
		Map<String, String> filters = new LinkedHashMap<>();
		String sort = "";
		List<String> userlist = null;
		for (Map<String, Object> p : maps(params.get("paramitemlist"))) {
			String id = str(p.get("paramid")), value = str(p.get("paramvalue"));
			if ("filter".equals(id)) {
				for (String pair : value.split(";")) {
					int eq = pair.indexOf('=');
					if (eq > 0) filters.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
				}
			} else if ("userlist".equals(id) && !value.isEmpty()) {
				userlist = List.of(value.split("\\s*,\\s*"));
			} else if ("sort".equals(id)) {
				sort = value;
			}
		}
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> v : store.find("visits", null, Map.of("date", date))) {
			String owner = str(v.get("ownerid"));
			if (!members.contains(owner) || (userlist != null && !userlist.contains(owner))) continue;
			boolean match = true;
			for (Map.Entry<String, String> f : filters.entrySet()) {
				String have = v.containsKey(f.getKey()) ? str(v.get(f.getKey())) : param(v, f.getKey());
				match &= f.getValue().equals(have);
			}
			if (match) found.add(v);
		}
		if ("customername".equals(sort) || "eventstatus".equals(sort)) {
			final String key = sort;
			found.sort(Comparator.comparing(v -> str(v.get(key))));
		}
		int done = 0;
		for (Map<String, Object> v : found) done += "2".equals(v.get("eventstatus")) ? 1 : 0;
		List<Object> dayevent = new ArrayList<>();
		for (Map<String, Object> v : Store.page(found, params.get("startline"), params.get("count"))) {
			dayevent.add(subEvent(v, store));
		}
		Map<String, Object> list = new LinkedHashMap<>();
		list.put("dayevent", dayevent);
		list.put("paramitemlist", new ArrayList<>());
		list.put("totalnum", String.valueOf(found.size()));
		list.put("donenum", String.valueOf(done));
		list.put("undonenum", String.valueOf(found.size() - done));
		return ActionResult.ok(Map.of("subeventlist", list));
	}

	/** The dates from begindate to enddate on which the user's subordinates have visits. */
	static ActionResult getSubScheduleDateList(Map<String, Object> params, Map<String, Object> user, Store store) {
		return ActionResult.ok(Map.of("datelist", Map.of("list",
				dates(store, members(store, userId(user)), str(params.get("begindate")), str(params.get("enddate"))))));
	}

	/** The schemes, filters and sorts of the list kind objecttype (empty lists for a kind without a row). */
	static ActionResult getQueryScheme(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> row = store.get("queryschemes", "objecttype", str(params.get("objecttype")));
		Map<String, Object> scheme = new LinkedHashMap<>();
		for (String key : new String[] {"schemelist", "filterlist", "sortlist"}) {
			scheme.put(key, row == null || row.get(key) == null ? new ArrayList<>() : row.get(key));
		}
		return ActionResult.ok(Map.of("schemelist", scheme));
	}

	/**
	 * Every user ranked by done visits in the month of rankdate (yyyy-MM or yyyy-MM-dd), most
	 * first: rankno, personname, deptname (the user's first org) and visitnum.
	 */
	@SuppressWarnings("unchecked")
	static ActionResult getVisitRankList(Map<String, Object> params, Map<String, Object> user, Store store) {
		String rankdate = str(params.get("rankdate"));
		String month = rankdate.length() >= 7 ? rankdate.substring(0, 7) : rankdate;
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> u : store.list("users")) {
			int num = 0;
			for (Map<String, Object> v : store.find("visits", null, Map.of("ownerid", str(u.get("userid")), "eventstatus", "2"))) {
				if (str(v.get("date")).startsWith(month)) num++;
			}
			List<Object> orgs = (List<Object>) u.get("orgs");
			Map<String, Object> org = orgs == null || orgs.isEmpty() ? null : store.get("orgs", "orgid", str(orgs.get(0)));
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("personname", u.get("username"));
			row.put("deptname", org == null ? "" : org.get("orgname"));
			row.put("visitnum", String.valueOf(num));
			rows.add(row);
		}
		rows.sort(Comparator.comparing((Map<String, Object> r) -> Integer.parseInt((String) r.get("visitnum"))).reversed());
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < rows.size(); i++) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("rankno", String.valueOf(i + 1));
			row.putAll(rows.get(i));
			list.add(row);
		}
		return ActionResult.ok(Map.of("htmldata", Map.of("rankdatalist", list)));
	}

	/** The sign-in record of the visit eventid. */
	static ActionResult getVisitorSignDetail(Map<String, Object> params, Map<String, Object> user, Store store) {
		return signDetail(params, store, "signin", "visitorsigndetail", "该拜访尚未签到");
	}

	/** The sign-out record of the visit eventid. */
	static ActionResult getVistorSignOutDetail(Map<String, Object> params, Map<String, Object> user, Store store) {
		return signDetail(params, store, "signout", "vistorsignoutdetail", "该拜访尚未签退");
	}

	/**
	 * Deletes the user's visit schedule id (objecttype "Action"), when its schedule actions offer
	 * "delete".
	 */
	static ActionResult delete(Map<String, Object> params, Map<String, Object> user, Store store) {
		if (!"Action".equals(str(params.get("objecttype")))) return ActionResult.fail("不支持删除该类对象: " + str(params.get("objecttype")));
		Map<String, Object> v = store.get("visits", "eventid", str(params.get("id")));
		if (v == null || !userId(user).equals(str(v.get("ownerid")))) return ActionResult.fail("日程不存在或已删除");
		boolean deletable = false;
		for (Map<String, Object> a : maps(v.get("scheactionlist"))) deletable |= "delete".equals(a.get("type"));
		if (!deletable) return ActionResult.fail("该日程不允许删除");
		store.delete("visits", "eventid", str(v.get("eventid")));
		return ActionResult.ok();
	}

	/**
	 * Signs the user in or out (itemtype Signin or Signout) of the visit eventid at the position
	 * gpsinfo with the note memo: the record is kept on the visit (what the sign details read), the
	 * work item is done, and the visit in progress (sign-in) or done (sign-out). Replies the visit's
	 * eventstatus, visittype and lastvisittime.
	 */
	static ActionResult submitVisitorSign(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> v = store.get("visits", "eventid", str(params.get("eventid")));
		if (v == null || !userId(user).equals(str(v.get("ownerid")))) return ActionResult.fail("未找到该拜访");
		String itemtype = str(params.get("itemtype"));
		boolean in = "Signin".equals(itemtype);
		Map<String, Object> gps = DetailHandlers.first(params.get("gpsinfo"));
		Map<String, Object> sign = new LinkedHashMap<>();
		sign.put("signtime", DetailHandlers.now().substring(0, 16));
		sign.put("address", str(gps.get("address")));
		sign.put("jlongitude", str(gps.get("jlongitude")));
		sign.put("wlatitude", str(gps.get("wlatitude")));
		sign.put("memo", str(params.get("memo")));
		v.put(in ? "signin" : "signout", sign);
		for (Map<String, Object> w : maps(v.get("workitem"))) {
			if (itemtype.equals(w.get("itemtype"))) w.put("status", "1");
		}
		v.put("eventstatus", !in ? "2" : "0".equals(v.get("eventstatus")) ? "1" : v.get("eventstatus"));
		store.save("visits", "eventid", v);
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("eventstatus", v.get("eventstatus"));
		reply.put("visittype", str(v.get("visittype")));
		reply.put("lastvisittime", lastVisit(v, store));
		return ActionResult.ok(Map.of("visitorsign", reply));
	}

	/** The template of the schedule sub-type in funinfo. */
	static ActionResult getPOPSAScheduleDataTemplate(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> form = scheduleForm(store, funinfo(params));
		if (form == null) return ActionResult.fail("没有此日程类型的模板");
		return DetailHandlers.templateOf(form, "T_" + form.get("id"));
	}

	/** A new schedule (id ""): no values; an edit: the visit id's values in its sub-type's fields. */
	static ActionResult getPOPSAScheduleInitData(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> form = scheduleForm(store, funinfo(params));
		if (form == null) return ActionResult.fail("没有此日程类型的模板");
		List<Object> values = new ArrayList<>();
		if (!str(params.get("id")).isEmpty()) {
			Map<String, Object> v = store.get("visits", "eventid", str(params.get("id")));
			if (v == null) return ActionResult.fail("日程不存在或已删除");
			v.putIfAbsent("theme", "拜访" + str(v.get("customername")));
			for (Map<String, Object> f : DetailHandlers.fields(form)) values.add(DetailHandlers.initValue(store, f, v));
		}
		return ActionResult.ok(DetailHandlers.formInit(values, form));
	}

	/**
	 * Saves a schedule from its sub-type's form (submittype "1" new, "2" the visit mainid): each
	 * field into the visit; a new one is a visit of the user to the chosen customer on the chosen
	 * date. Replies the visit id and its date.
	 */
	static ActionResult savePOPSAScheduleData(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> funinfo = DetailHandlers.first(params.get("mainfuninfo"));
		Map<String, Object> form = scheduleForm(store, funinfo);
		if (form == null) return ActionResult.fail("没有此日程类型的模板");
		Map<String, Object> v = new LinkedHashMap<>();
		if ("2".equals(str(params.get("submittype")))) {
			v = store.get("visits", "eventid", str(params.get("mainid")));
			if (v == null || !userId(user).equals(str(v.get("ownerid")))) return ActionResult.fail("日程不存在或已删除");
		}
		Map<String, String> values = DetailHandlers.savedValues(params);
		Map<String, Object> entered = new LinkedHashMap<>();
		for (Map<String, Object> f : DetailHandlers.fields(form)) {
			if (values.containsKey(str(f.get("key")))) entered.put(str(f.get("field")), values.get(str(f.get("key"))));
		}
		Map<String, Object> customer = store.get("customers", "customerid", str(entered.getOrDefault("customerid", v.get("customerid"))));
		if (customer == null) return ActionResult.fail("客户不存在");
		String date = str(entered.getOrDefault("date", v.get("date")));
		if (PlanHandlers.date(date) == null) return ActionResult.fail("日期格式不正确");
		if (v.isEmpty()) {
			v = PlanHandlers.newVisit(store, user, customer, date, false, str(params.get("clientid")));
			v.put("subbnstype", str(funinfo.get("subbnstype")));
		}
		v.putAll(entered);
		v.put("customername", customer.get("customername"));
		store.save("visits", "eventid", v);
		return ActionResult.ok(Map.of("saveformdata", Map.of("id", v.get("eventid"), "list", List.of(Map.of("key", "date", "value", date)))));
	}

	/** The sub-type (of "schedulesubtypes") in funinfo with its form, else the first sub-type with a form. */
	private static Map<String, Object> scheduleForm(Store store, Map<String, Object> funinfo) {
		Map<String, Object> type = store.get("schedulesubtypes", "id", str(funinfo.get("subbnstype")));
		if (type != null && type.get("groups") != null) return type;
		for (Map<String, Object> t : store.list("schedulesubtypes")) {
			if (t.get("groups") != null) return t;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static ActionResult signDetail(Map<String, Object> params, Store store, String field, String key, String missing) {
		Map<String, Object> v = store.get("visits", "eventid", str(params.get("eventid")));
		if (v == null) return ActionResult.fail("未找到该拜访");
		Map<String, Object> sign = (Map<String, Object>) v.get(field);
		if (sign == null) return ActionResult.fail(missing);
		Map<String, Object> detail = new LinkedHashMap<>();
		detail.put("eventid", v.get("eventid"));
		detail.put("customername", v.get("customername"));
		detail.putAll(sign);
		return ActionResult.ok(Map.of(key, detail));
	}

	/** A visit as the visit list shows it: the record without its owner data, with its progress and the last visit time. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> event(Map<String, Object> v, Store store) {
		Map<String, Object> e = new LinkedHashMap<>(v);
		for (String key : new String[] {"date", "ownerid", "ischanged", "signin", "signout", "clientid"}) e.remove(key);
		List<Object> items = new ArrayList<>(maps(v.get("paramitemlist")));
		items.add(item("processflag", progress(v)));
		e.put("paramitemlist", items);
		e.put("lastvisittime", lastVisit(v, store));
		return e;
	}

	/** A subordinate's visit as the subordinate list shows it. */
	private static Map<String, Object> subEvent(Map<String, Object> v, Store store) {
		Map<String, Object> owner = store.get("users", "userid", str(v.get("ownerid")));
		Map<String, Object> e = new LinkedHashMap<>();
		e.put("eventid", v.get("eventid"));
		e.put("customername", v.get("customername"));
		e.put("visitorinfo", owner == null ? "" : owner.get("username"));
		e.put("level", param(v, "level"));
		e.put("status", param(v, "status"));
		List<Map<String, Object>> gps = maps(v.get("gpsinfo"));
		e.put("address", gps.isEmpty() ? "" : gps.get(0).get("address"));
		e.put("ischanged", v.get("ischanged"));
		e.put("processflag", "Y");
		e.put("paramvalue", progress(v));
		e.put("visittype", v.get("visittype"));
		e.put("eventstatus", v.get("eventstatus"));
		e.put("paramitemlist", v.get("paramitemlist"));
		e.put("scheactionlist", v.get("scheactionlist"));
		return e;
	}

	/** "done/total" of the visit's work items. */
	private static String progress(Map<String, Object> v) {
		List<Map<String, Object>> items = maps(v.get("workitem"));
		int done = 0;
		for (Map<String, Object> w : items) done += "1".equals(w.get("status")) ? 1 : 0;
		return done + "/" + items.size();
	}

	/** The latest earlier date on which the same owner finished a visit to the same customer, or "". */
	private static String lastVisit(Map<String, Object> v, Store store) {
		String date = str(v.get("date")), last = "";
		for (Map<String, Object> o : store.find("visits", null,
				Map.of("ownerid", str(v.get("ownerid")), "customerid", str(v.get("customerid")), "eventstatus", "2"))) {
			String d = str(o.get("date"));
			if (d.compareTo(date) < 0 && d.compareTo(last) > 0) last = d;
		}
		return last;
	}

	/** Sorted distinct dates in [begin, end] of the visits of these owners. */
	private static List<String> dates(Store store, List<String> owners, String begin, String end) {
		TreeSet<String> dates = new TreeSet<>();
		for (Map<String, Object> v : store.list("visits")) {
			String d = str(v.get("date"));
			if (owners.contains(str(v.get("ownerid"))) && d.compareTo(begin) >= 0 && d.compareTo(end) <= 0) dates.add(d);
		}
		return new ArrayList<>(dates);
	}

	/** The user ids of the user's team (visitteams). */
	private static List<String> members(Store store, String userid) {
		List<String> members = new ArrayList<>();
		for (Map<String, Object> team : store.find("visitteams", null, Map.of("managerid", userid))) {
			for (Object id : (List<?>) team.get("memberids")) members.add(str(id));
		}
		return members;
	}

	private static String param(Map<String, Object> v, String id) {
		for (Map<String, Object> p : maps(v.get("paramitemlist"))) {
			if (id.equals(p.get("paramid"))) return str(p.get("paramvalue"));
		}
		return "";
	}

	private static Map<String, Object> item(String id, String value) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("paramid", id);
		m.put("paramvalue", value);
		return m;
	}

	/** The first item of the funinfo group, or an empty map. */
	private static Map<String, Object> funinfo(Map<String, Object> params) {
		List<Map<String, Object>> f = maps(params.get("funinfo"));
		return f.isEmpty() ? new LinkedHashMap<>() : f.get(0);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> maps(Object value) {
		List<Map<String, Object>> out = new ArrayList<>();
		if (value instanceof List) {
			for (Object o : (List<Object>) value) {
				if (o instanceof Map) out.add((Map<String, Object>) o);
			}
		}
		return out;
	}

	private static String userId(Map<String, Object> user) {
		return user == null ? "" : str(user.get("userid"));
	}

	private static String str(Object value) {
		return value == null ? "" : String.valueOf(value);
	}
}
