package telvano.ikya.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.data.DCompanyInfo;
import telvano.ikya.android.data.Outletstages;
import telvano.ikya.android.data.POutletstage;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DbUtil;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stores outlet stages and keeps name to id and id to name lookups on the company info model; the
 * local names say category but hold stages.
 */
public class CompanyOutletstagesDb {
	private final String TAG = getClass().getSimpleName();
	private DbHelper mDbHelper;
	private ApplicationModel mApplicationModel;
	private String ID = "id";
	private String NAME = "name";

	public CompanyOutletstagesDb(ApplicationModel appmodel) {
		mDbHelper = appmodel.getDbHelper();
		mApplicationModel = appmodel;
	}

	/**
	 * Both stage maps are replaced on every call with company_info present, and are empty when no
	 * stages arrive. Only the last row id is returned, 0 if none.
	 */
	public long insert(DCompanyInfo company_info) {
		long retVal = 0;
		Logg.d(TAG, "inside the insert the TelvanoOutletStage ");
		if (company_info != null) {
			List<Outletstages> outletstageses = company_info.getOutletstages();
			LinkedHashMap<String, String> categoryNameIdHashMap = new LinkedHashMap<String, String>();
			LinkedHashMap<String, String> categoryIdNameHashMap = new LinkedHashMap<String, String>();
			// Later entries with a repeated name or id overwrite earlier ones in the maps but
			// still add a table row.
			if (null != outletstageses && !outletstageses.isEmpty()) {
				for (int i = 0; i < outletstageses.size(); i++) {
					ContentValues values = new ContentValues();
					String id = outletstageses.get(i).getOutletstage().getId();
					String name = outletstageses.get(i).getOutletstage()
							.getName();
					categoryNameIdHashMap.put(name, id);
					categoryIdNameHashMap.put(id, name);

					Logg.d(TAG, "Rejected_id: " + id + " name: " + name);
					values.put(ID, id);
					values.put(NAME, name);

					retVal = mDbHelper.getDatabase().insertOrThrow(
							"TelvanoOutletStages", null, values);
				}
				mApplicationModel.getGetCompanyInfoModel()
						.setOutletStagesNameIdHashMap(categoryNameIdHashMap);
				mApplicationModel.getGetCompanyInfoModel()
						.setOutletStageIdNameHashmap(categoryIdNameHashMap);
			} else {
				mApplicationModel.getGetCompanyInfoModel()
						.setOutletStagesNameIdHashMap(categoryNameIdHashMap);
				mApplicationModel.getGetCompanyInfoModel()
						.setOutletStageIdNameHashmap(categoryIdNameHashMap);
			}
		}
		return retVal;
	}

	// select the data from table
	public DCompanyInfo retrieve(DCompanyInfo company_info) {

		String sqlQuery = "select * from TelvanoOutletStages;";
		Cursor cursor = mDbHelper.rawQuery(sqlQuery, null);
		LinkedHashMap<String, String> categoryNameIdHashMap = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> categoryIdNameHashMap = new LinkedHashMap<String, String>();
		if (0 != cursor.getCount()) {
			List<Outletstages> outletstageses = new ArrayList<Outletstages>();
			// Iterate and select the data from the table
			while (cursor.moveToNext()) {
				Outletstages category = new Outletstages();
				POutletstage outletStage = new POutletstage();
				String id = cursor.getString(cursor.getColumnIndex(ID));
				String name = cursor.getString(cursor.getColumnIndex(NAME));
				categoryNameIdHashMap.put(name, id);
				categoryIdNameHashMap.put(id, name);
				outletStage.setId(id);
				outletStage.setName(name);
				category.setOutletstage(outletStage);

				outletstageses.add(category);
			}
			mApplicationModel.getGetCompanyInfoModel()
					.setOutletStagesNameIdHashMap(categoryNameIdHashMap);
			mApplicationModel.getGetCompanyInfoModel()
					.setOutletStageIdNameHashmap(categoryIdNameHashMap);
			company_info.setOutletstages(outletstageses);
		} else {
			mApplicationModel.getGetCompanyInfoModel()
					.setOutletStagesNameIdHashMap(categoryNameIdHashMap);
			mApplicationModel.getGetCompanyInfoModel()
					.setOutletStageIdNameHashmap(categoryIdNameHashMap);
		}
		cursor.close();
		return company_info;
	}

	// clear the table
	public void clear() {
		DbUtil.ClearTable(mDbHelper, "TelvanoOutletStages");
		LinkedHashMap<String, String> categoryNameIdHashMap = new LinkedHashMap<String, String>();
		mApplicationModel.getGetCompanyInfoModel()
				.setOutletStagesNameIdHashMap(categoryNameIdHashMap);
	}

}
