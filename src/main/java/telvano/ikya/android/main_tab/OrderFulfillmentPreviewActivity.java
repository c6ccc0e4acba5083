/*
 * Shows the stock lines of one unfulfilled order for an outlet and, on submit, turns them into an
 * invoice. init reads the order, outlet and area ids from the launching intent, loads that order's
 * lines into a FulfillAdapter, and defaults the invoice date to today's date from the visits
 * model. The submit listener checks GPS, the adapter's inventory input and the selected beat, then
 * writes one invoice detail row per line, the fulfilled-order header and the invoice tracker. It
 * then removes the order from the date-keyed order maps held by both the unfulfilled-orders and
 * tasks models, starts the background update service with the new invoice id, and finishes. A
 * nested listener types key codes into whichever EditText has focus.
 */
package telvano.ikya.android.main_tab;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.adapter.FulfillAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.ClosingStockData;
import telvano.ikya.android.data.OrderfulfillmentData;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.service.PeriodicUpdationService;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.LinkedHashMap;
import java.util.List;

public class OrderFulfillmentPreviewActivity extends BaseActivity {

    private final String TAG = getClass().getName().toString();

    private CustomKeyListener mKeyListener;

    private Button mButton;

    /**
     * Backs the adapter; submit reads each line's entered value and price from this same list, so
     * whatever the adapter writes into these items is what gets invoiced.
     */
    private List<ClosingStockData> mOrderList;

    private FulfillAdapter mFulfillAdapter;

    private TextView mInvoiceDate;

    private EditText mBillno;

    private ListView mListView;

    /**
     * Taken from intent extras and null when not supplied; the list is only loaded when both the
     * outlet id and the order id are present.
     */
    private String mOutletId;

    private String mAreaId;

    private String mOrderId;

