/*
 * Loads, holds and submits one Monday-to-Sunday week of visit plans for WorkPlanActivity1. dayDate
 * holds the week's seven date strings and cusMap maps each date string to its plan.
 * WorkPlanDataProvider posts results to mhandler, and handleMessage reads the response flag to set
 * edit or new-plan mode, fill cusMap and update the view. A grid tap opens EditWorkPlanActivity
 * with the chosen day's plan and mode flags. On return, onResume copies the static tempVO into
 * cusMap under the tapped date. tempSave caches cusMap in preferences under the week's Monday, and
 * requestSubmit sends every plan in it.
 */
package wa.android.yonyoucrm.workplan.presenter;

import activityoptions.ActivityCompatICS;
import activityoptions.ActivityOptionsCompatICS;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import wa.android.common.utils.PreferencesObjectUtil;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.util.Constants;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.data.WorkPlanDataProvider;
import wa.android.yonyoucrm.vo.WorkPlanVO;
import wa.android.yonyoucrm.workplan.activity.EditWorkPlanActivity;
import wa.android.yonyoucrm.workplan.activity.WorkPlanActivity1;

public class WorkPlanPresenter implements WorkPlanContract.IWorkPlanPresenter,Handler.Callback{
    /**
     * Extra keys placed on the intent that starts EditWorkPlanActivity.
     */
    public static final String ISEDIT_ = "isedit_";
    public static final String ISNEW_ = "isnew_";
    public static final String WORKPLAN_ = "workplan_";

    /**
     * Values of Message.what, handled in handleMessage, for results that come through mhandler.
     */
    public static final int REQUEST_FAILED = -1;
    public static final int SUBMIT_OK = 1;
    public static final int GET_WORKPLAN_LIST_OK = 2;
    private WorkPlanContract.IWorkPlanView view;
    /**
     * Holds only plans the server returned with a non-empty customer list, plus merged edits. In
     * the new-plan state it can be replaced by the cached draft map.
     */
    private HashMap<String, WorkPlanVO> cusMap;
    private WorkPlanDataProvider wpdp;
    private FunInfoVO funInfoVO;
    /**
     * Produces 10-character "yyyy-MM-dd" strings. These serve as cusMap keys and preference keys,
     * and formatTime turns them into comparable numbers.
     */
    private SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * 本周一到本周七的日期
     */
    private String[] dayDate = new String[7];
    /**
     * Built with this presenter as callback, so handleMessage runs on the looper of the thread
     * that created the presenter.
     */
    private Handler mhandler = new Handler(this);
    /**
     * Empty means no day is waiting for a result from the edit screen. It is set by a grid tap and
     * cleared in onResume once the result is merged.
     */
    private String clickDate = "";
    private boolean isEdit = false;
    private boolean isNew = false;
    private Boolean isNewPlan=false;

    private PreferencesObjectUtil pUtil;
    /**
     * Static handoff slot read in onResume. It is reset to null on every resume and on destroy, so
     * a leftover value is never reused.
     */
    public static WorkPlanVO tempVO = null;

    public WorkPlanPresenter(WorkPlanContract.IWorkPlanView view){
        this.view = view;
    }

