/*
 * Covers the login flow from the launcher screen through the main board and back out. Logins go
 * through ServerTestSupport, and the expected tabs and tile counts come from the seed users in the
 * stub server's store. A refused login must leave the screen in place and show an error. The exit
 * test holds the app's Volley queue so the logout request is sent only after LogoutActivity has
 * handed over to LoginActivity. It then checks that the session id was cleared and that the server
 * no longer accepts it.
 */
package wa.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.android.volley.RequestQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import wa.android.ServerTestSupport;
import wa.android.common.App;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.wamodulecrm.AppCRM;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;
import wa.android.yonyoucrm.data.CustomerDataProvider;
import wa.android.yonyoucrm.view.HeaderGridView;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Reads the label of each bottom tab button in screen order.
	 */
	private static List<String> tabs(MainBoardActivity board) {
		LinearLayout buttons = (LinearLayout) board.findViewById(R.id.btns_container);
		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < buttons.getChildCount(); i++) {
			tabs.add(((TextView) buttons.getChildAt(i).findViewById(R.id.textview)).getText().toString());
		}
		return tabs;
	}

	/**
	 * Counts the items the home grid's adapter holds, which should be one per main_list function.
	 */
	private static int tiles(MainBoardActivity board) {
		return ((HeaderGridView) board.findViewById(R.id.grid)).getAdapter().getCount();
	}

	/**
	 * The seed user's funcs.main_list from the store; the grid must show exactly this many tiles.
	 */
	@SuppressWarnings("unchecked")
	private static List<Object> mainList(String user) {
		Map<String, Object> seed = ServerTestSupport.server().store().get("users", "usercode", user);
		return (List<Object>) ((Map<String, Object>) seed.get("funcs")).get("main_list");
	}

	@Test
	public void theApplicationStartsOnTheLoginScreen() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof AppCRM);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(ServerTestSupport.texts(login.getWindow().getDecorView()).contains("登录"));
	}

	@Test
	public void loginOpensTheMainBoardWithTheUsersFunctions() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		// zhangsan's board has the 我的业绩 tab and lisi's does not, so the tabs depend on who logged
		// in.
		assertEquals("[首页, 拜访, 消息, 我的业绩, 我]", tabs(board).toString());
		assertEquals(mainList("zhangsan").size(), tiles(board));
		board = ServerTestSupport.logIn("lisi", "654321");
		assertEquals("[首页, 拜访, 消息, 我]", tabs(board).toString());
		assertEquals(mainList("lisi").size(), tiles(board));
	}

	@Test
	public void wrongPasswordAndEmptyNameAreRefused() throws Exception {
		final LoginActivity login = ServerTestSupport.loginScreen();
		final TextView error = (TextView) login.findViewById(R.id.login_errorTextView);
		ServerTestSupport.type(login, R.id.login_passwordEditText, "123456");
		ServerTestSupport.click(login, R.id.login_loginBtn);
		// The empty-name check happens before any request, so no wait is needed.
		assertEquals("用户名不能为空", error.getText().toString());
		ServerTestSupport.type(login, R.id.login_usernameEditText, "zhangsan");
		ServerTestSupport.type(login, R.id.login_passwordEditText, "000000");
		ServerTestSupport.click(login, R.id.login_loginBtn);
		// The wrong-password error arrives with the server reply, so the test waits for any text
		// in the error view.
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return error.getText().length() > 0;
			}
		});
		assertEquals("用户名或密码错误", error.getText().toString());
		// A refused login must not start the main board or any other activity.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void exitFromTheMainBoardLogsOutToTheLoginScreen() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		// Waits for outstanding replies so the session id from the login reply is stored before it
		// is read.
		ServerTestSupport.waitForReplies();
		String session = PreferencesUtil.readPreference(board, "SESSION_ID");
		assertTrue(session.contains("sessionid"));
		// The queue is held, as on a slow network, so the logout is built after LogoutActivity has run.
		RequestQueue queue = ((App) RuntimeEnvironment.getApplication()).getRequestQueue();
		queue.stop();
		board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The negative button of the exit dialog is the one that confirms leaving.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		LogoutActivity logout = ServerTestSupport.next(board, LogoutActivity.class);
		assertTrue(board.isFinishing());
		LoginActivity login = ServerTestSupport.next(logout, LoginActivity.class);
		// Restarting the queue lets the held logout request go out; the stored session must then
		// be empty.
		queue.start();
		ServerTestSupport.waitForReplies();
		assertEquals("", PreferencesUtil.readPreference(logout, "SESSION_ID"));

		// The server ended that session: a request that still carries it is refused.
		PreferencesUtil.writePreference(login, "SESSION_ID", session);
		// notrelogin "Y" stops the automatic re-login, so the refused session surfaces as the
		// expiry toast.
		PreferencesUtil.writePreference(login, "notrelogin", "Y");
		new CustomerDataProvider(login, new ServerTestSupport.Recorder()).getCustomerData(new FunInfoVO(), "", "1", "1", "", null, "");
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "session过期，请重新登陆".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
