/*
 * Turns one NotVisitedDetail into a single row of TelvanoNotvisiteddetails; the public COL_
 * constants name its columns so other code can use the same names for this table.
 */
package telvano.ikya.android.db;

import android.content.ContentValues;

import telvano.ikya.android.data.NotVisitedDetail;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DbUtil;
import telvano.ikya.android.util.Logg;

/**
 * Writes not-visited details, one row per call, into TelvanoNotvisiteddetails.
 */
public class NotvisiteddetailDb {
	private final String TAG = getClass().getSimpleName();

	/**
	 * Column names shared with code that works on this table; insert writes every one except
	 * COL_ID.
	 */
	public static final String COL_OUTLET_ID = "outlet_id";
	public static final String COL_USER_ID = "user_id";
	public static final String COL_BEAT_ID = "beat_id";
	public static final String COL_NOTVISITEDREASON_ID = "notvisitedreason_id";
	public static final String COL_BEAT_NAME = "beat_name";
	public static final String COL_FORDATE = "fordate";
	public static final String COL_COMMENT = "comment";
	public static final String COL_TRANSACTION_ID = "transaction_id";
	public static final String COL_ID = "id";

	private DbHelper mDbHelper;
	private ApplicationModel mApplicationModel;

	public NotvisiteddetailDb(ApplicationModel appModel) {

		mDbHelper = appModel.getDbHelper();
		mApplicationModel = appModel;
	}

	/**
	 * Copies outlet, user, beat, reason, date and transaction values as given, then inserts,
	 * returning the new row id, or 0 when the detail is null and nothing is written. insertOrThrow
	 * throws SQLException rather than returning -1 on failure.
	 */
	public long insert(NotVisitedDetail notVisitedDetail) {
		long retVal = 0;
		Logg.d(TAG, "Notvisiteddetail insert");
		if (notVisitedDetail != null) {
			ContentValues values = new ContentValues();
			values.put(COL_OUTLET_ID, notVisitedDetail.getOutletId());
			values.put(COL_USER_ID, notVisitedDetail.getUserId());
			values.put(COL_BEAT_ID, notVisitedDetail.getBeatId());
			values.put(COL_BEAT_NAME, notVisitedDetail.getBeatName());
			values.put(COL_NOTVISITEDREASON_ID,
					notVisitedDetail.getNotVisitedReasonId());
			values.put(COL_FORDATE, notVisitedDetail.getFordate());
			// a blank comment is left out of the row
			if (notVisitedDetail.getComment() != null
					&& notVisitedDetail.getComment().trim().length() > 0) {
				values.put(COL_COMMENT, notVisitedDetail.getComment());
			}
			values.put(COL_TRANSACTION_ID,
					notVisitedDetail.getTransactionId());
			retVal = mDbHelper.getDatabase().insertOrThrow(
					"TelvanoNotvisiteddetails", null, values);
		}
		return retVal;
	}

	public void clear() {
		// This empties TelvanoNotvisiteddetails, the table where
		// insert writes.
		DbUtil.ClearTable(mDbHelper,
				"TelvanoNotvisiteddetails");
	}

}
