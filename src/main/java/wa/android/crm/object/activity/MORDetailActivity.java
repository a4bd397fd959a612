/*
 * Shows the detail form of one object related to a parent record, built from Intent extras and
 * from replies that providers post back to the handler. initialData reads the extras and either
 * asks MORDetailProvider (and, when allowed, MORDetailActionProvider) for data or renders a
 * ready-made detail at once. handleMessage dispatches on msg.what and calls updateUI, which
 * rebuilds the whole panel inside the scroll view. Row processing wires taps to mail, phone, link,
 * attachment, picture and child-detail screens; the picture path shares attachmentTemp between the
 * tapped row and the later download reply. Editing opens RelatedNewMajorObjectActivity for a
 * result, and static flags on two other activities decide when this screen closes with result code
 * 1.
 */
package wa.android.crm.object.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.dialog.LoadingDialog;
import wa.android.libs.groupview.OnAttachmentOpenedActions;
import wa.android.libs.attachment.activity.AttachmentListActivity;
import wa.android.crm.commonform.activity.CFDetailChildDetailActivity;
import wa.android.crm.commonform.activity.ObjectMapActivity;
import wa.android.crm.commonform.data.Attachment;
import wa.android.crm.commonform.data.AttachmentVO;
import wa.android.crm.commonform.data.Body;
import wa.android.crm.commonform.data.ChildRowVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.Group;
import wa.android.crm.commonform.data.HeaderVO;
import wa.android.crm.commonform.data.ItemVO;
import wa.android.crm.commonform.data.Location;
import wa.android.crm.commonform.data.NoMajorVO;
import wa.android.crm.commonform.data.RowVO;
import wa.android.crm.commonform.data.ShowFormDataVO;
import wa.android.crm.commonform.data.ViewRelatedObjectDetailVO;
import wa.android.crm.commonform.dataprovider.CFAttachProvider;
import wa.android.crm.commonform.dataprovider.GetGpsInfolProvider;
import wa.android.crm.commonform.view.NameValueView;
import wa.android.crm.commonform.view.WARow4ItemWithArrowAndLineNumber;
import wa.android.crm.customer.activity.CustomerDetailActivity;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.crm.object.dataprovider.MORDetailActionProvider;
import wa.android.crm.object.dataprovider.MORDetailProvider;
import wa.android.crm.object.dataprovider.MORDetailSubmitActionProvider;
import wa.android.crm.object.view.GpsButton;
import wa.android.crm.opportunity.data.BOAction;
import wa.android.crm.opportunity.data.BOActionList;
import wa.android.crm.relatedobject.activity.RelatedNewMajorObjectActivity;
import wa.android.libs.actionsendview.WAActionSendActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.TemplateActionVO;
import wa.android.libs.commonform.data.TemplateComponentVO;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.libs.util.V631BaseActivity;
import wa.android.libs.webview.WAWebViewActivity;
import wa.android.libs.wx.WxShareUtil;
import wa.android.yonyoucrm.R;

/**
 * 
 * @s 通用表单详情 
 */
@SuppressLint("HandlerLeak")
public class MORDetailActivity extends V631BaseActivity {
	/**
	 * Shown before each provider request; handleMessage dismisses it on every message code.
	 */
	protected LoadingDialog progressDlg;

	/**
	 * Created in onCreate before initialData, because every provider built here receives it and
	 * posts its replies to it.
	 */
	protected Handler handler;

	//标题
	private TextView titleText;
	private Button backBtn ;
	private View noDataView;
	// 主面板
	protected ScrollView scrollview;
	/**
	 * Name and type of the most recent "pic" row. Each PicAttachOnClickListener keeps its own copy
	 * and puts it back on tap, so getAttachmentActivity saves the file under the tapped row's
	 * name.
	 */
	private  AttachmentVO attachmentTemp;

