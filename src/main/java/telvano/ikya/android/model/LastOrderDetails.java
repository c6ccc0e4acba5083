/*
 * Writes and reads order history for outlets: detail lines in TelvanoLastOrderDetail, headers in
 * TelvanoLastOrderMain, and rejection reasons in TelvanoRejectedOrders. Lines come in three ways:
 * insertorderdetail with ContentValues, bindOrderdetail or bindPendingOrderdetail into a caller's
 * InsertHelper, or updateLastFewOrders from computed totals. bindOrderdetail stores the amount
 * with discounts added back, while the other writers store the amount they are given. Every
 * BaseModel callback is empty.
 */
package telvano.ikya.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.POrderdetail;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

/**
 * Stores and reads recent order lines in TelvanoLastOrderDetail and the order headers in
 * TelvanoLastOrderMain.
 */
public class LastOrderDetails extends BaseModel {

	public LastOrderDetails(ApplicationModel model) {
		super(model);
	}

	public int getNumLastOrdersForOutlet(String outletid){

		String cQuery = "select count(*) from  "+"TelvanoLastOrderDetail"+"  where "+
				  "outlet_id"+"="+DatabaseUtils.sqlEscapeString(String.valueOf(outletid))+";";
		  return getIntForSqlQuery(cQuery);
	}
	
	public Cursor getLastOrdersForOutletCursor(String outletid){
		Cursor c = null;
		String cQuery = "select * from "+"TelvanoLastOrderDetail"+
				" where "+
		  "outlet_id"+"="+DatabaseUtils.sqlEscapeString(String.valueOf(outletid))+";";
		c = applicationModel.getDbHelper().rawQuery(cQuery,null);
		  return c;
	}
	/**
	 * Stores the line's amount as received, unlike bindOrderdetail; insertOrThrow raises
	 * SQLException on failure instead of returning -1, and the new row id is returned.
	 */
	public long insertorderdetail(POrderdetail pOrderDetail,String outlet_id,String created)
	{
		ContentValues cv = new ContentValues();
		
		cv.put("outlet_id",outlet_id);
		cv.put("skunit_id",pOrderDetail.getSkunit_id());
		cv.put("quantity",pOrderDetail.getQuantity());
		cv.put("amount",pOrderDetail.getAmount());
		cv.put("id",pOrderDetail.getId());
		cv.put("order_id", pOrderDetail.getOrder_id());
		cv.put("created",created);
		
		cv.put("discount",pOrderDetail.getDiscount());
		Logg.i("LastOrderDetails:Discount Value", pOrderDetail.getDiscount());
		
		
		cv.put("scheme_discount",pOrderDetail.getSchemediscount());
		Logg.i("LastOrderDetails:DiscountScheme Value", pOrderDetail.getSchemediscount());
		return applicationModel.getDbHelper().getDatabase().
		insertOrThrow("TelvanoLastOrderDetail", null, cv);

}
	/**
	 * The caller owns the InsertHelper and must prepare it before this call and execute it after;
	 * this method only binds values into the pending row.
	 */
	public void bindOrderdetail(DatabaseUtils.InsertHelper ih,POrderdetail pOrderDetail,String outlet_id,String created,String isSampling,String warehouse_id){
		
		   double discount=0,discuntdouble=0,Schemediscountdouble=0,quantity=0,totalAmount=0;
		   quantity =  NumberUtils.parseDouble(pOrderDetail.getQuantity());
		   discuntdouble =  NumberUtils.parseDouble(pOrderDetail.getDiscount());
		   Schemediscountdouble =  NumberUtils.parseDouble(pOrderDetail.getSchemediscount());
		   // The stored amount is the gross amount, before per-unit discounts
		   discount = quantity * (discuntdouble+Schemediscountdouble);
		   totalAmount = NumberUtils.parseDouble(pOrderDetail.getAmount())+discount;
		   String is_Free = pOrderDetail.getIs_Free();
		   
		// Optional columns: is_sampling only for "1" in any case, warehouse_id only when
		// non-empty, is_Free only when non-null; otherwise this call binds nothing to them.
		if(isSampling!=null && isSampling.equalsIgnoreCase("1")){
			ih.bind(ih.getColumnIndex("is_sampling"),
					isSampling);
		}
		if(warehouse_id!=null && !warehouse_id.equalsIgnoreCase("")){
			ih.bind(ih.getColumnIndex("warehouse_id"),
					warehouse_id);
		}
		
		ih.bind(ih.getColumnIndex("outlet_id"),
				outlet_id);
		ih.bind(ih.getColumnIndex("skunit_id"),
							 pOrderDetail.getSkunit_id());
		ih.bind(ih.getColumnIndex("quantity"),
				pOrderDetail.getQuantity());
		    ih.bind(ih.getColumnIndex("amount"),
		   String.valueOf(totalAmount));
		ih.bind(ih.getColumnIndex("id"),
				pOrderDetail.getId());
		ih.bind(ih.getColumnIndex("order_id"),
				pOrderDetail.getOrder_id());
		ih.bind(ih.getColumnIndex("created"),
				created);
		// The per-unit discounts are stored as received, alongside the grossed-up amount.
		ih.bind(ih.getColumnIndex("discount"),
				pOrderDetail.getDiscount());
		ih.bind(ih.getColumnIndex("scheme_discount"),
				pOrderDetail.getSchemediscount());
		if(is_Free!=null)
			ih.bind(ih.getColumnIndex("is_Free"),
					is_Free);

	}
	
