/*
 * Each call makes a new Toast with LENGTH_SHORT and shows it.
 */
package wa.android.yonyoucrm.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a text as a short toast.
 */
public class ToastUtil {

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
