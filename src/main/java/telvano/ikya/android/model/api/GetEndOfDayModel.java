/*
 * Supplies end-of-day report data from the in-memory object first, then from the JSON string
 * stored in TelvanoGetEndOfDays, and otherwise by starting a download. downloadEodData picks a
 * date range and calls defnDownloadData, which builds a GET URL and hands the container to
 * downloadData. The base class reports back through handleDownloadedData, which passes a non-null
 * string to callParseData. defnParseData keeps the parsed object and, when its result is "true",
 * replaces the stored row with the raw response. mProgress blocks overlapping downloads, and each
 * outcome is broadcast through notifyProgressUpdate under GET_EOD_API.
 */
package telvano.ikya.android.model.api;

import android.content.ContentValues;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.GetEndOfDayData;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;

import com.google.gson.Gson;

/**
 * Caches the end-of-day report in memory and keeps the last successful raw JSON response as the
 * single row of TelvanoGetEndOfDays.
 */
public class GetEndOfDayModel extends BaseModel {

	String TAG = "GetEndofDayModel";

	GetEndOfDayData mGetEndOfDay = null;
	ApiExecContainer apiContainer = null;
	private boolean mProgress = false;

	public GetEndOfDayModel(ApplicationModel applicationModel) {
		super(applicationModel);
		mGetEndOfDay = null;
		apiContainer = new ApiExecContainer();
		apiContainer.setApiEnum(Api.GET_EOD_API);
		apiContainer.setGsonClassOfT(GetEndOfDayData.class);
		apiContainer.setGsonObject(mGetEndOfDay);
	}

