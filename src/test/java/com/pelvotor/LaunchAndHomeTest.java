/*
 * Covers the first launch, the home screen and the news feed under Robolectric. The first test
 * holds background work, opens home with no data, then runs the splash screen that home starts,
 * checking that the bundled database is installed and synced, that home reloads its grid, and that
 * the tutorial follows; a later splash finishes without starting anything. The second test clicks
 * through the home grid, the ticket banner or news pager, the ad and a rotation. The third stores
 * news items with windows and languages around now and checks which reach the pager.
 */
package com.pelvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvalix.framework.exception.WSException;
import com.pelvotor.activity.EventActivity;
import com.pelvotor.activity.HomeActivity;
import com.pelvotor.activity.SplashScreenActivity;
import com.pelvotor.activity.TutorialActivity;
import com.pelvotor.fragment.SimpleGridFragment;
import com.pelvotor.model.AppType;
import com.pelvotor.model.Event;
import com.pelvotor.model.NewsFeed;
import com.pelvotor.provider.BusProvider;
import com.pelvotor.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * The first launch's sync and the home screen; the news feed's date window.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndHomeTest {

	@Test
	public void firstLaunchInstallsSyncsAndReloadsHome() throws Exception {
		// Holds background work so each stage below runs only when finishAsyncTasks is called.
		TestUtils.holdAsyncTasks();
		Locale locale = Locale.getDefault();
		// The Korean locale has different AM/PM markers, so the parse below runs under a
		// non-English default.
		Locale.setDefault(Locale.KOREA);
		HomeActivity home;
		try {
			home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			// The bundled creation date's PM marker is read in any device language.
			assertEquals(new GregorianCalendar(2014, Calendar.JUNE, 13, 14, 0).getTime(), Tools.getLastDatabaseUpdate());
		} finally {
			// Restored in finally so later tests don't inherit the Korean default.
			Locale.setDefault(locale);
		}
		// Home's first load finishes with no data: an empty grid and the empty view shown.
		TestUtils.finishAsyncTasks();
		GridView grid = (GridView) home.findViewById(R.id.simplegrid_gv);
		View empty = ((View) grid.getParent()).findViewById(android.R.id.empty);
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, empty.getVisibility());
		// Home started the splash screen; it is built from that intent to run the update.
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals(home.getString(R.string.splashscreen_toast_update_start), ShadowToast.getTextOfLatestToast());
		// Runs the install and sync; the progress bar ends at 100 and the last update time must
		// fall within 180000 ms, three minutes, of now.
		TestUtils.finishAsyncTasks();
		assertTrue(Tools.isEmbeddedDatabaseInstalled());
		assertEquals(100, ((ProgressBar) splash.findViewById(R.id.splashscreen_pb_updateprogress)).getProgress());
		assertTrue(System.currentTimeMillis() - Tools.getLastDatabaseUpdate().getTime() < 180000);
		// The synced data holds three venues.
		assertEquals(3, PelvotorApplication.getPelvotorSqliteOpenHelper().getVenueDao().getAllObjects().size());
		assertEquals(home.getString(R.string.splashscreen_toast_update_finish), ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
		// The first sync leads on to the tutorial.
		assertEquals(TutorialActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// The same grid now has five events, so home reloaded after the sync without being
		// recreated.
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals(View.GONE, empty.getVisibility());
		// A later splash, with the database already installed, finishes without starting any
		// screen.
		SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		TestUtils.finishAsyncTasks();
		assertTrue(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void homeOpensEventTicketsFeedAdAndMenu() {
		ActivityController<HomeActivity> screen = TestUtils.launch();
		HomeActivity home = screen.get();
		// Home opens with the sliding menu shown.
		assertTrue(home.getSlidingMenu().isMenuShowing());
		GridView grid = (GridView) home.findViewById(R.id.simplegrid_gv);
		assertEquals("Gala d'ouverture", ((Event) grid.getAdapter().getItem(0)).getName());
		grid.performItemClick(null, 0, 0);
		Intent event = shadowOf(home).getNextStartedActivity();
		assertEquals(EventActivity.class.getName(), event.getComponent().getClassName());
		// Item 0 is e5, passed under the key IntentKeyEventId.
		assertEquals("e5", event.getStringExtra("IntentKeyEventId"));
		if (BuildConfig.APP_TYPE == AppType.PELVOTOR) {
			// The PELVOTOR build shows a static ticket banner that opens the purchase page; other
			// builds show the news pager with two pages, moved by the next arrow.
			home.findViewById(R.id.home_rl_static_livefeeds).performClick();
			assertEquals("https://tickets.example/Home/Buy", shadowOf(home).getNextStartedActivity().getDataString());
		} else {
			ViewPager pager = (ViewPager) home.findViewById(R.id.home_vp_livefeeds);
			assertEquals(2, pager.getAdapter().getCount());
			// Pager pages are found by the tag "page" plus their index.
			assertEquals("THE PROGRAM IS ONLINE!", ((TextView) pager.findViewWithTag("page0")).getText().toString());
			home.findViewById(R.id.feed_iv_next).performClick();
			assertEquals(1, pager.getCurrentItem());
		}
		home.findViewById(R.id.home_iv_pub).performClick();
		// The ad opens the address stored in the app's ad string.
		assertEquals(home.getString(R.string.ad_honda_url), shadowOf(home).getNextStartedActivity().getDataString());

		// A rotation: one grid, and the destroyed screen leaves the bus and ignores its grid's late error.
		SimpleGridFragment<?> gridFragment = (SimpleGridFragment<?>) home.getSupportFragmentManager().findFragmentById(R.id.home_fl_fragmentcontainer);
		assertEquals(1, TestUtils.childrenAfterRecreate(screen, R.id.home_fl_fragmentcontainer));
		// Registering the destroyed home again and taking it off leaves the bus without it before
		// the late error arrives.
		BusProvider.getInstance().register(home);
		BusProvider.getInstance().unregister(home);
		// The old fragment reports an error after its screen is gone; the test passes if nothing
		// throws.
		gridFragment.onTaskRaisedError(new WSException("late", WSException.WSExceptionsType.DATABASE_ERROR));
	}

	@Test
	public void newsFeedKeepsItemsActiveNowInAppLanguage() throws Exception {
		// Held so that all news items are stored before home's load reads them.
		TestUtils.holdAsyncTasks();
		// Windows in days around now: n-past and n-future are not active today, and n-french is
		// active but only in French, so three pages are expected.
		addNews("n-past", -2, -1, "en", "Past");
		addNews("n-future", 1, 2, "en", "Future");
		addNews("n-french", -1, 1, "fr", "Seulement en français");
		addNews("n-first", -1, 1, "en", "First");
		addNews("n-second", -1, 1, "en", "Second");
		addNews("n-third", -1, 1, "en", "Third");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestUtils.finishAsyncTasks();
		// The PELVOTOR build hides the dynamic feed and keeps the static banner whatever news
		// exists.
		if (BuildConfig.APP_TYPE == AppType.PELVOTOR) {
			assertEquals(View.GONE, home.findViewById(R.id.home_rl_dynamic_livefeeds).getVisibility());
			assertEquals(View.VISIBLE, home.findViewById(R.id.home_rl_static_livefeeds).getVisibility());
			return;
		}
		ViewPager pager = (ViewPager) home.findViewById(R.id.home_vp_livefeeds);
		View previous = home.findViewById(R.id.feed_iv_previous), next = home.findViewById(R.id.feed_iv_next);
		// The three active English items appear in stored order, upper-cased.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("FIRST", ((TextView) pager.findViewWithTag("page0")).getText().toString());
		assertEquals("SECOND", ((TextView) pager.findViewWithTag("page1")).getText().toString());
		// The previous arrow is INVISIBLE on the first page and the next arrow on the last, so
		// each keeps its space.
		assertEquals(View.INVISIBLE, previous.getVisibility());
		assertEquals(View.VISIBLE, next.getVisibility());
		next.performClick();
		assertEquals(View.VISIBLE, previous.getVisibility());
		assertEquals(View.VISIBLE, next.getVisibility());
		next.performClick();
		assertEquals("THIRD", ((TextView) pager.findViewWithTag("page2")).getText().toString());
		// The current page's view is selected.
		assertTrue(pager.findViewWithTag("page2").isSelected());
		assertEquals(View.VISIBLE, previous.getVisibility());
		assertEquals(View.INVISIBLE, next.getVisibility());
		previous.performClick();
		// Two steps back return to page 0.
		previous.performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.INVISIBLE, previous.getVisibility());
		assertEquals(View.VISIBLE, next.getVisibility());
	}

	/** Stores a news item active from startDays to endDays around now, with one text. */
	private static void addNews(String id, int startDays, int endDays, String lang, String text) throws Exception {
		// The same pattern, with no time zone, is used for both dates, so they are read in the
		// default time zone.
		SimpleDateFormat ws = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		NewsFeed news = new NewsFeed();
		news.setId(id);
		// startDays * 86400000L turns days into milliseconds; -2 gives 172800000 ms before now.
		news.setStartDate(ws.format(new Date(System.currentTimeMillis() + startDays * 86400000L)));
		news.setEndDate(ws.format(new Date(System.currentTimeMillis() + endDays * 86400000L)));
		// One text, keyed by language code; the item has no text in any other language.
		HashMap<String, String> texts = new HashMap<String, String>();
		texts.put(lang, text);
		news.setText(texts);
		PelvotorApplication.getPelvotorSqliteOpenHelper().getNewsFeedDao().addOrUpdateObject(news);
	}
}
