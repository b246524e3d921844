/*
 * Runs ExportEmbeddedDatabaseActivity and checks what it leaves on external storage: a success
 * toast, no plain pelvotor.db in the export folder, and a gzip file that unpacks to a SQLite
 * database. The unpacked copy is opened read-only, and the row counts of the exported tables are
 * compared as one string.
 */
package com.pelvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.pelvotor.activity.ExportEmbeddedDatabaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

/**
 * Exporting the web service's tables as a gzipped database on external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

	@Test
	public void exportsAllTablesGzipped() throws Exception {
		// Background work is held, so the export that setup starts runs only at finishAsyncTasks.
		TestUtils.holdAsyncTasks();
		Robolectric.buildActivity(ExportEmbeddedDatabaseActivity.class).setup();
		TestUtils.finishAsyncTasks();
		assertEquals("Embedded database export successful", ShadowToast.getTextOfLatestToast());
		File folder = new File(Environment.getExternalStorageDirectory(), "Pelvotor/embeddeddata");
		// Only the gzipped file must remain; the uncompressed database must not.
		assertFalse(new File(folder, "pelvotor.db").exists());
		File db = new File(folder, "unzipped.db");
		try (InputStream in = new GZIPInputStream(new FileInputStream(new File(folder, "pelvotor_embedded_data")))) {
			// Files.copy writes a new file and fails if unzipped.db already exists.
			Files.copy(in, db.toPath());
		}
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		StringBuilder counts = new StringBuilder();
		for (String table : new String[] {"Artist", "Category", "Event", "Schedule", "Venue", "NewsFeed"}) {
			counts.append(table).append(' ').append(DatabaseUtils.queryNumEntries(sql, table)).append(' ');
		}
		sql.close();
		// Joining all counts into one string reports every table at once when any count differs.
		assertEquals("Artist 5 Category 3 Event 5 Schedule 9 Venue 3 NewsFeed 3 ", counts.toString());
	}
}
