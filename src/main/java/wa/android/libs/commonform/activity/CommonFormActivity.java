/*
 * Runs an abstract Android form screen built from a server template. Subclasses set the static
 * action names, call initViews, load a TemplateVO and call updateUI. updateUI lays out the
 * CommonFormLayout and asks the server for values tied to header references that already hold a
 * default key. Server replies arrive through the shared handler and are applied by updateReferTo,
 * updateCell and saveSucess, which read views out of the form and write values back into them.
 * Picking a reference opens a list or tree screen whose result returns to onActivityResult under
 * the picking view's id, and card scans fill contact fields. The isheader and bodyLineView fields
 * set by getBReferRelated decide where the next related-value reply is written, so each request
 * must be followed by its own reply before another is sent.
 */
package wa.android.libs.commonform.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.dialog.LoadingDialog;
import wa.android.common.network.WAParValueVO;
import wa.android.common.utils.Base64;
import wa.android.crm.commonform.data.CFSaveDataVO;
import wa.android.libs.cardscan.CameraActivity;
import wa.android.libs.cardscan.ParcelableMap;
import wa.android.libs.commonform.CommonFormGroupView;
import wa.android.libs.commonform.CommonFormLayout;
import wa.android.libs.commonform.ElementViewFactory;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.action.view.CFReferToView;
import wa.android.libs.commonform.data.AddressVO;
import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.data.BatchRelatedValue;
import wa.android.libs.commonform.data.BodyLineVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.ElementGroupVO4Header;
import wa.android.libs.commonform.data.FomulaItem;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.ReferGroupListVO;
import wa.android.libs.commonform.data.ReferGroupVO;
import wa.android.libs.commonform.data.ReferToItemVO;
import wa.android.libs.commonform.data.RelateFilterVO;
import wa.android.libs.commonform.data.RelateFomula;
import wa.android.libs.commonform.data.RelatedItemVO;
import wa.android.libs.commonform.data.RelatedStructVO;
import wa.android.libs.commonform.data.RelatedValueListVO;
import wa.android.libs.commonform.data.RelatedValueVO;
import wa.android.libs.commonform.data.ResComputeList;
import wa.android.libs.commonform.data.ResFomulaVO;
import wa.android.libs.commonform.data.SubmitFomulaVO;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.libs.commonform.dataprovider.AddressProvider;
import wa.android.libs.commonform.dataprovider.BReferRelatedProvider;
import wa.android.libs.commonform.dataprovider.CFSaveProvider;
import wa.android.libs.commonform.dataprovider.SubmitFomulaProvider;
import wa.android.libs.commonform.filed.AbsFieldValue;
import wa.android.libs.commonform.view.AbsCommonFormView;
import wa.android.libs.commonform.view.CFActionView;
import wa.android.libs.commonform.view.CFAddressView;
import wa.android.libs.commonform.view.CFEditPhoneView;
import wa.android.libs.commonform.view.CFEditSimpleView;
import wa.android.libs.commonform.view.SubmitFomulaInterface;
import wa.android.libs.commonform.view.refer.CFReferView;
import wa.android.libs.commonform.view.refer.ReferValuesActivity;
import wa.android.libs.util.PermissionUtils;

/**
 * Base form screen; it implements SubmitFomulaInterface so field views can post formula changes
 * through handleEditTextChange.
 */
