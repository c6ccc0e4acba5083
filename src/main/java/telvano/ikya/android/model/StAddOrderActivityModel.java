/*
 * Records the product lines of an order in SQLite and keeps a running totals table.
 * addOrderDetails turns a PPSkunit into an order line, working out its discount fields, total
 * price and discount value. It then passes the line to insertodtotable, which writes either to the
 * display table or to the detail table. Detail lines of orders that are not fulfilments are also
 * priced from the active visit's warehouse products and added to the totals table through
 * insertTotalProducts. Much of the data, such as entered prices, sampling mode and warehouse,
 * comes from the active visit in the visits model.
 */
package telvano.ikya.android.model;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.HashMap;

public class StAddOrderActivityModel extends BaseModel {

	/**
	 * Table and column names are public constants so other code can address the same order tables.
	 */
	public final String TABLE_ORDER_ITEMS = "TelvanoNewOrdersDetail";
    public final String TABLE_ORDER_ITEMS_DISPLAY = "TelvanoNewOrdersDetailDisplay";
	public final String COL_ITEMS_PKID = "pk_id";
	public final String COL_ITEMS_ROWNO = "row_no";
	public final String COL_ITEMS_PROD_ID = "prod_id";
	public final String COL_ITEMS_CASES = "cases";
	public final String COL_ITEMS_UNITS = "units";

	/**
	 * The totals table receives one row per insertTotalProducts call, with the line's quantity
	 * flattened into units.
	 */
	public final String TABLE_TOTAL_ORDERS = "TelvanoTotalOrders";
	public final String COL_TOTAL_ORDERS_SKUNIT_ID = "skunit_id";
	public final String COL_TOTAL_ORDERS_CASES = "cases";
	public final String COL_TOTAL_ORDERS_UNITS = "units";
	public final String COL_TOTAL_ORDERS_UNITSPRICE = "unitsprice";

	private final String TAG = getClass().getSimpleName();
	private ApplicationModel mApplicationModel;

	public StAddOrderActivityModel(ApplicationModel mAppModel) {
		super(mAppModel);
		mApplicationModel = mAppModel;
	}

    // Inserts an order line into the display table or the detail table; detail lines of
    // non-fulfilment orders are also added to the totals table.
    private void insertodtotable(int iPrimaryKey, String transactionid, String discountPercent, int rowNo,
                                 String skunit_id, String cases, String units, String status,
                                 String discountAbsolute, String schemeAbsolute,
                                 double totalPrice, double discountValue,
                                 boolean isOrderFulfill, boolean toDisplay) {
        // Price typed by the user for this SKU in the active visit, if any; it is written to
        // enteredVal only when present.
        String val = applicationModel.getVisitsModel().getActiveVisitData()
                .getEnteredPriceForSKu().get(skunit_id);
        // is_sampling is stored as the string "1" when the active visit is a sampling visit and
        // "0" otherwise.
        String sampling = "0";
        if (applicationModel.getVisitsModel().getActiveVisitData().isSampling()) {
            sampling = "1";
        }
        ContentValues itemsValues = new ContentValues();
        itemsValues.put(COL_ITEMS_PKID, iPrimaryKey);
        itemsValues.put(COL_ITEMS_ROWNO, rowNo);
        itemsValues.put(COL_ITEMS_PROD_ID, skunit_id);
        itemsValues.put(COL_ITEMS_CASES, cases);
        itemsValues.put(COL_ITEMS_UNITS, units);
        itemsValues.put("txnid", transactionid);
        itemsValues.put("discountpercent", discountPercent);
        itemsValues.put("status", status);
        itemsValues.put("discountabsolute", discountAbsolute);
        itemsValues.put("schemediscountabsolute", schemeAbsolute);
        // Numeric totals are stored as their string form, so 50.0 becomes "50.0".
        itemsValues.put("unitsprice", totalPrice + "");
        itemsValues.put("unitsdiscount", discountValue + "");
        if (val != null) {
            itemsValues.put("enteredVal", val);
        }
        itemsValues.put("fordates", DateTimeUtil.getTodaysDate());
        itemsValues.put("is_sampling", sampling);

        if (toDisplay) {
            // To add order data ordered by user.
            applicationModel.getDbHelper().insert(TABLE_ORDER_ITEMS_DISPLAY, null, itemsValues);
        } else {
            applicationModel.getDbHelper().insert(TABLE_ORDER_ITEMS, null, itemsValues);

            if(!isOrderFulfill){
                HashMap<String, Product> hashMap = applicationModel.getProductInfoApiModel().
                        getProductInfo().getWarehouseProductHashMap(applicationModel.
                                getVisitsModel().getActiveVisitData().getWarehouseId());

                // The product is looked up in the active visit's warehouse; when it is not there
                // no totals row is written, though the detail row already was.
                Product product = hashMap.get(skunit_id);

                if(product != null){
                    PPSkunit skunit = product.getSkunit();
                    String price = skunit.getPrice();
                    // Free lines are valued at the company's free-SKU price instead of the
                    // warehouse price.
                    if (status != null && status.equalsIgnoreCase("free")) {
                        price = applicationModel.getGetCompanyInfoModel().
                                getJsonCompanyInfo().getSetting().getFreeskuprice();
                    }
                    insertTotalProducts(skunit_id, cases, units, price);
                }
            }
        }
    }

