/*
 * Runs an order-entry form on top of CommonFormActivity: the form template is either requested
 * from the server through GetOrderTemplateVOProvider or read back from a locally stored draft,
 * then filled in and sent with CFOrderSaveDataRequester. Every provider reply arrives as a Message
 * on the single Handler built in onCreate and is dispatched by msg.what in handleMessage. The
 * stock and credit fields are built here as CFActionView instances; pressing one starts a query
 * whose reply is written back into that view. Drafts are written by tempsave into a StorageVO map
 * and read back in initData under the same keys, so both sides must stay in step. Material lines
 * come back from MaterialReferValuesActivity and are mirrored in tempList alongside the form's own
 * body line list.
 */
package wa.android.crm.agentorder.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import wa.android.crm.agentorder.data.CreditSumList;
import wa.android.crm.agentorder.data.InvCntItemList;
import wa.android.crm.agentorder.data.InvCntItemVO;
import wa.android.crm.agentorder.data.OrderBnsTypeVO;
import wa.android.crm.agentorder.data.PrerequisiteVO;
import wa.android.crm.agentorder.dataprovider.CFOrderSaveDataRequester;
import wa.android.crm.agentorder.dataprovider.GetCreditSumProvider;
import wa.android.crm.agentorder.dataprovider.GetOrderTemplateVOProvider;
import wa.android.crm.agentorder.dataprovider.InvCntProvider;
import wa.android.crm.inquire.activity.InvDetailActivity;
import wa.android.libs.cache.CacheUtils;
import wa.android.libs.cache.DataItem;
import wa.android.libs.cache.LocalStorageUtil;
import wa.android.libs.cache.StorageVO;
import wa.android.libs.commonform.CommonFormGroupView;
import wa.android.libs.commonform.CommonFormLayout;
import wa.android.libs.commonform.CommonFormSpecialViewCreater;
import wa.android.libs.commonform.activity.CommonFormActivity;
import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.data.BodyLineVO;
import wa.android.crm.commonform.data.CFSaveDataVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.ElementGroupVO4Body;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.MaterialArchiveVO;
import wa.android.libs.commonform.data.ReferToItemVO;
import wa.android.libs.commonform.data.SaveCFVOSuc;
import wa.android.libs.commonform.data.SubmitFomulaVO;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.libs.commonform.filed.AbsFieldValue;
import wa.android.libs.commonform.view.AbsCommonFormView;
import wa.android.libs.commonform.view.CFActionView;
import wa.android.libs.commonform.view.refer.CFReferView;
import wa.android.libs.commonform.view.refer.MaterialReferValuesActivity;
import wa.android.salesorder.R;

/**
 * Acts as the Handler callback for all provider replies, and as the form's special-view creator so
 * the two action fields become CFActionView instances.
 */
