/*
 * Works on deep copies of the form's body and head lines. It builds, in code, a title, a scrolling
 * group with one field view per element of the chosen body line, and a confirm button. Confirming
 * returns the copies with RESULT_OK. Back returns the extras exactly as received with
 * RESULT_CANCELED, so the caller gets lists in both cases and tells them apart only by the result
 * code.
 */
package wa.android.libs.commonform.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.CommonFormGroupView;
import wa.android.libs.commonform.ElementViewFactory;
import wa.android.libs.commonform.data.BodyLineVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.view.AbsCommonFormView;

/**
 * Edits one body line of a form in its own screen ("cf_num" of the lines "cf_body"); "确定"
 * returns the lines ("cf_body", "cf_head") with the line's new values, back returns them unchanged.
 */
public class CommonFormChildActivity extends BaseActivity {

	private ArrayList<BodyLineVO> bodyLines;
	private ArrayList<BodyLineVO> headLines;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The fields edit a copy of the lines, so the form's own lines change only on "确定".
		bodyLines = (ArrayList<BodyLineVO>) copyOf(intent.getSerializableExtra("cf_body"));
		headLines = (ArrayList<BodyLineVO>) copyOf(intent.getSerializableExtra("cf_head"));
		// A missing "cf_num" means index 0, so the first line is edited; the title counts from
		// one, so index 2 shows 3.
		int num = intent.getIntExtra("cf_num", 0);
		// A missing extra leaves an empty list, so the screen still opens and confirming returns
		// empty lists.
		if (bodyLines == null) {
			bodyLines = new ArrayList<BodyLineVO>();
		}
		if (headLines == null) {
			headLines = new ArrayList<BodyLineVO>();
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.parseColor("#F2F2F2"));
		TextView title = new TextView(this);
		title.setText("明细" + (num + 1));
		title.setTextSize(18);
		title.setTextColor(Color.WHITE);
		title.setBackgroundColor(Color.parseColor("#4A90D9"));
		// 12 dp converted to pixels; at density 2.0 the padding is 24 px.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		title.setPadding(pad, pad, pad, pad);
		root.addView(title);
		ScrollView scroll = new ScrollView(this);
		CommonFormGroupView group = new CommonFormGroupView(this, false);
		// An index outside the lines shows an empty group instead of failing, and confirming then
		// returns the copies with no line changed.
		if (num >= 0 && num < bodyLines.size()) {
			BodyLineVO line = bodyLines.get(num);
			group.setLine(line);
			ElementViewFactory factory = new ElementViewFactory(this);
			for (ElementDataVO element : line.getListElements()) {
				AbsCommonFormView view = factory.createView(element);
				group.addField(view);
			}
		}
		scroll.addView(group);
		// Height 0 with weight 1 gives the scroll area all the space between the title and the
		// button, which keeps the button at the bottom.
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Focus is cleared first, so any field that reacts to losing focus does so before
				// the lists go into the result.
				if (getCurrentFocus() != null) {
					getCurrentFocus().clearFocus();
				}
				Intent data = new Intent();
				data.putExtra("cf_body", bodyLines);
				data.putExtra("cf_head", headLines);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		root.addView(ok);
		setContentView(root);
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		// These are the received extras, not the copies, so nothing edited on this screen comes
		// back.
		data.putExtra("cf_body", (ArrayList<?>) getIntent().getSerializableExtra("cf_body"));
		data.putExtra("cf_head", (ArrayList<?>) getIntent().getSerializableExtra("cf_head"));
		setResult(RESULT_CANCELED, data);
		finish();
	}

	/**
	 * Round-trips the value through a Parcel with Java serialization, which gives a deep copy of
	 * the whole object graph; the Parcel is recycled even if serialization throws.
	 */
	private static Serializable copyOf(Serializable value) {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.writeSerializable(value);
			parcel.setDataPosition(0);
			return parcel.readSerializable();
		} finally {
			parcel.recycle();
		}
	}
}
