/*
 * Drives the stock-entry product list. A stock-type spinner chooses between the outlet's own stock
 * and competitor stock. For own stock, a category spinner and an optional subcategory spinner
 * narrow the products shown. Each selection path builds a new StockAtOutletAdapter, sets its
 * price, cases/units and value-added flags, attaches it when it has rows, and rebuilds the column
 * header to match those flags. The chosen category, category index and subcategory are written to
 * the active visit, and the stock option to the shared StockQtyModel, so a rebuilt view can
 * restore the category choice. The category spinner lists only categories that have products, so
 * displayed positions are mapped back to full-list indices through mDisplayedCategoriesIndex.
 */
package telvano.ikya.android.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.adapter.ProductBaseListAdapter;
import telvano.ikya.android.adapter.StockAtOutletAdapter;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.Category;
import telvano.ikya.android.data.CompetitorSkunit;
import telvano.ikya.android.data.CompetitorSkunits;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.PSubCategory;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.data.SkunitId;
import telvano.ikya.android.data.WareHouse;
import telvano.ikya.android.model.StockQtyModel;
import telvano.ikya.android.model.data.NewVisit;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Specialized product ListView - manages stock type, category and sub category
 * spinners and sets up the adapter used in Stock At Outlet Functionality
 */
public class CustomStockAtOutletListView extends CustomProductListView {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Names shown in the category spinner, one per displayed position; entry n pairs with key n of
     * mDisplayedCategoriesIndex, which holds that category's index in the full getCategories list.
     */
    private List<String> mCategoryList = new ArrayList<String>();
    /**
     * 1 when the company info asks to show MFD, otherwise 0; setProductHeader adds the MFD column
     * only for 1.
     */
    int mCompanySetting;
    private CategorizedProducts mCategorizedProducts;
    private CompetitorSkunits mCompetitorSkunits;
    /**
     * Cases/units mode copied onto every adapter built here and read back from the adapter in
     * setProductHeader: 0 shows both cases and units columns, 1 shows cases only, 2 shows units
     * only.
     */
    private int mQtyInCases;

