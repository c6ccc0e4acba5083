/*
 * Fills a product list for returns, each row holding a name, one or two quantity boxes and, for
 * rows built with a product unit, a return-reason spinner and, when the company setting allows, a
 * batch-number box and a date label. Items live in mItems by key, and mFilteredItems maps each
 * visible position to a key; filter rebuilds that mapping and the views read through it. Every
 * input carries an EditTextIndex tag giving the item key and field column. Quantity and batch
 * edits reach the quantity model through QuantitiesNonVariantTextWatcher, and a date picked in the
 * dialog goes to the returns quantity model. Values already entered are read back from the active
 * visit's modified-returns map, keyed by product unit id.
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
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import telvano.ikya.android.view.custom.CustomEditText;
import telvano.ikya.android.view.custom.CustomReturnSpinner;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public class ReturnProductsAdapter extends ProductBaseListAdapter {

	private final String TAG = getClass().getSimpleName();
	
	// Contains the party qty info
	private IProductQtyModel mQtyModel;
	// This is default selected qtyincase value.
	private int mQtyInCases;
	/**
	 * Holds the date label whose dialog is open, so the OK handler can write the chosen date back
	 * to it.
	 */
	private TextView mTextView = null;
	/**
	 * Only the SkunitId-list constructor sets this; the other constructor leaves it unset.
	 */
	private String mWarehouseId;

	/**
	 * Constructor
	 * 
	 * @param applicationModel
	 *            The application model
	 * @param model
	 *            Party Qty model
	 * @param others
	 *            The variant names to be listed
	 */
	public ReturnProductsAdapter(ApplicationModel applicationModel, IProductQtyModel model, List<String> others) {
		super(applicationModel);

		mQtyModel = model;
		// The company's quantity-in-cases setting chooses the quantity columns, as worked through
		// in getView.
		mQtyInCases = NumberUtils.parseInt(applicationModel
				.getGetCompanyInfoModel().getqtyincases());

		mAppModel = applicationModel;
		// String entries get keys 0 to n-1, and the visible mapping starts as identity, so
		// position i shows key i.
		mItems = new SparseArray<Object>();
		mFilteredItems = new SparseIntArray();
		if (others != null) 
		{
			int cnt = others.size();
			for (int i = 0; i < cnt; i++) 
			{
				mItems.put(i, others.get(i));
				mFilteredItems.append(i, i);
			}
			notifyDataSetChanged();
		}
	}

	public ReturnProductsAdapter(ApplicationModel applicationModel, List<SkunitId> items, IProductQtyModel qtyModel)
	{
		super(applicationModel);
		mQtyInCases = NumberUtils.parseInt(applicationModel.getGetCompanyInfoModel().getqtyincases());
		mQtyModel = qtyModel;
		mAppModel = applicationModel;
		mWarehouseId = applicationModel.getVisitsModel().getActiveVisitData().getWarehouseId();

		// With a null or empty list, mItems and mFilteredItems are not assigned here.
		if (items != null && items.size() > 0) {
			int size = items.size();

			mItems = new SparseArray<Object>(size);
			mFilteredItems = new SparseIntArray(size);
			for (int i = 0; i < size; i++) {
				mItems.put(i, items.get(i));
				mFilteredItems.append(i, i);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The setting is re-read on every bind. A value of 1 gives one column showing cases, 2
		// gives one column showing units, and any other value gives two columns, cases then units.
		mQtyInCases = NumberUtils.parseInt(mAppModel.getGetCompanyInfoModel().getqtyincases());
		int TotalEditCol = 2;
		if (mQtyInCases == 1 || mQtyInCases == 2)
				TotalEditCol = 1;

		String name = "";
		Object data = null;
		PPSkunit item = null;
		if (mItems != null) {
			// The visible position is first turned into an item key. After a filter, position 0
			// may show key 2.
			data = mItems.get(mFilteredItems.get(position));
			// A SkunitId is resolved through product info, and a Product carries its own unit. A
			// plain String is only a name with no unit, so its row gets no extra controls and no
			// stored values.
			if (data instanceof SkunitId) {
				SkunitId skunitId = (SkunitId) data;
				item = mAppModel.getProductInfoApiModel().getProductInfo().getSkunit(skunitId.getSkunit_id());
				name = item.getName();
			}
			else if (data instanceof Product) {
				Product product = (Product) data;
				item = product.getSkunit();
				name = item.getName();
			}
			else if (data instanceof String) {
				name = (String)data;
			}
			
			if (item != null) {
				// A warehouse-specific version of the unit replaces the general one when one
				// exists for this unit id.
				PPSkunit skunit = mAppModel.getProductInfoApiModel().getProductInfo().getWarehouseSkunit(mWarehouseId, item.getId());
				if (skunit != null) 
				{
					item = skunit;
				}
			}
		}
		if ( mAppModel !=null)
		{
			Logg.d(TAG,"applicationModel !=null");
		}
		else
		{
			Logg.d(TAG,"applicationModel is null");
		}
		ProductItemHolder holder = null;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			holder = new ProductItemHolder();
			// Inflating an item of the list view
			convertView = inflater.inflate(R.layout.product_item, null);

			// Showing items
			holder.mName = (TextView) convertView.findViewById(R.id.item_name);
			holder.mLayout = (LinearLayout) convertView.findViewById(R.id.product_item_layout);
			// The column count is fixed when the row is inflated, so a recycled row keeps its
			// columns even if the setting changes later.
			holder.mQuantities = new CustomEditText[TotalEditCol];
			int i;
			for ( i = 0; i < TotalEditCol; i++) 
			{
				holder.mQuantities[i] = new CustomEditText(context);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.23f);
				holder.mQuantities[i].setLayoutParams(param);
				holder.mLayout.addView(holder.mQuantities[i]);
				holder.mQuantities[i].setId(i+1);
				holder.mQuantities[i].setInputType(InputType.TYPE_CLASS_NUMBER);
				holder.mQuantities[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
				holder.mQuantities[i].setText("");
			}
			
			// After the loop, i equals the column count. With two columns, the quantity box ids
			// are 1 and 2, the spinner id is 4, the batch box id is 5 and the date label id is 6.
			// These controls exist only if the row was first inflated for an item with a unit, and
			// recycled rows keep whatever was built then.
			if (item != null) {
				addReturnReasonCheckbox(holder, i+1, holder.mLayout, item.getId());
				if (mAppModel.getGetCompanyInfoModel().isShowBatchAndDateInReturn())
				{
					addBatchNumber(holder, i+2, holder.mLayout);
					addDate(holder, i+2, holder.mLayout);
				}
			}
			convertView.setTag(holder);
		} else {
			holder = (ProductItemHolder) convertView.getTag();
		}
		
		holder.mName.setText(name);
		holder.mLayout.setId(position+1);
		PPSkunit pSkunit = null;
		if (item != null) {
			// A null result means nothing has been entered yet for this unit in the active visit.
			pSkunit = mAppModel.getVisitsModel()
					.getActiveVisitData().getModifiedReturnsHashmap()
					.get(item.getId());
		}
		
		int cnt = holder.mQuantities.length;
		int i;
		for (i = 0; i < cnt; i++) 
		{
			// The row in the index is the item key, not the visible position, so edits stay tied
			// to the same item after filtering.
			EditTextIndex eindex = new EditTextIndex(mFilteredItems.get(position), i);
			eindex.setSkunit(item);
			eindex.setQtyInCases(mQtyInCases);
			
			holder.mQuantities[i].setTag(eindex);
			Logg.d(TAG, "Text eindex - " +eindex.getRow()+":"+eindex.getCol());
			QuantitiesNonVariantTextWatcher qw = new QuantitiesNonVariantTextWatcher(eindex, mQtyModel);
			// Old watchers are removed first, so a recycled box feeds only the current item. The
			// new watcher is attached before setText, so restoring stored text also passes through
			// it to the quantity model.
			holder.mQuantities[i].clearTextChangedListeners();
			holder.mQuantities[i].addTextChangedListener(qw);

			if (pSkunit != null) {
				if (i == 0) {
					if (mQtyInCases == 2) {
						holder.mQuantities[i].setText(pSkunit.getUnits());
					} else {
						holder.mQuantities[i].setText(pSkunit.getCases());
					}
				} else if (i == 1) {
					holder.mQuantities[i].setText(pSkunit.getUnits());
				}
			} else {
				holder.mQuantities[i].setText("");
			}
		}
		
		// Columns continue after the quantity boxes. With two quantity columns, the spinner is
		// column 2, batch is 3 and the date is 4; with one quantity column, they are 1, 2 and 3.
		if (holder.mReturnOption != null) 
		{
			EditTextIndex eindex = new EditTextIndex(mFilteredItems.get(position), i);
			eindex.setSkunit(item);
			eindex.setQtyInCases(mQtyInCases);
			holder.mReturnOption.setTag(eindex);
			// The stored reason is restored, otherwise the first option is selected.
			if (pSkunit != null)
				holder.mReturnOption.setSelectedItem(pSkunit.getReason());
			else
				holder.mReturnOption.setSelection(0);
			i++;
		}
		
		if (holder.mBatchNumber != null)
		{
			EditTextIndex eindex = new EditTextIndex(mFilteredItems.get(position), i);
			eindex.setSkunit(item);
			eindex.setQtyInCases(mQtyInCases);
			
			holder.mBatchNumber.setTag(eindex);
			QuantitiesNonVariantTextWatcher qw = new QuantitiesNonVariantTextWatcher(eindex, mQtyModel);
			// Batch edits go to the same quantity model as the quantities, under the batch column.
			holder.mBatchNumber.clearTextChangedListeners();
			holder.mBatchNumber.addTextChangedListener(qw);

			if (pSkunit != null) 
			{
				holder.mBatchNumber.setText(pSkunit.getBatchNumber());
			} 
			else 
			{
				holder.mBatchNumber.setText("");
			}
			i++;
		}
		
		if (holder.mDate != null)
		{
			EditTextIndex eindex = new EditTextIndex(mFilteredItems.get(position), i);
			eindex.setSkunit(item);
			eindex.setQtyInCases(mQtyInCases);
			
			holder.mDate.setTag(eindex);
			if (pSkunit != null) 
			{
				// A missing or blank stored date shows today. This only sets the label text and
				// writes nothing to a model.
				if (pSkunit.getDate() == null || pSkunit.getDate().trim().equalsIgnoreCase(""))
				{
	                holder.mDate.setText(getTodaysDate());	
				}
				else
				{
					holder.mDate.setText(pSkunit.getDate());
				}
			}
			else
			{
                holder.mDate.setText(getTodaysDate());
			}
			i++;
		}
		return convertView;
	}

	/**
	 * The id is one past the given one, which places the batch box right after the spinner.
	 */
	private void addBatchNumber(ProductItemHolder holder, int ID, LinearLayout layout)
	{
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f);
		param.setMargins(10, 0, 0, 0);
		holder.mBatchNumber = new CustomEditText(context);
		holder.mBatchNumber.setLayoutParams(param);
		holder.mBatchNumber.setId(ID+1);
		layout.addView(holder.mBatchNumber);
	}
	
	private void addDate(ProductItemHolder holder, int ID, LinearLayout layout)
	{
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f);
		param.setMargins(10, 0, 0, 0);
		holder.mDate = new TextView(context);
		holder.mDate.setLayoutParams(param);
		holder.mDate.setId(ID+2);
		holder.mDate.setTypeface(null,Typeface.BOLD);
		holder.mDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		holder.mDate.setTextColor(Color.BLUE);
		// A tap reads the tagged EditTextIndex and opens the date picker for this row.
		holder.mDate.setOnClickListener(mDateClickListener);
		layout.addView(holder.mDate);
	}
	
    private OnClickListener mDateClickListener = new OnClickListener() 
    {
		@Override
		public void onClick(View v) 
		{
			EditTextIndex index = (EditTextIndex)v.getTag();

			showDatePickerDialog((TextView)v, index);
		}
	};
	
	public String getTodaysDate() 
	{
		// The yyyy-MM-dd form is needed because the date dialog parses the label by fixed
		// character offsets.
		return DateTimeUtil.getTodaysDate("yyyy-MM-dd");
	}

	public String getDate() 
	{
		// The month is incremented because Calendar months start at zero, and the "00" pattern
		// pads it. Month index 2 becomes "03", and day 5 becomes "05".
		DecimalFormat mFormat = new DecimalFormat("00");
		Calendar c = Calendar.getInstance();

		String date = c.get(Calendar.YEAR) + "-"
				+ mFormat.format(Double.valueOf((c.get(Calendar.MONTH) + 1)))
				+ "-"
				+ mFormat.format(Double
						.valueOf((c.get(Calendar.DAY_OF_MONTH))));

		return date;
	}
	
	/**
	 * Last date chosen in the dialog, shared by every row.
	 */
	private String selectedDate;
	protected void showDatePickerDialog(TextView v, final EditTextIndex index) {

		mTextView = v;

		// custom dialog
		final Dialog dialogbox = new Dialog(context);
		dialogbox.setCancelable(true);
		dialogbox.setContentView(R.layout.custom_dialog_datepicker_timepicker);
		dialogbox.setTitle("Date Picker");

		final DatePicker datePicker = (DatePicker) dialogbox
				.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) dialogbox
				.findViewById(R.id.time_picker);

		int defaultYear = 0;
		int defaultMonth = 0;
		int defaultDay = 0;

		// Characters 0–4, 5–7 and 8–10 are read as year, month and day, so the label must already
		// hold a yyyy-MM-dd date. The month is reduced by one because DatePicker months start at
		// zero.
		String text = mTextView.getText().toString();
		defaultYear = NumberUtils.parseInt(text.substring(0, 4));
		defaultMonth = NumberUtils.parseInt(text.substring(5, 7));
		defaultDay = NumberUtils.parseInt(text.substring(8, 10));

		datePicker.updateDate(defaultYear, (defaultMonth - 1), defaultDay);
		timePicker.setVisibility(View.GONE);
		Button okyButton = (Button) dialogbox.findViewById(R.id.ok_submit);
		okyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int year = datePicker.getYear();
				int mDate = datePicker.getMonth() + 1;
				int date = datePicker.getDayOfMonth();
				
				// The month is passed back zero-based, and hour and minute are passed as zero.
				selectedDate = DateTimeUtil.setupDateFormat(mDate - 1, date, year, 0,0);
				
				String todayDate = DateTimeUtil.getTodaysDate("yyyy-MM-dd");
    			// A later date is compared as a string and replaced with today. This ordering is
    			// correct when both values are zero-padded yyyy-MM-dd.
    			if (selectedDate.compareTo(todayDate) > 0) 
    			{
    				selectedDate = getDate(); // getDate returns todays date in specified format.
    			}
    			 
				// The date label has no text watcher, so this call is how the chosen date reaches
				// a model.
				mAppModel.getReturnsQtyModel().updateText(index, selectedDate);
				if (mTextView != null)
					mTextView.setText(selectedDate);

				dialogbox.dismiss();

			}
		});
		dialogbox.show();
	}

	/**
	 * The method will filter the data based on the tag
	 * 
	 * @param tag
	 *            The tag with which the filtering has to happen.
	 */
	@Override
	public void filter(String tag) {
		// Rebuilds the visible mapping in key order: j counts matches, so visible positions 0 to
		// j-1 map to matching keys. Example: with names Soap, Salt and Tea under keys 0, 1 and 2,
		// tag "t" maps position 0 to key 1 and position 1 to key 2. An empty tag matches every
		// name.
		if (mFilteredItems != null)
			mFilteredItems.clear();
		int size = 0;
		if (mItems != null) {
			size = mItems.size();
		}
		int key = 0;
		int j = 0;
		Object item = null;
		String name = "";
		for (int i = 0; i < size; i++) {
			item = null;
			if (mItems != null) {
				key = mItems.keyAt(i);
				item = mItems.get(key);
			}
			name = "";
			if (item instanceof SkunitId) {
				SkunitId skunitId = (SkunitId) item;
				name = mAppModel.getProductInfoApiModel().getProductInfo()
						.getSkunit(skunitId.getSkunit_id()).getName().toUpperCase();
			}
			else if (item instanceof Product) {
				Product product = (Product) item;
				name = product.getSkunit().getName().toUpperCase();
			}
			else if (item instanceof String) {
				name = ((String)item).toUpperCase();
			}
			if (name.contains(tag.toUpperCase())) {
				mFilteredItems.put(j, key);
				j++;
				Logg.d(TAG, "mFilteredItems.put - "+j+":"+key);
			}
		}
		notifyDataSetChanged();
	}

	public int getQtyInCases() {
		return mQtyInCases;
	}

	public void setQtyInCases(int qtyInCases) {
		this.mQtyInCases = qtyInCases;
	}
	
	  /**
	   * Builds the return-reason spinner with a weight of 0.4 and an id one past the given one,
	   * placed after the quantity boxes.
	   */
	  private void addReturnReasonCheckbox(ProductItemHolder holder, int ID, LinearLayout layout, String skuId) {
		  	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.4f);
			param.setMargins(15, 0, 0, 0);
			holder.mReturnOption = new CustomReturnSpinner(context, mAppModel);
			holder.mReturnOption.setLayoutParams(param);
			holder.mReturnOption.setId(ID+1);
			layout.addView(holder.mReturnOption);
		  }

}
