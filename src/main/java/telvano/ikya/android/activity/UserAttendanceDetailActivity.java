/*
 * Shows one reportee's attendance to a manager. It lets the manager approve or reject a recorded
 * status, or mark the user present, absent or remarked when no status exists. onCreate chooses
 * between a remark screen and a detail screen, and click listeners on those screens send requests
 * through the mark-attendance model. Results come back later through onRecieveMajorUpdate, keyed
 * by Api and OpStates. Fields such as mStatus, mLeaveType, mPresentType, isApproved and isRemoved
 * carry the user's choices from the click handlers to that callback, which writes the outcome into
 * the cached status map and finishes the activity.
 */
package telvano.ikya.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.UserAttendanceInfo;
import telvano.ikya.android.data.UserAttendanceStatus;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.AttendanceModel;
import telvano.ikya.android.sales_tab.AndroidCamera;
import telvano.ikya.android.util.AndroidCameraUtil;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.HashMap;

public class UserAttendanceDetailActivity extends BaseActivity {

	private final String TAG = getClass().getSimpleName();

	/**
	 * App-wide attendance model, given this activity through setactivity in onCreate; it supplies
	 * the present-type count and the image-capture setting used by markpresent.
	 */
	private AttendanceModel mAttendanceModel;

	/**
	 * Set true when the manager rejects, so the APPROVE_ATTENDANCE success branch removes the
	 * user's entry from the cached status map after putting it; approving sets it false and keeps
	 * the entry.
	 */
	private boolean isRemoved = false;

	private TextView mName;
	private TextView mAttendance;
	private TextView mLeaveDetail;

	private TextView mApprovalStatus;
	private TextView mDistanceDetail;
	private LinearLayout mButtons;
	private RadioGroup mApprove_disapprove_group;

	/**
	 * Reassigned by showPresentTypes and showLeaveTypes to the dialog that opened last; each
	 * dialog's submit listener reads the checked button from it.
	 */
	RadioGroup radioGroup;

	private RadioButton mApprove;
	private RadioButton mDisapprove;

	private ImageView mImageView;
	private ImageButton mImageButton;

	public static final int DIALOG_SELECT_SCEME = 100;

	private Button mMarkPresent;
	private Button mMarkAbsent;

	private EditText mRemarkEt;

	private Button mLeaveTypeSubmit;
	private Button mPresentTypeSubmit;

	private Button submit_button;

	private UserAttendanceInfo mUser;

	private UserAttendanceStatus mUserAttendanceStatus;
	/**
	 * mLeaveType, mPresentType and mStatus are copied into the new UserAttendanceStatus built in
	 * the MARK_ATTENDANCE success branch; mStatus is set to "present", "absent" or "Remarked" just
	 * before the request.
	 */
	private String mLeaveType;
	private String mPresentType;
	private String mStatus;
	/**
	 * Set only by mApproveDisapproveClickListener; the submit listener approves when true and
	 * rejects otherwise, so the default false takes the reject path.
	 */
	private boolean isApproved;
	
	/**
	 * Set to 1 when markpresent refuses to continue because the picture is missing, which stops
	 * showAlert from calling CheckInternet.setMobileDataEnabled; nothing here resets it.
	 */
	private int pictureMissingFlag;

	private Spinner mRemarkSpinner;

	private LinearLayout mDropdown;

	private Spinner dropdownSpinner;

	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static int PICTURE_REQUEST_CODE = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Looks up the same selected user's status as mUserAttendanceStatus below; this local copy
		// only drives the screen choice.
		UserAttendanceStatus attendanceStatus = applicationModel
				.getUserAttendanceModel().getAttendanceStatus(
						applicationModel.getUserAttendanceModel()
								.getSelectedUser());
		mUser = getApplicationModel().getUserAttendanceModel()
				.getSelectedUser();
		mUserAttendanceStatus = getApplicationModel().getUserAttendanceModel()
				.getAttendanceStatus(mUser);

		mAttendanceModel = ((TelvanoApp) getApplication()).getApplicationModel()
				.getAttendanceModel();
		
		// Registers this activity with the shared attendance model before any screen or request is
		// set up.
		mAttendanceModel.setactivity(this);

