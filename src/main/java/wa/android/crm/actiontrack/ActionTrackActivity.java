/*
 * Shows only a plain screen titled with the activity-track title and makes no request.
 */
package wa.android.crm.actiontrack;

import android.os.Bundle;

import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.utils.PlainScreen;

/**
 * The activity track (M04). No screen of its own here: it shows its title and what it was opened with.
 */
public class ActionTrackActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlainScreen.show(this, PlainScreen.title(this, getString(R.string.title_action_track)));
	}
}
