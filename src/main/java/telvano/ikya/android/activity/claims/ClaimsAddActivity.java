/*
 * Builds an expense claim from items and sends it. The form for each item is generated from
 * downloaded claim-type definitions, and amounts are computed from per-type formula strings over
 * the values the user enters. initCurrentClaim creates a claim and stores it as the active visit's
 * selected claim. addClaimItem validates the form, adds an item and shows it in the summary, and
 * confirmSubmit hands the claim to the claims model, whose result comes back through
 * onRecieveMajorUpdate. Field listeners write values into mExpenseTypeAmount under each field's
 * name, and evaluate resolves formula tokens against that map to fill the expense box, its title
 * and the validation checks. Launched with the boolean extra "edit_claim", the same activity edits
 * the item held by the claims model and finishes after saving it.
 */
package telvano.ikya.android.activity.claims;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.Constant;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.Claim;
import telvano.ikya.android.data.ClaimItem;
import telvano.ikya.android.data.DClaims;
import telvano.ikya.android.data.Mclaims;
import telvano.ikya.android.data.PClaimFields;
import telvano.ikya.android.data.PClaimTypeDetails;
import telvano.ikya.android.data.PClaimfieldoption;
import telvano.ikya.android.productinfo.variants.view.ExtendedEditText;
import telvano.ikya.android.sales_tab.AndroidCamera;
import telvano.ikya.android.util.AndroidCameraUtil;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.CustomFieldsUtil;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import telvano.ikya.android.view.custom.CustomSearchableSpinner;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

/**
 * Extends BaseActivity, from which applicationModel, showToast, showProgress, dismissProgress,
 * initActivity and the two update callbacks overridden here are inherited.
 */
public class ClaimsAddActivity extends BaseActivity {

