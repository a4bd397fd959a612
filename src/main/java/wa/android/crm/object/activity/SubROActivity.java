/*
 * Lists the records of one related kind for a main object and opens each record's detail. onCreate
 * reads the extras, wires the list and the handler, then load asks SubROListProvider for rows.
 * Replies come back to the handler, which hides the progress and either fills the list or toasts
 * the first message. rows and the adapter's texts are built together, so a tapped position indexes
 * rows directly.
 */
package wa.android.crm.object.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.NoMajorList;
import wa.android.crm.commonform.data.NoMajorVO;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.crm.object.dataprovider.SubROListProvider;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ObjectListItem;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;

/**
 * All related objects of one kind of a main object (extras roitem, objectType, mainid, mainFunc,
 * from): the list of the kind's records, a row opening the record's detail (MORDetailActivity);
 * a detail that changed something makes the list reload and tells the caller (result 1).
 */
public class SubROActivity extends BaseActivity {

	/**
	 * Required: its relate name becomes the title, and its type, count and actions are copied into
	 * each detail request.
	 */
	private RelateShowItem roitem;
	private String objectType;
	private String mainid;
	private FunInfoVO mainFunc;
	private String from;
	private Handler handler;
	private ListView listView;
	/**
	 * Same order and size as the adapter's texts, and replaced on every showRows.
	 */
	private final List<NoMajorVO> rows = new ArrayList<NoMajorVO>();

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_plain_screen);
		Intent intent = getIntent();
		roitem = (RelateShowItem) intent.getSerializableExtra("roitem");
		objectType = intent.getStringExtra("objectType");
		mainid = intent.getStringExtra("mainid");
		mainFunc = (FunInfoVO) intent.getSerializableExtra("mainFunc");
		from = intent.getStringExtra("from");
		((TextView) findViewById(R.id.plain_title)).setText(roitem.getRelatename());
		findViewById(R.id.plain_text).setVisibility(View.GONE);
		findViewById(R.id.plain_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.plain_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openDetail(rows.get(position));
			}
		});
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Hides the progress on every reply, including codes that have no case.
				hideProgress();
				switch (msg.what) {
				case SubROListProvider.OK:
					showRows((NoMajorList) ((Map<?, ?>) msg.obj).get("nomajorlist"));
					break;
				case SubROListProvider.PART_ACTION_FAILED:
					toastMsg(((ExceptionEncapsulationVO) ((Map<?, ?>) msg.obj).get("exception")).getMessageList().get(0));
					break;
				case SubROListProvider.FLAG_PART_ACTION_FAILED:
					toastMsg(((ExceptionEncapsulationVO) ((Map<?, ?>) msg.obj).get("flagexception"))
							.getFlagmessageList().get(0));
					break;
				case -10:
					toastMsg(getString(R.string.network_error));
					// An empty list after a network error shows the no-data view.
					showRows(null);
					break;
				}
			}
		};
		load();
	}

	private void load() {
		showProgress();
		// Every call, reloads included, sends the same fixed arguments "1" and "25"; the progress
		// shown here is hidden by the handler when the reply arrives.
		new SubROListProvider(this, handler, objectType, roitem, false).getSubROList("1", "25");
	}

	private void showRows(NoMajorList list) {
		// Cleared first so a reload replaces rather than appends; a null list or a null inner list
		// leaves no rows.
		rows.clear();
		if (list != null && list.getNoMajorList() != null) {
			rows.addAll(list.getNoMajorList());
		}
		List<String> texts = new ArrayList<String>();
		for (NoMajorVO vo : rows) {
			List<String> values = new ArrayList<String>();
			// Example: values "Acme", "" and "Shanghai" give the row "Acme\nShanghai"; a record
			// whose values are all empty is shown by its name instead.
			for (ObjectListItem item : vo.getObjectListItemList()) {
				if (!TextUtils.isEmpty(item.getValue())) {
					values.add(item.getValue());
				}
			}
			texts.add(values.isEmpty() ? vo.getName() : TextUtils.join("\n", values));
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts));
		// Exactly one of the list and the no-data view is visible afterwards.
		listView.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
		findViewById(R.id.plain_nodata).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** The record's detail, as the customer home opens it: the row's params name its function. */
	private void openDetail(NoMajorVO vo) {
		// Copies the kind's relate name, type, count and actions but takes the parameters from the
		// tapped record, so the detail request is about this record rather than the whole kind.
		RelateShowItem item = new RelateShowItem();
		item.setRelatename(roitem.getRelatename());
		item.setRelatetype(roitem.getRelatetype());
		item.setRelatenum(roitem.getRelatenum());
		item.setActiondesclist(roitem.getActiondesclist());
		item.setParamitemlist(vo.getParamitemlist());
		List<FunInfoVO> funs = new ArrayList<FunInfoVO>();
		FunInfoVO fun = new FunInfoVO();
		// Known ids fill the FunInfoVO, unknown ids are ignored, and if an id repeats the last
		// value wins; this single FunInfoVO becomes the item's function list.
		for (ParamItem p : vo.getParamitemlist()) {
			if ("bnstype".equals(p.getId())) {
				fun.setBnstype(p.getValue());
			} else if ("funcode".equals(p.getId())) {
				fun.setFuncode(p.getValue());
			} else if ("orgid".equals(p.getId())) {
				fun.setOrgid(p.getValue());
			} else if ("id".equals(p.getId())) {
				fun.setObjId(p.getValue());
			} else if ("subbnstype".equals(p.getId())) {
				fun.setSubbnstype(p.getValue());
			} else if ("winid".equals(p.getId())) {
				fun.setWinid(p.getValue());
			}
		}
		funs.add(fun);
		item.setFuninfo(funs);
		Intent intent = new Intent(this, MORDetailActivity.class);
		intent.putExtra("noMarObject", vo);
		intent.putExtra("item", item);
		intent.putExtra("objectType", objectType);
		intent.putExtra("nexttype", nextType(roitem.getRelatetype()));
		intent.putExtra("title", roitem.getRelatename());
		intent.putExtra("objectid", mainid);
		intent.putExtra("mainFunc", mainFunc);
		intent.putExtra("from", from);
		// onActivityResult does not check this request code; only the result code matters there.
		startActivityForResult(intent, 108);
	}

	/** The kind code of a related type, as the customer home uses them. */
	private static String nextType(String relatetype) {
		// Example: "Contact" gives "3"; any other type, null included, gives "0".
		if ("Customer".equals(relatetype)) {
			return "1";
		} else if ("Lead".equals(relatetype)) {
			return "2";
		} else if ("Contact".equals(relatetype)) {
			return "3";
		} else if ("BNSOportunity".equals(relatetype)) {
			return "4";
		} else if ("Action".equals(relatetype)) {
			return "5";
		} else if ("CustomerEquipment".equals(relatetype)) {
			return "12";
		} else if ("CompeteOrder".equals(relatetype)) {
			return "13";
		} else if ("SalesOrder".equals(relatetype)) {
			return "14";
		} else if ("Receivables".equals(relatetype)) {
			return "15";
		}
		return "0";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 1 counts: it is passed on as 1 with an empty intent and the list reloads,
		// while any other result, cancel included, changes nothing.
		if (resultCode == 1) {
			setResult(1, new Intent());
			load();
		}
	}
}
