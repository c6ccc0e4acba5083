/*
 * Runs the attendance screen: it shows the user's details and lets the user mark present or
 * absent, then collects a location fix and posts the attendance through the shared
 * AttendanceModel. A click on Present or Absent runs a chain of checks. It may then open a
 * type-choice dialog, and it ends in getGPSData, which shows a progress dialog and asks the GPS
 * model for a location. The location result arrives in onRecieveMajorUpdate, or in onResume if the
 * screen was paused. It then goes to sendDataToServer, which saves the record and posts it, and
 * the POST_ATTENDANCE result ends in attendancedone. The button layout's visibility and the
 * buttons' enabled state are switched together throughout, so the user can act only when no
 * request is running. The static mProficePicActivityCalled flag sends location results to the
 * profile update instead of the attendance post.
 */
package telvano.ikya.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.AttendanceModel;
import telvano.ikya.android.model.api.PopModel;
import telvano.ikya.android.sales_tab.AndroidCamera;
import telvano.ikya.android.util.AndroidCameraUtil;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * <p/>
 * This Activity is the basic UI structure for the Attendance present in the layout attendance.xml
 * It contains the Name,Address,phone number and Email address of the user.
 * It is connected with the attendancemodel and Backends.
 * <p/>
 * On Present and absent sends data to modelclass AttendanceModel
 */
public class AttendanceView extends BaseActivity {

    /**
     * Tag for every Logg.d call in this class; getSimpleName gives the class name of the running
     * instance.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Constantt for the marking attendance and returning to last intent
     */
    public static final String INTENT_MARK_ATTENDANCE_AND_RETURN = "mark_attendance_and_return";

    double mLatitude = 0.0;
    double mLongitude = 0.0;
    /**
     * Created by initProgress, shown by doGetGpsData and set back to null by
     * dismissAttendanceProgress, so null means no progress dialog is held.
     */
    private ProgressDialog sendingDataProgress;
    /**
     * Title and message text for the progress dialog, loaded from string resources each time
     * initProgress builds a new dialog.
     */
    private String sDataProgress = "";
    private String sProgressMessage = "";
    private TextView name, address, phoneNumber, email;
    private Button mPresent, mAbsent;
    private AttendanceModel mAttendanceModel;
    /**
     * Default coordinates text; sendData overwrites it from the active visit just before each
     * post, so the default is sent only if that visit has no location.
     */
    private String location = "0.0, 0.0";
    /**
     * Holds the Present and Absent buttons. It is made visible with both buttons enabled when the
     * user may mark, and hidden with both disabled while a request runs or after marking succeeds.
     */
    private LinearLayout mAttendanceLinearLayout;
    private ImageButton mImageButton;
    private String attendanceTime = "";
    /**
     * Replaced each time a present-type or leave-type dialog opens; the submit listeners read this
     * field, so they always see the group of the latest dialog.
     */
    RadioGroup radioGroup;
    Button mButton;
    /**
     * Set from the INTENT_MARK_ATTENDANCE_AND_RETURN extra and handed to showNextScreen once a
     * post result arrives.
     */
    private boolean mMarkAttendanceAndReturn = false;
    /**
     * Recomputed from the company setting in setUserInfo and on every Present click; only the
     * value "1" makes the profile picture compulsory.
     */
    private boolean mIsProfilePicCompulsary;
    /**
     * Request code for the camera screen; onActivityResult matches it, and 7000 is kept for the
     * profile screen.
     */
    private static int PICTURE_REQUEST_CODE = 1000; // Image Capture Request Code
    /**
     * GPS address of the active visit, copied in sendData and posted with the attendance.
     */
    private String gpsaddress;
    private boolean mFirstTime;
    /**
     * Container for the leave balance text views; showLeaveTypesIfAvailable rebuilds it on every
     * resume.
     */
    private LinearLayout mLeaveTypeBalLayout;
    /**
     * Static flag that routes the next GPS result to the profile update instead of the attendance
     * post. It is set when the profile screen is launched, and cleared after a successful profile
     * send, a failed location lookup or any UPDATE_USERINFO result. Because it is static, its value outlives this activity
     * instance, and onCreate resets it to false.
     */
    public static boolean mProficePicActivityCalled;


