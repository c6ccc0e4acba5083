/*
 * Saves outlet categories from a DCompanyInfo into TelvanoOutletCategories and reads them back,
 * while keeping two lookups on the application's company info model: name to id and id to name.
 * insert and retrieve rebuild both LinkedHashMaps from the rows they handle, so the lookups keep
 * table order. clear empties the table and resets the lookups. The model is reached through the
 * ApplicationModel kept since construction, so these maps live on that shared model rather than in
 * this class.
 */
package telvano.ikya.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.data.DCompanyInfo;
import telvano.ikya.android.data.Outletcategories;
import telvano.ikya.android.data.POutletcategory;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DbUtil;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CompanyOutletcategoriesDb {
	private final String TAG = getClass().getSimpleName();
	private DbHelper mDbHelper;
	private ApplicationModel mApplicationModel;
	private String ID = "id";
	private String NAME = "name";

	public CompanyOutletcategoriesDb(ApplicationModel appModel) {
		mDbHelper = appModel.getDbHelper();
		mApplicationModel = appModel;
	}

	/**
	 * Returns the id of the last inserted row, or 0 when nothing was inserted. When company_info
	 * is non-null, both model maps are replaced, so a null or empty category list leaves both
	 * lookups empty; only a null company_info leaves them untouched.
	 */
	public long insert(DCompanyInfo company_info) {
		long retVal = 0;
		Logg.d(TAG, "inside the insert the TelvanoOutletCategories ");
		if (company_info != null) {
			List<Outletcategories> outletcategories = company_info
					.getOutletcategories();
			LinkedHashMap<String, String> categoryNameIdHashMap = new LinkedHashMap<String, String>();
			LinkedHashMap<String, String> categoryIdNameHashMap = new LinkedHashMap<String, String>();
			if (null != outletcategories && !outletcategories.isEmpty()) {
				for (int i = 0; i < outletcategories.size(); i++) {
					ContentValues values = new ContentValues();
					String id = outletcategories.get(i).getOutletcategory()
							.getId();
					String name = outletcategories.get(i).getOutletcategory()
							.getName();
					// put overwrites on a repeated key: names A with id 1 and then A with id 2
					// leave A mapped to 2, and the same holds for repeated ids in the other map.
					categoryNameIdHashMap.put(name, id);
					categoryIdNameHashMap.put(id, name);

					Logg.d(TAG, "Rejected_id: " + id + " name: " + name);
					values.put(ID, id);
					values.put(NAME, name);

					// If insertOrThrow throws, the loop ends before the maps are handed to the
					// model, so the model keeps its previous lookups while some rows may already
					// be written.
					retVal = mDbHelper.getDatabase().insertOrThrow(
							"TelvanoOutletCategories", null, values);
				}
				mApplicationModel
						.getGetCompanyInfoModel()
						.setOutletCategoriesNameIdHashMap(categoryNameIdHashMap);
				mApplicationModel
						.getGetCompanyInfoModel()
						.setOutletCategoriesIdNameHashMap(categoryIdNameHashMap);
			} else {

				mApplicationModel
						.getGetCompanyInfoModel()
						.setOutletCategoriesNameIdHashMap(categoryNameIdHashMap);
				mApplicationModel
						.getGetCompanyInfoModel()
						.setOutletCategoriesIdNameHashMap(categoryIdNameHashMap);
			}
		}
		return retVal;
	}

	// select the data from table
	public DCompanyInfo retrieve(DCompanyInfo company_info) {

		String sqlQuery = "select * from TelvanoOutletCategories;";
		Cursor cursor = mDbHelper.rawQuery(sqlQuery, null);

		LinkedHashMap<String, String> categoryNameIdHashMap = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> categoryIdNameHashMap = new LinkedHashMap<String, String>();
		// With rows, both maps and the info's category list are replaced. On an empty table only
		// the name to id map is reset, and company_info keeps its list.
		if (0 != cursor.getCount()) {
			List<Outletcategories> outletcategories = new ArrayList<Outletcategories>();
			// Iterate and select the data from the table
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex(ID));
				String name = cursor.getString(cursor.getColumnIndex(NAME));
				Outletcategories category = new Outletcategories();
				POutletcategory outletCategory = new POutletcategory();
				outletCategory.setId(id);
				outletCategory.setName(name);
				categoryNameIdHashMap.put(name, id);
				categoryIdNameHashMap.put(id, name);
				category.setOutletcategory(outletCategory);
				outletcategories.add(category);
			}
			mApplicationModel.getGetCompanyInfoModel()
					.setOutletCategoriesNameIdHashMap(categoryNameIdHashMap);
			mApplicationModel.getGetCompanyInfoModel()
					.setOutletCategoriesIdNameHashMap(categoryIdNameHashMap);
			company_info.setOutletcategories(outletcategories);
		} else {
			mApplicationModel.getGetCompanyInfoModel()
					.setOutletCategoriesNameIdHashMap(categoryNameIdHashMap);
		}
		cursor.close();
		return company_info;
	}

	// clear the table
	public void clear() {
		DbUtil.ClearTable(mDbHelper, "TelvanoOutletCategories");
		// One empty map is passed to both setters, so the two lookups share the same object until
		// a later insert or retrieve sets separate maps.
		LinkedHashMap<String, String> categoryNameIdHashMap = new LinkedHashMap<String, String>();
		mApplicationModel.getGetCompanyInfoModel()
				.setOutletCategoriesNameIdHashMap(categoryNameIdHashMap);
		mApplicationModel.getGetCompanyInfoModel()
				.setOutletCategoriesIdNameHashMap(categoryNameIdHashMap);
	}

}
