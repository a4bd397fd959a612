/*
 * A single instance, created on first use; its unregister step clears badge notifications through
 * BadgeNotificationUtil.
 */
package wa.android.libs.push;

import android.content.Context;

import wa.android.pushbadge.utils.BadgeNotificationUtil;

/**
 * The app's push messages. There is no push server here (new messages come from the poll
 * service), so unregistering only removes the message notifications the app shows.
 */
public class PushManager {

	private static PushManager instance;

	/**
	 * Synchronized, so two threads that call it at the same time cannot create two instances.
	 */
	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void unRegisterApp(Context context) {
		BadgeNotificationUtil.clearBadge(context, null);
	}
}
