/*
 * Test support for Robolectric tests that talk to a local CrmServer through the app's real
 * networking. server() starts one server lazily and reuses it for the whole run. loginScreen and
 * logIn drive the real login screens to point the app at that server. waitUntil, waitForReplies
 * and Recorder.await run the main looper so that Volley replies and handler messages get delivered
 * while the test thread waits. loginScreen also cancels requests left over from the previous test.
 */
package wa.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.CrmServer;
import wa.android.common.App;
import wa.android.common.activity.LoginActivity;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;

/** Starts stubs/server once per run, points the app at it, and waits for replies on the main looper. */
public class ServerTestSupport {

	/**
	 * Shared by every test in the JVM, and never stopped here.
	 */
	private static CrmServer server;

	/**
	 * synchronized, so concurrent first calls cannot start two servers.
	 */
	public static synchronized CrmServer server() {
		if (server == null) {
			server = CrmServer.start(0);
		}
		return server;
	}

	/** Sets the connection as the set-connection screen does. */
	public static void connect(Context context) {
		// Uses the port the running server reports, never a fixed one.
		SavedLoginConfig.getInstance(context).setConnection("127.0.0.1", String.valueOf(server().port()));
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			// The deadline is only checked after the condition is false, so a condition that
			// already holds returns at once. After 10000 ms the test fails with "timed out".
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling runs the callbacks posted so far, such as network replies. The short sleep
			// gives background threads time to post more.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** The activity that the given one started last, created and resumed as Android would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		// Compares the intent's component class name, so an intent without an explicit component
		// throws here.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the new activity through create, start and resume.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps a view, then lets the main looper run. */
	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the visible text views under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// A view that is not visible drops its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		// Empty texts are skipped. Any TextView subclass, such as a Button or an EditText, counts
		// too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	private static RequestQueue lastQueue;

	/** The launcher, with the connection set to stubs/server as a user types it. */
	public static LoginActivity loginScreen() {
		dropEarlierTestsRequests();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_CONTACTS);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_setconnectionBtn);
		// The first click may close the panel instead of opening it, so the button is clicked
		// again when the panel is not visible.
		if (login.findViewById(R.id.connection_panel).getVisibility() != View.VISIBLE) {
			click(login, R.id.login_setconnectionBtn);
		}
		type(login, R.id.setconnection_ipEditText, "127.0.0.1");
		type(login, R.id.setconnection_portEditText, String.valueOf(server().port()));
		click(login, R.id.setconnection_saveButton);
		return login;
	}

	/** Logs in from the launcher and returns the main board it opens. */
	public static MainBoardActivity logIn(String user, String password) throws Exception {
		final LoginActivity login = loginScreen();
		type(login, R.id.login_usernameEditText, user);
		type(login, R.id.login_passwordEditText, password);
		click(login, R.id.login_loginBtn);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// logIn waits until the login screen finishes itself. next then requires that it
				// started MainBoardActivity.
				return login.isFinishing();
			}
		});
		return next(login, MainBoardActivity.class);
	}

	/** Replies to an earlier test's screens are dropped, so that they do not reach them during this test. */
	private static void dropEarlierTestsRequests() {
		if (lastQueue != null) {
			// The filter accepts every request, so everything still in the previous test's queue
			// is cancelled.
			lastQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
		}
		// Remembered so that the next loginScreen call can cancel this test's requests.
		lastQueue = ((App) RuntimeEnvironment.getApplication()).getRequestQueue();
	}

	/** Runs the main looper until every request sent so far has had its reply handed over (10 s at most). */
	public static void waitForReplies() throws Exception {
		// Reads Volley's private mCurrentRequests set by reflection, so it depends on that field
		// name.
		Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
		field.setAccessible(true);
		final Set<?> current = (Set<?>) field.get(((App) RuntimeEnvironment.getApplication()).getRequestQueue());
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Volley guards this set with its own lock, so the read synchronizes on the set
				// too.
				synchronized (current) {
					return current.isEmpty();
				}
			}
		});
		// One more idle delivers anything posted while the last request was finishing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A handler that keeps the messages it gets. */
	public static class Recorder extends Handler {

		public final List<Message> messages = new ArrayList<Message>();

		public Recorder() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// Copies the message because the looper recycles the original after handleMessage
			// returns.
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
			// Messages come out oldest first, and later ones stay for the next await.
			return messages.remove(0);
		}
	}
}
