package wa.android.libs.commonform.view.refer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.commonform.data.ArchiveListVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.activity.CommonFormActivity;
import wa.android.libs.commonform.activity.SerarchListActivity;
import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.data.RelateFomula;
import wa.android.libs.commonform.dataprovider.ReferValuesProvider;
import wa.android.libs.listview.WALoadListView;
import wa.android.yonyoucrm.R;

/**
 * The refer picker of a form field: pages (25 rows) of the records of the field's refer
 * ("referto"), searchable, filtered by the values of related fields ("relatefilter"). A tap
 * returns the record (RESULT_OK, "refervalue": ArchiveVO); the current one ("pk_value") is marked.
 */
public class ReferValuesActivity extends SerarchListActivity {

	protected List<ArchiveVO> rows = new ArrayList<ArchiveVO>();
	protected ArchiveAdapter adapter;
	protected String referto;
	protected String orgid;
	protected String pkValue;
	protected ArrayList<RelateFomula> filters;
	protected String actiontype;

	@SuppressWarnings("unchecked")
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cf_activity_refertolist);
		// Every reply, success or error, ends the spinner and the refresh first, so the list never
		// stays in a loading state.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progress.dismiss();
				staffListView.onRefreshComplete();
				onReply(msg);
			}
		};
		initView();
		Intent intent = getIntent();
		referto = intent.getStringExtra("referto");
		orgid = intent.getStringExtra("orgid");
		pkValue = intent.getStringExtra("pk_value");
		filters = (ArrayList<RelateFomula>) intent.getSerializableExtra("relatefilter");
		// The filtered action is used only when the caller asked for it and the screen's filtered
		// action name is set; otherwise the plain action is used.
		boolean withFilter = intent.getBooleanExtra("hasRelateFilter", false)
				&& CommonFormActivity.mGetReferValuesWithFilter != null;
		actiontype = withFilter ? CommonFormActivity.mGetReferValuesWithFilter : CommonFormActivity.mGetReferValues;
		titleview.setText(intent.getStringExtra("itemname"));
		adapter = new ArchiveAdapter();
		staffListView.setAdapter(adapter);
		staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The id is the row position from getItemId; ids outside rows are ignored.
				if (id >= 0 && id < rows.size()) {
					onPick(rows.get((int) id));
				}
			}
		});
		staffListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
			@Override
			public void onUpRefresh() {
				// Reloads from the top, replacing the rows.
				load(1);
			}

			@Override
			public void onDownRefresh() {
				load(pageCount * 25 + 1);
			}
		});
		progress.show();
		load(1);
	}

	/** Asks for the page starting at the given line (1 = first page). */
	protected void load(int startline) {
		// up means the reply is appended. A start of 1 resets pageCount to 1.
		up = startline > 1;
		if (!up) {
			pageCount = 1;
		}
		// The provider posts its reply to handler; condition is passed unchanged.
		new ReferValuesProvider(this, componentid, handler).getReferValues(actiontype, orgid, referto, condition,
				String.valueOf(startline), filters);
	}

	@Override
	protected void searchOnKeyListener() {
		super.searchOnKeyListener();
		// A search restarts from the first page, so its results replace the rows.
		load(1);
	}

	/** Returns the picked record. */
	protected void onPick(ArchiveVO archive) {
		// The whole record is returned, so the caller gets its id and name.
		Intent data = new Intent();
		data.putExtra("refervalue", archive);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@SuppressWarnings("rawtypes")
	protected void onReply(Message msg) {
		switch (msg.what) {
		// The branch for 0 reads the archive list out of the reply map.
		case 0: {
			ArchiveListVO list = (ArchiveListVO) ((Map) msg.obj).get("archivelist");
			// A missing list is treated as an empty page.
			List<ArchiveVO> page = list == null ? new ArrayList<ArchiveVO>() : list.getList();
			if (!up) {
				rows.clear();
			} else {
				// pageCount counts the loaded pages and grows only when a page is appended.
				pageCount++;
			}
			rows.addAll(page);
			adapter.notifyDataSetChanged();
			// A page shorter than 25 rows turns further loading off. A full page of exactly 25
			// keeps it on, even if the next page turns out to be empty.
			staffListView.setCanLoad(page.size() >= 25);
			if (rows.isEmpty()) {
				showNoDataView();
			} else {
				staffListView.setVisibility(View.VISIBLE);
				noDataPanel.setVisibility(View.GONE);
			}
			break;
		}
		case 4: {
			ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) ((Map) msg.obj).get("exception");
			// Only the first message is shown.
			if (ex != null && !ex.getMessageList().isEmpty()) {
				toastMsg((String) ex.getMessageList().get(0));
			}
			break;
		}
		case 5: {
			ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) ((Map) msg.obj).get("flagexception");
			if (ex != null && !ex.getFlagmessageList().isEmpty()) {
				toastMsg((String) ex.getFlagmessageList().get(0));
			}
			break;
		}
		case -10:
			toastMsg(getString(wa.android.libs.commonform.R.string.network_error));
			// Rows already loaded stay visible; only an empty list switches to the no-data view.
			if (rows.isEmpty()) {
				showNoDataView();
			}
			break;
		default:
			break;
		}
	}

	/** Rows of name and code; the current record is marked. */
	protected class ArchiveAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, which the click listener uses to index rows.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row;
			TextView name;
			TextView code;
			if (convertView == null) {
				row = new LinearLayout(ReferValuesActivity.this);
				row.setOrientation(LinearLayout.VERTICAL);
				int pad = (int) (12 * getResources().getDisplayMetrics().density);
				row.setPadding(pad, pad, pad, pad);
				name = new TextView(ReferValuesActivity.this);
				name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				name.setTextColor(Color.BLACK);
				code = new TextView(ReferValuesActivity.this);
				code.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				code.setTextColor(Color.GRAY);
				row.addView(name);
				row.addView(code);
				// The tag keeps the two text views, so a reused row skips building them again.
				row.setTag(new TextView[] { name, code });
			} else {
				row = (LinearLayout) convertView;
				TextView[] views = (TextView[]) row.getTag();
				name = views[0];
				code = views[1];
			}
			ArchiveVO vo = rows.get(position);
			name.setText(vo.getName());
			code.setText(vo.getCode() == null ? "" : vo.getCode());
			// A null or empty code hides the second line.
			code.setVisibility(vo.getCode() == null || vo.getCode().length() == 0 ? View.GONE : View.VISIBLE);
			// The row whose id equals the pk passed in is highlighted as the current record.
			boolean current = pkValue != null && pkValue.equals(vo.getId());
			row.setBackgroundColor(current ? Color.parseColor("#E8F1FB") : Color.WHITE);
			return row;
		}
	}
}
