/*
 * Computes the seven dates of one week from a year, month and week number, then serves one fixed
 * cell per column. Each cell is inflated once and kept, so the point map reaches the same cells
 * the grid draws. selDate drives the highlight; setSelDate does not redraw, so callers must
 * refresh the grid.
 */
package wa.android.yonyoucrm.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import wa.android.yonyoucrm.R;

/**
 * The seven days (Monday to Sunday) of one week of the week strip. Week 1 of a month is the week
 * holding its first day; days of a column may fall in the month before or after. The selected
 * date is highlighted, and each cell holds a dot (tv_spot) shown for days with schedules.
 */
public class CalendarAdapter extends BaseAdapter {

	private static final String[] WEEK_NAMES = { "一", "二", "三", "四", "五", "六", "日" };

	private final Context context;

	/**
	 * Per column, the year and 1-based month of that column's own date; these differ from the
	 * adapter's month for days in a neighboring month.
	 */
	private final int[] years = new int[7];

	private final int[] months = new int[7];

	private final String[] dayNumbers = new String[7];

	/**
	 * Per column, its date as yyyy-MM-dd, the form that selDate and today are compared in.
	 */
	private final String[] dates = new String[7];

	private final LinearLayout[] cells = new LinearLayout[7];

	private final Map<String, View> pointMap = new HashMap<String, View>();

	/**
	 * Fixed at construction, so the today color follows the date the adapter was created on.
	 */
	private final String today;

	/**
	 * Stored for callers; the highlight follows selDate, not this index.
	 */
	private int selection;

	private String selDate = "";

	/**
	 * @param year
	 *            year of the month the week belongs to
	 * @param month
	 *            month (1 to 12)
	 * @param weekOfMonth
	 *            Monday-first week of the month, 1 = the week holding the first day
	 * @param weeksInMonth
	 *            the month's number of weeks (the columns are computed from the dates alone)
	 * @param selectPosition
	 *            the selected column
	 * @param isFirstWeek
	 *            whether it is week 1 (the columns are computed from the dates alone)
	 */
	public CalendarAdapter(Context context, Resources res, int year, int month, int weekOfMonth,
			int weeksInMonth, int selectPosition, boolean isFirstWeek) {
		this.context = context;
		this.selection = selectPosition;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		today = format.format(new Date());
		Calendar cal = Calendar.getInstance();
		// Clearing first drops the current time of day, so set yields exactly the month's first
		// day.
		cal.clear();
		cal.set(year, month - 1, 1);
		// Back to the Monday on or before the first day, then forward to the wanted week.
		int weekday = cal.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (weekday + 5) % 7 counts the days back
		// to Monday: Monday gives 0, Wednesday 2, Sunday 6. A month starting on a Sunday therefore
		// opens week 1 six days earlier, in the month before.
		cal.add(Calendar.DAY_OF_MONTH, -((weekday + 5) % 7));
		cal.add(Calendar.DAY_OF_MONTH, (weekOfMonth - 1) * 7);
		for (int i = 0; i < 7; i++) {
			years[i] = cal.get(Calendar.YEAR);
			months[i] = cal.get(Calendar.MONTH) + 1;
			dayNumbers[i] = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
			dates[i] = format.format(cal.getTime());
			// Calendar.add rolls over month and year ends, so one week can run from one year into
			// the next.
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/** The day numbers of the seven columns, not padded ("7", "15"). */
	public String[] getDayNumbers() {
		return dayNumbers;
	}

	public int getCurrentYear(int position) {
		return years[position];
	}

	public int getCurrentMonth(int position) {
		return months[position];
	}

	/** The selected date, yyyy-MM-dd; the column holding it is highlighted. */
	public void setSelDate(String selDate) {
		this.selDate = selDate == null ? "" : selDate;
	}

	public void setSeclection(int position) {
		this.selection = position;
	}

	public int getSeclection() {
		return selection;
	}

	/** Column ("0" to "6") to the cell holding its schedule dot (R.id.tv_spot). */
	public Map<String, View> getPointMap() {
		for (int i = 0; i < 7; i++) {
			// Inflates any cell not drawn yet, so the map always holds all seven columns.
			cell(i);
		}
		return pointMap;
	}

	@Override
	public int getCount() {
		return 7;
	}

	@Override
	public Object getItem(int position) {
		return dates[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored; each column always returns its own kept cell.
		LinearLayout cell = cell(position);
		TextView week = (TextView) cell.findViewById(R.id.tv_week);
		TextView day = (TextView) cell.findViewById(R.id.tv_day);
		week.setText(WEEK_NAMES[position]);
		day.setText(dayNumbers[position]);
		// Both branches set every color, because the same cell is restyled when the selected date
		// moves.
		if (dates[position].equals(selDate)) {
			cell.setBackgroundColor(Color.parseColor("#4A90D9"));
			week.setTextColor(Color.WHITE);
			day.setTextColor(Color.WHITE);
		} else {
			cell.setBackgroundColor(Color.TRANSPARENT);
			week.setTextColor(Color.parseColor("#666666"));
			// Today gets its color only when it is not the selected date.
			day.setTextColor(dates[position].equals(today) ? Color.parseColor("#D0021B") : Color.parseColor("#333333"));
		}
		return cell;
	}

	/** Each column keeps one cell, so its dot stays reachable through the point map. */
	private LinearLayout cell(int position) {
		if (cells[position] == null) {
			cells[position] = (LinearLayout) View.inflate(context, R.layout.visit_calendar_item, null);
			pointMap.put(String.valueOf(position), cells[position]);
		}
		return cells[position];
	}
}
