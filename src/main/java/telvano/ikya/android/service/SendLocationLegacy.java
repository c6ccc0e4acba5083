/*
 * Records the device position when a broadcast arrives and appends it to an app-private file, as a
 * periodic tracking record or, when the intent carries a transactionId, as a sale-order record.
 * onReceive either cancels the repeating alarm once the cut-off time has passed, or keeps the
 * broadcast open with goAsync and hands a GetGpsBasedLocation job to a one-thread executor; jobs
 * that arrive meanwhile wait in a list and start one after another. Each job holds a wake lock,
 * registers GPS and network listeners on the main looper, and waits on mLock for 20 or 60 seconds;
 * a GPS fix wakes it early. It then writes the coordinates, finishes its broadcast and starts the
 * next queued job.
 */
package telvano.ikya.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;

import telvano.ikya.android.constants.Constant;
import telvano.ikya.android.data.MLogin;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One instance's coordinate and flag fields are written by listener callbacks on the main thread
 * and read by the executor thread running the job, so a coordinate pair of 0.0 is what the save
 * methods treat as no fix.
 */
public class SendLocationLegacy extends BroadcastReceiver{

	/**
	 * Set by onReceive and used by the file writes and checkNetwork, so those fail if called
	 * before any broadcast has arrived.
	 */
	private Context mContext;
	private String TAG = getClass().getName().toString();
	/**
	 * Filled only by the GPS listener or its setters; the save methods use this pair unless both
	 * values are exactly 0.0.
	 */
	double mGPSLatitude = 0.0;
	double mGPSLongitude = 0.0;
	/**
	 * Filled by the network listener; the save methods use it only when the GPS pair is 0.0, 0.0.
	 */
	double mNetworkLatitude = 0.0;
	double mNetworkLongitude = 0.0;

	boolean result = false;
	boolean needGps = false;
	private LocationManager mLocationManager;
	/**
	 * Monitor shared by the waiting job thread and the notifiers (GPS listener and
	 * notifyOperationDone); notifyAll on it ends the timed wait early.
	 */
	private Object mLock = new Object();

	/**
	 * Shared across jobs; each run releases any lock still held before creating a new one, so at
	 * most one is held by this instance.
	 */
	private PowerManager.WakeLock mWakeLock;
	private GetGpsBasedLocation mGetGpsBasedLocation;

	private MLogin mLogin;
	private String mUsername;
	private String mPassword;
	/**
	 * Compared with Constant.DANON_NARANG_COMPANY_ID to choose the 20 s wait and to let a network
	 * fix count as found.
	 */
	private String companyId = "000";
	/**
	 * Reset to false in prepare and set to true just before the results are written.
	 */
	private boolean mOperationDone = false;
	private String mUserId = null;
	private String mCookie = null;
	private String mTimePeriod = null;
	private String mDomainUrl = null;
	/**
	 * Null marks a tracking run (record goes to track_loc); any value marks a sale-order run
	 * (record goes to track_loc_sale_order).
	 */
	private String mTransactionId = null;
	private String mLocationTrackingCutoffTime = null;
	/**
	 * One worker thread, so jobs never overlap, and an unbounded queue, so execute never rejects;
	 * in practice at most one job is handed to it at a time.
	 */
	private ThreadPoolExecutor mThreadPoolExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	/**
	 * Jobs waiting behind the one in mGetGpsBasedLocation; both are read and changed only while
	 * synchronized on this list.
	 */
	private List<GetGpsBasedLocation> mGetGpsBasedLocationList =  new ArrayList<GetGpsBasedLocation>();

	/**
	 * Set by a GPS fix, or by a network fix for the matching company; it picks which branch
	 * notifyOperationDone logs.
	 */
	private boolean mLocationFound;
	/**
	 * From goAsync; each job keeps its own copy and calls finish on it once the record is written.
	 */
	private PendingResult mPendingResult;
	/**
	 * Written as the address field of both tracking and sale-order records.
	 */
	private String mFormattedAddress = "NA";

