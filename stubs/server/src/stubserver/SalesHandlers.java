// Stand-in for the business server (written for this project's tests and start command): the sales area's actions.
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sales orders (list, schemes, detail, actions, types, template and seed data, refers, related
 * values, formulas, credit, submit, delete), materials and stock (inventory list and detail, stock
 * count of an order line), the sales funnel, forecasts, lead conversion and opportunity actions.
 * Seed collections: orders ({id, orgid, code, ordertypeid, customerid, date, status, vnote,
 * ownerid, lines: [{materialid, nnum, norigtaxprice}]}), ordertypes ({id, orgid, name}),
 * ordertemplates (the order form), materials ({id, code, name, spec, unit, price}), stock (moves
 * {materialid, orgid, warehouse, date, num}), bostages ({id, name, probability, seq}), bochoices
 * ({id, kind successtype|dropobject|dropreason, name}), forecastperiods ({id, name, begin, end}),
 * currencies ({orgid, type, symbol}), forecasts (generated snapshots); it reads and writes
 * customers (creditlimit), contacts, leads and opportunities, and reads queryschemes and users.
 */
public final class SalesHandlers {
	/** Order states: a free order may be edited and deleted; reserved stock counts both. */
	static final String FREE = "自由";
	static final String APPROVED = "审批通过";

	private SalesHandlers() {
	}

	public static void register(Dispatcher d) {
		// orders
		d.register("getOrderList", SalesHandlers::getOrderList);
		d.register("getOrderQueryScheme", SalesHandlers::getOrderQueryScheme);
		d.register("getOrderListActionList", SalesHandlers::getOrderListActionList);
		d.register("getOrderType", SalesHandlers::getOrderType);
		d.register("getOrderDetail", SalesHandlers::getOrderDetail);
		d.register("getOrderActionList", SalesHandlers::getOrderActionList);
		d.register("getOrderDetailDetail", SalesHandlers::getOrderDetailDetail);
		d.register("delOrder", SalesHandlers::delOrder);
		d.register("getOrderTemplate", SalesHandlers::getOrderTemplate);
		d.register("getOrderInitData", SalesHandlers::getOrderInitData);
		d.register("getRefreValues", SalesHandlers::getRefreValues);
		d.register("getOrderBatchReferRelatedValues", SalesHandlers::getOrderBatchReferRelatedValues);
		d.register("submitOrderFomula", SalesHandlers::submitOrderFomula);
		d.register("getCreditSum", SalesHandlers::getCreditSum);
		d.register("submitOrder", SalesHandlers::submitOrder);
		// materials and stock
		d.register("getInvCount", SalesHandlers::getInvCount);
		d.register("getInvCnt", SalesHandlers::getInvCnt);
		d.register("getInvList", SalesHandlers::getInvList);
		d.register("getConditionDescription", SalesHandlers::getConditionDescription);
		// funnel and forecast
		d.register("sFunlQuery", SalesHandlers::sFunlQuery);
		d.register("getSFReferList", SalesHandlers::getSFReferList);
		d.register("getSPReferList", SalesHandlers::getSPReferList);
		d.register("getSPCurrencySymbol", SalesHandlers::getSPCurrencySymbol);
		d.register("saleForecastQuery", SalesHandlers::saleForecastQuery);
		d.register("generateForecast", SalesHandlers::generateForecast);
		// leads and opportunities
		d.register("getTransObject", SalesHandlers::getTransObject);
		d.register("leadTrans", SalesHandlers::leadTrans);
		d.register("getNextStageList", SalesHandlers::getNextStageList);
		d.register("getSuccessTypeList", (p, u, s) -> choices(s, "successtype", "successtypelist"));
		d.register("getDropObjectList", (p, u, s) -> choices(s, "dropobject", "dropobjectlist"));
		d.register("getDropReasonList", (p, u, s) -> choices(s, "dropreason", "dropreasonlist"));
		d.register("submitBOAction", SalesHandlers::submitBOAction);
	}

	// ---------------------------------------------------------------- helpers

	static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	static String str(Map<String, Object> params, String key) {
		return str(params.get(key));
	}

	/** The items of a group parameter (maps); empty for anything else. */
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

	/** The first item of a group parameter, or an empty map. */
	static Map<String, Object> first(Object group) {
		List<Map<String, Object>> list = items(group);
		return list.isEmpty() ? new LinkedHashMap<>() : list.get(0);
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
		return m;
	}

	static BigDecimal num(Object o) {
		String s = str(o).trim();
		if (s.isEmpty()) return BigDecimal.ZERO;
		try {
			return new BigDecimal(s);
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	static String money(BigDecimal b) {
		return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String qty(BigDecimal b) {
		return b.stripTrailingZeros().scale() <= 0 ? b.setScale(0, RoundingMode.HALF_UP).toPlainString()
				: b.stripTrailingZeros().toPlainString();
	}

	/** The yyyy-MM-dd part of a date or date-time text; today for an empty one. */
	static String day(String text) {
		String t = str(text).trim();
		return t.length() >= 10 ? t.substring(0, 10) : LocalDate.now().toString();
	}

	static boolean contains(String text, String condition) {
		return condition.isEmpty() || text.toLowerCase(Locale.ROOT).contains(condition.toLowerCase(Locale.ROOT));
	}

	static String userid(Map<String, Object> user) {
		return user == null ? "" : str(user.get("userid"));
	}

	/** The ok reply with this flag (3: a fresh template, 0: use the cached one). */
	static ActionResult withFlag(int flag, Object value) {
		return new ActionResult(flag, "", List.of(value));
	}

	// ---------------------------------------------------------------- orders

	static Map<String, Object> customer(Store store, String id) {
		return store.get("customers", "customerid", id);
	}

	static String customerName(Store store, String id) {
		Map<String, Object> c = customer(store, id);
		return c == null ? "" : str(c.get("customername"));
	}

	static Map<String, Object> material(Store store, String id) {
		return store.get("materials", "id", id);
	}

	static String ordertypeName(Store store, String id) {
		Map<String, Object> t = store.get("ordertypes", "id", id);
		return t == null ? "" : str(t.get("name"));
	}

	static BigDecimal lineMoney(Map<String, Object> line) {
		return num(line.get("nnum")).multiply(num(line.get("norigtaxprice")));
	}

	static BigDecimal orderMoney(Map<String, Object> order) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Map<String, Object> line : items(order.get("lines"))) sum = sum.add(lineMoney(line));
		return sum;
	}

	static boolean open(Map<String, Object> order) {
		String s = str(order.get("status"));
		return FREE.equals(s) || APPROVED.equals(s);
	}

	/** Orders of an org (any org for an empty one), newest first. */
	static List<Map<String, Object>> orders(Store store, String orgid) {
		List<Map<String, Object>> rows = store.find("orders", null, map("orgid", orgid));
		rows.sort(Comparator.comparing((Map<String, Object> r) -> str(r.get("date")))
				.thenComparing(r -> str(r.get("code"))).reversed());
		return rows;
	}

	/** The orders of a scheme ("all", "mine", "field=value") whose shown fields contain the condition. */
	static ActionResult getOrderList(Map<String, Object> params, Map<String, Object> user, Store store) {
		String queryid = str(params, "queryid");
		String condition = str(params, "condition");
		List<Object> list = new ArrayList<>();
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> o : orders(store, str(params, "orgid"))) {
			if ("mine".equals(queryid) && !userid(user).equals(str(o.get("ownerid")))) continue;
			int eq = queryid.indexOf('=');
			if (eq > 0 && !queryid.substring(eq + 1).equals(str(o.get(queryid.substring(0, eq))))) continue;
			String text = str(o.get("code")) + " " + customerName(store, str(o.get("customerid"))) + " "
					+ str(o.get("status")) + " " + str(o.get("vnote")) + " " + ordertypeName(store, str(o.get("ordertypeid")));
			if (contains(text, condition)) found.add(o);
		}
		for (Map<String, Object> o : Store.page(found, params.get("startline"), params.get("count"))) {
			list.add(map("id", o.get("id"), "code", o.get("code"),
					"customername", customerName(store, str(o.get("customerid"))), "date", o.get("date"),
					"money", money(orderMoney(o)), "status", o.get("status")));
		}
		return ActionResult.ok(map("orderlist", map("order", list)));
	}

