/*
 * Gets a device location for the active visit by listening to the GPS and network providers for a
 * limited time, then turning a GPS fix into an address through Google's geocoding service.
 * getGPSData or getGPSFromFragment starts a GetGpsBasedLocation task. Its onPreExecute clears old
 * coordinates and registers the listeners, doInBackground blocks on mLock until the GPS listener
 * calls notifyAll or the timeout runs out, and onPostExecute calls notifyOperationDone. That
 * method unregisters both listeners, chooses GPS, network or no coordinates, writes them into the
 * active visit through saveLatitudeLongitude and broadcasts the outcome under
 * Api.GET_GPS_BASED_LOCATION. The coordinate fields and flags are shared between the listener
 * callbacks and the background thread.
 */
package telvano.ikya.android.model;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.Constant;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.util.Logg;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGpsLocationModel extends BaseModel {
	 /**
	  * A value of 0.0 means no fix; the listeners, doInBackground and notifyOperationDone all test
	  * against zero rather than a separate flag.
	  */
	 double mGPSLatitude = 0.0; // latitude
	 double mGPSLongitude = 0.0; // longitude
	 double mNetworkLatitude = 0.0; // latitude
	 double mNetworkLongitude = 0.0; // longitude
	boolean result = false, needGps = false;
	private String mFormattedAddress;
	/**
	 * Set by the GPS listener on any usable fix, and by the network listener only for one company
	 * id; notifyOperationDone uses it to prefer the GPS coordinates.
	 */
	private boolean mLocationFound;
	private String TAG = "GetGpsLocation";
	/**
	 * Monitor shared by waitForLocationUpdates and the GPS listener, so a GPS fix can end the
	 * background wait early.
	 */
	private Object mLock = new Object();
	/**
	 * Placeholder until resetLatLong loads the real company id at the start of each run.
	 */
	private String companyId = "000";
	/**
	 * False while a task runs, true once onPostExecute has run, so callers can poll
	 * isOperationDone.
	 */
	private boolean mOperationDone = false;

	public GetGpsLocationModel(ApplicationModel application) {
		super(application);
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
	}

	@Override
	public void notifyProgressUpdate(OpStates state) {
		application.SendMajorUpdateIntent(Api.GET_GPS_BASED_LOCATION, state, 0);
	}

	@Override
	public void notifyProgressUpdate(OpStates state, Object object) {
		// The object is cast to String, so callers must pass a String or null as the message.
		application.SendMajorUpdateIntent(Api.GET_GPS_BASED_LOCATION, state, (String) object);
	}

	/**
	 * The BaseModel parse and storage hooks here do nothing or return null; this model reports
	 * through the listeners, the active visit and progress broadcasts instead.
	 */
	@Override
	public void defnParseData(ApiExecContainer apiContainer) {

	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
		return null;
	}

	@Override
	public void defnDbStore(ApiExecContainer apiContainer) {
	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
		return null;
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		return null;
	}

	class GetGpsBasedLocation extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread, so the resets and listener registration below
			// happen before doInBackground starts waiting.
			mOperationDone = false;
			mLocationFound = false;
			// Zeroing comes before the two saves so that zeros, not the previous run's
			// coordinates, are written into the active visit.
			resetLatLong();
			saveLatitudeLongitude(true);
			saveLatitudeLongitude(false);
			notifyProgressUpdate(OpStates.ZERO_OP_STATE);
			getLocation(); // Start listening to locations reported via GPS and Network Providers
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mOperationDone = true;
			notifyOperationDone();
		}

		@Override
		protected String doInBackground(String... params) {
			// Wait for location updates reported via listeners
			Logg.d(TAG, "Wait for location: period " + DateUtils.SECOND_IN_MILLIS * 60);
			// The special company id gets a 20-second wait, every other company 60 seconds; either
			// wait ends sooner if the GPS listener calls notifyAll.
			if (companyId.equalsIgnoreCase(Constant.DANON_NARANG_COMPANY_ID))
			{
				// lets listen to this location provider only for some time
				waitForLocationUpdates(DateUtils.SECOND_IN_MILLIS * 20);
				// The address lookup does network I/O, so it runs here on the background thread
				// and only when a GPS latitude arrived.
				if (mGPSLatitude != 0.0) {
					getAddress(mGPSLatitude, mGPSLongitude);
					Logg.i(TAG + "Address", mFormattedAddress);
				}
			} else {
				// lets listen to this location provider only for some time
				waitForLocationUpdates(DateUtils.SECOND_IN_MILLIS * 60);
				if (mGPSLatitude != 0.0) {
					getAddress(mGPSLatitude, mGPSLongitude);
					Logg.i(TAG + "Address", mFormattedAddress);
				}
			}
			Logg.d(TAG, "Location timeout - Lat: " + mGPSLatitude + ", Long: " + mGPSLongitude);
			return null;
		}
	}

	public void notifyOperationDone() {
		Logg.i(TAG, "inside GPS Location ");
		// Location updates should have finished; now communicate response to caller
		// Also, stop listening to locations from Location Providers
		mLocationManager.removeUpdates(mGPSLocationListener);
		mLocationManager.removeUpdates(mNetworkLocationListener);
		
		if (mLocationFound) {
			saveLatitudeLongitude(true);
			notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
		} else {
			// Fallback to the network fix, e.g. no GPS fix but network 12.9, 77.6 writes location
			// "77.6, 12.9" and sends OPERATION_RESULT_TRUE.
			if (mNetworkLatitude != 0.0 && mNetworkLongitude != 0.0) {
				saveLatitudeLongitude(false);
				notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
			} else {

				// With the timeout flag off, FALSE alone is sent. With it on, TRUE is sent and then
				// the isLocationOnSubmit result; for example, with location-on-submit on, TRUE and
				// then FALSE.
				if (applicationModel.getGetCompanyInfoModel().isAttendanceLocationTimeout()) {
					saveLatitudeLongitude(false);
					notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
				} else {
					saveLatitudeLongitude(false);
					notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Location is not available. Please " +
							"try the following." + "\n" + "Enable all location services." + "\n" + "Switch Off and Switch On the device." + "\n"
							+ "Move to a more open area");
					// Returning here skips the isLocationOnSubmit check, so only one FALSE update
					// is sent.
					return;


				}

				if (applicationModel.getGetCompanyInfoModel().isLocationOnSubmit()) {
					saveLatitudeLongitude(false);
					notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Location is not available. Please " +
							"try the following." + "\n" + "Enable all location services." + "\n" + "Switch Off and Switch On the device." + "\n"
							+ "Move to a more open area");


				} else {
					saveLatitudeLongitude(false);
					notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
				}


			}
		}
		
	}

	/**
	 * If the request or parsing fails, jObject stays null, the status read below throws and is
	 * caught, and every address part stays empty.
	 */
	public void getAddress(double mLatitude, double mLongitude) {
		String result = "";
		InputStream is = null;
		JSONObject jObject = null;
		String Address1 = "", Address2 = "", City = "", State = "", Country = "", County = "", PIN = "";

		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + mLatitude + ","
					+ mLongitude + "&sensor=true");
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

			// convert response to string
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();

				result = sb.toString();
			} catch (Exception e) {
				Log.e("log_tag", "Error converting result " + e.toString());
			}

			// parse json data
			try {
				jObject = new JSONObject(result);
			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
			}
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection " + e.toString());
		}

		try {
			// Only the first result is read, and each component is classified by the first entry
			// of its types array.
			if (jObject.getString("status").equalsIgnoreCase("OK")) {

				JSONArray Results = jObject.getJSONArray("results");
				JSONObject firstResult = Results.getJSONObject(0);
				JSONArray address_components = firstResult.getJSONArray("address_components");

				for (int i = 0; i < address_components.length(); i++) {
					JSONObject addressComponent = address_components.getJSONObject(i);
					String long_name = addressComponent.getString("long_name");
					JSONArray mtypes = addressComponent.getJSONArray("types");
					String Type = mtypes.getString(0);


					if (!TextUtils.isEmpty(long_name) || !long_name.equals(null) || long_name.length() > 0
							|| long_name != "") {
						// street_number replaces Address1 and route appends to it, so with
						// street_number "12" then route "Main Rd" Address1 becomes "12 Main Rd";
						// if route came first, the street number would overwrite it.
						if (Type.equalsIgnoreCase("street_number")) {
							Address1 = long_name + " ";
						} else if (Type.equalsIgnoreCase("route")) {
							Address1 = Address1 + long_name;
						} else if (Type.equalsIgnoreCase("sublocality")) {
							Address2 = long_name;
						} else if (Type.equalsIgnoreCase("locality")) {
							City = long_name;
						} else if (Type.equalsIgnoreCase("administrative_area_level_2")) {
							County = long_name;
						} else if (Type.equalsIgnoreCase("administrative_area_level_1")) {
							State = long_name;
						} else if (Type.equalsIgnoreCase("country")) {
							Country = long_name;
						} else if (Type.equalsIgnoreCase("postal_code")) {
							PIN = long_name;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		// The parts are joined with newlines in a fixed order, so empty parts still leave their
		// line breaks.
		mFormattedAddress = Address1 + "\n" + Address1 + "\n" + Address2 + "\n" + City + "\n" + County + "\n" + State
				+ "\n" + Country + "\n" + PIN;
		Log.v(TAG + "Address", mFormattedAddress);
	}

	/**
	 * Copies the chosen coordinates into this model and into the active visit data, which must
	 * exist because getActiveVisitData() is used without a null check.
	 */
	public String saveLatitudeLongitude(boolean isGPSAvaialable) {

		String dLocation = "";
		if (isGPSAvaialable) {
			Logg.d(TAG, "SAVED LOCATION GPS-->mGPSLongitude " + mGPSLongitude + "mGPSLatitude " + mGPSLatitude);
			setGPSLatitude(mGPSLatitude);
			setGPSLongitude(mGPSLongitude);

			setGPSAddress(mFormattedAddress);

			// The stored location is "longitude, latitude" while the map location is "latitude,
			// longitude"; with latitude 12.5 and longitude 77.25 they are "77.25, 12.5" and "12.5,
			// 77.25".
			dLocation = (Double.toString(mGPSLongitude)) + ", " + (Double.toString(mGPSLatitude));
			String mapLocation = (Double.toString(mGPSLatitude)) + ", " + (Double.toString(mGPSLongitude));

			Logg.d(TAG, "LOCATION->>>>>>>>" + dLocation);
			applicationModel.getVisitsModel().getActiveVisitData().setLocation(dLocation);
			applicationModel.getVisitsModel().getActiveVisitData().setGPSAddress(mFormattedAddress);
			applicationModel.getVisitsModel().getActiveVisitData().setMapLocation(mapLocation);
			applicationModel.getVisitsModel().getActiveVisitData().setMapLatitude(mGPSLatitude);
			applicationModel.getVisitsModel().getActiveVisitData().setMapLongitude(mGPSLongitude);

		} else {
			Logg.d(TAG, "SAVED LOCATION NTK-->mNetworkLongitude " + mNetworkLongitude + "mNetworkLatitude " + mNetworkLatitude);
			setNetworkLatitude(mNetworkLatitude);
			setNetworkLongitude(mNetworkLongitude);

			// map location only
			dLocation = (Double.toString(mNetworkLongitude)) + ", " + (Double.toString(mNetworkLatitude));
			String mapLocation = (Double.toString(mNetworkLatitude)) + ", " + (Double.toString(mNetworkLongitude));
			Logg.d(TAG, "LOCATION->>>>>>>>" + dLocation);
			applicationModel.getVisitsModel().getActiveVisitData().setLocation(dLocation);
			applicationModel.getVisitsModel().getActiveVisitData().setMapLocation(mapLocation);
			applicationModel.getVisitsModel().getActiveVisitData().setMapLatitude(mNetworkLatitude);
			applicationModel.getVisitsModel().getActiveVisitData().setMapLongitude(mNetworkLongitude);

		}
		return dLocation;
	}

	/**
	 * Receives GPS fixes on the looper of the thread that registered it, the UI thread in
	 * onPreExecute.
	 */
	private LocationListener mGPSLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {

			if (location != null) {
				if(location.hasAccuracy()) {
					
					mGPSLatitude = location.getLatitude();
					mGPSLongitude = location.getLongitude();

					// A 0,0 fix returns before removeUpdates and notifyAll, so listening and the
					// background wait both continue.
					if(mGPSLatitude == 0.0 && mGPSLongitude ==0.0 ){
						return;
					}
					
					Logg.d(TAG, "latitude: " + mGPSLatitude + ", longitude: " + mGPSLongitude + "Location Time" + location.getTime());
					mLocationFound = true;

					if (companyId.equalsIgnoreCase(Constant.DANON_NARANG_COMPANY_ID))
					{	
						saveLatitudeLongitude(true);
					}
				}
			}
			// Stop listening to location updates from GPS provider (as it is assumed to be most
			// accurate of all location providers)
			mLocationManager.removeUpdates(this);
			// Let caller know that we have got location data and he can now continue with any
			// follow up operations (like getting address etc.)
			synchronized (mLock) {
				mLock.notifyAll();
			}
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
			Logg.d(TAG, "on GPS LOCATION PROVIDER enabled");
		};

		public void onProviderDisabled(String provider) {
			Logg.d(TAG, "on GPS LOCATION PROVIDER disabled");
		};
	};
	/**
	 * This listener never notifies mLock, so a network fix alone does not shorten the wait in
	 * doInBackground.
	 */
	private LocationListener mNetworkLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			
			if (location != null) {
				if(location.hasAccuracy()){
					// The coordinates are kept for any fix with accuracy, so notifyOperationDone
					// can fall back to them even when mLocationFound stays false.
					mNetworkLatitude = location.getLatitude();
					mNetworkLongitude = location.getLongitude();
					Logg.d(TAG, "mNetworkLatitude: " + mNetworkLatitude + ", mNetworkLongitude: " + mNetworkLongitude);
					if(mNetworkLatitude == 0.0 && mNetworkLongitude ==0.0 )return;
					// Network locations count as found only for this company
					if (companyId.equalsIgnoreCase(Constant.DANON_NARANG_COMPANY_ID)) {
						mLocationFound = true;
						mNetworkLatitude = location.getLatitude();
						mNetworkLongitude = location.getLongitude();
						saveLatitudeLongitude(true);
					}
				}
			}
			// Stop listening to location updates from Network provider
			mLocationManager.removeUpdates(this);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
			Logg.d(TAG, "on NETWORK LOCATION PROVIDER enabled");
		};

		public void onProviderDisabled(String provider) {
			Logg.d(TAG, "on NETWORK LOCATION PROVIDER disabled");
		};
	};
	/**
	 * Created when the model is built, from the application context, and used by the listeners and
	 * provider checks.
	 */
	private LocationManager mLocationManager = (LocationManager) ApplicationModel.getContext()
			.getSystemService(Context.LOCATION_SERVICE);

	private void getLocation() {
		notifyProgressUpdate(OpStates.RESP_RETURNED);
		// Only enabled providers are returned, so a disabled provider gets no listener and its
		// coordinates stay zero.
		List<String> providers = mLocationManager.getProviders(true);
		Logg.d(TAG, "values: " + providers.toString());
		boolean gpsProvider = false, networkProvider = false;
		if (providers != null) {
			for (String provider : providers) {
				if (provider.equals(LocationManager.GPS_PROVIDER)) {
					gpsProvider = true;
				}
				if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
					networkProvider = true;
				}
			}
		}

		if (gpsProvider) {
			String provider = LocationManager.GPS_PROVIDER;
			// Asks for updates at most once a second with no minimum distance; each listener then
			// removes itself after its first callback.
			mLocationManager.requestLocationUpdates(provider, DateUtils.SECOND_IN_MILLIS, 0, mGPSLocationListener);
		}
		if (networkProvider) {
			String provider = LocationManager.NETWORK_PROVIDER;
			mLocationManager.requestLocationUpdates(provider, DateUtils.SECOND_IN_MILLIS, 0, mNetworkLocationListener);
		}
		Logg.d(TAG, "Network provider: " + networkProvider + ", GPS provider: " + gpsProvider);
	}

	/**
	 * Starts a location run only when isGpsEnabled reports true; otherwise it sends
	 * OPERATION_RESULT_FALSE with a message and returns false without starting a task.
	 */
	public boolean getGPSData() {
		needGps = true;
		boolean isGPS = isGpsEnabled();
		if (isGPS) {
			GetGpsBasedLocation mGPSLocation = new GetGpsBasedLocation();
			mGPSLocation.execute();
			return true;
		} else {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Please enable your GPS");
			return false;
		}
	}

	public boolean isNeedGps() {
		return needGps;
	}

	public void setNeedGps(boolean needGps) {
		this.needGps = needGps;
	}

	private void resetLatLong() {
		companyId = applicationModel.getGetCompanyInfoModel().getCompanyId();
		mGPSLatitude = 0.0;
		mGPSLongitude = 0.0;
		mNetworkLatitude = 0.0;
		mNetworkLongitude = 0.0;
	}

	/**
	 * Blocks the calling thread for up to waitInMillisec or until notifyAll on mLock; an interrupt
	 * just ends the wait early.
	 */
	public void waitForLocationUpdates(long waitInMillisec) {
		if (mLocationManager != null) {
			synchronized (mLock) {
				try {
					mLock.wait(waitInMillisec);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public boolean isGpsSateliteOn() {
		return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Returns the GPS provider's enabled state when the device lists a GPS provider, and true when
	 * the list is null or has no GPS entry.
	 */
	public boolean isGpsEnabled() {

		List<String> gpsLocationProviderList = mLocationManager.getAllProviders();
		if (null != gpsLocationProviderList) {
			for (int i = 0; i < gpsLocationProviderList.size(); i++) {
				if (gpsLocationProviderList.get(i) == LocationManager.GPS_PROVIDER
						|| gpsLocationProviderList.get(i).equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
					return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				}
			}
		} else {
			return true;
		}

		return true;
	}

	public String getGPSAddress() {
		return mFormattedAddress;
	}

	public String setGPSAddress(String address) {
		return mFormattedAddress = address;
	}

	public double getGPSLatitude() {
		return mGPSLatitude;
	}

	public double getGPSLongitude() {
		return mGPSLongitude;
	}

	public double setGPSLatitude(Double Latitude) {
		return mGPSLatitude = Latitude;
	}

	public double setGPSLongitude(Double Longitude) {
		return mGPSLongitude = Longitude;
	}

	public boolean isLocationFound() {
		return mLocationFound;
	}

	public final boolean isInternetOn() {
		ConnectivityManager connec = (ConnectivityManager) ApplicationModel.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connecting counts as on.
		NetworkInfo mobileInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Only mobile and Wi-Fi are checked; other network types count as off.
		if ((mobileInfo != null && (mobileInfo.getState() == NetworkInfo.State.CONNECTED
				|| mobileInfo.getState() == NetworkInfo.State.CONNECTING))
				|| (wifiInfo != null && (wifiInfo.getState() == NetworkInfo.State.CONNECTING
				|| wifiInfo.getState() == NetworkInfo.State.CONNECTED))) {
			return true;
		}
		return false;
	}

	public double getNetworkLatitude() {
		return mNetworkLatitude;
	}

	public void setNetworkLatitude(double networkLatitude) {
		this.mNetworkLatitude = networkLatitude;
	}

	public double getNetworkLongitude() {
		return mNetworkLongitude;
	}

	public void setNetworkLongitude(double networkLongitude) {
		this.mNetworkLongitude = networkLongitude;
	}

	public boolean isOperationDone() {
		return mOperationDone;
	}

	/**
	 * Starts a run without the isGpsEnabled check and without setting needGps; the context
	 * argument is not used.
	 */
	public void getGPSFromFragment(Context context) {
		GetGpsBasedLocation getGpsBasedLocation = new GetGpsBasedLocation();
		getGpsBasedLocation.execute();
	}
}
