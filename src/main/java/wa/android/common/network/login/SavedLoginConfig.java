/*
 * Reads and writes the connection and the last account as string preferences through
 * PreferencesUtil, so absent values read as "". There is one shared instance, rebuilt when the
 * application context differs. LoginManager builds its server URL from getUrl and saves the
 * account here after a login. ChangePwdActivity rewrites the password.
 */
package wa.android.common.network.login;

import android.content.Context;

import wa.android.common.utils.PreferencesUtil;

/**
 * The saved connection (server address and port) and the account of the last login.
 */
public class SavedLoginConfig {

	private static SavedLoginConfig instance;

	private Context context;

	private SavedLoginConfig(Context context) {
		// Only the application context is kept, so the shared instance does not keep an activity
		// alive.
		this.context = context.getApplicationContext();
	}

	public static synchronized SavedLoginConfig getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new SavedLoginConfig(context);
		}
		return instance;
	}

	public String getIp() {
		return PreferencesUtil.readPreference(context, "SERVER_IP");
	}

	public String getPort() {
		return PreferencesUtil.readPreference(context, "SERVER_PORT");
	}

	public void setConnection(String ip, String port) {
		PreferencesUtil.writePreference(context, "SERVER_IP", ip);
		PreferencesUtil.writePreference(context, "SERVER_PORT", port);
	}

	/** The server's address, "ip:port", or "" before a connection is set. */
	public String getUrl() {
		return getIp().length() == 0 ? "" : getIp() + ":" + getPort();
	}

	public String getUserName() {
		return PreferencesUtil.readPreference(context, "USER_NAME");
	}

	public String getUserId() {
		return PreferencesUtil.readPreference(context, "USER_ID");
	}

	public String getPassword() {
		return PreferencesUtil.readPreference(context, "PASSWORD");
	}

	/**
	 * Called after a successful login with the server's userid, and again after a password change
	 * with the new password.
	 */
	public void setAccount(String userName, String userId, String password) {
		PreferencesUtil.writePreference(context, "USER_NAME", userName);
		PreferencesUtil.writePreference(context, "USER_ID", userId);
		PreferencesUtil.writePreference(context, "PASSWORD", password);
	}
}
