/*
 * Finds the score function's page address among the stored function lists and opens it in the
 * option's trigger activity; if none is found, a toast reports the option as unavailable.
 */
package wa.android.wamodulecrm;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import wa.android.common.activity.SettingOption;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.libs.commonform.util.Constants;
import wa.android.yonyoucrm.R;

/**
 * The score entry: opens the web page of the score function (Constants.CODE_U_SCORE) that the
 * login result grants.
 */
public class SettingOptionHtml extends SettingOption {

	@Override
	public void onClick(Activity activity) {
		String url = null;
		// The lists are searched in this order and a later match overwrites an earlier one, so
		// bottom_bar beats remove_list and show_list. Only the first URL of a function that has
		// URLs is taken.
		for (String list : new String[] { "show_list", "remove_list", "bottom_bar" }) {
			ArrayList<FuncVO> funcs = FuncVO.getFuncList(list, activity);
			for (FuncVO func : funcs) {
				if (Constants.CODE_U_SCORE.equals(func.getCode()) && func.getUrlVos() != null && !func.getUrlVos().isEmpty()) {
					url = func.getUrlVos().get(0).getUrl();
				}
			}
		}
		if (url == null) {
			Toast.makeText(activity, R.string.nooption, Toast.LENGTH_SHORT).show();
			return;
		}
		// The page opens with the option's description as its title and both navigation flags set
		// to Y.
		Intent intent = new Intent(activity, getTriggerClazz());
		intent.putExtra("url", url);
		intent.putExtra("url_title", getDes());
		intent.putExtra("url_navbar", "Y");
		intent.putExtra("url_leftbtn", "Y");
		activity.startActivity(intent);
	}
}
