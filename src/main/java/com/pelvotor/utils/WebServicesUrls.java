/*
 * Builds the web-service URLs for venues, categories, artists, events, updates, news feeds and
 * video feeds from a base URL chosen by BuildConfig.APP_TYPE. Most resources come in three forms:
 * the list URL, the list URL with an id added as a path segment, and the list URL with a date
 * query parameter. Dates are written with the pattern yy-MM-dd-hh-mm-a in Locale.US and a fixed
 * GMT-02:00 zone, so a given Date yields the same text whatever the device's zone.
 */
package com.pelvotor.utils;

import com.pelvotor.BuildConfig;
import com.pelvotor.model.AppType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class WebServicesUrls
{
    private static String WS_PELVOTOR_BASE_URL_PROD = "http://events-api.example/V1/pelvotor/2016";
    private static String WS_PELVOTOR_BASE_URL_PROD_BUG_UPDATE = "http://events-api.example/V1/pelvotor/2016";

    private static String WS_JPR_BASE_URL_PROD = "http://comedy-api.example/V1/jpr/2014/";
    private static String WS_JPR_BASE_URL_PROD_BUG_UPDATE = "http://comedy-api.example/V1/jpr/2013/";

    /**
     * Returns null when APP_TYPE matches neither case; String.format then writes the text null at
     * the start of every URL derived from it.
     */
    public static String getWSBaseUrl(boolean bugUpdate)
    {
        String url = null;

        switch (BuildConfig.APP_TYPE)
        {
            case PELVOTOR:
                // Every builder in this class passes false, so they all use the non-bug-update
                // constant.
                url = bugUpdate ? WS_PELVOTOR_BASE_URL_PROD_BUG_UPDATE : WS_PELVOTOR_BASE_URL_PROD;
                break;
            case JPR:
                url = bugUpdate ? WS_JPR_BASE_URL_PROD_BUG_UPDATE : WS_JPR_BASE_URL_PROD;
                break;
        }
        return url;
    }

    public static String getVenuesUrl()
    {
        return String.format("%s/Venues", getWSBaseUrl(false));
    }

    /**
     * Example: id 42 gives the venues list URL followed by /42; the id is inserted as given, with
     * no escaping.
     */
    public static String getVenuesUrl(String venueId)
    {
        String url = getVenuesUrl();
        return String.format("%s/%s", url, venueId);
    }

    public static String getVenuesUrl(Date lastUpdateDate)
    {
        // A new formatter per call, since SimpleDateFormat holds mutable state. With the fixed
        // zone, an instant of 14:30 UTC is written with the hour and marker 12-30-PM.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd-hh-mm-a", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT-02:00"));

        String url = getVenuesUrl();
        // The formatted date holds only digits, dashes and AM/PM, so it is placed in the query
        // without encoding.
        return String.format("%s?date=%s", url, dateFormat.format(lastUpdateDate));
    }

    public static String getCategoriesUrl()
    {
        return String.format("%s/categories", getWSBaseUrl(false));
    }

    public static String getCategoriesUrl(String categoryId)
    {
        String url = getCategoriesUrl();
        return String.format("%s/%s", url, categoryId);
    }

    public static String getCategoriesUrl(Date lastUpdateDate)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd-hh-mm-a", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT-02:00"));

        String url = getCategoriesUrl();
        return String.format("%s?date=%s", url, dateFormat.format(lastUpdateDate));
    }

    public static String getArtistsUrl()
    {
        return String.format("%s/Artists", getWSBaseUrl(false));
    }

    public static String getArtistsUrl(String artistId)
    {
        String url = getArtistsUrl();
        return String.format("%s/%s", url, artistId);
    }

    public static String getArtistsUrl(Date lastUpdateDate)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd-hh-mm-a", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT-02:00"));

        String url = getArtistsUrl();
        return String.format("%s?date=%s", url, dateFormat.format(lastUpdateDate));
    }

    public static String getEventsUrl()
    {
        return String.format("%s/Events", getWSBaseUrl(false));
    }

    public static String getEventsUrl(String eventId)
    {
        String url = getEventsUrl();
        return String.format("%s/%s", url, eventId);
    }

    public static String getEventsUrl(Date lastUpdateDate)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd-hh-mm-a", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT-02:00"));

        String url = getEventsUrl();
        return String.format("%s?date=%s", url, dateFormat.format(lastUpdateDate));
    }

    public static String getUpdatesUrl()
    {
        return String.format("%s/Updates", getWSBaseUrl(false));
    }

    /**
     * Yields the updates URL followed by /Recent.
     */
    public static String getUpdatesRecentUrl()
    {
        String url = getUpdatesUrl();
        return String.format("%s/Recent", url);
    }

    public static String getUpdatesUrl(Date lastUpdateDate)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd-hh-mm-a", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT-02:00"));

        String url = getUpdatesUrl();
        // This resource takes the parameter name lastupdate, while venues, categories, artists,
        // events and news feeds take date.
        return String.format("%s?lastupdate=%s", url, dateFormat.format(lastUpdateDate));
    }

    public static String getYouTubeFeedsUrl()
    {
        String url;

        // PELVOTOR gets a channel search request; every other type gets a per-user uploads feed;
        // both ask for up to 50 items, newest first.
        if (BuildConfig.APP_TYPE == AppType.PELVOTOR)
            url = "https://www.googleapis.com/youtube/v3/search?part=snippet&channelId=YOUR_YOUTUBE_CHANNEL_ID&order=date&key=YOUR_YOUTUBE_API_KEY&maxResults=50&orderby=published";

        else
        {
            String youtubeUserID;

            // Any type that is neither PELVOTOR nor JPR falls through to the second user id.
            if (BuildConfig.APP_TYPE == AppType.JPR)
                youtubeUserID = "sample_user_a";
            else
                youtubeUserID = "sample_user_b";

            url = "https://gdata.youtube.com/feeds/api/users/" + youtubeUserID
                    + "/uploads?v=2&alt=jsonc&strict=true&start-index=1&max-results=50&orderby=published";
        }

        return url;
    }

    public static String getYouTubeFeedsRecentUrl()
    {
        // Built from getUpdatesUrl, so the result is the same text as getUpdatesRecentUrl.
        String url = getUpdatesUrl();
        return String.format("%s/Recent", url);
    }

    public static String getYouTubeFeedsUrl(Date lastUpdateDate)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd-hh-mm-a", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT-02:00"));

        // Built from getUpdatesUrl with the lastupdate parameter, so the result equals
        // getUpdatesUrl(lastUpdateDate) for the same date.
        String url = getUpdatesUrl();
        return String.format("%s?lastupdate=%s", url, dateFormat.format(lastUpdateDate));
    }

    public static String getNewsFeedsUrl()
    {
        // The path segment is Newsfeed, with that capitalisation, and the id and date forms below
        // build on it.
        return String.format("%s/Newsfeed", getWSBaseUrl(false));
    }

    public static String getNewsFeedsUrl(String newsfeedId)
    {
        String url = getNewsFeedsUrl();
        return String.format("%s/%s", url, newsfeedId);
    }

    public static String getNewsFeedsUrl(Date lastUpdateDate)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd-hh-mm-a", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT-02:00"));

        String url = getNewsFeedsUrl();
        return String.format("%s?date=%s", url, dateFormat.format(lastUpdateDate));
    }
}