		// The remark screen appears only when there is no status and the company does not allow
		// marking reportee attendance; with no status and the flag on, the detail screen shows the
		// mark-present and mark-absent buttons instead.
		if (attendanceStatus == null
				&& !applicationModel.getGetCompanyInfoModel()
						.isMarkReporteeAttendance()) {
			showAttendanceRemarkScreen();
		} else {
			showAttendanceDetailScreen();
		}
		
	}

	/**
	 * Opens AndroidCamera with extra save_value "6" and waits for a result under
	 * PICTURE_REQUEST_CODE; on a device without camera hardware it only shows a toast.
	 */
	protected void startCameraActivity() {
		boolean hascamera=AndroidCameraUtil.checkCameraHardware(this);
		if(hascamera){
			Intent cameraintent=new Intent(this, AndroidCamera.class);
			cameraintent.putExtra("save_value", "6");
			startActivityForResult(cameraintent, PICTURE_REQUEST_CODE);
		}
		else{
			showToast("Camera hardware not found", Toast.LENGTH_SHORT);
		}
	}

	private View.OnClickListener mImageButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startCameraActivity();
		}
	};

	private void showAttendanceDetailScreen() {
		setContentView(R.layout.user_attendance_detail_activity);
		// Keeps the screen awake while this layout is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
		// ApplicationModel.getContext, used later by showAlert, then refers to this activity.
		getApplicationModel().setContext(this);

		mImageView = (ImageView) findViewById(R.id.icon);
		mName = (TextView) findViewById(R.id.name);
		mAttendance = (TextView) findViewById(R.id.attendance);
		mLeaveDetail = (TextView) findViewById(R.id.leave_detail);

		mApprovalStatus = (TextView) findViewById(R.id.approval_status);

		mButtons = (LinearLayout) findViewById(R.id.buttons);

		mApprove_disapprove_group = (RadioGroup) findViewById(R.id.Approve_disapprove_group);
		mApprove = (RadioButton) findViewById(R.id.approve);
		mDisapprove = (RadioButton) findViewById(R.id.disapprove);
		mImageView.setImageResource(R.drawable.refresh_anim);
		mMarkPresent = (Button) findViewById(R.id.mark_present);
		mMarkAbsent = (Button) findViewById(R.id.mark_absent);

		mDistanceDetail = (TextView) findViewById(R.id.distance);
		
	submit_button=(Button)findViewById(R.id.submit_button_user_attendance_detail);
	submit_button.setOnClickListener(submitOnClickListener);
	
	mDropdown=(LinearLayout)findViewById(R.id.dropdown);
		
	dropdownSpinner=(Spinner)findViewById(R.id.dropdown_reason);
		
		mImageButton=(ImageButton)findViewById(R.id.attendance_image);
		mImageButton.setOnClickListener(mImageButtonClickListener);

		// fill the rejected reasons spinner once the reasons are available
		if (getApplicationModel().getUserAttendanceModel()
				.getUsersAttendanceStatusModel().getRejectedReasonsHashMap() != null) {
			// The spinner shows the ArrayList entries, while the hash map turns the chosen text
			// into a reason id at submit time.
			addRejectedReasonSpinnerValues(getApplicationModel()
					.getUserAttendanceModel().getUsersAttendanceStatusModel()
					.getRejectedReasonsArrayList());
		}

		// The reason dropdown stays hidden until "disapprove" is chosen, and the distance text
		// stays hidden until there is a distance result or a no-location message.
		mDropdown.setVisibility(View.GONE);
		mDistanceDetail.setVisibility(View.GONE);
		if (isInternetOn()) {
			if (mUserAttendanceStatus != null
					&& mUserAttendanceStatus.getUser_id() != null) {
				// A false return is shown at once as "location not available"; on true a toast is
				// shown and the GET_DISTANCE_FOR_TWO_LAT_LONG case in onRecieveMajorUpdate fills
				// in the text later.
				if (!getApplicationModel()
						.getUserAttendanceModel()
						.getUsersAttendanceStatusModel()
						.getDistanceBetweenTwoPoints(
								mUserAttendanceStatus.getUser_id())) {

					String NoLocationAvaialable = getResources().getString(
							R.string.location_not_available);
					mDistanceDetail.setText(NoLocationAvaialable);

					mDistanceDetail.setVisibility(View.VISIBLE);
				} else {
					String calculate_Distance = getResources().getString(
							R.string.calc_tot_distance);
					showToast(calculate_Distance, Toast.LENGTH_SHORT);
				}
			}

			mImageView.setImageResource(R.drawable.refresh_anim);
			// Spins the image around its centre, one turn per 700 ms, and repeat count -1 repeats
			// it forever; it acts as a loading indicator until the image arrives or a branch below
			// clears it.
			RotateAnimation rAnim = new RotateAnimation(0, 360,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rAnim.setRepeatCount(-1);
			rAnim.setInterpolator(new LinearInterpolator());

			rAnim.setDuration(700);
			mImageView.startAnimation(rAnim);

			setHtmlText(mName, "Name", mUser.getName());

			// An existing status puts the screen in approval mode; with no status the mark buttons
			// and camera button are shown instead.
			if (mUserAttendanceStatus != null) {
				mMarkAbsent.setVisibility(View.GONE);
				mMarkPresent.setVisibility(View.GONE);
				mApprove_disapprove_group.setVisibility(View.VISIBLE);
				mApprove.setVisibility(View.VISIBLE);
				mDisapprove.setVisibility(View.VISIBLE);

				// Only a "present" status (any case) keeps the image view visible for the
				// attendance photo.
				if(mUserAttendanceStatus.getStatus().equalsIgnoreCase("present")){
					mImageView.setVisibility(View.VISIBLE);
				}
				else{
					mImageView.setVisibility(View.GONE);
				}

				mImageButton.setVisibility(View.GONE);

				setHtmlText(mAttendance, "Attendance", mUserAttendanceStatus
						.getStatus()
						+ " [" + mUserAttendanceStatus.getLogtime() + "]");
				setHtmlText(mLeaveDetail, "Leave detail",
						mUserAttendanceStatus.getLeavetype());
				// setHtmlText skips null or empty values, so mLeaveDetail ends up showing the
				// present type when one is set, and otherwise the leave type.
				setHtmlText(mLeaveDetail, "Present detail",
						mUserAttendanceStatus.getPresenttype());
				// An empty or null approval status means the request is still pending, so the
				// radio listener is attached; any other value hides the button row.
				if ((mUserAttendanceStatus.getApprovalstatus()) == null
						|| mUserAttendanceStatus.getApprovalstatus().length() == 0) {
					mApprove_disapprove_group
							.setOnCheckedChangeListener(mApproveDisapproveClickListener);
					setHtmlText(mApprovalStatus, "Approval",
							mUserAttendanceStatus.getApprovalstatus());
				} else {
					mButtons.setVisibility(View.GONE);

				}

				// A non-blank picture path starts a download, whose result is picked up by the
				// IMAGE_DOWNLOAD case; a null or blank path stops the spinner, hides the view and
				// shows a toast.
				if (mUserAttendanceStatus.getPicturelocation() != null) {
					Logg.d("UserAttendacne",
							"Image Url:"
									+ mUserAttendanceStatus.getPicturelocation()
											.trim());

					if (!mUserAttendanceStatus.getPicturelocation().trim()
							.equalsIgnoreCase("")) {
						// The address built here must match the one in the IMAGE_DOWNLOAD case
						// exactly, since the image model looks the bitmap up by that string.
						getApplicationModel()
								.getImageDownloadModel()
								.doDownload(
										"https://media.example/photos/"
												+ mUserAttendanceStatus
														.getPicturelocation()
														.trim(), false);
					} else {
						if (mImageView.getAnimation() != null) {
							mImageView.clearAnimation();
						}

						mImageView.setVisibility(View.GONE);
						showToast("No attendance image", Toast.LENGTH_LONG);
					}
				} else {
					if (mImageView.getAnimation() != null) {
						mImageView.clearAnimation();
					}

					mImageView.setVisibility(View.GONE);
					showToast("No attendance image", Toast.LENGTH_LONG);
				}
			} else {
				// No status yet: the manager marks attendance directly, and the camera button lets
				// them take the photo markpresent may require.
				mMarkAbsent.setVisibility(View.VISIBLE);
				mMarkPresent.setVisibility(View.VISIBLE);
				mMarkAbsent.setOnClickListener(mMarkAbsentClickListener);
				mMarkPresent.setOnClickListener(mMarkPresentClickListener);

				mApprove_disapprove_group.setVisibility(View.GONE);
				mApprove.setVisibility(View.GONE);
				mDisapprove.setVisibility(View.GONE);
				if (mImageView.getAnimation() != null) {
					mImageView.clearAnimation();
				}

				mImageView.setVisibility(View.GONE);
				mImageButton.setVisibility(View.VISIBLE);
			}
		} else {
			// Offline: an alert is shown and the approval controls and spinner are removed.
			showAlert("Please check your internet connection");
			mApprove_disapprove_group.setVisibility(View.GONE);
			mApprove.setVisibility(View.GONE);
			mDisapprove.setVisibility(View.GONE);
			if (mImageView.getAnimation() != null) {
				mImageView.clearAnimation();
			}

			mImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * for spinner of rejected reason
	 * @param arrayList
	 */
	private void addRejectedReasonSpinnerValues(ArrayList<String> arrayList) {
		// Spinner entries keep the order of the given list.
		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(
				UserAttendanceDetailActivity.this,
				android.R.layout.simple_spinner_item, arrayList);

		dataAdapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dropdownSpinner.setAdapter(dataAdapter1);

	}

	private View.OnClickListener submitOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if (isInternetOn()) {

				// Approve sends a null reason; reject sends the id mapped from the selected reason
				// text.
				if(isApproved ==true){
					
					isRemoved = false;
					
					showProgress();

				   getApplicationModel()
							.getUserAttendanceModel()
							.getMarkAttendanceStatusModel()
							.approveAttendance(mUserAttendanceStatus.getId(),
									mUserAttendanceStatus.getUser_id(),
									"Approved", null);
					// The local status is updated as soon as the request is sent; the
					// APPROVE_ATTENDANCE success branch then stores this object in the shared map.
					mUserAttendanceStatus.setApprovalstatus("Approved");

					Logg.d("TAG", "IS APPROVED IS TRUE");
				} 
				else if(isApproved ==false){
					
					isRemoved = true;
					
					// The selected item is null when the spinner has no entries, and the reason id
					// is then null as well.
					String rejectedSpinnerString=dropdownSpinner.getSelectedItem() == null ? null : dropdownSpinner.getSelectedItem().toString();
					
					// The selected display text is used as the key into the rejected-reasons map
					// to get the id sent to the server.
					String rejectedString=rejectedSpinnerString == null ? null : getApplicationModel().getUserAttendanceModel()
							.getUsersAttendanceStatusModel()
							.getRejectedReasonsHashMap().get(rejectedSpinnerString);
				
					Logg.d(TAG, "Rejected ID-"+rejectedString);
					
					showProgress();
					getApplicationModel()
							.getUserAttendanceModel()
							.getMarkAttendanceStatusModel()
							.approveAttendance(mUserAttendanceStatus.getId(),
									mUserAttendanceStatus.getUser_id(),
									"Rejected", rejectedString);
					mUserAttendanceStatus.setApprovalstatus("Rejected");

					Logg.d("TAG", "IS APPROVED IS FALSE");
				}
			} else {
				showAlert(getResources().getString(R.string.internetNotFound));
			}
		}
	};
	/**
	 * Approve hides the reason dropdown and disapprove shows it; both reveal the submit button.
	 */
	private RadioGroup.OnCheckedChangeListener mApproveDisapproveClickListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int id) {
			switch (id) {
			case R.id.approve:
				isApproved = true;
				mDropdown.setVisibility(View.GONE);
				submit_button.setVisibility(View.VISIBLE);
				break;
			case R.id.disapprove:
				isApproved = false;
				mDropdown.setVisibility(View.VISIBLE);
				submit_button.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	private View.OnClickListener mMarkPresentClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isInternetOn()) {

				if (mUser != null) {
					// With one or more present types the user picks one in a dialog first; with
					// zero the present request goes straight out.
					int presentTypeCount = mAttendanceModel.getpresentTypes();
					if (presentTypeCount > 0) {
						showPresentTypes();
					} else {
						markpresent();
				
					}

				}
			}

			else {
				showAlert("Please check your internet connection");
			}
		}
	};

	private View.OnClickListener mMarkAbsentClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isInternetOn()) {

				if (mUser != null) {
					// Absent always goes through the leave-type dialog, and the image flag is
					// cleared so the absent request is not marked as having a picture.
					showLeaveTypes();
					getApplicationModel().getUserAttendanceModel().getMarkAttendanceStatusModel().setIsImage(false); 
				}
			}

			else {
				showAlert("Please check your internet connection");
			}
		}
	};

	private View.OnClickListener mRemarkSubmitCLickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (isInternetOn()) {

				if (mUser != null) {

					// The device id from TelephonyManager is passed to the mark model before the
					// request is sent.
					TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					String ImeiNumber = telephonyManager.getDeviceId();
					getApplicationModel().getUserAttendanceModel().getMarkAttendanceStatusModel().setIMEI(ImeiNumber);
					showProgress();
					mStatus = "Remarked";
					String selectedItem = mRemarkSpinner.getSelectedItem()
							.toString();
					// When the free-text box is visible its text is appended after a space, e.g.
					// "SEC Resigned" plus "moved away" sends "SEC Resigned moved away"; otherwise
					// only the spinner text is sent.
					if (mRemarkEt.getVisibility() == View.VISIBLE) {
						getApplicationModel()
								.getUserAttendanceModel()
								.getMarkAttendanceStatusModel()
								.markAttendance(
										mUser.getId(),
										"1",
										true,
										(selectedItem + " " + mRemarkEt
												.getText().toString()));
					} else {
						getApplicationModel()
								.getUserAttendanceModel()
								.getMarkAttendanceStatusModel()
								.markAttendance(mUser.getId(), "1", true,
										(selectedItem));
					}
				}
			}

			else {
				showAlert("Please check your internet connection");
			}
		}
	};

	private AdapterView.OnItemSelectedListener mRemarkSpinnerSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The free-text box is shown only for the "SEC Resigned" entry, compared without case.
			if (mRemarkSpinner.getSelectedItem().toString()
					.equalsIgnoreCase("SEC Resigned")) {
				mRemarkEt.setVisibility(View.VISIBLE);
			}  else {
				mRemarkEt.setVisibility(View.GONE);
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Remark-only layout; the free-text box starts hidden until the spinner selects the entry that
	 * needs it.
	 */
	private void showAttendanceRemarkScreen() {
		setContentView(R.layout.attendance_list_remark);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mRemarkEt = (EditText) findViewById(R.id.submit_edittext);		
		mRemarkEt.setVisibility(View.GONE);
		mRemarkSpinner = (Spinner) findViewById(R.id.remark_spinner);

		mRemarkSpinner
				.setOnItemSelectedListener(mRemarkSpinnerSelectedListener);
		Button remarkButton = (Button) findViewById(R.id.submit_remark);
		remarkButton.setOnClickListener(mRemarkSubmitCLickListener);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Logg.d(TAG, "onPostCreate");
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		Logg.d(TAG, "onPostResume");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isApproved can only become true on the detail screen, where submit_button is assigned.
		if(isApproved){
			submit_button.setVisibility(View.VISIBLE);
		}

		Logg.d(TAG, "onResume");

		
		// Asks for the users' attendance statuses again on every resume.
		getApplicationModel().getUserAttendanceModel()
				.getUsersAttendanceStatusModel().doHttp();

	}

	@Override
	protected void onPause() {
		super.onPause();
		Logg.d(TAG, "ON PAUSE");
		
	}

	@Override
	  protected void onDestroy()
	  {
		Logg.d(TAG, "on destroy");		
		((TelvanoApp) getApplication()).getApplicationModel().getImageDownloadModel().clear();
	   super.onDestroy();
	  }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Logg.d(TAG, "On Activity result");

		if (requestCode == PICTURE_REQUEST_CODE) {
			Logg.d(TAG, "result code" + requestCode);

			// getbyteArray reports whether the add-picture model holds a captured picture; if so,
			// the image flag is set and the bytes are shown.
			if (applicationModel.getVisitsModel().getAddPicModel()
					.getbyteArray()) {
				getApplicationModel().getUserAttendanceModel().getMarkAttendanceStatusModel().setIsImage(true); 
				byte[] b = applicationModel.getVisitsModel().getAddPicModel()
						.getAttendancePicture();

				// decodeByteArray returns null for bytes it cannot decode, and then neither view
				// changes.
				Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				if (bitmap != null) {
					// The button gets a 120x120 unfiltered thumbnail, and the detail image view
					// gets the full bitmap.
					mImageButton.setImageBitmap(Bitmap.createScaledBitmap(
							bitmap, 120, 120, false));
					mImageView.setImageBitmap(bitmap);
				}
			} else {
				// No picture: both mark buttons are enabled and the attendance model's image flag
				// is cleared.
				mMarkPresent.setEnabled(true);
				mMarkAbsent.setEnabled(true);
				mAttendanceModel.setIsImage(false); 
			}
		}

	}
	

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opState) {
	}

	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opState, Object data) {
		// Handles the results of requests started on this screen, keyed by Api; states that are
		// not listed are ignored.
		switch (api) {

		case APPROVE_ATTENDANCE:

			switch (opState) {
			case OPERATION_RESULT_TRUE:
				dismissProgress();
				if (applicationModel.getUserAttendanceModel()
						.getMarkAttendanceStatusModel().getResponse() != null) {
					showToast(
							applicationModel.getUserAttendanceModel()
									.getMarkAttendanceStatusModel()
									.getResponse().getReason(),
							Toast.LENGTH_SHORT);
				
					// The entry is put first and, for a rejection, removed right after, so an
					// approved user keeps an updated entry and a rejected user loses it; either
					// result finishes the activity.
					applicationModel.getUserAttendanceModel()
							.getUsersAttendanceStatusModel()
							.getUsersAttendanceStatus()
							.getData()
							.getAttendanceStatus()
							.put(mUserAttendanceStatus
									.getUser_id(),
									mUserAttendanceStatus);
					
					if (isRemoved) {
						applicationModel.getUserAttendanceModel()
						.getUsersAttendanceStatusModel()
						.getUsersAttendanceStatus()
						.getData()
						.getAttendanceStatus()
						.remove(mUserAttendanceStatus
								.getUser_id());
					}
				}
				
				finish();
				break;

			case OPERATION_RESULT_FALSE:
				dismissProgress();
				finish();
				break;

			}
			break;

		case MARK_ATTENDANCE:
			switch (opState) {
			case OPERATION_RESULT_TRUE:
				dismissProgress();
				if (applicationModel.getUserAttendanceModel()
						.getMarkAttendanceStatusModel().getResponse() != null) {
						showToast("Request Submitted", Toast.LENGTH_SHORT);
						{
							// Builds a local entry from the values chosen on this screen, with
							// approval fixed to "Approved", and stores it under the user's id so
							// the cached status map includes the new mark.
							UserAttendanceStatus userAttendanceStatus = new UserAttendanceStatus();
							userAttendanceStatus.setApprovalstatus("Approved");
							userAttendanceStatus.setUser_id(mUser.getId());
							if (mUserAttendanceStatus != null) {
								mUserAttendanceStatus.getStatus();
							}
							userAttendanceStatus.setStatus(mStatus);
							userAttendanceStatus.setLeavetype(mLeaveType);
							userAttendanceStatus.setPresenttype(mPresentType);
							applicationModel.getUserAttendanceModel()
									.getUsersAttendanceStatusModel()
									.getUsersAttendanceStatus().getData()
									.getAttendanceStatus()
									.put(userAttendanceStatus.getUser_id(),
											userAttendanceStatus);
						}
					}

				// The BizompictureList table is cleared after any successful mark, even when the
				// response is null.
				applicationModel.clearTable("BizompictureList");
				finish();
				break;
			case OPERATION_RESULT_FALSE:
				dismissProgress();
				finish();
				break;
			}
			break;

		case IMAGE_DOWNLOAD:
			switch (opState) {
			case OPERATION_RESULT_TRUE:
				// Looks the bitmap up with the same address used to start the download; only the
				// success state stops the spinner.
				Bitmap bm=getApplicationModel()
						.getImageDownloadModel()
						.getImage("https://media.example/photos/"
								+ mUserAttendanceStatus
										.getPicturelocation()
										.trim()
								);
				if (bm != null) {
					mImageView.setImageBitmap(bm);
				}
				if (mImageView.getAnimation() != null) {
					mImageView.clearAnimation();
				}
				break;
			}
			break;

		case GET_DISTANCE_FOR_TWO_LAT_LONG:
			switch (opState) {
			case OPERATION_RESULT_TRUE:
				// On success data holds the distance text; on failure data, if present, holds the
				// reason, and otherwise a default message is used.
				String totalCalculatedDistance = (String) data;
				mDistanceDetail.setText(Html.fromHtml("<b>Total Distance:</b> "
						+ totalCalculatedDistance));
				mDistanceDetail.setVisibility(View.VISIBLE);
				break;
			case OPERATION_RESULT_FALSE:
				String reason;
				if (data != null) {
					reason = (String) data;
				} else {
					reason = "Location for user or current location is not available";
				}
				mDistanceDetail.setText(reason);
				mDistanceDetail.setVisibility(View.VISIBLE);
				break;
			}

		}
	}

	/**
	 * Fills a dialog with one radio button per row of TelvanoPresentTypes, using column 1 as the
	 * label and column 2 as the id; rows with an id already seen are skipped. For example, rows
	 * ("Field","3") and ("Office","3") give only "Field".
	 */
	protected void showPresentTypes() {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		LinearLayout.LayoutParams Layout_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(true);

		mPresentTypeSubmit = (Button) dialog.findViewById(R.id.area_submit);
		radioGroup = (RadioGroup) dialog.findViewById(R.id.radiogroup_area);
		TextView areaName = ((TextView) dialog
				.findViewById(R.id.textview_area_name));
		areaName.setVisibility(View.GONE);

		// With a count of zero no buttons are added, but the dialog is still shown.
		int presentTypeCount = getApplicationModel()
				.getUserAttendanceModel()
				.getIntForSqlQuery("select count(*) from TelvanoPresentTypes;");

		int firstPresentTypeId = -1;
		if (presentTypeCount > 0) {
			HashMap<String, String> presentTypes = new HashMap<String, String>();
			Cursor cursor = applicationModel
					.getDbHelper()
					.rawQuery("select * from TelvanoPresentTypes;", null);
			while (cursor.moveToNext()) {
				String presentName = cursor.getString(1);
				String presentId = cursor.getString(2);
				Logg.d(TAG, presentName + "     " + presentId);
				if (presentTypes != null && !presentTypes.containsKey(presentId)) {
					presentTypes.put(presentId, presentName);

					RadioButton presentTypeButton = new RadioButton(this);
					presentTypeButton.setText(presentName);
					// The id must parse as an int; Integer.parseInt throws NumberFormatException
					// otherwise. The same number becomes the view id read back on submit.
					int id = Integer.parseInt(presentId);
					presentTypeButton.setId(id);
					// Tracks the first added id so that option starts out checked.
					if (firstPresentTypeId == -1) {
						firstPresentTypeId = id;
					}
					radioGroup.addView(presentTypeButton, Layout_param);
				}
			}

			cursor.close();
			if (firstPresentTypeId != -1) {
				radioGroup.check(firstPresentTypeId);
				radioGroup.requestFocus();
			}
		}

		mPresentTypeSubmit.setEnabled(true);
		dialog.show();

		mPresentTypeSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The label of the checked button becomes mPresentType and its id is stored as a
				// string before the present request goes out.
				int id = radioGroup.getCheckedRadioButtonId();
				Logg.d(TAG, "id=" + id);
				RadioButton radioButton = (RadioButton) radioGroup
						.findViewById(id);
				mPresentType = radioButton.getText().toString();
				getApplicationModel().getUserAttendanceModel()
				.setPresentTypeId("" + id);


markpresent();

				dialog.dismiss();
			}
		});
	}

	/**
	 * When the company requires an attendance photo and none is held, the progress shown is
	 * dismissed and an alert replaces the request; otherwise a present request goes out with code
	 * "1".
	 */
	private void markpresent() {
		if (isInternetOn()) {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String ImeiNumber = telephonyManager.getDeviceId();
			showProgress();
			getApplicationModel().getUserAttendanceModel().getMarkAttendanceStatusModel().setIMEI(ImeiNumber);
			boolean isImageCapture= mAttendanceModel.isAttendanceCaptureImage();
			if(isImageCapture && !(applicationModel.getVisitsModel().getAddPicModel().getbyteArray())){
				pictureMissingFlag = 1;
				dismissProgress();
				showAlert("You can not mark present without taking picture.");
			}
			
			else
			
			{
				mStatus = "present";
				getApplicationModel().getUserAttendanceModel()
				.getMarkAttendanceStatusModel().markAttendance(mUser.getId(), "1",false,null);
		}
		}else{
			showAlert("Please check your internet connection");
		}
	}

	/**
	 * Sends an absent request with code "0" after passing the device id, and records "absent" for
	 * the MARK_ATTENDANCE callback.
	 */
	private void markAbsent() {

		if (isInternetOn()) {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String ImeiNumber = telephonyManager.getDeviceId();
			showProgress();
			getApplicationModel().getUserAttendanceModel().getMarkAttendanceStatusModel().setIMEI(ImeiNumber); 
			mStatus = "absent";
		getApplicationModel().getUserAttendanceModel()
		.getMarkAttendanceStatusModel().markAttendance(mUser.getId(), "0",false,null);
	}
		else{
			showAlert("Please check your internet connection");
		}

	}

	/**
	 * Writes a bold heading and value, e.g. ("Attendance", "present [09:30]") becomes
	 * "<b>Attendance:</b> present [09:30]"; a null or empty value leaves the view's earlier text
	 * unchanged.
	 */
	private void setHtmlText(TextView textView, String heading, String value) {
		StringBuilder builder = new StringBuilder();
		if (value != null && value.length() > 0) {
			builder.append(String.format("<b>%s:</b> %s", heading, value));
			textView.setText(Html.fromHtml(builder.toString()));
		}
	}

	private void startAnimation() {
	}

	private void clearAnimation() {
	}

	/**
	 * Same as showPresentTypes, but reads TelvanoLeaveTypes and marks the user absent on submit.
	 */
	protected void showLeaveTypes() {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		LinearLayout.LayoutParams Layout_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(true);

		mLeaveTypeSubmit = (Button) dialog.findViewById(R.id.area_submit);
		radioGroup = (RadioGroup) dialog.findViewById(R.id.radiogroup_area);
		TextView areaName = ((TextView) dialog
				.findViewById(R.id.textview_area_name));
		areaName.setVisibility(View.GONE);

		int leaveTypeCount = getApplicationModel()
				.getUserAttendanceModel()
				.getIntForSqlQuery("select count(*) from TelvanoLeaveTypes;");

		int firstLeaveId = -1;
		if (leaveTypeCount > 0) {
			HashMap<String, String> leaveTypes = new HashMap<String, String>();
			Cursor cursor = applicationModel
					.getDbHelper()
					.rawQuery("select * from TelvanoLeaveTypes;", null);
			while (cursor.moveToNext()) {
				String leaveName = cursor.getString(1);
				String leaveId = cursor.getString(2);
				Logg.d(TAG, leaveName + "     " + leaveId);
				if (leaveTypes != null && !leaveTypes.containsKey(leaveId)) {
					leaveTypes.put(leaveId, leaveName);

					RadioButton leaveTypeButton = new RadioButton(this);
					leaveTypeButton.setText(leaveName);
					int id = Integer.parseInt(leaveId);
					leaveTypeButton.setId(id);
					if (firstLeaveId == -1) {
						firstLeaveId = id;
					}
					radioGroup.addView(leaveTypeButton, Layout_param);
				}
			}

			cursor.close();
			if (firstLeaveId != -1) {
				radioGroup.check(firstLeaveId);
				radioGroup.requestFocus();
			}
		}

		mLeaveTypeSubmit.setEnabled(true);
		dialog.show();

		mLeaveTypeSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int id = radioGroup.getCheckedRadioButtonId();
				Logg.d(TAG, "id=" + id);
				RadioButton radioButton = (RadioButton) radioGroup
						.findViewById(id);
				// An unchecked group gives a null leave type and a stored id of "-1".
				mLeaveType = radioButton == null ? null : radioButton.getText().toString();
				getApplicationModel().getUserAttendanceModel()
				.setLeaveTypeId("" + id);


// Runs only after the leave type and id are recorded, so the MARK_ATTENDANCE callback can copy
// mLeaveType.
markAbsent();

				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Pressing "ok" dismisses the alert and, unless pictureMissingFlag is 1, calls
	 * CheckInternet.setMobileDataEnabled with the application context.
	 */
	public void showAlert(String msg) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("");
		alertDialog.setMessage(msg);
		alertDialog.setButton("ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
				if(pictureMissingFlag != 1)
					CheckInternet.setMobileDataEnabled(ApplicationModel.getContext());
				}
		});
		alertDialog.show();
	}

}
