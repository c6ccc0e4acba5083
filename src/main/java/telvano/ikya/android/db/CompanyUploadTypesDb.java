package telvano.ikya.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.data.DCompanyInfo;
import telvano.ikya.android.data.PUploadType;
import telvano.ikya.android.data.UploadType;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DbUtil;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the company's upload types in the TelvanoUploadTypes table, one row per type with its id,
 * name and type.
 */
public class CompanyUploadTypesDb {
	private final String TAG = getClass().getSimpleName();

	private DbHelper mDbHelper;

	public CompanyUploadTypesDb(ApplicationModel appmodel) {
		mDbHelper = appmodel.getDbHelper();
	}

	/**
	 * Stores every upload type of the company info.
	 *
	 * @param companyInfo
	 * @return row id of the last inserted row, or 0 if nothing was inserted
	 */
	public long insert(DCompanyInfo companyInfo) {
		// Stays 0 when the company info or its list is null, or the list is empty; otherwise it
		// ends as the id of the last row.
		long retVal = 0;
		Logg.d(TAG, "inside the insert the Bizomuploadtypes ");
		if (companyInfo != null && companyInfo.getUploadtypes() != null) {

			for (int i = 0; i < companyInfo.getUploadtypes().size(); i++) {
				ContentValues values = new ContentValues();
				String id = companyInfo.getUploadtypes().get(i).getUploadtype()
						.getId();
				String name = companyInfo.getUploadtypes().get(i)
						.getUploadtype().getName();
				String type = companyInfo.getUploadtypes().get(i)
						.getUploadtype().getType();
				values.put("id", id);
				values.put("name", name);
				values.put("uploadtype", type);

				// insertOrThrow stops the loop on the first failed row, so rows already written
				// stay in the table; nothing is cleared first, so repeated calls add rows again.
				retVal = mDbHelper.getDatabase().insertOrThrow(
						"TelvanoUploadTypes", null, values);
			}

		}
		return retVal;
	}

	/**
	 * Fills the company info with the stored upload types, if there are any.
	 *
	 * @param companyInfo
	 * @return the given company info
	 */
	public DCompanyInfo retrieve(DCompanyInfo companyInfo) {

		String sqlQuery = "select * from TelvanoUploadTypes;";
		Cursor cursor = mDbHelper.rawQuery(sqlQuery, null);
		// When the table is empty the company info is returned untouched, so any upload types it
		// already held are kept.
		if (cursor.getCount() != 0) {

			List<UploadType> uploadtypesList = new ArrayList<UploadType>();

			while (cursor.moveToNext()) {
				UploadType uploadtypes = new UploadType();
				PUploadType uploadType = new PUploadType();

				String id = cursor.getString(cursor
						.getColumnIndex("id"));
				String name = cursor.getString(cursor
						.getColumnIndex("name"));
				String type = cursor.getString(cursor
						.getColumnIndex("uploadtype"));

				uploadType.setId(id);
				uploadType.setName(name);
				uploadType.setType(type);

				uploadtypes.setUploadtype(uploadType);

				uploadtypesList.add(uploadtypes);

			}
			// The stored list replaces whatever list the company info held before.
			companyInfo.setUploadtypes(uploadtypesList);
		}
		cursor.close();
		return companyInfo;
	}

	public void clear() {
		DbUtil.ClearTable(mDbHelper, "TelvanoUploadTypes");
	}
}
