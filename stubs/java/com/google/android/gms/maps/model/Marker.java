// Stand-in for the Google Maps renderer (com.google.android.gms.maps), which no registry serves:
// a marker placed on the map, keeping its options.
package com.google.android.gms.maps.model;

public final class Marker {

	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public String getTitle() {
		return options.title;
	}
}