    /**
     * Reads the return flag, binds views, attaches to the shared attendance model, shows the
     * company logo, fills in user details and wires both buttons. It then shows or hides the
     * button layout depending on whether attendance is still pending.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.attendance);
        /*
         * set the first run variable, used to enable mobile data only
         * the first time the internet alert is confirmed
         */
        mFirstTime = true;
        // Keeps the display awake while this screen is in front, so the screen does not sleep
        // while the GPS fix and post run.
        this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // Defaults to false when the extra is missing, so the screen then goes on to its
            // normal next screen.
            mMarkAttendanceAndReturn = bundle.getBoolean(INTENT_MARK_ATTENDANCE_AND_RETURN,
                    false);
        }

        // Must run before setUserInfo and the listener wiring, because both use the view fields it
        // fills.
        initUi();
        // Must be set before setUserInfo, which reads isAttendanceCaptureImage from this model.
        mAttendanceModel = (((TelvanoApp) getApplication()).getApplicationModel()).getAttendanceModel();

        // passing the context to current class
        mAttendanceModel.setactivity(AttendanceView.this);
        mProficePicActivityCalled = false;

        {
            // The logo is shown only when the company model holds a decoded bitmap; otherwise the
            // view keeps the visibility set in the layout.
            final ImageView im = (ImageView) findViewById(R.id.telvano_logo);
            Bitmap bitmap = applicationModel.getGetCompanyInfoModel().getLogoBitmap();
            if (bitmap != null) {
                im.setImageBitmap(bitmap);
                im.setVisibility(View.VISIBLE);
            }
            // This pice makes the image visible.
        }
        setUserInfo();
        // Present runs its checks in order: profile picture, leave types configured, GPS on,
        // picture taken. The first check that fails shows an alert and stops. Alert choice 6 opens
        // the profile screen, choice 2 opens GPS settings, and choice 3 matches no branch in
        // showAlert, so its OK button only closes the alert.
        mPresent.setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        String profPicCompulsary = applicationModel.getGetCompanyInfoModel()
                                .getJsonCompanyInfo().getSetting().getProfilepiccompulsary();
                        // Trimmed and case-insensitive, so " 1 " counts as compulsory while "0" or
                        // any other text does not.
                        if (profPicCompulsary.trim().equalsIgnoreCase("1")) {
                            mIsProfilePicCompulsary = true;
                        } else {
                            mIsProfilePicCompulsary = false;
                        }
                        String profPic = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getProfilepicurl();
                        // Blocks only when the stored URL trims to an empty string and the setting
                        // is compulsory.
                        if (profPic != null && profPic.trim().equalsIgnoreCase("") && mIsProfilePicCompulsary) {
                            showAlert("Your profile is not created. You will be allowed to mark attendance only after creating profile.", 6);
                        } else {
                            // Leave types must be configured even for marking present, because the
                            // same attendance setup covers both.
                            int countLeaveTypes = applicationModel.getAttendanceModel().getLeaveTypesCount();
                            if (countLeaveTypes <= 0) {
                                showAlert("Leave and Attendance has to be marked. Please contact administrator to set types of leaves.", 3);
                            } else if (!applicationModel.getGpsLocationModel().isGpsEnabled()) {
                                String gpsCheck = getResources().getString(R.string.GPScheck);
                                showAlert(gpsCheck, 2);
                            } else {
                                boolean isImageCapture = mAttendanceModel.isAttendanceCaptureImage();
                                // When the company requires a photo, the picture model must report
                                // a stored picture before Present goes ahead.
                                if (isImageCapture && !applicationModel.getVisitsModel().getAddPicModel().getbyteArray()) {
                                    showAlert("You can not mark present without taking picture.", 3);
                                } else {
                                    Logg.d(TAG, "isImagePresent : " + mAttendanceModel.getIsImage());
                                    int presentTypeCount = mAttendanceModel.getpresentTypes();
                                    // With present types configured, the choice moves to the
                                    // dialog, whose submit does the same steps as the branch below
                                    // and also records the chosen type id.
                                    if (presentTypeCount > 0) {
                                        showPresentTypes();
                                    } else {
                                        // Disabled at once so a second tap cannot start another
                                        // location request while this one runs.
                                        mPresent.setEnabled(false);
                                        mAttendanceModel.setPresent("1");
                                        mAttendanceModel.setIsPresent(true);
                                        hideButtonLayout();
                                        getGPSData();
                                    }
                                }
                            }
                        }
                    }
                }
        );

        // Absent needs configured leave types, clears any earlier choice in the model, then asks
        // for a leave type before the location request.
        mAbsent.setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        int countLeaveTypes = applicationModel.getAttendanceModel().getLeaveTypesCount();
                        if (countLeaveTypes <= 0) {
                            showAlert("Leave and Attendance has to be marked. Please contact administrator to set types of leaves.", 3);
                        } else {
                            // Clears values left from an earlier attempt before this one is marked
                            // absent with no image.
                            mAttendanceModel.resetValues();
                            mAttendanceModel.setPresent("0");
                            mAttendanceModel.setIsPresent(false);
                            mAttendanceModel.setIsImage(false);
                            int leaveTypeCount = mAttendanceModel.getLeaveTypesCount();
                            if (leaveTypeCount > 0) {
                                showCustomDialogbox();
                            } else {
                                if (null != mAttendanceLinearLayout) {
                                    mAttendanceLinearLayout.setVisibility(View.GONE);
                                    mPresent.setEnabled(false);
                                    mAbsent.setEnabled(false);
                                }
                                getGPSData();
                            }
                        }
                    }
                }
        );

        // Initial state: the buttons are offered only while the model says attendance for the
        // period is not yet done.
        boolean attendanceResult = mAttendanceModel.isAttendanceNotDone();
        if (attendanceResult && null != mAttendanceLinearLayout) {
            //show the aBSENT AnD pRESENT LINEAR LAYOUT
            mPresent.setEnabled(true);
            mAbsent.setEnabled(true);
            mAttendanceLinearLayout.setVisibility(View.VISIBLE);
        } else {
            //hide the aBSENT AnD pRESENT LINEAR LAYOUT
            mPresent.setEnabled(false);
            mAbsent.setEnabled(false);
            mAttendanceLinearLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Hides the layout and disables both buttons. It does nothing when the layout was not found in
     * the content view.
     */
    protected void hideButtonLayout() {
        if (null != mAttendanceLinearLayout) {
            mAttendanceLinearLayout.setVisibility(View.GONE);
            mPresent.setEnabled(false);
            mAbsent.setEnabled(false);
        }
    }

    /**
     * Looks up every view the screen uses in the attendance layout; the camera button opens the
     * camera screen.
     */
    private void initUi() {

        name = (TextView) findViewById(R.id.user_name_value_textView);
        address = (TextView) findViewById(R.id.address_value_textView);
        phoneNumber = (TextView) findViewById(R.id.phone_value_textView);
        email = (TextView) findViewById(R.id.email_value_textView);
        mPresent = (Button) findViewById(R.id.attendance_present);
        mAbsent = (Button) findViewById(R.id.attendance_absent);
        mAttendanceLinearLayout = (LinearLayout) findViewById(R.id.attendance_layout);
        mImageButton = (ImageButton) findViewById(R.id.attendance_image);
        mImageButton.setOnClickListener(mImageButtonClickListener);
        mLeaveTypeBalLayout = (LinearLayout) findViewById(R.id.leaves_types_balance_att);

    }


    /**
     * Builds a dialog with one radio button per present type. Each button's view id is the numeric
     * type id, so the checked id can be stored directly as the present type. Submit marks present,
     * records that id and starts the location request.
     */
    protected void showPresentTypes() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);

        // Each radio button fills the dialog width and is as tall as its text.
        LayoutParams Layout_param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);


        mButton = (Button) dialog.findViewById(R.id.area_submit);

        radioGroup = (RadioGroup) dialog.findViewById(R.id.radiogroup_area);
        TextView Text = (TextView) dialog.findViewById(R.id.textview_area_name);
        Text.setVisibility(View.GONE);


        // The present-type list is filled only when the TelvanoLeaveTypes table has rows. With no
        // rows, the dialog shows with no options.
        int leaveTypeCount = mAttendanceModel.getIntForSqlQuery("select count(*) from TelvanoLeaveTypes ;");

        if (leaveTypeCount > 0) {
            HashMap<String, String> PresentTypes = new HashMap<>();
            // Column 1 holds the display name and column 2 the type id. Example: a row ("Office",
            // "3") becomes a radio button labelled Office with view id 3, and picking it stores
            // present type "3".
            Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoPresentTypes ;", null);
            while (cursor.moveToNext()) {
                String presentName = cursor.getString(1);
                String presentId = cursor.getString(2);
                Logg.d(TAG, presentName + "     " + presentId);
                // Keeps only the first row for each id, so repeated ids do not create duplicate
                // buttons.
                if (null != PresentTypes && !PresentTypes.containsKey(presentId)) {
                    PresentTypes.put(presentId, presentName);
                    RadioButton radioButton1 = new RadioButton(this);
                    radioButton1.setText(presentName);
                    // parseInt throws NumberFormatException if a stored id is not a whole number.
                    int id = Integer.parseInt(presentId);
                    radioButton1.setId(id);
                    // preselect the first present type
                    if (cursor.isFirst()) {
                        radioButton1.setChecked(true);
                    }
                    radioGroup.addView(radioButton1, Layout_param);
                }
            }
            // Closes the cursor once every row has been read; the buttons hold copies of the names
            // and ids, so they do not need it.
            cursor.close();
        }


        mButton.setEnabled(true);
        dialog.show();
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The checked id is the present type id. With no radio buttons it is -1, which
                // RadioGroup returns when nothing is checked.
                int id = radioGroup.getCheckedRadioButtonId();
                dialog.dismiss();

                mPresent.setEnabled(false);
                mAttendanceModel.setPresent("1");
                mAttendanceModel.setIsPresent(true);
                Logg.d(TAG, "id=" + id + String.valueOf(name));
                mAttendanceModel.setPresentTypeId("" + id);
                hideButtonLayout();
                getGPSData();
            }
        });
    }

    /**
     * Builds the leave-type dialog from the model's id-to-name map. Submit checks the annual and
     * monthly balances before marking leave, and sends the user to a confirmation alert when a
     * limit is used up.
     */
    protected void showCustomDialogbox() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);

        LayoutParams Layout_param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 20-pixel margins apply both to the group and to every radio button added below,
        // because the same params object is reused.
        Layout_param.setMargins(20, 20, 20, 20);
        dialog.setCancelable(true);


        mButton = (Button) dialog.findViewById(R.id.area_submit);

        radioGroup = (RadioGroup) dialog.findViewById(R.id.radiogroup_area);
        radioGroup.setLayoutParams(Layout_param);
        TextView Text = (TextView) dialog.findViewById(R.id.textview_area_name);
        Text.setVisibility(View.GONE);


        if (applicationModel.getAttendanceModel().getLeaveTypesCount() > 0) {
            HashMap<String, String> leaveTypes = applicationModel.getAttendanceModel().getLeaveTypes();
            // When the model reports a count but returns no map, the dialog is never shown and the
            // buttons stay as they were, so the user can try again.
            if (leaveTypes == null || leaveTypes.isEmpty()) {
                showToast("Leave Types not available", Toast.LENGTH_LONG);
                return;
            }

            // Buttons follow the HashMap's key order, which has no set order, so which leave type
            // is checked first can vary.
            List<String> leaveIdList = new ArrayList<>(leaveTypes.keySet());
            for (int i = 0; i < leaveTypes.size(); i++) {

                String leaveId = leaveIdList.get(i);
                String leaveName = leaveTypes.get(leaveId);
                RadioButton radioButton1 = new RadioButton(this);
                radioButton1.setText(leaveName);
                // The leave id becomes the button's view id, so getCheckedRadioButtonId gives the
                // leave type id back.
                int id = Integer.parseInt(leaveId);
                radioButton1.setId(id);
                if (i == 0) {
                    radioButton1.setChecked(true);
                }
                radioGroup.addView(radioButton1, Layout_param);

            }
        }


        mButton.setEnabled(true);
        dialog.show();
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int id = radioGroup.getCheckedRadioButtonId();
                // Balance checks apply only to ids found in the availability map, with the annual
                // balance tested before the monthly one. Example: id 4 with annual balance 0 gets
                // the annual alert; if its balance is 2 but the monthly figure is 0, it gets the
                // monthly alert. An id missing from the map goes ahead at once.
                LinkedHashMap<Integer, Integer> leaveTypesHashMap = applicationModel.getAttendanceModel().getLeaveTypesAvailableHashMap();
                if (!leaveTypesHashMap.isEmpty() && leaveTypesHashMap.containsKey(id)) {
                    // Unboxes the stored Integer; containsKey above ensures the key is there.
                    int availableLeave = leaveTypesHashMap.get(id);
                    if (availableLeave <= 0) {
                        dialog.dismiss();
                        showLeaveAlert("You have already crossed annual limit of leaves. This will be marked as UNPAID leave. Do you want to proceed with marking leave?", id);
                        return;
                    }
                    if (applicationModel.getAttendanceModel().getMonthlyLeaveAvailable() <= 0) {
                        dialog.dismiss();
                        showLeaveAlert("You have already crossed monthly limit of leaves. This will be marked as UNPAID leave. Do you want to proceed with marking leave?", id);
                        return;
                    }
                }
                // Normal path with leave available: record the type, hide the buttons and start
                // the location request.
                dialog.dismiss();
                Logg.d(TAG, "id=" + id + String.valueOf(name));
                mAttendanceModel.setLeavetypeId("" + id);
                if (null != mAttendanceLinearLayout) {
                    mAttendanceLinearLayout.setVisibility(View.GONE);
                    mPresent.setEnabled(false);
                    mAbsent.setEnabled(false);
                }
                getGPSData();
            }
        });
    }


    /**
     * Confirms leave past a limit. Yes records the leave type and goes on as the normal path does.
     * No only closes the alert, leaving the buttons as they were so the user can pick again.
     */
    protected void showLeaveAlert(final String msg, final int id) {
        AlertDialog alertDialog = new AlertDialog.Builder(AttendanceView.this).create();

        alertDialog.setTitle("");
        alertDialog.setMessage(msg);
        String yes = getResources().getString(R.string.yes);
        String no = getResources().getString(R.string.no);
        // setButton and setButton2 are the older AlertDialog calls for the positive and negative
        // buttons.
        alertDialog.setButton(yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                mAttendanceModel.setLeavetypeId("" + id);
                if (null != mAttendanceLinearLayout) {
                    mAttendanceLinearLayout.setVisibility(View.GONE);
                    mPresent.setEnabled(false);
                    mAbsent.setEnabled(false);
                }
                alertDialog.dismiss();
                getGPSData();
            }
        });

        alertDialog.setButton2(no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Results for request 7000 (the profile screen) are ignored here. For the camera, the result
     * code is not read; whether a picture is stored decides the outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 7000) {

            if (requestCode == PICTURE_REQUEST_CODE) {
                Logg.d(TAG, "result code" + requestCode);
                // A stored picture sets the image flag and shows a thumbnail on the camera button.
                if (applicationModel.getVisitsModel().getAddPicModel().getbyteArray()) {

                    mAttendanceModel.setIsImage(true);
                    final byte[] bytes = applicationModel.getVisitsModel().getAddPicModel().getAttendancePicture();
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap != null) {
                        // Scaled to 120 by 120 pixels with filtering off, so the thumbnail is
                        // quick to make but rough.
                        mImageButton.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 120, 120, false));
                    }
                } else {
                    // No picture: offer the buttons again and clear the image flag, so the capture
                    // check on Present will block.
                    mAttendanceLinearLayout.setVisibility(android.view.View.VISIBLE);
                    mPresent.setEnabled(true);
                    mAbsent.setEnabled(true);
                    mAttendanceModel.setIsImage(false);
                }
            }
        }
    }


    /**
     * Opens the camera screen for a result, passing the save_value extra as given; without camera
     * hardware it only shows a toast.
     */
    protected void startCameraActivity() {

        final boolean hascamera = AndroidCameraUtil.checkCameraHardware(this);
        if (hascamera) {
            final Intent cameraintent = new Intent(this,
                    AndroidCamera.class);
            cameraintent.putExtra("save_value", "6");
            startActivityForResult(cameraintent, PICTURE_REQUEST_CODE);
        } else {
            showToast("Camera hardware not found", Toast.LENGTH_SHORT);
        }

    }

    /**
     * Image button click listener
     */
    private final android.view.View.OnClickListener mImageButtonClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(final android.view.View arg0) {
            startCameraActivity();
        }
    };

    /**
     * Fills in the user's details and sets up the camera button. The user and company data are
     * read from the database first if they are not yet in memory.
     */
    public void setUserInfo() {
        String xName = "";
        String xAddress = "";
        String xPhoneNumber = "";
        String xEmailId = "";

        // Loads from the database only when nothing is held in memory, so a fresh start still has
        // data for the reads below.
        if (null == applicationModel.getGetUserInfoModel().getJsonUserInfo()) {
            applicationModel.getGetUserInfoModel().getUserInfoFromDb();
        }
        if (null == applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo()) {
            applicationModel.getGetCompanyInfoModel().getCompanyInfoFromDb();
        }
        // The reads below need company info to be present after the load above; a null would throw
        // a NullPointerException.
        String profPicCompulsary = applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo()
                .getSetting().getProfilepiccompulsary();
        if (profPicCompulsary.trim().equalsIgnoreCase("1")) {
            mIsProfilePicCompulsary = true;
        } else {
            mIsProfilePicCompulsary = false;
        }

        xName = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getName();
        xAddress = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getAddress();
        xPhoneNumber = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getPhoneno();
        xEmailId = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getEmail();



        name.setText(xName);
        address.setText(xAddress);
        phoneNumber.setText(xPhoneNumber);
        email.setText(xEmailId);

        boolean isImageCapture = mAttendanceModel.isAttendanceCaptureImage();
        // The camera button is shown only when the company requires an attendance photo.
        if (isImageCapture) {
            mImageButton.setVisibility(View.VISIBLE);
            // Shows a picture that was already taken, for example after the activity is recreated,
            // so the user need not retake it.
            if (applicationModel.getVisitsModel().getAddPicModel().getbyteArray()) {

                mAttendanceModel.setIsImage(true);
                final byte[] bytes = applicationModel.getVisitsModel().getAddPicModel().getAttendancePicture();
                if (bytes != null) {
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap != null) {
                        mImageButton.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 120, 120, false));
                    }
                }
            }
        } else {

            mImageButton.setVisibility(View.GONE);
        }
    }


    /**
     * Builds a new indeterminate progress dialog on each call. The back key can cancel it, but a
     * touch outside it cannot.
     */
    private void initProgress() {
        sDataProgress = getResources().getString(R.string.sendingData);
        sProgressMessage = getResources().getString(R.string.progress);
        sendingDataProgress = new ProgressDialog(this);
        sendingDataProgress.setTitle(sDataProgress);
        sendingDataProgress.setMessage(sProgressMessage);
        sendingDataProgress.setIndeterminate(true);
        sendingDataProgress.setCancelable(true);
        sendingDataProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * Dismiss local progress bar
     */
    public void dismissAttendanceProgress() {
        // Clearing the field makes further calls do nothing until initProgress builds another
        // dialog.
        if (null != sendingDataProgress) {
            sendingDataProgress.dismiss();
            sendingDataProgress = null;
        }
    }


    /**
     * Starts the location step when GPS is on. When GPS is off, it offers the buttons again and
     * shows an alert whose OK opens GPS settings. It returns true either way.
     */
    public boolean getGPSData() {

        boolean isGPS = getApplicationModel().getGpsLocationModel().isGpsEnabled();
        if (isGPS) {

            // Hidden again here as well as by callers, because some paths reach this method with
            // the layout still shown.
            mAttendanceLinearLayout.setVisibility(View.GONE);
            mPresent.setEnabled(false);
            mAbsent.setEnabled(false);
            doGetGpsData();

        } else {
            String GPScheck = getResources().getString(R.string.GPScheck);
            mPresent.setEnabled(true);
            mAbsent.setEnabled(true);
            mAttendanceLinearLayout.setVisibility(View.VISIBLE);
            showAlert(GPScheck, 2);
        }

        return true;

    }

    /**
     * Shows progress and asks the GPS model for a location. A false return means no request was
     * started, so the screen goes back to offering the buttons. Otherwise the result comes back
     * through onRecieveMajorUpdate or onResume.
     */
    private void doGetGpsData() {
        initProgress();
        if (null != sendingDataProgress) {
            sendingDataProgress.show();
        }

        if (!getApplicationModel().getGpsLocationModel().getGPSData()) {
            dismissAttendanceProgress();
            mAttendanceLinearLayout.setVisibility(View.VISIBLE);
            mPresent.setEnabled(true);
            mAbsent.setEnabled(true);
            String GPScheck = getResources().getString(R.string.GPScheck);
            showAlert(GPScheck, 2);
        }

    }


    /**
     * Alert with one OK button whose action depends on choice: 0 turns on mobile data the first
     * time only, 1 closes the screen, 2 opens GPS settings, 6 opens the profile screen. Other
     * values just close the alert.
     */
    public void showAlert(String msg,
                          final int choice) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("");
        alertDialog.setMessage(msg);
        String oky = getResources().getString(R.string.ok);
        alertDialog.setButton(oky, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                if (choice == 0) {
                    // mFirstTime is shared by every choice-0 alert, so only the first confirmation
                    // turns mobile data on.
                    if (mFirstTime) {
                        mFirstTime = false;
                        CheckInternet.setMobileDataEnabled(ApplicationModel.getContext());
                    }
                    alertDialog.dismiss();
                }
                if (choice == 1) {
                    finish();
                } else if (choice == 2) {
                    BasicUtil.showGpsSettings(ApplicationModel.getContext());
                    alertDialog.dismiss();
                } else if(choice==6){
                    alertDialog.dismiss();
                    // Set before the profile screen starts, so any location result that follows
                    // goes to the profile update instead of the attendance post.
                    mProficePicActivityCalled=true;
                    Intent profileActivity = new Intent(AttendanceView.this,
                            UpdateUserInfoProfileActivity.class);
                    // Request code 7000 is the one onActivityResult ignores.
                    startActivityForResult(profileActivity, 7000);
                }
            }
        });

        alertDialog.show();
    }

    /**
     * Copies location and GPS address from the active visit into the fields that ReadDBSendData
     * receives; both callers run it right before posting.
     */
    private void sendData() {
        location = ((TelvanoApp) getApplication()).getApplicationModel().getVisitsModel().getActiveVisitData().getLocation();
        gpsaddress = ((TelvanoApp) getApplication()).getApplicationModel().getVisitsModel().getActiveVisitData().getGPSAddress();
    }

    /**
     * Ends an attempt: it dismisses progress, deletes saved pictures in both outcomes, and records
     * the result in the model as the text "true" or "false". It then sets the buttons by outcome
     * and moves to the next screen unless resultcode is 1. Every call in this class passes 2, so
     * it always moves on.
     */
    private void attendancedone(boolean retval, String reasonMessage, int resultcode) {

        dismissAttendanceProgress();
        applicationModel.getVisitsModel().getAddPicModel().deleteSavedPictures();
        if (retval) {
            // Success hides the buttons for good, and a later onCreate will see attendance as
            // done.
            mAttendanceModel.attendaceMarked("true");
            showToast("Attendance " + reasonMessage, Toast.LENGTH_LONG);
            // attendance is done, hide the present and absent buttons
            if (null != mAttendanceLinearLayout) {
                mAttendanceLinearLayout.setVisibility(View.GONE);
                mPresent.setEnabled(false);
                mAbsent.setEnabled(false);
            }
        } else {
            // Failure offers the buttons again so the user can retry.
            mAttendanceModel.attendaceMarked("false");
            showToast(reasonMessage + "\n", Toast.LENGTH_LONG);
            // make visible the present and absent buttons
            if (null != mAttendanceLinearLayout) {
                mAttendanceLinearLayout.setVisibility(View.VISIBLE);
                mPresent.setEnabled(true);
                mAbsent.setEnabled(true);
            }
        }

        if (resultcode != 1) {
            showNextScreen(mMarkAttendanceAndReturn);
        }
    }

    /**
     * Handles results from background operations. Each handled true or false result sets its api
     * state back to ZERO_OP_STATE, so onResume does not act on the same result again.
     */
    @Override
    public void onRecieveMajorUpdate(final Api api, final OpStates opStates,
                                     final Object object) {

        switch (api) {
            case POST_ATTENDANCE:
                switch (opStates) {
                    case OPERATION_RESULT_TRUE:
                        Logg.d(TAG, "attendance marked");
                        // The dialog is dismissed here, then dismissAttendanceProgress dismisses
                        // it again and clears the field.
                        if (null != sendingDataProgress) {
                            sendingDataProgress.dismiss();
                        }
                        dismissAttendanceProgress();
                        attendancedone(true, (String) object, 2);
                        application.ApiStateChecker().setApiForIntent(Api.POST_ATTENDANCE, OpStates.ZERO_OP_STATE);
                        break;
                    case OPERATION_RESULT_FALSE:
                        Logg.d(TAG, "attendance result false");
                        dismissAttendanceProgress();
                        if (null != sendingDataProgress) {
                            sendingDataProgress.dismiss();
                        }
                        attendancedone(false, (String) object, 2);
                        application.ApiStateChecker().setApiForIntent(Api.POST_ATTENDANCE, OpStates.ZERO_OP_STATE);
                        break;
                }
                break;
            case GET_GPS_BASED_LOCATION:
                switch (opStates) {
                    case OPERATION_RESULT_TRUE:

                        // In the profile flow the fix goes to the profile update, not the
                        // attendance post.
                        if (mProficePicActivityCalled) {
                            Double latitude, longitude;
                            latitude = applicationModel.getGpsLocationModel().getGPSLatitude();
                            longitude = applicationModel.getGpsLocationModel().getGPSLongitude();
                            // Falls back to the network fix only when both GPS values are exactly
                            // zero. Example: a GPS fix of 0.0, 0.0 with a network fix of 12.9,
                            // 77.6 sends 12.9 and 77.6.
                            if (latitude == 0.0 && longitude == 0.0) {
                                latitude = applicationModel.getGpsLocationModel().getNetworkLatitude();
                                longitude = applicationModel.getGpsLocationModel().getNetworkLongitude();
                            }
                            if (isInternetOn()) {
                                applicationModel.getUpdateUserinfo().setLatitude(String.valueOf(latitude));
                                applicationModel.getUpdateUserinfo().setLongitude(String.valueOf(longitude));
                                applicationModel.getUpdateUserinfo().updateUserProfileSendData();
                                // Cleared only after the profile data is sent; when offline the
                                // flag stays set, so the next fix still goes to the profile.
                                mProficePicActivityCalled = false;
                            } else {
                                dismissProgress();
                                showAlert("Please Check your internet connection", 0);
                            }
                        } else {
                            // Attendance flow: save the record and post it with the new location.
                            sendDataToServer();
                        }

                        application.ApiStateChecker().setApiForIntent(Api.GET_GPS_BASED_LOCATION, OpStates.ZERO_OP_STATE);
                        break;
                    case OPERATION_RESULT_FALSE:
                        if (mProficePicActivityCalled) {
                            // A failed fix in the profile flow empties the pictures table and ends
                            // the profile flow.
                            applicationModel.clearTable("BizompictureList");
                            dismissProgress();
                            mProficePicActivityCalled = false;
                        } else {
                            // A failed fix in the attendance flow offers the buttons again and
                            // drops the captured image, so a retry needs a new photo when one is
                            // required.
                            if (null != sendingDataProgress) {
                                sendingDataProgress.dismiss();
                            }
                            mAttendanceLinearLayout.setVisibility(View.VISIBLE);
                            mPresent.setEnabled(true);
                            mAbsent.setEnabled(true);
                            mAttendanceModel.setIsImage(false);
                            // reset the captured picture to the camera icon
                            mImageButton.setImageResource(R.drawable.cam_icon_new);
                        }

                        // The failure reason goes into a choice-0 alert in both flows.
                        String reason = String.valueOf(object);
                        showAlert(reason, 0);
                        application.ApiStateChecker().setApiForIntent(Api.GET_GPS_BASED_LOCATION, OpStates.ZERO_OP_STATE);
                        break;
                    default:
                        Logg.d(TAG, "default gps");
                        break;
                }
                break;

            // Either outcome ends the profile flow; on success, user info is reloaded from the
            // database so the next Present check reads the updated profile picture URL.
            case UPDATE_USERINFO:
                switch (opStates) {
                    case OPERATION_RESULT_TRUE:
                        mProficePicActivityCalled = false;
                        dismissProgress();
                        showToast(String.valueOf(object), Toast.LENGTH_LONG);
                        applicationModel.getGetUserInfoModel().getUserInfoFromDb();

                        application.ApiStateChecker().setApiForIntent(Api.UPDATE_USERINFO, OpStates.ZERO_OP_STATE);
                        break;
                    case OPERATION_RESULT_FALSE:
                        dismissProgress();
                        mProficePicActivityCalled = false;
                        showToast(String.valueOf(object), Toast.LENGTH_LONG);

                        application.ApiStateChecker().setApiForIntent(Api.UPDATE_USERINFO, OpStates.ZERO_OP_STATE);
                        break;

                }
                break;
            // Records whether the download succeeded in mPopDownload, a field this class inherits.
            case GET_COMPANIES_POP_INFO:

                switch (opStates) {
                    case OPERATION_RESULT_TRUE:
                        mPopDownload = PopModel.PopReturnState.DOWNLOAD_DONE;
                        break;
                    case OPERATION_RESULT_FALSE:
                        mPopDownload = PopModel.PopReturnState.DOWNLOAD_FAILED;
                        break;
                }

                break;
            default:
                break;
        }
    }


    /**
     * Intermediate states are not used by this screen.
     */
    @Override
    public void onRecieveMinorUpdate(final Api api, final OpStates opStates) {
    }


    /**
     * Saves the attendance record to the database before checking connectivity, so it is stored
     * even when offline. When online it attaches the device id from TelephonyManager and posts
     * with the visit's location. When offline it offers the buttons again and shows a choice-0
     * alert.
     */
    private void sendDataToServer() {

        TelephonyManager telephonyManager =  (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        final String ImeiNumber = telephonyManager.getDeviceId();

        mAttendanceModel.save_to_db();
        final boolean isInternetAvailble = isInternetOn();
        if (isInternetAvailble) {
            mAttendanceModel.setIMEI_NUM(ImeiNumber);
            sendData();
            mAttendanceModel.ReadDBSendData(
                    location, gpsaddress);
        } else {
            // Offline: offer the buttons again and drop the progress dialog so the user can retry
            // once connected.
            mAttendanceLinearLayout.setVisibility(View.VISIBLE);
            mPresent.setEnabled(true);
            mAbsent.setEnabled(true);
            dismissAttendanceProgress();
            if (null != sendingDataProgress) {
                sendingDataProgress.dismiss();
            }

            showAlert("Internet not found", 0);

        }
    }

    /**
     * Picks up results that were stored while the screen was paused. Outside the profile flow it
     * follows the same paths as onRecieveMajorUpdate: it posts after a good fix, offers a retry
     * after a failed one, or ends a finished post. In the profile flow it only shows progress. The
     * leave balance is refreshed each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!mProficePicActivityCalled) {
            final OpStates ops = application.ApiStateChecker().getOpstate(Api.GET_GPS_BASED_LOCATION);
            // The POST_ATTENDANCE branches below are reached only when a GPS state exists and is
            // neither true nor false, such as ZERO_OP_STATE after it was reset.
            if (ops != null) {
                if (ops == OpStates.OPERATION_RESULT_TRUE) {
                    // Same save-then-post order as sendDataToServer.
                    mAttendanceModel.save_to_db();
                    final boolean isInternetAvailble = isInternetOn();
                    if (isInternetAvailble) {
                        sendData();

                        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                        final String ImeiNumber = telephonyManager.getDeviceId();
                        mAttendanceModel.setIMEI_NUM(ImeiNumber);
                        mAttendanceModel.ReadDBSendData(
                                location, gpsaddress);
                    } else {
                        mAttendanceLinearLayout.setVisibility(View.VISIBLE);
                        mPresent.setEnabled(true);
                        mAbsent.setEnabled(true);
                        mAttendanceModel.setIsImage(false);
                        dismissAttendanceProgress();
                        showAlert("Internet not found", 0);
                    }
                    application.ApiStateChecker().setApiForIntent(Api.GET_GPS_BASED_LOCATION, OpStates.ZERO_OP_STATE);
                } else if (ops == OpStates.OPERATION_RESULT_FALSE) {
                    dismissAttendanceProgress();
                    mAttendanceLinearLayout.setVisibility(View.VISIBLE);
                    mPresent.setEnabled(true);
                    mAbsent.setEnabled(true);
                    mAttendanceModel.setIsImage(false);
                    // Choice 2, so OK takes the user to GPS settings.
                    showAlert("Location not found", 2);
                    application.ApiStateChecker().setApiForIntent(Api.GET_GPS_BASED_LOCATION, OpStates.ZERO_OP_STATE);
                } else if (application.ApiStateChecker().getOpstate(Api.POST_ATTENDANCE) != null
                        && application.ApiStateChecker().getOpstate(
                        Api.POST_ATTENDANCE) == OpStates.OPERATION_RESULT_TRUE) {
                    // toast the user
                    dismissAttendanceProgress();
                    application.ApiStateChecker().setApiForIntent(Api.POST_ATTENDANCE,
                            OpStates.ZERO_OP_STATE);

                    attendancedone(true,
                            "Your attendance has been marked", 2);

                } else if (application.ApiStateChecker().getOpstate(Api.POST_ATTENDANCE) != null
                        && application.ApiStateChecker().getOpstate(
                        Api.POST_ATTENDANCE) == OpStates.OPERATION_RESULT_FALSE) {
                    Logg.d(TAG, "attendance result false");
                    dismissAttendanceProgress();
                    application.ApiStateChecker().setApiForIntent(Api.POST_ATTENDANCE,
                            OpStates.ZERO_OP_STATE);

                    attendancedone(false, "Attendance is not being marked", 2);

                }
            }
        } else {
            // The profile flow is still waiting on its update, so progress is shown again after
            // returning to this screen.
            showProgress();
        }
        // Runs on every resume so the balances stay current after any leave is marked.
        showLeaveTypesIfAvailable();
    }

    /**
     * Shows the leave balance section. If the availability map is empty, it calls getLeaveTypes
     * once and reads the map again. Nothing is shown if the map is still empty.
     */
    private void showLeaveTypesIfAvailable() {
        LinkedHashMap<Integer, Integer> leaveTypesAvailableHashMap = applicationModel.getAttendanceModel().getLeaveTypesAvailableHashMap();
        if (leaveTypesAvailableHashMap.isEmpty()) {
            applicationModel.getAttendanceModel().getLeaveTypes();
            leaveTypesAvailableHashMap = applicationModel.getAttendanceModel().getLeaveTypesAvailableHashMap();
        }

        if (!leaveTypesAvailableHashMap.isEmpty()) {
            // Removes views added on an earlier resume so the header and monthly line are not
            // repeated.
            mLeaveTypeBalLayout.removeAllViewsInLayout();
            mLeaveTypeBalLayout.removeAllViews();
            mLeaveTypeBalLayout.refreshDrawableState();
            applicationModel.getAttendanceModel().getLeaveIdNameHAshMap();
            List<Integer> leaveIdList = new ArrayList<>(leaveTypesAvailableHashMap.keySet());
            // The header is added only on the first pass, so the layout ends up holding one bold
            // header and the monthly line below, whatever the number of leave types.
            for (int i = 0; i < leaveIdList.size(); i++) {
                if (i == 0) {
                    TextView textView = new TextView(this);
                    textView.setText("Annual Leave Balance");
                    textView.setTypeface(null, Typeface.BOLD);
                    mLeaveTypeBalLayout.addView(textView);
                }

                mLeaveTypeBalLayout.setVisibility(View.VISIBLE);
            }

            TextView textView = new TextView(this);
            // Monthly figure from the model, added after the header as a separate line.
            textView.setText("Leave availed this month: " + applicationModel.getAttendanceModel().getMonthlyLeaveAvailable());
            mLeaveTypeBalLayout.addView(textView);
            mLeaveTypeBalLayout.setVisibility(View.VISIBLE);

        }
    }

    private void showPopRequired() {
        if (applicationModel.getPopModel().isShowBeforeAttendance()) {
            startPopDisplayActivity();
        } else {
            callMainTab();
        }

        mPopDownload = PopModel.PopReturnState.DOWNLOAD_DONE;
    }


}
