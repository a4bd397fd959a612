/*
 * Shows a week strip of dates above the list of visit events for the selected day, and routes taps
 * on events, their work items and the function labels to detail, form, sign-in, order and web
 * screens. Data providers post replies to the static handler built in initHandler, whose cases
 * fill the count labels, rebuild the list adapter, mark dates that have schedules, open the
 * sub-type menu or the order type choice, and dismiss the loading dialog. Flinging the grid steps
 * the week with getCurrent and swaps a new CalendarGridView and CalendarAdapter into the
 * ViewFlipper. Many screens are started for a result; onActivityResult sets the static needRefresh
 * flag, and onResume reloads the selected day when it is set. Several handlers look up function
 * info by code in childList, so initTopFuncContainer must run before any of them.
 */
package wa.android.yonyoucrm.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
 * Acts as its own GestureDetector listener, so flings on the week grid change the shown week. It
 * is also the VisitAdapter callback, so deletes, order taps, work-item taps and row detail taps
 * from the list rows come back here to open screens.
 */
public class VisitFragment extends Fragment implements GestureDetector.OnGestureListener, VisitAdapter.Callback {

	/**
	 * Holds the week grid on screen. Each fling adds the next grid and then removes child 0, so
	 * between swipes it has a single child.
	 */
	private ViewFlipper flipper1 = null;
	/**
	 * Replaced by addGridView on every fling, so its listeners and adapter are set again each
	 * time.
	 */
	private CalendarGridView gridView = null;
	private GestureDetector gestureDetector = null;
	/**
	 * Parts of the start date, parsed in initCalendar. week_c is the start day's 1-based week row
	 * within its month.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private int week_c = 0;
	/**
	 * Row count of the start month, copied into currentNum before getCurrent may move to the next
	 * month.
	 */
	private int week_num = 0;
	/**
	 * Start date in yyyy-M-d form, with unpadded month and day, so the parts from split parse
	 * directly as integers.
	 */
	private String currentDate = "";
	/**
	 * Filled by getCalendar for the start month. getWeeksOfMonth() rewrites dayOfWeek 0 as 7
	 * before initCalendar uses it.
	 */
	private int daysOfMonth = 0;
	private int dayOfWeek = 0;
	private int weeksOfMonth = 0;
	private SpecialCalendar sc = null;
	private boolean isLeapyear = false;
	/**
	 * Column 0 to 6 of the selected day in the week grid. It is kept across flings, so the new
	 * week highlights the same column.
	 */
	private int selectPostion = 0;
	/**
	 * Day-of-month strings for the seven cells, taken from each new adapter.
	 */
	private String[] dayNumbers = new String[7];
	private CalendarAdapter dateAdapter;
	private TextView tvDate;
	/**
	 * Start date in padded yyyy-MM-dd form; it becomes the first selected day.
	 */
	private String today = "";
	/**
	 * True while the last event row is expanded; it decides whether the add button is hidden after
	 * a tap or scroll.
	 */
	private boolean isLastExpand = false;
	/**
	 * Set by getWeeksOfMonth(int, int): true when a month's leading days plus its length fill
	 * whole rows. getCurrent reads it right after that call when stepping back a month.
	 */
	private boolean isdivide;
	/**
	 * Function tree for the bottom bar; initTopFuncContainer takes the children of its CA34 entry
	 * from it.
	 */
	private ArrayList<FuncVO> funcList;
	private String orgid;
	private WALoadListView mList;
	private TextView mTotalNumView;
	private TextView mDoneNumView;
	private TextView mUnDoneNumView;
	/**
	 * Events of the selected day, replaced by each visit list reply. Row clicks and sendData index
	 * into it.
	 */
	private List<CustomerVisitVO> list;
	private VisitAdapter adapter;
	private LoadingDialog dialog;
	private DisplayMetrics dm;
	/**
	 * Holds at most one event index, that of the expanded row. It is shared with each VisitAdapter
	 * and cleared on every reload.
	 */
	private ArrayList<Integer> showmap = new ArrayList<Integer>();
	/**
	 * Function info for the CA340011 child, built in initBottomFuncContainer and sent with every
	 * visit list and schedule date request.
	 */
	private FunInfoVO funInfo;
	/**
	 * Children of the CA34 function. Several methods scan it for a code to build a FunInfoVO, so
	 * it must be set before any click handler runs.
	 */
	private ArrayList<FuncVO> childList;
	/**
	 * Static, so each onCreateView replaces it; the providers created afterwards post their
	 * replies to it.
	 */
	private static Handler handler;
	/**
	 * Selected day in yyyy-MM-dd form. It is sent with each list load and compared with dates
	 * returned from child screens.
	 */
	private String day = "";
	private FragmentDataProvider fdp;
	private LinearLayout nodata;
	private ImageView addVisit;
	private LinearLayout container;
	/**
	 * The seven dates of the week shown at creation, passed to the work plan screen; swipes do not
	 * update it.
	 */
	private String[] dayDate;
	/**
	 * Message codes for provider replies. The handler switch matches the same numbers as literals:
	 * 0 and 1 here, and -1 for failures.
	 */
	public static final int VISIT_DATE_LIST_OK = 0;
	public static final int SCHEDULE_DATE_LIST_OK = 1;
	public static final int REQUEST_FAILED = -1;

	private RelativeLayout rootRelatvieLayout;
	/**
	 * Row view of the last list click, used when an extend work item asks the adapter to expand
	 * that row.
	 */
	private View clickView;

	/**
	 * Year and month of the shown week; getCurrent rolls them over when the week index leaves the
	 * month.
	 */
	private int currentYear;
	private int currentMonth;
	private int currentDay;

	/**
	 * Week row inside currentMonth, and that month's row count. After each step getCurrent brings
	 * currentWeek back into the range 1 to currentNum.
	 */
	private int currentWeek;
	private int currentNum;
	private String currentWeekEnd;
	private String currentWeekStart;
	/**
	 * Dates that have schedules in the shown week, from the last schedule date reply. The handler
	 * turns a null reply into an empty list.
	 */
	private ArrayList<String> dateList;
	/**
	 * True while the sub-type buttons are fanned out around the add button. While it is true,
	 * tapping the add button collapses them instead of fetching types.
	 */
	private boolean bIsScheduleImageViewsOut = false;
	/**
	 * Only ever set to true, by an isbnstype parameter of Y. It then switches the add button to
	 * the sub-type menu and tells each new adapter to show details.
	 */
	private boolean bSupportPOPSASchedule;
	/**
	 * Null when no menu is out. It gets at most three entries, and both onResume and each new menu
	 * remove the old ones from the root layout.
	 */
	private RelativeLayout[] subbnsTypeViews = null; // 日程 画出的子类型按钮

	/**
	 * Request code for the new order screen. onActivityResult also treats it as a result code that
	 * updates one work item in place.
	 */
	public static final int UPDATE_TASK_STATTE = 22;

	/**
	 * Order business type picked in GenDialog; startAddActivity and jumpToNewAddSalesOrder read
	 * it.
	 */
	private OrderBnsTypeVO ordertype;
	/**
	 * Event whose order work item was tapped, stored by order() before the order type request goes
	 * out.
	 */
	private CustomerVisitVO click_event;
	/**
	 * Both positions are set by workItemClick just before it calls order(), which uses
	 * orderItemPosition to pick the work item.
	 */
	private int orderEventPosition = -1;// 点击订单的事件位置
	private int orderItemPosition = -1;// 点击订单的工作项位置
	private LinearLayout mTotalNumContainer;
	/**
	 * Item type of the tapped order item, SaleOrder or SalesOrder, passed on to the order and
	 * draft screens.
	 */
	private String orderType;

