/*
 * Checks whether the device has a mobile or Wi-Fi connection through ConnectivityManager, using
 * the context given to the constructor, and opens the system data roaming settings screen.
 */
package telvano.ikya.android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

/**
 * This Class will check internet connectivity
 * 
 */
public class CheckInternet {

	/**
	 * Context used to look up the connectivity service in isInternetOn.
	 */
	private Context callingActivity;

	public CheckInternet(Context context) {
		callingActivity = context;
	}

	/**
	 * This method check the internet availability
	 * 
	 * @return true if the mobile or wifi network is connected or connecting
	 */
	public final boolean isInternetOn() {
		final ConnectivityManager connec =
				(ConnectivityManager) callingActivity
						.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True if either network is connected or connecting; every other combination of states,
		// disconnected included, returns false.
		if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
			return true;
		} else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED) {
			return false;
		}
		return false;
	}

	public static void setMobileDataEnabled(Context context) {
		final Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
		// Below API 16 the intent is pointed explicitly at the phone app's settings activity.
		if (Build.VERSION.SDK_INT < 16)
			intent.setClassName("com.android.phone",
					"com.android.phone.Settings");
		// If no activity can handle the intent, the error is logged and the caller carries on.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logg.e("InternetCheck", e.getMessage());
		}
	}
}
