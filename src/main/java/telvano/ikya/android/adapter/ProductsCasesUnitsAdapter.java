/*
 * Lists products with editable quantity boxes for cases, units or both, and passes every edit to
 * an IProductQtyModel. Rows come either from SkunitId entries in mItems, turned into a PPSkunit
 * through the product info model, or from Product entries in mProducts. The constructor used
 * decides which of the two is set, and filter and getView both branch on it. getView builds a row
 * once with one or two number boxes, a scheme button and an optional return-reason spinner. On
 * every call it re-tags each box with its row and column, swaps in a fresh text watcher and
 * refills the text from the quantity model.
 */
package telvano.ikya.android.adapter;

import android.content.Context;
import android.text.InputType;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.data.SkunitId;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.IProductQtyModel;
import telvano.ikya.android.productinfo.variants.view.EditTextIndex;
import telvano.ikya.android.productinfo.variants.view.QuantitiesTextWatcher;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import telvano.ikya.android.view.custom.CustomEditText;
import telvano.ikya.android.view.custom.CustomReturnSpinner;
import telvano.ikya.android.view.custom.CustomSchemeButton;

import java.util.List;

public class ProductsCasesUnitsAdapter extends ProductBaseListAdapter {

	private final String TAG = getClass().getSimpleName();
	boolean isCasesAvailable;
	private SparseArray<Product> mProducts;
	// 0: cases and units columns, 1: cases only, 2: units only
    private int mQtyInCases;
    private int mSelected;
	private IProductQtyModel mQtyModel;
	
	/**
	 * Takes SkunitId rows. mQtyInCases keeps its default of 0, so these rows get both a cases box
	 * and a units box.
	 */
	public ProductsCasesUnitsAdapter(ApplicationModel appModel, 
									 List<SkunitId> products, 
									 IProductQtyModel qtyModel) {
		super(appModel);
		this.mQtyModel = qtyModel;
		
		int listSize = products.size();
		mItems = new SparseArray<Object>(listSize);
		mFilteredItems = new SparseIntArray(listSize);
		
		for (int i = 0; i < listSize; i++) {
			mItems.put(i, products.get(i));
			// Starts with every item visible: position i maps to key i.
			mFilteredItems.append(i, i);
		}
		
		notifyDataSetChanged();
    }

