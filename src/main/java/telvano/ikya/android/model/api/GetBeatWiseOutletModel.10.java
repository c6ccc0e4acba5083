package telvano.ikya.android.model.api;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.AssetOutletData;
import telvano.ikya.android.data.DCollection;
import telvano.ikya.android.data.MBeatWiseOutlets;
import telvano.ikya.android.data.MBeats;
import telvano.ikya.android.data.OrderfulfillmentData;
import telvano.ikya.android.data.POutlet;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.data.WareHouse;
import telvano.ikya.android.util.Logg;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint({ "Wakelock", "DefaultLocale" })
public class GetBeatWiseOutletModel extends BaseModel {
	private LinkedHashMap<String, String> outlet_idNameHashMap,outlet_idisDistributerHashmap;
	MBeatWiseOutlets JsonBeatwiseOutlets;
	boolean mDownloading;
	private String COL_OUTLET_ID;
	private String COL_NAME;
	private String TAG;
	private HashMap<String, String> mWarehouseDiscountCategoryHashMap;
	private int mPageNo;
	private LinkedHashMap<String, List<AssetOutletData>> mAssetOutletDatahashMap;
	private LinkedHashMap<String,OrderfulfillmentData>mOrderFulfillmentHashMap;
	private boolean mOrderDetailInsertionRunning;


	
	public ArrayList<ArrayList<String>> getassetDetail(String outlet_id)
	{
		List<AssetOutletData> assetOutletDataList=new ArrayList<AssetOutletData>();
		ArrayList<String> assetName=new ArrayList<String>();
		ArrayList<String> asset_color=new ArrayList<String>();
		ArrayList<String> asset_srNo_color= new ArrayList<String>();
		ArrayList<String> asset_ss_color= new ArrayList<String>();
		
		ArrayList<ArrayList<String>> asset_array= new ArrayList<ArrayList<String>>();
		assetName.add("Name");
		asset_color.add("");
		asset_srNo_color.add("S.No.");
		// The outlet id is bound as a parameter, so quotes in it cannot alter the query.
		Cursor cursor=applicationModel.getDbHelper().rawQuery("select * from TelvanoAssetOutletDetail where outlet_id=?;", new String[] { String.valueOf(outlet_id) });
		while(cursor!=null && cursor.moveToNext()){
			String name=cursor.getString(cursor.getColumnIndex("assetname"));
			String srNo=cursor.getString(cursor.getColumnIndex("srno"));
			String asset_detailId=cursor.getString(cursor.getColumnIndex("assetdetail_id"));
			String activityformfield_id=cursor.getString(cursor.getColumnIndex("activityformfield_id"));
			
			AssetOutletData assetOutletData=new AssetOutletData();
			assetOutletData.setAssetName(name);
			if(srNo!=null && !srNo.equalsIgnoreCase("")){
				assetOutletData.setAssetsno(srNo);
			}else{
				assetOutletData.setAssetsno("--");
			}
			assetOutletData.setAssetId(asset_detailId);
			assetOutletData.setOutletId(outlet_id);
			assetOutletData.setActivityFormFieldId(activityformfield_id);
			assetOutletDataList.add(assetOutletData);
			assetName.add(name);
			asset_color.add("");
			// A null or blank serial shows as "--", the same rule used for the AssetOutletData
			// above.
			if(srNo!=null && !srNo.equalsIgnoreCase("")){
				asset_srNo_color.add(srNo);
			}else{
				asset_srNo_color.add("--");
			}
		}
		if(cursor!=null && !cursor.isClosed())
			cursor.close();
		// Replaces any earlier list cached for this outlet, so the cache always matches the last
		// call.
		mAssetOutletDatahashMap.put(outlet_id, assetOutletDataList);
		// Callers get five rows: names, colours, serial numbers, then the same empty list twice.
		// Every row except the last two starts with a header cell ("Name", "", "S.No.").
		asset_array.add(assetName);
		asset_array.add(asset_color);
		asset_array.add(asset_srNo_color);
		asset_array.add(asset_ss_color);
		asset_array.add(asset_ss_color);
		return asset_array;
	}
	public void updateLocation(String outletId, String latitude,String longitude,String address) {
		
		ContentValues values = new ContentValues();
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("address", address);
		applicationModel.getDbHelper().update("TelvanoBeatWiseOutlets", values, "outlet_id=?", new String[] { String.valueOf(outletId) });
		// Listeners are told the beat-wise outlet list changed, so screens showing it can reload.
		notifyProgressUpdate(Api.GET_BEATWISEOUTLETS, OpStates.OPERATION_RESULT_TRUE);
	}
	public String getWarehouseIdForOutlet(String outletid)
	{
		String sql = "select warehouse_id from TelvanoBeatWiseOutlets where outlet_id="+ DatabaseUtils.sqlEscapeString(String.valueOf(outletid)) +";";		
		return getStringForSqlQuery(sql);
	}
	
