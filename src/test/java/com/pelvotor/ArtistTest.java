/*
 * Drives the artist screen under Robolectric after TestUtils.launch. It opens artist a1 by intent,
 * checks the about tab's title, picture and text, then switches to the schedules tab and reads
 * every list row. Rows are either header rows or show rows, so the loop reads the header title
 * where there is one and the show date otherwise. A recreate then checks that opening the
 * schedules tab again still gives a single child in its container and the same five rows.
 */
package com.pelvotor;

import static com.pelvotor.EventAndBookingTest.list;
import static com.pelvotor.EventAndBookingTest.row;
import static com.pelvotor.EventAndBookingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvotor.activity.ArtistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The artist screen. */
@RunWith(RobolectricTestRunner.class)
public class ArtistTest {

	@Test
	public void artistScreen() {
		TestUtils.launch();
		// The artist id travels as an intent extra; setup takes the screen through create, start
		// and resume before any view is read.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtistActivity.class).putExtra(ArtistActivity.INTENT_KEY_ARTIST_ID, "a1");
		ActivityController<ArtistActivity> screen = Robolectric.buildActivity(ArtistActivity.class, intent).setup();
		ArtistActivity artist = screen.get();
		assertEquals("Julie Marchand", text(artist.findViewById(R.id.artist_tv_title)));
		assertNotNull(((ImageView) artist.findViewById(R.id.artist_iv_thumbnail)).getDrawable());
		assertEquals("A comedian for ten years.", text(artist.findViewById(R.id.artist_tv_about_value)));

		artist.findViewById(R.id.artist_bt_tab_schedules).performClick();
		// Finishes the pending background work so the schedule list is filled before its rows are
		// counted.
		TestUtils.finishAsyncTasks();
		assertEquals(View.GONE, artist.findViewById(R.id.artist_tv_about_value).getVisibility());
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list(artist).getCount(); i++) {
			View title = row(artist, i).findViewById(R.id.listitem_scheduleheader_tv_title);
			// A header row has a title view and a show row does not, so a null title means a date
			// is read instead; for example, row 0 gives an event title and row 1 that event's
			// first date.
			rows.add(text(title != null ? title : row(artist, i).findViewById(R.id.listitem_schedule_tv_date)));
		}
		assertEquals(Arrays.asList("Gala d'ouverture", "05 JULY - 20H00", "Julie Marchand : Sans filtre", "10 JULY - 20H00",
				"11 JULY - 20H00"), rows);

		// After recreation, reopening the tab must leave exactly one child in the container; two
		// would mean a second schedule view was stacked on the first.
		screen.recreate();
		screen.get().findViewById(R.id.artist_bt_tab_schedules).performClick();
		TestUtils.finishAsyncTasks();
		assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.artist_fl_schedule_container)).getChildCount());
		assertEquals(5, list(screen.get()).getCount());
	}
}
