// Stand-in for the Tencent MTA analytics SDK (not served here): its calls do nothing.
package com.tencent.stat;

import java.util.Properties;

import android.content.Context;

/** Usage analytics; nothing is recorded here. */
public class StatService {

	public static void setContext(Context context) {
	}

	/**
	 * Records nothing; MTA sends the event.
	 */
	public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
	}
}
