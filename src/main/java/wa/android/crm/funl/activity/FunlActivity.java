/*
 * Shows the sales funnel in two server round trips. On create it asks getFunlSchemeProvider for
 * the query schemes; once that provider reports completion, the first scheme is sent to
 * getFunlProvider, or four empty conditions when there is none. Replies arrive on the main thread
 * through handleMessage, which replaces funls and params and refreshes the list; the scheme button
 * reruns the query with another scheme. Tapping a stage opens MajorObjectListActivity with the
 * params of the last query plus the stage id.
 */
package wa.android.crm.funl.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.commonform.data.SchemeList;
import wa.android.crm.commonform.data.SchemeVO;
import wa.android.crm.funl.data.FunlVO;
import wa.android.crm.funl.dataprovider.getFunlProvider;
import wa.android.crm.funl.dataprovider.getFunlSchemeProvider;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;

/**
 * The sales funnel (home tile CA211040): the funnel's query schemes, and for the chosen scheme
 * each stage with its number of opportunities and their amount, drawn as a bar; a stage opens
 * the opportunities in it.
 */
public class FunlActivity extends BaseActivity implements Handler.Callback {

	private Handler handler;
	private FunInfoVO funInfo;
	/**
	 * Filled by the OK_SCHEME reply; while it is empty the scheme button does nothing.
	 */
	private List<SchemeVO> schemes = new ArrayList<SchemeVO>();
	/**
	 * Stage rows of the last successful funnel reply, replaced as a whole and never appended to.
	 */
	private List<FunlVO> funls = new ArrayList<FunlVO>();
	/**
	 * Query parameters returned with the last funnel reply, passed on unchanged when a stage is
	 * opened.
	 */
	private ArrayList<ParamItem> params = new ArrayList<ParamItem>();
	private Button schemeButton;
	private TextView noDataView;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_funl);
		handler = new Handler(this);
		// The title tolerates a missing funInfo, but both funnel queries call funInfo.getOrgid(),
		// so the caller must pass this extra.
		funInfo = (FunInfoVO) getIntent().getSerializableExtra("funInfo");

		((TextView) findViewById(R.id.sales_title_text)).setText(funInfo != null && funInfo.getName() != null
				? funInfo.getName() : getString(R.string.salesFunnel));
		findViewById(R.id.sales_title_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		schemeButton = (Button) findViewById(R.id.sales_scheme_btn);
		schemeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickScheme();
			}
		});
		noDataView = (TextView) findViewById(R.id.sales_nodata);
		ListView listView = (ListView) findViewById(R.id.sales_funl_list);
		adapter = new FunlAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header or footer, so the position indexes funls directly.
				FunlVO funl = funls.get(position);
				Intent i = new Intent(FunlActivity.this, MajorObjectListActivity.class);
				i.putExtra("isFunl", true);
				i.putExtra("params", params);
				i.putExtra("stageid", funl.getStageid());
				i.putExtra("type", "1");
				i.putExtra("objectType", "4");
				i.putExtra("funInfo", funInfo);
				i.putExtra("title", funl.getStagename());
				startActivity(i);
			}
		});

		// The progress stays up until getFunlProvider reports OK_ALL or a failure; the scheme
		// provider's own completion does not hide it.
		showProgress();
		new getFunlSchemeProvider(this, handler).getSFRefer(funInfo);
	}

	private void pickScheme() {
		if (schemes.isEmpty()) {
			return;
		}
		String[] names = new String[schemes.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = schemes.get(i).getName();
		}
		new AlertDialog.Builder(this).setTitle(R.string.pickScheme)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes names, which was built in the same order as schemes.
						loadScheme(schemes.get(which));
					}
				}).show();
	}

	private void loadScheme(SchemeVO scheme) {
		schemeButton.setText(scheme.getName());
		showProgress();
		// The scheme's id selects the query; the rows and params of the reply replace those of the
		// previous scheme.
		new getFunlProvider(this, handler).getDataSheme(funInfo.getOrgid(), scheme.getId(), funInfo);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case getFunlSchemeProvider.OK_SCHEME:
			// Only stores the schemes; the funnel query itself starts on the provider's OK_ALL
			// that follows.
			schemes = ((SchemeList) msg.obj).getSchemeList();
			break;
		case getFunlSchemeProvider.OK_ALL:
			// The first scheme is the default, and its name is put on the button by loadScheme.
			if (!schemes.isEmpty()) {
				loadScheme(schemes.get(0));
			} else {
				new getFunlProvider(this, handler).getDataCondition(funInfo.getOrgid(), "", "", "", "", funInfo);
			}
			break;
		case getFunlProvider.OK_FUNL: {
			// The reply carries the stage list at index 0 and the query params at index 1.
			Object[] result = (Object[]) msg.obj;
			funls = (List<FunlVO>) result[0];
			params = (ArrayList<ParamItem>) result[1];
			adapter.notifyDataSetChanged();
			noDataView.setVisibility(funls.isEmpty() ? View.VISIBLE : View.GONE);
			break;
		}
		case getFunlProvider.OK_ALL:
			hideProgress();
			break;
		case getFunlProvider.FAILED_SERVER_REFUSED:
			// On failure the earlier rows stay; the no-data label shows only if there were none.
			hideProgress();
			toastMsg((String) msg.obj);
			noDataView.setVisibility(funls.isEmpty() ? View.VISIBLE : View.GONE);
			break;
		case getFunlProvider.FAILED_CANNOT_CONNECT_SERVER:
			hideProgress();
			toastMsg(R.string.sales_network_error);
			noDataView.setVisibility(funls.isEmpty() ? View.VISIBLE : View.GONE);
			break;
		default:
			break;
		}
		// Every message counts as handled, unknown codes included.
		return true;
	}

	/** A stage row: name, count and amount, and a bar as long as the stage's share of the largest count. */
	private class FunlAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return funls.size();
		}

		@Override
		public Object getItem(int position) {
			return funls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled; every field is set below, so a reused row shows no stale
				// values.
				convertView = getLayoutInflater().inflate(R.layout.sales_funl_item, parent, false);
			}
			FunlVO funl = funls.get(position);
			((TextView) convertView.findViewById(R.id.sales_funl_stage)).setText(funl.getStagename());
			((TextView) convertView.findViewById(R.id.sales_funl_num)).setText(
					getString(R.string.sales_funl_num, funl.getNum()));
			((TextView) convertView.findViewById(R.id.sales_funl_money)).setText(funl.getMoney());
			// Weights are relative within a row: counts 8, 4 and "x" give max 8 and bar/rest
			// weights 8/0, 4/4 and 0/8; starting at 1 keeps the row total above zero when every
			// count is 0. The maximum is rescanned over all stages on each bind.
			int max = 1;
			for (FunlVO f : funls) {
				max = Math.max(max, toInt(f.getNum()));
			}
			View bar = convertView.findViewById(R.id.sales_funl_bar);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bar.getLayoutParams();
			// A negative count is clamped to 0; since max is at least every count, the rest weight
			// never goes below 0.
			lp.weight = Math.max(toInt(funl.getNum()), 0);
			bar.setLayoutParams(lp);
			View rest = convertView.findViewById(R.id.sales_funl_rest);
			LinearLayout.LayoutParams rp = (LinearLayout.LayoutParams) rest.getLayoutParams();
			rp.weight = max - lp.weight;
			rest.setLayoutParams(rp);
			return convertView;
		}

		/**
		 * Null, empty or non-numeric text counts as 0 instead of failing the row.
		 */
		private int toInt(String s) {
			try {
				return Integer.parseInt(s);
			} catch (Exception e) {
				return 0;
			}
		}
	}
}
