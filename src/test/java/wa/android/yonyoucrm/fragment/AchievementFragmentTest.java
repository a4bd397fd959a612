package wa.android.yonyoucrm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Store;
import wa.android.ServerTestSupport;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;

/** The achievement tab: one tab per achievement from the server, each tab's figures handed to the chart page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class AchievementFragmentTest {

	private static Store store() {
		return ServerTestSupport.server().store();
	}

	/** What the chart page was last handed, once it was handed something. */
	private static String chart(final MainBoardActivity board) throws Exception {
		final LinearLayout html = (LinearLayout) board.findViewById(R.id.htmlview);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return html.getChildCount() == 1 && String.valueOf(shadowOf((WebView) html.getChildAt(0)).getLastLoadedUrl())
						.startsWith("javascript:deliverContext(");
			}
		});
		String delivered = shadowOf((WebView) html.getChildAt(0)).getLastLoadedUrl();
		html.removeAllViews();
		return delivered;
	}

	private static int count(String collection, String field, String value) {
		Map<String, Object> equals = new HashMap<String, Object>();
		equals.put(field, value);
		return store().find(collection, null, equals).size();
	}

	@Test
	public void tabsShowTheUsersFiguresAndKeepThemUntilTheyExpire() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		((ViewGroup) board.findViewById(R.id.btns_container)).getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String first = chart(board);
		LinearLayout tabs = (LinearLayout) board.findViewById(R.id.indicator);
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> a : store().list("achievements")) {
			names.add((String) a.get("name"));
		}
		assertEquals(names, ServerTestSupport.texts(tabs));
		int customers = count("customers", "ownerid", "U0001");
		assertTrue(first, first.contains("\"name\":\"我的客户\"") && first.contains("\"value\":\"" + customers + "\""));

		tabs.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String visits = chart(board);
		assertTrue(visits, visits.contains("\"value\":\"" + count("visits", "ownerid", "U0001") + "\""));
		assertTrue(visits, visits.contains("已完成拜访"));

		// A customer more on the server: tab 1 is shown from the cache until its overtime.
		Map<String, Object> customer = new HashMap<String, Object>();
		customer.put("customerid", "P2BACH1");
		customer.put("ownerid", "U0001");
		store().save("customers", "customerid", customer);
		try {
			tabs.getChildAt(0).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(first, chart(board));

			// Refresh reloads the tabs; the first tab still comes from the cache.
			board.findViewById(R.id.refresh).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(first, chart(board));
		} finally {
			store().delete("customers", "customerid", "P2BACH1");
		}

		// A reply for tab 2 that comes after a switch back to tab 0 is kept as tab 2's and not shown.
		tabs.getChildAt(2).performClick();
		tabs.getChildAt(0).performClick();
		ServerTestSupport.waitForReplies();
		assertEquals(first, chart(board));
		tabs.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(chart(board).contains("计划周数"));
		tabs.getChildAt(0).performClick();
		assertEquals(first, chart(board));
	}
}