	SharedPreferences mInfoSettings;
	SharedPreferences mPwd;
	/**
	 * Runs on the main thread and returns at once; the location work happens on the executor
	 * thread while the broadcast stays pending.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		 // Absent for periodic tracking alarms; present when a sale order asks for its location.
		 String transactionId = intent.getStringExtra("transactionId");
		mLocationTrackingCutoffTime = getLocationTrackingCutoffTime(context);
		// An empty stored preference would make the comparison below always cancel, so it falls
		// back to the same default.
		if(mLocationTrackingCutoffTime == null || mLocationTrackingCutoffTime.length() == 0){
			mLocationTrackingCutoffTime = "21:00:00" ;
		}
		setTransactionId(transactionId);
		String currentTime = DateTimeUtil.getTodaysDate("HH:mm:ss");
		// Zero-padded HH:mm:ss strings sort in time order, so "21:15:03".compareTo("21:00:00") > 0
		// cancels tracking, while "08:30:00" or exactly "21:00:00" keeps it; sale orders ignore
		// the cut-off.
		if(transactionId == null && mLocationTrackingCutoffTime.compareTo(currentTime) < 0){
			AlarmManager amg = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// Rebuilding the PendingIntent from the received intent matches the alarm's one by
			// request code 0 and Intent.filterEquals (extras are ignored), so cancel stops the
			// repeat.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			amg.cancel(pendingIntent);
			Logg.i(TAG,"Cancelling Location Tracking.. cut-off time : " + mLocationTrackingCutoffTime);
		}else{
			// goAsync keeps the broadcast, and with it the process, alive until the run has taken
			// and written the location.
			mPendingResult = goAsync();
			getGPSData();
			
		}
	}

	public void notifyOperationDone(){
		// Listeners may still be registered when the wait timed out without a fix, so both are
		// removed before writing.
		mLocationManager.removeUpdates(mGPSLocationListener);
		mLocationManager.removeUpdates(mNetworkLocationListener);
		// These branches only log and rewrite the fields; the coordinates written below are chosen
		// again by the zero test in each save method.
		if(mLocationFound){
			saveLatitudeLongitude(true);
		}else if(mNetworkLatitude != 0.0 && mNetworkLongitude != 0.0 ){
			saveLatitudeLongitude(false);
		}else{
			saveLatitudeLongitude(false);
			Logg.i(TAG,"Location is not available. Please try the following."
					+ "\nEnable all location services."
					+ "\nSwitch Off and Switch On the device."
					+ "\nMove to a more open area");
		}
		// The transaction id picks the record kind and file.
		if(getTransactionId() == null){
			setUpLocationInfoToFile();
			Logg.i(TAG,"location tracking");
		}else{
			Logg.i(TAG,"save ordersale location");
			saveOrderSaleLocation();
		}
		// Wakes any thread still waiting on mLock, such as a concurrent getGPSDataSync caller.
		synchronized(mLock){	
			mLock.notifyAll();
		}
	}

	public String getLocationTrackingCutoffTime(Context context){
		// Both the preferences file and the key are named "trackingcutofftime".
		return getPreferenceValue(context, "trackingcutofftime", "21:00:00" );
	}

	public String getPreferenceValue(Context context, String preferenceName, String defaultValue){

		String preferenceValue = defaultValue;
		SharedPreferences sf = context.getSharedPreferences(preferenceName,0);
		// The default is returned when the key is absent; otherwise the stored string is returned.
		if(sf.contains(preferenceName)){
			preferenceValue = sf.getString(preferenceName,defaultValue);
		}
		return preferenceValue;
	}

	/**
	 * Builds a sale-order record carrying the transaction id and appends it to
	 * track_loc_sale_order; the credential fields are empty strings so none of the writeUTF calls
	 * receives null.
	 */
	private void saveOrderSaleLocation(){

		LocationInfo locationInfo = new LocationInfo();
		double latitude = getGPSLatitude();
		double longitude = getGPSLongitude();

		// GPS wins unless both values are 0.0; for example GPS 0.0, 0.0 with network 12.5, 77.25
		// stores 12.5, 77.25, and with no fix at all "0.0" is stored for both.
		if(latitude == 0.0 && longitude == 0.0){
			latitude = getNetworkLatitude();
			longitude = getNetworkLongitude();
		}
		// String concatenation formats the double as Double.toString would, e.g. 77.25 becomes
		// "77.25".
		locationInfo.setLongitude(""+longitude);
		locationInfo.setLatitude(""+latitude);
		locationInfo.setAddress(mFormattedAddress);
		locationInfo.setComment("");
		locationInfo.setCookie("");
		locationInfo.setDomainUrl("");
		locationInfo.setTimePerid("");
		locationInfo.setUserId("");
		locationInfo.setDateTime(getTodaysDateTime());
		locationInfo.setTransactionId(getTransactionId());
		locationInfo.setAccuracy("");
		Logg.i(TAG,"info:"+locationInfo.getLongitude()+","+
					locationInfo.getLatitude()+","+
					locationInfo.getComment()+","+
					locationInfo.getCookie()+","+
					locationInfo.getDomainUrl()+","+
					locationInfo.getTimePerid()+","+
					locationInfo.getUserId()+","+
					locationInfo.getDateTime()+","+
					locationInfo.getTransactionId());
		
		// MODE_APPEND keeps earlier records, so the file grows by one record per order.
		writeToConfigForOrder(mContext,locationInfo,"track_loc_sale_order",Context.MODE_APPEND);
	}

