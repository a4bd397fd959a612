/*
 * A settings row whose checkbox mirrors a stored string flag. When toggled, it saves the new state
 * and starts or stops the poll service. The preference key is built from the app id, so each app
 * id keeps its own switch.
 */
package wa.android.libs.poll;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import wa.android.common.activity.SettingOption;
import wa.android.common.utils.PreferencesUtil;
import wa.android.yonyoucrm.R;

/**
 * The settings switch of the message poll service, kept in the preference "<appId>PollConfig".
 */
public class PollServiceSettingOption extends SettingOption {

	private Context context;

	private String key;

	public PollServiceSettingOption(Context context, String appId) {
		this.context = context;
		// Example: the app id "crm" gives the key "crmPollConfig".
		this.key = appId + "PollConfig";
		setDes(context.getString(R.string.enable_poll_service));
		setImageResID(R.drawable.set_ic_push);
	}

	@Override
	public View createView(Activity activity) {
		View view = View.inflate(activity, R.layout.layout_setting_option_yn, null);
		((ImageView) view.findViewById(R.id.setting_option_yn_icon)).setImageResource(getImageResID());
		((TextView) view.findViewById(R.id.setting_option_yn_text)).setText(getDes());
		CheckBox box = (CheckBox) view.findViewById(R.id.setting_option_yn_checkbox);
		// Only the exact string "true" checks the box; a missing value leaves it unchecked. The
		// state is set before the listener is attached, so this first read neither writes back nor
		// touches the service.
		box.setChecked("true".equals(PreferencesUtil.readPreference(context, key)));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				PreferencesUtil.writePreference(context, key, String.valueOf(checked));
				WAPollConfigUtil.setServiceRunning(context, checked);
			}
		});
		return view;
	}
}
