/*
 * Drives the visit screen: a one-week calendar strip that can be swiped week by week, a list of
 * the selected day's visit events with their work items, counters for planned, done and undone
 * visits, and a floating add button that opens a sheet of related functions. Most data requests go
 * through FragmentDataProvider, OrderTypeProvider and POPSASubBnsTypeProvider. Their replies
 * arrive as Messages on one shared handler, which dispatches on the what code. The calendar
 * position (year, month, row within the month and row count) lives in fields, and getCurrent
 * normalizes it whenever the row moves past either end. Taps on rows and work items come back
 * through the VisitAdapter.Callback methods, which pick a target screen by item type and status
 * and offer to resume a cached draft when one exists; most screens are started through the parent
 * fragment, so their results are reported there.
 */
package wa.android.yonyoucrm.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.dialog.LoadingDialog;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.action.activity.NewActionDetailActivity;
import wa.android.crm.actiontrack.ActionTrackActivity;
import wa.android.crm.activity.V631BaseActivity;
import wa.android.crm.agentorder.activity.AgentOrderEditActivity;
import wa.android.crm.agentorder.activity.OrderDetailActivity;
import wa.android.crm.agentorder.data.ActionVO;
import wa.android.crm.agentorder.data.OrderBnsTypeVO;
import wa.android.crm.agentorder.data.PrerequisiteVO;
import wa.android.crm.agentorder.dataprovider.OrderTypeProvider;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.customer.activity.CustomerDetailActivity;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.crm.object.data.SubBnsTypeListVO;
import wa.android.crm.object.data.SubBnsTypeVO;
import wa.android.crm.opportunity.activity.BODetailActivity;
import wa.android.crm.relatedobject.activity.RelatedNewMajorObjectActivity;
import wa.android.libs.cache.DataItem;
import wa.android.libs.cache.DataParser;
import wa.android.libs.cache.LocalStorageUtil;
import wa.android.libs.commonform.activity.VisitRecordActivity;
import wa.android.libs.commonform.activity.WorkItemCommonFormActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.TemplateActionVO;
import wa.android.libs.commonform.data.TemplateComponentVO;
import wa.android.libs.commonform.dataprovider.SaveProvider;
import wa.android.libs.commonform.util.Constants;
import wa.android.libs.webview.WAWebViewActivity;
import wa.android.signin.activity.SignInActivity;
import wa.android.visittask.activity.VisitTaskActivity;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.AssistOrderDetailActivity;
import wa.android.yonyoucrm.activity.TempActivity;
import wa.android.yonyoucrm.activity.VisitRankActivity;
import wa.android.yonyoucrm.activity.VisitorSignDetailActivity;
import wa.android.yonyoucrm.adapter.CalendarAdapter;
import wa.android.yonyoucrm.adapter.VisitAdapter;
import wa.android.yonyoucrm.data.FragmentDataProvider;
import wa.android.yonyoucrm.h5.activity.Html5Activity;
import wa.android.yonyoucrm.h5.manager.JSPagesManager;
import wa.android.yonyoucrm.tempvisit.TempVisitActivity;
import wa.android.yonyoucrm.utils.ToastUtil;
import wa.android.yonyoucrm.view.CalendarGridView;
import wa.android.yonyoucrm.view.SpecialCalendar;
import wa.android.libs.listview.WALoadListView;
import wa.android.yonyoucrm.visitrecord.VisitDetailActivity;
import wa.android.yonyoucrm.visitschedule.activity.VisitScheduleNewFormActivity;
import wa.android.yonyoucrm.visitschedule.blurwindow.ItemInOutAnimationUtils;
import wa.android.yonyoucrm.visitschedule.provider.POPSASubBnsTypeProvider;
import wa.android.yonyoucrm.visittask.VisitTaskCommonFormActivity;
import wa.android.yonyoucrm.vo.CustomerVisitVO;
import wa.android.yonyoucrm.vo.EventListVO;
import wa.android.yonyoucrm.vo.WorkItemVO;
import wa.android.yonyoucrm.workplan.activity.WorkPlanActivity1;

/**
 * 拜访主界面fragment
 */
public class MyVisitFragment extends Fragment implements GestureDetector.OnGestureListener, VisitAdapter.Callback {
	
	/**
	 * Root layout of the inflated view; the floating sub-type buttons built in
	 * showScheduleSubbnsTypeImageViews are added to it directly, and onResume or the next rebuild
	 * removes them again.
	 */
	private RelativeLayout rootRelatvieLayout;
	
	private WALoadListView mList; // 拜访内容列表
	private LinearLayout nodata;
	private ImageView addVisit;
	/**
	 * List row view from the most recent tap on mList; the extend work item passes it to
	 * adapter.extendWorkItem, and it stays null until the first row tap.
	 */
	private View clickView;
    /**
     * Order business type picked for a new sales order, either the only type returned or the one
     * chosen in GenDialog; startAddActivity and jumpToNewAddSalesOrder read its id.
     */
    private OrderBnsTypeVO ordertype;
	
	private TextView tvDate;
	
	private TextView mTotalNumView; // 计划总数
	private TextView mDoneNumView; // 完成数
	private TextView mUnDoneNumView; // 未完成数
	private TextView mVisitNumView; // 协访总数; 协拜访数字
	private LinearLayout mTotalNumContainer;
	
	private VisitAdapter adapter;
	/**
	 * Work item type string (SaleOrder or SalesOrder) recorded by workItemClick before order is
	 * called; it is forwarded as the itemtype extra of the order screens.
	 */
	private String orderType;

	/**
	 * Set true when the day's visits must be reloaded; onResume reads it, requests data for the
	 * selected day and clears it again. onCreateView and onActivityResult set it.
	 */
	public boolean needRefresh = false;

	private ArrayList<FuncVO> funcList; // 一级菜单
	/**
	 * Filled by initTopFuncContainer from the CA34 entry; every lookup of function info by code in
	 * this class searches this list.
	 */
	private ArrayList<FuncVO> childList; //侧滑菜单拜访
	private String orgid;
	private FragmentDataProvider fdp;
	private LoadingDialog dialog;

	/**
	 * Function info of the CA340011 child, built in initBottomFuncContainer and sent with every
	 * visit-data request; addScheduleBySubbnsType overwrites its subbnstype before opening the
	 * temporary-visit screen, and the new value stays for later requests.
	 */
	private FunInfoVO funInfo;

	/**
	 * Visit events of the selected day as delivered by the last VISIT_DATE_LIST_OK message;
	 * list-click positions are offset by one against it, and sendData reads customer names from it
	 * by event position.
	 */
	private List<CustomerVisitVO> list;

	private Handler handler;
	/**
	 * Event index and work-item index of the order item tapped last; both stay -1 until
	 * workItemClick handles a SaleOrder or SalesOrder item, and order reads orderItemPosition as
	 * an index into that event's work items.
	 */
	private int orderEventPosition = -1;
	private int orderItemPosition = -1;

	
	/**
	 * Sent as assistName to the new-schedule form; while it is empty the form receives 协访单
	 * instead.
	 */
	private String assistName = "";

	/**
	 * Screen metrics measured at the end of onCreateView and handed to each new VisitAdapter.
	 */
	private DisplayMetrics dm;

	/**
	 * Message what codes handled by the handler. UPDATE_TASK_STATTE doubles as the request code of
	 * the new-order screen and as the result code onActivityResult uses to update a single work
	 * item.
	 */
	public static final int REQUEST_FAILED = -1;// 网络请求失败
	public static final int VISIT_DATE_LIST_OK = 0;// 请求拜访数据成功
	public static final int SCHEDULE_DATE_LIST_OK = 1;// 请求日程日期成功
	public static final int UPDATE_TASK_STATTE = 22; // 更新任务或行动状态
	
	/**
	 * Written by getWeeksOfMonth(year, month); getCurrent reads it right after that call when
	 * stepping back into the previous month, so it describes the month just computed.
	 */
	private boolean isdivide;// 区分整除还是不整除
	private boolean bIsScheduleImageViewsOut = false; // 日程类型按钮是否已展开
	
	/**
	 * Visit event the order flow works on, set by order before the order-type request so
	 * startAddActivity and jumpToNewAddSalesOrder can read its event, business and customer ids.
	 */
	private CustomerVisitVO click_event;
	
	/** @公用属性 */
	private ViewFlipper flipper1 = null;
	private GestureDetector gestureDetector = null;
	/**
	 * Year, month and day of the start date, parsed once in initCalendar and not assigned anywhere
	 * else.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;

	/**
	 * Year and month that own the shown week, read together with currentWeek and currentNum;
	 * onFling moves currentWeek by one and getCurrent carries it into the neighbouring month when
	 * it leaves the range 1 to currentNum.
	 */
	private int currentYear;
	private int currentMonth;
	private int currentDay;

	/**
	 * Row of the start date within its month grid, counted from 1; copied into currentWeek.
	 */
	private int week_c = 0;
	private int currentWeek;

	/**
	 * Number of grid rows of the start month; copied into currentNum.
	 */
	private int week_num = 0;
	private int currentNum;

	/**
	 * Start date as yyyy-M-d without zero padding, so splitting on '-' yields plain integers for
	 * parseInt.
	 */
	private String currentDate = "";
	
	/** @新建属性 */
	private int daysOfMonth = 0; // 某月的天数
	private int dayOfWeek = 0; // 具体某一天是星期几
	private int weeksOfMonth = 0;// 一个月被分为几个星期
	private SpecialCalendar sc = null;
	private CalendarGridView gridView=null;
	private CalendarAdapter dateAdapter;
	private boolean isLeapyear = false; // 是否为闰年
	/**
	 * Column of the selected day in the week grid, 0 to 6; it is kept across swipes, so after a
	 * swipe the header shows the year and month of the same column in the new week.
	 */
	private int selectPostion = 0;
	private String currentWeekStart;
	private String currentWeekEnd;
	/**
	 * Day-of-month strings for the seven columns of the current adapter, refreshed whenever a new
	 * CalendarAdapter is built.
	 */
	private String[] dayNumbers = new String[7];
	/**
	 * Dates of the initial week as yyyy-MM-dd, filled in onCreateView and sent to the work-plan
	 * screen as daydate; swipes do not update it.
	 */
	private String[] dayDate;
	/**
	 * Start date as yyyy-MM-dd; initView makes it the first selected day.
	 */
	private String today = "";
	/**
	 * True while the last row of the list is expanded; it decides whether the add button may hide,
	 * and new data or a tap on another row resets it.
	 */
	private boolean isLastExpand = false;
	/**
	 * Indices into list of expanded rows; the click handler keeps at most one entry, and the same
	 * instance is shared with each VisitAdapter and passed to adapter.update.
	 */
	private ArrayList<Integer> showmap = new ArrayList<Integer>();
	
	/**
	 * Selected day as yyyy-MM-dd; every visit-data request, the calendar highlight, the reload
	 * check in onActivityResult and the future-date check in the sign-in path use it.
	 */
	private String day  = "";
	
	/** 日程业务类型按钮 */
	private RelativeLayout[] subbnsTypeViews = null;
	
	/**
	 * Copy of the last intent given to onNewIntent; onResume also looks in it for the
	 * delPOPSASchedule flag.
	 */
	private Intent mIntent = null;
	/** 是否支持日程业务类型 */
	private boolean bSupportPOPSASchedule;
	
	/**
	 * Dates that have schedules in the shown week, from message SCHEDULE_DATE_LIST_OK; a null
	 * reply becomes an empty list so every dot is cleared.
	 */
	private ArrayList<String> dateList;
	
