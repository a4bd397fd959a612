/*
 * Drives the three forecast screens reached from tile CA2120 and checks their lists against
 * figures rebuilt from the stub server's store. open logs in, reaches a screen and waits for its
 * spinners to fill. ask sets the period, salesman and rate and presses a button. opportunities,
 * weighted and stageRows rebuild the rows the server should send, so the expectations follow the
 * store's data rather than fixed numbers. Every test must call open first, because ask reads the
 * spinners' adapters.
 */
package wa.android.crm.forecast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wa.android.ServerTestSupport;
import wa.android.crm.SalesSteps;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;

/** The three forecasts of the home tile CA2120: periods and salesmen to pick, then generate and query. */
@RunWith(RobolectricTestRunner.class)
public class ForecastActivityTest {

	/** Taps the forecast tile, then its child function of that name; waits for the period and salesman choices. */
	static <T extends ForecastActivity> T open(String name, Class<T> type) throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		// The dialog showing before the tap is kept so waitForDialog can tell the new children
		// dialog apart from it.
		AlertDialog before = SalesSteps.latestDialog();
		SalesSteps.tapTile(board, "CA2120");
		AlertDialog children = SalesSteps.waitForDialog(before);
		List<String> names = SalesSteps.rows(children.getListView());
		assertEquals("[交易预测, 销售过程预测, 预测数目清单]", names.toString());
		shadowOf(children).clickOnItem(names.indexOf(name));
		// Runs the tasks the item click queued on the main looper, so the started activity is
		// recorded before next looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		final T forecast = ServerTestSupport.next(board, type);
		// The salesman spinner fills only once the server has replied, so an item in it is taken
		// as the sign that the choices have loaded.
		SalesSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return choices(forecast, R.id.sales_forecast_business).size() > 0;
			}
		});
		assertEquals(name, SalesSteps.text(forecast, R.id.sales_title_text));
		List<String> periods = new ArrayList<String>();
		// Periods are expected by name, in the store's list order.
		for (Map<String, Object> p : SalesSteps.store().list("forecastperiods")) {
			periods.add(SalesSteps.str(p, "name"));
		}
		assertEquals(periods, choices(forecast, R.id.sales_forecast_time));
		assertEquals("[全部业务员, 张三]", choices(forecast, R.id.sales_forecast_business).toString());
		return forecast;
	}

	static List<String> choices(ForecastActivity forecast, int spinner) {
		Spinner s = (Spinner) forecast.findViewById(spinner);
		List<String> items = new ArrayList<String>();
		// A spinner with no adapter yet yields an empty list instead of failing, which the wait in
		// open relies on while the screen loads.
		for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) {
			items.add(String.valueOf(s.getAdapter().getItem(i)));
		}
		return items;
	}

	/** Picks the period and salesman, types the success rate and taps generate or query. */
	static void ask(ForecastActivity forecast, String period, String salesman, String rate, int button) {
		((Spinner) forecast.findViewById(R.id.sales_forecast_time)).setSelection(choices(forecast, R.id.sales_forecast_time).indexOf(period));
		((Spinner) forecast.findViewById(R.id.sales_forecast_business)).setSelection(
				choices(forecast, R.id.sales_forecast_business).indexOf(salesman));
		// An empty rate is typed as it is; the count forecast passes "" because its rate panel is
		// hidden.
		ServerTestSupport.type(forecast, R.id.sales_forecast_rate, rate);
		ServerTestSupport.click(forecast, button);
	}

	static Map<String, Object> period(String name) {
		// Takes the first period with that name; get(0) throws if there is none.
		return SalesSteps.store().find("forecastperiods", null, SalesSteps.fields("name", name)).get(0);
	}

	/** The live opportunities of U0001 expected in the period. */
	static List<Map<String, Object>> opportunities(String periodName) {
		Map<String, Object> p = period(periodName);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		// The owner is fixed to U0001 whatever salesman a test picks.
		for (Map<String, Object> bo : SalesSteps.store().find("opportunities", null, SalesSteps.fields("ownerid", "U0001"))) {
			String d = SalesSteps.str(bo, "dexpectdate");
			// Lost opportunities (status 失败关闭) are dropped. Dates compare as strings, so both ends
			// are inclusive and the check holds only while all dates share one fixed-width form.
			if (!"失败关闭".equals(bo.get("vstatus")) && d.compareTo(SalesSteps.str(p, "begin")) >= 0
					&& d.compareTo(SalesSteps.str(p, "end")) <= 0) {
				out.add(bo);
			}
		}
		return out;
	}

	static String weighted(BigDecimal amount, BigDecimal percent) {
		// Amount times percent over 100, rounded half up to two places: 1000 at 35 gives 350.00,
		// and 333.33 at 15 gives 49.9995, then 50.00.
		return amount.multiply(percent).divide(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** Stages by their order, with the probability at least rate: name, period, and the stage's figure. */
	static List<String> stageRows(String periodName, int rate, boolean count) {
		List<Map<String, Object>> stages = SalesSteps.store().list("bostages");
		// Stages are sorted by seq as numbers, so seq 10 follows 9 rather than 1.
		Collections.sort(stages, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return SalesSteps.num(a.get("seq")).compareTo(SalesSteps.num(b.get("seq")));
			}
		});
		List<String> rows = new ArrayList<String>();
		for (Map<String, Object> s : stages) {
			BigDecimal p = SalesSteps.num(s.get("probability"));
			// intValue truncates, so a probability of 29.9 is dropped at rate 30.
			if (p.intValue() < rate) {
				continue;
			}
			int n = 0;
			BigDecimal sum = BigDecimal.ZERO;
			// A stage with no matching opportunity still gives a row, with 0 or 0.00.
			for (Map<String, Object> bo : opportunities(periodName)) {
				if (s.get("name").equals(bo.get("vstage"))) {
					n++;
					sum = sum.add(SalesSteps.num(bo.get("nmny")));
				}
			}
			// Row form is stage|period|figure. The figure is a count, or the stage's summed amount
			// weighted by the stage's own probability, not by each opportunity's.
			rows.add(s.get("name") + "|" + periodName + "|" + (count ? String.valueOf(n) : weighted(sum, p)));
		}
		return rows;
	}

	@Test
	public void dealForecastIsGeneratedThenQueriedFromARate() throws Exception {
		SucessForecastActivity forecast = open("交易预测", SucessForecastActivity.class);
		ListView lines = (ListView) forecast.findViewById(R.id.sales_forecast_list);
		// A period with no opportunities is queried first, expecting the empty-result toast.
		ask(forecast, "2027年第三季度", "张三", "0", R.id.sales_forecast_query);
		SalesSteps.waitForToast("查询结果为空");
		// The query brought the org's currency symbol, which every amount shows from now on.

		ask(forecast, "2027年第一季度", "张三", "40", R.id.sales_forecast_generate);
		List<String> generated = new ArrayList<String>();
		List<String> queried = new ArrayList<String>();
		for (Map<String, Object> bo : opportunities("2027年第一季度")) {
			// Deal rows weigh each opportunity by its own probability, unlike stageRows.
			BigDecimal p = SalesSteps.num(bo.get("nprobability"));
			// Row form is name|expect date|¥weighted amount; the ¥ relies on the symbol the first
			// query brought.
			String row = bo.get("vname") + "|" + bo.get("dexpectdate") + "|¥" + weighted(SalesSteps.num(bo.get("nmny")), p);
			// Generating at 40 keeps probabilities of 40 and up. The later query at 50 must show
			// only those of 50 and up, so both lists are built in one pass.
			if (p.intValue() >= 40) {
				generated.add(row);
			}
			if (p.intValue() >= 50) {
				queried.add(row);
			}
		}
		SalesSteps.waitFor(SalesSteps.rowsAre(lines, generated));
		// Holds only if the store has at least one opportunity between 40 and 49 and one at 50 or
		// more; otherwise the query step proves nothing.
		assertTrue(generated.size() > queried.size() && queried.size() > 0);

		ask(forecast, "2027年第一季度", "张三", "50", R.id.sales_forecast_query);
		SalesSteps.waitFor(SalesSteps.rowsAre(lines, queried));
	}

	@Test
	public void processForecastWeighsEachStage() throws Exception {
		TransForecastActivity forecast = open("销售过程预测", TransForecastActivity.class);
		// The rate 30 must match the 30 passed to stageRows below.
		ask(forecast, "2027年第一季度", "张三", "30", R.id.sales_forecast_generate);
		SalesSteps.waitFor(SalesSteps.rowsAre((ListView) forecast.findViewById(R.id.sales_forecast_list),
				stageRows("2027年第一季度", 30, false)));
	}

	@Test
	public void countForecastCountsEachStageWithoutRate() throws Exception {
		NumForecastActivity forecast = open("预测数目清单", NumForecastActivity.class);
		// With the rate panel hidden, ask types an empty rate and stageRows takes rate 0 to keep
		// every stage.
		assertEquals(View.GONE, forecast.findViewById(R.id.sales_forecast_rate_panel).getVisibility());
		ask(forecast, "2027年全年", "张三", "", R.id.sales_forecast_generate);
		ListView lines = (ListView) forecast.findViewById(R.id.sales_forecast_list);
		SalesSteps.waitFor(SalesSteps.rowsAre(lines, stageRows("2027年全年", 0, true)));
	}
}
