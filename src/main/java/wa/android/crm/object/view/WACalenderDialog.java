/*
 * Wraps a compact month calendar in a themed dialog. The constructor inflates the layout,
 * registers this class as the calendar's listener and sets time zone and locale. onCreate then
 * sets the window height. Scrolling to another month rewrites the title view as year-month, and
 * tapping a day passes the chosen Date to the registered onClickCalenderDialogListener.
 */
package wa.android.crm.object.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import wa.android.customwidgets.compactcalendarview.CompactCalendarView;
import wa.android.yonyoucrm.R;

public class WACalenderDialog extends Dialog implements CompactCalendarView.CompactCalendarViewListener {

    private Context mContext;
    /**
     * Receives day taps; it stays null until setOnListener is called, and taps are dropped while
     * it is null.
     */
    private onClickCalenderDialogListener mListener;
    private TextView mTitleView;
    private CompactCalendarView mCompactCalendarView;

    public void setOnListener(onClickCalenderDialogListener listener){
       // A null argument is ignored and the same listener is not reassigned, so a listener can be
       // replaced but never cleared.
       if (this.mListener != listener && listener != null) {
           this.mListener = null;
            this.mListener = listener;
        }
        
    }

    public WACalenderDialog(Context context) {
        this(context, R.style.calenderDialog);
    }

    public WACalenderDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;

        View view= LayoutInflater.from(context).inflate(R.layout.dialog_calender_view, null);
        mCompactCalendarView=(CompactCalendarView)view.findViewById(R.id.compactcalendar_view);
        mCompactCalendarView.setListener(this);
        // This changes the process-wide default time zone, not just this dialog's, before that
        // zone is handed to the calendar along with a Chinese locale.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        mCompactCalendarView.setLocale(TimeZone.getDefault(), Locale.CHINESE);
        mCompactCalendarView.setUseThreeLetterAbbreviation(true);
        mTitleView=(TextView)view.findViewById(com.facebook.react.R.id.title);
        setContentView(view);
    }

    /**
     * Only the platform constructor runs here, so no layout is inflated and the calendar and title
     * fields stay null. setCurrentDate, setTitle and month scrolling need one of the constructors
     * above.
     */
    protected WACalenderDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
    public void setCurrentDate(Date date)
    {
        mCompactCalendarView.setCurrentDate(date);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialog(this);
    }
    public void setDialog(Dialog dialog) {
        if (null != dialog) {
            Window dialogWindow = null;
            dialogWindow = dialog.getWindow();
            // The context must be an Activity; any other Context makes this cast throw.
            WindowManager m = ((Activity) mContext).getWindowManager();
            m.getDefaultDisplay();
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.height = dip2px(290);
            dialogWindow.setAttributes(p);
        }
    }

    /**
     * Converts density-independent pixels to pixels, rounding half up. At density 2.0, 290 becomes
     * 580.5 and truncates to 580; at 1.5 it gives 435.
     */
    private int dip2px(float dpValue) {
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(displaysMetrics);
        return (int) (displaysMetrics.density * dpValue + 0.5f);
    }

    @Override
    public void onDayClick(Date dateClicked) {
        if (mListener != null)
        {
            mListener.onClickCalenderForDate(this, dateClicked);
        }
    }

    @Override
    public void onMonthScroll(Date firstDayOfNewMonth) {
        Date date=firstDayOfNewMonth;
        // Date.getYear counts from 1900 and getMonth from zero, so a month value of 5 shows as 6,
        // with no zero padding.
        int year=date.getYear()+1900;
        int month=date.getMonth()+1;
        setTitle(year+"-"+month);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (title != null)
        {
            mTitleView.setText(title);
        }
    }

    public interface onClickCalenderDialogListener{
        public void onClickCalenderForDate(WACalenderDialog chooseDialog, Date dateData);
    }
}
