/*
 * Tests the sales order editor built on the common form library, opened from the order list and
 * from a customer's detail, against the test server's store. The helpers share one path: newOrder
 * picks a business type, waitForForm waits for the template, pick goes through a refer picker and
 * back, typeInto enters a quantity, and fill combines them into a priced line. Expected prices,
 * stock and credit are computed from the same store the server reads, so the tests follow the seed
 * data. The tests cover submit and listing, a credit overrun confirmation, checks that need a
 * customer and a material, and a kept draft resumed later.
 */
package wa.android.crm.agentorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wa.android.ServerTestSupport;
import wa.android.crm.SalesSteps;
import wa.android.crm.customer.activity.CustomerDetailActivity;
import wa.android.crm.customer.activity.CustomerNewFormActivityTest;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.libs.commonform.CommonFormGroupView;
import wa.android.libs.commonform.CommonFormLayout;
import wa.android.libs.commonform.view.CFActionView;
import wa.android.libs.commonform.view.CFEditSimpleView;
import wa.android.libs.commonform.view.refer.ReferValuesActivity;
import wa.android.yonyoucrm.R;

/** The order form: a new order of a business type with its lines, prices, stock, credit and submit. */
@RunWith(RobolectricTestRunner.class)
public class AgentOrderEditActivityTest {

	static CommonFormLayout form(Activity a) {
		// Looks up the form root by the common form library's id, not the app's R.
		return (CommonFormLayout) a.findViewById(wa.android.libs.commonform.R.id.cf_main);
	}

