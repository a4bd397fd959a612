/*
 * Checks the sales funnel from tile CA211040 against per-stage counts and amounts rebuilt from the
 * store, first under the all-opportunities scheme and then under the owner's scheme. live drops
 * lost opportunities, and expectedRows groups what is left by stage. The test ends by opening one
 * stage's list and looking for each of its opportunity names.
 */
package wa.android.crm.funl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import wa.android.ServerTestSupport;
import wa.android.crm.SalesSteps;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.yonyoucrm.R;

/** The sales funnel of the home tile CA211040: per stage, the number and amount of the open opportunities of a scheme. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class FunlActivityTest {

	/** The opportunities not lost, of the owner ("" any). */
	static List<Map<String, Object>> live(String owner) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> bo : SalesSteps.store().find("opportunities", null, SalesSteps.fields("ownerid", owner))) {
			// Only status 失败关闭 is lost; any other status, null included, counts.
			if (!"失败关闭".equals(bo.get("vstatus"))) {
				out.add(bo);
			}
		}
		return out;
	}

	/** The funnel rows: the stages in order, then any other stage an opportunity is in; name, count, amount. */
	static List<String> expectedRows(String owner) {
		List<Map<String, Object>> stages = SalesSteps.store().list("bostages");
		Collections.sort(stages, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return SalesSteps.num(a.get("seq")).compareTo(SalesSteps.num(b.get("seq")));
			}
		});
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> s : stages) {
			names.add(SalesSteps.str(s, "name"));
		}
		for (Map<String, Object> bo : live(owner)) {
			// Stages named by opportunities but missing from bostages are appended after the
			// ordered ones, in first-seen order, so no opportunity drops out of the totals.
			if (!names.contains(SalesSteps.str(bo, "vstage"))) {
				names.add(SalesSteps.str(bo, "vstage"));
			}
		}
		List<String> rows = new ArrayList<String>();
		for (String name : names) {
			int n = 0;
			BigDecimal sum = BigDecimal.ZERO;
			for (Map<String, Object> bo : live(owner)) {
				if (name.equals(bo.get("vstage"))) {
					n++;
					sum = sum.add(SalesSteps.num(bo.get("nmny")));
				}
			}
			// setScale(2) without rounding throws ArithmeticException if a sum has more than two
			// decimals. For example, 1200 and 350.5 give the row 方案报价|2个|1550.50.
			rows.add(name + "|" + n + "个|" + sum.setScale(2).toPlainString());
		}
		return rows;
	}

	@Test
	public void stagesOfEachSchemeOpenTheirOpportunities() throws Exception {
		FunlActivity funl = SalesSteps.open("CA211040", FunlActivity.class);
		ListView lv = (ListView) funl.findViewById(R.id.sales_funl_list);
		SalesSteps.waitFor(SalesSteps.rowsAre(lv, expectedRows("")));
		assertEquals("全部商机", SalesSteps.text(funl, R.id.sales_scheme_btn));

		ServerTestSupport.click(funl, R.id.sales_scheme_btn);
		// The scheme dialog must list the SalesFunnel schemes in the same order.
		assertEquals(SalesSteps.schemeNames("SalesFunnel"), SalesSteps.items(SalesSteps.latestDialog()));
		SalesSteps.chooseItem(SalesSteps.latestDialog(), "我负责的商机");
		List<String> mine = expectedRows("U0001");
		SalesSteps.waitFor(SalesSteps.rowsAre(lv, mine));
		// The store must make the owner's rows differ from the all rows, or switching schemes
		// would prove nothing.
		assertTrue(!mine.equals(expectedRows("")));

		// The stage name followed by the separator matches only that stage's row.
		SalesSteps.tapRowWith(lv, "方案报价|");
		MajorObjectListActivity stage = ServerTestSupport.next(funl, MajorObjectListActivity.class);
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> bo : live("U0001")) {
			if ("方案报价".equals(bo.get("vstage"))) {
				names.add(SalesSteps.str(bo, "vname"));
			}
		}
		// At least one such opportunity must exist, or the loop below checks nothing.
		assertTrue(names.size() > 0);
		for (String name : names) {
			SalesSteps.waitForText(stage.getWindow().getDecorView(), name);
		}
		assertEquals("方案报价", stage.getIntent().getStringExtra("title"));
	}
}
