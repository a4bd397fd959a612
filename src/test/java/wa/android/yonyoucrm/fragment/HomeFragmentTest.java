/*
 * Exercises the home page of the main board against the stub server. It covers what each grid tile
 * starts and with which extras, tiles and bottom-bar tabs built from address records, the
 * unread-message badge, the push prompt, the broadcast that opens the Summer screen, and the
 * banner carousel. Most checks read the intent the board started last through its shadow, and
 * tap() idles the looper first so that intent exists. Tests that change shared store records put
 * them back in finally blocks.
 */
package wa.android.yonyoucrm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import wa.android.ServerTestSupport;
import wa.android.common.AppConfig;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.libs.poll.PollService;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;
import wa.android.yonyoucrm.h5.fragment.Html5Fragment;
import wa.android.yonyoucrm.view.CustomCarouselView;

/** The home page: push prompt, banners, the Summer broadcast, the function grid and its corners. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class HomeFragmentTest {

	private static Store store() {
		return ServerTestSupport.server().store();
	}

	private static GridView grid(MainBoardActivity board) {
		return (GridView) board.findViewById(R.id.grid);
	}

	/** Taps the tile of the function code and returns what it started (null: nothing). */
	private static Intent tap(MainBoardActivity board, String code) {
		// Taps the first tile with the code, idles the looper, and takes the board's next started
		// intent. It returns null when the tap only opened a dialog or showed a toast, and fails
		// if no tile has the code.
		GridView grid = grid(board);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (code.equals(((FuncVO) grid.getAdapter().getItem(i)).getCode())) {
				grid.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return shadowOf(board).getNextStartedActivity();
			}
		}
		throw new AssertionError("no tile " + code);
	}

	private static String target(Intent intent) {
		// The greedy pattern removes everything up to the last dot, e.g.
		// "a.b.MajorObjectListActivity" becomes "MajorObjectListActivity".
		return intent.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	@Test
	public void eachTileOpensItsScreen() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		// code, screen, objectType (- none), key of the function info (- none)
		String[][] table = { { "CA330002", "MajorObjectListActivity", "1", "funInfo" },
				{ "CA210002", "MajorObjectListActivity", "2", "funInfo" },
				{ "CA330200", "MajorObjectListActivity", "3", "funInfo" },
				{ "CA211010", "BOObjectListActivity", "4", "funInfo" },
				{ "CA010008", "MajorObjectListActivity", "5", "funInfo" },
				{ "CA340007", "MajorObjectListActivity", "6", "funInfo" },
				{ "CA900001", "MajorObjectListActivity", "6", "funInfo" },
				{ "CA402000", "MajorObjectListActivity", "7", "funInfo" },
				{ "CA213000", "MajorObjectListActivity", "8", "funInfo" },
				{ "CA340020", "MajorObjectListActivity", "9", "funInfo" },
				{ "M06", "AgentOrderListActivity", "-", "funInfo" }, { "M07", "InvListActivity", "-", "funInfo" },
				{ "CA211040", "FunlActivity", "-", "funInfo" }, { "CA340011", "EventListActivity", "-", "funInfoVO" },
				{ "RF340001", "ReportFormActivity", "-", "funInfo" }, { "M22", "BaseReactContainerActivity", "-", "funInfo" },
				{ "M02", "LocalAttchmentActivity", "-", "-" }, { "M04", "ActionTrackActivity", "-", "funInfo" },
				{ "M05", "SurroundActivity", "-", "funInfo" }, { "M08", "MiniEmailListActivity", "-", "-" },
				{ "M10", "V63TaskListGroupActivity", "-", "funInfo" }, { "M16", "PhoneBookListActivity", "-", "funInfo" },
				{ "M21", "AnnounceActivity", "-", "funInfo" }, { "M10230", "SummerOpenActivity", "-", "-" } };
		for (String[] row : table) {
			// Each row is tapped in turn, and each tap consumes the intent it started before the
			// next one.
			Intent intent = tap(board, row[0]);
			assertEquals(row[0], row[1], target(intent));
			// A "-" in the third column means the objectType extra must be absent.
			assertEquals(row[0], "-".equals(row[2]) ? null : row[2], intent.getStringExtra("objectType"));
			if (!"-".equals(row[3])) {
				// The function info is read under the key in the fourth column. Most screens use
				// "funInfo" and the event list uses "funInfoVO". It must carry the tile's code and
				// the org "ORG001".
				FunInfoVO info = (FunInfoVO) intent.getSerializableExtra(row[3]);
				assertEquals(row[0], info.getFuncode());
				assertEquals("ORG001", info.getOrgid());
			}
		}
		// The screens of this area that only show what they were opened with.
		for (String code : new String[] { "M04", "M05", "M08", "M10", "M16", "M21" }) {
			Intent intent = tap(board, code);
			// Builds the started screen from its own intent and runs it through setup. Its title
			// panel must show the tile's name as the grid lists it.
			Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			assertEquals(code, name(board, code), ((TextView) screen.findViewById(R.id.titlepanel_title)).getText().toString());
		}
		assertEquals("U0001", tap(board, "M10230").getStringExtra("id"));
		assertEquals("icam_rn", tap(board, "M22").getStringExtra("react_component_name"));

		// The forecast tile asks which forecast; the report board lists its reports.
		assertNull(tap(board, "CA2120"));
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		ListView forecasts = choice.getListView();
		assertEquals(3, forecasts.getAdapter().getCount());
		assertTrue(ServerTestSupport.texts(forecasts.getAdapter().getView(1, null, forecasts)).contains("销售过程预测"));
		shadowOf(choice).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("TransForecastActivity", target(shadowOf(board).getNextStartedActivity()));

		// The report group tile also only opens a dialog. Its list item at position 2 starts
		// ReportFormActivity for RF340003.
		assertNull(tap(board, "RF340100"));
		Dialog reports = ShadowDialog.getLatestDialog();
		ListView list = findList(reports);
		assertEquals(Arrays.asList("拜访统计", "完成率", "销量统计"), itemTexts(list));
		list.performItemClick(null, 2, 2);
		Intent report = shadowOf(board).getNextStartedActivity();
		assertEquals("ReportFormActivity", target(report));
		assertEquals("RF340003", ((FunInfoVO) report.getSerializableExtra("funInfo")).getFuncode());
	}

	private static String name(MainBoardActivity board, String code) {
		GridView grid = grid(board);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Returns the name of the first tile with the code, or null when no tile has it.
			if (code.equals(((FuncVO) grid.getAdapter().getItem(i)).getCode())) {
				return ((FuncVO) grid.getAdapter().getItem(i)).getName();
			}
		}
		return null;
	}

	private static ListView findList(Dialog dialog) {
		// The dialog's report list is the first child of its content view.
		return (ListView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static List<String> itemTexts(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Reads the adapter's items through toString, so the check depends on how the items
			// print.
			texts.add(list.getAdapter().getItem(i).toString());
		}
		return texts;
	}

	/** A user made for this test: URL tiles, the message and settings tiles, and one unread message. */
	private static void addUrlUser() {
		// The tap test expects the empty usrcode to be filled as usrcode=U9901. It also expects
		// url_title and url_navbar to become intent extras and "other" to be dropped.
		store().save("funcs", "code", func("P2BWEB", "新闻", url("https://crm.example.com/n?usrcode=&x=1",
				param("url_title", "新闻"), param("url_navbar", "Y"), param("other", "1"))));
		// With the "h5+:" prefix, the tile is expected to open Html5Activity with the prefix
		// removed from the address.
		store().save("funcs", "code", func("P2BH5", "网页", url("h5+:http://h5.example.com/a.html")));
		Map<String, Object> message = func("M01", "消息", null);
		// The message function gets an empty address list in place of the one-null list func()
		// built.
		message.put("urlvos", new ArrayList<Object>());
		store().save("funcs", "code", message);
		// The address here is an app package with loadurl "Y". Tapping it is expected to start
		// nothing and show the app-not-installed toast.
		store().save("funcs", "code", func("P2BAPP", "外部应用", url("wa.android.app.task", param("loadurl", "Y"))));
		Map<String, Object> funcs = new HashMap<String, Object>();
		// bottom_bar names the bar's tabs and main_list names the grid tiles for this user.
		funcs.put("bottom_bar", Arrays.asList("M01_NEW", "P2BWEB", "P2BH5"));
		funcs.put("main_list", Arrays.asList("P2BWEB", "P2BH5", "P2BAPP", "M01", "M03"));
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("userid", "U9901");
		user.put("usercode", "p2bhome");
		user.put("username", "测试");
		user.put("password", "1");
		user.put("orgs", Arrays.asList("ORG001"));
		user.put("funcs", funcs);
		store().save("users", "userid", user);
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("msgid", "P2BHOME1");
		m.put("userid", "U9901");
		m.put("grouptype", "TZ");
		m.put("isread", "N");
		// One unread message of group type TZ for the new user, which the message tile's badge is
		// expected to count.
		store().save("messages", "msgid", m);
	}

	private static Map<String, Object> func(String code, String name, Map<String, Object> url) {
		Map<String, Object> f = new HashMap<String, Object>();
		f.put("code", code);
		f.put("name", name);
		f.put("bnstype", code);
		f.put("removed", "N");
		// When url is null, Arrays.asList gives a one-element list holding null, not an empty
		// list.
		f.put("urlvos", Arrays.asList(url));
		return f;
	}

	private static Map<String, Object> url(String address, Map<String, Object>... params) {
		Map<String, Object> u = new HashMap<String, Object>();
		u.put("url", address);
		// With no params passed, the varargs array is empty and so is the list.
		u.put("paramitems", Arrays.asList(params));
		return u;
	}

	private static Map<String, Object> param(String id, String value) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("paramid", id);
		p.put("paramvalue", value);
		return p;
	}

	@Test
	public void addressTilesAndTabsOpenTheirPagesAndCornersCountUnreadMessages() throws Exception {
		addUrlUser();
		final MainBoardActivity board = ServerTestSupport.logIn("p2bhome", "1");
		Intent web = tap(board, "P2BWEB");
		assertEquals("WAWebViewActivity", target(web));
		assertEquals("https://crm.example.com/n?usrcode=U9901&x=1", web.getStringExtra("url"));
		assertEquals("新闻", web.getStringExtra("url_title"));
		assertEquals("Y", web.getStringExtra("url_navbar"));
		assertNull(web.getStringExtra("other"));

		Intent h5 = tap(board, "P2BH5");
		assertEquals("Html5Activity", target(h5));
		assertEquals("http://h5.example.com/a.html", h5.getStringExtra("url"));

		// Nothing is started for the external app, and the toast must carry the app-not-installed
		// string.
		assertNull(tap(board, "P2BAPP"));
		assertEquals(board.getString(R.string.app_not_installed), ShadowToast.getTextOfLatestToast());

		assertEquals("NotifyMsgListActivity", target(tap(board, "M01")));
		assertEquals("CRMSettingActivity", target(tap(board, "M03")));

		// The badge is filled in asynchronously, so the test polls until the message tile's corner
		// reads "1".
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1".equals(corner(board, "M01"));
			}
		});
		store().delete("messages", "msgid", "P2BHOME1");
		// After the message is deleted, getBadge asks the server again, and the corner must hide
		// once the count is zero.
		board.getBadge();
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return corner(board, "M01") == null;
			}
		});

		// The same addresses as bottom-bar tabs: the web one opens its page, the H5 one is shown in the board.
		ViewGroup bar = (ViewGroup) board.findViewById(R.id.btns_container);
		// One tab starts a web screen with the filled address, while the H5 tab is shown inside
		// the board as a fragment tagged with its function code.
		bar.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://crm.example.com/n?usrcode=U9901&x=1", shadowOf(board).getNextStartedActivity().getStringExtra("url"));
		bar.getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Html5Fragment page = (Html5Fragment) board.getSupportFragmentManager().findFragmentByTag("P2BH5");
		assertTrue(page.isVisible());
		assertEquals("http://h5.example.com/a.html", page.getUrl());
	}

	/** The badge corner the grid shows on the function's tile (null: none). */
	private static String corner(MainBoardActivity board, String code) {
		GridView grid = grid(board);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (code.equals(((FuncVO) grid.getAdapter().getItem(i)).getCode())) {
				// Binds a fresh view for the tile's position instead of reading an on-screen
				// child, so the badge reflects the adapter's current data. A hidden badge gives
				// null.
				TextView badge = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.home_grid_badge);
				return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
			}
		}
		return null;
	}

	@Test
	public void pushPromptStartsThePollServiceOnceEnabled() throws Exception {
		ServerTestSupport.logIn("zhangsan", "123456");
		// The first login shows the push prompt, and accepting it stores the preference and starts
		// PollService.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("开启Push通知", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The preference key is the app id plus "PollConfig", and its value is the string "true".
		assertEquals("true", PreferencesUtil.readPreference(RuntimeEnvironment.getApplication(), AppConfig.getAppId() + "PollConfig"));
		assertEquals(PollService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
				.getComponent().getClassName());

		// Logging in again must not prompt a second time: among all dialogs shown so far, only one
		// carries the prompt message.
		ServerTestSupport.logIn("zhangsan", "123456");
		int prompts = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && shadowOf((AlertDialog) d).getMessage() != null
					&& "开启Push通知".equals(shadowOf((AlertDialog) d).getMessage().toString())) {
				prompts++;
			}
		}
		assertEquals(1, prompts);
	}

	@Test
	public void summerBroadcastWithParamsOpensSummer() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		Intent empty = new Intent("wa.android.yonyoucrm.service.summer");
		// A broadcast without params must start nothing.
		LocalBroadcastManager.getInstance(board).sendBroadcast(empty);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(board).getNextStartedActivity());
		// The copy keeps the action and adds params, which must pass to SummerOpenActivity
		// unchanged, together with the user id.
		LocalBroadcastManager.getInstance(board).sendBroadcast(new Intent(empty).putExtra("params", "{\"page\":\"kb\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent summer = shadowOf(board).getNextStartedActivity();
		assertEquals("SummerOpenActivity", target(summer));
		assertEquals("U0001", summer.getStringExtra("id"));
		assertEquals("{\"page\":\"kb\"}", summer.getStringExtra("params"));
	}

	@Test
	public void bannersShowTheServersPicturesAndOpenTheirLinks() throws Exception {
		final MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		// The carousel's first child is the ViewPager that holds the banner pages.
		final ViewPager pager = (ViewPager) ((CustomCarouselView) board.findViewById(R.id.home_carousel)).getChildAt(0);
		final int banners = store().list("banners").size();
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the pager has one page for each stored banner.
				return pager.getAdapter().getCount() == banners;
			}
		});
		pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		View first = pager.getChildAt(0);
		assertTrue(first instanceof ImageView);
		assertNotNull(((ImageView) first).getDrawable());
		first.performClick();
		Intent link = shadowOf(board).getNextStartedActivity();
		assertEquals("WAWebViewActivity", target(link));
		// The link is the banner's hyperlink with the user id appended, e.g. the hyperlink
		// followed by "U0001".
		assertEquals(store().list("banners").get(0).get("hyperlink") + "U0001", link.getStringExtra("url"));
		assertEquals("Y", link.getStringExtra("url_navbar"));
	}

	/** The carousel's pages once it shows the expected number. */
	private static ViewPager carousel(MainBoardActivity board, final int pages) throws Exception {
		final ViewPager pager = (ViewPager) ((CustomCarouselView) board.findViewById(R.id.home_carousel)).getChildAt(0);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for the expected page count and for a bitmap background on the first page,
				// which is how pictures show when banners come as pictures.
				return pager.getAdapter().getCount() == pages && pager.getChildCount() > 0
						&& pager.getChildAt(0).getBackground() instanceof android.graphics.drawable.BitmapDrawable;
			}
		});
		return pager;
	}

	@Test
	public void intranetBannersComeAsPicturesAndAreShownFromTheCacheUntilTheyExpire() throws Exception {
		Map<String, Object> fileserver = new HashMap<String, Object>();
		fileserver.put("paramid", "fileserver");
		fileserver.put("orgid", "");
		// The "intranet" value of the fileserver parameter makes banners arrive as pictures.
		fileserver.put("paramvalue", "intranet");
		store().save("orgparameters", "paramid", fileserver);
		Map<String, Object> removed = null;
		try {
			int banners = store().list("banners").size();
			carousel(ServerTestSupport.logIn("zhangsan", "123456"), banners);
			// The last banner is deleted on the server, yet the second login must still show the
			// full count, so the carousel is served from the cache.
			removed = store().list("banners").get(banners - 1);
			store().delete("banners", "bannerid", (String) removed.get("bannerid"));
			MainBoardActivity again = ServerTestSupport.logIn("zhangsan", "123456");
			ViewPager pager = carousel(again, banners);
			// Clicking the cached first page still opens its link with the user id appended.
			pager.getChildAt(0).performClick();
			assertEquals(store().list("banners").get(0).get("hyperlink") + "U0001",
					shadowOf(again).getNextStartedActivity().getStringExtra("url"));
		} finally {
			// Restores the parameter to "extranet" and puts the deleted banner back, even when an
			// assertion failed.
			fileserver.put("paramvalue", "extranet");
			store().save("orgparameters", "paramid", fileserver);
			if (removed != null) {
				store().save("banners", "bannerid", removed);
			}
		}
	}
}
