/*
 * On every resume, it asks the LocationManager for the enabled providers, takes the first cached
 * fix it finds and passes it to setLocation, which subclasses override. No fresh fix is requested,
 * so with no cached position setLocation is not called. getKey builds a preferences name scoped to
 * the user from the saved login.
 */
package wa.android.libs.commonform.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import wa.android.common.network.login.SavedLoginConfig;
import wa.android.libs.util.V631BaseActivity;

/**
 * Base of the screens that submit forms: a client id and the position for the submission (from
 * V631BaseActivity), the device's last known position handed to setLocation when the screen
 * shows, and per-user names for the preferences a form keeps (refer history).
 */
public class CommitBaseActivity extends V631BaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return;
		}
		// Without location permission, getLastKnownLocation throws SecurityException; the catch
		// wraps the whole loop, so one refused provider ends the search.
		try {
			// getProviders(true) lists only enabled providers, and the loop stops at the first
			// cached fix, so provider order decides which fix is used.
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					setLocation(location);
					break;
				}
			}
		} catch (SecurityException e) {
			// no location permission: no position
		}
	}

	/** A position of the device is known (the submission's position already holds it). */
	protected void setLocation(Location location) {
	}

	/** The preferences name for this user, e.g. "histrymaterial_zhangsan". */
	public String getKey(String name) {
		String user = SavedLoginConfig.getInstance(this).getUserName();
		// With no saved user name, the result ends in an underscore: name "material" gives
		// "material_", shared by every logged-out use.
		return name + "_" + (user == null ? "" : user);
	}
}
