/*
 * Lists the reports handed in through the intent and opens one on tap. Both steps go through
 * ReportFormAssembleDialog's static helpers, so this screen and the dialog name and open reports
 * the same way.
 */
package wa.android.yonyoucrm.activity;

import java.util.ArrayList;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.view.ReportFormAssembleDialog;

/**
 * The reports of a report group (extras reportlist, title) as a list; a tap opens the report.
 */
public class ReportFormAssembleActivity extends BaseActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_assemble);
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.titlepanel_title)).setText(title == null ? getString(R.string.report_forms) : title);
		findViewById(R.id.titlepanel_leftBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The reportlist extra holds the serialized ArrayList of FuncVO.
		final ArrayList<FuncVO> reports = (ArrayList<FuncVO>) getIntent().getSerializableExtra("reportlist");
		ListView list = (ListView) findViewById(R.id.report_assemble_list);
		// Tap positions index reports directly, so the names must hold one entry per report, in
		// the same order.
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.function_child_item, R.id.function_child_name,
				ReportFormAssembleDialog.names(reports)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ReportFormAssembleDialog.openReport(ReportFormAssembleActivity.this, reports.get(position));
			}
		});
	}
}
