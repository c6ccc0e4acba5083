/*
 * Builds the list rows for entering stock counts at the outlet of the active visit. Each
 * constructor fills mItems with one kind of item (variant names, SkunitId entries or Product
 * objects) keyed by list index, and mFilteredItems maps each visible position to an mItems key;
 * filter rebuilds that map, and getCount, getItem and getView read through it. getView gives every
 * row a name, a set of quantity editors whose count depends on the case, value-added and price
 * flags, and optionally a stock date. Typed values go through QuantitiesNonVariantTextWatcher to
 * the IProductQtyModel, and picked dates go to the stock quantity model. The flag setters must run
 * before rows are first created, because each holder fixes its column count when it is built.
 */
package telvano.ikya.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TimePicker;

import telvano.ikya.android.R;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.data.SkunitId;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.IProductQtyModel;
import telvano.ikya.android.productinfo.variants.view.EditTextIndex;
import telvano.ikya.android.productinfo.variants.view.QuantitiesNonVariantTextWatcher;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.FocusOutletSkuUtils;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import telvano.ikya.android.view.custom.CustomEditText;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class StockAtOutletAdapter extends ProductBaseListAdapter {

	private final String TAG = getClass().getSimpleName();
	PPSkunit stock;
	private String mWarehouseId;
	private boolean mValueAddedStockAvailable;
	private boolean mPriceAvailable;
	private IProductQtyModel mQtyModel;
	/**
	 * Case mode passed into every EditTextIndex and stock lookup; the values 1 and 2 cut the base
	 * column count from two to one.
	 */
	private int mQtyInCases;
	/**
	 * Warehouse products keyed by skunit id; getView uses them to swap in the warehouse's own
	 * skunit for a row.
	 */
	private HashMap<String, Product> mWarehouseProducts;
	/**
	 * 1 when the company shows the stock date; only the SkunitId constructor sets it, so rows from
	 * the other two constructors never attach the date view.
	 */
	private int mCompanySetting;
	/**
	 * Date view whose picker dialog is open; the OK handler writes the chosen date back to it, and
	 * opening another dialog replaces it.
	 */
	private TextView mTextView;
	private String selectedDate;
	/**
	 * Left null by the variant constructor; getView reads it only for rows that resolve to a
	 * skunit, which String items never do.
	 */
	private FocusOutletSkuUtils mFocusOutletSkuUtils;

	public StockAtOutletAdapter(ApplicationModel appModel, IProductQtyModel qtyModel,
			List<String> variants) {
		super(appModel);
		mQtyModel = qtyModel;
		mWarehouseId = mAppModel.getVisitsModel().getActiveVisitData()
				.getWarehouseId();
		mWarehouseProducts = mAppModel.getProductInfoApiModel()
				.getProductInfo().getWarehouseProductHashMap(mWarehouseId);
		mItems = new SparseArray<Object>();
		mFilteredItems = new SparseIntArray();
		// Variant strings are stored under keys 0..n-1 and all start visible, with position i
		// mapping to key i.
		if (variants != null) {

			int size = variants.size();
			for (int i = 0; i < size; i++) {
				mItems.put(i, variants.get(i));
				mFilteredItems.append(i, i);
			}
			notifyDataSetChanged();
		}
	}

	public StockAtOutletAdapter(ApplicationModel appModel, List<SkunitId> itemList,
			
			IProductQtyModel qtyModel) {
		super(appModel);
		mQtyModel = qtyModel;
		mWarehouseId = mAppModel.getVisitsModel().getActiveVisitData()
				.getWarehouseId();
		mCompanySetting = appModel.getGetCompanyInfoModel().isShowMFD() ? 1
				: 0;
		mWarehouseProducts = mAppModel.getProductInfoApiModel()
				.getProductInfo().getWarehouseProductHashMap(mWarehouseId);
		mItems = new SparseArray<Object>();
		mFilteredItems = new SparseIntArray();
		if (itemList != null && itemList.size() > 0) {
			int size = itemList.size();
			for (int i = 0; i < size; i++) {
				mItems.put(i, itemList.get(i));
				mFilteredItems.append(i, i);
			}
			notifyDataSetChanged();
		}

		// The shared FocusOutletSkuUtils state is cleared before the instance used for focus
		// highlighting in getView is fetched.
		FocusOutletSkuUtils.clear();
		mFocusOutletSkuUtils = FocusOutletSkuUtils.getInstance(mAppModel);
	}
	

	public StockAtOutletAdapter(ApplicationModel appModel, List<Product> itemList,
			boolean dummy, 
			IProductQtyModel qtyModel) {
		super(appModel);
		mQtyModel = qtyModel;
		mWarehouseId = mAppModel.getVisitsModel().getActiveVisitData()
				.getWarehouseId();
		mWarehouseProducts = mAppModel.getProductInfoApiModel()
				.getProductInfo().getWarehouseProductHashMap(mWarehouseId);
		mItems = new SparseArray<Object>();
		mFilteredItems = new SparseIntArray();
		if (itemList != null) {

			int size = itemList.size();
			for (int i = 0; i < size; i++) {
				mItems.put(i, itemList.get(i));
				mFilteredItems.append(i, i);
			}
			notifyDataSetChanged();
		}

		FocusOutletSkuUtils.clear();
		mFocusOutletSkuUtils = FocusOutletSkuUtils.getInstance(mAppModel);
	}

	@Override
	public int getCount() {
		return mFilteredItems.size();
	}

	@Override
	public Object getItem(int position) {
		// The position is first translated to an mItems key through the filter map.
		return mItems != null ? mItems.get(mFilteredItems.get(position)) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	

	@Override
	public void filter(String text) {
		// Matching is a case-insensitive substring test on the display name, so an empty string
		// keeps every item; matches are renumbered from 0, e.g. if only keys 1 and 4 match,
		// positions 0 and 1 map to keys 1 and 4.
		mFilteredItems.clear();
		int size = 0;
		if (mItems != null)
			size = mItems.size();
		int key = 0;
		int count = 0;
		for (int i = 0; i < size; i++) {
			Object item = null;
			if(mItems != null){
				 key = mItems.keyAt(i);
				 item = mItems.get(key);
			}

			String iname = "";
			if (item instanceof SkunitId) {
				SkunitId skunitId = (SkunitId) item;
				PPSkunit found = mAppModel.getProductInfoApiModel().getProductInfo()
						.getSkunit(skunitId.getSkunit_id());
				// A SkunitId missing from the catalog gets an empty name, so it only matches empty
				// filter text.
				iname = found != null ? found.getName().toUpperCase() : "";
			} else if (item instanceof Product) {
				iname = ((Product) item).getSkunit().getName().toUpperCase();
			} else if (item instanceof String) {
				iname = ((String) item).toUpperCase();
			}
			if (iname.contains(text.toUpperCase())) {
				mFilteredItems.put(count, key);
				count++;
				Logg.d(TAG, "mFilteredItems.put - " + count + ":" + key);
			}

		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ProductItemHolder holder;
		// Column count: two base columns, or one when mQtyInCases is 1 or 2; doubled with
		// value-added stock; plus one price column. For mQtyInCases 0 with both flags on, 2
		// becomes 4 then 5, so the quantity columns use indexes 0 to 4 and the date's index 5
		// never clashes with them.
		int col = 2;
		if (mQtyInCases == 1 || mQtyInCases == 2) {
			col = 1;
		}
		if (mValueAddedStockAvailable) {
			col *= 2;
		}
		
		if(mPriceAvailable){
			col++;
		}
		PPSkunit skunit = null;
		String name = "";

		if (mItems != null) {
			Object item = mItems.get(mFilteredItems.get(position));
			if (item instanceof SkunitId) {
				SkunitId skunitId = (SkunitId) item;
				// The row name comes from the catalog skunit, but when the warehouse also lists
				// this id, its product's skunit replaces it for the stock values and focus checks
				// below.
				skunit = mAppModel.getProductInfoApiModel().getProductInfo()
						.getSkunit(skunitId.getSkunit_id());
				if (skunit != null) {
					name = skunit.getName();

					Product product = null;
					if (mWarehouseProducts != null) {
						product = mWarehouseProducts.get(skunitId
								.getSkunit_id());
					}
					if (product != null) {
						skunit = product.getSkunit();
					}
				} else {
					// An unknown id leaves skunit null, so the row gets a blank name, no stored
					// values and no date view.
					Logg.e(TAG,
							"Skunit not found " + skunitId.getSkunit_id());
				}
			} else if (item instanceof Product) {
				Product product = (Product) item;
				skunit = product.getSkunit();
				name = skunit.getName();
			} else if (item instanceof String) {
				name = (String) item;
			}
		}

		if (mAppModel != null) {
			Logg.d(TAG, "applicationModel !=null");
	
		} else {
			Logg.d(TAG, "applicationModel is null");
		}

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Holders are built once per new view, so their editors keep the column count in force at
		// that moment; getViewTypeCount and getItemViewType give every position its own type, so a
		// recycled view only comes back for the same position.
		if (convertView == null) {
			holder = new ProductItemHolder();
			convertView = inflater.inflate(R.layout.product_item, null);
			holder.mName = (TextView) convertView.findViewById(R.id.item_name);
			LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.product_item_layout);
			holder.mLayout = layout;
			holder.mQuantities = new CustomEditText[col];
			int i = 0;
			for (i = 0; i < col; i++) {
				holder.mQuantities[i] = new CustomEditText(context);

				LayoutParams params = new LinearLayout.LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 0.23f);
				holder.mQuantities[i].setLayoutParams(params);
				layout.addView(holder.mQuantities[i]);
				// Editor ids run from 1 to col; the last editor accepts decimals only when it is
				// the price column.
				holder.mQuantities[i].setId(i + 1);
				if(mPriceAvailable && i == (col-1)){
					holder.mQuantities[i].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				}else{
					holder.mQuantities[i].setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				holder.mQuantities[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
				holder.mQuantities[i].setText("");
			}
			if (skunit != null) {
				// After the loop i equals col, so addDate receives col+2 and sets the date view's
				// id to col+4, above all the editor ids.
				addDate(holder, i + 2, layout);
				
			}
			convertView.setTag(holder);
		} else {
			holder = (ProductItemHolder) convertView.getTag();
		}

		holder.mName.setText(name);

		// Rows are shown bold on a cream background when the outlet type and sku id, joined by an
		// underscore, are in the focus list, or when the skunit's focussku flag is "1"; every
		// other row is reset to plain white because views are reused.
		if (mItems != null && skunit != null) {
			String outletType = mAppModel.getVisitsModel().getActiveVisitData().getOutlet_type();
			String skuid=skunit.getId();
			
			
			if (mFocusOutletSkuUtils.getOutletIdSkuIdList().contains(outletType+"_"+skuid)) {
				holder.mName.setTypeface(Typeface.DEFAULT_BOLD);
				holder.mLayout.setBackgroundColor(Color.rgb(255, 243, 211));
			} else if (mItems != null && skunit != null && "1".equalsIgnoreCase(skunit.getFocussku())) {
				holder.mName.setTypeface(Typeface.DEFAULT_BOLD);
				holder.mLayout.setBackgroundColor(Color.rgb(255, 243, 211));
			} else {
				holder.mName.setTypeface(Typeface.DEFAULT);
				holder.mLayout.setBackgroundColor(Color.WHITE);
			}
		} else {
			holder.mName.setTypeface(Typeface.DEFAULT);
			holder.mLayout.setBackgroundColor(Color.WHITE);
		}
		holder.mLayout.setId(position + 1);
		int size = holder.mQuantities.length;
		for (int i = 0; i < size; i++) {
			// Each editor's tag records the mItems key rather than the visible position, plus its
			// column, so edits still reach the right item after filtering.
			EditTextIndex index = new EditTextIndex(
					mFilteredItems.get(position), i);
			index.setSkunit(skunit);
			
			index.setQtyInCases(mQtyInCases);
			holder.mQuantities[i].setTag(index);
			Logg.d(TAG, "Text eindex - " + index.getRow() + ":"
					+ index.getCol());
			QuantitiesNonVariantTextWatcher qw = new QuantitiesNonVariantTextWatcher(
					index, mQtyModel);
			// Assign new index and remove text watcher
			holder.mQuantities[i].clearTextChangedListeners();
			holder.mQuantities[i].addTextChangedListener(qw);
			if (skunit != null) {
				// Stored values are read back per column from the stock quantity model, so each
				// bind rebuilds the editors' text from the model.
				String value = mAppModel.getStockQtyModel().getStockValue(skunit.getId(), i,mQtyInCases);
				holder.mQuantities[i].setText(value);
			}
		}
		
		
		String val = "";
		if (skunit != null) {
			// Column 5 holds the stored stock date; with the date setting on, an empty value falls
			// back to today's date.
			val = mAppModel.getStockQtyModel().getStockValue(skunit.getId(), 5,mQtyInCases);
			if (mCompanySetting == 1
					&& (val == null || val.length() == 0)) {
				val = getTodaysDate();
			}
		}
		if (holder.mStockDate != null) {
			EditTextIndex index = new EditTextIndex(mFilteredItems.get(position), 5);
			index.setSkunit(skunit);
			index.setQtyInCases(mQtyInCases);
			holder.mStockDate.setTag(index);
			// The stored value is shown only when the skunit itself carries a non-blank stock
			// date; otherwise the view shows today's date.
			if (skunit != null && skunit.getStockDate() != null && !skunit.getStockDate().trim().equalsIgnoreCase("") ) {
				holder.mStockDate.setText(val);
			}else{
				holder.mStockDate.setText(getTodaysDate());
			}
		}
		
		

		return convertView;
	}

	/**
	 * Shared by every row's date view; it reads the EditTextIndex that getView stored on the
	 * view's tag.
	 */
	private OnClickListener mStockDateClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			EditTextIndex index = (EditTextIndex) v.getTag();
			showDatePickerDialog((TextView) v, index);

		}
	};

	/**
	 * The date view is created for every holder whose first bind had a skunit, but it is attached
	 * to the row only when mCompanySetting is 1.
	 */
	private void addDate(ProductItemHolder holder, int i, LinearLayout layout) {
		LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
		params.setMargins(10, 0, 0, 0);// left, top, right, bottom
		holder.mStockDate = new TextView(context);
		holder.mStockDate.setLayoutParams(params);
		holder.mStockDate.setId(i + 2);
		holder.mStockDate.setTypeface(null, Typeface.BOLD);
		holder.mStockDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		holder.mStockDate.setTextColor(Color.BLUE);
		holder.mStockDate.setOnClickListener(mStockDateClickListener);
		if (mCompanySetting == 1) {
			layout.addView(holder.mStockDate);
		}

	}

	public String getTodaysDate() {
		final String DATE_FORMAT_NOW = "yyyy-MM-dd";
		return DateTimeUtil.getTodaysDate(DATE_FORMAT_NOW);
	}

	public String getDate() {
		// Builds today's date as yyyy-MM-dd; Calendar months start at 0, hence the +1, and the
		// "00" pattern pads, so month index 2 gives "03" and day 7 gives "07".
		DecimalFormat mFormat = new DecimalFormat("00");
		Calendar c = Calendar.getInstance();
		String date = c.get(Calendar.YEAR) + "-"
				+ mFormat.format(Double.valueOf((c.get(Calendar.MONTH) + 1)))
				+ "-"
				+ mFormat.format(Double.valueOf((c.get(Calendar.DAY_OF_MONTH))));
		return date;
	}

	protected void showDatePickerDialog(TextView v, EditTextIndex index) {
		mTextView = v;
		final EditTextIndex finalIndex = index;
		final Dialog dialogbox = new Dialog(context);
		dialogbox.setCancelable(true);
		dialogbox.setContentView(R.layout.custom_dialog_datepicker_timepicker);
		dialogbox.setTitle("Date Picker");

		final DatePicker datePicker = (DatePicker) dialogbox
				.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) dialogbox
				.findViewById(R.id.time_picker);

		// The view's text is read as yyyy-MM-dd by character position, so it needs at least ten
		// characters; the month is then lowered by one because DatePicker months start at 0.
		int defaultYear = NumberUtils.parseInt(mTextView.getText().toString()
				.substring(0, 4));
		int defaultMonth = NumberUtils.parseInt(mTextView.getText().toString()
				.substring(5, 7));
		int defaultDay = NumberUtils.parseInt(mTextView.getText().toString()
				.substring(8, 10));

		datePicker.updateDate(defaultYear, defaultMonth - 1, defaultDay);
		timePicker.setVisibility(View.GONE);

		Button okyButton = (Button) dialogbox.findViewById(R.id.ok_submit);

		okyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int year = datePicker.getYear();
				int month = datePicker.getMonth() + 1;
				int date = datePicker.getDayOfMonth();

				// The month was raised to 1-based above and is lowered again here for
				// setupDateFormat.
				selectedDate = DateTimeUtil.setupDateFormat(month - 1, date,
						year, 0, 0);
				String currentDate = DateTimeUtil
						.getTodaysDate("yyyy-MM-dd");
				// A date after today, by string comparison with today's yyyy-MM-dd, is replaced by
				// today from getDate; this ordering holds only when both strings use the same
				// zero-padded format.
				if (selectedDate.compareTo(currentDate) > 0) {
					selectedDate = getDate();
				}
				// The model is updated as well as the view, because getView rebuilds the date text
				// from the model on the next bind.
				mAppModel.getStockQtyModel()
				.updateText(finalIndex, selectedDate);
				if (mTextView != null) {
					mTextView.setText(selectedDate);
				}
				dialogbox.dismiss();
			}

		});
		dialogbox.show();
	}

	public boolean isValueAddedStockAvailable() {
		return mValueAddedStockAvailable;
	}

	public void setValueAddedStockAvailable(boolean valueAddedStockAvailable) {
		mValueAddedStockAvailable = valueAddedStockAvailable;
	}
	

	public boolean isPriceAvailable() {
		return mPriceAvailable;
	}

	public void setPriceAvailable(boolean priceAvailable) {
		mPriceAvailable = priceAvailable;
	}

	public int getQtyInCases() {
		return mQtyInCases;
	}

	public void setQtyInCases(int mQtyInCases) {
		this.mQtyInCases = mQtyInCases;
	}

	public int getViewTypeCount() {
		// ListView needs at least one view type, hence the floor of 1 for an empty list.
		return Math.max(1, getCount());
	}

	public int getItemViewType(int position) {
		return position;
	}
}
