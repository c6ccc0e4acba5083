/*
 * Fetches today's beat from the server's outlets/getbeatfortoday endpoint, keeps the parsed result
 * in memory, and saves the first beat's name and id in two preference files. getTodaysBeatInfo
 * decides whether a request is needed: it uses an in-memory result if there is one, stops if a
 * beat id is already saved, and otherwise sends a GET only when no download is running and the API
 * state allows it. handleDownloadedData parses the reply, saves the beat, and then either fetches
 * beat-wise outlets or records sync status. clearBeatInfoFromDb wipes both preference files,
 * resets the API state and calls init again, so the next request downloads afresh.
 */
package telvano.ikya.android.model.api;

import android.content.SharedPreferences;

import telvano.ikya.android.apiresp.tojson.JsonParserReturnObject;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.MTodayBeatInfo;
import telvano.ikya.android.model.ApplicationModel;

import com.google.gson.JsonParseException;

public class GetTodaysBeatInfo extends BaseModel {

	/**
	 * Holds the parsed server result; it is null until a reply is parsed and is reset to null by
	 * init, so getTodaysBeatId and getTodaysBeatName return an empty string until then.
	 */
	MTodayBeatInfo JsonBeatInfo;
	JsonParserReturnObject jsonParserReturnObject;
	/**
	 * mBeatname opens the "Beat" file with the keys "Beatname" and "Beatid"; todaysBeat opens the
	 * "Beatname" file with the keys "todaysBeatname" and "todaysBeatid".
	 */
	SharedPreferences mBeatname;
	SharedPreferences todaysBeat;
	/**
	 * Set when a request is sent and cleared at the end of handleDownloadedData, so repeated
	 * getTodaysBeatInfo calls during that window do not start a second download.
	 */
	boolean mDownloading;
	/**
	 * Stores the argument of the call that started the download, because handleDownloadedData runs
	 * later and uses it to choose its follow-up step.
	 */
	private boolean mSyncBeatwiseOutlets;
	
	public GetTodaysBeatInfo(ApplicationModel model) {
		super(model);
		// init opens both preference files; every save and get helper below uses these fields.
		init();
	}

	/**
	 * delete the todaysbeatname and todaysbeatid from sharedpreferences
	 */
	public void deletetodaysbeat() {
		// Clears only the "Beatname" file, which holds today's keys; the "Beat" file is left as it
		// is.
		SharedPreferences pref = application.getSharedPreferences("Beatname", 0);
		pref.edit().clear().commit();
	}

	public boolean init() {
		mBeatname = application.getSharedPreferences(
				"Beat", 0);
		todaysBeat = application.getSharedPreferences("Beatname", 0);
		mDownloading = false;
		JsonBeatInfo = null;
		return true;
	}

	/**
	 * True only when a non-empty id is stored under "Beatid" in the "Beat" file; null or "" gives
	 * false, which lets getTodaysBeatInfo go on to the download branch.
	 */
	private boolean getBeatInfoFromDb() {
		String beatId = getSavedBeatId();
		boolean beatInfoSaved = false;
		if (beatId != null && beatId.length() > 0) {
			beatInfoSaved = true;
		}
		return beatInfoSaved;
	}

	public void clearBeatInfoFromDb() {
		deletetodaysbeat();
		deleteSavedBeatInfo();

		// Setting the state back to ZERO_OP_STATE lets the next getTodaysBeatInfo call pass the
		// state check and send a new request.
		application.ApiStateChecker().setApiForIntent(Api.GET_TODAYBEATINFO,
				OpStates.ZERO_OP_STATE);
		init();
	}

	/**
	 * same as getTodaysBeatInfo(false)
	 * 
	 * @return true if the beat info is already available, false if it is
	 *         missing or being downloaded
	 */
	public boolean getTodaysBeatInfo() {
		return getTodaysBeatInfo(false);
	}

