/*
 * Lists orders from the unapproved-orders model for the active visit's outlet, by order date, and
 * lets the user approve or reject them one at a time or in a batch. onResume starts an order
 * fetch, and onRecieveMajorUpdate rebuilds the date spinner when that fetch reports back. Choosing
 * a date runs setAdapter, which filters the orders into a new OrderApprovalAdapter. The header
 * check box, the adapter's selection map and mModeEnabled are shared state: toggling the box sets
 * the mode, clears the selection and rebuilds the list. Batch rejection may first ask for a
 * reason, which reaches the rejection step through the active visit data.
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
import telvano.ikya.android.adapter.OrderApprovalAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.ClosingStockData;
import telvano.ikya.android.data.OrderfulfillmentData;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.fragments.OrderApprovalDetails;
import telvano.ikya.android.service.PeriodicUpdationService;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class OrderApprovalActivity extends BaseActivity {

	private final String TAG = getClass().getName();
	private Spinner mOrderDatesSpinner;
	private EditText mSearch;
	private ListView mListView;
	private TextView mTitle;
	private Button mMultipleDelivered;
	private Button mMultipleRejected;
	private CheckBox mMultipleSelection;
	private OrderApprovalAdapter mAdapter;
	/**
	 * Seconds since midnight, taken when the fetch starts in onResume and again when it succeeds;
	 * their difference is logged.
	 */
	private int syncStarttime, syncEndtime;
	
	/**
	 * Set true in onPause, so the "download in progress" toast in setAdapter shows at most once
	 * after each pause; it starts false, so the first load after creation shows none.
	 */
	private boolean mFirstTimeShowToast = false;
	private boolean isOrderReject=false;
	/**
	 * Passed to each new OrderApprovalAdapter: 0 until the header box is first toggled, then 1
	 * after it is checked and 2 after it is unchecked through notSetByUser.
	 */
	private int mModeEnabled = 0;
	/**
	 * setByUser and userCheck coordinate the header check box: userCheck is true while an uncheck
	 * requested through uncheckHeader is pending, so the change callback it causes is absorbed
	 * instead of rebuilding the list.
	 */
	private boolean setByUser = true;
	private boolean userCheck = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.approve_order);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		int synctimeHR,synctimeMM,synctimeSS;
		synctimeHR = getTodaysTime("HH");
		synctimeMM = getTodaysTime("mm");
		synctimeSS = getTodaysTime("ss");

		// Example: at 14:05:30 this gives 14*3600 + 5*60 + 30 = 50730.
		syncStarttime = synctimeHR * 60 * 60 + synctimeMM * 60 + synctimeSS;

		// The result arrives later in onRecieveMajorUpdate, which replaces the syncing title set
		// below.
		applicationModel.getMyUnApproveOrdersModel().getUnfulfilledOrders(true);

		// Built now from the dates the model currently holds, and built again when the fetch
		// reports success.
		setSpinner();
		mTitle.setText("Syncing  orders");

		// Paired with the false set in onPause.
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

		mMultipleDelivered.setOnClickListener(mMultipleDeliveredClickListener);
		mMultipleRejected.setOnClickListener(mMultipleRejectedClickListener);

		mMultipleSelection = (CheckBox) findViewById(R.id.checkBox_fulfill_all);
		mMultipleSelection
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// A change made while userCheck is set comes from uncheckHeader; it only
						// clears the flag and leaves mode and list untouched. Any other change
						// switches the mode and rebuilds the list via notSetByUser.
						if(!userCheck){
							setByUser = true;
							notSetByUser(isChecked,setByUser);
						}else{
							userCheck= false;
							setByUser= true;
						}

					}
				});

		mSearch.addTextChangedListener(mShowItemsSearchListener);
	}

	/**
	 * With no dates or only one date, both the spinner and the list are hidden. The list is only
	 * filled from the spinner's selection callback, never directly here.
	 */
	private void setSpinner() {
		List<String> dates = applicationModel.getMyUnApproveOrdersModel()
				.getOrderDates();
		if (dates == null || dates.size() <= 1) {
			mOrderDatesSpinner.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		} else {
			mOrderDatesSpinner.setVisibility(View.VISIBLE);
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					OrderApprovalActivity.this,
					android.R.layout.simple_spinner_item, dates);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mOrderDatesSpinner.setAdapter(dataAdapter);
			onOrderDateSelection();
		}
	}

	private void onOrderDateSelection() {

		mOrderDatesSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapterView,
							View v, int position, long id) {
						onOrderDateSelected(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
	}

	private void onOrderDateSelected(int position) {
		setAdapter(true);
	}

	/**
	 * Rebuilds the list for the spinner's current date and replaces mAdapter, which the search,
	 * item clicks and batch actions all read. A null map means the model has no data for that date
	 * yet; an empty map or no matching orders also hide the list.
	 */
	public void setAdapter(boolean isMultipleSelectionEnabled) {

		if (applicationModel == null) {
			initActivity();
		}
		String selectedDate = (String) mOrderDatesSpinner.getSelectedItem();

		LinkedHashMap<String, OrderfulfillmentData> orderFulfillmentHashmap = applicationModel
				.getMyUnApproveOrdersModel().getOrdersForDate(selectedDate);

		if (orderFulfillmentHashmap == null) {
			if (mFirstTimeShowToast) {
				mFirstTimeShowToast = false;
				showToast("Order  data download in progress.. Please wait.", Toast.LENGTH_SHORT);
			}

			mListView.setVisibility(View.GONE);

		} else if (!orderFulfillmentHashmap.isEmpty()) {
			// Only orders of the active visit's outlet are shown, leaving out
			// orders in state "2"

			List<OrderfulfillmentData> orderFulfillmentDataOutletWise = new ArrayList<OrderfulfillmentData>();
			List<OrderfulfillmentData> orderFulfillmentData = new ArrayList<OrderfulfillmentData>();
			orderFulfillmentData = new ArrayList<>(orderFulfillmentHashmap
					.values());
			for (OrderfulfillmentData ofdf : orderFulfillmentData) {
				if (applicationModel
						.getVisitsModel()
						.getActiveVisitData()
						.getOutletId()
						.equalsIgnoreCase(ofdf.getOutletId())
						&& !ofdf.getOrderStateId().equalsIgnoreCase("2")) {
					orderFulfillmentDataOutletWise.add(ofdf);
				}
			}

			if (!orderFulfillmentDataOutletWise.isEmpty()) {
				mAdapter = new OrderApprovalAdapter(this,
						orderFulfillmentDataOutletWise, applicationModel,
						isMultipleSelectionEnabled,mModeEnabled);
				
				mListView.setVisibility(View.VISIBLE);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			} else {
				mListView.setVisibility(View.GONE);
			}

		} else {
			mListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opState,
			Object response) {

		// Only UNAPPROVED_ORDERS results are handled; updates for other APIs are ignored.
		switch (api) {

		case UNAPPROVED_ORDERS:

			switch (opState) {

			case OPERATION_RESULT_TRUE:
				mTitle.setText("Order Approval");
				setSpinner();
				int synctimeHR,synctimeMM,synctimeSS ;
				synctimeHR = getTodaysTime("HH");
				synctimeMM = getTodaysTime("mm");
				synctimeSS = getTodaysTime("ss");

				// Same seconds-since-midnight measure; the logged figure is this minus
				// syncStarttime, e.g. 50742 - 50730 = 12.
				syncEndtime = synctimeHR * 60 * 60 + synctimeMM * 60 + synctimeSS;
				Logg.d(TAG, "Total Time to load Orders: "
						+ (syncEndtime - syncStarttime) + "ms");
				break;
			case OPERATION_RESULT_FALSE:
				mTitle.setText(UiAliasConstantValues.ORDER_FULFILLMENT);
				showToast("Get UnApproved orders failed - "
						+ response, Toast.LENGTH_LONG);
				break;

			case HTTP_PARAMETERS_SET:
				setSpinner();
				break;
			}
			break;
		}

	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opState) {

	}

	/**
	 * Filters the current adapter as the search text changes. Clearing the text rebuilds the whole
	 * list through setAdapter instead of filtering with an empty string. Without an adapter, only
	 * an empty search triggers a rebuild.
	 */
	private TextWatcher mShowItemsSearchListener = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if ((mAdapter != null && s != null & mSearch != null)) {
				if (!mSearch.getText().toString().equalsIgnoreCase("")) {
					mAdapter.getFilter().filter(s.toString());
				} else if (mSearch.getText().toString().equalsIgnoreCase("")) {
					setAdapter(true);

				}
			} else if (mSearch != null) {
				if (mSearch.getText().toString().equalsIgnoreCase("")) {
					setAdapter(true);

				}
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Runs the query and returns the first column of the last row. It returns an empty string when
	 * the cursor is null, has no rows, or that column is null. Example: rows a, b, c give c.
	 */
	@Override
	public String getStringForSqlQuery(String rawQuery) {
		String stringValue = new String();

		Cursor cursor = applicationModel.getDbHelper().rawQuery(rawQuery, null);

		if (cursor == null) {
			stringValue = "";
		} else {
			// Each row overwrites the previous value, so only the last row's value survives.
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

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			Logg.d(TAG, "Item: " + position);
			OrderfulfillmentData orderfulfillment = mAdapter.getKeys().get(
					position);
			Logg.d(TAG, "orderfulfillment: date"
					+ orderfulfillment.getOrderDate() + ", orderId"
					+ orderfulfillment.getOrderId() + ", outletId"
					+ orderfulfillment.getOutletId() + ", outletName"
					+ orderfulfillment.getOutletName());

			// Request code 205 makes onActivityResult rebuild the spinner and list when the
			// details screen returns.
			startApprovalActivity(orderfulfillment,
					orderfulfillment.getOrderId(),
					orderfulfillment.getOutletId(),
					orderfulfillment.getAreaId(), 205);
		}
	};

	/**
	 * Shows only a toast until the beat-wise outlet model reports its required data complete.
	 * Otherwise it clears the visit model and loads the outlet's downloaded data, then starts the
	 * approval details screen. option is the request code checked in onActivityResult.
	 */
	protected void startApprovalActivity(OrderfulfillmentData orderfulfillment,
			String orderId, String outletId, String areaId, int option) {

		if (!applicationModel.getBeatWiseOutletModel().isRequiredApiComplete()) {
			showToast("Downloading Product info...", Toast.LENGTH_LONG);
		} else {

			Intent i = null;
			i = new Intent(OrderApprovalActivity.this,
					OrderApprovalDetails.class);
			i.putExtra("primaryorder", true);
			i.putExtra("orderId", orderId);
			i.putExtra("outletId", outletId);
			i.putExtra("areaId", areaId);
			applicationModel.getVisitsModel().clear();
			applicationModel.getBeatWiseOutletModel().fetchDownloadedData(0,
					outletId);
			
			startActivityForResult(i, option);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 205 and 502 are the codes this class starts. For these the list is rebuilt whatever the
		// result code, so changes made on the other screen show up.
		if (requestCode == 205 || requestCode == 105 || requestCode == 502) {
			initActivity();
			setSpinner();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		// Lets the next missing-data load in setAdapter show its toast once.
		mFirstTimeShowToast = true;
		applicationModel.setIsOrderFulfillment(false);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// When hosted inside a parent activity and either the warehouse stock model is in edit
		// mode or the add-outlet model wants an alert, the back press goes to the parent instead
		// of closing this screen.
		if (getParent() != null && (applicationModel
				.getGetStockAtWareHouseModel().isEdit()
				|| applicationModel.getmAddOutletModel().getShowAlert())) {
			getParent().onBackPressed();

		} else {
			super.onBackPressed();
		}
	}

	private View.OnClickListener mMultipleDeliveredClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (applicationModel == null) {
				initActivity();

			}
			runOnUiCustomThreadMultipleFulfill();
		}
	};

	/**
	 * The tapped view's tag carries the row's OrderfulfillmentData; a null or blank order id is
	 * ignored.
	 */
	public void editOrderClick(View v) {
		OrderfulfillmentData ord = (OrderfulfillmentData) v.getTag();
		if (ord != null && ord.getOrderId() != null
				&& !ord.getOrderId().trim().equalsIgnoreCase("")) {
			String orderId = ord.getOrderId();
			String outletId = ord.getOutletId();

			// The order id is set on the active visit only after the visit model is cleared and
			// the outlet's data reloaded. setRelevantModifiedHashMap then runs before the edit
			// screen opens with request code 502.
			applicationModel.getVisitsModel().clear();
			applicationModel.getBeatWiseOutletModel().fetchDownloadedData(0, 
					outletId);
			applicationModel.getVisitsModel().getActiveVisitData()
					.setOrderId(orderId);
			applicationModel.getVisitsModel().setRelevantModifiedHashMap();

			Intent i = new Intent(OrderApprovalActivity.this,
					EditOrderTabbedActivity.class);
			startActivityForResult(i, 502);

		}
	}

	/**
	 * Only asks for confirmation; the order is rejected from the dialog's Yes button, with an
	 * empty reason.
	 */
	public void rejectOrderItemClick(View v) {
		OrderfulfillmentData ord = (OrderfulfillmentData) v.getTag();
		if (ord != null && ord.getOrderId() != null
				&& !ord.getOrderId().trim().equalsIgnoreCase("")) {
			String orderId = ord.getOrderId();

			showAlert(orderId, true, "Do you want to reject this order?");
		}

	}

	/**
	 * Builds a non-cancellable dialog. In reject mode it shows Yes and No, and Yes rejects
	 * orderId; otherwise a single OK button only acknowledges, and orderId may be null. Yes or OK
	 * also rebuilds the list. Every button unchecks the header box: on an unchecked box that fires
	 * no listener, while on a checked box it switches the mode to 2 and rebuilds the list.
	 */
	private void showAlert(final String orderId, final boolean isReject,
			String msg) {
		AlertDialog alertDialog = new AlertDialog.Builder(
				OrderApprovalActivity.this).create();
		alertDialog.setTitle("");
		alertDialog.setCancelable(false);
		alertDialog.setMessage(msg);

		final String STR_YES = isReject ? getResources().getString(R.string.yes)
				: getResources().getString(R.string.ok);
		final String STR_NO = getResources().getString(R.string.no);
		alertDialog.setButton(STR_YES, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (applicationModel == null) {
					initActivity();
				}
				if (isReject) {
					applicationModel.getVisitsModel().rejectOrder(orderId, "");

				}
				setAdapter(true);
				dialog.dismiss();
				mMultipleSelection.setChecked(false);
			}
		});

		if (isReject) {
			alertDialog.setButton2(STR_NO,
					new DialogInterface.OnClickListener() {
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

	/**
	 * Only the order and outlet ids must be non-null; the area id is passed on even when null.
	 * Request code 205 rebuilds the list on return.
	 */
	public void approveOrderItemClick(View v) {
		if (applicationModel == null) {
			initActivity();
		}

		OrderfulfillmentData ord = (OrderfulfillmentData) v.getTag();
		if (ord != null) {
			String orderId = ord.getOrderId();
			String outletId = ord.getOutletId();
			String areaId = ord.getAreaId();
			if (orderId != null && outletId != null) {
				startApprovalActivity(ord, orderId, outletId, areaId, 205);
			}
		}

	}

	/**
	 * Starts PeriodicUpdationService for one invoice, passing the domain cookie, the user id, a
	 * period string of 3000, an empty domain URL and the invoice id as transactionId. The
	 * one-argument startService called at the end is the Context method, not this one.
	 */
	private void startService(String invoiceId) {

		Intent i = new Intent();
		i.setClass(OrderApprovalActivity.this, PeriodicUpdationService.class);
		i.putExtra("cookie", applicationModel.getApplication()
				.getDomainCookie());
		i.putExtra("userId", applicationModel.getGetUserInfoModel()
				.getJsonUserInfo().getUser().getId());
		i.putExtra("timeperiod", "3000");
		i.putExtra("domainUrl", "");
		i.putExtra("transactionId", invoiceId);

		startService(i);
	}

	/**
	 * Approves every order ticked in the adapter's selection map, which maps order id to outlet
	 * id. Each order is looked up in the All-dates map of the unapproved-orders model, or of the
	 * tasks model when the first is null. Orders in state 5 are skipped and listed in the final
	 * alert. Every other order gets invoice rows built from its lines, approval and tracker rows,
	 * a main-table update, a sync service start and an accepted status.
	 */
	protected void runOnUiCustomThreadMultipleFulfill() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdapter == null) {
					showToast("No Data found to approve", Toast.LENGTH_SHORT);
					return;
				}

				double freeSkuPrice = NumberUtils.parseDouble(applicationModel
						.getGetCompanyInfoModel().getJsonCompanyInfo()
						.getSetting().getFreeskuprice());

				String warehouseId = applicationModel.getVisitsModel()
						.getActiveVisitData().getWarehouseId();

				LinkedHashMap<String, String> multipleOutletHashmap = mAdapter
						.getMultipleOrderFulfillmentHashmap();
				if ((multipleOutletHashmap == null)
						|| (multipleOutletHashmap.isEmpty())) {
					showToast("Please select an order to approve", Toast.LENGTH_SHORT);
				} else {
					showProgress();
					String invalidIds = "";
					// Copying the keys gives the loop index i that is later appended to each
					// invoice id.
					List<String> keyList = new ArrayList<String>(
							multipleOutletHashmap.keySet());

					LinkedHashMap<String, OrderfulfillmentData> outletHashmap = applicationModel
							.getMyUnApproveOrdersModel()
							.getOrdersForDate("All");
					if (outletHashmap == null) {
						outletHashmap = applicationModel
								.getTasksModel().getOrdersForDate("All");
					}

					for (int i = 0; i < keyList.size(); i++) {

						final List<ClosingStockData> csdModifiedList = new ArrayList<ClosingStockData>();
						String orderId = keyList.get(i);
						String outletId = multipleOutletHashmap.get(orderId);
						OrderfulfillmentData orderFulfillmentData = outletHashmap.get(orderId);

						if (orderFulfillmentData.getOrderStateId()!=null && orderFulfillmentData.getOrderStateId().equalsIgnoreCase("5")) {
							// Skipped ids are joined with comma and space, e.g. 11, 12.
							if (invalidIds.trim().equalsIgnoreCase("")) {
								invalidIds = invalidIds + orderId;
							} else {
								invalidIds = invalidIds + ", " + orderId;
							}
							continue;
						}

						double totalPrice = 0d;
						String invoiceId = applicationModel.getVisitsModel()
								.setInvoiceData(applicationModel.getGetUserInfoModel().getUserId());
						// Appending the loop index keeps invoice ids distinct within one batch: a
						// base of INV gives INV0, INV1 and so on. Skipped orders still use up
						// their index, so the suffixes can have gaps.
						invoiceId = invoiceId + "" +i;
						boolean showProgress = false;

						String invoicedate ="";
						String billno ="";
						
						final List<ClosingStockData> csdList = applicationModel
								.getBeatWiseOutletModel().getOutletsData(
										orderId, outletId, showProgress);

						for (int k = 0; k < csdList.size(); k++) {
							String discountStr = NumberUtils
									.roundOff(NumberUtils
											.parseDouble(csdList.get(k)
													.getDiscount()));
							String skuId = csdList.get(k).getSkuId();
							// The entered quantity is parsed as a double and truncated by the
							// cast, so 2.7 becomes 2.
							Integer enteredVal = (int) NumberUtils
									.parseDouble(csdList.get(k)
											.getEnteredVal());
							double price = csdList.get(k).getPrice();

							// Dividing price by the quantity gives the unit price, with a zero
							// quantity giving 0 instead of a division by zero. Example: price 100
							// for 4 units gives 25.
							double unitPrice = enteredVal != 0 ? (csdList.get(k).getPrice() / enteredVal) : 0.0;
							double discount = NumberUtils
									.parseDouble(discountStr);

							// The discount is applied per unit, so 100 - 2.5 * 4 = 90 is added to
							// the order total.
							totalPrice = totalPrice + price
									- (discount * enteredVal);
								
							String transactionType = "purchased";
							// A line counts as free only when its unit price exactly equals the
							// company's free-SKU price.
							if (unitPrice == freeSkuPrice) {
								transactionType = "free";
							}

							// Lines are written unless the active visit is a sampling visit and
							// the line is free-priced. Such lines are still counted in totalPrice
							// above.
							if (!applicationModel.getVisitsModel()
									.getActiveVisitData().isSampling()
									|| (unitPrice != freeSkuPrice)) {
								PPSkunit pPSku = new PPSkunit();
								pPSku.setId(skuId);
								pPSku.setCases("0");
								pPSku.setUnits(enteredVal + "");
								pPSku.setPrice(unitPrice + "");
								pPSku.setDiscountType(2);
								pPSku.setDiscount(discountStr);
								pPSku.setQuantity("1");
								
								applicationModel
										.getVisitsModel()
										.insertInvoiceDSDetailTable(
												pPSku,
												"0",
												enteredVal + "",
												invoiceId,
												discountStr,
												transactionType,
												unitPrice + "",
												false, warehouseId, false);

								applicationModel
										.getVisitsModel()
										.updateDetailTable(
												outletId,
												orderId,
												skuId,
												enteredVal + "",
												invoiceId,
												applicationModel
														.getVisitsModel()
														.getTodaysDate(),
												price, "" + discountStr);	
							}
						}

						// Bill number and invoice date are passed empty. totalPrice is the sum of
						// line totals less discounts, including any lines not written above.
						applicationModel.getVisitsModel().insertApproveOrders(
								invoiceId, "", totalPrice, "", applicationModel
										.getVisitsModel().getTodaysDate(),
								outletId, orderId, billno,
								invoicedate);
						applicationModel.getVisitsModel()
								.insertInvoiceIdTrackerTable(
										invoiceId,
										applicationModel.getVisitsModel()
												.getTodaysDate());
						applicationModel.getVisitsModel()
								.updatelastOrderMainTable(outletId, orderId,
										invoiceId, totalPrice + "");

						startService(invoiceId);

						applicationModel
								.getBeatWiseOutletModel().getAreaIdForOutlet(
										outletId);

						applicationModel
								.getMyUnApproveOrdersModel()
								.updateOrder(orderId, "accepted",
										"", invoiceId, 0);
						showToast("Order Approved saved", Toast.LENGTH_LONG);

					}
					dismissProgress();
					// Empties the adapter's selection map, which the loop above read in place.
					multipleOutletHashmap.clear();
					
					// The summary uses the OK-only mode of showAlert, whose button rebuilds the
					// list and unchecks the header.
					if (invalidIds.trim().equalsIgnoreCase("")) {
						showAlert(null, false, "All selected items has been approve");
					} else {
						showAlert(null, false, "Following Order ids cannot be approved \n" + invalidIds);
					}
					setAdapter(true);
					
				}
			}
		});
	}

	/**
	 * Asks for a reason only when the return-reason model has reasons and at least one order is
	 * selected. Otherwise rejection runs at once with whatever reason the active visit already
	 * holds, and an empty selection ends in a toast there.
	 */
	private View.OnClickListener mMultipleRejectedClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (applicationModel == null) {
				initActivity();
			}
			if(mAdapter != null && mAdapter.getMultipleOrderFulfillmentHashmap() != null){
				
				if(applicationModel.getReturnReasonModel().getReasonsForOrderReject()!= null
						&&applicationModel.getReturnReasonModel().getReasonsForOrderReject().size() > 0
						&& mAdapter.getMultipleOrderFulfillmentHashmap().size() > 0){
					showRejectOrderListAlert();
					
				}else{
					runOnCustomUiThreadMultipleRejection();
					mMultipleSelection.setChecked(false);
				}
			}else{
				showToast("No Data to reject", Toast.LENGTH_SHORT);
			}
		}


	};
	/**
	 * Shows a spinner of rejection reasons. Its button stores the chosen reason on the active
	 * visit, where runOnCustomUiThreadMultipleRejection reads it back, then runs the rejection.
	 * Touching outside does not close the dialog.
	 */
	private void showRejectOrderListAlert() {
		
		LayoutInflater li = LayoutInflater.from(OrderApprovalActivity.this);
		View promptsView = li.inflate(R.layout.dropdown_dialog_box, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				OrderApprovalActivity.this);
		alertDialogBuilder.setTitle("Please select the reason for rejecting order.");
		alertDialogBuilder.setView(promptsView);
		final AlertDialog alertDialog = alertDialogBuilder.create();
		
		final  Spinner mSpinner = (Spinner) promptsView.findViewById(R.id.beatlist);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(OrderApprovalActivity.this,
				android.R.layout.simple_spinner_item,applicationModel.getReturnReasonModel().getReasonsForOrderReject());
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(dataAdapter);
		
		final Button mButton = (Button) promptsView.findViewById(R.id.dropdownvals_oky);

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
		alertDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Rejects each selected order not in state 5 with the active visit's reason. It marks the
	 * order rejected, then removes it from the model's display and from the selection map. Orders
	 * in state 5 stay selected and are listed in an alert. Removing from the map inside the loop
	 * works because the loop walks a copied key list, not the map itself.
	 */
	protected void runOnCustomUiThreadMultipleRejection() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (mAdapter == null) {
					showToast("No Data found to reject", Toast.LENGTH_SHORT);
					return;
				}

				LinkedHashMap<String, String> multipleOutletHashmap = mAdapter
						.getMultipleOrderFulfillmentHashmap();

				if ((multipleOutletHashmap == null)
						|| (multipleOutletHashmap.isEmpty())) {
					showToast("Please select an order to reject", Toast.LENGTH_SHORT);
				} else {

					String invalidIds = "";
					String seperator = "";
									showProgress();

					LinkedHashMap<String, OrderfulfillmentData> outletAllDaysHashMap = applicationModel
							.getMyUnApproveOrdersModel()
							.getOrdersForDate("All");

					if(outletAllDaysHashMap == null){
						outletAllDaysHashMap = applicationModel
								.getTasksModel()
								.getOrdersForDate("All");
					}

					List<String> list = new ArrayList<String>(
							multipleOutletHashmap.keySet());
					for (int i = 0; i < list.size(); i++) {

						String id = list.get(i);
						String outletId = multipleOutletHashmap.get(list.get(i));
						OrderfulfillmentData orderFulfillmentData = outletAllDaysHashMap
								.get(id);
						
						if(orderFulfillmentData.getOrderStateId() != null && orderFulfillmentData.getOrderStateId().equalsIgnoreCase("5")){
							// seperator is empty before the first id and a comma after it, so ids
							// read 11,12.
							invalidIds= invalidIds +seperator + id;
							seperator ="," ;
						}else{
							String orderRejectReason = applicationModel.getVisitsModel().getActiveVisitData().getOrderRejectReason();
							applicationModel.getVisitsModel().rejectOrder(id,orderRejectReason);
							applicationModel
							.getMyUnApproveOrdersModel()
							.updateOrder(id, "rejected");
							applicationModel.getMyUnApproveOrdersModel().removeOrderFromDisplay(id);
							multipleOutletHashmap.remove(id);
						}
					}
					dismissProgress();
					if (invalidIds.length() > 0) {
						  showAlert(null, false, "Following Order ids cannot be rejected \n" + invalidIds);
					}
					
					setAdapter(true);
				
				}
			}
		});
	}
    /**
     * With isChecked false and status true, a checked header is unchecked and the resulting
     * callback only clears userCheck, so the list is not rebuilt. If the header is already
     * unchecked, userCheck is cleared here. With isChecked true, only userCheck is stored, so the
     * next change to the box is absorbed.
     */
    public void uncheckHeader(Boolean isChecked, Boolean status){
    	 this.userCheck = status;
    	 if(!isChecked){
    		 setByUser = false;
 			notSetByUser(isChecked, setByUser);
    	 }
       }
    
    /**
     * When setByUser is true, it picks mode 1 for a check and 2 for an uncheck, clears the current
     * selection and rebuilds the list. When false, it only handles the pending uncheck described
     * at uncheckHeader. The setByUser parameter shadows the field of the same name.
     */
    public void notSetByUser(boolean isChecked, boolean setByUser){
   	 
	if(setByUser){
			
			if(isChecked && setByUser){
				mModeEnabled = 1;
				if(mAdapter != null)
					mAdapter.getMultipleOrderFulfillmentHashmap().clear();
				setAdapter(true);
				
			}else{
				
				mModeEnabled = 2;
				if(mAdapter != null)
					mAdapter.getMultipleOrderFulfillmentHashmap().clear();
				setAdapter(true);
				
			}
		}else{
			if(userCheck){
    		if(mMultipleSelection.isChecked()){
    			mMultipleSelection.setChecked(false);
    		}else{
    			userCheck= false;
    		}
    	}
    }
   }
    
    /**
     * If the box was unchecked, checking it fires the listener, which switches to mode 1, clears
     * the selection and rebuilds the list unless userCheck is set. Passing false does nothing.
     */
    public void checkHeader(boolean setChecked){
    	if(setChecked){
    		mMultipleSelection.setChecked(true);
    	}
    }
    
    /**
     * Parses the string DateTimeUtil.getTimeToDisplay returns for the given pattern into an
     * integer; callers pass HH, mm and ss.
     */
    public Integer getTodaysTime(String time){
		return NumberUtils.parseInt(DateTimeUtil.getTimeToDisplay(time));
    }
}
