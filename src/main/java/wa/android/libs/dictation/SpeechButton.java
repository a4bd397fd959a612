/*
 * Reports whether the device has a connected network: it returns false when there is no active
 * network, or when the active one is not connected.
 */
package wa.android.libs.dictation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Speech input: it needs the network.
 */
public class SpeechButton {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
