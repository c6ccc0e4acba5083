/*
 * Schedules periodic location sending. Each start reads the user, cookie, period, URL, transaction
 * id and cutoff time from the intent extras. init then picks the broadcast receiver class
 * according to Google Play Services availability. Without a transaction id it sets a repeating
 * wakeup alarm, whose first firing is delayed based on the last tracking time stored in a private
 * file; with one, it broadcasts to the receiver at once. The period comes from the start intent if
 * given, otherwise from shared preferences in minutes, and onDestroy leaves the alarm in place.
 */
package telvano.ikya.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.SystemClock;

import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class PeriodicUpdationService extends Service
{
	private static boolean 	logActive 			= false;
	private static long 	timeInterval 		= 1000;
	private String	mUrl			= null;
	private String	mTransactionId	= null;
    private String  mLocationTrackingCutoffTime = null; 
	private AlarmManager alarmManager;
	private PendingIntent serviceIntent;
	private final String TAG = "PeriodicLocationUpdate";
	HashMap<String, Long> periodicArray = new HashMap<String, Long>();
	private Context context = null;
	private String mUserId = null;
	private String mCookie = null;
	private String mTimePeriod = null; 
	/**
	 * Extra keys the start intent uses; the transactionId key is also used for the extra forwarded
	 * on the broadcast to the location receiver.
	 */
	public static final String domainUrl = "domainUrl";
	public static final String userId = "userId";
	public static final String cookie = "cookie";
	public static final String timeperiod = "timeperiod";
	public static final String transactionId = "transactionId";
    public static final String LOCATION_TRACKING_CUTOFF_TIME = "tracking_cutoff_time";
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
	}

	@Override
	public void onDestroy() 
	{
		Logg.i(TAG, "OnDestroy PeriodicUpdationService. Not cancelling the SendLocation alarm.. User can logout");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		Logg.i(TAG, "In on Start");
		super.onStart(intent, startId);
		// The application context is stored before init, which reads preferences through it.
		context = getApplicationContext();
		// A null intent skips init, so that start sets or changes no alarm.
		if(intent==null)
		{
			Logg.i(TAG, "Intent is empty!!");
		}
		else
		{
			mUserId = intent.getStringExtra(userId);
			mCookie = intent.getStringExtra(cookie);
			mTimePeriod = intent.getStringExtra(timeperiod);
			mUrl = intent.getStringExtra(domainUrl);
			mTransactionId = intent.getStringExtra(transactionId);
                        mLocationTrackingCutoffTime = intent.getStringExtra(LOCATION_TRACKING_CUTOFF_TIME);
			Logg.i(TAG, "userId: " + mUserId + "timePeriod : " + mTimePeriod + ", transactionid: " + mTransactionId);
			init();		
		}
	}
	
	public String getTrackGeoLoc(Context ctx) {
		SharedPreferences sf;
		String val = "";
		// The preferences file and the key share one name; mode 0 is private mode.
		sf = ctx.getSharedPreferences("trackgeolocationtime", 0);
		if(sf.contains("trackgeolocationtime"))
		{
			val = sf.getString("trackgeolocationtime","");
		}
		else
		{
                        // Stored period in minutes; init multiplies by 60000, so this default
                        // yields 15 minutes.
                        val = "15";
		}
		return val;
	}
	
	public void init()
	{
		String val = getTrackGeoLoc(context);
		double period = NumberUtils.parseDouble(val);
		period = period*60*1000;// convert period to milli seconds
		// A stored "0" converts to 0 ms and falls back to 15 minutes (900000 ms); a stored "5"
		// gives 300000 ms.
		if(period==0)
			period = 15*60*1000;
		// With no period extra, the computed milliseconds become the alarm interval as the text of
		// a double, for example "900000.0".
		if(mTimePeriod==null)
			mTimePeriod = String.valueOf(period);
		Logg.i(TAG, "mTIMEPERIOD : "+mTimePeriod);
		Intent intent = new Intent();
		// SendLocation is used when Play Services reports SUCCESS; any other result code falls
		// back to SendLocationLegacy.
		int availabilityCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if(availabilityCode == ConnectionResult.SUCCESS){
			intent.setClass(this, SendLocation.class);	
		}
		else {
			Logg.e(TAG, "Google Play Services not found !!! Reverting to Telvano Location finder");
			intent.setClass(this, SendLocationLegacy.class);
		}
		intent.putExtra(transactionId, mTransactionId);
		// The first firing time is on the elapsedRealtime clock, matching the
		// ELAPSED_REALTIME_WAKEUP alarms set below.
		long firstTime = getFirstAlarmDateTime(period);			
		// Request code 0 with FLAG_UPDATE_CURRENT, so a later call with the same receiver class reuses the
		// existing PendingIntent and replaces its extras. A request with a transaction id sets no alarm
		// and leaves the alarm's PendingIntent as it is.
		if(mTransactionId==null)
			serviceIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		if(mTransactionId!=null)
		{
			// A request with a transaction id sends one immediate broadcast instead of scheduling
			// an alarm.
			sendBroadcast(intent);
		}
		else if(mTimePeriod==null)
		{	
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,firstTime, 15*60*1000,serviceIntent);
		}
		else 
		{
			long time = NumberUtils.parseLong(mTimePeriod);
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,firstTime, time, serviceIntent);
		}
	}
	
	private String readLastDateTime(String filename) {
		DataInputStream in = null;
		String sDateTime = null;
		// If the file is missing, openFileInput throws FileNotFoundException. It is caught and
		// logged, and null is returned, which leaves the default one-minute delay.
		try {  
			in = new DataInputStream(openFileInput(filename));
			if (in.available() > 0) {
				sDateTime = in.readUTF();
			}
			if (in != null) {
					in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logg.i(TAG,"Location tracking last date time From File : "+sDateTime);
		return sDateTime;
	}
	
	private long getFirstAlarmDateTime(double period){
		long firstTime = SystemClock.elapsedRealtime();
		long delay = 60*1000;//delay of 1 minute
		
		String sDateTime = readLastDateTime("track_loc_lastdatetime");
		Calendar c = Calendar.getInstance();
				
		Logg.i(TAG,"Location tracking Last set time : "+sDateTime);
		if(sDateTime!=null){
			Date dt = DateTimeUtil.getDate("yyyy-MM-dd HH:mm:ss",sDateTime);
			
			// If the last stored time is within one period of now, the first alarm waits out the
			// rest of that period. For example, a period of 900000 ms with a last time 5 minutes
			// ago gives a 600000 ms delay. Otherwise the delay stays at one minute.
			if(c.getTime().getTime()-dt.getTime()<period)	
				delay = (long) (period-(c.getTime().getTime()-dt.getTime()));
			
			Logg.i(TAG, "Current time : "+c.getTime().getTime()+", Saved time: "+dt.getTime()+",Period : "+period+", delay : "+delay);
		}
		firstTime += delay;
		c.setTimeInMillis(firstTime);
		Logg.i(TAG,"Location tracking delay (in seconds) : "+(delay/1000));
		return firstTime;		
	}

}
