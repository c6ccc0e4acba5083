package telvano.ikya.android.util;

import android.database.Cursor;

import telvano.ikya.android.model.ApplicationModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Caches focus SKUs per outlet type, loaded from TelvanoFocusOutletSku joined to outlet type details
 * on param_id.
 */
public class FocusOutletSkuUtils {
	public List<String> mOutletIdSkuIdList = new ArrayList<String>();
	private ApplicationModel mApplicationModel;
	private static FocusOutletSkuUtils mInstance;
	private String Query = " Select * from TelvanoFocusOutletSku LEFT JOIN TelvanoOutletTypeDetails ON TelvanoFocusOutletSku.param_id=TelvanoOutletTypeDetails.outlet_type_id  ";
	private List<String> mFocusSkuList = new ArrayList<String>();
    private	HashMap<String, List<String>> mOutletTypeSkuList = new HashMap<String, List<String>>();

	public FocusOutletSkuUtils(ApplicationModel pApplicationModel) {
		this.mApplicationModel = pApplicationModel;
	}
	
	/**
	 * The first caller's model is kept, and values are loaded once; later calls ignore their
	 * argument until clear() is called.
	 */
	public static FocusOutletSkuUtils getInstance(ApplicationModel pApplicationModel) {
		if (mInstance == null) {
			mInstance = new FocusOutletSkuUtils(pApplicationModel);
			mInstance.populateValues();
		}
		return mInstance;
	}
	
	/**
	 * Drops the cached instance so the next getInstance call reloads the values.
	 */
	public static void clear() {
		mInstance = null;
	}
	
	/**
	 * Fills mOutletIdSkuIdList with "outlet_type_sku" keys, e.g. type "A" and SKU "42" give
	 * "A_42". A null column is added as the text "null".
	 */
	private void populateValues() {
		Cursor cursor = mApplicationModel.getDbHelper().rawQuery(Query, null);
		if (cursor != null) {
			mOutletIdSkuIdList.clear();
			while (cursor.moveToNext()) {
				String outlet_type = cursor.getString(cursor.getColumnIndex("outlet_type"));
				String skuId = cursor.getString(cursor.getColumnIndex("sku_id"));
				mOutletIdSkuIdList.add(outlet_type + "_" + skuId);
			}
			cursor.close();
		}
	}

	/**
	 * Answers from the cache when this type already has SKUs; otherwise requeries. The cache holds
	 * one type at a time, since the map is cleared first and each query fills a new list.
	 */
	public List<String> getFocusSkusForType(String type) {
		List<String> focusSkus = mOutletTypeSkuList.get(type);
		if (focusSkus == null || focusSkus.size() <= 0) {
			mFocusSkuList = new ArrayList<String>();
			mOutletTypeSkuList.clear();
			Cursor cursor = mApplicationModel.getDbHelper().rawQuery(Query
					+ " where outlet_type= ?", new String[] { String.valueOf(type) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String skuId = cursor.getString(cursor.getColumnIndex("sku_id"));
					if (skuId != null) {
						mFocusSkuList.add(skuId);
					}
					// Each query fills its own list, so a list returned earlier for another type
					// keeps that type's SKUs.
					mOutletTypeSkuList.put(type, mFocusSkuList);
				}
				cursor.close();
			}
			// A type with no rows returns a new empty list, not null, and is queried again on the
			// next call.
			focusSkus = mFocusSkuList;
		}
		return focusSkus;
	}

	/**
	 * An empty list triggers a reload on every call, so a table with no rows is read each time.
	 */
	public List<String> getOutletIdSkuIdList() {
		if (mOutletIdSkuIdList.size() <= 0) {
			populateValues();
		}
		return mOutletIdSkuIdList;
	}
}
