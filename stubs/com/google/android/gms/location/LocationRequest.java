/*
 * A stand-in for Google Play services' LocationRequest, not the real library. The interval
 * becomes the minimum time between updates asked of Android's LocationManager.
 */
package com.google.android.gms.location;

public final class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	private long mInterval;
	private long mFastestInterval;
	private int mPriority = PRIORITY_HIGH_ACCURACY;

	public LocationRequest setInterval(long millis) {
		mInterval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		mFastestInterval = millis;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		mPriority = priority;
		return this;
	}

	public long getInterval() {
		return mInterval;
	}
}
