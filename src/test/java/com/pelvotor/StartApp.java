/*
 * Launches the app through TestUtils.launch and prints the home grid's event names, then each
 * sliding-menu title with whether it is selected and whether the menu is open. It asserts nothing,
 * so it passes whenever the launch succeeds.
 */
package com.pelvotor;

import android.widget.GridView;

import com.pelvotor.activity.HomeActivity;
import com.pelvotor.model.Event;
import com.pelvotor.model.SlidingMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host here, Robolectric: the launcher activity, the first launch's sync
 * against the stand-in backend, then prints what the home screen shows. Run it with
 * mvn test -Dtest=StartApp (and -Dapp.type=JPR for JPR); it is not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		HomeActivity home = TestUtils.launch().get();
		System.out.println(BuildConfig.APP_TYPE + " home screen, events:");
		GridView grid = (GridView) home.findViewById(R.id.simplegrid_gv);
		// Every home grid item is read as an Event.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			System.out.println("  " + ((Event) grid.getAdapter().getItem(i)).getName());
		}
		System.out.println("Sliding menu" + (home.getSlidingMenu().isMenuShowing() ? " (open)" : "") + ":");
		GridView menu = (GridView) home.findViewById(R.id.sliding_grid);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			SlidingMenuItem item = (SlidingMenuItem) menu.getAdapter().getItem(i);
			System.out.println("  " + item.getTitle() + (item.isSelected() ? " (selected)" : ""));
		}
	}
}
