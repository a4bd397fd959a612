package wa.android.crm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import wa.android.common.App;
import wa.android.common.activity.BaseActivity;
import wa.android.common.activity.SettingOption;
import wa.android.yonyoucrm.R;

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
	}

	@Override
	protected void onResume() {
		super.onResume();
		LinearLayout panel = (LinearLayout) findViewById(R.id.setting_panel);
		panel.removeAllViews();
		for (SettingOption option : App.config.getSetOptions()) {
			panel.addView(option.createView(this));
		}
	}
}