	//for adding free skus value to total table of db
	public void addOrderDetailsFreeSku(PPSkunit freeSkunit, int iPrimaryKey, String transactionid, boolean isOrderFulfill) {
        // A null free SKU writes nothing; otherwise its quantity goes in units with zero cases,
        // zero discounts, status free, and its amount as the total price.
        if(freeSkunit != null){
            insertodtotable(iPrimaryKey, transactionid, "0", 0, freeSkunit.getId(), "0",
                    freeSkunit.getQuantity(), "free", "0", "0", freeSkunit.getAmount(), 0, isOrderFulfill, false);
        }
	}

	/**
	 * Writes to the detail table, never the display table.
	 */
	public void addOrderDetails(PPSkunit item, int iPrimaryKey, String transactionid, String discountPercent, boolean isOrderFulfill) {
        addOrderDetails(item, iPrimaryKey, transactionid, discountPercent, isOrderFulfill, false);
	}
	
    /**
     * Builds one order line from an item; the quantity is taken entirely from item.getQuantity()
     * as units, with cases fixed at "0".
     */
    public void addOrderDetails(PPSkunit item, int iPrimaryKey, String transactionid, String discountPercent, boolean isOrderFulfill, boolean toDisplayTable) {
        int rowNo = 0;
        String cases = "0";
        String skunit_id = item.getId();
        String discount = item.getDiscount();
        String units = item.getQuantity();

        // Display rows carry the item amount and no discount values, and are never added to the
        // totals table.
        if(toDisplayTable){
            insertodtotable(iPrimaryKey, transactionid, "0", rowNo, skunit_id,
                    cases, units, "purchased", "0", "0",
                    item.getAmount(), 0, isOrderFulfill, true);
        } else {
            String skuDiscountAbsolute = "";
            String skuDiscountPercent = "";

            boolean isStraightDiscount = false;
            // Discount type 1 records the item's absolute discount. Any other type records a
            // percentage, taken from the beat-wise outlet's variable discount when the company
            // enables it and from the item otherwise.
            if (item.getDiscountType() == 1) {
                skuDiscountAbsolute = item.getDiscountAbsolute();
            } else {
                boolean isVariableDiscount = applicationModel.getGetCompanyInfoModel().isVariableDiscount();
                if(isVariableDiscount){
                    double variableDiscount = applicationModel.getBeatWiseOutletModel().getVariablediscount();
                    skuDiscountPercent = String.valueOf(variableDiscount);
                }else {
                    skuDiscountPercent = item.getDiscount();
                }
            }
            // Missing discount and scheme values are stored as empty strings rather than nulls.
            if (skuDiscountAbsolute == null) {
                skuDiscountAbsolute = "";
            }
            if (skuDiscountPercent == null) {
                skuDiscountPercent = "";
            }
            String schemeDiscountAbsolute = item.getSchemeAbsolute();
            if (schemeDiscountAbsolute == null || schemeDiscountAbsolute.length() == 0) {
                schemeDiscountAbsolute = "";
            }
            
            // Lines with no positive quantity are skipped entirely, so a zero-quantity item
            // produces no detail or totals row.
            if (NumberUtils.parseDouble(cases) > 0 || NumberUtils.parseDouble(units) > 0) {
                // With cases at 0, totalUnits equals the units; 5 units at price 10 give
                // totalPrice 50.
                double totalUnits = (NumberUtils.parseDouble(cases) * NumberUtils.parseDouble(item.getUnitspercase())) + NumberUtils.parseDouble(units);
                double totalPrice = NumberUtils.parseDouble(item.getPrice()) * totalUnits;
                double discountValue = 0;

                if (isStraightDiscount) {
                    String sDiscountt = applicationModel.getGetAllDiscountsModel().
                            getDiscountStringforOutlet(applicationModel.getVisitsModel().getActiveVisitData().getOutletId(),
                                    skunit_id);

                    discountValue = ((NumberUtils.parseDouble(sDiscountt) / 100) *
                            Double.parseDouble(item.getPrice())) * totalUnits;
                }

                // SKU-wise discount is a per-unit amount times the quantity: type 1 with absolute
                // 2 on 5 units gives 10, and otherwise price 10 at 10 percent on 5 units gives 5.
                if (applicationModel.getGetCompanyInfoModel().isSkuwiseDiscount()) {
                    discount = item.getDiscount();

                    if (1 == item.getDiscountType()) {
                        discountValue = NumberUtils.parseDouble(item.getDiscountAbsolute())
                                * totalUnits;
                    } else {
                        discountValue = NumberUtils.parseDouble(item.getPrice())
                                * NumberUtils.parseDouble(discount) / 100 * totalUnits;
                    }
                }
                insertodtotable(iPrimaryKey, transactionid, skuDiscountPercent, rowNo, skunit_id,
                        cases, units, "purchased", skuDiscountAbsolute,
                        schemeDiscountAbsolute, totalPrice, discountValue,
                        isOrderFulfill, toDisplayTable);
            }
        }
    }

