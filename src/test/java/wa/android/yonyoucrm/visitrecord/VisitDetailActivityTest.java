/*
 * Checks the screens reached from a visit's work item grid, using server data seeded only for this
 * test and deleted again in finally. The test stores a visit for today with three work items, a
 * saved record for its visit-action item and one attachment for contact CT0001. It then opens the
 * visit from the visit tab through openVisit and each cell through openItem. openItem builds the
 * activity the board asked to start, since Robolectric only records started intents, and waits
 * until no dialog shows before texts are read. The public static helpers keep no state between
 * calls.
 */
package wa.android.yonyoucrm.visitrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wa.android.ServerTestSupport;
import wa.android.crm.agentorder.data.ActionVO;
import wa.android.crm.commonform.activity.DetailScreens;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;
import wa.android.yonyoucrm.fragment.MyVisitFragment;
import wa.android.yonyoucrm.vo.CustomerVisitVO;
import wa.android.yonyoucrm.vo.WorkItemVO;

/** The saved result of a visit and of its work items, opened from a visit of the visit tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class VisitDetailActivityTest {

	@Test
	public void showsTheVisitRecordAndTheWorkItemsItMade() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		String eventid = "EVT-DETAIL";
		// Dated today, to match the day list that openVisit searches.
		Map<String, Object> visit = todaysVisit(eventid, "C0003", "物美便利店");
		List<Object> items = new ArrayList<Object>();
		// All three items have status 1, and only the contact item carries an id parameter
		// pointing at its object.
		items.add(workItem("VisitAction", "拜访记录", "1", null));
		items.add(workItem("Contact", "联系人", "1", "CT0001"));
		items.add(workItem("CompeteOrder", "竞品信息", "1", null));
		visit.put("workitem", items);
		// Saved with eventid as the key, the same key the finally block deletes by.
		ServerTestSupport.server().store().save("visits", "eventid", visit);
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("vnote", "确认了春节备货量");
		Map<String, Object> record = new LinkedHashMap<String, Object>();
		record.put("id", "VR-DETAIL");
		record.put("eventid", eventid);
		// The record is tied to the visit by eventid and to the work item by its VisitAction type.
		record.put("itemtype", "VisitAction");
		record.put("objecttype", "VisitAction");
		record.put("time", "2026-01-05 10:00");
		record.put("values", values);
		ServerTestSupport.server().store().save("visitrecords", "id", record);
		Map<String, Object> file = new LinkedHashMap<String, Object>();
		file.put("fileid", "F-DETAIL");
		// Attaches the file to contact CT0001, the object the contact work item names.
		file.put("objectid", "CT0001");
		file.put("filename", "报价单.txt");
		ServerTestSupport.server().store().save("attachments", "fileid", file);

		try {
			GridView grid = openVisit(board, eventid);
			Activity detail = openItem(board, grid, "拜访记录");
			List<String> texts = ServerTestSupport.texts(detail.getWindow().getDecorView());
			assertTrue(texts.toString(), texts.contains("物美便利店"));
			assertTrue(texts.toString(), texts.contains("确认了春节备货量"));

			// A work item that made an object shows that object.
			detail = openItem(board, grid, "联系人");
			texts = ServerTestSupport.texts(detail.getWindow().getDecorView());
			assertTrue(texts.toString(), texts.contains("联系人"));
			// The contact's name and title come from the store's existing CT0001 data, not from
			// anything seeded here.
			assertTrue(texts.toString(), texts.contains("王明"));
			assertTrue(texts.toString(), texts.contains("采购经理"));
			// and the contact's two files under 全部附件
			((View) DetailScreens.find(detail, "全部附件").getParent()).performClick();
			Activity files = DetailScreens.follow(detail);
			// Only the first file is seeded here, so the second must already belong to CT0001 in
			// the store.
			DetailScreens.waitForText(files, "报价单.txt");
			DetailScreens.waitForText(files, "名片.png");

			// One marked done with nothing saved gets the server's word.
			openItem(board, grid, "竞品信息");
			assertEquals("该工作项还没有提交", ShadowToast.getTextOfLatestToast());
		} finally {
			// Clean-up runs even when an assertion fails, so reruns start without this test's
			// visit, record and file.
			ServerTestSupport.server().store().delete("visits", "eventid", eventid);
			ServerTestSupport.server().store().delete("visitrecords", "id", "VR-DETAIL");
			ServerTestSupport.server().store().delete("attachments", "fileid", "F-DETAIL");
		}
	}

	// ---------------------------------------------------------------- helpers

	/** Runs the main looper for half a second, layout passes included. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
	}

	public static Map<String, Object> todaysVisit(String eventid, String customerid, String customername) {
		Map<String, Object> visit = new LinkedHashMap<String, Object>();
		visit.put("eventid", eventid);
		// Today in yyyy-MM-dd, the form in which the store's date field is written.
		visit.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Calendar.getInstance().getTime()));
		visit.put("ownerid", "U0001");
		visit.put("customerid", customerid);
		visit.put("customername", customername);
		visit.put("visittype", "1");
		visit.put("eventstatus", "1");
		// Empty lists stand for fields the visit has nothing in, and the single gps entry holds
		// only an address.
		visit.put("paramitemlist", new ArrayList<Object>());
		Map<String, Object> gps = new LinkedHashMap<String, Object>();
		gps.put("address", "北京市西城区西单北大街120号");
		List<Object> gpsinfo = new ArrayList<Object>();
		gpsinfo.add(gps);
		visit.put("gpsinfo", gpsinfo);
		visit.put("scheactionlist", new ArrayList<Object>());
		return visit;
	}

	public static Map<String, Object> workItem(String type, String name, String status, String objectId) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("itemtype", type);
		item.put("itemname", name);
		// Code and business type repeat the item type, and the window id adds a W_ prefix to it;
		// for example, Contact gives W_Contact.
		item.put("itemcode", type);
		item.put("status", status);
		item.put("bnstype", type);
		item.put("subbnstype", "");
		item.put("winid", "W_" + type);
		List<Object> params = new ArrayList<Object>();
		// A non-null object id adds one id parameter, while null leaves the list empty.
		if (objectId != null) {
			Map<String, Object> id = new LinkedHashMap<String, Object>();
			id.put("paramid", "id");
			id.put("paramvalue", objectId);
			params.add(id);
		}
		item.put("paramitemlist", params);
		return item;
	}

	/** Opens the visit tab's own visits (today) and taps the visit's row; returns its work item grid. */
	public static GridView openVisit(MainBoardActivity board, final String eventid) throws Exception {
		ViewGroup tabs = (ViewGroup) board.findViewById(R.id.btns_container);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (ServerTestSupport.texts(tabs.getChildAt(i)).contains("拜访")) {
				tabs.getChildAt(i).performClick();
			}
		}
		// Lets the tab switch lay out before the own-visits button is tapped.
		settle();
		ServerTestSupport.click(board, R.id.my_visit);
		ListView list = null;
		// The last MyVisitFragment found in any tab's child manager is used.
		for (Fragment tab : board.getSupportFragmentManager().getFragments()) {
			for (Fragment f : tab.getChildFragmentManager().getFragments()) {
				if (f instanceof MyVisitFragment) {
					list = (ListView) f.getView().findViewById(R.id.visit_list);
				}
			}
		}
		final ListView rows = list;
		// A one-element array lets the anonymous Callable hand the found position back.
		final int[] position = { -1 };
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
					Object row = rows.getAdapter().getItem(i);
					if (row instanceof CustomerVisitVO && eventid.equals(((CustomerVisitVO) row).getEventid())) {
						position[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		// Scrolling the row into view matters because getChildAt covers only attached rows;
		// position minus first visible gives the child index, so position 12 with first visible 9
		// is child 3.
		rows.setSelection(position[0]);
		settle();
		rows.performItemClick(rows.getChildAt(position[0] - rows.getFirstVisiblePosition()), position[0], position[0]);
		settle();
		// The tap expanded this row, so its work item grid is read from the same child.
		GridView grid = (GridView) rows.getChildAt(position[0] - rows.getFirstVisiblePosition()).findViewById(R.id.work_item);
		assertEquals(View.VISIBLE, grid.getVisibility());
		return grid;
	}

	/** Taps the named cell (work item or action) of the work item grid and opens the screen it starts, once loaded. */
	public static Activity openItem(MainBoardActivity board, GridView grid, String name) throws Exception {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Object item = grid.getAdapter().getItem(i);
			// && binds tighter than ||, so a cell matches as a work item by item name or as an
			// action by action name, and every match is clicked.
			if (item instanceof WorkItemVO && name.equals(((WorkItemVO) item).getItemname())
					|| item instanceof ActionVO && name.equals(((ActionVO) item).getActionname())) {
				grid.performItemClick(grid.getChildAt(i), i, i);
			}
		}
		// Robolectric only records the intent the click started, so the activity is built and set
		// up here from its component class.
		Intent intent = shadowOf(board).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the latest dialog has closed, then settles so the loaded screen is
				// laid out.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		settle();
		return screen;
	}
}
