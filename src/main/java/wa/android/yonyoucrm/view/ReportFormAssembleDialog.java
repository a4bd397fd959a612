/*
 * The dialog lists the report names in the same order as the reports list, so a tapped position
 * picks its FuncVO. openReport then starts ReportFormActivity with that report as a FunInfoVO in
 * the funInfo extra.
 */
package wa.android.yonyoucrm.view;

import java.util.ArrayList;
import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.ReportFormActivity;

/**
 * The reports of a report group (up to eight) in a dialog; a tap opens the report.
 */
public class ReportFormAssembleDialog extends Dialog {

	public ReportFormAssembleDialog(final Context context, final ArrayList<FuncVO> reports) {
		super(context);
		setTitle(R.string.report_forms);
		ListView list = new ListView(context);
		// Each name goes into the function_child_name text of a function_child_item row.
		list.setAdapter(new ArrayAdapter<String>(context, R.layout.function_child_item, R.id.function_child_name,
				names(reports)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Closed first so it is not left over the screen when the user comes back from the
				// report.
				dismiss();
				openReport(context, reports.get(position));
			}
		});
		setContentView(list);
	}

	/** The names of the reports. */
	public static List<String> names(List<FuncVO> reports) {
		List<String> names = new ArrayList<String>();
		// A null list gives an empty list, so the dialog shows no rows.
		if (reports != null) {
			for (FuncVO report : reports) {
				names.add(report.getName());
			}
		}
		return names;
	}

	/** Opens the report page of a report function. */
	public static void openReport(Context context, FuncVO report) {
		Intent intent = new Intent(context, ReportFormActivity.class);
		intent.putExtra("funInfo", FunInfoVO.getFunInfoVO(report, context));
		context.startActivity(intent);
	}
}
