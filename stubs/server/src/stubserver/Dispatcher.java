// Stand-in for the business server (written for this project's tests and start command): action type to handler.
package stubserver;

import java.util.HashMap;
import java.util.Map;

/** One map from action type to handler; areas register theirs through a registrar class listed in CrmServer.AREAS. */
public final class Dispatcher {
	private final Map<String, Handler> handlers = new HashMap<>();

	public void register(String actiontype, Handler handler) {
		if (handlers.putIfAbsent(actiontype, handler) != null) throw new IllegalStateException("重复注册的操作: " + actiontype);
	}

	public ActionResult dispatch(String actiontype, Map<String, Object> params, Map<String, Object> user, Store store) {
		Handler h = handlers.get(actiontype);
		if (h == null) return ActionResult.fail("不支持的操作: " + actiontype);
		try {
			ActionResult r = h.handle(params, user, store);
			return r != null ? r : ActionResult.fail("无返回: " + actiontype);
		} catch (Exception e) {
			e.printStackTrace();
			return ActionResult.fail(e.getMessage() != null ? e.getMessage() : e.toString());
		}
	}
}
