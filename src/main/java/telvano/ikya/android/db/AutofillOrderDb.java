/*
 * Saves and reloads a company's autofill order values in TelvanoAutofillOrderVals, one row per
 * value in its val column. insert() appends and never clears, so calling it twice without clear()
 * stores each value twice. retrieve() reads every row back, in the order the query yields them,
 * into the given DCompanyInfo.
 */
package telvano.ikya.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.data.DCompanyInfo;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DbUtil;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;

/**
 * Stores the company's autofill order values as one "val" row each in TelvanoAutofillOrderVals.
 */
public class AutofillOrderDb {
    private final String TAG = this.getClass().getSimpleName();
    private DbHelper mDbHelper;
    private ApplicationModel mApplicationModel;
    private String ID = "id";
    private String NAME = "name";


    public AutofillOrderDb(ApplicationModel appModel) {
        mDbHelper = appModel.getDbHelper();
        mApplicationModel = appModel;
    }

    /**
     * Returns the row id of the last value inserted, or 0 when companyInfo is null or its list is
     * null or empty. For example, values ["a", "b"] write two rows and return the id of b's row.
     */
    public long insert(DCompanyInfo companyInfo) {
        long retVal = 0;
        Logg.d(TAG, "inside the insert the AutofillOrdersDb");
        if (companyInfo != null) {
            ArrayList<String> autoFillOrderValues = companyInfo.getAutofillordervalues();
            if (autoFillOrderValues != null && !autoFillOrderValues.isEmpty()) {
                for (int i = 0; i < autoFillOrderValues.size(); i++) {
                    ContentValues values = new ContentValues();
                    values.put("val", autoFillOrderValues.get(i));
                    // An SQLException from insertOrThrow ends the loop, and rows already written
                    // stay in the table.
                    retVal = mDbHelper.getDatabase().insertOrThrow("TelvanoAutofillOrderVals", null, values);
                }
            }
        }
        return retVal;
    }

    /**
     * When the table is empty, companyInfo is returned unchanged with its existing values. The
     * cursor is closed before returning.
     */
    public DCompanyInfo retrieve(DCompanyInfo companyInfo) {
        String query = "select * from TelvanoAutofillOrderVals;";
        Cursor cursor = mDbHelper.rawQuery(query, null);
        if (cursor.getCount() != 0) {
            String values;
            ArrayList<String> autofillOrderValues = new ArrayList<String>();
            // The query has no ORDER BY, so the list follows whatever row order the query returns.
            while (cursor.moveToNext()) {
                values = cursor.getString(cursor.getColumnIndex("val"));
                autofillOrderValues.add(values);
            }
            // Replaces the whole list on companyInfo rather than adding to it.
            companyInfo.setAutofillordervalues(autofillOrderValues);
        }
        cursor.close();
        return companyInfo;
    }

    public void clear() {
        DbUtil.ClearTable(mDbHelper, "TelvanoAutofillOrderVals");

    }
}
