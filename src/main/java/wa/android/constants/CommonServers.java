/*
 * Forwards to the common-form Constants; ChangePwdActivity joins these two values into its request
 * URL.
 */
package wa.android.constants;

import android.content.Context;

import wa.android.libs.commonform.util.Constants;

/**
 * The server address and servlet paths, as the common-form Constants hold them.
 */
public class CommonServers {

	public static final String SERVER_SERVLET_WA = Constants.SERVER_SERVLET_WA;

	public static String getServerAddress(Context context) {
		return Constants.getServerAddress(context);
	}
}
