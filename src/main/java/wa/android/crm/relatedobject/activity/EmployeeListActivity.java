/*
 * Lists the people related to an object in infoPanel and lets the user remove them when the item
 * allows it. onCreate loads the list. Message 6 redraws every row, a removal reply of 258 sets
 * RESULT_OK and loads the list again, and other codes go to toastFailure. RelateUnitActivity
 * reuses all of this with itemType "2".
 */
package wa.android.crm.relatedobject.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

import wa.android.crm.object.data.EmployeeVO;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.crm.relatedobject.dataprovider.GetEmployeeProvider;
import wa.android.crm.relatedobject.dataprovider.RemoveEmployeeORUnitProvider;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.util.V631BaseActivity;
import wa.android.yonyoucrm.R;

/**
 * The persons of an object (extras roitem, objectid, funinfo): the names the server lists for the
 * Employee related item (getEmployeeList), one a line. Where the item's actions hold "del", a
 * tapped line is removed after a confirmation, the list reloads, and leaving returns OK.
 */
public class EmployeeListActivity extends InfoListActivity {

	/** The kind removed: "1" persons, "2" business units. */
	protected String itemType = "1";

	/**
	 * Taken from the "roitem" extra; when it is null the screen stays empty and no request is
	 * sent.
	 */
	private RelateShowItem item;

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			hideProgress();
			if (msg.what == 6) {
				// Cleared first so a reload replaces the rows and does not append to them.
				infoPanel.removeAllViews();
				for (EmployeeVO e : (List<EmployeeVO>) msg.obj) {
					View row = addRow(e.getName());
					// Checked for each row; for example, an action list of ["del"] makes every row
					// tappable for removal, while a null list leaves all rows inert.
					if (item.getActiondesclist() != null && item.getActiondesclist().contains("del")) {
						row.setOnClickListener(removeListener(e));
					}
				}
			} else if (msg.what == 258) {
				// The screen stays open after a removal; the list reloads, and the OK result is
				// only seen by the caller when the user leaves.
				setResult(RESULT_OK);
				getList();
			} else {
				toastFailure(msg);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		item = (RelateShowItem) getIntent().getSerializableExtra("roitem");
		if (item != null) {
			setTitleText(item.getRelatename());
			getList();
		}
	}

	private void getList() {
		showProgress();
		// Uses item, which is non-null here: onCreate checks it first, and removals need rows,
		// which only exist once it was loaded.
		new GetEmployeeProvider(this, handler).getRneyuan(getIntent().getStringExtra("objectid"), item.getParamitemlist());
	}

	private View.OnClickListener removeListener(final EmployeeVO e) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(EmployeeListActivity.this);
				// The prompt is the localized prefix, the person's name and a closing quote mark.
				builder.setMessage(getString(R.string.sure_delete_employee) + e.getName() + "”？");
				// Cancel sits on the positive button and submit on the negative; only the negative
				// button sends the removal.
				builder.setPositiveButton(com.yonyou.utils.R.string.cancel, null);
				builder.setNegativeButton(com.yonyou.utils.R.string.submit, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showProgress();
						// Sends the object id, funinfo, the current GPS info, itemType, the
						// person's id and the current time in milliseconds as a string.
						new RemoveEmployeeORUnitProvider(EmployeeListActivity.this, handler).deleteRneyuanOrUnit(
								getIntent().getStringExtra("objectid"), (FunInfoVO) getIntent().getSerializableExtra("funinfo"),
								V631BaseActivity.getGpsInfo(), itemType, e.getId(), String.valueOf(System.currentTimeMillis()));
					}
				});
				builder.show();
			}
		};
	}
}
