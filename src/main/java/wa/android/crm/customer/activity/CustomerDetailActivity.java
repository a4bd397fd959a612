/*
 * Customer detail screen: loads a customer's form data and its catalogue of related objects, fills
 * a header with type, phone, address and name, and builds a tabbed ViewPager. Actions, sales
 * orders and assist orders each get their own tab, and a final summary tab shows the other
 * relations. Every provider started here posts to one Handler. Message 0 carries the main reply
 * and drives updateView, which rebuilds the tab lists and the "+more" popup of add actions, and
 * requests the first page of each relation list while the static needRefreshRodMajor flag is true.
 * Later handler cases hand each list reply to its TabFragment, whose callbacks come back here for
 * paging, item clicks and employee changes. onActivityResult uses the request code, the result
 * code and the returned "type" extra to choose which list, or the whole catalogue, to reload.
 */
package wa.android.crm.customer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.dialog.LoadingDialog;
import wa.android.common.utils.PicCompressUtil;
import wa.android.crm.action.activity.NewActionDetailActivity;
import wa.android.crm.agentorder.activity.AgentOrderEditActivity;
import wa.android.crm.agentorder.activity.AgentOrderListActivity;
import wa.android.crm.agentorder.data.OrderBnsTypeVO;
import wa.android.crm.agentorder.data.PrerequisiteVO;
import wa.android.crm.commonform.activity.CFDetailActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.Group;
import wa.android.crm.commonform.data.HeaderVO;
import wa.android.crm.commonform.data.NoMajorList;
import wa.android.crm.commonform.data.NoMajorVO;
import wa.android.crm.commonform.data.RowVO;
import wa.android.crm.commonform.data.ShowFormDataVO;
import wa.android.crm.commonform.dataprovider.CFDetailProvider;
import wa.android.crm.customer.adapter.ItemDetailGroup;
import wa.android.crm.customer.data.BaseCustomTypeListVO;
import wa.android.crm.customer.data.BaseCustomTypeVO;
import wa.android.crm.customer.dataprovider.CustomerActionProvider;
import wa.android.crm.object.activity.MORDetailActivity;
import wa.android.crm.object.activity.RelateSelectObjList;
import wa.android.crm.object.activity.SubROActivity;
import wa.android.crm.object.data.EmployeeVO;
import wa.android.crm.object.data.ItemActionVO;
import wa.android.crm.object.data.ROListDataVO;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.crm.object.dataprovider.SubROListProvider;
import wa.android.crm.relatedobject.activity.ChoosePersonActivity;
import wa.android.crm.relatedobject.dataprovider.AddFileFromCameraProvider;
import wa.android.crm.relatedobject.dataprovider.GetEmployeeProvider;
import wa.android.crm.relatedobject.dataprovider.RemoveEmployeeORUnitProvider;
import wa.android.libs.cache.DataItem;
import wa.android.libs.cache.LocalStorageUtil;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.util.Constants;
import wa.android.libs.util.V631BaseActivity;
import wa.android.transaction.util.ImageLoaderIniter;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.AssistOrderDetailActivity;
import wa.android.yonyoucrm.comment.CommentListFragment;
import wa.android.yonyoucrm.utils.ToastUtil;
import wa.android.yonyoucrm.view.SimpleViewPagerIndicator;
import wa.android.yonyoucrm.view.TabFragment;

/**
 * 客户详情页
 */
