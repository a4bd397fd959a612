/*
 * Builds visit test data straight into the server store and drives the board and form screens
 * through Robolectric, so the visit tests share one path. newVisit saves a visit, myVisits opens
 * the board's own-visit list, workItems and tapWorkItem find that visit's row and its work-item
 * grid, and form waits for the form activity to load its template. field, tapRow and returnResult
 * then read fields, pick rows in pickers and hand results back. Most steps end in idle, which
 * drains the main looper so that posted UI work has run before the next lookup.
 */
package wa.android.libs.commonform.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

import wa.android.ServerTestSupport;
import wa.android.libs.commonform.CommonFormGroupView;
import wa.android.libs.commonform.view.AbsCommonFormView;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;
import wa.android.yonyoucrm.vo.CustomerVisitVO;
import wa.android.yonyoucrm.vo.WorkItemVO;

/** Steps shared by the tests of the visit forms: a visit of today, its work items, the form's fields. */
public class VisitForms {

	/**
	 * Counts visits made in this JVM; together with System.nanoTime it keeps every eventid
	 * distinct, so tests that reuse a customer never overwrite each other's visit.
	 */
	private static int visits;

	/** A visit of zhangsan today at the customer, with the work items (itemtype, itemname, itemcode), not started. */
	public static String newVisit(String customerid, String[]... items) {
		Map<String, Object> customer = ServerTestSupport.server().store().get("customers", "customerid", customerid);
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		// For the first call this gives "EVD1_" followed by the current nano time.
		String eventid = "EVD" + (++visits) + "_" + System.nanoTime();
		v.put("eventid", eventid);
		// The date is formatted from the device clock as yyyy-MM-dd, which puts the visit on
		// today.
		v.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		v.put("ownerid", "U0001");
		v.put("customerid", customerid);
		v.put("customername", customer.get("customername"));
		v.put("visittype", "1");
		// Event status "0" and each work item's status "0" leave the visit and its items not
		// started; the tests later expect a done item to read "1".
		v.put("eventstatus", "0");
		v.put("paramitemlist", new ArrayList<Object>());
		Map<String, Object> gps = new LinkedHashMap<String, Object>();
		gps.put("address", customer.get("address"));
		v.put("gpsinfo", Collections.singletonList(gps));
		List<Object> work = new ArrayList<Object>();
		// Each item array must hold at least three entries, in the order itemtype, itemname,
		// itemcode; a shorter one throws ArrayIndexOutOfBoundsException. The itemcode is reused as
		// bnstype and as the suffix of winid, so "CA340012" gives winid "W_CA340012".
		for (String[] item : items) {
			Map<String, Object> w = new LinkedHashMap<String, Object>();
			w.put("itemtype", item[0]);
			w.put("itemname", item[1]);
			w.put("itemcode", item[2]);
			w.put("status", "0");
			w.put("bnstype", item[2]);
			w.put("subbnstype", "");
			w.put("winid", "W_" + item[2]);
			w.put("paramitemlist", new ArrayList<Object>());
			work.add(w);
		}
		v.put("workitem", work);
		v.put("scheactionlist", new ArrayList<Object>());
		ServerTestSupport.server().store().save("visits", "eventid", v);
		return eventid;
	}

