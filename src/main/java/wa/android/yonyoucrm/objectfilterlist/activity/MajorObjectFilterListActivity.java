/*
 * Shows a filtered list of customers or business opportunities described by the launching Intent.
 * The cellStyle extra picks the row layout: 1 is a customer list, 4 is an opportunity list with
 * delay and close buttons, and 10 is a customer base-amount entry form. onCreate reads the extras,
 * builds the adapter and installs a Handler that receives the list, base-amount and delay
 * providers' responses. updateList merges each response into mReferList, the adapter's backing
 * list that every row handler reads by position. mPageCount holds a starting row that advances by
 * 25 while paging and goes back to 1 whenever the list is reloaded.
 */
package wa.android.yonyoucrm.objectfilterlist.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.MajorObjectList;
import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.customer.activity.CustomerDetailActivity;
import wa.android.crm.customer.adapter.CustomerListAdapter;
import wa.android.crm.customer.data.BaseAmountVO;
import wa.android.crm.customer.dataprovider.CustomerBaseAmountProvider;
import wa.android.crm.object.activity.ObjectListActivity;
import wa.android.crm.object.dataprovider.ObjectListProvider;
import wa.android.crm.opportunity.activity.BOActionActivity;
import wa.android.crm.opportunity.activity.BODetailActivity;
import wa.android.crm.opportunity.activity.BOSucActionFormActivity;
import wa.android.crm.opportunity.data.BOAction;
import wa.android.crm.opportunity.dataprovider.BODelayProvider;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ObjectListItem;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.TemplateActionVO;
import wa.android.libs.commonform.data.TemplateComponentVO;
import wa.android.libs.listview.WALoadListView;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.message.dataprovider.ReceiveMessageDetailVOProvider;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.objectfilterlist.adapter.BOFilterListAdapter;
import wa.android.yonyoucrm.objectfilterlist.adapter.CustomerBaseAmountAdapter;

public class MajorObjectFilterListActivity extends ObjectListActivity{

    /**
     * Not read in this class; list responses arrive in the handler as what 0.
     */
    public static final int GET_CUSTOMER_LIST_OK = 1;// 请求成功
    
    private String mInitActionType;
    private String mTitleStr;
    /**
     * Turned on only by an "editable" = "Y" parameter in a style-10 response and never turned off
     * again here; the confirm button does nothing while it is false.
     */
    private boolean      mEnableEdit = false;
    /**
     * Parsed with Integer.valueOf in initViewByObjectType and getObjDetailActionTypeByObjectType,
     * so it must stay numeric; "-1" stands for no style.
     */
    private String   mCellStyle = "-1";// 某类客户专用样式
    protected String mObjectName;

    private BaseAdapter mAdapter;
    /**
     * Shared with the adapter, which is built on this same list, so it is cleared and appended in
     * place rather than replaced, and notifyDataSetChanged picks up the change.
     */
    protected List<MajorObjectVO> mReferList = new ArrayList<MajorObjectVO>();// 对象的集合

