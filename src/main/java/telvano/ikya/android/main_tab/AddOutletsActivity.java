package telvano.ikya.android.main_tab;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.MAddOutlet;
import telvano.ikya.android.data.MLogin;
import telvano.ikya.android.data.outletfields.MCustomOrderFields;
import telvano.ikya.android.model.AddOutletModel;
import telvano.ikya.android.model.api.GetOutletTypeCustomFields;
import telvano.ikya.android.sales_tab.AndroidCamera;
import telvano.ikya.android.util.AndroidCameraUtil;
import telvano.ikya.android.util.CustomFieldsUtil;
import telvano.ikya.android.util.Logg;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint("ShowToast")
public class AddOutletsActivity extends BaseActivity {

    public static final String TABLE_ADD_OUTLETS_LIST = "TelvanoAddOutlet";
    public static final String COL_ADD_OUTLETS_ID = "outlet_id";
    public static final String COL_ADD_OUTLETS_ADDRESS = "address";
    public static final String COL_ADD_OUTLETS_PHONE = "phone";
    public static final String COL_ADD_OUTLETS_NAME = "name";
    public static final String COL_ADD_OUTLETS_DONE = "done";
    public static final String TABLE_BEATWISE_OUTLETS = "TelvanoBeatWiseOutlets";
    public static final String COL_BEAT_ID = "beat_id";
    public static final String COL_BEAT_NAME = "beat_name";
    public static final String COL_SALES_PJP_DONE = "done";
    public static final String COL_SALES_PJP_ADDRESS = "address";
    public static final String COL_SALES_PJP_PHONENUMBER = "phone_number";
    public static final String COL_SALES_PJP_ADDED = "added";
    public static final String COL_SALES_PJP_OUTLET_ID = "outlet_id";
    public static final String COL_SALES_PJP_OUTLET_NAME = "name";
    public static final String CONTACT_DETAIL = "contactdetail";
    public static final String CONTACT_NAME_ID = "contactNameId";
    public static final String OUTLET_ID = "outlet_id";
    public static boolean mFirstTime = false;
    static int REQUEST_CODE = 1;
    public static final String sDatabaseProgress = "Saving Data";
    MLogin loginData;
    TextView tv_area, TextOutlet_Type;
    AddOutletModel mAddOutletModel;
    Spinner Area_to_select;
    String username, password;
    public String mRandomId;
    private final String TAG = getClass().getSimpleName();
    /**
     * This is the form parameter name that carries the custom field id of the selected outlet
     * type.
     */
    private final String mOutletTypeCustomFormIdKey = "data[Customoutletdata][customoutletfield_id]";
    MCustomOrderFields mCustomOutletFields;
    String sAreaId = "";
    boolean check = true;
    private List<ImageButton> imageButtonList = new ArrayList<ImageButton>();
    private int imageId = 0;
    private int mSingleLineText = 0;
    private int mParagraph = 0;
    private int mDropDown = 0;
    private int Spinner_ID = 1000;
    private String value = "";
    private int position = 0;
    private String M_SELECT = "Please Select";
    private String mAreaName = null;
    private String mOutleTypeToSend = null;
    private AlertDialog mAlertDialog = null;
    private String mPostUrl = "";
    private boolean mEdit;
    private String mEditOutletId;
    private String UiAliasOutletName = "";
    private boolean showalertFlag = true;
    private boolean showalertBack = true;
    private int mContactRequestCode = 12000;
    private String mOutletId;
    private LinkedHashMap<Integer, String> mContactsHashMap;
    private LinearLayout mContactManagementLinearLayout;
    private LinearLayout.LayoutParams mLayout_param;
    private TextView mAreaHeading;
    private Spinner mOutletTypeSpinner;
    private LinearLayout mDynamicLayout;
    private String mOutletType;
    private String mOutletTypeCustomFormId = null;
    private GetOutletTypeCustomFields mOutletTypeCustomFields;
    private LinearLayout mLinearBasicLayout;
    private Spinner mOutletStageSpinner;
    private Spinner mOutletCategorySpinner;
    private int mCountContactDetails;
    private Button mContactManagementAddMore;
    private CheckBox mMarkIncomplete;
    private Button mAddoutletButton;
    private Button mClearButton;
    private TextView mTitleTextView;
    private String mTaskStatusId = "";
    private Spinner mBeatSpinner;
    private ArrayList<String> mBeatsIdList;
    private LinearLayout mDynamicLayoutContactMangement;
    private boolean mFirstTimeCustomField;
    private boolean mDataPopulated = false;
    private boolean mShowOutletList;
    private CustomFieldsUtil mUtilOutletFields;
    private CustomFieldsUtil mUtilActivityFields;
    private String mAreaId;
    private boolean mActivityResult = false;
    private int mSelectedAreaPosition = -1;
    private int mBeatIndex;
    private int mBeatSelectedPosition = 0;
    private String mBeatTypeStr;
    @SuppressWarnings("FieldCanBeLocal")
    private TextView mBeatTitle;
    private TextView mOutletStageTitle;
    private TextView mOutletCategoryTitle;
    private String mOutletStageStr;
    private String mOutletCategoryStr;
    private TextView mLineTextView;
    private CheckBox isLocUpdate;
    private ProgressDialog sendingDataProgress;
    private String sProgressMessage;
    private String sDataProgress;
    private MAddOutlet mJsonResp;
    private View.OnClickListener mAddMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The contact counter and the request code always move up together. Every added
            // contact therefore gets its own key in the model and its own result code, for example
            // the third contact uses key 3.
            mCountContactDetails++;
            mContactRequestCode++;
            applicationModel.getmAddOutletModel().setFunctionPerformed("Add");
            Intent addMoreIntent = new Intent(AddOutletsActivity.this, ContactManagementActivity.class);
            addMoreIntent.putExtra(CONTACT_NAME_ID, String.valueOf(mCountContactDetails));
            startActivityForResult(addMoreIntent, mContactRequestCode);
        }
    };
    private View.OnClickListener mImageButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean hasCamera = AndroidCameraUtil.checkCameraHardware(AddOutletsActivity.this);
            if (hasCamera) {
                // the request code is the image button id offset by 1600
                Intent cameraintent = new Intent(AddOutletsActivity.this, AndroidCamera.class);
                // Each image button's request code is its view id plus 1600, and the same value
                // goes in "save_value". The id can then be recovered from the returned request
                // code by subtracting 1600. Image button ids must stay far enough from other
                // request codes, such as the contact codes above 12000, so they never collide.
                cameraintent.putExtra("save_value", String.valueOf(view.getId() + 1600));
                startActivityForResult(cameraintent, view.getId() + 1600);
            } else
                showToast("Camera Hardware Not Found", 1);
        }
    };
    private OnItemSelectedListener mOutletTypeSelectedListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // Selection callbacks can fire before the model is set, so the activity is initialised
            // first to avoid a null model.
            if (applicationModel == null) {
                initActivity();
            }

            // Changing the outlet type clears all required fields and entered custom field values
            // before the form is rebuilt. Values for one type never carry over into another type's
            // form.
            applicationModel.getmAddOutletModel().getFormActivityRequiredFields().clear();
            applicationModel.getmAddOutletModel().getOutletFormFieldDataModel().clear();
            applicationModel.getmAddOutletModel().clearCustomOutletFormFieldDatas();
            applicationModel.getmAddOutletModel().clearCustomOutletFormFieldValues();
            refreshLayout();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };
    private OnItemSelectedListener mAreaItemSelectedListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            if (applicationModel == null) {
                initActivity();
            }
            mAreaName = (String) parent.getSelectedItem();
            // Area labels may carry a suffix starting at " (". Only the text before it is kept as
            // the area name. A label that begins with " (" has index 0 and is kept whole.
            int warehouseSeparatorIndex = mAreaName.indexOf(" (");
            if (warehouseSeparatorIndex > 0) {
                mAreaName = mAreaName.substring(0, warehouseSeparatorIndex);
            }

            int selectedPosition = parent.getSelectedItemPosition();
            mSelectedAreaPosition = selectedPosition;
            // The spinner position is used directly as the index into the area id list. The
            // spinner entries and that list must therefore stay in the same order.
            mAreaId = (String) applicationModel.getGetAllAreasForUsersModel().getArea_id_List().get(selectedPosition);
            // The first beat mapped to the area selects the matching entry in the beat spinner. If
            // the area has no mapped beat, the last beat the user picked is restored instead.
            Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoAreasBeats where area_id=?", new String[]{String.valueOf(mAreaId)});
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    String beatId = cursor.getString(cursor.getColumnIndex("beat_id"));
                    // The beat name is read here but not used.
                    cursor.getString(cursor.getColumnIndex("beat_name"));

                    if (mBeatsIdList != null && mBeatSpinner != null) {
                        for (int index = 0; index < mBeatsIdList.size(); index++) {
                            // If the mapped beat id is not in the loaded beat list, the beat
                            // spinner is left as it is.
                            if (beatId.equals(mBeatsIdList.get(index))) {
                                mBeatSpinner.setSelection(index);
                                break;
                            }
                        }
                    }
                } else {
                    if (mBeatSpinner != null) {
                        mBeatSpinner.setSelection(mBeatSelectedPosition);
                    }
                }
                cursor.close();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    private OnItemSelectedListener mBeatItemSelectedListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            mBeatSelectedPosition = pos;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mt_add_outlet_activity);
        applicationModel.setContext(this);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getIntentExtrasIfAvailable();
        mFirstTimeCustomField = true;
        String Outlet = ((TelvanoApp) getApplication()).getApplicationModel().getGetCompanyInfoModel().getUiAliasesValue("OUTLET");
        UiAliasConstantValues.OUTLET = Outlet;
        init();
        populateAvailableData();
        // When the outlet type spinner has at most one entry, no selection change will trigger a
        // rebuild. The layout is therefore built here directly.
        if (mOutletTypeSpinner == null || mOutletTypeSpinner.getAdapter() == null || mOutletTypeSpinner.getAdapter().getCount() <= 1) {
            refreshLayout();
        }
    }

    private void getIntentExtrasIfAvailable() {
        // Any intent extras switch the screen into edit mode, even if "outlet_id" is absent. In
        // that case the id is null and the URL ends in "null".
        mPostUrl = ((TelvanoApp) getApplication()).getDomainUrl() + "outlets/add";
        mEdit = false;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mEdit = true;
            mEditOutletId = extras.getString("outlet_id");

            Logg.d(TAG, "Edit outlet id: " + mEditOutletId);

            // The edit URL puts the outlet id in the path, for example an id of 42 posts to
            // "outlets/edit/42".
            mPostUrl = ((TelvanoApp) getApplication()).getDomainUrl() + "outlets/edit/" + mEditOutletId;

            // In edit mode the category and stage come from the active visit, so an active visit
            // must exist when the screen is opened with extras.
            mOutletCategoryStr = applicationModel.getVisitsModel().getActiveVisitData().getOutletCategory();
            mOutletStageStr = applicationModel.getVisitsModel().getActiveVisitData().getOutletStage();
        }
    }

    private void getContactCustomFormIfAvail() {
        mOutletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
        // Stored contacts are loaded only when the user's LMS workflow value is positive.
        if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0) {
            mCountContactDetails = 1;
            // Loaded contacts start at key 1 and request code 12001, and each one added raises
            // both by one. After two stored contacts the next "Add more" press uses key 4 and code
            // 12004, because the counter ends at 3 and is raised once more.
            mContactRequestCode = 12001;
            List<String> common_id = applicationModel.getBeatWiseOutletModel().getAllCommonId(mOutletId);
            for (int i = 0; i < common_id.size(); i++) {
                List<String> contactDetail = applicationModel.getBeatWiseOutletModel().getContactDetail(mOutletId, common_id.get(i), true);
                LinkedHashMap<String, String> contactDetailCustomFields = applicationModel.getBeatWiseOutletModel().getformDetails(mOutletId, common_id.get(i));
                // A common id with no stored contact detail is skipped. It adds no layout and uses
                // up no counter value, so the keys stay dense.
                if (contactDetail.size() != 0) {
                    LinkedHashMap<String, String> contactDetailHashMap = new LinkedHashMap<String, String>();
                    // The stored detail list is read by position: name, phone, alternate phone,
                    // email, designation. It must hold at least five entries, or these lookups
                    // throw.
                    contactDetailHashMap.put("name", contactDetail.get(0));
                    contactDetailHashMap.put("phone", contactDetail.get(1));
                    contactDetailHashMap.put("alternatephone", contactDetail.get(2));
                    contactDetailHashMap.put("email", contactDetail.get(3));
                    contactDetailHashMap.put("designation", contactDetail.get(4));
                    applicationModel.getmAddOutletModel().addContactDetail(mCountContactDetails, contactDetailHashMap);
                    // Custom contact fields are attached only while the custom field map has more
                    // entries than the current loop index.
                    if (contactDetailCustomFields.size() > i) {
                        applicationModel.getmAddOutletModel().addContactCustomDetails(mCountContactDetails, contactDetailCustomFields);
                    }
                    applicationModel.getmAddOutletModel().setFunctionPerformed("Add");
                    addLayout(mCountContactDetails);
                    mCountContactDetails++;
                    mContactRequestCode++;
                }
            }
        }
    }

}
