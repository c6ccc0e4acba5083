/*
 * Lists stock transfers with their warehouse id, the active visit's warehouse name, transfer id
 * and order date, coloring each row by sampling flag or order state. In multiple-selection mode
 * each row shows a checkbox. Checked rows are kept in mMultipleOrderFulfillmentHashmap, mapping
 * stock transfer id to warehouse id. mModeEnaalbed forces every checkbox checked (1) or unchecked
 * (2), and any other value shows each checkbox from the map. A user check or uncheck resets the
 * opposite forced mode, and an uncheck of a selected row calls MyGrns.uncheckHeader on the
 * context, which must therefore be a MyGrns. RecordFilter narrows the list by outlet name or id.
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
import telvano.ikya.android.data.OrderfulfillmentData;
import telvano.ikya.android.main_tab.MyGrns;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Custom Adapter for ListView
 *
 * Extends BaseAdapter
 *
 */
public class GRNSAdapter extends BaseAdapter implements Filterable {

    private final String TAG = getClass().getSimpleName();
    public boolean mMultipleSelection = false;
    /**
     * mKeys is the list currently shown. mKeysFilter is the list given to the constructor, which
     * every filter pass searches.
     */
    List<OrderfulfillmentData> mKeys, mKeysFilter;
    /**
     * Selected rows, keyed by stock transfer id with the warehouse id as value. Because it is
     * keyed by id, checking the same transfer twice keeps one entry.
     */
    public LinkedHashMap<String, String> mMultipleOrderFulfillmentHashmap;
    private Context mContext;
    private Filter mFRecords;
    private int mCurrentYear;
    private ApplicationModel applicationModel;
    /**
     * Selection mode: 1 forces all checkboxes checked, 2 forces all unchecked, and any other value
     * shows each checkbox from the selection map. The constructor sets the starting value, and the
     * checkbox listener changes it.
     */
    private int mModeEnaalbed = 0;

    int childCount = 0;
    int count = 0;


    /**
     * view holder class for single item in list
     *
     */
    public static class ItemHolder{
        public TextView mOutletId, mOutletName, mOrderId, mDate;
        public LinearLayout mParentLayout;
        public Button mEdit;
        public CheckBox mCheckBox;
        private LinearLayout mApproveLL;

    }

