package wa.android.crm.schedule.activity;

import android.os.Bundle;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.R;

/**
 * The settings screen of the schedule reminder time: shows its title.
 */
public class RemindDurationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.eventRemindTime);
		TextView title = new TextView(this);
		title.setText(R.string.eventRemindTime);
		title.setTextSize(18);
		title.setPadding(24, 24, 24, 24);
		setContentView(title);
	}
}
