// Stand-in for the business server (written for this project's tests and start command): object details, related objects, actions and attachments.
package stubserver;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The detail screens of the CRM objects. Every object type (customer, lead, contact, opportunity,
 * action) is described by one record of "detailforms": its collection, its fields (the row ids the
 * screens read, the record field, label, display mode, refer), its related kinds and its action
 * names. From that and the records the handlers build: the detail form (getXxxObjectDetail), the
 * related-object list with counts (getXxxRelateObjectList), the edit/new form template
 * (getTemplate, flag 3) and its init values (getXxxObjectInitData, getXxxRelateObjectInitData),
 * the object's save from that form (saveXxxData) and its related-object save (saveXxxRelatedData;
 * a relation with "approval" asks to submit a new record for approval) and delete (delXxx), the
 * object's actions by its state (getObjectActionList, getBOActionList...), its position
 * (getGpsInfo), its persons and business units
 * ("objectmembers": getEmployeeList, addEmployeeOrUnit, delEmployeeOrUnit), its attachments ("attachments":
 * getAttachList, getAttachment, delAttachment, uploadAttachment), refer values (getReferValues)
 * and the formulas of the forms (submitFomula). Schedule events ("visits") have a detail too
 * (getPOPSAScheduleDetail, getSubVisitDetail).
 */
public final class DetailHandlers {
	private DetailHandlers() {
	}

	static final String[] DETAIL = {"getCustomerObjectDetail", "getLeadObjectDetail", "getContactorDetail", "getBOObjectDetail", "getActionObjectDetail"};
	static final String[] RELATE = {"getCustomerRelateObjectList", "getLeadRelateObjectList", "getContactorROList", "getBORelateObjectList", "getActionRelateObjectList"};
	static final String[] INIT = {"getCustomerObjectInitData", "getLeadObjectInitData", "getContactorOInit", "getBOObjectInitData", "getActionObjectInitData"};
	static final String[] RELATE_INIT = {"getCustomerRelateObjectInitData", "getLeadRelateObjectInitData", "getContactorROInit", "getBORelateObjectInitData", "getActionRelateObjectInitData"};
	static final String[] RELATE_SAVE = {"saveCustomerRelatedData", "saveLeadRelatedData", "saveContactorRO", "saveBORelatedData", "saveActionRelatedData"};
	static final String[] DELETE = {"delCustomerObject", "delLeadObject", "delContactor", "delBOObject", "delActionObject"};

	public static void register(Dispatcher d) {
		for (String a : DETAIL) d.register(a, (p, u, s) -> detail(a, p, s));
		for (String a : RELATE) d.register(a, (p, u, s) -> relateList(a, p, s));
		for (String a : INIT) d.register(a, (p, u, s) -> initData(p, s, form(s, "initaction", a)));
		for (String a : RELATE_INIT) d.register(a, (p, u, s) -> relateInitData(a, p, s));
		for (String a : RELATE_SAVE) d.register(a, (p, u, s) -> relateSave(a, p, u, s));
		for (String a : DELETE) d.register(a, (p, u, s) -> delete(a, p, s));
		d.register("getTemplate", DetailHandlers::template);
		d.register("getPOPSAScheduleDetail", DetailHandlers::scheduleDetail);
		d.register("getSubVisitDetail", DetailHandlers::scheduleDetail);
		d.register("getObjectActionList", DetailHandlers::objectActionList);
		d.register("getBOActionList", (p, u, s) -> boActionList("Bnsopportunity", p, s));
		d.register("getSOActionList", (p, u, s) -> boActionList("ServiceOrder", p, s));
		d.register("getReceiptActionList", (p, u, s) -> boActionList("ReceiptOrder", p, s));
		d.register("getGpsInfo", DetailHandlers::gpsInfo);
		d.register("getEmployeeList", DetailHandlers::employeeList);
		d.register("delEmployeeOrUnit", DetailHandlers::delEmployeeOrUnit);
		d.register("addEmployeeOrUnit", DetailHandlers::addEmployeeOrUnit);
		d.register("getAttachList", DetailHandlers::attachList);
		d.register("getAttachment", DetailHandlers::attachment);
		d.register("delAttachment", DetailHandlers::delAttachment);
		d.register("uploadAttachment", DetailHandlers::uploadAttachment);
		d.register("getReferValues", DetailHandlers::referValues);
		d.register("getReferValuesWithFilters", DetailHandlers::referValues);
		d.register("submitFomula", DetailHandlers::submitFomula);
	}

