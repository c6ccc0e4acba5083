/*
 * Saves a response string into the given SharedPreferences on a background thread, notifying the
 * model with CACHESTORE_START before the write and CACHESTORE_FINISHED after it. The key is fixed,
 * so each run overwrites the previous cached value.
 */
package telvano.ikya.android.model.api;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import telvano.ikya.android.constants.OpStates;

public class TaskStoreInCache extends AsyncTask<Void,OpStates,Void>{
	
	BaseModel baseModel;
	String stringResponse,dataKey;
	SharedPreferences sharedPrefs;
	
	public TaskStoreInCache(SharedPreferences sharedPrefs,
			String stringResponse, BaseModel baseModel) {
		super();
		this.sharedPrefs = sharedPrefs;
		this.stringResponse = stringResponse;
		// Every instance writes to this same key, so a later run replaces the string an earlier
		// one stored.
		dataKey = "jsonDataCache";
		this.baseModel = baseModel;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Both notifications are sent from the worker thread, and FINISHED follows the synchronous
		// commit, so the value is already saved when it arrives.
		baseModel.notifyProgressUpdate(OpStates.CACHESTORE_START);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(dataKey, stringResponse);
		//Storing jsonfile in shared preferences
		editor.commit();
		
		baseModel.notifyProgressUpdate(OpStates.CACHESTORE_FINISHED);
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

	
	
}
