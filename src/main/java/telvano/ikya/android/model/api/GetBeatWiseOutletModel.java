/*
 * Downloads the beat and outlet list and then paged outlet details, stores them in local SQLite
 * tables, and answers outlet queries from those tables. getBeatWiseOutlets requests the beat list
 * only when no beats are stored; handleDownloadedData routes each HTTP, parse and store stage, and
 * defnDbStore writes beats, warehouses and outlets, then calls getOutletDetails for page 0.
 * InsertOutletDetailsToDb stores each detail page in the background and asks for the next page
 * while pages come back full. The flags mDownloading, mInsertProgress and mGetOutletDetailProgress
 * gate requests, JsonBeatwiseOutlets holds the last parsed response, and in-memory maps cache
 * outlet names, distributor flags and open orders.
 */
package telvano.ikya.android.model.api;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;
import android.os.PowerManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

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
import telvano.ikya.android.data.DOrder;
import telvano.ikya.android.data.POutlet;
import telvano.ikya.android.data.PSalemansalesreturn;
import telvano.ikya.android.data.PStockatoutlet;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.data.Salehistorycolor;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.CalendarUtil;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.data.ContactData;
import telvano.ikya.android.data.DCheck;
import telvano.ikya.android.data.DCollection;
import telvano.ikya.android.data.OutletContacts;
import telvano.ikya.android.data.PActivity;
import telvano.ikya.android.data.PCustomData;
import telvano.ikya.android.data.POrderdetail;
import telvano.ikya.android.data.PPayment;
import telvano.ikya.android.data.PPaymentdetail;
import telvano.ikya.android.data.Pcustom;
import telvano.ikya.android.data.ActivityFormData;
import telvano.ikya.android.data.Contactformdata;
import telvano.ikya.android.data.DAssetDetail;
import telvano.ikya.android.data.DAssetOrder;
import telvano.ikya.android.data.DAssetOrderDetail;
import telvano.ikya.android.data.PTarget;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.WarehouseData;
import telvano.ikya.android.data.WareHouse;
import telvano.ikya.android.model.data.NewVisit;
import telvano.ikya.android.data.Asset;
import telvano.ikya.android.data.ClosingStockData;
import telvano.ikya.android.data.Product;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;

/**
 * Model for the outlet list of each beat. It builds request containers, takes the stage callbacks
 * of the download pipeline through its overrides, and owns all writes to the beat-wise outlet
 * table and the per-outlet history tables (last orders, sales, activities, collections, returns,
 * stock, contacts, assets and targets). Screens read outlets back through the cursor and lookup
 * methods. Most of its state lives in plain fields that the request, parse and store steps share,
 * so the order in which those steps run matters.
 */
@SuppressLint({ "Wakelock", "DefaultLocale" })
public class GetBeatWiseOutletModel extends BaseModel {

	// Used twice: as the page length in the detail URL, and in
	// InsertOutletDetailsToDb.onPostExecute to decide whether another page follows. A stored page
	// holding exactly 400 outlets across all beats triggers the next request. A page of 137
	// outlets ends the paging, and so does a page of 0.
	private final int PAGE_SIZE = 400 ; 

	// Partial wake lock taken in getBeatWiseOutlets so the CPU keeps running while the beat list
	// downloads and parses. The field is set to null only where the lock is released right after a
	// local hit. Elsewhere the field keeps the released lock, which is why every release first
	// checks isHeld.
	PowerManager.WakeLock mWakeLock;

	// Column names of the outlet table
	private String COL_OUTLET_ID = "outlet_id";
	// Column names shared by the outlet insert statement, the beat query in getBeatOutletsDb and
	// populateExistingOutlets. Each one must match a real column of the outlet or beat table,
	// because the values are concatenated straight into the SQL.
	private String COL_BEAT_ID = "beat_id";
	private String COL_BEAT_NAME = "beat_name";

	private String COL_NAME = "name";
	private String COL_ADDRESS = "address";
	private String COL_ADDED = "added";
	private String COL_DONE = "done";

	// Log tag made from the runtime class name, so a subclass would log under its own name.
	private String TAG = this.getClass().getName().toString();

	// Scratch values. The bind and insert methods set each one for a parent row, and the matching
	// child rows read it right afterwards. For example, bindLastOrder sets mCreated to the order's
	// fordate plus " 00:00:00", and every order detail row bound after it gets that created value.
	// A parent must therefore be bound before its children, or the children take the previous
	// parent's date or outlet.
	String mSalesoutletId;
	String mStockatoutletCreated;
	String mSalemansalesreturnCreated;
	String mCreated;
	String mSalesCreated;
	String mPendingOrderCreated;
	// Last parsed beat-list or detail-page response, set in defnParseData. insertBeatOutlets,
	// insertBeatOutletDetails and the page check in InsertOutletDetailsToDb read it. init and
	// clear set it back to null, so those readers expect a parse to have run first.
	MBeatWiseOutlets JsonBeatwiseOutlets;
	HashMap<String, MBeats> mBeatsHashMap;

	// True while the open-order fulfillment map is being filled, either by bindLastOrder and
	// insertlastorder during a store or by getJsonFromDbThread. While it is set,
	// getOrderDetailVals starts a reload instead of returning a half-built map. It is cleared
	// after a single-outlet store and when the background reload finishes.
	private boolean mOrderDetailInsertionRunning;
	// Holds a start timestamp in milliseconds until a step ends. It is then overwritten with the
	// elapsed whole seconds for the log, so its meaning changes between those two points.
	private long mTimeDuration;
	// Beat id to display name, in display order. The first entry is today's beat or the
	// placeholder "-1" with the text "No Beat assigned for today". getBeatNames and getBeatIds
	// read it in this order, so their indexes line up.
	private LinkedHashMap<String, String> mBeats;
	// Order id to fulfillment data for open orders (placed, accepted, partialfulfilled) of
	// non-distributor outlets. It is filled during detail storage or from the database in the
	// background, and it is cleared when a new beat-list download starts and in clear.
	private LinkedHashMap<String, OrderfulfillmentData> mOrderFulfillmentHashMap;
	// Outlet id to name for the outlets written in this session. inserttodb uses it to skip custom
	// data for an outlet already seen and, when checkDuplicateOutlet is set, to skip the whole
	// row. The order binders use it to attach outlet names to orders.
	private LinkedHashMap<String, String> outlet_idNameHashMap;
	// Outlet id to the outlet's isdistributor value. bindLastOrder adds an order to the
	// fulfillment map only when the outlet is in this map and its value is not "1", so outlets
	// must be stored through inserttodb before their orders.
	private LinkedHashMap<String, String> outlet_idisDistributerHashmap;
	
	// Outlet id to the asset rows last read by getassetDetail. Each call replaces the list for
	// that outlet.
	private LinkedHashMap<String, List<AssetOutletData>> mAssetOutletDatahashMap;

	// Outlet ids that have a saved order draft, trimmed. insertOutlets refreshes it when the draft
	// option is on, and bindoutlettodb then writes "true" into the draft column for these outlets.
	private List<String> mDraftOutletId;
	// Per-beat summary lists filled together by setBeatwiseOutlet. Entry i of each list describes
	// the same beat. They are null until that method first runs.
	private List<String> mCurrentMonthTotal;
	private List<String> mInactive;
	private List<String> mLastMonthTotal;
	private List<String> mTotalOutlet;
	// Per-unit discount that saveLastOrderDetail stores when the company uses variable discount,
	// in place of the percentage-based value. It stays 0 until setVariablediscount is called.
	private double variablediscount;

	// Outlet ids whose details insertOutletDetailsBulk has already written. An outlet listed under
	// two beats therefore gets its orders, sales and other history once. deleteOutletDetail and
	// clear remove entries so the outlet can be written again.
	private LinkedHashMap<String, String> mIsOutletIdExist;
	// Copy of the custom fields last shown by getOutletInfoCustomField, refilled on every call of
	// that method.
	private LinkedHashMap<String, String> mHashMapForLastEditedOutlet;

	// True only while insertBeatOutlets runs. During that time getBeatOutletsDb does nothing and
	// returns false, and getBeatWiseOutlets starts no new download.
	private boolean mInsertProgress = false;
	// True from the moment a detail-page request is built until its HTTP stage ends, or until the
	// missing network is found. While it is true, getOutletDetails does nothing, getOutletDetail
	// does nothing, and isDownloadCompleted returns false.
	private boolean mGetOutletDetailProgress = false;
	// Zero-based detail page index sent in the URL. defnDbStore sets it to 0 after the beat list
	// is stored, and it goes up by one after each page has been stored.
	private int mPageNo = 0;

	// Container of the request built most recently. The one-argument notifyProgressUpdate reads
	// its apiEnum, so that overload needs some request to have been built first.
	private ApiExecContainer mApiExecContainer;

	// Builds the model and creates its maps through init, so the caches are ready before any
	// download or query runs.
	public GetBeatWiseOutletModel(ApplicationModel applicationModel) {
		super(applicationModel);
		init();
	}

	// Reads the area id of one outlet from the outlet table. The id is escaped as an SQL literal
	// before it is concatenated, so ids that contain quotes still match.
	public String getAreaIdForOutlet(String outletid) {
		String sqlQuery = "select area_id from TelvanoBeatWiseOutlets where outlet_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(outletid)) + ";";
		return getStringForSqlQuery(sqlQuery);
	}
	// Returns the scheme area id of the active visit. The value comes from the visit data, not
	// from the outlet table.
	public String getAreaIdForOutletScheme(String outletid) {
		String sqlQuery = "select area_id from TelvanoBeatWiseOutlets where outlet_id='" + outletid + "';";
		return applicationModel.getVisitsModel().getActiveVisitData().getAreaIdForScheme();
	}


	// Distinct return transaction ids of an outlet, newest fordates first. The caller owns the
	// cursor and must close it.
	public Cursor getSalemansalesreturnCursor(String outletid) {

		Cursor cursor = applicationModel.getDbHelper().rawQuery("select distinct(transaction_id) as transaction_id from TelvanoLastFewReturns where outlet_id=? order by fordates DESC;", new String[] { String.valueOf(outletid) });
		return cursor;
	}

	// Counts the return rows of an outlet, one per line item. Because an invoice can have several
	// lines, this can be larger than the number of rows in getSalemansalesreturnCursor.
	public int getSalemansalesreturn(String outletId) {
		String sqlQuery = "select count(*) from  TelvanoLastFewReturns  where outlet_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(outletId)) + ";";
		return getIntForSqlQuery(sqlQuery);
	}

	// Activity rows of an outlet whose created value is not empty. The caller closes the cursor.
	public Cursor getAddcommentCursor(String outletid) {

		Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoLastActivityMain where outlet_id=? AND created!='' ", new String[] { String.valueOf(outletid) });
		return cursor;
	}

	// Counts all activity rows of the outlet, including those with an empty created value, so the
	// count can exceed the rows that getAddcommentCursor returns.
	public int getAddcomment(String outletId) {
		String sqlQuery = "select count(*) from  TelvanoLastActivityMain  where outlet_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(outletId)) + ";";
		return getIntForSqlQuery(sqlQuery);
	}

	// Number of enrol-with-target rows stored for the outlet, escaped as an SQL literal. A result
	// above zero means target enrolment data came down for it.
	public int getenrolwithtarget(String outletId) {
		String sqlQuery = "select count(*) from  TelvanoEnrolWithTarget  where outlet_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(outletId)) + ";";
		return getIntForSqlQuery(sqlQuery);
	}

	// Activity form rows of an outlet that have a non-empty fordate. The caller closes the cursor.
	public Cursor getMultipleActivityFormCursor(String outletid) {

		Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoMultipleActivityFormMain where outlet_id=? AND fordate!='' ", new String[] { String.valueOf(outletid) });

		return cursor;
	}

	// Counts every activity form row of the outlet, with or without a fordate.
	public int getMultipleActivityFormMain(String outletId) {
		String sqlQuery = "select count(*) from  TelvanoMultipleActivityFormMain  where outlet_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(outletId)) + ";";

		return getIntForSqlQuery(sqlQuery);
	}

	// Distinct stock-at-outlet transaction ids of an outlet, newest fordates first. The caller
	// closes the cursor.
	public Cursor getStockatoutletCursor(String outletid) {

		Cursor cursor = applicationModel.getDbHelper().rawQuery("select distinct(transaction_id) as transaction_id from TelvanoLastFewStock where outlet_id=? order by fordates DESC;", new String[] { String.valueOf(outletid) });

		return cursor;
	}

	// Counts the stock rows of the outlet, one per SKU line, rather than distinct transactions.
	public int getStockatoutlet(String outletId) {
		String sqlQuery = "select count(*) from  TelvanoLastFewStock  where outlet_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(outletId)) + ";";
		return getIntForSqlQuery(sqlQuery);
	}
	// Warehouse id to discount category id. insertWarehouse fills it, and
	// populateWarehouseDiscountCategories rebuilds it from the database; both leave out category
	// "0". getDiscountCategoryId and getDiscountCategoryCommaSeparated read it.
	private HashMap<String, String> mWarehouseDiscountCategoryHashMap;

	// Creates fresh, empty caches and forgets the parsed response. It does not touch the flags,
	// the page number or the summary lists, and it always returns true.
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

	// Returns the live map, not a copy, so changes made by the caller show in later getassetDetail
	// results.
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

	// Writes the outcome of the active visit into that outlet's row. done is parsed to an int and
	// the balance is rounded through NumberUtils. followon and nextstep are written only when they
	// are non-null, so passing null keeps the stored values. The outlet id comes from the active
	// visit, so a visit must be active.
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
			// A non-empty beat table means the list was downloaded before. The in-memory beat map
			// and the draft ids are rebuilt only in this case, so they keep their old content when
			// the table is empty.
			if (cursor.getCount() > 0) {
				isHitApi = true;

				String CurrentBeatId, CurrentBeatName;
				mBeats.clear();
				mDraftOutletId.clear();
				// mBeats is a LinkedHashMap. The entry put first stays first even if a later put
				// for the same key changes its value. Today's saved beat is put first, so it heads
				// the list even though it also appears among the table rows read below.
				if (applicationModel.getTodaysBeatModel().istodaysBeatInfoSaved()) {
					CurrentBeatId = applicationModel.getTodaysBeatModel().getTodaysSavedBeatId();
					CurrentBeatName = applicationModel.getTodaysBeatModel().getTodaysSavedBeatName();

					mBeats.put(CurrentBeatId, CurrentBeatName);

				} else {
					CurrentBeatId = "-1";
					CurrentBeatName = "No Beat assigned for today";

					mBeats.put(CurrentBeatId = "-1", "No Beat assigned for today");
				}
				// Table names carry the outlet count that insertBeat added, for example "North
				// (12)", so the names shown here include it.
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

	// Returns true when beats are already stored, and false when it started a download or could
	// not start one. The can-send flag is turned off at entry and turned back on only on the
	// local-data path.
	public boolean getBeatWiseOutlets() {
		boolean isAlreadyDownloaded = true;
		applicationModel.setCanSend(false);

		// Releases a lock that an earlier call left held before a new one is created, so calls in
		// a row never hold two locks.
		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
				mWakeLock = null;
			}
		}
		PowerManager mgr = (PowerManager) application.getSystemService(Context.POWER_SERVICE);
		// The partial wake lock keeps the CPU running during download and parsing. It is released
		// here when local data exists or no download is running, or in handleDownloadedData after
		// a failed request or the parse step.
		mWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");  
		mWakeLock.acquire();  

		// getBeatOutletsDb fills mBeats as a side effect. A true result means the screen can use
		// local data right away and no request is made.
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
			// An op state of null means the API has never run. ZERO_OP_STATE is the value clear
			// announces, and OPERATION_RESULT_FALSE follows a failure. Any other state, such as a
			// request in flight, blocks a second download.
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

