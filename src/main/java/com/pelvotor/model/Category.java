/*
 * Category record read from JSON and stored in the table "Category": an id plus localized name and
 * description maps. Each map is persisted as JSON text in a companion column that its setter
 * writes. Its getter parses that text back on first use and caches the result, or caches an empty
 * map if the text cannot be parsed.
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

@DatabaseTable(tableName = "Category")
public class Category
{
	private static final String LOG_TAG = "Category";

	@DatabaseField(id = true)
	private String Id;
	/**
	 * JSON text of NameText; the map field itself is not a column.
	 */
	@DatabaseField
	private String nameTextDb;
	private HashMap<String, String> NameText;
	@DatabaseField
	private String descriptionTextDb;
	private HashMap<String, String> DescriptionText;

	public String getId()
	{
		return Id;
	}

	@JsonProperty("Id")
	public void setId(String id)
	{
		Id = id;
	}

	public HashMap<String, String> getNameText()
	{
		// Deserialize if needed
		if (NameText == null && !StringUtils.isNullOrEmpty(nameTextDb))
		{
			try
			{
				// Parsed only while NameText is null, so a map already set or parsed is returned
				// as is.
				NameText = JsonUtils.deserializeJsonHashMap(nameTextDb, String.class, String.class);
			}
			catch (WSException e)
			{
				Log.w(LOG_TAG, e.getMessage());
				// The empty map is cached, so the bad text is not parsed again on later calls.
				NameText = new HashMap<String, String>();
			}
		}
		// Null when nothing was set and the column is null or empty.
		return NameText;
	}

	@JsonProperty("NameText")
	public void setNameText(HashMap<String, String> nameText)
	{
		NameText = nameText;
		// Serialize the map into the database
		try
		{
			this.nameTextDb = JsonUtils.serializeJson(nameText);
		}
		catch (WSException e)
		{
			// On serialization failure the column is blanked; the map stays usable in memory but
			// reads back as null after a reload.
			this.nameTextDb = "";
		}
	}

	public HashMap<String, String> getDescriptionText()
	{
		// Deserialize if needed
		if (DescriptionText == null && !StringUtils.isNullOrEmpty(descriptionTextDb))
		{
			try
			{
				// Same lazy parse and empty-map fallback as getNameText.
				DescriptionText = JsonUtils.deserializeJsonHashMap(descriptionTextDb, String.class, String.class);
			}
			catch (WSException e)
			{
				Log.w(LOG_TAG, e.getMessage());
				DescriptionText = new HashMap<String, String>();
			}
		}
		return DescriptionText;
	}

	@JsonProperty("DescriptionText")
	public void setDescriptionText(HashMap<String, String> descriptionText)
	{
		DescriptionText = descriptionText;
		// Serialize the map into the database
		try
		{
			this.descriptionTextDb = JsonUtils.serializeJson(descriptionText);
		}
		catch (WSException e)
		{
			// Same blanking fallback as setNameText.
			this.descriptionTextDb = "";
		}
	}
}
