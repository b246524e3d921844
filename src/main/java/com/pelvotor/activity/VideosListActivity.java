/*
 * Hosts a VideoListFragment in the videos layout, then sets the video action-bar title and marks
 * the videos entry as the current sliding-menu action.
 */
package com.pelvotor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pelvotor.R;
import com.pelvotor.activity.parent.PelvotorFragmentActivity;
import com.pelvotor.fragment.VideoListFragment;
import com.pelvotor.model.SlidingMenuItem;

public class VideosListActivity extends PelvotorFragmentActivity {

    private VideoListFragment mVideoListFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_videoslist);

		// add the fragment into the container
		mVideoListFragment = new VideoListFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace runs on every onCreate, so a fragment restored into the container after
		// recreation gives way to this new one.
		ft.replace(R.id.videoslist_fl_main, mVideoListFragment);
		ft.commit();

		setActionBarTitle(R.string.actionbar_title_video);
		setCurrentMenuAction(SlidingMenuItem.MENU_ITEM_ACTION.MENU_VIDEOS);

    }

}
