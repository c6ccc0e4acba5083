/*
 * Runs the string-to-object conversion of an InterfaceStringToGson on a background thread, then
 * passes the result to that same interface in onPostExecute. The response string comes through the
 * constructor and the interface as the first execute argument.
 */
package telvano.ikya.android.model.api;

import android.os.AsyncTask;

import telvano.ikya.android.constants.OpStates;

/**
 * @Class      TaskParseStringToGsonObject.java
 * @Overview   This class is Task For Pass String To GSon Object .
 *
 */
public class TaskParseStringToGsonObject extends
		AsyncTask<InterfaceStringToGson, OpStates, Object> {

	BaseModel baseModel;
	String stringResponse;
	InterfaceStringToGson interfaceStringToGson = null;

	public TaskParseStringToGsonObject(String stringResponse,
			BaseModel baseModel) {
		super();
		this.baseModel = baseModel;
		this.stringResponse = stringResponse;

		
	}

	@Override
	protected Object doInBackground(InterfaceStringToGson... params) {
		// Only params[0] is used; execute with no argument throws ArrayIndexOutOfBoundsException.
		interfaceStringToGson = params[0];
		return interfaceStringToGson.doStringToGson(stringResponse);
	}

	@Override
	protected void onPostExecute(Object result) {
		interfaceStringToGson.handleStringToGson(result);
		super.onPostExecute(result);
	}

}