    /**
     * Constructor
     * 
     * @param context
     *            : activity which uses this View
     */
    public CustomStockAtOutletListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init reads everything through mBaseActivity, so it has to run after the superclass
        // constructor.
        init();
    }

    public CustomStockAtOutletListView(Context context) {
        super(context);
        init();
    }

    public CustomStockAtOutletListView(BaseActivity baseActivity,
            ProductBaseListAdapter baseListAdapter) {
        super(baseActivity, baseListAdapter);
        init();
    }

    /**
     * Caches company settings, product and competitor data from the application model once per
     * view, so later spinner callbacks work from these snapshots.
     */
    private void init() {
        mCompanySetting = mBaseActivity.getApplicationModel()
                .getGetCompanyInfoModel().isShowMFD() ? 1 : 0;
        mCategorizedProducts = mBaseActivity.getApplicationModel()
                .getProductInfoApiModel().getProductInfo();
        mCompetitorSkunits = mBaseActivity.getApplicationModel()
                .getGetCompetitorSkunitsModel().getCompetitorSkunits();
        mQtyInCases = NumberUtils.parseInt(mBaseActivity.getApplicationModel()
                .getGetCompanyInfoModel().getqtyincases());
        // Prepares the shared stock quantity model that is passed to every adapter this view
        // builds.
        mBaseActivity.getApplicationModel().getStockQtyModel().init();
    }

    /**
     * Implements the updateView method from {@link CustomProductListView} -
     * Sets the category spinner and adapter
     * {@link CustomProductListView#updateView()}
     */
    @Override
    public void updateView() {
        // setSpinner runs first because, on the first call, it can itself build and attach an
        // adapter that the check below then sees.
        setSpinner();
        // With no adapter or no rows the list is hidden instead of showing an empty table.
        if ((mAdapter != null) && (mAdapter.getCount() > 0)) {
            setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            setProductHeader();
        } else {
            // hide the product list
            mListView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setSpinner() {
        // Runs only once per view: after the stock-type spinner has an adapter, later updateView
        // calls keep the current selection.
        if (mStockType.getAdapter() == null) {
            List<String> stockType = new ArrayList<String>();
            // The competitor choice is offered only when at least one competitor product exists;
            // position 0 is own stock and position 1 is competitor stock, matching
            // mStockTypeSelectedListener.
            if (mCompetitorSkunits != null
                    && mCompetitorSkunits.getCompetitorskunits() != null
                    && mCompetitorSkunits.getCompetitorskunits().size() > 0) {
                mStockType.setVisibility(View.VISIBLE);
                stockType.add("Stock at outlet");
                stockType.add("Competitor stock");
                ArrayAdapter<String> spinnerArrayAdapter = createArrayAdapter(stockType);
                // The listener is set before the adapter, so the spinner's initial selection of
                // position 0 reaches it and loads own stock.
                mStockType
                        .setOnItemSelectedListener(mStockTypeSelectedListener);
                mStockType.setAdapter(spinnerArrayAdapter);
            } else {
                // Without competitor products the type spinner is removed from the layout and own
                // stock is loaded directly.
                mStockType.setVisibility(View.GONE);
                onStockAtOutletSelected();
            }
        }
    }

    @Override
    protected void setProductHeader() {
        mHeader = (LinearLayout) findViewById(R.id.header);
        mHeader.removeAllViews();
        // Running counter passed to createTextView, starting at 1 for the product column and
        // rising by one for each column built.
        int i = 1;
        TextView tvProduct = createTextView(i++,
                mBaseActivity.getString(R.string.hdr_products), .45f);
        tvProduct.setGravity(Gravity.LEFT);
        mHeader.addView(tvProduct);
        TextView tvStockCases = createTextView(i++,
                UiAliasConstantValues.STOCK_HEADING + "\n(in "
                        + UiAliasConstantValues.CASE + "(s))", .23f);
        TextView tvStockUnits = createTextView(i++,
                UiAliasConstantValues.STOCK_HEADING + "\n(in units)", .23f);
        TextView tvValueAddedCases = createTextView(i++,
                UiAliasConstantValues.VALUE_ADDED_STOCK + "\n(in "
                        + UiAliasConstantValues.CASE + "(s))", .23f);
        TextView tvValueAddedUnits = createTextView(i++,
                UiAliasConstantValues.VALUE_ADDED_STOCK + "\n(in units)", .23f);
        TextView tvPrice = createTextView(i++, "Price", .23f);
        TextView tvMfd = createTextView(i++, UiAliasConstantValues.MFD, .23f);

        mBaseActivity.getApplicationModel()
                .getVisitsModel().getActiveVisitData().getArea_id();
        // Value-added columns are added only when this company setting parses to 1.
        int valueAddedStock = NumberUtils.parseInt(mBaseActivity
                .getApplicationModel().getGetCompanyInfoModel()
                .getValAddStk());

        int qtyInCases = ((StockAtOutletAdapter) mAdapter).getQtyInCases();

        // Worked case: qtyInCases 1, valueAddedStock 1 and price on give the columns Products,
        // Stock (cases), Value added (cases), Price. A mode other than 0, 1 or 2 adds no stock
        // columns.
        if (qtyInCases == 0) {
            mHeader.addView(tvStockCases);
            mHeader.addView(tvStockUnits);

        } else if (qtyInCases == 1) {
            mHeader.addView(tvStockCases);

        } else if (qtyInCases == 2) {
            mHeader.addView(tvStockUnits);
        }

        if (valueAddedStock == 1) {
            if (qtyInCases == 0) {
                mHeader.addView(tvValueAddedCases);
                mHeader.addView(tvValueAddedUnits);

            } else if (qtyInCases == 1) {
                mHeader.addView(tvValueAddedCases);

            } else if (qtyInCases == 2) {
                mHeader.addView(tvValueAddedUnits);
            }
        }

        // Price column follows the flag each selection path sets on the adapter: on for competitor
        // stock, off for own stock.
        if (mAdapter != null
                && ((StockAtOutletAdapter) mAdapter).isPriceAvailable()) {
            mHeader.addView(tvPrice);
        }

        // MFD column is appended last, after price.
        if (mCompanySetting == 1) {
            mHeader.addView(tvMfd);
        }

    }

    /**
     * Listener for the SubCategory spinner - sets the product adapter for the
     * selected SubCategory and records the selected ProductSubCategory in the
     * ActiveVisitData
     */
    private AdapterView.OnItemSelectedListener mStockSubCategorySelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
            if (mBaseActivity.getApplicationModel() != null) {

                // Records the chosen subcategory on the active visit, then replaces mAdapter with
                // one built from that subcategory's products.
                NewVisit activeVisitData = mBaseActivity
                        .getApplicationModel().getVisitsModel()
                        .getActiveVisitData();
                activeVisitData.getStockCategory();
                PSubCategory pSubCategory = (PSubCategory) mSubCategories
                        .getSelectedItem();
                activeVisitData.setStockSubCategory(pSubCategory);
                mAdapter = new StockAtOutletAdapter(
                        mBaseActivity.getApplicationModel(),
                        pSubCategory.getSubcategory().getProducts(), mBaseActivity
                        .getApplicationModel()
                        .getStockQtyModel());

                // The price flag follows the stock option held in StockQtyModel at the moment the
                // subcategory is picked.
                if (mBaseActivity.getApplicationModel().getStockQtyModel().getOption() == StockQtyModel.StockOption.COMPETITOR_STOCK) {
                    ((StockAtOutletAdapter) mAdapter)
                            .setPriceAvailable(true);
                } else {
                    ((StockAtOutletAdapter) mAdapter)
                            .setPriceAvailable(false);
                }
                ((StockAtOutletAdapter) mAdapter).setQtyInCases(mQtyInCases);
                // Every subcategory pick leaves the shared option set to own stock.
                mBaseActivity
                        .getApplicationModel()
                        .getStockQtyModel()
                        .setOption(StockQtyModel.StockOption.STOCK_AT_OUTLET);

                // Value-added columns are enabled when the company setting string is "1", in any
                // letter case.
                if (mBaseActivity
                        .getApplicationModel()
                        .getGetCompanyInfoModel()
                        .getValAddStk()
                        .equalsIgnoreCase("1")) {
                    ((StockAtOutletAdapter) mAdapter)
                            .setValueAddedStockAvailable(true);
                }

                // Schemes and return reasons are switched off for every stock list.
                mAdapter.setSchemesAvailable(false);
                mAdapter.setReturnReason(false);
                // An empty subcategory hides the list but still rebuilds the header.
                if (mAdapter.getCount() > 0) {
                    setAdapter(mAdapter);
                } else {
                    mListView.setVisibility(View.INVISIBLE);
                }
                setProductHeader();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    /**
     * Listener for the Category spinner - handles the selection using the
     * onCategorySelected method
     */
    private AdapterView.OnItemSelectedListener mStockCategorySelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
            // position is the displayed spinner position; onCategorySelected converts it to the
            // full category index.
            onCategorySelected(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private AdapterView.OnItemSelectedListener mStockTypeSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
            // Position 0 is own stock, and any other position is competitor stock, following the
            // order in which setSpinner adds the labels.
            if (position == 0) {
                onStockAtOutletSelected();
            } else {
                onCompetitorStockSelected();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private void onStockAtOutletSelected() {

        // The option is set first, so adapters built further down this path read own stock from
        // StockQtyModel.
        mBaseActivity
                .getApplicationModel()
                .getStockQtyModel()
                .setOption(StockQtyModel.StockOption.STOCK_AT_OUTLET);

        // With categories, the list is built through the category and subcategory spinners;
        // without them, one flat product list for the visit's area is shown.
        if (mCategorizedProducts.getCategories() != null
                && mCategorizedProducts.getCategories().size() > 0) {
            // Kept hidden here; setupCategories shows it again only if at least one category has
            // products.
            mCategories.setVisibility(View.GONE);
            // Restores the category chosen earlier in this visit. The stored full list index is
            // turned into its displayed spinner position before it is fed to onCategorySelected.
            int lastSelectedCategory = mBaseActivity.getApplicationModel()
                    .getVisitsModel().getActiveVisitData()
                    .getStockCategoryIndex();
            // Rebuilds mCategoryList and the position map before the stored index is looked up in
            // them.
            setupCategories();
            // Falls back to the first displayed category when the stored index is not among the
            // displayed ones. Example: displayed map {0->0, 1->2} with stored index 2 selects
            // position 1.
            int lastSelectedPosition = 0;
            for (int position = 0; position < mCategoryList.size(); position++) {
                if (mDisplayedCategoriesIndex.get(position) == lastSelectedCategory) {
                    lastSelectedPosition = position;
                    mCategories.setSelection(position);
                    break;
                }
            }
            // Called directly as well as through setSelection, so the subcategory spinner or
            // product list is set up at once.
            onCategorySelected(lastSelectedPosition);
        } else {
            mCategories.setVisibility(View.GONE);
            mSubCategories.setVisibility(View.GONE);
            // Flat fallback list for the visit's area, with price off and the company cases/units
            // mode.
            String areaId = mBaseActivity.getApplicationModel()
                    .getVisitsModel().getActiveVisitData().getArea_id();
            mAdapter = new StockAtOutletAdapter(
                    mBaseActivity.getApplicationModel(),
                    mCategorizedProducts
                            .getProducts(areaId),
                    true, mBaseActivity.getApplicationModel()
                    .getStockQtyModel());
            ((StockAtOutletAdapter) mAdapter)
                    .setPriceAvailable(false);

            ((StockAtOutletAdapter) mAdapter).setQtyInCases(mQtyInCases);
            if (mAdapter.getCount() > 0) {
                setAdapter(mAdapter);
            } else {
                mListView.setVisibility(View.INVISIBLE);
            }
            setProductHeader();
        }
    }

    private void onCompetitorStockSelected() {

        mCategories.setVisibility(View.GONE);
        mSubCategories.setVisibility(View.GONE);
        List<Product> products = new ArrayList<Product>();
        // Competitor entries are wrapped as bare Products carrying only the skunit name and id, so
        // the same adapter can show them.
        if (mCompetitorSkunits.getCompetitorskunits() != null) {
            for (CompetitorSkunit s : mCompetitorSkunits.getCompetitorskunits()) {

                Product p = new Product();
                PPSkunit skunit = new PPSkunit();
                skunit.setName(s.getCompetitorskunit().getName());
                skunit.setId(s.getCompetitorskunit().getId());
                p.setSkunit(skunit);
                products.add(p);
            }
        }
        // Clears the stored category and subcategory so the visit holds no own-stock category
        // while competitor stock is shown.
        mBaseActivity.getApplicationModel().getVisitsModel()
                .getActiveVisitData().setStockCategory(null);
        mBaseActivity.getApplicationModel().getVisitsModel()
                .getActiveVisitData().setStockSubCategory(null);

        // Price is always on for competitor stock.
        mAdapter = new StockAtOutletAdapter(
                mBaseActivity.getApplicationModel(), products, true,
                mBaseActivity.getApplicationModel().getStockQtyModel());

        ((StockAtOutletAdapter) mAdapter).setPriceAvailable(true);

        ((StockAtOutletAdapter) mAdapter).setQtyInCases(mQtyInCases);
        // Sets the shared option to competitor stock, which the price checks in the category and
        // subcategory paths read.
        mBaseActivity
                .getApplicationModel()
                .getStockQtyModel()
                .setOption(StockQtyModel.StockOption.COMPETITOR_STOCK);

        if (mBaseActivity
                .getApplicationModel()
                .getGetCompanyInfoModel()
                .getValAddStk()
                .equalsIgnoreCase("1")) {
            ((StockAtOutletAdapter) mAdapter)
                    .setValueAddedStockAvailable(true);
        }

        mAdapter.setSchemesAvailable(false);
        mAdapter.setReturnReason(false);
        // The adapter is attached even when there are no competitor rows.
        setAdapter(mAdapter);
        setProductHeader();

    }


    /**
     * Ordered ArrayList of Categories to be displayed in the Spinner Instance
     * variable mDisplayedCategoriesIndex stores the Indices of the Categories
     * list as provided by getCategories method.
     */
    private void setupCategories() {
        // mIndex counts every category in the full list; mDisplayedIndex counts only the
        // categories added to the spinner.
        int mIndex = 0;
        int mDisplayedIndex = 0;
        // The names list is cleared, so each call rebuilds it from scratch.
        mCategoryList.clear();
        // These two calls on the product info run before warehouses and products are read below.
        mCategorizedProducts.insertWarehouseIdWarehouse();
        mBaseActivity.getApplicationModel().getProductInfoApiModel().arrangeFrequentUsedProducts(mBaseActivity.getApplicationModel().getVisitsModel().getActiveVisitData().getOutletId());
        String areaId = mBaseActivity.getApplicationModel()
                .getVisitsModel().getActiveVisitData().getArea_id();
        String warehouseId = mBaseActivity
                .getApplicationModel().getVisitsModel().getActiveVisitData()
                .getWarehouseId();
        // A visit without a warehouse id, null or empty, falls back to the warehouse mapped to its
        // area; if there is none, warehouseId stays as it was.
        if (warehouseId == null || warehouseId.equalsIgnoreCase("")) {
            WareHouse warehouse = mCategorizedProducts
                    .getWarehouseForAreaId(areaId);
            if (warehouse != null) {
                warehouseId = warehouse.getWarehouse_id();
            }
        }
        // Products of the chosen warehouse, used below to narrow each category to its relevant
        // products.
        HashMap<String, Product> productHashMap = mBaseActivity
                .getApplicationModel().getProductInfoApiModel()
                .getProductInfo().getWarehouseProductHashMap(warehouseId);
        List<WareHouse> warehouses = mCategorizedProducts.getWarehouses();
        if (mCategorizedProducts.getCategories() != null
                && mCategorizedProducts.getCategories().size() > 0) {
            for (Category category : mCategorizedProducts.getCategories()) {
                List<SkunitId> products = category.getProducts();
                // Category id "0" receives the warehouse's skunit list as its products before it
                // is filtered.
                if (category.getCategory().getId().equals("0")) {
                    List<SkunitId> unassignedproducts = mBaseActivity
                            .getApplicationModel()
                            .getProductInfoApiModel().getProductInfo()
                            .getSkunitIds(warehouseId);
                    category.setProducts(unassignedproducts);
                }
                // When warehouses exist, a category's shown products are its warehouse-relevant
                // ones; otherwise its own product list is used.
                if (warehouses != null && warehouses.size() > 0) {
                    category.setRelevantProducts(warehouseId, productHashMap);
                    products = category.getRelevantProducts();
                }
                // Categories with no products are skipped but still advance mIndex. Example: A(3),
                // B(0), C(2) give names [A, C] and map {0->0, 1->2}.
                if (products != null && products.size() > 0) {
                    mCategoryList.add(category.getCategory().getName());
                    mDisplayedCategoriesIndex.append(mDisplayedIndex, mIndex);
                    mDisplayedIndex++;
                }
                mIndex++;
            }

            // The category spinner is shown only when it has entries; its listener is set before
            // the adapter, so its initial selection is also delivered.
            if (mCategoryList.size() > 0) {
                ArrayAdapter<String> spinnerArrayAdapter = createArrayAdapter(mCategoryList);
                mCategories
                        .setOnItemSelectedListener(mStockCategorySelectedListener);
                mCategories.setAdapter(spinnerArrayAdapter);
                mCategories.setVisibility(View.VISIBLE);
            } else {
                mCategories.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Sets the SubCategory spinner using the SubCategory array list
     * 
     * @param index
     *            : Index of the Category selected
     */
    private void onCategorySelected(int index) {
        if (mBaseActivity.getApplicationModel() != null) {
            mSubCategories.setVisibility(View.GONE);
            // mSelectedItemIndex keeps the displayed position; index is reused below for the
            // full-list index.
            mSelectedItemIndex = index;
            if (mDisplayedCategoriesIndex != null) {
                // Converts the displayed position to the index into getCategories.
                index = mDisplayedCategoriesIndex.get(mSelectedItemIndex);
                Category category = mCategorizedProducts.getCategories().get(
                        index);
                NewVisit activeVisitData = mBaseActivity
                        .getApplicationModel().getVisitsModel()
                        .getActiveVisitData();
                // The full-list index is saved so onStockAtOutletSelected can restore this
                // category later.
                activeVisitData.setStockCategory(category);
                activeVisitData.setStockCategoryIndex(index);

                // With subcategories, building the product list is left to
                // mStockSubCategorySelectedListener; without them, the adapter is built here from
                // the category's relevant products.
                if (category.getCategory().getSubcategories() != null
                        && category.getCategory().getSubcategories().size() > 0) {
                    List<PSubCategory> pSubCategoryList = category.getCategory().getSubcategories();
                    ArrayAdapter<PSubCategory> spinnerArrayAdapter = createArrayAdapter(pSubCategoryList, 0);
                    mSubCategories
                            .setOnItemSelectedListener(mStockSubCategorySelectedListener);

                    mSubCategories.setAdapter(spinnerArrayAdapter);
                    mSubCategories.setVisibility(View.VISIBLE);
                    // A single subcategory is shown but locked, since there is no other choice.
                    if (pSubCategoryList.size() == 1) {
                        mSubCategories.setEnabled(false);
                    } else {
                        mSubCategories.setEnabled(true);
                    }

                } else {


                    // Same flag setup as the subcategory path, except that the stored stock option
                    // is left unchanged.
                    mAdapter = new StockAtOutletAdapter(
                            mBaseActivity.getApplicationModel(),
                            category.getRelevantProducts(), mBaseActivity
                            .getApplicationModel()
                            .getStockQtyModel()
                    );
                    ((StockAtOutletAdapter) mAdapter)
                            .setQtyInCases(mQtyInCases);
                    if (mBaseActivity
                            .getApplicationModel()
                            .getGetCompanyInfoModel()
                            .getValAddStk()
                            .equalsIgnoreCase("1")) {
                        ((StockAtOutletAdapter) mAdapter)
                                .setValueAddedStockAvailable(true);
                    }

                    if (mBaseActivity
                            .getApplicationModel()
                            .getStockQtyModel()
                            .getOption() == StockQtyModel.StockOption.COMPETITOR_STOCK) {
                        ((StockAtOutletAdapter) mAdapter)
                                .setPriceAvailable(true);
                    } else {
                        ((StockAtOutletAdapter) mAdapter)
                                .setPriceAvailable(false);
                    }

                    mAdapter.setSchemesAvailable(false);
                    mAdapter.setReturnReason(false);
                    // Unlike the other paths, an empty category neither attaches the adapter nor
                    // hides the list; the header is rebuilt either way.
                    if (mAdapter.getCount() > 0) {
                        setAdapter(mAdapter);
                    }
                    setProductHeader();
                }
            }
        }
    }

}
