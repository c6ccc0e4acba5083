/*
 * Base activity that subclasses extend: each resume reloads the application object, its shared
 * ApplicationModel and MainAsync, and points the model's context at this screen. It also registers
 * two receivers for the app's "major" and "minor" state-update broadcasts, and a pause with
 * receivers registered unregisters them and clears those references again. Each broadcast is
 * turned into Api and OpStates values and passed to the abstract callbacks, except a successful
 * push-notification sync, which shows a blocking alert that restarts login. After login,
 * showSyncOrAttendanceScreen, moveToMainScreen, checkAttendanceStatus and startNextActivity choose
 * the next screen and start location tracking; the remaining helpers handle dialogs, toasts,
 * connectivity, GPS, quantities and logout.
 */
package telvano.ikya.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.asyncs.MainAsync;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.MUserInfo;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.main_tab.PopDisplayActivity;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.AttendanceModel;
import telvano.ikya.android.model.api.PopModel;
import telvano.ikya.android.service.TelvanoService;
import telvano.ikya.android.service.PeriodicUpdationService;
import telvano.ikya.android.service.SendLocation;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

@SuppressLint("ShowToast")
public abstract class BaseActivity extends Activity {

    final String BASETAG = "BaseActivity";
    /**
     * Evaluated on the concrete subclass, so each screen gets its own simple class name, unlike
     * the fixed BASETAG.
     */
    private final String TAG = getClass().getSimpleName();

    LinearLayout.LayoutParams Layout_param;
    /**
     * Set by initActivity and set to null by resetActivity, so between a pause that unregistered
     * the receivers and the next resume these are null; the receivers test application before
     * dispatching for that reason.
     */
    protected TelvanoApp application;
    protected ApplicationModel applicationModel;
    CheckInternet mCheckInternet;
    MainAsync mainAsync;
    ProgressDialog progDailog;
    /**
     * Set to true as soon as binding is requested in startAndBindService, not when the connection
     * callback arrives.
     */
    protected boolean mIsServiceBound;
    /**
     * Pairs each register call with one unregister call; unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, so every unregister call in
     * this class is guarded by this flag.
     */
    protected boolean mReceiversRegistered;
    protected boolean mGetGpsDataProgress = false;
    /**
     * Only the exact value "1" makes getQtyToDisplay multiply by the unit size; empty or null
     * keeps the plain count.
     */
    protected String mUseSizeForCalculation = "";
    protected boolean mShowTotal = false;
    /**
     * Keeps checkAttendanceStatus from opening the attendance screen more than once per activity
     * instance.
     */
    protected boolean mAttendanceViewShown = false;
    /**
     * Cleared after the first showSyncOrAttendanceScreen call, so attendance is checked at most on
     * that first pass.
     */
    protected boolean mCheckAttendance = true;
    protected boolean mShowSyncOnLogin = false;
    /**
     * Stays null unless onCreate finds a user whose workflow pop value is above 0; showNextScreen
     * skips the pop screen while it is null.
     */
    protected PopModel.PopReturnState mPopDownload = null;

    public static final String PRIMARYORDER = "primaryorder";
    public static final String ORDER_FULFILL = "orderfulfill";
    public static final String FOR_FULFILLMENT = "fulfillmentOnly";

    public static final String MAIN_TAB_EXTRA = "maintab";
    public static final String OUTLET_DETAIL_TAB_EXTRA = "outletdetailtab";
    public static final String OUTLET_DETAIL_TAB_EXTRA_ASSET = "outletdetailtabasset";
    public static final String ACT_EXTRA_VAL = "activity";
    public static final String ORDER_EXTRA_VAL = "order";
    public static final String SALE_EXTRA_VAL = "sale";

    public ApplicationModel getApplicationModel() {
        return applicationModel;
    }

