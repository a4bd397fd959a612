package wa.android.crm.inquire.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.inquire.adapter.InvListAdapter;
import wa.android.crm.inquire.data.InvListVO;
import wa.android.crm.inquire.data.InvVO;
import wa.android.crm.inquire.dataprovider.InvListProvider;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;

/**
 * The stock inquiry (home tile M07): pages of materials with their available quantity, searched
 * by text (the server's condition description is the search hint); a row opens the material's
 * availability detail.
 */
public class InvListActivity extends BaseActivity implements Handler.Callback {

	/**
	 * Text because the provider takes strings; it is parsed on each reply to decide whether
	 * another page may exist.
	 */
	private static final String PAGE_SIZE = "25";

	private Handler handler;
	private InvListProvider provider;
	/**
	 * The text of the last search; later pages reuse it, so editing the box without pressing
	 * search does not change them.
	 */
	private String condition = "";
	/**
	 * Shared with InvListAdapter: changing it here and then calling notifyDataSetChanged is how
	 * the list updates.
	 */
	private List<InvVO> invs = new ArrayList<InvVO>();
	private InvListAdapter adapter;
	private Button moreButton;
	private TextView noDataView;
	private EditText searchEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invlist);
		handler = new Handler(this);
		provider = new InvListProvider(this, handler);
		FunInfoVO funInfo = (FunInfoVO) getIntent().getSerializableExtra("funInfo");

		((TextView) findViewById(R.id.sales_title_text)).setText(funInfo != null && funInfo.getName() != null
				? funInfo.getName() : getString(R.string.title_activity_inv_cnt));
		findViewById(R.id.sales_title_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchEdit = (EditText) findViewById(R.id.sales_search_edit);
		findViewById(R.id.sales_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				condition = searchEdit.getText().toString();
				loadPage("1");
			}
		});
		noDataView = (TextView) findViewById(R.id.invList_nodataPanel);
		ListView listView = (ListView) findViewById(R.id.invList_listview);
		moreButton = new Button(this);
		moreButton.setText(R.string.sales_more);
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// startline is 1-based: with 25 rows held, the next page starts at 26.
				loadPage(String.valueOf(invs.size() + 1));
			}
		});
		// Added before setAdapter, as older Android versions require for footers.
		listView.addFooterView(moreButton);
		adapter = new InvListAdapter(this, invs);
		listView.setAdapter(adapter);
		moreButton.setVisibility(View.GONE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or beyond invs.size() belong to the footer and are ignored.
				if (position < invs.size()) {
					Intent i = new Intent(InvListActivity.this, InvDetailActivity.class);
					i.putExtra("cmaterialvid", invs.get(position).getId());
					startActivity(i);
				}
			}
		});

		// The hint request and the first page go out together, and their replies may arrive in
		// either order.
		provider.getConditionDescription();
		loadPage("1");
	}

	private void loadPage(String startline) {
		if ("1".equals(startline)) {
			// Clearing and notifying before the request empties the screen at once, so a new
			// search never shows rows of the old one.
			invs.clear();
			adapter.notifyDataSetChanged();
		}
		showProgress();
		provider.getInvList(condition, startline, PAGE_SIZE);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == provider.ACTION_OK_DESC) {
			searchEdit.setHint((String) ((Map) msg.obj).get("conditiondesc"));
		} else if (msg.what == provider.ACTION_OK) {
			hideProgress();
			InvListVO page = (InvListVO) ((Map) msg.obj).get("invList");
			// A first page lands in the emptied list, a later page after the rows already shown.
			invs.addAll(page.getInvlist());
			// A short page ends paging: asking 25 and getting 12 hides the button; exactly 25
			// keeps it, and if nothing follows, the next tap gets an empty page and hides it.
			moreButton.setVisibility(page.getInvlist().size() < Integer.parseInt(PAGE_SIZE) ? View.GONE
					: View.VISIBLE);
			adapter.notifyDataSetChanged();
			noDataView.setVisibility(invs.isEmpty() ? View.VISIBLE : View.GONE);
		} else if (msg.what == provider.FLAG_PART_ACTION_FAILED) {
			hideProgress();
			// On a server error the rows and the footer stay as they were; only the first message
			// is shown.
			ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) ((Map) msg.obj).get("flagexception");
			toastMsg(ex.getFlagmessageList().get(0));
		} else if (msg.what == provider.PART_ACTION_FAILED) {
			hideProgress();
			ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) ((Map) msg.obj).get("exception");
			toastMsg(ex.getMessageList().get(0));
		} else if (msg.what == -10) {
			hideProgress();
			toastMsg(R.string.sales_network_error);
			// The no-data panel shows only if nothing was loaded before the failure.
			noDataView.setVisibility(invs.isEmpty() ? View.VISIBLE : View.GONE);
		}
		return true;
	}
}
