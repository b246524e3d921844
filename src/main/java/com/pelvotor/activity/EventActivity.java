/*
 * Shows one event from the local database: its name, artist names, large picture and description,
 * with two tabs that switch between the description and a schedule list fragment. onCreate takes
 * the event id from the saved state or the launching intent, loads the Event, wires the tab
 * buttons and shows the selected tab; onResume then fills the header, picture and description
 * through bindUi. onNewIntent swaps another event into a running instance, and onSaveInstanceState
 * keeps the current id across recreation. When no id can be found at creation, or no event matches
 * the id, the activity shows an error toast and finishes.
 */
package com.pelvotor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.pelvotor.fragment.ScheduleListFragment;
import com.pelvotor.model.AppType;
import com.pelvotor.model.Artist;
import com.pelvotor.model.Event;
import com.pelvotor.utils.Tools;

import java.util.HashMap;
import java.util.List;

public class EventActivity extends PelvotorFragmentActivity implements View.OnClickListener {

    /**
     * The two tabs of the screen; selectedTab holds one of them, bindTabsUi styles the buttons
     * from it and refreshTabContent shows the matching content.
     */
    public enum EVENT_TAB_TYPE {
        TAB_ABOUT, TAB_SCHEDULE
    }

    public static final String LOG_TAG = "EventActivity";
    /**
     * Extra key for the event id in the launching intent; onSaveInstanceState reuses the same key
     * in the saved Bundle.
     */
    public static final String INTENT_KEY_EVENT_ID = "IntentKeyEventId";

    /**
     * Id of the event on screen, set from the intent, the saved state or onNewIntent, and handed
     * to the schedule fragment when it is built.
     */
    private String mEventId;

    private TextView mTvTitle;
    private TextView mTvTitleArtists;
    private ImageView mIvThumbnail;
    private TextView mTvAbout;
    /**
     * Holds the schedule fragment; it is hidden while the About tab is selected.
     */
    private FrameLayout mFlScheduleContainer;

