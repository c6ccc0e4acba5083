package telvano.ikya.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.data.bids.BidData;
import telvano.ikya.android.model.ApplicationModel;

import java.util.List;

/**
 * Adapter for a list of bids; each row is coloured by the bid's state and, for closed bids, shows
 * the status and the awarded amount.
 */
public class BidAdapter extends BaseAdapter {

    /**
     * tag for class name
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Context
     */
    private Context mContext;

    /**
     * List of items in the list
     */
    private List<BidData> mItems;

    /**
     * Application model
     */
    private ApplicationModel mAppModel;

    /**
     * Boolean for open bids or closed bids
     */

    private boolean mOpenBids;
    public BidAdapter(Context context, List<BidData> items, ApplicationModel appModel){
        super();
        mContext = context;
        this.mItems = items;
        this.mAppModel = appModel;
    }

    @Override
    public int getCount() {
        return (mItems != null ) ? mItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mItems != null) ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ItemHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ItemHolder();
            convertView = inflater.inflate(R.layout.bids_item, null);
            viewHolder.mHeading = (TextView) convertView
                    .findViewById(R.id.bidHeading);
            viewHolder.mStatus = (TextView) convertView
                    .findViewById(R.id.bidStatus);
            viewHolder.mExpense = (TextView) convertView
                    .findViewById(R.id.expense);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemHolder) convertView.getTag();
        }
        int bgColor = Color.WHITE;
        int itemTextColor = Color.BLACK;
        // Reads mItems directly, so a null list is never reached here only because getCount
        // returns 0 for it.
        BidData item = mItems.get(position);
        String bidState = item.getBid().getBidstate_id();
        String user = "";
        String expense = "";

        viewHolder.mExpense.setVisibility(View.GONE);
        // State "2" rows are grey with white text; any state other than 2, 3, 4 or 5 keeps the
        // white background and black text.
        if(bidState.equals("2")){
            bgColor = Color.GRAY;
            itemTextColor = Color.WHITE;
        }else if(bidState.equals("5")){
            expense = "Bid Amount: "+item.getBidrequest().getAwarded_amount();
            viewHolder.mExpense.setVisibility(View.VISIBLE);
            // Green with " to you" only when the awarded user id matches the logged-in user's id;
            // a null awarded user id falls through to " to Others".
            if(item.getBidrequest().getAwardeduser_id() != null && item.getBidrequest().getAwardeduser_id().equals(mAppModel.getGetUserInfoModel().getUserId())){
                user = " to you";
                bgColor = Color.GREEN;
                itemTextColor = Color.BLACK;
            }else{
                user = " to Others";
                bgColor = mContext.getResources().getColor(R.color.blue_light);
                itemTextColor = Color.WHITE;

            }
        }else if(bidState.equals("3")){
            bgColor = mContext.getResources().getColor(R.color.medium_red);
            itemTextColor = Color.WHITE;

        }else if(bidState.equals("4")){
            bgColor = mContext.getResources().getColor(R.color.light_red);
            itemTextColor = Color.WHITE;

        }
        // Colours are set on every call because a recycled row keeps the colours of the bid it
        // showed before.
        convertView.setBackgroundColor(bgColor);
        viewHolder.mExpense.setTextColor(itemTextColor);
        viewHolder.mHeading.setTextColor(itemTextColor);
        viewHolder.mStatus.setTextColor(itemTextColor);
        viewHolder.mHeading.setText(item.getHeading());
        // The open or closed flag overrides the visibility set earlier: open bids hide both status
        // and amount, closed bids show both, even when the amount text is empty.
        if (isOpenBids()){
            viewHolder.mExpense.setVisibility(View.GONE);
            viewHolder.mStatus.setVisibility(View.GONE);

        }else{
            viewHolder.mExpense.setVisibility(View.VISIBLE);
            viewHolder.mExpense.setText(expense);
            viewHolder.mStatus.setVisibility(View.VISIBLE);
            viewHolder.mStatus.setText(item.getBid().getStatusStr() + user );


        }


        return convertView;
    }

    /**
     * This method is used to tell whether the adapter has list of open bids or closed bids. This is used to decide whether the status of the bid has to be shown in adapter or not.
     * @return true if the adapter contains open bids else false
     */
    public boolean isOpenBids() {
        // Defaults to false until setOpenBids is called, so status is shown unless the caller says
        // otherwise.
        return mOpenBids;
    }

    /**
     * This method is used to set the adapter with open bids or closed bids.
     * @param openBids true if it is open bids else false
     */
    public void setOpenBids(boolean openBids) {
        mOpenBids = openBids;
    }

    /**
     * Class for adapter member components
     */
    protected static class ItemHolder {
        public TextView mHeading;
        public TextView mStatus;
        public TextView mExpense;
        public TextView mOwner;
    }

}
