/*
 * Lists product variants in a filterable list where each row shows the name, a thumbnail, a
 * summary of stored SKU values and an optional auto-fill spinner. Tapping a row's summary rebuilds
 * its layout into an editing row: the name, one numeric quantity field per size in the adapter's
 * block of ten size columns, and sometimes a read-only total field. Each field's EditTextIndex tag
 * links it to the underlying variant row and absolute size column, and a QuantitiesTextWatcher
 * passes edits to the show-new-orders model. A focus listener keeps the row total current through
 * a VariantTotal stored on the total field, and the spinner fills every field of an expanded row
 * with one value and saves the sum in the active visit data. The spinner can do this only after
 * the click handler has handed it the row's fields, and getView clears that hand-off on each bind.
 */
package telvano.ikya.android.productinfo.variants.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.InputType;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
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

public class ProductListNewAdapter extends BaseAdapter {
	private final String TAG = this.getClass().getSimpleName();
	Context context;
	private List<String> skuValues;
	private View.OnClickListener mVariantClickListener;

	/**
	 * All variant names, keyed by their index in the list given to the constructor; filter never
	 * changes this map.
	 */
	public SparseArray<String> mVariants;
	/**
	 * Text size in dip for every quantity field, the total field and the summary text.
	 */
	private final float EDIT_TEXT_SIZE = 13.0f;
	/**
	 * Style for fields that hold a quantity, applied when a row is built and when a filled field
	 * loses focus.
	 */
	private int mFilledBackgroundResId;
	private int mFilledTextColor;
	/**
	 * Absolute index of the first size column this adapter edits, page number times ten, so page 2
	 * covers sizes 20 to 29.
	 */
	private int mPageNumber;
	private int mSelectedIndex;
	ApplicationModel mAppmodel;
	private View.OnClickListener mSkuLinearLayoutClickListener;
	private View.OnFocusChangeListener onFocusChangeListener;
	private AdapterView.OnItemSelectedListener mSpinnerItemSelectedListner;
	/**
	 * Chooses the phone keypad over the number keypad for quantity fields.
	 */
	private boolean mUsePhoneKeyBoard = false;
	/**
	 * Maps each visible position to a key of mVariants; getCount, getItem, getView and the click
	 * handler all read rows through it, so positions stay dense after filtering.
	 */
	public SparseIntArray mFilteredVariants;
	/**
	 * Visible position whose first quantity field takes focus on its next expansion; -1 means
	 * none.
	 */
	private int mSelected = -1;
	/**
	 * When true, every expanded row gets a total field and the focus listener tracks edits into
	 * it.
	 */
	private boolean mShowVariantTotal;

	/**
	 * Takes no variant list: it builds the three listeners with the page left at 0, then styles
	 * filled fields with the plain background and black text.
	 */
	public ProductListNewAdapter(ApplicationModel parent) {
		context = ApplicationModel.getContext();
		// Same total tracking as the focus listener in the list constructor below.
		onFocusChangeListener = new OnFocusChangeListener() {

			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				final EditText er = (EditText) v;
				EditTextIndex eindex = (EditTextIndex) v.getTag();
				final LinearLayout layout = (LinearLayout) v.getParent();
				if (!mAppmodel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getHideorderstotal()
						.equalsIgnoreCase("1")) {
					if (mShowVariantTotal) {
						Integer totalId = (Integer) layout.getTag();
						final EditText total = (EditText) layout.findViewById(totalId);
						if (total != null && total.getTag() != null) {
							if (!mAppmodel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting()
									.getHideorderstotal().equalsIgnoreCase("1")) {
								if (mShowVariantTotal) {
									final VariantTotal variantTotal = (VariantTotal) total.getTag();
									if (variantTotal != null) {
										if (!hasFocus) {
											if (er.getText().toString().length() > 0) {
												er.setBackgroundResource(mFilledBackgroundResId);
												er.setTextColor(mFilledTextColor);
											} else {
												er.setBackgroundResource(R.drawable.editbox_background);
												er.setTextColor(Color.BLACK);
											}

											variantTotal.mViewTotalOnFocusLost = NumberUtils.parseInt(er.getText()
													.toString());
											if (variantTotal.mViewTotalOnFocus != variantTotal.mViewTotalOnFocusLost) {
												variantTotal.mTotal = variantTotal.mTotal
														+ (variantTotal.mViewTotalOnFocusLost - variantTotal.mViewTotalOnFocus);
												total.setTag(variantTotal);
												total.postDelayed(new Runnable() {

													@Override
													public void run() {
														total.setText("" + variantTotal.mTotal);
													}
												}, 100);
											}
										} else {
											PPSkunit skunit = mAppmodel.getShowNewOrdersModel().getSkunit(
													eindex.getRow(), eindex.getCol());
											mAppmodel.getShowNewOrdersModel().updatePriceDisplay(skunit);
											variantTotal.mViewTotalOnFocus = NumberUtils.parseInt(er.getText()
													.toString());
										}
									}
								}
							}
						}
					}
				}
			}
		};
		mSpinnerItemSelectedListner = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String selectedItem = arg0.getSelectedItem().toString();
				Logg.d(TAG, "selectedItem : " + selectedItem);
				int total = 0;
				ExtendedEditText[] et = (ExtendedEditText[]) arg0.getTag(R.id.item_spinner);
				String categoryId = (String) arg0.getTag(R.id.item_image);
				String variantname = (String) arg0.getTag(R.id.item_name);
				int initialSize = mPageNumber;
				int finalSize = mPageNumber + 10;

