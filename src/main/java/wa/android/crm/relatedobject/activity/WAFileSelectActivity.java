package wa.android.crm.relatedobject.activity;

import android.os.Bundle;

import wa.android.yonyoucrm.R;

/**
 * The file picker of an object's attachments (extra objectId): shows what it was opened for.
 */
public class WAFileSelectActivity extends InfoListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.e_choose_file));
		addLine(getString(R.string.e_object_id), getIntent().getStringExtra("objectId"));
	}
}
