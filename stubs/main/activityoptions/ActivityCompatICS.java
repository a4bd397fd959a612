// Stand-in for the ActivityOptionsICS scene-transition library (not served here): starts an activity with its transition options.
package activityoptions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Starts an activity carrying the scene-transition options, which its TransitionCompat.startTransition reads. */
public class ActivityCompatICS {

	public static final String EXTRA_OPTIONS = "activityoptions.options";

	private ActivityCompatICS() {
	}

	public static void startActivity(Activity activity, Intent intent, Bundle options) {
		if (options != null) {
			intent.putExtra(EXTRA_OPTIONS, options);
		}
		activity.startActivity(intent);
		// The started activity draws its own enter animation.
		activity.overridePendingTransition(0, 0);
	}
}
