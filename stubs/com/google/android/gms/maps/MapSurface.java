/*
 * Part of a stand-in for Google Play services maps, not the real library: the plain view that
 * SupportMapFragment shows instead of a rendered map. It draws each visible marker as a dot with
 * its title (and a my-location button when enabled) and turns touches into GoogleMap events:
 * a tap on a marker clicks it, moving a draggable marker drags it, moving elsewhere pans the
 * camera (when scroll gestures are on).
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

final class MapSurface extends View {

	private static final int TOUCH_NONE = 0, TOUCH_MARKER = 1, TOUCH_PAN = 2, TOUCH_BUTTON = 3;

	private final GoogleMap mMap;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	private final int mTouchSlop;

	private int mTouch = TOUCH_NONE;
	private Marker mTouchedMarker;
	private boolean mMoved;
	private boolean mDragging;
	private float mDownX, mDownY;
	private Projection mDownProjection;

	MapSurface(Context context, GoogleMap map) {
		super(context);
		mMap = map;
		mDensity = context.getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMap.attach(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(229, 227, 223));
		Projection projection = mMap.getProjection();
		mPaint.setTextSize(12 * mDensity);
		for (Marker marker : mMap.getMarkers()) {
			if (!marker.isVisible() || marker.getPosition() == null) {
				continue;
			}
			Point p = projection.toScreenLocation(marker.getPosition());
			mPaint.setColor(Color.RED);
			canvas.drawCircle(p.x, p.y, 8 * mDensity, mPaint);
			if (marker.getTitle() != null) {
				mPaint.setColor(Color.BLACK);
				canvas.drawText(marker.getTitle(), p.x + 10 * mDensity, p.y - 10 * mDensity, mPaint);
			}
		}
		if (mMap.isMyLocationEnabled()) {
			mPaint.setColor(Color.WHITE);
			canvas.drawRect(buttonLeft(), buttonTop(), buttonLeft() + buttonSize(), buttonTop() + buttonSize(), mPaint);
			mPaint.setColor(Color.DKGRAY);
			canvas.drawCircle(buttonLeft() + buttonSize() / 2, buttonTop() + buttonSize() / 2, buttonSize() / 6, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		// Only the first pointer counts: there is no pinch or double-tap zoom here, unlike the
		// real map.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mMoved = false;
			mDragging = false;
			mDownProjection = mMap.getProjection();
			mTouchedMarker = null;
			if (mMap.isMyLocationEnabled() && inButton(x, y)) {
				mTouch = TOUCH_BUTTON;
			} else {
				mTouchedMarker = markerAt(x, y);
				mTouch = mTouchedMarker != null ? TOUCH_MARKER : TOUCH_PAN;
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
				mMoved = true;
			}
			if (!mMoved) {
				return true;
			}
			// A drag starts once the finger moves past the touch slop; on the real map a marker is
			// dragged only after a long press.
			if (mTouch == TOUCH_MARKER && mTouchedMarker.isDraggable()) {
				if (!mDragging) {
					mDragging = true;
					mMap.markerDragStarted(mTouchedMarker);
				}
				mMap.markerDragged(mTouchedMarker, mMap.getProjection().fromScreenLocation(new Point((int) x, (int) y)));
			} else if (mTouch == TOUCH_PAN && mMap.getUiSettings().isScrollGesturesEnabled()) {
				mMap.panTo(pannedCamera(x, y));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mTouch == TOUCH_BUTTON && inButton(x, y)) {
				performClick();
				mMap.myLocationButtonClicked();
			} else if (mTouch == TOUCH_MARKER && mDragging) {
				mMap.markerDragEnded(mTouchedMarker);
			} else if (mTouch == TOUCH_MARKER && !mMoved) {
				performClick();
				mMap.markerClicked(mTouchedMarker);
			} else if (mTouch == TOUCH_PAN && mMoved && mMap.getUiSettings().isScrollGesturesEnabled()) {
				mMap.setCamera(pannedCamera(x, y));
			}
			mTouch = TOUCH_NONE;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mTouch == TOUCH_MARKER && mDragging) {
				mMap.markerDragEnded(mTouchedMarker);
			}
			mTouch = TOUCH_NONE;
			return true;
		default:
			return true;
		}
	}

	/** The camera that keeps the point first touched under the finger. */
	private CameraPosition pannedCamera(float x, float y) {
		Point centre = new Point((int) (getWidth() / 2f - (x - mDownX)), (int) (getHeight() / 2f - (y - mDownY)));
		LatLng target = mDownProjection.fromScreenLocation(centre);
		return new CameraPosition(target, mMap.getCameraPosition().zoom);
	}

	/** The last-added visible marker within 24dp of the touch. */
	private Marker markerAt(float x, float y) {
		Projection projection = mMap.getProjection();
		List<Marker> markers = mMap.getMarkers();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			if (!marker.isVisible() || marker.getPosition() == null) {
				continue;
			}
			Point p = projection.toScreenLocation(marker.getPosition());
			if (Math.hypot(p.x - x, p.y - y) <= 24 * mDensity) {
				return marker;
			}
		}
		return null;
	}

	private float buttonSize() {
		return 40 * mDensity;
	}

	private float buttonLeft() {
		return getWidth() - buttonSize() - 8 * mDensity;
	}

	private float buttonTop() {
		return 8 * mDensity;
	}

	private boolean inButton(float x, float y) {
		return x >= buttonLeft() && x <= buttonLeft() + buttonSize() && y >= buttonTop() && y <= buttonTop() + buttonSize();
	}
}
