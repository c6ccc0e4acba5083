/*
 * Shows discount-request items, each as a name beside an edit box, and keeps what the user types
 * in the active visit's entered-values map, keyed by item id. That map is reached through
 * ApplicationModel and shared with other code; the constructor empties it, so each new adapter
 * starts with no entered values. getView fills each box from the map, and the attached watcher
 * writes edits back to it, storing non-blank text and removing blank text. RecordFilter narrows
 * the shown list by matching the name against the full list kept separately.
 */
package telvano.ikya.android.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.data.RequestForDiscountData;
import telvano.ikya.android.model.ApplicationModel;

import java.util.ArrayList;
import java.util.List;

public class ReqForDiscountAdapter extends BaseAdapter implements Filterable{


	private final String TAG = getClass().getSimpleName(); 
	private Context mContext;

	private List<RequestForDiscountData> mReqForDiscountData;//This is the list on screen which is ready to filter
	private Filter mFRecords;
	private List<RequestForDiscountData> mKeysFilter;//This is the list for filter containing all the values
	private ApplicationModel applicationModel;

	public ReqForDiscountAdapter(Context context , List<RequestForDiscountData> reqForDiscountData,ApplicationModel appModel) {

		mContext = context;
		mReqForDiscountData = reqForDiscountData;
		// Both fields start as the same list. Filtering only assigns a new list to
		// mReqForDiscountData and never changes mKeysFilter, so the full set stays available for
		// later filters.
		mKeysFilter = mReqForDiscountData;
		applicationModel =appModel;
		// Values left over from an earlier screen are dropped here, so no box shows stale text on
		// the first bind.
		applicationModel.getVisitsModel().getActiveVisitData().getReqForDiscountEnteredValues().clear();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater =  (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ItemHolder itemHolder ;
		// A new row gets a holder stored as its tag, and a recycled row reuses that holder, so the
		// views are looked up only once per row.
		if (convertView == null) {
			itemHolder = new ItemHolder();
			convertView = layoutInflater.inflate(R.layout.reqfordiscount_item, null);
			itemHolder.mNameText = (TextView) convertView.findViewById(R.id.name_item);
			itemHolder.mEditText =(EditText) convertView.findViewById(R.id.val_item_editbox);
			itemHolder.mEditText.setInputType(InputType.TYPE_NULL);
			convertView.setTag(itemHolder);


		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
		// When the list is null or the position is past its end, the block is skipped and a
		// recycled row keeps the name, tag and text it already had.
		if(mReqForDiscountData != null && position < mReqForDiscountData.size())
		{
			// The row's current item is stored on the edit box, so the watcher reads whichever
			// item the row shows now, not the item it showed when it was created.
			itemHolder.mEditText.setTag(mReqForDiscountData.get(position));
			itemHolder.mNameText.setText(mReqForDiscountData.get(position).getName());
			
			String id = mReqForDiscountData.get(position).getId();
			
			RequestForDiscountData data = applicationModel.
					getVisitsModel().
					getActiveVisitData().
					getReqForDiscountEnteredValues().
					get(id);
			// Whitespace-only values count as no entry. The box is cleared in that case, so a
			// recycled row does not show another item's value.
			if(data!=null && data.getValues() !=null && !data.getValues().trim().equalsIgnoreCase(""))
				itemHolder.mEditText.setText(data.getValues());
			else 
				itemHolder.mEditText.setText("");
		}
		final EditText et = itemHolder.mEditText;
		// Watchers added on earlier binds of a recycled box stay attached, and the setText above
		// already ran them. Each watcher reads the item from the tag when it runs, so all of them
		// write to the item just tagged.
		itemHolder.mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				RequestForDiscountData reqforDiscountData =(RequestForDiscountData)  et.getTag();
				reqforDiscountData.setValues(s.toString());
				
				String id = reqforDiscountData.getId();
				// Example: typing "5" stores the item under its id, and deleting the "5" removes
				// the id again, so the map only holds non-blank entries.
				if(s.toString().trim().equalsIgnoreCase("")){
					if(applicationModel.getVisitsModel().getActiveVisitData().getReqForDiscountEnteredValues().containsKey(id)){
						applicationModel.getVisitsModel().getActiveVisitData().getReqForDiscountEnteredValues().remove(id);
					}
				}else{
					applicationModel.getVisitsModel().getActiveVisitData().getReqForDiscountEnteredValues().
					put(id,reqforDiscountData);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		return convertView;
	}


	@Override
	public int getCount() {
		return mReqForDiscountData != null ? mReqForDiscountData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A non-null list passes the position straight to get, so a position out of range throws
		// instead of returning null.
		return mReqForDiscountData != null ? mReqForDiscountData.get(position) : null ;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so after a filter the same id can refer to a different item.
		return position;
	}

	@Override
	public Filter getFilter() 
	{
		// The filter is created on first request, and that one instance is reused afterwards.
		if(mFRecords == null)
		{
			mFRecords = new RecordFilter();
		}
		return mFRecords;
	}


	public List<RequestForDiscountData> getReqForDiscountData() {
		return mReqForDiscountData;
	}

	/**
	 * mKeysFilter is not updated here, so later filters still search the list given to the
	 * constructor.
	 */
	public void setReqForDiscountData(List<RequestForDiscountData> mReqForDiscountData) {
		this.mReqForDiscountData = mReqForDiscountData;
	}


	/**
	 * The filter class is used to filter the items based on the constraint passed.
	 */
	private class RecordFilter extends Filter 
	{
		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			FilterResults results = new FilterResults();
			// A null or empty constraint publishes the full list itself, not a copy.
			if (constraint != null && constraint.length() != 0)
			{
				List<RequestForDiscountData> fRecords = new ArrayList<RequestForDiscountData>();
				for(int i = 0; i < mKeysFilter.size(); i++)
				{
					String s= mKeysFilter.get(i).getName();
					// This is a case-insensitive match, so with names "Tea" and "TEA", the
					// constraint "tea" matches both.
					if (s.toLowerCase().contains(constraint.toString().toLowerCase()))
					{
						RequestForDiscountData csd = mKeysFilter.get(i);
						fRecords.add(csd);
					}	
				}
				results.values = fRecords;
				results.count = fRecords.size();
			}
			else
			{
				results.values = mKeysFilter;
				results.count = mKeysFilter.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,FilterResults results) 
		{
			// The shown list is replaced even when nothing matches, so no rows stay; the view is
			// then invalidated.
			mReqForDiscountData = (List<RequestForDiscountData>) results.values;
			if (results.count == 0)
				notifyDataSetInvalidated();
			else
			{
				notifyDataSetChanged();
			}
		}

	}

	/**
	 * Kept as the row's tag so getView can reach both views without looking them up again.
	 */
	protected static class ItemHolder {

		public EditText mEditText;
		public TextView mNameText;

	}
}
