/*
 * A stand-in for Google Play services maps' GoogleMap, not the real library. No map is rendered:
 * it keeps the markers, their positions and the camera, and its view (MapSurface, inside
 * SupportMapFragment) turns touches into marker clicks, marker drags (the dragged marker's new
 * position reaches the OnMarkerDragListener) and camera pans.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final UiSettings mUiSettings = new UiSettings();
	private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2);
	private boolean mMyLocationEnabled;
	private boolean mTrafficEnabled;
	private OnMarkerClickListener mOnMarkerClickListener;
	private OnMarkerDragListener mOnMarkerDragListener;
	private OnCameraChangeListener mOnCameraChangeListener;
	private OnMyLocationButtonClickListener mOnMyLocationButtonClickListener;
	private MapSurface mSurface;

	GoogleMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
		invalidate();
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setTrafficEnabled(boolean enabled) {
		// Only stored and never read, whereas the real GoogleMap draws a traffic layer.
		mTrafficEnabled = enabled;
	}

	public void moveCamera(CameraUpdate update) {
		setCamera(update.applyTo(mCamera));
	}

	/** The stand-in does not animate: the camera takes its new place at once. */
	public void animateCamera(CameraUpdate update) {
		setCamera(update.applyTo(mCamera));
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		invalidate();
		return marker;
	}

	public Projection getProjection() {
		int width = mSurface != null ? mSurface.getWidth() : 0;
		int height = mSurface != null ? mSurface.getHeight() : 0;
		return new Projection(mCamera, width, height);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		mOnMarkerDragListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mOnCameraChangeListener = listener;
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		mOnMyLocationButtonClickListener = listener;
	}

	// ---- used by MapSurface, the stand-in map view ----

	void attach(MapSurface surface) {
		mSurface = surface;
	}

	List<Marker> getMarkers() {
		return mMarkers;
	}

	CameraPosition getCameraPosition() {
		return mCamera;
	}

	boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	/** Moves the camera without telling the listener (a pan still in progress). */
	void panTo(CameraPosition camera) {
		mCamera = camera;
		invalidate();
	}

	void setCamera(CameraPosition camera) {
		panTo(camera);
		if (mOnCameraChangeListener != null) {
			mOnCameraChangeListener.onCameraChange(mCamera);
		}
	}

	/** A tap on a marker: the listener may consume it, else the camera centres on the marker. */
	void markerClicked(Marker marker) {
		boolean consumed = mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker);
		if (!consumed) {
			// Unlike the real map, no info window opens for the marker's title and snippet.
			setCamera(new CameraPosition(marker.getPosition(), mCamera.zoom));
		}
	}

	void markerDragStarted(Marker marker) {
		if (mOnMarkerDragListener != null) {
			mOnMarkerDragListener.onMarkerDragStart(marker);
		}
	}

	void markerDragged(Marker marker, LatLng position) {
		marker.setPosition(position);
		invalidate();
		if (mOnMarkerDragListener != null) {
			mOnMarkerDragListener.onMarkerDrag(marker);
		}
	}

	void markerDragEnded(Marker marker) {
		if (mOnMarkerDragListener != null) {
			mOnMarkerDragListener.onMarkerDragEnd(marker);
		}
	}

	/** The my-location button: without a consuming listener the stand-in has no fix to move to. */
	void myLocationButtonClicked() {
		if (mOnMyLocationButtonClickListener != null) {
			mOnMyLocationButtonClickListener.onMyLocationButtonClick();
		}
	}

	private void invalidate() {
		if (mSurface != null) {
			mSurface.invalidate();
		}
	}
}
