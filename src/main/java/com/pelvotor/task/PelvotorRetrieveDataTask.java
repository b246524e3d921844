/*
 * Brings the local database up to date in the background. It first installs the embedded database
 * if this has not been done yet. It then takes the tables to refresh either from the arguments or
 * from the server's update list since the stored last update date. Each table's changes since that
 * date are then fetched and written. Progress from 0 to 100 and the final outcome go to the
 * listener on the UI thread, and the last update date moves forward only after a full run.
 */
package com.pelvotor.task;

import android.os.AsyncTask;

import com.dalvalix.framework.exception.WSException;
import com.dalvalix.framework.utils.Log;
import com.pelvotor.PelvotorApplication;
import com.pelvotor.model.Artist;
import com.pelvotor.model.Category;
import com.pelvotor.model.Event;
import com.pelvotor.model.NewsFeed;
import com.pelvotor.model.Schedule;
import com.pelvotor.model.UpdateResult;
import com.pelvotor.model.Venue;
import com.pelvotor.service.PelvotorWebServices;
import com.pelvotor.utils.EmbeddedDataUtils;
import com.pelvotor.utils.Tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PelvotorRetrieveDataTask extends AsyncTask<UpdateResult, Integer, Boolean> {

	private static final String				LOG_TAG	= "PelvotorRetrieveDataTask";

	private PelvotorRetrieveDataTaskListener	taskListener;

	/**
	 * Set only on failure in doInBackground, and read in onPostExecute, which AsyncTask runs
	 * afterwards.
	 */
	private WSException						raisedException;

	public PelvotorRetrieveDataTask(PelvotorRetrieveDataTaskListener taskListener) {
		super();
		this.taskListener = taskListener;
	}

	@Override
	protected Boolean doInBackground(UpdateResult... params) {
		try {

			if (!Tools.isEmbeddedDatabaseInstalled()) {

				// The database helper is closed before the install writes to the database path,
				// and it is reopened afterwards whether the install succeeded or not. On failure
				// the installed flag stays false, so the next run tries again.
				PelvotorApplication.getPelvotorSqliteOpenHelper().close();
				Log.d(LOG_TAG, "NEED Installing embedded database");

				if (EmbeddedDataUtils.installEmbeddedData(Tools.getDatabasePath(), "pelvotor_embedded_data")) {
					Tools.setIsEmbeddedDatabaseInstalled(true);
					Log.d(LOG_TAG, "Embedded database successfully installed");
				}
				else {
					Log.d(LOG_TAG, "An error has occurred during embedded database installation");
				}

				PelvotorApplication.initPelvotorSqliteOpenHelper();
			}
			else {
				Log.d(LOG_TAG, "NO NEED installEmbeddedData DB");
			}

			// Publish a 0 progress
			int progress = 0;
			publishProgress(progress);

			Date lastUpdateDate = Tools.getLastDatabaseUpdate();
			Log.d(LOG_TAG, "Retrieving update with last update date " + lastUpdateDate.toString());

			List<UpdateResult> updateResultsToRetrieve = new ArrayList<UpdateResult>();
			// With no arguments the server is asked which tables changed; otherwise the caller's
			// entries are used as given and GetUpdates is not called.
			if (params == null || params.length == 0) {
				List<UpdateResult> updateResults = PelvotorWebServices.GetUpdates(lastUpdateDate);

				if (updateResults == null) {
					throw new WSException("Null result from GetUpdates method", WSException.WSExceptionsType.CALL_ERROR);
				}

				updateResultsToRetrieve.addAll(updateResults);
			}
			else {
				for (UpdateResult updateResult : params) {
					updateResultsToRetrieve.add(updateResult);
				}
			}

			// Nothing changed: reports success without touching the stored last update date.
			if (updateResultsToRetrieve.size() == 0) {
				Log.i(LOG_TAG, "No data to retrieve from server");
				return true;
			}

			//  10 % progress
			progress += 10;
			publishProgress(progress);

			// Splits 80 points over two steps per table, one after the fetch and one after the
			// writes. For 3 tables, 80 / 3 = 26 and 26 / 2 = 13, so progress runs 10, 23, 36, … up
			// to 88 before jumping to 100. Integer division makes the step 0 beyond 40 tables.
			int progressStep = 80 / updateResultsToRetrieve.size() / 2;

			for (UpdateResult updateResult : updateResultsToRetrieve) {
				String tableName = updateResult.getTableName();

				// Table names are matched against the simple class names of the model types, e.g.
				// "Artist".
				if (tableName.equals(Artist.class.getSimpleName())) {
					// Every table is fetched with the same lastUpdateDate, read before the loop.
					List<Artist> artists = PelvotorWebServices.GetArtists(lastUpdateDate);

					if (artists == null) {
						throw new WSException("Null result from GetArtists method", WSException.WSExceptionsType.CALL_ERROR);
					}

					progress += progressStep;
					publishProgress(progress);

					for (Artist artist : artists) {
						PelvotorApplication.getPelvotorSqliteOpenHelper().getArtistDao().addOrUpdateObject(artist);
					}

					progress += progressStep;
					publishProgress(progress);
				}
				else if (tableName.equals(Category.class.getSimpleName())) {
					List<Category> categories = PelvotorWebServices.GetCategories(lastUpdateDate);

					if (categories == null) {
						throw new WSException("Null result from GetCategories method", WSException.WSExceptionsType.CALL_ERROR);
					}

					progress += progressStep;
					publishProgress(progress);

					for (Category category : categories) {
						PelvotorApplication.getPelvotorSqliteOpenHelper().getCategoryDao().addOrUpdateObject(category);
					}

					progress += progressStep;
					publishProgress(progress);
				}
				else if (tableName.equals(Event.class.getSimpleName())) {
					List<Event> events = PelvotorWebServices.GetEvents(lastUpdateDate);

					if (events == null) {
						throw new WSException("Null result from GetEvents method", WSException.WSExceptionsType.CALL_ERROR);
					}

					progress += progressStep;
					publishProgress(progress);

					for (Event event : events) {
						// A deleted event is removed by id. A live event is upserted, then each of
						// its schedules is either deleted or tagged with the event's id and
						// upserted.
						if (event.isDeleted()) {
							PelvotorApplication.getPelvotorSqliteOpenHelper().getEventDao().deleteObject(event.getId());
						}
						else {
							PelvotorApplication.getPelvotorSqliteOpenHelper().getEventDao().addOrUpdateObject(event);
							for (Schedule schedule : event.getSchedules()) {
								if (schedule.isDeleted()) {
									PelvotorApplication.getPelvotorSqliteOpenHelper().getScheduleDao()
											.deleteObject(schedule);
								}
								else {
									// Links the schedule row to its parent event before it is
									// saved.
									schedule.setEventId(event.getId());
									PelvotorApplication.getPelvotorSqliteOpenHelper().getScheduleDao()
											.addOrUpdateObject(schedule);
								}
							}
						}
					}

					progress += progressStep;
					publishProgress(progress);
				}
				else if (tableName.equals(Venue.class.getSimpleName())) {
					List<Venue> venues = PelvotorWebServices.GetVenues(lastUpdateDate);

					if (venues == null) {
						throw new WSException("Null result from GetVenues method", WSException.WSExceptionsType.CALL_ERROR);
					}

					progress += progressStep;
					publishProgress(progress);

					for (Venue venue : venues) {
						PelvotorApplication.getPelvotorSqliteOpenHelper().getVenueDao().addOrUpdateObject(venue);
					}

					progress += progressStep;
					publishProgress(progress);
				}
				else if (tableName.equals(NewsFeed.class.getSimpleName())) {
					List<NewsFeed> newsFeeds = PelvotorWebServices.GetNewsFeeds(lastUpdateDate);

					if (newsFeeds == null) {
						throw new WSException("Null result from GetNewsFeeds method", WSException.WSExceptionsType.CALL_ERROR);
					}

					progress += progressStep;
					publishProgress(progress);

					for (NewsFeed newsFeed : newsFeeds) {
						PelvotorApplication.getPelvotorSqliteOpenHelper().getNewsFeedDao().addOrUpdateObject(newsFeed);
					}

					progress += progressStep;
					publishProgress(progress);
				}
				else {
					// Unknown tables are skipped and add no progress, so the bar jumps further at
					// the final 100.
					Log.d(LOG_TAG, "Table name '" + tableName + "' unknown");
				}
			}

			// Publish a 100 progress
			progress = 100;
			publishProgress(progress);

			// Update the last update date
			Tools.setLastDatabaseUpdate(new Date());

			return true;
		}
		catch (WSException e) {
			// The first WSException ends the run; rows already written for earlier tables stay in
			// the database.
			this.raisedException = e;
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		// Success reports completion; failure hands the listener the stored exception.
		if (result) {
			taskListener.onTaskCompleted();
		}
		else {
			taskListener.onTaskRaisedError(raisedException);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);

		// Each publishProgress call passes a single value, so only the first element is forwarded.
		taskListener.onProgressUpdate(progress[0]);
	}
}
