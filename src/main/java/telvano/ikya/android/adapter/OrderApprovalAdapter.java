/*
 * Binds a list of order records to rows on an approval screen and lets the user pick orders,
 * either one at a time or through select-all and unselect-all modes, with a text search over
 * outlet name and id. getView fills a cached row holder, tints the row by sampling flag and order
 * state, and turns the text red when any stock line for the order asks for more than is available.
 * Checked orders collect in a map from order id to outlet id that the activity reads back. The
 * selection mode field decides how checkboxes are drawn, and user clicks reset it. Filtering swaps
 * the shown list, while a second reference keeps the full list that each search scans.
 */
package telvano.ikya.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.data.ClosingStockData;
import telvano.ikya.android.data.OrderfulfillmentData;
import telvano.ikya.android.main_tab.OrderApprovalActivity;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class OrderApprovalAdapter extends BaseAdapter implements
		Filterable {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Rows currently shown; the filter and setKeys replace it, and every position in getView and
	 * getItem indexes this list.
	 */
	List<OrderfulfillmentData> mKeys;
	/**
	 * Full list captured at construction; each search scans it, so a query can widen again after
	 * narrowing.
	 */
	List<OrderfulfillmentData> mKeysFilter;
	private Context mContext;
	private Filter mFRecords;
	/**
	 * Selected orders keyed by order id, with the outlet id as value; insertion order is kept, and
	 * checking the same order twice leaves one entry.
	 */
	public LinkedHashMap<String, String> mMultipleOrderFulfillmentHashmap;
	private int mCurrentYear;
	private ApplicationModel applicationModel;
	public boolean mMultipleSelection = false;
	/**
	 * 1 checks every bound row and 2 unchecks every bound row; any other value draws each checkbox
	 * from the map.
	 */
	private int mModeEnaalbed = 0;
	int childCount = 0;
	int count = 0;

	@SuppressWarnings("unchecked")
	public OrderApprovalAdapter(Context context,
			List<OrderfulfillmentData> orderFullOrderfulfillmentDatas,
			ApplicationModel applicationModel, boolean isMultipleSelection,int modeEnabled) {
		mContext = context;
		this.mKeys = orderFullOrderfulfillmentDatas;
		mKeysFilter = mKeys;
		Calendar calendar = Calendar.getInstance();
		mCurrentYear = calendar.get(Calendar.YEAR);
		this.applicationModel = applicationModel;
		mMultipleSelection = isMultipleSelection;
		mMultipleOrderFulfillmentHashmap = new LinkedHashMap<String,String>();
		mModeEnaalbed = modeEnabled;
	}


	public View getView(final int position, View convertView, ViewGroup v) {
		ItemHolder n;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			n = new ItemHolder();
			convertView = inflater.inflate(R.layout.order_approval_items, null);
			n.mOutletId = (TextView) convertView.findViewById(R.id.outlet_id);
			n.mOutletName = (TextView) convertView
					.findViewById(R.id.outlet_name);
			n.mOrderId = (TextView) convertView.findViewById(R.id.order_id);
			n.mDate = (TextView) convertView
					.findViewById(R.id.date);
			n.mParentLayout = (LinearLayout) convertView
					.findViewById(R.id.order_fulfillment_parent);
			n.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.checkBox_fulfill);
			n.mEdit = (Button) convertView.findViewById(R.id.edit_order);
			n.mApproveLL = (LinearLayout) convertView.findViewById(R.id.approve_ll);
			convertView.setTag(n);
		} else {
			n = (ItemHolder) convertView.getTag();
		}

		// Once a filter has shrunk mKeys below a position the list still asks for, the row is
		// returned without being rebound.
		if (mKeys.size() > position) {
			n.mOutletId.setText(mKeys.get(position).getOutletId());
			n.mOutletName.setText(mKeys.get(position).getOutletName());
			n.mOrderId.setText(mKeys.get(position).getOrderId());
			n.mEdit.setTag(mKeys.get(position));
			
			n.mApproveLL.setTag(mKeys.get(position));
		
			// Sampling wins over order state, so a sampling order in state 5 is still light gray.
			if(NumberUtils.parseInt(mKeys.get(position).getSampling())==1){
				convertView.setBackgroundColor(Color.LTGRAY);
			}else if(NumberUtils.parseInt(mKeys.get(position).getOrderStateId())==5){
				convertView.setBackgroundColor(Color.YELLOW);
			}else{
				convertView.setBackgroundColor(Color.WHITE);
			}

			// The tag is set before the listener and setChecked below, so any callback they
			// trigger reads this row's order and not the one a recycled view last held.
			n.mCheckBox.setTag(mKeys.get(position));

			String date = mKeys.get(position).getOrderDate();
			// format the date
			String newDate = DateTimeUtil.changeDateFormat(date, "yyyy",
					"yyyy-MM-dd HH:mm:ss");

			// An order from the current year shows only day and short month; orders from other
			// years also show the year.
			if (NumberUtils.parseInt(newDate) == mCurrentYear) {
				newDate = DateTimeUtil.changeDateFormat(date, "dd-MMM",
						"yyyy-MM-dd HH:mm:ss");
				n.mDate.setText(newDate);
			} else {
				newDate = DateTimeUtil.changeDateFormat(date, "dd-MMM-yyyy",
						"yyyy-MM-dd HH:mm:ss");
				n.mDate.setText(newDate);
			}

			// The listener is attached before setChecked further down, so the forced checks of
			// select-all and unselect-all mode also run it and add or remove each bound order in
			// the map.
			n.mCheckBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							OrderfulfillmentData ofd = (OrderfulfillmentData) buttonView
									.getTag();
							if (isChecked) {
								// Checking a row by hand ends unselect-all mode, so later binds
								// take their ticks from the map again.
								if(mModeEnaalbed==2){
									mModeEnaalbed=0;
								}
								mMultipleOrderFulfillmentHashmap.put(
										ofd.getOrderId(), ofd.getOutletId());
								if (mMultipleOrderFulfillmentHashmap.size() == mKeys
										.size()) {
								}
							} else {
								if (mMultipleOrderFulfillmentHashmap
										.containsKey(ofd.getOrderId())) {
									// Unchecking a selected row ends select-all mode; the context
									// must be an OrderApprovalActivity, because it is cast below
									// to clear its header checkbox.
									if(mModeEnaalbed==1){
										mModeEnaalbed=0;
									}
									Boolean checkNode = true;
									mMultipleOrderFulfillmentHashmap
											.remove(ofd.getOrderId());
									((OrderApprovalActivity)mContext).uncheckHeader(isChecked,checkNode);
								}
							}
						}
					});

			if (mMultipleSelection) {
				n.mEdit.setVisibility(View.GONE);
				n.mCheckBox.setVisibility(View.VISIBLE);
			} else {
				n.mCheckBox.setVisibility(View.GONE);
			}
			// 1 = select all, 2 = unselect all
			if(mModeEnaalbed==1){
				n.mCheckBox.setChecked(true);
			}else if(mModeEnaalbed==2){
				n.mCheckBox.setChecked(false);
			}else{
				n.mCheckBox.setChecked(mMultipleOrderFulfillmentHashmap
						.containsKey(mKeys.get(position).getOrderId()));
			}

			// This runs after the multi-select branch, so the edit button shows again in
			// multi-select as well, except under select-all mode.
			if (applicationModel.getGetCompanyInfoModel()
					.isEditOrderEnabled()) {
				if(mModeEnaalbed!=1){
					n.mEdit.setVisibility(View.VISIBLE);
				}
				
			}
			
			String orderId = mKeys.get(position).getOrderId();
			String outletId = mKeys.get(position).getOutletId();
			List<ClosingStockData> scdList = applicationModel.getBeatWiseOutletModel().getOutletsData(orderId, outletId);
			int textBgColor = Color.BLACK;
			// Both values are cast to int before the comparison, so fractions drop: an entered
			// "2.9" against 2.5 available compares 2 with 2 and stays black, while an entered 3
			// turns the text red. The loop stops at the first such line.
			for (int j = 0; j < scdList.size(); j++) {
				ClosingStockData csd = scdList.get(j);
				int avaialableInventory =  (int) csd.getAvailableInventory();
				int enteredVal =  (int)NumberUtils.parseDouble(csd.getEnteredVal());

				if (enteredVal > avaialableInventory) {
					  textBgColor = Color.RED;
					 break;
				} 
			}
			
			n.mOutletId.setTextColor(textBgColor);
			n.mOutletName.setTextColor(textBgColor);
			n.mOrderId.setTextColor(textBgColor);
			n.mDate.setTextColor(textBgColor);

			return convertView;
		}
		return convertView;
	}

	public int getCount() {
		return mKeys != null ? mKeys.size() : 0;
	}

	public static class ItemHolder {
		public TextView mOutletId;
		public TextView mOutletName;
		public TextView mOrderId;
		public TextView mDate;
		public LinearLayout mParentLayout;
		public Button mEdit;
		public CheckBox mCheckBox;
		private LinearLayout mApproveLL;
	}

	public Object getItem(int position) {
		// Returns null only when mKeys is null; an out-of-range position fails inside List.get.
		return mKeys != null ? mKeys.get(position) : null;
	}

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

			// A null or empty query restores the full list.
			if (constraint != null && constraint.length() != 0) {
				List<OrderfulfillmentData> fRecords = new ArrayList<OrderfulfillmentData>();
				for (int i = 0; i < mKeysFilter.size(); i++) {
					String outletName = mKeysFilter.get(i).getOutletName();
				
					String outletId = mKeysFilter.get(i).getOutletId();
					// The name match ignores case, but the id is compared as stored against the
					// lower-cased query; for example, "st" matches an outlet named "Main Store".
					if (outletName.toLowerCase().contains(
							constraint.toString().toLowerCase())||outletId.contains(
									constraint.toString().toLowerCase())) {
						fRecords.add(mKeysFilter.get(i));
					}
				}
				results.values = fRecords;
				results.count = fRecords.size();

			} else {
				results.values = mKeysFilter;
				results.count = mKeysFilter.size();

			}
			return results;

		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// An empty result also replaces mKeys before the view is invalidated, so a search
			// with no matches clears the list.
			mKeys = (List<OrderfulfillmentData>) results.values;
			if (results.count == 0) {
				notifyDataSetInvalidated();
			} else {
				notifyDataSetChanged();
			}
		}

	}

	public List<OrderfulfillmentData> getKeys() {
		return mKeys;
	}

	/**
	 * Replaces only the shown list; mKeysFilter and the selection map stay as they were, and the
	 * list is not notified.
	 */
	public void setKeys(List<OrderfulfillmentData> keys) {
		this.mKeys = keys;
	}

	public LinkedHashMap<String, String> getMultipleOrderFulfillmentHashmap() {
		return mMultipleOrderFulfillmentHashmap;
	}

	/**
	 * The given map becomes the selection store that the checkbox listener and getView read and
	 * write from then on.
	 */
	public void setMultipleOrderFulfillmentHashmap(
			LinkedHashMap<String, String> mMultipleOrderFulfillmentHashmap) {
		this.mMultipleOrderFulfillmentHashmap = mMultipleOrderFulfillmentHashmap;
	}

	@Override
	public int getViewTypeCount() {
		return getCount();
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}
}
