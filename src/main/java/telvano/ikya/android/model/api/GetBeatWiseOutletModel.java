package telvano.ikya.android.model.api;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;
import android.os.PowerManager;

import telvano.ikya.android.R;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.AssetOutletData;
import telvano.ikya.android.data.DOutletsItem;
import telvano.ikya.android.data.MBeatWiseOutlets;
import telvano.ikya.android.data.MBeats;
import telvano.ikya.android.data.OrderfulfillmentData;
import telvano.ikya.android.data.PSingleBeat;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint({ "Wakelock", "DefaultLocale" })
public class GetBeatWiseOutletModel extends BaseModel {

	// Page size sent as the last path segment of the outlet detail URL, after mPageNo.
	private final int PAGE_SIZE = 400 ; 

	PowerManager.WakeLock mWakeLock;

	private String COL_OUTLET_ID = "outlet_id";
	private String COL_BEAT_ID = "beat_id";
	private String COL_BEAT_NAME = "beat_name";

	private String COL_NAME = "name";
	private String COL_ADDRESS = "address";
	private String COL_ADDED = "added";
	private String COL_DONE = "done";

	private String TAG = this.getClass().getName().toString();

	String mSalesoutletId;
	String mStockatoutletCreated;
	String mSalemansalesreturnCreated;
	String mCreated;
	String mSalesCreated;
	String mPendingOrderCreated;
	MBeatWiseOutlets JsonBeatwiseOutlets;
	HashMap<String, MBeats> mBeatsHashMap;

	private boolean mOrderDetailInsertionRunning;
	private long mTimeDuration;
	private LinkedHashMap<String, String> mBeats;
	private LinkedHashMap<String, OrderfulfillmentData> mOrderFulfillmentHashMap;
	private LinkedHashMap<String, String> outlet_idNameHashMap;
	private LinkedHashMap<String, String> outlet_idisDistributerHashmap;
	
	private LinkedHashMap<String, List<AssetOutletData>> mAssetOutletDatahashMap;

	private List<String> mDraftOutletId;
	private List<String> mCurrentMonthTotal;
	private List<String> mInactive;
	private List<String> mLastMonthTotal;
	private List<String> mTotalOutlet;
	private double variablediscount;

	private LinkedHashMap<String, String> mIsOutletIdExist;
	private LinkedHashMap<String, String> mHashMapForLastEditedOutlet;

	private boolean mInsertProgress = false;
	private boolean mGetOutletDetailProgress = false;
	private int mPageNo = 0;

	private ApiExecContainer mApiExecContainer;

	public GetBeatWiseOutletModel(ApplicationModel applicationModel) {
		super(applicationModel);
		init();
	}

	public String getAreaIdForOutlet(String outletid) {
		// The outlet id is quoted with sqlEscapeString, so a null id becomes the text "null"
		// rather than breaking the statement.
		String sqlQuery = "select area_id from TelvanoBeatWiseOutlets where outlet_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(outletid)) + ";";
		return getStringForSqlQuery(sqlQuery);
	}
	// Returns the area id of the active visit; the query string built here is never executed, so
	// the outletid argument has no effect on the result.
	public String getAreaIdForOutletScheme(String outletid) {
		String sqlQuery = "select area_id from TelvanoBeatWiseOutlets where outlet_id='" + outletid + "';";
		return applicationModel.getVisitsModel().getActiveVisitData().getAreaIdForScheme();
	}


	public Cursor getSalemansalesreturnCursor(String outletid) {

		// Returns one row per distinct transaction_id, newest fordates first. The caller owns the
		// cursor and must close it.
		Cursor cursor = applicationModel.getDbHelper().rawQuery("select distinct(transaction_id) as transaction_id from TelvanoLastFewReturns where outlet_id=? order by fordates DESC;", new String[] { String.valueOf(outletid) });
		return cursor;
	}

	public int getSalemansalesreturn(String outletId) {
		String sqlQuery = "select count(*) from  TelvanoLastFewReturns  where outlet_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(outletId)) + ";";
		return getIntForSqlQuery(sqlQuery);
	}

	public Cursor getAddcommentCursor(String outletid) {

		// Only rows with a non-empty created value are returned. The caller closes the cursor.
		Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoLastActivityMain where outlet_id=? AND created!='' ", new String[] { String.valueOf(outletid) });
		return cursor;
	}

	public int getAddcomment(String outletId) {
		String sqlQuery = "select count(*) from  TelvanoLastActivityMain  where outlet_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(outletId)) + ";";
		return getIntForSqlQuery(sqlQuery);
	}