	/**
	 * Binds the pending line's amount unchanged and leaves discount, scheme_discount, is_sampling,
	 * warehouse_id and is_Free unbound.
	 */
	public void bindPendingOrderdetail(DatabaseUtils.InsertHelper ih, POrderdetail pendingOrderdetail, String outlet_id, String pendingOrderCreated) {
		ih.bind(ih.getColumnIndex("outlet_id"),
				outlet_id);
		ih.bind(ih.getColumnIndex("skunit_id"),
				pendingOrderdetail.getSkunit_id());
		ih.bind(ih.getColumnIndex("quantity"),
				pendingOrderdetail.getQuantity());
		ih.bind(ih.getColumnIndex("amount"),
				pendingOrderdetail.getAmount());
				
		ih.bind(ih.getColumnIndex("id"),
				pendingOrderdetail.getId());
		ih.bind(ih.getColumnIndex("order_id"),
				pendingOrderdetail.getOrder_id());
		ih.bind(ih.getColumnIndex("created"),
				pendingOrderCreated);
		
		
	}
	
	/**
	 * Writes a line from totals the caller has already computed; doubles are stored through
	 * String.valueOf, so 3 units become "3.0". Unlike insertorderdetail no id column is set, and
	 * mrp is stored.
	 */
	public void updateLastFewOrders(String OutletId,String skunit_id,double totalunits,double amount,String createdDate,String OrderId,String discount,String scheme,String mrp) {

        ContentValues cv = new ContentValues();


        cv.put("outlet_id",OutletId);

        cv.put("skunit_id",skunit_id);
        cv.put("quantity",String.valueOf(totalunits));
        cv.put("amount",String.valueOf(amount));

        cv.put("order_id",OrderId);
        
        cv.put("created",createdDate);

        cv.put("discount",discount);
	cv.put("scheme_discount",scheme);
	cv.put("mrp",mrp);
        
       	applicationModel.getDbHelper().
    			 
        insert("TelvanoLastOrderDetail", null, cv);
}
	/**
	 * Despite the name this inserts a header row, with the order id in the id column, so each call
	 * adds a new row.
	 */
	public void UpdateLastorder(String createdDate,String OrderId,String outlet_id,String pjp_type) {

        ContentValues cv = new ContentValues();


        cv.put("created",createdDate);
        cv.put("id",OrderId);
        cv.put("outlet_id",outlet_id);
        cv.put("pjp_type",pjp_type);



       	applicationModel.getDbHelper().
    			 
        insert("TelvanoLastOrderMain", null, cv);
}
	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {

	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {

	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {

	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {

	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
		return null;
	}

	@Override
	public void defnDbStore(ApiExecContainer apiContainer) {

	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
		return null;
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		return null;
	}
	/**
	 * Records a rejection as one order id and reason id pair.
	 */
	public void saveRejectedOrder(String orderId,String reasonId)
	{
		ContentValues cv=new ContentValues();
		cv.put("order_id", orderId);
		cv.put("reason_id", reasonId);
		applicationModel.getDbHelper().
		insert("TelvanoRejectedOrders", null, cv);
	}

}
