/*
 * Shows a one-week calendar strip above a paged list of visit events for the selected day. It also
 * has an add button that opens a bottom sheet of related work functions and can fan out
 * sub-business-type choices. onCreateView works out the current week through initCalendar, builds
 * the first CalendarGridView and wires up the list. onResume then makes the first getVisitData
 * call, because onCreateView sets needRefresh and istab. The provider gets the one Handler built
 * in initHandler, which fills the counters and alllist or marks calendar dots. getCurrent moves
 * currentYear, currentMonth, currentWeek and currentNum across month and year edges after each
 * fling.
 */
package wa.android.yonyoucrm.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.dialog.LoadingDialog;
import wa.android.crm.action.activity.NewActionDetailActivity;
import wa.android.crm.actiontrack.ActionTrackActivity;
import wa.android.crm.agentorder.data.ActionVO;
import wa.android.crm.agentorder.data.OrderBnsTypeVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.crm.object.data.SubBnsTypeListVO;
import wa.android.crm.object.data.SubBnsTypeVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.TemplateActionVO;
import wa.android.libs.commonform.data.TemplateComponentVO;
import wa.android.libs.commonform.util.Constants;
import wa.android.visittask.activity.VisitTaskActivity;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.AssistOrderDetailActivity;
import wa.android.yonyoucrm.activity.TempActivity;
import wa.android.yonyoucrm.activity.VisitRankActivity;
import wa.android.yonyoucrm.adapter.CalendarAdapter;
import wa.android.yonyoucrm.adapter.SubVisitAdapter;
import wa.android.yonyoucrm.data.SubVisitProvider;
import wa.android.yonyoucrm.tempvisit.TempVisitActivity;
import wa.android.yonyoucrm.utils.ToastUtil;
import wa.android.yonyoucrm.view.CalendarGridView;
import wa.android.yonyoucrm.view.SpecialCalendar;
import wa.android.libs.listview.WALoadListView;
import wa.android.yonyoucrm.visitschedule.activity.VisitScheduleNewFormActivity;
import wa.android.yonyoucrm.visitschedule.blurwindow.ItemInOutAnimationUtils;
import wa.android.yonyoucrm.visitschedule.provider.POPSASubBnsTypeProvider;
import wa.android.yonyoucrm.vo.SubEventListVO;
import wa.android.yonyoucrm.vo.SubVisitVO;
import wa.android.yonyoucrm.workplan.activity.WorkPlanActivity1;