	// ---------------------------------------------------------------- helpers

	static String str(Map<String, Object> params, String key) {
		Object v = params.get(key);
		return v == null ? "" : String.valueOf(v).trim();
	}

	static String str(Object v) {
		return v == null ? "" : String.valueOf(v);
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

	static Map<String, Object> first(Object group) {
		List<Map<String, Object>> list = items(group);
		return list.isEmpty() ? new LinkedHashMap<>() : list.get(0);
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> param(String id, String value) {
		return map("paramid", id, "paramvalue", value);
	}

	/** The form whose field (e.g. "detailaction") has this value, or null. */
	static Map<String, Object> form(Store store, String field, String value) {
		for (Map<String, Object> f : store.list("detailforms")) {
			if (value != null && value.equals(f.get(field))) return f;
		}
		return null;
	}

	/** The form of an object type name, as the screens write it (BNSOportunity is Bnsopportunity). */
	static Map<String, Object> formOfType(Store store, String type) {
		if ("BNSOportunity".equals(type)) type = "Bnsopportunity";
		Map<String, Object> form = form(store, "objecttype", type);
		// the forms that only visits fill in (a custom form: FormHandlers' "visitforms")
		return form != null ? form : store.get("visitforms", "objecttype", type);
	}

	static List<Map<String, Object>> fields(Map<String, Object> form) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> g : items(form.get("groups"))) out.addAll(items(g.get("fields")));
		return out;
	}

	static Map<String, Object> record(Store store, Map<String, Object> form, String id) {
		return store.get(str(form.get("collection")), str(form.get("idfield")), id);
	}

	/** The collection, id field and name field of a refer ("customers", "users" or a form's collection). */
	static String[] referOf(Store store, String refer) {
		if ("customers".equals(refer) || "customer".equals(refer)) return new String[] {"customers", "customerid", "customername", "customerid"};
		if ("users".equals(refer) || "user".equals(refer) || "psndoc".equals(refer)) return new String[] {"users", "userid", "username", "usercode"};
		if ("orgs".equals(refer)) return new String[] {"orgs", "orgid", "orgname", "orgcode"};
		if ("Material".equals(refer)) return new String[] {"materials", "id", "name", "code"};
		for (Map<String, Object> f : store.list("detailforms")) {
			if (refer.equals(f.get("collection")) || refer.equalsIgnoreCase(str(f.get("objecttype")))) {
				return new String[] {str(f.get("collection")), str(f.get("idfield")), str(f.get("namefield")), str(f.get("idfield"))};
			}
		}
		return null;
	}

