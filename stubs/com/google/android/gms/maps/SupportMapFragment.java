/*
 * A stand-in for Google Play services maps' SupportMapFragment, not the real library: a
 * support-v4 Fragment whose view is the plain MapSurface and whose GoogleMap keeps markers and
 * camera. Layouts name it as <fragment android:name="com.google.android.gms.maps.SupportMapFragment">.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final GoogleMap mMap = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new MapSurface(inflater.getContext(), mMap);
	}

	/**
	 * Never null, unlike the real getMap.
	 */
	public GoogleMap getMap() {
		return mMap;
	}
}
