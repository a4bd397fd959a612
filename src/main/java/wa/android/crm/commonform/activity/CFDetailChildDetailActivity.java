/*
 * Builds its whole screen in code from two intent extras, a list of detail lines and a title,
 * without a layout resource. A vertical root holds a tappable title bar above a scroll view. Each
 * line becomes one name/value row in a single group, filled by the shared row renderer.
 */
package wa.android.crm.commonform.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.commonform.data.ChildRowVO;
import wa.android.crm.commonform.view.NameValueView;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.viewcf.utils.ViewCFUtil;

/**
 * The details of one body line of a form detail: its name/value lines ("childlist"), under the
 * title "titleStr".
 */
public class CFDetailChildDetailActivity extends BaseActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unchecked cast: the caller must put a serializable List of ChildRowVO under this key. A
		// missing extra gives null and an empty group.
		List<ChildRowVO> children = (List<ChildRowVO>) getIntent().getSerializableExtra("childlist");
		String titleStr = getIntent().getStringExtra("titleStr");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.parseColor("#F2F2F2"));
		TextView title = new TextView(this);
		// A missing title falls back to a fixed default text.
		title.setText(titleStr == null ? "明细" : titleStr);
		title.setTextSize(18);
		title.setTextColor(Color.WHITE);
		title.setBackgroundColor(Color.parseColor("#4A90D9"));
		// Twelve density-independent pixels in device pixels, truncated: at density 2.0 this gives
		// 24.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		title.setPadding(pad, pad, pad, pad);
		// Tapping the title bar closes the screen.
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(title);
		ScrollView scroll = new ScrollView(this);
		WAGroupView group = new WAGroupView(this);
		// Null when the extra was absent; the scroll view then shows an empty group.
		if (children != null) {
			for (ChildRowVO child : children) {
				NameValueView row = new NameValueView(this);
				ViewCFUtil.showRow(this, row, child.getItem(), null, false);
				group.addRow(row);
			}
		}
		scroll.addView(group);
		root.addView(scroll);
		setContentView(root);
	}
}
