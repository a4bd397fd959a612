/*
 * Tests a message group's list screen against the stub server: rows and their order, opening a
 * message by its type, marking read and deleting from a long-press menu, and paging. openGroup,
 * recycler and touchRow are package-visible because other test classes reuse them to reach a group
 * and tap rows. Seeded messages get far-future send times to sort first, newest first, or old ones
 * to sort last. Each test deletes its seeded messages in finally, since the store is shared.
 */
package wa.android.yonyoucrm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

import stubserver.Store;
import wa.android.ServerTestSupport;
import wa.android.basern.BaseReactContainerActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.nc631.message.activity.AlertNotifyMsgDetailActivity;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.objectfilterlist.activity.MajorObjectFilterListActivity;

/** A message group's list: rows by page, opening a message by its kind, read and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class MessageNotificationActivityTest {

	private static Store store() {
		return ServerTestSupport.server().store();
	}

	/** Logs in, opens the message tab and the named group there. */
	static MessageNotificationActivity openGroup(String groupName) throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		ViewGroup bar = (ViewGroup) board.findViewById(R.id.btns_container);
		bar.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView groups = (ListView) board.findViewById(R.id.function_children);
		for (int i = 0; i < groups.getAdapter().getCount(); i++) {
			if (groupName.equals(groups.getAdapter().getItem(i))) {
				groups.performItemClick(null, i, i);
			}
		}
		final MessageNotificationActivity list = ServerTestSupport.next(board, MessageNotificationActivity.class);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return recycler(list).getAdapter().getItemCount() > 0;
			}
		});
		return list;
	}

	static RecyclerView recycler(Activity activity) {
		// Returns the first RecyclerView found in a depth-first walk of the decor view, or null
		// when there is none.
		return find(activity.getWindow().getDecorView());
	}

	private static RecyclerView find(View view) {
		if (view instanceof RecyclerView) {
			return (RecyclerView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				RecyclerView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Touches the shown row at index (long: held for a second), as a finger would. */
	static void touchRow(RecyclerView list, int index, boolean hold) {
		View row = list.getChildAt(index);
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (hold) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The themes of the shown rows. */
	private static List<String> themes(RecyclerView list) {
		// Takes the first text of each laid-out row as its theme, so only the rows on screen are
		// covered, not the adapter's whole content.
		List<String> themes = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			themes.add(ServerTestSupport.texts(list.getChildAt(i)).get(0));
		}
		return themes;
	}

	/** The user's messages of the group, newest first, as the server lists them. */
	private static List<Map<String, Object>> group(String grouptype) {
		Map<String, Object> equals = new HashMap<String, Object>();
		equals.put("userid", "U0001");
		equals.put("grouptype", grouptype);
		List<Map<String, Object>> found = store().find("messages", null, equals);
		Collections.sort(found, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return ((String) b.get("msgsendtime")).compareTo((String) a.get("msgsendtime"));
			}
		});
		return found;
	}

	/**
	 * The summary is the theme plus a fixed suffix so the detail screen's text can be checked. A
	 * null type leaves paramitemlist empty; otherwise it holds one item with paramid "type".
	 */
	private static void addMessage(String msgid, String theme, String time, String isread, String type) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("msgid", msgid);
		m.put("userid", "U0001");
		m.put("grouptype", "TZ");
		m.put("msgtheme", theme);
		m.put("msgsummary", theme + "的内容");
		m.put("msgsendtime", time);
		m.put("msgsendperson", "测试");
		m.put("isread", isread);
		List<Object> params = new ArrayList<Object>();
		if (type != null) {
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("paramid", "type");
			p.put("paramvalue", type);
			params.add(p);
		}
		m.put("paramitemlist", params);
		store().save("messages", "msgid", m);
	}

	private static int indexOf(RecyclerView list, String theme) {
		return themes(list).indexOf(theme);
	}

	@Test
	public void groupListsItsMessagesAndOpensEachByItsType() throws Exception {
		addMessage("P2BOPEN1", "测试通知", "2099-01-02 00:00", "N", null);
		addMessage("P2BOPEN2", "测试客户提醒", "2099-01-01 00:00", "N", "Customer");
		try {
			MessageNotificationActivity screen = openGroup("通知");
			RecyclerView list = recycler(screen);
			List<String> expected = new ArrayList<String>();
			for (Map<String, Object> m : group("TZ")) {
				expected.add((String) m.get("msgtheme"));
			}
			// Only the shown rows are compared, against the first that many of the server's
			// newest-first order.
			assertEquals(expected.subList(0, list.getChildCount()), themes(list));

			// A message typed "Customer" opens the filtered customer list with objectType "1" and
			// CA330002, passing its param items on.
			touchRow(list, indexOf(list, "测试客户提醒"), false);
			Intent customers = shadowOf(screen).getNextStartedActivity();
			assertEquals(MajorObjectFilterListActivity.class.getName(), customers.getComponent().getClassName());
			assertEquals("1", customers.getStringExtra("objectType"));
			assertEquals("CA330002", ((FunInfoVO) customers.getSerializableExtra("funInfo")).getFuncode());
			assertEquals("Customer", ((ArrayList<ParamItem>) customers.getSerializableExtra("paramItemList")).get(0).getValue());

			// An untyped message opens AlertNotifyMsgDetailActivity. Opening it marks the message
			// read on the server, and after an idle its row's unread dot must be hidden.
			int row = indexOf(list, "测试通知");
			assertEquals(View.VISIBLE, list.getChildAt(row).findViewById(R.id.msg_item_unread).getVisibility());
			touchRow(list, row, false);
			final AlertNotifyMsgDetailActivity detail = ServerTestSupport.next(screen, AlertNotifyMsgDetailActivity.class);
			ServerTestSupport.waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ServerTestSupport.texts(detail.getWindow().getDecorView()).contains("测试通知的内容");
				}
			});
			assertEquals("Y", store().get("messages", "msgid", "P2BOPEN1").get("isread"));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(list.getChildAt(row).findViewById(R.id.msg_item_unread).getVisibility() != View.VISIBLE);
		} finally {
			store().delete("messages", "msgid", "P2BOPEN1");
			store().delete("messages", "msgid", "P2BOPEN2");
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void visitPlanGroupsHandThePlanToTheReactScreen() throws Exception {
		// Each pair is a group name and its grouptype. The first row is compared with the newest
		// message of that type in the store.
		for (String[] g : new String[][] { { "分享拜访计划提醒", "FXBFJHTX" }, { "下发拜访计划提醒", "XFBFJHTX" } }) {
			MessageNotificationActivity screen = openGroup(g[0]);
			touchRow(recycler(screen), 0, false);
			Intent react = shadowOf(screen).getNextStartedActivity();
			assertEquals(BaseReactContainerActivity.class.getName(), react.getComponent().getClassName());
			Map<String, Object> message = group(g[1]).get(0);
			Map<String, Object> push = new Gson().fromJson(react.getStringExtra("pushParam"), Map.class);
			Map<String, Object> condition = (Map<String, Object>) push.get("condition");
			assertEquals(g[1], push.get("type"));
			assertEquals(message.get("type"), push.get("visitType"));
			assertEquals(message.get("pk_visitplan"), condition.get("pk_visitplan"));
			// pk_user and isread are passed only for XFBFJHTX and must be absent (null) for
			// FXBFJHTX.
			assertEquals("XFBFJHTX".equals(g[1]) ? message.get("pk_user") : null, condition.get("pk_user"));
			assertEquals("XFBFJHTX".equals(g[1]) ? message.get("isread") : null, push.get("isread"));
		}
	}

	/**
	 * Long-presses the row with the given theme, expects the latest dialog to be the showing menu,
	 * clicks the given button and idles.
	 */
	private static void menu(MessageNotificationActivity screen, String theme, int button) {
		RecyclerView list = recycler(screen);
		touchRow(list, indexOf(list, theme), true);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		menu.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void longPressMenuMarksReadOrDeletesOnTheServer() throws Exception {
		addMessage("P2BMENU1", "测试已读", "2099-02-02 00:00", "N", null);
		addMessage("P2BMENU2", "测试删除", "2099-02-01 00:00", "N", null);
		addMessage("P2BMENU3", "测试已删", "2099-01-31 00:00", "N", null);
		try {
			final MessageNotificationActivity screen = openGroup("通知");
			final RecyclerView list = recycler(screen);
			menu(screen, "测试已读", R.id.msg_unread);
			// The store update and the row update are waited on separately, because each arrives
			// asynchronously.
			ServerTestSupport.waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return "Y".equals(store().get("messages", "msgid", "P2BMENU1").get("isread"));
				}
			});
			ServerTestSupport.waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return list.getChildAt(indexOf(list, "测试已读")).findViewById(R.id.msg_item_unread)
							.getVisibility() != View.VISIBLE;
				}
			});

			menu(screen, "测试删除", R.id.msg_delete);
			ServerTestSupport.waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return !themes(list).contains("测试删除");
				}
			});
			assertNull(store().get("messages", "msgid", "P2BMENU2"));

			// A message gone on the server meanwhile: the server's refusal is shown and the row stays.
			store().delete("messages", "msgid", "P2BMENU3");
			// The message was removed from the store first, so the server refuses the request. Its
			// reply is shown as a toast, the row stays and the screen stays open.
			menu(screen, "测试已删", R.id.msg_unread);
			ServerTestSupport.waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return "未找到该消息".equals(ShadowToast.getTextOfLatestToast());
				}
			});
			assertTrue(themes(list).contains("测试已删"));
			assertFalse(screen.isFinishing());
		} finally {
			for (String id : new String[] { "P2BMENU1", "P2BMENU2", "P2BMENU3" }) {
				store().delete("messages", "msgid", id);
			}
		}
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageAndRefreshStartsOver() throws Exception {
		for (int i = 0; i < 30; i++) {
			// 30 read messages at minutes 00 to 29 of an old day sort last and ensure the group
			// spans more than one page.
			addMessage("P2BPAGE" + i, "测试分页" + i, String.format("2000-01-01 00:%02d", i), "Y", null);
		}
		try {
			MessageNotificationActivity screen = openGroup("通知");
			final RecyclerView list = recycler(screen);
			final int total = group("TZ").size();
			// The first page holds 25 items.
			assertEquals(25, list.getAdapter().getItemCount());
			// Reaching the last item of the first page triggers the next page; the wait ends when
			// the adapter holds every message of the group.
			list.scrollToPosition(24);
			ServerTestSupport.waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return list.getAdapter().getItemCount() == total;
				}
			});
			// Scrolling to the end again with nothing left must load nothing more and add no
			// duplicates, so after a second's idle the count is unchanged.
			list.scrollToPosition(total - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(total, list.getAdapter().getItemCount());

			// onRefreshing reloads from the first page, so the count falls back to 25.
			screen.onRefreshing();
			ServerTestSupport.waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return list.getAdapter().getItemCount() == 25;
				}
			});
		} finally {
			for (int i = 0; i < 30; i++) {
				store().delete("messages", "msgid", "P2BPAGE" + i);
			}
		}
	}
}
