/*
 * A stand-in for Google Play services' ConnectionResult, not the real library: the outcome of a
 * stand-in GoogleApiClient connection or of GooglePlayServicesUtil's check.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

	public static final int SUCCESS = 0;
	/** The machine offers no location service to hand on to. */
	public static final int SERVICE_MISSING = 1;

	private final int mErrorCode;

	public ConnectionResult(int errorCode) {
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
