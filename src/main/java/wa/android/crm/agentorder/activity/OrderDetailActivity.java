/*
 * Shows one sales order read only through the common-form detail base, and offers the order's
 * server-listed actions on the title's right button. beforeInitView reads the order and org ids
 * from the opening intent before the view is built. getdetailData asks OrderDetailProvider for the
 * form; on the ACTION_OK reply the base handler runs first, then the reply's action list fills the
 * actions field that onClick and doAction read. Edit and copy open AgentOrderEditActivity for a
 * result. Delete asks for confirmation, and its DEL_OK reply closes the screen with RESULT_OK.
 */
package wa.android.crm.agentorder.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.agentorder.data.ActionListVO;
import wa.android.crm.agentorder.data.ActionVO;
import wa.android.crm.agentorder.data.OrderBnsTypeVO;
import wa.android.crm.agentorder.dataprovider.OrderDetailProvider;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.util.V631BaseActivity;
import wa.android.libs.viewcf.activity.CFDetailActivity;
import wa.android.yonyoucrm.R;

/**
 * A sales order's detail (from the order list and the visit work items): the order form read
 * only, and the order's actions (edit, copy, delete) on the title's right button.
 */
public class OrderDetailActivity extends CFDetailActivity {

	private String orderid;
	private String orgid;
	private boolean canCopy;
	/**
	 * Starts empty, so a click on the right button before the action reply does nothing; each
	 * reply replaces it rather than adding to it.
	 */
	private List<ActionVO> actions = new ArrayList<ActionVO>();

	@Override
	protected void beforeInitView() {
		orderid = getIntent().getStringExtra("id");
		orgid = getIntent().getStringExtra("orgid");
		funInfo = (FunInfoVO) getIntent().getSerializableExtra("funInfo");
		canCopy = getIntent().getBooleanExtra("canCopy", false);
		componentid = "WA00054";
		// The base's billid takes the same id as orderid, from the intent's "id" extra.
		billid = orderid;
		setTitleStr(getString(R.string.order_detail));
		setIsNeedLbtn(true);
		setIsNeedRbtn(true);
		setIsNeedDbtn(false);
		setIsNeedRefresh(true);
		setDeleteprompt(getString(R.string.isDeleteOrder));
	}

	@Override
	protected void getdetailData() {
		progressDlg.show();
		// Each call builds a new provider; its reply reaches handleMessage through the shared
		// handler.
		new OrderDetailProvider(this, handler, 100).getOrderDetail(orderid, orgid, "50");
	}

	@Override
	protected void deleteDetal() {
		// The second argument is the current time in milliseconds as a string, sent with the GPS
		// info from V631BaseActivity.
		new OrderDetailProvider(this, handler, 100).DelOrder(orgid,
				String.valueOf(System.currentTimeMillis()), orderid, V631BaseActivity.getGpsInfo());
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case OrderDetailProvider.ACTION_OK:
			// The base handler runs first on the same message; only then is the reply map's "avo"
			// entry read for the title button.
			super.handleMessage(msg);
			ActionListVO avo = (ActionListVO) ((Map) msg.obj).get("avo");
			showActions(avo);
			return true;
		case OrderDetailProvider.DEL_OK:
			progressDlg.dismiss();
			toastMsg(R.string.sales_delete_ok);
			// RESULT_OK tells the opener the order was deleted before this screen closes.
			setResult(RESULT_OK);
			finish();
			return true;
		case OrderDetailProvider.FLAG_PART_ACTION_FAILED:
			progressDlg.dismiss();
			ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) ((Map) msg.obj).get("flagexception");
			// Shows only the first of the collected server messages.
			toastMsg(ex.getFlagmessageList().get(0));
			return true;
		default:
			return super.handleMessage(msg);
		}
	}

	/** The order's actions; "copy" only where the opener allows it. */
	private void showActions(ActionListVO avo) {
		// Rebuilt on every reply. A "copy" action passes only when the opener sent canCopy true,
		// and every other type always passes. With a null avo the list stays empty and the button
		// is hidden.
		actions = new ArrayList<ActionVO>();
		if (avo != null) {
			for (ActionVO action : avo.getActionVOs()) {
				if (!"copy".equals(action.getType()) || canCopy) {
					actions.add(action);
				}
			}
		}
		Button right = (Button) findViewById(wa.android.libs.commonform.R.id.title_editBtn);
		if (actions.isEmpty()) {
			right.setVisibility(View.INVISIBLE);
		} else {
			right.setVisibility(View.VISIBLE);
			// Example: with edit and delete left, the button shows the "more actions" string; with
			// only edit, it shows that action's own name, and a click runs it directly.
			right.setText(actions.size() == 1 ? actions.get(0).getActionname() : getString(R.string.sales_more_actions));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == wa.android.libs.commonform.R.id.title_editBtn) {
			// With zero actions a click on this button does nothing, and it is still not passed on
			// to the base.
			if (actions.size() == 1) {
				doAction(actions.get(0));
			} else if (actions.size() > 1) {
				String[] names = new String[actions.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = actions.get(i).getActionname();
				}
				new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is an index into names, which was built in the same order as
						// actions, so it picks the matching action.
						doAction(actions.get(which));
					}
				}).setNegativeButton(R.string.sales_cancel, null).show();
			}
			return;
		}
		super.onClick(v);
	}

	private void doAction(ActionVO action) {
		// Any type other than edit, copy or delete does nothing.
		if ("edit".equals(action.getType())) {
			openForm("5", true);
		} else if ("copy".equals(action.getType())) {
			openForm("2", false);
		} else if ("delete".equals(action.getType())) {
			new AlertDialog.Builder(this).setMessage(R.string.isDeleteOrder)
					.setPositiveButton(R.string.sales_sure, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							progressDlg.show();
							// The progress dialog shown here is dismissed when handleMessage gets
							// DEL_OK or FLAG_PART_ACTION_FAILED.
							deleteDetal();
						}
					}).setNegativeButton(R.string.sales_cancel, null).show();
		}
	}

	/** Opens the order form on this order: "5" edits it, "2" copies it into a new one. */
	private void openForm(String createtype, boolean isedit) {
		OrderBnsTypeVO type = new OrderBnsTypeVO();
		// The business type carries the order's own id, not a type id.
		type.setId(orderid);
		Intent i = new Intent(this, AgentOrderEditActivity.class);
		i.putExtra("funcinfo", funInfo);
		i.putExtra("ordertype", type);
		i.putExtra("objid", orderid);
		i.putExtra("mainid", "");
		i.putExtra("createtype", createtype);
		i.putExtra("isedit", isedit);
		i.putExtra("ishavesub", true);
		// Request code 1; onActivityResult ignores the code and looks only at the result.
		startActivityForResult(i, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Forwards RESULT_OK from the edit form to this screen's opener; any other result
			// leaves this screen's result unchanged.
			setResult(RESULT_OK);
		}
	}
}
