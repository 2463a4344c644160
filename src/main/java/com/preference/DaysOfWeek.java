package com.preference;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Repeat days of a schedule as an int bit set: Monday is bit 0 and Sunday is bit 6.
 */
public class DaysOfWeek {

	/** Calendar day constants in bit order, Monday first. */
	private static final int[] DAY_MAP = { Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
			Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY };

	/**
	 * Only bits 0 to 6 are days; 0x7f (127) sets all seven.
	 */
	private int mDays;

	public DaysOfWeek(int days) {
		mDays = days;
	}

	/**
	 * "Every day" for all seven days, the locale's short day names joined by ", " for some, and
	 * "Never" (or "" when showNever is false) for none.
	 */
	public String toString(boolean showNever) {
		if (mDays == 0) {
			return showNever ? "Never" : "";
		}
		// Any bit above 6 makes this test fail, and the days are then listed one by one.
		if (mDays == 0x7f) {
			return "Every day";
		}
		// getShortWeekdays is indexed by the Calendar constants, Sunday 1 to Saturday 7, so
		// DAY_MAP turns bit order into that index.
		String[] names = new DateFormatSymbols().getShortWeekdays();
		StringBuilder ret = new StringBuilder();
		for (int day = 0; day < 7; day++) {
			if (isSet(day)) {
				if (ret.length() > 0) {
					ret.append(", ");
				}
				ret.append(names[DAY_MAP[day]]);
			}
		}
		return ret.toString();
	}

	public boolean isSet(int day) {
		// day is 0 to 6; for example, mDays 5 (binary 101) sets Monday and Wednesday.
		return (mDays & (1 << day)) > 0;
	}

	public void set(int day, boolean set) {
		if (set) {
			mDays |= (1 << day);
		} else {
			mDays &= ~(1 << day);
		}
	}

	public int getCoded() {
		return mDays;
	}

	/** The days in bit order, Monday first. */
	public boolean[] getBooleanArray() {
		boolean[] ret = new boolean[7];
		for (int day = 0; day < 7; day++) {
			ret[day] = isSet(day);
		}
		return ret;
	}

	/** Day names from the locale in bit order, Monday first. */
	public static String[] getDayNames() {
		String[] names = new DateFormatSymbols().getWeekdays();
		String[] ret = new String[7];
		for (int day = 0; day < 7; day++) {
			ret[day] = names[DAY_MAP[day]];
		}
		return ret;
	}

	/**
	 * Days to add to c until an enabled day: 0 when c's day is enabled, -1 when no day is set.
	 */
	public int getNextAlarm(Calendar c) {
		if (mDays == 0) {
			return -1;
		}
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7; (d + 5) % 7 gives Monday 0 and Sunday 6.
		// For example, Friday 6 becomes 11 % 7 = 4.
		int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		int dayCount = 0;
		// Starts with today, so an enabled today gives 0. When only bits above 6 are set, no day
		// matches and 7 is returned.
		for (; dayCount < 7; dayCount++) {
			if (isSet((today + dayCount) % 7)) {
				break;
			}
		}
		return dayCount;
	}
}
