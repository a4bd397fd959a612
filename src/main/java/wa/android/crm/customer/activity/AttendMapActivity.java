/*
 * Reads the shared last position from V631BaseActivity once and prints its longitude, latitude and
 * address on a plain screen. On confirm it returns a new GpsInfoVO copied from that position. Back
 * finishes without setting a result, so the caller sees RESULT_CANCELED.
 */
package wa.android.crm.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.util.V631BaseActivity;
import wa.android.yonyoucrm.R;

/**
 * Relocating an object: shows the device's last known position and returns it (RESULT_OK,
 * "location" GpsInfoVO) when confirmed; an empty longitude tells the form that nothing was
 * picked.
 */
public class AttendMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_plain_screen);
		((TextView) findViewById(R.id.plain_title)).setText(R.string.relocated);
		// Read only here; both the text and the returned result use this same object.
		final GpsInfoVO gps = V631BaseActivity.getGpsInfo();
		((TextView) findViewById(R.id.plain_text)).setText(getString(R.string.attend_longitude)
				+ gps.getJlongitude() + "\n" + getString(R.string.attend_latitude) + gps.getWlatitude()
				+ "\n" + getString(R.string.attend_address) + gps.getAddress());
		findViewById(R.id.plain_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button confirm = (Button) findViewById(R.id.plain_confirm);
		// The plain layout's confirm button is relabelled and made visible for this screen.
		confirm.setText(R.string.attend_use_current);
		confirm.setVisibility(View.VISIBLE);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// A fresh GpsInfoVO copies the four fields, so the caller does not receive the
				// shared object itself.
				data.putExtra("location", new GpsInfoVO(gps.getJlongitude(), gps.getWlatitude(),
						gps.getHelevation(), gps.getAddress()));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
