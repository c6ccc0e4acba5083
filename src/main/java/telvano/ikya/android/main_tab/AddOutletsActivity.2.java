package telvano.ikya.android.main_tab;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.model.AddOutletModel;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.CustomFieldsUtil;
import telvano.ikya.android.util.Logg;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Screen for adding and editing outlets.
 */
@SuppressLint("ShowToast")
public class AddOutletsActivity extends BaseActivity {

    private final String TAG = this.getClass().getSimpleName();
    public static boolean mFirstTime = false;
    AddOutletModel mAddOutletModel;
    private String mOutletId;
    private boolean mEdit;
    private String mEditOutletId;
    private Button mAddoutletButton;
    private Button mClearButton;
    private CheckBox isLocUpdate;
    private CheckBox mMarkIncomplete;
    private TextView mTitleTextView;
    private TextView mBeatTitle;
    private Spinner mBeatSpinner;
    private Spinner mOutletCategorySpinner;
    private String mOutletCategoryStr;
    private TextView mOutletCategoryTitle;
    private Spinner mOutletStageSpinner;
    private String mOutletStageStr;
    private TextView mOutletStageTitle;
    private LinearLayout mLinearBasicLayout;
    private CustomFieldsUtil mUtilActivityFields;
    private CustomFieldsUtil mUtilOutletFields;
    private List<ImageButton> imageButtonList;
    private int position;
    private Spinner mOutletTypeSpinner;
    private String mOutletType;
    TextView tv_area;
    Spinner Area_to_select;
    TextView TextOutlet_Type;
    private TextView mAreaHeading;
    private String mAreaId;
    private String M_SELECT;
    private String UiAliasOutletName;
    private boolean mActivityResult;
    private LinearLayout.LayoutParams mLayout_param;
    private LinearLayout mDynamicLayout;
    private LinearLayout mDynamicLayoutContactMangement;
    private LinearLayout mContactManagementLinearLayout;
    private Button mContactManagementAddMore;
    private View.OnClickListener mAddMoreClickListener;
    private TextView mLineTextView;
    private LinkedHashMap<Integer, String> mContactsHashMap;
    private AdapterView.OnItemSelectedListener mBeatItemSelectedListener;

    private void init() {

        // Every later step reads the user workflow, so without user info the screen closes instead
        // of failing on a null value.
        if (applicationModel.getGetUserInfoModel().getJsonUserInfo() == null) {
            showToast("User Info not found, please try to logout and login", Toast.LENGTH_SHORT);
            finish();
            return;
        }

        // When the user has LMS enabled, the shared add-outlet model's maps are cleared so values
        // from an earlier outlet do not carry over.
        if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0) {
            applicationModel.getmAddOutletModel().resetHashMap();
        }

        if (!application.checkNetwork()) {
            CheckInternet.setMobileDataEnabled(AddOutletsActivity.this);
        }

        mTitleTextView = (TextView) findViewById(R.id.title);

        mLinearBasicLayout = (LinearLayout) findViewById(R.id.outlet_basic_ll);
        mAddOutletModel = new AddOutletModel(applicationModel);

        mOutletId = new String();
        mAddoutletButton = (Button) findViewById(R.id.addoutlet_button);

        isLocUpdate = (CheckBox) findViewById(R.id.checkBox_loc_update);
        isLocUpdate.setVisibility(View.VISIBLE);
        mMarkIncomplete = (CheckBox) findViewById(R.id.markIncomplete);
        // When the company allows it, the mark-incomplete box is shown and checked by default.
        if(applicationModel.getGetCompanyInfoModel().isAllowMarkIncomplete()) {
            mMarkIncomplete.setVisibility(View.VISIBLE);
            mMarkIncomplete.setChecked(true);
        } else {
            mMarkIncomplete.setVisibility(View.GONE);
        }

        String addOultet = getApplicationContext().getString(
                R.string.addOutlet);
        // Only exact "Outlet" is swapped for the alias here, so a lowercase "outlet" in the button
        // text stays unchanged.
        addOultet = addOultet.replace("Outlet", UiAliasOutletName);
        mAddoutletButton.setText(addOultet);

        // The add button starts disabled. Later steps enable or disable it depending on whether
        // outlet types and areas are available.
        mAddoutletButton.setEnabled(false);
        String addoutletTitle = mTitleTextView.getText().toString();
        addoutletTitle = addoutletTitle.replace("Outlet", UiAliasOutletName);
        addoutletTitle = addoutletTitle.replace("outlet", UiAliasOutletName);

