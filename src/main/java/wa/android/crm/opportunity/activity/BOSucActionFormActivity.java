package wa.android.crm.opportunity.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.R;

/**
 * The success-close form of an opportunity (opened from the filtered opportunity list when the
 * server enables it): its title and the opportunity it is about.
 */
public class BOSucActionFormActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_plain_screen);
		((TextView) findViewById(R.id.sales_title_text)).setText(getIntent().getStringExtra("titleStr"));
		findViewById(R.id.sales_title_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.sales_plain_text)).setText(getIntent().getStringExtra("objectid"));
	}
}
