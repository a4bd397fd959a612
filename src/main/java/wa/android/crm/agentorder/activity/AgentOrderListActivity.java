package wa.android.crm.agentorder.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import wa.android.crm.agentorder.adapter.OrderListAdapter;
import wa.android.crm.agentorder.data.ActionListVO;
import wa.android.crm.agentorder.data.ActionVO;
import wa.android.crm.agentorder.data.OrderBnsTypeVO;
import wa.android.crm.agentorder.data.OrderListVO;
import wa.android.crm.agentorder.data.OrderVO;
import wa.android.crm.agentorder.data.PrerequisiteVO;
import wa.android.crm.agentorder.dataprovider.GetOrderListProvider;
import wa.android.crm.agentorder.dataprovider.OrderListActionListProvider;
import wa.android.crm.agentorder.dataprovider.OrderTypeProvider;
import wa.android.crm.commonform.data.SchemeList;
import wa.android.crm.commonform.data.SchemeVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;

/**
 * The sales-order list (home tile M06, customer detail): pages of orders by query scheme and
 * search text; a row opens the order's detail, and the "add" action of the list starts a new order
 * of a chosen business type.
 */
public class AgentOrderListActivity extends BaseActivity implements Handler.Callback {

	/**
	 * Kept as a string because the providers take string arguments; it is parsed back in
	 * handleMessage to judge whether a page was full.
	 */
	private static final String PAGE_SIZE = "25";
	/**
	 * Both request codes lead to the same reload in onActivityResult.
	 */
	private static final int REQUEST_NEW = 1;
	private static final int REQUEST_DETAIL = 2;

