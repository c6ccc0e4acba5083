/*
 * Feeds a list of SKUs, one row each, with a progress bar filled from a target-achievement
 * percentage string and a run-rate line, and filters the rows by SKU name. getView reads the
 * per-row values from the filter lists when they cover the position, and from the full lists
 * otherwise. RecordFilter sets the filtered per-row lists itself during filtering, and
 * publishResults then replaces the shown SKU list and notifies the view.
 */
package telvano.ikya.android.custom_progressbar;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductsPerformanceAdapter extends BaseAdapter implements Filterable {
    private final String TAG = getClass().getSimpleName();
    private Context mContext;

    /**
     * Keeps a row's views in its tag, so lookups happen only when the row is inflated.
     */
    protected static class ItemHolder {

        public TextView mSkuText;
        public TextProgressBar mTextProgressBar;
        public TextView mRunrateTextView;
    }

    /**
     * mSkusFilter keeps the full SKU list and mSkus is what is shown. For target achievements and
     * run rates the plain list stays full and the Filter list holds the current subset.
     */
    private List<String> mSkus;
    private List<String> mSkusFilter;
    private List<String> mTargetsAchievements;
    private List<String> mTargetAchievementFilter;
    private List<String> mRunRate;
    private List<String> mRunRateFilter;
    private int mProgressStatus = 0;
    private Handler mHandler = new Handler();
    private Filter mFRecords;
    /**
     * 15 by default, or 25 when the screen is wider than 700 and taller than 1200 pixels.
     */
    private int mTEXT_SIZE = 15;

    /**
     * The three lists are index-aligned by SKU. Each filter field starts as the same list object
     * as its original.
     */
    public ProductsPerformanceAdapter(Context context, List<String> products,
            List<String> calculatedVales, List<String> runrate) {
        mContext = context;
        // Calculating screen size
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (width > 700 && height > 1200) {
            mTEXT_SIZE = 25;
        }
        mSkus = products;
        mSkusFilter = mSkus;
        mTargetsAchievements = calculatedVales;
        mTargetAchievementFilter = mTargetsAchievements;
        mRunRate = runrate;
        mRunRateFilter = mRunRate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ItemHolder itemHolder;
        if (convertView == null) {
            itemHolder = new ItemHolder();
            convertView = layoutInflater.inflate(R.layout.progressbar_item, null);

            itemHolder.mSkuText = (TextView) convertView.findViewById(R.id.sku_item_name);
            itemHolder.mTextProgressBar = (TextProgressBar) convertView
                    .findViewById(R.id.progressBarWithText);
            itemHolder.mRunrateTextView = (TextView) convertView.findViewById(R.id.runrate_text);

            convertView.setTag(itemHolder);

        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        // Falls back to the full run-rate list at the same position when the filtered one is too
        // short.
        if (mRunRateFilter.size() > position) {
            itemHolder.mRunrateTextView.setText(mRunRateFilter.get(position));
        } else {
            itemHolder.mRunrateTextView.setText(mRunRate.get(position));
        }
        double progress;
        if (mTargetAchievementFilter.size() > position) {
            itemHolder.mTextProgressBar.setTextSize(mTEXT_SIZE);
            TextProgressBar itemHolderUtil = itemHolder.mTextProgressBar;
            String field = mTargetAchievementFilter.get(position);
            // Everything from the last '%' onward is cut before parsing. replaceAll treats that
            // piece as a regex, and for a bare '%' it removes every '%' in the string.
            int indexprem = field.lastIndexOf('%');
            if (indexprem != -1) {
                String result = field.substring(indexprem);
                field = field.replaceAll(result, "");
                Logg.d(TAG, "fieldsss:" + field);
            }
            double result = NumberUtils.parseDouble(field);
            // The cast applies to result before the multiply and divide, so this is just the
            // truncated integer. '75.5%' parses to 75.5 and fills 75, while the label keeps the
            // full original string.
            progress = (int) result * 100 / 100;
            itemHolder.mTextProgressBar.setProgress((int) progress);
            itemHolder.mTextProgressBar.setText(mTargetAchievementFilter.get(position));
        } else {
            itemHolder.mTextProgressBar.setTextSize(mTEXT_SIZE);
            TextProgressBar itemHolderUtil = itemHolder.mTextProgressBar;
            String field = mTargetsAchievements.get(position);
            int index = field.lastIndexOf('%');
            if (index != -1) {
                String fieldResult = field.substring(index);
                field = field.replaceAll(fieldResult, "");
                Logg.d(TAG, "field:" + field);
            }
            double result = NumberUtils.parseDouble(field);
            progress = (int) result * 100 / 100;
            itemHolder.mTextProgressBar.setProgress((int) progress);
            itemHolder.mTextProgressBar.setText(mTargetsAchievements.get(position));
        }

        if (mSkus.size() > position) {
            itemHolder.mSkuText.setText(Html.fromHtml(mSkus.get(position)));
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Row count follows mSkus, the shown list.
        return mSkus != null ? mSkus.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mSkus != null ? mSkus.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Duplicate names share the id of their first occurrence.
        return mSkus != null ? mSkus.indexOf(getItem(position)) : 0;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused.
        if (mFRecords == null)
            mFRecords = new RecordFilter();

        return mFRecords;
    }

    // Filters the SKUs whose name contains the constraint.
    private class RecordFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults oReturn = new FilterResults();
            if (charSequence != null && charSequence.length() != 0) {
                // Return list
                List<String> fRecords = new ArrayList<String>();
                List<String> totalAmt = new ArrayList<String>();
                List<String> runrate = new ArrayList<String>();
                // Scans the full mSkusFilter list each time and copies the per-row values at the
                // same index, so a narrower constraint searches all SKUs again.
                for (int s = 0; s < mSkusFilter.size(); s++) {
                    String fRecord = mSkusFilter.get(s).trim();
                    // The name is normalised to a capital first letter and lower-case rest, and
                    // the contains check ignores case; a blank trimmed name throws here.
                    fRecord = fRecord.substring(0, 1).toUpperCase() + fRecord.substring(1).toLowerCase();
                    // For example 'cola' matches both 'Diet cola' and 'Cola 500ml'.
                    if (fRecord.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        fRecords.add(fRecord);
                        totalAmt.add(mTargetsAchievements.get(s));
                        runrate.add(mRunRate.get(s));
                    }
                }
                // Adding filtered records to return variable.
                oReturn.values = fRecords;
                // Assigning number of records found.
                oReturn.count = fRecords.size();
                // The per-row lists are switched here, during filtering, while mSkus changes only
                // in publishResults.
                mTargetAchievementFilter = totalAmt;
                mRunRateFilter = runrate;
            } else {
                // when constraint is empty, we return complete list,
                oReturn.values =  mSkusFilter;

                // And size of original records.
                oReturn.count = mSkusFilter.size();

                // Restore the per-row values to match the complete list.
                mTargetAchievementFilter = mTargetsAchievements;
                mRunRateFilter = mRunRate;

            }
            return oReturn;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // The SKU list is replaced even with no matches, so no rows stay beside the emptied
            // per-row filter lists.
            mSkus = (List<String>) filterResults.values;
            // If we don't have any record, then we notify that our data is
            // invalidate
            if (filterResults.count == 0) {
                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }
        }

    }
}
