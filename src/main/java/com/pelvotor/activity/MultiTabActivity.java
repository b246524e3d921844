/*
 * Hosts three list screens (events, artists, categories) behind a row of tab buttons and shows one
 * list fragment at a time in a shared container. The chosen tab is held in selectedTab. Every
 * change, whether from onCreate, a button click or navigateToTab, runs bindTabsUi to restyle the
 * buttons and then refreshTabContent to swap the fragment and update the action bar and sliding
 * menu. The tab survives recreation through the saved state bundle, and callers can preset it with
 * an intent extra.
 */
package com.pelvotor.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.pelvotor.BuildConfig;
import com.pelvotor.R;
import com.pelvotor.activity.parent.PelvotorFragmentActivity;
import com.pelvotor.fragment.ArtistListFragment;
import com.pelvotor.fragment.CategoryListFragment;
import com.pelvotor.fragment.EventListFragment;
import com.pelvotor.model.AppType;
import com.pelvotor.model.SlidingMenuItem;
import com.pelvotor.utils.Tools;

public class MultiTabActivity extends PelvotorFragmentActivity implements View.OnClickListener {

	public enum PelvotorTabType {
		TAB_EVENT, TAB_ARTIST, TAB_CATEGORY;
	}

	private PelvotorTabType selectedTab;
	/**
	 * Key for both the launch intent extra and the saved state entry. Its value must be an exact
	 * constant name such as "TAB_ARTIST", because onCreate parses it with valueOf.
	 */
	public static String INTENT_KEY_SELECTED_TAB_TYPE = "IntentKeySelectedTabType";

	public PelvotorTabType getSelectedTab() {
		return selectedTab;
	}

	/**
	 * Each fragment is created on its first display and then reused for this activity instance, so
	 * returning to a tab reattaches the same object.
	 */
	private EventListFragment mEventListFragment;

	private ArtistListFragment mArtistListFragment;
	private CategoryListFragment mCategoryListFragment;

	private Button mBtTabEvents;
	private Button mBtTabArtists;
	private Button mBtTabCategories;

	protected void onSaveInstanceState(Bundle outState) {
		// For this enum, toString is the constant name, so the value round-trips through valueOf
		// in onCreate.
		outState.putString(INTENT_KEY_SELECTED_TAB_TYPE, selectedTab.toString());
		super.onSaveInstanceState(outState);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_multitab);
		
		mBtTabEvents = (Button) findViewById(R.id.multitab_bt_tab_events);
		mBtTabArtists = (Button) findViewById(R.id.multitab_bt_tab_artists);
		mBtTabCategories = (Button) findViewById(R.id.multitab_bt_tab_categories);

		// Apply font
		Typeface mainAppFont = Tools.getMainAppFont(getAssets());
		mBtTabEvents.setTypeface(mainAppFont);
		mBtTabArtists.setTypeface(mainAppFont);
		mBtTabCategories.setTypeface(mainAppFont);

		// Default selected Tab (By default, set to EVENT)
		if (savedInstanceState != null) {
			selectedTab = PelvotorTabType.valueOf(savedInstanceState.getString(INTENT_KEY_SELECTED_TAB_TYPE));
		} else {
			if (getIntent().hasExtra(INTENT_KEY_SELECTED_TAB_TYPE)) {
				selectedTab = PelvotorTabType.valueOf(getIntent().getStringExtra(INTENT_KEY_SELECTED_TAB_TYPE));
			} else {
				selectedTab = PelvotorTabType.TAB_EVENT;
			}
		}

		mBtTabEvents.setOnClickListener(this);
		mBtTabArtists.setOnClickListener(this);
		mBtTabCategories.setOnClickListener(this);