    /**
     * When this equals "5" the form comes whole in the "reObjDetail" extra and no request is sent.
     */
    private  String detailType ;
	private  String mainid;  //主对象id
	private  String nextType ; // 子对象type
	/**
	 * Taken from the "id" param item of noMajorItem; stays "" when there is none.
	 */
	private  String id = "";  //关联详情页面对象id
	/**
	 * Comes from relateShowItem.getFuninfo(). editObject changes element 0 in place, and
	 * checkGPSLocation replaces a null or empty list with a one-element list.
	 */
	ArrayList<FunInfoVO> listf ;//主对象功能模块信息
	/**
	 * Set by initActionType from objectType; stays null for any code that method does not list.
	 */
	private  String actiontype; //请求地址
	private  RelateShowItem relateShowItem ;
   private  NoMajorVO noMajorItem;  //主表单
	private 	FunInfoVO  funInfo ; //主对象信息
	/**
	 * Filled by handler code 7; updateActionList removes the first "delete" entry before using it.
	 */
	protected List<BOAction> actionlist;  //功能按钮
	/**
	 * Starts invisible. It becomes either a single-action button or a button that opens a menu of
	 * actions.
	 */
	private Button editBtn ;//更多相关操作按钮
	/**
	 * This field and the next two are filled by processItemType from rows of an "Action" relation
	 * and passed on to ObjectMapActivity.
	 */
	private String acitonOwner = "";
	private String actionCreattime = "";
	private String actionName = "";
	/**
	 * Key of the last attachment row parsed; each listener stores its own copy, so later rows do
	 * not affect earlier listeners.
	 */
	private String attachitemkey ;
	/**
	 * Numeric string code of the parent object type. editObject passes it to Integer.valueOf, so a
	 * non-numeric value throws NumberFormatException there.
	 */
	private String objectType;
	private ViewRelatedObjectDetailVO viewRelatedObjectDetailVO ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: the handler must exist before initialViews, and initialViews creates
		// progressDlg, which initialData shows right away.
		super.onCreate(savedInstanceState);
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// Dismissed for every code first, so codes that do not dismiss it themselves, such
				// as 7, still close the dialog.
				progressDlg.dismiss();
				switch (msg.what) {
				
		              // Code -11 only shows a toast; code -10 also replaces the content with the
		              // no-data view.
		              case -11:
		            	  toastMsg(getString(R.string.network_error));
		            	  progressDlg.dismiss();
		   			  break;
				case -10:
					// 客户没获取到，提示网络异常并跳转界面
					toastMsg(getString(R.string.network_error));
					progressDlg.dismiss();
					showNoDataView(); // 显示无数据视图
					break;
				case 0://获取详情
						// The map is expected to hold a ShowFormDataVO under "showformdata";
						// updateUI handles it being absent.
						Map map = (Map) msg.obj;
						updateUI(map);
						progressDlg.dismiss();
					break;
				case 1:
					// backList closes the screen only when the map holds Boolean true under
					// "delok".
					Map map1 = (Map) msg.obj;
					backList(map1);
					progressDlg.dismiss();
					break;
				case 2:

					Map attmentMap = (Map) msg.obj;
					getAttachmentActivity(attmentMap);
					progressDlg.dismiss();
					break;
				case 4: //获取按钮操作异常
					    // Expects the exception to carry at least one message. After the toast it
					    // still renders any form data in the map, and updateUI keeps old content
					    // when there is none.
					    Map mapforerror = (Map) msg.obj;
					    ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror.get("exception");
					    toastMsg(ex.getMessageList().get(0));
						updateUI(mapforerror);
						progressDlg.dismiss();
					
					break;
					
				case 5: //删除获取
					 
					// Same as code 4 but reads the flag message list of "flagexception".
					Map mapforflag = (Map) msg.obj;
					
			        ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag.get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
					
					updateUI(mapforflag);
					progressDlg.dismiss();
				
				break;
				
				case 6: //删除获取异常
					// Unlike code 5, this only shows the message and does not render again.
					Map error = (Map) msg.obj;
					 
		            ExceptionEncapsulationVO errorF = (ExceptionEncapsulationVO) error.get("flagexception");
		            
		            toastMsg(errorF.getFlagmessageList().get(0));
		            
		            progressDlg.dismiss();
				
					break;
				
				case 7 ://获取按钮集合成功
					// Stores the reply's action list and rebuilds the title's right button from
					// it.
					Map actions = (Map) msg.obj;
					BOActionList actionlistVO = (BOActionList) actions.get("actionlist");
					actionlist = actionlistVO.getActionlist();
					updateActionList();
					break;
					
                 case 9999:
 					
                	progressDlg.dismiss();
					
					break;
					
                 case  136 : 
                	 
                	 // Closes with result 1 only if handleDelete set deleteing; opening the action
                	 // menu clears that flag.
                	 if(deleteing)
                	 {
                		 CustomerDetailActivity.needRefreshRodMajor  = true;
                    	 Intent intent = new Intent();
                    	
 						setResult(1, intent);
                    	 finish();
                	 }
                	
                	break;
                	
                 case 15:   //获取位置
                 {
                	
                	 
                	 // checkGpsInMap opens the map or reports that no location was found.
                	 Map gpsmap = (Map) msg.obj;
                 	checkGpsInMap(gpsmap);
                 	
                 	progressDlg.dismiss();
                	 
                 }
                 	break;

                 case 16:   //获取位置异常
                 {
                	 
                	 Map mapforerror1 = (Map) msg.obj;
				     ExceptionEncapsulationVO ex1 = (ExceptionEncapsulationVO) mapforerror1.get("exception");
					 toastMsg(ex1.getMessageList().get(0));
                	 progressDlg.dismiss();
                	 
                 }
                 	break;
                 	
                 case 17:
                 {
                	 
                	 // Same handling as code 6: the first flag message is shown and nothing is
                	 // rendered.
                	 Map error1 = (Map) msg.obj;
	 
		            ExceptionEncapsulationVO exflge1 = (ExceptionEncapsulationVO) error1.get("flagexception");
		            
		            toastMsg(exflge1.getFlagmessageList().get(0));
		            
		            progressDlg.dismiss();
		           
                 }
                 
                	break;
                 
				}
			}
		};
		// initialViews must run first because initialData uses titleText, scrollview and
		// progressDlg.
		initialViews();
		initialData();
	}

	@Override
	protected void onResume() {

		// Runs when the editor returns. If RelatedNewMajorObjectActivity reported a successful
		// delete, its static flag is cleared so this happens only once, the caller is marked for
		// refresh, and this screen closes with result 1.
		super.onResume();
		
		if(RelatedNewMajorObjectActivity.ISDELETESUCCESS)
		{
			CustomerDetailActivity.needRefreshRodMajor = true;
			RelatedNewMajorObjectActivity.ISDELETESUCCESS = false;
			
			Intent intent = new Intent();
			setResult(1, intent);
			finish();
		}
	}
	
	protected  void  checkGpsInMap(Map  map)
	{
		// The map must hold a Location under "location". Its type is forced to "5" before it is
		// passed to the map screen.
		Location location = (Location)map.get("location");
		location.setObjType("5");
		
		String jlongitude = location.getGpslocation().getJlongitude();
		
		// The exact string "0.0" is taken to mean there is no location; any other text, including
		// "0", opens the map.
		if("0.0".equals(jlongitude))
		{
			toastMsg(getString(R.string.errorLoaction));
		}
		else
		{
			// The action name, owner and creation time collected in processItemType go along so
			// the map can label the point.
			Intent  intent = new Intent(this,ObjectMapActivity.class);
		    intent.putExtra("location", location);
		    intent.putExtra("actionName", actionName);
		    intent.putExtra("acitonOwner", acitonOwner);
		    intent.putExtra("actionCreattime", actionCreattime);
		    startActivity(intent);
		}
	    
	}
	
	
	protected void initialViews() {

			
			// Uses the shared common-form detail layout. The title and buttons come from the
			// resource class of a library, the rest from this app.
			setContentView(R.layout.activity_cfdetail);

			progressDlg = new LoadingDialog(this);
			
			progressDlg.setMessage(getResources().getString(R.string.dataLoading));
			// The dialog cannot be cancelled, so it stays until a handler message dismisses it.
			progressDlg.setCancelable(false);
			progressDlg.setIndeterminate(true);

			titleText = (TextView) findViewById(com.yonyou.utils.R.id.objdetail_title);
		 
			titleText.setMaxLines(2);

			scrollview = (ScrollView) findViewById(R.id.messagedetail_detailContentScrollView);

			backBtn = (Button) findViewById(com.yonyou.utils.R.id.title_backBtn);
			editBtn = (Button) findViewById(com.yonyou.utils.R.id.title_rightBtn);
			// Until the action list arrives, a tap on the right button goes straight to the
			// editor; updateActionList later replaces this listener.
			editBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editObject();
				}
			});
			
			editBtn.setVisibility(View.INVISIBLE);
			editBtn.setText("");
			editBtn.setBackgroundResource(R.drawable.nav_ic_more_norm);		
		
			noDataView = findViewById(R.id.messagemain_nodataPanel);
	
	
			backBtn.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					// Sets result 1 only when something asked for a refresh; otherwise no result
					// is set and the caller sees the default cancelled result.
					if(CustomerDetailActivity.needRefreshRodMajor)
					{
						Intent  intent = new Intent();
						setResult(1, intent);
					}
				
					finish();
				}
			});

	}
	
	/**
	 * 更新功能按钮集合
	 */
	@SuppressLint("NewApi")
	private void updateActionList(){

		// Example: [edit, delete] becomes [edit], so the button shows "edit" and calls clickEvent
		// directly; [edit, delete, share] becomes two entries and a menu. If the list held only
		// "delete" it becomes empty, which takes the menu branch with an empty menu.
		if (actionlist != null &&actionlist.size() >0){
             //如果长度为1就显示btn  为0 就隐藏  
			BOAction tempDel = null;
			for (int i = 0; i < actionlist.size(); i++) {
				if ("delete".equals(actionlist.get(i).getType())) {
					// Once true, hasDelete stays true for the life of the activity and is passed
					// to the editor as the "hasDelete" extra.
					hasDelete=true;
					tempDel = actionlist.get(i);
					break;
				}
			}
			if(hasDelete){
				actionlist.remove(tempDel);
			}
			if (actionlist.size() == 1) {
				// 一个操作加载editBtn，多个操作加载滚轴 由用户选择 clicklistener不同
				editBtn.setText(actionlist.get(0).getName());
	            // Clears the "more" icon so the action name shows as plain text.
	            editBtn.setBackground(null);
				editBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						clickEvent(actionlist.get(0));
					}
				});
			} else {
				editBtn.setText("");
				editBtn.setBackgroundResource(R.drawable.nav_ic_more_norm);
				initEdit();
			}
			editBtn.setVisibility(View.VISIBLE);
		}
		else
		{
			// A null or empty reply hides the button entirely, so the default editor shortcut is
			// no longer reachable.
			editBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 添加功能按钮
	 */
	 
	protected void initEdit() {
		// The menu entries are read from actionlist when the button is tapped, so the latest list
		// is always shown.
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared here so that a code 136 reply after a menu choice does not close the
				// screen.
				deleteing=false;
				String[] strArray = new String[actionlist.size()];
				for (int i = 0; i < actionlist.size(); i++) {
					strArray[i] = actionlist.get(i).getName();
				}
				// 定义一个dialog显示操作按钮
				new AlertDialog.Builder(MORDetailActivity.this)
						.setItems(
								strArray,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// which is the position of the tapped entry and matches
										// the actionlist index, because the array was built in the
										// same order.
										BOAction boa =actionlist.get(which);
										clickEvent(boa);
									}
								})
						.setNegativeButton(getString(com.yonyou.utils.R.string.cancel), null)
						.show();
			}
		});
	}
	
	private void  clickEvent(BOAction boa)
	{
			 // Only actions of type "edit" do anything here; any other type is ignored.
			 if(boa.getType().equals("edit"))
			{
				editObject();
			}
	}
	/**
	 * Set by updateActionList when the server offered a delete action.
	 */
	private boolean hasDelete = false;
	
	private boolean deleteing ;
	/**
	 * Sends the delete with an empty parameter list. deleteing is set afterward so that a code 136
	 * reply finishes the screen.
	 */
	private  void handleDelete()
	{
		//删除呼叫删除接口
		MORDetailSubmitActionProvider submitActionProvider = new MORDetailSubmitActionProvider(this,handler);
	    progressDlg.show(false);
	    
	    submitActionProvider.submitAction(mainid, id,"delete",new ArrayList<HashMap<String,Object>>(), relateShowItem,funInfo);
	    
	    deleteing = true;
	}
	
	
	/**
	 * 操作按钮具体事件
	 * editObject(编辑)
	 */
	
	protected void  editObject()
	{
		// Stays "" for objectType codes other than 1 to 9, and that empty action type is still
		// sent to the editor.
		String initActionType = "";
		// 通过objectType判断biztype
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
		
		// Codes with no branch here, such as 6, 7, 10 or 11, leave the template object type empty.
		String subobjecttype ="";
		switch (Integer.valueOf(nextType)) {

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
			
		case 8:

			subobjecttype ="ReceiptOrder";
			break;
			
		case 9:
			subobjecttype = "AssistOrder";
			break;
		case 12:
			subobjecttype = "CustomerEquipment";
			break;
			
		case 13:
			subobjecttype = "CompeteOrder";
			break;
		case 14:
			subobjecttype = "SalesOrder";
			break;
		}
		
		TemplateComponentVO   templatevo = new TemplateComponentVO();
		
		//第一个action封装gettemplate
		TemplateActionVO  ta = new TemplateActionVO();
		ta.setActionType("getTemplate");
		ta.setObjecttype(subobjecttype);
		// Both funInfo and listf.get(0) are changed in place. A later reload or GPS request reuses
		// these same objects with template type "4".
		funInfo.setTemplateType("4");
		listf.get(0).setTemplateType("4");
		// The template action works on the related object's id, while the init action below works
		// on mainid.
		listf.get(0).setObjId(id);
		ta.setFunInfo(listf.get(0));;
		templatevo.addAction(ta);
		
		//第二个action封装获取子对象消息
		TemplateActionVO  ia = new TemplateActionVO();
		
		// funInfo now carries mainid as its object id; checkGPSLocation does not use funInfo, but
		// later edits do.
		funInfo.setObjId(mainid);
		ia.setFunInfo(funInfo);
		ia.setId(id);;
		ia.setActionType(initActionType);
		
		try {
			// Copies six known param ids into nextInfo and ignores any other id. A failure here is
			// only logged, so nextInfo may be partly filled or not set at all.
			List<ParamItem> paramItems = noMajorItem.getParamitemlist();
			FunInfoVO  nextInfo =new FunInfoVO();
			for(ParamItem paramItem : paramItems){
				if("bnstype".equals(paramItem.getId())){
					nextInfo.setBnstype(paramItem.getValue());
				}else if("funcode".equals(paramItem.getId())){
					nextInfo.setFuncode(paramItem.getValue());
				}else if("orgid".equals(paramItem.getId())){
					nextInfo.setOrgid(paramItem.getValue());
				}else if("id".equals(paramItem.getId())){
					nextInfo.setObjId(paramItem.getValue());
				}else if("subbnstype".equals(paramItem.getId())){
					nextInfo.setSubbnstype(paramItem.getValue());
				}else if("winid".equals(paramItem.getId())){
					nextInfo.setWinid(paramItem.getValue());
				}
			}
			ia.setNextInfo(nextInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		templatevo.addAction(ia);
		
		Intent  intent = new Intent();
		intent.putExtra("templatevo", templatevo);
		intent.putExtra("isedit", true);
		intent.putExtra("hasDelete",hasDelete);
		intent.putExtra("ishavesub", true);
		intent.putExtra("objectType", nextType);
		intent.putExtra("objectid", id);
		intent.putExtra("mainid", mainid);
		intent.putExtra("clicksubtype", relateShowItem.getRelatetype());
		intent.putExtra("relateShowItem",relateShowItem);
		intent.putExtra("mainObjType", objectType);
		intent.setClass(this,RelatedNewMajorObjectActivity.class);
		// Request code 1. onActivityResult checks only the result code, not the request code.
		startActivityForResult(intent, 1);
		
	
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Any child returning result 1 causes a full reload from the same Intent extras.
		if(resultCode == 1)
		{
			initialData();
		}
	}
	
	/**
	 * 初始化数据
	 */
	protected void initialData() {
		Intent intent = getIntent();
		detailType = intent.getStringExtra("detailtype");
		// relateShowItem must be present, because getFuninfo and getRelatetype are called on it
		// without a null check.
		relateShowItem = (RelateShowItem)intent.getSerializableExtra("item");
		noMajorItem = (NoMajorVO) intent.getSerializableExtra("noMarObject");
		
		mainid = intent.getStringExtra("objectid");
		nextType = intent.getStringExtra("nexttype");
		funInfo =(FunInfoVO) intent.getSerializableExtra("mainFunc");
		objectType = intent.getStringExtra("objectType");
		
		from = intent.getStringExtra("from");
		listf = (ArrayList<FunInfoVO>) relateShowItem.getFuninfo();

		if(detailType == null || !detailType.equals("5"))
		{
		// Takes the first param item whose id is "id". If none exists, id keeps its last value,
		// which is "" on the first load.
		for (ParamItem item : noMajorItem.getParamitemlist()) {
			if (item.getId() != null && item.getId().equals("id")) {
				id = item.getValue();
				break;
			}
		}
		
		initActionType(relateShowItem.getRelatetype());// 通过relatetype决定请求地址

		initTitleText(objectType);

		// Shown before the request; handleMessage dismisses it when the reply arrives.
		progressDlg.show();
		MORDetailProvider cfDetailP = new MORDetailProvider(this, handler);
		cfDetailP.getCFDetail(noMajorItem,relateShowItem,actiontype);
		
		// The action list is requested only when the relation says "ROaction"; otherwise the right
		// button keeps its editor shortcut.
		List<String> actiondesclist = relateShowItem.getActiondesclist();
		if (actiondesclist != null 
				&& actiondesclist.contains("ROaction")){
		    	MORDetailActionProvider mActionProvider = new MORDetailActionProvider(this,handler);
		    	mActionProvider.getROActionList(mainid, id, relateShowItem, funInfo);
		}
		}
		else {
			// Builds the same "showformdata" map that a server reply would carry, and renders it
			// at once without a request.
			viewRelatedObjectDetailVO = (ViewRelatedObjectDetailVO) intent
					.getSerializableExtra("reObjDetail");
			Map<String, Object> map = new HashMap<String, Object>();
			ShowFormDataVO showFormDataVO = new ShowFormDataVO();
			showFormDataVO.setBodylist(viewRelatedObjectDetailVO.getBodylist());
			showFormDataVO.setHeader(viewRelatedObjectDetailVO.getHeader());
			showFormDataVO.setStyle(viewRelatedObjectDetailVO.getStyle());
			map.put("showformdata", showFormDataVO);
			
			updateUI(map);
			 try {
			    // With no "title" extra the title is blank; the surrounding catch ignores any
			    // failure while building it.
			    if (intent.getStringExtra("title") != null) {
			        titleText.setText(intent.getStringExtra("title") + getString(R.string.detail));

			    } else {
			        titleText.setText("");
			    }
			} catch (Exception e) {

			}
		}
	}
	
	/**
	 * 根据不同的type做相应的请求参数设置
	 * @param relatetype
	 */
	private void  initActionType(String  relatetype)
	{
		//根据父级type 转换 为请求地址，relatetype为对象type
				
				if (objectType.equals("1")) {

					actiontype = "getCustomerRelatedObjectDetail";
				} 
				else if (objectType.equals("5")) {

					actiontype =  "getActionRelatedObjectDetail";
				} 
				else if (objectType.equals("2")) {

					actiontype = "getLeadRelatedObjectDetail";
				}
				else if (objectType.equals("4"))
				{
					actiontype = "getBORelatedObjectDetail";
				}
				else if(objectType.equals("3"))
				{
					actiontype = "getContactorRODetail";
				}
				else if(objectType.equals("6"))
				{
					actiontype = "getCFormRelatedObjectDetail";
				}
				else if(objectType.equals("7"))
				{
					actiontype = "getServiceOrderRelatedObjectDetail";
				}
				else if (objectType.equals("8"))
				{
					actiontype = "getReceiptRelatedObjectDetail";
				}
				else if (objectType.equals("9"))
				{
					actiontype = "getAssistOrderRelateObjectDetail";
				}
				else if(objectType.equals("101"))
				{
					actiontype = "getScheduleRelatedObjectDetail";
				}
	}
	
	/**
	 * 初始化标题名
	 * 
	 * @param objectType
	 */
	private void initTitleText(String objectType) {
		titleText.setText(relateShowItem.getRelatename()+getString(R.string.detail));
	}
	
	private String from;

	/**
	 * 删除成功回到列表
	 * 
	 * @param map
	 */
	protected void backList(Map map) {
		// Closes with result 0, not 1, so the caller is not asked to refresh through this path.
		Boolean b = (Boolean) map.get("delok");
		if (b != null && b) {
			Intent i = new Intent();
			setResult(0, i);
		
			finish();
		}
	}

	/**
	 * 保存并打开附件
	 * 
	 * @param map
	 */
	protected void getAttachmentActivity(Map map) {

		// The download reply must hold the attachment under "attment". Its content is Base64 text
		// and is decoded in one pass.
		Attachment attachment = (Attachment) map.get("attment");
		if (attachment != null) {

			String attachmentDetail = attachment.getAttachmentcontent();

			byte[] data = Base64.decode(attachmentDetail, Base64.DEFAULT);

			// Files are saved under a fixed folder on external storage, which is created on first
			// use.
			String sdPath = Environment.getExternalStorageDirectory().getPath();

			File dirFile = new File(sdPath + File.separator + "com"
					+ File.separator + "yonyou");

			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}

			// The name and type come from attachmentTemp, which the tapped "pic" row's listener
			// sets before its request. They do not come from the attachment in the reply.
			File file = new File(dirFile, attachmentTemp.getFilename());
			
			try {

				// The trailing separator stops a sibling folder whose name starts with the same
				// characters from passing the prefix test. A name such as "../x" resolves outside
				// the folder, is rejected, and its exception is logged without opening anything.
				String dirPath = dirFile.getCanonicalPath() + File.separator;
				if (!file.getCanonicalPath().startsWith(dirPath)) {
					throw new FileNotFoundException(file.getPath());
				}

				// The whole decoded array is written before the viewer is started, so the viewer
				// opens a complete file.
				FileOutputStream fos = new FileOutputStream(file);

				fos.write(data, 0, data.length);

				fos.flush();

				fos.close();
				
				startActivity(OnAttachmentOpenedActions.getAttachmentIntent(file,attachmentTemp.getFiletype()));
				
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();

			}
			catch(ActivityNotFoundException  e)
			{
				e.printStackTrace();
				// Reached when no installed app can open the file type; the user is told to view
				// it on a computer.
				toastMsg(R.string.typetopc);
		     
			}
			progressDlg.dismiss();
		}
	}


	/**
	 * 更新详情UI
	 * @param map
	 */
	protected void updateUI(Map map) {

		ShowFormDataVO data ;

			// Expects the reply's form under "showformdata".
			data = (ShowFormDataVO) map.get("showformdata");

		if (data == null) {
			// A missing form shows the no-data view only if nothing has been drawn yet, so a
			// failed refresh keeps the old content.
			if (scrollview.getChildCount() == 0) {
				showNoDataView();
			}
		} else {
			
			
			WAPanelView detailView = new WAPanelView(this);
		
			// header
			List<HeaderVO> headers = data.getHeader();
			if (headers != null) {
				
				
				
				for (HeaderVO header : headers) {
					
				
					
					List<Group> listgroup = header.getListgroup();
					if (listgroup != null) {
						for (Group group : listgroup) {

							// Header groups without a group id are skipped entirely.
							if (group.getGroupid() != null) {

								WAGroupView groupview = new WAGroupView(this);
								LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) groupview.getTitleView().getLayoutParams();
								// Margins are given in dp and converted with density; for example
								// 8 dp at density 2.0 is 16 px.
								params.setMargins((int) (8 * getResources().getDisplayMetrics().density), 0, (int) (8 * getResources().getDisplayMetrics().density), 0);
								groupview.setTitle(group.getGroupname());
								
								List<RowVO> listrow = group.getRow();
								if (listrow != null && listrow.size() > 0) {
									for (RowVO row : listrow) {
										NameValueView rowview = new NameValueView(
												this);
												try {
													// A row that throws while being processed is still
													// added, but it may have no value set.
													processItemType(rowview, row);
												} catch (Exception e) {
													e.printStackTrace();
												}
										groupview.addRow(rowview);
									}
									detailView.addGroup(groupview);
									LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) groupview.getLayoutParams();
									// A group with no name gets an 8 dp top margin, because it has
									// no title to separate it from the group above.
									if(TextUtils.isEmpty(group.getGroupname())) {
										lp.setMargins(0, (int) (8 * getResources().getDisplayMetrics().density),
												(int) (8 * getResources().getDisplayMetrics().density),(int) (4 * getResources().getDisplayMetrics().density));
									} else {
										lp.setMargins(0, 0,
												(int) (8 * getResources().getDisplayMetrics().density),(int) (4 * getResources().getDisplayMetrics().density));
									}
									continue;
								}
								else
								{
									// Groups with no rows are still shown, through
									// addGroupWithOutRow.
									detailView.addGroupWithOutRow(groupview);
								}
							
							}
						}
					}
				}
			}
			// body
			String style = data.getStyle();
			
			// Body style "3" is a list of child records; "2" and "1" follow below. Style "4" and
			// unknown styles draw no body.
			if ( style!= null && style.equals("3") ) {
				List<Body> bodys = data.getBodylist();
				
				if (bodys != null) {
					
					for (Body body : bodys) {
						List<RowVO> listrow = body.getBody();
						if (listrow != null) {
							// The cap is 50 rows with a warning: for 60 rows a toast appears and
							// indexes 0 to 49 are drawn, and the i != 50 test ends the loop.
							if(listrow.size() >=50 )
							{
								toastMsg(getString(R.string.moretoPC));
							}
							for(int i=0;i<listrow.size() && i!=50;i++){
								RowVO rowvo = listrow.get(i);
								List<ChildRowVO> childs = rowvo.getChild();
								if (childs != null) {
									
									WAGroupView groupview = new WAGroupView(this);

									// In this style the count heading is added only when row 0 has
									// children, because this call sits inside the child check.
									settitletext(listrow, i, detailView);
									// With fewer than 3 rows, each child becomes a NameValueView
									// that is hidden; with 3 or more rows, each row becomes one
									// numbered row that opens its children on tap.
									if(listrow.size() < 3){
										for (ChildRowVO child : childs) {
											NameValueView childview = new NameValueView(this);
											try {
												processItemTypeB(childview, child.getItem());
											} catch (Exception e) {
												e.printStackTrace();
											}
											// Sets the value again from the raw value of item 1,
											// over whatever processItemTypeB set. This needs each
											// child to have at least two items.
											childview.setValue((String) child.getItem().get(0).getValue().get(0), (String) child.getItem().get(1).getValue().get(0));
											 childview.setVisibility(View.GONE);
											groupview.addRow(childview);
										}
									} else {
										processNewRowStyle(groupview, rowvo, this,i);
									}
									detailView.addView(groupview);
									LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) groupview.getLayoutParams();
									lp.setMargins(0, (int) (4 * getResources().getDisplayMetrics().density),
											(int) (8 * getResources().getDisplayMetrics().density), 0);
								}
							}
							
						}
					}
				}
			}else if (style!= null && style.equals("2")) {
				//两栏式显示
				List<Body> bodys = data.getBodylist();
				if (bodys != null) {
					
					for (Body body : bodys) {
						List<RowVO> listrow = body.getBody();
						if (listrow != null) {
							if(listrow.size() >= 50 )
							{
								toastMsg(R.string.topcf);
							}
							for(int i=0;i<listrow.size() && i != 50;i++){
								RowVO rowvo = listrow.get(i);
								// Here the heading is added before the child check, so it appears
								// even when row 0 has no children.
								settitletext(listrow, i, detailView);
								List<ChildRowVO> child = rowvo.getChild();
								if (child != null) {
									
									WAGroupView groupview = new WAGroupView(this);
									
									// Rows in this style show a numbered summary with no tap
									// action; rows without children are skipped.
									process2RowStyle(groupview,rowvo,this,i);
									
									detailView.addView(groupview);
									LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) groupview.getLayoutParams();
									lp.setMargins(0, (int) (4 * getResources().getDisplayMetrics().density),
											(int) (8 * getResources().getDisplayMetrics().density), 0);
								}
							}
							
						}
					}
				}
				
			}else if (style != null && style.equals("1")){
				
				//单栏显示
				List<Body> bodys = data.getBodylist();
				if (bodys != null) {
					
					for (Body body : bodys) {
						List<RowVO> listrow = body.getBody();
						if (listrow != null ) {
							if(listrow.size() >= 50 )
							{
								toastMsg(R.string.topcf);
							}
							for(int i=0;i<listrow.size() && i != 50;i++){
								settitletext(listrow, i, detailView);
								List<ChildRowVO> child = listrow.get(i).getChild();
								// Unlike the other styles, every row gets a group here, even when
								// it has no children.
								WAGroupView groupView = new WAGroupView(this);
								
								if (child != null) {
									for(ChildRowVO vo : child){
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
								LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) groupView.getLayoutParams();
								lp.setMargins(0, (int) (4 * getResources().getDisplayMetrics().density),
										(int) (8 * getResources().getDisplayMetrics().density), 0);
							}
						}						
					}
				}
				
				
			}else if (style != null && style.equals("4")){
				
			}
			
			// Only the "Action" relation gets the location button, which asks for the action's
			// recorded position.
			if(relateShowItem != null && relateShowItem.getRelatetype() != null 
					&& relateShowItem.getRelatetype().equals("Action")) {
				
				float dp = getResources().getDisplayMetrics().density;
				
				GpsButton gpsBtn = new GpsButton(this, null, "", 0);
				
				// -1 is MATCH_PARENT width, and the height is 48 dp.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1,(int) ((48 * dp)));
				gpsBtn.setLayoutParams(lp);
				gpsBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkGPSLocation();
					}
				});
				detailView.addView(gpsBtn);
				// The margins are set after the view is added; this still works because the view
				// holds this same params object until layout.
				lp.setMargins(0, (int) (8 * dp),(int) (8 * dp), (int) (8 * dp));

			}
			
			// An empty group with an 8 dp top margin is always added after the content.
			WAGroupView groupView = new WAGroupView(this);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) groupView.getLayoutParams();
			lp.setMargins(0, (int) (8 * getResources().getDisplayMetrics().density), 
					(int) (8 * getResources().getDisplayMetrics().density), 0);
			detailView.addGroup(groupView);
			
			// A ScrollView holds only one child, so the old panel must be removed before the new
			// one is added.
			scrollview.removeAllViews();
			scrollview.addView(detailView);
		
		}
	}
	/***
	 * 新模版style=3 转换
	 * @param groupview
	 * @param rowvo
	 * @param morDetailActivity
	 * @param i
	 */
	private void processNewRowStyle(WAGroupView groupview, RowVO rowvo,
			MORDetailActivity morDetailActivity, int i) {
		// Each string is the first value of one header item, in item order.
		List<String> bodyHeaderData = getListData(rowvo);

		WARow4ItemWithArrowAndLineNumber row = new WARow4ItemWithArrowAndLineNumber(morDetailActivity);
		String style = rowvo.getStyle();
		// A blank row style falls back to "2". A non-numeric style throws NumberFormatException,
		// and updateUI does not catch it here.
		if(TextUtils.isEmpty(style)) {
			style = "2";
		}
		row.setValuesForStyle(Integer.parseInt(style), bodyHeaderData);
		List<ChildRowVO> childlist = rowvo.getChild();
		row.setOnClickListener(new ChildOnClickListener(childlist));
		// The number shown is one-based: index 0 shows "1.".
		row.setNum((i + 1) + ".");
		groupview.addRow(row);
	}
	
	/**
	 * 获取headerData中的data
	 * @param rowVO
	 * @return
	 */
	private static List<String> getListData(RowVO rowVO) {
		List<String> lStrings = new ArrayList<String>();

		// Stops at the first item that fails and returns what it has so far. For example, if the
		// third item has an empty value list, two strings are returned.
		int j = 0;
		try {
			for (; j < rowVO.getItem().size(); j++) {
				lStrings.add(rowVO.getItem().get(j).getValue().get(0));
			}
		} catch (Exception e) {
		}
		return lStrings;
	}
	class ChildOnClickListener implements View.OnClickListener{

		private ArrayList<ChildRowVO> childlist;

		public ChildOnClickListener(List<ChildRowVO>  childlist){
			// The list is cast to ArrayList so it can go into the Intent as a Serializable extra;
			// any other List type throws ClassCastException here.
			this.childlist = (ArrayList<ChildRowVO>) childlist;
		}

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.putExtra("childlist", childlist);
			// The relation type "BNSOportunity" gets a fixed opportunity title; every other type
			// uses the relation name plus the detail suffix.
			if(relateShowItem != null && relateShowItem.getRelatetype()!=null
					&& relateShowItem.getRelatetype().equals("BNSOportunity")){
				i.putExtra("titleStr", getString(R.string.opportunityDetail));
			}else{
				i.putExtra("titleStr", relateShowItem.getRelatename()+getString(R.string.detailall));
			}
			i.setClass(MORDetailActivity.this, CFDetailChildDetailActivity.class);
			startActivity(i);
		}
	}
	private void settitletext(List<RowVO> listrow, int i,
			WAPanelView detailView) {
		// Only the first row adds the heading. The count shows the full row total, so 60 rows show
		// "(60)" even though only 50 are drawn.
		if(i == 0){
			TextView titleView = new TextView(this);
			titleView.setGravity(Gravity.CENTER_VERTICAL);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			titleView.setIncludeFontPadding(false);
			titleView.setTextColor(Color.parseColor("#666666"));
			// The heading has a fixed height of 16 dp, set in pixels through the display density.
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) (16 * getResources().getDisplayMetrics().density));
			params1.gravity = Gravity.CENTER_VERTICAL;
			titleView.setLayoutParams(params1);
			titleView.setText(relateShowItem.getRelatename()+getString(R.string.detailall)+"(" + listrow.size() + ")");
			detailView.addView(titleView);
		}
	}


	/** 
	* 获取活动位置信息 
	*/ 
	private void checkGPSLocation(){

		// The provider is built with object type "5", the same code checkGpsInMap sets on the
		// location it returns.
		GetGpsInfolProvider dp = new GetGpsInfolProvider(this,handler,"5");
		
		progressDlg.show();
		
		// With no function info from the relation, one FunInfoVO is built from noMajorItem's param
		// items, with "" for any field not found. It replaces listf, so later calls reuse it.
		if(listf == null || listf.size()<=0)
		{
			FunInfoVO  funInfo = new FunInfoVO();
			funInfo.setBnstype("");
			funInfo.setFuncode("");
			funInfo.setName("");
			funInfo.setOrgid("");
			funInfo.setSubbnstype("");
			funInfo.setWinid("");
			for(ParamItem  item : noMajorItem.getParamitemlist())
			{
				// A param item with a null id throws NullPointerException here.
				if(item.getId().equals("bnstype"))
				{
					funInfo.setBnstype(item.getValue());
				}
				else if(item.getId().equals("orgid"))
				{
					funInfo.setOrgid(item.getValue());
				}
				else if (item.getId().equals("winid")) {
					funInfo.setWinid(item.getValue());
				}
				else if (item.getId().equals("funcode")) {
					funInfo.setFuncode(item.getValue());
				}
				else if (item.getId().equals("subbnstype")) {
					funInfo.setSubbnstype(item.getValue());
				}
			}
			
			listf = new ArrayList<FunInfoVO>();
			listf.add(funInfo);
			
		}
		
		// The request uses the related object's id, not mainid.
		dp.getGpsInfo(id, listf);
	}
	

	/**
	 * 处理两栏类型的控件
	 * 
	 * @param groupview
	 * @param rowvo
	 * @param morDetailActivity
	 * @param i
	 */
	private void process2RowStyle(WAGroupView groupview, RowVO rowvo,
			MORDetailActivity morDetailActivity, int i) {
		List<String> bodyHeaderData = getListData(rowvo);
		WARow4ItemWithArrowAndLineNumber row = new WARow4ItemWithArrowAndLineNumber(morDetailActivity);
		// setGone is called before the values are set, and no tap listener is attached, so these
		// rows only display.
		row.setGone();
		String style = rowvo.getStyle();
		if(TextUtils.isEmpty(style)) {
			style = "2";
		}
		row.setValuesForStyle(Integer.parseInt(style), bodyHeaderData);
		row.setNum((i + 1) + ".");
		groupview.addRow(row);
	}

	private void processItemType(NameValueView view, RowVO row){

		// Item 0 is the label and item 1 is the value. A row needs at least two items, and
		// updateUI catches what is thrown when it has fewer.
		if(row.getItem() != null ){
			String type = row.getItem().get(1).getMode();
			String value = (String) row.getItem().get(1).getValue().get(0);
			//处理资讯类 长点击
			final String message = value;

			// A long press shows the full raw value in a dialog. It captures the value before any
			// formatting below changes it.
			if (message != null && !"".equals(message)){
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MORDetailActivity.this);
						builder.setMessage(message).show();
						return true;
					}
				});
			}
			//activity
			String id = "";
			try {
				if(row.getItem().get(1).getId() == null){
					id = "";
				} else {
					id = row.getItem().get(1).getId();
				}
			}catch (NullPointerException e){
				Log.i("MORDetailActivity","Handle the RowVO nullpointerException!");
			}

			if (relateShowItem != null && relateShowItem.getRelatetype() != null 
					&& relateShowItem.getRelatetype().equals("Action")) {
				// Times 19 characters long, in the form yyyy-MM-dd HH:mm:ss, are cut to 16
				// characters by removing the seconds.
				if((id.equals("planstarttime") 
						|| id.equals("planendtime") 
						|| id.equals("starttime") 
						|| id.equals("tendtime"))
						&& value.length() == 19){
					value = value.substring(0, 16);
				}
				if(id.equals("creationtime")){
					actionCreattime = value;
				}
				if(id.equals("vname")){
					actionName = value;
				}
				if(id.equals("owner_user_name")){
					acitonOwner = value;
				}
			}

			// A null mode throws NullPointerException here; updateUI's catch then leaves the row
			// with no value.
			if(type.equals("email")){

				TextView t = view.getSizeTextView();
				view.setOnClickListener(new ItemOnClickListener("MAIL",t));
			}else if(type.equals("phone")){
				TextView t = view.getSizeTextView();
				view.setOnClickListener(new ItemOnClickListener("CELLPHONE",t));
			} else if (type.equals("link")){
				TextView t = view.getSizeTextView();
				view.setOnClickListener(new ItemOnClickListener("WEBADDRESS", t));
			} else if(type.equals("file") || type.equals("filefield")){

				view.setVisibility(View.VISIBLE);
				if (value != null) {

					// A file value has the form flag+key. The flag becomes the shown value and the
					// key is passed to the attachment list. For example "1+abc" shows "1" and
					// opens key "abc". Without a '+', no listener is set.
					String[] values = value.split("\\+");

					value = values[0];

					if (values.length > 1) {

						attachitemkey = values[1];

						// Both branches attach the same listener, so a non-empty flag of any value
						// opens the list.
						if (value != null && value.equals("1"))// 有附件
						{
							view.setOnClickListener(new AttachListOnClickListener(
									attachitemkey, type));
						} else if (value != null && !value.equals("")) {

							view.setOnClickListener(new AttachListOnClickListener(
									attachitemkey, type));
						}
					}
				}
			}else if(type.equals("pic")) {
				
				view.setVisibility(View.VISIBLE);
				if (value != null) {
					String fileid = null;
					String pictype = null;
					try {

						// A picture value has the form fileid+name.ext. For example
						// "f01+photo.jpg" gives fileid "f01", shown value "photo.jpg" and type
						// "jpg". With no '+', the index fails and is caught, so value stays whole
						// and the type stays null.
						String[] values = value.split("\\+");

						fileid = values[0];

						value = values[1];

						if (value != null) {
							pictype = value.substring(value.lastIndexOf(".") + 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Overwritten for every picture row; the listener created below takes its own
					// snapshot of it.
					attachmentTemp = new AttachmentVO();

					attachmentTemp.setFilename(value);

					attachmentTemp.setFiletype(pictype);

					
					if (fileid != null && value != null && !value.equals("")) {
						view.setOnClickListener(new PicAttachOnClickListener(fileid));
					}
				}
				
			}else if(type.equals("email")) {
				TextView t = view.getSizeTextView();
				view.setOnClickListener(new ItemOnClickListener("MAIL", t));
			} else if(type.equals("percent")){
				// The percent sign is added here and is removed again in the probability check
				// below.
				value = value + "%";
			}else if(id.equals("wechatsubno")){//公众号
				if (value != null && !value.equals("")) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							WxShareUtil.getInstance(getApplication()).openWXAPP();
						}
					});
				}
			}
			else if(type.equals("redirecturl")) {
				TextView t = view.getSizeTextView();
				view.setOnClickListener(new ItemOnClickListener("REDIRECTURL", t));
			}

			// The label comes from the first value of item 0.
			view.setValue((String) row.getItem().get(0).getValue().get(0), value);
			try {
				// Removes the last character, which is the '%', and colors the value red at 50 or
				// below: "40%" turns red and "75%" does not. A non-numeric value is ignored.
				if (id.equals("nprobability")
						&& Integer.valueOf(value.substring(0,
						value.length() - 1)) <= 50) {
					view.setValueColor(Color.RED);
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 处理单栏类型的控件
	 * 
	 * @param view
	 * @param listItem
	 */
	private void processItemTypeB(NameValueView view, List<ItemVO> listItem) {

		if (listItem != null) {

			String type0 = listItem.get(0).getMode();

			String type = listItem.get(1).getMode();
			
			if(type == null ||type.equals(""))
			{
				type = type0;
			}

			// Needs at least two items; updateUI catches what is thrown when there are fewer.
			String value = (String) listItem.get(1).getValue().get(0);

			final String message = value;

			if (message != null && !"".equals(message)){
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
							MORDetailActivity.this);
						builder.setMessage(message).show();
					return true;
					}
				});
			}

			if (type.equals("email")) 
			{
				TextView t = view.getSizeTextView();
				view.setOnClickListener(new ItemOnClickListener("MAIL", t));
			} 
			else if (type.equals("phone")) 
			{
				TextView t = view.getSizeTextView();
				view.setOnClickListener(new ItemOnClickListener("CELLPHONE", t));
			}
			
			else if (type.equals("link")){
				TextView t = view.getSizeTextView();
				view.setOnClickListener(new ItemOnClickListener("WEBADDRESS", t));
			}
			else if(type.equals("file") || type.equals("filefield") )
			
			{
				view.setVisibility(View.VISIBLE);
				if (value != null) {

					String[] values = value.split("\\+");

					value = values[0];

					// Unlike processItemType, a listener is set whenever a key is present,
					// whatever the flag holds.
					if (values.length > 1) {

						attachitemkey = values[1];

						if (value != null && value.equals("1"))// 有附件
						{
							view.setOnClickListener(new AttachListOnClickListener(
									attachitemkey, type));
						} else {

							view.setOnClickListener(new AttachListOnClickListener(
									attachitemkey, type));
						}
					}
				}
			} 
			else if(type.equals("pic")) 
			{
				
				view.setVisibility(View.VISIBLE);
				if (value != null) {

					String fileid = null;
					
					String pictype = null;
					
					try {

						// The same fileid+name.ext layout as in processItemType, with the same
						// fallback when no '+' is present.
						String[] values = value.split("\\+");
						fileid = values[0];
						value = values[1];
						
						if(value !=null)
						{
							pictype = value.substring(value.lastIndexOf(".")+1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					attachmentTemp = new AttachmentVO();
					attachmentTemp.setFilename(value);
					
					attachmentTemp.setFiletype(pictype);
					
					if (fileid != null && value != null && !value.equals("")) {
						
						view.setOnClickListener(new PicAttachOnClickListener(fileid));
					}
				}
				
			}else if(type.equals("email")) {
				
				TextView t = view.getSizeTextView();
				view.setOnClickListener(new ItemOnClickListener("MAIL", t));
			} else if(type.equals("percent")){
				value = value + "%";
			}
			else if(type.equals("redirecturl")) 
			{
				TextView t = view.getSizeTextView();
				view.setOnClickListener(new ItemOnClickListener("REDIRECTURL", t));
			}
			
             view.setValue((String) listItem.get(0).getValue().get(0), value);

		}
	}
		
	/**
	 * Saves the attachmentTemp value that was current when its row was built, and restores it on
	 * tap. The code 2 reply then names the saved file after this row and not after the last
	 * picture row.
	 */
	class PicAttachOnClickListener  implements View.OnClickListener {

		String fileid = "";

		AttachmentVO attachment;

		public PicAttachOnClickListener(String fileid) {
			this.fileid = fileid;
			this.attachment = attachmentTemp;
		}

		@Override
		public void onClick(View arg0) {

			progressDlg.show();

			attachmentTemp = attachment;
			CFAttachProvider msgDetailP = new CFAttachProvider(
					MORDetailActivity.this, handler);

			// The reply arrives as handler code 2, which calls getAttachmentActivity.
			msgDetailP.getCFAttachment(fileid, "1","pic");
		}
	}

	/**
	 * Opens the attachment list for this record, identified by the related object's id and the
	 * attachment key of its row.
	 */
	class AttachListOnClickListener implements View.OnClickListener {

		String attachkey = "";

		String filetype = "";

		public AttachListOnClickListener(String attachitemkey, String filetype) {

			this.attachkey = attachitemkey;

			this.filetype = filetype;

		}

		@Override
		public void onClick(View arg0) {
			Intent i = new Intent();

			// This id is the activity's id field, the related object's id, not a row's field id.
			i.putExtra("billid",id==null?"":id);

			i.putExtra("attachitemkey", attachkey);

			i.putExtra("type", filetype);
			i.putExtra("objectType", nextType);
			i.putExtra("objectName", getIntent().getStringExtra("title"));
			FunInfoVO infoVO = new FunInfoVO();
			// Only five known param ids are copied. When none match, objectCode is sent as null.
			if(relateShowItem.getParamitemlist()!= null && relateShowItem.getParamitemlist().size()!=0){
				List<ParamItem> paramItems = relateShowItem.getParamitemlist();

				for(ParamItem paramItem : paramItems){

					String value = paramItem.getValue();

					if(paramItem.getId().equals("bnstype")){
						infoVO.setBnstype(value);
					}else if(paramItem.getId().equals("orgid")){
						infoVO.setOrgid(value);
					}else if(paramItem.getId().equals("winid")){
						infoVO.setWinid(value);
					}else if(paramItem.getId().equals("funcode")){
						infoVO.setFuncode(value);
					}else if(paramItem.getId().equals("subbnstype")){
						infoVO.setSubbnstype(value);
					}
				}
			}
			i.putExtra("objectCode", infoVO.getFuncode());
			i.putExtra("funinfo",infoVO);
			i.setClass(MORDetailActivity.this, AttachmentListActivity.class);

			startActivity(i);
		}
	}

	/**
	 * Reads the text at tap time from the given TextView, so the action uses the value exactly as
	 * shown.
	 */
	class ItemOnClickListener implements View.OnClickListener{

		private String type;
		private TextView t;

		public ItemOnClickListener(String type,TextView t) {
			this.type = type;
			this.t = t;
		}

		@Override
		public void onClick(View v) {
			start();
		}

		private void start() {
			Intent i = new Intent();
			i.putExtra("type", type);
			String url = (String) t.getText() ;
			// Empty text does nothing. Mail, phone and web address go to WAActionSendActivity, and
			// "REDIRECTURL" opens WAWebViewActivity.
			if (url != null && !url.equals("")) {
				if(type.equals("WEBADDRESS")){
					i.putExtra("html", url);
					i.setClass(MORDetailActivity.this, WAActionSendActivity.class);
					startActivity(i);
				}else if(type.equals("MAIL")){
					i.putExtra("mail", url);
					i.setClass(MORDetailActivity.this, WAActionSendActivity.class);
					startActivity(i);
				}else if(type.equals("CELLPHONE")){
					i.putExtra("phone", url);
					i.setClass(MORDetailActivity.this, WAActionSendActivity.class);
					startActivity(i);
				}else if(type.equals("REDIRECTURL")){
					i.putExtra("url", url);
					i.setClass(MORDetailActivity.this, WAWebViewActivity.class);
					startActivity(i);
				}
			}
		}
	}

	/**
	 * 显示无数据视图
	 */
	protected void showNoDataView() {
		// The scroll view is hidden, so any content drawn later stays out of sight.
		noDataView.setVisibility(View.VISIBLE);
		scrollview.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// Does the same as the title back button: result 1 only when a refresh was requested.
		if(CustomerDetailActivity.needRefreshRodMajor)
		{
			Intent intent = new Intent();
			setResult(1, intent);
		}

		super.onBackPressed();
	}

}