	/** The query schemes of an object type (queryschemes); flag -1 when it has none. */
	static ActionResult getOrderQueryScheme(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> row = store.get("queryschemes", "objecttype", str(params, "objecttype"));
		if (row == null) return new ActionResult(-1, "没有查询方案", null);
		Map<String, Object> scheme = new LinkedHashMap<>();
		for (String key : new String[] {"schemelist", "filterlist", "sortlist"}) {
			scheme.put(key, row.get(key) == null ? new ArrayList<>() : row.get(key));
		}
		return ActionResult.ok(map("schemelist", scheme));
	}

	/** "add" when the function's org has order types to create orders of. */
	static ActionResult getOrderListActionList(Map<String, Object> params, Map<String, Object> user, Store store) {
		String orgid = str(first(params.get("funinfo")).get("orgid"));
		List<Object> actions = new ArrayList<>();
		if (!store.find("ordertypes", null, map("orgid", orgid)).isEmpty()) {
			actions.add(map("actionname", "新增", "name", "新增", "type", "add"));
		}
		return ActionResult.ok(map("boactionlist", map("type", str(params, "type"), "actionlist", actions)));
	}

	static ActionResult getOrderType(Map<String, Object> params, Map<String, Object> user, Store store) {
		List<Object> types = new ArrayList<>();
		for (Map<String, Object> t : store.find("ordertypes", null, map("orgid", str(params, "orgid")))) {
			types.add(map("id", t.get("id"), "name", t.get("name")));
		}
		return ActionResult.ok(map("orderbnstypelist", map("orderbnstype", types)));
	}

	static Map<String, Object> row(String name, String value) {
		return map("item", List.of(map("id", "name", "value", List.of(name)), map("id", "value", "value", List.of(value))));
	}

	/** A body line of the detail: material and amount, with the line's fields as its children. */
	static Map<String, Object> lineRow(Store store, Map<String, Object> line) {
		Map<String, Object> m = material(store, str(line.get("materialid")));
		String name = m == null ? str(line.get("materialid")) : str(m.get("name"));
		String unit = m == null ? "" : str(m.get("unit"));
		List<Object> children = new ArrayList<>();
		children.add(row("物料编码", m == null ? "" : str(m.get("code"))));
		children.add(row("物料名称", name));
		children.add(row("数量", qty(num(line.get("nnum"))) + unit));
		children.add(row("含税单价", money(num(line.get("norigtaxprice")))));
		children.add(row("价税合计", money(lineMoney(line))));
		return map("style", "2", "item", List.of(map("value", List.of(name)),
				map("value", List.of(qty(num(line.get("nnum"))) + unit + " × " + money(num(line.get("norigtaxprice")))
						+ " = " + money(lineMoney(line))))), "child", children);
	}

	static Map<String, Object> orderForm(Store store, Map<String, Object> order, int maxrows) {
		List<Object> rows = new ArrayList<>();
		rows.add(row("订单编号", str(order.get("code"))));
		rows.add(row("订单类型", ordertypeName(store, str(order.get("ordertypeid")))));
		rows.add(row("客户", customerName(store, str(order.get("customerid")))));
		rows.add(row("单据日期", str(order.get("date"))));
		rows.add(row("状态", str(order.get("status"))));
		rows.add(row("价税合计", money(orderMoney(order))));
		rows.add(row("备注", str(order.get("vnote"))));
		List<Object> lines = new ArrayList<>();
		for (Map<String, Object> line : items(order.get("lines"))) {
			if (maxrows > 0 && lines.size() >= maxrows) break;
			lines.add(lineRow(store, line));
		}
		return map("detailtype", "1", "style", "3", "subbnstype", str(order.get("ordertypeid")),
				"header", List.of(map("listgroup", List.of(map("groupid", "base", "groupname", "基本信息", "row", rows)))),
				"bodylist", List.of(map("body", lines)));
	}

	static ActionResult getOrderDetail(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> order = store.get("orders", "id", str(params, "id"));
		if (order == null) return ActionResult.fail("订单不存在或已删除");
		int maxrows = num(params.get("maxrows")).intValue();
		return ActionResult.ok(map("objectdetail", orderForm(store, order, maxrows)));
	}

	/** A free order may be edited, copied and deleted; any other only copied. */
	static ActionResult getOrderActionList(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> order = store.get("orders", "id", str(params, "id"));
		if (order == null) return ActionResult.fail("订单不存在或已删除");
		List<Object> actions = new ArrayList<>();
		if (FREE.equals(str(order.get("status")))) actions.add(map("actionname", "编辑", "type", "edit"));
		actions.add(map("actionname", "复制", "type", "copy"));
		if (FREE.equals(str(order.get("status")))) actions.add(map("actionname", "删除", "type", "delete"));
		return ActionResult.ok(map("actionlist", map("actionlist", actions)));
	}

