/*
 * Every read and write goes to the one private file "wa_preferences". A missing key reads as "",
 * never null, and every change is committed synchronously.
 */
package wa.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application's string preferences; an absent key reads as "".
 */
public class PreferencesUtil {

	private static final String NAME = "wa_preferences";

	/**
	 * This context is set only by newInstance and is used only by the two-argument
	 * writePreference.
	 */
	private static Context appContext;

	public static void newInstance(Context context) {
		appContext = context.getApplicationContext();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String readPreference(Context context, String key) {
		return preferences(context).getString(key, "");
	}

	public static void writePreference(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).commit();
	}

	/**
	 * newInstance must run first; otherwise appContext is null and the call throws
	 * NullPointerException.
	 */
	public static void writePreference(String key, String value) {
		writePreference(appContext, key, value);
	}

	public static void delPreference(Context context, String key) {
		preferences(context).edit().remove(key).commit();
	}
}
