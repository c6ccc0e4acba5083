package telvano.ikya.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.asyncs.MainAsync;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;

/**
 * Base activity that receives Major and Minor state updates of the Api's
 * and passes them on to the subclass.
 */
public abstract class BaseActionBarActivity extends ActionBarActivity{
	BroadcastReceiver majorStateUpdatesActBroadcastReciever,minorStateUpdatesActBroadcastReciever;
	protected TelvanoApp application;
	protected ApplicationModel applicationModel;
	MainAsync mainAsync;
	protected boolean mReceiversRegistered;
	/**
	 * Broadcast Reciever to recieve Major State Updates
	 * and pass them to the activity.
	 */
	public void registerMajorUpdateReciever()
	{
		majorStateUpdatesActBroadcastReciever= new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) 
			{
				if(application==null)
					initActivity();
				String apiname = intent.getExtras().get("api").toString();
				String opstate = intent.getExtras().get("state").toString();
				Object lResult =  intent.getExtras().get("extra");
				OpStates lOpstate = OpStates.valueOf(opstate);
				Api lApiname = Api.valueOf( apiname);
				if(lApiname==Api.PUSH_NOTIFICATION_SYNC && lOpstate==OpStates.OPERATION_RESULT_TRUE){
						String message = (String)lResult;
							showAlert(context, message);
				}
				else
				onRecieveMajorUpdate(Api.valueOf(apiname),OpStates.valueOf(opstate),lResult);
			}
		};
		registerAppReceiver(majorStateUpdatesActBroadcastReciever,new IntentFilter("com.telvano.major.state.update"));
	}
	/**
	 * Broadcast Reciever to recive Minor State Updates
	 * and pass them to the activity.
	 */
	public void registerMinorUpdateReciever()
	{
		minorStateUpdatesActBroadcastReciever= new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) 
			{
				String apiname = intent.getExtras().get("api").toString();
				String opstate = intent.getExtras().get("state").toString();
				onRecieveMinorUpdate(Api.valueOf(apiname),OpStates.valueOf(opstate));
			}
		};
		registerAppReceiver(minorStateUpdatesActBroadcastReciever,new IntentFilter("com.telvano.minor.state.update"));
	}
	/**
	 * Registers a state update receiver for this app's broadcasts only (RECEIVER_NOT_EXPORTED,
	 * Android 13 on).
	 */
	private void registerAppReceiver(BroadcastReceiver receiver,IntentFilter filter)
	{
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU)
			registerReceiver(receiver,filter,Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(receiver,filter);
	}
	/**
	 * To be implemented by child activity for Major Updates of different APIS
	 * @param lApiname
	 * @param lOpstate
	 * @param result
	 */
	public abstract void onRecieveMajorUpdate(Api lApiname,OpStates lOpstate,Object result);
	/**
	 * To be impemented by child activity for minor updates of their respective APIS.
	 * @param lApiname
	 * @param lOpstate
	 */
	public abstract void onRecieveMinorUpdate(Api lApiname,OpStates lOpstate);
	/**
	 * To unregister Major Update Reciever.
	 * Used in onPause
	 */
	public void unregisterMajorUpdateReciever()
	{
		unregisterReceiver(majorStateUpdatesActBroadcastReciever);
	}
	/**
	 * To unregister Minor Update Reciever.
	 * Used in onPause
	 */
	public void unregisterMinorUpdateReciever()
	{
		unregisterReceiver(minorStateUpdatesActBroadcastReciever);
	}
	/**
	 * To show a simple toast
	 * @param toastMessage
	 * @param toastMessageDuration
	 */
	public void showToast(String toastMessage, int toastMessageDuration)
	{
		if(toastMessage.length()>0){
			Toast toast = Toast.makeText(this,toastMessage,toastMessageDuration);
			toast.show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		initActivity();
	}
	
	/** Inits the all the application objects */
	public void initActivity(){ 
		application = ((TelvanoApp)getApplication());
		applicationModel = ((TelvanoApp) getApplication()).getApplicationModel();
		mainAsync = ((TelvanoApp) getApplication()).getMainAsync();
		applicationModel.setContext(this);
	};
	
	/** Resets the activity by freeing activity specific resources */
	protected void resetActivity()
	{
		if(applicationModel!=null)
		applicationModel.setContext(null);
		application = null;
		applicationModel = null;
		mainAsync = null;
	};
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		resetActivity();
	};
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if(!mReceiversRegistered)
			resetActivity();
		else
		{
			unregisterMajorUpdateReciever();
			unregisterMinorUpdateReciever();
			mReceiversRegistered=false;
			resetActivity();
		}
	};
	
	@Override
	protected void onResume()
	{
		super.onResume();
		initActivity();
		if(!mReceiversRegistered)
		{
			registerMajorUpdateReciever();
			registerMinorUpdateReciever();
			mReceiversRegistered=true;
			showTimeAlert();
			checkGpsSettings();
		}
	};
	
	@Override
	protected void onStart()
	{
		initActivity();
		super.onStart();
	};
	
	@Override
	protected void onStop()
	{
		super.onStop();
		resetActivity();
		};
	
	
		
		protected void checkIfinSalesTab(){
			if(getParent()!=null && getParent() instanceof SalesTabbedActivity)
				finish();
		}
		
		protected void showAlert(final Context context, String message) {
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setTitle("");
			alertDialog.setMessage(message);
			String ok = context.getResources().getString(R.string.ok);
			alertDialog.setButton(ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							checkIfinSalesTab();
							Intent i = new Intent(context, LoginActivity.class);
							i.putExtra("price", "changed");
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(i);
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setCancelable(false);
			alertDialog.show();

		}
		
		private boolean showTimeAlert(){
			boolean autoTimeZoneEnabled=DateTimeUtil.isAutoTimeZoneEnabled(this.getApplicationContext());
			boolean autoTimeEnabled=DateTimeUtil.isAutoTimeEnabled(this.getApplicationContext());
			Logg.d("Time data", "timezone enabled: "+autoTimeZoneEnabled+" time enabled: "+autoTimeEnabled);
			boolean alertTobeDisplayed = !(autoTimeZoneEnabled && autoTimeEnabled);
			if(alertTobeDisplayed)
				navigateToTimeSettingsScreen();
			return alertTobeDisplayed;

		}
		
		private void navigateToTimeSettingsScreen() {
			Logg.d("Time data", "navigating ");
			Intent timePickerIntent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
			startActivity(timePickerIntent);
			
		}
		
		
		
		protected void checkGpsSettings(){
			
			boolean alertTobeDisplayed = false;
			
			if(Build.VERSION.SDK_INT>=19){
				int mode = Settings.Secure.LOCATION_MODE_OFF;
				try {
					mode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
				} catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
				}
				if(mode!=Settings.Secure.LOCATION_MODE_OFF && mode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY){
					Logg.i("BaseActivity", "GPS location set to High Accuracy");
				}else{
					alertTobeDisplayed=true;
				}
			
				
			}else{
				String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
				if(!TextUtils.isEmpty(locationProviders)){
					Logg.i("BaseActivity", "GPS location set to High Accuracy");
				}else{
					alertTobeDisplayed=true;
				}}
			if(alertTobeDisplayed)
				showGpsAlert();
		}
		
		protected void showGpsAlert(){

			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("");
			String message = getResources().getString(R.string.enable_gps_high_accuracy);
			alertDialog.setMessage(message);
			String ok_button = getResources().getString(R.string.ok);
			alertDialog.setButton(ok_button,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							
						}

						
					});
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setCancelable(false);
			alertDialog.show();


		}
	
}
