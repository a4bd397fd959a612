/*
 * jumpIntent asks the package manager for the named package's launch intent and copies each
 * ParamItem's id and value onto it as a string extra. It then starts that intent from the context
 * given at construction.
 */
package wa.android.uniteentrance.util;

import android.content.Context;
import android.content.Intent;

import wa.android.libs.commonform.data.ParamItem;
import wa.android.uniteentrance.data.AppItemVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.utils.ToastUtil;

/**
 * Opens another installed application by its package name, handing it the item's parameters as
 * string extras; an application that is not installed is told with a toast.
 */
public class AppJumpUtil {

	private Context context;

	public AppJumpUtil(Context context) {
		this.context = context;
	}

	public void jumpIntent(AppItemVO item) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(item.getPackageName());
		// A null launch intent is taken as not installed, and a toast is shown instead of starting
		// anything.
		if (intent == null) {
			ToastUtil.toast(context, context.getString(R.string.app_not_installed));
			return;
		}
		// A null parameter list starts the application with no extras.
		if (item.getParamItems() != null) {
			for (ParamItem param : item.getParamItems()) {
				intent.putExtra(param.getId(), param.getValue());
			}
		}
		context.startActivity(intent);
	}
}
