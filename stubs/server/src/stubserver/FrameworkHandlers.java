// Stand-in for the business server (written for this project's tests and start command): login and logout.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Login against the seed users (users.json, orgs.json, funcs.json) and logout. */
public final class FrameworkHandlers {
	static final String[] FUNC_LISTS = {"bottom_bar", "show_list", "main_list", "header_list", "remove_list"};

	private FrameworkHandlers() {
	}

	public static void register(Dispatcher d) {
		d.register("login", FrameworkHandlers::login);
		d.register("logout", FrameworkHandlers::logout);
		d.register("changePassword", FrameworkHandlers::changePassword);
	}

	@SuppressWarnings("unchecked")
	static ActionResult login(Map<String, Object> params, Map<String, Object> sessionUser, Store store) {
		Map<String, Object> user = null;
		for (Map<String, Object> u : store.list("users")) {
			if (u.get("usercode").equals(params.get("usercode")) && u.get("password").equals(params.get("password"))) user = u;
		}
		if (user == null) return ActionResult.fail("用户名或密码错误");
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("userid", user.get("userid"));
		u.put("usercode", user.get("usercode"));
		u.put("username", user.get("username"));
		List<Object> orgs = new ArrayList<>();
		for (Object orgid : (List<Object>) user.get("orgs")) {
			Map<String, Object> org = store.get("orgs", "orgid", String.valueOf(orgid));
			if (org == null) throw new IllegalStateException("未知组织: " + orgid);
			Map<String, Object> o = new LinkedHashMap<>();
			o.put("orgid", org.get("orgid"));
			o.put("orgname", org.get("orgname"));
			orgs.add(o);
		}
		Map<String, Object> funcs = (Map<String, Object>) user.get("funcs");
		Map<String, Object> funclist = new LinkedHashMap<>();
		for (String name : FUNC_LISTS) {
			Object codes = funcs.get(name);
			funclist.put(name, functions(codes == null ? List.of() : (List<Object>) codes, store));
		}
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("user", u);
		result.put("orgs", orgs);
		result.put("funclist", funclist);
		return ActionResult.ok(result).startSession(user);
	}

	static ActionResult logout(Map<String, Object> params, Map<String, Object> user, Store store) {
		return ActionResult.ok().endSession();
	}

	/** The session user's password becomes newpassword when oldpassword is the current one. */
	static ActionResult changePassword(Map<String, Object> params, Map<String, Object> user, Store store) {
		Map<String, Object> stored = store.get("users", "userid", String.valueOf(user.get("userid")));
		if (!stored.get("password").equals(params.get("oldpassword"))) return ActionResult.fail("原密码错误");
		Map<String, Object> change = new LinkedHashMap<>();
		change.put("userid", stored.get("userid"));
		change.put("password", params.get("newpassword"));
		store.save("users", "userid", change);
		return ActionResult.ok();
	}

	/** The functions (seed funcs.json) of these codes, each with its childlist codes replaced by the child functions. */
	@SuppressWarnings("unchecked")
	private static List<Object> functions(List<Object> codes, Store store) {
		List<Object> out = new ArrayList<>();
		for (Object code : codes) {
			Map<String, Object> f = store.get("funcs", "code", String.valueOf(code));
			if (f == null) throw new IllegalStateException("未知功能: " + code);
			Object children = f.get("childlist");
			f.put("childlist", functions(children == null ? List.of() : (List<Object>) children, store));
			out.add(f);
		}
		return out;
	}
}
