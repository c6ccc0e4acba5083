/*
 * Reacts to push messages delivered through Google Cloud Messaging. Send-error and deleted-message
 * events are shown straight away as a status-bar notification. Ordinary messages carry a JSON
 * payload that is parsed into AutoSyncData and acted on only if it names the signed-in company and
 * user. For a matching payload the text is stored in the per-user database and shown as a
 * notification that opens LoginActivity, and LoginActivity is also launched at once with the text
 * and the sync API name. The context and application object are kept in fields for one onReceive
 * call, so the helper methods depend on onReceive setting them first.
 */
package telvano.ikya.android.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.activity.LoginActivity;
import telvano.ikya.android.data.AutoSyncData;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

import java.util.List;

public class GcmBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Set at the start of each onReceive and read by insertLatestNotification; it is set back to
	 * null only when onReceive runs to its end, because the early returns skip that step.
	 */
	private TelvanoApp mApplication;
	
	public static final int NOTIFICATION_ID = 1;

    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    Context ctx;

    static final String TAG = "GCMDemo";

    public GcmBroadcastReceiver() {
        super();
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		mApplication = (TelvanoApp) context.getApplicationContext();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
       
        // Must be stored before any call to sendNotification, which builds its intent and
        // notification from this field.
        ctx = context;
        String messageType = gcm.getMessageType(intent);

        // Send errors and server-side deletions carry no payload to parse, so the raw extras
        // bundle is shown as the notification text.
        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            sendNotification("Send error: " + intent.getExtras().toString());
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            sendNotification("Deleted messages on server: " + intent.getExtras().toString());
        // If it's a regular GCM message, do some work.
        } else {
        	
        	Bundle bundle = intent.getExtras();
            // The payload is expected as a JSON string under the "notification" extra; if it is
            // absent Gson returns null for null input, which leads to the same skip as a parse
            // failure.
            String msg =  bundle.getString("notification");
                        
            AutoSyncData autoSyncData=new AutoSyncData();
        
            Logg.i(TAG,"Received notification: "+msg);
           
            try {
				Gson gson=new Gson();
				autoSyncData= gson.fromJson(msg, AutoSyncData.class);
				
			} catch (Exception e) {
				// Any parse failure leaves autoSyncData null, so the message is dropped after the
				// stack trace is printed.
				autoSyncData=null;
				e.printStackTrace();
			}
			
            
            if(autoSyncData != null)
			{
				String companyIdNotify=autoSyncData.getCompany_id();
				List<String> userIds=autoSyncData.getUserids();
				msg=autoSyncData.getInformation();
				String Api= autoSyncData.getSyncApi();
				boolean sendNotification =false;
				
				 //To get the Companyid of loggedin User
				String loggedinCompanyId= getCompanyId(context);
				String loggedinUserId=getUserId(context);
				getUserName(context);
				Logg.d(TAG, "loggedinCompanyId:" +loggedinCompanyId+", companyIdNotify:" +companyIdNotify+ "userId size:"+(userIds == null ? 0 : userIds.size()) +"loggedinUserId:"+ loggedinUserId);
				
				// Drops the message unless it is for the signed-in company (compared ignoring
				// case) and carries a recipient list; the stored IDs come back as empty strings,
				// not null, when nothing is saved.
				if(loggedinCompanyId == null || !loggedinCompanyId.equalsIgnoreCase(companyIdNotify) || userIds == null)
				{
					return;
				}
				
				// Linear search of the recipients, ignoring case: a stored user ID "u42" matches
				// an entry "U42", while a list with no match ends the call without any
				// notification.
				for (int i = 0; i < userIds.size(); i++) {
					
					if(loggedinUserId.equalsIgnoreCase(userIds.get(i)))
					{
						sendNotification = true;
						break;
					}
				}
				if(!sendNotification)
				{
					return;
				}
				
				if(mApplication != null)
				{
					// The database is opened for the user name from preferences before the insert,
					// so the row lands in that user's store; without an application object nothing
					// is stored but the notification still shows.
					mApplication.getApplicationModel().getDbHelper().openDbForUser(getUserName(context));
					insertLatestNotification(msg);
				}
			
	
		        // Uses the same notification ID as sendNotification, so each new message replaces
		        // the one already shown instead of stacking.
		        mNotificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		        Intent intents = new Intent(ctx, LoginActivity.class);
		        intents.setAction("telvano.ikya.android.notification.VIEW_NOTIFICATION");
		        intents.putExtra("telvano.ikya.android.notification", msg);
		        intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        
		        // FLAG_CANCEL_CURRENT discards any earlier pending intent with request code 0, so
		        // tapping opens LoginActivity with this message's text rather than an older one.
		        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intents,PendingIntent.FLAG_CANCEL_CURRENT);
		        
		        
		        NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(ctx)
		        .setSmallIcon(R.drawable.ic_launcher)
		        .setContentTitle("Telvano")
		        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
		        .setContentText(msg);
		        
		        mBuilder.setContentIntent(contentIntent);
				mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		        mNotificationManager.notify(R.id.notification, mBuilder.build());

		        // Besides the notification, LoginActivity is launched immediately with the message
		        // text and the sync API name.
		        startService(ctx, msg, Api);

		        Logg.d(TAG, "get notification:" +msg);
			}
        }
        
        mApplication  = null;
	}
	
    
    /**
     * Posts the same kind of notification as a matching payload, with no database write or
     * activity launch; ctx must already have been set by onReceive.
     */
    private void sendNotification(String msg) 
    {
    	
    	mNotificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(ctx, LoginActivity.class);
        intent.setAction("telvano.ikya.android.notification.VIEW_NOTIFICATION");
        intent.putExtra("telvano.ikya.android.notification", msg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent,PendingIntent.FLAG_CANCEL_CURRENT);
        
        NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(ctx)
        .setSmallIcon(R.drawable.ic_launcher)
        .setContentTitle("Telvano")
        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
        .setContentText(msg);
        
        mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(R.id.notification, mBuilder.build());
        
        
    }
    
    /**
     * Starts LoginActivity, not a service, passing the text as "info" and the API name as "api";
     * NEW_TASK is required because a receiver's context has no activity task to join.
     */
    protected void startService(Context mContext, String msg, String Api)
    {
    	 Intent i = new Intent(mContext, LoginActivity.class);
    	 Logg.d(TAG,"Msg: "+msg+", API: "+Api );
         i.putExtra("info", msg);
         i.putExtra("api", Api);
         i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
         mContext.startActivity(i);
    }
    
    /**
     * Each ID lives in its own preferences file named after its key; the result is an empty
     * string, never null, when the key is missing, and getUserId and getUserName follow the same
     * pattern.
     */
    public String getCompanyId(Context mContext)
    {
    	
    	String val="";
        SharedPreferences sf = mContext.getSharedPreferences("companyId", 0);
        if(sf.contains("companyId"))
        {
        	val = sf.getString("companyId", "");
        	
        }
        return val;
    }
    public String getUserId(Context mContext)
    {
    	
    	String val="";
        SharedPreferences sf = mContext.getSharedPreferences("userId", 0);
        if(sf.contains("userId"))
        {
        	val = sf.getString("userId", "");
        }

    	return val;
    }
    
    public String getUserName(Context mContext)
    {
    	String val="";
        SharedPreferences sf = mContext.getSharedPreferences("InfoPrefs", 0);
        if(sf.contains("name"))
        	val =sf.getString("name", "");

        return val;    	
    }
    
    /**
     * Requires mApplication to be set and the user's database already opened; stores the text
     * under "keys" with the current time formatted as yyyy-MM-dd HH:mm:ss.
     */
    public void insertLatestNotification(String msg)
	{
		ContentValues values	=	new ContentValues();	
		values.put("keys", msg);
		values.put("datetime", DateTimeUtil.getTodaysDate("yyyy-MM-dd HH:mm:ss"));
		mApplication.getApplicationModel().getDbHelper().insert("TelvanoSyncNotifications",null,values);
	}
}
