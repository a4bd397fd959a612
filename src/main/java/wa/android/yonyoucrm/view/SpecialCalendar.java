/*
 * Calendar arithmetic for month grids, backed by java.util.Calendar for weekdays. The first-day
 * and last-day weekday methods share one private helper, so both use the same 0 to 6 scale.
 */
package wa.android.yonyoucrm.view;

import java.util.Calendar;

/**
 * Calendar arithmetic for the week strip: leap years, days of a month and the weekday (0 = Sunday
 * to 6 = Saturday) of a month's first and last day.
 */
public class SpecialCalendar {

	public boolean isLeapYear(int year) {
		// Gregorian rule: every fourth year is a leap year, except century years, which are leap
		// years only when divisible by 400.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/** Days of a month (1 to 12). */
	public int getDaysOfMonth(boolean isLeapyear, int month) {
		switch (month) {
		case 2:
			return isLeapyear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/** Weekday of the first day of the month, 0 = Sunday. */
	public int getWeekdayOfMonth(int year, int month) {
		return weekday(year, month, 1);
	}

	/** Weekday of the last day of the month (the month has daysOfMonth days), 0 = Sunday. */
	public int getWeekDayOfLastMonth(int year, int month, int daysOfMonth) {
		return weekday(year, month, daysOfMonth);
	}

	private int weekday(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		// Clears every field first, so the hour and other fields from getInstance cannot carry
		// into the result.
		cal.clear();
		// Calendar months count from 0, so month 1 (January) becomes 0.
		cal.set(year, month - 1, day);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 to 6.
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