public class AgentOrderEditActivity extends CommonFormActivity implements Handler.Callback, View.OnClickListener,
		CommonFormSpecialViewCreater {
	/**
	 * These keys name intent extras and are reused as keys in the draft map, so renaming one
	 * changes how both launches and drafts are read.
	 */
	public static final String EXTRA_OBJID_STRING = "objid";
	public static final String EXTRA_WORKID_STRING = "workid";
	public static final String EXTRA_MAINID_STRING = "mainid";
	public static final String EXTRA_EVENTTHEME_STRING = "eventtheme";
	public static final String EXTRA_CREATETYPE_STRING = "createtype";
	public static final String EXTRA_ISEDIT_BOOLEAN = "isedit";
	public static final String EXTRA_ISHAVESUB_BOOLEAN = "ishavesub";
	public static final String EXTRA_PREREQUISITE_SER = "prerequisite";
	public static final String EXTRA_ORDERTYPE_SER = "ordertype";
	/**
	 * In the shown code this key is only used inside the draft map, to hold the body lines.
	 */
	public static final String EXTRA_TEMPSAVE_BODYDATA = "bodydata";
	public static final String EXTRA_WORKNAME_STRING = "workname";

	/**
	 * Kept in a field so requestAgain can repeat the template request with the same provider.
	 */
	private GetOrderTemplateVOProvider getTemProvider;

	private String eventTheme;
	private String createType;
	private OrderBnsTypeVO orderType;
	private String strObjId;
	private String strWorkid;
	private String strMainid;
	/**
	 * On a fresh launch a missing extra becomes an empty list; on a draft launch it is whatever
	 * the draft stored.
	 */
	private ArrayList<PrerequisiteVO> prerequisites;
	/**
	 * Non-null only when the screen was opened from a draft; updateUI uses that to decide whether
	 * to restore stored values.
	 */
	private StorageVO storageVO;

	/**
	 * The launching intent; after a successful save the result extras are added to it and it is
	 * returned through setResult.
	 */
	private Intent intent;
	private String workname;
	/**
	 * Cache entry of the draft being reopened; on success the draft is deleted, and tempsave
	 * reuses its description list.
	 */
	private DataItem dataItem;
	/**
	 * Looked up by item key in updateUI; getCommonRefer blocks re-picking these once body lines
	 * exist, and canInitBodyLine and the credit query read customerCode.
	 */
	private AbsCommonFormView customer;
	private AbsCommonFormView customerCode;

	/**
	 * True only for the exact string "Y"; a successful save then returns result code 1.
	 */
	private boolean isFromCustomer;

	/**
	 * Static, so it outlives this screen; set true after a save that came from neither a work item
	 * nor a customer, and never cleared here.
	 */
	public static boolean needResumeRefresh = false;

	// 存放计算库存的控件，请求失败时重设为开始状态
	private Map<String, WeakReference<CFActionView>> cfInvCountMap = new HashMap<String, WeakReference<CFActionView>>();
	/**
	 * The credit action view pressed last; handler cases 101, -100 and -101 reset it or show the
	 * result in it.
	 */
	private CFActionView cfCreditSum;

	/**
	 * 暂存时暂存的明细表数据
	 */
	private ArrayList<BodyLineVO> tempList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
		commonForm.setCreater(this);
		title.setText(getString(R.string.edit_order_title_new) + "订单");

		// Must be created before initData, which passes this handler to the template provider.
		handler = new Handler(this);
		mGetReferValues = "getRefreValues";

		initData();
	}

	/**
	 * Chooses between a server launch, which requests the template and waits for message 3, and a
	 * draft launch, which rebuilds the form at once from the stored template.
	 */
	@Override
	protected void initData() {
		intent = getIntent();
		String storagePath = intent.getStringExtra(LocalStorageUtil.INTENT_PARMAS);
		dataItem = (DataItem) intent.getSerializableExtra(LocalStorageUtil.INTENT_PARMAS_CALLBACKDATA);

		getTemProvider = new GetOrderTemplateVOProvider(this, handler);
		getTemProvider.ismutilline = true;

		// Stays up until the template reply (case 3 or an error case) or, for drafts, until the
		// end of this method.
		progressDlg.show(false);
		backButton.setOnClickListener(this);
		addSubmitListener();

		// No storage path means a fresh launch driven by intent extras.
		if (storagePath == null) {
			commonForm.isTempSave = false;

			isedit = intent.getBooleanExtra(EXTRA_ISEDIT_BOOLEAN, false);
			ishavesub = intent.getBooleanExtra(EXTRA_ISHAVESUB_BOOLEAN, false);
			isFromCustomer = "Y".equals(intent.getStringExtra("isFromCustomer"));
			funInfo = (FunInfoVO) intent.getSerializableExtra("funcinfo");
			prerequisites = (ArrayList<PrerequisiteVO>) intent.getSerializableExtra(EXTRA_PREREQUISITE_SER);
			workname = intent.getStringExtra(EXTRA_WORKNAME_STRING);
			eventTheme = intent.getStringExtra(EXTRA_EVENTTHEME_STRING);
			createType = intent.getStringExtra(EXTRA_CREATETYPE_STRING);
			strObjId = intent.getStringExtra(EXTRA_OBJID_STRING);
			strWorkid = intent.getStringExtra(EXTRA_WORKID_STRING);
			strMainid = intent.getStringExtra(EXTRA_MAINID_STRING);
			orderType = (OrderBnsTypeVO) intent.getSerializableExtra(EXTRA_ORDERTYPE_SER);

			// Nulls are replaced by empty values so later equals checks, the request and the draft
			// key do not hit null; for example a missing main id gives a draft key starting with
			// "_".
			if (prerequisites == null) {
				prerequisites = new ArrayList<PrerequisiteVO>();
			}
			if (createType == null) {
				createType = "";
			}
			// Create type "5" swaps the title set in onCreate for the plain edit title.
			if (createType.equals("5")) {
				title.setText(R.string.edit);
			}
			if (strObjId == null) {
				strObjId = "";
			}
			if (strWorkid == null) {
				strWorkid = "";
			}
			if (strMainid == null) {
				strMainid = "";
			}

			// Asynchronous; the template comes back as message 3 and is applied by updateUI there.
			getTemProvider.request0(funInfo, "SalesOrder", createType, strObjId, prerequisites);
		} else {
			// Draft path: every value is read from the map that tempsave wrote, so no network
			// request is made.
			commonForm.isTempSave = true;
			storageVO = (StorageVO) LocalStorageUtil.ReadTxtFile(this, new File(storagePath));
			HashMap<String, Object> mapValues = storageVO.getMapValues();

			// Unboxes a Boolean, so the draft map must hold this key, as tempsave always stores
			// it.
			ishavesub = (Boolean) mapValues.get("ishavesub");
			isFromCustomer = "Y".equals(mapValues.get("isFromCustomer"));
			funInfo = (FunInfoVO) mapValues.get("funcinfo");
			prerequisites = (ArrayList<PrerequisiteVO>) mapValues.get(EXTRA_PREREQUISITE_SER);
			workname = (String) mapValues.get(EXTRA_WORKNAME_STRING);
			eventTheme = (String) mapValues.get(EXTRA_EVENTTHEME_STRING);
			createType = (String) mapValues.get(EXTRA_CREATETYPE_STRING);
			strObjId = (String) mapValues.get(EXTRA_OBJID_STRING);
			strWorkid = (String) mapValues.get(EXTRA_WORKID_STRING);
			strMainid = (String) mapValues.get(EXTRA_MAINID_STRING);
			orderType = (OrderBnsTypeVO) mapValues.get(EXTRA_ORDERTYPE_SER);
			tempList = (ArrayList<BodyLineVO>) mapValues.get(EXTRA_TEMPSAVE_BODYDATA);
			templateVO = storageVO.getTemplate();
			updateUI();
			progressDlg.dismiss();
		}
	}

	private void addSubmitListener() {
		submitButton.setOnClickListener(this);
	}

	/**
	 * Clears focus and hides the keyboard before reading the form, then sends the data; cirferm
	 * becomes the "Y"/"N" confirm flag.
	 */
	private void submit(boolean cirferm) {
		if (commonForm.getFocusedChild() != null) {
			commonForm.getFocusedChild().clearFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(commonForm.getWindowToken(), 0);
		}
		// The child document id comes from the first body group and stays empty when there is no
		// template or no body group.
		String childid = "";
		if (templateVO != null) {
			List<ElementGroupVO4Body> body = templateVO.getBodyList();
			if (body != null && body.size() > 0 && body.get(0) != null) {
				childid = body.get(0).getChilddocid();
			}
		}
		if (orderType != null) {
			orderType.getId();
		}
		progressDlg.show(false);
		CFOrderSaveDataRequester submit = new CFOrderSaveDataRequester(this, handler, progressDlg);

		// A null result means the form produced nothing to send, so the dialog is closed and no
		// request is made.
		CFSaveDataVO submitData = commonForm.getSubmitData(childid);
		if (submitData != null) {
			String cirfermParam;
			// "Y" is sent only from the confirmation dialog of message 102; the normal submit
			// button sends "N".
			if (cirferm) {
				cirfermParam = "Y";
			} else {
				cirfermParam = "N";
			}
			// Create type "2" sends an empty object id; the field itself is overwritten, so a
			// later draft also stores the empty id.
			if ("2".equals(createType)) {
				strObjId = "";
			}
			submit.request(clientId, cirfermParam, funInfo.getOrgid(), strObjId, strWorkid, strMainid, createType,
					getGpsInfo(), submitData, eventTheme, workname);
		} else {
			progressDlg.dismiss();
		}
	}

	/**
	 * Three-way exit dialog: the neutral button submits, the negative one finishes without saving,
	 * and the positive one only closes the dialog.
	 */
	private void alert(Activity c) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.alter_title);
		builder.setNeutralButton(getResources().getString(R.string.submittijiao),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						submit(false);
					}
				});
		builder.setNegativeButton(R.string.alter_confirm_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setPositiveButton(R.string.alter_not_cancel, null);
		builder.create().show();
	}

	/**
	 * Single dispatch point for every provider reply; the what codes are the ones the providers
	 * send, and each branch that ends a blocking request dismisses the progress dialog.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			// Template arrived: the form is rebuilt from it, which also adds the draft button when
			// not editing.
			templateVO = (TemplateVO) msg.obj;
			updateUI();
			if (isedit) {
			}
			progressDlg.dismiss();
			break;

		case 4:
			// Shows the first server message, then still applies any refer values the error map
			// carries.
			Map<?, ?> mapforerror = (Map<?, ?>) msg.obj;
			toastMsg(((ExceptionEncapsulationVO) (mapforerror.get("exception"))).getMessageList().get(0));
			updateReferTo(mapforerror);
			progressDlg.dismiss();
			break;

		case 5:
			Map<?, ?> mapforflag = (Map<?, ?>) msg.obj;
			toastMsg(((ExceptionEncapsulationVO) (mapforflag.get("flagexception"))).getFlagmessageList().get(0));
			// Flag exceptions during loading also switch the screen to its no-data view.
			showNODataView();
			progressDlg.dismiss();
			break;

		case 11:
			Map<?, ?> error = (Map<?, ?>) msg.obj;
			toastMsg(((ExceptionEncapsulationVO) (error.get("exception"))).getMessageList().get(0));
			progressDlg.dismiss();
			break;

		case 8:
			Map<?, ?> flag = (Map<?, ?>) msg.obj;
			toastMsg(((ExceptionEncapsulationVO) (flag.get("flagexception"))).getFlagmessageList().get(0));
			progressDlg.dismiss();
			break;
		case 0:
			Map<?, ?> map = (Map<?, ?>) msg.obj;
			updateReferTo(map);
			progressDlg.dismiss();
			break;
		case 1:
			progressDlg.dismiss();
			break;
		case 101:
			// Credit reply: exactly two items are expected, otherwise the view is reset; note this
			// branch leaves the progress dialog as it is.
			Map mapCredit = (Map) msg.obj;
			List<InvCntItemVO> creditSumList = ((CreditSumList) mapCredit.get("creditsumItemList")).getItemlist();
			String result = "";
			if (creditSumList.size() != 2) {
				cfCreditSum.reset();
				break;
			}
			// The symbol is always prefixed and the balance appended, whatever the item order; for
			// example csymbol "¥" and creditlast "100" give "¥100" either way.
			for (int i = 0; i < creditSumList.size(); i++) {
				InvCntItemVO invCntItemVO = creditSumList.get(i);
				if ("creditlast".equals(invCntItemVO.getKey())) {
					result = result + invCntItemVO.getValue();
				} else if ("csymbol".equals(invCntItemVO.getKey())) {
					result = invCntItemVO.getValue() + result;
				}
			}

			cfCreditSum.showResult(result);
			break;

		case 100:
			Map<?, ?> map3 = (Map<?, ?>) msg.obj;
			// The reply carries the material key used when the query was sent, which finds the
			// view that asked.
			String invcnt = (String) map3.get("invcnt");
			WeakReference<CFActionView> weakReference = cfInvCountMap.get(invcnt);
			InvCntItemList invCntItemList = (InvCntItemList) map3.get("invCntItemList");
			showInvcnt(weakReference, invCntItemList);
			break;

		case -200:
			Map<?, ?> errorC = (Map<?, ?>) msg.obj;
			toastMsg(((ExceptionEncapsulationVO) (errorC.get("exception"))).getMessageList().get(0));
			progressDlg.dismiss();
			// Stock query failed: the same material key finds the pressed view so it returns to
			// its start state.
			invcnt = (String) errorC.get("invcnt");
			weakReference = cfInvCountMap.get(invcnt);
			invcntReset(weakReference);
			break;

		case -201:
			Map<?, ?> flagC = (Map<?, ?>) msg.obj;
			toastMsg(((ExceptionEncapsulationVO) (flagC.get("flagexception"))).getFlagmessageList().get(0));
			progressDlg.dismiss();
			invcnt = (String) flagC.get("invcnt");
			weakReference = cfInvCountMap.get(invcnt);
			invcntReset(weakReference);
			break;

		case -100:
			errorC = (Map<?, ?>) msg.obj;
			toastMsg(((ExceptionEncapsulationVO) (errorC.get("exception"))).getMessageList().get(0));
			cfCreditSum.reset();
			progressDlg.dismiss();
			break;

		case -101:
			flagC = (Map<?, ?>) msg.obj;
			toastMsg(((ExceptionEncapsulationVO) (flagC.get("flagexception"))).getFlagmessageList().get(0));
			cfCreditSum.reset();
			progressDlg.dismiss();
			break;

		case 7:
			map = (Map<?, ?>) msg.obj;
			updateCell(map);
			progressDlg.dismiss();
			break;
		case 2:
			map = (Map<?, ?>) msg.obj;
			// Success: the saved id is returned to the caller, and any reopened draft is deleted
			// since it is no longer needed.
			saveSucess(map);

			// 删除暂存
			if (dataItem != null) {
				LocalStorageUtil.deleteVO(AgentOrderEditActivity.this, dataItem);
			}
			progressDlg.dismiss();
			toastMsg(R.string.submit_sucess);
			SaveCFVOSuc saved = (SaveCFVOSuc) map.get("saveformdata");
			intent.putExtra("visitid", saved.getId());
			// Result code 22 for a work-item launch, 1 for a customer launch, otherwise RESULT_OK
			// plus the static refresh flag.
			if ("Y".equals(intent.getStringExtra("isFromWorkItem"))) {
				intent.putExtra("id", saved.getId());
				intent.putExtra("type", intent.getStringExtra("itemtype"));
				setResult(22, intent);
			} else if (isFromCustomer) {
				intent.putExtra("type", "SalesOrder");
				setResult(1, intent);
			} else {
				needResumeRefresh = true;
				setResult(RESULT_OK, intent);
			}
			finish();
			break;

		case -10:
			toastMsg(R.string.network_error);
			// On a network error a new order is offered for draft saving; an edited order is not.
			if (!isedit) {
				openTempSaveDialog();
			}
			progressDlg.dismiss();
			break;

		case 9:
			// Repeats the template request with the current fields.
			requestAgain();
			break;

		case 102:
			progressDlg.dismiss();
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);

			// The server asks for confirmation; only the sure-submit button resends, with the
			// confirm flag "Y".
			builder1.setMessage((CharSequence) msg.obj).setPositiveButton(R.string.cancel, null)
					.setNegativeButton(R.string.sure_submit, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							submit(true);
						}
					}).show();
			break;

		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well after this callback.
		return false;
	}

	/**
	 * Does nothing when there is no reference or the view has already been collected.
	 */
	private void invcntReset(WeakReference<CFActionView> weakReference2) {
		if (weakReference2 != null) {
			CFActionView cfActionView = weakReference2.get();
			if (cfActionView != null) {
				cfActionView.reset();
			}
		}
	}

	/**
	 * Writes a stock reply into the view that asked; a list without exactly two items resets the
	 * view and shows a read-error toast.
	 */
	private void showInvcnt(WeakReference<CFActionView> weakReference, InvCntItemList invCntItemList) {
		if (weakReference != null && invCntItemList != null) {
			CFActionView cfActionView = weakReference.get();
			if (cfActionView != null) {
				List<InvCntItemVO> itemlist = invCntItemList.getItemlist();
				if (itemlist == null || itemlist.size() != 2) {
					cfActionView.reset();
					toastMsg(R.string.dataReadError);
					return;
				}
				String result = "";
				// The quantity is prefixed and the unit appended, so natpnum "12" with salesunit
				// "box" shows "12box" in either order.
				for (int i = 0; i < itemlist.size(); i++) {
					InvCntItemVO invCntItemVO = itemlist.get(i);
					if ("natpnum".equals(invCntItemVO.getKey())) {
						result = invCntItemVO.getValue() + result;
					} else if ("salesunit".equals(invCntItemVO.getKey())) {
						result = result + invCntItemVO.getValue();
					}
				}

				cfActionView.showResult(result);
			}
		}
	}

	/**
	 * After the base class builds the form, finds the customer views and, for a draft, restores
	 * the header values and body lines.
	 */
	@Override
	public void updateUI() {
		super.updateUI();

		CommonFormGroupView headerBoundGroupView = commonForm.getHeaderBoundGroupView();
		customer = headerBoundGroupView.findViewByItemKey("pk_customer_name");
		customerCode = headerBoundGroupView.findViewByItemKey("ccustomerid");

		if (storageVO != null) {
			List headData = storageVO.headData;
			commonForm.showSummry = true;
			tempList = (ArrayList<BodyLineVO>) storageVO.getMapValues().get(EXTRA_TEMPSAVE_BODYDATA);
			// Entry 0 fills the bound header group and entry i+1 fills header group i; with three
			// entries and four groups, groups 0 and 1 are filled and the rest keep their defaults.
			if (headData != null && headData.size() > 0) {
				headerBoundGroupView.setValues((Map) headData.get(0));
				List<CommonFormGroupView> headerGroupList = commonForm.getHeaderGroupList();
				try {
					for (int i = 0; i < headerGroupList.size(); i++) {
						int t = i + 1;
						if (t < headData.size()) {
							CommonFormGroupView groupView = headerGroupList.get(i);
							Map o = (Map) headData.get(t);
							groupView.setValues(o);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Restored lines are added back one by one, and the summary row is built for each.
			for (BodyLineVO l : tempList) {
				commonForm.getBodyLineList().add(l);
				commonForm.initSummerBody(l);
			}
		}
		// The draft button is offered only when the order is not being edited.
		if (!isedit) {

			addSaveButton(commonForm);
		}
	}

	private void addSaveButton(CommonFormLayout commonForm) {
		Button saveButton = new Button(this);
		saveButton.setBackgroundColor(Color.parseColor("#f7b517"));
		saveButton.setTextColor(Color.WHITE);
		saveButton.setText("暂存");
		saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		saveButton.setTag("tempsave");
		// Sizes are given in dp and scaled by screen density; at density 2.0 the button is 96 px
		// tall with a 40 px top margin.
		final float scale = this.getResources().getDisplayMetrics().density;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (48 * scale));
		params.setMargins(0, (int) (20 * scale), 0, 0);
		saveButton.setLayoutParams(params);
		saveButton.setGravity(Gravity.CENTER);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tempsave();
			}
		});
		saveButton.setVisibility(View.VISIBLE);
		commonForm.addView(saveButton);
	}

	/**
	 * Snapshots the form, template and launch values into a StorageVO under the same keys initData
	 * reads, stores it in the cache, and closes the screen.
	 */
	private void tempsave() {
		StorageVO storageVO = new StorageVO();
		commonForm.getStorageData(storageVO);
		storageVO.setTemplate(templateVO);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ishavesub", ishavesub);
		map.put("funcinfo", funInfo);
		map.put(EXTRA_PREREQUISITE_SER, prerequisites);
		map.put(EXTRA_WORKNAME_STRING, workname);
		map.put(EXTRA_EVENTTHEME_STRING, eventTheme);
		map.put(EXTRA_CREATETYPE_STRING, createType);
		map.put(EXTRA_OBJID_STRING, strObjId);
		map.put(EXTRA_WORKID_STRING, strWorkid);
		map.put(EXTRA_MAINID_STRING, strMainid);
		map.put(EXTRA_ORDERTYPE_SER, orderType);
		map.put(EXTRA_TEMPSAVE_BODYDATA, commonForm.getBodyLineList());
		map.put("isFromCustomer", isFromCustomer ? "Y" : "N");
		storageVO.setMapValues(map);
		List<String> descList;
		// A new draft is described by the current time and title; a reopened one keeps its earlier
		// description.
		if (dataItem == null) {
			descList = new ArrayList<String>();
			descList.add(CacheUtils.getCurTime());
			descList.add((title.getText()).toString());
		} else {
			descList = dataItem.getDescData();
		}
		Class<AgentOrderEditActivity> c = AgentOrderEditActivity.class;
		// Key form is main id, order type id and "SalesOrder" joined by "_", e.g.
		// "m1_t9_SalesOrder".
		String key = strMainid + "_" + orderType.getId() + "_SalesOrder";
		CacheUtils.storeDataWithoutCertain(this, storageVO, descList, c, key);
		finish();
	}

	/**
	 * Shown after a network error; confirming saves a draft, which also finishes the screen, while
	 * cancelling only closes the dialog.
	 */
	protected void openTempSaveDialog() {
		new AlertDialog.Builder(this).setMessage("网络信号不好，是否暂存?")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						tempsave();
						dialog.dismiss();
					}
				}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();
	}

	private void requestAgain() {
		getTemProvider.request0(funInfo, "SalesOrder", createType, strObjId, prerequisites);
	}

	/**
	 * Changing the customer resets the credit view and changing a line's material resets that
	 * line's stock view, so an old result is not left on screen.
	 */
	@Override
	public void getBReferRelated(ReferToItemVO referToItem, boolean isheader, List<ReferToItemVO> refers,
			CommonFormGroupView bodyLineView) {
		if (referToItem != null) {
			if ("pk_customer_name".equals(referToItem.getItemkey())) {
				if (cfCreditSum != null) {
					cfCreditSum.reset();
				}
			} else if ("cmaterialvid_name".equals(referToItem.getItemkey())) {
				CFActionView cma = (CFActionView) bodyLineView.findViewByItemKey("pre_invcount");
				if (cma != null) {
					cma.reset();
				}
			}
		}
		super.getBReferRelated(referToItem, isheader, refers, bodyLineView);
	}

	/**
	 * Back asks through the exit dialog instead of closing directly; submit sends without the
	 * confirm flag.
	 */
	@Override
	public void onClick(View v) {
		if (v == backButton) {
			alert(this);
		} else if (v == submitButton) {
			submit(false);
		}
	}

	@Override
	public void onBackPressed() {
		alert(this);
	}

	/**
	 * Once any body line exists the customer cannot be re-picked; a toast is shown and the base
	 * refer handling is skipped.
	 */
	@Override
	public void getCommonRefer(CFReferView referView) {
		if (referView == customer || referView == customerCode) {
			ArrayList<BodyLineVO> list = commonForm.getBodyLineList();
			if (list != null && !list.isEmpty()) {
				toastMsg(R.string.modify_customer);
				return;
			}
		}

		super.getCommonRefer(referView);
	}

	/**
	 * Allows adding lines only when the customer code view exists and holds a real value; when the
	 * view is missing it returns false without a toast.
	 */
	@Override
	public boolean canInitBodyLine() {
		if (customerCode != null) {
			AbsFieldValue value = customerCode.getValue();
			if (value.getRealValueEmpty()) {
				toastMsg(R.string.please_choose_customer);
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts the query behind a pressed action field; each failed precondition resets the view so
	 * it can be pressed again.
	 */
	@Override
	public void requestCFAction(CFActionView cfActionView) {
		ElementDataVO viewAttribute = cfActionView.getViewAttribute();
		String itemKey = viewAttribute.getItemKey();
		if (itemKey.equals("pre_invcount")) {
			InvCntProvider invCntProvider = new InvCntProvider(this, handler);
			CommonFormGroupView groupView = cfActionView.getGroupView();
			AbsCommonFormView cmater = groupView.findViewByItemKey("cmaterialvid");
			if (cmater == null) {
				cfActionView.reset();
				return;
			} else {
				AbsFieldValue value = cmater.getValue();
				String value2 = value.getValue();
				if (value2 == null || "".equals(value2)) {
					toastMsg(R.string.choose_item);
					cfActionView.reset();
					return;
				}
				WeakReference<CFActionView> weakReference = new WeakReference<CFActionView>(cfActionView);
				// Registers the view under the material value before sending, so the reply in case
				// 100 or -200/-201 finds it.
				cfInvCountMap.put(value2, weakReference);
				// Sends the current time as "yyyy-MM-dd HH:mm:ss" in the device locale.
				SimpleDateFormat passFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				String format = passFormat.format(new Date());
				invCntProvider.getInvCnt(funInfo.getOrgid(), value2, format);
			}
		} else if (itemKey.equals("pre_creditsum")) {
			// Stored before the customer check, so later credit replies and resets act on this
			// view.
			cfCreditSum = cfActionView;
			if (customerCode == null || customerCode.getValue().getRealValueEmpty()) {
				toastMsg(R.string.please_choose_customer);
				cfActionView.reset();
				return;
			}
			// 请求信用余额
			GetCreditSumProvider getCreditSumProvider = new GetCreditSumProvider(this, handler);
			getCreditSumProvider.getCreditSum(funInfo.getOrgid(), customerCode.getValue().getValue());
		}
	}

	/**
	 * Only these two item keys get views from createView; requestCFAction dispatches on the same
	 * keys.
	 */
	@Override
	public boolean needSpecialViewCreater(ElementDataVO element) {
		return "pre_creditsum".equals(element.getItemKey())
				|| "pre_invcount".equals(element.getItemKey());
	}

	@Override
	public AbsCommonFormView createView(ElementDataVO element) {
		CFActionView cfActionView = new CFActionView(this, element);
		cfActionView.setItemKey(element.getItemKey());
		cfActionView.setTitle(element.getItemName());
		return cfActionView;
	}

	/**
	 * Opens the material picker; the body group must contain both the material-name and the
	 * quantity elements, otherwise nothing happens.
	 */
	@Override
	public void requestAddChilds() {
		Intent i = new Intent();
		i.setClass(this, MaterialReferValuesActivity.class);

		ElementGroupVO4Body groupVO = commonForm.getBodyGroupVO();
		List<ElementDataVO> eles = groupVO.getElements();
		ElementDataVO ele = null;
		ElementDataVO eleNum = null;
		for (ElementDataVO e : eles) {
			if (e.getItemKey().equals("cmaterialvid_name")) {
				ele = e;
			}
			if (e.getItemKey().equals("nnum")) {
				eleNum = e;
			}
		}
		if (ele == null || eleNum == null) {
			return;
		}
		i.putExtra("itemkey", ele.getItemKey());
		i.putExtra("itemname", ele.getItemName());
		i.putExtra("referto", ele.getReferTo());
		i.putExtra("relatedpathlist", ele.getReferTo());
		i.putExtra("orgid", funInfo.getOrgid());
		i.putExtra("componentid", mCompomentId);
		i.putExtra("pk_value", ele.getValue() == null ? null : ele.getValue().getValue());
		i.putExtra("numVO", eleNum);
		if (ele.getRelatedItemList() != null) {
			i.putExtra("hasrelated", "true");
		}
		// Request code 65534 identifies this picker's result.
		startActivityForResult(i, 65534);
	}

	/**
	 * Turns each picked material into a new body line with name, quantity and price set, then
	 * sends all gathered formulas in one call.
	 */
	@Override
	protected void addChildReturn(Intent data) {
		ArrayList<MaterialArchiveVO> list = (ArrayList<MaterialArchiveVO>) data.getSerializableExtra("refervalue");
		if (list != null) {
			ArrayList<SubmitFomulaVO> subFos = new ArrayList<SubmitFomulaVO>();

			for (MaterialArchiveVO ma : list) {
				ArchiveVO archive = ma.getArchive();
				int size = commonForm.getBodyLineList().size();
				// At 50 lines the loop stops, but formulas gathered for earlier items are still
				// sent.
				if (size == 50) {
					toastMsg(R.string.no_more_than_50);
					break;
				}
				// The line id is "2" followed by the new 1-based line number; with three lines
				// already, it is "24".
				BodyLineVO l = BodyLineVO.createBodyLineVO(commonForm.getBodyGroupVO(), "2" + (size + 1));
				l.setArchive(archive);
				commonForm.getBodyLineList().add(l);
				ElementDataVO e = l.findElementDataByKey("cmaterialvid_name");
				e.setDefaultReferPK(archive.getId());
				e.setDefaultValue(archive.getName());
				if (e.getResFomula() != null) {
					SubmitFomulaVO createFomula = createFomula(archive.getId(), e.getResFomula(), e.getPosition());
					subFos.add(createFomula);
				}
				e = l.findElementDataByKey("nnum");
				e.setDefaultValue(ma.getStr_num());

				// 处理单价
				ArrayList<BodyLineVO> lines = commonForm.getBodyLineList();
				// Drops the first character of the quantity element's position and treats the rest
				// as a 1-based line number; a position ending in "3" selects lines.get(2).
				int i = Integer.parseInt(e.getPosition().substring(1)) - 1;
				BodyLineVO line = lines.get(i);
				List<ElementDataVO> listElements = line.getListElements();
				for (ElementDataVO ele : listElements) {
					if ("norigtaxprice".equals(ele.getItemKey())) {
						ele.setDefaultValue(ma.getStr_price());
					}
				}
				// A quantity formula is queued with the picked quantity so dependent fields can be
				// recomputed.
				if (e.getResFomula() != null) {
					SubmitFomulaVO createFomula = createFomula(ma.getStr_num(), e.getResFomula(), e.getPosition());
					subFos.add(createFomula);
				}
				commonForm.initSummerBody(l);
				if (tempList == null) {
					tempList = new ArrayList<BodyLineVO>();
				}
				tempList.add(l);
			}
			handleMultiChange(subFos, false);
		}
	}

	/**
	 * Keeps tempList in step with a deleted form line by removing the same position.
	 */
	@Override
	public void delSalesOrderBodyData(int position) {
		if (tempList != null && tempList.size() > 0) {
			tempList.remove(position);
		}
	}

	/**
	 * Opens the stock detail screen for the line's material; it does nothing when the material
	 * view is missing, and shows a toast when no material is chosen.
	 */
	@Override
	public void requestCFActionCell(CFActionView cfActionView) {

		Intent i = new Intent();
		CommonFormGroupView groupView = cfActionView.getGroupView();
		AbsCommonFormView cmater = groupView.findViewByItemKey("cmaterialvid");
		if (cmater != null) {
			AbsFieldValue value = cmater.getValue();
			String value2 = value.getValue();
			if (value2 == null || "".equals(value2)) {
				toastMsg(R.string.choose_item);
				return;
			}
			// 将物料编码传给库存明细页面
			i.putExtra("cmaterialvid", value2);
			i.setClass(this, InvDetailActivity.class);
			startActivity(i);
		}
	}

	/**
	 * Opens the child screen for line num with the template, head and body lines; request code
	 * 32767 identifies its result.
	 */
	@Override
	public void clickToChilds(int num) {
		Intent i = new Intent();

		i.setClass(this, AgentOrderEditChildActivity.class);
		i.putExtra("cf_tem", templateVO);
		i.putExtra("cf_body", commonForm.getBodyLineList());
		i.putExtra("cf_head", commonForm.getHeadLineList());
		i.putExtra("cf_num", num);
		i.putExtra("isedit", isedit);
		i.putExtra("funcinfo", funInfo);

		startActivityForResult(i, 32767);
	}

	/**
	 * These action names and the component id are stored in base-class fields for the base class's
	 * own requests.
	 */
	@Override
	public void setmBRVActiontype() {
		mBRVActiontype = "getOrderBatchReferRelatedValues";
	}

	@Override
	public void setmSubmitActiontype() {
		mSubmitActiontype = "submitOrderFomula";
		mGetReferValues = "getRefreValues";
		mGetReferValuesWithFilter = "getReferValuesWithFilters";
	}

	@Override
	public void setAddressActiontype() {
	}

	@Override
	public void setmCompomentId() {
		mCompomentId = "WA00054";
	}
}