	/** The text a field shows: the referred record's name for a refer, else the value itself. */
	static String shown(Store store, Map<String, Object> field, Map<String, Object> record) {
		String value = str(record.get(str(field.get("field"))));
		String refer = str(field.get("refer"));
		if (refer.isEmpty() || value.isEmpty()) return value;
		String[] r = referOf(store, refer);
		Map<String, Object> ref = r == null ? null : store.get(r[0], r[1], value);
		return ref == null ? value : str(ref.get(r[2]));
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	// ---------------------------------------------------------------- details

	/** One detail row: item 0 the label, item 1 the value with its field key and display mode. */
	static Map<String, Object> row(String key, String label, String mode, String value, List<Object> params) {
		List<Object> item = new ArrayList<>();
		item.add(map("id", "", "mode", "text", "value", List.of(label), "paramitemlist", List.of()));
		item.add(map("id", key, "mode", mode, "value", List.of(value), "paramitemlist", params));
		return map("style", "", "item", item);
	}

	/** A detail form of header groups only. */
	static Map<String, Object> showForm(List<Object> groups, String subbnstype, String official) {
		Map<String, Object> form = map("detailtype", "1", "style", "1", "subbnstype", subbnstype,
				"header", List.of(map("listgroup", groups)), "bodylist", List.of());
		if (official != null) form.put("misoffical", official);
		return form;
	}

	/**
	 * The value of an attachment row of an object: "pic" is its first attachment under the field's
	 * attachkey as "fileid+filename" ("" when none); "file" the number of its attachments under the
	 * attachkey ("" counts all) and the key, "count+attachkey".
	 */
	static String attachmentValue(Store store, Map<String, Object> field, String objectid) {
		String key = str(field.get("attachkey"));
		List<Map<String, Object>> found = store.find("attachments", null, map("objectid", objectid, "attachitemkey", key));
		if ("file".equals(field.get("mode"))) return found.size() + "+" + key;
		return found.isEmpty() ? "" : str(found.get(0).get("fileid")) + "+" + str(found.get(0).get("filename"));
	}

	static Map<String, Object> objectDetail(Store store, Map<String, Object> form, Map<String, Object> record) {
		String objectid = str(record.get(str(form.get("idfield"))));
		List<Object> groups = new ArrayList<>();
		for (Map<String, Object> g : items(form.get("groups"))) {
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> f : items(g.get("fields"))) {
				List<Object> params = new ArrayList<>();
				String value = str(record.get(str(f.get("field"))));
				// A customer field links to that customer's detail.
				if ("customers".equals(f.get("refer")) && !value.isEmpty()) {
					params.add(param("code", "CA330002"));
					params.add(param("mainid", value));
					params.add(param("subbnstype", ""));
				}
				boolean attachment = "pic".equals(f.get("mode")) || "file".equals(f.get("mode"));
				// An object without a picture has no picture row.
				if ("pic".equals(f.get("mode")) && attachmentValue(store, f, objectid).isEmpty()) continue;
				rows.add(row(str(f.get("key")), str(f.get("label")), f.get("mode") == null ? "text" : str(f.get("mode")),
						attachment ? attachmentValue(store, f, objectid) : shown(store, f, record), params));
			}
			groups.add(map("groupid", g.get("groupid"), "groupname", g.get("groupname"), "row", rows));
		}
		String official = form.get("officialfield") == null ? null : str(record.get(str(form.get("officialfield"))));
		return showForm(groups, str(record.get("subbnstype")), official);
	}

	static ActionResult detail(String action, Map<String, Object> params, Store store) {
		Map<String, Object> form = form(store, "detailaction", action);
		Map<String, Object> record = record(store, form, str(params, "id"));
		if (record == null) return ActionResult.fail("对象不存在或已删除");
		return ActionResult.ok(map("objectdetail", objectDetail(store, form, record)));
	}

	/** The detail of a visit event: subject, owner, time, customer and the place it was recorded. */
	@SuppressWarnings("unchecked")
	static ActionResult scheduleDetail(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> event = store.get("visits", "eventid", str(params, "id"));
		if (event == null) return ActionResult.fail("日程不存在或已删除");
		Map<String, Object> owner = store.get("users", "userid", str(event.get("ownerid")));
		Map<String, Object> gps = first(event.get("gpsinfo"));
		List<Object> rows = new ArrayList<>();
		rows.add(row("vname", "主题", "text", event.get("theme") != null ? str(event.get("theme")) : "拜访" + str(event.get("customername")), List.of()));
		rows.add(row("owner_user_name", "负责人", "text", owner == null ? "" : str(owner.get("username")), List.of()));
		rows.add(row("starttime", "时间", "text", str(event.get("date")) + " 00:00:00", List.of()));
		List<Object> link = new ArrayList<>();
		if (!str(event.get("customerid")).isEmpty()) {
			link.add(param("code", "CA330002"));
			link.add(param("mainid", str(event.get("customerid"))));
			link.add(param("subbnstype", ""));
		}
		rows.add(row("vcompany", "客户", "text", str(event.get("customername")), link));
		rows.add(row("location", "地点", "text", str(gps.get("address")), List.of()));
		rows.add(row("jlongitude", "经度", "text", str(gps.get("jlongitude")), List.of()));
		rows.add(row("wlatitude", "纬度", "text", str(gps.get("wlatitude")), List.of()));
		List<Object> groups = List.of(map("groupid", "base", "groupname", "日程", "row", rows));
		return ActionResult.ok(map("objectdetail", showForm(groups, str(event.get("subbnstype")), null)));
	}

	// ---------------------------------------------------------------- related objects