	/** One line of an order: the order is id (or paramlist item "id"), the line paramlist item "lineno" (1-based). */
	static ActionResult getOrderDetailDetail(Map<String, Object> params, Map<String, Object> user, Store store) {
		String id = str(params, "id");
		int lineno = 0;
		for (Map<String, Object> p : items(params.get("paramlist"))) {
			if ("id".equals(str(p.get("itemkey")))) id = str(p.get("itemvalue"));
			if ("lineno".equals(str(p.get("itemkey")))) lineno = num(p.get("itemvalue")).intValue();
		}
		Map<String, Object> order = store.get("orders", "id", id);
		List<Map<String, Object>> lines = order == null ? List.of() : items(order.get("lines"));
		if (lineno < 1 || lineno > lines.size()) return ActionResult.fail("订单行不存在");
		Map<String, Object> line = lineRow(store, lines.get(lineno - 1));
		return ActionResult.ok(map("objectdetail", map("detailtype", "1",
				"header", List.of(map("listgroup", List.of(map("groupid", "line", "groupname", "订单行" + lineno,
						"row", line.get("child"))))))));
	}

	static ActionResult delOrder(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> order = store.get("orders", "id", str(params, "id"));
		if (order == null) return ActionResult.fail("订单不存在或已删除");
		if (!FREE.equals(str(order.get("status")))) return ActionResult.fail("订单已审批，不能删除");
		store.delete("orders", "id", str(params, "id"));
		return ActionResult.ok(map("id", order.get("id")));
	}

	/** Flag 0 when the client's cached template is the current one (templatepk and ts), else flag 3 with it. */
	static ActionResult getOrderTemplate(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> tpl = store.get("ordertemplates", "objecttype", str(params, "objecttype"));
		if (tpl == null) return ActionResult.fail("没有" + str(params, "objecttype") + "的单据模板");
		if (str(tpl.get("templatepk")).equals(str(params, "templatepk")) && str(tpl.get("ts")).equals(str(params, "ts"))) {
			return withFlag(0, map("templatepk", tpl.get("templatepk"), "ts", tpl.get("ts")));
		}
		tpl.remove("objecttype");
		tpl.remove("fomulastruct");
		return withFlag(3, tpl);
	}

	static Map<String, Object> init(String itemkey, String realvalue, String showvalue) {
		return map("itemkey", itemkey, "realvalue", realvalue, "showvalue", showvalue);
	}

	/**
	 * The seed values of the order form: an existing order's values and lines to edit ("5") or
	 * copy ("2"); otherwise today's date, and the customer and order type of the prerequisites
	 * (other prerequisites, such as the visit or opportunity, ride along as hidden header fields).
	 */
	static ActionResult getOrderInitData(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> tpl = store.get("ordertemplates", "objecttype", "SalesOrder");
		String createtype = str(params, "createtype");
		List<Object> bound = new ArrayList<>();
		List<Object> header = new ArrayList<>();
		List<Object> lines = new ArrayList<>();
		if ("5".equals(createtype) || "2".equals(createtype)) {
			Map<String, Object> order = store.get("orders", "id", str(params, "id"));
			if (order == null) return ActionResult.fail("订单不存在或已删除");
			String cust = str(order.get("customerid"));
			bound.add(init("ccustomerid", cust, customerName(store, cust)));
			header.add(init("dbilldate", "2".equals(createtype) ? LocalDate.now().toString() : str(order.get("date")), null));
			header.add(init("vnote", str(order.get("vnote")), null));
			header.add(init("cordertypeid", str(order.get("ordertypeid")), ordertypeName(store, str(order.get("ordertypeid")))));
			for (Map<String, Object> line : items(order.get("lines"))) {
				Map<String, Object> m = material(store, str(line.get("materialid")));
				String mid = str(line.get("materialid"));
				String mname = m == null ? mid : str(m.get("name"));
				lines.add(map("childdocid", "so_b", "binitvaluelist", List.of(
						init("cmaterialvid_name", mid, mname), init("cmaterialvid", mid, mname),
						init("nnum", qty(num(line.get("nnum"))), null),
						init("norigtaxprice", money(num(line.get("norigtaxprice"))), null),
						init("norigtaxmny", money(lineMoney(line)), null))));
			}
		} else {
			header.add(init("dbilldate", LocalDate.now().toString(), null));
			for (Map<String, Object> p : items(params.get("prerequisite"))) {
				String key = str(p.get("itemkey"));
				String value = str(p.get("itemvalue"));
				if ("customerid".equals(key)) {
					bound.add(init("ccustomerid", value, customerName(store, value)));
				} else if ("ordertypeid".equals(key)) {
					header.add(init("cordertypeid", value, ordertypeName(store, value)));
				} else if (!key.isEmpty()) {
					header.add(init(key, value, null));
				}
			}
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("boundvaluelist", bound);
		data.put("hinitvaluelist", header);
		data.put("bminfoinitvaluelist", lines);
		data.put("binfoinitvaluelist", List.of(map("childdocid", "so_b", "binitvaluelist", List.of(init("nnum", "1", null)))));
		data.put("fomulastruct", tpl == null || tpl.get("fomulastruct") == null ? List.of() : tpl.get("fomulastruct"));
		data.put("relatedfilterlist", List.of());
		return ActionResult.ok(map("forminitdata", data));
	}

	/** The records a refer of the order form picks from: customers or materials. */
	static List<Map<String, Object>> referRecords(Store store, String referto) {
		List<Map<String, Object>> out = new ArrayList<>();
		if ("Customer".equalsIgnoreCase(referto)) {
			for (Map<String, Object> c : store.list("customers")) {
				out.add(map("id", c.get("customerid"), "code", c.get("customerid"), "name", c.get("customername"),
						"address", c.get("address")));
			}
		} else if ("Material".equalsIgnoreCase(referto)) {
			for (Map<String, Object> m : store.list("materials")) {
				Map<String, Object> r = new LinkedHashMap<>(m);
				r.put("id", m.get("id"));
				out.add(r);
			}
		}
		return out;
	}

	/** A page (25 a page unless count says otherwise) of the refer's records whose code or name contain the condition. */
	static ActionResult getRefreValues(Map<String, Object> params, Map<String, Object> user, Store store) {
		String condition = str(params, "condition");
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> r : referRecords(store, str(params, "referto"))) {
			if (contains(str(r.get("code")) + " " + str(r.get("name")), condition)) {
				found.add(map("id", r.get("id"), "code", r.get("code"), "name", r.get("name")));
			}
		}
		Object count = "N".equals(str(params, "ispaging")) ? null : params.get("count");
		return ActionResult.ok(map("archivelist", map("list", Store.page(found, params.get("startline"), count))));
	}

