/*
 * Builds the settings rows from the options App.config lists, one view per option, each made with
 * the activity.
 */
package wa.android.yonyoucrm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import wa.android.common.App;
import wa.android.common.activity.SettingOption;
import wa.android.yonyoucrm.R;

/**
 * The settings menu: one row per option the application configured. Shown by the settings screen
 * and by the bottom tab M03.
 */
public class SettingFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_setting, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		LinearLayout panel = (LinearLayout) getView().findViewById(R.id.setting_panel);
		// Rebuilt on every resume, so each return to the screen creates fresh option views;
		// clearing first keeps them from doubling.
		panel.removeAllViews();
		for (SettingOption option : App.config.getSetOptions()) {
			panel.addView(option.createView(getActivity()));
		}
	}
}
