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
		NetworkInfo mobileInfo = connec.getNetworkInfo(0);
		NetworkInfo wifiInfo = connec.getNetworkInfo(1);
		if ((mobileInfo != null && (mobileInfo.getState() == NetworkInfo.State.CONNECTED
				|| mobileInfo.getState() == NetworkInfo.State.CONNECTING))
				|| (wifiInfo != null && (wifiInfo.getState() == NetworkInfo.State.CONNECTING
				|| wifiInfo.getState() == NetworkInfo.State.CONNECTED))) {
			return true;
		} else if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.DISCONNECTED)
				|| (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.DISCONNECTED)) {
			return false;
		}
		return false;
	}

	/**
	 * Opens the data roaming settings; before API 16 the phone app's settings screen is targeted
	 * directly. A missing screen is only logged.
	 */
	public static void setMobileDataEnabled(Context context) {
		final Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
		if (Build.VERSION.SDK_INT < 16)
			intent.setClassName("com.android.phone",
					"com.android.phone.Settings");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logg.e("InternetCheck", e.getMessage());
		}
	}
}
