/*
 * Saves the add-outlet form definition into two tables, replacing what was stored. insert clears
 * both tables, then walks the fields: each field with settings gets one main row with name, type
 * and the fordevice and required flags, preceded by one list row per checkbox default value keyed
 * by the same field name. After a successful insert the tables hold only that call's fields.
 */
package telvano.ikya.android.db;

import android.content.ContentValues;

import telvano.ikya.android.data.outletfields.DFields;
import telvano.ikya.android.data.outletfields.MCustomOrderFields;
import telvano.ikya.android.data.outletfields.PSettings;
import telvano.ikya.android.data.outletfields.Qen;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DbUtil;
import telvano.ikya.android.util.Logg;

import java.util.List;

/**
 * Keeps the add-outlet form fields: main rows in TelvanoAddoutletMainData and checkbox default
 * values in TelvanoAddoutletListData.
 */
public class CustomFieldsDb {
	private final String TAG = getClass().getSimpleName();

	private DbHelper mDbHelper;

	public CustomFieldsDb(ApplicationModel mAppModel) {
		mDbHelper = mAppModel.getDbHelper();
	}

	/**
	 * Replaces the stored outlet fields; only fields with settings are saved.
	 *
	 * @param customFields
	 * @return always 0
	 */
	public long insert(MCustomOrderFields customFields) {
		// Clearing first makes each call a full replace; if a later insertOrThrow throws, the rows
		// written so far stay and the earlier data is already gone.
		clear();

			List<DFields> fields = customFields.getFields();

			for (DFields item : fields) {
				ContentValues values = new ContentValues();
				values.put("name", item.getName());
				values.put("type", item.getType());
				Logg.d(TAG, "OUTLETTYPE NAME" + item.getName()
						+ "OUTLETTYPE type" + item.getType());

				// A field without settings writes no row in either table, so it is absent after
				// the call.
				if (item.getSettings() != null) {
					PSettings settings = item.getSettings();

					values.put("getFordevice",
							settings.getFordevice());
					values.put("getRequired",
							settings.getRequired());
					Logg.d(TAG, "GETFORDEVICE" + settings.getFordevice()
							+ "getrequired" + settings.getRequired());

					// Styles and the persistable flag are only logged; neither is written to a
					// column.
					Logg.d(TAG, "GETSTYLE" + settings.getStyles()
							+ "PERSISTABLE" + settings.get_persistable());

					if (settings.getEn() != null) {
						Qen en = settings.getEn();
						// One ContentValues is reused for all defaults of this field, and each put
						// overwrites the last value, so a field with defaults A and B yields two
						// list rows, (name, A) then (name, B).
						ContentValues enValues = new ContentValues();

						if (en.get_checkButtonArrayDefault() != null) {
							for (int i = 0; i < en
									.get_checkButtonArrayDefault().size(); i++) {
								Logg.d(TAG,
										"INSIDE CHECK BUTTON ARRAY DEFAULT");
								enValues.put("name",
										item.getName());
								enValues.put(
										"List_checkbuttonarraydefault",
										en.get_checkButtonArrayDefault().get(i));
								Logg.d(TAG,
										"name="
												+ item.getName()
												+ " List_checkbuttonarraydefault="
												+ en.get_checkButtonArrayDefault()
														.get(i));

								mDbHelper
										.getDatabase()
										.insertOrThrow(
												"TelvanoAddoutletListData",
												null, enValues);
							}
						}

					}
					mDbHelper.getDatabase().insertOrThrow(
							"TelvanoAddoutletMainData", null,
							values);
				}
				
			}
		return 0;
	}

	public void clear() {
		DbUtil.ClearTable(mDbHelper, "TelvanoAddoutletMainData");
		DbUtil.ClearTable(mDbHelper, "TelvanoAddoutletListData");

	}

}
