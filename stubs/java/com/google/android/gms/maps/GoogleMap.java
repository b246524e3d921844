// Stand-in for the Google Maps renderer (com.google.android.gms.maps), which no registry serves:
// keeps the markers and the camera, and shows a plain panel listing the markers' titles; a tap on
// a title shows that marker's info window from the InfoWindowAdapter above the list.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap implements View.OnClickListener {

	/** Gives the views of a marker's info window. */
	public interface InfoWindowAdapter {

		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	final ScrollView view;
	private final LinearLayout panel;
	private final FrameLayout infoWindow;
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindowAdapter infoWindowAdapter;
	private LatLng cameraTarget;
	private float cameraZoom;

	GoogleMap(Context context) {
		view = new ScrollView(context);
		panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		infoWindow = new FrameLayout(context);
		panel.addView(infoWindow);
		view.addView(panel);
	}

	/**
	 * Does nothing here; the real call turns on the my-location layer and needs location
	 * permission.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		TextView title = new TextView(panel.getContext());
		title.setText(marker.getTitle());
		title.setPadding(16, 16, 16, 16);
		title.setTag(marker);
		title.setOnClickListener(this);
		panel.addView(title);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		cameraTarget = update.target;
		cameraZoom = update.zoom;
	}

	/** Shows the tapped marker's window: getInfoWindow, or getInfoContents when that is null. */
	@Override
	public void onClick(View title) {
		Marker marker = (Marker) title.getTag();
		// This throws when no adapter is set or when both methods return null. The real map shows
		// its default info window in those cases.
		View window = infoWindowAdapter.getInfoWindow(marker);
		if (window == null) {
			window = infoWindowAdapter.getInfoContents(marker);
		}
		infoWindow.removeAllViews();
		infoWindow.addView(window);
	}
}
