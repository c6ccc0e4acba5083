/*
 * Runs the screen that creates a new outlet or edits an existing one. It builds the form from
 * company-defined outlet fields and from per-outlet-type custom fields, then checks the entries.
 * It then either posts them as a multipart request or, when offline adding is enabled, writes them
 * to local tables and starts PeriodicUpdationService. State is shared through applicationModel,
 * mostly the add-outlet model that holds field values, required keys, contacts and pictures.
 * Saving runs doAddOutlet, then saveOutletData, then a GPS request or area choice, then
 * AddOutletSendData or saveOfflineAddOutlet. It ends in showAlert, which can open a sales visit
 * through yesAlert.
 */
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
import android.widget.ArrayAdapter;
import android.widget.Toast;
import android.content.ActivityNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.widget.EditText;
import android.app.Dialog;
import android.app.TabActivity;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.CompoundButton;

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
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.data.OutletDefinedFields;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.service.PeriodicUpdationService;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.NumberUtils;
import telvano.ikya.android.activity.SalesTabbedActivity;
import telvano.ikya.android.activity.DuplicateOutletsLists;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.activity.SalesNearestOutletListActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.Constant;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.WareHouse;
import telvano.ikya.android.data.outletfields.DFields;
import telvano.ikya.android.data.outletfields.PSettings;
import telvano.ikya.android.data.outletfields.Qen;
import telvano.ikya.android.data.outlettypes.OutletTypeFieldInfo;
import telvano.ikya.android.data.outlettypes.OutletTypeInfo;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Calendar;
import java.util.Iterator;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import com.google.gson.Gson;

/**
 * Screen for adding and editing outlets.
 */
@SuppressLint("ShowToast")
public class AddOutletsActivity extends BaseActivity {

