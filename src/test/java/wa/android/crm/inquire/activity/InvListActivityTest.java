/*
 * Tests the stock inquiry from tile M07: the material list, its search, and one material's detail
 * on today's date and on a picked date. Expected quantities come from SalesSteps.onHand and
 * reserved, and the available quantity is one minus the other. expectedRows mirrors the list's
 * first page, and expectedDetail mirrors the detail's label and value texts in order. contentIs
 * polls until the detail has reloaded after the date change.
 */
package wa.android.crm.inquire.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import wa.android.ServerTestSupport;
import wa.android.crm.SalesSteps;
import wa.android.yonyoucrm.R;

/** The stock inquiry of the home tile M07: materials with today's available quantity, and one material's stock on a date. */
@RunWith(RobolectricTestRunner.class)
public class InvListActivityTest {

	static String available(String materialid, String day) {
		// Available is on hand minus reserved as of the day, formatted by qty; 120 on hand with 20
		// reserved gives 100.
		return SalesSteps.qty(SalesSteps.onHand("", materialid, day).subtract(SalesSteps.reserved("", materialid, day)));
	}

	/** The list rows of the materials whose code, name or specification contain the text. */
	static List<String> expectedRows(String text) {
		List<String> rows = new ArrayList<String>();
		for (Map<String, Object> m : SalesSteps.store().list("materials")) {
			String id = SalesSteps.str(m, "id");
			// Code, name and spec are joined with spaces and searched as one text, so an empty
			// text matches every material. Only the first 25 matches are kept, as one page.
			if ((m.get("code") + " " + m.get("name") + " " + m.get("spec")).contains(text) && rows.size() < 25) {
				// Row form is name|available and unit|code|spec, with availability always as of
				// today.
				rows.add(m.get("name") + "|" + available(id, SalesSteps.today()) + m.get("unit") + "|" + m.get("code")
						+ "|" + m.get("spec"));
			}
		}
		return rows;
	}

	/** What the detail shows of the material on the day: name, code, unit, quantities and each warehouse's stock. */
	static List<String> expectedDetail(String materialid, String day) {
		Map<String, Object> m = SalesSteps.store().get("materials", "id", materialid);
		String unit = SalesSteps.str(m, "unit");
		List<String> texts = new ArrayList<String>();
		BigDecimal hand = SalesSteps.onHand("", materialid, day);
		BigDecimal reserved = SalesSteps.reserved("", materialid, day);
		// Labels and values alternate in display order, so the list compares directly with the
		// detail's texts.
		String[] rows = { "物料名称", SalesSteps.str(m, "name"), "物料编码", SalesSteps.str(m, "code"), "单位", unit,
				"现存量", SalesSteps.qty(hand) + unit, "订单预留", SalesSteps.qty(reserved) + unit, "可用量",
				SalesSteps.qty(hand.subtract(reserved)) + unit };
		for (String r : rows) {
			texts.add(r);
		}
		Map<String, BigDecimal> byWarehouse = new LinkedHashMap<String, BigDecimal>();
		for (Map<String, Object> s : SalesSteps.store().find("stock", null, SalesSteps.fields("materialid", materialid))) {
			// Stock rows dated on or before the day count. Dates compare as strings, so they must
			// share one fixed-width format.
			if (SalesSteps.str(s, "date").compareTo(day) <= 0) {
				String w = SalesSteps.str(s, "warehouse");
				// Quantities of one warehouse add up, and LinkedHashMap keeps warehouses in
				// first-seen order, which the detail must follow.
				byWarehouse.put(w, (byWarehouse.containsKey(w) ? byWarehouse.get(w) : BigDecimal.ZERO).add(SalesSteps.num(s.get("num"))));
			}
		}
		for (Map.Entry<String, BigDecimal> e : byWarehouse.entrySet()) {
			texts.add(e.getKey());
			texts.add(SalesSteps.qty(e.getValue()) + unit);
		}
		return texts;
	}

	@Test
	public void materialsAreSearchedAndTheirStockShownByDate() throws Exception {
		InvListActivity list = SalesSteps.open("M07", InvListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.invList_listview);
		SalesSteps.waitFor(SalesSteps.rowsAre(lv, expectedRows("")));
		assertEquals("库存查询", SalesSteps.text(list, R.id.sales_title_text));
		final EditText search = (EditText) list.findViewById(R.id.sales_search_edit);
		// The hint is set after loading, so it is waited for before being read.
		SalesSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return search.getHint() != null;
			}
		});
		assertEquals("物料编码/名称/规格", search.getHint().toString());

		ServerTestSupport.type(list, R.id.sales_search_edit, "YL-00");
		ServerTestSupport.click(list, R.id.sales_search_btn);
		List<String> rows = expectedRows("YL-00");
		SalesSteps.waitFor(SalesSteps.rowsAre(lv, rows));
		// The search must match more than one material for the filter to mean anything.
		assertTrue(rows.size() > 1);

		// The tapped row must be material M0001, the id the detail checks below use.
		SalesSteps.tapRowWith(lv, "矿泉水550ml");
		InvDetailActivity detail = ServerTestSupport.next(list, InvDetailActivity.class);
		SalesSteps.waitForText(detail.findViewById(R.id.sales_detail_content), "可用量");
		assertEquals(SalesSteps.today(), SalesSteps.text(detail, R.id.invDetail_date));
		assertEquals(expectedDetail("M0001", SalesSteps.today()),
				ServerTestSupport.texts(detail.findViewById(R.id.sales_detail_content)));

		ServerTestSupport.click(detail, R.id.invDetail_dateBtn);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 1 is February and the shown date becomes
		// 2024-02-15.
		picker.updateDate(2024, 1, 15);
		SalesSteps.press(picker, DialogInterface.BUTTON_POSITIVE);
		SalesSteps.waitForText(detail.findViewById(R.id.invDetail_date), "2024-02-15");
		// The content reloads after the date text changes, so it is polled rather than read once.
		SalesSteps.waitFor(contentIs(detail, expectedDetail("M0001", "2024-02-15")));
	}

	/**
	 * True once the detail's texts equal the expected list exactly, order included.
	 */
	static java.util.concurrent.Callable<Boolean> contentIs(final InvDetailActivity detail, final List<String> texts) {
		return new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ServerTestSupport.texts(detail.findViewById(R.id.sales_detail_content)).equals(texts);
			}
		};
	}
}
