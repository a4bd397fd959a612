/*
 * Checks each permission and collects the ones not granted. When the caller asks and the context
 * allows it, it requests exactly those in one call.
 */
package wa.android.libs.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks; a missing permission is asked for when the caller wants it and is an
 * activity.
 */
public class PermissionUtils {

	public static boolean checkPermission(Context context, String permission, boolean request) {
		// Single-permission form of the list check.
		return checkPermission(context, Collections.singletonList(permission), request);
	}

	/** True when every permission is granted. */
	public static boolean checkPermission(Context context, List<String> permissions, boolean request) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		// The request runs later on its own. This method still returns false now, and the answer
		// reaches the activity's permission callback with request code 0. A context that is not an
		// activity is only checked.
		if (!missing.isEmpty() && request && context instanceof Activity) {
			ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[missing.size()]), 0);
		}
		// An empty list of permissions gives true.
		return missing.isEmpty();
	}
}
