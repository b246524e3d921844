/*
 * Exercises the event screen and the booking flow end to end under Robolectric, starting each test
 * from the home screen that TestUtils.launch returns. setUp grants calendar permissions and
 * registers TestCalendarProvider for CalendarContract.AUTHORITY, so the app's calendar writes land
 * in its rows map, while its calendarId field is set per test. A booking goes through a show row's
 * calendar button and leaves a calendar event and reminder, a UserSchedule row and an AlarmManager
 * alarm; the tests check each of these, and then undo them from my schedule. The static helpers
 * find, click and read list and grid items and are also used by other tests.
 */
package com.pelvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvotor.activity.EventActivity;
import com.pelvotor.activity.HomeActivity;
import com.pelvotor.activity.MyScheduleActivity;
import com.pelvotor.activity.WebViewActivity;
import com.pelvotor.database.dao.UserScheduleDao;
import com.pelvotor.model.AppType;
import com.pelvotor.model.Event;
import com.pelvotor.model.SlidingMenuItem;
import com.pelvotor.model.UserSchedule;
import com.pelvotor.receiver.AlarmReceiver;
import com.pelvotor.service.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.function.Predicate;

/** The event screen, booking a show, its reminder, my schedule and buying a ticket. */
@RunWith(RobolectricTestRunner.class)
public class EventAndBookingTest {

	private Application app;
	private HomeActivity home;
	/**
	 * The test provider; its rows map records every calendar event and reminder the app writes,
	 * keyed by content URI.
	 */
	private TestCalendarProvider calendar;
	/**
	 * The booking DAO of the shared helper, read to see which schedules are booked and under which
	 * calendar event id.
	 */
	private UserScheduleDao bookings;

	@Before
	public void setUp() {
		home = TestUtils.launch().get();
		app = RuntimeEnvironment.getApplication();
		// Both calendar permissions are granted before any screen tries to read or write the
		// calendar.
		shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
		// Registers the test provider under the calendar authority, so the app's calendar calls
		// reach it.
		calendar = Robolectric.setupContentProvider(TestCalendarProvider.class, CalendarContract.AUTHORITY);
		bookings = PelvotorApplication.getPelvotorSqliteOpenHelper().getUserScheduleDao();
	}