	private Handler handler;
	private FunInfoVO funInfo;
	/**
	 * Starts empty and is set only by pickScheme; each page request sends it together with
	 * condition.
	 */
	private String queryid = "";
	private String condition = "";
	private List<OrderVO> orders = new ArrayList<OrderVO>();
	private List<SchemeVO> schemes = new ArrayList<SchemeVO>();
	private OrderListAdapter adapter;
	private ListView listView;
	private Button moreButton;
	private Button schemeButton;
	private Button addButton;
	private TextView noDataView;
	private EditText searchEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agentorder_list);
		handler = new Handler(this);
		// funInfo must be passed in, because the loads, the add button and the row clicks read its
		// org id without a null check.
		funInfo = (FunInfoVO) getIntent().getSerializableExtra("funInfo");

		TextView title = (TextView) findViewById(R.id.sales_title_text);
		// Without a function name, the title falls back to the default list title.
		title.setText(funInfo != null && funInfo.getName() != null ? funInfo.getName()
				: getString(R.string.title_activity_agentorder_list));
		findViewById(R.id.sales_title_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addButton = (Button) findViewById(R.id.sales_title_rightBtn);
		addButton.setText(R.string.sales_new);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgress();
				// The org's business types arrive as OrderTypeProvider.ACTION_OK, which hides the
				// progress and moves on to chooseOrderType.
				new OrderTypeProvider(AgentOrderListActivity.this, handler).getOrderType(funInfo.getOrgid());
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
		schemeButton = (Button) findViewById(R.id.sales_scheme_btn);
		schemeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickScheme();
			}
		});

		noDataView = (TextView) findViewById(R.id.agentorderList_nodataPanel);
		listView = (ListView) findViewById(R.id.agentorderList_listview);
		moreButton = new Button(this);
		moreButton.setText(R.string.sales_more);
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The start line is one-based and follows the rows already loaded: after 25
				// orders, the next request starts at 26.
				loadPage(String.valueOf(orders.size() + 1));
			}
		});
		// The footer is added before setAdapter, because older Android versions accept footers
		// only before the adapter is set.
		listView.addFooterView(moreButton);
		adapter = new OrderListAdapter(this, orders);
		listView.setAdapter(adapter);
		// More stays hidden until a full page arrives.
		moreButton.setVisibility(View.GONE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click at or beyond orders.size() is the footer, which has its own listener, so
				// it is ignored here.
				if (position >= orders.size()) {
					return;
				}
				Intent i = new Intent(AgentOrderListActivity.this, OrderDetailActivity.class);
				i.putExtra("id", orders.get(position).getId());
				i.putExtra("orgid", funInfo.getOrgid());
				i.putExtra("funInfo", funInfo);
				i.putExtra("canCopy", true);
				startActivityForResult(i, REQUEST_DETAIL);
			}
		});

		showProgress();
		// The first request fetches both the first page and the scheme list, both of which come
		// back in one GetOrderListProvider.ACTION_OK message.
		new GetOrderListProvider(this, handler).initOrderListAndScheme(funInfo.getOrgid(), queryid,
				"SalesOrder", PAGE_SIZE);
		// This reply only changes the add button's label and visibility, so it shows no progress
		// of its own.
		new OrderListActionListProvider(this, handler, funInfo).getObjectListActionList();
	}

	private void loadPage(String startline) {
		if ("1".equals(startline)) {
			orders.clear();
		}
		showProgress();
		new GetOrderListProvider(this, handler).getOrderList(funInfo.getOrgid(), queryid, condition,
				"SalesOrder", startline, PAGE_SIZE);
	}

	private void pickScheme() {
		// Without schemes from the server, there is nothing to pick.
		if (schemes.isEmpty()) {
			toastMsg(R.string.salie_order_no_query_scheme);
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
						queryid = schemes.get(which).getId();
						schemeButton.setText(schemes.get(which).getName());
						loadPage("1");
					}
				}).show();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case GetOrderListProvider.ACTION_OK: {
			hideProgress();
			Map map = (Map) msg.obj;
			OrderListVO page = (OrderListVO) map.get("orderListVO");
			SchemeList schemelist = (SchemeList) map.get("schemelist");
			// The scheme list is replaced only when the reply carries one, so later page replies
			// without it keep the earlier schemes.
			if (schemelist != null && schemelist.getSchemeList() != null) {
				schemes = schemelist.getSchemeList();
			}
			if (page != null) {
				orders.addAll(page.getOrderlist());
				// A page shorter than 25 rows hides More. A page of exactly 25 keeps it visible,
				// even when no rows are left.
				moreButton.setVisibility(page.getOrderlist().size() < Integer.parseInt(PAGE_SIZE) ? View.GONE
						: View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
			noDataView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
			break;
		}
		case OrderListActionListProvider.ACTION_OK: {
			// Only an action of type "add" relabels the button with its name and makes it visible.
			ActionListVO actions = (ActionListVO) ((Map) msg.obj).get("actionList");
			for (ActionVO action : actions.getActionVOs()) {
				if ("add".equals(action.getType())) {
					addButton.setText(action.getActionname());
					addButton.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
		case OrderTypeProvider.ACTION_OK: {
			hideProgress();
			List<?> types = (List<?>) ((Map) msg.obj).get("invCntItemList");
			chooseOrderType(types);
			break;
		}
		case GetOrderListProvider.PART_ACTION_FAILED: {
			hideProgress();
			ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) ((Map) msg.obj).get("exception");
			// Only the first message of the exception is shown.
			toastMsg(ex.getMessageList().get(0));
			break;
		}
		case GetOrderListProvider.FLAG_PART_ACTION_FAILED: {
			hideProgress();
			ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) ((Map) msg.obj).get("flagexception");
			toastMsg(ex.getFlagmessageList().get(0));
			// The empty-list notice is refreshed because the request may have cleared the rows
			// before it failed.
			noDataView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
			break;
		}
		// A message with what -10 is handled as a network error: progress is hidden, a toast is
		// shown and the empty notice is updated.
		case -10:
			hideProgress();
			toastMsg(R.string.sales_network_error);
			noDataView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
			break;
		default:
			break;
		}
		// true is returned for every message, so all of them count as handled.
		return true;
	}

	private void chooseOrderType(List<?> types) {
		if (types == null || types.isEmpty()) {
			toastMsg(R.string.agentorder_no_bnstype);
			return;
		}
		final List<OrderBnsTypeVO> list = new ArrayList<OrderBnsTypeVO>();
		String[] names = new String[types.size()];
		for (int i = 0; i < names.length; i++) {
			list.add((OrderBnsTypeVO) types.get(i));
			names[i] = list.get(i).getName();
		}
		// With a single business type, the order opens at once without a dialog.
		if (list.size() == 1) {
			newOrder(list.get(0));
			return;
		}
		new AlertDialog.Builder(this).setTitle(R.string.agentorder_subbnstype)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						newOrder(list.get(which));
					}
				}).show();
	}

	private void newOrder(OrderBnsTypeVO type) {
		ArrayList<PrerequisiteVO> prerequisites = new ArrayList<PrerequisiteVO>();
		PrerequisiteVO vo = new PrerequisiteVO();
		// The chosen type is passed to the edit screen as an "ordertypeid" prerequisite, along
		// with the type itself.
		vo.setStrItemKey("ordertypeid");
		vo.setStrItemValue(type.getId());
		prerequisites.add(vo);
		Intent i = new Intent(this, AgentOrderEditActivity.class);
		i.putExtra("funcinfo", funInfo);
		i.putExtra("ordertype", type);
		i.putExtra("prerequisite", prerequisites);
		i.putExtra("createtype", "1");
		startActivityForResult(i, REQUEST_NEW);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			loadPage("1");
		}
	}
}
