/*
 * Backs a list whose rows pair a key string with the value string at the same index, both rendered
 * as HTML into the stockatwarehouseitem layout. getFilter hands out one lazily created
 * RecordFilter. Its performFiltering matches against mKeysFilter, which keeps the constructor's
 * full key list, and collects the values at the matching indexes into mValuesFilter.
 * publishResults then replaces mKeys with the matching keys. getCount, getItem and getView all
 * read mKeys, so the visible rows follow the latest filter while mValues keeps the full value
 * list.
 */
package telvano.ikya.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import telvano.ikya.android.R;

import java.util.ArrayList;
import java.util.List;

public class keyValueAdapter extends BaseAdapter implements Filterable {

	private final String TAG = this.getClass().getSimpleName();
	private Context mContext;
	private Filter mFRecords;
	

	/**
	 * Keys and values are parallel lists. The value for index i of mKeys is at index i of
	 * mValuesFilter, while mKeysFilter and mValues keep the unfiltered lists.
	 */
	List<String> mKeys, mKeysFilter, mValues, mValuesFilter;
	private boolean mAgeingOutlets;

	public keyValueAdapter(Context context, List<String> products,
			List<String> availablequantity) {
		mContext = context;
		mKeys = products;
		mKeysFilter = mKeys;
		mValues = availablequantity;
		mValuesFilter = mValues;
		mAgeingOutlets = false;
	}
	
	public void setAgeingOutlets(boolean ageingOutlets){
		mAgeingOutlets = ageingOutlets;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		final LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ItemHolder holder = null;

		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.stockatwarehouseitem,
					null);
			holder.mKeyText = (TextView) convertView
					.findViewById(R.id.productname_item);
			holder.mValuesText = (TextView) convertView
					.findViewById(R.id.units);

			convertView.setTag(holder);
		} else {

			holder = (ItemHolder) convertView.getTag();

		}
		// If the filtered values are shorter than position, the value is taken from the full
		// mValues list at the same position instead.
		if(mValuesFilter.size()>position)
			holder.mValuesText.setText(Html.fromHtml(mValuesFilter.get(position)));
		else
			holder.mValuesText.setText(Html.fromHtml(mValues.get(position)));
		
		if ( mKeys.size() > position ) {			
			holder.mKeyText.setText(Html.fromHtml(mKeys.get(position)));
			
			int bgcolor = Color.WHITE;
			int txtColor = Color.BLACK;
			
			// With ageing outlets on, rows from index 3 up to the one before last get a red
			// background and white text. With 6 keys, rows 3 and 4 turn red while rows 0 to 2 and
			// row 5 stay white. Colors are set on every bind, so a recycled red row is reset to
			// white.
			if(mAgeingOutlets && position >= 3 && position < (mKeys.size()-1)){
				bgcolor = Color.RED;
				txtColor = Color.WHITE;
			}

			convertView.setBackgroundColor(bgcolor);
			holder.mKeyText.setTextColor(txtColor);
			holder.mValuesText.setTextColor(txtColor);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return (mKeys != null ) ? mKeys.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mKeys != null ) ? mKeys.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected static class ItemHolder {

		public TextView mKeyText;
		public TextView mValuesText;

	}

	public Filter getFilter() {
		if (mFRecords == null) {
			mFRecords = new RecordFilter();
		}
		return mFRecords;

	}

	private class RecordFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			
			FilterResults results = new FilterResults();

			// A null or empty constraint restores both the full key list and the full value list.
			if (constraint != null && constraint.length() != 0) {
				List<String> fRecords = new ArrayList<String>();
				List<String> valuesRecords = new ArrayList<String>();
				for (int i = 0; i < mKeysFilter.size(); i++) {
					
					String filt = mKeysFilter.get(i);
					
					// Both the constraint and the key are lowercased before comparing.
					if (filt.toLowerCase().contains(constraint.toString().toLowerCase())) {
						fRecords.add(filt);
						// The value comes from mValues at the same index i, because mKeysFilter
						// and mValues are index-aligned.
						valuesRecords.add(mValues.get(i));
					}
				}
				results.values = fRecords;
				results.count = fRecords.size();
				mValuesFilter = valuesRecords;
			} else {
				results.values = mKeysFilter;
				results.count = mKeysFilter.size();
				mValuesFilter = mValues;
			}
			return results;
		}
	
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// With no matches, mKeys is emptied as well and the list is only invalidated.
			mKeys = (List<String>) results.values;
			if (results.count == 0)
				notifyDataSetInvalidated();
			else {
				notifyDataSetChanged();
			}
		}

	}

}
