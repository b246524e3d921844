/*
 * Shows one venue's name and address above two tabs that switch the area below between a map and
 * the venue's event list. onCreate takes the venue id from saved state or the launching intent and
 * loads the Venue through the application's venue DAO. It shows a toast and finishes if the id is
 * missing from the intent, the lookup throws, or no venue comes back. selectedTab drives both
 * bindTabsUi, which styles the two buttons, and refreshTabContent, which swaps the fragment in the
 * bottom container. Each tab click sets selectedTab and then calls both methods in that order.
 */
package com.pelvotor.activity;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvalix.framework.exception.WSException;
import com.dalvalix.framework.utils.Log;
import com.pelvotor.BuildConfig;
import com.pelvotor.R;
import com.pelvotor.PelvotorApplication;
import com.pelvotor.activity.parent.PelvotorFragmentActivity;
import com.pelvotor.fragment.EventListFragment;
import com.pelvotor.fragment.MapFragment;
import com.pelvotor.model.AppType;
import com.pelvotor.model.Venue;
import com.pelvotor.utils.Tools;

public class VenueActivity extends PelvotorFragmentActivity implements View.OnClickListener {

	public static final String LOG_TAG = "VenueActivity";

	// intent keys
	public final static String INTENT_KEY_VENUE_ID = "IntentKeyVenueId";

	// tabs types
	private enum TAB_TYPE {
		TAB_MAP,
		TAB_SHOWS
	}

	// ui elements
	private TextView mTvName;
	private TextView mTvAddress;
	private Button mBtTabMap;
	private Button mBtTabEvent;

	// information
	private Venue mVenue;
	/**
	 * Only this id survives recreation; the Venue is reloaded from it, and both fragments get it
	 * through their constructors.
	 */
	private String mVenueId;

	// fragment
	private EventListFragment mEventListFragment;
	private MapFragment mMapFragment;

