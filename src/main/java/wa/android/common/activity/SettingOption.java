/*
 * A settings entry holding a description, an icon resource and a target activity class. createView
 * inflates its row, and a tap on the row calls onClick, which by default starts the target
 * activity. Subclasses may override onClick to act differently while keeping the same row.
 */
package wa.android.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import wa.android.yonyoucrm.R;

/**
 * One entry of the settings menu: a description, a picture and the screen it opens.
 */
public abstract class SettingOption {

	private String des;

	private int imageResID;

	private Class<? extends Activity> triggerClazz;

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public int getImageResID() {
		return imageResID;
	}

	public void setImageResID(int imageResID) {
		this.imageResID = imageResID;
	}

	public Class<? extends Activity> getTriggerClazz() {
		return triggerClazz;
	}

	public void setTriggerClazz(Class<? extends Activity> triggerClazz) {
		this.triggerClazz = triggerClazz;
	}

	/** The entry's row in the settings screen: picture and description; a tap runs onClick. */
	public View createView(final Activity activity) {
		View view = View.inflate(activity, R.layout.layout_view_settingoptions_normal, null);
		((ImageView) view.findViewById(R.id.options_icon)).setImageResource(imageResID);
		((TextView) view.findViewById(R.id.options_name)).setText(des);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls the overridable method rather than the default directly, so a subclass's
				// behavior applies to taps.
				SettingOption.this.onClick(activity);
			}
		});
		return view;
	}

	/** Opens the entry's screen. */
	public void onClick(Activity activity) {
		// triggerClazz must be set before a tap, because the intent targets exactly that class.
		activity.startActivity(new Intent(activity, triggerClazz));
	}
}
