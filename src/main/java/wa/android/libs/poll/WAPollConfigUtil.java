/*
 * Starts or stops PollService with an explicit intent: the flag picks which, and no other state is
 * kept.
 */
package wa.android.libs.poll;

import android.content.Context;
import android.content.Intent;

/**
 * Starts or stops the service that polls the server for new messages.
 */
public class WAPollConfigUtil {

	public static void setServiceRunning(Context context, boolean running) {
		Intent intent = new Intent(context, PollService.class);
		if (running) {
			context.startService(intent);
		} else {
			context.stopService(intent);
		}
	}
}
