/*
 * Specializes ForecastActivity by fixing the category sent with the forecast query to "1" and
 * choosing the screen's title resource.
 */
package wa.android.crm.forecast.activity;

import wa.android.yonyoucrm.R;

/**
 * The deal forecast (home tile CA212010): the sales forecast of category "1".
 */
public class SucessForecastActivity extends ForecastActivity {

	@Override
	protected String getCategory() {
		return "1";
	}

	@Override
	protected int getTitleRes() {
		return R.string.sales_forecast_success;
	}
}