	public int getenrolwithtarget(String outletId) {
		String sqlQuery = "select count(*) from  TelvanoEnrolWithTarget  where outlet_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(outletId)) + ";";
		return getIntForSqlQuery(sqlQuery);
	}

	public Cursor getMultipleActivityFormCursor(String outletid) {

		// Only rows with a non-empty fordate are returned. The caller closes the cursor.
		Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoMultipleActivityFormMain where outlet_id=? AND fordate!='' ", new String[] { String.valueOf(outletid) });

		return cursor;
	}

	public int getMultipleActivityFormMain(String outletId) {
		String sqlQuery = "select count(*) from  TelvanoMultipleActivityFormMain  where outlet_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(outletId)) + ";";

		return getIntForSqlQuery(sqlQuery);
	}

	public Cursor getStockatoutletCursor(String outletid) {

		Cursor cursor = applicationModel.getDbHelper().rawQuery("select distinct(transaction_id) as transaction_id from TelvanoLastFewStock where outlet_id=? order by fordates DESC;", new String[] { String.valueOf(outletid) });

		return cursor;
	}

	public int getStockatoutlet(String outletId) {
		String sqlQuery = "select count(*) from  TelvanoLastFewStock  where outlet_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(outletId)) + ";";
		return getIntForSqlQuery(sqlQuery);
	}
	private HashMap<String, String> mWarehouseDiscountCategoryHashMap;

	// Resets the cached maps and lists to empty and drops the parsed response. It always returns
	// true.
	public boolean init() {
		JsonBeatwiseOutlets = null;
		mBeats = new LinkedHashMap<>();
		mIsOutletIdExist = new LinkedHashMap<>();
		mOrderFulfillmentHashMap = new LinkedHashMap<>();

		outlet_idNameHashMap = new LinkedHashMap<>();
		outlet_idisDistributerHashmap = new LinkedHashMap<>();
		mDraftOutletId = new ArrayList<>();
		mHashMapForLastEditedOutlet = new LinkedHashMap<>();
		mAssetOutletDatahashMap = new LinkedHashMap<>();
		mWarehouseDiscountCategoryHashMap = new HashMap<>();
		return true;
	}

	public LinkedHashMap<String, List<AssetOutletData>> getAssetOutletDatahashMap() {
		return mAssetOutletDatahashMap;
	}


	public void setAssetOutletDatahashMap(LinkedHashMap<String, List<AssetOutletData>> assetOutletDatahashMap) {
		this.mAssetOutletDatahashMap = assetOutletDatahashMap;
	}



	// get last inserted id from TelvanoOutletContacts

	public int getLastInsertedIdContactMain() {
		// Returns the highest common_id in TelvanoOutletContacts, or 0 when the table is empty.
		Cursor c = null;
		int lastId = 0;
		String query = "SELECT common_id from TelvanoOutletContacts order by common_id DESC limit 1";

		c = applicationModel.getDbHelper().rawQuery(query, null);

		if (c != null && c.moveToFirst()) {
			lastId = c.getInt(0);
		}
		return lastId;
	}

	// The column name is concatenated into the SQL, so it must be a real column of
	// TelvanoBeatWiseOutlets. Only the first row is read: the result is true only when its value is
	// "1", ignoring case, and false for an empty table or a null value.
	public boolean isColumnEnabled(String column) {
		Cursor c = null;
		String performance = "";
		boolean value = false;
		String query = "SELECT " + column + " from TelvanoBeatWiseOutlets;";
		c = applicationModel.getDbHelper().rawQuery(query, null);
		if (c != null && c.moveToFirst()) {
			performance = c.getString(0);
			if (performance != null && performance.equalsIgnoreCase("1")) {
				value = true;

			} else {
				value = false;
			}

		}
		return value;

	}

	// Writes visit results into the row of the active visit's outlet. followon and nextstep are
	// written only when non-null, so a null keeps the stored value. The balance is rounded before
	// storing.
	public void updateOutletsListDone(double updateBal, String done, String followon, String nextstep, int visited) {
		String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
		String beatID = applicationModel.getVisitsModel().getActiveVisitData().getSelectedBeatId();
		String stringOutletType = applicationModel.getVisitsModel().getActiveVisitData().getPjpOutlet();

		ContentValues values = new ContentValues();
		values.put(COL_DONE, NumberUtils.parseInt(done));

		values.put("balance", NumberUtils.roundOff(updateBal));
		if (followon!= null){
			values.put("followon", followon);
		}
		if (nextstep!=null){
			values.put("nextstep",nextstep);
		}
		values.put("visited",visited);

		// outletType and beatID are computed but not used in the update.
		int outletType = NumberUtils.parseInt(stringOutletType);

		applicationModel.getDbHelper().update("TelvanoBeatWiseOutlets", values, COL_OUTLET_ID + "=?", new String[] { String.valueOf(outletId) });

	}