	/** Opens the visit tab's own visits (after the visit was made) and waits for the list. */
	public static ListView myVisits(final MainBoardActivity board) throws Exception {
		ViewGroup tabs = (ViewGroup) board.findViewById(R.id.btns_container);
		// Every tab whose first text is "拜访" gets clicked, because the loop does not stop at the
		// first match.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if ("拜访".equals(ServerTestSupport.texts(tabs.getChildAt(i)).get(0))) {
				tabs.getChildAt(i).performClick();
			}
		}
		// Idling first lets the tab switch finish, so the my_visit view exists before it is
		// clicked.
		idle();
		ServerTestSupport.click(board, R.id.my_visit);
		final List<ListView> shown = new ArrayList<ListView>();
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The list is rebuilt on every poll because the view tree can change between
				// polls. The wait ends only when a shown visit_list exists and its adapter has
				// more than two entries.
				shown.clear();
				find(board.getWindow().getDecorView(), shown);
				return !shown.isEmpty() && shown.get(0).getAdapter() != null && shown.get(0).getAdapter().getCount() > 2;
			}
		});
		return shown.get(0);
	}

	/**
	 * Walks the view tree depth first and collects every shown view whose id is visit_list, in
	 * tree order, so myVisits takes the first one found.
	 */
	private static void find(View view, List<ListView> out) {
		if (view.getId() == R.id.visit_list && view.isShown()) {
			out.add((ListView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The work items grid of the visit, its row opened as a tap on the row opens it. */
	public static GridView workItems(ListView list, String eventid) throws Exception {
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			Object o = list.getAdapter().getItem(p);
			// The adapter may hold entries that are not CustomerVisitVO; only visit entries with
			// the matching eventid count.
			if (o instanceof CustomerVisitVO && eventid.equals(((CustomerVisitVO) o).getEventid())) {
				// Scrolling to the position makes the row get laid out. The row is looked up again
				// after each idle because ListView recycles its child views.
				list.setSelection(p);
				idle();
				// The click is skipped when the row's grid is already open, so an expanded row is
				// not toggled shut.
				if (!row(list, p).findViewById(R.id.work_item).isShown()) {
					list.performItemClick(row(list, p), p, p);
					idle();
				}
				return (GridView) row(list, p).findViewById(R.id.work_item);
			}
		}
		throw new AssertionError("visit not listed: " + eventid);
	}

	/** The shown row of the list position (after the list laid itself out). */
	private static View row(ListView list, int position) throws Exception {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getPositionForView(list.getChildAt(i)) == position) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("row not shown: " + position);
	}

	/** The work item of the type, as the grid shows it. */
	public static WorkItemVO workItem(GridView grid, String itemtype) {
		return (WorkItemVO) grid.getAdapter().getItem(indexOf(grid, itemtype));
	}

	/** Taps the visit's work item of the type. */
	public static void tapWorkItem(ListView list, String eventid, String itemtype) throws Exception {
		GridView grid = workItems(list, eventid);
		int g = indexOf(grid, itemtype);
		// The grid child at index g is passed as the clicked view, with g as both position and id.
		grid.performItemClick(grid.getChildAt(g), g, g);
		idle();
	}

	/**
	 * Returns the adapter position of the first WorkItemVO of the item type, or throws
	 * AssertionError so that a missing item fails the test with its type named.
	 */
	private static int indexOf(GridView grid, String itemtype) {
		for (int g = 0; g < grid.getAdapter().getCount(); g++) {
			Object w = grid.getAdapter().getItem(g);
			if (w instanceof WorkItemVO && itemtype.equals(((WorkItemVO) w).getItemtype())) {
				return g;
			}
		}
		throw new AssertionError("no work item " + itemtype);
	}

	/** Opens the form the board started and waits until it shows its template. */
	public static <T extends CommonFormActivity> T form(Activity from, Class<T> type) throws Exception {
		final T form = ServerTestSupport.next(from, type);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The form is ready once its header groups exist and its progress dialog is gone;
				// checking only one of these would let a test read fields that are still loading.
				return form.commonForm.getHeaderGroupList().size() > 0 && !form.progressDlg.isShowing();
			}
		});
		return form;
	}

	/** The form's field of the item key. */
	public static AbsCommonFormView field(CommonFormActivity form, String itemkey) {
		// Groups are searched in order and the first one holding the item key wins.
		for (CommonFormGroupView group : form.commonForm.getHeaderGroupList()) {
			if (group.findViewByItemKey(itemkey) != null) {
				return group.findViewByItemKey(itemkey);
			}
		}
		throw new AssertionError("no field " + itemkey);
	}

	/** Hands the form's result to the screen that started it, as Android does when the form closes. */
	public static void returnResult(Activity from, Activity form) throws Exception {
		assertNotNull(form);
		Intent result = shadowOf(form).getResultIntent();
		// The form's own starting intent goes in as the request intent, so Robolectric can match
		// it to the pending startActivityForResult call and deliver the code and data to the
		// starting activity.
		shadowOf(from).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), result);
		idle();
	}

	/**
	 * Runs five rounds of idling the main looper with a 10 ms sleep between them, so work that
	 * other threads post during one round runs in the next.
	 */
	public static void idle() throws Exception {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Waits until the picker lists a row starting with the text, then taps that row and waits for the replies. */
	public static void tapRow(final SerarchListActivity picker, final String text) throws Exception {
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowOf(picker.staffListView, text) >= 0;
			}
		});
		ListView list = picker.staffListView;
		int i = rowOf(list, text);
		// rowOf gives a child index, so the first visible position is added to get the adapter
		// position; with the list scrolled to position 3 and the match in child 2, the tapped
		// position is 5.
		int position = list.getFirstVisiblePosition() + i;
		list.performItemClick(list.getChildAt(i), position, list.getAdapter().getItemId(position));
		ServerTestSupport.waitForReplies();
		idle();
	}

	/**
	 * Matches on the prefix of the first text in each shown row and returns the child index, or -1
	 * when no shown row matches.
	 */
	private static int rowOf(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			List<String> texts = ServerTestSupport.texts(list.getChildAt(i));
			if (!texts.isEmpty() && texts.get(0).startsWith(text)) {
				return i;
			}
		}
		return -1;
	}
}
