/*
 * Writes and reads sale history for outlets. Sale lines go into TelvanoLastSaleDetail in three
 * ways: insertsaledetail with ContentValues, bindSaleDetail into a caller's InsertHelper, or
 * updateLastFewSales from computed totals. Returns are also written there by
 * updateLastFewSalesReturn. Reads cover sale lines by invoice and by outlet count, plus
 * TelvanoLastFewReturns and TelvanoLastFewStock rows by transaction id. Every BaseModel callback
 * is empty.
 */
package telvano.ikya.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PPaymentdetail;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.util.NumberUtils;

public class LastSaleDetail extends BaseModel {

	public LastSaleDetail(ApplicationModel model) {
		super(model);
	}

public int getNumLastSalesForOutlet(String outletid){

	// Counts sale lines whose outlet_id equals the escaped id; a null id becomes the text 'null'.
	String cQuery = "select count(*) from  "+"TelvanoLastSaleDetail"+"  where "+
			  "outlet_id"+"="+DatabaseUtils.sqlEscapeString(String.valueOf(outletid))+";";
	  return getIntForSqlQuery(cQuery);
}
	
	public Cursor getLastSaleForInvoiceCursor(String invoiceId){
		Cursor c = null;
		String cQuery = "select * from "+"TelvanoLastSaleDetail"+
				" where "+"invoiceid"+"="+DatabaseUtils.sqlEscapeString(String.valueOf(invoiceId))+";";

		c = applicationModel.getDbHelper().rawQuery(cQuery,null);
		  return c;
	}
	/**
	 * Reads TelvanoLastFewReturns by transaction id; the caller has to close the returned cursor.
	 */
	public Cursor getLastSalemanSalesReturnCursor(String transactionId){
		Cursor c = null;
		String cQuery = "select * from "+"TelvanoLastFewReturns"+
				" where "+"transaction_id"+"="+DatabaseUtils.sqlEscapeString(String.valueOf(transactionId))+";";

		c = applicationModel.getDbHelper().rawQuery(cQuery,null);
		  return c;
	}
	/**
	 * Reads TelvanoLastFewStock by transaction id with the same quoting and cursor ownership as
	 * the other reads.
	 */
	public Cursor getLastStockatoutletCursor(String transactionId){
		Cursor c = null;
		String cQuery = "select * from "+"TelvanoLastFewStock"+
				" where "+"transaction_id"+"="+DatabaseUtils.sqlEscapeString(String.valueOf(transactionId))+";";
		c = applicationModel.getDbHelper().rawQuery(cQuery,null);
		  return c;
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
	
	
	
	/**
	 * Stores the amount as received and the payment detail's own id in payment_detail_id;
	 * insertOrThrow raises SQLException on failure and otherwise returns the row id.
	 */
	public long insertsaledetail(PPaymentdetail pPaymentdetail,String outlet_id,String created)
	{

		ContentValues cv = new ContentValues();
		
		cv.put("outlet_id",outlet_id);
		cv.put("skunit_id",pPaymentdetail.getSkunit_id());
		cv.put("quantity",pPaymentdetail.getQuantity());
		cv.put("unitprice",pPaymentdetail.getUnitprice());
		cv.put("discount",pPaymentdetail.getDiscount());
		cv.put("invoiceid",pPaymentdetail.getInvoiceid());
		cv.put("amount",pPaymentdetail.getAmount());
		cv.put("payment_detail_id",pPaymentdetail.getId());
		cv.put("created",created);
		cv.put("scheme_discount",pPaymentdetail.getScheme_discount());
		
		return applicationModel.getDbHelper().getDatabase().
		insertOrThrow("TelvanoLastSaleDetail", null, cv);
	}
	/**
	 * The caller prepares the InsertHelper before this call and executes it after; only the
	 * binding happens here.
	 */
	public void bindSaleDetail(DatabaseUtils.InsertHelper ih,PPaymentdetail pPaymentdetail,String outlet_id,String created)
	{
		double discount=0,quantity=0,totalAmount=0;
		 quantity =  NumberUtils.parseDouble(pPaymentdetail.getQuantity());
		 discount = NumberUtils.parseDouble(pPaymentdetail.getDiscount())+NumberUtils.parseDouble(pPaymentdetail.getScheme_discount());
		 // The stored amount is the gross amount, before per-unit discounts
		 discount = quantity * discount;
		 totalAmount = NumberUtils.parseDouble(pPaymentdetail.getAmount()) + discount;
		    ContentValues cv = new ContentValues();
		
			ih.bind(ih.getColumnIndex("outlet_id"),
					outlet_id);
			ih.bind(ih.getColumnIndex("skunit_id"),
					pPaymentdetail.getSkunit_id());
			ih.bind(ih.getColumnIndex("quantity"),
					pPaymentdetail.getQuantity());
			ih.bind(ih.getColumnIndex("unitprice"),
					pPaymentdetail.getUnitprice());
			ih.bind(ih.getColumnIndex("discount"),
					pPaymentdetail.getDiscount());
			ih.bind(ih.getColumnIndex("invoiceid"),
					 pPaymentdetail.getInvoiceid());
			ih.bind(ih.getColumnIndex("amount"),
					String.valueOf(totalAmount));
					
			ih.bind(ih.getColumnIndex("payment_detail_id"),
					pPaymentdetail.getId());
			ih.bind(ih.getColumnIndex("created"),
					created);
					
			ih.bind(ih.getColumnIndex("scheme_discount"),
					pPaymentdetail.getScheme_discount());
			
			
	}
	/**
	 * Writes a line from the caller's totals, with the doubles stored as text such as "3.0". It
	 * sets no unitprice or payment_detail_id but adds mrp.
	 */
	public void updateLastFewSales(String OutletId,String skunit_id,double totalunits,double amount,String createdDate,String invoiceid,String discount,String scheme,String mrp) {

        ContentValues cv1 = new ContentValues();


        cv1.put("outlet_id",OutletId);

        cv1.put("skunit_id",skunit_id);
        cv1.put("quantity",String.valueOf(totalunits));
        cv1.put("amount",String.valueOf(amount));

        cv1.put("invoiceid",invoiceid);
        
        cv1.put("created",createdDate);

        cv1.put("discount",discount);
	cv1.put("scheme_discount",scheme);
	cv1.put("mrp",mrp);
        
       	applicationModel.getDbHelper().
    			 
        insert("TelvanoLastSaleDetail", null, cv1);
}
/**
 * Returns are written into TelvanoLastSaleDetail with the invoice id in transaction_id, while
 * getLastSalemanSalesReturnCursor reads TelvanoLastFewReturns, so rows written here are not found by
 * that method.
 */
public void updateLastFewSalesReturn(String OutletId,String skunit_id,double totalunits,double amount,String createdDate,String invoiceid) {

    // Holds no discount, scheme or mrp values, and invoiceid stays unset, so
    // getLastSaleForInvoiceCursor does not return these rows.
    ContentValues cv2 = new ContentValues();


    cv2.put("outlet_id",OutletId);

    cv2.put("skunit_id",skunit_id);
    cv2.put("quantity",String.valueOf(totalunits));
    cv2.put("amount",String.valueOf(amount));

    cv2.put("transaction_id",invoiceid);
    cv2.put("created",createdDate);

   	applicationModel.getDbHelper().
			 
    insert("TelvanoLastSaleDetail", null, cv2);
}

}
