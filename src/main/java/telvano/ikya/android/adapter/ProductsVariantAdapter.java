/*
 * Lists the variants of the category selected in the orders model, one row per variant name, with
 * one quantity box for each size the category offers. filter narrows the visible rows with a
 * substring match on the variant name that ignores case. getView builds the boxes once per
 * inflated row. On each bind it enables only the sizes that exist for the variant, tags each box
 * with its row key and size column, swaps in a fresh watcher over the IProductQtyModel, and fills
 * text and colours from the orders model. A shared focus listener recolours a box when it loses
 * focus.
 */
package telvano.ikya.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.data.Category;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.IProductQtyModel;
import telvano.ikya.android.productinfo.variants.view.EditTextIndex;
import telvano.ikya.android.productinfo.variants.view.QuantitiesTextWatcher;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.view.custom.CustomEditText;

import java.util.List;

public class ProductsVariantAdapter extends ProductBaseListAdapter {

	private final String TAG = getClass().getSimpleName();
	/**
	 * Text size, in dip, of each quantity box.
	 */
	private final float EDIT_TEXT_SIZE = 13f;

    /**
     * Receives the watchers' edits. setProductQtyModel swaps it, and each box picks up the new
     * model the next time its row is bound.
     */
    protected IProductQtyModel mQtyModel;
	
	public ProductsVariantAdapter(ApplicationModel appModel, 
								  List<String> variants, 
								  IProductQtyModel qtyModel) {
		super(appModel);
		this.mQtyModel = qtyModel;
		
		// Items are the variant name strings, keyed by list index, and every one starts visible.
		int listSize = variants.size();
		mItems = new SparseArray<Object>(listSize);
		mFilteredItems = new SparseIntArray(listSize);
		
		for (int i = 0; i < listSize; i++) {
			mItems.put(i, variants.get(i));
			mFilteredItems.append(i, i);
		}
		
		notifyDataSetChanged();
    }
	
	public void setProductQtyModel(IProductQtyModel qtyModel) {
		this.mQtyModel = qtyModel;
	}

