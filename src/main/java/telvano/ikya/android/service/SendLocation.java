package telvano.ikya.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import telvano.ikya.android.constants.Constant;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendLocation extends BroadcastReceiver {

	private String TAG = getClass().getName().toString();
	private double mLatitude;
	private double mLongitude;
	private LocationManager mLocationManager;
	private Context mContext;
	private Object mLock = new Object();
	public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
	public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

	protected GoogleApiClient mGoogleApiClient;
	private LocationUpdates mLocationUpdates;
	protected Location mCurrentLocation;
	protected LocationRequest mLocationRequest;
	private String mFormattedAddress;
	private String mAccuracy;

	private PowerManager.WakeLock mWakeLock;
	private ApplicationModel applicationModel;
	private String mTransactionId = null;
	private String mLocationTrackingCutoffTime = null;
	private ThreadPoolExecutor mThreadPoolExecutor;
	private GetGpsBasedLocation mGetGpsBasedLocation;
	private List<GetGpsBasedLocation> mGetGpsBasedLocationList;

	public SendLocation() {
		
		// One core thread and an unbounded queue run location jobs strictly one at a time.
		// Queueing is also handled by hand through mGetGpsBasedLocationList, so the executor queue
		// normally stays empty.
		mThreadPoolExecutor = new ThreadPoolExecutor(1, 1 , 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());		
		mGetGpsBasedLocationList = new ArrayList<GetGpsBasedLocation>();
	}

	@Override
	public void onReceive(Context context, Intent alaramIntent) {

		mContext = context;
		mLocationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		String transactionId = alaramIntent
				.getStringExtra("transactionId");
		mLocationTrackingCutoffTime = getLocationTrackingCutoffTime(mContext);
		// The preference may be stored as an empty string, so the same default as
		// getLocationTrackingCutoffTime is applied again here.
		if (mLocationTrackingCutoffTime == null || mLocationTrackingCutoffTime.length() == 0)
		{
			mLocationTrackingCutoffTime = "21:00:00";
		}
		setTransactionId(transactionId);
		String todaysDateTime = DateTimeUtil.getTodaysDate("HH:mm:ss");

		// Without a transactionId this is a periodic tracking alarm. After the cut-off time the
		// alarm is cancelled instead of recording a point. Order-sale requests carry an id and are
		// never stopped by the cut-off.
		if (transactionId == null
				&& mLocationTrackingCutoffTime.compareTo(todaysDateTime) < 0) {
			AlarmManager amg = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// Request code 0 and the same intent must match the PendingIntent the alarm was
			// scheduled with, or cancel() finds nothing to remove.
			PendingIntent myIntent = PendingIntent.getBroadcast(context, 0,
					alaramIntent, 0);
			amg.cancel(myIntent);
			Logg.i(TAG, "Cancelling Location Tracking.. cut-off time : " + mLocationTrackingCutoffTime);
		} else {
			// getGPS Data of location
			getGPSData(context);
		}
	}

	public void notifyOperationDone() {

		if (getTransactionId() == null) {
			setUpLocationInfoToFile();
			Logg.i(TAG, "location tracking");
		} else {
			Logg.i(TAG, "save ordersale location");
			saveOrderSaleLocation();
		}

		if (mLocationUpdates != null) {
			mLocationUpdates.stopLocationUpdates();
		}

		// mGoogleApiClient is created in getLocation, so this must only run after prepare() has
		// run for the current job.
		if (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()) {
			mGoogleApiClient.disconnect();
		}

		// Wakes any thread still waiting on mLock. It runs after the data is written, so a waiter
		// never resumes before the record exists.
		synchronized (mLock) {
			mLock.notifyAll();
		}
	}

	private void saveOrderSaleLocation() {
		LocationInfo info = new LocationInfo();
		
		if (mLatitude == 1000)
		{
			info.setLongitude("");
			info.setLatitude("");
			info.setAccuracy("");
			info.setAddress("NA");
		}
		else
		{
			info.setLongitude("" + mLongitude);
			info.setLatitude("" + mLatitude);
			info.setAccuracy("" + mAccuracy);
			info.setAddress(mFormattedAddress);
		}
		info.setComment("");
		info.setCookie("");
		info.setDomainUrl("");
		info.setTimePerid("");
		info.setUserId("");
		// The order record ties the current fix to the transaction id in the separate
		// "track_loc_sale_order" file.
		info.setDateTime(getTodaysDateTime());
		info.setTransactionId(getTransactionId());

		Logg.i(TAG,
				"info:" + info.getLongitude() + "," + info.getLatitude() + ","
						+ info.getComment() + "," + info.getCookie() + ","
						+ info.getDomainUrl() + "," + info.getTimePerid() + ","
						+ info.getUserId() + "," + info.getDateTime() + ","
						+ info.getTransactionId() + info.getAddress());
		writeToConfigForOrder(mContext, info,
				"track_loc_sale_order",
				Context.MODE_APPEND);
	}

	private void setUpLocationInfoToFile() {

		// get current date/time via calendar
		String datetime = getTodaysDateTime();
		LocationInfo info = new LocationInfo();
		if (mLatitude == 1000)
		{
			info.setLongitude("");
			info.setLatitude("");
			info.setAccuracy("");
			info.setAddress("NA");
		}
		else
		{
			info.setLongitude("" + mLongitude);
			info.setLatitude("" + mLatitude);
			info.setAccuracy("" + mAccuracy);
			info.setAddress(mFormattedAddress);
		}
		info.setComment("Location Tracking");
		info.setCookie("");
		info.setDomainUrl("");
		info.setTimePerid("");
		info.setUserId("");
		info.setDateTime(datetime);

		// write location and date/time info into file
		writeToConfig(mContext, info, "track_loc",
				Context.MODE_APPEND);
		// write last date/time in a file
		writeToConfigLastDateTime(mContext, datetime,
				"track_loc_lastdatetime", Context.MODE_PRIVATE);
	}

	public void getAddress(double latitude, double longitude) {
		String result = "";

		// HTTP request
		InputStream is = null;
		JSONObject jObject = null;
		String Address1 = "";
		String Address2 = "";
		String City = "";
		String State = "";
		String Country = "";
		String County = "";
		String PIN = "";
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"https://maps.googleapis.com/maps/api/geocode/json?latlng="
							+ latitude + "," + longitude + "&sensor=true");
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			// Read response to string
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						is, "UTF-8"), 8);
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

		// jObject stays null if the HTTP call or parsing failed. The resulting exception is caught
		// here, so every address part stays "" and mFormattedAddress becomes only newlines.
		try {
			String Status = jObject.getString("status");
			if (Status.equalsIgnoreCase("OK")) {
				JSONArray Results = jObject.getJSONArray("results");
				// Only the first geocoding result is used. Each component is classified by the
				// first entry of its "types".
				JSONObject zero = Results.getJSONObject(0);
				JSONArray address_components = zero
						.getJSONArray("address_components");

				for (int i = 0; i < address_components.length(); i++) {
					JSONObject component = address_components.getJSONObject(i);
					String long_name = component.getString("long_name");
					JSONArray mtypes = component.getJSONArray("types");
					String Type = mtypes.getString(0);

					if (TextUtils.isEmpty(long_name) == false
							|| !long_name.equals(null)
							|| long_name.length() > 0 || long_name != "") {
						if (Type.equalsIgnoreCase("street_number")) {
							// street_number must come before route in the component list for
							// Address1 to read "number route"; a later street_number replaces what
							// is already there.
							Address1 = long_name + " ";
						} else if (Type.equalsIgnoreCase("route")) {
							Address1 = Address1 + long_name;
						} else if (Type.equalsIgnoreCase("sublocality")) {
							Address2 = long_name;
						} else if (Type.equalsIgnoreCase("locality")) {
							City = long_name;
						} else if (Type
								.equalsIgnoreCase("administrative_area_level_2")) {
							County = long_name;
						} else if (Type
								.equalsIgnoreCase("administrative_area_level_1")) {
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
		// Eight newline-separated fields, with Address1 written twice. Any reader of this layout
		// depends on that order.
		mFormattedAddress = Address1 + "\n" + Address1 + "\n" + Address2 + "\n"
				+ City + "\n" + County + "\n" + State + "\n" + Country + "\n"
				+ PIN;
		Log.v("Address", mFormattedAddress);
	}

	private void prepare(Context context) {
		resetLatLong();
		getLocation(context);
	}

	/**
	 * Upper bound on waiting for a good fix: 20 s when the stored company id matches
	 * Constant.DANON_NARANG_COMPANY_ID, otherwise 60 s. An accurate fix or notifyOperationDone can
	 * end the wait sooner.
	 */
	private void waitForLocationUpdateInternal() {

		if (getCompanyId(mContext).equalsIgnoreCase(Constant.DANON_NARANG_COMPANY_ID)) {
			waitForLocationUpdates(20000);
		} else {
			waitForLocationUpdates(60000);
		}
	}

	private void postLocationOperation() {
		notifyOperationDone();
	}

	private void getLocation(Context context) {
		mLocationUpdates = new LocationUpdates(context);
		mLocationUpdates.buildGoogleApiClient();
	}

	public boolean getGPSData(Context context) {
		// Shares the lock with processNextRequest. A non-null mGetGpsBasedLocation means a job is
		// running, so new requests wait in the list instead of sharing the same lat/long fields
		// and wake lock.
		synchronized (mGetGpsBasedLocationList) {
			GetGpsBasedLocation getGpsBasedLocation = new GetGpsBasedLocation(
					context);
			if (mGetGpsBasedLocation == null) {
				mGetGpsBasedLocation = getGpsBasedLocation;
				mThreadPoolExecutor.execute(mGetGpsBasedLocation);
			} else {
				mGetGpsBasedLocationList.add(getGpsBasedLocation);
			}
		}
		// Always returns false. The fix arrives later on the worker thread.
		return false;
	}

	class GetGpsBasedLocation implements Runnable {
		private Context mContext;

		public GetGpsBasedLocation(Context context) {
			mContext = context;
		}

		public void run() {

			// Releases any wake lock left from an earlier job before taking a new one, so only one
			// lock is held at a time.
			if (mWakeLock != null && mWakeLock.isHeld()) {
				mWakeLock.release();
				mWakeLock = null;
			}

			// Partial wake lock (screen may be off) keeps the CPU running while waiting for a location.
			PowerManager pm = (PowerManager) mContext
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
			mWakeLock.acquire();

			// prepare resets the fix to the 1000 sentinel and then connects. The wait that follows
			// gives the location callbacks time to fill the fields.
			prepare(mContext);
			waitForLocationUpdateInternal();

			Logg.i(TAG, "Lat: " + mLatitude + ", Long: " + mLongitude);
			// Reverse geocoding is skipped without a fix; the address then stays "NA" from
			// resetLatLong.
			if (mLatitude != 1000)
			{
				getAddress(mLatitude, mLongitude);
				Log.i("Add", mFormattedAddress);
			}

			if (mWakeLock != null && mWakeLock.isHeld()) {
				mWakeLock.release();
				mWakeLock = null;
			}			
			// The wake lock is released before the record is written and before the next queued
			// job starts. processNextRequest must stay last so the next job begins only after this
			// one has finished.
			postLocationOperation();
			processNextRequest();
		}
	}

	private void resetLatLong() {
		// 1000 lies outside every real latitude (-90..90) and longitude (-180..180), so it marks
		// "no fix yet"; the writers check mLatitude == 1000 to store empty coordinates with
		// address "NA".
		mLatitude = 1000;
		mLongitude = 1000;
		mAccuracy = "";
		mCurrentLocation = null;
		mFormattedAddress = "NA";
	}

	public void waitForLocationUpdates(long waitInMillisec) {
		if (mLocationManager != null) {
			synchronized (mLock) {
				try {
					// Returns on timeout or on notifyAll. Timing out is the normal outcome when no
					// fix of 20 m or better arrives. Without a LocationManager it does not wait at
					// all.
					mLock.wait(waitInMillisec);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double networkLatitude) {
		this.mLatitude = networkLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double networkLongitude) {
		this.mLongitude = networkLongitude;
	}

	/**
	 * Record layout written with writeUTF: lat, lon, comment, address, four empty strings,
	 * timestamp, the transaction id only when it is non-null, then accuracy. Field count therefore
	 * differs between order and tracking records, and readers must use the file name to tell them
	 * apart.
	 */
	public void writeToConfig(Context mContext, LocationInfo info,
			String fileName, int mode) {
		try {
			DataOutputStream fopen = new DataOutputStream(
					mContext.openFileOutput(fileName, mode));
			fopen.writeUTF(info.getLatitude());
			fopen.writeUTF(info.getLongitude());
			fopen.writeUTF(info.getComment());
			fopen.writeUTF(info.getAddress());
			fopen.writeUTF("");
			fopen.writeUTF("");
			fopen.writeUTF("");
			fopen.writeUTF("");
			// The timestamp is taken again at write time, not from info.getDateTime().
			fopen.writeUTF(getTodaysDateTime());
			if (info.getTransactionId() != null) {
				fopen.writeUTF(info.getTransactionId());
				Logg.i(TAG, "writing data to Order");
			} else {
				Logg.i(TAG, "writing data to File");
			}
			fopen.writeUTF(info.getAccuracy());
			fopen.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public void writeToConfigForOrder(Context mContext, LocationInfo info,
			String fileName, int mode) {
		writeToConfig(mContext, info, fileName, mode);
	}

	private String getTodaysDateTime() {
		Calendar c = Calendar.getInstance();
		int mDate = c.get(Calendar.DATE);
		int mMonth = c.get(Calendar.MONTH);
		int mYear = c.get(Calendar.YEAR);
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);

		return DateTimeUtil.setupDateFormat(mMonth, mDate, mYear,
				mHour, mMinute);

	}

	public String getTransactionId() {
		return mTransactionId;
	}

	public void setTransactionId(String transactionId) {
		this.mTransactionId = transactionId;
	}

	/**
	 * Written with MODE_PRIVATE, so the file holds only the latest tracking time.
	 */
	public void writeToConfigLastDateTime(Context mContext, String datetime,
			String filename, int mode) {
		try {
			DataOutputStream fopen = new DataOutputStream(
					mContext.openFileOutput(filename, mode));
			fopen.writeUTF(datetime);
			Logg.i(TAG, "writing datetime to file");
			fopen.close();

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public String getCompanyId(Context context) {
		return getPreferenceValue(context, "companyId", "0");
	}
	
	public String getLocationTrackingCutoffTime(Context context) {
		return getPreferenceValue(context, "trackingcutofftime", "21:00:00");
	}

	public String getPreferenceValue(Context context, String preference, String defaultValue) {
		String returnValue = defaultValue;
		// Each preference lives in its own SharedPreferences file named after the key itself.
		SharedPreferences sf = context.getSharedPreferences(preference, 0);
		if (sf.contains(preference)) {
			returnValue = sf.getString(preference, defaultValue);
		}
		return returnValue;
	}
	
	 /**
     * GoogleApiClient connection callbacks and location listener
     */
    private class LocationUpdates implements
            GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener, LocationListener
            {

    	Context mContext;

      	public LocationUpdates(Context context)
      	{
    		mContext = context;
      	}
          /**
           * Builds a GoogleApiClient. Uses the addApi() method to request the
           * LocationServices API.
           */
          public synchronized void buildGoogleApiClient() {
              Log.i(TAG, "Building GoogleApiClient");
              mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                      .addConnectionCallbacks(this)
                      .addOnConnectionFailedListener(this)
                      .addApi(LocationServices.API)
                      .build();

              createLocationRequest();
              mGoogleApiClient.connect();
          }
          /**
           * Sets up the location request with a 10 second interval and high accuracy priority.
           */
          protected void createLocationRequest() {
              mLocationRequest = new LocationRequest();

              // Sets the desired interval for active location updates. This interval is
              // inexact. You may not receive updates at all if no location sources are available, or
              // you may receive them slower than requested. You may also receive updates faster than
              // requested if other applications are requesting location at a faster interval.
              mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

              // Sets the fastest rate for active location updates. This interval is exact, and your
              // application will never receive updates faster than this value.
              mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

              mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
          }
          /**
           * Requests location updates from the FusedLocationApi.
           */
          protected void startLocationUpdates() {
              LocationServices.FusedLocationApi.requestLocationUpdates(
                      mGoogleApiClient, mLocationRequest, this);
          }

          /**
           * Removes location updates from the FusedLocationApi.
           */
          protected void stopLocationUpdates() {
              // removeLocationUpdates needs a connected client. If the client never connected, no
              // updates were requested, so nothing needs removing.
              if (mGoogleApiClient.isConnected()) {
              LocationServices.FusedLocationApi.removeLocationUpdates(
                      mGoogleApiClient, this);
              }
          }
          
          /**
           * Runs when a GoogleApiClient object successfully connects.
           */
          @Override
          public void onConnected(Bundle connectionHint) {
              Logg.i(TAG, "Connected to GoogleApiClient");

              startLocationUpdates();
          }

          /**
           * Reconnects when the connection is suspended.
           */
          @Override
          public void onConnectionSuspended(int cause)
          {
              Logg.i(TAG, "Connection suspended");
              // Reconnecting calls onConnected again, which requests updates once more.
              mGoogleApiClient.connect();
          }

          /**
           * Stores the received location and wakes the waiting thread once it is accurate enough.
           *
           * @param location The updated location.
           */
          @Override
          public void onLocationChanged(Location location)
          {
        	  if (location != null && location.hasAccuracy()) {

        		  // Only fixes better than 100 m take part in the "keep the most accurate"
        		  // comparison; coarser fixes fall to the else branch, which stores them only when
        		  // no fix has been saved yet.
        		  if (location.getAccuracy() < 100)
        		  {
	        		  // Compares with the previous callback's location, not the best one saved so
	        		  // far, because mCurrentLocation is reassigned on every callback at the end
	        		  // of this method.
	        		  if (  mCurrentLocation == null || location.getAccuracy() < mCurrentLocation.getAccuracy() )
	        		  {
			              //save location finally
			              mLatitude = location.getLatitude();
			              mLongitude = location.getLongitude();
			              mAccuracy = "" + location.getAccuracy();
	        		  }
		              
		              // A fix of 20 m or better is good enough to stop early, so the worker is
		              // woken before its 20 s or 60 s timeout ends.
		              if (location.getAccuracy() <= 20)
		              {
		              	// wake the waiting thread
		                  synchronized (mLock) {
		                      mLock.notifyAll();
		                  }
		              }
		              
		              Logg.i(TAG, "Location received. (" + mLatitude
                          + ", " + mLongitude 
                          + ") at " + DateTimeUtil.getTodaysDate() + "[Accurary - " + location.getAccuracy() + "]");
        		  }
        		  else
        		  {
		              //save location finally
		              if (mLatitude == 1000)
		              {
		              mLatitude = location.getLatitude();
		              mLongitude = location.getLongitude();
		              mAccuracy = "" + location.getAccuracy();
		              }
		              Logg.i(TAG, "Location received. (" + mLatitude
                              + ", " + mLongitude 
                              + ") at " + DateTimeUtil.getTodaysDate() + " (stale location.. NOT SAVED!!). [Accurary - " + location.getAccuracy() + "]");
        		  }
              }
              else
              {
            	  Logg.e(TAG, "No Location received." + DateTimeUtil.getTodaysDate());
              }
        	  // Assigned even for null or accuracy-less locations, so the next comparison may see
        	  // null and accept the next sub-100 m fix outright.
        	  mCurrentLocation = location;
          }

          @Override
          public void onConnectionFailed(ConnectionResult connectionResult) {
              // Refer to the javadoc for ConnectionResult to see what error codes might be returned in
              // onConnectionFailed.
              Logg.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
          }
      }
	
	private void processNextRequest() {		
		synchronized (mGetGpsBasedLocationList) {
			// Cleared before the list is checked, so an empty list leaves the receiver idle and
			// the next getGPSData starts a job at once.
			mGetGpsBasedLocation = null;
			if (mGetGpsBasedLocationList.size() > 0)
			{
				mGetGpsBasedLocation = mGetGpsBasedLocationList.remove(0);
				mThreadPoolExecutor.execute(mGetGpsBasedLocation);
			}
		}		
	}
}
