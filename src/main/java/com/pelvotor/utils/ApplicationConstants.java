/*
 * Shared settings for the app: date patterns used when parsing and showing times, the local
 * database name and version, the embedded data file prefix, web addresses, timing values and the
 * query pieces of a video feed request.
 */
package com.pelvotor.utils;

public class ApplicationConstants {

	public static final boolean IS_PRODUCTION = true;

	/**
	 * Uses the 12-hour "hh" together with the "a" AM/PM marker, so a value such as
	 * DATABASE_CREATION_DATE below can tell morning from afternoon.
	 */
	public static final String DATE_FORMAT_WS = "yy-MM-dd-hh-mm-a";
	public static final String DATE_FORMAT_SCHEDULE_WS = "yyyy-MM-dd'T'HH:mm:ss";
	public static final String DATE_FORMAT_SCHEDULE_APPLICATION = "dd MMMM - HH'H'mm";

	public static String DATABASE_NAME = "name.db";
	public static final int DATABASE_VERSION = 2;
	/**
	 * Both branches of the ternary hold the same text, so IS_PRODUCTION does not change this
	 * value; the text follows DATE_FORMAT_WS.
	 */
	public static String DATABASE_CREATION_DATE = IS_PRODUCTION ? "14-06-13-02-00-PM" : "14-06-13-02-00-PM";

	/**
	 * Prefix for every embedded data file name. Artist gives pelvotor_embedded_data_artist; see
	 * EmbeddedDataUtils.getEmbeddedDataFileName.
	 */
	public static final String EMBEDDED_DATA_BASE_NAME = IS_PRODUCTION ? "pelvotor_embedded_data" : "pelvotor_test_embedded_data";

	public static final String URL_MY_ZOOPASS_TICKET = "https://www.festival.example/Home/Buy";
	public static final String URL_MY_ZOOPASS_HOME = "https://www.festival.example";

	// TODO parameters
	public static final long SHOW_DEFAULT_DURATION = 90 * 60 * 1000;
	/**
	 * Expressed in minutes: 24 * 60 = 1440, one day.
	 */
	public static final int CALENDAR_REMINDER_MINUTES = 24 * 60;

	/**
	 * Expressed in milliseconds: 1 * 60 * 60 * 1000 = 3,600,000, one hour.
	 */
	public static final long MAX_IDLE_TIME_BEFORE_UPDATE = 1 * 60 * 60 * 1000;

	// Youtube feed params

	public static final String URL_YOUTUBE_FEED_BASE = "https://gdata.youtube.com/feeds/api/users/";

	public static final String PARAM_URL_YOUTUBE_FEED_USERID_PELVOTOR = "FestivalPelvotor";
	public static final String PARAM_URL_YOUTUBE_FEED_USERID_JPR = "justepourrire";
	public static final String PARAM_URL_YOUTUBE_FEED_VIDEOS_TO_LIST = "uploads";

	/**
	 * Each feed parameter is already a complete "key=value" pair, ready to be joined into a query
	 * string.
	 */
	public static final String PARAM_URL_YOUTUBE_FEED_MAX_RESULTS = "max-results=50";
	public static final String PARAM_URL_YOUTUBE_FEED_START_INDEX = "start-index=1";
	public static final String PARAM_URL_YOUTUBE_FEED_API_VERSION = "v=2";
	public static final String PARAM_URL_YOUTUBE_FEED_ALT = "alt=jsonc";
	public static final String PARAM_URL_YOUTUBE_FEED_ORDER_PUBLISHED = "orderby=published";
	public static final String PARAM_URL_YOUTUBE_FEED_STRICT = "strict=true";
}
