/*
 * Persists the outlet defined fields held under a DCompanyInfo's setting into
 * TelvanoOutletDefinedFields and loads them back. Each field's eight string properties map to
 * eight columns named by the constant fields, and insert and both read methods use those same
 * names, so writing and reading stay in step through them. retrieves reports whether the table has
 * rows, while retrieve returns the info object. Both read methods replace the setting's list only
 * when rows exist. clear empties the table.
 */
package telvano.ikya.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.data.DCompanyInfo;
import telvano.ikya.android.data.OutletDefinedFields;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DbUtil;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.List;

public class CompanyOutletDefinedFieldsDb {
	private final String TAG = getClass().getSimpleName();
	private DbHelper mDbHelper;
	/**
	 * Column names shared by insert, retrieves and retrieve; each must match a column of
	 * TelvanoOutletDefinedFields or the write and the getColumnIndex lookups no longer line up.
	 */
	private String MODEL = "model";
	private String COLUMN = "column";
	private String ALIAS = "alias";
	private String TYPE = "type";
	private String REQUIRED = "required";
	private String FORDEVICE = "fordevice";
	private String REGEX = "regex";
	private String EDITABLE = "editable";

	public CompanyOutletDefinedFieldsDb(ApplicationModel mAppModel) {
		mDbHelper = mAppModel.getDbHelper();
	}

	/**
	 * Returns the row id of the last inserted field, or 0 when the info, its setting or the field
	 * list is null, or the list is empty. Each property is put as the string it holds, so a null
	 * property is stored as SQL NULL.
	 */
	public long insert(DCompanyInfo company_info) {
		long retVal = 0;
		Logg.d(TAG, "inside the insert the TelvanoOutletDefinedFields ");
		// The setting is checked as well as the info, because the field list is reached through
		// it.
		if ((company_info != null) && (company_info.getSetting() != null)) {
			List<OutletDefinedFields> Outletdefinedfields = company_info
					.getSetting().getOutletdefinedfields();
			if (Outletdefinedfields != null) {
				for (int i = 0; i < Outletdefinedfields.size(); i++) {
					ContentValues values = new ContentValues();
					String model = Outletdefinedfields.get(i).getModel();
					String column = Outletdefinedfields.get(i).getColumn();
					String alias = Outletdefinedfields.get(i).getAlias();
					String type = Outletdefinedfields.get(i).getType();
					String required = Outletdefinedfields.get(i)
							.getRequired();
					String fordevice = Outletdefinedfields.get(i)
							.getFordevice();
					String regex = Outletdefinedfields.get(i).getRegex();
					String editable = Outletdefinedfields.get(i)
							.getEditable();

					values.put(MODEL, model);
					values.put(COLUMN, column);
					values.put(ALIAS, alias);
					values.put(TYPE, type);
					values.put(REQUIRED, required);
					values.put(FORDEVICE, fordevice);
					values.put(REGEX, regex);
					values.put(EDITABLE, editable);
					// insertOrThrow throws on a failed insert, leaving the rows written before it
					// in the table.
					retVal = mDbHelper.getDatabase().insertOrThrow(
							"TelvanoOutletDefinedFields", null,
							values);

				}
			}
		}

		return retVal;
	}

	// select the data from table
	public boolean retrieves(DCompanyInfo company_info) {
		// Returns true when the table has at least one row and false when it is empty. On true,
		// company_info.getSetting() must be non-null, because the rebuilt list is assigned through
		// it.
		boolean retVal = false;

		String sqlQuery = "select * from TelvanoOutletDefinedFields;";
		Cursor cursor = mDbHelper.rawQuery(sqlQuery, null);
		int count = cursor.getCount();

		if (count == 0) {
			retVal = false;
		} else {
			retVal = true;
			// Each row becomes one OutletDefinedFields in cursor order, with every column read
			// back as a string.
			List<OutletDefinedFields> Outletdefinedfields = new ArrayList<OutletDefinedFields>();
			// Iterate and select the data from the table
			while (cursor.moveToNext()) {

				OutletDefinedFields definedfields = new OutletDefinedFields();
				definedfields.setModel(cursor.getString(cursor
						.getColumnIndex(MODEL)));
				definedfields.setColumn(cursor.getString(cursor
						.getColumnIndex(COLUMN)));
				definedfields.setAlias(cursor.getString(cursor
						.getColumnIndex(ALIAS)));
				definedfields.setType(cursor.getString(cursor
						.getColumnIndex(TYPE)));
				definedfields
						.setRequired(cursor.getString(cursor
								.getColumnIndex(REQUIRED)));
				definedfields.setFordevice(cursor.getString(cursor
						.getColumnIndex(FORDEVICE)));
				definedfields.setRegex(cursor.getString(cursor
						.getColumnIndex(REGEX)));
				definedfields.setEditable(cursor.getString(cursor
						.getColumnIndex(EDITABLE)));

				Outletdefinedfields.add(definedfields);

			}

			// The whole list is replaced, so fields the setting held before the call are dropped.
			company_info.getSetting().setOutletdefinedfields(
					Outletdefinedfields);

		}
		return retVal;
	}

	// select the data from table
	public DCompanyInfo retrieve(DCompanyInfo company_info) {

		// Does the same read as retrieves, but returns company_info itself and closes the cursor
		// afterwards; an empty table leaves the setting's list as it was.
		String sqlQuery = "select * from TelvanoOutletDefinedFields;";
		Cursor cursor = mDbHelper.rawQuery(sqlQuery, null);
		int count = cursor.getCount();

		if (count != 0) {
			List<OutletDefinedFields> Outletdefinedfields = new ArrayList<OutletDefinedFields>();
			// Iterate and select the data from the table
			while (cursor.moveToNext()) {

				OutletDefinedFields definedfields = new OutletDefinedFields();
				definedfields.setModel(cursor.getString(cursor
						.getColumnIndex(MODEL)));
				definedfields.setColumn(cursor.getString(cursor
						.getColumnIndex(COLUMN)));
				definedfields.setAlias(cursor.getString(cursor
						.getColumnIndex(ALIAS)));
				definedfields.setType(cursor.getString(cursor
						.getColumnIndex(TYPE)));
				definedfields
						.setRequired(cursor.getString(cursor
								.getColumnIndex(REQUIRED)));
				definedfields.setFordevice(cursor.getString(cursor
						.getColumnIndex(FORDEVICE)));
				definedfields.setRegex(cursor.getString(cursor
						.getColumnIndex(REGEX)));
				definedfields.setEditable(cursor.getString(cursor
						.getColumnIndex(EDITABLE)));

				Outletdefinedfields.add(definedfields);

			}

			// Needs a non-null setting whenever the table has rows.
			company_info.getSetting().setOutletdefinedfields(
					Outletdefinedfields);

		}
		// The cursor is closed after both the empty and the non-empty path.
		cursor.close();
		return company_info;
	}

	// clear the table
	public void clear() {
		DbUtil.ClearTable(mDbHelper, "TelvanoOutletDefinedFields");
	}

}
