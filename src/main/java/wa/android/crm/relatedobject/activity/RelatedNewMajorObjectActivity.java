/*
 * Creates or edits a related record that belongs to a main record by showing a common form,
 * sending it to the server, and offering to keep an unfinished form as a local draft. A form
 * starts in one of two ways. When the intent carries no storage path, the form template is
 * requested and arrives in the handler as message 3. When the intent carries a path, a saved draft
 * is read from that file and its values are restored at once. The submit button runs submitROM.
 * Every server reply, whether save, approval prompt, error or delete, comes back through the
 * shared handler, which shows a toast or finishes the activity. The handler must be assigned
 * before initData runs, because the providers and requesters are built with it.
 */
package wa.android.crm.relatedobject.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import wa.android.common.activity.BaseActivity;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.CommonFormGroupView;
import wa.android.libs.commonform.CommonFormLayout;
import wa.android.libs.commonform.ElementViewFactory;
import wa.android.libs.commonform.activity.CommonFormActivity;
import wa.android.crm.commonform.data.CFSaveDataVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.ItemCollectVO;
import wa.android.libs.commonform.data.SaveCFVOSuc;
import wa.android.crm.commonform.data.SaveParaData;
import wa.android.crm.commonform.dataprovider.TemplateVOProvider;
import wa.android.libs.commonform.filed.AbsFieldValue;
import wa.android.libs.commonform.filed.FieldValueCommon;
import wa.android.libs.commonform.view.AbsCommonFormView;
import wa.android.libs.commonform.view.CFEditSimpleView;
import wa.android.crm.commonform.view.CFTextAreaView;
import wa.android.libs.commonform.view.refer.CFReferView;
import wa.android.crm.customer.activity.CustomerDetailActivity;
import wa.android.crm.customer.dataprovider.SubmitObjectActionProvider;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.crm.object.dataprovider.MORDetailSubmitActionProvider;
import wa.android.crm.relatedobject.dataprovider.ROMSaveDataRequester;
import wa.android.crm.schedule.data.DayEventVO;
import wa.android.libs.cache.CacheUtils;
import wa.android.libs.cache.DataItem;
import wa.android.libs.cache.LocalStorageUtil;
import wa.android.libs.cache.StorageVO;
import wa.android.libs.cache.view.CFormCacheVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.ElementGroupVO4Body;
import wa.android.libs.commonform.data.ElementGroupVO4Header;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ItemInitValueVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.TemplateActionVO;
import wa.android.libs.commonform.data.TemplateComponentVO;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.yonyoucrm.R;

/**
 * 关联对象 
 * 详情页面的主数据对应的新增，编辑页面 
 *
 */
public class RelatedNewMajorObjectActivity extends CommonFormActivity implements GeocodeSearch.OnGeocodeSearchListener {

	/**
	 * Result map kept by message 48 so the form can be finished later with it. Message 2 uses this
	 * map in place of msg.obj when it is non-empty and then clears it, and the "仅保存" button passes
	 * it straight to saveSucess.
	 */
	protected Map<?, ?> iRetBillIdMap = null;

	/**
	 * Static, so it outlives this activity. It is set to true only by delSucess, and nothing in
	 * this class sets it back to false.
	 */
	public static boolean ISDELETESUCCESS = false; // 是否删除
	// 主对象类型
	private String mainObjType;
	/**
	 * Id of the main record. It is sent as mainid on submit, passed to the delete request, and
	 * used to build the draft key in tempsave.
	 */
	private String mainid;
	
	private String corpName;	//主数据名称  草稿箱列表中需要

	// 当前对象类型(新增页面的类型)
	private String clicksubtype;
	/**
	 * Built at the end of initData. The submit button reads its client id, submit type and
	 * fun-info list, and submitROM replaces the contents of that list.
	 */
	SaveParaData saveParaData;

	/**
	 * Taken from action 1 of templatevo. It is attached to the related fun info only when
	 * objectType is "0".
	 */
	private FunInfoVO mainFunInfoVO;
	/**
	 * Sent as the only fun info with every submit, and its subbnstype is part of the key for a new
	 * draft.
	 */
	private FunInfoVO relatedFunInfoVO;

	/**
	 * Initial item values handed to the template provider. The list is filled only when the
	 * activity was opened from a schedule entry.
	 */
	private List<ItemInitValueVO> hinitvaluelist = new ArrayList<ItemInitValueVO>();

	// 日程表传值
	private DayEventVO dayEventVO;

	/**
	 * Component description of the form, taken from the intent or the draft. It is separate from
	 * the inherited templateVO, which is the form layout actually rendered.
	 */
	private TemplateComponentVO templatevo;
	/**
	 * Read from the intent. A delete button is added after the template loads only when this is
	 * true and relateShowItem is present.
	 */
	private boolean hasDelete = false;
	/**
	 * Read from the intent, true by default. It gates both the temp-save button and the temp-save
	 * dialog shown on a network error, and only for new forms.
	 */
	private boolean hasTempSave = true;
	private RelateShowItem relateShowItem = null;