	/**
	 * Builds the main-thread handler that every data provider in this fragment reports to. Each
	 * case updates the UI for one kind of reply, and the shared dismiss after the switch closes
	 * the loading dialog; cases 2 and 3 return early when their message has no payload, which
	 * leaves the dialog showing.
	 */
	private void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				System.out.println("msg.what  " + msg.what);
				switch (msg.what) {
				// Request failure: the payload, when present, is shown as a toast.
				case -1:
					if (msg.obj != null) {
						ToastUtil.toast(getActivity(), msg.obj.toString());
					}
					break;

				case UPDATE_TASK_STATTE:
				
					break;
				// Order business types from OrderTypeProvider under key invCntItemList; GenDialog
				// uses the only one or asks the user to choose.
				case 300:
					Map mapforType = (Map) msg.obj;
					GenDialog(mapforType);
					break;
				// Ends the pull-to-refresh animation without touching the data.
				case -10:
					mList.onRefreshComplete();
					break;
				// Exception replies wrap an ExceptionEncapsulationVO under key exception; case 2
				// shows its first flag message and case 3 its first plain message.
				case 2:
					if(msg.obj!=null){
						@SuppressWarnings("unchecked")
						ExceptionEncapsulationVO exceptionVO = ((Map<String,ExceptionEncapsulationVO>)msg.obj).get("exception");
						ToastUtil.toast(getActivity(), (String) exceptionVO.getFlagmessageList().get(0));
						break;
					}
					return;
				case 3:
					if(msg.obj!=null){
						ExceptionEncapsulationVO ex = ((Map<String,ExceptionEncapsulationVO>)msg.obj).get("exception");
						ToastUtil.toast(getActivity(), (String) ex.getMessageList().get(0));
						break;
					}
					return;
				// Visit data for the selected day: the param items fill the counters, and
				// dayeventlist replaces the list and its adapter.
				case  VISIT_DATE_LIST_OK:
					EventListVO eventlist = (EventListVO) msg.obj;
					List<ParamItem> paramItemList = eventlist.getParamitemlist();
					if (paramItemList != null) {
						boolean visitFlag = false;
						String visitTotalNum = "0";
						String visitDoneNum = "0";
						// Blank counter values show as 0. The assist counter appears only when
						// visittotalnum or visitdonenum is non-blank, and a missing half stays 0,
						// so visitdonenum 2 alone reads 协访 : 2/0.
						for (ParamItem paramItem : paramItemList) {
							// bSupportPOPSASchedule is only ever set to true here; a later reply
							// without isbnstype Y leaves it as it was.
							if (paramItem.getParamid().equals("isbnstype") && paramItem.getParamvalue().equals("Y")) {
								bSupportPOPSASchedule = true;
							}
							
							switch(paramItem.getParamid()){
							case "totalnum":
								String totalnum = "0";
								if(!"".equals(paramItem.getParamvalue())){
									totalnum = paramItem.getParamvalue();
								}
								mTotalNumView.setText(String.format("今日计划 : %s", totalnum));
								break;
							case "donenum":
								String donenum = "0";
								if(!"".equals(paramItem.getParamvalue())){
									donenum = paramItem.getParamvalue();
								}
								mDoneNumView.setText(String.format("已完成 : %s", donenum));
								break;
							case "undonenum":
								String undonenum = "0";
								if(!"".equals(paramItem.getParamvalue())){
									undonenum = paramItem.getParamvalue();
								}
								mUnDoneNumView.setText(String.format("未完成 : %s", undonenum));
								break;
							case "visittotalnum":
								if(!"".equals(paramItem.getParamvalue())){
									visitFlag = true;
									visitTotalNum = paramItem.getParamvalue();
								}
								break;
							case "visitdonenum":
								if(!"".equals(paramItem.getParamvalue())){
									visitFlag = true;
									visitDoneNum = paramItem.getParamvalue();
								}
								break;
							}
						}
						if(mVisitNumView!=null && visitFlag){
							mVisitNumView.setVisibility(View.VISIBLE);
							mVisitNumView.setText(String.format("协访 : %s/%s", visitDoneNum,visitTotalNum));
						}
					}
					// A null day list leaves the previous rows and adapter in place; a non-null
					// one clears the expansion state, since old row indices no longer apply.
					List<CustomerVisitVO> dayList = eventlist.getDayeventlist();
					if (dayList != null) {
						list = dayList;
						isLastExpand = false;
						showmap.clear();
						addVisit.setVisibility(View.VISIBLE);
						if(list.size()>0){
							nodata.setVisibility(View.GONE);
							mList.setVisibility(View.VISIBLE);
							// A new adapter is built on every reply and shares showmap, so the
							// click handler's adapter.update calls reach the adapter of the latest
							// data.
							adapter = new VisitAdapter(MyVisitFragment.this, getActivity(), list, dm, funInfo,showmap,day);
							adapter.setShowDetail(bSupportPOPSASchedule);
							mList.setAdapter(adapter);
						
						}else{
							// An empty day hides the list and shows the no-data panel; the add
							// button stays visible either way.
							mList.setVisibility(View.GONE);
							nodata.setVisibility(View.VISIBLE);
						}
				
					}
					// Completes any pull refresh that started this load.
					mList.onRefreshComplete();
					break;
				// Schedule dates of the week just swiped in, requested by onFling; updateCalendar
				// redraws the dots.
				case SCHEDULE_DATE_LIST_OK:
					dateList = (ArrayList<String>) msg.obj;
					if(dateList==null){
						dateList=new ArrayList<String>();
					}
					updateCalendar(dateList);
					
					break;
				// POPSA sub-business types requested by the 新建日程 sheet item; a missing map or list
				// is ignored.
				case 23:
					Map map = (Map) msg.obj;
					if(map == null || map.get("subbnstypelist") == null) {
						break;
					}
					SubBnsTypeListVO subBnsTypeList = (SubBnsTypeListVO) map.get("subbnstypelist");
					/** 显示日程类型选择按钮 */
					showScheduleSubbnsTypeImageViews(addVisit, subBnsTypeList);
					break;
				}
				// Reached by every case except the early returns of cases 2 and 3, including
				// UPDATE_TASK_STATTE and unknown codes.
				dialog.dismiss();
			}

		};
	}

	/**生成对话框 
	 * @param map 订单类型集合
	 * */
	private void GenDialog(Map map) {
		// Expects map key invCntItemList. One order type is used directly, several open a chooser
		// whose index maps straight back into orderBnsTypeList, and an empty or missing list only
		// shows a toast. Both accepting paths set ordertype before startAddActivity, which reads
		// it.
		List<OrderBnsTypeVO> orderBnsTypeList = (List<OrderBnsTypeVO>) map.get("invCntItemList");
		if (null != orderBnsTypeList && orderBnsTypeList.size() > 0) {
			int size = orderBnsTypeList.size();
			if (size == 1) {
				ordertype = orderBnsTypeList.get(0);
				startAddActivity();
			} else {
				String[] arr = new String[size];
				for (int i = 0; i < size; i++) {
					arr[i] = orderBnsTypeList.get(i).getName();
				}

				new AlertDialog.Builder(getActivity()).setTitle(R.string.agentorder_subbnstype).setItems(arr, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						ordertype = orderBnsTypeList.get(which);
						startAddActivity();
					}
				}).setNegativeButton(getString(R.string.cancel), null).show();
			}
		}else{
			ToastUtil.toast(getActivity(), getResources().getString(R.string.agentorder_no_bnstype));
		}
	}

	@SuppressWarnings("unchecked")
	private void startAddActivity() {
		// Drafts cached for AgentOrderEditActivity are matched by the key
		// eventid_ordertypeId_SalesOrder; for event E and order type T that is E_T_SalesOrder. A
		// missing cache list counts as no drafts.
		Map<String, List<DataItem>> mapData = LocalStorageUtil.getDataFromCache(getActivity());
		final List<DataItem> list = mapData.get(AgentOrderEditActivity.class.getName());
		List<DataItem> templist = null;
		if (list == null) {
			templist = new ArrayList<DataItem>();
		} else {
			templist = list;
		}

		for (final DataItem d : templist) {
			String key = d.getItemKey();
			// On the first matching draft a prompt is shown and the method returns; the button
			// labelled 确定 resumes the draft through sendData with the stored order positions, and
			// 取消 starts a blank order.
			if (key.equals(click_event.getEventid()+"_"+ordertype.getId()+"_"+"SalesOrder")) {
				new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				.setMessage("有暂存数据，是否继续?")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sendData(getActivity(), d,orderEventPosition,orderItemPosition,	orderType);
					}
				})
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						jumpToNewAddSalesOrder();
					}
				}).show();
				return;
			}
		}
		// Reached only when no cached draft matches.
		jumpToNewAddSalesOrder();
	}
	/**跳转到新建订单页面
	 * 
	 * */
	private void jumpToNewAddSalesOrder() {
		// Copies the shared funInfo into a new object with the tapped event as id and type 2,
		// leaving the shared object unchanged.
		Intent i = new Intent(getActivity(), AgentOrderEditActivity.class);
		FunInfoVO infoVO = new FunInfoVO();
		infoVO.setBnstype(funInfo.getBnstype());
		infoVO.setFuncode(funInfo.getFuncode());
		infoVO.setId(click_event.getEventid());
		infoVO.setName(funInfo.getName());
		infoVO.setOrgid(funInfo.getOrgid());
		infoVO.setSubbnstype(funInfo.getSubbnstype());
		infoVO.setType("2");
		infoVO.setWinid(funInfo.getWinid());
		i.putExtra("funcinfo", infoVO);
		i.putExtra("ordertype", ordertype);
		i.putExtra("mainid", click_event.getEventid());
		// The prerequisites preset the order form with the chosen order type and the event's
		// event, business and customer ids, in that order.
		ArrayList<PrerequisiteVO> prerequisites = new ArrayList<PrerequisiteVO>();
		PrerequisiteVO ordertypeVO = new PrerequisiteVO();
		ordertypeVO.setStrItemKey("ordertypeid");
		ordertypeVO.setStrItemValue(ordertype.getId());
		prerequisites.add(ordertypeVO);
		PrerequisiteVO eventVO = new PrerequisiteVO();
		eventVO.setStrItemKey("eventid");
		eventVO.setStrItemValue(click_event.getEventid());
		prerequisites.add(eventVO);
		PrerequisiteVO boVO = new PrerequisiteVO();
		boVO.setStrItemKey("boid");
		boVO.setStrItemValue(click_event.getBusinessid());
		prerequisites.add(boVO);
		PrerequisiteVO customerVO = new PrerequisiteVO();
		customerVO.setStrItemKey("customerid");
		customerVO.setStrItemValue(click_event.getCustomerid());
		prerequisites.add(customerVO);
		i.putExtra("prerequisite", prerequisites);
		i.putExtra("createtype", "6");
		i.putExtra("position", orderEventPosition);
		i.putExtra("clickposition", orderItemPosition);
		i.putExtra("itemtype", orderType);
		i.putExtra("isFromWorkItem", "Y");
		// Started from the parent fragment with request code UPDATE_TASK_STATTE, so the result is
		// delivered to the parent's onActivityResult.
		getParentFragment().startActivityForResult(i, UPDATE_TASK_STATTE);
	}
	
	
	
	/**日程弹出页的日历高亮日期
	 * @param dateList 需要高亮的日期集合
	 * */
	private void updateCalendar(List<String> dateList) {
		// Duplicates are dropped first; then each of the seven day cells in the adapter's point
		// map, keyed 0 to 6, has its dot hidden and shown again only if its date is in the list.
		// Cells without a point view are skipped.
		ArrayList<String> list = new ArrayList<String>();
		for(String dateString:dateList)  {
			if(!list.contains(dateString))  {
				list.add(dateString);
			}
		}
		Map<String, View> pointMap = dateAdapter.getPointMap();
		for(int i=0;i<7;i++) {
			LinearLayout pointView = (LinearLayout) pointMap.get(String.valueOf(i));
			if(pointView!=null) {
				TextView spot = (TextView) pointView.findViewById(R.id.tv_spot);
				spot.setVisibility(View.GONE);
				if(list.contains(getDateByPosition(i))) {
					spot.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading dialog is shown before any request; the handler dismisses it when the first
		// reply arrives.
		dialog = new LoadingDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading));
		dialog.show();
		// Forces the first load in onResume, which runs after this method.
		needRefresh = true;
		// The handler must exist before initView, because the data providers created there keep a
		// reference to it.
		initHandler();
		View view = inflater.inflate(R.layout.myvisit_fragment, null);
		orgid = Constants.getOrgId(getActivity());
		// funcList must be read before initView: initTopFuncContainer takes childList from it, and
		// initBottomFuncContainer and the add sheet read childList.
		funcList = FuncVO.getFuncList("bottom_bar", getActivity());
		// initCalendar sets the year, month and row fields that initView passes to the first
		// CalendarAdapter, and getDateByPosition works only once that adapter exists.
		initCalendar();
		initView(view);
		/** 设置本周开始/结束日期及每天的日期 */
		currentWeekStart = getDateByPosition(0);
		// Bounds of the initial week; later requests recompute the bounds from the current adapter
		// instead of reading these fields.
		currentWeekEnd = getDateByPosition(6);
		dayDate = new String[7];
		for(int i = 0; i < 7; i++) {
			dayDate[i] = getDateByPosition(i);
		}
		// Measured after the view is built; only the adapters created in the handler read it.
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return view;
	}
	
	public void onNewIntent(Intent intent) {
		// Keeps a copy, so later changes to the caller's intent do not reach it.
		mIntent = new Intent(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// A delPOPSASchedule extra on the activity's intent or on the stored copy forces a reload.
		// The extra is removed only from the activity's intent; mIntent keeps it.
		boolean bIsDelPOPSASchedule = getActivity().getIntent().getBooleanExtra("delPOPSASchedule", false);
		if(mIntent != null && !bIsDelPOPSASchedule) {
			bIsDelPOPSASchedule = mIntent.getBooleanExtra("delPOPSASchedule", false);
		}
		if(bIsDelPOPSASchedule) {
			needRefresh = true;
			getActivity().getIntent().removeExtra("delPOPSASchedule");
		}
		// Loads the selected day's visits with the dates of the shown week's first and last
		// columns as bounds.
		if (needRefresh) {
			dialog.show();
			fdp.getVisitData(funInfo, day , getDateByPosition(0), getDateByPosition(6)); 
			needRefresh = false;
		}
		// Floating sub-type buttons are discarded without animation on return, and the flag is
		// cleared so the 新建日程 item requests the types again.
		if (bIsScheduleImageViewsOut) {
			bIsScheduleImageViewsOut = false;
		}

		if (subbnsTypeViews != null) {
			for (int i = 0; i < subbnsTypeViews.length; i++) {
				rootRelatvieLayout.removeView(subbnsTypeViews[i]);
				subbnsTypeViews[i] = null;
			}
			subbnsTypeViews = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		/** 收回日程类型按钮 */
		turnBackAnimationByClickOther();
	}
	
	/**
	 * @Title: initCalendar
	 * @Description: 日历初始化
	 */
	private void initCalendar() {
		// Defaults to now; a launch with from=push uses its date extra instead, and from is
		// removed so later calls on the same intent use now. A date that fails to parse keeps now.
		Date date = new Date();
		Intent intent = getActivity().getIntent();
		String from=intent.getStringExtra("from");
		if("push".equals(from)){
			intent.removeExtra("from");
			try {
				date = new SimpleDateFormat("yyyy-MM-dd").parse(intent.getStringExtra("date"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date); // 当期日期
		today = new SimpleDateFormat("yyyy-MM-dd").format(date);
		
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
		currentYear = year_c;
		currentMonth = month_c;
		currentDay = day_c;
		
		sc = new SpecialCalendar();
		// getCalendar fills daysOfMonth and dayOfWeek, and getWeeksOfMonth then maps a dayOfWeek
		// of 0 to 7, so the row calculation below sees only values 1 to 7.
		getCalendar(year_c, month_c);
		week_num = getWeeksOfMonth();// 本月的周数
		currentNum = week_num;
		// Row of the start day: when the month begins on weekday 1 the rows are plain blocks of
		// seven; otherwise row 1 holds 8 - dayOfWeek days. Example: dayOfWeek 3 puts days 1 to 5
		// in row 1; day 12 gives (12 - 5) % 7 == 0, so row 7 / 7 + 1 = 2, and day 13 gives 8 / 7 +
		// 2 = 3.
		if(dayOfWeek == 1) {
			week_c = (day_c - 1) / 7 + 1;
		} else {
			if(day_c <= (8 - dayOfWeek)) {
				week_c = 1;
			} else {
				if(((day_c - (8 - dayOfWeek)) % 7) == 0) {
					week_c = (day_c - (8 - dayOfWeek)) / 7 + 1;
				} else {
					week_c = (day_c - (8 - dayOfWeek)) / 7 + 2;
				}
			}
		}
		currentWeek = week_c;
		// If the start day falls in the month's last, partial row, getCurrent moves the week to
		// row 1 of the next month, which holds the same days.
		getCurrent();
	}
	
	/**
	 * @Title: initView
	 * @Description: 初始化界面
	 */
	private void initView(View view) {
		rootRelatvieLayout = (RelativeLayout) view.findViewById(R.id.visit_relativelayout);
		mList = (WALoadListView) view.findViewById(R.id.visit_list);
		mTotalNumContainer = (LinearLayout)view.findViewById(R.id.promptNum);
		mTotalNumView = (TextView) view.findViewById(R.id.totalnum);
		mDoneNumView = (TextView) view.findViewById(R.id.donenum);
		mUnDoneNumView = (TextView) view.findViewById(R.id.undonenum);
		mVisitNumView = (TextView)view.findViewById(R.id.visitnum);
		nodata = (LinearLayout) view.findViewById(R.id.nodata_panel);
		addVisit = (ImageView) view.findViewById(R.id.list_add);
		tvDate = (TextView) view.findViewById(R.id.tv_date);	
		/**@日历头部  月*/
		tvDate.setText(year_c	+ "年" + formatNumber(String.valueOf(month_c)) + "月");
		/**@日历滑动手势 */
		gestureDetector = new GestureDetector(this);// 手势
		flipper1 = (ViewFlipper) view.findViewById(R.id.flipper1);
		
		/**@日历的具体实现 */
		dateAdapter = new CalendarAdapter(getActivity(), this.getResources(),currentYear, currentMonth, currentWeek,currentNum, selectPostion,currentWeek == 1 ? true : false);
		addGridView();
		
		dayNumbers = dateAdapter.getDayNumbers();
		// The start date is the first selection, whatever column selectPostion names.
		day =today; 
		dateAdapter.setSelDate(day);
		gridView.setAdapter(dateAdapter);
		gridView.setSelection(selectPostion);
		// The flipper holds this grid alone at index 0; onFling adds the next grid at index 1 and
		// removes index 0 after starting the flip.
		flipper1.addView(gridView, 0);
		/** 添加拜访、协访按钮和项目详情 */
		addVisit.requestFocus();
		// Opens a full-screen bottom sheet listing 新建日程 followed by the recognised children of the
		// visit menu; tapping the sheet background closes it.
		addVisit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 final Dialog bottomdialog = new Dialog(getActivity(),R.style.Theme_Light_Dialog);
				 View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.visitdialog, null);
				 Window window = bottomdialog.getWindow();  
				 window.setGravity(Gravity.BOTTOM);  
				 window.setWindowAnimations(R.style.dialog_animation);
				 window.getDecorView().setPadding(0, 0, 0, 0);
				 WindowManager.LayoutParams layoutParams = window.getAttributes();
				 layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
				 layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
				 window.setAttributes(layoutParams);
				 bottomdialog.setContentView(dialogView);
				 RelativeLayout dialoglayout = (RelativeLayout)dialogView.findViewById(R.id.dialoglayout);
				 dialoglayout.setOnClickListener(new  View.OnClickListener() {
						@Override
						public void onClick(View v) {
							bottomdialog.dismiss();
						}
				 });
				 
		         WindowManager manager = getActivity().getWindowManager();  
		         @SuppressWarnings("deprecation")
				int width = manager.getDefaultDisplay().getWidth();  
		         
				 // Left margin and width of each tile: on a 1080 px wide screen at density 2,
				 // dp2px(50) is 100, so the margin is (1080 - 800) / 5 = 56 px and each tile is
				 // 1080 / 4 = 270 px wide.
				 int margin = (width- dp2px(50)*8)/5;
				
		         int childWidth = manager.getDefaultDisplay().getWidth()/4;
		         
		         
		         final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(childWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
		         params.setMargins(margin, 5, 0, 0);
		         
		         RadioGroupEx morelayout = (RadioGroupEx)dialogView.findViewById(R.id.morelayout);
		         
		         /**
		          * 添加关联日程按钮
		          * */
		         View addView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_more_item, null);
		         addView.setLayoutParams(params);
		         addView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						bottomdialog.dismiss();
						
						// When no sub-type buttons are out, each CA340011 child triggers a
						// sub-type request whose reply, message 23, shows the buttons; when they
						// are out, the tap only collapses them.
						if(!bIsScheduleImageViewsOut){
							if(childList!=null &&  childList.size() >0){
								for(FuncVO funcVO : childList ){
									if(funcVO.getCode().equals("CA340011") ){
										POPSASubBnsTypeProvider provider = new POPSASubBnsTypeProvider((BaseActivity)getActivity(), handler);
										provider.getPOPSASubBnsType(orgid, funcVO.getCode(), funcVO.getBnstype(), funcVO.getwInid(), "Action", null);
									}
								}
							}
						}else {
							turnBackAnimationByClickOther();
						}
					}
				});
		         ((ImageView) addView.findViewById(R.id.image)).setBackgroundResource(R.drawable.list_btn_popsa);
		         ((TextView) addView.findViewById(R.id.text)).setText("新建日程");
		         morelayout.addView(addView);
		         
		        if(childList!=null && childList.size() >0){
		        	  for(FuncVO funcVO : childList ){
		        		  View actionView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_more_item, null);
		        		  ImageView image = (ImageView)actionView.findViewById(R.id.image);
		        		  TextView text = (TextView)actionView.findViewById(R.id.text);
		        		  
		        		  text.setText(funcVO.getName());
		        		  
		        		  // The codes getWorkFuncClass opens, and RF340005, are added to the sheet.
		        		  // Other children (the visit list itself, subordinates' visits) still get a
		        		  // view and a listener but are not placed in morelayout.
		        		  if(funcVO.getCode().equals("CA340007")){
		        			  image.setBackgroundResource(R.drawable.pop_up_btn_plan);
		        			  actionView.setLayoutParams(params);
			        		  morelayout.addView(actionView);
		        		  }else if(funcVO.getCode().equals("CA340020")){
		        			  image.setBackgroundResource(R.drawable.pop_up_btn_apply);
		        			  actionView.setLayoutParams(params);
			        		  morelayout.addView(actionView);
		        		  }else if(funcVO.getCode().equals("CA010008")){
		        			  image.setBackgroundResource(R.drawable.pop_up_btn_results);
		        			  actionView.setLayoutParams(params);
			        		  morelayout.addView(actionView);
		        		  }else if(funcVO.getCode().equals("RF340005")){
		        			  image.setBackgroundResource(R.drawable.pop_up_btn_pandect);
		        			  actionView.setLayoutParams(params);
			        		  morelayout.addView(actionView);
		        		  }else if(funcVO.getCode().equals("CA340003")){
		        			  image.setBackgroundResource(R.drawable.home_ic_sml_tasks);
		        			  actionView.setLayoutParams(params);
			        		  morelayout.addView(actionView);
		        		  }else if(funcVO.getCode().equals("M17")){
		        			  image.setBackgroundResource(R.drawable.home_ic_sml_rank);
		        			  actionView.setLayoutParams(params);
			        		  morelayout.addView(actionView);
		        		  }else if(funcVO.getCode().equals("M04")){
		        			  image.setBackgroundResource(R.drawable.home_ic_sml_trails);
		        			  actionView.setLayoutParams(params);
			        		  morelayout.addView(actionView);
		        		  }
		        		  
		        		  // getWorkFuncClass both fills the extras and picks the activity; codes
		        		  // it does not handle, such as RF340005, open TempActivity.
		        		  actionView.setOnClickListener(new View.OnClickListener() {
		 					
		 					@Override
		 					public void onClick(View v) { 
		 						bottomdialog.dismiss();
		 						
		 						turnBackAnimationByClickOther();
		 	
		 						Intent intent = new Intent();
		 						intent.setClass(getActivity(), getWorkFuncClass(funcVO, intent));
		 						startActivity(intent);
		 					}
		 					
		 				});
		        	  }
			         }
		        
		          bottomdialog.setCancelable(true);
		          bottomdialog.show();
			}
		});
		
		initTopFuncContainer();
		initBottomFuncContainer();
	}
	
	/** dp转换为像素 */
	public int dp2px(int dp){
		// The cast truncates toward zero: 50 dp at density 2.75 gives 137 px.
		float dur = this.getActivity().getResources().getDisplayMetrics().density;
		return (int)(dp * dur);
	}
	
	/**
	 * 根据按钮资源，SubBnsTypeVO 子业务类型对象。
	 */
	public RelativeLayout createSubBnsItemView(int btnResourceId, final SubBnsTypeVO subBnsType) {
		// The button adds a schedule of this sub-type and then collapses the button row; the label
		// shows the sub-type name.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.subbnstype_item, null);
		Button button = (Button)view.findViewById(R.id.subbnstype_item_button);
		button.setBackgroundResource(btnResourceId); //通过代码来获取设置资源 

		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addScheduleBySubbnsType(subBnsType); // 按钮监听事件
				turnBackAnimationByClickOther();
			}
		});
		TextView textView = (TextView) view.findViewById(R.id.subbnstype_item_textview);
		textView.setText(subBnsType.getName());
		
		return (RelativeLayout) view;
	}
	
	
	
	/** 收回已展开的日程类型按钮 */
	public void turnBackAnimationByClickOther() {
		// Does nothing unless the buttons are out. The collapse runs 60 ms later on the handler,
		// and the flag is cleared only when that runnable runs.
		if(bIsScheduleImageViewsOut) {
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					ItemInOutAnimationUtils.createItemsInAnimation(handler, subbnsTypeViews, addVisit);
					ItemInOutAnimationUtils.create45RotateAnimation(addVisit);
					bIsScheduleImageViewsOut = false;
				}
			}, 60);
		}
	}
	
	/**
	 * 根据业务类型添加日程(按钮监听事件)。
	 */
	private void addScheduleBySubbnsType(final SubBnsTypeVO subBnsType) {
		// The YWLX1001 sub-type opens the temporary-visit screen with the shared funInfo, whose
		// subbnstype is overwritten with this sub-type's id and kept for later requests.
		if(subBnsType.getCode() != null && subBnsType.getCode().equals("YWLX1001")) {
			Intent intent = new Intent(getActivity(), TempVisitActivity.class);
			funInfo.setSubbnstype(subBnsType.getId());
			intent.putExtra("funinfo", funInfo);
			getParentFragment().startActivityForResult(intent, 0);
			return;
		}
		// Other sub-types get a fresh function info from the CA340011 child with template type 1
		// and an empty object id; without such a child it stays blank. The sub-type name becomes
		// the form title.
		FunInfoVO funInfo = new FunInfoVO();
		for(FuncVO func : childList ) {
			if(func.getCode().equals("CA340011")){
				funInfo.setName(func.getName());
				funInfo.setBnstype(func.getBnstype());
				funInfo.setOrgid(orgid);
				funInfo.setWinid(func.getwInid());
				funInfo.setFuncode(func.getCode());
				funInfo.setSubbnstype(subBnsType.getId());
				funInfo.setTemplateType("1");
				funInfo.setObjId("");
				break;
			}
		}
		addPOPSAObject(subBnsType.getName(), funInfo ,false, false);
	}
	
	
	
	/**
	 * 点击日程添加按钮后，显示出子业务类型按钮（只有一个类型时直接新建）
	 */
	public void showScheduleSubbnsTypeImageViews(View anchor, SubBnsTypeListVO subBnsTypeList) {
		/** 个数 */
		int count = subBnsTypeList.getList().size();
		// A single sub-type skips the buttons. Otherwise old buttons are removed, up to three new
		// ones are added hidden to the root layout, the anchor is raised above them and the out
		// animation reveals them. An empty list also takes this path and marks zero buttons as
		// out.
		if(count == 1) {
			addScheduleBySubbnsType((SubBnsTypeVO) subBnsTypeList.getList().get(0));
		} else {
			if (subbnsTypeViews != null) {
				for (int i = 0; i < subbnsTypeViews.length; i++) {
					rootRelatvieLayout.removeView(subbnsTypeViews[i]);
					subbnsTypeViews[i] = null;
				}
				subbnsTypeViews = null;
			}
			List<SubBnsTypeVO> subBnsTypeVOList = subBnsTypeList.getList();
			/** 最多3个 */
			int maxCount = count > 3 ? 3 : count;
			subbnsTypeViews = new RelativeLayout[maxCount];
			for (int i = 0; i < maxCount; i++) {
				subbnsTypeViews[i] = new RelativeLayout(getActivity());
				
				SubBnsTypeVO subBnsType = subBnsTypeVOList.get(i);
				// YWLX1001 gets the temporary-visit icon, every other sub-type the schedule icon.
				if(subBnsType.getCode() != null && subBnsType.getCode().equals("YWLX1001")) {
					subbnsTypeViews[i] = createSubBnsItemView(R.drawable.list_btn_tem, subBnsType);
				} else {
					subbnsTypeViews[i] = createSubBnsItemView(R.drawable.list_btn_popsa, subBnsType);
				}
				subbnsTypeViews[i].setVisibility(View.GONE);
				rootRelatvieLayout.addView(subbnsTypeViews[i]);
			}
			anchor.bringToFront();
			ItemInOutAnimationUtils.createAnti45RotateAnimation(addVisit);
			ItemInOutAnimationUtils.createItemsOutAnimation(handler, subbnsTypeViews, anchor);
			bIsScheduleImageViewsOut = true;
		}
	}
	
	/**
	 * 初始化底部功能容器(拜访电子日程表)
	 */
	private void initBottomFuncContainer() {
		// The shared funInfo is built before fdp, and every visit-data request sends it.
		funInfo = new FunInfoVO();
		for(FuncVO func : childList ) {
			if(func.getCode().equals("CA340011")){
				funInfo.setName(func.getName());
				funInfo.setBnstype(func.getBnstype());
				funInfo.setFuncode(func.getCode());
				funInfo.setOrgid(orgid);
				funInfo.setWinid(func.getwInid());
				break;
			}
		}
		fdp = new FragmentDataProvider((BaseActivity) getActivity(), handler);
		/** 拜访内容-item 点击事件. */
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// List positions are offset by one from indices into list, so position 1 is the first
			// event and position list.size() the last. Tapping the expanded row collapses it;
			// tapping another row makes it the only expanded one.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				turnBackAnimationByClickOther();
				
				clickView = view;
				if (showmap.contains(position - 1)) {
					showmap.clear();
				} else {
					showmap.clear();
					showmap.add(position - 1);
				}
				adapter.update(showmap);
				// For the last row the expansion flag flips, and if list.size() exceeds the
				// visible position span minus one, the add button hides while that row is open.
				if (position == list.size()) {
					mList.setSelection(position - 1);
					isLastExpand = !isLastExpand; // 状态反转
					if(list.size() > (mList.getLastVisiblePosition() - mList.getFirstVisiblePosition() - 1)) {
						addVisit.setVisibility(isLastExpand ? View.GONE : View.VISIBLE);
					}
				} else {
					addVisit.setVisibility(View.VISIBLE);
					isLastExpand = false;
				}
				// Each row tap resets adapter.isExtended, the state the extend work item toggles.
				adapter.isExtended = false;
			}
		});
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops with the last row open, the add button becomes invisible
				// once the position just past the last data row is on screen; in every other case
				// it is shown.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if(isLastExpand ) {
						int lastVisiblePosition = mList.getLastVisiblePosition();
						addVisit.setVisibility(((lastVisiblePosition - 1) == list.size()) ? View.INVISIBLE : View.VISIBLE);
					} else  {
						addVisit.setVisibility(View.VISIBLE);
					}
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		// onUpRefresh reloads the selected day; onDownRefresh only ends the refresh animation.
		mList.setCanPullUp(false);
		mList.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
			@Override
			public void onUpRefresh() {
				fdp.getVisitData(funInfo, day, getDateByPosition(0), getDateByPosition(6));
			}

			@Override
			public void onDownRefresh() {

				mList.onRefreshComplete();
			}
		});
	}
	/**
	 * 初始化顶部功能容器，取出拜访的子菜单
	 */
	private void initTopFuncContainer() {
		// Matches CA34 ignoring case and stops at the first hit; with no match childList stays
		// null.
		for (FuncVO funcVO : funcList) {
			if (funcVO.getCode().equalsIgnoreCase("CA34")) {
				childList = funcVO.getChildList();
				break;
			}
		}
	}
		
	/**
	 * 新建日程
	 */
	private void addPOPSAObject(String title, FunInfoVO funInfo ,boolean bIsEdit, boolean isDelete) {

		// The form gets two template actions in this order: one fetching the POPSA schedule
		// template and one fetching initial data with an empty id, both carrying the given
		// function info.
		TemplateComponentVO templatevo = new TemplateComponentVO();
		TemplateActionVO ta = new TemplateActionVO();
		ta.setActionType("getPOPSAScheduleDataTemplate");
		ta.setObjecttype("Action");
		
		ta.setFunInfo(funInfo);
		
		templatevo.addAction(ta);
		
		TemplateActionVO ia = new TemplateActionVO();
		ia.setFunInfo(funInfo);
		
		ia.setId("");
		ia.setActionType("getPOPSAScheduleInitData");
		templatevo.addAction(ia);
		
		Intent intent =  new Intent();

		intent.putExtra("templatevo", templatevo);
		intent.putExtra("titleStr", title);
		intent.putExtra("isedit", bIsEdit);
		intent.putExtra("objectType", "10");
		intent.putExtra("objectid", funInfo.getObjId());
		intent.putExtra("isdelete", isDelete);
		// The selected column's date is the default date. parse yields midnight, so today counts
		// as before now and is rewritten to today's own date; only future dates pass through
		// unchanged. A parse failure keeps the selected date.
		String currentdate= getDateByPosition(selectPostion);
		SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd"); 
		try{
			// 选中日期早于今天时使用今天
			Date cd = sdf.parse(currentdate);
			Date nowdate = new Date();
			if(cd.before(nowdate)){
				currentdate = sdf.format(nowdate).toString();
			}
			
		}catch(ParseException e){
			
		}
		intent.putExtra("currentdate", currentdate);
		intent.putExtra("assistName", "".equals(assistName) ? "协访单" : assistName);
		intent.setClass(getActivity(), VisitScheduleNewFormActivity.class);
		// Request code 10, started from the parent fragment.
		getParentFragment().startActivityForResult(intent, 10);
	}

	/**
	 * 跳转到二级页面
	 */
	private Class<?> getWorkFuncClass(FuncVO funcVO, Intent intent) {
		/** 判断是否是日程工作计划 */
		if (funcVO.getCode().equals("CA340007")) {
			// Each branch rebuilds function info from the childList entry with the same code, puts
			// it in the intent and returns the activity class. CA010008, M04 and CA340020 use the
			// extra key funInfo; CA340007, CA340003 and M17 use funinfo.
			FunInfoVO funInfo = new FunInfoVO();
			for (FuncVO func : childList) {
				if (func.getCode().equals("CA340007")) {
					funInfo.setName(func.getName());
					funInfo.setBnstype(func.getBnstype());
					funInfo.setFuncode(func.getCode());
					funInfo.setOrgid(orgid);
					funInfo.setWinid(func.getwInid());
					break;
				}
			}
			intent.putExtra("funinfo", funInfo);
			/** 传入本周每天的日期 */
			intent.putExtra("daydate", dayDate);
			return WorkPlanActivity1.class;
		}
		/** 判断是否是拜访任务 */
		else if (funcVO.getCode().equals("CA340003")) {
			FunInfoVO funInfo = new FunInfoVO();
			for (FuncVO func : childList) {
				if (func.getCode().equals("CA340003")) {
					funInfo.setBnstype(func.getBnstype());
					funInfo.setFuncode(func.getCode());
					funInfo.setOrgid(orgid);
					funInfo.setWinid(func.getwInid());
					break;
				}
			}
			intent.putExtra("funinfo", funInfo);
			return VisitTaskActivity.class;
		}
		/** 判断是否是拜访排名 */
		else if (funcVO.getCode().equals("M17")) {
			FunInfoVO funInfo = new FunInfoVO();
			for (FuncVO func : childList) {
				if (func.getCode().equals("M17")) {
					funInfo.setBnstype(func.getBnstype());
					funInfo.setFuncode(func.getCode());
					funInfo.setOrgid(orgid);
					funInfo.setWinid(func.getwInid());
					break;
				}
			}
			intent.putExtra("funinfo", funInfo);
			return VisitRankActivity.class;
		}
		/** 实力数据销量结果*/
		else if (funcVO.getCode().equals("CA010008")) {
			FunInfoVO funInfo = new FunInfoVO();
			for (FuncVO func : childList) {
				if (func.getCode().equals("CA010008")) {
					funInfo.setBnstype(func.getBnstype());
					funInfo.setFuncode(func.getCode());
					funInfo.setOrgid(orgid);
					funInfo.setWinid(func.getwInid());
					funInfo.setName(func.getName());
					break;
				}
			}
			// CA010008 and CA340020 open the same list screen, told apart by objectType 5 and 9
			// and titled with the function name.
			intent.putExtra("objectType", "5");
			intent.putExtra("title", funInfo.getName());

			intent.putExtra("funInfo", funInfo);
			return MajorObjectListActivity.class;
		}
		/** 待办任务 */
		else if (funcVO.getCode().equals("M04")) {
			FunInfoVO funInfo = new FunInfoVO();
			for (FuncVO func : childList) {
				if (func.getCode().equals("M04")) {
					funInfo.setBnstype(func.getBnstype());
					funInfo.setFuncode(func.getCode());
					funInfo.setOrgid(orgid);
					funInfo.setWinid(func.getwInid());
					funInfo.setName(func.getName());
					break;
				}
			}
			intent.putExtra("funInfo", funInfo);
			return ActionTrackActivity.class;
		} else if (funcVO.getCode().equals("CA340020")){
			FunInfoVO funInfo = new FunInfoVO();
			for (FuncVO func : childList) {
				if (func.getCode().equals("CA340020")) {
					funInfo.setBnstype(func.getBnstype());
					funInfo.setFuncode(func.getCode());
					funInfo.setOrgid(orgid);
					funInfo.setWinid(func.getwInid());
					funInfo.setName(func.getName());
					break;
				}
			}
			intent.putExtra("objectType", "9");
			intent.putExtra("title", funInfo.getName());

			intent.putExtra("funInfo", funInfo);
			return MajorObjectListActivity.class;
		}
		// Any other code, including RF340005, falls back to TempActivity with no extras.
		return TempActivity.class;
	}
	
	/**
	 * 
	 * @Title: getCalendar
	 * @param year
	 * @param month
	 */
	private void getCalendar(int year, int month) {
		// Updates isLeapyear, daysOfMonth and dayOfWeek for the given month; getWeeksOfMonth() and
		// initCalendar read the last two.
		isLeapyear = sc.isLeapYear(year); // 是否为闰年
		daysOfMonth = sc.getDaysOfMonth(isLeapyear, month); // 某月的总天数
		dayOfWeek = sc.getWeekdayOfMonth(year, month); // 某月第一天为星期几
	}
	
	/**
	 * 
	 * @Title: getWeeksOfMonth
	 * @Description: 计算本月的周数
	 */
	private int getWeeksOfMonth() {
		// The leading cells before day 1 number dayOfWeek - 1 after mapping 0 to 7, and the row
		// count is the ceiling of (days + leading) / 7. Example: 31 days starting on weekday 3
		// give 31 + 2 = 33 cells and 5 rows. This overload changes dayOfWeek itself.
		int preMonthRelax = 0;
		dayOfWeek = dayOfWeek == 0 ? 7 : dayOfWeek;
		if (dayOfWeek != 1) {
			preMonthRelax = dayOfWeek - 1;
		}
		if ((daysOfMonth + preMonthRelax) % 7 == 0) {
			weeksOfMonth = (daysOfMonth + preMonthRelax) / 7;
		} else {
			weeksOfMonth = (daysOfMonth + preMonthRelax) / 7 + 1;
		}
		return weeksOfMonth;
	}
	
	/**
	 * 
	 * @Title: formatNumber
	 * @param num
	 * @return
	 */
	private String formatNumber(String num) {
		// Pads one character to two: 7 becomes 07, 12 stays 12.
		return num.length() == 1 ? "0" + num : num;
	}
	
	private void addGridView() {
		// Builds a fresh seven-column grid; callers attach the adapter and place it in the
		// flipper.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		gridView = new CalendarGridView(getActivity());
		gridView.requestFocus();
		gridView.setNumColumns(7);
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);
		gridView.setOnTouchListener(new View.OnTouchListener() {
			// Every touch collapses the sub-type buttons and is fed to the gesture detector; since
			// onDown returns false, the detector reports false for a press, so the grid still gets
			// the event and item clicks keep working.
			public boolean onTouch(View v, MotionEvent event) {
				turnBackAnimationByClickOther();
				return gestureDetector.onTouchEvent(event);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Selecting a column makes its date the selected day, redraws the highlight and
				// header, and reloads that day's visits with the shown week as bounds.
				selectPostion = position;
				day = getDateByPosition(selectPostion); 

				dateAdapter.setSeclection(position);
				dateAdapter.setSelDate(day);
				// The conditional puts a 0 before single-digit months: month 3 gives 03月, month 11
				// gives 11月.
				tvDate.setText(dateAdapter.getCurrentYear(selectPostion)+ "年"
						+ (dateAdapter.getCurrentMonth(selectPostion) < 10 ? 0	: "")+ dateAdapter.getCurrentMonth(selectPostion) + "月");
				dateAdapter.notifyDataSetChanged();
				
				dialog.show();
				fdp.getVisitData(funInfo, day, getDateByPosition(0), getDateByPosition(6));
			}
		});

		gridView.setLayoutParams(params);
	}
	
	/**
	 * @Title: getDateByPosition
	 * @Description: 根据listview选中的item（星期时间的位置）返回年月日
	 * @param position
	 * @return
	 */
	private String getDateByPosition(int position) {
		// Year and month are taken per column because one week may span two months; month 3 with
		// day number 5 ends in -03-05. The adapter must exist before any call.
		String todayDate = dateAdapter.getCurrentYear(position) + "-" + formatNumber(String.valueOf(dateAdapter.getCurrentMonth(position)))
				+ "-" + formatNumber(dateAdapter.getDayNumbers()[position]);
		return todayDate;
	}
	
	
	public void getCurrent() {
		// Keeps currentWeek within 1 to currentNum by moving into the neighbouring month; a week
		// past the end becomes row 1 of the next month.
		if (currentWeek > currentNum) { // 周数大于总周数
			if (currentMonth + 1 <= 12) {
				currentMonth = currentMonth + 1;
			} else {
				currentMonth = 1;
				currentYear = currentYear + 1;
			}
			currentWeek = 1;
			currentNum = getWeeksOfMonth(currentYear, currentMonth);
		} else if (currentWeek == currentNum) {
			// A last row that does not end on weekday 7 also holds the next month's first days, so
			// it is shown as row 1 of the next month; the weekday is mapped from 0 to 7 first.
			int lastVal = getLastDayOfWeek(currentYear, currentMonth) == 0 ? 7 : getLastDayOfWeek(currentYear, currentMonth);
			if (lastVal != 7) {
				if (currentMonth + 1 <= 12) {
					currentMonth = currentMonth + 1;
				} else {
					currentMonth = 1;
					currentYear = currentYear + 1;
				}

				currentWeek = 1;
				currentNum = getWeeksOfMonth(currentYear, currentMonth);
			}
		} else if (currentWeek < 1) {
			if (currentMonth - 1 >= 1) {
				currentMonth = currentMonth - 1;
			} else {
				currentMonth = 12;
				currentYear = currentYear - 1;
			}
			currentNum = getWeeksOfMonth(currentYear, currentMonth);
			if (isdivide) {
				currentWeek = currentNum;
			} else {
				currentWeek = currentNum - 1;
			}
		}
	}
	
	/**
	 * 根据当前月份获得周数。 <li>注意，返回的周数，是根据gridview排列的
	 * 
	 * @param year
	 *            年份
	 * @param month
	 *            月份
	 * @return int 周数
	 */
	private int getWeeksOfMonth(int year, int month) {
		// Same row count as the no-argument overload but for any month, leaving dayOfWeek alone;
		// it also stores the result in weeksOfMonth and sets isdivide when the cells fill whole
		// rows.
		int preMonthRelax = 0;
		int dayFirst = getWhichDayOfWeek(year, month);
		int days = sc.getDaysOfMonth(sc.isLeapYear(year), month);

		if (dayFirst == 0) {
			dayFirst = 7;
		}
		if (dayFirst != 1) {
			if ((dayFirst - 1) < 0) {
				preMonthRelax = dayFirst + 6;
			} else {
				preMonthRelax = dayFirst - 1;
			}
		}
		if ((days + preMonthRelax) % 7 == 0) {
			weeksOfMonth = (days + preMonthRelax) / 7;
			isdivide = true;
		} else {
			weeksOfMonth = (days + preMonthRelax) / 7 + 1;
			isdivide = false;
		}
		return weeksOfMonth;
	}

	/**
	 * 根据当前月份获得每月第一天位于一周的第几天。
	 * 
	 * @param year
	 *            年份
	 */
	private int getWhichDayOfWeek(int year, int month) {
		// Weekday of the month's first day as SpecialCalendar numbers it; callers treat 0 as 7.
		return sc.getWeekdayOfMonth(year, month);
	}

	/**
	 * 计算当前月最后一天处于周几
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	private int getLastDayOfWeek(int year, int month) {
		// Weekday of the month's last day, found by passing the month's length to SpecialCalendar.
		return sc.getWeekDayOfLastMonth(year, month, sc.getDaysOfMonth(sc.isLeapYear(year), month));
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// gvFlag is always 1 when used, so the new grid goes in at index 1 behind the current one.
		int gvFlag = 0;
		// 如果是要向右翻,这里表示左翻,用户的动作是从右向左
		if (e1.getX() - e2.getX() > 80) {
			addGridView(); // 添加一个gridView
			currentWeek = currentWeek + 1;
			getCurrent();
			dateAdapter = new CalendarAdapter(getActivity(), this.getResources(), currentYear, currentMonth, currentWeek,
					currentNum, selectPostion, currentWeek == 1 ? true : false);
			dayNumbers = dateAdapter.getDayNumbers();
			
			dateAdapter.setSelDate(day);
			gridView.setAdapter(dateAdapter);
			tvDate.setText(dateAdapter.getCurrentYear(selectPostion)+ "年"	+ (dateAdapter.getCurrentMonth(selectPostion) < 10 ? 0 : "") + dateAdapter.getCurrentMonth(selectPostion) + "月");
			
			gvFlag++;

			flipper1.addView(gridView, gvFlag);
			// Only the schedule dots of the new week are requested; the selected day and its visit
			// list stay as they were.
			fdp.getScheudleDate(funInfo, getDateByPosition(0), getDateByPosition(6));
			flipper1.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in));
			flipper1.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out));
			flipper1.showNext();
			// The old grid at index 0 is removed once the flip starts, so the flipper again holds
			// one grid at index 0.
			flipper1.removeViewAt(0);
			return true;
			// 如果是要向左翻,这里表示右翻,用户的动作是从左向右
		} else if (e1.getX() - e2.getX() < -80) {
			addGridView(); // 添加一个gridView
			currentWeek = currentWeek - 1;
			getCurrent();
			dateAdapter = new CalendarAdapter(getActivity(), this.getResources(), currentYear, currentMonth, currentWeek, currentNum, selectPostion, currentWeek == 1 ? true : false);
			dayNumbers = dateAdapter.getDayNumbers();
		
			dateAdapter.setSelDate(day);
			gridView.setAdapter(dateAdapter);

			tvDate.setText(dateAdapter.getCurrentYear(selectPostion)+ "年"	+ (dateAdapter.getCurrentMonth(selectPostion) < 10 ? 0	: "")	+ dateAdapter.getCurrentMonth(selectPostion) + "月");

			gvFlag++;
			flipper1.addView(gridView, gvFlag);
			fdp.getScheudleDate(funInfo, getDateByPosition(0), getDateByPosition(6));
			
			flipper1.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in));
			flipper1.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out));
			flipper1.showPrevious();
			flipper1.removeViewAt(0);
			
			return true;
		}
		return false;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
		// RESULT_OK with a date reloads only when its first ten characters equal the selected day,
		// so a yyyy-MM-dd HH:mm value compares by its date part; a missing date extra does not
		// reload, while RESULT_OK without data always does. The reload happens in the next
		// onResume.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String extra = data.getStringExtra("date");
				if (extra != null && extra.length() > 10) {
					extra = extra.substring(0, 10);
				} 
				if (day.equals(extra)) {
					needRefresh = true;
				}
			} else {
				needRefresh = true;
			}
		} else if (resultCode == UPDATE_TASK_STATTE && data != null) {
			int position = data.getIntExtra("position", -1);
			if (-1 != position) {
				adapter.updateWorkItem(data);
			}
		}
	}

	/**
	 * Returning false keeps the grid's own touch handling active; of these callbacks only onFling
	 * acts.
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}
	
	public void onLongPress(MotionEvent e) {
	}
	

	@Override
	public void delete(FunInfoVO funInfoVO ,final String id) {
		
		// The provider reports to a main-looper handler of its own, so the delete reply does not
		// pass through the fragment's handler.
		SaveProvider submit = new SaveProvider((BaseActivity)getActivity(), new Handler(Looper.getMainLooper()) {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 119:
					// On success, message 119 reloads with the bounds of the week shown.
					// That load's result dismisses the loading dialog through the main handler.
					// Any other code dismisses the dialog immediately.
					fdp.getVisitData(funInfo, day, getDateByPosition(0), getDateByPosition(6));
					ToastUtil.toast(getActivity(), "删除成功");
					break;
				default:
					 dialog.dismiss();
					ToastUtil.toast(getActivity(), "删除失败");
				}
			}
		}, "WA00054",
				funInfoVO);
		// The delete request is sent only after the user confirms, with the loading dialog shown
		// first.
		new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("是否删除该日程?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				MyVisitFragment.this.dialog.show(false);
				submit.delete("delete", id, ((V631BaseActivity) getActivity()).getClientId(), V631BaseActivity.getGpsInfo(), "Action"); 
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Here dialog is the alert's own interface, not the loading dialog field.
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	public void order(CustomerVisitVO visitVO) {
		// Requires orderItemPosition to index the tapped item in visitVO's work items, as
		// workItemClick sets it just before calling.
		click_event = visitVO;
		
		WorkItemVO vo = (WorkItemVO) visitVO.getWorkitem().get(orderItemPosition);
		
		// An order not yet done (status other than 1) starts by fetching order types, which arrive
		// as message 300; a done one opens the existing order.
		if (!"1".equals(vo.getStatus())) {
			dialog.show();
			OrderTypeProvider mOrderTypeProvider = new OrderTypeProvider((BaseActivity)getActivity(), handler);
	    mOrderTypeProvider.getOrderType(orgid);
		} else {
			String orderid ="";
			try {
				// The order id is the value of param id; if several match the last wins, and none
				// leaves an empty id.
				if (vo.getParamitemlist() != null) {
					for (ParamItem i : vo.getParamitemlist()) {
						if (i.getParamid().equals("id")) {
							orderid = i.getParamvalue();

						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			FunInfoVO rl_info =new FunInfoVO();
			rl_info.setWinid(vo.getWinid());
			rl_info.setType("3");
			rl_info.setBnstype(vo.getBnstype());
			rl_info.setSubbnstype(vo.getSubbnstype());
			rl_info.setFuncode(vo.getItemcode());
			rl_info.setName(vo.getItemname());
			rl_info.setOrgid(funInfo.getOrgid());
			Intent intent = new Intent();
			intent.putExtra("id", orderid);
			intent.putExtra("orgid", orgid);
			intent.putExtra("funInfo", rl_info);
			intent.putExtra("canCopy", true);
			intent.setClass(getActivity(), OrderDetailActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Restores a cached draft. The data file sits at root/classname/key/key and the optional
	 * enrichment file at root/classname/key/classname. Returns false when the data file is missing
	 * or any step throws.
	 */
	public boolean sendData (Context context, DataItem dataItem ,int eventPosition ,int position ,String itemtype) {
		boolean flag = false;
		Serializable content;
		Serializable enridata;
		String fileName = dataItem.getItemKey();
		String filesName = dataItem.getMateData().getClassname();
		File file = new File(LocalStorageUtil.getRootFiles(context) + "/" + filesName + "/" + fileName, fileName);
		File fileenri = new File(LocalStorageUtil.getRootFiles(context) + "/" + filesName + "/" + fileName, filesName);
		if (!file.exists()) {
			return flag;
		}
		content = LocalStorageUtil.ReadTxtFile(getActivity(),file);
		enridata = null;
		if (fileenri.exists()) {
			enridata = LocalStorageUtil.ReadTxtFile(getActivity(),fileenri);
		}
		try {
			// The class named in the draft metadata decides the route: an Activity subclass is
			// started for result 17 with the file path, draft and positions, while any other class
			// must implement DataParser and receives the file content.
			Class reseverClass = Class.forName(dataItem.getMateData().getClassname());
			Log.d("classname", Activity.class.isAssignableFrom(reseverClass)+"");
			if(Activity.class.isAssignableFrom(reseverClass)){
				Intent intent = new Intent(context, reseverClass);
				intent.putExtra(LocalStorageUtil.INTENT_PARMAS, file.getAbsolutePath());
				intent.putExtra(LocalStorageUtil.INTENT_PARMAS_CALLBACKDATA, dataItem);
				intent.putExtra("position", eventPosition);
				intent.putExtra("clickposition", position);
				// eventPosition must be a valid index into the current list.
				intent.putExtra("cusname", list.get(eventPosition).getCustomername());
				intent.putExtra("isFromWorkItem", "Y");
				intent.putExtra("itemtype", itemtype);
				intent.putExtra("sub_type", itemtype);
				// The title comes from the third description entry when there are more than two.
				if (dataItem.getDescData().size()>2) {
					intent.putExtra("title", (String) dataItem.getDescData().get(2));
				}
				if (fileenri.exists()) {
					intent.putExtra(LocalStorageUtil.INTENT_PARMAS_ENRI, enridata);
				}
				getParentFragment().startActivityForResult(intent, 17);
			} else {
				DataParser instance = (DataParser) reseverClass.newInstance();
				instance.onReturnData(context, content);
			}
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void workItemClick(int position, int eventposition, final GridView workItem, List<WorkItemVO> olist, List<Object> alllist, List<ActionVO> scheactionlist,
			CustomerVisitVO visitVO) {
		
		turnBackAnimationByClickOther();
		
		// 防止连续点击，1秒后恢复
		workItem.setFocusable(false);
		// The re-enable runs on a background thread that sleeps, then posts back to the view so
		// setFocusable runs on the main thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				workItem.post(new Runnable() {
					public void run() {
						workItem.setFocusable(true);
					}
				});
			}
		}).start();
		List<WorkItemVO> delItemList = new ArrayList<WorkItemVO>();
		List<ActionVO> delActionlLit = new ArrayList<ActionVO>();
		
		if (alllist != null && alllist.size() > 0) {
			for (WorkItemVO w : olist) {
				if (!alllist.contains(w)) {
					delItemList.add(w);
				}
			}
			alllist.removeAll(delItemList);
		}
		// Work items are dispatched by itemtype; ActionVO entries handle edit and delete of the
		// schedule.
		if (alllist.get(position) instanceof WorkItemVO) {
			WorkItemVO item = (WorkItemVO) alllist.get(position);
			String itemtype = item.getItemtype();
			if (itemtype.equals("Signin") || itemtype.equals("Signout")) {
				// Signing out is refused while any Signin item of the event has a status other
				// than 1.
				if(itemtype.equals("Signout")) {
					for(WorkItemVO workItemVO : olist) {
						if("Signin".equals(workItemVO.getItemtype())) {
							if(!"1".equals(workItemVO.getStatus())) {
								ToastUtil.toast(getActivity(), "请先进行签到！");
								return;
							}
						}
					}
				}
				// Status 1 shows the sign record and status 2 is refused as expired; otherwise a
				// signfuture preference of N blocks future days before the sign-in screen opens.
				if("1".equals(item.getStatus())) {
					Intent intent = new Intent(getActivity(), VisitorSignDetailActivity.class);
					intent.putExtra("eventid", visitVO.getEventid());
					intent.putExtra("itemtype", itemtype);
					intent.putExtra("visittype", visitVO.getVisittype());
					startActivity(intent);
				} else if("2".equals(item.getStatus())) {
					ToastUtil.toast(getActivity(), "已过期日期不允许操作");
				} else if("N".equals(PreferencesUtil.readPreference(getActivity(),"signfuture"))){ // 校验未来日期签到
					// Removing the hyphens turns yyyy-MM-dd into a yyyyMMdd number, so numeric
					// order matches date order.
					int datenum=Integer.parseInt(day.replace("-", ""));
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String todateymd = sdf.format(new Date());
					int todaynum=Integer.parseInt(todateymd.replace("-", ""));
					if(datenum>todaynum){
						ToastUtil.toast(getActivity(), "未来日期不允许签到");
					}else{
						Intent intent = new Intent(getActivity(), SignInActivity.class);
						intent.putExtra("position", eventposition);
						intent.putExtra("clickposition", visitVO.getWorkitem().indexOf(item));
						intent.putExtra("itemtype", itemtype);
						intent.putExtra("eventid", visitVO.getEventid());
						intent.putExtra("customerid", visitVO.getCustomerid());
						intent.putExtra("funinfo", funInfo); 
						intent.putExtra("name", visitVO.getCustomername());
						intent.putExtra("gpsinfo", (Serializable) visitVO.getGpsinfo());
						intent.putExtra("phone", visitVO.getVofficephone());
						getParentFragment().startActivityForResult(intent, 0);					
						}
				}else {
					Intent intent = new Intent(getActivity(), SignInActivity.class);
					/** 点击签到项 */
					intent.putExtra("position", eventposition);
					intent.putExtra("clickposition", visitVO.getWorkitem().indexOf(item));

					intent.putExtra("itemtype", itemtype);
					intent.putExtra("eventid", visitVO.getEventid());
					intent.putExtra("customerid", visitVO.getCustomerid());
					intent.putExtra("funinfo", funInfo);
					intent.putExtra("name", visitVO.getCustomername());
					intent.putExtra("gpsinfo", (Serializable) visitVO.getGpsinfo());
					intent.putExtra("phone", visitVO.getVofficephone());
					getParentFragment().startActivityForResult(intent, 0);
				}
			} else if (itemtype.equals("VisitAction")) {
				// Status -1 items are ignored. An unfinished record (status not 1) first looks for
				// a draft under VisitRecordActivity keyed eventid_itemtype_itemcode; a finished
				// one opens the record's detail.
				if (item.getStatus().equals("-1")) {
					return;
				}
				Intent intent;
				if (!item.getStatus().equals("1")) {
					Map<String, List<DataItem>> mapData = LocalStorageUtil.getDataFromCache(getActivity());
					List<DataItem> list = mapData.get(VisitRecordActivity.class.getName());
					if (list == null) {
						list = new ArrayList<DataItem>();
					}
					for (final DataItem d : list) {
						String key = d.getItemKey();
						if (key.equals(visitVO.getEventid()+"_"+itemtype+"_"+item.getItemcode())) {
							new AlertDialog.Builder(getActivity())
							.setTitle("提示")
							.setMessage("有暂存数据，是否继续?")
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// 确定 resumes the draft; 取消 opens an empty record with the same
									// extras as the no-draft path below.
									sendData(getActivity(), d , eventposition, visitVO.getWorkitem().indexOf(item), itemtype);
								}
							})
							.setPositiveButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Intent intent = new Intent(getActivity(), VisitRecordActivity.class);
									intent.putExtra("tempsave", true);
									intent.putExtra("name", visitVO.getCustomername());
									FunInfoVO infoVO = new FunInfoVO();
									infoVO.setBnstype(item.getBnstype());
									infoVO.setFuncode(item.getItemcode());
									infoVO.setId(funInfo.getObjId());
									infoVO.setName(funInfo.getName());
									infoVO.setOrgid(funInfo.getOrgid());
									infoVO.setSubbnstype(item.getSubbnstype());
									infoVO.setType(funInfo.getTemplateType());
									infoVO.setWinid(item.getWind());
									intent.putExtra("funinfo", infoVO);
									intent.putExtra("position", eventposition);
									intent.putExtra("clickposition", visitVO.getWorkitem().indexOf(item));
									intent.putExtra("cusname", visitVO.getCustomername());
									intent.putExtra("billid",visitVO.getEventid());
									intent.putExtra("id", visitVO. getEventid());
									intent.putExtra("title", item.getItemname()+"详情");
									intent.putExtra("objectname", itemtype);
									getParentFragment().startActivityForResult(intent, 17);
								}
							}).show();
							return;
						}
					}
					intent = new Intent(getActivity(), VisitRecordActivity.class);
					intent.putExtra("tempsave", true);
				} else {
					intent = new Intent(getActivity(), VisitDetailActivity.class);
					intent.putExtra("detailaction", "getVisitorRecordDetail");
					intent.putExtra("type", itemtype);
				}
				intent.putExtra("name", visitVO.getCustomername());
				FunInfoVO infoVO = new FunInfoVO();
				infoVO.setBnstype(item.getBnstype());
				infoVO.setFuncode(item.getItemcode());
				infoVO.setId(funInfo.getObjId());
				infoVO.setName(funInfo.getName());
				infoVO.setOrgid(funInfo.getOrgid());
				infoVO.setSubbnstype(item.getSubbnstype());
				infoVO.setType(funInfo.getTemplateType());
				infoVO.setWinid(item.getWind());
				intent.putExtra("funinfo", infoVO);
				intent.putExtra("billid",visitVO.getEventid());
				intent.putExtra("id", visitVO. getEventid());
				intent.putExtra("position", eventposition);
				intent.putExtra("clickposition", visitVO.getWorkitem().indexOf(item));
				intent.putExtra("cusname", visitVO.getCustomername());
				intent.putExtra("title", item.getItemname()+"详情");
				intent.putExtra("objectname", itemtype);
				getParentFragment().startActivityForResult(intent, 17);
			} else if (itemtype.equals("CustomerDetail")) {
				FunInfoVO fun = new FunInfoVO();
				fun.setWinid(item.getWind());
				fun.setBnstype(item.getBnstype());
				fun.setSubbnstype(item.getSubbnstype());
				fun.setFuncode(item.getItemcode());
				fun.setName(item.getItemname());
				fun.setOrgid(funInfo.getOrgid());
				fun.setWinid(funInfo.getWinid()); 
				fun.setObjId(visitVO.getCustomerid()); 
				ArrayList<FunInfoVO> funInfoList = new ArrayList<FunInfoVO>();
				funInfoList.add(fun);
				Intent intent = new Intent();
				intent.putExtra("funinfo", funInfoList);
				intent.putExtra("isFunl", false);
				intent.putExtra("id", visitVO.getCustomerid()); 
				intent.putExtra("corpName", visitVO.getCustomername()); 
				intent.putExtra("actiontype", new String[]{"getCustomerObjectDetail", "getCustomerRelateObjectList"});
				intent.putExtra("objectType", "1");
				intent.putExtra("isFromMajor", false);
				intent.putExtra("isrelateditem", true);
				String itemname = item.getItemname();
				// The title drops the last two characters of the item name, here and in the
				// BusinessDetail branch.
				intent.putExtra("titleStr", itemname.substring(0, itemname.length()-2));
				intent.setClass(getActivity(), CustomerDetailActivity.class);
				getActivity().startActivity(intent);
			} else if (itemtype.equals("BusinessDetail")) {
				FunInfoVO fun = new FunInfoVO();
				fun.setWinid(item.getWind());
				fun.setBnstype(item.getBnstype());
				fun.setSubbnstype(item.getSubbnstype());
				fun.setFuncode(item.getItemcode());
				fun.setName(item.getItemname());
				ArrayList<FunInfoVO> funInfoList = new ArrayList<FunInfoVO>();
				funInfoList.add(fun);
				Intent intent = new Intent();
				intent.putExtra("funinfo", funInfoList);
				intent.putExtra("isFunl", false);
				intent.putExtra("id", visitVO.getBusinessid());
				intent.putExtra("actiontype", new String[]{"getBOObjectDetail", "getBORelateObjectList"});
				intent.putExtra("objectType", "4");
				intent.putExtra("isFromMajor", false);
				String itemname = item.getItemname();
				intent.putExtra("titleStr", itemname.substring(0, itemname.length()-2));
				intent.setClass(getActivity(), BODetailActivity.class);
				getActivity().startActivity(intent);
			} 
			else if (itemtype.equals("Contact")) {
				// These types share start and differ only in the type code passed on: Contact 3,
				// BNSOportunity 4, Action 5, CForm and CompeteOrder 6, ReceiptOrder 8,
				// CustomerEquipment 12.
				start("3",visitVO, item, itemtype, eventposition, position);
			} else if (itemtype.equals("BNSOportunity")) {
				start("4",visitVO, item, itemtype, eventposition, position);
			} else if (itemtype.equals("ReceiptOrder")) {
				start("8",visitVO, item, itemtype, eventposition, position);
			} else if (itemtype.equals("CForm")) {
				start("6",visitVO, item, itemtype, eventposition, position);
			} else if (itemtype.equals("SaleOrder")|| itemtype.equals("SalesOrder")) {
				// Both positions are stored before order, which reads orderItemPosition and hands
				// both to the order screens.
				orderEventPosition = eventposition;
				orderItemPosition=visitVO.getWorkitem().indexOf(item);
				orderType=itemtype;
				order(visitVO);
			} else if (itemtype.equals("Action")) {
				start("5",visitVO, item, itemtype, eventposition, position);
			} else if (itemtype.equals("CompeteOrder")) {
				start("6",visitVO, item, itemtype, eventposition, position);
			} else if (itemtype.equals("CustomerEquipment")) {
				start("12",visitVO, item, itemtype, eventposition, position);
			} else if (itemtype.equals("redirecturl")) {
				// A url starting with h5+ opens the H5 page: exactly h5+ looks up the page by the
				// item's code param, h5+:http drops the four-character prefix, and other h5+ forms
				// open with no url. A missing url param yields an empty string and the web view.
				String url = getParamValueById(item.getParamitemlist(), "url");
				if(url.trim().startsWith("h5+")){
					Intent intent = new Intent(getActivity(),Html5Activity.class);
					if(url.trim().equals("h5+")){
						String funcCodeString = getParamValueById(item.getParamitemlist(), "code");
						url =  JSPagesManager.getInstance(getActivity().getApplicationContext()).getUrl(funcCodeString);
						intent.putExtra("url", url);
					}else if(url.startsWith("h5+:http")){
						intent.putExtra("url", url.substring(4));
					}
					startActivity(intent);
				}else{
					Intent webIntent = new Intent(getActivity(),WAWebViewActivity.class);
					webIntent.putExtra("url", url);
					List<ParamItem> paramItems = item.getParamitemlist();
					if(paramItems != null){
						for(ParamItem paramItem:paramItems){
							// These optional web view settings are matched with getId and
							// getValue, unlike the url and code lookups, which use getParamid.
							if("url_cache".equals(paramItem.getId())){
								webIntent.putExtra("url_cache", paramItem.getValue());
							}else if("url_cookie".equals(paramItem.getId())){
								webIntent.putExtra("url_cookie", paramItem.getValue());
							}else if("url_navbar".equals(paramItem.getId())){
								webIntent.putExtra("url_navbar", paramItem.getValue());
							}else if("url_title".equals(paramItem.getId())){
								webIntent.putExtra("url_title", paramItem.getValue());
							}else if("url_leftbtn".equals(paramItem.getId())){
								webIntent.putExtra("url_leftbtn", paramItem.getValue());
							}
						}
					}
					startActivity(webIntent);
				}
			} else if(itemtype.equals("extend")){
				// Toggles the extended state and expands or collapses the work items of the row
				// tapped last.
				adapter.isExtended = !adapter.isExtended;
				adapter.extendWorkItem(clickView);
			}
		} else if (alllist.get(position) instanceof ActionVO) {
			String type = ((ActionVO) alllist.get(position)).getType();
			// Edit opens the schedule form with type 2 and isdelete false; delete rebuilds the
			// function info for the event and asks for confirmation in delete.
			if ("edit".equals(type)) {
				Intent intent = new Intent(getActivity(), VisitTaskCommonFormActivity.class);
				FunInfoVO infoVO = new FunInfoVO();
				infoVO.setBnstype(funInfo.getBnstype());
				infoVO.setFuncode(funInfo.getFuncode());
				infoVO.setId(visitVO.getEventid());
				infoVO.setName(funInfo.getName());
				infoVO.setOrgid(funInfo.getOrgid());
				infoVO.setSubbnstype(funInfo.getSubbnstype());
				infoVO.setType("2");
				infoVO.setWinid(funInfo.getWinid());
				intent.putExtra("funinfo", infoVO);
				intent.putExtra("id", visitVO.getEventid());
				boolean isdelete =false;
				intent.putExtra("isdelete", isdelete);
				getParentFragment().startActivityForResult(intent, 17);
			} else if ("delete".equals(type)) {
				FunInfoVO infoVO = new FunInfoVO();
				infoVO.setBnstype(funInfo.getBnstype());
				infoVO.setFuncode(funInfo.getFuncode());
				infoVO.setId(visitVO.getEventid());
				infoVO.setName(funInfo.getName());
				infoVO.setOrgid(funInfo.getOrgid());
				infoVO.setSubbnstype(funInfo.getSubbnstype());
				infoVO.setType(funInfo.getTemplateType());
				infoVO.setWinid(funInfo.getWinid());
				delete(infoVO,visitVO.getEventid());
			}
		}
	}
	
	@Override
	public void assistWorkItemClick(int position, int eventposition, final GridView workItem, List<WorkItemVO> olist, List<Object> alllist,  List<ActionVO> scheactionlist,
			CustomerVisitVO visitVO) {
		
		// Same collapse, one-second debounce and list handling as workItemClick.
		turnBackAnimationByClickOther();
		
		// 防止连续点击，1秒后恢复
		workItem.setFocusable(false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				workItem.post(new Runnable() {
					public void run() {
						workItem.setFocusable(true);
					}
				});
			}
		}).start();
		List<WorkItemVO> delItemList = new ArrayList<WorkItemVO>();
		List<ActionVO> delActionlLit = new ArrayList<ActionVO>();
		
		if (alllist != null && alllist.size() > 0) {
			for (WorkItemVO w : olist) {
				if (!alllist.contains(w)) {
					delItemList.add(w);
				}
			}
			alllist.removeAll(delItemList);
		}
	
		
		// Assist items use the CA340020 function info with an empty sub-type, template type 3 and
		// an empty object id; it becomes the form's rl_funinfo.
		FunInfoVO funInfo = new FunInfoVO();
		for(FuncVO func : childList ) {
			if(func.getCode().equals("CA340020")){
				funInfo.setName(func.getName());
				funInfo.setBnstype(func.getBnstype());
				funInfo.setOrgid(orgid);
				funInfo.setWinid(func.getwInid());
				funInfo.setFuncode(func.getCode());
				funInfo.setSubbnstype("");
				funInfo.setTemplateType("3");
				funInfo.setObjId("");
				break;
			}
		}
		
		
		if (alllist.get(position) instanceof WorkItemVO) {
			WorkItemVO item = (WorkItemVO) alllist.get(position);
			String itemtype = item.getItemtype();
			// Only CForm items react here; an unfinished one goes through the draft check to a new
			// form, a finished one opens its detail with sub_id and funcode read from the item's
			// params.
			if (itemtype.equals("CForm")) {
				Intent intent;
				if (!item.getStatus().equals("1")) {
					Map<String, List<DataItem>> mapData = LocalStorageUtil.getDataFromCache(getActivity());
					List<DataItem> list = mapData.get(WorkItemCommonFormActivity.class.getName());
					if (list == null) {
						list = new ArrayList<DataItem>();
					}
					
					for (final DataItem d : list) {
						String key = d.getItemKey();
						if (key.equals(visitVO.getEventid()+"_"+itemtype+"_"+item.getItemcode())) {
							new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("有暂存数据，是否继续?")
									.setNegativeButton("确定", new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog, int which) {
											sendData(getActivity(), d,eventposition, visitVO.getWorkitem().indexOf(item), itemtype);
										}
									}).setPositiveButton("取消", new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog, int which) {
											asssistJumpPage("6",visitVO, item, itemtype, item, eventposition, position, funInfo);
										}
									}).show();
							return;
						}
					}
					asssistJumpPage("6",visitVO, item, itemtype, item, eventposition, position, funInfo);
					return;
				} else {
					intent = new Intent(getActivity(), VisitDetailActivity.class);
					intent.putExtra("detailaction", "getWorkItemDetail");
					intent.putExtra("isvisit", false);
					intent.putExtra("title", item.getItemname());
					String sub_id="";
					String funcode="";
					try {
						if (item.getParamitemlist() != null) {
							for (ParamItem i : item.getParamitemlist()) {
								if (i.getParamid().equals("id")) {
									sub_id = i.getParamvalue();

								} else if(i.getParamid().equals("funcode")) {
									funcode=i.getParamvalue();
								}
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					intent.putExtra("sub_id", sub_id);
					intent.putExtra("funcode", funcode);
					intent.putExtra("id", visitVO.getEventid());
					intent.putExtra("billid",visitVO.getEventid());
					intent.putExtra("type", itemtype);
					intent.putExtra("sub_type", itemtype);
					
					FunInfoVO rl_info =new FunInfoVO();
					rl_info.setWinid(item.getWinid());
					rl_info.setType("3");
					rl_info.setBnstype(item.getBnstype());
					rl_info.setSubbnstype(item.getSubbnstype());
					rl_info.setFuncode(item.getItemcode());
					rl_info.setName(item.getItemname());
					rl_info.setOrgid(funInfo.getOrgid());
					intent.putExtra("funinfo", rl_info);
					getParentFragment().startActivityForResult(intent, 17);
				}
			} 
		} 
	}
	
	private String getParamValueById(List<ParamItem> paramitemlist, String paramid) {
	   // Returns the first matching value, or an empty string when none matches.
	   for(ParamItem paramItem:paramitemlist){
		   if(paramid.equals(paramItem.getParamid())){
			   return paramItem.getParamvalue();
		   }
	   }
		return "";
	}

	@Override
	public void ItemClickForDetail(CustomerVisitVO visitVO) {
		
		turnBackAnimationByClickOther();
		
		ArrayList<FunInfoVO> funinfoList = new ArrayList<FunInfoVO>();
		FunInfoVO funInfo = new FunInfoVO();
		for(FuncVO func : childList ) {
			if(func.getCode().equals("CA340011")){
				funInfo.setName(func.getName());
				funInfo.setBnstype(func.getBnstype());
				funInfo.setOrgid(orgid);
				funInfo.setWinid(func.getwInid());
				funInfo.setFuncode(func.getCode());
				break;
			}
		}
		boolean bIsEdit = false;
		boolean bIsDelete = false;
		// Edit and delete are offered on the detail screen only when the event lists the matching
		// schedule actions.
		List<ActionVO> scheactionlist = visitVO.getScheactionlist();
		if (scheactionlist != null && scheactionlist.size() > 0) {
			for (ActionVO scheaction : scheactionlist) {
				String type = scheaction.getType();
				if ("delete".equals(type)) {
					bIsDelete = true;
				} else if ("edit".equals(type)) {
					bIsEdit = true;
				}
			}
		}
		funinfoList.add(funInfo);
		// Only the detail action is requested; the related-list action is empty.
		String[] actiontypes = {"getPOPSAScheduleDetail", ""};
		Intent intent = new Intent();
		intent.putExtra("name", "详情");
		intent.putExtra("funinfo",funinfoList);
		intent.putExtra("titleStr", "日程");
		intent.putExtra("type", "Action");
		intent.putExtra("objectType", "5");
		intent.putExtra("id", visitVO.getEventid());
		intent.putExtra("actiontype", actiontypes);
		intent.putExtra("isedit", bIsEdit);
		intent.putExtra("isdelete", bIsDelete);
		intent.putExtra("isComment", true);
		intent.setClass(getActivity(), NewActionDetailActivity.class);
		startActivity(intent);
	
	}
	@Override
	public void ItemCliskForAssistDetail(CustomerVisitVO visitVO) {
		// Opens the assist order detail for the event with CA340020 function info; unlike
		// ItemClickForDetail it does not collapse the sub-type buttons first.
		ArrayList<FunInfoVO> funinfoList = new ArrayList<FunInfoVO>();
		FunInfoVO funInfo = new FunInfoVO();
		for(FuncVO func : childList ) {
			if(func.getCode().equals("CA340020")){
				funInfo.setName(func.getName());
				funInfo.setBnstype(func.getBnstype());
				funInfo.setOrgid(orgid);
				funInfo.setWinid(func.getwInid());
				funInfo.setFuncode(func.getCode());
				funInfo.setSubbnstype("");
				funInfo.setTemplateType("3");
				funInfo.setObjId("");
				break;
			}
		}
		funinfoList.add(funInfo);
		Intent intent = new Intent();
		intent.putExtra("isFunl", false);
		intent.putExtra("funinfo", funinfoList);
		intent.putExtra("id",visitVO.getEventid());
		String[] objListActionType = new String[2];
		objListActionType[0] = "getAssistOrderDetail";
		objListActionType[1] = "getAssistOrderRelatedObjectList";
		intent.putExtra("actiontype", objListActionType);
		intent.putExtra("objectType", "9");
		intent.putExtra("titleStr", "拜访协同");
		intent.putExtra("corpName", "");
		intent.setClass(getActivity(), AssistOrderDetailActivity.class);
		startActivity(intent);
	}

	private void start(String num,CustomerVisitVO visitVO, WorkItemVO item, String itemtype, int eventPosition, int position) {
		Intent intent;
		// Unfinished items (status other than 1) look for a draft under WorkItemCommonFormActivity
		// keyed eventid_itemtype_itemcode, for example E_Contact_C for event E and item code C;
		// with no draft, or on 取消, a new form opens. Finished items open their detail.
		if (!item.getStatus().equals("1")) {
			Map<String, List<DataItem>> mapData = LocalStorageUtil.getDataFromCache(getActivity());
			List<DataItem> list = mapData.get(WorkItemCommonFormActivity.class.getName());
			if (list == null) {
				list = new ArrayList<DataItem>();
			}
			
			for (final DataItem d : list) {
				String key = d.getItemKey();
				if (key.equals(visitVO.getEventid()+"_"+itemtype+"_"+item.getItemcode())) {
					new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("有暂存数据，是否继续?")
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									sendData(getActivity(), d,eventPosition, visitVO.getWorkitem().indexOf(item), itemtype);
								}
							}).setPositiveButton("取消", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									normalJumpPage(num,visitVO, item, itemtype, item, eventPosition, position);
								}
							}).show();
					return;
				}
			}
			normalJumpPage(num,visitVO, item, itemtype, item, eventPosition, position);
			return;
		} else {
			intent = new Intent(getActivity(), VisitDetailActivity.class);
			intent.putExtra("detailaction", "getWorkItemDetail");
			intent.putExtra("isvisit", false);
			intent.putExtra("title", item.getItemname());
			// sub_id and funcode come from the item's params; missing ones stay empty.
			String sub_id="";
			String funcode="";
			try {
				if (item.getParamitemlist() != null) {
					for (ParamItem i : item.getParamitemlist()) {
						if (i.getParamid().equals("id")) {
							sub_id = i.getParamvalue();

						} else if(i.getParamid().equals("funcode")) {
							funcode=i.getParamvalue();
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			intent.putExtra("sub_id", sub_id);
			intent.putExtra("funcode", funcode);
			intent.putExtra("id", visitVO.getEventid());
			intent.putExtra("billid",visitVO.getEventid());
			intent.putExtra("type", itemtype);
			intent.putExtra("sub_type", itemtype);
			
			FunInfoVO rl_info =new FunInfoVO();
			rl_info.setWinid(item.getWinid());
			rl_info.setType("3");
			rl_info.setBnstype(item.getBnstype());
			rl_info.setSubbnstype(item.getSubbnstype());
			rl_info.setFuncode(item.getItemcode());
			rl_info.setName(item.getItemname());
			rl_info.setOrgid(funInfo.getOrgid());
			intent.putExtra("funinfo", rl_info);
			getParentFragment().startActivityForResult(intent, 17);
		}
	}
	
	
	/**
	 * 
	 * @param num type
	 * @param visitVO
	 * @param item
	 * @param itemtype
	 * @param workItemVO
	 * @Description 跳往工作项新建页面（行动项跳转关联对象新建页面）
	 * @param eventPosition
	 * @param position
	 */
	private void normalJumpPage(String num,CustomerVisitVO visitVO, WorkItemVO item, String itemtype, WorkItemVO workItemVO, int eventPosition, int position) {
		Intent intent;
		// Action items open the related-object creation screen; every other type opens the common
		// work-item form with num as its type.
		if(itemtype.equals("Action")){
			TemplateComponentVO templatevo = new TemplateComponentVO();
			TemplateActionVO ta = new TemplateActionVO();
			ta.setActionType("getTemplate");
			ta.setObjecttype("Action");
			FunInfoVO infoVO = new FunInfoVO();
			infoVO.setBnstype(funInfo.getBnstype());
			infoVO.setFuncode(funInfo.getFuncode());
			infoVO.setObjId(visitVO.getEventid());
			infoVO.setName(funInfo.getName());
			infoVO.setOrgid(funInfo.getOrgid());
			infoVO.setSubbnstype(funInfo.getSubbnstype());
			infoVO.setTemplateType("3");
			infoVO.setWinid(funInfo.getWinid());
			// The init-data action carries the fragment's function info with the event as object
			// id, and its nextInfo holds the work item's function info with template type 3; the
			// template action reuses that nextInfo, so both actions point at the same object.
			TemplateActionVO ia = new TemplateActionVO();
			ia.setFunInfo(infoVO);
			ia.setId("");
			ia.setActionType("getWorkItemInitData");
			FunInfoVO rl_info =new FunInfoVO();
			rl_info.setWinid(item.getWinid());
			rl_info.setBnstype(item.getBnstype());
			rl_info.setSubbnstype(item.getSubbnstype());
			rl_info.setFuncode(item.getItemcode());
			rl_info.setName(item.getItemname());
			rl_info.setOrgid(funInfo.getOrgid());
			try {
				ia.setNextInfo(rl_info);
				ia.getNextInfo().setTemplateType("3");
				ia.getNextInfo().setOrgid(Constants.getOrgId(getActivity()));
				ia.getNextInfo().setSubbnstype(item.getSubbnstype());
			} catch (Exception e) {
				ia.setNextInfo(rl_info);
				e.printStackTrace();
			}
			ta.setFunInfo(ia.getNextInfo());
			templatevo.addAction(ta);
			templatevo.addAction(ia);
			intent = new Intent();
			intent.putExtra("templatevo", templatevo);
			intent.putExtra("isedit", false);
			intent.putExtra("objectType", "5");
			intent.putExtra("objectid", "");
			intent.putExtra("mainid", visitVO.getEventid());
			intent.putExtra("clicksubtype","Action"); 
			intent.putExtra("mainObjType", "-1");
			intent.putExtra("corpName", visitVO.getCustomername()); 
			
			intent.putExtra("title", visitVO.getCustomername()); 

			intent.putExtra("position", eventPosition);
			intent.putExtra("clickposition", visitVO.getWorkitem().indexOf(item));
			intent.putExtra("itemtype", itemtype);
			// isFromWorkItem is a boolean here, while jumpToNewAddSalesOrder and sendData pass the
			// string Y.
			intent.putExtra("isFromWorkItem", true);
			intent.setClass(getActivity(), RelatedNewMajorObjectActivity.class);
			
		}else{
			// rl_funinfo describes the visit function for the event and funinfo the work item's
			// own function; both use type 3.
			intent = new Intent(getActivity(), WorkItemCommonFormActivity.class);
			intent.putExtra("position", eventPosition);
			intent.putExtra("clickposition", visitVO.getWorkitem().indexOf(item));
			intent.putExtra("itemtype", itemtype);

			intent.putExtra("cusname", visitVO.getCustomername());
			intent.putExtra("title", workItemVO.getItemname());
			intent.putExtra("name", item.getItemname());

			FunInfoVO infoVO = new FunInfoVO();
			infoVO.setBnstype(funInfo.getBnstype());
			infoVO.setFuncode(funInfo.getFuncode());
			infoVO.setId(visitVO.getEventid());
			infoVO.setName(funInfo.getName());
			infoVO.setOrgid(funInfo.getOrgid());
			infoVO.setSubbnstype(funInfo.getSubbnstype());
			infoVO.setType("3");
			infoVO.setWinid(funInfo.getWinid());
			intent.putExtra("rl_funinfo", infoVO);
			intent.putExtra("id", visitVO.getEventid());
			intent.putExtra("billid",visitVO.getEventid());
			intent.putExtra("type", num);
			intent.putExtra("sub_type", itemtype);
			intent.putExtra("objectname", itemtype);
			FunInfoVO rl_info =new FunInfoVO();
			rl_info.setWinid(item.getWinid());
			rl_info.setType("3");
			rl_info.setBnstype(item.getBnstype());
			rl_info.setSubbnstype(item.getSubbnstype());
			rl_info.setFuncode(item.getItemcode());
			rl_info.setName(item.getItemname());
			rl_info.setOrgid(funInfo.getOrgid());
			intent.putExtra("funinfo", rl_info);
		}
		// Started from the parent fragment with request code 17.
		getParentFragment().startActivityForResult(intent, 17);
	}
	/**
	 * Works like the form branch of normalJumpPage, but rl_funinfo is the caller's infoVO, whose
	 * id is set to the event id on that object itself.
	 */
	private void asssistJumpPage(String num,CustomerVisitVO visitVO, WorkItemVO item, String itemtype, WorkItemVO workItemVO, int eventPosition, int position,FunInfoVO infoVO) {
		Intent intent = new Intent(getActivity(), WorkItemCommonFormActivity.class);
		intent.putExtra("position", eventPosition);
		intent.putExtra("clickposition", visitVO.getWorkitem().indexOf(item));
		intent.putExtra("itemtype", itemtype);

		intent.putExtra("cusname", visitVO.getCustomername());
		intent.putExtra("title", workItemVO.getItemname());
		intent.putExtra("name", item.getItemname());


		infoVO.setId(visitVO.getEventid());
		intent.putExtra("rl_funinfo", infoVO);
		intent.putExtra("id", visitVO.getEventid());
		intent.putExtra("billid",visitVO.getEventid());
		intent.putExtra("type", num);
		intent.putExtra("sub_type", itemtype);
		intent.putExtra("objectname", itemtype);
		FunInfoVO rl_info =new FunInfoVO();
		rl_info.setWinid(item.getWinid());
		rl_info.setType("3");
		rl_info.setBnstype(item.getBnstype());
		rl_info.setSubbnstype(item.getSubbnstype());
		rl_info.setFuncode(item.getItemcode());
		rl_info.setName(item.getItemname());
		rl_info.setOrgid(funInfo.getOrgid());
		intent.putExtra("funinfo", rl_info);
		getParentFragment().startActivityForResult(intent, 17);
	}
}
