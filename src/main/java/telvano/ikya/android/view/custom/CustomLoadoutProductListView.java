/*
 * Shows the loadout product list for one category, or for one subcategory of it, with spinners to
 * choose them. init reads the categorized product info, and updateView calls setSpinner.
 * setSpinner calls setupCategories to fill the category spinner, then restores the category saved
 * in LoadoutModel. The spinner lists only categories with products for the warehouse of the user's
 * default area. mDisplayedCategoriesIndex maps spinner positions back to positions in the full
 * category list. Choosing a category either shows a subcategory spinner, whose listener builds the
 * list, or builds a LoadoutListAdapter over the category's products straight away.
 */
package telvano.ikya.android.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.adapter.ProductBaseListAdapter;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.Category;
import telvano.ikya.android.data.PSubCategory;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.data.SkunitId;
import telvano.ikya.android.data.WareHouse;
import telvano.ikya.android.model.LoadoutModel;
import telvano.ikya.android.view.LoadoutListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomLoadoutProductListView extends CustomProductListView {
  private final String TAG = this.getClass().getSimpleName();
  
  private CategorizedProducts mCategorizedProducts;

  private List<String> mCategoryList = new ArrayList<String>();

  /**
   * Passed to the LoadoutListAdapter built for a category that has no subcategories.
   */
  protected int mQtyInCases;
  
  public CustomLoadoutProductListView(Context context) {
    super(context);
    init();
  }

  public CustomLoadoutProductListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }
  
  public CustomLoadoutProductListView(BaseActivity baseActivity,
      ProductBaseListAdapter adapter) {
    super(baseActivity, adapter);
    init();
  }
  
  private void init() {
    mCategorizedProducts = mBaseActivity.getApplicationModel().getProductInfoApiModel().getProductInfo();
    mBaseActivity.getApplicationModel().getLoadoutModel();
  }
  
  @Override
  public void updateView() {
    setSpinner();
    if( mAdapter != null ) {
      mListView.setAdapter(mAdapter);
      mAdapter.notifyDataSetChanged();
    }
  }
  
  @Override
  protected void setSpinner() {
    mCategories.setVisibility(GONE);
    if( mCategorizedProducts != null ) {
      if( mCategorizedProducts.getCategories() != null) {
        if( mCategorizedProducts.getCategories().size() > 0 ) {
          mCategories.setVisibility(GONE);
          
          // The saved index is a position in the full category list, so it is mapped back to its
          // spinner position before onCategorySelected.
          int categoryIndex = mBaseActivity.getApplicationModel().getLoadoutModel().getLoadoutCategoryIndex();
          setupCategories();
          // setupCategories must run first, because it fills mCategoryList and the position map
          // that this lookup reads.
          int displayedPosition = mDisplayedCategoriesIndex.indexOfValue(categoryIndex);
          // Falls back to spinner position 0 when the saved index is not among the shown
          // categories. Example: categories A (no products), B, C show as [B, C] with map {0→1,
          // 1→2}. A saved index of 2 gives indexOfValue 1, so keyAt(1) is spinner position 1.
          displayedPosition = displayedPosition >= 0 && mDisplayedCategoriesIndex.keyAt(displayedPosition) < mCategoryList.size()
              ? mDisplayedCategoriesIndex.keyAt(displayedPosition) : 0;
          mCategories.setSelection(displayedPosition);
          onCategorySelected(displayedPosition);
        }
      }
    }
  }
  
  private void setupCategories() {
    // categoryIndex counts every category; displayedIndex counts only those added to the spinner.
    int categoryIndex = 0;
    int displayedIndex = 0;
    
    
    mCategoryList.clear();

    String defaultarea = mBaseActivity.getApplicationModel().getGetUserInfoModel().getJsonUserInfo().getUser().getDefaultareaid();
    String warehouseId = "";
    // If no warehouse matches the default area, warehouseId stays empty and is still passed to the
    // lookups below.
    WareHouse warehouse = mCategorizedProducts.getWarehouseForAreaId(defaultarea);
    if( warehouse != null )
      warehouseId = warehouse.getWarehouse_id();
    HashMap<String, Product> productHashMap = mBaseActivity.getApplicationModel().getProductInfoApiModel().getProductInfo().getWarehouseProductHashMap(warehouseId);

    List<WareHouse> warehouses = mCategorizedProducts.getWarehouses();
    
    if( mCategorizedProducts.getCategories() != null 
        && mCategorizedProducts.getCategories().size() > 0 ) {
      for( Category category : mCategorizedProducts.getCategories() ) {
        List<SkunitId> products = category.getProducts();
        // The category with id "0" has its product list replaced by every SKU unit id for the
        // warehouse.
        if( category.getCategory().getId().equals("0") ) {
          List<SkunitId> skunitIds = mBaseActivity.getApplicationModel().getProductInfoApiModel().getProductInfo().getSkunitIds(warehouseId);
          category.setProducts(skunitIds);
        }
        // With warehouses present, the products are narrowed to those relevant to this warehouse.
        // Otherwise the category's own list decides whether it is shown.
        if( warehouses != null
            && warehouses.size() > 0) {
          category.setRelevantProducts(warehouseId, productHashMap);
          products = category.getRelevantProducts();
        }
        if( products != null 
            && products.size() > 0 ) {
          mCategoryList.add(category.getCategory().getName());
          // Records which full-list position this spinner entry stands for, so selections can be
          // mapped back.
          mDisplayedCategoriesIndex.append(displayedIndex, categoryIndex);
          displayedIndex++;
        }
        categoryIndex++;
      }

      if( mCategoryList.size() > 0 ) {
        ArrayAdapter<String> spinnerArrayAdapter = createArrayAdapter(mCategoryList);
        mCategories.setOnItemSelectedListener(mLoadoutProductCategorySelectedListener);
        mCategories.setAdapter(spinnerArrayAdapter);
        mCategories.setVisibility(VISIBLE);
      } else {
        // Without a single category that has products, the spinner stays hidden and no category is
        // selected.
        mCategories.setVisibility(GONE);
      }
    }
  }
  
  private AdapterView.OnItemSelectedListener mLoadoutProductCategorySelectedListener = new AdapterView.OnItemSelectedListener() {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      onCategorySelected(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
  };
  
  private void onCategorySelected(int position) {
    if (mBaseActivity == null || mBaseActivity.getApplicationModel() == null) {
      return;
    }
    // The saved subcategory is cleared first, so a stale one from the previous category is not
    // kept.
    mBaseActivity.getApplicationModel().getLoadoutModel().setLoadoutSubCategory(null);
    mSubCategories.setVisibility(GONE);
    mSelectedItemIndex = position;
    
    if( mDisplayedCategoriesIndex != null) {
      int categoryIndex = mDisplayedCategoriesIndex.get(mSelectedItemIndex);
      Category selectedCategory = mCategorizedProducts.getCategories().get(categoryIndex);
      LoadoutModel newVisit = mBaseActivity.getApplicationModel().getLoadoutModel();
      // Storing both the category and its full-list index lets setSpinner restore this choice on
      // the next updateView.
      newVisit.setLoadoutCategory(selectedCategory);
      newVisit.setLoadoutCategoryIndex(categoryIndex);
      if( selectedCategory != null 
          && selectedCategory.getCategory().getSubcategories() != null
          && selectedCategory.getCategory().getSubcategories().size() > 0 ) {
        
        List<PSubCategory> subCategories = selectedCategory.getCategory().getSubcategories();
        ArrayAdapter<PSubCategory> spinnerArrayAdapter = createArrayAdapter(subCategories, 0);
        
        mSubCategories.setOnItemSelectedListener(mLoadoutSubCategorySelectedListener);
        mSubCategories.setAdapter(spinnerArrayAdapter);
        mSubCategories.setVisibility(VISIBLE);
        // With just one subcategory, the spinner is shown but disabled, since there is nothing to
        // choose.
        if( subCategories.size() == 1 ) {
          mSubCategories.setEnabled(false);
        } else {
          mSubCategories.setEnabled(true);
        }
      } else {
        // Only a category without subcategories gets its product list here. Otherwise the
        // subcategory listener builds it once an item is selected. Schemes and return reasons are
        // switched off for loadout.
        mAdapter = new LoadoutListAdapter(mBaseActivity.getApplicationModel(), selectedCategory.getRelevantProducts(), 
            mBaseActivity.getApplicationModel().getLoadoutModel());
        ((LoadoutListAdapter)mAdapter).setQtyInCases(mQtyInCases);
        mAdapter.setSchemesAvailable(false);
        mAdapter.setReturnReason(false);
        setAdapter(mAdapter);
      }
    }
  }
  

  private AdapterView.OnItemSelectedListener mLoadoutSubCategorySelectedListener = new AdapterView.OnItemSelectedListener() {
  
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      
      if (mBaseActivity == null || mBaseActivity.getApplicationModel() == null) {
        return;
      }
      LoadoutModel newVisit = mBaseActivity.getApplicationModel().getLoadoutModel();
      newVisit.getLoadoutCategory();
      // The subcategory is read from the spinner's selected item, and the list uses that
      // subcategory's own products.
      PSubCategory subCategory = (PSubCategory) mSubCategories.getSelectedItem();
      newVisit.setLoadoutSubCategory(subCategory);
      mAdapter = new LoadoutListAdapter(mBaseActivity.getApplicationModel(), subCategory.getSubcategory().getProducts(), 
          mBaseActivity.getApplicationModel().getLoadoutModel());
      mAdapter.setSchemesAvailable(false);
      mAdapter.setReturnReason(false);
      setAdapter(mAdapter);
    }
  
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
  
  };

}
