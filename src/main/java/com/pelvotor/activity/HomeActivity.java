/*
 * Hosts the home screen: an event grid fragment in the main container, a sliding menu, a title
 * whose click goes to onNavDrawerClick, and a news strip. onCreate builds all of this and
 * registers the activity on the shared bus, and onDestroy unregisters it. A
 * SplashScreenActivity.RefreshEvent on the bus makes handleRefresh delete fixed lists of artist
 * and event ids from the local database, reload the grid and rebuild the news strip. The strip
 * depends on the build: JPR builds page through the news feed texts that are live at that moment,
 * while other builds show a static banner that opens a web page when tapped.
 */
package com.pelvotor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.dalvalix.framework.exception.WSException;
import com.dalvalix.framework.utils.Log;
import com.dalvalix.framework.utils.StringUtils;
import com.cyvenix.adapter.FeedsViewPagerAdapter;
import com.squareup.otto.Subscribe;
import com.pelvotor.BuildConfig;
import com.pelvotor.R;
import com.pelvotor.PelvotorApplication;
import com.pelvotor.activity.parent.PelvotorFragmentActivity;
import com.pelvotor.fragment.ArtistGridFragment;
import com.pelvotor.fragment.EventGridFragment;
import com.pelvotor.model.AppType;
import com.pelvotor.model.NewsFeed;
import com.pelvotor.provider.BusProvider;
import com.pelvotor.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class HomeActivity extends PelvotorFragmentActivity {

    /**
     * Boolean extra read in onCreate; when it is absent it counts as true.
     */
    public static String INTENT_KEY_OPEN_SLIDINGMENU = "IntentKeyOpenSlidingMenu";

    ArtistGridFragment artistGridFragment;
    /**
     * The grid shown in the main container; handleRefresh calls reloadGrid on it after each
     * deletion pass.
     */
    EventGridFragment eventGridFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        Log.d("", "CrashLytics activated !");
        Crashlytics.start(this);

        setContentView(R.layout.activity_home);
        
        navField = ((TextView) findViewById(R.id.ac_tv_title));                // navigation field
        navField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavDrawerClick();
            }
        });
        
        // Lets handleRefresh receive refresh events. The unregister in onDestroy must match it, or
        // the bus would keep a reference to the destroyed activity.
        BusProvider.getInstance().register(this);

        // --- Refresh news feed ---
        refreshNewsFeed();

        // Each onCreate puts the grid fragment in the container, in place of one restored from
        // the saved state.
        if (eventGridFragment == null) {
            eventGridFragment = new EventGridFragment();
        }

        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.home_fl_fragmentcontainer, eventGridFragment);
        ft.commit();

        // With the default of true, the sliding menu is toggled on every launch unless the intent
        // sets the extra to false.
        if (getIntent().getBooleanExtra(INTENT_KEY_OPEN_SLIDINGMENU, true) && this instanceof HomeActivity) {
            getSlidingMenu().toggle();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Deletions come before reloadGrid so the reloaded grid no longer lists the removed events.
     * Each deletion catches its own exceptions, so one failure does not stop the reload or the
     * news refresh.
     */
    @Subscribe
    public void handleRefresh(final SplashScreenActivity.RefreshEvent event) {

        killArtists();

        killEvents();

        if (eventGridFragment != null) {
            eventGridFragment.reloadGrid();
        }

        refreshNewsFeed();
    }

    private void killAmy() {

        Log.d("Home", "killing amy !");

        final List<String> listArtistsIDToDelete = new ArrayList<String>();
        final String artistID = "60f59fc3-b62d-498c-b07a-50570a76d2ea";

        listArtistsIDToDelete.add(artistID);
        try {
            PelvotorApplication.getPelvotorSqliteOpenHelper().getArtistDao().deleteObjectsByIds(listArtistsIDToDelete);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        final List<String> listEventsIDToDelete = new ArrayList<String>();
        final String eventID = "47bbc81a-63df-42f4-8d46-a34b0141a5e7";
        listEventsIDToDelete.add(eventID);
        try {
            PelvotorApplication.getPelvotorSqliteOpenHelper().getEventDao().deleteObjectsByIds(listEventsIDToDelete);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The ids to delete depend on APP_TYPE; for any other build the list is empty and is still
     * passed to deleteObjectsByIds.
     */
    private void killArtists() {
        final List<String> listArtistsIDToDelete = new ArrayList<String>();
        if (BuildConfig.APP_TYPE == AppType.PELVOTOR) {
            listArtistsIDToDelete.add("60f59fc3-b62d-498c-b07a-50570a76d2ea");
            listArtistsIDToDelete.add("c9d8f679-d8a7-425d-90b8-a33200efaf36");
            listArtistsIDToDelete.add("4a67d430-145a-4d6d-9645-a33a00cec091");
            listArtistsIDToDelete.add("5b2aa7ba-3412-4a53-a1d5-a33a00e4c2ae");

        } else if (BuildConfig.APP_TYPE == AppType.JPR) {
            listArtistsIDToDelete.add("57c33014-45b2-4e5e-be1b-a34c006ea88d");
        }

        try {
            PelvotorApplication.getPelvotorSqliteOpenHelper().getArtistDao().deleteObjectsByIds(listArtistsIDToDelete);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as killArtists, applied to the event table.
     */
    private void killEvents() {
        final List<String> listEventsIDToDelete = new ArrayList<String>();
        if (BuildConfig.APP_TYPE == AppType.PELVOTOR) {
            listEventsIDToDelete.add("47bbc81a-63df-42f4-8d46-a34b0141a5e7");
            listEventsIDToDelete.add("8f0555d2-f81f-488b-a7f9-a33300c85165");
            listEventsIDToDelete.add("bd1661f9-14c4-4c7c-9d4b-a33a00d79826");
            listEventsIDToDelete.add("e929b430-7440-49c0-a206-a33a00f068a2");
            listEventsIDToDelete.add("0891dbeb-1e67-4a4d-9ebd-a33300f47477");
        } else if (BuildConfig.APP_TYPE == AppType.JPR) {
            listEventsIDToDelete.add("f23a342e-8713-43a5-a528-a34d007a8fd6");
        }
        try {
            PelvotorApplication.getPelvotorSqliteOpenHelper().getEventDao().deleteObjectsByIds(listEventsIDToDelete);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from onCreate and on every refresh. Each run sets a new adapter, page listener and
     * arrow click listeners, which replace the earlier ones rather than adding to them.
     */
    private void refreshNewsFeed() {

        if (BuildConfig.APP_TYPE == AppType.JPR) {
            // Hide static news feed
            findViewById(R.id.home_rl_static_livefeeds).setVisibility(View.GONE);

            // Show dynamic news feed
            findViewById(R.id.home_rl_dynamic_livefeeds).setVisibility(View.VISIBLE);

            // ---- Retrieve the live feeds ----
            List<NewsFeed> newsFeeds = new ArrayList<NewsFeed>();
            try {
                // On a read failure the list stays empty, so the strip container ends up hidden
                // below.
                newsFeeds = PelvotorApplication.getPelvotorSqliteOpenHelper().getNewsFeedDao().getAllObjects();
            } catch (final WSException exception) {
                Log.e(getClass().getSimpleName(), "Error while retrieving data from database - " + exception.getMessage());
                Toast.makeText(this, R.string.common_error_get_data, Toast.LENGTH_SHORT).show();
            }

            // The pattern carries no zone, so the dates are read in the device's default time
            // zone.
            final SimpleDateFormat dateFormatWs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date newsFeedStartDate = null;
            Date newsFeedEndDate = null;

            final ArrayList<String> listFeeds = new ArrayList<String>();
            for (final NewsFeed newsFeed : newsFeeds) {
                // Reset for each feed so that dates from the previous feed cannot pass the null
                // check when parsing fails.
                newsFeedStartDate = null;
                newsFeedEndDate = null;

                try {
                    // If either date fails to parse, it stays null and the feed is skipped.
                    newsFeedStartDate = dateFormatWs.parse(newsFeed.getStartDate());
                    newsFeedEndDate = dateFormatWs.parse(newsFeed.getEndDate());
                } catch (final Exception e) {
                    Log.e("", "Error while parsing newsfeed dates - " + e.getMessage());
                }

                // If the news feed is ok
                if ((newsFeedStartDate != null) && (newsFeedEndDate != null)) {
                    // A feed is live when its start is strictly before now and its end strictly
                    // after: with start 10:00 and end 12:00 it shows at 11:00 but not at exactly
                    // 12:00.
                    final DateTime startDateTime = new DateTime(newsFeedStartDate);
                    final DateTime endDateTime = new DateTime(newsFeedEndDate);

                    // If it's online
                    if (startDateTime.isBeforeNow() && endDateTime.isAfterNow()) {
                        // The text is picked from the per-language map by the app language; a
                        // missing or empty text drops the feed.
                        final String newsFeedTxt = newsFeed.getText().get(Tools.getApplicationLanguage());
                        if (!StringUtils.isNullOrEmpty(newsFeedTxt)) {
                            listFeeds.add(newsFeedTxt);
                        }
                    }
                }
            }

            // With no live text, the whole strip container is hidden.
            if (listFeeds.size() == 0) {
                findViewById(R.id.home_fl_livefeeds_container).setVisibility(View.GONE);
            } else {
                findViewById(R.id.home_fl_livefeeds_container).setVisibility(View.VISIBLE);
            }

            final ViewPager feedViewPager = (ViewPager) findViewById(R.id.home_vp_livefeeds);

            // Keeps every page in the pager, so startMarqueeViewPager finds each page by its tag.
            feedViewPager.setOffscreenPageLimit(listFeeds.size());
            feedViewPager.setAdapter(new FeedsViewPagerAdapter(this, listFeeds));

            feedViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(final int position) {
                    // The arrows hide at the ends of the pager: with three pages, page 0 hides
                    // previous and page 2 hides next, and a single page hides both.
                    startMarqueeViewPager(feedViewPager, position);
                    if (position == (feedViewPager.getAdapter().getCount() - 1)) {
                        findViewById(R.id.feed_iv_next).setVisibility(View.INVISIBLE);
                    } else {
                        findViewById(R.id.feed_iv_next).setVisibility(View.VISIBLE);
                    }
                    if (position == 0) {
                        findViewById(R.id.feed_iv_previous).setVisibility(View.INVISIBLE);
                    } else {
                        findViewById(R.id.feed_iv_previous).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(final int state) {
                }
            });

            findViewById(R.id.feed_iv_previous).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    feedViewPager.setCurrentItem(feedViewPager.getCurrentItem() - 1);
                }
            });

            findViewById(R.id.feed_iv_next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    feedViewPager.setCurrentItem(feedViewPager.getCurrentItem() + 1);
                }
            });

            // onPageSelected does not fire for the starting page, so the arrows get their first
            // state here; with three feeds and page 0, previous is hidden and next is shown.
            if (feedViewPager.getCurrentItem() == 0) {
                findViewById(R.id.feed_iv_previous).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.feed_iv_previous).setVisibility(View.VISIBLE);
            }
            if (feedViewPager.getCurrentItem() == (feedViewPager.getAdapter().getCount() - 1)) {
                findViewById(R.id.feed_iv_next).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.feed_iv_next).setVisibility(View.VISIBLE);
            }
        } else {
            // Hide dynamic news feed
            findViewById(R.id.home_rl_dynamic_livefeeds).setVisibility(View.GONE);
            // Show static news feed
            findViewById(R.id.home_rl_static_livefeeds).setVisibility(View.VISIBLE);

            // Builds other than JPR only get this banner, which opens a fixed web address through
            // ACTION_VIEW when tapped.
            findViewById(R.id.home_rl_static_livefeeds).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final String url = "https://tickets.example/Home/Buy";

                    if (!StringUtils.isNullOrEmpty(url)) {
                        final Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                }
            });
        }
    }

    /**
     * Selects only the displayed page's TextView so its marquee scrolls, and deselects the rest.
     * Pages are found by the tags page0, page1 and so on. Pages the pager has not built yet, as
     * while it restores its position after a rotation, are skipped.
     */
    private void startMarqueeViewPager(final ViewPager pager, final int displayedPosition) {
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final TextView page = (TextView) pager.findViewWithTag("page" + Integer.toString(i));
            if (page != null) {
                page.setSelected(i == displayedPosition);
            }
        }
    }

    /**
     * Only the home_iv_pub view acts: its URL comes from a string resource and opens through
     * ACTION_VIEW when it is not empty, and any other view id does nothing. The public method
     * taking a single View has the form an android:onClick attribute requires.
     */
    public void goAd(final View v) {
        Intent i;
        switch (v.getId()) {
        case R.id.home_iv_pub:
            final String url = getResources().getString(R.string.ad_honda_url);
            if (!StringUtils.isNullOrEmpty(url)) {
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
            break;
        }
    }

    @Override
    protected boolean isActionBarHidden() {
        return true;
    }

}
