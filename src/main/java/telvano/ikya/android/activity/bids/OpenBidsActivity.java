/*
 * Lists open bids for the active visit and opens BidDetailActivity for the one tapped. onCreate
 * shows the visit's cached open-bids list when it is present and non-empty, and otherwise
 * downloads it and fills the list when the OPEN_BIDS result arrives. A REFRESH_BIDS update drops
 * the cache and downloads again. A tap stores the bid as the visit's selected bid before starting
 * the detail screen, and onResume only redraws the current rows without fetching.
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

public class OpenBidsActivity extends BaseActivity
{
	/**
	 * Holds the value returned by the last getOpenBids call.
	 */
	private boolean isDataDownLoaded = false;
    private ListView mListView;
    private BidAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bid_open);
		mListView = (ListView) findViewById(R.id.bids);
		
		// A null or empty cached list leads to a download instead of an immediate display.
		if (getApplicationModel().getVisitsModel().getActiveVisitData().getOpenBids() != null && !getApplicationModel().getVisitsModel().getActiveVisitData().getOpenBids().getData().isEmpty()) 
		{
			populateData();
		}
		else 
		{
			isDataDownLoaded = applicationModel.getGetBidsApiModel().getOpenBids();
            showProgress();		
		}						
	}

	private void populateData() 
	{
		List<BidData> bids = getApplicationModel().getVisitsModel().getActiveVisitData().getOpenBids().getData();
		mAdapter = new BidAdapter(this, bids, applicationModel);
		// Puts the adapter in open-bids mode, unlike MyBidsActivity, which passes false.
		mAdapter.setOpenBids(true);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mBidItemClickListener);
	}
	
    @Override
    public void onRecieveMajorUpdate(Api api, OpStates opStates, Object object)
    {
        switch(api)
        {
            case OPEN_BIDS:
                switch(opStates)
                {
                    case OPERATION_RESULT_TRUE:
                        showToast((String)object, Toast.LENGTH_SHORT);
                        dismissProgress();
                        // Builds a new adapter over the freshly stored open-bids list.
                        populateData();
                        break;

                    case OPERATION_RESULT_FALSE:
                        dismissProgress();
                        showToast((String)object, Toast.LENGTH_SHORT);
                        break;
                }
                break;
                
            case REFRESH_BIDS:
                // Clears the cached list first, so the data is refilled by the download; its
                // result comes back as OPEN_BIDS and is handled above.
                applicationModel.getVisitsModel().getActiveVisitData().setOpenBids(null);
                isDataDownLoaded = applicationModel.getGetBidsApiModel().getOpenBids();
                showProgress();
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
			BidData bid = (BidData) mAdapter.getItem(position);
		    // BidDetailActivity reads this selected bid in onCreate, so it must be set before
		    // startActivity.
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
		
		// Redraws the rows so that changes made to the bid objects, such as the state set after a
		// submit, show when returning from the detail screen; no new download happens here.
		if(mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
		}
    }
}
