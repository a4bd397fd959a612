/*
 * Exercises the app's network layer against the stub server after a real login done in @Before.
 * Requests go out through CustomerDataProvider or directly through App's network instance. Results
 * land in a Recorder handler or a RequestListener. The tests cover session handling (kept, expired
 * with re-login, expired without), failure codes, and the optional monitor report sent when a
 * "curl" preference is set.
 */
package wa.android.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Message;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wa.android.ServerTestSupport;
import wa.android.ServerTestSupport.Recorder;
import wa.android.common.App;
import wa.android.common.activity.BaseActivity;
import wa.android.common.activity.LoginActivity;
import wa.android.common.network.login.LoginManager;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.data.CustomerDataProvider;
import wa.android.yonyoucrm.vo.CustomerVO;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	/**
	 * A bare BaseActivity that hosts the providers; ServerTestSupport.connect points the app at
	 * the stub server.
	 */
	private BaseActivity activity;

	/**
	 * Collects the messages the provider sends; await() returns the next one.
	 */
	private Recorder handler = new Recorder();

	/**
	 * The listener runs on another call path, so its result is kept in a one-element array and
	 * polled until set.
	 */
	@Before
	public void logIn() throws Exception {
		activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		ServerTestSupport.connect(activity);
		final Boolean[] result = new Boolean[1];
		LoginManager.getInstance(activity).login("zhangsan", "123456", new LoginManager.LoginListener() {
			@Override
			public void onLogin(boolean succeeded, String message) {
				result[0] = succeeded;
			}
		});
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return result[0] != null;
			}
		});
		assertTrue(result[0]);
	}

	@SuppressWarnings("unchecked")
	private List<CustomerVO> customers(String condition, String count) throws Exception {
		new CustomerDataProvider(activity, handler).getCustomerData(new FunInfoVO(), condition, "1", count, "newSchedule", null, "");
		Message msg = handler.await();
		assertEquals(1, msg.what);
		return (List<CustomerVO>) msg.obj;
	}

	@Test
	public void providerGetsTheServersAnswerToItsRequest() throws Exception {
		List<CustomerVO> found = customers("上海", "25");
		assertEquals(ServerTestSupport.server().store().find("customers", "上海", null).size(), found.size());
		assertEquals("永辉超市", found.get(0).getCustomername());
		// The count argument caps the page size: asking for 3 returns exactly 3.
		assertEquals(3, customers("", "3").size());
	}

	@Test
	public void sessionOfTheReplyIsSentBack() throws Exception {
		String session = PreferencesUtil.readPreference(activity, "SESSION_ID");
		assertTrue(session.contains("sessionid"));
		customers("", "1");
		// A normal reply must leave the stored session unchanged.
		assertEquals(session, PreferencesUtil.readPreference(activity, "SESSION_ID"));
	}

	@Test
	public void expiredSessionLogsInAgainAndResends() throws Exception {
		String session = PreferencesUtil.readPreference(activity, "SESSION_ID");
		// Every session the server knows ends here; the provider must log in again and resend,
		// ending with a new session id.
		ServerTestSupport.server().expireSessions();
		assertEquals(3, customers("", "3").size());
		assertNotEquals(session, PreferencesUtil.readPreference(activity, "SESSION_ID"));
	}

	@Test
	public void expiredSessionWithoutReloginGoesToLogin() throws Exception {
		PreferencesUtil.writePreference(activity, "notrelogin", "Y");
		ServerTestSupport.server().expireSessions();
		new CustomerDataProvider(activity, handler).getCustomerData(new FunInfoVO(), "", "1", "1", "", null, "");
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("session过期，请重新登陆", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// With re-login off, the expiry goes to the login screen with a toast and the provider's
		// handler receives nothing.
		assertTrue(handler.messages.isEmpty());
	}

	/**
	 * Sends one getReferCustomerList action to the URL and returns the code given to
	 * onRequestFailed. Zero means no failure yet, so the wait needs a nonzero code.
	 */
	private int failureOf(String url) throws Exception {
		final int[] code = new int[1];
		WARequestVO vo = new WARequestVO(new RequestListener() {
			@Override
			public void onRequested(WARequestVO vo) {
			}

			@Override
			public void onRequestFailed(int c) {
				code[0] = c;
			}
		});
		vo.addWAActionVO("WA00054", WAReqActionVO.createCommonActionVO("getReferCustomerList"));
		((App) RuntimeEnvironment.getApplication()).getNetworkInstance().request(url, vo);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return code[0] != 0;
			}
		});
		return code[0];
	}

	@Test
	public void failuresReachTheListenerWithTheirCodes() throws Exception {
		// An unknown servlet path on the running server gives 8888; port 1 on loopback, where
		// nothing listens, gives 9999.
		assertEquals(8888, failureOf(ServerTestSupport.server().url() + "/servlet/none"));
		assertEquals(9999, failureOf("http://127.0.0.1:1/servlet/waservlet"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void monitorReportGoesToTheMonitorAddress() throws Exception {
		// The server's live report list is cleared so only this test's reports count.
		final List<Object> reports = ServerTestSupport.server().monitorReports();
		reports.clear();
		customers("", "1");
		// Without a "curl" preference no monitor report is sent.
		assertTrue(reports.isEmpty());
		PreferencesUtil.writePreference(activity, "curl", ServerTestSupport.server().url() + "/monitor");
		customers("", "1");
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !reports.isEmpty();
			}
		});
		// A report carries the user, the raw request and a non-empty response.
		Map<String, Object> report = (Map<String, Object>) reports.get(0);
		assertEquals("zhangsan", report.get("usercode"));
		assertTrue(((String) report.get("request")).contains("getReferCustomerList"));
		assertFalse(((String) report.get("response")).isEmpty());
	}
}
