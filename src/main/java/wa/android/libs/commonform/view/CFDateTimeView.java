/*
 * Opens a date picker seeded from the current value, then for datetime fields a 24-hour time
 * picker. The result, formatted with the field's pattern, becomes both the real value and the
 * shown text.
 */
package wa.android.libs.commonform.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import wa.android.libs.commonform.data.ElementDataVO;

/**
 * A date ("date", "yyyy-MM-dd") or date-and-time ("datetime", "yyyy-MM-dd HH:mm:ss") field,
 * chosen with the date (and time) picker.
 */
public class CFDateTimeView extends AbsCFPickView {

	public CFDateTimeView(Context context, ElementDataVO element) {
		super(context, element);
	}

	private boolean withTime() {
		// Any item type other than "datetime" is handled as a date only.
		return "datetime".equals(viewAttribute.getItemType());
	}

	private String pattern() {
		return withTime() ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
	}

	@Override
	protected void onPick() {
		final Calendar calendar = Calendar.getInstance();
		String current = fieldValue.getValue();
		// An empty or unparsable value leaves the calendar at the current moment.
		if (current != null && current.length() > 0) {
			try {
				calendar.setTime(new SimpleDateFormat(pattern(), Locale.CHINA).parse(current));
			} catch (ParseException e) {
				// keep today
			}
		}
		new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The month is 0-based, as DatePicker supplies it and Calendar expects it. For
				// date fields the time part is later dropped by the pattern.
				calendar.set(year, month, day);
				if (withTime()) {
					new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hour, int minute) {
							calendar.set(Calendar.HOUR_OF_DAY, hour);
							calendar.set(Calendar.MINUTE, minute);
							// Seconds are forced to 0, so 14:05 becomes "14:05:00" in the stored
							// text.
							calendar.set(Calendar.SECOND, 0);
							set(calendar);
						}
					}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
				} else {
					set(calendar);
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void set(Calendar calendar) {
		// The fixed locale keeps the formatted digits independent of the device's language. The
		// value is stored by the user, so any formula fires.
		String text = new SimpleDateFormat(pattern(), Locale.CHINA).format(calendar.getTime());
		updateValue(text, text, true);
	}
}
