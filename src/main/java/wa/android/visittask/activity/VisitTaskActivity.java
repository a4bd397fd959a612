/*
 * Lists a month's visit task lines page by page and lets the user put a line on a date in that
 * month. Requests go out through VisitTaskProvider, and its replies come back as messages to
 * handleMessage on this activity's handler. The message code decides whether to refill the list,
 * show a text, or reload after a schedule. load starts each request and handleMessage applies its
 * answer; they share the shown month, the loaded lines, the server total and the append flag. Only
 * the footer button appends a page; month arrows, search and a finished schedule restart at the
 * first page.
 */
package wa.android.visittask.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.visittask.data.VisitTaskVO;
import wa.android.visittask.dataprovider.VisitTaskProvider;
import wa.android.yonyoucrm.R;

/**
 * Visit tasks of a month: the customers each task asks to visit, with the date each is scheduled
 * on, and the month's dates that hold schedules. A line is scheduled by picking a date in the
 * month; the list then reloads. Months are changed with the arrows; a condition filters the lines.
 */
public class VisitTaskActivity extends BaseActivity implements Handler.Callback {

	/**
	 * Page length, passed as text because the provider takes its paging values as strings.
	 */
	private static final String PAGE_SIZE = "25";

	private FunInfoVO funInfo;

	private Handler handler;

	private VisitTaskProvider provider;

	/**
	 * Only its year and month matter for requests; the arrows move it with Calendar.add, so
	 * stepping back from January lands on December of the year before.
	 */
	private Calendar month = Calendar.getInstance();