	// Loads beats from TelvanoBeats into mBeats and returns true when at least one beat exists,
	// which callers read as "already downloaded". It does nothing and returns false while an
	// insert is in progress.
	public boolean getBeatOutletsDb() {
		boolean isHitApi = false;
		String sqlQuery;

		if (!mInsertProgress) {
			isHitApi = false;
			Cursor cursor;
			sqlQuery = "select " + COL_BEAT_ID + "," + COL_BEAT_NAME + " from TelvanoBeats;";
			cursor = applicationModel.getDbHelper().rawQuery(sqlQuery, null);
			if (cursor.getCount() > 0) {
				isHitApi = true;

				String CurrentBeatId, CurrentBeatName;
				mBeats.clear();
				mDraftOutletId.clear();
				// Today's beat, or the "-1" placeholder, is put first so it heads the
				// insertion-ordered map. A beat with the same id from the table then overwrites
				// the name but keeps that first position.
				if (applicationModel.getTodaysBeatModel().istodaysBeatInfoSaved()) {
					CurrentBeatId = applicationModel.getTodaysBeatModel().getTodaysSavedBeatId();
					CurrentBeatName = applicationModel.getTodaysBeatModel().getTodaysSavedBeatName();

					mBeats.put(CurrentBeatId, CurrentBeatName);

				} else {
					CurrentBeatId = "-1";
					CurrentBeatName = "No Beat assigned for today";

					mBeats.put(CurrentBeatId = "-1", "No Beat assigned for today");
				}
				while (cursor.moveToNext()) {
					String beatid = cursor.getString(0);
					String beatname = cursor.getString(1);

					mBeats.put(beatid, beatname);
				}
				if (cursor != null && !cursor.isClosed())
					cursor.close();
			}
			if (cursor != null && !cursor.isClosed())
				cursor.close();

			// Runs whenever no insert is in progress, even when TelvanoBeats is empty.
			populateWarehouseDiscountCategories();
			
		}

		return isHitApi;
	}

