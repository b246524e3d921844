/*
 * Shows one artist's details with two tabs, a biography text and a schedule list. The artist id
 * comes from an intent extra, or from saved state on recreation. onCreate binds the views and
 * loads the artist through the SQLite DAO, closing with a toast if the id or the artist is
 * missing; only on success does it wire the tab buttons and fill the screen. A tab click sets
 * selectedTab, then bindTabsUi restyles the buttons and refreshTabContent switches which container
 * is visible, so selectedTab is the state both of them read.
 */
package com.pelvotor.activity;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvalix.framework.exception.WSException;
import com.dalvalix.framework.utils.Log;
import com.dalvalix.framework.utils.StringUtils;
import com.squareup.picasso.Picasso;
import com.pelvotor.BuildConfig;
import com.pelvotor.R;
import com.pelvotor.PelvotorApplication;
import com.pelvotor.activity.parent.PelvotorFragmentActivity;
import com.pelvotor.fragment.ScheduleEventListFragment;
import com.pelvotor.model.AppType;
import com.pelvotor.model.Artist;
import com.pelvotor.utils.Tools;

public class ArtistActivity extends PelvotorFragmentActivity implements View.OnClickListener {

	/** log TAG */
	public static final String LOG_TAG = "ArtistActivity";

	/**
	 * Key used both for the incoming intent extra and for the saved-instance bundle, so a
	 * recreated activity finds the id in the same place.
	 */
	public static final String INTENT_KEY_ARTIST_ID = "IntentKeyArtistId";

	public enum ARTIST_TAB_TYPE {
		TAB_ABOUT,
		TAB_SCHEDULE
	}

	private String mArtistId;
	private Artist mArtist;
	/**
	 * Set to TAB_ABOUT in every onCreate and not written to the saved bundle, so after recreation
	 * the About tab shows again.
	 */
	private ARTIST_TAB_TYPE selectedTab;

