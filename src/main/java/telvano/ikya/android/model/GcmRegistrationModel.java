/*
 * Registers the device for push messages, keeps the registration id per user in SharedPreferences
 * with the app version code and an expiry time, and posts that id to the server. doHttp is the
 * entry point: with a usable cached id it fills the shared request container and hands it to
 * downloadData; with none it starts a background registration whose completion calls doHttp again.
 * handleDownloadedData passes on only a successful HTTP string response for this api, and
 * defnParseData keeps the parsed result and sends a result update. The class also serves stored
 * notifications from a database table through a cached map, and syncApi maps a server api path to
 * refresh calls on other models.
 */
package telvano.ikya.android.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.HttpMode;
import telvano.ikya.android.model.api.ResponseType;
import telvano.ikya.android.model.api.SubApiModelOp;
import telvano.ikya.android.model.api.SubOpState;
import telvano.ikya.android.util.Logg;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Model for one api, PUSH_REGISTRATION_ADD, which the constructor and doHttp both set on the
 * shared container.
 */
public class GcmRegistrationModel extends BaseModel {

    /**
     * Created lazily inside the background registration task, not in the constructor.
     */
    private GoogleCloudMessaging mGcm;

    // Registration Constants
    public static final String EXTRA_MESSAGE = "message";
    /**
     * Key of the stored registration id in the per-user preferences read by getRegistrationId and
     * written by setRegistrationId.
     */
    public static final String PROPERTY_REG_ID = "registration_id";

    /**
     * Key of the version code saved with the id; a different current version makes
     * getRegistrationId treat the id as absent.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private SharedPreferences mPrefs;

    /**
     * Key of the absolute expiry time in epoch milliseconds, written by setRegistrationId and
     * checked by isRegistrationExpired.
     */
    private static final String PROPERTY_ON_SERVER_EXPIRATION_TIME = "onServerExpirationTimeMs";

    /**
     * Default lifespan (7 days) of a registration until it is considered
     * expired.
     */
    public static final long REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24 * 7;

    private static final String FLAG_ACTIVITY_CLEAR_TOP = null;

    /**
     * Empty when no usable id is stored. It is written on the AsyncTask worker thread in
     * registerBackground and read on the main thread in onPostExecute and doHttp.
     */
    private String mRegId;

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Last response parsed by defnParseData; it stays null until a successful registration post
     * has been parsed.
     */
    private PostBasicResponse mResponse;

    /**
     * Cache of notifications keyed by their datetime text, in the order the query returns rows.
     * getNotificationData compares its size with the row count to decide whether to reload.
     */
    private LinkedHashMap<String, String> mNotificationList = new LinkedHashMap<String, String>();

    private AtomicInteger mMsgId = new AtomicInteger();

    /**
     * Reused by every doHttp call, so each post overwrites the url, cookie and form fields of the
     * previous one.
     */
    private ApiExecContainer mApiContainer = new ApiExecContainer();

    /**
     * Reads the stored id at construction, so the login model's username and the context must
     * already be available here. The username selects the preferences file used by
     * getGCMPreferences.
     */
    public GcmRegistrationModel(ApplicationModel appModel) {
        super(appModel);
        mApiContainer.setApiEnum(Api.PUSH_REGISTRATION_ADD);
        mApiContainer.setGsonClassOfT(PostBasicResponse.class);
        mRegId = getRegistrationId(ApplicationModel.getContext());
        mNotificationList = new LinkedHashMap<String, String>();
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    @Override
    public void handleDownloadedData(ApiExecContainer apiContainer) {
        SubApiModelOp subModelOp = apiContainer.getSubModelOperation();
        SubOpState subOpState = apiContainer.getSubOpState();

        if (apiContainer.getApiEnum() == Api.PUSH_REGISTRATION_ADD
                & subModelOp == SubApiModelOp.HTTP & subOpState == SubOpState.TRUE) {
            if (apiContainer.getResponseType() == ResponseType.STRING) {
                // Resets the target class before parsing so the Gson object comes back as a
                // PostBasicResponse.
                apiContainer.setGsonClassOfT(PostBasicResponse.class);
                callParseData(apiContainer);
                Logg.d(TAG,
                        "Response received: "
                                + apiContainer.getStringResponse().trim());
            }
        }
    }

    @Override
    public void notifyProgressUpdate(OpStates opStates) {
        application.SendMajorUpdateIntent(Api.PUSH_REGISTRATION_ADD, opStates, 0);
    }

    @Override
    public void notifyProgressUpdate(OpStates opStates, Object object) {
        // The object must be a String. Any other type throws ClassCastException at this cast.
        application.SendMajorUpdateIntent(Api.PUSH_REGISTRATION_ADD,
                opStates, ((String) object));

    }

    @Override
    public void defnParseData(ApiExecContainer apiContainer) {
        mResponse = (PostBasicResponse) apiContainer.getGsonObject();
        notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
    }

    @Override
    public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
        return null;
    }

