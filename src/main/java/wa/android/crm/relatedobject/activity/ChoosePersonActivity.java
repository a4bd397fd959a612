/*
 * Loads the offered choices on open and turns each into a checkbox in infoPanel. On the OK button
 * the ticked ids are sent in one add request. Replies from both requests arrive at the same
 * handler: 0 builds the boxes, 258 sets the result and closes, and anything else goes to
 * toastFailure. Subclasses change the choices, the kind and the result by setting the protected
 * fields before super.onCreate.
 */
package wa.android.crm.relatedobject.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.commonform.data.ArchiveListVO;
import wa.android.crm.commonform.dataprovider.ReferValuesRequester;
import wa.android.crm.relatedobject.dataprovider.AddEmployeeORUnitProvider;
import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.util.Constants;
import wa.android.yonyoucrm.R;

/**
 * The person picker of an object's participants (extras objectid, funinfo, type "1" 负责人 or "2"
 * 参与人): lists the users the server offers (refer "users"), adds the ticked ones to the object in
 * that role on "确定" and returns 1; leaving without ticking any changes nothing.
 */
public class ChoosePersonActivity extends InfoListActivity {

	/** The refer the choices come from, the kind they are added as ("1" persons, "2" business units) and the result then. */
	protected String referTo = "users";

	/**
	 * Sent as the "type" parameter of each added item.
	 */
	protected String itemType = "1";

	/**
	 * The result set after a successful add; subclasses may replace it, as AddRelateUnitActivity
	 * does with RESULT_OK.
	 */
	protected int okResult = 1;

	@SuppressWarnings("rawtypes")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply ends the progress dialog, whether it succeeded or not.
			hideProgress();
			switch (msg.what) {
			case 0:
				for (ArchiveVO vo : ((ArchiveListVO) ((Map) msg.obj).get("inventory")).getList()) {
					CheckBox box = new CheckBox(ChoosePersonActivity.this);
					box.setText(vo.getName());
					// The id rides in the tag so the OK handler can collect it without a separate
					// list.
					box.setTag(vo.getId());
					infoPanel.addView(box);
				}
				break;
			case 258:
				setResult(okResult);
				finish();
				break;
			default:
				toastFailure(msg);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.e_choose_person));
		Button ok = (Button) findViewById(R.id.title_rightBtn);
		ok.setText(R.string.ok);
		ok.setVisibility(View.VISIBLE);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> ids = new ArrayList<String>();
				for (int i = 0; i < infoPanel.getChildCount(); i++) {
					// Every child is cast to CheckBox; this holds because only case 0 adds views
					// to infoPanel on this screen.
					CheckBox box = (CheckBox) infoPanel.getChildAt(i);
					if (box.isChecked()) {
						ids.add((String) box.getTag());
					}
				}
				if (ids.isEmpty()) {
					// With nothing ticked the screen closes without setResult, so the caller
					// receives RESULT_CANCELED.
					finish();
					return;
				}
				showProgress();
				// The intent's "type" extra is passed as the role; when it is absent the provider
				// leaves out employeetype. Two ticked users give one request carrying two add
				// actions.
				new AddEmployeeORUnitProvider(ChoosePersonActivity.this, handler).addRneyuanOrUnit(
						getIntent().getStringExtra("objectid"), itemType, getIntent().getStringExtra("type"), ids);
			}
		});
		showProgress();
		new ReferValuesRequester(this, handler).getReferValues(Constants.getOrgId(this), referTo, "", "1", null);
	}
}
