/*
 * Shows one bid that was chosen earlier in the active visit and, while its state id is "1", lets
 * the user fill in and submit its detail fields. onCreate binds the views, reads the selected bid
 * from the application model and calls updateView, which fills the header texts and adds one row
 * per bid detail to mBidDetailsLayout: an EditText whose id is its list index plus 1 when the bid
 * is submittable, otherwise a read-only text line. The submit listener walks the EditText
 * children, maps each back to its BidDetail through that id, checks and stores the values in the
 * bid, then calls the submit API. onRecieveMajorUpdate handles the SUBMIT_BID result, and
 * onDestroy clears the bids model.
 */
package telvano.ikya.android.activity.bids;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.bids.BidData;
import telvano.ikya.android.data.bids.BidDetail;
import telvano.ikya.android.productinfo.variants.view.InputFilterMinMax;
import telvano.ikya.android.util.CustomFieldsUtil;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.NumberUtils;

public class BidDetailActivity extends BaseActivity
{
    private TextView mBidsSummaryHeading;
    private TextView mTotalExpense;
    private TextView mBidId;
    private TextView mBidErpId;
    private TextView mBidStartDate;
    private TextView mBidEndDate;
    private TextView mBidDespatchNumber;
    private TextView mBidDepartureDate;
    private TextView mAwardedAmount;
    private TextView mRemarks;
    private LinearLayout mBidDetailsLayout;
    private Button mSubmit;

    /**
     * Bid shared through the active visit data, where the list screens store it before starting
     * this activity; the submit listener writes the entered values straight into its BidDetail
     * list.
     */
    private BidData mSelectedBid;

