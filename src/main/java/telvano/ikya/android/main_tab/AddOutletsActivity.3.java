package telvano.ikya.android.main_tab;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.data.OutletDefinedFields;
import telvano.ikya.android.model.AddOutletModel;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.service.PeriodicUpdationService;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint("ShowToast")
public class AddOutletsActivity extends BaseActivity {
    private final String TAG = getClass().getSimpleName();
    private Spinner mOutletStageSpinner;
    private String mOutletStageStr;
    private Spinner mOutletCategorySpinner;
    private String mOutletCategoryStr;
    private Spinner mBeatSpinner;
    private String mBeatTypeStr;
    private AlertDialog mAlertDialog;
    private String M_SELECT ;

    private CheckBox mMarkIncomplete;
    private String mOutletType;

    private boolean mEdit;
    AddOutletModel mAddOutletModel;
    private Spinner mOutletTypeSpinner;
    private String mTaskStatusId;
    private boolean mActivityResult;
    private Button mAddoutletButton;
    private LinearLayout mDynamicLayoutContactMangement;
    private boolean showalertFlag;
    private boolean showalertBack;



    @Override
    protected void onPause() {
        Logg.d(TAG, "ON-PAUSE");
        boolean showalert = false;

        if(mAlertDialog != null){
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }

        // Spinner selections are copied into the string fields before the activity leaves the
        // foreground. Any exception while reading them is only printed, so the alert decision
        // below still runs.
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
        // Only a required field that already holds non-blank text counts as data entered. Fields
        // that are missing or blank leave showalert false, so leaving an untouched form raises no
        // warning.
        LinkedHashMap<String, String> keyval = applicationModel.getmAddOutletModel().getOutletFieldsData();
        List<String> keySet=applicationModel.getmAddOutletModel().getRequiredMandatoryOutletFields();

        for (int i = 0; i < keySet.size(); i++) {
            String val = keyval.get(keySet.get(i));
            if(val != null && val.trim().length() > 0){
                showalert = true;
                break;
            }
        }


        // The show-alert flag is set if any activity-form data exists, or if required data was
        // entered while showalertFlag is set and showalertBack is not. Otherwise it is explicitly
        // reset to false, so a stale true from an earlier pause never survives.
        if((mAddOutletModel.getOutletFormFieldDataModel() !=null && !mAddOutletModel.getOutletFormFieldDataModel().isEmpty()) || (showalert && showalertFlag && !showalertBack)){
            applicationModel.getmAddOutletModel().setShowAlert(true);
        }else{
            applicationModel.getmAddOutletModel().setShowAlert(false);
        }
        // This runs before super.onPause(), so every pause clears the result flag whatever path
        // the method took.
        mActivityResult = false;
        super.onPause();
    }
    public String getTodaysDate(){
        return DateTimeUtil.getTodaysDate("yyyy-MM-dd HH:mm:ss");
    }
    public void AddOutletButtonClick(View v){
        // When the company enables duplicate checking, the save does not happen here. Only the
        // download for duplicate outlets is started, and doAddOutlet is not called from this path.
        if (applicationModel.getGetCompanyInfoModel().isCheckduplicateoutlets()) {
            checkForDuplicateOutlets();
        }
        else
        {
            doAddOutlet();
        }
    }
    private void checkForDuplicateOutlets() {

        // The duplicate lookup is keyed only by the "name" field, which may be null if the field
        // was never filled.
        String OutletName = applicationModel.getmAddOutletModel().getOutletFieldsData().get("name");
        if(isInternetOn()){
                applicationModel.getGetDuplicateOutletsModel().doDownloadData(OutletName);
                showToast("Please wait..\n Checking for Duplicate outlets",1);
                // The button stays disabled and the progress bar stays up while the lookup runs.
                // Nothing in this method re-enables either one.
                mAddoutletButton.setEnabled(false);
                showProgressBar();

        } else{
            // When offline, no request is sent and the button is left as it was, so the user can
            // simply tap again.
            CheckInternet.setMobileDataEnabled(ApplicationModel.getContext());
            showToast("Please check your internet connection",1);
        }
    }

