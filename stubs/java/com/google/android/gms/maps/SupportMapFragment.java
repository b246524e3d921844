// Stand-in for the Google Maps renderer (com.google.android.gms.maps), which no registry serves:
// a support fragment whose view is the plain panel of its GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	/** Null until the view is created; each new view gets a new map. */
	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map = new GoogleMap(getActivity());
		return map.view;
	}
}
