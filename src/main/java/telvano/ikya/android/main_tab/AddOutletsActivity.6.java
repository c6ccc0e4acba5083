/*
 * Runs the submit flow of the add or edit outlet screen, driven by asynchronous API results that
 * arrive in onRecieveMajorUpdate. A GPS fix is requested first; when it arrives,
 * sendingDataToSerVer sends an edit straight away, opens the nearest-outlet list, or goes through
 * showAreaIfAvailable. That step may ask for an area with Showpopup before AddOutletSendData runs
 * or the outlet is saved offline. A failed fix can still lead to submission, depending on the
 * company's outlet-location setting, and duplicate-outlet results lead to a duplicates list or to
 * doAddOutlet. The steps share mEdit, mShowOutletList, mGetGpsDataProgress, the progress dialog
 * and the chosen area fields, and the back press guards against losing entered data.
 */
package telvano.ikya.android.main_tab;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.activity.DuplicateOutletsLists;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.activity.SalesNearestOutletListActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.Constant;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.WareHouse;
import telvano.ikya.android.model.AddOutletModel;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.Logg;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint("ShowToast")
public class AddOutletsActivity extends BaseActivity {

    /**
     * Log tag for the Logg calls: the runtime simple class name, evaluated once per instance.
     */
    private final String TAG = getClass().getSimpleName();

    AddOutletModel mAddOutletModel;
    private Button mAddoutletButton;
    /**
     * When true the screen edits an existing outlet: the location and failure paths send at once
     * through AddOutletSendData, area selection and duplicate routing are skipped, and a back
     * press uses the edit confirmation.
     */
    private boolean mEdit;
    /**
     * Layout parameters shared by every radio button added in Showpopup and showAlert.
     */
    private LinearLayout.LayoutParams mLayout_param;
    /**
     * The one progress dialog this screen tracks; showProgressBar replaces it and
     * dismissProgressBar dismisses it and resets it to null.
     */
    private ProgressDialog sendingDataProgress;

    /**
     * Area id used when only one area exists; showAreaIfAvailable takes it from the first entry of
     * the area id list.
     */
    String sAreaId;
    /**
     * Name of the area picked in the Showpopup dialog, looked up by the checked button's position
     * in areaNames.
     */
    private String mAreaName;
    private String sDataProgress;
    private String sProgressMessage;
    /**
     * Chosen in doGetGpsData from its result argument; sendingDataToSerVer reads it to open the
     * nearest-outlet list instead of area selection.
     */
    private boolean mShowOutletList;

    /**
     * The choice dialog built by showAlert; its OK handler dismisses it and clears this reference.
     */
    private AlertDialog mAlertDialog;
    /**
     * In edit mode a back press asks for confirmation while this is false; when true it clears the
     * model cache and goes back at once.
     */
    private boolean showalertBack = false;
    /**
     * Zero-based position of the area chosen in the popup, matching the index into the area name
     * list.
     */
    private int mSelectedAreaPosition = 0;

    /*
     * Shows an alert; with mode 0 (no data connection) pressing OK turns on
     * mobile data. With allowMarkIncomplete the outlet can be saved as incomplete.
     */
    private void showalert1(String msg, final int mode,
                            final boolean allowMarkIncomplete) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(Html.fromHtml(msg));

        String oky = getResources().getString(R.string.ok);