    /**
     * Validates the form in stages and saves only when every stage passes. The stages are
     * mandatory static fields, then typed dynamic fields, then activity-form fields and photos,
     * then the stage, category and beat spinners. Each stage runs only if the earlier ones passed,
     * so the user sees just the first error found.
     */
    public void doAddOutlet() {
        boolean validationError = false;
        String errorMsg = "";

        // The current timestamp is stored under "fordate" before validation, so it is written even
        // when validation then fails.
        applicationModel.getmAddOutletModel().getOutletFieldsData()
                .put("fordate", getTodaysDate());

        LinkedHashMap<String,Integer> activityFormRequiredFields = applicationModel.getmAddOutletModel().getFormActivityRequiredFields();
        LinkedHashMap<String, String> keyval = applicationModel.getmAddOutletModel().getOutletFieldsData();
        List<String> keySet = applicationModel.getmAddOutletModel().getRequiredMandatoryOutletFields();
        LinkedHashMap<String, OutletDefinedFields> validationFieldHashMap = applicationModel.getmAddOutletModel().getValidationFieldHashMap();
        List<String> fieldsForValidations = new ArrayList<String>(validationFieldHashMap.keySet());

        boolean showalert = false;
        String fieldName="";
        // A required key whose value is null is skipped. Only a present but blank value fails, and
        // the loop stops at the first one, which names that field in the message.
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
                List<String> keys = new ArrayList<String>(activityFormRequiredFields.keySet());
                LinkedHashMap<String, String> activityDataModel = applicationModel.getmAddOutletModel().getOutletFormFieldDataModel();

                for (int i = 0; i < keys.size(); i++) {
                    String key = keys.get(i);
                    int val = activityFormRequiredFields.get(key);
                    // Only keys flagged 1 that are present in the activity data are checked. A
                    // flagged key that is absent, or whose value is null, passes.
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
        // The outlet stage must be chosen only when the user's workflow value is greater than zero
        // and the spinner is visible. The code assumes the spinner has a selected item at this
        // point.
        if (!validationError && applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms()>0 && mOutletStageSpinner.getVisibility()==View.VISIBLE && mOutletStageSpinner.getSelectedItem().toString().equalsIgnoreCase(M_SELECT)) {
            errorMsg = "Please Select an outlet stage";
            validationError = true;
        }
        if (!validationError && mOutletCategorySpinner.getVisibility()==View.VISIBLE && mOutletCategorySpinner.getSelectedItem().toString().equalsIgnoreCase(M_SELECT))
        {
            errorMsg = "Please Select an outlet categeory";
            validationError = true;
        }
        // The button reference is looked up again here because the save branch below disables it,
        // and that branch may run before any other assignment.
        mAddoutletButton=(Button) findViewById(R.id.addoutlet_button);
        if(!validationError && mBeatSpinner!=null && mBeatSpinner.getVisibility()==View.VISIBLE){
            String beatName = mBeatSpinner.getSelectedItem().toString();
            if(beatName.equalsIgnoreCase("Please Select")){
                errorMsg = "Please select a beat to add an outlet";
                mBeatSpinner.requestFocus();
                mBeatSpinner.requestFocusFromTouch();
                validationError =true;
            }
        }
        boolean markIncomplete = applicationModel.getGetCompanyInfoModel().isAllowMarkIncomplete();
        if(validationError){
            showalert1(errorMsg,1,markIncomplete);
        }else{
            mAddoutletButton.setEnabled(false);

            // With no connection and offline adding turned off, nothing is saved, and the button
            // is re-enabled so the user can retry.
            if(!isInternetOn() && applicationModel.getGetCompanyInfoModel().isOfflineAddoutlet()==false){
                CheckInternet.setMobileDataEnabled(this);
                String internetNotFound = getResources().getString(R.string.InternetNotFoundOutlet);
                showToast(internetNotFound ,1);
                mAddoutletButton.setEnabled(true);
            }


            else {

                mAddoutletButton.setEnabled(false);

                // When add-new-outlet types exist, a type must be selected first. The placeholder
                // text re-enables the button and shows an alert instead of saving.
                if(applicationModel.getGetOutletTypesModel().isemptyAdd_new_outlet_List()== false){
                    if(mOutletTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Please Select")){
                        mAddoutletButton.setEnabled(true);
                        String show = getResources().getString(R.string.selectOutletType);
                        showalert1(show,1,markIncomplete);
                    }else{
                        mAddoutletButton.setEnabled(false);
                        // Status "2" is the normal save and "6" is the save used when the
                        // incomplete box is checked. This choice is repeated in both branches.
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
     * In offline mode the record is queued through the visit model and the background service.
     * Otherwise the save goes through GPS capture.
     */
    private void saveOutletData(String statusId) {
        mTaskStatusId = statusId;
        mAddoutletButton.setEnabled(false);
        if(applicationModel.getGetCompanyInfoModel().isOfflineAddoutlet()){
            // The returned invoice data is used both as the service transaction id and as the
            // outlet id when the active visit has none.
            String invoiceData = applicationModel.getVisitsModel().setInvoiceData(applicationModel.getGetUserInfoModel().getUserId());
            startService(invoiceData);
            if(!mEdit){
                showAreaIfAvailable(true,invoiceData);
            }

            String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
            if(outletId == null || outletId.length() == 0){
                outletId = invoiceData;
            }
            applicationModel.getTasksModel().addUpdateStatusOnOutletEdit(outletId,statusId);
            // Only an edit finishes the activity here with RESULT_OK. A new outlet instead stays
            // open after showAreaIfAvailable.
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


    private void startService(String invoiceId) {
        Intent intent = new Intent();
        intent.setClass(this, PeriodicUpdationService.class);
        intent.putExtra("cookie", applicationModel.getApplication().getDomainCookie());
        intent.putExtra("userId", applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getId());
        // The time period is passed as a string, not as an int extra.
        intent.putExtra("timeperiod", "3000");
        intent.putExtra("domainUrl", "");
        intent.putExtra("transactionId", invoiceId);
        startService(intent);

    }

    /*
     * Function to add dynamic form views for contact management
     * */
    private void addLayout(int id){

        // In "Edit" mode the row widgets already exist and are found by the id offsets 21000,
        // 22000 and 23000 plus the contact id, so contact ids must keep those ranges from
        // overlapping. In "View" mode nothing is built.
        if(applicationModel.getmAddOutletModel().getFunctionPerformed().equalsIgnoreCase("Edit")){
            final TextView name = (TextView) findViewById(21000+id);
            name.setText(Html.fromHtml("<u>" + (String) applicationModel.getmAddOutletModel().getContactDetails(id).get("name") + "</u>"));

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
            // The tag holds the contact id, and the request code is that id plus 12000. For
            // example, contact 5 gives request code 12005, which lets the result be matched back
            // to the row.
            parentView.setTag(id);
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
            // A row is added to the container only when contact details exist. Otherwise the row
            // built above is thrown away.
            if(applicationModel.getmAddOutletModel().getContactDetails(id) != null){
                String name =(String) applicationModel.getmAddOutletModel().getContactDetails(id).get("name");

                /*
                 * create a text view to dyanamically display contact name and assign underline to it
                 * */
                final TextView nameTv = new TextView(this);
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
                            // An empty phone tag shows a toast instead of dialing. A null tag
                            // would throw here, and only ActivityNotFoundException is caught.
                            if(calls.equalsIgnoreCase("")) {
                                showToast("Please enter a number for making a call", 0);
                            }
                            else{
                                // ACTION_CALL dials immediately and needs the phone call
                                // permission at run time.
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
                edit.setTag(id);
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The edit tag is set to an Integer above, so this cast relies on it never
                        // being replaced with another type.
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
}
