// Stand-in for the ActivityOptionsICS scene-transition library (not served here): records the shared view's place for the started activity.
package activityoptions;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The options of a scene transition: where the shared view was on screen, and the id of the view
 * that takes its place in the started activity.
 */
public class ActivityOptionsCompatICS {

	public static final String KEY_TARGET_ID = "activityoptions.targetId";

	public static final String KEY_START_RECT = "activityoptions.startRect";

	private final Bundle bundle = new Bundle();

	private ActivityOptionsCompatICS() {
	}

	/** Options that move sharedView into the view targetViewId of the started activity. */
	public static ActivityOptionsCompatICS makeSceneTransitionAnimation(Activity activity, View sharedView, int targetViewId) {
		ActivityOptionsCompatICS options = new ActivityOptionsCompatICS();
		int[] location = new int[2];
		sharedView.getLocationOnScreen(location);
		options.bundle.putInt(KEY_TARGET_ID, targetViewId);
		options.bundle.putIntArray(KEY_START_RECT,
				new int[] { location[0], location[1], sharedView.getWidth(), sharedView.getHeight() });
		return options;
	}

	public Bundle toBundle() {
		return bundle;
	}
}
