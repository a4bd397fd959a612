/*
 * Hosts one Html5Fragment in html_container and gives it the address from the intent.
 */
package wa.android.yonyoucrm.h5.activity;

import android.os.Bundle;

import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.h5.fragment.Html5Fragment;

/**
 * Shows the H5 page of the "url" extra full screen.
 */
public class Html5Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html5);
		// On recreation the fragment manager restores the earlier fragment, so a new one is added
		// only on first creation.
		if (savedInstanceState == null) {
			Html5Fragment fragment = new Html5Fragment();
			fragment.setUrl(getIntent().getStringExtra("url"));
			getSupportFragmentManager().beginTransaction().replace(R.id.html_container, fragment).commit();
		}
	}
}
