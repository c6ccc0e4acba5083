/*
 * One page of a paged product-ordering view: each instance gets a page number and lists the
 * variants of the category picked in the shared ShowNewOrdersModel, under a header of that page's
 * size columns. onCreateView reads the category list, index, resource id and color from the model,
 * posts the header build, then fills the list. populateOrders stores the selected category in the
 * model, and the posted header build later reads it back. That posted build runs after
 * onCreateView returns, so the category is already set. Tapping a variant gathers the collateral
 * images of its SKUs into a dialog. A nested listener types key codes into the focused
 * ExtendedEditText.
 */
package telvano.ikya.android.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.adapter.CollateralsSkuListAdapter;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.Category;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.ShowNewOrdersModel;
import telvano.ikya.android.productinfo.variants.view.ExtendedEditText;
import telvano.ikya.android.productinfo.variants.view.ProductListNewAdapter;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import telvano.ikya.android.view.HorizontalListViewProducts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class OrdersLayoutFragment extends Fragment {
	private String TAG = getClass().getName().toString();
	/**
	 * Page index taken from the "position" argument; page 0 covers sizes 0–9 in the header and is
	 * also passed to the list adapter.
	 */
	private int mPage;
	private ShowNewOrdersModel mShowNewOrdersModel;
	private ListView mListView;
	private LinearLayout mProductHeader;
	private ApplicationModel applicationModel;
	private ProductListNewAdapter mProductListAdapter;
	/**
	 * Header text size, applied in dip units.
	 */
	private final float EDIT_TEXT_SIZE=15;
	private View mView;

	/**
	 * The page number travels in the arguments Bundle under "position" rather than a field, so
	 * Android can restore it when it re-creates the fragment.
	 */
	public static Fragment newInstance(Context context, int pos) {
		OrdersLayoutFragment f = new OrdersLayoutFragment();
		Bundle b = new Bundle();
		b.putInt("position", pos);
		Logg.d("OrderLayout", "put Arg Position" + pos);
		f.setArguments(b);
		return f;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		// Without arguments mPage stays 0, the first page.
		if (data != null) {
			mPage = data.getInt("position");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.st_orders_fragments_item, container, false);
		mListView = (ListView) mView.findViewById(R.id.product_list);

		applicationModel = ((TelvanoApp) getActivity().getApplication()).getApplicationModel();
		// Read only for the log line below.
		int position = applicationModel.getShowNewOrdersModel().getTotalPages();

		Logg.d(TAG, "position:" + mPage	+ ",onPageSelection: Position:->" + position);
		mShowNewOrdersModel = ((TelvanoApp) getActivity().getApplication()).getApplicationModel().getShowNewOrdersModel();
		boolean isCategoryPresent = mShowNewOrdersModel.isCategoryPresent();
		ArrayList<String> categoryList = mShowNewOrdersModel.getCategoryList();
		int categoryIndex = mShowNewOrdersModel.getCategoryIndex();
		CategorizedProducts categoriesProducts = applicationModel.getProductInfoApiModel().getProductInfo();
		int resId = mShowNewOrdersModel.getResId();
		int color = mShowNewOrdersModel.getColor();
		// Only posts the header build; the runnable runs after this method returns, once
		// populateOrders has stored the selected category it needs.
		setProductHeader();
		
		// Saves the first visible item and its top offset so the scroll position can be restored
		// after the adapter is set; a list with no children gives offset 0.
		int index = mListView.getFirstVisiblePosition();
		View v = mListView.getChildAt(0);
		int i = (v == null) ? 0 : v.getTop();
		populateOrders(isCategoryPresent, categoryList, categoryIndex,
				categoriesProducts, resId, color);
		
		mListView.setSelectionFromTop(index,i);
		
		return mView;
	}

	private void populateOrders(boolean isCategoryPresent,
			ArrayList<String> categoryList, int categoryIndex,
			CategorizedProducts prod, int resId, int color) {

		if (isCategoryPresent && (categoryList != null)
				&& (categoryList.size() != 0)) {
			String wareHouseId = applicationModel.getVisitsModel()
					.getActiveVisitData().getWarehouseId();
			applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseProductHashMap(wareHouseId);
			// categoryIndex must be a valid index into the category list or this throws.
			Category selectedCategory = prod.getCategories().get(categoryIndex);
			mShowNewOrdersModel.setSelectedCategory(selectedCategory);
			prod.getWarehouses();

			// The adapter is set only when the category has variants; otherwise the list is left
			// without one.
			if (selectedCategory.getVariants()!=null && selectedCategory.getVariants().size() > 0) {
				Logg.d(TAG, "pageNo.:->"+ mPage);

				mProductListAdapter = new ProductListNewAdapter(selectedCategory.getVariants(), applicationModel,
						resId, color, mPage, false);

				mProductListAdapter.setOnVariantClickListener(onVariantClickListener );
				mListView.setAdapter(mProductListAdapter);
			}
		}
	}
	
/**
 * Expects the clicked view to be a TextView whose text is a variant name; any other view fails the
 * cast. Each SKU of that variant that has a collateral bitmap is added under its image name. The
 * map keeps first-insertion order, and a repeated name keeps its first position but takes the
 * later bitmap. The dialog opens only if at least one bitmap was found.
 */
private View.OnClickListener onVariantClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TextView textView=(TextView)v;
			String variantName = textView.getText().toString();
			Category selectedCategory = applicationModel.getShowNewOrdersModel().getSelectedCategory();
			List<PPSkunit> skus = null;
			if(selectedCategory != null){
				skus = selectedCategory.getSkunits(variantName);
			}
			if(skus != null){
				LinkedHashMap<String, Bitmap> nameAndBitmapHashMap = new LinkedHashMap<String, Bitmap>();
				for (int i =0;i<skus.size();i++) {
					Bitmap bitmap = applicationModel.getCollateralModel().getCollatoralForSku(skus.get(i).getId());
					Logg.d(TAG, "bitmap:"+bitmap);
					if(bitmap != null){
						// The SKU's index is kept as a string and converted to a number for the
						// image-name lookup.
						String index = applicationModel.getCollateralModel().getIndexSkuHashMap().get(skus.get(i).getId());
						Logg.d(TAG, "index: "+index);
						String name = applicationModel.getCollateralModel().getCollatoralImageName(NumberUtils.parseInt(index));
						Logg.d(TAG, "name: "+name);
						nameAndBitmapHashMap.put(name, bitmap);
						Logg.d(TAG, "bitmap not null");
					}
				}
				if(!nameAndBitmapHashMap.isEmpty()){
					showCustomImages(nameAndBitmapHashMap);
				}
			}

		}
	};
	
	/**
	 * A LinkedHashMap iterates keys and values in the same order, so name i in the copied list
	 * pairs with bitmap i. Both lists are copies, so clearing the map afterward leaves the
	 * adapter's data intact.
	 */
	protected void showCustomImages(
			LinkedHashMap<String, Bitmap> nameAndBitmapHashMap) {
		Set<String> set = nameAndBitmapHashMap.keySet();
		List<String> name = new ArrayList<String>(set);
		Collection<Bitmap> c = nameAndBitmapHashMap.values();
		List<Bitmap> bitmaps = new ArrayList<Bitmap>(c);
		final CollateralsSkuListAdapter collateralsSkuListAdapter = new CollateralsSkuListAdapter(applicationModel.getContext(), getActivity(), name, bitmaps);
		nameAndBitmapHashMap.clear();
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.sku_collateral_custom_view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// This local shadows the fragment's list field. Its adapter is set in a posted runnable,
		// which runs on the UI thread after the current work.
		final HorizontalListViewProducts mListView = (HorizontalListViewProducts) dialog.findViewById(R.id.custom_list_view_collateral);
		
		mListView.post(new Runnable() {
			    @Override
			    public void run() {
			        mListView.setAdapter(collateralsSkuListAdapter);
			    }
			});
		
		
		dialog.show();
	
	
	}

	private void setProductHeader() {

		mProductHeader = (LinearLayout) mView.findViewById(R.id.head);
		mProductHeader.post(new Runnable() {
			@Override
			public void run() {
				setProductHeaderInternal();
			}
		});
	}

	/**
	 * Rebuilds the header from the selected category: one variant-name column, then one column per
	 * size on this page, then an optional total column.
	 */
	private void setProductHeaderInternal() {

		Category categoriesProduct = applicationModel
				.getShowNewOrdersModel().getSelectedCategory();
		int pageNumber = mPage;

		if (categoriesProduct != null
				&& categoriesProduct.getVariants().size() > 0) {
			List<String> productSizes = new ArrayList<String>();
			List<String> pdtSize = categoriesProduct.getSizes();
			
			// Page 2 takes sizes 20 to 29. Indexes past the end are logged and skipped, so with 25
			// sizes page 2 shows only 5 size columns.
			pageNumber = pageNumber * 10;
			int initialSize = pageNumber;
			int finalSize = pageNumber + 10;
			for (int count = initialSize; count < finalSize; count++) {
				if (pdtSize.size() > count) {
					productSizes.add(pdtSize.get(count));
				} else {
					Logg.d(TAG, "out of bound " + count);
				}
			}

			// Clears old headers so a second run does not duplicate columns.
			mProductHeader.removeAllViews();
			
			// Width 0 with weights lets the layout split space by weight: 0.45 for the variant
			// column and 0.23 for each later column.
			Float weight=0.45f;//variant name
			TextView tv;
			LinearLayout.LayoutParams params;
			tv = new TextView(mView.getContext());
			// View ids follow a fixed scheme: 1 for the variant column, h+2 for size column h, and
			// size count plus 2 for the total column.
			tv.setId(1);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, EDIT_TEXT_SIZE);
			params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, weight);
			tv.setLayoutParams(params);
			tv.setGravity(Gravity.LEFT);
			tv.setText(R.string.hdr_variant_name);
			tv.setTextColor(Color.BLACK);
			tv.setTypeface(null, Typeface.BOLD);
			tv.setMaxLines(2);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			mProductHeader.addView(tv);

			
			weight=0.23f;
			LinearLayout.LayoutParams params1;
			
			int circularQuantity = productSizes.size();
			// In variant-subcategory mode the header collapses to a single "Units" column,
			// whatever the number of sizes.
			if(applicationModel.getGetCompanyInfoModel().isVariantSubcategory() ){
				circularQuantity=1;
			}
			
			for (int h = 0; h < circularQuantity; h++) {
				tv = new TextView(mView.getContext());
				tv.setId(h + 2);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, EDIT_TEXT_SIZE);
				params1 = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, weight);
				tv.setLayoutParams(params1);
				tv.setGravity(Gravity.CENTER);

				if(applicationModel.getGetCompanyInfoModel().isVariantSubcategory() ){
					tv.setText("Units");
				}else{
					tv.setText(productSizes.get(h));
				}

				tv.setTextColor(Color.BLACK);
				tv.setTypeface(null, Typeface.BOLD);
				mProductHeader.addView(tv);
			}
			///////////total
			
			if(circularQuantity > 1 && applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getHideorderstotal().equalsIgnoreCase("0")) {
				// Reached only with more than one size column and hideorderstotal equal to "0", so
				// never in variant-subcategory mode, where the count is 1.
				tv = new TextView(mView.getContext());
				tv.setId(productSizes.size() + 2);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, EDIT_TEXT_SIZE);
				params1 = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, weight);
				tv.setLayoutParams(params1);
				tv.setGravity(Gravity.CENTER);
				tv.setText("Total");
				tv.setTextColor(Color.BLACK);
				tv.setTypeface(null, Typeface.BOLD);
				mProductHeader.addView(tv);
			}
			
		}

	}//end method

	/**
	 * Handles both hardware key events and soft-keyboard actions by editing the focused
	 * ExtendedEditText: code 8 deletes the last character and any other code is appended as a
	 * character.
	 */
	private class CustomKeyListener implements View.OnKeyListener, KeyboardView.OnKeyboardActionListener{

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			Logg.d(TAG, "onKey? keyCode="+keyCode);
			boolean handled = false;
			View view = getActivity().getCurrentFocus();
			// A null focus fails instanceof, so the event is then reported as unhandled.
			if (view instanceof ExtendedEditText){
				ExtendedEditText editText = (ExtendedEditText)view;

				if (keyCode == 8) {
					int length = editText.getText().length();
					if (length > 0) {
						editText.getText().delete(length - 1, length);
					}
				}
				else {
					// The code value is cast straight to a char, so 49 appends '1'.
					editText.getText().append((char)keyCode);
				}
				// Returning false when no ExtendedEditText has focus lets the event continue to
				// other handlers.
				handled = true;
			}
			return handled;
		}

		@Override
		public void swipeUp() {
			// The swipe, text, press and release callbacks only log; none of them changes the
			// text.
			Logg.d(TAG, "swipeUp");
		}

		@Override
		public void swipeRight() {
			Logg.d(TAG, "swipeRight");
		}

		@Override
		public void swipeLeft() {
			Logg.d(TAG, "swipeLeft");
		}

		@Override
		public void swipeDown() {
			Logg.d(TAG, "swipeDown");
		}

		@Override
		public void onText(CharSequence text) {
			Logg.d(TAG, "onText? \"" + text + "\"");
		}

		@Override
		public void onRelease(int primaryCode) {
			Logg.d(TAG, "onRelease? primaryCode="+primaryCode);
		}

		@Override
		public void onPress(int primaryCode) {
			Logg.d(TAG, "onPress? primaryCode="+primaryCode);
		}

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Logg.d(TAG, "onKey? primaryCode="+primaryCode);
			View view = getActivity().getCurrentFocus();
			if ((view == null) || !(view instanceof ExtendedEditText)) {
				return;
			}

			ExtendedEditText editText = (ExtendedEditText)view;
			// Same rule as the hardware path: 8 deletes the last character, an empty field is left
			// as is, and anything else is appended.
			if (primaryCode == 8) {
				int length = editText.getText().length();
                if (length > 0) {
                    editText.getText().delete(length - 1, length);
                }
			}
			else {
				editText.getText().append((char)primaryCode);
			}
		}
	}
}
