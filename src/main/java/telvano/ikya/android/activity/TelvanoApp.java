/*
 * Keeps process-wide state for the app and runs its background upload loop. On creation it loads
 * two preference files, builds the shared model, parser and state-setter objects, and registers a
 * receiver for major state broadcasts. It then starts a pooled AsyncTask that sleeps and calls
 * sendOfflineData to push queued local records to server paths built from domainUrl. Activities
 * and models reach the shared objects through getters and report progress through the
 * SendMajorUpdateIntent and SendMinorUpdateIntent broadcasts. When the server no longer accepts
 * the session, the loop backs off and logs in again with the saved credentials, which refreshes
 * domainUrl and domainCookie.
 */
package telvano.ikya.android.activity;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import telvano.ikya.android.R;
import telvano.ikya.android.apiresp.jsontodb.MainJsonToDb;
import telvano.ikya.android.apiresp.tojson.MainJsonParser;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.apistatesetter.ApiStateSetter;
import telvano.ikya.android.asyncs.MainAsync;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.MLogin;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.db.DbHelper;
import telvano.ikya.android.http.helper.MainHttpHelper;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.service.AlarmReceiver;
import telvano.ikya.android.service.LocationInfo;
import telvano.ikya.android.service.MobileHealth;
import telvano.ikya.android.sync.model.MobileHealthData;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.Logg;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class TelvanoApp extends Application {

	public static final String COL_ADD_OUTLETS_ID = "outlet_id";

	/**
	 * mInfoSettings holds the saved user name under "name" and mPwd the password under "pwd";
	 * doLogin reads both, and initApp reloads both.
	 */
	SharedPreferences mInfoSettings, mPwd;
	
	/**
	 * Action strings for state broadcasts; only the major action has a receiver registered in this
	 * class.
	 */
	final String ACTION_MAJOR_STATE = "com.telvano.major.state.update";
	final String ACTION_MINOR_STATE = "com.telvano.minor.state.update";
	
	BroadcastReceiver MajorStateUpdatesBroadcastReciever;
	
	/**
	 * Extra keys shared by the senders and the receiver; the receiver turns the api and state
	 * values back into enums with valueOf, so those extras must carry enum names.
	 */
	final String INTENT_KEY_API = "api";
	final String INTENT_KEY_STATE = "state";
	final String INTENT_KEY_EXTRA = "extra";
	
	/**
	 * Template intent reused by every Send*UpdateIntent call; extras written by one call stay on
	 * it for later calls, and each send broadcasts a fresh copy of it.
	 */
	Intent stateUpdationIntent;
	
	MainAsync mainAsync;
	MainJsonParser mainJsonParser;
	MainHttpHelper mainHttpHelper;
	MainJsonToDb mainJsonToDb;
	ApiStateSetter apiStateSetter;
	/**
	 * Counts activities reported through activityUpCount and activityDownCount; it is reset to
	 * zero on each initApp and is not clamped, so unmatched down calls make it negative.
	 */
	int activityCount;
	private final String TAG = getClass().getSimpleName();

	private DbHelper.OpenHelper dbObj;
	ArrayList<Integer> primary_keys = null;
	
	private ApplicationModel mApplicationModel;
	
	/**
	 * Delay in milliseconds between background sync passes: it starts at 120000 (2 minutes),
	 * doubles after every failed logged-in check (240000, then 480000) and returns to 120000 once
	 * the check succeeds.
	 */
	private long mSleepTime = 120000;

	/**
	 * Loop condition for the background task; init and initApp set it to true and nothing in this
	 * class clears it, so the loop ends only through cancellation.
	 */
	private boolean apprunning = false;
	/**
	 * Server base URL and session cookie; init sets both to empty strings, which makes
	 * sendOfflineData skip the upload until loginagain stores non-empty values.
	 */
	private String domainUrl = null;
	private String domainCookie = null;
	private String Musername, Mpassword;
	/**
	 * mSyncInProgress is true while sendOfflineData is uploading, so an overlapping call only
	 * reports in-progress; mManualSync makes the background loop run its next pass without
	 * sleeping.
	 */
	private boolean mSyncInProgress = false;
	private boolean mManualSync = false;
	private MLogin loginData;
	boolean cookieCheck;
	public static String versionname;
	/**
	 * Handle to the running background loop, kept so clearOnLogout can cancel it before initApp
	 * starts a new one.
	 */
	private AsyncTask<String, Void, String> mGetDataSingleTask;
	private AsyncTask<String, Void, String> mobileHealth;

	/**
	 * Runs once per process; all setup lives in initApp so that clearOnLogout can repeat it.
	 */
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate in TelvanoApp");
		initApp();
	}

	/**
	 * Order matters: init creates mApplicationModel, which initializeNewClasses needs for
	 * initApiModels, and the models and receiver must exist before the background task starts
	 * calling sendOfflineData. THREAD_POOL_EXECUTOR lets this endless loop run without holding up
	 * other AsyncTasks on the default serial executor.
	 */
	public void initApp() {
		mInfoSettings = getSharedPreferences("InfoPrefs",
				Context.MODE_PRIVATE);
		mPwd = getSharedPreferences("Password", Context.MODE_PRIVATE);
		init();
		initializeNewClasses();
		mGetDataSingleTask = new getDataSingleTask();
		apprunning = true;
		mGetDataSingleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void initializeNewClasses() {
		mainAsync = new MainAsync(this);
		mainJsonToDb = new MainJsonToDb(this);
		apiStateSetter = new ApiStateSetter(this);
		stateUpdationIntent = new Intent(); 
		stateUpdationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MajorStateUpdatesBroadcastReciever = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Decodes the api and state extras and hands them to apiStateSetter; valueOf
				// throws IllegalArgumentException for a name the enum lacks, and a missing extra
				// makes toString throw NullPointerException.
				String api = intent.getExtras().get(INTENT_KEY_API).toString();
				String state = intent.getExtras().get(INTENT_KEY_STATE).toString();
				onRecieveMajorUpdate(Api.valueOf(api), OpStates.valueOf(state));
			}
		};
		// RECEIVER_NOT_EXPORTED (Android 13 on) limits these state updates to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(MajorStateUpdatesBroadcastReciever, new IntentFilter(ACTION_MAJOR_STATE), Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(MajorStateUpdatesBroadcastReciever, new IntentFilter(ACTION_MAJOR_STATE));
		activityCount = 0;
		// Runs on every initApp, so after logout the API models are rebuilt on the new
		// ApplicationModel created by init.
		mApplicationModel.initApiModels();
	}
	
	/**
	 * Schedules three daily repeating broadcasts to AlarmReceiver that carry the current user id,
	 * but only once a user id is known.
	 */
	public void scheduleAlarm() {
		Calendar alarmTime = Calendar.getInstance();

		int hour = alarmTime.get(Calendar.HOUR);
		int minute = alarmTime.get(Calendar.MINUTE);

		String uid = getApplicationModel().getGetUserInfoModel().getUserId();
		Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
		// A blank or missing user id means user info is not loaded yet, so nothing is scheduled
		// and a later loop pass tries again.
		if (uid != null && !uid.equalsIgnoreCase("")) {
			intent.putExtra("userId", uid);
			// Alarm receiver fired at 9:30, 13:30 and 17:30 every day.
			PendingIntent pIntent = PendingIntent.getBroadcast(this, 12345,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			// Each Calendar keeps today's date and replaces only hour and minute, so seconds and
			// milliseconds keep their current values; a time already past today is still passed as
			// the first trigger, which AlarmManager fires promptly.
			Calendar morning = Calendar.getInstance();
			morning.setTimeInMillis(System.currentTimeMillis());
			morning.set(Calendar.HOUR_OF_DAY, 9);
			morning.set(Calendar.MINUTE, 30);
			
			Calendar noon = Calendar.getInstance();
			noon.setTimeInMillis(System.currentTimeMillis());
			noon.set(Calendar.HOUR_OF_DAY, 13);
			noon.set(Calendar.MINUTE, 30);
			
			Calendar evening = Calendar.getInstance();
			evening.setTimeInMillis(System.currentTimeMillis());
			evening.set(Calendar.HOUR_OF_DAY, 17);
			evening.set(Calendar.MINUTE, 30);
		

			
			// The distinct request codes 12345, 12346 and 12347 keep three separate
			// PendingIntents. Setting an alarm again with the same PendingIntent replaces the
			// earlier one, so the repeated calls from the loop do not pile up alarms, and
			// FLAG_UPDATE_CURRENT refreshes the userId extra.
			AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, morning.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pIntent);
			alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, noon.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
					PendingIntent.getBroadcast(this, 12346, intent, PendingIntent.FLAG_UPDATE_CURRENT));
			alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, evening.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
					PendingIntent.getBroadcast(this, 12347, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		} else {
			Logg.i(TAG, "User id not found yet");
		}

	}
	
	public MainAsync getMainAsync() {
		return mainAsync;
	}

	public MainJsonParser getMainJsonParser() {
		return mainJsonParser;
	}

	public MainJsonToDb getMainJsonToDb() {
		return mainJsonToDb;
	}
	
	public ApiStateSetter ApiStateChecker() {
		return apiStateSetter;
	}
	
	/**
	 * Entry point used by the major-state receiver; it forwards the decoded pair to
	 * apiStateSetter.setApiForIntent.
	 */
	public void onRecieveMajorUpdate(Api apiEnum, OpStates operationState) {
		apiStateSetter.setApiForIntent(apiEnum, operationState);
	}

	/**
	 * Scans the running services for the MobileHealth class name; the background loop treats a
	 * false result as the cue to schedule the alarms again.
	 */
	private boolean isMobileHealthSeriveRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (MobileHealth.class.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Broadcasts a major state change with a numeric extra; the template is updated in place and
	 * then copied, so the broadcast carries a snapshot even if a later call changes the template.
	 */
	public void SendMajorUpdateIntent(Api apiEnum, OpStates opStatesEnum, Integer addedinfo) {
		stateUpdationIntent.setAction(ACTION_MAJOR_STATE);
		stateUpdationIntent.putExtra(INTENT_KEY_API, apiEnum.name());
		stateUpdationIntent.putExtra(INTENT_KEY_STATE, opStatesEnum.name());
		stateUpdationIntent.putExtra(INTENT_KEY_EXTRA, addedinfo);
		sendBroadcast(new Intent(stateUpdationIntent));
	}
	
	/**
	 * Same as the Integer overload, but the extra is a text reason; sendOfflineData always passes
	 * an empty string here.
	 */
	public void SendMajorUpdateIntent(Api apiEnum, OpStates opStatesEnum, String reason) {
		stateUpdationIntent.setAction(ACTION_MAJOR_STATE);
		stateUpdationIntent.putExtra(INTENT_KEY_API, apiEnum.name());
		stateUpdationIntent.putExtra(INTENT_KEY_STATE, opStatesEnum.name());
		stateUpdationIntent.putExtra(INTENT_KEY_EXTRA, reason);
		sendBroadcast(new Intent(stateUpdationIntent));
	}
	
	/**
	 * Sends on the minor action with only api and state set; the extra key keeps whatever the last
	 * major update left on the shared template.
	 */
	public void SendMinorUpdateIntent(Api apiEnum, OpStates opStatesEnum){
		stateUpdationIntent.setAction(ACTION_MINOR_STATE);
		stateUpdationIntent.putExtra(INTENT_KEY_API, apiEnum.name());
		stateUpdationIntent.putExtra(INTENT_KEY_STATE, opStatesEnum.name());
		sendBroadcast(new Intent(stateUpdationIntent));
	}
	
	/**
	 * Pairs with the registration in initializeNewClasses; unregistering a receiver twice throws
	 * IllegalArgumentException, so clearOnLogout calls this once before initApp registers a new
	 * receiver.
	 */
	public void UnregisterRecieversAndCallbacks() {
		unregisterReceiver(MajorStateUpdatesBroadcastReciever);
	}
	
	public void activityUpCount() {
		activityCount++;
		Log.d("ActivityCount", "ActivityUpCount: " + activityCount);
	}

	public void activityDownCount() {
		activityCount--;
		Log.d("ActivityCount", "ActivityDwnCount: " + activityCount);
	}

	/**
	 * Shows the stored company logo in the tab header only when the logo table has rows and the
	 * bitmap is non-null; otherwise the view keeps its layout state.
	 */
	public void setLogoHeader(TabActivity tabActivity) {
		ImageView im = (ImageView) tabActivity
				.findViewById(R.id.telvano_logo);
		int count = mApplicationModel.getTableSize("TelvanoLogoPic");
		if (count > 0) {
			Bitmap newBitmap = mApplicationModel.getGetCompanyInfoModel().getLogoBitmap();
			if (newBitmap != null) {
				im.setImageBitmap(newBitmap);
				im.setVisibility(View.VISIBLE);
			}
		}
	}

	public void onLowMemory() {
		super.onLowMemory();
		Log.d(TAG, "onLowMemory in TelvanoApp");
	}

	public void onTerminate() {
		super.onTerminate();
		Log.d(TAG, "onTerminate in TelvanoApp");
	}


	/**
	 * Returns the context that ApplicationModel holds statically, which is not necessarily an
	 * Activity.
	 */
	public Context getActivity() {
		return ApplicationModel.getContext();
	}

	/**
	 * Creates the JSON parser and the application model, and reads the version name into the
	 * static field used in the login user agent. It also sets the domain URL and cookie to empty
	 * strings, and it always returns true.
	 */
	private boolean init() {

		apprunning = true;
		mainJsonParser = new MainJsonParser(this);		
		mApplicationModel = new ApplicationModel(this,this);
		versionname = mApplicationModel.getVersionFromManifest();
		setDomainUrl(new String());
		setDomainCookie(new String());

		return true;

	}

	public void setupDatase(String username) {

		dbObj = new DbHelper.OpenHelper(this, username);
	}

	/**
	 * Checks Wi-Fi, then mobile, then the active network, and returns true on the first connected
	 * one; when no ConnectivityManager is available it assumes a connection.
	 */
	public boolean checkNetwork() {

		boolean status = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm == null) {
			return true;
		} else {
			NetworkInfo wifiNetwork = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiNetwork != null && wifiNetwork.isConnected()) {
				status = true;
				return status;
			}

			NetworkInfo mobileNetwork = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobileNetwork != null && mobileNetwork.isConnected()) {
				status = true;
				return status;
			}

			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected()) {
				status = true;
				return status;
			}
		}

		return status;
	}

	public boolean onExit() {

		return true;
	}

	public ApplicationModel getApplicationModel() {
		return mApplicationModel;
	}

	public void setApplicationModel(ApplicationModel mApplicationModel) {
		this.mApplicationModel = mApplicationModel;
	}
	
	public String getDomainUrl() {
		return domainUrl;
	}

	public void setDomainUrl(String domainUrl) {
		this.domainUrl = domainUrl;
	}

	public String getDomainCookie() {
		return domainCookie;
	}

	public void setDomainCookie(String domainCookie) {
		this.domainCookie = domainCookie;
	}
	
	/**
	 * Runs raw SQL on the model's database with no bind arguments; the caller owns the returned
	 * cursor and must close it.
	 */
	public Cursor getRawQueryCursor(String query){
		return (getApplicationModel().getDbHelper().rawQuery(query, null));
	}

	/**
	 * Used by the background loop for an automatic pass that reports under MANUAL_SYNC and sets
	 * mManualSync back to false.
	 */
	private void sendOfflineData() {
		sendOfflineData(false, false);
	}
	
	/**
	 * Pushes the queued offline records to the server in a fixed order and reports progress as
	 * major broadcasts, under GET_SENDOFFLINEDATAFORSYNC when ForSyncOnly is true and under
	 * MANUAL_SYNC otherwise. The manualSync argument is stored into mManualSync only when the
	 * upload gate below passes.
	 */
	public void sendOfflineData(boolean manualSync, boolean ForSyncOnly) {

		// User info is loaded from the database when it is not in memory, because the workflow
		// checks below dereference getJsonUserInfo().getUser().
		if (getApplicationModel().getGetUserInfoModel().getJsonUserInfo() == null) {
			getApplicationModel().getGetUserInfoModel().getUserInfoFromDb();
			getApplicationModel().getGetCompanyInfoModel().getCompanyInfoFromDb();
		}

		// Location fixes saved to file are written into the pending records first so the uploads
		// below include them, and tracked locations are stored in the database before sending.
		upDateLocationInOrderSale();

		getApplicationModel().getLocationTrackingModel().updateLocationInDb();

		// The upload needs a non-empty cookie and URL plus a network; right after init both are
		// empty strings, so the else branch reports FALSE until a login stores values.
		if (domainCookie.length() > 0 && domainUrl.length() > 0
				&& domainCookie != null && domainUrl != null
				&& checkNetwork()) {

			mManualSync = manualSync;
			Logg.i(TAG, "Manual sync : " + mManualSync + ", Sync progress: "
					+ mSyncInProgress);
			// A pass that finds another already running only reports in-progress and returns,
			// leaving mSyncInProgress untouched.
			if (mSyncInProgress == true) {
				if(ForSyncOnly){
					SendMajorUpdateIntent(Api.GET_SENDOFFLINEDATAFORSYNC, OpStates.OPERATION_RESULT_INPROGESS, "");
				}else {
					SendMajorUpdateIntent(Api.MANUAL_SYNC, OpStates.OPERATION_RESULT_INPROGESS, "");
				}
			} else {
				if(ForSyncOnly){
					SendMajorUpdateIntent(Api.GET_SENDOFFLINEDATAFORSYNC, OpStates.OPERATION_RESULT_INPROGESS, "");
				}else {
					SendMajorUpdateIntent(Api.MANUAL_SYNC, OpStates.OPERATION_RESULT_INPROGESS, "");
				}
				// Set before the first network call and cleared after the try, so it returns to
				// false even when an upload throws, because the catch below absorbs the exception.
				mSyncInProgress = true;
				try {
					// A true answer from the logged-in endpoint means the session is still
					// accepted; false leads to back-off and a fresh login.
					String isLoggedInUrl = getDomainUrl() + "users/isloggedin";
					Log.d(TAG, "IsloggedinPinged");
					boolean response = getApplicationModel()
							.getSendOfflineIsloggedIn().getisloggedinResponse(
									isLoggedInUrl);
	
					Log.d(TAG, "response For Login " + response);
	
					if (response) {
						// Success restores the default 2-minute interval between passes.
						mSleepTime = 120000;
	
						// Uploads run in this order; each endpoint is the domain URL plus a
						// relative path, and the senders that take no URL build their own.
						getApplicationModel().getSendOfflineStock().SendStock(
								getDomainUrl() + "stockatoutlets/add");
	
						// Outlet-entry notifications are sent only when the company setting
						// enables push notifications.
						if(mApplicationModel.getGetCompanyInfoModel().isSendPushNotify()){
							getApplicationModel().getSendOfflineEnterOutlet()
							.SendEnterOutlet(
									getDomainUrl()
											+ "/pushregistrations/outletselectnotification");
						}
						
						// Outlet enrolment, generic forms, asset audit and asset tracking are each
						// sent only when the user's workflow value for them is above zero.
						if (getApplicationModel().getGetUserInfoModel()
								.getJsonUserInfo().getUser().getWorkflow()
								.getOutletenrollment() > 0) {
							getApplicationModel().getEnrolmentModel().sendData();
						}
	
						getApplicationModel()
								.getSendOfflineRequestedDiscount()
								.SendRequestedDiscount(
										getDomainUrl()
												+ "discounts/requestDiscountChange");
	
						getApplicationModel().getOfflineAddOutletModel()
								.sendData(getDomainUrl() + "outlets/add");
	
						// Protocol and I/O failures while sending rejected orders are printed and
						// skipped, so the remaining uploads still run.
						try {
							getApplicationModel().getRejectOrder()
									.sendRejectedOrders();
						} catch (ClientProtocolException e1) {
							
							e1.printStackTrace();
						} catch (IOException e1) {
							
							e1.printStackTrace();
						}
	
						getApplicationModel().getMultipleActivtyFormModel().sendForm();
	
						getApplicationModel().getSendOfflineSales()
								.sendApproveOrdersAsync();
	
						getApplicationModel()
								.getSendOfflineOrders()
								.sendData(getDomainUrl() + "orders/add");
	
						getApplicationModel().getMyUnfulfilledOrdersModel()
								.sendFulfilledOrders();
						
						
						if (getApplicationModel().getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getGenericform() > 0) {
							getApplicationModel().getGenericFormFieldsModel().sendForm();
						}
						
						
						getApplicationModel().getSendOfflineSales().SendSales(
								getDomainUrl() + "payments/addmultiple");
	
						getApplicationModel().getSendNonVisitedDetails()
								.sendNotVisitedDetail(
										getDomainUrl()
												+ "notvisiteddetails/add/json");
	
						getApplicationModel().getSendOfflineReturnSaleModel()
								.returnSale(
										getDomainUrl()
												+ "salemansalesreturns/add");
						
						sendMobileHealth();
						
						// Retailer e-mail mode follows the workflow: sale enabled without order
						// sends with true, order without sale sends with false, and both or
						// neither sends nothing. Any error here is printed and the pass continues.
						try {
							PUser user = getApplicationModel()
									.getGetUserInfoModel().getJsonUserInfo().getUser();
							if ((user.getWorkflow().getSale() > 0)
									&& (user.getWorkflow().getOrder() <= 0))  {
	
								getApplicationModel().getSendEmailToRetailer()
										.sendEmailtoRetailer(true);
	
							} else if ((user.getWorkflow().getSale() <= 0)
									&& (user.getWorkflow().getOrder() > 0)) {
								getApplicationModel().getSendEmailToRetailer()
										.sendEmailtoRetailer(false);
							}
						}catch (Exception e){e.printStackTrace();}
						
						getApplicationModel().getTasksModel().sendTaskUpdates();
	
						getApplicationModel().getMultipleActivtyFormModel().sendImages();
	
						getApplicationModel().getPopModel().sendPopAccessTime();
	
						getApplicationModel().getCollectionsMakePaymentModel()
								.sendPayments();
	
						getApplicationModel().getOutletEnrolWithTargetModel()
								.sendEnrolWithTarget();
	
						getApplicationModel().getLocationTrackingModel().sendLocationUpdates();
	
						Logg.i(TAG, "sending Asset Audit");
						
						if (getApplicationModel().getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getAssetaudit() > 0) {
							getApplicationModel()
									.getAssetAuditModel()
									.sendData(
											getDomainUrl()
													+ "assetaudits/add");
						}
	
						Logg.i(TAG, "sending existing asset ");
						
						if (getApplicationModel().getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getAssettrack() > 0) {
							String postUrl = (getDomainUrl()
									+ "assetorders/add");
							getApplicationModel().getAssetModel()
									.sendData(postUrl);
						}
						
					} else {
						// Back-off doubles on each failed check: 120000 becomes 240000, then
						// 480000.
						mSleepTime = 2 * mSleepTime;
						if(ForSyncOnly){
							SendMajorUpdateIntent(Api.GET_SENDOFFLINEDATAFORSYNC, OpStates.OPERATION_RESULT_FALSE, "");
						}else {
							SendMajorUpdateIntent(Api.MANUAL_SYNC, OpStates.OPERATION_RESULT_FALSE, "");
						}
						// After reporting FALSE, logs in again with the saved credentials so the
						// next pass can use the new domain URL and cookie.
						doLogin();
					}
				} catch (Exception e) {
					// Any exception stops the remaining uploads for this pass; it is only logged,
					// and the steps below still run.
					Logg.e(TAG,
							"sendofflinedata error: "
									+ Log.getStackTraceString(e));
				}
				// Replays the API syncs queued in the auto-sync table, whether or not the upload
				// succeeded.
				if (checkNetwork()) {
					updateIfNotYetSynched();
				}
				// TRUE is reported at the end of every pass that gets past the in-progress check,
				// so after a failed logged-in check listeners see FALSE and then TRUE.
				mSyncInProgress = false;
				if(ForSyncOnly){
					SendMajorUpdateIntent(Api.GET_SENDOFFLINEDATAFORSYNC, OpStates.OPERATION_RESULT_TRUE, "");
				}else {
					SendMajorUpdateIntent(Api.MANUAL_SYNC, OpStates.OPERATION_RESULT_TRUE, "");
				}
			}
		} else {
			Logg.e(TAG,"Not logged in - no saved credentials!!");
			if(ForSyncOnly){
				SendMajorUpdateIntent(Api.GET_SENDOFFLINEDATAFORSYNC, OpStates.OPERATION_RESULT_FALSE, "");
			}else {
				SendMajorUpdateIntent(Api.MANUAL_SYNC, OpStates.OPERATION_RESULT_FALSE, "");
			}
		}
	}

	/**
	 * Logs in again only when both the saved user name and the password exist; the login URL comes
	 * from a system property with a built-in default, and the result is only logged.
	 */
	private void doLogin() {
		if (mInfoSettings.contains("name")) {
			String uname, pwd;
			uname = mInfoSettings.getString("name", "");
			Log.d(TAG, "username" + uname);
			Musername = uname;
			if (mPwd.contains("pwd")) {
				pwd = mPwd.getString("pwd", "");
				Log.d(TAG, "password found");
				Mpassword = pwd;
				Log.d(TAG, "pdalogin pnged");
				boolean success = loginagain(
						System.getProperty("telvano.login.url", "https://app.example/users/pdalogin"), Musername, Mpassword);
				Log.d(TAG, "boolean for login " + success);
			}
		}
	}

	/**
	 * Deletes the log file once it is over 1024 KB, using integer division that drops partial
	 * kilobytes. For example, 1,049,600 bytes gives 1025 KB and is deleted, while 1,048,576 bytes
	 * gives 1024 KB and is kept.
	 */
	public void clearLogFile() {
		final File Logg_File = BasicUtil.getFile("Logg.text");
		long Length = Logg_File.length();
		Logg.d(TAG, "FILESIZE: " + (Length / 1024));
		long fileSizeInKB = Length / 1024;
		if (fileSizeInKB > 1024) {
			Logg_File.delete();
		}
	}

	/**
	 * Each row of the auto-sync table holds a key; each non-null key is synced and its row
	 * removed. The network is checked again for every row, so a dropped connection leaves the
	 * remaining keys queued.
	 */
	public void updateIfNotYetSynched() {
		String readQuery = "select * from TelvanoAutoSync;";
		Cursor cursor = getRawQueryCursor(readQuery);
		while (cursor.moveToNext()) {
			String keys = cursor.getString(cursor.getColumnIndex("keys"));
			if (keys != null && checkNetwork()) {
				getApplicationModel().getGcmRegistrationModel().syncApi(keys);
				getApplicationModel().getPdaLoginModel().deleteAutoSyncFor(
						keys);
			}
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * Reads saved location fixes from the app-private file and applies each one to the records
	 * that share its transaction id, then uses a count query on the orders table to decide whether
	 * to delete the file.
	 */
	public void upDateLocationInOrderSale() {
		List<LocationInfo> locationData = readLocationConfig("track_loc_sale_order");
		int size = locationData.size();
		for (int i = 0; i < size; i++) {
			LocationInfo locationInfo = locationData.get(i);
			updateSaleOrOrder(locationInfo);
		}

		Cursor cursor = getApplicationModel()
				.getDbHelper()
				.rawQuery(
						"select count(*) from TelvanoNewOrdersBasic where location=null;",
						null);
		if (cursor != null) {
			int rowCount = cursor.getCount();
			Log.d(TAG, "column size : " + rowCount);
			if (rowCount == 0) {
				deleteFile("track_loc_sale_order");
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Copies health snapshots from the app-private file into the health table, uses a count query
	 * to decide whether to delete the file, then uploads through sendMobileHealth.
	 */
	public void upDateMobileHealthData() {

		List<MobileHealthData> hInfo = readMobileHealthData("mobile_health");
		int size = hInfo.size();
		for (int i = 0; i < size; i++) {
			MobileHealthData info = hInfo.get(i);
			upDateMobileHealthDataTable(info);
		}
		Cursor cursor = getApplicationModel().getDbHelper().rawQuery(
				"select count(*) from TelvanoMobileHealth", null);
		if (cursor != null) {
			int rowCount = cursor.getCount();
			Log.d(TAG, "column size : " + rowCount);
			if (rowCount == 0) {
				Logg.i(TAG, "Mobile Data deleted");
				deleteFile("mobile_health");
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		sendMobileHealth();
	}
	
	/**
	 * Sends the stored health data to the users/addmobilehealth path under the current domain URL.
	 */
	private void sendMobileHealth() {
		mApplicationModel.getMobileHealthData().sendHealthInfo(getDomainUrl() + "users/addmobilehealth");
	}
	
	/**
	 * Inserts one health row per snapshot; alarm_time is set only when present, and a blank user
	 * id falls back to the logged-in user's id, so the stored user_id can differ from the value
	 * logged just after.
	 */
	private void upDateMobileHealthDataTable(MobileHealthData mobileHealthData) {
		ContentValues cv1 = new ContentValues();
		if (mobileHealthData.getAlarmTime() != null)
		cv1.put("alarm_time", mobileHealthData.getAlarmTime());
		if (mobileHealthData.getUserId() != null && !mobileHealthData.getUserId().equalsIgnoreCase("")) {
			cv1.put("user_id", mobileHealthData.getUserId());
		} else {
			cv1.put("user_id", getApplicationModel().getGetUserInfoModel().userIdValue());
		}
		Logg.i("user_id", mobileHealthData.getUserId());
		cv1.put("service_status", mobileHealthData.getServiceStatus());
		Logg.i("service_status", mobileHealthData.getServiceStatus());
		cv1.put("data_connection_status",
				mobileHealthData.getDataConnectionStatus());
		Logg.i("data_connection_status",
				mobileHealthData.getDataConnectionStatus());
		cv1.put("phone_status", mobileHealthData.getPhoneStatus());
		Logg.i("phone_status", mobileHealthData.getPhoneStatus());
		cv1.put("signal_level", mobileHealthData.getSignalLevelIndex());
		Logg.i("signal_level", mobileHealthData.getSignalLevelIndex());
		cv1.put("device_info", mobileHealthData.getDeviceInfo());
		Logg.i("device_info", mobileHealthData.getDeviceInfo());
		cv1.put("free_ram", mobileHealthData.getFreeRam());
		Logg.i("free_ram", mobileHealthData.getFreeRam());
		cv1.put("address", mobileHealthData.getAddress());
		Logg.i("address", mobileHealthData.getAddress());
		cv1.put("free_device_memory", mobileHealthData.getFreeDeviceMemory());
		Logg.i("free_device_memory", mobileHealthData.getFreeDeviceMemory());
		cv1.put("used_device_memory", mobileHealthData.getUsedDeviceMemory());
		Logg.i("used_device_memory", mobileHealthData.getUsedDeviceMemory());
		cv1.put("battery_status", mobileHealthData.getBatteryStatus());
		Logg.i("battery_status", mobileHealthData.getBatteryStatus());
		cv1.put("app_installed", mobileHealthData.getAppInstalled());
		Logg.i("app_installed", mobileHealthData.getAppInstalled());
		cv1.put("fordates", mobileHealthData.getFordate());
		Logg.i("fordates", mobileHealthData.getFordate());
		cv1.put("bandwidth", mobileHealthData.getNetworkBandwidth());
		Logg.i("bandwidth", mobileHealthData.getNetworkBandwidth());
		cv1.put("latitude", mobileHealthData.getLatitude());
		Logg.i("latitude", mobileHealthData.getLatitude());
		cv1.put("longitude", mobileHealthData.getLongitude());
		Logg.i("longitude", mobileHealthData.getLongitude());

		getApplicationModel().getDbHelper().insert("TelvanoMobileHealth", null,
				cv1);
		Logg.d(TAG, "updated data in TELVANOHealth");
	}

	/**
	 * Writes one location fix into every record that shares its transaction id. Outlet rows get
	 * latitude, longitude and caddress, order and sale rows get a combined location string and the
	 * address, and the task and form models update their own records.
	 */
	private void updateSaleOrOrder(LocationInfo locationInfo) {
		String transactionId = locationInfo.getTransactionId();
		String latitude = locationInfo.getLatitude();
		String longitude = locationInfo.getLongitude();
		// Longitude comes first: longitude "77.5" and latitude "12.9" give "77.5, 12.9".
		String dLocation = longitude + ", " + latitude;
		String address = locationInfo.getAddress();

		ContentValues cv = new ContentValues();
		cv.put("latitude", latitude);
		cv.put("longitude", longitude);
		cv.put("caddress", address);

		getApplicationModel().getDbHelper().update(
				"TelvanoAddOutlet", cv,
				"transaction_id=?", new String[] { transactionId });
		Logg.d(TAG, "updated location for addoutlet table, TransactionId:"
				+ transactionId);

		cv = new ContentValues();
		cv.put("location", dLocation);
		cv.put("address", address);

		getApplicationModel().getDbHelper().update(
				"TelvanoNewOrdersBasic", cv,
				"txnid=?", new String[] { transactionId });

		cv = new ContentValues();
		cv.put("location", dLocation);
		cv.put("address", address);

		getApplicationModel().getDbHelper().update(
				"TelvanoDSMain", cv,
				"invoice_id=?", new String[] { transactionId });

		getApplicationModel().getTasksModel().updateLocation(transactionId,
				latitude, longitude, address);

		getApplicationModel().getMultipleActivtyFormModel().updateLocation(transactionId, latitude, longitude, address);
		
		getApplicationModel().getGenericFormFieldsModel().updateLocation(transactionId, latitude, longitude, address);
	}

	private void setcookievalue() {
		int count_cookie = (getApplicationModel().getSendOfflineOrders()
				.getIntForSqlQuery(
						"select count(*) from TelvanoPersistantData;"));
		if (count_cookie > 0) {
			
			String readQuery = "select * from TelvanoPersistantData;";
			Cursor cursor = getRawQueryCursor(readQuery);
			while (cursor.moveToNext()) {
				String cookie_id = cursor.getString(1);
				String domain = cursor.getString(2);
				String d_cookie = cursor.getString(3);
				Log.d(TAG, "cookie_id " + cookie_id);
				Log.d(TAG, "domain " + domain);
				Log.d(TAG, "d_cookie " + d_cookie);
				getApplicationModel().getPdaLoginModel().setCookieValue(
						cookie_id);
				setDomainUrl(domain);
				setDomainCookie(d_cookie);
			}
			
			if (cursor != null && !cursor.isClosed()) {				
				cursor.close();
			}

		}
	}

	/**
	 * Order matters: model data is cleared, and the loop is cancelled with interruption so a
	 * sleeping pass wakes. The receiver is then unregistered so that initApp can register a new
	 * one and start a new loop.
	 */
	public void clearOnLogout() {
		mApplicationModel.clearDataOnLogout();
		mGetDataSingleTask.cancel(true);
		UnregisterRecieversAndCallbacks();
		initApp();
	}

	/**
	 * Reads records of eleven modified-UTF-8 strings each, in the order the writer used, until no
	 * bytes remain. A missing file or a truncated record is caught and yields the records read so
	 * far, which may be an empty list.
	 */
	public List<LocationInfo> readLocationConfig(String fileName) {
		List<LocationInfo> locationInfoList = new ArrayList<LocationInfo>();
		try {
			DataInputStream in = new DataInputStream(openFileInput(fileName));

			while (in.available() > 0) {
				LocationInfo info = new LocationInfo();
				info.setLatitude(in.readUTF());
				info.setLongitude(in.readUTF());
				info.setComment(in.readUTF());
				info.setAddress(in.readUTF());
				info.setCookie(in.readUTF());
				info.setDomainUrl(in.readUTF());
				info.setTimePerid(in.readUTF());
				info.setUserId(in.readUTF());
				info.setDateTime(in.readUTF());
				info.setTransactionId(in.readUTF());
				info.setAccuracy(in.readUTF());

				Logg.d(TAG, "info:" + info.getLongitude() + ","
						+ info.getLatitude() + ","
						+ info.getAddress() + ","
						+ info.getComment() + "," + info.getCookie() + ","
						+ info.getDomainUrl() + "," + info.getTimePerid() + ","
						+ info.getUserId() + "," + info.getDateTime() + ","
						+ info.getTransactionId());

				locationInfoList.add(info);
			}
			Log.d(TAG, "read Data From File");
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return locationInfoList;
	}

	/**
	 * Reads health snapshots of sixteen UTF strings each in this fixed field order, which differs
	 * from the column order used when inserting them; an error ends reading and returns what was
	 * parsed.
	 */
	public List<MobileHealthData> readMobileHealthData(String fileName) {
		List<MobileHealthData> healthInfoList = new ArrayList<MobileHealthData>();
		try {
			DataInputStream in = new DataInputStream(openFileInput(fileName));
			while (in.available() > 0) {

				MobileHealthData out = new MobileHealthData(getApplicationModel());
				out.setUserId(in.readUTF());
				out.setServiceStatus(in.readUTF());
				out.setDataConncetionStatus(in.readUTF());
				out.setSignalLevelIndex(in.readUTF());
				out.setPhoneStatus(in.readUTF());
				out.setAddress(in.readUTF());
				out.setFreeRam(in.readUTF());
				out.setFreeDeviceMemory(in.readUTF());
				out.setUsedDeviceMemory(in.readUTF());
				out.setAppInstalled(in.readUTF());
				out.setBatteryStatus(in.readUTF());
				out.setNetworkBandwidth(in.readUTF());
				out.setFordate(in.readUTF());
				out.setDeviceInfo(in.readUTF());
				out.setLatitude(in.readUTF());
				out.setLongitude(in.readUTF());
				Log.d(TAG, "read Data From File\n");
				Logg.i(TAG, out.getUserId()
								+ ",\n" + out.getServiceStatus() + ",\n"
								+ out.getDataConnectionStatus() + ",\n"
								+ out.getSignalLevelIndex() + ",\n"
								+ out.getPhoneStatus() + ",\n"
								+ out.getAddress() + ",\n"
								+ out.getFreeRam() + ",\n"
								+ out.getFreeDeviceMemory() + ",\n"
								+ out.getUsedDeviceMemory() + ",\n"
								+ out.getAppInstalled() + ",\n"
								+ out.getBatteryStatus() + ",\n"
								+ out.getNetworkBandwidth() + ",\n"
								+ out.getFordate() + ",\n" + out.getLatitude()
								+ ",\n" + out.getLongitude() + ",\n"
								+ out.getDeviceInfo());
				healthInfoList.add(out);
			}
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return healthInfoList;
	}

	// Json Parse for Login.
	public boolean loginagain(final String api, final String username,
			final String password) {
		// Posts the credentials as a UTF-8 form and returns true only when the JSON reply has a
		// true result.
		boolean success = false;
		try {
			HttpClient client = new DefaultHttpClient();
			String postURL = System.getProperty("telvano.login.url", "https://app.example/users/pdalogin");
			HttpPost post = new HttpPost(postURL);
			// User agent header sent with the login request
			post.setHeader("User-Agent", "Telvano/" + versionname + " Android");
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("data[User][username]",
					username));
			params2.add(new BasicNameValuePair("data[User][password]",
					password));
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params2,
					"UTF-8");
			post.setEntity(ent);
			// This is a blocking HTTP call; any network failure goes to the outer catch and
			// returns false.
			HttpResponse responsePOST = client.execute(post);
			HttpEntity resEntity = responsePOST.getEntity();
			if (resEntity != null) {
				String response = EntityUtils.toString(resEntity);
				Log.i("RESPONSE", "login response received");
				Gson gsonParser = new Gson();
				try {
					// Gson returns null for an empty body, which makes the next line throw
					// NullPointerException; the outer handler catches it and the method returns
					// false.
					loginData = gsonParser.fromJson(response,
							MLogin.class);
					Log.d(TAG, "Result: " + loginData.getResult()
							+ ", Response: " + loginData.getReason());
					boolean xResult = loginData.getResult();
					if (!xResult) {
						return false;
					}
					// success becomes true before any cookie is read, so a reply with no
					// Set-Cookie header still returns true but stores nothing.
					success = true;
					String xReason = loginData.getReason();
					String xDomain = loginData.getDomain();
					String xDomainCookie = loginData.getCookie();
					String RoleId = loginData.getRoleId();
					String roleName = loginData.getRoleName();
					Log.d(TAG, "Result: " + xResult + ", Response: "
							+ xReason + ", Domain: " + xDomain);

					Header[] headers;
					headers = responsePOST.getAllHeaders();
					// Every Set-Cookie header overwrites the stored cookie, login info and role,
					// so with several headers the last one wins; the domain URL and cookie change
					// only when the reply's values are non-empty.
					for (Header header : headers) {
						if (header.getName()
								.equalsIgnoreCase("Set-Cookie")) {
							getApplicationModel().setCookieValue(
									header.getValue());
							Log.d(TAG, "Name: " + header.getName());
							String cookieValue = header.getValue();
							Log.d(TAG, "Value received");
							getApplicationModel().getPdaLoginModel()
									.setCookieValue(cookieValue);

							getApplicationModel().getPdaLoginModel()
									.saveLoginInfo(loginData);

							if (xDomain != null && xDomain.length() > 0) {
								setDomainUrl(xDomain);
							}
							if (xDomainCookie != null
									&& xDomainCookie.length() > 0) {
								setDomainCookie(xDomainCookie);
							}
							getApplicationModel().getPdaLoginModel()
									.setRoleId(RoleId);
							getApplicationModel().getPdaLoginModel()
									.setRoleName(roleName);

						}

					}

				} catch (JsonParseException e) {
					e.printStackTrace();
					success = false;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * Background loop started by initApp; onPreExecute and onPostExecute only call super.
	 */
	class getDataSingleTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Each pass schedules the alarms again when the health service is not running. It then
			// either syncs at once for a manual request, or sleeps mSleepTime, trims the log file
			// and syncs.
			while (apprunning) {

				if (!isMobileHealthSeriveRunning()) {
					scheduleAlarm();
				}

				try {
					// Checked at the top of every pass. cancel(true) interrupts the sleep and the
					// InterruptedException is caught, so that pass still runs sendOfflineData, and
					// this check ends the loop on the next pass.
					if (isCancelled()) {
						break;
					}

					Logg.d(TAG, "Manual sync: " + mManualSync);
					// The manual branch skips the sleep, and mManualSync is cleared after the
					// pass.
					if (mManualSync) {
						Calendar alarmTime = Calendar.getInstance();
						alarmTime.get(Calendar.HOUR);
						alarmTime.get(Calendar.MINUTE);
						sendOfflineData();
						mManualSync = false;
					} else {
						try {
							Thread.sleep(mSleepTime);
							clearLogFile();
							Log.d(TAG, "sleeptime: " + mSleepTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Calendar alarmTime = Calendar.getInstance();
						alarmTime.get(Calendar.HOUR);
						alarmTime.get(Calendar.MINUTE);
						sendOfflineData();
					}
				} catch (Exception e) {
					Log.d(TAG,
							"Exception: " + Log.getStackTraceString(e));
					if (isCancelled()) {
						break;
					}
				}
			}
			return TAG;
		}

	}

	/**
	 * Returns true as soon as any row in the manual-sync table has syncschedule "2" or "0"; it
	 * returns false otherwise, including when the table is empty.
	 */
	public boolean isSyncScheduleCompleted() {
		boolean status = false;
		Cursor cursor = getRawQueryCursor("select * from TelvanoManualSync");
		while (cursor.moveToNext()) {
			String field = cursor.getString(cursor
					.getColumnIndex("syncschedule"));
			if (field != null && (field.equalsIgnoreCase("2") || field.equalsIgnoreCase("0"))) {
				status = true;
				return status;
			}
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return status;
	}

	/**
	 * True when any queue holds unsent data: stock taking, invoices, orders, not-visited details,
	 * outlets or non-draft generic forms. Each SQL count covers rows marked not done, and the
	 * outlet number comes from the outlet model's unsent count.
	 */
	public boolean hasOfflineData() {
		int stockCount = getApplicationModel().getSendOfflineOrders()
				.getIntForSqlQuery("select count(*) from TelvanoStockTaking where done = 0 ;");
		int offlineSalesCount = getApplicationModel().getSendOfflineSales()
				.getIntForSqlQuery("select count(*) from TelvanoDSInvoiceTracker where done='0';");
		
		int offlineOrdersCount = getApplicationModel().getSendOfflineOrders()
				.getIntForSqlQuery("select count(*) from TelvanoNewOrdersBasic where done=0;");
		
		int offlineNonVisitedDetailsCount = getApplicationModel().getSendOfflineSales()
				.getIntForSqlQuery("SELECT count(*) from TelvanoNotvisiteddetails where done='0';");
		
		int offlineOutletsCount = mApplicationModel.getOfflineAddOutletModel().getUnsentOutletCount();
		
		int offlineGenericFormsCount = getApplicationModel().getSendOfflineSales()
				.getIntForSqlQuery("SELECT count(*) from TelvanoGenericFormData where done='0' AND draft=0 group by transactionid;");
		
		
		return (stockCount > 0 || offlineSalesCount>0 || offlineOrdersCount> 0 || offlineNonVisitedDetailsCount > 0 || offlineOutletsCount > 0 || offlineGenericFormsCount > 0 );
	}

	public boolean isSyncInProgress() {
		return mSyncInProgress;
	}
}