    public static final int REQUEST_FAILED = -1;    // 请求失败
    /**
     * Sent to the server as the starting row, not a page index: 1, then 26, 51 and so on, because
     * onDownRefresh adds 25, the block size updateList checks against.
     */
    private int mPageCount = 1;
    /**
     * Stays empty in this class; it is passed unchanged to every list request.
     */
    private String mQueryID = "";
    /**
     * Filter parameters from the caller, resent with every page request so that paging and reloads
     * keep the same filter.
     */
    protected ArrayList<ParamItem> mParamItemList = new ArrayList<ParamItem>();
    private boolean mIsMessage;

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_objectlist);
        Intent intent = super.getIntent();
        mIsMessage = intent.getBooleanExtra("isMessage", false);

        // The extra is optional; when it is absent the list is requested with no filter
        // parameters.
        ArrayList<ParamItem> aParams = (ArrayList<ParamItem>) intent.getSerializableExtra("paramItemList");
        if (aParams != null) mParamItemList.addAll(aParams);
        
        objectType = intent.getStringExtra("objectType");
        // An empty or absent objectType becomes "-1", which getDetailClass matches to no detail
        // screen.
        if (objectType == null || "".equals(objectType)) objectType = "-1";
        
        funInfo = (FunInfoVO) intent.getSerializableExtra("funInfo");
        
        mCellStyle = intent.getStringExtra("cellStyle");
        if(mCellStyle == null || "".equals(mCellStyle))mCellStyle = "-1";
        
        mTitleStr = intent.getStringExtra("title");
        // initView must run before initViewByObjectType, because the latter writes to titleText,
        // which the base initView is expected to set up.
        initView();
        
        initViewByObjectType();
        // Callback for the list, action, base-amount and delay providers; the "what" codes are the
        // ones those providers post.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        progressDlg.dismiss();
                        // The map holds the parsed list under "formlistdata".
                        Map map = (Map) msg.obj;
                        updateList(map);
                        listViewComplete();
                        break;
                    // These codes only close the progress dialog and leave the list as it is.
                    case 3:
                    case -10:
                        progressDlg.dismiss();
                        break;
                    case 4:
                    case 9:
                        // Both codes carry an ExceptionEncapsulationVO under "exception", and only
                        // its first message is shown.
                        Map acitonrerrorMap = (Map) msg.obj;
                        ExceptionEncapsulationVO acitonrerrorex = (ExceptionEncapsulationVO) acitonrerrorMap.get("exception");
                        toastMsg((String) acitonrerrorex.getMessageList().get(0));
                        progressDlg.dismiss();
                        break;
                    case 5:
                    case 10:
                        // Same as above, but the VO is under "flagexception" and its flag message
                        // list is read.
                        Map acitonrerrorflagMap = (Map) msg.obj;
                        ExceptionEncapsulationVO acitonrerrorexflge = (ExceptionEncapsulationVO) acitonrerrorflagMap.get("flagexception");
                        toastMsg((String) acitonrerrorexflge.getFlagmessageList().get(0));
                        progressDlg.dismiss();
                        break;
                    // Message 110 means an action succeeded; the list is fetched again from the
                    // first page, so the response replaces the rows.
                    case 110:
                        toastMsg("操作成功");
                        mPageCount = 1;
                        getObjectList();
                        break;
                    case 111:
                    	// Result 1 tells the caller to refresh, the same code the back button and
                    	// back key set.
                    	setResult(1);
                        finish();
                        break;
                    default:
                        break;
                }
                return false;
            }

            // Runs after each list response: it ends the pull animation, redraws rows from
            // mReferList, then scrolls to index mPageCount, which equals the first row of the
            // newest block.
            private void listViewComplete() {
                staffListView.onRefreshComplete();
                mAdapter.notifyDataSetChanged();
                staffListView.setSelection(mPageCount);
                if (progressDlg.isShowing()) {
                    try {
                        progressDlg.dismiss();
                    } catch (IllegalArgumentException e) {
                        Log.i("dialog", "the dialogdismiss failed.");
                        progressDlg.show();
                        ObjectListProvider objectListProvider = new ObjectListProvider(MajorObjectFilterListActivity.this, handler, objectType, funInfo);
                        objectListProvider.getObjectandSchemeList(condition, mQueryID, false);
                    }
                }
            }

        });
        // The message-detail response lands here and is ignored; the call is made only for its
        // effect on the server.
        mMessageHandler = new Handler() {

            @Override
            public void handleMessage(Message message) {
          
            }
        };
        
        // 初始化ListView
        initMajorObjListView();
    }

    @Override
    protected void initView() {
        super.initView();
        // Style 10 is the base-amount entry: it shows the confirm button and the tip row whose
        // text updateList fills from the "unit" parameter.
        if("10".equals(mCellStyle)) {
            Button submitBtn = (Button) findViewById(R.id.confirm_baseamount);
            submitBtn.setVisibility(View.VISIBLE);
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing until a response has enabled editing.
                    if(mEnableEdit){
                    ((CustomerBaseAmountAdapter)mAdapter).setEditTextClearFocus();
                    // A focused row usually still holds an edit in progress, so the first click
                    // only clears focus and hides the keyboard (else branch); the next click
                    // submits.
                    if(staffListView.getFocusedChild()==null){
                        boolean flag = true;
                        List<BaseAmountVO> submitBaseAmountList = new ArrayList<BaseAmountVO>();
                        for(MajorObjectVO majorObjectVO : mReferList) {
                            for(ObjectListItem item : majorObjectVO.getObjectListItemList()){
                                // Only the "baseamount" item of each row counts; an empty value
                                // stops both loops and blocks the submission.
                                if(!"baseamount".equals(item.getKey())) continue;
                                if(item.getValue() == null || "".equals(item.getValue())){
                                    flag = false;
                                    break;
                                }
                                BaseAmountVO baseAmountVO = new BaseAmountVO();
                                baseAmountVO.setCustomerId(majorObjectVO.getId());
                                baseAmountVO.setBaseAmount(item.getValue());
                                submitBaseAmountList.add(baseAmountVO);
                            }
                            if(!flag) break;
                        }
                        // Submits only when every row gave exactly one amount. For example, 3 rows
                        // with one blank give flag false and a toast; 3 filled rows give 3 VOs and
                        // a submit.
                        if(flag && mReferList.size() == submitBaseAmountList.size()){
                            progressDlg.show();
                            CustomerBaseAmountProvider baseAmountDataProvider = new CustomerBaseAmountProvider(MajorObjectFilterListActivity.this, handler, funInfo);
                            baseAmountDataProvider.submitBaseAmount(submitBaseAmountList, null);
                        }else {
                            Toast.makeText(MajorObjectFilterListActivity.this, "基础量有未填写", Toast.LENGTH_SHORT).show();
                        }
                        
                    }else{
                    	
                    	staffListView.getFocusedChild().clearFocus();
                        ((CustomerBaseAmountAdapter)mAdapter).setEditTextClearFocus();
                        v.requestFocus();
                    	
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        
                        
                    }
                    }
                }

                
            });
            View view = findViewById(R.id.tip_desc);
            view.setVisibility(View.VISIBLE);
        }
        
        // The search box, title decoration and search panel from the base layout are hidden
        // because this list is filtered by the caller, not searched.
        View searchEditLayout = findViewById(R.id.staffsearch_editLayout);
        searchEditLayout.setVisibility(View.GONE);
        
        ImageView   titleLace = (ImageView) findViewById(R.id.title_lace);
        titleLace.setVisibility(View.GONE);
        
        searchpanel.setVisibility(View.GONE);
    }

    @Override
    protected void clickAddBtn() {
        // 无添加操作
    }

    protected void initViewByObjectType() {
        titleText.setText(mTitleStr);
        // Other style values assign no adapter here.
        switch(Integer.valueOf(mCellStyle)){
            case 1:
                mAdapter = new CustomerListAdapter(this,mReferList);
                break;
            case 4:
                mAdapter = new BOFilterListAdapter(this, mReferList);
                ((BOFilterListAdapter)mAdapter).setmClickListener(new BOFilterListAdapter.onBOFilterClickListener() {
                	@Override
                	public void onItemClick(View view, String id, int positon) {
                		MajorObjectVO majorObjectVO = mReferList.get(positon);
                		boolean actionFlag = false;
                		BOAction boAction = new BOAction();	
                        
	                	switch (id) {
							// "1" is delay: a date picker opens, and on confirm the new date is
							// posted for this opportunity.
							case "1": {
								showDatePickerView(view, majorObjectVO.getId());
								break;
							}
							case "2":{// 成功关闭
								boAction.setName("成功关闭");
			                	boAction.setType("shutSuccess");
			                	actionFlag = true;
			                	break;
							}	
							case "3":{// 失败关闭
								boAction.setName("失败关闭");
			                	boAction.setType("shutFailed");
			                	actionFlag = true;
			                	break;
							}	
							default:
				                break;
						}
	                	// Only the two close cases set actionFlag; delay and unknown ids stop
	                	// here.
	                	if(actionFlag){//只有关闭操作才跳转
	                		boShutSuccessHandle(boAction, majorObjectVO.getId());
	                	}
                	}
				});
                break;
            case 10:
                mAdapter = new CustomerBaseAmountAdapter(this,mReferList);
                break;
        }
    }
    private void boShutSuccessHandle(BOAction boa, String objectid){
    	// The new success-close form is used for 成功关闭 only after a list response sets the
    	// bosuccessclose flag to "Y"; otherwise both close types go to the older action screen.
    	if(mEnableNewBoSucShut && "shutSuccess".equals(boa.getType())){
    		// Builds a two-action request: one fetches the BOSuccessClose form template and one
    		// fetches that form's initial data for this opportunity. Both actions share one
    		// FunInfoVO copied from funInfo with the sub-type and template type changed.
    		TemplateComponentVO templatevo = new TemplateComponentVO();
        	TemplateActionVO ta = new TemplateActionVO();
        	ta.setActionType("getTemplate");//获取模板
        	ta.setObjecttype("BOSuccessClose");
    		FunInfoVO aFunInfo = new FunInfoVO();
        	aFunInfo.setFuncode(funInfo.getFuncode());
        	aFunInfo.setBnstype(funInfo.getBnstype());
        	aFunInfo.setWinid(funInfo.getWinid());
        	aFunInfo.setSubbnstype("BOSuccessClose");
        	aFunInfo.setOrgid(funInfo.getOrgid());
        	aFunInfo.setTemplateType("1");
        	ta.setFunInfo(aFunInfo);
        	templatevo.addAction(ta);
        	
        	TemplateActionVO ia = new TemplateActionVO();
        	ia.setFunInfo(aFunInfo);
          	ia.setId(objectid);
        	ia.setActionType("getBOObjectInitData");
        	ia.setObjecttype("BOSuccessClose");
        	templatevo.addAction(ia);
        	
			Intent intent = new Intent();
			intent.putExtra("templatevo",templatevo);
			intent.putExtra("titleStr", "成功关闭");
			intent.putExtra("isedit",true);
			intent.putExtra("isdelete",false);
			intent.putExtra("ishavesub", true);
			intent.putExtra("objectType", "15");
			intent.putExtra("objectid", objectid);

			intent.setClass(this,BOSucActionFormActivity.class);
			// Request code 0; onActivityResult looks only at resultCode, so a result of 1 from
			// either close screen reloads the list.
			startActivityForResult(intent,0);
    	}else{
    		Intent intent = new Intent();
            // The older action screen receives the BOAction whose name and type say which close
            // was picked.
            intent.putExtra("boaction", boa);
            intent.putExtra("BOid",objectid);
            intent.setClass(this, BOActionActivity.class);
            startActivityForResult(intent, 0);
    	}
    }
    private void showDatePickerView(View view, final String boId){
    	// Kept in a field because the confirm listener is created only once, on the first call,
    	// and must post the opportunity from the latest call, not the first.
    	mDelayBoId = boId;
    	// The view and popup are built once and reused on later calls.
    	if(mPopupWinConvertView == null){
			mPopupWinConvertView = LayoutInflater.from(this).inflate(
					R.layout.layout_datepicker_dialog, null);
			
			Button cancelBtn = (Button) mPopupWinConvertView.findViewById(R.id.cancel);
			Button sureBtn = (Button) mPopupWinConvertView.findViewById(R.id.sure);
			
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
			sureBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					// DatePicker months are zero-based, so 1 is added; for example month 2 is sent
					// as "-3-". Parts are not zero-padded, and the time is always midnight.
					int month = mMonth+1;
					String date = mYear + "-" + month + "-" + mDayMonth + " 00:00:00";
					BODelayProvider boDelayProvider = new BODelayProvider( MajorObjectFilterListActivity.this, handler);
					// The delay result is posted to the shared handler; an error shows up through
					// its exception cases.
					boDelayProvider.submitDelay(mDelayBoId, date);
				}
			});
	    }
		if(mPopupWindow == null){
			mPopupWindow = new PopupWindow(this);

			mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			mPopupWindow.setContentView(mPopupWinConvertView);
			ColorDrawable bgDrawable = new ColorDrawable(getResources()
					.getColor(R.color.white));
			mPopupWindow.setBackgroundDrawable(bgDrawable);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setAnimationStyle(R.style.datepickerAnim);
			
		}
		// Every open starts from today and not from the last choice; mYear, mMonth and mDayMonth
		// are then updated by the change listener as the user scrolls.
		Calendar calendar = Calendar.getInstance();
		
		mYear = calendar.get(Calendar.YEAR);// 获取年份
		mMonth = calendar.get(Calendar.MONTH);// 获取月份
		mDayMonth = calendar.get(Calendar.DAY_OF_MONTH);// 获取日(几月几号)
		
		if(mDatePicker == null){
			mDatePicker = (DatePicker) mPopupWinConvertView.findViewById(R.id.dialog_datePicker);
			mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
			//设置DatePicker的显示
			mDatePicker.setMinDate(calendar.getTimeInMillis()-1000);
			mDatePicker.init(mYear, mMonth, mDayMonth,
					new DatePicker.OnDateChangedListener() {

						@Override
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							mYear = year;
							mMonth = monthOfYear;
							mDayMonth = dayOfMonth;
						}
					});
		}else{
			mDatePicker.setMinDate(calendar.getTimeInMillis()-1000);
			// The picker already exists here, so it is reset to today's date and minimum instead
			// of being built again.
			mDatePicker.updateDate(mYear, mMonth, mDayMonth);
		}
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
    
    /**
     * Returns the two action names the detail screen uses to load an object and its related lists.
     * Styles 1 and 10 both map to the customer actions, and any other style leaves both entries
     * null.
     */
    private String[] getObjDetailActionTypeByObjectType() {
        String[] objDetailActionType = { null, null};
        switch(Integer.valueOf(mCellStyle)){
            case 1:
                objDetailActionType[0] = "getCustomerObjectDetail";
                objDetailActionType[1] = "getCustomerRelateObjectList";
                break;
            case 4:
                objDetailActionType[0] = "getBOObjectDetail";
                objDetailActionType[1] = "getBORelateObjectList";
                break;
            case 10:
                objDetailActionType[0] = "getCustomerObjectDetail";
                objDetailActionType[1] = "getCustomerRelateObjectList";
                break;
        }
        return objDetailActionType;
    }
    /**
     * Attaches the adapter, wires the back button, scroll and row taps, then sends the first list
     * request.
     */
    protected void initMajorObjListView() {
        staffListView.setDivider(getResources().getDrawable(R.color.light_gray_f2f2f2));
        // A 1dp divider converted to pixels for the screen density.
        staffListView.setDividerHeight(dip2px(1));
        staffListView.setAdapter(mAdapter);
        
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 1 asks the caller to refresh.
                setResult(1);
                MajorObjectFilterListActivity.this.finish();
            }
        });

        // 读取对象列表
        getObjectList();
        
        //滑动客户对象列表时失去焦点并隐藏软键盘
        staffListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Scrolling recycles row views, so focus is cleared and the keyboard is hidden.
				// Base-amount rows also drop the focus of their edit fields.
				if(staffListView.getFocusedChild() != null){
                	staffListView.getFocusedChild().clearFocus();
                }
				if(CustomerBaseAmountAdapter.class.equals(mAdapter.getClass()))
                	((CustomerBaseAmountAdapter)mAdapter).setEditTextClearFocus();
                
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});

        staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long id) {
                
                // The row id, not the adapter position argument, is used as the index into
                // mReferList.
                int position = (int)id;
                
                ArrayList<FunInfoVO> funinfoList = new ArrayList<FunInfoVO>();
                funinfoList.add(funInfo);
                
                Intent intent = new Intent();
                intent.putExtra("funinfo",funinfoList);
                intent.putExtra("id", mReferList.get(position).getId());
                
                // The detail actions come from the cell style, while the detail class below comes
                // from objectType, so the two extras must agree.
                intent.putExtra("actiontype", getObjDetailActionTypeByObjectType());
                intent.putExtra("objectType", objectType);
                if(!"4".equals(mCellStyle)){
                	intent.putExtra("titleStr", mTitleStr);
                }else{
                	intent.putExtra("titleStr", getString(R.string.crm_opportunity));
                }
                intent.putExtra("detailType", 2 );
                // The first item of the row is passed as the company name; this assumes every row
                // has at least one item.
                intent.putExtra("corpName", mReferList.get(position).getObjectListItemList().get(0).getValue());

                try{
                    // Any exception from reading the name is swallowed, and the screen opens
                    // without the "name" extra.
                    intent.putExtra("name",mReferList.get(position).getName());
                }catch(Exception e){}
                intent.setClass(MajorObjectFilterListActivity.this, getDetailClass(objectType));
                // Request code 1; a result of 1 from the detail screen reloads the list from the
                // first row.
                startActivityForResult(intent,1);
            }
        });

    }

    // 请求对象列表
    private void getObjectList() {
        // Fetches the block that starts at the current mPageCount; the response arrives in the
        // handler as what 0 and goes through updateList.
        progressDlg.show();
        ObjectListProvider objectListProvider = new ObjectListProvider(MajorObjectFilterListActivity.this, handler, objectType, funInfo);
        objectListProvider.getObjectList(condition, mQueryID, mPageCount + "", mParamItemList);
    }

    /**
     * Applies one list response: it reads the style-specific parameters, then clears or appends
     * rows depending on whether this was the first block.
     */
    private void updateList(Map map) {
        searchState.setVisibility(View.GONE);

        MajorObjectList mlbv = (MajorObjectList) map.get("formlistdata");

        List<Map<String , Object>> paramItemList = mlbv != null ? mlbv.getParamItemList() : null;
        // For style 10, "unit" fills the tip text and "editable" = "Y" turns on editing.
        if(paramItemList!=null && "10".equals(mCellStyle)){
            for(  Map<String, Object> map1 : paramItemList){
                if(map1.containsKey("paramid") && "unit".equals(map1.get("paramid"))){
                    String unit = (String)map1.get("paramvalue");
                    if(unit != null){
                        TextView tipText = (TextView)this.findViewById(R.id.tip_text);
                        tipText.setText(unit);
                    }
                }else if(map1.containsKey("paramid") && "editable".equals(map1.get("paramid"))){
                    String enableedit = (String)map1.get("paramvalue");
                    if("Y".equals(enableedit)){
                        mEnableEdit = true;
                    }
                }
            }
        }
        
        //bosuccessclose 为 Y 时，点击"成功关闭"进入新的模板
        if(paramItemList != null && "4".equals(mCellStyle)){
        	for(Map<String, Object> map1 : paramItemList){
                if(map1.containsKey("paramid") && "bosuccessclose".equals(map1.get("paramid"))){
                    String sucShutState = (String)map1.get("paramvalue");
                    if(sucShutState != null && "Y".equals(sucShutState)){
                    	mEnableNewBoSucShut = true;
                    }
                }else if(map1.containsKey("paramid") && "editFlag".equals(map1.get("paramid"))){
                    String isvisible = (String)map1.get("paramvalue");
                    if("Y".equals(isvisible)){
                    	mIsVisible = true;
                    } else {
                    	mIsVisible = false;
                    }
                }
            }
        }
        // The visibility flag is passed on even when the response had no parameters, so the last
        // value or the default true stays in effect.
        if (mAdapter instanceof BOFilterListAdapter){
        	((BOFilterListAdapter)mAdapter).setIsVisible(mIsVisible);
        }

        // No rows: on the first block the old rows are removed and the empty view is shown. On
        // later blocks, loading just stops if rows already exist.
        if (mlbv == null || mlbv.getMajorObjectVOList() == null
                || mlbv.getMajorObjectVOList().size() == 0) {
            if (mPageCount == 1) {
                mReferList.clear();
                showNoDataView();
            } else {
                if (mReferList.size() == 0) {
                    showNoDataView();
                } else {
                    staffListView.setCanLoad(false);
                }
            }
            return;
        }

        List<MajorObjectVO> wlist = mlbv.getMajorObjectVOList();

        // A starting row of 1 means a fresh load, so earlier rows are dropped before the new ones
        // are appended.
        if (this.mPageCount == 1) {
            mReferList.clear();
        }

        mReferList.addAll(wlist);
        
        // The base-amount form loads everything at once, so paging and pull-to-refresh are both
        // turned off. Elsewhere, a block of fewer than 25 rows is taken as the last one, for
        // example 25 rows keep loading on and 24 turn it off.
        if("10".equals(mCellStyle)){
            staffListView.setCanLoad(false);
            staffListView.setCanDrag(false);
        }else if (wlist.size() < 25) {
            staffListView.setCanLoad(false);
        } else {
            staffListView.setCanLoad(true);
        }

        if (staffListView.getVisibility() != View.VISIBLE) {
            staffListView.setVisibility(View.VISIBLE);
            noDataPanel.setVisibility(View.GONE);
        }

        // Runs after every non-empty response, so the adapter, refresh listener and message update
        // are set again each time.
        initData();
    }

    private void initData() {
        // Passes the editable state to base-amount rows before the adapter is reattached, so the
        // rows are drawn with it.
        if(CustomerBaseAmountAdapter.class.equals(mAdapter.getClass())){
            ((CustomerBaseAmountAdapter)mAdapter).setEnableEditText(mEnableEdit);
        }
        staffListView.setAdapter(mAdapter);

        staffListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
            @Override
            public void onUpRefresh() {
                ObjectListProvider objectListProvider =new ObjectListProvider(
                    MajorObjectFilterListActivity.this, handler,objectType,funInfo);
                
                // Pulling from the top reloads the first block; updateList then clears the old
                // rows.
                mPageCount = 1;
                objectListProvider.getObjectList(condition,mQueryID,mPageCount+"",mParamItemList);
            }

            @Override
            public void onDownRefresh() {
                // Moves the starting row forward by one block of 25, for example from 1 to 26,
                // before the request.
                mPageCount = mPageCount + 25;
                ObjectListProvider objectListProvider = new ObjectListProvider(MajorObjectFilterListActivity.this, handler,objectType,funInfo);
                objectListProvider.getObjectList(condition, mQueryID, mPageCount+"", mParamItemList);
            }
            
        });
        // When opened from a message, the message detail is requested after every successful list
        // load.
        if(mIsMessage){
            updateMessageState();
        }
        
    }
    
    private void updateMessageState(){
        Intent intent = getIntent();
        String msgId = intent.getStringExtra("msgid");
        String typeid = intent.getStringExtra("typeid");
        // The message provider posts its result to mMessageHandler, which ignores it.
        String url = Constants.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA;
        ReceiveMessageDetailVOProvider msgDetailP = new ReceiveMessageDetailVOProvider(this, mMessageHandler);
        msgDetailP.getReceiveMessageDetail(url,msgId,typeid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 matters, whatever the request code: the list reloads from the first
        // row. Style 4 also shows a success toast.
        switch (resultCode) {
            case 1:
                if("4".equals(mCellStyle)){
                	toastMsg("操作成功");
                	}
            	progressDlg.show();
                ObjectListProvider objectListProvider = new ObjectListProvider(MajorObjectFilterListActivity.this, handler, objectType, funInfo);
                mPageCount = 1;
                objectListProvider.getObjectList(condition, mQueryID, mPageCount + "", mParamItemList);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets result 1 so that the caller refreshes, then finishes before the key is passed
        // on to the base class.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
        	setResult(1);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings("rawtypes")
    private Class getDetailClass(String objectType) {
        Class detailclass = null;
        // Chooses by objectType: 1 opens customer details and 4 opens opportunity details; any
        // other value returns null.
        switch(Integer.valueOf(objectType)){
            case 1:
                detailclass = CustomerDetailActivity.class;
                break;
            case 4:
                detailclass = BODetailActivity.class;
                break;
        }
        return detailclass;
    }
    
    /**
     * Rounds to the nearest pixel: at density 2.0, 1dp gives 1*2+0.5 = 2.5, which becomes 2; at
     * density 1.5, 3dp gives 5.0, which becomes 5.
     */
    private int dip2px(float dpValue) {
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        return (int) (dpValue * displaysMetrics.density + 0.5F);
    }
    
    @Override
    protected void pickScheme() {};

    protected void clickDuplicateCheckButton() {};

    @Override
    protected void switchSearchMode(String number){};
    
    @Override
    protected void searchOnKeyListener() {};
    
    private Handler mListViewEventHandler;
    private Handler mMessageHandler;
    /**
     * Turned on by a "bosuccessclose" = "Y" parameter in a style-4 response; boShutSuccessHandle
     * reads it to pick the close screen.
     */
    private boolean mEnableNewBoSucShut;
    /**
     * Date picked in the delay popup: the month is zero-based, and all three fields are reset to
     * today on each open.
     */
    private int mYear;
	private int mMonth;
	private int mDayMonth;
	/**
	 * Defaults to true until a style-4 response sends "editFlag", and is then passed to the
	 * opportunity adapter after every response.
	 */
	private boolean mIsVisible = true;
	/**
	 * The popup, its view and the picker are created on the first delay tap and then reused.
	 */
	private PopupWindow mPopupWindow;
	private View mPopupWinConvertView;
	private DatePicker mDatePicker;
	/**
	 * The opportunity whose delay is being chosen, read by the popup's confirm button.
	 */
	private String mDelayBoId;
}