public abstract class CommonFormActivity extends CommitBaseActivity
	implements SubmitFomulaInterface
{
	/**
	 * These fields are static, so the component id and the action names below are shared by every
	 * form screen in the process. Each initViews call overwrites them through the setters, and the
	 * values of the screen that ran initViews last are the ones providers read.
	 */
	public static String mCompomentId;
	/** 获取参照值列表 */
	public static String mGetReferValues = "getReferValues";
	/** 带过滤和逻辑的获取参照值页面 */
	public static String  mGetReferValuesWithFilter = null;
	/** 当个参照关联信息获取(编辑参照+名称参照)，供用来控制(禁用/可编辑) */
	public static String mBRVActiontype = "getBatchReferRelatedValues";
	/** 提交公式 */
	public static String mSubmitActiontype = "submitFomula";
	/** 地址获取 */
	public static String AddressActiontype = "getLowerLevelAddressReferTo";
	/**
	 * Request codes for the child screens. onActivityResult treats any code other than these two
	 * as the id of a view, so view ids used as request codes must differ from these values.
	 */
	protected static final int REQUEST_ADD_CHILDS = 65534;
	protected static final int REQUEST_CHILD = 32767;
	
	/**
	 * Intent extra key under which clickToChilds passes funInfo to the child screen.
	 */
	public static final String EXTRA_FUNCINFO_SER="funcinfo";
	public static final String EXTRA_RL_FUNCINFO_SER="rl_funcinfo";
	
	protected Button submitButton = null;
	protected TextView backButton = null;
	protected CommonFormLayout commonForm = null;
	/**
	 * Object type code sent with every formula request; the card-scan fill compares it with "3"
	 * and "1" to choose which scanned value goes into the vname field.
	 */
	protected String objectType = "-1";
	protected TemplateVO templateVO = null;
	protected Handler handler;

	protected String objectid;
	protected TextView title;
	protected LoadingDialog progressDlg;
	
	protected CommonFormGroupView bodyLineView;

	/**
	 * isedit is copied into the form by updateUI. isheader is set by getBReferRelated and read
	 * when the related-value reply arrives, to choose between the header groups and bodyLineView.
	 */
	protected boolean isedit;
	protected boolean isheader;

	
	protected boolean ishavesub =false;
	public int addrLevel = 0;
	public String contryid = "";

	public boolean hasAddButton = true;
	
	public String provinceContextid;
	
	public String cityContextid;
	
	public String regionContextid;
 	
	public String objectname;
	/**
	 * 是否是树形参照
	 */
	public boolean isTreeRefer;

	/**
	 * Function info sent with formula requests, passed to the child screen, and read for its orgid
	 * when a reference picker opens.
	 */
	protected FunInfoVO funInfo;
	//编辑的表体行有作用
	protected FunInfoVO rl_funInfo;
	
	private LinearLayout nodataview;
	protected ScrollView dataview;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Shows the empty panel when no template is loaded. Otherwise the form flags are copied first,
	 * so the views that initContent builds see them. Header-bound and header group fields are then
	 * scanned, and one batch request goes out with isheader true if at least one reference
	 * qualifies.
	 */
	public void updateUI(){
		if(templateVO==null){
			showNODataView();
		}else{
			commonForm.setEdit(isedit);
			commonForm.ishavesub = this.ishavesub;
			commonForm.hasAddButton = this.hasAddButton;
			commonForm.initContent(templateVO, new ElementViewFactory(this));

			List<ReferToItemVO> referToItemList= new ArrayList<ReferToItemVO>();
			
			List<ElementGroupVO4Header> listHeaderGroup = templateVO.getHeaderList();
		
			
			// The header-bound group is scanned before the header groups, so its references come
			// first in the batch list.
			ElementGroupVO4Header headerbound = templateVO.getHeaderbound();
			if(headerbound!=null){
				List<ElementDataVO> elements = headerbound.getElements();
				setReferRelated(elements, referToItemList);
			}

			if (listHeaderGroup != null && listHeaderGroup.size() != 0) {
				
				for (ElementGroupVO4Header header : listHeaderGroup) {
					if (header != null) {
						List<ElementDataVO> elementList = header.getElements();
						setReferRelated(elementList, referToItemList);
					}
				}
				
			}
			
			// When no reference qualifies, no request is sent and the loading dialog is not shown.
			if(referToItemList.size()>0)
				getBReferRelated(null,true,referToItemList,null);
		}
	}
	
	
	public abstract void setAddressActiontype();

	public abstract void setmBRVActiontype();
	public abstract void setmCompomentId();
	
	public abstract void setmSubmitActiontype();

	/**
	 * Resets the plain refer action name; initViews calls this after the abstract setters, so a
	 * subclass changes the value by overriding this method.
	 */
	protected void setmGetReferValues()
	{
		mGetReferValues = "getReferValues";
	}
	
	protected void setmGetReferValuesWithFilter(){
		
		mGetReferValuesWithFilter = "getReferValuesWithFilters";
	}
	
	
	/**
	 * The action names are set first so that any provider created later reads this screen's
	 * values. setContentView must run before the findViewById calls, or they return null.
	 */
	public void initViews() {
		
		setmBRVActiontype();
		setmCompomentId();
		setmSubmitActiontype();
		setAddressActiontype();
		setmGetReferValues();
		setmGetReferValuesWithFilter();
		
		setContentView(R.layout.cf_activity_common_form);
		
		progressDlg = new LoadingDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.Loading));
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);

		commonForm = (CommonFormLayout) findViewById(R.id.cf_main);

		title = (TextView) findViewById(R.id.addtitle);
		title.setText(R.string.newAction);

		submitButton = (Button) findViewById(R.id.tasktitlepanel_rightBtn);
		submitButton.setText(getText(R.string.submitstate));

		backButton = (TextView) findViewById(R.id.addback);
		nodataview = (LinearLayout) findViewById(R.id.nodataPanel);
		dataview= (ScrollView) findViewById(R.id.dataPanel);
		
		
		// A height gap between the root view and the content area larger than 100 pixels is taken
		// to mean the soft keyboard is open. Once the gap falls back, the focused field loses
		// focus.
		final View activityRootView = findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
					// 软键盘收起时清除当前焦点
					int heightDiff = activityRootView.getRootView()
					.getHeight()
					- activityRootView.getHeight();
					// Example: a root view 1920 high over content 1900 high gives a gap of 20, so
					// focus is cleared. With the keyboard open the content shrinks to about 1100,
					// giving a gap of 820, and focus is kept.
					if (heightDiff <= 100) {
						View view = CommonFormActivity.this.getCurrentFocus();
						if(view != null){
							view.clearFocus();
						}
					}
				}
				});
	}

	//名片识别处理标志
	protected final static int REQUEST_CODE_CARDSCAN = 102;
	protected Button mCardScanBtn = null;
	//名片识别插入地点坐标
	protected GpsInfoVO manualGpsInfo = new GpsInfoVO();
	protected boolean isSpecialIdit = false;
	
	/**
	 * 处理名片识别
	 */
	protected void addCardScanListener() {
		// Shows the scan button above the form, half-transparent. The camera screen opens only
		// when PermissionUtils.checkPermission reports both permissions granted, and its result
		// returns to onActivityResult under REQUEST_CODE_CARDSCAN.
		mCardScanBtn = (Button) findViewById(R.id.card_scan);
		mCardScanBtn.bringToFront();
		mCardScanBtn.getBackground().setAlpha(180);
		mCardScanBtn.setVisibility(View.VISIBLE);
		mCardScanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> permissions = new ArrayList<String>();
				permissions.add(android.Manifest.permission.CAMERA);
				permissions.add(android.Manifest.permission.INTERNET);
				if(PermissionUtils.checkPermission(CommonFormActivity.this, permissions, true)){
					Intent intent = new Intent();
					intent.setClass(CommonFormActivity.this, CameraActivity.class);
					intent.putExtra("isGenerateForm", false);
					startActivityForResult(intent, REQUEST_CODE_CARDSCAN);
				}
				
			}
		});
	}
	
	/**
	 * Only shows the loading dialog, and only once initViews has created it; the loading itself is
	 * left to subclasses.
	 */
	protected void initData() {
		if (progressDlg!=null) {
			progressDlg.show();
		}
	}
	/**
	 * Swaps the data panel for the empty panel; both views come from initViews, so it must run
	 * first.
	 */
	protected void showNODataView(){
		dataview.setVisibility(View.GONE);
		nodataview.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds one ReferToItemVO for each element of type "refertype" that has a non-empty default key
	 * and at least one related item, carrying all of that element's related path strings. Example:
	 * such an element with two related items yields one entry with two paths; one whose default
	 * key is "" yields nothing. A null list adds nothing.
	 */
	private void setReferRelated(List<ElementDataVO> elementList, List<ReferToItemVO> referlist){
		if (elementList != null) {
			for (ElementDataVO ele : elementList) {
				if(ele.getItemType()!=null&&ele.getItemType().equals("refertype")&&ele.getDefaultReferPK()!=null&&!ele.getDefaultReferPK().equals("")){
					List<RelatedItemVO> relatedItemList = ele.getRelatedItemList();
					if(relatedItemList!=null&&relatedItemList.size()>0){
						ReferToItemVO referToItem= new ReferToItemVO();
						referToItem.setItemkey(ele.getItemKey());
						referToItem.setReferto(ele.getReferTo());
						referToItem.setPkvalue(ele.getDefaultReferPK());
						List<String> list = new ArrayList<String>();
						for(RelatedItemVO related:relatedItemList){
							list.add(related.getRelatedPathString());
						}
						referToItem.setRelatedpathlist(list);
						referlist.add(referToItem);
					}
				}
				


			}
		}	
	}
	/**
	 * After a successful save, the reference picks made on this form are merged into the stored
	 * history.
	 */
	protected void saveSucess(Map<?, ?> map) {
		// 保存成功后处理
		//保存参照历史
		saveReferHistry();
	}

	public void deleteLine(RelativeLayout layoutBody,
			CommonFormGroupView bodyGroupView, BodyLineVO bodyVO) {
		// commonForm.deleteLine runs only when beforDeleteLine returns false; a true result leaves
		// the line in place.
		boolean bIsAfterDel = commonForm.beforDeleteLine(bodyGroupView);
		if(bIsAfterDel == false){
			commonForm.deleteLine(layoutBody, bodyGroupView, bodyVO);
		}
	}
	
	
	public void updateCell(Map<?,?> map){
		// Applies computed results, then drops focus and hides the keyboard. Any exception, such
		// as the reply holding another type or no child having focus, is caught and ends the
		// method quietly, so the later steps are skipped.
		try {
			updateTemplateVO(map);
			commonForm.getFocusedChild().clearFocus();
			InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(commonForm.getWindowToken(), 0);
		} catch (Exception e) {
		}
	}
	
	protected void updateTemplateVO( Map<?, ?> map) {
		//更新列表数据
		final ResComputeList resComputeList = (ResComputeList) map.get("resComputeList");
		commonForm.resCompute(resComputeList);
	}

	public void alertNull(String itemName) {
		// 字段为空提示
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(itemName + getString(R.string.cf_cannotnull));
		builder.setPositiveButton(getString(R.string.cf_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}
	
	public void getBReferRelated(ReferToItemVO referToItem,boolean isheader,List<ReferToItemVO> refers,CommonFormGroupView bodyLineView) {
		// 此处请求参照关联参照关联信息
		this.isheader = isheader;
		this.bodyLineView = bodyLineView;
		
		progressDlg.show();
		BReferRelatedProvider proder = new BReferRelatedProvider(this, mCompomentId, mBRVActiontype, handler);
		// A single referToItem is sent alone only when it has at least one related path; otherwise
		// the refers list is sent. Example: updateUI passes a null item, so its whole header list
		// goes out.
		if(referToItem!=null&&referToItem.getRelatedpathlist()!=null&&referToItem.getRelatedpathlist().size()>0){
			List<ReferToItemVO> referToItemList = new ArrayList<ReferToItemVO>();
			referToItemList.add(referToItem);
			proder.getBatchReferRelatedValues(referToItemList);
		}else{
			proder.getBatchReferRelatedValues(refers);
		}
	}

	public void updateReferTo(Map<?, ?> map) {
		// 此处更新参照关联参照关联信息
		BatchRelatedValue data = (BatchRelatedValue)map.get("batchrelatedvalue");
		// Does nothing when the reply has no batch or no list. In header mode each returned item
		// is written into the header-bound group and into every header group; in body mode it is
		// written only into the bodyLineView stored by the last getBReferRelated.
		if(data!=null){
			List<RelatedValueListVO> referToList = data.getList();
			if (referToList != null) {
				for (int j = 0; j < referToList.size(); j++) {
					RelatedValueListVO referto = referToList.get(j);
					if (isheader) {
						CommonFormGroupView headerBoundGroupView = commonForm.getHeaderBoundGroupView();
						if(headerBoundGroupView!=null){			
							referChange(referto, headerBoundGroupView);
						}
						
						List<CommonFormGroupView> listgroup = commonForm.getHeaderGroupList();
						for (CommonFormGroupView group:listgroup) {
							referChange(referto, group);
						}
					}
					else {
						referChange(referto, bodyLineView);						
					}
				}
			}
		}
	}

	private void referChange(RelatedValueListVO referto,CommonFormGroupView group) {
		// Finds the reference views in the group whose item key equals the returned key and writes
		// the related values through comparepath, passing the view's current value id as upid.
		// After that, three fixed field rules run for every child view.
		String itemkey = referto.getItemkey();
		for (int i = 0; i < group.getChildCount(); i++) {
			View view = group.getChildAt(i);
			if (view instanceof CFReferView) {
				String itemkeyview = ((CFReferView) view).getItemKey();
				String upid = ((CFReferView) view).getValueid();
				if (itemkey != null && itemkeyview != null&& itemkeyview.equals(itemkey)) {
					List<RelatedItemVO> listrelated = ((CFReferView) view).getRelatedItemList();
					List<RelatedValueVO> newListrelated = referto.getRelatedvaluelist();
					comparepath(listrelated, newListrelated, upid);
				}
			}
			else if(view instanceof CFReferToView){
				String itemkeyview = ((CFReferToView) view).getItemKey();
				String upid = ((CFReferToView) view).getValueid();
				if (itemkey != null && itemkeyview != null&& itemkeyview.equals(itemkey)) {
					List<RelatedItemVO> listrelated = ((CFReferToView) view).getRelatedItemList();
					List<RelatedValueVO> newListrelated = referto.getRelatedvaluelist();
					comparepath(listrelated, newListrelated, upid);
				}
			}
			/**
			 * 定制：
			 * 选择设备类型参照后，控制《其他设备名称》是否可编辑
			 */
			if (("devicetype_refname".equals(itemkey))
					&&view instanceof CFEditSimpleView
					&& ("otherdevicetype".equals(((AbsCommonFormView)view).getItemKey()))) {
				// When the device-type reference replies, the otherdevicetype text field becomes
				// editable only if pk_devicetype equals the fixed string compared below; any other
				// value empties and locks it.
				List<RelatedValueVO> relatedvaluelist = referto.getRelatedvaluelist();
				if(relatedvaluelist!=null){
					for (RelatedValueVO vo : relatedvaluelist) {
						if("pk_devicetype".equals(vo.getRelatedpath())){
							if("11111111111111111111".equals(vo.getRelatedvalue())){   //11111111111111111111 无对应真实pk，定制用的固定值
								((CFEditSimpleView)view).setEdited(true);
							}
							else{
								// clear / 不可编辑
								((CFEditSimpleView)view).setDefaultValue("", "");
								((CFEditSimpleView)view).setEdited(false);
							}
							
						}
						
					}
				}
			}	
			//[竞争对手]-[对手品牌] 默认值
			if (("competitor_name".equals(itemkey))
					&&view instanceof CFEditSimpleView
					&& ("def20".equals(((AbsCommonFormView)view).getItemKey()))) {
				// When the competitor reference replies, def20 becomes editable only if
				// pk_competitor equals the fixed string below; otherwise it is emptied and locked.
				List<RelatedValueVO> relatedvaluelist = referto.getRelatedvaluelist();
				if(relatedvaluelist!=null){
					for (RelatedValueVO vo : relatedvaluelist) {
						if("pk_competitor".equals(vo.getRelatedpath())){
							if("11111111111111111112".equals(vo.getRelatedvalue())){   //11111111111111111112 无对应真实pk，定制用的固定值
								((CFEditSimpleView)view).setEdited(true);
							}
							else{
								((CFEditSimpleView)view).setDefaultValue("", "");
								((CFEditSimpleView)view).setEdited(false);
							}
							
						}
					}
				}
				
				//表体 竞品品牌 设为可编辑
				List<CommonFormGroupView> bodylist=commonForm.getBodyGroupViewList();
				// Whenever this competitor rule runs, every body row's def19 field is also made
				// editable, whatever value came back. Each body view's item key must be non-null
				// here, because equals is called on it.
				if(bodylist!=null && bodylist.size()>0){
					for(CommonFormGroupView gg:bodylist){
						for(int k=0; k<gg.getChildCount(); k++){
							View vvv = gg.getChildAt(k);
							if(vvv instanceof CFEditSimpleView && ((CFEditSimpleView)vvv).getItemKey().equals("def19")){
								((CFEditSimpleView)vvv).setEdited(true);
							}
						}
					}
				}
			}//[竞争对手]-[竞品品牌] 默认值
			if (("pk_cptprod_name".equals(itemkey))
					&&view instanceof CFEditSimpleView
					&& ("def19".equals(((AbsCommonFormView)view).getItemKey()))) {
				// For the competitor product reference, def19 becomes editable only if pk_cptprod
				// equals the fixed string below; otherwise it is emptied and locked.
				List<RelatedValueVO> relatedvaluelist = referto.getRelatedvaluelist();
				if(relatedvaluelist!=null){
					for (RelatedValueVO vo : relatedvaluelist) {
						if("pk_cptprod".equals(vo.getRelatedpath())){
							if("11111111111111111113".equals(vo.getRelatedvalue())){   //11111111111111111113 无对应真实pk，定制用的固定值
								((CFEditSimpleView)view).setEdited(true);
							}
							else{
								((CFEditSimpleView)view).setDefaultValue("", "");
								((CFEditSimpleView)view).setEdited(false);
							}
							
						}
						
					}
				}
			}

		}
	}

	private void comparepath(List<RelatedItemVO> listrelated,
			List<RelatedValueVO> newListrelated, String upid) {
		// Each returned value with a non-null path is compared with every related item of the
		// view. Each item whose path string is equal receives the value under its related item
		// key. Example: a returned path p1 matching an item keyed f1 writes into field f1.
		// isheader picks the header or body writer.
		if (listrelated != null && newListrelated != null) {
			for (RelatedValueVO relatenew : newListrelated) {
				String newPath = relatenew.getRelatedpath();
				if (newPath != null) {
					for (RelatedItemVO item : listrelated) {
						if (item.getRelatedPathString() != null
								&& newPath.equals(item.getRelatedPathString()))
							if (isheader) {
								addValueToReferRelated(item.getRelatedItemKey(),
										relatenew, upid);
							} else {
								addValueToReferRelatedB(item.getRelatedItemKey(),
										relatenew, upid);
							}
					}
				}
			}
		}
	}
	
	/**
	 * 参照关联赋值-头
	 * @param itemkey
	 */
	private void addValueToReferRelated(String itemkey, final RelatedValueVO value, String upid) {
		if (itemkey != null && value != null) {
			
			// The value goes to the header-bound group as well as to every header group.
			CommonFormGroupView headerBoundGroupView = commonForm.getHeaderBoundGroupView();
			if(headerBoundGroupView!=null){
				addValueToReferGroup(itemkey,value,upid,headerBoundGroupView);
			}
			List<CommonFormGroupView> listgroup = commonForm.getHeaderGroupList();
			for (CommonFormGroupView group:listgroup) {
				addValueToReferGroup(itemkey,value,upid,group);
			}
		}
	}

	private void addValueToReferGroup(String itemkey,final RelatedValueVO value, String upid,
			CommonFormGroupView group) {
		// hasItem is tracked per group. A reference view takes the first RelatedStructVO's real
		// and shown values when structs are present, and otherwise takes upid with the related
		// value. Other views get the related value with their own key and upid.
		boolean hasItem = false;
		for (int i = 0; i < group.getChildCount(); i++) {
			View view = group.getChildAt(i);
			if (view instanceof AbsCommonFormView) {
				String key = ((AbsCommonFormView) view).getItemKey();
				if (itemkey.equals(key)) {
					hasItem = true;
					if (view instanceof CFReferView) {
						if (value.getRelatedStruct() != null
								&& value.getRelatedStruct().size() > 0) {
							// Only the first RelatedStructVO is used; any further entries are
							// ignored.
							String pk = ((RelatedStructVO) value.getRelatedStruct().get(0)).getRealvalue();
							String valueString = ((RelatedStructVO) value.getRelatedStruct().get(0)).getShowvalue();
							((CFReferView) view).setDefaultValue(pk,valueString);
						} else {
							((CFReferView) view).setDefaultValue(upid, value.getRelatedvalue());
						}
					} else {

						((AbsCommonFormView) view).setDefaultValue(key, value.getRelatedvalue());
						((AbsCommonFormView) view).setUpid(upid);
					}

				}
			}
		}
		// Because hasItem is per group, a key shown in one header group is still added as a hidden
		// save item by the header-bound group and by every other header group that lacks it.
		if(!hasItem){
			// 表头没有该字段时，作为隐藏项随表单保存
			AbsFieldValue item = new AbsFieldValue(itemkey) {

				@Override
				public WAParValueVO toWAParameter() {
					// Sent at save time as an itemkey and realvalue pair, with the value read from
					// the captured RelatedValueVO.
					WAParValueVO valueVO=new WAParValueVO();
					valueVO.addField("itemkey", key);
					valueVO.addField("realvalue", value.getRelatedvalue());
					return valueVO;
				}

				@Override
				public String getValue() {
					return value.getRelatedvalue();
				}
			};
			commonForm.setHeaderreferSaveItem(item);
		}
	}
	
	/**
	 * 参照关联赋值-表体
	 * @param itemkey
	 * @param value
	 * @param upid
	 */
	private void addValueToReferRelatedB(String itemkey, RelatedValueVO value, String upid) {
		// Body counterpart of addValueToReferRelated. It writes only into bodyLineView, which must
		// be non-null, and adds no hidden item, so a value whose key has no view in that row is
		// dropped.
		if (itemkey != null && value != null) {
			for (int u = 0; u < bodyLineView.getChildCount(); u++) {
				View view = bodyLineView.getChildAt(u);
				if (view instanceof AbsCommonFormView) {
					String key = ((AbsCommonFormView) view).getItemKey();
					if (itemkey.equals(key)) {
						if (view instanceof CFReferView) {
							if (value.getRelatedStruct() != null
									&& value.getRelatedStruct().size() > 0) {
								String pk = ((RelatedStructVO) value.getRelatedStruct().get(0)).getRealvalue();
								String valueString = ((RelatedStructVO) value.getRelatedStruct().get(0)).getShowvalue();
								((CFReferView) view).setDefaultValue(pk,valueString);
							} else {
								((CFReferView) view).setDefaultValue(upid, value.getRelatedvalue());
							}
						} else {

							((AbsCommonFormView) view).setDefaultValue(key, value.getRelatedvalue());
							((AbsCommonFormView) view).setUpid(upid);
						}
					}
				}
			}
		}
	}

	/**
	 * 保存参照历史记录。
	 * 通过sharedpreferences.
	 */
	private void saveReferHistry() {
			// For each reference group, the merged history list is written as Base64 text of the
			// Java-serialized list, stored under the group name. A failure in one group is printed
			// and the other groups continue; a null merged list writes nothing for that group.
			ReferGroupListVO referGroupList = commonForm.getReferGroupList();
			List<ReferGroupVO> listgroup = referGroupList.getListgroup();
			for(ReferGroupVO group:listgroup){
				try {
					List<ArchiveVO> list= getSavedReferHistry(group.getGroupname(), group.getReferlist());
					if(list!=null){
						SharedPreferences mSharedPreferences =
						getSharedPreferences(getKey("histrymaterial"), Context.MODE_PRIVATE);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						ObjectOutputStream oos = new ObjectOutputStream(baos);
						oos.writeObject(list);
						String personBase64 = new String(Base64.encodeBase64(baos.toByteArray()));
						SharedPreferences.Editor editor = mSharedPreferences.edit();
						editor.putString(group.getGroupname(), personBase64);
						editor.commit();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	
		
	}

	public void clickToChilds(int num)
	{
		// Opens the child screen with the template, both line lists, the chosen row number and
		// funInfo; its result comes back under REQUEST_CHILD.
		Intent i = new Intent();
		i.setClass(CommonFormActivity.this,CommonFormChildActivity.class);
		i.putExtra("cf_tem", templateVO);
		i.putExtra("cf_body", commonForm.getBodyLineList());
		i.putExtra("cf_head", commonForm.getHeadLineList());
		i.putExtra("cf_num", num);
		i.putExtra(EXTRA_FUNCINFO_SER, funInfo);
		
		startActivityForResult(i, REQUEST_CHILD);
	}
	
	
	/**
	 * 获取参照的保存或者添加的历史记录
	 * @param groupname 
	 * @param list
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private List<ArchiveVO> getSavedReferHistry(String groupname,List<ArchiveVO> list) {
		
		// New picks come first, followed by stored entries not already present (contains uses
		// ArchiveVO equality), stopping once the size reaches 50. Example: 3 new and 60 distinct
		// stored entries keep 47 stored ones. An empty stored string means no history. If reading
		// fails, null is returned, because the list is built only afterwards.
		List<ArchiveVO> refersForSave = null;
		try {
			
			List<?> refers = null;

			SharedPreferences mSharedPreferences = 
					getSharedPreferences(getKey("histrymaterial"), Context.MODE_PRIVATE);
			String personBase64 = mSharedPreferences.getString(groupname, "");
			if (personBase64 != null && !"".equals(personBase64)) {
				byte[] base64Bytes = Base64.decodeBase64(personBase64.getBytes());
				ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
				ObjectInputStream ois;
				
				ois = new ObjectInputStream(bais);
				refers = (List<?>) ois.readObject();
			}

			refersForSave = new ArrayList<ArchiveVO>();
			refersForSave.addAll(list);
			if (refers != null) {
				for (Object obj : refers) {
					ArchiveVO p = (ArchiveVO) obj;
					// 查询历史记录最多50条记录
					if (!refersForSave.contains(p)) {
						refersForSave.add(p);
					}
					if (refersForSave.size() == 50) {
						break;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return refersForSave;
	}

	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	      // A child result without data ends the whole method, including the card-scan switch
	      // below.
	      if (requestCode == REQUEST_CHILD && data == null) {
	    	  return;
	      }
	      if (requestCode == REQUEST_CHILD)
	      {
	    	  @SuppressWarnings("unchecked")
			ArrayList<BodyLineVO> bl = (ArrayList<BodyLineVO>)data.getSerializableExtra("cf_body");
	    	  @SuppressWarnings("unchecked")
			ArrayList<BodyLineVO> hl = (ArrayList<BodyLineVO>)data.getSerializableExtra("cf_head");
	    	  

	    	  // The returned header lines are copied into the form before the body lines, and
	    	  // refreshAll then redraws the form from the updated data.
	    	  ArrayList<BodyLineVO> bodyLineList = commonForm.getBodyLineList();
	    	  
	    	  ArrayList<BodyLineVO> headLineList = commonForm.getHeadLineList();
	    	  
	    	  transData(hl, headLineList);
	    	  
	    	  transData(bl, bodyLineList);
	    	  
	    	  //刷新
	    	  commonForm.refreshAll();
	      }
		 else if(requestCode == REQUEST_ADD_CHILDS)
		 {
			// Only RESULT_OK passes data to addChildReturn; a cancel is ignored.
			if(resultCode== Activity.RESULT_OK){

				addChildReturn(data);
				
			}
		 }
	      else{
	    	  // Every other code is the id of the view that started the picker. A TextView means
	    	  // one level of an address picker: its hint picks the level, and the lower levels
	    	  // follow at the next ids. Example: a province at id N clears the city at N+1 and the
	    	  // county at N+2, then hands the result to the CFAddressView at N+3 with level code
	    	  // 1.
	    	  try {
	    		  View view = findViewById(requestCode);
	    		  if (view instanceof TextView) {
	    			  //说明是 1 地址的某一层次
	    			  AddressVO refer = (AddressVO) (data.getSerializableExtra("address"));
	    			  String name = refer.getName();
	    			  String hint = (String) ((TextView)view).getHint();
	    			  // The country level clears three lower levels, and its address component
	    			  // sits at id +4.
	    			  if (hint.equals(getString(R.string.cf_country))) {
			    		  TextView state = (TextView)findViewById(requestCode+1);
			    		  state.setText("");
			    		  TextView city = (TextView)findViewById(requestCode+2);
			    		  city.setText("");   
			    		  TextView area = (TextView)findViewById(requestCode+3);
			    		  area.setText("");
			    		  CFAddressView addressView = (CFAddressView) findViewById(requestCode+4);
			    		  
			    		  addressView.processResultIntent(refer, resultCode,6);
	    			  }
			    	  else if (hint.equals(getString(R.string.cf_province))) {
			    		  
			    		  /* RequestCode + 1 为 市  
			    		   * RequestCode + 2 为 县
			    		   * RequestCode + 3 为 地址组件	    		   
			    		   */
			    		  
			    		  TextView city = (TextView)findViewById(requestCode+1);
			    		  city.setText("");
			    		  TextView area = (TextView)findViewById(requestCode+2);
			    		  area.setText("");	
			    		  CFAddressView addressView = (CFAddressView) findViewById(requestCode+3);
			    		  
			    		  addressView.processResultIntent(refer, resultCode,1);
			    	  }
			    	  else if (hint.equals(getString(R.string.cf_city))) {
			    		  
			    		  /* RequestCode + 1 为 县
			    		   * RequestCode + 2 为 地址组件	    		   
			    		   */
			    		  
			    		  TextView area = (TextView)findViewById(requestCode+1);
			    		  area.setText("");
			    		  CFAddressView addressView = (CFAddressView) findViewById(requestCode+2);
			    		  
			    		  addressView.processResultIntent(refer, resultCode,2);
			    	  }
				      else {
				    	  /* RequestCode + 1 为地址组件	    		   
						   */
				    	  CFAddressView addressView = (CFAddressView) findViewById(requestCode+1);
				    	  
				    	  addressView.processResultIntent(refer, resultCode,3);
				      }
	    			  view = (TextView)view;
		    		  ((TextView) view).setText(name);
	    		  }
	    		  
	    		  else  {
	    			  // Any other view is treated as a form field that reads its own result. For
	    			  // the card-scan code this branch runs too; any exception it throws is caught
	    			  // and printed, so the switch below still runs.
	    			  AbsCommonFormView absview = (AbsCommonFormView) findViewById(requestCode);
	    			  absview.processResultIntent(data, resultCode);
	    		  }
	    		  
	    		  
			} catch (Exception e) {
				e.printStackTrace();
			}
	      }
		 
		 switch (requestCode) {
		 
    		case REQUEST_CODE_CARDSCAN:
    			try {
    				if(resultCode == Activity.RESULT_OK) {
    					// The scan map is applied to every group view directly under the form,
    					// header and body alike. Each field whose item key pairs with a scan key
    					// present in the map gets that text; vname takes "name" for object type
    					// "3", "comp" for "1", and nothing otherwise.
    					Map<?, ?> maps = ((ParcelableMap) data.getParcelableExtra("data")).getmMap();
    					
    					/*************************************************
    					  这里切记要遍历当前页面上所有的视图!包括body,header等等.
    					  只有这样,才能setText成功!
    					 **************************************************/
    					for (int i = 0; i < commonForm.getChildCount(); i++) {
							View view = commonForm.getChildAt(i);
							
							if(view instanceof CommonFormGroupView) {
								CommonFormGroupView groupview = (CommonFormGroupView)view;
								/*****************************************************************
								这里去grouView视图上面的控件.然后通过类型转换,找到相应控件的名称,最后set相应的text.
								 *****************************************************************/
								for (int j = 0; j < groupview.getChildCount(); j++) {
									View v = groupview.getChildAt(j);
									if (v instanceof AbsCommonFormView) {
										String itemKey =((AbsCommonFormView)v).getItemKey();
										
										if (itemKey.equals("vname") && maps.containsKey("name")) {
											if (objectType.equals("3")) {
												//下面这个方法setText 要改 没有封装setText这个方法
												((CFEditSimpleView)v).setEditTextStr(maps.get("name").toString());
											} else if (objectType.equals("1")) {
												((CFEditSimpleView)v).setEditTextStr(maps.get("comp").toString());
											}
										} else if (itemKey.equals("vposition") && maps.containsKey("title")) {
											((CFEditSimpleView)v).setEditTextStr(maps.get("title").toString());
										} else if (itemKey.equals("vmobile") && maps.containsKey("mobile")) {
											((CFEditPhoneView)v).setEditTextStr(maps.get("mobile").toString());
										} else if (itemKey.equals("vofficephone") && maps.containsKey("tel")) {
											((CFEditPhoneView)v).setEditTextStr(maps.get("tel").toString());
										} else if (itemKey.equals("vdeptname") && maps.containsKey("dept")) {
											((CFEditSimpleView)v).setEditTextStr(maps.get("dept").toString());
										} else if (itemKey.equals("vaddress") && maps.containsKey("addr")) {
											((CFEditSimpleView)v).setEditTextStr(maps.get("addr").toString());
										} else if (itemKey.equals("vemail") && maps.containsKey("email")) {
											((CFEditSimpleView)v).setEditTextStr(maps.get("email").toString());
										} else if (itemKey.equals("vfax") && maps.containsKey("fax")) {
											((CFEditSimpleView)v).setEditTextStr(maps.get("fax").toString());
										} else if (itemKey.equals("vurl") && maps.containsKey("web")) {
											((CFEditSimpleView)v).setEditTextStr(maps.get("web").toString());
										}
									}
								}
							}
						}
    					
    				} else if (resultCode == 2) {
    					// Result code 2 from the scan screen is shown as a recognition failure
    					// toast.
    					toastError("识别失败...");
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			break;
    		default:
    			break;
    		}
		 
	}
	protected void transData(ArrayList<BodyLineVO> bl,
			ArrayList<BodyLineVO> bodyLineList) {
		// Copies the default key and default value index by index from the returned lines into the
		// form's lines. Both lists must match in row count and in element count and order.
		// Example: element 2 of returned row 0 overwrites element 2 of form row 0.
		int size = bl.size();
		  
		  for(int i=0;i<size;i++)
		  {
			  BodyLineVO b = bl.get(i);
			  
			  List<ElementDataVO> les = b.getListElements();
			  
			  List<ElementDataVO> leo = bodyLineList.get(i).getListElements();
			  
			  int eSize = les.size();
			  for(int j=0;j<eSize;j++)
			  {
				  ElementDataVO es = les.get(j);
				  ElementDataVO eo = leo.get(j);
				  
				  eo.setDefaultReferPK(es.getDefaultReferPK());
				  eo.setDefaultValue(es.getDefaultValue());
			  }
		  }
	}
	
	/**
	 * Does nothing in this class.
	 */
	protected void addChildReturn(Intent data) {
		
	}

	public FunInfoVO getFunInfo() {
		return funInfo;
	}
	public void setFunInfo(FunInfoVO funInfoVO) {
		this.funInfo = funInfoVO;
	}
	
	public void toastError(String str) {
		// Delegates to toastMsg, inherited from the base screen.
		this.toastMsg(str);
	}
	
	@Override
	public void handleEditTextChange(
			String TextStr, ResFomulaVO resFomulaVO, String position, boolean isdelete) {
		// Wraps the one edited field in a list; nothing is sent when createFomula returns null.
		List<SubmitFomulaVO> submitfomulalist = new ArrayList<SubmitFomulaVO>();
		
		// 构造单个公式
		SubmitFomulaVO submitFomulaVO = createFomula(TextStr, resFomulaVO, position);
		if (submitFomulaVO != null) {
			submitfomulalist.add(submitFomulaVO);
			handleMultiChange(submitfomulalist, isdelete);
		}
	}
	
	public void handleMultiChange(final List<SubmitFomulaVO> submitfomulalist, final boolean isdelete) {
		
		// An empty list sends nothing and shows no dialog. Otherwise the loading dialog shows and
		// the reply returns through the handler.
		if (!submitfomulalist.isEmpty()) {
			SubmitFomulaProvider dp = new SubmitFomulaProvider(this, mCompomentId, handler, mSubmitActiontype);
			progressDlg.show();
			dp.submitFomula(objectType, objectid, getFunInfo(), submitfomulalist, isdelete);
		}
	}
	
	
		
	protected SubmitFomulaVO createFomula(String TextStr, ResFomulaVO resFomulaVO, String position)
	{
		// Returns null when resFomulaVO is null or validation fails. Otherwise it gathers the form
		// values for each related formula item by key and position. An exception during gathering
		// is printed, and the part collected so far is still sent.
		SubmitFomulaVO submitFomulaVO = null;
		if (resFomulaVO != null) {
			String ItemKey = resFomulaVO.getItemkey();
			if (validation(ItemKey,resFomulaVO,position)){
				submitFomulaVO = new SubmitFomulaVO();
				submitFomulaVO.setItemkey(ItemKey);
				submitFomulaVO.setItemvalue(TextStr);
				submitFomulaVO.setPosition(position);
				List<RelateFomula> relateFomulaList = new ArrayList<RelateFomula>();
				try {
					for (int i = 0; i < resFomulaVO.getRelatefomulalist().size(); i++) {
						FomulaItem fomulaItem = (FomulaItem) resFomulaVO.getRelatefomulalist().get(i);
						List<RelateFomula> relateFomula = new ArrayList<RelateFomula>();
						relateFomula = commonForm.getValueByKeyandPosition(fomulaItem.getItemkey(), 
								position,
								fomulaItem.getPosition());
						relateFomulaList.addAll(relateFomula);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				submitFomulaVO.setRelatefomulalist(relateFomulaList);
			}
		}
		
		return submitFomulaVO;
	}
	
	/**
	 * Returns false as soon as any effect key matches a header or body element whose real value is
	 * empty, and true otherwise, including for an empty effect list. Example: effect list [k1]
	 * with k1 empty in one body line gives false. Keys absent from the form do not block.
	 */
	protected boolean validation(String itemkey,ResFomulaVO resFomulaVO,String position){
		String key = null;
		for(String str:resFomulaVO.getEffectlist()){
			 key = str;
		boolean hasvalue = false;
//		获取表头字段
		for(BodyLineVO line :commonForm.getHeadLineList()){
			for(ElementDataVO e:line.getListElements()){
				if(key.equals(e.getItemKey())){
					if(e.getValue().getRealValueEmpty())
						return hasvalue;
				}
			}
		}
//		获取表体字段
			for(BodyLineVO line :commonForm.getBodyLineList()){
				for(ElementDataVO e:line.getListElements()){
					if(key.equals(e.getItemKey())){
						if(e.getValue().getRealValueEmpty())
							return hasvalue;
					}
				}
			}
		}
		return true;
	}
	
	

	/**
	 * This method and the three below do nothing in this class.
	 */
	public void delSalesOrderBodyData(int position){}


	public void requestAddChilds()
	{
		
	}
	public void requestCFAction(CFActionView cfActionView)
	{
		
	}
	
	public void requestCFActionCell(CFActionView cfActionView)
	{
		
	}
	
	public void getAddress(String contextid,String countryid)
	{
		// Shows the loading dialog, then asks for the address level below contextid under
		// AddressActiontype; the reply returns through the handler.
		progressDlg.show();
		AddressProvider addp=new AddressProvider(CommonFormActivity.this, mCompomentId, handler);
		addp.getLowerLevelAddressReferTo(contextid, countryid, AddressActiontype);

	}
	
	public void getCommonRefer(CFReferView referView) {
		// Opens the tree picker when isTreeRefer is set, and the flat list otherwise. A failing
		// relate filter returns before anything opens. The request code is the view's id, so
		// onActivityResult hands the result back to this view.
		Intent i = new Intent();
		if (isTreeRefer) {
			i.setClass(this, TreeReferValuesActivity.class);
		} else {

		i.setClass(this, ReferValuesActivity.class);
		}
		
		boolean flag=true;

		ArrayList<RelateFilterVO> relatedfilterlist = templateVO.getRelatedfilterlist();
		if(relatedfilterlist!=null){
			// hasRelateFilter is set whenever the template has a filter list, even when no filter
			// matches this field; only the first filter whose key matches is applied.
			i.putExtra("hasRelateFilter", true);
			// 增加相关的过滤
			for(RelateFilterVO f:relatedfilterlist){
				if(referView.getItemKey().equals(f.getItemKey())){
					flag=addRelateFilter(referView,i,f);
					if(!flag)
						return ;
					break;
				}
			}
		}
		i.putExtra("componentid", mCompomentId);
		ElementDataVO viewAttribute = referView.getViewAttribute();
		i.putExtra("itemkey", referView.getItemKey());
		i.putExtra("itemname", viewAttribute.getItemName());
		i.putExtra("referto", viewAttribute.getReferTo());
		i.putExtra("relatedpathlist", viewAttribute.getReferTo());
		i.putExtra("orgid", funInfo.getOrgid());
		// pk_value is null when the view holds no value yet.
		i.putExtra("pk_value", referView.getValue()==null?null:referView.getValue().getValue());
		if (referView.getRelatedItemList() != null) {
			i.putExtra("hasrelated", "true");
		}
		
		startActivityForResult(i, referView.getId());
		
	}
	


	/**
	 * Returns false to block the picker when a required field is empty; otherwise it attaches the
	 * "relatefilter" extra built from the effect list. A null filter returns true with no extra.
	 */
	protected boolean addRelateFilter(final CFReferView referView,final Intent i,final RelateFilterVO f) {
		if(f!=null){
			ArrayList<FomulaItem> nlist = f.getNecessaryList();
			if(nlist!=null){
				//是否可以打开参照选择
				
				for(FomulaItem item:nlist){
					String position = item.getPosition();
					// Position "1": every header group that contains the key must hold a value
					// there. Groups without the key are skipped, so the check passes when no group
					// has it.
					if("1".equals(position)){
						
						//1表头
						List<CommonFormGroupView> headLineList = commonForm.getHeaderGroupList();
						
						for(CommonFormGroupView line : headLineList){
							AbsCommonFormView view = line.findViewByItemKey(item.getItemkey());
							// A header group that lacks the key is skipped.
							if(view==null)
								continue;
							if(view.getValue().getRealValueEmpty())
								return false;
						}
						
					}else if("2".equals(position)){
					
						//2单行
						ArrayList<BodyLineVO> bodyLineList = commonForm.getBodyLineList();
						// Position "2": only the first match in each line is checked, and any
						// empty one fails. At least one line must hold the key with a value.
						// Example: line A filled and line B empty gives false; no line with the
						// key also gives false.
						boolean ishasvalue = false;
						for(BodyLineVO line:bodyLineList){
							List<ElementDataVO> elementDataByKeys = line.findElementDatasByKey(item.getItemkey());
							if(elementDataByKeys==null||elementDataByKeys.isEmpty())
								continue;
							if(elementDataByKeys.get(0).getValue().getRealValueEmpty()){
								ishasvalue = false;
								break;
							}else{
								ishasvalue=true;
							}
						}
						if(!ishasvalue)
							return false;
					}else if("3".equals(position)){
					
						//3单行某列
						CommonFormGroupView groupView = referView.getGroupView();
						// Position "3": a picker in a header group passes. A picker in a body row
						// needs that same row to have the field, filled with a value.
						if(groupView.isIsheaderGroupView()){
							//表头
							//no need to add
						}else{
							//表体
							List<AbsCommonFormView> findViewByItemKeys = groupView.findViewsByItemKey(item.getItemkey());
							if(findViewByItemKeys==null||findViewByItemKeys.isEmpty())
								return false;
							if(findViewByItemKeys.get(0).getViewAttribute().getValue().getRealValueEmpty())
								return false;
						}
					}
				}
				
			}
			ArrayList<FomulaItem> effectList = f.getEffectList();
			if(effectList!=null){
				ArrayList<RelateFomula> relateFomulaList = new ArrayList<RelateFomula>();
				for(FomulaItem item:effectList){
					// A literal item value is sent as a key and value pair without a position.
					if(!TextUtils.isEmpty(item.getItemvalue())){
						//如果是值
						RelateFomula relateFomula = new RelateFomula();
						relateFomula.setRfkey(item.getItemkey());
						relateFomula.setRfvalue(item.getItemvalue());
						relateFomulaList.add(relateFomula);
					}else{
						//如果是字段
						String position = item.getPosition();
						if(TextUtils.isEmpty(position))
							continue;
						if("1".equals(position)){
							//1表头
							List<CommonFormGroupView> headerGroupList = commonForm.getHeaderGroupList();

							// One entry is added for each header group containing the key, each
							// with position "1".
							for(CommonFormGroupView line : headerGroupList){
								AbsCommonFormView view = line.findViewByItemKey(item.getItemkey());
								if(view==null)
									continue;
								RelateFomula relateFomula = new RelateFomula();
								relateFomula.setPosition("1");
								relateFomula.setRfkey(item.getItemkey());
								relateFomula.setRfvalue(view.getValue().getValue());
								relateFomulaList.add(relateFomula);
							}
							
						}else if("2".equals(position)){
							//2单行
							ArrayList<BodyLineVO> bodyLineList = commonForm.getBodyLineList();
							// One entry is added for each body line containing the key, carrying
							// that line's position.
							for(BodyLineVO line:bodyLineList){
								List<ElementDataVO> elementDataByKeys = line.findElementDatasByKey(item.getItemkey());
								if(elementDataByKeys==null||elementDataByKeys.isEmpty())
									continue;
								ElementDataVO elementDataByKey = elementDataByKeys.get(0);
								RelateFomula relateFomula = new RelateFomula();
								relateFomula.setPosition(line.getPosition());
								relateFomula.setRfkey(item.getItemkey());
								relateFomula.setRfvalue(elementDataByKey.getValue().getValue());
								relateFomulaList.add(relateFomula);
							}
						}else if("3".equals(position)){
							//3单行某列
							CommonFormGroupView groupView = referView.getGroupView();
							// Only the picker's own body row is read; header pickers add nothing
							// here.
							if(groupView.isIsheaderGroupView()){
								//表头
								//no need to add
							}else{
								//表体
								List<AbsCommonFormView> findViewByItemKeys = groupView.findViewsByItemKey(item.getItemkey());
								if(findViewByItemKeys==null||findViewByItemKeys.isEmpty())
									continue;
								AbsCommonFormView findViewByItemKey = findViewByItemKeys.get(0);
								ElementDataVO viewAttribute = findViewByItemKey.getViewAttribute();
								RelateFomula relateFomula = new RelateFomula();
								relateFomula.setPosition(viewAttribute.getPosition());
								relateFomula.setRfkey(item.getItemkey());
								relateFomula.setRfvalue(viewAttribute.getValue().getValue());
								relateFomulaList.add(relateFomula);
							}
						}
						
						
					}
					
				}
				// The extra is attached whenever an effect list exists, even when nothing was
				// added to it.
				i.putExtra("relatefilter", relateFomulaList);
			}
			
		}
		
		return true;
	}


	/**
	 * 是否可以添加新的table行。
	 * @return
	 */
	public boolean canInitBodyLine() {
		// Always allows a new body row here.
		return true;
	}

	public String getObjectType()
	{
		return objectType;
	}
	
	public void setObjectType(String objectType)
	{
		this.objectType=objectType;
	}
	@Override
	public void finish() {
		// The static filter action name is cleared whenever any form screen finishes, so it stays
		// null until the next initViews sets it again.
		mGetReferValuesWithFilter = null;
		super.finish();
	}

	// ---- Members of the object forms (new/edit object, related object) that extend this screen ----

	/** Whether the edited object may be deleted (object forms). */
	protected boolean isdelete;

	/** Server values after a line was deleted: applied as after an edit. */
	public void deleteCell(Map<?, ?> map) {
		updateCell(map);
	}

	/**
	 * Whether the entered mail addresses, phone numbers and web addresses have their form; the
	 * first that does not is named in a toast.
	 */
	public boolean bItemsMatchRegularExpression(CFSaveDataVO saveData) {
		// Header groups are checked before body groups. Each field with a non-empty value is
		// trimmed and tested by its item type; any other type passes.
		List<CommonFormGroupView> groups = new ArrayList<CommonFormGroupView>(commonForm.getHeaderGroupList());
		groups.addAll(commonForm.getBodyGroupViewList());
		for (CommonFormGroupView group : groups) {
			for (AbsCommonFormView view : group.getFieldViews()) {
				String type = view.getViewAttribute().getItemType();
				String value = view.getValue() == null ? null : view.getValue().getValue();
				if (value == null || value.length() == 0) {
					continue;
				}
				String regex = null;
				if ("email".equals(type)) {
					// Requires a local part, an @, and a domain with at least one dot; a value
					// with no dot after the @ fails.
					regex = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";
				} else if ("phone".equals(type)) {
					// Allows only digits, plus, minus, parentheses and spaces; a single letter
					// fails.
					regex = "^[0-9+\\-() ]+$";
				} else if ("url".equals(type)) {
					// The scheme is optional, but at least two word parts joined by a dot must
					// follow, then any non-space characters; one word with no dot fails.
					regex = "^(https?://)?[\\w-]+(\\.[\\w-]+)+\\S*$";
				}
				if (regex != null && !value.trim().matches(regex)) {
					// Stops at the first mismatch, so only one field is named per attempt.
					toastMsg(view.getViewAttribute().getItemName() + "格式不正确");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Saves the object form under the given action: the entered values with the client id, submit
	 * type ("1" new, "2" edit), main id, functions and position (the manually set one when the
	 * position is being corrected). issubmit 0/1 sends "isSaveDataFource" N/Y, -1 nothing. The
	 * reply comes to the handler: 2 saved, 48 saved with a note, 49 a warning to confirm, 4/5/-10
	 * errors.
	 */
	public void submit(Activity activity, String clientid, String submittype, String mainid,
			List<FunInfoVO> mainfuninfo, String actiontype, int issubmit) {
		// The child document id comes from the first body template entry and stays empty when the
		// template has no body.
		String childid = "";
		if (templateVO != null && templateVO.getBodyList() != null && !templateVO.getBodyList().isEmpty()
				&& templateVO.getBodyList().get(0) != null) {
			childid = templateVO.getBodyList().get(0).getChilddocid();
		}
		CFSaveDataVO data = commonForm.getSubmitData(childid);
		// Returns without showing the dialog when there is no submit data or a format check fails.
		if (data == null || !bItemsMatchRegularExpression(data)) {
			return;
		}
		data.setClientid(clientid);
		data.setSubmittype(submittype);
		data.setMainid(mainid);
		data.setMainfuninfo(mainfuninfo);
		data.setActionType(actiontype);
		// nextId is set only when objectid is non-empty.
		if (objectid != null && objectid.length() > 0) {
			data.setNextId(objectid);
		}
		// The manually set position replaces the device position while isSpecialIdit is true;
		// getGpsInfo comes from the base screen.
		data.addGPSInfo(isSpecialIdit ? manualGpsInfo : getGpsInfo());
		progressDlg.show();
		new CFSaveProvider(this, handler).save(data, issubmit);
	}
}
