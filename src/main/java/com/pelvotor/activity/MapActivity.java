package com.pelvotor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pelvotor.BuildConfig;
import com.pelvotor.R;
import com.pelvotor.activity.parent.PelvotorFragmentActivity;
import com.pelvotor.fragment.MapFragment;
import com.pelvotor.model.AppType;
import com.pelvotor.model.SlidingMenuItem;

public class MapActivity extends PelvotorFragmentActivity {

	private MapFragment mMapFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the PELVOTOR and JPR builds have a layout here; any other APP_TYPE leaves the
		// activity with no content view.
		if (BuildConfig.APP_TYPE == AppType.PELVOTOR) {
			setContentView(R.layout.activity_map);
		} else if (BuildConfig.APP_TYPE == AppType.JPR) {
			setContentView(R.layout.activity_map_photo);
		}
		
		// The map fragment goes only into the PELVOTOR layout, whose map_fl_main container must
		// exist; the JPR layout gets no fragment.
		if (BuildConfig.APP_TYPE == AppType.PELVOTOR) {
			mMapFragment = new MapFragment();

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.map_fl_main, mMapFragment);
			ft.commit();
		}

		setActionBarTitle(R.string.actionbar_title_map);
		setCurrentMenuAction(SlidingMenuItem.MENU_ITEM_ACTION.MENU_MAP);
	}
}