	// 缓存数据
	private CFormCacheVO cacheVO;
	/**
	 * Identifies a stored draft. When it is non-null, submitROM adds extra header fields, and
	 * saveSucess deletes the draft.
	 */
	private DataItem dataItem;

	private TemplateVOProvider provider;

	/**
	 * Created on the first location update and reused for later reverse-geocode queries.
	 */
	private GeocodeSearch geocodeSearch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Handles every asynchronous reply. Each case dismisses the progress dialog, except case
		// 9, which re-requests the template and leaves the dialog showing.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Save succeeded. Finish with the map stored by message 48 if there is one,
				// otherwise with this message's map.
				switch (msg.what) {
				case 2:   //保存成功
					try {
						Map map1 = (Map) msg.obj;
						if (iRetBillIdMap != null && !iRetBillIdMap.isEmpty()) {
							saveSucess(iRetBillIdMap);
							
							iRetBillIdMap = null;
						}else {
							saveSucess(map1);

						}
						// 保存成功之后关闭加载对话框
						progressDlg.dismiss();
						
					} catch (Exception e) {
						Log.e("Exception meg: ", e.getMessage());
					}
					break;
				// Template loaded. Render it, then lock the free-text "other" fields for the two
				// special subtypes. On the draft path, initdata unlocks these fields depending on
				// the chosen refer.
				case 3:
					templateVO = (TemplateVO) msg.obj;
					updateUI();
					// For CustomerEquipment, only the header field otherdevicetype is locked. For
					// CompeteOrder, header def20 and body def19 are locked instead.
					if ("CustomerEquipment".equals(clicksubtype)) {
						for (int i = 0; i < commonForm.getHeaderGroupList().size(); i++) {

							AbsCommonFormView otherdevicetype = ((CommonFormGroupView) commonForm
									.getHeaderGroupList().get(i)).findViewByItemKey("otherdevicetype");
							if (otherdevicetype != null) {
								otherdevicetype.setEdited(false);
							}
						}

					} else {
						if ("CompeteOrder".equals(clicksubtype)) {
							for (int i = 0; i < commonForm.getHeaderGroupList().size(); i++) {

								AbsCommonFormView otherdevicetype = ((CommonFormGroupView) commonForm
										.getHeaderGroupList().get(i)).findViewByItemKey("def20");
								if (otherdevicetype != null) {
									otherdevicetype.setEdited(false);
								}
							}
							for (int i = 0; i < commonForm.getBodyGroupViewList().size(); i++) {

								AbsCommonFormView otherdevicetype = ((CommonFormGroupView) commonForm
										.getBodyGroupViewList().get(i)).findViewByItemKey("def19");
								if (otherdevicetype != null) {
									otherdevicetype.setEdited(false);
								}
							}
						}
					}

					// The temp-save button appears only on new forms that allow drafts. The delete
					// button needs both the hasDelete flag and the relateShowItem extra.
					if (!isedit && hasTempSave) {
						addSaveButton(commonForm);
					}
					if (hasDelete && relateShowItem != null) {
						addDelButton(commonForm);
					}
					progressDlg.dismiss();
					break;
				// The server asks whether to submit for approval. The saved id is copied into
				// objectid so dosubmit acts on the record that was just saved.
				case 48:
					progressDlg.dismiss();
					Map mapid = (Map) msg.obj;
					iRetBillIdMap = mapid;
					SaveCFVOSuc data1 = (SaveCFVOSuc) mapid.get("saverelatedata");
					if (data1 != null) {
						objectid = data1.getId();
					}
					// The dialog text comes from the map's "desc" entry. "提交审批" starts the
					// approval submit, and "仅保存" finishes as a normal save.
					new AlertDialog.Builder(RelatedNewMajorObjectActivity.this).setTitle("提示")
							.setMessage((String) mapid.get("desc"))
							.setPositiveButton("提交审批", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									dosubmit();
								}

							}).setNegativeButton("仅保存", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									saveSucess(iRetBillIdMap);
									progressDlg.dismiss();
								}
							}).show();
					break;
				// Case 5 shows the first flag message and case 4 the first exception message. Both
				// then refresh refer fields from the same map.
				case 5:
					Map mapforflag = (Map) msg.obj;
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) (mapforflag.get("flagexception"));
					toastMsg((String) exflge.getFlagmessageList().get(0));
					updateReferTo(mapforflag);
					progressDlg.dismiss();
					break;
				case 4:
					Map mapforerror = (Map) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) (mapforerror.get("exception"));
					toastMsg((String) ex.getMessageList().get(0));
					updateReferTo(mapforerror);
					progressDlg.dismiss();
					break;
				// Case 0 only refreshes refer fields from the returned map, with no toast.
				case 0:
					Map mapForFollow = (Map) msg.obj;
					updateReferTo(mapForFollow);
					progressDlg.dismiss();
					break;
				// Cases 7 and 17 update or delete a form cell from the returned map. Case 136
				// marks the delete as done and closes the activity.
				case 7:
					Map<?, ?> map2 = (Map<?, ?>) msg.obj;
					updateCell(map2);
					progressDlg.dismiss();
					break;
				case 17:
					Map<?, ?> map17 = (Map<?, ?>) msg.obj;
					deleteCell(map17);
					progressDlg.dismiss();
					break;
				case 136:
					RelatedNewMajorObjectActivity.this.delSucess(); // 删除成功
					progressDlg.dismiss();
					break;
				// Case 8 shows the first flag message but leaves the form unchanged.
				case 8:
					ExceptionEncapsulationVO exflag = (ExceptionEncapsulationVO) (((Map<?, ?>) msg.obj).get("flagexception"));
					toastMsg((String) exflag.getFlagmessageList().get(0));
					progressDlg.dismiss();
					break;
				// On a network error, new forms that allow drafts also offer to store the current
				// input locally.
				case -10:
					toastMsg(getResources().getString(R.string.net_error));
					if (!isedit && hasTempSave) {
						openTempSaveDialog();
					}

					progressDlg.dismiss();
					break;
				// Case 9 re-requests the template through the same provider, leaving the progress
				// dialog open for the next reply.
				case 9:
					requestAgain();
					break;
				default:
					break;
				}
			}
		};
		// Order matters here. initData writes to the title and the form views, so the views must
		// exist first.
		initViews();
		addSubmitListener();
		initData();

		// Card scanning is added only for objectType "3" on new forms, and only when the
		// "cardscanflag" preference reads "Y".
		if (objectType.equals("3") && PreferencesUtil.readPreference(this, "cardscanflag").equals("Y") && !isedit) {
			addCardScanListener();
		}
	}

	/**
	 * Submits the record in objectid for approval, together with the current GPS info. The reply
	 * comes back through the handler.
	 */
	private void dosubmit() {
		showProgress(false);
		SubmitObjectActionProvider submit = new SubmitObjectActionProvider(this, handler);
		submit.submitObjectAction(clientId, objectType, "approval", objectid, getGpsInfo(), funInfo);

	}

	@Override
	public void setAddressActiontype() {
	}

	@Override
	public void setmBRVActiontype() {
		// The next three strings configure the inherited form logic: the batch-refer action, the
		// component id and the formula-submit action.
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

	/**
	 * 删除成功后标记并关闭页面
	 */
	private void delSucess() {
		ISDELETESUCCESS = true;
		finish();
	}

	/**
	 * Chooses between a fresh form and a restored draft based on the storage-path extra. It then
	 * fills in the title, fun info, schedule presets and save parameters that both paths share.
	 */
	@Override
	protected void initData() {

		super.initData();
		Intent intent = getIntent();
		String storagePath = intent.getStringExtra(LocalStorageUtil.INTENT_PARMAS);

		// Read on both paths. It is non-null only when the screen is reopened from a draft list.
		dataItem = (DataItem) intent.getSerializableExtra(LocalStorageUtil.INTENT_PARMAS_CALLBACKDATA);

		if (storagePath == null) {
			cacheVO = null;

			isedit = intent.getBooleanExtra("isedit", false);
			objectType = intent.getStringExtra("objectType");
			clicksubtype = intent.getStringExtra("clicksubtype");
			mainObjType = intent.getStringExtra("mainObjType");
			mainid = intent.getStringExtra("mainid");
			corpName = intent.getStringExtra("corpName");
			templatevo = (TemplateComponentVO) intent.getSerializableExtra("templatevo");
		} else {
			// Draft path. Every form setting comes from the cached object, including the rendered
			// template. The TreeReferIds preference is written back from the draft so refer
			// pickers see the value that was stored with it.
			cacheVO = (CFormCacheVO) LocalStorageUtil.ReadTxtFile(this, new File(storagePath));
			isedit = cacheVO.isEdited();
			objectType = cacheVO.getFormtype();
			clicksubtype = cacheVO.getFormsubtype();
			mainObjType = cacheVO.getObjecttype();
			mainid = cacheVO.getObjectid();
			corpName = cacheVO.getCorpName();
			templatevo = cacheVO.getTemplateComponentVO();
			templateVO = cacheVO.getTemplate();
			PreferencesUtil.writePreference(this, "TreeReferIds", cacheVO.getParamItemById("TreeReferIds").getValue());
		}
		// These extras are read on both paths, so a draft's objectid still comes from the intent.
		// A missing objectid becomes "", and new forms submit with that empty value.
		relateShowItem = (RelateShowItem) intent.getSerializableExtra("relateShowItem");
		objectid = intent.getStringExtra("objectid");

		ishavesub = intent.getBooleanExtra("ishavesub", false);
		hasDelete = intent.getBooleanExtra("hasDelete", false);
		hasTempSave = intent.getBooleanExtra("hasTempSave", true);

		if (objectid == null) {
			objectid = "";
		}

		// getTitle parses objectType as an integer. A type it does not list yields "", leaving
		// only "编辑" or "新增".
		if (isedit) {
			title.setText("编辑" + getTitle(objectType));
		} else {
			title.setText("新增" + getTitle(objectType));
		}

		if (templatevo != null) {
			// Action 0 supplies funInfo; action 1 supplies both the main and the related function
			// info. When action 1 is missing mainFunInfoVO stays null and relatedFunInfoVO falls
			// back to funInfo.
			funInfo = ((TemplateActionVO) templatevo.getActionList().get(0)).getFunInfo();
			try {
				mainFunInfoVO = ((TemplateActionVO) templatevo.getActionList().get(1)).getFunInfo();

				relatedFunInfoVO = ((TemplateActionVO) templatevo.getActionList().get(1)).getNextInfo();
			} catch (Exception e) {
				relatedFunInfoVO = funInfo;
			}
		}

		// substring(0, length) returns the whole string, so the start time, end time and theme of
		// the schedule entry become the initial values of planstarttime, planendtime and vname.
		dayEventVO = (DayEventVO) intent.getSerializableExtra("dayEventVO");
		if (dayEventVO != null) {
			// 如果从日程表跳转过来固定开始时间和结束时间的值
			ItemInitValueVO stitemInitValueVO = new ItemInitValueVO();
			stitemInitValueVO.setItemkey("planstarttime");
			stitemInitValueVO.setRealvalue(dayEventVO.getBegintime().substring(0,
					dayEventVO.getBegintime().length()));
			stitemInitValueVO.setShowValue(dayEventVO.getBegintime().substring(0,
					dayEventVO.getBegintime().length()));
			ItemInitValueVO etitemInitValueVO = new ItemInitValueVO();
			etitemInitValueVO.setItemkey("planendtime");
			etitemInitValueVO
					.setRealvalue(dayEventVO.getEndtime().substring(0, dayEventVO.getEndtime().length()));
			etitemInitValueVO.setShowValue(dayEventVO.getEndtime().substring(0,
					dayEventVO.getEndtime().length()));
			ItemInitValueVO thitemInitValueVO = new ItemInitValueVO();
			thitemInitValueVO.setItemkey("vname");
			thitemInitValueVO.setRealvalue(dayEventVO.getTheme());
			thitemInitValueVO.setShowValue(dayEventVO.getTheme());
			hinitvaluelist.add(thitemInitValueVO);
			hinitvaluelist.add(etitemInitValueVO);
			hinitvaluelist.add(stitemInitValueVO);
		}

		// Client id is always "1". Edits use submit type "2" with objectid as the main id. New
		// forms use "1" with an empty main id.
		saveParaData = new SaveParaData();
		saveParaData.setActiontype(getActionType());
		saveParaData.setClientid("1");
		List<FunInfoVO> list = new ArrayList<FunInfoVO>();
		list.add(funInfo);
		saveParaData.setMainfuninfo(list);
		if (isedit) {
			saveParaData.setMainid(objectid);
			saveParaData.setSubmittype("2");
		} else {
			saveParaData.setMainid("");
			saveParaData.setSubmittype("1");
		}

		// On the fresh path the template arrives later as message 3. On the draft path the form is
		// built at once from the cached template, and the temp-save button is added whatever the
		// values of isedit and hasTempSave.
		if (storagePath == null) {
			provider = new TemplateVOProvider(this, handler);
			progressDlg.show(false);
			provider.setHinitvaluelist(hinitvaluelist);
			provider.request1(templatevo, null, clicksubtype, mainid);
		} else {
			commonForm.initContent(templateVO, new ElementViewFactory(this));
			initdata();
			addSaveButton(commonForm);
		}
	}

	@SuppressWarnings("unchecked")
	private void initdata() {
		CFormCacheVO cfcVO = cacheVO;

		List<Map<String, String>> bodyData = cfcVO.bodyData;
		List<Map<String, String>> headData = cfcVO.headData;

		for (int i = 0; i < bodyData.size(); i++) {
			// Each new body line is inserted at childCount - 1, so it lands before the last child
			// view.
			commonForm.initOneBodyLine(commonForm.getChildCount() - 1);
		}

		List<CommonFormGroupView> headGroupList = commonForm.getHeaderGroupList();
		List<CommonFormGroupView> bodyGroupList = commonForm.getBodyGroupViewList();

		for (int i = 0; i < headGroupList.size(); i++) {
			headGroupList.get(i).setValues(headData.get(i));
			if ("CustomerEquipment".equals(clicksubtype)) { // 客户设备的内容
				CFReferView refname = (CFReferView) headGroupList.get(i).findViewByItemKey("devicetype_refname");
				AbsCommonFormView otherdevicetype = headGroupList.get(i).findViewByItemKey(
						"otherdevicetype");
				if (refname != null && refname.getRefer() != null) {
					if (otherdevicetype != null) {

						// The free-text field stays editable only when the selected refer has this
						// fixed id. Otherwise it is cleared and locked, matching what message 3
						// does for fresh forms.
						if ("11111111111111111111".equals(refname.getRefer().getId())) {
							otherdevicetype.setEdited(true);
						} else {
							otherdevicetype.setDefaultValue("", "");
							otherdevicetype.setEdited(false);
						}
					}
				}
			}

			if ("CompeteOrder".equals(clicksubtype)) { // 竞争订单的内容
				CFReferView refname = (CFReferView) headGroupList.get(i).findViewByItemKey("competitor_name");
				AbsCommonFormView otherdevicetype = headGroupList.get(i).findViewByItemKey("def20");
				if (refname != null && refname.getRefer() != null) {
					if (otherdevicetype != null) {

						if ("11111111111111111112".equals(refname.getRefer().getId())) {
							otherdevicetype.setEdited(true);
						} else {
							otherdevicetype.setDefaultValue("", "");
							otherdevicetype.setEdited(false);
						}
					}
				}
			}

		}

		// Body groups are restored the same way. Only CompeteOrder has a body rule, which ties
		// def19 to the product refer.
		for (int i = 0; i < bodyGroupList.size(); i++) {
			bodyGroupList.get(i).setValues(bodyData.get(i));
			if ("CompeteOrder".equals(clicksubtype)) { // 竞争订单的内容
				CFReferView name = (CFReferView) bodyGroupList.get(i).findViewByItemKey("pk_cptprod_name");
				AbsCommonFormView otherdevicetype = bodyGroupList.get(i).findViewByItemKey("def19");
				if (name != null && name.getRefer() != null) {
					if (otherdevicetype != null) {
						if ("11111111111111111113".equals(name.getRefer().getId())) {
							otherdevicetype.setEdited(true);
						} else {
							otherdevicetype.setDefaultValue("", "");
							otherdevicetype.setEdited(false);
						}
					}
				}
			}
		}

		// Local formulas run after all values are in place, so derived fields recompute from the
		// restored data.
		expression(); // 缓存完 公式跑一下

		progressDlg.dismiss();

	}

	/**
	 * 执行表头和表体的本地公式
	 */
	private void expression() {
		for (int i = 0; i < commonForm.getHeaderGroupList().size(); i++) {
			((CommonFormGroupView) commonForm.getHeaderGroupList().get(i)).localFormulars();
		}
		for (int i = 0; i < commonForm.getBodyGroupViewList().size(); i++) {
			((CommonFormGroupView) commonForm.getBodyGroupViewList().get(i)).localFormulars();
		}
	}

	/**
	 * Reuses the provider built on the fresh path, with the same template, subtype and main id as
	 * the first request.
	 */
	private void requestAgain() {
		provider.request1(templatevo, null, clicksubtype, mainid);
	}

	/**
	 * Back asks for confirmation before leaving. On submit, if a form field still has focus, the
	 * tap only clears the focus and hides the keyboard, so a second tap is needed to actually
	 * submit.
	 */
	private void addSubmitListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert(RelatedNewMajorObjectActivity.this);
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commonForm.getFocusedChild() != null) {
					commonForm.getFocusedChild().clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(
						      INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(commonForm.getWindowToken(),0);
				} else {
					submitROM(RelatedNewMajorObjectActivity.this, saveParaData.getClientid(),saveParaData.getSubmittype(),
							mainid, saveParaData.getMainfuninfo(), getActionType());

				}
			}
		});
	}

	/**
	 * Reverse geocoding runs only on new forms with objectType "5". The query uses a 1-metre
	 * radius, and the resulting address reaches the GPS info in onRegeocodeSearched.
	 */
	@Override
	public void setLocation(Location location) {
		super.setLocation(location);
		if ("5".equals(objectType) && !isedit) {
			if (geocodeSearch == null) {
				geocodeSearch = new GeocodeSearch(this);
				geocodeSearch.setOnGeocodeSearchListener(this);
			}
			LatLonPoint loc = new LatLonPoint(location.getLatitude(), location.getLongitude());
			RegeocodeQuery regeocodeQuery = new RegeocodeQuery(loc, 1f, GeocodeSearch.AMAP);
			geocodeSearch.getFromLocationAsyn(regeocodeQuery);
		}
	}

	/**
	 * Maps the main object type to the server's save action. For example, mainObjType "4" gives
	 * "saveBORelatedData". A type not listed gives "".
	 */
	private String getActionType() {
		String actiontype = "";
		if ("1".equals(mainObjType)) {
			actiontype = "saveCustomerRelatedData";
		} else if ("2".equals(mainObjType)) {
			actiontype = "saveLeadRelatedData";
		} else if ("3".equals(mainObjType)) {
			actiontype = "saveContactorRO";
		} else if ("4".equals(mainObjType)) {
			actiontype = "saveBORelatedData";
		} else if ("5".equals(mainObjType)) {
			actiontype = "saveActionRelatedData";
		} else if ("6".equals(mainObjType)) {
			actiontype = "saveCFormRelatedData";
		} else if("7".equals(mainObjType)){
			actiontype = "saveServiceOrderRelatedData";
		} else if("8".equals(mainObjType)){
			actiontype = "saveReceiptRelatedData";
		} else if ("-1".equals(mainObjType)) {
			actiontype = "saveWorkItemData";
		} else if ("9".equals(mainObjType)) {
			actiontype = "saveAssistOrderRelatedData"; // 辅助订货
		}
		return actiontype;
	}

	/**
	 * 提交关联对象
	 * 
	 * @param context
	 * @param clientid
	 * @param submittype
	 * @param mainid
	 * @param relatedfuninfo
	 * @param actiontype
	 */
	public void submitROM(BaseActivity context, String clientid, String submittype, String mainid,
			List<FunInfoVO> relatedfuninfo, String actiontype) {
		// The id of the first body group is passed into getSubmitData. If the form returns null or
		// fails the regular-expression check, the progress dialog is closed and nothing is sent.
		String childid = "";
		if (templateVO != null) { // 主单不为空时

			List<ElementGroupVO4Body> body = templateVO.getBodyList();

			if (body != null && body.size() > 0 && body.get(0) != null) {
				childid = (body.get(0)).getChilddocid();
			}
		}
		progressDlg.show(false);
		ROMSaveDataRequester requester = new ROMSaveDataRequester(context, handler);
		CFSaveDataVO saveData = commonForm.getSubmitData(childid);
		// Only forms restored from a draft get the extra controlId fields.
		if(dataItem != null){ // 从缓存恢复的表单，补充关联项的提交字段
			handleRelatedItem(saveData);
		}
		if (
		saveData != null && bItemsMatchRegularExpression(saveData)) {
			// nextId carries objectid, which is empty for a new record. The GPS info is attached
			// at the moment of submit.
			saveData.setNextId(objectid);
			saveData.setActionType(actiontype);
			saveData.setClientid(clientid);
			saveData.setSubmittype(submittype);
			saveData.setMainid(mainid);
			saveData.addGPSInfo(getGpsInfo());
			// The list passed in is saveParaData's own list, so clearing it changes the stored
			// parameters too. After this it always holds just relatedFunInfoVO.
			relatedfuninfo.clear();
			relatedfuninfo.add(relatedFunInfoVO);
			saveData.setMainfuninfo(relatedfuninfo);
			// Only for objectType "0" is the main fun info linked inside the related one.
			if (objectType.equals(0 + "")) {
				relatedfuninfo.get(0).setRelatedFuninfo(mainFunInfoVO);
			}

			requester.request(saveData, clicksubtype, actiontype);
		} else {
			progressDlg.dismiss();
		}
	}

	/**
	 * 对表头中 controlId 与 itemKey 不同的项，以 controlId 为键补充一条提交字段
	 * 
	 * @param saveData
	 */
	private void handleRelatedItem(CFSaveDataVO saveData) {
		List<ElementDataVO> elements = ((ElementGroupVO4Header) templateVO.getHeaderList().get(0)).getElements();
		List<AbsFieldValue> absFieldValues = saveData.gethSaveItemList();

		FieldValueCommon filed = null;
		for (ElementDataVO vo : elements) {
			if (vo.getControlId() != null && !vo.getControlId().equals(vo.getItemKey())) {
				for (AbsFieldValue value : absFieldValues) {
					if (value != null && vo.getItemKey() != null && vo.getItemKey().equals(value.key)) {
						filed = new FieldValueCommon(vo.getControlId(), value.getValue());
					}
				}
			}
		}
		if (filed != null) {
			absFieldValues.add(filed);
		}
	}

	@Override
	protected void saveSucess(Map map) {
		super.saveSucess(map);

		if(cacheVO != null){ //缓存的数据更新后就删除
			cacheVO = null;
		
			LocalStorageUtil.deleteVO(this, dataItem);
			
		}
		
		// The flag is reset on every save and set to true only for the subtypes listed below.
		CustomerDetailActivity.needRefreshRodMajor = false; // 要刷新主对象时设置
		if ("Action".equals(clicksubtype) || "Contact".equals(clicksubtype) || "Lead".equals(clicksubtype)
				|| "BNSOportunity".equals(clicksubtype) || "Bnsopportunity".equals(clicksubtype) ||"CustomerEquipment".equals(clicksubtype)
				|| "CompeteOrder".equals(clicksubtype)) {

			CustomerDetailActivity.needRefreshRodMajor = true; // 要刷新主对象时设置
		} 
		SaveCFVOSuc data;
		// The reply may carry "saveformdata" or "saverelatedata", and the first one is preferred.
		// Without either, the result is plain RESULT_OK.
		if (map.get("saveformdata") != null) {
			data = (SaveCFVOSuc) map.get("saveformdata");
		} else {
			data = (SaveCFVOSuc) map.get("saverelatedata");
		}
		boolean isFromWorkItem = getIntent().getBooleanExtra("isFromWorkItem", false);
		if (data != null) {
			List<ItemCollectVO> list = data.getList();
			String objectid = "";
			// When the list holds several items, objectid ends up as the value of the last one.
			if (list != null && list.size() > 0) {
				for (ItemCollectVO item : list) {
					objectid = item.getValue();
				}
			}
			RelatedNewMajorObjectActivity.this.toastMsg(R.string.requestSuccess);
			// Replies from the work-item list get result code 22 with position, clickposition,
			// type and the saved id.
			if (isFromWorkItem) { // 代办任务部分，需要直接从此界面返回上一页面来刷新数据，所以在这里返回值回去
				Intent intent = new Intent();
				intent.putExtra("position", getIntent().getIntExtra("position", -1));
				intent.putExtra("clickposition", getIntent().getIntExtra("clickposition", -1));
				intent.putExtra("type", getIntent().getStringExtra("itemtype"));
				intent.putExtra("id", data.getId());
				setResult(22, intent);
				finish();
			}
			// Edits return only objectid. New records also return the subtype under "type".
			if (isedit) {
				Intent i = new Intent();
				i.putExtra("objectid", objectid);
				setResult(1, i);
				finish();
			} else {
				Intent i = new Intent();
				i.putExtra("objectid", objectid);
				i.putExtra("type", clicksubtype);
				setResult(1, i);
				finish();
			}
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Integer.valueOf throws NumberFormatException when objectType is not numeric. Type 0 takes
	 * the title from the intent's "title" extra.
	 */
	private String getTitle(String objectType) {
		String titleStr = "";

		switch (Integer.valueOf(objectType).intValue()) {
		case 1:
			titleStr = getResources().getString(R.string.crm_custumer);
			break;
		case 2:
			titleStr = getResources().getString(R.string.crm_lead);
			break;
		case 3:
			titleStr = getResources().getString(R.string.crm_contact);
			break;
		case 4:
			titleStr = getResources().getString(R.string.crm_opportunity);
			break;
		case 5:
			titleStr = getResources().getString(R.string.crm_action);
			break;
		case 0:
			titleStr = getIntent().getStringExtra("title");
			break;
		case 7:
			titleStr = getString(R.string.services_bill);
			break;
		case 8:
			titleStr = getString(R.string.crm_receipt);
			break;
		case 12:
			titleStr = getString(R.string.customer_equipment);
			break;
		case 13:
			titleStr = getString(R.string.compete_order);
			break;
		default:
			break;
		}
		return titleStr;
	}

	/**
	 * Returns the detail action and the related-list action for a main type, in that order. Types
	 * not listed return two empty strings.
	 */
	private String[] getActionType(String objectType) {
		String[] objListActionType = { "", "" }; // 第一个为主对象type，第二个为关联items

		switch (Integer.valueOf(objectType).intValue()) {
		case 1:
			objListActionType[0] = "getCustomerObjectDetail";
			objListActionType[1] = "getCustomerRelateObjectList";
			break;
		case 2:
			objListActionType[0] = "getLeadObjectDetail";
			objListActionType[1] = "getLeadRelateObjectList";
			break;
		case 3:
			objListActionType[0] = "getContactObjectDetail";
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
		case 7:
			objListActionType[0] = "getSeviceOrderDetail";
			objListActionType[1] = "getServiceOrderRelateObjectList";
			break;
		default:
			break;
		}
		return objListActionType;
	}

	/**
	 * The button height is 48 dp converted to pixels. For example, at a density of 2.0 it is 96
	 * px. The delete request goes out only after confirmation, and success comes back as message
	 * 136.
	 */
	protected void addDelButton(CommonFormLayout detailView) {
		Button button = new Button(this);
		button.setTextColor(Color.rgb(255, 255, 255));
		button.setBackgroundResource(R.color.red_ff4d4d);
		button.setText(getResources().getString(com.yonyou.utils.R.string.delete));
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density));
		button.setLayoutParams(params);
		button.setGravity(Gravity.CENTER);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(RelatedNewMajorObjectActivity.this);
				builder.setMessage(getResources().getString(R.string.isdelete));
				// The "ok" text is placed on the negative button, so it is that button that sends
				// the delete. The positive "cancel" button only closes the dialog.
				builder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						progressDlg.show();

						MORDetailSubmitActionProvider submitActionProvider = new MORDetailSubmitActionProvider(
								RelatedNewMajorObjectActivity.this, handler);
						progressDlg.show(false);
						submitActionProvider.submitAction(mainid, objectid, "delete", new ArrayList<>(),
								relateShowItem, funInfo);

					}
				});
				builder.setPositiveButton(com.yonyou.utils.R.string.cancel, null);
				builder.create().show();
			}
		});
		detailView.addView(button);

	}

	/**
	 * The button is tagged "tempsave", and a blank view is added after it. It is added only once,
	 * from message 3 or from the draft path.
	 */
	private void addSaveButton(CommonFormLayout detailView) {
		Button saveButton = new Button(this);
		saveButton.setBackgroundColor(Color.parseColor("#f7b517"));
		saveButton.setTextColor(Color.WHITE);
		saveButton.setText("暂存");
		saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		saveButton.setTag("tempsave");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density));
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

	/**
	 * 网络异常时询问是否将当前表单暂存到本地
	 */
	protected void openTempSaveDialog() {
		new AlertDialog.Builder(this).setMessage("网络信号不好，是否暂存?").setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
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

	/**
	 * Snapshots everything needed to rebuild the form: the template, type codes, ids, the
	 * TreeReferIds preference, and the header and body values. The description list gives the
	 * time, title and main record name. The activity closes afterwards.
	 */
	private void tempsave() {
		cacheVO = new CFormCacheVO();
		cacheVO.setTemplate(templateVO);
		cacheVO.setTemplateComponentVO(templatevo);
		cacheVO.setFormtype(objectType);
		cacheVO.setFormsubtype(clicksubtype);
		cacheVO.setRelated(true);
		cacheVO.setObjecttype(mainObjType);
		cacheVO.setEdited(isedit);
		cacheVO.setObjectid(mainid);
		cacheVO.setTitlestr("");
		cacheVO.setCorpName(corpName);
		
		ParamItem paramItem = new ParamItem();
		paramItem.setId("TreeReferIds");
		paramItem.setValue(PreferencesUtil.readPreference(this, "TreeReferIds"));
		cacheVO.addParamItem(paramItem);
		

		StorageVO storageVO = new StorageVO();
		commonForm.getStorageData(storageVO);
		cacheVO.setHeadData(storageVO.headData);
		cacheVO.setBodyData(storageVO.bodyData);

		List<String> descList = new ArrayList<String>();
		descList.add(CacheUtils.getCurTime());
		descList.add(title.getText().toString());
		descList.add(corpName);	//列表展示要显示主数据名称
		// Key example: an edit with mainid "M" and objectid "R" gives "M_R". A new form with
		// mainObjType "1", objectType "5" and subbnstype "S" gives "M_1_5_S".
		String key;
		if (isedit) {
			key = mainid + "_" + objectid;
		} else {
			key = mainid + "_" + mainObjType + "_" + objectType + "_" + relatedFunInfoVO.getSubbnstype();
		}
		CacheUtils.storeDataWithoutCertain(this, cacheVO, descList, RelatedNewMajorObjectActivity.class, key);

		RelatedNewMajorObjectActivity.this.finish();
	}

	/**
	 * 
	 * 离开前警告
	 * 
	 */
	private void alert(Activity c) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.alter_title));
		builder.setNegativeButton(getResources().getString(R.string.alter_confirm_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						RelatedNewMajorObjectActivity.this.finish();

					}
				});
		builder.setPositiveButton(getResources().getString(R.string.alter_not_cancel), null);
		builder.create().show();

	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

	}

	/**
	 * The formatted address is copied into the GPS info only when the result code equals 1000, so
	 * later submits carry it.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {
		if (arg1 == 1000) {
			getGpsInfo().setAddress(arg0.getRegeocodeAddress().getFormatAddress());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 1:
			if (objectType.equals("13") && mainObjType.equals("1")) {
				AbsCommonFormView leadsid_leadsref = null;
				// The header search stops at the first CFEditSimpleView match. Otherwise
				// leadsid_leadsref keeps whatever the last header group returned, which may be
				// null.
				for (CommonFormGroupView view : commonForm.getHeaderGroupList()) {
					leadsid_leadsref = view.findViewByItemKey("def20");
					if (leadsid_leadsref != null && leadsid_leadsref instanceof CFEditSimpleView) {
						break;
					}
				}

				for (CommonFormGroupView view : commonForm.getBodyGroupViewList()) {
					AbsCommonFormView def19 = view.findViewByItemKey("def19");
					if (def19 != null && def19 instanceof CFEditSimpleView) {
						break;
					}
				}

				if (leadsid_leadsref != null) {
					leadsid_leadsref.setDefaultValue(null,"");
					leadsid_leadsref.setEdited(bIsEnableByEffectedReferValue());
				}
			}
			break;
		case 3:
			if (objectType.equals("13") && mainObjType.equals("1")) {
			    AbsCommonFormView desn = null;
				for (CommonFormGroupView view : commonForm.getHeaderGroupList()) {
					desn = view.findViewByItemKey("desn");
					if (desn != null && desn instanceof CFTextAreaView) {
						break;
					}
				}
				if (desn != null) {
					desn.setDefaultValue(null, "");
					desn.setEdited(bIsEnableByEffectedReferValue());
				}
			}
			break;
		default:
			break;
		}

	}

	/*
	 * 表头竞争对手选择“其他”时相关编辑框才可编辑
	 */
	public boolean bIsEnableByEffectedReferValue() {
		boolean bIsEnable = true;
		if (objectType.equals("13") && mainObjType.equals("1")) {
			List<CommonFormGroupView> headerGroupList = commonForm.getHeaderGroupList();
			for (CommonFormGroupView view : headerGroupList) {
				AbsCommonFormView customerTypeView = view.findViewByItemKey("competitor_name");
				if (customerTypeView != null && !customerTypeView.getShowData().equals("其他")) {
					bIsEnable = false;
				}
			}
		}

		return bIsEnable;
	}

}
