/*
 * Copies the present types of a DCompanyInfo into rows and rebuilds them as PPresentTypes wrapping
 * PPresenttype objects on a given info. insert only adds rows, retrieve replaces the info's list
 * only when the table has rows, and clear empties the table through DbUtil.
 */
package telvano.ikya.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.data.DCompanyInfo;
import telvano.ikya.android.data.PPresentTypes;
import telvano.ikya.android.data.PPresenttype;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DbUtil;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores present types in TelvanoPresentTypes under the presentid and presentname columns.
 */
public class CompanyPresentTypesDb {
	private final String TAG = getClass().getSimpleName();

	private DbHelper mDbHelper;
	private String Present_ID="presentid";
	private String Present_NAME="presentname";
	public CompanyPresentTypesDb(
			ApplicationModel mAppModel)
	{
		mDbHelper = mAppModel.getDbHelper();
	}
	
	/**
	 * Returns the row id from the last insertOrThrow, or 0 when the info or its list is null or
	 * the list is empty. A failed insert throws and stops the loop, with the earlier rows kept.
	 */
	public long insert(DCompanyInfo company_info){
		long retVal = 0;
		Logg.d(TAG,"inside the insert the TelvanoLeaveTypes ");
		if(company_info!=null)
		{
			List <PPresentTypes> p_present_type = company_info.getPresenttypes();
			if(p_present_type !=null)
			{
				for(int i = 0; i < p_present_type.size(); i++)
				{
					ContentValues values = new ContentValues();
					// Each entry must hold a non-null getPresenttype(), because it is read without
					// a check.
					String present_id = p_present_type.get(i).getPresenttype().getId();
					String Present_name = p_present_type.get(i).getPresenttype().getName();
					Logg.d(TAG,present_id+"     "+Present_name);
					values.put(Present_ID, present_id);
					values.put(Present_NAME, Present_name);

					retVal = mDbHelper.getDatabase().insertOrThrow("TelvanoPresentTypes", null, values);
				}
			}
		}
		return	retVal;
	}
	//select the data from table
	public DCompanyInfo retrieve(DCompanyInfo company_info){

		String sqlQuery = "select * from TelvanoPresentTypes;";
		Cursor cursor = mDbHelper.rawQuery(sqlQuery, null);
		// An empty table leaves the info's present types as they were.
		if (0 != cursor.getCount()) {
			List <PPresentTypes> present_types = new ArrayList <PPresentTypes>();	        	
			//Iterate and select the data from the table
			while (cursor.moveToNext()) {

				PPresentTypes presenttype = new PPresentTypes();
				PPresenttype p_present_types = new PPresenttype();
				p_present_types.setId(cursor.getString(cursor.getColumnIndex(Present_ID)));
				p_present_types.setName(cursor.getString(cursor.getColumnIndex(Present_NAME)));

				presenttype.setPresenttype(p_present_types);
				present_types.add(presenttype);
			}
			company_info.setPresenttypes(present_types);
		}
		// The cursor is closed on both paths before the same info object is returned.
		cursor.close();
		return company_info;
	}
	//clear the table
	public void clear()
	{DbUtil.ClearTable(mDbHelper, "TelvanoPresentTypes");	}

}