	@Test
	public void eventScreen() {
		// open goes through the home grid, so this also checks that a grid click passes the event
		// id on.
		EventActivity event = open("e5");
		assertEquals("GALA D'OUVERTURE", text(event.findViewById(R.id.event_tv_title)));
		// The artist line is filled only in the PELVOTOR build type and left empty otherwise.
		assertEquals(BuildConfig.APP_TYPE == AppType.PELVOTOR ? "MARC ROY, JULIE MARCHAND, LÉA DION" : "",
				text(event.findViewById(R.id.event_tv_title_artists)));
		// Resuming a second time must not add the artists again, so the text is the same as before
		// onResume.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(event);
		assertEquals(BuildConfig.APP_TYPE == AppType.PELVOTOR ? "MARC ROY, JULIE MARCHAND, LÉA DION" : "",
				text(event.findViewById(R.id.event_tv_title_artists)));
		assertNotNull(((ImageView) event.findViewById(R.id.event_iv_thumbnail)).getDrawable());
		View about = event.findViewById(R.id.event_tv_about_value);
		View schedule = event.findViewById(R.id.event_fl_schedule_container);
		assertEquals("The gala that opens the festival.", text(about));
		// The schedule tab is shown first, so the about text starts hidden though it is already
		// set.
		assertEquals(View.GONE, about.getVisibility());
		assertEquals(1, list(event).getCount());
		assertEquals("05 JULY - 20H00", text(row(event, 0).findViewById(R.id.listitem_schedule_tv_date)));
		assertEquals("Harbour Theatre", text(row(event, 0).findViewById(R.id.listitem_schedule_tv_venue)));
		// Switching to the about tab swaps the visibility of the two panes.
		event.findViewById(R.id.event_bt_tab_about).performClick();
		assertEquals(View.VISIBLE, about.getVisibility());
		assertEquals(View.GONE, schedule.getVisibility());

		EventActivity unknown = Robolectric.buildActivity(EventActivity.class,
				new Intent(app, EventActivity.class).putExtra(EventActivity.INTENT_KEY_EVENT_ID, "x")).setup().get();
		// An id with no event shows the unknown-event toast and finishes the screen at once.
		assertEquals(app.getString(R.string.event_error_unknownevent), ShadowToast.getTextOfLatestToast());
		assertTrue(unknown.isFinishing());

		// Another event reaches the open screen, then a rotation recreates it.
		ActivityController<EventActivity> shown = Robolectric.buildActivity(EventActivity.class,
				new Intent(app, EventActivity.class).putExtra(EventActivity.INTENT_KEY_EVENT_ID, "e5")).setup();
		// newIntent brings e1 into a screen already showing e5; its schedule loads in the
		// background, so that work is finished before reading the row.
		shown.newIntent(new Intent(app, EventActivity.class).putExtra(EventActivity.INTENT_KEY_EVENT_ID, "e1"));
		TestUtils.finishAsyncTasks();
		assertEquals("10 JULY - 20H00", text(row(shown.get(), 0).findViewById(R.id.listitem_schedule_tv_date)));
		// After recreation the schedule container holds one child, and the title and first row
		// still show e1, not the e5 from the starting intent.
		assertEquals(1, TestUtils.childrenAfterRecreate(shown, R.id.event_fl_schedule_container));
		assertEquals("JULIE MARCHAND : SANS FILTRE", text(shown.get().findViewById(R.id.event_tv_title)));
		assertEquals("10 JULY - 20H00", text(row(shown.get(), 0).findViewById(R.id.listitem_schedule_tv_date)));
		// An unknown id arriving through newIntent finishes the open screen too.
		shown.newIntent(new Intent(app, EventActivity.class).putExtra(EventActivity.INTENT_KEY_EVENT_ID, "x"));
		assertTrue(shown.get().isFinishing());
	}

	@Test
	public void bookShow() throws Exception {
		// With no calendar id the first booking fails: an error toast, no calendar rows and no
		// booking stored.
		calendar.calendarId = null;
		EventActivity event = book("e1");
		assertEquals(app.getString(R.string.listitem_schedule_add_calendar_error), ShadowToast.getTextOfLatestToast());
		assertTrue(calendar.rows.isEmpty());
		assertNull(bookings.getUserScheduleByScheduleId("s1"));

		// Retrying on the same screen with calendar 7 succeeds.
		calendar.calendarId = 7L;
		clickCalendar(event, 0);
		assertEquals(app.getString(R.string.listitem_schedule_add_calendar_succes), ShadowToast.getTextOfLatestToast());
		UserSchedule booking = bookings.getUserScheduleByScheduleId("s1");
		// The booking stores the calendar event id; the provider's row under that id holds the
		// show's title, calendar and start time.
		ContentValues values = calendar.rows.get(ContentUris.withAppendedId(Events.CONTENT_URI, booking.getEventId()));
		assertEquals("Julie Marchand : Sans filtre", values.getAsString(Events.TITLE));
		assertEquals(7L, (long) values.getAsLong(Events.CALENDAR_ID));
		long start = values.getAsLong(Events.DTSTART);
		// The start is formatted in the default time zone and must match the date and hour shown
		// on the show row.
		assertEquals("07-10 20:00", new SimpleDateFormat("MM-dd HH:mm").format(start));
		// The reminder is stored under the id right after the event's, since it is inserted next,
		// and it points back at that event.
		ContentValues reminder = calendar.rows.get(ContentUris.withAppendedId(Reminders.CONTENT_URI, booking.getEventId() + 1));
		assertEquals(booking.getEventId(), (long) reminder.getAsLong(Reminders.EVENT_ID));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
		// The alarm is due 15 minutes before the start: 15 × 60000 = 900000 ms earlier.
		assertEquals(start - 15 * 60000, alarm.triggerAtTime);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
		// The alarm's intent targets AlarmReceiver and carries the app's event id, not the
		// calendar id.
		assertEquals("e1", fired.getStringExtra(NotificationService.EXTRA_EVENT_ID));
		// The button's selected state marks the show as booked.
		assertTrue(row(event, 0).findViewById(R.id.listitem_schedule_iv_add_calendar).isSelected());
	}