	/**
	 * Returns null whenever it has to start a download, so callers get the data only by calling
	 * again after an OPERATION_RESULT_TRUE broadcast. A stored string that fails to parse is
	 * caught and also leads to a download instead of an exception.
	 */
	public GetEndOfDayData getData() {
		if (mGetEndOfDay != null) {
			return mGetEndOfDay;
		} else {
			GetEndOfDayData returnendofday = null;
			String response = null;
			response = getStringForSqlQuery("select stringresponse from TelvanoGetEndOfDays;");
			if (response != null && !response.trim().equalsIgnoreCase("")) {
				try {
					Gson gson = new Gson();
					mGetEndOfDay = gson.fromJson(response, GetEndOfDayData.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mGetEndOfDay != null) {
					returnendofday = mGetEndOfDay;
				} else {
					downloadEodData();
				}
			} else {
				downloadEodData();
			}
			return returnendofday;
		}
	}

	public void defnDownloadData(String fromDate, String todate) {
		if (!mProgress) {
			Logg.d(TAG, "Downloading End of day data for period: "
					+ fromDate + " to " + todate);
			// Set before any request goes out, so a second call while one is pending is ignored.
			// Every failure path resets it, but a successful parse leaves it true until clear
			// runs.
			mProgress = true;
			notifyProgressUpdate(OpStates.ZERO_OP_STATE);
			String userId = applicationModel.getGetUserInfoModel().getUserId();
			apiContainer.setHttpMode(HttpMode.GET);
			apiContainer.setResponseType(ResponseType.STRING);
			stringCookie = application.getDomainCookie();
			stringUserAgent = "Android";
			stringDomain = application.getDomainUrl();
			apiContainer.setApiEnum(Api.GET_EOD_API);
			apiContainer.setGsonClassOfT(GetEndOfDayData.class);
			apiContainer.setGsonObject(mGetEndOfDay);
			// For example, with fromDate F, todate T and user id U the URL is the domain followed
			// by endofdayreports/getendofdays/F/T/U.
			apiContainer.setStringUrl(stringDomain
					+ "endofdayreports/getendofdays/" + fromDate + "/"
					+ todate + "/" + userId);
			apiContainer.setStringCookie(stringCookie);
			apiContainer.setStringUserAgent(stringUserAgent);
			if (application.checkNetwork()) {
				downloadData(apiContainer);
			} else {
				// Offline, the flag is reset at once so that a later call can retry.
				mProgress = false;
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			}
		}
	}

	@Override
    public void handleDownloadedData(ApiExecContainer apiContainer) {
		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();
		// A null body and an HTTP failure both reset mProgress and broadcast failure. A non-null
		// string goes to callParseData, whose outcome arrives in defnParseData.
		if (((subop == SubApiModelOp.HTTP) & (subopst == SubOpState.TRUE))) {
			if (apiContainer.getResponseType() == ResponseType.STRING) {
				String value = apiContainer.getStringResponse();
				Logg.d(TAG, "Response: " + value);
				if (value != null)
					callParseData(apiContainer);
				else {
					Logg.d(TAG, "Value is Null");
					notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
					mProgress = false;
				}
			}
		} else if (((subop == SubApiModelOp.HTTP) & (subopst == SubOpState.FAIL))) {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			mProgress = false;
		} else if (((subop == SubApiModelOp.PARSETODOM) & (subopst == SubOpState.TRUE))) {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
			mProgress = true;
		} else if (((subop == SubApiModelOp.PARSETODOM) & (subopst == SubOpState.FAIL))) {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			mProgress = false;
		}
	}

	@Override
    public void notifyProgressUpdate(OpStates opStates) {
		application.SendMajorUpdateIntent(Api.GET_EOD_API, opStates, 0);
	}

	@Override
    public void notifyProgressUpdate(OpStates opStates, Object object) {
		application.SendMajorUpdateIntent(Api.GET_EOD_API, opStates,
				(String) object);
	}

	@Override
    public void defnParseData(ApiExecContainer apiContainer) {
		// Only a parsed object whose result equals "true" (case ignored) is saved. Otherwise
		// failure is reported, while mGetEndOfDay still holds whatever object the container
		// carried.
		if (apiContainer.getSubOpState() == SubOpState.TRUE) {
			mGetEndOfDay = (GetEndOfDayData) apiContainer.getGsonObject();
			if (mGetEndOfDay != null && mGetEndOfDay.getResult() != null
					&& mGetEndOfDay.getResult().equalsIgnoreCase("true")) {
				saveData(apiContainer.getStringResponse());
				notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
				mProgress = true;
			} else {
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
				mProgress = false;
			}
		} else {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			mProgress = false;
		}
	}

	private void saveData(String stringResponse) {
		// A blank response is ignored so the existing row is kept. Otherwise delete-then-insert
		// keeps the table at a single row.
		if (stringResponse != null && stringResponse.trim().length() != 0) {
			applicationModel.getDbHelper().delete("TelvanoGetEndOfDays", null,
					null);
			ContentValues values = new ContentValues();
			values.put("stringresponse", stringResponse);
			applicationModel.getDbHelper().insert("TelvanoGetEndOfDays", null,
					values);
		}
	}

	/**
	 * Drops the flag, the stored row and the cached object, and configures a fresh container the
	 * same way the constructor does.
	 */
	public void clear() {
		mProgress = false;
		applicationModel.getDbHelper().delete("TelvanoGetEndOfDays", null, null);
		mGetEndOfDay = null;
		apiContainer = null;
		apiContainer = new ApiExecContainer();
		apiContainer.setApiEnum(Api.GET_EOD_API);
		apiContainer.setGsonClassOfT(GetEndOfDayData.class);
		apiContainer.setGsonObject(mGetEndOfDay);
	}

	/**
	 * File and database hooks are not used, because the row is written by saveData from
	 * defnParseData.
	 */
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

	public void downloadEodData() {
		String toDate;
		String fromDate;
		// Without month-to-date, the range comes from getDateBeforeDays with -15 and -1. With it,
		// the range runs from getFirstDate to today.
		if (!applicationModel.getGetUserInfoModel().isMonthToDate()) {
			toDate = DateTimeUtil.getDateBeforeDays(-1);
			fromDate = DateTimeUtil.getDateBeforeDays(-15);
		} else {
			toDate = DateTimeUtil.getTodayFordate();
			fromDate = DateTimeUtil.getFirstDate();
		}

		/**** Invoked for Download of End Of Day API *******/
		applicationModel.getGetEndOfDayModel().defnDownloadData(fromDate,
                toDate);
	}

}
