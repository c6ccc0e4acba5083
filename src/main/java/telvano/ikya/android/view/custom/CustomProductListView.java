/*
 * A product-picking panel that inflates a layout with a search box, a category spinner, a column
 * header and a product list, then keeps them in step. Construction inflates the layout and reads
 * the company's cases/units setting and the loadout map. updateView fills the category spinner.
 * Each category selection swaps in a variant or cases/units adapter and rebuilds the header. The
 * selected category is shared through ShowNewOrdersModel, and the header builders read it back
 * from there. setSchemesAvailable must be called before an adapter is attached for the flag to
 * reach it, and the cases/units header reads mAdapter, so an adapter must exist before that header
 * is built.
 */
package telvano.ikya.android.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.adapter.ProductBaseListAdapter;
import telvano.ikya.android.adapter.ProductsCasesUnitsAdapter;
import telvano.ikya.android.adapter.ProductsVariantAdapter;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.Category;
import telvano.ikya.android.data.LoadoutData;
import telvano.ikya.android.data.PSubCategory;
import telvano.ikya.android.data.SkunitId;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomProductListView extends LinearLayout {

	protected BaseActivity mBaseActivity;

	protected boolean mSubCategoryVisible;

	/**
	 * Spinner position of the last category handled by populateOrder or populateSaleFromLoadout,
	 * used as the key into mDisplayedCategoriesIndex.
	 */
	protected int mSelectedItemIndex;

	protected EditText mSearchText;
	/**
	 * Column mode parsed from the company setting: 0 shows both the cases and units columns, 1
	 * only cases, 2 only units, and any other value shows neither.
	 */
	protected int mQtyInCases;
	protected Spinner mCategories;
	protected Spinner mSubCategories;
	protected Spinner mStockType;
	protected LinearLayout mHeader;

	protected ListView mListView;
	protected CategorizedProducts mProductInfo;

	private static final int DIALOG_SELECT_SCHEME = 100;

	/**
	 * Maps a category spinner position to an index in mProductInfo's category list, because
	 * categories with no products, or with no loadout products in an IDS sale, are skipped. For
	 * categories A (no products), B, C the entries are 0→1 and 1→2.
	 */
	protected SparseIntArray mDisplayedCategoriesIndex;
	/**
	 * Maps a displayed product position to its position in the category's full product list when
	 * loadout filtering hides products.
	 */
	protected SparseIntArray mDisplayedProductsIndex;
	protected SparseIntArray mDisplayedSubCategoriesIndex;
	protected ProductBaseListAdapter mAdapter;
	
	protected boolean mReturnReason;
	
	protected boolean mCategoryVisible;
	
	protected boolean mSchemesAvailable;
	
	protected boolean mSale;

	/**
	 * Loadout entries keyed by skunit id; a product counts as in the loadout when its id is a key
	 * here.
	 */
	protected HashMap<String, LoadoutData> mLoadoutProducts;

	private final String TAG = getClass().getSimpleName();

	private final float EDIT_TEXT_SIZE = 15.0f;

	protected AdapterView.OnItemSelectedListener mSubCategoryItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	/**
	 * With a plain Context that is not a BaseActivity, init is skipped and every view field stays
	 * null.
	 */
	public CustomProductListView(Context context) {
		super(context);

		if (context instanceof BaseActivity) {
			mBaseActivity = (BaseActivity) context;
			init(mBaseActivity);
		}
	}

	public CustomProductListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (context instanceof BaseActivity) {
			mBaseActivity = (BaseActivity) context;
			init(mBaseActivity);
		}
	}
	
	 
	public CustomProductListView(BaseActivity baseActivity, ProductBaseListAdapter  adapter) {
		super(baseActivity);
		mBaseActivity = baseActivity;
		init(mBaseActivity);
		setAdapter(adapter);
	}

	/**
	 * Expects mBaseActivity to be set already, since it reads the application model through the
	 * field rather than the parameter. The inflated view is added as this layout's only child and
	 * fills it.
	 */
	private void init(BaseActivity baseActivity) {
		mDisplayedCategoriesIndex = new SparseIntArray();
		mDisplayedProductsIndex = new SparseIntArray();
		mQtyInCases = NumberUtils.parseInt(mBaseActivity.getApplicationModel()
				.getGetCompanyInfoModel().getqtyincases());

		LayoutInflater inflater = (LayoutInflater) baseActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View responseView = inflater.inflate(R.layout.product_custom_list,
				null);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		responseView.setLayoutParams(params);

		mSearchText = (EditText) responseView.findViewById(R.id.search_text);
		mSearchText.setGravity(Gravity.LEFT);
		mSearchText.setHintTextColor(Color.LTGRAY);

		mStockType = (Spinner) responseView.findViewById(R.id.stockType);
		mCategories = (Spinner) responseView.findViewById(R.id.categories);
		mSubCategories = (Spinner) responseView
				.findViewById(R.id.subCategories);

		mHeader = (LinearLayout) responseView.findViewById(R.id.header);

		mListView = (ListView) responseView.findViewById(R.id.product_list);
		// Lets focusable children in rows, such as quantity fields, take focus ahead of the list
		// itself.
		mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

		mSearchText.addTextChangedListener(mSearchTextChangedListener);

		this.addView(responseView);

		mLoadoutProducts = mBaseActivity.getApplicationModel()
				.getLoadoutModel().getLoadoutHashMap();
		
	}

	/**
	 * Pushes the current schemes flag into the adapter before attaching it, then rebuilds the
	 * header, which may query that adapter.
	 */
	public void setAdapter(ProductBaseListAdapter adapter) {
		mListView.setVisibility(View.VISIBLE);
		mAdapter = adapter;
		mAdapter.setSchemesAvailable(mSchemesAvailable);
		mListView.setAdapter(mAdapter);
		setProductHeader();
	}
	
	public void setSale(boolean sale) {
		mSale =  sale;
	}

	public void updateView() {
		setSpinner();
		setProductHeader();
	}

	/**
	 * Builds the spinner labels and the position map in one pass, so label i always belongs to
	 * category mDisplayedCategoriesIndex.get(i). The category-present flag starts out true and is
	 * cleared only when product info has no categories. When product info is null, nothing else
	 * changes.
	 */
	protected void setSpinner() {
		ArrayList<String> categoryList = new ArrayList<String>();
		Category category;
		int index;

		mBaseActivity.getApplicationModel().getShowNewOrdersModel()
				.setCategoryPresent(true);

		mProductInfo = mBaseActivity.getApplicationModel()
				.getProductInfoApiModel().getProductInfo();

		if (mProductInfo != null) {

			if (mProductInfo.getCategories() != null
					&& mProductInfo.getCategories().size() > 0) {

				index = 0;

				for (int i = 0; i < mProductInfo.getCategories().size(); i++) {

					category = mProductInfo.getCategories().get(i);

					if (category.getProducts() != null
							&& category.getProducts().size() > 0) {
						// In a sale with IDS, only categories that have at least one loadout product are shown
						if (mSale && mBaseActivity.getApplicationModel()
								.getGetCompanyInfoModel().isIDS()) {
							for (SkunitId tp : category.getProducts()) {
								if (mLoadoutProducts.containsKey(tp
										.getSkunit_id())) {
									categoryList.add(category.getCategory()
											.getName());
									// index rises by one per shown category, so append always
									// receives keys in ascending order.
									mDisplayedCategoriesIndex.append(index, i);
									index = index + 1;
									// One loadout match is enough to show the category, so the
									// scan stops.
									break;
								}
							}
						} else {
							categoryList.add(category.getCategory().getName());
							mDisplayedCategoriesIndex.append(index, i);
							index = index + 1;
						}
					}
				}

				ArrayAdapter<String> dataAdapter = createArrayAdapter(categoryList);
				mCategories.setAdapter(dataAdapter);

				// The list can be empty even when categories exist, for example in an IDS sale
				// where no category holds a loadout product.
				if (categoryList.size() > 0) {
					mCategories.setVisibility(View.VISIBLE);
				} else {
					mCategories.setVisibility(View.GONE);
				}

				// A Spinner normally reports its first selection after layout, so the first
				// category's products and header load without a user tap.
				mCategories
						.setOnItemSelectedListener(mCategoryItemSelectedListener);

			} else {

				mCategories.setVisibility(View.GONE);

				mBaseActivity.getApplicationModel().getShowNewOrdersModel()
						.setCategoryPresent(false);

			}

		}

	}

	/**
	 * When the company uses variant subcategories, the header is left unchanged. Otherwise a
	 * selected category with a non-empty variants list gets size columns, and every other case,
	 * including no selection yet, gets cases/units columns.
	 */
	protected void setProductHeader() {
		Category category = this.mBaseActivity.getApplicationModel().getShowNewOrdersModel()
				.getSelectedCategory();
		
		if (!mBaseActivity.getApplicationModel().getGetCompanyInfoModel().isVariantSubcategory()) {
			
			// A null variants list is treated like an empty one, as populateOrder does.
			if (category != null && category.getVariants() != null
					&& category.getVariants().size() > 0 ) {
				setProductHeaderVariants();
			} else {
				setProductHeaderCasesUnits();
			}
		}
	}

	/**
	 * Assumes a selected category whose sizes list is non-null. The products column takes weight
	 * 0.45 and each size takes 0.23, so two sizes total 0.91 of the row.
	 */
	protected void setProductHeaderVariants() {

		mHeader = (LinearLayout) this.findViewById(R.id.header);
		final Category category = this.mBaseActivity.getApplicationModel()
				.getShowNewOrdersModel().getSelectedCategory();
		final List<String> sizes = category.getSizes();
		TextView tv;
		int id = 1;
		float w;

		mHeader.removeAllViews();

		w = Float.valueOf((float) 0.45);
		tv = createTextView(id++,
				mBaseActivity.getString(R.string.hdr_products), w);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		tv.setGravity(Gravity.LEFT);
		tv.setMaxLines(2);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		mHeader.addView(tv);

		w = Float.valueOf((float) 0.23);
		for (int i = 0; i < sizes.size(); i++) {
			tv = createTextView(id++, sizes.get(i), w);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			tv.setGravity(Gravity.CENTER);
			mHeader.addView(tv);
		}

	}

	/**
	 * Like the variants header but with only the first size column, so the selected category needs
	 * at least one size or get(0) throws.
	 */
	protected void setProductHeaderSubCategories() {

		mHeader = (LinearLayout) this.findViewById(R.id.header);
		final Category category = this.mBaseActivity.getApplicationModel()
				.getShowNewOrdersModel().getSelectedCategory();
		final List<String> sizes = category.getSizes();
		TextView tv;
		int id = 1;
		float w;

		mHeader.removeAllViews();

		w = Float.valueOf((float) 0.45);
		tv = createTextView(id++,
				mBaseActivity.getString(R.string.hdr_products), w);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		tv.setGravity(Gravity.LEFT);
		tv.setMaxLines(2);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		mHeader.addView(tv);

		w = Float.valueOf((float) 0.23);
		for (int i = 0; i < 1; i++) {
			tv = createTextView(id++, sizes.get(i), w);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			tv.setGravity(Gravity.CENTER);
			mHeader.addView(tv);
		}

	}

	/**
	 * All six optional columns are created, but only those the cases/units mode, the adapter flags
	 * and the company's batch-and-date setting allow are added. Ids restart at 1 on every rebuild.
	 */
	protected void setProductHeaderCasesUnits() {
		TextView tv;
		int id = 1;
		float w;

		mHeader = (LinearLayout) this.findViewById(R.id.header);

		mHeader.removeAllViews();

		tv = createTextView(id++, mBaseActivity.getString(R.string.hdr_products),
				0.45f);
		tv.setGravity(Gravity.LEFT);
		mHeader.addView(tv);
		w = Float.valueOf((float) 0.23);
		tv = createTextView(id++, UiAliasConstantValues.CASE + "(s)", w);
		tv.setMaxLines(5);
		TextView units = createTextView(id++, "Units", w);

		TextView schemes = createTextView(id++, "Scheme", w);
		
		TextView returnReason = createTextView(id++, "Reason", 0.4f);
		
		TextView batchNumber = createTextView(id++,
				"Batch no.", 0.3f);
		
		TextView manufacturingDate = createTextView(id++, "Mfd.",
				0.3f);

		if (mQtyInCases == 0 || mQtyInCases == 1) {
			mHeader.addView(tv);
		}

		if (mQtyInCases == 0 || mQtyInCases == 2) {
			mHeader.addView(units);
		}

		if (mAdapter.isSchemesAvailable()) {
			mHeader.addView(schemes);
		}
		
		if (mAdapter.isReturnReason()) {
			mHeader.addView(returnReason);
		}
		

		if (mBaseActivity.getApplicationModel().getGetCompanyInfoModel()
				.isShowBatchAndDateInReturn()) {
			mHeader.addView(batchNumber);
			mHeader.addView(manufacturingDate);
		}

	}

	/**
	 * Width 0 with a weight makes LinearLayout split the row in proportion to the weights, not by
	 * text length.
	 */
	protected TextView createTextView(int id, String txt, float width) {

		TextView txtView = new TextView(getContext());
		txtView.setId(id);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, width);

		txtView.setMaxLines(7);
		txtView.setLayoutParams(params);
		txtView.setGravity(Gravity.CENTER);
		txtView.setText(txt);
		txtView.setTextColor(Color.BLACK);
		txtView.setTypeface(null, Typeface.BOLD);

		return txtView;
	}

	private AdapterView.OnItemSelectedListener mCategoryItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Sales, and returns with a reason under IDS, list only loadout products. Every other
			// flow lists the category's full product list.
			if (mSale || (mReturnReason&&mBaseActivity.getApplicationModel().getGetCompanyInfoModel().isIDS())) {
				populateSaleFromLoadout();

			} else {
				populateOrder();
			}
			// The selected category has just changed, and it decides which header the view shows.
			setProductHeader();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	private TextWatcher mSearchTextChangedListener = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) {
			// Surrounding spaces are trimmed before filtering. Text typed before any adapter
			// exists is ignored, and an adapter swapped in by a category change is not filtered
			// until the text changes again.
			String searchText = arg0.toString().trim();
			if (mAdapter != null)
				mAdapter.filter(searchText);

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	};

	/**
	 * A null selected item means the spinner is empty, so nothing changes. Otherwise the spinner
	 * position is turned into the real category index through mDisplayedCategoriesIndex, stored as
	 * the selected category, and a new adapter replaces the old one.
	 */
	private void populateOrder() {
		if (mCategories.getSelectedItem() != null) {
			mSelectedItemIndex = mCategories.getSelectedItemPosition();
			final int catIndex = mDisplayedCategoriesIndex.get(mSelectedItemIndex);
			final Category category = mProductInfo.getCategories().get(catIndex);
			mBaseActivity.getApplicationModel().getShowNewOrdersModel()
					.setSelectedCategory(category);

			// Categories with variants show a variant grid, and all others show product rows with
			// case and unit quantities.
			if (category.getVariants() != null
					&& category.getVariants().size() > 0) {
				
				mAdapter = new ProductsVariantAdapter(
						mBaseActivity.getApplicationModel(), category.getVariants(),
						mBaseActivity.getApplicationModel().getShowNewOrdersModel());
				mAdapter.setSchemesAvailable(mSchemesAvailable);
				mListView.setAdapter(mAdapter);
			} else {
				if (mBaseActivity.getApplicationModel()
						.getGetCompanyInfoModel().getqtyincases()
						.equalsIgnoreCase("1")) {
					mAdapter = new ProductsCasesUnitsAdapter(
							mBaseActivity.getApplicationModel(), category.getProducts(),
							mBaseActivity.getApplicationModel()
									.getShowNewOrdersModel());
				} else {
					mAdapter = new ProductsCasesUnitsAdapter(
							mBaseActivity.getApplicationModel(), category.getProducts(),
							mBaseActivity.getApplicationModel()
									.getShowNewOrdersModel());
				}
				mAdapter.setSchemesAvailable(mSchemesAvailable);
				mListView.setAdapter(mAdapter);
			}
		}
	}

	/**
	 * Same selection flow as populateOrder, except that for categories without variants the
	 * product list is cut down to loadout items. The display-to-original position map is published
	 * on ShowNewOrdersModel so other code can find each row's original product.
	 */
	private void populateSaleFromLoadout() {
		List<SkunitId> products;

		if (mCategories.getSelectedItem() != null) {
			mSelectedItemIndex = mCategories.getSelectedItemPosition();
			final int catIndex = mDisplayedCategoriesIndex.get(mSelectedItemIndex);
			final Category category = mProductInfo.getCategories().get(catIndex);
			mBaseActivity.getApplicationModel().getShowNewOrdersModel()
					.setSelectedCategory(category);
			if (category.getVariants() != null
					&& category.getVariants().size() > 0) {
				mAdapter = new ProductsVariantAdapter(
						mBaseActivity.getApplicationModel(), category.getVariants(),
						mBaseActivity.getApplicationModel().getShowNewOrdersModel());
				mAdapter.setSchemesAvailable(mSchemesAvailable);
				mListView.setAdapter(mAdapter);
			} else {
				// The filtered list holds new SkunitId objects built from the id alone, not the
				// category's own product objects.
				products = new ArrayList<SkunitId>();
				int index = 0;
				int index1  =0;
				// Cleared before each rebuild so entries from a previously selected category
				// cannot survive.
				mDisplayedProductsIndex.clear();
				// Keep only products present in the loadout, mapping displayed position to original position
				for (SkunitId tp : category.getProducts()) {
					if (mLoadoutProducts.containsKey(tp.getSkunit_id())) {
						Logg.d(TAG,
								"Skunit in hashmap: " + tp.getSkunit_id());
						products.add(new SkunitId(tp.getSkunit_id()));
						mDisplayedProductsIndex.append(index, index1);
						index = index + 1;
					}
					index1 = index1+1;
				}
				mBaseActivity.getApplicationModel().getShowNewOrdersModel()
						.setDisplayProductsIndex(mDisplayedProductsIndex);

				if (mBaseActivity.getApplicationModel()
						.getGetCompanyInfoModel().getqtyincases()
						.equalsIgnoreCase("1")) {
					mAdapter = new ProductsCasesUnitsAdapter(
							mBaseActivity.getApplicationModel(), products,
							mBaseActivity.getApplicationModel()
									.getShowNewOrdersModel());
				} else {
					mAdapter = new ProductsCasesUnitsAdapter(
							mBaseActivity.getApplicationModel(), products,
							mBaseActivity.getApplicationModel()
									.getShowNewOrdersModel());
				}
				mAdapter.setSchemesAvailable(mSchemesAvailable);
				mListView.setAdapter(mAdapter);
			}
		}
	}

	/**
	 * Only adapters attached after this call receive the new value; the header's scheme column
	 * follows the adapter's own flag.
	 */
	public void setSchemesAvailable(boolean schemesAvailable) {
		this.mSchemesAvailable = schemesAvailable;
	}

	public boolean isSchemesAvailable() {
		return mSchemesAvailable;
	}

	public boolean isCategoryVisible() {
		return mCategoryVisible;
	}

	public void setCategoryVisible(boolean categoryVisible) {
		this.mCategoryVisible = categoryVisible;
	}

	public boolean isReturnReason() {
		return mReturnReason;
	}

	/**
	 * Together with IDS, this flag sends category selections through the loadout-filtered path.
	 */
	public void setReturnReason(boolean returnReason) {
		this.mReturnReason = returnReason;
	}

	/**
	 * Builds the category spinner adapter with the platform's stock single-line item and drop-down
	 * layouts.
	 */
	protected ArrayAdapter<String> createArrayAdapter(
			List<String> enabledOrdersList) {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				mBaseActivity, android.R.layout.simple_spinner_item,
				enabledOrdersList);

		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return dataAdapter;
	}

	/**
	 * ArrayAdapter shows each subcategory through its toString text in the spinner.
	 */
	protected ArrayAdapter<PSubCategory> createArrayAdapter(
			List<PSubCategory> subCategoryList, int i) {
		ArrayAdapter<PSubCategory> dataAdapter = new ArrayAdapter<PSubCategory>(
				mBaseActivity, android.R.layout.simple_spinner_item,
				subCategoryList);

		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return dataAdapter;
	}

	 
}
