/*
 * Event record read from JSON and stored in the table "Event". Category ids, artist ids, picture
 * names and the description map are persisted as JSON text in companion columns that the setters
 * write. The getters parse that text lazily on first use, caching an empty collection when parsing
 * fails. Schedules, Deleted and the two name lists are not columns; the name lists are created
 * empty on first access for callers to fill. getLocalizedDescription picks the description for the
 * app language and falls back between "en" and "fr".
 */
package com.pelvotor.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dalvalix.framework.exception.WSException;
import com.dalvalix.framework.utils.JsonUtils;
import com.dalvalix.framework.utils.Log;
import com.dalvalix.framework.utils.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelvotor.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@DatabaseTable(tableName = "Event")
public class Event
{
	private static final String LOG_TAG = "Event";

	@DatabaseField(id = true)
	private String Id;
	@DatabaseField
	private String Name;
	@DatabaseField
	private String Language;
	@DatabaseField
	private String categoryIdsDb;
	/**
	 * Not a column; rebuilt from categoryIdsDb by getCategoryIds.
	 */
	private List<String> CategoryIds;
	@DatabaseField
	private String descriptionTextDb;
	private HashMap<String, String> DescriptionText;
	@DatabaseField
	private String pictureNamesDb;
	private List<String> PictureNames;
	@DatabaseField
	private String artistIdsDb;
	private List<String> ArtistIds;

	/**
	 * Not a column, so events read back from the table have null schedules.
	 */
	private List<Schedule> Schedules;

	@DatabaseField
	private String Video;

	/**
	 * Annotated on the field, so Jackson fills it from the JSON "Deleted" property; it is not a
	 * column and is not kept in the table.
	 */
	@JsonProperty
	private boolean Deleted;

	/**
	 * In-memory only, and absent from JSON binding.
	 */
	private List<String> categoriesNames;
	private List<String> artistsNames;

	public String getId()
	{
		return Id;
	}

	@JsonProperty("Id")
	public void setId(String id)
	{
		Id = id;
	}

	public String getName()
	{
		return Name;
	}

	@JsonProperty("Name")
	public void setName(String name)
	{
		Name = name;
	}

	public String getLanguage()
	{
		return Language;
	}

	@JsonProperty("Language")
	public void setLanguage(String language)
	{
		Language = language;
	}

	public List<String> getCategoryIds()
	{
		// Deserialize if needed
		if (CategoryIds == null && !StringUtils.isNullOrEmpty(categoryIdsDb))
		{
			try
			{
				// Parsed only while CategoryIds is null; after that the cached list is returned.
				CategoryIds = JsonUtils.deserializeJsonList(categoryIdsDb, String.class);
			}
			catch (WSException e)
			{
				Log.w(LOG_TAG, e.getMessage());
				// Bad JSON yields a cached empty list, so callers are not given null in that case.
				CategoryIds = new ArrayList<String>();
			}
		}
		return CategoryIds;
	}

	@JsonProperty("CategoryIds")
	public void setCategoryIds(List<String> categoryIds)
	{
		CategoryIds = categoryIds;
		// Serialize the list into the database
		try
		{
			this.categoryIdsDb = JsonUtils.serializeJson(categoryIds);
		}
		catch (WSException e)
		{
			// The column is blanked on failure; the ids read back as null after a reload.
			this.categoryIdsDb = "";
		}
	}

