/*
 * Fills the three hooks of ForecastActivity: category "3", the count title, and no amount, which
 * hides the rate field and drops the currency symbol.
 */
package wa.android.crm.forecast.activity;

import wa.android.yonyoucrm.R;

/**
 * The forecast count list (home tile CA212030): the sales forecast of category "3".
 */
public class NumForecastActivity extends ForecastActivity {

	@Override
	protected String getCategory() {
		return "3";
	}

	@Override
	protected int getTitleRes() {
		return R.string.sales_forecast_num;
	}

	@Override
	protected boolean isAmount() {
		return false;
	}
}
