/*
 * Shows SKU rows with their available inventory in an EditText and writes edits back to the
 * visible list and to the application model's closing-stock entries, keyed by SKU unit id. The
 * visible list mKeys starts as the constructor's list and is read by getCount, getItem and
 * getView. RecordFilter matches SKU names against mKeysFilter and replaces mKeys with the result.
 * Each edit field carries its row position as its id and its item as its tag, and the text
 * listener reads both to find the row that changed.
 */
package telvano.ikya.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.data.ClosingStockData;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ClosingStockAdapter extends ArrayAdapter<ClosingStockData> {
	/**
	 * Layout inflated for each new row.
	 */
	private int layoutResourceId;

	private Context context;
	private List<ClosingStockData> items;

	protected static final String LOG_TAG = ClosingStockAdapter.class
			.getSimpleName();
	private Filter mFRecords;
	// accepts digits and a decimal point only
	InputFilter inputFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Any non-digit, non-dot character in the inserted range returns "", which drops the
			// whole insertion, while null keeps it as typed: pasting "12a" is dropped, "12.5" is
			// kept.
			for (int i = start; i < end; i++) {
				if (!Character.isDigit(source.charAt(i)) && source.charAt(i) != '.')
					return "";
			}
			return null;
		}
	};
	LinkedHashMap<String, ClosingStockData> mModifiedData;
	private ApplicationModel applicationModel;
	/**
	 * Currently displayed rows; publishResults replaces this with each filter result.
	 */
	private List<ClosingStockData> mKeys;
	/**
	 * Filtering source, holding the constructor's list so that a blank constraint brings every row
	 * back.
	 */
	private List<ClosingStockData> mKeysFilter;

	public ClosingStockAdapter(Context context, int layoutResourceId,
			List<ClosingStockData> items, ApplicationModel appModel) {
		super(context, layoutResourceId, items);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.items = items;
		this.mModifiedData = new LinkedHashMap<String, ClosingStockData>();
		this.applicationModel = appModel;
		this.mKeys = items;
		this.mKeysFilter = mKeys;
	}

	private static final String TAG = "ClosingStockAdapter";

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ClosingStockHolder holder = null;
		ClosingStockData item = this.mKeys.get(position);

		Logg.d(TAG, "position:"+position+"itemName:" + item.getskuName()+"inventory: " + item.getAvailableInventory());

		// Casts the context to Activity, so the adapter must be built with an Activity context.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		if (row == null) {
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new ClosingStockHolder();
			// Recorded only at inflation; binding below reads from mKeys and from the field's tag
			// instead.
			holder.mClosingStockData = item;
			holder.skuName = (TextView) row.findViewById(R.id.skuName);
			holder.mAvailableInventory = (EditText) row
					.findViewById(R.id.sku_available);
			// TYPE_NULL gives the field no soft-keyboard input type.
			holder.mAvailableInventory.setInputType(InputType.TYPE_NULL);
			holder.mAvailableInventory.setFilters(new InputFilter[] { inputFilter });

			row.setTag(holder);
		} else {
			holder = (ClosingStockHolder) row.getTag();
		}
		// The id and tag are refreshed on every bind so that the text listener, which reads them
		// when text changes, targets the row currently shown.
		holder.mAvailableInventory.setId(position);
		holder.mAvailableInventory.setTag(item);
		if (this.mKeys.size() > (position)) {
			holder.skuName.setText(this.mKeys.get(position).getskuName());
			// Concatenating with "" turns the inventory value into its string form for the field.
			holder.mAvailableInventory.setText(""+this.mKeys.get(position).getAvailableInventory());
			Logg.d(TAG, "skuName:"+holder.skuName.getText().toString());
		}
		
		final EditText val = holder.mAvailableInventory;
		holder.mAvailableInventory.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Blank or whitespace-only text is ignored, so clearing the field leaves the
				// stored inventory unchanged.
				if ((s.toString() != null)
						&& !(s.toString().trim().equalsIgnoreCase(""))) {
					ClosingStockData csd = (ClosingStockData) val.getTag();
					int pos = val.getId();
					Logg.d(TAG, "closing stock val changes:" + s.toString()+ "item: " + csd.getskuName()+"position:"+pos);
					// Guards against a position past the end of the current list, which can be
					// shorter after filtering.
					if (mKeys.size() > (pos)) {
						csd.setAvailableInventory(NumberUtils.parseDouble(s
								.toString()));
						mKeys.set(pos, csd);
						// The model's closing-stock map is keyed by the SKU unit id looked up from
						// the SKU name and holds the inventory in string form.
						String skuId = applicationModel.getProductInfoApiModel().getProductInfo().getSkunitId(csd.getskuName());
						applicationModel.getGetStockAtWareHouseModel().getClosingStockEnteries().put(skuId,""+csd.getAvailableInventory());
					}

				}
			}
		});
		return row;
	}

	/**
	 * Binds a holder from its own stored item rather than from a list position.
	 */
	private void setupItem(ClosingStockHolder holder) {
		holder.skuName.setText(holder.mClosingStockData.getskuName());
		holder.mAvailableInventory.setText(String.valueOf(holder.mClosingStockData.getAvailableInventory()));
	}

	public static class ClosingStockHolder {
		TextView skuName;
		EditText mAvailableInventory;
		ClosingStockData mClosingStockData;
	}

	@Override
	public int getCount() {
		return mKeys != null ? mKeys.size() : 0;
	}

	@Override
	public ClosingStockData getItem(int position) {
		// Out-of-range positions return null here instead of throwing.
		return mKeys != null && mKeys.size() > position ? mKeys.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Filter getFilter() {
		// Created lazily on first request and reused on later calls.
		if (mFRecords == null)
			mFRecords = new RecordFilter();
		return mFRecords;
	}

	private class RecordFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			// A null or empty constraint returns the unfiltered source list itself, not a copy.
			if ((constraint == null) || (constraint.length() == 0)) {
				results.values = mKeysFilter;
				results.count = mKeysFilter.size();
			} else {
				List<ClosingStockData> fRecords = new ArrayList<ClosingStockData>();
				for (int i = 0; i < mKeysFilter.size(); i++) {
					String s = mKeysFilter.get(i).getskuName();
					// Case-insensitive substring match: constraint "ab" matches the name "xABy".
					if (s.toLowerCase().contains(constraint.toString().toLowerCase())) {
						ClosingStockData csd = mKeysFilter.get(i);
						fRecords.add(csd);

					}
				}
				results.values = fRecords;
				results.count = fRecords.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// When nothing matches, mKeys becomes the empty result and the list is refreshed.
			if (results.count == 0) {
				mKeys = (List<ClosingStockData>) results.values;
				notifyDataSetChanged();
			} else {
				// The items are the same objects in the filtered and full lists, so inventory set
				// while filtered is still there after the filter is cleared.
				mKeys = (List<ClosingStockData>) results.values;
				notifyDataSetChanged();
			}

		}

	}
}
