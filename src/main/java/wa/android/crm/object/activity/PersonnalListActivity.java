/*
 * Shows the staff-picker request as text on the plain layout: title, function code, multi-select
 * flag and the ids passed in as a list, with back only finishing.
 */
package wa.android.crm.object.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.R;

/**
 * The department staff screen: its title, the function it was opened for, whether several people
 * may be chosen, and the people already chosen (the "userlist" ids).
 */
public class PersonnalListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_plain_screen);
		// A missing or empty title falls back to the default staff title resource.
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.plain_title)).setText(TextUtils.isEmpty(title)
				? getString(R.string.personnal_title) : title);
		// A missing funcode prints nothing after its label.
		String funcode = getIntent().getStringExtra("funcode");
		// Defaults to false, so without the extra the screen reports single selection.
		boolean multi = getIntent().getBooleanExtra("ismultiselected", false);
		((TextView) findViewById(R.id.plain_text)).setText(getString(R.string.personnal_funcode)
				+ (funcode == null ? "" : funcode) + "\n" + getString(R.string.personnal_multi)
				+ (multi ? getString(R.string.yes) : getString(R.string.no)));
		@SuppressWarnings("unchecked")
		ArrayList<String> userlist = (ArrayList<String>) getIntent().getSerializableExtra("userlist");
		// An absent or empty userlist shows the no-data view instead; for ["u1", "u2"] the list
		// shows two rows, one id each.
		if (userlist != null && userlist.size() > 0) {
			ListView list = (ListView) findViewById(R.id.plain_list);
			list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, userlist));
			list.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.plain_nodata).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.plain_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
