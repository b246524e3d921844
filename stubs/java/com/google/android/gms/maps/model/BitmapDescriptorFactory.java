// Stand-in for the Google Maps renderer (com.google.android.gms.maps), which no registry serves.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	/**
	 * Works without any maps initialisation here; the real factory throws until the maps library
	 * is initialised.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
