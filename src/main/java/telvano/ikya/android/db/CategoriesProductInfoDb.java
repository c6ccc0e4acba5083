/*
 * Rebuilds the category and product tables from a CategorizedProducts response. The public
 * insert(CategorizedProducts) first deletes both tables and then writes each category's row. For
 * each product id a category lists, it looks up the full skunit in the same response and writes
 * one product row tagged with that category's id. A product listed under two categories is
 * therefore stored twice, once per category id.
 */
package telvano.ikya.android.db;

import android.content.ContentValues;

import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.Category;
import telvano.ikya.android.data.PCategory;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.SkunitId;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DbUtil;
import telvano.ikya.android.util.Logg;

/**
 * Fills TelvanoCategoriesProductInfo with one row per product per category, and TelvanoCategories with
 * one row per category.
 */
public class CategoriesProductInfoDb {

	private String TABLE_NAME = "TelvanoCategoriesProductInfo";

	private String CAT_ID = "category_id";
	private String CAT_NAME = "category_name";

	private String BRAND_NAME = "brand_name";
	private String COM_ID = "company_id";
	private String FOR_DEVICE = "for_device";
	private String SKU_ID = "skunit_id";
	private String MRP = "mrp";
	private String SKU_NAME = "skunit_name";
	private String PACK_NAME = "packaging_name";
	private String PRICE = "price";
	private String SKU_SIZE = "skunit_size";
	private String SKU_UNIT = "skunit_unit";
	private String SKU_UPC = "skunit_unitpercase";
	private String SKU_VAR_NAME = "skunit_variantName";
	private String SKU_VAT = "skunit_vat";

	private final String TAG = this.getClass().getSimpleName();

	private DbHelper mDbHelper;

	public CategoriesProductInfoDb(ApplicationModel mAppModel) {
		mDbHelper = mAppModel.getDbHelper();
	}

	/**
	 * Returns the new row id. Returns 0 without writing when item is null, so if getSkunit returns
	 * null for a listed id, that product is skipped.
	 */
	public long insert(PPSkunit item, String categoryId) {
		long retVal = 0;
		if (item == null) {
			return retVal;
		}

		ContentValues values = new ContentValues();

		// categoryId comes from the caller, not from item. This is what lets one skunit be written
		// under several categories.
		values.put(CAT_ID, categoryId);
		values.put(BRAND_NAME, item.getBrand_name());
		values.put(COM_ID, item.getCompany_id());
		values.put(FOR_DEVICE, item.getFordevice());
		values.put(SKU_ID, item.getId());
		values.put(MRP, item.getMrp());
		values.put(SKU_NAME, item.getName());
		values.put(PACK_NAME, item.getPackaging_name());
		values.put(PRICE, item.getPrice());
		values.put(SKU_SIZE, item.getSize());
		values.put(SKU_UNIT, item.getUnit());
		values.put(SKU_UPC, item.getUnitspercase());
		values.put(SKU_VAR_NAME, item.getVariant_name());
		values.put(SKU_VAT, item.getVat());

		Logg.d(TAG, "insert-> " + "NewProductInfoTable");

		// insertOrThrow throws SQLException on a failed insert, and that aborts the caller's loop
		// with earlier rows kept.
		retVal = mDbHelper.getDatabase().insertOrThrow(TABLE_NAME, null,
				values);

		return retVal;

	}

	/**
	 * Writes the category's id and name to TelvanoCategories.
	 */
	private long insertCategory(PCategory category) {

		ContentValues values = new ContentValues();

		values.put(CAT_ID, category.getId());
		values.put(CAT_NAME, category.getName());

		Logg.d(TAG, "insert-> " + "NewProductInfoTable");

		long retVal = mDbHelper.getDatabase().insertOrThrow("TelvanoCategories",
				null, values);
		return retVal;
	}

	/**
	 * Empties only the product table; TelvanoCategories is left as it is.
	 */
	public void clear() {
		DbUtil.ClearTable(mDbHelper, TABLE_NAME);
	}

	public void insert(CategorizedProducts categorizedProducts) {

		// Both tables are emptied before the null check, so a null response or a null category
		// list leaves them empty.
		mDbHelper.delete(TABLE_NAME, null, null);
		mDbHelper.delete("TelvanoCategories", null, null);

		Logg.d(TAG, "deleting the product info table");

		if (categorizedProducts == null
				|| categorizedProducts.getCategories() == null) {
			return;
		}
		for (Category item : categorizedProducts.getCategories()) {

			// item.getCategory() must be non-null, and its id is reused for every product row of
			// this category.
			insertCategory(item.getCategory());

			// A category with a null product list still gets its TelvanoCategories row, but no
			// product rows.
			if (item.getProducts() != null) {
				for (SkunitId item2 : item.getProducts()) {
					// Each product id is resolved against the whole response's skunits, not
					// against the category.
					insert(categorizedProducts.getSkunit(item2.getSkunit_id()),
							item.getCategory().getId());
				}
			}
		}
	}

}
