/*
 * Reuses the whole CFDetailActivity screen and only replaces its handler, so every provider reply
 * lands in one switch that first dismisses the progress dialog and then routes by message code.
 */
package wa.android.crm.object.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

import wa.android.crm.commonform.activity.CFDetailActivity;
import wa.android.crm.commonform.dataprovider.CFDetailProvider;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.yonyoucrm.R;

/**
 * The detail screen of an object kind opened from its list (extras as CFDetailActivity reads
 * them): the form detail and related objects of CFDetailActivity, with the handler that takes
 * their replies: 0 the detail, 1 sub business types, 2 an attachment, 4/5 errors, 15 the
 * position, 20 a single related record, 31 a photo uploaded (the related items reload), -10
 * network.
 */
public class ObjectDetailActivity extends CFDetailActivity {

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned after super.onCreate and before initialViews and initialData, so anything those
		// calls start with handler uses this instance; a message whose obj is not a Map reaches
		// the cases as null.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDlg.dismiss();
				Map<?, ?> map = msg.obj instanceof Map ? (Map<?, ?>) msg.obj : null;
				switch (msg.what) {
				case 0:
					updateUI(map);
					toastFirst(map);
					break;
				case 1:
					updateSubType(map);
					break;
				case 2:
					getAttachmentActivity(map);
					break;
				case 4:
				case 5:
					toastFirst(map);
					break;
				case 15:
					checkGpsInMap(map);
					break;
				case 31:
					// A fresh provider is built on this same handler, so the related items it
					// fetches come back through this switch.
					new CFDetailProvider(ObjectDetailActivity.this, handler, actionType, objectType).getRelatedItems(objectid, listf);
					break;
				case 20:
					updateSubList(map);
					break;
				case -10:
					toastMsg(getString(R.string.network_error));
					showNoDataView();
					break;
				}
			}
		};
		initialViews();
		initialData();
	}

	/** Shows the first error message a reply carries, if any. */
	private void toastFirst(Map<?, ?> map) {
		// Flag messages win over plain exception messages: with both present only the first flag
		// message is toasted, and an empty flag list falls back to the exception list.
		if (map == null) {
			return;
		}
		ExceptionEncapsulationVO flag = (ExceptionEncapsulationVO) map.get("flagexception");
		ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) map.get("exception");
		if (flag != null && flag.getFlagmessageList().size() > 0) {
			toastMsg(flag.getFlagmessageList().get(0));
		} else if (ex != null && ex.getMessageList().size() > 0) {
			toastMsg(ex.getMessageList().get(0));
		}
	}
}
