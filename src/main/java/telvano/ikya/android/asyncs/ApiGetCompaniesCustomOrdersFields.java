/*
 * Runs one authenticated GET for the custom order fields. onPreExecute, on the UI thread, reads
 * the cookie and domain from the application and builds the URL. doInBackground then fetches
 * through the HTTP helper and decodes the response with Gson.
 */
package telvano.ikya.android.asyncs;

import android.os.AsyncTask;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.data.outletfields.MCustomOrderFields;
import telvano.ikya.android.http.helper.MainHttpHelper;
import telvano.ikya.android.model.ApplicationModel;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;

/**
 * Fetches the company's custom order fields and parses them into customOrderFields; the task
 * returns null and reports no state.
 */
public class ApiGetCompaniesCustomOrdersFields extends AsyncTask<String,Void,String> {

	ApplicationModel applicationModel;	
	MCustomOrderFields customOrderFields;
	TelvanoApp application; 
	MainAsync mainAsync;
	MainHttpHelper httpHelper;
	
	String stringCookie;
	String stringUserAgent;
	String stringDomain;
	String stringURL;
	String stringResponse;
	Gson gsonParser;
	
	public ApiGetCompaniesCustomOrdersFields() {
		super();
	}
	
	/**
	 * mainAsync must be non-null because its HTTP helper is read here; the mainAsync field itself
	 * is not assigned.
	 */
	public ApiGetCompaniesCustomOrdersFields(ApplicationModel applicationModel, TelvanoApp application, MainAsync mainAsync) {
		this.applicationModel = applicationModel;
		this.application = application;
		httpHelper = mainAsync.getHttpHelper();
		
	}
	
	/**
	 * GET Companies Custom Order Fields from the Server
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		stringCookie = application.getDomainCookie();
		stringUserAgent = "Android";
		stringDomain = application.getDomainUrl();
		// The path is appended without a separator, so getDomainUrl must already end with one for
		// the URL to be well formed.
		stringURL = stringDomain + "companies/getCustomOrderFields";
		gsonParser = new Gson();
		
	}
	@Override
	protected String doInBackground(String... params) {
		try {
			
			stringResponse = httpHelper.getRequestGetStringResponse(stringURL, stringUserAgent, stringCookie);
			
			Gson gsonParser = new Gson();
			try { 
			// A parse failure leaves customOrderFields null and is only printed.
			customOrderFields = gsonParser.fromJson(stringResponse, MCustomOrderFields.class);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}

	
	

}