				for (int i = initialSize; i < finalSize; i++) {
					if (!selectedItem.trim().equalsIgnoreCase("") && i < (et.length - 1)) {
						total += NumberUtils.parseInt(selectedItem);
						et[i].setText(selectedItem);
					} else if (!selectedItem.trim().equalsIgnoreCase("") && mShowVariantTotal
							&& mAppmodel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getHideorderstotal()
									.equalsIgnoreCase("0")) {
						final VariantTotal variantTotal = new VariantTotal();
						variantTotal.mViewTotalOnFocus = NumberUtils.parseInt(selectedItem);
						variantTotal.mViewTotalOnFocusLost = NumberUtils.parseInt(selectedItem);
						variantTotal.mTotal = total;
						final EditText editText = et[i];
						editText.setTag(variantTotal);
						editText.postDelayed(new Runnable() {

							@Override
							public void run() {
								editText.setText("" + variantTotal.mTotal);
							}
						}, 100);
						mAppmodel.getVisitsModel().getActiveVisitData().setTotal(categoryId, variantname, total + "");
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		};

		// Builds the editing row as in the list constructor below, but does not store the fields
		// on the row's spinner.
		mSkuLinearLayoutClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String variantName = (String) view.getTag();
				int position = view.getId();
				ExtendedEditText variantTotal = null;

				Logg.d(TAG, "layoutListener , " + variantName + "position " + position);

				Category categoriesProduct = mAppmodel.getShowNewOrdersModel().getSelectedCategory();
				final LinearLayout layout = (LinearLayout) view.getParent();
				layout.removeAllViews();
				List<PPSkunit> skunits = categoriesProduct.getSkunits(variantName);

				List<String> productSizes = new ArrayList<String>();

				List<String> pdtSize = categoriesProduct.getSizes();
				int initialSize = mPageNumber;
				int finalSize = mPageNumber + 10;

				int count = initialSize;
				for (count = initialSize; count < finalSize; count++) {
					if (pdtSize.size() > count) {
						Logg.d(TAG, "productSize" + pdtSize.get(count));
						productSizes.add(pdtSize.get(count));
					} else {
						Logg.d(TAG, "out of bound " + count);
					}
				}

				TextView variantTextView = new TextView(context);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.45f);
				variantTextView.setLayoutParams(param);
				variantTextView.setText(variantName);
				layout.addView(variantTextView);