	static List<Map<String, Object>> related(Store store, Map<String, Object> relation, String id) {
		String type = str(relation.get("relatetype"));
		if ("Employee".equals(type)) return members(store, id, "userid");
		if ("RelatedUnit".equals(type)) return members(store, id, "orgid");
		if ("Attachment".equals(type)) return store.find("attachments", null, map("objectid", id));
		if ("Comment".equals(type)) return store.find("comments", null, map("objectid", id));
		if (relation.get("collection") != null) return store.find(str(relation.get("collection")), null, map(str(relation.get("linkfield")), id));
		Map<String, Object> target = formOfType(store, type);
		if (target == null || relation.get("linkfield") == null) return new ArrayList<>();
		return store.find(str(target.get("collection")), null, map(str(relation.get("linkfield")), id));
	}

	static ActionResult relateList(String action, Map<String, Object> params, Store store) {
		Map<String, Object> form = form(store, "relateaction", action);
		String id = str(params, "id");
		if (record(store, form, id) == null) return ActionResult.fail("对象不存在或已删除");
		String orgid = str(first(params.get("funinfo")).get("orgid"));
		List<Object> rolist = new ArrayList<>();
		for (Map<String, Object> relation : items(form.get("relations"))) {
			String type = str(relation.get("relatetype"));
			Map<String, Object> target = formOfType(store, type);
			String funcode = target != null ? str(target.get("funcode")) : str(form.get("funcode"));
			List<Object> actions = new ArrayList<>(List.of("add"));
			if ("Employee".equals(type) || "RelatedUnit".equals(type)) actions.add("del");
			// The records of a kind with a detail form have their own actions (edit, delete).
			if (target != null) actions.add("ROaction");
			List<Object> paramitems = List.of(param("id", id), param("objectid", id), param("relatetype", type),
					param("objecttype", str(form.get("objecttype"))));
			List<Object> funinfo = List.of(map("orgid", orgid, "funcode", funcode, "bnstype", funcode, "winid", "W_" + funcode,
					"subbnstype", "", "name", relation.get("relatename")));
			rolist.add(map("relatetype", type, "relatename", relation.get("relatename"),
					"relatenum", String.valueOf(related(store, relation, id).size()), "nexttype", target == null ? "" : str(target.get("typecode")),
					"actiondesclist", actions, "paramitemlist", paramitems, "funinfo", funinfo));
		}
		return ActionResult.ok(map("relateobjlist", map("rolist", rolist)));
	}

	// ---------------------------------------------------------------- forms (template, init, save, delete)

	static Map<String, Object> element(Map<String, Object> field) {
		String refer = str(field.get("refer"));
		String type = field.get("itemtype") != null ? str(field.get("itemtype"))
				: !refer.isEmpty() ? "refertype"
				: "phone".equals(field.get("mode")) ? "phone"
				: "email".equals(field.get("mode")) ? "email"
				: "percent".equals(field.get("mode")) ? "percent" : "string";
		Map<String, Object> e = map("itemkey", field.get("key"), "itemname", field.get("label"), "itemtype", type,
				"controlid", field.get("key"), "allowempty", !Boolean.TRUE.equals(field.get("required")),
				"editable", !Boolean.TRUE.equals(field.get("readonly")), "enable", true, "visible", true, "related", "N");
		if (!refer.isEmpty()) e.put("referto", refer);
		for (String k : new String[] {"enumitemlist", "relateditemlist"}) if (field.get(k) != null) e.put(k, field.get(k));
		return e;
	}

	/** The form of an object type: one header group per detail group, its fields as elements (flag 3: a new template). */
	static ActionResult template(Map<String, Object> params, Map<String, Object> user, Store store) {
		String type = str(params, "objecttype");
		Map<String, Object> form = formOfType(store, type);
		// A kind that only the object lists describe ("objectkinds": service orders, receipts...): its own groups.
		if (form == null) form = ObjectHandlers.kind(store, type);
		if (form == null) return ActionResult.fail("没有此对象的模板: " + type);
		return templateOf(form, "T_" + form.get("objecttype"));
	}

	/** A form's template (its groups and fields) under the template key pk. */
	static ActionResult templateOf(Map<String, Object> form, String pk) {
		List<Object> headers = new ArrayList<>();
		for (Map<String, Object> g : items(form.get("groups"))) {
			List<Object> elements = new ArrayList<>();
			for (Map<String, Object> f : items(g.get("fields"))) {
				if (!Boolean.TRUE.equals(f.get("detailonly"))) elements.add(element(f));
			}
			headers.add(map("groupname", g.get("groupname"), "elements", elements));
		}
		Map<String, Object> t = map("templatepk", pk, "ts", "1",
				"headerbound", map("groupname", "", "elements", List.of()), "headerlist", headers, "bodylist", List.of());
		return new ActionResult(3, "", List.of(t));
	}

