/*
 * Shows one opportunity through the shared detail screen and adds the opportunity's own actions to
 * the title's right button. Replies reach the handler built in onCreate, which routes each message
 * code to a UI update, a toast or a follow-up request. Reply 2 fills the detail and passes its
 * "actionlist" to showActions. That method decides the button's label, and a tap then goes to
 * doAction, which either edits in place or starts BOActionActivity with the action and the object
 * id.
 */
package wa.android.crm.opportunity.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.commonform.activity.CFDetailActivity;
import wa.android.crm.commonform.dataprovider.CFDetailProvider;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.opportunity.data.BOAction;
import wa.android.crm.opportunity.data.BOActionList;
import wa.android.yonyoucrm.R;

/**
 * An opportunity's detail (object kind "4", from the object lists and the visit screens): the
 * object detail with its related objects, and the opportunity's actions (edit, promote, close won
 * or lost, activate, push to pre-order) on the title's right button.
 */
public class BODetailActivity extends CFDetailActivity {

	/**
	 * Starts empty and is replaced on every showActions call; the click listeners read this field
	 * at tap time, so they always act on the latest list.
	 */
	private List<BOAction> actions = new ArrayList<BOAction>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialViews();
		// The handler is assigned before initialData() runs, so anything that method sends through
		// handler reaches this instance.
		handler = new Handler() {
			@SuppressWarnings("rawtypes")
			@Override
			public void handleMessage(Message msg) {
				// A non-Map msg.obj becomes null; cases 2, 4, 5 and 10 read keys from the map
				// directly and so rely on a Map being sent.
				Map map = msg.obj instanceof Map ? (Map) msg.obj : null;
				switch (msg.what) {
				case 0:
					updateUI(map);
					progressDlg.dismiss();
					break;
				case 2:
					// A reply carrying "attment" opens the attachment path and skips the action
					// button.
					if (map.get("attment") != null) {
						getAttachmentActivity(map);
					} else {
						updateUI(map);
						showActions((BOActionList) map.get("actionlist"));
					}
					progressDlg.dismiss();
					break;
				case 1:
					updateSubType(map);
					progressDlg.dismiss();
					break;
				case 4:
					toastMsg(((ExceptionEncapsulationVO) map.get("exception")).getMessageList().get(0));
					progressDlg.dismiss();
					break;
				case 5:
				case 10:
					toastMsg(((ExceptionEncapsulationVO) map.get("flagexception")).getFlagmessageList().get(0));
					progressDlg.dismiss();
					break;
				case 15:
					checkGpsInMap(map);
					progressDlg.dismiss();
					break;
				case 31:
					// Reloads the related items through this same handler and leaves the progress
					// dialog up, unlike the other cases; the same holds for case 20.
					new CFDetailProvider(BODetailActivity.this, handler, actionType, objectType).getRelatedItems(objectid, listf);
					break;
				case 20:
					updateSubList(map);
					break;
				case -11:
					toastMsg(R.string.sales_network_error);
					progressDlg.dismiss();
					break;
				case -10:
					toastMsg(R.string.sales_network_error);
					// Only -10 swaps in the no-data view; -11 gives the same toast and keeps the
					// current content.
					showNoDataView();
					progressDlg.dismiss();
					break;
				default:
					break;
				}
			}
		};
		initialData();
	}

	private void showActions(BOActionList list) {
		// With no list the actions become empty, so the method returns early and editBtn keeps
		// whatever visibility it already had.
		actions = list == null ? new ArrayList<BOAction>() : list.getActionlist();
		if (actions.isEmpty()) {
			return;
		}
		editBtn.setVisibility(View.VISIBLE);
		// One action labels the button with its own name (for example "Edit") and a tap runs it
		// directly; two or more show the more-actions label and a chooser.
		editBtn.setText(actions.size() == 1 ? actions.get(0).getName() : getString(R.string.sales_more_actions));
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actions.size() == 1) {
					doAction(actions.get(0));
					return;
				}
				String[] names = new String[actions.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = actions.get(i).getName();
				}
				// The names array keeps the order of actions, so index which in the dialog maps
				// straight back to actions.get(which).
				new AlertDialog.Builder(BODetailActivity.this).setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doAction(actions.get(which));
					}
				}).setNegativeButton(R.string.sales_cancel, null).show();
			}
		});
	}

	/** "edit" opens the opportunity form; the opportunity actions open the action screen (result 1 reloads). */
	private void doAction(BOAction action) {
		String type = action.getType();
		// Any type outside this list, such as "add" or "duplicatecheck", is ignored, and the tap
		// does nothing.
		if ("edit".equals(type)) {
			handleEdit();
		} else if ("doPromote".equals(type) || "shutSuccess".equals(type) || "shutFailed".equals(type)
				|| "doActive".equals(type) || "pushPreOrder".equals(type)) {
			Intent intent = new Intent(this, BOActionActivity.class);
			intent.putExtra("boaction", action);
			intent.putExtra("BOid", objectid);
			// Request code 0 is the only code this screen starts the action screen with.
			startActivityForResult(intent, 0);
		}
	}
}
