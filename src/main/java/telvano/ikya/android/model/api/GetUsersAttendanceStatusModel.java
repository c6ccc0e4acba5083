/*
 * Fetches an attendance status list from the server with a GET and keeps the parsed result for
 * callers. doHttp reports any cached result at once, and it starts defnDownloadData only when
 * mProgress shows no download running. The reply comes back through handleDownloadedData and is
 * passed to callParseData; defnParseData then stores it, clears mProgress and reports success.
 * Every state goes out as a GET_USERS_ATTENDANCE_STATUS intent through the application. The class
 * also builds rejection-reason lookups from the company info model, and asks the distance model to
 * measure between an entry's stored coordinates and its user's coordinates.
 */
package telvano.ikya.android.model.api;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PRejectedReasons;
import telvano.ikya.android.data.UsersAttendanceStatus;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GetUsersAttendanceStatusModel extends BaseModel {
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * Request description reused for every download; defnDownloadData refills its method, URL,
	 * cookie, user agent and parsing settings before each send.
	 */
	private ApiExecContainer apiContainer = null;
	/**
	 * Last parsed reply; null until the first parse, and left untouched when a later download
	 * fails.
	 */
	private UsersAttendanceStatus   mUsersAttendanceStatus;
	/**
	 * True from the moment a download is started until it is parsed or its HTTP step fails, so
	 * repeated doHttp calls don't send duplicate requests.
	 */
	private boolean mProgress=false;
	
	/**
	 * Maps each rejection reason name to its id, in the order the company info lists them;
	 * getRejectedReasonsHashMap fills it lazily.
	 */
	private LinkedHashMap<String, String> mRejectedReasonsHashMap;
	
	public GetUsersAttendanceStatusModel(ApplicationModel applicationModel) {
		super(applicationModel);
		this.apiContainer = new ApiExecContainer();
		this.apiContainer.setApiEnum(Api.GET_USERS_ATTENDANCE_STATUS);
		this.apiContainer.setGsonClassOfT(UsersAttendanceStatus.class);
		this.apiContainer.setGsonObject(mUsersAttendanceStatus);
		mRejectedReasonsHashMap = new LinkedHashMap<String, String>();
	}

	/**
	 * A cached status is reported as TRUE before anything else, so listeners can show old data
	 * while a new download runs; the download itself is skipped while one is in progress.
	 */
	public void doHttp() {
		Logg.i(TAG, "Progress: " + mProgress);
		if (mUsersAttendanceStatus != null) {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
		}
		if (mProgress == false) {
			defnDownloadData();
		}
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();
		// True only when the HTTP step itself finished with state TRUE.
		boolean statuschecker = (subop == SubApiModelOp.HTTP)
				& (subopst == SubOpState.TRUE);
		// A failed HTTP step clears the progress flag and notifies listeners.
		if (statuschecker) {
			if (apiContainer.getResponseType() == ResponseType.STRING) {
				Logg.d(TAG, "Response received: "
						+ apiContainer.getStringResponse().trim());
				callParseData(apiContainer);
			}
		} else if (subop == SubApiModelOp.HTTP) {
			mProgress = false;
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
		}
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		application.SendMajorUpdateIntent(
				Api.GET_USERS_ATTENDANCE_STATUS, opStates, 0);
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
		application.SendMajorUpdateIntent(
				Api.GET_USERS_ATTENDANCE_STATUS, opStates, (String) object);
	}

	public UsersAttendanceStatus getUsersAttendanceStatus() {
		return this.mUsersAttendanceStatus;
	}
	

	public ApiExecContainer getApiContainer() {
		return this.apiContainer;
	}
	
	/**
	 * The progress flag is set before the network check and cleared again when there is no
	 * network, so later doHttp calls can retry the download.
	 */
	private void defnDownloadData() {
		// ZERO_OP_STATE goes out before the request is built, ahead of any result state.
		notifyProgressUpdate(OpStates.ZERO_OP_STATE);
		this.apiContainer.setHttpMode(HttpMode.GET);
		this.apiContainer.setResponseType(ResponseType.STRING);
		stringCookie = application.getDomainCookie();
		stringUserAgent = "Android";
		stringDomain = application.getDomainUrl();
		// The path is appended directly to the domain URL, so that URL must already end with a
		// slash.
		this.apiContainer.setStringUrl(stringDomain + "attendances/apiGetUsersAttendanceStatus");
		this.apiContainer.setStringCookie(stringCookie);
		this.apiContainer.setStringUserAgent(stringUserAgent);
		this.apiContainer.setApiEnum(Api.GET_USERS_ATTENDANCE_STATUS);
		this.apiContainer.setGsonClassOfT(UsersAttendanceStatus.class);
		this.apiContainer.setGsonObject(mUsersAttendanceStatus);
		mProgress = true;
		if (application.checkNetwork()) {
			downloadData(this.apiContainer);
		} else {
			mProgress = false;
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,
					"Internet connection not found");
		}
	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		// The container's parsed object replaces the cached status, and clearing mProgress lets
		// the next doHttp download again.
		mUsersAttendanceStatus = (UsersAttendanceStatus) apiContainer.getGsonObject();
		mProgress =false;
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

	/**
	 * Emptying the map makes the next getRejectedReasonsHashMap call rebuild it from the company
	 * info.
	 */
	public void clear() {
		mRejectedReasonsHashMap.clear();
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		return null;

	}

	/**
	 * Ready means the base class counts no active tasks; a count of 0 gives true.
	 */
	public boolean isModelReady() {
		int count = this.getActiveTasksCount();
		if (count > 0) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Looks up one attendance entry by key. When the entry and its user both carry non-blank
	 * latitude and longitude, it asks the distance model to measure between them and returns true.
	 * If the entry's own coordinates are missing or empty, GET_DISTANCE_FOR_TWO_LAT_LONG is marked
	 * FALSE instead; if only the user's are missing, false is returned with no state set. The
	 * entry's coordinates are passed as they are, the user's trimmed.
	 */
	public boolean getDistanceBetweenTwoPoints(String key) {
		boolean val=false;
 		String Longitude1 = mUsersAttendanceStatus.getData().getAttendanceStatus().get(key).getLongitude();
 		String Latitude1 = mUsersAttendanceStatus.getData().getAttendanceStatus().get(key).getLatitude();
 		String address = mUsersAttendanceStatus.getData().getAttendanceStatus().get(key).getAddress();
		
		// Empty means exactly "" here, so an entry coordinate of " " passes this check.
		if(Longitude1 != null && !Longitude1.equalsIgnoreCase("") && Latitude1 != null && !Latitude1.equalsIgnoreCase("")) {
	        // trim runs after the null check below, so a null user coordinate is skipped.
	        String Longitude2 = mUsersAttendanceStatus.getData().getAttendanceStatus().get(key).getUser().getLongitude();
	        String Latitude2 = mUsersAttendanceStatus.getData().getAttendanceStatus().get(key).getUser().getLatitude();
	        
	        if(Longitude2 != null && Latitude2 != null && !Longitude2.trim().equalsIgnoreCase("") && !Latitude2.trim().equalsIgnoreCase("")) {
	        	val = true;
	        
	        	this.applicationModel
				.getDistanceFromGoogleApiModel().GetDistance(Latitude1,Longitude1,Latitude2.trim(),Longitude2.trim());
	        }
		} else {
			this.application
			.ApiStateChecker()
			.setApiForIntent(Api.GET_DISTANCE_FOR_TWO_LAT_LONG,
					OpStates.OPERATION_RESULT_FALSE);
		}
		
		return val;
	}

	/**
	 * Built only while the map is empty, from the company info's rejected reasons, mapping each
	 * name to its id. Example: reasons (Late, 3) and (Absent, 5) give {Late=3, Absent=5}; a
	 * repeated name keeps its first position but takes the last id. With no reasons the empty map
	 * is returned, and the next call tries again.
	 */
	public LinkedHashMap<String, String> getRejectedReasonsHashMap() {
		if( mRejectedReasonsHashMap == null || mRejectedReasonsHashMap.size() == 0 ) {
			List<PRejectedReasons> RejectedReasons = this.applicationModel
					.getGetCompanyInfoModel().getJsonCompanyInfo().getRejectedreasons();
			if(RejectedReasons != null && RejectedReasons.size() > 0) {
				for(int i= 0; i < RejectedReasons.size();i++) {
					mRejectedReasonsHashMap.put(RejectedReasons.get(i).getRejectedreason().getName(),
							RejectedReasons.get(i).getRejectedreason().getId());
				}
				this.setRejectedReasonsHashMap(mRejectedReasonsHashMap);
			} 
		}
		return mRejectedReasonsHashMap;
	}

	public void setRejectedReasonsHashMap(
			LinkedHashMap<String, String> rejectedReasonsHashMap) {
		mRejectedReasonsHashMap = rejectedReasonsHashMap;
	}
	
	/**
	 * Unlike the map, this list is rebuilt on every call and keeps duplicate names; it is empty
	 * when the company info has no reasons.
	 */
	public ArrayList<String> getRejectedReasonsArrayList() {
		ArrayList<String> mRejectedReasonsArrayList = new ArrayList<String>();
		List<PRejectedReasons> RejectedReasons = this.applicationModel
				.getGetCompanyInfoModel().getJsonCompanyInfo().getRejectedreasons();
		if(RejectedReasons != null && RejectedReasons.size() > 0) {
			for(int i= 0; i < RejectedReasons.size();i++) {
				mRejectedReasonsArrayList.add(RejectedReasons.get(i).getRejectedreason().getName());
			}
		} 
		return mRejectedReasonsArrayList;
	}

}
