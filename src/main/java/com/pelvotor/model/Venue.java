/*
 * Maps one venue both from the web service's JSON, through the annotated setters, and to a local
 * database table, through the annotated fields. The localized name and presentation text arrive as
 * language-keyed maps, but only their JSON text forms are stored as columns. Each setter keeps a
 * map and its text form in step. Each getter rebuilds the map from the text on first use, so a row
 * read back from the database, which fills only the text column, still yields a map.
 * getLocalizedName picks the entry for the current application language.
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

import java.util.HashMap;

@DatabaseTable(tableName = "Venue")
public class Venue {

	private static final String	LOG_TAG			= "Venue";

	/**
	 * Primary key of the table; a row is identified by this server-supplied id.
	 */
	@DatabaseField(id = true)
	private String				Id;
	@DatabaseField
	private String				Address;
	@DatabaseField
	private String				City;
	@DatabaseField
	private String				Zip;
	@DatabaseField
	private String				Phone;
	@DatabaseField
	private String				Video;
	@DatabaseField
	private Double				Long;
	@DatabaseField
	private Double				Lat;
	@DatabaseField
	private String				Email;
	@DatabaseField
	private String				WebSite;
	@DatabaseField
	private String				Facebook;
	@DatabaseField
	private String				Twitter;

	/**
	 * In-memory form only, with no column of its own; nameLnDb carries it to and from the
	 * database.
	 */
	private HashMap<String, String>	NameLn;

	@DatabaseField
	private String				nameLnDb;
	private HashMap<String, String>	PresentationText;
	@DatabaseField
	private String				presentationTextDb;

	@JsonProperty("Id")
	public void setId(String id) {
		Id = id;
	}

	public String getId() {
		return Id;
	}

	@JsonProperty("Video")
	public void setVideo(String video) {
		Video = video;
	}

	public String getVideo() {
		return Video;
	}

	/**
	 * Serializes the map straight away so the stored column always matches what was last set; if
	 * serialization fails, the column is blanked instead.
	 */
	@JsonProperty("NameLn")
	public void setNameLn(HashMap<String, String> nameLn) {
		NameLn = nameLn;

		try {
			nameLnDb = JsonUtils.serializeJson(nameLn);
		}
		catch (WSException e) {
			nameLnDb = "";
		}
	}

	public HashMap<String, String> getNameLn() {
		// Deserializes only when no map is held yet and there is stored text. A blank column,
		// including one blanked by a failed serialize, therefore leaves the result null.
		if (NameLn == null && !StringUtils.isNullOrEmpty(nameLnDb)) {
			try {
				NameLn = JsonUtils.deserializeJsonHashMap(nameLnDb, String.class, String.class);
			}
			catch (WSException e) {
				Log.w(LOG_TAG, e.getMessage());
				// Caches an empty map after a parse failure, so later calls return it without
				// parsing the text again.
				NameLn = new HashMap<String, String>();
			}
		}

		return NameLn;
	}

	@JsonProperty("PresentationText")
	public void setPresentationText(HashMap<String, String> presentationText) {
		PresentationText = presentationText;

		try {
			presentationTextDb = JsonUtils.serializeJson(presentationText);
		}
		catch (WSException e) {
			presentationTextDb = "";
		}
	}

	/**
	 * Same lazy rebuild as getNameLn: null when no map is held and the stored text is empty, and
	 * an empty map after a parse failure.
	 */
	public HashMap<String, String> getPresentationText() {
		if (PresentationText == null && !StringUtils.isNullOrEmpty(presentationTextDb)) {
			try {
				PresentationText = JsonUtils.deserializeJsonHashMap(presentationTextDb, String.class, String.class);
			}
			catch (WSException e) {
				Log.w(LOG_TAG, e.getMessage());
				PresentationText = new HashMap<String, String>();
			}
		}

		return PresentationText;
	}

	@JsonProperty("Address")
	public void setAddress(String address) {
		Address = address;
	}

	public String getAddress() {
		return Address;
	}

	@JsonProperty("City")
	public void setCity(String city) {
		City = city;
	}

	public String getCity() {
		return City;
	}

	@JsonProperty("Zip")
	public void setZip(String zip) {
		Zip = zip;
	}

	public String getZip() {
		return Zip;
	}

	@JsonProperty("Phone")
	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getPhone() {
		return Phone;
	}

	@JsonProperty("Long")
	public void setLong(Double longitude) {
		Long = longitude;
	}

	public Double getLong() {
		return Long;
	}

	@JsonProperty("Lat")
	public void setLat(Double lat) {
		Lat = lat;
	}

	public Double getLat() {
		return Lat;
	}

	@JsonProperty("Email")
	public void setEmail(String email) {
		Email = email;
	}

	public String getEmail() {
		return Email;
	}

	@JsonProperty("WebSite")
	public void setWebSite(String webSite) {
		WebSite = webSite;
	}

	public String getWebSite() {
		return WebSite;
	}

	@JsonProperty("Facebook")
	public void setFacebook(String facebook) {
		Facebook = facebook;
	}

	public String getFacebook() {
		return Facebook;
	}

	@JsonProperty("Twitter")
	public void setTwitter(String twitter) {
		Twitter = twitter;
	}

	public String getTwitter() {
		return Twitter;
	}

	/**
	 * Returns "" only when there is no name map at all. If the map lacks the current language key,
	 * HashMap.get yields null instead. The second getNameLn call reuses the map cached by the
	 * first.
	 */
	public String getLocalizedName() {
		return getNameLn() == null ? "" : getNameLn().get(Tools.getApplicationLanguage());
	}
}