				// Announces the request before it is sent, so listeners see HTTP_PARAMETERS_SET
				// even when the network check below fails.
				notifyProgressUpdate(mApiExecContainer.apiEnum, OpStates.HTTP_PARAMETERS_SET);
				mTimeDuration = System.currentTimeMillis();
				Logg.i("GetBeatWiseOutletModel", "GetBeatwiseOutlets API request started >>>>");
				// Without a network, failure is announced with the localized no-internet text.
				// mDownloading stays false, so the wake lock is released at the end of this
				// method.
				if (application.checkNetwork()) {
					mDownloading = true;
					// The open-order map is cleared so it is rebuilt only from the orders stored
					// by this download.
					mOrderFulfillmentHashMap.clear();

					downloadData(apiContainer);
				} else {
					String internetcheck = ApplicationModel.getContext().getResources().getString(R.string.internetcheck);
					notifyProgressUpdate(apiContainer.apiEnum, OpStates.OPERATION_RESULT_FALSE, internetcheck);
				}
			}
			// Set on every path that found no local beats, including the paths where no request
			// was sent because one was already running or the state forbade it.
			isAlreadyDownloaded = false;
		}
		// The lock is released here only when no download is in flight. Otherwise
		// handleDownloadedData releases it at the parse stage or after a failed request.
		if (!mDownloading && mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}
		return isAlreadyDownloaded;

	}

	// True from the start of a beat-list download until its store stage ends, its parse fails or
	// its request fails. It blocks new beat-list downloads, getOutletDetail and
	// isDownloadCompleted, and clear resets it.
	boolean mDownloading;
	// Requests one page of outlet details. The URL lists the sections to return, then the page
	// index and the page size. With the LMS and asset-tracking workflows on and mPageNo 2, the
	// path ends
	// "getoutletdetail/transaction,targetachievement,outletcontactdata,assetorder,assetdetail/2/400".
	// Each page is stored by InsertOutletDetailsToDb, which calls this method again for the next
	// page.
	public void getOutletDetails(){

			// The flag is cleared here when there is no network to send the request, or in
			// handleDownloadedData when the HTTP step for GET_BEATWISEOUTLETDETAIL finishes.
			// Until then, repeated calls do nothing.
			if (!mGetOutletDetailProgress  ){
				mGetOutletDetailProgress = true;
				{
					ApiExecContainer apiContainer = new ApiExecContainer();
					apiContainer.setHttpMode(HttpMode.GET);
					apiContainer.setResponseType(ResponseType.STRING);


					String postUrl = application.getDomainUrl() + "outlets/getoutletdetail/transaction,targetachievement";
					// Each extra section is added only when the user's workflow value is above
					// zero. The first check also guards against a missing user-info model, but the
					// later checks assume it exists.
					if (applicationModel.getGetUserInfoModel() !=null && applicationModel.getGetUserInfoModel().getJsonUserInfo() != null
							&& applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0 ) {
						postUrl += ",outletcontactdata";

					}

					if (applicationModel.getGetUserInfoModel().getJsonUserInfo() != null
							&& applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getActivityform() > 0) {
						postUrl += ",activityfielddata";

					}
					if (applicationModel.getGetUserInfoModel().getJsonUserInfo() != null
							&& applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getAssettrack() > 0) {
						postUrl += ",assetorder,assetdetail";
					}
					// Page index and page size go last in the path, after the section list.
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
						mGetOutletDetailProgress = false;
						String internetcheck = ApplicationModel.getContext().getResources().getString(R.string.internetcheck);
						notifyProgressUpdate(apiContainer.apiEnum, OpStates.OPERATION_RESULT_FALSE, internetcheck);
					}
				}
			}


	}

	// Re-downloads a single outlet, the one of the active visit. It is skipped while a full
	// download or a detail page is running, and while the outlet's syncprogress is "1", so a sync
	// in progress is not overwritten.
	public void getOutletDetail() {
		Logg.i("GetBeatWiseOutletModel", "Outlet detail flag: false, " + mDownloading + ", " + mGetOutletDetailProgress);
		if (!mDownloading && !mGetOutletDetailProgress) {
			String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
			if (!applicationModel.getBeatWiseOutletModel().isSyncProgress(outletId)) {
				Logg.i("GetBeatWiseOutletModel", "GetOutletDetail for id: " + outletId);
				{
					ApiExecContainer apiContainer = new ApiExecContainer();

					apiContainer.setHttpMode(HttpMode.GET);
					apiContainer.setResponseType(ResponseType.STRING);
					// The outlet id is appended to the URL path as it is.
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
					// The product-info download is started whether or not the outlet request could
					// be sent.
					applicationModel.getProductInfoApiModel().defnDownloadData();
				}
			}
		}
	}

	// Called once per pipeline stage with the container's sub-operation and its result. A good
	// HTTP result hands the body to the parse step. A good parse hands off to the store step. The
	// store result is announced to listeners. The flags and the wake lock are reset at the stage
	// that ends each request, so later calls can start again.
	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();

		String contactSupport = "There is something wrong with the outlet data, please contact Northwind Support";
		String timeout = "There is something wrong with the outlet data, please contact Northwind Support";
		if (subop == SubApiModelOp.HTTP) {

			if (subopst == SubOpState.TRUE) {

				if (apiContainer.getResponseType() == ResponseType.STRING) {
					// The elapsed request time is converted to seconds for the log. For example,
					// 4500 ms becomes 4, since long division drops the fraction. The timestamp is
					// then reset so defnParseData measures only parsing.
					mTimeDuration = System.currentTimeMillis() - mTimeDuration;
					mTimeDuration = mTimeDuration / 1000;
					stringResponse = apiContainer.getStringResponse().trim();
					Logg.i("GetBeatWiseOutletModel", "GetBeatwiseOutlets API request returned >>>> Total time (in seconds) " + mTimeDuration + "\n stringresponse : " + stringResponse);
					mTimeDuration = System.currentTimeMillis();
					callParseData(apiContainer);

				}

			} else if (SubOpState.FAIL == subopst) {
				notifyProgressUpdate(apiContainer.apiEnum, OpStates.OPERATION_RESULT_FALSE, timeout);
				// No parse step follows a failed request, so the outlet download ends here, with its
				// wake lock, and a later call can start it again.
				if (apiContainer.apiEnum == Api.GET_BEATWISEOUTLETS) {
					mDownloading = false;
					if (mWakeLock != null) {
						if (mWakeLock.isHeld()) {
							mWakeLock.release();
						}
					}
				}
			}
			// Cleared after the HTTP stage of a detail page, whether it succeeded or failed. Pages
			// are therefore requested one at a time, and the next request comes only from
			// InsertOutletDetailsToDb.
			if (apiContainer.apiEnum == Api.GET_BEATWISEOUTLETDETAIL) {
				mGetOutletDetailProgress = false;
			}
		} else if (subop == SubApiModelOp.PARSETODOM) {

			if (subopst == SubOpState.TRUE) {

				callDbStore(apiContainer);

			} else if (SubOpState.FAIL == subopst) {
				notifyProgressUpdate(apiContainer.apiEnum, OpStates.OPERATION_RESULT_FALSE, contactSupport);
				// Only a failed parse ends the download here. A good parse keeps mDownloading set
				// until the store stage finishes.
				mDownloading = false;
			}
			// The wake lock covers the request and the parse only. The store step runs without it.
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
			// Runs after every store stage, good or failed, for any of this model's APIs. Once it
			// has run, isDownloadCompleted can report true.
			mDownloading = false;
		}
		// Runs at every stage call, so the automatic sync entry for beats is removed on success
		// and on failure alike.
		applicationModel.getPdaLoginModel().deleteAutoSyncFor("beat");

	}

	// Announces progress for the API of the request built most recently, with no extra data.
	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		application.SendMajorUpdateIntent(mApiExecContainer.apiEnum, opStates, 0);
	}
	// Announces progress for an explicit API, so progress of the beat list, the detail pages and
	// the single outlet stay apart.
	public void notifyProgressUpdate(Api api, OpStates opStates) {
		application.SendMajorUpdateIntent(api, opStates, 0);
	}

	// Always announces under GET_BEATWISEOUTLETS, and casts the object to String, so callers must
	// pass text or null. inserttodb passes the beat id and a progress message this way.
	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
		application.SendMajorUpdateIntent(Api.GET_BEATWISEOUTLETS, opStates, (String) object);
	}
	// Same as the overload above, but for a chosen API. The object must also be a String or null.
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

		// Binds an outlet that came in a beat download: it takes the sale history colour from the
		// item and sets fromsearch to "0".
		bindoutlettodb(sqlStmt, outlet.getOutlet(), beat_id, beat_name,outlet.getSalehistorycolor(),"0");
	}

	// Fills parameters 1 to 42 in the column order of getSqlOutletInsert. added and done start at
	// "0" and 0, syncprogress at "0", and syncdate at the current display time. Every text value
	// is HTML-decoded first. When outlet is null nothing is bound; the callers shown here only
	// pass non-null outlets.
	public void bindoutlettodb(SQLiteStatement sqlStmt, POutlet outlet, String beat_id, String beat_name, Salehistorycolor saleHistoryColor, String fromSearch) {
		if (outlet != null) {
			sqlStmt.bindString(1, BasicUtil.getHtmlDecodedStr(outlet.getId()));
			sqlStmt.bindString(2, BasicUtil.getHtmlDecodedStr(beat_id));
			sqlStmt.bindString(3, BasicUtil.getHtmlDecodedStr(beat_name));
			sqlStmt.bindString(4, BasicUtil.getHtmlDecodedStr(outlet.getName()));
			sqlStmt.bindString(5, BasicUtil.getHtmlDecodedStr(outlet.getAddress()));
			sqlStmt.bindString(6, "0");
			sqlStmt.bindLong(7, 0);

			String phone_number = outlet.getPhoneNumber() == null ? "" : outlet.getPhoneNumber();

			String outletType;

			// Falls back to outlet_type when type is null or empty. An outlet with type "" and
			// outlet_type "retail" is therefore stored as "retail".
			if(outlet.getType() != null && (outlet.getType().length() > 0))
				outletType = outlet.getType();
			else
				outletType = outlet.getOutlet_type();

			sqlStmt.bindString(8, BasicUtil.getHtmlDecodedStr(phone_number));

			sqlStmt.bindString(9, BasicUtil.getHtmlDecodedStr(outlet.getBalance()));
			sqlStmt.bindString(10, BasicUtil.getHtmlDecodedStr(outlet.getOwnername()));
			sqlStmt.bindString(11, BasicUtil.getHtmlDecodedStr(outletType));
			sqlStmt.bindString(12, BasicUtil.getHtmlDecodedStr(outlet.getEmail()));
			sqlStmt.bindString(13, BasicUtil.getHtmlDecodedStr(outlet.getLongitude()));
			sqlStmt.bindString(14, BasicUtil.getHtmlDecodedStr(outlet.getLatitude()));
			sqlStmt.bindString(15, BasicUtil.getHtmlDecodedStr(outlet.getArea_id()));
			sqlStmt.bindString(16, BasicUtil.getHtmlDecodedStr(outlet.getKeycustomeracc()));
			sqlStmt.bindString(17, BasicUtil.getHtmlDecodedStr(outlet.getOutlet_level()));
			sqlStmt.bindString(18, BasicUtil.getHtmlDecodedStr(outlet.getCredit_limit()));
			sqlStmt.bindString(19, BasicUtil.getHtmlDecodedStr(outlet.getCredit_days()));
			// The colour is stored in lower case, so "Green" is stored as "green". Without sale
			// history both history columns get "" rather than being left unbound.
			if (saleHistoryColor != null) {
				sqlStmt.bindString(20, BasicUtil.getHtmlDecodedStr(saleHistoryColor.getValueStr()));
				String color = saleHistoryColor.getColor();
				if (color != null) {
					color = color.toLowerCase();
				} else {
					color = "";
				}
				sqlStmt.bindString(21, BasicUtil.getHtmlDecodedStr(color));
			} else {
				sqlStmt.bindString(20, "");
				sqlStmt.bindString(21, "");
			}
			sqlStmt.bindString(22, BasicUtil.getHtmlDecodedStr(outlet.getOutletstage_id()));
			sqlStmt.bindString(23, BasicUtil.getHtmlDecodedStr(outlet.getFollowon()));
			sqlStmt.bindString(24,
					BasicUtil.getHtmlDecodedStr(outlet.getOutletcategory_id()));
			sqlStmt.bindString(25, BasicUtil.getHtmlDecodedStr(outlet.getNextstep()));
			sqlStmt.bindString(26, BasicUtil.getHtmlDecodedStr(outlet.getApproved()));
			sqlStmt.bindString(27,
					BasicUtil.getHtmlDecodedStr(outlet.getcurrentMonthOrderAmount()));
			sqlStmt.bindString(28,
					BasicUtil.getHtmlDecodedStr(outlet.getLastmonthOrderAmount()));
			sqlStmt.bindString(29,
					BasicUtil.getHtmlDecodedStr(outlet.getCurrentmonthsaleamount()));
			sqlStmt.bindString(30,
					BasicUtil.getHtmlDecodedStr(outlet.getLastmonthsaleamount()));
			sqlStmt.bindString(31, "0");
			sqlStmt.bindString(32,
					DateTimeUtil.getCurrentTimeToDisplay());
			sqlStmt.bindString(41, BasicUtil.getHtmlDecodedStr(outlet.getcAddress()));

			if (applicationModel.getGetUserInfoModel().getJsonUserInfo() != null && applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0) {
			}

			// Slot 33 is the draft flag "true"/"false", compared against the trimmed,
			// decoded outlet id as stored by getAllDraftIds.
			if (mDraftOutletId != null && !mDraftOutletId.isEmpty() && mDraftOutletId.contains(BasicUtil.getHtmlDecodedStr(outlet.getId().trim()))) {
				sqlStmt.bindString(33, BasicUtil.getHtmlDecodedStr("true"));
			} else {
				sqlStmt.bindString(33, BasicUtil.getHtmlDecodedStr("false"));
			}

			sqlStmt.bindString(34, BasicUtil.getHtmlDecodedStr(outlet.getPincode()));
			sqlStmt.bindString(35, BasicUtil.getHtmlDecodedStr(outlet.getLbtno()));

			sqlStmt.bindString(36, BasicUtil.getHtmlDecodedStr(outlet.getIsdistributor()));

			sqlStmt.bindString(37, BasicUtil.getHtmlDecodedStr(outlet.getWarehouse_id()));

			sqlStmt.bindString(38, BasicUtil.getHtmlDecodedStr(outlet.getTaxno()));

			sqlStmt.bindString(39, BasicUtil.getHtmlDecodedStr(fromSearch));
			String ownerMobile = "";
			if (outlet.getOwnermobile() != null) {
				ownerMobile = outlet.getOwnermobile();
			}

			sqlStmt.bindString(40, ownerMobile);

			// Slot 41, caddress, is bound above after slot 32; getFssai_no gives "" for an outlet
			// without an FSSAI number.
			sqlStmt.bindString(42, outlet.getFssai_no());
		}
	}

	// True only when neither the beat-list download nor a detail page request is in flight.
	public boolean isDownloadCompleted() {
		if (!mDownloading && !mGetOutletDetailProgress) {
			return true;
		} else {
			return false;
		}
	}

	// Returns the live fulfillment map, or null. It returns null when the user, the workflow or
	// the fulfillment flag is missing, or when a download is still running. It also returns null
	// when the map is empty or being filled, and in that case it starts a background reload. A
	// caller that gets null after a reload starts should wait for the OUTLET_DETAILS_FROM_DB
	// notification and call again.
	public LinkedHashMap<String, OrderfulfillmentData> getOrderDetailVals() {

		LinkedHashMap<String, OrderfulfillmentData> gatheredOrderDetailData = null;

		PUser user = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();

		if(user != null && user.getWorkflow() != null && isDownloadCompleted() && user.getWorkflow().getOrderfulfil() != 0){
			if(mOrderFulfillmentHashMap.isEmpty() || mOrderDetailInsertionRunning){
				// data not ready in memory yet, load it from the database in the background
				getJsonFromDbThread jsonDbThread = new getJsonFromDbThread();
				jsonDbThread.execute();
			}else{
				Logg.d(TAG , "order FulFillment HashMap is not empty");
				gatheredOrderDetailData = mOrderFulfillmentHashMap;
			}
		}

		return gatheredOrderDetailData;
	}

	// Removes one order, for example after it has been fulfilled. An unknown or null id does
	// nothing.
	public void removeHashMapVal(String orderId){
		if(mOrderFulfillmentHashMap !=null && !mOrderFulfillmentHashMap.isEmpty()){

			if(mOrderFulfillmentHashMap.containsKey(orderId)){
				mOrderFulfillmentHashMap.remove(orderId);
			}

		}
	}

	// Reads the outlet name, with the id escaped as an SQL literal.
	public String getOutletName(String outletId){
		String querystr = "select name from TelvanoBeatWiseOutlets"
				+ " where outlet_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(outletId)) + ";";

		return getStringForSqlQuery(querystr);
	}

	// Adds a calendar event only when followon matches "yyyy-MM-dd HH:mm:ss". The event starts at
	// that time and lasts 24*60*60*1000 = 86,400,000 ms, one day. Build.VERSION.SDK is parsed to
	// choose between the calendar helper for the older API levels (GINGERBREAD_MR1 to
	// HONEYCOMB_MR2) and the one for later levels.
	public void addEventsToCalendar(String followon, String nextstep, String outletId){

		if(DateTimeUtil.isValidDate(followon,"yyyy-MM-dd HH:mm:ss")) {
			long timeOfEvent = CalendarUtil.getLongTimeMillisecFromDateTime(followon, ApplicationModel.getContext());
			long endtimeOfEvent=timeOfEvent+24*60*60*1000;
			String venue="";
			if(NumberUtils.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD_MR1 && NumberUtils.parseInt(Build.VERSION.SDK) <= Build.VERSION_CODES.HONEYCOMB_MR2) {
				//for lower versions of the phone insert events in the calendar using this method
				CalendarUtil.addEventToCalendarForLowerEndPhones(nextstep,timeOfEvent,endtimeOfEvent,ApplicationModel.getContext());
			}
			else if(NumberUtils.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.HONEYCOMB_MR2) {
				//for higher versions of the phone insert the events in the calendar using this method
				CalendarUtil.addEventsToCalendarForHigherEndPhones(ApplicationModel.getContext(), timeOfEvent, endtimeOfEvent, nextstep, venue);
			}
		}

	}

	// Returns 0 when no matching event is found. From SDK 14 on it counts the instances between
	// the two times whose search text matches the title. On older SDKs it returns the _id of the
	// last event with that title in the device calendar, using the event URI the SDK level calls
	// for.
	@SuppressLint("NewApi")
	private long checkIfEventExists(long timeOfEvent1, long endtimeOfEvent1, Context context,
			String title) {
		long eventId=0;
			if(NumberUtils.parseInt(Build.VERSION.SDK) > 13) {

				String[] proj =
						new String[]{
								"_id",
								"begin",
								"end",
								"event_id"};

				Cursor cursor = CalendarContract.Instances.query(context.getContentResolver(), proj, timeOfEvent1, endtimeOfEvent1, title);
				if(cursor.getCount() >0){
					eventId=cursor.getCount();
				}
			}
			else{
				Cursor calendarCursor=null;
				Uri l_eventUri;
				if ((NumberUtils.parseInt(Build.VERSION.SDK)) <= Build.VERSION_CODES.ECLAIR_MR1)
				{
					l_eventUri = Uri.parse("content://calendar/events");
				}
				else
				{
					l_eventUri = Uri.parse("content://com.android.calendar/events");
				}

				ContentResolver l_contentResolver =ApplicationModel.getContext().getContentResolver();
				int calendarId=CalendarUtil.getCalendarIdForLowerEndPhones(ApplicationModel.getContext());
				if (NumberUtils.parseInt(Build.VERSION.SDK) <= Build.VERSION_CODES.ECLAIR_MR1) {

					// Pre 2.2
					calendarCursor = l_contentResolver.query(l_eventUri, new String[]{"_id"}, "Calendars._id=" + calendarId+" AND "+"title=?", new String[]{String.valueOf(title)}, null);

				} else {

					// From 2.2
					calendarCursor = l_contentResolver.query(l_eventUri, new String[]{"_id"}, "Calendars._id=" + calendarId+" AND "+"title=?", new String[]{String.valueOf(title)}, null);
				}
				while (calendarCursor != null && calendarCursor.moveToNext()) {
					eventId = calendarCursor.getLong(calendarCursor.getColumnIndex("_id"));
				}

				if (calendarCursor != null && !calendarCursor.isClosed())
				{ calendarCursor.close(); }

			}
		return eventId;

	}



	// True when at least one draft row exists for this outlet and this source warehouse with a
	// non-empty outlet id. The cursor is closed before returning.
	public boolean isDraftDataPresent(String outletid, String warehouse_id) {

		String Id = "";
		Cursor draftOutletIdCursor;
		boolean isDraftAvailable = false;

		draftOutletIdCursor = applicationModel.getDbHelper().rawQuery(
				"select outlet_id from TelvanoOrdersDraft where outlet_id=? AND fromwarehouse_id=?;",
				new String[]{String.valueOf(outletid), String.valueOf(warehouse_id)});

		if (draftOutletIdCursor != null && draftOutletIdCursor.getCount() > 0) {
			while (draftOutletIdCursor.moveToNext()) {
				Id = draftOutletIdCursor.getString(0);
				if (Id != null && !Id.equalsIgnoreCase("")) {
					isDraftAvailable = true;
				}
			}

		}
		if (draftOutletIdCursor != null && !draftOutletIdCursor.isClosed()) {
			draftOutletIdCursor.close();
		}
		return isDraftAvailable;
	}




	// Distinct outlet ids that have drafts, with empty ids left out and surrounding spaces
	// trimmed. The result is used to fill mDraftOutletId, which bindoutlettodb compares against
	// trimmed outlet ids.
	public List<String> getAllDraftIds() {

		String Id = "";
		Cursor draftOutletIdCursor;
		List<String> list = new ArrayList<String>();

		draftOutletIdCursor = applicationModel.getDbHelper().rawQuery(
				"select distinct(outlet_id) from TelvanoOrdersDraft;", null);

		if (draftOutletIdCursor != null && draftOutletIdCursor.getCount() > 0) {
			while (draftOutletIdCursor.moveToNext()) {
				Id = draftOutletIdCursor.getString(0);
				if (Id != null && !Id.equalsIgnoreCase("")) {
					list.add(Id.trim());
				}
			}

		}
		if (draftOutletIdCursor != null && !draftOutletIdCursor.isClosed()) {
			draftOutletIdCursor.close();
		}
		return list;
	}


	// Runs an unparameterized query and hands the cursor to the activity's managed-cursor
	// handling. The activity then takes care of the cursor's lifecycle, so the caller must pass a
	// live activity and must not close the cursor itself.
	public Cursor getRawQueryCursor(String querystring, Activity mainActivity) {
		Cursor draftOutletIdCursor;


		draftOutletIdCursor = applicationModel.getDbHelper().rawQuery(querystring,
				null);

		mainActivity.startManagingCursor(draftOutletIdCursor);

		return draftOutletIdCursor;
	}

	// Inserts one row into TelvanoLastOrderMain and throws on a constraint failure. Open orders
	// (placed, accepted, partialfulfilled) of non-distributor outlets are also put into the
	// fulfillment map when the workflow enables fulfillment.
	public long insertlastorder(DOrder dorder, String isdistributer) {
		ContentValues values = new ContentValues();

		String date = BasicUtil.getHtmlDecodedStr(dorder.getCreated());
		String orderId = BasicUtil.getHtmlDecodedStr(dorder.getId());
		String outletId = BasicUtil.getHtmlDecodedStr(dorder.getOutlet_id());
		String status = BasicUtil.getHtmlDecodedStr(dorder.getStatus());
		String outletName = BasicUtil.getHtmlDecodedStr(dorder.getOutletName());

		values.put("created", date);
		values.put("id", orderId);
		values.put("outlet_id", outletId);
		values.put("pjp_type", status);

		// Keeps the raw created value so that insertOutletDetails can pass it as the created date
		// of this order's detail rows.
		mCreated = dorder.getCreated();


		PUser user= applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();
		// isdistributer must be non-null. An order with status "Accepted" from an outlet whose
		// flag is "0" goes into the fulfillment map; the same order from an outlet flagged "1"
		// does not.
		if(user != null && user.getWorkflow() != null && user.getWorkflow().getOrderfulfil() > 0
				&& !isdistributer.equalsIgnoreCase("1") && (status.equalsIgnoreCase("placed")
				|| status.equalsIgnoreCase("accepted") || status.equalsIgnoreCase("partialfulfilled"))){

			OrderfulfillmentData ofd = new OrderfulfillmentData();
			ofd.setOrderDate(date);
			ofd.setOrderId(orderId);
			ofd.setOutletId(outletId);
			ofd.setOutletName(outletName.toLowerCase());
			mOrderFulfillmentHashMap.put(orderId, ofd);

			Logg.d(TAG, "OrderDetailHashmap insertion: "+
					"OrderDate: " + date+ ", orderId: " + orderId+", outletId: "+
					outletId + ", outletName: " +outletName);

			mOrderDetailInsertionRunning = true;
		}

		// Insert without the fulfillment entry being rolled back: if the row insert throws, the
		// map entry added above stays.
		return applicationModel.getDbHelper().getDatabase().insertOrThrow("TelvanoLastOrderMain",null,values);
	}

	// Binds one last-order row for the bulk insert. created is built from the order's fordate plus
	// " 00:00:00", while the fulfillment entry keeps the raw created value as its date. Open
	// orders go into the fulfillment map only when they have detail lines and their outlet is in
	// the distributor map as a non-distributor.
	@SuppressLint("DefaultLocale")
	public void bindLastOrder(DatabaseUtils.InsertHelper ih, DOrder dorder) {
		String date = BasicUtil.getHtmlDecodedStr(dorder.getCreated());
		String orderId = BasicUtil.getHtmlDecodedStr(dorder.getId());
		String outletId = BasicUtil.getHtmlDecodedStr(dorder.getOutlet_id());
		String status = BasicUtil.getHtmlDecodedStr(dorder.getStatus());
		String outletName = BasicUtil.getHtmlDecodedStr(dorder.getOutletName());

		ih.bind(ih.getColumnIndex("created"), BasicUtil.getHtmlDecodedStr(dorder.getFordate() + " 00:00:00"));
		ih.bind(ih.getColumnIndex("id"), BasicUtil.getHtmlDecodedStr(dorder.getId()));
		ih.bind(ih.getColumnIndex("outlet_id"), BasicUtil.getHtmlDecodedStr(dorder.getOutlet_id()));
		ih.bind(ih.getColumnIndex("pjp_type"), BasicUtil.getHtmlDecodedStr(dorder.getStatus()));

		if (applicationModel.getGetUserInfoModel().getJsonUserInfo() != null
				&& applicationModel.getGetUserInfoModel().getJsonUserInfo() != null) {
			PUser user = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();
			// only non-distributor outlets with open orders go into the fulfillment map
			if (outlet_idisDistributerHashmap != null && !outlet_idisDistributerHashmap.isEmpty()
					&& outlet_idisDistributerHashmap.containsKey(outletId)
					&& !outlet_idisDistributerHashmap.get(outletId).equalsIgnoreCase("1") && user != null
					&& user.getWorkflow() != null && user.getWorkflow().getOrderfulfil() > 0
					&& (status.equalsIgnoreCase("placed") || status.equalsIgnoreCase("accepted")
					|| status.equalsIgnoreCase("partialfulfilled")) && dorder.getOrderdetail() != null
					&& !dorder.getOrderdetail().isEmpty()) {

				OrderfulfillmentData ofd = new OrderfulfillmentData();
				ofd.setOrderDate(date);
				ofd.setOrderId(orderId);
				ofd.setOutletId(outletId);
				ofd.setOutletName(outletName.toLowerCase());
				mOrderFulfillmentHashMap.put(orderId, ofd);

				Logg.d(TAG, "OrderDetailHashmap insertion: "+
						"OrderDate: " + date+ ", orderId: " + orderId+", outletId: "+
						outletId + ", outletName: " +outletName);

				mOrderDetailInsertionRunning = true;
			}
			// Set only when user info exists. The detail lines bound right after this order read
			// it as their created date.
			mCreated = dorder.getFordate() + " 00:00:00";
		}
	}

	// Binds one pending-order row with the same column mapping as the last orders, and saves the
	// fordate-based timestamp that the pending detail lines bound next will use.
	public void bindPendingOrder(DatabaseUtils.InsertHelper ih, DOrder dorder) {
		ih.bind(ih.getColumnIndex("created"), BasicUtil.getHtmlDecodedStr(dorder.getFordate() + " 00:00:00"));
		ih.bind(ih.getColumnIndex("id"), BasicUtil.getHtmlDecodedStr(dorder.getId()));
		ih.bind(ih.getColumnIndex("outlet_id"), BasicUtil.getHtmlDecodedStr(dorder.getOutlet_id()));
		ih.bind(ih.getColumnIndex("pjp_type"), BasicUtil.getHtmlDecodedStr(dorder.getStatus()));
		mPendingOrderCreated = dorder.getFordate() + " 00:00:00";
		Logg.d(TAG, "Pending order fordate: " + mPendingOrderCreated);
	}

	// Bulk-load form: rows that come from the server are marked done.
	private void bindSalemansalesreturn(DatabaseUtils.InsertHelper ih, PSalemansalesreturn salemansalesreturn) {
		bindSalemansalesreturn(ih, salemansalesreturn, true);
	}

	// invoice_id and transaction_id both take the return's transaction id. When done is false the
	// done column is left unbound for this row. The fordate timestamp is kept in
	// mSalemansalesreturnCreated.
	public void bindSalemansalesreturn(DatabaseUtils.InsertHelper ih, PSalemansalesreturn salemansalesreturn,
			boolean done) {
		ih.bind(ih.getColumnIndex("created"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getCreated()));
		ih.bind(ih.getColumnIndex("quantity"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getQuantity()));
		ih.bind(ih.getColumnIndex("actualprice"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getActualprice()));
		ih.bind(ih.getColumnIndex("fordates"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getFordate()));
		ih.bind(ih.getColumnIndex("batch_id"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getBatch_id()));
		ih.bind(ih.getColumnIndex("return_reason"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getReason_id()));
		ih.bind(ih.getColumnIndex("outlet_id"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getOutlet_id()));
		ih.bind(ih.getColumnIndex("user_id"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getUser_id()));
		ih.bind(ih.getColumnIndex("skunit_id"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getSkunit_id()));
		ih.bind(ih.getColumnIndex("invoice_id"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getTransactionid()));
		ih.bind(ih.getColumnIndex("transaction_id"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getTransactionid()));
		ih.bind(ih.getColumnIndex("batchno"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getBatchno()));
		ih.bind(ih.getColumnIndex("mfgdate"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getMfgdate()));
		ih.bind(ih.getColumnIndex("id"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getId()));
		ih.bind(ih.getColumnIndex("fromwarehouse_id"),
				BasicUtil.getHtmlDecodedStr(salemansalesreturn.getFromwarehouse_id()));
		if (done) {
			ih.bind(ih.getColumnIndex("done"), "1");
		}
		mSalemansalesreturnCreated = salemansalesreturn.getFordate() + " 00:00:00";
		Logg.d(TAG, "Salemansalesreturn fordate: " + mSalemansalesreturnCreated);
	}

	private void bindStockatoutlet(DatabaseUtils.InsertHelper ih, PStockatoutlet stockatoutlet) {
		bindStockatoutlet(ih, stockatoutlet, true);
	}

    // Binds one stock-at-outlet row. comp_stock and cprice come from the competitor stock and
    // price fields, and stock_quantity from the available quantity. done is bound only when
    // requested, as for returns.
    public void bindStockatoutlet(DatabaseUtils.InsertHelper ih, PStockatoutlet stockatoutlet, boolean done) {
        ih.bind(ih.getColumnIndex("created"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getCreated()));
        ih.bind(ih.getColumnIndex("fordates"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getFordate()));
        ih.bind(ih.getColumnIndex("transaction_id"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getTransactionid()));
        ih.bind(ih.getColumnIndex("outlet_id"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getOutlet_id()));
        ih.bind(ih.getColumnIndex("comment"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getComment()));
        ih.bind(ih.getColumnIndex("comp_stock"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getCstock()));
        ih.bind(ih.getColumnIndex("cprice"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getCprice()));
        ih.bind(ih.getColumnIndex("outlet_id"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getOutlet_id()));
        ih.bind(ih.getColumnIndex("user_id"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getUser_id()));
        ih.bind(ih.getColumnIndex("skunit_id"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getSkunit_id()));
        ih.bind(ih.getColumnIndex("stock_quantity"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getAvailablequantity()));
        ih.bind(ih.getColumnIndex("vas_stock_quantity"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getValueaddedstock()));
        ih.bind(ih.getColumnIndex("modified"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getModified()));
        ih.bind(ih.getColumnIndex("id"), BasicUtil.getHtmlDecodedStr(stockatoutlet.getId()));
        if (done)
            ih.bind(ih.getColumnIndex("done"), "1");
        mStockatoutletCreated = stockatoutlet.getFordate() + " 00:00:00";
        Logg.d(TAG, "Stockatoutlet fordate: " + mStockatoutletCreated);
    }

    // Inserts a single TelvanoLastSaleMain row outside InsertHelper. insertOrThrow raises
    // SQLException on a constraint failure rather than returning -1.
    public long insertlastsale(PPayment sale) {
        // created is stored without HTML decoding, unlike the other values.
        ContentValues values1 = new ContentValues();
        values1.put("invoiceid",
                BasicUtil.getHtmlDecodedStr(sale.getInvoiceid()));
        values1.put("amount",
                BasicUtil.getHtmlDecodedStr(sale.getAmount()));
        values1.put("pending",
                BasicUtil.getHtmlDecodedStr(sale.getPending()));
        values1.put("outlet_id",
                BasicUtil.getHtmlDecodedStr(sale.getOutlet_id()));
        values1.put("created",
                sale.getCreated());
        if (sale.getOrder_id() != null)
            values1.put("order_id", sale.getOrder_id());

        return applicationModel.getDbHelper().getDatabase().insertOrThrow("TelvanoLastSaleMain", null, values1);
    }

    // Bulk form of the sale insert. order_id and payment_id are bound only when present, so a
    // payment without an id leaves payment_id unbound.
    public void bindLastSale(DatabaseUtils.InsertHelper ih, PPayment sale) {
        ih.bind(ih.getColumnIndex("invoiceid"), BasicUtil.getHtmlDecodedStr(sale.getInvoiceid()));
        ih.bind(ih.getColumnIndex("amount"), BasicUtil.getHtmlDecodedStr(sale.getAmount()));
        ih.bind(ih.getColumnIndex("pending"), BasicUtil.getHtmlDecodedStr(sale.getPending()));
        ih.bind(ih.getColumnIndex("outlet_id"), BasicUtil.getHtmlDecodedStr(sale.getOutlet_id()));
        ih.bind(ih.getColumnIndex("created"), sale.getCreated());
        if (sale.getOrder_id() != null)
            ih.bind(ih.getColumnIndex("order_id"), sale.getOrder_id());
        if (sale.getId() != null)
            ih.bind(ih.getColumnIndex("payment_id"), BasicUtil.getHtmlDecodedStr(sale.getId()));
    }

    // One row per order that a payment covers, linking the payment id to the order id.
    public void bindSaleOrderMapping(DatabaseUtils.InsertHelper ih, String paymentId, String orderId) {
        ih.bind(ih.getColumnIndex("payment_id"), BasicUtil.getHtmlDecodedStr(paymentId));
        ih.bind(ih.getColumnIndex("order_id"), BasicUtil.getHtmlDecodedStr(orderId));
    }

    // Inserts one last-activity row and throws SQLException on a constraint failure, unlike the
    // helper-based bindLastComments path.
    public long insertlastcomments(PActivity activity) {
        ContentValues values1 = new ContentValues();
        values1.put("comment",
                BasicUtil.getHtmlDecodedStr(activity.getComment()));
        values1.put("created",
                BasicUtil.getHtmlDecodedStr(activity.getCreated()));
        values1.put("outlet_id",
                BasicUtil.getHtmlDecodedStr(activity.getOutlet_id()));
        values1.put("activitytype_id",
                BasicUtil.getHtmlDecodedStr(activity.getActivitytype_id()));
        values1.put("followon",
                BasicUtil.getHtmlDecodedStr(activity.getFollowon()));
        values1.put("nextstep",
                BasicUtil.getHtmlDecodedStr(activity.getNextstep()));

        return applicationModel.getDbHelper().getDatabase().insertOrThrow("TelvanoLastActivityMain", null, values1);
    }

    //Binds one outlet contact row
    private void bindContactListMain(DatabaseUtils.InsertHelper ih, OutletContacts item) {
        // common_id comes from the serial number set in the bulk loop, 1 for an outlet's first
        // contact, 2 for its second, and so on. The contact's custom-field rows carry the same
        // serial, which is how they are joined.
        ih.bind(ih.getColumnIndex("outlet_id"),
                BasicUtil.getHtmlDecodedStr(item.getOutletId()));
        ih.bind(ih.getColumnIndex("name"),
                BasicUtil.getHtmlDecodedStr(item.getName()));
        ih.bind(ih.getColumnIndex("phone"),
                BasicUtil.getHtmlDecodedStr(item.getPhone()));
        ih.bind(ih.getColumnIndex("alternatephone"),
                BasicUtil.getHtmlDecodedStr(item.getAlternatephone()));
        ih.bind(ih.getColumnIndex("email"),
                BasicUtil.getHtmlDecodedStr(item.getEmail()));
        ih.bind(ih.getColumnIndex("designation"),
                BasicUtil.getHtmlDecodedStr(item.getDesignation()));
        ih.bind(ih.getColumnIndex("common_id"),
                item.getSerialId());

        Logg.d(TAG, "insertContactmainHelper" +
                "name : " + item.getName() +
                ",phone : " + item.getPhone() +
                ",Alternate Phone : " + item.getAlternatephone() +
                ",Email : " + item.getEmail() +
                ", Designation : " + item.getDesignation() +
                ",outlet_id :" + item.getOutletId()
        );
    }

    //Binds one contact key/value detail row
    private void bindContactListDetail(DatabaseUtils.InsertHelper ih, ContactData itemP) {
        // keys holds the form field name and val its value. common_id ties the row to its contact
        // row.
        ih.bind(ih.getColumnIndex("outlet_id"),
                BasicUtil.getHtmlDecodedStr(itemP.getOutletId()));
        ih.bind(ih.getColumnIndex("keys"),
                BasicUtil.getHtmlDecodedStr(itemP.getField()));
        ih.bind(ih.getColumnIndex("val"),
                BasicUtil.getHtmlDecodedStr(itemP.getValue()));
        ih.bind(ih.getColumnIndex("common_id"),
                itemP.getSerialId());

        Logg.d(TAG, "insertContactDetailHelper" +
                "outlet_id : " + itemP.getOutletId() +
                ", Field : " + itemP.getField() +
                ", Val : " + itemP.getValue()
        );
    }

    //Binds one activity form label/value row
    private void bindActivityFormDetail(DatabaseUtils.InsertHelper ih, String activityformname, String date, String label, String value, String outletId) {
        // Writes one label/value pair of an activity form for an outlet. The label arrives already
        // cut at its '#' suffix.
        ih.bind(ih.getColumnIndex("outlet_id"),
                BasicUtil.getHtmlDecodedStr(outletId));
        ih.bind(ih.getColumnIndex("activityform_name"),
                BasicUtil.getHtmlDecodedStr(activityformname));
        ih.bind(ih.getColumnIndex("fordate"),
                BasicUtil.getHtmlDecodedStr(date));
        ih.bind(ih.getColumnIndex("label"),
                BasicUtil.getHtmlDecodedStr(label));
        ih.bind(ih.getColumnIndex("value"),
                BasicUtil.getHtmlDecodedStr(value));

        Logg.d(TAG, "insertActivityDetailHelper" +
                "outlet_id : " + outletId +
                ",Name : " + activityformname +
                ",Date : " + date +
                ", Field : " + label +
                ", Val : " + value
        );
    }

    // Like insertlastcomments, but it also binds activity_id. Rows loaded this way keep the
    // server's activity id.
    public void bindLastComments(DatabaseUtils.InsertHelper ih, PActivity activity){
        ih.bind(ih.getColumnIndex("comment"),
                BasicUtil.getHtmlDecodedStr(activity.getComment()));
        ih.bind(ih.getColumnIndex("created"),
                BasicUtil.getHtmlDecodedStr(activity.getCreated()));
        ih.bind(ih.getColumnIndex("outlet_id"),
                BasicUtil.getHtmlDecodedStr(activity.getOutlet_id()));
        ih.bind(ih.getColumnIndex("activitytype_id"),
                BasicUtil.getHtmlDecodedStr(activity.getActivitytype_id()));
        ih.bind(ih.getColumnIndex("followon"),
                BasicUtil.getHtmlDecodedStr(activity.getFollowon()));
        ih.bind(ih.getColumnIndex("nextstep"),
                BasicUtil.getHtmlDecodedStr(activity.getNextstep()));
        ih.bind(ih.getColumnIndex("activity_id"),
                BasicUtil.getHtmlDecodedStr(activity.getId()));
    }

    // Stores the outlets of one beat. When the company's discount-scheme option is 1, 2, 3 or 4,
    // it then refreshes the outlet-wise schemes. If schemes are already stored they are
    // re-inserted; otherwise the scheme model is cleared and paging is restarted.
    public void inserttodb(List<DOutletsItem> outlets, String beat_id, String beat_name, boolean notifyProgress) {
        inserttodb(outlets, beat_id, beat_name, notifyProgress, false);
        // Load outlet-wise schemes for the scheme options that need them
        int disSchOption = NumberUtils.parseInt(applicationModel.getGetCompanyInfoModel().getDisschoption());
        if (disSchOption == 1 || disSchOption == 2 || disSchOption == 3 || disSchOption == 4) {
            Logg.i(TAG, "Getting outletwise scheme from here");
            if (applicationModel.getGetOutletWiseSchemeApiModel().IsAllScemesPresent() > 0) {
                applicationModel.getGetOutletWiseSchemeApiModel().insertToDatabase("", true);
            } else {
                applicationModel.getGetOutletWiseSchemeApiModel().clear();
                applicationModel.getGetOutletWiseSchemeApiModel().OutletPaging();
            }
        }
    }

    // Inserts every outlet of the list inside one transaction, using two compiled statements that
    // are reused for each row. With checkDuplicateOutlet set, an outlet already in the name map is
    // skipped completely. Without it, the outlet row is written again, for instance once per beat,
    // but its custom data is written only the first time.
    public void inserttodb(List<DOutletsItem> outlets, String beat_id, String beat_name, boolean notifyProgress, boolean checkDuplicateOutlet) {
        if (outlets != null) {
            int total = outlets.size();
            int count = 0;

            SQLiteDatabase database = applicationModel.getDbHelper().getDatabase();
            String sql = getSqlOutletInsert();
            SQLiteStatement sqlStmt = database.compileStatement(sql);

            // Custom Outlet info
            String sqlCustomData = getSqlOutletCustomDataInsert();
            SQLiteStatement sqlStmtCustomData = database.compileStatement(sqlCustomData);

            database.beginTransaction();
            try {
                for (DOutletsItem outletItem : outlets) {
                    if(outletItem.getOutlet() != null
                        && (!checkDuplicateOutlet || outlet_idNameHashMap.get(outletItem.getOutlet().getId()) == null)) {
                        // Bindings are cleared for each row, so no value from the previous outlet
                        // can leak into a column that this outlet leaves unbound.
                        sqlStmt.clearBindings();
                        bindoutlettodb(sqlStmt, outletItem, beat_id, beat_name);
                        sqlStmt.executeInsert();

                        // Do not load custom data for duplicate outlets
                        if (outlet_idNameHashMap.get(outletItem.getOutlet().getId()) == null) {
                            insertCustomData(outletItem, sqlStmtCustomData);
                            outlet_idNameHashMap.put(outletItem.getOutlet().getId(), outletItem.getOutlet().getName());
                            outlet_idisDistributerHashmap.put(outletItem.getOutlet().getId(), outletItem.getOutlet().getIsdistributor());
                        }
                    }
                }
                sqlStmt.close();
                sqlStmtCustomData.close();
                // Commits only if every outlet was inserted. An exception rolls the whole beat
                // back through endTransaction.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            // Progress goes out under GET_BEATWISEOUTLETS through the Object overload: first the
            // beat id, then a text message.
            if (notifyProgress) {
                notifyProgressUpdate(OpStates.OPERATION_ROW_INSERTED, beat_id);
                notifyProgressUpdate(OpStates.OPERATION_ROW_INSERTED_INFO, "outlets " + count + " of " + total + "stored");
            }
        }

    }

    // Convenience form that announces progress after storing.
    public void inserttodb(List<DOutletsItem> outlets, String beat_id, String beat_name) {
        inserttodb(outlets, beat_id, beat_name, true);
    }

    // Builds the 42-column outlet insert. The order of sqlFields must match the parameter indexes
    // in bindoutlettodb, from outlet_id at 1 to fssaino at 42, so any new column has to be added
    // in both places.
    private String getSqlOutletInsert() {
        String[] sqlFields = {
                COL_OUTLET_ID,
                COL_BEAT_ID,
                COL_BEAT_NAME,
                COL_NAME,
                COL_ADDRESS,
                COL_ADDED,
                COL_DONE,
                "phone_number",
                "balance",
                "ownername",
                "outlet_type",
                "email",
                "longitude",
                "latitude",
                "area_id",
                "keycustomeracc",
                "outlet_level",
                "credit_limit",
                "credit_days",
                "salehistoryvalue",
                "salehistorycolor",
                "outletstage_id",
                "followon",
                "outletcategory_id",
                "nextstep",
                "approved",
                "currentmonth_amt",
                "lastmonth_amt",
                "currentmonthsaleamt",
                "lastmonthsaleamt",
                "syncprogress",
                "syncdate",
                "draft",
                "pincode",
                "lbtno",
                "isdistributor",
                "warehouse_id",
                "taxno",
                "fromsearch",
                "ownermobile",
                "caddress",
                "fssaino"
        };
        // With the fields [a, b, c] the loop yields "(a,b,c)" and "(?,?,?)". One placeholder is
        // added per column.
        String valuesStr = "(?";
        String sqlFieldsStr = "(" + sqlFields[0];
        for (int index = 1; index < sqlFields.length; index++) {
            sqlFieldsStr += "," + sqlFields[index];
            valuesStr += ",?";
        }
        sqlFieldsStr += ")";
        valuesStr += ")";
        // The SQL reads "INSERT INTO TelvanoBeatWiseOutlets(col1,...) VALUES (?,...);" with column
        // names taken from the COL_ fields, so those fields must be set before this is called.
        String sql = "INSERT INTO TelvanoBeatWiseOutlets" + sqlFieldsStr + " VALUES " + valuesStr + ";";
        return sql;
    }

    private String getSqlOutletCustomDataInsert() {
        // For three columns this gives "INSERT INTO TelvanoCustomOutletInfo(outlet_id,key,value)
        // VALUES (?,?,?);".
        String[] sqlFields = {
                "outlet_id",
                "key",
                "value",
        };
        String valuesStr = "(?";
        String sqlFieldsStr = "(" + sqlFields[0];
        for (int index = 1; index < sqlFields.length; index++) {
            sqlFieldsStr += "," + sqlFields[index];
            valuesStr += ",?";
        }
        sqlFieldsStr += ")";
        valuesStr += ")";
        String sql = "INSERT INTO TelvanoCustomOutletInfo" + sqlFieldsStr + " VALUES " + valuesStr + ";";
        return sql;
    }

    // Writes one TelvanoCustomOutletInfo row per custom key. Null groups, null entries and entries
    // without a key are skipped; a null value is still passed to the bind.
    private void insertCustomData(DOutletsItem outletItem, SQLiteStatement stmt) {
        // Each written row comes from one key of one custom group of one outlet. An outlet with
        // two groups of three keys writes six rows, all under its outlet id.
        if(outletItem != null && outletItem.getCustomData() != null) {
            for(PCustomData CustomData : outletItem.getCustomData()) {
                if(CustomData != null && CustomData.getCustom() != null) {
                    for(Pcustom custom : CustomData.getCustom()) {
                        if(custom != null && custom.getKey() != null){
                            Logg.d("CustomOutletFields", "CustomOutletFields" + custom.getKey());
                            stmt.clearBindings();
                            bindOutletCustomField(stmt, outletItem.getOutletid(),
                                    custom.getKey(), custom.getValue());
                            stmt.executeInsert();
                        }
                    }
                }
            }
        }
    }

    // Row-by-row writer for outlet history that uses the insert helpers of other models instead of
    // one shared transaction. It writes custom info, orders with their lines, payments with their
    // lines, activities, collections with cheque details, and enrolled targets for every outlet in
    // the list.
    private void insertOutletDetails(List<DOutletsItem> outletList, String beat_id, String beat_name) {
        insertCustomOutletInfo(outletList);
        for (DOutletsItem outletItem : outletList) {
            if (outletItem.getOrder() != null) {
                for (DOrder itemD : outletItem.getOrder()) {

                    // The outlet name is looked up in the name map filled by inserttodb. An order
                    // whose outlet is missing keeps whatever name it already had.
                    if (outlet_idNameHashMap != null && outlet_idNameHashMap.containsKey(itemD.getOutlet_id())) {
                        itemD.setOutletName(outlet_idNameHashMap.get(itemD.getOutlet_id()));
                    }
                    else {
                        Logg.d(TAG, "mOrderFulfillmentHashMap outletId not found");
                    }

                    // Must run before the detail loop, because it sets mCreated, the created date
                    // of each line inserted below.
                    insertlastorder(itemD, outletItem.getOutlet().getIsdistributor());
                    for (POrderdetail itemP : itemD.getOrderdetail()) {
                        applicationModel.getLastOrderDetailsModel()
                                .insertorderdetail(itemP,
                                        outletItem.getOutletid(), mCreated);
                    }
                }
            }

            if (outletItem.getPayment() != null) {
                for (PPayment itemD : outletItem.getPayment()) {
                    // Payments take the outlet id of their item, and the detail lines inserted
                    // below read it from mSalesoutletId along with the payment's created date.
                    itemD.setOutlet_id(outletItem.getOutletid());
                    mSalesoutletId = itemD.getOutlet_id();
                    mSalesCreated = itemD.getCreated();
                    insertlastsale(itemD);

                    if (itemD != null && itemD.getPaymentdetail() != null) {
                        for (PPaymentdetail itemP : itemD.getPaymentdetail()) {
                            applicationModel.getLastSaleDetail()
                                    .insertsaledetail(itemP,
                                            mSalesoutletId, mSalesCreated);
                        }
                    }
                }
            }

            if (outletItem.getActivity() != null) {
                for (PActivity itemD : outletItem.getActivity()) {
                    Logg.d(TAG, "outletIDD : " + itemD.getOutlet_id()
                            + "Activitytype_id" + " : " + itemD.getActivitytype_id()
                            + ",Followon : " + itemD.getFollowon() +
                            ", nxtstep : " + itemD.getNextstep()
                    );

                    itemD.setOutlet_id(outletItem.getOutletid());
                    insertlastcomments(itemD);
                }
            }
            if (outletItem.getSalemansalesreturn() != null) {
                for (PSalemansalesreturn itemD : outletItem.getSalemansalesreturn()) {
                    if(outletItem.getOutletid().equalsIgnoreCase("413")) {
                        Logg.d(TAG, "Quantity : " + itemD.getQuantity()
                                + "Actualprice : " + itemD.getActualprice() +
                                ",BatchId : " + itemD.getBatch_id() +
                                ",ReturnQuantity : " + itemD.getReturn_quantity() +
                                "outletid : " + itemD.getOutlet_id() +
                                "userid : " + itemD.getUser_id() +
                                ",Skunitid : " + itemD.getSkunit_id() +
                                ", fordate : " + itemD.getFordate() +
                                "Transactionid : " + itemD.getTransactionid() +
                                "Batchno : " + itemD.getBatchno() +
                                ",Mfgdate: " + itemD.getMfgdate() +
                                ", Modified : " + itemD.getModified() +
                                ", Created : " + itemD.getCreated()
                        );

                        itemD.setOutlet_id(outletItem.getOutletid());
                    }
                }
            }
            if (outletItem.getStockatoutlet() != null) {
                for (PStockatoutlet itemD : outletItem.getStockatoutlet()) {
                    if(outletItem.getOutletid().equalsIgnoreCase("413")) {
                        Logg.d(TAG, "comment : " + itemD.getComment()
                                + "Availablequantity : " + itemD.getAvailablequantity() +
                                ",Cstock : " + itemD.getCstock() +
                                ",Cprice : " + itemD.getCprice() +
                                "outletid : " + itemD.getOutlet_id() +
                                "userid : " + itemD.getUser_id() +
                                ",Skunit_id : " + itemD.getSkunit_id() +
                                ", fordate : " + itemD.getFordate() +
                                "Transactionid : " + itemD.getTransactionid() +
                                "Valueaddedstock : " + itemD.getValueaddedstock() +
                                ",Beat_id: " + itemD.getBeat_id() +
                                ",Beat_name: " + itemD.getBeat_name() +
                                ", Modified : " + itemD.getModified() +
                                ", Created : " + itemD.getCreated()
                        );
                        itemD.setOutlet_id(outletItem.getOutletid());
                    }
                }
            }
            // A missing collection id is stored as "". Cheque details are written only when the
            // mode is "Cheque", in any case, and the cheque object is present.
            if (outletItem.getCollection() != null && !outletItem.getCollection().isEmpty()) {
                for (DCollection item : outletItem.getCollection()) {
                    String date = item.getDate();
                    String forDate = item.getFordate();
                    String mode = item.getMode();
                    String amt = item.getAmount();
                    String id = item.getId();
                    String voucher = item.getVoucherno();
                    if(id == null)
                        id ="";
                    insertLastFewCollections(date, mode, amt, outletItem.getOutletid(), id, voucher, forDate);
                    if (mode!=null && mode.equalsIgnoreCase("Cheque")) {
                        DCheck checkDetail = item.getCheck();
                        if (checkDetail!=null) {
                            String bankName = checkDetail.getBankname();
                            String checkDate = checkDetail.getCheckdate();
                            String Status = checkDetail.getStatus();
                            insertLastFewCollectionDetails(Status, checkDate, bankName, id);
                        }
                    }
                }
            }

            if(outletItem.getEnrolledtarget() != null) {
                applicationModel.getOutletEnrolWithTargetModel().insertEnrolledTarget(outletItem, outletItem.getEnrolledtarget());
            }
        }
    }


    // Bulk writer for one beat's outlet details. It opens one InsertHelper per history table and
    // writes everything in a single transaction. The helpers are closed in finally even if an
    // insert throws. Orders are written for every outlet, while payments, pending orders, returns,
    // stock, targets, contacts, forms, activities, collections and enrolments are written only
    // when the user's workflow object exists.
    private void insertOutletDetailsBulk(List<DOutletsItem> outletsItems, String beat_id, String beat_name) {

        SQLiteDatabase db = applicationModel.getDbHelper().getDatabase();
        DatabaseUtils.InsertHelper lastOrderMainInsertHelper = new DatabaseUtils.InsertHelper(db, "TelvanoLastOrderMain");
        DatabaseUtils.InsertHelper lastOrderDetailHelper = new DatabaseUtils.InsertHelper(db, "TelvanoLastOrderDetail");
        DatabaseUtils.InsertHelper lastSaleMainInsertHelper = new DatabaseUtils.InsertHelper(db, "TelvanoLastSaleMain");
        DatabaseUtils.InsertHelper lastSaleDetailHelper = new DatabaseUtils.InsertHelper(db, "TelvanoLastSaleDetail");
        DatabaseUtils.InsertHelper lastCommentsInsertHelper = new DatabaseUtils.InsertHelper(db, "TelvanoLastActivityMain");
        DatabaseUtils.InsertHelper multipleActivityFormsDetail = new DatabaseUtils.InsertHelper(db, "TelvanoMultipleActivityFormMain");
        DatabaseUtils.InsertHelper saleOrderMapping = new DatabaseUtils.InsertHelper(db, "TelvanoPaymentordermappings");
        DatabaseUtils.InsertHelper pendingOrderMainInsertHelper = new DatabaseUtils.InsertHelper(db, "TelvanoPendingOrderMain");
        DatabaseUtils.InsertHelper outletTargetMapping = new DatabaseUtils.InsertHelper(db, "TelvanoOutletWiseTargetAchievement");
        DatabaseUtils.InsertHelper telvanoCollectionWiseTargetAcheivement = new DatabaseUtils.InsertHelper(db, "TelvanoCollectionWiseTargetAcheivement");
        DatabaseUtils.InsertHelper pendingOrderDetailHelper = new DatabaseUtils.InsertHelper(db, "TelvanoPendingOrderDetail");
        DatabaseUtils.InsertHelper salemansalesreturnHelper = new DatabaseUtils.InsertHelper(db, "TelvanoLastFewReturns");
        DatabaseUtils.InsertHelper stockatoutletHelper = new DatabaseUtils.InsertHelper(db, "TelvanoLastFewStock");
        DatabaseUtils.InsertHelper insertContactOutletListMainHealper = new DatabaseUtils.InsertHelper(db, "TelvanoOutletContacts");
        DatabaseUtils.InsertHelper insertContactOutletListDetailHealper = new DatabaseUtils.InsertHelper(db, "TelvanoOutletContactsCustomForm");
        DatabaseUtils.InsertHelper collectionInsertHelper = new DatabaseUtils.InsertHelper(db, "TelvanoCollections");
        DatabaseUtils.InsertHelper assetMainHealper = new DatabaseUtils.InsertHelper(db, "TelvanoAssetOrderMain");
        DatabaseUtils.InsertHelper assetOrderDetailHealper = new DatabaseUtils.InsertHelper(db, "TelvanoAssetOrderDetail");
        DatabaseUtils.InsertHelper assetDetailHeolper = new DatabaseUtils.InsertHelper(db, "TelvanoAssetOutletDetail");
        DatabaseUtils.InsertHelper assetAuditDetailHealper = new DatabaseUtils.InsertHelper(db, "TelvanoAssetAuditOutletDetails");
        DatabaseUtils.InsertHelper assetOutletDetaliNew = new DatabaseUtils.InsertHelper(db, "TelvanoAssetOutletDetailsNew");
        DatabaseUtils.InsertHelper enrolledTarget = new DatabaseUtils.InsertHelper(db, "TelvanoEnrolWithTarget");

        // Locking is turned off for the batch and turned back on in finally, together with the end
        // of the transaction.
        db.setLockingEnabled(false);
        db.beginTransaction();
        try {

            for (DOutletsItem outlet : outletsItems) {
                // The first beat that brings an outlet writes its history. If the same outlet id
                // appears again, in this page or a later one, it is skipped until
                // deleteOutletDetail or clear forgets it.
                if (!mIsOutletIdExist.isEmpty() && mIsOutletIdExist.containsKey(outlet.getOutletid())) {
                    Logg.d(TAG, "outletid exists " + outlet.getOutletid());
                    continue;
                } else {
                    mIsOutletIdExist.put(outlet.getOutletid(), "exists");
                }

                if (outlet.getOrder() != null) {
                    for (DOrder itemD : outlet.getOrder()) {
                        // Orders with no outlet id are skipped before binding, since their outlet
                        // name and detail lines could not be tied to an outlet.
                        if (itemD == null || itemD.getOutlet_id() == null) {
                            continue;
                        }

                        if (outlet_idNameHashMap != null && outlet_idNameHashMap.containsKey(itemD.getOutlet_id())) {
                            itemD.setOutletName(outlet_idNameHashMap.get(itemD.getOutlet_id()));
                        } else {
                            Logg.d(TAG, "mOrderFulfillmentHashMap outletId not found");
                        }
                        lastOrderMainInsertHelper.prepareForInsert();
                        bindLastOrder(lastOrderMainInsertHelper, itemD);
                        lastOrderMainInsertHelper.execute();
                        for (POrderdetail itemP : itemD.getOrderdetail()) {
                            lastOrderDetailHelper.prepareForInsert();
                            // Each line gets mCreated, which bindLastOrder has just set to this
                            // order's fordate at midnight.
                            applicationModel.getLastOrderDetailsModel().bindOrderdetail(lastOrderDetailHelper, itemP, outlet.getOutletid(), mCreated, "0", "");
                            lastOrderDetailHelper.execute();
                        }
                    }
                }
                if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow() != null) {
                    if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow()
                            .getAssettrack() > 0) {
                        // Asset orders are written only for the asset-tracking workflow. Detail
                        // lines are tied to their order by its transaction id.
                        if (outlet.getAssetorder() != null && !outlet.getAssetorder().isEmpty()) {
                            for (DAssetOrder assetOrder : outlet.getAssetorder()) {
                                assetMainHealper.prepareForInsert();
                                bindAssetMain(assetMainHealper, assetOrder, outlet.getOutletid());
                                assetMainHealper.execute();

                                List<DAssetOrderDetail> assetorderDetail = assetOrder.getAssetorder().getAssetorderdetails();
                                if (assetorderDetail != null && !assetorderDetail.isEmpty()) {
                                    for (DAssetOrderDetail assetOrderDetailItem : assetorderDetail) {
                                        assetOrderDetailHealper.prepareForInsert();
                                        bindAssetOrderDetail(assetOrderDetailHealper, assetOrderDetailItem,
                                                assetOrder.getAssetorder().getTransactionid());
                                        assetOrderDetailHealper.execute();
                                    }
                                }
                            }
                        }

                        if (outlet.getAssetdetail() != null && !outlet.getAssetdetail().isEmpty()) {
                            for (DAssetDetail item : outlet.getAssetdetail()) {
                                String assetName = item.getAsset().getName();
                                String color = item.getAssetdetail().getColor();
                                String activityformField_Id = "";
                                // When no activity form field id is supplied, "" is stored.
                                if (item.getActivityformfield_id() != null && item.getActivityformfield_id().getActivityformfield_id() != null) {
                                    activityformField_Id = item.getActivityformfield_id().getActivityformfield_id();
                                }
                                String assetdeatil_id = item.getAssetdetail().getId();
                                String serialno = item.getAssetdetail().getSerialno();
                                assetDetailHeolper.prepareForInsert();
                                bindAssetOutletDetail(assetDetailHeolper, assetName, color, assetdeatil_id, serialno, outlet.getOutletid(), activityformField_Id);
                                Logg.d(TAG, "assetDetailTable:" + assetName + ", sno:" + serialno + "outletid" + outlet.getOutletid() + ",color:" + color + "assetdetail_id:" + assetdeatil_id);
                                assetDetailHeolper.execute();
                            }
                        }
                    }
                    // Asset Audit Outlet Details
                    if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow() != null && applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow()
                            .getAssettrack() > 0) {
                        if (outlet.getAssetdetail() != null && !outlet.getAssetdetail().isEmpty()) {
                            // transactionId counts only the assets that were written to
                            // TelvanoAssetOutletDetailsNew, starting at 0 for each outlet. With
                            // three assets where the second has no audit form, the stored ids are
                            // 0 and 1.
                            int transactionId = 0;
                            for (DAssetDetail item : outlet.getAssetdetail()) {
                                String assetName = item.getAsset().getName();
                                String color = item.getAssetdetail().getColor();
                                String assetDetail_Id = item.getAssetdetail().getId();
                                String serialNo = item.getAssetdetail().getSerialno();
                                // The asset id is found from the asset name, and the audit form
                                // from the asset id. Audit rows and a new-style asset row are
                                // written only when both lookups succeed and the asset carries
                                // non-empty audit data.
                                String asset_id = applicationModel.getAssetWareHouseModel().getAssetNameIdHashMap().get(assetName);
                                String activityFormId = applicationModel.getAssetWareHouseModel().getAssetAuditIdActivityFormIdHashMap().get(asset_id);
                                if (activityFormId != null && item.getActivityFormData() != null
                                        && item.getActivityFormData().activitydata != null) {
                                    if (!item.getActivityFormData().activitydata.isEmpty()) {
                                        for (Map.Entry<String, String> entry : item.getActivityFormData().activitydata.entrySet()) {
                                            // prepareForInsert runs for every entry, but only
                                            // entries with both key and value are bound and
                                            // executed.
                                            assetAuditDetailHealper.prepareForInsert();
                                            if (entry.getKey() != null && entry.getValue() != null) {
                                                bindAssetAuditOutletDetail(assetAuditDetailHealper, assetDetail_Id, entry.getKey(), entry.getValue(), outlet.getOutletid());
                                                Logg.i(TAG, "Asset Audit Outlet detail id" + assetDetail_Id + "label" + entry.getKey() + " value " + entry.getValue() + " outletId " + outlet.getOutletid());
                                                assetAuditDetailHealper.execute();
                                            }
                                        }
                                        assetOutletDetaliNew.prepareForInsert();
                                        Logg.i(TAG, assetOutletDetaliNew + "assetOutletDetaliNewassetId" + asset_id + "outlet Id" + outlet.getOutletid() + "assetName" + assetName + "activityformId" + activityFormId + "assetDetailId" + assetDetail_Id + "serialNo" + serialNo + "color" + color + "transaction Id No" + transactionId);
                                        bindOutletdetailNew(assetOutletDetaliNew, asset_id, outlet.getOutletid(), assetName, activityFormId, assetDetail_Id, serialNo, color, transactionId);
                                        assetOutletDetaliNew.execute();
                                        transactionId++;
                                    }
                                }
                            }
                        }
                    }


                    if (outlet.getPayment() != null) {
                        for (PPayment itemD : outlet.getPayment()) {
                            itemD.setOutlet_id(outlet.getOutletid());
                            mSalesoutletId = itemD.getOutlet_id();
                            mSalesCreated = itemD.getCreated();
                            lastSaleMainInsertHelper.prepareForInsert();
                            bindLastSale(lastSaleMainInsertHelper, itemD);
                            lastSaleMainInsertHelper.execute();

                            if (itemD != null) {
                                // One mapping row is written for each order id that the payment
                                // lists.
                                if (itemD.getOrders() != null) {
                                    List<String> mOrderids = itemD.getOrders();
                                    for (String orderId : mOrderids) {
                                        saleOrderMapping.prepareForInsert();
                                        bindSaleOrderMapping(saleOrderMapping, itemD.getId(), orderId);
                                        saleOrderMapping.execute();
                                    }
                                }

                                if (itemD.getPaymentdetail() != null) {
                                    for (PPaymentdetail itemP : itemD.getPaymentdetail()) {
                                        lastSaleDetailHelper.prepareForInsert();
                                        applicationModel.getLastSaleDetail().bindSaleDetail(lastSaleDetailHelper, itemP, mSalesoutletId, mSalesCreated);
                                        lastSaleDetailHelper.execute();
                                    }
                                }
                            }
                        }
                    }

                    // Pending orders and their lines go to the pending tables. The lines read
                    // mPendingOrderCreated, which bindPendingOrder has just set.
                    if (outlet.getPendingOrder() != null) {
                        for (DOrder itemD : outlet.getPendingOrder()) {
                            if (itemD == null || itemD.getOutlet_id() == null) {
                                continue;
                            }

                            pendingOrderMainInsertHelper.prepareForInsert();
                            bindPendingOrder(pendingOrderMainInsertHelper, itemD);
                            pendingOrderMainInsertHelper.execute();
                            for (POrderdetail itemP : itemD.getOrderdetail()) {
                                pendingOrderDetailHelper.prepareForInsert();
                                applicationModel.getLastOrderDetailsModel().bindPendingOrderdetail(pendingOrderDetailHelper, itemP, outlet.getOutletid(), mPendingOrderCreated);
                                pendingOrderDetailHelper.execute();
                            }
                        }
                    }

                    if (outlet.getSalemansalesreturn() != null) {
                        for (PSalemansalesreturn itemD : outlet.getSalemansalesreturn()) {
                            if (itemD == null || itemD.getOutlet_id() == null) {
                                continue;
                            }

                            salemansalesreturnHelper.prepareForInsert();
                            bindSalemansalesreturn(salemansalesreturnHelper, itemD);
                            salemansalesreturnHelper.execute();
                        }
                    }

                    if (outlet.getStockatoutlet() != null) {
                        for (PStockatoutlet itemD : outlet.getStockatoutlet()) {
                            if (itemD == null || itemD.getOutlet_id() == null) {
                                continue;
                            }

                            stockatoutletHelper.prepareForInsert();
                            bindStockatoutlet(stockatoutletHelper, itemD);
                            stockatoutletHelper.execute();
                        }
                    }


                    // Outlet item Based Target
                    if (outlet.getTargetachivement() != null) {

                        // The keys are SKU ids. Each SKU with a non-null target becomes one target
                        // row for the outlet.
                        List<String> itemSKUID = new ArrayList<>();
                        itemSKUID.addAll(outlet.getTargetachivement().keySet());

                        for (String item : itemSKUID) {
                            if (item == null || outlet.getTargetachivement().get(item) == null) continue;

                            outletTargetMapping.prepareForInsert();
                            bindTargetAchievement(outletTargetMapping, outlet.getTargetachivement().get(item), item, outlet.getOutletid());
                            outletTargetMapping.execute();

                        }

                    }

                    // Collection target achievement stored in TelvanoCollectionWiseTargetAcheivement table
                    if (outlet.getCollectiontargetachievement() != null) {
                        // One collection target row is written per outlet.
                        telvanoCollectionWiseTargetAcheivement.prepareForInsert();
                        bindcollectionWiseTarget(telvanoCollectionWiseTargetAcheivement, outlet.getCollectiontargetachievement(), outlet.getOutletid());
                        telvanoCollectionWiseTargetAcheivement.execute();
                    }

                    if (outlet.getOutletcontacts() != null && !outlet.getOutletcontacts().isEmpty()) {
                        // Serial numbers start at 1 for each outlet. An outlet with two contacts
                        // gets common_id 1 and 2, and each contact's custom rows reuse that
                        // contact's number.
                        int number = 0;
                        for (OutletContacts item : outlet.getOutletcontacts()) {
                            item.setOutletId(outlet.getOutletid());
                            number++;
                            item.setSerialId(number);
                            Logg.d(TAG, "insertContactmainHelper : outletId" + item.getOutletId());
                            insertContactOutletListMainHealper.prepareForInsert();
                            bindContactListMain(insertContactOutletListMainHealper, item);
                            insertContactOutletListMainHealper.execute();
                            if (item.getContactformdata() != null && !item.getContactformdata().isEmpty()) {
                                for (Contactformdata itemD : item.getContactformdata()) {
                                    if (itemD.getContactdata() != null && !itemD.getContactdata().isEmpty()) {
                                        for (ContactData itemP : itemD.getContactdata()) {
                                            itemP.setOutletId(item.getOutletId());
                                            itemP.setSerialId(number);
                                            Logg.d(TAG, "insertContactDetailHelper : outletId" + item.getOutletId());
                                            insertContactOutletListDetailHealper.prepareForInsert();
                                            bindContactListDetail(insertContactOutletListDetailHealper, itemP);
                                            insertContactOutletListDetailHealper.execute();
                                        }
                                    }
                                }
                            }

                        }
                    }

                    //Activity forms new

                    if (outlet.getActivityformdata() != null && !outlet.getActivityformdata().isEmpty()) {
                        for (ActivityFormData item : outlet.getActivityformdata()) {
                            String activityformname = item.getName();
                            String fordate = item.getFordate();
                            if (item.getData() != null) {
                                for (Map.Entry<String, String> entry : item.getData().entrySet()) {
                                    multipleActivityFormsDetail.prepareForInsert();
                                    if (entry.getKey() != null && entry.getValue() != null) {
                                        String label = entry.getKey();
                                        // Keeps the label up to its first '#', so "Remarks#12" is
                                        // stored as "Remarks". Every key must contain a '#',
                                        // because substring fails when indexOf returns -1.
                                        String labels = label.substring(0, label.indexOf('#'));//truncating substring
                                        bindActivityFormDetail(multipleActivityFormsDetail, activityformname, fordate, labels, entry
                                                .getValue(), outlet.getOutletid());
                                        Logg.i(TAG, "Activity form name" + activityformname + "date" + fordate + "label" + entry.getKey() + " value " + entry.getValue() + " outletId " + outlet.getOutletid());
                                        multipleActivityFormsDetail.execute();
                                    }
                                }
                            }
                        }
                    }

                    if (outlet.getActivity() != null) {
                        for (PActivity itemD : outlet.getActivity()) {
                            itemD.setOutlet_id(outlet.getOutletid());
                            lastCommentsInsertHelper.prepareForInsert();
                            bindLastComments(lastCommentsInsertHelper, itemD);
                            lastCommentsInsertHelper.execute();
                        }
                    }

                    // Collection rows are bound through bindCollection, which also stores the
                    // cheque details.
                    if (outlet.getCollection() != null && !outlet.getCollection().isEmpty()) {
                        for (DCollection item : outlet.getCollection()) {
                            collectionInsertHelper.prepareForInsert();
                            bindCollection(collectionInsertHelper, outlet.getOutletid(), item);
                            collectionInsertHelper.execute();
                        }
                    }

                    // The enrolled-target model does the binding into the helper opened here.
                    if (outlet.getEnrolledtarget() != null) {
                        enrolledTarget.prepareForInsert();
                        applicationModel.getOutletEnrolWithTargetModel().bindEnrolledTarget(enrolledTarget, outlet.getOutletid(), outlet.getEnrolledtarget());
                        enrolledTarget.execute();
                    }

                }
            }
            // All tables of this beat commit together; a failure in any row rolls back the whole
            // beat.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.setLockingEnabled(true);
            lastOrderMainInsertHelper.close();
            lastOrderDetailHelper.close();
            assetAuditDetailHealper.close();
            assetOutletDetaliNew.close();
            lastSaleMainInsertHelper.close();
            lastSaleDetailHelper.close();
            lastCommentsInsertHelper.close();
            multipleActivityFormsDetail.close();
            collectionInsertHelper.close();
            enrolledTarget.close();
            saleOrderMapping.close();
            pendingOrderMainInsertHelper.close();
            outletTargetMapping.close();
            telvanoCollectionWiseTargetAcheivement.close();
            pendingOrderDetailHelper.close();
            salemansalesreturnHelper.close();
            stockatoutletHelper.close();
            insertContactOutletListMainHealper.close();
            insertContactOutletListDetailHealper.close();
            assetMainHealper.close();
            assetOrderDetailHealper.close();
            assetDetailHeolper.close();
        }
    }

    //Bind methods

    private void bindAssetOutletDetail(DatabaseUtils.InsertHelper ih, String assetName, String color,
                                       String assetdeatil_id, String serialno, String outletid, String activityformField_Id) {

        // All values are HTML-decoded. activityformfield_id is "" when the server sent none.
        ih.bind(ih.getColumnIndex("assetdetail_id"), BasicUtil.getHtmlDecodedStr
                (assetdeatil_id));
        ih.bind(ih.getColumnIndex("assetname"), BasicUtil.getHtmlDecodedStr(assetName));
        ih.bind(ih.getColumnIndex("color"), BasicUtil.getHtmlDecodedStr(color));
        ih.bind(ih.getColumnIndex("srno"), BasicUtil.getHtmlDecodedStr(serialno));
        ih.bind(ih.getColumnIndex("outlet_id"), BasicUtil.getHtmlDecodedStr(outletid));
        ih.bind(ih.getColumnIndex("activityformfield_id"), BasicUtil.getHtmlDecodedStr(activityformField_Id));
    }

    // asser_detail_Id is spelled as in the table, so the column index lookup finds it.
    private void bindAssetAuditOutletDetail(DatabaseUtils.InsertHelper ih,
                                            String asset_detail_id, String label, String value, String outletId) {
        ih.bind(ih.getColumnIndex("outlet_id"), BasicUtil.getHtmlDecodedStr
                (outletId));
        ih.bind(ih.getColumnIndex("asser_detail_Id"), BasicUtil.getHtmlDecodedStr(asset_detail_id));
        ih.bind(ih.getColumnIndex("label"), BasicUtil.getHtmlDecodedStr(label));
        ih.bind(ih.getColumnIndex("value"), BasicUtil.getHtmlDecodedStr(value));
    }

    // from_mobile is always "0" for rows loaded from the server, and the transaction id number is
    // stored as text.
    private void bindOutletdetailNew(DatabaseUtils.InsertHelper ih, String asset_id, String outlet_id,
                                     String assetName, String activityForm_Id, String assetDetail_Id,
                                     String serialNo,
                                     String color, int transaction_id) {
        ih.bind(ih.getColumnIndex("asset_id"), BasicUtil.getHtmlDecodedStr
                (asset_id));
        ih.bind(ih.getColumnIndex("outlet_id"), BasicUtil.getHtmlDecodedStr
                (outlet_id));
        ih.bind(ih.getColumnIndex("assetname"), BasicUtil.getHtmlDecodedStr
                (assetName));
        ih.bind(ih.getColumnIndex("activityformfield_id_audit"), BasicUtil.getHtmlDecodedStr
                (activityForm_Id));
        ih.bind(ih.getColumnIndex("asser_detail_Id"), BasicUtil.getHtmlDecodedStr
                (assetDetail_Id));
        ih.bind(ih.getColumnIndex("serial_no"), BasicUtil.getHtmlDecodedStr(serialNo));
        ih.bind(ih.getColumnIndex("color"), BasicUtil.getHtmlDecodedStr(color));
        ih.bind(ih.getColumnIndex("from_mobile"), BasicUtil.getHtmlDecodedStr("0"));
        ih.bind(ih.getColumnIndex("transaction_id"), BasicUtil.getHtmlDecodedStr(transaction_id + ""));

    }

	private void bindAssetOrderDetail(DatabaseUtils.InsertHelper ih,
									  DAssetOrderDetail assetOrderDetailItem, String transactionid) {

		// All fields come from the nested detail object, except the state name, which comes from
		// the item's state. units takes the ordered quantity.
		String assetId = assetOrderDetailItem.getAssetorderdetail()
				.getAsset_id();
		String assetOrderId = assetOrderDetailItem.getAssetorderdetail()
				.getAssetorder_id();
		String deliveryTime = assetOrderDetailItem.getAssetorderdetail()
				.getDeliverytime();
		String dispathtime = assetOrderDetailItem.getAssetorderdetail()
				.getDispatchtime();
		String expectedDeliveryTime = assetOrderDetailItem
				.getAssetorderdetail().getExpecteddeliverytime();
		String fulfillQuantity = assetOrderDetailItem.getAssetorderdetail()
				.getFulfilledquantity();
		String assetOrderQty = assetOrderDetailItem.getAssetorderdetail()
				.getOrderquantity();
		String assetPrice = assetOrderDetailItem.getAssetorderdetail()
				.getPrice();
		String assetOrderDetailState = assetOrderDetailItem.getAssetorderstate()
				.getName();

		ih.bind(ih.getColumnIndex("transaction_id"),
				BasicUtil.getHtmlDecodedStr(transactionid));
		ih.bind(ih.getColumnIndex("units"),
				BasicUtil.getHtmlDecodedStr(assetOrderQty));
		ih.bind(ih.getColumnIndex("asset_id"),
				BasicUtil.getHtmlDecodedStr(assetId));
		ih.bind(ih.getColumnIndex("expecteddeliverytime"),
				BasicUtil.getHtmlDecodedStr(expectedDeliveryTime));
		ih.bind(ih.getColumnIndex("assetorder_id"),
				BasicUtil.getHtmlDecodedStr(assetOrderId));
		ih.bind(ih.getColumnIndex("fulfillled_quantity"),
				BasicUtil.getHtmlDecodedStr(fulfillQuantity));
		ih.bind(ih.getColumnIndex("dispatchtime"),
				BasicUtil.getHtmlDecodedStr(dispathtime));
		ih.bind(ih.getColumnIndex("deliverytime"),
				BasicUtil.getHtmlDecodedStr(deliveryTime));
		ih.bind(ih.getColumnIndex("price"),
				BasicUtil.getHtmlDecodedStr(assetPrice));
		ih.bind(ih.getColumnIndex("assetorder_state"),
				BasicUtil.getHtmlDecodedStr(assetOrderDetailState));
	}

	private void bindAssetMain(DatabaseUtils.InsertHelper ih, DAssetOrder assetOrder,
							   String outletId) {

		// Reads the order, its state name and its user name from nested objects. done is bound as
		// 1.
		String amount = assetOrder.getAssetorder().getAmount();
		String id = assetOrder.getAssetorder().getId();
		String fordate = assetOrder.getAssetorder().getFordate();
		String transactionId = assetOrder.getAssetorder().getTransactionid();
		String userId = assetOrder.getAssetorder().getUser_id();
		String assetOrderStateName = assetOrder.getAssetorderstate().getName();
		String userName = assetOrder.getUser().getName();

		ih.bind(ih.getColumnIndex("transaction_id"),
				BasicUtil.getHtmlDecodedStr(transactionId));
		ih.bind(ih.getColumnIndex("outlet_id"),
				BasicUtil.getHtmlDecodedStr(outletId));
		ih.bind(ih.getColumnIndex("user_id"),
				BasicUtil.getHtmlDecodedStr(userId));
		ih.bind(ih.getColumnIndex("datetimeval"),
				BasicUtil.getHtmlDecodedStr(fordate));
		ih.bind(ih.getColumnIndex("assetorder_id"),
				BasicUtil.getHtmlDecodedStr(id));
		ih.bind(ih.getColumnIndex("amount"),
				BasicUtil.getHtmlDecodedStr(amount));
		ih.bind(ih.getColumnIndex("user_name"),
				BasicUtil.getHtmlDecodedStr(userName));
		ih.bind(ih.getColumnIndex("assetorder_state"),
				BasicUtil.getHtmlDecodedStr(assetOrderStateName));
		ih.bind(ih.getColumnIndex("done"), 1);

	}

	private void bindcollectionWiseTarget(DatabaseUtils.InsertHelper ih,
										  PTarget pTarget, String outletId) {
		// One row per outlet with the summed collection target and achievement as the server sent
		// them.
		ih.bind(ih.getColumnIndex("target"),
				BasicUtil.getHtmlDecodedStr(pTarget.getTarget()));
		ih.bind(ih.getColumnIndex("achievement"),
				BasicUtil.getHtmlDecodedStr(pTarget.getAchievement()));
		ih.bind(ih.getColumnIndex("outlet_id"),
				BasicUtil.getHtmlDecodedStr(outletId));
	}

	private void bindTargetAchievement(DatabaseUtils.InsertHelper ih,
									   PTarget pTarget, String sku, String outletId) {
		// One row per outlet and SKU, with the target period dates and the achievement.
		ih.bind(ih.getColumnIndex("target"),
				BasicUtil.getHtmlDecodedStr(pTarget.getTarget()));
		ih.bind(ih.getColumnIndex("startDate"),
				BasicUtil.getHtmlDecodedStr(pTarget.getStartDate()));
		ih.bind(ih.getColumnIndex("endDate"),
				BasicUtil.getHtmlDecodedStr(pTarget.getEndDate()));
		ih.bind(ih.getColumnIndex("achievement"),
				BasicUtil.getHtmlDecodedStr(pTarget.getAchievement()));
		ih.bind(ih.getColumnIndex("outlet_id"),
				BasicUtil.getHtmlDecodedStr(outletId));
		ih.bind(ih.getColumnIndex("skunit_id"),
				BasicUtil.getHtmlDecodedStr(sku));
        Logg.d(TAG,"OutletWise Target Achievement:->target:"+pTarget.getTarget()+",Achievement:"+pTarget.getAchievement()+",outletId:"+outletId+",sku:"+sku);
	}

	public void insertLastFewCollectionDetails(String status,
											   String checkDate, String bankName, String id) {

		// Cheque details keyed by the collection id, written through the database helper's insert.
		ContentValues values = new ContentValues();
		values.put("status", status);
		values.put("checkDate", checkDate);
		values.put("bankName", bankName);
		values.put("id", id);
		applicationModel.getDbHelper().insert("TelvanoLastFewCollectionDetails",
				null, values);
	}

	// Helper form of the cheque-detail insert, with the same four columns and no HTML decoding.
	public void bindLastFewCollectionDetails(DatabaseUtils.InsertHelper ih, String status,
											 String checkDate, String bankName, String id) {

		ih.bind(ih.getColumnIndex("status"), status);
		ih.bind(ih.getColumnIndex("checkDate"), checkDate);
		ih.bind(ih.getColumnIndex("bankName"), bankName);
		ih.bind(ih.getColumnIndex("id"), id);
	}

	public void insertLastFewCollections(String date, String mode, String amt,
										 String outletId, String checkOrTransactionNumber, String voucher,
										 String forDate) {

		// Inserts one collection row with the cheque or transaction number in
		// checkOrTransactionNumber. insertOutletDetails passes the collection id there.
		ContentValues values = new ContentValues();
		values.put("outlet_id", outletId);
		values.put("date", date);
		values.put("mode", mode);
		values.put("amt", amt);
		values.put("checkOrTransactionNumber", checkOrTransactionNumber);
		values.put("voucher", voucher);
		values.put("fordate", forDate);
		applicationModel.getDbHelper().insert("TelvanoLastFewCollections", null,
				values);
	}

	// Helper form of the collection insert, with values bound as they are given.
	public void bindLastFewCollections(DatabaseUtils.InsertHelper ih, String date,
									   String mode, String amt, String outletId,
									   String checkOrTransactionNumber, String voucher, String forDate) {

		ih.bind(ih.getColumnIndex("outlet_id"), outletId);
		ih.bind(ih.getColumnIndex("date"), date);
		ih.bind(ih.getColumnIndex("mode"), mode);
		ih.bind(ih.getColumnIndex("amt"), amt);
		ih.bind(ih.getColumnIndex("checkOrTransactionNumber"),
				checkOrTransactionNumber);
		ih.bind(ih.getColumnIndex("voucher"), voucher);
		ih.bind(ih.getColumnIndex("fordate"), forDate);
	}

	// Cursor over one beat's outlets that match a search. The text is matched against "outlet_id
	// name", so "105" finds outlet 105 and "Corner" finds "105 Corner Shop". When there is no
	// order or sale row, the LEFT JOIN still keeps the outlet. GROUP BY collapses the joined rows
	// to one per outlet, and mcreated comes from one of that outlet's joined rows.
	public Cursor getOutletCursor(String search, String beat_id,
								  Activity productList, boolean ismOrder) {
		String rawQuery = null;
		// Double single quotes so the values stay inside their SQL string literals
		search = search == null ? null : search.replace("'", "''");
		beat_id = beat_id == null ? null : beat_id.replace("'", "''");

		// Non-LMS workflows list outlets by id; LMS workflows add follow-up columns and sort by follow-on date
		if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser()
				.getWorkflow().getLms() == 0) {

			if (ismOrder) {

				// ismOrder picks the join table: orders use TelvanoLastOrderDetail and sales use
				// TelvanoLastSaleDetail. Both give mcreated and NoutletId, and these are NULL when
				// the outlet has no matching row because of the LEFT JOIN.
				rawQuery = "SELECT distinct TelvanoBeatWiseOutlets._id AS _id, "
						+ "TelvanoBeatWiseOutlets.outlet_id AS Moutlet_id,"
						+ " TelvanoBeatWiseOutlets.name AS name, "
						+ "TelvanoBeatWiseOutlets.address AS address,"
						+ " TelvanoBeatWiseOutlets.pending AS pending,"
						+ " TelvanoBeatWiseOutlets.done AS done,"
						+ " TelvanoBeatWiseOutlets.beat_name AS beat_name,"
						+ " TelvanoBeatWiseOutlets.beat_id AS beat_id, "
						+ " TelvanoBeatWiseOutlets.salehistoryvalue AS salehistoryvalue,"
						+ " TelvanoBeatWiseOutlets.salehistorycolor AS salehistorycolor,"
						+ " TelvanoBeatWiseOutlets.currentmonth_amt AS currentmonth_amt,"
						+ " TelvanoBeatWiseOutlets.lastmonth_amt AS lastmonth_amt,"
						+ " TelvanoBeatWiseOutlets.showdates AS showdates,"
						+ " TelvanoBeatWiseOutlets.showperformance AS showperformance,"
						+ " TelvanoBeatWiseOutlets.currentmonthsaleamt AS currentmonthsaleamt,"
						+ " TelvanoBeatWiseOutlets.lastmonthsaleamt AS lastmonthsaleamt,"
						+ " TelvanoBeatWiseOutlets.visited as visited,"
						+ " TelvanoBeatWiseOutlets.draft as draft,"
						+ " TelvanoBeatWiseOutlets.latitude as latitude,"
						+ " TelvanoBeatWiseOutlets.longitude as longitude,"
						+ " TelvanoLastOrderDetail.created AS mcreated,"
						+ " TelvanoLastOrderDetail.outlet_id AS NoutletId FROM"
						+ " TelvanoBeatWiseOutlets LEFT JOIN TelvanoLastOrderDetail ON"
						+ " TelvanoBeatWiseOutlets.outlet_id = TelvanoLastOrderDetail.outlet_id"
						+ " WHERE Moutlet_id || ' ' || name LIKE " + "'%"
						+ search + "%'" + " and " + "beat_id=" + "'" + beat_id
						+ "' "
						+ " GROUP BY TelvanoBeatWiseOutlets.outlet_id"
						+ " ORDER BY TelvanoBeatWiseOutlets._id";
			} else {

				rawQuery = "SELECT distinct TelvanoBeatWiseOutlets._id AS _id, "
						+ "TelvanoBeatWiseOutlets.outlet_id AS Moutlet_id,"
						+ " TelvanoBeatWiseOutlets.name AS name, "
						+ "TelvanoBeatWiseOutlets.address AS address,"
						+ " TelvanoBeatWiseOutlets.pending AS pending,"
						+ " TelvanoBeatWiseOutlets.done AS done,"
						+ " TelvanoBeatWiseOutlets.beat_name AS beat_name,"
						+ " TelvanoBeatWiseOutlets.beat_id AS beat_id,"
						+ " TelvanoBeatWiseOutlets.salehistoryvalue AS salehistoryvalue,"
						+ " TelvanoBeatWiseOutlets.salehistorycolor AS salehistorycolor,"
						+ " TelvanoBeatWiseOutlets.currentmonth_amt AS currentmonth_amt,"
						+ " TelvanoBeatWiseOutlets.lastmonth_amt AS lastmonth_amt,"
						+ " TelvanoBeatWiseOutlets.showdates AS showdates,"
						+ " TelvanoBeatWiseOutlets.showperformance AS showperformance,"
						+ " TelvanoBeatWiseOutlets.currentmonthsaleamt AS currentmonthsaleamt,"
						+ " TelvanoBeatWiseOutlets.lastmonthsaleamt AS lastmonthsaleamt,"
						+ " TelvanoBeatWiseOutlets.visited as visited,"
						+ " TelvanoBeatWiseOutlets.draft as draft,"
						+ " TelvanoBeatWiseOutlets.latitude as latitude,"
						+ " TelvanoBeatWiseOutlets.longitude as longitude,"
						+ " TelvanoLastSaleDetail.created AS mcreated,"
						+ " TelvanoLastSaleDetail.outlet_id AS NoutletId FROM"
						+ " TelvanoBeatWiseOutlets LEFT JOIN TelvanoLastSaleDetail ON"
						+ " TelvanoBeatWiseOutlets.outlet_id = TelvanoLastSaleDetail.outlet_id"
						+ " WHERE Moutlet_id || ' ' || name LIKE " + "'%"
						+ search + "%'" + " and " + "beat_id=" + "'" + beat_id
						+ "' "
						+ " GROUP BY TelvanoBeatWiseOutlets.outlet_id"
						+ " ORDER BY TelvanoBeatWiseOutlets._id";
			}

		} else {

			// LMS workflows also select followon and nextstep and sort by datetime(followon)
			// ascending. SQLite sorts NULL first, so outlets with no valid follow-up date come
			// first.
			if (ismOrder) {

				rawQuery = "SELECT distinct TelvanoBeatWiseOutlets._id AS _id, "
						+ "TelvanoBeatWiseOutlets.outlet_id AS Moutlet_id,"
						+ " TelvanoBeatWiseOutlets.name AS name, "
						+ "TelvanoBeatWiseOutlets.address AS address,"
						+ " TelvanoBeatWiseOutlets.pending AS pending,"
						+ " TelvanoBeatWiseOutlets.done AS done,"
						+ " TelvanoBeatWiseOutlets.beat_name AS beat_name,"
						+ " TelvanoBeatWiseOutlets.beat_id AS beat_id, "
						+ " TelvanoBeatWiseOutlets.salehistoryvalue AS salehistoryvalue,"
						+ " TelvanoBeatWiseOutlets.salehistorycolor AS salehistorycolor,"
						+ " TelvanoBeatWiseOutlets.followon as followon,"
						+ " TelvanoBeatWiseOutlets.nextstep as nextstep,"
						+ " TelvanoBeatWiseOutlets.currentmonth_amt AS currentmonth_amt,"
						+ " TelvanoBeatWiseOutlets.lastmonth_amt AS lastmonth_amt,"
						+ " TelvanoBeatWiseOutlets.showdates AS showdates,"
						+ " TelvanoBeatWiseOutlets.showperformance AS showperformance,"
						+ " TelvanoBeatWiseOutlets.currentmonthsaleamt AS currentmonthsaleamt,"
						+ " TelvanoBeatWiseOutlets.lastmonthsaleamt AS lastmonthsaleamt,"
						+ " TelvanoBeatWiseOutlets.visited as visited,"
						+ " TelvanoBeatWiseOutlets.draft as draft,"
						+ " TelvanoBeatWiseOutlets.latitude as latitude,"
						+ " TelvanoBeatWiseOutlets.longitude as longitude,"
						+ " TelvanoLastOrderDetail.created AS mcreated,"
						+ " TelvanoLastOrderDetail.outlet_id AS NoutletId FROM"
						+ " TelvanoBeatWiseOutlets LEFT JOIN TelvanoLastOrderDetail ON"
						+ " TelvanoBeatWiseOutlets.outlet_id = TelvanoLastOrderDetail.outlet_id"
						+ " WHERE Moutlet_id || ' ' || name LIKE " + "'%"
						+ search + "%'" + " and " + "beat_id=" + "'" + beat_id
						+ "'" + " group by TelvanoBeatWiseOutlets._id"
						+ " order by datetime(TelvanoBeatWiseOutlets.followon) ASC";
			} else {

				rawQuery = "SELECT distinct TelvanoBeatWiseOutlets._id AS _id, "
						+ "TelvanoBeatWiseOutlets.outlet_id AS Moutlet_id,"
						+ " TelvanoBeatWiseOutlets.name AS name, "
						+ "TelvanoBeatWiseOutlets.address AS address,"
						+ " TelvanoBeatWiseOutlets.pending AS pending,"
						+ " TelvanoBeatWiseOutlets.done AS done,"
						+ " TelvanoBeatWiseOutlets.beat_name AS beat_name,"
						+ " TelvanoBeatWiseOutlets.beat_id AS beat_id, "
						+ " TelvanoBeatWiseOutlets.salehistoryvalue AS salehistoryvalue,"
						+ " TelvanoBeatWiseOutlets.salehistorycolor AS salehistorycolor,"
						+ " TelvanoBeatWiseOutlets.followon as followon,"
						+ " TelvanoBeatWiseOutlets.nextstep as nextstep,"
						+ " TelvanoBeatWiseOutlets.currentmonth_amt AS currentmonth_amt,"
						+ " TelvanoBeatWiseOutlets.lastmonth_amt AS lastmonth_amt,"
						+ " TelvanoBeatWiseOutlets.showdates AS showdates,"
						+ " TelvanoBeatWiseOutlets.showperformance AS showperformance,"
						+ " TelvanoBeatWiseOutlets.currentmonthsaleamt AS currentmonthsaleamt,"
						+ " TelvanoBeatWiseOutlets.lastmonthsaleamt AS lastmonthsaleamt,"
						+ " TelvanoBeatWiseOutlets.visited as visited,"
						+ " TelvanoBeatWiseOutlets.draft as draft,"
						+ " TelvanoBeatWiseOutlets.latitude as latitude,"
						+ " TelvanoBeatWiseOutlets.longitude as longitude,"
						+ " TelvanoLastSaleDetail.created AS mcreated,"
						+ " TelvanoLastSaleDetail.outlet_id AS NoutletId FROM"
						+ " TelvanoBeatWiseOutlets LEFT JOIN TelvanoLastSaleDetail ON"
						+ " TelvanoBeatWiseOutlets.outlet_id = TelvanoLastSaleDetail.outlet_id"
						+ " WHERE Moutlet_id || ' ' || name LIKE " + "'%"
						+ search + "%'" + " and " + "beat_id=" + "'" + beat_id
						+ "'" + " group by TelvanoBeatWiseOutlets._id"
						+ " order by datetime(TelvanoBeatWiseOutlets.followon) ASC";
			}
		}
		// The cursor is managed by the given activity through getRawQueryCursor.
		return getRawQueryCursor(rawQuery, productList);
	}



    // Stores the current detail page off the main thread. After that it counts the outlets in the
    // parsed page on the main thread and decides whether to request the next page.
    public class InsertOutletDetailsToDb extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            // The page index advances before the count, so the next request asks for the following
            // page.
            super.onPostExecute(result);
            mPageNo++;
            int outletcount=0;
            if(JsonBeatwiseOutlets!=null) {
                // Outlets of all beats are added up. Three beats with 150, 200 and 50 outlets give
                // 400, which equals PAGE_SIZE, so another page is requested.
                for (MBeats beats : JsonBeatwiseOutlets.getBeats()) {
                    outletcount = outletcount + beats.getBeat().getOutlets().size();
                }
            }
            if(outletcount==PAGE_SIZE){
                getOutletDetails();
            }
        }

        @Override
        protected Void doInBackground(Void... args) {
           // Runs the bulk writer with today's beat first.
           insertBeatOutletDetails(true);
            return null;
        }
    }

    // Search over outlets of every beat, including outlets added from the search API (the
    // fromsearch column). The LIKE text has its quotes doubled. lastordercust picks the
    // order-detail join; otherwise the sale-detail join is used. Ordering follows the same LMS
    // rule as getOutletCursor.
    public Cursor getOutletCursorAcrossAllBeats(String key, String beat, Activity activity, boolean lastordercust){
        // quotes in the search text are doubled so they stay inside the LIKE literal
        String escapedKey = key != null ? key.replace("'", "''") : null;
        if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() == 0)
        {
            if (lastordercust) {
                return getRawQueryCursor("SELECT distinct TelvanoBeatWiseOutlets._id AS _id, TelvanoBeatWiseOutlets.outlet_id AS Moutlet_id, "
                                + "TelvanoBeatWiseOutlets.name AS name, TelvanoBeatWiseOutlets.address AS address, TelvanoBeatWiseOutlets.pending AS pending, "
                                + "TelvanoBeatWiseOutlets.done AS done, TelvanoBeatWiseOutlets.beat_name AS beat_name, TelvanoBeatWiseOutlets.beat_id AS beat_id, "
                                + " TelvanoBeatWiseOutlets.salehistoryvalue AS salehistoryvalue, TelvanoBeatWiseOutlets.salehistorycolor AS salehistorycolor, "
                                + "TelvanoBeatWiseOutlets.currentmonth_amt AS currentmonth_amt, TelvanoBeatWiseOutlets.lastmonth_amt AS lastmonth_amt, "
                                + "TelvanoBeatWiseOutlets.showdates AS showdates, TelvanoBeatWiseOutlets.showperformance AS showperformance, "
                                + "TelvanoBeatWiseOutlets.currentmonthsaleamt AS currentmonthsaleamt, TelvanoBeatWiseOutlets.lastmonthsaleamt AS lastmonthsaleamt, "
                                + "TelvanoBeatWiseOutlets.visited as visited, TelvanoBeatWiseOutlets.draft as draft, TelvanoBeatWiseOutlets.latitude as latitude, "
                                + "TelvanoBeatWiseOutlets.longitude as longitude, TelvanoBeatWiseOutlets.fromsearch as fromsearch," +
                                "TelvanoLastOrderDetail.created AS mcreated, TelvanoLastOrderDetail.outlet_id AS NoutletId FROM "
                                + "TelvanoBeatWiseOutlets"
                                + " LEFT JOIN TelvanoLastOrderDetail ON TelvanoBeatWiseOutlets.outlet_id = TelvanoLastOrderDetail.outlet_id WHERE Moutlet_id || ' ' || name LIKE '%"
                                + escapedKey
                                + "%' GROUP BY TelvanoBeatWiseOutlets.outlet_id ORDER BY TelvanoBeatWiseOutlets._id",
                        activity);
            }else{
                return getRawQueryCursor("SELECT distinct TelvanoBeatWiseOutlets._id AS _id, TelvanoBeatWiseOutlets.outlet_id AS Moutlet_id, "
                                + "TelvanoBeatWiseOutlets.name AS name, TelvanoBeatWiseOutlets.address AS address, TelvanoBeatWiseOutlets.pending AS pending, "
                                + "TelvanoBeatWiseOutlets.done AS done, TelvanoBeatWiseOutlets.beat_name AS beat_name, TelvanoBeatWiseOutlets.beat_id AS beat_id, "
                                + " TelvanoBeatWiseOutlets.salehistoryvalue AS salehistoryvalue, TelvanoBeatWiseOutlets.salehistorycolor AS salehistorycolor, "
                                + "TelvanoBeatWiseOutlets.currentmonth_amt AS currentmonth_amt, TelvanoBeatWiseOutlets.lastmonth_amt AS lastmonth_amt, "
                                + "TelvanoBeatWiseOutlets.showdates AS showdates, TelvanoBeatWiseOutlets.showperformance AS showperformance, "
                                + "TelvanoBeatWiseOutlets.currentmonthsaleamt AS currentmonthsaleamt, TelvanoBeatWiseOutlets.lastmonthsaleamt AS lastmonthsaleamt, "
                                + "TelvanoBeatWiseOutlets.visited as visited, TelvanoBeatWiseOutlets.draft as draft, TelvanoBeatWiseOutlets.latitude as latitude, "
                                + "TelvanoBeatWiseOutlets.longitude as longitude, TelvanoBeatWiseOutlets.fromsearch as fromsearch," +
                                "TelvanoLastSaleDetail.created AS mcreated, TelvanoLastSaleDetail.outlet_id AS NoutletId FROM "
                                + "TelvanoBeatWiseOutlets"
                                + " LEFT JOIN TelvanoLastSaleDetail ON TelvanoBeatWiseOutlets.outlet_id = TelvanoLastSaleDetail.outlet_id WHERE Moutlet_id || ' ' || name LIKE '%"
                                + escapedKey
                                + "%'  GROUP BY TelvanoBeatWiseOutlets.outlet_id ORDER BY TelvanoBeatWiseOutlets._id",
                        activity);
            }

        }
        else {
            if (lastordercust) {
                return getRawQueryCursor("SELECT distinct TelvanoBeatWiseOutlets._id AS _id, TelvanoBeatWiseOutlets.outlet_id AS Moutlet_id, "
                                + "TelvanoBeatWiseOutlets.name AS name, TelvanoBeatWiseOutlets.address AS address, TelvanoBeatWiseOutlets.pending AS pending, "
                                + "TelvanoBeatWiseOutlets.done AS done, TelvanoBeatWiseOutlets.beat_name AS beat_name, TelvanoBeatWiseOutlets.beat_id AS beat_id, "
                                + " TelvanoBeatWiseOutlets.salehistoryvalue AS salehistoryvalue, TelvanoBeatWiseOutlets.salehistorycolor AS salehistorycolor, "
                                + "TelvanoBeatWiseOutlets.followon as followon, TelvanoBeatWiseOutlets.nextstep as nextstep, "
                                + "TelvanoBeatWiseOutlets.currentmonth_amt AS currentmonth_amt, TelvanoBeatWiseOutlets.lastmonth_amt AS lastmonth_amt, "
                                + "TelvanoBeatWiseOutlets.showdates AS showdates, TelvanoBeatWiseOutlets.showperformance AS showperformance, "
                                + "TelvanoBeatWiseOutlets.currentmonthsaleamt AS currentmonthsaleamt, TelvanoBeatWiseOutlets.lastmonthsaleamt AS lastmonthsaleamt, "
                                + "TelvanoBeatWiseOutlets.visited as visited, TelvanoBeatWiseOutlets.draft as draft, TelvanoBeatWiseOutlets.latitude as latitude, "
                                + "TelvanoBeatWiseOutlets.longitude as longitude, TelvanoBeatWiseOutlets.fromsearch as fromsearch," +
                                "TelvanoLastOrderDetail.created AS mcreated, TelvanoLastOrderDetail.outlet_id AS NoutletId FROM "
                                + "TelvanoBeatWiseOutlets"
                                + " LEFT JOIN TelvanoLastOrderDetail ON TelvanoBeatWiseOutlets.outlet_id = TelvanoLastOrderDetail.outlet_id WHERE Moutlet_id || ' ' || name LIKE '%"
                                + escapedKey
                                + "%' group by TelvanoBeatWiseOutlets._id order by datetime(TelvanoBeatWiseOutlets.followon) ASC",
                        activity);
            }else{
                return getRawQueryCursor("SELECT distinct TelvanoBeatWiseOutlets._id AS _id, TelvanoBeatWiseOutlets.outlet_id AS Moutlet_id, "
                                + "TelvanoBeatWiseOutlets.name AS name, TelvanoBeatWiseOutlets.address AS address, TelvanoBeatWiseOutlets.pending AS pending, "
                                + "TelvanoBeatWiseOutlets.done AS done, TelvanoBeatWiseOutlets.beat_name AS beat_name, TelvanoBeatWiseOutlets.beat_id AS beat_id, "
                                + " TelvanoBeatWiseOutlets.salehistoryvalue AS salehistoryvalue, TelvanoBeatWiseOutlets.salehistorycolor AS salehistorycolor, "
                                + "TelvanoBeatWiseOutlets.followon as followon, TelvanoBeatWiseOutlets.nextstep as nextstep, "
                                + "TelvanoBeatWiseOutlets.currentmonth_amt AS currentmonth_amt, TelvanoBeatWiseOutlets.lastmonth_amt AS lastmonth_amt, "
                                + "TelvanoBeatWiseOutlets.showdates AS showdates, TelvanoBeatWiseOutlets.showperformance AS showperformance, "
                                + "TelvanoBeatWiseOutlets.currentmonthsaleamt AS currentmonthsaleamt, TelvanoBeatWiseOutlets.lastmonthsaleamt AS lastmonthsaleamt, "
                                + "TelvanoBeatWiseOutlets.visited as visited, TelvanoBeatWiseOutlets.draft as draft, TelvanoBeatWiseOutlets.latitude as latitude, "
                                + "TelvanoBeatWiseOutlets.longitude as longitude, TelvanoBeatWiseOutlets.fromsearch as fromsearch," +
                                "TelvanoLastSaleDetail.created AS mcreated, TelvanoLastSaleDetail.outlet_id AS NoutletId FROM "
                                + "TelvanoBeatWiseOutlets"
                                + " LEFT JOIN TelvanoLastSaleDetail ON TelvanoBeatWiseOutlets.outlet_id = TelvanoLastSaleDetail.outlet_id WHERE Moutlet_id || ' ' || name LIKE '%"
                                + escapedKey
                                + "%' group by TelvanoBeatWiseOutlets._id order by datetime(TelvanoBeatWiseOutlets.followon) ASC",
                        activity);
            }
        }
    }

    // A beat-list or detail page parses as good only when the object exists and its result flag is
    // true. A single-outlet response needs only a non-null object. CACHESTORE_FINISHED is
    // announced either way, and the parse time is logged in seconds.
    @Override
    public void defnParseData(ApiExecContainer apiContainer) {
        if(apiContainer.getApiEnum() != Api.GET_OUTLET_DETAIL) {
            JsonBeatwiseOutlets = (MBeatWiseOutlets) apiContainer.getGsonObject();
            if (JsonBeatwiseOutlets != null && JsonBeatwiseOutlets.isResult()) {
                apiContainer.setSubOpState(SubOpState.TRUE);
            } else {
                apiContainer.setSubOpState(SubOpState.FAIL);
            }
        } else {
            PSingleBeat beatOutlet = (PSingleBeat) apiContainer.getGsonObject();
            if (beatOutlet != null) {
                apiContainer.setSubOpState(SubOpState.TRUE);
            } else {
                apiContainer.setSubOpState(SubOpState.FAIL);
            }
        }
        notifyProgressUpdate(apiContainer.apiEnum, OpStates.CACHESTORE_FINISHED);
        mTimeDuration = (System.currentTimeMillis() - mTimeDuration) / 1000;
        Logg.i("GetBeatWiseOutletModel", "GetBeatwiseOutlets response Parsed >>>> Total time (in seconds) " + mTimeDuration);

    }

    // No file cache is used by this model, so there is no container to return.
    @Override
    public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
        return null;
    }

    // No file step is used, so there is no container to return.
    @Override
    public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
        return null;
    }

    // Display names in mBeats order. Index i matches index i of getBeatIds.
    public ArrayList<String> getBeatNames(){
        ArrayList<String> bnames = new ArrayList<>();
        for (Map.Entry<String, String> mapEntry : mBeats.entrySet()){
            bnames.add(mapEntry.getValue());
        }
        return bnames;
    }

    // Beat ids in mBeats order, the placeholder "-1" included when present.
    public ArrayList<String> getBeatIds(){
        ArrayList<String> bnames = new ArrayList<>();
        for (Map.Entry<String, String> mapEntry : mBeats.entrySet()){
            bnames.add(mapEntry.getKey());
        }
        return bnames;
    }

    // Forgets all outlet data: it resets the caches, empties the outlet, beat, history, contact,
    // asset, target and discount tables, and clears today's beat info and the active visit's
    // custom fields. It then announces ZERO_OP_STATE for the three APIs, which is a state that
    // lets getBeatWiseOutlets start a fresh download.
    public void clear() {
        mIsOutletIdExist = new LinkedHashMap<>();
        JsonBeatwiseOutlets = null;
        mOrderFulfillmentHashMap.clear();
        outlet_idNameHashMap.clear();
        mWarehouseDiscountCategoryHashMap.clear();
        applicationModel.clearTable("TelvanoBeatWiseOutlets") ;
        applicationModel.clearTable("TelvanoLastOrderMain");
        applicationModel.clearTable("TelvanoLastOrderDetail");
        applicationModel.clearTable("TelvanoLastSaleMain");
        applicationModel.clearTable("TelvanoLastSaleDetail");
        applicationModel.clearTable("TelvanoLastFewCollections");
        applicationModel.clearTable("TelvanoBeats");
        applicationModel.clearTable("TelvanoAddOutlet");
        applicationModel.clearTable("TelvanoLastFewStock");
        applicationModel.clearTable("TelvanoLastFewReturns");
        applicationModel.clearTable("TelvanoLastFewCollectionDetails");
        applicationModel.clearTable("TelvanoCustomKeyBeatWiseOutlets");
        applicationModel.clearTable("TelvanoOutletContacts");
        applicationModel.clearTable("TelvanoOutletContactsCustomForm");
        applicationModel.getTodaysBeatModel().clearBeatInfoFromDb();
        if(applicationModel.getTableSize("TelvanoLastSaleMain")>0){
            applicationModel.clearTable("TelvanoLastSaleMain");
        }
        if(applicationModel.getTableSize("TelvanoLastActivityMain")>0) {
            applicationModel.clearTable("TelvanoLastActivityMain");
        }
        applicationModel.clearTable("TelvanoActivityFormDetail");
        applicationModel.clearTable("TelvanoMultipleActivityFormMain");
        applicationModel.clearTable("TelvanoOutletContactsCustomForm");
        applicationModel.clearTable("TelvanoOutletContacts");
        applicationModel.clearTable("TelvanoCustomOutletInfo");
        applicationModel.clearTable("TelvanoAssetAuditTempData");
        applicationModel.clearTable("TelvanoAssetOutletDetail");
        applicationModel.clearTable("TelvanoAssetOrderMain");
        applicationModel.clearTable("TelvanoAssetOrderDetail");
        if(applicationModel.getVisitsModel().getActiveVisitData().getOutletCustomFields() != null){
            applicationModel.getVisitsModel().getActiveVisitData().getOutletCustomFields().clear();
        }
        applicationModel.clearTable("TelvanoOutletWiseTargetAchievement");
        applicationModel.getOutletEnrolWithTargetModel().clear();
        applicationModel.getCollectionsMakePaymentModel().clearDone();
        applicationModel.clearTable("TelvanoDiscountCategoryDiscounts");
        mBeats.clear();
        mDownloading = false;
        notifyProgressUpdate(Api.GET_BEATWISEOUTLETS, OpStates.ZERO_OP_STATE);
        notifyProgressUpdate(Api.GET_BEATWISEOUTLETDETAIL, OpStates.ZERO_OP_STATE);
        notifyProgressUpdate(Api.GET_OUTLET_DETAIL, OpStates.ZERO_OP_STATE);
    }

    // Marks every beat as not yet jumped to and forgets the last selected beat.
    public void clearBeatjump(){
        ContentValues values = new ContentValues();
        values.put("done", 0);
        applicationModel.getDbHelper().update("TelvanoBeatsToJump", values, null , null);
        applicationModel.clearTable("TelvanoLastSelectedBeat");
    }

    // Marks today's beat as done only when no beat is marked yet, so the first call of the day
    // wins and later calls change nothing.
    public void updateTodaysBeatFirstTime(String todaysBeatId){
            int beatjumpset = applicationModel.getVisitsModel().getIntForSqlQuery("select count(*) from TelvanoBeatsToJump where done=1");
            if (beatjumpset == 0) {
                ContentValues values = new ContentValues();
                values.put("done", 1);
                applicationModel.getDbHelper().update("TelvanoBeatsToJump", values, "beat_id=?", new String[]{todaysBeatId});
            }
    }

    // True only when the stored isdistributor is "1", in any case. A missing outlet or a null
    // value gives false.
    public boolean isDistributer(String Outletid){
        String isdis=getStringForSqlQuery("select isdistributor from TelvanoBeatWiseOutlets where outlet_id='" + quoteSqlText(Outletid)+"';");
        if(isdis!=null) {
            return isdis.equalsIgnoreCase("1") ? true : false;
        }else
            return false;
    }

    // Store step for all three APIs. For the beat list it writes beats and outlets, resets the
    // page and the flags, loads discount category data and requests page 0 of details. A detail
    // page is handed to InsertOutletDetailsToDb. A single outlet is deleted and written again in
    // place.
    @Override
    public void defnDbStore(ApiExecContainer apiContainer) {
        apiContainer.setSubModelOperation(SubApiModelOp.DB_STORAGE);
        if(apiContainer.apiEnum == Api.GET_BEATWISEOUTLETS) {
            insertBeatOutlets(apiContainer);
            // The page index is reset only after the beat list is fully stored, so the first
            // detail request asks for page 0.
            mPageNo = 0;
            mInsertProgress = false;
            mGetOutletDetailProgress = false;
            applicationModel.getDiscountCategoryDiscountsModel().getData();
            getOutletDetails();
        } else if(apiContainer.apiEnum == Api.GET_BEATWISEOUTLETDETAIL){
            apiContainer.setSubOpState(SubOpState.START);
            new InsertOutletDetailsToDb().execute();
        } else if(apiContainer.apiEnum == Api.GET_OUTLET_DETAIL){
            PSingleBeat item = (PSingleBeat) apiContainer.getGsonObject();
            if(item != null) {
                String beatId = applicationModel.getVisitsModel().getActiveVisitData().getSelectedBeatId();
                String beatName = applicationModel.getVisitsModel().getActiveVisitData().getSelectedBeatName();
                item.setBeat_id(beatId);
                item.setBeat_name(beatName);
                if (item.getOutlets().size() > 0) {
                    String outletId = item.getOutlets().get(0).getOutletid();
                    // The old primary key and done flag are read before the delete, so the outlet
                    // keeps its list position and visit status after the re-insert.
                    int pkId = getIntForSqlQuery("select _id from TelvanoBeatWiseOutlets where outlet_id='" + quoteSqlText(outletId) + "'");
                    int done = getIntForSqlQuery("select done from TelvanoBeatWiseOutlets where outlet_id='" + quoteSqlText(outletId) + "'");
                    deleteOutletDetail(outletId);
                    inserttodb(item.getOutlets(), beatId, beatName, false);
                    insertOutletDetailsBulk(item.getOutlets(), beatId, beatName);
                    update_PkId(pkId, outletId,done);
                }
                // Completion is announced only when a response object came back.
                notifyProgressUpdate(apiContainer.apiEnum, OpStates.OPERATION_INSERTION_COMPLETED);
            }
            // Lets getOrderDetailVals use the map again after a single-outlet refresh.
            mOrderDetailInsertionRunning = false;
            apiContainer.setSubOpState(SubOpState.TRUE);
        }
    }

    // Writes the saved _id and done back onto the re-inserted row. Any exception is printed and
    // otherwise ignored.
    private void update_PkId(int pkId, String outletId, int done) {
        try{
            ContentValues values = new ContentValues();
            values.put("_id", pkId);
            values.put("done", done);
            applicationModel.getDbHelper().update("TelvanoBeatWiseOutlets", values, "outlet_id=?" , new String[]{outletId});
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // Doubles single quotes for use inside an SQL string literal, so O'Brien becomes O''Brien.
    // Null stays null.
    private static String quoteSqlText(String value) {
        return value != null ? value.replace("'", "''") : null;
    }

    // This model has no database-to-object step, so there is no container to return.
    @Override
    public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
        return null;
    }

    // Writes the parsed beat list. Each beat goes to the beat table with its outlet count, for
    // example "North (12)", and to mBeats as "North(12)" with today's beat first. Then warehouses
    // are written, then the outlets of each beat, today's beat first. The can-send flag is off
    // while this runs.
    private void insertBeatOutlets(ApiExecContainer apiContainer) {

        if (mInsertProgress) {
            applicationModel.setCanSend(false);
        } else {
            applicationModel.setCanSend(false);
            mInsertProgress = true;
            List<MBeats> beats = JsonBeatwiseOutlets.getBeats();
            String todaysBeatId = applicationModel.getTodaysBeatModel().getTodaysBeatId();


            MBeats todayBeat = null;
            List<MBeats> beatList = new ArrayList<>();

            // Builds beatList with today's beat moved to the front so that mBeats, a
            // LinkedHashMap, lists today's beat first; every beat is still written to TelvanoBeats
            // here, in server order.
            for (MBeats beat : beats) {
                if (todaysBeatId != null &&
                        todaysBeatId.equals(beat.getBeat().getBeat_id())) {
                    todayBeat = beat;
                    beatList.add(0, beat);
                } else {
                    beatList.add(beat);
                }

                insertBeat(beat.getBeat().getBeat_id(), beat.getBeat().getBeat_name() + " (" + beat.getBeat().getOutlets().size() + ")");
            }

            // The placeholder goes in only when today's beat is not in the response. mBeats is not
            // cleared here, so entries from an earlier load stay.
            if (todayBeat == null) {
                String currentBeatId = "-1";
                String currentBeatName = "No Beat assigned for today";
                mBeats.put(currentBeatId, currentBeatName);
            }

            for (MBeats beat : beatList) {
                mBeats.put(beat.getBeat().getBeat_id(), beat.getBeat().getBeat_name() + "(" + beat.getBeat().getOutlets().size() + ")");
            }


            List<WarehouseData> warehouses = JsonBeatwiseOutlets.getWarehouses();
            // A response without warehouses skips this step, and the discount category map keeps
            // its old entries.
            if (warehouses != null) {
                for (WarehouseData warehouseData : warehouses) {
                    insertWarehouse(warehouseData);
                }
            }

            mTimeDuration = System.currentTimeMillis();


            HashMap<String, String> beatHashMap = new HashMap<String, String>();


            // Today's beat is inserted first and marked done = 1 in TelvanoBeatsToJump; all others
            // get done = 0.
            if (todayBeat != null) {
                // Today's beat is written first and recorded as done = 1 in the beat-jump table.
                insertOutlets(todayBeat);
                insertBeatJumpData(todayBeat, 1);
                beatHashMap.put(todayBeat.getBeat().getBeat_id(), todayBeat.getBeat().getBeat_name());
            }

            for (MBeats beat : beats) {
                if (beat != todayBeat) {
                    // A beat id that appears twice is written only at its first occurrence.
                    if (beatHashMap.get(beat.getBeat().getBeat_id()) == null) {
                        insertOutlets(beat);
                        insertBeatJumpData(beat, 0);
                        beatHashMap.put(beat.getBeat().getBeat_id(), beat.getBeat().getBeat_name());
                    }
                }
            }

            // insertOutlets already reaches the scheme step through inserttodb once per beat, and
            // it runs once more here after all beats.
            int disschOption = NumberUtils.parseInt(applicationModel.getGetCompanyInfoModel().getDisschoption());

            if ((disschOption == 1) ||
                    (disschOption == 2) ||
                    (disschOption == 3) ||
                    (disschOption == 4)) {
                Logg.i(TAG, "Getting outletwise scheme from here");
                int count = applicationModel.getGetOutletWiseSchemeApiModel().IsAllScemesPresent();
                if (count > 0) { // there exists some schemes
                    applicationModel.getGetOutletWiseSchemeApiModel().insertToDatabase("", true);
                } else {
                    applicationModel.getGetOutletWiseSchemeApiModel().clear();
                    applicationModel.getGetOutletWiseSchemeApiModel().OutletPaging();
                }
            }

            mTimeDuration = (System.currentTimeMillis() - mTimeDuration) / 1000;
            Logg.i("GetBeatwiseOutlets", "Insert Outlets to DB: total time : " + mTimeDuration);

            // Clearing the flag before the announcement lets a listener that reacts to it call
            // getBeatOutletsDb and read the new beats.
            mInsertProgress = false;

            notifyProgressUpdate(apiContainer.apiEnum, OpStates.OPERATION_INSERTION_COMPLETED);
            apiContainer.setSubOpState(SubOpState.TRUE);
            applicationModel.setCanSend(true);
        }
    }


    // Records a beat in the beat-jump table with the given done flag, 1 for today's beat and 0 for
    // the others.
    private void insertBeatJumpData(MBeats todayBeat, int done) {
        String beatId = todayBeat.getBeat().getBeat_id();
        String beatName = todayBeat.getBeat().getBeat_name();
        ContentValues values = new ContentValues();
        values.put("beat_id", beatId);
        values.put("beat_name", beatName);
        values.put("done", done);

        applicationModel.getDbHelper().insert("TelvanoBeatsToJump", null,
                values);


    }


    // Writes a warehouse row. Its discount category goes into the in-memory map unless it is null
    // or "0".
    private void insertWarehouse(WarehouseData warehouse) {

        ContentValues values = new ContentValues();
        values.put("warehouse_id", warehouse.getWarehouse_id());
        values.put("warehouse_name", warehouse.getWarehouse_name());
        values.put("vdiscountpercent", warehouse.getVdiscountpercent());

        values.put("discount_category_id", warehouse.getNewoutletdiscountcategory_id());


        values.put("warehouse_outlet_id", warehouse.getWarehouse_outlet_id());
        values.put("warehouse_erp_id", warehouse.getWarehouse_erp_id());


        applicationModel.getDbHelper().insert("TelvanoWarehouseDiscounts", null,
                values);
        if (warehouse.getNewoutletdiscountcategory_id() != null && !warehouse.getNewoutletdiscountcategory_id().equals("0"))
            mWarehouseDiscountCategoryHashMap.put(warehouse.getWarehouse_id(), warehouse.getNewoutletdiscountcategory_id());


    }

    // Writes the details of every beat in the current page. bulk picks insertOutletDetailsBulk or
    // the row-by-row insertOutletDetails. Today's beat goes first, so its details are in place
    // before the others.
    private void insertBeatOutletDetails(boolean bulk) {

        List<MBeats> beats = JsonBeatwiseOutlets.getBeats();
        String todaysBeatId = applicationModel.getTodaysBeatModel().getTodaysBeatId();


        MBeats todayBeat = null;

        for (MBeats beat : beats) {
            if (todaysBeatId != null &&
                    todaysBeatId.equals(beat.getBeat().getBeat_id())) {
                todayBeat = beat;
            }
        }

        // Adds the placeholder only when today's beat is not in this page, just as
        // insertBeatOutlets does.
        if (todayBeat == null) {
            String currentBeatId = "-1";
            String currentBeatName = "No Beat assigned for today";
            mBeats.put(currentBeatId, currentBeatName);
        }


        mTimeDuration = System.currentTimeMillis();

        if (todayBeat != null) {
            if (bulk) {
                insertOutletDetailsBulk(todayBeat.getBeat().getOutlets(), todayBeat.getBeat().getBeat_id(), todayBeat.getBeat().getBeat_name());
            } else {
                insertOutletDetails(todayBeat.getBeat().getOutlets(), todayBeat.getBeat().getBeat_id(), todayBeat.getBeat().getBeat_name());
            }
        }

        for (MBeats beat : beats) {
            if (beat != todayBeat) {
                if (bulk) {
                    insertOutletDetailsBulk(beat.getBeat().getOutlets(), beat.getBeat().getBeat_id(),
                            beat.getBeat().getBeat_name());
                } else {
                    insertOutletDetails(beat.getBeat().getOutlets(), beat.getBeat().getBeat_id(),
                            beat.getBeat().getBeat_name());
                }
            }
        }

        mTimeDuration = (System.currentTimeMillis() - mTimeDuration) / 1000;
        Logg.i("GetBeatwiseOutlets", "Insert Outlet details to DB (Page no : " + mPageNo + ", Page size: 400 : total time : " + mTimeDuration);
    }


    // Writes one beat's outlets. Draft ids are reloaded first when the company's showdraftoption
    // is "1", so the draft column is right for these rows.
    private void insertOutlets(MBeats beat) {

        if ((beat == null) || (applicationModel == null))
            return;

        if ((applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting()
                .getShowdraftoption()).equalsIgnoreCase("1")) {
            mDraftOutletId = getAllDraftIds();
        }

        inserttodb(beat.getBeat().getOutlets(), beat.getBeat().getBeat_id(), beat.getBeat().getBeat_name());
    }



    // Each custom key/value is written both to the active visit's in-memory field map and to
    // TelvanoCustomOutletInfo inside one transaction; a later key repeated for another outlet
    // overwrites the in-memory value.
    private void insertCustomOutletInfo(List<DOutletsItem> outlets) {

        // A null list writes nothing. Locking is disabled and one transaction wraps every row,
        // with both restored and the helper closed in finally.
        if (outlets == null)
            return;

        SQLiteDatabase database = applicationModel.getDbHelper().getDatabase();

        DatabaseUtils.InsertHelper ih =
                new DatabaseUtils.InsertHelper(database, "TelvanoCustomOutletInfo");
        database.setLockingEnabled(false);
        database.beginTransaction();
        try {

            for (DOutletsItem DOutlets : outlets) {
                if ((DOutlets != null) && (DOutlets.getCustomData()) != null) {
                    for (PCustomData CustomData : DOutlets.getCustomData()) {
                        if ((CustomData != null) && (CustomData.getCustom() != null)) {
                            for (Pcustom custom : CustomData.getCustom()) {
                                if ((custom != null) && (custom.getKey() != null)) {
                                    Logg.d("CustomOutletFields", "CustomOutletFields" + custom.getKey());
                                    applicationModel.getVisitsModel().getActiveVisitData().getOutletCustomFields()
                                            .put(custom.getKey(), custom.getValue());
                                    ih.prepareForInsert();
                                    bindOutletCustomField(ih, DOutlets.getOutletid(), custom.getKey(), custom.getValue());
                                    ih.execute();
                                }
                            }
                        }
                    }
                }
            }


            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.setLockingEnabled(true);
            ih.close();
        }

    }

    // Saves the order just taken in the active visit as the newest last order. pjp_type is
    // "pending", or "draft" when the visit is a draft. An order that was a draft earlier has its
    // old rows deleted and is stored as "pending". Paid lines and free lines are both written.
    public void insertLastOrderDetails(String invoiceId) {
        String outletId = applicationModel.getVisitsModel().getActiveVisitData()
                .getOutletId();
        String pjptype = "pending", orderId = invoiceId;
        Collection<PPSkunit> productsList = applicationModel.getVisitsModel()
                .getActiveVisitData().getModifiedProductList();

        Collection<PPSkunit> freeProducts = applicationModel.getVisitsModel()
                .getActiveVisitData().getFreeProductsHashmap()
                .values();

        String createdDate = currentTime("yyyy-MM-dd HH:mm:ss");

        if (applicationModel.getVisitsModel().getActiveVisitData().isDraft())
            pjptype = "draft";
        if (applicationModel.getVisitsModel().getActiveVisitData().wasDraftEarlier()) {
            applicationModel.getDbHelper().delete("TelvanoLastOrderMain", "id=?",
                    new String[]{String.valueOf(invoiceId)});
            applicationModel.getDbHelper().delete("TelvanoLastOrderDetail", "order_id=?",
                    new String[]{String.valueOf(invoiceId)});
            pjptype = "pending";
        }

        applicationModel.getLastOrderDetailsModel().UpdateLastorder(createdDate, orderId, outletId, pjptype);

        for (PPSkunit skunit : productsList) {

            saveLastOrderDetail(outletId, skunit, orderId, createdDate);
        }

        for (PPSkunit skunit : freeProducts) {
            saveLastOrderDetail(outletId, skunit, orderId, createdDate);
        }


    }


    // Works out units and a per-unit discount for one line. totalunits is cases times units per
    // case plus loose units, and falls back to the quantity when that is 0. Two cases of 12 plus 3
    // units give 27. A 10% discount on an amount of 540 gives 0.01*10*540/27 = 2.0 per unit. Lines
    // that still have no units are not written.
    private void saveLastOrderDetail(String outletId,
                                     PPSkunit skunit, String orderId, String createdDate) {

        String skunitId = skunit.getId();

        String cases = skunit.getCases();
        String units = skunit.getUnits();
        String unitsPerCase = skunit.getUnitspercase();
        double amount = skunit.getAmount();
        // mrp holds the line total: unit MRP times quantity.
        double mrp = NumberUtils.parseDouble(skunit.getMrp())
                * NumberUtils.parseDouble(skunit.getQuantity());

        String discount = skunit.getDiscount();
        String scheme = skunit.getSchemeAbsolute();

        double discount1 = NumberUtils.parseDouble(discount);
        NumberUtils.parseDouble(scheme);


        double totalunits = 0;
        if (NumberUtils.parseDouble(cases) > 0
                || NumberUtils.parseDouble(units) > 0) {
            totalunits = NumberUtils.parseDouble(cases)
                    * NumberUtils.parseDouble(unitsPerCase)
                    + NumberUtils.parseDouble(units);
        }

        if (totalunits == 0) {
            totalunits = NumberUtils.parseDouble(skunit.getQuantity());
        }

        if (totalunits > 0) {

            boolean isVariableDiscount = applicationModel
                    .getGetCompanyInfoModel().isVariableDiscount();

            // With variable discount the stored per-unit discount is the value from
            // setVariablediscount, not the percentage-based one.
            if (isVariableDiscount == true)
                discount1 = getVariablediscount();
            else
                discount1 = (0.01 * discount1 * amount) / totalunits;

            applicationModel.getLastOrderDetailsModel().updateLastFewOrders(
                    outletId, skunitId, totalunits, amount, createdDate,
                    orderId, discount1 + "", scheme, mrp + "");
        }

    }


    // Sets the per-unit discount that saveLastOrderDetail stores for companies using variable
    // discount.
    public void setVariablediscount(double mvariablediscount) {
        variablediscount = mvariablediscount;
    }

    public double getVariablediscount() {
        return variablediscount;
    }


    // Formats now with the device's default locale and time zone. Pattern "yyyy-MM-dd HH:mm:ss"
    // gives text such as "2024-01-05 09:30:00".
    @SuppressLint("SimpleDateFormat")
    public String currentTime(String dateFormat) {
        Calendar c = Calendar.getInstance();

        SimpleDateFormat df = new SimpleDateFormat(dateFormat);
        String formattedDate = df.format(c.getTime());
        Logg.i(TAG, "Current time => " + formattedDate);

        return formattedDate;
    }

    // Current time in the same format the last-order details use for created dates.
    public String currentTime() {
        return currentTime("yyyy-MM-dd HH:mm:ss");
    }


    // A null value is stored as "".
    private void bindOutletCustomField(DatabaseUtils.InsertHelper ih, String id, String key, String value) {

        ih.bind(ih.getColumnIndex("outlet_id"), id);

        ih.bind(ih.getColumnIndex("key"), key);

        if (value != null)
            ih.bind(ih.getColumnIndex("value"), value);
        else ih.bind(ih.getColumnIndex("value"), "");

    }

    // Statement form used by inserttodb. The three parameters match the custom-info insert
    // columns, and a null value is bound as "".
    private void bindOutletCustomField(
            SQLiteStatement stmt, String id, String key, String value) {

        stmt.bindString(1, id);

        stmt.bindString(2, key);

        if (value != null)
            stmt.bindString(3, value);
        else stmt.bindString(3, "");

    }

    // Adds one beat row with its display name, which already carries the outlet count.
    private void insertBeat(String beatId, String beatName) {
        ContentValues values = new ContentValues();
        values.put("beat_id", beatId);
        values.put("beat_name", beatName);

        applicationModel.getDbHelper().insert("TelvanoBeats", null,
                values);
    }


    // Builds "key : value<br>" lines from the active visit's custom fields. When that map is empty
    // it is filled from every row of the custom-info table, not only from the given outlet's rows.
    // A new map is stored into the visit when it had none, so later calls reuse the loaded data.
    public StringBuilder getOutletInfoCustomFields(String OutletId) {

        StringBuilder str = new StringBuilder();

        LinkedHashMap<String, String> customKeyValue = applicationModel.getVisitsModel().getActiveVisitData()
                .getOutletCustomFields();

        if (customKeyValue == null) {
            customKeyValue = new LinkedHashMap<String, String>();
            applicationModel.getVisitsModel().getActiveVisitData().setOutletCustomFields(customKeyValue);
        }

        if (customKeyValue.size() > 0) {
            Logg.d("TAG", "mCustomKey size" + customKeyValue.size());

        }
        else {
            customKeyValue.clear();
            Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoCustomOutletInfo;", null);

            while (cursor.moveToNext()) {
                customKeyValue.put(cursor.getString(cursor.getColumnIndex("key")), cursor.getString(cursor.getColumnIndex("value")));
            }
            Logg.d("TAG", "After Adding:->mCustomKey size" + customKeyValue.size());
        }


        for (Map.Entry<String, String> entry : customKeyValue.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            str = str.append(key).append(" : ").append(value).append("<br>");
        }

        return str;
    }

    public LinkedHashMap<String, String> getCustomFieldsEditUpdate(String OutletId) {

        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();


        return result;
    }

    // True when some stored order's month plus one equals createdMonth, a month number; December
    // stored gives 13, so it never matches January.
    public boolean isAnyOrderInLastMonth(String outletId, String createdMonth) {
        // Each stored created value is read into mCreated, so after a call that field holds the
        // last date checked. The month is read with "yyyy-MM-dd HH:mm:ss" as the input pattern.
        boolean result = false;
        Cursor cursor1 = applicationModel.getDbHelper().rawQuery(
                "select created from TelvanoLastOrderMain"
                        + " where outlet_id = ? ;", new String[]{String.valueOf(outletId)});
        while (cursor1.moveToNext()) {
            int index = cursor1.getColumnIndex("created");
            mCreated = cursor1.getString(index);
            String modifiedMonth = DateTimeUtil.changeDateFormat(mCreated, "MM", "yyyy-MM-dd HH:mm:ss");
            if ((NumberUtils.parseInt(modifiedMonth) + 1) == NumberUtils.parseInt(createdMonth)) {
                result = true;
                break;
            }

        }


        return result;
    }


    // Same month check for sales, with the created value read as "yyyy-MM-dd". A stored month 05
    // matches createdMonth "06".
    public boolean isAnySaleInLastMonth(String outletId, String createdMonth) {

        boolean result = false;
        Cursor cursor1 = applicationModel.getDbHelper().rawQuery(
                "select created from TelvanoLastSaleMain"
                        + " where outlet_id = ? ;", new String[]{String.valueOf(outletId)});
        while (cursor1.moveToNext()) {
            int index = cursor1.getColumnIndex("created");
            mCreated = cursor1.getString(index);
            String modifiedMonth = DateTimeUtil.changeDateFormat(mCreated, "MM", "yyyy-MM-dd");
            Logg.d("", "modifiedmonth_COMPARE:" + modifiedMonth);
            if ((NumberUtils.parseInt(modifiedMonth) + 1) == NumberUtils.parseInt(createdMonth)) {
                result = true;
                break;
            } else Logg.d("", "");
        }
        return result;

    }

    // Saves the sale just made in the active visit as the newest last sale, paid lines first and
    // then free lines, all under the given invoice id and date.
    public void insertLastSaleDetails(String invoiceId, String createdDate) {
        String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();

        String taskAssigningId = applicationModel.getVisitsModel().getActiveVisitData()
                .getTaskAssignId();
        String taskStatus = applicationModel.getVisitsModel().getActiveVisitData()
                .getTaskStatus();
        Logg.i(TAG + "TaskassignId,Status", taskAssigningId + "," + taskStatus);
        Collection<PPSkunit> productsList = applicationModel.getVisitsModel()
                .getActiveVisitData().getModifiedProductList();


        Collection<PPSkunit> freeProducts = applicationModel.getVisitsModel()
                .getActiveVisitData().getFreeProductsHashmap()
                .values();
        for (PPSkunit skunit : productsList) {

            saveLastSaleDetails(outletId, skunit, invoiceId, createdDate);
        }

        for (PPSkunit skunit : freeProducts) {
            saveLastSaleDetails(outletId, skunit, invoiceId, createdDate);
        }

    }


    // Turns the line's discount and scheme percentages into per-unit values. For an amount of 500,
    // a quantity of 10 and a 5% discount, that is 0.01*5*500/10 = 2.5. With 0 units the raw
    // percentages are stored. The line is written either way.
    private void saveLastSaleDetails(String outletId,
                                     PPSkunit skunit, String invoiceId, String createdDate) {

        String skunitId = skunit.getId();

        double totalunits = NumberUtils.parseDouble(skunit.getQuantity());
        String discount = skunit.getDiscount();
        String scheme = skunit.getSchemeAbsolute();
        double discount1 = NumberUtils.parseDouble(discount);
        double scheme1 = NumberUtils.parseDouble(scheme);
        double amount = skunit.getAmount();
        double mrp = NumberUtils.parseDouble(skunit.getMrp()) * totalunits;


        if (totalunits > 0) {
            discount1 = (0.01 * discount1 * amount) / totalunits;
            scheme1 = (0.01 * scheme1 * amount) / totalunits;
        }


        applicationModel.getLastSaleDetail().updateLastFewSales(
                outletId, skunitId, totalunits, amount, createdDate,
                invoiceId, discount1 + "", scheme1 + "", mrp + "");


    }

    // True only when the stored keycustomeracc is "1", in any case.
    public boolean isKeyCustomerAcc(String outletId){
        String keycustomerAcc = null ;

        keycustomerAcc = getStringForSqlQuery("select keycustomeracc from "
                + "TelvanoBeatWiseOutlets" + " where  outlet_id="
                + DatabaseUtils.sqlEscapeString(String.valueOf(outletId))
                + ";");

        return (keycustomerAcc.equalsIgnoreCase("1"))?true:false;
    }

    // The outletid argument is not used; the query reads amount from TelvanoLastSaleMain without a
    // filter.
    public String getAmtFromSaleMain(String outletid)
    {
        // Reads the amount of the first row that the query returns.
        return getStringForSqlQuery("select amount from "
                + "TelvanoLastSaleMain" +
                ";");
    }


    // Loads beats from the database the first time they are needed. While an insert is running,
    // getBeatOutletsDb does nothing, so the map may still be empty.
    public LinkedHashMap<String, String> getBeats() {
        if ((mBeats == null || mBeats.isEmpty()))
            getBeatOutletsDb();

        return mBeats;
    }

    public void setBeats(LinkedHashMap<String, String> mBeats) {
        this.mBeats = mBeats;
    }

    // Loads an outlet by its id alone.
    public boolean fetchDownloadedData(int _id, String outletId){
        return fetchDownloadedData(_id, outletId, false);
    }

    // Finds an outlet by _id when outlet_id is null, otherwise by outlet_id, and copies its row
    // into the application model and into visit data. When product info lists fulfilling
    // warehouses, each warehouse gets its own visit and the outlet's own warehouse becomes the
    // active visit; otherwise only the active visit is filled. Returns true when a row was found.
    public boolean fetchDownloadedData(int _id, String outlet_id, boolean isPrimaryFulFilled) {

        boolean fetched = false;
        Cursor cursor;
        if (outlet_id == null) {
            cursor = applicationModel
                    .getDbHelper()
                    .rawQuery(
                            "SELECT _id, outlet_id, name, address, pending, done, beat_name, beat_id, phone_number, ownername, outlet_type, balance, email, pincode, longitude, latitude, area_id, keycustomeracc, outlet_level, credit_limit, credit_days, outletstage_id, followon, outletcategory_id, approved, warehouse_id,isOutletinOffline, taxno,ownermobile, self_warehouse_id FROM TelvanoBeatWiseOutlets WHERE _id='"
                                    + _id + "';", null);
        } else {
            cursor = applicationModel
                    .getDbHelper()
                    .rawQuery(
                            "SELECT _id, outlet_id, name, address, pending, done, beat_name, beat_id, phone_number, ownername, outlet_type, balance, email, pincode, longitude, latitude, area_id, keycustomeracc, outlet_level, credit_limit, credit_days, outletstage_id, followon, outletcategory_id, approved, warehouse_id,isOutletinOffline, taxno,ownermobile, self_warehouse_id FROM TelvanoBeatWiseOutlets WHERE outlet_id=?;",
                            new String[]{outlet_id});
        }
        if (cursor == null) {
            return fetched;
        }

        if (cursor.moveToNext()) {
            applicationModel.setOutletId(cursor.getString(cursor.getColumnIndex("outlet_id")));
            applicationModel.setOutletName(cursor.getString(cursor.getColumnIndex("name")));
            applicationModel.setOutletAddress(cursor.getString(cursor.getColumnIndex("address")));
            applicationModel.setSelectedBeatName(cursor.getString(cursor.getColumnIndex("beat_name")));
            String warehouse_id = cursor.getString(cursor.getColumnIndex("warehouse_id"));
            String warehouse_sync_id = cursor.getString(cursor.getColumnIndex("self_warehouse_id"));
            List<WareHouse> wareHouseList = null;

            if (applicationModel.getProductInfoApiModel().getProductInfo() != null) {
                wareHouseList = applicationModel.getProductInfoApiModel().getFulfillingWarehouses(isPrimaryFulFilled, warehouse_sync_id);
            }

            if (wareHouseList != null && wareHouseList.size() > 0) {

                for (WareHouse warehouse : wareHouseList) {
                    //Set visit data for each fulfilling warehouse of the outlet
                    NewVisit visitData = applicationModel.getVisitsModel().getVisitData(warehouse.getWarehouse_id());

                    setVisitData(cursor, visitData, warehouse.getWarehouse_id());
                }
                applicationModel.getVisitsModel().setActiveVisitData(warehouse_id);
                fetched = true;
            } else {
                //no fulfillment warehouse available. set visit data only lean warehouse
                NewVisit visitData = applicationModel.getVisitsModel().getActiveVisitData();
                setVisitData(cursor, visitData, warehouse_id);
                fetched = true;
            }

        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return fetched;
    }

    // Copies one outlet row into a visit. Category and stage ids are turned into names through the
    // company maps; an id missing from a non-empty map gives null. The visit is marked as a PJP
    // outlet when its beat is today's saved beat.
    private void setVisitData(Cursor cursor, NewVisit visitData, String currentWarehouse) {
        visitData.setSelectedBeatId(cursor.getString(cursor.getColumnIndex("beat_id")));
        visitData.setOutletId(cursor.getString(cursor.getColumnIndex("outlet_id")));
        Logg.d(TAG, "outlet_id" + "" + cursor.getString(cursor.getColumnIndex("outlet_id")));
        visitData.setOutletName(cursor.getString(cursor.getColumnIndex("name")));
        Logg.d(TAG, "Outlet Name" + cursor.getString(cursor.getColumnIndex("name")));
        visitData.setOutletAddress(cursor.getString(cursor.getColumnIndex("address")));
        visitData.setPhonenumber(cursor.getString(cursor.getColumnIndex("phone_number")));
        visitData.setOwnername(cursor.getString(cursor.getColumnIndex("ownername")));
        visitData.setOwnermobile(cursor.getString(cursor.getColumnIndex("ownermobile")));
        visitData.setOutlet_type(cursor.getString(cursor.getColumnIndex("outlet_type")));
        visitData.setBalance(cursor.getString(cursor.getColumnIndex("balance")));
        visitData.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        visitData.setPincode(cursor.getString(cursor.getColumnIndex("pincode")));
        visitData.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
        visitData.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
        visitData.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        visitData.setArea_id(cursor.getString(cursor.getColumnIndex("area_id")));
        visitData.setKeycusomerId(cursor.getString(cursor.getColumnIndex("keycustomeracc")));
        visitData.setOutlet_level(cursor.getString(cursor.getColumnIndex("outlet_level")));
        visitData.setCredit_limit(cursor.getString(cursor.getColumnIndex("credit_limit")));
        visitData.setCredit_days(cursor.getString(cursor.getColumnIndex("credit_days")));
        visitData.setApproved(cursor.getString(cursor.getColumnIndex("approved")));
        visitData.setTaxno(cursor.getString(cursor.getColumnIndex("taxno")));
        Logg.d(TAG, "approved: " + cursor.getString(cursor.getColumnIndex("approved")));

        String id = cursor.getString(cursor.getColumnIndex("outletcategory_id"));
        String outletCategory = "";
        if (applicationModel.getGetCompanyInfoModel()
                .getOutletCategoriesIdNameHashMap() != null
                && !applicationModel.getGetCompanyInfoModel()
                .getOutletCategoriesIdNameHashMap().isEmpty()) {
            outletCategory = applicationModel.getGetCompanyInfoModel().getOutletCategoriesIdNameHashMap()
                    .get(id);
        }
        visitData.setOutletCategory(outletCategory);

        String id_st = cursor.getString(cursor.getColumnIndex("outletstage_id"));
        String outletStage = "";
        if (applicationModel.getGetCompanyInfoModel()
                .getOutletStageIdNameHashmap() != null
                && !applicationModel.getGetCompanyInfoModel()
                .getOutletStageIdNameHashmap().isEmpty()) {
            outletStage = applicationModel.getGetCompanyInfoModel().getOutletStageIdNameHashmap()
                    .get(id_st);
        }
        visitData.setOutletStage(outletStage);
        visitData.setSelectedBeatName(cursor.getString(cursor
                .getColumnIndex("beat_name")));
        String todaysBeatId = "";
        String beatId = cursor.getString(cursor.getColumnIndex("beat_id"));
        Logg.d(TAG, "Current beat_id:" + beatId);
        visitData.setSelectedBeatId(beatId);

        if (applicationModel.getTodaysBeatModel().istodaysBeatInfoSaved()) {
            todaysBeatId = applicationModel.getTodaysBeatModel()
                    .getTodaysSavedBeatId();

        }
        // When no beat is saved for today, todaysBeatId stays "" and no outlet counts as a PJP
        // outlet.
        if (beatId.equalsIgnoreCase(todaysBeatId)) {
            visitData.setPjpOutlet(true);
        } else {
            visitData.setPjpOutlet(false);
        }
        visitData.setWarehouseId(currentWarehouse);

        // A flag of 0 records this outlet as an offline-added outlet in the visit.
        int isOffOrd = cursor.getInt(cursor.getColumnIndex("isOutletinOffline"));
        if (isOffOrd == 0) {
            visitData.setOfflineAddedOutletId(cursor.getString(cursor.getColumnIndex("outlet_id")));
        }
    }

    // Number of rows in the outlet table, warehouse and search rows included.
    public int countOutletTableSize() {
        return getIntForSqlQuery("select count(*) from TelvanoBeatWiseOutlets;");
    }

    // _id of the first row that the query returns.
    public int getPrimaryKeyForRetailerOutlet() {
        return getIntForSqlQuery("select _id from TelvanoBeatWiseOutlets;");
    }

    // Custom contact fields of one contact as "field : value" lines. The text from the last '#' on
    // is removed, so "Floor#3" with value "2" becomes "Floor : 2".
    public ArrayList<String> getformDetail(String outlet_id, String common_id) {
        ArrayList<String> values = new ArrayList<String>();
        String selectQuery = "select keys, val from TelvanoOutletContactsCustomForm where outlet_id=? AND common_id=?;";
        Cursor cursor = applicationModel.getDbHelper().rawQuery(selectQuery,
                new String[]{String.valueOf(outlet_id), String.valueOf(common_id)});

        while (cursor.moveToNext()) {
            String field = cursor.getString(0);
            int index = field.lastIndexOf('#');
            if (index != -1) {
                String res = field.substring(index);
                Logg.d(TAG, "res " + res);
                field = field.replaceAll(res, "");
                Logg.d(TAG, "field:" + field);
            }
            Logg.d(
                    TAG,
                    "CustomFieldCOntacts :-> field:" + field + ",Val:"
                            + cursor.getString(1));
            values.add(field + " : " + cursor.getString(1));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return values;
    }

    // Map form of getformDetail. Two fields that become equal once the suffix is removed keep only
    // the later value.
    public LinkedHashMap<String, String> getformDetails(String outlet_id, String common_id) {
        LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
        String selectQuery = "select keys, val from TelvanoOutletContactsCustomForm where outlet_id=? AND common_id=?;";
        Cursor cursor = applicationModel.getDbHelper().rawQuery(selectQuery,
                new String[]{String.valueOf(outlet_id), String.valueOf(common_id)});

        while (cursor.moveToNext()) {
            String field = cursor.getString(0);
            int index = field.lastIndexOf('#');
            if (index != -1) {
                String res = field.substring(index);
                Logg.d(TAG, "res " + res);
                field = field.replaceAll(res, "");
                Logg.d(TAG, "field:" + field);
            }
            Logg.d(
                    TAG,
                    "CustomFieldCOntacts :-> field:" + field + ",Val:"
                            + cursor.getString(1));
            values.put(field , cursor.getString(1));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return values;
    }

    // Removes an outlet's contacts and their custom-field rows.
    public void deleteContactCredentials(String outlet_id) {

        applicationModel.getDbHelper().delete("TelvanoOutletContacts",
                "outlet_id=?", new String[]{String.valueOf(outlet_id)});

        applicationModel.getDbHelper().delete("TelvanoOutletContactsCustomForm",
                "outlet_id=?", new String[]{String.valueOf(outlet_id)});
    }

    /**
     * @param outlet_id
     * @return based on the outlet_id arrayList of Contact_Details(in
     * String) of the corressponding outlet
     */
    public ArrayList<String> getContactDetail(String outlet_id, String common_id,
                                              boolean isForEdit) {
        // Five entries per matching contact: name, phone, alternate number, email and designation.
        // They are labelled for display, or raw when isForEdit is set so they can fill edit
        // fields.
        ArrayList<String> values = new ArrayList<String>();
        String selectQuery = "select name, phone, alternatephone, email, designation, common_id from TelvanoOutletContacts where outlet_id=? AND common_id=?;";
        Cursor cursor = applicationModel.getDbHelper().rawQuery(selectQuery,
                new String[]{String.valueOf(outlet_id), String.valueOf(common_id)});

        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            String phone = cursor.getString(1);
            String altphne = cursor.getString(2);
            String email = cursor.getString(3);
            String designation = cursor.getString(4);

            if (!isForEdit) {
                values.add("Name : " + name);
                values.add("Phone : " + phone);
                values.add("Alternate Number : " + altphne);
                values.add("Email : " + email);
                values.add("Designation : " + designation);
            } else {
                values.add(name);
                values.add(phone);
                values.add(altphne);
                values.add(email);
                values.add(designation);
            }

        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return values;
    }

    // common_id values of an outlet's contacts, in table order, as text.
    public List<String> getAllCommonId(String outlet_id) {
        List<String> values = new ArrayList<String>();
        String selectQuery = "select common_id from TelvanoOutletContacts where outlet_id=?;";
        Cursor cursor = applicationModel.getDbHelper().rawQuery(selectQuery,
                new String[]{String.valueOf(outlet_id)});

        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return values;
    }


    /**
     * Inserts the all contact information and their custom fields into
     * database corresponding to outletID.
     *
     * @param outletId
     */
    public void insertContactDetailInfo(String outletId, boolean isForEdit) {
        // Writes the contacts gathered by the add-outlet model. Serial numbers continue from the
        // highest common_id in the contacts table: with a highest value of 4 and two contacts, the
        // new ones get 5 and 6. Their custom fields are found under the same map key and share the
        // serial. In edit mode the outlet's old contacts are deleted first.
        LinkedHashMap<Integer, LinkedHashMap<String, String>> mAddNewOutletHashMapFloorWiseContacts = applicationModel.getmAddOutletModel()
                .getContactsDetails();

        if (mAddNewOutletHashMapFloorWiseContacts == null
                || mAddNewOutletHashMapFloorWiseContacts.isEmpty()
                || outletId == null
                || outletId.trim().equalsIgnoreCase("")) {
            return;
        }
        if (isForEdit) {
            applicationModel
                    .getDbHelper()
                    .delete("TelvanoOutletContacts",
                            "outlet_id=?", new String[]{outletId});

            applicationModel
                    .getDbHelper()
                    .delete("TelvanoOutletContactsCustomForm",
                            "outlet_id=?", new String[]{outletId});
            Logg.d(TAG, "Tables Deleted");
        }

        int serialId = applicationModel.getBeatWiseOutletModel().getLastInsertedIdContactMain();
        Logg.d(TAG, "serialId: " + serialId);
        serialId = serialId + 1;
        // Both lists come from the same LinkedHashMap, so index i of the values matches index i of
        // the keys.
        List<LinkedHashMap<String, String>> mListAddNewOutletContacts = new ArrayList<>(
                mAddNewOutletHashMapFloorWiseContacts.values());
        List<Integer> multiCustomerFloorNumber = new ArrayList<Integer>(
                mAddNewOutletHashMapFloorWiseContacts.keySet());

        for (int i = 0; i < multiCustomerFloorNumber.size(); i++) {
            int key = multiCustomerFloorNumber.get(i);
            String name = mListAddNewOutletContacts.get(i).get("name");
            String altphone = mListAddNewOutletContacts.get(i).get(
                    "alternatephone");
            String phone = mListAddNewOutletContacts.get(i).get("phone");
            String email = mListAddNewOutletContacts.get(i).get("email");
            String designation = mListAddNewOutletContacts.get(i).get("designation");

            ContentValues values = new ContentValues();
            if (name != null) {
                values.put("name", name);
            }
            values.put("common_id", serialId);
            if (phone != null) {
                values.put("phone", phone);
            }
            if (altphone != null) {
                values.put("alternatephone", altphone);
            }

            if (email != null) {
                values.put("email", email);
            }
            if (designation != null) {
                values.put("designation", designation);
            }
            values.put("outlet_id", outletId);

            applicationModel.getDbHelper().insert("TelvanoOutletContacts", null,
                    values);

            if (applicationModel.getmAddOutletModel()
                    .getContactCustomFieldDetails() != null
                    && applicationModel
                    .getmAddOutletModel()
                    .getContactCustomFieldDetails()
                    .containsKey(key)) {

                LinkedHashMap<String, String> customContactField = applicationModel
                        .getmAddOutletModel().getContactCustomFieldDetails()
                        .get(key);

                if (customContactField != null
                        && !customContactField.isEmpty()) {
                    List<String> keyset = new ArrayList<String>(
                            customContactField.keySet());
                    for (int count = 0; count < keyset.size(); count++) {
                        String key2 = keyset.get(count);
                        String value = customContactField.get(key2);
                        Logg.d(TAG, "key : " + key2 + "serialId : "
                                + serialId);
                        ContentValues values2 = new ContentValues();
                        values2.put("common_id", serialId);
                        values2.put("keys",
                                key2);
                        if (value == null) {
                            value = "";
                        }
                        values2.put("val", value);
                        values2.put("outlet_id", outletId);
                        applicationModel.getDbHelper().insert(
                                "TelvanoOutletContactsCustomForm", null, values2);
                    }
                }
            }
            serialId++;
        }
    }

    /**
     * @param OutletId
     * @return List of String wherein each value is a combination of both Key
     * and Value : Key. If data present in memory it draws it from there else
     * from TelvanoCustomOutletInfo table. The last edited outlet map is cleared
     * and refilled with the same entries.
     */
    public ArrayList<String> getOutletInfoCustomField(String OutletId) {
        // Lists "key : value" for an outlet. The active visit's custom map is used when it is not
        // empty; otherwise the outlet's own rows are loaded. A map created here because the visit
        // had none is not stored back into the visit.
        ArrayList<String> v = new ArrayList<String>();
        LinkedHashMap<String, String> customKeyValue = applicationModel.getVisitsModel().getActiveVisitData().getOutletCustomFields();

        if (customKeyValue == null) {
            customKeyValue = new LinkedHashMap<>();
        }
        if (customKeyValue.size() > 0) {
            Logg.d("TAG", "mCustomKey size" + customKeyValue.size());
        } else {
            customKeyValue.clear();
            Cursor cursor;
            cursor = applicationModel
                    .getDbHelper()
                    .rawQuery(
                            "select * from TelvanoCustomOutletInfo where outlet_id=?;",
                            new String[]{String.valueOf(OutletId)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String key = cursor.getString(cursor
                            .getColumnIndex("key"));
                    String value = cursor.getString(cursor
                            .getColumnIndex("value"));
                    customKeyValue.put(key, value);
                }
                cursor.close();
            }
            Logg.d("TAG", "After Adding:->mCustomKey size" + customKeyValue.size());

        }
        mHashMapForLastEditedOutlet.clear();

        for (Map.Entry<String, String> entry : customKeyValue.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            v.add(key + " : " + value);
            mHashMapForLastEditedOutlet.put(key, value);

        }

        return v;
    }

    // True when the first outlet row has showperformance "1". updateBeatWiseOutlets writes the
    // same value to every row.
    public boolean isOutletPerFormanceVisible() {
        String showperformance = getStringForSqlQuery("select showperformance from TelvanoBeatWiseOutlets");
        boolean showperformancevalue = (showperformance != null && showperformance
                .equalsIgnoreCase("1")) ? true : false;

        return showperformancevalue;
    }

    // True when the first outlet row has showdates "1".
    public boolean isOutletMonthsVisible() {
        String showDates = getStringForSqlQuery("select showdates from TelvanoBeatWiseOutlets");
        boolean showDatesValue = (showDates != null && showDates
                .equalsIgnoreCase("1")) ? true : false;
        return showDatesValue;
    }

    /**
     * Update the values of the check box.
     *
     * @param showDates
     * @param showPerformance
     */
    public void updateBeatWiseOutlets(boolean showDates, boolean showPerformance) {

        // Each flag is written to every outlet row as "1" or "0". The two readers above then look
        // at the first row only.
        ContentValues values = new ContentValues();
        if (showDates) {
            values.put("showdates", "1");
        } else {
            values.put("showdates", "0");
        }

        applicationModel.getDbHelper()
                .update("TelvanoBeatWiseOutlets", values, null, null);

        ContentValues value = new ContentValues();
        if (showPerformance) {
            value.put("showperformance", "1");
        } else {
            value.put("showperformance", "0");
        }

        applicationModel.getDbHelper().update("TelvanoBeatWiseOutlets", value, null, null);
    }

    /**
     * Add the given amount to the current month amount of the outlet.
     *
     * @param outlet_id
     * @param amt
     */
    public void updateAmount(String outlet_id, double amt, String isdraft) {
        // Adds the amount to this month's total of the outlet. Order workflows update
        // currentmonth_amt and the draft flag, others update currentmonthsaleamt. A stored
        // "1200.5" plus 300 is written back as "1500.5".
        double gAmt = 0;
        if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOrder() > 0) {
            gAmt = NumberUtils.parseDouble(getStringForOutletQuery("select currentmonth_amt from TelvanoBeatWiseOutlets where outlet_id=?;", outlet_id));
            gAmt += amt;
            Logg.d(TAG, "Amt : " + gAmt);
            ContentValues values = new ContentValues();
            values.put("currentmonth_amt", "" + gAmt);
            values.put("draft", isdraft);
            applicationModel.getDbHelper().update("TelvanoBeatWiseOutlets", values,
                    "outlet_id=?", new String[]{String.valueOf(outlet_id)});
        } else {
            gAmt = NumberUtils.parseDouble(getStringForOutletQuery("select currentmonthsaleamt from TelvanoBeatWiseOutlets where outlet_id=?;", outlet_id));
            gAmt += amt;
            Logg.d(TAG, "Amt : " + gAmt);
            ContentValues values = new ContentValues();
            values.put("currentmonthsaleamt", "" + gAmt);
            applicationModel.getDbHelper().update("TelvanoBeatWiseOutlets", values,
                    "outlet_id=?", new String[]{String.valueOf(outlet_id)});

        }

    }

    // First column of the first row for a query with one outlet id parameter, or null when there
    // is no row.
    private String getStringForOutletQuery(String query, String outlet_id) {
        String result = null;
        Cursor cursor = applicationModel.getDbHelper().rawQuery(query,
                new String[]{String.valueOf(outlet_id)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
            cursor.close();
        }
        return result;
    }

    // Builds per-beat summaries. For each beat except the placeholder it counts the outlets, adds
    // up this month's and last month's amounts, and counts inactive outlets, those with this
    // month's amount 0. Order workflows use order amounts, others use sale amounts. Because the
    // placeholder is skipped, index i of these lists can differ from index i of getBeatNames.
    public void setBeatwiseOutlet() {
        boolean isOrder = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOrder() > 0;

        mTotalOutlet = new ArrayList<>();
        mCurrentMonthTotal = new ArrayList<>();
        mLastMonthTotal = new ArrayList<>();
        mInactive = new ArrayList<>();

        for (int i = 0; i < getBeatNames().size(); i++) {
            double thMnthTot = 0, lastmnthtot = 0;
            int totalCount = 0, totalInactive = 0;
            String beatName = getBeatNames().get(i);
            if (!beatName.equalsIgnoreCase("No Beat assigned for today")) {
                // drop the outlet count of the displayed beat name, "North(12)" or "North (12)"
                int lbIndex = beatName.lastIndexOf('(');
                // A name with no count is queried unchanged.
                if (lbIndex >= 0)
                    beatName = beatName.substring(0, lbIndex).trim();
                String outletInfo = "select currentmonth_amt,lastmonth_amt,currentmonthsaleamt,lastmonthsaleamt,beat_name" +
                        " from TelvanoBeatWiseOutlets where beat_name=?;";
                Cursor cursor = applicationModel.getDbHelper().rawQuery(outletInfo, new String[]{beatName});
                while (cursor.moveToNext()) {
                    String curentMonthAmt = cursor.getString(cursor.getColumnIndex("currentmonth_amt"));
                    String lastmonthAmt = cursor.getString(cursor.getColumnIndex("lastmonth_amt"));
                    String currentmonthsaleamt = cursor.getString(cursor.getColumnIndex("currentmonthsaleamt"));
                    String lastmnthsaleamt = cursor.getString(cursor.getColumnIndex("lastmonthsaleamt"));
                    String beat = cursor.getString(cursor.getColumnIndex("beat_name"));
                    if (!isOrder) {
                        beatName = beat;
                        lastmnthtot += NumberUtils.parseDouble(lastmnthsaleamt);
                        thMnthTot += NumberUtils.parseDouble(currentmonthsaleamt);
                        totalCount++;
                        if (NumberUtils.parseDouble(currentmonthsaleamt) == 0.0) {
                            totalInactive++;
                        }
                        Logg.d(TAG, "BeatName:" + beatName + ",totalCount:" + totalCount + ",thMnthTot:" + thMnthTot + ",lastmnthtot:" + lastmnthtot + "totalInactive:" + totalInactive);
                    } else {
                        beatName = beat;
                        lastmnthtot += NumberUtils.parseDouble(lastmonthAmt);
                        thMnthTot += NumberUtils.parseDouble(curentMonthAmt);
                        totalCount++;
                        if (NumberUtils.parseDouble(curentMonthAmt) == 0.0) {
                            totalInactive++;
                        }
                        Logg.d(TAG, "BeatName:" + beatName + ",totalCount:" + totalCount + ",thMnthTot:" + thMnthTot + ",lastmnthtot:" + lastmnthtot + "totalInactive:" + totalInactive);
                    }
                }
                Logg.d(TAG, "BeatName:" + beatName + ",totalCount:" + totalCount + ",thMnthTot:" + thMnthTot + ",lastmnthtot:" + lastmnthtot + "totalInactive:" + totalInactive);

                mTotalOutlet.add("" + totalCount);
                mCurrentMonthTotal.add("" + thMnthTot);
                mLastMonthTotal.add("" + lastmnthtot);
                mInactive.add("" + totalInactive);
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }


        setTotalOutlets(mTotalOutlet);
        setCurrentMonthTotal(mCurrentMonthTotal);
        setLastMonthTotal(mLastMonthTotal);
        setInactive(mInactive);
    }

    // The lists returned here are the live lists that the last setBeatwiseOutlet call built.
    public List<String> getTotalOutlets() {
        return mTotalOutlet;
    }

    public void setTotalOutlets(List<String> count) {
        this.mTotalOutlet = count;
    }

    public List<String> getCurrentMonthTotal() {
        return mCurrentMonthTotal;
    }

    public void setCurrentMonthTotal(List<String> mCurrentMonthTotal) {
        this.mCurrentMonthTotal = mCurrentMonthTotal;
    }

    public List<String> getLastMonthTotal() {
        return mLastMonthTotal;
    }

    public void setLastMonthTotal(List<String> mLastMonthTotal) {
        this.mLastMonthTotal = mLastMonthTotal;
    }

    public List<String> getInactive() {
        return mInactive;
    }

    public void setInactive(List<String> mInactive) {
        this.mInactive = mInactive;
    }

    // Sets the visited value of one outlet and logs how many rows changed.
    public void updateVisited(String outletId, int i) {
        ContentValues values = new ContentValues();
        values.put("visited", i);
        int upCount = applicationModel.getDbHelper().update("TelvanoBeatWiseOutlets", values, "outlet_id=?", new String[]{String.valueOf(outletId)});
        Logg.d(TAG, "Outlet visited updated: " + upCount);
    }

    // True only when syncprogress is exactly "1".
    public boolean isSyncProgress(String outletId) {
        String sqlQuery = "select syncprogress from TelvanoBeatWiseOutlets where outlet_id=?;";
        String flag = queryFirstString(sqlQuery, new String[]{String.valueOf(outletId)});
        return flag != null && flag.equals("1");

    }

    // Stored sync date of an outlet, or null when the outlet is not found.
    public String getSyncDate(String outlet_id) {
        String sqlQuery = "select syncdate from TelvanoBeatWiseOutlets where outlet_id=?;";
        return queryFirstString(sqlQuery, new String[]{String.valueOf(outlet_id)});
    }

    // First column of the first row as text, or null for no row. The cursor is always closed.
    private String queryFirstString(String sqlQuery, String[] args) {
        String value = null;
        Cursor cursor = applicationModel.getDbHelper().rawQuery(sqlQuery, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return value;
    }

    // First column of the first row as an int, or 0 for no row. An empty result and a stored 0
    // look the same.
    private int queryFirstInt(String sqlQuery, String[] args) {
        int value = 0;
        Cursor cursor = applicationModel.getDbHelper().rawQuery(sqlQuery, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return value;
    }

    // Sets the sync date text of one outlet and logs how many rows changed.
    public void setSyncDate(String outletId, String value) {
        ContentValues values = new ContentValues();
        values.put("syncdate", value);
        int upCount = applicationModel.getDbHelper().update("TelvanoBeatWiseOutlets", values, "outlet_id=?", new String[]{String.valueOf(outletId)});
        Logg.d(TAG, "Outlet synced: " + upCount);

    }

    // Removes an outlet from the duplicate caches and deletes its rows everywhere, so a following
    // insert writes it as new. defnDbStore relies on this before it re-inserts a single outlet.
    public void deleteOutletDetail(String outletId) {
        mIsOutletIdExist.remove(outletId);
        outlet_idNameHashMap.remove(outletId);
        deleteContactCredentials(outletId);
        deleteOutletInfo(outletId);
        mIsOutletIdExist.remove(outletId);
        applicationModel.getOutletEnrolWithTargetModel().clear(outletId);
    }

    // Deletes the outlet from each outlet-keyed table in the list, the outlet row first.
    private void deleteOutletInfo(String outletId) {
        deleteOutletInfo(outletId, "TelvanoBeatWiseOutlets");
        deleteOutletInfo(outletId, "TelvanoCustomOutletInfo");
        deleteOutletInfo(outletId, "TelvanoLastActivityMain");
        deleteOutletInfo(outletId, "TelvanoActivityFormDetail");
        deleteOutletInfo(outletId, "TelvanoMultipleActivityFormMain");
        deleteOutletInfo(outletId, "TelvanoLastFewCollections");
        deleteOutletInfo(outletId, "TelvanoLastOrderMain");
        deleteOutletInfo(outletId, "TelvanoLastOrderDetail");
        deleteOutletInfo(outletId, "TelvanoLastSaleDetail");
        deleteOutletInfo(outletId, "TelvanoLastSaleMain");
        deleteOutletInfo(outletId, "TelvanoPendingOrderMain");
        deleteOutletInfo(outletId, "TelvanoPendingOrderDetail");
        deleteOutletInfo(outletId, "TelvanoAssetOutletDetail");
        deleteOutletInfo(outletId, "TelvanoAssetOrderMain");
        deleteOutletInfo(outletId, "TelvanoLastFewStock");
        deleteOutletInfo(outletId, "TelvanoLastFewReturns");
        deleteOutletInfo(outletId, "TelvanoOutletWiseTargetAchievement");
    }

    // Deletes all rows of one table for one outlet id.
    private void deleteOutletInfo(String outletId, String tabName) {
        applicationModel.getDbHelper().delete(tabName, "outlet_id=?", new String[]{String.valueOf(outletId)});
    }

    // Returns the grouped form, with one entry per SKU.
    public List<ClosingStockData> getOutletsData(String orderId, String outletId) {
        return getOutletsData(orderId, outletId, true);
    }

    // Reads the unfulfilled lines of one order. With fromGroupBy, quantity and amount are summed
    // per SKU. Available stock comes from the line's warehouse product map and is "" when unknown.
    // Without product info an empty list is returned.
    public List<ClosingStockData> getOutletsData(String orderId, String outletId, boolean fromGroupBy) {
        List<ClosingStockData> idNameHashMap = new ArrayList<>();

        if (applicationModel.getProductInfoApiModel().getProductInfo() == null) {
            Logg.d(TAG, "Product still not downloaded");
            return idNameHashMap;
        }
        String selectSkUnitInfo = "select skunit_id, quantity as total_quantity, amount as total_amount ,discount ,warehouse_id  from TelvanoUnfulfilledOrderDetails " +
                "where outlet_id=? AND order_id=?;";
        if (fromGroupBy)
            selectSkUnitInfo = "select skunit_id, sum(quantity) as total_quantity, sum(amount) as total_amount,discount ,warehouse_id  from TelvanoUnfulfilledOrderDetails " +
                    "where outlet_id=? AND order_id=? group by skunit_id;";
        Cursor cursor = applicationModel.getDbHelper().rawQuery(selectSkUnitInfo,
                new String[]{String.valueOf(outletId), String.valueOf(orderId)});
        while (cursor.moveToNext()) {
            String skunitId = cursor.getString(cursor.getColumnIndex("skunit_id"));
            String quantity = cursor.getString(cursor.getColumnIndex("total_quantity"));
            String price = cursor.getString(cursor.getColumnIndex("total_amount"));
            String discount = cursor.getString(cursor.getColumnIndex("discount"));
            String availableQty = null;
            String warehouseId = cursor.getString(cursor.getColumnIndex("warehouse_id"));

            if (applicationModel.getProductInfoApiModel().getProductInfo() != null && (applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseProductHashMap(warehouseId) != null) && applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseProductHashMap(warehouseId).get(skunitId) != null) {
                availableQty = applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseProductHashMap(warehouseId).get(skunitId).getSkunit().getAvailableinventory();
            }
            String skuName = applicationModel.getProductInfoApiModel().getProductInfo().getProductName(skunitId);
            if (availableQty == null) {
                availableQty = "";
            }
            ClosingStockData csd = new ClosingStockData(skuName, (int) NumberUtils.parseDouble(availableQty));

            csd.setSkuId(skunitId);
            csd.setPrice(NumberUtils.parseDouble(price));
            csd.setEnteredVal(quantity);
            csd.setDiscount(discount);
            idNameHashMap.add(csd);
        }
        return idNameHashMap;
    }

    // Re-adds one order to the fulfillment map when its outlet is not a distributor, its status is
    // still open and it has detail lines.
    public void updateFulFillOrderHashMap(String transaction_id) {
        String outlet_id = "select outlet_id, created, pjp_type from TelvanoLastOrderMain where id=?;";
        Cursor dateCursor = applicationModel.getDbHelper().rawQuery(outlet_id, new String[]{String.valueOf(transaction_id)});

        while (dateCursor.moveToNext()) {
            String outletId = dateCursor.getString(0);

            boolean isDistributer = isDistributer(outletId);
            if (!isDistributer) {
                String date = dateCursor.getString(1);
                String status = dateCursor.getString(2);
                if (status.equalsIgnoreCase("placed") || status.equalsIgnoreCase("accepted") || status.equalsIgnoreCase("partialfulfilled")) {
                    String countDetail = "select count(*) from TelvanoLastOrderDetail " +
                            "where outlet_id=? AND order_id=?";
                    int countDetailCursor = queryFirstInt(countDetail, new String[]{String.valueOf(outletId), String.valueOf(transaction_id)});
                    if (countDetailCursor > 0) {
                        String outletName = getOutletName(outletId);
                        OrderfulfillmentData ofd = new OrderfulfillmentData();
                        ofd.setOrderDate(date);
                        ofd.setOrderId(transaction_id);
                        ofd.setOutletId(outletId);
                        ofd.setOutletName(outletName.toLowerCase());
                        mOrderFulfillmentHashMap.put(transaction_id, ofd);
                    }
                }
            }
        }
    }

    // lbtno of the first outlet row.
    public String getlbtNumber(String key) {
        String getlbtNumber = "select lbtno from TelvanoBeatWiseOutlets";
        return getStringForSqlQuery(getlbtNumber);
    }

    // Target rows of an outlet with a run rate. While days remain, the run rate is the shortfall
    // per day: target 100, achieved 40, 12 days gives 5.0, shown as "5". Values up to 0.5 are
    // rounded up to two decimals: 0.125 gives "0.13". When the target is met it shows "Achieved".
    // With no days left it shows the remaining amount with a "+", so 60 gives "+60".
    public List<PTarget> getOutletWiseTargetAchievements(String outletId) {
        List<PTarget> vals = new ArrayList<>();
        String query = "select * from TelvanoOutletWiseTargetAchievement where outlet_id=?;";
        Cursor dateCursor = applicationModel.getDbHelper().rawQuery(query, new String[]{String.valueOf(outletId)});

        while (dateCursor != null && dateCursor.moveToNext()) {
            String targetVal = dateCursor.getString(dateCursor.getColumnIndex("target"));
            String achievement = dateCursor.getString(dateCursor.getColumnIndex("achievement"));
            String skuId = dateCursor.getString(dateCursor.getColumnIndex("skunit_id"));
            String productName = null;
            if (applicationModel.getProductInfoApiModel() != null && applicationModel.getProductInfoApiModel().getProductInfo() != null)
                productName = applicationModel.getProductInfoApiModel().getProductInfo().getProductName(skuId);
            // The name shown is the SKU id, a dot and the product name, or " NA" when no product
            // name is known.
            if (productName != null) {
                productName = skuId + "." + productName;
            } else {
                productName = skuId + ". NA";
            }
            Double iTarget = NumberUtils.parseDouble(targetVal);
            Double iAchievment = NumberUtils.parseDouble(achievement);

            int iDateDifference = applicationModel.getTargetsAndAcheivements().dateDifference();
            Logg.d(TAG, "DateDifference:" + iDateDifference + "");
            String sRunRate = new String();
            if (iDateDifference > 0) {
                if (iTarget > iAchievment) {
                    Double fRunRate = ((iTarget - iAchievment) / iDateDifference);
                    if (fRunRate > 0.5) {
                        int iRunRate = (int) Math.ceil(fRunRate);
                        sRunRate = Integer.toString(iRunRate);
                    } else {
                        sRunRate = Double.toString(Double.valueOf((Math.ceil(fRunRate * 100.0) / 100.0)));
                    }
                } else {
                    Double fRunRate = (iTarget - iAchievment);
                    String temp2 = Double.toString(fRunRate);
                    if (fRunRate > 0.0) {
                        sRunRate = "+" + temp2;
                    } else {
                        sRunRate = "Achieved";
                    }

                }
            } else {
                Double fRunRate = (iTarget - iAchievment);
                if (fRunRate > 0.5) {
                    int iRunRate = (int) Math.ceil(fRunRate);
                    String temp2 = Integer.toString(iRunRate);
                    sRunRate = "+" + temp2;
                } else {
                    fRunRate = (Math.ceil(fRunRate * 100.0) / 100.0);
                    String temp2 = Double.toString(fRunRate);
                    sRunRate = "+" + temp2;
                }
            }

            PTarget target = new PTarget();
            target.setAchievement(achievement);
            target.setTarget(targetVal);
            target.setName(productName);
            target.setRunrate(sRunRate);
            vals.add(target);
        }
        if (dateCursor != null && !dateCursor.isClosed()) {
            dateCursor.close();
        }
        return vals;
    }

    // Adds up the target and achievement of every row of the collection target table and builds
    // one run rate with the same rules as getOutletWiseTargetAchievements. The aggregate query
    // returns one row, so the loop runs once.
    public PTarget getCollectionTargetSum() {
        PTarget ptarget = new PTarget();
        String query = "select SUM(target) AS targetSum, SUM(achievement) AS achievementSum  from TelvanoCollectionWiseTargetAcheivement;";
        Cursor dateCursor = applicationModel.getDbHelper().rawQuery(query, null);

        while (dateCursor.moveToNext()) {
            double targetSum = dateCursor.getDouble(dateCursor.getColumnIndex("targetSum"));
            double achievementSum = dateCursor.getDouble(dateCursor.getColumnIndex("achievementSum"));

            int iDateDifference = applicationModel.getTargetsAndAcheivements().dateDifference();
            Logg.d(TAG, "DateDifference:" + iDateDifference);
            String sRunRate = new String();
            if (iDateDifference > 0) {
                if (targetSum > achievementSum) {
                    Double fRunRate = ((targetSum - achievementSum) / iDateDifference);
                    if (fRunRate > 0.5) {
                        int iRunRate = (int) Math.ceil(fRunRate);
                        sRunRate = Integer.toString(iRunRate);
                    } else {
                        sRunRate = Double.toString(Double.valueOf(Math.ceil(fRunRate * 100.0) / 100.0));
                    }
                } else {
                    Double fRunRate = (targetSum - achievementSum);
                    String temp2 = Double.toString(fRunRate);
                    if (fRunRate > 0.0) {
                        sRunRate = "+" + temp2;
                    } else {
                        sRunRate = "Achieved";
                    }

                }
            } else {
                Double fRunRate = (targetSum - achievementSum);
                if (fRunRate > 0.5) {
                    int iRunRate = (int) Math.ceil(fRunRate);
                    String temp2 = Integer.toString(iRunRate);
                    sRunRate = "+" + temp2;
                } else {
                    fRunRate = (Math.ceil(fRunRate * 100.0) / 100.0);
                    String temp2 = Double.toString(fRunRate);
                    sRunRate = "+" + temp2;
                }
            }
            ptarget.setTarget("" + targetSum);
            ptarget.setAchievement("" + achievementSum);
            ptarget.setRunrate(sRunRate);
        }
        if (dateCursor != null && !dateCursor.isClosed()) {
            dateCursor.close();
        }
        return ptarget;
    }

    // The live map filled by getOutletInfoCustomField.
    public LinkedHashMap<String, String> getHashMapForLastEditedOutlet() {
        return mHashMapForLastEditedOutlet;
    }

    // Builds display columns for an outlet's asset orders, with a bold header row before the first
    // order. Each order's date, changed from "yyyy-MM-dd" to "dd MMM yyyy", appears only on its
    // first line. Asset names come from the asset map, "NA" when missing. It returns the date,
    // asset, quantity and state columns plus an empty list.
    public ArrayList<ArrayList<String>> getassetOrderDetail(String outletId) {
        ArrayList<ArrayList<String>> result = new ArrayList<>();
        ArrayList<String> dates = new ArrayList<>();
        ArrayList<String> assetNameList = new ArrayList<>();
        ArrayList<String> qty = new ArrayList<>();
        ArrayList<String> state = new ArrayList<>();
        ArrayList<String> transactionIdList = new ArrayList<>();

        int indexI = 0;
        String orderMainquery = "select transaction_id,datetimeval from TelvanoAssetOrderMain where outlet_id=?;";
        Cursor orderCursor = applicationModel.getDbHelper().rawQuery(orderMainquery, new String[]{String.valueOf(outletId)});
        while (orderCursor != null && orderCursor.moveToNext()) {
            // header row is added once, before the first order
            if (indexI == 0) {
                indexI++;
                dates.add("<b>Dates</b>");
                assetNameList.add("<b>Asset</b>");
                qty.add("<b>Qty</b>");
                state.add("<b>State</b>");
                transactionIdList.add("<b>transactionId</b>");
            }
            String transactionId = orderCursor.getString(0);
            String fordate = orderCursor.getString(1);
            fordate = DateTimeUtil.changeDateFormat(fordate, "dd MMM yyyy", "yyyy-MM-dd");
            int index = 0;
            String orderDetailquery = "select units,asset_id,assetorder_state from TelvanoAssetOrderDetail where transaction_id=?;";
            Cursor orderDetailCursor = applicationModel.getDbHelper().rawQuery(orderDetailquery, new String[]{String.valueOf(transactionId)});
            while (orderDetailCursor != null && orderDetailCursor.moveToNext()) {
                // date and transaction id are shown only on the first line of each order
                if (index == 0) {
                    index++;
                    dates.add(fordate);
                    transactionIdList.add(transactionId);
                } else {
                    dates.add("");
                    transactionIdList.add("");
                }
                String unit = orderDetailCursor.getString(0);
                qty.add(unit);
                String assetId = orderDetailCursor.getString(1);
                Asset asset = applicationModel.getAssetWareHouseModel().getAssetIdObjectHashMap().get(assetId);
                String assetName = "NA";
                if (asset != null)
                    assetName = asset.getAsset().getName();
                assetNameList.add(assetName);
                String orderstate = orderDetailCursor.getString(2);
                state.add(orderstate);
            }
            if (orderDetailCursor != null && !orderDetailCursor.isClosed()) {
                orderDetailCursor.close();
            }
        }
        if (orderCursor != null && !orderCursor.isClosed()) {
            orderCursor.close();
        }
        ArrayList<String> empty = new ArrayList<>();
        result.add(dates);
        result.add(assetNameList);
        result.add(qty);
        result.add(state);
        result.add(empty);

        return result;
    }

    // Returns false only when the stored flag is 1. A missing outlet reads as 0 and gives true.
    public boolean isOfflineOutlet(String outletid) {
        int isOutletOfflineFlag = queryFirstInt("select isOutletinOffline from TelvanoBeatWiseOutlets where outlet_id=?", new String[]{String.valueOf(outletid)});
        boolean isOutletOffline = true;
        if (isOutletOfflineFlag == 1) {
            isOutletOffline = false;
        }
        return isOutletOffline;
    }


	
	// Builds display columns for an outlet's assets (names, blank colours, serial numbers shown as
	// "--" when empty), each headed by a title cell, and caches the asset objects for the outlet.
	// The last two columns are the same empty list.
	public ArrayList<ArrayList<String>> getassetDetail(String outlet_id)
	{
		List<AssetOutletData> assetOutletDataList=new ArrayList<AssetOutletData>();
		ArrayList<String> assetName=new ArrayList<String>();
		ArrayList<String> asset_color=new ArrayList<String>();
		ArrayList<String> asset_srNo_color= new ArrayList<String>();
		ArrayList<String> asset_ss_color= new ArrayList<String>();
		
		ArrayList<ArrayList<String>> asset_array= new ArrayList<ArrayList<String>>();
		assetName.add("Name");
		asset_color.add("");
		asset_srNo_color.add("S.No.");
		Cursor cursor=applicationModel.getDbHelper().rawQuery("select * from TelvanoAssetOutletDetail where outlet_id=?;", new String[] { String.valueOf(outlet_id) });
		while(cursor!=null && cursor.moveToNext()){
			String name=cursor.getString(cursor.getColumnIndex("assetname"));
			String srNo=cursor.getString(cursor.getColumnIndex("srno"));
			String asset_detailId=cursor.getString(cursor.getColumnIndex("assetdetail_id"));
			String activityformfield_id=cursor.getString(cursor.getColumnIndex("activityformfield_id"));
			
			AssetOutletData assetOutletData=new AssetOutletData();
			assetOutletData.setAssetName(name);
			if(srNo!=null && !srNo.equalsIgnoreCase("")){
				assetOutletData.setAssetsno(srNo);
			}else{
				assetOutletData.setAssetsno("--");
			}
			assetOutletData.setAssetId(asset_detailId);
			assetOutletData.setOutletId(outlet_id);
			assetOutletData.setActivityFormFieldId(activityformfield_id);
			assetOutletDataList.add(assetOutletData);
			assetName.add(name);
			asset_color.add("");
			if(srNo!=null && !srNo.equalsIgnoreCase("")){
				asset_srNo_color.add(srNo);
			}else{
				asset_srNo_color.add("--");
			}
		}
		if(cursor!=null && !cursor.isClosed())
			cursor.close();
		mAssetOutletDatahashMap.put(outlet_id, assetOutletDataList);
		asset_array.add(assetName);
		asset_array.add(asset_color);
		asset_array.add(asset_srNo_color);
		asset_array.add(asset_ss_color);
		asset_array.add(asset_ss_color);
		return asset_array;
	}
	// Saves a new position and address for one outlet, then announces a good result for the beat
	// list so outlet screens reload.
	public void updateLocation(String outletId, String latitude,String longitude,String address) {
		
		ContentValues values = new ContentValues();
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("address", address);
		applicationModel.getDbHelper().update("TelvanoBeatWiseOutlets", values, "outlet_id=?", new String[] { String.valueOf(outletId) });
		notifyProgressUpdate(Api.GET_BEATWISEOUTLETS, OpStates.OPERATION_RESULT_TRUE);
	}
	// Warehouse id of one outlet, escaped as an SQL literal. getDiscountCategoryId uses it.
	public String getWarehouseIdForOutlet(String outletid)
	{
		String sql = "select warehouse_id from TelvanoBeatWiseOutlets where outlet_id="+ DatabaseUtils.sqlEscapeString(String.valueOf(outletid)) +";";		
		return getStringForSqlQuery(sql);
	}
	
	// True when product info is loaded or the workflow needs none, which is the case when sale,
	// order, stock-at-outlet and stock-at-warehouse are all off. The scheme and discount sync
	// states are only logged.
	public boolean isRequiredApiComplete() {
		PUser mUser =applicationModel. getGetUserInfoModel().getJsonUserInfo().getUser();
		boolean downloadProductInfo = false;
		if ((mUser.getWorkflow().getSale() > 0) || (mUser.getWorkflow().getOrder() > 0) || (mUser.getWorkflow().getStockatoutlet() > 0) 
				|| (mUser.getWorkflow().getStockatwarehouse() > 0)){
			downloadProductInfo = true;
		}
		boolean productInfo = false;
		if(applicationModel.getProductInfoApiModel().getProductInfo() != null)
		{
			productInfo = true;
		}
		boolean schemes = applicationModel.getGetSchemesApiModel().isSynced();
		boolean discounts = applicationModel.getGetAllDiscountsModel().isSynced();
		Logg.i(TAG, "Products synced " + productInfo + ", Schemes synced : "+ schemes + ", Discounts synced : " + discounts);
		if(!downloadProductInfo )
		{
			// Product info is not needed for this workflow
			productInfo = true;
		}
		return productInfo;
	}
	
	// Stores outlets found by the search API with fromsearch "1" and no sale history. Rows of an
	// earlier search with beat_id '0' or '' are deleted first, and the name map is rebuilt from
	// the table, so outlets already stored are skipped.
	public void insertSearchApiOutlets(final List<POutlet> outlets, String beat_id, String beat_name)
	{
		if (outlets != null)
		{
			applicationModel.getDbHelper().delete("TelvanoBeatWiseOutlets", "beat_id='0' OR beat_id=''", null);
			applicationModel.getBeatWiseOutletModel().populateExistingOutlets();
			SQLiteDatabase db = applicationModel.getDbHelper().getDatabase();
			String sql = getSqlOutletInsert();
			SQLiteStatement insertOutletStatement = db.compileStatement(sql);
			db.beginTransaction();
			try {
				for (POutlet outlet: outlets) {
					if(outlet != null && outlet_idNameHashMap.get(outlet.getId()) == null)
					{
						outlet_idNameHashMap.put(outlet.getId(), outlet.getName());
						outlet_idisDistributerHashmap.put(outlet.getId(), outlet.getIsdistributor());
						insertOutletStatement.clearBindings();
						// Insert outlet details
						bindoutlettodb(insertOutletStatement, outlet, beat_id, beat_name ,null, "1");
						insertOutletStatement.executeInsert();
					}
				}
				insertOutletStatement.close();
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	// Removes every outlet row that a search added.
	public void clearSearchApiOutlets()
	{
		applicationModel.getDbHelper().delete("TelvanoBeatWiseOutlets", "fromsearch='1'", null);
	}
	
	// Rebuilds the name map from the outlet table, so the duplicate checks see every stored
	// outlet.
	public void populateExistingOutlets()
	{
		outlet_idNameHashMap.clear();
		Cursor cursor  = applicationModel.getDbHelper().rawQuery("select " + COL_OUTLET_ID + "," + COL_NAME + " from TelvanoBeatWiseOutlets", null);
		if(cursor != null)
		{
			while(cursor.moveToNext())
			{
				outlet_idNameHashMap.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
		}		
	}

	// Stored balance of one outlet as text, escaped as an SQL literal.
	public String getOutletBalance(String outletId) {
		String sql = "select balance from TelvanoBeatWiseOutlets where outlet_id="+ DatabaseUtils.sqlEscapeString(String.valueOf(outletId)) +";";		
		return getStringForSqlQuery(sql);
	}

	
	// Binds one collection row, done "1". The transaction_id column gets the voucher number. For
	// "Cheque" or "check" modes with cheque data, the cheque status, date and bank are stored and
	// the collection id goes to transaction_num. mode must be non-null.
	private void bindCollection(DatabaseUtils.InsertHelper ih, String outletid, DCollection coll)
	{
		String date = coll.getDate();
		String fordate = coll.getFordate();
		String mode = coll.getMode();
		String amt = coll.getAmount();
		String transaction_id = coll.getId();
		String vno = coll.getVoucherno();
		String done = "1";
		String bank_name = null,check_status = null,transaction_num = null,transaction_date = null;
		if(transaction_id == null) transaction_id = "";
		ih.bind(ih
				.getColumnIndex("outlet_id"),
				outletid);
		ih.bind(ih
				.getColumnIndex("fordates"),
				fordate);
		ih.bind(ih.getColumnIndex("created"),
				date);
		ih.bind(ih
				.getColumnIndex("mode"),
				mode);
		ih.bind(ih
				.getColumnIndex("amount"),
				amt);
		ih.bind(ih
				.getColumnIndex("transaction_id"),
				vno);
		ih.bind(ih
				.getColumnIndex("done"),
				done);

		if((mode.equalsIgnoreCase("Cheque") || mode.equalsIgnoreCase("check")) && (coll.getCheck() != null))
		{
			check_status    = coll.getCheck().getStatus();
			transaction_num = transaction_id; 
			transaction_date = coll.getCheck().getCheckdate(); 
			bank_name        = coll.getCheck().getBankname();
			
			
			ih.bind(ih
					.getColumnIndex("status"),
					check_status);
			ih.bind(ih
					.getColumnIndex("transaction_num"),
					transaction_num);
			ih.bind(ih
					.getColumnIndex("transaction_date"),
					transaction_date);
			ih.bind(ih
					.getColumnIndex("bank_name"),
					bank_name);
		}
	}
	

	// Rebuilds the warehouse discount category map from the table, leaving out category "0". A
	// null category is kept.
	public void populateWarehouseDiscountCategories()
	{
		String sql = "select warehouse_id, discount_category_id from TelvanoWarehouseDiscounts;";
		Cursor cursor = applicationModel.getDbHelper().rawQuery(sql, null);
		String dcId="";
		String warehouseId = "";
		if(cursor != null)
		{
			mWarehouseDiscountCategoryHashMap.clear();
			while(cursor.moveToNext())
			{
				warehouseId = cursor.getString(cursor.getColumnIndex("warehouse_id"));
				dcId = cursor.getString(cursor.getColumnIndex("discount_category_id"));
				if(dcId != null && dcId.equals("0")) continue;
				mWarehouseDiscountCategoryHashMap.put(warehouseId, dcId);
			}
			cursor.close();
		}		
	}
	
	// The live map, not a copy.
	public HashMap<String, String> getWarehouseDiscountCategoryHashMap() {
		return mWarehouseDiscountCategoryHashMap;
	}

	// Distinct category ids joined with commas. {A:5, B:7, C:5} gives "5,7" or "7,5", since
	// HashMap order is not fixed. An empty map gives "".
	public String getDiscountCategoryCommaSeparated()
	{
		String comma = "";
		String ret = "";
		HashMap<String, String> seenCategories = new HashMap<String, String>();
		for(String dcs : mWarehouseDiscountCategoryHashMap.values())
		{
			if(seenCategories.get(dcs) == null)
			{
				ret += comma + dcs;
				comma = ",";
				seenCategories.put(dcs, dcs);
			}
		}
		return ret;
	}

	// The outlet's warehouse is looked up first, then its category. Warehouses with category "0"
	// or none give null.
	public String getDiscountCategoryId(String outletId) {
		String dcId = null;
		String warehouse_id = getWarehouseIdForOutlet(outletId);
		dcId = mWarehouseDiscountCategoryHashMap.get(warehouse_id);
		return dcId;
	}

	/**
	 * Inserts a list of warehouses into the outlets table
	 */
	public void insertWarehouseOutlets(List<WareHouse> warehouses)
	{
		if(warehouses != null && warehouses.size() > 0)
		{
			for(WareHouse warehouse : warehouses)
			{
				// Each warehouse becomes an outlet row with area "0", isdistributor "1",
				// isOutletinOffline "1" and approved "1", with self_warehouse_id set to the
				// warehouse itself. updateMappedWarehouseId later finds these rows by area_id 0.
				ContentValues values = new ContentValues();
				values.put("outlet_id", warehouse.getWarehouse_outlet_id());
				values.put("warehouse_id", warehouse.getWarehouse_id());
				values.put("name", warehouse.getWarehouse_name());
				values.put("address", "");
				values.put("area_id", "0");
				values.put("isdistributor", "1");
				values.put("isOutletinOffline", "1");
				values.put("self_warehouse_id", warehouse.getWarehouse_id());
				values.put("approved", "1");				
				applicationModel.getDbHelper().insert("TelvanoBeatWiseOutlets", null, values);
			}
		}
	}
	
	/**
	 * Stores the warehouse_outlet_id for the given warehouse in the warehouse discounts table
	 */
	public void updateWarehouseOutletId(String warehouseId, String warehouseOutletId)
	{
		// Stores the outlet id of a warehouse on its discount row.
		ContentValues values = new ContentValues();
		values.put("warehouse_outlet_id", warehouseOutletId);		
		applicationModel.getDbHelper().update("TelvanoWarehouseDiscounts", values, "warehouse_id=?", new String[] { String.valueOf(warehouseId) });		
	}

	// True while the beat-list download is in flight.
	public boolean isDownloadingOutletList() {
		return mDownloading;
	}
	
	// Moves rows with area_id 0, the warehouse rows written by insertWarehouseOutlets, from one
	// warehouse id to another.
	public void updateMappedWarehouseId(String orgWarehouseId, String mappedWarehouseId)
	{
		ContentValues values = new ContentValues();
		values.put("warehouse_id", mappedWarehouseId);
		applicationModel.getDbHelper().update("TelvanoBeatWiseOutlets", values, "warehouse_id=? AND area_id=0", new String[] { String.valueOf(orgWarehouseId) });
	}

	// All warehouse ids from the discount table joined with commas, in table order. An empty table
	// gives "".
	public String getWarehouseIdsCommaSeparated() {
		String csWarehouseIds = "";
		String sqlQuery = "select * from TelvanoWarehouseDiscounts";
		Cursor cursor = applicationModel.getDbHelper().rawQuery(sqlQuery, null);
		if(cursor != null)
		{
			String comma = "";
			while(cursor.moveToNext())
			{
				csWarehouseIds += comma + cursor.getString(cursor.getColumnIndex("warehouse_id"));
				comma = ",";
			}
			cursor.close();
		}
		return csWarehouseIds;
	}
	
	// Rebuilds the fulfillment map from stored orders in the background. Orders are scanned newest
	// first, and only open orders of non-distributor outlets that have detail lines are kept.
	class getJsonFromDbThread extends AsyncTask<String, Void, String> {

		/**
		 * Runs on the main thread after the scan. It lets getOrderDetailVals return the map again
		 * and tells listeners the map is ready.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mOrderDetailInsertionRunning = false;
			notifyProgressUpdate(Api.OUTLET_DETAILS_FROM_DB, OpStates.OPERATION_RESULT_TRUE);
			
		}

		/**
		 * Marks the map as being filled before the scan starts, so getOrderDetailVals does not
		 * return it half-built.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mOrderDetailInsertionRunning = true;
		}

		/**
		 * Entries are put into the existing map without clearing it, so orders already in it stay
		 * and matching ids are overwritten.
		 */
		@Override
		protected String doInBackground(String... params) {
			
			Cursor cursor =applicationModel.getDbHelper().rawQuery("select outlet_id, id, created, pjp_type from TelvanoLastOrderMain ORDER BY datetime(created) DESC;", null);
			String outlet_id, order_id ,date,outlet_name;
			int count_query ;
			while (cursor.moveToNext()) {
				outlet_id = cursor.getString(0);
				boolean isDistributer = isDistributer(outlet_id);
				if(!isDistributer){
					order_id = cursor.getString(1);
					date  = cursor.getString(2);
					String status =cursor.getString(3);
					if(status.equalsIgnoreCase("placed") || status.equalsIgnoreCase("accepted") || status.equalsIgnoreCase("partialfulfilled")){
						// Only orders that have detail rows are listed
						count_query = getIntForSqlQuery("select count(*) from TelvanoLastOrderDetail where outlet_id="+ DatabaseUtils.sqlEscapeString(String.valueOf(outlet_id)) +" AND order_id="+ DatabaseUtils.sqlEscapeString(String.valueOf(order_id)));
						if(count_query > 0){
							outlet_name = getOutletName(outlet_id);
							OrderfulfillmentData ofd = new OrderfulfillmentData();
							ofd.setOrderDate(date);
							ofd.setOrderId(order_id);
							ofd.setOutletId(outlet_id);
							ofd.setOutletName(outlet_name.toLowerCase());
							mOrderFulfillmentHashMap.put(order_id, ofd);
						}
					}
					
				}
			}
			return null;
		}

	}

}
