/*
 * Exercises the main board after a login against the stub server. It covers the five-tab bottom
 * bar and the fragment each tab shows, org parameters written to preferences, the unread badge on
 * the message tab, and the back-key confirmation. It also covers the poll service's notice, the
 * settings tab and a launch from the notification. Small helpers find tabs, the shown fragment and
 * the badge by walking the view and fragment trees, while store, unread and addUnread read and
 * seed the server store. Tests that seed records remove them in finally blocks, because every test
 * shares that store.
 */
package wa.android.yonyoucrm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;
import wa.android.ServerTestSupport;
import wa.android.common.activity.LogoutActivity;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.activity.ChangePwdActivity;
import wa.android.libs.commonform.util.Constants;
import wa.android.libs.poll.PollService;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.fragment.AchievementFragment;
import wa.android.yonyoucrm.fragment.FragmentFactory;
import wa.android.yonyoucrm.fragment.HomeFragment;
import wa.android.yonyoucrm.fragment.SettingFragment;
import wa.android.yonyoucrm.fragment.VisitFragment1;
import wa.android.yonyoucrm.view.BadgeView;

/** The main board: bottom bar and tab switching, org parameters, badge, exit and the push launch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class MainBoardActivityTest {

	private static Store store() {
		return ServerTestSupport.server().store();
	}

	/**
	 * Tabs are the children of btns_container in bar order, index 0 to 4, the order the first test
	 * asserts.
	 */
	private static ViewGroup tab(MainBoardActivity board, int index) {
		return (ViewGroup) ((ViewGroup) board.findViewById(R.id.btns_container)).getChildAt(index);
	}

	/**
	 * Selection is read from the tab's textview child, not from the tab group itself.
	 */
	private static boolean selected(MainBoardActivity board, int index) {
		return tab(board, index).findViewById(R.id.textview).isSelected();
	}

	/** The fragment on show in the board's container. */
	private static Fragment shown(MainBoardActivity board) {
		// A fragment counts as shown only when it sits in frag_container and is neither detached
		// nor hidden, which skips the tabs switched away from; null means no fragment matched.
		for (Fragment f : board.getSupportFragmentManager().getFragments()) {
			if (f.getId() == R.id.frag_container && !f.isDetached() && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void bottomBarShowsHomeAndSwitchesPages() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		ViewGroup bar = (ViewGroup) board.findViewById(R.id.btns_container);
		assertEquals(5, bar.getChildCount());
		String[] labels = { "首页", "拜访", "消息", "我的业绩", "我" };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((TextView) tab(board, i).findViewById(R.id.textview)).getText().toString());
		}
		assertTrue(selected(board, 0));
		assertTrue(shown(board) instanceof HomeFragment);

		// Idling after each click lets the fragment transaction run before shown() inspects the
		// manager.
		tab(board, 2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(board) instanceof FragmentFactory.FunctionFragment);
		// The message tab is a FunctionFragment listing message groups, so one group name proves
		// its content loaded.
		assertTrue(ServerTestSupport.texts(shown(board).getView()).contains("流失客户预警"));
		assertTrue(selected(board, 2));
		assertFalse(selected(board, 0));

		tab(board, 3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(board) instanceof AchievementFragment);

		tab(board, 0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(board) instanceof HomeFragment);
		assertTrue(ServerTestSupport.texts(shown(board).getView()).contains("客户"));
		assertTrue(selected(board, 0));
		assertFalse(selected(board, 3));
	}

	/** The org's parameters as the server sends them: those of every org, overridden by the org's own. */
	private static Map<String, String> orgParameters(String orgid) {
		// Two passes: rows with orgid "" (every org) first, then the org's own rows, whose put
		// overwrites the same paramid. For example, if "signinrange" were "100" for "" and "200"
		// for the org, the map would hold "200".
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String org : new String[] { "", orgid }) {
			for (Map<String, Object> p : store().list("orgparameters")) {
				if (org.equals(p.get("orgid"))) {
					params.put((String) p.get("paramid"), (String) p.get("paramvalue"));
				}
			}
		}
		return params;
	}

	@Test
	public void orgParametersAreStoredAndCardScanOnesDroppedWhenAbsent() throws Exception {
		// Both rows use orgid "" so they apply to whatever org the login lands in.
		Map<String, Object> flag = new HashMap<String, Object>();
		flag.put("paramid", "cardscanflag");
		flag.put("orgid", "");
		flag.put("paramvalue", "Y");
		store().save("orgparameters", "paramid", flag);
		Map<String, Object> key = new HashMap<String, Object>();
		key.put("paramid", "camCardKeyAndroid");
		key.put("orgid", "");
		key.put("paramvalue", "K123");
		store().save("orgparameters", "paramid", key);
		final Context app = RuntimeEnvironment.getApplication();
		try {
			MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
			final Map<String, String> expected = orgParameters(Constants.getOrgId(board));
			// Parameters are written after an asynchronous request; cardscanflag turning "Y" marks
			// that they have arrived.
			ServerTestSupport.waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return "Y".equals(PreferencesUtil.readPreference(app, "cardscanflag"));
				}
			});
			// Each of the four ids must match the value computed from the store, org overrides
			// included; the id is the assertion message so a failure names it.
			for (String id : new String[] { "signinoutofrangeflag", "signinrange", "fileserver", "signfuture" }) {
				assertEquals(id, expected.get(id), PreferencesUtil.readPreference(app, id));
			}
			assertEquals("K123", PreferencesUtil.readPreference(app, "camCardKeyAndroid"));
		} finally {
			// The rows are removed before the second login so that login's response lacks them.
			store().delete("orgparameters", "paramid", "cardscanflag");
			store().delete("orgparameters", "paramid", "camCardKeyAndroid");
		}
		// With the rows gone from the server, the second login must clear both stored keys, so
		// they read back as the empty string rather than keeping "Y" and "K123".
		ServerTestSupport.logIn("zhangsan", "123456");
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "".equals(PreferencesUtil.readPreference(app, "cardscanflag"));
			}
		});
		assertEquals("", PreferencesUtil.readPreference(app, "camCardKeyAndroid"));
	}

	/**
	 * Walks the whole tab subtree and returns the first BadgeView, or null while none has been
	 * added yet.
	 */
	private static BadgeView badge(MainBoardActivity board, int index) {
		List<View> views = new ArrayList<View>();
		collect(tab(board, index), views);
		for (View v : views) {
			if (v instanceof BadgeView) {
				return (BadgeView) v;
			}
		}
		return null;
	}

	/**
	 * Pre-order walk: the view itself first, then each child's subtree in child order.
	 */
	private static void collect(View view, List<View> out) {
		out.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/**
	 * Counts the user's messages with isread "N" in the store, the number the badge is expected to
	 * show.
	 */
	private static int unread(String userid) {
		Map<String, Object> equals = new HashMap<String, Object>();
		equals.put("userid", userid);
		equals.put("isread", "N");
		return store().find("messages", null, equals).size();
	}

	/**
	 * Seeds an unread message of group "TZ" with an old send time; the msgid is the key later used
	 * to delete it.
	 */
	private static void addUnread(String msgid, String userid) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("msgid", msgid);
		m.put("userid", userid);
		m.put("grouptype", "TZ");
		m.put("isread", "N");
		m.put("msgsendtime", "2000-01-01 00:00");
		store().save("messages", "msgid", m);
	}

	@Test
	public void messageTabShowsUnreadCountAndCapsItAt99() throws Exception {
		final MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		// The badge is filled asynchronously after login, so the test waits until it exists and is
		// visible before comparing its text.
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return badge(board, 2) != null && badge(board, 2).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(String.valueOf(unread("U0001")), badge(board, 2).getText().toString());

		List<String> added = new ArrayList<String>();
		try {
			// Tops the count up to exactly 100 from the current one: with 3 unread, ids P2BBADGE3
			// to P2BBADGE99 are added, 97 messages. Each id goes into added so finally removes
			// only these.
			for (int i = unread("U0001"); i < 100; i++) {
				addUnread("P2BBADGE" + i, "U0001");
				added.add("P2BBADGE" + i);
			}
			// getBadge makes the board fetch the count again; 100 is above 99, so the text must
			// cap at "99+".
			board.getBadge();
			ServerTestSupport.waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return "99+".equals(badge(board, 2).getText().toString());
				}
			});
		} finally {
			for (String msgid : added) {
				store().delete("messages", "msgid", msgid);
			}
		}
	}

	@Test
	public void backAsksAndOnlyTheConfirmationLogsOut() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		// Back must be consumed (true) and raise a dialog whose message is R.string.is_eixt.
		assertTrue(board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(board.getString(R.string.is_eixt), shadowOf(dialog).getMessage().toString());
		// The positive button leaves the user on the board: it does not finish it and starts
		// nothing.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(board.isFinishing());
		assertNull(shadowOf(board).getNextStartedActivity());

		board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The negative button is the confirmation: it starts LogoutActivity, finishes the board
		// and stops PollService.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent logout = shadowOf(board).getNextStartedActivity();
		assertEquals(LogoutActivity.class.getName(), logout.getComponent().getClassName());
		assertTrue(board.isFinishing());
		assertEquals(PollService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()
				.getComponent().getClassName());
	}

	/** Waits until the poll service's notice reads the expected text. */
	private static void awaitNotice(final String expected) throws Exception {
		// Polls notification id 1 until its EXTRA_TEXT equals the expected text. String.valueOf
		// turns absent text into "null", so a notice without text never matches.
		final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Notification notice = shadowOf(manager).getNotification(1);
				return notice != null && expected.equals(String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TEXT)));
			}
		});
	}

	@Test
	public void pollNoticeCountsEachUnreadMessageOnce() throws Exception {
		ServerTestSupport.logIn("lisi", "654321");
		// Saving MSG0009 with isread "Y" leaves this user exactly one unread message, which the
		// assertion below checks; finally saves it back as "N".
		Map<String, Object> read = new HashMap<String, Object>();
		read.put("msgid", "MSG0009");
		read.put("isread", "Y");
		store().save("messages", "msgid", read);
		try {
			assertEquals(1, unread("U0002"));
			// Creating the service starts polling; the first notice must count the single unread
			// message.
			Robolectric.buildService(PollService.class).create();
			awaitNotice("您有1条未读消息");
			addUnread("P2BPOLL1", "U0002");
			addUnread("P2BPOLL2", "U0002");
			// Advancing the looper clock five minutes lets the next poll run. With two more unread
			// messages the notice must read 3, so each message is counted once, not added to the
			// earlier count.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
			awaitNotice("您有3条未读消息");
		} finally {
			read.put("isread", "N");
			store().save("messages", "msgid", read);
			store().delete("messages", "msgid", "P2BPOLL1");
			store().delete("messages", "msgid", "P2BPOLL2");
		}
	}

	@Test
	public void meTabListsTheSettingsAndOpensThem() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		tab(board, 4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(board) instanceof SettingFragment);
		// The panel's texts in order; the second entry carries the current org's name.
		assertEquals("[设置连接, 切换组织（北京分公司）, 修改密码, 我的积分, 消息推送]", ServerTestSupport.texts(shown(board).getView()).toString());
		((ViewGroup) board.findViewById(R.id.setting_panel)).getChildAt(2).performClick();
		assertEquals(ChangePwdActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
	}

	/** The poll service's notification of new messages opens the board on the visit tab. */
	@Test
	public void pushLaunchOpensTheVisitTab() throws Exception {
		ServerTestSupport.logIn("zhangsan", "123456");
		Robolectric.buildService(PollService.class).create();
		final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notice is posted asynchronously by the service, so the test waits for any
		// notification before reading it.
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(manager).getAllNotifications().size() > 0;
			}
		});
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// getSavedIntent takes the intent out of the notification's PendingIntent, and building
		// the board from it reproduces a tap on the notice.
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		MainBoardActivity board = Robolectric.buildActivity(MainBoardActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(selected(board, 1));
		assertFalse(selected(board, 0));
		assertTrue(shown(board) instanceof VisitFragment1);
		// Besides being shown, the visit tab's fragment must be registered under the tag "CA34".
		assertNotNull(board.getSupportFragmentManager().findFragmentByTag("CA34"));
	}
}
