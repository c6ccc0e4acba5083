/*
 * Writes the starting loadout received per SKU into the TelvanoStartingLoadout table and keeps the
 * loadout model's hash map, keyed by SKU id, in step with those rows. insert either updates the
 * quantity of a SKU already in the map or inserts a new row, choosing how sale returns are stored
 * from the company settings, and then puts a matching LoadoutData into the map.
 * addLoadoutsToHashMap goes the other way, rebuilding a map from every stored row with the same
 * return rules, and clear empties the table. Both directions must agree on which return columns
 * count, or reloaded returns will differ from those set at insert.
 */
package telvano.ikya.android.apiresp.jsontodb;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.Category;
import telvano.ikya.android.data.LoadoutData;
import telvano.ikya.android.data.loadout.DStartingLoadout;
import telvano.ikya.android.data.loadout.MStartingLoadout;
import telvano.ikya.android.db.DbHelper;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DbUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores the starting loadout per SKU in the TelvanoStartingLoadout table and mirrors it into the
 * loadout model's hash map.
 */
public class StartingLoadoutsDb {
	
	//table name
	public static final String TABLE_NAME = "TelvanoStartingLoadout";

	//columns
	public static final String COL_CATEGORY_NAME = "category_name";
	/**
	 * Column names are shared by insert, update and the reload query; the four return column names
	 * also serve as keys into each SKU's sale-return map.
	 */
	public static final String COL_NAME = "name";
	public static final String COL_CATEGORY_ID = "category_id";
	public static final String COL_SKUNIT_ID = "skunit_id";
	public static final String COL_UNITSPERCASE = "unitspercase";
	public static final String COL_RETURNSALE_DAMAGED = "damaged";
	public static final String COL_RETURNSALE_EXPIRED = "expired";
	public static final String COL_RETURNSALE_NONPAYMENT = "nonpayment";
	public static final String COL_RETURNSALE_NOTSELLING = "notselling";
	public static final String COL_QUANTITY = "quantity";
	public static final String COL_SOLD = "sold";
	
	private DbHelper mDbHelper;
	private ApplicationModel mApplicationModel;
	
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * The DbHelper is taken from the model once here and used by every method.
	 */
	public StartingLoadoutsDb(ApplicationModel mAppModel) {
		this.mApplicationModel = mAppModel;
		this.mDbHelper = mAppModel.getDbHelper();
	}
	
