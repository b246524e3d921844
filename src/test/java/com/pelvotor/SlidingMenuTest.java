/*
 * Checks the sliding menu from HomeActivity and MultiTabActivity. It clicks every menu entry on
 * the home screen and records the activity each one starts, then builds the tab screen from the
 * first entry's intent. There it checks the entry highlight, the menu key, back handling and the
 * discover button that returns home. Async tasks are held while the home screen is built.
 */
package com.pelvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;

import com.pelvotor.activity.HomeActivity;
import com.pelvotor.activity.MultiTabActivity;
import com.pelvotor.model.AppType;
import com.pelvotor.model.SlidingMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The sliding menu's entries, highlight, targets, discover button, menu key and back.
 */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

	@Test
	public void menuOpensEachScreenAndToggles() {
		TestUtils.holdAsyncTasks();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.sliding_grid);
		// Each started class name is cut to its simple name without the Activity suffix by the
		// regex below, so com.pelvotor.activity.MultiTabActivity becomes MultiTab. The expected
		// list differs per build.
		String expected = BuildConfig.APP_TYPE == AppType.PELVOTOR
				? "MultiTab Calendar VenuesList Ticket SocialFeed VideosList MultiTab Map MySchedule WebView"
				: "MultiTab Calendar VenuesList Ticket SocialFeed VideosList MultiTab Map MySchedule Camera ShowsByLanguage ShowsByLanguage";
		StringBuilder opened = new StringBuilder();
		Intent shows = null;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// On the home screen no entry is highlighted; the discover button is selected there
			// instead.
			assertFalse(((SlidingMenuItem) grid.getAdapter().getItem(i)).isSelected());
			grid.performItemClick(null, i, i);
			Intent intent = shadowOf(home).getNextStartedActivity();
			// The first entry's intent is kept so the tab screen can be opened as that entry opens
			// it.
			shows = shows == null ? intent : shows;
			opened.append(i > 0 ? " " : "").append(intent.getComponent().getClassName().replaceAll(".*\\.|Activity$", ""));
		}
		assertEquals(expected, opened.toString());
		assertTrue(home.findViewById(R.id.sliding_iv_discover).isSelected());

		MultiTabActivity tabs = Robolectric.buildActivity(MultiTabActivity.class, shows).setup().get();
		TestUtils.finishAsyncTasks();
		grid = (GridView) tabs.findViewById(R.id.sliding_grid);
		// Opened from the first entry, that entry is selected both in the model and in the view
		// the adapter builds for it, while the second is not.
		assertTrue(((SlidingMenuItem) grid.getAdapter().getItem(0)).isSelected());
		assertTrue(grid.getAdapter().getView(0, null, grid).findViewById(R.id.sliding_iv_menu).isSelected());
		assertFalse(((SlidingMenuItem) grid.getAdapter().getItem(1)).isSelected());
		assertFalse(tabs.getSlidingMenu().isMenuShowing());
		// The menu key opens the menu, and back then closes it without finishing the screen.
		tabs.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(tabs.getSlidingMenu().isMenuShowing());
		tabs.onBackPressed();
		assertFalse(tabs.getSlidingMenu().isMenuShowing());
		assertFalse(tabs.isFinishing());
		// Discover finishes the current screen and starts HomeActivity, which opens with its menu
		// closed.
		tabs.findViewById(R.id.sliding_iv_discover).performClick();
		assertTrue(tabs.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(tabs).peekNextStartedActivity().getComponent().getClassName());
		assertFalse(TestUtils.startNext(tabs, HomeActivity.class).get().getSlidingMenu().isMenuShowing());
	}
}
