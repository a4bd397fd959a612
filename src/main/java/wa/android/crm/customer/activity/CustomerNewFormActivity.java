/*
 * Shows a template-driven record form for creating or editing an object and sends its save,
 * approval, delete and draft actions. onCreate builds a Handler that every provider reports to by
 * message code, then initData fills the shared state (objectType, isedit, objectid, funInfo,
 * saveParaData) either from intent extras or from a locally cached draft. On the intent path the
 * template arrives later as message 3 and the action buttons are added then. On the draft path the
 * form is rebuilt at once from the cached template and values. The provider must exist before
 * initData runs, because the intent path calls provider.request0 inside it.
 */
package wa.android.crm.customer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.CommonFormGroupView;
import wa.android.libs.commonform.CommonFormLayout;
import wa.android.libs.commonform.ElementViewFactory;
import wa.android.libs.commonform.activity.CommonFormActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.SaveCFVOSuc;
import wa.android.crm.commonform.data.SaveParaData;
import wa.android.crm.commonform.dataprovider.DelCFDataProvider;
import wa.android.crm.commonform.dataprovider.TemplateVOProvider;
import wa.android.libs.commonform.view.AbsCommonFormView;
import wa.android.crm.commonform.view.CFEditBooleanView;
import wa.android.crm.customer.dataprovider.SubmitObjectActionProvider;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.crm.object.dataprovider.SubmitOBJActionProvider;
import wa.android.libs.cache.CacheUtils;
import wa.android.libs.cache.DataItem;
import wa.android.libs.cache.LocalStorageUtil;
import wa.android.libs.cache.StorageVO;
import wa.android.libs.cache.view.CFormCacheVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.TemplateActionVO;
import wa.android.libs.commonform.data.TemplateComponentVO;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.libs.util.V631BaseActivity;
import wa.android.yonyoucrm.R;

/**
 * Also listens for AMap reverse-geocode results, which are requested only for new forms of type
 * "5".
 */
public class CustomerNewFormActivity extends CommonFormActivity implements GeocodeSearch.OnGeocodeSearchListener {
	/**
	 * Cache entry handed over by the launching intent; LocalStorageUtil.deleteVO uses it to remove
	 * the stored draft after a successful save or after the save-only choice.
	 */
	private DataItem dataItem;
	/**
	 * Non-null only while the form was restored from a draft or has just been stashed; the
	 * non-null checks before LocalStorageUtil.deleteVO rely on this.
	 */
	private CFormCacheVO cacheVO;
	/**
	 * Component descriptor sent to provider.request0, both on first load and in requestAgain; the
	 * FunInfo of its first action becomes funInfo.
	 */
	private TemplateComponentVO templatevo;
	protected TemplateVOProvider provider;
	/**
	 * Starts true and is overwritten only from the "istempable" extra on the intent path, so a
	 * form restored from a draft always keeps it true.
	 */
	private boolean isTempAble = true;
	private String titlename;
	protected String titleStr;
	private String name;
	/**
	 * Built once in initData and read at click time by the submit button, the back-confirmation
	 * dialog and alertDesc, so all of them send the same client id, submit type, main id, fun info
	 * and action type.
	 */
	protected SaveParaData saveParaData;
	private GeocodeSearch geocodeSearch;
	private boolean isfromvisit;