	/**
	 * The unused placeHolder flag keeps this constructor apart from the SkunitId one, since both
	 * list types erase to List. A null list leaves mProducts and mFilteredItems null, so getCount
	 * returns 0.
	 */
	public ProductsCasesUnitsAdapter(ApplicationModel appModel, 
			 						 List<Product> products, 
			 						 IProductQtyModel qtyModel,
			 						 boolean placeHolder) {
		super(appModel);
		this.mQtyModel = qtyModel;

		int listSize;
		if (products != null) {
			listSize = products.size();
			mProducts = new SparseArray<Product>();
			mFilteredItems = new SparseIntArray();
			// Read from company info. Any value other than 1 or 2 gives the two-column layout in
			// getView.
			mQtyInCases = NumberUtils.parseInt(appModel.getGetCompanyInfoModel().getqtyincases());
			
			for (int i = 0; i < listSize; i++) {
				mProducts.put(i, products.get(i));
				mFilteredItems.append(i, i);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public void filter(String text) {
		// Rebuilds the position-to-key map from scratch, giving matching items positions 0, 1, 2
		// in key order. Example: names APPLE, PEAR, PINEAPPLE with text "apple" give 0→0 and 1→2.
		mFilteredItems.clear();

		int count = 0;
		int listSize = mItems != null ? mItems.size() : mProducts.size();
		
		for (int i = 0; i < listSize; i++) {
			
			int j = mItems != null ? mItems.keyAt(i) : mProducts.keyAt(i);
			
			String name;
			Object product = mItems != null ? mItems.get(j) : mProducts.get(j);
			
			// SkunitId rows carry only an id, so the name comes from the product info lookup.
			// Product rows carry their PPSkunit directly.
			if (product instanceof SkunitId) {
				SkunitId skunitId = (SkunitId) product;
				name = mAppModel
						.getProductInfoApiModel()
						.getProductInfo()
						.getSkunit(skunitId.getSkunit_id())
							.getName()
								.toUpperCase();
			} else {
				name = ((Product) product)
							.getSkunit()
								.getName()
									.toUpperCase();
			}
			
			// Both sides are upper-cased, so matching ignores case. An empty text matches every
			// name and restores the full list.
			if (name.contains(text.toUpperCase())) {
				mFilteredItems.put(count, j);
				count++;
				Logg.d(TAG, "mFilteredItems.put - " + count + ":" + j);
			}
		}

		notifyDataSetChanged();
	}


	@Override
	public View getView(int position, View row, ViewGroup parent) {

		// One box when the setting is cases only (1) or units only (2), otherwise two. The count
		// is fixed when a row is inflated, and a recycled row keeps the boxes it was built with.
		int totalEditCol = 2;
		
		if (mQtyInCases == 1 || mQtyInCases == 2)
			totalEditCol = 1;
		
		PPSkunit skunit;
		if (mItems != null){
			SkunitId skunitId = (SkunitId) mItems.get(mFilteredItems.get(position));
			skunit = mAppModel.getProductInfoApiModel().getProductInfo().getSkunit(skunitId.getSkunit_id());
		}
		else
		{
			final Product product = mProducts.get(mFilteredItems.get(position));
			skunit = product.getSkunit();
		}

		if (mAppModel != null)
			Logg.d(TAG, "applicationModel !=null");
		else
			Logg.d(TAG, "applicationModel is null");

		ProductItemHolder viewHolder = null;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Controls are added only on first inflation. Ids run on after the boxes: with two boxes
		// (ids 1 and 2), the scheme button gets 3 and the spinner 4.
		if (row == null) {
			viewHolder = new ProductItemHolder();
			row = inflater.inflate(R.layout.product_item, null);
			
			viewHolder.mName = (TextView) row.findViewById(R.id.item_name);
			
			LinearLayout layout = (LinearLayout) row
					.findViewById(R.id.product_item_layout);
			viewHolder.mLayout = layout;

			viewHolder.mQuantities = new CustomEditText[totalEditCol];
			int i = 0;
			while (i < totalEditCol) {
				viewHolder.mQuantities[i] = new CustomEditText(context);
				LayoutParams lpparams = new LayoutParams(
						0, LayoutParams.WRAP_CONTENT, (float) 0.23);
				viewHolder.mQuantities[i].setLayoutParams(lpparams);
				layout.addView(viewHolder.mQuantities[i]);

				viewHolder.mQuantities[i].setId(i + 1);
				viewHolder.mQuantities[i].setInputType(InputType.TYPE_CLASS_NUMBER);
				viewHolder.mQuantities[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
				viewHolder.mQuantities[i].setText("");
				i++;
			}
			
			addSchemeButton(viewHolder, i, layout, skunit.getId());
			
            // The spinner exists only if mReturnReason was true when this row was built. The
            // binding below checks for null because a recycled row may lack it.
            if (mReturnReason) {
            	addReturnReasonCheckbox(viewHolder, i + 1, layout, skunit.getId());
            }
			
			row.setTag(viewHolder);

		} else
			viewHolder = (ProductItemHolder) row.getTag();

		// With schemes on, the button shows only when a scheme exists for this product at the
		// active visit's outlet. Otherwise it is INVISIBLE and keeps its space. With schemes off
		// it is GONE.
		if (mSchemesAvailable) {
			if (mAppModel.getGetSchemesApiModel().schemesExist(skunit.getId(), mAppModel.getVisitsModel().getActiveVisitData().getOutletId())) {
				// Re-tagged with the current product id because the row may have been recycled
				// from another product.
				viewHolder.mScheme.setTag(skunit.getId());
				viewHolder.mScheme.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mScheme.setVisibility(View.INVISIBLE);
			}
		} else {
			viewHolder.mScheme.setVisibility(View.GONE);
		}
		
		if (mReturnReason && viewHolder.mReturnOption != null) {
		    viewHolder.mReturnOption.setTag(skunit.getId());
            // A return already recorded for this product restores its reason. Otherwise the
            // spinner goes back to its first entry, so a recycled row does not keep another
            // product's reason.
            PPSkunit item = mAppModel.getVisitsModel().getActiveVisitData().getModifiedReturnsHashmap().get(skunit.getId());
            if (item != null) {
                viewHolder.mReturnOption.setSelectedItem(item.getReason());
            } else {
                viewHolder.mReturnOption.setSelection(0);
            }
        }
		            
		viewHolder.mName.setText(skunit.getName());
		viewHolder.mLayout.setId(position + 1);

		int j = viewHolder.mQuantities.length;
		for (int i = 0; i < j; i++) {

			// The row in the tag is the product's key, not the visible position, so quantities
			// stay tied to the product across filtering.
			EditTextIndex index = new EditTextIndex(mFilteredItems.get(position), i);
			index.setQtyInCases(mQtyInCases);
			viewHolder.mQuantities[i].setTag(index);

			Logg.d(TAG, "Text eindex - " + index.getRow() + ":" + index.getCol());

            new QuantitiesTextWatcher(mQtyModel); 
			QuantitiesTextWatcher qw = new QuantitiesTextWatcher(index, mQtyModel);
			
			// Clearing first stops a recycled box from keeping watchers for earlier rows. The new
			// watcher is attached before setText below, so refilling the box also reaches it.
			viewHolder.mQuantities[i].clearTextChangedListeners();
			viewHolder.mQuantities[i].addTextChangedListener(qw);
		
			// Looked up by product key and column index.
			PPSkunit skunit1 = (PPSkunit) mQtyModel.getItem(mFilteredItems.get(position), i);
		
			if (skunit1 != null) {
				// Column 0 shows units when the setting is 2, and cases when it is 0 or 1. Column
				// 1 exists in the two-column layout and shows units.
				if (i == 0) {
					if (mQtyInCases == 2)
						viewHolder.mQuantities[i].setText(skunit1.getUnits());
					else if (mQtyInCases == 0 || mQtyInCases == 1)
						viewHolder.mQuantities[i].setText(skunit1.getCases());
				} else if (i == 1) {
					viewHolder.mQuantities[i].setText(skunit1.getUnits());
				}
				Logg.d(TAG, "Text set for:id - " + mFilteredItems.get(position) + ":" + i);
			} else {
				// An empty string clears any value left over from a recycled row.
				viewHolder.mQuantities[i].setText("");
			}

		}
		return row;
	}


	private void addSchemeButton(ProductItemHolder viewHolder, int i, LinearLayout layout, String skuid) {
		// Same 0.23 weight as each quantity box. The drawable plus a zero background resource make
		// it an image-only button tagged with the product id.
		LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, (float) 0.23); 
		viewHolder.mScheme = new CustomSchemeButton(context, mAppModel);
		viewHolder.mScheme.setLayoutParams(params);
		viewHolder.mScheme.setId(i + 1);			
		viewHolder.mScheme.setImageResource(R.drawable.rupees);
		viewHolder.mScheme.setBackgroundResource(0);
		viewHolder.mScheme.setTag(skuid);

		layout.addView(viewHolder.mScheme);
	}
				
	private void addReturnReasonCheckbox(ProductItemHolder viewHolder, int i, LinearLayout layout, String skuid) {
        // The spinner gets weight 0.40, wider than a quantity box's 0.23.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, (float) 0.40); 
        viewHolder.mReturnOption = new CustomReturnSpinner(context, mAppModel);
        viewHolder.mReturnOption.setLayoutParams(params);
        viewHolder.mReturnOption.setId(i + 1);            
        
        viewHolder.mReturnOption.setTag(skuid);

        layout.addView(viewHolder.mReturnOption);
	}
	
}