	@Override
	public void filter(String text) {
		// Matching variants get consecutive positions in key order, and an empty text shows them
		// all.
		mFilteredItems.clear();

		int count = 0;
		int listSize = mItems.size();
		
		for (int i = 0; i < listSize; i++) {
			int j = mItems.keyAt(i);
			String productVariant = (String) mItems.get(j);
			productVariant = productVariant.toUpperCase();
			if (productVariant.contains(text.toUpperCase())) {
				mFilteredItems.put(count, j);
				count++;
				Logg.d(TAG, "mFilteredVariants.put - " + count + ":" + j);
			}
		}

		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View row, ViewGroup parent) {
		
		String variantName = (String) mItems.get(mFilteredItems.get(position));
		Logg.d(TAG, "variantName - " + variantName);

		if (mAppModel != null)
			Logg.d(TAG, "applicationModel !=null");
		else
			Logg.d(TAG, "applicationModel is null");
		
		// Sizes and skunits are read from the selected category on every bind. The number of
		// boxes, though, is set when the row is inflated.
		Category categoriesProduct = 
				mAppModel.getShowNewOrdersModel().getSelectedCategory();
		
		List<PPSkunit> skunits = categoriesProduct.getSkunits(variantName);
		List<String> productSizes = categoriesProduct.getSizes();
		
		ProductItemHolder viewHolder = null;

		if (row == null) {
			viewHolder = new ProductItemHolder();
			
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.product_item, null);
			
			viewHolder.mName = (TextView) row.findViewById(R.id.item_name);

			LinearLayout layout = (LinearLayout) row
					.findViewById(R.id.product_item_layout);
			viewHolder.mLayout = layout;

			viewHolder.mQuantities = new CustomEditText[categoriesProduct
					.getSizes().size()];

			viewHolder.mIds = new int[categoriesProduct.getSizes().size()];

			Float weight = 0.23f;
			for (int i = 0; i < productSizes.size(); i++) {
				
				viewHolder.mQuantities[i] = new CustomEditText(context);
				LayoutParams lpparams = new LayoutParams(
						0, LayoutParams.WRAP_CONTENT, weight.floatValue());
				viewHolder.mQuantities[i].setLayoutParams(lpparams);
				layout.addView(viewHolder.mQuantities[i]);

				viewHolder.mQuantities[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, EDIT_TEXT_SIZE);
				viewHolder.mQuantities[i].setId(i + 1);
				viewHolder.mQuantities[i].setInputType(InputType.TYPE_CLASS_NUMBER);
				viewHolder.mQuantities[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
				viewHolder.mQuantities[i].setText("");
				viewHolder.mQuantities[i].setBackgroundResource(R.drawable.editbox_background);
			}

			row.setTag(viewHolder);
		} else
			viewHolder = (ProductItemHolder) row.getTag();


		viewHolder.mName.setText(variantName);
		viewHolder.mLayout.setId(position + 1);
		
		// only sizes that exist for this variant stay editable
		boolean[] enabled = new boolean[productSizes.size()];
		// Each skunit's size is mapped to its column with getIndex, and a negative index is
		// ignored. Example: with sizes S, M, L and skunits in M and L, columns 1 and 2 are enabled
		// and column 0 is not.
		for (int i = 0; i < skunits.size(); i++) {
			int index = categoriesProduct.getIndex(skunits.get(i).getSize());
			if (index >= 0) enabled[index] = true;
		}
		
		int j = viewHolder.mQuantities.length;
		for (int i = 0; i < j; i++) {
			
			viewHolder.mQuantities[i]
					.setOnFocusChangeListener(onFocusChangeListener);
			
			// Every box is reset to enabled with the plain background first, because a recycled
			// row may carry another variant's state.
			viewHolder.mQuantities[i].setEnabled(true);
			viewHolder.mQuantities[i].setBackgroundResource(R.drawable.editbox_background);
			
			if (!enabled[i]) {
				viewHolder.mQuantities[i].setEnabled(false);
			}

			// The row key is the variant's key in mItems, not the visible position, so entered
			// quantities survive filtering.
			EditTextIndex index = new EditTextIndex(mFilteredItems.get(position), i);
			viewHolder.mQuantities[i].setTag(index);

			Logg.d(TAG, "Text eindex - " + index.getRow() + ":" + index.getCol());

            new QuantitiesTextWatcher(mQtyModel); 
			QuantitiesTextWatcher qw = new QuantitiesTextWatcher(index, mQtyModel);
			// Clearing first stops a recycled box from keeping watchers for earlier rows. The new
			// watcher is attached before the setText below.
			viewHolder.mQuantities[i].clearTextChangedListeners();
			viewHolder.mQuantities[i].addTextChangedListener(qw);
		
			// Existing quantities come from the orders model, not mQtyModel. A found skunit shows
			// its quantity in white on the filled background, and a missing one gives an empty
			// box, black on the plain background.
			PPSkunit skunit = mAppModel.getShowNewOrdersModel()
					.getItem(mFilteredItems.get(position), i);

			if (skunit != null) {
				viewHolder.mQuantities[i].setText(skunit.getQuantity());
				viewHolder.mQuantities[i].setTextColor(Color.WHITE);
				viewHolder.mQuantities[i].setBackgroundResource(
						R.drawable.editbox_background_filled);
			} else {
				viewHolder.mQuantities[i].setText("");
				viewHolder.mQuantities[i].setTextColor(Color.BLACK);
				viewHolder.mQuantities[i].setBackgroundResource(R.drawable.editbox_background);
			}
		}
		return row;
	}


	/**
	 * Acts only on focus loss. Any text gives the filled background with white text, and an empty
	 * box gets the plain one with black text, matching what getView sets when binding.
	 */
	private OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText editText = (EditText) v;
			if (!hasFocus) {
				if (editText.getText().toString().length() > 0) {
					editText.setBackgroundResource(R.drawable.editbox_background_filled);
					editText.setTextColor(Color.WHITE);
				} else {
					editText.setBackgroundResource(R.drawable.editbox_background);
					editText.setTextColor(Color.BLACK);
				}
			}
		}
	};
	
}
