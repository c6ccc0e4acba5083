/*
 * AsyncTask built by MainAsync holding the shared model, application and MainAsync's HTTP helper;
 * its background step returns null.
 */
package telvano.ikya.android.asyncs;

import android.os.AsyncTask;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.http.helper.MainHttpHelper;
import telvano.ikya.android.model.ApplicationModel;

public class ApiSendStockAtOutlet extends AsyncTask<String, Void, String> {

	ApplicationModel applicationModel;
	TelvanoApp application;
	MainHttpHelper httpHelper;
	MainAsync mainAsync;
	public ApiSendStockAtOutlet(){}
	public ApiSendStockAtOutlet(ApplicationModel applicationModel,TelvanoApp application,MainAsync mainAsync) {
		this.applicationModel=applicationModel;
		this.application=application;
		// mainAsync must be non-null; the helper is fetched, not built, so tasks share MainAsync's
		// single helper.
		httpHelper  = mainAsync.getHttpHelper();
			}
	@Override
	protected String doInBackground(String... str) {
		return null;

	}
	}
