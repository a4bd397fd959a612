/*
 * Shows one week of visit plans in a grid under a collapsible month calendar, and leaves loading,
 * navigation and saving to WorkPlanPresenter. onCreate binds the views, writes the month label and
 * hands the launch intent to the presenter, which calls back into setDates, refreshDataView and
 * the button methods. A calendar day tap asks the presenter for that day's week. A grid tap opens
 * the presenter's detail or new-plan screen, at most once per second. The back key, the back
 * button and the month label share shouldShowCalendar to decide whether to close the calendar or
 * leave the screen.
 */
package wa.android.yonyoucrm.workplan.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.customwidgets.compactcalendarview.CompactCalendarView;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.utils.ToastUtil;
import wa.android.yonyoucrm.workplan.adapter.WorkPlanAdapter;
import wa.android.yonyoucrm.workplan.presenter.WorkPlanContract;
import wa.android.yonyoucrm.workplan.presenter.WorkPlanPresenter;

/**
 * 工作计划新模板 日历视图
 */
public class WorkPlanActivity1 extends BaseActivity implements WorkPlanContract.IWorkPlanView,CompactCalendarView.CompactCalendarViewListener {
    @Bind(R.id.compactcalendar_view)
    CompactCalendarView compactcalendarView;
    @Bind(R.id.month)
    TextView yearMonth;
    @Bind(R.id.grid)
    GridView grid;
    @Bind(R.id.tempsave)
    Button tempsave;
    @Bind(R.id.submitplan)
    Button submitplan;
    @Bind(R.id.btns)
    LinearLayout btns;
    @Bind(R.id.calendar_lay)
    LinearLayout calendarLay;
    /**
     * Time in milliseconds of the last grid tap that was let through. It starts at 0, so the first
     * tap always passes the one-second gap.
     */
    private long lastClickTime;
    private WorkPlanAdapter adapter;
    /**
     * True while the calendar is hidden, meaning the next month tap should open it. showCalendar
     * sets it to false and hideCalendar sets it back to true.
     */
    private boolean shouldShowCalendar = true;
    private WorkPlanPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.work_plan1);
        ButterKnife.bind(this);
        adapter = new WorkPlanAdapter(this);
        presenter = new WorkPlanPresenter(this);
        // Date.getMonth is zero-based, so one is added. Padding to two digits keeps the fixed 0–2
        // span on the digits: month index 1 becomes "2" and then "02", giving "02月".
        String month = String.valueOf(compactcalendarView.getFirstDayOfCurrentMonth().getMonth() + 1);
        if (Integer.valueOf(month) < 10) {
            month = "0" + month;
        }
        SpannableString sp = new SpannableString(month + "月");
        sp.setSpan(new AbsoluteSizeSpan(18, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//0-2为月份数字，字号18；其余字号12
        sp.setSpan(new AbsoluteSizeSpan(12, true), 2, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        yearMonth.setText(sp);
        compactcalendarView.setListener(this);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                //两次点击要有间隔
                long currentTime = Calendar.getInstance().getTimeInMillis();

                // Only a tap more than 1000 ms after the last accepted one goes through. A
                // rejected tap does not move lastClickTime, so fast repeated taps stay blocked
                // until a full second has passed since the accepted one.
                if (currentTime - lastClickTime > 1 * 1000) {
                    lastClickTime = currentTime;
                    // The presenter maps grid positions 0–4 to days 0–4 and positions 6–7 to days
                    // 5–6. Position 5 maps to no date, so it is skipped here.
                    if (position != 5)
                    presenter.gotoDetailOrAddNew(position,view);
                }
            }
        });
        // This must come after ButterKnife.bind and grid.setAdapter, because the presenter's
        // onCreate calls setDates, and sometimes setCalendarDate, on this activity straight away.
        presenter.onCreate(getIntent());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Lets the presenter merge a plan handed back from the edit screen into the grid for the
        // day that was tapped.
        presenter.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @OnClick({R.id.back, R.id.month, R.id.tempsave, R.id.submitplan, R.id.calendar_lay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Matches onKeyDown: when the calendar is open, back closes it; otherwise back
                // leaves the screen.
                if (!shouldShowCalendar) {
                    hideCalendar();
                } else {
                    finish();
                }
                break;
            case R.id.month:
                // The month label toggles the calendar. It shows the calendar when hidden and
                // hides it when open.
                compactcalendarView.setVisibility(View.VISIBLE);
                if (shouldShowCalendar) {
                   showCalendar();
                } else {
                   hideCalendar();
                }
                break;
            case R.id.tempsave:
                presenter.tempSave();
                break;
            case R.id.submitplan:
                presenter.requestSubmit();
                break;
            case R.id.calendar_lay:
                hideCalendar();
                break;
            default:
                break;
        }
    }

    /**
     * 选中指定日期
     */
    public void setCalendarDate(Calendar calendar){
        // The presenter calls this for launches from a push. Calendar.MONTH is zero-based, like
        // Date.getMonth, so the label is built the same way as in onCreate.
        compactcalendarView.setCurrentDate(calendar.getTime());
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        if (Integer.valueOf(month) < 10) {
            month = "0" + month;
        }
        SpannableString sp = new SpannableString(month + "月");
        sp.setSpan(new AbsoluteSizeSpan(18, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//0-2为月份数字，字号18；其余字号12
        sp.setSpan(new AbsoluteSizeSpan(12, true), 2, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        yearMonth.setText(sp);
    }

    /**
     * Same decision as the back button in onClick, kept here so the hardware back key behaves the
     * same way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here and consumed, so an open calendar only closes.
        if( keyCode == KeyEvent.KEYCODE_BACK ) {
            //处理返回键
            if (!shouldShowCalendar) {
                hideCalendar();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 显示日历视图
     */
    @Override
    public void showCalendar(){
        calendarLay.setVisibility(View.VISIBLE);
        compactcalendarView.showCalendar();
        // From now on, back or a month tap hides the calendar instead of reopening it or
        // finishing.
        shouldShowCalendar = false;
    }

    /**
     * 隐藏日历视图
     */
    @Override
    public void hideCalendar(){
        compactcalendarView.hideCalendar();
        calendarLay.setVisibility(View.GONE);
        // calendarLay is the tappable area around the calendar, and tapping it also lands here.
        shouldShowCalendar = true;
    }


    /**
     * 显示按钮布局
     */
    @Override
    public void showBtns(boolean isedit){
        btns.setVisibility(View.VISIBLE);
        // The presenter passes true for an editable existing plan and false in the new-plan state.
        // So temporary save is offered only while creating a plan, and submit is always shown.
        tempsave.setVisibility(isedit ? View.GONE : View.VISIBLE);
        submitplan.setVisibility(View.VISIBLE);

    }

    /**
     * 隐藏按钮布局
     */
    @Override
    public void hideBtns(){
        btns.setVisibility(View.GONE);
    }

    /**
     * 加载计划列表
     */
    @Override
    public void showLoading() {
        showProgress();
    }

    /**
     * 加载完成
     */
    @Override
    public void hideLoading() {
        hideProgress();
    }

    /**
     * 刷新数据
     */
    @Override
    public void refreshDataView(Map data){
        // The presenter passes a map from "yyyy-MM-dd" date strings to that day's plan. The
        // adapter is told to redraw after the data is swapped.
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }


    /**
     * 设置七天的日期
     */
    public void setDates(String[] dates){
        // Takes seven date strings, Monday through Sunday, which label the grid's day cells.
        adapter.setDates(dates);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String desc) {
        ToastUtil.toast(this,desc);
    }

    @Override
    public void onDayClick(Date dateClicked) {
        //重新请求数据
        presenter.getData(dateClicked);
    }

    @Override
    public void onMonthScroll(Date firstDayOfNewMonth) {
        // Reads the month from the calendar view rather than from the parameter, then rebuilds the
        // label the same way as in onCreate.
        String month = String.valueOf(compactcalendarView.getFirstDayOfCurrentMonth().getMonth() + 1);
        if (Integer.valueOf(month) < 10) {
            month = "0" + month;
        }
        SpannableString sp = new SpannableString(month + "月");
        sp.setSpan(new AbsoluteSizeSpan(18, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//0-2为月份数字，字号18；其余字号12
        sp.setSpan(new AbsoluteSizeSpan(12, true), 2, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        yearMonth.setText(sp);
    }
}
