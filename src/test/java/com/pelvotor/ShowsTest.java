/*
 * Walks the three tabs of MultiTabActivity after a launch has loaded the data. Each tab's list
 * loads on async tasks, so showTab finishes them before reading the shared android.R.id.list view.
 * assertOpens clicks a row and checks that the activity it started, and the Id extra it carries,
 * match the row's model.
 */
package com.pelvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dalvalix.framework.exception.WSException;
import com.pelvotor.activity.ArtistActivity;
import com.pelvotor.activity.EventActivity;
import com.pelvotor.activity.MultiTabActivity;
import com.pelvotor.fragment.SimpleListFragment;
import com.pelvotor.model.Artist;
import com.pelvotor.model.CategoryListItemObject;
import com.pelvotor.model.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Shows tabs (events, artists, categories) and their rows' screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowsTest {

	@Test
	public void tabsListRowsThatOpenTheirScreens() {
		TestUtils.launch();
		MultiTabActivity tabs = Robolectric.buildActivity(MultiTabActivity.class).setup().get();
		TestUtils.finishAsyncTasks();
		// Dropping activities started during launch makes the next getNextStartedActivity belong
		// to a row click.
		shadowOf(tabs).clearNextStartedActivities();
		ListView list = (ListView) tabs.findViewById(android.R.id.list);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Gala d'ouverture", ((Event) list.getAdapter().getItem(0)).getName());
		// Row 4 of five events must open EventActivity for e2.
		assertOpens(tabs, list, 4, EventActivity.class, "IntentKeyEventId", "e2");

		// The events fragment is kept before its tab is left, so a load error can be delivered to
		// it after it is gone.
		SimpleListFragment<?> events = (SimpleListFragment<?>) tabs.getSupportFragmentManager().findFragmentById(R.id.multitab_fl_fragmentcontainer);
		list = showTab(tabs, R.id.multitab_bt_tab_artists);
		// The left tab's late load error finds no screen to show a toast on.
		events.onTaskRaisedError(new WSException("late", WSException.WSExceptionsType.DATABASE_ERROR));
		assertEquals(5, list.getAdapter().getCount());
		// Artists list five rows and row 1 opens artist a3.
		assertEquals("Julie Marchand", ((Artist) list.getAdapter().getItem(0)).getOfficialName());
		assertOpens(tabs, list, 1, ArtistActivity.class, "IntentKeyArtistId", "a3");

		list = showTab(tabs, R.id.multitab_bt_tab_categories);
		StringBuilder rows = new StringBuilder();
		// The category tab is one flat list: each category title is followed by the titles of its
		// events.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.append(((CategoryListItemObject) list.getAdapter().getItem(i)).getTitle()).append('|');
		}
		assertEquals("Comedy|Gala d'ouverture|Julie Marchand : Sans filtre|Sam's Magic Hour|Tom Baker: Tall Tales|"
				+ "Family|Sam's Magic Hour|Music|Gala d'ouverture|Léa Dion en concert|", rows.toString());
		// Row 0 is the first category header, and clicking it starts nothing.
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(tabs).getNextStartedActivity());
		// Row 9 is the last event under the last category and opens e3.
		assertOpens(tabs, list, 9, EventActivity.class, "IntentKeyEventId", "e3");
	}

	private static ListView showTab(MultiTabActivity tabs, int button) {
		tabs.findViewById(button).performClick();
		TestUtils.finishAsyncTasks();
		return (ListView) tabs.findViewById(android.R.id.list);
	}

	private static void assertOpens(MultiTabActivity tabs, ListView list, int row, Class<?> screen, String key, String id) {
		// The row index is passed as both position and id.
		list.performItemClick(null, row, row);
		Intent intent = shadowOf(tabs).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra(key));
	}
}
