/*
 * Counts and lists sale summary rows by outlet or by order id, and appends one row per recorded
 * sale through updatelastsale. Every BaseModel callback here is empty, so rows arrive only through
 * updatelastsale.
 */
package telvano.ikya.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;

/**
 * Stores and reads the TelvanoLastSaleMain rows that summarise recent sales per outlet.
 */
public class LastFewSales extends BaseModel {

	public LastFewSales(ApplicationModel model) {
		super(model);
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object obj) {
		
	}

	
	public int getNumLastSalesForOutlet(String outletId){

		// The outlet id is compared as quoted text; a null id becomes 'null' and counts nothing
		// stored as SQL NULL.
		String cQuery = "select count(*) from  "+"TelvanoLastSaleMain"+"  where "+
				  "outlet_id"+"="+DatabaseUtils.sqlEscapeString(String.valueOf(outletId))+";";
		  return getIntForSqlQuery(cQuery);
	}
	
	public Cursor getLastSalesForOutletCursor(String outletid){
		Cursor c = null;
		String cQuery = "select * from "+"TelvanoLastSaleMain"+
				" where "+
		  "outlet_id"+"="+DatabaseUtils.sqlEscapeString(String.valueOf(outletid))+";";
		c = applicationModel.getDbHelper().rawQuery(cQuery,null);
		  return c;
	}
	/**
	 * Matches order_id as quoted text, so only rows written through the six-argument
	 * updatelastsale with a non-null order id can be found here.
	 */
	public Cursor getLastSalesForOrderCursor(String orderId){
		Cursor c = null;
		String cQuery = "select * from "+"TelvanoLastSaleMain"+
				" where "+
		  "order_id"+"="+DatabaseUtils.sqlEscapeString(String.valueOf(orderId))+";";
		c = applicationModel.getDbHelper().rawQuery(cQuery,null);
		  return c;
	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		
	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiExecContainer) {
		return null;
	}

	@Override
	public void defnDbStore(ApiExecContainer apiExecContainer) {
		
	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiExecContainer) {
		return null;
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiExecContainer) {
		return null;
	}
	public void updatelastsale(String invoiceId,String Amount,String getPending,String OutletId,String created) {
		// Passes a null order id, so the row is inserted without an order_id value.
		updatelastsale(invoiceId, Amount, getPending, OutletId, created, null);
	}
	public void updatelastsale(String invoiceId,String Amount,String getPending,String OutletId,String created,String orderId)
	{
		ContentValues cv = new ContentValues();
		
		cv.put("invoiceid",invoiceId);
		cv.put("amount",Amount);
		cv.put("pending",getPending);
		cv.put("outlet_id",OutletId);
		cv.put("created",created);
		// Leaving order_id out of the values lets the column take its table default instead of an
		// explicit null.
		if(orderId!=null)cv.put("order_id",orderId);
		// All values are stored as the strings given, and the insert result is not returned to the
		// caller.
		applicationModel.getDbHelper().getDatabase().
		insert("TelvanoLastSaleMain", null, cv);
	}
	

}
