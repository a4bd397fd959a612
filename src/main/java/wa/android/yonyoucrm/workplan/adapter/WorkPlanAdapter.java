/*
 * Feeds an eight-cell grid from two pieces of state: the week's seven dates and a map from date to
 * WorkPlanVO. dayOf turns a grid position into a day index, or -1 for the summary cell. getItem
 * and getView both look up a day's plan by dates[day], so the map keys must use the same
 * yyyy-MM-dd form as the dates array. Neither setter triggers a redraw itself.
 */
package wa.android.yonyoucrm.workplan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.vo.Customer;
import wa.android.yonyoucrm.vo.WorkPlanVO;

/**
 * The week grid of the work plan: eight cells, Monday to Friday at positions 0-4, the week's
 * summary at position 5, Saturday and Sunday at 6 and 7. A day cell shows its weekday, its date
 * and the customers planned for it.
 */
public class WorkPlanAdapter extends BaseAdapter {

	/**
	 * Indexed by day (0 = Monday), not by grid position, so getView converts the position through
	 * dayOf first.
	 */
	private static final String[] WEEKDAYS = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	private final Context context;

	private String[] dates = new String[7];

	private Map data = new HashMap();

	public WorkPlanAdapter(Context context) {
		this.context = context;
	}

	/** The plans of the week, date (yyyy-MM-dd) to WorkPlanVO. */
	public void setData(Map data) {
		// Null becomes an empty map, so getItem and getView never dereference null.
		this.data = data != null ? data : new HashMap();
	}

	/** The seven dates, Monday first. */
	public void setDates(String[] dates) {
		// The array must hold seven entries, because the summary cell reads dates[0] and dates[6].
		this.dates = dates != null ? dates : new String[7];
	}

	@Override
	public int getCount() {
		return 8;
	}

	/** The day of this cell (0 = Monday), or -1 for the summary cell. */
	private int dayOf(int position) {
		// Positions 0-4 map to themselves, 5 maps to -1, and 6 and 7 shift down to 5 and 6. For
		// example, position 7 gives 6, which is Sunday.
		return position < 5 ? position : position > 5 ? position - 1 : -1;
	}

	@Override
	public Object getItem(int position) {
		int day = dayOf(position);
		return day < 0 ? null : data.get(dates[day]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_workplan_day, parent, false);
		}
		TextView week = (TextView) convertView.findViewById(R.id.workplan_day_week);
		TextView date = (TextView) convertView.findViewById(R.id.workplan_day_date);
		TextView customers = (TextView) convertView.findViewById(R.id.workplan_day_customers);
		int day = dayOf(position);
		if (day < 0) {
			week.setText(context.getString(R.string.workplan_week));
			// Shows the span of the week as "MM-dd~MM-dd", from Monday to Sunday.
			date.setText(shortDate(dates[0]) + "~" + shortDate(dates[6]));
			int count = 0;
			// Sums customers over every plan in the map, not only the seven shown dates, and casts
			// each value to WorkPlanVO. For example, plans with 2, 0 and 3 customers give 5.
			for (Object o : data.values()) {
				List<Customer> list = ((WorkPlanVO) o).getCustomerlist();
				count += list == null ? 0 : list.size();
			}
			customers.setText(context.getString(R.string.workplan_week_count, count));
			return convertView;
		}
		week.setText(WEEKDAYS[day]);
		date.setText(shortDate(dates[day]));
		WorkPlanVO plan = (WorkPlanVO) data.get(dates[day]);
		StringBuilder names = new StringBuilder();
		if (plan != null && plan.getCustomerlist() != null) {
			for (Customer c : plan.getCustomerlist()) {
				if (names.length() > 0) {
					names.append('\n');
				}
				// Falls back to the id only when the name is null. An empty name is still
				// appended.
				names.append(c.getCustomername() != null ? c.getCustomername() : c.getCustomerid());
			}
		}
		customers.setText(names.length() > 0 ? names.toString() : context.getString(R.string.workplan_no_plan));
		return convertView;
	}

	/** "MM-dd" of a yyyy-MM-dd date, or "" for none. */
	private static String shortDate(String date) {
		// Takes characters 5 to 9 of a yyyy-MM-dd string, which are the month and the day. Shorter
		// or null input gives "".
		return date != null && date.length() >= 10 ? date.substring(5, 10) : "";
	}
}