    @Override
    public void defnDbStore(ApiExecContainer apiContainer) {
    }

    @Override
    public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
        return null;
    }

    @Override
    public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
        return null;
    }

    /**
     * Gets the current registration ID for application on GCM service, if there
     * is one.
     * <p>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.length() == 0) {
            Logg.v(TAG, "Registration not found.");
            return "";
        }
        // a stored id is discarded if the app was updated or the registration expired
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
                Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion || isRegistrationExpired()) {
            Logg.v(TAG, "App version changed or registration expired.");
            return "";
        }
        return registrationId;
    }

    /**
     * @return Application's
     * {@code SharedPreferences}.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(applicationModel.getPdaLoginModel().getUsername() + "_gcm",
                Context.MODE_PRIVATE);
    }

    /**
     * Checks if the registration has expired, using the expiry time stored
     * when the device registered (see {@link #REGISTRATION_EXPIRY_TIME_MS}).
     */
    private boolean isRegistrationExpired() {
        final SharedPreferences prefs = getGCMPreferences(ApplicationModel.getContext());
        // checks if the information is not stale
        long expirationTime = prefs.getLong(PROPERTY_ON_SERVER_EXPIRATION_TIME,
                -1);
        return System.currentTimeMillis() > expirationTime;
    }

    /**
     * Does nothing when the application context is null. Otherwise the network registration runs
     * on the AsyncTask worker thread, and the follow-up runs on the main thread.
     */
    private void registerBackground() {
        if (ApplicationModel.getContext() != null) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // The returned message is built for the success and IOException cases.
                    // onPostExecute decides from mRegId, not from this text.
                    String msg = "";
                    try {
                        if (mGcm == null && ApplicationModel.getContext() != null) {
                            mGcm = GoogleCloudMessaging
                                    .getInstance(ApplicationModel.getContext());
                        }
                        // Blocks until the registration service returns an id, which is why this
                        // call sits in doInBackground.
                        mRegId = mGcm
                                .register("YOUR_GCM_SENDER_ID");
                        msg = "Device registered, registration id=" + mRegId;
                        Logg.d(TAG,
                                "Device registered, registration id=" + mRegId);
                        // Persists the id with version and expiry, so later constructions can
                        // reuse it without registering again.
                        if (ApplicationModel.getContext() != null) {
                            setRegistrationId(ApplicationModel.getContext(), mRegId);
                        }
                    } catch (IOException ex) {
                        msg = "Error :" + ex.getMessage();
                    }
                    return msg;
                }

                @Override
                protected void onPostExecute(String msg) {
                    // doHttp runs only when registration produced an id. If the id is still empty,
                    // no further registration is started from here.
                    if (mRegId != null && mRegId.length() != 0) {
                        doHttp();
                    }
                }
            }.execute(null, null, null);
        }
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    private void setRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Logg.v(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        long expirationTime = System.currentTimeMillis()
                + REGISTRATION_EXPIRY_TIME_MS;

        Logg.v(TAG,
                "Setting registration expiry time to "
                        + new Timestamp(expirationTime));
        editor.putLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, expirationTime);
        editor.commit();
    }

    /**
     * Either posts a known id, or registers first and lets onPostExecute call back here. A
     * registration that fails leaves the id empty, so the cycle stops after one attempt.
     */
    public void doHttp() {
        if (mRegId != null && mRegId.length() != 0) {
            mApiContainer
                    .setHttpMode(HttpMode.POST);
            mApiContainer
                    .setResponseType(ResponseType.STRING);
            final String stringCookie = application
                    .getDomainCookie();
            final String stringUserAgent = "Android";
            final String stringDomain = application
                    .getDomainUrl();
            // The path is appended directly to the domain url with no separator added, so the
            // domain string must already end with one.
            mApiContainer
                    .setStringUrl(stringDomain + "pushregistrations/add");
            mApiContainer
                    .setApiEnum(Api.PUSH_REGISTRATION_ADD);

            mApiContainer.setStringCookie(stringCookie);
            mApiContainer.setStringUserAgent(stringUserAgent);

            List<NameValuePair> nameValueList = new ArrayList<>();
            // Sends two form fields: the user id from the user-info model and the registration id.
            nameValueList.add(new BasicNameValuePair("data[Pushregistration][user_id]", applicationModel.getGetUserInfoModel().getUserId()));
            nameValueList.add(new BasicNameValuePair("data[Pushregistration][userpushregisterid]", mRegId));

            mApiContainer.setListNameValuePairs(nameValueList);
            // Every call sends again. There is no check that this id was already posted.
            downloadData(mApiContainer);

        } else {
            registerBackground();
        }

    }

    /**
     * Get Notification map from DB
     *
     * @return Map of Key-Value (Notification Date - Notification Message).
     */
    public LinkedHashMap<String, String> getNotificationData() {
        Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoSyncNotifications " +
                "order by " +
                "datetime(TelvanoSyncNotifications.datetime)" +
                " DESC;", null);

        if (mNotificationList.size() == cursor.getCount()) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return mNotificationList;
        } else {
            // Cleared before reloading so entries from an earlier load that were deleted from the
            // table do not remain.
            mNotificationList.clear();
        }

        while (cursor.moveToNext()) {
            final String msg = cursor.getString(cursor.getColumnIndex("keys"));
            final String dateTime = cursor.getString(cursor.getColumnIndex("datetime"));
            // Rows with the same datetime text share one key, and the later row replaces the
            // earlier message. The map then stays smaller than the row count, so each call rereads
            // the table.
            mNotificationList.put(dateTime, msg);
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return mNotificationList;
    }

    public void deleteItemFromList(int position, String dateTime) {
        // Removing from both the map and the table keeps their sizes equal, so the next
        // getNotificationData returns the cache without a reload.
        if (mNotificationList.containsKey(dateTime)) {
            mNotificationList.remove(dateTime);
        }
        // Deletes every row whose datetime equals the given text, which can be more than one row.
        // The position argument plays no part.
        applicationModel.getDbHelper().delete("TelvanoSyncNotifications", "datetime=?", new String[]{String.valueOf(dateTime)});
    }

    /**
     * Matches the path case-insensitively against a fixed set of strings and triggers the matching
     * model's refresh, in most branches calling clear before the fetch call. An unmatched path
     * does nothing, and a null path throws on the first comparison.
     */
    public void syncApi(String api) {
        if (api.equalsIgnoreCase("users/isloggedin")) {
            applicationModel.getPdaLoginModel().clear();
            applicationModel.getIsLoggedInModel().getIsLoggedIn();
        } else if (api.equalsIgnoreCase("users/getuserinfo")) {
            applicationModel.getGetUserInfoModel().clear();
            applicationModel.getGetUserInfoModel().getUserInfo();
        } else if (api.equalsIgnoreCase("app/cleardata")) {
            clearData();
        } else if (api.equalsIgnoreCase("app/uploadofflinedata")) {
            applicationModel.getEndOfDayModel().sendOfflineData();
        } else if (api.equalsIgnoreCase("skunits/getareawisecategoriesproducts?topMappedDepoData=true")) {
            applicationModel.getProductInfoApiModel().clear();
            applicationModel.getProductInfoApiModel().doDownloadDAta();
        } else if (api.equalsIgnoreCase("discounts/getalldiscounts")) {
            applicationModel.getGetAllDiscountsModel().clear();
            applicationModel.getGetAllDiscountsModel().definDownloadData();
        } else if (api.equalsIgnoreCase("loadouts/getloadininfo")) {
            applicationModel.getLoadoutModel().syncLoadouts();
        } else if (api.equalsIgnoreCase("endofdayreports/endofday")) {
            applicationModel.getEndOfDayModel().downladData(null);
        } else if (api.equalsIgnoreCase("companies/getinfo")) {
            applicationModel.getGetCompanyInfoModel().clear();
            applicationModel.getGetCompanyInfoModel().getCompanyInfo();
        } else if (api.equalsIgnoreCase("targets/achievement")) {
            // The boolean chooses between the user target branch (false) and the dealer outlet
            // target branch (true), for both clear and download.
            applicationModel.getTargetsAndAcheivements().clear(false);
            applicationModel.getTargetsAndAcheivements().defineDownloadData(false);
        } else if (api.equalsIgnoreCase("outlettargets/dealerachievetarget")) {
            applicationModel.getTargetsAndAcheivements().clear(true);
            applicationModel.getTargetsAndAcheivements().defineDownloadData(true);
        } else if (api.equalsIgnoreCase("companies/getCustomOutletFields")) {
            applicationModel.getGetCustomOutletFieldsModel().clear();
            applicationModel.getGetCustomOutletFieldsModel().defnDownloadData();
        } else if (api.equalsIgnoreCase("outlets/getoutlettypes")) {
            applicationModel.getGetOutletTypesModel().clear();
            applicationModel.getGetOutletTypesModel().defnDownloadData();
        } else if (api.equalsIgnoreCase("areas/getallareasforuser")) {
            applicationModel.getGetAllAreasForUsersModel().clear();
            applicationModel.getGetAllAreasForUsersModel().defnDownloadData();
        } else if (api.equalsIgnoreCase("companies/getCustomPaymentFields")
                || api.equalsIgnoreCase("companies/getCustomOrderFields")) {
            applicationModel.getVisitsModel().getOrderAdditionalInfoModel().clear();
            applicationModel.getVisitsModel().getOrderAdditionalInfoModel().getAdditionalInfoForm();
        } else if (api.equalsIgnoreCase("skunits/getcollateralinfo")) {
            applicationModel.getCollateralModel().clear();
            applicationModel.getCollateralModel().getcollatoralinfo();
        } else if (api.equalsIgnoreCase("companies/getactivityformfields") ||
                api.equalsIgnoreCase("users/getuseractivityforms")) {
            applicationModel.getVisitsModel().getMultipleActivityForm().clear();
            applicationModel.getVisitsModel().getMultipleActivityForm().getData(false);
        } else if (api.equalsIgnoreCase("outlets/getbeatfortoday")) {
            // Clears the beat data from the database and deletes today's beat before fetching it
            // again.
            applicationModel.getTodaysBeatModel().clearBeatInfoFromDb();
            applicationModel.getTodaysBeatModel().deletetodaysbeat();
            applicationModel.getTodaysBeatModel().getTodaysBeatInfo();
        } else if (api.equalsIgnoreCase("outlets/getbeatwiseoutletsnew")) {
            applicationModel.getBeatWiseOutletModel().clear();
            applicationModel.getTodaysBeatModel().getTodaysBeatInfo();
        } else if (api.equalsIgnoreCase("outlets/getoutletdetail/transaction,targetachievement/")
                || api.equalsIgnoreCase("outlets/getoutletdetail/transaction,outletcontactdata,activityfielddata,targetachievement/")
                || api.equalsIgnoreCase("outlets/getoutletdetail/transaction,activityfielddata,targetachievement/")
                || api.equalsIgnoreCase("outlets/getoutletinfo/")) {
            applicationModel.getBeatWiseOutletModel().clear();
            applicationModel.getTodaysBeatModel().getTodaysBeatInfo();
        } else if (api.equalsIgnoreCase("schemes/getschemesforuser?topMappedDepoData=true")) {
            applicationModel.getGetSchemesApiModel().clear();
            applicationModel.getGetSchemesApiModel().definedownloadData();
        } else if (api.equalsIgnoreCase("attendances/apiGetUsersAttendanceStatus")) {
            applicationModel.getUserAttendanceModel().getUsersAttendanceStatusModel().clear();
            applicationModel.getUserAttendanceModel().getUsersAttendanceStatusModel().doHttp();
        } else if (api.equalsIgnoreCase("inventories/getinventoryforwarehouse/")) {
            // Skipped when user info is not loaded yet, because the warehouse download needs the
            // user's default area id from it.
            if (applicationModel.getGetUserInfoModel().getJsonUserInfo() != null) {
                applicationModel.getGetInventoryForWarehouseModel()
                        .defnDownloadData(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getDefaultareaid());
            }
        } else if (api.equalsIgnoreCase("pops/getpopinfo")) {
            applicationModel.getPopModel().clear();
            applicationModel.getPopModel().getpopinfo();
        } else if (api.equalsIgnoreCase("/workflowreasons/getworkflowreasons")) {
            applicationModel.getWorkFlowReasonModel().clear();
            applicationModel.getWorkFlowReasonModel().getWorkFlowReason(true);
        } else if (api.equalsIgnoreCase(("claimtypes/apiGetClaimTypes"))) {
            // Clears the stored claim response table in addition to the claims model before
            // fetching.
            applicationModel.clearTable("TelvanoClaimResponseString");
            applicationModel.getClaimsModel().clear();
            applicationModel.getClaimsModel().getData();
        } else if (api.equalsIgnoreCase(("users/getusergenericforms"))) {
            applicationModel.getGenericFormFieldsModel().clear();
            applicationModel.getGenericFormFieldsModel().getData();
        } else if (api.equalsIgnoreCase(("competitorskunits/getcompetitorskunits"))) {
            applicationModel.getGetCompetitorSkunitsModel().clear();
            applicationModel.getGetCompetitorSkunitsModel().doHttp();
        } else if (api.equalsIgnoreCase(("enrolledoutlets/getenrolledoutletsforuser"))) {
            applicationModel.clearTable("TelvanoEnrolementDetailList");
            applicationModel.getEnrolmentModel().getData();
        } else if (api.equalsIgnoreCase(("outlets/getcontactcustomforms"))) {
            applicationModel.getContactCustomFormModel().clear();
            applicationModel.getContactCustomFormModel().getContactform();
        } else if (api.equalsIgnoreCase(("skunits/getwarehouseinventories"))) {
            applicationModel.getGetStockAtWareHouseModel().clear();
            applicationModel.getGetStockAtWareHouseModel().defnDownloadData("", false);
        } else if (api.equalsIgnoreCase(("notvisitedreasons/getreasons"))) {
            applicationModel.getNotvisitedreasonModel().clear();
            applicationModel.getNotvisitedreasonModel().getData();
        } else if (api.equalsIgnoreCase(("tasks/gettasks"))) {
            applicationModel.getTasksModel().clear();
            applicationModel.getTasksModel().getData();
        } else if (api.equalsIgnoreCase(("salemansalesreturns/getsalesreturnreason"))) {
            // The two flags select the reason set: (true, false) for sales returns, (false, false)
            // for beat jump, and (false, true) for order rejection.
            applicationModel.getReturnReasonModel().clear(true, false);
            applicationModel.getReturnReasonModel().getReturnReasonApi(true, false);
        } else if (api.equalsIgnoreCase(("reasons/getreasons/beat_jump"))) {
            applicationModel.getReturnReasonModel().clear(false, false);
            applicationModel.getReturnReasonModel().getReturnReasonApi(false, false);
        } else if (api.equalsIgnoreCase(("reasons/getreasons/reject_order"))) {
            applicationModel.getReturnReasonModel().clear(false, true);
            applicationModel.getReturnReasonModel().getReturnReasonApi(false, true);
        } else if (api.equalsIgnoreCase(("users/getusersforwarehouse/"))) {
            // Downloads with a null argument and calls no clear first.
            applicationModel.getUsersForWarehousesModel().defnDownloadData(null);
        } else if (api.equalsIgnoreCase(("loadouts/settle"))) {
            // Only clears loadout data; it starts no download.
            applicationModel.getLoadoutModel().clear();
        }
    }

    /**
     * Delegates to the application model, which handles the "app/cleardata" path.
     */
    private void clearData() {
        applicationModel.clearApplicationData();
    }
}
