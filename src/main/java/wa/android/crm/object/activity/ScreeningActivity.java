/*
 * Hosts a PersonnalScreeningView on the plain layout and turns its two callbacks into activity
 * results. The view receives the listener, condition display, the function code and then the
 * scheme list from the intent. Whichever callback fires sets the result and finishes, while back
 * finishes with the default cancelled result and no data.
 */
package wa.android.crm.object.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.commonform.data.SchemeList;
import wa.android.crm.object.view.PersonnalScreeningView;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;

/**
 * The sort and filter screen of a list (extras titlestr, funcode, schemelist): applying a sort
 * or filter returns 110 with "screeningtype" ("sort"/"filter") and "paramitemlist"; resetting the
 * filters returns 111 with "isresetfilter".
 */
public class ScreeningActivity extends BaseActivity implements PersonnalScreeningView.onPersonnalScreeningListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_plain_screen);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.plain_title)).setText(intent.getStringExtra("titlestr"));
		findViewById(R.id.plain_text).setVisibility(View.GONE);
		PersonnalScreeningView screening = new PersonnalScreeningView(this);
		screening.setOnScreeningListener(this);
		screening.setConditionDisplay(true);
		screening.setFunCode(intent.getStringExtra("funcode"));
		// The schemelist extra is passed on as it is, which is null when the caller sent none.
		screening.initData((SchemeList) intent.getSerializableExtra("schemelist"));
		((FrameLayout) findViewById(R.id.plain_content)).addView(screening, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		findViewById(R.id.plain_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResetFilterListener() {
		Intent data = new Intent();
		data.putExtra("isresetfilter", true);
		// Only isresetfilter is sent, always true, and the code 111 sets this result apart from
		// the 110 of an applied sort or filter.
		setResult(111, data);
		finish();
	}

	@Override
	public void onSortAndFilterListener(String conditionState, List<ParamItem> paramItemList) {
		Intent data = new Intent();
		data.putExtra("screeningtype", conditionState);
		// The cast requires the view's list to be Serializable, such as an ArrayList; any other
		// List throws ClassCastException here.
		data.putExtra("paramitemlist", (Serializable) paramItemList);
		setResult(110, data);
		finish();
	}
}
