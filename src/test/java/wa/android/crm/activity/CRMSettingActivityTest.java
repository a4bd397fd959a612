/*
 * Drives the settings screen end to end under Robolectric against the test server. Each test logs
 * in, taps the settings tile on the home board and then works the screen's option rows. The shared
 * path runs from openSettings, to option, which finds a row by its label prefix, to opened, which
 * reports the screen a tap started. The tests check the listed options, the score page for each
 * user, that a changed org reaches the next server request, and that a changed password is the one
 * the next login needs, which the last test then puts back in the server store.
 */
package wa.android.crm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wa.android.ServerTestSupport;
import wa.android.common.activity.LoginActivity;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.libs.commonform.util.Constants;
import wa.android.libs.poll.PollService;
import wa.android.libs.webview.WAWebViewActivity;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;
import wa.android.yonyoucrm.view.HeaderGridView;

@RunWith(RobolectricTestRunner.class)
public class CRMSettingActivityTest {

	/** Logs in and taps the home tile M03, as a user opens the settings. */
	private static CRMSettingActivity openSettings(String user, String password) throws Exception {
		// Logs in through the test server helper with the given account, giving the home board.
		MainBoardActivity board = ServerTestSupport.logIn(user, password);
		HeaderGridView grid = (HeaderGridView) board.findViewById(R.id.grid);
		List<FuncVO> tiles = FuncVO.getFuncList("main_list", board);
		for (int i = 0; i < tiles.size(); i++) {
			// Tile index i is used as both the grid child and the position, so this relies on the
			// list from FuncVO.getFuncList having the grid's order; the loop has no break, so
			// every tile with the settings code gets clicked.
			if (Constants.CODE_SETTINGS.equals(tiles.get(i).getCode())) {
				grid.performItemClick(grid.getChildAt(i), i, i);
			}
		}
		// Obtains the settings activity that the click started, through ServerTestSupport.next.
		return ServerTestSupport.next(board, CRMSettingActivity.class);
	}

	/**
	 * Returns the first panel row whose first text starts with the label; prefix matching lets
	 * "切换组织" find the row that also shows the current org in brackets.
	 */
	private static View option(CRMSettingActivity settings, String text) {
		LinearLayout panel = (LinearLayout) settings.findViewById(R.id.setting_panel);
		for (int i = 0; i < panel.getChildCount(); i++) {
			if (ServerTestSupport.texts(panel.getChildAt(i)).get(0).startsWith(text)) {
				return panel.getChildAt(i);
			}
		}
		// Fails the test with the label when no row matches, instead of returning null.
		throw new AssertionError("no option " + text);
	}

