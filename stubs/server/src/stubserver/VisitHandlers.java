// Stand-in for the business server (written for this project's tests and start command): the visit area's actions.
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Visits: the customer picker of the temporary visit. */
public final class VisitHandlers {
	private VisitHandlers() {
	}

	public static void register(Dispatcher d) {
		d.register("getReferCustomerList", VisitHandlers::getReferCustomerList);
	}

	/** Customers whose fields contain the condition, paged by startline and count. */
	static ActionResult getReferCustomerList(Map<String, Object> params, Map<String, Object> user, Store store) {
		List<Map<String, Object>> found = store.find("customers", (String) params.get("condition"), null);
		Map<String, Object> list = new LinkedHashMap<>();
		list.put("customer", Store.page(found, params.get("startline"), params.get("count")));
		return ActionResult.ok(Map.of("refercustomerlist", list));
	}
}
