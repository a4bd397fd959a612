package wa.android.customwidgets.compactcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A month calendar: a row of weekday names (Monday first) and six week rows of day cells. A tap
 * on a day selects it and reports it to the listener; a horizontal swipe shows the next or the
 * previous month and reports that month's first day.
 */
public class CompactCalendarView extends LinearLayout {

	/** Receives day taps and month changes. */
	public interface CompactCalendarViewListener {
		void onDayClick(Date dateClicked);

		void onMonthScroll(Date firstDayOfNewMonth);
	}

	private static final int WEEKS = 6;

	private static final int SELECTED_COLOR = Color.parseColor("#4A90D9");

	private static final int TODAY_COLOR = Color.parseColor("#D6E6F7");

	private CompactCalendarViewListener listener;

	private TimeZone timeZone = TimeZone.getDefault();

	private Locale locale = Locale.getDefault();

	private boolean useThreeLetterAbbreviation = false;

	/** The first day of the month shown. */
	private Calendar currentMonth;

	/** The selected day, at midnight. */
	private Calendar selectedDay;

	private TextView[] weekdayViews = new TextView[7];

	private TextView[][] dayViews = new TextView[WEEKS][7];

	private GestureDetector gestureDetector;

	public CompactCalendarView(Context context) {
		this(context, null);
	}

	public CompactCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		buildViews(context);
		selectedDay = midnight(new Date());
		currentMonth = firstDayOfMonth(selectedDay.getTime());
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || e2 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				if (Math.abs(dx) > Math.abs(e2.getY() - e1.getY()) && Math.abs(dx) > 40) {
					scrollMonth(dx < 0 ? 1 : -1);
					return true;
				}
				return false;
			}
		});
		render();
	}

	private void buildViews(Context context) {
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(HORIZONTAL);
		for (int i = 0; i < 7; i++) {
			weekdayViews[i] = cell(context);
			weekdayViews[i].setTextColor(Color.GRAY);
			header.addView(weekdayViews[i]);
		}
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		for (int w = 0; w < WEEKS; w++) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(HORIZONTAL);
			for (int d = 0; d < 7; d++) {
				final TextView day = cell(context);
				day.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Object tag = v.getTag();
						if (tag instanceof Date) {
							selectedDay = midnight((Date) tag);
							render();
							if (listener != null) {
								listener.onDayClick(selectedDay.getTime());
							}
						}
					}
				});
				dayViews[w][d] = day;
				row.addView(day);
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private TextView cell(Context context) {
		TextView t = new TextView(context);
		t.setGravity(Gravity.CENTER);
		t.setTextColor(Color.BLACK);
		t.setPadding(0, 12, 0, 12);
		t.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return t;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A horizontal fling is taken from the day cells; plain taps stay with them.
		gestureDetector.onTouchEvent(ev);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	public void setListener(CompactCalendarViewListener listener) {
		this.listener = listener;
	}

	public void setLocale(TimeZone timeZone, Locale locale) {
		this.timeZone = timeZone;
		this.locale = locale;
		Date selected = selectedDay.getTime();
		Date month = currentMonth.getTime();
		selectedDay = midnight(selected);
		currentMonth = firstDayOfMonth(month);
		render();
	}

	public void setUseThreeLetterAbbreviation(boolean useThreeLetterAbbreviation) {
		this.useThreeLetterAbbreviation = useThreeLetterAbbreviation;
		render();
	}

	/** Shows the month of this date with the date selected. */
	public void setCurrentDate(Date date) {
		selectedDay = midnight(date);
		currentMonth = firstDayOfMonth(date);
		render();
	}

	public Date getFirstDayOfCurrentMonth() {
		return currentMonth.getTime();
	}

	public void showCalendar() {
		setVisibility(VISIBLE);
	}

	public void hideCalendar() {
		setVisibility(GONE);
	}

	/** Moves the shown month by this many months and reports its first day. */
	private void scrollMonth(int months) {
		currentMonth.add(Calendar.MONTH, months);
		render();
		if (listener != null) {
			listener.onMonthScroll(currentMonth.getTime());
		}
	}

	private Calendar midnight(Date date) {
		Calendar c = Calendar.getInstance(timeZone, locale);
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private Calendar firstDayOfMonth(Date date) {
		Calendar c = midnight(date);
		c.set(Calendar.DAY_OF_MONTH, 1);
		return c;
	}

	private boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	private void render() {
		if (currentMonth == null) {
			return;
		}
		String[] names = new DateFormatSymbols(locale).getShortWeekdays();
		int[] order = { Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY,
				Calendar.SATURDAY, Calendar.SUNDAY };
		for (int i = 0; i < 7; i++) {
			String name = names[order[i]];
			if (!useThreeLetterAbbreviation && name.length() > 0) {
				// One letter: "M" for "Mon", "一" for "周一".
				name = "zh".equals(locale.getLanguage()) ? name.substring(name.length() - 1) : name.substring(0, 1);
			} else if (name.length() > 3) {
				name = name.substring(0, 3);
			}
			weekdayViews[i].setText(name);
		}
		Calendar today = midnight(new Date());
		Calendar day = (Calendar) currentMonth.clone();
		// Monday is the first column: Monday gives offset 0, Sunday 6.
		int offset = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		int month = day.get(Calendar.MONTH);
		day.add(Calendar.DAY_OF_MONTH, -offset);
		for (int w = 0; w < WEEKS; w++) {
			for (int d = 0; d < 7; d++) {
				TextView view = dayViews[w][d];
				if (day.get(Calendar.MONTH) == month) {
					view.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
					view.setTag(day.getTime());
					view.setClickable(true);
					if (sameDay(day, selectedDay)) {
						view.setBackgroundColor(SELECTED_COLOR);
						view.setTextColor(Color.WHITE);
					} else if (sameDay(day, today)) {
						view.setBackgroundColor(TODAY_COLOR);
						view.setTextColor(Color.BLACK);
					} else {
						view.setBackgroundColor(Color.TRANSPARENT);
						view.setTextColor(Color.BLACK);
					}
				} else {
					view.setText("");
					view.setTag(null);
					view.setClickable(false);
					view.setBackgroundColor(Color.TRANSPARENT);
				}
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}
}
