package wa.android.yonyoucrm.visitschedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.R;

/**
 * The new-schedule form of a schedule sub-type. It shows its title ("titleStr") and what its
 * extras carry: the object type and id, whether it edits or deletes, the assist form's name and
 * the current date.
 */
public class VisitScheduleNewFormActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_schedule_new_form);
		Intent intent = getIntent();
		String title = intent.getStringExtra("titleStr");
		((TextView) findViewById(R.id.tilte_text)).setText(title != null ? title : getString(R.string.visitschedule_new_title));
		findViewById(R.id.title_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		StringBuilder sb = new StringBuilder();
		line(sb, R.string.visitschedule_objecttype, intent.getStringExtra("objectType"));
		line(sb, R.string.visitschedule_objectid, intent.getStringExtra("objectid"));
		line(sb, R.string.visitschedule_isedit, yesNo(intent.getBooleanExtra("isedit", false)));
		line(sb, R.string.visitschedule_isdelete, yesNo(intent.getBooleanExtra("isdelete", false)));
		line(sb, R.string.visitschedule_assistname, intent.getStringExtra("assistName"));
		line(sb, R.string.visitschedule_currentdate, intent.getStringExtra("currentdate"));
		((TextView) findViewById(R.id.visitschedule_extras)).setText(sb.toString());
	}

	private void line(StringBuilder sb, int label, String value) {
		if (value == null) {
			return;
		}
		if (sb.length() > 0) {
			sb.append('\n');
		}
		sb.append(getString(label)).append(": ").append(value);
	}

	private String yesNo(boolean b) {
		return getString(b ? R.string.visitschedule_yes : R.string.visitschedule_no);
	}
}
