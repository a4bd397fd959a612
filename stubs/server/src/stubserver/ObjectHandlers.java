// Stand-in for the business server (written for this project's tests and start command): object lists, related objects and customer actions.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The object lists of the nine object kinds and what hangs off them. Each kind (Customer, Lead,
 * Contact, Bnsopportunity, Action, CForm, ServiceOrder, ReceiptOrder, AssistOrder) is one record
 * of "objectkinds": its collection, id and name fields, the values a list row shows
 * (listfields {key, field, style}), the fields that refer to customers (referfields), the
 * actions its list offers (listactions) and, for the kinds whose detail is served here (6 to 9),
 * its detail groups and relations. Handled:
 * getObjectList (a page of a kind: condition, queryid = scheme "all" / "mine" / "field=value",
 * paramitemlist filter "id=value;id<value…", sort field, userlist, or a record field; reply formlistdata
 * {list, paramitemlist [totalnum]}), getSFunlBnsOpList (opportunities of a funnel stage),
 * getObjectListActionList, getCustomerFilter (customers for a refer field), getSubBnsType
 * ("subbnstypes"), getSubROList (a page of one related kind of a main object), the related-object
 * details (getCustomerRelatedObjectDetail …), getROActionList, submitROAction (delete),
 * getBaseCustomType ("basecustypes"), changeCustomToOfficial, and, when no other area serves
 * them, submitObjectAction, the detail and related list of kinds 6 to 9 and the object form of
 * every kind: its save (saveCustomerData … saveAssistOrderData; a kind with "approval" asks to
 * submit, a taken name is asked about), the new-record init of kinds 6 to 9, the assist order
 * template (getAssistOrderTemplate) and the deletes of kinds 6 and 7. The sales orders of a
 * customer are the kind SalesOrder (its tab and detail only).
 */
public final class ObjectHandlers {
	private ObjectHandlers() {
	}

	static final String[] RO_DETAIL = {"getCustomerRelatedObjectDetail", "getLeadRelatedObjectDetail",
			"getContactorRODetail", "getBORelatedObjectDetail", "getActionRelatedObjectDetail",
			"getCFormRelatedObjectDetail", "getServiceOrderRelatedObjectDetail", "getReceiptRelatedObjectDetail",
			"getAssistOrderRelateObjectDetail", "getScheduleRelatedObjectDetail"};

	public static void register(Dispatcher d) {
		d.register("getObjectList", ObjectHandlers::objectList);
		d.register("getSFunlBnsOpList", ObjectHandlers::funlOpList);
		d.register("getObjectListActionList", ObjectHandlers::objectListActionList);
		d.register("getCustomerFilter", ObjectHandlers::customerFilter);
		d.register("getSubBnsType", ObjectHandlers::subBnsType);
		d.register("getSubROList", ObjectHandlers::subROList);
		for (String a : RO_DETAIL) d.register(a, ObjectHandlers::relatedDetail);
		d.register("getROActionList", ObjectHandlers::roActionList);
		d.register("submitROAction", ObjectHandlers::submitROAction);
		d.register("getBaseCustomType", ObjectHandlers::baseCustomType);
		d.register("changeCustomToOfficial", ObjectHandlers::changeCustomToOfficial);
		// Also sent by providers of other areas: served here only while no other area serves it.
		shared(d, "submitObjectAction", ObjectHandlers::submitObjectAction);
		for (String type : new String[] {"CForm", "ServiceOrder", "ReceiptOrder", "AssistOrder"}) {
			final String t = type;
			shared(d, DETAIL_ACTIONS.get(t)[0], (p, u, s) -> detail(t, p, s));
			shared(d, DETAIL_ACTIONS.get(t)[1], (p, u, s) -> relateList(t, p, s));
		}
		for (int i = 0; i < KINDS.length; i++) {
			final String t = KINDS[i];
			shared(d, SAVE[i], (p, u, s) -> saveObject(t, p, u, s));
		}
		for (int i = 5; i < KINDS.length; i++) {
			final String t = KINDS[i];
			shared(d, INIT[i], (p, u, s) -> initObject(t, p, s));
		}
		shared(d, "getAssistOrderTemplate", (p, u, s) -> template(kind(s, "AssistOrder")));
		shared(d, "delCFormObject", (p, u, s) -> deleteObject("CForm", p, s));
		shared(d, "delSeviceOrder", (p, u, s) -> deleteObject("ServiceOrder", p, s));
	}