        // With allowMarkIncomplete the message gains a second line and the positive button is
        // relabelled, so the same dialog doubles as a save-as-incomplete prompt.
        if (allowMarkIncomplete) {
            final String s1 = msg + "<br>"
                    + "Please Mark incomplete to proceed and save incomplete data";

            oky = "Mark Incomplete";
            alertDialog.setMessage(Html.fromHtml(s1));

        }
        // Setting OK Button
        alertDialog.setButton(oky, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The two checks are independent: mode 0 with allowMarkIncomplete both turns
                // mobile data on and saves the outlet, while mode 1 without it only closes the
                // dialog.
                if (mode == 0) {
                    alertDialog.dismiss();
                    CheckInternet.setMobileDataEnabled(AddOutletsActivity.this);
                }

                if (allowMarkIncomplete) {
                    saveOutletData("6");
                }
            }
        });

        if (allowMarkIncomplete) {
            final String cancel = "Cancel";

            // The Cancel button exists only in the mark-incomplete form, and it also turns mobile
            // data on before closing.
            alertDialog.setButton2(cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                    CheckInternet.setMobileDataEnabled(AddOutletsActivity.this);
                }
            });
        }
        alertDialog.show();
    }

    /**
     * GPS data
     */
    private void getGPSData(boolean result) {

        // Checks GPS before starting; the flag set after doGetGpsData makes the later
        // GET_GPS_BASED_LOCATION result act on this request.
        boolean isGPS = getApplicationModel().getGpsLocationModel()
                .isGpsEnabled();

        if (isGPS) {// if gps enabled then execute doGetGpsData();
            doGetGpsData(result);
            mGetGpsDataProgress = true;
        } else {// else asks the user to turn on gps
            // With GPS off the button is enabled again, so the user can retry after turning GPS on
            // from the settings screen opened below.
            mAddoutletButton.setEnabled(true);
            String GPScheck = getResources().getString(R.string.GPScheck);
            showToast(GPScheck, 1);
            BasicUtil.showGpsSettings(this);
        }
    }

    private void doGetGpsData(boolean result) {

        // Checks GPS again because this method does its own check before requesting a location.
        boolean isGps = getApplicationModel().getGpsLocationModel()
                .isGpsEnabled();// checks whether gps is on or off
        if (!isGps) {
            String GPScheck = getResources().getString(R.string.GPScheck);
            showToast(GPScheck, 1);
            BasicUtil.showGpsSettings(this);
        } else {
            // request the current latitude and longitude
            getApplicationModel().getGpsLocationModel().getGPSData();

            // result is true only when showAlert's "near by" choice led here; it is stored both in
            // the model and in mShowOutletList for sendingDataToSerVer.
            if (result) {
                mAddOutletModel.setAddOutlet(true);
                setShowOutletList(true);
            } else {
                mAddOutletModel.setAddOutlet(false);
                setShowOutletList(false);
            }

            // The button stays disabled and the progress dialog stays up until the location result
            // handler moves the flow on.
            mAddoutletButton.setEnabled(false);
            showProgressBar();
        }
    }

    /* shows the message, then returns to the main tabs */
    private void showmessage(String message) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage("" + message);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Clears the form, finishes this activity and then opens the main tabbed screen,
                // so the user cannot go back to the submitted form.
                clearFields();

                AddOutletsActivity.this.finish();
                Intent MaintabbedActivity = new Intent();
                MaintabbedActivity.setClass(AddOutletsActivity.this,
                        MainTabbedActivity.class);
                startActivity(MaintabbedActivity);

            }
        });
        alertDialog.show();
    }

    /**
     * custom dialog for area spinner
     **/

    public void Showpopup(final List<String> areaIds,
                          final List<String> areaNames, final boolean isOfflineData,
                          final String invoiceData) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.setCancelable(true);
        TextView textView = (TextView) dialog
                .findViewById(R.id.textview_area_name);


        // Company-specific label for an area, used in the prompt together with the outlet alias.
        final String area = applicationModel.getGetCompanyInfoModel().getUiAliasesValue("AREA");

        String settext = "Please select an " + area + " for adding an " + UiAliasConstantValues.OUTLET;
        textView.setText(settext);
        final Button mButton = (Button) dialog.findViewById(R.id.area_submit);
        mButton.setEnabled(true);

        final RadioGroup listgroup = (RadioGroup) dialog
                .findViewById(R.id.radiogroup_area);
        // Iterates over the ids but adds a button only when a name exists at the same index; extra
        // ids at the end of the list get no button.
        for (int i = 0; i < areaIds.size(); i++) {

            RadioButton radioButtonView = new RadioButton(this);

            if (i < areaNames.size()) {
                radioButtonView.setText(areaNames.get(i));
                // When product info knows a warehouse for the area, the label gets its name, for
                // example area "North" with warehouse "Main" shows "North (Main)".
                if (applicationModel.getProductInfoApiModel().getProductInfo() != null) {
                    WareHouse warehouse = applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseForAreaId(areaIds.get(i));
                    if (warehouse != null) {
                        radioButtonView.setText(areaNames.get(i) + " (" + warehouse.getWarehouse_name() + ")");
                    }
                }
                radioButtonView.setTextColor(Color.BLACK);
                // The button id is the area id parsed as an int, so ids must be numeric; a
                // non-numeric id throws NumberFormatException here, outside the try block below.
                radioButtonView.setId(Integer.parseInt(areaIds.get(i)));
                listgroup.addView(radioButtonView, mLayout_param);
            }
        }
        dialog.show();
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    mButton.setEnabled(false);
                    // With nothing checked the id is -1, findViewById returns null and
                    // indexOfChild gives -1. areaNames.get(-1) then throws, which is caught below
                    // to show the area prompt and enable the button again.
                    int radioButtonID = listgroup.getCheckedRadioButtonId();
                    View radioButton = listgroup.findViewById(radioButtonID);
                    // The position, not the id, selects the name; this matches because buttons
                    // were added in list order and only trailing ids can lack a name.
                    int idx = listgroup.indexOfChild(radioButton);
                    mAreaName = areaNames.get(idx);
                    mSelectedAreaPosition = idx;
                    applicationModel.getGetAllAreasForUsersModel()
                            .setResult_for_area(true);
                    if (mAreaName != null) {
                        dialog.dismiss();
                        // Offline data is saved locally with the invoice data; otherwise the
                        // progress dialog is shown and the outlet is sent to the server.
                        if (isOfflineData) {
                            saveOfflineAddOutlet(invoiceData);
                        } else {
                            showProgressBar();
                            new AddOutletSendData().execute();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showalert1("Please select an area for adding an outlet.", 1,
                            false);
                    mButton.setEnabled(true);
                }

            }
        });
    }

    /**
     * Most branches return inside the first switch. Only GET_DUPLICATES_OUTLETS, and a location
     * result that reaches a break, fall through to the second switch, which handles the
     * duplicate-outlet result.
     */
    @Override
    public void onRecieveMajorUpdate(Api api, OpStates opStates, Object data) {
        String msg;

        switch (api) {
            case GET_CUSTOMOUTLETSFIELDS:
                switch (opStates) {
                    case OPERATION_RESULT_TRUE:

                        // Custom fields have arrived, so the form fields are built and the add
                        // button can be used.
                        createActivityFormFields(0);
                        mAddoutletButton.setEnabled(true);

                        return;

                    case OPERATION_RESULT_FALSE:
                        showToast("Custom Fields not found", 0);
                        if (applicationModel.getGetCustomOutletFieldsModel()
                                .getmCustomOutletFields() == null) {
                            msg = getResources().getString(R.string.badResponse);
                            Toast toast = new Toast(this);

                            Toast.makeText(this, msg, Toast.LENGTH_LONG);
                        }
                        return;

                    default:
                        return;
                }
            case GET_OUTLETTYPES_CUSTOMFIELDS:
                switch (opStates) {
                    case OPERATION_RESULT_TRUE:

                        createActivityFormFields(0);
                        mAddoutletButton.setEnabled(true);
                        return;

                    case OPERATION_RESULT_FALSE:
                        Logg.i(TAG, "Outlet Type Custom Fields not found");
                        if (applicationModel
                                .getGetOutletTypeCustomFieldsModel()
                                .getOutletTypeInfo() == null) {
                            msg = getResources().getString(R.string.badResponse);
                            Toast toast = new Toast(this);

                            Toast.makeText(this, msg, Toast.LENGTH_LONG);
                        }
                        return;

                    default:
                        return;
                }
            case GET_ALLAREAS: {

                switch (opStates) {
                    case OPERATION_RESULT_TRUE:
                        // Areas are added and set up only when the area model flags its result as
                        // valid for area use.
                        if (applicationModel.getGetAllAreasForUsersModel().isResult_for_area()) {

                            addAreaToList();
                            setupAreas();
                        }
                        // After an area result, successful or not, custom outlet fields are
                        // downloaded if the model has none yet.
                        if (applicationModel.getGetCustomOutletFieldsModel()
                                .getmCustomOutletFields() == null) {
                            applicationModel.getGetCustomOutletFieldsModel()
                                    .defnDownloadData();
                        }

                        return;

                    case OPERATION_RESULT_FALSE:
                        if (applicationModel.getGetCustomOutletFieldsModel()
                                .getmCustomOutletFields() == null) {
                            applicationModel.getGetCustomOutletFieldsModel()
                                    .defnDownloadData();
                        } else {
                            // The failure toast appears only when custom fields already exist;
                            // otherwise the download above is tried instead.
                            showToast("Network Failure" + "\n\n\n\n\n", 1);
                        }

                        return;

                    default:
                        return;
                }
            }

            case GET_OUTLETTYPES: {

                switch (opStates) {
                    case OPERATION_RESULT_TRUE:
                        showToast("Outlet type recieved", 0);

                        try {
                            // The spinner is filled only when the outlet type model marks its
                            // result as valid.
                            if (applicationModel.getGetOutletTypesModel()
                                    .isResult_for_outlet_type()) {
                                additemstospinner(applicationModel
                                        .getGetOutletTypesModel()
                                        .getAdd_new_outlet());
                            }
                            // When both area lists are empty there is nothing to reset; otherwise
                            // the id list, name list and area map are cleared together so they
                            // stay the same size.
                            if (applicationModel.getGetAllAreasForUsersModel()
                                    .isemptyArea_id_List()
                                    && applicationModel
                                    .getGetAllAreasForUsersModel()
                                    .isemptyArea_name_List())
                                return;

                            applicationModel.getGetAllAreasForUsersModel()
                                    .clearArea_id_List();
                            applicationModel.getGetAllAreasForUsersModel()
                                    .clearArea_name_List();
                            applicationModel.getGetAllAreasForUsersModel()
                                    .getAreaListHAshMap().clear();
                            applicationModel.getGetAllAreasForUsersModel()
                                    .isAreapresent();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logg.d(TAG, "outlettype Exceptin-" + e.getMessage()
                                    + "cause-" + e.getCause());
                        }

                        return;

                    case OPERATION_RESULT_FALSE:
                        showToast("Network Failure" + "\n\n\n\n\n", 1);
                        return;

                    default:
                        return;
                }
            }
            case GET_GPS_BASED_LOCATION:
                switch (opStates) {
                    case OPERATION_RESULT_TRUE:
                        // The flag makes only a location fix requested by this screen count, and
                        // only once, since it is cleared before any work. After
                        // sendingDataToSerVer the break also takes control into the duplicate
                        // check below.
                        if (mGetGpsDataProgress) {
                            mGetGpsDataProgress = false;
                            sendingDataToSerVer();
                            break;
                        }
                        return;
                    case OPERATION_RESULT_FALSE:
                        // A failed fix with internet still proceeds. If company info is loaded and
                        // its outletLoc value is "1", an alert stops submission; otherwise an edit
                        // is sent and a new outlet goes to area selection. Without company info
                        // the outlet is sent directly.
                        if (mGetGpsDataProgress) {
                            mGetGpsDataProgress = false;
                            dismissProgressBar();
                            if (isInternetOn()) {
                                if (applicationModel
                                        .getGetCompanyInfoModel()
                                        .getJsonCompanyInfo() != null) {
                                    if (applicationModel
                                            .getGetCompanyInfoModel()
                                            .getoutletLoc()
                                            .equalsIgnoreCase("1")) {
                                        UiAliasConstantValues.OUTLET = applicationModel.getGetCompanyInfoModel().getUiAliasesValue("OUTLET");
                                        String addOutletLocationBased = Constant.MSG_ADDOUTLET;
                                        showalert1(addOutletLocationBased, 1, false);
                                    } else {
                                        if(mEdit){
                                            new AddOutletSendData().execute();
                                        }else {
                                            showAreaIfAvailable(false, null);
                                        }
                                    }
                                } else {
                                    new AddOutletSendData().execute();
                                }

                                mAddoutletButton.setEnabled(true);
                            } else {
                                // With no connection the mode 0 alert is used, so pressing OK
                                // turns mobile data on.
                                String internetNotFound = getResources().getString(R.string.internetNotFound);
                                showalert1(internetNotFound,0,false);
                            }
                            return;
                        }
                        return;
                }
                break;
            case GET_DUPLICATES_OUTLETS:
                break;
            default:
                return;
        }

        // Reached for duplicate-outlet results and after a location fix that was acted on.
        switch (opStates) {
            case OPERATION_RESULT_TRUE:
                // Only when adding, with a duplicates result reading "true", does the duplicates
                // list open for result with request code 101; other results do nothing here.
                if ((applicationModel.getGetDuplicateOutletsModel()
                        .getmDuplicateOutlets() != null) && !mEdit) {
                    if (applicationModel.getGetDuplicateOutletsModel()
                            .getmDuplicateOutlets().getResult()
                            .equalsIgnoreCase("true")) {
                        mAddoutletButton.setEnabled(true);
                        Intent intent = new Intent();
                        intent.setClass(this, DuplicateOutletsLists.class);
                        startActivityForResult(intent, 101);
                    }
                }

                break;
            case OPERATION_RESULT_FALSE:
                // A false duplicates result lets the outlet be added, then the progress dialog is
                // closed.
                mAddoutletButton.setEnabled(true);
                doAddOutlet();
                dismissProgressBar();
                break;
        }
    }


    /**
     * With a connection: an edit is sent at once; a new outlet either opens the nearest-outlet
     * list when mShowOutletList is set or goes through area selection. Without a connection the
     * progress dialog closes, the mode 0 alert appears and the button is enabled again.
     */
    private void sendingDataToSerVer() {
        if (isInternetOn()) {
            if(mEdit){
                new AddOutletSendData().execute();
                mAddoutletButton.setEnabled(true);
            }else {
                if (isShowOutletList()) {
                    dismissProgressBar();
                    showNearestOutletList();
                } else {
                    showAreaIfAvailable(false, null);
                }
            }
        } else {
            dismissProgressBar();
            showalert1(getResources().getString(R.string.internetFoundSendData), 0,
                    false);
            mAddoutletButton.setEnabled(true);
        }
    }

    private void showNearestOutletList() {
        // Started for result with request code 7000.
        Intent showNearestOutletList = new Intent(this, SalesNearestOutletListActivity.class);
        startActivityForResult(showNearestOutletList, 7000);
    }

    private void showAreaIfAvailable(boolean isOfflineData, String invoiceData) {
        // When the company saves area-beat mappings, that confirmation replaces area selection
        // entirely.
        if (applicationModel.getGetCompanyInfoModel().isSaveAreaBeat()) {
            showAreaBeatMappingConfirmation(isOfflineData, invoiceData);
        } else {
            // Area selection is shown only when the local TelvanoArea table holds more than one
            // area; with one area or none, the first id is used without asking.
            if (applicationModel.getmAddOutletModel().getIntForSqlQuery("select count(*) from TelvanoArea;") > 1) {
                dismissProgressBar();
                if (applicationModel.getGetAllAreasForUsersModel()
                        .getArea_id_List() != null
                        && applicationModel.getGetAllAreasForUsersModel()
                        .getArea_name_List() != null) {
                    // Empty lists are rebuilt from local data (map cleared,
                    // populateAreaIfAvailable, addAreaToList) before the popup, so the dialog is
                    // not shown empty when the table holds areas.
                    if (applicationModel.getGetAllAreasForUsersModel()
                            .getArea_id_List().isEmpty()
                            || applicationModel.getGetAllAreasForUsersModel()
                            .getArea_name_List().isEmpty()) {

                        applicationModel.getGetAllAreasForUsersModel()
                                .getAreaListHAshMap().clear();
                        applicationModel.getmAddOutletModel()
                                .populateAreaIfAvailable();
                        addAreaToList();
                        Showpopup(applicationModel.getGetAllAreasForUsersModel()
                                        .getArea_id_List(),
                                applicationModel
                                        .getGetAllAreasForUsersModel()
                                        .getArea_name_List(), isOfflineData,
                                invoiceData);

                    } else {
                        Showpopup(applicationModel.getGetAllAreasForUsersModel()
                                        .getArea_id_List(),
                                applicationModel
                                        .getGetAllAreasForUsersModel()
                                        .getArea_name_List(), isOfflineData,
                                invoiceData);
                    }
                } else {
                    // With null lists the flow stops after this toast; the progress dialog was
                    // already closed above.
                    Toast.makeText(this,
                            "AreaIdList,AreaNameList are null", Toast.LENGTH_SHORT)
                            .show();

                }

            } else {
                // With an empty id list, sAreaId keeps whatever value it held before, and the send
                // or offline save still goes ahead.
                if (!applicationModel.getGetAllAreasForUsersModel()
                        .getArea_id_List().isEmpty()) {
                    sAreaId = applicationModel.getGetAllAreasForUsersModel()
                            .getArea_id_List().get(0);
                }


                if (isOfflineData) {
                    saveOfflineAddOutlet(invoiceData);
                } else {
                    new AddOutletSendData().execute();
                }
            }
        }
    }

    @Override
    public void onRecieveMinorUpdate(Api api, OpStates opStates) {

    }

    @Override
    protected void onDestroy() {
        // Images the model saved for the outlet are deleted whenever this activity is destroyed,
        // whether after submitting or after a back press.
        super.onDestroy();
        ((TelvanoApp) getApplication()).getApplicationModel()
                .getmAddOutletModel().deleteSaveImages();

    }

    public boolean isShowOutletList() {
        return mShowOutletList;
    }

    public void setShowOutletList(boolean showOutletList) {
        this.mShowOutletList = showOutletList;

    }

    /**
     * Offers two choices, fixed ids 1 ("near by" outlets, checked by default) and 2 (add new),
     * inside the selectuptomaxscheme layout.
     */
    public void showAlert() {
        LayoutInflater m = LayoutInflater.from(this);
        View textEntryView = m.inflate(R.layout.selectuptomaxscheme, null);
        LinearLayout maxlayout = (LinearLayout) textEntryView
                .findViewById(R.id.selectuptomax);
        UiAliasConstantValues.OUTLET = applicationModel.getGetCompanyInfoModel().getUiAliasesValue("OUTLET");


        final RadioGroup group = new RadioGroup(this);
        group.setOrientation(LinearLayout.VERTICAL);

        final RadioButton mNearByOutlets = new RadioButton(this);
        mNearByOutlets.setText("Show 10 near by " + UiAliasConstantValues.OUTLET + "(s)");
        mNearByOutlets.setTextColor(Color.WHITE);
        mNearByOutlets.setId(1);
        mNearByOutlets.setChecked(true);

        group.addView(mNearByOutlets, mLayout_param);

        final RadioButton mAddOutlet = new RadioButton(this);
        mAddOutlet.setText("Proceed to add new " + UiAliasConstantValues.OUTLET);
        mAddOutlet.setTextColor(Color.WHITE);
        mAddOutlet.setId(2);

        group.addView(mAddOutlet, mLayout_param);


        maxlayout.addView(group);

        mAlertDialog = new android.app.AlertDialog.Builder(this)
                .create();
        mAlertDialog.setView(textEntryView);
        String ok = getResources().getString(R.string.ok);
        mAlertDialog.setButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only choice 1 starts the GPS request with result true; choice 2 only closes the
                // dialog in this handler.
                if (group.getCheckedRadioButtonId() == 1) {
                    getGPSData(true);
                }

                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                    mAlertDialog = null;
                }
            }
        });
        mAlertDialog.show();
    }

    public void switchTabInActivity(int indexTabToSwitchTo) {
        // Requires this activity to be hosted in a TabActivity: with no parent the call throws
        // NullPointerException, and with another parent type the cast throws ClassCastException.
        TabActivity tabs = (TabActivity) this.getParent();
        tabs.getTabHost().setCurrentTab(indexTabToSwitchTo);
    }

    private void showProgressBar() {
        // A new indeterminate dialog is created on each call and stored for dismissProgressBar.
        sendingDataProgress = new ProgressDialog(this);
        sProgressMessage = getResources().getString(R.string.sendingData);
        sProgressMessage = getResources().getString(R.string.progress);
        sendingDataProgress.setTitle(sDataProgress);
        sendingDataProgress.setMessage(sProgressMessage);
        sendingDataProgress.setIndeterminate(true);
        sendingDataProgress.show();
    }

    private boolean dismissProgressBar() {
        // The null check makes repeated calls harmless, which the flow relies on since several
        // paths dismiss the dialog. The return value is always true.
        if (sendingDataProgress != null) {
            sendingDataProgress.dismiss();
            sendingDataProgress = null;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Adding: a confirmation is needed if any mandatory field has a non-blank value. For
        // example, with mandatory keys name and phone holding "  " and "123", the loop stops at
        // phone with showalert true.
        if (!mEdit) {
            LinkedHashMap<String, String> keyval = applicationModel.getmAddOutletModel().getOutletFieldsData();

            List<String> keySet = applicationModel.getmAddOutletModel().getRequiredMandatoryOutletFields();
            boolean showalert = false;

            for (int i = 0; i < keySet.size(); i++) {
                String val = keyval.get(keySet.get(i));
                if (val != null && val.trim().length() > 0) {
                    showalert = true;
                    break;
                }
            }

            // The confirmation appears only when the screen is hosted in a parent such as the tab
            // host and some data was entered; otherwise the model's alert flag is reset and the
            // normal back action runs.
            if (this.getParent() != null && showalert) {

                final AlertDialog alertDialog;
                alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("");
                alertDialog.setMessage("Your add outlet update will be lost. Do you want to proceed?");
                String yes = getResources().getString(R.string.yes);
                String no = getResources().getString(R.string.no);
                alertDialog.setButton(yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AddOutletsActivity.this.finish();
                    }
                });
                // "No" only closes the dialog, leaving the form as it was.
                alertDialog.setButton2(no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            } else {
                applicationModel.getmAddOutletModel().setShowAlert(false);

                super.onBackPressed();
            }
        } else {

            // Editing: result code 0 is set before either path, so the caller receives it if the
            // activity finishes.
            setResult(0);
            if (!showalertBack) {

                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("");
                alertDialog.setMessage("Your edit outlet update will be lost. Do you want to proceed?");
                String yes = getResources().getString(R.string.yes);
                String no = getResources().getString(R.string.no);
                alertDialog.setButton(yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Confirming discards the edit by clearing the model cache before
                        // finishing.
                        applicationModel.getmAddOutletModel().clearCache();

                        AddOutletsActivity.this.finish();
                    }
                });
                alertDialog.setButton2(no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.show();
                // Runs as soon as the dialog is shown, whatever the user answers.
                applicationModel.getGetStockAtWareHouseModel().setEdit(true);
            } else {
                applicationModel.getmAddOutletModel().clearCache();
                super.onBackPressed();
            }
        }
    }
}
