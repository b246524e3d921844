/*
 * One dated showing of an event at a venue, linked to both through the string ids VenueId and
 * EventId. It is read from JSON and stored in the table "Schedule". venueName and booked are
 * neither columns nor bound to JSON. They are set through their setters after the object is built
 * and are lost when it is reloaded from the table.
 */
package com.pelvotor.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Schedule")
public class Schedule
{
	@DatabaseField(id = true)
	private String Id;
	/**
	 * The date is kept as the raw string.
	 */
	@DatabaseField
	private String Date;
	@DatabaseField
	private String TicketLink;
	@DatabaseField
	private String VenueId;
	@DatabaseField
	private String EventId;
	/**
	 * A primitive double, so it reads 0.0 when JSON supplies no price.
	 */
	@DatabaseField
	private double Price;

	private String venueName; // name of the venue
	/**
	 * Defaults to false until setBooked is called.
	 */
	private boolean booked; // is booked by user
	
	/**
	 * Filled by Jackson from the JSON "Deleted" property; not stored in the table.
	 */
	@JsonProperty
	private boolean Deleted;


	public String getId()
	{
		return Id;
	}

	@JsonProperty("Id")
	public void setId(String id)
	{
		Id = id;
	}

	public String getDate()
	{
		return Date;
	}

	@JsonProperty("Date")
	public void setDate(String date)
	{
		Date = date;
	}

	public String getTicketLink()
	{
		return TicketLink;
	}

	@JsonProperty("TicketLink")
	public void setTicketLink(String ticketLink)
	{
		TicketLink = ticketLink;
	}

	public String getVenueId()
	{
		return VenueId;
	}

	@JsonProperty("VenueId")
	public void setVenueId(String venueId)
	{
		VenueId = venueId;
	}

	public String getEventId()
	{
		return EventId;
	}

	@JsonProperty("EventId")
	public void setEventId(String eventId)
	{
		EventId = eventId;
	}

	public double getPrice()
	{
		return Price;
	}

	@JsonProperty("Price")
	public void setPrice(double price)
	{
		Price = price;
	}

	public String getVenueName()
	{
		return venueName;
	}

	public void setVenueName(String venueName)
	{
		this.venueName = venueName;
	}

	public boolean isBooked()
	{
		return booked;
	}

	public void setBooked(boolean booked)
	{
		this.booked = booked;
	}

	public boolean isDeleted()
	{
		return Deleted;
	}

	public void setDeleted(boolean deleted)
	{
		Deleted = deleted;
	}

}
