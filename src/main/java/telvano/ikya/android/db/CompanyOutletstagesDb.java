/*
 * Saves outlet stages from a DCompanyInfo into TelvanoOutletStages and reads them back as
 * Outletstages wrapping POutletstage objects. Alongside the rows, insert and retrieve rebuild name
 * to id and id to name LinkedHashMaps in row order and set them on the application's company info
 * model, which is reached through the ApplicationModel kept since construction. clear empties the
 * table and resets the name to id lookup.
 */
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
 * Stores outlet stages and keeps name to id and id to name lookups on the company info model.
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
	 * Returns the id of the last inserted row, or 0 when nothing was inserted. For a non-null
	 * info, both model maps are replaced even when the stage list is null or empty, and in that
	 * case they are left empty.
	 */
	public long insert(DCompanyInfo company_info) {
		long retVal = 0;
		Logg.d(TAG, "inside the insert the TelvanoOutletStage ");
		if (company_info != null) {
			List<Outletstages> outletstageses = company_info.getOutletstages();
			LinkedHashMap<String, String> stageNameIdHashMap = new LinkedHashMap<String, String>();
			LinkedHashMap<String, String> stageIdNameHashMap = new LinkedHashMap<String, String>();
			if (null != outletstageses && !outletstageses.isEmpty()) {
				for (int i = 0; i < outletstageses.size(); i++) {
					ContentValues values = new ContentValues();
					String id = outletstageses.get(i).getOutletstage().getId();
					String name = outletstageses.get(i).getOutletstage()
							.getName();
					// A repeated name keeps its last id and a repeated id its last name, because
					// put overwrites an existing key.
					stageNameIdHashMap.put(name, id);
					stageIdNameHashMap.put(id, name);

					Logg.d(TAG, "Rejected_id: " + id + " name: " + name);
					values.put(ID, id);
					values.put(NAME, name);

					// A throw here skips the model update that follows the loop, leaving the old
					// lookups in place while the earlier rows are written.
					retVal = mDbHelper.getDatabase().insertOrThrow(
							"TelvanoOutletStages", null, values);
				}
				mApplicationModel.getGetCompanyInfoModel()
						.setOutletStagesNameIdHashMap(stageNameIdHashMap);
				mApplicationModel.getGetCompanyInfoModel()
						.setOutletStageIdNameHashmap(stageIdNameHashMap);
			} else {
				mApplicationModel.getGetCompanyInfoModel()
						.setOutletStagesNameIdHashMap(stageNameIdHashMap);
				mApplicationModel.getGetCompanyInfoModel()
						.setOutletStageIdNameHashmap(stageIdNameHashMap);
			}
		}
		return retVal;
	}

	// select the data from table
	public DCompanyInfo retrieve(DCompanyInfo company_info) {

		String sqlQuery = "select * from TelvanoOutletStages;";
		Cursor cursor = mDbHelper.rawQuery(sqlQuery, null);
		LinkedHashMap<String, String> stageNameIdHashMap = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> stageIdNameHashMap = new LinkedHashMap<String, String>();
		// On an empty table both lookups are reset to empty maps, but company_info keeps its stage
		// list.
		if (0 != cursor.getCount()) {
			List<Outletstages> outletstageses = new ArrayList<Outletstages>();
			// Iterate and select the data from the table
			while (cursor.moveToNext()) {
				Outletstages stage = new Outletstages();
				POutletstage outletStage = new POutletstage();
				String id = cursor.getString(cursor.getColumnIndex(ID));
				String name = cursor.getString(cursor.getColumnIndex(NAME));
				stageNameIdHashMap.put(name, id);
				stageIdNameHashMap.put(id, name);
				outletStage.setId(id);
				outletStage.setName(name);
				stage.setOutletstage(outletStage);

				outletstageses.add(stage);
			}
			mApplicationModel.getGetCompanyInfoModel()
					.setOutletStagesNameIdHashMap(stageNameIdHashMap);
			mApplicationModel.getGetCompanyInfoModel()
					.setOutletStageIdNameHashmap(stageIdNameHashMap);
			company_info.setOutletstages(outletstageses);
		} else {
			mApplicationModel.getGetCompanyInfoModel()
					.setOutletStagesNameIdHashMap(stageNameIdHashMap);
			mApplicationModel.getGetCompanyInfoModel()
					.setOutletStageIdNameHashmap(stageIdNameHashMap);
		}
		cursor.close();
		return company_info;
	}

	// clear the table
	public void clear() {
		DbUtil.ClearTable(mDbHelper, "TelvanoOutletStages");
		// Only the name to id lookup is reset here; the id to name lookup keeps whatever entries
		// it held before.
		LinkedHashMap<String, String> stageNameIdHashMap = new LinkedHashMap<String, String>();
		mApplicationModel.getGetCompanyInfoModel()
				.setOutletStagesNameIdHashMap(stageNameIdHashMap);
	}

}
