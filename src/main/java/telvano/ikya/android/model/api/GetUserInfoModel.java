/*
 * Loads the signed-in user's profile and keeps it in JsonUserInfo, taking it from the local user
 * table or, failing that, from an HTTP GET to the domain's users/getuserinfo endpoint. getUserInfo
 * tries the cached copy, then the database, then checks the API state before downloading.
 * handleDownloadedData parses the reply and hands it to setJsonUserInfo, which saves the user,
 * user id, next-day beat name and custom fields and broadcasts the outcome under Api.GET_USERINFO.
 * mProgress keeps fetches from overlapping. Per-user manual settings live in
 * TelvanoCustomManualSettings; checkForSalesAndOrders seeds that table when it is empty.
 */
package telvano.ikya.android.model.api;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import telvano.ikya.android.apiresp.tojson.JsonParserReturnObject;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.DCustomFields;
import telvano.ikya.android.data.MUserInfo;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.data.UserWorkflow;
import telvano.ikya.android.db.UserInfoDb;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GetUserInfoModel extends BaseModel {

	/**
	 * Preference files "nextDayBeat" and "userId", opened in init before any beat name or user id
	 * is read or written.
	 */
	private SharedPreferences mNextDayBeat, mUserIdSharedPref;
	String stringStartingCookieValue;
	String mStringDomain;
	/**
	 * In-memory profile; null means not loaded, and the string getters below then return "".
	 */
	MUserInfo JsonUserInfo;
	JsonParserReturnObject jsonParserReturnObject;
	private UserInfoDb mUserInfo = null;
	private String mNextDayBeatName;
	/**
	 * Set before a fetch starts; cleared when the network is down, when cached data is found, or
	 * once a string response has been handled.
	 */
	private boolean mProgress;
	/**
	 * This class only stores these maps: it resets them in init and clear and otherwise hands them
	 * out or replaces them through the setters.
	 */
	private LinkedHashMap<Integer, String> mAppSequenceList, mMainTabSequenceList;
	private LinkedHashMap<String, Integer> mAppSequenceCompulsary;
	/**
	 * Cached outletinfo setting, loaded lazily by getNewOutletInfoVisible.
	 */
	private String mNewOutletInfoVisible;
	private int mKeyBoardView;

	public GetUserInfoModel(ApplicationModel applicationModel) {
		super(applicationModel);
		mProgress = false;
		// The database wrapper must exist before setJsonUserInfo runs, since it skips all saving
		// when mUserInfo is null.
		mUserInfo = new UserInfoDb(applicationModel);

		init();
	}

	/**
	 * Drops the cached profile and reopens the preference files; it returns true on every path.
	 */
	public boolean init() {
		JsonUserInfo = null;
		mNextDayBeat = application.getSharedPreferences("nextDayBeat", Activity.MODE_PRIVATE);
		mUserIdSharedPref = application.getSharedPreferences("userId", Context.MODE_PRIVATE);
		mAppSequenceList = new LinkedHashMap<Integer, String>();
		mMainTabSequenceList = new LinkedHashMap<Integer, String>();
		mAppSequenceCompulsary = new LinkedHashMap<String, Integer>();
		return true;
	}

	// get userinfo from database
	public boolean getUserInfoFromDb() {
		// Builds a fresh MUserInfo from the stored user row plus the beat name in preferences;
		// custom fields are not restored here. When no row comes back, JsonUserInfo is left as it
		// was and false is returned.
		boolean statePresent = false;
		PUser data = mUserInfo.retrieve();
		if (data != null) {
			JsonUserInfo = new MUserInfo();
			JsonUserInfo.setUser(data);
			JsonUserInfo.setTomorrowbeatname(getNextDayBeatName());
			statePresent = true;
		}
		return statePresent;

	}

	public boolean getUserInfo() {
		// Not-visited reasons are refreshed on every call, even when a fetch is already running.
		applicationModel.getNotvisitedreasonModel().getData();
		// A second call during a fetch only broadcasts ZERO_OP_STATE and returns true.
		if (mProgress) {
			notifyProgressUpdate(OpStates.ZERO_OP_STATE);
			return mProgress;
		}
		mProgress = true;
		// Short-circuit: the database is read only when nothing is cached, and a successful read
		// sends control to the else branch, which reports success without a download.
		if (JsonUserInfo == null && !getUserInfoFromDb()) {
			OpStates opState = application.ApiStateChecker().getOpstate(Api.GET_USERINFO);
			// A download starts only when the API has no state, is at ZERO_OP_STATE, or last ended
			// false; in any other state the method returns false without broadcasting.
			if (opState == null || opState == OpStates.ZERO_OP_STATE || OpStates.OPERATION_RESULT_FALSE == opState) {
				mStringDomain = application.getDomainUrl();

				ApiExecContainer apiContainer = new ApiExecContainer();// to
																		// contain
																		// apiexecutioncontainer
																		// attributes
				apiContainer.setHttpMode(HttpMode.GET);
				apiContainer.setResponseType(ResponseType.STRING);
				// The path is appended with no separator, so getDomainUrl must supply the trailing
				// one.
				apiContainer.setStringUrl(mStringDomain + "users/getuserinfo");// setting
																				// URI
																				// here
				apiContainer.setApiEnum(Api.GET_USERINFO);// Setting enum
				apiContainer.setStringCookie(application.getDomainCookie());
				apiContainer.setStringUserAgent("Android");
				notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
				// Without a network the fetch is abandoned at once and the failure broadcast, so
				// the caller is not left waiting.
				if (application.checkNetwork()) {
					downloadData(apiContainer);
				} else {
					mProgress = false;
					notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
				}
			}
		} else {
			// notifying ui with success because data already exists.
			mProgress = false;
			notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
			return true;
		}
		// False means a download was started or skipped, not that data is ready; the result
		// arrives through the broadcasts.
		return false;
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {

		if (apiContainer.getResponseType() == ResponseType.STRING) {
			stringResponse = apiContainer.getStringResponse();
			Logg.d("GetUserInfoModel", "GetUserInfo response: " + stringResponse);
			// Stays SYNC_NOT_DONE unless parsing succeeds, and is recorded with updateSyncStatus
			// below.
			int successCode = SYNC_NOT_DONE;
			try {
				notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_SET);
				jsonParserReturnObject = mainJsonParser.ParseData(stringResponse, Api.GET_USERINFO,
						MUserInfo.class, new MUserInfo());
				
				notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_END);
				if (jsonParserReturnObject.getOperationState() != OpStates.HTTP_RESPONSE_PARSER_FAILED) {
					// setJsonUserInfo broadcasts its own success or failure; the sync code becomes
					// SYNC_DONE once parsing succeeds, whatever that method then decides.
					setJsonUserInfo(
							(MUserInfo) jsonParserReturnObject.getDomObject());
					// mProgress is reset here on a successful parse, and after a parse failure or
					// exception once parsing ends.
					mProgress = false;
					successCode = SYNC_DONE;
				} else
					notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			} catch (JsonParseException e) {
				e.printStackTrace();
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			}
			// Covers the parser-failure and JsonParseException paths, so a later getUserInfo can
			// fetch again.
			mProgress = false;
			updateSyncStatus(mApiCommandHashMap.get(Api.GET_USERINFO), successCode);
		}

		else
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Response type is not a string");
	}

	public String getUserId() {
		String userId = "";
		if (JsonUserInfo != null)
			userId = JsonUserInfo.getUser().getId();
		return userId;
	}

	public String getUserName() {
		String userName = "";
		if (JsonUserInfo != null)
			userName = JsonUserInfo.getUser().getName();
		return userName;
	}

	public String getUserAddress() {
		String userAddress = "";
		if (JsonUserInfo != null)
			userAddress = JsonUserInfo.getUser().getAddress();
		return userAddress;
	}

	public String getUserNumber() {
		String userNumber = "";
		if (JsonUserInfo != null)
			userNumber = JsonUserInfo.getUser().getPhoneno();
		return userNumber;
	}

	public String getUserEmail() {
		String userEmail = "";
		if (JsonUserInfo != null)
			userEmail = JsonUserInfo.getUser().getEmail();
		return userEmail;
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		// Progress for this model is broadcast as an intent tagged GET_USERINFO, with 0 as the
		// extra value.
		application.SendMajorUpdateIntent(Api.GET_USERINFO, opStates, 0);

	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
		// The extra object is cast to String, so callers must pass a String or get a
		// ClassCastException.
		application.SendMajorUpdateIntent(Api.GET_USERINFO, opStates, (String) object);

	}

	public MUserInfo getJsonUserInfo() {
		return JsonUserInfo;
	}

	/**
	 * Steps run in order: save the user id, adjust the workflow against manual settings, insert
	 * the user row, start the profile picture download, save the beat name and custom data, then
	 * report.
	 */
	public void setJsonUserInfo(MUserInfo jsonUserInfo) {
		JsonUserInfo = jsonUserInfo;

		if (mUserInfo != null && JsonUserInfo != null) {
			// A reply with no user is discarded, so later getUserInfo calls fall back to the
			// database or a fresh download.
			if (JsonUserInfo.getUser() == null) {
				JsonUserInfo = null;
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
				Logg.e("GetUserInfoModel", "Userinfo not present");
			} else {

				userIdCommit(JsonUserInfo.getUser().getId());
				// checkForSalesAndOrders can change the workflow's sale flag, so the insert must
				// come after it.
				PUser user = checkForSalesAndOrders(JsonUserInfo.getUser());
				mUserInfo.insert(user);
				applicationModel.getImageDownloadModel()
						.doDownload(
								applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getProfilepicurl(),
								true);

				// saveNextDayBeatName clears the whole "nextDayBeat" preference file before
				// writing the new name.
				saveNextDayBeatName(JsonUserInfo.getTomorrowbeatname());
				saveUserCustomData(JsonUserInfo.getUserCustomData(), JsonUserInfo.getUserCustomField());

				// A missing workflow is reported as a failure, but the user row and other data
				// have already been saved by then.
				if (JsonUserInfo.getUser().getWorkflow() != null) {
					Logg.d("GetUserInfoModel",
							"Workflow setting: " + JsonUserInfo.getUser().getWorkflow().toString());

					notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);

				} else {
					notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Workflow not");
					Logg.e("GetUserInfoModel", "workflows not set.");
				}
			}
		} else {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			Logg.e("GetUserInfoModel", "UserInfo is null!");
		}
	}

	/**
	 * With a settings row present, the sale flag is zeroed when ordersale_enabled parses above 0:
	 * stored "1" with workflow order=1, sale=1 leaves order=1, sale=0. With the table empty,
	 * exactly one row is inserted.
	 */
	private PUser checkForSalesAndOrders(PUser user) {
		int count = getIntForSqlQuery("select count(*) from TelvanoCustomManualSettings;");
		if (count > 0) {
			String ordersale_enabled = getStringForSqlQuery(
					"select ordersale_enabled from TelvanoCustomManualSettings;");
			if (NumberUtils.parseInt(ordersale_enabled) > 0 && user.getWorkflow() != null) {
				user.getWorkflow().setSale(0);
			}
		} else {
			// With a workflow present, printer_type goes into the one row inserted below.
			ContentValues values = new ContentValues();
			if (user.getWorkflow() != null) {
				values.put("printer_type", user.getWorkflow().getPrintertype());
			}

			// Order and sale both above 0 turn on ordersale_enabled and zero sale, so only order
			// stays on.
			if (user.getWorkflow() != null && user.getWorkflow().getOrder() > 0 && user.getWorkflow().getSale() > 0) {
				values.put("ordersale_enabled", "1");
				values.put("outletinfo", "0");
				values.put("orderKeypad", "1");
				values.put("search_across_beats", "0");
				values.put("product_report", "0");
				values.put("beat_report", "0");
				applicationModel.getDbHelper().insert("TelvanoCustomManualSettings", null, values);
				user.getWorkflow().setSale(0);
			} else {
				values.put("ordersale_enabled", "0");
				values.put("outletinfo", "0");
				values.put("orderKeypad", "1");
				values.put("search_across_beats", "0");
				values.put("product_report", "0");
				values.put("beat_report", "0");
				// search_across_sku is set only when company info is loaded and reports a variant
				// subcategory; otherwise the column is left out of the insert.
				if (applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo() != null)
					if (applicationModel.getGetCompanyInfoModel().isVariantSubcategory())
						values.put("search_across_sku", "1");
				applicationModel.getDbHelper().insert("TelvanoCustomManualSettings", null, values);
			}

		}

		return user;

	}
	
	/**
	 * Pairs the two lists by index: the field entry gives the usercustomfield value and the data
	 * entry at the same positions gives usercustomdata. Field custom [a,b] with data custom [x,y]
	 * inserts rows (a,x) and (b,y). Rows are appended; only clear() empties the table.
	 */
	private void saveUserCustomData(List<DCustomFields> userCustomData, List<DCustomFields> userCustomField) {
		if (userCustomData != null && userCustomField != null) {
			userCustomData.size();
			int mSizeOfUserCustomField = userCustomField.size();
			// The outer bound comes from the field list and the inner bound from the data list, so
			// each must be at least as long as the other at those positions.
			for (int loop = 0; loop < mSizeOfUserCustomField; loop++) {
				if (userCustomData.get(loop).getCustom() != null && userCustomField.get(loop).getCustom() != null) {
					int nLoop = userCustomData.get(loop).getCustom().size();
					for (int loopSize = 0; loopSize < nLoop; loopSize++) {
						String keysKey = userCustomField.get(loop).getCustom().get(loopSize).getKey();
						String valuesKey = userCustomData.get(loop).getCustom().get(loopSize).getKey();
						ContentValues values = new ContentValues();
						values.put("usercustomfield", keysKey);
						values.put("usercustomdata", valuesKey);
						applicationModel.getDbHelper().insert("TelvanoUserInfoCustomData", null, values);
					}
				}
			}
		}

	}

	/**
	 * Base-class hooks for storing and parsing do nothing here; parsing and saving happen in
	 * handleDownloadedData and setJsonUserInfo.
	 */
	@Override
	public void defnDbStore(ApiExecContainer apiContainer) {
	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
		return null;
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		return null;
	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
		return null;
	}

	/**
	 * A null query result becomes "0".
	 */
	public String getAttendanceStatus() {
		String attendancestatus = getStringForSqlQuery("select attendancestatus from TelvanoUserInfo;");
		if (attendancestatus == null)
			attendancestatus = "0";
		return attendancestatus;
	}

	/**
	 * Resets the cached profile, the database wrapper, three tables and the sequence maps, and
	 * sets the API back to ZERO_OP_STATE so the next getUserInfo can download again. Preferences,
	 * TelvanoCustomManualSettings and the cached outlet and keypad values are left untouched.
	 */
	public void clear() {
		JsonUserInfo = null;
		mUserInfo = null;
		mUserInfo = new UserInfoDb(applicationModel);
		applicationModel.clearTable("TelvanoUserInfo");
		applicationModel.clearTable("TelvanoUserInfoCustomData");
		applicationModel.clearTable("TelvanoAppSequenceData");
		mAppSequenceList = new LinkedHashMap<Integer, String>();
		mMainTabSequenceList = new LinkedHashMap<Integer, String>();
		mAppSequenceCompulsary = new LinkedHashMap<String, Integer>();
		application.ApiStateChecker().setApiForIntent(Api.GET_USERINFO, OpStates.ZERO_OP_STATE);

	}

	public void saveNextDayBeatName(String BeatName) {
		deleteNextBeatData();
		applicationModel.sharedPrefCommit(mNextDayBeat, "nextDayBeat", BeatName);
	}

	public String getNextDayBeatName() {
		return applicationModel.sharedPrefGetValue(mNextDayBeat, "nextDayBeat");
	}

	public void deleteNextBeatData() {
		SharedPreferences nextDayBeatPref = application.getSharedPreferences("nextDayBeat",
				Activity.MODE_PRIVATE);
		nextDayBeatPref.edit().clear().commit();
	}

	public String getUserAttendanceStatusForPresentAbsent() {
		String statusForPresentAbsent = getStringForSqlQuery(
				"select status_for_present_absent from TelvanoUserInfo;");
		return statusForPresentAbsent;
	}

	public LinkedHashMap<Integer, String> getAppSequenceList() {
		return mAppSequenceList;
	}

	public void setAppSequenceList(LinkedHashMap<Integer, String> mAppSequenceList) {
		this.mAppSequenceList = mAppSequenceList;
	}

	/**
	 * Only an approver value of exactly "1" counts; with nothing loaded the answer is false.
	 */
	public boolean isApprovalEnabled() {
		String approval;

		if (JsonUserInfo != null)
			approval = JsonUserInfo.getUser().getApprover();
		else
			approval = "0";

		return (approval != null && approval.equals("1"));
	}

	/**
	 * Flattens each settings row into seven strings in fixed order: ordersale, outletinfo,
	 * orderKeypad, beat search, product report, beat report, month to date. One row gives a list
	 * of size 7 with month_to_date at index 6; an empty table gives an empty list.
	 */
	public List<String> getDataFromUserManualSettings() {

		List<String> customManualSettingsList = new ArrayList<String>();

		Cursor cursor = applicationModel.getDbHelper()
				.rawQuery("select * from TelvanoCustomManualSettings;", null);

		if (cursor != null) {
			while (cursor.moveToNext()) {

				String ordersale = cursor
						.getString(cursor.getColumnIndex("ordersale_enabled"));
				String outletinfo = cursor
						.getString(cursor.getColumnIndex("outletinfo"));
				String orderKeypad = cursor
						.getString(cursor.getColumnIndex("orderKeypad"));
				String searchAcrossBeats = cursor
						.getString(cursor.getColumnIndex("search_across_beats"));
				String productReport = cursor
						.getString(cursor.getColumnIndex("product_report"));
				String beatReport = cursor
						.getString(cursor.getColumnIndex("beat_report"));
				String monthToDate = cursor
						.getString(cursor.getColumnIndex("month_to_date"));

				customManualSettingsList.add(ordersale);
				customManualSettingsList.add(outletinfo);
				customManualSettingsList.add(orderKeypad);
				customManualSettingsList.add(searchAcrossBeats);
				customManualSettingsList.add(productReport);
				customManualSettingsList.add(beatReport);
				customManualSettingsList.add(monthToDate);

			}
			cursor.close();
		}
		return customManualSettingsList;
	}

	/**
	 * True sets order=1, sale=0; false sets order=0, sale=1. The workflow is written to the
	 * database as Gson JSON, then the profile is reloaded from it.
	 */
	public void updateOrder(boolean orderStatus) {
		UserWorkflow userWorkFlow = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow();
		if (orderStatus) {
			userWorkFlow.setOrder(1);
			userWorkFlow.setSale(0);
		} else {
			userWorkFlow.setOrder(0);
			userWorkFlow.setSale(1);
		}
		Gson gson = new Gson();
		String workflows = gson.toJson(userWorkFlow);
		ContentValues values = new ContentValues();
		values.put("workflows", workflows);
		// The null where-clause updates every row in TelvanoUserInfo. The reload afterwards
		// refreshes the in-memory copy from the database.
		applicationModel.getDbHelper().update("TelvanoUserInfo", values, null, null);
		applicationModel.getGetUserInfoModel().getUserInfoFromDb();
	}

	/**
	 * Loaded lazily; if the query returns null the field stays null and every call queries again.
	 */
	public String getNewOutletInfoVisible() {

		if (mNewOutletInfoVisible == null) {
			setDataFromDb();
		}
		return mNewOutletInfoVisible;
	}

	public void setNewOutletInfoVisible(String newOutletInfoVisible) {
		mNewOutletInfoVisible = newOutletInfoVisible;
	}

	/**
	 * Also loads the keypad setting, so getKeyBoardView returns 0 until this method or
	 * setManualsetting has run.
	 */
	private void setDataFromDb() {
		mNewOutletInfoVisible = getStringForSqlQuery("select outletinfo from TelvanoCustomManualSettings;");
		setNewOutletInfoVisible(mNewOutletInfoVisible);
		mKeyBoardView = NumberUtils
				.parseInt(getStringForSqlQuery("select orderKeypad from TelvanoCustomManualSettings;"));
		setKeyBoardView(mKeyBoardView);
	}

	public int getKeyBoardView() {
		return mKeyBoardView;
	}

	public void setKeyBoardView(int keyBoardView) {
		mKeyBoardView = keyBoardView;
	}

	/**
	 * Each int is stored as its decimal string in every settings row; ordersale_enabled is not
	 * touched. The outlet and keypad caches are updated too, so getters stay in step without a
	 * reload.
	 */
	public void setManualsetting(int outletInfoInt, int orderKeypadInt, int beatSearchInt, int productPerformanceInt,
			int beatPerformanceInt, int skuSearchInt, int mtd) {
		ContentValues values = new ContentValues();
		values.put("outletinfo", "" + outletInfoInt);
		values.put("orderKeypad", "" + orderKeypadInt);
		values.put("search_across_beats", "" + beatSearchInt);
		values.put("product_report", "" + productPerformanceInt);
		values.put("beat_report", "" + beatPerformanceInt);
		values.put("search_across_sku", "" + skuSearchInt);
		values.put("month_to_date", "" + mtd);

		applicationModel.getDbHelper().update("TelvanoCustomManualSettings", values, null, null);
		setNewOutletInfoVisible(outletInfoInt + "");
		setKeyBoardView(orderKeypadInt);
	}

	/**
	 * These checks query the database on each call and treat only "1", ignoring case, as on.
	 */
	public boolean isProductReportVisible() {
		return "1".equalsIgnoreCase(getStringForSqlQuery("select product_report from TelvanoCustomManualSettings;"))
				? true : false;
	}

	public boolean isBeatReportVisible() {
		return "1".equalsIgnoreCase(getStringForSqlQuery("select beat_report from TelvanoCustomManualSettings;")) ? true
				: false;
	}

	public boolean isBeatSearchVisible() {
		return "1".equalsIgnoreCase(getStringForSqlQuery("select search_across_beats from TelvanoCustomManualSettings;"))
				? true : false;
	}

	public String userIdValue() {
		return applicationModel.sharedPrefGetValue(mUserIdSharedPref, "userId");
	}

	public boolean userIdContains() {
		return applicationModel.sharedPrefContains(mUserIdSharedPref, "userId");
	}

	/**
	 * Stored under "userId" so userIdValue and userIdContains can read it later.
	 */
	public void userIdCommit(String id) {
		applicationModel.sharedPrefCommit(mUserIdSharedPref, "userId", id);

	}

	public LinkedHashMap<Integer, String> getMainTabSequenceList() {
		return mMainTabSequenceList;
	}

	public void setMainTabSequenceList(LinkedHashMap<Integer, String> mainTabSequenceList) {
		this.mMainTabSequenceList = mainTabSequenceList;
	}

	/**
	 * Null or any value other than "1" means off.
	 */
	public boolean issearchAcrossCategorySubCategory() {

		String searchAcrossSku = getStringForSqlQuery("select search_across_sku from TelvanoCustomManualSettings");
		if (searchAcrossSku != null && searchAcrossSku.equalsIgnoreCase("1"))
			return true;
		else
			return false;

	}

	public LinkedHashMap<String, Integer> getAppSequenceCompulsay() {
		return mAppSequenceCompulsary;
	}

	public void setAppSequenceCompulsay(LinkedHashMap<String, Integer> appSequenceCompulsay) {
		this.mAppSequenceCompulsary = appSequenceCompulsay;
	}

	/**
	 * Same rule as above, for the month_to_date column.
	 */
	public boolean isMonthToDate() {
		String monthToDate = getStringForSqlQuery("select month_to_date from TelvanoCustomManualSettings");
		if (monthToDate != null && monthToDate.equalsIgnoreCase("1"))
			return true;
		else
			return false;
	}
}
