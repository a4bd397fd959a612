/*
 * Shows the detail of one business record, whose kind is the numeric objectType string "1" to "9",
 * and lets the user open, add and edit its related records. Intent extras are parsed into fields,
 * a CFDetailProvider request is started with the handler, and the result map is drawn by updateUI
 * into detailView: header groups, body rows in one of three styles and buttons chosen by type,
 * followed by rodGroupView, a two-per-row grid of related entries. A tap on an entry goes through
 * handleBtnClick, and a tap on its add button goes through onAddbtnClickLsCreator; either can open
 * another activity or start a further provider request. Several fields carry state from a click to
 * a later callback: item, addClickedItem, employeeTempItem, attachmentTemp, nextobjectType,
 * subobjecttype, nextsubbnstype, filePath and fileName. onActivityResult reloads the whole detail
 * when a child screen other than the camera returns RESULT_OK or 1.
 */
package wa.android.crm.commonform.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import wa.android.common.dialog.LoadingDialog;
import wa.android.common.utils.PicCompressUtil;
import wa.android.crm.agentorder.dataprovider.OrderTypeProvider;
import wa.android.crm.commonform.data.Attachment;
import wa.android.crm.commonform.data.AttachmentVO;
import wa.android.crm.commonform.data.Body;
import wa.android.crm.commonform.data.ChildRowVO;
import wa.android.crm.commonform.data.Group;
import wa.android.crm.commonform.data.HeaderVO;
import wa.android.crm.commonform.data.ItemVO;
import wa.android.crm.commonform.data.Location;
import wa.android.crm.commonform.data.NoMajorList;
import wa.android.crm.commonform.data.NoMajorVO;
import wa.android.crm.commonform.data.RowVO;
import wa.android.crm.commonform.data.ShowFormDataVO;
import wa.android.crm.commonform.dataprovider.CFAttachProvider;
import wa.android.crm.commonform.dataprovider.CFDetailProvider;
import wa.android.crm.commonform.dataprovider.GetGpsInfolProvider;
import wa.android.crm.commonform.view.NameValueView;
import wa.android.crm.commonform.view.WARow4ItemWithArrowAndLineNumber;
import wa.android.crm.customer.activity.CustomerDetailActivity;
import wa.android.crm.customer.activity.CustomerNewFormActivity;
import wa.android.crm.object.activity.MORDetailActivity;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.crm.object.activity.RelateSelectObjList;
import wa.android.crm.object.activity.SubROActivity;
import wa.android.crm.object.data.ContactorInfo;
import wa.android.crm.object.data.ItemActionVO;
import wa.android.crm.object.data.ROListDataVO;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.crm.object.data.SubBnsTypeListVO;
import wa.android.crm.object.data.SubBnsTypeVO;
import wa.android.crm.object.dataprovider.QuickSubROListProvider;
import wa.android.crm.object.dataprovider.SubBnsTypeProvider;
import wa.android.crm.object.view.GpsButton;
import wa.android.crm.object.view.OLRowViewForNewUE;
import wa.android.crm.relatedobject.activity.AddRelateUnitActivity;
import wa.android.crm.relatedobject.activity.ChoosePersonActivity;
import wa.android.crm.relatedobject.activity.CommentListActivity;
import wa.android.crm.relatedobject.activity.EmployeeListActivity;
import wa.android.crm.relatedobject.activity.HSPRelateObjectActivity;
import wa.android.crm.relatedobject.activity.RelateUnitActivity;
import wa.android.crm.relatedobject.activity.RelatedNewMajorObjectActivity;
import wa.android.crm.relatedobject.activity.RelatedPicActivity;
import wa.android.crm.relatedobject.activity.WAFileSelectActivity;
import wa.android.crm.relatedobject.dataprovider.AddFileFromCameraProvider;
import wa.android.libs.actionsendview.WAActionSendActivity;
import wa.android.libs.attachment.activity.AttachmentListActivity;
import wa.android.libs.attachment.util.AttchmentUtils;
import wa.android.libs.cache.DataItem;
import wa.android.libs.cache.LocalStorageUtil;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.TemplateActionVO;
import wa.android.libs.commonform.data.TemplateComponentVO;
import wa.android.libs.commonform.util.Constants;
import wa.android.libs.groupview.OnAttachmentOpenedActions;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.libs.util.PermissionUtils;
import wa.android.libs.util.V631BaseActivity;
import wa.android.libs.webview.WAWebViewActivity;
import wa.android.libs.wx.WxShareUtil;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.h5.activity.Html5Activity;
import wa.android.yonyoucrm.h5.manager.JSPagesManager;

/**
 * Subclasses reach the shared rendering and navigation through the protected members. The
 * objectType, objectid and listf fields must be set by parseIntent before almost any other method
 * runs.
 */
public class CFDetailActivity extends V631BaseActivity 
{
	protected TextView titleText;
	protected WAPanelView detailView;
	protected LoadingDialog progressDlg;
	protected Button backBtn;
	protected Button editBtn;
	/**
	 * Pair of server action names taken from the "actiontype" extra and handed unchanged to every
	 * CFDetailProvider built here.
	 */
	protected String[] actionType;
	protected String objectid;
	/**
	 * Numeric string such as "4". Integer.valueOf is used on it in several switches, so a
	 * non-numeric value throws NumberFormatException there.
	 */
	protected String objectType;
	protected String objectTypeStr;
	protected ScrollView scrollview;
	protected LinearLayout noDataPanel;
	/**
	 * These request codes are plain static ints. onActivityResult tests REQUEST_CODE_ADD_EMPLOYEE
	 * by name and REQUEST_CODE_SHOW_COMMENT by its literal value 106. Any code whose child returns
	 * RESULT_OK or 1 triggers a full reload.
	 */
	public static int REQUEST_CODE_MODETAIL=200;
	public static int REQUEST_CODE_ADD_EMPLOYEE=100;
	public static int REQUEST_CODE_ADD_BUSINESSUNIT=101;
	public static int REQUEST_CODE_ADD_ATTACHMENT = 102;
	public static int REQUEST_CODE_SHOW_EMPLOYEE = 103;
	public static int REQUEST_CODE_SHOW_BUSINESSUNIT = 104;
	public static int REQUEST_CODE_SHOW_ATTACHMENT = 105;
	public static int REQUEST_CODE_SHOW_COMMENT = 106;
	public static int REQUEST_CODE_TRANS_LEAD=1001;
	public static int REQUEST_CODE_BO_CONTACT=199;
	/**
	 * The related Employee entry whose employee list is shown after the person chooser returns
	 * result code 1 for REQUEST_CODE_ADD_EMPLOYEE.
	 */
	private RelateShowItem employeeTempItem;
	protected Handler handler;
	protected String titleStr = "";
	/**
	 * Copy of the latest non-empty "nomajorlist" result. handleClickDetail reads only element 0.
	 */
	private List<NoMajorVO> referList = new ArrayList<NoMajorVO>();
	/**
	 * The related entry last tapped in handleBtnClick. handleClickDetail reads it later, once the
	 * single-record list has arrived through updateSubList.
	 */
	private RelateShowItem item;
	private NoMajorList mlbv = new NoMajorList();

	protected FunInfoVO funInfo;
	protected String corpName;
	protected String actionName = "";
	protected String acitonOwner = "";
	protected String actionCreattime = "";
	/**
	 * Set after a child screen causes a reload. Back navigation then relaunches
	 * MajorObjectListActivity with FLAG_ACTIVITY_CLEAR_TOP instead of only finishing.
	 */
	protected boolean isneedrefresh = false;
	/**
	 * Created once by updateUI and reused. updateUI re-adds it at the end of detailView whenever
	 * header data arrives.
	 */
	private WAGroupView rodGroupView;
	private View noDataView;
	
	/**
	 * When true, the edit button is hidden, the contact save and share buttons are not built, and
	 * field links to customer detail are not attached. The flag is also passed to the provider.
	 */
	protected boolean isFunl;
	
	protected ArrayList<FunInfoVO> listf;
	protected String actionCompany;
	/**
	 * Each file row overwrites this field. The AttachListOnClickListener created for a row keeps
	 * its own copy of the value.
	 */
	private String attachitemkey;
	/**
	 * Rebuilt for every picture row. PicAttachOnClickListener captures the current instance when
	 * it is constructed and puts it back on click, so getAttachmentActivity names the file after
	 * the row that was tapped.
	 */
	protected AttachmentVO attachmentTemp;
	/**
	 * When false, the back button only finishes and skips the list relaunch. onKeyDown ignores
	 * this flag.
	 */
	protected boolean isFromMajorList=true;
	
	protected String objName; 
	protected String clicksubtype;
	protected String nextobjectType;//子对象类型
	/**
	 * Server object-type name for the record being created, derived from nextobjectType in
	 * clickAddBtn or the CForm branches. It is sent as the template objecttype in
	 * newRelatedObjectAdd.
	 */
	private String subobjecttype;
	protected String subbnstype;//子业务类型
	/**
	 * The entry whose add flow is waiting for the sub business type answer. updateSubType passes
	 * it to addObject.
	 */
	private RelateShowItem addClickedItem;
	
	/**
	 * Directory and name of the photo file. handleCamera sets them and the camera result joins
	 * them as filePath+fileName, which works because filePath ends with "/".
	 */
	protected String filePath = "";
	protected String fileName = "";
	/**
	 * Chosen sub business type for a new related record. It is part of the draft cache key in
	 * addObject and is sent as "rodsubtype".
	 */
	private String nextsubbnstype ="";
	/**
	 * Init-data action for a related record being added. clickAddBtn and the CForm branches set it
	 * from the parent objectType.
	 */
	protected String initActionType;
	/**
	 * Init-data action used by handleEdit. initTitleText sets it, so it stays null for an
	 * objectType outside 1 to 9.
	 */
	protected String initEditActionType;
	/**
	 * The value "commentpush" makes updateUI open the comment list once the related list has
	 * loaded. updateUI then clears the value so later updates do not open it again.
	 */
	protected String from = "";
	protected boolean hasTransBtn = false;
	