	public HashMap<String, String> getDescriptionText()
	{
		// Deserialize if needed
		if (DescriptionText == null && !StringUtils.isNullOrEmpty(descriptionTextDb))
		{
			try
			{
				// Same lazy parse and empty-map fallback as getCategoryIds.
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
			this.descriptionTextDb = "";
		}
	}

	public List<String> getPictureNames()
	{
		// Deserialize if needed
		if (PictureNames == null && !StringUtils.isNullOrEmpty(pictureNamesDb))
		{
			try
			{
				PictureNames = JsonUtils.deserializeJsonList(pictureNamesDb, String.class);
			}
			catch (WSException e)
			{
				Log.w(LOG_TAG, e.getMessage());
				PictureNames = new ArrayList<String>();
			}
		}
		return PictureNames;
	}

	@JsonProperty("PictureNames")
	public void setPictureNames(List<String> pictureNames)
	{
		PictureNames = pictureNames;
		// Serialize the list into the database
		try
		{
			this.pictureNamesDb = JsonUtils.serializeJson(pictureNames);
		}
		catch (WSException e)
		{
			this.pictureNamesDb = "";
		}
	}

	public List<String> getArtistIds()
	{
		// Deserialize if needed
		if (ArtistIds == null && !StringUtils.isNullOrEmpty(artistIdsDb))
		{
			try
			{
				// Same lazy parse and empty-list fallback as getCategoryIds.
				ArtistIds = JsonUtils.deserializeJsonList(artistIdsDb, String.class);
			}
			catch (WSException e)
			{
				Log.w(LOG_TAG, e.getMessage());
				ArtistIds = new ArrayList<String>();
			}
		}
		return ArtistIds;
	}

	@JsonProperty("ArtistIds")
	public void setArtistIds(List<String> artistIds)
	{
		ArtistIds = artistIds;
		// Serialize the list into the database
		try
		{
			this.artistIdsDb = JsonUtils.serializeJson(artistIds);
		}
		catch (WSException e)
		{
			this.artistIdsDb = "";
		}
	}

	public List<Schedule> getSchedules()
	{
		return Schedules;
	}

	@JsonProperty("Schedules")
	public void setSchedules(List<Schedule> schedules)
	{
		Schedules = schedules;
	}

	public String getVideo()
	{
		return Video;
	}

	@JsonProperty("Video")
	public void setVideo(String video)
	{
		Video = video;
	}

	public List<String> getCategoriesNames()
	{
		// Created once, so every call returns the same list and additions stay on this object,
		// though not in the table.
		if (categoriesNames == null)
		{
			categoriesNames = new ArrayList<String>();
		}
		return categoriesNames;
	}

	public List<String> getArtistsNames()
	{
		if (artistsNames == null)
		{
			artistsNames = new ArrayList<String>();
		}
		return artistsNames;
	}

	/**
	 * @return the first picture name with spaces encoded as %20, or null if there is none
	 */
	public String getPictureBig()
	{
		String pictureBig = null;
		// The size check makes an empty picture list yield null instead of an index error.
		if (getPictureNames() != null && getPictureNames().size() >= 1)
		{
			pictureBig = getPictureNames().get(0).replace(" ", "%20");
		}
		return pictureBig;
	}

	/**
	 * @return the second picture name with spaces encoded as %20, or null if there are fewer than two pictures
	 */
	public String getPictureSmall()
	{
		String pictureSmall = null;
		// Needs two entries because the small picture is the second one, e.g. ["a b.jpg", "c.jpg"]
		// gives "c.jpg" here and "a%20b.jpg" from getPictureBig.
		if (getPictureNames() != null && getPictureNames().size() >= 2)
		{
			pictureSmall = getPictureNames().get(1).replace(" ", "%20");
		}
		return pictureSmall;
	}

	public String getLocalizedDescription()
	{
		String description = "";
		// With no description map the result is "", not null.
		if (getDescriptionText() == null)
		{
			description = "";
		}
		else
		{
			// Looks up the entry for the language code returned by Tools.getApplicationLanguage.
			description = getDescriptionText().get(Tools.getApplicationLanguage());
			if (StringUtils.isNullOrEmpty(description))
			{
				// Fall back to the other supported language
				String otherLanguage = "en";
				// Any app language other than "en" falls back to English, and English falls back
				// to French; e.g. app language "de" with only an "en" entry returns the English
				// text.
				if (Tools.getApplicationLanguage().equals("en")) otherLanguage = "fr";

				// Can still be null when the other language is missing too, unlike the "" returned
				// when there is no map.
				description = getDescriptionText().get(otherLanguage);
			}
		}
		return description;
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
