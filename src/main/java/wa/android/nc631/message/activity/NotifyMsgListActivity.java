/*
 * Looks up the message function in the stored function lists. If it is found, its FunctionFragment
 * is hosted in the html container; otherwise a plain screen titled with the message string is
 * shown and onCreate stops.
 */
package wa.android.nc631.message.activity;

import android.os.Bundle;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.fragment.FragmentFactory;
import wa.android.yonyoucrm.utils.PlainScreen;

/**
 * The messages (M01): the message groups of the user's message function, each opening its
 * messages; without a message function, only the title.
 */
public class NotifyMsgListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FuncVO message = messageFunction();
		if (message == null) {
			PlainScreen.show(this, getString(R.string.message));
			return;
		}
		setContentView(R.layout.activity_html5);
		// On recreation the fragment manager restores the fragment that was already added, so
		// replacing it again would only rebuild it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.html_container, FragmentFactory.FunctionFragment.newInstance(message)).commit();
		}
	}

	/** The user's message function (M01, else M01_NEW) from the function lists. */
	private FuncVO messageFunction() {
		// Code order wins over list order: an M01 in any list beats an M01_NEW in main_list. For
		// each code the lists are searched main_list, show_list, then bottom_bar, and the first
		// match is returned.
		for (String code : new String[] { "M01", "M01_NEW" }) {
			for (String list : new String[] { "main_list", "show_list", "bottom_bar" }) {
				for (FuncVO func : FuncVO.getFuncList(list, this)) {
					if (code.equals(func.getCode())) {
						return func;
					}
				}
			}
		}
		return null;
	}
}
