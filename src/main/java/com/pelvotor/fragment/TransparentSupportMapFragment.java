/*
 * Puts the map view in a FrameLayout and stacks an empty transparent View after it, so that this
 * view covers the map in the same place.
 */
package com.pelvotor.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment with a transparent view laid over the map, so that the sliding menu draws over it.
 */
public class TransparentSupportMapFragment extends SupportMapFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mapView = super.onCreateView(inflater, container, savedInstanceState);
		FrameLayout frameLayout = new FrameLayout(getActivity());
		frameLayout.addView(mapView);
		// Added second, so the FrameLayout draws it above the map. It has no layout params of its
		// own, so FrameLayout's defaults make it fill the parent.
		View transparentView = new View(getActivity());
		transparentView.setBackgroundColor(Color.TRANSPARENT);
		frameLayout.addView(transparentView);
		return frameLayout;
	}
}