    protected void dismissNotification(int notificationId) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notificationId);
    }

    /**
     * Converts using the current display density; for example, 10 dip at density 2.0 gives 20.0
     * pixels.
     */
    public float getPixelsForDip(int dipUnit) {
        Resources r = getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipUnit, r.getDisplayMetrics());
    }

    /**
     * Both callbacks run from the receivers registered below, so they fire only between onResume
     * and onPause, and only while application is non-null.
     */
    public abstract void onRecieveMajorUpdate(Api api, OpStates opState, Object extra);

    public abstract void onRecieveMinorUpdate(Api api, OpStates opState);

    int Spinner_ID = 1000;
    BroadcastReceiver majorStateUpdatesActBroadcastReciever;
    BroadcastReceiver minorStateUpdatesActBroadcastReciever;

    /**
     * Builds a new receiver on every call and overwrites the field, so the previous receiver can
     * no longer be unregistered through it; onResume and doLogout call this only when
     * mReceiversRegistered is false.
     */
    public void registerMajorUpdateReciever() {
        majorStateUpdatesActBroadcastReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (application != null) {
                    // The api and state extras must name Api and OpStates constants exactly, since
                    // valueOf throws for any other name.
                    final String api = intent.getExtras().get("api").toString();
                    final String state = intent.getExtras().get("state").toString();
                    final Object object = intent.getExtras().get("extra");
                    OpStates opstate = OpStates.valueOf(state);
                    Api api1 = Api.valueOf(api);

                    // A successful push sync is not forwarded to the subclass; the alert that ends
                    // the session handles it. A failed one shows its message as a toast and is
                    // still forwarded.
                    if (api1 == Api.PUSH_NOTIFICATION_SYNC && opstate == OpStates.OPERATION_RESULT_TRUE) {
                        String msg = (String) object;
                        showAlert(context, msg);
                    } else if (api1 == Api.PUSH_NOTIFICATION_SYNC && opstate == OpStates.OPERATION_RESULT_FALSE) {
                        String msg = (String) object;
                        showToast(msg, Toast.LENGTH_LONG);
                        onRecieveMajorUpdate(api1, opstate, object);
                    } else {
                        onRecieveMajorUpdate(api1, opstate, object);
                    }

                }
            }
        };

        registerAppReceiver(majorStateUpdatesActBroadcastReciever, new IntentFilter(
                "com.telvano.major.state.update"));

    }

    /**
     * Non-cancelable dialog whose OK button is the only exit: it finishes the activity if it sits
     * inside SalesTabbedActivity, starts LoginActivity in a new task with the extra price=changed,
     * and then kills the process, dropping all in-memory session state.
     */
    protected void showAlert(Context context, String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("");
        alertDialog.setMessage(msg);
        String ok = context.getResources().getString(R.string.ok);
        alertDialog.setButton(ok, new DialogInterface.OnClickListener() {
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

    /**
     * Only action 2 finishes the activity after the dialog is dismissed; any other value just
     * closes the dialog.
     */
    protected void showAlert(Context context, String msg, final int action) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("");
        alertDialog.setMessage(msg);
        String ok = context.getResources().getString(R.string.ok);
        alertDialog.setButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (action == 2) {
                    finish();
                }
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * getParent is non-null only for an activity embedded in a host such as a tab activity, so
     * this finishes the screen only when SalesTabbedActivity hosts it.
     */
    protected void checkIfinSalesTab() {
        if (getParent() != null
                && getParent() instanceof SalesTabbedActivity) {
            finish();
        }
    }

    /**
     * Reads column 0 of every row and keeps the last one, so rows "a" then "b" return "b". The
     * result is "" when the cursor is null, when there are no rows, or when the last value is SQL
     * NULL.
     */
    public String getStringForSqlQuery(String rawQuery) {
        String stringValue = new String();
        Cursor cursor = applicationModel.getDbHelper().rawQuery(rawQuery, null);
        if (cursor == null) {
            return stringValue = "";
        } else {
            while (cursor.moveToNext()) {
                stringValue = cursor.getString(0);
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (stringValue == null) {
                return "";
            }
        }
        return stringValue;

    }

    /**
     * Same pattern as the major receiver, but there is no extra payload and no special case; every
     * broadcast goes straight to onRecieveMinorUpdate.
     */
    public void registerMinorUpdateReciever() {

        minorStateUpdatesActBroadcastReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (application != null) {
                    final String api = intent.getExtras().get("api")
                            .toString();
                    final String state = intent.getExtras()
                            .get("state").toString();

                    onRecieveMinorUpdate(Api.valueOf(api),
                            OpStates.valueOf(state));
                }

            }
        };
        registerAppReceiver(minorStateUpdatesActBroadcastReciever,
                new IntentFilter("com.telvano.minor.state.update"));

    }

    /**
     * From Android 13 on, registration must state whether other apps may send to the receiver;
     * RECEIVER_NOT_EXPORTED limits it to broadcasts from this app. Earlier versions take no flag.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    public void unregisterMajorUpdateReciever() {
        unregisterReceiver(majorStateUpdatesActBroadcastReciever);
    }

    public void unregisterMinorUpdateReciever() {
        unregisterReceiver(minorStateUpdatesActBroadcastReciever);

    }

    /**
     * An empty message shows nothing, so callers can pass "" to stay silent; the message must not
     * be null.
     */
    public void showToast(String toastMessage, int duration) {
        if (toastMessage.length() > 0)
            Toast.makeText(this, toastMessage, duration).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before anything else, because the user-info lookup below needs
        // applicationModel.
        initActivity();
        MUserInfo userInfo = applicationModel.getGetUserInfoModel().getJsonUserInfo();
        if (userInfo != null && userInfo.getUser() != null && userInfo.getUser().getWorkflow().getPop() > 0) {
            mPopDownload = applicationModel.getPopModel().getpopinfo();
        }


    }

    /**
     * onActivityResult is delivered before onResume, and onPause may have set applicationModel to
     * null, so the references are restored here first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initActivity();
    }

    /**
     * The shared model keeps the context of whichever screen ran this last, so each resume moves
     * it to the screen in front.
     */
    protected void initActivity() {
        application = (TelvanoApp) getApplication();
        applicationModel = ((TelvanoApp) getApplication()).getApplicationModel();
        mainAsync = ((TelvanoApp) getApplication()).getMainAsync();
        applicationModel.setContext(this);
    }

    protected void resetActivity() {
        if (applicationModel != null)
            applicationModel.setContext(null);
        application = null;
        applicationModel = null;
        mainAsync = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resetActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // References are cleared only when receivers were registered, so a pause without a prior
        // registration keeps them.
        if (mReceiversRegistered) {
            unregisterMajorUpdateReciever();
            unregisterMinorUpdateReciever();
            mReceiversRegistered = false;
            resetActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, while receiver registration and the automatic date/time check
        // happen only when the receivers were not yet registered.
        initActivity();

        if (!mReceiversRegistered) {
            registerMajorUpdateReciever();
            registerMinorUpdateReciever();
            mReceiversRegistered = true;
            showTimeAlert();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void showProgress() {
        String wait = getResources().getString(R.string.pleaseWait);
        String progress = getResources().getString(R.string.progress);
        // Indeterminate dialog that the back key can cancel but a touch outside cannot; the
        // reference is kept so dismissProgress can close it.
        progDailog = ProgressDialog.show(this, wait, progress, true);
        progDailog.setCancelable(true);
        progDailog.setCanceledOnTouchOutside(false);
    }

    protected void setProgDailog() {
        if (progDailog != null)
            progDailog = null;

        // Built on the application context and never shown here; a caller has to show it.
        progDailog = new ProgressDialog(getApplicationContext());
        progDailog.setMessage("Uploading data, please wait...");
    }

    protected void showProgress(String progressMessage) {
        String wait = getResources().getString(R.string.pleaseWait);
        progDailog = ProgressDialog.show(this, wait, progressMessage, true);
        progDailog.setCancelable(true);
        progDailog.setCanceledOnTouchOutside(false);
    }

    /**
     * Exceptions from dismiss, such as a window that is already gone, are printed and ignored; the
     * reference is set to null so a second call does nothing.
     */
    protected void dismissProgress() {
        if (progDailog != null) {
            try {
                progDailog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progDailog = null;

        }
    }

    public void showError(String error) {

        showToast(error, Toast.LENGTH_SHORT);
    }

    protected void startAndBindService(ServiceConnection connection) {
        mIsServiceBound = true;
        // The service is addressed through an explicit intent naming its class, and
        // bind flag 0 means the binding does not create the service itself.
        Intent serviceIntent = new Intent(this, TelvanoService.class);
        // startService creates the service, because the bind call with flag 0 will not.
        startService(serviceIntent);
        bindService(serviceIntent, connection, 0);
    }

    final public boolean isInternetOn() {
        boolean isOn = false;
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The result is true when mobile or wifi is connected or connecting and false otherwise;
        // getNetworkInfo can return null on a device without that radio.
        NetworkInfo mobileInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null;
        NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
        // The connected and connecting checks come first, so mobile DISCONNECTED with wifi
        // CONNECTED still returns true; if both states are null or in any other state, the default
        // false is kept.
        if (mobileState == NetworkInfo.State.CONNECTED
                || mobileState == NetworkInfo.State.CONNECTING
                || wifiState == NetworkInfo.State.CONNECTING
                || wifiState == NetworkInfo.State.CONNECTED) {
            isOn = true;

        } else if (mobileState == NetworkInfo.State.DISCONNECTED
                || wifiState == NetworkInfo.State.DISCONNECTED) {
            isOn = false;

        }
        return isOn;

    }

    /**
     * With mUseSizeForCalculation "1", qty 3 and a unit of size "250" named "ml", the result is
     * "750 ml"; otherwise it is just "3".
     */
    protected String getQtyToDisplay(PPSkunit skunit, int qty) {
        String qtyToDisplay = qty + "";
        if (skunit != null && mUseSizeForCalculation != null && mUseSizeForCalculation.equals("1")) {
            qtyToDisplay = qty * NumberUtils.parseInt(skunit.getSize()) + " " + skunit.getUnit();
        }
        return qtyToDisplay;
    }

    protected void setShowTotal(boolean showTotal) {
        mShowTotal = showTotal;
    }

    protected void clearLocationTracking() {
        // The PendingIntent only has to match the one the alarm holds: same component, same
        // request code 0. Extras such as transactionId are not part of that match.
        Intent intent = new Intent();

        intent.setClass(this, SendLocation.class);
        intent.putExtra("transactionId", (String) null);

        AlarmManager amg = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent myIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);

        amg.cancel(myIntent);

        // The same explicit intent also stops SendLocation if it is running as a service.
        stopService(intent);
    }

    /**
     * Stops tracking and wipes the picture, attendance and user data, then marks sync as stopped.
     * It cycles the receivers around clearOnLogout and initActivity so they are bound to the
     * refreshed state, and finally kills the process.
     */
    protected void doLogout() {
        clearLocationTracking();
        applicationModel.clearTable("BizompictureList");
        applicationModel.clearTable("TelvanoAttendance");

        applicationModel.getGetUserInfoModel().clear();
        applicationModel.getSyncApiModel().updateSyncApiStopped();

        if (mReceiversRegistered) {
            unregisterMajorUpdateReciever();
            unregisterMinorUpdateReciever();
            mReceiversRegistered = false;
        }
        application.clearOnLogout();
        initActivity();
        if (!mReceiversRegistered) {
            registerMajorUpdateReciever();
            registerMinorUpdateReciever();
            mReceiversRegistered = true;
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The attendance path runs only when the caller asks for it, the user's workflow has
     * attendance above 0, attendance is not yet done and the role id is not "13"; a null role id
     * is treated as "".
     */
    protected void moveToMainScreen(boolean checkAttendance) {
        AttendanceModel attModel = applicationModel.getAttendanceModel();
        PUser user = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();
        String roleId = applicationModel.getPdaLoginModel().getRoleId();
        if (roleId == null) {
            roleId = "";
        }
        if (checkAttendance && user.getWorkflow().getAttendance() > 0
                && attModel.isAttendanceNotDone() && !roleId.equalsIgnoreCase("13")) {
            checkAttendanceStatus();
        } else
            startNextActivity(roleId);

    }

    /**
     * Opens AttendanceView only once, and only when the stored attendance status is "0"; in every
     * other case attendance is recorded as marked and the flow goes on to startNextActivity.
     */
    public void checkAttendanceStatus() {
        String roleId = applicationModel.getPdaLoginModel().getRoleId();
        if (roleId == null) {
            roleId = "";
        }
        if (!mAttendanceViewShown
                && applicationModel.getGetUserInfoModel().getAttendanceStatus().equalsIgnoreCase("0")
                && !roleId.equalsIgnoreCase("13")) {
            attendanceNotMarked();
            Intent attendanceActivity = new Intent(this, AttendanceView.class);
            startActivity(attendanceActivity);
            mAttendanceViewShown = true;
        } else {
            attendaceMarked();
            startNextActivity(roleId);
        }
    }

    protected void attendanceNotMarked() {
        applicationModel.getAttendanceModel().CheckForAttendance("1", "false");
    }

    protected void attendaceMarked() {
        applicationModel.getAttendanceModel().CheckForAttendance("1", "true");
    }

    /**
     * Role "13" clears visits and needs at least one outlet row; with none, it closes the progress
     * dialog and returns without starting tracking. It opens SalesTabbedActivity only when
     * downloaded data was fetched and product info is present; otherwise it starts the download
     * and asks the user to wait.
     */
    protected void startNextActivity(String roleId) {
        if (applicationModel.getGetUserInfoModel().getAttendanceStatus().equalsIgnoreCase("1")) {
            attendaceMarked();
        }

        if (roleId.equalsIgnoreCase("13")) {
            ((TelvanoApp) getApplication()).getApplicationModel().getVisitsModel().clear();
            int count = applicationModel.getBeatWiseOutletModel().countOutletTableSize();
            if (count == 0) {
                dismissProgress();
                return;
            }
            int primaryKey = applicationModel.getBeatWiseOutletModel().getPrimaryKeyForRetailerOutlet();
            boolean isDataFetched = applicationModel.getBeatWiseOutletModel().fetchDownloadedData(primaryKey, null);
            boolean requiredApiComplete = (applicationModel.getProductInfoApiModel().getProductInfo() != null);
            if (isDataFetched && requiredApiComplete) {
                dismissProgress();
                Intent salesTabbedActivity = new Intent();
                salesTabbedActivity.setClass(BaseActivity.this,
                        SalesTabbedActivity.class);
                startActivity(salesTabbedActivity);
            } else {
                applicationModel.getProductInfoApiModel().doDownloadDAta();
                showToast("Download in Progress. Please wait...", Toast.LENGTH_SHORT);
            }
        } else {
            MUserInfo userInfo = applicationModel.getGetUserInfoModel().getJsonUserInfo();
            // A user whose workflow attendance is 0 goes through showNextScreen, so the pop screen
            // can appear first; everyone else goes straight to MainTabbedActivity.
            if (userInfo != null && userInfo.getUser().getWorkflow().getAttendance() == 0) {
                showNextScreen(false);
            } else {
                Intent mainTabbedActivity = new Intent();
                mainTabbedActivity.setClass(BaseActivity.this, MainTabbedActivity.class);
                startActivity(mainTabbedActivity);
            }
        }
        // Company info has to be loaded before startLocationTracking, which reads the tracking
        // interval from its settings.
        if (applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo() == null) {
            applicationModel.getGetCompanyInfoModel().getCompanyInfoFromDb();
        }
        startLocationTracking();
    }

    /**
     * Either opens the sync screen with a continue option or moves on to the main screen; both
     * branches clear mCheckAttendance, so later calls skip the attendance check.
     */
    protected void showSyncOrAttendanceScreen() {
        if (mShowSyncOnLogin) {
            Intent syncApiActivity = new Intent(this, SyncApiActivity.class);
            syncApiActivity.putExtra("show_continue", mShowSyncOnLogin);
            startActivity(syncApiActivity);
            mShowSyncOnLogin = false;
            mCheckAttendance = false;
        } else {
            moveToMainScreen(mCheckAttendance);
            mCheckAttendance = false;
        }
    }

    protected void startLocationTracking() {
        // Runs only when the user's workflow readgeolocation value is above 0. A tracking time of
        // "5" becomes 300000 ms, which is passed to PeriodicUpdationService as the string "300000"
        // together with the cookie, user id, domain URL and cutoff time.
        if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getReadgeolocation() > 0) {

            String geoLocationTrackingTime =
                    applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting()
                            .getTrackGeoLocationTime();

            // tracking time is configured in minutes
            long trackLocationPeriodInMs = NumberUtils.parseInt(geoLocationTrackingTime) * 60000L;
            Intent intent = new Intent();
            intent.setClass(this, PeriodicUpdationService.class);
            intent.putExtra("cookie", applicationModel.getApplication().getDomainCookie());
            intent.putExtra("userId", applicationModel.getGetUserInfoModel()
                    .getJsonUserInfo().getUser().getId());
            intent.putExtra("timeperiod", trackLocationPeriodInMs + "");
            intent.putExtra("domainUrl", applicationModel.getApplication().getDomainUrl());
            intent.putExtra("tracking_cutoff_time", applicationModel.getGetCompanyInfoModel()
                    .getLocationTrackingCutoffTime());
            startService(intent);
        }
    }

    /**
     * Returns true when automatic time or automatic time zone is off, after opening the date
     * settings screen.
     */
    private boolean showTimeAlert() {
        boolean timeZoneEnabled = DateTimeUtil.isAutoTimeZoneEnabled(getApplicationContext());
        boolean timeEnabled = DateTimeUtil.isAutoTimeEnabled(getApplicationContext());

        Logg.d("Time data", "timezone enabled: " + timeZoneEnabled + " time enabled: " + timeEnabled);
        boolean needsSettings = !timeZoneEnabled || !timeEnabled;
        if (needsSettings) {
            navigateToTimeSettingsScreen();
        }
        return needsSettings;
    }

    private void navigateToTimeSettingsScreen() {
        Logg.d("Time data", "navigating ");

        startActivity(new Intent(android.provider.Settings.ACTION_DATE_SETTINGS));
    }


    /**
     * Passing true ends this screen with RESULT_OK. Otherwise the pop screen is chosen when pop
     * info was loaded, required pops exist and they have not been seen today; it opens only in the
     * DOWNLOAD_DONE state, and other states open nothing. In every remaining case the main tab
     * opens.
     */
    protected void showNextScreen(boolean markAttendanceAndReturn) {
        if (markAttendanceAndReturn) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (mPopDownload != null && applicationModel.getPopModel().getPopsRequired().size() != 0 &&
                !applicationModel.getPopModel().isPopRequiredSeen(DateTimeUtil.getTodayFordate())) {
            if (mPopDownload == PopModel.PopReturnState.DOWNLOAD_DONE) {
                startPopDisplayActivity();
            }
        } else
            callMainTab();
    }

    protected void callMainTab() {
        Intent i = new Intent(this, MainTabbedActivity.class);
        startActivity(i);
    }

    protected void startPopDisplayActivity() {
        Intent intent = new Intent(this, PopDisplayActivity.class);
        startActivity(intent);
    }

    protected boolean checkGpsSettings() {
        boolean isEnabled = false;

        // From API 19 only high-accuracy mode counts, and a missing setting leaves the mode at
        // OFF, which gives false. Before 19, any non-empty list of allowed providers counts as
        // enabled.
        if(Build.VERSION.SDK_INT >= 19){
            int mode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                mode = Settings.Secure.getInt(getContentResolver(),
                        Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            if (mode != Settings.Secure.LOCATION_MODE_OFF && mode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                Logg.i(BASETAG, "GPS location set to High Accuracy");
                isEnabled = true;
            }
        } else {
            String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if (!TextUtils.isEmpty(locationProviders)) {
                Logg.i(BASETAG, "GPS location set to High Accuracy");
                isEnabled = true;
            }
        }

        // Every false result also shows the non-cancelable GPS alert before returning.
        if (!isEnabled) {
            showGpsAlert();
        }
        return isEnabled;
    }

    /**
     * The dialog can only be closed with OK, which opens the system location source settings.
     */
    protected void showGpsAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("");
        alertDialog.setMessage(getResources().getString(R.string.enable_gps_high_accuracy));
        String ok = getResources().getString(R.string.ok);
        alertDialog.setButton(ok, new DialogInterface.OnClickListener() {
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