	// Returns true when beats are already stored locally, and false when a download was started,
	// skipped, or blocked by a running insert. Sending is turned off at the start and turned back
	// on only on the local-data path.
	public boolean getBeatWiseOutlets() {
		boolean isAlreadyDownloaded = true;
		applicationModel.setCanSend(false);

		// Any wake lock still held from an earlier call is released before a new one is acquired,
		// so locks never stack.
		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
				mWakeLock = null;
			}
		}
		PowerManager mgr = (PowerManager) application.getSystemService(Context.POWER_SERVICE);
		// The partial wake lock keeps the CPU running during download and parsing. It is released
		// here when local data exists, or in handleDownloadedData after the parse step.
		mWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");  
		mWakeLock.acquire();  

		if (getBeatOutletsDb()) {

			if (mWakeLock != null) {
				if (mWakeLock.isHeld()) {
					mWakeLock.release();
					mWakeLock = null;
				}
			}
			applicationModel.setCanSend(true);

		} else if (!mInsertProgress) {
			// only start a download when none is running and the last state allows it
			OpStates opt = application.ApiStateChecker().getOpstate(Api.GET_BEATWISEOUTLETS);
			// A new request starts only when the last state for this Api is unset, zero or failed.
			// This prevents a second download while one is pending or has succeeded.
			if (!mDownloading && (opt == null || OpStates.ZERO_OP_STATE == opt || OpStates.OPERATION_RESULT_FALSE == opt)) {
				ApiExecContainer apiContainer = new ApiExecContainer();

				apiContainer.setHttpMode(HttpMode.GET);
				apiContainer.setResponseType(ResponseType.STRING);
				apiContainer.setStringUrl(application.getDomainUrl() + "outlets/getbeatwiseoutletsnew");
				apiContainer.setStringCookie(application.getDomainCookie());
				apiContainer.setStringUserAgent("Android");
				apiContainer.setApiEnum(Api.GET_BEATWISEOUTLETS);
				apiContainer.setGsonClassOfT(MBeatWiseOutlets.class);
				apiContainer.setGsonObject(JsonBeatwiseOutlets);

				mApiExecContainer = apiContainer;

				notifyProgressUpdate(mApiExecContainer.apiEnum, OpStates.HTTP_PARAMETERS_SET);
				mTimeDuration = System.currentTimeMillis();
				Logg.i("GetBeatWiseOutletModel", "GetBeatwiseOutlets API request started >>>>");
				if (application.checkNetwork()) {
					// mDownloading is set only when the network is available. Without a network,
					// the failure is reported and the flag stays clear, so a later call can retry.
					mDownloading = true;
					mOrderFulfillmentHashMap.clear();

					downloadData(apiContainer);
				} else {
					String internetcheck = ApplicationModel.getContext().getResources().getString(R.string.internetcheck);
					notifyProgressUpdate(apiContainer.apiEnum, OpStates.OPERATION_RESULT_FALSE, internetcheck);
				}
			}
			isAlreadyDownloaded = false;
		}
		return isAlreadyDownloaded;

	}

	boolean mDownloading;
	public void getOutletDetails(){

			// The flag is cleared in handleDownloadedData when the HTTP step for
			// GET_BEATWISEOUTLETDETAIL finishes. Until then, repeated calls do nothing.
			if (!mGetOutletDetailProgress  ){
				mGetOutletDetailProgress = true;
				{
					ApiExecContainer apiContainer = new ApiExecContainer();
					apiContainer.setHttpMode(HttpMode.GET);
					apiContainer.setResponseType(ResponseType.STRING);


					// Optional sections are added to the comma list only when the user's workflow
					// enables them. Then "/page/size" is appended, for example
					// ".../transaction,targetachievement,outletcontactdata/0/400".
					String postUrl = application.getDomainUrl() + "outlets/getoutletdetail/transaction,targetachievement";
					if (applicationModel.getGetUserInfoModel() !=null && applicationModel.getGetUserInfoModel().getJsonUserInfo() != null
							&& applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0 ) {
						postUrl += ",outletcontactdata";

					}

					// Unlike the first check, this does not test getGetUserInfoModel() for null.
					if (applicationModel.getGetUserInfoModel().getJsonUserInfo() != null
							&& applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getActivityform() > 0) {
						postUrl += ",activityfielddata";

					}
					if (applicationModel.getGetUserInfoModel().getJsonUserInfo() != null
							&& applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getAssettrack() > 0) {
						postUrl += ",assetorder,assetdetail";
					}
					postUrl = postUrl + "/" +mPageNo + "/" + PAGE_SIZE;
					Logg.i(TAG,"getoutletDetail PostUrl:"+postUrl);

					apiContainer.setStringUrl(postUrl);

					apiContainer.setStringCookie(application.getDomainCookie());
					apiContainer.setStringUserAgent("Android");
					apiContainer.setApiEnum(Api.GET_BEATWISEOUTLETDETAIL);
					apiContainer.setGsonClassOfT(MBeatWiseOutlets.class);
					apiContainer.setGsonObject(JsonBeatwiseOutlets);

					mApiExecContainer = apiContainer;

					notifyProgressUpdate(mApiExecContainer.apiEnum, OpStates.HTTP_PARAMETERS_SET);
					mTimeDuration = System.currentTimeMillis();
					Logg.i("GetBeatWiseOutletModel", "GetOutletDetail API request started >>>>");


					if (application.checkNetwork()) {
						downloadData(apiContainer);
					} else {
						String internetcheck = ApplicationModel.getContext().getResources().getString(R.string.internetcheck);
						notifyProgressUpdate(apiContainer.apiEnum, OpStates.OPERATION_RESULT_FALSE, internetcheck);
					}
				}
			}


	}

	public void getOutletDetail() {
		Logg.i("GetBeatWiseOutletModel", "Outlet detail flag: false, " + mDownloading + ", " + mGetOutletDetailProgress);
		// The single-outlet fetch is skipped while a full download or a paged detail request is
		// running, or while this outlet is marked as syncing.
		if (!mDownloading && !mGetOutletDetailProgress) {
			String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
			if (!applicationModel.getBeatWiseOutletModel().isSyncProgress(outletId)) {
				Logg.i("GetBeatWiseOutletModel", "GetOutletDetail for id: " + outletId);
				{
					ApiExecContainer apiContainer = new ApiExecContainer();

					apiContainer.setHttpMode(HttpMode.GET);
					apiContainer.setResponseType(ResponseType.STRING);
					apiContainer.setStringUrl(application.getDomainUrl() + "outlets/getdetail/" + outletId);
					apiContainer.setStringCookie(application.getDomainCookie());
					apiContainer.setStringUserAgent("Android");
					apiContainer.setApiEnum(Api.GET_OUTLET_DETAIL);
					apiContainer.setGsonClassOfT(PSingleBeat.class);

					mApiExecContainer = apiContainer;

					notifyProgressUpdate(mApiExecContainer.apiEnum, OpStates.HTTP_PARAMETERS_SET);
					mTimeDuration = System.currentTimeMillis();
					if (application.checkNetwork()) {


						downloadData(apiContainer);


					} else {
						String internetcheck = ApplicationModel.getContext().getResources().getString(R.string.internetcheck);
						notifyProgressUpdate(apiContainer.apiEnum, OpStates.OPERATION_RESULT_FALSE, internetcheck);
					}
					// Runs even without a network.
					applicationModel.getProductInfoApiModel().defnDownloadData();
				}
			}
		}
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();

		String contactSupport = "There is something wrong with the outlet data, please contact Northwind Support";
		String timeout = "There is something wrong with the outlet data, please contact Northwind Support";
		if (subop == SubApiModelOp.HTTP) {

			if (subopst == SubOpState.TRUE) {

				if (apiContainer.getResponseType() == ResponseType.STRING) {
					// The elapsed time is converted to whole seconds for the log, then reset so
					// the parse step can be timed from now.
					mTimeDuration = System.currentTimeMillis() - mTimeDuration;
					mTimeDuration = mTimeDuration / 1000;
					stringResponse = apiContainer.getStringResponse().trim();
					Logg.i("GetBeatWiseOutletModel", "GetBeatwiseOutlets API request returned >>>> Total time (in seconds) " + mTimeDuration + "\n stringresponse : " + stringResponse);
					mTimeDuration = System.currentTimeMillis();
					callParseData(apiContainer);

				}

			} else if (SubOpState.FAIL == subopst) {
				notifyProgressUpdate(apiContainer.apiEnum, OpStates.OPERATION_RESULT_FALSE, timeout);
			}
			if (apiContainer.apiEnum == Api.GET_BEATWISEOUTLETDETAIL) {
				mGetOutletDetailProgress = false;
			}
		} else if (subop == SubApiModelOp.PARSETODOM) {

			if (subopst == SubOpState.TRUE) {

				callDbStore(apiContainer);

			} else if (SubOpState.FAIL == subopst) {
				notifyProgressUpdate(apiContainer.apiEnum, OpStates.OPERATION_RESULT_FALSE, contactSupport);
				mDownloading = false;
			}
			// The wake lock is released after parsing whether it succeeded or failed, so it is not
			// held while rows are stored.
			if (mWakeLock != null) {
				if (mWakeLock.isHeld()) {
					mWakeLock.release();
				}
			}
		} else if (subop == SubApiModelOp.DB_STORAGE) {
			if (subopst == SubOpState.TRUE) {
				notifyProgressUpdate(apiContainer.apiEnum, OpStates.OPERATION_RESULT_TRUE);
				if (apiContainer.apiEnum == Api.GET_BEATWISEOUTLETDETAIL) {
					Logg.i(TAG,"All Outlet Details has been downloaded");
				}
			} else if (SubOpState.FAIL == subopst) {
				notifyProgressUpdate(apiContainer.apiEnum, OpStates.OPERATION_RESULT_FALSE,timeout);
			}
			// The download is marked finished after storage, whether it succeeded or failed.
			mDownloading = false;
		}
		// Runs on every callback step, not only when the request completes.
		applicationModel.getPdaLoginModel().deleteAutoSyncFor("beat");

	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		// Uses the most recently configured container, which may belong to a different request
		// than the one being reported.
		application.SendMajorUpdateIntent(mApiExecContainer.apiEnum, opStates, 0);
	}
	public void notifyProgressUpdate(Api api, OpStates opStates) {
		application.SendMajorUpdateIntent(api, opStates, 0);
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
		// The object must be a String, otherwise the cast throws. The Api value is always
		// GET_BEATWISEOUTLETS.
		application.SendMajorUpdateIntent(Api.GET_BEATWISEOUTLETS, opStates, (String) object);
	}
	public void notifyProgressUpdate(Api api, OpStates opStates, Object object) {
		application.SendMajorUpdateIntent(api, opStates, (String) object);
	}

	

	/**
	 * Binds the outlet of the given item, with its sale history colour,
	 * to the given statement.
	 *
	 * @param sqlStmt
	 * @param outlet
	 */
	@SuppressLint("DefaultLocale")
	public void bindoutlettodb(SQLiteStatement sqlStmt, DOutletsItem outlet, String beat_id, String beat_name) {

		// Passes "0" as the trailing argument of the full binding overload.
		bindoutlettodb(sqlStmt, outlet.getOutlet(), beat_id, beat_name,outlet.getSalehistorycolor(),"0");
	}

}
