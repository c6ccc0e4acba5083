/*
 * An Android list adapter that shows one row per product variant name, with one quantity field for
 * each size of the selected category and a disabled total field. Variant names sit in a keyed map,
 * and a second map links each visible position to a key; filter rebuilds that second map. getView
 * builds or reuses a row holder, enables only the sizes the variant has stock units for, loads
 * saved quantities and attaches watchers. A shared focus listener keeps the row total in step with
 * edits, and an optional spinner fills every enabled field with one chosen value. Only the
 * constructor that takes a list creates the two maps that getCount and getView read.
 */
package telvano.ikya.android.productinfo.variants.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.InputType;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.data.Category;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {

	Context              context;
	/**
	 * Variant names keyed by their index in the constructor's list; filter reads this map but
	 * never changes it.
	 */
	public SparseArray<String> mVariants;
	/**
	 * Maps each visible position to a key in mVariants, so after filtering position 0 may point to
	 * key 3.
	 */
	public SparseIntArray mFilteredVariants;
	/**
	 * Background and text color for quantity fields that hold a value; empty fields go back to
	 * editbox_background and black.
	 */
	private int          mFilledBackgroundResId;
	private int          mFilledTextColor;
	private OnClickListener mVariantClickListener;
	ApplicationModel                  mAppmodel;
	private final String TAG = getClass().getSimpleName();
	private final float EDIT_TEXT_SIZE = 13;
	/**
	 * Set from the user's keyboard view setting; when true, quantity and total fields use the
	 * phone input type instead of the number type.
	 */
	private boolean mUsePhoneKeyBoard = false;



	/**
	 * Sets only the default filled styling; neither variant map is created here.
	 */
	public ProductListAdapter(ApplicationModel appModel) {
		context = ApplicationModel.getContext();
		this.mAppmodel = appModel;
		Logg.d(TAG, "applicationModel"+ mAppmodel);
		mFilledBackgroundResId = R.drawable.editbox_background;
		mFilledTextColor = Color.BLACK;
	}
	/**
	 * Each name is keyed by its list index, and the position map starts as identity, so with three
	 * names position 2 shows key 2 until filter runs.
	 */
	public ProductListAdapter(List<String> variants, ApplicationModel appModel, int filledBackgroundResId, int filledTextColor) {
		this.context = ApplicationModel.getContext();
		this.mAppmodel = appModel;

		mFilledBackgroundResId = filledBackgroundResId;
		mFilledTextColor = filledTextColor;

		int size = variants.size();
		mVariants = new SparseArray<String>(size);
		mFilteredVariants = new SparseIntArray(size);

		for (int i = 0; i < size; i++) {
			mVariants.put(i, variants.get(i));
			mFilteredVariants.append(i, i);
		}

		// keyboard view 2 selects the phone keypad for quantity entry
		if (mAppmodel.getGetUserInfoModel().getKeyBoardView() == 2) {
			mUsePhoneKeyBoard = true;
		}
		notifyDataSetChanged();
	}

	public void setFilledBackground(int resId) {
	}

	public void setFilledTextColor(int color) {
	}

	@Override
	public int getCount() {
		// Counts the filtered positions, so the count drops after a narrowing filter.
		return mFilteredVariants.size();
	}

	@Override
	public Object getItem(int position) {
		// Two-step lookup: position to key, then key to name.
		return mVariants.get(mFilteredVariants.get(position));
	}

	@Override
	public long getItemId(int position) {
		// The visible position, not the variant key, so a row's id changes after filtering.
		return position;
	}



	/**
	 * Clears the position map and rebuilds it from scratch. Each name whose upper-cased form
	 * contains the upper-cased text gets the next position j. For names "Red", "Blue" and
	 * "Redwood", the text "red" gives 0→0 and 1→2. An empty string matches every name.
	 */
	public void filter(String filtertext) {
		mFilteredVariants.clear();
		int size = mVariants.size();
		int j =0;
		for (int i = 0; i < size; i++) {
			int key = mVariants.keyAt(i);
			String val = mVariants.get(key);	
			val = val.toUpperCase();
			if(val.contains(filtertext.toUpperCase())){
				// Sequential j keeps positions dense from 0, so getCount and getView stay
				// consistent.
				mFilteredVariants.put(j, key);
				j++;
				Logg.d(TAG,"mFilteredVariants.put"+ " - " + j + ":" + key);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The key, not the position, is used for every model lookup in this method.
		final int id = mFilteredVariants.get(position);
		final String variantName = mVariants.get(id);
		Logg.d(TAG,"variantName"+ " - " + variantName);
		if(mAppmodel!=null){
			Logg.d(TAG,"applicationModel !=null");
		}else{

			Logg.d(TAG,"applicationModel is null");
		}
		final Category categoriesProduct = mAppmodel.getShowNewOrdersModel().getSelectedCategory();
		final List<PPSkunit> skunits = categoriesProduct.getSkunits(variantName);
		final List<String> productSizes = categoriesProduct.getSizes();

		final ProductItemHolder itemHolder;

		// Fields are built only for a new view, sized to the current category's size count. A
		// reused view keeps the field count it was built with.
		if (convertView == null) {
			itemHolder = new ProductItemHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.product_item, null);
			itemHolder.mName = (TextView)convertView.findViewById(R.id.item_name);
			itemHolder.mImageView = (ImageView) convertView.findViewById(R.id.item_image); 
			itemHolder.mSpinner = (Spinner) convertView.findViewById(R.id.item_spinner);
			final LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.product_item_layout);
			itemHolder.mLayout = layout;
			itemHolder.mQuantities = new ExtendedEditText[categoriesProduct.getSizes().size()];
			itemHolder.mIds = new int[categoriesProduct.getSizes().size()];
			// One slot longer than mQuantities, so the total can sit in the last slot for the
			// spinner listener.
			itemHolder.mQuantitiesPlusTotal = new ExtendedEditText[categoriesProduct.getSizes().size()+1];

			// Every quantity field and the total get the same weight with zero width, so they
			// share the row width equally.
			final Float weight = 0.23f;

			for (int i =0; i< productSizes.size(); i++) {
				itemHolder.mQuantities[i] = new ExtendedEditText(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight.floatValue());
				itemHolder.mQuantities[i].setLayoutParams(lp);
				layout.addView(itemHolder.mQuantities[i]);
				itemHolder.mQuantities[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, EDIT_TEXT_SIZE);
				// Quantity ids run 1..n and the total gets n+1. The focus listener finds the total
				// through this id and the layout tag set below.
				itemHolder.mQuantities[i].setId(i+1);
				if (mUsePhoneKeyBoard == true) {
					itemHolder.mQuantities[i].setInputType(InputType.TYPE_CLASS_PHONE);
				} else {
					itemHolder.mQuantities[i].setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				itemHolder.mQuantities[i].setImeOptions(EditorInfo.IME_ACTION_NEXT);
				final ProductItemHolder mProductItemHolder  = itemHolder;
				// mIndex is the index of the next field, so the field at 0 moves focus to the
				// field at 1. The last field uses DONE instead of NEXT.
				final int mIndex = i+1;
				final int mSize =    productSizes.size();
				if(i+1 ==productSizes.size()){
					itemHolder.mQuantities[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
				}
				itemHolder.mQuantities[i].setOnEditorActionListener(new EditText.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							// The last field has no next field, so it only reports the action as
							// handled.
							if(mIndex<mSize){
								Logg.d("", "mIndex:" + mIndex +",mSize:"+mSize);
								mProductItemHolder.mQuantities[mIndex].requestFocus();
							}
							handled = true;
						}
						return handled;
					}
				});
				itemHolder.mQuantities[i].setText("");
				itemHolder.mQuantitiesPlusTotal[i] = itemHolder.mQuantities[i];
			}
			itemHolder.mTotal = new ExtendedEditText(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight.floatValue());
			itemHolder.mTotal.setLayoutParams(lp);
			layout.addView(itemHolder.mTotal);
			itemHolder.mTotal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, EDIT_TEXT_SIZE);
			itemHolder.mTotal.setId(productSizes.size()+1);
			if (mUsePhoneKeyBoard == true) {
				itemHolder.mTotal.setInputType(InputType.TYPE_CLASS_PHONE);
			} else {
				itemHolder.mTotal.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			itemHolder.mTotal.setImeOptions(EditorInfo.IME_NULL);
			itemHolder.mTotal.setText("0");
			itemHolder.mTotal.setBackgroundResource(R.drawable.editbox_background);
			// The user cannot edit the total; only the focus and spinner listeners change its
			// text.
			itemHolder.mTotal.setEnabled(false);
			itemHolder.mQuantitiesPlusTotal[itemHolder.mQuantities.length]  = itemHolder.mTotal;

			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ProductItemHolder) convertView.getTag();
		}
		itemHolder.mName.setText(variantName);
		itemHolder.mName.setMaxLines(5);
		itemHolder.mName.setOnClickListener(mVariantClickListener);
		Bitmap bmp = null;
		Category selectedCategory = mAppmodel.getShowNewOrdersModel().getSelectedCategory();
		List<PPSkunit> mskunits =  null;
		// Without a selected category, no stock units are checked and the image stays hidden.
		if (selectedCategory != null){
			mskunits = selectedCategory.getSkunits(variantName);
		}

		if(mskunits != null){

			// Uses the first stock unit that has a thumbnail and stops; if none has one, the image
			// view is hidden.
			for (int j = 0; j < mskunits.size(); j++) {

				String skuCode = mskunits.get(j).getId();

				bmp = mAppmodel.getCollateralModel().getThumbnailImage(skuCode);

				if(bmp != null){
					break;
				}

			}

		}
		if(bmp != null){
			itemHolder.mImageView.setImageBitmap(bmp);
			itemHolder.mImageView.setVisibility(View.VISIBLE);
		}
		else{
			itemHolder.mImageView.setVisibility(View.GONE);
		}
		String autofillorder = mAppmodel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getAutofillorder();
		// An autofill setting of "0" hides the spinner for every row.
		if(autofillorder.equalsIgnoreCase("0")){
			itemHolder.mSpinner.setVisibility(View.GONE);

		}
		else{
			ArrayList<String> autofillordervalues = new ArrayList<String>();
			// A blank first entry lets the spinner start with no value; onItemSelected ignores
			// blank selections.
			autofillordervalues.add("");
			autofillordervalues.addAll(mAppmodel.getGetCompanyInfoModel().getJsonCompanyInfo().getAutofillordervalues());
			// Shows the spinner only with two or more real values, or a single value other than
			// "0". So ["", "0"] hides it and ["", "5"] shows it.
			if(autofillordervalues!=null && (autofillordervalues.size()>2 || (autofillordervalues.size()==2 && !autofillordervalues.get(1).equalsIgnoreCase("0")))){
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, autofillordervalues);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				itemHolder.mSpinner.setAdapter(dataAdapter);
				itemHolder.mSpinner.setVisibility(View.VISIBLE);
				// These tags carry the row's fields, category id and variant name, so the one
				// shared listener knows which row fired.
				itemHolder.mSpinner.setTag(R.id.item_spinner, itemHolder.mQuantitiesPlusTotal);
				itemHolder.mSpinner.setTag(R.id.item_image, categoriesProduct.getCategory().getId());
				itemHolder.mSpinner.setTag(R.id.item_name, variantName);
				itemHolder.mSpinner.setOnItemSelectedListener(mSpinnerItemSelectedListner);			
			}
			else{
				itemHolder.mSpinner.setVisibility(View.GONE);				
			}
		}
		// The focus listener reads this tag to find the total field by id.
		itemHolder.mLayout.setTag(Integer.valueOf(productSizes.size()+1));
		// A size is enabled only if one of the variant's stock units maps to it; a negative index
		// from getIndex is skipped.
		final boolean[] enabled = new boolean[productSizes.size()];
		for (int i = 0; i < skunits.size(); i++) {
			int index = categoriesProduct.getIndex(skunits.get(i).getSize());
			if (index >= 0) {
				enabled[index] = true;
			}
		}
		final int size = itemHolder.mQuantities.length;
		// The stored total for this category and variant, read from the active visit.
		String total = mAppmodel.getVisitsModel().getActiveVisitData().getTotal(categoriesProduct.getCategory().getId(),variantName);
		for (int i = 0; i< size; i++) {
			itemHolder.mQuantities[i].setOnFocusChangeListener(onFocusChangeListener);
			// Enabled state and background are reset first, because a reused view may carry
			// another row's state.
			itemHolder.mQuantities[i].setEnabled(true);
			itemHolder.mQuantities[i].setBackgroundResource(R.drawable.editbox_background);
			if (!enabled[i]) {
				itemHolder.mQuantities[i].setEnabled(false);
			}
			// The stock unit is looked up by variant key and column, so filtering does not shift
			// which unit a field edits.
			PPSkunit skunit = mAppmodel.getShowNewOrdersModel().getItem(mFilteredVariants.get(position), i);
			EditTextIndex eindex = new EditTextIndex(mFilteredVariants.get(position), i);
			eindex.setPosition(position);
			eindex.setSkunit(skunit);
			itemHolder.mQuantities[i].setTag(eindex);
			Logg.d(TAG,"Text eindex" + " - " + eindex.getRow() + ":" + eindex.getCol());
			// Runs before the text is loaded and before this row's watcher is attached, so the new
			// watcher sees only later edits.
			itemHolder.mQuantities[i].clearTextChangedListeners();
			if (skunit != null) {
				itemHolder.mQuantities[i].setText(skunit.getQuantity());
				itemHolder.mQuantities[i].setTextColor(mFilledTextColor);
				itemHolder.mQuantities[i].setBackgroundResource(mFilledBackgroundResId);
			} else {
				itemHolder.mQuantities[i].setText("");
				itemHolder.mQuantities[i].setTextColor(Color.BLACK);
				itemHolder.mQuantities[i].setBackgroundResource(R.drawable.editbox_background);
			}
			QuantitiesTextWatcher qw = new QuantitiesTextWatcher(eindex, mAppmodel.getShowNewOrdersModel());
			itemHolder.mQuantities[i].addTextChangedListener(qw);
		}
		// A one-shot request: the first quantity field of the chosen row takes focus, then
		// mSelected goes back to -1.
		if(mSelected==position && itemHolder.mQuantities.length>0){
			itemHolder.mQuantities[0].requestFocus();
			mSelected=-1;
		}
		itemHolder.mTotal.setText(total);
		final VariantTotal variantTotal = new VariantTotal();
		// Baseline for the running total, kept on the total field's tag for the focus listener.
		variantTotal.mTotal = NumberUtils.parseInt(total);
		itemHolder.mTotal.setTag(variantTotal);
		// A hideorderstotal setting of "1" hides the total field.
		if(mAppmodel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getHideorderstotal().equalsIgnoreCase("1")){
			itemHolder.mTotal.setVisibility(View.GONE);
		} else{
			itemHolder.mTotal.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	/**
	 * -1 means no row is waiting for focus.
	 */
	private int mSelected = -1;
	public void  setSelected(int pos){
		mSelected = pos;

	}
	/**
	 * On focus gain it records the field's value and updates the price display for that field's
	 * stock unit. On focus loss it adds the difference between the new and recorded values to the
	 * running total. A total of 10 with a field going from 3 to 7 becomes 14.
	 */
	private OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			final EditText editText = (EditText) v;
			final EditTextIndex etIndex = (EditTextIndex) editText.getTag();
			final LinearLayout ll = (LinearLayout) editText.getParent();
			final Integer totalId = (Integer) ll.getTag(); 
			final EditText total = (EditText) ll.findViewById(totalId.intValue());
			final VariantTotal variantTotal = (VariantTotal) total.getTag();
			if (hasFocus == false) {
				if (editText.getText().toString().length() > 0) {
					editText.setBackgroundResource(mFilledBackgroundResId);
					editText.setTextColor(mFilledTextColor);
				} else {
					editText.setBackgroundResource(R.drawable.editbox_background);
					editText.setTextColor(Color.BLACK);
				}
				// adjust the row total by the change made while this field had focus
				variantTotal.mViewTotalOnFocusLost = NumberUtils.parseInt(editText.getText().toString());
				// If the value is unchanged, the total and its text are left alone.
				if(variantTotal.mViewTotalOnFocus!=variantTotal.mViewTotalOnFocusLost){
					variantTotal.mTotal = variantTotal.mTotal + (variantTotal.mViewTotalOnFocusLost - variantTotal.mViewTotalOnFocus);			
					total.setTag(variantTotal);
					// The total's text is set 100 ms later instead of during the focus change.
					total.postDelayed(new Runnable() {
						public void run() {
							total.setText("" + variantTotal.mTotal);
						} 
					}, 100);
				}
			}
			else{
				PPSkunit skunit = mAppmodel.getShowNewOrdersModel().getSkunit(etIndex.getRow(), etIndex.getCol());
				mAppmodel.getShowNewOrdersModel().updatePriceDisplay(skunit);
				variantTotal.mViewTotalOnFocus = NumberUtils.parseInt(editText.getText().toString());
			}
		}
	};
	/**
	 * For a non-blank choice, each enabled quantity field (every slot but the last) gets the
	 * chosen value, and those values are added up. The last slot is the total field: its tag is
	 * reset, its text is set, and the sum is saved to the visit data. The value "2" with 3 of 4
	 * sizes enabled gives a total of 6.
	 */
	private OnItemSelectedListener mSpinnerItemSelectedListner = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			String selectedItem = parent.getSelectedItem().toString();
			Logg.d(TAG, "selectedItem : "+ selectedItem);
			int total =0;
			ExtendedEditText []et = (ExtendedEditText[]) parent.getTag(R.id.item_spinner);
			String categoryId = (String) parent.getTag(R.id.item_image);
			String variantname = (String) parent.getTag(R.id.item_name);
			for(int i=0; i< et.length; i++){
				// The i < et.length-1 test keeps the total slot out of the fill loop.
				if(!selectedItem.trim().equalsIgnoreCase("") && i<et.length-1){
					if(et[i].isEnabled()){
						total = total + NumberUtils.parseInt(selectedItem);
						et[i].setText(selectedItem);
					}
				}
				else if( !selectedItem.trim().equalsIgnoreCase("")){
					final VariantTotal variantTotal = new VariantTotal();
					variantTotal.mViewTotalOnFocus = NumberUtils.parseInt(selectedItem);
					variantTotal.mViewTotalOnFocusLost = NumberUtils.parseInt(selectedItem);
					variantTotal.mTotal = total;
					final ExtendedEditText editText = et[i];
					editText.setTag(variantTotal);
					editText.postDelayed(new Runnable() {
						public void run() {
							editText.setText("" + variantTotal.mTotal);
						} 
					}, 100);
					mAppmodel.getVisitsModel().getActiveVisitData().setTotal(categoryId, variantname,total+"");
				}
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	/**
	 * The listener is attached to each row's name view the next time getView runs.
	 */
	public void setOnVariantClickListener(OnClickListener clickListener) {	
		mVariantClickListener = clickListener;
	}

	/**
	 * Caches a row's views on its convertView tag, so reused rows skip inflation and field
	 * creation.
	 */
	static class ProductItemHolder {
		public TextView mName;
		public ImageView mImageView;
		public Spinner mSpinner;
		public ExtendedEditText[] mQuantities;
		public ExtendedEditText mTotal;
		public int[] mIds;
		public ExtendedEditText[] mQuantitiesPlusTotal;
		public LinearLayout mLayout;
	}
}
