/*
 * A stand-in for Google Play services maps' CameraUpdate, not the real library: a move of the
 * stand-in map's camera to a new centre and/or zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	/** Null keeps the current centre. */
	private final LatLng mTarget;
	/** NaN keeps the current zoom. */
	private final float mZoom;

	CameraUpdate(LatLng target, float zoom) {
		mTarget = target;
		mZoom = zoom;
	}

	CameraPosition applyTo(CameraPosition camera) {
		LatLng target = mTarget != null ? mTarget : camera.target;
		float zoom = Float.isNaN(mZoom) ? camera.zoom : mZoom;
		return new CameraPosition(target, zoom);
	}
}
