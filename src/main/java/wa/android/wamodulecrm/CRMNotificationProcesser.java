/*
 * When the opening intent's "from" extra is "push", this clears every notification the app has
 * posted; any other value, or none, leaves them in place.
 */
package wa.android.wamodulecrm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import wa.android.common.NotificationProcessor;

/**
 * A main board opened from a message notification clears the app's notifications.
 */
public class CRMNotificationProcesser implements NotificationProcessor {

	@Override
	public void process(Activity activity) {
		if ("push".equals(activity.getIntent().getStringExtra("from"))) {
			((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		}
	}
}