	/**
	 * Set by updateUI from the first body block and passed to the edit form.
	 */
	protected boolean ishavesub = false;//是否有行项目
	protected boolean isBNS = false;
	/**
	 * When refreshRod or refreshAll is true, updateUI clears rodGroupView or detailView before
	 * drawing. Neither flag is assigned in this class.
	 */
	protected boolean refreshRod = false;//刷新关联信息
	protected boolean refreshAll = false;//刷新所有
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only delegates to the superclass. initialViews must run before initialData, because
        // initialData uses editBtn, titleText, progressDlg and detailView.
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Inflates the layout and builds a non-cancelable loading dialog. detailView is created in
     * code rather than taken from the layout; updateUI later places it in scrollview.
     */
    protected void initialViews()
    {
    	setContentView(R.layout.activity_cfdetail);
        progressDlg = new LoadingDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.dataLoading));
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);
        titleText = (TextView)findViewById(com.yonyou.utils.R.id.objdetail_title);
        titleText.setMaxLines(2);
        scrollview = (ScrollView) findViewById(R.id.messagedetail_detailContentScrollView);
        backBtn  = (Button)findViewById(com.yonyou.utils.R.id.title_backBtn);
        editBtn = (Button) findViewById(com.yonyou.utils.R.id.title_rightBtn);

        noDataView = findViewById(R.id.messagemain_nodataPanel);
        detailView = new WAPanelView(this);	
        backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// When the screen was not opened from the major list, it just closes. Otherwise it
				// reopens the list first if anything changed, so the list reflects edits.
				if(!isFromMajorList)
				{
					finish();
				}
				else
				{
					// FLAG_ACTIVITY_CLEAR_TOP brings back an existing MajorObjectListActivity by
					// finishing everything above it. listf must still hold at least one element
					// here.
					if (isneedrefresh) {
						Intent intent = new Intent();
						intent.putExtra("funInfo", listf.get(0));
						intent.putExtra("id", objectid);
						intent.putExtra("actiontype", getActionType(objectType));
						intent.putExtra("objectType", objectType);
						intent.putExtra("title", titleStr);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(CFDetailActivity.this, MajorObjectListActivity.class);
						startActivity(intent);
					}
					finish();
				}
			}
        });
        editBtn.setOnClickListener(new OnClickListener() 
        {  	
			@Override
			public void onClick(View v) 
			{
				handleEdit();
			}
		});
    }

	/**
	 * Maps objectType to the pair {detail action, related-list action}. For example, "4" gives
	 * getBOObjectDetail and getBORelateObjectList. Numbers outside 1 to 9 leave both entries "",
	 * and a non-numeric value throws.
	 */
	protected String[] getActionType(String objectType) {
		String[] objListActionType = new String[] { "", "" };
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

	/**
	 * Builds a two-action template request: init data for objectid and the edit template. It then
	 * opens CustomerNewFormActivity with request code 10, and a RESULT_OK or 1 result reloads this
	 * screen.
	 */
	protected void handleEdit() {
		Intent intent = new Intent();
		
		TemplateComponentVO templatevo = new TemplateComponentVO();
		TemplateActionVO ta = new TemplateActionVO();
		// Type "9" uses its own template action; every other type uses the generic one.
		ta.setActionType("9".equals(objectType) ? "getAssistOrderTemplate" : "getTemplate");
		ta.setObjecttype(objectTypeStr);
		// funInfo is the same object as listf element 0, so templateType "2" and the subbnstype
		// from the last header load also reach ia below. These settings persist on that shared
		// object.
		funInfo.setTemplateType("2");
		funInfo.setSubbnstype(subbnstype);
		ta.setFunInfo(funInfo);
		
		TemplateActionVO ia = new TemplateActionVO();
		ia.setActionType(initEditActionType);
		
		ia.setFunInfo(listf.get(0));
		ia.setId(objectid);
			
		// The init action is added before the template action. newRelatedObjectAdd adds the same
		// two kinds of action in the opposite order.
		templatevo.addAction(ia);
		templatevo.addAction(ta);
		
		intent.putExtra("templatevo", templatevo);
		intent.putExtra("isedit", true);
		intent.putExtra("objectType", objectType);
		intent.putExtra("objectid", objectid);

		intent.putExtra("titleStr", titleStr);
		intent.putExtra("ishavesub", ishavesub);
		intent.putExtra("corpName", corpName);
		intent.setClass(CFDetailActivity.this, CustomerNewFormActivity.class);
		startActivityForResult(intent, 10);
	}
    
	/**
	 * parseIntent must come first, because the title, the provider and the request all read the
	 * fields it sets. detailView is emptied before the request so a reload does not stack a second
	 * copy of the groups.
	 */
	protected void initialData() 
	{
		Intent intent = getIntent();
		parseIntent(intent);
		
		if(isFunl)
		{
			editBtn.setVisibility(View.INVISIBLE);
		}
		
		initTitleText(objectType);
		progressDlg.show();
		CFDetailProvider cfDetailP = new CFDetailProvider(this, handler,actionType,objectType);
		if(detailView != null)
			detailView.removeAllViews();
		cfDetailP.getCFDetail(objectid, listf, isFunl);

	}

	/**
	 * The "funinfo" extra must be a non-empty ArrayList of FunInfoVO, or listf.get(0) throws.
	 * funInfo is that same element, not a copy, so later setters on funInfo also change listf.
	 */
	protected void parseIntent(Intent intent) {
		isFunl = intent.getBooleanExtra("isFunl", false);
		isFromMajorList = intent.getBooleanExtra("isFromMajor", true);
		objectid = intent.getStringExtra("id");
		actionType = intent.getStringArrayExtra("actiontype");
		objectType = intent.getStringExtra("objectType");
		titleStr = intent.getStringExtra("titleStr");
		objName = intent.getStringExtra("name");
		corpName = intent.getStringExtra("corpName");
		listf =(ArrayList<FunInfoVO>)intent.getSerializableExtra("funinfo");
		funInfo = listf.get(0);
		from = intent.getStringExtra("from");
	}

	/**
	 * For types 1 to 9, sets the object-type name used by the edit template and the init action
	 * used by handleEdit. It then shows titleStr followed by the detail suffix.
	 */
	protected void initTitleText(String objectType) {
		switch (Integer.valueOf(objectType)) {
			case 1:
				objectTypeStr = "Customer";
				initEditActionType = "getCustomerObjectInitData";
				break;
			case 2:
				objectTypeStr = "Lead";
				initEditActionType = "getLeadObjectInitData";
				break;
			case 3:
				objectTypeStr = "Contact";
				initEditActionType = "getContactorOInit";
				break;
			case 4:
				objectTypeStr = "Bnsopportunity";
				initEditActionType = "getBOObjectInitData";
				break;
			case 5:
				objectTypeStr = "Action";
				initEditActionType = "getActionObjectInitData";
				break;
			case 6:
				objectTypeStr = "CForm";
				initEditActionType = "getCFormInitData";
				break;
			case 7:
				objectTypeStr = "ServiceOrder";
				initEditActionType = "getSeviceOrderInitData";
				break;
			case 8:
				objectTypeStr = "ReceiptOrder";
				initEditActionType = "getReceiptObjectInitData";
				break;
			case 9:
				objectTypeStr = "AssistOrder";
				initEditActionType = "getAssistOrderObjectInitData";
				break;
		}
		titleText.setText(titleStr+getString(R.string.detail));
	}
	
	/**
	 * Acts only when the map's "delok" entry is Boolean TRUE. It returns result code 0, the
	 * numeric value of RESULT_CANCELED, and closes.
	 */
	protected void backList(Map map)
	{
		Boolean b = (Boolean)map.get("delok");
		if(b!=null && b==true)
		{
    		Intent i = new Intent();
			setResult(0, i);
            finish();
		}
	}

	/**
	 * Opens the map only for a location that isLocationError accepts, and tags it with objectType.
	 * For actions it adds the name, owner and creation time that processItemType captured from the
	 * header rows.
	 */
	protected void checkGpsInMap(Map map) 
	{
		Location location = (Location)map.get("location");
		if(isLocationError(location))
		{
			toastMsg(getString(R.string.nolocation));
		}
		else
		{
			location.setObjType(objectType);
			Intent intent = new Intent(this, ObjectMapActivity.class);
            intent.putExtra("location", location);
            if(objectType.equals("5"))
            {
            	//添加action行动名称，负责人，创建时间属性
            	//actionName，acitonOwner，actionCreattime是从详情中拿的
            	intent.putExtra("actionName", actionName);
            	intent.putExtra("acitonOwner", acitonOwner);
                intent.putExtra("actionCreattime", actionCreattime);
            }
			startActivity(intent);
		}
	}

	/**
	 * Returns false only when the location, its GPS info and a non-empty longitude string are all
	 * present. Latitude is not examined.
	 */
	private boolean isLocationError(Location location)
	{
		boolean isError = true;
		if(location!=null)
		{
			GpsInfoVO gpslocation = location.getGpslocation();
			if(gpslocation!=null)
			{
				String jlongitude = gpslocation.getJlongitude();
				if(jlongitude!=null && !"".equals(jlongitude))
				{
					isError = false;
				}
			}
		}
		return isError;
	}

	/**
	 * Handles the "attment" result of a picture request. It Base64-decodes the content, writes it
	 * under a fixed folder on external storage named after attachmentTemp's file name, and opens
	 * it with a viewer for attachmentTemp's file type.
	 */
	protected void getAttachmentActivity(Map map)
	{
		Attachment attachment = (Attachment)map.get("attment");
		if( attachment != null )
		{
			String attachmentDetail = attachment.getAttachmentcontent();
			// An empty or absent content string here becomes a zero-length file, or Base64.decode
			// throws.
			byte[] data = Base64.decode(attachmentDetail, Base64.DEFAULT);
			String sdPath = Environment.getExternalStorageDirectory().getPath();
			File dirFile = new File( sdPath + File.separator + "com" + File.separator + "yonyou");
			if(!dirFile.exists()){
				dirFile.mkdirs();
			}
			// attachmentTemp is set by PicAttachOnClickListener to the attachment of the
			// picture row that was tapped.
			File file = new File(dirFile,attachmentTemp.getFilename());
			FileOutputStream fos;
			try 
			{
				// The canonical path of the target must lie inside the folder. A name such as
				// "../x.jpg" resolves outside it, so it is refused through the
				// FileNotFoundException branch, which only prints the trace.
				if (!file.getCanonicalPath().startsWith(dirFile.getCanonicalPath() + File.separator)) {
					throw new FileNotFoundException(file.getPath());
				}
				fos = new FileOutputStream(file);
				fos.write(data, 0, data.length);
				fos.flush();
				fos.close();
				// ActivityNotFoundException means no app handles the type, and the user sees a
				// toast.
				startActivity(OnAttachmentOpenedActions.getAttachmentIntent(file,attachmentTemp.getFiletype()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				toastMsg(R.string.typetopc);
			}
			// The loading dialog from PicAttachOnClickListener is dismissed whether or not the
			// write succeeded, but only when the map held an attachment.
			progressDlg.dismiss();
		}
	}
	
	/**
	 * Draws a CFDetailProvider result. The "showformdata" entry rebuilds the header, the body and
	 * the type buttons; the "rod" entry rebuilds the related grid. Either may be absent. The
	 * method ends by putting detailView back into the scroll view, and may then open the comment
	 * list.
	 */
	protected synchronized void updateUI(Map map)
	{
		if(detailView != null && refreshAll)
			detailView.removeAllViews();
		if(refreshRod && rodGroupView != null && detailView != null)
			rodGroupView.removeAllViews();
		
		// The ShowFormDataVO is captured by the contact button listeners below. It is effectively
		// final, so the lambda-style capture compiles.
		ShowFormDataVO showFormData = (ShowFormDataVO)map.get("showformdata");
		ROListDataVO roData = (ROListDataVO)map.get("rod");
		
		if(showFormData != null)
			hasTransBtn = false;
		
		if(rodGroupView == null)
		{
			rodGroupView = new WAGroupView(this);
		}
		if (showFormData != null) {
			addBlankView(detailView);
			// ishavesub is true only if the first body block exists and holds at least one row.
			// Any other shape, including an empty body list, gives false.
			if (showFormData.getBodylist() != null && showFormData.getBodylist().size() > 0 && showFormData.getBodylist().get(0) != null)
			{
				if (showFormData.getBodylist().get(0).getBody() != null
						&& showFormData.getBodylist().get(0).getBody()
								.size() > 0) {
					ishavesub = true;
				} else {
					ishavesub = false;
				}
			}else
			{
				ishavesub = false;
			}

			String detailtype = showFormData.getDetailtype();
			// Only detailtype "1" draws header and body content. Other values still reach the GPS
			// or contact buttons and the related grid below.
			if (detailtype != null && detailtype.equals("1")) {
		        subbnstype = showFormData.getSubbnstype();
		        
				List<HeaderVO> headers = showFormData.getHeader();
				if (headers != null) {
					for (HeaderVO vo : headers) {
						List<Group> listgroup = vo.getListgroup();
						if (listgroup != null)
							for (Group group : listgroup) {
								// Groups with a null id are skipped entirely. A group without rows
								// is added as a title-only group.
								if (group.getGroupid() != null) {
									WAGroupView groupview = new WAGroupView(this);
									groupview.setTitle(group.getGroupname());
									List<RowVO> listrow = group.getRow();
									if (listrow != null && listrow.size() > 0) {
										for (RowVO row : listrow) {
											NameValueView rowview = new NameValueView(this);
											processItemType(rowview, row);
											groupview.addRow(rowview);
										}
										groupview.addRowSeparator();
										detailView.addGroup(groupview);
									} else {
										detailView.addGroupWithOutRow(groupview);
									}
								}
							}
					}
					addBlankView(detailView);
				}

				String style = showFormData.getStyle();
				// Style "3" lists at most 50 rows per body. The condition i != 50 stops at index
				// 50, so 73 rows give a toast and rows 0 to 49.
				if (style != null && style.equals("3")) {
					List<Body> bodys = showFormData.getBodylist();
					if (bodys != null) {
						for (Body body : bodys) {
							List<RowVO> listrow = body.getBody();
							if (listrow != null) {
								if(listrow.size() >= 50)
									toastMsg(getString(R.string.moretoPC));
								for (int i = 0; i < listrow.size() && i != 50; i++) {
									RowVO rowvo = listrow.get(i);
									List<ChildRowVO> childs = rowvo.getChild();
									if (childs != null) {
										WAGroupView groupview = new WAGroupView(this);
										settitletext(listrow, i);
										// With fewer than 3 rows, each child becomes a
										// NameValueView set to GONE. With 3 or more, each row
										// becomes one numbered clickable summary line that opens
										// its children.
										if (listrow.size() < 3) {
											for (ChildRowVO child : childs) {
												NameValueView childview = new NameValueView(this);
												try {
													processItemTypeB(childview, child.getItem());
												} catch (Exception e) {
													e.printStackTrace();
												}
												childview.setValue(child.getItem().get(0).getValue().get(0),
														child.getItem().get(1).getValue().get(0));
												childview.setVisibility(View.GONE);
												groupview.addRow(childview);
											}
										} else {
											//设置新的样式  每一个大项都做为一个类去显示
											processNewRowStyle(groupview, rowvo, this, i);
										}
										detailView.addView(groupview);
										// The separator is added only under the row at index
										// size-1. When rows are capped at 50, that index is not
										// reached and no separator is drawn.
										if (i == listrow.size() - 1) {
											groupview.addRowSeparator();
										}
									}
								}
							}
						}
						addBlankView(detailView);
					}
				} else if (style != null && style.equals("2")) {
					List<Body> bodys = showFormData.getBodylist();
					if (bodys != null) {
						for (Body body : bodys) {
							List<RowVO> listrow = body.getBody();
							if (listrow != null){
								if(listrow.size() >= 50)
									toastMsg(R.string.topcf);
								for (int i = 0; i < listrow.size() && i != 50; i++) {
									RowVO rowvo = listrow.get(i);
									settitletext(listrow, i);
									if(rowvo.getChild() != null){
										WAGroupView groupview = new WAGroupView(this);
										process2RowStyle(groupview, rowvo, this, i);
										detailView.addView(groupview);
										if(i == listrow.size() - 1)
											groupview.addRowSeparator();
									}
								}
							}
						}
						addBlankView(detailView);
					}
				} else if (style != null && style.equals("1")) {
					List<Body> bodys = showFormData.getBodylist();
					if (bodys != null) {
						for (Body body : bodys) {
							List<RowVO> listrow = body.getBody();
							if (listrow != null) {
								if(listrow.size() >= 50)
									toastMsg(R.string.topcf);
								for (int i = 0; i < listrow.size() && i != 50; i++) {
									settitletext(listrow, i);
									List<ChildRowVO> childs = listrow.get(i).getChild();
									WAGroupView groupView = new WAGroupView(this);
									// Exceptions thrown by processItemTypeB are printed and the
									// row is still added, in whatever state it reached.
									if (childs != null) {
										for (ChildRowVO vo : childs) {
											List<ItemVO> listItem = vo.getItem();
											NameValueView itemView = new NameValueView(this);
											try {
												processItemTypeB(itemView, listItem);
											} catch (Exception e) {
												e.printStackTrace();
											}
											groupView.addRow(itemView);
										}
									}
									detailView.addView(groupView);
									if(i == listrow.size() - 1)
										groupView.addRowSeparator();
								}

							}
						}
						addBlankView(detailView);
					}
				} else if (style != null && style.equals("4")) {
				}
			}
			//添加操作行
	
	
			if (objectType.equals("1") || objectType.equals("2")||objectType.equals("5")) {
				float dp = getResources().getDisplayMetrics().density;
				GpsButton gpsBtn = new GpsButton(this, null, "", 0);
				gpsBtn.setBackgroundResource(R.color.light_gray_f2f2f2);
				LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, (int) (48 * dp));
				gpsBtn.setLayoutParams(lp);
				
				gpsBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						checkGPSLocation();
					}
				});
				detailView.addView(gpsBtn);
				addBlankView(detailView);
			} else if (objectType.equals("3")&&!isFunl) {
				float dp = getResources().getDisplayMetrics().density;
				Button saveLocationBtn = new Button(this);
				saveLocationBtn.setBackgroundResource(R.drawable.detailbtn_selector);
				saveLocationBtn.setText(getString(R.string.savelocal));
				saveLocationBtn.setTextColor(Color.rgb(255, 255, 255));
				saveLocationBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				final LayoutParams lp1 = new LayoutParams(LayoutParams.FILL_PARENT, (int)(48 * dp));
				saveLocationBtn.setLayoutParams(lp1);
				saveLocationBtn.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						// Saving needs WRITE_CONTACTS. The last argument true is passed to
						// PermissionUtils.checkPermission, and nothing happens unless the check
						// returns true.
						if(PermissionUtils.checkPermission(CFDetailActivity.this, Manifest.permission.WRITE_CONTACTS, true)){
							saveLocal(showFormData);
						}
					}
				});
				detailView.addView(saveLocationBtn);
				// lp1 is the object the button already holds, so margins set after addView still
				// apply when the button is laid out.
				lp1.setMargins(0, (int) (8 * dp), 0, (int) (8 * dp));
				
				Button shareWXBtn = new Button(this);
				shareWXBtn.setBackgroundResource(R.drawable.detailbtn_selector);
				shareWXBtn.setText(getString(R.string.share_mm));
				shareWXBtn.setTextColor(Color.rgb(255, 255, 255));
				shareWXBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				final LayoutParams lp2 = new LayoutParams(LayoutParams.FILL_PARENT, (int)(48 * dp));
				shareWXBtn.setLayoutParams(lp2);
				shareWXBtn.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						shareWX(showFormData);
					}
				});
				detailView.addView(shareWXBtn);
				lp2.setMargins(0, 0, 0, 0);
				addBlankView(detailView);
			}
			addDelButton(detailView);
			// The related grid always follows the header, body and buttons. It is attached here
			// each time header data arrives.
			detailView.addView(rodGroupView);
		}
		// The loading dialog is dismissed only when a related list arrives. A result carrying only
		// header data leaves it showing.
		if (roData != null && roData.getRolist() != null) {
			rodGroupView.removeAllViews();
			addROListToDetail(roData);
			rodGroupView.addRowSeparator();
			addBlankView(rodGroupView);
			progressDlg.dismiss();
		}
		
		// A ScrollView may host just one direct child, and detailView may have only one parent.
		// Removing all views first lets detailView be re-added on every update.
		scrollview.removeAllViews();

		scrollview.addView(detailView);
		
		// Runs once for a comment push, after the related list is present. objectid falls back to
		// "2", and "isadd" is taken from the Comment entry, or left unset if the list has none.
		if ("commentpush".equals(from) && roData != null) {
			if(objectid == null)
				objectid = "2";
			Intent intent = new Intent();
			intent.putExtra("objectid", objectid);
			FunInfoVO funInfoVO = listf.get(0);
			// The first funinfo is a shared object; it receives the org id of funInfo before it is
			// sent.
			funInfoVO.setOrgid(funInfo.getOrgid());
			intent.putExtra("funinfo", funInfoVO);
			intent.putExtra("name", titleStr);
			//查找 roData中是否有评论 查到才显示可以评论
			for (RelateShowItem relateShowItem : roData.getRolist()) {
				if ("Comment".equals(relateShowItem.getRelatetype())){
					intent.putExtra("isadd", setCommentIfAdd(relateShowItem));
					break;
				}
			}
			intent.setClass(CFDetailActivity.this, CommentListActivity.class);
			startActivityForResult(intent,REQUEST_CODE_SHOW_COMMENT);
			intent.putExtra("from", "");
			// Clearing from keeps later updates from opening the comment list again.
			from = "";
		}
	}
	/**
	 * Only for receipt orders ("8") and only before row 0 of a body: adds a blue 12sp label
	 * showing the title, the detail suffix and the row count.
	 */
	private void settitletext(List<RowVO> listrow, int i) {
		if(i == 0 && "8".equals(objectType)){
			//显示全部详情几项
			TextView titleView = new TextView(this);
			titleView.setGravity(Gravity.CENTER_VERTICAL);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			titleView.setIncludeFontPadding(false);
			titleView.setTextColor(getResources().getColor(com.yonyou.utils.R.color.list_text_blue));
			final float dp = getResources().getDisplayMetrics().density;
			final LayoutParams params1 = new LayoutParams(LayoutParams.FILL_PARENT, (int)(16*dp));
			params1.gravity = Gravity.CENTER_VERTICAL;
			titleView.setLayoutParams(params1);
			// The count is the full row total, even when display is capped at 50. Seven rows give
			// "(7)".
			titleView.setText(titleStr + getString(R.string.detailall) + "(" + listrow.size() + ")");
			detailView.addView(titleView);
		}
	}
	/**
	 * Fills a numbered summary line from the first value of each row item. The style defaults to
	 * "2" when empty, and a non-numeric style throws NumberFormatException out of updateUI. Row
	 * index 0 is numbered "1.".
	 */
	private void processNewRowStyle(WAGroupView groupview, RowVO rowvo, CFDetailActivity cfDetailActivity, int i) {
		List<String> bodyHeaderData = getListData(rowvo);
		WARow4ItemWithArrowAndLineNumber row = new WARow4ItemWithArrowAndLineNumber(cfDetailActivity);
		//有可能格式为空的情况
		String style = rowvo.getStyle();
		if(TextUtils.isEmpty(style))
			style = "2";
		row.setValuesForStyle(Integer.parseInt(style),bodyHeaderData);		//设置数据显示
		List<ChildRowVO> childlist = rowvo.getChild();
		//设置每个项的点击事件
		row.setOnClickListener(new ChildOnClickListener(childlist));
		row.setNum(i + 1 + ".");
		groupview.addRow(row);	
	}
	
	/**
	 * Collects the first value of each item in order. Any exception ends collection silently and
	 * keeps what was already gathered: if the second of three items has no values, the list holds
	 * one entry.
	 */
	private static List<String> getListData(RowVO rowVO){
		List<String> lStrings = new ArrayList<String>();
		//增加验证
		try {
			for (int j = 0; j < rowVO.getItem().size(); j++) {
				lStrings.add(rowVO.getItem().get(j).getValue().get(0));
			}
		} catch (Exception e) {
		}
		return lStrings;
	}
	
	/**
	 * Lays related entries out two per row. Entries at even indexes open a row that also holds the
	 * next entry. Five entries give rows (0,1), (2,3) and (4).
	 */
	private void addROListToDetail(ROListDataVO roData) {
		
		for(int i=0;i<roData.getRolist().size();i++)
		{
			final RelateShowItem item = roData.getRolist().get(i);
			OnClickListener btnclick1 = new OnClickListener(){
				public void onClick(View v) {
					handleBtnClick(item);
				}
			};
			// An entry shows an add button when its actiondesclist contains "add". A null list
			// throws into the empty catch and leaves the flag false.
			boolean ishasbtn = false;
			//判断是否有添加按钮
			try {
				List<String> listBtn = item.getActiondesclist();
				for (String string : listBtn) {
					if (string.equals("add")) {
						ishasbtn =true;
					}
				}
			} catch (Exception e) {
			}
			if(i % 2 == 0)
			{
				if(i+1 < roData.getRolist().size())
				{
					final RelateShowItem item2 = roData.getRolist().get(i+1);
					OnClickListener btnclick2 = new OnClickListener(){
						public void onClick(View v) {
							handleBtnClick(item2);
						}
					};
					boolean ishasbtn2 = false;
					//判断是否有添加按钮
					try {
						List<String> listBtn2 = item2.getActiondesclist();
						for (String string : listBtn2) {
							if (string.equals("add")) {
								ishasbtn2 =true;
							}
						}
					} catch (Exception e) {
					}
					// onAddbtnClickLsCreator may return null for an entry type it does not handle.
					// Each side gets its own tap listener, which goes to handleBtnClick.
					OLRowViewForNewUE olrow = new OLRowViewForNewUE(this, null, item.getRelatename(), item.getRelatenum(), onAddbtnClickLsCreator(item), ishasbtn,item2.getRelatename(), item2.getRelatenum(), onAddbtnClickLsCreator(item2), ishasbtn2, btnclick1, btnclick2);
					rodGroupView.addRow(olrow);
				}
				else
				{
					OLRowViewForNewUE olrow = new OLRowViewForNewUE(this, null, item.getRelatename(), item.getRelatenum(), onAddbtnClickLsCreator(item), ishasbtn,btnclick1);
					rodGroupView.addRow(olrow);
				}
			}
		}
	}

	/**
	 * Shows the loading dialog and requests the stored GPS location for objectid; checkGpsInMap
	 * handles the reply.
	 */
	protected void checkGPSLocation() {
		GetGpsInfolProvider dp = new GetGpsInfolProvider(this, handler, objectType);
		progressDlg.show();
		dp.getGpsInfo(objectid, listf);
	}
	/**
	 * Starts the system contact insert screen. The extra keys "phone", "name", "company",
	 * "secondary_phone" and "job_title" match the ContactsContract.Intents.Insert key strings.
	 */
	private void saveLocal(ShowFormDataVO showFormData) {
		ContactorInfo contactorInfo = getContactInfo(showFormData);
		Intent inte = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(
				Uri.parse("content://com.android.contacts"), "contacts"));
				inte.putExtra("phone", contactorInfo.getMobile());
				inte.putExtra("name", contactorInfo.getName());
				// The company field is the account and the department joined by a space.
				inte.putExtra("company", contactorInfo.getAccount()+" "+contactorInfo.getDepartment());
				inte.putExtra("secondary_phone", contactorInfo.getOfficephone());
				inte.putExtra("job_title", contactorInfo.getPosition());
		startActivity(inte);
	}
	private void shareWX(ShowFormDataVO showFormData) {
		ContactorInfo contactorInfo = getContactInfo(showFormData);
		WxShareUtil wxShareUtil = WxShareUtil.getInstance(getApplication());
		// Shares one line of text: name, position, mobile, office phone, account and department,
		// separated by spaces.
		wxShareUtil.shareText("CRM", "Contact", contactorInfo.getName()+" "+contactorInfo.getPosition() +" "+ contactorInfo.getMobile()+" "+ contactorInfo.getOfficephone()+" "+ contactorInfo.getAccount()+" "+contactorInfo.getDepartment());
	}
	/**
	 * Walks every row of every header group and keeps the first value of item 1 when that item's
	 * id names a contact field. Rows with other ids are ignored. A null header, group or row list
	 * throws.
	 */
	private ContactorInfo getContactInfo(ShowFormDataVO showFormData) {
		ContactorInfo contactorInfo = new ContactorInfo();
		for (HeaderVO headvo : showFormData.getHeader()) {
			for (Group group : headvo.getListgroup()) {
				for (RowVO row : group.getRow()) {
					String type = "";
					try {
						// A missing or null item 1 id leaves type as "", so the row matches no
						// contact field. A missing item 1 still throws on the value read below.
						type = row.getItem().get(1).getId()==null?"":row.getItem().get(1).getId();
					} catch (Exception e) {
					}
					String value = (String)row.getItem().get(1).getValue().get(0);
					if (type.equals("vname")) 
						contactorInfo.setName(value);
					else if (type.equals("vposition")) 
						contactorInfo.setPosition(value);
					else if (type.equals("pk_account_vname"))
						contactorInfo.setAccount(value);
					else if (type.equals("vdeptname"))
						contactorInfo.setDepartment(value);
					else if (type.equals("vmobile"))
						contactorInfo.setMobile(value);
					else if (type.equals("vofficephone"))
						contactorInfo.setOfficephone(value);
				}
			}
		}
		return contactorInfo;
	}
	/**
	 * Continues an add flow. With one sub business type, its id, or "" if null, is used directly.
	 * With several, a choice dialog appears. With none, only actions ("5") proceed and other types
	 * show a toast.
	 */
	public void updateSubType(Map map)
	{
		// This local mlbv shadows the NoMajorList field of the same name; the field is left
		// unchanged.
		SubBnsTypeListVO mlbv = (SubBnsTypeListVO)map.get("subbnstypelist");
		if(mlbv!=null && mlbv.getList()!=null && mlbv.getList().size()>0)
		{
			final List<SubBnsTypeVO> list = mlbv.getList();
			int size = list.size();
			if(size==1)
			{
				nextsubbnstype = list.get(0).getId()==null?"":list.get(0).getId();
				addObject(addClickedItem);
			}
			else
			{
				// The dialog lists names in server order. Picking the second of three sets
				// nextsubbnstype to that entry's id, then calls addObject.
				String [] arr = new String[size];
				for(int i=0;i<size;i++)
				{
					arr[i] = list.get(i).getName();
				}
				new AlertDialog.Builder(this)
				.setTitle(R.string.pub_obj_subbnstype)
				.setItems(arr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String subbnstype = list.get(which).getId();
						nextsubbnstype = subbnstype==null?"":subbnstype;
						addObject(addClickedItem);
					}
				})
				.setNegativeButton(getString(com.yonyou.utils.R.string.cancel), null)
				.show();
			}
		}
		else
		{
			if("5".equals(nextobjectType)){
				addObject(addClickedItem);
			}else{
				toastMsg(getResources().getString(R.string.getNoBusinessType));
			}
		}
	}
	/**
	 * Runs the add flow at once for an entry. It mirrors onAddbtnClickLsCreator with two
	 * differences: SalesOrder is handled here only for opportunities ("4"), and CompeteOrder is
	 * not handled.
	 */
	protected void handleClickAddBtn(RelateShowItem item) 
	{
		if(item!=null && item.getRelatetype()!=null)
		{
			if(item.getRelatetype().equals("Employee"))
			{
				// Customers and contacts first choose an employee role type; other objects go
				// straight to the person chooser.
				employeeTempItem = item;
				if(objectType.equals("1")||objectType.equals("3"))
				{
					chooseRenyuanType();
				}
				else
				{
					chooseRenyuan();
				}
			}
			else if(item.getRelatetype().equals("SalesOrder"))
			{
				if("4".equals(objectType))
				{
					addSalesOrder();
				}
				
			}
			else if(item.getRelatetype().equals("RelatedUnit"))
			{
				chooseBusinessUnit();
			}
			else if(item.getRelatetype().equals("Customer"))
			{
				clicksubtype = "Customer";
				nextobjectType = "1";
				clickAddBtn(item);
			}
			else if(item.getRelatetype().equals("Lead"))
			{
				clicksubtype = "Lead";
				nextobjectType = "2";
				clickAddBtn(item);
			}
			else if(item.getRelatetype().equals("Action"))
			{
				clicksubtype = "Action";
				nextobjectType = "5";
				clickAddBtn(item);
			}
			else if(item.getRelatetype().equals("BNSOportunity"))
			{
				clicksubtype = "BNSOportunity";
				nextobjectType = "4";
				clickAddBtn(item);
			}
			else if(item.getRelatetype().equals("Contact"))
			{
				// Under an opportunity, adding a contact means picking existing contacts through
				// RelateSelectObjList with REQUEST_CODE_BO_CONTACT, rather than creating one.
				if(objectType.equals("4")) //商机下加联系人 选择联系人列表
				{
					Intent i = new Intent();
					i.putExtra("id", objectid);
					i.putExtra("action", "add");
			        i.putExtra("objectType", "3");
					i.setClass(CFDetailActivity.this, RelateSelectObjList.class);
					startActivityForResult(i, REQUEST_CODE_BO_CONTACT);
				}else{
					clicksubtype = "Contact";
					nextobjectType = "3";
					clickAddBtn(item);
				}
			}
			else if(item.getRelatetype().equals("ReceiptOrder"))
			{
				clicksubtype = "ReceiptOrder";
				nextobjectType = "8";
				clickAddBtn(item);
			}
			else if(item.getRelatetype().equals("CForm"))
			{
				clicksubtype = "CForm";
				nextobjectType = "0";
				// CForm skips the sub business type request and goes straight to addObject, so
				// nextsubbnstype keeps whatever value it last held.
				switch(Integer.valueOf(objectType)){
					case 1:
						initActionType="getCustomerRelateObjectInitData";
						break;
					case 2:
						initActionType="getLeadRelateObjectInitData";
						break;
					case 3:
						initActionType="getContactorROInit";
						break;
					case 4:
						initActionType="getBORelateObjectInitData";
						break;
					case 5:
						initActionType="getActionRelateObjectInitData";
						break;
					case 6:
						initActionType="getCFormInitData";
						break;
					case 7:
						initActionType="getServiceOrderRelateObjectInitData";
						break;
					case 8:
						initActionType="getReceiptRelateObjectInitData";
						break;
					case 9:
						initActionType="getAssistOrderRelateObjectInitData";
						break;
				}
				
				switch(Integer.valueOf(nextobjectType))
				{
					case 0:
						subobjecttype = "CForm";
						break;
					case 1:
						subobjecttype = "Customer";
						break;
					case 2:
						subobjecttype = "Lead";
						break;
					case 3:
						subobjecttype = "Contact";
						break;
					case 4:
						subobjecttype = "Bnsopportunity";
						break;
					case 5:
						subobjecttype = "Action";
						break;
				}
				addObject(item);
			}
			else if(item.getRelatetype().equals("Attachment"))
			{
				// The dialog compares the chosen label with the string resources to tell picking a
				// file from taking a photo.
				final String [] items = {getString(R.string.file),getString(R.string.takePhoto)};
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.uploadAttachment)) 
				.setItems(items, new DialogInterface.OnClickListener() { 
					@Override 
					public void onClick(DialogInterface dialog, int which) { 
						if(items[which].equals(getString(R.string.file)))
						{
							handlePickAttachment();
						}
						else if(items[which].equals(getString(R.string.takePhoto)))
						{
							handleCamera();
						}
						dialog.dismiss(); 
					}
				})
				.setPositiveButton(com.yonyou.utils.R.string.cancel, new DialogInterface.OnClickListener() { 
					@Override 
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss(); 
					} 
				})
				.show();
			}
		}
	}
	
	/**
	 * Returns a listener for an entry's add button, or null when the type is not handled or is
	 * SalesOrder outside customers and opportunities. Except for Employee, all state changes
	 * happen on click, not here.
	 */
	protected OnClickListener onAddbtnClickLsCreator(final RelateShowItem item) {
		OnClickListener listener = null;
		if (item != null && item.getRelatetype() != null) {
			if (item.getRelatetype().equals("Employee")) {
				// employeeTempItem is set when the listener is built, not when it is tapped. If
				// several Employee entries are built, the last one is used by the later employee
				// screen.
				employeeTempItem = item;

				if (objectType.equals("1") || objectType.equals("3")) {
					listener = new OnClickListener() {
						public void onClick(View v) {
							chooseRenyuanType();
						}
					};
				} else {
					listener = new OnClickListener() {
						public void onClick(View v) {
							chooseRenyuan();
						}
					};
				}
			} else if (item.getRelatetype().equals("SalesOrder")) {
				// Unlike handleClickAddBtn, customers ("1") also get a sales-order add button
				// here.
				if ("4".equals(objectType) || "1".equals(objectType)) {
					listener = new OnClickListener() {
						public void onClick(View v) {
							addSalesOrder();
						}
					};
				}
			} else if (item.getRelatetype().equals("RelatedUnit")) {
				listener = new OnClickListener() {
					public void onClick(View v) {
						chooseBusinessUnit();
					}
				};
			} else if (item.getRelatetype().equals("Customer")) {
				listener = new View.OnClickListener(){
					public void onClick(View v) {
						clicksubtype = "Customer";
						nextobjectType = "1";
						clickAddBtn(item);
					}
				};
			} else if (item.getRelatetype().equals("Lead")) {
				listener = new View.OnClickListener(){
					public void onClick(View v) {
						clicksubtype = "Lead";
						nextobjectType = "2";
						clickAddBtn(item);
					}
				};
			} else if (item.getRelatetype().equals("Action")) {
				listener = new View.OnClickListener(){
					public void onClick(View v) {
						clicksubtype = "Action";
						nextobjectType = "5";
						clickAddBtn(item);
					}
				};
			} else if (item.getRelatetype().equals("BNSOportunity")) {
				listener = new View.OnClickListener(){
					public void onClick(View v) {
						clicksubtype = "BNSOportunity";
						nextobjectType = "4";
						clickAddBtn(item);
					}
				};
			} else if (item.getRelatetype().equals("Contact")) {
				listener = new View.OnClickListener(){
					public void onClick(View v) {
						if(objectType.equals("4")) //商机下加联系人 选择联系人列表
						{
							Intent i = new Intent();
							i.putExtra("id", objectid);
							i.putExtra("action", "add");
					        i.putExtra("objectType", "3");
					        List<FunInfoVO> funinfos = item.getFuninfo();
					        // The name and extra are set only when the list is non-empty.
					        if (funinfos!=null && funinfos.size() >0 ) {
					        	// This sets a fixed name on the entry's first funinfo, which is a
					        	// shared object, and sends that object as the chooser's funinfo.
					        	funinfos.get(0).setName("联系人");
					        	i.putExtra("funinfo", funinfos.get(0));
					        }
							i.setClass(CFDetailActivity.this, RelateSelectObjList.class);
							startActivityForResult(i, REQUEST_CODE_BO_CONTACT);
						}else{
							clicksubtype = "Contact";
							nextobjectType = "3";
							clickAddBtn(item);
						}
					}
				};
			} else if (item.getRelatetype().equals("ReceiptOrder")) {
				listener = new View.OnClickListener(){
					public void onClick(View v) {
						clicksubtype = "ReceiptOrder";
						nextobjectType = "8";
						clickAddBtn(item);
					}
				};
			} else if (item.getRelatetype().equals("CompeteOrder")) {
				// CompeteOrder maps to nextobjectType "13", which clickAddBtn turns into the
				// subobjecttype "CompeteOrder".
				listener = new View.OnClickListener(){
					public void onClick(View v) {
						clicksubtype = "CompeteOrder";
						nextobjectType = "13";
						clickAddBtn(item);
					}
				};
			} else if (item.getRelatetype().equals("CForm")) {
				listener = new View.OnClickListener(){
					public void onClick(View v) {
						clicksubtype = "CForm";
						nextobjectType = "0";
						switch (Integer.valueOf(objectType)) {
						case 1:
							initActionType = "getCustomerRelateObjectInitData";
							break;
						case 2:
							initActionType = "getLeadRelateObjectInitData";
							break;
						case 3:
							initActionType = "getContactorROInit";
							break;
						case 4:
							initActionType = "getBORelateObjectInitData";
							break;
						case 5:
							initActionType = "getActionRelateObjectInitData";
							break;
						case 6:
							initActionType = "getCFormInitData";
							break;
						case 7:
							initActionType = "getServiceOrderRelateObjectInitData";
							break;
						case 8:
							initActionType = "getReceiptRelateObjectInitData";
							break;
						case 9:
							initActionType = "getAssistOrderRelateObjectInitData";
							break;
						}

						switch (Integer.valueOf(nextobjectType)) {
						case 0:
							subobjecttype = "CForm";
							break;
						case 1:
							subobjecttype = "Customer";
							break;
						case 2:
							subobjecttype = "Lead";
							break;
						case 3:
							subobjecttype = "Contact";
							break;
						case 4:
							subobjecttype = "Bnsopportunity";
							break;
						case 5:
							subobjecttype = "Action";
							break;
						}
						addObject(item);
					}
				};
			} else if (item.getRelatetype().equals("Attachment")) {
				listener = new View.OnClickListener(){
					public void onClick(View v) {

						final String[] items = { getString(R.string.file),getString(R.string.takePhoto) };
						new AlertDialog.Builder(CFDetailActivity.this)
								.setTitle(getString(R.string.uploadAttachment))
								.setItems(items,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												if (items[which]
														.equals(getString(R.string.file))) {
													handlePickAttachment();
												} else if (items[which]
														.equals(getString(R.string.takePhoto))) {
													handleCamera();
												}
												dialog.dismiss();
											}
										})
								.setPositiveButton(
										com.yonyou.utils.R.string.cancel,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).show();
					}
				};
			}
		}
		// A null return means no add listener; OLRowViewForNewUE receives it as it is.
		return listener;
	}
	
	/**
	 * Requests order types for the current organisation. The loading dialog opens after the
	 * request has started.
	 */
	protected void addSalesOrder() 
	{
		OrderTypeProvider mOrderTypeProvider = new OrderTypeProvider(this,handler);
		// Constants.getOrgId reads the org id for this context, which may differ from funInfo's
		// org id used elsewhere.
		mOrderTypeProvider.getOrderType(Constants.getOrgId(this));
		progressDlg.show();
	}

	/**
	 * Prepares an add of a related record. It picks the init action from the parent type and the
	 * template object name from nextobjectType, remembers the entry, then asks for sub business
	 * types. updateSubType later finishes the add through addClickedItem.
	 */
	protected void clickAddBtn(RelateShowItem item) 
	{
		// A parent type outside the listed cases keeps the previous initActionType.
		switch(Integer.valueOf(objectType)){
		case 1:
			initActionType="getCustomerRelateObjectInitData";
			break;
		case 2:
			initActionType="getLeadRelateObjectInitData";
			break;
		case 3:
			initActionType="getContactorROInit";
			break;
		case 4:
			initActionType="getBORelateObjectInitData";
			break;
		case 5:
			initActionType="getActionRelateObjectInitData";
			break;
		case 6:
			initActionType="getCFormRelateObjectInitData";
			break;
		case 7:
			initActionType="getServiceOrderRelateObjectInitData";
			break;
		case 8:
			initActionType="getReceiptRelateObjectInitData";
			break;
		case 9:
			initActionType="getAssistOrderRelateObjectInitData";
			break;
		case 12:
			//装机位置
			initActionType = "";
			break;
		}
		
		// A nextobjectType with no case keeps the previous subobjecttype. For example, "13" maps
		// to "CompeteOrder" and "12" to "CustomerEquipment".
		switch(Integer.valueOf(nextobjectType))
		{
			case 0:
				subobjecttype = "CForm";
			case 1:
				subobjecttype = "Customer";
				break;
			case 2:
				subobjecttype = "Lead";
				break;
			case 3:
				subobjecttype = "Contact";
				break;
			case 4:
				subobjecttype = "Bnsopportunity";
				break;
			case 5:
				subobjecttype = "Action";
				break;
			case 8:
				subobjecttype="ReceiptOrder";
				break;
			case 9:
				subobjecttype="AssistOrder";
				break;
			case 12:
	        	subobjecttype="CustomerEquipment";
	        	break;
			case 13:
				subobjecttype = "CompeteOrder";
				break;
		}

		progressDlg.show();
		addClickedItem = item;//记录点击了 看后面是否需要添加查以前缓存
		//如果有预设子业务类型 则提示不显示了
		List<ParamItem> paramitemlist = null;
		// For Action entries only, a preset parameter list is taken from the last "add" action
		// whose first parameter has a non-null id. Any null along the way lands in the empty catch
		// and leaves the list null.
		try {
			if (item.getNewactiondesclist() != null && item.getNewactiondesclist().size() > 0 && item.getRelatetype().equals("Action")) {
				for (ItemActionVO itemActionVO : item.getNewactiondesclist()) {
					if (itemActionVO.getActiondesc().equals("add") && itemActionVO.getParamitemlist().get(0).getId()!=null) {
						paramitemlist = itemActionVO.getParamitemlist();
					}
				}
			}
		} catch (Exception e) {
		}
		
		// The type request uses the parent funInfo's org, function code, business type and window
		// id together with the new object's type name.
		SubBnsTypeProvider mSubBnsTypeProvider = new SubBnsTypeProvider(this, handler);
		mSubBnsTypeProvider.getSubBnsType(funInfo.getOrgid(), funInfo.getFuncode(), funInfo.getBnstype(), funInfo.getWinid(), subobjecttype, paramitemlist);

	}
	
	/**
	 * Before creating a related record, checks the local draft cache for an unfinished one with
	 * the same key, and offers to resume it.
	 */
	private void addObject(RelateShowItem item)
	{
		// The cache map is keyed by the class name of the form activity. A missing entry is
		// treated as an empty list.
		List<DataItem> list = (List<DataItem>)LocalStorageUtil.getDataFromCache(this).get("wa.android.crm.relatedobject.activity.RelatedNewMajorObjectActivity");
		if(list==null)
		{
			list = new ArrayList<DataItem>();
		}
		for(final DataItem d:list)
		{//从list中找一下有没有本次添加的暂存
			String key = d.getItemKey();
			// The key joins objectid, objectType, nextobjectType and nextsubbnstype with "_". For
			// example, "A1", "4", "5" and "" give "A1_4_5_".
			if(key.equals(objectid+"_"+objectType+"_"+nextobjectType+"_"+nextsubbnstype))
			{
				new AlertDialog.Builder(this)
    			.setTitle("提示")
    			.setMessage("有暂存数据，是否继续?")
    			.setNegativeButton("确定", new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					// The negative button resumes by resending the cached item. The positive
    					// button ignores the draft and opens a fresh form.
    					LocalStorageUtil.sendData(CFDetailActivity.this, d);
    				}
    			})
    			.setPositiveButton("取消", new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					newRelatedObjectAdd(item);
    				}
    			})
    			.show();
				// Only the first matching draft prompts. The return keeps a second, fresh form
				// from opening under the dialog.
				return;
			}
		}
		//现在是走到这里是确保list中一定没有这一次的添加
		newRelatedObjectAdd(item);
	}

	/**
	 * Builds the create request for a related record and opens RelatedNewMajorObjectActivity with
	 * request code 108, whose RESULT_OK or 1 reloads this screen.
	 */
	private void newRelatedObjectAdd(RelateShowItem item) {
		TemplateComponentVO templatevo = new TemplateComponentVO();
		
		TemplateActionVO ta = new TemplateActionVO();
		ta.setActionType("getTemplate");
		ta.setObjecttype(subobjecttype);
		// funInfo is listf element 0, so templateType "3", the subbnstype and the parent id stay
		// set for later requests that pass listf.
		funInfo.setTemplateType("3");
		funInfo.setSubbnstype(subbnstype);
		funInfo.setObjId(objectid);
		
		TemplateActionVO ia = new TemplateActionVO();
		ia.setFunInfo(funInfo);
		ia.setId("");
		ia.setActionType(initActionType);
		
		// The next record's funinfo is the entry's first one, set to template type "3" with the
		// parent org and the chosen sub business type. An entry without funinfo throws into the
		// catch, which reuses the parent funInfo instead.
		try {
			ia.setNextInfo(item.getFuninfo().get(0));
			ia.getNextInfo().setTemplateType("3");
			ia.getNextInfo().setOrgid(funInfo.getOrgid());
			ia.getNextInfo().setSubbnstype(nextsubbnstype);
		} catch (Exception e) {
			ia.setNextInfo(funInfo);
			e.printStackTrace();
		}
		
		// The template action uses the next record's function info, not the parent's. It is added
		// before the init action.
		ta.setFunInfo(ia.getNextInfo());
		templatevo.addAction(ta);
		templatevo.addAction(ia);

		
		Intent intent = new Intent();
		intent.putExtra("templatevo", templatevo); 				//本次调用的总的动作和参数的结构图
		intent.putExtra("isedit", false);
		intent.putExtra("objectType", nextobjectType);			//新建对象的对象类型
		intent.putExtra("rodsubtype", nextsubbnstype);			//新建对象的子业务类型
		intent.putExtra("objectid", "");						//对象ID，空则新建
		intent.putExtra("mainid", objectid);					//主对象ID
		intent.putExtra("clicksubtype", clicksubtype);			//点击项的类型，点击了什么
		intent.putExtra("mainObjType", objectType);				//主对象的对象类型，从哪来
		intent.putExtra("corpName", corpName);
		try {
			intent.putExtra("title", item.getRelatename());					//标题
		} catch (Exception e) {
		}

		intent.setClass(this, RelatedNewMajorObjectActivity.class);
		
		startActivityForResult(intent,108);
	}
	
	/**
	 * A null or empty "nomajorlist" does nothing. Otherwise referList is replaced and the first
	 * record's detail opens at once.
	 */
	protected void updateSubList(Map map)
	{
		mlbv = (NoMajorList)map.get("nomajorlist");
		if(mlbv != null && mlbv.getNoMajorList()!=null && mlbv.getNoMajorList().size()!=0)
		{
			List<NoMajorVO> wlist = mlbv.getNoMajorList();
			referList.clear();
			referList.addAll(wlist);
			/*******************单子列表单子事件的处理*****************/
			handleClickDetail();
		}
	}
	
	/**
	 * Opens MORDetailActivity for referList element 0 under a copy of the tapped entry. The copy
	 * carries that record's parameter list.
	 */
	protected void handleClickDetail()
	{
		RelateShowItem itemTemp = new RelateShowItem();
		itemTemp.setRelatename(item.getRelatename());
		itemTemp.setRelatetype(item.getRelatetype());
		itemTemp.setRelatenum(item.getRelatenum());
		itemTemp.setParamitemlist(referList.get(0).getParamitemlist());
		itemTemp.setFuninfo(item.getFuninfo());
		itemTemp.setActiondesclist(item.getActiondesclist());
		
		// For the six creatable types, nexttype maps the related type to an object type, for
		// example Lead to "2", and the parent funInfo is also sent.
		if(item.getRelatetype().equals("Customer") || item.getRelatetype().equals("Contact") || item.getRelatetype().equals("Lead") || item.getRelatetype().equals("BNSOportunity") || item.getRelatetype().equals("Action") || item.getRelatetype().equals("CForm"))
		{
			String nexttype = "";
			if(item.getRelatetype().equals("Customer"))
				nexttype = "1";
			else if(item.getRelatetype().equals("Action"))
				nexttype = "5";
			else if(item.getRelatetype().equals("Lead"))
				nexttype = "2";
			else if(item.getRelatetype().equals("BNSOportunity"))
				nexttype = "4";
			else if(item.getRelatetype().equals("Contact"))
				nexttype = "3";
			else if(item.getRelatetype().equals("CForm"))
				nexttype = "0";
			
			Intent intent = new Intent();
			intent.putExtra("noMarObject", referList.get(0));
			intent.putExtra("item", itemTemp);
			intent.putExtra("objectType", objectType);
			intent.putExtra("objectid", objectid);
			intent.putExtra("nexttype", nexttype);
			intent.putExtra("mainFunc", funInfo);
			intent.putExtra("title", item.getRelatename());
	        // detailtype "5" adds the first reodetail element as "reObjDetail"; an empty reodetail
	        // list would throw here.
	        if (mlbv.getDetailtype() !=null && mlbv.getDetailtype().equals("5")) {
	        	intent.putExtra("detailtype", mlbv.getDetailtype());
				intent.putExtra("reObjDetail", (Serializable) mlbv.getReodetail().get(0));
			}
			intent.setClass(this, MORDetailActivity.class);
			startActivityForResult(intent,REQUEST_CODE_MODETAIL);
		}
		else
		{
			Intent intent = new Intent();
			intent.putExtra("noMarObject", referList.get(0));
			intent.putExtra("item", itemTemp);
			intent.putExtra("objectType", objectType);
			intent.putExtra("objectid", objectid);
			intent.putExtra("title", item.getRelatename());
	        if (mlbv.getDetailtype() !=null && mlbv.getDetailtype().equals("5")) {
				intent.putExtra("detailtype", "5");
				intent.putExtra("reObjDetail", (Serializable) mlbv.getReodetail().get(0));		
			}
			intent.setClass(this, MORDetailActivity.class);
			startActivityForResult(intent,REQUEST_CODE_MODETAIL);
		}
	}
	
	/**
	 * Routes a tap on a related entry. Any exception, such as a null relatetype or a non-numeric
	 * relatenum, is swallowed, and the tap then does nothing.
	 */
	protected void handleBtnClick(RelateShowItem item) 
	{
		this.item = item;
		try{
			String relateType = item.getRelatetype();
			if (relateType.equals("redirecturl")) {
				String url = getParamValueById(item.getParamitemlist(), "url");
				if (url.trim().startsWith("h5+")) {// 跳转到h5
					Intent intent = new Intent(this, Html5Activity.class);
					if (url.trim().equals("h5+")) {
						url = getParamValueById(item.getParamitemlist(), "code");// 获取页面code
						intent.putExtra("url", JSPagesManager.getInstance(getApplicationContext()).getUrl(url));
					} else if (url.trim().startsWith("h5+:http")) {
						intent.putExtra("url", url.substring(4));
					}
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, WAWebViewActivity.class);
					intent.putExtra("url", url);
					// The web view receives any of the five url_* parameters the entry carries.
					// Parameters with other ids are not sent.
					if (item.getParamitemlist() != null) {
						for (ParamItem paramItem : item.getParamitemlist()) {
							if ("url_cache".equals(paramItem.getId())) {
								intent.putExtra("url_cache", paramItem.getValue());
							} else if ("url_cookie".equals(paramItem.getId())) {
								intent.putExtra("url_cookie", paramItem.getValue());
							} else if ("url_navbar".equals(paramItem.getId())) {
								intent.putExtra("url_navbar", paramItem.getValue());
							} else if ("url_title".equals(paramItem.getId())) {
								intent.putExtra("url_title", paramItem.getValue());
							} else if ("url_leftbtn".equals(paramItem.getId())) {
								intent.putExtra("url_leftbtn", paramItem.getValue());
							}
						}
					}
					startActivity(intent);
				}
			} else
			if(item.getRelatenum().equals("")||Integer.valueOf(item.getRelatenum()).intValue()!=0 || relateType.equals("Comment"))
			{

				// Reached only when relatenum is "", nonzero, or the entry is a Comment. For
				// example, a Customer entry with relatenum "0" does nothing. These list types
				// fetch the single record directly or open SubROActivity.
				if(relateType.equals("Customer")||relateType.equals("Contact")||relateType.equals("Lead")||relateType.equals("BNSOportunity")||relateType.equals("Action")||relateType.equals("DownstreamCustomer")||relateType.equals("SalesOutboundOrder")||relateType.equals("PreOrder")||relateType.equals("SalesQuotation")||relateType.equals("SalesOrder")||relateType.equals("SalesInvoice")||relateType.equals("AccountInformation")||relateType.equals("CollectOrder")||relateType.equals("BNSOpportunityDetail")||relateType.equals("PaymentOrder")||relateType.equals("QuotationOrder")||relateType.equals("Order")||relateType.equals("DownstreamContact")||relateType.equals("AssistOrder")||relateType.equals("ReceiptOrder")||relateType.equals("Agreement")||relateType.equals("CompeteOrder"))
				{
					// Exactly one record is fetched straight away through QuickSubROListProvider,
					// except contacts under an opportunity; the result then reaches updateSubList.
					if(!item.getRelatenum().equals("")&&Integer.valueOf(item.getRelatenum()).intValue()==1 && !(objectType.equals("4") && relateType.equals("Contact")))
					{
						progressDlg.show();
						QuickSubROListProvider qp = new QuickSubROListProvider(this, handler,objectType,item);
						qp.getSubROList("1");

					}else
					{
						if(objectType.equals("4") && relateType.equals("Contact")){
							// Contacts under an opportunity open SubROActivity with request code
							// 1. The screen allows deleting only when actiondesclist contains
							// "del".
							boolean canDelete = false;
							if (item.getActiondesclist() != null) {
								canDelete = (item.getActiondesclist().contains("del"));
							}
							Intent intent = new Intent();
							intent.putExtra("roitem", item);
							intent.putExtra("mainid", objectid);
							intent.putExtra("objectType", objectType);
							intent.putExtra("iscandelete", canDelete);
							intent.putExtra("mainFunc", funInfo);
							intent.setClass(CFDetailActivity.this, SubROActivity.class);
							
							startActivityForResult(intent,1);
						}else{
	                        Intent intent = new Intent();
	                        intent.putExtra("roitem", item);
							intent.putExtra("objectType", objectType);
							intent.putExtra("mainid", objectid);
							intent.putExtra("mainFunc", funInfo);
							item.getFuninfo().get(0).getFuncode();
						    intent.setClass(CFDetailActivity.this, SubROActivity.class);
		
						    startActivity(intent);
						}
						
					}
					return;
				}
				// Comment entries open even when relatenum is "0". The entry's first funinfo gets
				// the parent org id before it is sent.
				if(relateType.equals("Comment")){
					if(objectid == null)
						objectid = "2";
					Intent intent = new Intent();
					intent.putExtra("objectid", objectid);
					FunInfoVO funInfoVO = item.getFuninfo().get(0);
					funInfoVO.setOrgid(funInfo.getOrgid());
					intent.putExtra("funinfo", funInfoVO);
					intent.putExtra("name", titleStr);
					intent.putExtra("isadd", setCommentIfAdd(item));
					intent.setClass(CFDetailActivity.this, CommentListActivity.class);
					startActivityForResult(intent,REQUEST_CODE_SHOW_COMMENT);
					return;
				}
				if(relateType.equals("ChageHistory")||relateType.equals("Stage")||relateType.equals("Progress"))
				{
					FunInfoVO funinfo = null;
					if(listf!=null){
						funinfo = listf.get(0);
					}
					Intent intent = new Intent();
					intent.putExtra("roitem", item);
					intent.putExtra("relateType", relateType);
					// funinfo stays null when listf is null, and then getOrgid throws into the
					// outer catch.
					intent.putExtra("orgid", funinfo.getOrgid());
					intent.setClass(CFDetailActivity.this, HSPRelateObjectActivity.class);
					startActivity(intent);
					return;
				}
				if(relateType.equals("Employee"))
				{	
					showEmployee(item);
					return;
				}
				else if(relateType.equals("RelatedUnit"))
				{
					FunInfoVO funinfo = null;
					if(listf!=null){
						funinfo = listf.get(0);
					}
					Intent intent = new Intent(this, RelateUnitActivity.class);
					intent.putExtra("roitem", item);
					intent.putExtra("objectid", objectid);
					intent.putExtra("funinfo", funinfo);
					startActivityForResult(intent, REQUEST_CODE_SHOW_BUSINESSUNIT);
					return;
				}

				// Attachment entries open the full attachment list: no item key, no type, and the
				// function code from listf.
				if (relateType.equals("Attachment")) {
					Intent i = new Intent();
					i.putExtra("billid", objectid);
					i.putExtra("attachitemkey","");
					//类型
					i.putExtra("type", "");
					i.putExtra("roitem", item);
					//listf里包含funcode,还有funtype，name，id等信息
					i.putExtra("objectCode", listf.get(0).getFuncode());
					i.putExtra("objectType", objectType);
					//objectName 是大标题
					i.putExtra("objectName", objName);
					i.setClass(CFDetailActivity.this, AttachmentListActivity.class);
					
					startActivityForResult(i,REQUEST_CODE_SHOW_ATTACHMENT);
					return;
				}
				
				//在客户模块中，有些属性需要特殊处理。
				if(relateType.equals("CustomerOrgRelation")||relateType.equals("CustomerEffection")||relateType.equals("ContactOrgRelation")||relateType.equals("ContactRelatedCustomer")||relateType.equals("ContactDecisionEffection")||relateType.equals("RelatedContact")||relateType.equals("ContactEffection"))
				{
					// These relation types all open RelatedPicActivity with the parent id and the
					// entry.
					Intent i = new Intent(this,RelatedPicActivity.class);
					i.putExtra("objectId", objectid);
					i.putExtra("item", item);
					startActivity(i);
					return;
				}

				// Remaining types follow the same one-record rule as the list types above. Here
				// the quick fetch starts without showing the loading dialog.
				if(!item.getRelatenum().equals("")&&Integer.valueOf(item.getRelatenum()).intValue()==1){
					QuickSubROListProvider qp = new QuickSubROListProvider(this, handler,objectType,item);
					qp.getSubROList("1");
				}else{
	                Intent intent = new Intent();
	                intent.putExtra("roitem", item);
					intent.putExtra("mainFunc", funInfo);
					intent.putExtra("objectType", objectType);
					intent.putExtra("mainid", objectid);
					intent.setClass(CFDetailActivity.this, SubROActivity.class);
					startActivity(intent);
				}
			}
		}catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Tells whether the comment list may offer adding. When newactiondesclist is non-null it alone
	 * decides: an empty new list with ["add"] in the old list gives false.
	 */
	private boolean setCommentIfAdd(RelateShowItem item) {
		boolean bIsAdd = false;
		List<ItemActionVO> newactiondesclist = item.getNewactiondesclist();
		 if (newactiondesclist != null) {
			 for (ItemActionVO actiondesc : newactiondesclist) {
				 if (actiondesc != null && actiondesc.getActiondesc() != null && actiondesc.getActiondesc().equals("add"))
					 {
						 bIsAdd = true;
						 break;
					 }
			 }
		} else {
			 List<String> actiondesclist = item.getActiondesclist();
			 if(actiondesclist!=null){
				 for (String actiondesc : actiondesclist) {
					 if (actiondesc != null && actiondesc.equals("add"))
					 {
						 bIsAdd = true;
						 break;
					 }
				 }
			 }
		}
		return bIsAdd;
	}

	/**
	 * Returns the value of the first parameter with the given id, or "" if none matches. A null
	 * list throws.
	 */
	private String getParamValueById(List<ParamItem> paramitemlist, String paramid) {
		String value = "";
		for (ParamItem paramItem : paramitemlist) {
			if (paramid.equals(paramItem.getId())) {
				value = paramItem.getValue();
				break;
			}
		}
		return value;
	}

	/**
	 * Opens the employee list with request code REQUEST_CODE_SHOW_EMPLOYEE; funinfo is null when
	 * listf is null.
	 */
	private void showEmployee(RelateShowItem item) {
		FunInfoVO funinfo = null;
		if(listf!=null){
			funinfo = listf.get(0);
		}
		Intent intent = new Intent(this, EmployeeListActivity.class);
		intent.putExtra("roitem", item);
		intent.putExtra("objectid", objectid);
		intent.putExtra("funinfo", funinfo);
		startActivityForResult(intent, REQUEST_CODE_SHOW_EMPLOYEE);
	}

	private void addDelButton(WAPanelView detailView) {
	}

	/**
	 * Like processNewRowStyle but calls setGone on the row and attaches no click listener, so the
	 * row cannot open its children.
	 */
	private void process2RowStyle(WAGroupView groupview,
			RowVO rowvo, CFDetailActivity cfDetailActivity, int i) {
		List<String> bodyHeaderData = getListData(rowvo);
		WARow4ItemWithArrowAndLineNumber row = new WARow4ItemWithArrowAndLineNumber(cfDetailActivity);
		row.setGone();
		String style = rowvo.getStyle();
		if(TextUtils.isEmpty(style))
			style = "2";
		row.setValuesForStyle(Integer.parseInt(style),bodyHeaderData);		//设置数据显示
		row.setNum(i + 1 + ".");
		groupview.addRow(row);	
	}

	/**
	 * Configures one header row. Item 0 holds the label and item 1 holds the value, whose mode
	 * chooses the behaviour. A row with fewer than two items, or an empty value list, throws out
	 * of updateUI.
	 */
	private void processItemType(NameValueView view, RowVO row) {		
		if (row.getItem() != null)
		{
			String type = row.getItem().get(1).getMode();
			String value = row.getItem().get(1).getValue().get(0);
			final String message = (String)(row.getItem().get(1).getValue().get(0));
			String id = "";
			
			// A long press shows the full value in a dialog, which helps when the row truncates
			// it.
			if(message != null && !"".equals(message))
			{
			    view.setOnLongClickListener(new OnLongClickListener(){
				        public boolean onLongClick(View v) {
				        	Builder builder = new AlertDialog.Builder(CFDetailActivity.this);
				        	builder.setMessage(message).show();
							return true;
				        }
				    });
			}
			try {
				id = row.getItem().get(1).getId()==null?"":row.getItem().get(1).getId();
			} catch (Exception e) {
			}
			// For actions, 19-character times in the yyyy-MM-dd HH:mm:ss pattern lose the seconds
			// part. Name, owner, creation time and company are kept for the map screen.
			if(objectType.equals("5")){
				if((id.equals("planstarttime") ||id.equals("planendtime") ||id.equals("starttime") ||id.equals("tendtime")) && value.length()==19){
					value = value.substring(0, 16);
				}
				if(id.equals("creationtime"))
					actionCreattime=value;
				if(id.equals("owner_user_name"))
					acitonOwner=value;
				if(id.equals("vname"))
					actionName = value;
				if (id.equals("vcompany"))
					actionCompany = value;
			}else if (objectType.equals("2")) {
				if (id.equals("vname"))
					actionName = value;
				else if (id.equals("vcompany"))
					actionCompany = value;
			}else if(objectType.equals("1")){
				try {
					// A non-empty wechatsubno value on a customer opens the app through
					// WxShareUtil when tapped.
					if (id.equals("wechatsubno") && value != null && !value.equals("")) {
						view.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								WxShareUtil.getInstance(getApplication()).openWXAPP();
							}
						});
					}
				} catch (Exception e) {
				}
			}
			
			// Email, phone and link values are underlined and coloured. A tap passes the shown
			// text to WAActionSendActivity.
			if (type.equals("email")) {	
				//显示下划线
				TextView t = view.getSizeTextView();
				t.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	    		t.setTextColor(Color.rgb(0x1f,0x00,0xa0));
				view.setOnClickListener(new ItemOnClickListener("MAIL", t));
			}
			else if (type.equals("phone")) {	
	    		TextView t = view.getSizeTextView();
	    		t.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	    		t.setTextColor(Color.rgb(0x1f,0x00,0xa0));
				view.setOnClickListener(new ItemOnClickListener("CELLPHONE", t));
			}
			else if (type.equals("link")) {
				//显示下划线
				TextView t = view.getSizeTextView();
				t.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	    		t.setTextColor(Color.rgb(0x1f,0x00,0xa0));
				view.setOnClickListener(new ItemOnClickListener("WEBADDRESS", t));
			}
			else if(type.equals("file")||type.equals("filefield"))
			{
				view.setVisibility(View.VISIBLE);
					if( value != null)
					{
						// A file value has the form count+key. "3+k9" shows "3" and opens the list
						// for key "k9". "0" removes the click, and a value without '+' gets key
						// "".
						String[] values = value.split("\\+");
						value = values[0];
						if(values.length>0){
							if(values.length>1){
								attachitemkey = values[1];
							}else{
								attachitemkey = "";
							}
							if(value!=null && value.equals("0"))
								view.setOnClickListener(null);
							else if(value!=null && value.equals("1"))
								view.setOnClickListener(new AttachListOnClickListener(attachitemkey, type));
							else if(value!=null&&!value.equals(""))
								view.setOnClickListener(new AttachListOnClickListener(attachitemkey, type));
						}
					
					}
			}
			else if(type.equals("pic"))
			{
				view.setVisibility(View.VISIBLE);
				if( value != null)
				{
					String fileid = null;
					String pictype = null;
					try {
						// A picture value has the form fileid+name. "F9+photo.jpg" gives fileid
						// "F9", name "photo.jpg" and type "jpg". Without a '+', values[1] throws
						// into the catch, fileid and the name both stay the whole string, and the
						// type stays null.
						String[] values = value.split("\\+");
						fileid = values[0];
						value = values[1];
						if(value!=null)
						{
							pictype = value.substring(value.lastIndexOf(".")+1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The new AttachmentVO is captured by the PicAttachOnClickListener built next,
					// so each picture row keeps its own name and type.
					attachmentTemp = new AttachmentVO();
					attachmentTemp.setFilename(value);
					attachmentTemp.setFiletype(pictype);
					if(fileid!=null&&value!=null&&!value.equals(""))
					{
						view.setOnClickListener(new PicAttachOnClickListener(fileid));
					}
				}
			}
			else if(type.equals("email")){
	    		TextView t = view.getSizeTextView();
	    		t.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	    		t.setTextColor(Color.rgb(0x1f,0x00,0xa0));
				view.setOnClickListener(new ItemOnClickListener("MAIL", t));
			}
			else if(type.equals("percent")){
				// Percent values get "%" appended before display; the probability check below
				// depends on that suffix.
				value=value+"%";
			}else if (type.equals("redirecturl")) {
	    		TextView t = view.getSizeTextView();
	    		view.setOnClickListener(new ItemOnClickListener("REDIRECTURL", t, row.getItem().get(1).getParamitemlist()));
	    	}
			// The displayed value is the processed one: the file count, the picture name, or the
			// value with its percent suffix.
			view.setValue(row.getItem().get(0).getValue().get(0), value);
			//单独处理概率的颜色，概率值不高于50%的显示红色。
			try {
				// Drops the last character and parses the rest. "45%" gives 45, which is 50 or
				// less, so the value turns red; "80%" keeps its colour.
				if (id.equals("nprobability") && !TextUtils.isEmpty(value)) {
					if (Integer.valueOf(value.substring(0, value.length() -1))<= 50) {
						view.setValueColor(Color.RED);
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			//增加链接跳转 在对象详情里面
			try {
				// A non-empty value whose parameters include "code" becomes a link to the customer
				// it names. Only the first "code" parameter matters, because of the break. In funl
				// mode no link is added.
				if (value != null && !"".equals(value)) {
					List<ParamItem> paramitemlist = row.getItem().get(1).getParamitemlist();
					if (paramitemlist != null && paramitemlist.size() > 0) {
						for (ParamItem paramitem : paramitemlist) {
							if ("code".equals(paramitem.getId())) {
								//点击监听
								if (!isFunl) {
									view.setVisibility(View.VISIBLE);
									view.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											String name = (String)row.getItem().get(1).getValue().get(0);
											String title = (String)row.getItem().get(0).getValue().get(0);
											String subBnsType = "";
											String mainId = "";
											// mainid gives the customer id and subbnstype its sub
											// business type. A missing parameter leaves "".
											for (ParamItem paramitem : row.getItem().get(1).getParamitemlist()) {
												if ("mainid".equals(paramitem.getId())) {
													mainId = paramitem.getValue();
												}else if ("subbnstype".equals(paramitem.getId())) {
													subBnsType = paramitem.getValue();
												}
											}
											//要传递一会需要的 不与其他业务公用的参数  subbnstype FuncCode
											String[] objListActionType = new String[] { null, null };
											// The new detail screen always opens as a customer,
											// with fixed action names and function codes and the
											// parent org id.
											objListActionType[0] = "getCustomerObjectDetail";
											objListActionType[1] = "getCustomerRelateObjectList";
											ArrayList<FunInfoVO> funinfoList = new ArrayList<FunInfoVO>();
											FunInfoVO funInfoVO = new FunInfoVO();
											funInfoVO.setOrgid(funInfo.getOrgid());
											funInfoVO.setFuncode("CA330002");
											funInfoVO.setBnstype("CA330002");
											funInfoVO.setSubbnstype(subBnsType);
											funinfoList.add(funInfoVO);
											
											Intent intent = new Intent();
											intent.putExtra("isFunl", isFunl);
											intent.putExtra("funinfo", funinfoList);
											intent.putExtra("id", mainId);
											intent.putExtra("actiontype", objListActionType);
											intent.putExtra("objectType", "1");
											intent.putExtra("titleStr", title);
											intent.putExtra("corpName", name);
											try {
												intent.putExtra("name", name);
											} catch (Exception e) {
											}
											intent.setClass(CFDetailActivity.this,CustomerDetailActivity.class);
											startActivity(intent);
										}
									});
								}
								break;
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * A lighter form of processItemType for body rows: no underline, no action fields, no customer
	 * links. When item 1 has no mode, item 0's mode is used. A null list does nothing.
	 */
	private void processItemTypeB(NameValueView view,List<ItemVO> listItem) {
		if (listItem != null) {
			String type0 = listItem.get(0).getMode();
			String type = listItem.get(1).getMode();
			if(type == null || type.equals(""))
				type = type0;
			String value = listItem.get(1).getValue().get(0);
			final String message = (String)(listItem.get(1).getValue().get(0));
			if(message != null && !"".equals(message))
			{
			    view.setOnLongClickListener(new OnLongClickListener(){
				        public boolean onLongClick(View v) {
				        	Builder builder = new AlertDialog.Builder(CFDetailActivity.this);
				        	builder.setMessage(message).show();
							return true;
				        }
				    });
			}
			if (type.equals("email")) {
	    		TextView t = view.getSizeTextView();
				view.setOnClickListener(new ItemOnClickListener("MAIL", t));
			}
			else if (type.equals("phone")) {	
	    		TextView t = view.getSizeTextView();
				view.setOnClickListener(new ItemOnClickListener("CELLPHONE", t));
			}
			else if (type.equals("link")) {
	    		TextView t = view.getSizeTextView();
				view.setOnClickListener(new ItemOnClickListener("WEBADDRESS", t));
			}
			else if( type.equals("file")||type.equals("filefield") )
			{
				view.setVisibility(View.VISIBLE);
				if( value != null)
				{
					String[] values = value.split("\\+");
					value = values[0];
					// Only a file value containing '+' gets a click. Both branches attach the same
					// attachment list listener for that key.
					if(values.length>1)
					{
						attachitemkey = values[1];
						if(value!=null && value.equals("1"))
						{
							view.setOnClickListener(new AttachListOnClickListener(attachitemkey, type));
						}
						else
						{
							view.setOnClickListener(new AttachListOnClickListener(attachitemkey, type));
						}
					}
				}
			}
			else if(type.equals("pic"))
			{
				view.setVisibility(View.VISIBLE);
				if( value != null)
				{
					String fileid = null;
					String pictype = null;
					try {
						String[] values = value.split("\\+");
						fileid = values[0];
						value = values[1];
						if(value!=null)
						{
							pictype = value.substring(value.lastIndexOf(".")+1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					attachmentTemp = new AttachmentVO();
					attachmentTemp.setFilename(value);
					attachmentTemp.setFiletype(pictype);
					if(fileid!=null&&value!=null&&!value.equals(""))
					{
						view.setOnClickListener(new PicAttachOnClickListener(fileid));
					}
				}
			}
			else if(type.equals("email")){
	    		TextView t = view.getSizeTextView();
				view.setOnClickListener(new ItemOnClickListener("MAIL", t));
			}
			else if(type.equals("percent")){
				value=value+"%";
			}else if (type.equals("redirecturl")) {
	    		TextView t = view.getSizeTextView();
	    		view.setOnClickListener(new ItemOnClickListener("REDIRECTURL", t, listItem.get(1).getParamitemlist()));
	    	}
			// The label is taken from item 0 and the processed value is shown.
			view.setValue(listItem.get(0).getValue().get(0), value);
		}
	}
	
	/**
	 * Free space on external storage in whole megabytes: available blocks times block size,
	 * divided by 1024 twice. For example, 1,000,000 blocks of 4096 bytes give 3906.
	 */
	private long getSDFreeSize(){
	    //取得sdcard文件路径
	    File path = Environment.getExternalStorageDirectory(); 
	    StatFs sf = new StatFs(path.getPath()); 
	    //获取单个数据块的大小(Byte)
	    long blockSize = sf.getBlockSize(); 
	    //空闲的数据块的数量
	    long freeBlocks = sf.getAvailableBlocks();
	  //返回SD卡空闲大小
	    return (freeBlocks * blockSize)/1024 /1024; //单位MB
	} 

	/**
	 * Opens the attachment list for one attachment key and field type, together with the first
	 * function info.
	 */
	class AttachOnClickListener implements View.OnClickListener {		
		String attachkey = "";
		String filetype = "";
		public AttachOnClickListener(String attachitemkey,String filetype){
			this.attachkey = attachitemkey;
			this.filetype = filetype;
		}
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.putExtra("billid", objectid);
			i.putExtra("attachitemkey", attachkey);
			i.putExtra("type", filetype);
			i.putExtra("objectCode", listf.get(0).getFuncode());
			i.putExtra("funinfo", listf.get(0));
			i.putExtra("objectType", objectType);
			i.putExtra("objectName", objName);
			i.setClass(CFDetailActivity.this, AttachmentListActivity.class);
			startActivity(i);
		}
	}

	 /**
	  * Same as AttachOnClickListener. This class is the one processItemType and processItemTypeB
	  * attach to file rows.
	  */
	 class AttachListOnClickListener implements View.OnClickListener {
			
			String attachkey = "";
			String filetype = "";
			public AttachListOnClickListener(String attachitemkey,String filetype){
				this.attachkey = attachitemkey;
				this.filetype = filetype;
			}
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("billid", objectid);
				i.putExtra("attachitemkey", attachkey);
				i.putExtra("type", filetype);
				i.putExtra("objectCode", listf.get(0).getFuncode());
				i.putExtra("funinfo", listf.get(0));
				i.putExtra("objectType", objectType);
				i.putExtra("objectName", objName);
				i.setClass(CFDetailActivity.this, AttachmentListActivity.class);
				startActivity(i);
			}
	}
	
	/**
	 * Opens one picture. The cached copy from AttchmentUtils is shown directly; otherwise the
	 * picture is requested with the loading dialog showing, and getAttachmentActivity opens it
	 * when it arrives.
	 */
	class PicAttachOnClickListener implements View.OnClickListener {
		String fileid = "";
		AttachmentVO attachment;
		public PicAttachOnClickListener(String fileid){
			this.fileid = fileid;
			// Captures the AttachmentVO that was current when this row was built, which is how
			// rows keep their own names.
			this.attachment = attachmentTemp;
		}
		@Override
		public void onClick(View v) {
			// Restores the row's attachment so a later getAttachmentActivity writes the file under
			// this row's name.
			attachmentTemp = attachment;
			File attchmentFile = AttchmentUtils.getAttchment(CFDetailActivity.this,
					fileid);
			if (attchmentFile == null) {
			progressDlg.show();
			CFAttachProvider msgDetailP = new CFAttachProvider(CFDetailActivity.this,
					handler);
			msgDetailP.getCFAttachment(fileid, "1", "pic");
			}else{
				startActivity(OnAttachmentOpenedActions.getAttachmentIntent(
						attchmentFile, attachmentTemp.getFiletype()));
			}
		}
	}
	
	/**
	 * Performs the tap action of a field row. The value is read from the TextView at tap time, so
	 * later text changes are used. An empty value does nothing.
	 */
	protected class ItemOnClickListener implements View.OnClickListener{
		private String type;
		private TextView t;
		private List<ParamItem> paramItemList ;
		public ItemOnClickListener(String type,TextView t){
			this.type = type;
			this.t = t;
		}
		
		public ItemOnClickListener(String type,TextView t, List<ParamItem> paramItemList) {
			this.type = type;
			this.t = t;
			this.paramItemList = paramItemList;
		}

		@Override
		public void onClick(View v) {
			start();
		}
		
		private void start(){
			Intent i = new Intent();
			i.putExtra("type", this.type);
			String url = (String)this.t.getText();
			if (url != null && !url.equals("")) {
				if(type.equals("WEBADDRESS"))
				{
					i.putExtra("html", url);
					i.setClass(CFDetailActivity.this, WAActionSendActivity.class);
					startActivity(i);
				}
				else if (type.equals("MAIL"))
				{
					i.putExtra("mail", url);
					i.setClass(CFDetailActivity.this, WAActionSendActivity.class);
					startActivity(i);
				}
				else if (type.equals("CELLPHONE")) 
				{
					i.putExtra("phone", url);
					i.setClass(CFDetailActivity.this, WAActionSendActivity.class);
					startActivity(i);
				} else if (type.equals("REDIRECTURL")) {
					if (url.trim().startsWith("h5+")) {// 跳转到h5
						Intent intent = new Intent(CFDetailActivity.this, Html5Activity.class);
						if (url.trim().equals("h5+")) {
							// A bare "h5+" takes the first parameter's value as the page code,
							// whatever that parameter's id is; handleBtnClick looks up "code"
							// instead.
							url = paramItemList.get(0).getValue();// 获取页面code
							intent.putExtra("url", JSPagesManager.getInstance(getApplicationContext()).getUrl(url));
						} else if (url.trim().startsWith("h5+:http")) {
							// substring(4) removes the "h5+:" prefix and keeps the http URL.
							intent.putExtra("url", url.substring(4));
						}
						startActivity(intent);
					} else {
						Intent intent = new Intent(CFDetailActivity.this, WAWebViewActivity.class);
						intent.putExtra("url", url);
						if (paramItemList != null) {
							for (ParamItem paramItem : paramItemList) {
								if ("url_cache".equals(paramItem.getId())) {
									intent.putExtra("url_cache", paramItem.getValue());
								} else if ("url_cookie".equals(paramItem.getId())) {
									intent.putExtra("url_cookie", paramItem.getValue());
								} else if ("url_navbar".equals(paramItem.getId())) {
									intent.putExtra("url_navbar", paramItem.getValue());
								} else if ("url_title".equals(paramItem.getId())) {
									intent.putExtra("url_title", paramItem.getValue());
								} else if ("url_leftbtn".equals(paramItem.getId())) {
									intent.putExtra("url_leftbtn", paramItem.getValue());
								}
							}
						}
						startActivity(intent);
					}
				}
			}
		}
	}
	
	/**
	 * Swaps the scroll area for the empty-state panel. Either view may be null and is then
	 * skipped.
	 */
	protected void showNoDataView(){
		if(noDataView!=null)
			noDataView.setVisibility(View.VISIBLE);
		if(scrollview!=null)
			scrollview.setVisibility(View.GONE);
	}

	/**
	 * The request code picks any extra work: the employee list, the photo upload, or a
	 * related-list reload for comments. The result code then decides on a full reload, so a
	 * comment screen that returns RESULT_OK triggers both requests.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUEST_CODE_ADD_EMPLOYEE)
		{
			if(resultCode==1)
			{
	    		showEmployee(employeeTempItem);
			}
		} 
		else if (requestCode == (3))//拍照返回
		{
			int screenWidth= getWindowManager().getDefaultDisplay().getWidth();
			
			// The camera result is checked by file presence, not by result code, so a cancelled
			// shot simply finds no file.
			File f = new File(filePath+fileName);
			if(f.exists())
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				// PicCompressUtil returns the scaled image as Base64 text. It is decoded and
				// written back to the same path, replacing the original photo.
				String filecontentStr = PicCompressUtil.getCompressBitmap(filePath+fileName,fileName,screenWidth);
				byte[] filecontent = Base64.decode(filecontentStr, Base64.DEFAULT);
				
				f.delete();
				File fForSize = new File(filePath+fileName);
				FileOutputStream fos;
				try 
				{
					fos = new FileOutputStream(fForSize);
					fos.write(filecontent, 0, filecontent.length);
					fos.flush();
					fos.close();
				} catch (FileNotFoundException e){
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Uploads over 2097152 bytes (2 × 1024 × 1024) are refused with a toast.
				if(fForSize.length() > 2097152L)
				{
					toastMsg(R.string.file_over_size);
					return;
				}
				
				progressDlg.show();
				AddFileFromCameraProvider cp = new AddFileFromCameraProvider(this, handler);
				try {
					// f names the same path as fForSize, so the rewritten, compressed file is
					// posted, together with the org id, the GPS info and clientId from the base
					// class.
					cp.postFile(objectid, Constants.getOrgId(this), getGpsInfo(), f,clientId);
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		} else if(requestCode == 106) {
			// Request 106, REQUEST_CODE_SHOW_COMMENT, refreshes only the related list.
			progressDlg.show();
			CFDetailProvider cfDetailP = new CFDetailProvider(this, handler,actionType,objectType);
			cfDetailP.getRelatedItems(objectid, listf);
		}
		switch(resultCode)
		{
			case Activity.RESULT_OK:case 1:
				// The camera code 3 is excluded because its own upload path handles the result.
				if(requestCode != 3)
				{
					progressDlg.show();
					CFDetailProvider cfDetailP = new CFDetailProvider(this, handler,actionType,objectType);
					if(detailView != null)
						detailView.removeAllViews();
					cfDetailP.getCFDetail(objectid, listf, isFunl);
					// Marks the list screen for relaunch on back, because data may have changed.
					isneedrefresh = true;
				}
				break;
			case 0:
				break;
		}
	}
	
	/**
	 * Result REQUEST_CODE_ADD_BUSINESSUNIT with RESULT_OK or 1 reloads the detail through the
	 * shared switch.
	 */
	protected void chooseBusinessUnit()
	{
		Intent intent = new Intent(this, AddRelateUnitActivity.class);		
		intent.putExtra("objectid", objectid);
		intent.putExtra("funinfo", listf.get(0));
		startActivityForResult(intent, REQUEST_CODE_ADD_BUSINESSUNIT);
	}
	
	/**
	 * Opens the person chooser with type "2". A result code of 1 shows the employee list for
	 * employeeTempItem.
	 */
	private void chooseRenyuan() {
		Intent intent = new Intent(this, ChoosePersonActivity.class);		
		intent.putExtra("objectid", objectid);
		intent.putExtra("funinfo", listf.get(0));
		int requestCode = REQUEST_CODE_ADD_EMPLOYEE;
		intent.putExtra("type", "2");
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Index 1 is preselected. Choice 0 sends type "1" and choice 1 sends "2"; any other index
	 * sends no type.
	 */
	private void chooseRenyuanType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(R.array.new_yuangong_type, 1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(CFDetailActivity.this,
								ChoosePersonActivity.class);
						intent.putExtra("objectid", objectid);
						intent.putExtra("funinfo", listf.get(0));
						int requestCode = REQUEST_CODE_ADD_EMPLOYEE;
						switch (which) {
							case 0:
								intent.putExtra("type", "1");
								break;
								
							case 1:
								intent.putExtra("type", "2");
								break;
						}
						startActivityForResult(intent, requestCode);
					}
				});
		builder.show();
	}
	
	/**
	 * Back without key repeat follows the back button's refresh path but ignores isFromMajorList.
	 * Every key returns false, and the superclass method is not called.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0)
		{
			if (isneedrefresh) {
				Intent intent = new Intent();
				intent.putExtra("funInfo", listf.get(0));
				intent.putExtra("id", objectid);
				intent.putExtra("actiontype", getActionType(objectType));
				intent.putExtra("objectType", objectType);
				intent.putExtra("title", titleStr);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(CFDetailActivity.this, MajorObjectListActivity.class);
				startActivity(intent);
			}
			this.finish();
		}
		return false;
	}
	/**
	 * Works only with external storage mounted. The photo goes to a myImage folder under a
	 * timestamp name, with request code 3, and the path is kept in filePath and fileName for
	 * onActivityResult.
	 */
	private void handleCamera() {
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			filePath=Environment.getExternalStorageDirectory()+"/myImage/";
			//目录
			File dir=new File(filePath);
			if(!dir.exists()){
			dir.mkdirs();
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后保存的路径
			fileName = createFileName();
			File file = new File(dir,fileName);
			Uri uri = Uri.fromFile(file);
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
			startActivityForResult(intent,3);
		} else {
			toastMsg(R.string.noSDCard);
		}
	}

	/**
	 * Builds a name such as yyyyMMddHHmmss.jpg. Two photos within the same second get the same
	 * name.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String createFileName() {
		Date date = new Date(System.currentTimeMillis());
    	//取得年月日时分秒的字符串
    	SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmmss");
         String fileName = dateFormat.format(date);
         return fileName+".jpg";
     }
	/**
	 * The file picker returns with REQUEST_CODE_ADD_ATTACHMENT; RESULT_OK or 1 reloads the detail.
	 */
	private void handlePickAttachment() {
		Intent i = new Intent(this, WAFileSelectActivity.class);
		ArrayList<String> ids = new ArrayList<String>();
		i.putExtra("objectId", objectid);
		startActivityForResult(i,REQUEST_CODE_ADD_ATTACHMENT);
	}
	
	// 行项目点击，打开明细
	class ChildOnClickListener implements View.OnClickListener {
		
		/**
		 * The cast requires an ArrayList at construction, and otherwise throws ClassCastException.
		 * Holding an ArrayList lets the children go into the intent as a Serializable.
		 */
		private ArrayList<ChildRowVO> childlist;
		public ChildOnClickListener(List<ChildRowVO> childlist2) {
			childlist = (ArrayList<ChildRowVO>)childlist2;
		}
		/**
		 * Opens the child detail screen. Its title depends on the parent type: opportunities and
		 * receipt orders get their own titles, and all others get the generic row title.
		 */
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.putExtra("childlist", childlist);
			if(objectType.equals("4"))
				i.putExtra("titleStr", getString(R.string.opportunityDetail));
			else if (objectType.equals("8"))
				i.putExtra("titleStr",titleStr + getString(R.string.detailall));
			else
				i.putExtra("titleStr", getString(R.string.agentorder_detail_row));
			i.setClass(CFDetailActivity.this, CFDetailChildDetailActivity.class);
			startActivity(i);
		}
	}

}
