/*
 * Shows one customer's detail form and the actions the server allows on it, on top of the common
 * detail screen. The detail arrives either as a serializable map in the launching intent or from a
 * detail request. Each detail map is rendered with updateUI and, unless the customer is shown as a
 * related item, it triggers a request for the action list. One shared handler receives every reply
 * and fills actionlist, and updateActionList binds the top-right button to a single action or to a
 * picker over several. After an edit comes back, the detail is reloaded and kept in backData, so
 * leaving the screen hands it to the caller.
 */
package wa.android.crm.customer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.yonyou.utils.R;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import wa.android.crm.agentorder.data.ActionListVO;
import wa.android.crm.agentorder.data.ActionVO;
import wa.android.crm.commonform.activity.CFDetailActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.CFDetailProvider;
import wa.android.crm.lead.dataprovider.TransObjectActionProvider;

public class CustomerDetailDetailActivity extends CFDetailActivity {
	/**
	 * Set only when an edit comes back in onActivityResult; until then reloaded maps are rendered
	 * but not kept in backData.
	 */
	private boolean hasEdited;
	/**
	 * The last detail map loaded after an edit; when it is non-null, backWithData returns it to
	 * the caller.
	 */
	private Map backData = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before the action provider below, which is constructed with it.
		initHandler();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		submitActionProvider = new TransObjectActionProvider(this, handler);
		initialViews();
		progressDlg.setCancelable(true);
		Intent intent = getIntent();
		parseIntent(intent);
		onlylook = intent.getBooleanExtra("onlylook", false);

		// Stays hidden until an action list arrives; updateActionList then decides whether to show
		// it.
		editBtn.setVisibility(View.GONE);

		backBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				backWithData();
			}
		});

		Map cusdetail = (Map) intent.getSerializableExtra("cusdetail");
		isBeRelatedItem = intent.getBooleanExtra("isrelateditem", false);
		initTitleText(objectType);
		titleText.setText("客户基本信息");
		if (cusdetail != null) {
			// The rod entry is removed before rendering, as the handler also does for every map it
			// renders.
			cusdetail.remove("rod");
			updateUI(cusdetail);
			if (!isBeRelatedItem) {

				submitActionProvider.getActions("Customer", objectid, funInfo);
			}
		} else {
			// With no map passed in, the detail is fetched instead, and the handler dismisses this
			// dialog once the reply arrives.
			progressDlg.show();
			try {
				CFDetailProvider cfDetailP = new CFDetailProvider(this, handler,
						actionType, objectType);
				cfDetailP.getMajorDetail(objectid, listf);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Binds the button to a picker listing every action by name; choosing one runs clickEvent with
	 * that action. The listener does nothing for lists of one entry or fewer, so it is bound only
	 * from the multi-action branch of updateActionList.
	 */
	private void initEdit() {
		editBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (actionlist.size() > 1) {
					String[] strArray = new String[actionlist.size()];
					for (int i = 0; i < actionlist.size(); i++) {
						strArray[i] = actionlist.get(i).getActionname();

					}
					new AlertDialog.Builder(CustomerDetailDetailActivity.this)
							.setItems(strArray, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									ActionVO boa = actionlist.get(which);
									clickEvent(boa);

								}
							})
							.setNegativeButton(getString(R.string.cancel),
									null).show();
				
				}
			}

		});
	}

	private void handleSingleBtnClick(final ActionVO boa) {
		editBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				clickEvent(boa);
			}

		});

	}

	/**
	 * Dispatches on the action type: edit opens the edit flow, delete asks for confirmation, and
	 * open and return are submitted at once. Any other type is ignored.
	 */
	private void clickEvent(final ActionVO boa) {
		if (boa.getType().equals("edit"))
			handleEdit();
		else if (boa.getType().equals("delete")) {
			// The confirm choice sits in the negative slot and cancel in the positive slot. isdel
			// is set right after submitting, and it is already set when the reply is handled on
			// the handler's thread.
			new AlertDialog.Builder(CustomerDetailDetailActivity.this)
					.setMessage("是否删除?")
					.setNegativeButton(
							R.string.certain,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									handleAction(boa.getType());
									isdel = true;
								}
							})
					.setPositiveButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		} else if (boa.getType().equals("open"))
			handleAction(boa.getType());
		else if (boa.getType().equals("return"))
			handleAction(boa.getType());
	}

	/**
	 * Read from the launch intent; when true, the action button is hidden whatever actions arrive.
	 */
	private boolean onlylook;
	private boolean isBeRelatedItem;
	private List<ActionVO> actionlist;
	/**
	 * True while a confirmed delete is pending; a what -1 reply clears it.
	 */
	private boolean isdel;
	private TransObjectActionProvider submitActionProvider;

	/**
	 * Every provider reply arrives here, keyed by msg.what. Whatever case runs, including unknown
	 * codes, the progress dialog is dismissed after the switch.
	 */
	private void initHandler() {
		this.handler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {

				// Detail map: kept as backData only after an edit, rendered into a cleared
				// detailView, and followed by a new action-list request unless the customer is a
				// related item. Missing flagexception or exception entries make the lookups throw;
				// those exceptions are caught and logged, so each toast appears only when its
				// entry is present.
				case 0:
					Map map = (Map) msg.obj;
					map.remove("rod");
					if (hasEdited)
						backData = map;

					detailView.removeAllViews();
					updateUI(map);
					if (!isBeRelatedItem) {
						submitActionProvider.getActions("Customer", objectid,
								funInfo);
					}
					try {
						ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) map
								.get("flagexception");
						toastMsg((String) exflge.getFlagmessageList().get(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) map
								.get("exception");
						toastMsg((String) ex.getMessageList().get(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 15:
					Map gpsmap = (Map) msg.obj;
					checkGpsInMap(gpsmap);
					progressDlg.dismiss();
					break;
				case 4:
					Map exmap = (Map) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) exmap
							.get("exception");
					toastMsg((String) ex.getMessageList().get(0));
					progressDlg.dismiss();
					break;
				case 5:
					Map flgexmap = (Map) msg.obj;
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) flgexmap
							.get("flagexception");
					toastMsg((String) exflge.getFlagmessageList().get(0));
					progressDlg.dismiss();
					break;
				// A null payload leaves the previous action list and the button unchanged.
				case 17:
					ActionListVO actionlistVO = (ActionListVO) msg.obj;
					if (actionlistVO != null) {
						actionlist = actionlistVO.getActionVOs();
						updateActionList();
					}
					progressDlg.dismiss();
					break;
				// After a confirmed delete the screen closes; the message text is toasted in
				// either case.
				case 18:
					if (isdel)
						finish();
					toastMsg((String) msg.obj);
					break;
				// Clearing isdel here stops a later success reply from closing the screen.
				case -1:
					isdel = false;
					toastMsg((String) msg.obj);
					break;
				// On a network error the no-data view replaces the detail.
				case -10:
					toastMsg(getResources().getString(
							wa.android.yonyoucrm.R.string.network_error));
					showNoDataView();
					progressDlg.dismiss();
					break;

				}

				progressDlg.dismiss();
			}
		};
	}

	/**
	 * Only when backData is set does the caller get result code 332 with the map under backdata;
	 * otherwise no result is set before finishing.
	 */
	private void backWithData() {
		if (backData != null) {
			Intent intent = new Intent();
			intent.putExtra("backdata", (Serializable) backData);
			setResult(332, intent);
		}
		finish();

	}

	/**
	 * Only the first back press returns through backWithData; key repeats are ignored.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			backWithData();
		}
		return false;
	}

	/**
	 * One action puts its name on the button and binds it directly. More than one shows a "more"
	 * icon and opens a picker. A look-only screen keeps the button hidden.
	 */
	private void updateActionList() {
		if (actionlist != null && actionlist.size() > 0) {
			if (actionlist.size() == 1) {
				editBtn.setText(actionlist.get(0).getActionname());
				handleSingleBtnClick(actionlist.get(0));
			} else {
				// The text is cleared so that only the more icon background shows.
				editBtn.setText("");
				editBtn.setBackgroundResource(wa.android.yonyoucrm.R.drawable.nav_ic_more_norm);
				initEdit();
			}
			editBtn.setVisibility(View.VISIBLE);
		} else {
			editBtn.setVisibility(View.GONE);
		}
		// Checked last, so a look-only screen hides the button even when a branch above made it
		// visible.
		if (onlylook)
			editBtn.setVisibility(View.GONE);

	}

	private void handleAction(String actiontype) {
		// The dialog stays up until the handler receives a reply.
		progressDlg.show();
		submitActionProvider.submitiActions(objectid, clientId, actiontype,
				"Customer", funInfo, getGpsInfo());

	}
	
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Result code 1 triggers a reload under the returned objectid, and hasEdited makes the
    	// handler keep that reply as backData.
    	if(resultCode == 1){
    		hasEdited = true;
			progressDlg.show();
			// actionType is replaced with the customer detail request before the provider is built
			// from it.
			actionType = new String[] { "getCustomerObjectDetail", "" };
			CFDetailProvider cfDetailP = new CFDetailProvider(this, handler, actionType,
					objectType);
			cfDetailP.getMajorDetail(data.getStringExtra("objectid"), listf);
    	}
    }
}
