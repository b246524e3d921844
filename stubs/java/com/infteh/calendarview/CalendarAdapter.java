// Stand-in for the calendarview library (com.infteh.calendarview), which no registry serves:
// only the day cell that CalendarMonthView hands to its observers.
package com.infteh.calendarview;

import java.util.Calendar;

public class CalendarAdapter {

	/** One day of the month shown. */
	public static class DayCell {

		private final Calendar date;

		public DayCell(Calendar date) {
			this.date = date;
		}

		public Calendar getDate() {
			return date;
		}
	}
}
