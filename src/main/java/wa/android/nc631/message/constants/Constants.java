/*
 * Delegates to the commonform Constants method of the same name, so the message screens and the
 * rest of the app read one server address.
 */
package wa.android.nc631.message.constants;

import android.content.Context;

/**
 * The message screens' server address: the one of the saved connection.
 */
public class Constants {

	public static String getServerAddress(Context context) {
		return wa.android.libs.commonform.util.Constants.getServerAddress(context);
	}
}