	// The result depends only on product info. Scheme and discount sync states are only logged.
	public boolean isRequiredApiComplete() {
		PUser mUser =applicationModel. getGetUserInfoModel().getJsonUserInfo().getUser();
		boolean downloadProductInfo = false;
		// Product info counts as required only when the workflow has a sale, order or stock step
		// greater than zero.
		if ((mUser.getWorkflow().getSale() > 0) || (mUser.getWorkflow().getOrder() > 0) || (mUser.getWorkflow().getStockatoutlet() > 0) 
				|| (mUser.getWorkflow().getStockatwarehouse() > 0)){
			downloadProductInfo = true;
		}
		boolean productInfo = false;
		if(applicationModel.getProductInfoApiModel().getProductInfo() != null)
		{
			productInfo = true;
		}
		boolean schemes = applicationModel.getGetSchemesApiModel().isSynced();
		boolean discounts = applicationModel.getGetAllDiscountsModel().isSynced();
		Logg.i(TAG, "Products synced " + productInfo + ", Schemes synced : "+ schemes + ", Discounts synced : " + discounts);
		if(!downloadProductInfo )
		{
			// Product info is not needed for this workflow
			productInfo = true;
		}
		return productInfo;
	}
	
	public void insertSearchApiOutlets(final List<POutlet> outlets, String beat_id, String beat_name)
	{
		if (outlets != null)
		{
			// Rows with beat_id '0' or empty are removed before the id map is reloaded, so they
			// are never treated as existing outlets.
			applicationModel.getDbHelper().delete("TelvanoBeatWiseOutlets", "beat_id='0' OR beat_id=''", null);
			applicationModel.getBeatWiseOutletModel().populateExistingOutlets();
			SQLiteDatabase db = applicationModel.getDbHelper().getDatabase();
			String sql = getSqlOutletInsert();
			SQLiteStatement insertOutletStatement = db.compileStatement(sql);
			// All inserts commit together. If any insert throws, none of them are kept.
			db.beginTransaction();
			try {
				for (POutlet outlet: outlets) {
					// The map is updated inside the loop, so an id repeated in the list, or
					// already stored under a beat, is inserted at most once.
					if(outlet != null && outlet_idNameHashMap.get(outlet.getId()) == null)
					{
						outlet_idNameHashMap.put(outlet.getId(), outlet.getName());
						outlet_idisDistributerHashmap.put(outlet.getId(), outlet.getIsdistributor());
						insertOutletStatement.clearBindings();
						// Insert outlet details
						bindoutlettodb(insertOutletStatement, outlet, beat_id, beat_name ,null, "1");
						insertOutletStatement.executeInsert();
					}
				}
				insertOutletStatement.close();
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	public void clearSearchApiOutlets()
	{
		applicationModel.getDbHelper().delete("TelvanoBeatWiseOutlets", "fromsearch='1'", null);
	}
	
	public void populateExistingOutlets()
	{
		outlet_idNameHashMap.clear();
		// Only the id-to-name map is rebuilt here. The distributor map keeps its entries.
		Cursor cursor  = applicationModel.getDbHelper().rawQuery("select " + COL_OUTLET_ID + "," + COL_NAME + " from bizombeatwiseoutlets", null);
		if(cursor != null)
		{
			while(cursor.moveToNext())
			{
				outlet_idNameHashMap.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
		}		
	}

	public String getOutletBalance(String outletId) {
		String sql = "select balance from TelvanoBeatWiseOutlets where outlet_id="+ DatabaseUtils.sqlEscapeString(String.valueOf(outletId)) +";";		
		return getStringForSqlQuery(sql);
	}

	
	private void bindCollection(DatabaseUtils.InsertHelper ih, String outletid, DCollection coll)
	{
		String date = coll.getDate();
		String fordate = coll.getFordate();
		String mode = coll.getMode();
		String amt = coll.getAmount();
		String transaction_id = coll.getId();
		String vno = coll.getVoucherno();
		String done = "1";
		String bank_name = null,check_status = null,transaction_num = null,transaction_date = null;
		if(transaction_id == null) transaction_id = "";
		ih.bind(ih
				.getColumnIndex("outlet_id"),
				outletid);
		ih.bind(ih
				.getColumnIndex("fordates"),
				fordate);
		ih.bind(ih.getColumnIndex("created"),
				date);
		ih.bind(ih
				.getColumnIndex("mode"),
				mode);
		ih.bind(ih
				.getColumnIndex("amount"),
				amt);
		// The transaction_id column holds the voucher number. The collection id goes into
		// transaction_num, with null turned into "".
		ih.bind(ih
				.getColumnIndex("transaction_id"),
				vno);
		ih.bind(ih
				.getColumnIndex("done"),
				done);

		// Cheque fields are bound only when the mode is "Cheque" or "check" (any case) and cheque
		// details are present. For other modes those columns stay unbound.
		if((mode.equalsIgnoreCase("Cheque") || mode.equalsIgnoreCase("check")) && (coll.getCheck() != null))
		{
			check_status    = coll.getCheck().getStatus();
			transaction_num = transaction_id; 
			transaction_date = coll.getCheck().getCheckdate(); 
			bank_name        = coll.getCheck().getBankname();
			
			
			ih.bind(ih
					.getColumnIndex("status"),
					check_status);
			ih.bind(ih
					.getColumnIndex("transaction_num"),
					transaction_num);
			ih.bind(ih
					.getColumnIndex("transaction_date"),
					transaction_date);
			ih.bind(ih
					.getColumnIndex("bank_name"),
					bank_name);
		}
	}
	

	public void populateWarehouseDiscountCategories()
	{
		String sql = "select warehouse_id, discount_category_id from TelvanoWarehouseDiscounts;";
		Cursor cursor = applicationModel.getDbHelper().rawQuery(sql, null);
		String dcId="";
		String warehouseId = "";
		if(cursor != null)
		{
			// The map is cleared only when the query returns a cursor. Otherwise the old entries
			// stay.
			mWarehouseDiscountCategoryHashMap.clear();
			while(cursor.moveToNext())
			{
				warehouseId = cursor.getString(cursor.getColumnIndex("warehouse_id"));
				dcId = cursor.getString(cursor.getColumnIndex("discount_category_id"));
				// A category of "0" means none, so that warehouse gets no entry and
				// getDiscountCategoryId returns null for it.
				if(dcId != null && dcId.equals("0")) continue;
				// If a warehouse has several rows, the last one read wins.
				mWarehouseDiscountCategoryHashMap.put(warehouseId, dcId);
			}
			cursor.close();
		}		
	}
	
	public HashMap<String, String> getWarehouseDiscountCategoryHashMap() {
		return mWarehouseDiscountCategoryHashMap;
	}

	// Duplicate categories are listed once. For values {w1:"5", w2:"7", w3:"5"} the result is
	// "5,7" or "7,5", because HashMap order is not fixed. An empty map gives "".
	public String getDiscountCategoryCommaSeparated()
	{
		String comma = "";
		String ret = "";
		HashMap<String, String> hevTable = new HashMap<String, String>();
		for(String dcs : mWarehouseDiscountCategoryHashMap.values())
		{
			if(hevTable.get(dcs) == null)
			{
				ret += comma + dcs;
				comma = ",";
				hevTable.put(dcs, dcs);
			}
		}
		return ret;
	}

	public String getDiscountCategoryId(String outletId) {
		String dcId = null;
		// Returns null when the outlet has no warehouse or the warehouse has no category entry.
		String warehouse_id = getWarehouseIdForOutlet(outletId);
		dcId = mWarehouseDiscountCategoryHashMap.get(warehouse_id);
		return dcId;
	}

	/**
	 * Inserts a list of warehouses into the outlets table
	 */
	public void insertWarehouseOutlets(List<WareHouse> warehouses)
	{
		if(warehouses != null && warehouses.size() > 0)
		{
			for(WareHouse warehouse : warehouses)
			{
				ContentValues values = new ContentValues();
				values.put("outlet_id", warehouse.getWarehouse_outlet_id());
				values.put("warehouse_id", warehouse.getWarehouse_id());
				values.put("name", warehouse.getWarehouse_name());
				values.put("address", "");
				// area_id "0" marks these rows as warehouse outlets. updateMappedWarehouseId
				// relies on that value to pick only these rows.
				values.put("area_id", "0");
				values.put("isdistributor", "1");
				values.put("isOutletinOffline", "1");
				values.put("self_warehouse_id", warehouse.getWarehouse_id());
				values.put("approved", "1");				
				applicationModel.getDbHelper().insert("TelvanoBeatWiseOutlets", null, values);
			}
		}
	}
	
	/**
	 * Stores the warehouse_outlet_id for the given warehouse in the warehouse discounts table
	 */
	public void updateWarehouseOutletId(String warehouseId, String warehouseOutletId)
	{
		ContentValues values = new ContentValues();
		values.put("warehouse_outlet_id", warehouseOutletId);		
		applicationModel.getDbHelper().update("TelvanoWarehouseDiscounts", values, "warehouse_id=?", new String[] { String.valueOf(warehouseId) });		
	}

	public boolean isDownloadingOutletList() {
		return mDownloading;
	}
	
	public void updateMappedWarehouseId(String orgWarehouseId, String mappedWarehouseId)
	{
		ContentValues values = new ContentValues();
		values.put("warehouse_id", mappedWarehouseId);
		// Only warehouse rows (area_id=0) are remapped. Ordinary outlets that share the
		// warehouse_id keep it.
		applicationModel.getDbHelper().update("TelvanoBeatWiseOutlets", values, "warehouse_id=? AND area_id=0", new String[] { String.valueOf(orgWarehouseId) });
	}

	// Ids come in row order and are not de-duplicated. An empty table gives "".
	public String getWarehouseIdsCommaSeparated() {
		String csWarehouseIds = "";
		String sqlQuery = "select * from TelvanoWarehouseDiscounts";
		Cursor cursor = applicationModel.getDbHelper().rawQuery(sqlQuery, null);
		if(cursor != null)
		{
			String comma = "";
			while(cursor.moveToNext())
			{
				csWarehouseIds += comma + cursor.getString(cursor.getColumnIndex("warehouse_id"));
				comma = ",";
			}
			cursor.close();
		}
		return csWarehouseIds;
	}
	
	public class InsertOutletDetailsToDb extends AsyncTask<Void,Void,Void>{

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Runs on the UI thread after the batch is stored. Advances the page for the next
			// request.
			mPageNo = mPageNo + 1;
			int count =0;
			if(JsonBeatwiseOutlets != null){
				// The count covers outlets across all beats in the last response.
				for (MBeats olutlets : JsonBeatwiseOutlets.getBeats()) {
					count +=olutlets.getBeat().getOutlets().size();
				}
			}
			// Exactly 400 outlets means a full page, so another page is requested. A smaller count
			// ends paging.
			if(count == 400){
				getOutletDetails();
			}	
		}
		@Override
		protected Void doInBackground(Void... params) {

			insertBeatOutletDetails(true);
			return null;
		}
	}
	
	class getJsonFromDbThread extends AsyncTask<String, Void, String> {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mOrderDetailInsertionRunning = false;
			notifyProgressUpdate(Api.OUTLET_DETAILS_FROM_DB, OpStates.OPERATION_RESULT_TRUE);
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the UI thread before work starts and cleared in onPostExecute, so
			// isDownloading-style checks see the task as running for its whole run.
			mOrderDetailInsertionRunning = true;
		}

		@Override
		protected String doInBackground(String... params) {
			
			// Newest orders come first. Rows are keyed by order_id, so a repeated order keeps its
			// last row read, which is the oldest.
			Cursor cursor =applicationModel.getDbHelper().rawQuery("select outlet_id, id, created, pjp_type from TelvanoLastOrderMain ORDER BY datetime(created) DESC;", null);
			String outlet_id, order_id ,date,outlet_name;
			int count_query ;
			while (cursor.moveToNext()) {
				outlet_id = cursor.getString(0);
				boolean isDistributer = isDistributer(outlet_id);
				// Orders for distributor outlets are never listed.
				if(!isDistributer){
					order_id = cursor.getString(1);
					date  = cursor.getString(2);
					String status =cursor.getString(3);
					// Status is matched case-insensitively. Only orders still open for fulfilment
					// are kept.
					if(status.equalsIgnoreCase("placed") || status.equalsIgnoreCase("accepted") || status.equalsIgnoreCase("partialfulfilled")){
						// Only orders that have detail rows are listed
						count_query = getIntForSqlQuery("select count(*) from TelvanoLastOrderDetail where outlet_id="+ DatabaseUtils.sqlEscapeString(String.valueOf(outlet_id)) +" AND order_id="+ DatabaseUtils.sqlEscapeString(String.valueOf(order_id)));
						if(count_query > 0){
							outlet_name = getOutletName(outlet_id);
							OrderfulfillmentData ofd = new OrderfulfillmentData();
							ofd.setOrderDate(date);
							ofd.setOrderId(order_id);
							ofd.setOutletId(outlet_id);
							ofd.setOutletName(outlet_name.toLowerCase());
							mOrderFulfillmentHashMap.put(order_id, ofd);
						}
					}
					
				}
			}
			return null;
		}

	}
}