	/**
	 * starts downloading today's beat if it is neither loaded nor saved
	 * 
	 * @return true if the beat info is already available, false if it is
	 *         missing or being downloaded
	 */
	public boolean getTodaysBeatInfo(boolean syncBeatwiseOutlets) {
		// Starts as true, so when a beat id is already saved and nothing is in memory, the method
		// reports completion without any network call.
		boolean processCompleted = true;

		if (JsonBeatInfo != null) {
			if (JsonBeatInfo.isResult()) {
				notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
			}
			else if (JsonBeatInfo.isResult() && (JsonBeatInfo.getReason() == null || (!JsonBeatInfo.getReason().equalsIgnoreCase("No beat found for the day") && !JsonBeatInfo.getReason().equalsIgnoreCase("Please set beats for this user first.")))) {
				processCompleted = false;
			}
		} else if (!getBeatInfoFromDb()) {
			OpStates opt = application.ApiStateChecker().getOpstate(
					Api.GET_TODAYBEATINFO);
			// Example: if the last attempt ended in OPERATION_RESULT_FALSE and no download is
			// running, the request is retried; any other state returns false without a request.
			if (!mDownloading && (opt == null || OpStates.ZERO_OP_STATE == opt
					|| OpStates.OPERATION_RESULT_FALSE == opt)) {
				mDownloading = true;

				notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
				ApiExecContainer apiContainer = new ApiExecContainer();
				apiContainer.setHttpMode(HttpMode.GET);
				apiContainer.setResponseType(ResponseType.STRING);
				apiContainer.setStringUrl(application.getDomainUrl()
						+ "outlets/getbeatfortoday");
				apiContainer.setApiEnum(Api.GET_TODAYBEATINFO);
				apiContainer.setStringCookie(application.getDomainCookie());
				apiContainer.setStringUserAgent("Android");
				
				mSyncBeatwiseOutlets = syncBeatwiseOutlets;

				// Returns false here; the reply is processed in handleDownloadedData.
				downloadData(apiContainer);
				processCompleted = false;
			} else {
				processCompleted = false;
			}
		}
		return processCompleted;
	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {

	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {

		int syncStatus = SYNC_NOT_DONE;

		// Only STRING responses are parsed; any other type goes straight to the follow-up step
		// with syncStatus still SYNC_NOT_DONE.
		if (apiContainer.getResponseType() == ResponseType.STRING) {
			stringResponse = apiContainer.getStringResponse();
			try {
				notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_SET);
				jsonParserReturnObject = mainJsonParser.ParseData(
						stringResponse, Api.GET_TODAYBEATINFO,
						MTodayBeatInfo.class, new MTodayBeatInfo());
				notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_END);

				// A parser failure and a null parsed object both broadcast OPERATION_RESULT_FALSE.
				if (jsonParserReturnObject.getOperationState() != OpStates.HTTP_RESPONSE_PARSER_FAILED) {
					JsonBeatInfo = (MTodayBeatInfo) jsonParserReturnObject
							.getDomObject();

					if (JsonBeatInfo != null) {
						if(JsonBeatInfo.isResult())
						{
							// Only the first beat in the list is used; its id and name are written
							// to both preference files so that getSavedBeatId and
							// getTodaysSavedBeatId agree.
							String todaysbeatname=JsonBeatInfo.getBeats().get(0).getBeat().getBeat_name();
				            String todaysbeatid=JsonBeatInfo.getBeats().get(0).getBeat().getBeat_id();
				            saveTodaysBeatId(todaysbeatid);
				            saveTodaysBeatName(todaysbeatname);
				            
				            saveBeatId(todaysbeatid);
				            saveBeatName(todaysbeatname);
				            
				            applicationModel.getBeatWiseOutletModel().updateTodaysBeatFirstTime(JsonBeatInfo.getBeats().get(0).getBeat().getBeat_id());
							syncStatus = SYNC_DONE;
							notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
							
						}
						else {
							// A reply whose result flag is false still broadcasts
							// OPERATION_RESULT_TRUE, but saves nothing and leaves syncStatus as
							// SYNC_NOT_DONE.
							notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
						}
					} else {
						notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
					}
				} else {
					notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
				}

			} catch (JsonParseException jsone) {
				jsone.printStackTrace();
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			}
		}	
		// If the download was started with syncBeatwiseOutlets set to true, the beat-wise outlet
		// fetch runs instead of recording the sync status.
		if(mSyncBeatwiseOutlets)
			applicationModel.getBeatWiseOutletModel().getBeatWiseOutlets();
		else
			updateSyncStatus(mApiCommandHashMap.get(Api.GET_TODAYBEATINFO), syncStatus);
		
		// Cleared last, after the follow-up step, so a new request is allowed only once handling
		// is finished, including after a JsonParseException.
		mDownloading = false;
		
	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apicontainer) {
		return null;
	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apicontainer) {
		return null;
	}

