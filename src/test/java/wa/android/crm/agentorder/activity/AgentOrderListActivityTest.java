/*
 * Tests the sales order list opened from home tile M06 against rows computed from the test
 * server's order store. listRow and expectedRows build the expected text of each row, in the
 * server's order and cut to a page. The tests compare these rows with the list view after a
 * search, after a scheme choice and after a tap on the more row at the end of a page. Each check
 * waits until the rows match.
 */
package wa.android.crm.agentorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wa.android.ServerTestSupport;
import wa.android.crm.SalesSteps;
import wa.android.yonyoucrm.R;

/** The sales-order list of the home tile M06: the org's orders by scheme and search text, page by page. */
@RunWith(RobolectricTestRunner.class)
public class AgentOrderListActivityTest {

	/** The list row the server's order shows: code, state, customer, date, amount. */
	static String listRow(Map<String, Object> order) {
		// Looks up the customer's name in the customers table by the order's customerid.
		String customer = SalesSteps.str(SalesSteps.store().get("customers", "customerid", (String) order.get("customerid")),
				"customername");
		// Fields are joined with "|", and the amount is the order's money rounded half up to two
		// decimals, so 12.345 shows as 12.35.
		return order.get("code") + "|" + order.get("status") + "|" + customer + "|" + order.get("date") + "|"
				+ SalesSteps.orderMoney(order).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** The rows of the org's orders with the field values given (newest first), as the server pages them. */
	static List<String> expectedRows(Map<String, String> equals, int max) {
		// The map holds the field values an order must equal to be included.
		List<Map<String, Object>> orders = SalesSteps.store().find("orders", null, equals);
		Collections.sort(orders, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				// Sorts by date descending and, on equal dates, by code descending; dates compare
				// as strings, which puts year-first dates of equal length in time order.
				int c = SalesSteps.str(b, "date").compareTo(SalesSteps.str(a, "date"));
				return c != 0 ? c : SalesSteps.str(b, "code").compareTo(SalesSteps.str(a, "code"));
			}
		});
		List<String> rows = new ArrayList<String>();
		// Keeps at most max rows, such as 25 for one page; fewer orders give a shorter list.
		for (Map<String, Object> o : orders.subList(0, Math.min(max, orders.size()))) {
			rows.add(listRow(o));
		}
		return rows;
	}

	/**
	 * Opens the list from tile M06 and returns once at least one row has loaded.
	 */
	static AgentOrderListActivity openList() throws Exception {
		AgentOrderListActivity list = SalesSteps.open("M06", AgentOrderListActivity.class);
		SalesSteps.waitForRows((ListView) list.findViewById(R.id.agentorderList_listview), 1);
		return list;
	}

	@Test
	public void listSearchesAndPicksSchemes() throws Exception {
		AgentOrderListActivity list = openList();
		ListView lv = (ListView) list.findViewById(R.id.agentorderList_listview);
		assertEquals("销售订单", SalesSteps.text(list, R.id.sales_title_text));
		// The first page shows ORG001's orders, at most 25.
		assertEquals(expectedRows(SalesSteps.fields("orgid", "ORG001"), 25), SalesSteps.rows(lv));

		// Searching by a customer's name narrows the list to that customer's orders, here C0001.
		ServerTestSupport.type(list, R.id.sales_search_edit, "华联超市");
		ServerTestSupport.click(list, R.id.sales_search_btn);
		List<String> rows = expectedRows(SalesSteps.fields("orgid", "ORG001", "customerid", "C0001"), 25);
		SalesSteps.waitFor(SalesSteps.rowsAre(lv, rows));

		ServerTestSupport.click(list, R.id.sales_scheme_btn);
		AlertDialog schemes = SalesSteps.latestDialog();
		// The scheme dialog lists the SalesOrder schemes, and choosing one filters by status on
		// top of the search.
		assertEquals(SalesSteps.schemeNames("SalesOrder"), SalesSteps.items(schemes));
		SalesSteps.chooseItem(schemes, "自由态订单");
		rows = expectedRows(SalesSteps.fields("orgid", "ORG001", "customerid", "C0001", "status", "自由"), 25);
		SalesSteps.waitFor(SalesSteps.rowsAre(lv, rows));
		assertEquals("自由态订单", SalesSteps.text(list, R.id.sales_scheme_btn));
		// Guards against the rows matching only because both lists are empty.
		assertTrue(rows.size() > 0);
	}

	@Test
	public void moreLoadsTheNextPage() throws Exception {
		// Saves 26 orders, one more than a page, sharing one note and one date, so the note search
		// finds them and they sort by code, PG2000025 first.
		for (int i = 0; i < 26; i++) {
			Map<String, Object> order = new LinkedHashMap<String, Object>();
			order.put("id", "");
			order.put("orgid", "ORG001");
			order.put("code", String.format("PG2000%03d", i));
			order.put("customerid", "C0002");
			order.put("date", "2000-01-01");
			order.put("status", "自由");
			order.put("vnote", "分页备注");
			order.put("lines", new ArrayList<Object>());
			SalesSteps.store().save("orders", "id", order);
		}
		AgentOrderListActivity list = openList();
		ListView lv = (ListView) list.findViewById(R.id.agentorderList_listview);
		ServerTestSupport.type(list, R.id.sales_search_edit, "分页备注");
		ServerTestSupport.click(list, R.id.sales_search_btn);
		// A max of 100 takes every match.
		List<String> all = expectedRows(SalesSteps.fields("orgid", "ORG001", "vnote", "分页备注"), 100);
		// The first page holds only the first 25 of them.
		SalesSteps.waitFor(SalesSteps.rowsAre(lv, all.subList(0, 25)));
		// The last adapter item is the more row, visible while orders remain to load.
		View more = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		assertEquals(View.VISIBLE, more.getVisibility());
		// Tapping it loads the next page, after which all rows show and the more row is hidden.
		more.performClick();
		SalesSteps.waitFor(SalesSteps.rowsAre(lv, all));
		assertEquals(View.GONE, more.getVisibility());
	}
}