    @Override
    public void onCreate(Intent intent) {
        String from =  intent.getStringExtra("from");
        //如果是推送过来的
        if ("push".equals(from)){
            // A push launch carries a single "yyyy-MM-dd" date. The calendar is moved to that date
            // and the week containing it is computed.
            funInfoVO = (FunInfoVO) intent.getSerializableExtra("funinfo");
            String dayDate = intent.getStringExtra("date");
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(formatDate.parse(dayDate));
                ((WorkPlanActivity1)view).setCalendarDate(c);
                String weekStart = getWeekStartOrEnd(c.getTime(), DateType.START);
                // getWeekStartOrEnd returns a string, so it is parsed back to a Date before the
                // seven days are built.
                this.dayDate = getWeekDate(formatDate.parse(weekStart));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{
            funInfoVO = (FunInfoVO) intent.getSerializableExtra("funinfo");
            // Other launches pass the week ready-made. At least seven entries are expected, since
            // dayDate[6] is read below.
            this.dayDate = intent.getStringArrayExtra("daydate");
        }
        cusMap = new HashMap<>();
        pUtil = new PreferencesObjectUtil((WorkPlanActivity1) view, Constants.getUserId((WorkPlanActivity1) view));
        ((WorkPlanActivity1)view).setDates(dayDate);
        wpdp = new WorkPlanDataProvider((WorkPlanActivity1) view,mhandler);
        view.showLoading();
        // Requests plans from the week's first day to its last. The answer arrives later in
        // handleMessage.
        wpdp.getWorkPlanList(funInfoVO, dayDate[0], dayDate[6]);
    }

    @Override
    public void onResume() {
        if (!"".equals(clickDate)) {
            // The edited plan is merged only in the new-plan state, or when edits are allowed and
            // the tapped day is after today. Both dates become yyyyMMdd integers, so a later day
            // compares as a larger number. When tempVO is null, the day's entry is removed.
            if (isNew||(isEdit&&Integer.parseInt(formatTime(clickDate))>Integer.parseInt(formatTime(formatDate.format(new Date()))))) {
                if (tempVO != null) {
                    tempVO.setPlandate(clickDate);
                    cusMap.put(clickDate, tempVO);
                } else {
                    cusMap.remove(clickDate);
                }
                view.refreshDataView(cusMap);
                clickDate = "";
            }
        }
        tempVO = null;
    }

    @Override
    public void onDestroy() {
        tempVO = null;
    }

    @Override
    public void getData(Object... objects) {
        view.showLoading();
        view.hideCalendar();
        // objects[0] must be a Date. dayDate is recomputed before the request, so setDates in
        // handleMessage shows the new week.
        Date clickdate = (Date) objects[0];
        //获取某天的星期一到星期天的日期
        String start = getWeekStartOrEnd(clickdate,DateType.START);
        try {
            dayDate = getWeekDate(formatDate.parse(start));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        wpdp.getWorkPlanList(funInfoVO, start, getWeekStartOrEnd(clickdate,DateType.END));
    }

    @Override
    public void gotoDetailOrAddNew(int position,View view) {
        Intent intent = new Intent();
        WorkPlanVO plan=null;
        // Grid position 5 is not a day. Positions above it are shifted down by one: 7 gives
        // dayDate[6], Sunday, while 3 gives dayDate[3]. For position 5 the plan stays null and
        // clickDate keeps its previous value.
        if (position > 5){
            clickDate = dayDate[position-1];
            if(cusMap !=null&&cusMap.size()>0){
                plan = cusMap.get(dayDate[position-1]);
            }
        }else if (position< 5){
            clickDate =dayDate[position];
            if(cusMap !=null&&cusMap.size()>0){
                plan = cusMap.get(dayDate[position]);
            }
        }

        //不可编辑也不可新增时只能查看已有计划
        if (!isEdit && !isNew){
            if (plan == null || plan.getCustomerlist() == null || plan.getCustomerlist().size() == 0) {
                ((WorkPlanActivity1)this.view).showError("本日暂无拜访计划");
                return;
            }
        }else {
            // 可以编辑的情况
            if (Integer.parseInt(formatTime(clickDate)) <= Integer.parseInt(formatTime(formatDate.format(new Date())))) {
                //如果没有计划，不能编辑
                if (plan == null || plan.getCustomerlist() == null || plan.getCustomerlist().size() == 0) {
                    ((WorkPlanActivity1) this.view).showError("本日暂无拜访计划");
                    return;
                }
                intent.putExtra(ISEDIT_, false);
            } else {
                intent.putExtra(ISEDIT_, isEdit);
            }
        }

        // plan may be null, and the edit screen then starts from nothing for that day.
        intent.putExtra(WORKPLAN_,plan);
        intent.putExtra(ISNEW_, isNew);
        intent.putExtra("funInfoVO", funInfoVO);
        intent.putExtra("isNewPlan",isNewPlan);
        intent.setClass((WorkPlanActivity1)this.view, EditWorkPlanActivity.class);
        // The tapped cell becomes the shared element of the transition into the edit screen.
        view.setDrawingCacheEnabled(true);
        ActivityOptionsCompatICS options =
                ActivityOptionsCompatICS.makeSceneTransitionAnimation((WorkPlanActivity1)this.view, view, R.id.id);
        ActivityCompatICS.startActivity((WorkPlanActivity1)this.view, intent, options.toBundle());
    }

    @Override
    public void requestSubmit() {
        // Nothing is sent when there are no plans, and the loading indicator is not shown either.
        if(cusMap==null || cusMap.size()==0){
            return;
        }
        view.showLoading();
        if (wpdp == null){
            wpdp = new WorkPlanDataProvider((WorkPlanActivity1) view,mhandler);
        }
        ArrayList<WorkPlanVO> workplanlist = new ArrayList<WorkPlanVO>();
        workplanlist.clear();
        // Collects one plan per date from cusMap.
        Iterator iter = cusMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            workplanlist.add((WorkPlanVO)entry.getValue());
        }
        if (workplanlist.size()>0)
            wpdp.submitWorkPlan(System.currentTimeMillis() + "", funInfoVO, dayDate[0], dayDate[6], workplanlist,null);
    }

    @Override
    public void tempSave() {
        if(cusMap==null || cusMap.size()==0){
            return;
        }
        //清空上次记录
        pUtil.removeObject(dayDate[0]);
        //保存新数据
        pUtil.saveObject(cusMap,dayDate[0]);
        view.showError("暂存成功!");
        ((WorkPlanActivity1)view).finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case REQUEST_FAILED:
                if (msg.obj != null)
                    view.showError((msg.obj).toString());
                break;
            case SUBMIT_OK:
                //清空上次记录
                pUtil.removeObject(dayDate[0]);
                ((WorkPlanActivity1) view).finish();
                break;
            case GET_WORKPLAN_LIST_OK:
                HashMap hash = (HashMap) msg.obj;
                // Cleared before the null check, so plans from the previous week never remain
                // after a failed load.
                cusMap.clear();
                if (hash == null) {
                    view.showError("无数据返回");
                    break;
                }
                Integer flag = (Integer) hash.get("flag");
                ArrayList<ParamItem> paramItems = (ArrayList<ParamItem>) hash.get("paramlist");
                // Flag 0 means a plan exists, flag 2 means none exists yet, and any other flag
                // shows msg.obj as an error.
                if (flag == 0) {
                    ArrayList<WorkPlanVO> workplanlist = (ArrayList<WorkPlanVO>) hash.get("workplanlist");
                    //根据操作权限判断是否可编辑
                    ArrayList<String> actionlist = (ArrayList<String>) hash.get("actionlist");
                    // A non-null actionlist is needed here. Mode is reset to editing or read-only,
                    // never new.
                    isEdit = actionlist.contains("edit");
                    isNew = false;
                    if (workplanlist != null && workplanlist.size() > 0) {
                        for (WorkPlanVO vo : workplanlist) {
                            // Days without customers are left out, so tapping them behaves as if
                            // there is no plan.
                            if(vo.getCustomerlist()!=null&&vo.getCustomerlist().size()>0){
                                cusMap.put(vo.getPlandate(), vo);
                            }
                        }
                    }
                    if (paramItems != null && paramItems.size() > 0) {
                        for (ParamItem item : paramItems) {
                            // A "version" parameter with value "new" sets isNewPlan. Nothing shown
                            // here sets it back to false, so it stays true for the life of this
                            // presenter.
                            if (item.getId()!=null&&item.getId().equals("version")) {
                                if (item.getValue().equals("new")) {
                                    isNewPlan=true;
                                }
                            }
                        }
                    }
                    ((WorkPlanActivity1) view).setDates(dayDate);
                    view.refreshDataView(cusMap);
                    pUtil.removeObject(dayDate[0]);//读取到最新数据后，清除本地缓存
                    // true hides temporary save and shows submit. When editing is not allowed, the
                    // whole button row is hidden.
                    if (isEdit){
                        view.showBtns(true);
                    }else {
                        view.hideBtns();
                    }
                } else if (flag == 2) {
                    //拜访计划不存在，新增状态
                    isEdit = false;
                    isNew = true;
                    ((WorkPlanActivity1) view).setDates(dayDate);
                    if (paramItems != null && paramItems.size() > 0) {
                        for (ParamItem item : paramItems) {
                            if (item.getId()!=null&&item.getId().equals("version")) {
                                if (item.getValue().equals("new")) {
                                    isNewPlan=true;
                                }
                            }
                        }
                    }
                    // A cached draft replaces the cusMap object itself, so later submits and saves
                    // use the draft.
                    if (pUtil.readObject(dayDate[0]) != null) {//有缓存数据
                        cusMap = (HashMap<String, WorkPlanVO>) pUtil.readObject(dayDate[0]);
                        view.refreshDataView(cusMap);
                        view.showError("读取暂存数据成功");
                    }else{
                        //如果没有缓存数据，清空页面展示,覆盖上一次请求的数据
                        view.refreshDataView(new HashMap<String, WorkPlanVO>());
                    }
                    // false shows both temporary save and submit.
                    view.showBtns(false);
                } else {
                    view.showError((msg.obj).toString());
                }
                break;
        }
        view.hideLoading();
        return false;
    }

