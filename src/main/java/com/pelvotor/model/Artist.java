/*
 * Artist record read from JSON through the @JsonProperty setters and stored in the ORMLite table
 * "Artist". Plain text fields map straight to columns. The bio and presentation maps and the
 * picture-name list are held in memory and persisted as JSON text in companion *Db columns. Each
 * setter writes the companion column, and each getter parses that column lazily when the in-memory
 * field is still null, as after a load from the table. Events has no column, so it exists only on
 * objects built from JSON.
 */
package com.pelvotor.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dalvalix.framework.exception.WSException;
import com.dalvalix.framework.utils.JsonUtils;
import com.dalvalix.framework.utils.Log;
import com.dalvalix.framework.utils.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@DatabaseTable(tableName = "Artist")
public class Artist
{
	private static final String LOG_TAG = "Artist";

	/**
	 * The JSON Id doubles as the table's primary key.
	 */
	@DatabaseField(id = true)
	private String Id;
	@DatabaseField
	private String FirstName;
	@DatabaseField
	private String LastName;
	@DatabaseField
	private String OfficialName;
	@DatabaseField
	private String BirthDate;
	@DatabaseField
	private String WebSite;
	@DatabaseField
	private String Twitter;
	@DatabaseField
	private String Facebook;
	@DatabaseField
	private String Video;
	/**
	 * JSON text of BioText; this is the form of the bio that is stored in the table.
	 */
	@DatabaseField
	private String bioTextDb;
	/**
	 * Not a column; set by setBioText or rebuilt from bioTextDb on the first getBioText call.
	 */
	private HashMap<String, String> BioText;
	@DatabaseField
	private String presentationTextDb;
	private HashMap<String, String> PresentationText;
	@DatabaseField
	private String pictureNamesDb;
	private List<String> PictureNames;

	/**
	 * Not a column, so objects read back from the table have null events.
	 */
	private List<Event> Events;

	public String getId()
	{
		return Id;
	}

	@JsonProperty("Id")
	public void setId(String id)
	{
		Id = id;
	}

	public String getFirstName()
	{
		return FirstName;
	}

	@JsonProperty("FirstName")
	public void setFirstName(String firstName)
	{
		FirstName = firstName;
	}

	public String getLastName()
	{
		return LastName;
	}

	@JsonProperty("LastName")
	public void setLastName(String lastName)
	{
		LastName = lastName;
	}

	public String getOfficialName()
	{
		return OfficialName;
	}

	@JsonProperty("OfficialName")
	public void setOfficialName(String officialName)
	{
		OfficialName = officialName;
	}

	public String getBirthDate()
	{
		return BirthDate;
	}

	@JsonProperty("BirthDate")
	public void setBirthDate(String birthDate)
	{
		BirthDate = birthDate;
	}

	public String getWebSite()
	{
		return WebSite;
	}

	@JsonProperty("WebSite")
	public void setWebSite(String webSite)
	{
		WebSite = webSite;
	}

	public String getTwitter()
	{
		return Twitter;
	}

	@JsonProperty("Twitter")
	public void setTwitter(String twitter)
	{
		Twitter = twitter;
	}

	public String getFacebook()
	{
		return Facebook;
	}

	@JsonProperty("Facebook")
	public void setFacebook(String facebook)
	{
		Facebook = facebook;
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

	public HashMap<String, String> getBioText()
	{
		// Deserialize if needed
		if (BioText == null && !StringUtils.isNullOrEmpty(bioTextDb))
		{
			try
			{
				// Parses at most once per object: after success BioText is non-null and later
				// calls return the cached map.
				BioText = JsonUtils.deserializeJsonHashMap(bioTextDb, String.class, String.class);
			}
			catch (WSException e)
			{
				Log.w(LOG_TAG, e.getMessage());
				// Bad JSON is logged and an empty map is cached, so the parse is not retried and
				// callers get an empty map rather than null.
				BioText = new HashMap<String, String>();
			}
		}
		// Null when the setter never ran and the column is null or empty.
		return BioText;
	}

	@JsonProperty("BioText")
	public void setBioText(HashMap<String, String> bioText)
	{
		this.BioText = bioText;
		// Serialize the map into the database
		try
		{
			// Keeps the column in step with the map, so the next save stores the new text.
			this.bioTextDb = JsonUtils.serializeJson(bioText);
		}
		catch (WSException e)
		{
			// The column is blanked but the in-memory map stays set; after a reload getBioText
			// returns null, because the empty column is never parsed.
			this.bioTextDb = "";
		}
	}

	public HashMap<String, String> getPresentationText()
	{
		// Deserialize if needed
		if (PresentationText == null && !StringUtils.isNullOrEmpty(presentationTextDb))
		{
			try
			{
				// Same lazy parse and empty-map fallback as getBioText.
				PresentationText = JsonUtils.deserializeJsonHashMap(presentationTextDb, String.class, String.class);
			}
			catch (WSException e)
			{
				Log.w(LOG_TAG, e.getMessage());
				PresentationText = new HashMap<String, String>();
			}
		}
		return PresentationText;
	}

	@JsonProperty("PresentationText")
	public void setPresentationText(HashMap<String, String> presentationText)
	{
		PresentationText = presentationText;
		// Serialize the map into the database
		try
		{
			this.presentationTextDb = JsonUtils.serializeJson(presentationText);
		}
		catch (WSException e)
		{
			this.presentationTextDb = "";
		}
	}

	public List<String> getPictureNames()
	{
		// Deserialize if needed
		if (PictureNames == null && !StringUtils.isNullOrEmpty(pictureNamesDb))
		{
			try
			{
				// Same lazy parse as getBioText, falling back to an empty list.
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

	public List<Event> getEvents()
	{
		return Events;
	}

	@JsonProperty("Events")
	public void setEvents(List<Event> events)
	{
		Events = events;
	}

	/**
	 * @return the first picture name with spaces encoded as %20, or null if there is none
	 */
	public String getPictureBig()
	{
		String pictureBig = null;
		// The size check makes an empty list yield null instead of an index error.
		if (getPictureNames() != null && getPictureNames().size() >= 1)
		{
			// Only spaces are encoded, e.g. "my pic.jpg" becomes "my%20pic.jpg"; other characters
			// are left as they are.
			pictureBig = getPictureNames().get(0).replace(" ", "%20");
		}
		return pictureBig;
	}

	/**
	 * @return the first picture name with spaces encoded as %20, or null if there is none
	 */
	public String getPictureSmall()
	{
		String pictureSmall = null;
		if (getPictureNames() != null && getPictureNames().size() >= 1)
		{
			// Reads the same first entry as getPictureBig, so both helpers return equal values.
			pictureSmall = getPictureNames().get(0).replace(" ", "%20");
		}
		return pictureSmall;
	}

}
