/*
 * Builds the option row as the parent does; when an org name is stored, it relabels the row with
 * that name after the description.
 */
package wa.android.wamodulecrm;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import wa.android.common.activity.SettingOptionNormal;
import wa.android.libs.commonform.util.Constants;
import wa.android.yonyoucrm.R;

/**
 * The change-org entry: its row also names the current org.
 */
public class SettingOptionORG extends SettingOptionNormal {

	private Context context;

	public SettingOptionORG(Context context) {
		this.context = context;
	}

	@Override
	public View createView(Activity activity) {
		View view = super.createView(activity);
		// The name is read through the context given at construction; an empty or missing name
		// leaves the parent's label.
		String orgName = Constants.getOrgName(context);
		if (orgName != null && orgName.length() > 0) {
			((TextView) view.findViewById(R.id.options_name)).setText(getDes() + "（" + orgName + "）");
		}
		return view;
	}
}