	/**
	 * Returns the value of the last insertOrThrow call, or 0 when no row was inserted, for example
	 * when every SKU was already in the map or the response result was false; updates never change
	 * it.
	 */
	public long insert(MStartingLoadout startingLoadouts) {
		long retVal = 0;

		CategorizedProducts categorizedProducts =
			mApplicationModel.getProductInfoApiModel().getProductInfo();

		// This runs before the map is fetched, so the existence check below sees whatever
		// populateLoadout leaves in the model's map; it runs even when the result flag turns out
		// false.
		mApplicationModel.getLoadoutModel().populateLoadout();

		HashMap<String, LoadoutData> loadoutHashMap = 
			mApplicationModel.getLoadoutModel().getLoadoutHashMap();

		List<DStartingLoadout> loadouts = startingLoadouts.getLoadouts();
		
		if (startingLoadouts.getResult()) {

			for (DStartingLoadout item : loadouts) {
				ContentValues values = new ContentValues();
				LoadoutData ld;

				// A SKU already in the map counts as existing: only its quantity changes, both in
				// the map entry and in its row, while sold and returns stay as they were.
				if (loadoutHashMap.containsKey(item.getSku().getId())) {
					ld = loadoutHashMap.get(item.getSku().getId());
					ld.setQuantity(NumberUtils.parseInt(item.getSku().getQuantity()));

					values.put(COL_SKUNIT_ID, item.getSku().getId());
					values.put(COL_QUANTITY, item.getSku().getQuantity());

					// The update matches on skunit_id and writes that same id back alongside the
					// new quantity.
					mDbHelper.update(
							TABLE_NAME,
							values,
							COL_SKUNIT_ID + "=?",
							new String[] { item.getSku().getId() });

				} else {	
					// In replacement mode without IDS, every sale-return value is summed into the
					// damaged column, and the other three return columns are left out of the row.
					if (mApplicationModel.getGetCompanyInfoModel().isReturnAsReplacement() && !mApplicationModel.getGetCompanyInfoModel().isIDS()){
						
						int totalquantityReturned = 0;
				
						values.put(COL_SKUNIT_ID, item.getSku().getId());
						values.put(COL_NAME, item.getSku().getName());
						values.put(COL_QUANTITY, item.getSku().getQuantity());
						values.put(COL_UNITSPERCASE, item.getSku().getUnitspercase());
						values.put(COL_SOLD, item.getSku().getSold());
						
						// all sale returns are stored together as damaged
						Set<Map.Entry<String, String>> salereturnSet = item.getSku().getSalereturn().entrySet();
						// Example: damaged 2, expired 1, nonpayment 0 and notselling 3 give 6,
						// which is stored as damaged and as the LoadoutData returns; the reload
						// then reads the same 6 back from the damaged column.
						for(Map.Entry<String, String> entry:salereturnSet){
							if(entry.getValue()!=null && entry.getValue()!=null)
								totalquantityReturned=totalquantityReturned + NumberUtils.parseInt(entry.getValue());
						}
						values.put(COL_RETURNSALE_DAMAGED, totalquantityReturned);
						
						// These defaults are kept when product info is missing, the SKU has no
						// category list, or its first category name has no Category object; only
						// the first listed category is used.
						String categoryName = "All";
						String categoryId = "";
						
						if (null != categorizedProducts) {

							HashMap<String, List<String>> skuCatHash =
								categorizedProducts.getSkuCategoriesHashMap();
							List<String> skuCategories =
								skuCatHash.get(item.getSku().getId());
					
							if (null != skuCategories && skuCategories.size() > 0) {
								categoryName = skuCategories.get(0);
								Category category = 
									categorizedProducts.getCategory(categoryName);
								
								if (null != category) {
									categoryId = category.getCategory().getId();
								}
							}
						}
	
						values.put(COL_CATEGORY_NAME, categoryName);
						values.put(COL_CATEGORY_ID, categoryId);
						Logg.d(TAG, "insert , TelvanoStartingLoadout-> name: "
								+ item.getSku().getName() +
								", skunit_id: " + item.getSku().getId() +
								", quantity : " + item.getSku().getQuantity() +
								", unitspercase : " + item.getSku().getUnitspercase());
						
						// Logs the raw per-kind returns as received, not the summed value written
						// to the row.
						Logg.d(TAG,"damaged-->" + item.getSku().getSalereturn().get(COL_RETURNSALE_DAMAGED)
								+"\n expired-->" + item.getSku().getSalereturn().get(COL_RETURNSALE_EXPIRED)
								+"\n nonpayment-->" + item.getSku().getSalereturn().get(COL_RETURNSALE_NONPAYMENT)
								+"\n notselling-->" + item.getSku().getSalereturn().get(COL_RETURNSALE_NOTSELLING));
	
						int productQuantity = 0, productSold = 0;
						productQuantity = NumberUtils.parseInt(item.getSku().getQuantity());
						productSold     = NumberUtils.parseInt(item.getSku().getSold());
						
						ld = new LoadoutData();
						ld.setSkunitId(item.getSku().getId());
						ld.setQuantity(productQuantity);
						ld.setSold(productSold);
						ld.setReturns(totalquantityReturned);
						// An insert failure leaves this method as an exception, while rows for
						// SKUs handled earlier in the loop stay written.
						retVal = mDbHelper.getDatabase().insertOrThrow(
								TABLE_NAME,
								null,
								values);
					}else{
						// Otherwise each of the four return kinds gets its own column, copied as
						// received from the sale-return map.
						values.put(COL_SKUNIT_ID, item.getSku().getId());
						values.put(COL_NAME, item.getSku().getName());
						values.put(COL_QUANTITY, item.getSku().getQuantity());
						values.put(COL_UNITSPERCASE, item.getSku().getUnitspercase());
						values.put(COL_SOLD, item.getSku().getSold());
						values.put(COL_RETURNSALE_DAMAGED, item.getSku().getSalereturn().get(COL_RETURNSALE_DAMAGED));
						values.put(COL_RETURNSALE_EXPIRED, item.getSku().getSalereturn().get(COL_RETURNSALE_EXPIRED));
						values.put(COL_RETURNSALE_NONPAYMENT, item.getSku().getSalereturn().get(COL_RETURNSALE_NONPAYMENT));
						values.put(COL_RETURNSALE_NOTSELLING, item.getSku().getSalereturn().get(COL_RETURNSALE_NOTSELLING));
	
						String categoryName = "All";
						String categoryId = "";
						
						if (null != categorizedProducts) {
	
							HashMap<String, List<String>> skuCatHash =
								categorizedProducts.getSkuCategoriesHashMap();
							List<String> skuCategories =
								skuCatHash.get(item.getSku().getId());
					
							if (null != skuCategories && skuCategories.size() > 0) {
								categoryName = skuCategories.get(0);
								Category category = 
									categorizedProducts.getCategory(categoryName);
								
								if (null != category) {
									categoryId = category.getCategory().getId();
								}
							}
						}
	
						values.put(COL_CATEGORY_NAME, categoryName);
						values.put(COL_CATEGORY_ID, categoryId);
						Logg.d(TAG, "insert , TelvanoStartingLoadout-> name: "
								+ item.getSku().getName() +
								", skunit_id: " + item.getSku().getId() +
								", quantity : " + item.getSku().getQuantity() +
								", unitspercase : " + item.getSku().getUnitspercase());
						Logg.d(TAG,"damaged-->" + item.getSku().getSalereturn().get(COL_RETURNSALE_DAMAGED)
								+"\n expired-->" + item.getSku().getSalereturn().get(COL_RETURNSALE_EXPIRED)
								+"\n nonpayment-->" + item.getSku().getSalereturn().get(COL_RETURNSALE_NONPAYMENT)
								+"\n notselling-->" + item.getSku().getSalereturn().get(COL_RETURNSALE_NOTSELLING));
	
						int productQuantity = 0, productSold = 0;
						productQuantity = NumberUtils.parseInt(item.getSku().getQuantity());
						productSold     = NumberUtils.parseInt(item.getSku().getSold());
						
						ld = new LoadoutData();
						ld.setSkunitId(item.getSku().getId());
						ld.setQuantity(productQuantity);
						ld.setSold(productSold);
						// The in-memory returns follow the reload rules: damaged alone in
						// replacement mode, which is reached here only when IDS is set, and
						// otherwise nonpayment plus notselling, so 2 and 3 give 5; expired is not
						// counted here.
						ld.setReturns(mApplicationModel.getGetCompanyInfoModel().isReturnAsReplacement()
								? NumberUtils.parseDouble(item.getSku().getSalereturn().get(COL_RETURNSALE_DAMAGED))
								: NumberUtils.parseDouble(item.getSku().getSalereturn().get(COL_RETURNSALE_NONPAYMENT))
									+ NumberUtils.parseDouble(item.getSku().getSalereturn().get(COL_RETURNSALE_NOTSELLING)));
						retVal = mDbHelper.getDatabase().insertOrThrow(
								TABLE_NAME,
								null,
								values);
					}
				}

				// Every SKU ends up in the map; for an existing SKU, ld is the object taken from
				// the map fetched above and already updated.
				mApplicationModel.getLoadoutModel().getLoadoutHashMap().put(item.getSku().getId(), ld);
			}
		}

		return retVal;
	}
	
