package telvano.ikya.android.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.constants.Constant;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Started by AlarmReceiver three times a day (extras "userId" and "ALARM_TIME"). It takes a
 * snapshot of the device's health, writes it to the private file Constant.MOBILE_HEALTH as 16
 * writeUTF fields in the order TelvanoApp.readMobileHealthData reads them, then lets the app move
 * the file into TelvanoMobileHealth and send it (TelvanoApp.upDateMobileHealthData).
 */
public class MobileHealth extends IntentService {

	private final String TAG = getClass().getSimpleName();
	private static final String NA = "NA";
	private static final long MB = 1024L * 1024L;

	public MobileHealth() {
		super("MobileHealth");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Logg.i(TAG, "Intent service started, alarm: " + intent.getStringExtra("ALARM_TIME"));
		String userId = intent.getStringExtra("userId");
		Location location = getLastLocation();

		String[] fields = {
				userId,
				getServiceStatus(),
				getDataConnectionStatus(),
				getSignalLevel(),
				getPhoneStatus(),
				getAddress(location),
				getFreeRam(),
				getFreeDeviceMemory(),
				getUsedDeviceMemory(),
				getAppInstalled(),
				getBatteryStatus(),
				getBandwidth(),
				DateTimeUtil.getTodaysDate(),
				Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE,
				location == null ? "" : String.valueOf(location.getLatitude()),
				location == null ? "" : String.valueOf(location.getLongitude()) };

		// Each snapshot replaces the file: the app copies the whole file into its table.
		if (writeHealthFile(fields)) {
			TelvanoApp app = (TelvanoApp) getApplication();
			if (app.getApplicationModel() != null && app.getApplicationModel().getDbHelper() != null
					&& app.getApplicationModel().getDbHelper().getDatabase() != null) {
				app.upDateMobileHealthData();
			}
		}
	}

	private boolean writeHealthFile(String[] fields) {
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(openFileOutput(Constant.MOBILE_HEALTH, Context.MODE_PRIVATE));
			for (String field : fields) {
				out.writeUTF(field == null ? "" : field);
			}
			return true;
		} catch (IOException e) {
			Logg.e(TAG, "writing mobile health failed " + e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * "In service" when the phone is registered on a network operator.
	 */
	private String getServiceStatus() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return NA;
		}
		String operator = tm.getNetworkOperatorName();
		return (operator != null && operator.length() > 0) ? "In service (" + operator + ")" : "Out of service";
	}

	private String getDataConnectionStatus() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return "Connected (" + info.getTypeName() + ")";
		}
		return "Disconnected";
	}

	/**
	 * Signal level 0 (none) to 4 (great); only readable from Android 9.
	 */
	private String getSignalLevel() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			SignalStrength strength = tm == null ? null : tm.getSignalStrength();
			if (strength != null) {
				return String.valueOf(strength.getLevel());
			}
		}
		return NA;
	}

	/**
	 * The call state: Idle, Ringing or Off hook. Newer Android versions ask for the phone-state
	 * permission for it; without that it reads NA.
	 */
	private String getPhoneStatus() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return NA;
		}
		try {
			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:
				return "Ringing";
			case TelephonyManager.CALL_STATE_OFFHOOK:
				return "Off hook";
			default:
				return "Idle";
			}
		} catch (SecurityException e) {
			return NA;
		}
	}

	/**
	 * The last fix the device kept, GPS first; null without one or without location permission.
	 */
	private Location getLastLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		try {
			Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			return location;
		} catch (SecurityException e) {
			Logg.i(TAG, "no location permission");
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private String getAddress(Location location) {
		if (location == null || !Geocoder.isPresent()) {
			return NA;
		}
		try {
			List<Address> addresses = new Geocoder(this, Locale.getDefault())
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				StringBuilder text = new StringBuilder();
				for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
					if (text.length() > 0) {
						text.append(", ");
					}
					text.append(address.getAddressLine(i));
				}
				return text.length() > 0 ? text.toString() : NA;
			}
		} catch (IOException e) {
			Logg.i(TAG, "geocoder failed " + e);
		}
		return NA;
	}

	private String getFreeRam() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return NA;
		}
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		return (memoryInfo.availMem / MB) + " MB";
	}

	private String getFreeDeviceMemory() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return (stat.getAvailableBytes() / MB) + " MB";
	}

	private String getUsedDeviceMemory() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return ((stat.getTotalBytes() - stat.getAvailableBytes()) / MB) + " MB";
	}

	/**
	 * The installed version of this app.
	 */
	private String getAppInstalled() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return NA;
		}
	}

	/**
	 * Charge in percent, e.g. "76% charging".
	 */
	private String getBatteryStatus() {
		Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null) {
			return NA;
		}
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		if (level < 0 || scale <= 0) {
			return NA;
		}
		boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
				|| status == BatteryManager.BATTERY_STATUS_FULL;
		return (level * 100 / scale) + "%" + (charging ? " charging" : "");
	}

	/**
	 * The downstream bandwidth the active network announces (Android 6 and later).
	 */
	private String getBandwidth() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
			if (caps != null) {
				return caps.getLinkDownstreamBandwidthKbps() + " Kbps";
			}
		}
		return NA;
	}
}
