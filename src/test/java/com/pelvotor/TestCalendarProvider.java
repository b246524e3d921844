/*
 * Stands in for the calendar content provider in Robolectric tests. Any query gets one row holding
 * calendarId, or no row when it is null. Each insert stores its ContentValues under a new row URI
 * built from the insert URI. Delete removes rows either by exact URI or by a one-column equality
 * match under a parent URI. Tests then read the rows map to see what the app wrote.
 */
package com.pelvotor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host's calendar provider in the tests, in memory: one calendar (or none) for the calendars
 * query, and the inserted events and reminders by their row URI.
 */
public class TestCalendarProvider extends ContentProvider {

	/** Inserted rows by the URI that insert returned. */
	public final Map<Uri, ContentValues> rows = new LinkedHashMap<>();
	/** The id of the Google calendar the query finds; null for none. */
	public Long calendarId = 1L;
	/**
	 * This counter is shared by every URI, so ids keep rising across tables: the first insert
	 * anywhere gets /1 and the next gets /2, even under a different URI.
	 */
	private long mNextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// MatrixCursor.addRow needs one value per projection column, so while calendarId is set,
		// the projection must name exactly one column, and the id is in column 0.
		MatrixCursor cursor = new MatrixCursor(projection);
		if (calendarId != null) {
			cursor.addRow(new Object[] { calendarId });
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri row = ContentUris.withAppendedId(uri, mNextId++);
		rows.put(row, values);
		return row;
	}

	/** Deletes the row at uri, or with a selection "<column> = ?" the rows under uri whose column holds the argument. */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (selection != null) {
			int before = rows.size();
			// Only the first word of the selection is used as the column name, so "event_id = ?"
			// reads event_id. A row matches when its URI starts with uri plus a slash and that
			// column's string equals selectionArgs[0].
			rows.entrySet().removeIf(row -> row.getKey().toString().startsWith(uri + "/")
					&& selectionArgs[0].equals(row.getValue().getAsString(selection.split(" ")[0])));
			return before - rows.size();
		}
		return rows.remove(uri) == null ? 0 : 1;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
