/*
 * Loads outlet-type custom-field definitions into an OutletTypeInfo, trying a per-user cache file
 * first and the server only when that read fails. getData answers at once if the data is already
 * in memory; otherwise it reads the file, and handleDownloadedData falls back to defnDownloadData
 * when that read fails. File and HTTP strings both go through parsing, and defnFileStore writes to
 * the same per-user file name. getOutletTypeFieldInfo then returns the first field entry for a
 * given type. Progress goes out as intents tagged GET_OUTLETTYPES_CUSTOMFIELDS.
 */
package telvano.ikya.android.model.api;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.outlettypes.OutletTypeFieldInfo;
import telvano.ikya.android.data.outlettypes.OutletTypeInfo;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

import java.util.HashMap;
import java.util.List;

public class GetOutletTypeCustomFields extends BaseModel {

	private final String TAG = this.getClass().getSimpleName();
	OutletTypeInfo mOutletTypeInfo = null;
	ApiExecContainer mApiContainer = null;
	/**
	 * The username is appended to this prefix, so each login gets its own cache file: user "sam"
	 * reads and writes "OutletTypeCustomFields_sam".
	 */
	private String mFileName = "OutletTypeCustomFields_";
	private boolean mProgress;

	public GetOutletTypeCustomFields(ApplicationModel applicationModel) {
		super(applicationModel);
		mOutletTypeInfo = null;
		mApiContainer = new ApiExecContainer();
		mApiContainer.setApiEnum(Api.GET_OUTLETTYPES_CUSTOMFIELDS);
		mApiContainer.setGsonClassOfT(OutletTypeInfo.class);
		mApiContainer.setGsonObject(mOutletTypeInfo);
		mProgress = false;
	}

	/**
	 * Once parsed data is in memory, success is reported with no file or network work. Nothing
	 * here clears it, so a fresh download has to be started through defnDownloadData.
	 */
	public void getData() {
		if (mOutletTypeInfo != null)
			notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
		else {
			mApiContainer.setFileName(mFileName
					+ applicationModel.getPdaLoginModel().getUsername());
			mApiContainer.setResponseType(ResponseType.STRING);
			mApiContainer.setSubModelOperation(SubApiModelOp.FILE_TO_DOM);
			callDomFromFile(mApiContainer);
		}
	}

	public void defnDownloadData() {
		// mProgress stops overlapping downloads; it is cleared when parsing ends, an empty
		// response arrives or the download cannot run or fails.
		if (!mProgress) {
			mProgress = true;
			notifyProgressUpdate(OpStates.ZERO_OP_STATE);
			mApiContainer.setHttpMode(HttpMode.GET);
			mApiContainer.setResponseType(ResponseType.STRING);
			stringCookie = application.getDomainCookie();
			stringUserAgent = "Android";
			stringDomain = application.getDomainUrl();
			mApiContainer.setStringUrl(stringDomain
					+ "outlet_Types/getcustomoutletfields");
			mApiContainer.setStringCookie(stringCookie);
			mApiContainer.setStringUserAgent(stringUserAgent);
			if (application.checkNetwork())
				downloadData(mApiContainer);
			else {
				mProgress = false;
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			}
		}
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();

		// A failed file read starts a download. If one is already running, mProgress makes that
		// call do nothing.
		if (subop == SubApiModelOp.FILE_TO_DOM & subopst == SubOpState.FAIL)
			defnDownloadData();
		else if (subop == SubApiModelOp.HTTP & subopst == SubOpState.FAIL) {
			mProgress = false;
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
		} else if (subop == SubApiModelOp.HTTP & subopst == SubOpState.TRUE
				|| subop == SubApiModelOp.FILE_TO_DOM
				& subopst == SubOpState.TRUE) {
			// An empty or null string ends quietly: the flag is cleared but no progress update is
			// sent, so listeners get no result.
			if (apiContainer.getResponseType() == ResponseType.STRING) {
				String value = apiContainer.getStringResponse();
				if (value != null && value.length() > 0)
					callParseData(apiContainer);
				else {
					Logg.d(TAG, "Value is Null");
					mProgress = false;
				}
			}
		} else if (subop == SubApiModelOp.PARSETODOM & subopst == SubOpState.TRUE)
			notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
		else if (subop == SubApiModelOp.PARSETODOM & subopst == SubOpState.FAIL)
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);

	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		application.SendMajorUpdateIntent(Api.GET_OUTLETTYPES_CUSTOMFIELDS,
				opStates, 0);
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object obj) {
		application.SendMajorUpdateIntent(Api.GET_OUTLETTYPES_CUSTOMFIELDS,
				opStates, (String) obj);
	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		// Success is reported only when the result reads "true" ignoring case; any other result
		// sends no update from here. The progress flag is cleared in every case.
		if (apiContainer.getSubOpState() == SubOpState.TRUE) {
			mOutletTypeInfo = (OutletTypeInfo) apiContainer.getGsonObject();

			if (mOutletTypeInfo != null
					&& mOutletTypeInfo.getResult().equalsIgnoreCase("true")) {
				notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
			}
		} else
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
		mProgress = false;
	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
		// Fills in the same per-user name getData uses when the container has none, so written
		// data is found on the next read.
		if (apiContainer.getFileName() == null) {
			apiContainer.setFileName(mFileName
					+ applicationModel.getPdaLoginModel().getUsername());
		}
		return genericWriteFile(apiContainer);
	}

	@Override
	public void defnDbStore(ApiExecContainer apiContainer) {

	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
		if (apiContainer.getFileName() == null) {
			apiContainer.setFileName(mFileName
					+ applicationModel.getPdaLoginModel().getUsername());
		}
		apiContainer = genericReadFile(apiContainer);
		// Whether the read worked depends only on getting a Gson object back. handleDownloadedData
		// uses that state to choose between parsing and downloading.
		if (apiContainer.getGsonObject() != null) {
			apiContainer.setSubOpState(SubOpState.TRUE);
		} else {
			apiContainer.setSubOpState(SubOpState.FAIL);
		}
		return apiContainer;
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		return null;
	}

	public OutletTypeInfo getOutletTypeInfo() {
		return mOutletTypeInfo;
	}

	/**
	 * Returns the first entry of the list mapped to the type key. Example: a map of "shop" to [a,
	 * b] with type "shop" returns a. Returns null if nothing is loaded, the map is missing, the
	 * type is absent or its list is empty.
	 */
	public OutletTypeFieldInfo getOutletTypeFieldInfo(String type) {
		OutletTypeFieldInfo mOutletTypeFieldInfo = null;
		if (mOutletTypeInfo == null || mOutletTypeInfo.getData() == null)
			return mOutletTypeFieldInfo;
		HashMap<String, List<OutletTypeFieldInfo>> map = mOutletTypeInfo
				.getData().getCustomoutletfield();
		if (map == null)
			return mOutletTypeFieldInfo;

		List<OutletTypeFieldInfo> list = map.get(type);
		if (list != null && list.size() > 0) {
			mOutletTypeFieldInfo = list.get(0);
		}

		return mOutletTypeFieldInfo;
	}
}
