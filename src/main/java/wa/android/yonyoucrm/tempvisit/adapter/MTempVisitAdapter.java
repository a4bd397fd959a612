/*
 * Binds each CustomerVO to a row and keeps one marked row in index. A tap on the date button marks
 * that row, redraws the list and then opens a date picker, whose choice goes to the screen's
 * callback together with the same customer.
 */
package wa.android.yonyoucrm.tempvisit.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.vo.CustomerVO;

/**
 * The customers found for a temporary visit: name and address, and a button that picks the visit
 * date (from today on) and hands customer and date (yyyy-MM-dd) to the screen. The row whose
 * button was used last is marked.
 */
public class MTempVisitAdapter extends BaseAdapter {

	/** Receives the customer and the picked date. */
	public interface DateOnClickInterface {
		void DateOnClick(CustomerVO customerVO, String date);
	}

	/**
	 * The caller's list is kept, not copied.
	 */
	private final ArrayList<CustomerVO> list;

	private final Context context;

	private final DateOnClickInterface dateOnClick;

	private int index = -1;

	public MTempVisitAdapter(ArrayList<CustomerVO> list, Context context, DateOnClickInterface dateOnClick) {
		this.list = list;
		this.context = context;
		this.dateOnClick = dateOnClick;
	}

	/** Marks this row (-1: none). */
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tempvisit_customer, parent, false);
		}
		final CustomerVO customer = list.get(position);
		((TextView) convertView.findViewById(R.id.tempvisit_name)).setText(customer.getCustomername());
		((TextView) convertView.findViewById(R.id.tempvisit_address)).setText(
				customer.getAddress() == null ? "" : customer.getAddress());
		// Only the row equal to index gets the tint; every other row is reset to transparent,
		// which recycled rows need.
		convertView.setBackgroundColor(position == index ? Color.parseColor("#E3EEF9") : Color.TRANSPARENT);
		Button date = (Button) convertView.findViewById(R.id.tempvisit_date);
		date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row is marked before the dialog opens, so it stays marked even if the picker
				// is cancelled.
				index = position;
				notifyDataSetChanged();
				pickDate(customer);
			}
		});
		return convertView;
	}

	private void pickDate(final CustomerVO customer) {
		// Today is both the picker's first selection and its lower bound.
		Calendar today = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// DatePicker months start at 0, so the third month arrives as 2 and is written 03,
				// and day 7 is written 07; the fixed locale keeps the digits the same on every
				// device.
				dateOnClick.DateOnClick(customer,
						String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		// One second before now keeps today pickable while every earlier day is disabled.
		dialog.getDatePicker().setMinDate(today.getTimeInMillis() - 1000);
		dialog.show();
	}
}
