// Stand-in for the business server (written for this project's tests and start command): the reply of one action.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** flag (0 = success), desc (user-visible error text) and the returnValue list of one reply action. */
public final class ActionResult {
	public final int flag;
	public final String desc;
	public final List<Object> returnValue;
	Map<String, Object> sessionUser;
	boolean endSession;

	public ActionResult(int flag, String desc, List<?> returnValue) {
		this.flag = flag;
		this.desc = desc == null ? "" : desc;
		this.returnValue = returnValue == null ? new ArrayList<Object>() : new ArrayList<Object>(returnValue);
	}

	/** Success; each value is one returnValue item (usually one Map). */
	public static ActionResult ok(Object... values) {
		return new ActionResult(0, "", Arrays.asList(values));
	}

	public static ActionResult fail(String desc) {
		return new ActionResult(1, desc, null);
	}

	/** Opens a new session for this user (the login handler uses it). */
	public ActionResult startSession(Map<String, Object> user) {
		sessionUser = user;
		return this;
	}

	/** Ends the request's session (the logout handler uses it). */
	public ActionResult endSession() {
		endSession = true;
		return this;
	}
}
