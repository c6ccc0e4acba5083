/*
 * Saves a company's leave types to TelvanoLeaveTypes and reads them back into a DCompanyInfo.
 * insert() appends one row per leave type and never clears, so two calls store each type twice.
 * Both read methods rebuild only id and name for each row. The yearly limit and the taken counts
 * are stored but not loaded back, so a read replaces the company's leave list with entries that
 * lack those three values.
 */
package telvano.ikya.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.data.DCompanyInfo;
import telvano.ikya.android.data.PCompanyLeaveTypes;
import telvano.ikya.android.data.PLeaveType;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DbUtil;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores each leave type's id, name, yearly limit and leave taken this year and month in
 * TelvanoLeaveTypes.
 */
public class CompanyLeaveTypesDb {
    private final String TAG = this.getClass().getSimpleName();
    private String LEAVE_ID = "leaveid";
    private String LEAVE_NAME = "leavename";
    /**
     * These three column names are public, unlike the id and name column names above.
     */
    public static final String MAX_LEAVE_IN_A_YEAR = "maxleaveinyear";
    public static final String LEAVE_TAKEN_CURRENT_YEAR = "leavetakencurrentyear";
    public static final String LEAVE_TAKEN_CURRENT_MONTH = "leavetakencurrentmonth";
    private DbHelper mDbHelper;

    public CompanyLeaveTypesDb(ApplicationModel mAppModel) {
        mDbHelper = mAppModel.getDbHelper();
    }

    /**
     * Returns the last inserted row id. Returns 0 when companyInfo is null, when its leave list is
     * null, or when the list is empty.
     */
    public long insert(DCompanyInfo companyInfo) {
        long retVal = 0;
        Logg.d(TAG, "inside the insert the TelvanoLeaveTypes ");
        if (companyInfo != null) {
            List<PLeaveType> pleavetype = companyInfo.getLeavetypes();
            if (pleavetype != null) {
                for (int i = 0; i < pleavetype.size(); i++) {
                    ContentValues leavetypes = new ContentValues();
                    // Every PLeaveType must hold a non-null getLeavetypes() object, or this line
                    // throws NullPointerException and stops the loop.
                    String leaves_id = pleavetype.get(i).getLeavetypes().getId();
                    String leaves_name = pleavetype.get(i).getLeavetypes().getName();
                    String maxleaveinyear = pleavetype.get(i).getLeavetypes().getMaxleaveinyear();
                    String leavetakencurrentyear = pleavetype.get(i).getLeavetypes().getLeavetakencurrentyear();
                    String leavetakencurrentmonth = pleavetype.get(i).getLeavetypes().getLeavetakencurrentmonth();
                    leavetypes.put(LEAVE_ID, leaves_id);
                    leavetypes.put(LEAVE_NAME, leaves_name);
                    leavetypes.put(MAX_LEAVE_IN_A_YEAR, maxleaveinyear);
                    leavetypes.put(LEAVE_TAKEN_CURRENT_YEAR, leavetakencurrentyear);
                    leavetypes.put(LEAVE_TAKEN_CURRENT_MONTH, leavetakencurrentmonth);
                    // An SQLException from insertOrThrow stops the loop, and earlier rows stay
                    // written.
                    retVal = mDbHelper.getDatabase().insertOrThrow("TelvanoLeaveTypes", null, leavetypes);
                }
            }
        }
        return retVal;
    }


    /**
     * Returns false and leaves companyInfo untouched when the table has no rows. Otherwise it sets
     * the company's leave list and returns true; for example, two stored rows give a two-element
     * list and true.
     */
    public boolean retrieves(DCompanyInfo companyInfo) {
        String query = "select * from TelvanoLeaveTypes;";
        Cursor cursor = mDbHelper.rawQuery(query, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return false;
        } else {
            List<PLeaveType> pleavetype = new ArrayList<>();
            while (cursor.moveToNext()) {
                PLeaveType leavetype = new PLeaveType();
                PCompanyLeaveTypes pcleavetypes = new PCompanyLeaveTypes();
                // Only id and name are read, so the limit and taken fields stay unset on each
                // PCompanyLeaveTypes.
                pcleavetypes.setId(cursor.getString(cursor.getColumnIndex(LEAVE_ID)));
                pcleavetypes.setName(cursor.getString(cursor.getColumnIndex(LEAVE_NAME)));
                leavetype.setLeavetypes(pcleavetypes);
                pleavetype.add(leavetype);
            }
            // The new list replaces any leave list companyInfo already had, rather than merging
            // with it.
            companyInfo.setLeavetypes(pleavetype);
            cursor.close();
            return true;
        }
    }


    /**
     * Reads the same rows as retrieves() and returns companyInfo, unchanged when the table is
     * empty.
     */
    public DCompanyInfo retrieve(DCompanyInfo companyInfo) {
        String query = "select * from TelvanoLeaveTypes;";
        Cursor cursor = mDbHelper.rawQuery(query, null);
        if (cursor.getCount() != 0) {
            List<PLeaveType> pleavetype = new ArrayList<>();
            while (cursor.moveToNext()) {
                PLeaveType leavetype = new PLeaveType();
                PCompanyLeaveTypes pcleavetypes = new PCompanyLeaveTypes();
                // Like retrieves(), fills only id and name, so the three count columns are not
                // copied back.
                pcleavetypes.setId(cursor.getString(cursor.getColumnIndex(LEAVE_ID)));
                pcleavetypes.setName(cursor.getString(cursor.getColumnIndex(LEAVE_NAME)));
                leavetype.setLeavetypes(pcleavetypes);
                pleavetype.add(leavetype);
            }
            companyInfo.setLeavetypes(pleavetype);
        }
        cursor.close();
        return companyInfo;
    }

    /**
     * Empties TelvanoLeaveTypes before a fresh insert.
     */
    public void clear() {
        DbUtil.ClearTable(mDbHelper, "TelvanoLeaveTypes");

    }
}