	/** The object kinds by code 1 to 9, with the form screen's save and new-record init actions. */
	static final String[] KINDS = {"Customer", "Lead", "Contact", "Bnsopportunity", "Action", "CForm", "ServiceOrder",
			"ReceiptOrder", "AssistOrder"};
	static final String[] SAVE = {"saveCustomerData", "saveLeadData", "saveContactor", "saveBOData", "saveActionData",
			"saveCFormData", "saveSeviceOrderData", "saveReceiptData", "saveAssistOrderData"};
	static final String[] INIT = {"getCustomerObjectInitData", "getLeadObjectInitData", "getContactorOInit",
			"getBOObjectInitData", "getActionObjectInitData", "getCFormInitData", "getSeviceOrderInitData",
			"getReceiptObjectInitData", "getAssistOrderObjectInitData"};

	/** The detail and related-list actions of the kinds whose detail is served here. */
	static final Map<String, String[]> DETAIL_ACTIONS = Map.of(
			"CForm", new String[] {"getCFormDetail", "getCFormRelateObjectList"},
			"ServiceOrder", new String[] {"getSeviceOrderDetail", "getServiceOrderRelateObjectList"},
			"ReceiptOrder", new String[] {"getReceiptObjectDetail", "getReceiptRelateObjectList"},
			"AssistOrder", new String[] {"getAssistOrderDetail", "getAssistOrderRelatedObjectList"});

	private static void shared(Dispatcher d, String action, Handler h) {
		try {
			d.register(action, h);
		} catch (IllegalStateException alreadyServed) {
			// Another area's registrar serves this action.
		}
	}

	// ---------------------------------------------------------------- helpers

	static String str(Object v) {
		return v == null ? "" : String.valueOf(v).trim();
	}

