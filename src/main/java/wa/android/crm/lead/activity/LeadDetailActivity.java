/*
 * Extends the common detail screen with lead conversion. onCreate builds the views, replaces the
 * handler with one that adds the conversion replies to the usual detail codes, turns the edit
 * button into a two-item menu, then starts the data load. Conversion takes two requests, tracked
 * by transStep: getTransObjectProvider returns the allowed targets and whether several may be
 * picked, chooseTrans sends the picked ones through leadTransProvider, and a successful send
 * reloads the detail.
 */
package wa.android.crm.lead.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.commonform.activity.CFDetailActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.CFDetailProvider;
import wa.android.crm.lead.data.TransObjectVO;
import wa.android.crm.lead.data.TransVO;
import wa.android.crm.lead.dataprovider.getTransObjectProvider;
import wa.android.crm.lead.dataprovider.leadTransProvider;
import wa.android.yonyoucrm.R;

/**
 * A lead's detail (object kind "2", from the object lists): the object detail with its related
 * objects; the title's right button edits the lead or converts it into the objects the server
 * offers (customer, contact, opportunity), after which the detail reloads.
 */
public class LeadDetailActivity extends CFDetailActivity {

	/** 1 while the conversion choices load, 2 while a conversion is submitted. */
	private int transStep;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialViews();
		// This handler does not delegate to another, so every detail code this screen needs is
		// listed here alongside the conversion codes.
		handler = new Handler() {
			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public void handleMessage(Message msg) {
				// Conversion replies carry an Object[] or a String rather than a Map, so map is
				// null for them and only the detail cases read it.
				Map map = msg.obj instanceof Map ? (Map) msg.obj : null;
				switch (msg.what) {
				case 0:
					updateUI(map);
					progressDlg.dismiss();
					break;
				case 2:
					getAttachmentActivity(map);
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
					// 31 chains a request for the related items and leaves the progress dialog up
					// until that reply.
					new CFDetailProvider(LeadDetailActivity.this, handler, actionType, objectType).getRelatedItems(objectid, listf);
					break;
				case 20:
					// Related lists update without dismissing the dialog, unlike the other detail
					// cases.
					updateSubList(map);
					break;
				case getTransObjectProvider.OK_TRANS: {
					Object[] result = (Object[]) msg.obj;
					chooseTrans((Boolean) result[0], (List<TransObjectVO>) result[1]);
					break;
				}
				case leadTransProvider.OK_ALL:
					progressDlg.dismiss();
					// The provider's completion also follows the choices request; only the send
					// step (2) counts as a finished conversion.
					if (transStep == 2) {
						transStep = 0;
						toastMsg(R.string.translateSuccess);
						reload();
					}
					break;
				case leadTransProvider.FAILED_SERVER_REFUSED:
					// Any refusal ends the conversion attempt, whichever step it came from.
					transStep = 0;
					progressDlg.dismiss();
					toastMsg((String) msg.obj);
					break;
				case leadTransProvider.FAILED_CANNOT_CONNECT_SERVER:
				// -11 is handled like the conversion provider's connection failure.
				case -11:
					transStep = 0;
					toastMsg(R.string.sales_network_error);
					progressDlg.dismiss();
					break;
				case -10:
					// -10 fails the detail load itself, so the no-data view replaces the detail.
					toastMsg(R.string.sales_network_error);
					showNoDataView();
					progressDlg.dismiss();
					break;
				default:
					break;
				}
			}
		};
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] items = { getString(R.string.edit), getString(R.string.leadtranslate) };
				new AlertDialog.Builder(LeadDetailActivity.this).setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 edits; the other item starts the conversion.
						if (which == 0) {
							handleEdit();
						} else {
							// Step 1: the progress dialog stays up until OK_TRANS, where
							// chooseTrans dismisses it.
							transStep = 1;
							progressDlg.show();
							new getTransObjectProvider(LeadDetailActivity.this, handler).getTrans(funInfo.getOrgid(),
									objectid);
						}
					}
				}).setNegativeButton(R.string.sales_cancel, null).show();
			}
		});
		initialData();
	}

	/** Offers the conversion choices, several at once when the server allows it, then submits them. */
	private void chooseTrans(boolean multi, final List<TransObjectVO> objects) {
		progressDlg.dismiss();
		final String[] names = new String[objects.size()];
		// checked mirrors the dialog's choices by index; both modes write into it, so the confirm
		// button reads one array.
		final boolean[] checked = new boolean[objects.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = objects.get(i).getName();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.leadtranslate);
		if (multi) {
			builder.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					checked[which] = isChecked;
				}
			});
		} else {
			// -1 starts with nothing selected; a pick clears the others, e.g. picking index 2 of 3
			// gives {false, false, true}.
			builder.setSingleChoiceItems(names, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					for (int i = 0; i < checked.length; i++) {
						checked[i] = i == which;
					}
				}
			});
		}
		builder.setPositiveButton(R.string.sales_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				List<TransVO> trans = new ArrayList<TransVO>();
				for (int i = 0; i < checked.length; i++) {
					if (checked[i]) {
						// One TransVO per checked choice, in list order, carrying that choice's
						// object type.
						trans.add(new TransVO(objects.get(i).getObjecttype()));
					}
				}
				// With nothing picked, no request is sent and transStep keeps its earlier value.
				if (trans.isEmpty()) {
					toastMsg(R.string.transAddError);
					return;
				}
				// Step 2 makes the next OK_ALL announce success and reload.
				transStep = 2;
				progressDlg.show();
				new leadTransProvider(LeadDetailActivity.this, handler).leadTrans(clientId, objectid, getGpsInfo(),
						funInfo, null, trans);
			}
		}).setNegativeButton(R.string.sales_cancel, null).show();
	}

	private void reload() {
		progressDlg.show();
		// Clears the built detail and sets isneedrefresh, then asks for the detail again with this
		// screen's objectid, listf and isFunl.
		if (detailView != null) {
			detailView.removeAllViews();
		}
		isneedrefresh = true;
		new CFDetailProvider(this, handler, actionType, objectType).getCFDetail(objectid, listf, isFunl);
	}
}
