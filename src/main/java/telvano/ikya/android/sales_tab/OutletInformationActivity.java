/*
 * Shows the outlet of the active visit: header fields such as name, address, phone and beat, plus
 * an expandable list of sections built from the local database and model data. The sections are
 * custom fields, map link, schemes, enrolled schemes, and the last few orders, sales, comments and
 * collections. onCreate reads company and user settings, wires the list, button and spinner
 * listeners, and fills whatever data is already downloaded. onRecieveMajorUpdate fills the rest as
 * background API results arrive for GPS, product info, schemes and discounts. Each show* method
 * builds parallel column lists whose index 0 is a bold header cell, and hands them to
 * showListView, the only place rows are added to the shared adapter. The applicationModel field
 * must be set before initUi, and the adapter must be set before any show* call.
 */
package telvano.ikya.android.sales_tab;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.activity.PostEnrolementActivity;
import telvano.ikya.android.adapter.OutletInfoDetailsAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.main_tab.AddOutletsActivity;
import telvano.ikya.android.maps.MapActivity;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.data.NewVisit;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import telvano.ikya.android.view.expandable_list_item.DataProvider;
import telvano.ikya.android.view.expandable_list_item.ExpandedGroupStates;
import telvano.ikya.android.view.expandable_list_item.ExpandedListAdpterChildClass;
import telvano.ikya.android.view.expandable_list_item.LastFewCollections;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Activity to show the outlet information
 */
public class OutletInformationActivity extends BaseActivity {
    /**
     * Also passed to DataProvider.getviewValue as a filler value for columns a section does not
     * use, besides its role as the log tag.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Area-wide scheme lines for the outlet; null means not loaded yet, and both onCreate and the
     * GET_SCHEMES handler check for null before loading and adding them, so they are not added
     * twice.
     */
    List<String> schemesAvaialable = null;
    /**
     * Outlet-wise scheme lines; same null-means-not-loaded rule as the area list.
     */
    List<String> schemesOutletAvaialable = null;
    private TelvanoApp application;
    private ApplicationModel applicationModel;
    private TextView mOutletId;
    private TextView mAddIs;
    private LinearLayout layout_for_phone_no;
    private TextView phone_number;
    /**
     * Request code for PostEnrolementActivity; onActivityResult compares against it before hiding
     * the enrol button.
     */
    private int mRequestCode = 21000;
    private CategorizedProducts mCategorizedProducts;
    private TextView line_outlet_info;
    private ExpandableListView mListView;
    private Button mEnrolledbutton;
    /**
     * Overwritten in initUi from company info; the value "1" switches quantity display to cases,
     * and any other value shows units.
     */
    private String qtyincases = "zero";
    private TextView mOutletName;
    private LinearLayout address_linear_layout;
    private TextView mSelectedBeat;
    private TextView outletIdTv;
    /**
     * When true, onCreate skips schemes, outlet summary and history sections.
     */
    private boolean IsActivityOnlyEnabled;
    private boolean IsSchemeApplied;
    private OutletInfoDetailsAdapter expandedListadapter;
    private Button mEditOutletBtn;
    private LinearLayout mOrderTypeLinearLayout;
    private Spinner mOrderTypeSpinner;
    // Cheque details keyed by list position; position 0 is the header row
    private LinkedHashMap<Integer, String> CollectionBankDetail = new LinkedHashMap<>();
    /**
     * Replacement word for "Outlet" in labels and group titles; empty until onCreate reads the
     * "OUTLET" alias.
     */
    private String UiAliasOutletName = "";
    /**
     * Replacement word for "Order" in the last-orders group title; read from the "ORDER" alias.
     */
    private String UiAliasOrder = "";

    /**
     * Attached to the edit button, which onCreate shows only for role ids 5 and 7.
     */
    private View.OnClickListener mEditOutlet = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showEditOutletActivity();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (TelvanoApp) getApplication();
        applicationModel = application.getApplicationModel();
        // Must come first: showAlert later reads the context back through the static
        // ApplicationModel.getContext().
        applicationModel.setContext(this);

        UiAliasOutletName = applicationModel.getGetCompanyInfoModel().getUiAliasesValue("OUTLET");
        UiAliasOrder = applicationModel.getGetCompanyInfoModel().getUiAliasesValue("ORDER");
        setContentView(R.layout.st_outlet_info_activity);
        // initUi reads company info and the user workflow through applicationModel, so it has to
        // follow the assignments above.
        initUi();
        // The adapter starts with no groups or children; every section is added later through
        // showListView.
        expandedListadapter = new OutletInfoDetailsAdapter(this, new ArrayList<String>(), new ArrayList<>(), applicationModel);
        mListView.setAdapter(expandedListadapter);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Role ids are compared as strings, so only the exact values "5" and "7", ignoring case,
        // show the edit button.
        if (applicationModel.getPdaLoginModel().getRoleId().equalsIgnoreCase("5") || applicationModel.getPdaLoginModel().getRoleId().equalsIgnoreCase("7")) {
            mEditOutletBtn.setVisibility(View.VISIBLE);
        } else {
            mEditOutletBtn.setVisibility(View.GONE);
        }
        mEditOutletBtn.setOnClickListener(mEditOutlet);
        // Without company info or its settings the list is not built at all; the else branch at
        // the end requests company info instead.
        if (applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo() != null && applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting() != null) {

            // A value of "1" makes the sales and order sections use a plain "Quantity" header
            // instead of units or cases.
            mUseSizeForCalculation = applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getUsesizeforcalculation();
            // The enrol button appears only when the workflow enables outlet enrolment and this
            // outlet has no enrolment yet.
            boolean isEnrolementAvailable = applicationModel.getEnrolmentModel().isEnrolementAvailable(applicationModel.getVisitsModel().getActiveVisitData().getOutletId());
            if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOutletenrollment() > 0 && !isEnrolementAvailable) {
                mEnrolledbutton.setVisibility(View.VISIBLE);
            } else {
                mEnrolledbutton.setVisibility(View.GONE);
            }

