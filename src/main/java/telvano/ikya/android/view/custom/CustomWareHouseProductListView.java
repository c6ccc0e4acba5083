/*
 * Specialises the product list for stock at a warehouse, with a category spinner, an optional
 * subcategory spinner and a product list whose quantity columns depend on the company's cases
 * setting. setSpinner, reached through updateView, calls setupCategories to build the list of
 * non-empty categories for the selected warehouse, restores the saved category and hands off to
 * onCategorySelected. That method either fills the subcategory spinner, whose listener then builds
 * the product adapter, or builds the adapter directly from the category. The chosen warehouse,
 * category, category index and subcategory are written into the shared GetStockAtWareHouseModel so
 * that setSpinner can restore the choice later.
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
import telvano.ikya.android.adapter.keyValueWarehouseAdapter;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.Category;
import telvano.ikya.android.data.PSubCategory;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.data.SkunitId;
import telvano.ikya.android.data.WareHouse;
import telvano.ikya.android.model.api.GetStockAtWareHouseModel;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomWareHouseProductListView extends CustomProductListView {

	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Company setting parsed in init. It decides which quantity columns setProductHeader shows.
	 */
	protected int mQtyInCases;
	private CategorizedProducts mCategorizedProducts;
	/**
	 * Names of the categories shown in the spinner, in display order. setupCategories rebuilds it.
	 */
	private List<String> mCategoryList = new ArrayList<String>();

	/**
	 * Handles category spinner changes the same way as the direct call made from setSpinner.
	 */
	private AdapterView.OnItemSelectedListener mWarehouseProductCategorySelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			onCategorySelected(position);
			setProductHeader();

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	
	private AdapterView.OnItemSelectedListener mWarehouseSubCategorySelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
		{
			GetStockAtWareHouseModel stockAtWareHouseModel = mBaseActivity.getApplicationModel().getGetStockAtWareHouseModel();
			stockAtWareHouseModel.getWarehouseCategory();
			if(mSubCategories != null){
				// The saved subcategory and the new adapter both come from the spinner's current
				// item. The product adapter uses that subcategory's products, with schemes and
				// return reasons turned off.
				PSubCategory subCategory = (PSubCategory)mSubCategories.getSelectedItem();
				stockAtWareHouseModel.setWarehouseSubCategory(subCategory);
				mAdapter = new keyValueWarehouseAdapter(mBaseActivity.getApplicationModel(), subCategory.getSubcategory().getProducts(), mBaseActivity.getApplicationModel().getGetStockAtWareHouseModel());
				mAdapter.setSchemesAvailable(false);
				mAdapter.setReturnReason(false);
				setAdapter(mAdapter);
				setProductHeader();
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) 
		{
			
		}
	};
	
	public CustomWareHouseProductListView(Context context) 
	{
		super(context);
		init();
	}

	public CustomWareHouseProductListView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init();
	}

	public CustomWareHouseProductListView(BaseActivity baseActivity, ProductBaseListAdapter adapter) 
	{
		super(baseActivity, adapter);
		init();
	}

	/**
	 * Relies on mBaseActivity being set once the superclass constructor returns. Reads the product
	 * catalogue and the cases setting once per view.
	 */
	private void init(){
		mCategorizedProducts = mBaseActivity.getApplicationModel().getProductInfoApiModel().getProductInfo();
		mBaseActivity.getApplicationModel().getGetStockAtWareHouseModel();
		mQtyInCases = NumberUtils.parseInt(mBaseActivity.getApplicationModel().getGetCompanyInfoModel().getqtyincases());
	}

	/**
	 * Rebuilds the spinners first, then rebinds whichever adapter the selection produced and
	 * refreshes it.
	 */
	@Override
	public void updateView()
	{
		setSpinner();
		if (mAdapter != null) 
		{
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			setProductHeader();
		}
	}

	@Override
	protected void setSpinner()
	{
		mCategories.setVisibility(View.GONE);
		
		if(mCategorizedProducts != null &&
				(mCategorizedProducts.getCategories() != null && mCategorizedProducts.getCategories().size() > 0)){
			mCategories.setVisibility(View.GONE);
		
			// Index saved by an earlier selection. It is read before setupCategories rebuilds the
			// mapping.
			int dispCategoryIndex = mBaseActivity.getApplicationModel().getGetStockAtWareHouseModel().getWarehouseCategoryIndex();
			setupCategories();
			// The saved index is the underlying category index, so it is mapped back to its
			// position in the displayed list. The two differ once a category with no products is
			// skipped.
			int dispPosition = 0;
			if (mDisplayedCategoriesIndex != null) {
				int pos = mDisplayedCategoriesIndex.indexOfValue(dispCategoryIndex);
				// This bound keeps the position inside the current spinner list. If the saved
				// category is not shown, or no mapping exists, the first item is selected.
				if (pos >= 0 && mDisplayedCategoriesIndex.keyAt(pos) < mCategoryList.size()) {
					dispPosition = mDisplayedCategoriesIndex.keyAt(pos);
				}
			}
			mCategories.setSelection(dispPosition);
			// Called directly so that the subcategory spinner, the adapter and the header are all
			// set up in this pass.
			onCategorySelected(dispPosition);
		}
	}
	
	/**
	 * Turns a displayed category position into the catalogue category and stores it. It then
	 * either offers that category's subcategories or lists its relevant products.
	 */
	private void onCategorySelected(int selectedItemIndex){
		if(mBaseActivity == null || mBaseActivity.getApplicationModel() == null){
			return;
		}

		// The old subcategory is cleared first so that a choice made under the previous category
		// does not remain in the model.
		mBaseActivity.getApplicationModel().getGetStockAtWareHouseModel().setWarehouseSubCategory(null);
		mSubCategories.setVisibility(View.GONE);
		
		mSelectedItemIndex = selectedItemIndex;
		if(mDisplayedCategoriesIndex == null){
			return;
		}
		// Maps the displayed position to the catalogue index. For example, if the catalogue holds
		// A, an empty B and C, the spinner shows A and C, so position 1 gives index 2.
		int index = mDisplayedCategoriesIndex.get(mSelectedItemIndex);
		Category category = mCategorizedProducts.getCategories().get(index);
		GetStockAtWareHouseModel stockAtWareHouseModel = mBaseActivity.getApplicationModel().getGetStockAtWareHouseModel();
		stockAtWareHouseModel.setWarehouseCategory(category);
		stockAtWareHouseModel.setWarehouseCategoryIndex(index);
		if(category != null && category.getCategory().getSubcategories() != null && category.getCategory().getSubcategories().size() > 0){
			List<PSubCategory> subCategories = category.getCategory().getSubcategories();
			ArrayAdapter<PSubCategory> subCategoryAdapter = createArrayAdapter(subCategories, 0);
			mSubCategories.setOnItemSelectedListener(mWarehouseSubCategorySelectedListener);
			mSubCategories.setAdapter(subCategoryAdapter);
			mSubCategories.setVisibility(View.VISIBLE);
			// A single subcategory is shown but disabled because there is nothing else to choose.
			// In either case the product list is built by the subcategory listener.
			if(subCategories.size() == 1){
				mSubCategories.setEnabled(false);
			}else{
				mSubCategories.setEnabled(true);
			}
		}else{
			// When there are no subcategories, the list shows the category's relevant products
			// with the cases setting applied and schemes and return reasons turned off.
			mAdapter = new keyValueWarehouseAdapter(mBaseActivity.getApplicationModel(), category.getRelevantProducts(), mBaseActivity.getApplicationModel().getGetStockAtWareHouseModel());
			((keyValueWarehouseAdapter)mAdapter).setQtyInCases(mQtyInCases);
			mAdapter.setSchemesAvailable(false);
			mAdapter.setReturnReason(false);
			setAdapter(mAdapter);
		}
		setProductHeader();
	}

	@Override
	protected void setProductHeader()
	{
		// Ids restart at 1, so the header labels reuse the same ids on every rebuild.
		int id = 1;
		mHeader = (LinearLayout) findViewById(R.id.header);
		mHeader.removeAllViews();

		TextView products = createTextView(id++,
				mBaseActivity.getString(R.string.hdr_products), 0.45f);

		products.setGravity(Gravity.LEFT);
		mHeader.addView(products);

		// Both quantity labels are always built, and the setting below decides which ones are
		// added. Any value other than 0, 1 or 2 leaves only the products column.
		TextView tv1 = createTextView(id++, "Cases", 0.23f);
		TextView tv2 = createTextView(id++, "Units", 0.23f);

		tv1.setGravity(Gravity.RIGHT);
		tv2.setGravity(Gravity.RIGHT);

		// 0: cases and units, 1: cases only, 2: units only
		if (mQtyInCases == 0) {
			mHeader.addView(tv1);
			mHeader.addView(tv2);
		} else if (mQtyInCases == 1) {
			mHeader.addView(tv1);

		} else if (mQtyInCases == 2) {
			mHeader.addView(tv2);

		}
	}
	
	/**
	 * Rebuilds the spinner list for the warehouse chosen in the stock model. Categories with
	 * nothing to show are skipped, and mDisplayedCategoriesIndex records each displayed position
	 * against its catalogue index.
	 */
	private void setupCategories(){
		int catId = 0;
		int dispId = 0;
		mCategoryList.clear();
		mCategorizedProducts.insertWarehouseIdWarehouse();
		// The selected warehouse is looked up by its string form in the id map built just above. A
		// miss leaves wh null and the product map empty.
		WareHouse wh = mCategorizedProducts.getWareHouseIdWareHouseHashMap().get(
						""+mBaseActivity.getApplicationModel().getGetStockAtWareHouseModel().getSelectedWareHouse());
		String  wareHouseId = null;
		HashMap<String, Product> productlist = new HashMap<String, Product>();
		if (wh != null)
		{
			productlist = mBaseActivity.getApplicationModel().getProductInfoApiModel().getProductInfo().getWarehouseProductHashMap(wh.getWarehouse_id());
			wareHouseId = wh.getWarehouse_id();
		}
		// Stored even when null, so the model reflects the current lookup.
		mBaseActivity.getApplicationModel().getGetStockAtWareHouseModel().setWarehouse(wh);

		if(mCategorizedProducts.getCategories() != null && mCategorizedProducts.getCategories().size() > 0){
			for(Category item: mCategorizedProducts.getCategories()){
				List<SkunitId> products = item.getProducts();
					// The category with id "0" has its products replaced by the warehouse's own
					// item ids, which are looked up by warehouse name.
					if(item.getCategory().getId().equals("0") && wh != null){
						List<SkunitId> whData = mBaseActivity.getApplicationModel().getProductInfoApiModel().getProductInfo().getWareHouseSkunitIds(wh.getWarehouse_name());
						item.setProducts(whData);
					}

					if (wh != null)
					{
						// When a warehouse was found, a category counts as empty or not based on
						// the products relevant to that warehouse. Otherwise the category's own
						// product list is used.
						item.setRelevantProducts(wareHouseId, productlist);
						products = item.getRelevantProducts();
					}
				if(products != null && products.size() > 0){
					mCategoryList.add(item.getCategory().getName());
					mDisplayedCategoriesIndex.append(dispId, catId);
					dispId++;
				}
				// Counts every category, whether shown or not, so catId stays equal to the
				// position in getCategories().
				catId++;
			}

			if (mCategoryList.size() > 0) {
				ArrayAdapter<String> adapter = createArrayAdapter(mCategoryList);
				mCategories.setOnItemSelectedListener(mWarehouseProductCategorySelectedListener);
				mCategories.setAdapter(adapter);
				mCategories.setVisibility(View.VISIBLE);
			} else {
				mCategories.setVisibility(View.GONE);
			}
		}
	}
}
