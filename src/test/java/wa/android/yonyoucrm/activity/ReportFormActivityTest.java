/*
 * Runs the report screens against the stub server: it logs in, taps a report tile on the main
 * board's grid or picks a report from the group tile's dialog, then waits for the embedded page
 * fragment to get an address and reads the local file that address points to. The figures the page
 * must contain are recomputed from the same server store, so the assertions follow whatever the
 * seed holds. The tests that delete or add store records put them back in finally blocks, so this
 * happens even when an assertion fails.
 */
package wa.android.yonyoucrm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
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

import stubserver.Store;
import wa.android.ServerTestSupport;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.h5.fragment.Html5Fragment;

/** A report tile: the server's page for the query, kept as a file, asked again on each open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class ReportFormActivityTest {

	/**
	 * Clicks every grid item whose function code matches, not only the first. If none matches,
	 * nothing is tapped and the caller's next step fails. The main looper is then idled so the
	 * work the click posted runs before this returns.
	 */
	private static void tapTile(MainBoardActivity board, String code) {
		GridView grid = (GridView) board.findViewById(R.id.grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (code.equals(((FuncVO) grid.getAdapter().getItem(i)).getCode())) {
				grid.performItemClick(null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The address the report screen shows, once it shows one. */
	private static String shownUrl(final ReportFormActivity screen) throws Exception {
		// Polls until the fragment exists and has a URL. page() is looked up again on each poll
		// because the fragment may not be attached yet when the screen starts.
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page(screen) != null && page(screen).getUrl() != null;
			}
		});
		return page(screen).getUrl();
	}

	private static Html5Fragment page(ReportFormActivity screen) {
		// Returns null while no fragment sits in the container, which the polling above allows
		// for.
		return (Html5Fragment) screen.getSupportFragmentManager().findFragmentById(R.id.html_container);
	}

	private static String read(String fileUrl) throws Exception {
		return new String(Files.readAllBytes(new File(fileUrl.substring("file://".length())).toPath()), StandardCharsets.UTF_8);
	}

	private static int visitsOf(String ownerid) {
		Map<String, Object> equals = new HashMap<String, Object>();
		equals.put("ownerid", ownerid);
		// Counts the stored visits whose ownerid equals the given id, so a test compares the page
		// with the live store rather than with a fixed number.
		return ServerTestSupport.server().store().find("visits", null, equals).size();
	}

	@Test
	public void reportTileShowsTheServersCountsFromItsFile() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		tapTile(board, "RF340001");
		ReportFormActivity screen = ServerTestSupport.next(board, ReportFormActivity.class);
		String url = shownUrl(screen);
		// The file is named after the function code plus "_default", which matches the "default"
		// condition the page prints below.
		assertTrue(url, url.startsWith("file://") && url.endsWith("/RF340001_default.html"));
		String html = read(url);
		assertTrue(html.contains("<h3>拜访统计</h3>"));
		assertTrue(html.contains("查询条件：condition：default"));
		// The total cell must equal the current number of U0001's visits in the store.
		assertTrue(html, html.contains("<td>合计</td><td>" + visitsOf("U0001") + "</td>"));
	}

	/** Taps the report group tile and the report at this place of its list; the report screen it opens. */
	private static ReportFormActivity openGrouped(MainBoardActivity board, int position) {
		tapTile(board, "RF340100");
		Dialog reports = ShadowDialog.getLatestDialog();
		// The group tile's dialog has the report list as the first child of its content view. The
		// position indexes that list, and the tests use 1 and 2.
		ListView list = (ListView) ((ViewGroup) reports.findViewById(android.R.id.content)).getChildAt(0);
		list.performItemClick(null, position, position);
		return ServerTestSupport.next(board, ReportFormActivity.class);
	}

	@Test
	public void reportTheServerHasNotIsShownBlankWithItsReason() throws Exception {
		Store store = ServerTestSupport.server().store();
		// Keeps the report record before deleting it, so the finally block can save it back.
		Map<String, Object> report = store.get("reports", "funcode", "RF340002");
		store.delete("reports", "funcode", "RF340002");
		try {
			MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
			ReportFormActivity screen = openGrouped(board, 1);
			// With no report on the server, the screen falls back to a bundled blank page and a
			// toast names the missing code.
			assertEquals("file:///android_asset/apps/H5Plugin/www/reportforms_blank.html", shownUrl(screen));
			assertEquals("未找到该报表: RF340002", ShadowToast.getTextOfLatestToast());
		} finally {
			store.save("reports", "funcode", report);
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void completionRateAndSalesFollowTheStoreOnReopen() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		// The first open shows that the new customer name is absent, so a later match can only
		// come from asking the server again on reopen.
		assertFalse(read(shownUrl(openGrouped(board, 1))).contains("测试客户"));
		Store store = ServerTestSupport.server().store();
		Map<String, Object> visit = new HashMap<String, Object>();
		visit.put("eventid", "P2BRATE1");
		visit.put("ownerid", "U0001");
		visit.put("customername", "测试客户");
		// Status "2" is what the "done" count below filters on, so this visit counts as done.
		visit.put("eventstatus", "2");
		store.save("visits", "eventid", visit);
		Map<String, Object> line = new HashMap<String, Object>();
		line.put("materialid", "M0001");
		line.put("nnum", "7");
		Map<String, Object> order = new HashMap<String, Object>();
		order.put("id", "P2BSALES1");
		order.put("ownerid", "U0001");
		order.put("date", "2000-01-01");
		order.put("lines", Arrays.asList(line));
		store.save("orders", "id", order);
		try {
			// Recomputes the expected totals after the additions: all of U0001's visits, those
			// with status "2", and the summed nnum of every line of U0001's orders.
			int visits = visitsOf("U0001");
			Map<String, Object> equals = new HashMap<String, Object>();
			equals.put("ownerid", "U0001");
			equals.put("eventstatus", "2");
			int done = store.find("visits", null, equals).size();
			int sold = 0;
			// The same filter is reused for orders with only the ownerid condition left.
			equals.remove("eventstatus");
			for (Map<String, Object> o : store.find("orders", null, equals)) {
				for (Map<String, Object> l : (List<Map<String, Object>>) o.get("lines")) {
					// nnum is stored as a string, so it is parsed. The added order contributes 7.
					sold += Integer.parseInt((String) l.get("nnum"));
				}
			}

			String rate = read(shownUrl(openGrouped(board, 1)));
			assertTrue(rate, rate.contains("<h3>完成率</h3>"));
			// The added visit forms its own row: one visit, one done, 100%.
			assertTrue(rate, rate.contains("<tr><td>测试客户</td><td>1</td><td>1</td><td>100%</td></tr>"));
			assertTrue(rate, rate.contains("<tr><td>合计</td><td>" + visits + "</td><td>" + done + "</td><td>"
					+ Math.round(done * 100.0 / visits) + "%</td></tr>"));
			String sales = read(shownUrl(openGrouped(board, 2)));
			assertTrue(sales, sales.contains("<h3>销量统计</h3>"));
			assertTrue(sales, sales.contains("<tr><td>2000-01-01</td><td>7</td></tr>"));
			assertTrue(sales, sales.contains("<tr><td>合计</td><td>" + sold + "</td></tr>"));
		} finally {
			// Removes both added records by their keys, whether or not the assertions passed.
			store.delete("visits", "eventid", "P2BRATE1");
			store.delete("orders", "id", "P2BSALES1");
		}
	}
}
