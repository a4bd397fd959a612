/*
 * Acts on an activity launched from a notification, when App holds a processor.
 */
package wa.android.common;

import android.app.Activity;

/**
 * Acts on an activity started from a notification.
 */
public interface NotificationProcessor {

	void process(Activity activity);
}
