// Stand-in for the business server (written for this project's tests and start command): the main board, home, message, report, achievement and comment actions.
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The main board and home page: org parameters, badge counts, banners (and their pictures), the
 * achievement board, report pages, the visit completion rate; messages (group pages, the
 * customers of a lost-customer warning, read/delete, detail) and comments.
 * <p>
 * Seed collections: orgparameters ({orgid ("" = every org), paramid, paramvalue}); banners
 * ({bannerid, sort, url, hyperlink, picture (base64 PNG)}); achievements ({id, name, type,
 * paramitemlist, items [{id, name, collection, owner (the field holding the user id), where
 * {field: value}, count (a list field whose sizes are summed)}]}); reports ({funcode, title,
 * collection, owner, groupby, grouplabel, donefield, donevalue, rate (Y: a done/count column),
 * sumlist, sumfield, sumlabel (a record adds up sumfield over its sumlist, not 1)}); messages ({msgid, userid (the
 * receiver), grouptype, msgtheme, msgsummary, msgsendtime yyyy-MM-dd HH:mm, msgsendperson, isread
 * Y/N, ishasattach, type, pk_visitplan, pk_user, paramitemlist, msgactions, customerids});
 * comments ({commentid, objectid, userid, commentperson, comment, score, commenttime}).
 * Uses customers and visits (the visit area's) for counts.
 */
public final class HomeHandlers {
	/** The message functions: their badge counts the unread messages. */
	static final String[] MESSAGE_CODES = {"M01", "M01_NEW"};

	/** How long (seconds) the app may show banners and achievements from its cache. */
	static final long CACHE_SECONDS = 3600;

	private HomeHandlers() {
	}

	public static void register(Dispatcher d) {
		d.register("getGroupOrgParameter", HomeHandlers::getGroupOrgParameter);
		d.register("getBadge", HomeHandlers::getBadge);
		d.register("getBannerList", HomeHandlers::getBannerList);
		d.register("getPictureByURL", HomeHandlers::getPictureByURL);
		d.register("getVisitTaskCompleteRate", HomeHandlers::getVisitTaskCompleteRate);
		d.register("getAchievements", HomeHandlers::getAchievements);
		d.register("getTotalAchievements", HomeHandlers::getTotalAchievements);
		d.register("getReportForms", HomeHandlers::getReportForms);
		d.register("getMessageList", HomeHandlers::getMessageList);
		d.register("getMessageCusLoseList", HomeHandlers::getMessageCusLoseList);
		d.register("submitMsgAction", HomeHandlers::submitMsgAction);
		d.register("getReceiveMessageDetail", HomeHandlers::getReceiveMessageDetail);
		d.register("getCommentList", HomeHandlers::getCommentList);
		d.register("saveComment", HomeHandlers::saveComment);
		d.register("delComment", HomeHandlers::delComment);
	}

	/** The org's parameters (those of every org, overridden by the org's own) as {completerate: {paramitemlist}}. */
	static ActionResult getGroupOrgParameter(Map<String, Object> params, Map<String, Object> user, Store store) {
		List<Object> items = new ArrayList<>();
		for (Map.Entry<String, String> e : orgParameters(store, str(params.get("orgid"))).entrySet()) {
			items.add(item(e.getKey(), e.getValue()));
		}
		Map<String, Object> rate = new LinkedHashMap<>();
		rate.put("paramitemlist", items);
		return ActionResult.ok(Map.of("completerate", rate));
	}

	/** The unread message counts: one badge per message function and one per message group. */
	static ActionResult getBadge(Map<String, Object> params, Map<String, Object> user, Store store) {
		List<Map<String, Object>> unread = store.find("messages", null, Map.of("userid", userId(user), "isread", "N"));
		List<Object> badges = new ArrayList<>();
		for (String code : MESSAGE_CODES) badges.add(badge(code, unread.size()));
		Map<String, Integer> groups = new TreeMap<>();
		for (Map<String, Object> m : unread) groups.merge(str(m.get("grouptype")), 1, Integer::sum);
		for (Map.Entry<String, Integer> e : groups.entrySet()) badges.add(badge(e.getKey(), e.getValue()));
		Map<String, Object> list = new LinkedHashMap<>();
		list.put("badge", badges);
		return ActionResult.ok(Map.of("badgelist", list));
	}

	/**
	 * The banners in their order, with the list's version (a digest of the banners, so it changes
	 * when they do) and an expire time CACHE_SECONDS from now.
	 */
	static ActionResult getBannerList(Map<String, Object> params, Map<String, Object> user, Store store) {
		List<Map<String, Object>> banners = banners(store);
		List<Object> out = new ArrayList<>();
		StringBuilder digest = new StringBuilder();
		for (Map<String, Object> b : banners) {
			Map<String, Object> banner = new LinkedHashMap<>();
			banner.put("url", str(b.get("url")));
			banner.put("hyperlink", str(b.get("hyperlink")));
			out.add(banner);
			digest.append(b.get("url")).append('|').append(b.get("hyperlink")).append('|').append(b.get("picture")).append('\n');
		}
		Map<String, Object> list = new LinkedHashMap<>();
		list.put("version", digest(digest.toString()));
		list.put("expire", String.valueOf(now() + CACHE_SECONDS));
		list.put("banner", out);
		return ActionResult.ok(Map.of("bannerlist", list));
	}

	/** The pictures of the banners at these addresses: {picurllist: [{paramid: url, paramvalue: base64}]}. */
	static ActionResult getPictureByURL(Map<String, Object> params, Map<String, Object> user, Store store) {
		List<Object> pictures = new ArrayList<>();
		for (String url : strings(params.get("urllist"))) {
			for (Map<String, Object> b : store.find("banners", null, Map.of("url", url))) {
				pictures.add(item(url, str(b.get("picture"))));
				break;
			}
		}
		return ActionResult.ok(Map.of("picurllist", pictures));
	}

	/**
	 * The home header figures: the user's customers (allcustnum, and those created this month:
	 * curraddedcustnum), the org's target of new customers (parameter planaddcustnum), the user's
	 * visits (planvisitcustnum) and the done ones (completedvisitcustnum), and the banner pictures.
	 */
	static ActionResult getVisitTaskCompleteRate(Map<String, Object> params, Map<String, Object> user, Store store) {
		String month = java.time.LocalDate.now().toString().substring(0, 7);
		List<Map<String, Object>> customers = store.find("customers", null, Map.of("ownerid", userId(user)));
		int added = 0;
		for (Map<String, Object> c : customers) if (str(c.get("createdate")).startsWith(month)) added++;
		List<Map<String, Object>> visits = store.find("visits", null, Map.of("ownerid", userId(user)));
		int done = 0;
		for (Map<String, Object> v : visits) if ("2".equals(str(v.get("eventstatus")))) done++;
		List<Object> urls = new ArrayList<>();
		for (Map<String, Object> b : banners(store)) urls.add(str(b.get("url")));
		Map<String, Object> rate = new LinkedHashMap<>();
		rate.put("bannerlist", urls);
		rate.put("allcustnum", String.valueOf(customers.size()));
		rate.put("curraddedcustnum", String.valueOf(added));
		rate.put("planaddcustnum", orgParameters(store, firstOrgid(params)).getOrDefault("planaddcustnum", "0"));
		rate.put("planvisitcustnum", String.valueOf(visits.size()));
		rate.put("completedvisitcustnum", String.valueOf(done));
		return ActionResult.ok(Map.of("completerate", rate));
	}

	/** The tabs of the achievement board: {achievementtype: {achievement: [{id, name, paramitemlist}]}}. */
	static ActionResult getAchievements(Map<String, Object> params, Map<String, Object> user, Store store) {
		List<Object> tabs = new ArrayList<>();
		for (Map<String, Object> a : store.list("achievements")) {
			Map<String, Object> tab = new LinkedHashMap<>();
			tab.put("id", a.get("id"));
			tab.put("name", a.get("name"));
			tab.put("paramitemlist", a.get("paramitemlist") == null ? List.of() : a.get("paramitemlist"));
			tabs.add(tab);
		}
		Map<String, Object> type = new LinkedHashMap<>();
		type.put("achievement", tabs);
		return ActionResult.ok(Map.of("achievementtype", type));
	}

	/**
	 * One tab's figures, counted over the people of personid (none: the user): {totalachievments:
	 * {overtime, type, data (the chart script: var achievementData = [...];), achievementitems
	 * [{id, name, value}]}}.
	 */
	@SuppressWarnings("unchecked")
	static ActionResult getTotalAchievements(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> a = store.get("achievements", "id", str(params.get("achievementid")));
		if (a == null) return ActionResult.fail("未找到该业绩指标");
		List<String> people = strings(params.get("personid"));
		if (people.isEmpty()) people = List.of(userId(user));
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> def : maps(a.get("items"))) {
			int value = 0;
			for (String person : people) {
				Map<String, Object> equals = new LinkedHashMap<>();
				if (def.get("where") instanceof Map) equals.putAll((Map<String, Object>) def.get("where"));
				equals.put(str(def.get("owner")), person);
				for (Map<String, Object> r : store.find(str(def.get("collection")), null, equals)) {
					value += def.get("count") == null ? 1 : (r.get(str(def.get("count"))) instanceof List ? ((List<?>) r.get(str(def.get("count")))).size() : 0);
				}
			}
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("id", def.get("id"));
			item.put("name", def.get("name"));
			item.put("value", String.valueOf(value));
			items.add(item);
		}
		Map<String, Object> total = new LinkedHashMap<>();
		total.put("overtime", String.valueOf(now() + CACHE_SECONDS));
		total.put("type", str(a.get("type")));
		total.put("data", "var achievementData = " + Store.GSON.toJson(items) + ";");
		total.put("achievementitems", items);
		return ActionResult.ok(Map.of("totalachievments", total));
	}

	/**
	 * The report page of the function in funinfo for the query in paramitemlist: an HTML table of
	 * the user's records of the report's collection per groupby value (count or sum, the done count
	 * when the report names a done field, and their rate when it asks for one), as {reportforms: {version (a digest of the page), expire
	 * (now, so the app asks again on the next open and keeps its file while the version is the same), content (base64)}}.
	 */
	static ActionResult getReportForms(Map<String, Object> params, Map<String, Object> user, Store store) {
		String funcode = str(first(params.get("funinfo")).get("funcode"));
		Map<String, Object> report = store.get("reports", "funcode", funcode);
		if (report == null) return ActionResult.fail("未找到该报表: " + funcode);
		Map<String, BigDecimal[]> rows = new TreeMap<>();
		for (Map<String, Object> r : store.find(str(report.get("collection")), null, Map.of(str(report.get("owner")), userId(user)))) {
			BigDecimal[] row = rows.computeIfAbsent(str(r.get(str(report.get("groupby")))), k -> new BigDecimal[] {BigDecimal.ZERO, BigDecimal.ZERO});
			BigDecimal amount = BigDecimal.ONE;
			if (report.get("sumfield") != null) {
				amount = BigDecimal.ZERO;
				for (Map<String, Object> line : maps(r.get(str(report.get("sumlist"))))) amount = amount.add(new BigDecimal(str(line.get(str(report.get("sumfield"))))));
			}
			row[0] = row[0].add(amount);
			if (report.get("donefield") != null && str(report.get("donevalue")).equals(str(r.get(str(report.get("donefield")))))) row[1] = row[1].add(amount);
		}
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(esc(str(report.get("title")))).append("</title></head><body><h3>").append(esc(str(report.get("title")))).append("</h3>");
		StringBuilder query = new StringBuilder();
		for (Map<String, Object> p : maps(params.get("paramitemlist"))) {
			query.append(query.length() == 0 ? "" : "，").append(esc(str(p.get("paramid")))).append("：").append(esc(str(p.get("paramvalue"))));
		}
		html.append("<p>查询条件：").append(query).append("</p><table border=\"1\"><tr><th>")
				.append(esc(str(report.get("grouplabel")))).append("</th><th>")
				.append(report.get("sumlabel") == null ? "数量" : esc(str(report.get("sumlabel")))).append("</th>");
		if (report.get("donefield") != null) html.append("<th>已完成</th>");
		if ("Y".equals(report.get("rate"))) html.append("<th>完成率</th>");
		html.append("</tr>");
		BigDecimal[] total = {BigDecimal.ZERO, BigDecimal.ZERO};
		for (Map.Entry<String, BigDecimal[]> e : rows.entrySet()) {
			reportRow(html, report, e.getKey(), e.getValue());
			total[0] = total[0].add(e.getValue()[0]);
			total[1] = total[1].add(e.getValue()[1]);
		}
		reportRow(html, report, "合计", total);
		html.append("</table></body></html>");
		String page = html.toString();
		Map<String, Object> forms = new LinkedHashMap<>();
		forms.put("version", digest(page));
		forms.put("expire", String.valueOf(now()));
		forms.put("content", Base64.getEncoder().encodeToString(page.getBytes(StandardCharsets.UTF_8)));
		return ActionResult.ok(Map.of("reportforms", forms));
	}

	/** A row of a report table: its label, its count or sum, and its done count and rate when the report has them. */
	private static void reportRow(StringBuilder html, Map<String, Object> report, String label, BigDecimal[] row) {
		html.append("<tr><td>").append(esc(label)).append("</td><td>").append(row[0].stripTrailingZeros().toPlainString()).append("</td>");
		if (report.get("donefield") != null) html.append("<td>").append(row[1].stripTrailingZeros().toPlainString()).append("</td>");
		if ("Y".equals(report.get("rate"))) {
			html.append("<td>").append(row[0].signum() == 0 ? "0" : row[1].multiply(BigDecimal.valueOf(100)).divide(row[0], 0, RoundingMode.HALF_UP)).append("%</td>");
		}
		html.append("</tr>");
	}

	/**
	 * One page (startline, count) of the user's messages of a group, newest first, filtered by
	 * condition (text) and isread (Y/N; "" any): {messagelist: {message: [...]}}.
	 */
	static ActionResult getMessageList(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> equals = new LinkedHashMap<>();
		equals.put("userid", userId(user));
		equals.put("grouptype", str(params.get("grouptype")));
		equals.put("isread", str(params.get("isread")));
		List<Map<String, Object>> found = store.find("messages", str(params.get("condition")), equals);
		found.sort(Comparator.comparing((Map<String, Object> m) -> str(m.get("msgsendtime"))).reversed());
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> m : Store.page(found, params.get("startline"), params.get("count"))) rows.add(message(m));
		Map<String, Object> list = new LinkedHashMap<>();
		list.put("message", rows);
		return ActionResult.ok(Map.of("messagelist", list));
	}

	/**
	 * The customers a lost-customer warning names (narrowed to customerids when given), as an
	 * object list: {formlistdata: {list: [{id, name, objectlistitemlist}], paramitemlist: [totalnum]}}.
	 */
	static ActionResult getMessageCusLoseList(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> m = ownMessage(store, user, str(params.get("msgid")));
		if (m == null) return ActionResult.fail("未找到该消息");
		List<String> only = strings(params.get("customerids"));
		List<Object> list = new ArrayList<>();
		for (String id : strings(m.get("customerids"))) {
			if (!only.isEmpty() && !only.contains(id)) continue;
			Map<String, Object> c = store.get("customers", "customerid", id);
			if (c == null) continue;
			List<Object> values = new ArrayList<>();
			values.add(value("name", str(c.get("customername")), "1"));
			values.add(value("address", str(c.get("address")), "2"));
			values.add(value("lastvisit", "最近拜访：" + lastVisit(store, id), "3"));
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("id", id);
			row.put("name", str(c.get("customername")));
			row.put("objectlistitemlist", values);
			list.add(row);
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("list", list);
		data.put("paramitemlist", List.of(item("totalnum", String.valueOf(list.size()))));
		return ActionResult.ok(Map.of("formlistdata", data));
	}

	/** Marks the user's messages msgids read (action "read") or removes them (action "delete"). */
	static ActionResult submitMsgAction(Map<String, Object> params, Map<String, Object> user, Store store) {
		String action = str(params.get("action"));
		if (!action.equals("read") && !action.equals("delete")) return ActionResult.fail("不支持的消息操作: " + action);
		for (String msgid : strings(params.get("msgids"))) {
			Map<String, Object> m = ownMessage(store, user, msgid);
			if (m == null) return ActionResult.fail("未找到该消息");
			if (action.equals("read")) {
				m.put("isread", "Y");
				store.save("messages", "msgid", m);
			} else {
				store.delete("messages", "msgid", msgid);
			}
		}
		return ActionResult.ok(Map.of());
	}

	/** One of the user's messages, which now counts as read: {messagedetail: {...}}. */
	static ActionResult getReceiveMessageDetail(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> m = ownMessage(store, user, str(params.get("msgid")));
		if (m == null) return ActionResult.fail("未找到该消息");
		m.put("isread", "Y");
		store.save("messages", "msgid", m);
		return ActionResult.ok(Map.of("messagedetail", message(m)));
	}

	/** The comments on the object id, oldest first: {commenlist: {comment: [... candelete (Y for the user's own)]}}. */
	static ActionResult getCommentList(Map<String, Object> params, Map<String, Object> user, Store store) {
		List<Map<String, Object>> found = store.find("comments", null, Map.of("objectid", str(params.get("id"))));
		found.sort(Comparator.comparing((Map<String, Object> c) -> str(c.get("commenttime"))));
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> c : found) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("commentid", c.get("commentid"));
			row.put("comment", str(c.get("comment")));
			row.put("score", str(c.get("score")));
			row.put("commentperson", str(c.get("commentperson")));
			row.put("commenttime", str(c.get("commenttime")));
			row.put("candelete", userId(user).equals(str(c.get("userid"))) ? "Y" : "N");
			rows.add(row);
		}
		Map<String, Object> list = new LinkedHashMap<>();
		list.put("comment", rows);
		return ActionResult.ok(Map.of("commenlist", list));
	}

	/** Adds the user's comment on the object id (or changes the user's comment commentid). */
	static ActionResult saveComment(Map<String, Object> params, Map<String, Object> user, Store store) {
		String text = str(params.get("comment")).trim();
		if (text.isEmpty()) return ActionResult.fail("评论内容不能为空");
		String commentid = str(params.get("commentid"));
		if (!commentid.isEmpty()) {
			Map<String, Object> old = store.get("comments", "commentid", commentid);
			if (old == null) return ActionResult.fail("未找到该评论");
			if (!userId(user).equals(str(old.get("userid")))) return ActionResult.fail("只能修改自己的评论");
		}
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("commentid", commentid.isEmpty() ? "CM" + UUID.randomUUID().toString().replace("-", "").substring(0, 12) : commentid);
		c.put("objectid", str(params.get("id")));
		c.put("userid", userId(user));
		c.put("commentperson", str(user.get("username")));
		c.put("comment", text);
		c.put("score", str(params.get("score")));
		c.put("commenttime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
		store.save("comments", "commentid", c);
		return ActionResult.ok(Map.of());
	}

	/** Removes the user's own comment id. */
	static ActionResult delComment(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> c = store.get("comments", "commentid", str(params.get("id")));
		if (c == null) return ActionResult.fail("未找到该评论");
		if (!userId(user).equals(str(c.get("userid")))) return ActionResult.fail("只能删除自己的评论");
		store.delete("comments", "commentid", str(params.get("id")));
		return ActionResult.ok(Map.of());
	}

	// ---- helpers

	private static Map<String, String> orgParameters(Store store, String orgid) {
		Map<String, String> out = new LinkedHashMap<>();
		for (Map<String, Object> p : store.list("orgparameters")) {
			if (str(p.get("orgid")).isEmpty()) out.put(str(p.get("paramid")), str(p.get("paramvalue")));
		}
		for (Map<String, Object> p : store.list("orgparameters")) {
			if (!orgid.isEmpty() && orgid.equals(str(p.get("orgid")))) out.put(str(p.get("paramid")), str(p.get("paramvalue")));
		}
		return out;
	}

	private static String firstOrgid(Map<String, Object> params) {
		return str(first(params.get("funinfo")).get("orgid"));
	}

	private static List<Map<String, Object>> banners(Store store) {
		List<Map<String, Object>> banners = store.list("banners");
		banners.sort(Comparator.comparing((Map<String, Object> b) -> str(b.get("sort"))));
		return banners;
	}

	private static Map<String, Object> ownMessage(Store store, Map<String, Object> user, String msgid) {
		Map<String, Object> m = store.get("messages", "msgid", msgid);
		return m != null && userId(user).equals(str(m.get("userid"))) ? m : null;
	}

	/** A message as the app reads it. */
	private static Map<String, Object> message(Map<String, Object> m) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (String key : new String[] {"msgid", "msgtheme", "msgsummary", "msgsendtime", "msgsendperson", "isread", "ishasattach", "type", "pk_visitplan", "pk_user"}) {
			row.put(key, str(m.get(key)));
		}
		row.put("paramitemlist", m.get("paramitemlist") == null ? List.of() : m.get("paramitemlist"));
		row.put("msgactions", m.get("msgactions") == null ? List.of() : m.get("msgactions"));
		return row;
	}

	/** The date of the customer's last done visit, or "无". */
	private static String lastVisit(Store store, String customerid) {
		String last = "";
		for (Map<String, Object> v : store.find("visits", null, Map.of("customerid", customerid, "eventstatus", "2"))) {
			if (str(v.get("date")).compareTo(last) > 0) last = str(v.get("date"));
		}
		return last.isEmpty() ? "无" : last;
	}

	private static Map<String, Object> badge(String code, int count) {
		Map<String, Object> b = new LinkedHashMap<>();
		b.put("code", code);
		b.put("count", String.valueOf(count));
		return b;
	}

	private static Map<String, Object> item(String id, String value) {
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("paramid", id);
		p.put("paramvalue", value);
		return p;
	}

	private static Map<String, Object> value(String key, String value, String style) {
		Map<String, Object> v = new LinkedHashMap<>();
		v.put("key", key);
		v.put("value", value);
		v.put("style", style);
		return v;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> first(Object group) {
		List<Map<String, Object>> items = maps(group);
		return items.isEmpty() ? Map.of() : items.get(0);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> maps(Object value) {
		List<Map<String, Object>> out = new ArrayList<>();
		if (value instanceof List) {
			for (Object o : (List<Object>) value) if (o instanceof Map) out.add((Map<String, Object>) o);
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	private static List<String> strings(Object value) {
		List<String> out = new ArrayList<>();
		if (value instanceof List) {
			for (Object o : (List<Object>) value) if (o != null) out.add(o.toString());
		}
		return out;
	}

	private static String userId(Map<String, Object> user) {
		return user == null ? "" : str(user.get("userid"));
	}

	private static String str(Object value) {
		return value == null ? "" : value.toString();
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String digest(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
			return sb.substring(0, 12);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
