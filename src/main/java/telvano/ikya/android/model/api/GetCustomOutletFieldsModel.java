/*
 * Fetches the custom outlet field definitions with a GET to the domain URL plus
 * companies/getCustomOutletFields, and stores the raw response text only when the parsed result
 * says true. defnDownloadData fills the shared apiContainer and starts the request.
 * handleDownloadedData receives the HTTP stage, passes a non-null string body to callParseData,
 * and later broadcasts the parse-stage outcome. defnParseData writes the response into the
 * database table and the bundle. The mProgress flag stops a second fetch from starting until a
 * failure or defnParseData clears it.
 */
package telvano.ikya.android.model.api;

import android.content.ContentValues;
import android.os.Bundle;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.outletfields.MCustomOrderFields;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

/**
 * Model that fetches custom outlet field definitions and keeps the raw response string as the
 * single row of TelvanoCustomOutletFieldData.
 */
public class GetCustomOutletFieldsModel extends BaseModel{
	String TAG = "GetCustomOutletFields";
	/**
	 * Set by defnParseData whenever the parse stage succeeds, whatever its result value; can also
	 * be replaced through setmCustomOutletFields.
	 */
	MCustomOrderFields mCustomOrderFields = null;
	ApiExecContainer apiContainer = null;
	String fileName = "TelvanoGetCustomOutletFields";
	/**
	 * After a fetch whose result is true, holds the raw response under the key "response".
	 */
	Bundle bundle = null;
	/**
	 * Set at the start of defnDownloadData; while it is true, further defnDownloadData calls do
	 * nothing.
	 */
	private boolean mProgress;
	public GetCustomOutletFieldsModel(ApplicationModel applicationModel) {
		super(applicationModel);
		mCustomOrderFields = null;
		bundle = new Bundle();
		// Built once and reused for every fetch; only the request details are set again on each
		// call.
		apiContainer = new ApiExecContainer();
		apiContainer.setApiEnum(Api.GET_CUSTOMOUTLETSFIELDS);
		apiContainer.setGsonClassOfT(MCustomOrderFields.class);
		apiContainer.setGsonObject(mCustomOrderFields);
		apiContainer.setFileName(fileName);
		mProgress = false;
	}
	
	public void defnDownloadData() {
		if(!mProgress)
		{
			mProgress = true;
			notifyProgressUpdate(OpStates.ZERO_OP_STATE);
			apiContainer.setHttpMode(HttpMode.GET);
			apiContainer.setResponseType(ResponseType.STRING);
			stringCookie = application.getDomainCookie();
			stringUserAgent = "Android";
			stringDomain = application.getDomainUrl();
			apiContainer.setStringUrl(stringDomain+"companies/getCustomOutletFields");
			apiContainer.setStringCookie(stringCookie);
			apiContainer.setStringUserAgent(stringUserAgent);
			// Without a network the flag is reset at once and a false result is broadcast, so no
			// fetch is left open.
			if(application.checkNetwork())
				downloadData(apiContainer);
			else
			{
				mProgress = false;
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			}
		}
		
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		boolean bHttp, bParser, bDomStore;
		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();
		// Each flag matches one stage and outcome: HTTP success, parse success, or parse failure;
		// & on two plain comparisons gives the same result as &&.
		bHttp = (subop == SubApiModelOp.HTTP) & (subopst == SubOpState.TRUE);
		bParser = (subop == SubApiModelOp.PARSETODOM) & (subopst == SubOpState.TRUE);
		bDomStore = (subop == SubApiModelOp.PARSETODOM) & (subopst == SubOpState.FAIL);
		if(bHttp)
		{
			ResponseType resptype = apiContainer.getResponseType();
			if(resptype == ResponseType.STRING)
			{
				String value = apiContainer.getStringResponse();
				if(value!=null)
				{
					callParseData(apiContainer);
				}
				else
				{
					Logg.d(TAG, "Value is Null");
					// A null body ends the fetch with no broadcast; only the flag is reset.
					mProgress = false;
				}
					
			}
		}else if(bParser){
			MCustomOrderFields parsed = (MCustomOrderFields)apiContainer.getGsonObject();
			// The result comparison ignores case, so "TRUE" counts as success; a missing parsed
			// object counts as failure.
			if(parsed!=null && "true".equalsIgnoreCase(parsed.getResult()))
				notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
			else
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
		}
		else if((subop == SubApiModelOp.HTTP) & (subopst != SubOpState.TRUE))
		{
			mProgress = false;
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
		}
		else if(bDomStore)
		{
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
		}
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		application.SendMajorUpdateIntent(Api.GET_CUSTOMOUTLETSFIELDS, opStates, 0);
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
		// The extra argument is cast to String, so callers must pass a String or null.
		application.SendMajorUpdateIntent(Api.GET_CUSTOMOUTLETSFIELDS, opStates, (String)object);
	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		if(apiContainer.getSubOpState() == SubOpState.TRUE)
		{
			mCustomOrderFields = (MCustomOrderFields)apiContainer.getGsonObject();
			// Only a result equal to "true", ignoring case, replaces the stored row and the
			// bundle; other results leave the earlier ones in place.
			if(mCustomOrderFields!=null && mCustomOrderFields.getResult().equalsIgnoreCase("true"))
			{
				if(mCustomOrderFields!=null)
				{
					addfieldstodb(apiContainer.getStringResponse());
				}
				// Clearing first leaves the response as the bundle's only key.
				bundle.clear();
				bundle.putString("response", apiContainer.getStringResponse());
			}
		}
		// Reset after every parse attempt, whether or not it succeeded, so defnDownloadData can
		// run again.
		mProgress = false;
	}

	public MCustomOrderFields getmCustomOutletFields() {
		return mCustomOrderFields;
	}

	public void setmCustomOutletFields(MCustomOrderFields mCustomOutletFields) {
		this.mCustomOrderFields = mCustomOutletFields;
	}		
	
	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
		// This API has no file, database or stored-DOM stage, so these overrides return null or do
		// nothing.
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
	private void addfieldstodb(String res)
	{
		// A null where clause deletes every row, so after the insert the latest response is the
		// table's only row.
		applicationModel.getDbHelper().delete("TelvanoCustomOutletFieldData", null, null);
		ContentValues values = new ContentValues();
		values.put("custom_string", res);
		applicationModel.getDbHelper().insert("TelvanoCustomOutletFieldData", null, values);
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}
	public void clear(){
		// Empties the stored definitions; the bundle and mCustomOrderFields keep their values.
		applicationModel.getDbHelper().delete("TelvanoCustomOutletFieldData", null, null);

	}
}
