/*
 * Fetches the current user's info with one GET, decodes it into MUserInfo through the
 * application's MainJsonParser, and stores it in the model's MyInfoModel. Each step is announced
 * as an OpStates for Api.GET_USERINFO through SendMajorUpdateIntent, ending in
 * OPERATION_RESULT_TRUE or OPERATION_RESULT_FALSE. onPreExecute must run first because it fills
 * the cookie and URL that doInBackground reads.
 */
package telvano.ikya.android.asyncs;

import android.os.AsyncTask;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.apiresp.jsontodb.MainJsonToDb;
import telvano.ikya.android.apiresp.jsontodb.ToDbReturnObject;
import telvano.ikya.android.apiresp.tojson.JsonParserReturnObject;
import telvano.ikya.android.apiresp.tojson.MainJsonParser;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.MUserInfo;
import telvano.ikya.android.http.helper.MainHttpHelper;
import telvano.ikya.android.model.ApplicationModel;

import com.google.gson.JsonParseException;

public class ApiGetUserInfo extends AsyncTask<Void, OpStates, String>{

	ApplicationModel applicationModel;	
	TelvanoApp application; 
	MainAsync mainAsync;
	MainHttpHelper httpHelper;
	MainJsonParser mainJsonParser; 
	MainJsonToDb mainJsonToDb;
	
	JsonParserReturnObject jsonParserReturnObject;
	ToDbReturnObject toDbReturnObject;
	
	String stringCookie;
	String stringUserAgent;
	String stringDomain;
	String stringURL;
	String stringResponse;
	
	/**
	 * Takes the parser and the JSON-to-DB helper from the application and the HTTP helper from
	 * mainAsync, which must be non-null.
	 */
	public ApiGetUserInfo(ApplicationModel applicationModel, TelvanoApp application, MainAsync mainAsync) {
		this.applicationModel = applicationModel;
		this.application = application;
		httpHelper = mainAsync.getHttpHelper();
		mainJsonParser = application.getMainJsonParser();
		mainJsonToDb = application.getMainJsonToDb();
	}
	
	/**
	 * GET User INFO from the Server for a particular user
	 */
	@Override
	protected void onPreExecute() {
		
		stringCookie = application.getDomainCookie();
		stringUserAgent = "Android";
		stringDomain = application.getDomainUrl();
		stringURL = stringDomain + "users/getuserinfo";
		
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(Void... params) {
		try {
			// onProgressUpdate is called directly rather than through publishProgress, so each
			// intent is sent from the worker thread in the order written.
			onProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
			
			stringResponse = httpHelper.getRequestGetStringResponse(stringURL, stringUserAgent, stringCookie);
			
			onProgressUpdate(OpStates.HTTP_RESP_RECIEVED);
			
			try {
				
				onProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_SET);
				// On a parse failure the intents run HTTP_PARAMETERS_SET, HTTP_RESP_RECIEVED,
				// HTTP_RESPONSE_PARSER_SET, HTTP_RESPONSE_PARSER_START,
				// HTTP_RESPONSE_PARSER_FAILED, then HTTP_RESPONSE_PARSER_END from the next line,
				// and finally OPERATION_RESULT_FALSE.
				jsonParserReturnObject = mainJsonParser.ParseData(stringResponse, Api.GET_USERINFO, MUserInfo.class, new MUserInfo());
				onProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_END);
				
				// Only a state other than parser failed lets the decoded object be stored. On
				// failure the model is left untouched.
				if(jsonParserReturnObject.getOperationState() != OpStates.HTTP_RESPONSE_PARSER_FAILED){
					/*
					 *  The response has been 
					 *  successfully parsed 
					 */
					
					applicationModel.getMyInfoModel().setJsonUserInfo((MUserInfo) jsonParserReturnObject.getDomObject());
					onProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
				}
				else{
					onProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
				}
				
			} catch (JsonParseException e) {
				e.printStackTrace();
				onProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			onProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
		}
			
		return null;
	}
	
	@Override
	protected void onProgressUpdate(OpStates... values) {
		/*
		 * Only One OpState Value is going to be
		 * received by the progress Update
		 */
		application.SendMajorUpdateIntent(Api.GET_USERINFO, values[0], 0);
		super.onProgressUpdate(values);
	}
}