	/**
	 * Empties the table through DbUtil; the model's map is not touched, so it keeps its entries
	 * until insert changes it or addLoadoutsToHashMap rebuilds it.
	 */
	public void clear() {
		DbUtil.ClearTable(mDbHelper, TABLE_NAME);
	}
	
	/**
	 * Replaces the contents of the given map with one LoadoutData per stored row; a null map makes
	 * this do nothing, and no query is run.
	 */
	public void addLoadoutsToHashMap(HashMap<String, LoadoutData> mLoadoutHashMap) {
		
		if (null != mLoadoutHashMap) {

			String id;
			LoadoutData ld;
			
			mLoadoutHashMap.clear();
			Cursor viewCursor = 
				mDbHelper.rawQuery("select * from "
						+ TABLE_NAME + ";", null);
			
			// Each numeric column is read as a string and parsed with NumberUtils.parseDouble.
			while(viewCursor.moveToNext()) {
				id = viewCursor.getString(viewCursor.getColumnIndex(COL_SKUNIT_ID));
				ld = new LoadoutData();
				
				double qty = 0, sold = 0, returns = 0;
				qty = NumberUtils.parseDouble(viewCursor.getString(viewCursor.getColumnIndex(COL_QUANTITY)));
				sold = NumberUtils.parseDouble(viewCursor.getString(viewCursor.getColumnIndex(COL_SOLD)));
				// Replacement mode reads returns from damaged alone, matching what insert writes
				// there in both its branches; otherwise the returns are nonpayment plus
				// notselling.
				if(mApplicationModel.getGetCompanyInfoModel().isReturnAsReplacement())
					returns = NumberUtils.parseDouble(viewCursor.getString(viewCursor.getColumnIndex(COL_RETURNSALE_DAMAGED)));
				else
				returns = NumberUtils.parseDouble(viewCursor.getString(viewCursor.getColumnIndex(COL_RETURNSALE_NONPAYMENT))) +
						NumberUtils.parseDouble(viewCursor.getString(viewCursor.getColumnIndex(COL_RETURNSALE_NOTSELLING)));
				ld.setSkunitId(id);
				ld.setQuantity(qty);
				ld.setSold(sold);
				ld.setReturns(returns);
				
				mLoadoutHashMap.put(id, ld);
			}
			
			if(!viewCursor.isClosed())
				viewCursor.close();
		}
	}
}