    private KeyboardView mKeyboardView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fulfill_order);
        init();
    }

    /**
     * Serves both hardware key events and soft-keyboard callbacks, and edits the text of the
     * currently focused EditText rather than any fixed field.
     */
    private class CustomKeyListener implements View.OnKeyListener, KeyboardView.OnKeyboardActionListener {

        private final String TAG = "StockAtWarehouseOnline";

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            Logg.d(TAG, "onKey? keyCode=" + keyCode);

            boolean result = false;

            View view = getCurrentFocus();

            if (view instanceof EditText) {
                EditText editText = (EditText) view;

                // Code 8 is handled as backspace and 46 is swallowed without editing; every other
                // code is appended as the character with that numeric value.
                if (keyCode == 8) {
                    // Backspace.
                    int length = editText.getText().length();
                    // The length check keeps delete from running on an empty field.
                    if (length > 0)
                        editText.getText().delete(length - 1, length);
                } else if (keyCode == 46) {
                    // Period.
                } else {
                    // Anything else.
                    editText.getText().append((char) keyCode);
                }
                // True for every code once an EditText has focus, including the ignored 46, so the
                // event is consumed; false when something else has focus.
                result = true;
            }
            return result;
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Logg.d(TAG, "onKey? primaryCode=" + primaryCode);

            View view = getCurrentFocus();

            if (view != null && view instanceof EditText) {
                EditText editText = (EditText) view;

                // Unlike the hardware path there is no 46 case here, so that code is appended like
                // any other character.
                if (primaryCode == 8) {
                    // Backspace.
                    int n = editText.getText().length();
                    if (n > 0)
                        editText.getText().delete(n - 1, n);
                } else {
                    // Anything else.
                    editText.getText().append((char) primaryCode);
                }
            }
        }

        /**
         * This and the remaining callbacks only log and change no text.
         */
        @Override
        public void onText(CharSequence text) {
            Logg.d(TAG, "onText? \"" + text + "\"");
        }

        @Override
        public void onPress(int primaryCode) {
            Logg.d(TAG, "onPress? primaryCode=" + primaryCode);
        }

        @Override
        public void onRelease(int primaryCode) {
            Logg.d(TAG, "onRelease? primaryCode=" + primaryCode);
        }

        @Override
        public void swipeLeft() {
            Logg.d(TAG, "swipeLeft");
        }

        @Override
        public void swipeRight() {
            Logg.d(TAG, "swipeRight");
        }

        @Override
        public void swipeDown() {
            Logg.d(TAG, "swipeDown");
        }

        @Override
        public void swipeUp() {
            Logg.d(TAG, "swipeUp");
        }
    }



    private void init() {

        mButton = (Button) findViewById(R.id.fullfill_order_submit);

        mListView = (ListView) findViewById(R.id.fulfillStock);

        mBillno = (EditText) findViewById(R.id.fulfillbillno);
        mInvoiceDate = (TextView) findViewById(R.id.finvoicedate);

        String dateToday = applicationModel.getVisitsModel().getTodaysDate();
        mInvoiceDate.setText(dateToday);
        mInvoiceDate.setOnClickListener(mInvoiceDateClickListener);

        mButton.setOnClickListener(mButtonClickListener);
        mButton.setEnabled(true);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            mOrderId = extras.getString("orderId");
            mOutletId = extras.getString("outletId");
            mAreaId = extras.getString("areaId");
            Logg.d(TAG, "orderId:" + mOrderId + ", outletId:" + mOutletId);

            // The area id may be null and is passed through as is; if either required id is
            // missing, the list and adapter stay null and submit falls into its re-enable branch.
            if ((mOutletId != null) && (mOrderId != null)) {

                mOrderList = applicationModel.getMyUnfulfilledOrdersModel().getOutletsData(mOrderId, mOutletId, mAreaId);

                mFulfillAdapter = new FulfillAdapter(this, R.layout.closing_stock_item, mOrderList, applicationModel);

                mListView.setAdapter(mFulfillAdapter);

                mFulfillAdapter.notifyDataSetChanged();
            }
        }
    }

    private View.OnClickListener mInvoiceDateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The shared date and time layout is reused with the time picker hidden, so only a
            // date is picked.
            final Dialog dialogbox = new Dialog(OrderFulfillmentPreviewActivity.this);
            dialogbox.setCancelable(true);
            dialogbox.setContentView(R.layout.custom_dialog_datepicker_timepicker);
            dialogbox.setTitle("Date Picker");
            final DatePicker datePicker = (DatePicker) dialogbox.findViewById(R.id.date_picker);
            final TimePicker timePicker = (TimePicker) dialogbox.findViewById(R.id.time_picker);

            timePicker.setVisibility(View.GONE);
            Button okyButton = (Button) dialogbox.findViewById(R.id.ok_submit);

            okyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int year = datePicker.getYear();
                    int month = datePicker.getMonth();
                    int date = datePicker.getDayOfMonth();

                    // DatePicker months are zero-based (0 to 11) and are passed on unchanged, with
                    // hour and minute fixed at 0.
                    String selectedDate = DateTimeUtil.setupDateFormat(month, date, year, 0, 0);

                    if (mInvoiceDate != null) {
                        mInvoiceDate.setText(selectedDate);
                    }
                    dialogbox.dismiss();
                }
            });

            dialogbox.show();

        }
    };

    private View.OnClickListener mButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Disabled at once so a second tap cannot write a second invoice; each early exit
            // turns the button back on.
            v.setEnabled(false);
            if (!applicationModel.getGpsLocationModel().isGpsEnabled()) {
                String GPScheck = getResources().getString(R.string.GPScheck);
                // Alert type 2 makes the OK button open the GPS settings screen.
                showAlert(GPScheck, 2);
                v.setEnabled(true);
            } else {
                String warehouseId = applicationModel.getVisitsModel().getActiveVisitData().getWarehouseId();

                if (mFulfillAdapter != null && mOrderList != null && !mOrderList.isEmpty()) {
                    // Any entry in the adapter's invalid-input collection blocks submission until
                    // the quantities are changed.
                    if(!mFulfillAdapter.getUpdateInvalidInventoryInput().isEmpty()){
                        showAlert("Insufficient inventory for some skus. Please update quantities before submitting", 1);
                        mButton.setEnabled(true);
                        return;
                    }

                    if(applicationModel.getSelectedBeatName()==null){
                        showAlert("Please assign the previous beat where order was placed", 1);
                        mButton.setEnabled(true);
                        return;

                    }
                    // Only a new reference to the same list, not a copy, so the inventory update
                    // after the loop sees the same entries.
                    List<ClosingStockData> csdModifiedList = mOrderList;
                    // One invoice id is created before any rows are written, and every detail row,
                    // the header, the tracker and the order status share it.
                    String invoiceId = applicationModel.getVisitsModel().setInvoiceData(
                            applicationModel.getGetUserInfoModel().getUserId());

                    String billno = mBillno.getText().toString().trim();
                    String invoicedate = mInvoiceDate.getText().toString().trim();

                    showProgress();

                    // The "All" map comes from the unfulfilled-orders model, or from the tasks
                    // model when the first has none.
                    LinkedHashMap<String, OrderfulfillmentData> allDateOrders = applicationModel.getMyUnfulfilledOrdersModel().getOrdersForDate(
                            "All");

                    if (allDateOrders == null) {
                        allDateOrders = applicationModel.getTasksModel().getOrdersForDate("All");
                    }
                    // Compared to each derived unit price with exact double equality, so only an
                    // exact match marks a line as free.
                    double freeSkuPrice = NumberUtils.parseDouble(applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo()
                        .getSetting().getFreeskuprice());
                    double totalPrice = 0.00;
                    for (int i = 0; i < csdModifiedList.size(); i++) {

                        String skuId = csdModifiedList.get(i).getSkuId();
                        int enteredVal = NumberUtils.parseInt(csdModifiedList.get(i).getEnteredVal());
                        double price = csdModifiedList.get(i).getPrice();
                        // Unit price is derived from the line total, e.g. price 120.0 with
                        // enteredVal 12 gives 10.0. An enteredVal of 0 gives a unit price of 0.0.
                        double skuPrice = enteredVal != 0 ? csdModifiedList.get(i).getPrice() / enteredVal : 0.0;
                        // Added before the free and sampling checks, so skipped lines still count;
                        // lines of 120.0 and 0.0 give a total of 120.0.
                        totalPrice += price;
                        String transactionType="purchased";

                        if(skuPrice==freeSkuPrice){
                            transactionType="free";
                        }
                        boolean sampling = applicationModel.getVisitsModel().getActiveVisitData().isSampling();
                        // On a sampling visit, free lines get no invoice row and no detail update,
                        // but their price is already in the total.
                        if (sampling && skuPrice == freeSkuPrice) {
                            continue;
                        }

                        // Everything is recorded as units: cases are fixed at "0" and quantity at
                        // "1", with the entered value as units.
                        PPSkunit skunit = new PPSkunit();
                        skunit.setId(skuId);
                        skunit.setCases("0");
                        skunit.setUnits("" + enteredVal);
                        skunit.setPrice("" + skuPrice);
                        skunit.setQuantity("1");

                        applicationModel.getVisitsModel().insertInvoiceDSDetailTable(skunit, "0", "" + enteredVal, invoiceId, "", transactionType, "" + skuPrice, false, warehouseId,false);
                        applicationModel.getVisitsModel().updateDetailTable(mOutletId, mOrderId, skuId, "" + enteredVal, invoiceId,
                            applicationModel.getVisitsModel().getTodaysDate(), price,"");
                    }
                    // The bill number and invoice date are stored exactly as typed or picked,
                    // trimmed but not validated.
                    applicationModel.getVisitsModel().insertFulfillOrders(invoiceId, "", totalPrice, "", applicationModel.getVisitsModel().getTodaysDate(),
                        mOutletId, mOrderId, billno, invoicedate);
                    applicationModel.getVisitsModel().insertInvoiceIdTrackerTable(invoiceId, applicationModel.getVisitsModel().getTodaysDate());
                    applicationModel.getVisitsModel().updatelastOrderMainTable(mOutletId, mOrderId, invoiceId, "" + totalPrice);
                    // Must run while allDateOrders still holds this order, because the order's
                    // date key is read from it; updateOrder takes a fulfilled order out of it.
                    removeOrderFromDisplay(allDateOrders, mOrderId);
                    // Marks the order fulfilled with its bill number and invoice id.
                    applicationModel.getMyUnfulfilledOrdersModel().updateOrder(mOrderId, "fulfilled", billno, invoiceId, 1);

                    // Calls the private overload below, which builds the service intent around
                    // this invoice id.
                    startService(invoiceId);
                    setResult(RESULT_OK);
                    dismissProgress();

                    // Inventory is adjusted from the same lines that were invoiced, including any
                    // skipped on a sampling visit.
                    applicationModel.getProductInfoApiModel().updateInventoryAfterOrderFulfillment(mOrderId, mOutletId, mAreaId, csdModifiedList);
                    applicationModel.getBeatWiseOutletModel().removeHashMapVal(mOrderId);

                    showToast("Order fulfillment saved", Toast.LENGTH_LONG);

                    applicationModel.getMyUnfulfilledOrdersModel().deleteFulfilledOrder(mOrderId);

                    // Puts the "All" map, with this order already removed, into both models, so
                    // both then hold the same map instance.
                    applicationModel.getMyUnfulfilledOrdersModel().getOrdersDatewise().put("All", allDateOrders);
                    applicationModel.getTasksModel().getOrdersDatewise().put("All", allDateOrders);

                    mListView.setAdapter(mFulfillAdapter);
                    mFulfillAdapter.notifyDataSetChanged();
                    finish();
                }else{
                    v.setEnabled(true);
                }
            }
        }
    };

    @Override
    public void onRecieveMinorUpdate(Api api, OpStates state) {
    }

    @Override
    public void onRecieveMajorUpdate(Api api, OpStates state, Object extra) {

    }

    /**
     * Synchronized on the activity. Only alert type 2 adds an action to the OK button (opening GPS
     * settings); for other types the button has no extra action.
     */
    public synchronized void showAlert(String msg, final int alertType) {

        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setTitle("");
        alertDialog.setMessage(msg);
        String oky = getResources().getString(R.string.ok);
        alertDialog.setButton(oky, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                if (alertType == 2) {
                    BasicUtil.showGpsSettings(ApplicationModel.getContext());
                    alertDialog.dismiss();

                }

            }
        });
        alertDialog.show();

    }

    /**
     * Hands the service the domain cookie, the user id, a period given as the string "3000", an
     * empty domain URL and the invoice id as the transaction id.
     */
    private void startService(String invoiceId) {
        Intent createIntent = new Intent();
        createIntent.setClass(this, PeriodicUpdationService.class);
        createIntent.putExtra("cookie", applicationModel.getApplication().getDomainCookie());
        createIntent.putExtra("userId", applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getId());
        createIntent.putExtra("timeperiod", "3000");
        createIntent.putExtra("domainUrl", "");
        createIntent.putExtra("transactionId", invoiceId);
        startService(createIntent);
    }

    /**
     * Requires the order to be present in allDateOrders and its order date to contain a space; the
     * text before the first space is used as the date key. The order is removed from the "All" map
     * and from that date's map, with the tasks model used when the unfulfilled-orders model has no
     * map for the date. That date map is then stored back in both models.
     */
    private void removeOrderFromDisplay(LinkedHashMap<String, OrderfulfillmentData> allDateOrders, String orderId) {
        OrderfulfillmentData fulfilledOrder = allDateOrders.get(orderId);

        String date = fulfilledOrder.getOrderDate();

        date = date.substring(0, date.indexOf(" "));

        allDateOrders.remove(orderId);

        LinkedHashMap<String, OrderfulfillmentData> dateOrder = applicationModel.getMyUnfulfilledOrdersModel().getOrdersForDate(date);

        if (dateOrder == null) {
            dateOrder = applicationModel.getTasksModel().getOrdersForDate(date);
        }
        dateOrder.remove(orderId);

        applicationModel.getMyUnfulfilledOrdersModel().getOrdersDatewise().put(date, dateOrder);
        applicationModel.getTasksModel().getOrdersDatewise().put(date, dateOrder);
    }
}
