/*
 * A stand-in for Google Play services' GooglePlayServicesUtil, not the real library. The stand-in
 * location API hands on to Android's LocationManager, so "available" means the machine has one.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		if (context.getSystemService(Context.LOCATION_SERVICE) != null) {
			return ConnectionResult.SUCCESS;
		}
		return ConnectionResult.SERVICE_MISSING;
	}
}
