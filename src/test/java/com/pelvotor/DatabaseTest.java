/*
 * Checks the database layer through the application's shared PelvotorSqliteOpenHelper and through
 * helpers built on hand-made files. daoQueries stores events and schedules parsed by
 * ModelRulesTest.json, reads them back by artist, event, venue and id list, then exercises booking
 * rows in UserScheduleDao. creation checks a fresh database's version, empty tables and update
 * flag. upgradeToVersion2 writes a version-1 file itself, lets the app's helper open it, and
 * checks that the old tables are emptied and the new column and table exist.
 */
package com.pelvotor;

import static com.pelvotor.ModelRulesTest.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.pelvotor.database.dao.UserScheduleDao;
import com.pelvotor.database.openhelper.PelvotorSqliteOpenHelper;
import com.pelvotor.model.Event;
import com.pelvotor.model.Schedule;
import com.pelvotor.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * The DAO queries, the database's creation and its upgrade from version 1 to 2.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	/**
	 * Tables of a version-1 database; openVersion1 creates each with one row, and
	 * upgradeToVersion2 expects each to be empty afterwards.
	 */
	private static final String[] V1_TABLES = {"Artist", "Category", "Event", "Venue", "Schedule", "UserSchedule"};

	/**
	 * Maps rows to ids and sorts them in a TreeSet, so assertions don't depend on query order and
	 * duplicates collapse; events returned as e2 then e1 print as "[e1, e2]".
	 */
	private static <T> String ids(List<T> rows, Function<T, String> id) {
		return rows.stream().map(id).collect(Collectors.toCollection(TreeSet::new)).toString();
	}

	@Test
	public void daoQueries() throws Exception {
		PelvotorSqliteOpenHelper db = PelvotorApplication.getPelvotorSqliteOpenHelper();
		// e2 lists a1 second, so getEventsByArtistId("a1") must match a1 anywhere in the artist
		// list and not only in first place; e3 is never matched.
		for (String e : new String[] {"{'Id':'e1','ArtistIds':['a1']}", "{'Id':'e2','ArtistIds':['a2','a1']}", "{'Id':'e3','ArtistIds':['a3']}"}) {
			db.getEventDao().addOrUpdateObject(json(e, Event.class));
		}
		for (String s : new String[] {"{'Id':'s1','EventId':'e1','VenueId':'v1'}", "{'Id':'s2','EventId':'e1','VenueId':'v2'}", "{'Id':'s3','EventId':'e2','VenueId':'v1'}"}) {
			db.getScheduleDao().addOrUpdateObject(json(s, Schedule.class));
		}
		assertEquals("[e1, e2]", ids(db.getEventDao().getEventsByArtistId("a1"), Event::getId));
		assertTrue(db.getEventDao().getEventsByArtistId("a9").isEmpty());
		// Duplicate and unknown ids are passed here: the answer holds e2 once and drops e9, and it
		// is compared as a plain list in the order returned.
		assertEquals("[e2]", db.getEventDao().getEventsByIds(Arrays.asList("e2", "e2", "e9")).stream().map(Event::getId).collect(Collectors.toList()).toString());
		assertEquals("[s1, s2]", ids(db.getScheduleDao().getSchedulesByEventId("e1"), Schedule::getId));
		// s1 and s3 share venue v1 though they belong to different events.
		assertEquals("[s1, s3]", ids(db.getScheduleDao().getSchedulesByVenueId("v1"), Schedule::getId));
		assertEquals("[s1, s3]", ids(db.getScheduleDao().getSchedulesByIds(Arrays.asList("s1", "s3", "s9")), Schedule::getId));

		UserScheduleDao bookings = db.getUserScheduleDao();
		// Both calls target schedule s1: the first, with event 1, answers false and the second,
		// with event 2, answers true.
		assertFalse(bookings.addUserSchedule("s1", 1));
		assertTrue(bookings.addUserSchedule("s1", 2));
		bookings.addUserSchedule("s2", 1);
		// Three adds leave two rows, so the second add on s1 made no new row.
		assertEquals(2, bookings.getAllObjects().size());
		// s1 still holds event id 1, the value from the first call.
		assertEquals(1, bookings.getUserScheduleByScheduleId("s1").getEventId());
		bookings.deleteUserScheduleByScheduleId("s1");
		// Deleting s9, which has no row, must neither throw nor touch s2's row.
		bookings.deleteUserScheduleByScheduleId("s9");
		assertNull(bookings.getUserScheduleByScheduleId("s1"));
		assertEquals("s2", bookings.getAllObjects().get(0).getScheduleId());
	}

	@Test
	public void creation() {
		SQLiteDatabase db = PelvotorApplication.getPelvotorSqliteOpenHelper().getWritableDatabase();
		// A fresh database reports version 2, and every table, NewsFeed included, starts empty.
		assertEquals(2, db.getVersion());
		for (String table : new String[] {"Artist", "Category", "Event", "Venue", "Schedule", "UserSchedule", "NewsFeed"}) {
			assertEquals(table, 0, DatabaseUtils.queryNumEntries(db, table));
		}
		// Creating the database also sets the flag that Tools.isDBUpdateDone reads.
		assertTrue(Tools.isDBUpdateDone());
	}

	/** A version-1 database (no Event.Language, no NewsFeed) with one row per table, opened by the app's helper. */
	private static PelvotorSqliteOpenHelper openVersion1(String name) {
		Context context = RuntimeEnvironment.getApplication();
		// The file goes in the app's data directory under the given name, so each new name starts
		// a separate database.
		String path = context.getApplicationInfo().dataDir + File.separator + name;
		SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(path, null);
		for (String table : V1_TABLES) {
			// Only Event gets its full version-1 columns; the other tables need just an Id column
			// for the inserted row.
			v1.execSQL("CREATE TABLE " + table + (table.equals("Event")
					? " (Id VARCHAR PRIMARY KEY, Name VARCHAR, categoryIdsDb VARCHAR, descriptionTextDb VARCHAR, pictureNamesDb VARCHAR, artistIdsDb VARCHAR, Video VARCHAR)"
					: " (Id VARCHAR)"));
			// One row per table lets the upgrade test see that the tables were emptied.
			v1.execSQL("INSERT INTO " + table + " (Id) VALUES (?)", new Object[] {"x"});
		}
		// Version 1 is written before closing so that the app's helper, on opening the file, takes
		// its upgrade path to 2 and not its create path.
		v1.setVersion(1);
		v1.close();
		return new PelvotorSqliteOpenHelper(context, path);
	}

	@Test
	public void upgradeToVersion2() throws Exception {
		PelvotorSqliteOpenHelper helper = openVersion1("v1.db");
		SQLiteDatabase db = helper.getWritableDatabase();
		// Opening runs the upgrade: the version becomes 2 and every version-1 table is emptied.
		assertEquals(2, db.getVersion());
		for (String table : V1_TABLES) {
			assertEquals(table, 0, DatabaseUtils.queryNumEntries(db, table));
		}
		// Storing and reading back a Language shows that the upgraded Event table gained that
		// column.
		helper.getEventDao().addOrUpdateObject(json("{'Id':'e1','Language':'FR'}", Event.class));
		assertEquals("FR", helper.getEventDao().getObjectById("e1").getLanguage());
		// Querying NewsFeed returns an empty list, so the upgrade created that table.
		assertTrue(helper.getNewsFeedDao().getAllObjects().isEmpty());
		assertTrue(Tools.isDBUpdateDone());
		// A second version-1 file, opened after this upgrade has finished, keeps its one Artist
		// row, unlike the first file.
		assertEquals(1, DatabaseUtils.queryNumEntries(openVersion1("v1b.db").getWritableDatabase(), "Artist"));
	}
}
