/*
 * Robolectric tests of the object lists that notices open: a customer list, overdue opportunities
 * with delay and close actions, and base-amount entry. openNotice goes from the board to the
 * message tab, its notice group and MessageNotificationActivity, taps the notice by a touch
 * gesture and waits for the loading dialog to close before the list is read. Because requests
 * finish off the main thread, server-side effects are checked by polling the stub store or the
 * latest toast with ServerTestSupport.waitUntil. row() reads laid-out children, so every row must
 * fit on the tall screen the qualifier sets.
 */
package wa.android.yonyoucrm.objectfilterlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wa.android.ServerTestSupport;
import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.customer.activity.CustomerDetailActivity;
import wa.android.crm.opportunity.activity.BOActionActivity;
import wa.android.crm.opportunity.activity.BOSucActionFormActivity;
import wa.android.crm.opportunity.data.BOAction;
import wa.android.libs.commonform.activity.VisitForms;
import wa.android.libs.commonform.view.CFEditSimpleView;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;
import wa.android.yonyoucrm.activity.MessageNotificationActivity;

/** The object lists that notices open: the customers, overdue opportunities and base amounts they name. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MajorObjectFilterListActivityTest {

	@Test
	public void customerNoticeListsItsCustomerAndOpensIt() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		// The customer notice's list holds a single customer.
		MajorObjectFilterListActivity list = openNotice(board, "重点客户跟进");
		assertEquals("客户", ((TextView) list.findViewById(R.id.tasktitlepanel_titleTextView)).getText().toString());
		assertEquals("[华润万家]", names(list).toString());
		// Opening the notice marks message MSG0003 read in the store, which may happen after the
		// list shows.
		waitRead("MSG0003");

		ListView rows = (ListView) list.findViewById(R.id.stafflist_listView);
		// The click passes the first data row's adapter position, the header count, so the list
		// maps it to data row 0.
		rows.performItemClick(row(list, 0), rows.getHeaderViewsCount(), 0);
		// The started intent is only inspected, not launched, so its extras are read directly.
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("C0002", detail.getStringExtra("id"));
		assertEquals("华润万家", detail.getStringExtra("corpName"));
		assertEquals("[getCustomerObjectDetail, getCustomerRelateObjectList]",
				Arrays.toString(detail.getStringArrayExtra("actiontype")));

		// Back hands result 1 to the message list.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(list).getResultCode());
		assertTrue(list.isFinishing());
	}

	@Test
	public void overdueNoticeListsTheOverdueOpportunitiesToDelayOrClose() throws Exception {
		Calendar yesterday = Calendar.getInstance();
		// An expected date of yesterday makes the new opportunity overdue for U0001.
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		Map<String, Object> late = new LinkedHashMap<String, Object>();
		late.put("id", "BO9301");
		late.put("vname", "昨日逾期商机");
		late.put("customerid", "C0001");
		late.put("ownerid", "U0001");
		late.put("dexpectdate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(yesterday.getTime()));
		ServerTestSupport.server().store().save("opportunities", "id", late);
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		final MajorObjectFilterListActivity list = openNotice(board, "商机逾期提醒");
		assertEquals("逾期商机", ((TextView) list.findViewById(R.id.tasktitlepanel_titleTextView)).getText().toString());
		// The user's open opportunities whose expected date has passed: the seed's one and this.
		assertEquals("[物美便利店饮料补货, 昨日逾期商机]", names(list).toString());
		ListView rows = (ListView) list.findViewById(R.id.stafflist_listView);
		// The first data row's id is kept because that row is the one delayed below and checked in
		// the store.
		final String id = ((MajorObjectVO) rows.getAdapter().getItem(rows.getHeaderViewsCount())).getId();

		// Closed as lost, it goes to the action screen, not to the success-close form.
		row(list, 0).findViewById(R.id.bofilter_fail).performClick();
		Intent close = shadowOf(list).getNextStartedActivity();
		assertEquals(BOActionActivity.class.getName(), close.getComponent().getClassName());
		assertEquals("shutFailed", ((BOAction) close.getSerializableExtra("boaction")).getType());

		// The picker opened for the other row and cancelled leaves that row as it was.
		row(list, 1).findViewById(R.id.bofilter_delay).performClick();
		// Cancelling the date popup must leave the second row's date untouched.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cancel)
				.performClick();

		// Delayed, it is no longer overdue and leaves the list.
		Calendar later = Calendar.getInstance();
		// Forty days ahead is far enough that the delayed opportunity is no longer overdue.
		later.add(Calendar.DAY_OF_MONTH, 40);
		row(list, 0).findViewById(R.id.bofilter_delay).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		DatePicker picker = (DatePicker) popup.getContentView().findViewById(R.id.dialog_datePicker);
		// DatePicker months start at 0 like Calendar.MONTH, so the values pass straight through.
		picker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
		popup.getContentView().findViewById(R.id.sure).performClick();
		final String expected = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(later.getTime());
		// Polls the store until the first row's opportunity carries the new date.
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return expected.equals(ServerTestSupport.server().store().get("opportunities", "id", id).get("dexpectdate"));
			}
		});
		waitToast("操作成功");
		// With the delayed one gone the list reloads to a single row.
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowCount(list) == 1;
			}
		});
		// The new opportunity kept its date, so the delayed row was the other one.
		assertEquals(late.get("dexpectdate"), ServerTestSupport.server().store().get("opportunities", "id", "BO9301").get("dexpectdate"));

		// Closed as won through the org's success-close form, it leaves the list.
		row(list, 0).findViewById(R.id.bofilter_success).performClick();
		final BOSucActionFormActivity form = VisitForms.form(list, BOSucActionFormActivity.class);
		assertTrue(ServerTestSupport.texts(form.findViewById(R.id.dataPanel)).contains("昨日逾期商机"));
		VisitForms.field(form, "successtype").performClick();
		// Picks the second success type in the alert list, stored below as 招标成交.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		((CFEditSimpleView) VisitForms.field(form, "note")).getEditText().setText("年底招标中标");
		ServerTestSupport.click(form, R.id.tasktitlepanel_rightBtn);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return form.isFinishing();
			}
		});
		Map<String, Object> bo = ServerTestSupport.server().store().get("opportunities", "id", "BO9301");
		// The close is checked in the store: status, success type and the note typed into the
		// form.
		assertEquals("成功关闭", bo.get("vstatus"));
		assertEquals("招标成交", bo.get("successtype"));
		assertEquals("年底招标中标", bo.get("closenote"));
		// Handing the form's result back makes the list show the success toast and reload to no
		// rows.
		VisitForms.returnResult(list, form);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowCount(list) == 0;
			}
		});
	}

	@Test
	public void baseAmountsAreFilledInForEveryCustomer() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		final MajorObjectFilterListActivity list = openNotice(board, "基础量填报");
		assertEquals("基础量", ((TextView) list.findViewById(R.id.tasktitlepanel_titleTextView)).getText().toString());
		assertEquals("单位：箱/月", ((TextView) list.findViewById(R.id.tip_text)).getText().toString());
		Map<String, String> equals = new LinkedHashMap<String, String>();
		// Customers of U0001 with this customer type are the ones the base-amount list shows.
		equals.put("ownerid", "U0001");
		equals.put("customertype", "便利店");
		List<Map<String, Object>> customers = ServerTestSupport.server().store().find("customers", null, equals);
		assertEquals(customers.size(), names(list).size());

		List<EditText> amounts = amountFields(list);
		for (int i = 0; i < amounts.size() - 1; i++) {
			// Rows get 100, 101 and so on, leaving the last one for the blank check.
			amounts.get(i).setText(String.valueOf(100 + i));
		}
		amounts.get(amounts.size() - 1).setText("");
		ServerTestSupport.click(list, R.id.confirm_baseamount);
		// Any blank amount stops the save with a toast and keeps the screen open.
		assertEquals("基础量有未填写", ShadowToast.getTextOfLatestToast());
		assertFalse(list.isFinishing());

		// A decimal amount is accepted and stored as typed.
		amounts.get(amounts.size() - 1).setText("7.5");
		ServerTestSupport.click(list, R.id.confirm_baseamount);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.isFinishing();
			}
		});
		// A successful save finishes the list with result code 1.
		assertEquals(1, shadowOf(list).getResultCode());
		List<String> stored = new ArrayList<String>();
		// Amounts are read in the store's find order, which must match the row order for the first
		// and last checks.
		for (Map<String, Object> c : ServerTestSupport.server().store().find("customers", null, equals)) {
			stored.add(String.valueOf(c.get("baseamount")));
		}
		assertEquals("100", stored.get(0));
		assertEquals("7.5", stored.get(stored.size() - 1));

		// Opened again, the list shows the stored amounts.
		MajorObjectFilterListActivity again = openNotice(board, "基础量填报");
		// Reopening reads the amounts back from the store into the fields.
		assertEquals("7.5", amountFields(again).get(amounts.size() - 1).getText().toString());
	}

	// ---------------------------------------------------------------- helpers

	/** Opens the notices (通知) of the message tab and taps the one with this subject. */
	private static MajorObjectFilterListActivity openNotice(MainBoardActivity board, String subject) throws Exception {
		ViewGroup tabs = (ViewGroup) board.findViewById(R.id.btns_container);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Every bottom-bar child whose texts include the label is clicked.
			if (ServerTestSupport.texts(tabs.getChildAt(i)).contains("消息")) {
				tabs.getChildAt(i).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		ListView groups = (ListView) board.findViewById(R.id.function_children);
		// Only laid-out group rows are searched, and each match is clicked with its index as
		// position and id.
		for (int i = 0; i < groups.getChildCount(); i++) {
			if (ServerTestSupport.texts(groups.getChildAt(i)).contains("通知")) {
				groups.performItemClick(groups.getChildAt(i), i, i);
			}
		}
		final MessageNotificationActivity notices = ServerTestSupport.next(board, MessageNotificationActivity.class);
		final RecyclerView recycler = recycler((ViewGroup) notices.findViewById(R.id.recyclerview));
		// The notice rows arrive from the server after the screen starts, so the test waits for
		// the first one.
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return recycler.getChildCount() > 0;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		View row = null;
		// The last row whose texts include the subject is kept; with none, row stays null and the
		// next line throws.
		for (int i = 0; i < recycler.getChildCount(); i++) {
			if (ServerTestSupport.texts(recycler.getChildAt(i)).contains(subject)) {
				row = recycler.getChildAt(i);
			}
		}
		// The touch lands at the row's centre; the down and up 50 ms apart make a tap.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		final MajorObjectFilterListActivity list = ServerTestSupport.next(notices, MajorObjectFilterListActivity.class);
		// The list is read only after its loading dialog has closed.
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private static RecyclerView recycler(ViewGroup group) {
		// Depth-first search returning the first RecyclerView found, or null when the tree holds
		// none.
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof RecyclerView) {
				return (RecyclerView) group.getChildAt(i);
			}
			if (group.getChildAt(i) instanceof ViewGroup) {
				RecyclerView found = recycler((ViewGroup) group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The view of the list's row (0 = first data row), which must be on screen. */
	private static View row(MajorObjectFilterListActivity list, int row) {
		ListView rows = (ListView) list.findViewById(R.id.stafflist_listView);
		// Child index is header count plus row minus first visible position: one header, row 0 and
		// first visible 0 give child 1.
		return rows.getChildAt(rows.getHeaderViewsCount() + row - rows.getFirstVisiblePosition());
	}

	private static int rowCount(MajorObjectFilterListActivity list) {
		ListView rows = (ListView) list.findViewById(R.id.stafflist_listView);
		// Headers and footers are left out so only data rows are counted.
		return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	/** The first text of each row. */
	private static List<String> names(MajorObjectFilterListActivity list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rowCount(list); i++) {
			List<String> texts = ServerTestSupport.texts(row(list, i));
			// Each row's first text up to its first newline; a row without texts gives an empty
			// string.
			names.add(texts.isEmpty() ? "" : texts.get(0).split("\n")[0]);
		}
		return names;
	}

	private static String rowText(MajorObjectFilterListActivity list, int row) {
		return ServerTestSupport.texts(row(list, row)).toString();
	}

	private static List<EditText> amountFields(MajorObjectFilterListActivity list) {
		List<EditText> fields = new ArrayList<EditText>();
		for (int i = 0; i < rowCount(list); i++) {
			// Each data row's amount field, in row order.
			fields.add((EditText) row(list, i).findViewById(R.id.baseamount_edit));
		}
		return fields;
	}

	private static void waitRead(final String msgid) throws Exception {
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls until the message record's isread field is "Y".
				return "Y".equals(ServerTestSupport.server().store().get("messages", "msgid", msgid).get("isread"));
			}
		});
	}

	private static void waitToast(final String text) throws Exception {
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls until the most recent toast has the text.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
