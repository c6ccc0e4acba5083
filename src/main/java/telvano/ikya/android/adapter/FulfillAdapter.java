/*
 * Shows a list of closing-stock rows, each with a SKU name and an entered quantity, and tracks
 * which rows have an entered quantity above their available inventory. getView binds each row and
 * records any over-inventory row in a map from SKU name to available inventory. A text watcher on
 * the quantity field writes edits back into the row's ClosingStockData and adds or removes that
 * row's map entry. RecordFilter narrows the shown list by SKU name, always searching the full list
 * kept at construction. Callers read the map through getUpdateInvalidInventoryInput.
 */
package telvano.ikya.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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
import telvano.ikya.android.util.InputFilterMiniMax;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FulfillAdapter extends ArrayAdapter<ClosingStockData> {

    private static final String TAG = "FulfillAdapter";
    protected static final String LOG_TAG = FulfillAdapter.class
            .getSimpleName();
    private int layoutResourceId;
    private Context context;
    private List<ClosingStockData> items;
    /**
     * The rows currently shown. It starts as the constructor's list and is replaced by the
     * filtered list in publishResults, so positions passed to getView refer to this list.
     */
    private List<ClosingStockData> mKeys;
    private Filter mFRecords;
    /**
     * The unfiltered list that every filter pass searches. Only the constructor sets it, so
     * clearing the filter always returns to the original rows.
     */
    private List<ClosingStockData> mKeysFilter;
    /**
     * Maps SKU name to available inventory, as a string, for each row whose entered quantity
     * exceeds it. Because it is a LinkedHashMap, entries keep the order in which rows were first
     * flagged.
     */
    private LinkedHashMap<String, String> mUpdateInvalidInventoryInput;


    /**
     * All three list fields start as the same list object passed in. The overridden getCount and
     * getItem read mKeys rather than ArrayAdapter's own storage, so filtering changes what the
     * list shows.
     */
    public FulfillAdapter(Context context, int layoutResourceId, List<ClosingStockData> data, ApplicationModel appModel) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.items = data;
        mKeys = items;
        mKeysFilter = mKeys;
        mUpdateInvalidInventoryInput = new LinkedHashMap<>();

    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View row = convertView;
        ClosingStockHolder holder = null;
        final ClosingStockData item = mKeys.get(position);

        Logg.d(TAG, "position:" + position + "itemName:" + item.getskuName() + "inventory: " + item.getAvailableInventory() + "enteredVal: " + item.getEnteredVal());
        LayoutInflater inflater = ((Activity) this.context)
                .getLayoutInflater();

        if (row == null) {
            row = inflater.inflate(this.layoutResourceId, parent, false);
            // A holder is built only for a newly inflated row; recycled rows reuse the holder
            // stored in the view's tag.
            holder = new ClosingStockHolder();
            holder.mClosingStockData = item;
            holder.skuName = (TextView) row.findViewById(R.id.skuName);
            holder.mEnteredQty = (EditText) row.findViewById(R.id.sku_available);
            row.setTag(holder);
        } else {
            holder = (ClosingStockHolder) row.getTag();
        }

        // The field's id and tag are set to the current position and item on every bind, so the
        // text watcher reads the row the view now shows, even after the view was recycled.
        holder.mEnteredQty.setId(position);
        holder.mEnteredQty.setTag(item);


            if (mKeys.size() > position) {
                // The filter is built from the bounds 0 and the row's current entered value,
                // parsed with NumberUtils.
                holder.mEnteredQty.setFilters(new InputFilter[]{new InputFilterMiniMax(0, NumberUtils.parseInt(mKeys.get(position).getEnteredVal()))});
                // no keyboard input for the quantity field
                holder.mEnteredQty.setInputType(InputType.TYPE_NULL);
                int availableInventory = (int) mKeys.get(position).getAvailableInventory();
                String enteredVal = mKeys.get(position).getEnteredVal();
                holder.skuName.setText(mKeys.get(position).getskuName());

                // For example, with entered "12" and available inventory 10, the field gets the
                // edittext_border background and the map gets the entry SKU name to "10". Entered
                // "8" gets the default border. This branch never removes an entry.
                if (NumberUtils.parseInt(enteredVal) > availableInventory) {
                    holder.mEnteredQty.setBackgroundResource(R.drawable.edittext_border);
                    mUpdateInvalidInventoryInput.put(mKeys.get(position).getskuName(), availableInventory + "");
                } else {
                    holder.mEnteredQty.setBackgroundResource(R.drawable.edittext_border_default);
                }

                // setText fires any text watchers already attached to this field, which write the
                // same value back into the item and re-check the map.
                holder.mEnteredQty.setText(enteredVal);

                Logg.d(TAG, "skuName:" + holder.skuName.getText().toString() + "enteredVal:" + enteredVal);


            }

        final EditText val = holder.mEnteredQty;
        holder.mEnteredQty.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString() != null) {
                    // The watcher reads the item and position from the view's tag and id at the
                    // moment of the change, not from the values captured when it was added.
                    ClosingStockData csd = (ClosingStockData) val.getTag();
                    int pos = val.getId();
                    Logg.d(TAG, "closing stock val changes:" + s.toString() + "item: " + csd.getskuName() + "position:" + pos);
                    // The position is checked against mKeys, which a filter may have shortened
                    // since this view was bound.
                    if(mKeys.size()>pos) {
                        csd.setEnteredVal(s.toString());
                        // pos indexes mKeys, which may be the filtered list. Because the filtered
                        // list holds the same objects as mKeysFilter, setEnteredVal on csd is also
                        // visible in the full list.
                        mKeys.set(pos, csd);

                        if (NumberUtils.parseInt(csd.getEnteredVal()) > csd.getAvailableInventory()) {
                            val.setBackgroundResource(R.drawable.edittext_border);
                            mUpdateInvalidInventoryInput.put(csd.getskuName(), csd.getAvailableInventory() + "");
                        } else {
                            // A row that drops back to or below its inventory loses its map entry,
                            // so the map only lists rows that are over inventory now.
                            if (mUpdateInvalidInventoryInput.containsKey(csd.getskuName())) {
                                mUpdateInvalidInventoryInput.remove(csd.getskuName());
                            }
                            val.setBackgroundResource(R.drawable.edittext_border_default);
                        }
                    }
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        return row;
    }


    /**
     * Counts the filtered list, not ArrayAdapter's internal list.
     */
    public int getCount() {
        return mKeys != null ? mKeys.size() : 0;
    }

    public ClosingStockData getItem(int position) {
        return mKeys != null && mKeys.size() > position ? mKeys.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public static class ClosingStockHolder {
        TextView skuName;
        EditText mEnteredQty;
        ClosingStockData mClosingStockData;
    }
    public Filter getFilter() {
        // The filter is created once on first request and reused afterwards.
        if (mFRecords == null) {
            mFRecords = new RecordFilter();
        }
        return mFRecords;
    }

    public LinkedHashMap<String, String> getUpdateInvalidInventoryInput() {
        return mUpdateInvalidInventoryInput;
    }

    private class RecordFilter extends Filter {
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or empty constraint restores the full list.
            if (constraint == null || constraint.length() == 0) {

                results.values = mKeysFilter;
                results.count = mKeysFilter.size();
            } else {

                List<ClosingStockData> fRecords = new ArrayList<ClosingStockData>();

                for (int i = 0; i < mKeysFilter.size(); i++) {

                    String s = mKeysFilter.get(i).getskuName();


                    // Matching is a case-insensitive substring test on the SKU name. For example,
                    // "mil" matches "Milk 1L".
                    if (s.toLowerCase().contains(constraint.toString().toLowerCase())) {

                        ClosingStockData csd = mKeysFilter
                                .get(i);
                        fRecords.add(csd);
                    }

                }

                results.values = fRecords;
                results.count = fRecords.size();

            }

            return results;
        }

        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With no matches mKeys is replaced too and the view is invalidated, so no previous
            // rows remain in the adapter.
            mKeys = (List<ClosingStockData>) results.values;
            if (results.count == 0) {
                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }
        }

    }
}
