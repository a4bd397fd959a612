/*
 * Shows a paged list of CRM objects of one kind, chosen by a numeric objectType from 1 to 9. That
 * number selects the row adapter, detail screen, add form and server action names. Each request
 * goes to a provider built with the handler, and the handler dispatches its messages by code to
 * fill referList, rebuild search and scheme shortcuts, continue the add flow or show errors.
 * pageCount is a start row stepped by 25, and each new search, history pick, scheme, sort or
 * filter change resets it to 1 and edits paramitemlist before querying. In refer mode a tapped row
 * goes back to the caller, and adding goes through a subtype lookup and a saved-draft check.
 */
package wa.android.crm.object.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.action.activity.ActionDetailActivity;
import wa.android.crm.action.activity.NewActionDetailActivity;
import wa.android.crm.action.adapter.ActionListAdapter;
import wa.android.crm.commonform.activity.AddressReferActivity;
import wa.android.crm.commonform.data.AddressListVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.FilterVO;
import wa.android.crm.commonform.data.MajorObjectList;
import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.libs.commonform.data.RelateFomula;
import wa.android.crm.commonform.data.SchemeList;
import wa.android.crm.commonform.data.SchemeVO;
import wa.android.crm.commonform.data.SortVO;
import wa.android.crm.contact.activity.ContactDetailActivity;
import wa.android.crm.contact.adapter.ContactListAdapter;
import wa.android.crm.customer.activity.CustomerDetailActivity;
import wa.android.crm.customer.activity.CustomerNewFormActivity;
import wa.android.crm.customer.adapter.CustomerListAdapter;
import wa.android.crm.customer.adapter.CustomerNewListAdapter;
import wa.android.crm.customerform.activity.CustomerFormDetailActivity;
import wa.android.crm.lead.activity.LeadDetailActivity;
import wa.android.crm.lead.adapter.LeadListAdapter;
import wa.android.crm.object.data.SubBnsTypeListVO;
import wa.android.crm.object.data.SubBnsTypeVO;
import wa.android.crm.object.dataprovider.DuplicateCheckProvider;
import wa.android.crm.object.dataprovider.ObjectListProvider;
import wa.android.crm.object.dataprovider.SubBnsTypeProvider;
import wa.android.crm.object.view.PersonnalScreeningView;
import wa.android.crm.opportunity.activity.BODetailActivity;
import wa.android.crm.opportunity.adapter.OpportunityListAdapter;
import wa.android.crm.opportunity.data.BOAction;
import wa.android.crm.opportunity.data.BOActionList;
import wa.android.crm.receipt.activity.ReceiptDetailActivity;
import wa.android.crm.receipt.adapter.ReceiptListAdapter;
import wa.android.crm.serviceorder.activity.ServiceOrderDetailActivity;
import wa.android.crm.serviceorder.activity.ServiceOrderNewFormActivity;
import wa.android.crm.serviceorder.adapter.ServiceOrderListAdapter;
import wa.android.libs.cache.DataItem;
import wa.android.libs.cache.LocalStorageUtil;
import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.data.EnumValueVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ObjectListItem;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.TemplateActionVO;
import wa.android.libs.commonform.data.TemplateComponentVO;
import wa.android.libs.listview.WALoadListView;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.AssistOrderDetailActivity;
import wa.android.yonyoucrm.adapter.AssistOrderAdapter;

