/*
 * Provides one blocking fetch per remote resource. Venues, artists, categories and events each
 * have three forms: the full list, the list changed since a date, and one item by id. News feeds
 * and updates have only the two list forms. The calls share no state, so they can be called in any
 * order, and each runs synchronously on the caller's thread.
 */
package com.pelvotor.service;

import com.dalvalix.framework.exception.WSException;
import com.pelvotor.PelvotorApplication;
import com.pelvotor.model.Artist;
import com.pelvotor.model.Category;
import com.pelvotor.model.Event;
import com.pelvotor.model.NewsFeed;
import com.pelvotor.model.UpdateResult;
import com.pelvotor.model.Venue;
import com.pelvotor.utils.WebServicesUrls;

import java.util.Date;
import java.util.List;

/**
 * Thin static wrappers over the shared web service caller. Each builds its URL with
 * WebServicesUrls and deserializes the response into the model type. Failures surface as
 * WSException, and PelvotorRetrieveDataTask also treats a null result as an error.
 */
public class PelvotorWebServices {

	/**
	 * Full venue list, with no date filter.
	 */
	public static List<Venue> GetVenues() throws WSException {
		return PelvotorApplication.getWebServiceCaller().callGetWebServiceForList(WebServicesUrls.getVenuesUrl(),
				Venue.class);
	}

	/**
	 * Only venues changed after lastUpdateDate; the sync task passes its stored last database
	 * update.
	 */
	public static List<Venue> GetVenues(Date lastUpdateDate) throws WSException {
		return PelvotorApplication.getWebServiceCaller().callGetWebServiceForList(
				WebServicesUrls.getVenuesUrl(lastUpdateDate), Venue.class);
	}

	/**
	 * Same URL builder name as the list forms; the String overload selects the single-venue URL.
	 */
	public static Venue GetVenue(String venueId) throws WSException {
		return PelvotorApplication.getWebServiceCaller().callGetWebService(WebServicesUrls.getVenuesUrl(venueId),
				Venue.class);
	}

	/**
	 * News feeds have no fetch-by-id form here.
	 */
	public static List<NewsFeed> GetNewsFeeds() throws WSException {
		return PelvotorApplication.getWebServiceCaller().callGetWebServiceForList(WebServicesUrls.getNewsFeedsUrl(),
				NewsFeed.class);
	}

	/**
	 * Incremental news feed fetch used by the sync task.
	 */
	public static List<NewsFeed> GetNewsFeeds(Date lastUpdateDate) throws WSException {
		return PelvotorApplication.getWebServiceCaller().callGetWebServiceForList(
				WebServicesUrls.getNewsFeedsUrl(lastUpdateDate), NewsFeed.class);
	}

	public static List<Artist> GetArtists() throws WSException {
		return PelvotorApplication.getWebServiceCaller().callGetWebServiceForList(WebServicesUrls.getArtistsUrl(),
				Artist.class);
	}

	/**
	 * Date-filtered artist list used by the sync task.
	 */
	public static List<Artist> GetArtists(Date lastUpdateDate) throws WSException {
		return PelvotorApplication.getWebServiceCaller().callGetWebServiceForList(
				WebServicesUrls.getArtistsUrl(lastUpdateDate), Artist.class);
	}

	public static Artist GetArtist(String artistId) throws WSException {
		return PelvotorApplication.getWebServiceCaller().callGetWebService(WebServicesUrls.getArtistsUrl(artistId),
				Artist.class);
	}

	public static List<Category> GetCategories() throws WSException {
		return PelvotorApplication.getWebServiceCaller().callGetWebServiceForList(WebServicesUrls.getCategoriesUrl(),
				Category.class);
	}

	/**
	 * Date-filtered category list used by the sync task.
	 */
	public static List<Category> GetCategories(Date lastUpdateDate) throws WSException {
		return PelvotorApplication.getWebServiceCaller().callGetWebServiceForList(
				WebServicesUrls.getCategoriesUrl(lastUpdateDate), Category.class);
	}

	public static Category GetCategory(String categoryId) throws WSException {
		return PelvotorApplication.getWebServiceCaller().callGetWebService(WebServicesUrls.getCategoriesUrl(categoryId),
				Category.class);
	}

	public static List<Event> GetEvents() throws WSException {
		return PelvotorApplication.getWebServiceCaller().callGetWebServiceForList(WebServicesUrls.getEventsUrl(),
				Event.class);
	}

	/**
	 * Returned events carry their schedules and deleted flags, which the sync task uses to add or
	 * remove rows.
	 */
	public static List<Event> GetEvents(Date lastUpdateDate) throws WSException {
		return PelvotorApplication.getWebServiceCaller().callGetWebServiceForList(
				WebServicesUrls.getEventsUrl(lastUpdateDate), Event.class);
	}

	public static Event GetEvent(String eventId) throws WSException {
		return PelvotorApplication.getWebServiceCaller().callGetWebService(WebServicesUrls.getEventsUrl(eventId),
				Event.class);
	}

	/**
	 * Lists update entries; the sync task reads each entry's table name to decide which resource
	 * to fetch.
	 */
	public static List<UpdateResult> GetUpdates() throws WSException {
		return PelvotorApplication.getWebServiceCaller().callGetWebServiceForList(WebServicesUrls.getUpdatesUrl(),
				UpdateResult.class);
	}

	/**
	 * Called by the sync task with the stored last update date to learn which tables changed since
	 * then.
	 */
	public static List<UpdateResult> GetUpdates(Date lastDate) throws WSException {
		return PelvotorApplication.getWebServiceCaller().callGetWebServiceForList(
				WebServicesUrls.getUpdatesUrl(lastDate), UpdateResult.class);
	}
}
