/*
 * Exercises the visit tab's own-visits page under Robolectric. The page reads from a store that
 * tests seed and inspect through VisitTab.store(). Each test seeds visits with VisitTab.save
 * before ServerTestSupport.logIn and VisitTab.myVisits, because the page loads its day when it
 * opens; later store changes only show after a pull-down, a return with pause and resume, or a new
 * intent. Tests then act on the week strip, the day's list, a row's work items or the action
 * sheet, and compare the screen with the store. The private helpers at the end recompute the
 * expected values straight from the store, so assertions hold whatever the fixtures contain.
 */
package wa.android.yonyoucrm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wa.android.ServerTestSupport;
import wa.android.crm.action.activity.NewActionDetailActivity;
import wa.android.crm.agentorder.activity.AgentOrderEditActivity;
import wa.android.crm.agentorder.activity.OrderDetailActivity;
import wa.android.crm.agentorder.data.OrderBnsTypeVO;
import wa.android.crm.customer.activity.CustomerDetailActivity;
import wa.android.crm.customer.activity.CustomerNewFormActivityTest;
import wa.android.libs.commonform.activity.VisitForms;
import wa.android.libs.commonform.activity.WorkItemCommonFormActivity;
import wa.android.libs.webview.WAWebViewActivity;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.crm.object.activity.ObjectListTestSupport;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.view.AbsCFPickView;
import wa.android.libs.commonform.view.CFEditSimpleView;
import wa.android.libs.commonform.view.refer.ReferValuesActivity;
import wa.android.signin.activity.SignInActivity;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.AssistOrderDetailActivity;
import wa.android.yonyoucrm.activity.MainBoardActivity;
import wa.android.yonyoucrm.activity.VisitRankActivity;
import wa.android.yonyoucrm.activity.VisitorSignDetailActivity;
import wa.android.yonyoucrm.h5.activity.Html5Activity;
import wa.android.yonyoucrm.tempvisit.TempVisitActivity;
import wa.android.yonyoucrm.visitschedule.activity.VisitScheduleNewFormActivity;
import wa.android.yonyoucrm.visittask.VisitTaskCommonFormActivity;

