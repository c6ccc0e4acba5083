/*
 * Shows the products a customer can return, grouped by a category spinner and, where a category
 * has them, a subcategory spinner. init loads the categorized product data and resets the returns
 * quantity model, and updateView then runs setupCategories and selects the first listed category.
 * Selecting a category or subcategory records it on the active visit and swaps in a new
 * ReturnProductsAdapter built from that group's products. Two index maps join the steps:
 * mDisplayedCategoriesIndex turns a spinner position into a position in the full category list,
 * and mDisplayedProductsIndex turns a shown product row into a position in its category's product
 * list.
 */
package telvano.ikya.android.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.adapter.ProductBaseListAdapter;
import telvano.ikya.android.adapter.ReturnProductsAdapter;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.Category;
import telvano.ikya.android.data.PSubCategory;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.data.SkunitId;
import telvano.ikya.android.data.WareHouse;
import telvano.ikya.android.model.data.NewVisit;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomReturnProductListView extends CustomProductListView {
    /**
     * Tag for Logg output, set to the runtime class's simple name.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Handed to each ReturnProductsAdapter built on the category path; the subcategory path does
     * not pass it.
     */
    protected int mQtyInCases;
    /**
     * Set once in init from the product info model; supplies the categories and warehouses read by
     * setSpinner and setupCategories.
     */
    private CategorizedProducts mCategorizedProducts;
    /**
     * Category names for the spinner, in spinner order, so entry i matches key i of
     * mDisplayedCategoriesIndex.
     */
    private List<String> mCategoryList = new ArrayList<String>();

    public CustomReturnProductListView(Context context) {
        super(context);
        init();
    }

    public CustomReturnProductListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomReturnProductListView(BaseActivity baseActivity, ProductBaseListAdapter adapter) {
        super(baseActivity, adapter);
        init();
    }

    /**
     * Runs after the superclass constructor, which must already have set mBaseActivity. Turning on
     * mReturnReason selects the loadout-filtered branches in setupCategories and
     * onCategorySelected when the company is IDS.
     */
    private void init() {
        mCategorizedProducts = mBaseActivity.getApplicationModel().getProductInfoApiModel().getProductInfo();
        mBaseActivity.getApplicationModel().getReturnsQtyModel().init();
        mReturnReason = true;
    }

    @Override
    public void updateView() {
        // setSpinner goes first because selecting a category can replace mAdapter, and the list
        // must get the adapter for that selection.
        setSpinner();
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            setProductHeader();
        }
    }

    @Override
    protected void setSpinner() {
        // The spinner starts hidden; setupCategories makes it visible only if at least one
        // category qualifies.
        mCategories.setVisibility(View.GONE);
        if (mCategorizedProducts.getCategories() != null && mCategorizedProducts.getCategories().size() > 0) {
            mCategories.setVisibility(View.GONE);
            setupCategories();
            // Position 0 is the first category that passed the filters in setupCategories, not
            // necessarily the first category in the data.
            onCategorySelected(0);
        }
    }

    /**
     * pos is a spinner position, and mDisplayedCategoriesIndex maps it to the category's index in
     * the full list. For example, if only categories 0 and 2 qualified, position 1 maps to index
     * 2. The visit's return subcategory is cleared first so a choice from the previous category
     * does not carry over.
     */
    private void onCategorySelected(int pos) {
        if (mBaseActivity.getApplicationModel() != null) {
            mBaseActivity.getApplicationModel().getVisitsModel().getActiveVisitData().setReturnSubCategory(null);
            mSubCategories.setVisibility(View.GONE);
            mSelectedItemIndex = pos;

            if (mDisplayedCategoriesIndex != null) {
                int index = mDisplayedCategoriesIndex.get(mSelectedItemIndex);
                Category category = mCategorizedProducts.getCategories().get(index);
                NewVisit nv = mBaseActivity.getApplicationModel().getVisitsModel().getActiveVisitData();
                nv.setReturnCategory(category);
                nv.setReturnCategoryIndex(index);
                if (category != null && category.getCategory().getSubcategories() != null
                        && category.getCategory().getSubcategories().size() > 0) {
                    List<PSubCategory> subCategories = category.getCategory().getSubcategories();
                    ArrayAdapter<PSubCategory> spinnerArrayAdapter = createArrayAdapter(subCategories, 0);
                    mSubCategories.setOnItemSelectedListener(mReturnSubCategorySelectedListener);
                    mSubCategories.setAdapter(spinnerArrayAdapter);
                    mSubCategories.setVisibility(View.VISIBLE);
                    // A single subcategory is shown but disabled, as there is nothing else to
                    // pick.
                    if (subCategories.size() == 1) {
                        mSubCategories.setEnabled(false);
                    } else {
                        mSubCategories.setEnabled(true);
                    }
                } else {
                    // With no subcategories the category's products go straight into the list.
                    List<SkunitId> skuunitIds = new ArrayList<SkunitId>();
                    // In IDS return mode only products present in mLoadoutProducts are listed, and
                    // each shown row is mapped to its position in category.getProducts(). For
                    // example, with products [A, B, C] and only A and C loaded out, rows 0 and 1
                    // map to positions 0 and 2. The map is also passed to the show-new-orders
                    // model.
                    if (mReturnReason && mBaseActivity.getApplicationModel().getGetCompanyInfoModel().isIDS()) {
                        int qtyindex = 0;
                        int counter = 0;
                        mDisplayedProductsIndex.clear();
                        for (SkunitId skuunit : category.getProducts()) {
                            if (mLoadoutProducts.containsKey(skuunit.getSkunit_id())) {
                                Logg.d(TAG, "Skunit in hashmap: " + skuunit.getSkunit_id());
                                skuunitIds.add(new SkunitId(skuunit.getSkunit_id()));
                                mDisplayedProductsIndex.append(qtyindex, counter);
                                qtyindex++;
                            }
                            counter++;
                        }
                        mBaseActivity.getApplicationModel().getShowNewOrdersModel()
                                .setDisplayProductsIndex(mDisplayedProductsIndex);
                    } else {
                        // Relevant products are set per warehouse in setupCategories when
                        // warehouses exist.
                        skuunitIds = category.getRelevantProducts();
                    }
                    // A new adapter is built for each selection, and each one is given the same
                    // returns quantity model from the application model.
                    mAdapter = new ReturnProductsAdapter(mBaseActivity.getApplicationModel(), skuunitIds,
                            mBaseActivity.getApplicationModel().getReturnsQtyModel());
                    ((ReturnProductsAdapter) mAdapter).setQtyInCases(mQtyInCases);
                    mAdapter.setSchemesAvailable(false);
                    mAdapter.setReturnReason(true);
                    setAdapter(mAdapter);
                    setProductHeader();
                }
            }
        }
    }

    private AdapterView.OnItemSelectedListener mReturnProductCategorySelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            onCategorySelected(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    };

    /**
     * Lists the selected subcategory's products with no loadout filter, storing the subcategory on
     * the active visit.
     */
    private AdapterView.OnItemSelectedListener mReturnSubCategorySelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (mBaseActivity.getApplicationModel() != null) {
                NewVisit newVisit = mBaseActivity.getApplicationModel().getVisitsModel().getActiveVisitData();
                newVisit.getReturnCategory();
                // The spinner's selected item is read and cast to PSubCategory, the element type
                // of the adapter built in onCategorySelected.
                PSubCategory subCategory = (PSubCategory) mSubCategories.getSelectedItem();
                newVisit.setReturnSubCategory(subCategory);
                mAdapter = new ReturnProductsAdapter(mBaseActivity.getApplicationModel(), subCategory.getSubcategory()
                        .getProducts(), mBaseActivity.getApplicationModel().getReturnsQtyModel());
                mAdapter.setSchemesAvailable(false);
                mAdapter.setReturnReason(true);
                setAdapter(mAdapter);
                setProductHeader();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };

    /**
     * Walks every category: index counts positions in the full list and qtyindex counts spinner
     * entries, and each listed category is recorded as qtyindex to index. In sale mode, and in IDS
     * return mode, a category is listed only if one of its products is both loaded out and in the
     * warehouse product map. Otherwise any category with products is listed.
     */
    private void setupCategories() {
        int index = 0;
        int qtyindex = 0;
        mCategoryList.clear();
        String warehouseId = mBaseActivity.getApplicationModel().getVisitsModel().getActiveVisitData().getWarehouseId();
        HashMap<String, Product> productsHashMap = mBaseActivity.getApplicationModel().getProductInfoApiModel()
                .getProductInfo().getWarehouseProductHashMap(warehouseId);
        List<WareHouse> warehouses = mCategorizedProducts.getWarehouses();
        if (mCategorizedProducts.getCategories() != null && mCategorizedProducts.getCategories().size() > 0) {
            for (Category category : mCategorizedProducts.getCategories()) {
                List<SkunitId> products = category.getProducts();
                // A category whose id is "0" has its products replaced by the SKU unit ids for the
                // visit's warehouse.
                if (category.getCategory().getId().equals("0")) {
                    List<SkunitId> nonpricedproducts = mBaseActivity.getApplicationModel().getProductInfoApiModel()
                            .getProductInfo().getSkunitIds(warehouseId);
                    category.setProducts(nonpricedproducts);
                }
                // When warehouses exist, the products checked are narrowed to those relevant for
                // the current warehouse.
                if (warehouses != null && warehouses.size() > 0) {
                    category.setRelevantProducts(warehouseId, productsHashMap);
                    products = category.getRelevantProducts();
                }
                if (products != null && products.size() > 0) {
                    if (mSale) {
                        boolean foundProduct = false;
                        for (SkunitId product : products) {
                            if (mLoadoutProducts.containsKey(product.getSkunit_id())
                                    && productsHashMap.get(product.getSkunit_id()) != null) {
                                foundProduct = true;
                                break;
                            }
                        }
                        if (foundProduct) {
                            mCategoryList.add(category.getCategory().getName());
                            mDisplayedCategoriesIndex.append(qtyindex, index);
                            qtyindex++;
                        }
                    } else if (mReturnReason && mBaseActivity.getApplicationModel().getGetCompanyInfoModel().isIDS()) {
                        boolean showProduct = false;
                        for (SkunitId product : products) {
                            if (mReturnReason
                                    && mBaseActivity.getApplicationModel().getGetCompanyInfoModel().isIDS()
                                    && mLoadoutProducts.containsKey(product.getSkunit_id())
                                    && productsHashMap.get(product.getSkunit_id()) != null) {
                                showProduct = true;
                                break;
                            }
                        }
                        if (showProduct) {
                            mCategoryList.add(category.getCategory().getName());
                            mDisplayedCategoriesIndex.append(qtyindex, index);
                            qtyindex++;
                        }
                    } else {
                        mCategoryList.add(category.getCategory().getName());
                        mDisplayedCategoriesIndex.append(qtyindex, index);
                        qtyindex++;
                    }
                }
                index++;
            }
            // The spinner and its listener are set only when some category qualified; otherwise
            // the spinner stays hidden.
            if (mCategoryList.size() > 0) {
                ArrayAdapter<String> spinnerArrayAdapter = createArrayAdapter(mCategoryList);
                mCategories.setOnItemSelectedListener(mReturnProductCategorySelectedListener);
                mCategories.setAdapter(spinnerArrayAdapter);
                mCategories.setVisibility(View.VISIBLE);
            } else {
                mCategories.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setProductHeader() {
        setProductHeaderCasesUnits();
    }
}
