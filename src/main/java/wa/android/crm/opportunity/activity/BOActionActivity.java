/*
 * Runs one action on an opportunity. The action's type decides which pickers, date and note fields
 * show and which choice lists are requested from the server. onCreate requests the lists, and
 * handleMessage fills the spinners from whatever replies arrive. submit then sends the picked
 * items, the note and the date through BOActionProvider. firstItems and secondItems are shared by
 * the fill and submit steps: each holds the same list as its spinner's adapter, so spinner
 * positions index straight into them.
 */
package wa.android.crm.opportunity.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.opportunity.data.BOAction;
import wa.android.crm.opportunity.data.BOReferItem;
import wa.android.crm.opportunity.data.BOReferListVO;
import wa.android.crm.opportunity.dataprovider.BOActionProvider;
import wa.android.crm.opportunity.dataprovider.BOActionReferProvider;
import wa.android.yonyoucrm.R;

/**
 * One action on an opportunity (extras "boaction" and "BOid"): promote to a next stage, close as
 * won (success type, date, note), close as lost (drop object and reason, date, note), activate or
 * push to pre-order. The choices come from the server; a done action returns result 1.
 */
public class BOActionActivity extends BaseActivity implements Handler.Callback {

	/**
	 * handler routes every provider reply back to handleMessage on this activity.
	 */
	private Handler handler;
	private BOAction action;
	private String boId;
	/**
	 * Both lists start empty, so submit refuses to run until the server's choices have arrived.
	 */
	private List<BOReferItem> firstItems = new ArrayList<BOReferItem>();
	private List<BOReferItem> secondItems = new ArrayList<BOReferItem>();
	/**
	 * Starts at the current date. It is shown, and later sent, as yyyy-MM-dd in the default
	 * locale.
	 */
	private Calendar date = Calendar.getInstance();
	private Spinner firstSpinner;
	private Spinner secondSpinner;
	private Button dateButton;
	private EditText noteEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boaction);
		handler = new Handler(this);
		// Both extras are required: action is dereferenced at once, and boId goes into every
		// request.
		action = (BOAction) getIntent().getSerializableExtra("boaction");
		boId = getIntent().getStringExtra("BOid");

		((TextView) findViewById(R.id.sales_title_text)).setText(action.getName());
		findViewById(R.id.sales_title_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		firstSpinner = (Spinner) findViewById(R.id.sales_boaction_spinner1);
		secondSpinner = (Spinner) findViewById(R.id.sales_boaction_spinner2);
		noteEdit = (EditText) findViewById(R.id.sales_boaction_note);
		dateButton = (Button) findViewById(R.id.sales_boaction_date);
		dateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(BOActionActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// DatePicker months are 0-based like Calendar months, so the values go
						// straight in.
						date.set(year, month, day);
						showDate();
					}
				}, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		showDate();
		findViewById(R.id.sales_boaction_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		// doPromote shows only the next stage, without date or note. shutSuccess shows a success
		// type plus date and note, and shutFailed shows drop object and drop reason plus date and
		// note. Any other type shows only a confirmation prompt.
		String type = action.getType();
		TextView firstLabel = (TextView) findViewById(R.id.sales_boaction_label1);
		TextView secondLabel = (TextView) findViewById(R.id.sales_boaction_label2);
		boolean first = true;
		boolean second = false;
		boolean dateAndNote = true;
		BOActionReferProvider refer = new BOActionReferProvider(this, handler);
		if ("doPromote".equals(type)) {
			firstLabel.setText(R.string.nextstage);
			dateAndNote = false;
			showProgress();
			refer.getNextStageList(boId);
		} else if ("shutSuccess".equals(type)) {
			firstLabel.setText(R.string.successType);
			showProgress();
			refer.getSuccessTypeList(boId);
		} else if ("shutFailed".equals(type)) {
			firstLabel.setText(R.string.orderFailed_object);
			secondLabel.setText(R.string.orderFailed_cause);
			second = true;
			showProgress();
			refer.getDropObjectList(boId);
			// The two shutFailed lists are fetched through two separate providers. Each reply
			// fills its own spinner in handleMessage.
			new BOActionReferProvider(this, handler).getDropReasonList(boId);
		} else {
			first = false;
			dateAndNote = false;
			((TextView) findViewById(R.id.sales_boaction_prompt)).setText(R.string.sales_boaction_confirm);
		}
		findViewById(R.id.sales_boaction_panel1).setVisibility(first ? View.VISIBLE : View.GONE);
		findViewById(R.id.sales_boaction_panel2).setVisibility(second ? View.VISIBLE : View.GONE);
		findViewById(R.id.sales_boaction_datepanel).setVisibility(dateAndNote ? View.VISIBLE : View.GONE);
		noteEdit.setVisibility(dateAndNote ? View.VISIBLE : View.GONE);
	}

	private void showDate() {
		dateButton.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date.getTime()));
	}

	private void submit() {
		List<BOReferItem> items = new ArrayList<BOReferItem>();
		String type = action.getType();
		// Types with pickers need a selected item. submit silently does nothing while a needed
		// list has not arrived or is empty.
		if ("doPromote".equals(type) || "shutSuccess".equals(type) || "shutFailed".equals(type)) {
			if (firstSpinner.getSelectedItemPosition() < 0 || firstItems.isEmpty()) {
				return;
			}
			items.add(firstItems.get(firstSpinner.getSelectedItemPosition()));
		}
		if ("shutFailed".equals(type)) {
			if (secondSpinner.getSelectedItemPosition() < 0 || secondItems.isEmpty()) {
				return;
			}
			// For shutFailed the items are sent in a fixed order: drop object first, then drop
			// reason.
			items.add(secondItems.get(secondSpinner.getSelectedItemPosition()));
		}
		showProgress();
		// The note and the date text are sent for every type, even when their fields are hidden.
		new BOActionProvider(this, handler).submitBOAction(boId, action, items, noteEdit.getText().toString(),
				dateButton.getText().toString());
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean handleMessage(Message msg) {
		// An obj that is not a Map gives null here.
		Map map = msg.obj instanceof Map ? (Map) msg.obj : null;
		switch (msg.what) {
		case 0:
			hideProgress();
			// what 0 tries every list key, so one case serves each list reply. fill skips any key
			// the reply lacks.
			fill(map, "nextstagelist", true);
			fill(map, "successtypelist", true);
			fill(map, "getDropObjectList", true);
			fill(map, "dropreasonlist", false);
			break;
		case 3:
			hideProgress();
			toastMsg(R.string.sales_action_ok);
			// Result 1 tells the caller that the action was done.
			setResult(1);
			finish();
			break;
		case 4:
			hideProgress();
			// Only the first recorded message is shown.
			toastMsg(((ExceptionEncapsulationVO) map.get("exception")).getMessageList().get(0));
			break;
		case 5:
		// Both 5 and 10 carry a "flagexception" holder, and its first message is shown.
		case 10:
			hideProgress();
			toastMsg(((ExceptionEncapsulationVO) map.get("flagexception")).getFlagmessageList().get(0));
			break;
		case -10:
			hideProgress();
			toastMsg(R.string.sales_network_error);
			break;
		default:
			break;
		}
		return true;
	}

	/** Puts the choices under key (when the reply has them) into the first or second picker. */
	@SuppressWarnings("rawtypes")
	private void fill(Map map, String key, boolean first) {
		BOReferListVO list = (BOReferListVO) map.get(key);
		if (list == null) {
			return;
		}
		if (first) {
			// Example: a reply with "nextstagelist" replaces firstItems, and choosing spinner
			// position 2 afterwards submits firstItems.get(2).
			firstItems = list.getItemlist();
		} else {
			secondItems = list.getItemlist();
		}
		(first ? firstSpinner : secondSpinner).setAdapter(new ArrayAdapter<BOReferItem>(this,
				android.R.layout.simple_spinner_dropdown_item, list.getItemlist()));
	}
}
