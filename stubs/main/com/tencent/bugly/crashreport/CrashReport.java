// Stand-in for the Tencent Bugly crash report SDK (not served here): its calls do nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

/** Crash reporting; nothing is reported here. */
public class CrashReport {

	/**
	 * Does nothing; Bugly starts crash reporting.
	 */
	public static void initCrashReport(Context context, String appId, boolean debug) {
	}
}
