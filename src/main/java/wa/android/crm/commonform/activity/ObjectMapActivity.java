/*
 * Fills an info-list screen with the recorded position of an object and, when given, the action it
 * belongs to. Each value becomes one labelled line through the parent's addLine, in a fixed order:
 * address, longitude, latitude, then action name, owner and time.
 */
package wa.android.crm.commonform.activity;

import android.os.Bundle;

import wa.android.crm.commonform.data.Location;
import wa.android.crm.relatedobject.activity.InfoListActivity;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.yonyoucrm.R;

/**
 * The recorded position of an object (extras location, and actionName, acitonOwner,
 * actionCreattime for an action): its address and coordinates.
 */
public class ObjectMapActivity extends InfoListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.e_location));
		Location location = (Location) getIntent().getSerializableExtra("location");
		// Without a location extra, or with a location that has no position, the three position
		// lines are skipped.
		GpsInfoVO gps = location == null ? null : location.getGpslocation();
		if (gps != null) {
			addLine(getString(R.string.e_address), gps.getAddress());
			addLine(getString(R.string.e_longitude), gps.getJlongitude());
			addLine(getString(R.string.e_latitude), gps.getWlatitude());
		}
		String actionName = getIntent().getStringExtra("actionName");
		// The action name alone decides whether the three action lines appear. Owner and time are
		// then read under their own keys even when absent, so those lines may show null.
		if (actionName != null) {
			addLine(getString(R.string.e_action_name), actionName);
			addLine(getString(R.string.e_action_owner), getIntent().getStringExtra("acitonOwner"));
			addLine(getString(R.string.e_action_time), getIntent().getStringExtra("actionCreattime"));
		}
	}
}
