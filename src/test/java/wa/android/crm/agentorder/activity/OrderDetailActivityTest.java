/*
 * Drives the order detail through its real screens against the stub server and checks both what it
 * shows and what the store holds afterwards. The helpers put a free order in the store, open an
 * order by searching the order list, and trigger one of the detail's actions. Each test follows
 * the activities started along the way with ServerTestSupport.next and waits for visible text or a
 * toast before asserting. The store is the one the server answers from, so the tests seed data
 * there and read it again to see what submit or delete changed.
 */
package wa.android.crm.agentorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wa.android.ServerTestSupport;
import wa.android.crm.SalesSteps;
import wa.android.crm.commonform.activity.CFDetailChildDetailActivity;
import wa.android.libs.commonform.view.refer.MaterialReferValuesActivity;
import wa.android.yonyoucrm.R;

/** An order's detail from the order list: its form and lines, and its actions edit, copy and delete. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

	/**
	 * The detail's title button. When the order has a single action it is labelled with that
	 * action; otherwise it carries a general label and opens a menu of actions.
	 */
	static final int ACTIONS = wa.android.libs.commonform.R.id.title_editBtn;

	/** A free order of ORG001 for one test: customer C0002, one line of 4 × M0003 at 96.00. */
	static String freeOrder(String code) {
		// LinkedHashMap keeps insertion order, so a saved line prints as {materialid=…, nnum=…,
		// norigtaxprice=…}, which is the exact form the edit test compares against.
		Map<String, Object> line = new LinkedHashMap<String, Object>();
		line.put("materialid", "M0003");
		line.put("nnum", "4");
		line.put("norigtaxprice", "96.00");
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		order.put("id", "");
		order.put("orgid", "ORG001");
		order.put("code", code);
		order.put("ordertypeid", "OT01");
		order.put("customerid", "C0002");
		order.put("date", "2024-05-02");
		order.put("status", "自由");
		order.put("vnote", "");
		order.put("lines", new ArrayList<Object>(Arrays.asList(line)));
		// The id is read from the record that save returns, and callers use it to fetch the order
		// back from the store.
		return SalesSteps.str(SalesSteps.store().save("orders", "id", order), "id");
	}

	/** Finds the order by its code in the order list and opens its detail. */
	static OrderDetailActivity openDetail(AgentOrderListActivity list, String code) throws Exception {
		ListView lv = (ListView) list.findViewById(R.id.agentorderList_listview);
		// Searching by the code narrows the list, and the wait needs exactly one row rendered as
		// expected for that code, so row 0 is this order when it is tapped.
		ServerTestSupport.type(list, R.id.sales_search_edit, code);
		ServerTestSupport.click(list, R.id.sales_search_btn);
		SalesSteps.waitFor(SalesSteps.rowsAre(lv, AgentOrderListActivityTest.expectedRows(
				SalesSteps.fields("code", code), 1)));
		SalesSteps.tapRow(lv, 0);
		OrderDetailActivity detail = ServerTestSupport.next(list, OrderDetailActivity.class);
		// Waiting for the code on screen means the detail has loaded the order, not merely been
		// created.
		SalesSteps.waitForText(detail.getWindow().getDecorView(), code);
		return detail;
	}

	static View window(android.app.Activity a) {
		return a.getWindow().getDecorView();
	}

	/** Taps the detail's action button and, when it offers several, the action named. */
	static void act(OrderDetailActivity detail, String action) throws Exception {
		// The latest dialog is noted first so that a new one can be recognised by identity. With a
		// single action the button acts at once and no dialog appears, as in the copy test.
		AlertDialog before = SalesSteps.latestDialog();
		ServerTestSupport.click(detail, ACTIONS);
		if (SalesSteps.latestDialog() != before) {
			SalesSteps.chooseItem(SalesSteps.latestDialog(), action);
		}
	}

	static void submit(AgentOrderEditActivity form) throws Exception {
		// The form's right title button submits, and waiting for the success toast makes sure the
		// server has saved before the caller reads the store.
		ServerTestSupport.click(form, wa.android.libs.commonform.R.id.tasktitlepanel_rightBtn);
		SalesSteps.waitForToast("提交成功");
	}

	@Test
	public void detailShowsTheOrderAndItsLines() throws Exception {
		Map<String, Object> order = SalesSteps.store().get("orders", "id", "SO0001");
		OrderDetailActivity detail = openDetail(AgentOrderListActivityTest.openList(), SalesSteps.str(order, "code"));
		List<String> texts = ServerTestSupport.texts(window(detail));
		// The list row is split on "|", and its first five fields must each appear on the detail
		// too, so the list and the detail agree on the order.
		String[] row = AgentOrderListActivityTest.listRow(order).split("\\|");
		for (String value : new String[] { "订单详情", row[0], row[1], row[2], row[3], row[4], "普通销售", SalesSteps.str(order, "vnote") }) {
			assertTrue(value + " not in " + texts, texts.contains(value));
		}
		List<?> lines = (List<?>) order.get("lines");
		// The lines header shows the line count in parentheses, for example "(1)" for one line.
		assertTrue(texts.contains("明细(" + lines.size() + ")"));
		Map<?, ?> first = (Map<?, ?>) lines.get(0);
		Map<String, Object> material = SalesSteps.store().get("materials", "id", (String) first.get("materialid"));
		// The amount is quantity × price at two decimals. For "4" and "96.00" the product is
		// 384.00, already at scale 2, so setScale(2) needs no rounding. A product with more
		// non-zero decimals would make setScale(2) without a rounding mode throw
		// ArithmeticException.
		String amount = new BigDecimal((String) first.get("nnum")).multiply(new BigDecimal((String) first.get("norigtaxprice")))
				.setScale(2).toPlainString();
		assertTrue(texts.contains(first.get("nnum") + SalesSteps.str(material, "unit") + " × " + first.get("norigtaxprice")
				+ " = " + amount));
		assertEquals("操作", SalesSteps.text(detail, ACTIONS));

		// Tapping the line by its material name opens that line's own detail, which must show the
		// code, the quantity with its unit, and the same amount.
		SalesSteps.tapText(window(detail), SalesSteps.str(material, "name"));
		CFDetailChildDetailActivity line = ServerTestSupport.next(detail, CFDetailChildDetailActivity.class);
		texts = ServerTestSupport.texts(window(line));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("物料编码", SalesSteps.str(material, "code"), "数量",
				first.get("nnum") + SalesSteps.str(material, "unit"), "价税合计", amount)));
	}

	@Test
	public void editAddsALineOfPickedMaterial() throws Exception {
		String id = freeOrder("ED20240502");
		OrderDetailActivity detail = openDetail(AgentOrderListActivityTest.openList(), "ED20240502");
		act(detail, "编辑");
		AgentOrderEditActivity form = ServerTestSupport.next(detail, AgentOrderEditActivity.class);
		AgentOrderEditActivityTest.waitForForm(form);
		// The customer's name appearing shows that the form has filled in its reference fields
		// from the server, so the add-line control is ready.
		SalesSteps.waitForText(window(form), "华润万家");

		// The add-line control is found by its "addline" tag.
		AgentOrderEditActivityTest.form(form).findViewWithTag("addline").performClick();
		MaterialReferValuesActivity picker = ServerTestSupport.next(form, MaterialReferValuesActivity.class);
		ListView rows = (ListView) picker.findViewById(R.id.stafflist_dataPanel);
		SalesSteps.waitForRows(rows, 1);
		// Noting the dialog before the tap lets waitForDialog return only the quantity dialog that
		// this tap opens.
		AlertDialog before = SalesSteps.latestDialog();
		SalesSteps.tapRowWith(rows, "薯片70g");
		AlertDialog qty = SalesSteps.waitForDialog(before);
		SalesSteps.find(qty.getWindow().getDecorView(), EditText.class).setText("2");
		SalesSteps.press(qty, DialogInterface.BUTTON_POSITIVE);
		// The confirm label carries the number of picked materials, here 1.
		SalesSteps.tapText(window(picker), "确定(1)");
		// The picker's result is handed to the form explicitly, and that is what makes the form
		// add the line.
		SalesSteps.returnResult(form, picker.getIntent(), picker);
		SalesSteps.waitForText(window(form), "2. 价税合计: 300.00");

		submit(form);
		Map<String, Object> saved = SalesSteps.store().get("orders", "id", id);
		assertEquals("ED20240502", saved.get("code"));
		// The original line stays first and the picked one is appended with quantity 2 and the
		// price 150.00.
		assertEquals("[{materialid=M0003, nnum=4, norigtaxprice=96.00}, {materialid=M0005, nnum=2, norigtaxprice=150.00}]",
				String.valueOf(saved.get("lines")));
	}

	@Test
	public void copyOfAnApprovedOrderIsANewFreeOrder() throws Exception {
		Map<String, Object> approved = SalesSteps.store().get("orders", "id", "SO0002");
		OrderDetailActivity detail = openDetail(AgentOrderListActivityTest.openList(), SalesSteps.str(approved, "code"));
		// The approved order shows copy as its only action, so act starts it without a menu.
		assertEquals("复制", SalesSteps.text(detail, ACTIONS));
		act(detail, "复制");
		AgentOrderEditActivity form = ServerTestSupport.next(detail, AgentOrderEditActivity.class);
		AgentOrderEditActivityTest.waitForForm(form);
		SalesSteps.waitForText(window(form), "华润万家");
		submit(form);

		// The form's result intent carries the new record's id under "visitid".
		Map<String, Object> copy = SalesSteps.store().get("orders", "id", shadowOf(form).getResultIntent().getStringExtra("visitid"));
		assertNotEquals("SO0002", copy.get("id"));
		assertNotEquals(approved.get("code"), copy.get("code"));
		assertEquals("自由", copy.get("status"));
		assertEquals(approved.get("customerid"), copy.get("customerid"));
		assertEquals(String.valueOf(approved.get("lines")), String.valueOf(copy.get("lines")));
		// The approved original must be left exactly as it was before the copy.
		assertEquals(approved, SalesSteps.store().get("orders", "id", "SO0002"));
	}

	@Test
	public void deleteRemovesAFreeOrderOnly() throws Exception {
		final String id = freeOrder("DL20240502");
		final OrderDetailActivity detail = openDetail(AgentOrderListActivityTest.openList(), "DL20240502");
		// Only id and status are saved, and this happens after the detail has loaded, so the
		// detail still offers delete while the server sees an approved order.
		Map<String, Object> approval = new LinkedHashMap<String, Object>();
		approval.put("id", id);
		approval.put("status", "审批通过");
		SalesSteps.store().save("orders", "id", approval);
		act(detail, "删除");
		AlertDialog sure = SalesSteps.latestDialog();
		assertEquals("是否删除该订单?", shadowOf(sure).getMessage().toString());
		SalesSteps.press(sure, DialogInterface.BUTTON_POSITIVE);
		// The server refuses the delete with a toast, and the order stays in the store.
		SalesSteps.waitForToast("订单已审批，不能删除");
		assertTrue(SalesSteps.store().get("orders", "id", id) != null);

		// With the status back to free, the same delete succeeds, the detail finishes itself, and
		// the record is gone from the store.
		approval.put("status", "自由");
		SalesSteps.store().save("orders", "id", approval);
		act(detail, "删除");
		SalesSteps.press(SalesSteps.latestDialog(), DialogInterface.BUTTON_POSITIVE);
		SalesSteps.waitForToast("删除成功");
		SalesSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		assertNull(SalesSteps.store().get("orders", "id", id));
	}
}
