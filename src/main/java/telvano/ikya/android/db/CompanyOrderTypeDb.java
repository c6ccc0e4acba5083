/*
 * Copies the order types of a DCompanyInfo into rows of TelvanoOrderTypes and reads them back onto
 * a given DCompanyInfo as DOrdertypes wrapping POrdertype objects. insert only adds rows, one per
 * entry; removing earlier rows is left to clear, which empties the table through DbUtil.
 */
package telvano.ikya.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.data.DCompanyInfo;
import telvano.ikya.android.data.DOrdertypes;
import telvano.ikya.android.data.POrdertype;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DbUtil;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the company order types in the TelvanoOrderTypes table and rebuilds them into a
 * DCompanyInfo.
 */
public class CompanyOrderTypeDb {
	private final String TAG = getClass().getSimpleName();
	private DbHelper mDbHelper;
	private String Present_ID = "presentid";
	private String Present_NAME = "presentname";

	public CompanyOrderTypeDb(ApplicationModel mAppModel) {
		mDbHelper = mAppModel.getDbHelper();
	}

	/**
	 * Returns the row id from the last insertOrThrow, or 0 when the info or its order type list is
	 * null or the list is empty. For example, three order types write three rows and return the id
	 * of the third. insertOrThrow throws on a failed insert, so an error stops the loop with the
	 * earlier rows already written.
	 */
	public long insert(DCompanyInfo company_info) {
		long retVal = 0;
		Logg.d(TAG, "inside the insert the TelvanoLeaveTypes ");
		if (company_info != null) {
			List<DOrdertypes> ordertype = company_info.getOrdertypes();
			if (ordertype != null) {
				for (int i = 0; i < ordertype.size(); i++) {
					ContentValues values = new ContentValues();
					// Each entry must carry a non-null getOrdertype(), because both the id and the
					// name are read through it without a check.
					String order_id = ordertype.get(i).getOrdertype().getId();
					String order_name = ordertype.get(i).getOrdertype()
							.getName();
					Logg.d(TAG, order_id + "     " + order_name);
					values.put("ordertypeid", order_id);
					values.put("ordertypename", order_name);

					retVal = mDbHelper.getDatabase().insertOrThrow(
							"TelvanoOrderTypes", null, values);
				}
			}
		}
		return retVal;
	}

	// select the data from table
	public DCompanyInfo retrieve(DCompanyInfo company_info) {

		String sqlQuery = "select * from TelvanoOrderTypes;";
		Cursor cursor = mDbHelper.rawQuery(sqlQuery, null);
		// The info's list is replaced only when at least one row exists, so with an empty table
		// the caller's existing order types stay as they were.
		if (null != cursor && (0 != cursor.getCount())) {
			List<DOrdertypes> ordertype = new ArrayList<DOrdertypes>();
			// Iterate and select the data from the table
			while (cursor.moveToNext()) {
				DOrdertypes ordertypes = new DOrdertypes();
				POrdertype pOrdertypes = new POrdertype();
				pOrdertypes.setId(cursor.getString(cursor
						.getColumnIndex("ordertypeid")));
				pOrdertypes
						.setName(
								cursor.getString(cursor
										.getColumnIndex("ordertypename")));

				ordertypes.setOrdertype(pOrdertypes);
				ordertype.add(ordertypes);
			}
			company_info.setOrdertypes(ordertype);
		}
		// The cursor is closed whether or not any rows were read.
		if (null != cursor) cursor.close();
		return company_info;
	}

	// clear the table
	public void clear() {
		DbUtil.ClearTable(mDbHelper, "TelvanoOrderTypes");
	}
}
