/*
 * Feeds a list of beats, one row each, with a progress bar comparing this month's amount against
 * last month's and a not-productive outlet count, and filters the rows by beat name. The
 * constructor takes five index-aligned string lists. getView parses the amounts, picks a colour,
 * label and fill for the bar, and fills the row. RecordFilter builds matching sub-lists from the
 * full lists, and publishResults swaps them in together, so getView and getCount then read the
 * filtered set.
 */
package telvano.ikya.android.custom_progressbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BeatPerFormListAdapter extends BaseAdapter implements Filterable{
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    /**
     * Keeps a row's child views in the row's tag, so findViewById runs only when a row is first
     * inflated and not on every reuse.
     */
    protected static class ItemHolder {
        
        public TextView mBeatNameText;
        public TextProgressBar mTextProgressBar;
        public TextView mTotalSaleText;
        public TextView mInactiveBeatText;
    }
    /**
     * Each pair holds the list as given and the list currently shown. For beats the roles are
     * reversed: mBeatsFilter keeps the full names and mBeats is replaced by each filter result.
     * For the other four lists the plain one stays full and the Filter one is replaced.
     */
    private List<String> mBeats;
    private List<String> mBeatsFilter;
    private List<String> mTotalOutlets;
    private List<String> mTotalOutletFilter;
    private List<String> mLastMonthAmt;
    private List<String> mLastMonthAmtFilter;
    private List<String> mThisMonthAmt;
    private List<String> mThisMonthAmtFilter;
    private List<String> mTotalInactive;
    private List<String> mTotalInactiveFilter;
    private int mProgressStatus = 0;
    private Handler mHandler = new Handler();
    /**
     * Label text size for the bar: 15 by default, or 25 on screens wider than 700 and taller than
     * 1200 pixels, as set in the constructor.
     */
    private int mTEXT_SIZE = 15;
    /**
     * When true the amount line reads 'Ordered this month', otherwise 'Invoiced this month'.
     */
    private boolean mOrder = false;
    private Filter mFRecordsFilter;
    
    /**
     * All five lists are expected to be index-aligned, so entry i of each describes the same beat.
     * Each filter field starts as the same list object as its original, so until a filter runs
     * both names read the caller's lists.
     */
    public BeatPerFormListAdapter(Context context, List<String> beatNames,List<String> totalOutlet,List<String> lastmonthTotal,List<String> thismonthtotal,
            List<String>inactive, boolean order) {
        mContext = context;
        mOrder = order;
        // Calculating screen size
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Both dimensions must pass their thresholds; for example 720x1280 gets 25, while 720x1184
        // keeps 15.
        if(width > 700 && height > 1200){
            mTEXT_SIZE = 25;
        }
        Logg.d(TAG, "width: " +width+"height"+height);
        mBeats = beatNames;
        mBeatsFilter = mBeats;
        mTotalOutlets = totalOutlet;
        mTotalOutletFilter = mTotalOutlets;
        mLastMonthAmt = lastmonthTotal;
        mLastMonthAmtFilter = mLastMonthAmt;
        mThisMonthAmt = thismonthtotal;
        mThisMonthAmtFilter = mThisMonthAmt;
        mTotalInactive = inactive;
        mTotalInactiveFilter = mTotalInactive;

    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ItemHolder itemHolder;
        // A recycled row already carries its holder in its tag; only a new row is inflated and has
        // its views looked up.
        if (convertView == null) {
            itemHolder = new ItemHolder();
            convertView = layoutInflater.inflate(R.layout.progressbar_item_beat, null);
            
            itemHolder.mBeatNameText = (TextView) convertView.findViewById(R.id.beat_item_name);
            itemHolder.mTextProgressBar = (TextProgressBar) convertView.findViewById(R.id.beat_progress);
            itemHolder.mInactiveBeatText = (TextView) convertView.findViewById(R.id.beat_inactive);
            itemHolder.mTotalSaleText =(TextView)convertView.findViewById(R.id.beat_totalamt);
            convertView.setTag(itemHolder);
            
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        double progress;
        Double thismonthAmt= 0.0;
        Double lastmonthAmt= 0.0;
        // The filtered amount lists are read when they cover this position and the last-month one
        // is non-empty; otherwise the full lists are read at the same position. The amount is
        // rounded half-up to two places before display, so 1234.567 shows as Rs.1234.57, and
        // 1234.5 shows as Rs.1234.5 because the double is printed without padding.
        if(mThisMonthAmtFilter.size() > position && mLastMonthAmtFilter.size() > 0){
            thismonthAmt = NumberUtils.parseDouble(mThisMonthAmtFilter.get(position));
            lastmonthAmt = NumberUtils.parseDouble(mLastMonthAmtFilter.get(position));
                if(mOrder){
                    thismonthAmt =  new BigDecimal(thismonthAmt).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    itemHolder.mTotalSaleText.setText("Ordered this month: " + "Rs."+thismonthAmt);
                }else{
                    thismonthAmt =  new BigDecimal(thismonthAmt).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    itemHolder.mTotalSaleText.setText("Invoiced this month: " + "Rs."+thismonthAmt);
                }
            
        }else {
            // parse double
            thismonthAmt = NumberUtils.parseDouble(mThisMonthAmt.get(position));
            lastmonthAmt = NumberUtils.parseDouble(mLastMonthAmt.get(position));

                if(mOrder){
                    thismonthAmt =  new BigDecimal(thismonthAmt).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    itemHolder.mTotalSaleText.setText("Ordered this month: " + "Rs."+thismonthAmt);
                }else{
                    thismonthAmt =  new BigDecimal(thismonthAmt).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();;
                    itemHolder.mTotalSaleText.setText("Invoiced this month: " + "Rs."+thismonthAmt);
                }
        }
        // The fill is reset before the branches below set it, so a recycled row does not start
        // from the previous beat's value.
        itemHolder.mTextProgressBar.setProgress(0);
// Checking for last month value and this month value has zero value.
        if(thismonthAmt == 0){
            // With both months at zero the bar shows 0% and keeps whichever progress drawable the
            // row already has; only its bounds are reapplied.
            if(lastmonthAmt == 0){
                // Change progress bar text color
                Rect bounds = itemHolder.mTextProgressBar.getProgressDrawable().getBounds();
                itemHolder.mTextProgressBar.getProgressDrawable().setBounds(bounds);
                itemHolder.mTextProgressBar.postInvalidate();
                itemHolder.mTextProgressBar.setTextColor(Color.WHITE);
                itemHolder.mTextProgressBar.setText("0%");
                itemHolder.mTextProgressBar.setTextSize(mTEXT_SIZE);
                itemHolder.mTextProgressBar.setProgress(0);
                itemHolder.mTextProgressBar.setVisibility(View.VISIBLE);
            }else{
                // Rounding to two decimal places
                lastmonthAmt =  new BigDecimal(lastmonthAmt).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                // Change progress bar color
                Rect bounds = itemHolder.mTextProgressBar.getProgressDrawable().getBounds();
                // The old drawable's bounds are copied onto the replacement so the new drawable
                // covers the same area. Each drawable swap below does the same capture and
                // restore.
                itemHolder.mTextProgressBar.setProgressDrawable(mContext.getResources()
                        .getDrawable(R.drawable.progress_style_red));
                itemHolder.mTextProgressBar.getProgressDrawable().setBounds(bounds);
                itemHolder.mTextProgressBar.postInvalidate();
                itemHolder.mTextProgressBar.setTextColor(Color.WHITE);
                // Nothing this month against a nonzero last month is a full decline, shown as
                // -100.0%.
                itemHolder.mTextProgressBar.setText("-100.0%");
                itemHolder.mTextProgressBar.setTextSize(mTEXT_SIZE);
                itemHolder.mTextProgressBar.setProgress(100);
                itemHolder.mTextProgressBar.setVisibility(View.VISIBLE);
            }
           
        }else if(lastmonthAmt == 0){
            // With no previous month to compare, the bar is shown full, labelled 100.0%.
            progress = 100;
            thismonthAmt =  new BigDecimal(thismonthAmt).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            // Change progress bar color
            Rect bounds = itemHolder.mTextProgressBar.getProgressDrawable().getBounds();
            itemHolder.mTextProgressBar.setProgressDrawable(mContext.getResources()
                    .getDrawable(R.drawable.progress_style_green));
            itemHolder.mTextProgressBar.getProgressDrawable().setBounds(bounds);
            itemHolder.mTextProgressBar.postInvalidate();
            itemHolder.mTextProgressBar.setTextColor(Color.WHITE);
            itemHolder.mTextProgressBar.setText("100.0%");
            itemHolder.mTextProgressBar.setTextSize(mTEXT_SIZE);
            itemHolder.mTextProgressBar.setProgress((int) progress);
            itemHolder.mTextProgressBar.setVisibility(View.VISIBLE);
        }else{
            double dTotal; 
            // Growth is (this - last) / last * 100, rounded to two places. This month 150 against
            // last month 100 gives 50.0, shown as '50.0%' in green with fill 50. A fractional
            // result such as 50.67 fills only 50, because the cast truncates.
            if(thismonthAmt > lastmonthAmt){
                dTotal = thismonthAmt - lastmonthAmt;
                dTotal = (dTotal/lastmonthAmt)*100;
                dTotal =  new BigDecimal(dTotal).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                progress = dTotal;
                progress = (int) progress;
                // Change progress bar color
                Rect bounds = itemHolder.mTextProgressBar.getProgressDrawable().getBounds();
                itemHolder.mTextProgressBar.setProgressDrawable(mContext.getResources()
                        .getDrawable(R.drawable.progress_style_green));
                itemHolder.mTextProgressBar.getProgressDrawable().setBounds(bounds);
                itemHolder.mTextProgressBar.postInvalidate();
                itemHolder.mTextProgressBar.setTextColor(Color.WHITE);
                itemHolder.mTextProgressBar.setText(dTotal + "%");
                itemHolder.mTextProgressBar.setTextSize(mTEXT_SIZE);
                itemHolder.mTextProgressBar.setProgress((int) progress);
                itemHolder.mTextProgressBar.setVisibility(View.VISIBLE);
            }else{
                  // Equal or lower amounts take this branch. Last month 200 and this month 150
                  // give (200 - 150) / 200 * 100 = 25.0, shown as '-25.0%' in red with fill 25.
                  // Equal amounts give '-0.0%' with no fill.
                  dTotal = lastmonthAmt - thismonthAmt;
                  dTotal = (dTotal/lastmonthAmt)*100;
                  dTotal =  new BigDecimal(dTotal).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                progress = (int) dTotal;
                // Change progress bar color
                Rect bounds = itemHolder.mTextProgressBar.getProgressDrawable().getBounds();
                itemHolder.mTextProgressBar.setProgressDrawable(mContext.getResources()
                        .getDrawable(R.drawable.progress_style_red));
                 itemHolder.mTextProgressBar.getProgressDrawable().setBounds(bounds);
                 itemHolder.mTextProgressBar.postInvalidate();
                 itemHolder.mTextProgressBar.setTextColor(Color.WHITE);
                 itemHolder.mTextProgressBar.setText("-" + dTotal + "%");
                 itemHolder.mTextProgressBar.setTextSize(mTEXT_SIZE);
                 itemHolder.mTextProgressBar.setProgress((int) progress);
                 itemHolder.mTextProgressBar.setVisibility(View.VISIBLE);
            }

        }
        
        // mBeats is the shown list, filtered or full. Names are parsed as HTML, so markup in a
        // beat name is rendered rather than shown literally.
        if (mBeats.size() > position) {
            itemHolder.mBeatNameText.setText(Html.fromHtml(mBeats.get(position)));
        }
       
        // Reads 'Not Productive : inactive/total' from the filtered lists when both are non-empty,
        // otherwise from the full lists at the same position, for example 'Not Productive : 3/12'.
        if(mTotalOutletFilter.size() > 0 && mTotalInactiveFilter.size() > 0){
            itemHolder.mInactiveBeatText.setText("Not Productive : "+mTotalInactiveFilter.get(position)+"/"+mTotalOutletFilter.get(position));
        }else{
            itemHolder.mInactiveBeatText.setText("Not Productive : "+mTotalInactive.get(position)+"/"+mTotalOutlets.get(position));
        }
        
        return convertView;
    }

    @Override
    public int getCount() {
        // Row count follows mBeats, so after filtering only the matching rows are requested.
        return mBeats != null ? mBeats.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mBeats != null ? mBeats.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the first index of the name in the shown list, so duplicate names share an id:
        // for [A, B, A], position 2 gets id 0.
        return mBeats != null ? mBeats.indexOf(getItem(position)) : 0;
    }

    @Override
    public Filter getFilter() {
        // Built lazily once and reused, so repeated calls return the same filter.
        if(mFRecordsFilter==null)
            mFRecordsFilter=new RecordFilter();

        return mFRecordsFilter;
    }
 // Filters the beats whose name contains the constraint.
    private class RecordFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Per the Filter contract this runs on a worker thread, and publishResults then runs
            // on the UI thread with its result.
            FilterResults oReturn = new FilterResults();
            if (charSequence != null && charSequence.length() != 0) {
                // Return list
                List<String> fRecords = new ArrayList<String>();
                List<String> totalAmt = new ArrayList<String>();
                List<String> lastmonthRecords = new ArrayList<String>();
                List<String> thismonthRecords = new ArrayList<String>();
                List<String> totalInactive = new ArrayList<String>();
                // Scans mBeatsFilter, the full name list, so each new constraint searches all
                // beats rather than the previous result. The other lists are read at the same
                // index s to keep the rows aligned.
                for (int s = 0; s < mBeatsFilter.size(); s++) {
                    String fRecord = mBeatsFilter.get(s).trim();
                    // Name and constraint are both normalised to a capital first letter and
                    // lower-case rest, and contains is case-sensitive. A constraint that starts
                    // with a letter therefore matches only names that start with it: 'zone'
                    // becomes 'Zone', which is not found in 'North zone', while 'nor' becomes
                    // 'Nor' and matches. A blank trimmed name throws here. The normalised form is
                    // what gets stored, so 'NORTH' is shown as 'North'.
                    fRecord = fRecord.substring(0, 1).toUpperCase() + fRecord.substring(1).toLowerCase();
                    if (fRecord.contains(charSequence.toString().substring(0, 1).toUpperCase()
                            + charSequence.toString().substring(1).toLowerCase())) {
                        fRecords.add(fRecord);
                        totalAmt.add(mTotalOutlets.get(s));
                        lastmonthRecords.add(mLastMonthAmt.get(s));
                        thismonthRecords.add(mThisMonthAmt.get(s));
                        totalInactive.add(mTotalInactive.get(s));

                    }
                }
                // Adding filtered records and their per-row lists to return variable; they are
                // swapped in together by publishResults.
                oReturn.values = Arrays.asList(fRecords, totalAmt, lastmonthRecords, thismonthRecords, totalInactive);
                // Assigning number of records found.
                oReturn.count = fRecords.size();
            } else {
                // when constraint is empty, we return complete list,
                // with the per-row values that match the complete list.
                oReturn.values = Arrays.asList(mBeatsFilter, mTotalOutlets, mLastMonthAmt, mThisMonthAmt, mTotalInactive);
                
                // And size of original records.
                oReturn.count = mBeatsFilter.size();
                
            }

            return oReturn;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The beat list and the per-row lists are swapped together on this thread.
            List<List<String>> lists = (List<List<String>>) filterResults.values;
            // The indices 0 to 4 must match the order in which performFiltering packed the lists.
            mBeats = lists.get(0);
            mTotalOutletFilter = lists.get(1);
            mLastMonthAmtFilter = lists.get(2);
            mThisMonthAmtFilter = lists.get(3);
            mTotalInactiveFilter = lists.get(4);
            // If we don't have any record, then we notify that our data is invalidate
            if (filterResults.count == 0) {
                // On no matches mBeats is now empty, so no rows are shown.
                notifyDataSetInvalidated();
            } else {
                // Else the beat list has been updated with filtered records.
                notifyDataSetChanged();
            }
        }
    };   
  
}
