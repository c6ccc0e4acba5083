/*
 * A stand-in for Google Play services maps' Projection, not the real library: converts between
 * screen pixels of the stand-in map view and LatLng with a Web Mercator projection
 * (world width 256 * 2^zoom pixels, camera centre in the middle of the view).
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

	private final CameraPosition mCamera;
	private final int mWidth;
	private final int mHeight;

	Projection(CameraPosition camera, int width, int height) {
		mCamera = camera;
		mWidth = width;
		mHeight = height;
	}

	public LatLng fromScreenLocation(Point point) {
		double world = worldSize(mCamera.zoom);
		double x = worldX(mCamera.target, world) + point.x - mWidth / 2.0;
		double y = worldY(mCamera.target, world) + point.y - mHeight / 2.0;
		double longitude = x / world * 360.0 - 180.0;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
		return new LatLng(latitude, longitude);
	}

	/**
	 * Package-private here, unlike the real Projection's public toScreenLocation.
	 */
	Point toScreenLocation(LatLng location) {
		double world = worldSize(mCamera.zoom);
		double x = worldX(location, world) - worldX(mCamera.target, world) + mWidth / 2.0;
		double y = worldY(location, world) - worldY(mCamera.target, world) + mHeight / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	private static double worldSize(float zoom) {
		return 256.0 * Math.pow(2, zoom);
	}

	private static double worldX(LatLng location, double world) {
		return (location.longitude + 180.0) / 360.0 * world;
	}

	private static double worldY(LatLng location, double world) {
		double sin = Math.sin(Math.toRadians(location.latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
	}
}
