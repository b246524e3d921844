/*
 * Lists the events of one day in an EventListFragment. The date arrives as epoch milliseconds
 * together with an on-now flag, read from the saved bundle on recreation and otherwise from the
 * intent. The flag only chooses the action-bar title, and onSaveInstanceState writes both values
 * back under the same keys.
 */
package com.pelvotor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pelvotor.R;
import com.pelvotor.activity.parent.PelvotorFragmentActivity;
import com.pelvotor.fragment.EventListFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activity to display the events for a day
 * 
 * @category Activities
 * 
 */

public class CalendarEventActivity extends PelvotorFragmentActivity {

	public static final String INTENT_KEY_EVENT_DATE_TIME = "IntentKeyEventDate";
	public static final String INTENT_KEY_EVENT_IS_ON_NOW = "IntentKeyEventIsOnNow";

	private EventListFragment mEventFragment;
	private Date mEventDate;
	private boolean mIsOnNow;

	/**
	 * called before the creation of the view
	 * 
	 * @category LifeCycle
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Set layout
		this.setContentView(R.layout.activity_calendarevent);

		if (savedInstanceState != null) {
			// A missing key falls back to the current time and to not-on-now, in both branches.
			mEventDate = new Date(savedInstanceState.getLong(INTENT_KEY_EVENT_DATE_TIME, (new Date()).getTime()));
			mIsOnNow = savedInstanceState.getBoolean(INTENT_KEY_EVENT_IS_ON_NOW, false);
		}
		else {
			mEventDate = new Date(this.getIntent().getLongExtra(INTENT_KEY_EVENT_DATE_TIME, (new Date()).getTime()));
			mIsOnNow = this.getIntent().getBooleanExtra(INTENT_KEY_EVENT_IS_ON_NOW, false);

		}

		// Built anew in every onCreate; replace swaps out any fragment the fragment manager
		// restored into the container.
		mEventFragment = new EventListFragment(mEventDate);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.calendarevent_fl_main, mEventFragment);
		ft.commit();

		if (mIsOnNow == true) {

			this.setActionBarTitle(R.string.actionbar_title_event_onnow);
		}
		else {
			// Formats with the device's default locale, so 14 July becomes "14 JULY" in English,
			// with the month name in the local language elsewhere.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM");

			this.setActionBarTitle(dateFormat.format(mEventDate).toUpperCase());
		}
		setBackAvailable();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putLong(INTENT_KEY_EVENT_DATE_TIME, mEventDate.getTime());
		outState.putBoolean(INTENT_KEY_EVENT_IS_ON_NOW, mIsOnNow);
		super.onSaveInstanceState(outState);
	}
}
