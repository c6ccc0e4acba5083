/*
 * Writes the areas from an MAreaForOutlet response into TelvanoArea. Rows are written only when
 * the response result is "true", compared ignoring case. A failed response or a null area list
 * therefore leaves the table empty.
 */
package telvano.ikya.android.db;

import android.content.ContentValues;

import telvano.ikya.android.data.area.DAreas;
import telvano.ikya.android.data.area.MAreaForOutlet;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DbUtil;
import telvano.ikya.android.util.Logg;

import java.util.List;

/**
 * Holds only the latest area list: every insert first empties TelvanoArea.
 */
public class AreaDb {
	private String TABLE_NAME = "TelvanoArea";

	private String COL_ID = "id";
	private String COL_NAME = "name";
	private String COL_WAREHOUSE_ID = "warehouse_id";
	private String COL_WAREHOUSE_NAME = "warehouse_name";

	private final String TAG = this.getClass().getSimpleName();

	private DbHelper mDbHelper;

	public AreaDb(ApplicationModel mAppModel) {
		mDbHelper = mAppModel.getDbHelper();
	}

	/**
	 * Returns the row id of the last insert. Returns 0 when nothing was written, for example when
	 * the result is "false".
	 */
	public long insert(MAreaForOutlet areaforoutlet) {

		clear();

		long retVal = 0;

		List<DAreas> areas = areaforoutlet.getAreas();
		// getResult() must be non-null here. Because the comparison ignores case, "TRUE" also
		// passes.
		if (areaforoutlet.getResult().equalsIgnoreCase("true") && areas != null) {
			for (DAreas mArea : areas) {
				ContentValues values = new ContentValues();

				values.put(COL_ID, mArea.getArea().getId());

				values.put(COL_NAME, mArea.getArea().getName());
				// Without a warehouse, the two warehouse columns are left out of this row's
				// values.
				if(mArea.getWarehouse() != null){
					values.put(COL_WAREHOUSE_ID, mArea.getWarehouse().getWarehouse_id());
					values.put(COL_WAREHOUSE_NAME, mArea.getWarehouse().getWarehouse_name());
				}
				Logg.d(TAG, "insert , TelvanoArea-> " + "ID: " + mArea.getArea().getId()

						+ ", NAME: " + mArea.getArea().getName());

				// insertOrThrow throws SQLException on a failed insert. That ends the loop with
				// earlier rows kept and the table already cleared.
				retVal = mDbHelper.getDatabase().insertOrThrow(TABLE_NAME, null, values);
			}
		}
		return retVal;

	}

	public void clear() {
		DbUtil.ClearTable(mDbHelper, TABLE_NAME);
	}
}
