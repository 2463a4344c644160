/*
 * Checks DaysOfWeek's text and its count of days to the next set day, with bit 0 for Monday
 * through bit 6 for Sunday, as the expected strings show.
 */
package com.preference;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class DaysOfWeekTest {

	@Test
	public void textForNoneEveryAndSomeDays() {
		assertEquals("Never", new DaysOfWeek(0).toString(true));
		assertEquals("", new DaysOfWeek(0).toString(false));
		assertEquals("Every day", new DaysOfWeek(0x7f).toString(true));
		String[] names = new DateFormatSymbols().getShortWeekdays();
		// Bits 0 and 6 give Monday and Sunday, listed Monday first with the default locale's short
		// names.
		assertEquals(names[Calendar.MONDAY] + ", " + names[Calendar.SUNDAY], new DaysOfWeek(1 | 1 << 6).toString(true));
	}

	@Test
	public void daysToNextEnabledDayWrapAcrossTheWeekEnd() {
		Calendar saturday = Calendar.getInstance();
		saturday.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		// From Saturday, Monday (bit 0) is 2 days ahead, Saturday itself (bit 5) is 0, and an
		// empty set gives -1.
		assertEquals(2, new DaysOfWeek(1).getNextAlarm(saturday));
		assertEquals(0, new DaysOfWeek(1 << 5).getNextAlarm(saturday));
		assertEquals(-1, new DaysOfWeek(0).getNextAlarm(saturday));
	}
}