        mTitleTextView.setText(addoutletTitle);
        String OutletName = getApplicationContext().getResources().getString(
                R.string.enter_outlet_name);
        OutletName = OutletName.replace("Outlet", UiAliasOutletName);
        // The return value of this replace is discarded, so OutletName keeps a lowercase "outlet".
        OutletName.replace("outlet", UiAliasOutletName);

        mBeatTitle = (TextView) findViewById(R.id.textview_beat);
        mBeatSpinner = (Spinner) findViewById(R.id.beats_spinner);
        mBeatSpinner.setOnItemSelectedListener(mBeatItemSelectedListener);

        mOutletCategoryTitle = (TextView) findViewById(R.id.textview_outlet_category);
        mOutletCategorySpinner = (Spinner) findViewById(R.id.spinner_outlet_category);

        mOutletStageTitle = (TextView) findViewById(R.id.textview_outlet_stage);
        mOutletStageSpinner = (Spinner) findViewById(R.id.spinner_outlet_stage);


        tv_area = (TextView) findViewById(R.id.textview_Area_spinner);

        TextOutlet_Type = (TextView) findViewById(R.id.textview_outlet_type);

        String TextOutlet_TypeString = getApplicationContext().getResources()
                .getString(R.string.outletType);
        // The result of this replace is discarded. The label text is built from
        // UiAliasConstantValues.OUTLET on the next line instead.
        TextOutlet_TypeString.replace("Outlet", UiAliasOutletName);
        TextOutlet_Type.setText(UiAliasConstantValues.OUTLET + " Type");
        mOutletCategoryTitle.setText(UiAliasConstantValues.OUTLET + " Category");
        mOutletTypeSpinner = (Spinner) findViewById(R.id.Outlettype);

        mAreaHeading = (TextView) findViewById(R.id.textview_Area_spinner);
        Area_to_select = (Spinner) findViewById(R.id.areaAddoutlet);

        mLayout_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        mDynamicLayout = (LinearLayout) findViewById(R.id.dynamiclayout);

        mDynamicLayoutContactMangement = (LinearLayout) findViewById(R.id.contact_management_dynamic_layout);
        mContactManagementLinearLayout = (LinearLayout) findViewById(R.id.contact_management_ll);
        mContactManagementLinearLayout.setOnClickListener(mAddMoreClickListener);

