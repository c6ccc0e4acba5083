/*
 * A stand-in for Google Play services maps' MarkerOptions, not the real library: the settings of
 * a marker before GoogleMap.addMarker.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	private LatLng mPosition;
	private boolean mDraggable;
	private boolean mVisible = true;
	private String mTitle;
	private String mSnippet;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		mDraggable = draggable;
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		mVisible = visible;
		return this;
	}

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		mSnippet = snippet;
		return this;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public boolean isDraggable() {
		return mDraggable;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}
}
