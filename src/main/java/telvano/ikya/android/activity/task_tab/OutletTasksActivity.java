/*
 * Shows the tasks of the active visit's outlet in a list fed by a cursor loader, and lets the user
 * open one task or fulfil several selected orders at once. onCreate wires the views and calls
 * refresh, which rebuilds the spinner and runs populateData; that stores the outlet query in
 * mQuery before a loader is created, because onCreateLoader hands mQuery to each new TaskLoader
 * and onLoadFinished swaps the resulting cursor into the adapter. Batch fulfilment reads the
 * adapter's map of selected order ids to outlet ids and checks each order. For each order that
 * passes, it writes invoice, detail, inventory and task rows through the application model, then
 * recomputes the outlet's task summary. The select-all checkbox and uncheckHeader share the
 * setByUser and userCheck flags to tell a user click from an uncheck made in code, and
 * mModeEnabled carries the chosen selection mode into every adapter built later.
 */
package telvano.ikya.android.activity.task_tab;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseFragmentActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.activity.TasksTabbedActivity;
import telvano.ikya.android.activity.tasks.TaskAddActivity;
import telvano.ikya.android.activity.tasks.TaskDetailActivity;
import telvano.ikya.android.adapter.OutletTaskCursorAdapter;
import telvano.ikya.android.adapter.TaskLoader;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.ClosingStockData;
import telvano.ikya.android.data.OrderfulfillmentData;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.Task;
import telvano.ikya.android.main_tab.AddOutletsActivity;
import telvano.ikya.android.main_tab.OrderFulfillmentPreviewActivity;
import telvano.ikya.android.model.data.NewVisit;
import telvano.ikya.android.sales_tab.MultipleActivityFormActivity;
import telvano.ikya.android.service.PeriodicUpdationService;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class OutletTasksActivity extends BaseFragmentActivity implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Content URI given to every TaskLoader; the rows it loads come from the SQL in mQuery, not
     * from this URI alone.
     */
    private final Uri TASK_DETAIL_URI = Uri.parse("content://telvano.ikya.android/task/detail");
    /**
     * Same select and join as getTaskSql, but with no outlet filter and no ordering.
     */
    private final String TASK_QUERY = "select bt._id as _id, bt.outlet_id as outlet_id, " +
            "bbo.name as outlet_name, bbo.address as outlet_address, bbo.phone_number as " +
            "phone_number,bt.summary as summary, bt.description as description, " +
            "bt.duedate as duedate, bt.display_sequence as display_sequence," +
            "bt.taskassignee_id as taskassignee_id, bt.status_id as status_id," +
            "bt.activityformfield_id as activityformfield_id,bt.draft as draft, " +
            "bt.activityformtype as activityformtype ,bt.color as color ," +
            "bt.tasktype as tasktype,bt.tasktype_id as tasktype_id " +
            "from TelvanoTasks bt LEFT JOIN TelvanoBeatWiseOutlets bbo ON " +
            "bt.outlet_id=bbo.outlet_id ";

    private static final String OUTLET_TASKS = "outlet_tasks";
    private ListView mListView;
    private Button mAddTask;
    private Spinner mTaskTypesSpinner;
    private RelativeLayout mMultipleSelectionLayout;
    private Button mMultipalDelivery;
    private CheckBox mSelectAll;
    /**
     * Selection mode passed to each new OutletTaskCursorAdapter: 0 at start, 1 once select-all is
     * checked by the user, 2 once it is unchecked by the user.
     */
    private int mModeEnabled = 0;
    private OutletTaskCursorAdapter mAdapter;
    /**
     * Latest cursor delivered by the loader; setAdapter only rebuilds the adapter when this is
     * non-null.
     */
    private Cursor mData;
    private boolean mFirstTimeShowToast = false;
    /**
     * Together with userCheck, lets the checkbox listener skip a rebuild when the header was
     * unchecked from code through uncheckHeader.
     */
    private boolean setByUser=true;
    private boolean userCheck =false;
    /**
     * Spinner labels; the chosen index is used only as the loader id, since the task query has no
     * status filter.
     */
    private String[] TASK_TYPES = new String[]{"All",
            "Pending",
            "Closed", "Overdue"};
    private boolean mShowSpinner = false;
    /**
     * SQL for the next loader to be created; it must be set before initLoader or restartLoader
     * makes a new loader.
     */
    private String mQuery = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tasks);
        // The screen title uses the company's alias for the word OUTLET, followed by " Tasks".
        String outlet = applicationModel.getGetCompanyInfoModel().getUiAliasesValue("OUTLET");
        ((TextView) findViewById(R.id.title)).setText(outlet + " Tasks");
        mListView = (ListView) findViewById(R.id.tasks);
        mTaskTypesSpinner = (Spinner) findViewById(R.id.taskTypes);


        /* For Add button Functionality */
        mAddTask = (Button) findViewById(R.id.addtasks);
        mMultipleSelectionLayout = (RelativeLayout) findViewById(R.id.multiple_selection_layout);
        // The batch fulfilment bar is shown on this screen in every case.
        mMultipleSelectionLayout.setVisibility(View.VISIBLE);
        mMultipalDelivery = (Button) findViewById(R.id.fulfill_multiple);
        mSelectAll = (CheckBox) findViewById(R.id.select_all);
        mMultipalDelivery.setOnClickListener(mMultipleDeliveredClickListener);

        // A workflow addtask value of zero or less hides the Add button; any positive value shows
        // it.
        if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getAddtask() <= 0) {
            mAddTask.setVisibility(View.GONE);
        } else {
            mAddTask.setVisibility(View.VISIBLE);
        }
        mAddTask.setOnClickListener(mAddTaskButtonClickListener);
        mSelectAll = (CheckBox) findViewById(R.id.select_all);
        // A header change made by the user rebuilds the list in mode 1 or 2, while a change made
        // from code during uncheckHeader only resets the two flags.
        mSelectAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                                                  @Override
                                                  public void onCheckedChanged(CompoundButton buttonView,
                                                                               boolean isChecked) {

                                                      // userCheck is false for a real user click, so the
                                                      // flag is forced to true and notSetByUser picks the
                                                      // mode and reloads.
                                                      if (!userCheck) {
                                                          setByUser = true;
                                                          notSetByUser(isChecked, setByUser);
                                                      } else {
                                                          userCheck = false;
                                                          setByUser = true;
                                                      }
                                                  }
                                              }
        );
        // Runs before the adapter exists so that mQuery is filled and loader 0 is created with the
        // outlet query.
        refresh();
        // Starts with no cursor, multiple selection on and mode 0; the loader's cursor is swapped
        // in later by onLoadFinished.
        mAdapter = new OutletTaskCursorAdapter(this, null, true, 0, 0);
        mAdapter.setAppModel(applicationModel);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mTaskItemClickListener);
        // Loader 0 was already created by refresh, so this call returns that same loader rather
        // than building a new one.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    /**
     * Runs the whole batch on the UI thread: checks the outlet summary and the selections,
     * validates each selected order, writes the fulfilment for each valid one, then updates the
     * outlet's task summary and reports the order ids that were skipped.
     */
    protected void runOnUiCustomThreadMultipleFulfill() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (null == mAdapter) {
                    showToast("No Data found to fulfill", Toast.LENGTH_SHORT);
                } else {

                    // Reads display_sequence from the outlet's task summary row to decide whether
                    // the batch may run at all.
                    int taskComplete = applicationModel.getVisitsModel().getIntForSqlQuery("Select  " +
                            " display_sequence " +
                            " from TelvanoTaskSummary where outlet_id= '" + applicationModel.getOutletId() + "'");
                    // A summary value of 4 stops here with the "already fulfill" toast, and
                    // nothing is written.
                    if (taskComplete == 4) {
                        showToast("Order already  fulfill", Toast.LENGTH_SHORT);
                    } else {
                        // The company's free-SKU price; a line whose computed unit price equals it
                        // exactly is recorded as a "free" transaction.
                        double freeSkuPrice = NumberUtils.parseDouble(applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo()
                                .getSetting().getFreeskuprice());
                        // Warehouse of the active visit; every invoice detail row in this batch
                        // uses it.
                        String warehouseId = applicationModel.getVisitsModel().getActiveVisitData().getWarehouseId();
                        // Maps each selected order id to its outlet id; the map is filled by the
                        // adapter's selection handling.
                        LinkedHashMap<String, String> multipleOrderFulfillmentHashMap = mAdapter.getMultipleOrderFulfillmentHashmap();
                        // Stops with a toast when nothing is selected, before the progress
                        // indicator appears.
                        if (multipleOrderFulfillmentHashMap == null || multipleOrderFulfillmentHashMap.isEmpty()) {
                            showToast("Please select an order to fulfill", Toast.LENGTH_SHORT);
                        } else {
                            showProgress();
                            String invalidOrderFulfillmentStr = "";
                            // Keys are copied into a list so they can be indexed, and the index i
                            // is reused as the invoice id suffix.
                            List<String> keys = new ArrayList<>(multipleOrderFulfillmentHashMap.keySet());
                            // Order data for all dates; when the unfulfilled-orders model returns
                            // null, the same lookup comes from the tasks model.
                            LinkedHashMap<String, OrderfulfillmentData> allDateOrders = applicationModel.getMyUnfulfilledOrdersModel()
                                    .getOrdersForDate("All");
                            if (allDateOrders == null) {
                                allDateOrders = applicationModel.getTasksModel()
                                        .getOrdersForDate("All");
                            }
                            for (int i = 0; i < keys.size(); i++) {
                                List<ClosingStockData> scdList = new ArrayList<>();
                                boolean invalidOrderFulfillment = false;
                                String orderId = keys.get(i);
                                String outletId = multipleOrderFulfillmentHashMap.get(orderId);
                                // An order that is missing from this map is not rejected here and
                                // still goes through the inventory check below.
                                OrderfulfillmentData order = allDateOrders.get(orderId);
                                // An order whose state id is "5" is skipped and its id is added to
                                // the list of orders that were not fulfilled.
                                if (order != null && order.getOrderStateId() != null && order.getOrderStateId().equalsIgnoreCase("5")) {
                                    invalidOrderFulfillment = true;
                                    // Builds a comma-separated list: the first id is added bare
                                    // and later ids get a ", " prefix, so A then B gives "A, B".
                                    if (invalidOrderFulfillmentStr.trim().equalsIgnoreCase("")) {
                                        invalidOrderFulfillmentStr += orderId;
                                    } else {
                                        invalidOrderFulfillmentStr += ", " + orderId;
                                    }
                                } else {
                                    // Check if inventory and selection is valid
                                    scdList = applicationModel.getBeatWiseOutletModel()
                                            .getOutletsData(orderId, outletId);
                                    // Each SKU line's entered quantity must not exceed its
                                    // available inventory. Both values are cut to int first, so an
                                    // available 4.9 becomes 4 and an entered "5" makes the order
                                    // invalid.
                                    for (int j = 0; j < scdList.size(); j++) {
                                        ClosingStockData csd = scdList.get(j);
                                        int avaialableInventory = (int) csd.getAvailableInventory();
                                        int enteredVal = (int) NumberUtils.parseDouble(csd.getEnteredVal());
                                        if (enteredVal > avaialableInventory) {
                                            invalidOrderFulfillment = true;
                                            if (invalidOrderFulfillmentStr.trim().equalsIgnoreCase("")) {
                                                invalidOrderFulfillmentStr += orderId;
                                            } else {
                                                invalidOrderFulfillmentStr += ", " + orderId;
                                            }
                                            // One over-limit SKU is enough to mark the order
                                            // invalid, so the remaining lines are not checked.
                                            break;
                                        }
                                    }
                                }
                                // end if inventory and selection validation
                                if (!invalidOrderFulfillment) {
                                    // Everything from here to the toast runs only for orders that
                                    // passed both checks.
                                    applicationModel.getTasksModel()
                                            .addUpdateStatusOnOrderFulfill(outletId, "2");
                                    ContentValues values1 = new ContentValues();
                                    values1.put("status_id", "2");
                                    values1.put("display_sequence", "4");
                                    // The task row whose tasktype_id equals this order id gets
                                    // status_id 2 and display_sequence 4.
                                    applicationModel.getDbHelper().update("TelvanoTasks", values1, "tasktype_id='" + orderId + "'", null);
                                    // The visits model supplies a base invoice id, and the loop
                                    // index is appended so that orders in one batch differ, for
                                    // example base X gives X0 for the first key and X1 for the
                                    // second.
                                    String invoiceId = applicationModel.getVisitsModel().setInvoiceData(applicationModel.getGetUserInfoModel().getUserId());
                                    invoiceId = invoiceId + i;
                                    boolean groupBySku = false;
                                    // Reads the SKU lines again with groupBySku set to false, and
                                    // these ungrouped lines drive the invoice rows and the
                                    // inventory update.
                                    List<ClosingStockData> csdModifiedList = applicationModel
                                            .getBeatWiseOutletModel()
                                            .getOutletsData(orderId, outletId, groupBySku);
                                    // The bill number and invoice date are left empty and are
                                    // passed that way to insertFulfillOrders.
                                    String billno = "", invoicedate = "";
                                    double totalPrice = 0;
                                    for (int k = 0; k < csdModifiedList.size(); k++) {
                                        // The discount is rounded before use, and this rounded
                                        // text is what is both stored and subtracted from the
                                        // total.
                                        String discount = NumberUtils.roundOff(NumberUtils.parseDouble(csdModifiedList.get(k).getDiscount()));
                                        String skuId = csdModifiedList.get(k).getSkuId();
                                        Integer enteredVal = (int) NumberUtils.parseDouble(csdModifiedList.get(k).getEnteredVal());
                                        // price is treated as the line total, which is why the
                                        // unit price below divides it by the entered quantity.
                                        double price = csdModifiedList.get(k).getPrice();
                                        // This is the unit price. An entered value of 0 gives a
                                        // unit price of 0.0.
                                        double skuPrice = enteredVal != 0 ? csdModifiedList.get(k).getPrice() / enteredVal : 0.0;
                                        // Adds the line total and subtracts the discount once per
                                        // unit, for example price 100, discount 2.5 and 4 units
                                        // add 90.
                                        totalPrice = totalPrice + price - NumberUtils.parseDouble(discount) * enteredVal;
                                        String transactionType = "purchased";
                                        // A unit price exactly equal to the free-SKU price makes
                                        // this line "free"; any other value keeps "purchased".
                                        if (skuPrice == freeSkuPrice) {
                                            transactionType = "free";
                                        }
                                        PPSkunit skunit = new PPSkunit();
                                        skunit.setId(skuId);
                                        skunit.setCases("0");
                                        skunit.setUnits("" + enteredVal);
                                        skunit.setPrice("" + skuPrice);
                                        skunit.setDiscountType(2);
                                        skunit.setDiscount(discount);
                                        skunit.setQuantity("1");

                                        // When the active visit is a sampling visit, free lines
                                        // are neither inserted as invoice details nor written to
                                        // the detail table, but their price still counts in
                                        // totalPrice.
                                        if (!(applicationModel.getVisitsModel().getActiveVisitData().isSampling() && skuPrice == freeSkuPrice)) {
                                            applicationModel.getVisitsModel()
                                                    .insertInvoiceDSDetailTable(skunit, "0", ""
                                                            + enteredVal, invoiceId, discount, transactionType, ("" + skuPrice), false, warehouseId, false);
                                            applicationModel.getVisitsModel()
                                                    .updateDetailTable(outletId, orderId, skuId, (enteredVal + ""), invoiceId, applicationModel.getVisitsModel().getTodaysDate(), price, "" + discount);
                                        }
                                    }
                                    // After all lines are written, the order header, the invoice
                                    // tracker row and the outlet's last order are saved with the
                                    // summed total.
                                    applicationModel.getVisitsModel().insertFulfillOrders(invoiceId, "", totalPrice, "", applicationModel.getVisitsModel().getTodaysDate(), outletId, orderId, billno, invoicedate);
                                    applicationModel.getVisitsModel().insertInvoiceIdTrackerTable(invoiceId, applicationModel.getVisitsModel().getTodaysDate());
                                    applicationModel.getVisitsModel().updatelastOrderMainTable(outletId, orderId, invoiceId, ("" + totalPrice));
                                    // Starts the update service with this invoice id as the
                                    // transaction to send.
                                    startService(invoiceId);
                                    // The inventory update needs the outlet's area id together
                                    // with the same ungrouped SKU lines that were invoiced.
                                    String areaId = applicationModel.getBeatWiseOutletModel().getAreaIdForOutlet(outletId);
                                    applicationModel.getProductInfoApiModel()
                                            .updateInventoryAfterOrderFulfillment(orderId,
                                                    outletId, areaId, csdModifiedList);
                                    // Marks the order as fulfilled in the unfulfilled-orders model
                                    // under the new invoice id.
                                    applicationModel.getMyUnfulfilledOrdersModel().updateOrder(orderId, "fulfilled", "", invoiceId, 0);
                                    // Adds this order's total to the outlet's target achievement
                                    // for today's date.
                                    applicationModel.getOutletEnrolWithTargetModel().updateAchievement(outletId, "" + totalPrice, DateTimeUtil.getTodaysDate("yyyy-MM-dd"));

                                    // One toast is shown for each order that was saved.
                                    showToast("Order fulfillment saved", Toast.LENGTH_LONG);
                                }
                            }
                            // The selection map is cleared after the loop, so the next batch
                            // starts with no orders selected.
                            dismissProgress();
                            multipleOrderFulfillmentHashMap.clear();
                            //check outlet task status
                            String check_query = "Select count( status_id ) from TelvanoTasks where outlet_id= '" + applicationModel.getOutletId() + "'";
                            // Compares the count of all tasks for the current outlet with the
                            // count whose status_id is 2. When they are equal, including when both
                            // are 0, the summary gets completed 1 and display_sequence 4;
                            // otherwise it gets completed 0 and display_sequence 3.
                            int totalOutletTask = applicationModel.getVisitsModel().getIntForSqlQuery(check_query);
                            check_query = "Select count( status_id ) from TelvanoTasks where outlet_id= '" + applicationModel.getOutletId() + "' AND status_id=2";
                            int taskCompleted = applicationModel.getVisitsModel().getIntForSqlQuery(check_query);
                            if (totalOutletTask == taskCompleted) {
                                ContentValues values = new ContentValues();
                                values.put("completed", "1");
                                values.put("task_count", totalOutletTask);
                                values.put("display_sequence", "4");
                                applicationModel.getDbHelper().update("TelvanoTaskSummary", values, "outlet_id='" + applicationModel.getOutletId() + "'", null);
                            } else {
                                ContentValues values = new ContentValues();
                                values.put("completed", "0");
                                values.put("task_count", totalOutletTask);
                                values.put("display_sequence", "3");
                                applicationModel.getDbHelper().update("TelvanoTaskSummary", values, "outlet_id='" + applicationModel.getOutletId() + "'", null);
                            }
                            // end check outlet task status
                            if (!invalidOrderFulfillmentStr.trim().equalsIgnoreCase("")) {
                                // Lists every order id skipped by the state or inventory check, or
                                // confirms that all selected orders were fulfilled.
                                showAlert(null, false, "For Following orderId fulfillment was not done \n" + invalidOrderFulfillmentStr);
                            } else {
                                showAlert(null, false, "All selected items has been fulfilled");
                            }

                            // Reloads the task rows and rebuilds the adapter so the new statuses
                            // appear.
                            setAdapter(true);

                        }
                    }
                }
            }
        });

    }

    /**
     * Shows a dialog that cannot be cancelled. In reject mode its Yes button rejects orderId;
     * otherwise it shows a single OK button. Both buttons uncheck select-all, which fires the
     * checkbox listener only if the box was still checked.
     */
    private void showAlert(final String orderId, final boolean isRejectOrder, String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // The dialog is created first and then set up with the AlertDialog setters instead of the
        // builder.
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle("");
        alertDialog.setCancelable(false);
        alertDialog.setMessage(msg);
        String button, no;
        // In reject mode the positive button is labelled Yes and a No button is added below;
        // otherwise the only button is OK.
        button = (isRejectOrder) ? getResources().getString(R.string.yes) : getResources().getString(R.string.ok);
        no = getResources().getString(R.string.no);
        // The positive button reloads the list before it unchecks the header.
        alertDialog.setButton(button,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (applicationModel == null)
                            initActivity();
                        // Only this path changes data: the order is rejected through the visits
                        // model with an empty second argument.
                        if (isRejectOrder) {
                            applicationModel.getVisitsModel().rejectOrder(orderId, "");
                        }
                        setAdapter(true);
                        dialog.dismiss();
                        mSelectAll.setChecked(false);
                    }
                });
        // The No button only closes the dialog and unchecks the header, without reloading the
        // list.
        if (isRejectOrder) {
            alertDialog.setButton2(no,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (applicationModel == null)
                                initActivity();
                            dialog.dismiss();
                            mSelectAll.setChecked(false);
                        }
                    });
        }
        alertDialog.show();
    }

    /**
     * Sends the saved invoice through PeriodicUpdationService, passing the session cookie, the
     * user id and the invoice id as the transaction id.
     */
    private void startService(String invoiceId) {
        Intent intent = new Intent();
        intent.setClass(this, PeriodicUpdationService.class);
        intent.putExtra("cookie", applicationModel.getApplication().getDomainCookie());
        intent.putExtra("userId", applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getId());
        // The time period and domain URL are passed as fixed strings, "3000" and empty.
        intent.putExtra("timeperiod", "3000");
        intent.putExtra("domainUrl", "");
        intent.putExtra("transactionId", invoiceId);
        this.startService(intent);
    }

    /**
     * Makes sure the application model is set before the batch fulfilment reads it.
     */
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
     * Unchecking from code: checkMode goes into userCheck so that the checkbox listener can tell
     * the resulting change from a user click.
     */
    public void uncheckHeader(Boolean isChecked, Boolean checkMode) {
        // For example, uncheckHeader(false, true) while the box is checked unchecks it, and the
        // listener then only resets the flags without clearing the selection map.
        userCheck = checkMode;
        // A true isChecked value changes only userCheck and has no other effect.
        if (!isChecked) {
            setByUser = false;
            notSetByUser(isChecked, setByUser);
        }
    }

    /**
     * The setByUser parameter hides the field of the same name. True means the user changed the
     * header: checked gives mode 1, unchecked gives mode 2, and both clear the selection map and
     * reload.
     */
    public void notSetByUser(boolean isChecked, boolean setByUser) {
        if (setByUser) {
            if (isChecked && setByUser) {
                mModeEnabled = 1;
                if (mAdapter != null)
                    mAdapter.getMultipleOrderFulfillmentHashmap().clear();
                setAdapter(true);
            } else {
                mModeEnabled = 2;
                if (mAdapter != null)
                    mAdapter.getMultipleOrderFulfillmentHashmap().clear();
                setAdapter(true);
            }
        } else {
            // From code: a checked header is unchecked, which fires the listener while userCheck
            // is still true; an already unchecked header just clears userCheck.
            if (userCheck) {
                if (mSelectAll.isChecked()) {
                    mSelectAll.setChecked(false);
                } else {
                    userCheck = false;
                }
            }
        }
    }

    /**
     * Restarts loader 0 with the current mQuery and, when a cursor already exists, replaces the
     * adapter with a new one using the current mode, so the restarted load swaps its cursor into
     * the new adapter.
     */
    public void setAdapter(boolean isMultipleSelectionEnabled) {
        if (applicationModel == null) {
            initActivity();
        }
        // restartLoader drops the old loader for id 0, so onCreateLoader builds a new one with the
        // current mQuery.
        getSupportLoaderManager().restartLoader(0, null, OutletTasksActivity.this);
        // With no cursor yet, the current adapter is kept and only the loader is restarted.
        if (mData != null) {
            mAdapter = new OutletTaskCursorAdapter(this, mData, isMultipleSelectionEnabled, mModeEnabled, 0);


            mListView.setVisibility(View.VISIBLE);
            mAdapter.setAppModel(applicationModel);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the rows whenever the screen comes back, for example after a task form or the
        // fulfilment screens close; the loader id is the spinner position.
        getSupportLoaderManager().restartLoader(mTaskTypesSpinner.getSelectedItemPosition(), null, this);
    }


    /**
     * Reads _id from the cursor row at the tapped position, loads that Task, opens the screen for
     * it, then records it as the active visit's selected task.
     */
    private OnItemClickListener mTaskItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (applicationModel == null) {
                initActivity();
            }
            Cursor cursor = (Cursor) mAdapter.getItem(position);
            String _id = cursor.getString(cursor.getColumnIndex("_id"));
            Task task = getApplicationModel().getTasksModel()
                    .getTaskInfo(_id);
            onTaskClicked(task);
            getApplicationModel().getVisitsModel().getActiveVisitData()
                    .setSelectedTask(task);

        }
    };


    /**
     * Reloads for the chosen spinner position, which becomes the loader id.
     */
    private OnItemSelectedListener mTaskTypesSelectedListener = new OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            populateData(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };

    /**
     * Opens TaskAddActivity with no extras; the list picks up new tasks through onResume.
     */
    private OnClickListener mAddTaskButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(
                    OutletTasksActivity.this,
                    TaskAddActivity.class);

            startActivity(intent);

        }
    };

    /**
     * Uses the outlet of the active visit.
     */
    private void populateData(int position) {
        String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
        populateDataForOutlet(outletId, position);
    }

    /**
     * initLoader returns any loader that already exists for this id, so a changed mQuery only
     * takes effect for a new id or after a restart.
     */
    private void populateDataForOutlet(String outletId, int position) {
        mQuery = getTaskSql(outletId);
        getSupportLoaderManager().initLoader(position, null, OutletTasksActivity.this);
    }


    /**
     * Left join of tasks with beat outlets, so a task whose outlet is not among the beat outlets
     * still appears, with null name, address and phone. Rows are ordered by display_sequence, then
     * by due date.
     */
    private String getTaskSql(String outletId) {
        String query = "select bt._id as _id, bt.outlet_id as outlet_id, " +
                "bbo.name as outlet_name, bbo.address as outlet_address, bbo.phone_number as " +
                "phone_number,bt.summary as summary, bt.description as description, " +
                "bt.duedate as duedate, bt.display_sequence as display_sequence," +
                "bt.taskassignee_id as taskassignee_id, bt.status_id as status_id," +
                "bt.activityformfield_id as activityformfield_id,bt.draft as draft, " +
                "bt.activityformtype as activityformtype ,bt.color as color ," +
                "bt.tasktype as tasktype,bt.tasktype_id as tasktype_id " +
                "from TelvanoTasks bt LEFT JOIN TelvanoBeatWiseOutlets bbo ON " +
                "bt.outlet_id=bbo.outlet_id  where bt.outlet_id='"
                + outletId
                + "' order by bt.display_sequence, bt.duedate";

        return query;
    }

    /**
     * Reacts to results from the task download and from task updates; any other api value or state
     * is ignored.
     */
    @Override
    public void onRecieveMajorUpdate(Api api, OpStates opStates,
                                     Object inputObject) {

        switch (api) {

            case GET_TASKS:
                switch (opStates) {

                    case OPERATION_RESULT_TRUE:
                        showToast("Received my tasks", Toast.LENGTH_SHORT);
                        // A successful task download rebuilds the spinner, which sets mQuery again
                        // and reloads.
                        setSpinner();
                        dismissProgress();
                        break;
                    case OPERATION_RESULT_FALSE:
                        showToast("Failed to get my tasks", Toast.LENGTH_SHORT);
                        dismissProgress();
                        break;
                    case REFRESH_VIEW:
                        // Restarts the loader for the current spinner position so the rows are
                        // read again with the existing mQuery.
                        getSupportLoaderManager().restartLoader(mTaskTypesSpinner.getSelectedItemPosition(), null, OutletTasksActivity.this);
                        break;
                }
                break;
            // A successful task update only redraws the current adapter and does not reload the
            // cursor.
            case ADD_TASK_UPDATE:
                switch (opStates) {

                    case OPERATION_RESULT_TRUE:
                        dismissProgress();
                        showToast("Task updated successfully", Toast.LENGTH_SHORT);
                        if (mAdapter != null)
                            mAdapter.notifyDataSetChanged();
                        break;
                    case OPERATION_RESULT_FALSE:
                        dismissProgress();
                        showToast("Task update failed", Toast.LENGTH_SHORT);
                        break;
                }
                break;
        }
    }

    /**
     * Minor updates are not handled on this screen.
     */
    @Override
    public void onRecieveMinorUpdate(Api api, OpStates opStates) {

    }

    /**
     * Chooses a screen from the task. Drafts and status "1" or "6" open by type: activityform
     * opens the form, orderfulfillment opens the fulfilment flow, and any other type opens the
     * outlet screen. All other tasks open the detail screen.
     */
    private void onTaskClicked(Task task) {
        Logg.d("My Tasks", "Task clicked");
        Intent intent = new Intent();
        // Any of these conditions makes the task open for editing, whatever its status.
        if (task.isDraft() || task.getStatus_id().equals("1") || task.getStatus_id().equals("6")) {
            // The activityform match is case-sensitive, while the orderfulfillment match below
            // ignores case.
            if (task.getTasktype().equals("activityform")) {
                intent.setClass(OutletTasksActivity.this, MultipleActivityFormActivity.class);
                intent.putExtra("outletdetailtab", task.getActivityformfield_id());
                startActivity(intent);
            } else if (task.getTasktype().equalsIgnoreCase("orderfulfillment")) {
                // Request code 205 makes onActivityResult rebuild the spinner and reload when the
                // fulfilment flow returns.
                startApprovalActivity(task.getTaskassignee_id(), task.getStatus_id(), task.getTasktype_id(), task.getOutlet_id(), applicationModel.getVisitsModel().getActiveVisitData().getArea_id(), 205);
            } else {
                // Tasks of any other type open the outlet screen for the task's outlet and form
                // field.
                intent.setClass(OutletTasksActivity.this, AddOutletsActivity.class);
                intent.putExtra("outlet_id", task.getOutlet_id());
                intent.putExtra("outletdetailtab", task.getActivityformfield_id());
                startActivity(intent);
            }
        } else {
            // Tasks that are not drafts and have other statuses open TaskDetailActivity with the
            // task's form field id.
            intent.setClass(OutletTasksActivity.this, TaskDetailActivity.class);
            intent.putExtra("outletdetailtab", task.getActivityformfield_id());
            startActivity(intent);

        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the parent activity when this screen is hosted in a parent with warehouse
        // stock editing on, or when the add-outlet model asks to show an alert; otherwise default
        // back handling runs.
        if ((getParent() != null
                && applicationModel.getGetStockAtWareHouseModel().isEdit())
                || applicationModel.getmAddOutletModel().getShowAlert()
                ) {

            getParent().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Method to show second tab (Order fulfill) in case of Order fulfillment.
     */
    protected void startApprovalActivity(String taskAssignId, String taskStatus, String orderId, String outletId, String areaId, int reqCode) {
        // Until the required product API calls have finished, only a toast is shown and no screen
        // opens.
        if (!applicationModel.getBeatWiseOutletModel().isRequiredApiComplete()) {
            showToast("Downloading Product info...", Toast.LENGTH_LONG);
        } else {
            Intent i = new Intent(this, TasksTabbedActivity.class);
            i.putExtra("fulfill", true);
            i.putExtra("orderId", orderId);
            i.putExtra("outletId", outletId);
            i.putExtra("areaId", areaId);
            // The visits model is cleared before the outlet's downloaded data is fetched and
            // before the active visit is filled with this order's context.
            applicationModel.getVisitsModel().clear();
            // The fetch result decides the target screen: the tabbed screen when data was fetched,
            // the preview screen when it was not.
            boolean isDataFetched = applicationModel.getBeatWiseOutletModel().fetchDownloadedData(0, outletId);
            NewVisit visit = applicationModel.getVisitsModel().getActiveVisitData();
            // Marks the visit as an order fulfilment visit on credit, for the given area, outlet,
            // order, assignee and task status.
            visit.setOrderFulfill(true);
            visit.setArea_id(areaId);
            visit.setOutletId(outletId);
            visit.setOrderId(orderId);
            visit.setTaskAssignId(taskAssignId);
            visit.setTaskStatus(taskStatus);
            visit.getStartTime();
            visit.setPayMentmode("credit");

            // Reads is_sampling for this outlet and order from the unfulfilled order details,
            // using only the first row.
            Cursor cursor = applicationModel
                    .getDbHelper()
                    .rawQuery(
                            "select is_sampling from TelvanoUnfulfilledOrderDetails where "
                                    + "outlet_id='"
                                    + outletId
                                    + "' AND order_id" + "='"
                                    + orderId
                                    + "';", null);
            String sampling = "";
            // With no matching row, sampling stays empty and the visit is marked as sampling only
            // if parseInt returns 1.
            if (cursor.moveToNext()) {
                sampling = cursor.getString(0);
            }
            boolean isSampling = false;
            // Only a parsed value of exactly 1 sets sampling; every other value leaves it false.
            if (NumberUtils.parseInt(sampling) == 1) {
                isSampling = true;
            }
            visit.setSampling(isSampling);
            applicationModel.getMyUnfulfilledOrdersModel().populateSkunits(orderId, outletId, areaId);
            applicationModel.getProductInfoApiModel().arrangeFrequentUsedProducts(outletId);

            // When no downloaded data was found, the flow continues only if the outlet download is
            // complete, and in that case it opens the preview screen.
            if (!isDataFetched) {
                // While the download is still running, the screen does not open: with no selected
                // beat the user is asked to assign one, otherwise told to wait.
                if (!applicationModel.getBeatWiseOutletModel().isDownloadCompleted()) {
                    if (applicationModel.getSelectedBeatName() == null) {
                        showToast("Please assign the previous beat where order was placed", Toast.LENGTH_LONG);
                        return;
                    }
                    showToast("Downloading Outlets in progress.. Please wait..", Toast.LENGTH_LONG);
                    return;
                }
                // Keeps the extras already set but changes the target to the preview screen.
                i.setClass(this, OrderFulfillmentPreviewActivity.class);
            }
            // The result comes back to onActivityResult with request code 205.
            startActivityForResult(i, reqCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from request codes 205, 105 or 502 re-initialises the activity state and
        // rebuilds the spinner, which reloads the task list.
        if (requestCode == 205 || requestCode == 105 || requestCode == 502) {
            initActivity();
            setSpinner();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Reloads the list by rebuilding the spinner, which runs populateData for position 0.
     */
    private void refresh() {
        applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
        setSpinner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rebuilds the spinner from TASK_TYPES, selects "All" and disables it so the user cannot
     * change the filter, then loads the outlet's tasks as loader 0.
     */
    private void setSpinner() {

        ArrayList<String> taskTypes = new ArrayList<>();
        for (int index = 0; index < TASK_TYPES.length; index++) {
            taskTypes.add(TASK_TYPES[index]);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, taskTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTaskTypesSpinner.setAdapter(adapter);
        // Position 0 is selected first so that onResume and REFRESH_VIEW restart the same loader
        // id 0.
        mTaskTypesSpinner.setSelection(0);
        mTaskTypesSpinner.setEnabled(false);
        // Sets mQuery for the active outlet and makes sure loader 0 exists.
        populateData(0);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Each new loader gets the task URI with no projection, selection or sort; the SQL it runs
        // is the current mQuery.
        TaskLoader taskLoader = new TaskLoader(getApplicationContext(), TASK_DETAIL_URI, null, null, null, null);
        // This query is read when the loader is created, so a later change to mQuery needs a
        // restart to take effect.
        taskLoader.setQuery(mQuery);
        taskLoader.setApplicationModel(((TelvanoApp) getApplication()).getApplicationModel());
        return taskLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Keeps the cursor so that setAdapter can build a new adapter around it, and shows it in
        // the current adapter at once.
        mData = data;
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> data) {
        // Removes the cursor from the adapter when the loader is reset, so the adapter stops using
        // it.
        mAdapter.swapCursor(null);
    }
}
