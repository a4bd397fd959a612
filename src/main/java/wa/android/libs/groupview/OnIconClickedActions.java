/*
 * Both actions build an intent from a URI scheme and start it through one helper, which catches
 * the case where no app handles it.
 */
package wa.android.libs.groupview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * What a tap on a mail address or a phone number of a detail row does: open the mail or dial app.
 */
public class OnIconClickedActions {

	public static void onMailIconClicked(Context context, String mail) {
		start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mail)));
	}

	public static void onMobileIconClicked(Context context, String phone) {
		start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	private static void start(Context context, Intent intent) {
		// When no app handles mailto or tel, the tap only shows a short toast and nothing crashes.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以打开的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
