/*
 * Local table row linking a schedule id to an event id under a key generated by the database. It
 * has no JSON binding.
 */
package com.pelvotor.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "UserSchedule")
public class UserSchedule
{
	/**
	 * The database assigns this key on insert; allowGeneratedIdInsert also permits inserting a row
	 * whose id is already set.
	 */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
	private long UserScheduleId;

	@DatabaseField
	private String ScheduleId;

	/**
	 * Stored as a long, unlike the String ids used by Schedule and Event.
	 */
	@DatabaseField
	private long EventId;

	/**
	 * Default constructor, needed for table manipulation
	 */
	public UserSchedule() { }

	/**
	 * Create from a schedule id and an event id
	 * 
	 * @param scheduleId
	 * @param eventId
	 */
	public UserSchedule(String scheduleId, long eventId)
	{
		// UserScheduleId stays 0 until the database assigns it.
		this.ScheduleId = scheduleId;
		this.EventId = eventId;
	}

	public long getUserScheduleId()
	{
		return UserScheduleId;
	}

	public void setUserScheduleId(long id)
	{
		this.UserScheduleId = id;
	}

	public String getScheduleId()
	{
		return ScheduleId;
	}

	public void setScheduleId(String scheduleId)
	{
		this.ScheduleId = scheduleId;
	}

	public long getEventId()
	{
		return EventId;
	}

	public void setEventId(long eventId)
	{
		this.EventId = eventId;
	}

}
