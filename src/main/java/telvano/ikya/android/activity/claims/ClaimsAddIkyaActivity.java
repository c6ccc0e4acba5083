/*
 * Runs the screen where expense claims are built item by item and sent, in an add mode or an edit
 * mode chosen by the "edit_claim" intent extra. The form is built at run time from the claim type
 * picked in the expense-head spinner. populateView makes one view per configured field, tags it
 * with its PClaimTypeDetails and records a field-id to view-id mapping; validation,
 * dependant-field handling and edit prefill all use these later. In add mode each added item goes
 * into the claim held as the active visit's selected claim and is listed in a summary, and
 * submitting sends that claim through the claims model. The result arrives asynchronously in
 * onRecieveMajorUpdate, and an add-mode success reopens this activity in edit mode on the claim's
 * first item. That instance prefills the form, works out distance and expense from odometer
 * readings, resends the claim and logs out on success.
 */
package telvano.ikya.android.activity.claims;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.LoginActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.Claim;
import telvano.ikya.android.data.ClaimItem;
import telvano.ikya.android.data.DClaims;
import telvano.ikya.android.data.Mclaims;
import telvano.ikya.android.data.PClaimFields;
import telvano.ikya.android.data.PClaimTypeDetails;
import telvano.ikya.android.data.PClaimfieldoption;
import telvano.ikya.android.sales_tab.AndroidCamera;
import telvano.ikya.android.util.AndroidCameraUtil;
import telvano.ikya.android.util.CustomFieldsUtil;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the UI state for one claim. mCurrentClaim is re-read from the active visit's selected
 * claim in onCreate and onResume, so a new instance of this activity receives the claim through
 * that model rather than through intent extras.
 */
public class ClaimsAddIkyaActivity extends BaseActivity {

	/**
	 * Stays null until the claim-date dialog's OK stores its DatePicker here. While it is null,
	 * setDatePickerVal writes to mClaimDatePickerTextView instead, and the dialog opens on its own
	 * default date.
	 */
	private DatePicker mClaimDate;
	private EditText mExpense;
	private Mclaims mClaimTypes;
	/**
	 * Ids of EditText fields in the order setValue prefilled them. setFields and setTotal take the
	 * last three as opening reading, closing reading and total distance.
	 */
	private List<Integer> mEditTextViewIds;

	private TextView mClaimDatePickerTextView;
	private ImageButton mClaimDatePickerImageView;

	/**
	 * Set from the date dialogs in start/end mode. While a field is null, initCurrentClaim uses
	 * today for that end of the range.
	 */
	private DatePicker mClaimStartDate;
	private DatePicker mClaimEndDate;
	private EditText mRemarks;
	private Button mContinue;
	private LinearLayout mClaimsLayout;
	private LinearLayout mClaimDateLayout;
	private LinearLayout mClaimsformlinearlayout;

	private TextView mStartDateTextView;
	private TextView mEndDateTextView;
	private ImageButton mStartDateImageButton;
	private ImageButton mEndDateImageButton;

	private Spinner mspinner;
	private Spinner claims;

	private Button mClaimAdd;
	private Button mClaimSubmit;

	private Claim mCurrentClaim;

	/**
	 * Read once from the "edit_claim" extra in onCreate. It switches the title, the button set,
	 * odometer visibility, back handling and what a SUBMIT_CLAIM result does.
	 */
	Boolean isEditClaim = false;

	private static final String TAG = "ClaimsAddActivity";

	/**
	 * Full-width, wrap-height parameters handed to CustomFieldsUtil for each generated field.
	 */
	private LinearLayout.LayoutParams Layout_param;
	private CustomFieldsUtil mUtilClaimFields;
	/**
	 * Maps a claim field id, as a string, to the generated view id, also as a string. setFields
	 * and setupFieldDependants parse the value back with NumberUtils.parseInt.
	 */
	private HashMap<String, String> mViewIdHashMap;
	private LinearLayout mExpenseSummary;

	private HashMap<String, PClaimTypeDetails> mViewIdClaimsHashMap;

