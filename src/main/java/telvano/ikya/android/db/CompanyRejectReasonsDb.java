/*
 * Writes the rejection reasons of a DCompanyInfo into TelvanoRejectionReason, one row per reason,
 * and reads them back as PRejectedReasons wrapping PCompanyRejectedreason objects. insert only
 * appends, retrieve replaces the info's list when rows exist, and clear empties the table through
 * DbUtil.
 */
package telvano.ikya.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.data.DCompanyInfo;
import telvano.ikya.android.data.PCompanyRejectedreason;
import telvano.ikya.android.data.PRejectedReasons;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DbUtil;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores rejection reasons in the TelvanoRejectionReason table by id and name.
 */
public class CompanyRejectReasonsDb {
	private final String TAG = getClass().getSimpleName();

	private DbHelper mDbHelper;
	private String ID = "id";
	private String NAME = "name";

	public CompanyRejectReasonsDb(ApplicationModel mAppModel)
	{
		mDbHelper = mAppModel.getDbHelper();
	}
	
	/**
	 * Returns the id of the last inserted row, or 0 when the info or its reason list is null or
	 * the list is empty. Each entry must have a non-null getRejectedreason(), since its id and
	 * name are read directly.
	 */
	public long insert(DCompanyInfo company_info){
		long retVal = 0;
		Logg.d(TAG,"inside the insert the TelvanoRejectionReasons ");
		if (company_info != null) {
			List<PRejectedReasons> rejectedReasons = company_info.getRejectedreasons();
			if (null != rejectedReasons) {
				for (int i = 0; i < rejectedReasons.size(); i++) {
					ContentValues rejectedtypes = new ContentValues();	
					String id = rejectedReasons.get(i).getRejectedreason().getId();
					String name = rejectedReasons.get(i).getRejectedreason().getName();

					Logg.d(TAG,"Rejected_id: "+id+" name: "+name);		


					rejectedtypes.put(ID, id);
					rejectedtypes.put(NAME, name);
					// insertOrThrow throws on failure, ending the loop with the rows before it
					// already stored.
					retVal = mDbHelper.getDatabase().insertOrThrow("TelvanoRejectionReason", null, rejectedtypes);
				}
			}
		}
		return retVal;
	}
	//select the data from table
	public DCompanyInfo retrieve(DCompanyInfo company_info){
		String sqlQuery = "select * from TelvanoRejectionReason;";
		Cursor cursor = mDbHelper.rawQuery(sqlQuery, null);
		int count = cursor.getCount();

		// An empty table leaves company_info's reason list as it was.
		if (count == 0)			
		{}
		else{
			List < PRejectedReasons> Reason_Types = new ArrayList < PRejectedReasons>();	        	
			//Iterate and select the data from the table
			while (cursor.moveToNext()) {
				PRejectedReasons prejectedreason = new PRejectedReasons();
				PCompanyRejectedreason prejectedreasons = new PCompanyRejectedreason();

				prejectedreasons.setId(cursor.getString(cursor.getColumnIndex(ID)));
				prejectedreasons.setName(cursor.getString(cursor.getColumnIndex(NAME)));

				prejectedreason.setRejectedreason(prejectedreasons);
				Reason_Types.add(prejectedreason);

			}
			// The new list replaces the old one, so every reason shown afterwards comes from the
			// table, in row order.
			company_info.setRejectedreasons(Reason_Types);
		}
		cursor.close();
		return company_info;
	}
	//clear the table
	public void clear()
	{DbUtil.ClearTable(mDbHelper, "TelvanoRejectionReason");	}

}
