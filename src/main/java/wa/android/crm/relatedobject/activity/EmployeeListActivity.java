package wa.android.crm.relatedobject.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import wa.android.crm.object.data.EmployeeVO;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.crm.relatedobject.dataprovider.GetEmployeeProvider;

/**
 * The persons of an object (extras roitem, objectid, funinfo): the names the server lists for the
 * Employee related item (getEmployeeList), one a line.
 */
public class EmployeeListActivity extends InfoListActivity {

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			hideProgress();
			if (msg.what == 6) {
				for (EmployeeVO e : (List<EmployeeVO>) msg.obj) {
					addRow(e.getName());
				}
			} else {
				toastFailure(msg);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelateShowItem item = (RelateShowItem) getIntent().getSerializableExtra("roitem");
		if (item != null) {
			setTitleText(item.getRelatename());
			showProgress();
			new GetEmployeeProvider(this, handler).getRneyuan(getIntent().getStringExtra("objectid"), item.getParamitemlist());
		}
	}
}