            // Opens cheque details for a row of the last-few-collections section; other sections
            // and non-cheque rows do nothing.
            mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                    String groupStr = expandedListadapter.getGroup(groupPosition).toString();
                    if (groupStr != null && groupStr.equalsIgnoreCase(ExpandedListAdpterChildClass.lAST_FEW_COLLECTION)) {
                        Object object = expandedListadapter.getChild(groupPosition, childPosition);
                        LastFewCollections mLastFewCollections = (LastFewCollections) object;
                        // Both spellings, "Cheque" and "check", are accepted, ignoring case.
                        if (mLastFewCollections != null && mLastFewCollections.getchild2().equalsIgnoreCase("Cheque")
                                || mLastFewCollections.getchild2().equalsIgnoreCase("check")) {

                            // showLastFewCollections keys details by a counter starting at 1, and
                            // child 0 is the header row, so the child position equals the key. For
                            // example, with rows Cash then Cheque, the cheque is child 2 and key
                            // 2. A null result means no detail row was found for that cheque.
                            String result = CollectionBankDetail.get(childPosition);
                            if (result != null) {
                                showDetailCheckView(result);
                            }
                        }
                    }
                    // Returning false leaves the list's own click handling in place.
                    return false;
                }
            });

            // Only the "Maps" group reacts. With a network, a GPS check either prompts for GPS
            // settings (alert type 2) or shows progress. Without a network, alert type 0 offers to
            // enable mobile data.
            mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                    Logg.d(TAG, "Clicked: " + expandedListadapter.getGroup(groupPosition).toString());
                    if (expandedListadapter.getGroup(groupPosition).toString().equalsIgnoreCase("Maps")) {
                        if (application.checkNetwork()) {
                            // A false result means location is not available; the progress shown
                            // on true is dismissed in onRecieveMajorUpdate when
                            // GET_GPS_BASED_LOCATION reports back.
                            boolean result = applicationModel.getGpsLocationModel().getGPSData();
                            if (!result) {
                                String GPScheck = getResources().getString(R.string.GPScheck);
                                showAlert(GPScheck, 2);
                            } else {
                                showProgress();
                            }
                        } else {
                            showAlert("Internet is not found.\nPlease try when internet connection is available.", 0);
                        }
                    }
                    // Returning false lets the group still expand and collapse.
                    return false;
                }
            });

            mEnrolledbutton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent enrolIntent = new Intent(OutletInformationActivity.this, PostEnrolementActivity.class);
                    // The result comes back in onActivityResult under mRequestCode.
                    startActivityForResult(enrolIntent, mRequestCode);
                }
            });
            String outletTextView = outletIdTv.getText().toString();
            outletTextView = outletTextView.replace("Outlet", UiAliasOutletName);
            outletTextView = outletTextView.replace("outlet", UiAliasOutletName);
            // The label becomes the alias followed by " Id", for example "Store Id" if the outlet
            // alias is "Store".
            outletIdTv.setText(UiAliasOutletName + " Id");
            ExpandedListAdpterChildClass.GROUP_CUSTOM_FIELDS = ExpandedListAdpterChildClass.GROUP_CUSTOM_FIELDS.replace("Outlet", UiAliasOutletName);
            ExpandedListAdpterChildClass.GROUP_LAST_FEW_ORDERS = ExpandedListAdpterChildClass.GROUP_LAST_FEW_ORDERS.replace("Order", UiAliasOrder);
            ExpandedListAdpterChildClass.GROUP_CUSTOM_FIELDS = ExpandedListAdpterChildClass.GROUP_CUSTOM_FIELDS.replace("outlet", UiAliasOutletName);

            // Everything from here to the end of onCreate runs only when activity-only mode is
            // off.
            IsActivityOnlyEnabled = applicationModel.isActivityEnabled();
            IsSchemeApplied = applicationModel.getGetCompanyInfoModel().isAppySchemeSet();
            if (!IsActivityOnlyEnabled) {
                if (!applicationModel.getGetAllDiscountsModel().discountsexist()) {
                    // This only warns; the screen still continues without discounts.
                    Toast.makeText(this, "\nDiscounts download is still in progress\n", Toast.LENGTH_LONG).show();
                }
                // Enrolled schemes are shown when the enrolment workflow is on;
                // showEnrolledSchemes clears its group first.
                if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOutletenrollment() > 0) {
                    showEnrolledSchemes();
                    expandedListadapter.notifyDataSetChanged();
                }

                // Schemes are listed only when both the areas download and the schemes download
                // report OPERATION_RESULT_TRUE. Outlet-wise schemes additionally need their own
                // download to be TRUE.
                if (IsSchemeApplied) {
                    if (application.ApiStateChecker().getOpstate(Api.GET_ALLAREAS) == OpStates.OPERATION_RESULT_TRUE) {
                        if (application.ApiStateChecker().getOpstate(Api.GET_SCHEMES) == OpStates.OPERATION_RESULT_TRUE) {
                            String AreaId = applicationModel.getVisitsModel().getActiveVisitData().getArea_id();
                            String OutletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
                            // A null list means this is the first load; later loads are left to
                            // the GET_SCHEMES handler's own null check.
                            if (schemesAvaialable == null) {
                                schemesAvaialable = applicationModel.getGetSchemesApiModel().showScheme(AreaId, OutletId);
                                showListView(schemesAvaialable, null, null, null, null, ExpandedGroupStates.Schemes);
                                expandedListadapter.notifyDataSetChanged();
                            }
                            if (application.ApiStateChecker().getOpstate(Api.GET_OUTLET_WISE_SCHEME) == OpStates.OPERATION_RESULT_TRUE) {
                                String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
                                if (schemesOutletAvaialable == null) {
                                    schemesOutletAvaialable = applicationModel.getGetOutletWiseSchemeApiModel().showScheme(outletId);
                                    showListView(schemesOutletAvaialable, null, null, null, null, ExpandedGroupStates.Schemes);
                                    expandedListadapter.notifyDataSetChanged();
                                }
                            } else if (application.ApiStateChecker().getOpstate(Api.GET_SCHEMES) != OpStates.OPERATION_RESULT_FALSE && application.ApiStateChecker().getOpstate(Api.GET_ALLAREAS) != OpStates.OPERATION_RESULT_FALSE
                                    && applicationModel.getGetSchemesApiModel().IsAllScemesPresent() == 0) {
                                Toast.makeText(this, "\nstill downloading schemes.\nSchemse will not be applied to any product till its downloaded\n", Toast.LENGTH_LONG).show();
                            } else if (application.ApiStateChecker().getOpstate(Api.GET_OUTLET_WISE_SCHEME) != OpStates.OPERATION_RESULT_FALSE
                                    && applicationModel.getGetOutletWiseSchemeApiModel().IsAllScemesPresent() == 0) {
                                Toast.makeText(this, "\nstill downloading schemes.\nSchemse will not be applied to any product till its downloaded\n", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else {
                    Logg.d(TAG, "Activity is enabled");
                }
                // Header and custom fields are filled now; history sections need product info,
                // which may still be downloading.
                setOutletSummary();
                if (applicationModel.getProductInfoApiModel().getProductInfo() != null) {
                    CategorizedProducts categorizedProducts = applicationModel.getProductInfoApiModel().getProductInfo();
                    // Only a result of "true" builds the history sections. Otherwise they are
                    // built later by CheckDataAndHandle when GET_PRODUCTINFO reports TRUE.
                    if (categorizedProducts != null && categorizedProducts.getResult().equalsIgnoreCase("true")) {
                        showLayouts();
                    } else {
                        Toast toast = new Toast(this);
                    }
                } else {
                    Toast toast = new Toast(this);
                    Toast.makeText(this, "Still Downlaoding the ProductInfo", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            showToast("companyInfo is null", Toast.LENGTH_SHORT);
            // Asks the company info model to fetch company info, since none was available for
            // building the screen.
            applicationModel.getGetCompanyInfoModel().getCompanyInfo();
        }
    }

    /**
     * Binds views and sets up the order-type row. It relies on applicationModel already being set.
     */
    private void initUi() {
        mOutletId = (TextView) findViewById(R.id.nameis_textView);
        mAddIs = (TextView) findViewById(R.id.addis_textView);
        mOutletName = (TextView) findViewById(R.id.outlet_name);
        layout_for_phone_no = (LinearLayout) findViewById(R.id.ll_phne);
        address_linear_layout = (LinearLayout) findViewById(R.id.address_linear_layout);
        phone_number = (TextView) findViewById(R.id.phne_number);
        outletIdTv = (TextView) findViewById(R.id.name_textView);
        mEnrolledbutton = (Button) findViewById(R.id.enrolled_button);
        mSelectedBeat = (TextView) findViewById(R.id.selected_beat);
        line_outlet_info = (TextView) findViewById(R.id.line_outlet_info);
        mListView = (ExpandableListView) findViewById(R.id.listView);
        // Read here so the sales and order sections can choose between unit and case display.
        qtyincases = applicationModel.getGetCompanyInfoModel().getqtyincases();
        mEditOutletBtn = (Button) findViewById(R.id.editOutlet);
        mOrderTypeSpinner = (Spinner) findViewById(R.id.ordertype_spinner);
        mOrderTypeLinearLayout = (LinearLayout) findViewById(R.id.ordertype_ll);
        boolean isOrderTypePresent = applicationModel.getGetCompanyInfoModel().isOrderTypePresent();
        boolean isOrder = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOrder() > 0;
        // The order-type row shows only when the company defines order types and the user's
        // workflow order value is above zero.
        if (isOrderTypePresent && isOrder) {
            List<String> orderTypeName = applicationModel.getGetCompanyInfoModel().getOrderTypes();
            setOrderTypeSpinner(orderTypeName);
            mOrderTypeLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mOrderTypeLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The spinner lists the company's order type names in the given order; the selection listener
     * is attached after the adapter is set.
     */
    private void setOrderTypeSpinner(List<String> ordertypeName) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ordertypeName);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mOrderTypeSpinner.setAdapter(adapter);
        onSpinnerChange();
    }

    /**
     * The value is HTML built in showLastFewCollections with <br> separators, so Html.fromHtml
     * renders one field per line. The dialog closes on back or on a touch outside it.
     */
    protected void showDetailCheckView(String value) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.check_expanded_listview);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView textView = (TextView) dialog.findViewById(R.id.checkDetail_tv);
        textView.setText(Html.fromHtml(value));
        dialog.show();
    }

    /**
     * Fills the header fields and rebuilds the custom-fields and Maps sections. Nothing changes
     * when the custom fields builder is null. Both sections are cleared before being refilled,
     * because this runs from onCreate and again from each onResume.
     */
    private void setOutletSummary() {
        StringBuilder customFields = applicationModel.getBeatWiseOutletModel().getOutletInfoCustomFields(applicationModel.getVisitsModel().getActiveVisitData().getOutletId());
        if (customFields != null) {
            Logg.d("popout", "popout: " + customFields);
            String outletIdStr = applicationModel.getOutletId();
            // A null outlet id only logs; the id field keeps its previous text.
            if (outletIdStr == null) {
                Logg.d(TAG, "outletIdStr is null");
            } else {
                if (mOutletId != null) {
                    mOutletId.setText(applicationModel.getOutletId());
                }
            }
            mAddIs.setText(applicationModel.getVisitsModel().getActiveVisitData().getOutletAddress());
            // Visibility depends on the model's outlet address, while the text shown comes from
            // the active visit data.
            if (applicationModel.getOutletAddress().trim().equalsIgnoreCase("")) {
                address_linear_layout.setVisibility(View.GONE);
            } else {
                address_linear_layout.setVisibility(View.VISIBLE);
            }
            mOutletName.setText(applicationModel.getVisitsModel().getActiveVisitData().getOutletName());
            mSelectedBeat.setText(applicationModel.getVisitsModel().getActiveVisitData().getSelectedBeatName());

            NewVisit mNewOrder = applicationModel.getVisitsModel().getActiveVisitData();
            String stringPhoneNumber = mNewOrder.getPhonenumber();
            // A null or blank phone number hides the phone row entirely.
            if (stringPhoneNumber != null) {
                if (stringPhoneNumber.trim().equalsIgnoreCase("")) {
                    layout_for_phone_no.setVisibility(View.GONE);
                } else {
                    phone_number.setText(stringPhoneNumber);
                    layout_for_phone_no.setVisibility(View.VISIBLE);
                }
            } else {
                layout_for_phone_no.setVisibility(View.GONE);
            }

            // Each non-empty field adds one HTML line ending in <br>. For example, owner "A" and
            // credit days "30" give "Ownername : A<br>Credit Days : 30<br>", followed by the
            // custom fields text. The whole block becomes a single child row.
            StringBuilder outletDetails = new StringBuilder();
            if (mNewOrder.getOwnername() != null && !mNewOrder.getOwnername().trim().equalsIgnoreCase("")) {
                outletDetails = outletDetails.append("Ownername : " + mNewOrder.getOwnername().toString() + "<br>");
            }
            if (mNewOrder.getOutlet_type() != null && !mNewOrder.getOutlet_type().equalsIgnoreCase("")) {
                outletDetails = outletDetails.append(UiAliasOutletName + " Type : " + mNewOrder.getOutlet_type().toString() + "<br>");
            }
            if (mNewOrder.getCredit_days() != null && !mNewOrder.getCredit_days().trim().equalsIgnoreCase("")) {
                outletDetails = outletDetails.append("Credit Days : " + mNewOrder.getCredit_days().toString() + "<br>");
            }
            if (mNewOrder.getCredit_limit() != null && !mNewOrder.getCredit_limit().trim().equalsIgnoreCase("")) {
                outletDetails = outletDetails.append("Credit Limit : " + mNewOrder.getCredit_limit().toString() + "<br>");
            }
            if (mNewOrder.getBalance() != null && !mNewOrder.getBalance().equalsIgnoreCase("")) {
                outletDetails = outletDetails.append("Balance : " + mNewOrder.getBalance().toString() + "<br>");
            }
            if (mNewOrder.getEmail() != null && !mNewOrder.getEmail().equalsIgnoreCase("")) {
                outletDetails = outletDetails.append("Email : " + mNewOrder.getEmail().toString() + "<br>");
            }
            if (customFields != null && !customFields.toString().equals("")) {
                outletDetails = outletDetails.append(customFields);
            }
            List<String> val = new ArrayList<>();
            val.add(outletDetails.toString());
            // Type 5 clears the custom-fields group so the block below replaces it instead of
            // being appended.
            removeGroupFromList(5);
            showListView(val, null, null, null, null, ExpandedGroupStates.CustomFields);
            // Parsed only to test for zero. The Maps row is added when both strings are non-blank
            // and the coordinates are not both zero. For example, "0" and "0" add no row, while
            // "12.9" and "0" do.
            double latitude = NumberUtils.parseDouble(mNewOrder.getLatitude());
            double longitude = NumberUtils.parseDouble(mNewOrder.getLongitude());
            // Cleared first so repeated calls leave at most one Maps row.
            expandedListadapter.removeAllChildren("Maps");
            if (!mNewOrder.getLatitude().trim().equalsIgnoreCase("") && !mNewOrder.getLongitude().trim().equalsIgnoreCase("") && (latitude != 0 || longitude != 0)) {
                showListView(null, null, null, null, null, ExpandedGroupStates.Maps);
            }

        }
    }

    /**
     * Code 5 clears the custom-fields group and code 3 clears "Schemes"; any other code does
     * nothing.
     */
    private void removeGroupFromList(int type) {
        if (type == 5) {
            expandedListadapter.removeAllChildren(ExpandedListAdpterChildClass.GROUP_CUSTOM_FIELDS);
        } else if (type == 3) {
            expandedListadapter.removeAllChildren("Schemes");
        }
    }

    /**
     * Turns parallel column lists into adapter rows, one row per index, with index 0 as the
     * header. Every list the chosen type reads must be at least as long as firstList. The
     * collections, orders, sales and enrollment types add nothing unless firstList holds more than
     * one entry, meaning at least one data row after the header. Lists a type does not read may be
     * null.
     */
    private void showListView(List<String> firstList, List<String> secondList, List<String> thirdList, List<String> fourthList, List<String> fifthList, ExpandedGroupStates type) {
        if (type == ExpandedGroupStates.LastFewComments) {
            for (int size = 0; size < firstList.size(); size++) {
                // A comment row is the comment text and its date, with TAG filling the unused
                // column.
                expandedListadapter.addItem(DataProvider.getviewValue(firstList.get(size), TAG, secondList.get(size), type));
            }
        }
        if (type == ExpandedGroupStates.LastFewCollections) {
            if (firstList.size() > 1) {
                for (int size = 0; size < firstList.size(); size++) {
                    // A collection row is date, mode, voucher and amount, in the order
                    // showLastFewCollections passes them.
                    expandedListadapter.addItem(DataProvider.getviewValue(firstList.get(size), secondList.get(size), thirdList.get(size), fourthList.get(size), type));
                }
            }
        }
        if (type == ExpandedGroupStates.Schemes || type == ExpandedGroupStates.CustomFields) {
            for (int index = 0; index < firstList.size(); index++) {
                // Schemes and custom fields use only the first list; each entry becomes its own
                // row.
                expandedListadapter.addItem(DataProvider.getviewValue(firstList.get(index), TAG, TAG, type));
            }
        }
        if (type == ExpandedGroupStates.Maps) {
            // The Maps row carries no data, so it ignores all lists, which may be null.
            expandedListadapter.addItem(DataProvider.getviewValue(TAG, TAG, TAG, type));
        }

        if (type == ExpandedGroupStates.LastFewOrders) {
            if (firstList.size() > 1) {
                for (int size = 0; size < firstList.size(); size++) {
                    // The arguments are reordered. Given showLastFewOrders' lists, each row is
                    // date, order id, products and quantity.
                    expandedListadapter.addItem(DataProvider.getviewValue(firstList.get(size), fourthList.get(size), secondList.get(size), thirdList.get(size), type));
                }

            }
        }
        if (type == ExpandedGroupStates.LastFewSales) {
            if (firstList.size() > 1) {
                for (int size = 0; size < firstList.size(); size++) {
                    // Each row is date, invoice id, products, quantity and amount.
                    expandedListadapter.addItem(DataProvider.getviewValue(firstList.get(size), fourthList.get(size), secondList.get(size), thirdList.get(size), fifthList.get(size), type));
                }
            }
        }
        if (type == ExpandedGroupStates.ENROLLMENT) {
            if (firstList.size() > 1) {
                for (int size = 0; size < firstList.size(); size++) {
                    // Each row is date, invoice id, filler, product and quantity; the third list
                    // is never read, so showEnrolledSchemes passes null for it.
                    expandedListadapter.addItem(DataProvider.getviewValue(firstList.get(size), secondList.get(size), TAG, fourthList.get(size), fifthList.get(size), type));
                }
            }
        }
    }

    /**
     * Hides the outlet-info divider line when the user has neither the sale nor the order
     * workflow.
     */
    private void HideLayout() {
        line_outlet_info.setVisibility(View.GONE);
    }

    private void showLayout() {
        line_outlet_info.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        setOutletSummary();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Lists the outlet's past comments from TelvanoLastActivityMain with their times. Nothing is
     * added unless product info is loaded and at least one row exists.
     */
    public void showLastFewComments() {
        ArrayList<String> created = new ArrayList<String>();
        ArrayList<String> lastFewComments = new ArrayList<String>();
        lastFewComments.add("<b>Last few comments</b>");
        created.add("<b>Date and Time</b>");
        String outletid = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
        // Stage, follow-on and category are read only for the log line below.
        String outletStageId = applicationModel.getVisitsModel().getActiveVisitData().getOutletStage();
        String followon = applicationModel.getVisitsModel().getActiveVisitData().getFollowon();
        String categoryid = applicationModel.getVisitsModel().getActiveVisitData().getOutletCategory();
        Logg.d(TAG, "outletstageId : " + outletStageId + ",followon : " + followon + ",categoryId : " + categoryid);
        mCategorizedProducts = getApplicationModel().getProductInfoApiModel().getProductInfo();
        if (mCategorizedProducts != null && applicationModel.getLastActivitiesModel().getNumLastFewDataCount(outletid, "TelvanoLastActivityMain") > 0) {
            Cursor itemCursor = applicationModel.getLastActivitiesModel().getLastFewData(outletid, "TelvanoLastActivityMain");
            while (itemCursor.moveToNext()) {
                // Columns 1 and 2 are read by position as the comment text and its creation time.
                String comment = itemCursor.getString(1);
                String createddata = itemCursor.getString(2);
                String activitytypeid = itemCursor.getString(itemCursor.getColumnIndex("activitytype_id"));
                String followonq = itemCursor.getString(itemCursor.getColumnIndex("followon"));
                String nextStep = itemCursor.getString(itemCursor.getColumnIndex("nextstep"));
                Logg.d(TAG, "activitytypeid : " + activitytypeid + ",followon : " + followonq + ",nextstep : " + nextStep);
                created.add(createddata);
                lastFewComments.add(comment);
            }
            // The cursor is closed only after all rows are copied into the lists.
            if (itemCursor != null && !itemCursor.isClosed()) {
                itemCursor.close();
            }
            showListView(lastFewComments, created, null, null, null, ExpandedGroupStates.LastFewComments);
        }
    }

    /**
     * Builds one row per past sale invoice for the outlet, with the invoice's products and
     * quantities stacked line by line.
     */
    public void showLastFewSales() {
        ArrayList<String> date = new ArrayList<String>();
        ArrayList<String> Products = new ArrayList<String>();
        ArrayList<String> quantity = new ArrayList<String>();
        ArrayList<String> mInvoiceId = new ArrayList<String>();
        ArrayList<String> mAmount = new ArrayList<String>();
        date.add("<b>Date</b>");
        mInvoiceId.add("<b>Invoice Id</b>");
        Products.add("<b>Products</b>");
        mAmount.add("<b>Amount</b>");
        // Header choice: a size-calculation value of "1" gives "Quantity". Otherwise a cases
        // setting of "1" gives the case label, and anything else gives units. A null size setting
        // behaves like any value other than "1".
        if (mUseSizeForCalculation != null) {
            if (mUseSizeForCalculation.equalsIgnoreCase("1")) {
                quantity.add("<b>Quantity</b>");
            } else if (!qtyincases.equalsIgnoreCase("1")) {
                quantity.add("<b>Quantity (in units)</b>");
            } else {
                quantity.add("<b>Quantity (in " + UiAliasConstantValues.CASE + "(s))</b>");
            }
        } else {
            if (!qtyincases.equalsIgnoreCase("1")) {
                quantity.add("<b>Quantity (in units)</b>");
            } else {
                quantity.add("<b>Quantity (in " + UiAliasConstantValues.CASE + "(s))</b>");
            }
        }

        String outletid = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
        mCategorizedProducts = getApplicationModel().getProductInfoApiModel().getProductInfo();

        if (mCategorizedProducts != null && applicationModel.getLastSalesModel().getNumLastSalesForOutlet(outletid) > 0) {
            Cursor itemCursor = applicationModel.getLastSalesModel().getLastSalesForOutletCursor(outletid);
            while (itemCursor.moveToNext()) {
                // Column 3 of the sales cursor is read by position as the invoice id.
                String invoiceid = itemCursor.getString(3);
                String amount = itemCursor.getString(itemCursor.getColumnIndex("amount"));
                String source_id = itemCursor.getString(2);

                StringBuilder product_nameSb = new StringBuilder();
                StringBuilder qtySb = new StringBuilder();
                String created = itemCursor.getString(itemCursor.getColumnIndex("created"));
                String dateFormatted = DateTimeUtil.changeDateFormat(created, "dd MMM yyyy", "yyyy-MM-dd");
                // The invoice's line items come from the sale detail model through a separate
                // cursor.
                Cursor lastfewsaledetailCursor = applicationModel.getLastSaleDetail().getLastSaleForInvoiceCursor(invoiceid);
                while (lastfewsaledetailCursor.moveToNext()) {
                    // When the invoice row has no created value, the first detail row's value is
                    // used. Once set, later detail rows keep it.
                    if (created == null || created.length() == 0) {
                        created = lastfewsaledetailCursor.getString(lastfewsaledetailCursor.getColumnIndex("created"));
                        dateFormatted = DateTimeUtil.changeDateFormat(created, "dd MMM yyyy", "yyyy-MM-dd");
                    }
                    String sku = lastfewsaledetailCursor.getString(lastfewsaledetailCursor.getColumnIndex("skunit_id"));
                    String qty = lastfewsaledetailCursor.getString(lastfewsaledetailCursor.getColumnIndex("quantity"));
                    String product_name = mCategorizedProducts.getProductName(sku);
                    PPSkunit skunit = mCategorizedProducts.getSkunit(sku);
                    int qtyInt = NumberUtils.parseInt(qty);
                    // In case mode the stored unit count is divided by units per case with integer
                    // division. For example, 25 units at 12 per case shows 2. A missing SKU or a
                    // non-positive parsed value keeps the raw quantity.
                    if (qtyincases.equalsIgnoreCase("1")) {
                        String unitspercase = "";
                        if (skunit != null) {
                            Logg.d(TAG, "skunit___" + sku);
                            unitspercase = skunit.getUnitspercase();
                        }

                        int unitspercaseVal = NumberUtils.parseInt(unitspercase);
                        if (unitspercaseVal > 0) {
                            qtyInt = NumberUtils.parseInt(qty) / unitspercaseVal;
                        } else {
                            qtyInt = NumberUtils.parseInt(qty);
                        }
                    }
                    qty = getQtyToDisplay(skunit, qtyInt);
                    // Products and quantities are joined with <br> in the same order, so their
                    // lines align in the two columns.
                    product_nameSb = product_nameSb.append(product_name + "<br>");
                    qtySb = qtySb.append(qty + "<br>");
                }
                mAmount.add(amount);
                date.add(dateFormatted);
                Products.add(product_nameSb.toString());
                quantity.add(qtySb.toString());
                mInvoiceId.add(invoiceid);
                // Each detail cursor is closed before the next invoice opens a new one.
                if (lastfewsaledetailCursor != null && !lastfewsaledetailCursor.isClosed()) {
                    lastfewsaledetailCursor.close();
                }
            }
            if (itemCursor != null && !itemCursor.isClosed()) {
                itemCursor.close();
            }
            showListView(date, Products, quantity, mInvoiceId, mAmount, ExpandedGroupStates.LastFewSales);
        }
    }

    /**
     * Lists enrolment invoices for the outlet with their products and quantities, then a bold
     * total row. It can run more than once (from onCreate and after schemes download), so it
     * clears its group before adding.
     */
    public void showEnrolledSchemes() {
        List<String> invoiceIdList = new ArrayList<>();
        List<String> fordateList = new ArrayList<>();
        List<String> skunitList = new ArrayList<>();
        List<String> quantitiyList = new ArrayList<>();

        invoiceIdList.add("<b>InvoiceId</b>");
        fordateList.add("<b>Date</b>");
        skunitList.add("<b>Product</b>");
        quantitiyList.add("<b>Quantity</b>");
        int totalQuantity = 0;
        mCategorizedProducts = getApplicationModel().getProductInfoApiModel().getProductInfo();
        if (mCategorizedProducts != null) {
            // The outlet id is bound as a query argument rather than concatenated into the SQL.
            Cursor cursor = applicationModel.getDbHelper().rawQuery("select invoice_id,fordate from TelvanoEnrolementMainList where outlet_id = ? ;", new String[]{String.valueOf(applicationModel.getVisitsModel().getActiveVisitData().getOutletId())});
            while (cursor.moveToNext()) {
                String invoice_id = cursor.getString(cursor.getColumnIndex("invoice_id"));
                String openDate = cursor.getString(cursor.getColumnIndex("fordate"));
                openDate = DateTimeUtil.changeDateFormat(openDate, "dd MMM yyyy", "yyyy-MM-dd");
                invoiceIdList.add(invoice_id);
                fordateList.add(openDate);
                StringBuilder skuStr = new StringBuilder();
                StringBuilder qtyStr = new StringBuilder();
                Cursor detailCursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoEnrolementDetailList where invoice_id=?;", new String[]{String.valueOf(invoice_id)});
                while (detailCursor.moveToNext()) {
                    String sku = detailCursor.getString(detailCursor.getColumnIndex("skunit_id"));
                    String qty = detailCursor.getString(detailCursor.getColumnIndex("quantity"));
                    String pdtName = mCategorizedProducts.getProductName(sku);
                    skuStr.append(pdtName + "<br>");
                    qtyStr.append(qty + "<br>");
                    // The total sums every detail quantity across all invoices. For example,
                    // invoices with 3 and 4 units, plus 5 units, give a total of 12.
                    totalQuantity = totalQuantity + NumberUtils.parseInt(qty);
                }
                if (detailCursor != null && !detailCursor.isClosed()) {
                    detailCursor.close();
                }
                skunitList.add(skuStr.toString());
                quantitiyList.add(qtyStr.toString());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // The total row appears only when some quantity was counted; the invoice and product
            // cells of that row are empty.
            if (totalQuantity > 0) {
                fordateList.add("<b>Total</b>");
                invoiceIdList.add("");
                skunitList.add("");
                quantitiyList.add("<b>" + totalQuantity + "</b>");
            }
            expandedListadapter.removeAllChildren(ExpandedListAdpterChildClass.ENROLLED_SCHEMES);
            // Date is passed first, so it is the leading column; the null third list is not read
            // by the enrollment branch.
            showListView(fordateList, invoiceIdList, null, skunitList, quantitiyList, ExpandedGroupStates.ENROLLMENT);
        }
    }

    /**
     * Lists the outlet's past orders that are not "fulfilled", one row per order, with stacked
     * products and quantities.
     */
    public void showLastFewOrders() {
        ArrayList<String> date = new ArrayList<String>();
        ArrayList<String> Products = new ArrayList<String>();
        ArrayList<String> quantity = new ArrayList<String>();
        ArrayList<String> order_idstr = new ArrayList<String>();
        date.add("<b>Date</b>");
        order_idstr.add("<b>Order Id</b>");
        Products.add("<b>Products</b>");
        if (mUseSizeForCalculation != null) {
            if (mUseSizeForCalculation.equalsIgnoreCase("1")) {
                quantity.add("<b>Quantity</b>");
            } else if (!qtyincases.equalsIgnoreCase("1")) {
                quantity.add("<b>Quantity (in units)</b>");
            } else {
                quantity.add("<b>Quantity (in " + UiAliasConstantValues.CASE + "(s))</b>");
            }
        } else {
            if (!qtyincases.equalsIgnoreCase("1")) {
                quantity.add("<b>Quantity (in units)</b>");
            } else {
                quantity.add("<b>Quantity (in " + UiAliasConstantValues.CASE + "(s))</b>");
            }
        }

        String outletid = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
        Cursor itemCursor2;
        String allproduct = "";
        String allquantity = "";
        String alldate = "";
        mCategorizedProducts = getApplicationModel().getProductInfoApiModel().getProductInfo();
        if (mCategorizedProducts != null) {
            itemCursor2 = applicationModel.getDbHelper().rawQuery("select * from TelvanoLastOrderMain where outlet_id=?;", new String[]{String.valueOf(outletid)});
            while (itemCursor2.moveToNext()) {
                String status = itemCursor2.getString(itemCursor2.getColumnIndex("pjp_type"));
                // Orders whose pjp_type is "fulfilled", ignoring case, are skipped entirely.
                if (!status.equalsIgnoreCase("fulfilled")) {
                    // Column 3 of the order cursor is read by position as the order id.
                    String order_id = itemCursor2.getString(3);
                    if (order_id.trim().equalsIgnoreCase("")) {
                        Logg.d(TAG, "OrderId" + order_id);
                    }
                    Cursor itemCursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoLastOrderDetail where order_id=?;", new String[]{String.valueOf(order_id)});
                    String qty;
                    while (itemCursor.moveToNext()) {
                        // Detail columns 2, 3 and 7 are read by position as SKU id, quantity and
                        // creation time.
                        String skunitid = itemCursor.getString(2);
                        qty = itemCursor.getString(3);
                        String created = itemCursor.getString(7);
                        // Detail rows without a creation time are skipped, so they add neither
                        // product nor quantity.
                        if (created == null || created.equalsIgnoreCase("")) {
                            continue;
                        }
                        String dateFormatted = DateTimeUtil.changeDateFormat(created, "dd MMM yyyy", "yyyy-MM-dd HH:mm:ss");
                        String product_name = mCategorizedProducts.getProductName(skunitid);
                        PPSkunit skunit = mCategorizedProducts.getSkunit(skunitid);
                        int qtyInt = NumberUtils.parseInt(qty);
                        if (qtyincases.equalsIgnoreCase("1")) {
                            // The default divisor is 1, so a SKU missing from product info leaves
                            // the quantity unchanged.
                            String unitspercase = "1";
                            if (skunit != null) {
                                unitspercase = skunit.getUnitspercase();
                            }
                            int unitspercaseVal = NumberUtils.parseInt(unitspercase);
                            if (unitspercaseVal > 0) {
                                qtyInt = qtyInt / unitspercaseVal;
                            }
                        }
                        qty = getQtyToDisplay(skunit, qtyInt);
                        allproduct = allproduct + product_name + "<br>";
                        // Overwritten on each detail row, so the order shows the last row's date,
                        // followed by its status in parentheses.
                        alldate = dateFormatted + "\n(" + status + ")";
                        allquantity = allquantity + qty + "<br>";
                    }
                    // An order becomes a row only if at least one detail row had a creation time.
                    // Since the three values are filled together, they are reset together right
                    // after being added.
                    if (!alldate.trim().equalsIgnoreCase("") && !allproduct.trim().equalsIgnoreCase("") && !allquantity.trim().equalsIgnoreCase("")) {
                        date.add(alldate);
                        order_idstr.add(order_id);
                        Products.add(allproduct);
                        quantity.add(allquantity);
                        allproduct = new String();
                        allquantity = new String();
                        alldate = new String();
                    }
                    if (itemCursor != null && !itemCursor.isClosed()) {
                        itemCursor.close();
                    }
                }

            }
            // With only the header in the lists, showListView adds no rows for this section.
            showListView(date, Products, quantity, order_idstr, null, ExpandedGroupStates.LastFewOrders);
            if (itemCursor2 != null && !itemCursor2.isClosed()) {
                itemCursor2.close();
            }
        }
    }

    @Override
    public void onRecieveMajorUpdate(Api api, OpStates opStates, Object object) {

        switch (api) {
            case GET_GPS_BASED_LOCATION:
                switch (opStates) {
                    // On a location fix the map opens, the GPS state is reset to ZERO_OP_STATE,
                    // and this activity finishes.
                    case OPERATION_RESULT_TRUE:
                        dismissProgress();
                        showMap();
                        application.ApiStateChecker().setApiForIntent(Api.GET_GPS_BASED_LOCATION, OpStates.ZERO_OP_STATE);
                        finish();
                        break;
                    case OPERATION_RESULT_FALSE:
                        dismissProgress();
                        // On failure the result object is cast to String and shown as the message.
                        showToast((String) object, Toast.LENGTH_LONG);
                        break;
                    case ZERO_OP_STATE:
                        showToast("\n\n\n\nPlease wait...\nFinding your current location\n\n\n", Toast.LENGTH_SHORT);
                        break;
                }
                break;
            case GET_PRODUCTINFO:
                switch (opStates) {

                    case OPERATION_RESULT_TRUE:
                        // Product info arriving late is what triggers the history sections when
                        // onCreate could not build them.
                        CheckDataAndHandle();
                        break;
                }
                break;
            case GET_SCHEMES:
                switch (opStates) {
                    case OPERATION_RESULT_TRUE:
                        Logg.d(TAG, "operation row inserted");
                        String AreaId = applicationModel.getVisitsModel().getActiveVisitData().getArea_id();
                        String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
                        // Schemes are loaded here only if onCreate did not already load them. The
                        // outlet-wise list is checked inside this block, so it is loaded only
                        // alongside a first load of area schemes.
                        if (schemesAvaialable == null) {
                            schemesAvaialable = applicationModel.getGetSchemesApiModel().showScheme(AreaId, outletId);
                            // Area schemes are added to the list only when the areas download
                            // has succeeded or reports rows inserted.
                            if (application.ApiStateChecker().getOpstate(Api.GET_ALLAREAS) == OpStates.OPERATION_ROW_INSERTED
                                    || application.ApiStateChecker().getOpstate(Api.GET_ALLAREAS) == OpStates.OPERATION_RESULT_TRUE) {
                                Toast.makeText(this, "\n\n\nSchemes downloaded successfully\n\n\n", Toast.LENGTH_LONG).show();
                                showListView(schemesAvaialable, null, null, null, null, ExpandedGroupStates.Schemes);
                            }

                            // Outlet-wise schemes are added without checking the areas state,
                            // unlike the area list above.
                            if (schemesOutletAvaialable == null) {
                                schemesOutletAvaialable = applicationModel.getGetOutletWiseSchemeApiModel().showScheme(outletId);
                                Toast.makeText(this, "\n\n\nOutlt Schemes downloaded successfully\n\n\n", Toast.LENGTH_LONG).show();
                                showListView(schemesOutletAvaialable, null, null, null, null, ExpandedGroupStates.Schemes);
                            }
                        }
                        expandedListadapter.notifyDataSetChanged();
                        // Enrolled schemes are refreshed after a schemes download;
                        // showEnrolledSchemes clears its group first.
                        if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOutletenrollment() > 0) {
                            showEnrolledSchemes();
                            expandedListadapter.notifyDataSetChanged();
                        }
                        break;
                    case OPERATION_RESULT_FALSE:
                        Logg.d(TAG, "operation false");
                        break;
                    case ZERO_OP_STATE:
                        Logg.d(TAG, "zero opstate");
                        Toast.makeText(this, "Downloading schemes", Toast.LENGTH_LONG).show();
                        break;
                }
                break;
            case GET_ALLDISCOUNTS:
                switch (opStates) {
                    case OPERATION_RESULT_TRUE:
                        Toast.makeText(this, "All discounts have been downloaded.", Toast.LENGTH_LONG).show();
                        break;
                }
            default:
                break;
        }
    }

    /**
     * Opens MapActivity with the outlet coordinates. A null current location or exactly "0.0, 0.0"
     * counts as unknown and only shows a toast.
     */
    private void showMap() {
        String currentLocation = applicationModel.getVisitsModel().getActiveVisitData().getMapLocation();
        if (currentLocation == null || currentLocation.equalsIgnoreCase("0.0, 0.0")) {
            showToast("Unable to get your current location", Toast.LENGTH_LONG);
        } else {
            String mapUrl = "https://maps.google.com/?saddr=" + currentLocation + "&daddr=" + applicationModel.getVisitsModel().getActiveVisitData().getLatitude() + "," + applicationModel.getVisitsModel().getActiveVisitData().getLongitude();
            if (currentLocation != null) {
                Intent i = new Intent();
                i.setClass(this, MapActivity.class);
                // Coordinates go to MapActivity as doubles parsed from the visit's latitude and
                // longitude strings.
                i.putExtra("latitude", NumberUtils.parseDouble(applicationModel.getVisitsModel().getActiveVisitData().getLatitude()));
                i.putExtra("longitude", NumberUtils.parseDouble(applicationModel.getVisitsModel().getActiveVisitData().getLongitude()));
                startActivity(i);
            }
        }
    }

    @Override
    public void onRecieveMinorUpdate(Api api, OpStates opStates) {

    }

    /**
     * Dismisses any pending progress and builds the history sections once product info has a
     * result of "true".
     */
    public void CheckDataAndHandle() {
        dismissProgress();
        CategorizedProducts categorizedProducts = getApplicationModel().getProductInfoApiModel().getProductInfo();
        if (categorizedProducts != null && categorizedProducts.getResult().equalsIgnoreCase("true")) {
            showLayouts();
        }
    }

    /**
     * The int selects the OK action: 2 opens GPS settings, 0 tries to enable mobile data, and any
     * other value only dismisses. It is copied to a final local so the click listener can read it.
     */
    public void showAlert(String msg, int i) {
        final int n = i;
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("");
        alertDialog.setMessage(msg);
        String oky = getResources().getString(R.string.ok);
        alertDialog.setButton(oky, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (n == 2) {
                    alertDialog.dismiss();
                    // Uses the static context set in onCreate, not this activity reference.
                    BasicUtil.showGpsSettings(ApplicationModel.getContext());
                }
                if (n == 0) {
                    alertDialog.dismiss();
                    CheckInternet.setMobileDataEnabled(ApplicationModel.getContext());
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Chooses which history sections to build from the user's workflow; collections are built in
     * every case.
     */
    private void showLayouts() {
        PUser user = ((TelvanoApp) getApplication()).getApplicationModel().getGetUserInfoModel().getJsonUserInfo().getUser();
        // A null workflow counts as neither sale nor order.
        boolean isSale = user.getWorkflow() != null && user.getWorkflow().getSale() > 0;
        boolean isOrder = user.getWorkflow() != null && user.getWorkflow().getOrder() > 0;

        if (!isSale && !isOrder) {
            HideLayout();
            // Without sale or order, comments appear only when the workflow's lms value is above
            // zero.
            if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0) {
                showLastFewComments();
            }

        } else {
            showLayout();
            showLastFewOrders();
            showLastFewSales();
            showLastFewComments();
        }
        showLastFewCollections();
    }

    /**
     * Lists the outlet's past collections. For cheque payments it also stores the bank details
     * that the child-click listener opens.
     */
    private void showLastFewCollections() {
        ArrayList<String> amt = new ArrayList<String>();
        ArrayList<String> mode = new ArrayList<String>();
        ArrayList<String> date = new ArrayList<String>();
        ArrayList<String> voucher = new ArrayList<String>();
        ArrayList<String> moreDetail = new ArrayList<String>();

        mode.add("<b>Mode</b>");
        amt.add("<b>Amount</b>");
        date.add("<b>Date</b>");
        voucher.add("<b>Voucher No.</b>");
        moreDetail.add("<b>Details</b>");

        String outletid = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
        // Called on the visits model before the collection rows are read.
        applicationModel.getVisitsModel().setskuWiseOrdersHashMap();

        mCategorizedProducts = getApplicationModel().getProductInfoApiModel().getProductInfo();
        if (mCategorizedProducts != null && applicationModel.getLastActivitiesModel().getNumLastFewDataCount(outletid, "TelvanoLastFewCollections") > 0) {
            // Starts at 1 because child 0 of the section is the header row; it is incremented for
            // every row, cheque or not.
            int count = 1;
            Cursor itemCursor = applicationModel.getLastActivitiesModel().getLastFewData(outletid, "TelvanoLastFewCollections");
            while (itemCursor.moveToNext()) {
                String amtStr = itemCursor.getString(itemCursor.getColumnIndex("amt"));
                String modeStr = itemCursor.getString(itemCursor.getColumnIndex("mode"));
                String voucherStr = itemCursor.getString(itemCursor.getColumnIndex("voucher"));
                // Both spellings are normalised to "Cheque" for display, and the click listener
                // matches either one.
                if (modeStr.equalsIgnoreCase("Cheque") || modeStr.equalsIgnoreCase("check")) {
                    modeStr = "Cheque";
                    // The detail row is found by matching this number against the detail table's
                    // id column.
                    String id = itemCursor.getString(itemCursor.getColumnIndex("checkOrTransactionNumber"));
                    Cursor checkDetailCursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoLastFewCollectionDetails where id=?;", new String[]{String.valueOf(id)});
                    while (checkDetailCursor.moveToNext()) {
                        String status = checkDetailCursor.getString(checkDetailCursor.getColumnIndex("status"));
                        String checkDate = checkDetailCursor.getString(checkDetailCursor.getColumnIndex("checkDate"));
                        String bankName = checkDetailCursor.getString(checkDetailCursor.getColumnIndex("bankName"));
                        String ids = checkDetailCursor.getString(checkDetailCursor.getColumnIndex("id"));
                        String finalValue = "Status : " + status + "<br>" + "Cheque Date : " + checkDate + "<br>" + "Bank Name : " + bankName + "<br>" + "Cheque Number : " + ids;
                        // If several detail rows match, each put replaces the previous one, so the
                        // last row wins.
                        CollectionBankDetail.put(count, finalValue);
                    }
                }
                String dateStr = itemCursor.getString(itemCursor.getColumnIndex("fordate"));
                String dateFormatted = DateTimeUtil.changeDateFormat(dateStr, "dd MMM yyyy", "yyyy-MM-dd");
                // Falls back to the "date" column, parsed with a date-time pattern, when fordate
                // is null, "NA", empty, "0000-00-00", or formats to empty or "NA".
                if (dateStr == null || dateStr.equalsIgnoreCase("NA") || dateStr.equalsIgnoreCase("") || dateStr.equalsIgnoreCase("0000-00-00") || dateFormatted.equalsIgnoreCase("") || dateFormatted.equalsIgnoreCase("NA")) {
                    dateStr = itemCursor.getString(itemCursor.getColumnIndex("date"));
                    dateFormatted = DateTimeUtil.changeDateFormat(dateStr, "dd MMM yyyy", "yyyy-MM-dd HH:mm:ss");
                }
                amt.add(amtStr);
                mode.add(modeStr);
                date.add(dateFormatted);
                voucher.add(voucherStr);
                count++;
            }
            if (itemCursor != null && !itemCursor.isClosed()) {
                itemCursor.close();
            }
            // The column order here is date, mode, voucher, amount; showListView keeps it
            // unchanged for collections.
            showListView(date, mode, voucher, amt, null, ExpandedGroupStates.LastFewCollections);
        }
    }

    private void showEditOutletActivity() {
        // The edit screen receives the current outlet id under the "outlet_id" extra.
        Intent editOutletIntent = new Intent(this, AddOutletsActivity.class);
        editOutletIntent.putExtra("outlet_id", applicationModel.getOutletId());
        startActivity(editOutletIntent);
    }


    @Override
    public void onBackPressed() {
        // Back is passed to the parent activity that embeds this one, so the container decides
        // what back does.
        getParent().onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the enrolment request hides the button; cancelling keeps it
        // visible.
        if (RESULT_OK == resultCode) {
            if (requestCode == mRequestCode) {
                mEnrolledbutton.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Each selection stores the chosen order type name on the active visit. Clearing the selection
     * only logs, so the previous value stays.
     */
    private void onSpinnerChange() {
        mOrderTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logg.d(TAG, "on Item Selected ");
                Logg.d(TAG, "onItemselected: " + mOrderTypeSpinner.getSelectedItem());
                applicationModel.getVisitsModel().getActiveVisitData().setSelectedOrderType(mOrderTypeSpinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Logg.d(TAG, "nothing Selected ");
                Logg.d(TAG, "onItemselected: " + mOrderTypeSpinner.getSelectedItem());

            }
        });
    }
}
