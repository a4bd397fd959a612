/*
 * Reuses InfoListActivity's list as it is, and only sets the title from the "titlename" extra once
 * the base onCreate has run.
 */
package wa.android.crm.commonform.activity;

import android.os.Bundle;

import wa.android.crm.relatedobject.activity.InfoListActivity;

/**
 * The region picker of the object list's address filter (extras titlename, entrance; the address
 * list in the global "addresslist"): shows its title.
 */
public class AddressReferActivity extends InfoListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getIntent().getStringExtra("titlename"));
	}
}
