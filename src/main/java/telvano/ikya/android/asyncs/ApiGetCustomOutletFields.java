/*
 * Holds the model, the application and MainAsync's HTTP helper for a background task whose
 * doInBackground does no work and returns null.
 */
package telvano.ikya.android.asyncs;

import android.os.AsyncTask;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.http.helper.MainHttpHelper;
import telvano.ikya.android.model.ApplicationModel;

public class ApiGetCustomOutletFields extends AsyncTask<String,Void,String> {

	ApplicationModel applicationModel;	
	TelvanoApp application; 
	MainAsync mainAsync;
	MainHttpHelper httpHelper;
	
	public ApiGetCustomOutletFields() {
		super();
	}
	
	/**
	 * Reads the helper from mainAsync, so a null mainAsync throws here.
	 */
	public ApiGetCustomOutletFields(ApplicationModel applicationModel, TelvanoApp application, MainAsync mainAsync) {
		this.applicationModel = applicationModel;
		this.application = application;
		httpHelper = mainAsync.getHttpHelper();
		
	}
	
	@Override
	protected String doInBackground(String... params) {
		return null;
	}
}
