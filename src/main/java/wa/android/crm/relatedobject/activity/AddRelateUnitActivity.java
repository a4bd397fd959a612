package wa.android.crm.relatedobject.activity;

import android.os.Bundle;

import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;

/**
 * The business-unit picker of an object (extras objectid, funinfo): shows what it was opened for.
 */
public class AddRelateUnitActivity extends InfoListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.e_add_unit));
		FunInfoVO funinfo = (FunInfoVO) getIntent().getSerializableExtra("funinfo");
		addLine(getString(R.string.e_object_id), getIntent().getStringExtra("objectid"));
		if (funinfo != null) {
			addLine(getString(R.string.e_function), funinfo.getName() != null ? funinfo.getName() : funinfo.getFuncode());
		}
	}
}
