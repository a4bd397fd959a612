/*
 * Holds no state; each call fetches the NotificationManager from the context it is given.
 */
package wa.android.pushbadge.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The count badge of the launcher icon, which follows the app's notifications.
 */
public class BadgeNotificationUtil {

	/** Clears the badge: removes that notification, or all of the app's when the id is null. */
	public static void clearBadge(Context context, Integer notificationId) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationId == null) {
			manager.cancelAll();
		} else {
			// The Integer is unboxed here, and cancelling an id that is not currently posted has
			// no effect.
			manager.cancel(notificationId);
		}
	}
}
