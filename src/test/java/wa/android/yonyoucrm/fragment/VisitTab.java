/*
 * Static helpers that drive the main board's visit tab the way a user would, for the visit
 * screens' Robolectric tests: tapping views, sending touch gestures, reading list rows and the
 * week strip, and creating visits in the stub server's store. Almost every action ends with
 * settle(), which runs the main looper and sleeps briefly so server replies reach the screens
 * before the next read; callers depend on that order. Readers build row and cell views afresh from
 * adapters and gather their texts through ServerTestSupport.texts, joining each row with '|', so
 * tests compare plain strings. The made counter is shared by all tests in the run.
 */
package wa.android.yonyoucrm.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import wa.android.ServerTestSupport;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;

/** Drives the visit tab (code CA34) of the main board as a user does, for the visit screens' tests. */
public final class VisitTab {

	/**
	 * The yyyy-MM-dd form must match the date field of stored visits, since tests look visits up
	 * by these strings.
	 */
	static final SimpleDateFormat YMD = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	/**
	 * Counts the visits made in this run; it feeds into each new event id.
	 */
	private static int made;

	private VisitTab() {
	}

	static Store store() {
		return ServerTestSupport.server().store();
	}

	/** Taps the bottom-bar button labelled 拜访 and returns the tab's page once its lists are in. */
	static VisitFragment1 open(MainBoardActivity board) throws Exception {
		ViewGroup tabs = (ViewGroup) board.findViewById(R.id.btns_container);
		// Every bottom-bar child whose texts include the label is clicked; the loop does not stop
		// at the first.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (ServerTestSupport.texts(tabs.getChildAt(i)).contains("拜访")) {
				tabs.getChildAt(i).performClick();
			}
		}
		settle();
		// The tab is found by its tag CA34; assertNotNull fails when the click did not attach it.
		VisitFragment1 tab = (VisitFragment1) board.getSupportFragmentManager().findFragmentByTag("CA34");
		assertNotNull(tab);
		return tab;
	}

	/** Opens the tab's own visits (拜访日程) and returns their page. */
	public static View myVisits(MainBoardActivity board) throws Exception {
		VisitFragment1 tab = open(board);
		// Switching inside the tab shows the own-visits child and hides the other.
		tab.getView().findViewById(R.id.my_visit).performClick();
		settle();
		return child(tab, MyVisitFragment.class).getView();
	}

	/** The shown child of the tab of the given type, or null. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T child(VisitFragment1 tab, Class<T> type) {
		for (Fragment f : tab.getChildFragmentManager().getFragments()) {
			// Hidden children are skipped, so a hidden child of the type reads as null.
			if (type.isInstance(f) && !f.isHidden()) {
				return (T) f;
			}
		}
		return null;
	}

	/** Lets the main looper and the network run until the screens are quiet. */
	static void settle() throws Exception {
		// Thirty rounds of running the main looper's queued work and sleeping 10 ms, about 300 ms
		// in all, give background requests time to post their replies; a slower reply leaves the
		// screen unchanged for the next read.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	static ListView list(View page) {
		return (ListView) page.findViewById(R.id.visit_list);
	}

	/** The week strip's visible grid. */
	static GridView week(View page) {
		ViewFlipper flipper = (ViewFlipper) page.findViewById(R.id.flipper1);
		// The flipper's last child is taken as the visible week grid.
		return (GridView) flipper.getChildAt(flipper.getChildCount() - 1);
	}

	/** The seven dates of the week strip. */
	static List<String> weekDates(View page) {
		List<String> dates = new ArrayList<String>();
		for (int i = 0; i < 7; i++) {
			// Each adapter item of the grid is a date string, read for columns 0 to 6.
			dates.add((String) week(page).getAdapter().getItem(i));
		}
		return dates;
	}

	/** The dates of the week strip whose dot shows. */
	static List<String> dots(View page) {
		GridView grid = week(page);
		List<String> dates = new ArrayList<String>();
		for (int i = 0; i < 7; i++) {
			// A fresh cell view is built per column, and a visible tv_spot marks a date with
			// visits.
			View cell = grid.getAdapter().getView(i, null, grid);
			if (cell.findViewById(R.id.tv_spot).getVisibility() == View.VISIBLE) {
				dates.add((String) grid.getAdapter().getItem(i));
			}
		}
		return dates;
	}

	/** Taps the column of the week strip. */
	static void pickDay(View page, int column) throws Exception {
		GridView grid = week(page);
		// Column, position and id are all the same number in the grid's click call.
		grid.performItemClick(grid.getAdapter().getView(column, null, grid), column, column);
		settle();
	}

	/** Taps tomorrow in the week strip (on a Sunday, the next week's Monday). */
	static void pickTomorrow(View page) throws Exception {
		// On Sunday (column 6) tomorrow lies in the next week, so the strip is flung first and its
		// Monday picked.
		if (todayColumn() == 6) {
			fling(page, true);
			pickDay(page, 0);
		} else {
			pickDay(page, todayColumn() + 1);
		}
	}

	/** Flings the week strip: to the next week (leftwards) or the previous one. */
	static void fling(View page, boolean next) throws Exception {
		GridView grid = week(page);
		// Next swipes from x = 300 to x = 20 (leftwards) and previous the other way, at a fixed y
		// of 20.
		float from = next ? 300 : 20, to = next ? 20 : 300;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 20, 0));
		// Down, a move at the midpoint ((300 + 20) / 2 = 160) and up, 10 ms apart, so the grid
		// sees a drag before the release.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 20, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 20, 0));
		settle();
	}

	/** Pulls the list down by 200 dp from its top, the reload gesture. */
	static void pullDown(ListView list) throws Exception {
		long t = SystemClock.uptimeMillis();
		// 200 dp in pixels: at density 2 that is 400 px, so the release lands at y = 410.
		float y = 200 * list.getResources().getDisplayMetrics().density;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		// Only a down and an up are sent, with no move between them.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 10 + y, 0));
		settle();
	}

	/** The date offset days from today. */
	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls the month and year, so offset -1 on the first of a month gives the
		// last day of the previous one.
		c.add(Calendar.DAY_OF_MONTH, offset);
		return YMD.format(c.getTime());
	}

	/** The week column (0 = Monday) of today. */
	static int todayColumn() {
		// DAY_OF_WEEK runs Sunday = 1 to Saturday = 7; adding 5 modulo 7 maps Monday 2 to 0,
		// Saturday 7 to 5 and Sunday 1 to 6.
		return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	/** Texts of the shown list's data rows, each row's texts joined by "|"; none when the list is hidden. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// A hidden list yields no rows, so an empty day reads as zero rows rather than stale ones.
		if (list.getVisibility() != View.VISIBLE) {
			return rows;
		}
		// Header and footer positions are skipped, so index 0 is the first data row.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(join(ServerTestSupport.texts(list.getAdapter().getView(i, null, list))));
		}
		return rows;
	}

	/** The data row index of the row naming the customer. */
	static int indexOf(ListView list, String customer) {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			// Requiring the '|' after the name stops a customer from matching a longer name that
			// begins with it.
			if (rows.get(i).startsWith(customer + "|")) {
				return i;
			}
		}
		throw new AssertionError(customer + " not in " + rows);
	}

	/** The shown row of the customer, scrolled into view. */
	static View row(ListView list, String customer) throws Exception {
		// Adapter positions include the headers, so the data index is shifted by their count.
		int pos = indexOf(list, customer) + list.getHeaderViewsCount();
		// A row off screen is scrolled to with setSelection, and settle lets the list lay out
		// before the child is read.
		if (pos < list.getFirstVisiblePosition() || pos > list.getLastVisiblePosition()) {
			list.setSelection(pos);
			settle();
		}
		// getChildAt counts from the first visible position, not from the adapter's start.
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		assertNotNull(row);
		return row;
	}

	/** Taps the customer's row. */
	static void tapRow(ListView list, String customer) throws Exception {
		View row = row(list, customer);
		// The adapter position of the laid-out row, used as both position and id for the click.
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, pos);
		settle();
	}

	/** The names shown by the customer's work-item grid, or none while it is closed. */
	static List<String> items(ListView list, String customer) throws Exception {
		// The work-item grid lives inside the customer's row; while it is hidden the result is
		// empty.
		GridView grid = (GridView) row(list, customer).findViewById(R.id.work_item);
		List<String> names = new ArrayList<String>();
		if (grid.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				// The first text of each entry is its name.
				names.add(ServerTestSupport.texts(grid.getAdapter().getView(i, null, grid)).get(0));
			}
		}
		return names;
	}

	/** Taps the entry of the customer's work-item grid with the name. */
	static void tapItem(ListView list, String customer, String name) throws Exception {
		GridView grid = (GridView) row(list, customer).findViewById(R.id.work_item);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			if (ServerTestSupport.texts(item).get(0).equals(name)) {
				// Entry index is used as both position and id, then settle lets the tap's screen
				// or request finish.
				grid.performItemClick(item, i, i);
				settle();
				return;
			}
		}
		throw new AssertionError("no work item " + name);
	}

	/** Opens the add button's sheet and taps its entry with the name. */
	public static void sheet(View page, String name) throws Exception {
		page.findViewById(R.id.list_add).performClick();
		settle();
		// The sheet is the most recent dialog shown after the add button's click.
		Dialog sheet = ShadowDialog.getLatestDialog();
		ViewGroup more = (ViewGroup) sheet.findViewById(R.id.morelayout);
		for (int i = 0; i < more.getChildCount(); i++) {
			if (ServerTestSupport.texts(more.getChildAt(i)).contains(name)) {
				more.getChildAt(i).performClick();
				settle();
				// Choosing an entry must also close the sheet.
				assertTrue(!sheet.isShowing());
				return;
			}
		}
		throw new AssertionError("no " + name + " in " + ServerTestSupport.texts(more));
	}

	/** The names of the sheet's entries (the sheet is closed again). */
	static List<String> sheetEntries(View page) throws Exception {
		page.findViewById(R.id.list_add).performClick();
		settle();
		Dialog sheet = ShadowDialog.getLatestDialog();
		List<String> names = ServerTestSupport.texts(sheet.findViewById(R.id.morelayout));
		// The sheet is dismissed so it does not stay open over the page for the next step.
		sheet.dismiss();
		return names;
	}

	/** The names of the schedule sub-type buttons fanned out over the add button. */
	static List<String> subTypes(View page) {
		ViewGroup root = (ViewGroup) page.findViewById(R.id.visit_relativelayout);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < root.getChildCount(); i++) {
			View button = root.getChildAt(i).findViewById(R.id.subbnstype_item_button);
			// Only buttons currently shown count, so folded sub-types are not listed.
			if (button != null && button.isShown()) {
				names.add(ServerTestSupport.texts(root.getChildAt(i).findViewById(R.id.subbnstype_item_textview)).get(0));
			}
		}
		return names;
	}

	/** Taps the fanned-out sub-type button with the name. */
	static void tapSubType(View page, String name) throws Exception {
		ViewGroup root = (ViewGroup) page.findViewById(R.id.visit_relativelayout);
		for (int i = 0; i < root.getChildCount(); i++) {
			View button = root.getChildAt(i).findViewById(R.id.subbnstype_item_button);
			// Unlike subTypes, this matches a button whether or not it is shown.
			if (button != null && ServerTestSupport.texts(root.getChildAt(i)).contains(name)) {
				button.performClick();
				settle();
				return;
			}
		}
		throw new AssertionError("no sub-type " + name);
	}

	/** The screen the board started last, created as Android would, once its requests are answered. */
	static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		T screen = ServerTestSupport.next(from, type);
		settle();
		return screen;
	}

	/** Hands the finished screen's result to the board that started it, as Android does. */
	static void returnResult(Activity board, Activity screen) throws Exception {
		assertTrue(screen.isFinishing());
		// The screen's own start intent, result code and result data are passed to the board as
		// Android would on finish.
		shadowOf(board).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		settle();
	}

	static String join(List<String> texts) {
		StringBuilder b = new StringBuilder();
		for (String t : texts) {
			// The separator goes before every text once the builder is non-empty, so an empty
			// first text adds no separator: ["", "a"] gives "a".
			b.append(b.length() == 0 ? "" : "|").append(t);
		}
		return b.toString();
	}

	/**
	 * A visit of the user (userid) on the date at the customer, not started, with the seed visit
	 * EV0006's work items (签到 … 签退, all to do) and schedule actions (编辑, 删除); change it, then
	 * save it.
	 */
	static Map<String, Object> visit(String owner, String date, String customer) {
		// The copy of EV0006 is shallow, so nested values such as the workitem list are the same
		// objects as in the map store().get returned.
		Map<String, Object> v = new LinkedHashMap<String, Object>(store().get("visits", "eventid", "EV0006"));
		// The per-run counter plus System.nanoTime keeps event ids distinct within and across
		// runs.
		v.put("eventid", "C1V" + (++made) + "_" + System.nanoTime());
		v.put("ownerid", owner);
		v.put("date", date);
		v.put("customername", customer);
		return v;
	}

	/** Sets the status of the visit's work item of the type. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> status(Map<String, Object> visit, String itemtype, String status) {
		for (Map<String, Object> item : (List<Map<String, Object>>) visit.get("workitem")) {
			// Every item of the type is changed; with no match the visit is returned unchanged,
			// ready to be passed to save.
			if (itemtype.equals(item.get("itemtype"))) {
				item.put("status", status);
			}
		}
		return visit;
	}

	static Map<String, Object> save(Map<String, Object> visit) {
		// Saved keyed by eventid; callers read the new record's eventid from the returned map.
		return store().save("visits", "eventid", visit);
	}
}