	/**
	 * Builds a record from the stored user id, cookie, time period and domain URL, appends it to
	 * track_loc and overwrites the last-time file.
	 */
	private void saveLocCredentials(){
		double latitude = getGPSLatitude();
		double longitude = getGPSLongitude();

		if(latitude == 0.0 && longitude == 0.0){
			latitude = getNetworkLatitude();
			longitude = getNetworkLongitude();
		}
		String dateTime = getTodaysDateTime();

		LocationInfo locationInfo = new LocationInfo();
		locationInfo.setLongitude(""+longitude);
		locationInfo.setLatitude(""+latitude);
		locationInfo.setComment("");
		locationInfo.setCookie(getCookie());
		locationInfo.setDomainUrl(getDomainUrl());
		locationInfo.setTimePerid(getTimePeriod());
		locationInfo.setUserId(getUserId());
		locationInfo.setDateTime(dateTime);

		writeToConfig(mContext,locationInfo,"track_loc",Context.MODE_APPEND);
		// MODE_PRIVATE truncates, so this file only ever holds the most recent timestamp.
		writeToConfigLastDateTime(mContext,dateTime,"track_loc_lastdatetime",Context.MODE_PRIVATE);

	}

	/**
	 * Builds the periodic tracking record with empty credentials and the "Location Tracking"
	 * comment, appends it to track_loc and overwrites the last-time file.
	 */
	private void setUpLocationInfoToFile(){
		double latitude = getGPSLatitude();
		double longitude = getGPSLongitude();

		if(latitude == 0.0 && longitude == 0.0){
			latitude = getNetworkLatitude();
			longitude = getNetworkLongitude();
		}
		String dateTime = getTodaysDateTime();

		LocationInfo locationInfo = new LocationInfo();
		locationInfo.setLongitude(""+longitude);
		locationInfo.setLatitude(""+latitude);
		locationInfo.setComment("Location Tracking");
		locationInfo.setAddress(mFormattedAddress);
		locationInfo.setCookie("");
		locationInfo.setDomainUrl("");
		locationInfo.setTimePerid("");
		locationInfo.setUserId("");
		locationInfo.setDateTime(dateTime);
		locationInfo.setAccuracy("");

		writeToConfig(mContext,locationInfo,"track_loc",Context.MODE_APPEND);
		writeToConfigLastDateTime(mContext,dateTime,"track_loc_lastdatetime",Context.MODE_PRIVATE);
	}

	/**
	 * Coordinates are zeroed before the listeners are registered so a fix left over from an
	 * earlier job cannot be written for this one; the two save calls only log the zeros.
	 */
	private void prepare() {
		mOperationDone = false;
		mLocationFound = false;

		resetLatLong();

		saveLatitudeLongitude(true);
		saveLatitudeLongitude(false);

		getLocation();
	}