	/**
	 * Request code for the map picker; onActivityResult matches it to accept a manually chosen
	 * location.
	 */
	private static final int REQUEST_CODE_MAP = 101;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set up handler for handling data
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every message, whatever its code, first clears the progress indicator and
				// dialog, so any reply ends the waiting state before the case runs.
				hideProgress();
				if (progressDlg != null) {
					progressDlg.dismiss();
				}
				Map<?, ?> map;
				switch (msg.what) {
				case 3:
					// update UI
					templateVO = (TemplateVO) msg.obj;
					updateUI();
					// In edit mode the relocate and delete buttons go after the form content. A
					// new form gets the draft button unless its type is "10" or the intent turned
					// drafts off. For example, a new type "3" form with default extras gets only
					// the draft button.
					if (isedit) {
						addGPSUpdateBtn(commonForm);
						addDelButton(commonForm);
					}

					if (!"10".equals(objectType) && !isedit && isTempAble) {
						addSaveButton(commonForm);
					}
					break;
				case 2:
					map = (Map<?, ?>) msg.obj;
					saveSucess(map);
					break;
				case -10:
					toastMsg(getResources().getString(R.string.network_error));
					// On a network error, a new record is offered as a local draft so the typed
					// input is kept; edits only show the toast.
					if (!isedit) {
                        openTempSaveDialog();
                    }
					break;
				case 1:
					delSucess();
					break;
				case 5:
					Map<?, ?> mapforflag = (Map<?, ?>) msg.obj;
					// The map must hold an ExceptionEncapsulationVO under "flagexception" with at
					// least one flag message; only the first is shown. If no template has arrived
					// yet, the no-data view takes the place of the empty form.
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag.get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
					if (templateVO == null) {
                        showNODataView();
                    }
					break;
				case 0:
					map = (Map<?, ?>) msg.obj;
					updateReferTo(map);
					break;
				case 4:
					Map<?, ?> mapforerror = (Map<?, ?>) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror.get("exception");
					// Shows only the first error message, then still applies the reference values
					// carried in the same map.
					toastMsg(ex.getMessageList().get(0));

					updateReferTo(mapforerror);
					break;
				case 6:
					Map<?, ?> fomulamap = (Map<?, ?>) msg.obj;
					updateFomulaItem(fomulamap);
					break;
				case 8:
					Map<?, ?> flag = (Map<?, ?>) msg.obj;
					ExceptionEncapsulationVO flag1 = (ExceptionEncapsulationVO) flag.get("flagexception");
					toastMsg(flag1.getFlagmessageList().get(0));
					break;
				case 9:
					// Repeats the template request with the same templatevo.
					requestAgain();
					break;
				case 11:
					Map<?, ?> error = (Map<?, ?>) msg.obj;
					ExceptionEncapsulationVO error1 = (ExceptionEncapsulationVO) error.get("exception");
					toastMsg(error1.getMessageList().get(0));
					break;
				case 49:
					String desc = (String) msg.obj;
					alertDesc(desc);
					break;
				case 48:
					map = (Map<?, ?>) msg.obj;
					// The save went through and the record may go on to approval. The returned id
					// is kept in objectid so dosubmit sends the approval for it. The other button
					// drops any draft and returns result 1 with that id.
					SaveCFVOSuc data = (SaveCFVOSuc) map.get("saveformdata");
					if (data != null) {
                        objectid = data.getId();
                    }
					new AlertDialog.Builder(CustomerNewFormActivity.this).setTitle("提示")
							.setMessage((String) map.get("desc"))
							.setPositiveButton("提交审批", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									dosubmit();
								}
							}).setNegativeButton("仅保存", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (cacheVO != null) {
										cacheVO = null;
										LocalStorageUtil.deleteVO(CustomerNewFormActivity.this, dataItem);
									}
									dialog.dismiss();
									Intent i = new Intent();
									i.putExtra("objectid", objectid);
									setResult(1, i);
									finish();
								}
							}).show();
					break;
				case 15:
					map = (Map<?, ?>) msg.obj;
					checkGpsInMap(map);
					break;
				case 7:
					map = (Map<?, ?>) msg.obj;
					updateCell(map);
					break;
				case 17:
					map = (Map<?, ?>) msg.obj;
					deleteCell(map);
					break;
				}
			}
		};
		// Init Views
		initViews();
		// The listener reads saveParaData only when clicked, after initData has built it; initData
		// in turn needs the provider created just before it.
		addSubmitListener();
		provider = new TemplateVOProvider(this, handler);
		initData();
		// Card scanning is offered only for new type "3" forms when the "cardscanflag" preference
		// reads "Y".
		if (objectType.equals("3")
				&& PreferencesUtil.readPreference(this, "cardscanflag").equals("Y") && !isedit) {
            addCardScanListener();
        }
	}

	@Override
	public void initViews() {
		super.initViews();
	}

	@Override
	public void setAddressActiontype() {
	}

	@Override
	public void setmBRVActiontype() {
		mBRVActiontype = "getBatchReferRelatedValues";
	}

	@Override
	public void setmCompomentId() {
		mCompomentId = "WA00054";
	}

	@Override
	public void setmSubmitActiontype() {
		mSubmitActiontype = "submitFomula";
	}

	private void dosubmit() {
		// Sends an "approval" action for objectid with the current GPS info; the reply comes back
		// through the shared handler.
		showProgress(false);
		SubmitObjectActionProvider submit = new SubmitObjectActionProvider(this, handler);
		submit.submitObjectAction(clientId, objectType, "approval", objectid, getGpsInfo(), funInfo);
	}

	protected void checkGpsInMap(Map<?, ?> map) {
	}

	private void updateFomulaItem(Map<?, ?> fomulamap) {
	}

	private void requestAgain() {
		provider.request0(templatevo, null);
	}

	/**
	 * Return to the object list after the object was deleted
	 * 
	 */
	protected void delSucess() {
		// The list screen is started with CLEAR_TOP, so an existing instance of it in the task
		// comes back to the front with the screens above it cleared. The delete reply arrives as
		// message 1 and leads here.
		Intent intent = new Intent();
		intent.putExtra("funInfo", funInfo);
		intent.putExtra("objectType", objectType);
		intent.putExtra("title", titleStr);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("actiontype", getActionType(objectType));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, MajorObjectListActivity.class);
		finish();
		startActivity(intent);
	}

	/**
	 * init Class Data
	 * 
	 */
	protected void initData() {
		super.initData();
		// Manual location starts empty, so a new form carries no manual coordinates until the map
		// picker returns some.
		manualGpsInfo.setHelevation("");
		manualGpsInfo.setJlongitude("");
		manualGpsInfo.setWlatitude("");
		Intent intent = getIntent();
		String storagePath = intent.getStringExtra(LocalStorageUtil.INTENT_PARMAS);
		dataItem = (DataItem) intent.getSerializableExtra(LocalStorageUtil.INTENT_PARMAS_CALLBACKDATA);
		// With no storage path, every value comes from intent extras and the template is fetched
		// from the server. Otherwise the whole form state is read back from the draft file and
		// built here, since no message 3 will arrive.
		if (storagePath == null) {
			cacheVO = null;
			isedit = intent.getBooleanExtra("isedit", false);
			isTempAble = intent.getBooleanExtra("istempable", true);
			objectType = intent.getStringExtra("objectType");
			titleStr = intent.getStringExtra("titleStr");
			objectid = intent.getStringExtra("objectid");
			name = intent.getStringExtra("corpName");
			templatevo = (TemplateComponentVO) intent.getSerializableExtra("templatevo");
			provider.request0(templatevo, null);
		} else {
			cacheVO = (CFormCacheVO) LocalStorageUtil.ReadTxtFile(this, new File(storagePath));
			name = cacheVO.getCorpName();
			isedit = cacheVO.isEdited();
			objectType = cacheVO.getObjecttype();
			titleStr = cacheVO.getTitlestr();
			objectid = cacheVO.getObjectid();
			templatevo = cacheVO.getTemplateComponentVO();
			templateVO = cacheVO.getTemplate();
			// Puts back the tree reference ids that tempsave saved; tempsave always adds this
			// item, so it is present in any draft it wrote.
			PreferencesUtil.writePreference(this, "TreeReferIds", cacheVO.getParamItemById("TreeReferIds").getValue());
			commonForm.initContent(templateVO, new ElementViewFactory(this));
			initdata();
			if (isedit) {
				addGPSUpdateBtn(commonForm);
				addDelButton(commonForm);
			}
			if (isTempAble) {
                addSaveButton(commonForm);
            }
		}

		// funInfo comes from the first action of templatevo; when templatevo is null, funInfo
		// keeps whatever super.initData left, and that value still goes into the save parameters.
		if (templatevo != null) {
            funInfo = templatevo.getActionList().get(0).getFunInfo();
        }
		// These two flags come from the intent on both paths, including a restored draft.
		ishavesub = intent.getBooleanExtra("ishavesub", false);
		isdelete = intent.getBooleanExtra("isdelete", true);
		titlename = getTitleName(objectType, isedit);
		title.setText(titlename);
		saveParaData = new SaveParaData();
		saveParaData.setActiontype(getSaveActionType(objectType));
		// Client id is fixed to "1"; onResume puts it back if it has become blank.
		saveParaData.setClientid("1");
		List<FunInfoVO> list = new ArrayList<FunInfoVO>();
		list.add(funInfo);
		saveParaData.setMainfuninfo(list);
		// objectType must be a decimal string here, or Integer.valueOf throws. Edits send submit
		// type "2" with the record id. New records send "1" with an empty id. Types 1 and 2 also
		// set isSpecialIdit.
		if (isedit) {
			switch (Integer.valueOf(objectType)) {
			case 1:
			case 2:
				isSpecialIdit = true;
				break;
			}
			saveParaData.setMainid(objectid);
			saveParaData.setSubmittype("2");
			provider.ismutilline = isMtiline(objectType);
		} else {
			saveParaData.setMainid("");
			saveParaData.setSubmittype("1");
		}
		// The on-screen back button raises the same confirmation as the system back key.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alert(CustomerNewFormActivity.this);
			}
		});
	}

	private void initdata() {

		List<Map<String, String>> bodyData = cacheVO.bodyData;
		List<Map<String, String>> headData = cacheVO.headData;
		// Adds one body line per cached row before reading the group lists, so there are enough
		// body groups to receive the values by index. headData must have at least as many entries
		// as there are header groups.
		for (int i = 0; i < bodyData.size(); i++) {
			commonForm.initOneBodyLine(commonForm.getChildCount() - 1);
		}

		List<CommonFormGroupView> headGroupList = commonForm.getHeaderGroupList();
		List<CommonFormGroupView> bodyGroupList = commonForm.getBodyGroupViewList();

		for (int i = 0; i < headGroupList.size(); i++) {
			headGroupList.get(i).setValues(headData.get(i));
		}
		for (int i = 0; i < bodyGroupList.size(); i++) {
			bodyGroupList.get(i).setValues(bodyData.get(i));
		}
		// Local formulas run after all values are set, so computed fields reflect the restored
		// input.
		this.expression();
		progressDlg.dismiss();
	}

	/**
	 * Re-runs each group's local formulas, header groups first and then body groups.
	 */
	private void expression() {
		for (int i = 0; i < commonForm.getHeaderGroupList().size(); i++) {
			commonForm.getHeaderGroupList().get(i).localFormulars();
		}

		for (int i = 0; i < commonForm.getBodyGroupViewList().size(); i++) {
			commonForm.getBodyGroupViewList().get(i).localFormulars();
		}
	}

	/**
	 * on ActivityResume
	 * 
	 */

	public void onResume() {
		super.onResume();
		// Puts back the fixed client id "1" if it has been cleared, whenever the screen comes
		// back.
		if (saveParaData != null && (saveParaData.getClientid() == null || "".equals(saveParaData.getClientid()))) {
			saveParaData.setClientid("1");
		}
	}

	@Override
	protected void setLocation(Location location) {
		super.setLocation(location);
		// Only new type "5" records look up an address for each location fix. One GeocodeSearch is
		// created on first use and reused. The query uses a radius of 1 and AMap coordinates, and
		// its answer arrives in onRegeocodeSearched.
		if ("5".equals(objectType) && !isedit) {
			if (geocodeSearch == null) {
				geocodeSearch = new GeocodeSearch(this);
				geocodeSearch.setOnGeocodeSearchListener(this);

			}
			LatLonPoint loc = new LatLonPoint(location.getLatitude(), location.getLongitude());
			RegeocodeQuery regeocodeQuery = new RegeocodeQuery(loc, 1, GeocodeSearch.AMAP);
			geocodeSearch.getFromLocationAsyn(regeocodeQuery);
		}
	}

	private void addSubmitListener() {
		// press submit Button
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When a field still has focus, the tap only ends the edit by clearing focus and
				// hiding the keyboard, and nothing is submitted. The user has to tap again to
				// submit.
				if (commonForm.getFocusedChild() != null) {
					commonForm.getFocusedChild().clearFocus();
					InputMethodManager inputMethodManager = (InputMethodManager) CustomerNewFormActivity.this
							.getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(commonForm.getWindowToken(), 0);
				} else {
					int issubmit = -1;
					// issubmit is 0 for type "1" and -1 for every other type; alertDesc sends 1
					// instead.
					if ("1".equals(objectType)) {
                        issubmit = 0;
                    }
					submit(CustomerNewFormActivity.this, saveParaData.getClientid(), saveParaData.getSubmittype(),
							saveParaData.getMainid(), saveParaData.getMainfuninfo(), saveParaData.getActiontype(),
							issubmit);
				}
			}
		});
	}

	protected void saveSucess(Map<?, ?> map) {
		// Any draft behind this form is deleted and the stored tree reference ids are cleared, so
		// a later form does not inherit them.
		super.saveSucess(map);
		if (cacheVO != null) {
			cacheVO = null;
			LocalStorageUtil.deleteVO(this, dataItem);
		}
		PreferencesUtil.delPreference(this, "TreeReferIds");
		SaveCFVOSuc data = (SaveCFVOSuc) map.get("saveformdata");
		if (data != null) {
			String objectid = data.getId();
			// An edit returns result 1 with the id. A new record returns result 1 with an intent
			// aimed at the list screen, which the caller receives as data and which is not started
			// here. Without saveformdata, only result 1 is returned.
			if (isedit) {
				Intent i = new Intent();
				i.putExtra("objectid", objectid);
				setResult(1, i);
				finish();
			} else {
				ArrayList<FunInfoVO> funinfoList = new ArrayList<FunInfoVO>();
				funinfoList.add(funInfo);
				Intent intent = new Intent();
				intent.putExtra("funinfo", funinfoList);
				intent.putExtra("id", objectid);
				intent.putExtra("title", titleStr);
				intent.putExtra("actiontype", getActionType(objectType));
				intent.putExtra("objectType", objectType);
				// Types not listed, such as 10, fall through without finishing, so a subclass can
				// finish the form itself after the save.
				switch (Integer.valueOf(objectType)) {
				case 1:
				case 3:
					intent.putExtra("funInfo", funInfo);
					intent.putExtra("objectType", objectType);
					intent.putExtra("title", titleStr);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(this, MajorObjectListActivity.class);
					setResult(1, intent);
					finish();
					break;
				case 2:
				case 4:
				case 5:
				case 6:
				case 9:
					intent.putExtra("funInfo", funInfo);
					intent.putExtra("objectType", objectType);
					intent.putExtra("title", titleStr);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(this, MajorObjectListActivity.class);
					setResult(1, intent);
					finish();
					break;
				case 7:
				case 8:
					intent.putExtra("funInfo", funInfo);
					intent.putExtra("objectType", objectType);
					intent.putExtra("title", titleStr);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(this, MajorObjectListActivity.class);
					setResult(1, intent);
					finish();
					break;
				}
			}
		} else {
			setResult(1);
			finish();
		}

	}

	protected String[] getActionType(String objectType) {
		// Returns a {detail action, related-list action} pair for the type; unlisted types get two
		// empty strings. For example, type "3" gives {"getContactorDetail", "getContactorROList"}.
		String[] objListActionType = { "", "" };
		switch (Integer.valueOf(objectType)) {
		case 1:
			objListActionType[0] = "getCustomerObjectDetail";
			objListActionType[1] = "getCustomerRelateObjectList";
			break;
		case 2:
			objListActionType[0] = "getLeadObjectDetail";
			objListActionType[1] = "getLeadRelateObjectList";
			break;
		case 3:
			objListActionType[0] = "getContactorDetail";
			objListActionType[1] = "getContactorROList";
			break;
		case 4:
			objListActionType[0] = "getBOObjectDetail";
			objListActionType[1] = "getBORelateObjectList";
			break;
		case 5:
			objListActionType[0] = "getActionObjectDetail";
			objListActionType[1] = "getActionRelateObjectList";
			break;
		case 6:
			objListActionType[0] = "getCFormDetail";
			objListActionType[1] = "getCFormRelateObjectList";
			break;
		case 7:
			objListActionType[0] = "getSeviceOrderDetail";
			objListActionType[1] = "getServiceOrderRelateObjectList";
			break;
		case 8:
			objListActionType[0] = "getReceiptObjectDetail";
			objListActionType[1] = "getReceiptRelateObjectList";
			break;
		case 9:
			objListActionType[0] = "getAssistOrderDetail";
			objListActionType[1] = "getAssistOrderRelatedObjectList";
			break;
		}
		return objListActionType;
	}

	protected void addGPSUpdateBtn(CommonFormLayout detailView) {
		// Only types "1" and "2" get this button. Its height is 48 dp turned into pixels, so a
		// density of 2.0 gives 96 px. Tapping it opens the map picker.
		if (objectType.equals("1") || objectType.equals("2")) {
			Button button = new Button(this);
			button.setBackgroundResource(R.drawable.button_bk_blue);
			button.setText(R.string.relocated);
			button.setTextColor(Color.rgb(255, 255, 255));
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (48.0F * getResources().getDisplayMetrics().density));
			button.setLayoutParams(params);
			button.setGravity(Gravity.CENTER);

			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					checkGPSLocation();
				}
			});

			detailView.addView(button);
			addBlankView(detailView);
		}
	}

	private void checkGPSLocation() {

		Intent intent = new Intent(CustomerNewFormActivity.this, AttendMapActivity.class);
		startActivityForResult(intent, REQUEST_CODE_MAP);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_MAP:
			if (resultCode == RESULT_OK) {
				// A picked location with an empty longitude means none was chosen from the list,
				// so the current GPS info is used.
				GpsInfoVO location = (GpsInfoVO) data.getSerializableExtra("location");
				if (TextUtils.isEmpty(location.getJlongitude())) {
					// no location chosen from the list: fall back to the gps info
					manualGpsInfo = getGpsInfo();
				} else { // return manual location info after user choose a
							// location from the location list
					manualGpsInfo = location;
				}

			}

			break;
		}

		// Checked apart from the request code: any screen returning result code 1 resets the
		// "vdef47" field to "N" and sets whether it can be clicked.
		switch (resultCode) {
		case 1:
			AbsCommonFormView hotspancoView = null;
			// The loop stops at the first group whose "vdef47" view is a CFEditBooleanView. If
			// none is, the variable holds the last group's lookup, which may be null or a view of
			// another kind.
			for (CommonFormGroupView groupItem : commonForm.getHeaderGroupList()) {
				hotspancoView = groupItem.findViewByItemKey("vdef47");// hotspancoView
				if (hotspancoView != null && hotspancoView instanceof CFEditBooleanView) {
					break;
				}
			}
			if (hotspancoView != null) {
				hotspancoView.setDefaultValue(null, "N");
				hotspancoView.setClickable(setHOTSPANCOByCustomerType());
			}
			break;
		}

	}

	/**
	 * Only type "1" can give false: any header group whose "vdef46" value is neither "khdj01" nor
	 * "khdj02" makes the field unclickable. Every other type gives true.
	 */
	public boolean setHOTSPANCOByCustomerType() {
		boolean mayClick = true;
		if (objectType.equals("1")) {
			List<CommonFormGroupView> headerGroupList = commonForm.getHeaderGroupList();
			for (CommonFormGroupView groupItem : headerGroupList) {
				AbsCommonFormView customerTypeView = groupItem.findViewByItemKey("vdef46");// 客户类型vdef46
				if (customerTypeView != null && !customerTypeView.getValue().getValue().equals("khdj01")// 1星客户
						&& !"khdj02".equals(customerTypeView.getValue().getValue())) {// 2星客户
					mayClick = false;
				}
			}
		}
		return mayClick;
	}

	protected void addDelButton(CommonFormLayout detailView) {
		// No delete button for types "4", "8" and "9" or when the intent turned deletion off;
		// otherwise the layout is marked as having one.
		if ("4".equals(objectType) || "8".equals(objectType)
				|| "9".equals(objectType) || !isdelete) {
			return;
		}
		detailView.ishavedel = true;
		Button button = new Button(this);
		button.setTextColor(Color.rgb(255, 255, 255));
		button.setBackgroundResource(R.color.red_ff4d4d);
		button.setText(getResources().getString(com.yonyou.utils.R.string.delete));
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48.0F * getResources().getDisplayMetrics().density));
		button.setLayoutParams(params);
		button.setGravity(Gravity.CENTER);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(CustomerNewFormActivity.this);
				builder.setMessage(getResources().getString(R.string.isdelete));
				/** 确定 */
				builder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						progressDlg.show(false);
						delObject();
					}
				});
				/** 取消 */
				builder.setPositiveButton(com.yonyou.utils.R.string.cancel, null);
				builder.create().show();
			}
		});

		detailView.addView(button);
		addBlankView(detailView);
	}

	/** Sends the delete of the record; message 1 when done. */
	protected void delObject() {
		// A type ending in "8" goes through SubmitOBJActionProvider with a "delete" operation and
		// an empty list; all other types use DelCFDataProvider. Both use the main id from
		// saveParaData.
		if (objectType.endsWith("8")) {
			SubmitOBJActionProvider delProvider = new SubmitOBJActionProvider(CustomerNewFormActivity.this, handler);
			delProvider.doAction(getDelActionType(objectType), saveParaData.getClientid(), saveParaData.getMainid(),
					funInfo, V631BaseActivity.getGpsInfo(), "delete", new ArrayList<>());
		} else {
			DelCFDataProvider delProvider = new DelCFDataProvider(CustomerNewFormActivity.this, handler);
			delProvider.delObject(getDelActionType(objectType), saveParaData.getClientid(), saveParaData.getMainid(), funInfo, V631BaseActivity.getGpsInfo());
		}
	}

	private void addSaveButton(CommonFormLayout detailView) {
		// The button is tagged "tempsave", sits 20 dp below the content and is 48 dp high.
		Button saveButton = new Button(this);
		saveButton.setBackgroundColor(Color.parseColor("#f7b517"));
		saveButton.setTextColor(Color.WHITE);
		saveButton.setText("暂存");
		saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		saveButton.setTag("tempsave");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48.0F * getResources().getDisplayMetrics().density));
		params.setMargins(0, (int) (20 * getResources().getDisplayMetrics().density), 0, 0);
		saveButton.setLayoutParams(params);
		saveButton.setGravity(Gravity.CENTER);

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tempsave();
			}
		});
		saveButton.setVisibility(View.VISIBLE);
		detailView.addView(saveButton);
		addBlankView(detailView);
	}

	protected void openTempSaveDialog() {
		// Confirming writes the draft and closes the form; cancelling only dismisses, leaving the
		// form as it is.
		new AlertDialog.Builder(this).setMessage("网络信号不好，是否暂存?").setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				tempsave();
				dialog.dismiss();

			}
		}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		}).show();

	}

	private void tempsave() {
		// Snapshots the template, ids, title, company name, tree reference preference and all
		// field values into a new draft, so initData can later rebuild the form from it.
		cacheVO = new CFormCacheVO();
		cacheVO.setTemplate(templateVO);
		cacheVO.setTemplateComponentVO(templatevo);
		cacheVO.setFormtype(objectType);
		cacheVO.setRelated(false);
		cacheVO.setObjecttype(objectType);
		cacheVO.setEdited(isedit);
		cacheVO.setObjectid(objectid);
		cacheVO.setTitlestr(titleStr);
		cacheVO.setCorpName(name);
		ParamItem paramItem = new ParamItem();
		paramItem.setId("TreeReferIds");
		paramItem.setValue(PreferencesUtil.readPreference(CustomerNewFormActivity.this, "TreeReferIds"));
		cacheVO.addParamItem(paramItem);
		StorageVO storageVO = new StorageVO();
		commonForm.getStorageData(storageVO);
		cacheVO.setHeadData(storageVO.headData);
		cacheVO.setBodyData(storageVO.bodyData);

		List<String> descList = new ArrayList<String>();
		// The draft description holds the current time and the title, plus the company name for
		// edits.
		descList.add(CacheUtils.getCurTime());
		descList.add(titlename);
		String key;
		// Edits are keyed by record id. New forms use type, funcode, bnstype and subbnstype joined
		// by "_", with null parts left empty. For example, type "5", funcode "F1", bnstype null
		// and subbnstype "S" give "5_F1__S". funInfo must be non-null on this path.
		if (isedit) {
			key = objectid;
			descList.add(name);
		} else {
			key = new StringBuilder(objectType).append("_").append(funInfo.getFuncode()).append("_")
					.append(funInfo.getBnstype() == null ? "" : funInfo.getBnstype()).append("_")
					.append(funInfo.getSubbnstype() == null ? "" : funInfo.getSubbnstype()).toString();
		}
		CacheUtils.storeDataWithoutCertain(CustomerNewFormActivity.this, cacheVO, descList, CustomerNewFormActivity.class, key);
		finish();

	}

	protected String getSaveActionType(String objectType) {

		String objListActionType = "";
		// Maps the type to its save action; unlisted types give "".
		switch (Integer.valueOf(objectType)) {
		case 1:
			objListActionType = "saveCustomerData";
			break;
		case 2:
			objListActionType = "saveLeadData";
			break;
		case 3:
			objListActionType = "saveContactor";
			break;
		case 4:
			objListActionType = "saveBOData";
			break;
		case 5:
			objListActionType = "saveActionData";
			break;
		case 6:
			objListActionType = "saveCFormData";
			break;
		case 7:
			objListActionType = "saveSeviceOrderData";
			break;
		case 8:
			objListActionType = "saveReceiptData";
			break;
		case 9:
			objListActionType = "saveAssistOrderData";
			break;
		}
		return objListActionType;
	}

	/** 是否多子表 */
	private boolean isMtiline(String objectType) {
		boolean is = false;
		switch (Integer.valueOf(objectType)) {
		case 4:
		case 5:
		case 6:
			is = true;
			break;
		}
		return is;
	}

	/**
	 * Maps the type to its delete action; types 8 and 9 map to submit-style action names, and
	 * unlisted types give "".
	 */
	protected String getDelActionType(String objectType) {
		String objListActionType = "";
		switch (Integer.valueOf(objectType)) {
		case 1:
			objListActionType = "delCustomerObject";
			break;
		case 2:
			objListActionType = "delLeadObject";
			break;
		case 3:
			objListActionType = "delContactor";
			break;
		case 4:
			objListActionType = "delBOObject";
			break;
		case 5:
			objListActionType = "delActionObject";
			break;
		case 6:
			objListActionType = "delCFormObject";
			break;
		case 7:
			objListActionType = "delSeviceOrder";
			break;
		case 8:
			objListActionType = "submitReceiptAction";
			break;
		case 9:
			objListActionType = "submitAssistOrderAction";
			break;
		}
		return objListActionType;
	}

	private String getTitleName(String objectType, boolean isedit) {
		String objListActionType;
		// The title is a new or edit prefix string followed by titleStr.
		if (isedit) {
			objListActionType = getResources().getString(com.yonyou.utils.R.string.edit) + titleStr;
		} else {
			objListActionType = getResources().getString(R.string.edit_order_title_new) + titleStr;
		}
		return objListActionType;
	}

	private void alert(final Activity c) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(getResources().getString(R.string.alter_title));
		/** 提交 */
		builder.setNeutralButton(getResources().getString(R.string.submittijiao), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int issubmit = -1;
				if ("1".equals(objectType)) {
                    issubmit = 0;
                }
				submit(CustomerNewFormActivity.this, saveParaData.getClientid(), saveParaData.getSubmittype(),
						saveParaData.getMainid(), saveParaData.getMainfuninfo(), saveParaData.getActiontype(), issubmit);
			}
		});
		/** 取消 */
		builder.setNegativeButton(getResources().getString(R.string.alter_confirm_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Leaving finishes the form, returning result 544 with the original intent when
				// isfromvisit is set; the positive button just closes the dialog.
				if (isfromvisit) {
					setResult(544, getIntent());
				}
				finish();
			}
		});
		/** 不取消 */
		builder.setPositiveButton(getResources().getString(R.string.alter_not_cancel), null);
		builder.create().show();
	}

	private void alertDesc(String desc) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(desc);
		/** 确定 */
		builder.setNeutralButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		/** 取消 */
		builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				submit(CustomerNewFormActivity.this, saveParaData.getClientid(), saveParaData.getSubmittype(),
						saveParaData.getMainid(), saveParaData.getMainfuninfo(), saveParaData.getActiontype(), 1);
			}
		});

		builder.create().show();
	}

	@Override
	public void onBackPressed() {
		// Back always asks first instead of finishing straight away.
		alert(this);
	}
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
		// Only result code 1000 stores the formatted address on the object getGpsInfo() returns;
		// other codes leave it unchanged.
		if (i == 1000) {
			getGpsInfo().setAddress(regeocodeResult.getRegeocodeAddress().getFormatAddress());
		}
	}
}