	/** Waits for the order template and seed values to show. */
	static CommonFormLayout waitForForm(final Activity a) throws Exception {
		// The header bound group stays null until the template has loaded, so its presence marks a
		// form ready for item lookups.
		SalesSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return form(a).getHeaderBoundGroupView() != null;
			}
		});
		return form(a);
	}

	/** Taps a refer field, picks the row that reads name in the picker and brings the pick back. */
	static void pick(Activity a, View referField, String name) throws Exception {
		// Tapping the field starts the picker, which must show at least one row before a row can
		// be tapped by its text; returnResult then hands the picker's intent back to the calling
		// activity as its result.
		referField.performClick();
		ReferValuesActivity picker = ServerTestSupport.next(a, ReferValuesActivity.class);
		ListView rows = (ListView) picker.findViewById(R.id.stafflist_dataPanel);
		SalesSteps.waitForRows(rows, 1);
		SalesSteps.tapRowWith(rows, name);
		SalesSteps.returnResult(a, picker.getIntent(), picker);
	}

	/** Types into a number field and leaves it, as a user does. */
	static void typeInto(View field, String text) {
		CFEditSimpleView edit = (CFEditSimpleView) field;
		// Focus is taken and given up around setText, so the field goes through an edit and a
		// leave as it would for a user; fill waits for the amount only after this.
		edit.getEditText().requestFocus();
		edit.getEditText().setText(text);
		edit.getEditText().clearFocus();
	}

	/** Opens the order list and starts a new order of the business type. */
	static AgentOrderEditActivity newOrder(AgentOrderListActivity list, String type) throws Exception {
		// The latest dialog is noted before the click, so waitForDialog can tell the new type
		// dialog from an older one.
		AlertDialog before = SalesSteps.latestDialog();
		ServerTestSupport.click(list, R.id.sales_title_rightBtn);
		AlertDialog types = SalesSteps.waitForDialog(before, true);
		List<String> names = new ArrayList<String>();
		// The type dialog must list exactly the names of ORG001's order types in the store, in the
		// store's order.
		for (Map<String, Object> t : SalesSteps.store().find("ordertypes", null, SalesSteps.fields("orgid", "ORG001"))) {
			names.add(SalesSteps.str(t, "name"));
		}
		assertEquals(names, SalesSteps.items(types));
		SalesSteps.chooseItem(types, type);
		return ServerTestSupport.next(list, AgentOrderEditActivity.class);
	}

	/** The org's stock of the material today less what its open orders reserve. */
	static String available(String orgid, String materialid) {
		// Both quantities are taken for today's date, and SalesSteps.qty formats the difference as
		// the stock field shows it, before its unit.
		return SalesSteps.qty(SalesSteps.onHand(orgid, materialid, SalesSteps.today())
				.subtract(SalesSteps.reserved(orgid, materialid, SalesSteps.today())));
	}

	/**
	 * Reads the material's store price with two decimals, so 45 becomes "45.00"; setScale(2) with
	 * no rounding mode throws ArithmeticException for a price with more decimals.
	 */
	static String price(String materialid) {
		return SalesSteps.num(SalesSteps.store().get("materials", "id", materialid).get("price")).setScale(2).toPlainString();
	}

	/** Picks the customer, adds a line of the material with the quantity and waits for its amount. */
	static CommonFormGroupView fill(Activity a, String customer, String material, String materialid, int qty)
			throws Exception {
		CommonFormLayout cf = waitForForm(a);
		// The customer comes first because the form refuses a line without one, as
		// linesAndChecksNeedACustomerAndAMaterial shows.
		pick(a, cf.getHeaderBoundGroupView().findViewByItemKey("ccustomerid"), customer);
		cf.findViewWithTag("addline").performClick();
		// The line just added is the last body group.
		CommonFormGroupView line = cf.getBodyGroupViewList().get(cf.getBodyGroupViewList().size() - 1);
		pick(a, line.findViewByItemKey("cmaterialvid_name"), material);
		// Picking the material fills the unit price, which must equal the store price before a
		// quantity is typed.
		SalesSteps.waitForText(line.findViewByItemKey("norigtaxprice"), price(materialid));
		typeInto(line.findViewByItemKey("nnum"), String.valueOf(qty));
		// The amount must be price times quantity: for M0002 at 45.00 and a quantity of 3 the
		// field reads 135.00.
		SalesSteps.waitForText(line.findViewByItemKey("norigtaxmny"),
				new BigDecimal(price(materialid)).multiply(BigDecimal.valueOf(qty)).setScale(2).toPlainString());
		return line;
	}

	@Test
	public void newOrderIsPricedCheckedSubmittedAndListed() throws Exception {
		AgentOrderListActivity list = AgentOrderListActivityTest.openList();
		AgentOrderEditActivity a = newOrder(list, "促销订单");
		CommonFormGroupView line = fill(a, "华联超市", "绿茶500ml", "M0002", 3);

		// The credit check sits in the first header group; its button asks for the customer's
		// credit left, shown after a ¥ sign.
		View credit = form(a).getHeaderGroupList().get(0).findViewByItemKey("pre_creditsum");
		SalesSteps.tapButtonIn(credit);
		SalesSteps.waitForText(credit, "¥" + SalesSteps.creditLeft("C0001"));
		// The stock check shows what is available with the unit 箱 appended.
		View stock = line.findViewByItemKey("pre_invcount");
		SalesSteps.tapButtonIn(stock);
		SalesSteps.waitForText(stock, available("ORG001", "M0002") + "箱");

		// The right button of the task title submits the order.
		ServerTestSupport.click(a, wa.android.libs.commonform.R.id.tasktitlepanel_rightBtn);
		SalesSteps.waitForToast("提交成功");
		assertTrue(a.isFinishing());
		// The result intent carries the new order's id under "visitid", which is used to read the
		// saved order from the store.
		String id = shadowOf(a).getResultIntent().getStringExtra("visitid");
		Map<String, Object> saved = SalesSteps.store().get("orders", "id", id);
		// The chosen type is stored as OT02 and the picked customer as C0001.
		assertEquals("OT02", saved.get("ordertypeid"));
		assertEquals("C0001", saved.get("customerid"));
		// Saved lines hold only material, quantity and unit price; the amount is not stored.
		assertEquals("[{materialid=M0002, nnum=3, norigtaxprice=45.00}]", String.valueOf(saved.get("lines")));
		// Handing the editor's result back makes the list reload, and the new order must be row 0
		// of the first 25 rows, newest first.
		SalesSteps.returnResult(list, a.getIntent(), a);
		ListView rows = (ListView) list.findViewById(R.id.agentorderList_listview);
		SalesSteps.waitFor(SalesSteps.rowsAre(rows,
				AgentOrderListActivityTest.expectedRows(SalesSteps.fields("orgid", "ORG001"), 25)));
		assertEquals(AgentOrderListActivityTest.listRow(saved), SalesSteps.row(rows, 0));
	}

	@Test
	public void creditOverrunIsConfirmedBeforeSaving() throws Exception {
		AgentOrderEditActivity a = newOrder(AgentOrderListActivityTest.openList(), "普通销售");
		// The quantity is the largest whole count the credit left pays for, plus one, so the
		// amount just passes the credit: with 100.00 left and a price of 30.00, rounding down
		// gives 3, qty is 4 and the amount is 120.00.
		BigDecimal left = new BigDecimal(SalesSteps.creditLeft("C0003"));
		int qty = left.divide(new BigDecimal(price("M0001")), 0, RoundingMode.DOWN).intValue() + 1;
		fill(a, "物美便利店", "矿泉水550ml", "M0001", qty);
		// The count is taken before submit, to show that nothing is saved while the question is
		// open.
		int orders = SalesSteps.store().list("orders").size();

		AlertDialog before = SalesSteps.latestDialog();
		ServerTestSupport.click(a, wa.android.libs.commonform.R.id.tasktitlepanel_rightBtn);
		AlertDialog ask = SalesSteps.waitForDialog(before);
		String amount = new BigDecimal(price("M0001")).multiply(BigDecimal.valueOf(qty)).setScale(2).toPlainString();
		// The message quotes both the amount and the credit left in plain decimal form.
		assertEquals("订单金额" + amount + "超出客户信用余额" + left.toPlainString() + "，是否继续提交?",
				shadowOf(ask).getMessage().toString());
		assertEquals(orders, SalesSteps.store().list("orders").size());

		// In this dialog the negative button is the one that goes on, and the order is then saved
		// with the full amount.
		SalesSteps.press(ask, DialogInterface.BUTTON_NEGATIVE);
		SalesSteps.waitForToast("提交成功");
		Map<String, Object> saved = SalesSteps.store().get("orders", "id", shadowOf(a).getResultIntent().getStringExtra("visitid"));
		assertEquals("C0003", saved.get("customerid"));
		assertEquals(amount, SalesSteps.orderMoney(saved).setScale(2).toPlainString());
	}

	@Test
	public void linesAndChecksNeedACustomerAndAMaterial() throws Exception {
		AgentOrderEditActivity a = newOrder(AgentOrderListActivityTest.openList(), "普通销售");
		CommonFormLayout cf = waitForForm(a);
		View credit = cf.getHeaderGroupList().get(0).findViewByItemKey("pre_creditsum");
		SalesSteps.tapButtonIn(credit);
		SalesSteps.waitForToast("请先选择客户");
		// Without a customer the credit check only shows a toast: its button stays enabled and its
		// result stays empty.
		assertTrue(SalesSteps.find(credit, android.widget.Button.class).isEnabled());
		assertEquals("", ((CFActionView) credit).getResult());
		// Clears the toast history, so the next wait sees a new toast with the same text and not
		// the earlier one.
		ShadowToast.reset();
		cf.findViewWithTag("addline").performClick();
		SalesSteps.waitForToast("请先选择客户");
		// No line is added without a customer.
		assertEquals(0, cf.getBodyLineList().size());

		pick(a, cf.getHeaderBoundGroupView().findViewByItemKey("ccustomerid"), "华润万家");
		cf.findViewWithTag("addline").performClick();
		CommonFormGroupView line = cf.getBodyGroupViewList().get(0);
		// A new line with no material refuses the stock check.
		SalesSteps.tapButtonIn(line.findViewByItemKey("pre_invcount"));
		SalesSteps.waitForToast("请先选择物料");
		pick(a, line.findViewByItemKey("cmaterialvid_name"), "橙汁1L");
		// Once a line exists, tapping the customer field shows a toast instead of opening its
		// picker, so no activity starts.
		cf.getHeaderBoundGroupView().findViewByItemKey("ccustomerid").performClick();
		SalesSteps.waitForToast("已有订单行，不能修改客户");
		assertNull(shadowOf(a).getNextStartedActivity());

		int orders = SalesSteps.store().list("orders").size();
		AlertDialog before = SalesSteps.latestDialog();
		// Back with unsaved input asks before leaving; the negative button leaves, the screen
		// finishes and no order is stored.
		a.onBackPressed();
		AlertDialog leave = SalesSteps.waitForDialog(before);
		assertEquals("数据尚未保存，确定离开吗？", shadowOf(leave).getMessage().toString());
		SalesSteps.press(leave, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());
		assertEquals(orders, SalesSteps.store().list("orders").size());
	}

	/** From the customer's more menu: a new sales order of the type; returns what the type choice opened. */
	static void newOrderOfCustomer(CustomerDetailActivity customer, String type) throws Exception {
		ServerTestSupport.click(customer, R.id.more_menu);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView menu = popup == null ? null : (ListView) popup.getContentView().findViewById(R.id.tip_lsit);
		// A missing popup or list gives an empty item list, so the assertion below fails with its
		// message instead of a NullPointerException.
		List<String> items = menu == null ? new ArrayList<String>() : SalesSteps.rows(menu);
		// The customer's sales orders come with the detail forms of the object details (helper p2e).
		assertTrue("no sales orders in the customer detail yet: " + items, items.contains("新增销售订单"));
		// Taps the new sales order action and picks the type in its dialog; the method returns
		// nothing, and callers take the started editor or dialog themselves.
		AlertDialog before = SalesSteps.latestDialog();
		SalesSteps.tapRowWith(menu, "新增销售订单");
		SalesSteps.chooseItem(SalesSteps.waitForDialog(before, true), type);
	}

	@Test
	public void draftKeptForTheCustomerIsResumedAndSubmitted() throws Exception {
		// Opens the customer list by the code CA330002 and waits for its first rows.
		MajorObjectListActivity customers = SalesSteps.open("CA330002", MajorObjectListActivity.class);
		ListView rows = SalesSteps.find(customers.getWindow().getDecorView(), ListView.class);
		SalesSteps.waitForRows(rows, 1);
		SalesSteps.tapRowWith(rows, "联华快客");
		CustomerDetailActivity customer = ServerTestSupport.next(customers, CustomerDetailActivity.class);
		// The detail has loaded once the customer's phone from the store shows.
		SalesSteps.waitForText(customer.getWindow().getDecorView(),
				SalesSteps.str(SalesSteps.store().get("customers", "customerid", "C0005"), "phone"));

		newOrderOfCustomer(customer, "普通销售");
		AgentOrderEditActivity a = ServerTestSupport.next(customer, AgentOrderEditActivity.class);
		CommonFormLayout cf = waitForForm(a);
		// Coming from the detail, the form opens with that customer already set.
		SalesSteps.waitForText(cf.getHeaderBoundGroupView(), "联华快客");
		cf.findViewWithTag("addline").performClick();
		CommonFormGroupView line = cf.getBodyGroupViewList().get(0);
		pick(a, line.findViewByItemKey("cmaterialvid_name"), "酸奶200g");
		typeInto(line.findViewByItemKey("nnum"), "6");
		// A quantity of 6 gives 384.00, so this material's price is 64.00.
		SalesSteps.waitForText(line.findViewByItemKey("norigtaxmny"), "384.00");
		// Tapping 暂存 keeps the order as a draft and closes the editor.
		SalesSteps.tapText(cf, "暂存");
		assertTrue(a.isFinishing());

		AlertDialog before = SalesSteps.latestDialog();
		newOrderOfCustomer(customer, "普通销售");
		// A second new order for the same customer asks whether to resume the draft, and the
		// negative button resumes it.
		AlertDialog resume = SalesSteps.waitForDialog(before);
		assertEquals("有暂存数据，是否继续?", shadowOf(resume).getMessage().toString());
		SalesSteps.press(resume, DialogInterface.BUTTON_NEGATIVE);
		a = ServerTestSupport.next(customer, AgentOrderEditActivity.class);
		cf = waitForForm(a);
		// The resumed form shows the customer and the first line's amount.
		assertTrue(ServerTestSupport.texts(cf).containsAll(java.util.Arrays.asList("联华快客", "1. 价税合计: 384.00")));
		// The line opened in its editor, changed and left by back keeps its quantity.
		SalesSteps.tapText(cf, "1. 价税合计: 384.00");
		// The line opens in AgentOrderEditChildActivity, whose result is handed back to the order
		// form before submit.
		AgentOrderEditChildActivity child = ServerTestSupport.next(a, AgentOrderEditChildActivity.class);
		typeInto(CustomerNewFormActivityTest.field(child.getWindow().getDecorView(), "nnum"), "9");
		child.onBackPressed();
		SalesSteps.returnResult(a, child.getIntent(), child);
		ServerTestSupport.click(a, wa.android.libs.commonform.R.id.tasktitlepanel_rightBtn);
		SalesSteps.waitForToast("提交成功");
		Map<String, Object> saved = SalesSteps.store().get("orders", "id", shadowOf(a).getResultIntent().getStringExtra("visitid"));
		assertEquals("C0005", saved.get("customerid"));
		// The saved line is material M0007 at its store price.
		assertEquals("[{materialid=M0007, nnum=6, norigtaxprice=" + price("M0007") + "}]", String.valueOf(saved.get("lines")));

		// After submit, a new order for the customer starts the editor with no resume question
		// answered, so the draft is gone.
		newOrderOfCustomer(customer, "普通销售");
		ServerTestSupport.next(customer, AgentOrderEditActivity.class);
	}
}