        mLineTextView = (TextView) findViewById(R.id.line);
        // Contact management is shown only to users whose workflow has LMS greater than zero.
        if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0) {
            mContactManagementLinearLayout.setVisibility(View.VISIBLE);
            mLineTextView.setVisibility(View.VISIBLE);
        } else {
            mLineTextView.setVisibility(View.GONE);
            mContactManagementLinearLayout.setVisibility(View.GONE);
        }
        mContactManagementAddMore = (Button) findViewById(R.id.contact_management_addMore);
        mContactManagementAddMore.setOnClickListener(mAddMoreClickListener);

        mContactsHashMap = new LinkedHashMap<>();
        mClearButton = (Button) findViewById(R.id.clearfields_button);

        if (mEdit) {
            getContactCustomFormIfAvail();
        }

        if (!application.checkNetwork()) {
            CheckInternet.setMobileDataEnabled(AddOutletsActivity.this);
        }

        // This static flag lets populateAvailableData show the nearest-outlets alert only once
        // after each init.
        mFirstTime = true;

        if (mEdit) {

            mClearButton.setVisibility(View.GONE);
            mAddOutletModel.setForcedOutletList(false);
            String editOutlettitle = getApplicationContext().getResources()
                    .getString(R.string.title_edit_outlet);
            editOutlettitle = editOutlettitle.replace("Outlet", UiAliasOutletName);
            editOutlettitle = editOutlettitle.replace("outlet", UiAliasOutletName);
            mTitleTextView.setText(editOutlettitle);
            String editOutlet = getApplicationContext().getResources()
                    .getString(R.string.edit_outlet);
            editOutlet = editOutlet.replace("Outlet", UiAliasOutletName);
            editOutlet = editOutlet.replace("outlet", UiAliasOutletName);
            mAddoutletButton.setText(editOutlet);

            // In edit mode the outlet id comes from mEditOutletId. Otherwise it stays the empty
            // string set earlier.
            mOutletId = mEditOutletId;

            String mOutletName = applicationModel.getOutletName();
            String mOutletAddress = applicationModel.getOutletAddress();
            String mOutletPhoneNumber = applicationModel.getVisitsModel()
                    .getActiveVisitData().getPhonenumber();
            String mOwnername = applicationModel.getVisitsModel()
                    .getActiveVisitData().getOwnername();
            String mOwner_mob_number = applicationModel.getVisitsModel()
                    .getActiveVisitData().getOwnermobile();
            String mEmailId = applicationModel.getVisitsModel()
                    .getActiveVisitData().getEmail();
            String mPin_code = applicationModel.getVisitsModel()
                    .getActiveVisitData().getPincode();
            String tin = applicationModel.getVisitsModel()
                    .getActiveVisitData().getTaxno();

            // Missing values from the active visit are stored as empty strings, so the fields map
            // never holds null for these keys.
            if (mOutletName == null) {
                mOutletName = "";
            }
            if (mOutletAddress == null) {
                mOutletAddress = "";
            }
            if (mOutletPhoneNumber == null) {
                mOutletPhoneNumber = "";
            }
            if (mOwnername == null) {
                mOwnername = "";
            }
            if (mEmailId == null) {
                mEmailId = "";
            }
            if (mPin_code == null) {
                mPin_code = "";
            }
            if (mOwner_mob_number == null) {
                mOwner_mob_number = "";
            }
            if(tin == null){
                tin = "";
            }

            mOutletType = applicationModel.getVisitsModel()
                    .getActiveVisitData().getOutlet_type();
            mOutletCategoryStr = applicationModel.getVisitsModel()
                    .getActiveVisitData().getOutletCategory();
            mAreaId = applicationModel.getVisitsModel().getActiveVisitData()
                    .getArea_id();

            // The custom fields for the edited outlet are loaded before the basic fields are
            // written into the shared map.
            applicationModel.getBeatWiseOutletModel().getOutletInfoCustomField(
                    mOutletId);
            applicationModel.getmAddOutletModel().getOutletFieldsData()
                    .put("name", mOutletName);
            applicationModel.getmAddOutletModel().getOutletFieldsData()
                    .put("address", mOutletAddress);
            applicationModel.getmAddOutletModel().getOutletFieldsData()
                    .put("phoneno", mOutletPhoneNumber);
            applicationModel.getmAddOutletModel().getOutletFieldsData()
                    .put("ownername", mOwnername);
            applicationModel.getmAddOutletModel().getOutletFieldsData()
                    .put("email", mEmailId);
           applicationModel.getmAddOutletModel().getOutletFieldsData()
                    .put("pin", mPin_code);
            applicationModel.getmAddOutletModel().getOutletFieldsData()
                    .put("ownermobile", mOwner_mob_number);
            applicationModel.getmAddOutletModel().getOutletFieldsData()
                            .put("taxno",tin);

            applicationModel.getmAddOutletModel().getOutletFieldsData()
                    .size();
        }

        // The layout params are rebuilt here before both field helpers are created, and both
        // helpers share the same params object.
        mLayout_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mUtilActivityFields = new CustomFieldsUtil(AddOutletsActivity.this,
                mDynamicLayout, mLayout_param);
      mUtilOutletFields = new CustomFieldsUtil(AddOutletsActivity.this,
                mLinearBasicLayout, mLayout_param);
    }

    private boolean addCategoriesToSpinner() {

        // This returns true only when a non-empty category map was bound to the spinner.
        boolean isOtletCategoryPresent = false;

        if (applicationModel.getGetCompanyInfoModel()
                .getOutletCategoriesNameIdHashMap().isEmpty()) {
            mOutletCategoryTitle.setVisibility(View.GONE);
            mOutletCategorySpinner.setVisibility(View.GONE);
        } else {
            LinkedHashMap<String, String> outletCategories = applicationModel
                    .getGetCompanyInfoModel().getOutletCategoriesNameIdHashMap();
            if (outletCategories != null && !outletCategories.isEmpty()) {

                ArrayList<String> outletCategoryNameList = new ArrayList<String>(
                        outletCategories.keySet());
                // A "select" prompt is placed first only when there is a real choice. With a
                // single category, that category becomes the value and the spinner is hidden.
                if (outletCategoryNameList.size() > 1) {
                    outletCategoryNameList.add(0, M_SELECT);

                }
                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                        this, android.R.layout.simple_spinner_item,
                        outletCategoryNameList);

                // Drop down layout style - list view with radio button
                dataAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // attaching data adapter to spinner
                mOutletCategorySpinner.setAdapter(dataAdapter);

                if (dataAdapter.getCount() > 1) {
                    mOutletCategorySpinner.setVisibility(View.VISIBLE);
                    mOutletCategoryTitle.setVisibility(View.VISIBLE);
                } else {
                    if (outletCategoryNameList.size() == 1) {
                        mOutletCategoryStr = outletCategoryNameList.get(0);
                    }
                    mOutletCategorySpinner.setVisibility(View.GONE);
                    mOutletCategoryTitle.setVisibility(View.GONE);
                }

                // The index starts at -1 so that the first increment gives 0. This matches the
                // list, including the prompt entry when one is present. Names are matched ignoring
                // case.
                int mOutletCategryIndex = -1;
                boolean found = false;

                if (outletCategoryNameList != null) {
                    for (String outletCategory : outletCategoryNameList) {

                        mOutletCategryIndex += 1;
                        if (mOutletCategoryStr != null
                                && mOutletCategoryStr
                                .equalsIgnoreCase(outletCategory)) {
                            found = true;
                            break;
                        }

                    }
                }
                if (found) {
                    mOutletCategorySpinner.setSelection(mOutletCategryIndex);
                } else {
                    mOutletCategorySpinner.setSelection(0);
                }
                isOtletCategoryPresent = true;
            }
        }
        return isOtletCategoryPresent;
    }

    private boolean addStagesToSpinner() {

        boolean isOutletStagePresent = false;

        // Stages apply only to LMS users. The same prompt, single-value and matching rules as for
        // categories apply below.
        if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() == 0) {
            mOutletStageTitle.setVisibility(View.GONE);
            mOutletStageSpinner.setVisibility(View.GONE);
        } else if(applicationModel.getGetCompanyInfoModel().getOutletStagesNameIdHashMap().isEmpty()) {
            mOutletStageTitle.setVisibility(View.GONE);
            mOutletStageSpinner.setVisibility(View.GONE);
        } else {
            LinkedHashMap<String, String> outletStagesList = applicationModel
                    .getGetCompanyInfoModel().getOutletStagesNameIdHashMap();
            if (outletStagesList != null && !outletStagesList.isEmpty()) {

                ArrayList<String> outletStagesNameList = new ArrayList<String>(
                        outletStagesList.keySet());
                if (outletStagesNameList.size() > 1) {
                    outletStagesNameList.add(0, M_SELECT);
                }
                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                        this, android.R.layout.simple_spinner_item,
                        outletStagesNameList);

                // Drop down layout style - list view with radio button
                dataAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // attaching data adapter to spinner
                mOutletStageSpinner.setAdapter(dataAdapter);

                if (dataAdapter.getCount() > 1) {
                    mOutletStageTitle.setVisibility(View.VISIBLE);
                    mOutletStageSpinner.setVisibility(View.VISIBLE);
                } else {
                    if (outletStagesNameList.size() == 1) {
                        mOutletStageStr = outletStagesNameList.get(0);
                    }
                    mOutletStageTitle.setVisibility(View.GONE);
                    mOutletStageSpinner.setVisibility(View.GONE);
                }

                // The index starts at -1, so after the loop it is the position of the first stage
                // name that equals mOutletStageStr, ignoring case.
                int mOutletStageIndex = -1;
                boolean found = false;

                if (outletStagesNameList != null) {
                    for (String outletStage : outletStagesNameList) {

                        mOutletStageIndex += 1;
                        if (mOutletStageStr != null
                                && mOutletStageStr
                                .equalsIgnoreCase(outletStage)) {
                            found = true;
                            break;
                        }
                    }
                }

                if (found) {
                    mOutletStageSpinner.setSelection(mOutletStageIndex);
                } else {
                    mOutletStageSpinner.setSelection(0);
                }
                isOutletStagePresent = true;
            }
        }
        return isOutletStagePresent;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The order matters: outlet types, areas and custom fields are set up first, then categories
     * and stages, then the network-dependent prompts, and finally beats.
     */
    private void populateAvailableData() {
        checkAreaOutletTypeAndCustomFields();
        addCategoriesToSpinner();
        addStagesToSpinner();

        applicationModel.getmAddOutletModel().setShowAlert(false);

        if (isInternetOn()) {

            int showNearestOutlets = 0;
            if (applicationModel.getGetUserInfoModel().getJsonUserInfo() != null &&
                    applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser() != null) {
                showNearestOutlets = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getShownearestoutlets();
            }
            if (applicationModel.getGetCompanyInfoModel()
                    .isForcedNearestOutlets()) {
                // A forced nearest-outlets list triggers a GPS fetch only for a new outlet when no
                // forced-list flag is pending. The flag is then cleared.
                if (!mAddOutletModel.isForcedOutletList() && !mEdit) {
                    getGPSData(true);
                }
                mAddOutletModel.setForcedOutletList(false);
            } else if (!mAddOutletModel.isAddOutlet() && !mEdit && showNearestOutlets > 0 && mFirstTime) {
                showAlert();
                mFirstTime = false;
            }
        } else {
            // Without internet, adding stays blocked unless the company allows offline add-outlet.
            if (!applicationModel.getGetCompanyInfoModel().isOfflineAddoutlet()) {
                mAddoutletButton.setEnabled(false);
                new Toast(AddOutletsActivity.this);
                String InternetNotFoundOutlet = getResources().getString(R.string.InternetNotFoundOutlet);

                Toast.makeText(AddOutletsActivity.this, "\n" + InternetNotFoundOutlet + "\n", Toast.LENGTH_LONG).show();
            }
        }
        // A GPS fetch that finished while the screen was away is reported now, so its result is
        // not lost.
        if (mGetGpsDataProgress && getApplicationModel().getGpsLocationModel().isOperationDone()) {
            getApplicationModel().getGpsLocationModel().notifyOperationDone();
        }
        // Beats are offered only for new outlets. When editing, the beat is hidden.
        if (!mEdit) {
            boolean isBeatPresent = addItemsToBeats();
            Logg.d(TAG, "isBeatPresent:->" + isBeatPresent);
        } else {

            mBeatSpinner.setVisibility(View.GONE);
            mBeatTitle.setVisibility(View.GONE);
        }
    }

    protected void removeContact(int id, int buttonId) {

        // A contact block is five consecutive views with ids id..id+4, followed by a separator
        // line at id+5. Passing an id that is not the first of the five removes the wrong views.
        for (int i = 1; i <= 5; i++) {
            LinearLayout ll = (LinearLayout) findViewById(id);
            mDynamicLayoutContactMangement.removeView(ll);
            id++;
        }

        // After the loop, id has advanced by five and points at the separator line that follows
        // the block.
        TextView line = (TextView) findViewById(id);
        mDynamicLayoutContactMangement.removeView(line);

        // The five contact fields of a block are keyed at 1000, 2000, 3000, 4000 and 5000 plus
        // buttonId. For buttonId 7 these are 1007 through 5007. Keys that are absent are skipped.
        if (mContactsHashMap.containsKey(1000 + buttonId)) {
            mContactsHashMap.remove(1000 + buttonId);
        }
        if (mContactsHashMap.containsKey(2000 + buttonId)) {
            mContactsHashMap.remove(2000 + buttonId);
        }
        if (mContactsHashMap.containsKey(3000 + buttonId)) {
            mContactsHashMap.remove(3000 + buttonId);
        }
        if (mContactsHashMap.containsKey(4000 + buttonId)) {
            mContactsHashMap.remove(4000 + buttonId);
        }
        if (mContactsHashMap.containsKey(5000 + buttonId)) {
            mContactsHashMap.remove(5000 + buttonId);
        }
    }

    private void checkAreaOutletTypeAndCustomFields() {
        // A type spinner with only one outlet type is hidden, unless made visible elsewhere.
        if (applicationModel.getGetOutletTypesModel().sizeOutlet_type() > 1) {
            mOutletTypeSpinner.setVisibility(View.VISIBLE);
            TextOutlet_Type.setVisibility(View.VISIBLE);
        }

        int Ioutlet_type = applicationModel.getGetOutletTypesModel()
                .getoutletTypeCount();
        // With no outlet types yet, they are downloaded when online and adding is disabled until
        // then. When offline, the type spinner is hidden.
        if (Ioutlet_type > 0) {
            // Areas are rebuilt only when both the id list and the name list are empty, so
            // existing area data is not cleared.
            if (applicationModel.getGetAllAreasForUsersModel()
                    .isemptyArea_id_List()
                    && applicationModel.getGetAllAreasForUsersModel()
                    .isemptyArea_name_List()) {
                applicationModel.getGetAllAreasForUsersModel()
                        .getAreaListHAshMap().clear();
                applicationModel.getmAddOutletModel().populateAreaIfAvailable();
                addAreaToList();
            }
            // disable add outlet this will be enabled once area is displayed
            // properly and selected.
            if (!applicationModel.getGetAllAreasForUsersModel().isAreapresent()) {
                mAddoutletButton.setEnabled(false);
            }

            if (applicationModel.getGetOutletTypesModel().isemptyAdd_new_outlet_List()) {
                applicationModel.getmAddOutletModel().addOutlettypeList();
            } else {
                if (applicationModel.getGetOutletTypesModel().sizeOutlet_type() > 1) {
                    mOutletTypeSpinner.setVisibility(View.VISIBLE);
                    TextOutlet_Type.setVisibility(View.VISIBLE);
                }
            }
            additemstospinner(applicationModel.getGetOutletTypesModel()
                    .getAdd_new_outlet());

        } else {
            if (isInternetOn()) {
                showToast("Please wait...\nDownloading outlet types\n\n\n",
                        Toast.LENGTH_LONG);
                applicationModel.getGetOutletTypesModel().defnDownloadData();
                mAddoutletButton.setEnabled(false);
            } else {
                mOutletTypeSpinner.setVisibility(View.GONE);
                TextOutlet_Type.setVisibility(View.GONE);
            }
        }
        // Areas are always set up, whether or not outlet types exist.
        setupAreas();
    }

    @Override
    protected void onActivityResult(int reqCode, int resultcode, Intent data) {
        super.onActivityResult(reqCode, resultcode, data);
        Logg.d(TAG, "reqCode:" + reqCode + "resultcode: " + resultcode
                + "data: " + data);
        mActivityResult = true;
        // Request codes strictly between 12000 and 13000 carry a layout id in their low part, so
        // 12005 gives id 5 (12005 % 12000). The bounds are exclusive, so 12000 itself falls
        // through to the result-code switch.
        if (reqCode > 12000 && reqCode < 13000) {
            int id = reqCode % 12000;
            addLayout(id);
        }  else if (reqCode >= 1600 && reqCode <= 1699) {
            // Request codes 1600..1699 carry a one-based image slot, so 1603 gives position 3 and
            // refreshes imageButtonList index 2. Code 1600 gives position 0, which fails the size
            // check below, so no button is touched.
            int position = reqCode % 1600;
            mAddOutletModel.setAddOutlet(true);
            // The size check keeps a result for a slot with no matching button from indexing past
            // the end of imageButtonList.
            if (imageButtonList.size() > position - 1) {
                setImageBackGround(imageButtonList.get(position - 1));
            }
        } else {
            switch (resultcode) {
                case RESULT_OK: {
                    switch (reqCode) {
                        // custom form shown before adding the outlet
                        case 101:
                            doAddOutlet();
                            break;
                        default:
                            break;
                    }
                    dismissProgressBar();
                    mAddOutletModel.setAddOutlet(true);
                    // Under forced nearest outlets, this flag makes the next populateAvailableData
                    // skip fetching GPS once, because that branch calls getGPSData only when the
                    // flag is false.
                    if (applicationModel.getGetCompanyInfoModel()
                            .isForcedNearestOutlets()) {
                        mAddOutletModel.setForcedOutletList(true);
                    }
                    dismissProgressBar();
                }
                break;

                // A cancelled request still marks the model as being in add mode. The screen is
                // closed only when the company forces the nearest-outlets list.
                case RESULT_CANCELED: {

                    mAddOutletModel.setAddOutlet(true);
                    if (applicationModel.getGetCompanyInfoModel()
                            .isForcedNearestOutlets()) {
                        dismissProgressBar();
                        finish();
                    }
                }
                // RESULT_CANCELED has no break and falls into default, which only breaks, so the
                // fall-through has no further effect.
                default:
                    break;
            }
        }
    }

}
