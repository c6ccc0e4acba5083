/*
 * Builds its API and notifier in onCreate from the app's ApplicationModel, then returns that API
 * only to bind requests whose action is this class's name. It can also post a notification that
 * opens LoginActivity. onStartCommand returns 0 without the base call when the intent is null; the
 * remaining lifecycle callbacks only log and defer to Service.
 */
package telvano.ikya.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.activity.LoginActivity;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.service.server.TelvanoServiceApi;
import telvano.ikya.android.service.server.TelvanoServiceNotifier;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;

/**
 * Bound service that hands clients a TelvanoServiceApi; the API and the notifier share one listener
 * list, so listeners registered through either are seen by both.
 */
public class TelvanoService extends Service {
	private ApplicationModel mAppModel = null;
	private final String TAG = getClass().getSimpleName();
	private TelvanoServiceApi mServiceApi;
	/**
	 * Passed by reference to both mServiceApi and mServiceNotifier in init.
	 */
	private ArrayList<TelvanoApiListener> mListeners = new ArrayList<TelvanoApiListener>();
	private TelvanoServiceNotifier mServiceNotifier;
	
	@Override
    public void onCreate() 
	{
        super.onCreate();
        Logg.d(TAG, "onCreate");
        init();
    }

	@Override
    public void onDestroy() 
	{
    	 Logg.d(TAG, "onDestroy");
        super.onDestroy();
    }

	@Override
	public IBinder onBind(Intent intent) 
	{
		// Any other action gets null, so that binding receives no interface.
		if (TelvanoService.class.getName().equals(intent.getAction())) 
		{
			Logg.d(TAG, "Bound by intent " + intent);
			Bundle extras = intent.getExtras();
			if(extras != null)
			{
				Logg.d(TAG, "userName:->");
			}
			// The same API instance is returned for every accepted bind.
			return mServiceApi;
		}
		return null;
	}
	
	private void init() 
	{
		// Requires the application object to be a TelvanoApp, otherwise the cast throws during
		// onCreate.
		mAppModel = ((TelvanoApp)getApplication()).getApplicationModel();
		mServiceApi = new TelvanoServiceApi(mAppModel, mListeners);
		mServiceNotifier = new TelvanoServiceNotifier(mListeners);
	}
	
	/**
	 * Lets holders of the service object reach the notifier built in init; it is null before
	 * onCreate.
	 */
	public TelvanoServiceNotifier getServiceNotifier()
	{
		return mServiceNotifier;
	}
	
	public void showNotification(String title, String message) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();
		CharSequence newMessage = title + ": " + message;

		// A MAIN/LAUNCHER intent for LoginActivity, so tapping the notification opens the login
		// screen.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClass(this, LoginActivity.class);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		// With request code 0 and flags 0, a later call reuses a matching PendingIntent that
		// already exists.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,	0);

		Notification notif = new Notification(R.drawable.ic_launcher, newMessage, when);
		notif.setLatestEventInfo(this, title, message, contentIntent);
		// The pattern gives alternating off and on durations in milliseconds, starting with a 100
		// ms wait.
		notif.vibrate = new long[] { 100, 250, 100, 500 };
		// The tag and id are fixed, so each call replaces the previous notification instead of
		// adding another.
		nm.notify("login success", 123, notif);
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
    	Logg.d(TAG, "onConfigurationChanged");
    	super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onRebind(Intent intent) 
    {
    	Logg.d(TAG, "onRebind");
    	super.onRebind(intent);
    }
    
    @Override
    public void onStart(Intent intent, int startId) 
    {
    	Logg.d(TAG, "onStart");
    	super.onStart(intent, startId);    	
    }
    
    @Override
    public boolean onUnbind(Intent intent) 
    {
    	Logg.d(TAG, "onUnbind");
    	return super.onUnbind(intent);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
    	// A null intent returns 0 directly, skipping the base call and therefore onStart.
    	if(intent == null)
    	{
    		Logg.d(TAG, "onStart intent == null");
    		return 0;
    	}
    	return super.onStartCommand(intent, flags, startId);
    }

}
