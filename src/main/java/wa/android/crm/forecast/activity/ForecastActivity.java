/*
 * Loads its two pick lists one after the other through getSFReferProvider. The periods load first;
 * when that load reports OK_ALL the business units load next, and only the second OK_ALL hides the
 * progress. Query and generate both send the chosen ids, the subclass's category and the
 * success-rate text. Every reply arrives on one Handler whose callback is this activity. A symbol
 * message is kept for amount values, and each result list replaces the shown lines through the
 * inner adapter.
 */
package wa.android.crm.forecast.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.forecast.data.ConditionVO;
import wa.android.crm.forecast.data.CurrencyVO;
import wa.android.crm.forecast.data.ForecastVO;
import wa.android.crm.forecast.data.GenerateVO;
import wa.android.crm.forecast.data.ReferVO;
import wa.android.crm.forecast.dataprovider.generateForecastProvider;
import wa.android.crm.forecast.dataprovider.getSFReferProvider;
import wa.android.crm.forecast.dataprovider.saleForecastQueryProvider;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;

/**
 * A sales forecast of one category (the subclass's): pick the forecast period and the business
 * unit (the server's SP and SF choices), then query the forecast or generate it; the result lines
 * show what they forecast, the completion date and the value with its currency symbol.
 */
public abstract class ForecastActivity extends BaseActivity implements Handler.Callback {

	/**
	 * Created with this activity as its callback, so every provider's messages end in
	 * handleMessage.
	 */
	private Handler handler;
	/**
	 * Taken from the launching intent; every request dereferences it, so the screen must be opened
	 * with a funInfo extra.
	 */
	private FunInfoVO funInfo;
	/** Which refer list is being loaded: the periods first, then the business units. */
	private boolean loadingPeriods;
	/**
	 * Kept in the same order as the spinner's items, so a selected position indexes its ReferVO
	 * directly.
	 */
	private List<ReferVO> periods = new ArrayList<ReferVO>();
	private List<ReferVO> businesses = new ArrayList<ReferVO>();
	private List<ForecastVO> forecasts = new ArrayList<ForecastVO>();
	/**
	 * Currency symbol put before amount values; it stays empty until a symbol message arrives.
	 */
	private String symbol = "";
	private Spinner periodSpinner;
	private Spinner businessSpinner;
	private EditText rateEdit;
	private TextView noDataView;
	private BaseAdapter adapter;

	/** The forecast category sent to the server: "1" deal, "2" sales process, "3" count list. */
	protected abstract String getCategory();

	/** The default title, when the function has no name. */
	protected abstract int getTitleRes();

