/*
 * A stand-in for Google Play services maps' LatLng, not the real library.
 * Written from the app's calls (maps/MapActivity, MapActivity2).
 */
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	/**
	 * Stored unclamped, unlike the real LatLng.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
