/*
 * A stand-in for Google Play services' FusedLocationProviderApi, not the real library. It hands
 * on to Android's LocationManager: a request listens to every provider the machine has (except
 * the passive one), so a location the machine reports reaches the listener, on the Looper of the
 * thread that asked (as with the real API).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {

	private final Map<LocationListener, android.location.LocationListener> mListeners =
			new HashMap<LocationListener, android.location.LocationListener>();

	FusedLocationProviderApi() {
	}

	public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
			final LocationListener listener) {
		// A second request for the same listener replaces the first.
		removeLocationUpdates(client, listener);
		LocationManager manager = locationManager(client);
		android.location.LocationListener platformListener = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}

			// Needed as methods before API 29; the fused API reports locations only.
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		for (String provider : manager.getAllProviders()) {
			if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				// Priority and fastest interval are not passed on here, unlike the real fused API,
				// which honours both.
				manager.requestLocationUpdates(provider, request.getInterval(), 0, platformListener);
			}
		}
		mListeners.put(listener, platformListener);
	}

	public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		android.location.LocationListener platformListener = mListeners.remove(listener);
		if (platformListener != null) {
			locationManager(client).removeUpdates(platformListener);
		}
	}

	private static LocationManager locationManager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}
}
