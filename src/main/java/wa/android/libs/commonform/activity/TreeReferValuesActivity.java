/*
 * Walks a tree of refer values one level at a time. Each TreeReferValuesRequester reply arrives on
 * handler, which dismisses the spinner and the list's refresh state and then passes the reply to
 * onReply. A node list in a reply is pushed onto levels and shown. levels is a stack whose top is
 * the list in nodes, and back pops it to show the parent again without a new request. Tapping a
 * leaf ends the screen with the node as an archive; tapping any other node requests its children
 * by the node's id and depth.
 */
package wa.android.libs.commonform.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.ChildNodeListVO;
import wa.android.libs.commonform.data.RelateFomula;
import wa.android.libs.commonform.data.TreeNodeVO;
import wa.android.libs.commonform.data.TreeParentNodeListVO;
import wa.android.libs.commonform.dataprovider.TreeReferValuesRequester;
import wa.android.yonyoucrm.R;

/**
 * The picker of a tree refer (e.g. a department): it starts with the top nodes; a tap on a node
 * with children shows its children, a tap on a leaf returns it (RESULT_OK, "refervalue":
 * ArchiveVO). Back goes up one level, or leaves at the top.
 */
public class TreeReferValuesActivity extends SerarchListActivity {

	private List<TreeNodeVO> nodes = new ArrayList<TreeNodeVO>();
	private ArrayAdapter<String> adapter;
	/**
	 * A stack of the node lists shown so far, top level first. It grows by one for every reply
	 * that carries nodes and shrinks only on back.
	 */
	private List<List<TreeNodeVO>> levels = new ArrayList<List<TreeNodeVO>>();
	private String referto;
	private String orgid;
	private ArrayList<RelateFomula> filters;

	@SuppressWarnings("unchecked")
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cf_activity_refertolist);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progress.dismiss();
				staffListView.onRefreshComplete();
				onReply(msg);
			}
		};
		initView();
		// The inherited search panel is hidden, so no search text can be entered on this screen.
		findViewById(R.id.layoutSearch_panel).setVisibility(View.GONE);
		Intent intent = getIntent();
		referto = intent.getStringExtra("referto");
		orgid = intent.getStringExtra("orgid");
		// Null when no "relatefilter" extra was sent; it is passed only to the request for the top
		// level.
		filters = (ArrayList<RelateFomula>) intent.getSerializableExtra("relatefilter");
		titleview.setText(intent.getStringExtra("itemname"));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		staffListView.setAdapter(adapter);
		staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id is used as the index because ArrayAdapter ids equal adapter
				// positions; a row outside nodes, such as one with id -1, is ignored.
				if (id < 0 || id >= nodes.size()) {
					return;
				}
				TreeNodeVO node = nodes.get((int) id);
				if (node.isLeaf()) {
					Intent data = new Intent();
					data.putExtra("refervalue", node.toArchive());
					setResult(Activity.RESULT_OK, data);
					finish();
				} else {
					// The reply for the children comes through handler and is pushed as a new
					// level, so each step down adds one entry to levels.
					progress.show();
					new TreeReferValuesRequester(TreeReferValuesActivity.this, handler).getChildTreeValues(orgid,
							referto, "", "1", node.getId(), node.getNodedepth(), null);
				}
			}
		});
		progress.show();
		new TreeReferValuesRequester(this, handler).getParentTreeValues(orgid, referto, filters, null);
	}

	@SuppressWarnings("rawtypes")
	private void onReply(Message msg) {
		switch (msg.what) {
		case 0: {
			Map map = (Map) msg.obj;
			List<TreeNodeVO> list = null;
			// "pnodes" is checked before "childnodes", so a reply carrying both shows the
			// top-level list.
			if (map.get("pnodes") != null) {
				list = ((TreeParentNodeListVO) map.get("pnodes")).getList();
			} else if (map.get("childnodes") != null) {
				list = ((ChildNodeListVO) map.get("childnodes")).getList();
			}
			// A reply with neither key changes nothing. An empty list is still pushed, so back
			// from an empty level returns to its parent.
			if (list != null) {
				levels.add(list);
				show(list);
			}
			break;
		}
		case 4: {
			ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) ((Map) msg.obj).get("exception");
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
			break;
		default:
			break;
		}
		// Runs after every reply, so an error reply received while nothing has been shown ends on
		// the no-data panel.
		if (nodes.isEmpty()) {
			showNoDataView();
		}
	}

	private void show(List<TreeNodeVO> list) {
		// nodes shares the list object held in levels, so adapter row n and nodes.get(n) are the
		// same node.
		nodes = list;
		adapter.clear();
		for (TreeNodeVO node : list) {
			// A node with children gets a trailing arrow, which marks a row that opens a level
			// instead of picking a value.
			adapter.add(node.isLeaf() ? node.getName() : node.getName() + "  >");
		}
		adapter.notifyDataSetChanged();
		staffListView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
		noDataPanel.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onBackPressed() {
		// With one level or none, back leaves the screen. Otherwise the current level is dropped
		// and the previous one is shown from memory.
		if (levels.size() > 1) {
			levels.remove(levels.size() - 1);
			show(levels.get(levels.size() - 1));
		} else {
			super.onBackPressed();
		}
	}
}
