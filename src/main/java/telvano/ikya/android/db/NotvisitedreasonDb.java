/*
 * Caches the not-visited reasons as one raw JSON string in TelvanoNotvisitedreason and parses it
 * back with Gson on request. insert clears the table before writing, so retrieve reads the single
 * stored response.
 */
package telvano.ikya.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.data.NotvisitedreasonResponse;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DbUtil;
import telvano.ikya.android.util.Logg;

import com.google.gson.Gson;

public class NotvisitedreasonDb {
	private final String TAG = getClass().getSimpleName();

	private String RESPONSE = "response";

	private DbHelper mDbHelper;
	private ApplicationModel mApplicationModel;

	public NotvisitedreasonDb(ApplicationModel appModel) {

		mDbHelper = appModel.getDbHelper();
		mApplicationModel = appModel;
	}

	public long insert(String notVisitedReasonResponse) {
		long retVal = 0;
		Logg.d(TAG, "inside the insert the Notvisitedreason");
		// A null response returns 0 and leaves the stored one untouched.
		if (notVisitedReasonResponse != null) {
			clear();
			ContentValues values = new ContentValues();
			values.put(RESPONSE, notVisitedReasonResponse);

			retVal = mDbHelper.getDatabase().insertOrThrow(
					"TelvanoNotvisitedreason", null, values);
		}
		return retVal;
	}

	/**
	 * Parses the stored JSON response.
	 *
	 * @return the stored response, or null if none is stored
	 */
	public NotvisitedreasonResponse retrieve() {

		NotvisitedreasonResponse nvrResponse = null;
		String sqlQuery = "select response from TelvanoNotvisitedreason;";
		Cursor cursor = mDbHelper.rawQuery(sqlQuery, null);

		if (cursor != null && cursor.getCount() > 0) {
			// Only the first row is read; insert keeps the table to one row.
			if (cursor.moveToNext()) {
				String strResponse = cursor.getString(0);

				Gson gson = new Gson();
				// Gson returns null for a null column value and throws JsonSyntaxException when
				// the text is not valid JSON.
				nvrResponse = gson.fromJson(strResponse,
						NotvisitedreasonResponse.class);
			}

		}
		if (cursor != null) {
			cursor.close();
		}

		return nvrResponse;
	}

	public void clear() {
		DbUtil.ClearTable(mDbHelper,
				"TelvanoNotvisitedreason");
	}
}
