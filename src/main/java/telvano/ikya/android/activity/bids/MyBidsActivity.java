/*
 * Lists the user's own bids for the active visit and opens BidDetailActivity for the one tapped.
 * If the visit already holds a non-empty my-bids list, onCreate shows it at once; otherwise it
 * starts a download and waits for the MY_BIDS result in onRecieveMajorUpdate, which builds the
 * adapter. A tap stores the bid as the visit's selected bid, which BidDetailActivity reads when it
 * is created. onResume downloads again whenever the "my bids" flag in the bid-call flags is clear,
 * and otherwise only redraws the list.
 */
package telvano.ikya.android.activity.bids;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.adapter.BidAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.bids.BidData;

import java.util.List;

public class MyBidsActivity extends BaseActivity
{
    /**
     * Holds the value returned by the last getMyBids call.
     */
    private boolean isDataDownLoaded = false;
    private ListView mListView;
    private BidAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bid_myinfo);
        mListView = (ListView) findViewById(R.id.bids);

        // Cached data is used only when the list object exists and has at least one bid; a null or
        // empty list triggers a download.
        if (getApplicationModel().getVisitsModel().getActiveVisitData().getMyBids() != null && !getApplicationModel().getVisitsModel().getActiveVisitData().getMyBids().getData().isEmpty())
        {
           populateData();
        }
        else
        {
            isDataDownLoaded = applicationModel.getGetBidsApiModel().getMyBids();
            showProgress();
        }
    }

    private void populateData()
    {
    	List<BidData> bids = getApplicationModel().getVisitsModel().getActiveVisitData().getMyBids().getData();
        mAdapter = new BidAdapter(this, bids, applicationModel);
        // Puts the adapter in its non-open-bids mode; OpenBidsActivity passes true instead.
        mAdapter.setOpenBids(false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mBidItemClickListener);
    }

    @Override
    public void onRecieveMajorUpdate(Api api, OpStates opStates, Object object)
    {
        switch (api)
        {
            case MY_BIDS:
                switch (opStates)
                {
                    case OPERATION_RESULT_TRUE:
                        showToast((String) object, Toast.LENGTH_SHORT);
                        dismissProgress();
                        // Each successful download builds a new adapter over the visit's current
                        // list.
                        populateData();
                        break;

                    case OPERATION_RESULT_FALSE:
                        dismissProgress();
                        showToast((String) object, Toast.LENGTH_SHORT);
                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRecieveMinorUpdate(Api api, OpStates opStates)
    {
    }

    private AdapterView.OnItemClickListener mBidItemClickListener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
        	// The selected bid must be stored before the detail screen starts, because
        	// BidDetailActivity reads it in onCreate.
        	BidData bid = (BidData) mAdapter.getItem(position);
            getApplicationModel().getVisitsModel().getActiveVisitData().setSelectedBid(bid);
            onBidClicked();
        }
    };

    private void onBidClicked()
    {
        Intent bidDetailActivity = new Intent();
        bidDetailActivity.setClass(this, BidDetailActivity.class);
        startActivity(bidDetailActivity);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Bit 2 of the bid-calls flags marks the "my bids" download as done
        int bidCallsDone = applicationModel.getVisitsModel().getActiveVisitData().getBidCallsDone();
        // Downloads when the flag is clear; for example flags 1 give 1 & 2 = 0 and start a
        // download, while flags 3 give 2 and only redraw the list.
        if (!((bidCallsDone & 2) > 0))
        {
            isDataDownLoaded = applicationModel.getGetBidsApiModel().getMyBids();
            showProgress();
        }
        else {
        	// mAdapter is still null until data has been shown once.
        	if (mAdapter!=null) mAdapter.notifyDataSetChanged();
        }
    }
}
