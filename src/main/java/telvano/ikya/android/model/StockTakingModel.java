/*
 * Saves the active visit's stock counts into two local tables and reads draft rows back into the
 * visit. insertStockData first deletes the outlet's rows from the stock-taking table. It then
 * writes the own and competitor stock maps, or, if both are empty, the stock typed on order lines.
 * Every row goes through insertAddedStock, which inserts identical values into the stock-taking
 * and last-few-stock tables. populateStock does the reverse for draft rows: it refills the visit's
 * two stock maps and uses getSkunit to split quantities into cases and units. All methods read
 * outlet data from the visit model's active visit, so one must exist before any call.
 */
package telvano.ikya.android.model;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Stores stock-taking rows for the active visit in TelvanoStockTaking (pending upload) and
 * TelvanoLastFewStock, and rebuilds draft stock entries back into the visit's stock maps.
 */
public class StockTakingModel extends BaseModel {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Set only while insertStockData scans order products and reset to false straight after, so
     * its value carries meaning only within one call.
     */
    boolean orderStockPresent = false;

    /**
     * Holds the model given to the constructor, and is used here next to the inherited
     * applicationModel field.
     */
    private ApplicationModel mApplicationModel;

    public StockTakingModel(ApplicationModel mAppModel) {
        super(mAppModel);
        this.mApplicationModel = mAppModel;
    }


    /**
     * Left empty, so any API result routed to this model is ignored.
     */
    @Override
    public void handleDownloadedData(ApiExecContainer apiContainer) {

    }

    /**
     * Counts every row in the stock-taking table, draft or not, because the query has no filter. A
     * count(*) query returns one row, so the loop reads it once, and the result is 0 for an empty
     * table.
     */
    public int getUnsentStocksCount() {

        int stocks = 0;
        String sqlQuery = "select count(*) from  TelvanoStockTaking;";

        Cursor cursor = mApplicationModel.getDbHelper().rawQuery(sqlQuery, null);

        while (cursor.moveToNext())
            stocks = cursor.getInt(0);
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return stocks;
    }


    public void insertStockData(String transactionid, String warehouseId, boolean isDraft) {
        // Clearing first makes each save replace the outlet's rows rather than append, so saving
        // twice does not duplicate entries.
        clearStockDraft();

        String todayDate = DateTimeUtil.getTodaysDate();
        // Falls back to order products only when both the own and competitor stock maps are empty.
        if (applicationModel.getVisitsModel().getActiveVisitData().getStockAtOutletHashMap()
                .size() == 0 && applicationModel.getVisitsModel().getActiveVisitData().getCompetitorStockHashMap().size() == 0) {
            List<PPSkunit> mProductList = new ArrayList<>(applicationModel.getVisitsModel().getActiveVisitData().getModifiedProductsHashmap().values());
            // The sorted list is used only for the scan below. insertStock is given the unsorted
            // map, so the sort does not change which rows are written.
            Collections.sort(mProductList);

            for (PPSkunit item : mProductList) {
                if (item.getStock() != null) {
                    // For example, products with stock "0" and "3" set the flag and all modified
                    // products are written. If every stock is "0" or null, nothing is written.
                    if (NumberUtils.parseDouble(item.getStock()) != 0) {
                        orderStockPresent = true;
                    }
                }
            }
            if (orderStockPresent) {
                insertStock(transactionid, applicationModel.getVisitsModel().getActiveVisitData()
                        .getModifiedProductsHashmap(), 2, warehouseId, isDraft, todayDate);
            }
            orderStockPresent = false;
        } else {
            // Writes own stock as code 0 and competitor stock as code 1. An empty map simply adds
            // no rows.
            insertStock(transactionid, applicationModel.getVisitsModel().getActiveVisitData()
                    .getStockAtOutletHashMap(), 0, warehouseId, isDraft, todayDate);
            insertStock(transactionid, applicationModel.getVisitsModel().getActiveVisitData()
                    .getCompetitorStockHashMap(), 1, warehouseId, isDraft, todayDate);
        }
    }


    private void clearStockDraft() {

        // Deletes every row for the current outlet, whether draft or not. The last-few-stock table
        // is left untouched.
        String outletId = mApplicationModel.getVisitsModel().getActiveVisitData().getOutletId();

        mApplicationModel.getDbHelper().delete("TelvanoStockTaking", "outlet_id=?", new String[]{String.valueOf(outletId)});

    }

    // compStock: 0 = own stock at outlet, 1 = competitor stock, 2 = stock entered with the order
    private void insertStock(String transactionId, HashMap<String, PPSkunit> stockHashMap,
                             int compStock, String warehouseId, boolean isDraft, String todayDate) {
        for (PPSkunit stock : stockHashMap.values()) {
            // Competitor rows (code 1) and order rows (code 2) are always written. Own-stock rows
            // (code 0) are written only when the quantity or the VAS quantity parses to zero or
            // more.
            if (NumberUtils.parseDouble(stock.getQuantity()) >= 0 || NumberUtils.parseDouble(stock.getVasQuantity()) >= 0 || compStock > 0)
                insertAddedStock(transactionId, stock, compStock, warehouseId, isDraft, todayDate, true, stock.getStockDate());
        }
    }

