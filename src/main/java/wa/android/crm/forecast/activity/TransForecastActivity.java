/*
 * Specializes ForecastActivity with category "2" and its own title; loading and showing the
 * forecast are left to the base class.
 */
package wa.android.crm.forecast.activity;

import wa.android.yonyoucrm.R;

/**
 * The sales-process forecast (home tile CA212020): the sales forecast of category "2".
 */
public class TransForecastActivity extends ForecastActivity {

	@Override
	protected String getCategory() {
		return "2";
	}

	@Override
	protected int getTitleRes() {
		return R.string.sales_forecast_trans;
	}
}
