/*
 * Runs a visit screen where the user fills in one of several activity forms for the active outlet
 * and then saves it. Each field of a form is a row in a database table, keyed by outlet, form id
 * and a draft flag. createField turns each row into views through CustomFieldsHelper1 and writes
 * the new view ids back into that row, so the later show, hide, add-more and delete steps find
 * views by querying rows rather than by walking the layout. Every edit listener writes its value
 * straight into the row, and the Add button checks for empty required rows before saving the form
 * to the visits model and closing any selected task.
 */
package telvano.ikya.android.sales_tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.AndroidCameraPictureView;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.Constant;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.AssetOutletData;
import telvano.ikya.android.data.FieldViewData;
import telvano.ikya.android.data.FieldViewInfo;
import telvano.ikya.android.data.GenericActivityFormField;
import telvano.ikya.android.data.Task;
import telvano.ikya.android.data.outletfields.DFields;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.VisitsModel;
import telvano.ikya.android.productinfo.variants.view.ExtendedEditText;
import telvano.ikya.android.util.AndroidCameraUtil;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.CustomFieldsHelper1;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.ImageUtils;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class MultipleActivityFormActivity extends BaseActivity {
    private final String TAG = getClass().toString();
    /**
     * Container that receives every generated field. refreshLayout empties it, and every lookup by
     * a stored view id is made inside it, so an id saved in a row only resolves while its view is
     * still attached here.
     */
    private LinearLayout mLinearLayout;
    private TextView title;

    // Spinner for selecting one of the activity forms
    private Spinner mFormsSpinner;

    // Spinner for selecting whether the form is drawn customized or open
    private Spinner mOpenOrCustomizedSpinner;

    // List to populate the spinner
    private ArrayList<String> mFormNameList;
    private EditText mNextStepEditText;
    private LinearLayout mNextStepLinearLayout;
    private AssetOutletData assetOutletData;
    private String mAssetId;
    List<ImageButton> imageButtonList = new ArrayList<ImageButton>();
    private Button mAddButton, mFollowOnButton;
    private CheckBox mMarkIncomplete;
    /**
     * These two flags decide whether a dropdown selection event is saved. setActivityForm sets
     * both to true. The first selection event after a redraw is saved and clears mFirst. Later
     * events are saved only once a touch on a dropdown has cleared mIsFormChange.
     */
    private boolean mIsFormChange = false, mFirst = true;
    private LayoutParams mLayoutParams;
    private CustomFieldsHelper1 mCustomFieldsHelper;
    private LinkedHashMap<String, List<DFields>> mDependsHashMap;
    private LinkedHashMap<String, FieldViewInfo> mFieldsHashMap;
    private LinkedHashMap<String, List<FieldViewInfo>> mGroupFieldsHashMap;
    private LinkedHashMap<String, Integer> mImageIdPositionHashMap;
    /**
     * Maps a group number to the id of the LinearLayout made for that group, so every row of one
     * group lands in the same container. It is cleared before each redraw, because refreshLayout
     * throws the old containers away and their ids must not be reused.
     */
    private LinkedHashMap<String, Integer> mGroupFieldLayoutIdHashMap;
    private LinkedHashMap<String, String> mFormDetailsHashMap;

    /**
     * Set only in tabbed mode, when the form id comes from the asset extra instead of the tab's
     * form name.
     */
    private boolean assetAudit = false;

    /**
     * Read from the visits model on each form selection. setActivityForm draws nothing while this
     * is null, even when a form id is known.
     */
    private GenericActivityFormField mActivityFormField = null;
    private boolean mAddFormClicked = false;
    /**
     * Id of the barcode button that started the last scan. The scan request code is always 1000,
     * so this field is the only link from the scan result back to its button, and only the most
     * recent scan can be matched.
     */
    private int mBarcodeViewId;
    private int imageId = 0;
    /**
     * Holds the text of the last scan result received in onActivityResult.
     */
    private String skunitId = "";
    private LinearLayout mFollowOnLinearLayout;
    private TextView mFollowOnText;
    private String mFollowTime;
    /**
     * Follow-on date and time as last picked. mMonth is zero-based like Calendar.MONTH, and
     * mFollowTime is their formatted string as shown and stored in the model.
     */
    private int mDate, mMonth, mYear;
    private int mHour, mMinute;
    /**
     * Form id of the form last drawn by setActivityForm. While the 'Add or Cancel' alert is open
     * it still names the previous form, which is the form its Add button saves.
     */
    private String mLastSelectedSpinnerId;
    /**
     * Container for the open form's Attribute label and spinner. It is set to null whenever the
     * layout is cleared for a redraw, so that setupOpenImageLayout builds a new one and adds it to
     * the emptied container instead of reusing a detached one.
     */
    private LinearLayout mOpenImageLayout;
    /**
     * True while the open variant of a form is drawn. It makes onGroupItemSelected fill the
     * Attribute spinner instead of showing and hiding dependent rows.
     */
    private boolean mOpenForm = false;
    private Spinner mOpenImageSpinner;
    private TextView textSpinner;

    /**
     * Shows the image fields of the group selected in the open form attribute spinner
     */
    private AdapterView.OnItemSelectedListener mOpenImageSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // The adapter holds OpenFormField items, so the selected item carries the group
            // number, form id and outlet id of the image row picked in the Attribute spinner.
            OpenFormField openFormField = (OpenFormField) adapterView.getSelectedItem();

            String groupNo = openFormField.getGroupNo();
            String formId = openFormField.getFormId();
            String outletId = openFormField.getOutletId();

            // Every Image row of the form for this outlet is passed to the two-argument
            // showHideField, so only the chosen group's images stay visible and every other image
            // group is hidden. This query does not filter on the draft flag.
            Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoMultipleActivityFormMain " +
                    "where outlet_id=? AND "
                    + "activityform_id=? AND type='Image'", queryArgs(outletId, formId));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    showHideField(cursor, groupNo);
                }
                cursor.close();
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Stores the next step text as it is entered
     */
    private TextWatcher mNextTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the EditText itself rather than the Editable argument. Each change replaces
            // the stored next step in the model with the whole current text.
            applicationModel.getVisitsModel().getMultipleActivityForm()
                    .setNextStep(mNextStepEditText.getText().toString());
        }
    };

    /**
     * Initializes the views and loads the activity forms, fetching them when no data is available.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiple_activity_form);
        init();
        // getData(true) reports whether the form data is already held. When it is not, nothing is
        // drawn here; the form is drawn later from onRecieveMajorUpdate once
        // GET_MULTIPLE_ACTIVITY_FORMS reports success.
        boolean isDataAvailable = applicationModel.getVisitsModel().getMultipleActivityForm().getData(true);

        // This visibility is only a first setting. setupMarkIncomplete sets it again after each
        // form is drawn, and populateData hides the box when there is no form at all.
        if (applicationModel.getGetCompanyInfoModel().isAllowMarkIncomplete()) {
            mMarkIncomplete.setVisibility(View.VISIBLE);
        } else {
            mMarkIncomplete.setVisibility(View.GONE);
        }

        if (isDataAvailable) {
            populateData();
        } else {
            // With a network, only the progress indicator is shown here and the reply is handled
            // in onRecieveMajorUpdate. Without one, the user gets the internet-not-found toast and
            // the layout stays empty.
            if (application.checkNetwork()) {
                showProgress();
            } else {
                CheckInternet.setMobileDataEnabled(ApplicationModel.getContext());
                showToast(getResources().getString(R.string.internetNotFound), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * This method is called when all the necessary data is available which will be used to populate the form.
     */
    private void populateData() {
        // With more than one form, the user picks one from the spinner. With one form or none, the
        // else branch draws at once without a spinner, and getSelectedFormId falls back to the
        // single form.
        if (applicationModel.getVisitsModel().getMultipleActivityForm().getmActivityFormNameIdHashMapOnlyForActivity()
                .size() > 1) {
            LinkedHashMap<String, String> activityFormNamesHashmap = applicationModel.getVisitsModel()
                    .getMultipleActivityForm().getmActivityFormNameIdHashMapOnlyForActivity();
            // Spinner positions follow the name map's key order. In tabbed mode, the position map
            // read below must therefore index the forms in the same order.
            mFormNameList = new ArrayList<String>(applicationModel.getVisitsModel().getMultipleActivityForm()
                    .getmActivityFormNameIdHashMapOnlyForActivity()
                    .keySet());
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(MultipleActivityFormActivity.this,
                    android.R.layout.simple_spinner_item, mFormNameList);
            spinnerArrayAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Setting the adapter lets the spinner report an initial selection to the listener
            // installed in init, and that listener draws the first form.
            mFormsSpinner.setAdapter(spinnerArrayAdapter);

            // Options for drawing the form as customized or open
            ArrayList<String> openOrCustomizedList = new ArrayList<>();
            // The order here matters: the open-or-customized listener treats position 1 as Open
            // and every other position as Customized.
            openOrCustomizedList.add("Customized");
            openOrCustomizedList.add("Open");
            ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(MultipleActivityFormActivity.this,
                    android.R.layout.simple_spinner_item, openOrCustomizedList);
            spinnerArrayAdapter1
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mOpenOrCustomizedSpinner.setAdapter(spinnerArrayAdapter1);

            //When tabbedactivityForms is true, the form is selected from the outlet tab values and cannot be changed
            if (applicationModel.getGetCompanyInfoModel().isTabbedActivityForms()) {
                // The tab passes a form name. It is turned into an id through the name map and
                // then into a spinner position. A missing or unknown name leaves the position
                // null, which falls back to 0, the first form.
                String activityName = getIntent().getExtras().getString("outletdetailtab");
                        LinkedHashMap<String, Integer> activityIdPositionHashMap = applicationModel.getVisitsModel()
                                .getMultipleActivityForm().getmActivityFormIdPositionHashMapOnlyForActivity();
                        String activityId = activityFormNamesHashmap.get(activityName);
                        String activityIdFromAsset = getIntent().getExtras().getString("outletdetailtabasset");
                        mAssetId = getIntent().getExtras().getString("ASSET_ID");
                        // A non-empty asset form id replaces the tab's form, retitles the screen
                        // and marks the visit as an asset audit.
                        if (activityIdFromAsset != null && !activityIdFromAsset.equalsIgnoreCase("")) {
                            activityId = activityIdFromAsset;
                            title.setText("Asset Audit Form");
                            assetAudit = true;
                        }
                        Integer position = null;
                        if (activityId != null) {
                            position = activityIdPositionHashMap.get(activityId);
                        }
                        if (position == null) {
                            position = 0;
                        }
                        mFormsSpinner.setSelection(position);
                        // Disabling the spinner keeps the user on the form that the tab fixed, so
                        // the unsaved-entries alert is never needed in this mode.
                        mFormsSpinner.setEnabled(false);
            }
            // The tag records how many forms the spinner offers.
            mFormsSpinner.setTag(mFormNameList.size());
            textSpinner.setVisibility(View.VISIBLE);
            mFormsSpinner.setVisibility(View.VISIBLE);
            mAddButton.setVisibility(View.VISIBLE);
        } else {
            // With a single form or none, no spinner selection will ever load the form field, so
            // it is taken here before the form is drawn at once.
            mActivityFormField = applicationModel.getVisitsModel().getMultipleActivityForm().getActivityFormField();
            setActivityForm();
        }
        // mFormNameList is non-null here either from the branch above or because
        // getSelectedFormId, reached through setActivityForm, built it for a single form.
        if (mFormNameList != null) {
            if (mFormNameList.size() == 1) {
                mAddButton.setVisibility(View.VISIBLE);
            } else if (mFormNameList.size() == 0) {
                mAddButton.setVisibility(View.GONE);
                mMarkIncomplete.setVisibility(View.GONE);
            }
        }
    }

    protected void refreshLayout() {
        if (mLinearLayout != null) {
            // removeAllViewsInLayout removes the children without requesting a layout. The
            // following removeAllViews also requests a new layout and redraw, so the emptied
            // container is measured again.
            mLinearLayout.removeAllViewsInLayout();
            mLinearLayout.removeAllViews();
        }
    }

    /**
     * This method initializes the layout variables and the add button along with instantiating CustomFieldsHelper
     * class, and sets the listeners
     */
    private void init() {
        textSpinner = (TextView) findViewById(R.id.textview_spinner_maf);
        mFormsSpinner = (Spinner) findViewById(R.id.spinner_form_maf);
        title = (TextView) findViewById(R.id.title_maf);
        mOpenOrCustomizedSpinner = (Spinner) findViewById(R.id.openOrCustomizedSpinner);
        assetOutletData = new AssetOutletData();
        mLinearLayout = (LinearLayout) findViewById(R.id.dynamiclayout_maf);
        mAddButton = (Button) findViewById(R.id.add_form);
        mAddButton.setOnClickListener(mAddFormClickListener);
        mAddButton.setVisibility(View.VISIBLE);

        mMarkIncomplete = (CheckBox) findViewById(R.id.mark_incomplete);
        mFollowOnLinearLayout = (LinearLayout) findViewById(R.id.followontime_ll);
        mFollowOnText = (TextView) findViewById(R.id.followontime_tv);
        mFollowOnButton = (Button) findViewById(R.id.followontime_button);
        mNextStepLinearLayout = (LinearLayout) findViewById(R.id.nextstep_ll);
        mNextStepEditText = (EditText) findViewById(R.id.nextstep_et);
        mNextStepEditText.addTextChangedListener(mNextTextWatcher);
        // The follow-on time and next-step rows appear only when the user's workflow has an lms
        // value above zero. Only then is the calendar seeded and a default follow-on time stored
        // in the model and shown.
        if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0) {
            setUpCalendar();
            mFollowOnText.setText(mFollowTime);

            mFollowOnLinearLayout.setVisibility(View.VISIBLE);
            mNextStepLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mFollowOnLinearLayout.setVisibility(View.GONE);
            mNextStepLinearLayout.setVisibility(View.GONE);
        }
        mFollowOnButton.setOnClickListener(mFollowOnButtonListener);
        mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The helper adds every view it generates to mLinearLayout with these full-width,
        // wrap-height params. createField relies on each view it returns being tagged with a
        // FieldViewData.
        mCustomFieldsHelper = new CustomFieldsHelper1(this, mLinearLayout, mLayoutParams);
        mDependsHashMap = new LinkedHashMap<String, List<DFields>>();
        mFieldsHashMap = new LinkedHashMap<String, FieldViewInfo>();
        mGroupFieldsHashMap = new LinkedHashMap<String, List<FieldViewInfo>>();
        mImageIdPositionHashMap = new LinkedHashMap<String, Integer>();
        mGroupFieldLayoutIdHashMap = new LinkedHashMap<String, Integer>();
        // The listeners are attached before any adapter is set, so the first selection reported
        // after populateData already draws the form.
        onSpinnerChange();

        refreshLayout();

    }

    /**
     * This method is the entry point for taking all actions raised by the spinner
     */
    private void onSpinnerChange() {
        mFormsSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                // The form field is read again on every selection, because setActivityForm draws
                // nothing while it is null.
                mActivityFormField = applicationModel.getVisitsModel().getMultipleActivityForm()
                        .getActivityFormField();
                getSelectedFormId();
                // Both model lists being non-empty means values were entered in the form on screen
                // but not yet added. Outside tabbed mode, the user must add or discard them before
                // the new form is drawn; in tabbed mode the new form is drawn without asking.
                if (!applicationModel.getVisitsModel().getMultipleActivityForm().getActivityFormFieldDatas().isEmpty()
                        && !applicationModel.getVisitsModel().getMultipleActivityForm().getActivityFormFieldDataModel()
                        .isEmpty()) {
                    if (!applicationModel.getGetCompanyInfoModel().isTabbedActivityForms()) {
                        showAlert("Please click 'Add' to add the form you just entered or click 'Cancel' " +
                                "to discard the entered data", 2);
                    } else {
                        setActivityForm();
                    }
                } else {
                    setActivityForm();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Adding listener when the given form needs to be drawn as open/ customized
        mOpenOrCustomizedSpinner.setOnItemSelectedListener(mOpenOrCustomizedSelectedListener);
    }

    /**
     * See comment of {@link #mOpenOrCustomizedSpinner}
     */

    private AdapterView.OnItemSelectedListener mOpenOrCustomizedSelectedListener =
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The id comes from the form spinner, or from the single form when no spinner
                    // is shown.
                    final String formId = getSelectedFormId();
                    final String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
                    // createField rebuilds the group containers for the new draw, so ids of the
                    // previous draw must not be found in the map.
                    mGroupFieldLayoutIdHashMap.clear();
                    mOpenForm = false;
                    if (i == 1) {
                        mOpenForm = true;
                        // The layout is emptied before either variant is drawn, so fields of the
                        // open and customized variants are never on screen together.
                        refreshLayout();
                        createOpenFormFields(outletId, formId);
                    } else {

                        // Set the mOpenImageLayout as null and then refresh the layout
                        mOpenImageLayout = null;

                        refreshLayout();

                        createActivityFormFields(outletId, formId);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            };

    /**
     * This is called when open is selected for the form. It creates the dropdown fields and the image fields,
     * inserting the form rows first when none exist yet.
     */

    private void createOpenFormFields(String outletId, String formId) {
        Cursor cursor;
        // Only the dropdown rows decide whether this form's rows exist for the outlet. When there
        // are none, the model inserts the form's rows and the same query is run again.
        cursor = applicationModel.getDbHelper().rawQuery(
                "select * from TelvanoMultipleActivityFormMain where outlet_id=?"
                        + " AND activityform_id=?" + " AND type='DropDown'" +
                        " AND draft=1", queryArgs(outletId, formId));
        if (cursor != null && cursor.getCount() == 0) {
            cursor.close();
            insertIntoActivityFormMain(outletId, formId);
            cursor = applicationModel.getDbHelper().rawQuery(
                    "select * from TelvanoMultipleActivityFormMain where outlet_id=?"
                            + " AND activityform_id=?"
                            + " AND type='DropDown'"
                            + " AND draft=1", queryArgs(outletId, formId));
        }

        if (cursor != null) {
            // For dropdown
            while (cursor.moveToNext()) {
                // Dropdowns are drawn first so that they sit above the Attribute container added
                // next, and the image groups follow below it.
                createField(cursor);
            }
            cursor.close();

            // Add the second level dropdowns
            setupOpenImageLayout();

            //Image
            cursor = applicationModel.getDbHelper().rawQuery(
                    "select * from TelvanoMultipleActivityFormMain where outlet_id=?"
                            + " AND activityform_id=?"
                            + " AND type='Image'" +
                            " AND draft=1", queryArgs(outletId, formId));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    createField(cursor);
                }
                cursor.close();
            }

            // Rows with no dependency become visible. Image rows that depend on a dropdown stay
            // hidden from createField until a dropdown value and then an attribute are picked.
            showHideFields(outletId, formId);

            setupMarkIncomplete();
        }

    }

    /**
     * This shows or hides the field depending on whether it belongs to the given group, this is called when open
     * form is visible and user selects different values in the dropdown.
     */

    private void showHideField(Cursor cursor, String fieldLabel) {
        // A row is shown only when its group number equals the chosen group; for example, choosing
        // group 2 shows group 2's images and hides every other image group. A null on either side
        // hides the row.
        int groupLayoutId = cursor.getInt(cursor.getColumnIndex("group_layout_id"));
        int headerId = cursor.getInt(cursor.getColumnIndex("header_view_id"));
        int viewId = cursor.getInt(cursor.getColumnIndex("view_id"));
        int viewEndId = cursor.getInt(cursor.getColumnIndex("view_end_id"));
        int visibility = View.GONE;
        String groupno = cursor.getString(cursor.getColumnIndex("groupno"));
        if (groupno != null && fieldLabel != null) {
            if (groupno.equals(fieldLabel)) {
                visibility = View.VISIBLE;
            }
        }
        // A group with its own layout is shown or hidden as one unit. Otherwise the header and
        // every id from view_id to view_end_id are switched one by one.
        View view = mLinearLayout.findViewById(groupLayoutId);
        if (view != null) {
            view.setVisibility(visibility);
        } else {
            view = mLinearLayout.findViewById(headerId);
            if (view != null) {
                view.setVisibility(visibility);
            }
            for (int i = viewId; i <= viewEndId; i++) {
                view = mLinearLayout.findViewById(i);
                if (view != null) {
                    view.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * This method calls the corresponding method to save form data based on whether mark incomplete is checked
     */
    private void saveActivityFormData() {
        // The box's checked state at the moment Add is pressed decides the task status used below.
        boolean markIncomplete = mMarkIncomplete.isChecked();
        saveActivityFormData(markIncomplete);
    }

    private void saveActivityFormData(boolean markIncomplete) {
        // Nothing is saved and the screen stays as it is when no form id can be resolved.
        String selectedFormId = getSelectedFormId();
        if (selectedFormId != null) {
            applicationModel.getVisitsModel().getActiveVisitData()
                    .setSelectedMultiActivityFormFieldId(selectedFormId);
            // The entered data and values are added to the model under this form id before
            // saveData persists them together with the invoice and user ids.
            applicationModel.getVisitsModel().getMultipleActivityForm()
                    .addFormActivityDatas(selectedFormId);
            applicationModel.getVisitsModel().getMultipleActivityForm()
                    .addFormActivityValues(selectedFormId);

            VisitsModel visitModel = applicationModel.getVisitsModel();
            visitModel.getMultipleActivityForm().saveData(visitModel.getActiveVisitData().getInvoiceId(),
                    applicationModel.getGetUserInfoModel().getUserId(), true, selectedFormId,
                    "NA", "NA", DateTimeUtil.getTodaysDate(), true, "1", "");

            // With a selected task, the task is updated and the screen closes. A complete form
            // gives status "2" with a 'done' description; a form marked incomplete gives status
            // "6" with a 'marked incomplete' description. Without a task, only a toast appears and
            // the screen stays open.
            Task task = applicationModel.getVisitsModel().getActiveVisitData().getSelectedTask();
            if (task != null) {
                String statusId = "2";
                String description = task.getSummary() + " done";
                boolean activityCompleted = true;
                if (markIncomplete) {
                    statusId = "6";
                    description = task.getSummary() + " marked incomplete";
                    activityCompleted = false;
                }
                task.setActivityCompleted(activityCompleted);
                applicationModel.getTasksModel().setTaskDone(
                        task, statusId, description, true,
                        visitModel.getActiveVisitData().getInvoiceId());
                finish();
            } else {
                showToast("Saved form data successfully", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onRecieveMajorUpdate(Api api, OpStates opStates, Object object) {
        switch (api) {
            // Both GPS outcomes only show a toast with empty text and dismiss the progress
            // indicator.
            case GET_GPS_BASED_LOCATION:
                switch (opStates) {
                    case OPERATION_RESULT_TRUE: {
                        showToast("", Toast.LENGTH_SHORT);
                        dismissProgress();
                    }
                    break;
                    case OPERATION_RESULT_FALSE: {
                        showToast("", Toast.LENGTH_SHORT);
                        dismissProgress();
                    }
                    break;
                }
                break;
            case GET_MULTIPLE_ACTIVITY_FORMS:
                switch (opStates) {
                    // Success means the forms are now held by the model, so the screen is drawn
                    // here. The object carries the message to show in both outcomes.
                    case OPERATION_RESULT_TRUE: {
                        showToast((String) object, Toast.LENGTH_SHORT);
                        populateData();
                        dismissProgress();
                    }
                    break;
                    case OPERATION_RESULT_FALSE: {
                        showToast((String) object, Toast.LENGTH_SHORT);
                        dismissProgress();
                    }
                    break;
                }
                break;
        }
    }

    @Override
    public void onRecieveMinorUpdate(Api api, OpStates opStates) {

    }

    /**
     * Resolves the selected form id. A visible spinner with a selection maps its name through the
     * model's name-to-id map. Otherwise only a single available form gives an id, and as a side
     * effect mFormNameList is rebuilt from it. In every other case, such as a hidden spinner with
     * several forms, null is returned, and setActivityForm and saveActivityFormData then do
     * nothing.
     */
    public String getSelectedFormId() {
        String formSelectedName = null;
        if (mFormsSpinner.getVisibility() == View.VISIBLE && mFormsSpinner.getSelectedItem() != null) {
            formSelectedName = applicationModel.getVisitsModel().getMultipleActivityForm()
                    .getmActivityFormNameIdHashMapOnlyForActivity().get(mFormsSpinner.getSelectedItem().toString());
        } else {
            if (applicationModel.getVisitsModel().getMultipleActivityForm()
                    .getmActivityFormNameIdHashMapOnlyForActivity().size() == 1) {
                mFormNameList = new ArrayList<>(applicationModel.getVisitsModel().getMultipleActivityForm()
                        .getmActivityFormNameIdHashMapOnlyForActivity()
                        .keySet());
                formSelectedName = applicationModel.getVisitsModel().getMultipleActivityForm()
                        .getmActivityFormNameIdHashMapOnlyForActivity().get(mFormNameList.get(0));
            }
        }
        return formSelectedName;
    }

    /*
     * Handles the barcode scan result and the picture taken by the camera
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Uri fileUri = null;
        // Request code 1000 is used only by the barcode listener. Any other code is taken as an
        // image request whose code is the button id plus 6000.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    // The scanned text is applied to the button that was remembered when the scan
                    // started.
                    skunitId = data.getExtras().getString("SCAN_RESULT");
                    Logg.i(TAG, "Skunit id: " + skunitId);
                    setBarcode((ImageButton) mLinearLayout.findViewById(mBarcodeViewId), skunitId);
                }
            }
        } else {
            if (data != null && data.getExtras() != null) {
                fileUri = (Uri) data.getExtras().get("file_uri");
            }
            // Subtracting the offset gives back the image button id; for example, a button with id
            // 12 was launched with code 6012. A result without a file_uri leaves fileUri null,
            // which setImageBackGround ignores.
            int imageId = requestCode - 6000;
            setImageBackGround((ImageButton) mLinearLayout.findViewById(imageId), fileUri);
        }
    }

    /**
     * Stores the scanned code for the barcode button's field
     */
    private boolean setBarcode(ImageButton imageButton, String skunitId) {
        // Stores the scan in the button's tag and in its row, then reloads the model data with
        // getData(false) and runs populateData again when data is available. A null scan changes
        // nothing. Both paths return false.
        if (skunitId != null) {
            FieldViewData fieldViewData = (FieldViewData) imageButton.getTag();
            fieldViewData.setValue(skunitId);
            imageButton.setTag(fieldViewData);
            applicationModel.getMultipleActivtyFormModel().updateValue(fieldViewData.getRowId(), skunitId);
            boolean isDataAvailable = applicationModel.getVisitsModel().getMultipleActivityForm().getData(false);
            if (isDataAvailable) {
                populateData();
            }
            return false;
        }
        return false;
    }

    /**
     * Once a picture is taken, its path is stored at the button's position in the field value and a thumbnail
     * is shown on the button
     */
    private boolean setImageBackGround(ImageButton imageButton, Uri fileUri) {
        // A row's stored value is a comma list with one slot per image button. position is the
        // button's offset from the field's first view id. For example, with ids 40 to 42 and
        // button 41, the slot is 1, an empty stored value becomes three empty slots, and the row
        // becomes ",path,".
        if (fileUri != null) {
            FieldViewData fieldViewData = (FieldViewData) imageButton.getTag();
            fieldViewData.setValue(fileUri.getPath());
            imageButton.setTag(fieldViewData);
            String oldValue = "";
            String newValue = "";
            String[] values;
            int position = imageButton.getId() - fieldViewData.getViewId();
            if (fileUri != null) {
                oldValue = applicationModel.getMultipleActivtyFormModel().getValue(fieldViewData.getRowId());
                if (oldValue != null && oldValue.length() > 0) {
                    // A limit of -1 keeps trailing empty slots, so the slot count stays equal to
                    // the number of buttons when later pictures are still missing.
                    values = oldValue.split(",", -1);
                } else {
                    values = new String[(fieldViewData.getViewEndId() - fieldViewData.getViewId()) + 1];
                    for (int i = 0; i <= (fieldViewData.getViewEndId() - fieldViewData.getViewId()); i++) {
                        values[i] = "";
                    }
                }
                values[position] = fileUri.getPath();
                String comma = "";
                for (int j = 0; j < values.length; j++) {
                    newValue += comma + values[j];
                    comma = ",";
                }
                applicationModel.getMultipleActivtyFormModel().updateValue(fieldViewData.getRowId(), newValue);
                imageButton.setImageBitmap(ImageUtils.resizeBitmap(fileUri, 70, 70));
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * This method initial sets the Calendar as today's day
     */
    private void setUpCalendar() {
        // Calendar.MONTH is zero-based, and the same zero-based month goes to
        // DateTimeUtil.setupDateFormat here and in showDatePicker. Storing the result in the model
        // at once gives the form a follow-on time even when the user never opens the picker.
        Calendar c = Calendar.getInstance();
        mDate = c.get(Calendar.DATE);
        mMonth = c.get(Calendar.MONTH);
        mYear = c.get(Calendar.YEAR);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mFollowTime = DateTimeUtil.setupDateFormat(mMonth, mDate, mYear, mHour, mMinute);
        applicationModel.getVisitsModel().getMultipleActivityForm().setFollowonTime(mFollowTime);
    }

    /**
     * This method opens the calendar and allows us to choose the date
     */
    protected void showDatePicker() {
        // The dialog combines a date picker and a time picker, seeded from the values read at the
        // last OK press, so reopening it starts where the user left off.
        final Dialog dialogbox = new Dialog(this);
        dialogbox.setCancelable(true);
        dialogbox.setContentView(R.layout.custom_dialog_datepicker_timepicker);
        dialogbox.setTitle("Date Picker");
        final DatePicker datePicker = (DatePicker) dialogbox.findViewById(R.id.date_picker);
        datePicker.updateDate(mYear, mMonth, mDate);
        final TimePicker timePicker = (TimePicker) dialogbox.findViewById(R.id.time_picker);
        // Only the display is 12-hour. getCurrentHour still returns 0 to 23, and that value is
        // what gets formatted.
        timePicker.setIs24HourView(false);
        timePicker.setCurrentHour(mHour);
        timePicker.setCurrentMinute(mMinute);
        Button okyButton = (Button) dialogbox.findViewById(R.id.ok_submit);
        okyButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fields take the picked values before the check below. A refused choice
                // therefore still becomes the dialog's starting point next time.
                mYear = datePicker.getYear();
                mMonth = datePicker.getMonth();
                mDate = datePicker.getDayOfMonth();
                mHour = timePicker.getCurrentHour();
                mMinute = timePicker.getCurrentMinute();
                mFollowTime = DateTimeUtil.setupDateFormat(mMonth, mDate, mYear, mHour, mMinute);
                Calendar c = Calendar.getInstance();
                int todayYr = c.get(Calendar.YEAR);
                int todaymnth = c.get(Calendar.MONTH);
                int todayDat = c.get(Calendar.DAY_OF_MONTH);
                Logg.d(TAG, "mDate :" + mDate + ", mMonth :" + mMonth + ", mYear:" + mYear + "-- todaymnth :"
                        + todaymnth + " ,todayYear :" + todayYr + ",todayDate :" + todayDat);
                // The first test accepts a pick whose year, month and day are each no earlier than
                // today's, for example the same month and a later day, or today itself. The second
                // accepts any later year, or a later month in the same year, even with a smaller
                // day number. Anything else, such as an earlier day in the current month, is
                // refused with a toast and the dialog stays open.
                if (todayYr <= mYear && todaymnth <= mMonth && todayDat <= mDate) {
                    applicationModel.getVisitsModel().getMultipleActivityForm().setFollowonTime(mFollowTime);
                    mFollowOnText.setText(mFollowTime);
                    dialogbox.dismiss();
                } else if (mYear > todayYr || (mYear == todayYr && mMonth > todaymnth)) {
                    applicationModel.getVisitsModel().getMultipleActivityForm().setFollowonTime(mFollowTime);
                    mFollowOnText.setText(mFollowTime);
                    dialogbox.dismiss();
                } else {
                    showToast("You are not allowed to select any previous date", Toast.LENGTH_LONG);
                }
            }
        });
        dialogbox.show();
    }

    @Override
    public void onBackPressed() {
        // When this activity runs inside a parent activity, back handling is passed to the parent
        // instead of closing only this screen.
        if (getParent() != null) {
            getParent().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Type 1 asks whether to mark the form incomplete when mandatory fields are missing, type 2 asks the user
     * changing the form without hitting 'Add' to either Add or Cancel
     */
    public synchronized void showAlert(String msg, int alertType) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("");
        alertDialog.setMessage(msg);
        if (alertType == 1) {
            String oky = "Mark Incomplete";
            // setButton and setButton2 set the positive and negative buttons of the AlertDialog.
            alertDialog.setButton(oky, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    alertDialog.dismiss();
                    // Mark Incomplete saves with markIncomplete forced to true, whatever the check
                    // box shows, while the required rows are still empty.
                    saveActivityFormData(true);
                }
            });

            String cancel = "Cancel";
            alertDialog.setButton2(cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    alertDialog.dismiss();
                }
            });
        } else if (alertType == 2) {
            getSelectedFormId();
            String add = "Add";
            // Add saves the entered data under mLastSelectedSpinnerId. That id still holds the
            // form shown before the spinner changed, because setActivityForm updates it only
            // afterwards. The newly selected form is then drawn.
            alertDialog.setButton(add, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    alertDialog.dismiss();
                    if (mLastSelectedSpinnerId != null) {
                        applicationModel.getVisitsModel().getMultipleActivityForm()
                                .addFormActivityDatas(mLastSelectedSpinnerId);
                        applicationModel.getVisitsModel().getMultipleActivityForm()
                                .addFormActivityValues(mLastSelectedSpinnerId);
                    }
                    setActivityForm();
                }
            });

            String cancel = "Cancel";
            // Cancel draws the newly selected form without adding the entered values to the model
            // first.
            alertDialog.setButton2(cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    alertDialog.dismiss();
                    setActivityForm();
                }
            });
        }
        alertDialog.show();
    }

    /**
     * On each change in form selection, a new form must be created and the values must be retrieved, this method
     * creates the form for the selected form id.
     */
    private synchronized void setActivityForm() {
        // Both flags are raised so that the dropdown listener saves only the first selection event
        // of this redraw, until a dropdown is touched.
        mIsFormChange = true;
        mFirst = true;
        String formId = getSelectedFormId();
        String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
        applicationModel.getVisitsModel().getMultipleActivityForm().initializeHashMapObjects();

        mGroupFieldLayoutIdHashMap.clear();
        mLastSelectedSpinnerId = formId;
        // Nothing is drawn while either the activity form field or the form id is missing, and the
        // previous layout then stays on screen.
        if (mActivityFormField != null && formId != null) {

            // For this company form 9 can be drawn as open or customized
            if (applicationModel.getGetCompanyInfoModel().isCompany(Constant.COMMONFLOOR_COMPANY_ID)) {
                if (formId.equals("9")) {
                    // Only for this company and form "9" is the open or customized choice offered.
                    // The form is drawn through that spinner's listener for its current choice, and
                    // again on each new selection.
                    mOpenOrCustomizedSpinner.setVisibility(View.VISIBLE);
                    mOpenImageLayout = null;
                    mOpenOrCustomizedSelectedListener.onItemSelected(mOpenOrCustomizedSpinner, null,
                            mOpenOrCustomizedSpinner.getSelectedItemPosition(),
                            mOpenOrCustomizedSpinner.getSelectedItemId());
                } else {
                    // Other forms of this company hide the choice and are always drawn customized.
                    mOpenOrCustomizedSpinner.setVisibility(View.GONE);
                    refreshLayout();
                    createActivityFormFields(outletId, formId);
                }
            } else {
                mOpenOrCustomizedSpinner.setVisibility(View.GONE);
                refreshLayout();
                createActivityFormFields(outletId, formId);
            }
        }
    }

    /**
     * Called to create fields for the activity form layout
     *
     * @param outletId outletId for caching all the data to the same outlet
     * @param formId   formId that we need to store the data to
     */

    private void createActivityFormFields(String outletId, String formId) {
        // Draws every draft row of the form for this outlet in cursor order. The model first
        // inserts the rows if none exist, and only the query run after insertion names an order:
        // row id, then group, then position in the group.
        Cursor cursor;
        cursor = applicationModel.getDbHelper().rawQuery(
                "select * from TelvanoMultipleActivityFormMain where outlet_id=?"
                        + " AND activityform_id=?"
                        + " AND draft=1", queryArgs(outletId, formId));
        if (cursor != null && cursor.getCount() == 0) {
            cursor.close();
            insertIntoActivityFormMain(outletId, formId);
            cursor = applicationModel.getDbHelper().rawQuery(
                    "select * from TelvanoMultipleActivityFormMain where outlet_id=?"
                            + " AND activityform_id=?"
                            + " AND draft=1 order by _id, groupno, groupposition", queryArgs(outletId, formId));
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                createField(cursor);
            }
            cursor.close();
            // createField leaves every field hidden, so this pass is what shows the rows with no
            // dependency and sets up the add-more and delete buttons.
            showHideFields(outletId, formId);
            setupMarkIncomplete();
        }

    }

    /**
     * This method is called to show the fields that are not dependent
     */

    private void showHideFields(String outletId, String formId) {
        // Passing a null label and value sends every row with no dependency through the visible
        // branch of showHideField, without clearing any stored value.
        Cursor cursor;
        cursor = applicationModel.getDbHelper().rawQuery(
                "select * from TelvanoMultipleActivityFormMain where outlet_id=?"
                        + " AND activityform_id=?"
                        + " AND draft=1 AND dependsonname=''", queryArgs(outletId, formId));
        if (cursor != null) {
            while (cursor.moveToNext()) {
                showHideField(cursor, null, null);
            }
            cursor.close();
        }
        showHideAddDeleteOption(outletId, formId);
    }

    /**
     * This function creates the views for the field described by the current cursor row
     *
     * @param cursor cursor - It has all the properties of the current view
     */
    private void createField(Cursor cursor) {
        String _id = cursor.getString(cursor.getColumnIndex("_id"));
        String cursorLabel = cursor.getString(cursor.getColumnIndex("label"));
        String cursorVisible = cursor.getString(cursor.getColumnIndex("name"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String restricted = cursor.getString(cursor.getColumnIndex("restricted"));
        String required = cursor.getString(cursor.getColumnIndex("required"));
        String addMore = cursor.getString(cursor.getColumnIndex("addmore"));
        String groupno = cursor.getString(cursor.getColumnIndex("groupno"));
        String options = cursor.getString(cursor.getColumnIndex("options"));
        String dependsOnName = cursor.getString(cursor.getColumnIndex("dependsonname"));
        String dependsOnValue = cursor.getString(cursor.getColumnIndex("dependsonvalue"));
        // count sets how many image or barcode buttons are made, value is the saved entry, and
        // selected_position is the saved dropdown or radio choice.
        String countStr = cursor.getString(cursor.getColumnIndex("count"));
        String value = cursor.getString(cursor.getColumnIndex("value"));
        int addMoreIndex = cursor.getInt(cursor.getColumnIndex("addmore_index"));
        int position = cursor.getInt(cursor.getColumnIndex("selected_position"));

        int count = NumberUtils.parseInt(countStr);

        // Copies made by add more get a 1-based suffix: addmore_index 1 shows as 'Label 2' and
        // index 2 as 'Label 3', while the first entry keeps its plain label.
        if (addMoreIndex > 0) {
            cursorLabel += " " + (addMoreIndex + 1);
        }

        boolean addMore_ = false;
        boolean required_ = false;

        if ((addMore != null) && (addMore.equals("1"))) {
            addMore_ = true;
        }
        if ((required != null) && (required.equals("1"))) {
            required_ = true;
        }

        Integer yourGroupLayoutId = null;
        // Rows with a group number above zero share one container per group. It is made on first
        // use and found again through mGroupFieldLayoutIdHashMap. Other rows get no group layout
        // and pass null.
        if (groupno != null && NumberUtils.parseInt(groupno) > 0) {
            yourGroupLayoutId = mGroupFieldLayoutIdHashMap.get(groupno);
            if (yourGroupLayoutId == null) {
                LinearLayout yourGroupLayout = mCustomFieldsHelper.createGroupLinearLayout(groupno);
                mGroupFieldLayoutIdHashMap.put(groupno, yourGroupLayout.getId());
                yourGroupLayoutId = yourGroupLayout.getId();
            }
        }

        View view = null;
        List<ImageButton> imageButtons = null;
        List<ImageButton> barcode = null;

        if (type.equalsIgnoreCase("SingleLineText")) {
            // restricted is read only for SingleLineText rows and must be non-null for them; its
            // value picks the input variant.
            if (restricted.equalsIgnoreCase("numeric")) {
                view = mCustomFieldsHelper.createSingleLineTextNumeric(cursorLabel, "", required_, 0, addMore_,
                        yourGroupLayoutId);
            } else if (restricted.equalsIgnoreCase("datepicker")) {
                view = mCustomFieldsHelper.createDatePicker(cursorLabel, value, required_,
                        yourGroupLayoutId);

                // Set the rowId to the view
                String rowId = cursor.getString(cursor.getColumnIndex("_id"));
                FieldViewData fieldViewData = (FieldViewData) view.getTag();
                fieldViewData.setRowId(rowId);

                // Initialise the DatePicker and its listener
                setDatePicker((DatePicker) view, fieldViewData);
            } else if (restricted.equalsIgnoreCase("timepicker")) {
                view = mCustomFieldsHelper.createTimePicker(cursorLabel, value, required_,
                        yourGroupLayoutId);

                // Set the rowId inside the fieldViewData
                String rowId = cursor.getString(cursor.getColumnIndex("_id"));
                // As with the date picker, setTimePickerValue needs this row id, because it stores
                // the first time at once.
                FieldViewData fieldViewData = (FieldViewData) view.getTag();
                fieldViewData.setRowId(rowId);

                // Initialise the TimePicker and its listener
                setTimePicker((TimePicker) view, fieldViewData);
            } else if (restricted.equalsIgnoreCase("email")) {
                view = mCustomFieldsHelper.createSingleLineTextEmailId(cursorLabel, "", required_, addMore_,
                        yourGroupLayoutId);
            } else if (restricted.equalsIgnoreCase("phoneno")) {
                view = mCustomFieldsHelper.createSingleLineTextPhone(cursorLabel, "", required_, addMore_,
                        yourGroupLayoutId);
            } else {
                view = mCustomFieldsHelper.createSingleLineText(cursorLabel, "", required_, addMore_,
                        yourGroupLayoutId);
            }

            // The saved value is set before the watcher is attached, so restoring it does not
            // write back to the row; after that, each change is stored. The cast assumes the
            // helper returns an ExtendedEditText for these fields.
            if (view instanceof EditText) {
                ((EditText) view).setText(value);
                ((ExtendedEditText) view).addTextChangedListener(new SingleLineTextWatcher((FieldViewData) view.getTag()));
            }
        } else if (type.equalsIgnoreCase("CheckBox")) {
            // Stored checkbox values are a comma list aligned with the options. For example,
            // options 'A,B,C' with value 'A,,C' give A, empty and C. split drops trailing empty
            // slots, and the length check fills those with empty strings, which count as
            // unchecked.
            String[] optionsArr = options.split(",");
            List<String> optionList = Arrays.asList(optionsArr);
            List<String> checkedValues = new ArrayList<>();
            String oldValue = cursor.getString(cursor.getColumnIndex("value"));
            String[] values = null;
            if (oldValue != null) {
                values = oldValue.split(",");
            }
            for (int i = 0; i < optionList.size(); i++) {
                if (values != null && i < values.length && values[i].trim() != null) {
                    checkedValues.add(values[i].trim());
                } else {
                    checkedValues.add("");
                }
            }
            view = mCustomFieldsHelper.createCheckBox(cursorLabel, optionList, new CheckBoxListener(),
                    checkedValues, required_, yourGroupLayoutId);
        } else if (type.equalsIgnoreCase("DropDown")) {
            // The saved selected_position restores the dropdown's choice. The touch listener lets
            // selections made by the user be told apart from those fired while the form is drawn.
            String[] optionsArr = options.split(",");
            List<String> optionList = Arrays.asList(optionsArr);
            view = mCustomFieldsHelper.createDropDown(cursorLabel, optionList, position, required_,
                    yourGroupLayoutId);
            ((Spinner) view).setOnItemSelectedListener(mDropDownSelectedListener);
            ((Spinner) view).setOnTouchListener(mDropDownTouchListener);
        } else if (type.equalsIgnoreCase("RadioButton")) {
            String[] optionsArr = options.split(",");
            List<String> optionList = Arrays.asList(optionsArr);
            // -1 draws the group with nothing checked. showHideField later checks the saved
            // position once the group is shown.
            view = mCustomFieldsHelper.createRadioButton(cursorLabel, optionList, -1, required_,
                    yourGroupLayoutId);
            ((RadioGroup) view).setOnCheckedChangeListener(new RadioButtonListener());
        } else if (type.equalsIgnoreCase("Paragraph")) {
            view = mCustomFieldsHelper.createParagraph(cursorLabel, "", required_, addMore_,
                    yourGroupLayoutId);
            ((ExtendedEditText) view).setText(value);
            ((ExtendedEditText) view).addTextChangedListener(new ParagraphTextWatcher((FieldViewData) view.getTag()));
        } else if (type.equalsIgnoreCase("Image")) {
            // Image and barcode fields return a list of buttons instead of one view, and each is
            // finished in its own branch below.
            imageButtons = mCustomFieldsHelper.createImageButtonTakePic(cursorLabel, groupno, count, required_,
                    addMore_, false, yourGroupLayoutId);
        } else if (type.equalsIgnoreCase("Barcode")) {
            barcode = mCustomFieldsHelper.createBarcode(cursorLabel, groupno, count, value, required_,
                    addMore_, false, yourGroupLayoutId);
        }

        // Every generated field starts hidden: its group layout when it has one, otherwise its
        // header and group view. showHideFields or a matching dependency shows it later.
        if (view != null) {
            String rowId = cursor.getString(cursor.getColumnIndex("_id"));
            FieldViewData fieldViewData = (FieldViewData) view.getTag();
            fieldViewData.setRowId(rowId);
            fieldViewData.setGroupNo(groupno);
            view.setTag(fieldViewData);
            View viewGroup = mLinearLayout.findViewById(fieldViewData.getGroupLayoutId());
            if (viewGroup != null) {
                viewGroup.setVisibility(View.GONE);
            } else {
                viewGroup = mLinearLayout.findViewById(fieldViewData.getHeaderId());
                if (viewGroup != null) {
                    viewGroup.setVisibility(View.GONE);
                }
                viewGroup = mLinearLayout.findViewById(fieldViewData.getGroupViewId());
                if (viewGroup != null) {
                    viewGroup.setVisibility(View.GONE);
                }
            }

            // Persists this draw's view ids into the row. All later show, hide, add-more and
            // delete steps find the views through these stored ids.
            updateViewInfo(cursor, rowId, fieldViewData);

            // Each view in the field's id range gets the row id and group. Its add-more and delete
            // buttons, when present, get the same tag, so their listeners know which row and group
            // was clicked.
            for (int i = fieldViewData.getViewId(); i <= fieldViewData.getViewEndId(); i++) {
                View tempView = mLinearLayout.findViewById(i);
                if (tempView != null) {
                    FieldViewData tempFieldViewData = (FieldViewData) tempView.getTag();
                    tempFieldViewData.setRowId(rowId);
                    tempFieldViewData.setGroupNo(groupno);
                    tempView.setTag(tempFieldViewData);
                    View addMoreView = mLinearLayout.findViewById(tempFieldViewData.getAddMoreId());
                    View deleteView = mLinearLayout.findViewById(tempFieldViewData.getDeleteId());
                    if (addMoreView != null) {
                        addMoreView.setTag(tempFieldViewData);
                        addMoreView.setOnClickListener(mAddMoreClickListener);
                    }
                    if (deleteView != null) {
                        deleteView.setTag(tempFieldViewData);
                        deleteView.setOnClickListener(mDeleteClickListener);
                    }
                }
            }
        } else if (imageButtons != null && imageButtons.size() > 0) {
            FieldViewData fieldViewData = (FieldViewData) imageButtons.get(0).getTag();
            String rowId = cursor.getString(cursor.getColumnIndex("_id"));

            // Saved image paths of the field
            String oldValue = cursor.getString(cursor.getColumnIndex("value"));
            // The stored value must be non-null for image rows. A limit of -1 keeps one slot per
            // button even when later slots are empty.
            String[] values = oldValue.split(",", -1);
            View groupView = mLinearLayout.findViewById(fieldViewData.getGroupLayoutId());
            if (groupView != null) {
                groupView.setVisibility(View.GONE);
            } else {
                groupView = mLinearLayout.findViewById(fieldViewData.getHeaderId());
                if (groupView != null) {
                    groupView.setVisibility(View.GONE);
                }
                for (int i = fieldViewData.getViewId(); i <= fieldViewData.getViewEndId(); i++) {
                    groupView = mLinearLayout.findViewById(i);
                    if (groupView != null) {
                        groupView.setVisibility(View.GONE);
                    }
                }
            }
            updateViewInfo(cursor, rowId, fieldViewData);
            // Button i is paired with slot i of the stored list. A non-empty slot restores both
            // the tag value and a 70 by 70 thumbnail, so pictures taken earlier reappear after a
            // redraw.
            for (int i = 0; i < imageButtons.size(); i++) {
                fieldViewData = (FieldViewData) imageButtons.get(i).getTag();
                fieldViewData.setRowId(rowId);
                fieldViewData.setGroupNo(groupno);

                ImageButton imageButton = imageButtons.get(i);

                if (values != null && i < values.length && values[i].length() > 0) {
                    fieldViewData.setValue(values[i]);
                    imageButton.setImageBitmap(ImageUtils.resizeBitmap(Uri.parse(values[i]), 70, 70));
                }

                imageButton.setTag(fieldViewData);
                imageButton.setOnClickListener(mImageButtonClickListener);
                // The add-more and delete views of every image button receive that button's tag,
                // so an add or delete acts on its group and index.
                mLinearLayout.findViewById(fieldViewData.getAddMoreId()).setTag(fieldViewData);
                mLinearLayout.findViewById(fieldViewData.getAddMoreId()).setOnClickListener(mAddMoreClickListener);
                mLinearLayout.findViewById(fieldViewData.getDeleteId()).setTag(fieldViewData);
                mLinearLayout.findViewById(fieldViewData.getDeleteId()).setOnClickListener(mDeleteClickListener);
            }
        } else if (barcode != null && barcode.size() > 0) {
            FieldViewData fieldViewData = (FieldViewData) barcode.get(0).getTag();
            String rowId = cursor.getString(cursor.getColumnIndex("_id"));
            View groupView = mLinearLayout.findViewById(fieldViewData.getGroupLayoutId());
            if (groupView != null) {
                groupView.setVisibility(View.GONE);
            } else {
                groupView = mLinearLayout.findViewById(fieldViewData.getHeaderId());
                if (groupView != null) {
                    groupView.setVisibility(View.GONE);
                }
                for (int i = fieldViewData.getViewId(); i <= fieldViewData.getViewEndId(); i++) {
                    groupView = mLinearLayout.findViewById(i);
                    if (groupView != null) {
                        groupView.setVisibility(View.GONE);
                    }
                }
            }
            updateViewInfo(cursor, rowId, fieldViewData);
            for (int i = 0; i < barcode.size(); i++) {
                fieldViewData = (FieldViewData) barcode.get(i).getTag();
                fieldViewData.setRowId(rowId);
                fieldViewData.setGroupNo(groupno);

                ImageButton barCode = barcode.get(i);
                // The barcode icon is looked up by resource name at run time, then set on each
                // barcode button.
                String uri = "@drawable/barcode";

                int imageResource = getResources().getIdentifier(uri, null, getPackageName());

                Drawable res = getResources().getDrawable(imageResource);
                barCode.setImageDrawable(res);
                barCode.setTag(fieldViewData);
                barCode.setOnClickListener(mBarCodeClickListener);
                mLinearLayout.findViewById(fieldViewData.getAddMoreId()).setTag(fieldViewData);
                mLinearLayout.findViewById(fieldViewData.getAddMoreId()).setOnClickListener(mAddMoreClickListener);
                mLinearLayout.findViewById(fieldViewData.getDeleteId()).setTag(fieldViewData);
                mLinearLayout.findViewById(fieldViewData.getDeleteId()).setOnClickListener(mDeleteClickListener);
            }
        }
    }

    /**
     * Writes the eight view ids a field got in this draw into its row by _id, so rows and views
     * stay linked until the next redraw replaces them.
     */
    private void updateViewInfo(Cursor cursor, String _id, FieldViewData fieldViewData) {
        ContentValues values = new ContentValues();
        values.put("header_view_id", fieldViewData.getHeaderId());
        values.put("group_layout_id", fieldViewData.getGroupLayoutId());
        values.put("group_view_id", fieldViewData.getGroupViewId());
        values.put("view_id", fieldViewData.getViewId());
        values.put("view_end_id", fieldViewData.getViewEndId());
        values.put("addmore_view_id", fieldViewData.getAddMoreId());
        values.put("delete_view_id", fieldViewData.getDeleteId());
        values.put("separator_view_id", fieldViewData.getSeparatorId());
        applicationModel.getDbHelper().update("TelvanoMultipleActivityFormMain", values, "_id=?", queryArgs(_id));
    }

    /**
     * Copies the varargs into a new array of selection arguments. String.valueOf turns a null
     * entry into the text "null".
     */
    private static String[] queryArgs(String... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    /**
     * Delegates to the model, after which the callers query the rows again and expect them to
     * exist.
     */
    private void insertIntoActivityFormMain(String outletId, String formId) {
        applicationModel.getMultipleActivtyFormModel().insertIntoActivityFormMain(outletId, formId);
    }

    // Initialises the date picker from the saved value (today when none) and stores its value
    private void setDatePicker(DatePicker datePicker, FieldViewData fieldViewData) {
        // Defaults to today. A saved value valid as yyyy-MM-dd is parsed by position: characters 0
        // to 4 give the year, 5 to 7 the month minus one, and 8 to 10 the day. A saved month '03'
        // and day '05' therefore give month index 2 and day 5.
        Calendar c = Calendar.getInstance();
        int date = c.get(Calendar.DATE);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        if (fieldViewData != null && fieldViewData.getValue() != null) {
            String textValues = (fieldViewData.getValue());
            if (textValues != null && (!textValues.equalsIgnoreCase(""))) {
                boolean isAvalidDate = DateTimeUtil.isValidDate(textValues, "yyyy-MM-dd");
                if (isAvalidDate) {
                    year = NumberUtils.parseInt(textValues.substring(0, 4));
                    month = NumberUtils.parseInt(textValues.substring(5, 7)) - 1;
                    date = NumberUtils.parseInt(textValues.substring(8, 10));
                }
            }
        }
        // init installs the change listener together with the start date. The start value is then
        // written to the row, so an untouched picker still stores a date.
        datePicker.init(year, month, date, mDateChangedListener);

        setDatePickerValue(datePicker, year, month, date);
    }

    // Initialises the time picker from the saved value and stores its value
    private void setTimePicker(TimePicker timePicker, FieldViewData fieldViewData) {
        // A saved value is read as HH:mm by position; for example, '14:30' gives hour 14 and
        // minute 30. Empty and NA values leave the picker at its current time.
        if (fieldViewData != null && fieldViewData.getValue() != null) {
            String textValues = (fieldViewData.getValue());
            if (textValues != null && (!textValues.equalsIgnoreCase("")) && !textValues.equalsIgnoreCase("NA")) {
                int hr = NumberUtils.parseInt(textValues.substring(0, 2));
                int min = NumberUtils.parseInt(textValues.substring(3, 5));
                timePicker.setCurrentHour(hr);
                timePicker.setCurrentMinute(min);
                timePicker.setIs24HourView(false);
            }
        }

        timePicker.setOnTimeChangedListener(mTimeChangedListener);
        // The picker's current time is stored at once, so an untouched picker still saves a value.
        setTimePickerValue(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
    }

    private void setDatePickerValue(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        FieldViewData fieldViewData = (FieldViewData) view.getTag();
        String months;
        // The picker month is zero-based, so one is added, and both month and day are padded to
        // two digits; for example, month index 2 and day 5 become '03' and '05' in yyyy-MM-dd.
        months = (monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1)) : ("" + (monthOfYear + 1));

        String days;
        days = dayOfMonth < 10 ? ("0" + dayOfMonth) : ("" + dayOfMonth);

        String data = year + "-" + months + "-" + days;
        fieldViewData.setValue(data);
        view.setTag(fieldViewData);
        applicationModel.getMultipleActivtyFormModel().updateValue(fieldViewData.getRowId(), data);

    }

    private void setTimePickerValue(TimePicker view, int hourOfDay, int minute) {
        FieldViewData fieldViewData = (FieldViewData) view.getTag();
        String hh;
        // Hour and minute are padded to HH:mm in 24-hour form; for example, 9 and 5 give '09:05'.
        hh = hourOfDay < 10 ? ("0" + hourOfDay) : ("" + hourOfDay);

        String mm = minute < 10 ? ("0" + minute) : ("" + minute);

        String data = hh + ":" + mm;
        fieldViewData.setValue(data);
        view.setTag(fieldViewData);
        applicationModel.getMultipleActivtyFormModel().updateValue(fieldViewData.getRowId(), data);
    }

    /**
     * Shows the add more and delete buttons of each add more group; add more is shown on the first and the
     * last entry of a group, delete on all but the first.
     */
    private void showHideAddDeleteOption(String outletId, String formId) {
        // The inner query takes the smallest row id of each pair of group number and add-more
        // index. One row then stands for each entry of each group, and its stored add-more, delete
        // and separator ids are used.
        Cursor cursor;
        cursor = applicationModel
                .getDbHelper()
                .rawQuery(
                        "select bm_outer.* from TelvanoMultipleActivityFormMain bm_outer INNER JOIN "
                                + " (select min(_id) as min_rowid from TelvanoMultipleActivityFormMain where outlet_id=?"
                                + " AND "
                                + "activityform_id=? AND draft=1 group by groupno, addmore_index) bm_inner "
                                + " ON bm_outer._id=bm_inner.min_rowid", queryArgs(outletId, formId));
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String _id = cursor.getString(cursor.getColumnIndex("_id"));
                String cursorLabel = cursor.getString(cursor.getColumnIndex("groupno"));
                String addmore = cursor.getString(cursor.getColumnIndex("addmore"));
                int addMoreIndex = cursor.getInt(cursor.getColumnIndex("addmore_index"));
                int addMoreViewId = cursor.getInt(cursor.getColumnIndex("addmore_view_id"));
                int deleteViewId = cursor.getInt(cursor.getColumnIndex("delete_view_id"));
                int separatorId = cursor.getInt(cursor.getColumnIndex("separator_view_id"));
                View addMoreView = mLinearLayout.findViewById(addMoreViewId);
                View deleteView = mLinearLayout.findViewById(deleteViewId);
                View separatorView = mLinearLayout.findViewById(separatorId);
                // Only add-more rows whose buttons are on screen are changed. Other rows keep the
                // visibility that showHideField gave them.
                if (addmore.equals("1") && (addMoreView != null) && (deleteView != null)) {
                    Cursor cursor1 = null;
                    // The highest index in the row's group is fetched for each row. When no value
                    // comes back it stays 0.
                    cursor1 = applicationModel
                            .getDbHelper()
                            .rawQuery(
                                    "select max(addmore_index) as max_addmore_index from TelvanoMultipleActivityFormMain where outlet_id=?"
                                            + " AND activityform_id=?"
                                            + " AND groupno=?"
                                            + " AND draft=1 group by groupno",
                                    queryArgs(outletId, formId, cursorLabel));
                    int max_addmore_index = 0;
                    if (cursor1 != null) {
                        if (cursor1.moveToFirst()) {
                            max_addmore_index = cursor1.getInt(cursor1
                                    .getColumnIndex("max_addmore_index"));
                        }
                        cursor1.close();
                    }
                    // For entries 0, 1 and 2 of one group: entry 0 shows add more without delete,
                    // entry 1 shows only delete, and entry 2, the last, shows both.
                    if (addMoreIndex == 0) {
                        addMoreView.setVisibility(View.VISIBLE);
                        deleteView.setVisibility(View.GONE);
                    } else {
                        addMoreView.setVisibility(View.GONE);
                        if (addMoreIndex == max_addmore_index) {
                            addMoreView.setVisibility(View.VISIBLE);
                        }
                        deleteView.setVisibility(View.VISIBLE);
                    }
                    if (separatorView != null) {
                        separatorView.setVisibility(View.VISIBLE);
                    }
                }
            }
            cursor.close();
        }

    }

    /**
     * Delegates to the model with the new add-more index. The caller reads the copied rows back by
     * that index.
     */
    private void insertAddMoreGroupToDb(String outletId, String formId, String groupNo, int max_addmore_index) {
        applicationModel.getMultipleActivtyFormModel().insertAddMoreGroupToDb(outletId, formId, groupNo,
                max_addmore_index);
    }

    /**
     * This is called when a value is selected, for an open form the attribute dropdown is filled, otherwise the
     * dependent fields are shown or hidden
     *
     * @param fieldViewData Contains elements for each view
     */
    private void onGroupItemSelected(FieldViewData fieldViewData, String spinnerLabel,
                                     String valueSelected,
                                     String formId,
                                     String outletId) {
        Cursor cursor = null;

        // Strip the required marker from the label
        int index = spinnerLabel.indexOf("*");
        // The header text carries a '*' for required fields, and the label is cut before it; for
        // example, 'Colour *' becomes 'Colour'. A '*' at index 0 is kept, because only a positive
        // index is cut.
        if (index > 0) {
            spinnerLabel = spinnerLabel.substring(0, index).trim();
        }

        if (mOpenForm) {
            // Open form: the image rows that depend on this dropdown value fill a new Attribute
            // spinner. Each item holds its row, group and label, and picking an item shows that
            // group's images.
            cursor = applicationModel.getDbHelper()
                    .rawQuery("select * from TelvanoMultipleActivityFormMain where activityform_id=?" +
                            " AND outlet_id=? AND dependsonname=? AND" +
                            " dependsonvalue=? AND draft=1 AND type='Image'",
                            queryArgs(formId, outletId, spinnerLabel.trim(), valueSelected.trim()));
            if (cursor != null) {
                List<OpenFormField> openFormFields = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String rowId = cursor.getString(cursor.getColumnIndex("_id"));
                    String groupNo = cursor.getString(cursor.getColumnIndex("groupno"));
                    String label = cursor.getString(cursor.getColumnIndex("label"));
                    OpenFormField openFormField = new OpenFormField(rowId, groupNo, label);
                    openFormField.setFormId(formId);
                    openFormField.setOutletId(outletId);
                    openFormFields.add(openFormField);
                }
                createOpenImageDropDown("Attribute", openFormFields, 0, false, null);
                cursor.close();
                mOpenImageSpinner.setVisibility(View.VISIBLE);
            }

        } else {
            // Every row that depends on this dropdown goes through showHideField, which shows the
            // rows whose dependency value matches and hides and clears the others. Add-more and
            // delete buttons are then set again, since the visible groups changed.
            cursor = applicationModel.getDbHelper().rawQuery(
                    "select * from TelvanoMultipleActivityFormMain where activityform_id=?"
                            + " AND outlet_id=?" + " AND dependsonname=?"
                            + " AND draft=1", queryArgs(formId, outletId, spinnerLabel.trim()));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    showHideField(cursor, spinnerLabel, valueSelected);
                }
                cursor.close();
            }
            showHideAddDeleteOption(outletId, formId);
        }
    }

    /**
     * Shows the field when it does not depend on a selection or depends on the selected value, otherwise hides
     * it and clears its value
     */
    private void showHideField(Cursor cursor, String fieldLabel, String valueSelected) {
        int groupLayoutId = cursor.getInt(cursor.getColumnIndex("group_layout_id"));
        int headerId = cursor.getInt(cursor.getColumnIndex("header_view_id"));
        int viewId = cursor.getInt(cursor.getColumnIndex("view_id"));
        int viewEndId = cursor.getInt(cursor.getColumnIndex("view_end_id"));
        int groupViewId = cursor.getInt(cursor.getColumnIndex("group_view_id"));
        int position = cursor.getInt(cursor.getColumnIndex("selected_position"));
        int separatorId = cursor.getInt(cursor.getColumnIndex("separator_view_id"));
        int addMoreViewId = cursor.getInt(cursor.getColumnIndex("addmore_view_id"));
        int deleteId = cursor.getInt(cursor.getColumnIndex("delete_view_id"));
        String dependsOnName = cursor.getString(cursor.getColumnIndex("dependsonname"));
        String dependsOnValue = cursor.getString(cursor.getColumnIndex("dependsonvalue"));
        int addMoreValue = cursor.getInt(cursor.getColumnIndex("addmore"));
        String options = cursor.getString(cursor.getColumnIndex("options"));
        String _id = cursor.getString(cursor.getColumnIndex("_id"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        int index = 0;
        // Only the first option is kept; for example, 'Red, Blue' becomes 'Red'. It is written as
        // the value of a dependent dropdown that becomes visible.
        if (options != null) {
            index = options.indexOf(",");
            if (index > 0) {
                options = options.substring(0, index).trim();
            }
        }

        int visibility = View.GONE;

        // With a label and value given, a row is hidden and its value cleared when its dependency
        // differs in either name or value. With either one null, as from showHideFields or add
        // more, the row is shown and its value is not touched.
        if (fieldLabel != null && valueSelected != null
                && (!dependsOnName.equals(fieldLabel.trim())
                ||
                !dependsOnValue.equals(valueSelected.trim()))) {

            //updating an empty string in the field
            applicationModel.getMultipleActivtyFormModel().updateValue(_id, "", position);
        } else {
            visibility = View.VISIBLE;
            // a dependent dropdown gets its first option as value
            if (dependsOnName != null && dependsOnValue != null && fieldLabel != null
                    &&
                    (dependsOnName.equals(fieldLabel.trim()))
                    && valueSelected != null && dependsOnValue.equals(valueSelected.trim())
                    && options != null
                    && type.equalsIgnoreCase("Dropdown")) {
                applicationModel.getMultipleActivtyFormModel().updateValue(_id, options, position);
            }
        }

        // The group layout itself is made visible in both cases. The header, the id range and the
        // group view then take the computed visibility.
        View view = mLinearLayout.findViewById(groupLayoutId);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        view = mLinearLayout.findViewById(headerId);
        if (view != null) {
            view.setVisibility(visibility);
        }
        for (int i = viewId; i <= viewEndId; i++) {
            view = mLinearLayout.findViewById(i);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
        view = mLinearLayout.findViewById(groupViewId);
        if (view != null) {
            view.setVisibility(visibility);
            // Radio button ids run on from view_id, so the saved position is checked as view_id
            // plus position; for example, position 2 checks the third button. Checking fires
            // RadioButtonListener, which writes the value and position to the row again.
            if (position >= 0) {
                if (view instanceof RadioGroup) {
                    ((RadioGroup) view).check(viewId + position);
                }
            }
        }
        // The add-more button is kept INVISIBLE for add-more rows, so it keeps its space, and GONE
        // otherwise. showHideAddDeleteOption then decides which of them are shown.
        view = mLinearLayout.findViewById(addMoreViewId);
        if (view != null) {
            if (addMoreValue > 0) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the mark incomplete option checked, and updates the task of the form when it is toggled
     */
    private void setupMarkIncomplete() {
        if (applicationModel.getGetCompanyInfoModel().isAllowMarkIncomplete()) {
            mMarkIncomplete.setVisibility(View.VISIBLE);
            String formId = getSelectedFormId();
            // The listener is removed before the box is checked, so checking it here does not mark
            // the task incomplete. The new listener reacts only to later toggles.
            mMarkIncomplete.setOnCheckedChangeListener(null);
            mMarkIncomplete.setChecked(true);
            // The tag keeps the form id of the drawn form, which the listener uses to find the
            // task.
            mMarkIncomplete.setTag(formId);
            mMarkIncomplete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // If applicationModel is null when the box is toggled, initActivity is called
                    // first.
                    if (applicationModel == null) {
                        initActivity();
                    }
                    String formId = (String) buttonView.getTag();
                    String description = "marked incomplete";
                    Task task = applicationModel.getTasksModel().getTask(formId);
                    if (task != null) {
                        description = task.getSummary() + " is marked incomplete";
                    }
                    // Checking sets the form's task to status "6" with the description. Unchecking
                    // calls setTaskDone with the form id alone.
                    if (isChecked) {
                        applicationModel.getTasksModel().setTaskDone(formId, "6", description);
                    } else {
                        applicationModel.getTasksModel().setTaskDone(formId);
                    }
                }
            });
        } else {
            mMarkIncomplete.setVisibility(View.GONE);
        }
    }


    private OnDateChangedListener mDateChangedListener = new OnDateChangedListener() {
        public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

            // Every change writes the new date to the row, so the stored value always follows the
            // picker.
            setDatePickerValue(view, year, monthOfYear, dayOfMonth);
        }
    };

    private OnTimeChangedListener mTimeChangedListener = new OnTimeChangedListener() {
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

            // Every change writes the new time to the row as HH:mm.
            setTimePickerValue(view, hourOfDay, minute);
        }
    };

    /**
     * This method creates the layout for the image part, other options will have a layout so that
     * they can be modified whenever needed
     */
    public void setupOpenImageLayout() {
        // The container is made and added to mLinearLayout only when none is held. Otherwise it is
        // emptied and kept in its place.
        if (mOpenImageLayout == null) {
            mOpenImageLayout = new LinearLayout(this);
            mOpenImageLayout.setOrientation(LinearLayout.VERTICAL);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mOpenImageLayout.setLayoutParams(params);
            mLinearLayout.addView(mOpenImageLayout, params);
        } else {
            mOpenImageLayout.removeAllViews();
        }
    }

    /**
     * This method is used to create an open form drop down(tab)
     *
     * @return the created spinner
     */
    public Spinner createOpenImageDropDown(String label, List<OpenFormField> options, int selection,
                                            boolean isRequired, Integer groupLayoutId) {
        // Each call replaces the container's content with a new label and a new spinner, so only
        // the latest Attribute spinner exists. Items show their label through
        // OpenFormField.toString.
        mOpenImageLayout.removeAllViews();
        TextView textView = new TextView(this);
        textView.setText(label);
        mOpenImageLayout.addView(textView, mLayoutParams);
        mOpenImageSpinner = new Spinner(this);
        ArrayAdapter<OpenFormField> spinnerArrayAdapter = new ArrayAdapter<>(MultipleActivityFormActivity.this,
                android.R.layout.simple_spinner_item, options);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mOpenImageSpinner.setAdapter(spinnerArrayAdapter);
        mOpenImageSpinner.setSelection(selection);
        mOpenImageSpinner.setOnItemSelectedListener(mOpenImageSelectedListener);
        mOpenImageLayout.addView(mOpenImageSpinner);
        return mOpenImageSpinner;
    }

    /**
     * This method is called to show the calendar for selecting the NextStep Time
     */
    private OnClickListener mFollowOnButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button only opens the dialog; the dialog's OK button is what stores a new
            // follow-on time.
            showDatePicker();
        }
    };

    /**
     * This call back is called when image button is clicked to intent to the camera to take a picture
     */
    private OnClickListener mImageButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            FieldViewData fieldViewData = (FieldViewData) view.getTag();
            boolean hasCamera = AndroidCameraUtil.checkCameraHardware(MultipleActivityFormActivity.this);
            if (hasCamera) {
                Intent cameraintent = new Intent(MultipleActivityFormActivity.this,
                        AndroidCameraPictureView.class);
                // The request code and the save_value extra are both the button id plus 6000,
                // which onActivityResult reverses to find the button. An existing picture path is
                // passed along as file_uri.
                cameraintent.putExtra("save_value", String.valueOf(view.getId() + 6000));
                if (fieldViewData.getValue() != null && fieldViewData.getValue().length() > 0) {
                    cameraintent.putExtra("file_uri", fieldViewData.getValue());
                }
                startActivityForResult(cameraintent, view.getId() + 6000);
            } else {
                showToast("Camera Hardware Not Found", Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * This call back is called when barcode image button is clicked to open the barcode scanner
     */
    private OnClickListener mBarCodeClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent barcodeactivity = new Intent(MultipleActivityFormActivity.this, CaptureActivity.class);
            // The request code is fixed, so the button id is remembered here for onActivityResult.
            mBarcodeViewId = view.getId();
            barcodeactivity.setAction("com.google.zxing.client.android.SCAN");
            startActivityForResult(barcodeactivity, 1000);
        }
    };

    /**
     * This is called when spinner selection changes
     */
    private OnItemSelectedListener mDropDownSelectedListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            // The label is read from the field's header TextView, so that header view must exist.
            // The label also names the dependency of the rows handled below.
            FieldViewData fieldViewData = (FieldViewData) parentView.getTag();
            String valueSelected = (String) parentView.getSelectedItem();
            String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
            TextView tv = ((TextView) mLinearLayout.findViewById(fieldViewData.getHeaderId()));
            String spinnerLabel = tv.getText().toString();
            String formId = getSelectedFormId();
            // The first selection event after a redraw is stored. Later events while mIsFormChange
            // is still true are not, and after the user touches a dropdown every event is stored.
            // Dependent rows are updated in all these cases.
            if (mFirst || !mIsFormChange) {
                applicationModel.getMultipleActivtyFormModel().updateValue(fieldViewData.getRowId(), valueSelected, position);
            }
            mFirst = false;
            onGroupItemSelected(fieldViewData, spinnerLabel, valueSelected, formId, outletId);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };

    public class RadioButtonListener implements OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // position is the checked id's offset from the field's first view id; for example, a
            // first id of 300 and a checked id of 302 give position 2. Both the text and the
            // position are stored.
            FieldViewData fieldViewData = (FieldViewData) group.getTag();
            RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
            String valueSelected = radioButton.getText().toString();
            String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
            TextView tv = ((TextView) mLinearLayout.findViewById(fieldViewData.getHeaderId()));
            String spinnerLabel = tv.getText().toString();
            String formId = getSelectedFormId();
            int position = checkedId - fieldViewData.getViewId();
            fieldViewData.setValue(valueSelected);
            applicationModel.getMultipleActivtyFormModel().updateValue(fieldViewData.getRowId(), valueSelected, position);
            onGroupItemSelected(fieldViewData, spinnerLabel, valueSelected, formId, outletId);
        }
    }

    public class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Each option keeps its slot in the comma list by the position in its tag. For
            // example, checking the second of three options on an empty or NA value stores ',B,'.
            // Unchecking writes an empty slot back.
            FieldViewData fieldViewData = (FieldViewData) buttonView.getTag();
            int position = fieldViewData.getPosition();
            String oldValue = "";
            String newValue = "";
            String[] values;
            oldValue = applicationModel.getMultipleActivtyFormModel().getValue(fieldViewData.getRowId());
            if (oldValue != null && oldValue.length() > 0 && !oldValue.equalsIgnoreCase("NA")) {
                values = oldValue.split(",", -1);
            } else {
                values = new String[(fieldViewData.getViewEndId() - fieldViewData.getViewId()) + 1];
                for (int i = 0; i <= (fieldViewData.getViewEndId() - fieldViewData.getViewId()); i++) {
                    values[i] = "";
                }
            }
            if (isChecked) {
                values[position] = buttonView.getText().toString();
            } else {
                values[position] = "";
            }
            String comma = "";
            for (int j = 0; j < values.length; j++) {
                newValue += comma + values[j];
                comma = ",";
            }
            applicationModel.getMultipleActivtyFormModel().updateValue(fieldViewData.getRowId(), newValue);
        }
    }

    /**
     * Spinner item for the open form's Attribute choice. toString returns the label for display,
     * while the group, form and outlet let the selection listener find the images.
     */
    private class OpenFormField {
        private String mRowId;
        private String mGroupNo;
        private String mLabel;
        private String mFormId;
        private String mOutletId;

        public OpenFormField(String rowId, String groupNo, String label) {
            mRowId = rowId;
            mGroupNo = groupNo;
            mLabel = label;
        }

        public String getGroupNo() {
            return mGroupNo;
        }

        public void setGroupNo(String groupNo) {
            this.mGroupNo = groupNo;
        }

        public String getRowId() {
            return mRowId;
        }

        public void setRowId(String rowId) {
            this.mRowId = rowId;
        }

        public String getLabel() {
            return mLabel;
        }

        public void setLabel(String label) {
            this.mLabel = label;
        }

        public String getFormId() {
            return mFormId;
        }

        public void setFormId(String formId) {
            mFormId = formId;
        }

        public String getOutletId() {
            return mOutletId;
        }

        public void setOutletId(String outletId) {
            mOutletId = outletId;
        }

        @Override
        public String toString() {
            return mLabel;
        }
    }

    /**
     * Keeps the tag and the row in step with the paragraph text, storing the whole text after each
     * change.
     */
    private class ParagraphTextWatcher implements TextWatcher {
        FieldViewData mFieldViewData;

        public ParagraphTextWatcher(FieldViewData fieldViewData) {
            mFieldViewData = fieldViewData;
        }

        @Override
        public void afterTextChanged(Editable s) {
            String s1 = "[" + mFieldViewData.toString() + "#Paragraph]";
            String data = s.toString();
            mFieldViewData.setValue(data);
            applicationModel.getMultipleActivtyFormModel().updateValue(mFieldViewData.getRowId(), data);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * Keeps the tag and the row in step with the single-line text, storing the whole text after
     * each change.
     */
    public class SingleLineTextWatcher implements TextWatcher {
        FieldViewData mFieldViewData;

        public SingleLineTextWatcher(FieldViewData fieldViewData) {
            mFieldViewData = fieldViewData;
        }

        @Override
        public void afterTextChanged(Editable s) {
            String s1 = "[" + mFieldViewData.toString() + "#SingleLineText]";
            String data = s.toString();
            mFieldViewData.setValue(data);
            applicationModel.getMultipleActivtyFormModel().updateValue(mFieldViewData.getRowId(), data);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * This method is called when user clicks on the Add Form button, it checks the mandatory fields and saves the
     * form data
     */
    private OnClickListener mAddFormClickListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Looks for any required draft row of the selected form that is still empty for this
            // outlet. Only the first such row is reported, by focusing its view and naming its
            // label in the alert.
            String outletId = applicationModel.getVisitsModel().getActiveVisitData()
                    .getOutletId();
            Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoMultipleActivityFormMain where "
                            + "outlet_id=?"
                            + " AND activityform_id=?"
                            + " AND value='' AND required='1' AND draft=1",
                    queryArgs(outletId, getSelectedFormId()));

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // view_id is the first view of the empty field, which is the one that gets the
                    // focus.
                    int VIEW_ID = cursor.getInt(cursor
                            .getColumnIndex("view_id"));

                    String label = cursor.getString(cursor
                            .getColumnIndex("label"));
                    View view = mLinearLayout.findViewById(VIEW_ID);
                    if (view != null) {
                        view.requestFocus();
                    }
                    String msg = "Please enter all mandatory fields ";
                    if (applicationModel.getGetCompanyInfoModel().isAllowMarkIncomplete()) {
                        msg += "or Mark Incomplete" + " if you want to proceed";
                    }
                    msg += ".. " + label;
                    MultipleActivityFormActivity.this.showAlert(msg, 1);
                    cursor.close();
                    return;
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            // No empty required row was found, so the form is saved with the check box's current
            // state.
            saveActivityFormData();
        }
    };

    /**
     * For normal form fields, this call back is triggered to delete the entered data and the repective UI changes
     */
    private OnClickListener mDeleteClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            FieldViewData fieldViewData = (FieldViewData) v.getTag();
            // The add-more index and group are looked up by the clicked field's first view id. This
            // outlet's draft rows of the form sharing both are then removed from the screen and the
            // database.
            String addmore_index = applicationModel.getMultipleActivtyFormModel().getStringForSqlQuery(
                    "Select addmore_index from TelvanoMultipleActivityFormMain where view_id ="
                            + fieldViewData.getViewId());

            String groupName = applicationModel.getMultipleActivtyFormModel().getStringForSqlQuery(
                    "Select groupno from TelvanoMultipleActivityFormMain where view_id ="
                            + fieldViewData.getViewId());

            // These four arguments select the clicked entry's draft rows, both for the view lookup
            // below and for the final delete.
            String[] rowArgs = queryArgs(addmore_index, groupName,
                    applicationModel.getVisitsModel().getActiveVisitData().getOutletId(), getSelectedFormId());
            String QueryForViewIds = "select view_id,restricted,"
                    + "header_view_id,type from  TelvanoMultipleActivityFormMain where addmore_index = ?" +
                    " AND  groupno = ? AND outlet_id = ? AND activityform_id = ? AND draft=1";

            Cursor viewIdCursor = applicationModel.getDbHelper().rawQuery(QueryForViewIds, rowArgs);

            if (viewIdCursor != null) {
                while (viewIdCursor.moveToNext()) {
                    // The columns are read by position, in the order of the select list: view id,
                    // restricted, header id, type.
                    View viewToDelete = mLinearLayout.findViewById(viewIdCursor.getInt(0));
                    String dateOrTime = viewIdCursor.getString(1);
                    View headerViewToDelete = mLinearLayout.findViewById(viewIdCursor.getInt(2));
                    String qtyType = viewIdCursor.getString(3);
                    // Date and time picker rows enter this branch only when their view was found.
                    if ((viewToDelete != null)
                            &&
                            (dateOrTime.equalsIgnoreCase("datepicker")
                            || dateOrTime.equalsIgnoreCase("timepicker"))) {
                        final View viewParent1 = viewToDelete;
                        // The removal is posted to the parent's queue, so the views leave the
                        // screen after this handler returns, by which time the rows are already
                        // deleted.
                        final LinearLayout linearParent1 = (LinearLayout) viewParent1.getParent();
                        linearParent1.post(new Runnable() {
                            @Override
                            public void run() {
                                linearParent1.removeView(viewParent1);
                                linearParent1.invalidate();
                            }
                        });
                        if (headerViewToDelete != null) {
                            final View viewParent2 = headerViewToDelete;
                            final LinearLayout linearParent2 = (LinearLayout) viewParent2.getParent();
                            linearParent2.post(new Runnable() {
                                @Override
                                public void run() {
                                    linearParent2.removeView(viewParent2);
                                    linearParent2.invalidate();
                                }
                            });
                        }
                    } else {
                        if (viewToDelete != null) {
                            View viewParent1;
                            // Conditional is for barcode check
                            if (qtyType.equalsIgnoreCase("BarCode")) {
                                // Barcode views sit one level below the block removed here and
                                // other fields two levels, so the field's whole block is removed.
                                viewParent1 = (View) viewToDelete.getParent();
                            } else {
                                viewParent1 = (View) viewToDelete.getParent().getParent();
                            }
                            final LinearLayout linearParent1 = (LinearLayout) viewParent1.getParent();


                            linearParent1.post(new Runnable() {
                                @Override
                                public void run() {
                                    linearParent1.removeView(viewParent1);
                                    linearParent1.invalidate();
                                }
                            });

                            //remove image btn header
                            if ((headerViewToDelete != null) && qtyType.equalsIgnoreCase("Image")) {
                                final View viewHeaderParent = headerViewToDelete;
                                final LinearLayout linearParent2 = (LinearLayout) viewHeaderParent.getParent();
                                linearParent2.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        linearParent2.removeView(viewHeaderParent);
                                        linearParent2.invalidate();
                                    }
                                });
                            }

                            //remove barcode btn header
                            if ((headerViewToDelete != null) && qtyType.equalsIgnoreCase("Barcode")) {
                                final View viewHeaderParent = headerViewToDelete;
                                final LinearLayout linearParent2 = (LinearLayout) viewHeaderParent.getParent();
                                linearParent2.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        linearParent2.removeView(viewHeaderParent);
                                        linearParent2.invalidate();
                                    }
                                });
                            }
                        }
                    }
                }
            }
            // mFieldsHashMap is keyed by the tag's toString value.
            mFieldsHashMap.remove(fieldViewData.toString());

            // Remove the button from the image button list
            imageButtonList.remove(v);

            // And remove its position from the image id hash map
            mImageIdPositionHashMap.remove("" + fieldViewData.getPosition());

            // Delete the entries from the db as well
            applicationModel.getMultipleActivtyFormModel().deletePicture(fieldViewData.getPosition(),
                    getSelectedFormId());
            // The delete is limited by add-more index and group number within this outlet's draft
            // rows of the selected form.
            applicationModel.getDbHelper().delete("TelvanoMultipleActivityFormMain",
                    "addmore_index = ? AND groupno = ? AND outlet_id = ? AND activityform_id = ? AND draft=1",
                    rowArgs);

        }
    };

    /**
     * This method contains the logic for add more implementation, it adds the fields repeatedly according to the necessity if
     * the user wants to add more information
     */
    private View.OnClickListener mAddMoreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The clicked button's tag gives the group. The new entry takes the group's highest
            // add-more index plus one; for example, entries 0 and 1 lead to index 2 and labels
            // ending in ' 3'. With no rows found, the index is 1.
            FieldViewData fieldViewData = (FieldViewData) v.getTag();
            String formId = getSelectedFormId();
            String outletId = applicationModel.getVisitsModel().getActiveVisitData()
                    .getOutletId();
            String groupno = fieldViewData.getGroupNo();
            Cursor cursor = applicationModel
                    .getDbHelper()
                    .rawQuery(
                            "select max(addmore_index) as max_addmore_index from TelvanoMultipleActivityFormMain where outlet_id=?"
                                    + " AND activityform_id=?"
                                    + " AND groupno=? AND draft=1 group by groupno",
                            queryArgs(outletId, formId, groupno));
            int max_addmore_index = 0;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    max_addmore_index = cursor.getInt(cursor
                            .getColumnIndex("max_addmore_index"));
                }
                cursor.close();
            }
            max_addmore_index++;

            // The model inserts the copied rows under the new index. They are read back, drawn,
            // and shown with a null label and value, so none is hidden or cleared.
            insertAddMoreGroupToDb(outletId, formId, groupno, max_addmore_index);

            cursor = applicationModel
                    .getDbHelper()
                    .rawQuery(
                            "select *  from TelvanoMultipleActivityFormMain where outlet_id=?"
                                    + " AND activityform_id=?"
                                    + " AND draft=1 AND groupno=? AND addmore_index=?",
                            queryArgs(outletId, formId, groupno, String.valueOf(max_addmore_index)));

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    createField(cursor);
                }
                cursor.close();
            }

            cursor = applicationModel
                    .getDbHelper()
                    .rawQuery(
                            "select *  from TelvanoMultipleActivityFormMain where outlet_id=?"
                                    + " AND draft=1 AND "
                                    + "activityform_id=? AND groupno=?" +
                                    " AND addmore_index=?",
                            queryArgs(outletId, formId, groupno, String.valueOf(max_addmore_index)));

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    showHideField(cursor, null, null);
                }
                cursor.close();
            }
            // The buttons are set again, so that add more stays only on the first entry and the
            // new last one.
            showHideAddDeleteOption(outletId, formId);
            showToast("Added field " + max_addmore_index, Toast.LENGTH_SHORT);
        }
    };

    /**
     * Marks a dropdown selection as made by the user once the dropdown is touched.
     */
    private OnTouchListener mDropDownTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only a finger lift counts. Returning false lets the spinner handle the touch as
            // usual.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mIsFormChange = false;
            }
            return false;
        }

    };

}
