/*
 * A stand-in for Google Play services maps' CameraPosition, not the real library: the centre and
 * zoom of the stand-in map's camera, handed to GoogleMap.OnCameraChangeListener.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

	public final LatLng target;
	/**
	 * No tilt or bearing here.
	 */
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
