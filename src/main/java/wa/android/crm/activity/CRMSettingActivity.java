/*
 * Shows the settings fragment under a back button.
 */
package wa.android.crm.activity;

import android.os.Bundle;
import android.view.View;

import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.fragment.SettingFragment;

/**
 * The settings menu: one row per option the application configured.
 */
public class CRMSettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findViewById(R.id.setting_title_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// After a recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.setting_container, new SettingFragment()).commit();
		}
	}
}