    //-----------------------------------月历相关--------------------------------------------------
    /**
     * 获取传入日期所在周的开始或结束日期
     */
    private String getWeekStartOrEnd(Date date, DateType t) {
        Calendar c = new GregorianCalendar();
        // Setting Monday as the first day before moving the date means a Sunday goes back six days
        // to the Monday before it, not forward to the next Monday.
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setTime(date);
        if (t == DateType.START) {
            c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek()); // Monday
        } else {
            // MONDAY is 2, so this sets day-of-week 8, outside the 1–7 range. It depends on the
            // calendar's default lenient handling.
            c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek() + 6); // Sunday
        }
        return formatDate.format(c.getTime()).substring(0, 10);
    }

    /**
     * 传入周一日期，得到本周一到本周日的日期数组
     */
    private String[] getWeekDate(Date weekStartDate) {
        // Adding to DAY_OF_MONTH carries into the next month and year. A Monday on the 29th of a
        // 30-day month gives the 29th, the 30th, then the 1st through the 5th.
        Calendar c = new GregorianCalendar();
        c.setTime(weekStartDate);
        String[] temp = new String[7];
        for (int i = 0; i < 7; i++) {
            temp[i] = formatDate.format(c.getTime());
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return temp;
    }

    /**
     * 去掉日期中的分隔符，便于按数字比较
     */
    private String formatTime(String time) {
        // Strips the dashes so "yyyy-MM-dd" becomes an eight-digit "yyyyMMdd". It fits in an int,
        // and numeric order matches date order.
        String[] split = time.split("-");
        StringBuffer sb1 = new StringBuffer();
        for (String aSplit : split) sb1.append(aSplit);
        return sb1.toString();
    }

    /**
     * Chooses whether getWeekStartOrEnd returns Monday or Sunday of the week.
     */
    private enum DateType{START,END}
}
