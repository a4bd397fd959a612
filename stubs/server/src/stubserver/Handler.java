// Stand-in for the business server (written for this project's tests and start command): the handler of one action type.
package stubserver;

import java.util.Map;

/** Computes one action's reply from its params (values: String, List of String, List of Map/String, or null), the session's user (null without a session) and the store. */
public interface Handler {
	ActionResult handle(Map<String, Object> params, Map<String, Object> user, Store store) throws Exception;
}