    /**
     * Built in updateView over mBidDetailsLayout and needed by createEditText, so it must exist
     * before the detail rows are created.
     */
    private CustomFieldsUtil mCustomFieldsUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bid_details);

        mBidsSummaryHeading = (TextView)findViewById(R.id.bidsSummaryHeading);
        mTotalExpense = (TextView)findViewById(R.id.totalExpense);
        mBidId = (TextView)findViewById(R.id.bidId);
        // Hidden at once; updateView still sets its text, and the visible id line is mBidErpId.
        mBidId.setVisibility(View.GONE);
        mBidErpId = (TextView)findViewById(R.id.bidErpId);

        mBidStartDate = (TextView)findViewById(R.id.bidStartDate);
        mBidEndDate = (TextView)findViewById(R.id.bidEndDate);
        mBidDepartureDate = (TextView)findViewById(R.id.bidDepartureDate);
        mBidDespatchNumber = (TextView)findViewById(R.id.bidDespatchNumber);
        mRemarks = (TextView)findViewById(R.id.remarks);
        mAwardedAmount = (TextView)findViewById(R.id.awardedAmount);
        mBidDetailsLayout = (LinearLayout)findViewById(R.id.bidsDetailLayout);
        
        mSubmit = (Button)findViewById(R.id.submit);
        mSubmit.setOnClickListener(mSubmitClickListener);

        // The bid comes from shared state rather than from intent extras; if it is null,
        // updateView fills nothing and leaves the submit button as the layout defines it.
        mSelectedBid = getApplicationModel().getVisitsModel().getActiveVisitData().getSelectedBid();
        
        updateView();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ((TelvanoApp)getApplication()).getApplicationModel().getBidsModel().clear();
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    }
    
    private View.OnClickListener mSubmitClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        	Double value;
        	EditText editView;
        	View view;
        	String fieldResponse;
        	BidDetail curBidDetail;
        	
        	// Only EditText children are read as fields; any other child of the layout is skipped
        	// by the instanceof check.
        	int listChildCount = mBidDetailsLayout.getChildCount(); 
        	for (int index = 0; index<listChildCount; index++) {
        		view = mBidDetailsLayout.getChildAt(index);
        		if (view instanceof EditText) {    
	        		editView = (EditText)view;
	        	    fieldResponse = editView.getText().toString();
	        	    
	        	    // createEditText passed index+1, so the id minus 1 gives the position in
	        	    // getBiddetail(); for example the EditText with id 3 maps to the detail at
	        	    // index 2.
	        	    int bidIndexId = view.getId()-1;//Offsetting the id by 1, as view id starts with 1
	        	    curBidDetail = mSelectedBid.getBiddetail().get(bidIndexId);
	        	    
	        	    // The raw text is stored before it is checked, so a rejected entry still
	        	    // remains in the BidDetail.
	        	    curBidDetail.setFieldvalue(fieldResponse);
	        		    
	        	    // The first empty field stops the whole submit with an alert; fields after it
	        	    // are not read on this click.
	        	    if (fieldResponse==null || fieldResponse.trim().length()==0) {	        	    		
	        	    	showAlert("Please enter value. Cannot be empty");
	        	    	return;
	        	    }
	        	    
	        	    // Only editable fields are parsed and checked; disabled fields keep their text
	        	    // unchanged.
	        	    if (curBidDetail.getIs_editable()==1) {
	        		    value = NumberUtils.parseDouble(fieldResponse.trim());
	        		    if (value <= 0) {
	        	        	showAlert("Please enter value greater than 0."); 
	        	        	return;
	        	        } 
	        		    
	        		    // Normalises the number to two decimals, with Locale.US so the separator
	        		    // is always a dot; for example "12.5" becomes "12.50" and "3.456" becomes
	        		    // "3.46".
	        		    curBidDetail.setFieldvalue(String.format(Locale.US, "%.2f", value));
	        	    }
        		}
        	}
        	
        	// The progress indicator stays up until onRecieveMajorUpdate dismisses it.
        	showProgress();
        	applicationModel.getBidSubmitApiModel().submitBid(mSelectedBid);
        }
    };
    
    @Override
    public void onRecieveMajorUpdate(Api api, OpStates opStates, Object object)
    {
        switch(api)
        {
            case SUBMIT_BID:
                switch(opStates)
                {
                    case OPERATION_RESULT_TRUE:
                        dismissProgress();
                        showToast((String)object, Toast.LENGTH_SHORT);
                        // Marks the shared bid object with state "2", so it no longer passes the
                        // state "1" test that makes bids editable.
                        mSelectedBid.getBid().setBidstate_id("2");
                        // Resets the bid-call flags that MyBidsActivity.onResume tests to decide
                        // whether to download the list again.
                        applicationModel.getVisitsModel().getActiveVisitData().resetBidCallsDone();
                        finish();
                        break;

                    case OPERATION_RESULT_FALSE:
                        // On failure the screen stays open with the entered values still in place,
                        // so the user can submit again.
                        showToast("Submit failed", Toast.LENGTH_SHORT);
                        dismissProgress();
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
    
    /**
     * Fills the header lines, then builds either editable or read-only rows, chosen by whether the
     * bid state id is "1".
     */
    private void updateView() {
    	if (mSelectedBid!= null) {
    	    mBidsSummaryHeading.setVisibility(View.GONE);
    		mBidId.setText("Bid Id : "+mSelectedBid.getBid().getId());
    		String erpBidId = mSelectedBid.getBidrequest().getErpbid_id();
    		// The ERP id is shown only when it is non-empty, using the same "Bid Id" label.
    		if (erpBidId != null && erpBidId.length() > 0) {
    			mBidErpId.setText("Bid Id : "+erpBidId);
    		}

    		String opendate = DateTimeUtil.changeDateFormat(mSelectedBid.getBidrequest().getOpendate(), "dd/MM/yyyy HH:mm", "yyyy-MM-dd HH:mm:ss");
    		String validUpto = DateTimeUtil.changeDateFormat(mSelectedBid.getBidrequest().getValidupto(), "dd/MM/yyyy HH:mm", "yyyy-MM-dd HH:mm:ss");
    		String departureDate = DateTimeUtil.changeDateFormat(mSelectedBid.getBidrequest().getDeparturedate(), "dd/MM/yyyy", "yyyy-MM-dd HH:mm:ss");

    		mBidStartDate.setText("Bid Start date: " + opendate);
    		mBidEndDate.setText("Bid Valid upto: " + validUpto);
    		
    		if (mSelectedBid.getBidrequest().getDeparturedate()!=null) {
    			// A departure date containing an all-zero date part is treated as unset and
    			// hidden, as is a null one.
    			if (mSelectedBid.getBidrequest().getDeparturedate().contains("0000-00-00")) {
    			    mBidDepartureDate.setVisibility(View.GONE);
    			} else {
    				mBidDepartureDate.setVisibility(View.VISIBLE);
    				mBidDepartureDate.setText("Departure date: " + departureDate);
    			}
    		} else {
    			mBidDepartureDate.setVisibility(View.GONE);
    		}
    		
    		if (mSelectedBid.getBidrequest().getDespatch_number()!=null && mSelectedBid.getBidrequest().getDespatch_number().length()>0) {
    			mBidDespatchNumber.setVisibility(View.VISIBLE);
    			mBidDespatchNumber.setText("Despatch number: "+mSelectedBid.getBidrequest().getDespatch_number());
    		} else {
    			mBidDespatchNumber.setVisibility(View.GONE);
    		}
    		
    		// Only bids in state "5" show the awarded amount.
    		if (mSelectedBid.getBid().getBidstate_id().equals("5")) {
    			mAwardedAmount.setVisibility(View.VISIBLE);
    			mAwardedAmount.setText("Bid Award amount (in Rs): " + mSelectedBid.getBidrequest().getAwarded_amount());
    		} else {
    			mAwardedAmount.setVisibility(View.GONE);
    		}
    		
    		if (mSelectedBid.getBid().getRemark() != null && mSelectedBid.getBid().getRemark().length() > 0) {
                mRemarks.setVisibility(View.VISIBLE);
                mRemarks.setText("Remarks: " + mSelectedBid.getBid().getRemark());
    		} else {
                mRemarks.setVisibility(View.GONE);
    		}
    		
    		mCustomFieldsUtil = new CustomFieldsUtil(this, mBidDetailsLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    		BidDetail bidDetail; TextView textView;    		

    		// State "1" is the only state that gives editable fields; refreshSubmitButton applies
    		// the same test to the button.
    		boolean isSubmittable = false;
    		if (mSelectedBid.getBid().getBidstate_id().equals("1")) {
    			isSubmittable = true;
    		}

    		for (int index = 0; index<mSelectedBid.getBiddetail().size(); index++) {
    			bidDetail = mSelectedBid.getBiddetail().get(index);
    			// Null entries are skipped, but the index still advances, so the view ids stay
    			// aligned with list positions for the submit listener.
    			if (bidDetail != null) {
    				if (isSubmittable) {
    				    createEditText(bidDetail, index);
    				} else {
    					textView = createTextView(bidDetail.getFieldlabel(),bidDetail.getFieldvalue());
    					mBidDetailsLayout.addView(textView);
    				}
    			}
    		}
    		
    		refreshSubmitButton();
    	}
    }
    
    /**
     * Plain message dialog; the OK listener does nothing beyond the default dismissal.
     */
    public void showAlert(String msg) {
    	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
    	alertDialog.setTitle("");
    	alertDialog.setMessage(msg);
    	String ok = getResources().getString(R.string.ok);
    	alertDialog.setButton(ok, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			
    		}
    	});
    	alertDialog.show();	
    }
    
    /**
     * Builds a read-only "label: value" line in 14sp black text for bids that cannot be submitted.
     */
    private TextView createTextView(String heading, String value) {
		TextView tv = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(params);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setText(heading + ": " + value);
		tv.setTextColor(Color.BLACK);
		
		return tv;
	}
    
    /**
     * Creates a single-line field holding the detail's label and current value; index+1 is what
     * the submit listener later reads back as the view id.
     */
    private void createEditText(BidDetail bidDetail, int index) {
    	if(bidDetail != null) {
    		EditText bidText;
    		bidText = mCustomFieldsUtil.SingleLineText(bidDetail.getFieldlabel(), index+1, null, bidDetail.getFieldvalue(), false);
    		
    		// Fields with is_editable 0 are shown but cannot be focused or changed, and the submit
    		// listener does not parse them.
    		if (bidDetail.getIs_editable()==0) {
    			bidText.setEnabled(false);
    			bidText.setFocusable(false);
    			bidText.setFocusableInTouchMode(false);
    		} else {
    			// A null or "decimal" restriction gives a numeric keypad that allows decimals and
    			// an InputFilterMinMax with bounds 1.0 to Double.MAX_VALUE; other restrictions
    			// keep the default input type.
    			if (bidDetail.getRestriction()==null || bidDetail.getRestriction().equals("decimal")) {
    				bidText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER);
    				bidText.setFilters(new InputFilter[]{new InputFilterMinMax(1.0, Double.MAX_VALUE)});	
    			}
    		}    		      
        }
    }
    
    /**
     * The button is visible only for bids in state "1", matching the editable form built in
     * updateView.
     */
    private void refreshSubmitButton() {
    	if (mSelectedBid.getBid().getBidstate_id().equals("1")) {
    		mSubmit.setVisibility(View.VISIBLE);
    	} else {
    		mSubmit.setVisibility(View.GONE);
    	}
    }
}
