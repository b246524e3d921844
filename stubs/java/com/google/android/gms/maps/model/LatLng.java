// Stand-in for the Google Maps renderer (com.google.android.gms.maps), which no registry serves:
// a latitude and longitude in degrees.
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	/**
	 * Keeps both values as given; the real LatLng clamps latitude to -90..90 and wraps longitude
	 * into -180..180.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
