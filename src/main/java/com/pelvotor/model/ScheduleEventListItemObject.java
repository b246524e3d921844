/*
 * One row of a mixed list that holds either an Event or a Schedule. Each constructor sets exactly
 * one of them, leaves the other null, and records which one in itemType. Callers can branch on
 * getItemType to know which getter returns a value.
 */
package com.pelvotor.model;

public class ScheduleEventListItemObject
{
	private Event event;
	private Schedule schedule;
	private ScheduleEventListItemType itemType;

	public Event getEvent()
	{
		return event;
	}

	public void setEvent(Event event)
	{
		this.event = event;
	}

	public Schedule getSchedule()
	{
		return schedule;
	}

	public void setSchedule(Schedule schedule)
	{
		this.schedule = schedule;
	}

	public ScheduleEventListItemType getItemType()
	{
		return itemType;
	}

	public void setItemType(ScheduleEventListItemType itemType)
	{
		this.itemType = itemType;
	}

	public ScheduleEventListItemObject(Event event)
	{
		this.event = event;
		// The schedule is null for an event row.
		this.schedule = null;

		this.itemType = ScheduleEventListItemType.EventItem;
	}

	public ScheduleEventListItemObject(Schedule schedule)
	{
		// The event is null for a schedule row.
		this.event = null;
		this.schedule = schedule;

		itemType = ScheduleEventListItemType.ScheduleItem;

	}

	/**
	 * Tells which of the two fields is set.
	 */
	public enum ScheduleEventListItemType
	{
		ScheduleItem, EventItem
	}

}