	/** Whether the forecast is an amount (with a currency symbol) and takes a success rate. */
	protected boolean isAmount() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forecast);
		handler = new Handler(this);
		funInfo = (FunInfoVO) getIntent().getSerializableExtra("funInfo");

		((TextView) findViewById(R.id.sales_title_text)).setText(funInfo != null && funInfo.getName() != null
				? funInfo.getName() : getString(getTitleRes()));
		findViewById(R.id.sales_title_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		periodSpinner = (Spinner) findViewById(R.id.sales_forecast_time);
		businessSpinner = (Spinner) findViewById(R.id.sales_forecast_business);
		rateEdit = (EditText) findViewById(R.id.sales_forecast_rate);
		// For count forecasts the rate panel is hidden, but its text is still sent, empty if never
		// typed.
		findViewById(R.id.sales_forecast_rate_panel).setVisibility(isAmount() ? View.VISIBLE : View.GONE);
		noDataView = (TextView) findViewById(R.id.sales_nodata);
		adapter = new ForecastAdapter();
		((ListView) findViewById(R.id.sales_forecast_list)).setAdapter(adapter);
		findViewById(R.id.sales_forecast_query).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgress();
				// A new provider is made for each click, and the condition list is always empty
				// here.
				new saleForecastQueryProvider(ForecastActivity.this, handler).getForecast(funInfo.getOrgid(),
						selected(periodSpinner, periods), selected(businessSpinner, businesses), getCategory(),
						new ArrayList<ConditionVO>(), isAmount(), rateEdit.getText().toString());
			}
		});
		findViewById(R.id.sales_forecast_generate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgress();
				// Generate wraps the rate text in a GenerateVO and does not pass the amount flag.
				new generateForecastProvider(ForecastActivity.this, handler).generateForecast(funInfo.getOrgid(),
						selected(periodSpinner, periods), selected(businessSpinner, businesses), getCategory(),
						new ArrayList<ConditionVO>(), new GenerateVO(rateEdit.getText().toString()));
			}
		});

		showProgress();
		// Must be set before the first refer request, because handleMessage uses it to decide
		// which list a reply fills.
		loadingPeriods = true;
		new getSFReferProvider(this, handler).getSPRefer(funInfo.getOrgid(), getCategory());
	}

	private static String selected(Spinner spinner, List<ReferVO> list) {
		// An empty spinner reports -1 (INVALID_POSITION); that, or a position past a shorter list,
		// gives "", so the request still goes out with an empty id.
		int i = spinner.getSelectedItemPosition();
		return i >= 0 && i < list.size() ? list.get(i).getId() : "";
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case getSFReferProvider.OK_GETREFER: {
			List<ReferVO> refers = (List<ReferVO>) msg.obj;
			// Both loads use the same message code; loadingPeriods picks the spinner and the list
			// to replace.
			Spinner spinner = loadingPeriods ? periodSpinner : businessSpinner;
			if (loadingPeriods) {
				periods = refers;
			} else {
				businesses = refers;
			}
			spinner.setAdapter(new ArrayAdapter<ReferVO>(this, android.R.layout.simple_spinner_dropdown_item,
					refers));
			break;
		}
		case getSFReferProvider.OK_ALL:
			// The first OK_ALL switches to the business-unit load, and the flag is cleared before
			// that request so its replies fill the second spinner.
			if (loadingPeriods) {
				loadingPeriods = false;
				new getSFReferProvider(this, handler).getSFRefer(funInfo.getOrgid(), getCategory());
			} else {
				hideProgress();
			}
			break;
		case saleForecastQueryProvider.OK_SYMBOL:
			// Reset before the scan; the last currency of type "1" that has a symbol wins, and
			// otherwise no symbol is shown.
			symbol = "";
			for (CurrencyVO currency : (List<CurrencyVO>) msg.obj) {
				if ("1".equals(currency.getType()) && currency.getSymbol() != null) {
					symbol = currency.getSymbol();
				}
			}
			break;
		case saleForecastQueryProvider.OK_SALEFORCAST:
		case generateForecastProvider.OK_GENERATEFORCAST:
			// Query and generate results share this list; replacing it and notifying the adapter
			// redraws every line.
			forecasts = (List<ForecastVO>) msg.obj;
			adapter.notifyDataSetChanged();
			noDataView.setVisibility(forecasts.isEmpty() ? View.VISIBLE : View.GONE);
			break;
		case saleForecastQueryProvider.OK_ALL:
		case generateForecastProvider.OK_ALL:
			hideProgress();
			break;
		// A server refusal carries its text in obj, and that text is shown as a toast.
		case saleForecastQueryProvider.FAILED_SERVER_REFUSED:
			hideProgress();
			toastMsg((String) msg.obj);
			break;
		case saleForecastQueryProvider.FAILED_CANNOT_CONNECT_SERVER:
			hideProgress();
			toastMsg(R.string.sales_network_error);
			break;
		default:
			break;
		}
		return true;
	}

	/** A forecast line: name, completion date, value. */
	private class ForecastAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return forecasts.size();
		}

		@Override
		public Object getItem(int position) {
			return forecasts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and then reused; every field is set on each call, so a
			// recycled row shows no stale values.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.sales_forecast_item, parent, false);
			}
			ForecastVO forecast = forecasts.get(position);
			((TextView) convertView.findViewById(R.id.sales_forecast_name)).setText(forecast.getName());
			((TextView) convertView.findViewById(R.id.sales_forecast_date)).setText(forecast.getDate());
			((TextView) convertView.findViewById(R.id.sales_forecast_value)).setText(
					(isAmount() ? symbol : "") + forecast.getValue());
			return convertView;
		}
	}
}
