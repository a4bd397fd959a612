// Stand-in for the business server (written for this project's tests and start command): the server-driven forms of the visits and their pickers.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The forms opened from a visit's work items and the pickers of the form engine.
 * <p>
 * Visit forms: the initial values of the visit result (getVisitRecordInitData), of a work item's
 * object form (getWorkItemInitData) and of the schedule edit (getCMVScheduleInitData), built on the
 * object form templates of "detailforms", and of "visitforms" for the forms only visits fill in
 * (the custom form, CForm: its record is saved in its collection as an object form's is); the
 * template itself is getTemplate of DetailHandlers.
 * Saving a visit result (submitVisitRecordData) or a work item (saveWorkItemData) stores the entries
 * in "visitrecords" (a work item's object also in its own collection, linked to the visit's
 * customer), marks the visit's work item done (status "1", param "id" = the record) and the visit
 * done (eventstatus "2"); the reply's "visitstatus" is the new visit status. A schedule edit
 * (submitEditScheduleData) changes the visit; a schedule delete (delObject) removes it.
 * <p>
 * Pickers: the values of the fields related to a picked refer record
 * (getBatchReferRelatedValues: the record's field named by each related path), the levels of
 * addresses ("addresses": id, code, name, parentid; getLowerLevelAddressReferTo), the nodes of a
 * tree refer ("treerefers": referto, id, code, name, pid; getParentTreeValues,
 * getChildTreeValues) and the records a form field may relate to (getActionRelatedList: the
 * records of the object type of "type" whose fields hold "contextid" or the visit's customer).
 * <p>
 * Seed collections: visitrecords ({id, eventid, itemtype, funcode, objecttype, objectid, values
 * {key: real}, shows {key: text}, time}: the results of the seed visits that are done),
 * visitforms (as detailforms: objecttype, collection, idfield, namefield, groups of fields; a
 * field may give "itemtype", "enumitemlist" and "relateditemlist" of its template element),
 * addresses, treerefers. Also reads visits, users, customers and detailforms.
 */
public final class FormHandlers {
	private FormHandlers() {
	}

	public static void register(Dispatcher d) {
		d.register("getVisitRecordInitData", FormHandlers::visitRecordInit);
		d.register("getWorkItemInitData", FormHandlers::workItemInit);
		d.register("getCMVScheduleInitData", FormHandlers::scheduleInit);
		d.register("submitVisitRecordData", FormHandlers::submitVisitRecord);
		d.register("saveWorkItemData", FormHandlers::saveWorkItem);
		d.register("submitEditScheduleData", FormHandlers::submitSchedule);
		d.register("delObject", FormHandlers::deleteSchedule);
		d.register("getBatchReferRelatedValues", FormHandlers::batchRelated);
		d.register("getLowerLevelAddressReferTo", FormHandlers::addresses);
		d.register("getParentTreeValues", FormHandlers::parentTree);
		d.register("getChildTreeValues", FormHandlers::childTree);
		d.register("getActionRelatedList", FormHandlers::actionRelatedList);
	}

	// ---------------------------------------------------------------- helpers

	private static String str(Map<String, Object> params, String key) {
		return DetailHandlers.str(params, key);
	}

	private static String str(Object v) {
		return DetailHandlers.str(v);
	}

	private static Map<String, Object> map(Object... kv) {
		return DetailHandlers.map(kv);
	}

	private static List<Map<String, Object>> items(Object group) {
		return DetailHandlers.items(group);
	}

	private static String userId(Map<String, Object> user) {
		return user == null ? "" : str(user.get("userid"));
	}

	private static Map<String, Object> visit(Store store, String eventid) {
		return store.get("visits", "eventid", eventid);
	}

	/** The shown texts of a save's header items (key to showvalue, else realvalue). */
	private static Map<String, String> shownValues(Map<String, Object> params) {
		Map<String, String> out = new LinkedHashMap<>();
		Object h = DetailHandlers.first(params.get("savecflist")).get("hsaveitemlist");
		if (h instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) h).entrySet()) {
				Object v = e.getValue();
				if (v instanceof Map) {
					Object show = ((Map<?, ?>) v).get("showvalue");
					out.put(str(e.getKey()), str(show != null ? show : ((Map<?, ?>) v).get("realvalue")));
				} else {
					out.put(str(e.getKey()), str(v));
				}
			}
		}
		return out;
	}

	/** The stored entries of a visit's work item (by item type), or null. */
	private static Map<String, Object> record(Store store, String eventid, String itemtype) {
		List<Map<String, Object>> found = store.find("visitrecords", null, map("eventid", eventid, "itemtype", itemtype));
		return found.isEmpty() ? null : found.get(0);
	}

	/** Init values from a stored record: each key with its real value and text. */
	@SuppressWarnings("unchecked")
	private static List<Object> storedValues(Map<String, Object> rec) {
		List<Object> values = new ArrayList<>();
		Map<String, Object> real = rec.get("values") instanceof Map ? (Map<String, Object>) rec.get("values") : map();
		Map<String, Object> shows = rec.get("shows") instanceof Map ? (Map<String, Object>) rec.get("shows") : map();
		for (Map.Entry<String, Object> e : real.entrySet()) {
			Object show = shows.get(e.getKey());
			values.add(map("itemkey", e.getKey(), "realvalue", str(e.getValue()), "showvalue", str(show != null ? show : e.getValue())));
		}
		return values;
	}

	private static void put(List<Object> values, Map<String, Object> form, String key, String real, String show) {
		if (form == null) return;
		for (Map<String, Object> f : DetailHandlers.fields(form)) {
			if (key.equals(f.get("key"))) {
				values.add(map("itemkey", key, "realvalue", real, "showvalue", show));
				return;
			}
		}
	}

	/** The visit's own values for an object form: its customer in every customer refer field, and for an action its plan. */
	private static List<Object> visitValues(Store store, Map<String, Object> form, Map<String, Object> v, Map<String, Object> user) {
		List<Object> values = new ArrayList<>();
		if (form == null || v == null) return values;
		String customerid = str(v.get("customerid"));
		String customername = str(v.get("customername"));
		for (Map<String, Object> f : DetailHandlers.fields(form)) {
			String[] r = f.get("refer") == null ? null : DetailHandlers.referOf(store, str(f.get("refer")));
			if (r != null && "customers".equals(r[0]) && !customerid.isEmpty()) {
				values.add(map("itemkey", f.get("key"), "realvalue", customerid, "showvalue", customername));
			}
		}
		if ("Action".equals(form.get("objecttype"))) {
			String date = str(v.get("date"));
			put(values, form, "vname", "拜访" + customername, "拜访" + customername);
			if (user != null) put(values, form, "owner_user_name", userId(user), str(user.get("username")));
			put(values, form, "planstarttime", date + " 09:00:00", date + " 09:00:00");
			put(values, form, "planendtime", date + " 18:00:00", date + " 18:00:00");
			Map<String, Object> gps = DetailHandlers.first(v.get("gpsinfo"));
			put(values, form, "location", str(gps.get("address")), str(gps.get("address")));
			put(values, form, "jlongitude", str(gps.get("jlongitude")), str(gps.get("jlongitude")));
			put(values, form, "wlatitude", str(gps.get("wlatitude")), str(gps.get("wlatitude")));
		}
		return values;
	}

	/** The stored entries when the work item was saved before, else the visit's values. */
	private static ActionResult init(Map<String, Object> params, Map<String, Object> user, Store store, String itemtype,
			String objecttype) {
		String eventid = str(params, "id");
		Map<String, Object> v = visit(store, eventid);
		if (v == null) return ActionResult.fail("拜访不存在或已删除");
		Map<String, Object> form = DetailHandlers.formOfType(store, objecttype);
		Map<String, Object> rec = record(store, eventid, itemtype);
		List<Object> values = rec != null ? storedValues(rec) : visitValues(store, form, v, user);
		return ActionResult.ok(DetailHandlers.formInit(values, form));
	}

	static ActionResult visitRecordInit(Map<String, Object> params, Map<String, Object> user, Store store) {
		return init(params, user, store, "VisitAction", str(params, "objecttype").isEmpty() ? "Action" : str(params, "objecttype"));
	}

	static ActionResult workItemInit(Map<String, Object> params, Map<String, Object> user, Store store) {
		String type = str(params, "objecttype");
		return init(params, user, store, "BNSOportunity".equals(type) ? "Bnsopportunity" : type, type);
	}

	/** The schedule (visit) as an action form: theme, customer and plan. */
	static ActionResult scheduleInit(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> v = visit(store, str(params, "id"));
		if (v == null) return ActionResult.fail("日程不存在或已删除");
		Map<String, Object> form = DetailHandlers.formOfType(store, "Action");
		List<Object> values = visitValues(store, form, v, user);
		if (v.get("theme") != null) put(values, form, "vname", str(v.get("theme")), str(v.get("theme")));
		return ActionResult.ok(DetailHandlers.formInit(values, form));
	}

	/** Marks the visit's work item of this type done (with the record id) and the visit done; returns the visit status. */
	@SuppressWarnings("unchecked")
	private static String markDone(Store store, Map<String, Object> v, String itemtype, String recordId) {
		List<Object> workitems = v.get("workitem") instanceof List ? (List<Object>) v.get("workitem") : new ArrayList<>();
		for (Object o : workitems) {
			if (!(o instanceof Map)) continue;
			Map<String, Object> w = (Map<String, Object>) o;
			String type = str(w.get("itemtype"));
			if (type.equals(itemtype) || ("BNSOportunity".equals(type) && "Bnsopportunity".equals(itemtype))) {
				w.put("status", "1");
				List<Object> params = w.get("paramitemlist") instanceof List ? (List<Object>) w.get("paramitemlist") : new ArrayList<>();
				params.removeIf(p -> p instanceof Map && "id".equals(((Map<String, Object>) p).get("paramid")));
				params.add(DetailHandlers.param("id", recordId));
				w.put("paramitemlist", params);
			}
		}
		v.put("workitem", workitems);
		v.put("eventstatus", "2");
		store.save("visits", "eventid", v);
		return "2";
	}

	private static Map<String, Object> saveRecord(Map<String, Object> params, Store store, String eventid, String itemtype,
			String objecttype, String objectid) {
		Map<String, Object> rec = record(store, eventid, itemtype);
		Map<String, Object> item = rec != null ? rec : map("id", "");
		item.put("eventid", eventid);
		item.put("itemtype", itemtype);
		item.put("objecttype", objecttype);
		String funcode = str(DetailHandlers.first(params.get("mainfuninfo")).get("funcode"));
		item.put("funcode", funcode.isEmpty() ? str(DetailHandlers.first(params.get("funinfo")).get("funcode")) : funcode);
		if (objectid != null) item.put("objectid", objectid);
		item.put("values", new LinkedHashMap<String, Object>(DetailHandlers.savedValues(params)));
		item.put("shows", new LinkedHashMap<String, Object>(shownValues(params)));
		item.put("time", DetailHandlers.now());
		return store.save("visitrecords", "id", item);
	}

	/** The required fields of the form that the save leaves empty, as the first one's name; null when none. */
	private static String missing(Map<String, Object> form, Map<String, String> values) {
		if (form == null) return null;
		for (Map<String, Object> f : DetailHandlers.fields(form)) {
			if (Boolean.TRUE.equals(f.get("required")) && values.containsKey(str(f.get("key")))
					&& str(values.get(str(f.get("key")))).isEmpty()) {
				return str(f.get("label"));
			}
		}
		return null;
	}

	static ActionResult submitVisitRecord(Map<String, Object> params, Map<String, Object> user, Store store) {
		String eventid = str(params, "mainid");
		Map<String, Object> v = visit(store, eventid);
		if (v == null) return ActionResult.fail("拜访不存在或已删除");
		Map<String, String> values = DetailHandlers.savedValues(params);
		String gap = missing(DetailHandlers.formOfType(store, "Action"), values);
		if (gap != null) return ActionResult.fail("请填写" + gap);
		Map<String, Object> saved = saveRecord(params, store, eventid, "VisitAction", "Action", null);
		String id = str(saved.get("id"));
		String status = markDone(store, v, "VisitAction", id);
		return ActionResult.ok(map("saveformdata", map("id", id, "list", List.of(map("key", "visitstatus", "value", status)))));
	}

	/**
	 * A work item's form: its object is created (or updated, when saved before) in the object's
	 * collection, linked to the visit's customer; the entries are kept in visitrecords.
	 */
	static ActionResult saveWorkItem(Map<String, Object> params, Map<String, Object> user, Store store) {
		String eventid = str(params, "mainid");
		Map<String, Object> v = visit(store, eventid);
		if (v == null) return ActionResult.fail("拜访不存在或已删除");
		String relatetype = str(params, "relatetype");
		String itemtype = "BNSOportunity".equals(relatetype) ? "Bnsopportunity" : relatetype;
		Map<String, Object> form = DetailHandlers.formOfType(store, relatetype);
		Map<String, String> values = DetailHandlers.savedValues(params);
		String gap = missing(form, values);
		if (gap != null) return ActionResult.fail("请填写" + gap);
		String objectid = null;
		if (form != null) {
			Map<String, Object> before = record(store, eventid, itemtype);
			String idField = str(form.get("idfield"));
			Map<String, Object> obj = new LinkedHashMap<>();
			String oldId = before == null ? "" : str(before.get("objectid"));
			obj.put(idField, oldId.isEmpty() || DetailHandlers.record(store, form, oldId) == null ? "" : oldId);
			if (str(obj.get(idField)).isEmpty()) {
				obj.put("ownerid", userId(user));
				obj.put("creationtime", DetailHandlers.now());
			}
			for (Map<String, Object> f : DetailHandlers.fields(form)) {
				String key = str(f.get("key"));
				if (values.containsKey(key) && !Boolean.TRUE.equals(f.get("readonly"))) obj.put(str(f.get("field")), values.get(key));
			}
			if (!obj.containsKey("customerid") && v.get("customerid") != null) obj.put("customerid", v.get("customerid"));
			obj.put("eventid", eventid);
			Map<String, Object> saved = store.save(str(form.get("collection")), idField, obj);
			objectid = str(saved.get(idField));
		}
		Map<String, Object> saved = saveRecord(params, store, eventid, itemtype, relatetype, objectid);
		String id = objectid != null ? objectid : str(saved.get("id"));
		String status = markDone(store, v, itemtype, id);
		return ActionResult.ok(map("saverelatedata", map("id", id, "list", List.of(map("key", "visitstatus", "value", status)))));
	}

	/** The schedule edit: the visit's theme, customer and date from the action form. */
	static ActionResult submitSchedule(Map<String, Object> params, Map<String, Object> user, Store store) {
		String eventid = str(params, "mainid");
		Map<String, Object> v = visit(store, eventid);
		if (v == null) return ActionResult.fail("日程不存在或已删除");
		Map<String, String> values = DetailHandlers.savedValues(params);
		Map<String, String> shows = shownValues(params);
		if (values.containsKey("vname")) v.put("theme", values.get("vname"));
		if (!str(values.get("vcompany")).isEmpty()) {
			v.put("customerid", values.get("vcompany"));
			Map<String, Object> c = store.get("customers", "customerid", values.get("vcompany"));
			v.put("customername", c != null ? str(c.get("customername")) : shows.get("vcompany"));
		}
		String start = str(values.get("planstarttime"));
		if (start.length() >= 10) v.put("date", start.substring(0, 10));
		store.save("visits", "eventid", v);
		return ActionResult.ok(map("saveformdata", map("id", eventid, "list", List.of(map("key", "visitstatus", "value", str(v.get("eventstatus")))))));
	}

	static ActionResult deleteSchedule(Map<String, Object> params, Map<String, Object> user, Store store) {
		if (!store.delete("visits", "eventid", str(params, "id"))) return ActionResult.fail("日程不存在或已删除");
		return ActionResult.ok();
	}

	// ---------------------------------------------------------------- pickers

	/**
	 * For each picked refer record (refertolist: itemkey, referto, pkvalue, relatedpathlist), the
	 * values at its related paths: a path is a field of the record; a field holding the id of a
	 * customer or user also gives that record as the refer value (relatedstruct).
	 */
	static ActionResult batchRelated(Map<String, Object> params, Map<String, Object> user, Store store) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> item : items(params.get("refertolist"))) {
			String[] r = DetailHandlers.referOf(store, str(item.get("referto")));
			Map<String, Object> rec = r == null ? null : store.get(r[0], r[1], str(item.get("pkvalue")));
			List<Object> values = new ArrayList<>();
			Object paths = item.get("relatedpathlist");
			if (rec != null && paths instanceof List) {
				for (Object p : (List<?>) paths) {
					String path = str(p);
					String value = str(rec.get(path));
					List<Object> struct = new ArrayList<>();
					for (String ref : new String[] {"customers", "users"}) {
						String[] rr = DetailHandlers.referOf(store, ref);
						Map<String, Object> target = value.isEmpty() ? null : store.get(rr[0], rr[1], value);
						if (target != null) struct.add(map("realvalue", value, "showvalue", str(target.get(rr[2]))));
					}
					values.add(map("relatedpath", path, "relatedvalue", value, "relatedstruct", struct));
				}
			}
			list.add(map("itemkey", item.get("itemkey"), "relatedvaluelist", values));
		}
		return ActionResult.ok(map("batchrelatedvalue", map("list", list)));
	}

	/** The places under contextid ("": the top level). */
	static ActionResult addresses(Map<String, Object> params, Map<String, Object> user, Store store) {
		List<Object> list = new ArrayList<>();
		String parent = str(params, "contextid");
		for (Map<String, Object> a : store.list("addresses")) {
			if (parent.equals(str(a.get("parentid")))) list.add(map("id", a.get("id"), "code", str(a.get("code")), "name", a.get("name")));
		}
		return ActionResult.ok(map("addresslist", map("list", list)));
	}

	private static List<Object> nodes(Store store, String referto, String pid, String condition, String depth) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> n : store.find("treerefers", condition, map("referto", referto))) {
			if (!pid.equals(str(n.get("pid")))) continue;
			boolean leaf = store.find("treerefers", null, map("referto", referto, "pid", str(n.get("id")))).isEmpty();
			out.add(map("id", n.get("id"), "code", str(n.get("code")), "name", n.get("name"), "pid", pid, "nodedepth", depth,
					"isleaf", leaf ? "Y" : "N"));
		}
		return out;
	}

	static ActionResult parentTree(Map<String, Object> params, Map<String, Object> user, Store store) {
		return ActionResult.ok(map("parenttreelist", map("list", nodes(store, str(params, "referto"), "", null, "1"))));
	}

	static ActionResult childTree(Map<String, Object> params, Map<String, Object> user, Store store) {
		int depth;
		try {
			depth = Integer.parseInt(str(params, "pnodedepth")) + 1;
		} catch (NumberFormatException e) {
			depth = 2;
		}
		List<Object> children = nodes(store, str(params, "referto"), str(params, "pnodeid"), str(params, "condition"), String.valueOf(depth));
		Object count = "Y".equals(str(params, "ispaging")) ? params.get("count") : null;
		return ActionResult.ok(map("childtreelist", map("list", Store.page(children, params.get("startline"), count))));
	}

	/**
	 * The records of the object type "type" that belong to the context: whose fields hold
	 * contextid, or, when contextid is a visit, its customer; filtered by condition, 25 rows from
	 * startline (1 when absent).
	 */
	static ActionResult actionRelatedList(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> form = DetailHandlers.formOfType(store, str(params, "type"));
		if (form == null) return ActionResult.fail("不支持的关联类型: " + str(params, "type"));
		String context = str(params, "contextid");
		Map<String, Object> v = context.isEmpty() ? null : visit(store, context);
		String owner = v != null ? str(v.get("customerid")) : context;
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> rec : store.find(str(form.get("collection")), str(params, "condition"), null)) {
			if (!owner.isEmpty() && !rec.containsValue(owner)) continue;
			list.add(map("id", rec.get(str(form.get("idfield"))), "name", str(rec.get(str(form.get("namefield")))),
					"code", str(rec.get("code")), "type", form.get("objecttype"), "date", str(rec.get("creationtime"))));
		}
		return ActionResult.ok(map("actionrelatedlist", map("list", Store.page(list, params.get("startline"), "25"))));
	}
}