				final ExtendedEditText[] quantities = new ExtendedEditText[productSizes.size()];
				Float weight = 0.23f;
				int i;
				for (i = 0; i < productSizes.size(); i++) {
					quantities[i] = new ExtendedEditText(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,
							weight);
					quantities[i].setLayoutParams(params);
					quantities[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, EDIT_TEXT_SIZE);
					quantities[i].setId(initialSize + i + 1);
					if (mUsePhoneKeyBoard) {
						quantities[i].setInputType(InputType.TYPE_CLASS_PHONE);
					} else {
						quantities[i].setInputType(InputType.TYPE_CLASS_NUMBER);
					}
					quantities[i].setImeOptions(EditorInfo.IME_ACTION_NEXT);
					quantities[i].setText("");
					quantities[i].setBackgroundResource(R.drawable.editbox_background);

					layout.addView(quantities[i]);

				}
				if ((finalSize == categoriesProduct.getSizes().size()) || mShowVariantTotal) {
					variantTotal = new ExtendedEditText(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,
							weight);
					variantTotal.setLayoutParams(params);
					variantTotal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, EDIT_TEXT_SIZE);
					variantTotal.setId(categoriesProduct.getSizes().size() + initialSize + 1);
					variantTotal.setImeOptions(EditorInfo.IME_ACTION_UNSPECIFIED);
					variantTotal.setText("0");
					variantTotal.setBackgroundResource(R.drawable.editbox_background);
					variantTotal.setEnabled(false);
					layout.setTag(categoriesProduct.getSizes().size() + initialSize + 1);
					layout.addView(variantTotal);
				}

				layout.postInvalidate();

				boolean[] enabled = new boolean[categoriesProduct.getSizes().size()];

				for (i = 0; i < skunits.size(); ++i) {
					int visibleIndex = categoriesProduct.getIndex(skunits.get(i).getSize());
					if (visibleIndex >= 0) {
						Logg.d(TAG, "visibleIndex:" + visibleIndex);
						enabled[visibleIndex] = true;
					}
				}

				int size = quantities.length;
				String total = mAppmodel.getVisitsModel().getActiveVisitData()
						.getTotal(categoriesProduct.getCategory().getId(), variantName);
				final VariantTotal fvariantTotal = new VariantTotal();
				for (i = 0; i < size; i++) {
					quantities[i].setOnFocusChangeListener(onFocusChangeListener);
					quantities[i].setEnabled(true);
					quantities[i].setBackgroundResource(R.drawable.editbox_background);
					int newIndex = i + mPageNumber;
					if (enabled[newIndex] == false) {
						quantities[i].setEnabled(false);
					}
					PPSkunit skunit = mAppmodel.getShowNewOrdersModel().getItem(mFilteredVariants.get(position),
							newIndex);

					EditTextIndex eindex = new EditTextIndex(mFilteredVariants.get(position), newIndex);
					eindex.setPosition(position);
					eindex.setSkunit(skunit);
					quantities[i].setTag(eindex);
					Logg.d(TAG, "Text eindex - " + eindex.getRow() + ":" + eindex.getCol() + "page: " + mPageNumber);
					QuantitiesTextWatcher qw = new QuantitiesTextWatcher(eindex, mAppmodel.getShowNewOrdersModel());
					quantities[i].clearTextChangedListeners();
					quantities[i].addTextChangedListener(qw);

					if (skunit == null) {
						quantities[i].setText("");
						quantities[i].setTextColor(Color.BLACK);
						quantities[i].setBackgroundResource(R.drawable.editbox_background);
					} else {
						quantities[i].setText(skunit.getQuantity());
						quantities[i].setTextColor(mFilledTextColor);
						quantities[i].setBackgroundResource(mFilledBackgroundResId);
					}
				}
				if ((mSelected == position) && (quantities.length > 0)) {
					quantities[0].requestFocus();
					mSelected = -1;
				}
				if (variantTotal != null) {
					variantTotal.setText(total);
					fvariantTotal.mTotal = NumberUtils.parseInt(total);
					variantTotal.setTag(fvariantTotal);
					if (mAppmodel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getHideorderstotal()
							.equalsIgnoreCase("1")) {
						variantTotal.setVisibility(View.GONE);
					} else {
						variantTotal.setVisibility(View.VISIBLE);
					}
				}
			}
		};

		// The model is assigned after the listeners are built; this works because the listeners
		// read mAppmodel only when they run.
		mAppmodel = parent;
		Logg.d(TAG, "applicationModel" + mAppmodel);
		mFilledBackgroundResId = R.drawable.editbox_background;
		mFilledTextColor = Color.BLACK;
	}

	/**
	 * Copies the variants into mVariants with an identity filter, so position i shows variant i
	 * until filter runs; pageNumber picks which block of ten sizes the editing rows show.
	 */
	public ProductListNewAdapter(List<String> variants, ApplicationModel parent, int filled_backgroundResId,
			int filledTextColor, int pageNumber, boolean showVariantTotal) {

		context = ApplicationModel.getContext();
		mAppmodel = parent;
		mFilledBackgroundResId = filled_backgroundResId;
		mFilledTextColor = filledTextColor;
		mShowVariantTotal = showVariantTotal;
		int size = variants.size();
		// Page 3 gives 30, so this adapter edits size columns 30 to 39.
		mPageNumber = pageNumber * 10;
		mSelectedIndex = pageNumber * 10;
		Logg.d(TAG, "pageNo. " + mPageNumber);
		mVariants = new SparseArray<String>(size);
		mFilteredVariants = new SparseIntArray(size);
		// Identity mapping: with three variants the filter holds 0→0, 1→1, 2→2.
		for (int i = 0; i < size; i++) {
			mVariants.put(i, variants.get(i));
			mFilteredVariants.append(i, i);
		}
		// Keyboard setting 2 switches quantity fields to the phone keypad; any other value keeps
		// the number keypad.
		if (mAppmodel.getGetUserInfoModel().getKeyBoardView() == 2) {
			mUsePhoneKeyBoard = true;
		}
		// On focus gain it refreshes the price display for the field's SKU and records the field's
		// value; on focus loss it restyles the field and adds the change to the VariantTotal on
		// the total field. It acts only when totals are shown, hideorderstotal is not 1, and the
		// row's total field exists with a tag.
		onFocusChangeListener = new OnFocusChangeListener() {

			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				final EditText er = (EditText) v;
				EditTextIndex eindex = (EditTextIndex) v.getTag();
				final LinearLayout layout = (LinearLayout) v.getParent();
				if (!mAppmodel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getHideorderstotal()
						.equalsIgnoreCase("1")) {
					if (mShowVariantTotal) {
						// The layout's tag holds the total field's view id, set when the row was
						// expanded.
						Integer totalId = (Integer) layout.getTag();
						final EditText total = (EditText) layout.findViewById(totalId);
						if (total != null && total.getTag() != null) {
							if (!mAppmodel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting()
									.getHideorderstotal().equalsIgnoreCase("1")) {
								if (mShowVariantTotal) {
									final VariantTotal variantTotal = (VariantTotal) total.getTag();
									if (variantTotal != null) {
										if (!hasFocus) {
											// Empty fields go back to the plain background and
											// black text; filled ones take the filled style.
											if (er.getText().toString().length() > 0) {
												er.setBackgroundResource(mFilledBackgroundResId);
												er.setTextColor(mFilledTextColor);
											} else {
												er.setBackgroundResource(R.drawable.editbox_background);
												er.setTextColor(Color.BLACK);
											}

											variantTotal.mViewTotalOnFocusLost = NumberUtils.parseInt(er.getText()
													.toString());
											// With mTotal 10, value 3 on gain and 5 on loss, the
											// total becomes 10 + (5 - 3) = 12; an unchanged value
											// skips the update.
											if (variantTotal.mViewTotalOnFocus != variantTotal.mViewTotalOnFocusLost) {
												variantTotal.mTotal = variantTotal.mTotal
														+ (variantTotal.mViewTotalOnFocusLost - variantTotal.mViewTotalOnFocus);
												total.setTag(variantTotal);
												// The new total is written 100 ms later through the
												// field's message queue, not inside this callback.
												total.postDelayed(new Runnable() {

													@Override
													public void run() {
														total.setText("" + variantTotal.mTotal);
													}
												}, 100);
											}
										} else {
											// Focus gain: the field's EditTextIndex gives the
											// variant row and absolute size column of its SKU.
											PPSkunit skunit = mAppmodel.getShowNewOrdersModel().getSkunit(
													eindex.getRow(), eindex.getCol());
											mAppmodel.getShowNewOrdersModel().updatePriceDisplay(skunit);
											variantTotal.mViewTotalOnFocus = NumberUtils.parseInt(er.getText()
													.toString());
										}
									}
								}
							}
						}
					}
				}
			}
		};
		// Copies the chosen value into every size field of the expanded row and saves their sum as
		// the row total. The field array comes from the spinner's tag, set by the click handler,
		// so before the row is expanded, or after getView clears the tag, nothing happens.
		mSpinnerItemSelectedListner = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String selectedItem = arg0.getSelectedItem().toString();
				Logg.d(TAG, "selectedItem : " + selectedItem);
				int total = 0;
				ExtendedEditText[] et = (ExtendedEditText[]) arg0.getTag(R.id.item_spinner);
				String categoryId = (String) arg0.getTag(R.id.item_image);
				String variantname = (String) arg0.getTag(R.id.item_name);
				if (et == null) {
					return;
				}

				// The loop walks the page-local field array, whose last slot holds the total
				// field.
				for (int i = 0; i < et.length; i++) {
					// A blank choice, such as the blank first entry getView adds, changes nothing.
					// With value 2 and four size fields, each field gets 2 and the total reaches 8
					// before the last slot.
					if (!selectedItem.trim().equalsIgnoreCase("") && i < (et.length - 1)) {
						total += NumberUtils.parseInt(selectedItem);
						et[i].setText(selectedItem);
					} else if (!selectedItem.trim().equalsIgnoreCase("") && mShowVariantTotal
							&& mAppmodel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getHideorderstotal()
									.equalsIgnoreCase("0")) {
						final VariantTotal variantTotal = new VariantTotal();
						variantTotal.mViewTotalOnFocus = NumberUtils.parseInt(selectedItem);
						variantTotal.mViewTotalOnFocusLost = NumberUtils.parseInt(selectedItem);
						variantTotal.mTotal = total;
						final EditText editText = et[i];
						editText.setTag(variantTotal);
						editText.postDelayed(new Runnable() {

							@Override
							public void run() {
								editText.setText("" + variantTotal.mTotal);
							}
						}, 100);
						mAppmodel.getVisitsModel().getActiveVisitData().setTotal(categoryId, variantname, total + "");
					}

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		};

		// Clears the parent layout, including the tapped summary view, then adds the variant
		// label, one numeric field per size in this page's block, and when needed a read-only
		// total field. The tapped view's tag is the variant name and its id is the visible
		// position, both set in getView.
		mSkuLinearLayoutClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String variantName = (String) view.getTag();
				int position = view.getId();
				ExtendedEditText variantTotal = null;

				Logg.d(TAG, "layoutListener , " + variantName + "position " + position);

				Category categoriesProduct = mAppmodel.getShowNewOrdersModel().getSelectedCategory();
				final LinearLayout layout = (LinearLayout) view.getParent();
				layout.removeAllViews();
				List<PPSkunit> skunits = categoriesProduct.getSkunits(variantName);

				List<String> productSizes = new ArrayList<String>();

				List<String> pdtSize = categoriesProduct.getSizes();
				int initialSize = mPageNumber;
				int finalSize = mPageNumber + 10;

				int count = initialSize;
				// Takes at most ten sizes starting at mPageNumber; with 25 sizes on page 2 (start
				// 20) only sizes 20 to 24 are taken, so the array below has five fields.
				for (count = initialSize; count < finalSize; count++) {
					if (pdtSize.size() > count) {
						Logg.d(TAG, "productSize" + pdtSize.get(count));
						productSizes.add(pdtSize.get(count));
					} else {
						Logg.d(TAG, "out of bound " + count);
					}
				}

				TextView variantTextView = new TextView(context);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.45f);
				variantTextView.setLayoutParams(param);
				variantTextView.setText(variantName);
				layout.addView(variantTextView);

				final ExtendedEditText[] quantities = new ExtendedEditText[productSizes.size()];
				// Each field gets layout weight 0.23 and the label 0.45.
				Float weight = 0.23f;
				int i;
				for (i = 0; i < productSizes.size(); i++) {
					quantities[i] = new ExtendedEditText(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,
							weight);
					quantities[i].setLayoutParams(params);
					quantities[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, EDIT_TEXT_SIZE);
					// Ids count from 1 at the page start: page 1 (start 10) gives ids 11, 12 and
					// so on.
					quantities[i].setId(initialSize + i + 1);
					if (mUsePhoneKeyBoard) {
						quantities[i].setInputType(InputType.TYPE_CLASS_PHONE);
					} else {
						quantities[i].setInputType(InputType.TYPE_CLASS_NUMBER);
					}
					quantities[i].setImeOptions(EditorInfo.IME_ACTION_NEXT);
					quantities[i].setText("");
					quantities[i].setBackgroundResource(R.drawable.editbox_background);

					layout.addView(quantities[i]);
				}
				// A total field is added on the page whose block ends exactly at the last size, or
				// on every page when totals are shown.
				if ((finalSize == categoriesProduct.getSizes().size()) || mShowVariantTotal) {
					variantTotal = new ExtendedEditText(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,
							weight);
					variantTotal.setLayoutParams(params);
					variantTotal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, EDIT_TEXT_SIZE);
					// Its id, also stored as the layout tag for the focus listener, is the size
					// count plus the page start plus 1: 25 sizes on page 1 give 36.
					variantTotal.setId(categoriesProduct.getSizes().size() + initialSize + 1);
					variantTotal.setImeOptions(EditorInfo.IME_ACTION_UNSPECIFIED);
					variantTotal.setText("0");
					variantTotal.setBackgroundResource(R.drawable.editbox_background);
					// Disabled, so only the focus listener and auto-fill change its text.
					variantTotal.setEnabled(false);
					layout.setTag(categoriesProduct.getSizes().size() + initialSize + 1);
					layout.addView(variantTotal);
				}

				layout.postInvalidate();

				// Marks, by absolute size column, the sizes this variant has; a negative index
				// from getIndex is skipped.
				boolean[] enabled = new boolean[categoriesProduct.getSizes().size()];

				for (i = 0; i < skunits.size(); ++i) {
					int visibleIndex = categoriesProduct.getIndex(skunits.get(i).getSize());
					if (visibleIndex >= 0) {
						Logg.d(TAG, "visibleIndex:" + visibleIndex);
						enabled[visibleIndex] = true;
					}
				}

				int size = quantities.length;
				// Stored total for this category and variant, shown in the total field below.
				String total = mAppmodel.getVisitsModel().getActiveVisitData()
						.getTotal(categoriesProduct.getCategory().getId(), variantName);
				final VariantTotal fvariantTotal = new VariantTotal();
				for (i = 0; i < size; i++) {
					quantities[i].setOnFocusChangeListener(onFocusChangeListener);
					quantities[i].setEnabled(true);
					quantities[i].setBackgroundResource(R.drawable.editbox_background);
					// Absolute size column: field 0 on page 1 is column 10. Fields for sizes the
					// variant lacks stay disabled.
					int newIndex = i + mPageNumber;
					if (enabled[newIndex] == false) {
						quantities[i].setEnabled(false);
					}
					// The model is read by the underlying variant row, not the visible position,
					// so filtering does not move quantities to another variant.
					PPSkunit skunit = mAppmodel.getShowNewOrdersModel().getItem(mFilteredVariants.get(position),
							newIndex);

					// EditTextIndex ties the field to that row and column; the focus listener and
					// the text watcher read it.
					EditTextIndex eindex = new EditTextIndex(mFilteredVariants.get(position), newIndex);
					eindex.setPosition(position);
					eindex.setSkunit(skunit);
					quantities[i].setTag(eindex);
					Logg.d(TAG, "Text eindex - " + eindex.getRow() + ":" + eindex.getCol() + "page: " + mPageNumber);

					QuantitiesTextWatcher qw = new QuantitiesTextWatcher(eindex, mAppmodel.getShowNewOrdersModel());
					quantities[i].clearTextChangedListeners();
					quantities[i].addTextChangedListener(qw);

					// A field with no SKU starts blank in the plain style; one with a SKU shows
					// its stored quantity in the filled style.
					if (skunit == null) {
						quantities[i].setText("");
						quantities[i].setTextColor(Color.BLACK);
						quantities[i].setBackgroundResource(R.drawable.editbox_background);
					} else {
						quantities[i].setText(skunit.getQuantity());
						quantities[i].setTextColor(mFilledTextColor);
						quantities[i].setBackgroundResource(mFilledBackgroundResId);
					}
				}
				// getView stores the row's spinner on the summary view; here the spinner receives
				// the fields plus the total field as a final slot, which is null when no total
				// field was made, along with the category id and variant name for auto-fill.
				Spinner spinner = (Spinner) view.getTag(R.id.item_spinner);
				if (spinner != null) {
					ExtendedEditText[] fields = new ExtendedEditText[quantities.length + 1];
					System.arraycopy(quantities, 0, fields, 0, quantities.length);
					fields[quantities.length] = variantTotal;
					spinner.setTag(R.id.item_spinner, fields);
					spinner.setTag(R.id.item_image, categoriesProduct.getCategory().getId());
					spinner.setTag(R.id.item_name, variantName);
				}
				// A row marked by setSelected focuses its first field once; the mark is then
				// cleared.
				if ((mSelected == position) && (quantities.length > 0)) {
					quantities[0].requestFocus();
					mSelected = -1;
				}
				// The total field's VariantTotal starts at the stored total so focus edits add to
				// it; hideorderstotal 1 hides the field.
				if (variantTotal != null) {
					variantTotal.setText(total);
					fvariantTotal.mTotal = NumberUtils.parseInt(total);
					variantTotal.setTag(fvariantTotal);
					if (mAppmodel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getHideorderstotal()
							.equalsIgnoreCase("1")) {
						variantTotal.setVisibility(View.GONE);
					} else {
						variantTotal.setVisibility(View.VISIBLE);
					}
				}
			}
		};

		notifyDataSetChanged();
	}

	public void setFilledBackground(int backgroundResId) {
	}

	public void setFilledTextColor(int textColor) {
	}

	@Override
	public int getCount() {
		// Counts visible rows, so after filter it is the number of matches.
		return mFilteredVariants.size();
	}

	@Override
	public Object getItem(int index) {
		// Maps the visible position through the filter to the variant name.
		return mVariants.get(mFilteredVariants.get(index));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps variants whose names contain text, ignoring case, and numbers them densely from 0;
	 * empty text matches every variant. With Red, Blue, Green and text "re" the map becomes 0→0,
	 * 1→2.
	 */
	public void filter(String text) {

		mFilteredVariants.clear();
		int size = mVariants.size();
		int count = 0;
		for (int i = 0; i < size; i++) {
			// keyAt walks keys in ascending order, so matches keep their original order.
			int row = mVariants.keyAt(i);

			String variantName = mVariants.get(row);
			variantName = variantName.toUpperCase();

			if (variantName.contains(text.toUpperCase())) {
				mFilteredVariants.put(count, row);
				count++;
				Logg.d(TAG, "mFilteredVariants.put - " + count + ":" + row);
			}
		}

		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String variantName = mVariants.get(mFilteredVariants.get(position));
		Logg.d(TAG, "variantName - " + variantName);
		if (mAppmodel != null) {
			Logg.d(TAG, "applicationModel !=null");
		} else {
			Logg.d(TAG, "applicationModel is null");
		}
		ProductItemHolder holder;
		if (convertView == null) {
			holder = new ProductItemHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.product_item, null);
			TextView variantName_TextView = (TextView) convertView.findViewById(R.id.item_name);
			holder.mName = variantName_TextView;
			ImageView imageView = (ImageView) convertView.findViewById(R.id.item_image);
			holder.mImageView = imageView;
			Spinner spinner = (Spinner) convertView.findViewById(R.id.item_spinner);
			holder.mSpinner = spinner;
			LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.product_item_layout);
			TextView clickTextView = (TextView) convertView.findViewById(R.id.item_Click);
			holder.mSkuSizeTextView = clickTextView;
			holder.mLayout = ll;
			convertView.setTag(holder);
		} else {
			holder = (ProductItemHolder) convertView.getTag();
		}

		// Clearing and re-adding the name and summary views undoes any editing row a click built
		// into this layout for an earlier binding, so a rebound row always starts collapsed.
		holder.mLayout.removeAllViews();
		holder.mName.setText(variantName);
		holder.mName.setMaxLines(5);
		holder.mName.setOnClickListener(mVariantClickListener);
		holder.mLayout.addView(holder.mName);

		holder.mSkuSizeTextView.setOnClickListener(mSkuLinearLayoutClickListener);
		holder.mSkuSizeTextView.setTag(variantName);
		// The summary view carries the variant name, this row's spinner and, as its id, the
		// visible position, all read by the click handler; the spinner's field array is cleared so
		// auto-fill stays idle until this row is expanded again.
		holder.mSkuSizeTextView.setTag(R.id.item_spinner, holder.mSpinner);
		holder.mSpinner.setTag(R.id.item_spinner, null);
		holder.mSkuSizeTextView.setBackgroundColor(Color.RED);
		holder.mSkuSizeTextView.setId(position);
		// Values are keyed by variant name plus page start, so Red on page 1 uses key Red10; a
		// list [1, 2] shows as 1, 2.
		List<String> values = mAppmodel.getVisitsModel().getActiveVisitData()
				.getVariantSkusValues(variantName + mPageNumber);
		if (values != null && !values.isEmpty()) {
			holder.mSkuSizeTextView.setText((values.toString()).replace("[", "").replace("]", ""));
			holder.mSkuSizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, EDIT_TEXT_SIZE);

		} else {
			Logg.d(TAG, "values is null or empty");
			holder.mSkuSizeTextView.setText("");
		}

		holder.mLayout.addView(holder.mSkuSizeTextView);

		Category selectedCategory = mAppmodel.getShowNewOrdersModel().getSelectedCategory();
		List<PPSkunit> skunitsList = null;
		if (selectedCategory != null) {
			skunitsList = selectedCategory.getSkunits(variantName);
		}

		Bitmap bitmap = null;
		// Shows the thumbnail of the first SKU that has one; the image is hidden when none does.
		if (skunitsList != null) {
			for (int i = 0; i < skunitsList.size(); i++) {
				bitmap = mAppmodel.getCollateralModel().getThumbnailImage(skunitsList.get(i).getId());
				if (bitmap != null) {
					break;
				}
			}
		}

		if (bitmap != null) {
			holder.mImageView.setImageBitmap(bitmap);
			holder.mImageView.setVisibility(View.VISIBLE);
		} else {
			holder.mImageView.setVisibility(View.GONE);
		}
		// Setting autofillorder to 0 hides the spinner.
		if (mAppmodel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getAutofillorder()
				.equalsIgnoreCase("0")) {
			holder.mSpinner.setVisibility(View.GONE);
		} else {
			ArrayList<String> autoFillOrderValues = new ArrayList<String>();
			// The blank first entry is the initial selection, and the listener skips blank
			// choices, so binding fills nothing.
			autoFillOrderValues.add("");
			autoFillOrderValues.addAll(mAppmodel.getGetCompanyInfoModel().getJsonCompanyInfo()
					.getAutofillordervalues());

			// Shows the spinner only when some configured value is not a lone 0: values [0] hide
			// it, while [5] or [0, 5] show it.
			if ((autoFillOrderValues != null)
					&& ((autoFillOrderValues.size() > 2)
							|| ((autoFillOrderValues.size() == 2) && !autoFillOrderValues.get(1).equalsIgnoreCase("0")))) {
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
						android.R.layout.simple_spinner_item, autoFillOrderValues);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				holder.mSpinner.setAdapter(dataAdapter);
				holder.mSpinner.setVisibility(View.VISIBLE);
				holder.mSpinner.setOnItemSelectedListener(mSpinnerItemSelectedListner);
			} else {
				holder.mSpinner.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Marks a visible position whose first field takes focus the next time that row is expanded.
	 */
	public void setSelected(int index) {
		mSelected = index;
	}

	/**
	 * Views of one row, kept as the row view's tag.
	 */
	static class ProductItemHolder {
		public int[] mIds;
		public TextView mName;
		public ImageView mImageView;
		public TextView mSkuSizeTextView;
		public Spinner mSpinner;
		public LinearLayout mLayout;

	}

	/**
	 * getView attaches this to each name view on every bind, so rows bound before this call get it
	 * only when rebound.
	 */
	public void setOnVariantClickListener(View.OnClickListener onClickListener) {
		mVariantClickListener = onClickListener;
	}
}
