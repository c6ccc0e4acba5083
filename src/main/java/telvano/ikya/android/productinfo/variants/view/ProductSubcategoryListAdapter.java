/*
 * Feeds a list of variant names into rows, each holding a name, one quantity field and one
 * discount field, and keeps those fields bound to the order model. The constructor numbers the
 * names as keys in mVariants and maps every list position to its key in mFilteredVariants. filter
 * rebuilds only that mapping, so getCount, getItem and getView all go through it. getView reuses
 * recycled rows through ProductItemHolder and rebinds tags, text watchers, text and backgrounds on
 * every call, then setDiscount configures the discount field. setSelected marks one row whose
 * first field takes focus at its next bind.
 */
package telvano.ikya.android.productinfo.variants.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.data.Category;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.math.BigDecimal;
import java.util.List;

public class ProductSubcategoryListAdapter extends BaseAdapter {
	private final String TAG = getClass().getSimpleName();
	private final float EDIT_TEXT_SIZE = 13;
	/**
	 * Keys are the indices given by the constructor and values are the variant names; filter never
	 * changes this map.
	 */
	public SparseArray<String> mVariants;
	private View.OnClickListener mVariantClickListener;
	private int mFilledTextColor;
	private int mFilledBackgroundResId;
	Context context = ApplicationModel.getContext();
	private boolean mShowVariableDiscount;
	/**
	 * A value of 1 makes the discount field work in amounts derived from the unit price; any other
	 * value works in percent.
	 */
	private int mDiscountType;
	ApplicationModel mAppmodel;
	/**
	 * Position whose first quantity field should take focus on its next bind; -1 means none.
	 */
	private int mSelected = -1;
	/**
	 * Maps each visible position, counted from 0, to a key in mVariants.
	 */
	public SparseIntArray mFilteredVariants;