	private TextView mTvTitle;
	private ImageView mIvThumbnail;
	private TextView mTvAbout;
	private FrameLayout mFlScheduleContainer;
	private Button mBtTabAbout;
	private Button mBtTabSchedule;
	private ImageView ivMainClock;
	/**
	 * Created on the first switch to the schedule tab and kept afterwards, so later switches only
	 * change visibility.
	 */
	private ScheduleEventListFragment mScheduleFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artist);

		// Bind the UI
		mTvTitle = (TextView) this.findViewById(R.id.artist_tv_title);
		mIvThumbnail = (ImageView) this.findViewById(R.id.artist_iv_thumbnail);
		mTvAbout = (TextView) this.findViewById(R.id.artist_tv_about_value);
		mFlScheduleContainer = (FrameLayout) this.findViewById(R.id.artist_fl_schedule_container);
		mBtTabAbout = (Button) this.findViewById(R.id.artist_bt_tab_about);
		mBtTabSchedule = (Button) this.findViewById(R.id.artist_bt_tab_schedules);
		Typeface mainAppFont = Tools.getMainAppFont(this.getAssets());
		mBtTabAbout.setTypeface(mainAppFont);
		mBtTabSchedule.setTypeface(mainAppFont);
		mTvTitle.setTypeface(mainAppFont);
		mTvAbout.setTypeface(mainAppFont);

		selectedTab = ARTIST_TAB_TYPE.TAB_ABOUT;

		// Check we got data into the intent
		if (savedInstanceState != null) {
			mArtistId = savedInstanceState.getString(INTENT_KEY_ARTIST_ID);
		}
		else {
			if (!getIntent().hasExtra(INTENT_KEY_ARTIST_ID)) {
				Log.w(LOG_TAG, "Unable to retrieve the artist id ");
				// The return is needed because finish() does not stop onCreate; without it the DAO
				// lookup below would still run with a null id.
				finishWithError();
				return;
			}
			else {
				mArtistId = this.getIntent().getStringExtra(INTENT_KEY_ARTIST_ID);
			}
		}

		try {
			mArtist = PelvotorApplication.getPelvotorSqliteOpenHelper().getArtistDao().getObjectById(mArtistId);
		}
		catch (WSException e) {
			Log.w(LOG_TAG, "Unable to find the artist with id " + mArtistId + " - " + e.getMessage());
			finishWithError();
			return;
		}

		// A lookup that completes but returns no artist is handled like a failed one: a warning
		// and then finishWithError.
		if (mArtist != null) {
			// Listeners are attached only on this path, so a screen that is about to finish never
			// reacts to tab clicks.
			mBtTabAbout.setOnClickListener(this);
			mBtTabSchedule.setOnClickListener(this);
			setBackAvailable();
			// bindUi needs mArtist, and bindTabsUi and refreshTabContent need selectedTab, which
			// are both set above.
			this.bindUi();
			bindTabsUi();
			refreshTabContent();
		}
		else {
			Log.w(LOG_TAG, "Unable to find the artist with id " + mArtistId);
			finishWithError();
		}
	}

	protected void bindUi() {
		if (this.mArtist == null) {
			;
		}
		else {
			// Bind the UI
			mTvTitle.setText(mArtist.getOfficialName());
			setActionBarTitle(R.string.actionbar_title_artist);

			String thumbnail = mArtist.getPictureBig();

			// A null or empty URL goes straight to the default drawable instead of to Picasso,
			// which shows that same drawable as a placeholder while a real URL loads.
			if (!StringUtils.isNullOrEmpty(thumbnail)) {
				Picasso.with(ArtistActivity.this).load(thumbnail).placeholder(R.drawable.thumbnail_default_full)
						.into(mIvThumbnail);
			}
			else {
				mIvThumbnail.setImageResource(R.drawable.thumbnail_default_full);
			}

			// The biography text is picked from the artist's bio by the application language.
			mTvAbout.setText(mArtist.getBioText().get(Tools.getApplicationLanguage()));
		}
	}

	/**
	 * Shared exit for every load failure: a short toast says the artist is unknown, then the
	 * activity closes.
	 */
	protected void finishWithError() {
		Toast.makeText(this, this.getString(R.string.artist_error_unknownartist), Toast.LENGTH_SHORT).show();
		this.finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the id is saved; the artist itself is read again from the database when the
		// activity is recreated.
		outState.putString(INTENT_KEY_ARTIST_ID, mArtistId);
		super.onSaveInstanceState(outState);
	}

	private void bindTabsUi() {
		// JPR builds style the tabs with the green on and off drawables through selectTabsUi and
		// deselectTabsUi.
		if (BuildConfig.APP_TYPE == AppType.JPR) {
			switch (selectedTab) {
				case TAB_ABOUT:
					selectTabsUi(mBtTabAbout);
					deselectTabsUi(mBtTabSchedule);
					break;
				case TAB_SCHEDULE:
					selectTabsUi(mBtTabSchedule);
					deselectTabsUi(mBtTabAbout);
					break;
			}
		}
		else if (BuildConfig.APP_TYPE == AppType.JPR) {
			switch (selectedTab) {
				case TAB_ABOUT:
					mBtTabAbout.setTextColor(getResources().getColor(android.R.color.white));
					mBtTabAbout.setBackgroundColor(getResources().getColor(R.color.app_main_first_color));
					mBtTabSchedule.setTextColor(getResources().getColor(R.color.app_main_second_color));
					mBtTabSchedule.setBackgroundColor(getResources().getColor(R.color.pelvotor_light_blue));
					break;
				case TAB_SCHEDULE:
					mBtTabSchedule.setTextColor(getResources().getColor(android.R.color.white));
					mBtTabSchedule.setBackgroundColor(getResources().getColor(R.color.app_main_first_color));
					mBtTabAbout.setTextColor(getResources().getColor(R.color.app_main_second_color));
					mBtTabAbout.setBackgroundColor(getResources().getColor(R.color.pelvotor_light_blue));
					break;
			}
		}
		else {
			// Other builds give both tabs white text; the selected tab gets tab_background and the
			// other a transparent background.
			switch (selectedTab) {
				case TAB_ABOUT:
					mBtTabAbout.setTextColor(getResources().getColor(android.R.color.white));
					// setBackground exists only from API 16 (Jelly Bean), so older devices set the
					// same drawable through setBackgroundDrawable.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						mBtTabAbout.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_background));
					}
					else {
						mBtTabAbout.setBackground(getResources().getDrawable(R.drawable.tab_background));
					}
					mBtTabSchedule.setTextColor(getResources().getColor(android.R.color.white));
					mBtTabSchedule.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					break;
				case TAB_SCHEDULE:
					mBtTabSchedule.setTextColor(getResources().getColor(android.R.color.white));
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						mBtTabSchedule.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_background));
					}
					else {
						mBtTabSchedule.setBackground(getResources().getDrawable(R.drawable.tab_background));
					}

					mBtTabAbout.setTextColor(getResources().getColor(android.R.color.white));
					mBtTabAbout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					break;
			}
		}
	}

	/**
	 * Selected look: white text and the green on drawable, with the same API-level split for
	 * setting the background.
	 */
	private void selectTabsUi(Button btn) {
		btn.setTextColor(getResources().getColor(android.R.color.white));
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_button_green_on));
		}
		else {
			btn.setBackground(getResources().getDrawable(R.drawable.tab_button_green_on));
		}
	}

	/**
	 * Unselected look: text in the second main color and the green off drawable.
	 */
	private void deselectTabsUi(Button btn) {
		btn.setTextColor(getResources().getColor(R.color.app_main_second_color));
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_button_green_off));
		}
		else {
			btn.setBackground(getResources().getDrawable(R.drawable.tab_button_green_off));
		}
	}

	@Override
	public void onClick(View v) {

		if (v == mBtTabAbout) {
			selectedTab = ARTIST_TAB_TYPE.TAB_ABOUT;
			bindTabsUi();

		}
		else if (v == mBtTabSchedule) {

			selectedTab = ARTIST_TAB_TYPE.TAB_SCHEDULE;
			bindTabsUi();
		}

		// Runs after either branch so the visible content always matches selectedTab.
		refreshTabContent();
	}

	private void refreshTabContent() {

		switch (selectedTab) {
			case TAB_ABOUT:
				mFlScheduleContainer.setVisibility(View.GONE);
				mTvAbout.setVisibility(View.VISIBLE);
				break;
			case TAB_SCHEDULE:
				mFlScheduleContainer.setVisibility(View.VISIBLE);
				mTvAbout.setVisibility(View.GONE);
				// The first schedule selection builds the fragment for mArtistId and replaces
				// anything in the container; later selections skip this because the field is set.
				// After recreation the field is null again, so a new fragment replaces whatever
				// the fragment manager restored there.
				if (mScheduleFragment == null) {
					mScheduleFragment = new ScheduleEventListFragment(mArtistId);
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.artist_fl_schedule_container, mScheduleFragment);
					ft.commit();
				}
				break;
		}
	}
}
