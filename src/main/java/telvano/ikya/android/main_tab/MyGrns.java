/*
 * Lists stock transfers whose destination warehouse maps to the active visit's warehouse and that
 * are not yet marked received, grouped by a date chosen in a spinner, and lets the user open,
 * edit, submit or reject them. onResume asks the GRNS model for unfulfilled orders, and
 * onRecieveMajorUpdate rebuilds the spinner when that fetch succeeds. The spinner's selection
 * listener calls setAdapter, which builds a new GRNSAdapter. The header checkbox and per-row
 * checks share mModeEnabled, setByUser and userCheck to switch the adapter between select-all and
 * clear-all modes. Bulk submit and reject act on the adapter's map of checked ids and then rebuild
 * the list.
 */
package telvano.ikya.android.main_tab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.EditOrderTabbedActivity;
import telvano.ikya.android.adapter.GRNSAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.OrderfulfillmentData;
import telvano.ikya.android.fragments.OrderApprovalDetails;
import telvano.ikya.android.service.PeriodicUpdationService;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** 
 * Lists the pending GRNs of the active visit's warehouse and lets the user
 * submit them individually or in bulk.
 */

public class MyGrns extends BaseActivity{

	
	/**
	 * Log tag; getName() yields the fully qualified class name.
	 */
	private final String TAG = this.getClass().getName();
    private EditText mSearch;
    private Spinner mOrderDatesSpinner;
    private ListView mListView;
    private TextView mTitle;
    private GRNSAdapter mAdapter;
    private Button mMultipleDelivered,mMultipleRejected;
    private CheckBox mMultipleSelection;
    /**
     * Seconds since midnight when a sync starts and when its success arrives; only their
     * difference is used, for a log line.
     */
    private int syncStarttime,syncEndtime;
    /**
     * mFirstTimeShowToast is re-armed in onPause, so the "download in progress" toast appears at
     * most once after each pause.
     */
    private boolean mFirstTimeShowToast = false,isOrderReject = false;
    /**
     * Passed to every new GRNSAdapter: 0 until the header checkbox first changes, 1 after it is
     * checked, 2 after it is unchecked.
     */
    private int mModeEnabled=0;
    /**
     * userCheck is true while an uncheck triggered through uncheckHeader is in flight, so the
     * header listener knows not to treat it as a user tap.
     */
    private boolean setByUser=true,userCheck=false;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_fullfilment);
		((TextView)findViewById(R.id.orderId)).setText("GRNS Id");
		
		// Must follow setContentView, because init looks up views in that layout.
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		int synctimeHR = getTodaysTime("HH");
		int synctimeMM = getTodaysTime("mm");
		int synctimeSS = getTodaysTime("ss");
		// Example: at 10:05:30 this gives 10*3600 + 5*60 + 30 = 36330.
		syncStarttime = (synctimeHR *3600 + synctimeMM *60 + synctimeSS);
			
		// setSpinner below shows whatever dates are already cached; onRecieveMajorUpdate calls it
		// again once GET_GNR_URL reports success.
		applicationModel.getGRNSModel().getUnfulfilledOrders(true);
		setSpinner();
		mTitle.setText("Syncing GRNS");
		// Cleared again in onPause, so the flag is set only while this screen is in the
		// foreground.
		applicationModel.setIsOrderFulfillment(true);
	}

	private void init() {
		 mSearch = (EditText) findViewById(R.id.outlet_search);
		 mOrderDatesSpinner = (Spinner) findViewById(R.id.order_dates);
		 mListView = (ListView) findViewById(R.id.order_fullfillment_list);
	    mListView.setOnItemClickListener(mItemClickListener);
	    mTitle = (TextView) findViewById(R.id.order_fulfillment);
	    mMultipleDelivered = (Button) findViewById(R.id.fulfill_multiple);
	    mMultipleRejected = (Button) findViewById(R.id.reject_multiple);
	    mMultipleRejected.setVisibility(View.GONE);
	    mMultipleDelivered.setText("Submit");
	    mMultipleDelivered.setOnClickListener(mMultipleDeliveredClickListener);
	    mMultipleRejected.setOnClickListener(mMultipleRejectedClickListener);
	    mMultipleSelection = (CheckBox) findViewById(R.id.checkBox_fulfill_all);
	    // A change with userCheck false, from a tap or from checkHeader, switches the selection
	    // mode through notSetByUser. A change with userCheck true comes from notSetByUser
	    // unchecking the box on behalf of uncheckHeader; it only resets both flags and leaves row
	    // selections as they are.
	    mMultipleSelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!userCheck) 
				{
					setByUser=true;
					notSetByUser(isChecked,setByUser);
	        	} 
	        	else 
	        	{
	        		userCheck=false;
	        		setByUser=true;
	        	}
				
			}
		});
	    mSearch.addTextChangedListener(mShowItemsSearchListener);
	}
	

	

	/**
	 * With no dates, or only one, both the spinner and the list are hidden. For example, a single
	 * cached date leaves the list invisible even when it has orders.
	 */
	private void setSpinner() {
		List<String> orderDates = applicationModel.getGRNSModel().getOrderDates();

		if (orderDates == null || orderDates.size() <= 1 ) {
			mOrderDatesSpinner.setVisibility(View.GONE); 
			mListView.setVisibility(View.GONE);
		} else {
			mOrderDatesSpinner.setVisibility(View.VISIBLE);
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, orderDates);
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        mOrderDatesSpinner.setAdapter(adapter);
	        // Registering the selection listener is what connects the chosen date to setAdapter.
	        onOrderDateSelection();
		}
	}
	
	private void onOrderDateSelection() {
		mOrderDatesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				onOrderDateSelected(position);
			}

			@SuppressWarnings({ "rawtypes" })
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
	}

	private void onOrderDateSelected(int position) {
		setAdapter(true);
	}
	
	/**
	 * Takes the selected date's orders from the GRNS model, or from the tasks model when the GRNS
	 * model has none. Each order's destination depot id is mapped through TelvanoMappedWarehouses
	 * and compared, ignoring case, with the active visit's warehouse id. Example: depot 12 maps to
	 * "W7" and the active warehouse is "w7"; the order is kept if received is "0" and dropped if
	 * it is "1". A null depot maps to "".
	 */
	public void setAdapter(boolean isMultipleSelectionEnabled) {
		
		if (applicationModel == null) {
			initActivity();
		}
		
		String date = (String) mOrderDatesSpinner.getSelectedItem();
		// The spinner's selected item is the key for the model lookup, so the spinner must have an
		// adapter before this runs.
		LinkedHashMap<String, OrderfulfillmentData> orderFulfillmentHashmap = applicationModel.getGRNSModel().getOrdersForDate(date);

		if (orderFulfillmentHashmap == null) {
			orderFulfillmentHashmap = applicationModel.getTasksModel().getOrdersForDate(date);
		}
		
		if (orderFulfillmentHashmap == null) {
			if (mFirstTimeShowToast) {
				mFirstTimeShowToast = false;
				showToast("GRNS data download in progress.. Please wait.", Toast.LENGTH_SHORT);
			}
			mListView.setVisibility(View.GONE);
		} else if (!orderFulfillmentHashmap.isEmpty()){
			
            List<OrderfulfillmentData> orderFulfillmentDataOutletWise = new ArrayList<OrderfulfillmentData>();
            List<OrderfulfillmentData> orderFulfillmentData = new ArrayList<OrderfulfillmentData>(orderFulfillmentHashmap.values());
                
            for (OrderfulfillmentData orderfulfillmentData : orderFulfillmentData) {
                 Object depoId = orderfulfillmentData.getWarehouseIdTo();
                 // Runs one database query per order. The last matching row wins, and a missing
                 // mapping yields "".
                 String warehouseId = depoId == null ? "" : getStringForSqlQuery(" select mapped_depo_id from TelvanoMappedWarehouses where depo_id=?", new String[] { String.valueOf(depoId) }); 
                 if (applicationModel.getVisitsModel().getActiveVisitData().getWarehouseId().equalsIgnoreCase(warehouseId)) {
                	 if (!orderfulfillmentData.getReceived().equalsIgnoreCase("1"))
                		 orderFulfillmentDataOutletWise.add(orderfulfillmentData);                 	
                 }
            }
            
            if (orderFulfillmentDataOutletWise != null && orderFulfillmentDataOutletWise.size() > 0) {
                  
              // A new adapter is created on every rebuild, so the current mode and the
              // multiple-selection flag are applied afresh each time.
              mAdapter = new GRNSAdapter(this,orderFulfillmentDataOutletWise, applicationModel,isMultipleSelectionEnabled,mModeEnabled);
              mListView.setVisibility(View.VISIBLE);
              mListView.setAdapter(mAdapter);
              mAdapter.notifyDataSetChanged();
            }
            else
            	mListView.setVisibility(View.GONE);
		}
		else {
            mListView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Filters the list by the search text, or reloads it when the search text is cleared.
	 */
	private TextWatcher mShowItemsSearchListener = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Non-empty text filters the current adapter. Clearing the text rebuilds the full list
			// from the model instead of undoing the filter.
			if (mAdapter != null && s != null && mSearch != null && !mSearch.getText().toString().equalsIgnoreCase("")) {
				mAdapter.getFilter().filter(s.toString());
			} else if (mSearch != null && mSearch.getText().toString().equalsIgnoreCase("")) {
				setAdapter(true);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	
	/**
	 * Opens the details of the clicked GRN.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick( AdapterView<?> parent,  View view,
				 int position,  long id) {
			Logg.d(TAG, "Item: "+position);
			// Looks up the clicked position in the adapter's keys; a click can only arrive once
			// mAdapter is attached to the list.
			OrderfulfillmentData orderfulfillment = mAdapter.getKeys().get(position);
			Logg.d(TAG, "orderfulfillment: date"+ orderfulfillment.getOrderDate() + ", orderId"+ orderfulfillment.getStockTransferId() + ", outletId" + orderfulfillment.getWarehouse_id());
			
			// Request code 205 makes onActivityResult reinitialise and rebuild the list on return.
			startApprovalActivity(orderfulfillment, orderfulfillment.getStockTransferId(), orderfulfillment.getWarehouse_id(), orderfulfillment.getAreaId(), 205);
		}
	};
		
	/**
	 * Submits all selected GRNs.
	 */
	private View.OnClickListener mMultipleDeliveredClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (applicationModel == null) {				
				initActivity();				
			}			
			// mAdapter is read inside this call, so a click before any list is built only shows
			// the "No Data found" toast.
			runOnUiCustomThreadMultipleFulfill();		
		}
	};
	
	/**
	 * Rejects all selected orders, asking for a reason when reasons are available.
	 */
	private View.OnClickListener mMultipleRejectedClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (applicationModel == null) {				
				initActivity();				
			}	
			// A dialog is shown only if reasons exist and at least one row is checked. Otherwise
			// rejection runs at once with whatever reason the active visit already holds.
			if(mAdapter!=null&&mAdapter.getMultipleOrderFulfillmentHashmap()!=null)
			{
				if(applicationModel.getReturnReasonModel().getReasonsForOrderReject() != null && applicationModel.getReturnReasonModel().getReasonsForOrderReject().size()>0 
					&& mAdapter.getMultipleOrderFulfillmentHashmap().size() >0){
						showRejectOrderListAlert();
					}
				else {
						runOnCustomUiThreadMultipleRejection();
						// Unchecking the header fires its listener, which sets mode 2, clears any
						// remaining checks and rebuilds the list; nothing fires if the box was
						// already unchecked.
						mMultipleSelection.setChecked(false);
					}
			}	
			else
			{
				showToast("No Data to reject", Toast.LENGTH_SHORT);
			}			

		}
	};

	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opState, Object object) {
		
		// Only GET_GNR_URL updates are handled; every other API is ignored.
		switch(api){
		
		case GET_GNR_URL:
			switch(opState) {
			case OPERATION_RESULT_TRUE:
				mTitle.setText("Orders");
				setSpinner();
				int synctimeHR = getTodaysTime("HH");
				int synctimeMM = getTodaysTime("mm");
				int synctimeSS = getTodaysTime("ss");
				// Example: start 36330 and end 36342 log a difference of 12.
				syncEndtime = (synctimeHR *3600 + synctimeMM *60 + synctimeSS);
				Logg.d(TAG, "Total Time to load Orders: "+(syncEndtime - syncStarttime) +"ms");
				break;

			case OPERATION_RESULT_FALSE:
				// The title falls back to the shared constant and the toast appends the failure
				// object as text.
				mTitle.setText(UiAliasConstantValues.ORDER_FULFILLMENT);
				showToast("Get Unfulfilled orders failed - " + object, Toast.LENGTH_LONG);
				break;
				
			// The spinner is rebuilt here too, so dates already cached show before the fetch
			// finishes.
			case HTTP_PARAMETERS_SET:setSpinner();
					break;

			default:
				break;
			}
			break;

		default:
			break;
		}
		
		
	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opState) {

	}
	
	/**
	 * Runs the given raw query and returns the first column of the last row.
	 *  
	 * @param rawQuery raw query to run on the database.
	 * @return the value read, or an empty string when there is none.
	 * 
	 */
	private String getStringForSqlQuery(String rawQuery, String[] selectionArgs) {
		// Reads every row and keeps the first column of the last one. For example, rows "A" then
		// "B" give "B". A null column value becomes "".
		String stringValue = "";
		Cursor cursor = applicationModel.getDbHelper().rawQuery(rawQuery, selectionArgs);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				stringValue = cursor.getString(0);
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		return stringValue == null ? "" : stringValue;
	}

	@Override
	public String getStringForSqlQuery(String rawQuery) {
		String stringValue = new String();
		Cursor cursor = applicationModel.getDbHelper().rawQuery(rawQuery, null);
		if (cursor == null) {
			stringValue = "";
		} else {
			while (cursor.moveToNext()) {
				stringValue = cursor.getString(0);
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (stringValue == null) {
				stringValue = "";
			}

		}
		return stringValue;
	}
	
	
	protected void startApprovalActivity(OrderfulfillmentData orderfulfillment,String orderId,String outletId, String areaId, int reqCode) {
		// Until the beat-wise outlet model reports its required downloads complete, only a toast
		// is shown and nothing opens.
		if (!(applicationModel.getBeatWiseOutletModel().isRequiredApiComplete() )) {
            showToast("Downloading Product info...", Toast.LENGTH_LONG);
    	} else {
    		Intent i = new Intent(this, OrderApprovalDetails.class);
			// The approval screen receives only the primary-order flag and the stock transfer id;
			// the other arguments are not put into the intent.
			i.putExtra("primaryorder", true);
			i.putExtra("StockTransferId", orderId);
			startActivityForResult(i, reqCode);
		}

	}  
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// 205 comes from the approval screen and 502 from the edit screen; initActivity runs
		// before setSpinner, which reads the model.
		if (requestCode == 205 || requestCode == 105 || requestCode == 502) {
			initActivity();
			setSpinner(); 
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	@Override
	protected void onPause() {
		// Re-arms the one-time download toast for the next setAdapter call that finds no data.
		mFirstTimeShowToast = true;
		applicationModel.setIsOrderFulfillment(false); 
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		// When hosted in a parent activity and either the warehouse stock model is in edit mode or
		// the add-outlet model asks for an alert, back is forwarded to the parent to handle.
		if(getParent()!=null&&((applicationModel.getGetStockAtWareHouseModel().isEdit())||applicationModel.getmAddOutletModel().getShowAlert()))
		{
			 getParent().onBackPressed();
		}
		else
		{
			super.onBackPressed();
		}
	}
	/* edit order click button */
	public void editOrderClick(View v) { 

			// Each row view carries its OrderfulfillmentData as its tag; rows without a non-blank
			// order id are ignored.
			OrderfulfillmentData ofd = (OrderfulfillmentData) v.getTag();
			
			if (ofd != null && ofd.getOrderId() != null && !(ofd.getOrderId().trim().equalsIgnoreCase(""))) {
				
				String orderId = ofd.getOrderId();
				String outletId = (ofd).getOutletId();
				// Clears the visit model, loads the outlet's downloaded data, then puts the order
				// id on the active visit before the edit screen opens with request code 502.
				applicationModel.getVisitsModel().clear();
				applicationModel.getBeatWiseOutletModel().fetchDownloadedData(0, outletId);
				applicationModel.getVisitsModel().getActiveVisitData().setOrderId(orderId);
				applicationModel.getVisitsModel().setRelevantModifiedHashMap();
								
				Intent i = new Intent(this,EditOrderTabbedActivity.class);
				startActivityForResult(i, 502);	
			}
		}
	
	/* reject order click button */
	public void rejectOrderItemClick(View v) {
		
		OrderfulfillmentData ofd = (OrderfulfillmentData) v.getTag();
		

		if (ofd != null && ofd.getOrderId() != null && !(ofd.getOrderId().trim().equalsIgnoreCase(""))) {
			
			String orderId = ofd.getOrderId();
			// Rejection happens only after confirmation, with an empty reason.
			showAlert(orderId, true, "Do you want to reject this order?");
			
		}
	}
	
	/**
	 * With isRejectOrder true the dialog offers Yes and No, and Yes rejects the order. With false
	 * it is an information box with a single OK button, and orderId may be null. Both buttons
	 * reload the list and uncheck the header.
	 */
	private void showAlert(final String orderId, final boolean isRejectOrder, String msg) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("");
		alertDialog.setCancelable(false);
		alertDialog.setMessage(msg);
		// setButton and setButton2 are the older positive and negative button setters of
		// AlertDialog.
		String button = isRejectOrder ? this.getResources().getString(R.string.yes) : this.getResources().getString(R.string.ok);
		String no       = this.getResources().getString(R.string.no);

		alertDialog.setButton(button, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				if (applicationModel == null) {
					initActivity();
				}

				if (isRejectOrder) {
					applicationModel.getVisitsModel().rejectOrder(orderId, "");
				}
				// Reloading rebuilds the list from the model, so a rejected order drops out only
				// if the model no longer returns it as pending.
				setAdapter(true);
				dialog.dismiss(); 
				mMultipleSelection.setChecked(false);
			}
		});
		
		if (isRejectOrder) {
			alertDialog.setButton2(no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (applicationModel == null) {
						initActivity();
					}

					dialog.dismiss();
					mMultipleSelection.setChecked(false);
				}
			});
		}

		alertDialog.show();
	}
	
	/* approve order click button */
	public void approveOrderItemClick(View v) {
		
		if (applicationModel == null) {
			initActivity();
		}
		
		// Uses the stock transfer id, whereas edit and reject use the order id.
		OrderfulfillmentData ofd = (OrderfulfillmentData) v.getTag();
		String orderId = "";

		if (ofd != null) {
			orderId  = ofd.getStockTransferId();
			String outletId = ofd.getWarehouse_id();
			String areaId = ofd.getAreaId();
			if (orderId != null) startApprovalActivity(ofd, orderId, outletId, areaId, 205);
		}

	}
	
	/**
	 * Starts PeriodicUpdationService with the session cookie, the user id, a period of "3000" and
	 * the invoice id as transaction id. The String parameter separates this overload from
	 * Activity.startService(Intent), which it calls.
	 */
	private void startService(final String invoiceId) {
		Intent intent = new Intent();
		intent.setClass(this, PeriodicUpdationService.class);
		intent.putExtra("cookie", applicationModel.getApplication().getDomainCookie());
		intent.putExtra("userId", applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getId());
		intent.putExtra("timeperiod", "3000");
		intent.putExtra("domainUrl", "");
		intent.putExtra("transactionId", invoiceId);

		startService(intent);

	}


	/**
	 * Each checked order gets its own invoice id, a background service start and a "submitted"
	 * update in the GRNS model. The checked map is then cleared and the list rebuilt.
	 */
	protected void runOnUiCustomThreadMultipleFulfill() {
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				if (mAdapter == null) {
					showToast("No Data found to submit", Toast.LENGTH_SHORT);
				} else {
					applicationModel.getVisitsModel().getActiveVisitData().getWarehouseId();
					
					LinkedHashMap<String, String> multipleOrderFulfillmentHashMap = mAdapter.getMultipleOrderFulfillmentHashmap();
					if (multipleOrderFulfillmentHashMap != null && !multipleOrderFulfillmentHashMap.isEmpty()) {
						
						showProgress();
						// Keys are copied first, so the loop runs over a fixed snapshot of the
						// checked ids.
						List<String> keys = new ArrayList<String>(multipleOrderFulfillmentHashMap.keySet());
						String orderId,orderReason;
						LinkedHashMap<String, OrderfulfillmentData> allDateOrders = applicationModel.getGRNSModel().getOrdersForDate("All");
						if (allDateOrders == null) {
							allDateOrders = applicationModel.getTasksModel().getOrdersForDate("All");
						}
						
						for (int i = 0; i<keys.size();i++) {
							ArrayList<OrderfulfillmentData> checkZeroQuantity = new ArrayList<OrderfulfillmentData>();
							orderId = keys.get(i);
							orderReason = multipleOrderFulfillmentHashMap.get(keys.get(i));
							OrderfulfillmentData orderfulfillmentData = allDateOrders.get(orderId);
							
							String invoiceId = applicationModel.getVisitsModel().setInvoiceData(applicationModel.getGetUserInfoModel().getUserId());
							// Appends the loop index so ids in one batch differ. For example, base
							// "INV100" becomes "INV1000", "INV1001" and so on.
							invoiceId = invoiceId + i;
							startService(invoiceId);

							applicationModel.getGRNSModel().updateOrder(orderId, "submitted", "", invoiceId, 0);
							showToast("Order submitted", Toast.LENGTH_LONG);



						}
						dismissProgress();
						// Clearing the adapter's map drops every selection before the list is
						// rebuilt.
						multipleOrderFulfillmentHashMap.clear();
						
						showAlert(null, false, "All selected items has been fulfilled");	
						setAdapter(true);
					} else {
						showToast("Please select an order to submit", Toast.LENGTH_SHORT);
					}
				
				}
			}
		});
	}
	


	/**
	 * Lists the reject reasons in a spinner. OK stores the chosen reason on the active visit data,
	 * where runOnCustomUiThreadMultipleRejection reads it back.
	 */
	private void showRejectOrderListAlert() {
 
		LayoutInflater li = LayoutInflater.from(this);
		View promptsView = li.inflate(R.layout.dropdown_dialog_box, null);
 
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
 
		alertDialogBuilder.setTitle("Please select the reason for rejecting order.");
		
		
		alertDialogBuilder.setView(promptsView);
 
		
		final AlertDialog alertDialog = alertDialogBuilder.create();
		final Spinner mSpinner=
		(Spinner) promptsView.findViewById(R.id.beatlist);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
		(this, android.R.layout.simple_spinner_item, applicationModel.getReturnReasonModel().getReasonsForOrderReject());
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		mSpinner.setAdapter(dataAdapter);
		Button mButton = (Button)promptsView.findViewById(R.id.dropdownvals_oky);
		mButton.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) { 
				if (applicationModel == null) {
					initActivity();
				}
				
				String seleceteditem = mSpinner.getSelectedItem().toString();
				
				applicationModel.getVisitsModel().getActiveVisitData().setOrderRejectReason(seleceteditem);
				runOnCustomUiThreadMultipleRejection();	
				alertDialog.dismiss();
				mMultipleSelection.setChecked(false);
			}
		});
		

		alertDialog.show();
		// Touching outside is disabled, so the dialog closes only through its OK button.
		alertDialog.setCanceledOnTouchOutside(false); 
	}
	
	

	/**
	 * Orders whose state id is "5" are skipped and reported together. Every other checked order is
	 * rejected with the stored reason, marked "rejected", removed from display and unchecked.
	 */
	protected void runOnCustomUiThreadMultipleRejection() {
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				if (mAdapter == null) {
					showToast("No Data found to reject", Toast.LENGTH_SHORT);
					
				} else {
					
					LinkedHashMap<String, String> multipleOrderFulfillmentHashMap = mAdapter.getMultipleOrderFulfillmentHashmap();
					if (multipleOrderFulfillmentHashMap != null && !multipleOrderFulfillmentHashMap.isEmpty()) {
						String invalidRejectedOrderIds = "";
						String comma = "";
						showProgress();
						// The keys are copied first, so removing entries from the map inside the
						// loop does not disturb the iteration.
						List<String> keys = new ArrayList<String>(multipleOrderFulfillmentHashMap.keySet());
						String orderId,orderReason;
						LinkedHashMap<String, OrderfulfillmentData> allDateOrders = applicationModel.getGRNSModel().getOrdersForDate("All");
						if (allDateOrders == null) {
							allDateOrders = applicationModel.getTasksModel().getOrdersForDate("All");
						}
						
						for (int i = 0; i < keys.size(); i++) {
								orderId = keys.get(i);
								orderReason = multipleOrderFulfillmentHashMap.get(keys.get(i));
								OrderfulfillmentData orderData = allDateOrders.get(orderId);
								
								if (orderData.getOrderStateId() != null && orderData.getOrderStateId().equalsIgnoreCase("5")) {
									// Builds a comma-separated list, for example "A12" and then
									// "A12,A15".
									invalidRejectedOrderIds = invalidRejectedOrderIds + comma + orderId;
									comma = ",";
								} else {
									String reasonName = applicationModel.getVisitsModel().getActiveVisitData().getOrderRejectReason();
									applicationModel.getVisitsModel().rejectOrder(orderId, reasonName);
									applicationModel.getGRNSModel().updateOrder(orderId, "rejected");
									applicationModel.getGRNSModel().removeOrderFromDisplay(orderId);
									// After the loop the checked map holds only the orders that
									// could not be rejected.
									multipleOrderFulfillmentHashMap.remove(orderId);
								}
							}
						dismissProgress();
						if (invalidRejectedOrderIds.length() > 0) {
							showAlert(null, false, "Following Order ids cannot be rejected \n" + invalidRejectedOrderIds);
						}	
					setAdapter(true);
				}else {
						showToast("Please select an order to reject", Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}
	
	/**
	 * Only an uncheck (isChecked false) acts. It stores checkMode in userCheck and calls
	 * notSetByUser with setByUser false, which unchecks the header if checkMode is true.
	 */
	public void uncheckHeader(Boolean isChecked, Boolean checkMode){
		
		userCheck=checkMode;
		 if (!isChecked)
		 {
			 setByUser=false;
			 notSetByUser(isChecked,setByUser);
		 }
	}

		
	public void notSetByUser(boolean isChecked, boolean setByUser)
	{
		// setByUser true means a real mode switch: 1 when checked and 2 when unchecked. Either way
		// existing checks are cleared and the list is rebuilt.
		if(setByUser)
		{
			if(isChecked && setByUser)
			{
				mModeEnabled = 1;
				if(mAdapter!=null)
				{mAdapter.getMultipleOrderFulfillmentHashmap().clear();}
				setAdapter(true);
				
			}
			else
			{
				mModeEnabled = 2;
				if(mAdapter!=null)
				{mAdapter.getMultipleOrderFulfillmentHashmap().clear();}
				setAdapter(true);
			}
		}
		else
		{
			// On the uncheck path, a checked header is unchecked, and the listener then sees
			// userCheck true and skips the reload. An already unchecked header just resets
			// userCheck.
			if(userCheck)
			{
				if(mMultipleSelection.isChecked())
				{
					mMultipleSelection.setChecked(false);
				}
				else{
					
					userCheck=false;
				}
				
			}
			
		}
	}
	/**
	 * Only ever checks the header. If it was unchecked and userCheck is false, the listener treats
	 * this as a tap: mode 1, checks cleared and the list rebuilt.
	 */
	public void checkHeader(boolean childChecked)
	{
		if(childChecked)
		{
			mMultipleSelection.setChecked(true);
		}
	}
	//returns the current time field for the given format as an integer
	public Integer getTodaysTime(String format) {
		// Parses the current time formatted with the given pattern; for example "HH" at 10:05
		// gives 10.
		return NumberUtils.parseInt(DateTimeUtil.getTimeToDisplay(format));
	}

}
