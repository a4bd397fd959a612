/*
 * Reports on the plain layout which kind of object is to be picked, the action and the main
 * object's id; nothing is picked or returned, and back just finishes.
 */
package wa.android.crm.object.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.R;

/**
 * Picking existing objects (e.g. contacts) to relate to a main object: its title, the action
 * asked for, the kind to pick and the main object's id.
 */
public class RelateSelectObjList extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_plain_screen);
		((TextView) findViewById(R.id.plain_title)).setText(R.string.relate_select_title);
		String id = getIntent().getStringExtra("id");
		String action = getIntent().getStringExtra("action");
		String objectType = getIntent().getStringExtra("objectType");
		((TextView) findViewById(R.id.plain_text)).setText(getString(R.string.relate_select_kind)
				+ kindName(objectType) + "\n" + getString(R.string.relate_select_action)
				+ (action == null ? "" : action) + "\n" + getString(R.string.relate_select_main)
				+ (id == null ? "" : id));
		findViewById(R.id.plain_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** The Chinese name of an object kind code ("" for an unknown one). */
	private String kindName(String objectType) {
		String[] names = getResources().getStringArray(R.array.objlist_kind_names);
		try {
			// The kind code is used as an index into the objlist_kind_names array: "3" gives its
			// fourth entry, while null, "abc" or a code outside the array such as "-1" throws and
			// is caught, giving "".
			return names[Integer.parseInt(objectType)];
		} catch (RuntimeException e) {
			return "";
		}
	}
}