	/**
	 * 20 s for the matching company, 60 s for every other one; a GPS fix can end either wait
	 * sooner.
	 */
	private void waitForLocationUpdateInternal() {
		if(companyId.equalsIgnoreCase(Constant.DANON_NARANG_COMPANY_ID)){
			waitForLocationUpdates(TimeUnit.SECONDS.toMillis(20));
		}else{
			waitForLocationUpdates(TimeUnit.SECONDS.toMillis(60));
		}
	}

	/**
	 * The flag is set before the write so isOperationDone already reports true while the record is
	 * being stored.
	 */
	private void postLocationOperation() {
		mOperationDone = true;
		notifyOperationDone();

	}

	/**
	 * Writes the chosen pair back onto itself, logs it and returns it as "longitude, latitude",
	 * e.g. "77.25, 12.5".
	 */
	public String saveLatitudeLongitude(boolean isGPSAvaialable){
		String strLocation;
		String Location;
		if (isGPSAvaialable) {
			Logg.d(TAG, "SAVED LOCATION-->mGPSLongitude" + mGPSLongitude
					+ "mGPSLatitude" + mGPSLatitude);
			setGPSLatitude(mGPSLatitude);
			setGPSLongitude(mGPSLongitude);
	
			Location = Double.toString(mGPSLongitude) + ", "
					+ Double.toString(mGPSLatitude);
	
			strLocation = Double.toString(mGPSLatitude) + ", "
					+ Double.toString(mGPSLongitude);
	
			Logg.d(TAG, "LOCATION->>>>>>>>" + Location);
		} else {
			Logg.d(TAG, "SAVED LOCATION-->mNetworkLongitude" + mNetworkLongitude
					+ "mNetworkLatitude" + mNetworkLatitude);
			setNetworkLatitude(mNetworkLatitude);
			setNetworkLongitude(mNetworkLongitude);
	
			Location = Double.toString(mNetworkLongitude) + ", "
					+ Double.toString(mNetworkLatitude);
	
			strLocation = Double.toString(mNetworkLatitude) + ", "
					+ Double.toString(mNetworkLongitude);
	
			Logg.d(TAG, "LOCATION->>>>>>>>" + Location);
		}
		return Location;

	}

	/**
	 * Only enabled providers are registered; if neither GPS nor network is enabled, nothing calls
	 * back and the job waits the full timeout and stores 0.0, 0.0.
	 */
	private void getLocation() {
		// Register the listener with the Location Manager to receive location
		// updates
		List<String> values = mLocationManager.getProviders(true);
		Logg.d(TAG, "values: " + values.toString());
		String provider;
		boolean gps = false;
		boolean network = false;
		if(values != null){
			for(String val: values){
				if(val.equals(LocationManager.GPS_PROVIDER)){
					gps = true;
				}
				if(val.equals(LocationManager.NETWORK_PROVIDER)){
					network = true;
				}
			}
		}
		if(gps){
			provider = LocationManager.GPS_PROVIDER;
			// A 0 ms / 0 m request asks for updates as fast as possible. Each listener removes
			// itself after its first callback, so effectively one fix is taken per provider.
			// The executor thread has no message loop, so the callbacks come on the main looper.
			mLocationManager.requestLocationUpdates(provider, 0, 0, mGPSLocationListener, Looper.getMainLooper());
		}
		if(network){
			provider = LocationManager.NETWORK_PROVIDER;
			mLocationManager.requestLocationUpdates(provider, 0, 0, mNetworkLocationListener, Looper.getMainLooper());
		}
		Logg.d(TAG, "Network provider: " + network + ", GPS provider: " + gps);

	}

