/*
 * A stand-in for Google Play services' Api, not the real library: names an API that a stand-in
 * GoogleApiClient is built with (LocationServices.API).
 */
package com.google.android.gms.common.api;

public final class Api {

	private final String mName;

	public Api(String name) {
		mName = name;
	}

	@Override
	public String toString() {
		return mName;
	}
}
