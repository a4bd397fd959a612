/*
 * Static hooks for screens that host H5 pages; only generateWebAppid computes anything.
 */
package wa.android.yonyoucrm.h5.proxy;

import android.app.Activity;
import android.os.Bundle;

/**
 * The entry of the H5 web engine for the screens that host H5 pages, and the application id a
 * page runs under. The pages run in plain WebViews here, so there is no engine to start or stop.
 */
public class Html5Proxy {

	/** Starts the web engine for this activity. */
	public static void initProxy(Activity activity, Bundle savedInstanceState) {
	}

	/** Stops the web engine started for this activity. */
	public static void onStopWebCore(Activity activity) {
	}

	/** The application id of a page: one per page address. */
	public static String generateWebAppid(String url) {
		// The hash is written in upper-case hex after "H5". A hash of 255 gives H5FF and a null
		// address gives H50, while a negative hash gives all eight hex digits of its two's
		// complement.
		return "H5" + Integer.toHexString(url == null ? 0 : url.hashCode()).toUpperCase();
	}
}