    /**
     * Builds one row from the item and the active visit and inserts the same values into both
     * tables. A null mfdDate leaves the manufacture-date column unset.
     */
    public void insertAddedStock(String transaction_id, PPSkunit stock, int compStock,
                                 String warehouseId, boolean isDraft, String todayDate, boolean dummy, String mfdDate) {
        ContentValues values = new ContentValues();
        values.put("transaction_id", transaction_id);
        values.put("skunit_id", stock.getId());
        values.put("product_name", stock.getName());

        // Order rows take their quantity from the stock field, because order products keep the
        // counted stock there and not in quantity.
        if (compStock == 2) {
            values.put("stock_quantity", stock.getStock());
        } else {
            values.put("stock_quantity", stock.getQuantity());
        }
        values.put("vas_stock_quantity", stock.getVasQuantity());
        // Order rows are stored with comp_stock "0", so populateStock later reads them back into
        // the own-stock map.
        if (compStock == 2) {
            values.put("comp_stock", "0");
        } else {
            values.put("comp_stock", compStock);
        }
        values.put("done", 0);
        if (mfdDate != null) {
            values.put("mfgdate", mfdDate);
        }
        // Only competitor rows (code 1) carry a price. Order rows and own-stock rows leave the
        // price column unset.
        if ((compStock > 0) && (compStock < 2)) {
            values.put("price", stock.getPrice());
        }

        String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
        String outlet_type = applicationModel.getVisitsModel().getActiveVisitData().getPjpOutlet();
        String beatId = applicationModel.getVisitsModel().getActiveVisitData().getSelectedBeatId();
        String beat_name = applicationModel.getVisitsModel().getActiveVisitData().getSelectedBeatName();
        values.put("outlet_id", outletId);
        values.put("outlet_type", outlet_type);
        values.put("beat_id", beatId);
        values.put("beat_name", beat_name);

        values.put("fromwarehouse_id", warehouseId);

        values.put("fordates", todayDate);
        // Non-draft rows leave the draft column unset, so populateStock's draft=1 filter never
        // reloads them.
        if (isDraft) {
            values.put("draft", "1");
        }

        // The offline outlet id is stored only when it is non-null and not blank after trimming.
        if (applicationModel.getVisitsModel().getActiveVisitData().getOfflineAddedOutletId() != null
                &&
                !applicationModel.getVisitsModel().getActiveVisitData().getOfflineAddedOutletId().trim().equalsIgnoreCase("")) {
            values.put("offline_outlet_id", applicationModel.getVisitsModel().getActiveVisitData().getOfflineAddedOutletId());
        }

        applicationModel.getDbHelper().insert("TelvanoStockTaking", null, values);

        // The same values go into the last-few-stock table, which clearStockDraft never clears, so
        // rows there accumulate across saves.
        applicationModel.getDbHelper().insert("TelvanoLastFewStock", null, values);
    }


