/*
 * A stand-in for Google Play services maps' Marker, not the real library: a marker kept by the
 * stand-in GoogleMap. Its position changes when the user drags it on the map view.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private LatLng mPosition;
	private final boolean mDraggable;
	/**
	 * Fixed at creation; the real Marker has setVisible.
	 */
	private final boolean mVisible;
	private final String mTitle;
	private final String mSnippet;

	public Marker(MarkerOptions options) {
		mPosition = options.getPosition();
		mDraggable = options.isDraggable();
		mVisible = options.isVisible();
		mTitle = options.getTitle();
		mSnippet = options.getSnippet();
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setPosition(LatLng position) {
		mPosition = position;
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
