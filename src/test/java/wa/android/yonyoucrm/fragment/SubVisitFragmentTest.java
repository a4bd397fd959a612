/*
 * Robolectric tests that log in, open the visit tab through VisitTab, and check the subordinates'
 * visits page against the stub server's store. Each test saves visits owned by U0002 for a chosen
 * date and then compares list rows, header counts and week-strip dots with what team() and
 * teamDays() compute straight from the store, so expectations follow the store rather than fixed
 * numbers. Filter and sort go through ScreeningActivity, whose result is handed back to the board
 * with VisitTab.returnResult before the list is read again. The first test deletes its visits in a
 * finally block so later runs start from the same store.
 */
package wa.android.yonyoucrm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import wa.android.ServerTestSupport;
import wa.android.crm.action.activity.NewActionDetailActivity;
import wa.android.crm.object.activity.ScreeningActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;
import wa.android.yonyoucrm.tempvisit.TempVisitActivity;

/** The visit tab's subordinates' visits (下属拜访): the team's day list, its pages, filter and sort, and the schedule detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class SubVisitFragmentTest {

	@Test
	public void showsTheTeamsVisitsOfThePickedDayPageByPage() throws Exception {
		// Column 0 is Monday and 6 is Sunday, matching the week strip's columns.
		int today = VisitTab.todayColumn();
		// The next column in the same week strip, wrapping to Monday on a Sunday: today = 2
		// (Wednesday) gives 3 and an offset of +1, while today = 6 gives 0 and an offset of -6,
		// which is the Monday already shown.
		int other = today == 6 ? 0 : today + 1;
		String otherDay = VisitTab.day(other - today);
		List<String> made = new ArrayList<String>();
		// Twenty-six visits is one more than the 25-row page, so the footer must load a second
		// page.
		for (int i = 1; i <= 26; i++) {
			Map<String, Object> v = VisitTab.visit("U0002", otherDay, String.format("团队客户%02d", i));
			// Odd visits get status "2" and even ones "0", 13 each, so both the done and undone
			// counts are non-zero.
			v.put("eventstatus", i % 2 == 0 ? "2" : "0");
			// The ids are kept so the finally block can remove exactly these records.
			made.add((String) VisitTab.save(v).get("eventid"));
		}
		try {
			MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
			VisitFragment1 tab = VisitTab.open(board);
			View page = VisitTab.child(tab, SubVisitFragment.class).getView();
			ListView list = VisitTab.list(page);
			assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.filter).getVisibility());
			// Today may have fewer team visits than a page holds, so the expected count is capped
			// at 25.
			assertEquals(Math.min(25, team(VisitTab.day(0), null).size()), VisitTab.rows(list).size());
			// A dot shows on a date exactly when the store has at least one team visit on it, in
			// strip order.
			assertEquals(teamDays(VisitTab.weekDates(page)), VisitTab.dots(page));

			VisitTab.pickDay(page, other);
			List<Map<String, Object>> all = team(otherDay, null);
			// The header counts come from the store: total, visits with status "2" as done, and
			// the rest as undone.
			assertEquals(String.valueOf(all.size()), text(page, R.id.totalnum));
			assertEquals(String.valueOf(team(otherDay, "2").size()), text(page, R.id.donenum));
			assertEquals(String.valueOf(all.size() - team(otherDay, "2").size()), text(page, R.id.undonenum));
			// At least 26 team visits exist on this date, so the first page is full.
			assertEquals(25, VisitTab.rows(list).size());

			// The footer loads the next 25; past the last page it says so and goes away.
			footer(list).performClick();
			VisitTab.settle();
			// The second page brings in every remaining row, so the date must hold fewer than 51
			// team visits.
			assertEquals(all.size(), VisitTab.rows(list).size());
			// Rows follow the store's order, so the last row begins with the last stored visit's
			// customer.
			assertTrue(VisitTab.rows(list).get(all.size() - 1).startsWith((String) all.get(all.size() - 1).get("customername")));
			// A click past the last page adds no rows, shows a toast and hides the footer.
			footer(list).performClick();
			VisitTab.settle();
			assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE, footer(list).getVisibility());
			assertEquals(all.size(), VisitTab.rows(list).size());

			// After flinging to the next week, the strip starts at the next Monday, 7 - today days
			// ahead: for today = 2 that is day(5).
			VisitTab.fling(page, true);
			assertEquals(VisitTab.day(7 - today), VisitTab.weekDates(page).get(0));
			assertEquals(teamDays(VisitTab.weekDates(page)), VisitTab.dots(page));
			// Dates of that week with no team visit; free.get(0) throws if every day of it has
			// one.
			List<String> free = new ArrayList<String>(VisitTab.weekDates(page));
			free.removeAll(teamDays(free));
			VisitTab.pickDay(page, VisitTab.weekDates(page).indexOf(free.get(0)));
			// An empty day hides the list and shows the no-data panel instead of an empty list.
			assertEquals(View.GONE, list.getVisibility());
			assertEquals(View.VISIBLE, page.findViewById(R.id.nodata_panel).getVisibility());
		} finally {
			// This runs even when an assertion fails, so the 26 visits never outlive the test.
			for (String eventid : made) {
				VisitTab.store().delete("visits", "eventid", eventid);
			}
		}
	}

	@Test
	public void filterAndSortNarrowTheListUntilReset() throws Exception {
		// One done and one undone visit today, so the filter visibly removes a row.
		Map<String, Object> done = VisitTab.visit("U0002", VisitTab.day(0), "筛选完成客户");
		done.put("eventstatus", "2");
		VisitTab.save(done);
		VisitTab.save(VisitTab.visit("U0002", VisitTab.day(0), "筛选未完客户"));
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		VisitFragment1 tab = VisitTab.open(board);
		ListView list = VisitTab.list(VisitTab.child(tab, SubVisitFragment.class).getView());
		// indexOf throws if the undone visit is missing, proving it is listed before filtering.
		VisitTab.indexOf(list, "筛选未完客户");

		ScreeningActivity screening = screening(board, tab);
		tap(screening, "筛选");
		tap(screening, "已完成");
		tap(screening, "确定");
		VisitTab.returnResult(board, screening);
		// After the done filter, the list must match the store's done visits for today, in store
		// order.
		assertEquals(names(team(VisitTab.day(0), "2")), names(list));
		VisitTab.indexOf(list, "筛选完成客户");

		// A sort keeps the filter.
		screening = screening(board, tab);
		tap(screening, "排序");
		tap(screening, "客户名称");
		VisitTab.returnResult(board, screening);
		List<String> sorted = names(team(VisitTab.day(0), "2"));
		// Natural String order, which the customer-name sort must reproduce while the done filter
		// stays on.
		Collections.sort(sorted);
		assertEquals(sorted, names(list));

		screening = screening(board, tab);
		tap(screening, "筛选");
		// The reset brings back the unfiltered first page, including the undone visit again.
		tap(screening, "重置");
		VisitTab.returnResult(board, screening);
		assertEquals(Math.min(25, team(VisitTab.day(0), null).size()), VisitTab.rows(list).size());
		VisitTab.indexOf(list, "筛选未完客户");
	}

	@Test
	public void switchingTabsShowsOneListAndDropsTheTeamsConditions() throws Exception {
		Map<String, Object> done = VisitTab.visit("U0002", VisitTab.day(0), "切换完成客户");
		done.put("eventstatus", "2");
		VisitTab.save(done);
		VisitTab.save(VisitTab.visit("U0002", VisitTab.day(0), "切换未完客户"));
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		VisitFragment1 tab = VisitTab.open(board);
		assertEquals("下属拜访", text(tab.getView(), R.id.sub_visit));
		assertEquals("拜访日程", text(tab.getView(), R.id.my_visit));
		SubVisitFragment sub = VisitTab.child(tab, SubVisitFragment.class);
		ListView list = VisitTab.list(sub.getView());
		ScreeningActivity screening = screening(board, tab);
		tap(screening, "筛选");
		tap(screening, "已完成");
		tap(screening, "确定");
		VisitTab.returnResult(board, screening);
		// The filter is in force before the tab switch.
		assertFalse(names(list).contains("切换未完客户"));

		tab.getView().findViewById(R.id.my_visit).performClick();
		VisitTab.settle();
		assertNotNull(VisitTab.child(tab, MyVisitFragment.class));
		// Switching hides the subordinates' fragment rather than removing it, and the filter
		// button goes away with it.
		assertTrue(sub.isHidden());
		assertEquals(View.GONE, tab.getView().findViewById(R.id.filter).getVisibility());

		tab.getView().findViewById(R.id.sub_visit).performClick();
		VisitTab.settle();
		// child() skips hidden fragments, so null here means the own-visits page is hidden, not
		// necessarily removed.
		assertTrue(VisitTab.child(tab, MyVisitFragment.class) == null);
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.filter).getVisibility());
		// The pull-down reloads the list, and the undone visit reappears, so the earlier filter no
		// longer applies.
		VisitTab.pullDown(list);
		assertTrue(names(list).contains("切换未完客户"));
	}

	@Test
	public void aTeamVisitOpensItsScheduleAndTheSheetAddsSchedules() throws Exception {
		VisitTab.save(VisitTab.visit("U0002", VisitTab.day(0), "下属日程客户"));
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		View page = VisitTab.child(VisitTab.open(board), SubVisitFragment.class).getView();
		ListView list = VisitTab.list(page);

		// The row's expand menu opens the schedule detail with the sub-visit action and deletion
		// allowed.
		VisitTab.row(list, "下属日程客户").findViewById(R.id.expand_menu).performClick();
		NewActionDetailActivity detail = VisitTab.next(board, NewActionDetailActivity.class);
		assertEquals("getSubVisitDetail", detail.getIntent().getStringArrayExtra("actiontype")[0]);
		assertTrue(detail.getIntent().getBooleanExtra("isdelete", false));
		// The detail shows the label 拜访 joined directly to the customer's name.
		assertTrue(ServerTestSupport.texts(detail.getWindow().getDecorView()).contains("拜访下属日程客户"));

		VisitTab.sheet(page, "新建日程");
		// The 新建日程 entry fans out three sub-type buttons over the add button, in this order.
		assertEquals(Arrays.asList("临时拜访", "计划拜访", "协同拜访"), VisitTab.subTypes(page));
		VisitTab.tapSubType(page, "临时拜访");
		// The temporary-visit screen receives the function info with code M18 and sub-type ST0001.
		FunInfoVO funInfo = (FunInfoVO) VisitTab.next(board, TempVisitActivity.class).getIntent().getSerializableExtra("funinfo");
		assertEquals("M18", funInfo.getFuncode());
		assertEquals("ST0001", funInfo.getSubbnstype());
	}

	/** Taps the tab's filter button and returns the screen it opens. */
	private static ScreeningActivity screening(MainBoardActivity board, VisitFragment1 tab) throws Exception {
		tab.getView().findViewById(R.id.filter).performClick();
		ScreeningActivity screening = VisitTab.next(board, ScreeningActivity.class);
		// The filter screen is started with function code M18, the same code the schedule sheet
		// uses.
		assertEquals("M18", screening.getIntent().getStringExtra("funcode"));
		return screening;
	}

	/** Taps the last shown view with the text (the title may show it too). */
	private static void tap(Activity screen, String text) throws Exception {
		// findViewsWithText collects matches in tree order, and reversing tries the last one
		// first, so a label repeated in the title is skipped in favour of the one further down.
		ArrayList<View> found = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		Collections.reverse(found);
		for (View v : found) {
			// Only a shown view is clicked; after clicking, settle lets the screen react before
			// returning.
			if (v.isShown()) {
				v.performClick();
				VisitTab.settle();
				return;
			}
		}
		// Reached only when no shown view carries the text.
		throw new AssertionError("no " + text);
	}

	private static View footer(ListView list) {
		// Asks the adapter for the view at the last position, where the load-more footer sits,
		// building it afresh each call.
		return list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	private static String text(View page, int id) {
		// The first text found in the view with the id.
		return ServerTestSupport.texts(page.findViewById(id)).get(0);
	}

	/** The customers of the shown rows. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (String row : VisitTab.rows(list)) {
			// The text before the first '|' is the row's first text; a row with one text has no
			// '|' and makes substring throw.
			names.add(row.substring(0, row.indexOf('|')));
		}
		return names;
	}

	private static List<String> names(List<Map<String, Object>> visits) {
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> v : visits) {
			names.add((String) v.get("customername"));
		}
		return names;
	}

	/** The visits of zhangsan's team on the date (with the event status, if given), in the store. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> team(String date, String eventstatus) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		// Team members come from the visit-team record whose manager is U0001.
		List<Object> members = (List<Object>) VisitTab.store().get("visitteams", "managerid", "U0001").get("memberids");
		for (Map<String, Object> v : VisitTab.store().find("visits", null, Collections.singletonMap("date", date))) {
			// A null status matches any status, so team(date, null) counts every team visit on the
			// date.
			if (members.contains(v.get("ownerid")) && (eventstatus == null || eventstatus.equals(v.get("eventstatus")))) {
				found.add(v);
			}
		}
		return found;
	}

	private static List<String> teamDays(List<String> dates) {
		List<String> days = new ArrayList<String>();
		for (String date : dates) {
			// Keeps the input order, so the result lines up with dots(), which also reads the
			// strip left to right.
			if (!team(date, null).isEmpty()) {
				days.add(date);
			}
		}
		return days;
	}
}