	// to add values and calculate total orders value.
	public void insertTotalProducts(String skunit_Id, String cases, String units,
			String price) {

		ContentValues values = new ContentValues();
		String unitPerCase = applicationModel.getProductInfoApiModel().
                getProductInfo().getSkunit(skunit_Id).getUnitspercase();

		// Cases are truncated to whole cases before conversion: cases "1.7", 12 units per case and
		// 3 units give 15 units, and at price 2.5 a total of 37.5.
		double iCase = (int) NumberUtils.parseDouble(cases);
		double iUnit = NumberUtils.parseDouble(units);
        double iPrice = NumberUtils.parseDouble(price);
		int iUnitperCase = NumberUtils.parseInt(unitPerCase);
		double totalUnits = (iUnitperCase * iCase) + iUnit;
		double totalPrice = (totalUnits * iPrice);

		Logg.d(TAG, "Price saved" + totalPrice);

		values.put(COL_TOTAL_ORDERS_SKUNIT_ID, skunit_Id);
		// The cases column is always 0, since the whole quantity is stored as units.
		values.put(COL_TOTAL_ORDERS_CASES, 0);
		values.put(COL_TOTAL_ORDERS_UNITS, totalUnits);
		values.put("price",
				NumberUtils.roundOffDouble(totalPrice, 2));
		values.put("fordates", DateTimeUtil.getTodaysDate());

		applicationModel.getDbHelper().insert(TABLE_TOTAL_ORDERS, null, values);
	}

	/**
	 * Counts order headers in TelvanoNewOrdersBasic still marked done=0; count(*) gives one row,
	 * so the result is 0 when there are none.
	 */
	public int getUnsentOrdersCount() {
		int iCount = 0;
		String sqlQuery = "select count(*) from  TelvanoNewOrdersBasic  where done=0;";
		Cursor cursor = mApplicationModel.getDbHelper().rawQuery(sqlQuery, null);
		while (cursor.moveToNext()) {
			iCount = cursor.getInt(0);
		}
		if(cursor != null && !cursor.isClosed()){
			cursor.close();
		}
		return iCount;
	}

	/**
	 * These BaseModel hooks do nothing here; the three that return a container return null.
	 */
	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
	}
	@Override
	public void notifyProgressUpdate(OpStates opStates, Object data) {
	}
	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
	}
	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
		return null;
	}
	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
		return null;
	}
	@Override
	public void defnDbStore(ApiExecContainer apiContainer) {
	}
	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		return null;
	}
}
