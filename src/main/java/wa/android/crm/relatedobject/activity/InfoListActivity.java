package wa.android.crm.relatedobject.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.R;

/**
 * The plain screen of the related-object pages that only show what they were opened with: a title
 * bar with a back button, and one "label: value" line per text.
 */
public abstract class InfoListActivity extends BaseActivity {

	protected TextView titleView;

	protected LinearLayout infoPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_related_info);
		titleView = (TextView) findViewById(R.id.objdetail_title);
		infoPanel = (LinearLayout) findViewById(R.id.info_panel);
		findViewById(R.id.title_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void setTitleText(String title) {
		titleView.setText(title == null ? "" : title);
	}

	/** Adds a line "label: value"; a null value shows as empty. */
	protected TextView addLine(String label, String value) {
		TextView line = (TextView) getLayoutInflater().inflate(R.layout.item_related_info, infoPanel, false);
		line.setText(label + "：" + (value == null ? "" : value));
		infoPanel.addView(line);
		return line;
	}
}
