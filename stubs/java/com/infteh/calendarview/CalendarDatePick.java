// Stand-in for the calendarview library (com.infteh.calendarview), which no registry serves:
// the observer told of a day picked in a CalendarMonthView.
package com.infteh.calendarview;

public interface CalendarDatePick {

	void onDatePicked(CalendarAdapter.DayCell dayCell);
}