public class MajorObjectListActivity extends ObjectListActivity implements
		PersonnalScreeningView.onPersonnalScreeningListener {
	/**
	 * When true the screen acts as a picker: tapping a row returns it with result code 3 and
	 * finishes instead of opening a detail screen, and the duplicate-check button stays hidden.
	 */
	private boolean isReferTo;
	/**
	 * Refer-mode inputs read from the intent; relist, orgid and referto only feed the
	 * getCustomerFilter request in onCreate, and pk_value marks the matching row as selected after
	 * each load.
	 */
	private ArrayList<RelateFomula> relist;
	private String orgid;
	private String referto = "";
	private String pk_value;
	private ArrayList<ParamItem> params;
	private String stageid;
	private String type;
	/**
	 * When true the list is filled by getSFunlBnsOpList with params, stageid and type from the
	 * intent, the search bar is hidden and no action list is fetched.
	 */
	private boolean isFunl;
	private String initActionType;
	private TextView noDataText;
	private ImageView noDataImg;
	// filter address labels
	private static final String REGION = "PK_REGION";
	private static final String CITY = "PK_CITY";
	private static final String PROVINCE = "PK_PROVINCE";
	private static final int conditionFilterCount = 4;
	private static final int filterCityHistoryVisitCount = 4;

	/**
	 * Set by storeSchemeList when the scheme list offers sort or filter options; ctrSearchEdit and
	 * hiddenHistoryRecord read it to hide or reshow the inline screening view.
	 */
	protected boolean mShowScreeningEnable;
	protected PersonnalScreeningView mScreeningView;
	protected Button mScreeningBtn;
	/**
	 * Only set for object type 5, and only when a reply carries filter or sort entries; the
	 * screening button does nothing while it is null.
	 */
	protected SchemeList mSchemeList;

	protected String objectName;
	/**
	 * Extra parameters sent with every list query; filter, userlist, sort and newCondition entries
	 * are added, updated and removed in place, and it may start out null.
	 */
	private List<ParamItem> paramitemlist;
	private String titleStr;
	private List<SchemeVO> schemelist = new ArrayList<SchemeVO>();
	/**
	 * Start row of the requested page, not a page index: 1 for the first page, then 26, 51 and so
	 * on as onDownRefresh adds 25; every new query resets it to 1.
	 */
	private int pageCount = 1;
	/**
	 * Scheme id sent with each query: "default" for the first load, a shortcut or picked scheme
	 * id, or empty for text searches and sort or filter changes.
	 */
	private String queryID = "";
	private Map<String, List<View>> storeFilterStateViewMap = null;
	/**
	 * Compared with PK_PROVINCE, PK_CITY and PK_REGION to title the address picker; it starts
	 * empty, so the title stays empty unless it is set to one of them.
	 */
	private String regionType = "";

	// shows the delete icon only while the search field has text
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Visibility follows the whole current text, so deleting the last character hides the
			// delete icon again.
			Log.d("TAG", "onTextChanged--------------->");
			String str = searchEditText.getText().toString();
			if (str != null && str.length() > 0) {
				staffsearch_delete.setVisibility(View.VISIBLE);
			} else {
				staffsearch_delete.setVisibility(View.GONE);
			}
		}
	};

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_objectlist);
		// The intent must carry objectType as a numeric string: getObjectNames and
		// initViewByObjectType parse it with Integer.valueOf, which throws on null or non-numeric
		// text.
		Intent i = getIntent();
		// isFunl is read before initView because initView hides the search bar and right button in
		// funnel mode.
		isFunl = i.getBooleanExtra("isFunl", false);
		if (isFunl) {
			initFunl();
		}
		// objectType must also be set before initView, which only wires the screening button when
		// it equals "5".
		objectType = i.getStringExtra("objectType");
		funInfo = (FunInfoVO) i.getSerializableExtra("funInfo");
		paramitemlist = (List<ParamItem>) i
				.getSerializableExtra("paramItemList");
		titleStr = i.getStringExtra("title");
		isReferTo = i.getBooleanExtra("isReferTo", false);
		relist = (ArrayList<RelateFomula>) i.getSerializableExtra("relatefilter");
		orgid = i.getStringExtra("orgid");
		referto = i.getStringExtra("referto");
		pk_value = i.getStringExtra("pk_value");
		getObjectNames();
		initView();
		initViewByObjectType();
		// The handler is built before initMajorObjListView, which hands it to the first provider
		// request; every message is handled on the main thread and the progress indicator is
		// hidden before dispatch.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				hideProgress();

				switch (msg.what) {
				// Code 20 carries the action list that decides which title buttons show.
				case 20:
					actionsHandler((Map) msg.obj);
					break;
				// Code 0 carries either an address list for the filter picker or a page of rows
				// with schemes; the address case leaves before touching the list.
				case 0:
					Map map = (Map) msg.obj;
					// the response content is address list for filtering
					if (map != null && map.get("addresslist") != null) {
						updateFilterAddressList(map);
						progressDlg.dismiss();
						break;
					}

					updateList(map);

					// storeSchemeList runs on every code-0 reply, so search listeners, history and
					// shortcut buttons are rebuilt each time a full list arrives.
					storeSchemeList(map);

					// For type 5 the screening UI is a separate button that opens
					// ScreeningActivity rather than the inline view; it appears only when the
					// reply offers filter or sort options.
					if ("5".equals(objectType)) {
						SchemeList list = (SchemeList) map.get("schemelist");
						if (mScreeningView != null
								&& list != null
								&& ((list.getFilterlist() != null && list
										.getFilterlist().size() > 0) || (list
										.getSortlist() != null && list
										.getSortlist().size() > 0))) {
							mSchemeList = (SchemeList) map.get("schemelist");
							mScreeningBtn.setVisibility(View.VISIBLE);
						}
					}

					listViewComplete();

					break;
				// Code 1 carries business subtypes after the add button was pressed; updateSubType
				// continues the add flow.
				case 1:
					Map subtypeMap = (Map) msg.obj;

					updateSubType(subtypeMap);

					progressDlg.dismiss();

					break;
				// Code 11 carries only rows, so schemes and search wiring are left as they are.
				case 11:
					Map map11 = (Map) msg.obj;
					updateList(map11);
					listViewComplete();
					break;
				// Codes 4 and 5 toast the first message from the exception wrapper, reading the
				// plain and the flagged message list respectively, and still finish the refresh.
				case 4:
					ExceptionEncapsulationVO exceptionVO = (ExceptionEncapsulationVO) ((Map) msg.obj)
							.get("exception");
					toastMsg((String) exceptionVO.getMessageList().get(0));
					listViewComplete();
					break;
				case 5:
					ExceptionEncapsulationVO exceptionWithFlagVO = (ExceptionEncapsulationVO) ((Map) msg.obj)
							.get("flagexception");
					toastMsg((String) exceptionWithFlagVO.getFlagmessageList().get(0));
					listViewComplete();
					break;

				// Code -10 shows the empty view without changing referList.
				case -10:
					showNoDataView();
					listViewComplete();
					break;
				}

			}

			// Shared tail of list replies: stops the pull-refresh indicator, re-marks the
			// preselected row in refer mode, redraws, and scrolls to row pageCount, so after
			// loading the page that starts at 26 the view lands on row 26.
			private void listViewComplete() {
				staffListView.onRefreshComplete();
				// Run after every load, so the row whose id equals pk_value shows as selected,
				// including rows appended by later pages.
				if (isReferTo == true && pk_value != null) {
					for (MajorObjectVO mov : referList) {
						if (pk_value.equals(mov.getId())) {
							mov.setIsSelected(true);
						}
					}
				}
				adapter.notifyDataSetChanged();
				staffListView.setSelection(pageCount);
				if (progressDlg.isShowing()) {
					try {
						progressDlg.dismiss();
					} catch (IllegalArgumentException e) {
						Log.i("dialog", "the dialogdismiss failed.");
						progressDlg.show();
						ObjectListProvider rvr = new ObjectListProvider(
								MajorObjectListActivity.this,
								MajorObjectListActivity.this.handler,
								objectType, funInfo);
						rvr.getObjectandSchemeList(condition, queryID, false,
								paramitemlist);

					}
				}
			}
		};

		initMajorObjListView();

		// Funnel mode skips this request; otherwise refer mode asks for the customer filter with
		// page "1" and the related-filter list, and normal mode asks for the action list that sets
		// up the title buttons.
		if (isFunl == false) {
			DuplicateCheckProvider duplicateCheck = new DuplicateCheckProvider(
					MajorObjectListActivity.this, handler, objectType, funInfo);

			if (isReferTo == true) {
				duplicateCheck.getCustomerFilter(orgid, referto, condition,
						"1", relist);
			} else {
				duplicateCheck.getObjectListActionList();
			}
		}
	}

	/**
	 * Reads the three funnel query inputs from the same intent; every funnel page request reuses
	 * them.
	 */
	private void initFunl() {
		Intent i = getIntent();
		params = (ArrayList<ParamItem>) i.getSerializableExtra("params");
		stageid = i.getStringExtra("stageid");
		type = i.getStringExtra("type");
	}

	/* action列表处理方法 */
	private void actionsHandler(Map obj) {
		// Expects the "actionList" entry to be a BOActionList; each action type switches on one
		// feature of the title bar or stores card-scanning settings.
		BOActionList actionlist = (BOActionList) obj.get("actionList");
		List<BOAction> actionList = actionlist.getActionlist();
		try {
			for (BOAction action : actionList) {
				// Duplicate check is offered for every object type except 9; in refer mode the
				// duplicate-check button is set invisible again on each pass, so it ends hidden
				// whenever at least one action arrives.
				if (action.getType().equals("duplicatecheck")
						&& "9".equals(objectType) == false) {
					findViewById(R.id.tasktitlepanel_duplicateCheckBtn)
							.setVisibility(View.VISIBLE);
				}
				if (isReferTo) {
					duplicateCheckButton.setVisibility(View.INVISIBLE);
				}
				if (action.getType().equals("add")) {
					addButton.setVisibility(View.VISIBLE);
				}

				// Card-scanning settings are stored only the first time: once "cardscanflag" holds
				// "Y", later replies leave the stored user and key values unchanged.
				if (action.getType().equals("cardScanning")) {
					if (PreferencesUtil
							.readPreference(this, "cardscanflag").equals("")) {
						PreferencesUtil.writePreference(this,
								"cardscanflag", "Y");
						for (ParamItem item : action.getParamitemlist()) {
							if (item.getId().equals("camCardUserAndroid")) {
								PreferencesUtil.writePreference(this,
										"camCardUserAndroid", item.getValue());
							} else if (item.getId().equals("camCardKeyAndroid")) {
								PreferencesUtil.writePreference(this,
										"camCardKeyAndroid", item.getValue());
							}

						}
					}

				}

			}

		} catch (Exception e) {
			// A failure inside the loop ends processing with a stack trace, so actions after the
			// failing one are not applied.
			e.printStackTrace();
		}
	}

	/**
	 * Runs the parent setup first so inherited views exist, then wires the no-data views and the
	 * inline screening view, whose callbacks are onResetFilterListener and
	 * onSortAndFilterListener.
	 */
	@Override
	protected void initView() {
		super.initView();

		this.noDataImg = (ImageView) findViewById(R.id.noDataImg);

		this.noDataText = (TextView) findViewById(R.id.noDataLabel);

		if (isFunl) {
			findViewById(R.id.staffsearch_editLayout).setVisibility(View.GONE);
			findViewById(R.id.tasktitlepanel_rightBtn).setVisibility(
					View.INVISIBLE);
		}

		mScreeningView = (PersonnalScreeningView) findViewById(R.id.screening);
		mScreeningView.setOnScreeningListener(this);
		mScreeningView.setEnableHiddenView(true);
		// 如果需要在条件视图重复填充，需要调用此方法
		mScreeningView.setConditionDisplay(true);
		// 如果需要在主视图隐藏筛选按钮，需要调用此方法
		mScreeningView.setEnableScreeningPanel(true);
		// Only type 5 gets the separate screening button; it stays hidden until the handler sees
		// filter or sort options, and ScreeningActivity is started with request code 101.
		if ("5".equals(objectType)) {
			mScreeningBtn = (Button) findViewById(R.id.filter_rightBtn);
			mScreeningBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mSchemeList != null) {
						Intent schintent = new Intent();
						schintent.setClass(MajorObjectListActivity.this,
								ScreeningActivity.class);// 进入筛选页面
						schintent.putExtra("funcode", funInfo.getFuncode());// 筛选条件传值
						schintent.putExtra("schemelist", mSchemeList);
						schintent.putExtra("titlestr", "筛选");
						schintent.putExtra("paramitemlist",
								(Serializable) paramitemlist);
						startActivityForResult(schintent, 101);
					}
				}
			});
		}

	}

	/**
	 * Chooses the row adapter for the object type. Every adapter shares referList, so changing
	 * that list and notifying the adapter is how rows update. An objectType outside 1 to 9 leaves
	 * adapter null.
	 */
	protected void initViewByObjectType() {
		titleText.setText(titleStr);
		switch (Integer.valueOf(objectType)) {
		case 1:
			adapter = new CustomerNewListAdapter(MajorObjectListActivity.this,
					referList, isReferTo);
			// Only types 1 and 9 set their own empty-state image.
			this.noDataImg.setImageResource(R.drawable.shell_bg_btn_customer_empty);
			break;
		case 2:
			adapter = new LeadListAdapter(this, referList);
			break;
		case 3:
			adapter = new ContactListAdapter(this, referList);
			break;
		case 4:
			adapter = new OpportunityListAdapter(this, referList);
			break;
		case 5:
			adapter = new ActionListAdapter(this, referList);
			break;
		case 6:
			adapter = new CustomerListAdapter(this, referList);
			break;
		case 7:
			adapter = new ServiceOrderListAdapter(this, referList);
			break;
		case 8:
			adapter = new ReceiptListAdapter(this, referList);
			break;
        case 9:
            adapter = new AssistOrderAdapter(this, referList);
            this.noDataImg.setImageResource(R.drawable.shell_bg_btn_apply_empty);
            break;
		}
		this.noDataText.setText(getString(com.yonyou.utils.R.string.currentNoData));
	}

	/**
	 * Returns the pair of action names handed to the detail screen: index 0 loads the object,
	 * index 1 its related lists; unknown types get two nulls.
	 */
	private String[] getObjDetailActionTypeByObjectType() {
		String[] objListActionType = { null, null };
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
		default:
			break;
		}
		return objListActionType;
	}

	/**
	 * Set by initViewByObjectType and attached to staffListView in initMajorObjListView, then
	 * again by initData on each non-empty reply.
	 */
	private BaseAdapter adapter;
	/**
	 * Rows currently shown, in reply order; page 1 replaces its contents and later pages append.
	 */
	protected List<MajorObjectVO> referList = new ArrayList<MajorObjectVO>();
	/**
	 * The row picked in refer mode, returned to the caller under "refervalueCustomer" and as an
	 * ArchiveVO under "refervalue".
	 */
	private MajorObjectVO selectedrefer;

	/**
	 * Attaches the adapter, shows progress and issues the first request: funnel mode asks for page
	 * "1" of the funnel list, otherwise the history list is wired and objects plus schemes are
	 * fetched under scheme id "default" with an empty condition.
	 */
	protected void initMajorObjListView() {
		staffListView.setAdapter(adapter);
		progressDlg.show();
		ObjectListProvider rvr = new ObjectListProvider(
				MajorObjectListActivity.this, handler, objectType, funInfo);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		if (isFunl) {
			rvr.getSFunlBnsOpList(params, stageid, type, "1"); // 第一页
		} else {
			initHistoryListView();
			queryID = "default";
			rvr.getObjectandSchemeList("", queryID, paramitemlist);
		}
		staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long id) {
				// The id argument, not the position argument, is used as the index into referList.
				int position = (int) id;

				// In refer mode every other row is cleared so only one stays selected, the
				// keyboard is hidden, and the chosen row goes back on this activity's own intent
				// with result code 3.
				if (isReferTo) {
					// 是参照的
					MajorObjectVO m = referList.get(position);
					if (m.getIsSelected()) {
						m.setIsSelected(true);
						selectedrefer = m;

					} else {
						for (MajorObjectVO re : referList) {
							re.setIsSelected(false);
						}
						m.setIsSelected(true);
						selectedrefer = m;

					}
					adapter.notifyDataSetInvalidated();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(backButton.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					Intent i = getIntent();
					i.putExtra("refervalueCustomer", selectedrefer);
					ArchiveVO refervalue = new ArchiveVO();
					refervalue.setId(selectedrefer.getId());
					refervalue.setName(selectedrefer.getName());
					i.putExtra("refervalue", refervalue);
					setResult(3, i);
					finish();
				} else {
					// Outside refer mode the detail screen gets the function info as a one-item
					// list, the row id, the two action names and the first list item's value as
					// corpName; the name is read inside a try block so a failing getName does not
					// stop the launch.
					ArrayList<FunInfoVO> funinfoList = new ArrayList<FunInfoVO>();
					funinfoList.add(funInfo);
					Intent i = new Intent();
					i.putExtra("isFunl", isFunl);
					i.putExtra("funinfo", funinfoList);
					i.putExtra("id", referList.get(position).getId());
					i.putExtra("actiontype",
							getObjDetailActionTypeByObjectType());
					i.putExtra("objectType", objectType);
					i.putExtra("titleStr", titleStr);
					i.putExtra("corpName",
							((ObjectListItem) referList.get(position)
									.getObjectListItemList().get(0)).getValue());
					try {
						i.putExtra("name", referList.get(position).getName());
					} catch (Exception e) {

					}
					// Type 5 opens NewActionDetailActivity here, while the detail reopened from
					// result code 2 goes through getDetailClass.
					switch (Integer.valueOf(objectType)) {
					case 1:
						i.setClass(MajorObjectListActivity.this,
								CustomerDetailActivity.class);
						break;
					case 2:
						i.setClass(MajorObjectListActivity.this,
								LeadDetailActivity.class);
						break;
					case 3:
						i.setClass(MajorObjectListActivity.this,
								ContactDetailActivity.class);
						break;
					case 4:
						i.setClass(MajorObjectListActivity.this,
								BODetailActivity.class);
						break;
					case 5:
						i.setClass(MajorObjectListActivity.this,
								NewActionDetailActivity.class);
						break;
					case 6:
						i.setClass(MajorObjectListActivity.this,
								CustomerFormDetailActivity.class);
						break;
					case 7:
						i.setClass(MajorObjectListActivity.this,
								ServiceOrderDetailActivity.class);
						break;
					case 8:
						i.setClass(MajorObjectListActivity.this,
								ReceiptDetailActivity.class);
						break;
                    case 9:
                        i.setClass(MajorObjectListActivity.this,
                                AssistOrderDetailActivity.class);
                        break;
					}
					// Request code 1; onActivityResult dispatches on the result code, not on this
					// request code.
					startActivityForResult(i, 1);
				}

			}
		});
	}

	/**
	 * A tap on a history entry drops sort, filter and new-condition state, closes the history
	 * panel and reloads from page 1 with an empty scheme id.
	 */
	private void initHistoryListView() {
		histryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
                checkAndSetNewConditionForRequest(false);

				if (mScreeningView != null) {
					mScreeningView.resetScreeningCondition();
				}
                
				hiddenHistoryRecord();
                
				showStaffListview();
                
				// The last entry is the clear-history row, so any earlier position supplies its
				// text as the condition and the last one searches with an empty condition; with 5
				// entries, positions 0 to 3 are searches.
				if ((int) arg3 < histryListView.getCount() - 1) {
					// 不是清空历史的item，item即是搜索条件
					condition = histryListView.getItem((int) arg3);
					progressDlg.show();
					pageCount = 1;
					queryID = "";
					ObjectListProvider rvr = new ObjectListProvider(
							MajorObjectListActivity.this, handler, objectType,
							funInfo);
					rvr.getObjectList(condition, queryID, pageCount + "",
							paramitemlist);

				} else {
					condition = "";
					progressDlg.show();
					pageCount = 1;
					queryID = "";
					ObjectListProvider rvr = new ObjectListProvider(
							MajorObjectListActivity.this, handler, objectType,
							funInfo);
					rvr.getObjectList(condition, queryID, pageCount + "",
							paramitemlist);
				}
				// The chosen text is copied to the search field and searchOnKeyListener runs,
				// which resets the same state and requests page 1 again.
				searchEditText.setText(condition);

				searchOnKeyListener();
			}
		});

	}

	/**
	 * Merges one reply into referList according to pageCount, switches load-more on or off, and
	 * shows the total count when the reply supplies it.
	 */
	private void updateList(Map map) {
		MajorObjectList mlbv = (MajorObjectList) map.get("formlistdata");

		if (mlbv == null || mlbv.getMajorObjectVOList() == null
				|| mlbv.getMajorObjectVOList().size() == 0) {
			// An empty first page clears old rows and shows the empty view; an empty later page
			// only stops further loading, unless nothing was loaded at all.
			if (pageCount == 1) {
				referList.clear();
				showNoDataView();
			} else {
				if (referList.size() == 0) {
					showNoDataView();
				} else {
					staffListView.setCanLoad(false);
				}
			}
		} else {
			// Reattaches the adapter and the refresh listener on every non-empty reply.
			initData();
			List<MajorObjectVO> wlist = mlbv.getMajorObjectVOList();

			if (pageCount == 1) {
				referList.clear();
			}

			// Page size is 25: a full 25-row reply keeps load-more on, so rows 1 to 25 followed by
			// a 10-row reply at start row 26 turns it off.
			referList.addAll(wlist);

			// 加载更多根据返回数据量决定是否可用
			if (wlist.size() < 25) {
				staffListView.setCanLoad(false);
			} else {
				staffListView.setCanLoad(true);
			}

			// 有数据时显示列表，隐藏nodataview
			if (staffListView.getVisibility() != View.VISIBLE) {
				staffListView.setVisibility(View.VISIBLE);
				noDataPanel.setVisibility(View.GONE);
			}
		}
		// The total comes from a param map that has a "paramid" key and "totalnum" among its
		// values; an empty "paramvalue" shows 0, so the label reads 共0条.
		List<Map<String, Object>> paramItemList = mlbv != null ? mlbv
				.getParamItemList() : null;
		if (paramItemList != null) {
			for (Map<String, Object> paramItem : paramItemList) {
				if (paramItem.containsKey("paramid")
						&& paramItem.containsValue("totalnum")) {
					String num = "0";
					mTotalDataNum.setVisibility(View.VISIBLE);
					if (!"".equals(paramItem.get("paramvalue"))) {
						num = (String) paramItem.get("paramvalue");
					}
					mTotalNum.setText(String.format("共%s条", num));
					break;
				}
			}
		}
	}

	/**
	 * Pull-down restarts at row 1; pull-up moves the start row by 25 and asks for the next page
	 * with the same condition, scheme id and params, or for the funnel list in funnel mode.
	 */
	private void initData() {
		staffListView.setAdapter(adapter);

		staffListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
			@Override
			public void onUpRefresh() {
				ObjectListProvider rvr = new ObjectListProvider(
						MajorObjectListActivity.this, handler, objectType,
						funInfo);
				pageCount = 1;
				if (isFunl) {
					rvr.getSFunlBnsOpList(params, stageid, type, "1"); // 第一页
				} else {
					rvr.getObjectList(condition, queryID, pageCount + "",
							paramitemlist);
				}
			}

			@Override
			public void onDownRefresh() {
				// The start row grows before the request, e.g. 1 becomes 26, and updateList
				// appends the reply because pageCount is no longer 1.
				pageCount = pageCount + 25;

				ObjectListProvider rvr = new ObjectListProvider(
						MajorObjectListActivity.this, handler, objectType,
						funInfo);

				if (isFunl) {
					rvr.getSFunlBnsOpList(params, stageid, type, pageCount + "");
				} else {
					rvr.getObjectList(condition, queryID, pageCount + "",
							paramitemlist);
				}

			}

		});
	}

	/**
	 * Rebuilds search history, search field listeners and scheme shortcut buttons, then sets up
	 * the inline screening view from the reply's scheme list.
	 */
	private void storeSchemeList(Map map) {
		initSearchHistory();
		histryListView.initData(historyStrKey);
		initHistoryListView();

		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				ctrSearchEdit();
			}
		});

		searchEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ctrSearchEdit();
			}
		});
		searchEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				// Only key-down of X, D-pad down or Enter with non-empty text starts a search;
				// returning false lets the field handle the key as well.
				switch (arg2.getAction()) {
				case KeyEvent.ACTION_DOWN:
					switch (arg1) {
					case KeyEvent.KEYCODE_BUTTON_X:
					case KeyEvent.KEYCODE_DPAD_DOWN:
					case KeyEvent.KEYCODE_ENTER:
						if (!searchEditText.getText().toString().equals(""))
							searchBtnClick();
						break;
					}
					break;
				}
				return false;
			}

		});

		staffsearch_delete = (ImageView) findViewById(R.id.staffsearch_delete);
		staffsearch_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Shows the pressed icon, then clears the text when there is any; the normal icon
				// comes back only in that case.
				staffsearch_delete.setImageResource(R.drawable.search_delete_touch);
				String edittontent = searchEditText.getText().toString();
				int end = edittontent.length();
				if (end > 0) {
					searchEditText.setText("");
					staffsearch_delete
							.setImageResource(R.drawable.search_delete);
				}

			}
		});
		searchEditText.addTextChangedListener(textWatcher);

		SchemeList schemelisttmp = (SchemeList) map.get("schemelist");
		if (schemelisttmp != null) {
			schemelist = schemelisttmp.getSchemeList();
			if (schemelist != null && schemelist.size() > 0) {
				try {
					shutcutLl.setVisibility(View.VISIBLE);
					shutcutLl.removeAllViews();
					// Spacing is 8 dp converted to pixels and truncated to int, e.g. 16 px at
					// density 2.
					float paddingValue = 8 * getResources()
							.getDisplayMetrics().density;
					shutcutLl.setmVerticalSpacing((int) paddingValue);
					shutcutLl.setmHorizontalSpacing((int) paddingValue);
					for (SchemeVO scheme : schemelisttmp.getSchemeList()) {
						Button view = (Button) View.inflate(this,
								R.layout.bolist_search_button, null);
						view.setText(scheme.getName());
						// The tag holds the scheme id, which becomes queryID on tap.
						view.setTag(scheme.getId());
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
                                // A shortcut tap drops sort, filter and new-condition state, hides
                                // history and keyboard, and loads page 1 of that scheme with an
                                // empty condition.
                                checkAndSetNewConditionForRequest(false);

                                if (mScreeningView != null) {
									mScreeningView.resetScreeningCondition();
								}

								hiddenHistoryRecord();
								showStaffListview();

								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(),
										0);
								showProgress();
								pageCount = 1;
								queryID = v.getTag().toString();
								ObjectListProvider rvr = new ObjectListProvider(
										MajorObjectListActivity.this, handler,
										objectType, funInfo);
								rvr.getObjectList("", v.getTag().toString(),
										pageCount + "", paramitemlist);

							}
						});
						shutcutLl.addView(view);
					}
				} catch (Exception e) {
				}

			} else {
				shutcutLl.setVisibility(View.GONE);
				text_kuaijie.setVisibility(View.GONE);
			}

			/* sort and filter */
			if (!"5".equals(objectType)) {
				List<SortVO> sortlist = schemelisttmp.getSortlist();
				List<FilterVO> filterlist = schemelisttmp.getFilterlist();
				if (mScreeningView != null) {
					if ((sortlist != null && sortlist.size() > 0)
							|| (filterlist != null && filterlist.size() > 0))// 存在筛选和排序选项
					{
						mShowScreeningEnable = true;
						mScreeningView.setVisibility(View.VISIBLE);
						mScreeningView.initData((SchemeList) map
								.get("schemelist"));
						mScreeningView.setFunCode(funInfo.getFuncode());
					} else {
						mShowScreeningEnable = false;
						mScreeningView.setVisibility(View.GONE);
					}
				}
			}
		}

	}

	/**
	 * Converts dp to pixels with rounding, e.g. 10 dp at density 1.5 gives 15.5, cast to 15.
	 */
	private int dip2px(int dpValue) {
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
		return (int) (dpValue * displaysMetrics.density + 0.5f);
	}

    /**
     * With true, ensures a "newCondition" param holding "Y" and clears the search text, condition
     * and scheme id, so the query rests on sort and filter params. With false, only flips an
     * existing "newCondition" to "N" and removes every filter, userlist and sort param; it adds
     * nothing.
     */
    private void checkAndSetNewConditionForRequest(boolean bIsSet)
    {
        final String newcondition = "newCondition";

        if (paramitemlist != null)
        {
            ParamItem tmpItem = null;
            for (ParamItem item : paramitemlist) {
                if (item.getId().equals(newcondition) == true) {
                    tmpItem = item;
                    break;
                }
            }
            if (tmpItem == null) {
                if (bIsSet == true)
                {
                    tmpItem = new ParamItem();

                    tmpItem.setId(newcondition);

                    tmpItem.setValue("Y");

                    paramitemlist.add(tmpItem);
                }
            }
            else
            {
                tmpItem.setValue((bIsSet == true) ? "Y" : "N");
            }

        } else {
            // A null list is created only when a value must be stored.
            if (bIsSet == true)
            {
                paramitemlist = new ArrayList<ParamItem>();
                ParamItem item = new ParamItem();
                item.setId(newcondition);
                item.setValue("Y");
                paramitemlist.add(item);
            }
        }

        if (bIsSet == true)
        {
            searchEditText.setText("");
            condition = "";
            queryID = "";
        }
        else
        {
            resetSortAndFilterCondition();
        }
    }

	/**
	 * When isKeyUp is false and inline screening is enabled, the screening view is hidden and its
	 * menu reset before the parent handles the search field.
	 */
	@Override
	protected void ctrSearchEdit() {
		if (isKeyUp == true) {
			super.ctrSearchEdit();
		}
		else
		{
			if(mScreeningView != null && mShowScreeningEnable)
			{
				mScreeningView.setVisibility(View.INVISIBLE);
				mScreeningView.resetScreeningMenu();
			}

			super.ctrSearchEdit();
		}
	}

	/**
	 * After the parent step, closes history, drops sort and filter state and queries page 1 with
	 * the current condition and an empty scheme id.
	 */
	@Override
	protected void searchOnKeyListener() {

		super.searchOnKeyListener();
        
		hiddenHistoryRecord();
        checkAndSetNewConditionForRequest(false);

		if (mScreeningView != null) {
			mScreeningView.resetScreeningCondition();
		}

		progressDlg.show();
		pageCount = 1;
		queryID = "";
		ObjectListProvider rvr = new ObjectListProvider(
				MajorObjectListActivity.this, handler, objectType, funInfo);
		rvr.getObjectList(condition, queryID, pageCount + "", paramitemlist);
	}

	/**
	 * Brings back the screening view hidden by ctrSearchEdit when inline screening is enabled.
	 */
	@Override
	protected void hiddenHistoryRecord() {
		super.hiddenHistoryRecord();

		if (mScreeningView != null && mShowScreeningEnable == true) {
			mScreeningView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Continues the add flow. With no subtypes, type 5 goes on with an empty subtype and other
	 * types show a message; a single subtype is used directly; two or more open a picker, where
	 * choosing goes on and cancel ends the flow.
	 */
	private void updateSubType(Map map) {
		SubBnsTypeListVO mlbv = (SubBnsTypeListVO) map.get("subbnstypelist");

		if (mlbv == null || mlbv.getList() == null
				|| mlbv.getList().size() <= 0) {
			if ("5".equals(objectType)) {
				funInfo.setSubbnstype("");
				addObject();
			} else {

				toastMsg(getResources().getString(R.string.getNoBusinessType));
			}
		} else {
			final List<SubBnsTypeVO> list = mlbv.getList();
			int size = list.size();
			if (size == 1) {

				String subbnstype = list.get(0).getId();
				funInfo.setSubbnstype(subbnstype);

				addObject();

			} else {
				String[] arr = new String[size];
				for (int i = 0; i < size; i++) {
					arr[i] = list.get(i).getName();
				}

				new AlertDialog.Builder(this)
						.setTitle(R.string.pub_obj_subbnstype)
						.setItems(arr, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String subbnstype = list.get(which).getId();

								funInfo.setSubbnstype(subbnstype);

								addObject();
							}
						})
						.setNegativeButton(getString(com.yonyou.utils.R.string.cancel),
								null).show();
			}
		}

	}

	/**
	 * Sets objectName and the init action for the type, then goes on at once with an empty subtype
	 * for type 6, or requests subtypes for the others, with the reply handled as code 1.
	 */
	@Override
	protected void clickAddBtn() {
		switch (Integer.valueOf(objectType)) {
		case 1:
			objectName = "Customer";
			initActionType = "getCustomerObjectInitData";
			break;
		case 2:
			objectName = "Lead";
			initActionType = "getLeadObjectInitData";
			break;
		case 3:
			objectName = "Contact";
			initActionType = "getContactorOInit";
			break;
		case 4:
			objectName = "Bnsopportunity";
			initActionType = "getBOObjectInitData";
			break;
		case 5:
			objectName = "Action";
			initActionType = "getActionObjectInitData";
			break;
		case 6:
			objectName = "CForm";
			initActionType = "getCFormInitData";
			break;
		case 7:
			objectName = "ServiceOrder";
			initActionType = "getSeviceOrderInitData";
			break;
		case 8:
			objectName = "ReceiptOrder";
			initActionType = "getReceiptObjectInitData";
			break;
        case 9:
            objectName = "AssistOrder";
            initActionType = "getAssistOrderObjectInitData";
            break;
        default:
            break;
		}
		if (Integer.valueOf(objectType) == 6) {
			funInfo.setSubbnstype("");
			addObject();
		} else {
			progressDlg.show();
			SubBnsTypeProvider subProvider = new SubBnsTypeProvider(this,
					handler);
			subProvider.getSubBnsType(funInfo.getOrgid(),
					funInfo.getFuncode(), funInfo.getBnstype(),
					funInfo.getWinid(), objectName);
		}
	}
	/**
	 * Names only types 1 to 3 at startup; for other types objectName stays unset until clickAddBtn
	 * fills it, and the duplicate-check screen receives that value.
	 */
	public void getObjectNames() {
		switch (Integer.valueOf(objectType)) {
		case 1:
			objectName = "Customer";
			break;
		case 2:
			objectName = "Lead";
			break;
		case 3:
			objectName = "Contact";
			break;
		}

	}
	@Override
	protected void clickDuplicateCheckButton() {
		Intent intent = new Intent();
		intent.putExtra("funInfo", funInfo);
		intent.putExtra("objectName", this.objectName);
		intent.setClass(MajorObjectListActivity.this,
				DuplicateCheckActivity.class);
		startActivity(intent);
	}

	/**
	 * Looks for a saved draft whose key joins objectType, funcode, bnstype and subbnstype with
	 * underscores, nulls as empty text; e.g. type "4", funcode "A", no bnstype and subbnstype "B"
	 * give "4_A__B".
	 */
	private void addObject() {
		List<DataItem> list = (List<DataItem>) LocalStorageUtil
				.getDataFromCache(this)
				.get("wa.android.crm.customer.activity.CustomerNewFormActivity");
		if (list == null) {
			list = new ArrayList<DataItem>();
		}
		for (final DataItem d : list) {
			String key = d.getItemKey();
			String curKey = new StringBuilder(objectType)
					.append("_")
					.append(funInfo.getFuncode())
					.append("_")
					.append(funInfo.getBnstype() == null ? "" : funInfo
							.getBnstype())
					.append("_")
					.append(funInfo.getSubbnstype() == null ? "" : funInfo
							.getSubbnstype()).toString();
			// On the first match a dialog offers the draft: the button added with
			// setNegativeButton resends the cached item through LocalStorageUtil.sendData, the
			// other opens a blank form; the return keeps NewObjectAdd from also running.
			if (key.equals(curKey)) {
				new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("有暂存数据，是否继续?")
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										LocalStorageUtil.sendData(
												MajorObjectListActivity.this, d);
									}
								})
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										NewObjectAdd();
									}
								}).show();
				return;
			}
		}
		NewObjectAdd();
	}

	/**
	 * Builds a two-action request for the new form: a template fetch, named differently for type
	 * 9, then the type's init-data action with an empty id. The template type "1" is written on
	 * the shared funInfo, so later uses see it too.
	 */
	private void NewObjectAdd() {
		TemplateComponentVO templatevo = new TemplateComponentVO();
		TemplateActionVO ta = new TemplateActionVO();
        if ("9".equals(objectType))
        {
            ta.setActionType("getAssistOrderTemplate");
        }
        else{
		ta.setActionType("getTemplate");
        }
		ta.setObjecttype(objectName);
		ta.setFunInfo(funInfo);
		funInfo.setTemplateType("1");
		templatevo.addAction(ta);
		TemplateActionVO ia = new TemplateActionVO();
		ia.setFunInfo(funInfo);
		ia.setId("");
		ia.setActionType(initActionType);
		templatevo.addAction(ia);
		Intent i = new Intent();
		i.putExtra("templatevo", templatevo);
		i.putExtra("titleStr", titleStr);
		i.putExtra("isedit", false);
		i.putExtra("objectType", objectType);
		i.putExtra("objectid", "");
		// Service orders use their own form activity; all other types share
		// CustomerNewFormActivity, started with request code 8.
		if (objectName.equals("ServiceOrder")) {
			i.setClass(this, ServiceOrderNewFormActivity.class);
		} else {
			i.setClass(this, CustomerNewFormActivity.class);
		}
		startActivityForResult(i, 8);
	}

	/* 查看方案 弹出选择方案对话框 */
	@Override
	protected void pickScheme() {
		// Picking a scheme keeps the current condition, switches queryID, shows the scheme name
		// and reloads from page 1; with no schemes only a message is shown.
		if (schemelist != null && schemelist.size() > 0) {
			ArrayList<String> strList = new ArrayList<String>();
			for (SchemeVO schemeVO : schemelist) {
				strList.add(schemeVO.getName());
			}
			String[] strArray = new String[strList.size()];
			strList.toArray(strArray);
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.pickScheme))
					.setItems(strArray,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									queryID = schemelist.get(which).getId();
									schemeShowText.setText(schemelist
											.get(which).getName());
									progressDlg.show();
									pageCount = 1;
									ObjectListProvider rvr = new ObjectListProvider(
											MajorObjectListActivity.this,
											handler, objectType, funInfo);
									rvr.getObjectList(condition, queryID,
											pageCount + "", paramitemlist);
								}
							})
					.setNegativeButton(getString(com.yonyou.utils.R.string.cancel),
							null).show();
		} else {
			toastMsg(getString(R.string.noSearchSuggestion));
		}

	}

	/**
	 * Every mode switch clears the scheme id and condition and restarts paging at row 1.
	 */
	@Override
	protected void switchSearchMode(String type) {
		queryID = "";

		condition = "";
		pageCount = 1;
		if (type.equals("1")) {
		}

	}

	/**
	 * A first back press finishes the activity; false is returned for every key, so no key is
	 * reported as consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	/**
	 * Dispatches on resultCode, not requestCode, and always forwards the result to the screening
	 * view afterwards; each case reads extras from data, so these result codes expect a non-null
	 * data intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		// Result 1 reloads rows and schemes from page 1 with the current condition and scheme id,
		// except when the address picker's entrance string comes back, which reloads nothing.
		case 1:
			String entrance = data.getStringExtra("entrance");
			if (entrance != null
					&& "majorObjectList_filterAddress".equals(entrance)) {

			} else {
				pageCount = 1;
				progressDlg.show();
				ObjectListProvider prov = new ObjectListProvider(this, handler,
						objectType, funInfo);
				prov.getObjectandSchemeList(condition, queryID, false,
						paramitemlist);
			}

			break;
		// Result 2 opens the detail screen for the returned id via getDetailClass with request
		// code 8, reloads the list behind it, and overwrites isFunl from the result.
		case 2:
			isFunl = data.getBooleanExtra("isFunl", false);
			String objectid = data.getStringExtra("id");
			String[] actionType = data.getStringArrayExtra("actiontype");

			ArrayList<FunInfoVO> funinfoList = new ArrayList<FunInfoVO>();
			funinfoList.add(funInfo);
			Intent intent = new Intent();
			intent.putExtra("titleStr", titleStr);
			intent.putExtra("funinfo", funinfoList);
			intent.putExtra("id", objectid);
			intent.putExtra("actiontype", actionType);
			intent.putExtra("objectType", objectType);
			intent.setClass(this, getDetailClass(objectType));
			startActivityForResult(intent, 8);

			progressDlg.show();
			ObjectListProvider prov = new ObjectListProvider(
					MajorObjectListActivity.this, handler, objectType, funInfo);
			prov.getObjectandSchemeList(condition, queryID, false, paramitemlist);

			break;
		// Result 3 updates a filter field view: one value sets its text and stores the value in
		// tag slot 2; none clears slot 2 and shows a prompt ending with the slot 3 text; more than
		// one leaves the view unchanged.
		case 3:
			List<EnumValueVO> backedData = (List<EnumValueVO>) data
					.getSerializableExtra("backeddata");
			String id = data.getStringExtra("filterEnumId");

			List<View> givenList = storeFilterStateViewMap.get(id);

			TextView contentView = (TextView) givenList.get(0);

			if (backedData.size() == 1) {
                EnumValueVO enumValue = backedData.get(0);
				contentView.setTextColor(Color.parseColor("#333333"));

				SparseArray<Object> tags = (SparseArray<Object>) contentView
						.getTag();
                tags.put(2, enumValue.getValue());

				contentView.setText(enumValue.getText());

			} else if (backedData.size() == 0) {
				contentView.setTextColor(Color.parseColor("#999999"));

				SparseArray<Object> tags = (SparseArray<Object>) contentView
						.getTag();
				tags.put(2, null);

				contentView.setText("请选择" + tags.get(3));
			} 
			break;
        // Result 110 repeats onSortAndFilterListener: filter results first drop filter and
        // userlist params, sort results drop sort params, then incoming params update same-id
        // entries or are appended, and page 1 reloads with newCondition "Y".
        case 110:
			String screeningType = data.getStringExtra("screeningtype");
			List<ParamItem> aParamItemList = (List<ParamItem>) data
					.getSerializableExtra("paramitemlist");
			if (paramitemlist != null) {
				List<ParamItem> delList = new ArrayList<ParamItem>();
				for (ParamItem item3 : paramitemlist) {
					if (("filter".equals(item3.getId()) || "userlist"
							.equals(item3.getId()))
							&& "filter".equals(screeningType)) {
						delList.add(item3);
					} else if ("sort".equals(item3.getId())
							&& "sort".equals(screeningType)) {
						delList.add(item3);
					}
				}
				for (ParamItem item : delList) {
					paramitemlist.remove(item);
				}

			}

			if (aParamItemList != null) {
				for (ParamItem item2 : aParamItemList) {
					ParamItem parmList = getSortAndFilterConditionItem(item2
							.getId());
					if (parmList != null) {
						parmList.setValue(item2.getValue());
					} else {
						if (paramitemlist == null) {
							paramitemlist = new ArrayList<ParamItem>();
						}
						paramitemlist.add(item2);
					}
				}
			}
			progressDlg.show();
            checkAndSetNewConditionForRequest(true);
			pageCount = 1;
			ObjectListProvider rvr = new ObjectListProvider(this, handler,
					objectType, funInfo);
			rvr.getObjectList(condition, queryID, pageCount + "", paramitemlist);

			break;
		// Result 111 with isresetfilter drops filter and userlist params without reloading.
		case 111:
			boolean isReset = data.getBooleanExtra("isresetfilter", false);
			if (isReset) {
				if (paramitemlist != null) {
					List<ParamItem> delList = new ArrayList<ParamItem>();
					for (ParamItem item : paramitemlist) {
						if ("filter".equals(item.getId())
								|| "userlist".equals(item.getId())) {
							delList.add(item);
						}
					}
					for (ParamItem item2 : delList) {
						paramitemlist.remove(item2);
					}

				}
			}
			break;
		}

		if (mScreeningView != null) {
			mScreeningView.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Maps the object type to its detail activity, with type 5 going to ActionDetailActivity;
	 * unknown types return null.
	 */
	private Class getDetailClass(String objectType) {
		Class objListActionType = null;
		switch (Integer.valueOf(objectType)) {
		case 1:
			objListActionType = CustomerDetailActivity.class;
			break;
		case 2:
			objListActionType = LeadDetailActivity.class;
			break;
		case 3:
			objListActionType = ContactDetailActivity.class;
			break;
		case 4:
			objListActionType = BODetailActivity.class;
			break;

		case 5:
			objListActionType = ActionDetailActivity.class;

			break;
		case 6:
			objListActionType = CustomerFormDetailActivity.class;
			break;
		case 7:
			objListActionType = ServiceOrderDetailActivity.class;
			break;
		case 8:
			objListActionType = ReceiptDetailActivity.class;
			break;
        case 9:
            objListActionType = AssistOrderDetailActivity.class;
            break;
        }
		return objListActionType;

	}

	/**
	 * Opens the address picker with request code 4; the entrance extra is the string that result
	 * code 1 checks to skip its reload.
	 */
	private void updateFilterAddressList(Map map) {
		AddressListVO addresslist = (AddressListVO) map.get("addresslist");

		Intent intent = new Intent();
		intent.setClass(this, AddressReferActivity.class);

		// the address data is large, so it is passed through the
		// application global variables map instead of the intent
		putGlobalVariable("addresslist", addresslist);

		String titlename = "";
		// The title follows regionType: province, city or district level for the three keys, empty
		// otherwise.
		if (regionType.equals(PROVINCE)) {
			titlename = "省份";
		} else if (regionType.equals(CITY)) {
			titlename = "城市";
		} else if (regionType.equals(REGION)) {
			titlename = "区县";
		}

		intent.putExtra("titlename", titlename);
		intent.putExtra("entrance", new StringBuilder()
				.append("majorObjectList_").append("filterAddress").toString());
		startActivityForResult(intent, 4);

	}

	/**
	 * Called by the screening view; drops filter and userlist params only, leaving sort params and
	 * the shown list as they are.
	 */
	@Override
	public void onResetFilterListener() {
		if (paramitemlist != null) {
			List<ParamItem> delList = new ArrayList<ParamItem>();
			for (ParamItem item : paramitemlist) {
				if ("filter".equals(item.getId())
						|| "userlist".equals(item.getId())) {
					delList.add(item);
				}
			}
			for (ParamItem item2 : delList) {
				paramitemlist.remove(item2);
			}
		}
	}

	/**
	 * Replaces the params of the changed kind and reloads. With a stored "sort" param and
	 * conditionState "sort", the old entry is removed first, so an incoming "sort" item is
	 * appended rather than updated.
	 */
	@Override
	public void onSortAndFilterListener(String conditionState,
			List<ParamItem> aParamItemList) {

		if (paramitemlist != null) {
			List<ParamItem> delList = new ArrayList<ParamItem>();
			for (ParamItem item3 : paramitemlist) {
				if (("filter".equals(item3.getId()) || "userlist".equals(item3
						.getId())) && "filter".equals(conditionState)) {
					delList.add(item3);
				} else if ("sort".equals(item3.getId())
						&& "sort".equals(conditionState)) {
					delList.add(item3);
				}
			}
			for (ParamItem item : delList) {
				paramitemlist.remove(item);
			}

		}

		if (aParamItemList != null) {
			for (ParamItem item2 : aParamItemList) {
				ParamItem parmList = getSortAndFilterConditionItem(item2
						.getId());
				if (parmList != null) {
					parmList.setValue(item2.getValue());
				} else {
					if (paramitemlist == null) {
						paramitemlist = new ArrayList<ParamItem>();
					}
					paramitemlist.add(item2);
				}
			}
		}
		// Setting newCondition to "Y" also clears the search text, condition and scheme id, so the
		// filtered query ignores any earlier text search.
		progressDlg.show();
        checkAndSetNewConditionForRequest(true);
		pageCount = 1;
		ObjectListProvider rvr = new ObjectListProvider(this, handler,
				objectType, funInfo);
		rvr.getObjectList(condition, queryID, pageCount + "", paramitemlist);
	}

	/**
	 * Returns the first param with that id, or null for a null or empty id or a null list.
	 */
	public ParamItem getSortAndFilterConditionItem(String paramId) {
		ParamItem parmItem = null;
		if (paramId != null && !"".equals(paramId)) {
			if (paramitemlist != null) {
				for (ParamItem item : paramitemlist) {
					if (paramId.equals(item.getId())) {
						parmItem = item;
						break;
					}
				}
			}
		}
		return parmItem;
	}

	/**
	 * Removes every filter, userlist and sort param; matches are collected first and removed after
	 * the loop, since removing inside the for-each loop would throw
	 * ConcurrentModificationException on an ArrayList.
	 */
	public void resetSortAndFilterCondition() {

		if (paramitemlist != null) {
			List<ParamItem> delList = new ArrayList<ParamItem>();
			for (ParamItem item : paramitemlist) {
				if ("filter".equals(item.getId())
						|| "userlist".equals(item.getId())
						|| "sort".equals(item.getId())) {
					delList.add(item);
				}
			}
			for (ParamItem item2 : delList) {
				paramitemlist.remove(item2);
			}

		}
	}

}