		bindTabsUi();
		refreshTabContent();
	}

	/**
	 * Switches tabs by simulating a button click, so it follows the same onClick path as a user
	 * tap.
	 */
	public void navigateToTab(PelvotorTabType type) {
		switch (type) {
		case TAB_EVENT:
			mBtTabEvents.performClick();
			break;
		case TAB_ARTIST:
			mBtTabArtists.performClick();
			break;
		case TAB_CATEGORY:
			mBtTabCategories.performClick();
			break;
		default:
			break;
		}
	}
	
	private void bindTabsUi() {

		// For whichever tab is chosen, one button gets the selected style and the other two get
		// the deselected style.
		switch (selectedTab) {
		case TAB_EVENT:
			selectTabsUi(mBtTabEvents);
			deselectTabsUi(mBtTabArtists);
			deselectTabsUi(mBtTabCategories);
			break;
		case TAB_ARTIST:
			selectTabsUi(mBtTabArtists);
			deselectTabsUi(mBtTabEvents);
			deselectTabsUi(mBtTabCategories);
			break;
		case TAB_CATEGORY:
			selectTabsUi(mBtTabCategories);
			deselectTabsUi(mBtTabArtists);
			deselectTabsUi(mBtTabEvents);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void deselectTabsUi(Button btn) {
		if (BuildConfig.APP_TYPE == AppType.JPR) {
			btn.setTextColor(getResources().getColor(android.R.color.white));
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_button_green_on));
			} else {
				btn.setBackground(getResources().getDrawable(R.drawable.tab_button_green_on));
			}

		} else if (BuildConfig.APP_TYPE == AppType.PELVOTOR) {
			btn.setTextColor(getResources().getColor(android.R.color.white));
			btn.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		}

	}

	@SuppressWarnings("deprecation")
	private void selectTabsUi(Button btn) {
		if (BuildConfig.APP_TYPE == AppType.JPR) {
			btn.setTextColor(getResources().getColor(R.color.app_main_second_color));
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_button_green_off));
			} else {
				btn.setBackground(getResources().getDrawable(R.drawable.tab_button_green_off));
			}

		} else if (BuildConfig.APP_TYPE == AppType.PELVOTOR) {
			btn.setTextColor(getResources().getColor(android.R.color.white));
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_background));
			} else {
				btn.setBackground(getResources().getDrawable(R.drawable.tab_background));
			}

		}
		
	}

	@Override
	public void onClick(View view) {
		// Compares identity against the three stored buttons. Any other view leaves selectedTab
		// unchanged but still triggers both refreshes.
		if (view == mBtTabEvents) {
			selectedTab = PelvotorTabType.TAB_EVENT;
		} else if (view == mBtTabArtists) {
			selectedTab = PelvotorTabType.TAB_ARTIST;
		} else if (view == mBtTabCategories) {
			selectedTab = PelvotorTabType.TAB_CATEGORY;
		}
		bindTabsUi();
		refreshTabContent();

	}

	private void refreshTabContent() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		switch (selectedTab) {
		case TAB_EVENT:
			setActionBarTitle(R.string.actionbar_title_event);
			setCurrentMenuAction(SlidingMenuItem.MENU_ITEM_ACTION.MENU_SHOWS);
			// The highlighted sliding menu entry is refreshed only while the menu fragment reports
			// an attached activity.
			if (getSlidingMenuGridFragment().getActivity() != null) {
				refreshSelectedItemInMenu();
			}
			if (mEventListFragment == null) {
				mEventListFragment = new EventListFragment();
			}
			// replace removes whatever list is currently in the container, so only one tab's
			// fragment is attached at a time.
			ft.replace(R.id.multitab_fl_fragmentcontainer, mEventListFragment).commit();
			break;
		case TAB_ARTIST:
			setActionBarTitle(R.string.actionbar_title_artist);
			setCurrentMenuAction(SlidingMenuItem.MENU_ITEM_ACTION.MENU_ARTISTS);
			if (getSlidingMenuGridFragment().getActivity() != null) {
				refreshSelectedItemInMenu();
			}
			if (mArtistListFragment == null) {
				mArtistListFragment = new ArtistListFragment();
			}
			ft.replace(R.id.multitab_fl_fragmentcontainer, mArtistListFragment).commit();
			break;
		case TAB_CATEGORY:
			// The category tab sets only the title and leaves the current menu action as it was.
			setActionBarTitle(R.string.actionbar_title_category);
			if (mCategoryListFragment == null) {
				mCategoryListFragment = new CategoryListFragment();
			}
			ft.replace(R.id.multitab_fl_fragmentcontainer, mCategoryListFragment).commit();
			break;

		default:
			break;
		}
	}
}
