/*
 * Shows the user's schedule by placing a ScheduleEventListFragment in myschedule_fl_main and
 * marking My Schedule as the current action bar title and menu entry.
 */
package com.pelvotor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pelvotor.R;
import com.pelvotor.activity.parent.PelvotorFragmentActivity;
import com.pelvotor.fragment.ScheduleEventListFragment;
import com.pelvotor.model.SlidingMenuItem;

public class MyScheduleActivity extends PelvotorFragmentActivity {

	private ScheduleEventListFragment mScheduleEventFragment;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_myschedule);

		// A new fragment replaces the container's content on every onCreate, including recreation
		// after rotation.
		mScheduleEventFragment = new ScheduleEventListFragment();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.myschedule_fl_main, mScheduleEventFragment);
		ft.commit();

		setActionBarTitle(R.string.actionbar_title_myschedule);
		setCurrentMenuAction(SlidingMenuItem.MENU_ITEM_ACTION.MENU_MY_SCHEDULE);
	}
}