	/**
	 * Formats both the month title and the month parameter of each request, in the same yyyy-MM
	 * form.
	 */
	private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);

	/**
	 * Every line loaded so far for the shown month and condition; the adapter reads it directly, a
	 * first-page reply replaces it and an appended page extends it.
	 */
	private final List<VisitTaskVO.TaskItem> items = new ArrayList<VisitTaskVO.TaskItem>();

	/**
	 * The line count the server reports for the whole month; the More footer stays visible while
	 * fewer lines are loaded.
	 */
	private int total;

	/**
	 * Set by load and read when the reply arrives, so handleMessage knows whether to keep the
	 * lines already shown.
	 */
	private boolean appending;

	private TextView monthText;

	private TextView datesText;

	private TextView noDataText;

	private EditText searchEdit;

	private ListView listView;

	private Button moreButton;

	private TaskAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_task);
		// Without the funinfo extra an empty FunInfoVO is used, so later calls always get a
		// non-null object.
		funInfo = (FunInfoVO) getIntent().getSerializableExtra("funinfo");
		if (funInfo == null) {
			funInfo = new FunInfoVO();
		}
		handler = new Handler(this);
		// The provider posts its replies to this handler, which routes them to handleMessage.
		provider = new VisitTaskProvider(this, handler);
		((TextView) findViewById(R.id.tilte_text)).setText(
				funInfo.getName() != null ? funInfo.getName() : getString(R.string.visittask_title));
		findViewById(R.id.title_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		monthText = (TextView) findViewById(R.id.visittask_month);
		datesText = (TextView) findViewById(R.id.visittask_dates);
		noDataText = (TextView) findViewById(R.id.visittask_nodata);
		searchEdit = (EditText) findViewById(R.id.visittask_search);
		listView = (ListView) findViewById(R.id.visittask_list);
		// The More button is built in code and serves as the list footer; load(true) asks for the
		// page after the loaded lines.
		moreButton = new Button(this);
		moreButton.setText(R.string.visittask_more);
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load(true);
			}
		});
		// The footer is added before setAdapter, which older platform releases require for
		// ListView footers.
		listView.addFooterView(moreButton);
		adapter = new TaskAdapter(this);
		listView.setAdapter(adapter);
		findViewById(R.id.visittask_prev).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A month change always restarts at the first page, because the loaded lines
				// belong to the old month.
				month.add(Calendar.MONTH, -1);
				load(false);
			}
		});
		findViewById(R.id.visittask_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, 1);
				load(false);
			}
		});
		findViewById(R.id.visittask_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load(false);
			}
		});
		load(false);
	}

	/** Loads the first page of the shown month, or (append) the next page. */
	private void load(boolean append) {
		appending = append;
		monthText.setText(monthFormat.format(month.getTime()));
		showProgress();
		// Start lines are 1-based: with 25 lines loaded, the next page starts at 26.
		String startline = String.valueOf(append ? items.size() + 1 : 1);
		// The condition is trimmed, so input of only blanks is sent as an empty condition.
		provider.getVisitTaskList(funInfo, monthFormat.format(month.getTime()), searchEdit.getText().toString().trim(),
				startline, PAGE_SIZE);
	}

	private void schedule(final VisitTaskVO.TaskItem item) {
		// A copy, so moving it to the first day leaves the shown month untouched.
		final Calendar first = (Calendar) month.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		Calendar initial = Calendar.getInstance();
		// The picker opens on today when today lies in the shown month, and otherwise on the
		// month's first day.
		if (initial.get(Calendar.YEAR) != first.get(Calendar.YEAR) || initial.get(Calendar.MONTH) != first.get(Calendar.MONTH)) {
			initial = first;
		}
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The picker's month is 0-based, hence the +1; the date is sent zero-padded as
				// yyyy-MM-dd.
				String date = String.format(Locale.CHINA, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
				showProgress();
				// The first argument is the current time in milliseconds as text; the line is
				// named by its customer, visit and visit item ids.
				provider.submitTaskSchedule(String.valueOf(System.currentTimeMillis()), funInfo, item.getCustomerid(), date,
						item.getVisitid(), item.getVisititemid());
			}
		}, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
		Calendar last = (Calendar) first.clone();
		// getActualMaximum gives the month's real length, e.g. 29 for February of a leap year.
		last.set(Calendar.DAY_OF_MONTH, first.getActualMaximum(Calendar.DAY_OF_MONTH));
		// Bounding the picker to the shown month keeps the chosen date inside it.
		dialog.getDatePicker().setMinDate(first.getTimeInMillis());
		dialog.getDatePicker().setMaxDate(last.getTimeInMillis());
		dialog.show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every reply ends the progress shown by load or schedule, whatever its code.
		hideProgress();
		switch (msg.what) {
		case 0:
			// Code 0 carries a map: the page under "visittask" and the month's scheduled dates
			// under "list".
			HashMap re = (HashMap) msg.obj;
			VisitTaskVO vo = (VisitTaskVO) re.get("visittask");
			List<String> dates = (List<String>) re.get("list");
			if (!appending) {
				items.clear();
			}
			items.addAll(vo.getTasklist());
			// A missing or non-numeric total falls back to the loaded count, which hides the More
			// footer.
			try {
				total = Integer.parseInt(vo.getTotalnum());
			} catch (Exception e) {
				total = items.size();
			}
			StringBuilder sb = new StringBuilder();
			if (dates != null) {
				for (String d : dates) {
					if (sb.length() > 0) {
						sb.append("  ");
					}
					// Each date keeps characters 5 to 10 of its yyyy-MM-dd form, i.e. MM-dd;
					// shorter strings are shown whole, and entries are joined by two spaces.
					sb.append(d.length() >= 10 ? d.substring(5, 10) : d);
				}
			}
			datesText.setText(getString(R.string.visittask_dates) + (sb.length() > 0 ? sb.toString() : getString(R.string.visittask_none)));
			// E.g. 25 loaded of a total of 40 shows More; after the second page, 40 of 40 hides
			// it.
			moreButton.setVisibility(items.size() < total ? View.VISIBLE : View.GONE);
			noDataText.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
			adapter.notifyDataSetChanged();
			break;
		// Codes 1 and 3 show the text the reply carries, if it carries one.
		case 1:
		case 3:
			if (msg.obj != null) {
				toastMsg(msg.obj.toString());
			}
			break;
		// Code 2 confirms a schedule; reloading from the first page brings the new date into its
		// line.
		case 2:
			toastMsg(getString(R.string.visittask_scheduled));
			load(false);
			break;
		case -10:
			toastMsg(getString(R.string.network_error));
			break;
		default:
			break;
		}
		return true;
	}

	/** The task lines: task, customer, address, the scheduled date and the schedule button. */
	private class TaskAdapter extends BaseAdapter {

		private final Context context;

		TaskAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_visittask, parent, false);
			}
			// Final so the listener below schedules this row's own line.
			final VisitTaskVO.TaskItem item = items.get(position);
			((TextView) convertView.findViewById(R.id.visittask_taskname)).setText(item.getTaskname());
			((TextView) convertView.findViewById(R.id.visittask_customer)).setText(item.getCustomername());
			((TextView) convertView.findViewById(R.id.visittask_address)).setText(item.getAddress());
			((TextView) convertView.findViewById(R.id.visittask_date)).setText(
					item.getScheduledate().length() > 0 ? item.getScheduledate() : getString(R.string.visittask_unscheduled));
			// The listener is replaced on every bind because rows are recycled; a listener left
			// from an earlier position would schedule the wrong line.
			convertView.findViewById(R.id.visittask_schedule).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					schedule(item);
				}
			});
			return convertView;
		}
	}
}
