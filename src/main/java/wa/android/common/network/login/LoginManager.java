/*
 * Runs the login sequence against the server address built from the transport protocol and the
 * saved "ip:port". A login sends a pre-login request, and only when that reply's JSON flag is "0"
 * does it send the login action. On success it saves the account, then hands the login map to
 * every decorator, and only then tells the listener. Relogin reuses the saved account through the
 * same sendLogin path. Logout clears the stored session id whether or not the server answers.
 */
package wa.android.common.network.login;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import android.content.Context;

import com.android.volley.network.HttpHandler;
import com.android.volley.network.ReloginRequestListener;

import wa.android.common.App;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.util.Constants;

/**
 * Pre-login, login, relogin after an expired session, and logout against the saved server.
 */
public class LoginManager {

	/**
	 * The same component code tags the outgoing login, logout and password actions and is the key
	 * getLoginReply looks the reply up by.
	 */
	public static final String COMPONENT_LOGIN = "WA00001";

	/** The outcome of a login: ok, or the message to show. */
	public interface LoginListener {
		void onLogin(boolean succeeded, String message);
	}

	/**
	 * There is one shared instance, rebuilt whenever a caller passes a different application
	 * context.
	 */
	private static LoginManager instance;

	private App app;

	/**
	 * Modules register here; onLoginSucceeded runs them in registration order.
	 */
	private List<LoginVODecorator> decorators = new ArrayList<LoginVODecorator>();

	private LoginManager(Context context) {
		app = (App) context.getApplicationContext();
	}

	public static synchronized LoginManager getInstance(Context context) {
		if (instance == null || instance.app != context.getApplicationContext()) {
			instance = new LoginManager(context);
		}
		return instance;
	}

	public void addLoginVODecorator(LoginVODecorator decorator) {
		decorators.add(decorator);
	}

	public String getServerUrl() {
		return HttpHandler.getInstance(app).getTransportProtocol() + "://" + SavedLoginConfig.getInstance(app).getUrl();
	}

	/** Pre-login, then login with the given account; the listener hears the outcome. */
	public void login(final String usercode, final String password, final LoginListener listener) {
		app.getNetworkInstance().preLoginRequest(getServerUrl() + Constants.SERVER_SERVLET_PRELOGIN, new RequestListener() {
			@Override
			public void onRequested(WARequestVO vo) {
				JSONObject reply;
				try {
					// An unreadable pre-login reply fails the login with a null message, so the
					// listener must accept null.
					reply = new JSONObject(vo.getResponseJson());
				} catch (Exception e) {
					listener.onLogin(false, null);
					return;
				}
				// The pre-login flag is read as a string, and any value other than "0" stops here
				// with the server's desc.
				if (!"0".equals(reply.optString("flag"))) {
					listener.onLogin(false, reply.optString("desc"));
					return;
				}
				sendLogin(usercode, password, new RequestListener() {
					@Override
					public void onRequested(WARequestVO vo) {
						// res is null when the reply carries no login component; that case is
						// reported as a failure with no message.
						WAResActionVO res = getLoginReply(vo);
						if (res == null || res.flag != 0) {
							listener.onLogin(false, res == null ? null : res.desc);
							return;
						}
						// The account is saved and the decorators run before the listener hears
						// success, so the listener can already read the saved user and module
						// data.
						onLoginSucceeded(usercode, password, res);
						listener.onLogin(true, null);
					}

					@Override
					public void onRequestFailed(int code) {
						listener.onLogin(false, null);
					}
				});
			}

			@Override
			public void onRequestFailed(int code) {
				listener.onLogin(false, null);
			}
		});
	}

	/** Logs in again with the saved account, for a request that met an expired session. */
	public void requestRelogin(ReloginRequestListener listener) {
		// The stored user name and password are used, so this works only after a successful login
		// or a password change has saved them.
		SavedLoginConfig saved = SavedLoginConfig.getInstance(app);
		sendLogin(saved.getUserName(), saved.getPassword(), listener);
	}

	/**
	 * Applies the same success test as login: a login component must be present and its flag must
	 * be 0.
	 */
	public boolean isLoginSucceeded(WARequestVO vo) {
		WAResActionVO res = getLoginReply(vo);
		return res != null && res.flag == 0;
	}

	public void transferLoginActivity(WARequestVO request) {
		app.transferLoginActivity(request);
	}

	/** Ends the session on the server and forgets it here once the server has answered. */
	public void logout() {
		// Both callbacks delete SESSION_ID, so the local session is dropped even when the logout
		// request fails.
		WARequestVO vo = new WARequestVO(new RequestListener() {
			@Override
			public void onRequested(WARequestVO vo) {
				PreferencesUtil.delPreference(app, "SESSION_ID");
			}

			@Override
			public void onRequestFailed(int code) {
				PreferencesUtil.delPreference(app, "SESSION_ID");
			}
		});
		vo.addWAActionVO(COMPONENT_LOGIN, WAReqActionVO.createCommonActionVO("logout"));
		app.getNetworkInstance().request(getServerUrl() + Constants.SERVER_SERVLET_LOGOUT, vo);
	}

	private void sendLogin(String usercode, String password, RequestListener listener) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("login");
		action.addPar("usercode", usercode);
		action.addPar("password", password);
		WARequestVO vo = new WARequestVO(listener);
		vo.addWAActionVO(COMPONENT_LOGIN, action);
		app.getNetworkInstance().request(getServerUrl() + Constants.SERVER_SERVLET_LOGIN, vo);
	}

	private static WAResActionVO getLoginReply(WARequestVO vo) {
		// The component is checked before action 0 is read, so a reply with no login part gives
		// null instead of failing on the lookup.
		return vo.getReqComponentVO(COMPONENT_LOGIN) == null ? null : vo.getReqActionVO(COMPONENT_LOGIN, 0).resActionVO;
	}

	@SuppressWarnings("unchecked")
	private void onLoginSucceeded(String usercode, String password, WAResActionVO res) {
		// The casts assume the first struct's first value is a map holding a "user" map; any other
		// shape throws here, after the listener has already been told the reply's flag was 0.
		Map<String, Object> loginVO = (Map<String, Object>) res.responseList.get(0).returnValue.get(0);
		Map<String, Object> user = (Map<String, Object>) loginVO.get("user");
		SavedLoginConfig.getInstance(app).setAccount(usercode, (String) user.get("userid"), password);
		PreferencesUtil.writePreference(app, "username_real", (String) user.get("username"));
		// A LinkedHashSet keeps registration order and drops duplicates, so the application's own
		// decorator runs once even if it was also registered.
		Set<LoginVODecorator> all = new LinkedHashSet<LoginVODecorator>(decorators);
		if (app.getLoginVODecorator() != null) {
			all.add(app.getLoginVODecorator());
		}
		for (LoginVODecorator decorator : all) {
			decorator.decorate(app, loginVO);
		}
	}
}