	@Test
	public void reminder() throws Exception {
		// Each pair is an event id and the title its notification and screen must show.
		String[][] events = {{"e1", "Julie Marchand : Sans filtre"}, {"e2", "Tom Baker: Tall Tales"}};
		for (String[] shown : events) {
			// The id also goes in the intent's data, the same way the alarm intent carries it (see
			// the getDataString check in mySchedule).
			app.sendBroadcast(new Intent(app, AlarmReceiver.class).setData(Uri.parse(shown[0])).putExtra(NotificationService.EXTRA_EVENT_ID, shown[0]));
			// Idling the main looper delivers the broadcast, after which AlarmReceiver has started
			// NotificationService; that service is then built from the started intent and run by
			// hand.
			shadowOf(Looper.getMainLooper()).idle();
			Robolectric.buildService(NotificationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		}
		// Notifications are checked newest first; each is found by its event id as tag with id 0,
		// so the second did not replace the first.
		for (int i = events.length - 1; i >= 0; i--) {
			Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(events[i][0], 0);
			assertEquals(app.getString(R.string.notification_title, events[i][1]), notification.extras.getString(Notification.EXTRA_TITLE));
			// Sending the content intent starts EventActivity for that event, whose title is shown
			// in upper case.
			notification.contentIntent.send();
			EventActivity event = Robolectric.buildActivity(EventActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
			assertEquals(events[i][1].toUpperCase(), text(event.findViewById(R.id.event_tv_title)));
		}
	}

	@Test
	public void mySchedule() throws Exception {
		// Books the first show of e1, which is s1, and then the first show of e2.
		book("e1");
		book("e2");
		long calendarEvent = bookings.getUserScheduleByScheduleId("s1").getEventId();
		// Opens my schedule through the sliding menu's matching item.
		click(home.findViewById(R.id.sliding_grid), item -> ((SlidingMenuItem) item).getAction() == SlidingMenuItem.MENU_ITEM_ACTION.MENU_MY_SCHEDULE);
		ActivityController<MyScheduleActivity> screen = TestUtils.startNext(home, MyScheduleActivity.class);
		MyScheduleActivity mine = screen.get();
		// Four rows: a title row and a show row for each booked event, with e1's pair first.
		assertEquals(4, list(mine).getCount());
		assertEquals("Julie Marchand : Sans filtre", text(row(mine, 0)));
		assertEquals("10 JULY - 20H00", text(row(mine, 1).findViewById(R.id.listitem_schedule_tv_date)));

		// Row 1 is e1's booked show; clicking its calendar button cancels the booking.
		clickCalendar(mine, 1);
		assertEquals(app.getString(R.string.listitem_schedule_remove_calendar_succes), ShadowToast.getTextOfLatestToast());
		// Both of e1's rows go, leaving e2's title row first.
		assertEquals(2, list(mine).getCount());
		assertEquals("Tom Baker: Tall Tales", text(row(mine, 0)));
		assertNull(bookings.getUserScheduleByScheduleId("s1"));
		// e1's calendar event and reminder are deleted, leaving only e2's two rows and e2's alarm.
		assertFalse(calendar.rows.containsKey(ContentUris.withAppendedId(Events.CONTENT_URI, calendarEvent)));
		assertFalse(calendar.rows.containsKey(ContentUris.withAppendedId(Reminders.CONTENT_URI, calendarEvent + 1)));
		assertEquals(2, calendar.rows.size());
		assertEquals(1, alarms().size());
		assertEquals("e2", shadowOf(alarms().get(0).operation).getSavedIntent().getDataString());
		// Recreation leaves one child in the main container and the same two rows.
		assertEquals(1, TestUtils.childrenAfterRecreate(screen, R.id.myschedule_fl_main));
		assertEquals(2, list(screen.get()).getCount());
	}

	@Test
	public void buyTicket() {
		EventActivity event = open("e3");
		// In the PELVOTOR build the first show of e3 has no ticket link, so an error toast
		// appears; the second show's button opens WebViewActivity on its purchase page.
		row(event, 0).findViewById(R.id.listitem_schedule_iv_buy_ticket).performClick();
		if (BuildConfig.APP_TYPE == AppType.PELVOTOR) {
			assertEquals(app.getString(R.string.buyticket_error_url), ShadowToast.getTextOfLatestToast());
			row(event, 1).findViewById(R.id.listitem_schedule_iv_buy_ticket).performClick();
			WebViewActivity web = TestUtils.startNext(event, WebViewActivity.class).get();
			// The WebView is the first child of the content root's first child.
			View page = ((ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
			assertEquals("https://www.festival.example/Home/Buy?show=s7", shadowOf((WebView) page).getLastLoadedUrl());
			TextView title = (TextView) web.findViewById(R.id.actionbar_pelvotor_tv_title);
			View menu = web.findViewById(R.id.ac_tv_title);
			// A title twenty times longer, once laid out, must still begin at or to the right of
			// the menu view and not overlap it.
			title.setText(title.getText().toString().repeat(20));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(menu.getRight() > 0 && title.getLeft() >= menu.getRight());
		} else {
			// Other builds place a phone call to the ticket number instead.
			Intent call = shadowOf(event).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:" + app.getString(R.string.ticket_bottom_ticket_phone), call.getDataString());
		}
	}

	/** Opens an event from the home grid. */
	private EventActivity open(String eventId) {
		// Clicks every grid item whose Event id matches, then builds the EventActivity that the
		// click started.
		click(home.findViewById(R.id.simplegrid_gv), item -> ((Event) item).getId().equals(eventId));
		return TestUtils.startNext(home, EventActivity.class).get();
	}

	/** Opens an event and clicks the calendar button of its first show. */
	private EventActivity book(String eventId) {
		EventActivity event = open(eventId);
		clickCalendar(event, 0);
		return event;
	}

	/**
	 * Alarms currently set through AlarmManager, as the shadow records them.
	 */
	private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/**
	 * Clicks every position whose item passes the predicate, not only the first; performItemClick
	 * gets no view and id 0.
	 */
	static void click(View adapterView, Predicate<Object> item) {
		AdapterView<?> view = (AdapterView<?>) adapterView;
		for (int i = 0; i < view.getCount(); i++) {
			if (item.test(view.getItemAtPosition(i))) {
				view.performItemClick(null, i, 0);
			}
		}
	}

	static void clickCalendar(Activity activity, int position) {
		row(activity, position).findViewById(R.id.listitem_schedule_iv_add_calendar).performClick();
		// Finishes the background calendar work so its toast and stored rows can be checked right
		// after.
		TestUtils.finishAsyncTasks();
	}

	static ListView list(Activity activity) {
		// The activities tested here put their list under android.R.id.list.
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/** The row view the list's adapter gives for a position. */
	static View row(Activity activity, int position) {
		// Asks the adapter for the row with no view to reuse, so it works whether or not the list
		// has laid that row out.
		return list(activity).getAdapter().getView(position, null, list(activity));
	}

	static String text(View view) {
		// The view must be a TextView, or the cast throws.
		return ((TextView) view).getText().toString();
	}
}
