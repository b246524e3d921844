/*
 * Adds events to the device calendar and removes them, either by writing straight to the calendar
 * content provider or by opening the calendar app with an insert intent. Every public entry point
 * checks the platform version and sends the work to an Ice Cream Sandwich path, which uses the
 * CalendarContract constants, or to an older path, which uses raw content URIs and column names.
 * addEventToCalendarNoIntent first resolves a calendar id through getValidCalendarID when none is
 * given, then inserts the event and, if asked, a reminder row tied to the new event id.
 * deleteEventFromCalendar undoes this by removing the event and then its reminders.
 */
package com.pelvotor.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.widget.Toast;

import com.dalvalix.framework.utils.Log;
import com.pelvotor.R;

import java.util.TimeZone;

public class CalendarEventsHelper {

    private static final String LOG_TAG = "CalendarEventsHelper";

    /**
     * Raw provider URIs for platforms older than Ice Cream Sandwich, where the CalendarContract
     * URIs cannot be used.
     */
    private static final String CALENDAR_URI = "content://com.android.calendar/calendars";
    public static final String EVENT_URI = "content://com.android.calendar/events";
    public static final String REMINDER_URI = "content://com.android.calendar/reminders";

    /**
     * Method to add an event to the calendar, same as the intent one
     * 
     * @param activity
     * @param title
     * @param description
     * @param location
     * @param startTime
     * @param endTime
     * @param allDay
     * @param hasAlarm
     * @param eventStatus
     * @return the event ID
     */
    public static long addEventToCalendarNoIntent(final Activity activity, final String title, final String description, final String location,
            final long startTime, final long endTime, final int allDay, final int hasAlarm, final int eventStatus, long calendarId,
            final boolean needReminder, final int selectedReminderValue) {
        // Any exception from the lookup or the insert is logged and turned into the -1 return. For
        // example, if insert gives no Uri, getLastPathSegment throws and the caller gets -1.
        try {
            // A calendarId of 0 means "pick one for me". The lookup itself returns 0 when no
            // calendar matches, and the > 0 check below then rejects it. A negative id skips the
            // lookup and is rejected the same way.
            if (calendarId == 0)
                calendarId = getValidCalendarID(activity);

            if (calendarId > 0) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    return icsAddEventToCalendar(activity, title, description, location, startTime, endTime, allDay, hasAlarm, eventStatus,
                            calendarId, needReminder, selectedReminderValue);
                else
                    return belowIcsAddEventToCalendar(activity, title, description, location, startTime, endTime, allDay, hasAlarm, eventStatus,
                            calendarId, needReminder, selectedReminderValue);
            } else
                Log.w(LOG_TAG, "Error while retrieving calendar id");

        } catch (final Exception ex) {
            Log.w(LOG_TAG, "Error while adding event to calendar - " + ex.getMessage());
        }
        return -1;
    }

    /**
     * Inserts through CalendarContract and returns the id parsed from the last segment of the new
     * event's Uri.
     */
    @SuppressLint("NewApi")
    private static long icsAddEventToCalendar(final Activity activity, final String title, final String description, final String location,
            final long startTime, final long endTime, final int allDay, final int hasAlarm, final int eventStatus, final long calendarId,
            final boolean needReminder, final int selectedReminderValue) {

        ContentResolver cr = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(Events.DTSTART, startTime);
        values.put(Events.DTEND, endTime);
        values.put(Events.TITLE, title);
        values.put(Events.DESCRIPTION, description);
        values.put(Events.EVENT_LOCATION, location);
        values.put(Events.CALENDAR_ID, calendarId);
        // Only the value 1 sets ALL_DAY or HAS_ALARM. Any other value leaves the column out, so
        // the provider default applies.
        if (allDay == 1)
            values.put(Events.ALL_DAY, true);
        if (hasAlarm == 1)
            values.put(Events.HAS_ALARM, true);
        values.put(Events.STATUS, eventStatus);
        // The event is stored in the device's current default time zone.
        values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri uri = cr.insert(Events.CONTENT_URI, values);
        long eventID = Long.parseLong(uri.getLastPathSegment());

        // The reminder row is linked to the event only through eventID, so it must be inserted
        // after the event. MINUTES is counted back from DTSTART: for example, 1440 raises the
        // alert one day before the start.
        if (needReminder) {
            // Reminder
            ContentValues reminders = new ContentValues();
            reminders.put(Reminders.EVENT_ID, eventID);
            reminders.put(Reminders.METHOD, Reminders.METHOD_ALERT);
            reminders.put(Reminders.MINUTES, selectedReminderValue);
            // A failed reminder insert is caught here and reported with a toast. The event stays
            // in place and its id is still returned.
            try {
                cr.insert(Reminders.CONTENT_URI, reminders);
            } catch (Exception ex) {
                Log.e(LOG_TAG, "Error while adding reminder - " + ex.getMessage());
                Toast.makeText(activity.getApplicationContext(), R.string.listitem_schedule_add_reminder_error, Toast.LENGTH_SHORT).show();
            }
        }
        return eventID;
    }

    /**
     * Older-platform version of icsAddEventToCalendar. It writes the same data under literal
     * column names, passes allDay and hasAlarm through as raw ints, and sets visibility and
     * transparency to 0.
     */
    private static long belowIcsAddEventToCalendar(final Activity activity, final String title, final String description, final String location,
            final long startTime, final long endTime, final int allDay, final int hasAlarm, final int eventStatus, final long calendarId,
            final boolean needReminder, final int selectedReminderValue) {

        ContentResolver cr = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("dtstart", startTime);
        values.put("dtend", endTime);
        values.put("title", title);
        values.put("description", description);
        values.put("eventLocation", location);
        values.put("calendar_id", calendarId);
        values.put("allDay", allDay);
        values.put("hasAlarm", hasAlarm);
        values.put("eventStatus", eventStatus);
        values.put("visibility", 0);
        values.put("transparency", 0);
        Uri eventUri = cr.insert(Uri.parse(EVENT_URI), values);
        long eventID = Long.parseLong(eventUri.getLastPathSegment());

        // Unlike the ICS path, a failing reminder insert is not caught here. It reaches the catch
        // in addEventToCalendarNoIntent, which returns -1.
        if (needReminder) {
            ContentValues reminders = new ContentValues();
            reminders.put("event_id", eventID);
            reminders.put("method", Reminders.METHOD_ALERT);
            reminders.put("minutes", selectedReminderValue);

            cr.insert(Uri.parse(REMINDER_URI), reminders);
        }
        return eventID;
    }

    /**
     * Method to add an event to the calendar, using google intent
     * 
     * @param activity
     * @param title
     * @param description
     * @param location
     * @param startTime
     * @param endTime
     * @param allDay
     * @param hasAlarm
     */
    public static void addEventToCalendarByIntent(final Activity activity, final String title, final String description, final String location,
            final long startTime, final long endTime, final int allDay, final int hasAlarm) {
        try {
            // Only ActivityNotFoundException is handled, by a toast when no app accepts the insert
            // intent. Other exceptions reach the caller.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                icsAddEventToCalendarByIntent(activity, title, description, location, startTime, endTime, allDay, hasAlarm);
            else
                belowIcsAddEventToCalendarByIntent(activity, title, description, location, startTime, endTime, allDay, hasAlarm);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity.getApplicationContext(), "You don't have the agenda application", Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint({ "InlinedApi", "NewApi" })
    private static void icsAddEventToCalendarByIntent(final Activity activity, final String title, final String description, final String location,
            final long startTime, final long endTime, final int allDay, final int hasAlarm) {
        // Opens the calendar app's insert screen, filled in with the event details and marked
        // busy. Nothing is saved until the user confirms there, so no event id is available.
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(Events.CONTENT_URI).putExtra(Events.TITLE, title)
                .putExtra(Events.DESCRIPTION, description).putExtra(Events.EVENT_LOCATION, location)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime).putExtra(Events.ALL_DAY, allDay).putExtra(Events.HAS_ALARM, hasAlarm)
                .putExtra(Events.AVAILABILITY, Events.AVAILABILITY_BUSY);

        activity.startActivity(intent);
    }

    private static void belowIcsAddEventToCalendarByIntent(final Activity activity, final String title, final String description,
            final String location, final long startTime, final long endTime, final int allDay, final int hasAlarm) {
        // Older platforms address the insert by MIME type rather than by data Uri and read the
        // time and location from plain extra names.
        Intent intent = new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event").putExtra(Events.TITLE, title)
                .putExtra(Events.DESCRIPTION, description).putExtra("location", location).putExtra("beginTime", startTime)
                .putExtra("endTime", endTime).putExtra(Events.ALL_DAY, allDay).putExtra(Events.HAS_ALARM, hasAlarm)
                .putExtra(Events.AVAILABILITY, Events.AVAILABILITY_BUSY);
        activity.startActivity(intent);
    }

    /**
     * Deletes the event row by appending eventId to the events Uri, then deletes its reminder rows
     * in a second step. Neither delete checks how many rows it removed.
     */
    @SuppressLint({ "InlinedApi", "NewApi" })
    public static void deleteEventFromCalendar(final Activity activity, final long eventId) {

        Uri eventBaseUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            eventBaseUri = Events.CONTENT_URI;
        else
            eventBaseUri = Uri.parse(EVENT_URI);
        // For example, id 42 gives the events Uri with "/42" appended.
        Uri eventUri = ContentUris.withAppendedId(eventBaseUri, eventId);
        activity.getContentResolver().delete(eventUri, null, null);

        Uri reminderUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            reminderUri = Reminders.CONTENT_URI;
        else
            reminderUri = Uri.parse(REMINDER_URI);
        // Reminders are rows of their own, found by the id of the event they belong to.
        activity.getContentResolver().delete(reminderUri, Reminders.EVENT_ID + " = ?", new String[] { String.valueOf(eventId) });
    }

    /**
     * Retrieve the Valid Calendar Id
     * 
     * @param activity
     *            The activity
     * @return The default calendar id, or 0 if none was found
     */
    public static long getValidCalendarID(final Activity activity) {

        // Both branches return 0 when no calendar qualifies, which callers treat as "no calendar".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            return getCalendarIdIcs(activity);
        else
            return getCalendarIdBelowIcs(activity);
    }

    /**
     * Retrieve the Valid Calendar Id for android API 14 and above
     * 
     * @param activity
     *            The calling activity
     * @return The id of the first Google calendar, or 0 if none was found
     */
    @SuppressLint({ "NewApi", "InlinedApi" })
    private static long getCalendarIdIcs(final Activity activity) {

        long calendarId = 0;

        String selection = "((" + Calendars.ACCOUNT_TYPE + " = ?))";
        String[] selectionArgs = new String[] { "com.google" };
        Cursor cur = activity.getContentResolver().query(Calendars.CONTENT_URI, new String[] { Calendars._ID }, selection, selectionArgs, null);

        // The cursor can be null when the query fails. The id stays 0 in that case and also when
        // no row matches.
        if (cur != null && cur.moveToFirst())
            calendarId = cur.getLong(0);
        if (cur != null)
            cur.close();

        return calendarId;
    }

    /**
     * Look for the valid calendar identifier of the user.
     * 
     * @param activity
     *            Calling activity
     * @return Identifier of the first selected calendar, or 0 if none was found
     */
    private static long getCalendarIdBelowIcs(final Activity activity) {

        long calendarId = 0;
        String[] projection = new String[] { "_id" };
        // The older provider marks calendars chosen for display on the device with selected=1.
        String selection = "selected=1"; // Only find calendars that are synced
                                         // to the device

        Cursor cur = activity.getContentResolver().query(Uri.parse(CALENDAR_URI), projection, selection, null, null);
        try {
            if (cur != null && cur.moveToFirst()) {
                // The id is read by column name as text and parsed. The finally block closes the
                // cursor even if parsing throws.
                int idColumn = cur.getColumnIndex("_id");
                String calId = cur.getString(idColumn);
                calendarId = Long.parseLong(calId);
            }
        } finally {
            if (cur != null)
                cur.close();
        }
        return calendarId;
    }

}