public class SubVisitFragment extends Fragment implements GestureDetector.OnGestureListener,
		SubVisitAdapter.Callback {
	private RelativeLayout rootRelatvieLayout;
	private FunInfoVO funInfo;
	/**
	 * Set by getWeeksOfMonth(int, int): true when the month's days plus the leading days from the
	 * previous month fill whole weeks. getCurrent reads it when stepping back a week.
	 */
	private boolean isdivide;
	private TextView totalnum, donenum, undonenum, tvDate;
	private ImageView addVisit;
	private WALoadListView mList;
	/**
	 * Holds only the page most recently delivered to the handler. alllist holds every page
	 * appended so far.
	 */
	private List<SubVisitVO> list;
	private SubVisitAdapter adapter;
	private SubVisitProvider fdp;
	private Handler handler;
	private ArrayList<FuncVO> childList;
	private String[] dayDate;
	private String orgid;
	private ArrayList<String> dateList;
	/**
	 * Consumed by onResume. When true, the next resume resets paging and filters and reloads the
	 * first page.
	 */
	public boolean needRefresh = false;
	/**
	 * This same list instance is handed to the adapter and to adapter.setList, so clearing or
	 * appending here changes what the list shows.
	 */
	private List<SubVisitVO> alllist = new ArrayList<SubVisitVO>();
	private LinearLayout nodata;
	private LoadingDialog dialog;
	private OrderBnsTypeVO ordertype;
	/**
	 * The what codes the handler switches on. The numbers 2, 3, 23 and -10 in the handler are
	 * literal codes handled beside these.
	 */
	public static final int VISIT_DATE_LIST_OK = 0;
	public static final int SCHEDULE_DATE_LIST_OK = 1;

	public static final int REQUEST_FAILED = -1;
	public static final int UPDATE_TASK_STATTE = 22;
	private ViewFlipper flipper1 = null;
	private CalendarGridView gridView = null;
	private CalendarAdapter dateAdapter = null;
	private GestureDetector gestureDetector = null;
	/**
	 * Year, month, day and week row of the start date, taken from currentDate in initCalendar.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private int week_c = 0;
	private int week_num = 0;
	/**
	 * Start date formatted as "yyyy-M-d" with no zero padding, so split("-") yields plain
	 * integers.
	 */
	private String currentDate = "";
	private int daysOfMonth = 0; // 某月的天数
	private int dayOfWeek = 0; // 具体某一天是星期几
	private int weeksOfMonth = 0;// 某月的星期数
	private SpecialCalendar sc = null;
	/**
	 * Position of the week on screen. currentWeek is the row within currentMonth, and currentNum
	 * is that month's row count. getCurrent keeps currentWeek inside 1..currentNum.
	 */
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	private int currentWeek;
	private int currentNum;
	private String currentWeekStart; // 当前周开始日期
	private String currentWeekEnd; // 当前周结束日期
	private boolean isLeapyear = false; // 是否为闰年
	/**
	 * Column 0..6 of the tapped day in the week grid. It is kept across flings, so the same column
	 * stays selected in the new week.
	 */
	private int selectPostion = 0;
	private String[] dayNumbers = new String[7];
	/**
	 * Start date as "yyyy-MM-dd", the same format getDateByPosition produces, so it can be
	 * compared with and sent as `day`.
	 */
	private String today = "";
	/**
	 * Only set to false in this code. It decides whether the scroll listener may hide the add
	 * button.
	 */
	private boolean isLastExpand = false;
	/**
	 * Selected date in "yyyy-MM-dd". Most getVisitData calls send it, and onActivityResult
	 * compares returned dates against it.
	 */
	private String day = "";
	/**
	 * Filter and sort parameters sent with every list request. Case 110 of onActivityResult merges
	 * into it, and it is cleared on reloads from onResume and case 111.
	 */
	private List<ParamItem> paramItemList = new ArrayList<ParamItem>();
	/**
	 * Paging mode for the next VISIT_DATE_LIST_OK. false means the page replaces alllist, and true
	 * means it is appended.
	 */
	private boolean up = false;
	/**
	 * Number of 25-row pages already loaded. It sets the startline for the next page.
	 */
	private int pageCount = 1;
	/**
	 * When true, onResume loads for `day` instead of the column at selectPostion, then clears the
	 * flag.
	 */
	private boolean istab = false;
	private ArrayList<FuncVO> funcList;

	/**
	 * 日程相关
	 */
	private boolean bIsScheduleImageViewsOut = false;
	/**
	 * Up to three buttons added to rootRelatvieLayout for sub-business-type choices. They are
	 * removed and nulled in onResume and before a new fan-out.
	 */
	private RelativeLayout[] subbnsTypeViews = null;
	private String assistName = "";
	private DisplayMetrics dm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Calls onCreate rather than onCreateView on the superclass, then shows the loading dialog
		// that the handler dismisses on its next message.
		super.onCreate(savedInstanceState);
		dialog = new LoadingDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading));
		dialog.show();
		// These two flags make the first onResume load the list for `day` with the first-page
		// startline "1".
		needRefresh = true;
		istab = true;
		initHandler();
		View view = inflater.inflate(R.layout.subvisit_fragment, null);
		orgid = Constants.getOrgId(getActivity());
		funcList = FuncVO.getFuncList("bottom_bar", getActivity());
		// Must run before initView, which reads year_c, month_c and the current* week fields to
		// build the first CalendarAdapter.
		initCalendar();
		initView(view);
		// getDateByPosition reads dateAdapter, so these lines only work after initView has created
		// it. Columns 0 and 6 give the week's first and last dates.
		currentWeekStart = getDateByPosition(0);
		currentWeekEnd = getDateByPosition(6);
		dayDate = new String[7];
		for (int i = 0; i < 7; i++) {
			dayDate[i] = getDateByPosition(i);
		}
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return view;
	}

	private void initView(View view) {
		rootRelatvieLayout = (RelativeLayout) view
				.findViewById(R.id.visit_relativelayout);
		totalnum = (TextView) view.findViewById(R.id.totalnum);
		donenum = (TextView) view.findViewById(R.id.donenum);
		undonenum = (TextView) view.findViewById(R.id.undonenum);
		mList = (WALoadListView) view.findViewById(R.id.visit_list);
		// The adapter shares alllist and calls back into this fragment through
		// SubVisitAdapter.Callback for item taps.
		adapter = new SubVisitAdapter(this, getActivity(), alllist, dm,
				funInfo);
		mList.setAdapter(adapter);
		nodata = (LinearLayout) view.findViewById(R.id.nodata_panel);
		addVisit = (ImageView) view.findViewById(R.id.list_add);
		tvDate = (TextView) view.findViewById(R.id.tv_date);
		// formatNumber pads a one-digit month, e.g. 3 becomes "03", for the year-month label.
		tvDate.setText(year_c + "年" + formatNumber(String.valueOf(month_c))
				+ "月");
		gestureDetector = new GestureDetector(this);
		flipper1 = (ViewFlipper) view.findViewById(R.id.flipper1);
		// The last argument is true only when the week is the first row of its month.
		dateAdapter = new CalendarAdapter(getActivity(), getResources(),
				currentYear, currentMonth, currentWeek, currentNum, selectPostion,
				currentWeek == 1 ? true : false);
		// addGridView replaces the gridView field with a fresh grid. It must run before setAdapter
		// and addView below use gridView.
		addGridView();
		dayNumbers = dateAdapter.getDayNumbers();
		day = today;
		dateAdapter.setSelDate(day);
		gridView.setAdapter(dateAdapter);
		gridView.setSelection(selectPostion);
		// The first grid goes in at index 0. onFling later adds the next week's grid at index 1
		// and removes index 0.
		flipper1.addView(gridView, 0);
		addVisit.requestFocus();
		// The add button opens a full-width, full-height dialog pinned to the bottom. Its first
		// item creates a schedule, and it holds one item per known child function code.
		addVisit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog bottomdialog = new Dialog(getActivity(),
						R.style.Theme_Light_Dialog);
				View dialogView = LayoutInflater.from(getActivity()).inflate(
						R.layout.visitdialog, null);
				Window window = bottomdialog.getWindow();

				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.dialog_animation);
				window.getDecorView().setPadding(0, 0, 0, 0);
				android.view.WindowManager.LayoutParams lp = window
						.getAttributes();
				lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
				window.setAttributes(lp);

				bottomdialog.setContentView(dialogView);

				RelativeLayout dialoglayout = (RelativeLayout) dialogView
						.findViewById(R.id.dialoglayout);
				// Tapping the dialog's background layout closes it.
				dialoglayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						bottomdialog.dismiss();

					}
				});

				int margin_left;
				WindowManager wm = getActivity().getWindowManager();
				// Left margin is the screen width less eight 50dp cells, split five ways. For a
				// 1080 px wide screen at density 2, dp2px(50) is 100, so the margin is (1080 -
				// 800) / 5 = 56 px. Each item is 1080 / 4 = 270 px wide.
				int width2px = dp2px(50) * 8;
				int child_item_width = (wm.getDefaultDisplay().getWidth() - width2px) / 5;
				int width = wm.getDefaultDisplay().getWidth() / 4;// 以宽度的1/4作为子Item宽度
				margin_left = child_item_width;
				LinearLayout.LayoutParams morelayoutParams = new LinearLayout.LayoutParams(
						width,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

				morelayoutParams.setMargins(margin_left, 5, 0, 0);

				RadioGroupEx morelayout = (RadioGroupEx) dialogView
						.findViewById(R.id.morelayout);

				View addView = LayoutInflater.from(getActivity()).inflate(
						R.layout.layout_more_item, null);

				addView.setLayoutParams(morelayoutParams);

				addView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						bottomdialog.dismiss();

						// If the fan is not out, asks for the sub-business types of the child with
						// code "CA340011". Handler case 23 takes a map holding "subbnstypelist"
						// and fans the choices out. If the fan is already out, it is collapsed
						// instead.
						if (bIsScheduleImageViewsOut == false) {
							if (childList != null && childList.size() > 0) {
								for (FuncVO vo : childList) {
									if (vo.getCode().equals("CA340011")) {
										POPSASubBnsTypeProvider propvider = new POPSASubBnsTypeProvider(
												(BaseActivity) getActivity(),
												handler);

										propvider.getPOPSASubBnsType(orgid, vo
												.getCode(), vo.getBnstype(), vo
												.getwInid(), "Action", null);
									}

								}
							}
						} else {
							turnBackAnimationByClickOther();
						}
					}
				});
				((ImageView) addView.findViewById(R.id.image)).setBackgroundResource(R.drawable.list_btn_popsa);
				((TextView) addView.findViewById(R.id.text)).setText("新建日程");
				morelayout.addView(addView);

				// Every child gets a view and a click listener. Only the seven codes below are
				// given an icon and added to the layout, so other codes never appear.
				if (childList != null && childList.size() > 0) {
					for (final FuncVO vo : childList) {
						View morechild = LayoutInflater.from(getActivity())
								.inflate(R.layout.layout_more_item, null);
						ImageView image = (ImageView) morechild
								.findViewById(R.id.image);
						TextView textview = (TextView) morechild
								.findViewById(R.id.text);
						textview.setText(vo.getName());
						if (vo.getCode().equals("CA340007")) {
							image.setBackgroundResource(R.drawable.pop_up_btn_plan);
							morechild.setLayoutParams(morelayoutParams);
							morelayout.addView(morechild);
						} else if (vo.getCode().equals("CA340020")) {
							image.setBackgroundResource(R.drawable.pop_up_btn_apply);
							morechild.setLayoutParams(morelayoutParams);
							morelayout.addView(morechild);
						} else if (vo.getCode().equals("CA010008")) {
							image.setBackgroundResource(R.drawable.pop_up_btn_results);
							morechild.setLayoutParams(morelayoutParams);
							morelayout.addView(morechild);
						} else if (vo.getCode().equals("RF340005")) {
							image.setBackgroundResource(R.drawable.pop_up_btn_pandect);
							morechild.setLayoutParams(morelayoutParams);
							morelayout.addView(morechild);
						} else if (vo.getCode().equals("CA340003")) {
							image.setBackgroundResource(R.drawable.home_ic_sml_tasks);
							morechild.setLayoutParams(morelayoutParams);
							morelayout.addView(morechild);
						} else if (vo.getCode().equals("M17")) {
							image.setBackgroundResource(R.drawable.home_ic_sml_rank);
							morechild.setLayoutParams(morelayoutParams);
							morelayout.addView(morechild);
						} else if (vo.getCode().equals("M04")) {
							image.setBackgroundResource(R.drawable.home_ic_sml_trails);
							morechild.setLayoutParams(morelayoutParams);
							morelayout.addView(morechild);
						}

						morechild.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								bottomdialog.dismiss();
								turnBackAnimationByClickOther();
								Intent intent = new Intent();

								// getWorkFuncClass runs before setClass applies its result. It
								// also puts the target's extras into this intent.
								intent.setClass(getActivity(),
										getWorkFuncClass(vo, intent));
								startActivity(intent);
							}
						});
					}
				}

				// 设置dialog可以取消
				bottomdialog.setCancelable(true);
				bottomdialog.show();
			}
		});
		// Takes the children of the "CA34" bottom-bar entry (case-insensitive). The dialog items,
		// initBottomFuncContainer and the detail callbacks all read childList.
		for (FuncVO vo:funcList) {
			if (vo.getCode().equalsIgnoreCase("CA34")) {
				childList = vo.getChildList();
				break;
			}
		}
		initBottomFuncContainer();
	}

	private void initBottomFuncContainer() {

		// Builds the shared funInfo from the "M18" child. Every getVisitData and getScheudleDate
		// call in this fragment sends it.
		funInfo = new FunInfoVO();
		for (FuncVO vo : childList) {
			if (vo.getCode().equals("M18")) {
				funInfo.setName(vo.getName());
				funInfo.setBnstype(vo.getBnstype());
				funInfo.setFuncode(vo.getCode());
				funInfo.setOrgid(orgid);
				funInfo.setWinid(vo.getwInid());
				break;
			}
		}
		fdp = new SubVisitProvider((BaseActivity) getActivity(), handler);
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops with isLastExpand set, the add button hides once the last
				// visible position is one past the last page's size. With 10 rows in list, it
				// hides at position 11.
				if (scrollState == SCROLL_STATE_IDLE) {
					if (isLastExpand) {
						int lastVisiblePosition = mList.getLastVisiblePosition();
						addVisit.setVisibility(lastVisiblePosition - 1 == list
								.size() ? View.INVISIBLE : View.VISIBLE);
					} else {
						addVisit.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		mList.setCanPullUp(true);
		mList.setOnRefreshListener(new WALoadListView.OnRefreshListener() {

			@Override
			public void onUpRefresh() {
				up = false;
				pageCount = 1;
				fdp.getVisitData(funInfo, day, getDateByPosition(0),
						getDateByPosition(6), "1", paramItemList);
			}

			@Override
			public void onDownRefresh() {
				// Loads a further page only when at least 25 rows are shown. With pageCount 1 the
				// startline is "26", and the next call sends "51". Otherwise it just ends the
				// refresh.
				up = true;
				if (alllist.size() >= 25) {
					String startline = String.valueOf(pageCount * 25 + 1);
					fdp.getVisitData(funInfo, day, getDateByPosition(0),
							getDateByPosition(6), startline, paramItemList);
					pageCount += 1;
				} else {
					mList.onRefreshComplete();
				}
			}
		});

	}

	/**
	 * Drops filters and sets istab, so the next onResume reload uses `day`. It does not set
	 * needRefresh itself.
	 */
	public void clearparamlist() {
		up = false;
		paramItemList.clear();
		istab = true;
	}
	
	
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every message, including failures, ends the loading dialog first.
				dialog.dismiss();
				System.out.println("msg.what  "+msg.what);
				switch (msg.what) {
				case VISIT_DATE_LIST_OK:
					SubEventListVO eventlist = (SubEventListVO) msg.obj;
					// Missing counts show as "0".
					totalnum.setText(eventlist.getTotalnum() == null ? "0"
							: eventlist.getTotalnum());
					donenum.setText(eventlist.getDonenum() == null ? "0"
							: eventlist.getDonenum());
					undonenum.setText(eventlist.getUndonenum() == null ? "0"
							: eventlist.getUndonenum());
					list = eventlist.getDayeventlist();
					// On the first non-empty page after a reset (up false), alllist is cleared and
					// further loading is enabled. up then flips to true, so later pages append.
					if (list != null && list.size() > 0) {
						isLastExpand = false;
						if (!up) {
							mList.setCanLoad(true);
							alllist.clear();
							up = true;
						}
						alllist.addAll(list);
						nodata.setVisibility(View.GONE);
						mList.setVisibility(View.VISIBLE);
						adapter.setList(alllist);
						adapter.notifyDataSetChanged();
					} else {
						// An empty page while appending means the end was reached: it toasts and
						// stops further loads. An empty first page shows the no-data panel
						// instead.
						if (up) {
							Toast.makeText(getActivity(), R.string.nomoreData,
									Toast.LENGTH_SHORT).show();
							mList.setCanLoad(false);
						} else {
							mList.setVisibility(View.GONE);
							nodata.setVisibility(View.VISIBLE);
						}
					}
					mList.onRefreshComplete();
					break;
				case SCHEDULE_DATE_LIST_OK:
					// A null date list is treated as empty, so updateCalendar hides every dot of
					// the week.
					dateList = (ArrayList<String>) msg.obj;
					if (dateList == null) {
						dateList = new ArrayList<String>();
					}
					updateCalendar(dateList);
					break;
				case REQUEST_FAILED:
					if (msg.obj != null) {
						ToastUtil.toast(getActivity(), msg.obj.toString());
					}
					break;
				// Code 2 shows the first entry of the exception's flag message list. Code 3 shows
				// the first entry of its message list.
				case 2:
					if (msg.obj != null) {
						Map<String, Object> map = (Map<String, Object>) msg.obj;
						ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) map
								.get("exception");
						ToastUtil.toast(getActivity(), exflge.getFlagmessageList().get(
								0));
					}
					break;
				case 3:
					if (msg.obj != null) {
						@SuppressWarnings("unchecked")
						Map<String, Object> map = (Map<String, Object>) msg.obj;
						ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) map
								.get("exception");
						ToastUtil
								.toast(getActivity(), ex.getMessageList().get(0));
					}
					break;
				case 23: {// 获取到业务子类型后显示选择按钮
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					if (map != null && map.get("subbnstypelist") != null) {
						SubBnsTypeListVO subBnsTypeList = (SubBnsTypeListVO) map
								.get("subbnstypelist");
						showScheduleSubbnsTypeImageViews(
								addVisit, subBnsTypeList);
					}
					break;
				}
				// Ends the list's refresh indicator without touching data.
				case -10: {
					mList.onRefreshComplete();
					break;
					}

				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// The host activity's intent can ask for a reload once. The extra is removed so later
		// resumes do not reload again.
		boolean bIsDelPOPSASchedule = getActivity().getIntent().getBooleanExtra("delPOPSASchedule",false);
		if(bIsDelPOPSASchedule){
			needRefresh = true;
			getActivity().getIntent().removeExtra("delPOPSASchedule");
		}
		
		if (needRefresh) {
			dialog.show();
			up = false;
			pageCount = 1;
			paramItemList.clear();
			// The first reload after creation or clearparamlist uses `day`. Later ones use the
			// date in the selected column of the week now shown.
			if (istab) {
				fdp.getVisitData(funInfo, day, getDateByPosition(0),
						getDateByPosition(6), "1", paramItemList);
				istab = false;
			} else {
				fdp.getVisitData(funInfo, getDateByPosition(selectPostion),
						getDateByPosition(0), getDateByPosition(6), "1",
						paramItemList);
			}
			needRefresh = false;
		}
		// The fan state is reset and its views are removed without animation, so a resumed screen
		// shows only the add button.
		if(bIsScheduleImageViewsOut){
			bIsScheduleImageViewsOut = false;
		}
		if(subbnsTypeViews != null){
			for(int i = 0;i < subbnsTypeViews.length;i++){
				rootRelatvieLayout.removeView(subbnsTypeViews[i]);
				subbnsTypeViews[i] = null;
			}
			subbnsTypeViews = null;
		}

	}
	
	/**
	 * A single sub-business type opens its form directly. Otherwise at most the first three types
	 * get buttons, e.g. five types give three buttons. Any earlier buttons are removed first, and
	 * the new ones start hidden until ItemInOutAnimationUtils animates them out from the anchor.
	 */
	public void showScheduleSubbnsTypeImageViews(View anchor,SubBnsTypeListVO subBnsTypeList) {
		int count = subBnsTypeList.getList().size();
		if(count == 1){
			addScheduleBySubbnsType(subBnsTypeList.getList().get(0));
		}else{
			if(subbnsTypeViews != null){
				for(int i = 0;i < subbnsTypeViews.length;i++){
					rootRelatvieLayout.removeView(subbnsTypeViews[i]);
					subbnsTypeViews[i] = null;
				}
				subbnsTypeViews = null;
			}
			List<SubBnsTypeVO> subBnsTypeVOList = subBnsTypeList.getList();
			if(count > 3){
				count = 3;
			}
			subbnsTypeViews = new RelativeLayout[count];
			for (int i = 0; i < count; i++) {
				subbnsTypeViews[i] = new RelativeLayout(getActivity());
				SubBnsTypeVO subBnsType = subBnsTypeVOList.get(i);
				// Code "YWLX1001" gets the template icon. Every other code gets the schedule icon.
				if(subBnsType.getCode() != null && subBnsType.getCode().equals("YWLX1001")){
					subbnsTypeViews[i] = createSubBnsItemView(R.drawable.list_btn_tem, subBnsType);
				}else{
					subbnsTypeViews[i] = createSubBnsItemView(R.drawable.list_btn_popsa, subBnsType);
				}
				subbnsTypeViews[i].setVisibility(View.GONE);
				rootRelatvieLayout.addView(subbnsTypeViews[i]);
			}
			// Keeps the add button drawn above the newly added buttons, which sit later in the
			// same parent.
			anchor.bringToFront();
			ItemInOutAnimationUtils.createAnti45RotateAnimation(addVisit);
			ItemInOutAnimationUtils.createItemsOutAnimation(handler,subbnsTypeViews,anchor);
			bIsScheduleImageViewsOut = true;
		}
	}

	public RelativeLayout createSubBnsItemView(int btnResourceId,
			final SubBnsTypeVO subBnsType) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.subbnstype_item, null);
		Button button = (Button) view.findViewById(R.id.subbnstype_item_button);
		button.setBackgroundResource(btnResourceId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addScheduleBySubbnsType(subBnsType);
				turnBackAnimationByClickOther();
			}
		});
		TextView textView = (TextView) view
				.findViewById(R.id.subbnstype_item_textview);
		textView.setText(subBnsType.getName());
		return (RelativeLayout) view;
	}

	private void addScheduleBySubbnsType(SubBnsTypeVO subBnsType) {
		// For code "YWLX1001" this writes the subtype into the shared funInfo field, so later list
		// requests carry it too. Request code 0 is used. Other codes build a separate FunInfoVO
		// from the "CA340011" child with template type "1".
		if (subBnsType.getCode() != null
				&& subBnsType.getCode().equals("YWLX1001")) {// 表单模板模式
			Intent intent = new Intent(getActivity(), TempVisitActivity.class);
			funInfo.setSubbnstype(subBnsType.getId());
			intent.putExtra("funinfo", funInfo);
			startActivityForResult(intent, VISIT_DATE_LIST_OK);
		} else {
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
				funInfo.setObjId("");// 多拜访暂无id
				break;
			}

			addPOPSAObject(subBnsType.getName(), funInfo, false, false);
		}
	}

	private void addPOPSAObject(String title, FunInfoVO funInfo,
			boolean bIsEdit, boolean isDelete) {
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
		// A selected day before the current moment is replaced by today's date, so a new schedule
		// is not dated in the past. If parsing fails, the selected string is sent unchanged.
		String currentdate = getDateByPosition(selectPostion);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date cd = sdf.parse(currentdate);
			Date nowdate = new Date();
			if (cd.before(nowdate)) {
				currentdate = sdf.format(nowdate).toString();
			}
		} catch (ParseException e) {
		}
		intent.putExtra("currentdate", currentdate);
		intent
				.putExtra("assistName", "".equals(assistName) ? "协访单"
						: assistName);
		intent.setClass(getActivity(), VisitScheduleNewFormActivity.class);
		// Started through the parent fragment with request code 10, so the parent fragment's
		// onActivityResult receives the result.
		getParentFragment().startActivityForResult(intent, 10);
	}

	private void updateCalendar(List<String> dateList) {
		// Collapses repeated dates before matching them against the week's seven columns.
		ArrayList<String> list = new ArrayList<String>();
		for (String dateString : dateList) {
			if (!list.contains(dateString)) {
				list.add(dateString);
			}
		}
		Map<String, View> pointMap = dateAdapter.getPointMap();
		// The point map is keyed "0" to "6" by column. Each dot is hidden first, then shown only
		// if that column's date is in the list.
		for (int i = 0; i < 7; i++) {
			LinearLayout pointView = (LinearLayout) pointMap
					.get(String.valueOf(i));
			if (pointView != null) {
				TextView spot = (TextView) pointView.findViewById(R.id.tv_spot);
				spot.setVisibility(View.GONE);
				if (list.contains(getDateByPosition(i))) {
					spot.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void initCalendar() {
		Date date = new Date();
		Intent intent = getActivity().getIntent();
		String from = intent.getStringExtra("from");
		// When opened from a push, the "date" extra becomes the start date. The "from" extra is
		// removed so a re-creation starts from the current date again. A parse failure keeps the
		// current date.
		if ("push".equals(from)) {
			intent.removeExtra("from");
			try {
				date = new SimpleDateFormat("yyyy-MM-dd").parse(intent
						.getStringExtra("date"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date); // 当期日期
		today = new SimpleDateFormat("yyyy-MM-dd").format(date); // 当期日期
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
		currentYear = year_c;
		currentMonth = month_c;
		currentDay = day_c;

		sc = new SpecialCalendar();
		getCalendar(year_c, month_c);
		// getWeeksOfMonth() turns a weekday of 0 into 7 and writes it back to dayOfWeek, so the
		// checks below see 1 to 7.
		week_num = getWeeksOfMonth();
		currentNum = week_num;
		// Finds which row of the month holds day_c. The first row has 8 - dayOfWeek days. With
		// dayOfWeek 3 that is 5 days: day 4 is row 1, day 12 gives (12 - 5) / 7 + 1 = 2, and day
		// 13 gives 8 / 7 + 2 = 3. When the month starts on weekday 1, day 8 gives row 2.
		if (dayOfWeek == 1) {
			week_c = ((day_c - 1) / 7) + 1;
		} else {
			if (day_c <= (8 - dayOfWeek)) {
				week_c = 1;
			} else {
				if ((day_c - (8 - dayOfWeek)) % 7 == 0) {
					week_c = ((day_c - (8 - dayOfWeek)) / 7) + 1;
				} else {
					week_c = ((day_c - (8 - dayOfWeek)) / 7) + 2;
				}
			}
		}
		currentWeek = week_c;
		// Normalises the row, e.g. a last row shared with the next month becomes row 1 of that
		// month.
		getCurrent();
	}

	/**
	 * Fills isLeapyear, daysOfMonth and dayOfWeek, which getWeeksOfMonth() and initCalendar read
	 * next.
	 */
	private void getCalendar(int year, int month) {
		isLeapyear = sc.isLeapYear(year); // 是否为闰年
		daysOfMonth = sc.getDaysOfMonth(isLeapyear, month); // 某月的总天数
		dayOfWeek = sc.getWeekdayOfMonth(year, month); // 某月第一天为星期几
	}

	/**
	 * 获取当月的最大周数
	 * 
	 * @return
	 */

	private int getWeeksOfMonth() {
		// Counts rows including the previous month's leading days. A 31-day month starting on
		// weekday 3 has 2 leading days, and 33 days gives 4 full rows plus 1, so 5. A 28-day month
		// starting on weekday 1 gives exactly 4.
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
	 * 周数越界时切换到相邻月份
	 */
	public void getCurrent() {
		if (currentWeek > currentNum) {
			if (currentMonth + 1 <= 12) {
				currentMonth++;
			} else {
				currentMonth = 1;
				currentYear++;
			}
			currentWeek = 1;
			currentNum = getWeeksOfMonth(currentYear, currentMonth);
		} else if (currentWeek == currentNum) {
			// When the last row of a month does not end on weekday 7, it also holds the next
			// month's first days. It is then shown as row 1 of the next month, rolling the year
			// after month 12.
			if ((getLastDayOfWeek(currentYear, currentMonth) == 0 ? 7
					: getLastDayOfWeek(currentYear, currentMonth)) != 7) {
				if (currentMonth + 1 <= 12) {
					currentMonth++;
				} else {
					currentMonth = 1;
					currentYear++;
				}
				currentWeek = 1;
				currentNum = getWeeksOfMonth(currentYear, currentMonth);
			}
		} else if (currentWeek < 1) {
			if (currentMonth - 1 >= 1) {
				currentMonth--;
			} else {
				currentMonth = 12;
				currentYear--;
			}
			currentNum = getWeeksOfMonth(currentYear, currentMonth);
			if (isdivide)
				currentWeek = currentNum;
			else
				currentWeek = currentNum - 1;
		}
	}

	/**
	 * 格式化时间
	 * 
	 * @param num
	 * @return
	 */
	private String formatNumber(String num) {
		// Pads a one-character string with a leading zero: "7" becomes "07", and "12" stays as is.
		String str = "";
		if (num.length() == 1) {
			str = "0" + num;
		} else {
			str = num;
		}
		return str;
	}

	/**
	 * 当前月周日一个不足一周时，计算周数
	 * 
	 * @param year
	 * @param month
	 *            当前月
	 * @return
	 */
	private int getWeeksOfMonth(int year, int month) {
		// Also updates the weeksOfMonth field and isdivide as side effects. A 30-day month
		// starting on weekday 7 has 6 leading days, and 36 days gives 5 + 1 = 6 rows with isdivide
		// false.
		int preMonthRelax = 0;
		int dayFirst = getWhichDayOfWeek(year, month);
		int days = sc.getDaysOfMonth(sc.isLeapYear(year), month);

		if (dayFirst == 0) {
			dayFirst = 7;
		}
		if (dayFirst != 1) {
			if (dayFirst - 1 < 0) {
				preMonthRelax = dayFirst - 1 + 7;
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
	 * 计算每月第一天为星期几
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	private int getWhichDayOfWeek(int year, int month) {
		return sc.getWeekdayOfMonth(year, month);

	}

	/**
	 * 计算月最后一天为星期几
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	private int getLastDayOfWeek(int year, int month) {
		// Looks up the weekday of the month's last day by passing the month's length to
		// SpecialCalendar.
		return sc.getWeekDayOfLastMonth(year, month,
				sc.getDaysOfMonth(sc.isLeapYear(year), month));
	}

	/**
	 * 左右滑动切换周
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// gvFlag is local and starts at 0, so each new grid is added at index 1, after the one on
		// screen. A horizontal drag of more than 80 px in either direction counts as a week
		// change.
		boolean ret = false;
		int gvFlag = 0; // 每次添加gridview到viewflipper中时给的标记
		if (e1.getX() - e2.getX() > 80) {
			// 像左滑动
			addGridView(); // 添加一个gridView
			// Right-to-left drag: next row, normalised by getCurrent across month ends.
			currentWeek++;
			getCurrent();
			dateAdapter = new CalendarAdapter(getActivity(), getResources(),
					currentYear, currentMonth, currentWeek, currentNum,
					selectPostion, currentWeek == 1 ? true : false);
			dayNumbers = dateAdapter.getDayNumbers();
			dateAdapter.setSelDate(day);
			gridView.setAdapter(dateAdapter);

			// The int 0 is concatenated before a one-digit month, so month 4 reads "04".
			tvDate.setText(dateAdapter.getCurrentYear(selectPostion)
					+ "年"
					+ (dateAdapter.getCurrentMonth(selectPostion) < 10 ? 0
							: "")
					+ dateAdapter.getCurrentMonth(selectPostion) + "月");
			gvFlag++;
			flipper1.addView(gridView, gvFlag);
			// Only the new week's dots are requested; the event list keeps showing the previous
			// selection.
			fdp
					.getScheudleDate(funInfo, getDateByPosition(0),
							getDateByPosition(6));

			flipper1.setInAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.push_left_in));
			flipper1.setOutAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.push_left_out));

			// With the old grid at 0 and the new one at 1, showNext moves to the new grid.
			// Removing index 0 leaves it as the only child.
			flipper1.showNext();
			flipper1.removeViewAt(0);
			ret = true;
		} else if (e1.getX() - e2.getX() < -80) {
			// 向右滑动
			addGridView(); // 添加一个gridView
			// Left-to-right drag: previous row. getCurrent moves to the previous month when the
			// row drops below 1.
			currentWeek--;
			getCurrent();

			dateAdapter = new CalendarAdapter(getActivity(), getResources(),
					currentYear, currentMonth, currentWeek, currentNum,
					selectPostion, currentWeek == 1 ? true : false);
			dayNumbers = dateAdapter.getDayNumbers();
			dateAdapter.setSelDate(day);
			gridView.setAdapter(dateAdapter);
			tvDate.setText(dateAdapter.getCurrentYear(selectPostion)
					+ "年"
					+ (dateAdapter.getCurrentMonth(selectPostion) < 10 ? 0
							: "")
					+ dateAdapter.getCurrentMonth(selectPostion) + "月");
			gvFlag++;
			flipper1.addView(gridView, gvFlag);
			fdp
					.getScheudleDate(funInfo, getDateByPosition(0),
							getDateByPosition(6));
			flipper1.setInAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.push_right_in));
			flipper1.setOutAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.push_right_out));
			// With two children, showPrevious from index 0 wraps to index 1, the new grid. The old
			// one is then removed as above.
			flipper1.showPrevious();
			flipper1.removeViewAt(0);

			ret = true;
		}

		return ret;
	}

	/**
	 * These remaining GestureDetector callbacks do nothing; only onFling reacts.
	 */
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	/**
	 * 根据点击位置，或者某个week的某天，计算日期并返回日期
	 * 
	 * @param position
	 * @return
	 */
	private String getDateByPosition(int position) {
		// Builds "yyyy-MM-dd" for column 0..6 from the current dateAdapter. For example, month 3
		// and day "5" give the suffix "-03-05". A column may fall in the adjacent month or year,
		// which is why year and month are read per position.
		String todayDate = dateAdapter.getCurrentYear(position) + "-"
				+ formatNumber(String
						.valueOf(dateAdapter.getCurrentMonth(position))) + "-"
				+ formatNumber(dateAdapter.getDayNumbers()[position]);
		return todayDate;
	}

	/**
	 * 添加appGridView
	 */
	private void addGridView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		// Each call creates a new grid and replaces the field; the caller attaches it to the
		// flipper.
		gridView = new CalendarGridView(getActivity());
		gridView.requestFocus();
		gridView.setNumColumns(7);
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(0));
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);
		gridView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				turnBackAnimationByClickOther();
				// Any touch first collapses the fan-out, then goes to the gesture detector so
				// flings change the week.
				return gestureDetector.onTouchEvent(event);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a day selects it, refreshes the highlight and label, and reloads the
				// first page of that day's events (up false, pageCount 1).
				selectPostion = position;
				day = getDateByPosition(selectPostion);
				dateAdapter.setSeclection(position);
				dateAdapter.setSelDate(day);
				tvDate
						.setText(dateAdapter.getCurrentYear(selectPostion)
								+ "年"
								+ (dateAdapter.getCurrentMonth(selectPostion) < 10 ? 0
										: "")
								+ dateAdapter.getCurrentMonth(selectPostion)
								+ "月");
				dateAdapter.notifyDataSetChanged();
				dialog.show();
				up = false;
				pageCount = 1;
				fdp.getVisitData(funInfo, day, getDateByPosition(0),
						getDateByPosition(6), "1", paramItemList);
			}
		});
		gridView.setLayoutParams(params);
	}

	public void turnBackAnimationByClickOther() {
		if (bIsScheduleImageViewsOut) {
			// After a 60 ms delay, animates the buttons back into the add button and reverses its
			// 45-degree rotation. The flag clears only when the delayed run executes.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ItemInOutAnimationUtils.createItemsInAnimation(handler,
							subbnsTypeViews, addVisit);
					ItemInOutAnimationUtils
							.create45RotateAnimation(addVisit);
					bIsScheduleImageViewsOut = false;
				}
			}, 60);
		}
	}

	private Class<?> getWorkFuncClass(FuncVO vo, Intent intent) {
		// Each known code fills a FunInfoVO from the matching child and puts it into the intent,
		// then returns the activity to open. WorkPlanActivity1 and VisitTaskActivity get it as
		// "funinfo", while the rest get "funInfo". Any other code, such as "RF340005", returns
		// TempActivity with no extras.
		FunInfoVO funInfo;
		if (vo.getCode().equals("CA340007")) {
			funInfo = new FunInfoVO();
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
			intent.putExtra("funinfo", funInfo);
			// dayDate holds the week computed in onCreateView; flings do not update it.
			intent.putExtra("daydate", dayDate);
			return WorkPlanActivity1.class;
		}
		if (vo.getCode().equals("CA340003")) {
			funInfo = new FunInfoVO();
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
		}
		if (vo.getCode().equals("M17")) {
			funInfo = new FunInfoVO();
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
		}

		if (vo.getCode().equals("CA010008")) {
			funInfo = new FunInfoVO();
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
			intent.putExtra("objectType", "5");
			intent.putExtra("title", funInfo.getName());
			intent.putExtra("funInfo", funInfo);
			return MajorObjectListActivity.class;
		}

		if (vo.getCode().equals("M04")) {
			funInfo = new FunInfoVO();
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
		}

		if (vo.getCode().equals("CA340020")) {
			funInfo = new FunInfoVO();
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

	public int dp2px(int dpValue) {
		// Scales by display density and truncates: 50 dp at density 1.5 gives 75 px.
		final float scale = getActivity().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale);
	}

	/**
	 * 跳转回调function
	 */
	@Override
	public void ItemClickForDetail(SubVisitVO visitVO) {
		turnBackAnimationByClickOther();
		ArrayList<FunInfoVO> funinfoList = new ArrayList<FunInfoVO>();
		FunInfoVO funInfo = new FunInfoVO();
		// Uses the same "M18" function that the list requests use.
		for (FuncVO vo : childList) {
			if (vo.getCode().equals("M18")) {
				funInfo.setName(vo.getName());
				funInfo.setBnstype(vo.getBnstype());
				funInfo.setOrgid(orgid);
				funInfo.setWinid(vo.getwInid());
				funInfo.setFuncode(vo.getCode());
				break;
			}
		}

		boolean bIsEdit = false;
		boolean bIsDelete = false;
		// Edit and delete rights come from the event's schedule actions. Types other than "delete"
		// and "edit" are ignored, and with no actions both stay false.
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
		String[] actiontypes = { "getSubVisitDetail", "" };
		Intent intent = new Intent();
		intent.putExtra("name", "详情");
		intent.putExtra("funinfo", funinfoList);
		intent.putExtra("titleStr", "日程");
		intent.putExtra("type", "Action");// TODO 对象类型
		intent.putExtra("objectType", "5");// TODO 对象类型
		intent.putExtra("id", visitVO.getEventid());
		intent.putExtra("actiontype", actiontypes);
		intent.putExtra("isedit", bIsEdit);
		intent.putExtra("isdelete", bIsDelete);
		intent.putExtra("isComment", true);
		intent.setClass(getActivity(), NewActionDetailActivity.class);
		startActivity(intent);
	}

	@Override
	public void ItemCliskForAssistDetail(SubVisitVO visitVO) {
		ArrayList<FunInfoVO> funinfoList = new ArrayList<FunInfoVO>();
		FunInfoVO funInfo = new FunInfoVO();
		// The collaboration detail uses the "CA340020" function with template type "3" and an
		// empty subtype.
		for (FuncVO vo : childList) {
			if (vo.getCode().equals("CA340020")) {
				funInfo.setName(vo.getName());
				funInfo.setBnstype(vo.getBnstype());
				funInfo.setOrgid(orgid);
				funInfo.setWinid(vo.getwInid());
				funInfo.setFuncode(vo.getCode());
				funInfo.setSubbnstype("");
				funInfo.setTemplateType("3");
				funInfo.setObjId("");// 日程暂无id
				break;
			}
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

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode. RESULT_OK sets needRefresh only if the returned
		// date matches `day`, or when no data came back. The reload happens in onResume.
		switch (resultCode) {
		case Activity.RESULT_OK:
			up = false;
			if (data != null) {
				String extra = data.getStringExtra("date");
				// A returned value longer than 10 characters is cut to its first 10, the
				// "yyyy-MM-dd" part, before comparing.
				if (extra != null && extra.length() > 10) {
					extra = extra.substring(0, 10);
				}
				if (day.equals(extra)) {
					needRefresh = true;
				}
			} else {
				needRefresh = true;
			}
			break;
		case 110:
			// Case 110 reads extras from data without a null check.
			String screeningType = data.getStringExtra("screeningtype");
			List<ParamItem> aParamItemList = (List<ParamItem>) data
					.getSerializableExtra("paramitemlist");
			if (paramItemList != null) {
				List<ParamItem> tempParams = new ArrayList<ParamItem>();
				// Existing "filter"/"userlist" items are dropped only when screeningType is
				// "filter", and "sort" items only when it is "sort". They are gathered first and
				// removed afterwards, since removing while iterating paramItemList would throw
				// ConcurrentModificationException.
				for (ParamItem item2 : paramItemList) {
					if ("filter".equals(item2.getId())
							|| "userlist".equals(item2.getId())) {// 筛选参数默认去掉
						if ("filter".equals(screeningType)) {
							tempParams.add(item2);
						}
					} else if ("sort".equals(item2.getId())) {// 排序参数默认去掉
						if ("sort".equals(screeningType)) {
							tempParams.add(item2);
						}
					}
				}

				for (ParamItem item2 : tempParams) {
					paramItemList.remove(item2);
				}
			}

			// Incoming items replace the value of an existing item with the same id, or are
			// appended. A new "sort" item after a sort screening is therefore re-added fresh.
			if (aParamItemList != null) {
				for (ParamItem item1 : aParamItemList) {
					ParamItem oldItem1 = getSortAndFilterConditionItem(item1
							.getId());
					if (oldItem1 != null) {
						oldItem1.setValue(item1.getValue());
					} else {
						if (paramItemList == null) {
							paramItemList = new ArrayList<ParamItem>();
						}
						paramItemList.add(item1);
					}
				}
			}
			pageCount = 1;
			up = false;
			dialog.show();
			fdp.getVisitData(funInfo, day, getDateByPosition(0),
					getDateByPosition(6), "1", paramItemList);
			break;
		case 111:
			pageCount = 1;
			up = false;
			dialog.show();
			// Case 111 drops all parameters and reloads the first page for `day`.
			paramItemList.clear();
			fdp.getVisitData(funInfo, day, getDateByPosition(0),
					getDateByPosition(6), "1", paramItemList);
			break;
		}
	}

	/**
	 * 根据扩展参数id获取对应的参数值
	 * 
	 * @param paramId
	 * @return
	 */
	public ParamItem getSortAndFilterConditionItem(String paramId) {
		// Returns the first item whose id matches. It returns null for a null or empty id, or when
		// nothing matches.
		if (paramId == null || "".equals(paramId)) {
			return null;
		}
		ParamItem item = null;
		if (paramItemList != null) {
			for (ParamItem paramItem : paramItemList) {
				if (paramId.equals(paramItem.getId())) {
					item = paramItem;
					break;
				}
			}
		}
		return item;
	}
}
