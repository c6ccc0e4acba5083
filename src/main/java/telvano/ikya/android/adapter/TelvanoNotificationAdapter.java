/*
 * Lists notification messages (keys) beside their timestamps (values), the two kept as parallel
 * lists matched by index, and lets the messages be filtered by a case-insensitive substring.
 * mKeysFilter and mValues hold the full lists, while mKeys and mValuesFilter hold what is shown.
 * The filter's worker step sets mValuesFilter and returns the matching messages, and
 * publishResults then stores them in mKeys. Each row shows the message with clickable web links, a
 * short date, and a delete button tagged with the row's raw timestamp and given the row position
 * as its id.
 */
package telvano.ikya.android.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class TelvanoNotificationAdapter extends BaseAdapter implements
		Filterable {
	private final String TAG = getClass().getSimpleName();
	private Context mContext;
	private List<String> mKeys;
	private List<String> mKeysFilter;
	List<String> mValues;
	List<String> mValuesFilter;
	private Filter mFRecords;

	public TelvanoNotificationAdapter(Context mContext, List<String> mKeys,
			List<String> mValues) {
		super();
		this.mContext = mContext;
		this.mKeys = mKeys;
		this.mKeysFilter = this.mKeys;
		this.mValues = mValues;
		this.mValuesFilter =  this.mValues;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ItemHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ItemHolder();
			convertView = inflater.inflate(R.layout.notificationlist_item, null);
			viewHolder.mKeyText = (TextView) convertView
					.findViewById(R.id.notification_msg);
			viewHolder.mImageButton = (ImageButton) convertView
					.findViewById(R.id.notification_delete_image);
			viewHolder.mDate = (TextView) convertView.findViewById(R.id.detetime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemHolder) convertView.getTag();
		}
		String dateTime;

		// The timestamp is read from the filtered values while they cover this position, and from
		// the full values otherwise.
		if (mValuesFilter.size() > position)
			dateTime = mValuesFilter.get(position);
		else {
			dateTime = mValues.get(position);

		}
		// The delete button carries the unformatted timestamp as its tag and the row position as
		// its id, so a click handler can tell which notification it belongs to.
		viewHolder.mImageButton.setTag(dateTime);
		viewHolder.mImageButton.setId(position);
		// Today's notifications show the time, older ones the day and month
		String newDate = DateTimeUtil.changeDateFormat(dateTime, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss");
		// The stored timestamp is reduced to its day and compared with today's day; a result of 0
		// means same day.
		String todaysDate = DateTimeUtil.getTodaysDate("yyyy-MM-dd");
		int date = DateTimeUtil.compareDate(newDate, todaysDate, "yyyy-MM-dd");
		// For example, a notification stored today at 09:30 shows "09:30", while one from an
		// earlier day shows its day and short month name.
		if(date != 0)
			dateTime = DateTimeUtil.changeDateFormat(dateTime, "dd-MMM", "yyyy-MM-dd HH:mm:ss");
		else
			dateTime = DateTimeUtil.changeDateFormat(dateTime, "HH:mm", "yyyy-MM-dd HH:mm:ss");

		viewHolder.mDate.setText(dateTime);

		// Rows past the end of mKeys keep whatever text the recycled view had.
		if (mKeys.size() > position) {
			final SpannableString s = new SpannableString(mKeys.get(position));
			// Linkify marks web URLs in the message as spans, and the LinkMovementMethod below is
			// what makes those spans respond to taps.
			Linkify.addLinks(s, Linkify.WEB_URLS);
			viewHolder.mKeyText.setText(s);
			viewHolder.mKeyText.setMovementMethod(LinkMovementMethod.getInstance());
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return (mKeys != null) ? mKeys.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mKeys != null) ? mKeys.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected static class ItemHolder {
		public TextView mKeyText;
		public ImageButton mImageButton;
		public TextView mDate;
	}
	
	@Override
	public Filter getFilter() {
		if (mFRecords == null) {
			mFRecords = new RecordFilter();
		}
		return mFRecords;
	}

	/**
	 * <p>
	 * To filter the Data based on the Constraints
	 * </p>
	 * 
	 */
	private class RecordFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// An empty or null constraint restores both the full message list and the full
			// timestamp list.
			if (constraint == null || constraint.length() == 0) {

				results.values = mKeysFilter;
				results.count = mKeysFilter.size();
				mValuesFilter = mValues;
			} else {
				List<String> fRecords = new ArrayList<String>();
				List<String> valuesRecords = new ArrayList<String>();

				// A match keeps index i from both lists together, so each shown message stays
				// paired with its own timestamp.
				for (int i = 0; i < mKeysFilter.size(); i++) {
					String s= mKeysFilter.get(i);
					
					if (s.toLowerCase().contains(constraint.toString()
							.toLowerCase())) {

						fRecords.add(s);
						valuesRecords.add(mValues.get(i));
					}
				}
				results.values = fRecords;
				results.count = fRecords.size();
				mValuesFilter = valuesRecords;
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// When nothing matches, mKeys becomes empty like mValuesFilter and the list is only
			// invalidated.
			if (results.count == 0) {
				mKeys = (List<String>) results.values;
				notifyDataSetInvalidated();
			} else {
				mKeys = (List<String>) results.values;
				notifyDataSetChanged();
			}
		}

	}



}
