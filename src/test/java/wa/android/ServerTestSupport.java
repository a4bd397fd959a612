package wa.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.CrmServer;
import wa.android.common.network.login.SavedLoginConfig;

/** Starts stubs/server once per run, points the app at it, and waits for replies on the main looper. */
public class ServerTestSupport {

	private static CrmServer server;

	public static synchronized CrmServer server() {
		if (server == null) {
			server = CrmServer.start(0);
		}
		return server;
	}

	/** Sets the connection as the set-connection screen does. */
	public static void connect(Context context) {
		SavedLoginConfig.getInstance(context).setConnection("127.0.0.1", String.valueOf(server().port()));
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** A handler that keeps the messages it gets. */
	public static class Recorder extends Handler {

		public final List<Message> messages = new ArrayList<Message>();

		public Recorder() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			Message copy = Message.obtain();
			copy.copyFrom(msg);
			messages.add(copy);
		}

		public Message await() throws Exception {
			waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return !messages.isEmpty();
				}
			});
			return messages.remove(0);
		}
	}
}
