/*
 * Launch screen: it shows a full-screen layout and, on the first run, broadcasts a request for a
 * home-screen shortcut and records that in default shared preferences. A background thread then
 * waits about two seconds, closes this screen and opens LoginActivity. If the activity is not the
 * root of its task it finishes at once, and no timer starts.
 */
package telvano.ikya.android.splashscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.LoginActivity;

public class SplashScreen extends Activity {

	Context mContext = this;

	private Thread splashThread;
	SharedPreferences appPreferences;
	boolean isAppInstalled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splashscreen_activity);

		// Prevents a second splash and login from being stacked onto a task that already has
		// activities.
		if (!isTaskRoot()) {
			finish();
		} else {

            // on first launch of the app, Always create  shortcut. Just the
			// shortCut name and Icon will be displayed to the user in HOME screen
			appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			isAppInstalled = appPreferences.getBoolean("isAppInstalled", false);

			if (!isAppInstalled) {

				createShortcut();
				SharedPreferences.Editor editor = appPreferences.edit();
				editor.putBoolean("isAppInstalled", true);
				// The flag is written as soon as the broadcast is sent, so the shortcut is
				// requested only once while this preference is kept.
				editor.commit();
			}

			final SplashScreen screen = this;
			splashThread = new Thread() {
				@Override
				public void run() {
					int waited = 0;
					try {
						// Splash screen pause time
						while (waited < 2000) {
							sleep(100);
							waited += 100;
						}
					} catch (InterruptedException e) {
						// an interrupted pause still opens the login screen
					} finally {
						// Runs whether the pause ends normally or is interrupted, so the login
						// screen always opens after the splash.
						finish();
						Intent telvanoMainActivity = new Intent();
						telvanoMainActivity.setClass(screen, LoginActivity.class);
						startActivity(telvanoMainActivity);
					}

				}
			};
			splashThread.start();
		}

	}

	private void createShortcut() {
		Intent shortcutIntent = new Intent(getApplicationContext(),
				SplashScreen.class);

		shortcutIntent.setAction(Intent.ACTION_MAIN);

		Intent addIntent = new Intent();
		addIntent
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(
						getApplicationContext(), R.drawable.ic_launcher));

		// Asks the launcher not to add a second copy if the shortcut already exists.
		addIntent.putExtra("duplicate", false); // may be already there, so don't duplicate
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		getApplicationContext().sendBroadcast(addIntent);
	}

}
