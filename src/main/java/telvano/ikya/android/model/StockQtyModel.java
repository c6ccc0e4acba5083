/*
 * Backs a stock-entry screen for the active visit, covering either outlet stock or competitor
 * stock as chosen by StockOption. Edits arrive through updateText(EditTextIndex, String), which
 * writes the typed value into the visit's stock map for the current option via setStock.
 * hasStockInfo then decides whether the entry is kept or dropped, and for outlet stock a suggested
 * order may be recalculated. Which field a column edits depends on the column index, the company's
 * qty-in-cases setting and its value-added-stock setting; setStock and getStockValue share that
 * mapping and must change together. init must run before edits so those settings are loaded, and
 * setOption must run before getId, which calls mOption.name().
 */
package telvano.ikya.android.model;

import android.database.Cursor;

import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.Category;
import telvano.ikya.android.data.CompetitorSkunit;
import telvano.ikya.android.data.CompetitorSkunits;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.PSubCategory;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.data.SkunitId;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.productinfo.variants.view.EditTextIndex;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class StockQtyModel extends BaseModel implements IProductQtyModel{

    private final String TAG = this.getClass().getSimpleName();
    public String stockDate = null;
    private int mVariantSubcategory;

    /**
     * Company settings read by init: mValAddedStock equal to 1 turns on the value-added cases and
     * units fields, and mQtyInCases (0, 1 or 2) selects the column layout used by setStock and
     * getStockValue.
     */
    private int mValAddedStock, mQtyInCases, mTotalCol;

    private StockOption mOption;
    /**
     * Per-cell items keyed by the string from getId, so an entry belongs to one option, category,
     * subcategory, row and column.
     */
    private HashMap<String, PPSkunit> mModifiedElements  = new HashMap<>();

    public StockQtyModel(ApplicationModel appModel) {
        super(appModel);
    }

    /**
     * Must run before any edit, otherwise both settings keep their default of 0 and the qty-0,
     * non-value-added layout is used.
     */
    public void init() {
        mValAddedStock = NumberUtils.parseInt(applicationModel.getGetCompanyInfoModel().getValAddStk());
        mQtyInCases = NumberUtils.parseInt(applicationModel.getGetCompanyInfoModel().getqtyincases());
    }

    public StockOption getOption() {
        return mOption;
    }
    public void setOption(StockOption option) {
        mOption = option;
    }

    @Override
    public void defnParseData(ApiExecContainer apiExContainer) {

    }

    @Override
    public void notifyProgressUpdate(OpStates state) {

    }

    @Override
    public void notifyProgressUpdate(OpStates state, Object extra) {

    }

    /**
     * Returns the skunit of the product at pos in the active visit's area product list, or null
     * when the list is null or empty or pos is past its end.
     */
    private PPSkunit getStockOutletSkunit(int pos) {
        String area_id = applicationModel.getVisitsModel().getActiveVisitData()
                .getArea_id();
        List<Product> products = applicationModel.getProductInfoApiModel()
                .getProductInfo().getProducts(area_id);

        PPSkunit skunit = null;
        if (products != null && products.size() > 0) {
            if (pos >= products.size()) {
                return null;
            }
            Product product = products.get(pos);
            skunit = product.getSkunit();
        }
        return skunit;
    }

    /**
     * A subcategory with products takes precedence over the category's own product list. The
     * skunit is looked up by id in the product info and stamped with the category name and id,
     * plus the subcategory name when one is used. Returns null when pos is out of range or neither
     * list has products.
     */
    private PPSkunit getStockOutletSkunitCategorized(int pos) {
        Category category = applicationModel
                .getVisitsModel().getActiveVisitData()
                .getStockCategory();
        PSubCategory subcategory = applicationModel.getVisitsModel()
                .getActiveVisitData().getStockSubCategory();
        PPSkunit skunit = null;
        if ((subcategory != null)
                && (subcategory.getSubcategory().getProducts() != null)
                && (subcategory.getSubcategory().getProducts().size() > 0)) {
            if (pos >= subcategory.getSubcategory().getProducts().size()) {
                return null;
            }
            SkunitId id = subcategory.getSubcategory()
                    .getProducts().get(pos);
            skunit = applicationModel.getProductInfoApiModel()
                    .getProductInfo()
                    .getSkunit(id.getSkunit_id());
            skunit.setCategoryName(category.getCategory().getName());
            skunit.setCategoryId(category.getCategory().getId());
            skunit.setSubCategory(subcategory.getSubcategory().getName());
        } else if ((category.getProducts() != null)
                && (category.getProducts().size() > 0)) {
            if (pos >= category.getProducts().size()) {
                return null;
            }

            SkunitId id = category.getProducts().get(pos);
            skunit = applicationModel.getProductInfoApiModel().getProductInfo()
                    .getSkunit(id.getSkunit_id());
            skunit.setCategoryName(category.getCategory().getName());
            skunit.setCategoryId(category.getCategory().getId());
        }
        return skunit;
    }

    /**
     * Returns the competitor skunit at pos, or null when the competitor data, its list or the
     * position is missing.
     */
    private PPSkunit getCompetitorStockSkunit(int pos) {
        CompetitorSkunits mCompetitorSkunits = applicationModel.getGetCompetitorSkunitsModel().getCompetitorSkunits();

        List<CompetitorSkunit> competitorSkunitList = null;
        PPSkunit skunit  = null;

        if (mCompetitorSkunits != null) {
            competitorSkunitList = mCompetitorSkunits.getCompetitorskunits();
        }

        if (competitorSkunitList != null && competitorSkunitList.size() > 0) {

            if (pos >= competitorSkunitList.size()) {
                return null;
            }

            CompetitorSkunit cptskunitlist = competitorSkunitList.get(pos);
            skunit = cptskunitlist.getCompetitorskunit();
        }
        return skunit;
    }

    @Override
    public void defnDbStore(ApiExecContainer apiExContainer) {

    }

    @Override
    public ApiExecContainer defnDomFromFile(ApiExecContainer apiExContainer) {
        return null;
    }

    @Override
    public ApiExecContainer defnFileStore(ApiExecContainer apiExContainer) {
        return null;
    }

    @Override
    public ApiExecContainer defnDomFromDb(ApiExecContainer apiExContainer) {
        return null;
    }

    @Override
    public void handleDownloadedData(ApiExecContainer apiContainer) {

    }

    /**
     * Returns null when no item was stored for this cell under the current option and category.
     */
    @Override
    public PPSkunit getItem(int row, int col) {
        String id = getId(row, col);
        Logg.d(TAG, "getItem id: " + id + ", row:col " + row + ":" + col);
        return mModifiedElements.get(id);
    }

    /**
     * A null skunit is ignored, so the map never holds a null value for a cell.
     */
    public void setItem(int row, int col, PPSkunit skunit) {

        if (skunit == null) {
            Logg.d(TAG, "setItem - skunit is null!");
            return;
        }
        String id = getId(row, col);
        Logg.d(TAG, "setItem id: " + id + ", row:col " + row + ":" + col);
        mModifiedElements.put(id, skunit);
    }

    public void removeItem(int row, int col) {
        String id = getId(row, col);
        Logg.d(TAG, "removeItem id: " + id + ", row:col " + row + ":" + col);
        mModifiedElements.remove(id);
    }

    /**
     * The key joins option, category id, optional subcategory name, row and column. For example,
     * outlet stock in category 7 and subcategory "Soaps" at row 2, column 1 gives
     * "STOCK_AT_OUTLET_7_Soaps_2_1", and with no category it gives "STOCK_AT_OUTLET_2_1". The
     * option and category parts keep the same grid cell on different screens from sharing an
     * entry.
     */
    public String getId(int row, int col) {
        Category category = applicationModel.getVisitsModel().getActiveVisitData().getStockCategory();
        if (category != null) {
            PSubCategory subCategory = applicationModel.getVisitsModel().getActiveVisitData().getStockSubCategory();

            String subCategoryStr;
            if (subCategory != null) {
                subCategoryStr = "_" + subCategory.getSubcategory().getName();
            } else {
                subCategoryStr = "";
            }

            return mOption.name() + "_" + category.getCategory().getId() + subCategoryStr + "_" + row + "_" + col;
        } else {
            return mOption.name() + "_" + row + "_" + col;
        }
    }

    public void clear() {
        mModifiedElements.clear();
    }

    @Override
    public void updateText(int row, int col, String text, int qty) {

    }

    @Override
    public void updateDiscount(PPSkunit skunit, String value, int discountType) {

    }

    /**
     * Runs only when the company has the ideal-order setting on. A user whose workflow sale value
     * is above 0 is seeded from the outlet's last sale, and any other user from its last order.
     */
    public void initIdealOrderOrSale() {
        boolean isSaleWorkflow = false;
        PUser user = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();
        if (user.getWorkflow().getSale() > 0) {
            isSaleWorkflow = true;
        }

        boolean isIdealOrderOrSale = applicationModel.getGetCompanyInfoModel().IsIdealOrder();
        if (isIdealOrderOrSale) {
            if (!isSaleWorkflow) {
                initHashMapForIdealOrders();
            } else {
                initHashMapForIdealSale();
            }
        }

    }

    private void initHashMapForIdealOrders() {
        String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
        LinkedHashMap<String, String> lastOrderValue = applicationModel.getVisitsModel().getLastOrder(outletId);
        initSkunitIdealOrderOrSale(lastOrderValue);
    }

    private void initHashMapForIdealSale() {
        String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
        LinkedHashMap<String, String> lastSaleHashmap = applicationModel.getVisitsModel().getLastSale(outletId);
        initSkunitIdealOrderOrSale(lastSaleHashmap);
    }

    /**
     * For each product with a skunit whose id appears in the last sale or order map, on-hand stock
     * is counted in units as cases times units per case plus units. Only a positive shortfall is
     * stored as a predefined value. For example, a last quantity of 30 against 2 cases of 12 plus
     * 3 units (27) stores "3". Stock at or above the last quantity adds nothing.
     */
    private void initSkunitIdealOrderOrSale(LinkedHashMap<String, String> lastSaleOrOrderHashmap) {
        String area_id = applicationModel.getVisitsModel().getActiveVisitData()
                .getArea_id();
        List<Product> products = applicationModel.getProductInfoApiModel()
                .getProductInfo().getProducts(area_id);
        HashMap<String, PPSkunit> stockHashmap = applicationModel.getVisitsModel().getActiveVisitData().getStockAtOutletHashMap();

        if (products != null) {
            for (Product pd : products) {
                if (pd == null || pd.getSkunit() == null) {
                    continue;
                }

                String sku = pd.getSkunit().getId();
                if (lastSaleOrOrderHashmap.containsKey(sku)) {
                    int totalStock = 0;
                    if (stockHashmap.containsKey(sku)) {
                        PPSkunit tempSkunit = stockHashmap.get(sku);
                        totalStock = (NumberUtils.parseInt(tempSkunit.getCases())) * (NumberUtils.parseInt(tempSkunit.getUnitspercase()))
                                + (NumberUtils.parseInt(tempSkunit.getUnits()));
                    }

                    int totalValue = NumberUtils.parseInt(lastSaleOrOrderHashmap.get(sku)) - totalStock;
                    if (totalValue > 0) {
                        applicationModel.getVisitsModel().getActiveVisitData().AddPreDefinedValues(sku, String.valueOf(totalValue));
                    }
                }
            }
        }
    }

    @Override
    public void updateText(int row, int col, String text, int qty, int discountType, String value) {

    }

    /**
     * Writes one typed value into the visit's outlet map when the option is STOCK_AT_OUTLET, and
     * into the competitor map for any other option. The entry is keyed by the sku id, not by grid
     * position.
     */
    @Override
    public void updateText(EditTextIndex editTextIndex, String text) {

        PPSkunit skunitCopyOfOriginalSkunit = editTextIndex.getSkunit();
        if (skunitCopyOfOriginalSkunit == null) {
            return;
        }

        HashMap<String, PPSkunit> stockHashMap;
        if (mOption == StockOption.STOCK_AT_OUTLET) {
            stockHashMap = applicationModel.getVisitsModel().getActiveVisitData().getStockAtOutletHashMap();
        } else {
            stockHashMap = applicationModel.getVisitsModel().getActiveVisitData().getCompetitorStockHashMap();
        }

        PPSkunit modifySkunit = stockHashMap.get(skunitCopyOfOriginalSkunit.getId());
        // A first edit for a sku starts a fresh entry that copies only the id, name, units per
        // case and stock date from the displayed copy. Other fields start empty, so hasStockInfo
        // sees only what the user typed.
        if (modifySkunit == null) {
            modifySkunit = new PPSkunit();
            modifySkunit.setId(skunitCopyOfOriginalSkunit.getId());
            modifySkunit.setName(skunitCopyOfOriginalSkunit.getName());
            modifySkunit.setUnitspercase(skunitCopyOfOriginalSkunit.getUnitspercase());
            modifySkunit.setStockDate(skunitCopyOfOriginalSkunit.getStockDate());
        }

        // The stock date is filled on modifySkunit, so the entry stored in the visit map gets
        // today's date when it has none yet. The edited copy gets it too, since the adapter shows
        // the stored date only for an item that has one.
        if (modifySkunit.getStockDate() == null) {
            String newStockDate = DateTimeUtil.getTodaysDate("yyyy-MM-dd");
            modifySkunit.setStockDate(newStockDate);
        }
        if (skunitCopyOfOriginalSkunit.getStockDate() == null) {
            skunitCopyOfOriginalSkunit.setStockDate(DateTimeUtil.getTodaysDate("yyyy-MM-dd"));
        }

        // The column is read under the company's qty-in-cases layout, the same one getStockValue
        // uses to show the value back.
        setStock(modifySkunit, editTextIndex.getCol(), text, mQtyInCases);
        // Clearing every counted field removes the sku from the visit map, so an untouched or
        // emptied row leaves no entry behind.
        if (hasStockInfo(modifySkunit, editTextIndex.getCol(), mQtyInCases)) {
            stockHashMap.put(skunitCopyOfOriginalSkunit.getId(), modifySkunit);
        } else {
            stockHashMap.remove(skunitCopyOfOriginalSkunit.getId());
        }

        if (mOption == StockOption.STOCK_AT_OUTLET) {
            boolean isSaleWorkfolow = false;
            boolean isPjpFulfilled = false;
            PUser user = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();

            if (user.getWorkflow().getSale() > 0) {
                isSaleWorkfolow = true;
            }

            // Looks for the outlet's latest order row whose orderstate_id is not 3 and whose
            // pjp_type is not 'fulfilled'. The flag is set when such a row has a non-null id.
            Cursor cOrder = applicationModel.getDbHelper().rawQuery("select id from TelvanoLastOrderMain where outlet_id=? "
                    + " and orderstate_id <> 3 and pjp_type <> 'fulfilled' order by id DESC limit 1;",
                    new String[]{String.valueOf(applicationModel.getVisitsModel().getActiveVisitData().getOutletId())});

            if (cOrder != null) {
                if (cOrder.moveToNext()) {
                    if (cOrder.getString(cOrder.getColumnIndex("id")) != null) {
                        isPjpFulfilled = true;
                    }
                }
                cOrder.close();
            }

            // The suggested order is skipped only for a sale-workflow user who also has such an
            // order row. Every other outlet-stock edit recalculates it for this sku.
            if (!isPjpFulfilled || !isSaleWorkfolow) {
                // A company setting of 1 uses the target-based calculation, and any other value
                // uses the offtake-based one.
                if (NumberUtils.parseInt(applicationModel.getGetCompanyInfoModel().isShowSuggestedOrderWithTarget()) == 1) {
                    applicationModel.getVisitsModel().getActiveVisitData().calculateSuggestedOrder(skunitCopyOfOriginalSkunit.getId());
                } else {
                    applicationModel.getVisitsModel().getActiveVisitData().calculateSuggestedOrderWithOftake(skunitCopyOfOriginalSkunit.getId());
                }
            }
        }
    }

    /**
     * Cases or units count as stock in every mode. Value-added cases and units count only when
     * value-added stock is on, and price counts only for competitor stock. For example, an outlet
     * entry holding just a price is treated as empty and removed.
     */
    private boolean hasStockInfo(PPSkunit modifiedSkunit, int position, int qtyInCases) {
        boolean hasStock = false;

        if (modifiedSkunit.getCases() != null && modifiedSkunit.getCases().length() > 0) {
            hasStock = true;
        }

        if (modifiedSkunit.getUnits() != null && modifiedSkunit.getUnits().length() > 0) {
            hasStock = true;
        }

        if (mValAddedStock == 1) {
            if (modifiedSkunit.getVasCases() != null && modifiedSkunit.getVasCases().length() > 0) {
                hasStock = true;
            }

            if (modifiedSkunit.getVasUnits() != null && modifiedSkunit.getVasUnits().length() > 0) {
                hasStock = true;
            }
        }

        if (mOption == StockOption.COMPETITOR_STOCK) {
            if (modifiedSkunit.getPrice() != null && modifiedSkunit.getPrice().length() > 0) {
                hasStock = true;
            }
        }

        return hasStock;
    }

    /**
     * Keeps the per-cell map and the visit's stock map in step for one edit. A new stock entry
     * copies id, units per case, name, price, MRP and VAT from the displayed skunit.
     */
    private void setItem(HashMap<String, PPSkunit> stockHashMap, PPSkunit skunit, int row, int col, String text,
            int qty) {
        boolean addToHashmap = true;
        PPSkunit stockSku = stockHashMap.get(skunit.getId());
        if (stockSku == null) {
            stockSku = new PPSkunit();
            stockSku.setId(skunit.getId());
            stockSku.setUnitspercase(skunit.getUnitspercase());
            stockSku.setName(skunit.getName());
            stockSku.setPrice(skunit.getPrice());
            stockSku.setMrp(skunit.getMrp());
            stockSku.setVat(skunit.getVat());
            stockSku.setStockDate(skunit.getStock());
        }

        // an empty entry is stored as "0" and drops the item from the modified set
        String value = text.trim();
        if (value.length() == 0) {
            value = "0";
            addToHashmap = false;
        }

        // The value is written even when the item is being dropped, so the entry held by the
        // caller ends with "0" in that field.
        setStock(stockSku, col, value, qty);
        if (addToHashmap) {
            setItem(row, col, stockSku);
            stockHashMap.put(skunit.getId(), stockSku);
        } else {
            removeItem(row, col);
            stockHashMap.remove(skunit.getId());
        }
        Logg.d(TAG, "Modified Stocks - " + stockHashMap.values().size());
    }

    /**
     * Maps a column to a field under the qty layout. With qty 0, columns 0 to 2 are cases, units,
     * and value-added cases or price. With qty 1, they are cases, then value-added cases or price.
     * With qty 2, they are units, then value-added units or price. Columns 3, 4 and 5 are fixed.
     * For example, qty 2 with value-added stock 0 sends column 1 to price.
     */
    private void setStock(PPSkunit stockSku, int col, String text, int qty) {
        switch (col) {
            case 0:
                // cases, or units when qty is 2
                if (qty == 0 || qty == 1) {
                    stockSku.setCases(text);
                } else if (qty == 2) {
                    stockSku.setUnits(text);
                }
                break;

            case 1:
                if (qty == 0) {
                    stockSku.setUnits(text);
                } else if (qty == 1) {
                    if (mValAddedStock == 1) {
                        stockSku.setVasCases(text);
                    } else if (mValAddedStock == 0) {
                        stockSku.setPrice(text);
                    }
                } else if (qty == 2) {
                    if (mValAddedStock == 1) {
                        stockSku.setVasUnits(text);
                    } else if (mValAddedStock == 0) {
                        stockSku.setPrice(text);
                    }
                }
                break;

            case 2:
                if (qty == 0) {
                    if (mValAddedStock == 1) {
                        stockSku.setVasCases(text);
                    } else {
                        stockSku.setPrice(text);
                    }
                } else {
                    stockSku.setPrice(text);
                }
                break;

            case 3:
                // Columns 3 to 5 ignore qty and the value-added setting.
                stockSku.setVasUnits(text);
                break;

            case 4:
                stockSku.setPrice(text);
                break;

            case 5:
                // The date is also kept in the public stockDate field, so the last date entered in
                // any row is readable from the model.
                stockSku.setStockDate(text);
                stockDate = text;
                break;

        }
        // Totals are recomputed after every write, including a write to an unknown column that
        // changed nothing, so they always follow the stored cases and units.
        stockSku.calculateTotalQuantity();
        stockSku.calculateTotalVasQuantity();
    }

    /**
     * Reads through the per-cell map, so it only sees values stored with setItem for the current
     * option and category.
     */
    public String getStockValue(int row, int col, int qty) {
        PPSkunit stockSku = getItem(row, col);
        return getStockValue(stockSku, col, qty);
    }

    /**
     * Reads from the visit map for the current option by sku id. An option that matches neither
     * branch yields "".
     */
    public String getStockValue(String skuId, int col, int qty) {
        PPSkunit stockSku = null;
        if (mOption == StockOption.STOCK_AT_OUTLET) {
            stockSku = applicationModel.getVisitsModel().getActiveVisitData().getStockAtOutletHashMap().get(skuId);
        } else if (mOption == StockOption.COMPETITOR_STOCK) {
            stockSku = applicationModel.getVisitsModel().getActiveVisitData().getCompetitorStockHashMap().get(skuId);
        }

        return getStockValue(stockSku, col, qty);
    }

    /**
     * Must mirror setStock case by case, otherwise a saved value would be shown in a different
     * column. A null sku or a column outside 0 to 5 returns "".
     */
    private String getStockValue(PPSkunit sku, int col, int qty) {
        if (sku == null) return "";

        String value = "";
        switch (col) {
            case 0:
                // cases, or units when qty is 2
                if (qty == 0 || qty == 1) {
                    value = sku.getCases();
                } else if (qty == 2) {
                    value = sku.getUnits();
                }
                break;

            case 1:
                if (qty == 0) {
                    value = sku.getUnits();
                } else if (qty == 1) {
                    if (mValAddedStock == 1) {
                        value = sku.getVasCases();
                    } else if (mValAddedStock == 0) {
                        value = sku.getPrice();
                    }
                } else if (qty == 2) {
                    if (mValAddedStock == 1) {
                        value = sku.getVasUnits();
                    } else if (mValAddedStock == 0) {
                        value = sku.getPrice();
                    }
                }
                break;

            case 2:
                if (qty == 0) {
                    if (mValAddedStock == 1) {
                        value = sku.getVasCases();
                    } else {
                        value = sku.getPrice();
                    }
                } else {
                    value = sku.getPrice();
                }
                break;

            case 3:
                value = sku.getVasUnits();
                break;

            case 4:
                value = sku.getPrice();
                break;

            case 5:
                value = sku.getStockDate();
                break;

        }
        return value;
    }

    /**
     * Chooses which visit map updateText and getStockValue use, and forms the first part of every
     * getId key.
     */
    public enum StockOption {
        STOCK_AT_OUTLET,
        COMPETITOR_STOCK
    }
}
