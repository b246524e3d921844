/*
 * News item record read from JSON and stored in the table "NewsFeed". Start and end dates are kept
 * as plain strings. The localized Text map is persisted as JSON in TextDb, which setText writes
 * and getText parses lazily on first use. isActivated reports true for every item.
 */
package com.pelvotor.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dalvalix.framework.exception.WSException;
import com.dalvalix.framework.utils.JsonUtils;
import com.dalvalix.framework.utils.Log;
import com.dalvalix.framework.utils.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;

@DatabaseTable(tableName = "NewsFeed")
public class NewsFeed
{
	private static final String LOG_TAG = "NewsFeed";
	
	@DatabaseField(id = true)
	private String Id;
	@DatabaseField
	private String StartDate;
	@DatabaseField
	private String EndDate;
	/**
	 * No column, getter or setter reads or writes this field.
	 */
	private boolean Activated;
	private HashMap<String, String> Text;
	/**
	 * JSON text of Text; the map itself is not a column.
	 */
	@DatabaseField
	private String TextDb;
	
	public String getId()
	{
		return Id;
	}
	
	@JsonProperty("Id")
	public void setId(String id)
	{
		Id = id;
	}

	public String getStartDate()
	{
		return StartDate;
	}
	
	@JsonProperty("StartDate")
	public void setStartDate(String startDate)
	{
		StartDate = startDate;
	}

	public String getEndDate()
	{
		return EndDate;
	}
	
	@JsonProperty("EndDate")
	public void setEndDate(String endDate)
	{
		EndDate = endDate;
	}

	public HashMap<String, String> getText()
	{
		// Deserialize if needed
		if (Text == null && !StringUtils.isNullOrEmpty(TextDb))
		{
			try
			{
				// Parsed only while Text is null; bad JSON caches an empty map instead.
				Text = JsonUtils.deserializeJsonHashMap(TextDb, String.class, String.class);
			}
			catch (WSException e)
			{
				Log.w(LOG_TAG, e.getMessage());
				Text = new HashMap<String, String>();
			}
		}
		return Text;
	}

	@JsonProperty("Text")
	public void setText(HashMap<String, String> text)
	{
		Text = text;
		// serialize the map into the database
		try
		{
			this.TextDb = JsonUtils.serializeJson(text);
		}
		catch (WSException e)
		{
			// Blanked on failure, so the text reads back as null after a reload.
			this.TextDb  = "";
		}
	}

	public boolean isActivated()
	{
		// Returns true whatever the item holds.
		return true;
	}
	
}