	/**
	 * Runs on the main looper; its writes to the coordinate fields are read by the job thread
	 * after the wait ends.
	 */
	private LocationListener mGPSLocationListener = new LocationListener() {

		// Called back when location changes
		public void onLocationChanged(Location location) {
			if (location != null) {
				mGPSLatitude = location.getLatitude();
				mGPSLongitude = location.getLongitude();
			
				Logg.d(TAG, "latitude: " + mGPSLatitude + ", longitude: "
						+ mGPSLongitude + "Location Time"+location.getTime());
				mLocationFound = true;
				if(companyId.equalsIgnoreCase(Constant.DANON_NARANG_COMPANY_ID)){
					saveLatitudeLongitude(true);
				}
			}
			mLocationManager.removeUpdates(this);
			// Wakes the job thread waiting on mLock so the record is written without waiting out
			// the timeout.
			synchronized (mLock) {

				mLock.notifyAll();
			}
			
		} /* End of onLocationChanged method */

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		public void onProviderEnabled(String provider) {
			Logg.d(TAG, "on GPS LOCATION PROVIDER enabled");
		}

		public void onProviderDisabled(String provider) {
			Logg.d(TAG, "on GPS LOCATION PROVIDER disabled");
		}
	}; /* End of Location Listener */
	
	/**
	 * Unlike the GPS listener it never notifies mLock, so a network fix alone does not shorten the
	 * wait.
	 */
	private LocationListener mNetworkLocationListener = new LocationListener() {

		// Called back when location changes
		public void onLocationChanged(Location location) {
			// A new location update is received.
			if (location != null) {
				mNetworkLatitude = location.getLatitude();
				mNetworkLongitude = location.getLongitude();
				Logg.d(TAG, "mNetworkLatitude: " + mNetworkLatitude
						+ ", mNetworkLongitude: " + mNetworkLongitude);
				// For the matching company a network fix counts as found, so the GPS branch is
				// taken when the results are saved.
				if(companyId.equalsIgnoreCase(Constant.DANON_NARANG_COMPANY_ID)){
					mLocationFound = true;
					mNetworkLatitude = location.getLatitude();
					mNetworkLongitude = location.getLongitude();
					saveLatitudeLongitude(true);
				}
			}
			mLocationManager.removeUpdates(this);
		} /* End of onLocationChanged method */

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		public void onProviderEnabled(String provider) {
			Logg.d(TAG, "on NETWORK LOCATION PROVIDER enabled");
		}

		public void onProviderDisabled(String provider) {
			Logg.d(TAG, "on NETWORK LOCATION PROVIDER disabled");

		}
	}; /* End of Location Listener */
	
	/**
	 * Starts the job at once when none is running, otherwise queues it behind the current one;
	 * returns false in every case.
	 */
	public boolean getGPSData(){
		synchronized (mGetGpsBasedLocationList) {
			boolean result = false;
			GetGpsBasedLocation getGpsBasedLocation = new GetGpsBasedLocation(mContext, mPendingResult);
			// A null current job means the executor is idle, since processNextRequest clears it
			// when a job ends.
			if(mGetGpsBasedLocation == null){
				mGetGpsBasedLocation = getGpsBasedLocation;
				mThreadPoolExecutor.execute(mGetGpsBasedLocation);
			}else{
				mGetGpsBasedLocationList.add(getGpsBasedLocation);
			}
			return result;
		}
	}

	
	/**
	 * Performs the same steps as a job but on the calling thread, blocking up to 60 s; listeners
	 * deliver on the main looper, so called on the main thread the wait would hold up its own
	 * callbacks. Returns false only when GPS exists but is disabled.
	 */
	public boolean getGPSDataSync(){
		boolean result = true;
		needGps = true;
		boolean isGPS = isGpsEnabled();

		if (isGPS) {
			prepare();
			waitForLocationUpdateInternal();
			postLocationOperation();

		} else {
			Logg.e(TAG, "Please enable your GPS");
			result = false;
		}
		return result;
	}

	public boolean isNeedGps() {
		return needGps;
	}

	public void setNeedGps(boolean needGps) {
		this.needGps = needGps;
	}

	private void resetLatLong() {
		mGPSLatitude = 0.0;
		mGPSLongitude = 0.0;
		
		mNetworkLatitude = 0.0;
		mNetworkLongitude = 0.0;
	}