/** The visit tab's own visits (拜访日程): the week strip, the day's list and the work items of its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class MyVisitFragmentTest {

	/**
	 * Seeds three visits for U0001: one today, one on another column of this week, and one at
	 * offset 10 - today. Since column 0 is the week's first day, that last offset always lands on
	 * column 3 of the next week. For example, with today in column 2, day(8) is next week's column
	 * 3.
	 */
	@Test
	public void showsThePickedDaysVisitsAndTheWeeksVisitDays() throws Exception {
		int today = VisitTab.todayColumn();
		// Uses the next column, but wraps the last column (6) back to 0 so the day stays inside
		// the shown week. With today at 6, other is 0 and the offset is -6.
		int other = today == 6 ? 0 : today + 1;
		String otherDay = VisitTab.day(other - today);
		VisitTab.save(VisitTab.visit("U0001", VisitTab.day(0), "今日客户"));
		VisitTab.save(VisitTab.visit("U0001", otherDay, "同周客户"));
		VisitTab.save(VisitTab.visit("U0001", VisitTab.day(10 - today), "下周客户"));
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		View page = VisitTab.myVisits(board);
		ListView list = VisitTab.list(page);

		// The strip's column for today holds today's date, and the dots mark exactly the shown
		// dates that have visits in the store.
		assertEquals(VisitTab.day(0), VisitTab.weekDates(page).get(today));
		assertEquals(visitDays(VisitTab.weekDates(page)), VisitTab.dots(page));
		// counts holds, in order: own visits, own done visits, assisting visits and assisting done
		// visits. The list shows own plus assisting rows, and the assist label reads done/total,
		// e.g. "协访 : 1/3" for three assisting visits with one done.
		int[] counts = counts(VisitTab.day(0));
		assertEquals("今日计划 : " + counts[0], text(page, R.id.totalnum));
		assertEquals("已完成 : " + counts[1], text(page, R.id.donenum));
		assertEquals("未完成 : " + (counts[0] - counts[1]), text(page, R.id.undonenum));
		assertEquals("协访 : " + counts[3] + "/" + counts[2], text(page, R.id.visitnum));
		assertEquals(counts[0] + counts[2], VisitTab.rows(list).size());
		// The return value is unused; the call serves as the check that the row is listed.
		VisitTab.indexOf(list, "今日客户");

		VisitTab.pickDay(page, other);
		// Header text is built from the yyyy-MM-dd date: characters 0–3 give the year and 5–6 the
		// month.
		assertEquals(otherDay.substring(0, 4) + "年" + otherDay.substring(5, 7) + "月", text(page, R.id.tv_date));
		// The row count must equal every visit the store holds for U0001 on that day, not only the
		// one seeded here.
		assertEquals(VisitTab.store().find("visits", null, owned(otherDay)).size(), VisitTab.rows(list).size());
		VisitTab.indexOf(list, "同周客户");
		assertFalse(VisitTab.rows(list).toString().contains("今日客户"));

		// A fling shows the next week and its visit days; the list keeps the picked day.
		VisitTab.fling(page, true);
		// A forward fling moves the first column to 7 - today days from now, the start of the next
		// week.
		assertEquals(VisitTab.day(7 - today), VisitTab.weekDates(page).get(0));
		assertTrue(VisitTab.dots(page).contains(VisitTab.day(10 - today)));
		assertEquals(visitDays(VisitTab.weekDates(page)), VisitTab.dots(page));
		// The list still shows the day picked before the fling, although that day is no longer on
		// the strip.
		VisitTab.indexOf(list, "同周客户");

		// Pulling the list down loads the picked day again.
		VisitTab.save(VisitTab.visit("U0001", otherDay, "新排客户"));
		// The visit was saved after the page loaded, so it can only appear through this reload.
		VisitTab.pullDown(list);
		VisitTab.indexOf(list, "新排客户");

		// A day without visits shows the empty panel.
		List<String> free = new ArrayList<String>(VisitTab.weekDates(page));
		// Leaves this week's dates without visits; the test needs at least one, or get(0) below
		// throws.
		free.removeAll(visitDays(free));
		VisitTab.pickDay(page, VisitTab.weekDates(page).indexOf(free.get(0)));
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.nodata_panel).getVisibility());
		// Column 3 of the week shown after the fling is the day of the visit seeded at offset 10 -
		// today.
		VisitTab.pickDay(page, 3);
		VisitTab.indexOf(list, "下周客户");
		assertEquals(View.GONE, page.findViewById(R.id.nodata_panel).getVisibility());
	}

	/**
	 * Flings six weeks forward and then ten back, ending four weeks before the current one, so the
	 * walk crosses month ends and can cross a year end. After each step, the first and last
	 * columns, the header and the dots are checked against a calendar moved the same way.
	 */
	@Test
	public void flingsWalkTheWeeksAcrossMonthsAndYears() throws Exception {
		View page = VisitTab.myVisits(ServerTestSupport.logIn("zhangsan", "123456"));
		Calendar monday = Calendar.getInstance();
		// Steps back from today by today's column to reach the first day of the current week.
		monday.add(Calendar.DAY_OF_MONTH, -VisitTab.todayColumn());
		for (int step : new int[] {1, 1, 1, 1, 1, 1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1}) {
			VisitTab.fling(page, step > 0);
			// Moves the expected first day by a whole week in the fling's direction, mirroring the
			// page.
			monday.add(Calendar.DAY_OF_MONTH, 7 * step);
			Calendar sunday = (Calendar) monday.clone();
			sunday.add(Calendar.DAY_OF_MONTH, 6);
			List<String> dates = VisitTab.weekDates(page);
			assertEquals(VisitTab.YMD.format(monday.getTime()), dates.get(0));
			assertEquals(VisitTab.YMD.format(sunday.getTime()), dates.get(6));
			// The header follows the month of the week's first day, even when the week runs into
			// the next month.
			assertEquals(new SimpleDateFormat("yyyy年MM月").format(monday.getTime()), text(page, R.id.tv_date));
			assertEquals(visitDays(dates), VisitTab.dots(page));
		}
	}

	/**
	 * A closed row shows no work items. A tap shows the first three plus "更多", and "更多" swaps in
	 * the full list ending in "收起", which goes back to the short list.
	 */
	@Test
	public void aTappedRowOpensItsWorkItemsAndMoreShowsTheRest() throws Exception {
		VisitTab.save(VisitTab.visit("U0001", VisitTab.day(0), "展开甲"));
		VisitTab.save(VisitTab.visit("U0001", VisitTab.day(0), "展开乙"));
		View page = VisitTab.myVisits(ServerTestSupport.logIn("zhangsan", "123456"));
		ListView list = VisitTab.list(page);
		assertEquals(Arrays.asList(), VisitTab.items(list, "展开甲"));

		VisitTab.tapRow(list, "展开甲");
		assertEquals(Arrays.asList("签到", "拜访记录", "联系人", "更多"), VisitTab.items(list, "展开甲"));
		VisitTab.tapItem(list, "展开甲", "更多");
		assertEquals(Arrays.asList("签到", "拜访记录", "联系人", "销售订单", "客户详情", "签退", "编辑", "删除", "收起"),
				VisitTab.items(list, "展开甲"));
		VisitTab.tapItem(list, "展开甲", "收起");
		assertEquals(Arrays.asList("签到", "拜访记录", "联系人", "更多"), VisitTab.items(list, "展开甲"));

		// One row is open at a time; tapping the open row closes it.
		VisitTab.tapRow(list, "展开乙");
		// Opening a second row closes the first, so only one row shows items.
		assertEquals(Arrays.asList(), VisitTab.items(list, "展开甲"));
		assertEquals(4, VisitTab.items(list, "展开乙").size());
		VisitTab.tapRow(list, "展开乙");
		assertEquals(Arrays.asList(), VisitTab.items(list, "展开乙"));
	}

	/**
	 * Seeds four visits whose sign-in states differ: Signin item status absent, "1" with a sign-in
	 * record, "2", and a visit for tomorrow. Each should lead the sign items to a different screen
	 * or toast.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void signInAndOutFollowTheVisitsSignInState() throws Exception {
		VisitTab.save(VisitTab.visit("U0001", VisitTab.day(0), "未签客户"));
		Map<String, Object> signed = VisitTab.status(VisitTab.visit("U0001", VisitTab.day(0), "已签客户"), "Signin", "1");
		// Copies the sign-in record of fixture visit EV0004, so the signed visit has a time for
		// the detail screen to show.
		signed.put("signin", VisitTab.store().get("visits", "eventid", "EV0004").get("signin"));
		VisitTab.save(signed);
		VisitTab.save(VisitTab.status(VisitTab.visit("U0001", VisitTab.day(0), "过期客户"), "Signin", "2"));
		VisitTab.save(VisitTab.visit("U0001", VisitTab.day(1), "明日客户"));
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		View page = VisitTab.myVisits(board);
		ListView list = VisitTab.list(page);

		VisitTab.tapRow(list, "未签客户");
		VisitTab.tapItem(list, "未签客户", "更多");
		VisitTab.tapItem(list, "未签客户", "签退");
		// Signing out before signing in only shows a toast; no activity starts, which the next
		// line checks.
		assertEquals("请先进行签到！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(board).getNextStartedActivity());
		VisitTab.tapItem(list, "未签客户", "签到");
		SignInActivity signIn = VisitTab.next(board, SignInActivity.class);
		assertEquals("签到", signIn.getTitle());
		assertTrue(ServerTestSupport.texts(signIn.getWindow().getDecorView()).contains("客户：未签客户"));

		// A signed-in visit shows its sign-in record and may be signed out.
		VisitTab.tapRow(list, "已签客户");
		VisitTab.tapItem(list, "已签客户", "签到");
		VisitorSignDetailActivity detail = VisitTab.next(board, VisitorSignDetailActivity.class);
		Map<String, Object> record = (Map<String, Object>) signed.get("signin");
		// The detail screen shows the time taken from the stored record, prefixed "时间: ".
		assertTrue(ServerTestSupport.texts(detail.getWindow().getDecorView()).contains("时间: " + record.get("signtime")));
		VisitTab.tapItem(list, "已签客户", "更多");
		VisitTab.tapItem(list, "已签客户", "签退");
		assertEquals("签退", VisitTab.next(board, SignInActivity.class).getTitle());

		VisitTab.tapRow(list, "过期客户");
		VisitTab.tapItem(list, "过期客户", "签到");
		// Status "2" on the Signin item blocks the sign item with the expired-date toast.
		assertEquals("已过期日期不允许操作", ShadowToast.getTextOfLatestToast());

		// The org does not allow signing in ahead (signfuture N).
		VisitTab.pickTomorrow(page);
		VisitTab.tapRow(list, "明日客户");
		VisitTab.tapItem(list, "明日客户", "签到");
		assertEquals("未来日期不允许签到", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(board).getNextStartedActivity());
	}

	/**
	 * Three visits for today: one to edit, one to delete, and one that the store loses while its
	 * delete dialog is open.
	 */
	@Test
	public void aScheduleIsEditedOrDeletedFromItsRow() throws Exception {
		Map<String, Object> kept = VisitTab.save(VisitTab.visit("U0001", VisitTab.day(0), "编辑客户"));
		Map<String, Object> dropped = VisitTab.save(VisitTab.visit("U0001", VisitTab.day(0), "删除客户"));
		Map<String, Object> gone = VisitTab.save(VisitTab.visit("U0001", VisitTab.day(0), "已删客户"));
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		ListView list = VisitTab.list(VisitTab.myVisits(board));

		VisitTab.tapRow(list, "编辑客户");
		VisitTab.tapItem(list, "编辑客户", "更多");
		VisitTab.tapItem(list, "编辑客户", "编辑");
		VisitTaskCommonFormActivity edit = VisitTab.next(board, VisitTaskCommonFormActivity.class);
		// The edit form is opened with the visit's eventid in the "id" extra.
		assertEquals(kept.get("eventid"), edit.getIntent().getStringExtra("id"));
		assertTrue(ServerTestSupport.texts(edit.getWindow().getDecorView()).contains("拜访编辑客户"));

		VisitTab.tapRow(list, "删除客户");
		VisitTab.tapItem(list, "删除客户", "更多");
		VisitTab.tapItem(list, "删除客户", "删除");
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否删除该日程?", shadowOf(ask).getMessage().toString());
		// Only the positive button goes ahead with the delete. settle runs next, so the toast and
		// list update are in place before they are read.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		VisitTab.settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(VisitTab.store().get("visits", "eventid", (String) dropped.get("eventid")));
		assertFalse(VisitTab.rows(list).toString().contains("删除客户"));
		VisitTab.indexOf(list, "编辑客户");

		// Deleted meanwhile elsewhere: the server refuses and the row stays.
		VisitTab.tapRow(list, "已删客户");
		VisitTab.tapItem(list, "已删客户", "更多");
		VisitTab.tapItem(list, "已删客户", "删除");
		// Removing the record between opening the dialog and confirming makes the delete request
		// fail.
		VisitTab.store().delete("visits", "eventid", (String) gone.get("eventid"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		VisitTab.settle();
		assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
		// After the failed delete, the row is still listed.
		VisitTab.indexOf(list, "已删客户");
	}

	/**
	 * The new-schedule entry lists the store's schedule sub-types for objecttype Action, in store
	 * order. Each sub-type opens its own screen: "计划拜访" opens the schedule form and "临时拜访" opens
	 * TempVisitActivity.
	 */
	@Test
	public void newScheduleOffersTheSubTypesOfSchedules() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		View page = VisitTab.myVisits(board);
		List<String> types = new ArrayList<String>();
		for (Map<String, Object> t : VisitTab.store().find("schedulesubtypes", null, Collections.singletonMap("objecttype", "Action"))) {
			types.add((String) t.get("name"));
		}
		// Pins the fixture order. The temporary sub-type is ST0001; ST0002 and ST0003 are the two
		// removed further down.
		assertEquals(Arrays.asList("临时拜访", "计划拜访", "协同拜访"), types);

		VisitTab.sheet(page, "新建日程");
		assertEquals(types, VisitTab.subTypes(page));
		VisitTab.tapSubType(page, "计划拜访");
		VisitScheduleNewFormActivity form = VisitForms.form(board, VisitScheduleNewFormActivity.class);
		assertEquals("计划拜访", form.getIntent().getStringExtra("titleStr"));
		// The planned form's start time defaults to the day shown on the page, here today.
		assertEquals(VisitTab.day(0), ((AbsCFPickView) VisitForms.field(form, "planstarttime")).getValueText().getText().toString());

		VisitTab.sheet(page, "新建日程");
		VisitTab.tapSubType(page, "临时拜访");
		TempVisitActivity temp = VisitTab.next(board, TempVisitActivity.class);
		// The temporary visit screen receives a FunInfoVO whose sub-business type is the temporary
		// sub-type's id.
		assertEquals("ST0001", ((FunInfoVO) temp.getIntent().getSerializableExtra("funinfo")).getSubbnstype());

		// With one sub-type, the new schedule opens at once.
		Map<String, Object> plan = VisitTab.store().get("schedulesubtypes", "id", "ST0002");
		Map<String, Object> assist = VisitTab.store().get("schedulesubtypes", "id", "ST0003");
		// Deleting the other two leaves only ST0001.
		VisitTab.store().delete("schedulesubtypes", "id", "ST0002");
		VisitTab.store().delete("schedulesubtypes", "id", "ST0003");
		// The finally block puts both records back even if an assertion fails, so tests that run
		// later see all three sub-types.
		try {
			VisitTab.sheet(page, "新建日程");
			assertEquals(Arrays.asList(), VisitTab.subTypes(page));
			// With one sub-type, the sheet lists nothing and TempVisitActivity starts directly.
			VisitTab.next(board, TempVisitActivity.class);
		} finally {
			VisitTab.store().save("schedulesubtypes", "id", plan);
			VisitTab.store().save("schedulesubtypes", "id", assist);
		}
	}

	@Test
	public void aTemporaryVisitOfTheShownDayIsListedOnReturn() throws Exception {
		// Clears today's visits of customer C0011 for U0001, so the row is missing before the
		// temporary visit is made. owned returns a new map, so adding the customer key is allowed.
		Map<String, Object> mine = owned(VisitTab.day(0));
		mine.put("customerid", "C0011");
		for (Map<String, Object> v : VisitTab.store().find("visits", null, mine)) {
			VisitTab.store().delete("visits", "eventid", (String) v.get("eventid"));
		}
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		View page = VisitTab.myVisits(board);
		ListView list = VisitTab.list(page);
		assertFalse(VisitTab.rows(list).toString().contains("京客隆朝阳店"));

		VisitTab.sheet(page, "新建日程");
		VisitTab.tapSubType(page, "临时拜访");
		TempVisitActivity temp = VisitTab.next(board, TempVisitActivity.class);
		ServerTestSupport.type(temp, R.id.staffsearch_editText, "京客隆");
		// Types the search text and presses Enter, which is what starts the search here; settle
		// then lets the results fill the list.
		temp.findViewById(R.id.staffsearch_editText).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		VisitTab.settle();
		ViewGroup found = (ViewGroup) temp.findViewById(R.id.Staff_list);
		// Taps the date control of every result row whose texts include the searched customer.
		for (int i = 0; i < found.getChildCount(); i++) {
			if (ServerTestSupport.texts(found.getChildAt(i)).contains("京客隆朝阳店")) {
				found.getChildAt(i).findViewById(R.id.tempvisit_date).performClick();
			}
		}
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		VisitTab.settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		VisitTab.settle();
		// Hands the temporary screen's result back to the board. The pause and resume that follow
		// make the page load the shown day again.
		VisitTab.returnResult(board, temp);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(board);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(board);
		VisitTab.settle();
		VisitTab.indexOf(list, "京客隆朝阳店");
	}

	/**
	 * Checks the sheet's entries in order, then opens three of them. The list screens must show
	 * the first record of the matching store table, and the ranking must follow the store's done
	 * visits.
	 */
	@Test
	public void theSheetOpensTheVisitFunctionsLists() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		View page = VisitTab.myVisits(board);
		assertEquals(Arrays.asList("新建日程", "工作计划", "拜访任务", "活动", "协访申请", "拜访排行", "行动轨迹"), VisitTab.sheetEntries(page));

		VisitTab.sheet(page, "活动");
		MajorObjectListActivity actions = VisitTab.next(board, MajorObjectListActivity.class);
		// The list screen is told which object list to show through the objectType extra; the test
		// pins the value without reading more into it.
		assertEquals("5", actions.getIntent().getStringExtra("objectType"));
		assertTrue(ServerTestSupport.texts(actions.getWindow().getDecorView())
				.contains(VisitTab.store().list("actions").get(0).get("vname")));

		VisitTab.sheet(page, "协访申请");
		MajorObjectListActivity assists = VisitTab.next(board, MajorObjectListActivity.class);
		assertEquals("9", assists.getIntent().getStringExtra("objectType"));
		assertTrue(ServerTestSupport.texts(assists.getWindow().getDecorView())
				.contains(VisitTab.store().list("assistorders").get(0).get("vname")));

		// The ranking counts each user's done visits of the month in the store.
		VisitTab.sheet(page, "拜访排行");
		// Reads the logged-in user's count from the ranking and compares it with doneThisMonth for
		// U0001.
		String mine = visitCount(VisitTab.next(board, VisitRankActivity.class), "张三");
		assertEquals(String.valueOf(doneThisMonth("U0001")), mine);
		Map<String, Object> done = VisitTab.visit("U0001", VisitTab.day(0), "排行客户");
		// eventstatus "2" is the value doneThisMonth counts, so saving this visit must raise the
		// ranking by exactly one.
		done.put("eventstatus", "2");
		VisitTab.save(done);
		VisitTab.sheet(page, "拜访排行");
		assertEquals(String.valueOf(Integer.parseInt(mine) + 1), visitCount(VisitTab.next(board, VisitRankActivity.class), "张三"));
	}

	/**
	 * Walks one visit through signing in and then out, with the device's position checked against
	 * the customer's stored GPS point. Each sign is read back through its detail screen, and at
	 * the end the visit's status must be "2".
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void signingInThenOutMarksTheItemsDoneAndKeepsTheRecords() throws Exception {
		Map<String, Object> v = VisitTab.save(VisitTab.visit("U0001", VisitTab.day(0), "签到客户"));
		// The customer's position is the first gpsinfo entry; its latitude and longitude are
		// stored as strings.
		Map<String, Object> place = ((List<Map<String, Object>>) v.get("gpsinfo")).get(0);
		double lat = Double.parseDouble((String) place.get("wlatitude")), lon = Double.parseDouble((String) place.get("jlongitude"));
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		ListView list = VisitTab.list(VisitTab.myVisits(board));
		VisitTab.tapRow(list, "签到客户");

		// Beyond the org's range (500 m) the sign is refused; at the customer it goes through.
		at(board, lat + 0.01, lon);
		VisitTab.tapItem(list, "签到客户", "签到");
		SignInActivity signIn = VisitTab.next(board, SignInActivity.class);
		sign(signIn, "到店拜访");
		assertEquals("超出签到范围", ShadowToast.getTextOfLatestToast());
		at(board, lat, lon);
		// Pauses and resumes the sign screen after the position moves, then signs again at the
		// customer's point.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(signIn);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(signIn);
		sign(signIn, "到店拜访");
		VisitTab.returnResult(board, signIn);
		// Once signed in, the same item opens the sign-in detail instead of the sign screen.
		VisitTab.tapItem(list, "签到客户", "签到");
		// Reads the record the sign-in wrote into the stored visit, so the shown time must equal
		// the stored one.
		Map<String, Object> in = (Map<String, Object>) VisitTab.store().get("visits", "eventid", (String) v.get("eventid")).get("signin");
		List<String> shown = ServerTestSupport.texts(VisitTab.next(board, VisitorSignDetailActivity.class).getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("时间: " + in.get("signtime")) && shown.contains("备注: 到店拜访"));

		VisitTab.tapItem(list, "签到客户", "更多");
		VisitTab.tapItem(list, "签到客户", "签退");
		SignInActivity signOut = VisitTab.next(board, SignInActivity.class);
		sign(signOut, "洽谈结束");
		VisitTab.returnResult(board, signOut);
		VisitTab.tapItem(list, "签到客户", "签退");
		shown = ServerTestSupport.texts(VisitTab.next(board, VisitorSignDetailActivity.class).getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("备注: 洽谈结束"));
		// After signing out, the stored visit's eventstatus is "2", the value counts and
		// doneThisMonth treat as done.
		assertEquals("2", VisitTab.store().get("visits", "eventid", (String) v.get("eventid")).get("eventstatus"));
	}

	/**
	 * Runs as the second test user. A planned visit is made for tomorrow, found on its day, edited
	 * through its detail, and deleted from the edit form. Deletion returns to the board through a
	 * new intent.
	 */
	@Test
	public void aPlannedVisitIsMadeOnThePickedDayAndEditedOrDeletedFromItsDetail() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("lisi", "654321");
		View page = VisitTab.myVisits(board);
		ListView list = VisitTab.list(page);
		// Picks tomorrow first, so the new form's start time defaults to day(1).
		VisitTab.pickTomorrow(page);
		VisitTab.sheet(page, "新建日程");
		VisitTab.tapSubType(page, "计划拜访");
		VisitScheduleNewFormActivity form = VisitForms.form(board, VisitScheduleNewFormActivity.class);
		assertEquals(VisitTab.day(1), ((AbsCFPickView) VisitForms.field(form, "planstarttime")).getValueText().getText().toString());
		// The customer field opens a reference picker; the picked row's value comes back through
		// returnResult.
		VisitForms.field(form, "vcompany").performClick();
		ReferValuesActivity picker = ServerTestSupport.next(form, ReferValuesActivity.class);
		VisitForms.tapRow(picker, "家乐福中关村店");
		VisitForms.returnResult(form, picker);

		// The theme is required: the form refuses to save without it.
		ServerTestSupport.click(form, R.id.tasktitlepanel_rightBtn);
		assertEquals("主题不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((CFEditSimpleView) VisitForms.field(form, "vname")).getEditText().setText("新品推介");
		ServerTestSupport.click(form, R.id.tasktitlepanel_rightBtn);
		// The second save succeeds. awaitFinish waits for the form to close before the store is
		// read.
		CustomerNewFormActivityTest.awaitFinish(form);
		Map<String, Object> saved = VisitTab.store().find("visits", null, Collections.singletonMap("theme", "新品推介")).get(0);
		assertEquals(VisitTab.day(1), saved.get("date"));
		assertEquals("家乐福中关村店", saved.get("customername"));
		// Returns to the board and resumes it so the page loads tomorrow's list with the new
		// visit.
		VisitTab.returnResult(board, form);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(board);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(board);
		VisitTab.settle();

		// It is listed on its day; its detail edits it.
		VisitTab.row(list, "家乐福中关村店").findViewById(R.id.expand_menu).performClick();
		NewActionDetailActivity detail = VisitTab.next(board, NewActionDetailActivity.class);
		assertTrue(ServerTestSupport.texts(detail.getWindow().getDecorView()).contains("新品推介"));
		// The detail's right title button opens the edit form for this visit; after the edit
		// returns, the detail shows the new theme.
		detail.findViewById(com.yonyou.utils.R.id.title_rightBtn).performClick();
		VisitScheduleNewFormActivity edit = VisitForms.form(detail, VisitScheduleNewFormActivity.class);
		((CFEditSimpleView) VisitForms.field(edit, "vname")).getEditText().setText("新品推介会");
		ServerTestSupport.click(edit, R.id.tasktitlepanel_rightBtn);
		CustomerNewFormActivityTest.awaitFinish(edit);
		VisitForms.returnResult(detail, edit);
		VisitTab.settle();
		assertTrue(ServerTestSupport.texts(detail.getWindow().getDecorView()).contains("新品推介会"));
		assertEquals("新品推介会", VisitTab.store().get("visits", "eventid", (String) saved.get("eventid")).get("theme"));

		// Deleted from its edit form, it is gone, and the visit tab shows its day without it.
		detail.findViewById(com.yonyou.utils.R.id.title_rightBtn).performClick();
		VisitScheduleNewFormActivity delete = VisitForms.form(detail, VisitScheduleNewFormActivity.class);
		// In this flow the negative button is the one that goes ahead with the delete, as the
		// store check after awaitFinish shows.
		ObjectListTestSupport.find(delete.getWindow().getDecorView(), "删除").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		CustomerNewFormActivityTest.awaitFinish(delete);
		assertNull(VisitTab.store().get("visits", "eventid", (String) saved.get("eventid")));
		// Deleting from the form starts MainBoardActivity. That intent is given to the board as a
		// new intent between pause and resume, which makes the page drop the deleted row.
		Intent back = shadowOf(delete).getNextStartedActivity();
		assertEquals(MainBoardActivity.class.getName(), back.getComponent().getClassName());
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(board);
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(board, back);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(board);
		VisitTab.settle();
		assertFalse(VisitTab.rows(list).toString().contains("家乐福中关村店"));
	}

	/**
	 * Opens each kind of work item on one visit: a form item, the customer detail, and two link
	 * items added before saving.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void workItemsOpenTheVisitsCustomerFormsAndLinks() throws Exception {
		Map<String, Object> v = VisitTab.visit("U0001", VisitTab.day(0), "事项客户");
		List<Object> items = (List<Object>) v.get("workitem");
		// Both link items use redirecturl. A plain URL opens the web view as given, while one
		// starting "h5+:" opens Html5Activity with that prefix removed.
		items.add(link("网页", "https://crm.example.com/help"));
		items.add(link("页面", "h5+:http://crm.example.com/h5/plan"));
		VisitTab.save(v);
		Map<String, Object> customer = VisitTab.store().get("customers", "customerid", (String) v.get("customerid"));
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		ListView list = VisitTab.list(VisitTab.myVisits(board));
		VisitTab.tapRow(list, "事项客户");

		VisitTab.tapItem(list, "事项客户", "联系人");
		WorkItemCommonFormActivity form = VisitTab.next(board, WorkItemCommonFormActivity.class);
		// The contact form receives the type "3" and the visit's eventid as "id".
		assertEquals("3", form.getIntent().getStringExtra("type"));
		assertEquals(v.get("eventid"), form.getIntent().getStringExtra("id"));
		assertTrue(ServerTestSupport.texts(form.getWindow().getDecorView()).contains("事项客户"));

		VisitTab.tapItem(list, "事项客户", "更多");
		VisitTab.tapItem(list, "事项客户", "客户详情");
		CustomerDetailActivity detail = VisitTab.next(board, CustomerDetailActivity.class);
		// The customer detail must show the name stored for the visit's customer, under the title
		// "客户".
		assertEquals("客户", detail.getIntent().getStringExtra("titleStr"));
		assertTrue(ServerTestSupport.texts(detail.getWindow().getDecorView()).contains(customer.get("customername")));

		VisitTab.tapItem(list, "事项客户", "网页");
		Intent web = shadowOf(board).getNextStartedActivity();
		assertEquals(WAWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://crm.example.com/help", web.getStringExtra("url"));
		VisitTab.tapItem(list, "事项客户", "页面");
		Intent h5 = shadowOf(board).getNextStartedActivity();
		assertEquals(Html5Activity.class.getName(), h5.getComponent().getClassName());
		assertEquals("http://crm.example.com/h5/plan", h5.getStringExtra("url"));
	}

	/**
	 * Without an order, the sales-order item asks for one of ORG001's order types and opens a new
	 * order of that type. Once the item is done and carries an order id, it opens that order
	 * instead.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void aSalesOrderItemAsksTheOrderTypeOrShowsTheOrder() throws Exception {
		Map<String, Object> v = VisitTab.save(VisitTab.visit("U0001", VisitTab.day(0), "下单客户"));
		Map<String, Object> ordered = VisitTab.status(VisitTab.visit("U0001", VisitTab.day(0), "已下单客户"), "SaleOrder", "1");
		// Adds an "id" parameter of SO0002 to the SaleOrder item, which the order detail must then
		// show.
		for (Map<String, Object> item : (List<Map<String, Object>>) ordered.get("workitem")) {
			if ("SaleOrder".equals(item.get("itemtype"))) {
				Map<String, Object> id = new HashMap<String, Object>();
				id.put("paramid", "id");
				id.put("paramvalue", "SO0002");
				((List<Object>) item.get("paramitemlist")).add(id);
			}
		}
		VisitTab.save(ordered);
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		ListView list = VisitTab.list(VisitTab.myVisits(board));

		VisitTab.tapRow(list, "下单客户");
		VisitTab.tapItem(list, "下单客户", "更多");
		VisitTab.tapItem(list, "下单客户", "销售订单");
		AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> t : VisitTab.store().find("ordertypes", null, Collections.singletonMap("orgid", "ORG001"))) {
			names.add((String) t.get("name"));
		}
		// The dialog lists ORG001's order types in store order.
		assertEquals(names, ServerTestSupport.texts(types.getListView()));
		// Picks the second type, so ORG001 needs at least two; the new order must carry
		// names.get(1).
		types.getListView().performItemClick(null, 1, 1);
		VisitTab.settle();
		AgentOrderEditActivity order = VisitTab.next(board, AgentOrderEditActivity.class);
		assertEquals(names.get(1), ((OrderBnsTypeVO) order.getIntent().getSerializableExtra("ordertype")).getName());
		assertTrue(ServerTestSupport.texts(order.getWindow().getDecorView())
				.contains(VisitTab.store().get("customers", "customerid", (String) v.get("customerid")).get("customername")));

		// With SaleOrder status "1" and an order id, the item opens that order's detail rather
		// than the type dialog.
		VisitTab.tapRow(list, "已下单客户");
		VisitTab.tapItem(list, "已下单客户", "更多");
		VisitTab.tapItem(list, "已下单客户", "销售订单");
		OrderDetailActivity shown = VisitTab.next(board, OrderDetailActivity.class);
		assertTrue(ServerTestSupport.texts(shown.getWindow().getDecorView()).toString()
				.contains((String) VisitTab.store().get("orders", "id", "SO0002").get("code")));
	}

	/**
	 * Uses the second user's org, ORG002, whose visit settings have isbnstype "Y". There, a row's
	 * expand menu opens a schedule detail or, for an assist visit, its assist order.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void withScheduleTypesTheRowOpensTheScheduleOrAssistOrder() throws Exception {
		VisitTab.save(VisitTab.visit("U0002", VisitTab.day(0), "日程客户"));
		Map<String, Object> assist = VisitTab.visit("U0002", VisitTab.day(0), "协访客户");
		// The eventid AO0002 is what links this visit to its assist order.
		assist.put("eventid", "AO0002");
		for (Map<String, Object> p : (List<Map<String, Object>>) assist.get("paramitemlist")) {
			if ("isassist".equals(p.get("paramid"))) {
				p.put("paramvalue", "Y");
			}
		}
		// Clones the first work item as a CForm item and puts it first, so the assist visit has a
		// form among its items.
		Map<String, Object> cform = new HashMap<String, Object>(((List<Map<String, Object>>) assist.get("workitem")).get(0));
		cform.put("itemtype", "CForm");
		cform.put("itemname", "陈列检查");
		cform.put("itemcode", "CA900001");
		((List<Object>) assist.get("workitem")).add(0, cform);
		VisitTab.save(assist);
		assertEquals("Y", VisitTab.store().get("visitsettings", "orgid", "ORG002").get("isbnstype"));
		MainBoardActivity board = ServerTestSupport.logIn("lisi", "654321");
		ListView list = VisitTab.list(VisitTab.myVisits(board));

		VisitTab.tapRow(list, "日程客户");
		VisitTab.tapItem(list, "日程客户", "更多");
		// Unlike the list at the top of this file, this org's full list has no "编辑" or "删除".
		assertEquals(Arrays.asList("签到", "拜访记录", "联系人", "销售订单", "客户详情", "签退", "收起"), VisitTab.items(list, "日程客户"));
		VisitTab.row(list, "日程客户").findViewById(R.id.expand_menu).performClick();
		NewActionDetailActivity schedule = VisitTab.next(board, NewActionDetailActivity.class);
		// The schedule detail is opened with both the isedit and isdelete flags set.
		assertTrue(schedule.getIntent().getBooleanExtra("isedit", false));
		assertTrue(schedule.getIntent().getBooleanExtra("isdelete", false));
		assertTrue(ServerTestSupport.texts(schedule.getWindow().getDecorView()).contains("拜访日程客户"));

		// The org has one order type: the order opens at once.
		VisitTab.tapItem(list, "日程客户", "销售订单");
		AgentOrderEditActivity order = VisitTab.next(board, AgentOrderEditActivity.class);
		// ORG002 has a single order type, OT03, so the order form opens without a choice.
		assertEquals("OT03", ((OrderBnsTypeVO) order.getIntent().getSerializableExtra("ordertype")).getId());

		// An assist visit opens its assist order; of its work items only the forms react.
		VisitTab.row(list, "协访客户").findViewById(R.id.expand_menu).performClick();
		AssistOrderDetailActivity detail = VisitTab.next(board, AssistOrderDetailActivity.class);
		assertTrue(ServerTestSupport.texts(detail.getWindow().getDecorView()).contains("协访永辉超市"));
		VisitTab.tapRow(list, "协访客户");
		VisitTab.tapItem(list, "协访客户", "签到");
		// On an assist visit, the sign item starts nothing; only the form item reacts.
		assertNull(shadowOf(board).getNextStartedActivity());
		VisitTab.tapItem(list, "协访客户", "陈列检查");
		WorkItemCommonFormActivity form = VisitTab.next(board, WorkItemCommonFormActivity.class);
		// The CForm item opens the common form with type "6" and the funcode CA340020, not the
		// itemcode it was given.
		assertEquals("6", form.getIntent().getStringExtra("type"));
		assertEquals("CA340020", ((FunInfoVO) form.getIntent().getSerializableExtra("rl_funinfo")).getFuncode());
	}

	/**
	 * Builds a redirecturl work item whose only parameter is "url". The list is a new ArrayList so
	 * callers can still add parameters.
	 */
	private static Map<String, Object> link(String name, String url) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("itemtype", "redirecturl");
		item.put("itemname", name);
		item.put("itemcode", "URL");
		item.put("status", "0");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("paramid", "url");
		param.put("paramvalue", url);
		item.put("paramitemlist", new ArrayList<Object>(Collections.singletonList(param)));
		return item;
	}

	/** Places the device at the position. */
	private static void at(MainBoardActivity board, double latitude, double longitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		// Stamps the current time on the fix, then passes it to the shadow of the board's
		// LocationManager.
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) board.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	/** Types the note on the sign screen and taps its button. */
	private static void sign(SignInActivity screen, String note) throws Exception {
		// Walks only the direct children of the content view's first child, in order. Every
		// EditText gets the note and every Button is clicked, so a button placed before the text
		// field would be clicked first.
		ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < form.getChildCount(); i++) {
			if (form.getChildAt(i) instanceof EditText) {
				((EditText) form.getChildAt(i)).setText(note);
			} else if (form.getChildAt(i) instanceof Button) {
				form.getChildAt(i).performClick();
			}
		}
		VisitTab.settle();
	}

	/** The number of visits the ranking shows for the person. */
	private static String visitCount(VisitRankActivity rank, String person) {
		// Expects rows whose parts are joined by '|' and returns the text after the last one. For
		// a row "3|P|17" and person P, it returns "17".
		for (String row : VisitTab.rows((ListView) rank.findViewById(R.id.visit_rank_list))) {
			if (row.contains("|" + person + "|")) {
				return row.substring(row.lastIndexOf('|') + 1);
			}
		}
		// No ranking row for the person fails the test.
		throw new AssertionError("no " + person);
	}

	/** The user's done visits of this month, in the store. */
	private static int doneThisMonth(String userid) {
		Map<String, Object> match = new HashMap<String, Object>();
		match.put("ownerid", userid);
		match.put("eventstatus", "2");
		int n = 0;
		for (Map<String, Object> v : VisitTab.store().find("visits", null, match)) {
			// Compares the yyyy-MM prefix of each visit's date with today's, so only visits of
			// this month count.
			n += ((String) v.get("date")).startsWith(VisitTab.day(0).substring(0, 7)) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Returns a new mutable match on U0001 and the date, which callers may extend with more keys.
	 */
	private static Map<String, Object> owned(String date) {
		Map<String, Object> match = new HashMap<String, Object>();
		match.put("ownerid", "U0001");
		match.put("date", date);
		return match;
	}

	/** The dates among these on which zhangsan has visits, in the store. */
	private static List<String> visitDays(List<String> dates) {
		List<String> days = new ArrayList<String>();
		for (String date : dates) {
			if (!VisitTab.store().find("visits", null, owned(date)).isEmpty()) {
				days.add(date);
			}
		}
		return days;
	}

	/** zhangsan's own visits of the day and the done ones, then his assisting visits and the done ones. */
	@SuppressWarnings("unchecked")
	private static int[] counts(String date) {
		int[] counts = new int[4];
		for (Map<String, Object> v : VisitTab.store().find("visits", null, owned(date))) {
			boolean assist = false;
			for (Map<String, Object> p : (List<Map<String, Object>>) v.get("paramitemlist")) {
				// A visit counts as assisting if any parameter has isassist "Y".
				assist |= "isassist".equals(p.get("paramid")) && "Y".equals(p.get("paramvalue"));
			}
			// Own visits go to slots 0 and 1, assisting visits to slots 2 and 3. A visit with
			// eventstatus "2" also adds one to the slot after its own.
			int at = assist ? 2 : 0;
			counts[at]++;
			counts[at + 1] += "2".equals(v.get("eventstatus")) ? 1 : 0;
		}
		return counts;
	}

	private static String text(View page, int id) {
		// Returns the first text found under the view with this id.
		return ServerTestSupport.texts(page.findViewById(id)).get(0);
	}
}
