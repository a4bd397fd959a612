/*
 * Holds the servlet paths and function codes used to build requests, plus the organization id and
 * name, which are cached in static fields and backed by preferences. Setters update the cache and
 * the stored preference together. Getters use the cache first and fall back to preferences. A
 * static initializer uses reflection to gather every public field whose name starts with "CODE_".
 * The server address is read from the login manager of the running App.
 */
package wa.android.v63task.data;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;

import wa.android.common.App;
import wa.android.common.utils.PreferencesUtil;

public class Constants {
	public static final String SERVER_SERVLET_WA = "/servlet/waservlet";
	public static final String SERVER_SERVLET_DOWNLOAD = "/servlet/wadownloadservlet";

	public static final String CODE_NOTIFICATION = "M01";
	public static final String CODE_ATTCHMENT = "M02";
	public static final String CODE_SETTINGS = "M03";
	public static final String CODE_ACTION_TRACK = "M04";
	public static final String CODE_SURROUND = "M05";
	public static final String CODE_AGENT_ORDER = "M06";
	public static final String CODE_INQUIRE = "M07";
	public static final String CODE_MINIMAIL = "M08";
	public static final String CODE_MESSAGE631 = "M11";
	public static final String CODE_CHANNEL631 = "M12";
	public static final String CODE_CHANNELNODE631 = "M14";
	public static final String CODE_QUERY631 = "M13"; // 查询
	public static final String CODE_ATTENDANCE631 = "M17";
	public static final String CODE_SURROUNDBUTTON = "M15";
	public static final String CODE_CUSTOMER = "CA330002";
	public static final String CODE_ACTION = "CA010008";
	public static final String CODE_CONTACT = "CA330200";
	public static final String CODE_OPPORTUNITY = "CA211010";
	public static final String CODE_SERVICE = "CA402000";
	public static final String CODE_LEAD = "CA210002";
	public static final String CODE_FUNL = "CA211040";
	public static final String CODE_FORECAST = "CA2120";
	public static final String CODE_FORECAST_SECUSS = "CA212010";
	public static final String CODE_FORECAST_TRANS = "CA212020";
	public static final String CODE_FORECAST_NUM = "CA212030";
	public static final String CODE_SCHEDULE = "CA010018";
	public static final String CODE_SCHEDULE631 = "CH110202";

	public static final String SERVER_SERVLET_LOGIN = "/servlet/waloginservlet";
	public static final String SERVER_SERVLET_LOOP = "/servlet/waloop";
	public static final String SERVER_SERVLET_PRELOGIN = "/servlet/wapreloginservlet";
	public static final String SERVER_SERVLET_LOGOUT = "/servlet/walogoutservlet";
	public static final String SERVER_SERVLET_GETACCOUNTSET = "/servlet/waunneededloginservlet";

	public static class ComponentIds {
		public static final String ORDERNODE = "WA00054";
		public static final String DSMNODE = "WA00054";
	}

	/**
	 * Filled once, at class load, by the static block below; holds Field objects, not their string
	 * values.
	 */
	private static ArrayList<Field> codes;

	static {
		// getFields returns only public fields, including inherited ones, so a private or
		// package-private CODE_ constant would not be collected here.
		Field[] fields = Constants.class.getFields();
		codes = new ArrayList<Field>(fields.length);
		for (Field field : fields) {
			if (field.getName().startsWith("CODE_")) {
				codes.add(field);
			}
		}
	}

	public static String getServerAddress(Context context) {
		// Requires the application object to be an App subclass; any other application class makes
		// this cast throw ClassCastException.
		App app = (App) context.getApplicationContext();
		String server = app.getNetworkInstance().getLoginManager()
				.getServerUrl();
		return server;
	}

	private static String ORG_ID = null;

	/**
	 * The static field is set before the preference is written, so getOrgId in this process sees
	 * the new value even before the preference is read back.
	 */
	public static void setOrgId(Context context, String orgId) {
		ORG_ID = orgId;
		PreferencesUtil.writePreference(context, "ORGID", orgId);
	}

	public static String getOrgId(Context context) {
		// Returns the cached id, or else loads it from preferences and caches it, or else an empty
		// string. When the preference is absent the field stays null, so every later call reads
		// preferences again until a value exists.
		return ORG_ID != null ? ORG_ID : (ORG_ID = PreferencesUtil
				.readPreference(context, "ORGID")) != null ? ORG_ID : "";
	}

	private static String ORG_NAME = null;

	public static void setOrgName(Context context, String orgName) {
		ORG_NAME = orgName;
		PreferencesUtil.writePreference(context, "ORGNAME", orgName);
	}

	public static String getOrgName(Context context) {
		// Unlike getOrgId, there is no empty-string fallback, so this returns null when neither
		// the cache nor the preference holds a name.
		return ORG_NAME != null ? ORG_NAME : (ORG_NAME = PreferencesUtil
				.readPreference(context, "ORGNAME"));
	}

	public static String getUserName(Context context) {
		// Not cached: each call reads the preference again.
		return PreferencesUtil.readPreference(context, "USER_NAME");
	}

	public static String getUserId(Context context) {
		return PreferencesUtil.readPreference(context, "USER_ID");
	}

}