    /**
     * Names of the add-outlet table and its columns, public so other code can use them. This class
     * writes that table through literal strings in saveOfflineAddOutlet and
     * insertTelvanoAddOutletDone, so changing a value here does not change what this class writes.
     */
    public static final String TABLE_ADD_OUTLETS_LIST = "TelvanoAddOutlet";
    public static final String COL_ADD_OUTLETS_ID = "outlet_id";
    public static final String COL_ADD_OUTLETS_ADDRESS = "address";
    public static final String COL_ADD_OUTLETS_PHONE = "phone";
    public static final String COL_ADD_OUTLETS_NAME = "name";
    public static final String COL_ADD_OUTLETS_DONE = "done";
    /**
     * Names of the beat-wise outlet table and its columns. insertTelvanoSalesPjpList and
     * updateTelvanoSalesPjpList write the same names as literals, such as done, added,
     * phone_number and outlet_id.
     */
    public static final String TABLE_BEATWISE_OUTLETS = "TelvanoBeatWiseOutlets";
    public static final String COL_BEAT_ID = "beat_id";
    public static final String COL_BEAT_NAME = "beat_name";
    public static final String COL_SALES_PJP_DONE = "done";
    public static final String COL_SALES_PJP_ADDRESS = "address";
    public static final String COL_SALES_PJP_PHONENUMBER = "phone_number";
    public static final String COL_SALES_PJP_ADDED = "added";
    public static final String COL_SALES_PJP_OUTLET_ID = "outlet_id";
    public static final String COL_SALES_PJP_OUTLET_NAME = "name";
    /**
     * Intent extra keys for ContactManagementActivity. CONTACT_NAME_ID carries the contact slot
     * number as text. CONTACT_DETAIL is set to present when an existing contact is opened from its
     * row.
     */
    public static final String CONTACT_DETAIL = "contactdetail";
    public static final String CONTACT_NAME_ID = "contactNameId";
    public static final String OUTLET_ID = "outlet_id";
    /**
     * Static, so its value is shared by every instance of this screen. populateAvailableData
     * offers the nearby-outlets choice only while it is true and then clears it. init and
     * AddOutletSendData.onPreExecute set it back to true.
     */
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
     * Multipart key for the outlet-type custom form id. addOutletTypeCustomFieldId and
     * AddOutletSendData write the same key as a literal string.
     */
    private final String mOutletTypeCustomFormIdKey = "data[Customoutletdata][customoutletfield_id]";
    MCustomOrderFields mCustomOutletFields;
    // Area id matched for a newly added outlet
    String sAreaId = "";
    boolean check = true;
    /**
     * Image buttons of the current custom form, in creation order. onActivityResult finds the
     * button for a camera result by list position. refreshFields replaces the list on every
     * rebuild, so buttons from an earlier form are dropped.
     */
    private List<ImageButton> imageButtonList = new ArrayList<ImageButton>();
    /**
     * Running image number for the current form build. It is incremented before each image button
     * is made, so the first button gets 1. refreshFields resets it to 0.
     */
    private int imageId = 0;
    /**
     * Index arguments passed to the CustomFieldsUtil builders. They only grow and are not reset
     * when the form is rebuilt.
     */
    private int mSingleLineText = 0;
    private int mParagraph = 0;
    private int mDropDown = 0;
    /**
     * Fixed id argument passed to CustomFieldsUtil.DropDown for every drop-down field.
     */
    private int Spinner_ID = 1000;
    private String value = "";
    private int position = 0;
    /**
     * First spinner entry when a category or stage list has more than one choice. doAddOutlet
     * rejects a visible category or stage spinner that still shows this text.
     */
    private String M_SELECT = "Please Select";
    /**
     * Area name chosen through the area spinner, the area popup or the single available area, with
     * any warehouse suffix removed. AddOutletSendData matches it, ignoring case, against the area
     * names to find the area id to send.
     */
    private String mAreaName = null;
    /**
     * Outlet type text sent or stored with the outlet. It is read from the outlet type spinner at
     * save time, or set to empty when the spinner has no selection.
     */
    private String mOutleTypeToSend = null;
    /**
     * Nearby-outlets choice dialog built by the no-argument showAlert. It is kept here so onPause
     * and the dialog's own OK button can dismiss it and drop the reference.
     */
    private AlertDialog mAlertDialog = null;
    /**
     * Endpoint for the multipart post. getIntentExtrasIfAvailable sets it to the add path, or to
     * the edit path followed by the outlet id.
     */
    private String mPostUrl = "";
    /**
     * True when the screen was started with any intent extras. It switches the titles, prefilled
     * values, area and beat handling, location handling and the post URL.
     */
    private boolean mEdit;
    private String mEditOutletId;
    private String UiAliasOutletName = "";
    /**
     * Cleared by yesAlert once a visit is opened from this screen. After that, onPause no longer
     * raises the show-alert flag because of typed mandatory fields.
     */
    private boolean showalertFlag = true;
    /**
     * Starts true. Every text watcher sets it false on the first change. In edit mode
     * onBackPressed asks for confirmation only when it is false, and onPause uses it when deciding
     * the show-alert flag.
     */
    private boolean showalertBack = true;
    /**
     * Request code for the contact screen. It advances together with mCountContactDetails and
     * stays exactly 12000 above it. onActivityResult therefore recovers the contact slot by taking
     * the returned code modulo 12000.
     */
    private int mContactRequestCode = 12000;
    private String mOutletId;
    /**
     * Keyed by view-id offsets 1000, 2000, 3000, 4000 and 5000 plus a button id. removeContact
     * deletes those five keys. validateContactDetail treats keys above 1000 and below 2000 as
     * contact name inputs.
     */
    private LinkedHashMap<Integer, String> mContactsHashMap;
    private LinearLayout mContactManagementLinearLayout;
    private LinearLayout.LayoutParams mLayout_param;
    private TextView mAreaHeading;
    private Spinner mOutletTypeSpinner;
    private LinearLayout mDynamicLayout;
    private String mOutletType;
    /**
     * Id of the outlet-type custom form in use. createActivityFormFields sets it when the selected
     * type has its own form and null otherwise. The id is sent or stored only when non-null.
     */
    private String mOutletTypeCustomFormId = null;
    private GetOutletTypeCustomFields mOutletTypeCustomFields;
    private LinearLayout mLinearBasicLayout;
    private Spinner mOutletStageSpinner;
    private Spinner mOutletCategorySpinner;
    /**
     * Contact slot counter. Slots start at 1 and name the contact in the add-outlet model and in
     * the generated view ids, for example 21000 plus the slot for the name view.
     */
    private int mCountContactDetails;
    private Button mContactManagementAddMore;
    private CheckBox mMarkIncomplete;
    private Button mAddoutletButton;
    private Button mClearButton;
    private TextView mTitleTextView;
    /**
     * Task status chosen at save time: 2 normally, or 6 when the outlet is saved as incomplete.
     * onPostExecute records it for the outlet after a successful post.
     */
    private String mTaskStatusId = "";
    private Spinner mBeatSpinner;
    /**
     * Beat ids in the same order as the beat spinner entries, so a spinner position indexes
     * directly into this list.
     */
    private ArrayList<String> mBeatsIdList;
    private LinearLayout mDynamicLayoutContactMangement;
    /**
     * When true, refreshLayout empties both layouts and rebuilds the outlet fields as well as the
     * custom form. createActivityFormFields sets it false after a build that had fields.
     */
    private boolean mFirstTimeCustomField;
    /**
     * Set after the first build in edit mode. The stored values of the edited outlet are therefore
     * loaded into the custom form only once, and later builds use what was typed here.
     */
    private boolean mDataPopulated = false;
    /**
     * Set by doGetGpsData. True sends a successful location result to the nearest-outlet list.
     * False sends it on to area selection and saving.
     */
    private boolean mShowOutletList;
    /**
     * Builders for the two layouts. Custom form fields go into the dynamic layout and
     * company-defined outlet fields go into the basic layout.
     */
    private CustomFieldsUtil mUtilOutletFields;
    private CustomFieldsUtil mUtilActivityFields;
    /**
     * Area id from the area spinner listener, or the edited outlet's area. For a new offline
     * outlet, saveOfflineAddOutlet writes it to the area-beat mapping table, and onPostExecute
     * uses it for an edited outlet's row.
     */
    private String mAreaId;
    /**
     * True from onActivityResult until onPause. While it is true, setupAreas keeps the area
     * position chosen on this screen instead of the saved position.
     */
    private boolean mActivityResult = false;
    /**
     * Index of the chosen area in the area lists, or -1 until one is chosen. saveOfflineAddOutlet
     * uses it only when it falls inside the id list.
     */
    private int mSelectedAreaPosition = -1;
    private int mBeatIndex;
    /**
     * Last beat position the user picked. It is restored after a save and when the chosen area has
     * no stored beat mapping.
     */
    private int mBeatSelectedPosition = 0;
    private String mBeatTypeStr;
    @SuppressWarnings("FieldCanBeLocal")
    private TextView mBeatTitle;
    private TextView mOutletStageTitle;
    private TextView mOutletCategoryTitle;
    /**
     * Stage and category names remembered across rebuilds. They come from the edited outlet, from
     * onPause, or from the sole list entry, and are matched ignoring case to choose the spinner
     * position.
     */
    private String mOutletStageStr;
    private String mOutletCategoryStr;
    private TextView mLineTextView;
    private CheckBox isLocUpdate;
    private ProgressDialog sendingDataProgress;
    private String sProgressMessage;
    private String sDataProgress;
    /**
     * Parsed server reply of the last post. onPreExecute resets it, so a failed request leaves it
     * null and onPostExecute shows the error toast instead of reusing an older reply.
     */
    private MAddOutlet mJsonResp;
    /**
     * Advances the slot counter and the request code together, marks the action as Add and opens
     * the contact screen. For example, counter 3 and code 12003 become 4 and 12004, and the result
     * later calls addLayout(4).
     */
    private View.OnClickListener mAddMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCountContactDetails++;
            mContactRequestCode++;
            applicationModel.getmAddOutletModel().setFunctionPerformed("Add");
            Intent addMoreIntent = new Intent(AddOutletsActivity.this, ContactManagementActivity.class);
            addMoreIntent.putExtra(CONTACT_NAME_ID, String.valueOf(mCountContactDetails));
            startActivityForResult(addMoreIntent, mContactRequestCode);
        }
    };
    /**
     * Opens the camera screen for the tapped image button. For button id 3 both the save_value
     * extra and the request code are 1603, which onActivityResult handles in its 1600 to 1699
     * range.
     */
    private View.OnClickListener mImageButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean hasCamera = AndroidCameraUtil.checkCameraHardware(AddOutletsActivity.this);
            if (hasCamera) {
                // the request code is the image button id offset by 1600
                Intent cameraintent = new Intent(AddOutletsActivity.this, AndroidCamera.class);
                cameraintent.putExtra("save_value", String.valueOf(view.getId() + 1600));
                startActivityForResult(cameraintent, view.getId() + 1600);
            } else
                showToast("Camera Hardware Not Found", Toast.LENGTH_LONG);
        }
    };
    /**
     * A new outlet type selection empties the custom form state and rebuilds the form for that
     * type.
     */
    private OnItemSelectedListener mOutletTypeSelectedListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // When applicationModel is null, initActivity is called first so the model calls below
            // have a target.
            if (applicationModel == null) {
                initActivity();
            }

            // Changing the outlet type clears all required fields, entered custom field values,
            // image keys and stored pictures before the form is rebuilt. Values for one type never
            // carry over into another type's form.
            applicationModel.getmAddOutletModel().getFormActivityRequiredFields().clear();
            applicationModel.getmAddOutletModel().getOutletFormFieldDataModel().clear();
            applicationModel.getmAddOutletModel().clearCustomOutletFormFieldDatas();
            applicationModel.getmAddOutletModel().clearCustomOutletFormFieldValues();
            applicationModel.getmAddOutletModel().clearmImageKey();
            applicationModel.getmAddOutletModel().clearPictureForFormId(null);
            // refreshLayout rebuilds only the custom form unless mFirstTimeCustomField is set, so
            // typed outlet fields stay in place.
            refreshLayout();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };
    /**
     * When an area is chosen, remembers its name, position and id, and moves the beat spinner to a
     * beat previously mapped to that area.
     */
    private OnItemSelectedListener mAreaItemSelectedListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            if (applicationModel == null) {
                initActivity();
            }
            mAreaName = (String) parent.getSelectedItem();
            // Spinner entries can carry a warehouse suffix added by setupAreas, as in Area
            // (Warehouse). Text from the first space-parenthesis onward is cut off to get the
            // plain name. A match at index 0 is left as it is.
            int warehouseSeparatorIndex = mAreaName.indexOf(" (");
            if (warehouseSeparatorIndex > 0) {
                mAreaName = mAreaName.substring(0, warehouseSeparatorIndex);
            }

            int selectedPosition = parent.getSelectedItemPosition();
            mSelectedAreaPosition = selectedPosition;
            // Spinner positions follow the area id list, so the position gives the id directly.
            mAreaId = applicationModel.getGetAllAreasForUsersModel().getArea_id_List().get(selectedPosition);
            // Looks up a beat saved for this area. saveOfflineAddOutlet writes these mapping rows
            // for new offline outlets. Only the first matching row is used.
            Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoAreasBeats where area_id=?", new String[]{String.valueOf(mAreaId)});
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    String beatId = cursor.getString(cursor.getColumnIndex("beat_id"));
                    cursor.getString(cursor.getColumnIndex("beat_name"));

                    if (mBeatsIdList != null && mBeatSpinner != null) {
                        for (int index = 0; index < mBeatsIdList.size(); index++) {
                            // Selects the spinner entry whose id equals the mapped beat. If that
                            // beat is not in the list, the selection is left unchanged.
                            if (beatId.equals(mBeatsIdList.get(index))) {
                                mBeatSpinner.setSelection(index);
                                break;
                            }
                        }
                    }
                } else {
                    // The area has no mapping, so the beat spinner returns to the last position
                    // the user picked.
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
    /**
     * Remembers the user's beat position for later restores after saving or area changes.
     */
    private OnItemSelectedListener mBeatItemSelectedListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            mBeatSelectedPosition = pos;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Sets up the screen in a fixed order. The edit mode and post URL are read first, then the
     * outlet alias is set, the views are wired and the available data is loaded into them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mt_add_outlet_activity);
        applicationModel.setContext(this);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before init, which reads mEdit to set titles, load contacts and prefill outlet
        // fields.
        getIntentExtrasIfAvailable();
        mFirstTimeCustomField = true;
        // The outlet alias from company info replaces the shared alias used in labels and messages
        // across the screen.
        String Outlet = ((TelvanoApp) getApplication()).getApplicationModel().getGetCompanyInfoModel().getUiAliasesValue("OUTLET");
        UiAliasConstantValues.OUTLET = Outlet;
        init();
        populateAvailableData();
        // When the outlet type spinner has at most one entry, the form is built directly here.
        // Otherwise building is left to the outlet-type listener's refreshLayout call.
        if (mOutletTypeSpinner == null || mOutletTypeSpinner.getAdapter() == null || mOutletTypeSpinner.getAdapter().getCount() <= 1) {
            refreshLayout();
        }
    }

    /**
     * Any extras at all switch the screen to edit mode. The outlet id comes from the outlet_id
     * extra, and the stored category and stage come from the active visit.
     */
    private void getIntentExtrasIfAvailable() {
        mPostUrl = ((TelvanoApp) getApplication()).getDomainUrl() + "outlets/add";
        mEdit = false;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mEdit = true;
            mEditOutletId = extras.getString("outlet_id");

            Logg.d(TAG, "Edit outlet id: " + mEditOutletId);

            // For an outlet id of 57 the post URL ends in outlets/edit/57.
            mPostUrl = ((TelvanoApp) getApplication()).getDomainUrl() + "outlets/edit/" + mEditOutletId;

            mOutletCategoryStr = applicationModel.getVisitsModel().getActiveVisitData().getOutletCategory();
            mOutletStageStr = applicationModel.getVisitsModel().getActiveVisitData().getOutletStage();
        }
    }

    /**
     * When the workflow's lms setting is above zero, loads the edited outlet's saved contacts into
     * the add-outlet model and draws one row per contact.
     */
    private void getContactCustomFormIfAvail() {
        mOutletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
        if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0) {
            // Slots start at 1 and request codes at 12001, keeping the pair 12000 apart. The
            // add-more listener then continues the same sequence.
            mCountContactDetails = 1;
            mContactRequestCode = 12001;
            List<String> common_id = applicationModel.getBeatWiseOutletModel().getAllCommonId(mOutletId);
            for (int i = 0; i < common_id.size(); i++) {
                // Each contact list is read by position: name, phone, alternate phone, email and
                // designation. An empty list for a common id is skipped without using a slot.
                List<String> contactDetail = applicationModel.getBeatWiseOutletModel().getContactDetail(mOutletId, common_id.get(i), true);
                LinkedHashMap<String, String> contactDetailCustomFields = applicationModel.getBeatWiseOutletModel().getformDetails(mOutletId, common_id.get(i));
                if (contactDetail.size() != 0) {
                    LinkedHashMap<String, String> contactDetailHashMap = new LinkedHashMap<String, String>();
                    contactDetailHashMap.put("name", contactDetail.get(0));
                    contactDetailHashMap.put("phone", contactDetail.get(1));
                    contactDetailHashMap.put("alternatephone", contactDetail.get(2));
                    contactDetailHashMap.put("email", contactDetail.get(3));
                    contactDetailHashMap.put("designation", contactDetail.get(4));
                    applicationModel.getmAddOutletModel().addContactDetail(mCountContactDetails, contactDetailHashMap);
                    // Custom contact fields are attached only when the custom field map for this
                    // contact has entries.
                    if (contactDetailCustomFields.size() > 0) {
                        applicationModel.getmAddOutletModel().addContactCustomDetails(mCountContactDetails, contactDetailCustomFields);
                    }
                    // Marks the action as Add, so addLayout creates a new row for the slot instead
                    // of updating an existing one.
                    applicationModel.getmAddOutletModel().setFunctionPerformed("Add");
                    addLayout(mCountContactDetails);
                    mCountContactDetails++;
                    mContactRequestCode++;
                }
            }
        }
    }

    /**
     * Finds the views, sets visibility and labels for the company settings, and in edit mode
     * copies the outlet's stored values into the outlet field data before the form is built.
     */
    private void init() {

        // Without user info the workflow settings used below cannot be read, so a toast asks the
        // user to log in again and the screen finishes.
        if (applicationModel.getGetUserInfoModel().getJsonUserInfo() == null) {
            showToast("User Info not found, please try to logout and login", Toast.LENGTH_SHORT);
            finish();
            return;
        }

        // With contacts enabled, the contact store is emptied before any contacts are loaded for
        // editing.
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
        // The mark-incomplete box is shown and pre-checked only when the company allows incomplete
        // outlets. When it is checked, doAddOutlet saves with status 6.
        if(applicationModel.getGetCompanyInfoModel().isAllowMarkIncomplete()) {
            mMarkIncomplete.setVisibility(View.VISIBLE);
            mMarkIncomplete.setChecked(true);
        } else {
            mMarkIncomplete.setVisibility(View.GONE);
        }

        String addOultet = getApplicationContext().getString(
                R.string.addOutlet);
        addOultet = addOultet.replace("Outlet", UiAliasOutletName);
        mAddoutletButton.setText(addOultet);

        // The add button starts disabled. It is enabled once custom fields or outlet types are
        // available, through createActivityFormFields or onRecieveMajorUpdate.
        mAddoutletButton.setEnabled(false);
        String addoutletTitle = mTitleTextView.getText().toString();
        addoutletTitle = addoutletTitle.replace("Outlet", UiAliasOutletName);
        addoutletTitle = addoutletTitle.replace("outlet", UiAliasOutletName);

        mTitleTextView.setText(addoutletTitle);
        String OutletName = getApplicationContext().getResources().getString(
                R.string.enter_outlet_name);
        OutletName = OutletName.replace("Outlet", UiAliasOutletName);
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
        // The contact section and its divider are shown only when the workflow's lms setting is
        // above zero.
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

        // In edit mode the saved contacts are loaded before the rest of the form is set up.
        if (mEdit) {
            getContactCustomFormIfAvail();
        }

        if (!application.checkNetwork()) {
            CheckInternet.setMobileDataEnabled(AddOutletsActivity.this);
        }

        mFirstTime = true;

        // Edit mode hides Clear, sets edit titles and copies the active visit's values into the
        // outlet field data under keys such as name, address, phoneno, pin and taxno.
        // createOutletFields looks these up by field column. Null values become empty strings.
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

            // Remembered so the outlet type and category spinners can reselect the edited outlet's
            // entries when their adapters are filled.
            mOutletType = applicationModel.getVisitsModel()
                    .getActiveVisitData().getOutlet_type();
            mOutletCategoryStr = applicationModel.getVisitsModel()
                    .getActiveVisitData().getOutletCategory();
            mAreaId = applicationModel.getVisitsModel().getActiveVisitData()
                    .getArea_id();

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

        mLayout_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // One builder draws custom form fields into the dynamic layout, and the other draws
        // company-defined outlet fields into the basic layout.
        mUtilActivityFields = new CustomFieldsUtil(AddOutletsActivity.this,
                mDynamicLayout, mLayout_param);
      mUtilOutletFields = new CustomFieldsUtil(AddOutletsActivity.this,
                mLinearBasicLayout, mLayout_param);
    }

    /**
     * Fills the category spinner from the company's name-to-id map and selects the remembered
     * category. It returns true when categories exist and false when the map is empty.
     */
    private boolean addCategoriesToSpinner() {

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
                // With more than one category a Please Select entry goes first, so the user must
                // pick one. For example, two categories give a list of three entries and a visible
                // spinner. A single category gets no prompt.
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
                    // A single category is hidden and remembered by name.
                    // getSelectedOutletCategoryId uses that name when the map has exactly one
                    // entry.
                    if (outletCategoryNameList.size() == 1) {
                        mOutletCategoryStr = outletCategoryNameList.get(0);
                    }
                    mOutletCategorySpinner.setVisibility(View.GONE);
                    mOutletCategoryTitle.setVisibility(View.GONE);
                }

                // Finds the remembered name, ignoring case. The index starts at -1, so the first
                // match leaves it at that entry's position. With no match, position 0 is chosen,
                // which is the prompt when there are several categories.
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

    /**
     * Works like addCategoriesToSpinner, but the stage spinner is used only when the workflow's
     * lms setting is above zero. Otherwise the stage controls are hidden.
     */
    private boolean addStagesToSpinner() {

        boolean isOutletStagePresent = false;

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
     * Fills the area, outlet type, category and stage controls, then decides whether to offer or
     * force the nearby-outlet list, and finally sets up the beat spinner for new outlets.
     */
    private void populateAvailableData() {
        checkAreaOutletTypeAndCustomFields();
        addCategoriesToSpinner();
        addStagesToSpinner();

        applicationModel.getmAddOutletModel().setShowAlert(false);

        if (isInternetOn()) {

            // Stays 0 when user info is missing, which rules out the nearby-outlets choice.
            int showNearestOutlets = 0;
            if (applicationModel.getGetUserInfoModel().getJsonUserInfo() != null &&
                    applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser() != null) {
                showNearestOutlets = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getShownearestoutlets();
            }
            // With forced nearest outlets, a GPS request for the nearby list starts unless in edit
            // mode or the forced-list flag is set. onActivityResult sets that flag after an OK
            // result. The flag is then reset either way.
            if (applicationModel.getGetCompanyInfoModel()
                    .isForcedNearestOutlets()) {
                if (!mAddOutletModel.isForcedOutletList() && !mEdit) {
                    getGPSData(true);
                }
                mAddOutletModel.setForcedOutletList(false);
            } else if (!mAddOutletModel.isAddOutlet() && !mEdit && showNearestOutlets > 0 && mFirstTime) {
                showAlert();
                mFirstTime = false;
            }
        } else {
            // Offline without offline adding, the add button stays disabled and the user is told a
            // connection is needed.
            if (!applicationModel.getGetCompanyInfoModel().isOfflineAddoutlet()) {
                mAddoutletButton.setEnabled(false);
                new Toast(AddOutletsActivity.this);
                String InternetNotFoundOutlet = getResources().getString(R.string.InternetNotFoundOutlet);

                Toast.makeText(AddOutletsActivity.this, "\n" + InternetNotFoundOutlet + "\n", Toast.LENGTH_LONG).show();
            }
        }
        // Applies only while a GPS request from this screen is pending (mGetGpsDataProgress) and
        // the location model reports its operation as done.
        if (mGetGpsDataProgress && getApplicationModel().getGpsLocationModel().isOperationDone()) {
            getApplicationModel().getGpsLocationModel().notifyOperationDone();
        }
        // Beats are offered only when adding. An edited outlet keeps its beat, and the beat
        // controls are hidden.
        if (!mEdit) {
            boolean isBeatPresent = addItemsToBeats();
            Logg.d(TAG, "isBeatPresent:->" + isBeatPresent);
        } else {

            mBeatSpinner.setVisibility(View.GONE);
            mBeatTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Removes a contact's five row views, whose ids run upward from id, then the divider view at
     * id plus 5, and drops the keys 1000 to 5000 plus buttonId. For id 300 and buttonId 2 it
     * removes views 300 to 304 and 305, and keys 1002, 2002, 3002, 4002 and 5002.
     */
    protected void removeContact(int id, int buttonId) {

        for (int i = 1; i <= 5; i++) {
            LinearLayout ll = (LinearLayout) findViewById(id);
            mDynamicLayoutContactMangement.removeView(ll);
            id++;
        }

        TextView line = (TextView) findViewById(id);
        mDynamicLayoutContactMangement.removeView(line);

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

    /**
     * Prepares the outlet type spinner and area lists, starts the custom field model loading and
     * finally sets up the area controls.
     */
    private void checkAreaOutletTypeAndCustomFields() {
        if (applicationModel.getGetOutletTypesModel().sizeOutlet_type() > 1) {
            mOutletTypeSpinner.setVisibility(View.VISIBLE);
            TextOutlet_Type.setVisibility(View.VISIBLE);
        }

        int outletTypeCount = applicationModel.getGetOutletTypesModel()
                .getoutletTypeCount();
        // When outlet types are known, the area lists are filled from local data if both are
        // empty, the type list is built if needed and the type spinner is filled. With no types, a
        // download starts when online and the add button waits for the result.
        if (outletTypeCount > 0) {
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
        // The outlet-type custom field model is asked for its data, and the area controls are set
        // up last, after the area lists may have been refilled above.
        mOutletTypeCustomFields = applicationModel.getGetOutletTypeCustomFieldsModel();
        mOutletTypeCustomFields.getData();
        setupAreas();
    }

    /**
     * Handles results from the contact screen, the camera, the duplicate list and the
     * nearest-outlet list, which are told apart by request code range.
     */
    @Override
    protected void onActivityResult(int reqCode, int resultcode, Intent data) {
        super.onActivityResult(reqCode, resultcode, data);
        Logg.d(TAG, "reqCode:" + reqCode + "resultcode: " + resultcode
                + "data: " + data);
        mActivityResult = true;
        // Codes 12001 to 12999 come from the contact screen. The slot is the code minus 12000, so
        // 12004 gives slot 4. addLayout then adds, updates or leaves that row according to the
        // recorded action.
        if (reqCode > 12000 && reqCode < 13000) {
            int id = reqCode % 12000;
            addLayout(id);
        }  else if (reqCode >= 1600 && reqCode <= 1699) {
            int position = reqCode % 1600;
            mAddOutletModel.setAddOutlet(true);
            if (imageButtonList.size() > position - 1) {
                setImageBackGround(imageButtonList.get(position - 1));
            }
        } else {
            switch (resultcode) {
                case RESULT_OK: {
                    switch (reqCode) {
                        // custom form shown before adding the outlet
                        case 101:
                            // Code 101 is the duplicate-outlet list opened by
                            // onRecieveMajorUpdate. An OK result from it continues with
                            // doAddOutlet.
                            doAddOutlet();
                            break;
                        default:
                            break;
                    }
                    dismissProgressBar();
                    mAddOutletModel.setAddOutlet(true);
                    if (applicationModel.getGetCompanyInfoModel()
                            .isForcedNearestOutlets()) {
                        mAddOutletModel.setForcedOutletList(true);
                    }
                    dismissProgressBar();
                }
                break;

                // A cancelled result marks an add in progress. With forced nearest outlets the
                // progress dialog is dismissed and the screen finishes.
                case RESULT_CANCELED: {

                    mAddOutletModel.setAddOutlet(true);
                    if (applicationModel.getGetCompanyInfoModel()
                            .isForcedNearestOutlets()) {
                        dismissProgressBar();
                        finish();
                    }
                }
                default:
                    break;
            }
        }
    }



    /**
     * Saves the current spinner texts so rebuilt spinners can reselect them. It then sets the
     * model's show-alert flag when custom form data exists, or when a mandatory outlet field has
     * text while showalertFlag is set and a watcher has fired.
     */
    @Override
    protected void onPause() {
        Logg.d(TAG, "ON-PAUSE");
        boolean showalert = false;

        if(mAlertDialog != null){
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }

        try {
            if(mOutletTypeSpinner != null && mOutletTypeSpinner.getSelectedItem() != null){
                mOutletType = mOutletTypeSpinner.getSelectedItem().toString();
            }

            if(mBeatSpinner != null && mBeatSpinner.getSelectedItem() != null){
                mBeatTypeStr = mBeatSpinner.getSelectedItem().toString();
            }
            if(mOutletCategorySpinner != null && mOutletCategorySpinner.getSelectedItem() != null){
                mOutletCategoryStr = mOutletCategorySpinner.getSelectedItem().toString();
            }
            if(mOutletStageSpinner != null && mOutletStageSpinner.getSelectedItem() != null){
                mOutletStageStr = mOutletStageSpinner.getSelectedItem().toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> keyval = applicationModel.getmAddOutletModel().getOutletFieldsData();
        List<String> keySet=applicationModel.getmAddOutletModel().getRequiredMandatoryOutletFields();

        for (int i = 0; i < keySet.size(); i++) {
            String val = keyval.get(keySet.get(i));
            if(val != null && val.trim().length() > 0){
                showalert = true;
                break;
            }
        }


        if((mAddOutletModel.getOutletFormFieldDataModel() !=null && !mAddOutletModel.getOutletFormFieldDataModel().isEmpty()) || (showalert && showalertFlag && !showalertBack)){
            applicationModel.getmAddOutletModel().setShowAlert(true);
        }else{
            applicationModel.getmAddOutletModel().setShowAlert(false);
        }
        mActivityResult = false;
        super.onPause();
    }
    /**
     * Local time stamp that doAddOutlet stores under fordate with each outlet.
     */
    public String getTodaysDate(){
        return DateTimeUtil.getTodaysDate("yyyy-MM-dd HH:mm:ss");
    }
    /**
     * Layout click handler for the add button. With duplicate checking enabled, the name is
     * checked on the server first, and doAddOutlet runs later from onRecieveMajorUpdate or
     * onActivityResult.
     */
    public void AddOutletButtonClick(View v){
        if (applicationModel.getGetCompanyInfoModel().isCheckduplicateoutlets()) {
            checkForDuplicateOutlets();
        }
        else
        {
            doAddOutlet();
        }
    }
    /**
     * Needs a connection. It starts the duplicate lookup for the typed name, disables the add
     * button and shows progress until GET_DUPLICATES_OUTLETS reports back.
     */
    private void checkForDuplicateOutlets() {

        String OutletName = applicationModel.getmAddOutletModel().getOutletFieldsData().get("name");
        if(isInternetOn()){
                applicationModel.getGetDuplicateOutletsModel().doDownloadData(OutletName);
                showToast("Please wait..\n Checking for Duplicate outlets",Toast.LENGTH_LONG);
                mAddoutletButton.setEnabled(false);
                showProgressBar();

        } else{
            CheckInternet.setMobileDataEnabled(ApplicationModel.getContext());
            showToast("Please check your internet connection",Toast.LENGTH_LONG);
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure: blank mandatory outlet fields,
     * length and email rules, required custom fields and photos, then the stage, category and beat
     * prompts. A failure opens showalert1. Success picks status 2, or 6 when Mark incomplete is
     * checked, and calls saveOutletData.
     */
    public void doAddOutlet() {
        boolean validationError = false;
        String errorMsg = "";

        // Today's time stamp is added to the outlet field data before validation, so it is sent or
        // stored with the outlet.
        applicationModel.getmAddOutletModel().getOutletFieldsData()
                .put("fordate", getTodaysDate());

        LinkedHashMap<String,Integer> activityFormRequiredFields = applicationModel.getmAddOutletModel().getFormActivityRequiredFields();
        LinkedHashMap<String, String> keyval = applicationModel.getmAddOutletModel().getOutletFieldsData();
        List<String> keySet = applicationModel.getmAddOutletModel().getRequiredMandatoryOutletFields();
        LinkedHashMap<String, OutletDefinedFields> validationFieldHashMap = applicationModel.getmAddOutletModel().getValidationFieldHashMap();
        List<String> fieldsForValidations = new ArrayList<String>(validationFieldHashMap.keySet());

        boolean showalert = false;
        String fieldName="";
        // A mandatory field counts as blank only when it is present with empty or whitespace text.
        // A field missing from the map is not flagged. The first blank field names the message,
        // for example Please enter phoneno.
        for (int i = 0; i < keySet.size(); i++) {
            String val = keyval.get(keySet.get(i));
            if(val != null && val.trim().length() == 0){
                fieldName = keySet.get(i);
                showalert = true;
                validationError = true;
                break;
            }
        }

        /*
         * Validations for static fields
         * */
        if(showalert)	{
            if(fieldName.length() > 0){
                errorMsg = "Please enter " +fieldName;
            }else{
                errorMsg = "Please Enter mandatory fields.";
            }
            validationError = true;
        }
        if(!validationError){
            /*
             * Validations for dynamicly defind fields
             * */
            for (String item : fieldsForValidations) {
                String val = applicationModel.getmAddOutletModel().getOutletFieldsData().get(item);
                if(val != null ){
                    OutletDefinedFields field = validationFieldHashMap.get(item);
                    String validationType = field.getType();
                    String validationRequired = field.getRequired();
                    if(validationType.trim().equalsIgnoreCase("mobileno")){
                        if(val.length() != 10 && validationRequired.equalsIgnoreCase("1")){
                            errorMsg = "It is mandatory to enter 10 digit number for field " +field.getAlias();
                            validationError = true;
                            break;
                        }
                    }else if(validationType.trim().equalsIgnoreCase("email")){
                        if(validationRequired.equalsIgnoreCase("1")){
                            if(!BasicUtil.isEmailValid(val)){
                                errorMsg = "Enter a valid email for field " +field.getAlias();
                                validationError = true;
                                break;
                            }
                        }
                    }else if(validationType.trim().equalsIgnoreCase("pin")){
                        if(val.length() != 6  && validationRequired.equalsIgnoreCase("1")){
                            errorMsg = "It is mandatory to enter 6 digit number for field " +field.getAlias();
                            validationError = true;
                            break;
                        }
                    }
                }
            }
        }
        if(!validationError ){
            /*
             * Validations for Activity-from fields
             * */
            if(!activityFormRequiredFields.isEmpty()) {
                // A required custom field (value 1) fails only if its key is in the field data
                // with blank text. Fields missing from the data are not checked here.
                List<String> keys = new ArrayList<String>(activityFormRequiredFields.keySet());
                LinkedHashMap<String, String> activityDataModel = applicationModel.getmAddOutletModel().getOutletFormFieldDataModel();

                for (int i = 0; i < keys.size(); i++) {
                    String key = keys.get(i);
                    int val = activityFormRequiredFields.get(key);
                    if (val == 1 && activityDataModel.containsKey(key)) {
                        String valEntered = activityDataModel.get(key);
                        if (valEntered != null && valEntered.trim().length() == 0) {
                            errorMsg = "Please enter all required fields. For " + key + " value is not being entered.";
                            validationError = true;
                            break;
                        }
                    }
                }

                /* Check if all mandatory photos are captured while adding outlet */
                int imageCaptured = applicationModel.getmAddOutletModel().getImageCount(null);
                int totalImageCount = applicationModel.getmAddOutletModel().getTotalImages(null);
                if (totalImageCount > imageCaptured)
                {errorMsg = "Please enter mandatory fields";
                    validationError = true;}
            }
        }
        // The stage and category prompts are enforced only when their spinners are visible, which
        // addStagesToSpinner and addCategoriesToSpinner decide from the configured lists.
        if (!validationError && applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms()>0 && mOutletStageSpinner.getVisibility()==View.VISIBLE && mOutletStageSpinner.getSelectedItem().toString().equalsIgnoreCase(M_SELECT)) {
            errorMsg = "Please Select an outlet stage";
            validationError = true;
        }
        if (!validationError && mOutletCategorySpinner.getVisibility()==View.VISIBLE && mOutletCategorySpinner.getSelectedItem().toString().equalsIgnoreCase(M_SELECT))
        {
            errorMsg = "Please Select an outlet categeory";
            validationError = true;
        }
        mAddoutletButton=(Button) findViewById(R.id.addoutlet_button);
        // A visible beat spinner still on Please Select blocks saving and takes focus, so the user
        // can see which control needs a choice.
        if(!validationError && mBeatSpinner!=null && mBeatSpinner.getVisibility()==View.VISIBLE){
            String beatName = mBeatSpinner.getSelectedItem().toString();
            if(beatName.equalsIgnoreCase("Please Select")){
                errorMsg = "Please select a beat to add an outlet";
                mBeatSpinner.requestFocus();
                mBeatSpinner.requestFocusFromTouch();
                validationError =true;
            }
        }
        // Company setting passed to showalert1, so an outlet that fails validation can still be
        // saved with status 6.
        boolean markIncomplete = applicationModel.getGetCompanyInfoModel().isAllowMarkIncomplete();
        if(validationError){
            showalert1(errorMsg,1,markIncomplete);
        }else{
            mAddoutletButton.setEnabled(false);

            // Offline saving is allowed only when the company enables offline adding. Otherwise
            // the button is re-enabled and the user is asked to connect.
            if(!isInternetOn() && applicationModel.getGetCompanyInfoModel().isOfflineAddoutlet()==false){
                CheckInternet.setMobileDataEnabled(this);
                String internetNotFound = getResources().getString(R.string.InternetNotFoundOutlet);
                showToast(internetNotFound ,Toast.LENGTH_LONG);
                mAddoutletButton.setEnabled(true);
            }


            else {

                mAddoutletButton.setEnabled(false);

                // When outlet types exist, the type spinner must be moved off its Please Select
                // entry before saving.
                if(applicationModel.getGetOutletTypesModel().isemptyAdd_new_outlet_List()== false){
                    if(mOutletTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Please Select")){
                        mAddoutletButton.setEnabled(true);
                        String show = getResources().getString(R.string.selectOutletType);
                        showalert1(show,1,markIncomplete);
                    }else{
                        mAddoutletButton.setEnabled(false);
                        String taskStatus = "2";
                        if(mMarkIncomplete.isChecked()){
                            taskStatus = "6";
                        }
                        saveOutletData(taskStatus);						}
                }
                else{
                    String taskStatus = "2";
                    if(mMarkIncomplete.isChecked()){
                        taskStatus = "6";
                    }
                    saveOutletData(taskStatus);
                }
            }

        }
    }

    /**
     * Records the status, then either stores the outlet locally under a new transaction id
     * (offline adding) or requests a GPS position that leads to the online post.
     */
    private void saveOutletData(String statusId) {
        mTaskStatusId = statusId;
        mAddoutletButton.setEnabled(false);
        if(applicationModel.getGetCompanyInfoModel().isOfflineAddoutlet()){
            // setInvoiceData returns the transaction id. A new offline outlet also uses it as its
            // local outlet id in saveOfflineAddOutlet.
            String invoiceData = applicationModel.getVisitsModel().setInvoiceData(applicationModel.getGetUserInfoModel().getUserId());
            // The private overload below, which starts PeriodicUpdationService with this
            // transaction id.
            startService(invoiceData);
            if(!mEdit){
                // A new outlet goes through area selection first, which ends in
                // saveOfflineAddOutlet. An edit is saved directly below.
                showAreaIfAvailable(true,invoiceData);
            }

            // The task status is recorded against the active visit's outlet id, or against the
            // transaction id when there is none.
            String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
            if(outletId == null || outletId.length() == 0){
                outletId = invoiceData;
            }
            applicationModel.getTasksModel().addUpdateStatusOnOutletEdit(outletId,statusId);
            if(mEdit){
                saveOfflineAddOutlet(invoiceData);
                clearFields();
                Intent data = new Intent() ;
                setResult(RESULT_OK,data) ;
                finish();
            }
        }else{
            getGPSData(false);
        }
    }


    /**
     * Starts PeriodicUpdationService with the domain cookie, the user id, a time period of 3000
     * and this transaction id. The domain URL extra is left empty.
     */
    private void startService(String invoiceId) {
        Intent intent = new Intent();
        intent.setClass(this, PeriodicUpdationService.class);
        intent.putExtra("cookie", applicationModel.getApplication().getDomainCookie());
        intent.putExtra("userId", applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getId());
        intent.putExtra("timeperiod", "3000");
        intent.putExtra("domainUrl", "");
        intent.putExtra("transactionId", invoiceId);
        startService(intent);

    }

    /*
     * Function to add dynamic form views for contact management
     * */
    private void addLayout(int id){

        // The mode follows the recorded action. Edit refreshes the name, phone and email of the
        // existing row through ids 21000, 22000 and 23000 plus the slot. View changes nothing.
        // Anything else builds a new row, but only when the model holds details for the slot, so a
        // cancelled add draws nothing.
        if(applicationModel.getmAddOutletModel().getFunctionPerformed().equalsIgnoreCase("Edit")){
            final TextView name = (TextView) findViewById(21000+id);
            name.setText(Html.fromHtml("<u>" + applicationModel.getmAddOutletModel().getContactDetails(id).get("name") + "</u>"));

            final Button call = (Button)findViewById(22000+id);
            call.setBackgroundDrawable(getResources().getDrawable(R.drawable.call));
            call.setTag(applicationModel.getmAddOutletModel().getContactDetails(id).get("phone"));

            final Button email = (Button)findViewById(23000+id);
            email.setBackgroundDrawable(getResources().getDrawable(R.drawable.mail));
            email.setTag(applicationModel.getmAddOutletModel().getContactDetails(id).get("email"));
        }else if(!applicationModel.getmAddOutletModel().getFunctionPerformed().equalsIgnoreCase("View")){
            /*
             * define display size, parameters and attributes for widgets of dynamic layout of contact management
             * */
            final int layoutSize = 28;

            LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            nameParam.weight = 0.6f;

            LinearLayout.LayoutParams callParam = new LinearLayout.LayoutParams(layoutSize,layoutSize);

            LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(layoutSize,layoutSize);
            editParam.leftMargin = 12;
            editParam.rightMargin = 12;

            LinearLayout.LayoutParams mailParam = new LinearLayout.LayoutParams(layoutSize,layoutSize);
            mailParam.leftMargin = 12;

            LinearLayout.LayoutParams matchparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
            matchparam.bottomMargin = 10;
            /*
             * create the row container for one contact
             * */
            final LinearLayout parentView = new LinearLayout(this);
            parentView.setBackgroundColor(Color.rgb(235, 247, 244));
            parentView.setOrientation(LinearLayout.HORIZONTAL);
            parentView.setGravity(Gravity.RIGHT);
            parentView.setTag(id);
            // Tapping the row opens the contact in View mode with request code slot plus 12000.
            // The result comes back to addLayout, which leaves the row unchanged in that mode.
            parentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    applicationModel.getmAddOutletModel().setFunctionPerformed("View");
                    int viewId = NumberUtils.parseInt(parentView.getTag().toString());
                    Intent i = new Intent(AddOutletsActivity.this , ContactManagementActivity.class);
                    i.putExtra("contactNameId",String.valueOf(viewId));
                    i.putExtra("contactdetail", "present");
                    startActivityForResult(i, viewId+12000);
                }
            });
            if(applicationModel.getmAddOutletModel().getContactDetails(id) != null){
                String name =applicationModel.getmAddOutletModel().getContactDetails(id).get("name");

                /*
                 * create a text view to dyanamically display contact name and assign underline to it
                 * */
                final TextView nameTv = new TextView(this);
                // The ids 21000, 22000 and 23000 plus the slot let a later Edit result find these
                // views again. Slot 2 gets 21002, 22002 and 23002.
                nameTv.setId(21000+id);
                nameTv.setText(Html.fromHtml("<u>" + name + "</u>"));
                nameTv.setTextColor(Color.BLUE);
                nameTv.setGravity(Gravity.LEFT);
                nameTv.setTextSize(20f);
                nameTv.setLayoutParams(nameParam);
                parentView.addView(nameTv);
                /*
                 * create a call button for dynamic layout of contact management
                 * */

                final Button call = new Button(this);
                call.setBackgroundDrawable(getResources().getDrawable(R.drawable.call));
                call.setId(22000+id);
                call.setTag(applicationModel.getmAddOutletModel().getContactDetails(id).get("phone"));
                call.setLayoutParams(callParam);

                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String calls = call.getTag().toString();
                            // The phone number travels in the button tag. An empty tag shows a
                            // prompt, and a missing handler for the call is only logged.
                            if(calls.equalsIgnoreCase("")) {
                                showToast("Please enter a number for making a call", Toast.LENGTH_SHORT);
                            }
                            else{
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:" + calls));
                                startActivity(callIntent);
                            }
                        } catch (ActivityNotFoundException activityException) {
                            Logg.e("Calling a Phone Number", "Call failed", activityException);
                        }
                    }
                });
                parentView.addView(call);
                /*
                 * create a email button for dynamic layout of contact management
                 * */
                final Button email = new Button(this);

                email.setBackgroundDrawable(getResources().getDrawable(R.drawable.mail));
                email.setId(23000+id);
                email.setTag(applicationModel.getmAddOutletModel().getContactDetails(id).get("email"));
                email.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String mail = email.getTag().toString();
                            // Starts a send intent addressed to the email in the button tag. With
                            // no handler, the exception is printed.
                            final Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("plain/text");
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mail });

                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
                email.setLayoutParams(mailParam);
                parentView.addView(email);

                final Button edit = new Button(this);
                edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_2));
                // Edit keeps the slot in its tag and opens the contact screen in Edit mode with
                // request code slot plus 12000.
                edit.setTag(id);
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int viewId = ((Integer)edit.getTag()).intValue();
                        applicationModel.getmAddOutletModel().setFunctionPerformed("Edit");
                        Intent i = new Intent(AddOutletsActivity.this , ContactManagementActivity.class);
                        i.putExtra("contactNameId",String.valueOf(viewId));
                        i.putExtra("contactdetail", "present");
                        startActivityForResult(i, viewId+12000);
                    }
                });
                edit.setLayoutParams(editParam);
                parentView.addView(edit);


                // The row and then its divider are added to the contact layout. clearContactFields
                // later removes both, along with every other row.
                mDynamicLayoutContactMangement.addView(parentView);
                /*
                 * create a underline view for dynamic layout of contact management
                 * */
                TextView underLine = new TextView(this);
                underLine.setBackgroundColor(Color.BLACK);
                underLine.setLayoutParams(matchparam);
                mDynamicLayoutContactMangement.addView(underLine);
            }
        }
    }



    /**
     * Writes a locally saved outlet into several tables tied to the transaction id: the outlet
     * row, one row per outlet field, custom values, pictures and contacts. It then updates the
     * beat-wise list, resets the form and opens the follow-up dialog or visit. The area popup,
     * area confirmation, showAreaIfAvailable and edit saves call it.
     */
    private void saveOfflineAddOutlet(String invoiceData) {

        // With several areas, the area id comes from the chosen list position. With one area only
        // the name is taken here, and sAreaId keeps what showAreaIfAvailable set. In edit mode the
        // active visit's area replaces both.
        if (applicationModel.getGetAllAreasForUsersModel().isResult_for_area()) {
            int size = applicationModel.getGetAllAreasForUsersModel().getArea_name_List().size();
            int position = mSelectedAreaPosition;
            if (size == 1) {
                mAreaName = applicationModel.getGetAllAreasForUsersModel().getArea_name_List(0);

            }

            if (size > 1) {
                List<String> idList = applicationModel.getGetAllAreasForUsersModel().getArea_id_List();
                if (idList != null && position >= 0 && position < idList.size()) {
                    sAreaId = applicationModel.getGetAllAreasForUsersModel().getArea_id_List(position).toString();
                }
            }
        }

        if (mEdit) {
            sAreaId = getApplicationModel().getVisitsModel().getActiveVisitData().getArea_id();
        }


        String name = null, address = null, phoneno = null, emailid = null, pin = null;
        String ownername = "", ownermobile = "";

        name = applicationModel.getmAddOutletModel().getOutletFieldsData().get("name");
        address = applicationModel.getmAddOutletModel().getOutletFieldsData().get("address");
        phoneno = applicationModel.getmAddOutletModel().getOutletFieldsData().get("phoneno");
        ownername = applicationModel.getmAddOutletModel().getOutletFieldsData().get("ownername");
        ownermobile = applicationModel.getmAddOutletModel().getOutletFieldsData().get("ownermobile");
        emailid = applicationModel.getmAddOutletModel().getOutletFieldsData().get("email");
        pin = applicationModel.getmAddOutletModel().getOutletFieldsData().get("pin");


        if (mOutletTypeSpinner != null && mOutletTypeSpinner.getSelectedItem() != null) {
            mOutleTypeToSend = mOutletTypeSpinner.getSelectedItem().toString();
        } else {
            mOutleTypeToSend = "";
        }

        // Missing values are stored as empty strings rather than nulls.
        if (name == null) {
            name = "";
        }
        if (address == null) {
            address = "";
        }

        if (phoneno == null) {
            phoneno = "";
        }

        if (ownername == null) {
            ownername = "";
        }


        if (emailid == null) {
            emailid = "";
        }
        if (pin == null) {
            pin = "";
        }


        String beat_id = "";
        String beat_name = "";

        // A beat is recorded only while the beat spinner is shown. Otherwise beat_id and beat_name
        // stay empty, and insertTelvanoSalesPjpList then falls back to today's saved beat.
        if (mBeatSpinner.getVisibility() == View.VISIBLE) {

            beat_id = mBeatsIdList.get(mBeatSpinner.getSelectedItemPosition());
            beat_name = mBeatSpinner.getSelectedItem().toString();
        }

        // The warehouse is looked up from the area id chosen above.
        String warehouseId = applicationModel.getProductInfoApiModel()
                .getWarehouseIdForAreaId(sAreaId);


        ContentValues contentValuesAddoutlet = new ContentValues();

        // An edit keeps the outlet's own id, and a new outlet uses the transaction id as its id.
        // The edit and edit_location columns mark what kind of change the row holds.
        if (mEdit) {
            contentValuesAddoutlet.put("outlet_id", mEditOutletId);
        }else{
            contentValuesAddoutlet.put("outlet_id", invoiceData);
        }

        contentValuesAddoutlet.put("name", name);
        contentValuesAddoutlet.put("address", address);
        contentValuesAddoutlet.put("phone", phoneno);
        contentValuesAddoutlet.put("ownername", ownername);
        contentValuesAddoutlet.put("ownermobile", ownermobile);
        contentValuesAddoutlet.put("type", mOutleTypeToSend);
        contentValuesAddoutlet.put("outletstage", getSelectedOutletStageId());
        contentValuesAddoutlet.put("outletcategory", getSelectedOutletCategoryId());
        contentValuesAddoutlet.put("beat_id", beat_id);
        contentValuesAddoutlet.put("beat_name", beat_name);
        contentValuesAddoutlet.put("timestamp", DateTimeUtil.getTodaysDate("yyyy-MM-dd HH:mm:ss"));
        contentValuesAddoutlet.put("area_id", sAreaId);
        contentValuesAddoutlet.put("transaction_id", invoiceData);
        contentValuesAddoutlet.put("warehouse_id",warehouseId);

        if(mEdit){
            contentValuesAddoutlet.put("edit", "1");
            contentValuesAddoutlet.put("edit_location", "0");
        }else{
            contentValuesAddoutlet.put("edit_location", "1");
        }

        applicationModel.getDbHelper().insert("TelvanoAddOutlet", null, contentValuesAddoutlet);


        LinkedHashMap<String, String> keyval = applicationModel.getmAddOutletModel().getOutletFieldsData();
        List<String> keySet = new ArrayList<String>(keyval.keySet());

        // Each outlet field becomes a key-value row named as in the online post. For example,
        // column pin becomes data[Outlet][pin].
        for (int i = 0; i < keySet.size(); i++) {
            String key = "data[Outlet][" + keySet.get(i) + "]";
            String val = keyval.get(keySet.get(i));

            ContentValues values = new ContentValues();
            values.put("keys", key);
            values.put("vals", val);
            values.put("transaction_id", invoiceData);


            applicationModel.getDbHelper().insert("TelvanoAddOutletForm", null, values);
        }

        LinkedHashMap<String, String> mCustomOutletFormFieldDatas = applicationModel.getmAddOutletModel()
                .getOutletFormFieldDatas();
        // Custom form keys already carry brackets, so [Size#DropDown] becomes
        // data[Custom][Size#DropDown].
        List<String> keys = new ArrayList<String>(mCustomOutletFormFieldDatas.keySet());
        for (int i = 0; i < keys.size(); i++) {

            String vals = mCustomOutletFormFieldDatas.get(keys.get(i));
            String field = "data[Custom]" + keys.get(i);

            ContentValues values = new ContentValues();
            values.put(
                    "keys", field);
            values.put("vals", vals);
            values.put(
                    "transaction_id", invoiceData);

            applicationModel
                    .getDbHelper()
                    .insert("TelvanoAddOutletCustomForm",
                            null, values);
        }

        // Also rewrites the custom outlet info rows for this transaction id from the same values.
        updateTelvanoCustomFieldData(invoiceData, mCustomOutletFormFieldDatas);

        addOutletTypeCustomFieldId(invoiceData);

        // Each non-null picture blob in TelvanoCustomFormPictureList is copied into the outlet
        // images table under the custom key format. The query reads every row in the list, not
        // only pictures for this outlet.
        if (applicationModel.getmAddOutletModel().getImageCount(null) > 0) {
            Cursor customPictureCursor = applicationModel.getDbHelper()
                    .rawQuery("select picture, _id, pictureKey from TelvanoCustomFormPictureList ;", null);

            while (customPictureCursor != null && customPictureCursor.moveToNext()) {


                byte[] picture = customPictureCursor.getBlob(0);
                String picturekey = customPictureCursor.getString(2);
                String field = "data[Custom]" + picturekey;

                if (picture != null) {
                    ContentValues values = new ContentValues();
                    values.put(
                            "keys", field);
                    values.put("vals", picture);
                    values.put(
                            "transaction_id",
                            invoiceData);

                    applicationModel
                            .getDbHelper()
                            .insert("TelvanoOutletCustomFormImages",
                                    null, values);
                }
            }
            customPictureCursor.close();
        }

        // Contacts are numbered by their position in the map, not by slot. Slots 1 and 3 become
        // data[Outletcontact][0] and data[Outletcontact][1]. Custom contact keys are appended
        // after the same index.
        if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0) {
            LinkedHashMap<Integer, LinkedHashMap<String, String>> linkedHashMap = applicationModel.getmAddOutletModel()
                    .getContactsDetails();

            List<Integer> _keys = new ArrayList<Integer>(linkedHashMap.keySet());
            for (int i = 0; i < _keys.size(); i++) {
                int id = _keys.get(i);
                LinkedHashMap<String, String> details = linkedHashMap.get(id);
                String name1 = details.get("name");
                String phone = details.get("phone");
                String alternatephone = details.get("alternatephone");
                String email = details.get("email");
                String designatin = details.get("designation");

                String outletContactNameKey = "data[Outletcontact][" + i + "][name]";
                addKeyValueToContactCustomForm(invoiceData, outletContactNameKey, name1);


                String outletContactPhoneKey = "data[Outletcontact][" + i + "][phone]";
                addKeyValueToContactCustomForm(invoiceData, outletContactPhoneKey, phone);


                String outletContactAlerPhKey = "data[Outletcontact][" + i + "][alternatephone]";
                addKeyValueToContactCustomForm(invoiceData, outletContactAlerPhKey, alternatephone);


                String outletContactEmailKey = "data[Outletcontact][" + i + "][email]";
                addKeyValueToContactCustomForm(invoiceData, outletContactEmailKey, email);


                String outletContactDesignationKey = "data[Outletcontact][" + i + "][designation]";
                addKeyValueToContactCustomForm(invoiceData, outletContactDesignationKey, designatin);


                if (applicationModel.getmAddOutletModel().getContactCustomFieldDetailsSend().containsKey(id)) {
                    LinkedHashMap<String, String> customContactField = applicationModel.getmAddOutletModel()
                            .getContactCustomFieldDetailsSend().get(id);

                    List<String> keyset = new ArrayList<String>(customContactField.keySet());
                    for (int count = 0; count < keyset.size(); count++) {

                        String vals = customContactField.get(keyset.get(count));

                        String contactKeys = "data[Outletcontact][" + i + "]" + keyset.get(count);
                        addKeyValueToContactCustomForm(invoiceData, contactKeys, vals);
                    }

                }
            }

            // Contact details are also stored under the transaction id through the beat-wise
            // model.
            applicationModel.getBeatWiseOutletModel().insertContactDetailInfo(invoiceData, false);
        }


        String balance = "";
        String outletUpdateLattitude = "";
        String outletUpdateLongitude = "";
        String outletUpdateArea = sAreaId;
        String outlet_id = invoiceData;
        String address1 = "";

        // An edit copies balance, coordinates, area and address from the active visit and updates
        // the existing beat-wise row. A new outlet is inserted with empty balance and coordinates,
        // the beat chosen above and offline marker 0.
        if(mEdit) {
            balance = getApplicationModel().getVisitsModel().getActiveVisitData().getBalance();
            outletUpdateArea = getApplicationModel().getVisitsModel().getActiveVisitData().getArea_id();
            outletUpdateLattitude = getApplicationModel().getVisitsModel().getActiveVisitData().getLatitude();
            address1 = getApplicationModel().getVisitsModel().getActiveVisitData().getAddress();
            outletUpdateLongitude = getApplicationModel().getVisitsModel().getActiveVisitData().getLongitude();
            outlet_id= mEditOutletId;

            updateTelvanoSalesPjpList(mEditOutletId, name, address, phoneno, ownername, mOutleTypeToSend, balance, emailid, outletUpdateLattitude, outletUpdateLongitude, outletUpdateArea,getSelectedOutletCategoryId(),getSelectedOutletStageId(),pin,ownermobile);

        }else {

            insertTelvanoSalesPjpList(invoiceData, name, address, phoneno, ownername, mOutleTypeToSend, "", emailid, "", "", sAreaId, beat_id, beat_name,getSelectedOutletCategoryId(),getSelectedOutletStageId(),pin,0,ownermobile);
        }

        String mOutletCategoryString = (mOutletCategorySpinner.getSelectedItem() == null) ? "" : mOutletCategorySpinner.getSelectedItem().toString();

        // A new outlet asks whether to start a visit, passing the transaction id as its offline
        // id. An edit goes straight to yesAlert.
        if(!mEdit){

            showAlert(invoiceData, name, address, phoneno, ownername, mOutletTypeSpinner.getSelectedItem().toString(), balance, emailid, outletUpdateLattitude, outletUpdateLongitude, sAreaId, beat_name, beat_id,invoiceData,mOutletCategoryString,pin,ownermobile);

        }else{

            yesAlert(outlet_id, name, address, phoneno, ownername,  mOutletTypeSpinner.getSelectedItem().toString(), balance, emailid, outletUpdateLattitude, outletUpdateLongitude, sAreaId, beat_name, beat_id,null,mOutletCategoryString,pin,ownermobile);
        }


        // Resets the form after saving: type and category go back to the first entry, the beat
        // goes to the user's last position, contacts are cleared, and the whole form is rebuilt.
        if (mOutletTypeSpinner != null) {
            mOutletType = "";
            mOutletTypeSpinner.setSelection(0);

        }

        if (mOutletCategorySpinner != null) {
            mOutletCategoryStr = "";
            mOutletCategorySpinner.setSelection(0);

        }

        if (mBeatSpinner != null) {
            mBeatTypeStr = "";
            mBeatSpinner.setSelection(mBeatSelectedPosition);
        }

        if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0) {
            clearContactFields();
        }

        mFirstTimeCustomField = true;
        refreshLayout();


        //check if anything is added to App
        LinkedHashMap<String, String> keyval2 = applicationModel.getmAddOutletModel().getOutletFieldsData();
        List<String> keySet2 = applicationModel.getmAddOutletModel().getRequiredMandatoryOutletFields();
        boolean showalert = false;

        for (int i = 0; i < keySet2.size(); i++) {

            String val = keyval2.get(keySet2.get(i));


            if (val != null && val.trim().length() > 0) {

                showalert = true;
                break;
            }
        }


        // The show-alert flag is raised if custom form data remains or any mandatory outlet field
        // still holds text after the rebuild.
        if ((mAddOutletModel.getOutletFormFieldDataModel() != null && !mAddOutletModel.getOutletFormFieldDataModel().isEmpty())
                || showalert ) {

            applicationModel.getmAddOutletModel().setShowAlert(true);
        } else {

            applicationModel.getmAddOutletModel().setShowAlert(false);

        }

        // For edits, the offline outlet model updates its tables with the transaction id, the
        // outlet id, the stored coordinates and the address.
        if (mEdit) {
            applicationModel.getOfflineAddOutletModel().updateTables(invoiceData, outlet_id, outletUpdateLattitude, outletUpdateLongitude,false,address1);
        }


        // A new outlet also records its area and beat pairing, which the area spinner listener
        // reads back, and adds the area with today's date to the saved-areas table.
        if (!mEdit) {
            ContentValues contentValues1 = new ContentValues();
            contentValues1.put(
                    "area_id",
                    mAreaId);
            contentValues1.put(
                    "area_name",
                    mAreaName);
            contentValues1.put("beat_id",
                    beat_id);

            contentValues1.put(
                    "beat_name",
                    beat_name);

            applicationModel
                    .getDbHelper()
                    .insert("TelvanoAreasBeats", null,
                            contentValues1);

            contentValues1 = new ContentValues();
            contentValues1.put("area_id",
                    mAreaId);
            contentValues1.put("area_name",
                    mAreaName);
            contentValues1.put("fordate",
                    DateTimeUtil.getTodaysDate("yyyy-MM-dd"));
            applicationModel
                    .getDbHelper()
                    .insert("TelvanoSavedAreas", null,
                            contentValues1);
        }


    }

    /**
     * One contact key-value row for the upload, tied to the transaction id.
     */
    private void addKeyValueToContactCustomForm(String invoiceData, String keys, String vals) {
        ContentValues contentValues1;
        contentValues1 = new ContentValues();
        contentValues1.put("keys", keys);
        contentValues1.put("vals", vals);
        contentValues1.put("transaction_id",
                invoiceData);
        applicationModel.getDbHelper().insert("TelvanoAddoutletContactcustomForm", null,
                contentValues1);
    }

    /**
     * Layout click handler for the Clear button.
     */
    public void ClearOutletButtonClick(View v) {
        clearFields();
    }

    /**
     * Empties the model cache and the area and outlet type lists, reloads them through
     * checkAreaOutletTypeAndCustomFields and rebuilds the form. Reload errors are printed, but the
     * rebuild still runs.
     */
    private void clearFields() {

        if (applicationModel == null) {
            initActivity();
        }

        mFirstTimeCustomField = true;
        applicationModel.getmAddOutletModel().clearCache();
        try {
            applicationModel.getGetAllAreasForUsersModel().clearArea_id_List();
            applicationModel.getGetAllAreasForUsersModel().clearArea_name_List();
            applicationModel.getGetOutletTypesModel().clearAdd_new_outlet_List();
            checkAreaOutletTypeAndCustomFields();
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshLayout();
    }

    /**
     * On a first build both layouts are emptied, and the custom form and the outlet fields are
     * recreated. Later calls recreate only the custom form and leave the typed outlet fields in
     * place.
     */
    private void refreshLayout() {


        if (mFirstTimeCustomField) {
            if (mDynamicLayout != null) {
                mDynamicLayout.refreshDrawableState();
                mDynamicLayout.removeAllViewsInLayout();
            }


            if (mLinearBasicLayout != null) {
                mLinearBasicLayout.refreshDrawableState();
                mLinearBasicLayout.removeAllViewsInLayout();
            }
            createActivityFormFields(0);

            createOutletFields();
        } else {
            createActivityFormFields(0);

        }

    }

    /**
     * Removes every contact row and divider and resets the contact store in the model.
     */
    private void clearContactFields() {
        if (mDynamicLayoutContactMangement != null) {
            mDynamicLayoutContactMangement.refreshDrawableState();
            mDynamicLayoutContactMangement.removeAllViewsInLayout();
        }

        applicationModel.getmAddOutletModel().resetHashMap();

    }

    /**
     * Inserts the outlet into the beat-wise list used for visits. isOutletinOffline is 0 for
     * offline saves and 1 after a successful post. done starts at 0, approved at 1 and the level
     * at cash. Null category or stage ids are stored as empty strings.
     */
    private void insertTelvanoSalesPjpList(String outlet_id, String outlet_name,
										 String outlet_address, String phone_number,String ownerName,String outlet_type,
										 String balance,String email,
										 String latitude,String longitude,String areaId,String beatId,String beatName,
										 String outletCategoryId,String outletStageId,String pincode,int isOutletinOffline,String ownerMobile) {

        ContentValues contentValues = new ContentValues();


        if(outletCategoryId==null) outletCategoryId="";
        if(outletStageId==null) outletStageId="";

        contentValues.put("outlet_id", outlet_id);
        contentValues.put("name", outlet_name);
        contentValues.put("address", outlet_address);
        contentValues.put("phone_number", phone_number);
        contentValues.put("isOutletinOffline", isOutletinOffline);

        contentValues.put("done", 0);

        // A given beat is stored as is with added 0, except id 0, which becomes -1 with the
        // no-beat text. Without a beat, the outlet goes under today's saved beat with added 1.
        if (beatId != null && beatName != null && !(beatId.equalsIgnoreCase("")) && !(beatName.equalsIgnoreCase(""))) {
            if (beatId.equalsIgnoreCase("0")) {
                beatId="-1";
                beatName="No Beat assigned for today";
            }
            contentValues.put("beat_id", beatId);
            contentValues.put("beat_name", beatName);

            contentValues.put("added", "0");
        }else {


            contentValues.put("beat_id", applicationModel.getTodaysBeatModel().getTodaysSavedBeatId());
            contentValues.put("beat_name", applicationModel.getTodaysBeatModel().getTodaysSavedBeatName());

            contentValues.put("added", "1");
        }


        contentValues.put("ownername", ownerName);
        contentValues.put("ownermobile", ownerMobile);
        contentValues.put("outlet_type", outlet_type);
        contentValues.put("balance", balance);
        contentValues.put("email", email);
        contentValues.put("latitude", latitude);
        contentValues.put("longitude", longitude);
        contentValues.put("area_id", areaId);
        contentValues.put("approved", "1");
        contentValues.put("outlet_level", "cash");
        contentValues.put("outletcategory_id", outletCategoryId);
        contentValues.put("outletstage_id",outletStageId);

        // The showperformance and showdates columns copy whether those columns are enabled in the
        // beat-wise model, stored as 1 or 0.
        boolean showPerformance=applicationModel.getBeatWiseOutletModel().isColumnEnabled("showperformance");
        boolean months=applicationModel.getBeatWiseOutletModel().isColumnEnabled("showdates");
        if(showPerformance){
            contentValues.put("showperformance","1");
        }else{
            contentValues.put("showperformance","0");
        }
        if(months){

            contentValues.put("showdates","1");
        }else{
            contentValues.put("showdates","0");
        }

        contentValues.put("pincode",pincode);

        contentValues.put("warehouse_id",
                applicationModel.getProductInfoApiModel().getWarehouseIdForAreaId(areaId));

        applicationModel.getDbHelper().insert(
                "TelvanoBeatWiseOutlets", null,
                contentValues);


    }

    /**
     * Rewrites the name, address, phone, owner, type, email, category, stage and pin columns of
     * the row with this outlet id. Other columns of the row keep their values.
     */
    private void updateTelvanoSalesPjpList(String outlet_id, String outlet_name,
										 String outlet_address, String phone_number,String ownerName,String outlet_type,
										 String balance,String email,String latitude,String longitude,String areaId,String
												 outletCategoryId,String outletStageId,String pincode,String ownerMobile) {

        ContentValues contentValues = new ContentValues();


        if(outletCategoryId==null) outletCategoryId="";
        if(outletStageId==null) outletStageId="";
        contentValues.put("outlet_id", outlet_id);
        contentValues.put("name", outlet_name);
        contentValues.put("address", outlet_address);
        contentValues.put("phone_number", phone_number);
        contentValues.put("ownername", ownerName);
        contentValues.put("ownermobile", ownerMobile);
        contentValues.put("outlet_type", outlet_type);
        contentValues.put("email", email);
        contentValues.put("outletcategory_id", outletCategoryId);
        contentValues.put("outletstage_id",outletStageId);
        contentValues.put("pincode",pincode);


        applicationModel.getDbHelper().update("TelvanoBeatWiseOutlets",
                contentValues, "outlet_id=?", new String[]{String.valueOf(outlet_id)});

    }

    /**
     * Inserts a minimal TelvanoAddOutlet row with done set to 1.
     */
    private void insertTelvanoAddOutletDone(String outlet_id, String outlet_name,
										  String address, String phoneno) {

        // Called after a successful online add, with the outlet id from the server reply.
        ContentValues contentValues = new ContentValues();
        contentValues.put("outlet_id",
                outlet_id);
        contentValues.put("name",
                outlet_name);
        contentValues.put("address",
                address);
        contentValues.put("phone",
                phoneno);
        contentValues.put("done", 1);

        applicationModel.getDbHelper()
                .insert("TelvanoAddOutlet", null,
                        contentValues);

    }

	/**
	 * Position found by additemstospinner for the remembered outlet type.
	 */
	private int mOutletTypeIndex;

    /**
     * Plain String.compareTo order, so uppercase names sort before lowercase ones. addAreaToList
     * sorts area names with it.
     */
    public class Sort implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {
            return o1.compareTo(o2);
        }
    }
	/**
	 * Shows a dialog after saving that asks whether to start a transaction at the outlet. It
	 * cannot be dismissed without choosing, and both answers clear the form.
	 */
	public void showAlert(final String id,
			final String name,
			final String address,
			final String phoneNumber,
			final String ownername,
			final String outletType,
			final String balance,
			final String email,
			final String latitude,
			final String longitude,
			final String AreaId,
			final String beatName,
			final String beatId,
			final String isOfflineOutletId,
			final String outletcategory,
			final String pincode,
			final String ownerMobile) {

		final AlertDialog alertbox = new AlertDialog.Builder(this).create();
		alertbox.setCancelable(false);

		final String kId = id;
		final String kAddress = address;
		final String kName = name;
		final String kPhoneNumber = phoneNumber;
		final String kownername = ownername;
		final String koutletType = outletType;
		final String kbalance = balance;
		final String kemail = email;
		final String klatitude = latitude;
		final String klongitude = longitude;
		final String kAreaId = AreaId;
		final String kBeatName = beatName;
		final String kBeatId = beatId;
		final String offlineOutletId = isOfflineOutletId;
		final String koutletCategory=outletcategory;
		final String kPincode = pincode;

		String setmsg = "Do you want to enter a transaction at this "+UiAliasConstantValues.OUTLET;
		alertbox.setMessage(setmsg);
		String yes=getResources().getString(R.string.yes);
		String no=getResources().getString(R.string.no);
		
		// Yes opens a visit through yesAlert with the offline id. In edit mode it also returns
		// RESULT_OK, to the parent when there is one, and finishes.
		alertbox.setButton(yes,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
						
						clearFields();
					
						
						yesAlert(kId, 
								kName, 
								kAddress, 
								kPhoneNumber, 
								kownername,
								koutletType,
								kbalance,
								kemail,
								klatitude,
								klongitude,
								kAreaId,
								kBeatName,
								kBeatId,
								offlineOutletId,
								koutletCategory,
								kPincode,
								ownerMobile);
						
						alertbox.dismiss();

						if(mEdit){
							Intent data = new Intent();
							if(getParent() == null){
								
								setResult(RESULT_OK, data);
								
							}else{
								
								getParent().setResult(RESULT_OK, data);
								
							}

							finish();
						}
					}
				});

		// No, for a new outlet, switches the host tab to index 0. In edit mode it still opens the
		// visit, with no offline id, and finishes with RESULT_OK.
		alertbox.setButton2(no,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
						
						clearFields();
						
						alertbox.dismiss();
						if(!mEdit)

						{

							switchTabInActivity(0);

						}
						else
						{
							
							yesAlert(kId,
									kName, 
									kAddress, 
									kPhoneNumber, 
									kownername,
									koutletType,
									kbalance,
									kemail,
									klatitude,
									klongitude,
									kAreaId,
									kBeatName,
									kBeatId,
									null,
									koutletCategory,
									kPincode,
									ownerMobile);
							
							Intent data = new Intent();

							if(getParent() == null){
								setResult(RESULT_OK, data);
							}
							else{
								getParent().setResult(RESULT_OK, data);
							}

							finish();
						}
					}

				});

		alertbox.show();

	}


	/**
	 * Resets the visit model, fills the active visit with this outlet's details and starts
	 * SalesTabbedActivity. The previous visit's beat is read before the reset, so an edited outlet
	 * keeps it.
	 */
	public void yesAlert(String id,
			String name,
			String address,
			String phoneNumber,
			String ownerName,
			String outlettype,
			String balance,
			String email,
			String latitude,
			String longitude,
			String areaId,
			String beatName,
			String beatId,
			String offlineOutletId,
			String outletcategory,
			String pincode,
			String ownerMobile) {

		final String kId = id;
		final String kAddress = address;
		final String kName = name;
		final String kPhoneNumber = phoneNumber;
		final String kownerName = ownerName;
		final String koutlettype = outlettype;
		final String kbalance = balance;
		final String kemail = email;
		final String klatitude = latitude;
		final String klongitude = longitude;
		final String kAreaId = areaId;
		final String kBeatName = beatName;
		final String kBeatId = beatId;
		final String koutletcategory=  outletcategory;

		String oldselectedBeatName= applicationModel.getVisitsModel()
				.getActiveVisitData().getSelectedBeatName();

		String oldSelectedBeatId= applicationModel.getVisitsModel()
				.getActiveVisitData().getSelectedBeatId();

		((TelvanoApp) getApplication()).getApplicationModel().getVisitsModel()
		.clear();

		applicationModel.getVisitsModel().getActiveVisitData()
		.setOutletId(kId);

		applicationModel.getVisitsModel().getActiveVisitData()
		.setOutletName(kName);

		applicationModel.getVisitsModel().getActiveVisitData()
		.setOutletAddress(kAddress);

		applicationModel.getVisitsModel().getActiveVisitData()
		.setBalance(kbalance);

		applicationModel.getVisitsModel().getActiveVisitData()
		.setEmail(kemail);
		applicationModel.getVisitsModel().getActiveVisitData().setPincode(pincode);
		applicationModel.getVisitsModel().getActiveVisitData()
		.setOwnername(kownerName);

		applicationModel.getVisitsModel().getActiveVisitData()
		.setOutlet_type(koutlettype);

		applicationModel.getVisitsModel().getActiveVisitData()
		.setOutletCategory(koutletcategory);

		applicationModel.getVisitsModel().getActiveVisitData()
		.setPhonenumber(kPhoneNumber);

		applicationModel.getVisitsModel().getActiveVisitData()
		.setLatitude(klatitude);

		applicationModel.getVisitsModel().getActiveVisitData()
		.setLongitude(klongitude);

		applicationModel.getVisitsModel().getActiveVisitData()
		.setOutlet_level("cash");

		applicationModel.getVisitsModel().getActiveVisitData().setArea_id(kAreaId);

		applicationModel.getVisitsModel().getActiveVisitData().setOwnermobile(ownerMobile);

		// offlineOutletId is set only for outlets saved locally. Online saves and edits pass null.
		if (offlineOutletId != null) {
			applicationModel.getVisitsModel().getActiveVisitData().setOfflineAddedOutletId(offlineOutletId);
		}

		String warehouseId = applicationModel.getProductInfoApiModel().getWarehouseIdForAreaId(areaId);
		applicationModel.getVisitsModel().getActiveVisitData().setWarehouseId(warehouseId);

		// The stage text comes from the stage spinner only when lms is above zero. Otherwise it is
		// blank.
		if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0) {
			if (this.mOutletStageSpinner != null && this.mOutletStageSpinner.getSelectedItem() != null) {
				applicationModel.getVisitsModel().getActiveVisitData().setOutletStage(this.mOutletStageSpinner.getSelectedItem().toString());
			}
		} else {
			applicationModel.getVisitsModel().getActiveVisitData().setOutletStage("");
		}

		if (!mEdit) {

			applicationModel.getVisitsModel().getActiveVisitData()
			.setApproved("1");

			String Beatname =applicationModel.getTodaysBeatModel().getTodaysSavedBeatName();
			String BeatId = applicationModel.getTodaysBeatModel().getTodaysSavedBeatId();

			// A new outlet's beat comes from the arguments unless the name or id is blank or the
			// id is -1, the no-beat marker from insertTelvanoSalesPjpList. In those cases today's
			// saved beat is used.
			if (kBeatName != null && !kBeatName.equalsIgnoreCase("")
					&& kBeatId != null && !kBeatId.equalsIgnoreCase("") && !kBeatId.equalsIgnoreCase("-1"))

			{
				applicationModel.getVisitsModel().getActiveVisitData()
				.setSelectedBeatName(kBeatName);

				applicationModel.getVisitsModel().getActiveVisitData().setSelectedBeatId(beatId);
			} else {

				applicationModel.getVisitsModel().getActiveVisitData()
				.setSelectedBeatName(Beatname);

				applicationModel.getVisitsModel().getActiveVisitData().setSelectedBeatId(BeatId);
			}
		}

		else {

			applicationModel.getVisitsModel().getActiveVisitData()
			.setSelectedBeatName(oldselectedBeatName);
			applicationModel.getVisitsModel().getActiveVisitData().
			setSelectedBeatId(oldSelectedBeatId);
			applicationModel.getVisitsModel().getActiveVisitData()
			.setApproved("1");
		}

		String todayBeatId =  applicationModel.getTodaysBeatModel().getTodaysSavedBeatId();
		String selectedBeatId = applicationModel.getVisitsModel().getActiveVisitData().getSelectedBeatId();
		// The visit is marked as a planned outlet when today's beat id equals the selected beat
		// id, ignoring case.
		if ((todayBeatId != null) && (selectedBeatId != null) && (todayBeatId.equalsIgnoreCase(selectedBeatId))) {
			applicationModel.getVisitsModel().getActiveVisitData().setPjpOutlet(true);
		} else {
			applicationModel.getVisitsModel().getActiveVisitData().setPjpOutlet(false);
		}

		applicationModel.setPhoneNumber(kPhoneNumber);

		applicationModel.setOutletId(kId);

		applicationModel.setOutletAddress(kAddress);

		applicationModel.setOutletName(kName);

		// Clearing show-alert and showalertFlag stops onPause from flagging unsaved data once the
		// visit is opened.
		applicationModel.getmAddOutletModel().setShowAlert(false);

		showalertFlag = false;

		Intent salesTabbedActivity = new Intent();

		salesTabbedActivity.setClass(this,
				SalesTabbedActivity.class);
		startActivity(salesTabbedActivity);

	}
	/**
	 * Fills the outlet type spinner and shows it when there is more than one entry. It reselects
	 * the remembered type by name, ignoring case, or falls back to position 0. The selection
	 * listener is attached only after that.
	 */
	private void additemstospinner(ArrayList<String> add_new_outlet) 
	{

		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item,
				add_new_outlet);
		dataAdapter1
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mOutletTypeSpinner.setAdapter(dataAdapter1);
		if(dataAdapter1.getCount()>1){
			mOutletTypeSpinner.setVisibility(View.VISIBLE);
			TextOutlet_Type.setVisibility(View.VISIBLE);
		}

		mOutletTypeIndex = -1;

		boolean outletTypeFound = false;

		if (add_new_outlet != null)
			for (String name : add_new_outlet) {
				mOutletTypeIndex++;

				if (mOutletType != null
						&& mOutletType.equalsIgnoreCase(name)) {
					outletTypeFound = true;
					break;
				}
			}

		if (outletTypeFound) {
			mOutletTypeSpinner.setSelection(mOutletTypeIndex);
		}
		else
		{
			mOutletTypeSpinner.setSelection(0);
		}

		mOutletTypeSpinner
		.setOnItemSelectedListener(mOutletTypeSelectedListener);
	}

	/**
	 * Maps the chosen category name to its id. No categories gives null. One category uses the
	 * name remembered by addCategoriesToSpinner. Several use the spinner text, so Please Select
	 * finds no id and returns null, which leaves the category out of the post.
	 */
	public String getSelectedOutletCategoryId() {
		String selectedOutletCategoryId = null;
		if (!applicationModel.getGetCompanyInfoModel().getOutletCategoriesNameIdHashMap().isEmpty()) {
			if (applicationModel.getGetCompanyInfoModel().getOutletCategoriesNameIdHashMap().size() == 1) {
				selectedOutletCategoryId = applicationModel.getGetCompanyInfoModel().getOutletCategoriesNameIdHashMap().get(mOutletCategoryStr);
			} else {
				String selectedOutletCategoryName = this.mOutletCategorySpinner.getSelectedItem().toString();
				if (selectedOutletCategoryName != null) {
					selectedOutletCategoryId = applicationModel.getGetCompanyInfoModel().getOutletCategoriesNameIdHashMap().get(selectedOutletCategoryName);
				}
			}
		}
		return selectedOutletCategoryId;
	}

	/**
	 * Does the same for the stage, but only when lms is above zero and stages exist. Otherwise it
	 * returns null.
	 */
	public String getSelectedOutletStageId() {
		String selectedOutletStageId = null;
		if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0 && !applicationModel.getGetCompanyInfoModel().getOutletStagesNameIdHashMap().isEmpty()) {
			if (applicationModel.getGetCompanyInfoModel().getOutletStagesNameIdHashMap().size() == 1) {
				selectedOutletStageId = applicationModel.getGetCompanyInfoModel().getOutletStagesNameIdHashMap().get(mOutletStageStr);
			} else {
				String selectedOutletStageName = this.mOutletStageSpinner.getSelectedItem().toString();
				if (selectedOutletStageName != null) {
					selectedOutletStageId = applicationModel.getGetCompanyInfoModel().getOutletStagesNameIdHashMap().get(selectedOutletStageName);
				}
			}
		}
		return selectedOutletStageId;
	}

	/**
	 * Adds each contact's fields to the multipart body, indexed by map position from 0 as in
	 * saveOfflineAddOutlet. Name, designation and custom fields use UTF-8 string bodies. Phone,
	 * alternate phone and email use the single-argument StringBody. A part that fails to encode is
	 * printed and skipped.
	 */
	public MultipartEntity getContactEnteredDetails(
			LinkedHashMap<Integer, LinkedHashMap<String, String>> linkedHashMap,MultipartEntity params2) {
		List<Integer> keys = new ArrayList<Integer>(linkedHashMap.keySet());
	
		 for (int i = 0; i < keys.size(); i++) {
			 
			 int id = keys.get(i);
			 
			 LinkedHashMap<String, String> details= linkedHashMap.get(id);
			 
			 String name= details.get("name");
			 String phone= details.get("phone");
			 String alternatephone= details.get("alternatephone");
			 String email= details.get("email");
			 String designatin= details.get("designation");
			 
		
					 
					 try {
						params2.addPart("data[Outletcontact][" + i + "][name]"
								 ,new StringBody(name, Charset.forName("UTF-8")));
						 Logg.d(TAG, "data[Outletcontact][" + i + "][name],"
									+ name);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
		    		 try {
		    			 params2.addPart("data[Outletcontact][" + i + "][phone]"
									 ,new StringBody(phone));
							 Logg.d(TAG, "data[Outletcontact][" + i + "][phone],"
										+ phone);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
		    		 try {
		    			 params2.addPart("data[Outletcontact][" + i + "][alternatephone]"
			                         ,new StringBody(alternatephone));
			                 Logg.d(TAG, "data[Outletcontact][" + i + "][alternatephone],"
			                             + alternatephone);
			        } catch (UnsupportedEncodingException e) {
			                e.printStackTrace();
		            }
		    		 
		    		 try {
		    			 params2.addPart("data[Outletcontact][" + i + "][email]"
									 ,new StringBody(email));
							 Logg.d(TAG, "data[Outletcontact][" + i + "][email],"
										+ email);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
		    		 
		    		 try {
		    			 params2.addPart("data[Outletcontact][" + i + "][designation]"
									 ,new StringBody(designatin, Charset.forName("UTF-8")));
							 Logg.d(TAG, "data[Outletcontact][" + i + "][designation],"
										+ designatin);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
		    		 
		    		 if(applicationModel.getmAddOutletModel().getContactCustomFieldDetailsSend().containsKey(id))
		    		 {
		    			 LinkedHashMap<String, String> customContactField = applicationModel.getmAddOutletModel().getContactCustomFieldDetailsSend().get(id);
		    			 List<String> keyset = new ArrayList<String>(customContactField.keySet());
		    			 
		    			 
		    			 
		    			 for(int count = 0; count < keyset.size(); count++)
		    			 {
		    				 String value = customContactField.get(keyset.get(count));
		    				 
		    				 try {
				    			 params2.addPart("data[Outletcontact][" + i + "]" + keyset.get(count)
											 ,new StringBody(value, Charset.forName("UTF-8")));
									 Logg.d(TAG, "data[Outletcontact][" + i + "]" + keyset.get(count) + "," + value);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
		    			 }
		    			
		    		 }
		    		
		}
		return params2;
	 
	}
	/**
	 * Checks contact name inputs, the keys above 1000 and below 2000. The first blank name shows a
	 * toast, takes focus and makes the method return false.
	 */
	public boolean validateContactDetail(LinkedHashMap<Integer, String> contactsHashMap) {
		List<Integer> keys = new ArrayList<Integer>(contactsHashMap.keySet());
		 for (int i = 0; i < keys.size(); i++) {
			 int id = keys.get(i);
			 if(id>1000&&id<2000)
			 {
				 EditText et = (EditText)findViewById(id);
				 if(et.getText().toString().trim().equalsIgnoreCase(""))
				 {
					 showToast("Name field for contacts can not be blank", Toast.LENGTH_SHORT);
					 et.requestFocus();
					 return false;
				 }
			 }
		 }
		return true;
	}
	/**
	 * Fills the beat spinner from the beat-wise model's id-to-name map and keeps the ids in
	 * mBeatsIdList in the same order. It returns false and leaves the spinner untouched when there
	 * are no beats.
	 */
	private boolean addItemsToBeats() {

		LinkedHashMap<String, String> beatDetails = applicationModel
				.getBeatWiseOutletModel().getBeats();

		boolean beatsAvailable = false;

		if (null != beatDetails && !beatDetails.isEmpty()) {

			beatsAvailable = true;

			ArrayList<String> beatName = new ArrayList<String>(
					beatDetails.values());
			mBeatsIdList = new ArrayList<String>(beatDetails.keySet());
			// A leading no-beat entry is relabelled as the prompt. Its id stays at index 0, so
			// positions still line up with mBeatsIdList. doAddOutlet refuses the prompt while the
			// spinner is visible.
			if (beatName!=null && beatName.size()>0 && (beatName.get(0).equalsIgnoreCase("No Beat assigned for today")
			)) {
				beatName.remove(0);
				beatName.add(0,"Please Select");
			}

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, beatName);
			dataAdapter
			.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mBeatSpinner.setAdapter(dataAdapter);
			if(dataAdapter.getCount()>=1){
			
			mBeatSpinner.setVisibility(View.VISIBLE);

			mBeatTitle.setVisibility(View.VISIBLE);
			}
			else{
				mBeatSpinner.setVisibility(View.GONE);
				mBeatTitle.setVisibility(View.GONE);	
			}

			// Reselects the beat saved in onPause by name, ignoring case, or position 0 when it is
			// not found.
			mBeatIndex = -1;

			boolean beatTypeFound = false;

			if (beatName != null)
				for (String name : beatName) {

					mBeatIndex++;

					if (mBeatTypeStr != null
							&& mBeatTypeStr.equalsIgnoreCase(name)) {

						beatTypeFound = true;

						break;
					}
				}

			if (beatTypeFound) {
				mBeatSpinner.setSelection(mBeatIndex);
			}
			else
			{
				mBeatSpinner.setSelection(0);
			}

		} else {

			beatsAvailable = false;
		}

		return beatsAvailable;
	}
	/**
	 * Update custom field data off AddOutlet to the internal DataBase i.e
	 * TelvanoCustomOutletInfo Table
	 * @param outletId
	 * @param customKeyHashMap2
	 */
	public void updateTelvanoCustomFieldData(String outletId, LinkedHashMap<String, String> customKeyHashMap2) {

		// This outlet's rows are deleted first, so the table ends up holding only the values
		// passed in.
		applicationModel.getDbHelper().delete(
				"TelvanoCustomOutletInfo", "outlet_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(outletId)),
				null);

		String lastField = "";
		String fieldValues = "";

		for (Map.Entry<String, String> entry : customKeyHashMap2.entrySet()) {
			boolean fieldGroup = false;
			String field = entry.getKey();
			String vals = entry.getValue();
			ContentValues contentValues = new ContentValues();

			// Keys are bracketed label#type forms. Dropping the outer characters and everything
			// from # on gives the label, so [Size#DropDown] gives Size and
			// [Colors#CheckBox][checked.2] gives Colors.
			field = field.substring(1, field.length() - 1);
			int index = field.indexOf("#");
			if (index >= 0) {
				field = field.substring(0, index);
			}

			// Consecutive keys with the same label, such as check box options, are joined with
			// commas into one row that is updated in place. Options Red, empty and Blue give
			// Red,,Blue. A label that reappears after a different one starts a new inserted row.
			if (field.equals(lastField)) {
				fieldGroup = true;
				fieldValues += "," + vals;
			} else {
				fieldValues = vals;
			}

			contentValues.put("key", field);
			contentValues.put("value", fieldValues);
			contentValues.put("outlet_id", outletId);
			if (fieldGroup) {
				applicationModel.getDbHelper().update(
						"TelvanoCustomOutletInfo",
						contentValues,
						"outlet_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(outletId))
								+ " AND key=" + DatabaseUtils.sqlEscapeString(field),
						null);
			} else {
				applicationModel.getDbHelper().insert(
						"TelvanoCustomOutletInfo", null, contentValues);
			}
			lastField = field;

		}


	}
	/**
	 * Add area and corresponding id to the respective list
	 */
	public void addAreaToList() {
		// Runs only with two or more area names. It sorts the names, rebuilds the id list by
		// looking up each name in the local area table at the same index, and moves the user's
		// default area to the front of both lists.
		if(applicationModel.getGetAllAreasForUsersModel().getArea_name_List()!=null
				&&applicationModel.getGetAllAreasForUsersModel().getArea_name_List().size()>1)
		{
			String defaultarea=applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getDefaultareaname();
			List<String> areaNameList=applicationModel.getGetAllAreasForUsersModel().getArea_name_List();

			Collections.sort(areaNameList, new AddOutletsActivity.Sort());

			applicationModel.getGetAllAreasForUsersModel().setArea_name_List(areaNameList);
			applicationModel.getGetAllAreasForUsersModel().getArea_id_List().clear();
			applicationModel.getGetAllAreasForUsersModel().getAreaListHAshMap();

			for(int i=0;i<applicationModel.getGetAllAreasForUsersModel().getArea_name_List().size();i++)
			{
				String area_name=applicationModel.getGetAllAreasForUsersModel().getArea_name_List(i);

				Cursor cursor = application
						.getRawQueryCursor("Select id from TelvanoArea where  name" + "="
								+ DatabaseUtils.sqlEscapeString(String.valueOf(area_name)));
				if (cursor != null) {
					while (cursor.moveToNext()) {

						String area_id = cursor.getString(cursor.getColumnIndex("id"));
						
						if(area_id!=null&&!area_id.equalsIgnoreCase(""))
						{

							// An id already in the list is not added again.
							if(!applicationModel.getGetAllAreasForUsersModel().getArea_id_List().contains(area_id))
							{	
								applicationModel.getGetAllAreasForUsersModel().addtoArea_id_List(i,area_id);
							}
						}
					}
					cursor.close();
				}

				// Moving the default area to position 0 shifts the earlier entries down by one in
				// both lists, so names and ids stay paired.
				if(applicationModel.getGetAllAreasForUsersModel().getArea_name_List(i).equalsIgnoreCase(defaultarea))
				{
					String id=applicationModel.getGetAllAreasForUsersModel().getArea_id_List(i);
					applicationModel.getGetAllAreasForUsersModel().removeatArea_name_List(i);
					applicationModel.getGetAllAreasForUsersModel().removeatArea_id_List(i);
					applicationModel.getGetAllAreasForUsersModel().addtoArea_name_List(0,defaultarea);
					applicationModel.getGetAllAreasForUsersModel().addtoArea_id_List(0,id);
				}
			}
		} 
	}

    /*
     * Shows an alert; with mode 0 (no data connection) pressing OK turns on
     * mobile data. With allowMarkIncomplete the outlet can be saved as incomplete.
     */
    private void showalert1(String msg, final int mode,
                            final boolean allowMarkIncomplete) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(Html.fromHtml(msg));

        String oky = getResources().getString(R.string.ok);

        // With marking incomplete allowed, the message gets a hint and the positive button becomes
        // Mark Incomplete, which saves with status 6. A Cancel button is added that also tries to
        // turn mobile data on.
        if (allowMarkIncomplete) {
            final String s1 = msg + "<br>"
                    + "Please Mark incomplete to proceed and save incomplete data";

            oky = "Mark Incomplete";
            alertDialog.setMessage(Html.fromHtml(s1));

        }
        // Setting OK Button
        alertDialog.setButton(oky, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Mode 0 is used for connection problems. Mode 1 only shows the message unless
                // marking incomplete is allowed.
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

        // result true means the position is for the nearby-outlet list, and false means it is for
        // saving. With GPS off, the button is re-enabled and the location settings are opened.
        // mGetGpsDataProgress marks the pending request for onRecieveMajorUpdate.
        boolean isGPS = getApplicationModel().getGpsLocationModel()
                .isGpsEnabled();

        if (isGPS) {// if gps enabled then execute doGetGpsData();
            doGetGpsData(result);
            mGetGpsDataProgress = true;
        } else {// else asks the user to turn on gps
            mAddoutletButton.setEnabled(true);
            String GPScheck = getResources().getString(R.string.GPScheck);
            showToast(GPScheck, Toast.LENGTH_LONG);
            BasicUtil.showGpsSettings(this);
        }
    }

    private void doGetGpsData(boolean result) {

        // Requests a position, records which flow it belongs to in the add flag and
        // mShowOutletList, and keeps the button disabled with progress shown until
        // GET_GPS_BASED_LOCATION arrives.
        boolean isGps = getApplicationModel().getGpsLocationModel()
                .isGpsEnabled();// checks whether gps is on or off
        if (!isGps) {
            String GPScheck = getResources().getString(R.string.GPScheck);
            showToast(GPScheck, Toast.LENGTH_LONG);
            BasicUtil.showGpsSettings(this);
        } else {
            // request the current latitude and longitude
            getApplicationModel().getGpsLocationModel().getGPSData();

            if (result) {
                mAddOutletModel.setAddOutlet(true);
                setShowOutletList(true);
            } else {
                mAddOutletModel.setAddOutlet(false);
                setShowOutletList(false);
            }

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

                // The form and model cache are cleared before the screen finishes and
                // MainTabbedActivity opens.
                clearFields();

                AddOutletsActivity.this.finish();
                Intent mainTabIntent = new Intent();
                mainTabIntent.setClass(AddOutletsActivity.this,
                        MainTabbedActivity.class);
                startActivity(mainTabIntent);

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

        // Lists the areas as radio buttons whose ids are the numeric area ids, so a non-numeric id
        // raises NumberFormatException here. Names get a warehouse suffix when product info has
        // one, and ids beyond the name list are skipped.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.setCancelable(true);
        TextView textView = (TextView) dialog
                .findViewById(R.id.textview_area_name);


        final String area = applicationModel.getGetCompanyInfoModel().getUiAliasesValue("AREA");

        String settext = "Please select an " + area + " for adding an " + UiAliasConstantValues.OUTLET;
        textView.setText(settext);
        final Button mButton = (Button) dialog.findViewById(R.id.area_submit);
        mButton.setEnabled(true);

        final RadioGroup listgroup = (RadioGroup) dialog
                .findViewById(R.id.radiogroup_area);
        for (int i = 0; i < areaIds.size(); i++) {

            RadioButton radioButtonView = new RadioButton(this);

            if (i < areaNames.size()) {
                radioButtonView.setText(areaNames.get(i));
                if (applicationModel.getProductInfoApiModel().getProductInfo() != null) {
                    WareHouse warehouse = applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseForAreaId(areaIds.get(i));
                    if (warehouse != null) {
                        radioButtonView.setText(areaNames.get(i) + " (" + warehouse.getWarehouse_name() + ")");
                    }
                }
                radioButtonView.setTextColor(Color.BLACK);
                radioButtonView.setId(Integer.parseInt(areaIds.get(i)));
                listgroup.addView(radioButtonView, mLayout_param);
            }
        }
        dialog.show();
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With nothing checked, the checked id is -1, the lookup finds no view and
                // indexOfChild gives -1, so areaNames.get(-1) throws. The catch shows the
                // select-an-area alert and re-enables the button.
                try {
                    mButton.setEnabled(false);
                    int radioButtonID = listgroup.getCheckedRadioButtonId();
                    View radioButton = listgroup.findViewById(radioButtonID);
                    int idx = listgroup.indexOfChild(radioButton);
                    mAreaName = areaNames.get(idx);
                    // The chosen index is kept for saveOfflineAddOutlet. The result flag makes
                    // AddOutletSendData match mAreaName to send area_id.
                    mSelectedAreaPosition = idx;
                    applicationModel.getGetAllAreasForUsersModel()
                            .setResult_for_area(true);
                    if (mAreaName != null) {
                        dialog.dismiss();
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
     * Handles background API results. Custom field results build the custom form and enable
     * adding. Area results refresh the area lists and may start the custom field download. Outlet
     * type results refill the type spinner. GPS results continue or stop the save. Duplicate-check
     * results, and a handled GPS success, continue into the second switch.
     */
    @Override
    public void onRecieveMajorUpdate(Api api, OpStates opStates, Object data) {
        String msg;

        switch (api) {
            case GET_CUSTOMOUTLETSFIELDS:
                switch (opStates) {
                    case OPERATION_RESULT_TRUE:

                        createActivityFormFields(0);
                        mAddoutletButton.setEnabled(true);

                        return;

                    case OPERATION_RESULT_FALSE:
                        showToast("Custom Fields not found", Toast.LENGTH_SHORT);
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
                        // Areas are rebuilt only when the model flags a usable area result. Custom
                        // outlet fields are downloaded next if they are not yet present.
                        if (applicationModel.getGetAllAreasForUsersModel().isResult_for_area()) {

                            addAreaToList();
                            setupAreas();
                        }
                        if (applicationModel.getGetCustomOutletFieldsModel()
                                .getmCustomOutletFields() == null) {
                            applicationModel.getGetCustomOutletFieldsModel()
                                    .defnDownloadData();
                        }

                        return;

                    // On failure the custom field download still starts when the fields are
                    // missing. A network failure message is shown only when fields already exist.
                    case OPERATION_RESULT_FALSE:
                        if (applicationModel.getGetCustomOutletFieldsModel()
                                .getmCustomOutletFields() == null) {
                            applicationModel.getGetCustomOutletFieldsModel()
                                    .defnDownloadData();
                        } else {
                            showToast("Network Failure" + "\n\n\n\n\n", Toast.LENGTH_LONG);
                        }

                        return;

                    default:
                        return;
                }
            }

            case GET_OUTLETTYPES: {

                switch (opStates) {
                    case OPERATION_RESULT_TRUE:
                        showToast("Outlet type recieved", Toast.LENGTH_SHORT);

                        try {
                            if (applicationModel.getGetOutletTypesModel()
                                    .isResult_for_outlet_type()) {
                                additemstospinner(applicationModel
                                        .getGetOutletTypesModel()
                                        .getAdd_new_outlet());
                            }
                            // After types arrive, non-empty area lists are cleared and the area
                            // model is checked again. If both lists are already empty, nothing
                            // more happens.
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
                        showToast("Network Failure" + "\n\n\n\n\n", Toast.LENGTH_LONG);
                        return;

                    default:
                        return;
                }
            }
            case GET_GPS_BASED_LOCATION:
                switch (opStates) {
                    case OPERATION_RESULT_TRUE:
                        // A successful position continues to sendingDataToSerVer only when this
                        // screen asked for it. The break then leads into the duplicate-result
                        // handling below.
                        if (mGetGpsDataProgress) {
                            mGetGpsDataProgress = false;
                            sendingDataToSerVer();
                            break;
                        }
                        return;
                    case OPERATION_RESULT_FALSE:
                        // Without a position, if the company requires outlet location (outletLoc
                        // 1), the save stops with a message. Otherwise edits post without location
                        // and new outlets go on to area selection. Without company info the post
                        // goes ahead directly.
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

        // Duplicate results: a true result for a new outlet opens the duplicate list with request
        // 101, whose OK continues in doAddOutlet. A failed check adds the outlet directly.
        switch (opStates) {
            case OPERATION_RESULT_TRUE:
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
                mAddoutletButton.setEnabled(true);
                doAddOutlet();
                dismissProgressBar();
                break;
        }
    }


    private void sendingDataToSerVer() {
        // Continues after a position is received. Edits post at once. New outlets either show the
        // nearest list, when the position was for it, or go to area selection. Without a
        // connection it stops with an alert.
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
        // Request 7000 has no branch of its own, so its result takes the general RESULT_OK or
        // RESULT_CANCELED handling in onActivityResult.
        Intent showNearestOutletList = new Intent(this, SalesNearestOutletListActivity.class);
        startActivityForResult(showNearestOutletList, 7000);
    }

    private void showAreaIfAvailable(boolean isOfflineData, String invoiceData) {
        // Picks the area before saving. With save-area-beat enabled, the user confirms the area
        // and beat instead. isOfflineData selects saveOfflineAddOutlet rather than
        // AddOutletSendData at the end of every path.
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
                    // Empty area lists are refilled from local data before the popup is shown.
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
                    Toast.makeText(this,
                            "AreaIdList,AreaNameList are null", Toast.LENGTH_SHORT)
                            .show();

                }

            } else {
                // With one area or none, the first listed id is used when present. Otherwise
                // sAreaId keeps its earlier value.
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
        // Saved form pictures are deleted when the screen is destroyed, whether or not the outlet
        // was saved.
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

    public void showAlert() {
        // Asks whether to list nearby outlets (radio id 1, preselected) or add a new one (id 2).
        // OK with id 1 starts a GPS request for the list. With id 2 it only closes the dialog.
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
        // The screen must be hosted in a TabActivity, because getParent is cast directly.
        TabActivity tabs = (TabActivity) this.getParent();
        tabs.getTabHost().setCurrentTab(indexTabToSwitchTo);
    }

    private void showProgressBar() {
        // Any earlier dialog is dismissed first, so sendingDataProgress holds at most one dialog.
        dismissProgressBar();
        sendingDataProgress = new ProgressDialog(this);
        sProgressMessage = getResources().getString(R.string.sendingData);
        sProgressMessage = getResources().getString(R.string.progress);
        sendingDataProgress.setTitle(sDataProgress);
        sendingDataProgress.setMessage(sProgressMessage);
        sendingDataProgress.setIndeterminate(true);
        sendingDataProgress.show();
    }

    private boolean dismissProgressBar() {
        if (sendingDataProgress != null) {
            sendingDataProgress.dismiss();
            sendingDataProgress = null;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // For a new outlet, a confirmation is shown when a mandatory field has text and the screen
        // has a parent; Yes finishes without saving. Otherwise the show-alert flag is cleared and
        // normal back handling runs. For an edit, RESULT_CANCELED is set first and confirmation is
        // asked only after a text change.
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

            setResult(RESULT_CANCELED);
            if (!showalertBack) {

                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("");
                alertDialog.setMessage("Your edit outlet update will be lost. Do you want to proceed?");
                String yes = getResources().getString(R.string.yes);
                String no = getResources().getString(R.string.no);
                alertDialog.setButton(yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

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
                // The warehouse stock model is marked for edit when the confirmation appears,
                // before the user answers.
                applicationModel.getGetStockAtWareHouseModel().setEdit(true);
            } else {
                applicationModel.getmAddOutletModel().clearCache();
                super.onBackPressed();
            }
        }
    }
    
    public void createActivityFormFields(int group) {
        // Builds the custom form. Fields come from the selected type's form when the outlet-type
        // info result is 1 or true, otherwise from the general custom outlet fields. Each field
        // records its starting value under a bracketed label#type key, and required ones are
        // registered for doAddOutlet.
        boolean image, SingleLineText, SingleLineTextNumeric, CheckBox, DropDown, RadioButton, Paragraph,datePicker,timePicker,email,phone;
        List<DFields> fields = null;
        SingleLineTextNumeric = SingleLineText = CheckBox = DropDown = RadioButton = Paragraph = image = datePicker= timePicker = email= phone =false;
        String outletType = "";
        boolean enableAddButton = false;
        mDynamicLayout.removeAllViews();
        // Resets image numbering and the image button list, so image ids restart at 1.
        refreshFields();
        mOutletTypeCustomFormId = null;
        //Outlet Type Custom Form
        if(mOutletTypeSpinner.getSelectedItem() != null)
            outletType = mOutletTypeSpinner.getSelectedItem().toString();
        OutletTypeInfo outletTypeInfo = applicationModel.getGetOutletTypeCustomFieldsModel().getOutletTypeInfo();
        if(outletTypeInfo != null && outletTypeInfo.getReason() != null
                && (outletTypeInfo.getResult().equals("1") || outletTypeInfo.getResult().equals("true")))
        {
            OutletTypeFieldInfo outletTypeFieldInfo = applicationModel.getGetOutletTypeCustomFieldsModel().getOutletTypeFieldInfo(outletType);
            if(outletTypeFieldInfo != null)
            {
                fields = outletTypeFieldInfo.getFields();
                mOutletTypeCustomFormId = outletTypeFieldInfo.getId();
            }
            enableAddButton = true;
        }
        else
        {
            mCustomOutletFields = applicationModel.getGetCustomOutletFieldsModel().getmCustomOutletFields();
            if(mCustomOutletFields != null)
            {
                fields = mCustomOutletFields.getFields();
                enableAddButton = true;
            }
        }
        
        mAddoutletButton.setEnabled(enableAddButton);  
        if(fields != null)
        {   
        	LinkedHashMap<String, String> formDetailsHashMap = applicationModel.getmAddOutletModel().getOutletFormFieldDataModel();
        	// In edit mode the first build uses the last edited outlet's stored values, if any.
        	// Later builds use the values typed on this screen.
        	if(mEdit && !mDataPopulated)
        	{
        		LinkedHashMap<String,String> customOutletHashMap = applicationModel.getBeatWiseOutletModel().getHashMapForLastEditedOutlet();
        		if(customOutletHashMap!=null && !customOutletHashMap.isEmpty())
        			formDetailsHashMap = customOutletHashMap;
        		
        		mDataPopulated =true;
        	}   
        	
        	applicationModel.getmAddOutletModel().clearRestrictions();
            for (DFields item : fields) {
            	if( item.getType()!=null)
            	{
            			// A SingleLineText field is split by its settings restriction into
            			// numeric, date, time, email and phone inputs. Any other restriction gives
            			// plain text.
            			if(item.getType().toString().equalsIgnoreCase("SingleLineText"))
		                {
            				if(item.getSettings()  !=null && item.getSettings().getRestriction() !=null && item.getSettings().getRestriction().equals("numeric"))
	            			 	SingleLineTextNumeric = true;
            				else if(item.getSettings()  !=null && item.getSettings().getRestriction() !=null && item.getSettings().getRestriction().equals("datepicker"))
            			 	datePicker = true;
            				else if(item.getSettings()  !=null && item.getSettings().getRestriction() !=null && item.getSettings().getRestriction().equals("timepicker"))
    			             timePicker = true;
            				else if(item.getSettings()  !=null && item.getSettings().getRestriction() !=null && item.getSettings().getRestriction().equals("email"))
    			             email = true;
            				else if(item.getSettings()  !=null && item.getSettings().getRestriction() !=null && item.getSettings().getRestriction().equals("phoneno"))
    			             phone = true;
		                	else
		                		SingleLineText = true;
		                	
		                }
		                else if(item.getType().toString().equalsIgnoreCase("CheckBox"))
		                {
		                    CheckBox = true;
		                }
		                else if(item.getType().toString().equalsIgnoreCase("DropDown"))
		                {
		                    DropDown = true;
		                }
		                else if(item.getType().toString().equalsIgnoreCase("RadioButton"))
		                {
		                    RadioButton = true;
		                }
		                else if(item.getType().toString().equalsIgnoreCase("Paragraph"))
		                {
		                    Paragraph = true;
		                }
		                else if(item.getType().equalsIgnoreCase("Image"))
		                {
		                	image = true;
		                }
            	}
                if(item.getSettings()!= null)
                {
                    PSettings item2 = item.getSettings();
                    if(item2.getEn()!=null)
                    {
                        boolean isRequired = false;
                        // A field whose required flag is missing ends the build here. Later fields
                        // are not drawn and mFirstTimeCustomField stays as it was.
                        if(item2.getRequired() == null)
                        {   return;   }
                        
                        if(item2.getRequired().equalsIgnoreCase("true"))
                            isRequired = true;
                        // Editable false is passed only to the text, email, phone, numeric and
                        // paragraph builders. The date, time and drop-down builders do not receive
                        // it.
                        boolean isEditable = true;
                        if(item2.getEditable() != null && item2.getEditable().equalsIgnoreCase("false"))
                            isEditable = false;
                       
	                    Qen item3 = item2.getEn();
	                    final String labels = item3.getLabel();
                    
                    /* Check for fields from Dynamic UI starts here */
                    
                     if (SingleLineText == true || SingleLineTextNumeric == true ||email ==true ||phone ==true )
                     {
		                EditText et = null;
		                if(SingleLineText)
		                {
		                	SingleLineText = false;
		                	et = mUtilActivityFields.SingleLineText(
		                    		labels, mSingleLineText, null, value, isRequired,isEditable
		                    		);
		                	mSingleLineText++;
		                	
		                }
		                else if(email) // Start of EmailId Validation
		                {
		                	email = false;
		                	et = mUtilActivityFields.SingleLineTextEmailId(
		                			labels, mSingleLineText, null, value, isRequired,isEditable
		                    		);
		                	mSingleLineText++;
		                	
		                } // End of EmailId Validation 
		                else if(phone) // Start of Mobile No Validation
		                { 
		                	Logg.d(TAG,"Phone Validation"+ phone);
		                	phone = false ;
		                	et = mUtilActivityFields.SingleLineTextPhone(
		                			labels, mSingleLineText, null, value, isRequired,isEditable
		                    		);
		                	mSingleLineText++;
		                }// End Of Mobile No validation
						else
		                {
		                    SingleLineTextNumeric = false;
		                    et = mUtilActivityFields.SingleLineTextNumeric(
		                    		labels, mSingleLineText, null, value, isRequired, 0,isEditable
		                    		);
		                    mSingleLineText++;
		                }
		                // The label becomes the tag. It is used both in the field data key, such
		                // as [Size#SingleLineText], and as the form model key.
		                et.setTag(labels);
		                if(formDetailsHashMap != null)
		                {
		                    String textValues = formDetailsHashMap.get(labels);
		                    if(textValues != null && !textValues.equalsIgnoreCase(""))
		                    {   et.setText(textValues); }
		                }
						// The watcher keeps both stores current after each change. The starting
						// value is written right below, so an untouched field still has an entry.
						et.addTextChangedListener(new SingleLineTextWatcher(et));
		                String field = "[" + et.getTag() + "#SingleLineText]";
		                String data = et.getText().toString();
		                applicationModel
		                        .getmAddOutletModel()
		                        .addFieldData(field, data);
		                applicationModel
		                        .getmAddOutletModel()
		                        .addFieldToModel(
		                                et.getTag(),
		                                data);
		            }
		            else if (datePicker == true) {
		            	datePicker = false;
		            	final DatePicker datepicker = mUtilActivityFields.datePicker(labels,
		            			mSingleLineText, null, value, isRequired);
		            	datepicker.setTag(labels);
		            	// Starts from today. A stored value in yyyy-MM-dd form replaces it:
		            	// characters 0 to 4 give the year, 5 to 7 the month minus 1 for the
		            	// zero-based picker, and 8 to 10 the day. Month text 03 becomes 2.
		            	Calendar c = Calendar.getInstance();
		            	int date = c.get(Calendar.DAY_OF_MONTH);
		            	int month = c.get(Calendar.MONTH);
		            	int year = c.get(Calendar.YEAR);
		            	mSingleLineText++;
		            	if(formDetailsHashMap != null)
		            	{
		            	    String textValues = formDetailsHashMap.get(labels);
		            	    if(textValues != null && !textValues.equalsIgnoreCase(""))
		            	    {
		            	        boolean isAvalidDate = DateTimeUtil.isValidDate(textValues, "yyyy-MM-dd");
		            	        if(isAvalidDate)
		            	        {
		            	            year = NumberUtils.parseInt(textValues.substring(0, 4));
		            	            month = NumberUtils.parseInt(textValues.substring(5, 7)) - 1;
		            	            date = NumberUtils.parseInt(textValues.substring(8, 10));
		            	        }
		            	    }
		            	}
		            	datepicker.init(year, month, date, new DatePicker.OnDateChangedListener() {
		            	            @Override
		            	            public void onDateChanged(DatePicker view, int year,
		            	                    int monthOfYear, int dayOfMonth) {
		            	                String field = "[" + datepicker.getTag() + "#SingleLineText]";
		            	                int selectedMonth = monthOfYear + 1;
		            	                String months;
		            	                if(selectedMonth < 10)
		            	                    months = "0" + selectedMonth;
		            	                else
		            	                    months = "" + selectedMonth;
		            	                String days;
		            	                if(dayOfMonth < 10)
		            	                    days = "0" + dayOfMonth;
		            	                else
		            	                    days = "" + dayOfMonth;
		            	                // Written back zero-padded in yyyy-MM-dd form.
		            	                String data = year + "-" + months + "-" + days;
		            	                applicationModel.getmAddOutletModel().addFieldData(field, data);
		            	                applicationModel.getmAddOutletModel().addFieldToModel(datepicker.getTag(), data);
		            	            }
		            	        });
		            	String field = "[" + datepicker.getTag() + "#SingleLineText]";
		            	// month is zero-based here, so it is raised by one before padding. Month 2
		            	// becomes 03.
		            	month++;
		            	String data = year + "-" + (month < 10 ? "0" + month : "" + month) + "-"
		            			+ (date < 10 ? "0" + date : "" + date);
		            	applicationModel.getmAddOutletModel().addFieldData(field, data);
		            	applicationModel.getmAddOutletModel().addFieldToModel(datepicker.getTag(), data);
		            }
		            else if (timePicker == true) {
		            	timePicker = false;
		            	TimePicker timepicker = mUtilActivityFields.timePicker(labels,
		            			mSingleLineText, null, value, isRequired);
		            	timepicker.setTag(labels);
		            	// A stored value is read as hh:mm by fixed positions, so 09:30 sets hour 9
		            	// and minute 30.
		            	if(formDetailsHashMap != null)
		            	{
		            	    String textValues = formDetailsHashMap.get(labels);
		            	    if(textValues != null && !textValues.equalsIgnoreCase(""))
		            	    {
		            	        int hr = NumberUtils.parseInt(textValues.substring(0, 2));
		            	        int min = NumberUtils.parseInt(textValues.substring(3, 5));
		            	        timepicker.setCurrentHour(hr);
		            	        timepicker.setCurrentMinute(min);
		            	        timepicker.setIs24HourView(false);
		            	    }
		            	}
		            	timepicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
		            	            @Override
		            	            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		            	                String field = "[" + labels + "#SingleLineText]";
		            	                String hh;
		            	                if(hourOfDay < 10)
		            	                    hh = "0" + hourOfDay;
		            	                else
		            	                    hh = "" + hourOfDay;
		            	                String mm;
		            	                if(minute < 10)
		            	                    mm = "0" + minute;
		            	                else
		            	                    mm = "" + minute;
		            	                // Saved as zero-padded 24-hour hh:mm, so hour 7 and minute
		            	                // 5 give 07:05.
		            	                String data = hh + ":" + mm;
		            	                applicationModel.getmAddOutletModel().addFieldData(field, data);
		            	                applicationModel.getmAddOutletModel().addFieldToModel(labels, data);
		            	            }
		            	        });
		            	// the picker holds the saved time, or the current time when there is none
		            	int hr = timepicker.getCurrentHour();
		            	int min = timepicker.getCurrentMinute();
		            	String field = "[" + timepicker.getTag() + "#SingleLineText]";
		            	String hh;
		            	if(hr < 10)
		            	    hh = "0" + hr;
		            	else
		            	    hh = "" + hr;
		            	String mm;
		            	if(min < 10)
		            	    mm = "0" + min;
		            	else
		            	    mm = "" + min;
		            	String data = hh + ":" + mm;
		            	applicationModel.getmAddOutletModel().addFieldData(field, data);
		            	applicationModel.getmAddOutletModel().addFieldToModel(timepicker.getTag(), data);
		            }
		            else if (Paragraph == true){
		            	Paragraph = false;
		                EditText et = mUtilActivityFields.Paragraph(labels,
		                		mParagraph, null, value, isRequired,isEditable);
		                et.setTag(labels);
		                if(formDetailsHashMap != null)
		                {
		                    String textValues = formDetailsHashMap.get(labels);
		                    if(textValues != null && !textValues.equalsIgnoreCase(""))
		                    {   et.setText(textValues); }
		                }
		                et.addTextChangedListener(new ParagraphTexTwatcher(et));
		                String field = "[" + et.getTag() + "#Paragraph]";
		                String data = et.getText().toString();
		                applicationModel.getmAddOutletModel().addFieldData(
		                		field, data);
		                applicationModel.getmAddOutletModel().addFieldToModel(
		                		et.getTag(), data);
		            }
		            else if (DropDown == true) {
		            	
		            	DropDown =false;
		            	final Spinner sp = mUtilActivityFields.DropDown(
		                        item3.get_checkButtonArrayDefault(), labels,
		                        Spinner_ID, null, mDropDown, position,isRequired);
		            	 sp.setTag(labels);
		            	 // A stored value selects the option with equal text, ignoring case. With
		            	 // no match, position 0 is chosen.
		            	 if(formDetailsHashMap != null)
		            	 {
		            	    String textValues = formDetailsHashMap.get(labels);
		            	    if(textValues != null && !textValues.equalsIgnoreCase(""))
		            	    {
		            	        int selectedValue = 0;
		            	        for(int count =0; count < item3.get_checkButtonArrayDefault().size(); count++)
		            	        {
		            	            if(textValues.equalsIgnoreCase(item3.get_checkButtonArrayDefault().get(count)))
		            	            {
		            	                selectedValue = count;
		            	                break;
		            	            }
		            	        }   sp.setSelection(selectedValue);
		            	    }
		            	 }
		            	 // The shown item is recorded at once and again by the listener on each
		            	 // change.
		            	 String selectedItem = sp.getSelectedItem().toString();
		            	 String field = "[" + (String) sp.getTag() + "#DropDown]";
		            	 applicationModel.getmAddOutletModel().addFieldData(field, selectedItem);
		            	 applicationModel.getmAddOutletModel().addFieldToModel(sp.getTag(), selectedItem);
		            	 sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		            	            public void onItemSelected(
		            	                    final AdapterView<?> parentView, final View arg1,
		            	                    final int arg2, final long arg3) {
		            	                // initActivity runs before recording. Changes are recorded
		            	                // only when the spinner has a first child view.
		            	                initActivity();
		            	                if ((parentView != null)
		            	                        && (parentView.getChildAt(0) != null)) {
		            	                	String selectedItem = sp.getSelectedItem().toString();
		            	                	String field = "[" + (String) sp.getTag() + "#DropDown]";
		            	                	applicationModel.getmAddOutletModel().addFieldData(
		            	                			field, selectedItem);
		            	                	applicationModel.getmAddOutletModel().addFieldToModel(sp.getTag(), selectedItem);
		            	                }
		            	            }

		            	            public void onNothingSelected(
		            	                    final AdapterView<?> arg0) {
		            	            }
		            	        });
		            	}
		            	else if (CheckBox == true) {
		                    // A check box field without options is skipped.
		                    if(item3.get_checkButtonArrayDefault() == null)
		                        continue;
		                    CheckBox = false;
		                    // Stored values are split by commas and matched to options by
		                    // position. String.split drops trailing empty parts, so A,, with three
		                    // options gives A and two empty entries. With no stored data the list
		                    // stays empty and every option key is written blank.
		                    List<String> checkedValues = new ArrayList<String>();
		                    if(formDetailsHashMap != null)
		                    {
		                        String textValues = formDetailsHashMap.get(labels);
		                        String[] values = null;
		                        if(textValues != null)
		                            values = textValues.split(",");
		                        
		                        for(int index = 0; index < item3.get_checkButtonArrayDefault().size(); index++)
		                        {
		                            if(values!=null && index < values.length && values[index].trim() != null)
		                            {   checkedValues.add(values[index].trim());    }
		                            else
		                                checkedValues.add("");
		                        }
		                    }
		                    mUtilActivityFields.CheckBox(labels,
		                            labels,
		                            item3.get_checkButtonArrayDefault(), null,
		                            new checkboxListener(), checkedValues, isRequired);
		                    boolean isSizeSame = false;
		                    if(item3.get_checkButtonArrayDefault().size()
		                            == checkedValues.size())
		                        isSizeSame = true;
		                    for (int count = 0; count < item3.get_checkButtonArrayDefault().size(); count++)
		                    {
		                        // Option keys are numbered from 1, so the second option of Colors
		                        // is [Colors#CheckBox][checked.2]. The model key is the label
		                        // followed by that number.
		                        String fieldname = "[" + labels + "#CheckBox][checked." + (count + 1) + "]";
		                        if(isSizeSame)
		                        {
		                            applicationModel.getmAddOutletModel().addFieldData(fieldname, checkedValues.get(count));
		                            applicationModel.getmAddOutletModel().addFieldToModel(labels + (count + 1), checkedValues.get(count));
		                        }
		                        else
		                        {
		                            applicationModel.getmAddOutletModel().addFieldData(fieldname, "");
		                            applicationModel.getmAddOutletModel().addFieldToModel(labels + (count + 1), "");
		                        }
		                    }
		                } else if (RadioButton == true) {
		                    if(item3.get_checkButtonArrayDefault() == null)
		                        continue;
		                    RadioButton = false;
		                    // 999 is passed when no stored value matches an option, and the
		                    // recorded value is then empty.
		                    int setCheckedRadioButtonPosition = 999;
		                    String data = "";
		                    if(formDetailsHashMap != null)
		                    {
		                        String textValues = formDetailsHashMap.get(labels);
		                        if(item3.get_checkButtonArrayDefault().contains(textValues))
		                        {
		                            setCheckedRadioButtonPosition = getPosition(item3.get_checkButtonArrayDefault(), textValues);
		                            data= textValues;
		                        }
		                    }
		                    RadioGroup rg = mUtilActivityFields.RadioButton(labels, item3.get_checkButtonArrayDefault(), null, setCheckedRadioButtonPosition,isRequired);
		                    rg.setOnCheckedChangeListener(new RadioButtonListener());
		                    String field = "[" + rg.getTag() + "#RadioButton]";
		                    applicationModel.getmAddOutletModel().addFieldData(field, data);
		                    applicationModel.getmAddOutletModel()
		                            .addFieldToModel(rg.getTag(), data);
		                    
		                } else if(image == true){
		                	// An image field gets a capture button when editing pictures is
		                	// disabled or no picture value is stored. Otherwise the stored value
		                	// is shown as a link and recorded, and the field is no longer treated
		                	// as required.
		                	String value = null;
		                	image = false;
		                	imageId ++;
		                	 if(formDetailsHashMap != null)
		                     {
		                         value = formDetailsHashMap.get(labels);
		                         
		                     }
		                	 String field = "[" + labels + "#Image]";
		                	 
		                	 if(!applicationModel.getGetCompanyInfoModel().isEditoutletpicture() || value == null || value.equalsIgnoreCase(""))
		                	 {
		                	
		                		 ImageButton imageButton = mUtilActivityFields.imageButtonTakePic(labels, imageId, isRequired);
		                		 imageButton.setOnClickListener(mImageButtonClickListener);
		                		 imageButtonList.add(imageButton);
		                		 applicationModel.getmAddOutletModel().addimageKey(field);
		                		 // When no picture is stored for this button, an empty picture row
		                		 // is added for its image number.
		                		 if (!setImageBackGround(imageButton)) {
		                			 applicationModel.getmAddOutletModel().AddPictureToDb(null, imageId);
		                    	  }
		                	 }else
		                	 {
		                		 ImageButton imageButton = mUtilActivityFields.imageButtonTakePic(labels, imageId, isRequired);
		                		 imageButton.setOnClickListener(mImageButtonClickListener);
		                		 imageButtonList.add(imageButton);
		                		 applicationModel.getmAddOutletModel().addimageKey(field);
		                		 String data =  mUtilActivityFields.hyperlink( labels, imageId , value).getText().toString();
		                    	 applicationModel.getmAddOutletModel().addFieldData(field, value);
		                    	 applicationModel.getmAddOutletModel().addFieldToModel(labels, data);
		                 		isRequired = false;
		                	 }
		                }
		            /* Check for fields from Dynamic UI Ends here */
                     /* Check For Customfield Restriction */
                     if (isRequired) {
                     	// Required fields get value 1 in the map doAddOutlet checks. Email and
                     	// phone restrictions are recorded as 1 and 2.
                     	applicationModel
                         .getmAddOutletModel()
                         .addRequiredFieldsToHashMap(labels,1);
                      }
                    if(item2.getRestriction() != null && item2.getRestriction().equalsIgnoreCase("email"))
                    {
                        applicationModel
                             .getmAddOutletModel()
                             .addActivityRestrictedFields(labels,1);
                    }
                    if(item2.getRestriction() != null && item2.getRestriction().equalsIgnoreCase("phoneno"))
                    {
                        applicationModel
                             .getmAddOutletModel()
                             .addActivityRestrictedFields(labels,2);
                    }
                    }
                }
            }
            // Cleared only after a build that had fields. The next refreshLayout then rebuilds
            // only the custom form.
            mFirstTimeCustomField = false;
        }
    }

    /**
     * Records the text of the checked radio button. When the group is cleared, checkedId is -1, so
     * it is ignored and the last value stays recorded.
     */
    public class RadioButtonListener implements
            RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId > 0) {
                int id = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(id);
                String field = "[" + group.getTag() + "#RadioButton]";
                String data = rb.getText().toString();
                applicationModel.getmAddOutletModel().addFieldData(field, data);
                applicationModel.getmAddOutletModel().addFieldToModel(
                        group.getTag(), data);
            }
        }
    }
    
    /**
     * Copies a custom paragraph's text into both stores under [label#Paragraph] after each change
     * and marks that the user has typed.
     */
    private class ParagraphTexTwatcher implements TextWatcher{
    	
    	EditText item;
    	public ParagraphTexTwatcher(EditText editText) {
			item = editText;
    	}

		@Override
		public void afterTextChanged(Editable s) {
			 String field = "[" + item.getTag() + "#Paragraph]";
             String data = item.getText().toString();
             applicationModel.getmAddOutletModel()
                     .addFieldData(field, data
                             );
             applicationModel
                     .getmAddOutletModel()
                     .addFieldToModel(
                     		item.getTag(), data);
             
			showalertBack = false;
     }

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
    	
    }
    
  
    /**
     * Does the same for custom single-line text under [label#SingleLineText]. The date and time
     * pickers write the same key format through their own listeners.
     */
    public class SingleLineTextWatcher implements TextWatcher{

    	EditText item;
    	public SingleLineTextWatcher(EditText editText) {
    		item = editText ;
    	}

		@Override
		public void afterTextChanged(Editable s) {

			String field = "[" + item.getTag() + "#SingleLineText]";
	        String data = item.getText().toString();
	        applicationModel.getmAddOutletModel()
	                .addFieldData(
	                        field, data
	                        );
	        applicationModel
	                .getmAddOutletModel()
	                .addFieldToModel(
	                        item.getTag(), data);
	        
	        showalertBack = false;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
    }

    /**
     * Returns the first index whose text equals the value ignoring case, or 0 when none does.
     */
    private int getPosition(List<String> outletlist, String outletlevel) {
        int pos = 0;
        for (int i = 0; i < outletlist.size(); i++) {

            if (outletlist.get(i).equalsIgnoreCase(outletlevel)) {
                pos = i;
                break;
            }

        }
        return pos;

    }

    /**
     * Shows the picture stored for this button's id as a 70 by 70 thumbnail. It returns false when
     * nothing is stored or the bytes do not decode.
     */
    private boolean setImageBackGround(ImageButton imageButton) {
        boolean mIsPicAdded = false;
        byte[] imageBit = applicationModel.getmAddOutletModel().getPicture(
                imageButton.getId());

        if (imageBit != null && imageBit.length > 0) {
            Bitmap bit = BitmapFactory.decodeByteArray(imageBit, 0,
                    imageBit.length);
            if (bit != null) {
                Bitmap b = Bitmap.createScaledBitmap(bit, 70, 70, true);
                imageButton.setImageBitmap(b);
                mIsPicAdded = true;
            }
        }
        return mIsPicAdded;
    }

    private void refreshFields() {
        imageId = 0;
        imageButtonList = new ArrayList<ImageButton>();
    }

    /**
     * Creates outlet fields.
     */
    public void createOutletFields() {
        // Draws the company-defined outlet fields into the basic layout in configured order. An
        // empty or SingleLineText type gives plain text; paragraph, numeric, mobileno, email and
        // pin have their own inputs. A field with another type and column outletcategory_id sets
        // the category flag. Each input is tagged with its column and prefilled from the outlet
        // field data.
        boolean SingleLineText = false, Paragraph = false, emailId = false, numericField = false, mobile = false, pin = false, outletCategory = false;

        LinkedHashMap<String, String> definedDetailsHashMap = applicationModel
                .getmAddOutletModel().getOutletFieldsData();

        List<OutletDefinedFields> outletFields = applicationModel.getGetCompanyInfoModel()
                .getJsonCompanyInfo().getSetting().getOutletdefinedfields();
        // Creates the defined fields in the add outlet form dynamically
        if (outletFields != null) {

            Iterator<OutletDefinedFields> iter1 = outletFields.iterator();
            while (iter1.hasNext()) {
                OutletDefinedFields item = iter1.next();
                if (item.getType() != null) {

                    if (item.getType() != null
                            && !item.getType().toString().trim()
                            .equalsIgnoreCase("")
                            && !item.getType().toString()
                            .equalsIgnoreCase("SingleLineText"))
                    {
                        if (item.getType().toString()
                                .equalsIgnoreCase("paragraph"))
                            Paragraph = true;
                        else if (item.getType().toString()
                                .equalsIgnoreCase("numeric"))
                            numericField = true;
                        else if (item.getType().toString()
                                .equalsIgnoreCase("mobileno"))
                            mobile = true;
                        else if (item.getType().toString()
                                .equalsIgnoreCase("email"))
                            emailId = true;
                        else if (item.getType().toString()
                                .equalsIgnoreCase("pin"))
                            pin = true;
                        else if (item.getColumn().toString()
                                .equalsIgnoreCase("outletcategory_id"))
                            outletCategory = true;
                    } else

                        SingleLineText = true;
                }

                // Fields without a required flag are not drawn.
                if (item == null || item.getRequired() == null) {
                    continue;
                }
                String requiredTag = item.getRequired();
                boolean required = false, editable = true;
                if (requiredTag == null) {
                    continue;
                }
                if (requiredTag.equalsIgnoreCase("1")) {
                    required = true;
                }

                // Editable 0 locks a field only in edit mode.
                if (mEdit && (item.getEditable() != null)
                        && item.getEditable().equals("0")) {
                    editable = false;
                }

                    OutletDefinedFields outletItem = item;

                    String labels = outletItem.getAlias();

                    String labelsTemp = labels;
                    /**
                     * Here the defined fields are categorized based on the
                     * types like single line text,paragraph etc
                     */

                    if (SingleLineText) {
                        SingleLineText = false;

                        EditText SingleLineTextView = mUtilOutletFields
                                .SingleLineText(labelsTemp, mSingleLineText,
                                        null, value, required, editable);
                        SingleLineTextView.setTag(outletItem.getColumn());

                        if (definedDetailsHashMap != null) {
                            String textValues = definedDetailsHashMap.get(outletItem.getColumn());
                            if (textValues != null && !textValues.equalsIgnoreCase("")) {
                                SingleLineTextView.setText(textValues);
                            }
                        }
                        SingleTextWatcher watcher = new SingleTextWatcher(
                                SingleLineTextView);
                        SingleLineTextView.addTextChangedListener(watcher);
                        String field = (String) SingleLineTextView.getTag();
                        String data = SingleLineTextView.getText().toString();
                        applicationModel.getmAddOutletModel()
                                .addDefinedFieldData(field, data);
                        mSingleLineText++;

                        if (mEdit && !editable) {
                            SingleLineTextView.setEnabled(false);
                        }

                    } else if (Paragraph) {
                        Paragraph = false;
                        EditText editText = mUtilOutletFields.Paragraph(
                                labelsTemp, mParagraph, null, value, required,
                                editable);
                        editText.setHint("");
                        editText.setTag(outletItem.getColumn());
                        if (definedDetailsHashMap != null) {
                            String textValues = definedDetailsHashMap.get(outletItem.getColumn());
                            if (textValues != null && !textValues.equalsIgnoreCase("")) {
                                editText.setText(textValues);
                            }
                        }

                        ParaTexTwatcher parawatcher = new ParaTexTwatcher(
                                editText);
                        editText.addTextChangedListener(parawatcher);

                        String field = (String) editText.getTag();
                        String data = editText.getText().toString();
                        applicationModel.getmAddOutletModel()
                                .addDefinedFieldData(field, data);
                        mSingleLineText++;
                    } else if (numericField) {
                        numericField = false;

                        EditText SingleLineTextView = mUtilOutletFields
                                .SingleLineTextNumeric(labelsTemp, mSingleLineText,
                                        null, value, required, 0, editable);
                        SingleLineTextView.setTag(outletItem.getColumn());
                        if (definedDetailsHashMap != null) {
                            String textValues = definedDetailsHashMap.get(outletItem.getColumn());
                            if (textValues != null && !textValues.equalsIgnoreCase("")) {
                                SingleLineTextView.setText(textValues);
                            }
                        }

                        SingleTextWatcher watcher = new SingleTextWatcher(
                                SingleLineTextView);
                        SingleLineTextView.addTextChangedListener(watcher);
                        String field = (String) SingleLineTextView.getTag();
                        String data = SingleLineTextView.getText().toString();
                        applicationModel.getmAddOutletModel()
                                .addDefinedFieldData(field, data);
                        mSingleLineText++;
                    }else if (mobile) {
                        mobile = false;

                        EditText SingleLineTextView = mUtilOutletFields
                                .SingleLineTextPhone(labelsTemp, mSingleLineText,
                                        null, value, required, editable);
                        // Mobile, pin and email fields are registered with addValidationData under
                        // their column name.
                        applicationModel.getmAddOutletModel()
                                .addValidationData(outletItem.getColumn(),
                                        outletItem);
                        SingleLineTextView.setTag(outletItem.getColumn());
                        if (definedDetailsHashMap != null) {
                            String textValues = definedDetailsHashMap.get(outletItem.getColumn());
                            if (textValues != null && !textValues.equalsIgnoreCase("")) {
                                SingleLineTextView.setText(textValues);
                            }
                        }

                        SingleTextWatcher watcher = new SingleTextWatcher(
                                SingleLineTextView);
                        SingleLineTextView.addTextChangedListener(watcher);
                        String field = (String) SingleLineTextView.getTag();
                        String data = SingleLineTextView.getText().toString();
                        applicationModel.getmAddOutletModel()
                                .addDefinedFieldData(field, data);
                        mSingleLineText++;
                    } else if (pin) {
                        pin = false;

                        EditText SingleLineTextView = mUtilOutletFields
                                .SingleLineTextNumeric(labelsTemp, mSingleLineText,
                                        null, value, required, 6, editable);
                        applicationModel.getmAddOutletModel()
                                .addValidationData(outletItem.getColumn(),
                                        outletItem);
                        SingleLineTextView.setTag(outletItem.getColumn());
                        if (definedDetailsHashMap != null) {
                            String textValues = definedDetailsHashMap.get(outletItem.getColumn());
                            if (textValues != null && !textValues.equalsIgnoreCase("")) {
                                SingleLineTextView.setText(textValues);
                            }
                        }

                        SingleTextWatcher watcher = new SingleTextWatcher(
                                SingleLineTextView);
                        SingleLineTextView.addTextChangedListener(watcher);
                        String field = (String) SingleLineTextView.getTag();
                        String data = SingleLineTextView.getText().toString();
                        applicationModel.getmAddOutletModel()
                                .addDefinedFieldData(field, data);
                        mSingleLineText++;
                    } else if (emailId) {
                        emailId = false;
                        EditText SingleLineTextView = mUtilOutletFields
                                .SingleLineTextEmailId(labelsTemp, mSingleLineText,
                                        null, value, required, editable);
                        applicationModel.getmAddOutletModel()
                                .addValidationData(outletItem.getColumn(),
                                        outletItem);
                        SingleLineTextView.setTag(outletItem.getColumn());
                        if (definedDetailsHashMap != null) {
                            String textValues = definedDetailsHashMap.get(outletItem.getColumn());
                            if (textValues != null && !textValues.equalsIgnoreCase("")) {
                                SingleLineTextView.setText(textValues);
                            }
                        }

                        SingleTextWatcher watcher = new SingleTextWatcher(
                                SingleLineTextView);
                        SingleLineTextView.addTextChangedListener(watcher);
                        String field = (String) SingleLineTextView.getTag();
                        String data = SingleLineTextView.getText().toString();
                        applicationModel.getmAddOutletModel()
                                .addDefinedFieldData(field, data);
                        mSingleLineText++;

                    }
                // Required columns are added to the model's required list.
                if (required)
                    applicationModel.getmAddOutletModel().addRequiredField(
                            outletItem.getColumn());

                // For the category field, its editable setting decides whether the category
                // spinner can be changed in edit mode.
                if (outletCategory)
                {
                    setUpOutletCategorySpinner(editable);
                }
            }

        }
    }

    private void setUpOutletCategorySpinner(boolean enable)
    {
        // Outside edit mode the spinner's enabled state is left as it is.
        if(mEdit)
        {
            if(enable)
                mOutletCategorySpinner.setEnabled(true);
            else
                mOutletCategorySpinner.setEnabled(false);
        }
    }

    private void addOutletTypeCustomFieldId(String transactionId) {
        // Stores the customoutletfield_id row offline, matching the part AddOutletSendData sends.
        // Nothing is stored when there is no outlet-type form.
        if (mOutletTypeCustomFormId != null) {

            ContentValues cv = new ContentValues();
            cv.put("keys",
                    "data[Customoutletdata][customoutletfield_id]");
            cv.put("vals", mOutletTypeCustomFormId);
            cv.put("transaction_id", transactionId);
            applicationModel.getDbHelper().insert("TelvanoAddOutletForm",
                    null, cv);
        }
    }

    private void setupAreas()
    {


        // the area selector is shown only when the user has more than one
        // area and areas/beats are saved with the outlet
        if (mEdit)
        {
            mAreaHeading.setVisibility(View.GONE);
            Area_to_select.setVisibility(View.GONE);
        }
        else
        {
            if (applicationModel.getGetCompanyInfoModel().isSaveAreaBeat())
            {
                // Entries get a warehouse suffix, such as Area (Warehouse), when product info has
                // a warehouse for the id. The area listener strips it again.
                List<String> areaListWithWarehouse =  new ArrayList<>();
                List<String> originalAreaList = applicationModel.getGetAllAreasForUsersModel().getArea_name_List();
                if (originalAreaList != null && originalAreaList.size() > 1)
                {
                    List<String> areaIdsList = applicationModel.getGetAllAreasForUsersModel().getArea_id_List();
                    for (int k = 0; k < originalAreaList.size(); k++)
                    {
                        if (applicationModel.getProductInfoApiModel().getProductInfo() != null)
                        {
                            WareHouse ware = applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseForAreaId(areaIdsList.get(k));
                            if (ware != null)
                            {
                                areaListWithWarehouse.add(originalAreaList.get(k) + " (" + ware.getWarehouse_name() + ")");
                            }
                            else
                            {
                                areaListWithWarehouse.add(originalAreaList.get(k));
                            }
                        }
                        else
                        {
                            areaListWithWarehouse.add(originalAreaList.get(k));
                        }
                    }
                    originalAreaList = areaListWithWarehouse;
                    // Uses the position picked here after an activity result, otherwise the saved
                    // area position. Negative values become 0.
                    int indexPos = mSelectedAreaPosition;
                    if (!mActivityResult)
                        indexPos = applicationModel.getmAddOutletModel()
                                .getSavedAreaIdPosition();
                    if (indexPos < 0) {
                        indexPos = 0;
                    }
                    mAreaHeading.setVisibility(View.VISIBLE);
                    Area_to_select.setVisibility(View.VISIBLE);

                    ArrayAdapter<String> areaAdapter = new ArrayAdapter<String>(
                            AddOutletsActivity.this,
                            android.R.layout.simple_spinner_item,
                            originalAreaList);

                    areaAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    Area_to_select.setAdapter(areaAdapter);
                    Area_to_select.setSelection(indexPos);

                    Area_to_select
                            .setOnItemSelectedListener(mAreaItemSelectedListener);
                }
                else
                {
                    mAreaHeading.setVisibility(View.GONE);
                    Area_to_select.setVisibility(View.GONE);
                    // With exactly one area, its name is used without showing the spinner.
                    if(originalAreaList != null)
                    {
                        if (originalAreaList.size() == 1)
                            mAreaName = originalAreaList.get(0);
                    }
                }
            }
            else
            {
                mAreaHeading.setVisibility(View.GONE);
                Area_to_select.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Posts the outlet as multipart form data on a background thread and applies the reply on the
     * UI thread. doInBackground builds the body, sends it and keeps the parsed reply in mJsonResp.
     * onPostExecute writes the local rows, records the task status and opens the follow-up dialog.
     */
    public class AddOutletSendData extends AsyncTask<String, Void, String> {
        private boolean mLocationChecked;

        /**
         * Set in doInBackground and read in onPostExecute. The beat stays empty unless a beat was
         * sent.
         */
        String selectedBeatId, selectedBeatName, outletCategoryId, outletStageId;

        @Override
        protected void onPreExecute() {
            // mFirstTime is set so the nearby-outlets choice can be shown again later.
            super.onPreExecute();
            mFirstTime = true;
            mJsonResp = null;
            if (!application.checkNetwork()) {
                dismissProgress();
                CheckInternet.setMobileDataEnabled(AddOutletsActivity.this);
                showToast(getResources()
                        .getString(R.string.internetcheck), Toast.LENGTH_LONG);
            }
        }

        public AddOutletSendData() {
            this.selectedBeatId = "";
            this.selectedBeatName = "";
        }

        @Override
        protected String doInBackground(String... params) {
            if (application == null)
                initActivity();
            if (application.checkNetwork()) {
                try {

                    double alat, along;
                    alat = 0;
                    along = 0;

                    String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
                    String latt1 = applicationModel.getmAddOutletModel().getStringForSqlQuery("select latitude from TelvanoBeatWiseOutlets where outlet_id='" + outletId + "';");
                    String longg1 = applicationModel.getmAddOutletModel().getStringForSqlQuery("select longitude from TelvanoBeatWiseOutlets where outlet_id='" + outletId + "';");
                    double dLatitude = NumberUtils.parseDouble(latt1);
                    double dLongitude = NumberUtils.parseDouble(longg1);

                    // Location is decided only when the location box is visible. An edit with a
                    // stored position and the box unchecked sends no location. Otherwise the GPS
                    // position is used, and a new outlet without one falls back to the network
                    // position.
                    if (isLocUpdate.getVisibility() == View.VISIBLE) {

                        if (mEdit && dLatitude != 0.0 && dLongitude != 0.0
                                && !isLocUpdate.isChecked()) {
                            // Keep the stored location of the edited outlet
                            alat = 0;
                            along = 0;
                            Logg.d(TAG, "If LOOP - Latt1: " + latt1 + " Longg1: " + longg1);
                        } else {
                            alat = getApplicationModel().getGpsLocationModel().getGPSLatitude();
                            along = getApplicationModel().getGpsLocationModel().getGPSLongitude();
                            Logg.d(TAG, "ELSE LOOP - Latt: " + alat + " Longg: " + along);
                        }

                        if (!mEdit && alat == 0.0 && along == 0.0) {
                            alat = getApplicationModel().getGpsLocationModel().getNetworkLatitude();
                            along = getApplicationModel().getGpsLocationModel().getNetworkLongitude();
                        }

                    }

                    HttpClient httpClient = new DefaultHttpClient();
                    Logg.d(TAG, "postUrl: " + mPostUrl);
                    HttpPost httpPost = new HttpPost(mPostUrl);

                    // The session cookie and the app version name are sent as request headers.
                    httpPost.setHeader("Cookie", ((TelvanoApp) getApplication()).getDomainCookie());

                    httpPost.setHeader("User-Agent", "Telvano/" + TelvanoApp.versionname
                            + " Android");

                    Logg.d(TAG, "User-Agent" + "Telvano/" + TelvanoApp.versionname + " Android");

                    MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                    LinkedHashMap<String, String> keyval = applicationModel.getmAddOutletModel().getOutletFieldsData();
                    List<String> keySet = new ArrayList<String>(keyval.keySet());
                    // Each outlet field goes out as data[Outlet][column] in UTF-8, including the
                    // fordate stamp added by doAddOutlet.
                    for (int i = 0; i < keySet.size(); i++) {
                        multipartEntity.addPart("data[Outlet][" + keySet.get(i) + "]", new StringBody(keyval.get(keySet.get(i)), Charset.forName("UTF-8")));
                        Logg.d(TAG, "data[Outlet][" + keySet.get(i) + "]," + keyval.get(keySet.get(i)));
                    }
                    String latt = String.valueOf(alat);
                    String longg = String.valueOf(along);
                    // A coordinate of exactly 0 is treated as unknown. Latitude and longitude
                    // parts are added together, only when the latitude is known.
                    if (alat == 0)
                        latt = "";
                    if (along == 0)
                        longg = "";

                    if (!latt.equalsIgnoreCase("")) {
                        multipartEntity.addPart("data[Outlet][latitude]", new StringBody(latt));
                        Logg.d(TAG, "data[Outlet][latitude]" + latt);
                        multipartEntity.addPart("data[Outlet][longitude]", new StringBody(longg));
                        Logg.d(TAG, "data[Outlet][longitude]" + longg);
                    } else {
                        Logg.i(TAG, "Location not sending");
                    }

                    // Category and stage ids are kept in fields for onPostExecute. Null ids are
                    // left out of the post.
                    outletCategoryId = getSelectedOutletCategoryId();

                    if (outletCategoryId != null) {
                        multipartEntity.addPart("data[Outlet][outletcategory_id]", new StringBody(outletCategoryId));
                        Logg.d(TAG, "data[Outlet][outletcategory_id]" + outletCategoryId);
                    }


                    outletStageId = getSelectedOutletStageId();

                    if (outletStageId != null) {
                        multipartEntity.addPart("data[Outlet][outletstage_id]", new StringBody(outletStageId));
                        Logg.d(TAG, "data[Outlet][outletstage_id]" + outletStageId);
                    }

                    if (mOutletTypeCustomFormId != null) {
                        multipartEntity.addPart("data[Customoutletdata][customoutletfield_id]", new StringBody(mOutletTypeCustomFormId));
                        Logg.d(TAG, "data[Customoutletdata][customoutletfield_id] " + mOutletTypeCustomFormId);
                    }


                    // The model adds custom form parts only when any custom value exists. Contacts
                    // are added only when lms is above zero.
                    if (!applicationModel.getmAddOutletModel().getOutletFormFieldDataModel().isEmpty()) {
                        multipartEntity = applicationModel.getmAddOutletModel().getOutletCustomForm(multipartEntity);
                    }
                    if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0)
                        multipartEntity = getContactEnteredDetails(applicationModel.getmAddOutletModel().getContactsDetails(), multipartEntity);


                    // A new outlet sends the beat chosen on the spinner and the outlet type. An
                    // edit sends only the type.
                    if (!mEdit) {
                        if (mBeatSpinner.getVisibility() == View.VISIBLE) {
                            String beatid = mBeatsIdList.get(mBeatSpinner.getSelectedItemPosition());
                            multipartEntity.addPart("data[Beat][id]", new StringBody(beatid));
                            Logg.d(TAG, "data[Beat][id]," + beatid);
                            selectedBeatId = beatid;
                            selectedBeatName = mBeatSpinner.getSelectedItem().toString();
                        }

                                        /* Adding outleyType data when add func.*/
                        try {
                            if (!applicationModel.getGetOutletTypesModel().isemptyAdd_new_outlet_List()) {
                                // The result flag is set just before it is read, so the type is
                                // sent whenever the outlet type list is non-empty.
                                applicationModel.getGetOutletTypesModel().setResult_for_outlet_type(true);
                                if (applicationModel.getGetOutletTypesModel().isResult_for_outlet_type()) {
                                    mOutleTypeToSend = mOutletTypeSpinner.getSelectedItem().toString();
                                    multipartEntity.addPart("data[Outlet][outlet_type]", new StringBody(mOutleTypeToSend));
                                    Logg.d(TAG, "outlet_Type" + mOutleTypeToSend);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else { // For Edit

                        if (mOutletTypeSpinner.getSelectedItem() != null) {
                            mOutleTypeToSend = mOutletTypeSpinner.getSelectedItem().toString();
                            multipartEntity.addPart("data[Outlet][outlet_type]", new StringBody(mOutleTypeToSend));
                            Logg.d(TAG, "outlet_Type" + mOutleTypeToSend);
                        }
                    }

                    // The area id is found by matching mAreaName against the area names, ignoring
                    // case. With one area, that name is used. A match also sets sAreaId for the
                    // local row.
                    if (!mEdit) {
						/*Adding AreaData at Add func.*/
                        try {
                            if (applicationModel.getGetAllAreasForUsersModel().isResult_for_area()) {

                                int size = applicationModel.getGetAllAreasForUsersModel().getArea_name_List().size();
                                if (size == 1)
                                    mAreaName = applicationModel.getGetAllAreasForUsersModel().getArea_name_List(0);

                                for (int i = 0; i < size; i++) {
                                    if (applicationModel.getGetAllAreasForUsersModel().getArea_name_List(i).toString().equalsIgnoreCase(mAreaName)) {
                                        multipartEntity.addPart("data[Outlet][area_id]", new StringBody(applicationModel.getGetAllAreasForUsersModel().getArea_id_List(i).toString()));
                                        sAreaId = applicationModel.getGetAllAreasForUsersModel().getArea_id_List(i).toString();
                                        Logg.d(TAG, "data[Outlet][area_id]" + sAreaId);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    httpPost.setEntity(multipartEntity);

                    org.apache.http.HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity resEntity = httpResponse.getEntity();

                    if (resEntity != null) {
                        String response = EntityUtils.toString(resEntity);
                        Logg.i("Outlet add/edit RESPONSE", response);

                        // Gson parses the reply into MAddOutlet. A new outlet takes its id from
                        // the reply.
                        Gson gsonParser = new Gson();
                        mJsonResp = gsonParser.fromJson(response, MAddOutlet.class);

                        if (!mEdit)
                            mOutletId = mJsonResp.getOutletid();
                        if (mJsonResp != null) {
                            Logg.d(TAG, "jsonResp, Result: " + mJsonResp.getResult() + ", Response: " + mJsonResp.getReason() + ", Outlet_id: " + mOutletId);
                        }
                    }
                } catch (Exception e) {
                    // Network and parsing errors are printed, and the progress dialog is
                    // dismissed. mJsonResp keeps whatever it held, which is null unless parsing
                    // finished.
                    e.printStackTrace();
                    dismissProgressBar();
                    Logg.d(TAG, "BAD RESPONSE,DATA UNREADABLE");

                }
            } else {
                CheckInternet.setMobileDataEnabled(AddOutletsActivity.this);
            }

            return TAG;
        }

        @Override
        protected void onPostExecute(String feed) {
            super.onPostExecute(feed);

            if (!application.checkNetwork()) {
                dismissProgress();
                CheckInternet.setMobileDataEnabled(AddOutletsActivity.this);
                showToast(getResources().getString(R.string.internetcheck), Toast.LENGTH_LONG);
            } else {
                // Saved pictures are deleted once the request finishes with a network present,
                // whatever the reply.
                applicationModel.getmAddOutletModel().deleteSaveImages();

                double alat, along;
                // The local row's coordinates use the GPS position, or the network position when
                // the GPS reading is 0,0.
                alat = getApplicationModel().getGpsLocationModel().getGPSLatitude();
                along = getApplicationModel().getGpsLocationModel().getGPSLongitude();
                if (alat == 0.0 && along == 0.0) {
                    alat = getApplicationModel().getGpsLocationModel().getNetworkLatitude();
                    along = getApplicationModel().getGpsLocationModel().getNetworkLongitude();
                }

                String
                        oName = applicationModel.getmAddOutletModel().getOutletFieldsData().get("name"),
                        oAddr = applicationModel.getmAddOutletModel().getOutletFieldsData().get("address"),
                        oPhone = applicationModel.getmAddOutletModel().getOutletFieldsData().get("phoneno"),
                        oOwnername = applicationModel.getmAddOutletModel().getOutletFieldsData().get("ownername"),
                        oEmailId = applicationModel.getmAddOutletModel().getOutletFieldsData().get("email"),
                        pincode = applicationModel.getmAddOutletModel().getOutletFieldsData().get("pin"),
                        ownerMobile = applicationModel.getmAddOutletModel().getOutletFieldsData().get("ownermobile");

                if (oName == null)
                    oName = "";
                if (oAddr == null)
                    oAddr = "";
                if (oPhone == null)
                    oPhone = "";
                if (oOwnername == null)
                    oOwnername = "";
                if (oEmailId == null)
                    oEmailId = "";
                if (pincode == null)
                    pincode = "";
                if (ownerMobile == null)
                    ownerMobile="";

                // A true result stores the outlet locally and opens the visit prompt. Any other
                // result shows the server's reason and returns to the main tabs. No reply at all
                // shows an error toast.
                if (mJsonResp != null && mJsonResp.getResult() != null) {

                    if (mJsonResp.getResult().equalsIgnoreCase("true")) {

                        String obal = "";
                        // Discounts in the reply are merged into the discount model, and the toast
                        // reports whether that was possible.
                        if (!mJsonResp.getDiscounts().isEmpty()) {
                            boolean result = applicationModel.getGetAllDiscountsModel().addDiscountToFromAddOutlet(mJsonResp);
                            if (result)
                                showToast("Discount Added Successfully", Toast.LENGTH_SHORT);
                            else
                                showToast("\nDiscount can not be added as the discounts download is still in progress\n", Toast.LENGTH_LONG);
                        }

                        // Only a type past position 0 is stored in the local row. Position 0
                        // leaves it empty.
                        String selectedOutletType = "";
                        if (mOutletTypeSpinner.getSelectedItemPosition() > 0) {
                            selectedOutletType = mOutletTypeSpinner.getSelectedItem().toString();
                        }
                        if (!mEdit) {
                            if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0)
                                applicationModel.getBeatWiseOutletModel().insertContactDetailInfo(mJsonResp.getOutletid(),false);
                        } else {
                            if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0)
                                applicationModel.getBeatWiseOutletModel().insertContactDetailInfo(applicationModel.getVisitsModel().getActiveVisitData().getOutletId(), true);
                        }
                        String areaId, processedbalance = "";
                        // An edit updates the beat-wise row with mAreaId and the visit's balance.
                        // A new outlet is inserted under the server id with offline marker 1, and
                        // a done row is written.
                        if (mEdit) {
                            areaId = mAreaId;
                            obal = getApplicationModel().getVisitsModel().getActiveVisitData().getBalance();
                            updateTelvanoSalesPjpList(mEditOutletId, oName, oAddr, oPhone, oOwnername, selectedOutletType, obal, oEmailId, Double.toString(alat), Double.toString(along),
                                    areaId, outletCategoryId, outletStageId, pincode, ownerMobile);
                        } else {
                            areaId = sAreaId;
                            insertTelvanoSalesPjpList(mOutletId, oName, oAddr, oPhone, oOwnername, selectedOutletType, processedbalance, oEmailId, Double.toString(alat), Double.toString(along),
                                    areaId, selectedBeatId, selectedBeatName, outletCategoryId, outletStageId, pincode, 1, ownerMobile);
                            insertTelvanoAddOutletDone(mOutletId, oName, oAddr, oPhone);
                        }

                        LinkedHashMap<String, String> formDetailsHashMap = applicationModel.getmAddOutletModel().getOutletFormFieldDatas();

                        // Custom values are stored against mOutletId, which is the server id for a
                        // new outlet and the edited outlet's id set in init for an edit.
                        updateTelvanoCustomFieldData (mOutletId, formDetailsHashMap);


                        ((TelvanoApp) getApplication()).getApplicationModel().getTasksModel().insertOnAddOutlet(mOutletId);

                        String out_type = "";
                        if (mOutletTypeSpinner.getSelectedItem() != null)
                            out_type = mOutletTypeSpinner.getSelectedItem().toString();

                        String outCat = "";
                        if (mOutletCategorySpinner.getSelectedItem() != null)
                            outCat = mOutletCategorySpinner.getSelectedItem().toString();

                        applicationModel.getTasksModel().addUpdateStatusOnOutletEdit(mOutletId, mTaskStatusId);
                        showAlert(mOutletId, oName, oAddr, oPhone, oOwnername, out_type, obal, oEmailId, Double.toString(alat), Double.toString(along),
                                areaId, selectedBeatName, selectedBeatId, null, outCat, pincode,ownerMobile);

                    } else {
                        showmessage(mJsonResp.getReason());
                    }
                } else {
                    new Toast(AddOutletsActivity.this);
                    String nullVal = getResources().getString(R.string.NullPointerException);
                    showToast(nullVal, Toast.LENGTH_LONG);
                }

                // The form is reset whatever the result, as after an offline save.
                if (mOutletTypeSpinner != null) {
                    mOutletType = "";
                    mOutletTypeSpinner.setSelection(0);
                }

                if (mBeatSpinner != null) {
                    mBeatTypeStr = "";
                    mBeatSpinner.setSelection(mBeatSelectedPosition);
                }

                if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0)
                    clearContactFields();
                dismissProgressBar();
                mFirstTimeCustomField = true;
                refreshLayout();
            }
        }
    }


    private void showAreaBeatMappingConfirmation(final boolean isOfflineData, final String imageName)
    {
        // Shows the chosen area and beat for confirmation before saving. OK saves locally or
        // posts, and Cancel re-enables the add button. The second parameter is the transaction id
        // used for local saves.
        AlertDialog alertbox = new AlertDialog.Builder(this)
                .create();
        alertbox.setCancelable(false);
        String setmsg = "Selected Area: " + mAreaName
                + "\nSelected Beat: "
                + mBeatSpinner.getSelectedItem().toString()
                + "\nPlease ensure the Area/Beat mapping is correct.";
        alertbox.setMessage(setmsg);
        String yes = getResources().getString(R.string.ok);
        final String no = "Cancel";
        alertbox.setButton(yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                alertbox.dismiss();
                if (isOfflineData) {
                    // The area spinner position is read before saving and selected again
                    // afterwards.
                    int position = 0;
                    if (Area_to_select != null)
                        position = Area_to_select.getSelectedItemPosition();
                    saveOfflineAddOutlet(imageName);
                    if (Area_to_select != null)
                        Area_to_select.setSelection(position);
                } else
                    new AddOutletSendData().execute();

            }
        });
        alertbox.setButton2(no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                alertbox.dismiss();
                mAddoutletButton.setEnabled(true);
            }
        });
        alertbox.show();
    }

    /**
     * For outlet paragraph fields, stores the text under the column tag through
     * addDefinedFieldData and marks that the user has typed.
     */
    private class ParaTexTwatcher implements TextWatcher {
        EditText item;

        public ParaTexTwatcher(EditText editText) {
            item = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String field = (String) item.getTag();
            String data = item.getText().toString();
            applicationModel.getmAddOutletModel().addDefinedFieldData(field,
                    data);
            showalertBack = false;
        }
    }

    /**
     * Does the same for the single-line, numeric, phone, pin and email outlet fields.
     */
    public class SingleTextWatcher implements TextWatcher {
        EditText item;

        public SingleTextWatcher(EditText editText) {
            item = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String field = (String) item.getTag();
            String data = item.getText().toString();
            applicationModel.getmAddOutletModel().addDefinedFieldData(field,
                    data);
            showalertBack = false;
        }
    }

    /**
     * Records one check box option. The option number is the view id modulo 100, so id 1203 gives
     * option 3 and the key [label#CheckBox][checked.3]. Checking stores the option text, and
     * unchecking stores an empty string.
     */
    public class checkboxListener implements
            CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean status) {

            if (status) {
                Integer tempId = buttonView.getId() % 100;
                String fieldname = "[" + (String) buttonView.getTag()
                        + "#CheckBox][checked." + tempId + "]";

                applicationModel.getmAddOutletModel().addFieldData(fieldname,
                        buttonView.getText().toString());
                applicationModel.getmAddOutletModel().addFieldToModel(
                        (String) buttonView.getTag(),
                        buttonView.getText().toString(), tempId, true);

            } else {
                Integer tempId = buttonView.getId() % 100;
                String fieldname = "[" + (String) buttonView.getTag()
                        + "#CheckBox][checked." + tempId + "]";

                applicationModel.getmAddOutletModel().addFieldData(fieldname,
                        "");
                applicationModel.getmAddOutletModel().addFieldToModel(
                        (String) buttonView.getTag(), "", tempId, true);
            }
        }
    }

}
