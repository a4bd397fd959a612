/*
 * Posts monitor reports as JSON over HTTP. A message with what 0 and a map object arrives on the
 * main-thread handler. report turns the whole map, including its "url" entry, into UTF-8 JSON
 * bytes, then sends it with a POST on a new thread. The response body is never read.
 */
package wa.android.common.network.monitor.youyunyin;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Sends each request's monitor report (message 0, a map) to the monitor address in its "url".
 */
public class MonitorTask {

	private static MonitorTask instance;

	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what are ignored.
			if (msg.what == 0) {
				report((Map<?, ?>) msg.obj);
			}
		}
	};

	public static synchronized MonitorTask getInstance(Context context) {
		if (instance == null) {
			instance = new MonitorTask();
		}
		return instance;
	}

	private void report(Map<?, ?> data) {
		final String url = (String) data.get("url");
		// The body is built on the handler thread before the worker starts, so the map is read
		// only there.
		final byte[] body = new JSONObject(data).toString().getBytes(java.nio.charset.Charset.forName("UTF-8"));
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream out = connection.getOutputStream();
					out.write(body);
					out.close();
					// Asking for the response code makes the request complete before the
					// connection is closed; the code itself is not used.
					connection.getResponseCode();
					connection.disconnect();
				} catch (Exception e) {
					// A failed report is only logged and is never retried.
					Log.d("MonitorTask", "report failed: " + e);
				}
			}
		}.start();
	}
}
