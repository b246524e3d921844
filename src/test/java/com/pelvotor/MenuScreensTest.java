/*
 * Drives each sliding-menu screen end to end under Robolectric. open() launches the app, clicks
 * the menu entry with the wanted action and returns a controller for the activity that click
 * started. Each test then checks that screen's views against the data the launch loaded. text,
 * names and find read views back, and find searches the view tree for a TextView with an exact
 * text. Every click that starts an activity must come before the TestUtils.startNext call that
 * picks it up, and tests that branch on JPR check the layout of one build only.
 */
package com.pelvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenix.activity.SocialFeedActivity;
import com.pelvotor.activity.CalendarActivity;
import com.pelvotor.activity.CalendarEventActivity;
import com.pelvotor.activity.HomeActivity;
import com.pelvotor.activity.MapActivity;
import com.pelvotor.activity.TicketActivity;
import com.pelvotor.activity.VenueActivity;
import com.pelvotor.activity.VenuesListActivity;
import com.pelvotor.database.dao.ScheduleDao;
import com.pelvotor.model.AppType;
import com.pelvotor.model.Event;
import com.pelvotor.model.Schedule;
import com.pelvotor.model.SlidingMenuItem.MENU_ITEM_ACTION;
import com.pelvotor.model.SlidingMenuItem;
import com.pelvotor.model.Venue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The calendar, venues, map, tickets and social feed screens, each opened from the sliding menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	/**
	 * Fixed when the class loads from the build's app type, so one run exercises only one branch
	 * of each test that reads it.
	 */
	private static final boolean JPR = BuildConfig.APP_TYPE == AppType.JPR;

	@Test
	public void calendarShowsPickedDayAndOnNow() throws Exception {
		CalendarActivity calendar = open(MENU_ITEM_ACTION.MENU_AGENDA, CalendarActivity.class).get();
		View month = calendar.findViewById(R.id.calendar);
		// Outside JPR the month arrows are checked: next then previous must return to the opening
		// month. Each day cell's tag is a Calendar whose zero-based MONTH gives the shown month,
		// so 7 is August.
		if (!JPR) {
			calendar.findViewById(R.id.arrow_feed_next).performClick();
			assertEquals("Août", text(calendar, R.id.text_calendar));
			assertEquals(7, ((Calendar) find(month, "20").getTag()).get(Calendar.MONTH));
			calendar.findViewById(R.id.arrow_feed_prev).performClick();
			assertEquals("Juillet", text(calendar, R.id.text_calendar));
		}
		// After the round trip the "20" cell is tagged 6, July, which is the month the calendar
		// opens on.
		assertEquals(6, ((Calendar) find(month, "20").getTag()).get(Calendar.MONTH));
		find(month, "20").performClick();
		// Clicking a day starts CalendarEventActivity for that day; the list is read before and
		// after recreating it to prove the rebuilt screen shows the same single event and one
		// child in its main frame.
		ActivityController<CalendarEventActivity> day = TestUtils.startNext(calendar, CalendarEventActivity.class);
		assertEquals(Arrays.asList("Léa Dion en concert"), names(day.get()));
		assertEquals(1, TestUtils.childrenAfterRecreate(day, R.id.calendarevent_fl_main));
		assertEquals(Arrays.asList("Léa Dion en concert"), names(day.get()));

		// Moving schedule s10 to the current time, in the same date pattern the data uses, makes
		// its event one the on-now button must find.
		ScheduleDao schedules = PelvotorApplication.getPelvotorSqliteOpenHelper().getScheduleDao();
		Schedule gala = schedules.getObjectById("s10");
		gala.setDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
		schedules.addOrUpdateObject(gala);
		calendar.findViewById(R.id.on_now_button).performClick();
		// Only membership is asserted, since other events may also be running at the current time.
		CalendarEventActivity onNow = TestUtils.startNext(calendar, CalendarEventActivity.class).get();
		assertEquals("En ce moment", text(onNow, R.id.actionbar_pelvotor_tv_title));
		assertTrue(names(onNow).contains("Gala d'ouverture"));
	}

	@Test
	public void venueShowsNameAddressMapAndShows() {
		ActivityController<VenuesListActivity> venues = open(MENU_ITEM_ACTION.MENU_VENUES, VenuesListActivity.class);
		VenuesListActivity list = venues.get();
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		// Finds the adapter position of venue v2; if v2 is absent the loop runs past the end and
		// getItem throws.
		int row = 0;
		while (!((Venue) rows.getAdapter().getItem(row)).getId().equals("v2")) {
			row++;
		}
		rows.performItemClick(null, row, 0);
		ActivityController<VenueActivity> screen = TestUtils.startNext(list, VenueActivity.class);
		VenueActivity venue = screen.get();
		assertEquals("MAPLE HALL", text(venue, R.id.venue_titleblock_tv_title));
		assertEquals("48 avenue des Érables, LACVILLE", text(venue, R.id.venue_titleblock_tv_subtitle));
		// The bottom container holds the venue map, which must carry this venue's marker label and
		// not another venue's.
		View map = venue.findViewById(R.id.venue_fl_bottom_container);
		assertNotNull(find(map, "Maple Hall"));
		assertNull(find(map, "Harbour Theatre"));

		// The events tab loads on an async task, so finishAsyncTasks must run before names reads
		// the list.
		venue.findViewById(R.id.venue_bt_tab_events).performClick();
		TestUtils.finishAsyncTasks();
		assertEquals(Arrays.asList("Léa Dion en concert", "Tom Baker: Tall Tales"), names(venue));
		// After recreation the map must be back in the container with the same markers, and
		// recreating the list screen must also leave one child.
		assertEquals(1, TestUtils.childrenAfterRecreate(screen, R.id.venue_fl_bottom_container));
		assertNotNull(find(screen.get().findViewById(R.id.venue_fl_bottom_container), "Maple Hall"));
		assertNull(find(screen.get().findViewById(R.id.venue_fl_bottom_container), "Harbour Theatre"));
		assertEquals(1, TestUtils.childrenAfterRecreate(venues, R.id.venueslist_fl_main));
	}

	@Test
	public void mapShowsVenueMarkersOrSiteMap() {
		ActivityController<MapActivity> screen = open(MENU_ITEM_ACTION.MENU_MAP, MapActivity.class);
		MapActivity map = screen.get();
		// A JPR build shows a static site-map image as the content root's first child, identified
		// by its source drawable; the marker checks below apply only to other builds.
		if (JPR) {
			ImageView image = (ImageView) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(R.drawable.map_site, shadowOf(image.getDrawable()).getCreatedFromResId());
			return;
		}
		View panel = map.findViewById(R.id.map_fl_main);
		assertNotNull(find(panel, "Maple Hall"));
		assertNotNull(find(panel, "Festival Square"));
		// Clicking a marker label fills the info window with that venue's title, address and
		// phone.
		find(panel, "Harbour Theatre").performClick();
		assertEquals("Harbour Theatre", text(map, R.id.InfoWindowEventTitle));
		assertEquals("12 rue du Quai", text(map, R.id.InfoWindowEventAddress));
		assertEquals("555-0101", text(map, R.id.InfoWindowEventPhoneNum));
		assertEquals(1, TestUtils.childrenAfterRecreate(screen, R.id.map_fl_main));
	}

	@Test
	public void ticketTabsAndLinks() {
		TicketActivity ticket = open(MENU_ITEM_ACTION.MENU_TICKETS, TicketActivity.class).get();
		int[] tabs = {R.id.ticket_bt_tab_about, R.id.ticket_bt_tab_partner, R.id.ticket_bt_tab_ticket};
		int[] pages = {R.id.ticket_sv_bottom_about, R.id.ticket_sv_bottom_partners, R.id.ticket_sv_bottom_ticket};
		// For each tab, every page must be VISIBLE exactly when its index matches the clicked tab
		// and GONE otherwise.
		for (int tab : tabs) {
			ticket.findViewById(tab).performClick();
			for (int i = 0; i < pages.length; i++) {
				assertEquals(tab == tabs[i] ? View.VISIBLE : View.GONE, ticket.findViewById(pages[i]).getVisibility());
			}
		}
		View page = ticket.findViewById(R.id.ticket_sv_bottom_ticket);
		// Each row holds the text shown on the ticket page, the expected intent action and the
		// expected data URI. getNextStartedActivity consumes the intent, so each click is checked
		// against its own.
		String[][] links = {{"Acheter en ligne", Intent.ACTION_VIEW, "https://www.festival.example/Home/Buy"},
				{"0123456789", Intent.ACTION_CALL, "tel:0123456789"}, {"www.example.com", Intent.ACTION_VIEW, "http://www.example.com"}};
		for (String[] link : links) {
			find(page, link[0]).performClick();
			Intent intent = shadowOf(ticket).getNextStartedActivity();
			assertEquals(link[1], intent.getAction());
			assertEquals(link[2], intent.getDataString());
		}
	}

	@Test
	public void socialFeedsLoadPagesOrShowOfflineMessage() {
		SocialFeedActivity social = open(MENU_ITEM_ACTION.MENU_SOCIAL_FEEDS, SocialFeedActivity.class).get();
		WebView facebook = (WebView) social.findViewById(R.id.fb_webview);
		// URLs follow the order of tabs below and differ per build; the first tab loads on open,
		// so it is checked without a click.
		String[] urls = JPR
				? new String[] {"https://www.facebook.com/examplefestivalfr", "https://www.facebook.com/examplefestivalen",
						"https://twitter.com/examplefestivalen", "https://www.facebook.com/examplecomedyen"}
				: new String[] {"https://www.facebook.com/examplefringe", "https://www.facebook.com/examplefringe",
						"https://twitter.com/examplefringe", "https://www.instagram.com/examplefest/?hl=fr"};
		int[] tabs = {R.id.social_bt_tab_facebook, R.id.social_bt_tab_en, R.id.social_bt_tab_twitter, R.id.social_bt_tab_instagram};
		for (int i = 0; i < tabs.length; i++) {
			if (i > 0) {
				// click idles the main looper so loads posted by the tab switch run before the
				// last loaded URL is read.
				click(social, tabs[i]);
			}
			assertEquals(urls[i], shadowOf((WebView) social.findViewById(R.id.fb_webview)).getLastLoadedUrl());
		}
		// The first tab's page ends loading after the tab was left.
		shadowOf(facebook).getWebViewClient().onPageFinished(facebook, urls[0]);
		// With no active network, returning to the first tab must drop the web view and show the
		// build's offline text in its container instead.
		shadowOf((ConnectivityManager) social.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(social, R.id.social_bt_tab_facebook);
		assertNull(social.findViewById(R.id.fb_webview));
		assertNotNull(find(social.findViewById(R.id.fb_ll_container), JPR ? "Can not load Facebook page" : "Impossible de charger le flux Facebook"));
	}

	/** Launches the app and opens the screen of the given sliding menu entry. */
	private static <T extends Activity> ActivityController<T> open(MENU_ITEM_ACTION action, Class<T> type) {
		HomeActivity home = TestUtils.launch().get();
		GridView menu = (GridView) home.findViewById(R.id.sliding_grid);
		// Scans the menu adapter for the entry with the given action; an action missing from the
		// menu makes getItem run past the end and throw.
		int item = 0;
		while (((SlidingMenuItem) menu.getAdapter().getItem(item)).getAction() != action) {
			item++;
		}
		menu.performItemClick(null, item, 0);
		return TestUtils.startNext(home, type);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling the main looper runs whatever the click posted, so callers can read the views
		// straight afterwards.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The names of the events in the activity's list. */
	private static List<String> names(Activity activity) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		List<String> names = new ArrayList<String>();
		// Every item is cast to Event, so this only serves lists of events.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((Event) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	/** The text view under root showing the given text, or null. */
	private static TextView find(View root, String text) {
		// The whole text must match exactly; root is tested before its children, so the first
		// match in depth-first pre-order is returned.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
