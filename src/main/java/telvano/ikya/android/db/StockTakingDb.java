/*
 * Holds only column-name constants for rows keyed by transaction, outlet and skunit id, shared by
 * code that reads or writes them; the class has no methods or state.
 */
package telvano.ikya.android.db;

public class StockTakingDb {


    public static final String COL_STOCK_TRANSACTION_ID = "transaction_id";
    public static final String COL_OUTLET_ID = "outlet_id";
    public static final String COL_STOCK_SKUNIT_ID = "skunit_id";
    public static final String COL_STOCK_NAME = "product_name";
    public static final String COL_STOCK_QUANTITY = "stock_quantity";
    public static final String COL_VAS_STOCK_QUANTITY = "vas_stock_quantity";
    
	public static final String COL_MFD = "mfgdate";
	public static final String COL_COMP_STOCK = "comp_stock";
    public static final String COL_DONE = "done";
    public static final String COL_PRICE = "price";

}
