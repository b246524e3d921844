// Stand-in for the calendarview library (com.infteh.calendarview), which no registry serves:
// a month as rows of seven day numbers; a tap on a day tells every registered observer.
package com.infteh.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarMonthView extends LinearLayout implements View.OnClickListener {

	private final List<CalendarDatePick> observers = new ArrayList<CalendarDatePick>();

	public CalendarMonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void registerCalendarDatePickObserver(CalendarDatePick observer) {
		observers.add(observer);
	}

	/**
	 * Shows the days of the given month, weeks starting on the calendar's first day of week. The
	 * given calendar is not changed.
	 */
	public void setMonth(Calendar month) {
		removeAllViews();
		Calendar first = (Calendar) month.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		int lead = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7;
		int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		LinearLayout row = null;
		for (int i = 0; i < (lead + days + 6) / 7 * 7; i++) {
			if (i % 7 == 0) {
				row = new LinearLayout(getContext());
				addView(row);
			}
			TextView cell = new TextView(getContext());
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(0, 16, 0, 16);
			if (i >= lead && i < lead + days) {
				Calendar date = (Calendar) first.clone();
				date.set(Calendar.DAY_OF_MONTH, i - lead + 1);
				cell.setText(String.valueOf(i - lead + 1));
				cell.setTag(date);
				cell.setOnClickListener(this);
			}
			row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	@Override
	public void onClick(View view) {
		CalendarAdapter.DayCell dayCell = new CalendarAdapter.DayCell((Calendar) view.getTag());
		for (CalendarDatePick observer : observers) {
			observer.onDatePicked(dayCell);
		}
	}
}