	// state
	private boolean isTabMapSelected;
	/**
	 * Set to TAB_MAP on every onCreate and not saved, so a recreated activity always reopens on
	 * the map tab.
	 */
	private TAB_TYPE selectedTab;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_venue);

		// retrieve the ui elements
		mTvName = (TextView) findViewById(R.id.venue_titleblock_tv_title);
		mTvAddress = (TextView) findViewById(R.id.venue_titleblock_tv_subtitle);
		mBtTabMap = (Button) findViewById(R.id.venue_bt_tab_map);
		mBtTabEvent = (Button) findViewById(R.id.venue_bt_tab_events);

		// The shared font goes on both tab buttons and the name; the address keeps its layout
		// font.
		Typeface font = Tools.getMainAppFont(getAssets());
		mBtTabMap.setTypeface(font);
		mBtTabEvent.setTypeface(font);
		mTvName.setTypeface(font);

		// default tab selected
		selectedTab = TAB_TYPE.TAB_MAP;

		// read the intent or the saved instance
		if (savedInstanceState != null) {
			// Saved state takes precedence over the intent, so a recreated activity reads the id
			// it wrote in onSaveInstanceState.
			mVenueId = savedInstanceState.getString(INTENT_KEY_VENUE_ID);
		} else {
			if (getIntent().hasExtra(INTENT_KEY_VENUE_ID)) {
				mVenueId = getIntent().getStringExtra(INTENT_KEY_VENUE_ID);
			} else {
				Log.w(LOG_TAG, "Unable to retrieve the venue id ");
				finishWithError();
				return;
			}
		}

		// read the venue
		try {
			// A WSException and a null result are handled alike; each return after finishWithError
			// is needed because finish() does not stop onCreate, and the code below would
			// otherwise run with no venue.
			mVenue = PelvotorApplication.getPelvotorSqliteOpenHelper().getVenueDao().getObjectById(mVenueId);
		} catch (WSException e) {
			Log.w(LOG_TAG, "Unable to find the venue with id " + mVenueId + " - " + e.getMessage());
			finishWithError();
			return;
		}
		if (mVenue == null) {
			Log.w(LOG_TAG, "Unable to find the venue with id " + mVenueId);
			finishWithError();
			return;
		}

		// Listeners are attached only once a venue is loaded, so tab clicks can only arrive when
		// mVenue is set.
		mBtTabMap.setOnClickListener(this);
		mBtTabEvent.setOnClickListener(this);
		setBackAvailable();

		// Buttons are styled before the first fragment is committed; both steps read the same
		// selectedTab.
		bindTabsUi();
		refreshTabContent();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The labels are bound on each resume, not only at creation.
		bindUi();
	}

	protected void bindUi() {

		setActionBarTitle(R.string.actionbar_title_venue);

		// show the venue information
		if (mVenue != null) {
			mTvName.setText(mVenue.getLocalizedName().toUpperCase());
			// For address "12 Main St" and city "Paris" this shows "12 Main St, PARIS";
			// upper-casing uses the default locale.
			mTvAddress.setText(mVenue.getAddress() + ", " + mVenue.getCity().toUpperCase());
		}
	}

	protected void finishWithError() {
		Toast.makeText(this, getString(R.string.artist_error_unknownartist), Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Written under the intent's key so onCreate's saved-state branch reads it back with the
		// same constant.
		outState.putString(INTENT_KEY_VENUE_ID, mVenueId);
		super.onSaveInstanceState(outState);
	};

	/**
	 * Update the tabs according the selected one in instance state
	 */
	private void bindTabsUi() {
		// Exactly one button gets the selected style and the other the deselected one, so the two
		// never look selected together.
		switch (selectedTab) {
			case TAB_MAP:
				selectTabsUi(mBtTabMap);
				deselectTabsUi(mBtTabEvent);
				break;
			case TAB_SHOWS:
				selectTabsUi(mBtTabEvent);
				deselectTabsUi(mBtTabMap);
				break;
		}
	}

	@SuppressWarnings({"deprecation", "unused"})
	private void deselectTabsUi(Button btn) {
		// Styling follows the build's APP_TYPE; for JPR the button gets the green off drawable,
		// for PELVOTOR white text on a transparent background, and for any other value it is left
		// as is.
		if (BuildConfig.APP_TYPE == AppType.JPR) {
			btn.setTextColor(getResources().getColor(R.color.app_main_second_color));
			// setBackground exists only from JELLY_BEAN (API 16), so older devices use the
			// deprecated setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_button_green_off));
			}
			else {
				btn.setBackground(getResources().getDrawable(R.drawable.tab_button_green_off));
			}
		} else if (BuildConfig.APP_TYPE == AppType.PELVOTOR) {
			btn.setTextColor(getResources().getColor(android.R.color.white));
			btn.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		}
	}

	@SuppressWarnings({"deprecation"})
	private void selectTabsUi(Button btn) {
		// Selected text is white for both app types; only the background drawable differs.
		if (BuildConfig.APP_TYPE == AppType.JPR) {
			btn.setTextColor(getResources().getColor(android.R.color.white));
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_button_green_on));
			}
			else {
				btn.setBackground(getResources().getDrawable(R.drawable.tab_button_green_on));
			}
		} else if (BuildConfig.APP_TYPE == AppType.PELVOTOR) {
			btn.setTextColor(getResources().getColor(android.R.color.white));
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_background));
			}
			else {
				btn.setBackground(getResources().getDrawable(R.drawable.tab_background));
			}
		}
	}

	@Override
	public void onClick(View view) {
		// user tab selected
		if (view == mBtTabMap) {
			selectedTab = TAB_TYPE.TAB_MAP;
		} else if (view == mBtTabEvent) {
			selectedTab = TAB_TYPE.TAB_SHOWS;
		}

		bindTabsUi();
		refreshTabContent();
	}

	/**
	 * According to the selected tab, refresh the main fragment
	 */
	private void refreshTabContent() {
		// A fresh transaction is opened on every call, and each switch branch commits it.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		switch (selectedTab) {
			case TAB_MAP:
				// add the map fragment
				if (mMapFragment == null) {
					// Map is the default tab, so its first use finds the container empty or
					// holding a fragment restored from the saved state. Later visits replace the
					// event list with this kept instance.
					mMapFragment = new MapFragment(mVenueId);
					ft.replace(R.id.venue_fl_bottom_container, mMapFragment).commit();
				} else {
					ft.replace(R.id.venue_fl_bottom_container, mMapFragment).commit();
				}
				break;
			case TAB_SHOWS:
				// create the event list
				if (mEventListFragment == null) {
					// Created once and kept, so switching back to this tab reattaches the same
					// list instead of building a new one.
					mEventListFragment = new EventListFragment(mVenueId);
				}
				// replace removes whatever the container holds, here the map fragment, before
				// adding the list.
				ft.replace(R.id.venue_fl_bottom_container, mEventListFragment).commit();
				break;
		}
	}
}