	static String str(Map<String, Object> params, String key) {
		return str(params.get(key));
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

	static String userId(Map<String, Object> user) {
		return user == null ? "" : str(user.get("userid"));
	}

	/** The value of the first {paramid, paramvalue} item with this id, or "". */
	static String paramValue(Object group, String id) {
		for (Map<String, Object> p : items(group)) {
			if (id.equals(p.get("paramid"))) return str(p.get("paramvalue"));
		}
		return "";
	}

	/** The kind of an object type name (the related-object name BNSOportunity is Bnsopportunity), or null. */
	static Map<String, Object> kind(Store store, String type) {
		if ("BNSOportunity".equals(type)) type = "Bnsopportunity";
		return type == null || type.isEmpty() ? null : store.get("objectkinds", "objecttype", type);
	}

	static Map<String, Object> record(Store store, Map<String, Object> kind, String id) {
		return store.get(str(kind.get("collection")), str(kind.get("idfield")), id);
	}

	/** The text of a record field: a referred customer's or user's name, else the value. */
	@SuppressWarnings("unchecked")
	static String shown(Store store, Map<String, Object> kind, String field, String refer, Map<String, Object> record) {
		String value = str(record.get(field));
		if ((refer == null || refer.isEmpty()) && kind.get("referfields") instanceof Map) {
			refer = str(((Map<String, Object>) kind.get("referfields")).get(field));
		}
		if (value.isEmpty() || refer == null || refer.isEmpty()) return value;
		Map<String, Object> ref = null;
		String name = "";
		if ("customers".equals(refer)) {
			ref = store.get("customers", "customerid", value);
			name = "customername";
		} else if ("users".equals(refer)) {
			ref = store.get("users", "userid", value);
			name = "username";
		}
		return ref == null ? value : str(ref.get(name));
	}

	/** One list row: id, name and the kind's shown values (a styled value only when not empty). */
	static Map<String, Object> listRow(Store store, Map<String, Object> kind, Map<String, Object> record) {
		List<Object> values = new ArrayList<>();
		for (Map<String, Object> f : items(kind.get("listfields"))) {
			String value = shown(store, kind, str(f.get("field")), null, record);
			Object style = f.get("style");
			if (style != null && value.isEmpty()) continue;
			Map<String, Object> item = map("key", f.get("key"), "value", value);
			if (style != null) item.put("style", style);
			values.add(item);
		}
		return map("id", str(record.get(str(kind.get("idfield")))), "name", str(record.get(str(kind.get("namefield")))),
				"objectlistitemlist", values);
	}

	static Map<String, Object> formList(Store store, Map<String, Object> kind, List<Map<String, Object>> rows,
			Object startline, Object count) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> r : Store.page(rows, startline, count)) list.add(listRow(store, kind, r));
		return map("list", list, "paramitemlist", List.of(param("totalnum", String.valueOf(rows.size()))));
	}

	/** Keeps the records whose field equals the value. */
	static List<Map<String, Object>> where(List<Map<String, Object>> rows, String field, String value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : rows) {
			if (value.equals(str(r.get(field)))) out.add(r);
		}
		return out;
	}

	/** The records whose field is set and comes before the value in text order (a date before a day). */
	static List<Map<String, Object>> before(List<Map<String, Object>> rows, String field, String value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : rows) {
			if (!str(r.get(field)).isEmpty() && str(r.get(field)).compareTo(value) < 0) out.add(r);
		}
		return out;
	}

	/** The records of a query scheme: all, the user's own ("mine") or those with "field=value". */
	static List<Map<String, Object>> scheme(List<Map<String, Object>> rows, String queryid, Map<String, Object> user) {
		if ("mine".equals(queryid)) return where(rows, "ownerid", userId(user));
		int eq = queryid.indexOf('=');
		if (eq > 0) return where(rows, queryid.substring(0, eq), queryid.substring(eq + 1));
		return rows;
	}

	/**
	 * Applies the list parameters: filter "id=value;id<value" (equal, or before in text order), sort by a field, userlist (owners,
	 * comma separated), and any other parameter naming a record field as an equality.
	 */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> applyParams(List<Map<String, Object>> rows, Object paramitemlist) {
		String sort = null;
		for (Map<String, Object> p : items(paramitemlist)) {
			String id = str(p.get("paramid"));
			Object raw = p.get("paramvalue");
			String value = raw instanceof List ? String.join(",", (List<String>) raw) : str(raw);
			if (id.isEmpty() || value.isEmpty()) continue;
			if ("filter".equals(id)) {
				for (String part : value.split(";")) {
					int eq = part.indexOf('=');
					int lt = part.indexOf('<');
					if (eq > 0) rows = where(rows, part.substring(0, eq), part.substring(eq + 1));
					else if (lt > 0) rows = before(rows, part.substring(0, lt), part.substring(lt + 1));
				}
			} else if ("sort".equals(id)) {
				sort = value;
			} else if ("userlist".equals(id)) {
				Set<String> owners = new HashSet<>(List.of(value.split(",")));
				List<Map<String, Object>> out = new ArrayList<>();
				for (Map<String, Object> r : rows) {
					if (owners.contains(str(r.get("ownerid")))) out.add(r);
				}
				rows = out;
			} else if (!"newCondition".equals(id) && !"type".equals(id)) {
				boolean isField = false;
				for (Map<String, Object> r : rows) {
					if (r.containsKey(id)) {
						isField = true;
						break;
					}
				}
				if (isField) rows = where(rows, id, value);
			}
		}
		if (sort != null) {
			final String field = sort;
			rows = new ArrayList<>(rows);
			rows.sort(Comparator.comparing(r -> str(r.get(field))));
		}
		return rows;
	}

	// ---------------------------------------------------------------- lists

	static ActionResult objectList(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> kind = kind(store, str(params, "objecttype"));
		if (kind == null) return ActionResult.fail("不支持的对象类型: " + str(params, "objecttype"));
		List<Map<String, Object>> rows = store.find(str(kind.get("collection")), str(params, "condition"), null);
		rows = scheme(rows, str(params, "queryid"), user);
		rows = applyParams(rows, params.get("paramitemlist"));
		Map<String, Object> list = formList(store, kind, rows, params.get("startline"), params.get("count"));
		list.put("paramitemlist", PlanHandlers.messageListParams(params, store, (List<?>) list.get("paramitemlist")));
		return ActionResult.ok(map("formlistdata", list));
	}

	/** The opportunities of a funnel stage (stageid is a stage id or name; empty = all stages). */
	static ActionResult funlOpList(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> kind = kind(store, "Bnsopportunity");
		String stage = str(params, "stageid");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> r : store.list(str(kind.get("collection")))) {
			if (SalesHandlers.FAILED.equals(str(r.get("vstatus")))) continue;
			if (stage.isEmpty() || stage.equals(str(r.get("stageid"))) || stage.equals(str(r.get("vstage")))) rows.add(r);
		}
		rows = applyParams(rows, params.get("paramitemlist"));
		return ActionResult.ok(map("formlistdata", formList(store, kind, rows, params.get("startline"), params.get("count"))));
	}

	static ActionResult objectListActionList(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> kind = kind(store, str(params, "objecttype"));
		if (kind == null) return ActionResult.fail("不支持的对象类型: " + str(params, "objecttype"));
		List<Object> actions = new ArrayList<>();
		for (Map<String, Object> a : items(kind.get("listactions"))) {
			actions.add(map("type", a.get("type"), "name", a.get("name"),
					"paramitemlist", a.get("paramitemlist") == null ? List.of() : a.get("paramitemlist")));
		}
		return ActionResult.ok(map("boactionlist", map("actionlist", actions)));
	}

	/** Customers for a refer field: by condition, and by each submitted filter {rfkey, rfvalue} naming a customer field. */
	static ActionResult customerFilter(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> kind = kind(store, "Customer");
		List<Map<String, Object>> rows = store.find("customers", str(params, "condition"), null);
		for (Map<String, Object> f : items(params.get("submitfilter"))) {
			String key = str(f.get("rfkey"));
			String value = str(f.get("rfvalue"));
			if (!value.isEmpty() && !rows.isEmpty() && rows.get(0).containsKey(key)) rows = where(rows, key, value);
		}
		return ActionResult.ok(map("formlistdata", formList(store, kind, rows, params.get("startline"), params.get("count"))));
	}

	static ActionResult subBnsType(Map<String, Object> params, Map<String, Object> user, Store store) {
		String type = str(params, "objecttype");
		if ("BNSOportunity".equals(type)) type = "Bnsopportunity";
		Map<String, Object> row = store.get("subbnstypes", "objecttype", type);
		return ActionResult.ok(map("subbnstypelist", map("list", row == null || row.get("list") == null ? List.of() : row.get("list"))));
	}

	// ---------------------------------------------------------------- related objects

	/** The relation of a main kind to a related type: from the kind's detail form ("detailforms") or its own relations. */
	static Map<String, Object> relation(Store store, String mainType, String relatetype) {
		if ("BNSOportunity".equals(mainType)) mainType = "Bnsopportunity";
		List<Map<String, Object>> relations = new ArrayList<>();
		Map<String, Object> form = store.get("detailforms", "objecttype", mainType);
		if (form != null) relations.addAll(items(form.get("relations")));
		Map<String, Object> kind = kind(store, mainType);
		if (kind != null) relations.addAll(items(kind.get("relations")));
		for (Map<String, Object> r : relations) {
			if (relatetype.equals(r.get("relatetype"))) return r;
		}
		return null;
	}

	/** The records of a related type linked to main object id (a customer's records link by customerid). */
	static List<Map<String, Object>> related(Store store, String mainType, String relatetype, String id) {
		Map<String, Object> target = kind(store, relatetype);
		if (target == null) return new ArrayList<>();
		Map<String, Object> relation = relation(store, mainType, relatetype);
		String link = relation != null && relation.get("linkfield") != null ? str(relation.get("linkfield"))
				: "Customer".equals(mainType) ? "customerid" : "";
		if (link.isEmpty()) return new ArrayList<>();
		return store.find(str(target.get("collection")), null, Map.of(link, id));
	}

	/**
	 * A page of the records of one related type of a main object (named by the relation's
	 * "objectid" or "id" parameter); each row carries the parameters that open its detail.
	 */
	static ActionResult subROList(Map<String, Object> params, Map<String, Object> user, Store store) {
		String mainType = str(params, "objecttype");
		String relatetype = str(params, "relatetype");
		String mainid = paramValue(params.get("paramitemlist"), "objectid");
		if (mainid.isEmpty()) mainid = paramValue(params.get("paramitemlist"), "id");
		Map<String, Object> target = kind(store, relatetype);
		Map<String, Object> fun = first(params.get("funinfo"));
		List<Object> list = new ArrayList<>();
		if (target != null) {
			for (Map<String, Object> r : Store.page(related(store, mainType, relatetype, mainid), params.get("startline"), params.get("count"))) {
				Map<String, Object> row = listRow(store, target, r);
				row.put("paramitemlist", List.of(param("id", str(row.get("id"))), param("mainid", mainid),
						param("relatetype", relatetype), param("orgid", str(fun.get("orgid"))),
						param("funcode", str(fun.get("funcode"))), param("bnstype", str(fun.get("bnstype"))),
						param("winid", str(fun.get("winid"))), param("subbnstype", str(r.get("subbnstype")))));
				list.add(row);
			}
		}
		return ActionResult.ok(map("nomajorlist", map("list", list, "detailtype", "1")));
	}

	/** One detail row: item 0 the label, item 1 the value with its field key and mode. */
	static Map<String, Object> row(String key, String label, String mode, String value) {
		return map("style", "", "item", List.of(
				map("id", "", "mode", "text", "value", List.of(label), "paramitemlist", List.of()),
				map("id", key, "mode", mode, "value", List.of(value), "paramitemlist", List.of())));
	}

	/** The read-only detail of a record: the groups of its detail form ("detailforms", else its kind). */
	static Map<String, Object> showForm(Store store, Map<String, Object> kind, Map<String, Object> record) {
		Map<String, Object> form = store.get("detailforms", "objecttype", str(kind.get("objecttype")));
		List<Map<String, Object>> groups = items(form != null ? form.get("groups") : kind.get("groups"));
		List<Object> listgroup = new ArrayList<>();
		for (Map<String, Object> g : groups) {
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> f : items(g.get("fields"))) {
				rows.add(row(str(f.get("key")), str(f.get("label")), f.get("mode") == null ? "text" : str(f.get("mode")),
						shown(store, kind, str(f.get("field")), str(f.get("refer")), record)));
			}
			listgroup.add(map("groupid", g.get("groupid"), "groupname", g.get("groupname"), "row", rows));
		}
		Map<String, Object> show = map("detailtype", "1", "style", "1", "subbnstype", str(record.get("subbnstype")),
				"header", List.of(map("listgroup", listgroup)), "bodylist", List.of());
		if (record.containsKey("misoffical")) show.put("misoffical", str(record.get("misoffical")));
		return show;
	}

	/** The detail of a related object (relatetype, id). */
	static ActionResult relatedDetail(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> kind = kind(store, str(params, "relatetype"));
		Map<String, Object> record = kind == null ? null : record(store, kind, str(params, "id"));
		if (record == null) return ActionResult.fail("对象不存在或已删除");
		return ActionResult.ok(map("objectdetail", showForm(store, kind, record)));
	}

	static ActionResult roActionList(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> kind = kind(store, str(params, "relatetype"));
		if (kind == null || record(store, kind, str(params, "id")) == null) return ActionResult.fail("对象不存在或已删除");
		return ActionResult.ok(map("boactionlist", map("actionlist", List.of(
				map("type", "edit", "name", "编辑", "paramitemlist", List.of()),
				map("type", "delete", "name", "删除", "paramitemlist", List.of())))));
	}

	/** Deletes a related object (actiontype "delete"). */
	static ActionResult submitROAction(Map<String, Object> params, Map<String, Object> user, Store store) {
		if (!"delete".equals(str(params, "actiontype"))) return ActionResult.fail("不支持的操作: " + str(params, "actiontype"));
		Map<String, Object> kind = kind(store, str(params, "relatetype"));
		if (kind == null || !store.delete(str(kind.get("collection")), str(kind.get("idfield")), str(params, "id"))) {
			return ActionResult.fail("对象不存在或已删除");
		}
		return ActionResult.ok();
	}

	// ---------------------------------------------------------------- customers and object actions

	static ActionResult baseCustomType(Map<String, Object> params, Map<String, Object> user, Store store) {
		List<Map<String, Object>> rows = store.find("basecustypes", str(params, "condition"), null);
		if ("Y".equals(str(params, "ispaging"))) rows = Store.page(rows, params.get("startline"), params.get("count"));
		return ActionResult.ok(map("basecustyplist", map("basecustyplist", rows)));
	}

	/** Makes a potential customer a signed one of base type baseclassid. */
	static ActionResult changeCustomToOfficial(Map<String, Object> params, Map<String, Object> user, Store store) {
		String id = str(params, "id");
		Map<String, Object> customer = store.get("customers", "customerid", id);
		if (customer == null) return ActionResult.fail("客户不存在或已删除");
		if ("Y".equals(str(customer.get("misoffical")))) return ActionResult.fail("该客户已是签约客户");
		store.save("customers", "customerid", map("customerid", id, "misoffical", "Y", "basecustypeid", str(params, "baseclassid")));
		return ActionResult.ok(map("custooffical", map("id", id, "misoffical", "Y")));
	}

	/** An object action: approval (submits for approval), delete, open, return or edit. */
	static ActionResult submitObjectAction(Map<String, Object> params, Map<String, Object> user, Store store) {
		String type = str(params, "objecttype");
		if (type.isEmpty()) return ActionResult.fail("对象类型不能为空");
		Map<String, Object> kind = kind(store, type);
		if (kind == null) return ActionResult.fail("不支持的对象类型: " + type);
		String collection = str(kind.get("collection"));
		String idfield = str(kind.get("idfield"));
		String id = str(params, "id");
		if (store.get(collection, idfield, id) == null) return ActionResult.fail("对象不存在或已删除");
		String action = str(params, "actiontype");
		String desc;
		switch (action) {
		case "approval":
			store.save(collection, idfield, map(idfield, id, "approvestatus", "审批中"));
			desc = "已提交审批";
			break;
		case "delete":
			store.delete(collection, idfield, id);
			desc = "删除成功";
			break;
		case "open":
			store.save(collection, idfield, map(idfield, id, "billstatus", "打开"));
			desc = "已打开";
			break;
		case "return":
			store.save(collection, idfield, map(idfield, id, "billstatus", "退回"));
			desc = "已退回";
			break;
		case "edit":
			desc = "操作成功";
			break;
		default:
			return ActionResult.fail("不支持的操作: " + action);
		}
		return new ActionResult(0, desc, List.of(new LinkedHashMap<String, Object>()));
	}

	// ---------------------------------------------------------------- details of kinds 6 to 9

	/** The detail of a record of kind 6 to 9; an assist order opened from a visit is that visit ("visits" by eventid). */
	static ActionResult detail(String type, Map<String, Object> params, Store store) {
		Map<String, Object> kind = kind(store, type);
		Map<String, Object> record = record(store, kind, str(params, "id"));
		if (record == null && "AssistOrder".equals(type)) record = assistOfVisit(store, str(params, "id"));
		if (record == null) return ActionResult.fail("对象不存在或已删除");
		return ActionResult.ok(map("objectdetail", showForm(store, kind, record)));
	}

	/** A visit as an assist order record (vname, customerid, dassistdate, vstatus), or null. */
	static Map<String, Object> assistOfVisit(Store store, String eventid) {
		Map<String, Object> visit = store.get("visits", "eventid", eventid);
		if (visit == null) return null;
		String status = str(visit.get("eventstatus"));
		return map("id", eventid, "vname", "协访" + str(visit.get("customername")), "customerid", str(visit.get("customerid")),
				"dassistdate", str(visit.get("date")), "vstatus", "2".equals(status) ? "已完成" : "1".equals(status) ? "进行中" : "未开始",
				"vnote", "");
	}

	static ActionResult relateList(String type, Map<String, Object> params, Store store) {
		Map<String, Object> kind = kind(store, type);
		String id = str(params, "id");
		if (record(store, kind, id) == null && !("AssistOrder".equals(type) && assistOfVisit(store, id) != null)) {
			return ActionResult.fail("对象不存在或已删除");
		}
		Map<String, Object> fun = first(params.get("funinfo"));
		List<Object> rolist = new ArrayList<>();
		for (Map<String, Object> relation : items(kind.get("relations"))) {
			String relatetype = str(relation.get("relatetype"));
			Map<String, Object> target = kind(store, relatetype);
			rolist.add(map("relatetype", relatetype, "relatename", relation.get("relatename"),
					"relatenum", String.valueOf(related(store, type, relatetype, id).size()),
					"nexttype", target == null ? "" : str(target.get("typecode")),
					"actiondesclist", List.of("add"),
					"paramitemlist", List.of(param("id", id), param("objectid", id), param("relatetype", relatetype),
							param("objecttype", type)),
					"funinfo", List.of(map("orgid", str(fun.get("orgid")), "funcode", str(fun.get("funcode")),
							"bnstype", str(fun.get("bnstype")), "winid", str(fun.get("winid")), "subbnstype", "",
							"name", relation.get("relatename")))));
		}
		return ActionResult.ok(map("relateobjlist", map("rolist", rolist)));
	}

	// ---------------------------------------------------------------- the form of a kind: template, init, save, delete

	/** The fields of a kind's form: its detail form's ("detailforms") groups, else its own. */
	static List<Map<String, Object>> formFields(Store store, Map<String, Object> kind) {
		Map<String, Object> form = store.get("detailforms", "objecttype", str(kind.get("objecttype")));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> g : items(form != null ? form.get("groups") : kind.get("groups"))) out.addAll(items(g.get("fields")));
		return out;
	}

	/** The new-record template of a kind that has no detail form: one header group per group of the kind (flag 3). */
	static ActionResult template(Map<String, Object> kind) {
		List<Object> headers = new ArrayList<>();
		for (Map<String, Object> g : items(kind.get("groups"))) {
			List<Object> elements = new ArrayList<>();
			for (Map<String, Object> f : items(g.get("fields"))) {
				if (!"creationtime".equals(f.get("field"))) elements.add(DetailHandlers.element(f));
			}
			headers.add(map("groupname", g.get("groupname"), "elements", elements));
		}
		Map<String, Object> t = map("templatepk", "T_" + kind.get("objecttype"), "ts", "1",
				"headerbound", map("groupname", "", "elements", List.of()), "headerlist", headers, "bodylist", List.of());
		return new ActionResult(3, "", List.of(t));
	}

	/** The initial values of a record of a kind without a detail form: none for a new one, its values for an edit. */
	static ActionResult initObject(String type, Map<String, Object> params, Store store) {
		Map<String, Object> kind = kind(store, type);
		String id = str(params, "id");
		List<Object> values = new ArrayList<>();
		if (!id.isEmpty()) {
			Map<String, Object> record = record(store, kind, id);
			if (record == null) return ActionResult.fail("对象不存在或已删除");
			for (Map<String, Object> f : formFields(store, kind)) {
				values.add(map("itemkey", f.get("key"), "realvalue", str(record.get(str(f.get("field")))),
						"showvalue", shown(store, kind, str(f.get("field")), str(f.get("refer")), record)));
			}
		}
		return ActionResult.ok(DetailHandlers.formInit(values, null));
	}

	/**
	 * Saves a record of a kind from the form screen: submittype "1" creates one (owner, creation
	 * time, sub type of mainfuninfo, the position it is made at and, without one typed, its
	 * address; a customer starts as a potential one), "2" changes record mainid (a customer or
	 * lead takes the position it is relocated to). Required fields must be filled. With isSaveDataFource "N" a record whose name
	 * another record of the kind has is not saved but asked about (flag 2). A kind that goes
	 * through approval ("approval") says so in the reply's desc. The close-won form of an opportunity
	 * (sub type BOSuccessClose) closes it.
	 */
	static ActionResult saveObject(String type, Map<String, Object> params, Map<String, Object> user, Store store) {
		if ("BOSuccessClose".equals(str(first(params.get("mainfuninfo")).get("subbnstype")))) return SalesHandlers.saveSuccessClose(params, user, store);
		Map<String, Object> kind = kind(store, type);
		String collection = str(kind.get("collection"));
		String idfield = str(kind.get("idfield"));
		boolean isNew = !"2".equals(str(params, "submittype"));
		String id = isNew ? "" : str(params, "mainid");
		Map<String, String> values = DetailHandlers.savedValues(params);
		Map<String, Object> record = new LinkedHashMap<>();
		record.put(idfield, id);
		if (isNew) {
			record.put("ownerid", userId(user));
			record.put("creationtime", DetailHandlers.now());
			record.put("subbnstype", str(first(params.get("mainfuninfo")).get("subbnstype")));
			if ("Customer".equals(type)) record.put("misoffical", "N");
		} else if (record(store, kind, id) == null) {
			return ActionResult.fail("对象不存在或已删除");
		}
		for (Map<String, Object> f : formFields(store, kind)) {
			String key = str(f.get("key"));
			if (values.containsKey(key) && !Boolean.TRUE.equals(f.get("readonly"))) record.put(str(f.get("field")), values.get(key));
			if (Boolean.TRUE.equals(f.get("required")) && (values.containsKey(key) ? values.get(key).isEmpty() : isNew)) {
				return ActionResult.fail("请填写" + f.get("label"));
			}
		}
		// Where a record is made (or where a customer or lead is relocated to): the position sent.
		Map<String, Object> gps = first(params.get("gpslocation"));
		if (!str(gps.get("jlongitude")).isEmpty() && (isNew || "Customer".equals(type) || "Lead".equals(type))) {
			record.put("jlongitude", str(gps.get("jlongitude")));
			record.put("wlatitude", str(gps.get("wlatitude")));
			if (!str(gps.get("address")).isEmpty() && str(record.get("address")).isEmpty()) record.put("address", str(gps.get("address")));
		}
		String name = str(record.get(str(kind.get("namefield"))));
		if ("N".equals(paramValue(params.get("paramitem"), "isSaveDataFource")) && !name.isEmpty()) {
			for (Map<String, Object> other : store.find(collection, null, Map.of(str(kind.get("namefield")), name))) {
				if (!id.equals(str(other.get(idfield)))) {
					return new ActionResult(2, "已存在同名的" + kindName(kind) + "「" + name + "」，是否放弃保存？", List.of());
				}
			}
		}
		Map<String, Object> saved = store.save(collection, idfield, record);
		String savedId = str(saved.get(idfield));
		Map<String, Object> reply = map("saveformdata", map("id", savedId, "list", List.of(map("key", "id", "value", savedId))));
		if (Boolean.TRUE.equals(kind.get("approval"))) reply.put("desc", "保存成功，是否提交审批？");
		return ActionResult.ok(reply);
	}

	static String kindName(Map<String, Object> kind) {
		return kind.get("name") == null ? "对象" : str(kind.get("name"));
	}

	static ActionResult deleteObject(String type, Map<String, Object> params, Store store) {
		Map<String, Object> kind = kind(store, type);
		if (!store.delete(str(kind.get("collection")), str(kind.get("idfield")), str(params, "id"))) {
			return ActionResult.fail("对象不存在或已删除");
		}
		return ActionResult.ok();
	}
}
