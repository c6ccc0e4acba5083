package telvano.ikya.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Display;
import android.widget.TextView;

import telvano.ikya.android.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapActivity2 extends ActionBarActivity {

	private GoogleMap mMap; // Might be null if Google Play services APK is
							// not available.
	private double latitude, longitude;
	private LocationManager manager;
	private MapActivity2 self;
	private String provider;
	private LocationListener locationListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity2);
		setUpMapIfNeeded();
		if (mMap != null) {
			mMap.setMyLocationEnabled(true);
		}
		// Without a map there is nothing to attach listeners to, so location updates are never
		// requested.
		if (mMap == null) {
			return;
		}
		UiSettings mapSettings;
		mapSettings = mMap.getUiSettings();
		mapSettings.setScrollGesturesEnabled(true);
		LatLng latLng = new LatLng(12.9667, 77.5667);
		manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		self = this;
		final LocationListener listener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						location.getLatitude(), location.getLongitude()), 13));
				manager.removeUpdates(this);
			}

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
		locationListener = listener;
		// The network and GPS providers feed the same listener, and its first fix removes both
		// registrations. The camera therefore recenters once per request.
		manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10, 100, listener);
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);		
		mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				// The coordinates shown are for the centre of the whole display, not of the map
				// view, so they drift from the visual map centre when the map does not fill the
				// screen.
				Display display = getWindowManager().getDefaultDisplay();
				int w = display.getWidth();
				int h = display.getHeight();
				Point p = new Point(w / 2, h / 2);
				LatLng atCentre = mMap.getProjection().fromScreenLocation(p);
				TextView coordinateText = (TextView) findViewById(R.id.latitude);
				coordinateText.setText(atCentre.latitude + "");
				coordinateText = (TextView) findViewById(R.id.longitude);
				coordinateText.setText(atCentre.longitude + "");
			}
		});
		mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
			@Override
			public boolean onMyLocationButtonClick() {
				// Returning true below replaces the default my-location jump with a fresh one-shot
				// fix through the same listener.
				manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10, 100, listener);
				manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}

	@Override
	protected void onDestroy() {
		if (manager != null && locationListener != null) {
			manager.removeUpdates(locationListener);
		}
		super.onDestroy();
	}

	/**
	 * Sets up the map if the map has not already been instantiated. This
	 * ensures that {@link #setUpMap()} is only called once, when
	 * {@link #mMap} is not null.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				// The null check before this call keeps setUpMap to a single run per activity
				// instance, even though onResume calls setUpMapIfNeeded again.
				setUpMap();
			}
		}
	}

	/**
	 * Hook for additional map setup. Currently does nothing.
	 */
	private void setUpMap() {
	}
}
