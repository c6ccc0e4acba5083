/*
 * Asks the server whether the current session cookie is still logged in. getIsLoggedIn builds a
 * fresh GET container for the users/isloggedin path and sends it when the network is up.
 * handleDownloadedData parses the string reply as a PostBasicResponse and reports
 * OPERATION_RESULT_TRUE only when its result is true. Every state is sent as a GET_ISLOGGEDIN
 * intent; on a full pass the order is HTTP_PARAMETERS_SET, HTTP_RESPONSE_PARSER_SET,
 * HTTP_RESPONSE_PARSER_END, then the result.
 */
package telvano.ikya.android.model.api;

import telvano.ikya.android.apiresp.tojson.JsonParserReturnObject;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

import com.google.gson.JsonParseException;

public class IsLoggedInModel extends BaseModel {

	/**
	 * Holds the parser's state and parsed object from the latest reply.
	 */
	JsonParserReturnObject jsonParserReturnObject;
	private PostBasicResponse jsonResp;
	
	String mStringDomain;
	
	public IsLoggedInModel(ApplicationModel applicationModel) {
		super(applicationModel);
	}

	/**
	 * Always returns true; the method does no setup.
	 */
	public boolean init() {
		return true;
	}
	
	/**
	 * A new container is built on each call, so repeated checks share no request state. Without a
	 * network, FALSE follows HTTP_PARAMETERS_SET and nothing is sent.
	 */
	public void getIsLoggedIn(){
		
		  mStringDomain = this.application.getDomainUrl();
		  ApiExecContainer apiContainer = new ApiExecContainer();
		  apiContainer.setHttpMode(HttpMode.GET);
		  apiContainer.setResponseType(ResponseType.STRING);
		  apiContainer.setStringUrl(mStringDomain + "users/isloggedin");
		  Logg.d("IsLoggedInModel", "url:" + mStringDomain + "users/isloggedin");
		  apiContainer.setStringCookie(this.application.getDomainCookie());
		  apiContainer.setStringUserAgent("Android");
		  notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
		  if (this.application.checkNetwork()) {
			  downloadData(apiContainer);
		  } else {
			  notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
		  } 
		
	}
	
	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		// The HTTP sub-operation state is not checked here, and a non-string response type
		// produces no notification at all.
		if (apiContainer.getResponseType() == ResponseType.STRING) {
			this.stringResponse = apiContainer.getStringResponse();
			try {
				notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_SET);
				// Parsing runs before the null check below, so a null reply is handed to the
				// parser first and only then reported as FALSE.
				jsonParserReturnObject = this.mainJsonParser.ParseData(stringResponse,
						Api.GET_ISLOGGEDIN, PostBasicResponse.class,new PostBasicResponse());
				if(stringResponse!=null) {
					notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_END);
					if(jsonParserReturnObject.getOperationState()!=OpStates.HTTP_RESPONSE_PARSER_FAILED){
						jsonResp = (PostBasicResponse)jsonParserReturnObject.getDomObject();
						// A missing parsed object and a false result are both reported as FALSE.
						if(jsonResp != null && jsonResp.getResult()) {
							notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
						} else {
							notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
						}
					} else {
						notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
					}
				} else {
					notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
				}

				return;
			} catch (JsonParseException e) {
				e.printStackTrace();
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			}
		}
	}
	
	@Override
	public void notifyProgressUpdate(OpStates opStates) {
	application.SendMajorUpdateIntent(Api.GET_ISLOGGEDIN,opStates, 0);
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
		application.SendMajorUpdateIntent(
				Api.GET_ISLOGGEDIN, opStates, (String) object);
	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {

	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
		return null;

	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
		return null;
	}

	@Override
	public void defnDbStore(ApiExecContainer apiContainer) {

	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		return null;

	}

	
}