	/** For each chosen refer, the values at its related paths (fields of the chosen record). */
	static ActionResult getOrderBatchReferRelatedValues(Map<String, Object> params, Map<String, Object> user, Store store) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> refer : items(params.get("refertolist"))) {
			Map<String, Object> record = null;
			for (Map<String, Object> r : referRecords(store, str(refer.get("referto")))) {
				if (str(r.get("id")).equals(str(refer.get("pkvalue")))) record = r;
			}
			List<Object> values = new ArrayList<>();
			Object paths = refer.get("relatedpathlist");
			if (record != null && paths instanceof List) {
				for (Object path : (List<?>) paths) {
					String value = str(record.get(str(path)));
					values.add(map("relatedpath", str(path), "relatedvalue", value,
							"relatedstruct", List.of(map("realvalue", value, "showvalue", value))));
				}
			}
			list.add(map("itemkey", refer.get("itemkey"), "relatedvaluelist", values));
		}
		return ActionResult.ok(map("batchrelatedvalue", map("list", list)));
	}

	static Map<String, Object> computed(String itemkey, String position, String real, String show) {
		return map("itemkey", itemkey, "position", position, "realvalue", real, "showvalue", show);
	}

	/**
	 * The order line formulas: a chosen material fills the line's material key and price, and a
	 * material, quantity or price change recomputes the line amount (quantity × price); the values
	 * of the line's other fields come in the formula's relatefomulalist (rfkey, rfvalue, position).
	 */
	static ActionResult submitOrderFomula(Map<String, Object> params, Map<String, Object> user, Store store) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> f : items(params.get("submitfomula"))) {
			String key = str(f.get("itemkey"));
			String position = str(f.get("position"));
			Map<String, String> line = new LinkedHashMap<>();
			for (Map<String, Object> r : items(f.get("relatefomulalist"))) {
				if (position.isEmpty() || position.equals(str(r.get("position")))) line.put(str(r.get("rfkey")), str(r.get("rfvalue")));
			}
			line.put(key, str(f.get("itemvalue")));
			if ("del".equals(str(f.get("action")))) continue;
			BigDecimal price = num(line.get("norigtaxprice"));
			if ("cmaterialvid_name".equals(key)) {
				Map<String, Object> m = material(store, line.get(key));
				if (m == null) return ActionResult.fail("物料不存在: " + line.get(key));
				price = num(m.get("price"));
				out.add(computed("cmaterialvid", position, str(m.get("id")), str(m.get("id"))));
				out.add(computed("norigtaxprice", position, money(price), money(price)));
			} else if (str(line.get("norigtaxprice")).isEmpty()) {
				Map<String, Object> m = material(store, line.get("cmaterialvid_name"));
				if (m != null) {
					price = num(m.get("price"));
					out.add(computed("norigtaxprice", position, money(price), money(price)));
				}
			}
			String mny = money(num(line.get("nnum")).multiply(price));
			out.add(computed("norigtaxmny", position, mny, mny));
		}
		return ActionResult.ok(map("computelist", map("list", out)));
	}

	/** The org's currency symbol of a kind ("1" forecast and credit amounts). */
	static String symbol(Store store, String orgid, String type) {
		for (Map<String, Object> c : store.find("currencies", null, map("orgid", orgid, "type", type))) {
			return str(c.get("symbol"));
		}
		return "";
	}

	/** The customer's credit not yet used: its credit limit less its open orders (except the one being edited). */
	static BigDecimal creditLeft(Store store, Map<String, Object> customer, String exceptOrder) {
		BigDecimal left = num(customer.get("creditlimit"));
		for (Map<String, Object> o : store.find("orders", null, map("customerid", customer.get("customerid")))) {
			if (open(o) && !str(o.get("id")).equals(exceptOrder)) left = left.subtract(orderMoney(o));
		}
		return left;
	}

	static ActionResult getCreditSum(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> c = customer(store, str(params, "customerid"));
		if (c == null) return ActionResult.fail("客户不存在");
		if (str(c.get("creditlimit")).isEmpty()) return ActionResult.fail("该客户未设置信用额度");
		return ActionResult.ok(map("creditsum", map("csymbol", symbol(store, str(params, "orgid"), "1"),
				"creditlast", money(creditLeft(store, c, "")))));
	}

	/** The realvalue of each field of a saved field map ({itemkey: {itemkey, realvalue, showvalue}}). */
	@SuppressWarnings("unchecked")
	static Map<String, String> fields(Object fieldMap) {
		Map<String, String> out = new LinkedHashMap<>();
		if (fieldMap instanceof Map) {
			for (Map.Entry<String, Object> e : ((Map<String, Object>) fieldMap).entrySet()) {
				Object v = e.getValue();
				out.put(e.getKey(), v instanceof Map ? str(((Map<String, Object>) v).get("realvalue")) : str(v));
			}
		}
		return out;
	}

	/**
	 * Saves an order form (savecflist: hsaveitemlist and bsavelist [{table: [{actiondesc, itemlist}]}]):
	 * createtype "5" updates the order id, any other creates one. An amount beyond the customer's
	 * unused credit is asked about first (flag 2) unless isconfirm is "Y".
	 */
	@SuppressWarnings("unchecked")
	static ActionResult submitOrder(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> form = first(params.get("savecflist"));
		Map<String, String> head = fields(form.get("hsaveitemlist"));
		String customerid = head.getOrDefault("ccustomerid", "");
		Map<String, Object> customer = customer(store, customerid);
		if (customer == null) return ActionResult.fail("请选择客户");
		List<Object> lines = new ArrayList<>();
		for (Map<String, Object> body : items(form.get("bsavelist"))) {
			for (Object rows : body.values()) {
				for (Map<String, Object> r : items(rows)) {
					if ("del".equals(str(r.get("actiondesc")))) continue;
					Map<String, String> f = fields(r.get("itemlist"));
					String mid = f.getOrDefault("cmaterialvid", "");
					if (mid.isEmpty()) mid = f.getOrDefault("cmaterialvid_name", "");
					if (material(store, mid) == null) return ActionResult.fail("订单行的物料不存在: " + mid);
					if (num(f.get("nnum")).signum() <= 0) return ActionResult.fail("订单行的数量必须大于0");
					BigDecimal price = f.getOrDefault("norigtaxprice", "").isEmpty() ? num(material(store, mid).get("price"))
							: num(f.get("norigtaxprice"));
					lines.add(map("materialid", mid, "nnum", qty(num(f.get("nnum"))), "norigtaxprice", money(price)));
				}
			}
		}
		if (lines.isEmpty()) return ActionResult.fail("订单至少需要一行物料");
		String orgid = str(params, "orgid");
		boolean edit = "5".equals(str(params, "createtype")) && !str(params, "id").isEmpty();
		Map<String, Object> order = edit ? store.get("orders", "id", str(params, "id")) : new LinkedHashMap<>();
		if (order == null) return ActionResult.fail("订单不存在或已删除");
		if (edit && !FREE.equals(str(order.get("status")))) return ActionResult.fail("订单已审批，不能修改");
		order.put("lines", lines);
		BigDecimal amount = orderMoney(order);
		if (!"Y".equals(str(params, "isconfirm")) && !str(customer.get("creditlimit")).isEmpty()
				&& amount.compareTo(creditLeft(store, customer, edit ? str(order.get("id")) : "")) > 0) {
			return new ActionResult(2, "订单金额" + money(amount) + "超出客户信用余额"
					+ money(creditLeft(store, customer, edit ? str(order.get("id")) : "")) + "，是否继续提交?", null);
		}
		String ordertypeid = head.getOrDefault("cordertypeid", "");
		if (ordertypeid.isEmpty() && !edit) {
			List<Map<String, Object>> types = store.find("ordertypes", null, map("orgid", orgid));
			ordertypeid = types.isEmpty() ? "" : str(types.get(0).get("id"));
		}
		if (!edit) {
			String date = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
			int seq = 1;
			for (Map<String, Object> o : store.list("orders")) {
				if (str(o.get("code")).startsWith("SO" + date)) seq++;
			}
			order.put("id", "");
			order.put("orgid", orgid);
			order.put("code", String.format("SO%s%03d", date, seq));
			order.put("status", FREE);
			order.put("ownerid", userid(user));
			order.put("clientid", str(params, "clientid"));
		}
		if (!ordertypeid.isEmpty()) order.put("ordertypeid", ordertypeid);
		order.put("customerid", customerid);
		order.put("date", day(head.get("dbilldate")));
		order.put("vnote", head.getOrDefault("vnote", ""));
		if (!str(params, "mainid").isEmpty()) order.put("eventid", str(params, "mainid"));
		if (!str(params, "workid").isEmpty()) order.put("workid", str(params, "workid"));
		Map<String, Object> saved = store.save("orders", "id", order);
		return ActionResult.ok(map("saveformdata", map("id", saved.get("id"),
				"list", List.of(map("key", "vbillcode", "value", saved.get("code")), map("key", "visitstatus", "value", "1")))));
	}

	// ---------------------------------------------------------------- materials and stock

	/** Stock on hand of a material on a date (moves up to that day), in one org or all. */
	static BigDecimal onHand(Store store, String orgid, String materialid, String date) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Map<String, Object> s : store.find("stock", null, map("orgid", orgid, "materialid", materialid))) {
			if (str(s.get("date")).compareTo(date) <= 0) sum = sum.add(num(s.get("num")));
		}
		return sum;
	}

	/** Quantity reserved by open orders dated up to the day, in one org or all. */
	static BigDecimal reserved(Store store, String orgid, String materialid, String date) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Map<String, Object> o : store.find("orders", null, map("orgid", orgid))) {
			if (!open(o) || str(o.get("date")).compareTo(date) > 0) continue;
			for (Map<String, Object> line : items(o.get("lines"))) {
				if (materialid.equals(str(line.get("materialid")))) sum = sum.add(num(line.get("nnum")));
			}
		}
		return sum;
	}

	/** The available quantity (natpnum) and unit of the first material of invidlist on qrydate. */
	static ActionResult getInvCount(Map<String, Object> params, Map<String, Object> user, Store store) {
		Object ids = params.get("invidlist");
		String id = ids instanceof List && !((List<?>) ids).isEmpty() ? str(((List<?>) ids).get(0)) : "";
		Map<String, Object> m = material(store, id);
		if (m == null) return ActionResult.fail("物料不存在");
		String date = day(str(params, "qrydate"));
		String orgid = str(params, "orgid");
		BigDecimal available = onHand(store, orgid, id, date).subtract(reserved(store, orgid, id, date));
		return ActionResult.ok(map("invcntlist", map("natpnum", qty(available), "salesunit", str(m.get("unit")))));
	}

	/** A material's stock on qrydate over all orgs: on hand, reserved, available, and on hand by warehouse. */
	static ActionResult getInvCnt(Map<String, Object> params, Map<String, Object> user, Store store) {
		String id = str(params, "invid");
		Map<String, Object> m = material(store, id);
		if (m == null) return ActionResult.fail("物料不存在");
		String date = day(str(params, "qrydate"));
		BigDecimal hand = onHand(store, "", id, date);
		BigDecimal res = reserved(store, "", id, date);
		String unit = str(m.get("unit"));
		List<Object> items = new ArrayList<>();
		items.add(map("name", "现存量", "value", qty(hand) + unit));
		items.add(map("name", "订单预留", "value", qty(res) + unit));
		items.add(map("name", "可用量", "value", qty(hand.subtract(res)) + unit));
		Map<String, BigDecimal> byWarehouse = new LinkedHashMap<>();
		for (Map<String, Object> s : store.find("stock", null, map("materialid", id))) {
			if (str(s.get("date")).compareTo(date) <= 0) byWarehouse.merge(str(s.get("warehouse")), num(s.get("num")), BigDecimal::add);
		}
		for (Map.Entry<String, BigDecimal> e : byWarehouse.entrySet()) items.add(map("name", e.getKey(), "value", qty(e.getValue()) + unit));
		return ActionResult.ok(map("availableinfo", map("code", m.get("code"), "name", m.get("name"), "unit", unit, "item", items)));
	}

	static ActionResult getConditionDescription(Map<String, Object> params, Map<String, Object> user, Store store) {
		return ActionResult.ok(map("searchcondition", map("conditiondesc", "物料编码/名称/规格")));
	}

	/** Materials whose code, name or specification contain the condition, with today's available quantity. */
	static ActionResult getInvList(Map<String, Object> params, Map<String, Object> user, Store store) {
		String condition = str(params, "condition");
		String today = LocalDate.now().toString();
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> m : store.list("materials")) {
			if (!contains(str(m.get("code")) + " " + str(m.get("name")) + " " + str(m.get("spec")), condition)) continue;
			String id = str(m.get("id"));
			found.add(map("id", id, "code", m.get("code"), "name", m.get("name"), "spec", m.get("spec"),
					"unit", m.get("unit"), "num", qty(onHand(store, "", id, today).subtract(reserved(store, "", id, today)))));
		}
		return ActionResult.ok(map("availabledlist", map("inv", Store.page(found, params.get("startline"), params.get("count")))));
	}

	// ---------------------------------------------------------------- funnel and forecast

	static final String FAILED = "失败关闭";

	static List<Map<String, Object>> stages(Store store) {
		List<Map<String, Object>> stages = store.list("bostages");
		stages.sort(Comparator.comparing((Map<String, Object> s) -> num(s.get("seq"))));
		return stages;
	}

	/** Opportunities that are not lost, owned by ownerid (any for ""), with an expected date in [begin, end] ("" open). */
	static List<Map<String, Object>> liveOpportunities(Store store, String ownerid, String begin, String end) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> bo : store.find("opportunities", null, map("ownerid", ownerid))) {
			if (FAILED.equals(str(bo.get("vstatus")))) continue;
			String d = str(bo.get("dexpectdate"));
			if (!begin.isEmpty() && d.compareTo(begin) < 0) continue;
			if (!end.isEmpty() && d.compareTo(end) > 0) continue;
			out.add(bo);
		}
		return out;
	}

	/**
	 * The funnel: per stage (bostages, then any other stage an opportunity is in) the number and
	 * amount of the opportunities that are not lost. querytype "1" picks them by scheme ("all",
	 * "mine"); "2" by customer (businessid), expected date (bgtime, edtime) and owner (userid). The
	 * paramitem list says the same to the stage's opportunity list.
	 */
	static ActionResult sFunlQuery(Map<String, Object> params, Map<String, Object> user, Store store) {
		String owner = "";
		String begin = "";
		String end = "";
		String customerid = "";
		if ("1".equals(str(params, "querytype"))) {
			if ("mine".equals(str(params, "queryid"))) owner = userid(user);
		} else {
			owner = str(params, "userid");
			customerid = str(params, "businessid");
			begin = day(str(params, "bgtime").isEmpty() ? "0000-01-01" : str(params, "bgtime"));
			end = str(params, "edtime").isEmpty() ? "" : day(str(params, "edtime"));
			if (str(params, "bgtime").isEmpty()) begin = "";
		}
		List<Map<String, Object>> bos = new ArrayList<>();
		for (Map<String, Object> bo : liveOpportunities(store, owner, begin, end)) {
			if (customerid.isEmpty() || customerid.equals(str(bo.get("customerid")))) bos.add(bo);
		}
		List<String> names = new ArrayList<>();
		for (Map<String, Object> s : stages(store)) names.add(str(s.get("name")));
		for (Map<String, Object> bo : bos) {
			if (!names.contains(str(bo.get("vstage")))) names.add(str(bo.get("vstage")));
		}
		List<Object> funl = new ArrayList<>();
		for (String name : names) {
			int n = 0;
			BigDecimal sum = BigDecimal.ZERO;
			for (Map<String, Object> bo : bos) {
				if (name.equals(str(bo.get("vstage")))) {
					n++;
					sum = sum.add(num(bo.get("nmny")));
				}
			}
			funl.add(map("stageid", name, "stagename", name, "num", String.valueOf(n), "money", money(sum)));
		}
		List<Object> paramitem = new ArrayList<>();
		if (!owner.isEmpty()) paramitem.add(map("paramid", "userlist", "paramvalue", owner));
		if (!customerid.isEmpty()) paramitem.add(map("paramid", "customerid", "paramvalue", customerid));
		return ActionResult.ok(map("funlquerylist", map("paramitem", paramitem, "funl", funl)));
	}

	/** The business units of a forecast: all, or one salesman of the org. */
	@SuppressWarnings("unchecked")
	static ActionResult getSFReferList(Map<String, Object> params, Map<String, Object> user, Store store) {
		String orgid = str(params, "orgid");
		List<Object> refers = new ArrayList<>();
		refers.add(map("id", "", "name", "全部业务员"));
		for (Map<String, Object> u : store.list("users")) {
			Object orgs = u.get("orgs");
			if (orgid.isEmpty() || orgs instanceof List && ((List<Object>) orgs).contains(orgid)) {
				refers.add(map("id", u.get("userid"), "name", u.get("username")));
			}
		}
		return ActionResult.ok(map("sfreferlist", map("refer", refers)));
	}

	/** The forecast periods. */
	static ActionResult getSPReferList(Map<String, Object> params, Map<String, Object> user, Store store) {
		List<Object> refers = new ArrayList<>();
		for (Map<String, Object> p : store.list("forecastperiods")) refers.add(map("id", p.get("id"), "name", p.get("name")));
		return ActionResult.ok(map("sfreferlist", map("refer", refers)));
	}

	@SuppressWarnings("unchecked")
	static ActionResult getSPCurrencySymbol(Map<String, Object> params, Map<String, Object> user, Store store) {
		List<Object> list = new ArrayList<>();
		Object types = params.get("type");
		for (Object type : types instanceof List ? (List<Object>) types : List.of(str(types))) {
			list.add(map("type", str(type), "symbol", symbol(store, str(params, "orgid"), str(type))));
		}
		return ActionResult.ok(map("currencylist", map("Currency", list)));
	}

	/**
	 * The forecast lines of a period (time), salesman (businessid, "" all) and category: "1" one line
	 * per opportunity, its expected amount (amount × probability); "2" one line per stage, the
	 * stage's amount weighted by the stage's probability; "3" one line per stage, the number of
	 * opportunities. Each line keeps its rate (probability) for the success-rate filter; the
	 * condition items must equal the opportunity's fields.
	 */
	static List<Map<String, Object>> forecastLines(Store store, Map<String, Object> params, String minRate) {
		Map<String, Object> period = store.get("forecastperiods", "id", str(params, "time"));
		String begin = period == null ? "" : str(period.get("begin"));
		String end = period == null ? "" : str(period.get("end"));
		String periodName = period == null ? "" : str(period.get("name"));
		List<Map<String, Object>> bos = new ArrayList<>();
		for (Map<String, Object> bo : liveOpportunities(store, str(params, "businessid"), begin, end)) {
			boolean ok = true;
			for (Map<String, Object> c : items(params.get("conditionlist"))) {
				if (!str(c.get("itemkey")).isEmpty() && !str(c.get("itemvalue")).equals(str(bo.get(str(c.get("itemkey")))))) ok = false;
			}
			if (ok) bos.add(bo);
		}
		BigDecimal rate = num(minRate);
		List<Map<String, Object>> lines = new ArrayList<>();
		String category = str(params, "category");
		if ("1".equals(category)) {
			for (Map<String, Object> bo : bos) {
				BigDecimal p = num(bo.get("nprobability"));
				if (p.compareTo(rate) < 0) continue;
				lines.add(map("name", bo.get("vname"), "date", bo.get("dexpectdate"),
						"value", money(num(bo.get("nmny")).multiply(p).divide(BigDecimal.valueOf(100))), "rate", qty(p)));
			}
		} else {
			for (Map<String, Object> s : stages(store)) {
				BigDecimal p = num(s.get("probability"));
				if (p.compareTo(rate) < 0) continue;
				int n = 0;
				BigDecimal sum = BigDecimal.ZERO;
				for (Map<String, Object> bo : bos) {
					if (str(s.get("name")).equals(str(bo.get("vstage")))) {
						n++;
						sum = sum.add(num(bo.get("nmny")));
					}
				}
				String value = "3".equals(category) ? String.valueOf(n) : money(sum.multiply(p).divide(BigDecimal.valueOf(100)));
				lines.add(map("name", s.get("name"), "date", periodName, "value", value, "rate", qty(p)));
			}
		}
		return lines;
	}

	static String forecastKey(Map<String, Object> params) {
		return str(params, "orgid") + "|" + str(params, "time") + "|" + str(params, "businessid") + "|" + str(params, "category");
	}

	/** The generated forecast of the period, salesman and category (its lines from successrate up); empty until one is generated. */
	static ActionResult saleForecastQuery(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> snapshot = store.get("forecasts", "id", forecastKey(params));
		if (snapshot == null) return ActionResult.ok(map("forecastList", map()));
		BigDecimal rate = num(params.get("successrate"));
		List<Object> lines = new ArrayList<>();
		for (Map<String, Object> line : items(snapshot.get("lines"))) {
			if (num(line.get("rate")).compareTo(rate) >= 0) lines.add(line);
		}
		return ActionResult.ok(map("forecastList", map("forecast", lines)));
	}

	/** Computes the forecast from the opportunities (from the generate item's successrate up) and keeps it for the query. */
	static ActionResult generateForecast(Map<String, Object> params, Map<String, Object> user, Store store) {
		if (store.get("forecastperiods", "id", str(params, "time")) == null) return ActionResult.fail("请选择预测期间");
		List<Map<String, Object>> lines = forecastLines(store, params, str(first(params.get("generate")).get("successrate")));
		store.save("forecasts", "id", map("id", forecastKey(params), "lines", lines,
				"generatedby", userid(user), "generatedate", LocalDate.now().toString()));
		return ActionResult.ok(map("forecastList", map("forecast", lines)));
	}

	// ---------------------------------------------------------------- leads and opportunities

	static final String CONVERTED = "已转换";

	/** What a lead may be converted into; flag 2 when the user does not own the lead. */
	static ActionResult getTransObject(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> lead = store.get("leads", "id", str(params, "id"));
		if (lead == null) return ActionResult.fail("线索不存在或已删除");
		if (!userid(user).equals(str(lead.get("ownerid")))) return new ActionResult(2, "无线索转换权限", null);
		if (CONVERTED.equals(str(lead.get("vstatus")))) return ActionResult.fail("线索已转换");
		List<Object> objects = List.of(map("objecttype", "Customer", "name", "客户"),
				map("objecttype", "Contact", "name", "联系人"), map("objecttype", "BNSOportunity", "name", "商机"));
		return ActionResult.ok(map("transobjlist", map("ismulti", "1", "transobject", objects)));
	}

	/**
	 * Converts a lead into the objects of translist: a customer (from the lead's company), a contact
	 * and an opportunity of that customer (the new one, the customerid given, or the customer named
	 * like the lead's company); the lead is then marked converted.
	 */
	static ActionResult leadTrans(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> lead = store.get("leads", "id", str(params, "id"));
		if (lead == null) return ActionResult.fail("线索不存在或已删除");
		if (CONVERTED.equals(str(lead.get("vstatus")))) return ActionResult.fail("线索已转换");
		List<String> types = new ArrayList<>();
		for (Map<String, Object> t : items(params.get("translist"))) types.add(str(t.get("objecttype")));
		if (types.isEmpty()) return ActionResult.fail("请选择转换对象");
		String owner = userid(user).isEmpty() ? str(lead.get("ownerid")) : userid(user);
		String customerid = str(params, "customerid");
		if (types.contains("Customer")) {
			Map<String, Object> c = store.save("customers", "customerid", map("customerid", "",
					"customername", str(lead.get("vcompany")).isEmpty() ? lead.get("vname") : lead.get("vcompany"),
					"ownerid", owner, "phone", str(lead.get("vmobile")), "misoffical", "N", "leadid", lead.get("id")));
			customerid = str(c.get("customerid"));
		}
		if (customerid.isEmpty()) {
			for (Map<String, Object> c : store.list("customers")) {
				if (str(c.get("customername")).equals(str(lead.get("vcompany")))) customerid = str(c.get("customerid"));
			}
		}
		if (customerid.isEmpty() && (types.contains("Contact") || types.contains("BNSOportunity"))) {
			return ActionResult.fail("转换联系人或商机需要客户，请同时转换为客户");
		}
		List<Object> created = new ArrayList<>();
		if (!customerid.isEmpty()) created.add(map("objecttype", "Customer", "id", customerid));
		if (types.contains("Contact")) {
			Map<String, Object> ct = store.save("contacts", "id", map("id", "", "vname", str(lead.get("vcontact")).isEmpty()
					? lead.get("vname") : lead.get("vcontact"), "customerid", customerid, "vmobile", str(lead.get("vmobile")),
					"ownerid", owner));
			created.add(map("objecttype", "Contact", "id", ct.get("id")));
		}
		if (types.contains("BNSOportunity")) {
			Map<String, Object> firstStage = stages(store).isEmpty() ? map() : stages(store).get(0);
			Map<String, Object> bo = store.save("opportunities", "id", map("id", "", "vname", lead.get("vname"),
					"customerid", customerid, "vstage", str(firstStage.get("name")), "nprobability", str(firstStage.get("probability")),
					"nmny", "0", "nweighted", "0", "dexpectdate", LocalDate.now().plusMonths(3).toString(), "ownerid", owner,
					"leadid", lead.get("id")));
			created.add(map("objecttype", "BNSOportunity", "id", bo.get("id")));
		}
		lead.put("vstatus", CONVERTED);
		lead.put("transobjects", created);
		store.save("leads", "id", lead);
		return ActionResult.ok(map("id", lead.get("id"), "transobjects", created));
	}

	/** The stages after the opportunity's current one. */
	static ActionResult getNextStageList(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> bo = store.get("opportunities", "id", str(params, "id"));
		if (bo == null) return ActionResult.fail("商机不存在");
		BigDecimal current = BigDecimal.valueOf(-1);
		for (Map<String, Object> s : stages(store)) {
			if (str(s.get("name")).equals(str(bo.get("vstage")))) current = num(s.get("seq"));
		}
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> s : stages(store)) {
			if (num(s.get("seq")).compareTo(current) > 0) list.add(map("id", s.get("id"), "name", s.get("name")));
		}
		return ActionResult.ok(map("nextstagelist", map("nextstage", list)));
	}

	/** The choices of one kind (bochoices) under the reply key listKey, their list named by the kind. */
	static ActionResult choices(Store store, String kind, String listKey) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> c : store.find("bochoices", null, map("kind", kind))) list.add(map("id", c.get("id"), "name", c.get("name")));
		return ActionResult.ok(map(listKey, map(kind, list)));
	}

	static String choiceName(Store store, String id) {
		Map<String, Object> c = store.get("bochoices", "id", id);
		return c == null ? "" : str(c.get("name"));
	}

	static void weigh(Map<String, Object> bo) {
		bo.put("nweighted", qty(num(bo.get("nmny")).multiply(num(bo.get("nprobability"))).divide(BigDecimal.valueOf(100))));
	}

	/** The save of an opportunity's close-won form (BOSuccessClose): closes opportunity mainid as shutSuccess does. */
	static ActionResult saveSuccessClose(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, String> values = DetailHandlers.savedValues(params);
		String id = str(params, "mainid");
		ActionResult closed = submitBOAction(map("id", id, "type", "shutSuccess", "successobject", List.of(map("successtype",
				str(values.get("successtype")), "successdate", str(values.get("successdate")), "note", str(values.get("note"))))), user, store);
		if (closed.flag != 0) return closed;
		return ActionResult.ok(map("saveformdata", map("id", id, "list", List.of(map("key", "id", "value", id)))));
	}

	/**
	 * An opportunity action: doPromote to promoteobject's stage; shutSuccess (successobject:
	 * successtype, successdate, note) won; shutFailed (failedobject: dropobject, dropreason,
	 * faileddate, note) lost; doActive reopens a closed one; pushPreOrder makes a free sales order of
	 * its customer.
	 */
	static ActionResult submitBOAction(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> bo = store.get("opportunities", "id", str(params, "id"));
		if (bo == null) return ActionResult.fail("商机不存在");
		String type = str(params, "type");
		boolean closed = !str(bo.get("vstatus")).isEmpty() && !"进行中".equals(str(bo.get("vstatus")));
		if (closed && !"doActive".equals(type)) return ActionResult.fail("商机已关闭");
		switch (type) {
		case "doPromote": {
			Map<String, Object> stage = store.get("bostages", "id", str(first(params.get("promoteobject")).get("stageid")));
			if (stage == null) return ActionResult.fail("请选择下一阶段");
			bo.put("vstage", stage.get("name"));
			bo.put("nprobability", stage.get("probability"));
			break;
		}
		case "shutSuccess": {
			Map<String, Object> o = first(params.get("successobject"));
			if (choiceName(store, str(o.get("successtype"))).isEmpty()) return ActionResult.fail("请选择成交方式");
			bo.put("vstatus", "成功关闭");
			bo.put("vstage", "赢单");
			bo.put("nprobability", "100");
			bo.put("successtype", choiceName(store, str(o.get("successtype"))));
			bo.put("closedate", day(str(o.get("successdate"))));
			bo.put("closenote", str(o.get("note")));
			break;
		}
		case "shutFailed": {
			Map<String, Object> o = first(params.get("failedobject"));
			if (choiceName(store, str(o.get("dropobject"))).isEmpty() || choiceName(store, str(o.get("dropreason"))).isEmpty()) {
				return ActionResult.fail("请选择丢单对象和丢单原因");
			}
			bo.put("vstatus", FAILED);
			bo.put("nprobability", "0");
			bo.put("dropobject", choiceName(store, str(o.get("dropobject"))));
			bo.put("dropreason", choiceName(store, str(o.get("dropreason"))));
			bo.put("closedate", day(str(o.get("faileddate"))));
			bo.put("closenote", str(o.get("note")));
			break;
		}
		case "doActive": {
			if (!closed) return ActionResult.fail("商机未关闭，无需激活");
			if (FAILED.equals(str(bo.get("vstatus")))) {
				Map<String, Object> stage = store.get("bostages", "id", str(bo.get("vstage")));
				bo.put("nprobability", stage == null ? "10" : stage.get("probability"));
			}
			bo.put("vstatus", "进行中");
			break;
		}
		case "pushPreOrder": {
			if (!str(bo.get("preorderid")).isEmpty()) return ActionResult.fail("已推送预订单");
			String orgid = str(params, "orgid");
			String date = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
			int seq = 1;
			for (Map<String, Object> o : store.list("orders")) {
				if (str(o.get("code")).startsWith("PO" + date)) seq++;
			}
			List<Map<String, Object>> types = store.find("ordertypes", null, map("orgid", orgid));
			Map<String, Object> order = store.save("orders", "id", map("id", "", "orgid", orgid,
					"code", String.format("PO%s%03d", date, seq), "ordertypeid", types.isEmpty() ? "" : types.get(0).get("id"),
					"customerid", bo.get("customerid"), "date", LocalDate.now().toString(), "status", FREE,
					"vnote", "商机推送: " + str(bo.get("vname")), "ownerid", userid(user), "boid", bo.get("id"), "lines", List.of()));
			bo.put("preorderid", order.get("id"));
			break;
		}
		default:
			return ActionResult.fail("不支持的商机操作: " + type);
		}
		weigh(bo);
		store.save("opportunities", "id", bo);
		return ActionResult.ok(map("id", bo.get("id"), "vstage", bo.get("vstage"), "vstatus", str(bo.get("vstatus"))));
	}
}
