/*
 * Shows a list of category strings, rendered as HTML, and narrows it to entries that contain the
 * typed constraint, ignoring case. mCategoriesFilter keeps the full list given to the constructor,
 * while mCategories is the list on screen, which getCount, getItem and getView read. The filter
 * always searches mCategoriesFilter and publishResults replaces mCategories with the matches, so
 * each new constraint is checked against the full list rather than the previous result.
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

public class CategoriesAdapter extends BaseAdapter implements Filterable {
	private final String TAG = getClass().getSimpleName();
	private Context mContext;
	List<String> mCategories;
	List<String> mCategoriesFilter;
	private Filter mFRecords;

	public CategoriesAdapter(Context ctx, List<String> categories) {
		super();
		this.mContext = ctx;
		this.mCategories = categories;
		// Both fields start as the same list, so before any filtering the full list is shown.
		this.mCategoriesFilter = this.mCategories;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ItemHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ItemHolder();
			// A new row is inflated only when there is no recycled view; its TextView is cached in
			// the tag so later rows skip findViewById.
			convertView = inflater.inflate(R.layout.categories_item, null);
			viewHolder.mCategoriesTextView = (TextView) convertView
					.findViewById(R.id.categories_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemHolder) convertView.getTag();
		}

		if (mCategories.size() > position) {
			// Html.fromHtml turns markup in the category string into styled text, so tags in the
			// data are rendered rather than shown.
			viewHolder.mCategoriesTextView.setText(Html.fromHtml(mCategories
					.get(position)));
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return (mCategories != null) ? mCategories.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mCategories != null) ? mCategories.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected static class ItemHolder {
		public TextView mCategoriesTextView;
	}

	@Override
	public Filter getFilter() {
		// One filter is created lazily and reused on later calls.
		if (mFRecords == null) {
			mFRecords = new RecordFilter();
		}
		return mFRecords;
	}

	/**
	 * <p>
	 * To filter the Data based on the Constraints
	 * </p>
	 */
	private class RecordFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// An empty or null constraint restores the full list.
			if (constraint == null || constraint.length() == 0) {

				results.values = mCategoriesFilter;
				results.count = mCategoriesFilter.size();
			} else {
				List<String> fRecords = new ArrayList<String>();

				for (int i = 0; i < mCategoriesFilter.size(); i++) {
					String s = mCategoriesFilter.get(i);
					// Both sides are lowercased, so a constraint of "Fo" matches "food" and
					// "FOOD".
					if (s.toLowerCase().contains(constraint.toString().toLowerCase())) {
						fRecords.add(s);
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
			// When nothing matches, mCategories is emptied as well and the list is invalidated, so
			// it is shown empty.
			mCategories = (List<String>) results.values;
			if (results.count == 0)
				notifyDataSetInvalidated();
			else {
				notifyDataSetChanged();
			}
		}

	}
}