    /**
     *
     * @param context context of ListView
     * @param orderFullOrderfulfillmentDatas list of stock transfers to show
     *
     */
    public GRNSAdapter(Context context, List<OrderfulfillmentData> orderFullOrderfulfillmentDatas, ApplicationModel applicationModel, boolean multipleselection,int modeEnabled) {

        mContext = context;
        mKeys = orderFullOrderfulfillmentDatas;
        mKeysFilter = mKeys;
        Calendar calendar = Calendar.getInstance();
        // The year is read once here, so the date format chosen in getView compares against the
        // year at construction.
        mCurrentYear = calendar.get(Calendar.YEAR);
        this.applicationModel = applicationModel;
        this.mMultipleSelection = multipleselection;
        this.mMultipleOrderFulfillmentHashmap = new LinkedHashMap<>();
        this.mModeEnaalbed = modeEnabled;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ItemHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ItemHolder();
            convertView =inflater.inflate(R.layout.order_fullfillment_item, null);
            viewHolder.mOutletId = (TextView) convertView.findViewById(R.id.outlet_id);
            viewHolder.mOutletName = (TextView)convertView.findViewById(R.id.outlet_name);
            viewHolder.mOrderId = (TextView)convertView.findViewById(R.id.order_id);
            viewHolder.mDate = (TextView)convertView.findViewById(R.id.date);
            viewHolder.mParentLayout = (LinearLayout) convertView.findViewById(R.id.order_fulfillment_parent);
            viewHolder.mCheckBox =(CheckBox)convertView.findViewById(R.id.checkBox_fulfill);
            viewHolder.mEdit = (Button)convertView.findViewById(R.id.edit_order);
            viewHolder.mApproveLL = (LinearLayout)convertView.findViewById(R.id.approve_ll);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ItemHolder) convertView.getTag();
        }

        if(mKeys.size() > position) {

            viewHolder.mOutletId.setText(mKeys.get(position).getWarehouse_id());

            // Every row shows the same warehouse name, taken from the active visit rather than
            // from the row's data.
            viewHolder.mOutletName.setText(applicationModel.getVisitsModel().getActiveVisitData().getWarehouseName());


           viewHolder.mOrderId.setText(mKeys.get(position).getStockTransferId());
           viewHolder.mEdit.setTag(mKeys.get(position));
           viewHolder.mApproveLL.setTag(mKeys.get(position));

           // The sampling flag takes precedence over order state 5. Rows with neither get an
           // explicit white background, so a recycled view loses any earlier color.
           if(NumberUtils.parseInt(mKeys.get(position).getSampling()) == 1){

                convertView.setBackgroundColor(Color.LTGRAY);

            }else if(NumberUtils.parseInt(mKeys.get(position).getOrderStateId()) == 5){

                convertView.setBackgroundColor(Color.YELLOW);

           }else {

               convertView.setBackgroundColor(Color.WHITE);
           }

            // The tag is set before the listener and setChecked below. Any checked-change event
            // fired by setChecked therefore reads this row's data.
            viewHolder.mCheckBox.setTag(mKeys.get(position));


            String date = mKeys.get(position).getOrderDate();

            // The order date is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and first reduced to
            // its year. Orders from the current year show as "dd-MMM", and older or later ones as
            // "dd-MMM-yyyy".
            String newDate = DateTimeUtil.changeDateFormat(date, "yyyy", "yyyy-MM-dd HH:mm:ss");
            if(NumberUtils.parseInt(newDate) == mCurrentYear){

                newDate = DateTimeUtil.changeDateFormat(date, "dd-MMM", "yyyy-MM-dd HH:mm:ss");
                viewHolder.mDate.setText(newDate);

            }else{

                newDate = DateTimeUtil.changeDateFormat(date, "dd-MMM-yyyy", "yyyy-MM-dd HH:mm:ss");
                viewHolder.mDate.setText(newDate);

            }


            // setOnCheckedChangeListener replaces the previous listener on a recycled checkbox.
            // Because it is set before setChecked below, a programmatic check in mode 1 adds the
            // row to the map. A programmatic uncheck in mode 2 removes a selected row and calls
            // uncheckHeader.
            viewHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        OrderfulfillmentData ofd = (OrderfulfillmentData) buttonView.getTag();
                        if (isChecked) {
                            // A user check ends the forced-uncheck mode, so later binds show
                            // checkboxes from the map.
                            if (mModeEnaalbed == 2) {
                                mModeEnaalbed = 0;
                            }
                            mMultipleOrderFulfillmentHashmap.put(ofd.getStockTransferId(), ofd.getWarehouse_id());

                            if (mMultipleOrderFulfillmentHashmap.size() == mKeys.size()) {

                            }

                        }else {

                            // Only a transfer that is in the map triggers the removal and the
                            // header callback; unchecking an unselected row does nothing.
                            if(mMultipleOrderFulfillmentHashmap.containsKey(ofd.getStockTransferId())){

                                // Unchecking any row ends the check-all mode, so other rows are
                                // then bound from the map instead of being forced checked.
                                if(mModeEnaalbed == 1){

                                    mModeEnaalbed = 0;
                                }

                                Boolean checkNode  = true;
                                    mMultipleOrderFulfillmentHashmap.remove(ofd.getStockTransferId());

                                ((MyGrns) mContext).uncheckHeader(isChecked, checkNode);

                            }


                        }

                    }
                });


            /**  from some screen user can select for multiple selection
             *
             *  screen in which editing of order is not allowed
             */
            if (mMultipleSelection) {

                viewHolder.mEdit.setVisibility(View.GONE);
                viewHolder.mCheckBox.setVisibility(View.VISIBLE);
            } else{
                viewHolder.mCheckBox.setVisibility(View.GONE);
            }


            /**  check all the checkboxes
             *
             */
                if (mModeEnaalbed == 1) {

                    viewHolder.mCheckBox.setChecked(true);
                }

                /**
                 * uncheck all the checkboxes in list
                 */
                else if (mModeEnaalbed == 2) {

                    viewHolder.mCheckBox.setChecked(false);
                } else {

                    // In the default mode the checkbox mirrors the map, so selections survive
                    // scrolling and view reuse.
                    viewHolder.mCheckBox.setChecked(mMultipleOrderFulfillmentHashmap
                            .containsKey(mKeys.get(position).getStockTransferId()));
                }

                /** Allow edit order feature
                 *
                 */
                if(applicationModel.getGetCompanyInfoModel().isEditOrderEnabled()) {

                    // This check runs after the multiple-selection branch, so when edit is enabled
                    // it shows the button again in multiple-selection mode too, unless mode 1 is
                    // active.
                    if (mModeEnaalbed != 1) {
                        viewHolder.mEdit.setVisibility(View.VISIBLE);
                    }
                }

        }

        return convertView;
    }

    @Override
    public int getCount() {

        return mKeys != null ? mKeys.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        // Unlike getCount, this does not check the position against the list size.
        return mKeys != null ? mKeys.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the filter for the adapter.
     *
     * @return Filter
     */
    public Filter getFilter() {
        if (mFRecords == null) {
            mFRecords = new RecordFilter();
        }
        return mFRecords;
    }

    public List<OrderfulfillmentData> getKeys() {
        return mKeys;
    }

    /**
     * Replaces only the shown list without notifying the list view, and leaves mKeysFilter
     * unchanged, so clearing a filter later brings back the constructor's list.
     */
    public void setKeys(List<OrderfulfillmentData> mKeys) {
        this.mKeys = mKeys;
    }

    public LinkedHashMap<String, String> getMultipleOrderFulfillmentHashmap() {
        return mMultipleOrderFulfillmentHashmap;
    }

    public void setMultipleOrderFulfillmentHashmap(LinkedHashMap<String, String> mMultipleOrderFulfillmentHashmap) {
        // Replaces the selection map that the checkbox listener and getView read, so later checks
        // go into the new map.
        this.mMultipleOrderFulfillmentHashmap = mMultipleOrderFulfillmentHashmap;
    }

    @Override
    public int getViewTypeCount() {

        // Together with getItemViewType returning the position, every position is its own view
        // type. The list view then only hands back a recycled row to the same position.
        return  getCount() ;
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }

    private class RecordFilter extends Filter {

        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            // A null or empty constraint returns the unfiltered list.
            if (constraint == null || constraint.length() == 0) {

                results.values = mKeysFilter;
                results.count = mKeysFilter.size();
            } else {

                List<OrderfulfillmentData> fRecords = new ArrayList<OrderfulfillmentData>();

                for (int i = 0; i < mKeysFilter.size(); i++) {

                    String outletName = mKeysFilter.get(i).getOutletName();
                    String outletId = mKeysFilter.get(i).getOutletId();

                    // The outlet name is compared case-insensitively. The outlet id is compared
                    // as-is against the lowercased constraint.
                    if (outletName.toLowerCase().contains(constraint.toString().toLowerCase()) || outletId.contains(constraint.toString().toLowerCase())) {

                        fRecords.add(mKeysFilter.get(i));
                    }

                }

                results.values = fRecords;
                results.count = fRecords.size();

            }

            return results;
        }

        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With no matches mKeys is left unchanged and the view is only invalidated, so the
            // previous rows stay in the adapter. Otherwise the matches replace mKeys.
            if (results.count == 0) {
                notifyDataSetInvalidated();
            } else {
                mKeys = (List<OrderfulfillmentData>) results.values;
                notifyDataSetChanged();
            }
        }

    }


}
