/*
 * Callbacks for the add-to-calendar and buy-ticket actions on one schedule.
 */
package com.pelvotor.listener;

import com.pelvotor.model.Schedule;

public interface ScheduleItemListener
{
	void onClickAddCalendar(Schedule schedule);

	void onClickBuyTicket(Schedule schedule);
}