	// Puts the selected value into every quantity field but the last one;
	// the last field receives the running total of the others.
	private AdapterView.OnItemSelectedListener mSpinnerItemSelectedListner = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			String selectedItem = parent.getSelectedItem().toString();
			Logg.d(TAG, "selectedItem : " + selectedItem);
			int total = 0;
			// Reads three tags that whoever attaches this listener must set on the spinner: the
			// quantity fields under item_spinner, the category id under item_image and the variant
			// name under item_name.
			ExtendedEditText[] editTexts = (ExtendedEditText[]) parent
					.getTag(R.id.item_spinner);
			String categoryId = (String) parent.getTag(R.id.item_image);
			String variantName = (String) parent.getTag(R.id.item_name);
			// Example: with three fields and "5" selected, the first two show 5 and total reaches
			// 10, so the last field is posted "10"; a blank selection changes nothing.
			for (int i = 0; i < editTexts.length; i++) {
				if (!selectedItem.trim().equalsIgnoreCase("")
						&& i < editTexts.length - 1) {
					total += NumberUtils.parseInt(selectedItem);
					editTexts[i].setText(selectedItem);
				} else if (!selectedItem.trim().equalsIgnoreCase("")) {
					// The last field's tag records the selected value as both focus totals and the
					// sum of the other fields as mTotal.
					final VariantTotal variantTotal = new VariantTotal();
					variantTotal.mViewTotalOnFocus = NumberUtils
							.parseInt(selectedItem);
					variantTotal.mViewTotalOnFocusLost = NumberUtils
							.parseInt(selectedItem);
					variantTotal.mTotal = total;
					final ExtendedEditText editText = editTexts[i];
					editText.setTag(variantTotal);
					// The last field's text is set 100 ms later through the view's message queue
					// rather than at once.
					editText.postDelayed(new Runnable() {

						@Override
						public void run() {
							editText.setText("" + variantTotal.mTotal);
						}
					}, 100);
					// Stores the same sum as the variant's total on the active visit, keyed by
					// category id and variant name.
					mAppmodel.getVisitsModel().getActiveVisitData()
							.setTotal(categoryId, variantName, "" + total);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Leaves mVariants and mFilteredVariants unset and uses the default filled background and
	 * black text.
	 */
	public ProductSubcategoryListAdapter(ApplicationModel appmodel) {
		this.mAppmodel = appmodel;
		Logg.d(TAG, "applicationModel" + mAppmodel);
		mFilledBackgroundResId = R.drawable.editbox_background;
		mFilledTextColor = Color.BLACK;
	}

	/**
	 * A null names list yields an adapter with no rows; otherwise name i gets key i and, before
	 * any filter, position i maps to key i.
	 */
	public ProductSubcategoryListAdapter(List<String> names,
			ApplicationModel appmodel, int filledBackgroundResId,
			int filledTextColor) {
		mAppmodel = appmodel;
		mFilledBackgroundResId = filledBackgroundResId;
		mFilledTextColor = filledTextColor;
		int size = 0;
		if (names != null)
			size = names.size();
		mVariants = new SparseArray<String>(size);
		mFilteredVariants = new SparseIntArray(size);

		for (int i = 0; i < size; i++) {
			mVariants.put(i, names.get(i));
			mFilteredVariants.append(i, i);
		}
		notifyDataSetChanged();
	}

	public void setFilledBackground(int filledBackgroundResId) {
	}

	public void setFilledTextColor(int filledTextColor) {
	}

	@Override
	public int getCount() {
		// Counts only the rows that passed the last filter.
		return mFilteredVariants.size();
	}

	@Override
	public Object getItem(int position) {
		// Translates the visible position to its key before looking up the name.
		return mVariants.get(mFilteredVariants.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rebuilds the position map with a case-insensitive substring match, keeping the key order of
	 * mVariants and numbering matches from 0. Example: names Red, Blue, Green and text "re" give
	 * position 0 to key 0 and position 1 to key 2. An empty text matches every name.
	 */
	public void filter(String text) {
		// Clearing first drops positions left over from a longer previous result.
		mFilteredVariants.clear();
		int n = mVariants.size();
		int k = 0;

		for (int i = 0; i < n; i++) {
			int key = mVariants.keyAt(i);
			String name = mVariants.get(key);
			name = name.toUpperCase();

			if (name.contains(text.toUpperCase())) {
				mFilteredVariants.put(k, key);
				k++;
				Logg.d(TAG, "mFilteredVariants.put - " + k + ":" + key);
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Resolves the row's name through the position map, then uses it to fetch the row's stock
		// units from the selected category.
		String name = mVariants.get(mFilteredVariants.get(position));
		Logg.d(TAG, "variantName - " + name);
		if (mAppmodel != null)
			Logg.d(TAG, "applicationModel !=null");
		else
			Logg.d(TAG, "applicationModel is null");
		// With no category selected the row has no stock units.
		Category category = mAppmodel.getShowNewOrdersModel()
				.getSelectedCategory();
		List<PPSkunit> skunits = category != null ? category.getSkunits(name) : null;
		// Each row holds one quantity column; the holder arrays and the field ids are sized from
		// this.
		int columns = 1;
		ProductItemHolder holder;

		// Fields are created and added to the layout only when a row is inflated; recycled rows
		// reuse the holder stored as the view's tag, so everything row-specific is rebound below.
		if (convertView == null) {
			holder = new ProductItemHolder();

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.product_item, null);

			holder.mName = (TextView) convertView.findViewById(R.id.item_name);
			holder.mImageView = (ImageView) convertView
					.findViewById(R.id.item_image);
			LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.product_item_layout);
			holder.mLayout = layout;

			holder.mQuantities = new ExtendedEditText[columns];
			holder.mIds = new int[columns];

			Float editTextWeight = 0.23f;

			for (int i = 0; i < columns; i++) {
				addQuantityEditText(holder, i, layout, editTextWeight);
				if (skunits != null && skunits.size() > 0
						&& skunits.size() > i) {
					int av_inventory = NumberUtils.parseInt(skunits.get(i)
							.getAvailableinventory());
					Log.d(TAG, "skunit inventory:"
							+ skunits.get(i).getAvailableinventory());
					// Initial background: bordered when the column's available inventory parses to
					// zero or less.
					if (av_inventory <= 0) {
						holder.mQuantities[i]
								.setBackgroundResource(R.drawable.edittext_border);
					} else {
						holder.mQuantities[i]
								.setBackgroundResource(R.drawable.editbox_background);
					}

				}
			}
			// The discount field's id is its index plus one, so with one column it gets 3 while
			// the quantity field gets 1.
			addDiscountEditText(holder, columns + 1, layout, editTextWeight);

			convertView.setTag(holder);
		} else {
			holder = (ProductItemHolder) convertView.getTag();
		}

		holder.mName.setText(name);
		holder.mName.setMaxLines(5);
		holder.mName.setOnClickListener(mVariantClickListener);
		category = mAppmodel.getShowNewOrdersModel().getSelectedCategory();
		if (category != null) {
			category.getSkunits(name);
		}

		holder.mImageView.setVisibility(View.GONE);

		holder.mLayout.setTag(Integer.valueOf(2));

		for (int i = 0, n = holder.mQuantities.length; i < n; i++) {
			holder.mQuantities[i].setEnabled(true);

			// The model's stock unit for this row key and column decides whether the field shows a
			// stored quantity.
			PPSkunit skunit = mAppmodel.getShowNewOrdersModel().getItem(
					mFilteredVariants.get(position), i);

			// The index records the row key, the column, the visible position and the stock unit,
			// and is shared by the field's tag and its new watcher.
			EditTextIndex eindex = new EditTextIndex(
					mFilteredVariants.get(position), i);
			eindex.setPosition(position);
			eindex.setSkunit(skunit);
			holder.mQuantities[i].setTag(eindex);
			Logg.d(TAG, "Text eindex - " + eindex.getRow() + ":" + eindex.getCol());
			QuantitiesTextWatcher qw = new QuantitiesTextWatcher(eindex,
					mAppmodel.getShowNewOrdersModel());
			// Removing earlier watchers first keeps a recycled field from also reporting into the
			// row it showed before.
			holder.mQuantities[i].clearTextChangedListeners();
			holder.mQuantities[i].addTextChangedListener(qw);

			if (skunit != null) {
				// With a stock unit the field shows its stored quantity in the filled colour; the
				// border marks a column whose available inventory parses to exactly zero.
				holder.mQuantities[i].setText(skunit.getQuantity());
				holder.mQuantities[i].setTextColor(mFilledTextColor);
				if (skunits != null && skunits.size() > 0
						&& skunits.size() > i) {
					int av_inventory = NumberUtils.parseInt(skunits.get(i)
							.getAvailableinventory());
					Log.d(TAG, "skunit inventory:"
							+ skunits.get(i).getAvailableinventory());
					if (av_inventory == 0) {
						holder.mQuantities[i]
								.setBackgroundResource(R.drawable.edittext_border);
					} else {
						holder.mQuantities[i]
								.setBackgroundResource(mFilledBackgroundResId);
					}

				}
			} else {
				// Cleared so a recycled field does not show the previous row's quantity.
				holder.mQuantities[i].setText("");
				holder.mQuantities[i].setTextColor(Color.BLACK);
				// Without a stock unit for this column the field keeps the normal background.
				if (skunits != null && skunits.size() > i
						&& NumberUtils.parseInt(skunits.get(i).getAvailableinventory()) == 0) {
					holder.mQuantities[i]
							.setBackgroundResource(R.drawable.edittext_border);
				} else {
					holder.mQuantities[i]
							.setBackgroundResource(R.drawable.editbox_background);
				}
			}

			// The discount field is reconfigured once per column, though the row holds a single
			// discount field.
			setDiscount(holder, position, i);
		}
		// The focus request fires once: mSelected resets to -1, so later binds of the same
		// position leave focus alone.
		if (mSelected == position && holder.mQuantities.length > 0) {
			holder.mQuantities[0].requestFocus();
			mSelected = -1;
		}
		// The last visible row's first field offers Done instead of Next on the keyboard.
		if (position == getCount() - 1) {
			holder.mQuantities[0]
					.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
		return convertView;
	}

	public void setSelected(int position) {
		mSelected = position;
	}

	/**
	 * Caches the views of one inflated row and is stored as the row view's tag.
	 */
	static class ProductItemHolder {
		public LinearLayout mLayout;
		public ImageView mImageView;
		public TextView mName;
		public ExtendedEditText[] mQuantities;
		public ExtendedEditText mDiscount;
		public int[] mIds;
	}

	public void setOnVariantClickListener(View.OnClickListener onClickListener) {
		mVariantClickListener = onClickListener;
	}

	/**
	 * Adds a decimal-number field with the same weight as the quantity fields; its id is i plus
	 * one.
	 */
	private void addDiscountEditText(ProductItemHolder holder, int i,
			LinearLayout layout, Float weight) {
		holder.mDiscount = new ExtendedEditText(context);
		LayoutParams params = new LayoutParams(0,
				LayoutParams.WRAP_CONTENT, weight);
		holder.mDiscount.setLayoutParams(params);
		layout.addView(holder.mDiscount);
		holder.mDiscount.setId(i + 1);
		holder.mDiscount.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		holder.mDiscount.setImeOptions(EditorInfo.IME_ACTION_DONE);

		holder.mDiscount.setText("");
		holder.mDiscount.setBackgroundResource(R.drawable.editbox_background);
	}

	/**
	 * Adds a whole-number field at index i with id i plus one, whose keyboard action moves on to
	 * the next field.
	 */
	private void addQuantityEditText(ProductItemHolder holder, int i,
			LinearLayout layout, Float weight) {
		holder.mQuantities[i] = new ExtendedEditText(context);
		LayoutParams params = new LayoutParams(0,
				LayoutParams.WRAP_CONTENT, weight);
		holder.mQuantities[i].setLayoutParams(params);
		layout.addView(holder.mQuantities[i]);
		holder.mQuantities[i].setId(i + 1);
		holder.mQuantities[i].setInputType(InputType.TYPE_CLASS_NUMBER);
		holder.mQuantities[i].setImeOptions(EditorInfo.IME_ACTION_NEXT);

		holder.mQuantities[i].setText("");
	}

	public void setShowVariableDiscount(boolean showVariableDiscount) {
		mShowVariableDiscount = showVariableDiscount;
	}

	public int getDiscountType() {
		return mDiscountType;
	}

	public void setDiscountType(int discountType) {
		this.mDiscountType = discountType;
	}

	/**
	 * Looks up the stock unit only when a category is selected, then sets the discount field's
	 * visibility, input limits and shown value.
	 */
	private void setDiscount(ProductItemHolder holder, int position, int col) {
		PPSkunit skunit = mAppmodel.getShowNewOrdersModel().getSelectedCategory() == null ? null
				: mAppmodel.getShowNewOrdersModel().getSkunit(mFilteredVariants.get(position), col);
		if (mShowVariableDiscount) {
			String discountstr = "";
			Double discount = 0D;
			Double discountAbsolute = 0D;
			// The outlet's discount for the unit is a percentage, and discountAbsolute converts it
			// with the price: for example, 10 on a price of 250 gives 25.0.
			if (skunit != null) {
				discountstr = mAppmodel.getGetAllDiscountsModel()
						.getDiscountStringforOutlet(
								mAppmodel.getVisitsModel().getActiveVisitData()
										.getOutletId(), skunit.getId());
				discount = NumberUtils.parseDouble(discountstr);
				discountAbsolute = (discount * NumberUtils.parseDouble(skunit
						.getPrice())) / 100;
				Logg.i(TAG, "Max discount: " + discountstr);
			}
			// A fresh info object and watcher on each bind carry the unit, the maximum and the
			// discount type.
			DiscountTextInfo discountTextInfo = new DiscountTextInfo(skunit,
					discountstr, 1);
			discountTextInfo.setMaxDiscount(discount);

			discountTextInfo.setDiscountType(mDiscountType);
			DiscountTextWatcher dw = new DiscountTextWatcher(discountTextInfo,
					mAppmodel.getShowNewOrdersModel());
			holder.mDiscount.clearTextChangedListeners();
			holder.mDiscount.addTextChangedListener(dw);
			holder.mDiscount.setTag(discountTextInfo);
			// Only a positive maximum shows the field, limited to 0 up to the absolute amount for
			// type 1 or to the percentage otherwise; INVISIBLE keeps the field's space in the row,
			// whereas GONE below removes it.
			if (discount > 0) {
				holder.mDiscount.setVisibility(View.VISIBLE);
				if (mDiscountType == 1) {
					holder.mDiscount.setHint("0.0");
					holder.mDiscount.setFilters(new InputFilter[] { new InputFilterMinMax(0d,
							discountAbsolute) });
				} else {
					holder.mDiscount.setHint("0.0");
					holder.mDiscount.setFilters(new InputFilter[] { new InputFilterMinMax(0d,
							discount) });
				}
			} else {
				holder.mDiscount.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.mDiscount.setVisibility(View.GONE);
		}
		String skunitDiscount = null;
		if (skunit != null)
			skunitDiscount = skunit.getDiscount();

		// The stored discount is shown rounded half up to two places, and type 1 converts it to an
		// amount first. For example, 12.5 on a price of 19.99 gives 2.49875 and shows 2.50, while
		// any other type shows 7.456 as 7.46.
		if (skunitDiscount != null && skunitDiscount.length() > 0) {
			if (mDiscountType == 1) {
				Double discountAbsolute = (NumberUtils.parseDouble(skunit
						.getDiscount()) * NumberUtils.parseDouble(skunit
						.getPrice())) / 100;
				BigDecimal roundDiscount = new BigDecimal(discountAbsolute);
				roundDiscount = roundDiscount.setScale(2, BigDecimal.ROUND_HALF_UP);
				holder.mDiscount.setText("" + roundDiscount);
			} else {
				BigDecimal roundDiscount = new BigDecimal(skunit.getDiscount());
				roundDiscount = roundDiscount.setScale(2, BigDecimal.ROUND_HALF_UP);
				holder.mDiscount.setText("" + roundDiscount);
			}
		} else {
			// Cleared so a recycled field does not keep another row's discount.
			holder.mDiscount.setText("");
		}
	}
}
