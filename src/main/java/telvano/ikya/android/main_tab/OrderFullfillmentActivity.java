/*
 * Shows unfulfilled orders grouped by order date and lets the user open one order for approval,
 * edit or reject it, or fulfil or reject a checked batch in place. onResume requests fresh order
 * data, and the UNFULFILLED_ORDERS callbacks in onRecieveMajorUpdate rebuild the date spinner. The
 * spinner's selection drives setAdapter, which builds an OrderFulfillmentAdapter from the
 * unfulfilled-orders model, or from the tasks model when that has nothing for the date.
 * Single-order actions start other activities with request codes, and their results reload the
 * screen. Batch actions read the adapter's map of selected order id to outlet id, check each
 * order, write invoice and status records through the models, report skipped ids in a dialog and
 * rebuild the list.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import telvano.ikya.android.activity.SalesTabbedActivity;
import telvano.ikya.android.adapter.OrderFulfillmentAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.ClosingStockData;
import telvano.ikya.android.data.OrderfulfillmentData;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.model.data.NewVisit;
import telvano.ikya.android.service.PeriodicUpdationService;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class OrderFullfillmentActivity extends BaseActivity {

	private final String TAG = this.getClass().getName();
	private Spinner mOrderDatesSpinner;
	private ListView mListView;
	private EditText mSearch;
	private TextView mTitle;
	private Button mMultipleDelivered;
	private Button mMultipleRejected;
	/**
	 * Starts false so the first setAdapter after creation shows no toast; onPause sets it true,
	 * and setAdapter clears it after one toast, so the "download in progress" toast appears at
	 * most once per pause/resume cycle.
	 */
	private boolean mFirstTimeShowToast = false;
	private boolean isOrderReject = false;
	private OrderFulfillmentAdapter mAdapter;
	/**
	 * Selection mode handed to each new adapter: 0 until the header checkbox first changes, then 1
	 * after it is checked and 2 after it is unchecked in notSetByUser.
	 */
	private int mModeEnabled = 0;
	/**
	 * setByUser and userCheck let the header checkbox listener tell a direct tap apart from a
	 * change made through uncheckHeader; see notSetByUser.
	 */
	private boolean setByUser = true;
	private boolean userCheck = false;
	private CheckBox mMultipleSelection;
	/**
	 * Both times are seconds since midnight, built from the hour, minute and second fields of the
	 * current time in onResume and on a successful sync.
	 */
	private int syncEndtime;
	private int syncStarttime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_fullfilment);

		init();
	}

	/**
	 * Stamps the sync start, asks the unfulfilled-orders model for fresh data, and fills the
	 * spinner right away from whatever the model already holds; the "Syncing" title stays until
	 * onRecieveMajorUpdate reports success or failure.
	 */
	protected void onResume() {
		super.onResume();

		int synctimeHR = getTodaysTime("HH");
		int synctimeMM = getTodaysTime("mm");
		int synctimeSS = getTodaysTime("ss");
		// Example: 10:05:30 gives 10*3600 + 5*60 + 30 = 36330.
		syncStarttime = (synctimeHR * 3600) + (synctimeMM * 60) + synctimeSS;

		applicationModel.getMyUnfulfilledOrdersModel().getUnfulfilledOrders(true);
		setSpinner();
		mTitle.setText("Syncing unfulfilled orders");

		// Paired with setIsOrderFulfillment(false) in onPause, so the flag is true only while this
		// screen is in the foreground.
		applicationModel.setIsOrderFulfillment(true);
	}

	/**
	 * Looks up the views and attaches the listeners once; the list adapter itself is built later
	 * by setAdapter.
	 */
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
		mMultipleSelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			// userCheck is true only when uncheckHeader asked to clear the header; that case just
			// resets the flags and keeps the current selection. Any other change goes through
			// notSetByUser, which clears the selection and rebuilds the list.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (!userCheck) {
					setByUser = true;
					notSetByUser(isChecked, setByUser);
				} else {
					userCheck = false;
					setByUser = true;
				}

			}

		});

		mSearch.addTextChangedListener(mShowItemsSearchListener);
	}

	/**
	 * The spinner and list are shown only when the model returns more than one date; with null,
	 * zero or one date both are hidden. The spinner listener is reattached on every call.
	 */
	private void setSpinner() {

		List<String> orderDates = applicationModel.getMyUnfulfilledOrdersModel().getOrderDates();
		if (orderDates != null && orderDates.size() > 1) {
			mOrderDatesSpinner.setVisibility(View.VISIBLE);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(OrderFullfillmentActivity.this, android.R.layout.simple_spinner_item, orderDates);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mOrderDatesSpinner.setAdapter(adapter);
			// Setting the adapter makes the spinner report a selection, which reaches setAdapter
			// through onOrderDateSelected, so the list is rebuilt whenever the spinner is
			// refilled.
			onOrderDateSelection();
		} else {
			mOrderDatesSpinner.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}
	}

	private void onOrderDateSelection() {

		mOrderDatesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, android.view.View v, int position, long id) {
				onOrderDateSelected(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * The position is not used: setAdapter reads the selected date from the spinner itself.
	 */
	private void onOrderDateSelected(int position) {

		setAdapter(true);
	}

	/** Sets the adapter. */
	public void setAdapter(boolean isMultipleSelectionEnabled) {
		// Rebuilds the list for the spinner's current date. A null map means no data yet, so the
		// list is hidden and the toast rules of mFirstTimeShowToast apply. An empty map also hides
		// the list. Otherwise a new adapter is made with the current mModeEnabled, which drops any
		// earlier filter and selection.
		if (applicationModel == null) {
			initActivity();
		}

		String date = (String) mOrderDatesSpinner.getSelectedItem();
		LinkedHashMap<String, OrderfulfillmentData> orderFulfillmentHashmap = applicationModel.getMyUnfulfilledOrdersModel().getOrdersForDate(date);

		if (orderFulfillmentHashmap == null) {
			orderFulfillmentHashmap = applicationModel.getTasksModel().getOrdersForDate(date);
		}

		if (orderFulfillmentHashmap == null) {
			if (mFirstTimeShowToast) {
				mFirstTimeShowToast = false;
				showToast("Order Fulfillment data download in progress.. Please wait.", Toast.LENGTH_SHORT);

			}
			mListView.setVisibility(View.GONE);
		} else if (!orderFulfillmentHashmap.isEmpty()) {
			List<OrderfulfillmentData> orderFulfillmentData = new ArrayList<OrderfulfillmentData>(orderFulfillmentHashmap.values());

			mAdapter = new OrderFulfillmentAdapter(OrderFullfillmentActivity.this, orderFulfillmentData, applicationModel, isMultipleSelectionEnabled, mModeEnabled);

			mListView.setVisibility(View.VISIBLE);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		} else {
			mListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Only UNFULFILLED_ORDERS is handled. HTTP_PARAMETERS_SET refreshes the spinner from cached
	 * data, a true result restores the title, refreshes and logs the elapsed seconds since
	 * onResume, and a false result restores the title and shows the error object in a toast.
	 */
	@Override
	public void onRecieveMajorUpdate(Api api, OpStates status, Object obj) {

		switch (api) {
			case UNFULFILLED_ORDERS:
				switch (status) {
					case HTTP_PARAMETERS_SET:
						setSpinner();
						break;

					case OPERATION_RESULT_TRUE:
						mTitle.setText(UiAliasConstantValues.ORDER_FULFILLMENT);
						setSpinner();

						int synctimeHR = getTodaysTime("HH");
						int synctimeMM = getTodaysTime("mm");
						int synctimeSS = getTodaysTime("ss");
						syncEndtime = (synctimeHR * 3600) + (synctimeMM * 60) + synctimeSS;
						// Example: start 36330 and end 36345 log 15.
						Logg.d(TAG, "Total Time to load Orders: " + (syncEndtime - syncStarttime) + "ms");
						break;

					case OPERATION_RESULT_FALSE:
						mTitle.setText(UiAliasConstantValues.ORDER_FULFILLMENT);
						showToast("Get Unfulfilled orders failed - " + obj, Toast.LENGTH_LONG);
						break;
				}
				break;

			default:
				break;
		}

	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates status) {

		switch (api) {
			default:
				break;

		}

	}

	/**
	 * Runs the query with no selection arguments through the private overload.
	 */
	@Override
	public String getStringForSqlQuery(String rawQuery) {
		return getStringForSqlQuery(rawQuery, null);
	}

	/**
	 * Walks every row and keeps the first column of the last one. It returns "" when the cursor is
	 * null, has no rows, or that column is null, so callers only need to check for an empty
	 * string.
	 */
	private String getStringForSqlQuery(String rawQuery, String[] selectionArgs) {

		String stringValue = new String();

		Cursor cursor = applicationModel.getDbHelper().rawQuery(rawQuery, selectionArgs);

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

	/**
	 * Prepares the active visit for fulfilling one order and starts SalesTabbedActivity with the
	 * order, outlet and area ids as extras. It stops with a toast if the required product API data
	 * is not complete yet.
	 */
	protected void startApprovalActivity(OrderfulfillmentData orderfulfillment, String orderId, String outletId, String areaId, int requestCode) {
		boolean isDataFetched = false;
		String warehouseId = "";

		if (!applicationModel.getBeatWiseOutletModel().isRequiredApiComplete()) {
			showToast("Downloading Product info...", Toast.LENGTH_LONG);
			return;
		}

		Intent i = new Intent(OrderFullfillmentActivity.this, SalesTabbedActivity.class);

		i.putExtra("fulfill", true);
		i.putExtra("orderId", orderId);
		i.putExtra("outletId", outletId);
		i.putExtra("areaId", areaId);

		// The visits model is cleared before fetchDownloadedData so that the active visit read
		// next belongs to this outlet, not to an earlier one.
		applicationModel.getVisitsModel().clear();

		isDataFetched = applicationModel.getBeatWiseOutletModel().fetchDownloadedData(0, outletId);

		NewVisit visit = applicationModel.getVisitsModel().getActiveVisitData();

		// Looks up the order's warehouse in the local unfulfilled-order details table; an empty
		// result leaves the visit's warehouse id unchanged.
		warehouseId = getStringForSqlQuery("select warehouse_id from TelvanoUnfulfilledOrderDetails where order_id=?", new String[] { orderId });

		visit.setOrderFulfill(true);
		visit.setArea_id(areaId);
		visit.setOutletId(outletId);
		visit.setOrderId(orderId);
		if (warehouseId == null || warehouseId.equalsIgnoreCase("")) {

		} else {
			visit.setWarehouseId(warehouseId);

		}
		visit.getStartTime();
		visit.setPayMentmode("credit");

		boolean isSampling = false;

		if (orderfulfillment != null) {
			// Sampling is set only when the order's sampling value parses to exactly 1; any other
			// value, or a null order, gives false.
			if (NumberUtils.parseInt(orderfulfillment.getSampling()) == 1) {
				isSampling = true;
			}
		}

		visit.setSampling(isSampling);

		applicationModel.getMyUnfulfilledOrdersModel().populateSkunits(orderId, outletId, areaId);

		applicationModel.getProductInfoApiModel().arrangeFrequentUsedProducts(outletId);

		// When the outlet data could not be fetched, the same intent is sent to
		// OrderFulfillmentPreviewActivity instead. It stops with a toast if the outlet download is
		// still running, and the toast text depends on whether a beat is selected.
		if (!isDataFetched) {

			if (!applicationModel.getBeatWiseOutletModel().isDownloadCompleted()) {
				if (applicationModel.getSelectedBeatName() == null) {
					showToast("Please assign the previous beat where order was placed", Toast.LENGTH_LONG);
					return;
				} else {
					showToast("Downloading Outlets in progress.. Please wait..", Toast.LENGTH_LONG);
					return;
				}

			}
			i.setClass(OrderFullfillmentActivity.this, OrderFulfillmentPreviewActivity.class);
		}

		startActivityForResult(i, requestCode);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Each of the three request codes re-initialises the activity state and refreshes the
		// spinner, which rebuilds the list, so orders handled in the child screen drop out; other
		// codes only reach the superclass.
		if (requestCode == 205) {
			initActivity();
			setSpinner();
		} else if (requestCode == 105) {
			initActivity();
			setSpinner();
		} else if (requestCode == 502) {
			initActivity();
			setSpinner();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {

		// Arms the one-time "download in progress" toast for the next setAdapter after the screen
		// comes back.
		mFirstTimeShowToast = true;

		applicationModel.setIsOrderFulfillment(false);
		super.onPause();
	};

	@Override
	public void onBackPressed() {
		// Forwards to the parent only when a parent exists and either flag is set.
		if (this.getParent() != null && (applicationModel.getGetStockAtWareHouseModel().isEdit() || applicationModel.getmAddOutletModel().getShowAlert())) {
			this.getParent().onBackPressed();
		} else {
			super.onBackPressed();
		}

	}

	/**
	 * Row button handler: the view's tag carries the row's OrderfulfillmentData, and a null tag or
	 * blank order id is ignored. The visit is reset and loaded for the outlet before the order id
	 * is set on it, and only then is the modified-item map prepared for EditOrderTabbedActivity;
	 * the 502 result reloads the list.
	 */
	public void editOrderClick(View v) {
		OrderfulfillmentData ofd = (OrderfulfillmentData) v.getTag();

		if (ofd != null) {

			if (ofd.getOrderId() == null || ofd.getOrderId().trim().equalsIgnoreCase("")) {
				return;
			}
			String orderId = ofd.getOrderId();
			String outletId = ofd.getOutletId();

			applicationModel.getVisitsModel().clear();

			applicationModel.getBeatWiseOutletModel().fetchDownloadedData(0, outletId);

			applicationModel.getVisitsModel().getActiveVisitData().setOrderId(orderId);

			applicationModel.getVisitsModel().setRelevantModifiedHashMap();
			Intent i = new Intent(OrderFullfillmentActivity.this, EditOrderTabbedActivity.class);
			startActivityForResult(i, 502);

		}

	}

	/**
	 * Row button handler that asks for confirmation; the rejection itself happens in showAlert's
	 * positive button, with an empty reason.
	 */
	public void rejectOrderItemClick(View v) {
		OrderfulfillmentData ofd = (OrderfulfillmentData) v.getTag();

		if (ofd != null) {

			if (ofd.getOrderId() == null || ofd.getOrderId().trim().equalsIgnoreCase("")) {
				return;
			}
			final String orderId = ofd.getOrderId();
			showAlert(orderId, true, "Do you want to reject this order?");
		}

	}

	/**
	 * Builds one of two dialogs. With isRejectOrder it shows Yes/No and rejects orderId on Yes.
	 * Otherwise it shows a single OK used only as a message, and orderId may be null. Every button
	 * unchecks the header checkbox, which through its listener switches mModeEnabled to 2 and
	 * clears the selection when the box was checked.
	 */
	private void showAlert(final String orderId, final boolean isRejectOrder, String msg) {
		AlertDialog alertDialog = new AlertDialog.Builder(OrderFullfillmentActivity.this).create();

		alertDialog.setTitle("");

		alertDialog.setCancelable(false);

		alertDialog.setMessage(msg);

		String button;

		if (isRejectOrder) {
			button = this.getResources().getString(R.string.yes);
		} else {
			button = this.getResources().getString(R.string.ok);
		}
		String no = this.getResources().getString(R.string.no);

		alertDialog.setButton(button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (applicationModel == null) {
					initActivity();
				}

				if (isRejectOrder) {
					applicationModel.getVisitsModel().rejectOrder(orderId, "");
				}

				// Rebuilds the list after any OK or Yes, so a rejected order drops out.
				setAdapter(true);
				dialog.dismiss();

				mMultipleSelection.setChecked(false);

			}
		});

		if (isRejectOrder) {
			alertDialog.setButton2(no, new DialogInterface.OnClickListener() {

				@Override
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
	 * Row approve button; the order needs both an order id and an outlet id, and the area id may
	 * be null.
	 */
	public void approveOrderItemClick(View v) {
		if (applicationModel == null) {
			initActivity();
		}

		OrderfulfillmentData ofd = (OrderfulfillmentData) v.getTag();
		if (ofd != null) {
			String orderId = ofd.getOrderId();
			String outletId = ofd.getOutletId();
			String areaId = ofd.getAreaId();
			if (orderId != null && outletId != null) {
				startApprovalActivity(ofd, orderId, outletId, areaId, 205);
			}
		}
	}

	/**
	 * Starts PeriodicUpdationService for one saved invoice, passing the session cookie, user id,
	 * and the invoice number as transactionId.
	 */
	private void startService(String invoiceId) {
		Intent intent = new Intent();
		intent.setClass(OrderFullfillmentActivity.this, PeriodicUpdationService.class);
		intent.putExtra("cookie", applicationModel.getApplication().getDomainCookie());
		intent.putExtra("userId", applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getId());
		intent.putExtra("timeperiod", "3000");
		intent.putExtra("domainUrl", "");
		intent.putExtra("transactionId", invoiceId);
		startService(intent);
	}

	/**
	 * Parses one field of the current time, such as "HH", as an integer; used only for the sync
	 * timing.
	 */
	public Integer getTodaysTime(String format) {
		return NumberUtils.parseInt(DateTimeUtil.getTimeToDisplay(format));
	}

	private OnClickListener mMultipleDeliveredClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (applicationModel == null) {
				initActivity();
			}

			runOnUiCustomThreadMultipleFulfill();

		}
	};

	/**
	 * Fulfils every order selected in the adapter without opening it. The free SKU price and the
	 * warehouse id are read once, before the loop, from company settings and from the current
	 * active visit, and they apply to every order in the batch.
	 */
	protected void runOnUiCustomThreadMultipleFulfill() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (mAdapter == null) {
					showToast("No Data found to fulfill", Toast.LENGTH_SHORT);
				} else {

					double freeSkuPrice = NumberUtils.parseDouble(applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getFreeskuprice());
					String warehouseId = applicationModel.getVisitsModel().getActiveVisitData().getWarehouseId();

					LinkedHashMap<String, String> multipleOrderFulfillmentHashMap = mAdapter.getMultipleOrderFulfillmentHashmap();

					if (multipleOrderFulfillmentHashMap == null || multipleOrderFulfillmentHashMap.isEmpty()) {
						showToast("Please select an order to fulfill", Toast.LENGTH_SHORT);
						return;
					}

					showProgress();

					String invalidOrderFulfillmentStr = "";

					List<String> keys = new ArrayList<String>(multipleOrderFulfillmentHashMap.keySet());

					// Orders are looked up in the "All" map, not in the map for the displayed
					// date, because the selection can hold orders from any date.
					LinkedHashMap<String, OrderfulfillmentData> allDateOrders = applicationModel.getMyUnfulfilledOrdersModel().getOrdersForDate("All");

					if (allDateOrders == null) {
						allDateOrders = applicationModel.getTasksModel().getOrdersForDate("All");
					}

					for (int i = 0; i < keys.size(); i++) {
						List<ClosingStockData> scdList;
						List<ClosingStockData> csdModifiedList;
						boolean invalidOrderFulfillment = false;
						String invoiceNumber;

						String discount;
						String SKUId;
						Integer enteredVal;
						double totalPrice = 0;
						double skuPrice;
						double price;

						scdList = new ArrayList<ClosingStockData>();
						String orderId = keys.get(i);
						String outletId = multipleOrderFulfillmentHashMap.get(orderId);

						OrderfulfillmentData order = allDateOrders.get(orderId);

						// Orders whose state id equals "5" are skipped and added to the report;
						// ids are joined with ", ", so "A" then "B" gives "A, B".
						if (order.getOrderStateId() != null && order.getOrderStateId().equalsIgnoreCase("5")) {
							invalidOrderFulfillment = true;
							if (invalidOrderFulfillmentStr.trim().equalsIgnoreCase("")) {
								invalidOrderFulfillmentStr = invalidOrderFulfillmentStr + orderId;
							} else {
								invalidOrderFulfillmentStr = invalidOrderFulfillmentStr + ", " + orderId;
							}
						} else {
							scdList = applicationModel.getBeatWiseOutletModel().getOutletsData(orderId, outletId);

							for (int j = 0; j < scdList.size(); j++) {
								ClosingStockData csd = scdList.get(j);

								// Both values are truncated to int before comparing, so entered
								// 7.9 against available 6.99 compares 7 with 6 and rejects the
								// order. One short line is enough to skip the whole order.
								int avaialableInventory = (int) csd.getAvailableInventory();
								int enteredVal1 = (int) NumberUtils.parseDouble(csd.getEnteredVal());
								if (enteredVal1 > avaialableInventory) {

									invalidOrderFulfillment = true;

									if (invalidOrderFulfillmentStr.trim().equalsIgnoreCase("")) {
										invalidOrderFulfillmentStr = invalidOrderFulfillmentStr + orderId;
									} else {
										invalidOrderFulfillmentStr = invalidOrderFulfillmentStr + ", " + orderId;
									}

									break;
								}
							}
						}

						if (!invalidOrderFulfillment) {
							// A fresh invoice number comes from setInvoiceData for the current
							// user for each valid order.
							invoiceNumber = applicationModel.getVisitsModel().setInvoiceData(applicationModel.getGetUserInfoModel().getUserId());

							// the loop index keeps invoice ids of one batch apart
							invoiceNumber = invoiceNumber + i;
							String billno = "";
							String invoicedate = "";

							csdModifiedList = applicationModel.getBeatWiseOutletModel().getOutletsData(orderId, outletId, false);

							for (int j = 0; j < csdModifiedList.size(); j++) {
								discount = NumberUtils.roundOff(NumberUtils.parseDouble(csdModifiedList.get(j).getDiscount()));
								SKUId = csdModifiedList.get(j).getSkuId();
								enteredVal = (int) NumberUtils.parseDouble(csdModifiedList.get(j).getEnteredVal());

								price = csdModifiedList.get(j).getPrice();
								// Unit price is the line price divided by the units entered, for
								// example 120 / 4 = 30; zero units gives 0.0 to avoid dividing by
								// zero.
								skuPrice = enteredVal != 0 ? csdModifiedList.get(j).getPrice() / enteredVal : 0.0;

								// The total takes the line price minus the per-unit discount times
								// the units, for example 120 - 2.5 * 4 = 110. Lines left out of
								// the detail tables below still count toward it.
								totalPrice = totalPrice + price - NumberUtils.parseDouble(discount) * enteredVal;

								String transactionType = "purchased";

								// An exact double match with the configured free SKU price marks
								// the line as free; on a sampling visit such free lines are not
								// written to the detail tables.
								if (skuPrice == freeSkuPrice) {
									transactionType = "free";
								}

								if (applicationModel.getVisitsModel().getActiveVisitData().isSampling() && skuPrice == freeSkuPrice) {

								} else {

									PPSkunit skunit = new PPSkunit();
									skunit.setId(SKUId);
									skunit.setCases("0");
									skunit.setUnits(enteredVal + "");

									skunit.setPrice(skuPrice + "");
									skunit.setDiscountType(2);
									skunit.setDiscount(discount);
									skunit.setQuantity("1");
									applicationModel.getVisitsModel().insertInvoiceDSDetailTable(skunit, "0", enteredVal + "", invoiceNumber, discount, transactionType,
											skuPrice + "", false, warehouseId, false);

									applicationModel.getVisitsModel().updateDetailTable(outletId, orderId, SKUId, enteredVal + "", invoiceNumber, applicationModel.getVisitsModel()
											.getTodaysDate(), price, discount + "");
								}
							}

							// After the lines are written, the order is recorded in this sequence:
							// the fulfilled-order row and invoice tracker entry, the last-order
							// update, the sync service start, the inventory reduction, the model
							// status "fulfilled", and the outlet's achievement for today.
							applicationModel.getVisitsModel().insertFulfillOrders(invoiceNumber, "", totalPrice, "", applicationModel.getVisitsModel().getTodaysDate(), outletId, orderId, billno,
									invoicedate);
							applicationModel.getVisitsModel().insertInvoiceIdTrackerTable(invoiceNumber, applicationModel.getVisitsModel().getTodaysDate());
							applicationModel.getVisitsModel().updatelastOrderMainTable(outletId, orderId, invoiceNumber, totalPrice + "");

							startService(invoiceNumber);

							String areaId = applicationModel.getBeatWiseOutletModel().getAreaIdForOutlet(outletId);

							applicationModel.getProductInfoApiModel().updateInventoryAfterOrderFulfillment(orderId, outletId, areaId, csdModifiedList);
							applicationModel.getMyUnfulfilledOrdersModel().updateOrder(orderId, "fulfilled", "", invoiceNumber, 0);

							applicationModel.getOutletEnrolWithTargetModel().updateAchievement(outletId, totalPrice + "", DateTimeUtil.getTodaysDate("yyyy-MM-dd"));
							showToast("Order fulfillment saved", Toast.LENGTH_LONG);

						}

					}
					dismissProgress();
					// The selection is cleared whether or not every order succeeded, so skipped
					// orders must be selected again.
					multipleOrderFulfillmentHashMap.clear();

					if (!invalidOrderFulfillmentStr.trim().equalsIgnoreCase("")) {

						showAlert(null, false, "For Following orderId fulfillment was not done \n" + invalidOrderFulfillmentStr);
					} else {
						showAlert(null, false, "All selected items has been fulfilled");
					}
					setAdapter(true);
				}

			}

		});
	}

	/**
	 * A null adapter or selection map gives a toast. When reject reasons exist and something is
	 * selected, a reason must be picked first; otherwise rejection runs at once with whatever
	 * reason the active visit already holds.
	 */
	private OnClickListener mMultipleRejectedClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (applicationModel == null) {
				initActivity();
			}

			if (mAdapter == null || mAdapter.getMultipleOrderFulfillmentHashmap() == null) {
				showToast("No Data to reject", Toast.LENGTH_SHORT);
			} else {

				if (applicationModel.getReturnReasonModel().getReasonsForOrderReject() != null && applicationModel.getReturnReasonModel().getReasonsForOrderReject().size() > 0
						&& mAdapter.getMultipleOrderFulfillmentHashmap().size() > 0) {
					showRejectOrderListAlert();
				} else {
					runOnCustomUiThreadMultipleRejection();

					mMultipleSelection.setChecked(false);
				}
			}

		}
	};

	/**
	 * Non-empty text filters the current adapter; clearing the box rebuilds the adapter from the
	 * model, which also resets the selection.
	 */
	private TextWatcher mShowItemsSearchListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			if (mAdapter != null && s != null && mSearch != null && !mSearch.getText().toString().equalsIgnoreCase("")) {

				mAdapter.getFilter().filter(s.toString());

			} else if (mSearch != null && mSearch.getText().toString().equalsIgnoreCase("")) {
				setAdapter(true);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	private OnItemClickListener mItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Logg.d(TAG, "Item: " + position);
			// The clicked position indexes the adapter's key list, and the order goes through the
			// same approval path as the approve button.
			OrderfulfillmentData orderfulfillment = mAdapter.getKeys().get(position);

			Logg.d(TAG, "orderfulfillment: " + "date" + orderfulfillment.getOrderDate() + ", " + "orderId" + orderfulfillment.getOrderId() + ", " + "outletId" + orderfulfillment.getOutletId() + ", "
					+ "outletName" + orderfulfillment.getOutletName());

			startApprovalActivity(orderfulfillment, orderfulfillment.getOrderId(), orderfulfillment.getOutletId(), orderfulfillment.getAreaId(),
					205);

		}
	};

	/**
	 * Lists the configured reject reasons in a spinner dialog; its OK button stores the chosen
	 * reason on the active visit before running the batch rejection, so each rejected order gets
	 * that reason.
	 */
	private void showRejectOrderListAlert() {

		View promptsView = LayoutInflater.from(this).inflate(R.layout.dropdown_dialog_box, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle("Please select the reason for rejecting order.");

		alertDialogBuilder.setView(promptsView);

		final AlertDialog alertDialog = alertDialogBuilder.create();

		final Spinner mSpinner = (Spinner) promptsView.findViewById(R.id.beatlist);

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(OrderFullfillmentActivity.this, android.R.layout.simple_spinner_item, applicationModel.getReturnReasonModel()
				.getReasonsForOrderReject());

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mSpinner.setAdapter(dataAdapter);

		Button mButton = (Button) promptsView.findViewById(R.id.dropdownvals_oky);

		mButton.setOnClickListener(new OnClickListener() {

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
	 * Rejects each selected order in the "All" map whose state id is not "5": it records the
	 * reason, marks the order "rejected" in the model, hides it from display and removes it from
	 * the selection. Orders with state "5" stay selected and are reported, joined by "," with no
	 * space, for example "A,B".
	 */
	protected void runOnCustomUiThreadMultipleRejection() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				String comma = "";

				if (mAdapter == null) {
					showToast("No Data found to reject", Toast.LENGTH_SHORT);
				} else {

					String invalidRejectedOrderIds = "";

					LinkedHashMap<String, String> multipleOrderFulfillmentHashMap = mAdapter.getMultipleOrderFulfillmentHashmap();

					if (multipleOrderFulfillmentHashMap == null || multipleOrderFulfillmentHashMap.isEmpty()) {
						showToast("Please select an order to reject", Toast.LENGTH_SHORT);
						return;
					}

					showProgress();

					LinkedHashMap<String, OrderfulfillmentData> allDateOrders = applicationModel.getMyUnfulfilledOrdersModel().getOrdersForDate("All");

					if (allDateOrders == null) {
						allDateOrders = applicationModel.getTasksModel().getOrdersForDate("All");
					}

					List<String> keys = new ArrayList<String>(multipleOrderFulfillmentHashMap.keySet());

					for (int i = 0; i < keys.size(); i++) {
						String orderId = keys.get(i);
						String s = multipleOrderFulfillmentHashMap.get(keys.get(i));

						OrderfulfillmentData orderData = allDateOrders.get(orderId);

						if (orderData.getOrderStateId() != null && orderData.getOrderStateId().equalsIgnoreCase("5")) {
							invalidRejectedOrderIds = invalidRejectedOrderIds + comma + orderId;
							comma = ",";
						} else {
							String reasonName = applicationModel.getVisitsModel().getActiveVisitData().getOrderRejectReason();

							applicationModel.getVisitsModel().rejectOrder(orderId, reasonName);
							applicationModel.getMyUnfulfilledOrdersModel().updateOrder(orderId, "rejected");

							applicationModel.getMyUnfulfilledOrdersModel().removeOrderFromDisplay(orderId);

							multipleOrderFulfillmentHashMap.remove(orderId);
						}

					}

					dismissProgress();

					if (invalidRejectedOrderIds.length() > 0) {

						showAlert(null, false, "Following Order ids cannot be rejected \n" + invalidRejectedOrderIds);

					}
					setAdapter(true);

				}
			}

		});

	}

	/**
	 * checkMode goes into userCheck first, so the header checkbox listener can tell that the next
	 * uncheck did not come from a tap. Only an unchecked child reaches notSetByUser, with
	 * setByUser false.
	 */
	public void uncheckHeader(Boolean isChecked, Boolean checkMode) {
		userCheck = checkMode;
		if (!isChecked) {
			setByUser = false;
			notSetByUser(isChecked, setByUser);
		}

	}

	/**
	 * With setByUser true, checked selects mode 1 and unchecked selects mode 2; both clear the
	 * adapter's selection and rebuild the list. With setByUser false, a checked header is
	 * unchecked while userCheck is set, so its listener only resets the flags; an already
	 * unchecked header just clears userCheck.
	 */
	public void notSetByUser(boolean isChecked, boolean setByUser) {
		if (setByUser) {
			if (isChecked && setByUser) {
				mModeEnabled = 1;
				if (mAdapter != null) {
					mAdapter.getMultipleOrderFulfillmentHashmap().clear();
				}
				setAdapter(true);

			} else {
				mModeEnabled = 2;
				if (mAdapter != null) {
					mAdapter.getMultipleOrderFulfillmentHashmap().clear();
				}
				setAdapter(true);
			}
		} else {
			if (userCheck) {
				if (mMultipleSelection.isChecked()) {
					mMultipleSelection.setChecked(false);
				} else {
					userCheck = false;
				}
			}

		}

	}

	/**
	 * Only checks the header and never unchecks it. The header listener then runs notSetByUser as
	 * for a tap unless userCheck is set.
	 */
	public void checkHeader(boolean childChecked) {

		if (childChecked) {
			mMultipleSelection.setChecked(true);
		}
	}

}