	/**
	 * Creates the handler on the thread running onCreateView, the UI thread, so the cases below
	 * can change views. Each case reads msg.what and updates the matching part of the screen, and
	 * the handler ends by dismissing the loading dialog.
	 */
	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				System.out.println("msg.what  " + msg.what);
				switch (msg.what) {
				// Visit list reply: the count parameters update the summary labels first, then the
				// day's events replace list.
				case 0:
					EventListVO eventlist = (EventListVO) msg.obj;
					List<ParamItem> paramItemList = eventlist.getParamitemlist();
					if (paramItemList != null) {

						// The visit counts default to "0". visitFlag records whether either visit
						// parameter came back, so the visit label is shown only then.
						String visitTotalNum = "0";
						String visitDoneNum = "0";
						boolean visitFlag = false;

						for (ParamItem paramItem : paramItemList) {

							// This test runs before the null skip below and calls equals on the
							// constant, so a null parameter id is harmless here.
							if ("isbnstype".equals(paramItem.getParamid())) {
								if (paramItem.getParamvalue().equals("Y"))
									bSupportPOPSASchedule = true;
							}
							// A switch on a null String throws NullPointerException, so parameters
							// without an id are skipped.
							if (paramItem.getParamid() == null) {
								continue;
							}
							// Each count shows "0" when its value is empty. For example, totalnum
							// with value 5 sets the plan label to 5.
							String num = "0";
							switch (paramItem.getParamid()) {
							case "totalnum":
								if (!"".equals(paramItem.getParamvalue())) {
									num = paramItem.getParamvalue();
								}
								mTotalNumView.setText(String.format("今日计划:%s", num));
								break;
							case "donenum":
								if (!"".equals(paramItem.getParamvalue())) {
									num = paramItem.getParamvalue();
								}
								mDoneNumView.setText(String.format("已完成:%s", num));
								break;
							case "undonenum":
								if (!"".equals(paramItem.getParamvalue())) {
									num = paramItem.getParamvalue();
								}
								mUnDoneNumView.setText(String.format("未完成:%s", num));
								break;
							case "visittotalnum":
								visitFlag = true;
								if (!"".equals(paramItem.getParamvalue())) {
									visitTotalNum = paramItem.getParamvalue();
								}
								break;
							case "visitdonenum":
								visitFlag = true;
								if (!"".equals(paramItem.getParamvalue())) {
									visitDoneNum = paramItem.getParamvalue();
								}
								break;
							}
						}
						// When neither visit parameter came back, the label is left as it was.
						if (mVisitNumView != null && visitFlag) {
							mVisitNumView.setVisibility(View.VISIBLE);
							mVisitNumView.setText(String.format("协访 : %s/%s", visitDoneNum, visitTotalNum));
						}
					}

					// A null event list leaves the current list and adapter in place. An empty one
					// hides the list and shows the no-data panel.
					List<CustomerVisitVO> dayList = eventlist.getDayeventlist();
					if (dayList != null) {
						list = dayList;
						// Row indexes of the old list no longer apply, so the expansion state is
						// reset before the new adapter reads showmap.
						isLastExpand = false;
						showmap.clear();
						addVisit.setVisibility(View.VISIBLE);
						if (list.size() > 0) {
							nodata.setVisibility(View.GONE);
							mList.setVisibility(View.VISIBLE);
							// A new adapter is built for each reply, sharing showmap, funInfo and
							// the selected day with this fragment.
							adapter = new VisitAdapter(VisitFragment.this, getActivity(), list, dm, funInfo, showmap,
									day);
							adapter.setShowDetail(bSupportPOPSASchedule);
							mList.setAdapter(adapter);
						} else {
							mList.setVisibility(View.GONE);
							nodata.setVisibility(View.VISIBLE);
						}
					}
					// Runs whether or not events came back, so the list's refresh state is ended
					// in this case.
					mList.onRefreshComplete();
					break;
				// Failure reply: the message object, if any, is shown as a toast.
				case -1:
					if (msg.obj != null) {
						ToastUtil.toast(getActivity(), msg.obj.toString());
					}
					break;
				// Only ends the refresh; the dialog is then dismissed below.
				case -10:
					mList.onRefreshComplete();
					break;
				// Schedule date reply: a null list becomes empty, so updateCalendar clears every
				// dot of the week.
				case 1:
					dateList = (ArrayList<String>) msg.obj;
					if (dateList == null) {
						dateList = new ArrayList<String>();
					}
					updateCalendar(dateList);
					break;
				// Sub-type list under subbnstypelist: it opens the menu, or with a single entry
				// goes straight to that entry's create screen.
				case 23:
					Map map = (Map) msg.obj;
					if (map != null && map.get("subbnstypelist") != null) {
						SubBnsTypeListVO subBnsTypeList = (SubBnsTypeListVO) map.get("subbnstypelist");
						showScheduleSubbnsTypeImageViews(addVisit, subBnsTypeList);
					}
					break;
				// Shows the first flag message of the exception. With no payload the method
				// returns here, before the dismiss at the end.
				case 2: {
					if (msg.obj != null) {
						Map map_add = (Map) msg.obj;
						ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) map_add.get("exception");
						ToastUtil.toast(getActivity(), (String) exflge.getFlagmessageList().get(0));
					} else {
						return;
					}
					break;
				}
				// Same as case 2, but shows the first entry of the message list.
				case 3: {
					if (msg.obj != null) {
						Map map_add = (Map) msg.obj;
						ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) map_add.get("exception");
						ToastUtil.toast(getActivity(), (String) ex.getMessageList().get(0));
					} else {
						return;
					}
					break;
				}
				// Order types arrive here and GenDialog picks the type and opens the order screen.
				case 300:
					Map mapforType = (Map) msg.obj;
					GenDialog(mapforType);
					break;
				}
				// Reached for every code except the early returns above, including codes that no
				// case matches.
				dialog.dismiss();
			};
		};
	}

	/**
	 * Reads the order types under invCntItemList. A single type is used at once, several are
	 * offered in a list dialog, and none or a missing list shows a toast. ordertype is always set
	 * before startAddActivity reads it.
	 */
	private void GenDialog(Map mapforType) {

		final List<OrderBnsTypeVO> orderBnsTypeList = (List<OrderBnsTypeVO>) mapforType.get("invCntItemList");
		if (orderBnsTypeList != null && orderBnsTypeList.size() > 0) {
			int size = orderBnsTypeList.size();
			if (size == 1) {
				ordertype = orderBnsTypeList.get(0);
				startAddActivity();
			} else {

				// Names are added in list order, so the dialog's which index picks the same entry
				// from orderBnsTypeList.
				String[] arr = new String[size];
				for (int i = 0; i < size; i++) {
					arr[i] = orderBnsTypeList.get(i).getName();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
						.setTitle(R.string.agentorder_subbnstype)
						.setItems(
								arr,
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										ordertype = orderBnsTypeList.get(which);
										startAddActivity();
									}
								})
						.setNegativeButton(getString(R.string.cancel), null);
				builder.show();
			}
		} else {
			ToastUtil.toast(getActivity(), getResources().getString(R.string.agentorder_no_bnstype));
		}
	}

	/**
	 * start订单Activity
	 */
	private void startAddActivity() {
		// Looks for a draft order among the local cache entries filed under
		// AgentOrderEditActivity. A draft for this event and type offers to resume it through
		// sendData. Otherwise, or when no entries exist, a new order form opens.
		Map<String, List<DataItem>> mapData = LocalStorageUtil.getDataFromCache(getActivity());
		List<DataItem> list = mapData.get("wa.android.crm.agentorder.activity.AgentOrderEditActivity");
		if (list == null) {
			list = new ArrayList<DataItem>();
		}
		for (final DataItem d : list) {
			String key = d.getItemKey();
			// The key form is eventid_typeid_SalesOrder; for event E1 and type T2 it is
			// E1_T2_SalesOrder.
			if (key.equals(click_event.getEventid() + "_" + ordertype.getId() + "_SalesOrder")) {
				// The negative button, labelled 确定, resumes the draft; the positive one, labelled
				// 取消, opens an empty form instead.
				new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("有暂存数据，是否继续?").setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendData(getActivity(), d, orderEventPosition, orderItemPosition, orderType);
					}
				}).setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						jumpToNewAddSalesOrder();
					}
				}).show();
				// Stops at the first matching draft, so the empty form is not opened as well.
				return;
			}
		}

		jumpToNewAddSalesOrder();
	}

	/**
	 * 跳到新建订单界面
	 */
	private void jumpToNewAddSalesOrder() {
		// Starts the order edit screen for the tapped event; click_event and ordertype are already
		// set by order() and GenDialog.
		Intent i = new Intent(getActivity(), AgentOrderEditActivity.class);
		FunInfoVO infoVO = new FunInfoVO();
		infoVO.setBnstype(funInfo.getBnstype());
		infoVO.setFuncode(funInfo.getFuncode());
		infoVO.setId(click_event.getEventid());
		infoVO.setName(funInfo.getName());
		infoVO.setOrgid(funInfo.getOrgid());
		infoVO.setSubbnstype(funInfo.getSubbnstype());
		// Copies funInfo but uses the event id and type 2.
		infoVO.setType("2");
		infoVO.setWinid(funInfo.getWinid());
		i.putExtra("funcinfo", infoVO);
		i.putExtra("ordertype", ordertype);
		i.putExtra("mainid", click_event.getEventid());
		// The order type, event, business and customer ids go as key/value prerequisites for the
		// new order.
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

		// The event and item positions travel with the screen so its result can point back at that
		// one work item.
		i.putExtra("position", orderEventPosition);

		i.putExtra("clickposition", orderItemPosition);

		i.putExtra("itemtype", orderType);

		i.putExtra("isFromWorkItem", "Y");
		// onActivityResult acts on the result code, not on this request code.
		startActivityForResult(i, UPDATE_TASK_STATTE);
	}

	private void updateCalendar(List<String> showList) {
		// Removes duplicate dates. Then, for each of the seven cells, it hides the dot and shows
		// it again when the cell's date is in the list.
		ArrayList<String> listTemp = new ArrayList<String>();
		for (String dateString : showList) {
			if (!listTemp.contains(dateString)) {
				listTemp.add(dateString);
			}
		}

		// Point views are keyed by cell index as the strings "0" to "6"; a cell without one is
		// skipped.
		Map<String, View> pointMap = dateAdapter.getPointMap();
		for (int i = 0; i < 7; i++) {
			LinearLayout pointView = (LinearLayout) pointMap.get(String.valueOf(i));
			if (pointView != null) {
				TextView spot = (TextView) pointView.findViewById(R.id.tv_spot);
				spot.setVisibility(View.GONE);
				// Dates are compared as padded yyyy-MM-dd strings, so the server list must use
				// that form to match.
				if (listTemp.contains(getDateByPosition(i))) {
					spot.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	/**
	 * Shows the loading dialog at once and sets needRefresh, so onResume performs the first load
	 * and the handler closes the dialog.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new LoadingDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading));
		dialog.show();
		needRefresh = true;
		// The handler must exist before initView, because initBottomFuncContainer hands it to
		// FragmentDataProvider when the provider is built.
		initHandler();

		View view = inflater.inflate(R.layout.visit_fragment, null);
		orgid = Constants.getOrgId(getActivity());
		funcList = FuncVO.getFuncList("bottom_bar", getActivity());
		// initCalendar fixes currentYear, currentMonth, currentWeek and currentNum, which initView
		// passes to the first CalendarAdapter.
		initCalendar();
		initView(view);
		// The week bounds are read from dateAdapter, so they exist only after initView. They are
		// fixed at creation; swipes, refreshes and reloads compute the bounds again from the
		// current adapter.
		currentWeekStart = getDateByPosition(0);// 当前星期开始日期
		currentWeekEnd = getDateByPosition(6);// 当前星期结束日期
		dayDate = new String[7];
		for (int i = 0; i < 7; i++) {
			dayDate[i] = getDateByPosition(i);
		}
		// Screen metrics are passed to each VisitAdapter built by the handler.
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return view;
	}

	/**
	 * Static and shared by every instance. It is set by onCreateView, onActivityResult and the
	 * delete flag in onResume, and cleared by onResume once it starts a load.
	 */
	public static boolean needRefresh = false;

	/**
	 * Reloads the selected day when needRefresh is set, then clears any sub-type menu left over
	 * from before the pause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// A delPOPSASchedule flag on the host activity's intent forces one reload. Removing it
		// stops later resumes from reloading for the same reason.
		boolean bIsDelPOPSASchedule = getActivity().getIntent().getBooleanExtra("delPOPSASchedule", false);
		if (bIsDelPOPSASchedule) {
			needRefresh = true;
			getActivity().getIntent().removeExtra("delPOPSASchedule");
		}
		// The week bounds come from the current adapter, so after a swipe the week on screen is
		// the one reloaded.
		if (needRefresh) {
			dialog.show();
			fdp.getVisitData(funInfo, day, getDateByPosition(0), getDateByPosition(6));
			needRefresh = false;
		}

		// The buttons are removed without the collapse animation and the flag is reset, so the
		// next add tap fetches sub-types again.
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

	/**
	 * Collapses an open sub-type menu when leaving the screen.
	 */
	@Override
	public void onPause() {
		super.onPause();
		turnBackAnimationByClickOther();
	}

	private void initCalendar() {
		// Sets the start date and works out which week row of its month it falls in. getCurrent
		// then moves a shared last row to the next month.
		Date date = new Date();
		Intent intent = getActivity().getIntent();
		String from = intent.getStringExtra("from");
		if ("push".equals(from)) {
			// The push extra is removed, so a later call starts from the current date. If parsing
			// fails, the current date stays.
			intent.removeExtra("from");
			try {
				date = new SimpleDateFormat("yyyy-MM-dd").parse(intent.getStringExtra("date"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Unpadded month and day keep the split parts plain; today keeps the padded form used
		// everywhere else.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date);
		today = new SimpleDateFormat("yyyy-MM-dd").format(date);
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
		currentYear = year_c;
		currentMonth = month_c;
		currentDay = day_c;
		sc = new SpecialCalendar();
		getCalendar(year_c, month_c);
		// Also rewrites dayOfWeek 0 as 7, so the week-row branches below see values 1 to 7.
		week_num = getWeeksOfMonth();
		currentNum = week_num;

		// Week row of day_c. When the first day has index 1, rows start on the 1st, so day 8 gives
		// 7/7+1 = 2. Otherwise the first row holds 8 - dayOfWeek days: with dayOfWeek 3 it holds
		// days 1 to 6, day 13 gives 7/7+1 = 2, and day 14 gives 8/7+2 = 3.
		if (dayOfWeek == 1) {
			week_c = (day_c - 1) / 7 + 1;
		} else {
			if (day_c <= 8 - dayOfWeek) {
				week_c = 1;
			} else {
				if (((day_c - (8 - dayOfWeek)) % 7) == 0) {
					week_c = ((day_c - (8 - dayOfWeek)) / 7 + 1);
				} else {
					week_c = ((day_c - (8 - dayOfWeek)) / 7 + 2);
				}
			}
		}
		currentWeek = week_c;
		// Moves to week 1 of the next month when week_c is the last row and the month does not end
		// on weekday 7.
		getCurrent();
	}

	private void initView(View view) {
		// Finds the views, builds the first week grid and wires the add button and both function
		// areas.
		rootRelatvieLayout = (RelativeLayout) view.findViewById(R.id.visit_relativelayout);
		mList = (WALoadListView) view.findViewById(R.id.visit_list);
		mTotalNumContainer = (LinearLayout) view.findViewById(R.id.promptNum);
		mTotalNumView = (TextView) view.findViewById(R.id.totalnum);
		mDoneNumView = (TextView) view.findViewById(R.id.donenum);
		mUnDoneNumView = (TextView) view.findViewById(R.id.undonenum);
		mVisitNumView = (TextView) view.findViewById(R.id.visitnum);
		nodata = (LinearLayout) view.findViewById(R.id.nodata_panel);
		container = (LinearLayout) view.findViewById(R.id.visit_func_container);
		addVisit = (ImageView) view.findViewById(R.id.list_add);
		tvDate = (TextView) view.findViewById(R.id.tv_date);
		// Shows the year and padded month of the start date, e.g. month 3 as 03.
		tvDate.setText(year_c + "年" + formatNumber(String.valueOf(month_c)) + "月");

		gestureDetector = new GestureDetector(this);
		flipper1 = (ViewFlipper) view.findViewById(R.id.flipper1);
		// First adapter, for the start week with column selectPostion; the last argument is true
		// only in a month's first row.
		dateAdapter = new CalendarAdapter(getActivity(), this.getResources(), currentYear, currentMonth, currentWeek,
				currentNum, selectPostion, currentWeek == 1);
		addGridView();
		dayNumbers = dateAdapter.getDayNumbers();
		day = today;
		dateAdapter.setSelDate(day);
		gridView.setAdapter(dateAdapter);
		gridView.setSelection(selectPostion);
		// This grid is flipper child 0. onFling adds each new grid after it and then removes child
		// 0.
		flipper1.addView(gridView, 0);

		addVisit.requestFocus();
		addVisit.setOnClickListener(new View.OnClickListener() {

			// With sub-type support, the first tap requests the sub-types, whose list opens the
			// menu through the handler, and a tap while the menu is out collapses it. Without
			// support, the tap opens TempVisitActivity with request code 0.
			public void onClick(View v) {
				if (bSupportPOPSASchedule) {
					if (!bIsScheduleImageViewsOut) {
						dialog.show();
						POPSASubBnsTypeProvider provider = new POPSASubBnsTypeProvider((BaseActivity) getActivity(),
								handler);
						provider.getPOPSASubBnsType(orgid, funInfo.getFuncode(), funInfo.getBnstype(),
								funInfo.getWinid(), "Action", null);
					} else {
						turnBackAnimationByClickOther();
					}
				} else {
					Intent intent = new Intent(getActivity(), TempVisitActivity.class);
					intent.putExtra("funinfo", funInfo);
					startActivityForResult(intent, 0);
				}
			}
		});

		// initTopFuncContainer fills childList, which initBottomFuncContainer then scans, so this
		// order is needed.
		initTopFuncContainer(container);
		initBottomFuncContainer();
	}

	/**
	 * 创建点击添加按钮时弹出的子类型按钮
	 * 
	 * @param btnResourceId
	 * @param subBnsType
	 * @return 子类型按钮视图
	 */
	public RelativeLayout createSubBnsItemView(int btnResourceId, final SubBnsTypeVO subBnsType) {
		// Tapping the button runs the create flow for its sub-type and then collapses the menu.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.subbnstype_item, null);
		Button button = (Button) view.findViewById(R.id.subbnstype_item_button);
		button.setBackgroundResource(btnResourceId);
		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				addScheduleBySubbnsType(subBnsType);
				turnBackAnimationByClickOther();
			}
		});
		TextView textView = (TextView) view.findViewById(R.id.subbnstype_item_textview);
		textView.setText(subBnsType.getName());
		return (RelativeLayout) view;
	}

	/**
	 * Collapses the menu 60 ms later if it is out. Most taps in the fragment call this, so the
	 * menu closes on any other action. The flag is cleared only when the posted runnable runs.
	 */
	public void turnBackAnimationByClickOther() {
		if (bIsScheduleImageViewsOut) {
			handler.postDelayed(new Runnable() {
				public void run() {

					ItemInOutAnimationUtils.createItemsInAnimation(handler, subbnsTypeViews, addVisit);
					ItemInOutAnimationUtils.create45RotateAnimation(addVisit);
					bIsScheduleImageViewsOut = false;
				}
			}, 60);

		}
	}

	private void addScheduleBySubbnsType(SubBnsTypeVO subBnsType) {
		// Sub-type YWLX1001 opens TempVisitActivity; others open the schedule form built from the
		// CA340011 function.
		if (subBnsType.getCode() != null && subBnsType.getCode().equals("YWLX1001")) {
			Intent intent = new Intent(getActivity(), TempVisitActivity.class);
			// This changes the field funInfo, so later visit list loads also carry this sub-type.
			funInfo.setSubbnstype(subBnsType.getId());
			intent.putExtra("funinfo", funInfo);
			startActivityForResult(intent, 0);
		} else {
			// A local FunInfoVO with template type 1 and an empty object id. No field is set if
			// childList has no CA340011 entry.
			FunInfoVO funInfo = new FunInfoVO();
			for (FuncVO func : childList) {
				if (!func.getCode().equals("CA340011")) {
					continue;
				}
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

			// Opens in create mode, with the edit and delete flags false.
			addPOPSAObject(subBnsType.getName(), funInfo, false, false);
		}
	}

	public void showScheduleSubbnsTypeImageViews(View anchor, SubBnsTypeListVO subBnsTypeList) {
		// A single sub-type skips the menu and opens its create screen at once. Otherwise the old
		// buttons are removed, up to three new ones are built hidden and added to the root layout,
		// the anchor is rotated and the buttons are animated out. Five sub-types give three
		// buttons.
		int count = subBnsTypeList.getList().size();
		if (count == 1) {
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
			if (count > 3) {
				count = 3;
			}
			subbnsTypeViews = new RelativeLayout[count];
			for (int i = 0; i < count; i++) {
				subbnsTypeViews[i] = new RelativeLayout(getActivity());
				SubBnsTypeVO subBnsType = subBnsTypeVOList.get(i);
				if (subBnsType.getCode() != null && subBnsType.getCode().equals("YWLX1001")) {
					subbnsTypeViews[i] = createSubBnsItemView(R.drawable.list_btn_tem, subBnsType);
				} else {
					subbnsTypeViews[i] = createSubBnsItemView(R.drawable.list_btn_popsa, subBnsType);
				}
				subbnsTypeViews[i].setVisibility(View.GONE);
				rootRelatvieLayout.addView(subbnsTypeViews[i]);
			}
			// Raises the add button above the new buttons added to the same layout.
			anchor.bringToFront();
			ItemInOutAnimationUtils.createAnti45RotateAnimation(addVisit);
			ItemInOutAnimationUtils.createItemsOutAnimation(handler, subbnsTypeViews, anchor);
			// Also set for an empty sub-type list, whose menu array then has no entries.
			bIsScheduleImageViewsOut = true;
		}
	}

	private void initBottomFuncContainer() {
		// funInfo comes from the CA340011 child; if there is no such child, no field is set here.
		funInfo = new FunInfoVO();
		for (FuncVO func : childList) {
			if (!func.getCode().equals("CA340011")) {
				continue;
			}
			funInfo.setName(func.getName());
			funInfo.setBnstype(func.getBnstype());
			funInfo.setFuncode(func.getCode());
			funInfo.setOrgid(orgid);
			funInfo.setWinid(func.getwInid());
			break;
		}
		// The provider keeps this handler, so its replies reach the cases in initHandler.
		fdp = new FragmentDataProvider((BaseActivity) getActivity(), handler);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				turnBackAnimationByClickOther();
				clickView = view;
				// Row positions run one ahead of event indexes, so tapping position 3 toggles
				// event 2. Tapping the open row closes it; tapping another row opens only that
				// one.
				if (showmap.contains(position - 1)) {
					showmap.clear();
				} else {
					showmap.clear();
					showmap.add(position - 1);
				}
				adapter.update(showmap);
				// A position equal to list.size() is the last event, so its expansion toggles
				// isLastExpand.
				if (position == list.size()) {
					mList.setSelection(position - 1);
					isLastExpand = !isLastExpand;
					// The add button is hidden only when the list has more events than the visible
					// rows minus one; taps on other rows show it again.
					if (list.size() > mList.getLastVisiblePosition() - mList.getFirstVisiblePosition() - 1) {
						addVisit.setVisibility(isLastExpand ? View.GONE : View.VISIBLE);
					}
				} else {
					addVisit.setVisibility(View.VISIBLE);
					isLastExpand = false;
				}
				// Clears the adapter's extended flag, which an extend work item toggles.
				adapter.isExtended = false;

			}
		});

		mList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops with the last row open, the add button is hidden while the
				// last event is on screen. With 5 events, that is last visible position 6.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (isLastExpand) {
						int lastVisiblePosition = mList.getLastVisiblePosition();
						addVisit.setVisibility(lastVisiblePosition - 1 == list.size() ? View.INVISIBLE : View.VISIBLE);
					} else {
						addVisit.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// Pull-up is turned off. onUpRefresh reloads the selected day, and onDownRefresh only ends
		// the refresh.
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
	 * 初始化上面的功能按钮区
	 * 
	 * @param container
	 */
	private void initTopFuncContainer(ViewGroup container) {
		// Finds the CA34 function by case-insensitive code. It makes one equal-width icon label
		// per child except CA340011, which drives the list instead.
		for (FuncVO funcVO : funcList) {
			if (funcVO.getCode().equalsIgnoreCase("CA34")) {
				childList = funcVO.getChildList();
				break;
			}
		}
		if (childList != null && childList.size() > 0) {
			for (final FuncVO funcVO : childList) {
				if (funcVO.getCode().equals("CA340011"))
					continue;

				Drawable drawable;
				// Icons are chosen by code; unlisted codes reuse the plan icon.
				if (funcVO.getCode().equals("CA340007")) {
					drawable = getResources().getDrawable(R.drawable.home_ic_sml_plans);
				} else if (funcVO.getCode().equals("CA340003")) {
					drawable = getResources().getDrawable(R.drawable.home_ic_sml_tasks);
				} else if (funcVO.getCode().equals("CA010008")) {
					drawable = getResources().getDrawable(R.drawable.home_ic_sml_schedules);
				} else if (funcVO.getCode().equals("M04")) {
					drawable = getResources().getDrawable(R.drawable.home_ic_sml_trails);
				} else if (funcVO.getCode().equals("M17")) {
					drawable = getResources().getDrawable(R.drawable.home_ic_sml_rank);
				} else if (funcVO.getCode().equals("CA340020")) {
					drawable = getResources().getDrawable(R.drawable.home_ic_sml_apply);
				} else {
					drawable = getResources().getDrawable(R.drawable.home_ic_sml_plans);
				}
				TextView t = new TextView(getActivity());
				t.setText(funcVO.getName());
				assert drawable != null;
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

				t.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null); // 设置上方图标

				t.setCompoundDrawablePadding(10);
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				t.setTextColor(Color.WHITE);
				t.setGravity(Gravity.CENTER_HORIZONTAL);
				// Width 0 with weight 1 shares the row equally among the labels.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				t.setLayoutParams(params);
				t.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						turnBackAnimationByClickOther();
						// The dialog is shown and dismissed around startActivity; getWorkFuncClass
						// picks the screen and fills the intent.
						dialog.show();
						Intent intent = new Intent();
						intent.setClass(getActivity(), getWorkFuncClass(funcVO, intent));
						startActivity(intent);
						dialog.dismiss();
					}
				});
				container.addView(t);

				// The CA340020 name becomes the assist title passed to the schedule form.
				if (funcVO.getCode().equals("CA340020")) {
					assistName = funcVO.getName();
				}
			}
		}
	}

	private void addPOPSAObject(String title, FunInfoVO funInfo, boolean bIsEdit, boolean isDelete) {
		// Builds a template with two actions, one loading the schedule template and one its
		// initial data, both using the given function info.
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

		Intent intent = new Intent();
		intent.putExtra("templatevo", templatevo);
		intent.putExtra("titleStr", title);
		intent.putExtra("isedit", bIsEdit);
		intent.putExtra("objectType", "10");
		intent.putExtra("objectid", funInfo.getObjId());
		intent.putExtra("isdelete", isDelete);
		// Uses a fixed label when no CA340020 child has set assistName.
		intent.putExtra("assistName", "".equals(assistName) ? "协访单" : assistName);
		intent.setClass(getActivity(), VisitScheduleNewFormActivity.class);
		// Request code 10; onActivityResult handles RESULT_OK the same way whatever the request
		// code.
		startActivityForResult(intent, 10);
	}

	private Class<?> getWorkFuncClass(FuncVO funcVO, Intent intent) {
		// Each branch rebuilds a FunInfoVO from the childList entry with the tapped code, puts it
		// in the intent and returns the screen class. An unlisted code returns TempActivity with
		// no extras.
		if (funcVO.getCode().equals("CA340007")) {
			FunInfoVO funInfo = new FunInfoVO();
			for (FuncVO func : childList) {
				if (!func.getCode().equals("CA340007")) {
					continue;
				}
				funInfo.setName(func.getName());
				funInfo.setBnstype(func.getBnstype());
				funInfo.setFuncode(func.getCode());
				funInfo.setOrgid(orgid);
				funInfo.setWinid(func.getwInid());
				break;
			}
			// The work plan screen also gets dayDate, the week shown at creation.
			intent.putExtra("funinfo", funInfo);
			intent.putExtra("daydate", dayDate);
			return WorkPlanActivity1.class;
		} else if (funcVO.getCode().equals("CA340003")) {
			FunInfoVO funInfo = new FunInfoVO();
			for (FuncVO func : childList) {
				if (!func.getCode().equals("CA340003")) {
					continue;
				}
				funInfo.setBnstype(func.getBnstype());
				funInfo.setFuncode(func.getCode());
				funInfo.setOrgid(orgid);
				funInfo.setWinid(func.getwInid());
				break;
			}
			intent.putExtra("funinfo", funInfo);
			return VisitTaskActivity.class;
		} else if (funcVO.getCode().equals("M17")) {
			FunInfoVO funInfo = new FunInfoVO();
			for (FuncVO func : childList) {
				if (!func.getCode().equals("M17")) {
					continue;
				}
				funInfo.setBnstype(func.getBnstype());
				funInfo.setFuncode(func.getCode());
				funInfo.setOrgid(orgid);
				funInfo.setWinid(func.getwInid());
				break;
			}
			intent.putExtra("funinfo", funInfo);
			return VisitRankActivity.class;
		} else if (funcVO.getCode().equals("CA010008")) {
			FunInfoVO funInfo = new FunInfoVO();
			for (FuncVO func : childList) {
				if (!func.getCode().equals("CA010008")) {
					continue;
				}
				funInfo.setBnstype(func.getBnstype());
				funInfo.setFuncode(func.getCode());
				funInfo.setOrgid(orgid);
				funInfo.setWinid(func.getwInid());
				funInfo.setName(func.getName());
				break;
			}
			// The schedule and assist lists share MajorObjectListActivity and differ by objectType
			// 5 or 9. These branches use the extra key funInfo; the others use funinfo.
			intent.putExtra("objectType", "5");
			intent.putExtra("title", funInfo.getName());
			intent.putExtra("funInfo", funInfo);
			return MajorObjectListActivity.class;
		} else if (funcVO.getCode().equals("M04")) {
			FunInfoVO funInfo = new FunInfoVO();
			for (FuncVO func : childList) {
				if (!func.getCode().equals("M04")) {
					continue;
				}
				funInfo.setBnstype(func.getBnstype());
				funInfo.setFuncode(func.getCode());
				funInfo.setOrgid(orgid);
				funInfo.setWinid(func.getwInid());
				funInfo.setName(func.getName());
				break;
			}
			intent.putExtra("funInfo", funInfo);
			return ActionTrackActivity.class;
		} else if (funcVO.getCode().equals("CA340020")) {
			FunInfoVO funInfo = new FunInfoVO();
			for (FuncVO func : childList) {
				if (!func.getCode().equals("CA340020")) {
					continue;
				}
				funInfo.setBnstype(func.getBnstype());
				funInfo.setFuncode(func.getCode());
				funInfo.setOrgid(orgid);
				funInfo.setWinid(func.getwInid());
				funInfo.setName(func.getName());
				break;
			}
			intent.putExtra("objectType", "9");
			intent.putExtra("title", funInfo.getName());
			intent.putExtra("funInfo", funInfo);
			return MajorObjectListActivity.class;
		}
		return TempActivity.class;
	}

	private void getCalendar(int year, int month) {
		// Fills isLeapyear, daysOfMonth and dayOfWeek for one month; getWeeksOfMonth() reads them.
		isLeapyear = sc.isLeapYear(year); // 是否为闰年
		daysOfMonth = sc.getDaysOfMonth(isLeapyear, month); // 某月的总天数
		dayOfWeek = sc.getWeekdayOfMonth(year, month); // 某月第一天为星期几
	}

	private int getWeeksOfMonth() {
		// Counts the grid rows of the month from getCalendar: the leading days are dayOfWeek - 1
		// and the rows round up. With 31 days and dayOfWeek 3 there are 2 leading days, and 33 =
		// 4*7+5 gives 5 rows.
		int preMonthRelax = 0;
		dayOfWeek = dayOfWeek == 0 ? 7 : dayOfWeek;

		if (dayOfWeek != 1) {
			preMonthRelax = dayOfWeek - 1;
		}
		if (((daysOfMonth + preMonthRelax) % 7) == 0) {
			weeksOfMonth = ((daysOfMonth + preMonthRelax) / 7);
		} else {
			weeksOfMonth = ((daysOfMonth + preMonthRelax) / 7 + 1);
		}
		return weeksOfMonth;
	}

	private String formatNumber(String num) {
		// Pads a single digit, turning 7 into 07; longer strings pass unchanged.
		return num.length() == 1 ? "0" + num : num;
	}

	private void addGridView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// A fresh grid per call, so the flipper can animate from the old grid to the new one.
		gridView = new CalendarGridView(getActivity());
		gridView.requestFocus();
		gridView.setNumColumns(7);
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);
		// Each touch collapses the menu and goes to the gesture detector. Its onDown returns
		// false, so on a press the detector does not claim the touch and the grid still handles
		// item taps, while a fling returns true.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				turnBackAnimationByClickOther();
				return gestureDetector.onTouchEvent(event);
			}

		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Selecting a cell updates the highlight and the label, then reloads that day's
				// list; the handler dismisses the dialog.
				selectPostion = position;
				day = getDateByPosition(selectPostion);
				dateAdapter.setSeclection(position);
				dateAdapter.setSelDate(day);
				// The integer 0 is prepended for months below 10, so month 3 shows as 03.
				tvDate.setText(dateAdapter.getCurrentYear(selectPostion) + "年"
						+ (dateAdapter.getCurrentMonth(selectPostion) < 10 ? 0 : "")
						+ (dateAdapter.getCurrentMonth(selectPostion)) + "月");
				dateAdapter.notifyDataSetChanged();
				dialog.show();

				fdp.getVisitData(funInfo, day, getDateByPosition(0), getDateByPosition(6));
			}
		});
		gridView.setLayoutParams(params);
	}

	private String getDateByPosition(int position) {
		// Builds the padded yyyy-MM-dd date of cell 0 to 6 from the current adapter. In a week
		// spanning two months, each cell gets its own month.
		String todayDate = dateAdapter.getCurrentYear(position) + "-"
				+ formatNumber(String.valueOf(dateAdapter.getCurrentMonth(position))) + "-"
				+ formatNumber(dateAdapter.getDayNumbers()[position]);
		return todayDate;
	}

	public void getCurrent() {

		// Past the last row: week 1 of the next month, with December rolling over to January of
		// the next year.
		if (currentWeek > currentNum) {
			if (currentMonth + 1 <= 12) {
				currentMonth = currentMonth + 1;
			} else {
				currentMonth = 1;
				currentYear = currentYear + 1;
			}
			currentWeek = 1;
			currentNum = getWeeksOfMonth(currentYear, currentMonth);
		} else if (currentWeek == currentNum) {

			// On the last row: if the month's last day is not weekday 7, the row is shared with
			// the next month and is shown as that month's week 1.
			int lastWeekDay = getLastDayOfWeek(currentYear, currentMonth);
			lastWeekDay = lastWeekDay == 0 ? 7 : lastWeekDay;
			if (lastWeekDay != 7) {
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
			// Before the first row: the previous month's last row when it is full (isdivide), else
			// the row before it, since a partial last row counts as the next month's week 1.
			if (currentMonth - 1 >= 1) {
				currentMonth = currentMonth - 1;
			} else {
				currentMonth = 12;
				currentYear = currentYear - 1;
			}

			currentNum = getWeeksOfMonth(currentYear, currentMonth);
			// isdivide was set for this month by the getWeeksOfMonth call just above.
			if (isdivide) {
				currentWeek = currentNum;
			} else {
				currentWeek = currentNum - 1;
			}
		}

	}

	private int getWeeksOfMonth(int currentYear2, int currentMonth2) {
		// Row count for any month; it also sets isdivide and weeksOfMonth. For 28 days starting on
		// weekday 1 there are no leading days and 28 % 7 == 0, giving 4 rows with isdivide true.
		int preMonthRelax = 0;
		int dayOfFirstWeek = 0;

		dayOfFirstWeek = getWhichDayOfWeek(currentYear2, currentMonth2);
		int daysOfCurrentMonth = sc.getDaysOfMonth(sc.isLeapYear(currentYear2), currentMonth2);
		if (dayOfFirstWeek == 0)
			dayOfFirstWeek = 7;

		if (dayOfFirstWeek != 1) {
			if (dayOfFirstWeek - 1 < 0)
				preMonthRelax = dayOfFirstWeek + 6;
			else {
				preMonthRelax = dayOfFirstWeek - 1;
			}
		}

		if (((daysOfCurrentMonth + preMonthRelax) % 7) == 0) {
			weeksOfMonth = ((daysOfCurrentMonth + preMonthRelax) / 7);
			isdivide = true;
		} else {
			weeksOfMonth = ((daysOfCurrentMonth + preMonthRelax) / 7 + 1);
			isdivide = false;
		}
		return weeksOfMonth;
	}

	private int getWhichDayOfWeek(int year, int month) {
		return sc.getWeekdayOfMonth(year, month);
	}

	private int getLastDayOfWeek(int year, int month) {
		// Weekday of the month's last day, from SpecialCalendar; getCurrent maps 0 to 7.
		int result = sc.getWeekDayOfLastMonth(year, month, sc.getDaysOfMonth(sc.isLeapYear(year), month));
		return result;
	}

	/**
	 * A horizontal move of more than 80 px changes the week: leftward goes forward, rightward goes
	 * back. The new grid and adapter keep selectPostion and day, and the week's schedule dates are
	 * requested, but the event list is not reloaded.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;
		int gvFlag = 0;
		if (e1.getX() - e2.getX() > 80) {
			addGridView();
			currentWeek = currentWeek + 1;
			getCurrent();
			dateAdapter = new CalendarAdapter(getActivity(), this.getResources(), currentYear, currentMonth, currentWeek,
					currentNum, selectPostion, currentWeek == 1);
			dayNumbers = dateAdapter.getDayNumbers();
			dateAdapter.setSelDate(day);
			gridView.setAdapter(dateAdapter);
			tvDate.setText(dateAdapter.getCurrentYear(selectPostion) + "年"
					+ (dateAdapter.getCurrentMonth(selectPostion) < 10 ? 0 : "")
					+ (dateAdapter.getCurrentMonth(selectPostion)) + "月");
			// gvFlag is 1 here, so the new grid goes after the old one at index 0.
			gvFlag++;
			flipper1.addView(gridView, gvFlag);
			// Called after setAdapter, because getDateByPosition reads the new adapter.
			fdp.getScheudleDate(funInfo, getDateByPosition(0), getDateByPosition(6));
			flipper1.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in));
			flipper1.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out));
			flipper1.showNext();
			// Leaves the new grid as the flipper's only child.
			flipper1.removeViewAt(0);
			result = true;
		} else if (e1.getX() - e2.getX() < -80) {
			addGridView();
			currentWeek = currentWeek - 1;
			getCurrent();
			dateAdapter = new CalendarAdapter(getActivity(), this.getResources(), currentYear, currentMonth, currentWeek,
					currentNum, selectPostion, currentWeek == 1);
			dayNumbers = dateAdapter.getDayNumbers();
			dateAdapter.setSelDate(day);
			gridView.setAdapter(dateAdapter);
			tvDate.setText(dateAdapter.getCurrentYear(selectPostion) + "年"
					+ (dateAdapter.getCurrentMonth(selectPostion) < 10 ? 0 : "")
					+ (dateAdapter.getCurrentMonth(selectPostion)) + "月");

			gvFlag++;
			flipper1.addView(gridView, gvFlag);
			fdp.getScheudleDate(funInfo, getDateByPosition(0), getDateByPosition(6));
			flipper1.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in));
			flipper1.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out));
			// With two children, showPrevious wraps from index 0 to index 1, the new grid.
			flipper1.showPrevious();
			flipper1.removeViewAt(0);
			result = true;

		}
		return result;
	}

	/**
	 * RESULT_OK sets needRefresh, which onResume acts on; a result carrying a date reloads only
	 * when its first ten characters match the selected day. A result code of UPDATE_TASK_STATTE
	 * with a position lets the adapter update one work item.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity select = getActivity();
		if (resultCode == select.RESULT_OK) {

			if (data != null) {
				String extra = data.getStringExtra("date");
				// 只取日期部分
				if (extra != null && extra.length() > 10) {
					extra = extra.substring(0, 10);
				}
				if (day.equals(extra)) {
					needRefresh = true;
				}
			} else {
				// A successful result without data always triggers a reload.
				needRefresh = true;
			}
		} else if (resultCode == UPDATE_TASK_STATTE) {
			if (data != null) {
				// A position of -1 means there is no work item to update; otherwise the adapter
				// reads the result itself.
				int position = data.getIntExtra("position", -1);
				if (-1 != position) {
					adapter.updateWorkItem(data);
				}
			}
		}
	}

	/**
	 * Only onFling acts. The other gesture callbacks return false or do nothing, leaving taps to
	 * the grid.
	 */
	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * Asks for confirmation, then deletes the schedule. Success (119) reloads the day and the week
	 * shown, and the main handler closes the dialog. Any other reply closes the dialog and
	 * shows a failure toast.
	 */
	@Override
	public void delete(FunInfoVO funInfoVO, final String id) {
		// The provider is built before the confirm dialog, so cancelling only closes the dialog
		// and sends nothing.
		final SaveProvider submit = new SaveProvider((BaseActivity) getActivity(), new Handler(
				Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 119:
					fdp.getVisitData(funInfo, day, getDateByPosition(0), getDateByPosition(6));
					ToastUtil.toast(getActivity(), "删除成功");
					break;
				default:
					dialog.dismiss();
					ToastUtil.toast(getActivity(), "删除失败");
					break;
				}
			};
		}, "WA00054", funInfoVO);
		new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("是否删除该日程?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The click parameter named dialog shadows the field, so the loading
						// dialog is reached through VisitFragment.this. The host must be a
						// V631BaseActivity to supply the client id and GPS info.
						VisitFragment.this.dialog.show(false);
						submit.delete("delete", id,
								 ((V631BaseActivity)getActivity()).getClientId(),
								((V631BaseActivity)getActivity()).getGpsInfo(), "Action");
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Acts on the work item at orderItemPosition, set by workItemClick. A status other than 1
	 * requests the order types, which the handler's case 300 passes to GenDialog; status 1 opens
	 * the existing order's detail.
	 */
	@Override
	public void order(CustomerVisitVO visitVO) {
		click_event = visitVO;
		WorkItemVO vo = (WorkItemVO) visitVO.getWorkitem().get(orderItemPosition);
		if (!"1".equals(vo.getStatus())) {
			dialog.show();
			OrderTypeProvider mOrderTypeProvider = new OrderTypeProvider((BaseActivity) getActivity(), handler);
			mOrderTypeProvider.getOrderType(orgid);
		} else {
			String orderid = "";
			try {
				// The id comes from the parameter named id, with the last match winning. An
				// exception while scanning is printed and leaves the id empty.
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
			// The detail info comes from the work item itself, with type 3 and the fragment's org
			// id.
			FunInfoVO rl_info = new FunInfoVO();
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
	 * Resumes a cached draft, and the class in the item's metadata decides how. An Activity class
	 * is started with the draft file, callback data and positions, using request code 17. Any
	 * other class is created as a DataParser and handed the content. Returns true when either
	 * succeeds, and false when the draft file is missing or anything throws.
	 */
	public boolean sendData(Context context, DataItem dataItem, int eventPosition, int position, String itemtype) {
		boolean flag = false;
		String fileName = dataItem.getItemKey();
		String filesName = dataItem.getMateData().getClassname();

		// The paths are root/class/key/key for the draft and root/class/key/class for the extra
		// data. Key E1_T2_SalesOrder with class a.B gives
		// root/a.B/E1_T2_SalesOrder/E1_T2_SalesOrder.
		File file = new File(LocalStorageUtil.getRootFiles(context) + "/" + filesName + "/" + fileName, fileName);
		File fileenri = new File(LocalStorageUtil.getRootFiles(context) + "/" + filesName + "/" + fileName, filesName);

		if (!file.exists()) {
			return flag;
		} else {
			Serializable content = LocalStorageUtil.ReadTxtFile(getActivity(), file);
			Serializable enridata = null;
			if (fileenri.exists()) {
				enridata = LocalStorageUtil.ReadTxtFile(getActivity(), fileenri);
			}
			try {
				Class reseverClass = Class.forName(dataItem.getMateData().getClassname());
				Log.d("classname", "" + Activity.class.isAssignableFrom(reseverClass));
				if (Activity.class.isAssignableFrom(reseverClass)) {

					Intent intent = new Intent(context, reseverClass);
					intent.putExtra(LocalStorageUtil.INTENT_PARMAS, file.getAbsolutePath());
					intent.putExtra(LocalStorageUtil.INTENT_PARMAS_CALLBACKDATA, dataItem);
					intent.putExtra("position", eventPosition);
					intent.putExtra("clickposition", position);
					// eventPosition must index the current list, which is replaced on each reload.
					intent.putExtra("cusname", list.get(eventPosition).getCustomername());
					intent.putExtra("isFromWorkItem", "Y");
					intent.putExtra("itemtype", itemtype);
					intent.putExtra("sub_type", itemtype);
					// A third description entry, when present, becomes the screen title.
					if (dataItem.getDescData().size() > 2) {
						intent.putExtra("title", (String) dataItem.getDescData().get(2));
					}
					if (fileenri.exists()) {
						intent.putExtra(LocalStorageUtil.INTENT_PARMAS_ENRI, enridata);
					}
					startActivityForResult(intent, 17);

				} else {
					DataParser o = (DataParser) reseverClass.newInstance();
					o.onReturnData(context, content);
				}
				flag = true;
				return flag;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}
	}

	/**
	 * Handles a tap on one cell of an event's work-item grid. position indexes alllist, which
	 * mixes WorkItemVO and ActionVO entries. Work items are routed by item type, and actions by
	 * edit or delete.
	 */
	@Override
	public void workItemClick(final int position, final int eventposition, final GridView workItem,
			List<WorkItemVO> olist, List<Object> alllist, List<ActionVO> scheactionlist, final CustomerVisitVO visitVO) {
		turnBackAnimationByClickOther();
		// The grid loses focus, and a background thread restores it on the grid's thread after one
		// second.
		workItem.setFocusable(false);
		new Thread(new Runnable() {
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
		ArrayList<WorkItemVO> delItemList = new ArrayList<WorkItemVO>();
		ArrayList<WorkItemVO> delActionList = new ArrayList<WorkItemVO>();
		if (alllist != null && alllist.size() > 0) {
			for (WorkItemVO w : olist) {
				if (!alllist.contains(w)) {
					delItemList.add(w);
				}
			}
			alllist.removeAll(delItemList);
		}
		// alllist中包含WorkItemVO和ActionVO两类对象，需分别判断类型
		if (alllist.get(position) instanceof WorkItemVO) {
			final WorkItemVO item = (WorkItemVO) alllist.get(position);
			final String itemtype = item.getItemtype();
			// Signing out is refused while any sign-in item of the event is not at status 1.
			if (itemtype.equals("Signin") || itemtype.equals("Signout")) {
				if (itemtype.equals("Signout")) {
					for (WorkItemVO w : olist) {
						if ("Signin".equals(w.getItemtype()) && !"1".equals(w.getStatus())) {
							ToastUtil.toast(getActivity(), "请先进行签到！");
							return;
						}
					}
				}
				// Status 1 shows the sign record and status 2 is refused. A day after today is
				// refused when the signfuture preference is N: the days compare as yyyyMMdd
				// numbers, so a later day gives a larger number. Anything else opens sign-in with
				// request code 0.
				if ("1".equals(item.getStatus())) {
					Intent intent = new Intent(getActivity(), VisitorSignDetailActivity.class);
					intent.putExtra("eventid", visitVO.getEventid());
					intent.putExtra("itemtype", itemtype);
					intent.putExtra("visittype", visitVO.getVisittype());
					startActivity(intent);
				} else if ("2".equals(item.getStatus())) {
					ToastUtil.toast(getActivity(), "已过期日期不允许操作");
				} else if ("N".equals(PreferencesUtil.readPreference(getActivity(), "signfuture"))
						&& Integer.parseInt(day.replace("-", "")) > Integer.parseInt(new SimpleDateFormat(
						"yyyy-MM-dd").format(new java.util.Date()).replace("-", ""))) {
					ToastUtil.toast(getActivity(), "未来日期不允许签到");
				} else {
					Intent intent = new Intent(getActivity(), SignInActivity.class);
					intent.putExtra("position", eventposition);
					// clickposition is the item's index in the event's work item list, not its
					// grid position.
					intent.putExtra("clickposition", visitVO.getWorkitem().indexOf(item));
					intent.putExtra("itemtype", itemtype);
					intent.putExtra("eventid", visitVO.getEventid());
					intent.putExtra("customerid", visitVO.getCustomerid());
					intent.putExtra("funinfo", funInfo);
					intent.putExtra("name", visitVO.getCustomername());
					intent.putExtra("gpsinfo", (Serializable) visitVO.getGpsinfo());
					intent.putExtra("phone", visitVO.getVofficephone());
					startActivityForResult(intent, 0);
				}
			} else if (itemtype.equals("VisitAction")) {
				// Status -1 does nothing. A status other than 1 resumes or starts a visit record,
				// and status 1 opens the record detail.
				if (item.getStatus().equals("-1")) {

				} else if (!item.getStatus().equals("1")) {
					Map<String, List<DataItem>> mapData = LocalStorageUtil.getDataFromCache(getActivity());
					List<DataItem> list = mapData.get("wa.android.libs.commonform.activity.VisitRecordActivity");
					if (list == null) {
						list = new ArrayList<DataItem>();
					}
					for (final DataItem d : list) {
						String key = d.getItemKey();
						// Drafts are keyed eventid_itemtype_itemcode, e.g. E1_VisitAction_C9.
						if (key.equals(visitVO.getEventid() + "_" + itemtype + "_" + item.getItemcode())) {
							new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("有暂存数据，是否继续?")
									.setNegativeButton("确定", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											sendData(getActivity(), d, eventposition, visitVO.getWorkitem().indexOf(item), itemtype);
										}
									}).setPositiveButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Declining the draft opens a new record with the same extras
									// as the no-draft path below.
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
									intent.putExtra("billid", visitVO.getEventid());
									intent.putExtra("id", visitVO.getEventid());
									intent.putExtra("title", item.getItemname() + "详情");
									intent.putExtra("objectname", itemtype);
									startActivityForResult(intent, 17);
								}
							}).show();
							return;
						}
					}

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
					intent.putExtra("billid", visitVO.getEventid());
					intent.putExtra("id", visitVO.getEventid());
					intent.putExtra("title", item.getItemname() + "详情");
					intent.putExtra("objectname", itemtype);
					startActivityForResult(intent, 17);
				} else {

					Intent intent = new Intent(getActivity(), VisitDetailActivity.class);
					intent.putExtra("detailaction", "getVisitorRecordDetail");
					intent.putExtra("type", itemtype);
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
					intent.putExtra("billid", visitVO.getEventid());
					intent.putExtra("id", visitVO.getEventid());
					intent.putExtra("position", eventposition);
					intent.putExtra("clickposition", visitVO.getWorkitem().indexOf(item));
					intent.putExtra("cusname", visitVO.getCustomername());
					intent.putExtra("title", item.getItemname() + "详情");
					intent.putExtra("objectname", itemtype);
					startActivityForResult(intent, 17);
				}
			} else if (itemtype.equals("CustomerDetail")) {
				// The customer detail opens for the event's customer, with one function info
				// entry.
				FunInfoVO fun = new FunInfoVO();
				fun.setWinid(item.getWind());
				fun.setBnstype(item.getBnstype());
				fun.setSubbnstype(item.getSubbnstype());
				fun.setFuncode(item.getItemcode());
				fun.setName(item.getItemname());
				fun.setOrgid(funInfo.getOrgid());
				// This second setWinid replaces the item's window id with funInfo's.
				fun.setWinid(funInfo.getWinid());
				fun.setObjId(visitVO.getCustomerid());
				ArrayList<FunInfoVO> funInfoList = new ArrayList<FunInfoVO>();
				funInfoList.add(fun);
				Intent intent = new Intent();
				intent.putExtra("funinfo", funInfoList);
				intent.putExtra("isFunl", false);
				intent.putExtra("id", visitVO.getCustomerid());
				intent.putExtra("corpName", visitVO.getCustomername());
				intent.putExtra("actiontype", new String[] { "getCustomerObjectDetail",
						"getCustomerRelateObjectList" });
				intent.putExtra("objectType", "1");
				intent.putExtra("isFromMajor", false);
				intent.putExtra("isrelateditem", true);
				String itemname = item.getItemname();
				// The title drops the last two characters of the item name, so a six-character
				// name keeps four.
				intent.putExtra("titleStr", itemname.substring(0, itemname.length() - 2));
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
				intent.putExtra("actiontype", new String[] { "getBOObjectDetail", "getBORelateObjectList" });
				intent.putExtra("objectType", "4");
				intent.putExtra("isFromMajor", false);
				String itemname = item.getItemname();
				intent.putExtra("titleStr", itemname.substring(0, itemname.length() - 2));
				intent.setClass(getActivity(), BODetailActivity.class);
				getActivity().startActivity(intent);
			} else if (itemtype.equals("Contact")) {
				// These item types go through start; the first argument travels as the form's type
				// extra.
				start("3", visitVO, item, itemtype, eventposition, position);
			} else if (itemtype.equals("BNSOportunity")) {
				start("4", visitVO, item, itemtype, eventposition, position);
			} else if (itemtype.equals("ReceiptOrder")) {
				start("8", visitVO, item, itemtype, eventposition, position);
			} else if (itemtype.equals("CForm")) {
				start("6", visitVO, item, itemtype, eventposition, position);
			} else if (itemtype.equals("SaleOrder") || itemtype.equals("SalesOrder")) {
				// The positions and type are stored in fields first, because order() and the order
				// screens read them from there.
				orderEventPosition = eventposition;
				orderItemPosition = visitVO.getWorkitem().indexOf(item);
				orderType = itemtype;

				order(visitVO);
			} else if (itemtype.equals("Action")) {
				start("5", visitVO, item, itemtype, eventposition, position);
			} else if (itemtype.equals("CompeteOrder")) {
				start("6", visitVO, item, itemtype, eventposition, position);
			} else if (itemtype.equals("CustomerEquipment")) {
				start("12", visitVO, item, itemtype, eventposition, position);
			} else if (itemtype.equals("redirecturl")) {
				WorkItemVO workItemVO = item;
				// getParamValueById returns an empty string when url is absent.
				String url = getParamValueById(workItemVO.getParamitemlist(), "url");
				if (url.trim().startsWith("h5+")) {
					Intent intent = new Intent(getActivity(), Html5Activity.class);
					// A bare h5+ looks up the page by the code parameter. h5+: followed by an http
					// address drops the four-character prefix. Any other h5+ form opens the page
					// without a url extra.
					if (url.trim().equals("h5+")) {
						String code = getParamValueById(workItemVO.getParamitemlist(), "code");
						String jsUrl = JSPagesManager.getInstance(getActivity().getApplicationContext()).getUrl(code);
						intent.putExtra("url", jsUrl);
					} else if (url.startsWith("h5+:http")) {
						intent.putExtra("url", url.substring(4));
					}

					startActivity(intent);
				} else {
					Intent webIntent = new Intent(getActivity(), WAWebViewActivity.class);
					webIntent.putExtra("url", url);
					List<ParamItem> paramItems = workItemVO.getParamitemlist();
					if (paramItems != null) {
						for (ParamItem paramItem : paramItems) {
							// These url_* options are matched with getId and getValue, not with
							// the getParamid used above.
							if ("url_cache".equals(paramItem.getId())) {
								webIntent.putExtra("url_cache", paramItem.getValue());
							} else if ("url_cookie".equals(paramItem.getId())) {
								webIntent.putExtra("url_cookie", paramItem.getValue());
							} else if ("url_navbar".equals(paramItem.getId())) {
								webIntent.putExtra("url_navbar", paramItem.getValue());
							} else if ("url_title".equals(paramItem.getId())) {
								webIntent.putExtra("url_title", paramItem.getValue());
							} else if ("url_leftbtn".equals(paramItem.getId())) {
								webIntent.putExtra("url_leftbtn", paramItem.getValue());
							}
						}
					}
					startActivity(webIntent);
				}
			} else if (itemtype.equals("extend")) {
				// Toggles the adapter's extended flag and expands the row from the last list
				// click.
				adapter.isExtended = !adapter.isExtended;
				adapter.extendWorkItem(clickView);
			}
		} else if (alllist.get(position) instanceof ActionVO) {
			// Schedule actions: edit opens the task form with request code 17; delete builds the
			// info and asks for confirmation in delete().
			String type = ((ActionVO) alllist.get(position)).getType();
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
				boolean isdelete = false;
				intent.putExtra("isdelete", isdelete);
				startActivityForResult(intent, 17);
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
				delete(infoVO, visitVO.getEventid());
			}
		}
	}

	/**
	 * Assist-visit version of workItemClick, with the same focus delay and list handling. Only
	 * CForm items act here, using function info from the CA340020 child with template type 3.
	 */
	@Override
	public void assistWorkItemClick(final int position, final int eventposition, final GridView workItem,
			List<WorkItemVO> olist, List<Object> alllist, List<ActionVO> scheactionlist, final CustomerVisitVO visitVO) {
		turnBackAnimationByClickOther();
		workItem.setFocusable(false);
		new Thread(new Runnable() {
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
		ArrayList<WorkItemVO> delItemList = new ArrayList<WorkItemVO>();
		ArrayList<WorkItemVO> delActionList = new ArrayList<WorkItemVO>();
		if (alllist != null && alllist.size() > 0) {
			for (WorkItemVO w : olist) {
				if (!alllist.contains(w)) {
					delItemList.add(w);
				}
			}
			alllist.removeAll(delItemList);
		}
		// A final local that shadows the field, so the dialog callbacks below use the assist info.
		final FunInfoVO funInfo = new FunInfoVO();
		for (FuncVO func : childList) {
			if (!func.getCode().equals("CA340020")) {
				continue;
			}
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
		if (alllist.get(position) instanceof WorkItemVO) {
			final WorkItemVO item = (WorkItemVO) alllist.get(position);
			final String itemtype = item.getItemtype();
			if (itemtype.equals("CForm")) {
				// A status other than 1 resumes a draft from the common form cache or opens a new
				// form; status 1 opens the form detail.
				if (!item.getStatus().equals("1")) {
					Map<String, List<DataItem>> mapData = LocalStorageUtil.getDataFromCache(getActivity());
					List<DataItem> list = mapData.get("wa.android.libs.commonform.activity.WorkItemCommonFormActivity");
					if (list == null) {
						list = new ArrayList<DataItem>();
					}
					for (final DataItem d : list) {
						String key = d.getItemKey();
						if (key.equals(visitVO.getEventid() + "_" + itemtype + "_" + item.getItemcode())) {
							new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("有暂存数据，是否继续?")
									.setNegativeButton("确定", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											sendData(getActivity(), d, eventposition, visitVO.getWorkitem().indexOf(item), itemtype);
										}
									}).setPositiveButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									asssistJumpPage("6", visitVO, item, itemtype, item, eventposition, position, funInfo);
								}
							}).show();
							return;
						}
					}
					asssistJumpPage("6", visitVO, item, itemtype, item, eventposition, position, funInfo);

				} else {
					Intent intent = new Intent(getActivity(), VisitDetailActivity.class);
					intent.putExtra("detailaction", "getWorkItemDetail");
					intent.putExtra("isvisit", false);
					intent.putExtra("title", item.getItemname());

					String sub_id = "";
					String funcode = "";
					try {
						// sub_id and funcode come from the item's id and funcode parameters, with
						// the last match winning. An exception leaves them empty.
						if (item.getParamitemlist() != null) {
							for (ParamItem i : item.getParamitemlist()) {
								if (i.getParamid().equals("id")) {
									sub_id = i.getParamvalue();
								} else if (i.getParamid().equals("funcode")) {
									funcode = i.getParamvalue();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					intent.putExtra("sub_id", sub_id);
					intent.putExtra("funcode", funcode);
					intent.putExtra("id", visitVO.getEventid());
					intent.putExtra("billid", visitVO.getEventid());
					intent.putExtra("type", itemtype);
					intent.putExtra("sub_type", itemtype);

					FunInfoVO rl_info = new FunInfoVO();
					rl_info.setWinid(item.getWinid());
					rl_info.setType("3");
					rl_info.setBnstype(item.getBnstype());
					rl_info.setSubbnstype(item.getSubbnstype());
					rl_info.setFuncode(item.getItemcode());
					rl_info.setName(item.getItemname());
					rl_info.setOrgid(funInfo.getOrgid());
					intent.putExtra("funinfo", rl_info);
					startActivityForResult(intent, 17);
				}
			}
		}
	}

	private String getParamValueById(List<ParamItem> paramitemlist, String paramid) {
		// Returns the value of the first parameter whose id equals paramid, or an empty string
		// when none does. Calling equals on paramid tolerates null ids.
		for (ParamItem paramItem : paramitemlist) {
			if (paramid.equals(paramItem.getParamid())) {
				return paramItem.getParamvalue();
			}
		}
		return "";
	}

	private void start(final String num, final CustomerVisitVO visitVO, final WorkItemVO item, final String itemtype,
			final int eventPosition, final int position) {
		// Opens a generic work item form. A status other than 1 checks for a draft keyed
		// eventid_itemtype_itemcode, e.g. E1_Contact_C9, and offers to resume it; otherwise
		// normalJumpPage opens a new form. Status 1 opens the saved form's detail with request
		// code 17.
		if (!item.getStatus().equals("1")) {
			Map<String, List<DataItem>> mapData = LocalStorageUtil.getDataFromCache(getActivity());
			List<DataItem> list = mapData.get("wa.android.libs.commonform.activity.WorkItemCommonFormActivity");
			if (list == null) {
				list = new ArrayList<DataItem>();
			}
			for (final DataItem d : list) {
				String key = d.getItemKey();
				if (key.equals(visitVO.getEventid() + "_" + itemtype + "_" + item.getItemcode())) {
					new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("有暂存数据，是否继续?")
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									sendData(getActivity(), d, eventPosition, visitVO.getWorkitem().indexOf(item), itemtype);
								}
							}).setPositiveButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Declining the draft opens the same new form as the no-draft path.
							normalJumpPage(num, visitVO, item, itemtype, item, eventPosition, position);
						}
					}).show();
					return;
				}
			}
			normalJumpPage(num, visitVO, item, itemtype, item, eventPosition, position);

		} else {
			Intent intent = new Intent(getActivity(), VisitDetailActivity.class);
			intent.putExtra("detailaction", "getWorkItemDetail");
			intent.putExtra("isvisit", false);
			intent.putExtra("title", item.getItemname());
			String sub_id = "";
			String funcode = "";
			try {
				if (item.getParamitemlist() != null) {
					for (ParamItem i : item.getParamitemlist()) {
						if (i.getParamid().equals("id")) {
							sub_id = i.getParamvalue();
						} else if (i.getParamid().equals("funcode")) {
							funcode = i.getParamvalue();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.putExtra("sub_id", sub_id);
			intent.putExtra("funcode", funcode);
			intent.putExtra("id", visitVO.getEventid());
			intent.putExtra("billid", visitVO.getEventid());
			intent.putExtra("type", itemtype);
			intent.putExtra("sub_type", itemtype);
			FunInfoVO rl_info = new FunInfoVO();
			rl_info.setWinid(item.getWinid());
			rl_info.setType("3");
			rl_info.setBnstype(item.getBnstype());
			rl_info.setSubbnstype(item.getSubbnstype());
			rl_info.setFuncode(item.getItemcode());
			rl_info.setName(item.getItemname());
			rl_info.setOrgid(funInfo.getOrgid());
			intent.putExtra("funinfo", rl_info);
			startActivityForResult(intent, 17);
		}

	}

	private void normalJumpPage(String num, CustomerVisitVO visitVO, WorkItemVO item, final String itemtype,
			WorkItemVO workItemVO, final int eventPosition, final int position) {
		Intent intent;
		// Action items open a related-object screen with a two-action template. Other types open
		// the common form, with the fragment's info as rl_funinfo and the item's info as funinfo.
		if (itemtype.equals("Action")) {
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
			// The init action carries the fragment's function info, with the event as object id,
			// and the item's info as its next info.
			TemplateActionVO ia = new TemplateActionVO();
			ia.setFunInfo(
                  infoVO);
			ia.setId("");
			ia.setActionType("getWorkItemInitData");
			FunInfoVO rl_info = new FunInfoVO();
			rl_info.setWinid(item.getWinid());
			rl_info.setBnstype(item.getBnstype());
			rl_info.setSubbnstype(item.getSubbnstype());
			rl_info.setFuncode(item.getItemcode());
			rl_info.setName(item.getItemname());
			rl_info.setOrgid(funInfo.getOrgid());
			// If adjusting the next info throws, the item info is set again so the template still
			// has one.
			try {
				ia.setNextInfo(rl_info);
				ia.getNextInfo().setTemplateType("3");
				ia.getNextInfo().setOrgid(Constants.getOrgId(getActivity()));
				ia.getNextInfo().setSubbnstype(item.getSubbnstype());
			} catch (Exception e) {
				ia.setNextInfo(rl_info);
				e.printStackTrace();
			}
			// The template action uses the adjusted item info, with template type 3 and the org id
			// from Constants.
			ta.setFunInfo(ia.getNextInfo());
			templatevo.addAction(ta);
			templatevo.addAction(ia);
			intent = new Intent();
			intent.putExtra("templatevo", templatevo);
			intent.putExtra("isedit", false);
			intent.putExtra("objectType", "5");
			intent.putExtra("objectid", "");
			intent.putExtra("mainid", visitVO.getEventid());
			intent.putExtra("clicksubtype", "Action");
			intent.putExtra("mainObjType", "-1");
			intent.putExtra("corpName", visitVO.getCustomername());
			try {
				intent.putExtra("title", visitVO.getCustomername());
			} catch (Exception e) {

			}
			intent.putExtra("position", eventPosition);
			intent.putExtra("clickposition", visitVO.getWorkitem().indexOf(item));
			intent.putExtra("itemtype", itemtype);
			intent.putExtra("isFromWorkItem", true);
			intent.setClass(getActivity(), RelatedNewMajorObjectActivity.class);
		} else {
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
			intent.putExtra("billid", visitVO.getEventid());
			intent.putExtra("type", num);
			intent.putExtra("sub_type", itemtype);
			intent.putExtra("objectname", itemtype);
			FunInfoVO rl_info = new FunInfoVO();
			rl_info.setWinid(item.getWinid());
			rl_info.setType("3");
			rl_info.setBnstype(item.getBnstype());
			rl_info.setSubbnstype(item.getSubbnstype());
			rl_info.setFuncode(item.getItemcode());
			rl_info.setName(item.getItemname());
			rl_info.setOrgid(funInfo.getOrgid());
			intent.putExtra("funinfo", rl_info);
		}
		// Both branches use request code 17, so any RESULT_OK marks the list for reload.
		startActivityForResult(intent, 17);
	}

	private void asssistJumpPage(String num, CustomerVisitVO visitVO, WorkItemVO item, final String itemtype,
			WorkItemVO workItemVO, final int eventPosition, final int position, FunInfoVO infoVO) {
			// Like the common form branch of normalJumpPage, but rl_funinfo is the given assist
			// info with its id set to the event, which changes that object.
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
			intent.putExtra("billid", visitVO.getEventid());
			intent.putExtra("type", num);
			intent.putExtra("sub_type", itemtype);
			intent.putExtra("objectname", itemtype);
			FunInfoVO rl_info = new FunInfoVO();
			rl_info.setWinid(item.getWinid());
			rl_info.setType("3");
			rl_info.setBnstype(item.getBnstype());
			rl_info.setSubbnstype(item.getSubbnstype());
			rl_info.setFuncode(item.getItemcode());
			rl_info.setName(item.getItemname());
			// rl_info takes its org id from the field funInfo, not from infoVO.
			rl_info.setOrgid(funInfo.getOrgid());
			intent.putExtra("funinfo", rl_info);
		startActivityForResult(intent, 17);
	}
	
	/**
	 * Opens the schedule detail for a row, using CA340011 function info. Edit and delete are
	 * offered only when the event's action list has those types. It is started without a result,
	 * so it sets no refresh.
	 */
	@Override
	public void ItemClickForDetail(CustomerVisitVO visitVO) {
		turnBackAnimationByClickOther();
		ArrayList<FunInfoVO> funinfoList = new ArrayList<FunInfoVO>();
		FunInfoVO funInfo = new FunInfoVO();
		for (FuncVO func : childList) {
			if (!func.getCode().equals("CA340011")) {
				continue;
			}
			funInfo.setName(func.getName());
			funInfo.setBnstype(func.getBnstype());
			funInfo.setOrgid(orgid);
			funInfo.setWinid(func.getwInid());
			funInfo.setFuncode(func.getCode());
			break;
		}
		boolean bIsEdit = false;
		boolean bIsDelete = false;
		List<ActionVO> scheactionlist = visitVO.getScheactionlist();
		if(scheactionlist!=null&&scheactionlist.size()>0){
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
		// The second action type is an empty string.
		String[] actiontypes = new String[] { "getPOPSAScheduleDetail", "" };
		Intent intent = new Intent();
		intent.putExtra("name", "详情");
		intent.putExtra("funinfo", funinfoList);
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

	/**
	 * Name of the CA340020 function from the top bar, empty until initTopFuncContainer finds it.
	 */
	private String assistName = "";

	/**
	 * Opens the assist order detail for the event, with CA340020 function info and objectType 9.
	 * Unlike the other taps, it does not collapse the sub-type menu.
	 */
	@Override
	public void ItemCliskForAssistDetail(CustomerVisitVO visitVO) {
		ArrayList<FunInfoVO> funinfoList = new ArrayList<FunInfoVO>();
		FunInfoVO funInfo = new FunInfoVO();
		for (FuncVO func : childList) {
			if (!func.getCode().equals("CA340020")) {
				continue;
			}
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
		funinfoList.add(funInfo);
		Intent intent = new Intent();
		intent.putExtra("isFunl", false);
		intent.putExtra("funinfo", funinfoList);
		intent.putExtra("id", visitVO.getEventid());
		String[] objListActionType = { null, null };
		objListActionType[0] = "getAssistOrderDetail";
		objListActionType[1] = "getAssistOrderRelatedObjectList";
		intent.putExtra("actiontype", objListActionType);
		intent.putExtra("objectType", "9");
		intent.putExtra("titleStr", "拜访协同");
		intent.putExtra("corpName", "");
		intent.setClass(getActivity(), AssistOrderDetailActivity.class);
		startActivity(intent);
	}

	/**
	 * Visit count label found in initView; the handler checks it for null before use.
	 */
	private TextView mVisitNumView;
}
