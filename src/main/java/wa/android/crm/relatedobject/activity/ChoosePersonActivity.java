package wa.android.crm.relatedobject.activity;

import android.os.Bundle;

import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;

/**
 * The person picker of an object's participants (extras objectid, funinfo, type "1" or "2"): shows
 * what it was opened for.
 */
public class ChoosePersonActivity extends InfoListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.e_choose_person));
		FunInfoVO funinfo = (FunInfoVO) getIntent().getSerializableExtra("funinfo");
		addLine(getString(R.string.e_object_id), getIntent().getStringExtra("objectid"));
		if (funinfo != null) {
			addLine(getString(R.string.e_function), funinfo.getName() != null ? funinfo.getName() : funinfo.getFuncode());
		}
		addLine(getString(R.string.e_person_type), getIntent().getStringExtra("type"));
	}
}
