/*
 * Reuses the person picker unchanged, with only its refer, item kind and result code changed.
 */
package wa.android.crm.relatedobject.activity;

import android.os.Bundle;

import wa.android.yonyoucrm.R;

/**
 * The business-unit picker of an object (extras objectid, funinfo): the person picker over the
 * business units the server offers (refer "orgs"), added as type "2"; returns OK.
 */
public class AddRelateUnitActivity extends ChoosePersonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, because the parent's onCreate already sends the refer request
		// using referTo.
		referTo = "orgs";
		itemType = "2";
		okResult = RESULT_OK;
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.e_add_unit));
	}
}