	private View.OnClickListener mContinueClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			onContinueClick();
		}

	};

	/**
	 * Pre-check before submitting. It reads only the first SingleLineTextNumeric, Paragraph or
	 * SingleLineTextAllCaps field it meets and requires that text to be non-blank. It also
	 * requires some Image field to hold a captured photo buffer with no stored value. Full
	 * per-field checks then run in addClaimItem.
	 */
	private View.OnClickListener mClaimSubmitClickListener = new View.OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View arg0) {
			Boolean check = false;
			Boolean Imagecheck=false;

			String validateString = null;
			for (int index = 0; index < mClaimsformlinearlayout
					.getChildCount(); index++) {
				View child = mClaimsformlinearlayout.getChildAt(index);
				// Only generated fields carry a PClaimTypeDetails tag; labels and other children
				// return null and are skipped.
				PClaimTypeDetails fieldDetails = (PClaimTypeDetails) child
						.getTag();
				if (fieldDetails != null) {
					PClaimFields fields = fieldDetails.getClaimfield();
					PClaimFields field = new PClaimFields();
					field.setName(fields.getName());
					field.setId(fields.getId());
					if (fields.getType().equalsIgnoreCase("SingleLineTextNumeric")
							|| fields.getType().equalsIgnoreCase("Paragraph")
							|| fields.getType().equalsIgnoreCase(
									"SingleLineTextAllCaps")) {
						if (check == false) {
							EditText et = (EditText) child;
							validateString = et.getText().toString().trim();
							check = true;
						}
					}else if(fields.getType().equalsIgnoreCase("Image"))
					{
						String value = fields.getValue();
						byte[] buf = fields.getBuf();
						// A photo counts only when the field has no stored value yet and
						// onActivityResult has set its buffer.
						if((value == null || value.length()<= 0) && buf != null && Imagecheck == false)
						{
							Imagecheck = true;
						}
					}
				}
			}
			// Example: a numeric field holding " 40 " trims to "40" and passes. If no photo was
			// taken, Imagecheck stays false and the alert shows instead.
			if (Imagecheck == true && validateString != null && !validateString.equalsIgnoreCase("")) {
				// addClaimItem appends the current form as one more item and clears the form. The
				// claim is sent only if that step succeeded.
				if (addClaimItem()) {
					confirmSubmit();
				}
			} else {
				showAlert("Please enter value for all fields");
			}
		}
	};
	private DialogInterface.OnClickListener mAddItemYesClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			boolean added = addClaimItem();
			if (added) {
				confirmSubmit();
			}
		}
	};
	private DialogInterface.OnClickListener mAddItemNoClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			if (mCurrentClaim == null || mCurrentClaim.getItems() == null
					|| mCurrentClaim.getItems().size() == 0) {
				showAlert("Please enter claims. There are no claims for submission!");
			} else {
				dialog.dismiss();
			}
		}
	};
	private LinearLayout mButtonLayout;
	private LinearLayout mAddEditLayout;
	private TextView mAddEditTitle;
	private LinearLayout mEditLayout;
	private Button mClaimEdit;

	/**
	 * Same pre-check as for submit, except that validateString ends up holding the second matching
	 * text field, or the first when only one exists, because the first two matches are read in
	 * turn. On success the edited item is rewritten in place and the claim is resent.
	 */
	private View.OnClickListener mClaimEditClickListener = new View.OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			Boolean ImageCheck = false;
			String validateString = null;
			int count = 0;
			for (int index = 0; index < mClaimsformlinearlayout
					.getChildCount(); index++) {
				View child = mClaimsformlinearlayout.getChildAt(index);
				PClaimTypeDetails fieldDetails = (PClaimTypeDetails) child
						.getTag();
				if (fieldDetails != null) {
					PClaimFields fields = fieldDetails.getClaimfield();
					PClaimFields field = new PClaimFields();
					field.setName(fields.getName());
					field.setId(fields.getId());
					if (fields.getType().equalsIgnoreCase("SingleLineTextNumeric")
							|| fields.getType().equalsIgnoreCase("Paragraph")
							|| fields.getType().equalsIgnoreCase("SingleLineTextAllCaps")) {
						// count caps the reads at two, and each read overwrites validateString.
						if (count < 2) {
							EditText et = (EditText) child;
							validateString = et.getText().toString().trim();
							count++;
						}
					}else if(fields.getType().equalsIgnoreCase("Image"))
					{
						String value = fields.getValue();
						byte[] buf = fields.getBuf();
						if((value == null || value.length()<= 0) 
									&& buf != null && ImageCheck == false)
						{
							ImageCheck = true;
						}
					}
				}
			}
			if (ImageCheck==true && validateString != null && !validateString.equalsIgnoreCase("")) {
				applicationModel.getClaimsModel().getClaimItemToEdit();
				// addClaimItem(true) changes the item returned by getClaimItemToEdit, resends the
				// whole claim and shows progress. The outcome comes back through
				// onRecieveMajorUpdate.
				addClaimItem(true);
			} else {
				showAlert("Please enter value for all fields");
			}

		}
	};

	/**
	 * showDatePicker(true, false) asks for the per-item claim date. isStartDate has no effect when
	 * isClaimStarted is false.
	 */
	private View.OnClickListener mClaimDatePickerImageViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showDatePicker(true, false);
		}
	};
	/**
	 * Shared by every DropDown made in populateView. It shows or hides the fields that depend on
	 * this dropdown and refills dependent dropdowns from the chosen option.
	 */
	private AdapterView.OnItemSelectedListener onSpinnerSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The spinner's tag is the field definition attached in populateView, which links back
			// to its claim type by id.
			PClaimTypeDetails claimTypeDetails = (PClaimTypeDetails) parent
					.getTag();
			DClaims claimType = applicationModel.getClaimsModel()
					.getClaimTypes()
					.getClaimType(claimTypeDetails.getClaimtype_id());
			PClaimfieldoption selectedOption = null;
			// Matches option names against the displayed string. Options expanded from
			// "api_district" carry a district name, so they match as well.
			for (PClaimfieldoption option : claimTypeDetails.getClaimfield()
					.getClaimfieldoption()) {
				if (option.getName().equals(parent.getSelectedItem())) {
					selectedOption = option;
					break;
				}
			}
			List<PClaimfieldoption> fieldOptionDependants = null;
			// Only an option flagged hasmany "1" has dependent options. Otherwise
			// fieldOptionDependants stays null and setupFieldDependants hides every dependent
			// field.
			if (selectedOption != null && selectedOption.getHasmany().equals("1")) {
				fieldOptionDependants = claimType.getFieldOptionDependants(selectedOption.getId());
			}
			
			// Field-level dependants are looked up even when no option matched, so they are hidden
			// in that case.
			List<PClaimTypeDetails> fieldDependants = claimType.getFieldDependants(claimTypeDetails.getClaimfield_id());
			setupFieldDependants(fieldDependants, fieldOptionDependants);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Picks the mode from the "edit_claim" extra. Edit mode goes straight to the item form with
	 * the already loaded claim types. Add mode goes through the start view, which opens the item
	 * form itself when claim fields are present.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mViewIdHashMap = new HashMap<String, String>();
		mViewIdClaimsHashMap = new HashMap<String, PClaimTypeDetails>();

		Bundle b = getIntent().getExtras();
		if (b != null) {
			isEditClaim = b.getBoolean("edit_claim");
		}
		// May be null on a first visit; initCurrentClaim then creates and registers a claim.
		mCurrentClaim = getApplicationModel().getVisitsModel()
				.getActiveVisitData().getSelectedClaim();
		if (isEditClaim) {
			mClaimTypes = applicationModel.getClaimsModel().getClaimTypes();
			showAddClaimItemsView(mClaimTypes.getClaims());
		} else {
			showAddClaimStartView();
		}
		// Created after the view is set up. setValue and setTotal read and extend it later, from
		// spinner selections and button handlers.
		mEditTextViewIds = new ArrayList<Integer>();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Handles asynchronous model results. CLAIMS is the claim-field download that onContinueClick
	 * waits for. SUBMIT_CLAIM answers both the first send in add mode and the resend in edit mode.
	 */
	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opStates, Object object) {
		switch (api) {
		case CLAIMS:
			switch (opStates) {
			case OPERATION_RESULT_TRUE:
				showToast("Fields downLoaded successfully", Toast.LENGTH_SHORT);
				// Builds the item form now that claim types have arrived.
				showCustomFieldsIfAvaialble();
				break;

			case OPERATION_RESULT_FALSE:
				showToast("No Fields Found", Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}
			break;

		case SUBMIT_CLAIM:
			switch (opStates) {
			case OPERATION_RESULT_TRUE:
				// Edit-mode success: mark the claim resubmitted, clear the visit's selected claim,
				// then finish and log out.
				if (isEditClaim) {
					dismissProgress();
					showToast((String) object + ", Claim id: "
							+ mCurrentClaim.getId(), Toast.LENGTH_SHORT);
					mCurrentClaim.setStatus("Submitted");
					mCurrentClaim.setResubmitted(true);
					getApplicationModel().getVisitsModel().getActiveVisitData()
					.setSelectedClaim(null);
					// With the selected claim cleared, initCurrentClaim creates and registers a
					// fresh claim dated today.
					initCurrentClaim();
					finish();
					doLogout();
				} else {
					// Add-mode success: the claim goes to the front of the visit's claim list. It
					// also goes to the front of today's list when its first item's date string
					// equals DateTimeUtil.getTodayFordate().
					applicationModel.getVisitsModel().getActiveVisitData()
							.getMyClaimList().getClaims().add(0, mCurrentClaim);
					String todayDate = DateTimeUtil.getTodayFordate();
					if (mCurrentClaim.getItems().get(0).getClaimDate()
							.equals(todayDate)) {
						applicationModel.getVisitsModel().getActiveVisitData()
								.getMyTodayClaimList().getClaims()
								.add(0, mCurrentClaim);
					}
					applicationModel.getClaimsModel().saveToMyClaims();
					// Rebuilding the start view reopens the item form; the sent claim's summary
					// rows are then cleared.
					showAddClaimStartView();
					mClaimSubmit.setEnabled(true);
					mExpenseSummary.removeAllViews();
					mExpenseSummary.removeAllViewsInLayout();
					mExpenseSummary.setVisibility(View.GONE);
					// The submitted claim stays selected so that the edit-mode instance launched
					// below reads it in onCreate.
					getApplicationModel().getVisitsModel().getActiveVisitData()
							.setSelectedClaim(mCurrentClaim);
					getApplicationModel().getClaimsModel()
							.setApprovalEnabled(false);
					dismissProgress();
					// Reopens this activity in edit mode on the claim's first item, before this
					// instance finishes.
					onItemEdit(mCurrentClaim.getItems().get(0));
					finish();
				}
				break;

			// On failure, add mode stays open and re-enables submit so the user can retry. Edit
			// mode clears the selection and finishes.
			case OPERATION_RESULT_FALSE:
				showToast((String) object, Toast.LENGTH_SHORT);
				if (isEditClaim) {
					dismissProgress();
					mCurrentClaim.setResubmitted(false);
					getApplicationModel().getVisitsModel().getActiveVisitData()
					.setSelectedClaim(null);
					finish();
				} else {
					mClaimSubmit.setEnabled(true);
					dismissProgress();
				}
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opStates) {

	}

	/**
	 * Re-reads the selected claim, which another instance may have replaced, and rebuilds the
	 * summary from its items. This is skipped in edit mode and before the summary view exists.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mCurrentClaim = getApplicationModel().getVisitsModel()
				.getActiveVisitData().getSelectedClaim();
		if (mCurrentClaim != null && !isEditClaim && mExpenseSummary != null) {
			// Clearing first keeps rows from being duplicated, since updateClaimSummary always
			// appends.
			mExpenseSummary.removeAllViews();

			for (ClaimItem item : mCurrentClaim.getItems()) {
				updateClaimSummary(item);
			}
		}
	}

	/**
	 * Binds the start layout with its date controls, then hides it and runs onContinueClick at
	 * once. When claim fields are already available, the content is replaced by the item form. The
	 * date texts and summary rows below are applied afterwards, to whatever views the fields then
	 * reference.
	 */
	private void showAddClaimStartView() {
		setContentView(R.layout.claims_add_start);
		LinearLayout claimStartLayout = (LinearLayout) findViewById(R.id.claimAddStartLayout);
		mRemarks = (EditText) findViewById(R.id.claimRemark);
		mContinue = (Button) findViewById(R.id.continueClaim);

		mStartDateTextView = (TextView) findViewById(R.id.claim_startdate_tv);
		mEndDateTextView = (TextView) findViewById(R.id.claim_enddate_tv);
		mStartDateImageButton = (ImageButton) findViewById(R.id.claim_startdate_im);
		mEndDateImageButton = (ImageButton) findViewById(R.id.claim_enddate_im);

		mStartDateImageButton
				.setOnClickListener(mStartDateImageButtonClickListener);
		mEndDateImageButton
				.setOnClickListener(mEndDateImageButtonClickListener);

		mContinue.setOnClickListener(mContinueClickListener);
		claimStartLayout.setVisibility(View.GONE);
		onContinueClick();
		String selectedDate = setUpCalendar();
		mStartDateTextView.setText(selectedDate);
		mEndDateTextView.setText(selectedDate);

		if (mCurrentClaim != null) {
			for (ClaimItem item : mCurrentClaim.getItems()) {
				updateClaimSummary(item);
			}
		}
	}

	/**
	 * Builds the item form: the expense-head spinner filled with claim type names, the add/submit
	 * buttons, the edit button, the claim-date control and the summary area. Selecting a head
	 * rebuilds the generated fields for that type.
	 */
	private void showAddClaimItemsView(List<DClaims> claimTypes) {

		setContentView(R.layout.claims_add_items_ikya);
		mAddEditLayout = (LinearLayout) findViewById(R.id.claimAddEditLayout);
		mAddEditTitle = (TextView) findViewById(R.id.claimAddEditTitle);
		if (isEditClaim) {
			mAddEditTitle.setText(R.string.claim_edit);
		} else {
			mAddEditTitle.setText(R.string.claim_add);
		}

		// Creating Adapter for Spinner
		ArrayList<String> claimTypeNames = new ArrayList<String>();
		for (DClaims claimType : claimTypes) {
			claimTypeNames.add(claimType.getClaimType().getName());
		}

		mButtonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
		mClaimAdd = (Button) findViewById(R.id.claimAddItems);
		mClaimAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addClaimItem();
			}
		});

		mClaimSubmit = (Button) findViewById(R.id.ClaimCreate);
		mClaimSubmit.setOnClickListener(mClaimSubmitClickListener);

		// for editing claims
		mEditLayout = (LinearLayout) findViewById(R.id.editLayout);
		mClaimEdit = (Button) findViewById(R.id.ClaimSubmit);
		mClaimEdit.setOnClickListener(mClaimEditClickListener);

		mClaimsformlinearlayout = (LinearLayout) findViewById(R.id.claimsformlinearlayout);
		mClaimDateLayout = (LinearLayout) findViewById(R.id.claimDateLayout);
		mClaimDatePickerTextView = (TextView) findViewById(R.id.claimadd_datepicker_tv);
		mClaimDatePickerImageView = (ImageButton) findViewById(R.id.claimadd_datepicker_im);
		mClaimDatePickerImageView
				.setOnClickListener(mClaimDatePickerImageViewClickListener);
		mExpenseSummary = (LinearLayout) findViewById(R.id.expenseSummary);

		Layout_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		mClaimDateLayout.setVisibility(View.GONE);

		mUtilClaimFields = new CustomFieldsUtil(this, mClaimsformlinearlayout,
				Layout_param);

		mExpense = (EditText) findViewById(R.id.expenseRemark);
		// Read-only. Its value is written by setTotal or setFields from odometer readings, by
		// updateViewForAddEdit in edit mode, and cleared by resetData.
		mExpense.setEnabled(false);
		mClaimsLayout = (LinearLayout) findViewById(R.id.expenseHeadLayout);
		claims = (Spinner) findViewById(R.id.expenseHead);

		// Creating adapter for spinner
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, claimTypeNames);

		// Drop down layout style - list view with radio button
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		claims.setAdapter(spinnerArrayAdapter);

		// Rebuilds the generated fields whenever a head is selected. The getChildAt(0) check skips
		// calls made before the spinner has a laid-out child.
		claims.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View arg1,
					int arg2, long arg3) {
				if (parentView != null) {
					if (parentView.getChildAt(0) != null) {
						String claimTypeName = claims.getSelectedItem()
								.toString();
						mClaimTypes = applicationModel.getClaimsModel()
								.getClaimTypes();
						DClaims claimType = mClaimTypes
								.getClaimTypeForName(claimTypeName);
						if (claimType != null) {
							// Old views are removed before populateView adds the new set, so
							// tagged children always belong to the selected claim type.
							mClaimsformlinearlayout.removeAllViews();
							mClaimsformlinearlayout.removeAllViewsInLayout();
							populateView(claimType);
							updateViewForAddEdit();
						}
						mClaimsLayout.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// The default claim date is today, converted from setupDateFormat's output into the
		// display form that addClaimItem converts back before validation.
		String claimDate = setUpCalendar();
		claimDate = DateTimeUtil.changeDateFormat(claimDate,
				"dd/MM/yyyy", "yyyy-MM-dd");
		mClaimDatePickerTextView.setText(claimDate);

	}

	/**
	 * Creates one input per claim type detail, in detail order, through CustomFieldsUtil. Each
	 * created view is tagged with its PClaimTypeDetails, which is how addClaimItem and the button
	 * listeners find form fields among the layout's children. Its id is also recorded by field id
	 * for later lookup.
	 */
	protected void populateView(DClaims claimType) {

		// Ids start at 100. After each view, the next id is one past the id that view actually
		// got; for example, a spinner given id 100 makes the next field ask for 101.
		int viewId = 100;

		if (claimType != null
				&& claimType.getClaimtypedetail() != null) {
			for (PClaimTypeDetails claimTypeDetail : claimType
					.getClaimtypedetail()) {
				PClaimFields claimFields = claimTypeDetail.getClaimfield();

				View view = null;
				if (claimFields.getType().equalsIgnoreCase("DropDown")
						|| claimFields.getType()
								.equalsIgnoreCase("RadioButton")
						|| claimFields.getType().equalsIgnoreCase("CheckBox")) {
					List<PClaimfieldoption> claimFieldOptionsName = new ArrayList<PClaimfieldoption>();
					for (PClaimfieldoption option : claimFields.getClaimfieldoption()) {

						// An option named "api_district" is a placeholder. It is replaced by one
						// option per district of the logged-in user, each copying the
						// placeholder's id, field id, belongsto, amount limit and hasmany flag.
						// With no districts, the placeholder yields no option.
						if (option.getName().equalsIgnoreCase(
								"api_district") == false) {
							claimFieldOptionsName.add(option);
						} else {
							List<String> districts = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getDistricts();
							if (districts != null && districts.size() > 0) {
								for (Object district : districts) {
									PClaimfieldoption newOption = new PClaimfieldoption();
									 newOption.setName(district.toString());
									 newOption.setLabel(newOption.getLabel());
									 newOption.setId(option.getId());
									 newOption.setClaimfield_id(option.getClaimfield_id());
									 newOption.setBelongsto(option.getBelongsto());
									 newOption.setAmountlimit(option.getAmountlimit());
									 newOption.setHasmany(option.getHasmany());
									claimFieldOptionsName.add(newOption);
								}
							}
						}
					}
					if (claimFields.getType().equalsIgnoreCase("DropDown")) {

						mspinner = mUtilClaimFields.DropDown1(
								claimFieldOptionsName, claimFields.getLabel(),
								viewId, null, 0, 0, false);
						view = mspinner;
						// Adopts the id the helper assigned, so the label lookup and the mappings
						// below use it.
						viewId = mspinner.getId();

						// Looks up a companion view whose id is the spinner id plus 5000. When
						// present, it is hidden or shown together with the spinner.
						TextView tv = (TextView) mClaimsformlinearlayout.findViewById(viewId + 5000);
						
						// A dependant dropdown ("1") starts hidden. It becomes visible only when a
						// parent dropdown selects an option that has dependants.
						if (claimFields.getIsdependant().equals("1")) {
							mspinner.setVisibility(View.GONE);
							if (tv != null) {
								tv.setVisibility(View.GONE);
							}
						} else {
							mspinner.setVisibility(View.VISIBLE);
							if (tv != null) {
								tv.setVisibility(View.VISIBLE);
							}
						}
						mspinner.setOnItemSelectedListener(onSpinnerSelectedListener );
					}
				} else if (claimFields.getType().equalsIgnoreCase("SingleLineText")) {

					EditText claimSingleLineText = mUtilClaimFields
							.SingleLineText(claimFields.getLabel(), viewId,
									null, "", false);

					view = claimSingleLineText;
				} else if (claimFields.getType().equalsIgnoreCase("SingleLineTextNumeric")) {

					EditText claimSingleLineTextNumer = mUtilClaimFields
							.SingleLineTextNumeric(claimFields.getLabel(),
									viewId, null, "", false);

					view = claimSingleLineTextNumer;
				} else if (claimFields.getType().equalsIgnoreCase("SingleLineTextAllCaps")) {
					// Built as plain single-line text; upper-casing happens when addClaimItem
					// saves the value.
					EditText claimSingleLineText = mUtilClaimFields
							.SingleLineText(claimFields.getLabel(), viewId,
									null, "", false);

					view = claimSingleLineText;
				} else if (claimFields.getType().equalsIgnoreCase("Paragraph")) {
					EditText para = mUtilClaimFields.Paragraph(
							claimFields.getLabel(), viewId, null, "", false);
					view = para;
				} else if (claimFields.getType().equalsIgnoreCase("Image")) {
					// An image field that already holds a value shows it as a link instead of a
					// camera button, so no new photo can be taken for it.
					if (claimFields.getValue() != null && claimFields.getValue().length() > 0) {
						TextView hyperlink = mUtilClaimFields.hyperlink(claimFields.getLabel(), viewId, claimFields.getValue());
						view = hyperlink;
					} else {
						ImageButton imageButton = mUtilClaimFields
								.imageButtonTakePic(claimFields.getLabel(),viewId, false);
						view = imageButton;
						imageButton.setOnClickListener(mImageButtonClickListener);
					}
				}
				if (view != null) {
					// The tag is the model's own PClaimTypeDetails object. A photo buffer set
					// through it in onActivityResult is therefore seen by the checks and by
					// addClaimItem.
					view.setTag(claimTypeDetail);
					viewId = view.getId();
					mViewIdHashMap.put("" + claimFields.getId(), "" + viewId);
					mViewIdClaimsHashMap.put("" + viewId, claimTypeDetail);
					// Moves on to the next free id for the following field.
					viewId++;
				}
			}
		}
	}

	/**
	 * Makes sure a claim exists, then shows the item form if claim field data is already present.
	 * Otherwise only a toast shows, and the form appears when the CLAIMS result reaches
	 * onRecieveMajorUpdate.
	 */
	private void onContinueClick() {
		initCurrentClaim();
		dismissSoftKeyboard(mRemarks.getWindowToken());

		boolean isDataPresent = applicationModel.getClaimsModel().getData();
		if (isDataPresent) {
			showCustomFieldsIfAvaialble();
		} else {
			showToast("Downloading claim Fields..\n Please Wait", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Takes start and end from the date pickers when set, else today. It rejects an end in the
	 * future or a start after the end. Only when no claim is selected does it create a new one
	 * with those dates and register it as the visit's selected claim; an existing selected claim
	 * is left as it is.
	 */
	private void initCurrentClaim() {

		int startYear;
		int startMonth;
		int startDay;
		if (mClaimStartDate != null) {
			startYear = mClaimStartDate.getYear();
			startMonth = mClaimStartDate.getMonth();
			startDay = mClaimStartDate.getDayOfMonth();
		} else {
			Calendar c = Calendar.getInstance();
			startDay = c.get(Calendar.DATE);
			startMonth = c.get(Calendar.MONTH);
			startYear = c.get(Calendar.YEAR);
		}

		int endYear;
		int endMonth;
		int endDay;
		if (mClaimEndDate != null) {
			endYear = mClaimEndDate.getYear();
			endMonth = mClaimEndDate.getMonth();
			endDay = mClaimEndDate.getDayOfMonth();
		} else {
			Calendar c = Calendar.getInstance();
			endDay = c.get(Calendar.DATE);
			endMonth = c.get(Calendar.MONTH);
			endYear = c.get(Calendar.YEAR);
		}

		// All three come from getCalendarInstance, and set() below replaces only year, month and
		// day, so the comparisons are by date.
		Calendar startDate = getCalendarInstance();
		Calendar endDate = getCalendarInstance();
		Calendar currentDate = getCalendarInstance();
		startDate.set(startYear, startMonth, startDay);
		endDate.set(endYear, endMonth, endDay);

		// Example: an end date of tomorrow compares greater than today and is rejected; today
		// itself compares equal and passes.
		if (endDate.compareTo(currentDate) > 0) {
			showAlert("Please enter valid date range. End date cannot be set in future.");
			return;
		}

		if (startDate.compareTo(endDate) > 0) {
			showAlert("Please enter valid date range. Start date should be less than End date.");
			return;
		}

		// Claim start and end are stored as yyyy-MM-dd with Locale.US, so digits are not
		// localised.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.US);
		Claim currentClaim = applicationModel.getVisitsModel()
				.getActiveVisitData().getSelectedClaim();
		if (currentClaim == null) {
			Claim claim = new Claim();
			claim.setClaimStartDate(dateFormat.format(startDate.getTime()));
			claim.setClaimEndDate(dateFormat.format(endDate.getTime()));
			claim.setClaimedBy(getApplicationModel().getPdaLoginModel()
					.getUsername());
			claim.setRemark("");
			// A new claim's local id is the current time in milliseconds.
			claim.setId("" + System.currentTimeMillis());
			mCurrentClaim = claim;
			applicationModel.getVisitsModel().getActiveVisitData()
					.setSelectedClaim(mCurrentClaim);
		}
	}

	/**
	 * Single-button alert whose OK only dismisses.
	 */
	public void showAlert(String msg) {
		String ok = getResources().getString(R.string.ok);

		showAlert(msg, ok, null, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, null);
	}

	/**
	 * Builds a non-cancellable dialog. Without a positive listener, the positive button just
	 * dismisses. The negative button is added only when a listener is given.
	 */
	public void showAlert(String msg, String positiveButton,
			String negativeButton,
			DialogInterface.OnClickListener positiveButtonClickListener,
			DialogInterface.OnClickListener negativeButtonClickListener) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("");
		alertDialog.setMessage(msg);
		alertDialog.setCancelable(false);
		if (positiveButtonClickListener != null)
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButton,
					positiveButtonClickListener);
		else
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButton,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
		if (negativeButtonClickListener != null)
			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButton,
					negativeButtonClickListener);
		alertDialog.show();
	}

	/**
	 * Shows the item form only when the claims model has a non-empty list of claim types;
	 * otherwise the user is asked to retry.
	 */
	protected void showCustomFieldsIfAvaialble() {

		Mclaims claimTypes = applicationModel.getClaimsModel()
				.getClaimTypes();
		if (claimTypes != null && claimTypes.getClaims() != null
				&& !claimTypes.getClaims().isEmpty()) {
			showAddClaimItemsView(claimTypes.getClaims());
		} else {
			showToast("Download in progress..Please try after few seconds", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Returns now with HOUR_OF_DAY, SECOND and MILLISECOND zeroed; the minute keeps its current
	 * value.
	 */
	private Calendar getCalendarInstance() {
		Calendar currentDate = Calendar.getInstance();
		currentDate.set(Calendar.HOUR_OF_DAY, 0);
		currentDate.set(Calendar.SECOND, 0);
		currentDate.set(Calendar.MILLISECOND, 0);
		return currentDate;
	}

	/**
	 * Hides the keyboard for the given window; onContinueClick passes the remarks box's token.
	 */
	private void dismissSoftKeyboard(IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(windowToken, 0);
	}

	private boolean isEmpty(EditText editText) {
		if (editText != null) {
			String text = editText.getText().toString();
			if (text == null || text.trim().length() == 0) {
				return true;
			}
		}
		return false;
	}

	private String getDate(DatePicker datePicker) {
		int year = datePicker.getYear();
		int month = datePicker.getMonth();
		int day = datePicker.getDayOfMonth();

		Calendar date = getCalendarInstance();
		date.set(year, month, day);

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd", Locale.US);
		return dateFormat.format(date.getTime());
	}

	/**
	 * Add-mode entry point: appends a new item built from the form.
	 */
	private boolean addClaimItem() {
		return addClaimItem(false);
	}

	/**
	 * Builds a ClaimItem from the form. It checks the claim date window, reads the expense, then
	 * walks the tagged children to collect each field's value by field name, returning false at
	 * the first missing required value. In add mode the item is appended to the current claim and
	 * the form is reset. In edit mode the existing item is updated and the whole claim is resent.
	 */
	private boolean addClaimItem(boolean edit) {
		String expenseHead = (String) claims.getSelectedItem();

		// The text view holds the display form. The conversion here must yield yyyy-MM-dd, the
		// pattern setValidation parses; otherwise validation fails and the date alert shows.
		String claimDateStr = mClaimDatePickerTextView.getText().toString();
		claimDateStr = DateTimeUtil.changeDateFormat(claimDateStr,
				"yyyy-MM-dd", "dd/MM/yyyy");

		// Today with the time zeroed, formatted below as the upper bound.
		Calendar date = getCalendarInstance();

		int claimYear = date.get(Calendar.YEAR);
		int claimMonth = date.get(Calendar.MONTH);
		int claimDay = date.get(Calendar.DATE);
		date.set(claimYear, claimMonth, claimDay);

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd", Locale.US);
		String currentDate = dateFormat.format(date.getTime());

		// The window runs from today minus 7 days through today, both ends included. On day D, D-7
		// passes, while D-8 and D+1 fail.
		int daysForDownloading = 7;
		date.add(Calendar.DATE, -(daysForDownloading));
		String allowedDate = dateFormat.format(date.getTime());

		if (!setValidation(currentDate, claimDateStr, -(daysForDownloading))) {
			showAlert("Please enter date between " + allowedDate + " and "
					+ currentDate);
			return false;
		}

		// In edit mode the item from the claims model is changed in place, so the claim holding it
		// sees the new values.
		ClaimItem item;
		if (edit) {
			item = applicationModel.getClaimsModel().getClaimItemToEdit();
		} else {
			item = new ClaimItem();
		}
		item.setClaimHead(expenseHead);
		item.setClaimDate(claimDateStr);
		String claimTypeDetailId = null;

		LinkedHashMap<String, PClaimFields> fieldValues = item
				.getFieldDetailsHashMap();
		// When an item's existing map is reused, saved fields are overwritten by name and fields
		// absent from the form keep their old entries.
		if (fieldValues == null) {
			fieldValues = new LinkedHashMap<String, PClaimFields>();
		}

		List<EditText> alleditTextFields = new ArrayList<EditText>();

		String claimTypeName = claims.getSelectedItem().toString();

		applicationModel.getClaimsModel().getClaimTypes().getClaimTypeForName(claimTypeName).getClaimType().getId();
		// Recomputes the odometer total and expense before the expense text is read.
		setTotal();

		double expense = NumberUtils.parseDouble(mExpense.getText().toString());

		// The double is rounded half-down to two places and stored as text; for example, a
		// distance of 40 gives "100.0" from setTotal, stored as "100.00".
		BigDecimal expenseVal = new BigDecimal(expense);
		expenseVal = expenseVal.setScale(2, BigDecimal.ROUND_HALF_DOWN);
		Logg.e(TAG,"Expense: " + expenseVal);
		item.setExpense(expenseVal.toString());

		for (int index = 0; index < mClaimsformlinearlayout.getChildCount(); index++) {
			View child = mClaimsformlinearlayout.getChildAt(index);
			PClaimTypeDetails fieldDetails = (PClaimTypeDetails) child.getTag();
			if (fieldDetails != null) {
				PClaimFields fields = fieldDetails.getClaimfield();
				PClaimFields field = new PClaimFields();
				field.setName(fields.getName());
				field.setId(fields.getId());
				// A field is required unless its required flag is exactly "0"; a null flag counts
				// as required.
				boolean isRequired = true;
				if (fields.getRequired() != null) {
					if (fields.getRequired().equals("0")) {
						isRequired = false;
					}
				}
				if (fields.getType().equalsIgnoreCase("SingleLineText")
						|| fields.getType().equalsIgnoreCase("SingleLineTextNumeric")
						|| fields.getType().equalsIgnoreCase("Paragraph") || fields.getType().equalsIgnoreCase("SingleLineTextAllCaps")) {
					EditText et = (EditText) child;
					String validateString = et.getText().toString().trim();
					// Fields set to GONE, such as odometer readings hidden by hideShowReading, are
					// not required.
					if(isRequired && validateString.equalsIgnoreCase("") && et.getVisibility() != View.GONE){
						showAlert("Please enter value for all fields");
						et.requestFocus();
						return false;
					} else {
						if (fields.getType().equalsIgnoreCase("SingleLineTextAllCaps")) {
							// Locale.ENGLISH keeps upper-casing independent of the device
							// language.
							validateString = validateString.toUpperCase(Locale.ENGLISH);
						}
						field.setValue(validateString);
						fieldValues.put(fields.getName(), field);
						alleditTextFields.add(et);
					}
				} else if (fields.getType().equalsIgnoreCase("DropDown")) {
					Spinner sp = (Spinner) child;
					// Hidden dependant dropdowns are skipped entirely, so their values are not
					// saved.
					if (sp.getVisibility() != View.GONE) {
						String selectedOption = (String) sp.getSelectedItem();
						if (selectedOption == null || selectedOption.equalsIgnoreCase("")) {
							showAlert("Please select value");
							sp.requestFocus();
							return false;
						} else {
							field.setValue(selectedOption);
							fieldValues.put(fields.getName(), field);
						}
					}
				} else if (fields.getType().equalsIgnoreCase("Image")) {
					String value = fields.getValue();
					byte[] buf = fields.getBuf();
					// An already stored image value (the link case) wins over a newly captured
					// buffer.
					if(value != null && value.length() > 0) {
						field.setValue(value);
						fieldValues.put(fields.getName(), field);
					} else if(buf != null) {
						field.setBuf(buf);
						fieldValues.put(fields.getName(), field);
					}
				}
				// The item's claim type detail id is that of the first tagged field in layout
				// order.
				if (claimTypeDetailId == null) {
					claimTypeDetailId = fieldDetails.getId();
				}
			}
		}

		
		item.setClaimTypeDetailId(claimTypeDetailId);
		item.setFieldDetailsHashMap(fieldValues);
		
		// The item is added to the claim only in add mode; in edit mode it already belongs to it.
		if (edit == false) {
			showToast("Claim successfully added", Toast.LENGTH_LONG);
			if (mCurrentClaim != null) {
				mCurrentClaim.addItem(item);
			}
			updateClaimSummary(item);
			// Clears photo buffers on the shared field definitions so the next item starts without
			// a photo. The item's own PClaimFields copy keeps its reference to the bytes.
			for (int index = 0; index < mClaimsformlinearlayout.getChildCount(); index++) {
				PClaimTypeDetails fieldDetails = (PClaimTypeDetails) mClaimsformlinearlayout.getChildAt(index).getTag();
				if (fieldDetails != null) {
					fieldDetails.getClaimfield().setBuf(null);
				}
			}
			resetData(alleditTextFields);
		} else {
			// The edited claim is resent as a whole. Progress stays up until onRecieveMajorUpdate
			// dismisses it.
			if(mCurrentClaim != null) {
				item.setStatus("Edited");
				item.setEdited(true);
				mCurrentClaim.populateClaimSummary();
				applicationModel.getClaimsModel().resendData(mCurrentClaim);
				showProgress();
			}
		}
		return true;
	}

	/**
	 * Returns true when the claim date lies between backDays days before currentDateStr and
	 * currentDateStr, inclusive. A string that does not parse as yyyy-MM-dd gives false.
	 */
	private boolean setValidation(String currentDateStr, String claimDateStr,
			int backDays) {

		boolean valid = false;
		DateFormat formatter;
		formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Date allowedDate;
		Date currentDate;
		Date claimDate;

		Calendar allowedCalDate = Calendar.getInstance();
		Calendar currentCalDate = Calendar.getInstance();
		Calendar claimCalDate = Calendar.getInstance();

		try {
			allowedDate = (Date) formatter.parse(currentDateStr);
			currentDate = (Date) formatter.parse(currentDateStr);
			claimDate = (Date) formatter.parse(claimDateStr);

			allowedCalDate.setTime(allowedDate);
			currentCalDate.setTime(currentDate);
			claimCalDate.setTime(claimDate);

			if (allowedCalDate != null && currentCalDate != null
					&& claimCalDate != null) {
				// backDays is negative, so this moves the lower bound into the past; for example,
				// -7 turns day D into D-7.
				allowedCalDate.add(Calendar.DATE, backDays);
				if (claimCalDate.before(allowedCalDate)
						|| claimCalDate.after(currentCalDate)) {
					valid = false;
				} else {
					valid = true;
				}
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return valid;
	}

	private boolean setValidation(String startDate, String endDate,
			String currentDate) {

		boolean valid = false;
		DateFormat formatter;
		formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Date mStartDate;
		Date mEndDate;
		Date mCurrentDate;

		Calendar mStartCalDate = Calendar.getInstance();
		Calendar mEndCalDate = Calendar.getInstance();
		Calendar mCurrentCalDate = Calendar.getInstance();

		try {
			mStartDate = (Date) formatter.parse(startDate);
			mEndDate = (Date) formatter.parse(endDate);
			mCurrentDate = (Date) formatter.parse(currentDate);

			mStartCalDate.setTime(mStartDate);
			mEndCalDate.setTime(mEndDate);
			mCurrentCalDate.setTime(mCurrentDate);

			if ((mStartCalDate != null && mEndCalDate != null && mCurrentCalDate != null)
					&& ((mEndCalDate.after(mStartCalDate) // end date after start date
					|| mEndCalDate.equals(mStartCalDate)) // or equal to it
			&&(mEndCalDate.equals(mCurrentCalDate) || mEndCalDate.before(mCurrentCalDate)))){
				valid = true;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return valid;
	}

	/**
	 * Clears the expense and the collected text fields, then returns focus to the expense-head
	 * spinner and selects its first entry.
	 */
	private void resetData(List<EditText> alleditTextFields) {

		mExpense.setText("");

		for (int i = 0; i < alleditTextFields.size(); i++) {
			alleditTextFields.get(i).setText("");

		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				claims.requestFocus();
				claims.requestFocusFromTouch();
				// Going back to position 0 fires the head listener when a different head was
				// selected, which rebuilds the fields for the first type.
				claims.setSelection(0);
			}

		});

	}

	/**
	 * Appends one row for the item with its head, date and expense. The details and edit buttons
	 * carry the item as their tag for the click listeners.
	 */
	private void updateClaimSummary(ClaimItem item) {
		LinearLayout itemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.claims_summary_item, null);

		TextView expenseHead = (TextView) itemLayout
				.findViewById(R.id.expenseHead);
		TextView expense = (TextView) itemLayout.findViewById(R.id.expense);

		ImageButton details = (ImageButton) itemLayout
				.findViewById(R.id.details);
		details.setTag(item);
		details.setOnClickListener(mItemDetailClickListener);

		LinearLayout editLayout = (LinearLayout) itemLayout
				.findViewById(R.id.editLayout);
		ImageButton edit = (ImageButton) itemLayout.findViewById(R.id.edit);
		edit.setTag(item);
		edit.setOnClickListener(mItemEditClickListener);
		editLayout.setVisibility(View.VISIBLE);

		// Converts the stored date back into the display form, the reverse of the conversion in
		// addClaimItem.
		String claimDate = DateTimeUtil.changeDateFormat(item.getClaimDate(),
				"dd/MM/yyyy", "yyyy-MM-dd");
		expenseHead.setText(item.getClaimHead() + " - " + claimDate);
		expense.setText(item.getExpense());
		mExpenseSummary.addView(itemLayout);
		mExpenseSummary.setVisibility(View.VISIBLE);
	}

	/**
	 * Marks the claim Submitted and sends it through the claims model. The submit button stays
	 * disabled until a SUBMIT_CLAIM result re-enables it or rebuilds the view.
	 */
	private void confirmSubmit() {
		mCurrentClaim.setStatus("Submitted");
		showToast("Sending data...\nPlease wait", Toast.LENGTH_LONG);
		showProgress();
		applicationModel.getClaimsModel().sendData(mCurrentClaim);
		mClaimSubmit.setEnabled(false);
	}

	/**
	 * Edit mode swaps the add and submit buttons for the edit button, locks the head spinner on
	 * the item's head, and prefills expense, date and fields. Add mode restores the buttons and
	 * applies the odometer visibility rules.
	 */
	private void updateViewForAddEdit() {
		if (isEditClaim) {
			ClaimItem item = applicationModel.getClaimsModel()
					.getClaimItemToEdit();
			mButtonLayout.setVisibility(View.GONE);
			mEditLayout.setVisibility(View.VISIBLE);

			claims.setEnabled(false);
			String claimHead = item.getClaimHead();

			Adapter adapter = claims.getAdapter();
			// Selects the first adapter entry equal to the item's head; if none matches, the
			// selection stays as it is.
			for (int index = 0; index < adapter.getCount(); index++) {
				if (claimHead.equals(claims.getAdapter().getItem(index))) {
					claims.setSelection(index);
					break;
				}
			}
			double val = NumberUtils.parseDouble(item.getExpense());
			BigDecimal expenseVal = new BigDecimal(val);
			expenseVal = expenseVal.setScale(2, BigDecimal.ROUND_HALF_DOWN);
			mExpense.setText(expenseVal.toString());
			// While no date dialog has been confirmed, mClaimDate is null, so setDatePickerVal
			// writes the date to the text view instead.
			setDatePickerVal(mClaimDate, item.getClaimDate());
			setFields(item);
		} else {
			mButtonLayout.setVisibility(View.VISIBLE);
			mEditLayout.setVisibility(View.GONE);
			claims.setEnabled(true);
			hideShowReading();
		}
	}

	/**
	 * Fills the form with the values of the claim item being edited and
	 * derives the distance and expense from the odometer readings.
	 */
	private void setFields(ClaimItem item) {
		mAddEditLayout.getChildCount();
		LinkedHashMap<String, PClaimFields> fieldValues = item
				.getFieldDetailsHashMap();
		DClaims claimType = applicationModel.getClaimsModel().getClaimTypes()
				.getClaimTypeForName(item.getClaimHead());

		// For each saved field name, the view is found through mViewIdHashMap and filled; names no
		// longer in the claim type are skipped.
		if (fieldValues != null) {
			for (Map.Entry<String, PClaimFields> entry : fieldValues.entrySet()) {
				String fieldName = entry.getKey();
				PClaimTypeDetails claimTypeDetail = claimType
						.getClaimTypeDetailsForFieldName(fieldName);
				if (claimTypeDetail != null) {
					int viewId = NumberUtils.parseInt(mViewIdHashMap
							.get(claimTypeDetail.getClaimfield_id()));
					View view = (View) mAddEditLayout.findViewById(viewId);
					if (view != null) {
						setValue(view, claimTypeDetail.getClaimfield(), entry
								.getValue().getValue());
					}
				}
			}
		}

		// Needs at least three recorded EditTexts; the last three are taken as opening, closing
		// and total in that order.
		int size = mEditTextViewIds.size();
		if (size >= 3) {
			int openingReadingViewId = mEditTextViewIds.get(size - 3);
			int closingReadingViewId = mEditTextViewIds.get(size - 2);
			int totalDistanceViewId = mEditTextViewIds.get(size - 1);

			EditText openingReadingEditText = (EditText) findViewById(openingReadingViewId);
			EditText closingReadingEditText = (EditText) findViewById(closingReadingViewId);
			EditText totalDistanceEditText = (EditText) findViewById(totalDistanceViewId);
			// The total box is not editable here; its value is derived from the readings.
			totalDistanceEditText.setEnabled(false);

			int openingReading = NumberUtils.parseInt(openingReadingEditText.getText().toString());
			int closingReading = NumberUtils.parseInt(closingReadingEditText.getText().toString());
			
			// A reading already recorded is hidden, so only the missing one can be entered.
			if (openingReading > 0) {
				openingReadingEditText.setVisibility(View.GONE);
			}
			
			if (closingReading > 0) {
				closingReadingEditText.setVisibility(View.GONE);

				// Example: opening 100 and closing 140 give 40 in the total box and expense
				// "100.0" (40 × 2.5), which is also stored on the item. The edit button is then
				// hidden.
				int totalDistance = (closingReading - openingReading);
				totalDistanceEditText.setText(totalDistance + "");

				String expense = (totalDistance * 2.5) + "";
				mExpense.setText(expense);
				item.setExpense(expense);
				mClaimEdit.setVisibility(View.GONE);
			}
			// Runs after prefill, so setHeaderValue sees the filled values.
			hideShowReading();
		}
	}

	/**
	 * Shows or hides the odometer reading and total fields; the form holds
	 * header/value pairs of children.
	 */
	private void hideShowReading() {
		boolean openingReadingVisible = false;
		// Steps by two and casts each even child to TextView, which holds only while the layout
		// alternates label and value.
		for (int index = 0; index < mClaimsformlinearlayout.getChildCount(); index += 2) {
			TextView header = (TextView) mClaimsformlinearlayout.getChildAt(index);
			View value = mClaimsformlinearlayout.getChildAt(index + 1);

			// Matched by label text. Labels containing "Odometer" are readings, and labels
			// containing "Total" are always hidden.
			if (header.getText().toString().contains("Odometer")) {
				if (header.getText().toString().contains("Opening")) {
					// In edit mode the opening reading is hidden outright; in add mode it is
					// hidden only when already filled.
					if (isEditClaim == true) {
						header.setVisibility(View.GONE);
						value.setVisibility(View.GONE);
					} else {
						setHeaderValue(header, value, true);
					}
					// Once an opening reading is shown in add mode, later odometer fields in the
					// loop are hidden, so a new item asks for the opening reading only.
					if (isEditClaim == false) {
						openingReadingVisible = true;
					} else {
						openingReadingVisible = false;
					}
					Logg.i(TAG, "Opening reading visible: " + openingReadingVisible);
				} else {
					// Other odometer fields, such as the closing reading, are hidden when the
					// opening is shown or when they already hold a value.
					setHeaderValue(header, value,
							false, openingReadingVisible);
				}
			} else if (header.getText().toString().contains("Total")) {
				header.setVisibility(View.GONE);
				value.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Overload that never forces hiding, so only a filled value hides the field.
	 */
	private boolean setHeaderValue(TextView header, View value,
			boolean openingReading) {
		return setHeaderValue(header, value, openingReading, false);
	}

	/**
	 * Hides the header and value when the opening reading is visible or the
	 * value is already filled in.
	 *
	 * @return whether the field stays visible
	 */
	private boolean setHeaderValue(TextView header, View value,
			boolean openingReading, boolean openingReadingVisible) {
		boolean visibility = true;
		if (openingReadingVisible == true) {
			header.setVisibility(View.GONE);
			value.setVisibility(View.GONE);
			visibility = false;
		} else {
			// EditText is tested before TextView because EditText is a TextView. An ImageButton
			// counts as filled once setValue has put a stored value in its content description.
			if (value instanceof EditText) {
				String text = ((EditText) value).getText().toString();
				if (text != null && text.trim().length() > 0) {
					value.setVisibility(View.GONE);
					header.setVisibility(View.GONE);
					visibility = false;
				}
			} else if (value instanceof ImageButton) {
				if (value.getContentDescription() != null
						&& value.getContentDescription().length() > 0) {
					value.setVisibility(View.GONE);
					header.setVisibility(View.GONE);
					visibility = false;
				}
			} else if (value instanceof TextView) {
				String text = ((TextView) value).getText().toString();
				if (text != null && text.trim().length() > 0) {
					value.setVisibility(View.GONE);
					header.setVisibility(View.GONE);
					visibility = false;
				}
			}
		}
		return visibility;
	}

	/**
	 * Fills one generated view from a saved value, choosing the action by view class. Only
	 * non-empty values are written, and filled EditTexts and image buttons are disabled so saved
	 * values cannot be changed.
	 */
	private void setValue(View view, PClaimFields claimFields, String value) {
		if (view instanceof Spinner) {
			setSelection((Spinner) view, value);
		} else if ((view instanceof EditText)) {
			if (value != null && value.length() > 0) {
				((EditText) view).setText(value);
				((EditText) view).setEnabled(false);
			}
			// Every EditText id is recorded, even when its value is empty, so the positional
			// odometer lookup in setFields and setTotal sees the reading boxes.
			mEditTextViewIds.add(view.getId());
		} else if ((view instanceof DatePicker)) {
			setDatePickerVal((DatePicker) view, value);
		} else if ((view instanceof ImageButton)) {
			if (value != null && value.length() > 0) {
				ImageButton imageButton = (ImageButton) view;
				PClaimTypeDetails claimTypeDetail = (PClaimTypeDetails) imageButton
						.getTag();
				// The stored value is written to the shared field definition, so addClaimItem
				// saves it for this field. The content description marks the button as filled for
				// setHeaderValue.
				claimTypeDetail.getClaimfield().setValue(value);
				imageButton.setTag(claimTypeDetail);
				imageButton.setContentDescription(value);
				imageButton.setImageBitmap(null);
				imageButton.setEnabled(false);
			}
		} else if((view instanceof TextView)){
			if(value != null && value.length()>0){
				TextView textView = (TextView) view;
				textView.setText(value);
			}
		}
	}

	/**
	 * Parses the value as yyyy-MM-dd. With a picker, it moves the picker; without one, it writes
	 * the converted display form to the claim-date text. A value that does not parse leaves both
	 * untouched.
	 */
	private void setDatePickerVal(DatePicker datePicker, String value) {

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd", Locale.US);
		Date date;
		try {
			date = dateFormat.parse(value);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			if (datePicker != null) {
				datePicker.updateDate(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
			} else {

				String claimDate = DateTimeUtil.changeDateFormat(value,
						"dd/MM/yyyy", "yyyy-MM-dd");
				mClaimDatePickerTextView.setText(claimDate);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Selects the first adapter entry equal to the string; null or no match leaves the selection
	 * unchanged.
	 */
	private void setSelection(Spinner spinner, String selection) {
		Adapter adapter = spinner.getAdapter();
		for (int index = 0; index < adapter.getCount(); index++) {
			if (selection != null && selection.equals(adapter.getItem(index))) {
				spinner.setSelection(index);
				break;
			}
		}
	}

	/**
	 * Shows every dependent field with its label when the chosen option has dependent options, and
	 * hides them all otherwise. Dependent dropdowns get a new adapter of the dependent option
	 * names, with "api_district" again expanding into the user's districts. With no dependent
	 * options, the adapter is empty.
	 */
	private void setupFieldDependants(List<PClaimTypeDetails> fieldDependants,
			List<PClaimfieldoption> fieldOptionDependants) {
		int visibility = View.GONE;
		if (fieldOptionDependants != null && fieldOptionDependants.size() > 0) {
			visibility = View.VISIBLE;
		}

		if (fieldDependants != null && fieldDependants.size() > 0) {
			for (PClaimTypeDetails fieldDependant : fieldDependants) {
				// Finds the generated view through the field-id to view-id map, so the field must
				// have been built by populateView.
				String fieldViewId = mViewIdHashMap.get(fieldDependant
						.getClaimfield_id());
				View field = (View) mClaimsformlinearlayout
						.findViewById(NumberUtils.parseInt(fieldViewId));
				if (field instanceof Spinner) {
					Spinner spinner = (Spinner) field;
					List<String> values = new ArrayList<String>();
					if (fieldOptionDependants != null
							&& fieldOptionDependants.size() > 0) {
						for (PClaimfieldoption fieldOption : fieldOptionDependants) {
							if (fieldOption.getName().equalsIgnoreCase(
									"api_district") == false) {
								values.add(fieldOption.getName());
							} else {
								List<String> districts = applicationModel
								.getGetUserInfoModel()
								.getJsonUserInfo().getUser().getDistricts();
								if (districts != null && districts.size()>0){
									for(Object district: districts){
										values.add("" + district.toString());
									}
								}
							}
						}
					}

					// Creating adapter for spinner
					ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
							this, android.R.layout.simple_spinner_item, values);

					// Drop down layout style - list view with radio button
					spinnerArrayAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					// attaching data adapter to spinner
					spinner.setAdapter(spinnerArrayAdapter);
				}
				// The label sits directly before its field, so a field at index 0 has no label to
				// toggle.
				int index = mClaimsformlinearlayout.indexOfChild(field);
				if (index > 0 && index < mClaimsformlinearlayout.getChildCount()) {
					TextView tv = (TextView) mClaimsformlinearlayout.getChildAt(index - 1);
					if (tv != null) {
						tv.setVisibility(visibility);
					}
				}
				field.setVisibility(visibility);
			}
		}
	}

	/**
	 * Hands the item to the claims model and starts a new instance in edit mode. That instance
	 * reads the item back through getClaimItemToEdit and the claim through the visit's selected
	 * claim.
	 */
	private void onItemEdit(ClaimItem item) {
		Intent claimEditActivity = new Intent();
		claimEditActivity.setClass(this, ClaimsAddIkyaActivity.class);
		claimEditActivity.putExtra("edit_claim", true);
		applicationModel.getClaimsModel().setClaimItemToEdit(item);
		startActivity(claimEditActivity);
	}

	/**
	 * Read-only dialog listing the head, display date, expense and each saved field. Labels come
	 * from the claim type definition when found, else the raw field name is used.
	 */
	private void showItemDetails(ClaimItem item) {
		if (item != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.claims_item_detail, null);
			LinearLayout detailLayout = (LinearLayout) layout
					.findViewById(R.id.detailLayout);

			// Loaded here when still null; in add mode it is otherwise set only by the
			// expense-head listener.
			if (mClaimTypes == null) {
				mClaimTypes = applicationModel.getClaimsModel().getClaimTypes();
			}
			DClaims claimType = mClaimTypes.getClaimTypeForName(item
					.getClaimHead());
			if (item.getClaimHead() != null) {
				detailLayout.addView(createTextView(
						"Expense Head", item.getClaimHead()));
			}
			if (item.getClaimDate() != null) {
				String claimDate = DateTimeUtil.changeDateFormat(
						item.getClaimDate(), "dd/MM/yyyy",
						"yyyy-MM-dd");
				detailLayout.addView(createTextView(
						"Claim date", claimDate));
			}
			if (item.getExpense() != null) {
				detailLayout.addView(createTextView("Expense",
						item.getExpense()));
			}
			if (item.getFieldDetailsHashMap() != null) {
				LinkedHashMap<String, PClaimFields> fieldAndValues = item
						.getFieldDetailsHashMap();

				List<String> keys = new ArrayList<String>(fieldAndValues.keySet());
				for (int j = 0; j < keys.size(); j++) {
					PClaimTypeDetails claimTypeDetail = claimType == null ? null : claimType
							.getClaimTypeDetailsForFieldName(keys.get(j));
					String fieldLabel = keys.get(j);
					if (claimTypeDetail != null) {
						fieldLabel = claimTypeDetail.getClaimfield().getLabel();
					}
					detailLayout.addView(createTextView(fieldLabel,
							fieldAndValues.get(keys.get(j)).getValue()));
				}
			}

			builder.setView(layout);
			builder.setPositiveButton("Ok", null);
			builder.show();
		}
	}

	/**
	 * Builds one line of the form "heading: value" in 14 sp black text.
	 */
	private TextView createTextView(String heading, String value) {
		TextView tv = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(params);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setText(heading + ": " + value);
		tv.setTextColor(Color.BLACK);
		return tv;
	}

	private View.OnClickListener mItemDetailClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ClaimItem item = (ClaimItem) v.getTag();
			showItemDetails(item);
		}
	};

	/**
	 * Selects this claim on the visit before launching, since the edit instance reads the claim
	 * from there in onCreate.
	 */
	private View.OnClickListener mItemEditClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getApplicationModel().getVisitsModel().getActiveVisitData()
					.setSelectedClaim(mCurrentClaim);
			ClaimItem item = (ClaimItem) v.getTag();
			onItemEdit(item);
		}
	};

	private View.OnClickListener mStartDateImageButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showDatePicker(true, true);
		}
	};

	private View.OnClickListener mEndDateImageButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showDatePicker(false, true);
		}
	};

	/**
	 * Shows a date-only dialog; on OK, the dialog's DatePicker is stored in the matching field and
	 * its text view updated. isClaimStarted true means the start/end range, chosen by isStartDate.
	 * False means the per-item claim date, whose dialog starts from the previous pick.
	 */
	protected void showDatePicker(boolean isStartDate, boolean isClaimStarted) {
		final Dialog dialogbox = new Dialog(this);
		dialogbox.setCancelable(true);
		dialogbox.setContentView(R.layout.custom_dialog_datepicker_timepicker);
		dialogbox.setTitle("Date Picker");

		final DatePicker datePicker = (DatePicker) dialogbox
				.findViewById(R.id.date_picker);

		if (!isClaimStarted && mClaimDate != null) {
			int claimYear = mClaimDate.getYear();
			int claimMonth = mClaimDate.getMonth();
			int claimDay = mClaimDate.getDayOfMonth();

			datePicker.updateDate(claimYear, claimMonth, claimDay);
		}

		final TimePicker timePicker = (TimePicker) dialogbox
				.findViewById(R.id.time_picker);
		timePicker.setVisibility(View.GONE);
		Button okyButton = (Button) dialogbox.findViewById(R.id.ok_submit);
		okyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int year = datePicker.getYear();
				int month = datePicker.getMonth();
				int date = datePicker.getDayOfMonth();
				String selectedDate = DateTimeUtil.setupDateFormat(month, date,
						year, 0, 0);

				if (isClaimStarted) {
					if (isStartDate) {
						// Keeping the picker reference lets initCurrentClaim read the chosen
						// values later.
						mClaimStartDate = datePicker;
						mStartDateTextView.setText(selectedDate);
					} else {
						mClaimEndDate = datePicker;
						mEndDateTextView.setText(selectedDate);
					}
				} else {

					mClaimDate = datePicker;
					// Uses the same conversion as showAddClaimItemsView, which addClaimItem
					// reverses.
					selectedDate = DateTimeUtil.changeDateFormat(selectedDate,
							"dd/MM/yyyy",
							"yyyy-MM-dd");
					mClaimDatePickerTextView.setText(selectedDate);
				}
				dialogbox.dismiss();
			}
		});

		dialogbox.show();
	}

	/**
	 * Returns today's date formatted by DateTimeUtil.setupDateFormat with hour and minute 0.
	 */
	private String setUpCalendar() {
		Calendar c = Calendar.getInstance();
		int date = c.get(Calendar.DATE);
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);

		String selectedDate = DateTimeUtil.setupDateFormat(month, date, year, 0,
				0);

		return selectedDate;
	}

	/**
	 * Starts the camera screen with request code view id + 25000, passing the same number as
	 * "save_value". onActivityResult takes the remainder by 25000 to find the button again; for
	 * example, id 103 becomes 25103 and back 103, which holds for ids below 25000.
	 */
	private View.OnClickListener mImageButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			boolean hasCamera = AndroidCameraUtil
					.checkCameraHardware(ClaimsAddIkyaActivity.this);
			if (hasCamera) {
				Intent cameraintent = new Intent(ClaimsAddIkyaActivity.this,
						AndroidCamera.class);
				cameraintent.putExtra("save_value",
						"" + (view.getId() + 25000));
				startActivityForResult(cameraintent, view.getId() + 25000);
			} else {
				showToast("Camera hardware not found", Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * Turns the returned "data" bytes into a 70 by 70 thumbnail on the button. It stores the full
	 * bytes on the button's field definition, where the submit checks and addClaimItem read them.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int viewId = requestCode % 25000;
		if (data != null && data.getExtras() != null) {
			Bundle extras = data.getExtras();
			ImageButton imageButton = (ImageButton) findViewById(viewId);
			byte[] pic = extras.getByteArray("data");
			if(pic != null && pic.length > 0){
				// If decoding fails, only the thumbnail is skipped; the bytes are still stored.
				Bitmap bitmap = BitmapFactory.decodeByteArray(pic, 0, pic.length);
				if (bitmap != null) {
					Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, 70, 70, true);
					imageButton.setImageBitmap(thumbnail);
				}
				PClaimTypeDetails claimTypeDetail = (PClaimTypeDetails) imageButton.getTag();
				claimTypeDetail.getClaimfield().setBuf(pic);
				imageButton.setTag(claimTypeDetail);
			}
		}
	}

	
	public void surfaceCreated(final SurfaceHolder holder) {
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Same odometer arithmetic as setFields, without hiding anything. With a closing reading above
	 * 0, the total becomes closing minus opening and the expense becomes that total times 2.5; for
	 * example, 250 and 300 give 50 and "125.0". With no closing reading, nothing changes.
	 */
	private void setTotal() {
		if (mEditTextViewIds.size() >= 3) {

			int size = mEditTextViewIds.size();
			int openingReadingViewId = mEditTextViewIds.get(size - 3);
			int closingReadingViewId = mEditTextViewIds.get(size - 2);
			int totalDistanceViewId = mEditTextViewIds.get(size - 1);

			EditText openingReadingEditText = (EditText) findViewById(openingReadingViewId);
			EditText closingReadingEditText = (EditText) findViewById(closingReadingViewId);
			EditText totalDistanceEditText = (EditText) findViewById(totalDistanceViewId);

			int openingReading = NumberUtils.parseInt(openingReadingEditText
					.getText().toString());
			int closingReading = NumberUtils.parseInt(closingReadingEditText
					.getText().toString());

			if (closingReading > 0) {
				int totalDistance = (closingReading - openingReading);
				totalDistanceEditText.setText("" + totalDistance);

				String expense = (totalDistance * 2.5) + "";
				mExpense.setText(expense);
			}
		}
	}
	
	/**
	 * In edit mode back is ignored, so the screen closes only through a SUBMIT_CLAIM result.
	 */
	@Override
	public void onBackPressed() {
		if (isEditClaim == false) {
			super.onBackPressed();
		}
	}

	/**
	 * Clears the application's data and ends the process.
	 */
	@Override
	protected void doLogout() {
		applicationModel.clearApplicationData();
		android.os.Process.killProcess(android.os.Process.myPid());
		Intent i = new Intent(ClaimsAddIkyaActivity.this, LoginActivity.class);
		i.putExtra("cleardata", true);
		startActivity(i);
	}

}
