/*
 * Queries one material's availability for a chosen day and lays the answer out as name/value rows.
 * onCreate reads the material id and calls load once for today; a date pick calls load again, and
 * each load formats the day and asks InvDetailProvider for it. The reply reaches handleMessage on
 * the main thread, which either rebuilds the rows from an InvCntListVO or shows the no-data panel
 * with a toast.
 */
package wa.android.crm.inquire.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.inquire.data.InvCntListVO;
import wa.android.crm.inquire.dataprovider.InvDetailProvider;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.yonyoucrm.R;

/**
 * The availability of one material (extra "cmaterialvid", from the stock inquiry and the order
 * form's stock cell) on a date the user picks, today at first.
 */
public class InvDetailActivity extends BaseActivity implements Handler.Callback {

	private Handler handler;
	private String invid;
	/**
	 * The day being shown; the picker writes into it, so the next pick opens on the last chosen
	 * date.
	 */
	private Calendar date = Calendar.getInstance();
	private TextView dateView;
	private ScrollView scrollView;
	private LinearLayout content;
	private TextView noDataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inv_detail);
		handler = new Handler(this);
		invid = getIntent().getStringExtra("cmaterialvid");

		((TextView) findViewById(R.id.sales_title_text)).setText(R.string.inquire_detail_title);
		findViewById(R.id.sales_title_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dateView = (TextView) findViewById(R.id.invDetail_date);
		scrollView = (ScrollView) findViewById(R.id.invDetail_detailContentScrollView);
		content = (LinearLayout) findViewById(R.id.sales_detail_content);
		noDataView = (TextView) findViewById(R.id.invDetail_nodataPanel);
		findViewById(R.id.invDetail_dateBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(InvDetailActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// The picker's month is 0-based like Calendar's, so it is stored
						// unchanged.
						date.set(year, month, day);
						load();
					}
				}, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		load();
	}

	private void load() {
		// A four-digit year, then a two-digit month and day joined by dashes; this text is both
		// shown and sent.
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date.getTime());
		dateView.setText(day);
		showProgress();
		// Each load is a new request; the old rows stay until a reply replaces them or hides them.
		new InvDetailProvider(this, handler).getInvCnt(invid, day);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Success: the reply map holds the parsed InvCntListVO under "invCntList".
		case 0:
			hideProgress();
			show((InvCntListVO) ((Map) msg.obj).get("invCntList"));
			break;
		// Server-side refusal: the message comes from the flag list of "flagexception", and only
		// the first one is shown.
		case 10: {
			hideProgress();
			ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) ((Map) msg.obj).get("flagexception");
			toastMsg(ex.getFlagmessageList().get(0));
			showNoData();
			break;
		}
		// Server error: the message comes from the message list of "exception", first entry only.
		case 9: {
			hideProgress();
			ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) ((Map) msg.obj).get("exception");
			toastMsg(ex.getMessageList().get(0));
			showNoData();
			break;
		}
		// Connection failure: a fixed network message, and the no-data panel replaces the rows.
		case -10:
			hideProgress();
			toastMsg(R.string.sales_network_error);
			showNoData();
			break;
		default:
			break;
		}
		return true;
	}

	private void showNoData() {
		scrollView.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
	}

	private void show(InvCntListVO inv) {
		scrollView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		// The rows are rebuilt from scratch, so a second date never appends to the first.
		content.removeAllViews();
		addRow(getString(R.string.materialname), inv.getName());
		addRow(getString(R.string.materialcode), inv.getCode());
		addRow(getString(R.string.unitname), inv.getUnit());
		// The three fixed rows come first, then one row per quantity in the server's order.
		for (String[] item : inv.getItemlist()) {
			addRow(item[0], item[1]);
		}
	}

	private void addRow(String name, String value) {
		// Inflated with content as the parent but not attached, so the row gets the parent's
		// layout params before addView.
		View row = getLayoutInflater().inflate(R.layout.sales_name_value_row, content, false);
		((TextView) row.findViewById(R.id.sales_row_name)).setText(name);
		((TextView) row.findViewById(R.id.sales_row_value)).setText(value);
		content.addView(row);
	}
}
