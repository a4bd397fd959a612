package wa.android.crm.relatedobject.activity;

import android.os.Bundle;

import wa.android.crm.object.data.RelateShowItem;
import wa.android.yonyoucrm.R;

/**
 * The persons of an object (extras roitem, objectid, funinfo): the Employee related item's name and count.
 */
public class EmployeeListActivity extends InfoListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelateShowItem item = (RelateShowItem) getIntent().getSerializableExtra("roitem");
		if (item != null) {
			setTitleText(item.getRelatename());
			addLine(getString(R.string.e_count), item.getRelatenum());
		}
		addLine(getString(R.string.e_object_id), getIntent().getStringExtra("objectid"));
	}
}
