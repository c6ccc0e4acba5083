/*
 * A stand-in for Google Play services maps' UiSettings, not the real library: the switches of the
 * stand-in map view. Scroll gestures decide whether a drag on the map pans the camera.
 */
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean mZoomControlsEnabled;
	private boolean mCompassEnabled;
	private boolean mScrollGesturesEnabled = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		// Stored only; no zoom buttons appear here.
		mZoomControlsEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		mCompassEnabled = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		mScrollGesturesEnabled = enabled;
	}

	/** Scrolling is the only gesture the stand-in map view has. */
	public void setAllGesturesEnabled(boolean enabled) {
		mScrollGesturesEnabled = enabled;
	}

	boolean isScrollGesturesEnabled() {
		return mScrollGesturesEnabled;
	}
}
