/*
 * Stamps a draft with the current time and hands it to LocalStorageUtil, keyed by the screen class
 * that will receive it.
 */
package wa.android.libs.cache;

import android.app.Activity;
import android.content.Context;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Stores a form draft in the local cache under the screen that reopens it.
 */
public class CacheUtils {

	/** The time shown with a draft, e.g. "2024-05-01 09:30". */
	public static String getCurTime() {
		// Uses the device's default time zone and locale at the moment of the call.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** Stores the draft under the calling screen's class. */
	public static boolean storeDataWithoutCertain(Context context, Serializable data, List<String> desc, String key) {
		// The context must be an Activity; any other Context throws ClassCastException here.
		return LocalStorageUtil.saveDataWithActivity(context, data, desc,
				((Activity) context).getClass(), key);
	}

	/** Stores the draft under the given screen class. */
	public static boolean storeDataWithoutCertain(Context context, Serializable data, List<String> desc,
			Class<? extends Activity> clazz, String key) {
		return LocalStorageUtil.saveDataWithActivity(context, data, desc, clazz, key);
	}
}