	static Map<String, Object> initValue(Store store, Map<String, Object> field, Map<String, Object> record) {
		return map("itemkey", field.get("key"), "realvalue", str(record.get(str(field.get("field")))), "showvalue", shown(store, field, record));
	}

	/** The formulas of a form, as the init data gives them to the form screen. */
	static List<Object> formulas(Map<String, Object> form) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> f : items(form.get("formulas"))) {
			for (Object source : (List<?>) f.get("of")) {
				List<Object> related = new ArrayList<>();
				for (Object other : (List<?>) f.get("of")) {
					if (!other.equals(source)) related.add(map("itemkey", other, "position", "1", "itemvalue", ""));
				}
				// effectlist: the fields that must hold a value before the form asks for the result
				out.add(map("itemkey", source, "relatefomulalist", related, "effectlist", f.get("of")));
			}
		}
		return out;
	}

	static Map<String, Object> formInit(List<Object> values, Map<String, Object> form) {
		return map("forminitdata", map("hinitvaluelist", values, "boundvaluelist", List.of(), "binfoinitvaluelist", List.of(),
				"bminfoinitvaluelist", List.of(), "relatedfilterlist", List.of(), "fomulastruct", form == null ? List.of() : formulas(form)));
	}

	/**
	 * Edit: the record's current values; new (id ""): none. An objecttype of its own kind over the
	 * same records (BOSuccessClose, the close-won form of an opportunity) gives that kind's fields.
	 */
	static ActionResult initData(Map<String, Object> params, Store store, Map<String, Object> form) {
		Map<String, Object> kind = ObjectHandlers.kind(store, str(params, "objecttype"));
		if (kind != null && kind.get("groups") != null && kind.get("collection").equals(form.get("collection"))) form = kind;
		String id = str(params, "id");
		List<Object> values = new ArrayList<>();
		if (!id.isEmpty()) {
			Map<String, Object> record = record(store, form, id);
			if (record == null) return ActionResult.fail("对象不存在或已删除");
			for (Map<String, Object> f : fields(form)) {
				if (!Boolean.TRUE.equals(f.get("detailonly"))) values.add(initValue(store, f, record));
			}
		}
		return ActionResult.ok(formInit(values, form));
	}

	/** A related object: new, its field that refers to the main object's kind is set to the main object; an edit, its values. */
	static ActionResult relateInitData(String action, Map<String, Object> params, Store store) {
		Map<String, Object> owner = form(store, "relateinitaction", action);
		Map<String, Object> child = formOfType(store, str(params, "relatetype"));
		if (child != null && !str(params, "id").isEmpty()) return initData(params, store, child);
		String mainid = str(params, "mainid");
		List<Object> values = new ArrayList<>();
		Map<String, Object> main = record(store, owner, mainid);
		if (child != null && main != null) {
			for (Map<String, Object> f : fields(child)) {
				String[] r = f.get("refer") == null ? null : referOf(store, str(f.get("refer")));
				if (r != null && r[0].equals(owner.get("collection"))) {
					values.add(map("itemkey", f.get("key"), "realvalue", mainid, "showvalue", str(main.get(str(owner.get("namefield"))))));
				}
			}
		}
		return ActionResult.ok(formInit(values, child));
	}

	/** The header values of a save: key to real value. */
	static Map<String, String> savedValues(Map<String, Object> params) {
		Map<String, String> out = new LinkedHashMap<>();
		Object h = first(params.get("savecflist")).get("hsaveitemlist");
		if (h instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) h).entrySet()) {
				Object v = e.getValue();
				out.put(str(e.getKey()), v instanceof Map ? str(((Map<?, ?>) v).get("realvalue")) : str(v));
			}
		}
		return out;
	}

	/** Creates (record id "") or updates a related object of the main object and links it to the main object. */
	static ActionResult relateSave(String action, Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> owner = form(store, "relatesaveaction", action);
		String relatetype = str(params, "relatetype");
		Map<String, Object> child = formOfType(store, relatetype);
		if (child == null) return ActionResult.fail("不能保存此类关联对象: " + relatetype);
		String mainid = str(params, "mainid");
		if (!mainid.isEmpty() && record(store, owner, mainid) == null) return ActionResult.fail("主对象不存在或已删除");
		String id = str(first(params.get("funinfo")).get("id"));
		Map<String, Object> record = new LinkedHashMap<>();
		String refused = fill(record, child, id, savedValues(params), user, store);
		if (refused != null) return ActionResult.fail(refused);
		String approval = "";
		for (Map<String, Object> relation : items(owner.get("relations"))) {
			if (!relatetype.equals(relation.get("relatetype"))) continue;
			if (relation.get("linkfield") != null && !mainid.isEmpty()) record.put(str(relation.get("linkfield")), mainid);
			if (relation.get("approval") != null && id.isEmpty()) approval = str(relation.get("approval"));
		}
		Map<String, Object> saved = store.save(str(child.get("collection")), str(child.get("idfield")), record);
		String savedId = str(saved.get(str(child.get("idfield"))));
		Map<String, Object> reply = map("saverelatedata", map("id", savedId, "list", List.of(map("key", "id", "value", savedId))));
		// A new record of a relation that needs approval: the reply asks whether to submit it.
		if (!approval.isEmpty()) reply.put("desc", approval);
		return ActionResult.ok(reply);
	}

	/**
	 * Fills the record a form save makes: a new one (id "") with its owner and creation time, or
	 * the changes of record id; the editable fields from the saved values. Returns why the save is
	 * refused (no such record, a required field left empty), or null.
	 */
	static String fill(Map<String, Object> record, Map<String, Object> form, String id, Map<String, String> values,
			Map<String, Object> user, Store store) {
		if (!id.isEmpty()) {
			if (record(store, form, id) == null) return "对象不存在或已删除";
			record.put(str(form.get("idfield")), id);
		} else {
			record.put(str(form.get("idfield")), "");
			record.put("ownerid", user == null ? "" : str(user.get("userid")));
			record.put("creationtime", now());
		}
		for (Map<String, Object> f : fields(form)) {
			String key = str(f.get("key"));
			if (values.containsKey(key) && !Boolean.TRUE.equals(f.get("readonly"))) record.put(str(f.get("field")), values.get(key));
			if (Boolean.TRUE.equals(f.get("required")) && (id.isEmpty() || values.containsKey(key)) && str(values.get(key)).isEmpty()) {
				return "请填写" + f.get("label");
			}
		}
		return null;
	}

	static ActionResult delete(String action, Map<String, Object> params, Store store) {
		Map<String, Object> form = form(store, "delaction", action);
		if (!store.delete(str(form.get("collection")), str(form.get("idfield")), str(params, "id"))) {
			return ActionResult.fail("对象不存在或已删除");
		}
		return ActionResult.ok();
	}

	// ---------------------------------------------------------------- actions and position

	/**
	 * The actions a form offers on a record: an action with "state" "open" or "closed" only while
	 * the record's statusfield is (or is not) one of the form's openstatus values, one with
	 * "unless" only while that field of the record is empty.
	 */
	static List<Object> actions(Map<String, Object> form, Map<String, Object> record) {
		List<Object> out = new ArrayList<>();
		if (form != null) {
			boolean open = record == null || form.get("statusfield") == null
					|| ((List<?>) form.get("openstatus")).contains(str(record.get(str(form.get("statusfield")))));
			for (Map<String, Object> a : items(form.get("objectactions"))) {
				if ("open".equals(a.get("state")) && !open || "closed".equals(a.get("state")) && open) continue;
				if (a.get("unless") != null && record != null && !str(record.get(str(a.get("unless")))).isEmpty()) continue;
				out.add(map("actionname", a.get("actionname"), "name", a.get("actionname"), "type", a.get("type"), "paramitemlist", List.of()));
			}
		}
		return out;
	}

	static ActionResult objectActionList(Map<String, Object> params, Map<String, Object> user, Store store) {
		String type = str(params, "objecttype");
		Map<String, Object> form = formOfType(store, type);
		Map<String, Object> record = form == null ? null : record(store, form, str(params, "id"));
		if (form != null && record == null) return ActionResult.fail("对象不存在或已删除");
		return ActionResult.ok(map("boactionlist", map("type", type, "actionlist", actions(form, record))));
	}

	static ActionResult boActionList(String type, Map<String, Object> params, Store store) {
		Map<String, Object> form = formOfType(store, type);
		Map<String, Object> record = form == null ? null : record(store, form, str(params, "id"));
		return ActionResult.ok(map("boactionlist", map("actionlist", actions(form, record))));
	}

	static ActionResult gpsInfo(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> form = formOfType(store, str(params, "objecttype"));
		Map<String, Object> record = form == null ? null : record(store, form, str(params, "id"));
		if (record == null) return ActionResult.fail("对象不存在或已删除");
		return ActionResult.ok(map("location", map("gpslocation", map("jlongitude", str(record.get("jlongitude")),
				"wlatitude", str(record.get("wlatitude")), "helevation", "", "address", str(record.get("address"))))));
	}

	// ---------------------------------------------------------------- persons

	/** The members of an object that are persons (field "userid") or business units (field "orgid"). */
	static List<Map<String, Object>> members(Store store, String objectid, String field) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : store.find("objectmembers", null, map("objectid", objectid))) {
			if (!str(m.get(field)).isEmpty()) out.add(m);
		}
		return out;
	}

	/**
	 * The object is named by the "objectid" parameter of its Employee item, or by id; a RelatedUnit
	 * item ("relatetype" parameter) lists the object's business units instead of its persons.
	 */
	static ActionResult employeeList(Map<String, Object> params, Map<String, Object> user, Store store) {
		String objectid = str(params, "id");
		String[] kind = {"userid", "users", "username"};
		for (Map<String, Object> p : items(params.get("paramitemlist"))) {
			if ("objectid".equals(p.get("paramid"))) objectid = str(p.get("paramvalue"));
			if ("relatetype".equals(p.get("paramid")) && "RelatedUnit".equals(p.get("paramvalue"))) kind = new String[] {"orgid", "orgs", "orgname"};
		}
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> m : members(store, objectid, kind[0])) {
			Map<String, Object> u = store.get(kind[1], kind[0], str(m.get(kind[0])));
			list.add(map("id", m.get("memberid"), "name", u == null ? str(m.get(kind[0])) : u.get(kind[2])));
		}
		return ActionResult.ok(map("employeelist", list));
	}

	/** Adds a user (type "1", in the role employeetype) or a business unit (type "2", an org), itemid, to object id; one already there stays once. */
	static ActionResult addEmployeeOrUnit(Map<String, Object> params, Map<String, Object> user, Store store) {
		boolean unit = "2".equals(str(params, "type"));
		String field = unit ? "orgid" : "userid";
		String itemid = str(params, "itemid");
		if (store.get(unit ? "orgs" : "users", field, itemid) == null) return ActionResult.fail(unit ? "业务单元不存在" : "人员不存在");
		if (store.find("objectmembers", null, map("objectid", str(params, "id"), field, itemid)).isEmpty()) {
			store.save("objectmembers", "memberid", map("memberid", "", "objectid", str(params, "id"), field, itemid, "employeetype", str(params, "employeetype")));
		}
		return ActionResult.ok();
	}

	/** Removes a person (type "1") or a business unit (type "2") of the object. */
	static ActionResult delEmployeeOrUnit(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> m = store.get("objectmembers", "memberid", str(params, "itemid"));
		String field = "1".equals(str(params, "type")) ? "userid" : "2".equals(str(params, "type")) ? "orgid" : "";
		if (m == null || str(m.get(field)).isEmpty() || !str(params, "id").equals(str(m.get("objectid")))) {
			return ActionResult.fail("参与人不存在");
		}
		store.delete("objectmembers", "memberid", str(params, "itemid"));
		return ActionResult.ok();
	}

	// ---------------------------------------------------------------- attachments

	/** The attachments of objectid; of a visit (its event id), those of the object its work item of kind "type" made. */
	static ActionResult attachList(Map<String, Object> params, Map<String, Object> user, Store store) {
		String objectid = str(params, "objectid");
		Map<String, Object> visit = store.get("visits", "eventid", objectid);
		for (Map<String, Object> w : visit == null ? List.<Map<String, Object>>of() : items(visit.get("workitem"))) {
			if (str(params, "type").equals(str(w.get("itemtype")))) objectid = ObjectHandlers.paramValue(w.get("paramitemlist"), "id");
		}
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> a : store.find("attachments", null, map("objectid", objectid, "attachitemkey", str(params, "attachlistid")))) {
			list.add(map("fileid", a.get("fileid"), "filename", a.get("filename"), "filetype", a.get("filetype"), "filesize", str(a.get("filesize"))));
		}
		return ActionResult.ok(map("attachmentlist", map("list", list)));
	}

	static ActionResult attachment(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> a = store.get("attachments", "fileid", str(params, "fileid"));
		if (a == null) return ActionResult.fail("附件不存在或已删除");
		return ActionResult.ok(map("attachmentdetail", map("fileid", a.get("fileid"), "filename", a.get("filename"),
				"filetype", a.get("filetype"), "attachmentcontent", a.get("content"))));
	}

	static ActionResult delAttachment(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> a = store.get("attachments", "fileid", str(params, "id"));
		if (a == null || !str(params, "objectid").equals(str(a.get("objectid")))) return ActionResult.fail("附件不存在或已删除");
		store.delete("attachments", "fileid", str(params, "id"));
		return ActionResult.ok();
	}

	static ActionResult uploadAttachment(Map<String, Object> params, Map<String, Object> user, Store store) {
		String content = str(params, "filecontent");
		String name = str(params, "filename");
		if (content.isEmpty() || name.isEmpty()) return ActionResult.fail("没有文件内容");
		int size;
		try {
			size = java.util.Base64.getDecoder().decode(content).length;
		} catch (IllegalArgumentException e) {
			return ActionResult.fail("文件内容无法识别");
		}
		store.save("attachments", "fileid", map("fileid", "F" + UUID.randomUUID().toString().replace("-", "").substring(0, 12),
				"objectid", str(params, "objectid"), "filename", name,
				"filetype", name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1) : "",
				"filesize", String.valueOf(size), "content", content));
		return ActionResult.ok();
	}

	// ---------------------------------------------------------------- refers and formulas

	/** One page of the records of a refer (referto: customer, user or an object type) whose fields contain the condition. */
	static ActionResult referValues(Map<String, Object> params, Map<String, Object> user, Store store) {
		String[] r = referOf(store, str(params, "referto"));
		if (r == null) return ActionResult.fail("不支持的参照: " + str(params, "referto"));
		List<Object> list = new ArrayList<>();
		List<Map<String, Object>> found = store.find(r[0], str(params, "condition"), null);
		Object count = "Y".equals(str(params, "ispaging")) ? params.get("count") : null;
		for (Map<String, Object> rec : Store.page(found, params.get("startline"), count)) {
			list.add(map("id", rec.get(r[1]), "code", str(rec.get(r[3])), "name", rec.get(r[2])));
		}
		return ActionResult.ok(map("archivelist", map("list", list)));
	}

	/**
	 * A form's formulas ("formulas" of its detail form: target = the product of the fields "of",
	 * times "scale"): the value of every target the changed fields feed.
	 */
	static ActionResult submitFomula(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> form = formOfType(store, str(params, "type"));
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> changed : items(params.get("submitfomula"))) {
			Map<String, String> values = new LinkedHashMap<>();
			values.put(str(changed.get("itemkey")), str(changed.get("itemvalue")));
			for (Map<String, Object> rf : items(changed.get("relatefomulalist"))) values.put(str(rf.get("rfkey")), str(rf.get("rfvalue")));
			for (Map<String, Object> f : form == null ? List.<Map<String, Object>>of() : items(form.get("formulas"))) {
				List<?> of = (List<?>) f.get("of");
				if (!of.contains(changed.get("itemkey"))) continue;
				BigDecimal result = new BigDecimal(str(f.get("scale")).isEmpty() ? "1" : str(f.get("scale")));
				try {
					for (Object key : of) result = result.multiply(new BigDecimal(values.getOrDefault(str(key), "").isEmpty() ? "0" : values.get(str(key))));
				} catch (NumberFormatException e) {
					return ActionResult.fail("请输入数字");
				}
				String text = result.stripTrailingZeros().toPlainString();
				list.add(map("itemkey", f.get("target"), "position", str(changed.get("position")), "realvalue", text, "showvalue", text));
			}
		}
		return ActionResult.ok(map("computelist", map("list", list)));
	}
}