public class CustomerDetailActivity extends CFDetailActivity implements TabFragment.onListItemClickEvent
		,ItemDetailGroup.onViewClick{
	public static final String KEY_ISASSIST = "AssistOrder";
	/**
	 * Message code of the handler case that stores the assist-order list reply and passes it to
	 * assistFrag.
	 */
	public static final int HANDLER_ISASSIST = 0x44;
	// 是否需要强制刷新
	public static boolean needRefreshRodMajor = true;

	/**
	 * This static flag is true when the loaded Employee relation allows "del". It is set again
	 * each time an Employee relation is loaded.
	 */
	public static boolean delete = false;

	// 活动Fragment
	private TabFragment actionFrag;
	// 关联Fragment
	private TabFragment relatedFrag;
	//协同单
	private TabFragment assistFrag;
	//主视图Fragment
	private TabFragment mainFrag;

	// 关联类型列表
	private List<RelateShowItem> rolist;

	/**
	 * Opens the "+more" popup; addToPopup and the end of updateView make it clickable once the
	 * popup has at least one entry.
	 */
	@Bind(R.id.more_menu)
	ImageView moreMenu;
	// 订单RelateShowItem
	private RelateShowItem rsiSaleOrder = null;
	// 活动RelateShowItem
	private RelateShowItem rsiAction = null;
	// 协同单RelateShowItem
	private RelateShowItem assistAction = null;
	//主视图页面
	@Bind(R.id.cus_type)
    TextView cusType;
	@Bind(R.id.cus_tel)
    TextView cusTel;
	@Bind(R.id.cus_address)
    TextView cusAddress;
	@Bind(R.id.cus_title)
	TextView titleText;

	/**
	 * Its pages come from fragmentList in the same order as mTitles; updateView and initView
	 * rebuild both.
	 */
	@Bind(R.id.viewpager)
	ViewPager mViewPager;
	/**
	 * Recreated on every initView call, so the pager picks up the rebuilt fragment list.
	 */
	private FragmentPagerAdapter mAdapter;
	@Bind(R.id.indicator)
	SimpleViewPagerIndicator mIndicator;
	/**
	 * Copied from titleList; its length is the page count the adapter reports.
	 */
	private String[] mTitles;
	// +更多按钮小窗口
	private PopupWindow tipWindow;
	// PopupWindow对应的布局
	private LinearLayout tipcontainer;
	/**
	 * Popup list adapter over addlist, recreated by each initPopupWindow call; addToPopup and the
	 * convert-success handler case notify it.
	 */
	private BaseAdapter adapter;
	// 主数据hashmap
	private Map map;

	// 是否为正式客户
	private boolean isOfficialCustomer = false;

	/**
	 * Page number sent with every list request, starting at 1; the more-click callbacks set it and
	 * onActivityResult resets it to 1.
	 */
	private int pagenum = 1;

	/**
	 * A final one-element array, so the anonymous dialog listener in GenDialog can store the
	 * chosen order type for startAddActivity and jumpToNewAddSalesOrder.
	 */
	final OrderBnsTypeVO[] ordertype = new OrderBnsTypeVO[1];

	// 主视图数据hashmap
	private Map majorInfo;

	// 关联类型在numList中的位置
	private Map<String, Integer> numMap = new HashMap<>();

	//关联类型列表
	private List<RelateShowItem> numList;

	/**
	 * Last assist-order list reply; listAssitItemClick takes the first row's parameters from it.
	 */
	private Map isassistReList;
	/**
	 * Last sales-order list reply, tagged with isAddMore before it is handed to relatedFrag.
	 */
	private Map salesOrderReList;
	// 是否加载更多
   private boolean isAddMore = false;

	/**
	 * Relations that updateView keeps apart from the leftover rolist: the three tab types and
	 * Employee in catalogue order, followed by the numList types. Lookups by relation type in
	 * onMainViewClickEvent, onViewClick and the employee reloads search this list.
	 */
	private  List<RelateShowItem> rsiList = new ArrayList<>();

	/**
	 * titleList and fragmentList are parallel lists: entry i of titleList labels page i of
	 * fragmentList. updateView clears and refills both, and initView appends the summary tab to
	 * each.
	 */
	List<String> titleList = new ArrayList<>();
	List<TabFragment> fragmentList = new ArrayList<>();
	/**
	 * Set when the catalogue includes a Comment entry; handler case 0 copies it into the main
	 * reply map as ishascomment.
	 */
	private boolean isHasComment = false;
	/**
	 * Set when that Comment entry allows "add"; handler case 0 copies it into the main reply map
	 * as isaddcomment.
	 */
	private boolean isAddComment = false;
	/**
	 * Last action list reply, tagged with isAddMore before it is handed to actionFrag.
	 */
	private Map actionReList;
	// 更多浮层中的操作项
	private ArrayList addlist = new ArrayList<>();
	/**
	 * Form data from the last reply that carried showformdata. The detail button checks this field
	 * and refuses to open the detail screen while it is still null.
	 */
	private ShowFormDataVO major = null;
	/**
	 * Every summary-list reply received by handler case 48, kept in arrival order.
	 */
	private List<Map> resList = new ArrayList<>();
	/**
	 * Becomes true in initView once the pager has pages; dispatchTouchEvent forwards touches to
	 * the comment fragment only after that.
	 */
	private boolean isFragmentStatOk = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_detail);
		ButterKnife.bind(this);
		ImageLoaderIniter.ImageLoaderInit(this);
		progressDlg = new LoadingDialog(this);

		progressDlg.setMessage1("数据加载中，请稍候");
		progressDlg.setIndeterminate(true);
		progressDlg.show();
		// The four tab fragments must exist before any handler message arrives, because the list
		// cases call setData on them.
		initFragmentTemp();
		parseIntent(getIntent());   //解析Intent
		// The handler has to exist before the provider below is built, since the provider receives
		// it and posts the main reply as message 0.
		initHandler();  // 初始化handler
		CFDetailProvider cfDetailP = new CFDetailProvider(this, handler,actionType,objectType);
		// objectid, listf and isFunl come from the launching intent through parseIntent. The
		// loading dialog stays up until a reply dismisses it.
		cfDetailP.getCFDetail(objectid, listf, isFunl);
	}

	private void initFragmentTemp() {
		actionFrag = new TabFragment();
		relatedFrag = new TabFragment();
		assistFrag = new TabFragment();
		mainFrag = new TabFragment();
	}

	//移除所有消息 消除内存泄漏
	@Override
	protected void onDestroy() {
		// Dropping queued replies keeps the handler cases from calling updateView or setData on a
		// finished screen.
		handler.removeCallbacksAndMessages(null);
		// The flag is static and shared by every instance, so it is set back to true here; the
		// next detail screen then requests all relation lists again.
		needRefreshRodMajor = true;
		super.onDestroy();
	}

	private void initView() {
		// The summary tab is appended after the tabs updateView added, so it is the last page. For
		// example, a catalogue with Action and SalesOrder yields three pages, with the summary at
		// index 2.
		titleList.add("相关内容");
		fragmentList.add(mainFrag);
        String[] array = new String[titleList.size()];
		mTitles = titleList.toArray(array);
		mIndicator.setTitles(mTitles, mViewPager);
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager())
		{
			@Override
			public int getCount()
			{
				return mTitles.length;

			}
			@Override
			public Fragment getItem(int position)
			{
				return fragmentList.get(position);
			}
		};
		// Page 0 is shown first. The offscreen limit of size minus one keeps every page alive, so
		// filled fragments are not recreated when swiped away; with four pages the limit is 3.
		// With only the summary page the value is 0, which ViewPager raises to its minimum of 1.
		mViewPager.setAdapter(mAdapter);
		// 设置ViewPager 初始位置
		mViewPager.setCurrentItem(0);
		// 设置viewPager保留界面不被回收的个数
		mViewPager.setOffscreenPageLimit(fragmentList.size()-1);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Selection and scroll offsets are forwarded so the indicator follows the pager
				// while swiping.
				mIndicator.generateTitleView(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mIndicator.scroll(position, positionOffset);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// initView adds the summary page before this check, so the count here is at least one and
		// the touch forwarding in dispatchTouchEvent is switched on.
		if (mAdapter != null && mAdapter.getCount() > 0) {
			backStatus();
		}

		//从消息推送进入时切换页面
		if("push".equals(from)){
			// A launch from a push notification opens the page at index 2. The extra and the field
			// are then cleared, so a later rebuild of the tabs does not jump again. Which tab sits
			// at that index depends on the catalogue order.
			mViewPager.setCurrentItem(2);
			getIntent().putExtra("from","");
			from = "";
		}
	}

	/**
	 * 将RelateShowItem添加到更多浮层增加的操作表中
	 * **/
	private void addToPopup(RelateShowItem item) {
		// updateView calls this only after initPopupWindow has created tipWindow, which update()
		// needs. Entries keep catalogue order, after the convert entry when that entry is present.
		moreMenu.setClickable(true);
		moreMenu.setVisibility(View.VISIBLE);
		addlist.add(item);
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		tipWindow.update();
	}

	/**
	 * 创建更多按钮的popupWindow
	 *
	 */
	@SuppressWarnings("deprecation")
	private void initPopupWindow() {
		// Runs on every updateView and after a conversion result in onActivityResult. Only the
		// window and the adapter are new; addlist keeps its entries.
		tipcontainer = (LinearLayout) View.inflate(this, R.layout.tiplayout,
				null);
		ListView listView = (ListView) tipcontainer.findViewById(R.id.tip_lsit);
		tipWindow = new PopupWindow(tipcontainer, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tipWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_drop_top_norm2));
		// With outside touches and focus enabled, a tap outside the popup closes it.
		tipWindow.setOutsideTouchable(true);
		tipWindow.setTouchable(true);
		tipWindow.setFocusable(true);
		moreMenu.setImageResource(R.drawable.nav_btn_more);
		//给更多浮层添加"转签约客户"界面，如果已经是签约客户，则不添加
		if(isOfficialCustomer && addlist.contains("transuc")){
			addlist.remove("transuc");
		}
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return addlist.size();
			}

			@Override
			public Object getItem(int position) {
				return addlist.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated for every position; convertView is not reused.
				convertView = View.inflate(CustomerDetailActivity.this,
						R.layout.new_rod_item, null);
				ImageView image = (ImageView) convertView
						.findViewById(R.id.rod_image);
				TextView name = (TextView) convertView
						.findViewById(R.id.rod_name);
				// Each entry is either the convert string or a RelateShowItem. The icon is chosen
				// by relation type, and a type with no branch keeps the layout's default image.
				if (addlist.get(position) instanceof String) {
					image.setImageResource(R.drawable.list_drop_ic_guest);
					name.setText("转签约客户");
				} else {
					RelateShowItem item = (RelateShowItem) addlist
							.get(position);
					if ("Lead".equals(item.getRelatetype())) {
						image.setImageResource(R.drawable.list_drop_ic_clues);
					} else if ("BNSOportunity".equals(item.getRelatetype())) {
						image.setImageResource(R.drawable.list_drop_ic_opportunities);
					} else if ("Contact".equals(item.getRelatetype())) {
						image.setImageResource(R.drawable.list_drop_ic_contacts);
					} else if ("Action".equals(item.getRelatetype())) {
						image.setImageResource(R.drawable.list_drop_ic_action);
					} else if ("CustomerEquipment".equals(item.getRelatetype())) {
						image.setImageResource(R.drawable.list_drop_ic_equip);
					} else if ("CompeteOrder".equals(item.getRelatetype())) {
						image.setImageResource(R.drawable.list_drop_ic_compoduct);
					} else if ("SalesOrder".equals(item.getRelatetype())){
						image.setImageResource(R.drawable.list_drop_ic_orders);
					}
					name.setText("新增" + item.getRelatename());
				}
				return convertView;
			}
		};

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The convert entry closes the popup before sending the customer-type request. The
				// other entries leave it open, and onResume dismisses it when this screen comes
				// back.
				if (addlist.get(position) instanceof String) {
					tipWindow.dismiss();
					handleTransBtn();
				} else {
					RelateShowItem item = (RelateShowItem) addlist
							.get(position);
					// Each add branch sets the inherited clicksubtype and nextobjectType before
					// calling clickAddBtn, so both fields are in place when that call reads them.
					if (item.getRelatetype().equals("Lead")) {
						clicksubtype = "Lead";
						nextobjectType = "2";
						clickAddBtn(item);
					} else if (item.getRelatetype().equals("Action")) {
						clicksubtype = "Action";
						nextobjectType = "5";
						clickAddBtn(item);
					} else if (item.getRelatetype().equals("BNSOportunity")) {
						clicksubtype = "BNSOportunity";
						nextobjectType = "4";
						clickAddBtn(item);
					} else if (item.getRelatetype().equals("Contact")) {
						// When this screen's objectType is "4", adding a contact picks an existing
						// one through RelateSelectObjList with REQUEST_CODE_BO_CONTACT instead of
						// calling clickAddBtn.
						if(objectType.equals("4")){//判断type类型为商机的type,单独创建关联
							Intent i=new Intent();
							i.putExtra("id", objectid);
							i.putExtra("action", "add");
							i.putExtra("objectType", "3");
							i.setClass(CustomerDetailActivity.this, RelateSelectObjList.class);
							startActivityForResult(i,REQUEST_CODE_BO_CONTACT);
						}else {
							clicksubtype = "Contact";
							nextobjectType = "3";
							clickAddBtn(item);
						}
					} else if(item.getRelatetype().equals("CustomerEquipment")){
						clicksubtype = "CustomerEquipment";
						nextobjectType = "12";
						clickAddBtn(item);
					}else if(item.getRelatetype().equals("CompeteOrder")){
						clicksubtype = "CompeteOrder";
						nextobjectType = "13";
						clickAddBtn(item);
					}else if(item.getRelatetype().equals("SalesOrder")){
						// Sales orders go through addSalesOrder and leave nextobjectType as it
						// was.
						clicksubtype = "SalesOrder";
						addSalesOrder();
					}
				} 
			}
		});
	}

	/**
	 * 将返回的数据更新到主视图
	 * 
	 */
	private void updateView() {
		// objectTypeStr and initEditActionType are set to the customer values on every main reply.
		objectTypeStr = "Customer";
		initEditActionType = "getCustomerObjectInitData";
		ShowFormDataVO data1 = (ShowFormDataVO) map.get("showformdata");
        // A reply without showformdata keeps the earlier major, so the detail button stays usable.
        if(data1!=null) {
            major = data1;
        }
		ROListDataVO data2 = (ROListDataVO) map.get("rod");
		updateMajorInfo(data1);
		// The popup is recreated before the loop below because addToPopup calls
		// tipWindow.update().
		initPopupWindow();
		// Tabs, popup entries and list requests are rebuilt only when the reply carries the
		// relation catalogue under "rod".
		if(data2!=null) {
			progressDlg.dismiss();
            // addlist is rebuilt from scratch. The convert entry goes first for a customer that is
            // not yet official.
            addlist.clear();
            if (!isOfficialCustomer) {
                addlist.add(0, "transuc");
            }
            RelateShowItem comment = null;
            rolist = data2.getRolist();
            numList = new ArrayList<>();
            // All three lists are emptied so a repeated reply does not duplicate tabs; the
            // fragment objects themselves are reused.
            fragmentList.clear(); titleList.clear(); rsiList.clear();
            if (rolist != null && rolist.size() > 0) {
                for (RelateShowItem r : rolist) {
                    // Action, SalesOrder and AssistOrder each get their own tab, in catalogue
                    // order. Each one is also kept in its field for paging and item clicks.
                    if ("Action".equals(r.getRelatetype())) {//设置活动Fragment
                        fragmentList.add(actionFrag);
                        rsiAction = r;
                        titleList.add(r.getRelatename());
                        rsiList.add(r);
                        if (r.getActiondesclist() != null && r.getActiondesclist().contains("add")) {
                            addToPopup(r);
                        }
                    } else if ("SalesOrder".equals(r.getRelatetype())) { //设置销售订单Fragment
                        fragmentList.add(relatedFrag);
                        rsiSaleOrder = r;
                        titleList.add(r.getRelatename());
                        rsiList.add(r);
                        if (r.getActiondesclist() != null && r.getActiondesclist().contains("add")) {
                            addToPopup(r);
                        }
                    }else if("AssistOrder".equals(r.getRelatetype())) {//协同单
                        fragmentList.add(assistFrag);
                        assistAction = r;
                        titleList.add(r.getRelatename());
                        rsiList.add(r);
                        if (r.getActiondesclist() != null && r.getActiondesclist().contains("add")) {
                            addToPopup(r);
                        }
                    }else if ("Lead".equals(r.getRelatetype())) {
                        // Summary relations go into numList, and numMap records each type's index
                        // there. For example, a catalogue of Lead, Contact, Receivables gives
                        // Lead→0, Contact→1, Receivables→2. Receivables never gets a popup entry.
                        numList.add(r); //线索
                        numMap.put("Lead", numList.indexOf(r));
                        if (r.getActiondesclist() != null && r.getActiondesclist().contains("add")) {
                            addToPopup(r);
                        }
                    } else if ("Contact".equals(r.getRelatetype())) {
                        numList.add(r); //联系人
                        numMap.put("Contact", numList.indexOf(r));
                        if (r.getActiondesclist() != null && r.getActiondesclist().contains("add")) {
                            addToPopup(r);
                        }
                    } else if ("BNSOportunity".equals(r.getRelatetype())) { //商机
                        numList.add(r);
                        numMap.put("BNSOportunity", numList.indexOf(r));
                        if (r.getActiondesclist() != null && r.getActiondesclist().contains("add")) {
                            addToPopup(r);
                        }
                    } else if ("Comment".equals(r.getRelatetype())) {
                        // Comment gets no tab and no popup entry; it only sets the comment flags
                        // below.
                        comment = r;
                    } else if ("CustomerEquipment".equals(r.getRelatetype())) {//设备信息
                        numList.add(r);
                        numMap.put("CustomerEquipment", numList.indexOf(r));
                        if (r.getActiondesclist() != null && r.getActiondesclist().contains("add")) {
                            addToPopup(r);
                        }
                    } else if ("CompeteOrder".equals(r.getRelatetype())) {//竞品信息
                        numList.add(r);
                        numMap.put("CompeteOrder", numList.indexOf(r));
                        if (r.getActiondesclist() != null && r.getActiondesclist().contains("add")) {
                            addToPopup(r);
                        }
                    } else if ("Receivables".equals(r.getRelatetype())) {//应收款项
                        numList.add(r);
                        numMap.put("Receivables", numList.indexOf(r));
                    } else if ("Employee".equals(r.getRelatetype())) {
                        // Employee joins rsiList without a tab or a popup entry; its "del"
                        // permission sets the static delete flag.
                        List<String> actiondesclist = r.getActiondesclist();
                        delete = actiondesclist != null && actiondesclist.contains("del");
                        rsiList.add(r);
                    }
                }
                // rsiList now holds the tab relations and Employee in catalogue order, followed by
                // the summary relations in numList order.
                rsiList.addAll(numList);
                if (comment != null) {
                    isHasComment = true;
                    // The add permission for comments comes from newactiondesclist when that list
                    // exists; the plain actiondesclist is checked only when it is null.
                    List<ItemActionVO> newactiondesclist = comment.getNewactiondesclist();
                    if (newactiondesclist != null) {
                        for (ItemActionVO actiondesc : newactiondesclist) {
                            if (actiondesc != null && actiondesc.getActiondesc() != null && actiondesc.getActiondesc().equals("add")) {
                                isAddComment = true;
                                break;
                            }
                        }
                    }else {
                        List<String> actiondesclist = comment.getActiondesclist();
                        if (actiondesclist != null ){
                            for (String actiondesc : actiondesclist) {
                                if (actiondesc != null && actiondesc.equals("add")) {
                                    isAddComment = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                // After both removals, rolist keeps only the relation types the loop did not
                // handle.
                rolist.remove(comment);
                if (rsiList != null) {
                    rolist.removeAll(rsiList);
                    // Lists are requested only while the static flag is true, and the flag is
                    // cleared afterwards, so later catalogue replies rebuild the tabs without
                    // fetching again. Tab lists ask for 6 rows, summary lists for 4, and Employee
                    // goes through getEmployee.
                    if(needRefreshRodMajor){
                        if (rsiAction != null) {
                            initVisitRecordList(rsiAction, "6");
                        }
                        if (rsiSaleOrder != null) {
                            initVisitRecordList(rsiSaleOrder, "6");
                        }
                        if(assistAction !=null){
                            initVisitRecordList(assistAction, "6");
                        }
                        for (RelateShowItem item : rsiList) {
                            if("Employee".equals(item.getRelatetype())){
                                getEmployee(item);
                            }else if(!"Action".equals(item.getRelatetype())&&!"SalesOrder".equals(item.getRelatetype())&&!"AssistOrder".equals(item.getRelatetype())) {
                                initVisitRecordList(item, "4");
                            }
                        }
                        needRefreshRodMajor = false;
                    }
                }

                initView();
            }
        }

		// With no entries, only clickability is switched off; the icon stays visible if an earlier
		// reply showed it.
		if (addlist.size() != 0) {
			moreMenu.setClickable(true);
			moreMenu.setVisibility(View.VISIBLE);
		} else {
			moreMenu.setClickable(false);
		}
	}

	/**
	 * 获取员工列表数据
	 */
	private void getEmployee(RelateShowItem item) {
		// Sends the org id from Constants and the relation's parameters; handler case 6 puts the
		// returned list into mainFrag.
		GetEmployeeProvider getEmployeeProvider = new GetEmployeeProvider(this,
				handler);
		getEmployeeProvider.getRneyuan(Constants.getOrgId(this),item.getParamitemlist());
	}

	/*
	 * 获取主视图相关信息
	 */
	private void updateMajorInfo(ShowFormDataVO data1) {
		if(data1!=null) {
			// Only an explicit value other than "Y" marks the customer as not official, and null
			// counts as official. For example, "N" gives false, while null or "Y" gives true.
			if (data1.getMisoffical() != null && !data1.getMisoffical().equals("Y")) {
				isOfficialCustomer = false;
			} else {
				isOfficialCustomer = true;
			}
			// majorInfo shares the reply map object, so the keys handler case 0 adds after
			// updateView also reach the detail screen.
			majorInfo = map;
			List<HeaderVO> headers = data1.getHeader();
			for (HeaderVO head : headers) {
				List<Group> listgroup = head.getListgroup();
				if(listgroup!=null) {
					for (Group group : listgroup) {
						List<RowVO> row = group.getRow();
						if(row!=null) {
							for (RowVO rowVO : row) {
								// Each row is expected to hold at least two items, and the second
								// item must carry the field id and a non-empty value list. Its
								// first value fills the header text for the four ids below; other
								// ids are ignored.
								String s = rowVO.getItem().get(1).getId();
								if ("vdef46".equals(s)) {
									cusType.setText(rowVO.getItem().get(1).getValue().get(0));
								} else if ("vdef1".equals(s)) {
									cusTel.setText(rowVO.getItem().get(1).getValue().get(0));
								} else if ("vaddress".equals(s)) {
									cusAddress.setText(rowVO.getItem().get(1).getValue().get(0));
								} else if ("vname".equals(s)) {
									titleText.setText(rowVO.getItem().get(1).getValue().get(0));
								}
							}
						}
					}
				}

			}
		}
	}


	/**
	 * 请求相关订单列表+活动列表数据
	 * 
	 * @param item 关联类型
	 * @param num 每页条数
	 */
	private void initVisitRecordList(RelateShowItem item, String num) {
		// The shared pagenum is sent as the page number and num as the page size, both as strings.
		// For example, pagenum 1 with "6" requests the first six rows.
		progressDlg.show();
		SubROListProvider srp = new SubROListProvider(CustomerDetailActivity.this,
				handler, objectType, item,true);
		srp.getSubROList(pagenum + "", num);
	}


	/**
	 * 处理转签约按钮
	 */
	private void handleTransBtn() {
		// Customer types are fetched first; handler case 110 takes the first type's id and sends
		// the request that makes the customer official.
		CustomerActionProvider dp = new CustomerActionProvider(
				CustomerDetailActivity.this, handler);
		dp.getCustomerType("", "1", "25",true,0);
	}

	/*
	 * 按钮点击事件
	 */
	@OnClick({R.id.back_btn,R.id.more_menu,R.id.cus_detail})
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.more_menu:
			// tipWindow is null until the first main reply, so taps before then do nothing.
			if (tipWindow != null) {
				tipWindow.showAsDropDown(moreMenu);
			}
			break;
		case R.id.cus_detail:
			if(major==null){
				Toast.makeText(this,"数据加载中,请稍后点击",Toast.LENGTH_SHORT).show();
			}else {
				intent = new Intent(this, CustomerDetailDetailActivity.class);
				// The whole main reply map is passed on, so it must be Serializable. A result code
				// of 332 from that screen brings back backdata, which onActivityResult handles.
				intent.putExtra("cusdetail", (Serializable) majorInfo);
				intent.putExtra("isFunl", isFunl);
				intent.putExtra("id", objectid);
				intent.putExtra("actionType", actionType);
				intent.putExtra("objectType", objectType);
				intent.putExtra("titleStr", titleStr);
				intent.putExtra("name", objName);
				intent.putExtra("corpName", corpName);
				intent.putExtra("funinfo", listf);
				startActivityForResult(intent,0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 返回键发生时触发
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * 跳转订单列表
	 */
	private void handleSalesOrder() {
		FunInfoVO infoVO = new FunInfoVO();
		// The first bottom-bar function with code "M06" supplies the name, business type, code and
		// window id. If none matches, the list screen receives a FunInfoVO with none of these set.
		ArrayList<FuncVO> funInfoList = FuncVO.getFuncList("bottom_bar", CustomerDetailActivity.this);
		for (FuncVO func : funInfoList) {
			if (!func.getCode().equals("M06"))
				continue;
			infoVO.setName(func.getName());
			infoVO.setBnstype(func.getBnstype());
			infoVO.setFuncode(func.getCode());
			infoVO.setOrgid(funInfo.getOrgid());
			infoVO.setWinid(func.getwInid());
			break;
		}
		Intent in = new Intent();
		in.setClass(this, AgentOrderListActivity.class);
		in.putExtra("funInfo", infoVO);
		startActivity(in);
	}

	/**
	 * 跳转协同单详情
	 */
	public void ItemCliskForAssistDetail(NoMajorVO noMajorVO){
		// Opens the assist-order detail screen with a fixed pair of action types, object type "9"
		// and an empty FunInfoVO.
		ArrayList<FunInfoVO> funinfoList = new ArrayList<FunInfoVO>();
		FunInfoVO funInfo = new FunInfoVO();
		funinfoList.add(funInfo);
		Intent intent = new Intent();
		intent.putExtra("isFunl", false);
		intent.putExtra("funinfo", funinfoList);
		String[] objListActionType = new String[2];
		objListActionType[0] = "getAssistOrderDetail";
		objListActionType[1] = "getAssistOrderRelatedObjectList";
		intent.putExtra("actiontype", objListActionType);
		intent.putExtra("objectType", "9");
		intent.putExtra("titleStr", "拜访协同");
		intent.putExtra("corpName", "");
		intent.setClass(this, AssistOrderDetailActivity.class);
		startActivity(intent);
	}

	/*
	 * 主视图点击事件
	 */
	private void listItemClick(NoMajorVO noMajorVO) {
		// Reads the clicked row's "id" parameter; a row without one sends an empty value.
		String nexttype = "5";
		String paramvalue = "";
		for (ParamItem item : noMajorVO.getParamitemlist()) {
			if ("id".equals(item.getId())) {
				paramvalue = item.getValue();
				break;
			}
		}

		ArrayList<FunInfoVO> list = new ArrayList<FunInfoVO>();
		list.add(funInfo);
		ParamItem item = new ParamItem();
		item.setId("id");
		item.setValue(paramvalue);
		// This appends to a copy of rsiAction's parameter list, so each click sends a single "id"
		// entry.
		RelateShowItem itemVO = new RelateShowItem();
		itemVO.setRelatetype(rsiAction.getRelatetype());
		itemVO.setRelatename(rsiAction.getRelatename());
		itemVO.setRelatenum(rsiAction.getRelatenum());
		itemVO.setFuninfo(rsiAction.getFuninfo());
		itemVO.setActiondesclist(rsiAction.getActiondesclist());
		itemVO.setParamitemlist(new ArrayList<ParamItem>(rsiAction.getParamitemlist()));
		itemVO.getParamitemlist().add(item);
		Intent intent = new Intent();
		intent.putExtra("isRelatedItem", true);
		intent.putExtra("noMarObject", noMajorVO);
		intent.putExtra("item", itemVO);
		intent.putExtra("type", objectType);
		intent.putExtra("mainid", objectid);
		intent.putExtra("nexttype", nexttype);
		intent.putExtra("funinfo", list);
		intent.putExtra("actiontype", "getCustomerRelatedObjectDetail");
		intent.putExtra("titleStr", rsiAction.getRelatename());
		intent.setClass(this, NewActionDetailActivity.class);
		// Request code 1 matches none of the earlier branches of onActivityResult, so a result of
		// 1 from this screen reloads the catalogue through the final branch.
		startActivityForResult(intent, 1);
	}

	/*
	 * 处理协同单
	 */
	private void listAssitItemClick(NoMajorVO noMajorVO) {
		// The clicked row's id is appended after the parameters taken from the first row of the
		// stored assist list.
		String nexttype = "5";
		String paramvalue = "";
		for (ParamItem item : noMajorVO.getParamitemlist()) {
			if ("id".equals(item.getId())) {
				paramvalue = item.getValue();
				break;
			}
		}

		ArrayList<FunInfoVO> list = new ArrayList<FunInfoVO>();
		list.add(funInfo);
		ParamItem item = new ParamItem();
		item.setId("id");
		item.setValue(paramvalue);
		RelateShowItem itemVO = new RelateShowItem();
		itemVO.setRelatetype(assistAction.getRelatetype());
		itemVO.setRelatename(assistAction.getRelatename());
		// isassistReList has to be loaded by HANDLER_ISASSIST first. When it is empty, an empty
		// parameter list is used.
		NoMajorList nomajorlist = (NoMajorList) isassistReList.get("nomajorlist");
		if(nomajorlist!=null && nomajorlist.getNoMajorList()!=null && nomajorlist.getNoMajorList().size() > 0) {
			NoMajorVO noMajor = nomajorlist.getNoMajorList().get(0);
			itemVO.setParamitemlist(noMajor.getParamitemlist());
		}else {
			itemVO.setParamitemlist(new ArrayList<ParamItem>());
		}
		itemVO.getParamitemlist().add(item);
		Intent intent = new Intent();
		intent.putExtra("isRelatedItem", true);
		intent.putExtra("noMarObject", noMajorVO);
		intent.putExtra("item", itemVO);
		intent.putExtra("type", objectType);
		intent.putExtra("mainid", objectid);
		intent.putExtra("nexttype", nexttype);
		intent.putExtra("funinfo", list);
		intent.putExtra("actiontype", "getCustomerRelatedObjectDetail");
		intent.putExtra("titleStr", itemVO.getRelatename());
		intent.setClass(this, NewActionDetailActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * 订单类型弹出框
	 */
	private void GenDialog(Map map) {
        // Order types come from invCntItemList. A single type is used without asking, several are
        // offered by name in a dialog, and none shows a toast. For example, with two types,
        // picking the second stores orderBnsTypeList.get(1).
        final List<OrderBnsTypeVO> orderBnsTypeList = (List<OrderBnsTypeVO>)map.get("invCntItemList");
		if (orderBnsTypeList != null && orderBnsTypeList.size() > 0) {
			int size = orderBnsTypeList.size();
			if (size == 1) {
				ordertype[0] = orderBnsTypeList.get(0);
				startAddActivity();
			} else {
				String[] arr = new String[size];
				for (int i = 0; i < size; i++) {
					arr[i] = orderBnsTypeList.get(i).getName();
				}
				// Cancel only closes the dialog and leaves ordertype unchanged.
				new AlertDialog.Builder(CustomerDetailActivity.this)
						.setTitle(R.string.agentorder_subbnstype)
						.setItems(arr, new DialogInterface.OnClickListener() {
                                          @Override
                                          public void onClick(DialogInterface dialog, int which) {
                                              ordertype[0] = orderBnsTypeList.get(which);
                                              startAddActivity();
                                          }
                                      }
						).setNegativeButton(getString(com.yonyou.utils.R.string.cancel), null).show();
			}
		} else {
			ToastUtil.toast(CustomerDetailActivity.this,getResources().getString(R.string.agentorder_no_bnstype));
		}
	}

	private void startAddActivity() {

		// Saved drafts are cached per edit screen, and a draft matches on the customer id, the
		// order type id and a SalesOrder suffix. For example, customer "C1" and type "T2" give
		// "C1_T2_SalesOrder". A missing cache is treated as empty.
		List<DataItem> list = LocalStorageUtil.getDataFromCache(this).get("wa.android.crm.agentorder.activity.AgentOrderEditActivity");
		if (list == null) {
			list = new ArrayList<DataItem>();
		}
		for (final DataItem d : list) {
			String key = d.getItemKey();
			if (key.equals(objectid+"_"+ordertype[0].getId()+"_SalesOrder")) {

				// The button labelled 确定 is registered as the negative button and resends the
				// cached entry through LocalStorageUtil.sendData. The one labelled 取消 is the
				// positive button and starts a fresh order. Only the first matching entry is
				// offered, then the method returns.
				new AlertDialog.Builder(CustomerDetailActivity.this)
						.setTitle("提示").setMessage("有暂存数据，是否继续?")
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								LocalStorageUtil.sendData(CustomerDetailActivity.this, d);
							}
						})
						.setPositiveButton("取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								jumpToNewAddSalesOrder();
							}
						}).show();
				return;
			}

		}
		// With no matching cache entry, a new order is opened directly.
		jumpToNewAddSalesOrder();
	}

	private void jumpToNewAddSalesOrder() {

		// ordertype[0] must already hold the chosen type. The order type id and the customer id go
		// along as prerequisites. With request code 108 and result 1, onActivityResult reloads the
		// sales order tab when the returned type is SalesOrder.
		Intent i = new Intent(CustomerDetailActivity.this,
				AgentOrderEditActivity.class);
		i.putExtra("funcinfo", funInfo);
		i.putExtra("ordertype", ordertype[0]);
		ArrayList<PrerequisiteVO> prerequisites = new ArrayList<PrerequisiteVO>();
		PrerequisiteVO prerequisiteVO=new PrerequisiteVO();
		prerequisiteVO.setStrItemKey("ordertypeid");
		prerequisiteVO.setStrItemValue(ordertype[0].getId());
		prerequisites.add(prerequisiteVO);
		PrerequisiteVO prerequisiteVO2=new PrerequisiteVO();
		prerequisiteVO2.setStrItemKey("customerid");
		prerequisiteVO2.setStrItemValue(objectid);
		prerequisites.add(prerequisiteVO2);
		i.putExtra("mainid", objectid);
		i.putExtra("prerequisite", prerequisites);
		i.putExtra("createtype", "7");
		i.putExtra("isFromCustomer","Y");
		startActivityForResult(i, 108);

	}

	/**
	 * 初始化handler
	 * 
	 */
	private void initHandler() {
		// One handler is shared by every provider started here: msg.what selects the kind of reply
		// and msg.obj carries its payload, usually a Map.
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Map mapforerror;
				Map mapforflag;
				Map attachmentMap;
				switch (msg.what) {
				// 显示网络错误信息
				case -11:
					toastMsg(CustomerDetailActivity.this.getResources().getString(
							R.string.network_error));
					progressDlg.dismiss();
					break;
				// Unlike -11, this code also shows the no-data view.
				case -10:
					toastMsg(CustomerDetailActivity.this.getResources().getString(
							R.string.network_error));
					showNoDataView();
					progressDlg.dismiss();
					break;
				case 0:
					// updateView runs before the extra keys are added, but majorInfo holds the
					// same map object and so sees them too.
					map = (Map) msg.obj;
					updateView();
					map.put("id", objectid);
					map.put("funinfo", funInfo);
					map.put("ishascomment", isHasComment);
					map.put("isaddcomment", isAddComment);
					map.put("name",titleStr);
					// Both message blocks are optional. A missing key or an empty list throws
					// inside the try and is skipped, so a toast appears only when the reply
					// carries a message.
					try {
						ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) map
								.get("flagexception");
						toastMsg(exflge.getFlagmessageList().get(0));
					} catch (Exception e) {
					}

					try {
						ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) map
								.get("exception");
						toastMsg(ex.getMessageList().get(0));
					} catch (Exception e) {
					}
					break;
				case 1:
					Map map1 = (Map) msg.obj;
					updateSubType(map1);
					progressDlg.dismiss();
					break;
				// Unlike case 0, these cases expect the exception entry to be present with at
				// least one message.
				case 4:// 接口返回的exception消息
					mapforerror = (Map) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror
							.get("exception");
					toastMsg(ex.getMessageList().get(0));
					progressDlg.dismiss();
					break;

				case 5:
				case 10:// 接口返回的flagexception消息
					mapforflag = (Map) msg.obj;
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag
							.get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
					progressDlg.dismiss();
					break;
				case 2:
					attachmentMap = (Map) msg.obj;
					getAttachmentActivity(attachmentMap);
					progressDlg.dismiss();
					break;
				case 6:
					// The employee list goes to slot 3 of the summary fragment, together with the
					// customer title.
					List<EmployeeVO> employee = (List<EmployeeVO>) msg.obj;
					HashMap<Object, Object> hashMap = new HashMap<>();
					hashMap.put("employee", employee);
					hashMap.put("name", titleStr);
					mainFrag.setData(3, hashMap, "Employee", CustomerDetailActivity.this);
					progressDlg.dismiss();
					break;

				case 20:

					Map sublistmap = (Map) msg.obj;
					updateSubList(sublistmap);
					break;
				case 300:

					Map mapforType = (Map) msg.obj;
					GenDialog(mapforType);
					progressDlg.dismiss();
					break;

				// If no customer types come back, the conversion is still sent, with a null type
				// id.
				case 110: {// 获取客户类型后转签约客户
					Map cusTypeMap = (Map) msg.obj;
					BaseCustomTypeListVO baseCustomTypeListVO = (BaseCustomTypeListVO) cusTypeMap.get("basecustyplist");
					String id;
					if (baseCustomTypeListVO != null && baseCustomTypeListVO.getBasecustyplist() != null
							&& baseCustomTypeListVO.getBasecustyplist().size() > 0) {
						BaseCustomTypeVO customTypeVO = (BaseCustomTypeVO) baseCustomTypeListVO.getBasecustyplist().get(0);
						id = customTypeVO.getId();
					} else {
						id = null;
					}
					CustomerActionProvider dp = new CustomerActionProvider(CustomerDetailActivity.this, handler);
					dp.changeCustomToOfficial(objectid, id, listf, V631BaseActivity.getGpsInfo());
					progressDlg.show();
					break;
				}

				// Only a customer still marked as not official loses the convert entry, and the
				// adapter is refreshed so the popup shrinks.
				case 113:// 转签约客户，成功
					toastMsg(R.string.custmer_sueess);
					if(!isOfficialCustomer && addlist.contains("transuc")){
						addlist.remove("transuc");
						isOfficialCustomer = true;
						adapter.notifyDataSetChanged();
					}
					progressDlg.dismiss();
					break;
				// 重新获取员工列表
                case 258:
                    for (RelateShowItem item : rsiList) {
                        if("Employee".equals(item.getRelatetype())){
                            getEmployee(item);
                        }
                    }
                    break;

				// 数据设置Fragment
				case 38: {
					if (isFinishing() || this == null)
						break;
					// Each tab list reply is tagged with the isAddMore value current when it
					// arrives. The three tabs share that flag and pagenum, so the latest
					// more-click decides it.
					actionReList = (Map) msg.obj;
					actionReList.put("isAddMore", isAddMore);
					actionFrag.setData(0, (Serializable)actionReList, rsiAction.getRelatetype(),CustomerDetailActivity.this);
					progressDlg.dismiss();
					break;
				}
				case 39: {
					if (isFinishing())
						break;
					salesOrderReList = (Map) msg.obj;
					salesOrderReList.put("isAddMore", isAddMore);
					relatedFrag.setData(2, (Serializable) salesOrderReList, rsiSaleOrder.getRelatetype(), CustomerDetailActivity.this);
					progressDlg.dismiss();
					break;
				}
				case 31:{
					// The catalogue is reloaded with the static flag cleared first, so the
					// resulting updateView rebuilds the tabs without fetching every list again.
					CFDetailProvider cfDetailP1 = new CFDetailProvider(CustomerDetailActivity.this, handler,actionType,objectType);
					cfDetailP1.getRelatedItems(objectid, listf);
					needRefreshRodMajor = false;
					break;
				}
					case 48:{
						if (isFinishing() || this == null)
							break;
						Map map = (Map) msg.obj;
						// Each summary reply carries the key of one relation type, and numMap is
						// attached to it for mainFrag. The first key found, in the order below,
						// picks the type passed to setData.
						map.put("nummap",numMap);
						resList.add(map);
						if (map.get("Lead")!= null){
							mainFrag.setData(1,(Serializable)map,"Lead",CustomerDetailActivity.this);
						} else if (map.get("Contact")!= null){
							mainFrag.setData(1,(Serializable)map,"Contact",CustomerDetailActivity.this);
						} else if (map.get("BNSOportunity")!= null){
							mainFrag.setData(1,(Serializable)map,"BNSOportunity",CustomerDetailActivity.this);
						} else if (map.get("CustomerEquipment")!= null){
							mainFrag.setData(1,(Serializable)map,"CustomerEquipment",CustomerDetailActivity.this);
						} else if (map.get("CompeteOrder")!= null){
							mainFrag.setData(1,(Serializable)map,"CompeteOrder",CustomerDetailActivity.this);
						}else if (map.get("Receivables")!= null){
							mainFrag.setData(1,(Serializable)map,"Receivables",CustomerDetailActivity.this);
						}
						progressDlg.dismiss();
						break;
				}
				case HANDLER_ISASSIST: {
					if (isFinishing() || this == null)
						break;
					// Stored for listAssitItemClick, which takes the first row's parameters from
					// it.
					isassistReList = (Map) msg.obj;
					isassistReList.put("isAddMore", isAddMore);
					assistFrag.setData(4, (Serializable) isassistReList, assistAction.getRelatetype(), CustomerDetailActivity.this);
					progressDlg.dismiss();
					progressDlg.dismiss();
					break;
				}
				default:
					break;
				}
			}
		};

	}

	/**
	 * 处理其他页面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Applies to requests 108 and 17 with result 1, either while the static flag is true or
		// when the returned type is SalesOrder; data must be non-null here. Paging goes back to
		// page 1 with isAddMore off, so the reply replaces the list.
		if ((requestCode == 108 || requestCode == 17) && resultCode ==1 && (needRefreshRodMajor || "SalesOrder".equals(data.getStringExtra("type")))) {
			progressDlg.show();
			pagenum = 1;
			isAddMore = false;
			// CForm reloads the whole catalogue. Action, SalesOrder and AssistOrder reload only
			// that tab's first page. Any other type reloads the action tab, then clears the
			// summary view and reloads every summary list.
			if ("CForm".equals(data.getStringExtra("type"))){
				needRefreshRodMajor = false;
				CFDetailProvider cfDetailP = new CFDetailProvider(this, handler,actionType,objectType);
				cfDetailP.getRelatedItems(objectid, listf);
			}else if ("Action".equals(data.getStringExtra("type"))){
				needRefreshRodMajor = false;
				initVisitRecordList(rsiAction, "6");
			}else if ("SalesOrder".equals(data.getStringExtra("type"))){
				needRefreshRodMajor = false;
				initVisitRecordList(rsiSaleOrder, "6");
			}else if ("AssistOrder".equals(data.getStringExtra("type"))){
				needRefreshRodMajor = false;
				initVisitRecordList(assistAction,"6");
			}else {
				initVisitRecordList(rsiAction, "6");
				if (numList != null && numList.size() > 0) {
					mainFrag.removeMainView();
					for (RelateShowItem item : numList) {
						initVisitRecordList(item, "4");
					}
				}
			}
		} else if(requestCode == 113 && resultCode == 1){// 转签约客户
			// Only the exact extra value "isofficial" switches the state; rebuilding the popup
			// then drops the convert entry.
			if("isofficial".equals(data.getStringExtra("isofficial"))){
				isOfficialCustomer = true;
				major.setMisoffical("Y");
				initPopupWindow();
			}

		}else if(resultCode == 332){
			// Result 332 is handled for any request code; the returned backdata map replaces map
			// and refreshes the header fields.
			map = (Map<?, ?>) data.getSerializableExtra("backdata");
			updateMajorInfo((ShowFormDataVO) map.get("showformdata"));
		}else if(requestCode == 6 && resultCode == 1){//员工点击
			// Only the first Employee relation is reloaded, whereas handler case 258 reloads each
			// one.
			progressDlg.show();
			for (RelateShowItem item : rsiList) {
				if("Employee".equals(item.getRelatetype())){
					getEmployee(item);
					break;
				}
			}
		} else if (requestCode == 3 && resultCode == -1) {// 调用相机
			// For the camera request, -1 is Activity.RESULT_OK.
			progressDlg.show();
			int width = getWindowManager().getDefaultDisplay().getWidth();
			File file = new File(filePath + fileName);
			if (file.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				// The compressor's output is Base64-decoded, the original photo is deleted, and
				// the compressed bytes are written back to the same path.
				byte[] filecontent = Base64.decode(
						PicCompressUtil.getCompressBitmap(filePath + fileName,fileName,width), Base64.DEFAULT);
				file.delete();
				File file1 = new File(filePath + fileName);
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(file1);
					fos.write(filecontent, 0, filecontent.length);
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// 超过2M不上传
				if(file1.length()>2097152L){
					toastMsg(R.string.file_over_size);
					progressDlg.dismiss();
					return;
				}
				progressDlg.show();
				AddFileFromCameraProvider cp = new AddFileFromCameraProvider(
						this, handler);
				// file and file1 name the same path, so the compressed bytes are what gets posted.
				try {
					cp.postFile(objectid,Constants.getOrgId(this),
							getGpsInfo(), file, clientId);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}  else if(resultCode == 1) {// 刷新关联数据
			// Reached by any result 1 that no earlier branch took. Examples are request 1 from the
			// item detail screens, or request 108 returning type Action while the static flag is
			// false. The catalogue is reloaded and the flag stays false, so the lists are not
			// fetched again.
			progressDlg.show();
			CFDetailProvider cfDetailP = new CFDetailProvider(this, handler,actionType,objectType);
			cfDetailP.getRelatedItems(objectid, listf);
			needRefreshRodMajor = false;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Closes a popup left open when an add entry started another screen.
		if(tipWindow != null){
			tipWindow.dismiss();
		}
	}

	@Override
	public void onListItemClick(NoMajorVO noMajorVO, String relateType) {
		// assistAction is dereferenced directly. A customer without that relation would throw when
		// a list item of another type is clicked.
		if (rsiAction != null && rsiAction.getRelatetype().equals(relateType)) {
			listItemClick(noMajorVO);
		}
		else if ("SalesOrder".equals(relateType)) {
			// Sales order rows go through onMainViewClickEvent to handleClickDetail.
			onMainViewClickEvent(relateType,noMajorVO);
		}else if(assistAction.getRelatetype().equals(relateType)){
			listAssitItemClick(noMajorVO);
		}
	}

	private void salesOrderListItemClick(NoMajorVO noMajorVO) {
	}

	@Override
	public void rodButtonCLick(RelateShowItem item) {
		handleBtnClick(item);
	}

	@Override
	public void addEmployee() {
		// Request code 6 with result 1 makes onActivityResult reload the first Employee relation.
		Intent intent=new Intent(this,ChoosePersonActivity.class);
		intent.putExtra("objectid", objectid);
		intent.putExtra("funinfo", funInfo);
		int requestCode = 6;
		intent.putExtra("type","2");
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void delEmployee(EmployeeVO e) {

		RemoveEmployeeORUnitProvider provider = new RemoveEmployeeORUnitProvider(this,handler);
		provider.deleteRneyuanOrUnit(objectid, funInfo, getGpsInfo(), "1", e.getId(),clientId);
	}

	@Override
	public void moreActionClick(int size, boolean finalIsAddMore) {
		// A more-click requests 25 rows and uses size as the page number; otherwise paging resets
		// to page 1 with 6 rows. For example, size 2 with isAddMore true requests page "2" of
		// "25".
		isAddMore = finalIsAddMore;
		if (isAddMore) {
			pagenum = size;
			initVisitRecordList(rsiAction, "25");
		} else {
			pagenum = 1;
			initVisitRecordList(rsiAction, "6");
		}
	}

	@Override
	public void moreSalesOrderClick(int size, boolean finalIsAddMore) {
		// Same paging rule as moreActionClick, applied to the sales order tab.
		isAddMore = finalIsAddMore;
		if (isAddMore) {
			pagenum = size;
			initVisitRecordList(rsiSaleOrder, "25");
		} else {
			pagenum = 1;
			initVisitRecordList(rsiSaleOrder, "6");
		}
	}

	@Override
	public void moreAssitOrderClick(int size, boolean finalIsAddMore) {
		// Same paging rule as moreActionClick, applied to the assist order tab.
		isAddMore = finalIsAddMore;
		if(isAddMore){
			pagenum =size;
			initVisitRecordList(assistAction,"25");
		}else {
			pagenum = 1;
			initVisitRecordList(assistAction,"6");
		}
	}

	@Override
	public View.OnClickListener addRelatedItemListener(RelateShowItem item) {
		return onAddbtnClickLsCreator(item);
	}

	@Override
	public void onMainViewClickEvent(String type,NoMajorVO i) {
		// The first rsiList relation of the given type is used. That type must be present, because
		// handleClickDetail reads the item's fields.
		RelateShowItem item1 = null;
		for (RelateShowItem r : rsiList) {
			if (type.equals(r.getRelatetype())) {
				item1 = r;
				break;
			}
		}
		handleClickDetail(i,item1);
	}

	@Override
	public void onViewClick(String type) {
		// Opens the full list of that relation with request code 108. The item must be in rsiList
		// and carry at least one FunInfoVO in its funinfo.
		RelateShowItem item = null;
		for (RelateShowItem r : rsiList) {
			if (type.equals(r.getRelatetype())) {
				item = r;
				break;
			}
		}
		Intent intent=new Intent();
		intent.putExtra("roitem", item);
		intent.putExtra("objectType", objectType);
		intent.putExtra("mainid", objectid);
		intent.putExtra("mainFunc", funInfo);
		intent.putExtra("from","customerdetail");
		((FunInfoVO) item.getFuninfo().get(0)).getFuncode();
		intent.setClass(this, SubROActivity.class);
		startActivityForResult(intent, 108);
	}

	private void handleClickDetail(NoMajorVO vo, RelateShowItem item) {
		// Builds a new RelateShowItem for the clicked row instead of altering the stored relation.
		RelateShowItem itemTemp = new RelateShowItem();
		itemTemp.setRelatename(item.getRelatename());
		itemTemp.setRelatetype(item.getRelatetype());
		itemTemp.setRelatenum(item.getRelatenum());

		itemTemp.setParamitemlist(vo.getParamitemlist());
		// Known parameter ids fill a single FunInfoVO: id maps to objId and the others to the
		// fields of the same name; other ids are ignored. Without parameters, the relation's own
		// funinfo is reused.
		if (vo.getParamitemlist()!= null){
			List<FunInfoVO>list=new ArrayList<FunInfoVO>();
			FunInfoVO nextInfo = new FunInfoVO();
			for (ParamItem paramItem : vo.getParamitemlist()){
				if("bnstype".equals(paramItem.getId())){
					nextInfo.setBnstype(paramItem.getValue());
				}else if ("funcode".equals(paramItem.getId())){
					nextInfo.setFuncode(paramItem.getValue());
				}else if ("orgid".equals(paramItem.getId())){
					nextInfo.setOrgid(paramItem.getValue());
				}else if ("id".equals(paramItem.getId())){
					nextInfo.setObjId(paramItem.getValue());
				}else if ("subbnstype".equals(paramItem.getId())){
					nextInfo.setSubbnstype(paramItem.getValue());
				}else if ("winid".equals(paramItem.getId())){
					nextInfo.setWinid(paramItem.getValue());
                }
			}
			list.add(nextInfo);
            itemTemp.setFuninfo(list);
		}else{
			itemTemp.setFuninfo(item.getFuninfo());
		}
		itemTemp.setActiondesclist(item.getActiondesclist());
		// Only these seven types open MORDetailActivity; for any other type, such as Action or
		// Employee, nothing is started.
		if(item.getRelatetype().equals("Contact")
				||item.getRelatetype().equals("Lead")
                || item.getRelatetype().equals("BNSOportunity")
				|| item.getRelatetype().equals("CustomerEquipment")
                || item.getRelatetype().equals("CompeteOrder")
                || item.getRelatetype().equals("SalesOrder")
                || item.getRelatetype().equals("Receivables")){
            String title = "";
			String nexttype="";
			if (item.getRelatetype().equals("Lead")) {
				title = "线索";
				nexttype="2";
			} else if (item.getRelatetype().equals("BNSOportunity")) {
				title = "商机";
				nexttype="4";
			} else if (item.getRelatetype().equals("Contact")) {
				title = "联系人";
				nexttype="3";
			} else if (item.getRelatetype().equals("CustomerEquipment")) {
                title = "设备信息";
                nexttype="12";
            } else if(item.getRelatetype().equals("CompeteOrder")){
                title = "竞品信息";
                nexttype="13";
            } else if(item.getRelatetype().equals("SalesOrder")){
                title = "销售订单";
                nexttype="14";
            }else if(item.getRelatetype().equals("Receivables")){
                title = "应收款项";
                nexttype="15";
            }

			Intent intent = new Intent();
			intent.putExtra("noMarObject", vo);
			intent.putExtra("item", itemTemp);
			intent.putExtra("objectType", "1");
			intent.putExtra("nexttype",nexttype );
			intent.putExtra("title", title);
			intent.putExtra("objectid", objectid);
			intent.putExtra("mainFunc", funInfo);
			intent.putExtra("from", "customerdetail");
			intent.setClass(this, MORDetailActivity.class);
			// Request code 108 returns through the first branch of onActivityResult or, when its
			// condition fails, through the final one.
			startActivityForResult(intent,108);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Nothing is forwarded until the pager is ready. After that, each touch is offered to the
		// first CommentListFragment among relatedFrag's child fragments, and normal dispatch still
		// runs in every case.
		if (relatedFrag != null && isFragmentStatOk) {
			List<Fragment> fragments = relatedFrag.getChildFragmentManager().getFragments();
			if (fragments != null) {
				for (Fragment fragment : fragments) {
					if (fragment instanceof CommentListFragment) {
						((CommentListFragment)fragment).hideKeyBoardForBlank(ev);
						break;
					}
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Called from initView once pages exist; nothing in this class sets the flag back to false.
	 */
	private void backStatus() {
		isFragmentStatOk = true;
	}

}