	private static final String TAG = "ClaimsAddActivity";
	private TextView mAddEditTitle;
	private LinearLayout mEditLayout,mButtonLayout;
	private Button mClaimEdit;
	private String mClaimTypeName;
	private Spinner mspinner;
	private EditText mExpense,mRemarks;
	private Button mClaimAdd, mClaimSubmit;
	private Spinner claims;
	private DatePicker mClaimDate,mClaimStartDate,mClaimEndDate;
	private TextView mExpenseTitle,mStartDateTextView,mEndDateTextView,mClaimDatePickerTextView;
	private ImageButton mStartDateImageButton,mEndDateImageButton,mClaimDatePickerImageView;
	private Button mContinue;
	private Claim mCurrentClaim;
	private LinearLayout mAddEditLayout,mExpenseSummary,mClaimsformlinearlayout,mClaimDateLayout;
	private Mclaims mClaimTypes;
	/**
	 * mViewIdHashMap maps a claim field id to its generated view id. mExpenseTypeAmount maps a
	 * field name to its current value, used as a formula operand. mClaimIdFormula and mClaimLimit
	 * map a claim type id to its expense and limit formulas. mExpenseShowTitle maps title text to
	 * an expression and is emptied by each setExpense. mValidation maps an alert message to an
	 * expression that must come out above zero.
	 */
	private HashMap<String, String> mViewIdHashMap,mExpenseTypeAmount,mClaimIdFormula,mClaimLimit,mExpenseShowTitle,mValidation;
	private LinearLayout.LayoutParams Layout_param;
	private CustomFieldsUtil mUtilClaimFields;
	/**
	 * Maps a generated view id, as a string, to the claim type detail that view was built from.
	 */
	private HashMap<String, PClaimTypeDetails> mViewIdClaimsHashMap;
	/**
	 * Maps a generated view id to the last value known for that field, filled from the item being
	 * edited and from typing. showField and setupFieldDependants restore values from it.
	 */
	private HashMap<String, String> mViewIdValuesHashMap;
	/**
	 * Ids of text fields in the order populateView created them. setTravelClaimChangesParijat
	 * picks fields by their position counted from the end of this list.
	 */
	private List<Integer> mEditTextViewIds;
	/**
	 * Option last chosen in either kind of dropdown. setTravelClaimChangesParijat only recomputes
	 * the expense once this is set.
	 */
	private PClaimfieldoption mSelectedOption;
	/**
	 * True when the activity is started with the "edit_claim" extra by onItemEdit. The screen then
	 * edits one stored item instead of adding new ones.
	 */
	Boolean isEditClaim = false;
	/**
	 * mblockingDate is the number of days before the base date that addClaimItem still accepts as
	 * an item date.
	 */
	private int mblockingDate,metreReadingValidate;
	private double mKms,mRate,mBase,mTax;
	private boolean mCompanyRspl,mCompanyParijat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Company flags switch a few behaviours: mCompanyParijat hides the item date button and
		// rebuilds the form after each add, and mCompanyRspl clears the expense box when a formula
		// gives zero on a text change.
		mCompanyRspl = applicationModel.getGetCompanyInfoModel().isCompany(Constant.RSPL_COMPANY_ID);
		mCompanyParijat = applicationModel.getGetCompanyInfoModel().isCompany(Constant.PARIJAT_COMPANY_ID);
		mViewIdHashMap = new HashMap<String, String>();
		mExpenseTypeAmount = new HashMap<String, String>();
		mClaimIdFormula = new HashMap<String, String>();
		mClaimLimit = new HashMap<String, String>();
		mExpenseShowTitle = new HashMap<String, String>();
		mValidation = new HashMap<String, String>();
		mClaimTypes = applicationModel.getClaimsModel().getClaimTypes();// contains all previous claim types, fields and options.
		// Both maps are keyed by claim type id, so a later refresh in onResume or after a CLAIMS
		// update simply overwrites the entries.
		if(mClaimTypes!=null){
		for (DClaims dClaims : applicationModel.getClaimsModel().getClaimTypes().getClaims()) {
			mClaimIdFormula.put(dClaims.getClaimType().getId(),dClaims.getClaimType().getExpenseformula());
		}
		for (DClaims dClaims : applicationModel.getClaimsModel().getClaimTypes().getClaims()) {
			mClaimLimit.put(dClaims.getClaimType().getId(),dClaims.getClaimType().getClaimLimit());
		}
		}
		mViewIdClaimsHashMap = new HashMap<String, PClaimTypeDetails>();
		mViewIdValuesHashMap = new HashMap<String, String>();
		Bundle extras = getIntent().getExtras();
		// Without extras isEditClaim stays false, so the screen opens in add mode.
		if (extras != null) {
			isEditClaim = extras.getBoolean("edit_claim");
		}
		mEditTextViewIds = new ArrayList<Integer>();
		// Get active claim
		mCurrentClaim = getApplicationModel().getVisitsModel().getActiveVisitData().getSelectedClaim();
		// Edit mode skips the start screen and builds the item form at once; updateViewForAddEdit
		// later locks the head spinner on the item's type.
		if (isEditClaim) {
				mClaimTypes = applicationModel.getClaimsModel().getClaimTypes();
			showAddClaimItemsView(mClaimTypes.getClaims());
		} else {
			showAddClaimStartView();
		}
		
	}

	/**
	 * Results of claims-model requests arrive here: CLAIMS after the field definitions are
	 * fetched, and SUBMIT_CLAIM after confirmSubmit sends the claim. object carries the server
	 * message.
	 */
	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opStates, Object object) {
		switch (api) {

		case CLAIMS:
			switch (opStates) {
			case OPERATION_RESULT_TRUE:
				showToast("Fields downLoaded successfully",Toast.LENGTH_SHORT);
				// Builds the item form now that definitions exist, then refreshes the formula and
				// limit maps from them.
				showCustomFieldsIfAvaialble();
				mClaimTypes = applicationModel.getClaimsModel().getClaimTypes();
				if(mClaimTypes!=null){
					for (DClaims dClaims : applicationModel.getClaimsModel().getClaimTypes().getClaims()) {
						mClaimIdFormula.put(dClaims.getClaimType().getId(),dClaims.getClaimType().getExpenseformula());
					}
					for (DClaims dClaims : applicationModel.getClaimsModel().getClaimTypes().getClaims()) {
						mClaimLimit.put(dClaims.getClaimType().getId(),dClaims.getClaimType().getClaimLimit());
					}
				}
				break;
			case OPERATION_RESULT_FALSE:
				showToast("No Fields Found",Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
			break;

		case SUBMIT_CLAIM:
			switch (opStates) {
			case OPERATION_RESULT_TRUE:
				// The alert reads mCurrentClaim's id before the claim is replaced further down.
				showAlert(object + ", Claim id: " + mCurrentClaim.getId());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The newest claim goes first in the visit's claim list.
						applicationModel.getVisitsModel().getActiveVisitData().getMyClaimList().getClaims().add(0, mCurrentClaim);
					}
				});
				applicationModel.getClaimsModel().saveToMyClaims();
				mExpenseSummary.removeAllViews();
				mExpenseSummary.removeAllViewsInLayout();
				mExpenseSummary.setVisibility(View.GONE);
				// Rebuilding the screen runs initCurrentClaim while the submitted claim is still
				// selected, so no new claim is made there and the summary is refilled with the
				// submitted items. Clearing the selection and then calling initCurrentClaim again
				// creates the fresh claim.
				showAddClaimStartView();
				applicationModel.getVisitsModel().getActiveVisitData().setSelectedClaim(null);
				initCurrentClaim();
				// Re-enables the submit button of the rebuilt layout, because confirmSubmit
				// disabled the previous one.
				mClaimSubmit.setEnabled(true);
				dismissProgress();
				// Removes the submitted claim's rows, which the rebuilt screen added to the new
				// summary layout.
				mExpenseSummary.removeAllViews();
				break;
			case OPERATION_RESULT_FALSE:
				// On failure the claim stays selected with its items, so the user can submit
				// again.
				showToast((String) object, Toast.LENGTH_SHORT);
				mClaimSubmit.setEnabled(true);
				dismissProgress();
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
	 * The summary is cleared before refilling so that rows added during onCreate are not shown
	 * twice. Refilling from the selected claim also picks up items changed by an edit screen that
	 * has since finished. In edit mode no rows are rebuilt.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mExpenseSummary != null) 
		mExpenseSummary.removeAllViews();
		mCurrentClaim = getApplicationModel().getVisitsModel().getActiveVisitData().getSelectedClaim();
		if (mCurrentClaim != null && !isEditClaim && mExpenseSummary != null) {
			for (ClaimItem item : mCurrentClaim.getItems()) {
				updateClaimSummary(item);
			}
		}
		// Refreshes the formula and limit maps from the current definitions.
		mClaimTypes = applicationModel.getClaimsModel().getClaimTypes();
		if(mClaimTypes!=null){
		for (DClaims dClaims : applicationModel.getClaimsModel().getClaimTypes().getClaims()) {
			mClaimIdFormula.put(dClaims.getClaimType().getId(),dClaims.getClaimType().getExpenseformula());
		}
		for (DClaims dClaims : applicationModel.getClaimsModel().getClaimTypes().getClaims()) {
			mClaimLimit.put(dClaims.getClaimType().getId(),dClaims.getClaimType().getClaimLimit());
		}
		}
	}

	/**
	 * Inflates the start layout, then hides it and continues straight away. onContinueClick
	 * replaces the content with the item form whenever claim definitions are already present.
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
		mStartDateImageButton.setOnClickListener(mStartDateImageButtonClickListener);
		mEndDateImageButton.setOnClickListener(mEndDateImageButtonClickListener);
		mContinue.setOnClickListener(mContinueClickListener);
		// The start form is never shown. Continuing immediately creates the claim, using today's
		// dates unless range dates were picked earlier.
		claimStartLayout.setVisibility(View.GONE);
		onContinueClick();
		String selectedDate = setUpCalendar();
		mStartDateTextView.setText(selectedDate);
		mEndDateTextView.setText(selectedDate);
		// Populate summary if not null
		if (mCurrentClaim != null) {
			for (ClaimItem item : mCurrentClaim.getItems()) {
				updateClaimSummary(item);
			}
		}
	}

	/**
	 * Builds the item form for the given claim types. The expense-head spinner lists their names,
	 * and each selection generates that type's fields into mClaimsformlinearlayout through
	 * onClaimTypeSelected.
	 */
	private void showAddClaimItemsView(List<DClaims> claimTypes) {
		setContentView(R.layout.claims_add_items);
		mAddEditLayout = (LinearLayout) findViewById(R.id.claimAddEditLayout);
		mAddEditTitle = (TextView) findViewById(R.id.claimAddEditTitle);
		if (isEditClaim) {
			mAddEditTitle.setText(R.string.claim_edit);
		} else {
			mAddEditTitle.setText(R.string.claim_add);
		}
		ArrayList<String> claimTypeNames = new ArrayList<String>();
		for (DClaims claimType : claimTypes) {
			claimTypeNames.add(claimType.getClaimType().getName());
		}
		mButtonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
		mClaimAdd = (Button) findViewById(R.id.claimAddItems);
		mClaimAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				addClaimItem();
				// Cleared after every add, because applyOp may have set it while validation rules
				// were checked.
				onlyDateCase = false;
			}	
		});
		mClaimSubmit = (Button) findViewById(R.id.claimSubmit);
		mClaimSubmit.setOnClickListener(mClaimSubmitClickListener);
		mEditLayout = (LinearLayout) findViewById(R.id.editLayout);
		mClaimEdit = (Button) findViewById(R.id.editClaim);
		mClaimEdit.setOnClickListener(mClaimEditClickListener);
		mClaimsformlinearlayout = (LinearLayout) findViewById(R.id.claimsformlinearlayout);
		mClaimDateLayout = (LinearLayout) findViewById(R.id.claimDateLayout);
		mClaimDatePickerTextView = (TextView) findViewById(R.id.claimadd_datepicker_tv);
		mClaimDatePickerImageView = (ImageButton) findViewById(R.id.claimadd_datepicker_im);
		mClaimDatePickerImageView.setOnClickListener(mClaimDatePickerImageViewClickListener);
		mExpenseSummary = (LinearLayout) findViewById(R.id.expenseSummary);
		Layout_param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// CustomFieldsUtil creates the generated field views and their labels inside
		// mClaimsformlinearlayout, using the layout params given here.
		mUtilClaimFields = new CustomFieldsUtil(ClaimsAddActivity.this, mClaimsformlinearlayout, Layout_param);
		mExpense = (EditText) findViewById(R.id.expenseRemark);
		mExpenseTitle = (TextView) findViewById(R.id.expenseRemarkTitle);
		if (mCompanyParijat) {
			mClaimDatePickerImageView.setVisibility(View.GONE);
		} else {
			mClaimDatePickerImageView.setVisibility(View.VISIBLE);
		}
		claims = (Spinner) findViewById(R.id.expenseHead);
		// Adapter items are the plain type names, so getSelectedItem returns a String, and the
		// type is looked up again with getClaimTypeForName.
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,							claimTypeNames);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		claims.setAdapter(spinnerArrayAdapter);
		claims.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View view,
					int position, long id) {
				onClaimTypeSelected(parentView);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// The item date text starts at today. addClaimItem reads the date back from this text
		// view, not from a picker.
		String claimDate = DateTimeUtil.changeDateFormat(setUpCalendar(), "dd/MM/yyyy", "yyyy-MM-dd");
		mClaimDatePickerTextView.setText(claimDate);
	}

	/**
	 * Runs on each head selection. It resets the recorded text field ids and the expense, decides
	 * whether the expense can be typed, and shows or hides the date and expense rows before
	 * rebuilding the form.
	 */
	private void onClaimTypeSelected(AdapterView<?> parentView) {
		mEditTextViewIds.clear();
		metreReadingValidate = 1;
		mExpense.setText("");
		// getChildAt(0) is null until the spinner has laid out a row, so selections before that
		// are ignored.
		if (parentView != null && parentView.getChildAt(0) != null && claims != null) {
			mClaimTypeName = claims.getSelectedItem().toString();
			DClaims claimType = applicationModel.getClaimsModel().getClaimTypes().getClaimTypeForName(mClaimTypeName);
			// An expenseeditable value of "0" means the amount comes only from the formula.
			if (claimType.getClaimType().getExpenseeditable() != null
					&& claimType.getClaimType().getExpenseeditable().equalsIgnoreCase("0")) {
				mExpense.setEnabled(false);
			} else {
				mExpense.setEnabled(true);
			}
			// A selectable value of "0" marks a type that addClaimItem refuses, so the date and
			// expense rows are hidden. The form is still built in both branches.
			if (claimType.getClaimType().getSelectable() != null
					&& claimType.getClaimType().getSelectable().equalsIgnoreCase("0")) {
				if (mClaimDateLayout != null && mExpense != null) {
					mClaimDateLayout.setVisibility(View.GONE);
					mExpense.setVisibility(View.GONE);
					mExpenseTitle.setVisibility(View.GONE);
				}
				onClaimTypeSelected(mClaimTypeName);
			} else {
				if (mClaimDateLayout != null && mExpense != null) {
					mClaimDateLayout.setVisibility(View.VISIBLE);
					mExpense.setVisibility(View.VISIBLE);
					mExpenseTitle.setVisibility(View.VISIBLE);
					mExpense.setText("");
					mExpenseTitle.setText("Expense");
				}
				onClaimTypeSelected(mClaimTypeName);
			}
		}
	}

	/**
	 * Handles the answer No to adding the typed expense. With no items yet it explains that
	 * nothing can be sent; otherwise it only closes the dialog, without submitting.
	 */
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
	/**
	 * Detail button of a summary row. Its tag is the ClaimItem set in updateClaimSummary.
	 */
	private OnClickListener mItemDetailClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Get item
			ClaimItem item = (ClaimItem) v.getTag();
			showItemDetails(item);
		}

	};
	/**
	 * Makes mCurrentClaim the selected claim so that the edit screen, which reads the selected
	 * claim in onCreate, works on the same claim. It then opens that screen for the tapped item.
	 */
	private OnClickListener mItemEditClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			getApplicationModel().getVisitsModel().getActiveVisitData().setSelectedClaim(mCurrentClaim);
			ClaimItem item = (ClaimItem) v.getTag();
			onItemEdit(item);
		}
	};
	/**
	 * Handles the answer Yes. It adds the typed item first and submits only if addClaimItem
	 * accepted it, so a failed check leaves the claim unsent.
	 */
	private DialogInterface.OnClickListener mAddItemYesClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			boolean added = addClaimItem();
			onlyDateCase = false;
			if (added) {
				confirmSubmit();
			}
		}
	};
	/**
	 * With text in the expense box, the user is asked whether to add it as an item before sending.
	 * An empty box submits the existing items, or warns when there are none.
	 */
	private OnClickListener mClaimSubmitClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if(mExpense.getText().toString()!=null && mExpense.getText().toString().length()>0){
			String confirmAddClaimItem = getResources().getString(
					R.string.confirm_add_claimitem);
			String positiveButton = getResources().getString(R.string.yes);
			String negativeButton = getResources().getString(R.string.no);
			showAlert(confirmAddClaimItem, positiveButton, negativeButton,mAddItemYesClickListener, mAddItemNoClickListener);
			}
			else{
				if(mCurrentClaim == null || mCurrentClaim.getItems()==null || mCurrentClaim.getItems().size()==0){
					showAlert("Please enter claims. There are no claims for submission!");
				}
				else 
					confirmSubmit();
			}
		}
	};
	/**
	 * Saves the edited item through addClaimItem(true), which finishes the screen on success.
	 */
	private OnClickListener mClaimEditClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			applicationModel.getClaimsModel().getClaimItemToEdit();
			addClaimItem(true);
			onlyDateCase = false;
		}
	};
	private OnClickListener mStartDateImageButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showDatePicker(true, true);
		}
	};
	private OnClickListener mEndDateImageButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showDatePicker(false, true);
		}
	};
	/**
	 * Item date picker: when the second flag is false the first one is not read.
	 */
	private OnClickListener mClaimDatePickerImageViewClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showDatePicker(true, false);
		}
	};
	private OnClickListener mContinueClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			onContinueClick();
		}
	};
	/**
	 * Starts the camera screen with the button id plus 25000 as request code and "save_value".
	 * onActivityResult takes the remainder modulo 25000 to find the button again; for example, id
	 * 103 gives 25103, which maps back to 103.
	 */
	private OnClickListener mImageButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			boolean hasCamera = AndroidCameraUtil.checkCameraHardware(ClaimsAddActivity.this);
			if (hasCamera) {
				// Open camera
				Intent cameraintent = new Intent(ClaimsAddActivity.this,AndroidCamera.class);
				cameraintent.putExtra("save_value", String.valueOf(view.getId() + 25000));
				startActivityForResult(cameraintent, view.getId() + 25000);
			} else {
				showToast("Camera hardware not found", Toast.LENGTH_SHORT);
			}
		}
	};
	/**
	 * Listener for generated date fields, and for pickers that setDatePickerVal sets up again.
	 */
	private OnDateChangedListener mDateChangedListener = new OnDateChangedListener() {
		
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			  Calendar cal = Calendar.getInstance();
			  
			// Builds a zero-padded yyyy-MM-dd string so that plain string comparison with today's
			// date orders by day. For example, zero-based month 2 becomes "03".
			String strDate = (year)+"-";
			if((monthOfYear + 1)<10) strDate += "0";
			strDate += (monthOfYear+1)+"-";
			if(dayOfMonth<10) strDate+="0";
			strDate += dayOfMonth;
			String currentDate = DateTimeUtil.getTodaysDate("yyyy-MM-dd");
			// Dates in the future are reset to today
			if(currentDate.compareTo(strDate)<0) {
					// init moves the picker back to today and keeps this listener attached. The
					// future date is not stored.
					view.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), mDateChangedListener);
			} else 
			{
				// Generated date pickers carry their claim type detail as tag; without a tag the
				// date is not stored.
				PClaimTypeDetails claimTypeDetail = (PClaimTypeDetails) view.getTag();
				if (claimTypeDetail != null) {
					// Put the value in expense string.
					String fieldName = claimTypeDetail.getClaimfield().getName();
					
					// The date is stored as yyyy-MM-dd under the field name, which is the form the
					// '$' operator passes to diffInDays.
					mExpenseTypeAmount.put(claimTypeDetail.getClaimfield().getName(), getDate((DatePicker) view));
					
					DClaims claimType = applicationModel.getClaimsModel().getClaimTypes().getClaimType(claimTypeDetail.getClaimtype_id());
					
					if (claimType.getClaimType() != null && claimType!=null) {
						// expensetitle and fieldvalidation are comma-separated "key:expression"
						// pairs. A pair without ':' is dropped, and anything after a second ':' is
						// ignored. For example, "Days:from $ to" stores key "Days" with expression
						// "from $ to".
						String expenseTitle = claimType.getClaimType().getExpensetitle();
						if(expenseTitle!=null){
							String[] tokens = expenseTitle.split(",");
							for (int i = 0; i < tokens.length; i++) {
								String[] fields = tokens[i].split(":");
								if (fields.length > 1) {
									mExpenseShowTitle.put(fields[0], fields[1]);
								}
							}
						}
					}	
					
					if (claimType.getClaimType() != null && claimType!=null) {
						String validationList = claimType.getClaimType().getFieldvalidation();
						if(validationList!=null){
							// Each new validation list replaces the previous type's rules instead
							// of adding to them.
							mValidation.clear();
							String[] tokens = validationList.split(",");
							for (int i = 0; i < tokens.length; i++) {
								String[] fields = tokens[i].split(":");
								if (fields.length > 1) {
									mValidation.put(fields[0], fields[1]);
								}
							}
						}
					}	
					// Recomputes the expense now that the date operand has changed.
					setTravelClaimChangesParijat();
				}
			}		
		}
	};
	/**
	 * Set by applyOp when a '$' date difference is zero. addClaimItem resets it before each rule
	 * and lets the rule pass when it is set, so a same-day range is accepted even though it
	 * evaluates to 0.
	 */
	private boolean onlyDateCase = false;
	/**
	 * Listener for generated DropDown fields. It records the chosen option, feeds its amount limit
	 * into the formula operands, shows or hides dependant fields and recomputes the expense.
	 */
	private OnItemSelectedListener onSpinnerSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Restores applicationModel through the inherited initActivity when it is not set.
			if (applicationModel == null) {
				initActivity();
			}
			// populateView tagged every generated view with its claim type detail, which
			// identifies the field and its claim type.
			PClaimTypeDetails claimTypeDetails = (PClaimTypeDetails) parent.getTag();
			DClaims claimType = applicationModel.getClaimsModel().getClaimTypes().getClaimType(claimTypeDetails.getClaimtype_id());
			if (claimType.getClaimType().getExpenseeditable()!=null && claimType.getClaimType().getExpenseeditable().equalsIgnoreCase("0")) {
				mExpense.setEnabled(false);
			} else {
				mExpense.setEnabled(true);
			}
			if (claimType.getClaimType() != null && claimType!=null) {
				String expenseTitle = claimType.getClaimType().getExpensetitle();
				if(expenseTitle!=null){
					String[] tokens = expenseTitle.split(",");
					for (int i = 0; i < tokens.length; i++) {
						String[] fields = tokens[i].split(":");
						if (fields.length > 1) {
							mExpenseShowTitle.put(fields[0], fields[1]);
						}
					}
				}
			}	
			if (claimType.getClaimType() != null && claimType!=null) {
				String validationList = claimType.getClaimType().getFieldvalidation();
				if(validationList!=null){
					mValidation.clear();
					String[] tokens = validationList.split(",");
					for (int i = 0; i < tokens.length; i++) {
						String[] fields = tokens[i].split(":");
						if (fields.length > 1) {
							mValidation.put(fields[0], fields[1]);
						}
					}
				}
			}	
			
			// 1. Get selected option
			// 2. Get option-dependant values
			PClaimfieldoption selectedOption = null;
			Object object = parent.getSelectedItem();
			// Items may be option objects or plain strings. Objects match on both id and name,
			// because options expanded from "api_district" share one id and differ only by name.
			for (PClaimfieldoption option : claimTypeDetails.getClaimfield().getClaimfieldoption()) {
				if (object instanceof PClaimfieldoption) {
					PClaimfieldoption selection = (PClaimfieldoption) object;
					if (option.getId().equals(selection.getId())
							&& option.getName().equals(selection.getName())) {
						selectedOption = option;
						break;
					}
				} else if (option.getName().equals(object.toString())) {
					selectedOption = option;
					break;
				}
			}
			if (selectedOption != null) {
				String fieldName = claimTypeDetails.getClaimfield().getName();
				// A positive amount limit becomes this field's operand value. Any other value
				// stores "0", so formulas never see the previous option's limit.
				if (NumberUtils.parseDouble(selectedOption.getAmountlimit()) > 0) {
					mExpenseTypeAmount.put(claimTypeDetails.getClaimfield().getName(),
							selectedOption.getAmountlimit());
					Logg.i(TAG+ claimTypeDetails.getClaimfield().getName(),selectedOption.getAmountlimit());
				} else {
					mExpenseTypeAmount.put(claimTypeDetails.getClaimfield().getName(),"0");
					Logg.i(TAG+ claimTypeDetails.getClaimfield().getName(), "0");
				}
				if (claimTypeDetails.getClaimfield().getIs_visible() != null
						&& claimTypeDetails.getClaimfield().getIs_visible().equalsIgnoreCase("0")) {
					// A hidden field also hides its label, found at the field id plus 5000.
					parent.setVisibility(View.GONE);
					mClaimsformlinearlayout.findViewById(parent.getId() + 5000).setVisibility(View.GONE);
				}
				mSelectedOption = selectedOption;
				Logg.d(TAG,"Field name: " + fieldName + ", Selected option: "  + mSelectedOption.getName());
			}
			List<PClaimfieldoption> fieldOptionDependants = null;
			if (selectedOption != null) {
				// Only options with hasmany "1" bring dependant options. Otherwise null is passed
				// on, and setupFieldDependants hides the dependants.
				if (selectedOption.getHasmany().equals("1")) {
					fieldOptionDependants = claimType.getFieldOptionDependants(selectedOption.getId());
				}
			}
			List<PClaimTypeDetails> fieldDependants = claimType.getFieldDependants(claimTypeDetails.getClaimfield_id());
			setupFieldDependants(fieldDependants, fieldOptionDependants);
			
			// A chosen option with selectable "0" counts as no choice, so the expense box is
			// cleared instead of recomputed.
			if(selectedOption != null && !selectedOption.getSelectable().equalsIgnoreCase("0")) {
				setTravelClaimChangesParijat();
			}
			else{
				mExpense.setText("");
				mExpenseTitle.setText("Expense");
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/** Evaluates a space separated expression whose operands are field names; '$' gives the days between two dates. */
	public double evaluate(String expression){
	    // Stack for numbers: 'values'
	    Stack<String> values = new Stack<String>();
	    
	    // Stack for Operators: 'ops'
	    Stack<String> ops = new Stack<String>();
	    // Tokens must be separated by single spaces. Empty tokens from repeated spaces are
	    // skipped. Any token that is neither a field name, a brace nor one of + - * / $ pushes 0,
	    // and that includes numeric literals.
	    String[] tokens = expression.split(" ");
	    double res = 0;
	    // For example, with a=2, b=3 and c=4, the expression "a + b * c" works like this. 2 and 3
	    // are pushed. '*' waits above '+', because hasPrecedence("*","+") is false. 4 is pushed.
	    // The final loop applies '*' to get 12.0 and then '+' to get 14.0.
	    for (int i = 0; i < tokens.length; i++)
	    {
	    	if(tokens[i].equalsIgnoreCase(" ")||tokens[i].equalsIgnoreCase("")){
	    		continue;
	    	}
	    	
	        // Current token is a field name, push its value to stack for numbers
	        if(mExpenseTypeAmount.containsKey(tokens[i])){
	        	// A field name mapped to null reads as 0.
	        	if(mExpenseTypeAmount.get(tokens[i])!=null)
	            values.push(mExpenseTypeAmount.get(tokens[i]));
	        	else
	        	values.push("0");
	        }
	        // Current token is an opening brace, push it to 'ops'
	        else if (tokens[i].equalsIgnoreCase("("))
	            ops.push(tokens[i]);
	        // Closing brace encountered, solve entire brace
	        else if (tokens[i].equalsIgnoreCase(")"))
	        {
	            // Applies operators back to the matching '(' and then discards the brace.
	            while (!ops.peek().equalsIgnoreCase("("))
	              values.push(""+applyOp(ops.pop(), values.pop(), values.pop()));
	            ops.pop();
	        }
	        // Current token is an operator.
	        else if (tokens[i].equalsIgnoreCase("+") || tokens[i].equalsIgnoreCase("-") ||
	                 tokens[i].equalsIgnoreCase("*") || tokens[i].equalsIgnoreCase("/") ||
	                 tokens[i].equalsIgnoreCase("$"))
	        {
	            // While top of 'ops' has same or greater precedence to current
	            // token, which is an operator. Apply operator on top of 'ops'
	            // to top two elements in values stack
	            while (!ops.empty() && hasPrecedence(tokens[i], ops.peek()))
	              values.push(""+applyOp(ops.pop(), values.pop(), values.pop()));
	   
	            // Push current token to 'ops'.
	            ops.push(tokens[i]);
	        }else
	        	values.push("0");
	    }
	    // Entire expression has been parsed at this point, apply remaining
	    // ops to remaining values
	    try{
	    // If this final pass runs out of operands, the exception is caught and the result stays 0.
	    while (!ops.empty())
	        values.push(""+applyOp(ops.pop(), values.pop(), values.pop()));
	    // Results are pushed back as strings such as "14.0" and parsed again, so the value stack
	    // holds only strings.
	    res = NumberUtils.parseDouble(values.pop());
	    	}
		catch (EmptyStackException e)
		{
			Logg.i("empty stack exception", "");
		    e.printStackTrace();
		}
	    return res;
	}
	/**
	 * Returns true when op2, the operator on top of the stack, should be applied before op1 is
	 * pushed. That holds for everything except a brace, and except + or - beneath *, / or $. Equal
	 * ranks therefore evaluate left to right, so "a - b - c" gives (a - b) - c.
	 */
	public boolean hasPrecedence(String op1, String op2) {
	    if (op2.equalsIgnoreCase("(") || op2.equalsIgnoreCase(")"))
	        return false;
	    if ((op1.equalsIgnoreCase("*") || op1.equalsIgnoreCase("/") || op1.equalsIgnoreCase("$")) && (op2.equalsIgnoreCase("+") || op2.equalsIgnoreCase("-")))
	        return false;
	    else
	        return true;
	}
	/**
	 * b is the top of the stack and a the one below it, so a is the left operand. For example,
	 * with a="10" and b="4", '-' gives 6. '$' passes the two values to diffInDays as dates in
	 * yyyy-MM-dd. Division by zero gives 0.
	 */
	public double applyOp(String op, String b, String a) {
	    double result = 0;
	    // Only the first character of op is switched on. Any other character returns 0.
	    switch (op.charAt(0)) {
	    case '+':
	        result = NumberUtils.parseDouble(a) + NumberUtils.parseDouble(b);
	    	break;
	    case '-':
	        result = NumberUtils.parseDouble(a) - NumberUtils.parseDouble(b);
	    	break;
	    case '*':
	        result = NumberUtils.parseDouble(a) * NumberUtils.parseDouble(b);
	    	break;
	    case '/':
	        if (NumberUtils.parseDouble(b) != 0)
	            result = NumberUtils.parseDouble(a) / NumberUtils.parseDouble(b);
	    	break;
	    case '$':
	    	// A zero-day difference still returns 0, but it sets onlyDateCase so that a validation
	    	// rule which is only a date range does not fail.
	    	if (DateTimeUtil.diffInDays(b, a, "yyyy-MM-dd") == 0) {
				result = DateTimeUtil.diffInDays(b, a, "yyyy-MM-dd");
				onlyDateCase = true;
			}
			else
			result = DateTimeUtil.diffInDays(b, a, "yyyy-MM-dd");
	    }	
	    return result;
	}
	
	/**
	 * Rebuilds the whole form for the named type. Old fields are removed, new ones generated, the
	 * buttons set for add or edit, and in edit mode the stored values filled in. An unknown name
	 * leaves the form as it is.
	 */
	private void onClaimTypeSelected(String claimTypeName) {
		mClaimTypes = applicationModel.getClaimsModel().getClaimTypes();
		DClaims claimType = mClaimTypes.getClaimTypeForName(claimTypeName);
		if (claimType != null) {
			mClaimsformlinearlayout.removeAllViews();
			mClaimsformlinearlayout.removeAllViewsInLayout();
			populateView(claimType);
			updateViewForAddEdit();
			onEditClaimItem();
		}
	}

	/**
	 * Clears remembered field values first, so values of a previous type are not restored into the
	 * new form. In edit mode setFields reloads them from the item.
	 */
	private void onEditClaimItem() {
		mViewIdValuesHashMap.clear();
		if (isEditClaim == true) {
		ClaimItem item = applicationModel.getClaimsModel().getClaimItemToEdit();
		double val = NumberUtils.parseDouble(item.getExpense());
		BigDecimal expenseVal = new BigDecimal(val);
		// Rounds to two decimals, half-down; for example 10.5 shows as 10.50.
		expenseVal = expenseVal.setScale(2, BigDecimal.ROUND_HALF_DOWN);
		mExpense.setText(expenseVal.toString());
		// mClaimDate is null unless the item date dialog was used. In that case setDatePickerVal
		// writes the date into the item date text view.
		setDatePickerVal(mClaimDate, item.getClaimDate());
		setFields(item);// set all custom fields
		}
	}

	/** Create UI based on the given claim */
	@SuppressWarnings("deprecation")
	protected void populateView(DClaims claimType) {
		// Ids start at 100. Each field that produces a view takes the id after the previous
		// field's view, and fields of other types use up no id.
		int viewId = 100;
		if (claimType != null && claimType.getClaimtypedetail() != null) {
			mExpense.setText("");
			// Set fields and options
			for (PClaimTypeDetails claimTypeDetail : claimType.getClaimtypedetail()) {
				PClaimFields claimFields = claimTypeDetail.getClaimfield();
				View view = null;
				if (claimFields.getType().equalsIgnoreCase("DropDown") ||claimFields.getType().equalsIgnoreCase("SearchableDropDown") || claimFields.getType().equalsIgnoreCase("RadioButton")
						|| claimFields.getType().equalsIgnoreCase("CheckBox")) {
					// Options are copied into a new list, so the district expansion below leaves
					// the downloaded option list unchanged.
					List<PClaimfieldoption> claimFieldOptions = new ArrayList<PClaimfieldoption>();
					for (PClaimfieldoption option : claimFields.getClaimfieldoption()) {
						if(!option.getName().equalsIgnoreCase("api_district")){
						PClaimfieldoption newOption = new PClaimfieldoption();
						newOption.setName(option.getName());
						newOption.setLabel(option.getLabel());
						newOption.setId(option.getId());
						newOption.setClaimfield_id(option.getClaimfield_id());
						newOption.setBelongsto(option.getBelongsto());
						newOption.setAmountlimit(option.getAmountlimit());
						newOption.setHasmany(option.getHasmany());
						newOption.setSelectable(option.getSelectable());
						claimFieldOptions.add(newOption);
						}else
						{
							// Expand the placeholder option into the user's districts
							List<String> districts = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getDistricts();
							if(districts!=null&&districts.size()>0){
								for (Object district :districts){
									PClaimfieldoption newOption = new PClaimfieldoption();
									newOption.setName(district.toString());
									newOption.setLabel(district.toString());
									// Every expanded option keeps the placeholder's id and
									// settings, so only its name and label tell them apart.
									newOption.setId(option.getId());
									newOption.setClaimfield_id(option.getClaimfield_id());
									newOption.setBelongsto(option.getBelongsto());
									newOption.setAmountlimit(option.getAmountlimit());
									newOption.setHasmany(option.getHasmany());
									newOption.setSelectable(option.getSelectable());
									claimFieldOptions.add(newOption);
								}
							}
						}
					}
					if (claimFields.getType().equalsIgnoreCase("DropDown")) {
						mspinner = mUtilClaimFields.DropDown1(claimFieldOptions,
								claimFields.getLabel(), viewId, null, 0, 0, false);
						view = mspinner;
						// The util returns the view with its final id, which is kept for the label
						// lookup and for the id maps.
						viewId = mspinner.getId();
						TextView tv = (TextView)mClaimsformlinearlayout.findViewById(viewId+5000);
						// Fields with isdependant "1" start hidden together with their label.
						// setupFieldDependants shows them when a chosen option has dependants.
						if(claimFields.getIsdependant().equals("1")){
							mspinner.setVisibility(View.GONE);
							if(tv!=null){
							tv.setVisibility(View.GONE);
							}
						}else{
							mspinner.setVisibility(View.VISIBLE);
							if(tv!=null){
							tv.setVisibility(View.VISIBLE);
							}
						}
						mspinner.setOnItemSelectedListener(onSpinnerSelectedListener);
						// With at most one option there is nothing to choose, so the spinner is
						// disabled.
						if(claimFieldOptions.size()<=1){
							mspinner.setEnabled(false);
						}
						else
							mspinner.setEnabled(true);
					} else if (claimFields.getType().equalsIgnoreCase("SearchableDropDown")) {
						CustomSearchableSpinner button = mUtilClaimFields.createSearchableDropDown1(claimFieldOptions,
								claimFields.getLabel(), viewId, 0, 0, false);
						view = button;
						viewId = button.getId();
						TextView tv = (TextView)mClaimsformlinearlayout.findViewById(viewId+5000);
						if(claimFields.getIsdependant().equals("1")){
							button.setVisibility(View.GONE);
							if(tv!=null){
							tv.setVisibility(View.GONE);
							}
						}else{
							button.setVisibility(View.VISIBLE);
							if(tv!=null){
							tv.setVisibility(View.VISIBLE);
							}
						}
						button.setOnItemClickListener(mSearchableDropdownClickListener);
					}
				}else if (claimFields.getType().equalsIgnoreCase("SingleLineText")) {
					// Text field ids are recorded in creation order for
					// setTravelClaimChangesParijat.
					mEditTextViewIds.add(viewId);
					EditText claimSingleLineText = mUtilClaimFields.SingleLineText(claimFields.getLabel(), viewId, null, "", false);
					view = claimSingleLineText;
				} else if (claimFields.getType().equalsIgnoreCase("SingleLineTextNumeric")) {
					mEditTextViewIds.add(viewId);
					ExtendedEditText	claimSingleLineTextNumer = mUtilClaimFields.SingleLineTextNumeric(claimFields.getLabel(), viewId, null, "", false,0);
					// The watcher keeps the typed number in the formula operands and recomputes
					// the expense on each change.
					claimSingleLineTextNumer.addTextChangedListener(new NumericTextWatcher(claimTypeDetail, claimSingleLineTextNumer.getId()));
					view = claimSingleLineTextNumer;
					
				} else if (claimFields.getType().equalsIgnoreCase("SingleLineTextAllCaps")) {
					mEditTextViewIds.add(viewId);
					EditText claimSingleLineText = mUtilClaimFields.SingleLineText(claimFields.getLabel(), viewId, null, "", false);
					view = claimSingleLineText;
				} else if (claimFields.getType().equalsIgnoreCase("Paragraph")) {
					mEditTextViewIds.add(viewId);
					EditText para = mUtilClaimFields.Paragraph(claimFields.getLabel(), viewId, null, "", false);
					view = para;
				}  else if (claimFields.getType().equalsIgnoreCase("Image")) {
					// Take pic onclick
					if(claimFields!=null && claimFields.getValue()!=null && claimFields.getValue().length()>0){
						// An Image field that already has a value shows it as a link. Otherwise a
						// camera button is shown, and its photo arrives in onActivityResult.
						TextView hyperlink = mUtilClaimFields.hyperlink(claimFields.getLabel(), viewId, claimFields.getValue());
						view = hyperlink;
					} else{
						ImageButton imageButton = mUtilClaimFields.imageButtonTakePic(claimFields.getLabel(), viewId, false);
						view = imageButton;
						imageButton.setOnClickListener(mImageButtonClickListener);
					}
				}else if (claimFields.getType().equalsIgnoreCase("datepicker")) {
					boolean isRequired = false;
					DatePicker datePicker = mUtilClaimFields.datePicker(claimFields.getLabel(), viewId, null, claimFields.getValue(), isRequired, Calendar.getInstance(), mDateChangedListener);
					view = datePicker;
					// Date fields seed their operand with the picker's initial date, so '$'
					// formulas work before the user touches the picker.
					mExpenseTypeAmount.put(claimTypeDetail.getClaimfield().getName(), getDate(datePicker));
				}
				// The tag links the view back to its definition for the listeners and for
				// addClaimItem, which collects only tagged children.
				if (view != null) {
					view.setTag(claimTypeDetail);
					viewId = view.getId();
					mViewIdHashMap.put(claimFields.getId() + "", viewId + "");
					mViewIdClaimsHashMap.put(viewId + "", claimTypeDetail);
					// Increment ViewId
					viewId++;
				}
			}
		}
	}

	/**
	 * Listener for SearchableDropDown fields. It does the same dependant and expense handling as
	 * the dropdown listener, but does not store an amount limit.
	 */
	private OnItemClickListener mSearchableDropdownClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (applicationModel == null) {
				initActivity();
			}
			PClaimTypeDetails claimTypeDetails = (PClaimTypeDetails) parent.getTag();
			DClaims claimType = applicationModel.getClaimsModel().getClaimTypes().getClaimType(claimTypeDetails.getClaimtype_id());
				PClaimfieldoption selectedOption = null;
				// The position is that of the list as the dialog shows it (districts expanded,
				// filtered by the search text), so the option is taken from that list. A position
				// beyond its size leaves no option selected.
				if (position < parent.getCount()) {
					selectedOption = (PClaimfieldoption) parent.getItemAtPosition(position);
				}
				if (selectedOption != null) {
					if (claimTypeDetails.getClaimfield().getIs_visible() != null
							&& claimTypeDetails.getClaimfield().getIs_visible().equalsIgnoreCase("0")) {
						// parent is the dialog's list: the field is the button with the same tag,
						// and its label the view right before it in the form.
						View field = mClaimsformlinearlayout.findViewWithTag(claimTypeDetails);
						field.setVisibility(View.GONE);
						mClaimsformlinearlayout.getChildAt(mClaimsformlinearlayout.indexOfChild(field) - 1).setVisibility(View.GONE);
					}
					mSelectedOption = selectedOption;
					Logg.d(TAG, "Selected option: "  + mSelectedOption.getName());
				}
				List<PClaimfieldoption> fieldOptionDependants = null;
				if (selectedOption != null) {
					if (selectedOption.getHasmany().equals("1")) {
						fieldOptionDependants = claimType.getFieldOptionDependants(selectedOption.getId());
					}
				}
				List<PClaimTypeDetails> fieldDependants = claimType.getFieldDependants(claimTypeDetails.getClaimfield_id());
				setupFieldDependants(fieldDependants, fieldOptionDependants);
			// Recomputes the expense whether or not an option was found.
			setTravelClaimChangesParijat();
		}
	};

	/**
	 * Assume the data is already downloaded. 1. Show fields 2. Take fields
	 * whenever user comes to add claims
	 */
	private void onContinueClick() {
		// The claim is created, or the selected one kept, before the form is shown.
		initCurrentClaim();
		// Dismiss soft keyboard
		dismissSoftKeyboard(mRemarks.getWindowToken());
		// When definitions are not present yet, only a toast is shown. The form appears once the
		// CLAIMS result reaches onRecieveMajorUpdate.
		boolean isDataPresent = applicationModel.getClaimsModel().getData();
		if (isDataPresent) {
			showCustomFieldsIfAvaialble();
		} else {
			showToast("Downloading claim Fields..\n Please Wait", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Initialize claim if not already initialized. Dates default to the
	 * current date. If a claim already exists its dates are NOT updated.
	 */
	private void initCurrentClaim() {
		int startYear, startMonth, startDay, endYear, endMonth, endDay;
		// mClaimStartDate and mClaimEndDate are pickers from the date dialog. Until the dialog has
		// been used, today is taken.
		if (mClaimStartDate != null) {
			startYear = mClaimStartDate.getYear();
			startMonth = mClaimStartDate.getMonth();
			startDay = mClaimStartDate.getDayOfMonth();
		} else {
			// Set date to current date as default
			Calendar c = Calendar.getInstance();
			startDay = c.get(Calendar.DAY_OF_MONTH);
			startMonth = c.get(Calendar.MONTH);
			startYear = c.get(Calendar.YEAR);
		}
		if (mClaimEndDate != null) {
			endYear = mClaimEndDate.getYear();
			endMonth = mClaimEndDate.getMonth();
			endDay = mClaimEndDate.getDayOfMonth();
		} else {
			// Set date to current date as default
			Calendar c = Calendar.getInstance();
			endDay = c.get(Calendar.DAY_OF_MONTH);
			endMonth = c.get(Calendar.MONTH);
			endYear = c.get(Calendar.YEAR);
		}
		
		// All three calendars keep the current minute, with hour, second and millisecond zeroed,
		// so the comparisons below come down to the date.
		Calendar startDate = getCalendarInstance();
		Calendar endDate = getCalendarInstance();
		Calendar currentDate = getCalendarInstance();
		
		startDate.set(startYear, startMonth, startDay);
		endDate.set(endYear, endMonth, endDay);
		
		// An end date after today, or a start date after the end date, is rejected with an alert,
		// and no claim is created.
		if (endDate.compareTo(currentDate) > 0) {
			showAlert("Please enter valid date range. End date cannot be set in future.");
		} else if (startDate.compareTo(endDate) > 0) {
			showAlert("Please enter valid date range. Start date should be less than End date.");
		}
		
		else{
			final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			Claim currentClaim = applicationModel.getVisitsModel().getActiveVisitData().getSelectedClaim();
			// Check if claim is in edit mode
			if (currentClaim == null) {
				Claim claim = new Claim();
				// The id is the current time in milliseconds. The transaction id comes from
				// BasicUtil for the logged-in user.
				claim.setTransactionId(BasicUtil.getInvoiceId(applicationModel.getGetUserInfoModel().getUserId()));
				claim.setClaimStartDate(dateFormat.format(startDate.getTime()));
				claim.setClaimEndDate(dateFormat.format(endDate.getTime()));
				claim.setClaimedBy(getApplicationModel().getPdaLoginModel().getUsername());
				claim.setRemark(mRemarks.getText().toString());
				claim.setId(System.currentTimeMillis() + "");
				mCurrentClaim = claim;
				applicationModel.getVisitsModel().getActiveVisitData().setSelectedClaim(mCurrentClaim);
			}
		}
	}

	/**
	 * One-button alert whose OK only closes it.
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
	 * Non-cancelable alert. A null positive listener gives a button that just dismisses, and the
	 * negative button appears only when its listener is given.
	 */
	public void showAlert(String msg, String positiveButton,
			String negativeButton,
			DialogInterface.OnClickListener positiveButtonClickListener,
			DialogInterface.OnClickListener negativeButtonClickListener) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("");
		alertDialog.setMessage(msg);
		alertDialog.setCancelable(false);
		if (positiveButtonClickListener != null) {
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButton,
					positiveButtonClickListener);
		} else {
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButton,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		if (negativeButtonClickListener != null) {
			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButton,
					negativeButtonClickListener);
		}
		alertDialog.show();
	}

	protected void showCustomFieldsIfAvaialble() {
		// Assume, data is already downloaded
		// 1. Show fields
		// 2. Take input whenever user wants to add claims
		Mclaims claimTypes = applicationModel.getClaimsModel().getClaimTypes();// contains all previous claim types, fields and options.
		// Null or empty definitions stop here with a toast, before any form is built.
		if (claimTypes == null || claimTypes.getClaims()==null ||claimTypes.getClaims().isEmpty()) {
			showToast("Download in progress..Please try after few seconds",Toast.LENGTH_LONG);
			return;
		}
		if (claimTypes != null) {
			showAddClaimItemsView(claimTypes.getClaims());
		}
	}
	/**
	 * Today with hour, second and millisecond set to zero. Minutes are left as they are.
	 */
	private Calendar getCalendarInstance() {
		Calendar currentDate = Calendar.getInstance();
		currentDate.set(Calendar.HOUR_OF_DAY, 0);
		currentDate.set(Calendar.SECOND, 0);
		currentDate.set(Calendar.MILLISECOND, 0);
		return currentDate;
	}

	/**
	 * Hides the soft keyboard for the given window, here the remark field's.
	 */
	private void dismissSoftKeyboard(IBinder windowToken) {
		InputMethodManager mgr = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(windowToken, 0);
	}

	@SuppressWarnings("unused")
	private boolean isEmpty(EditText editText) {
		if (editText != null) {
			String text = editText.getText().toString();
			if (text == null || text.trim().length() == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Formats the picker's date as yyyy-MM-dd. DatePicker months are zero-based like Calendar's,
	 * so they pass through unchanged.
	 */
	private String getDate(DatePicker datePicker) {
		int year = datePicker.getYear();
		int month = datePicker.getMonth();
		int day = datePicker.getDayOfMonth();
		Calendar date = getCalendarInstance();
		date.set(year, month, day);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.US);
		return dateFormat.format(date.getTime());
	}

	/* clicked from add screen */
	private boolean addClaimItem() {
		return addClaimItem(false);
	}

	/* clicked from edit screen */
	private boolean addClaimItem(boolean edit) {
		// Validates the form, then either adds a new item to mCurrentClaim or updates the item
		// being edited. The checks run in order: date window, validation rules, claim type,
		// non-zero expense, then each field. The first failure shows an alert and returns false
		// without changing the claim.
		boolean result = false;
		String expenseHead = (String) claims.getSelectedItem();
		double expense = NumberUtils.parseDouble(mExpense.getText().toString());
		String claimDateStr = mClaimDatePickerTextView.getText().toString();
		// setValidation parses the converted string as yyyy-MM-dd. A string in any other pattern
		// fails to parse and is rejected as out of range.
		claimDateStr = DateTimeUtil.changeDateFormat(claimDateStr, "yyyy-MM-dd", "dd/MM/yyyy");
		BigDecimal expenseVal = new BigDecimal(expense);
		expenseVal = expenseVal.setScale(2, BigDecimal.ROUND_HALF_DOWN);
		Logg.i(TAG,"Expense: " + expenseVal);
		Calendar date = getCalendarInstance();
		// The accepted window ends at the base date: the item's original date when editing, and
		// today otherwise.
		if (edit) {
			Date date1 = DateTimeUtil.getDate("yyyy-MM-dd",
					applicationModel.getClaimsModel().getClaimItemToEdit().getClaimDate());
			date.setTime(date1);
		} else {
			int claimYear = date.get(Calendar.YEAR);
			int claimMonth = date.get(Calendar.MONTH);
			int claimDay = date.get(Calendar.DAY_OF_MONTH);
			date.set(claimYear, claimMonth, claimDay);
		}
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
		String currentDate = dateFormat.format(date.getTime());
		mblockingDate = NumberUtils.parseInt(applicationModel.getGetCompanyInfoModel().isShowClaimBlockingDate());
		// For example, with a blocking value of 3 the window runs from three days before the base
		// date up to the base date, both ends included.
		date.add(Calendar.DAY_OF_MONTH, mblockingDate*-1);
		String allowedDate = dateFormat.format(date.getTime());
		if(setValidation(currentDate,claimDateStr,mblockingDate*-1)){
			Iterator<Map.Entry<String, String>> it = mValidation.entrySet().iterator();
		    while (it.hasNext()) {
		        Map.Entry pair = it.next();
		        // Each rule is evaluated on its own. A result of 0 or less fails, unless it came
		        // from a same-day '$' difference.
		        onlyDateCase = false;
		        double value = evaluate(""+pair.getValue());
				if(value<=0 && !onlyDateCase){
					showAlert(""+pair.getKey());
					Logg.i(pair.getKey()+" = "+pair.getValue(), value+"");
					// The failing rule is removed from mValidation before returning, so it is not
					// checked again until a field change re-reads the list.
					it.remove();
					return false;
				} else
					onlyDateCase = false;
		    }
		}	
		else{
			showAlert("Please enter date between "+allowedDate +" and " + currentDate);
			return false;
		}
		String claimTypeName = claims.getSelectedItem().toString();
		DClaims claimType = applicationModel.getClaimsModel().getClaimTypes().getClaimTypeForName(claimTypeName);
		// Types with selectable "0" cannot be claimed; the zero-expense check applies to all other
		// types.
		if(claimType.getClaimType().getSelectable()!=null && claimType.getClaimType().getSelectable().equalsIgnoreCase("0")){
			showAlert("Please Select Claim Type ");
		}
		else if (expense == 0) {
			showAlert("Please enter your expense");
			mExpense.requestFocus();
		} else {	
			ClaimItem item = null;
			if (edit) {
				item = applicationModel.getClaimsModel().getClaimItemToEdit();
			} else {
				item = new ClaimItem();
			}
			item.setClaimHead(expenseHead);
			item.setExpense(expenseVal+"");
			item.setClaimDate(claimDateStr);
			String claimTypeDetailId = null;
			// Custom fields
			LinkedHashMap<String, PClaimFields> fieldValues = new LinkedHashMap<String, PClaimFields>();
			List<EditText> alleditTextFields = new ArrayList<EditText>();
			String claimtypeId = claimType.getClaimType().getId();
			// Children are read in form order, and the LinkedHashMap fieldValues keeps that order,
			// which showItemDetails follows.
			for (int index = 0; index < mClaimsformlinearlayout.getChildCount(); index++) {
				View child = mClaimsformlinearlayout.getChildAt(index);
				// Labels carry no tag and are skipped.
				PClaimTypeDetails fieldDetails = (PClaimTypeDetails) child.getTag();

				if (fieldDetails != null) {
					PClaimFields fields = fieldDetails.getClaimfield();
					PClaimFields field = new PClaimFields();
					field.setName(fields.getName());
					field.setId(fields.getId());
					field.setIsdependant(fields.getIsdependant());
					field.setRequired(fields.getRequired());
					if (fields.getType().equalsIgnoreCase("SingleLineText")
							|| fields.getType().equalsIgnoreCase("SingleLineTextNumeric")
							|| fields.getType().equalsIgnoreCase("Paragraph")
							|| fields.getType().equalsIgnoreCase("SingleLineTextAllCaps")) {
						EditText et = (EditText) child;
						String validateString = et.getText().toString().trim();
						boolean fieldRequired = true;
						// Fields are required unless their required flag is "0". Only visible text
						// fields are checked.
						if(fields.getRequired()!=null && fields.getRequired().equals("0")){
							fieldRequired = false;
						}
						if(fieldRequired) {
							if(et.getVisibility() == View.VISIBLE){
					        	if(validateString.equalsIgnoreCase("")){
					        		showAlert("Please enter value for all fields");
									et.requestFocus();
									return false;
					        	}
							}
						}
						if (fields.getType().equalsIgnoreCase("SingleLineTextAllCaps")) {
							validateString = validateString.toUpperCase(Locale.ENGLISH);
						}
						field.setValue(validateString);
						fieldValues.put(fields.getName(), field);
						alleditTextFields.add(et);
					} else if (fields.getType().equalsIgnoreCase("DropDown")) {
						Spinner sp = (Spinner) child;
						// Hidden dropdowns are left out of the item. An option whose selectable is
						// "0" counts as no selection.
						if (sp.getVisibility() != View.GONE) {
							PClaimfieldoption option = (PClaimfieldoption) sp.getSelectedItem();
							if (option == null || NumberUtils.parseInt(option.getSelectable()) == 0) {
								showAlert("Please select value");
								sp.requestFocus();
								return false;
							}
							field.setValue(option.toString());
							fieldValues.put(fields.getName(), field);
						}
					} else if (fields.getType().equalsIgnoreCase("Image")) {
						boolean imageSet = false;
						View view = child;
						// A stored value, such as an existing image link, wins over a new photo
						// buffer. A required Image field needs one of the two.
						if (fields.getValue() != null
								&& fields.getValue().length() > 0) {
							field.setValue(fields.getValue());
							fieldValues.put(fields.getName(), field);
							imageSet = true;
						} else if (fields.getBuf() != null) {
							field.setBuf(fields.getBuf());
							fieldValues.put(fields.getName(), field);
							imageSet = true;
						} 
						boolean fieldRequired = true;
						if(fields.getRequired()!=null && fields.getRequired().equals("0")){
							fieldRequired = false;
						}
						if(fieldRequired) {
							if(!imageSet){
								showAlert("Please take picture. \""+fields.getName()+"\" field mandatory");
								view.requestFocus();
								return false;
							}
						}
					} else if (fields.getType().equalsIgnoreCase("datepicker")) {
						DatePicker datePicker = (DatePicker) child;
						if (datePicker.getVisibility() != View.GONE) {
							int year = datePicker.getYear();
							int month = datePicker.getMonth();
							int day = datePicker.getDayOfMonth();
							// Date fields are stored in the pattern that
							// DateTimeUtil.setupDateFormat produces.
							String selectedDate = DateTimeUtil.setupDateFormat(month, day, year, 0, 0);
							field.setValue(selectedDate);
							fieldValues.put(fields.getName(), field);
						}
					} else if (fields.getType().equalsIgnoreCase("SearchableDropDown")) {
						CustomSearchableSpinner sp = (CustomSearchableSpinner) child;
						if (sp.getVisibility() != View.GONE) {
							PClaimfieldoption option = (PClaimfieldoption) sp.getSelectedItem();
							if (option == null || NumberUtils.parseInt(option.getSelectable()) == 0) {
								showAlert("Please select value");
								sp.requestFocus();
								return false;
							}
							field.setValue(option.toString());
							fieldValues.put(fields.getName(), field);
						}
					}
					// The item keeps the detail id of the first tagged field.
					if (claimTypeDetailId == null) {
						claimTypeDetailId = fieldDetails.getId();
					}
				}
			}
			item.setClaimTypeDetailId(claimTypeDetailId);
			item.setFieldDetailsHashMap(fieldValues);
			double mClaimAmountLimit = 0;
			// The limit formula is evaluated against the current operands, and only a positive
			// result is kept on the item.
			if(mClaimLimit.get(claimType.getClaimType().getId())!=null)
			{
			mClaimAmountLimit = evaluate(mClaimLimit.get(claimType.getClaimType().getId()));
			Logg.i("CLaimLimit", mClaimAmountLimit+"");
			}
			if(mClaimAmountLimit>0){
				item.setClaimAmountLimit(mClaimAmountLimit+"");
			}
			if (!edit) {
				showToast("Claim successfully added",Toast.LENGTH_LONG);
				// Set as current claim
				if (mCurrentClaim == null) {
					Claim claim = new Claim();
					claim.setTransactionId(BasicUtil.getInvoiceId(applicationModel.getGetUserInfoModel().getUserId()));
					Calendar cal = Calendar.getInstance();
					claim.setClaimStartDate(dateFormat.format(cal.getTime()));
					claim.setClaimEndDate(dateFormat.format(cal.getTime()));
					claim.setClaimedBy(getApplicationModel().getPdaLoginModel().getUsername());
					claim.setRemark(mRemarks.getText().toString());
					claim.setId("" + cal.getTimeInMillis());
					mCurrentClaim = claim;
					applicationModel.getVisitsModel().getActiveVisitData().setSelectedClaim(mCurrentClaim);
				}
				// The item joins the claim and gets its own summary row.
				mCurrentClaim.addItem(item);
				updateClaimSummary(item);
				// Photos are held on the shared field definitions. Clearing them keeps the next
				// item from reusing this photo.
				for (int index = 0; index < mClaimsformlinearlayout.getChildCount(); index++) {
					Object tag = mClaimsformlinearlayout.getChildAt(index).getTag();
					if (tag instanceof PClaimTypeDetails) {
						((PClaimTypeDetails) tag).getClaimfield().setBuf(null);
					}
				}
				resetData(alleditTextFields);
			} else {
				// Edit mode updates the item in place, marks it Edited and recomputes the claim
				// summary before closing. The screen that launched the edit rebuilds its rows in
				// onResume.
				if (mCurrentClaim != null) {
					item.setStatus("Edited");
					item.setEdited(true);
					mCurrentClaim.populateClaimSummary();
				}
				finish();
			}
			mExpense.setText("");
			mExpenseTitle.setText("Expense");
			result = true;
		}
		return result;

	}

	/**
	 * Returns true when claimDateStr lies between currentDateStr shifted by backDays and
	 * currentDateStr itself, both ends included. backDays is negative for a window in the past;
	 * for example, -2 accepts the last three days. Any string that does not parse as yyyy-MM-dd
	 * gives false.
	 */
	private boolean setValidation(String currentDateStr,String claimDateStr,int backDays)
	{
		boolean result=false;
		
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
		Calendar allowedCalDate= Calendar.getInstance();
		Calendar currentCalDate = Calendar.getInstance();
		Calendar claimCalDate = Calendar.getInstance();
		try {
			Date allowedDate = formatter.parse(currentDateStr);
			Date currentDate = formatter.parse(currentDateStr);
			Date claimDate = formatter.parse(claimDateStr);
			allowedCalDate.setTime(allowedDate);
			currentCalDate.setTime(currentDate); 
			claimCalDate.setTime(claimDate);
			
			if(allowedCalDate!=null&&currentCalDate!=null&&claimCalDate!=null)
			{
				allowedCalDate.add(Calendar.DAY_OF_MONTH, backDays);
				if(!claimCalDate.before(allowedCalDate)&&!claimCalDate.after(currentCalDate))
					result=true;
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Clears the expense and the item's text fields, then returns the head spinner to its first
	 * entry.
	 */
	private void resetData(List<EditText> alleditTextFields) {
		mExpense.setText("");

		for (int i = 0; i < alleditTextFields.size(); i++) {
			alleditTextFields.get(i).setText("");
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (claims.getCount() != 0) {
					claims.requestFocus();
					claims.requestFocusFromTouch();
					int currentPosition = claims.getSelectedItemPosition();
					// Changing the selection fires the head listener, which rebuilds the form.
					// When position 0 is already selected nothing changes, so the mCompanyParijat
					// branch rebuilds the form itself first.
					if (mCompanyParijat) {
						String claimTypeName = claims.getSelectedItem().toString();
						onClaimTypeSelected(claimTypeName);
						claims.setSelection(0);
					} else {
						if (currentPosition != 0) {
							claims.setSelection(0);
						}
					}
				}
			}
		});
	}

	/**
	 * Appends one summary row for the item. Its detail and edit buttons carry the item as tag for
	 * their listeners.
	 */
	private void updateClaimSummary(ClaimItem item) {
		LinearLayout itemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.claims_summary_item, null);
		// Expense head and amount
		TextView expenseHead = (TextView) itemLayout.findViewById(R.id.expenseHead);
		TextView expense = (TextView) itemLayout.findViewById(R.id.expense);
		// Details button
		ImageButton details = (ImageButton) itemLayout.findViewById(R.id.details);
		details.setTag(item);
		details.setOnClickListener(mItemDetailClickListener);
		// Edit button
		LinearLayout editLayout = (LinearLayout) itemLayout.findViewById(R.id.editLayout);
		ImageButton edit = (ImageButton) itemLayout.findViewById(R.id.edit);
		edit.setTag(item);
		edit.setOnClickListener(mItemEditClickListener);
		editLayout.setVisibility(View.VISIBLE);
		
		String claimDate = DateTimeUtil.changeDateFormat(item.getClaimDate(), "dd/MM/yyyy", "yyyy-MM-dd");
		expenseHead.setText(item.getClaimHead()+" - "+claimDate);
		expense.setText(item.getExpense());
		mExpenseSummary.addView(itemLayout);

		mExpenseSummary.setVisibility(View.VISIBLE);
	}

	/**
	 * Marks the claim Submitted and sends it. The submit button stays disabled until the
	 * SUBMIT_CLAIM result re-enables it in onRecieveMajorUpdate.
	 */
	private void confirmSubmit() {
		mCurrentClaim.setStatus("Submitted");
		showToast("Sending data...\nPlease wait", Toast.LENGTH_LONG);
		showProgress();
		applicationModel.getClaimsModel().sendData(mCurrentClaim);
		mClaimSubmit.setEnabled(false);
	}

	/**
	 * In edit mode only the edit button shows, and the head spinner is locked on the item's type.
	 * Selecting a different position runs the head listener again, which rebuilds the form for
	 * that type.
	 */
	private void updateViewForAddEdit() {
		if (isEditClaim) {
			ClaimItem item = applicationModel.getClaimsModel().getClaimItemToEdit();
			mButtonLayout.setVisibility(View.GONE);
			mEditLayout.setVisibility(View.VISIBLE);
			claims.setEnabled(false);
			String claimHead = item.getClaimHead();
			Adapter adapter = (Adapter) claims.getAdapter();
			for (int index = 0; index < adapter.getCount(); index++) {
				if (claimHead.equals(claims.getAdapter().getItem(index))) {
					claims.setSelection(index);
					break;
				}
			}
		} else {
			mButtonLayout.setVisibility(View.VISIBLE);
			mEditLayout.setVisibility(View.GONE);
			claims.setEnabled(true);
		}
	}

	/**
	 * Restores the edited item's stored field values into the generated views by field name. Each
	 * value is also recorded in mViewIdValuesHashMap, so dependant and text fields can restore it
	 * after being rebuilt.
	 */
	private void setFields(ClaimItem item) {
		LinkedHashMap<String, PClaimFields> fieldValues = item.getFieldDetailsHashMap();
		DClaims claimType = applicationModel.getClaimsModel().getClaimTypes().getClaimTypeForName(item.getClaimHead());
		if (fieldValues != null) {
			for (Map.Entry<String, PClaimFields> entry : fieldValues.entrySet()) {
				String fieldName = entry.getKey();
				PClaimTypeDetails claimTypeDetail = claimType.getClaimTypeDetailsForFieldName(fieldName);
				if (claimTypeDetail != null) {
					// Generated view ids are found through the field-id mapping that populateView
					// filled.
					int viewId = NumberUtils.parseInt(mViewIdHashMap.get(claimTypeDetail.getClaimfield_id()));
					View view = mAddEditLayout.findViewById(viewId);
					if (view != null) {
						setValue(view, claimTypeDetail.getClaimfield(),
								(PClaimFields) entry.getValue());
						mViewIdValuesHashMap.put(viewId + "", entry.getValue().getValue());
					}
				}
			}
		}
	}

	/**
	 * Writes a stored value into a generated view according to its kind. Image buttons show the
	 * stored photo buffer as a thumbnail.
	 */
	private void setValue(View view, PClaimFields claimFields,	PClaimFields value) {
		if (view instanceof Spinner) {
			setSelection((Spinner) view, value.getValue());
		} else if (view instanceof EditText) {
			((EditText) view).setText(value.getValue());
		} else if (view instanceof DatePicker) {
			setDatePickerVal((DatePicker) view, value.getValue());
		} else if (view instanceof ImageButton) {
			if (value.getBuf() != null) {
				setImageBackground((ImageButton) view, value.getBuf());
			}
		}else if (view instanceof CustomSearchableSpinner) {
			((CustomSearchableSpinner) view).setSelectedItem(value.getValue());
			// A spinner's restored choice shows its dependant fields through its listener; this
			// button has none for a restored choice, so they are set up here as a pick does.
			PClaimfieldoption option = (PClaimfieldoption) ((CustomSearchableSpinner) view).getSelectedItem();
			DClaims claimType = applicationModel.getClaimsModel().getClaimTypes().getClaimType(((PClaimTypeDetails) view.getTag()).getClaimtype_id());
			setupFieldDependants(claimType.getFieldDependants(claimFields.getId()), option != null && option.getHasmany().equals("1")
					? claimType.getFieldOptionDependants(option.getId()) : null);
		}
	}

	/**
	 * Sets a picker from a yyyy-MM-dd value and attaches the date listener again. With a null
	 * picker the value goes into the item date text view instead. An unparsable value changes
	 * nothing.
	 */
	private void setDatePickerVal(DatePicker datePicker, String value) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
		try {
			Date date = dateFormat.parse(value);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			if (datePicker != null) {
				datePicker.init(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),mDateChangedListener);
			} else {
				String claimDate = DateTimeUtil.changeDateFormat(value, "dd/MM/yyyy", "yyyy-MM-dd");
				mClaimDatePickerTextView.setText(claimDate);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Selects the first adapter entry whose text equals the value, posting the change with
	 * runOnUiThread. With no match the selection stays as it was.
	 */
	private void setSelection(final Spinner spinner, String selection) {
		Adapter adapter = (Adapter) spinner.getAdapter();
		for (int index = 0; index < adapter.getCount(); index++) {
			String spinnerValue = adapter.getItem(index).toString();
			if (spinnerValue.equals(selection)) {
				final int selectedIndex = index;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						spinner.setSelection(selectedIndex);
					}
				});
				break;
			}
		}
	}

	/**
	 * Rebuilds the fields that depend on a changed field. Each dependant spinner gets the
	 * dependant options that belong to it, with the earlier value preselected. Every dependant and
	 * its label are shown only when there are dependant options.
	 */
	private void setupFieldDependants(List<PClaimTypeDetails> fieldDependants,
			List<PClaimfieldoption> fieldOptionDependants) {
		int visibility = View.GONE;
		if (fieldOptionDependants != null && fieldOptionDependants.size() > 0) {
			visibility = View.VISIBLE;
		}
		if (fieldDependants != null && fieldDependants.size() > 0) {
			for (PClaimTypeDetails fieldDependant : fieldDependants) {
				String fieldViewId = mViewIdHashMap.get(fieldDependant.getClaimfield_id());
				// The earlier value comes from setFields in edit mode or from typing, and it is
				// matched without regard to case.
				String setValue = mViewIdValuesHashMap.get(fieldViewId);
				int spinnerIndex = -1;
				View field = mClaimsformlinearlayout.findViewById(NumberUtils.parseInt(fieldViewId));
				if (field instanceof Spinner) {
					Spinner spinner = (Spinner) field;
					List<PClaimfieldoption> values = new ArrayList<PClaimfieldoption>();
					if (fieldOptionDependants != null && fieldOptionDependants.size() > 0) {
						int index = 0;
						for (PClaimfieldoption fieldOption : fieldOptionDependants) {
							// Dependant options of other fields are skipped, and the
							// "api_district" placeholder expands into the user's districts, as in
							// populateView.
							if (fieldDependant.getClaimfield_id().equals(fieldOption.getClaimfield_id())) {
								if(!fieldOption.getName().equalsIgnoreCase("api_district")){
								values.add(fieldOption);
								if (setValue != null	&& fieldOption.getName().equalsIgnoreCase(setValue)) {
									spinnerIndex = values.size() - 1;
								}
								}
								else
								{
									List<String> districts = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getDistricts();
									if(districts!=null&&districts.size()>0){
										for (Object district :districts){
											PClaimfieldoption newOption = new PClaimfieldoption();
											newOption.setName(district.toString());
											newOption.setLabel(district.toString());
											newOption.setId(fieldOption.getId());
											newOption.setClaimfield_id(fieldOption.getClaimfield_id());
											newOption.setBelongsto(fieldOption.getBelongsto());
											newOption.setAmountlimit(fieldOption.getAmountlimit());
											newOption.setHasmany(fieldOption.getHasmany());
											newOption.setSelectable(fieldOption.getSelectable());
											values.add(newOption);
											if (setValue != null	&& district.toString().equalsIgnoreCase(setValue)) {
												spinnerIndex = values.size() - 1;
											}
										}
									}
								}
								index++;
							}
						}
					} else if (field instanceof EditText) {
						if (visibility == View.VISIBLE) {
							((EditText) field).setText(setValue);
						} else {
							((EditText) field).setText("");
						}
					}else if (field instanceof DatePicker) {
						setDatePickerVal((DatePicker) field, setValue);
					}
					// The adapter is replaced even when no options apply, which leaves the spinner
					// empty.
					ArrayAdapter<PClaimfieldoption> spinnerArrayAdapter = new ArrayAdapter<PClaimfieldoption>(
							this, android.R.layout.simple_spinner_item, values);
					spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					((Spinner) spinner).setAdapter(spinnerArrayAdapter);
					if (spinnerIndex >= 0) {
						((Spinner) spinner).setSelection(spinnerIndex);
					}
				}
				// Hide or show it
				int index = mClaimsformlinearlayout.indexOfChild(field);
				if (index > 0 && index < mClaimsformlinearlayout.getChildCount()) {
					TextView tv = (TextView) mClaimsformlinearlayout
							.getChildAt(index - 1);
					if (tv != null) {
						tv.setVisibility(visibility);
					}
				}
				field.setVisibility(visibility);
			}
		}
	}

	/**
	 * Relaunches this activity in edit mode. The item is passed through the claims model, not
	 * through the intent.
	 */
	private void onItemEdit(ClaimItem item) {
		Intent claimEditActivity = new Intent();
		claimEditActivity.setClass(this, ClaimsAddActivity.class);
		claimEditActivity.putExtra("edit_claim", true);
		applicationModel.getClaimsModel().setClaimItemToEdit(item);
		this.startActivity(claimEditActivity);
	}

	/**
	 * Shows a read-only dialog with the head, the date, each stored field under its label and the
	 * expense in bold. A field whose definition is not found is listed under its raw field name.
	 */
	private void showItemDetails(ClaimItem item) {
		if (item != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.claims_item_detail, null);
			LinearLayout detailLayout = (LinearLayout) layout.findViewById(R.id.detailLayout);
			// Add expense types
			if (mClaimTypes == null) {
				mClaimTypes = applicationModel.getClaimsModel().getClaimTypes();
			}
			DClaims claimType = mClaimTypes.getClaimTypeForName(item.getClaimHead());
			if (item.getClaimHead() != null) {
				detailLayout.addView(createTextView("Expense Head", item
						.getClaimHead()));
			}
			if (item.getClaimDate() != null) {
				String claimDate = DateTimeUtil.changeDateFormat(item.getClaimDate(), "dd/MM/yyyy", "yyyy-MM-dd");
				detailLayout.addView(createTextView("Claim date", claimDate));
			}
			if (item.getFieldDetailsHashMap() != null) {
				LinkedHashMap<String, PClaimFields> fieldAndValues = item.getFieldDetailsHashMap();
				List<String> keys = new ArrayList<String>(fieldAndValues.keySet());
				for (int j = 0; j < keys.size(); j++) {
					PClaimTypeDetails claimTypeDetail = claimType != null ? claimType.getClaimTypeDetailsForFieldName(keys.get(j)) : null;
					String fieldLabel = keys.get(j);
					if (claimTypeDetail != null) {
						fieldLabel = claimTypeDetail.getClaimfield().getLabel();
					}
					PClaimFields field = fieldAndValues.get(keys.get(j));
					String value = "";
					if (field.getValue() != null) {
						value = field.getValue();
					} else if (field.getBuf() != null) {
						// A field holding only a photo buffer shows as "Picture taken".
						value = "Picture taken";
					}
					detailLayout.addView(createTextView(fieldLabel, value));
				}
			}
			if (item.getExpense() != null) {
				detailLayout.addView(createTextView("Expense", item
						.getExpense(), Typeface.BOLD));
			}
			builder.setView(layout);
			builder.setPositiveButton("Ok", null);
			builder.show();
		}
	}

	private TextView createTextView(String heading, String value) {
		return createTextView(heading, value, Typeface.NORMAL);
	}

	/**
	 * Builds one line "heading: value" in 14sp black text with the given typeface style.
	 */
	private TextView createTextView(String heading, String value, int style) {
		TextView tv = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(params);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setText(heading + ": " + value);
		tv.setTextColor(Color.BLACK);
		tv.setTypeface(null, style);
		return tv;
	}
	/**
	 * Shows a date dialog with the time picker hidden. isClaimStarted chooses between the claim
	 * range, start or end by isStartDate, and the item date. The dialog's picker is kept as
	 * mClaimStartDate, mClaimEndDate or mClaimDate, so later reads see the chosen date.
	 */
	protected void showDatePicker(final boolean isStartDate,final boolean isClaimStarted) {
		final Dialog dialogbox = new Dialog(ClaimsAddActivity.this);
		dialogbox.setCancelable(true);
		dialogbox.setContentView(R.layout.custom_dialog_datepicker_timepicker);
		dialogbox.setTitle("Date Picker");

		final DatePicker datePicker = (DatePicker) dialogbox.findViewById(R.id.date_picker);
			// The item date dialog opens on the last chosen item date. The other dialogs open on
			// the picker's default date.
			if (isClaimStarted == false && mClaimDate!=null) {
				int claimYear = mClaimDate.getYear();
				int claimMonth = mClaimDate.getMonth();
				int claimDay = mClaimDate.getDayOfMonth();
				datePicker.updateDate(claimYear, claimMonth, claimDay);
			}
		
		TimePicker timePicker = (TimePicker) dialogbox.findViewById(R.id.time_picker);
		timePicker.setVisibility(View.GONE);
		Button okyButton = (Button) dialogbox.findViewById(R.id.ok_submit);
		okyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					int year = datePicker.getYear();
					int month = datePicker.getMonth();
					int date = datePicker.getDayOfMonth();
					String selectedDate = DateTimeUtil.setupDateFormat(month, date, year, 0, 0);
					if (isClaimStarted) {
						if (isStartDate) {
							mClaimStartDate = datePicker;
							mStartDateTextView.setText(selectedDate);
						} else {
							mClaimEndDate = datePicker;
							mEndDateTextView.setText(selectedDate);
						}
					} else {
						mClaimDate = datePicker;
						String claimDate = DateTimeUtil.changeDateFormat(selectedDate, "dd/MM/yyyy", "yyyy-MM-dd");
						mClaimDatePickerTextView.setText(claimDate);
					}
				dialogbox.dismiss();
			}
		});

		dialogbox.show();
	}
	/**
	 * Returns today's date in the pattern of DateTimeUtil.setupDateFormat.
	 */
	private String setUpCalendar() {
		Calendar c = Calendar.getInstance(); // Start with today's date
		int date = c.get(Calendar.DATE);
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);
		return DateTimeUtil.setupDateFormat(month, date, year, 0, 0);
	}

	/**
	 * Refreshes operands from the last generated text fields, then recomputes the expense from the
	 * selected type's formula. With three or more text fields it uses the third- and
	 * second-to-last; with one or two it uses the last. Watchers are removed before showField
	 * rewrites the text and added again afterwards, so each field keeps a single watcher and the
	 * rewrite triggers no recompute.
	 */
	private void setTravelClaimChangesParijat() {
		int totalEditTextCount = mEditTextViewIds.size();
		ExtendedEditText openingKm = null, closingKm = null, hotelExpense = null, kms = null, rate = null;
		boolean calculateExpense = true,allowExpenseEdit = true;
		PClaimTypeDetails mClaimTypeDetail = null;
		if (totalEditTextCount >= 3) {
			int openingKmViewId = mEditTextViewIds.get(totalEditTextCount - 3);
			int closingKmViewId = mEditTextViewIds.get(totalEditTextCount - 2);

			openingKm = (ExtendedEditText) findViewById(openingKmViewId);
			closingKm = (ExtendedEditText) findViewById(closingKmViewId);

			openingKm.clearTextChangedListeners();
			closingKm.clearTextChangedListeners();
			
			mClaimTypeDetail = (PClaimTypeDetails) openingKm.getTag();
			mExpenseTypeAmount.put(mClaimTypeDetail.getClaimfield().getName(), openingKm.getText().toString());
			PClaimTypeDetails mClaimTypeDetail1 = (PClaimTypeDetails) closingKm.getTag();
			mExpenseTypeAmount.put(mClaimTypeDetail1.getClaimfield().getName(), closingKm.getText().toString());
			showField(openingKm);
			showField(closingKm);
			openingKm.addTextChangedListener(new NumericTextWatcher((PClaimTypeDetails) openingKm.getTag(), openingKm.getId()));
			closingKm.addTextChangedListener(new NumericTextWatcher((PClaimTypeDetails) closingKm.getTag(), closingKm.getId()));
		} else if (totalEditTextCount >= 1) {
			int hotelExpenseViewId = mEditTextViewIds.get(totalEditTextCount - 1);
			hotelExpense = (ExtendedEditText) findViewById(hotelExpenseViewId);
			hotelExpense.clearTextChangedListeners();
			mClaimTypeDetail = (PClaimTypeDetails) hotelExpense.getTag();
			mExpenseTypeAmount.put(mClaimTypeDetail.getClaimfield().getName(), hotelExpense.getText().toString());
			showField(hotelExpense);
			hotelExpense.addTextChangedListener(new NumericTextWatcher((PClaimTypeDetails) hotelExpense.getTag(), hotelExpense.getId()));
		}
		else if (totalEditTextCount >= 2) {

			int kmsViewId = mEditTextViewIds.get(totalEditTextCount - 2);
			int rateViewId = mEditTextViewIds.get(totalEditTextCount - 1);
			kms = (ExtendedEditText) findViewById(kmsViewId);
			rate = (ExtendedEditText) findViewById(rateViewId);
			kms.clearTextChangedListeners();
			rate.clearTextChangedListeners();
			showField(kms);
			showField(rate);
		} 
		// Nothing is computed until some dropdown option has been chosen.
		if (mSelectedOption != null) {
			if (openingKm != null && closingKm != null) {
				if (calculateExpense == true) {
					setExpense(mClaimIdFormula.get(mClaimTypeDetail.getClaimtype_id()),allowExpenseEdit);
				}
			}else if (hotelExpense != null) {
				if (calculateExpense == true) {
					setExpense(mClaimIdFormula.get(mClaimTypeDetail.getClaimtype_id()),allowExpenseEdit);
				}
			}
			if (kms != null && rate != null) {
				mKms = NumberUtils.parseDouble(kms.getText().toString());
				mRate = NumberUtils.parseDouble(rate.getText().toString());
				PClaimTypeDetails pClaimTypeDetails = (PClaimTypeDetails) kms.getTag();
				if (calculateExpense == true) {
					if(kms != null){
						mExpenseTypeAmount.put(mClaimTypeDetail.getClaimfield().getName(), kms.getText().toString());
					}
					if(rate != null){	
						mExpenseTypeAmount.put(mClaimTypeDetail.getClaimfield().getName(), rate.getText().toString());
					}
					setExpense(mClaimIdFormula.get(pClaimTypeDetails.getClaimtype_id()),allowExpenseEdit);
					}
				kms.addTextChangedListener(new NumericTextWatcher((PClaimTypeDetails) kms.getTag(), kms.getId()));
				rate.addTextChangedListener(new NumericTextWatcher((PClaimTypeDetails) rate.getTag(), rate.getId()));
			}
		}
	}

	private void hideField(EditText editText) {
		setFieldVisibility(editText, View.GONE);
	}

	private void showField(EditText editText) {
		setFieldVisibility(editText, View.VISIBLE);
	}

	private void setFieldVisibility(EditText editText, int visibility) {
		if (editText != null) {
			// Get label for this field using the same relation as set in
			// CustomFieldUtil
			View label = findViewById(editText.getId() + 5000);
			if (label != null) {
				label.setVisibility(visibility);
			}
			// Showing restores the remembered value or blanks the field. Hiding always blanks it.
			if (visibility == View.VISIBLE) {
				String value = mViewIdValuesHashMap.get(editText.getId() + "");
				if (value != null) {
					editText.setText(value);
				} else {
					editText.setText("");
				}
			} else {
				editText.setText("");
			}
			editText.setVisibility(visibility);
		}
	}	
	
	/**
	 * Watcher for numeric fields. Each change is remembered under the view id and passed to
	 * setEditTextInExpenseHashmap, which updates the operand and recomputes the expense.
	 */
	private class NumericTextWatcher implements TextWatcher {

		private PClaimTypeDetails mClaimTypeDetail;
		private String mFieldLabel;
		private int mViewId;
		private String mOldText;

		public NumericTextWatcher(PClaimTypeDetails claimTypeDetail, int viewId
				) {
			mClaimTypeDetail = claimTypeDetail;
			mFieldLabel = mClaimTypeDetail.getClaimfield().getLabel();
			mViewId = viewId;
			mOldText = mViewIdValuesHashMap.get(mViewId + "");
		}
		@Override
		public void afterTextChanged(Editable s) {

			mViewIdValuesHashMap.put(mViewId + "", s.toString());
			if (mOldText != null && s.toString() != null && mOldText.equals(s.toString())) {
				// no change
				setEditTextInExpenseHashmap(mClaimTypeDetail, s.toString());
			} else {
				// Text changed.
				mOldText = s.toString();
				setEditTextInExpenseHashmap(mClaimTypeDetail, s.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
	/**
	 * Stores the text as the field's operand, with text not above zero stored as "0". It then
	 * re-reads the type's title and validation lists and recomputes the expense as a text change.
	 */
	private void setEditTextInExpenseHashmap(PClaimTypeDetails pClaimTypeDetails, String text) {
		
		boolean editExpense = true;
		if (mCompanyParijat) {
			editExpense = true;
		}
		
		if (pClaimTypeDetails != null && NumberUtils.parseDouble(text) > 0) {
			mExpenseTypeAmount.put(pClaimTypeDetails.getClaimfield().getName(), text);
		} else {
			mExpenseTypeAmount.put(pClaimTypeDetails.getClaimfield().getName(), "0");
		}
		
		DClaims claimType = applicationModel.getClaimsModel().getClaimTypes().getClaimType(pClaimTypeDetails.getClaimtype_id());
		if (claimType.getClaimType() != null && claimType!=null) {
			String expenseTitle = claimType.getClaimType().getExpensetitle();
			if(expenseTitle!=null){
				String[] tokens = expenseTitle.split(",");
				for (int i = 0; i < tokens.length; i++) {
					String[] fields = tokens[i].split(":");
					if (fields.length > 1) {
						mExpenseShowTitle.put(fields[0], fields[1]);
					}
				}
			}
		}
		
		if (claimType.getClaimType() != null && claimType!=null) {
			String validationList = claimType.getClaimType().getFieldvalidation();
			if(validationList!=null){
				mValidation.clear();
				String[] tokens = validationList.split(",");
				for (int i = 0; i < tokens.length; i++) {
					String[] fields = tokens[i].split(":");
					if (fields.length > 1) {
						mValidation.put(fields[0], fields[1]);
					}
				}
			}
		}	
		setExpense(mClaimIdFormula.get(pClaimTypeDetails.getClaimtype_id()),editExpense, true);
	}

	private void setExpense(String expenseFormula,boolean editExpense) {
		setExpense(expenseFormula,editExpense, false);
	}

	/**
	 * Evaluates the formula into the expense box and rebuilds the expense title from
	 * mExpenseShowTitle. A positive result is written rounded by NumberUtils.roundOff, and a
	 * negative one leaves the box as it is.
	 */
	private void setExpense(String expenseFormula,boolean editExpense, boolean textChanged) {
		double expense = 0;
		double currentExpense = NumberUtils.parseDouble(mExpense.getText().toString());
		int i = 0;
		StringBuffer expenseTitle1 = new StringBuffer("Expense:");
		if (expenseFormula != null) {
			expense = evaluate(expenseFormula);
		}
	    Logg.i(TAG+":::"+expenseFormula, "="+expense);
		// Title entries are evaluated and removed, so each appears once, and the stack reverses
		// their iteration order. For example, key "Km" with value 12.0 appends "Km:12.0" to
		// "Expense:" with no separator.
		Iterator<Map.Entry<String, String>> it = mExpenseShowTitle.entrySet().iterator();
		Stack<String> data = new Stack<String>();
		while (it.hasNext()) {
			Map.Entry pair = (Map.Entry) it.next();
			double value = evaluate("" + pair.getValue());
			data.push(pair.getKey() + ":" + value);
			Logg.i(pair.getKey() + " = " + pair.getValue(), value + "");
			it.remove();
		}
		while (data.size() > 0) {
			expenseTitle1.append(data.pop());
		}
		mExpenseTitle.setText(expenseTitle1);
		// A zero result clears the box only for mCompanyRspl and only on a text change.
		if (expense == 0) {
			if (mCompanyRspl) {
				if (i != 0) {
					if (currentExpense == 0 || !mExpense.isEnabled()) {
						mExpense.setText("");
					}
					mExpense.setEnabled(true);
				} else if (textChanged == true) {
					mExpense.setText("");
				}
			}
		} else if (expense > 0) {
			mExpense.setText(NumberUtils.roundOff(expense));
		}
	}

	/**
	 * Camera result: the photo bytes under "data" are shown on the button and stored in the field
	 * definition's buffer, where addClaimItem reads them. Results without extras or with empty
	 * bytes change nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int viewId = requestCode % 25000;
		if (data != null && data.getExtras() != null) {
			Bundle extras = data.getExtras();
			ImageButton imageButton = (ImageButton) findViewById(viewId);
			byte[] pic = extras.getByteArray("data");
			// Set image for button
			if (pic != null && pic.length > 0) {
				setImageBackground(imageButton,pic);
				
				// Set buffer to claims
				PClaimTypeDetails claimTypeDetail = (PClaimTypeDetails) imageButton.getTag();
				claimTypeDetail.getClaimfield().setBuf(pic);
				imageButton.setTag(claimTypeDetail);
			}
		}
	}

	/**
	 * Shows the photo as a 70 by 70 thumbnail. Bytes that do not decode leave the button
	 * unchanged.
	 */
	private void setImageBackground(ImageButton imageButton, byte[] pic) {
		if (pic != null && pic.length > 0) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(pic, 0, pic.length);
			if (bitmap != null) {
				Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, 70, 70,true);
				imageButton.setImageBitmap(thumbnail);
			}
		}
	}
}
