/*
 * Exercises the weekly work plan screen and its day editor against the test server; each test
 * first picks a week some days from today and drops any plan stored for it. The tests reach the
 * screen as a user does: the visit tab, the add button's sheet, then the work plan entry. They
 * then move the calendar to the wanted Monday and tap day cells to start the day editor, and from
 * it the customer list. Robolectric only records started intents, so each started activity is
 * built from its intent by hand, and results come back through receiveResult or a pause and resume
 * of the plan. Loading and saving finish later on the main looper, so many steps end with settle
 * or a waitUntil poll, and submissions are checked by reading the store directly.
 */
package wa.android.yonyoucrm.workplan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wa.android.ServerTestSupport;
import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.customwidgets.compactcalendarview.CompactCalendarView;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;
import wa.android.yonyoucrm.view.WorkPlanAddItem;

/** The week's work plan, opened from the visit tab's "more" sheet, and the day editor behind its cells. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class WorkPlanActivity1Test {

	/**
	 * Dates travel as yyyy-MM-dd strings in both the store and the week array, and openWeek parses
	 * the Monday with the same format.
	 */
	private final SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	@Test
	public void plansANewWeekAndSubmitsIt() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		// 70 days is ten weeks ahead; the other tests use 98 and -14 days, so each test works on a
		// different week.
		String[] week = week(70);
		dropPlan(week[0]);

		ActivityController<WorkPlanActivity1> plan = openWeek(board, week[0]);
		// A week with no stored plan offers the draft button, and cell 2, the Wednesday (cell 0 is
		// the Monday, as openWeek checks), shows 无计划.
		assertEquals(View.VISIBLE, plan.get().findViewById(R.id.tempsave).getVisibility());
		assertEquals("无计划", dayText(plan.get(), 2));

		EditWorkPlanActivity day = openDay(plan, 2);
		// The footer line adds an empty customer; its delete button takes it away again.
		ViewGroup container = (ViewGroup) day.findViewById(R.id.planitems_container);
		// The last child of the container is the footer line; the editor opened with one blank
		// row, so the click makes two.
		container.getChildAt(container.getChildCount() - 1).performClick();
		assertEquals(2, items(day).size());
		items(day).get(1).findViewById(R.id.workplan_delete).performClick();
		assertEquals(1, items(day).size());
		WorkPlanAddItem item = items(day).get(0);
		pickCustomer(day, item, "华联超市");
		((TextView) item.findViewById(R.id.workplan_visitpurpose)).setText("新品推广");
		// With a customer chosen, back keeps the day and closes the editor; compare the other
		// test, where back without a customer only shows a toast.
		ServerTestSupport.click(day, R.id.back);
		assertTrue(day.isFinishing());
		// Pause then resume mimics returning from the editor, and settle lets the refresh run; the
		// assertion shows the Wednesday cell now names the customer.
		plan.pause().resume();
		settle();
		assertEquals("华联超市", dayText(plan.get(), 2));

		// Submitting closes the screen once the server answers, so the test waits for finishing
		// before reading the store.
		ServerTestSupport.click(plan.get(), R.id.submitplan);
		waitFinishing(plan.get());
		Map<String, Object> saved = storedPlan(week[0]);
		assertNotNull(saved);
		// enddate is week[6], the Sunday, so a stored plan spans Monday to Sunday.
		assertEquals(week[6], saved.get("enddate"));
		// The first workplanlist entry is the Wednesday, the only day given a customer.
		Map day2 = (Map) ((List) saved.get("workplanlist")).get(0);
		assertEquals(week[2], day2.get("plandate"));
		Map customer = (Map) ((List) day2.get("customerlist")).get(0);
		// C0001 is the id 华联超市 has in the store, so the picked row's id, not just its name, was
		// saved.
		assertEquals("C0001", customer.get("customerid"));
		assertEquals("新品推广", customer.get("visitpurpose"));

		// The next opening shows the submitted week, editable without the draft button.
		plan = openWeek(board, week[0]);
		assertEquals("华联超市", dayText(plan.get(), 2));
		assertEquals(View.VISIBLE, plan.get().findViewById(R.id.submitplan).getVisibility());
		assertEquals(View.GONE, plan.get().findViewById(R.id.tempsave).getVisibility());
	}

	@Test
	public void draftIsKeptUntilTheWeekIsSubmitted() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		// 98 days is fourteen weeks ahead; cell 6 below is its Sunday.
		String[] week = week(98);
		dropPlan(week[0]);

		ActivityController<WorkPlanActivity1> plan = openWeek(board, week[0]);
		EditWorkPlanActivity day = openDay(plan, 6);
		WorkPlanAddItem item = items(day).get(0);
		((TextView) item.findViewById(R.id.workplan_visitaim)).setText("了解需求");
		ServerTestSupport.click(day, R.id.back);
		// Back without a customer refuses with a toast and the editor stays open.
		assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());
		assertFalse(day.isFinishing());
		pickCustomer(day, item, "华润万家");
		ServerTestSupport.click(day, R.id.back);
		plan.pause().resume();
		settle();
		// Draft saving reports success with a toast and closes the plan screen without submitting.
		ServerTestSupport.click(plan.get(), R.id.tempsave);
		assertEquals("暂存成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(plan.get().isFinishing());

		// Reopening loads the draft, announced by its own toast, and the Sunday shows the drafted
		// customer.
		plan = openWeek(board, week[0]);
		assertEquals("读取暂存数据成功", ShadowToast.getTextOfLatestToast());
		assertEquals("华润万家", dayText(plan.get(), 6));

		// Once the server holds the week, its plan replaces the draft.
		Map<String, Object> stored = new LinkedHashMap<String, Object>();
		stored.put("planid", planId(week[0]));
		stored.put("ownerid", "U0001");
		stored.put("begindate", week[0]);
		stored.put("enddate", week[6]);
		stored.put("workplanlist", new ArrayList<Object>());
		ServerTestSupport.server().store().save("workplans", "planid", stored);
		plan = openWeek(board, week[0]);
		assertEquals("无计划", dayText(plan.get(), 6));
		// With the stored plan dropped again the Sunday still shows 无计划, so the draft did not
		// outlive the load of the stored plan.
		dropPlan(week[0]);
		plan = openWeek(board, week[0]);
		assertEquals("无计划", dayText(plan.get(), 6));
	}

	@Test
	public void pastWeekOnlyShowsItsPlans() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		// Two weeks back, so the week lies in the past; its Tuesday gets three customers in a
		// fixed order.
		String[] week = week(-14);
		dropPlan(week[0]);
		Map<String, Object> stored = new LinkedHashMap<String, Object>();
		stored.put("planid", planId(week[0]));
		stored.put("ownerid", "U0001");
		stored.put("begindate", week[0]);
		stored.put("enddate", week[6]);
		List<Object> customers = new ArrayList<Object>();
		customers.add(customer("C0002", "华润万家"));
		customers.add(customer("C0003", "物美便利店"));
		customers.add(customer("C0001", "华联超市"));
		Map<String, Object> day = new LinkedHashMap<String, Object>();
		day.put("plandate", week[1]);
		day.put("workplandesc", "");
		day.put("customerlist", customers);
		List<Object> days = new ArrayList<Object>();
		days.add(day);
		stored.put("workplanlist", days);
		ServerTestSupport.server().store().save("workplans", "planid", stored);

		ActivityController<WorkPlanActivity1> plan = openWeek(board, week[0]);
		// A past week hides the button bar, so it can be neither drafted nor submitted.
		assertEquals(View.GONE, plan.get().findViewById(R.id.btns).getVisibility());
		// The Monday has no plan, so a tap only shows a toast and starts no editor.
		tapCell(plan.get(), 0);
		assertEquals("本日暂无拜访计划", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(plan.get()).peekNextStartedActivity());
		Thread.sleep(1100); // taps closer than a second apart are dropped

		// The Tuesday opens read-only: every row hides its delete button, and the customers keep
		// the order of the stored customerlist.
		EditWorkPlanActivity view = openDay(plan, 1);
		List<String> names = new ArrayList<String>();
		for (WorkPlanAddItem item : items(view)) {
			names.add(((TextView) item.findViewById(R.id.workplan_customer)).getText().toString());
			assertEquals(View.GONE, item.findViewById(R.id.workplan_delete).getVisibility());
		}
		assertEquals("[华润万家, 物美便利店, 华联超市]", names.toString());

		// Back with the calendar open closes only the calendar.
		ServerTestSupport.click(plan.get(), R.id.month);
		assertEquals(View.VISIBLE, plan.get().findViewById(R.id.calendar_lay).getVisibility());
		// onKeyDown is called directly, so the back key reaches the screen's own handling without
		// a dispatched key event.
		plan.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, plan.get().findViewById(R.id.calendar_lay).getVisibility());
		assertFalse(plan.get().isFinishing());
		plan.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(plan.get().isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	private static Map<String, Object> customer(String id, String name) {
		// The shape of one customerlist entry of a stored plan, with an empty purpose and no
		// parameter items.
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("customerid", id);
		c.put("customername", name);
		c.put("visitpurpose", "");
		c.put("paramitemlist", new ArrayList<Object>());
		return c;
	}

	private static String planId(String monday) {
		// Ids like TEST- followed by the yyyy-MM-dd Monday give each test week one predictable
		// plan id.
		return "TEST-" + monday;
	}

	/** zhangsan's stored plan of the week starting on monday, or null. */
	private static Map<String, Object> storedPlan(String monday) {
		// The lookup is by owner and Monday, not by planid, so it also finds plans the app saved
		// under its own ids; U0001 is the owner these tests give zhangsan's plans. Only the first
		// match is returned.
		Map<String, String> key = new LinkedHashMap<String, String>();
		key.put("ownerid", "U0001");
		key.put("begindate", monday);
		List<Map<String, Object>> found = ServerTestSupport.server().store().find("workplans", null, key);
		return found.isEmpty() ? null : found.get(0);
	}

	private static void dropPlan(String monday) {
		Map<String, Object> plan = storedPlan(monday);
		if (plan != null) {
			// Deletion goes by the planid of the plan found, whatever id it was stored under.
			ServerTestSupport.server().store().delete("workplans", "planid", String.valueOf(plan.get("planid")));
		}
	}

	/** Monday..Sunday of the week holding today plus this many days. */
	private String[] week(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		// DAY_OF_WEEK runs Sunday 1 to Saturday 7, so (d + 5) % 7 is the distance back to Monday:
		// Monday 2 gives 0, Saturday 7 gives 5, Sunday 1 gives 6.
		c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		String[] week = new String[7];
		for (int i = 0; i < 7; i++) {
			// Format then advance, so week[0] is the Monday and week[6] the Sunday.
			week[i] = ymd.format(c.getTime());
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return week;
	}

	private static void settle() {
		// Advances the paused main looper's clock by one second, running every task due within it,
		// such as posted refreshes and short animations.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	/**
	 * Opens the work plan from the visit tab's "more" sheet, then picks the Monday in the calendar
	 * (swiping months as needed) and waits for that week.
	 */
	private ActivityController<WorkPlanActivity1> openWeek(MainBoardActivity board, String monday) throws Exception {
		// Tabs are found by their text, not by position, and every tab containing 拜访 is clicked.
		ViewGroup tabs = (ViewGroup) board.findViewById(R.id.btns_container);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (ServerTestSupport.texts(tabs.getChildAt(i)).contains("拜访")) {
				tabs.getChildAt(i).performClick();
			}
		}
		settle();
		ServerTestSupport.click(board, R.id.list_add);
		// The add button shows a sheet dialog, taken here as the latest dialog.
		Dialog sheet = ShadowDialog.getLatestDialog();
		ViewGroup more = (ViewGroup) sheet.findViewById(R.id.morelayout);
		for (int i = 0; i < more.getChildCount(); i++) {
			if (ServerTestSupport.texts(more.getChildAt(i)).contains("工作计划")) {
				more.getChildAt(i).performClick();
			}
		}
		// getNextStartedActivity consumes the recorded intent, so a later call sees only newer
		// starts.
		Intent intent = shadowOf(board).getNextStartedActivity();
		assertEquals(WorkPlanActivity1.class.getName(), intent.getComponent().getClassName());
		final ActivityController<WorkPlanActivity1> controller = Robolectric.buildActivity(WorkPlanActivity1.class, intent).setup();
		final WorkPlanActivity1 activity = controller.get();
		waitLoaded();
		Date target = ymd.parse(monday);
		// substring(5, 10) of yyyy-MM-dd is MM-dd, the text of a cell's date; when cell 0 already
		// shows the Monday, the calendar is left alone.
		if (!monday.substring(5, 10).equals(((TextView) cell(activity, 0).findViewById(R.id.workplan_day_date)).getText())) {
			ServerTestSupport.click(activity, R.id.month);
			CompactCalendarView calendar = (CompactCalendarView) activity.findViewById(R.id.compactcalendar_view);
			Calendar shown = Calendar.getInstance();
			shown.setTime(calendar.getFirstDayOfCurrentMonth());
			Calendar wanted = Calendar.getInstance();
			wanted.setTime(target);
			// Month distance across years: shown month 11 of one year and wanted month 1 of the
			// next give 12 + 1 - 11 = 2, so two flings.
			int months = (wanted.get(Calendar.YEAR) - shown.get(Calendar.YEAR)) * 12 + wanted.get(Calendar.MONTH) - shown.get(Calendar.MONTH);
			for (int i = 0; i < Math.abs(months); i++) {
				// A leftward swipe (negative dx) moves to later months, a rightward one to earlier
				// months.
				fling(calendar, months > 0 ? -300 : 300);
			}
			// The day view is the one whose tag equals the parsed Date, midnight of the Monday in
			// the default zone.
			dayView(calendar, target).performClick();
			waitLoaded();
			assertEquals(monday.substring(5, 10), ((TextView) cell(activity, 0).findViewById(R.id.workplan_day_date)).getText());
		}
		return controller;
	}

	/** Waits until the spinner shown last is gone. */
	private static void waitLoaded() throws Exception {
		// Polls until the latest dialog, the loading spinner, stops showing, then settles the
		// looper for the views it updates.
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		settle();
	}

	private static void fling(View view, float dx) {
		long t = SystemClock.uptimeMillis();
		float y = 100;
		// Down, halfway move and up within 20 ms, along a fixed y, make a fast horizontal swipe of
		// dx pixels starting at x = 200.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200 + dx / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200 + dx, y, 0));
	}

	/**
	 * Depth-first search for the first descendant whose tag equals date; null when none does.
	 */
	private static View dayView(ViewGroup group, Date date) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (date.equals(child.getTag())) {
				return child;
			}
			if (child instanceof ViewGroup) {
				View found = dayView((ViewGroup) child, date);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View cell(WorkPlanActivity1 activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.grid);
		// getChildAt counts only laid-out children, so the adapter position is shifted by the
		// first visible one: with first visible 0, position 2 is child 2.
		return grid.getChildAt(position - grid.getFirstVisiblePosition());
	}

	private static String dayText(WorkPlanActivity1 activity, int position) {
		return ((TextView) cell(activity, position).findViewById(R.id.workplan_day_customers)).getText().toString();
	}

	private static void tapCell(WorkPlanActivity1 activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.grid);
		// The row id passed is the position itself; the looper is idled so work the click posts
		// runs before the caller checks.
		grid.performItemClick(cell(activity, position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a day cell and opens the day editor it starts, waiting for its enter transition. */
	private static EditWorkPlanActivity openDay(ActivityController<WorkPlanActivity1> plan, int position) {
		tapCell(plan.get(), position);
		Intent intent = shadowOf(plan.get()).getNextStartedActivity();
		assertEquals(EditWorkPlanActivity.class.getName(), intent.getComponent().getClassName());
		// Pausing the plan first lets a later resume act as the return from the editor.
		plan.pause();
		EditWorkPlanActivity day = Robolectric.buildActivity(EditWorkPlanActivity.class, intent).setup().get();
		// Settle lets the editor's enter animation, posted after layout, run to its end.
		settle();
		return day;
	}

	private static List<WorkPlanAddItem> items(EditWorkPlanActivity day) {
		ViewGroup container = (ViewGroup) day.findViewById(R.id.planitems_container);
		List<WorkPlanAddItem> items = new ArrayList<WorkPlanAddItem>();
		for (int i = 0; i < container.getChildCount(); i++) {
			// Only WorkPlanAddItem rows count; the footer and other children of the container are
			// skipped.
			if (container.getChildAt(i) instanceof WorkPlanAddItem) {
				items.add((WorkPlanAddItem) container.getChildAt(i));
			}
		}
		return items;
	}

	/** Taps the item's customer field, picks the named customer in the list it opens and hands the pick back. */
	private static void pickCustomer(EditWorkPlanActivity day, WorkPlanAddItem item, String name) throws Exception {
		item.findViewById(R.id.workplan_customer).performClick();
		Intent intent = shadowOf(day).getNextStartedActivity();
		assertEquals(MajorObjectListActivity.class.getName(), intent.getComponent().getClassName());
		final MajorObjectListActivity list = Robolectric.buildActivity(MajorObjectListActivity.class, intent).setup().get();
		final AdapterView<ListAdapter> rows = (AdapterView<ListAdapter>) list.findViewById(R.id.stafflist_listView);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The list loads asynchronously, so the test polls until the adapter has more than
				// two rows.
				return rows.getAdapter() != null && rows.getAdapter().getCount() > 2;
			}
		});
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Object row = rows.getAdapter().getItem(i);
			// Rows that are not MajorObjectVO are skipped; the first row with the exact name is
			// clicked and the search stops.
			if (row instanceof MajorObjectVO && name.equals(((MajorObjectVO) row).getName())) {
				rows.performItemClick(null, i, rows.getAdapter().getItemId(i));
				break;
			}
		}
		// Picking a row finishes the list, so a name not found fails here.
		assertTrue(list.isFinishing());
		// Hands the list's result code and intent to the editor, as the system would on return.
		shadowOf(day).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals(name, ((TextView) item.findViewById(R.id.workplan_customer)).getText().toString());
	}

	private static void waitFinishing(final Activity activity) throws Exception {
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}
}
