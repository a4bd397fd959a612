/*
 * A base activity that refreshes one shared, static GPS record from the last known locations on
 * every resume. It also gives each instance a client id taken from its creation time in
 * milliseconds.
 */
package wa.android.libs.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.GpsInfoVO;

/**
 * Screens that send object actions: a client id for their submissions, and the device's last
 * known position.
 */
public class V631BaseActivity extends BaseActivity {

	/**
	 * Static, so every screen reads and writes the same record, and the latest resume wins.
	 */
	private static GpsInfoVO gpsInfo = new GpsInfoVO();

	/**
	 * Set once per instance at creation; two instances created in the same millisecond get the
	 * same id.
	 */
	protected String clientId = String.valueOf(System.currentTimeMillis());

	@Override
	protected void onResume() {
		super.onResume();
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			// Only enabled providers are tried, in the order returned, and the first one with a
			// last known fix is used.
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					gpsInfo.setJlongitude(String.valueOf(location.getLongitude()));
					gpsInfo.setWlatitude(String.valueOf(location.getLatitude()));
					gpsInfo.setHelevation(String.valueOf(location.getAltitude()));
					break;
				}
			}
		} catch (SecurityException e) {
			// No location permission: the last position stays.
		}
	}

	/** A blank gap after the last group of a panel. */
	public void addBlankView(ViewGroup group) {
		View blank = new View(this);
		// The gap is 20 dp in pixels, for example 40 px at density 2.
		blank.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (20 * getResources().getDisplayMetrics().density)));
		group.addView(blank);
	}

	public String getClientId() {
		return clientId;
	}

	public static GpsInfoVO getGpsInfo() {
		return gpsInfo;
	}
}
