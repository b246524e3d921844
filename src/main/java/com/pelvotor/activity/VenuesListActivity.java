/*
 * Hosts a VenueListFragment in the venues layout, then sets the venue action-bar title and marks
 * the venues entry as the current sliding-menu action.
 */
package com.pelvotor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pelvotor.R;
import com.pelvotor.activity.parent.PelvotorFragmentActivity;
import com.pelvotor.fragment.VenueListFragment;
import com.pelvotor.model.SlidingMenuItem;

public class VenuesListActivity extends PelvotorFragmentActivity {

    private VenueListFragment mVenueListFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_venueslist);

        // add the fragment into the container
        mVenueListFragment = new VenueListFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace runs on every onCreate, including recreation, so any fragment the manager
        // restored in the container is swapped for this new instance.
        ft.replace(R.id.venueslist_fl_main, mVenueListFragment);
        ft.commit();

        setActionBarTitle(R.string.actionbar_title_venue);
        setCurrentMenuAction(SlidingMenuItem.MENU_ITEM_ACTION.MENU_VENUES);

    }

}