    // ----- Tabs -----
    private EVENT_TAB_TYPE selectedTab;

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_event);

        // ----- INIT UI ------
        mTvTitle = (TextView) findViewById(R.id.event_tv_title);
        mTvTitleArtists = (TextView) findViewById(R.id.event_tv_title_artists);

        mIvThumbnail = (ImageView) findViewById(R.id.event_iv_thumbnail);
        mTvAbout = (TextView) findViewById(R.id.event_tv_about_value);
        mFlScheduleContainer = (FrameLayout) findViewById(R.id.event_fl_schedule_container);

        // One font is applied to the three buttons, the title, the artist line and the
        // description.
        final Typeface font = Tools.getMainAppFont(getAssets());
        mBtTabAbout = (Button) findViewById(R.id.event_bt_tab_about);
        mBtTabSchedule = (Button) findViewById(R.id.event_bt_tab_schedules);
        mBtCheckin = (Button) findViewById(R.id.event_bt_checkin);

        mBtTabAbout.setTypeface(font);
        mBtTabSchedule.setTypeface(font);
        mBtCheckin.setTypeface(font);
        mTvTitle.setTypeface(font);
        mTvTitleArtists.setTypeface(font);
        mTvAbout.setTypeface(font);

        // Schedule is the opening tab, so refreshTabContent at the end of onCreate builds the
        // schedule fragment straight away.
        selectedTab = EVENT_TAB_TYPE.TAB_SCHEDULE;

        // ----- Retrieve the params ------
        // After recreation the saved id wins: it follows onNewIntent, and the intent does not.
        if (savedInstanceState == null && this.getIntent().hasExtra(INTENT_KEY_EVENT_ID)) {
            // The intent is only read on a fresh start.
            mEventId = this.getIntent().getStringExtra(INTENT_KEY_EVENT_ID);
        } else {
            if (savedInstanceState == null) {
                // Fresh start without the extra: there is nothing to show, so the activity
                // finishes and returns before any listener is wired.
                Log.w(LOG_TAG, "Unable to retrieve the event id ");
                finishWithError();
                return;
            } else {
                mEventId = savedInstanceState.getString(INTENT_KEY_EVENT_ID);
            }
        }

        // ------ Retrieve the Event -------
        try {
            // The lookup runs inline in onCreate; both a WSException and a null result end the
            // activity.
            mEvent = PelvotorApplication.getPelvotorSqliteOpenHelper().getEventDao().getObjectById(mEventId);
        } catch (WSException e) {
            Log.w(LOG_TAG, "Unable to find the Event with id " + mEventId + " - "
                    + e.getMessage());
            finishWithError();
            return;
        }

        if (mEvent == null) {
            Log.w(LOG_TAG, "Unable to find the Event with id " + mEventId);
            finishWithError();
        } else {
            // Listeners are only wired once an event is loaded; the check-in button gets its font
            // but no listener here.
            mBtTabAbout.setOnClickListener(this);
            mBtTabSchedule.setOnClickListener(this);

            // ------ SetActionBar -------
            setBackAvailable();
            // bindTabsUi styles the buttons for selectedTab, then refreshTabContent shows the
            // matching content.
            bindTabsUi();
            refreshTabContent();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent without the extra is ignored and the current event stays on screen.
        if (intent.hasExtra(INTENT_KEY_EVENT_ID)) {
            mEventId = intent.getStringExtra(INTENT_KEY_EVENT_ID);
            // ------ Retrieve the Event -------
            try {
                mEvent = PelvotorApplication.getPelvotorSqliteOpenHelper().getEventDao()
                        .getObjectById(mEventId);
            } catch (WSException e) {
                Log.w(LOG_TAG, "Unable to find the Event with id " + mEventId + " - "
                        + e.getMessage());
                finishWithError();
                return;
            }
            if (mEvent == null) {
                Log.w(LOG_TAG, "Unable to find the Event with id " + mEventId);
                finishWithError();
                return;
            }
            // Rebinds the header, picture and description, and builds the schedule fragment again
            // for the new id.
            mScheduleFragment = null;
            // If the About tab is open at this point, the fragment stays null until the user
            // returns to Schedule, where refreshTabContent builds it with the new id.
            refreshTabContent();
            bindUi();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the artist names are read again from the database each time the
        // screen comes back.
        bindUi();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing while mEvent is null. On PELVOTOR builds, every artist is loaded and mapped
     * from id to official name, and the event's artist ids are looked up in that map in order,
     * skipping ids with no artist: for ids [a, b, c] where only a and c are known, the line reads
     * their two names joined by ", " in upper case. When the query returns a list, the event's
     * name list is cleared first, so calls from both onResume and onNewIntent do not pile up
     * names.
     */
    protected void bindUi() {
        if (mEvent != null) {
            // ----- Title -----
            if (BuildConfig.APP_TYPE == AppType.PELVOTOR) {
                List<Artist> artists = null;
                try {
                    artists = PelvotorApplication.getPelvotorSqliteOpenHelper().getArtistDao()
                            .getAllObjects();
                } catch (WSException e) {
                    e.printStackTrace();
                }
                HashMap<String, String> artistsNames = new HashMap<String, String>();
                if (artists != null) {
                    mEvent.getArtistsNames().clear();
                    for (Artist art : artists) {
                        artistsNames.put(art.getId(), art.getOfficialName());
                    }
                }
                // Set artist names
                for (String artistId : mEvent.getArtistIds()) {
                    String artistName = artistsNames.get(artistId);
                    if (artistName != null) {
                        mEvent.getArtistsNames().add(artistName);
                    }
                }

                mTvTitleArtists.setText(StringUtils.concatToString(mEvent.getArtistsNames(), ", ")
                        .toUpperCase());
            }
            mTvTitle.setText(mEvent.getName().toUpperCase());
            // The action bar shows a fixed string resource; the event's own name goes in mTvTitle.
            setActionBarTitle(R.string.actionbar_title_event);

            // ----- Thumbnail -----
            final String thumbnail = mEvent.getPictureBig();
            // Picasso shows the default picture while loading; with no URL, the default is set
            // directly so the view does not keep the previous event's picture after onNewIntent.
            if (!StringUtils.isNullOrEmpty(thumbnail)) {
                Picasso.with(this).load(thumbnail).placeholder(R.drawable.thumbnail_default_full)
                        .into(mIvThumbnail);
            } else {
                mIvThumbnail.setImageResource(R.drawable.thumbnail_default_full);
            }

            // ------ Description -----
            mTvAbout.setText(mEvent.getLocalizedDescription());

        }
    }

    /**
     * finish does not stop the calling method, which is why every caller returns right after this.
     */
    protected void finishWithError() {
        Toast.makeText(this, getString(R.string.event_error_unknownevent), Toast.LENGTH_SHORT)
                .show();
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save the event id in order to avoid to reload it after an android
        // destroyed it for memory allocation problems
        outState.putString(INTENT_KEY_EVENT_ID, mEventId);
        super.onSaveInstanceState(outState);
    }

    /**
     * The loaded event; it stays null until onCreate or onNewIntent loads it, and bindUi checks
     * for that.
     */
    private Event mEvent;
    private Button mBtTabAbout;
    private Button mBtTabSchedule;
    private Button mBtCheckin;

    /**
     * Built once per event id; null means refreshTabContent builds a new one the next time the
     * schedule tab is shown.
     */
    private ScheduleListFragment mScheduleFragment;

    private ImageView ivMainClock;

    /**
     * Styles the two tab buttons to mark the selected one. JPR builds use the green on and off
     * drawables through selectTabsUi and deselectTabsUi; other builds give the selected tab the
     * tab_background drawable and the other a transparent background, both with white text.
     */
    private void bindTabsUi() {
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
                default:
                    break;
            }

        } else if (BuildConfig.APP_TYPE == AppType.JPR) {
            switch (selectedTab) {
                case TAB_ABOUT:
                    mBtTabAbout.setTextColor(getResources().getColor(android.R.color.white));
                    mBtTabAbout.setBackgroundColor(getResources().getColor(
                            R.color.app_main_first_color));
                    mBtTabSchedule
                            .setTextColor(getResources().getColor(R.color.app_main_second_color));
                    mBtTabSchedule.setBackgroundColor(getResources().getColor(
                            R.color.pelvotor_light_blue));
                    break;
                case TAB_SCHEDULE:
                    mBtTabSchedule.setTextColor(getResources().getColor(android.R.color.white));
                    mBtTabSchedule.setBackgroundColor(getResources().getColor(
                            R.color.app_main_first_color));
                    mBtTabAbout
                            .setTextColor(getResources().getColor(R.color.app_main_second_color));
                    mBtTabAbout.setBackgroundColor(getResources().getColor(
                            R.color.pelvotor_light_blue));
                    break;
                default:
                    break;
            }
        } else {

            switch (selectedTab) {
                case TAB_ABOUT:
                    mBtTabAbout.setTextColor(getResources().getColor(android.R.color.white));
                    // setBackground exists only from API 16 (Jelly Bean), so older devices go
                    // through setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mBtTabAbout.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.tab_background));
                    } else {
                        mBtTabAbout.setBackground(getResources().getDrawable(
                                R.drawable.tab_background));
                    }
                    mBtTabSchedule
                            .setTextColor(getResources().getColor(android.R.color.white));
                    mBtTabSchedule.setBackgroundColor(getResources().getColor(
                            android.R.color.transparent));
                    break;
                case TAB_SCHEDULE:
                    mBtTabSchedule.setTextColor(getResources().getColor(android.R.color.white));
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mBtTabSchedule.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.tab_background));
                    } else {
                        mBtTabSchedule.setBackground(getResources().getDrawable(
                                R.drawable.tab_background));
                    }
                    mBtTabAbout.setTextColor(getResources().getColor(android.R.color.white));
                    mBtTabAbout.setBackgroundColor(getResources().getColor(
                            android.R.color.transparent));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Marks a button as the selected tab: white text and the green on drawable, chosen by API
     * level as in bindTabsUi.
     */
    private void selectTabsUi(Button btn) {
        btn.setTextColor(getResources().getColor(android.R.color.white));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_button_green_on));
        } else {
            btn.setBackground(getResources().getDrawable(R.drawable.tab_button_green_on));
        }
        btn.setText(btn.getText().toString());
    }

    /**
     * Marks a button as not selected: second app color text and the green off drawable.
     */
    private void deselectTabsUi(Button btn) {
        btn.setTextColor(getResources().getColor(R.color.app_main_second_color));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_button_green_off));
        } else {
            btn.setBackground(getResources().getDrawable(R.drawable.tab_button_green_off));
        }
        btn.setText(btn.getText().toString());
    }

    /**
     * Only the two tab buttons are registered with this listener. Clicking the tab that is already
     * selected just applies the same styling and visibility again.
     */
    @Override
    public void onClick(View view) {
        if (view == mBtTabAbout) {
            selectedTab = EVENT_TAB_TYPE.TAB_ABOUT;
            bindTabsUi();
        } else if (view == mBtTabSchedule) {
            selectedTab = EVENT_TAB_TYPE.TAB_SCHEDULE;
            bindTabsUi();
        }

        refreshTabContent();
    }

    /**
     * Switches content by visibility only; a hidden schedule fragment is kept, so going back to
     * Schedule reuses it without another transaction.
     */
    private void refreshTabContent() {
        switch (selectedTab) {
            case TAB_ABOUT:
                mFlScheduleContainer.setVisibility(View.GONE);
                mTvAbout.setVisibility(View.VISIBLE);

                break;
            case TAB_SCHEDULE:
                mFlScheduleContainer.setVisibility(View.VISIBLE);
                mTvAbout.setVisibility(View.GONE);
                if (mScheduleFragment == null) {
                    // The fragment receives the event id through its constructor and replaces
                    // whatever the container held.
                    mScheduleFragment = new ScheduleListFragment(mEventId);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.event_fl_schedule_container, mScheduleFragment);
                    ft.commit();
                }
                break;
        }
    }
}
