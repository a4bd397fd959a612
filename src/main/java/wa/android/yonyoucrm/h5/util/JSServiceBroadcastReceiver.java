/*
 * Turns each broadcast with the Summer action into one message on the handler's thread. Only
 * string extras are copied, so the handler always gets a Map of strings, which is empty when the
 * intent has no extras or none of them are strings.
 */
package wa.android.yonyoucrm.h5.util;

import java.util.HashMap;
import java.util.Map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Receives the local broadcasts of the H5 services ("wa.android.yonyoucrm.service.summer": open a
 * Summer page) and hands them to its handler as message 1 with the broadcast's string extras
 * (e.g. "params") in a Map.
 */
public class JSServiceBroadcastReceiver extends BroadcastReceiver {

	public static final String ACTION_SUMMER = "wa.android.yonyoucrm.service.summer";

	private Handler handler;

	public JSServiceBroadcastReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ACTION_SUMMER.equals(intent.getAction())) {
			return;
		}
		Map<String, String> items = new HashMap<String, String>();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				if (value instanceof String) {
					items.put(key, (String) value);
				}
			}
		}
		// The message's what is 1 and its obj is the map; arg1 and arg2 are not used.
		Message msg = handler.obtainMessage(1, items);
		handler.sendMessage(msg);
	}
}