    /**
     * Rebuilds the active visit's own and competitor stock maps from the outlet's draft rows.
     * Nothing happens while the company info model is null.
     */
    public void populateStock(String outletId) {
        if (applicationModel != null) {
            if(applicationModel.getGetCompanyInfoModel() != null) {
                HashMap<String, PPSkunit> stockHashMap = applicationModel.getVisitsModel().getActiveVisitData().getStockAtOutletHashMap();
                HashMap<String, PPSkunit> competitorStockHashMap = applicationModel.getVisitsModel().getActiveVisitData().getCompetitorStockHashMap();
                // Clearing first stops entries from an earlier outlet or edit mixing with the
                // reloaded drafts.
                stockHashMap.clear();
                competitorStockHashMap.clear();
                PPSkunit skunit;
                // A company setting of 0 or 1 makes getSkunit split each quantity into cases and
                // units. Any other value shows the whole quantity as units.
                int qtyInCases = NumberUtils.parseInt(mApplicationModel.getGetCompanyInfoModel().getqtyincases());
                Cursor cursor = mApplicationModel.getDbHelper().rawQuery("select * from TelvanoStockTaking where outlet_id=? AND draft=1", new String[]{String.valueOf(outletId)});
                String compStock;
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        compStock = cursor.getString(cursor.getColumnIndex("comp_stock"));
                        skunit = getSkunit(cursor, qtyInCases);
                        // Rows are keyed by skunit id, so a later row with the same id replaces an
                        // earlier one. Only "1" goes to the competitor map; any other value goes
                        // to the own-stock map.
                        if (compStock.equals("1")) {
                            competitorStockHashMap.put(skunit.getId(), skunit);
                        } else {
                            stockHashMap.put(skunit.getId(), skunit);
                        }
                    }
                    cursor.close();
                }
            }
        }
    }

    /**
     * Turns the cursor's current row into a PPSkunit with quantity, VAS quantity, manufacture date
     * and the case/unit split. The pack size comes from the product catalog or the competitor
     * catalog.
     */
    private PPSkunit getSkunit(Cursor cursor, int qtyInCases) {

        PPSkunit savedSkunit = null;

        if (cursor != null) {

            savedSkunit = new PPSkunit();

            savedSkunit.setId(cursor.getString(cursor.getColumnIndex("skunit_id")));
            savedSkunit.setName(cursor.getString(cursor.getColumnIndex("product_name")));
            savedSkunit.setQuantity(cursor.getString(cursor.getColumnIndex("stock_quantity")));
            savedSkunit.setVasQuantity(cursor.getString(cursor.getColumnIndex("vas_stock_quantity")));

            String compStock = cursor.getString(cursor.getColumnIndex("comp_stock"));
            savedSkunit.setStockDate(cursor.getString(cursor.getColumnIndex("mfgdate")));

            PPSkunit sku;
            // Rows with comp_stock null or "0" are looked up in the own product catalog, and all
            // others in the competitor catalog.
            if (compStock == null || compStock.equals("0")) {
                sku = mApplicationModel.getProductInfoApiModel().getProductInfo().getSkunit(savedSkunit.getId());
            } else {
                sku = mApplicationModel.getGetCompetitorSkunitsModel().getSkunit(savedSkunit.getId());
            }

            int unitsPerCase = NumberUtils.parseInt(sku.getUnitspercase());
            double quantity = NumberUtils.parseDouble(savedSkunit.getQuantity());
            double vasQuantity = NumberUtils.parseDouble(savedSkunit.getVasQuantity());
            boolean isQuantityInDecimal = applicationModel.getGetCompanyInfoModel().isQuantityInDecimal();

            // When units per case is zero or not positive, the cases and units fields are left
            // unset.
            if (unitsPerCase > 0) {

                // Cases stay empty when the company setting is not 0 or 1, because only that
                // branch fills them.
                String cases = "";
                String units;

                String vasCases = "";
                String vasUnits;


                // Example with 25 units and 12 per case: the integer split gives cases "2" and
                // units "1"; the decimal mode gives cases "2" and units "1.0".
                if (qtyInCases == 0 || qtyInCases == 1) {
                    if (isQuantityInDecimal) {
                        cases = (int) ((quantity) / unitsPerCase) + "";
                        units = quantity % unitsPerCase + "";
                        vasCases = (int) (vasQuantity / unitsPerCase) + "";
                        vasUnits = vasQuantity % unitsPerCase + "";
                    } else {
                        cases = (int) ((quantity) / unitsPerCase) + "";
                        units = (int) (quantity % unitsPerCase) + "";
                        vasCases = (int) (vasQuantity / unitsPerCase) + "";
                        vasUnits = (int) (vasQuantity % unitsPerCase) + "";
                    }
                } else if (isQuantityInDecimal) {
                    // Without the split, all stock is shown as units. For example, 25.5 becomes
                    // "25.5" in decimal mode, and the cast in the integer branch gives "25".
                    units = "" + quantity;
                    vasUnits = "" + vasQuantity;
                } else {
                    units = "" + (int) quantity;
                    vasUnits = "" + (int) vasQuantity;
                }


                savedSkunit.setCases(cases);
                savedSkunit.setUnits(units);

                savedSkunit.setVasCases(vasCases);
                savedSkunit.setVasUnits(vasUnits);
            }
        }
        return savedSkunit;
    }

    /**
     * These base-model callbacks are left empty, and the three definition hooks below return null,
     * so this model takes no part in progress reporting or API storage.
     */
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

    /**
     * Writes one row to both tables, like insertAddedStock, but always takes the quantity from the
     * stock field and stores VAS quantity as "0". It stores comp_stock exactly as passed, adds a
     * price for any code above 0, and sets no beat or manufacture-date columns.
     */
    public void insertAddedStockSku(String transaction_id, PPSkunit stock, int compStock,
                                    String todaysDate, String warehouseId, boolean isDraft) {
        ContentValues values = new ContentValues();
        values.put("transaction_id", transaction_id);
        values.put("skunit_id", stock.getId());
        values.put("product_name", stock.getName());
        values.put("stock_quantity", stock.getStock());
        values.put("vas_stock_quantity", "0");
        values.put("comp_stock", compStock);
        values.put("done", 0);
        if (applicationModel.getVisitsModel().getActiveVisitData().getOfflineAddedOutletId() != null
                &&
                !applicationModel.getVisitsModel().getActiveVisitData().getOfflineAddedOutletId().trim().equalsIgnoreCase("")) {
            values.put("offline_outlet_id", applicationModel.getVisitsModel().getActiveVisitData().getOfflineAddedOutletId());
        }

        values.put("fordates", todaysDate);

        if (compStock > 0) {
            values.put("price", stock.getPrice());
        }

        String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
        String outlet_type = applicationModel.getVisitsModel().getActiveVisitData().getPjpOutlet();
        values.put("outlet_id", outletId);
        values.put("outlet_type", outlet_type);
        values.put("fromwarehouse_id", warehouseId);

        if (isDraft) {
            values.put("draft", "1");
        }

        applicationModel.getDbHelper().insert("TelvanoStockTaking", null, values);

        applicationModel.getDbHelper().insert("TelvanoLastFewStock", null, values);
    }

}
