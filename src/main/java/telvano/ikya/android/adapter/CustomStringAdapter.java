/*
 * Filterable list of strings, each rendered as HTML into a categories_item row. mOptions is the
 * displayed list, and mOptionsFilter keeps the constructor's list as the filtering source. The
 * filter builds a case-insensitive match list from that source and publishResults swaps it into
 * mOptions, so getCount, getItem and getView follow the latest filter.
 */
package telvano.ikya.android.adapter;

import android.content.Context;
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

public class CustomStringAdapter extends BaseAdapter implements Filterable {

	private final String TAG = this.getClass().getSimpleName();

	private Context mContext;
	List<String> mOptions;
	private Filter mFRecords;
	List<String> mOptionsFilter;

	public CustomStringAdapter(Context context, List<String> options) {
		this.mContext = context;
		this.mOptions = options;
		// The same list object is kept; filtering only replaces mOptions and never modifies this
		// source.
		this.mOptionsFilter = mOptions;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ItemHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ItemHolder();
			convertView = inflater.inflate(R.layout.categories_item, null);

			viewHolder.mCategoriesTextView = (TextView) convertView
					.findViewById(R.id.categories_item);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemHolder) convertView.getTag();
		}

		// Guards against a position past the end of mOptions, which a filter result may have
		// shortened.
		if (mOptions.size() > position) {

			// Html.fromHtml renders markup, so "<b>A</b>" shows a bold A and "&amp;" shows "&".
			viewHolder.mCategoriesTextView.setText(Html.fromHtml(mOptions
					.get(position)));
		}
		return convertView;
	}

	protected static class ItemHolder {

		public TextView mCategoriesTextView;

	}

	@Override
	public int getCount() {
		return mOptions != null ? mOptions.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not check the position against the list size.
		return mOptions != null ? mOptions.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Filter getFilter() {
		if (mFRecords == null)
			mFRecords = new RecordFilter();
		return mFRecords;
	}

	private class RecordFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// Case-insensitive substring match: constraint "ab" keeps "xABy" and drops "xy".
			if (constraint != null && constraint.length() != 0) {
				List<String> fRecords = new ArrayList<String>();
				for (int i = 0; i < mOptionsFilter.size(); i++) {
					String s = mOptionsFilter.get(i);
					if (s.toLowerCase().contains(constraint.toString().toLowerCase())) {
						fRecords.add(s);
					}
				}
				results.values = fRecords;
				results.count = fRecords.size();
			} else {
				// A null or empty constraint returns the unfiltered source list itself with its
				// full size.
				results.values = mOptionsFilter;
				results.count = mOptionsFilter.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// No matches empties mOptions as well and only invalidates, so no earlier results
			// remain in the list.
			mOptions = (List<String>) results.values;
			if (results.count == 0) {
				notifyDataSetInvalidated();
			} else {
				notifyDataSetChanged();
			}
		}
	}
}