	public void defnDbStore(ApiExecContainer apiContainer) {

	};

	public ApiExecContainer defnDomFromDb(ApiExecContainer apicontainer) {
		return null;
	};

	public void saveBeatName(String BeatName) {
		applicationModel.sharedPrefCommit(mBeatname, "Beatname",
				BeatName);

	}

	public boolean isBeatInfoSaved() {

		// Needs both keys in the "Beat" file; a saved name without an id gives false.
		return applicationModel.sharedPrefContains(mBeatname,
				"Beatname")
				&& applicationModel.sharedPrefContains(mBeatname,
						"Beatid");
	}

	public String getSavedBeatName() {

		return applicationModel.sharedPrefGetValue(mBeatname,
				"Beatname");
	}

	public void saveBeatId(String beatId) {
		applicationModel
				.sharedPrefCommit(mBeatname, "Beatid",
						beatId);

	}

	public String getSavedBeatId() {
		return applicationModel.sharedPrefGetValue(mBeatname,
				"Beatid");
	}

	public void deleteSavedBeatInfo() {
		// Clears every key in both files, not just the beat keys.
		mBeatname.edit().clear().commit();
		todaysBeat.edit().clear().commit();
	}

	@Override
	public void notifyProgressUpdate(OpStates progress) {
		// Every update is tagged with Api.GET_TODAYBEATINFO so that receivers can tell these
		// broadcasts apart.
		application.SendMajorUpdateIntent(Api.GET_TODAYBEATINFO, progress,
				0);
	}

	@Override
	public void notifyProgressUpdate(OpStates progress, Object message) {
		// The message is cast to String, so passing any other type throws ClassCastException.
		application.SendMajorUpdateIntent(Api.GET_TODAYBEATINFO, progress,
				(String) message);

	}

	
	
	/**
     * Set today's beat name
     * @param todaysbeatname
     */
    public void saveTodaysBeatName(String todaysbeatname) {
		applicationModel.sharedPrefCommit(todaysBeat, "todaysBeatname", todaysbeatname);
	}
    /**
     * true if today's beat name and id are both saved
     */
    public boolean istodaysBeatInfoSaved() {
    	return applicationModel.sharedPrefContains(todaysBeat, "todaysBeatname") &&
    			applicationModel.sharedPrefContains(todaysBeat, "todaysBeatid");
	}
    
    /**
     * get today's saved beat name
     */
    public String getTodaysSavedBeatName() {
    	return applicationModel.sharedPrefGetValue(todaysBeat, "todaysBeatname");
    	 
	}

    /**
     * save today's beat id in sharedpreferences
     * @param beatId
     */
    public void saveTodaysBeatId(String beatId) {
		applicationModel.sharedPrefCommit(todaysBeat, "todaysBeatid", beatId);
		
	}
    /**
     *   get today's saved beat ID
     */
    public String getTodaysSavedBeatId() {
		return applicationModel.sharedPrefGetValue(todaysBeat, "todaysBeatid");
	}
    
    /**
     * get Todays Beat id from JsonBeatInfo
     */
    public String getTodaysBeatId() 
    {
    	String beatid = "";
    	// Reads from the parsed result, not from preferences; it returns "" when nothing has been
    	// parsed, the result flag is false, or the beats list is empty.
    	if (JsonBeatInfo != null && JsonBeatInfo.isResult() && JsonBeatInfo.getBeats().size() > 0){
    		beatid=JsonBeatInfo.getBeats().get(0).getBeat().getBeat_id();
    	}
    	return beatid;
    }
    
    /**
     * get Todays Beat name from JsonBeatInfo
     */
    public String getTodaysBeatName() 
    {
    	String beatname = "";
        if (JsonBeatInfo != null && JsonBeatInfo.isResult() && JsonBeatInfo.getBeats().size() > 0){
        	 beatname=JsonBeatInfo.getBeats().get(0).getBeat().getBeat_name();
         }
    	return beatname;
    }
}