	/**
	 * One timed wait with no loop, so a notify, a spurious wake-up or an interrupt (which is only
	 * printed) all end it early.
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

	public boolean isGpsSateliteOn()
	{
		return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Returns true when the device lists no GPS provider at all, or when the provider list is
	 * null; only a listed but disabled GPS provider gives false.
	 */
	public boolean isGpsEnabled() {
		boolean isGps = true;
		List<String> allGpsProviders = mLocationManager.getAllProviders();
		if (allGpsProviders != null) {
			for (int i = 0; i < allGpsProviders.size(); i++) {
				if (LocationManager.GPS_PROVIDER.equals(allGpsProviders.get(i))) {
					if (mLocationManager
							.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						return true;
					} else {
						return false;
					}
				}
			}
		}
		return isGps;
	}

	public double getGPSLatitude() {
		return mGPSLatitude;
	}

	public double getGPSLongitude() {
		return mGPSLongitude;
	}

	public double setGPSLatitude(Double Latitude) {
		mGPSLatitude = Latitude;
		return mGPSLatitude;
	}

	public double setGPSLongitude(Double Longitude) {
		mGPSLongitude = Longitude;
		return mGPSLongitude;
	}

	public boolean isLocationFound() {
		return mLocationFound;
	}

	/**
	 * Counts a connecting mobile or Wi-Fi network as on, not only a connected one.
	 */
	public final boolean isInternetOn() {
		// get Connectivity Manager object to check connection
		ConnectivityManager connec = (ConnectivityManager) ApplicationModel.getContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING 
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING 
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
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

	public boolean isOperationDone(){
		return mOperationDone;
	}

	/**
	 * Record layout in order: latitude, longitude, comment, address, four empty strings, the write
	 * time, the transaction id if any, then accuracy.
	 */
	public void writeToConfig(Context con,LocationInfo info,String fileName,int mode){
		try {
			FileOutputStream fos = con.openFileOutput(fileName,mode);
			DataOutputStream dos = new DataOutputStream(fos);

			dos.writeUTF(info.getLatitude());
			dos.writeUTF(info.getLongitude());
			dos.writeUTF(info.getComment());
			dos.writeUTF(info.getAddress());
			dos.writeUTF("");
			dos.writeUTF("");
			dos.writeUTF("");
			dos.writeUTF("");
			// The time is taken again at write time, not read from the record's stored date-time.
			dos.writeUTF(getTodaysDateTime());
			// Tracking records hold 10 strings and order records 11, so a reader must know which
			// file it is parsing.
			if (info.getTransactionId() != null) {
				dos.writeUTF(info.getTransactionId());
				Logg.i(TAG,"writing data to Order");
			} else {
				Logg.i(TAG,"writing data to File");
			}
			// writeUTF throws on null, so every field must be set. If one is not, the whole write
			// is caught and only logged, which can leave a partial record in the append-mode file.
			dos.writeUTF(info.getAccuracy());
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order records use exactly the same layout; the transaction id set on the record is what adds
	 * its extra field.
	 */
	public void writeToConfigForOrder(Context con,LocationInfo info,String fileName,int mode){

		writeToConfig(con, info, fileName, mode);

	}


	/**
	 * Calendar.MONTH is zero-based (January is 0) and is passed as is; the text format comes from
	 * DateTimeUtil.setupDateFormat.
	 */
	private String getTodaysDateTime(){
		String mCurrentDate = null;
		Calendar c = Calendar.getInstance();
		int mDate = c.get(Calendar.DATE);
		int mMonth = c.get(Calendar.MONTH);
		int mYear = c.get(Calendar.YEAR);
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);

		mCurrentDate = DateTimeUtil.setupDateFormat(mMonth, mDate, mYear, mHour, mMinute);
		return mCurrentDate;

	}

	public String getTransactionId() {
		return mTransactionId;
	}

	public void setTransactionId(String transactionId) {
		this.mTransactionId = transactionId;
	}

	/**
	 * Whether the file is replaced or extended depends on the mode passed in; callers here pass
	 * MODE_PRIVATE to keep just one value.
	 */
	public void writeToConfigLastDateTime(Context con,String dateTime,String fileName,int mode){
		try {
			FileOutputStream fos = con.openFileOutput(fileName,mode);
			DataOutputStream dos = new DataOutputStream(fos);

			dos.writeUTF(dateTime);
			Logg.i(TAG,"writing datetime to file");
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the key "companyId" from a preferences file of the same name, "0" when absent.
	 */
	public String getCompanyId(Context con){

		return getPreferenceValue(con, "companyId", "0");
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	public String getCookie() {
		return mCookie;
	}

	public void setCookie(String cookie) {
		this.mCookie = cookie;
	}

	public String getTimePeriod() {
		return mTimePeriod;
	}

	public void setTimePeriod(String timePeriod) {
		this.mTimePeriod = timePeriod;
	}

	public String getDomainUrl() {
		return mDomainUrl;
	}

	public void setDomainUrl(String domainUrl) {
		this.mDomainUrl = domainUrl;
	}

	/**
	 * Checks Wi-Fi first, then mobile, then whatever network is active; the first connected one
	 * gives true.
	 */
	public boolean checkNetwork() {

		boolean result = false;
		final ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nwInfo = null;

		// first check WiFi connection
		nwInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (nwInfo != null && nwInfo.isConnected()) {
			result = true;
		} else {
			nwInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (nwInfo != null && nwInfo.isConnected()) {
				result = true;
			} else {
				nwInfo = cm.getActiveNetworkInfo();
				if (nwInfo != null && nwInfo.isConnected()) {
					result = true;
				}
			}

		}

		return result;
	}


	/**
	 * Falls back to the current time when the file is missing (the exception is caught) or empty.
	 */
	private String readLastDateTime(String dateFileName) {

		String mLastDateTime= getTodaysDateTime();

		try {
			DataInputStream dis = new DataInputStream(
					mContext.openFileInput(dateFileName));
			// An empty file would make readUTF throw, so the default is kept when nothing is
			// available.
			if (dis.available() > 0) {
				mLastDateTime = dis.readUTF();
			}
			Logg.d(TAG, "read Date From File");
			if (dis != null) {
				dis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mLastDateTime;
	}
	
	/**
	 * Clears the current job first so getGPSData starts a new one directly when the list is empty;
	 * otherwise takes the oldest queued job, keeping arrival order.
	 */
	private void processNextRequest(){
		synchronized (mGetGpsBasedLocationList) {
			mGetGpsBasedLocation = null;
			if(mGetGpsBasedLocationList.size() > 0){
				mGetGpsBasedLocation = mGetGpsBasedLocationList.remove(0);
				mThreadPoolExecutor.execute(mGetGpsBasedLocation);
			}
		}
	}
	
	/**
	 * Each job carries the context and PendingResult of the broadcast that created it, so every
	 * broadcast is finished by its own job even when jobs are queued.
	 */
	class GetGpsBasedLocation implements Runnable{
		
		private Context mContext;
		private PendingResult mPendingResult;

		public GetGpsBasedLocation(Context context, PendingResult pendingResult) {
			mContext = context;
			mPendingResult = pendingResult;
		}

		@Override
		public void run() {
			// A lock left by an earlier job on this instance is released before a new one is
			// taken.
			if (mWakeLock != null && mWakeLock.isHeld()) {
				mWakeLock.release();
				mWakeLock = null;
			}
			PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"My Tag");
			// The timeout outlasts the longest wait (60 s), so the lock also lapses when prepare or
			// the wait throws before the release below.
			mWakeLock.acquire(TimeUnit.MINUTES.toMillis(2));

			// Order matters: prepare registers the listeners, the wait gives them time, and the
			// write must come after both.
			prepare();
			waitForLocationUpdateInternal();
			Logg.d(TAG,"Lat: "+mGPSLatitude + ", Long: "+ mGPSLongitude);
			// The wake lock is released before the record is written and the broadcast is
			// finished.
			if (mWakeLock != null && mWakeLock.isHeld()) {
				mWakeLock.release();
				mWakeLock = null;
			}
			postLocationOperation();
			// The location is written, so the broadcast that asked for it may end.
			if (mPendingResult != null) {
				mPendingResult.finish();
			}
			
			//##Process next request
			processNextRequest();
		}

	}
}