	/**
	 * Returns null when the click started no activity, as with an option that only shows a toast;
	 * getNextStartedActivity takes the intent off Robolectric's queue, so each call sees just the
	 * start from its own click.
	 */
	private static String opened(CRMSettingActivity settings, String text) {
		option(settings, text).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void everyOptionAppearsAndOpensItsScreen() throws Exception {
		CRMSettingActivity settings = openSettings("zhangsan", "123456");
		List<String> texts = new ArrayList<String>();
		LinearLayout panel = (LinearLayout) settings.findViewById(R.id.setting_panel);
		for (int i = 0; i < panel.getChildCount(); i++) {
			texts.add(ServerTestSupport.texts(panel.getChildAt(i)).get(0));
		}
		// The labels must appear in exactly this order, and the org row carries the name of the
		// current org.
		assertEquals("[设置连接, 切换组织（北京分公司）, 修改密码, 我的积分, 消息推送]", texts.toString());
		assertEquals(LoginActivity.class.getName(), opened(settings, "设置连接"));
		assertEquals(ChangeOrgActivity.class.getName(), opened(settings, "切换组织"));
		assertEquals(ChangePwdActivity.class.getName(), opened(settings, "修改密码"));
		((CheckBox) option(settings, "消息推送").findViewById(R.id.setting_option_yn_checkbox)).setChecked(true);
		// Checking the push option's checkbox must start PollService and store "true" under the
		// preference key read back below.
		assertEquals(PollService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertEquals("true", PreferencesUtil.readPreference(settings, "NSMYYCRM170829ICAMPollConfig"));
	}

	@Test
	public void myScoreOpensItsPageOnlyForTheGrantedUser() throws Exception {
		// This account has the score page granted: the tap opens a web view page with this title
		// and URL.
		CRMSettingActivity settings = openSettings("lisi", "654321");
		option(settings, "我的积分").performClick();
		WAWebViewActivity page = ServerTestSupport.next(settings, WAWebViewActivity.class);
		assertEquals("我的积分", ((TextView) page.findViewById(R.id.titlepanel_title)).getText().toString());
		assertEquals("https://crm.example.com/score/index.html", shadowOf((WebView) page.findViewById(R.id.wawebview)).getLastLoadedUrl());

		// The other account has no grant, so the tap starts nothing, opened returns null and a
		// toast says the function is not configured.
		settings = openSettings("zhangsan", "123456");
		assertEquals(null, opened(settings, "我的积分"));
		assertEquals("未配置该功能", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void changedOrgIsSentWithTheNextRequest() throws Exception {
		CRMSettingActivity settings = openSettings("zhangsan", "123456");
		option(settings, "切换组织").performClick();
		ChangeOrgActivity change = ServerTestSupport.next(settings, ChangeOrgActivity.class);
		ListView orgs = (ListView) change.findViewById(R.id.org_list);
		// The org list opens with the current org checked, the same org the settings row showed.
		assertEquals("北京分公司", orgs.getAdapter().getItem(orgs.getCheckedItemPosition()));
		// Picking position 1 with no view chooses the second org; the screen must close at once
		// and the stored org id becomes ORG002.
		orgs.performItemClick(null, 1, 1);
		assertTrue(change.isFinishing());
		assertEquals("ORG002", Constants.getOrgId(change));
		// The list is cleared first so that reports.get(0) is the request made below, not one left
		// over from login or the org screen.
		final List<Object> reports = ServerTestSupport.server().monitorReports();
		reports.clear();
		// Points the curl preference at the server's monitor endpoint, so the customer request
		// below is reported where the test can read it.
		PreferencesUtil.writePreference(change, "curl", ServerTestSupport.server().url() + "/monitor");
		// Fires one customer data request directly, with a Recorder as its listener, as the next
		// request after the org change.
		new wa.android.yonyoucrm.data.CustomerDataProvider(settings, new ServerTestSupport.Recorder())
				.getCustomerData(Constants.getCustomerInfo(settings), "", "1", "1", "", null, "");
		// The answer does not arrive at once, so this polls until the first report is in.
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !reports.isEmpty();
			}
		});
		// Resets the monitor address as soon as the report is in, before the assertion can fail.
		PreferencesUtil.writePreference(change, "curl", "");
		// The reported request body must carry the new org id as a JSON field.
		assertTrue(((String) ((Map<String, Object>) reports.get(0)).get("request")).contains("\"orgid\":\"ORG002\""));
		// Runs whatever is still queued on the main looper before the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void changedPasswordIsTheOneTheNextLoginNeeds() throws Exception {
		// The change is made on the second account, whose old password the finally block restores.
		CRMSettingActivity settings = openSettings("lisi", "654321");
		option(settings, "修改密码").performClick();
		final ChangePwdActivity change = ServerTestSupport.next(settings, ChangePwdActivity.class);
		// The two new entries differ, so a local check must reject the form with a toast before
		// any server call.
		ServerTestSupport.type(change, R.id.pwdOG, "654321");
		ServerTestSupport.type(change, R.id.pwdNew, "abc123");
		ServerTestSupport.type(change, R.id.pwdAg, "abc124");
		ServerTestSupport.click(change, R.id.title_rightBtn);
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		// Only the old password and the repeat are retyped, and the new field keeps abc123, so
		// both new entries now agree and only the server can reject the wrong old password.
		ServerTestSupport.type(change, R.id.pwdOG, "111111");
		ServerTestSupport.type(change, R.id.pwdAg, "abc123");
		ServerTestSupport.click(change, R.id.title_rightBtn);
		// That rejection comes back from the server later, so the test waits for its toast instead
		// of reading it at once.
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "原密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// With the right old password the change goes through, and the screen finishes with a
		// success toast.
		ServerTestSupport.type(change, R.id.pwdOG, "654321");
		ServerTestSupport.click(change, R.id.title_rightBtn);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return change.isFinishing();
			}
		});
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// Logging in with the new password must succeed; either way, finally writes the old
		// password back to the user record so later logins with it still work.
		try {
			ServerTestSupport.logIn("lisi", "abc123");
		} finally {
			Map<String, Object> restore = new java.util.HashMap<String, Object>();
			restore.put("usercode", "lisi");
			restore.put("password", "654321");
			ServerTestSupport.server().store().save("users", "usercode", restore);
		}
	}
}
