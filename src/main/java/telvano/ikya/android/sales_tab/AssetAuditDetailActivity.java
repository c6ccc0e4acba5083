/*
 * Shows and saves an audit form for one asset at the outlet of the active visit. Each form field
 * is a draft row in the multiple-activity-form main table, keyed by outlet id and form id.
 * createActivityFormFields seeds these rows when none exist, and createField builds one view per
 * row through the custom-fields helper. createField then writes the generated view ids back into
 * the row, so later show/hide, add-more and delete steps locate views by ids read from the
 * database. Every edit listener writes its value straight to the field's row, and picking a
 * dropdown or radio option shows only the rows whose dependsonname and dependsonvalue match it.
 * The form comes either from an intent extra or, for an asset with several audit forms, from a
 * reason spinner that a QR scan enables; the Add button checks required fields, saves through the
 * visit model, records the asset audit and closes the screen.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.AndroidCameraPictureView;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.AssetOutletData;
import telvano.ikya.android.data.FieldViewData;
import telvano.ikya.android.data.FieldViewInfo;
import telvano.ikya.android.data.GenericActivityFormField;
import telvano.ikya.android.data.PAssetAuditForm;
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

public class AssetAuditDetailActivity extends BaseActivity {

	/**
	 * Tag passed to the log calls for scan results and date-picker checks.
	 */
	private final String TAG = getClass().toString();
	/**
	 * Filled only when an asset audit is saved, then stored in the active visit's asset audit map
	 * under mAssetId.
	 */
	private AssetOutletData assetOutletData;
	/**
	 * Read from the ASSET_ID extra; it selects the asset's audit form list and keys the saved
	 * audit entry.
	 */
	private String mAssetId;
	private LinkedHashMap<String, List<DFields>> mDependsHashMap;
	private Spinner mFormsSpinner;
	/**
	 * Form id recorded by setActivityForm just before it builds fields. When the form spinner
	 * changes, the Add button of alert type 2 commits data under this id, which is still the form
	 * that was on screen.
	 */
	private String mLastSelectedSpinnerId;
	private Button mAddButton;
	/**
	 * Entries are removed by the delete handler using the field data's string form as key.
	 */
	private LinkedHashMap<String, FieldViewInfo> mFieldsHashMap;
	/**
	 * Maps a group number to the id of the group LinearLayout created for it in the current build;
	 * cleared before every rebuild so groups are recreated inside the fresh container.
	 */
	private LinkedHashMap<String, Integer> mGroupFieldLayoutIdHashMap;
	private LinkedHashMap<String, List<FieldViewInfo>> mGroupFieldsHashMap;
	/**
	 * Keyed by a field position in string form; the delete handler removes the deleted field's
	 * entry.
	 */
	private LinkedHashMap<String, Integer> mImageIdPositionHashMap;
	List<ImageButton> imageButtonList = new ArrayList<ImageButton>();
	private CustomFieldsHelper1 mCustomFieldsHelper;
	private LinearLayout.LayoutParams mLayoutParams;
	private LinearLayout mLinearLayout;
	private TextView title;
	/**
	 * Form id taken from the outletdetailtabasset extra; used as the selected form when only one
	 * audit form applies, and a non-empty value turns on asset-audit saving.
	 */
	String mActivityIdFromAsset = "";

	String mAssetName = "";
	String mSerialNo = "";
	String mAssetDetailId = "";
	private EditText mSerialNoEt;
	private TextView mSerialNoTv;
	private TextView mColor;
	private EditText mColorEt;
	private CheckBox mMarkIncomplete;

	private TextView mFollowOnText;
	private Button mFollowOnButton;
	private int mYear;
	private int mMonth;
	private int mDate;
	private int mHour;
	private int mMinute;
	private String mFollowTime;
	private TextView mQRCodeTextView;
	private ImageButton mQrCodeImageButton;
	private TextView mScanedQRCode;

	private LinearLayout mFollowOnLinearLayout;
	private LinearLayout mNextStepLinearLayout;
	private EditText mNextStepEditText;
	/**
	 * Spinner entries, copied from the keys of one of the two reason maps in setFormSpinner.
	 */
	private ArrayList<String> mFormNameList;
	/**
	 * Reason name to form id, in the order of the asset's audit list because LinkedHashMap keeps
	 * insertion order; getSelectedFormId resolves the spinner text through it.
	 */
	private LinkedHashMap<String, String> mReasonNameFormIdMap;
	/**
	 * Same as the full map but without the reason named present (any case); offered when the
	 * scanned serial does not match the asset.
	 */
	private LinkedHashMap<String, String> mReasonNameFormIdExceptPresentMap;

	private String mScannedSerialNo;
	/**
	 * Id of the barcode button that started a scan. The result for request code 1000 carries no
	 * view id, so onActivityResult uses this to find the button again.
	 */
	private int mBarcodeViewId;
	/**
	 * Set by setActivityForm and cleared by a touch-up on any dropdown. Together with mFirst it
	 * decides whether a dropdown selection event is written to the database.
	 */
	private boolean mIsFormChange = false;
	/**
	 * True right after a rebuild, so the first dropdown selection event is always written; the
	 * dropdown listener clears it.
	 */
	private boolean mFirst = true;
	/**
	 * True when the form id extra is non-empty. Only then does saving fill assetOutletData, show a
	 * toast and finish.
	 */
	private boolean assetAudit = false;
	private GenericActivityFormField mActivityFormField = null;
	private boolean mAddFormClicked = false;
	private int imageId = 0;
	private TextView textSpinner;
	/**
	 * True when the asset has more than one audit form and none of them has reason id "0"; it
	 * turns on the QR scan, serial fields and reason spinner.
	 */
	private boolean mIsMultipleAuditForm = false;
	/**
	 * Last code returned by the barcode scanner for a form field.
	 */
	private String skunitId = "";
	private Spinner mOpenImageSpinner;
	private Spinner mOpenOrCustomizedSpinner;
	private LinearLayout mOpenImageLayout;
	/**
	 * True while the open/customized spinner is at position 1; onGroupItemSelected then fills an
	 * image picker instead of toggling dependent fields.
	 */
	private boolean mOpenForm = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// init must run first because it binds every view that the rest of onCreate and
		// populateData use.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.asset_audit_detail);

		init();
		// getData(false) reports whether form definitions are already available. If they are not,
		// populateData runs later, when onRecieveMajorUpdate reports GET_MULTIPLE_ACTIVITY_FORMS
		// success.
		boolean isDataAvailable = applicationModel.getVisitsModel().getMultipleActivityForm()
				.getData(false);

		if (applicationModel.getGetCompanyInfoModel().isAllowMarkIncomplete()) {
			mMarkIncomplete.setVisibility(View.VISIBLE);
		} else {
			mMarkIncomplete.setVisibility(View.GONE);
		}

		if (isDataAvailable) {
			populateData();
		} else {
			if (application.checkNetwork()) {
				showProgress();
			} else {
				// Without network the form is not built; the screen only tries to enable mobile
				// data and tells the user.
				CheckInternet.setMobileDataEnabled(ApplicationModel
						.getContext());
				showToast(getResources().getString(R.string.internetNotFound),
						Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Reads the asset extras and chooses between the single-form and multi-form flows. When the
	 * model holds no form names, it takes the model's current form field and builds straight away.
	 */
	private void populateData() {
		if (applicationModel.getVisitsModel().getMultipleActivityForm()
				.getActivityFormsNameHashMap().size() >= 1) {

			getIntent().getExtras().getString(
					"outletdetailtab");
			applicationModel.getVisitsModel()
					.getMultipleActivityForm()
					.getActivityFormIdPositionHashMap();
			mActivityIdFromAsset = getIntent().getExtras().getString(
					"outletdetailtabasset");
			mAssetId = getIntent().getExtras().getString("ASSET_ID");
			// Must run before the visibility branch below, because it decides
			// mIsMultipleAuditForm.
			setReasonNameFormIdMap(mAssetId);
			mAssetName = getIntent().getExtras().getString("ASSET_NAME");
			mSerialNo = getIntent().getExtras().getString("SERIAL_NO");
			mAssetDetailId = getIntent().getExtras().getString(
					"ASSET_DETAIL_ID");
			mSerialNoEt.setText(mSerialNo);
			// With several audit forms the QR button and serial fields are shown; the form itself
			// waits until a scan calls setFormSpinner.
			if (mIsMultipleAuditForm) {
				mQRCodeTextView.setVisibility(View.VISIBLE);
				mQrCodeImageButton.setVisibility(View.VISIBLE);
				mSerialNoTv.setVisibility(View.VISIBLE);
				mSerialNoEt.setVisibility(View.VISIBLE);
			} else {
				mQRCodeTextView.setVisibility(View.GONE);
				mQrCodeImageButton.setVisibility(View.GONE);
				mSerialNoTv.setVisibility(View.GONE);
				mSerialNoEt.setVisibility(View.GONE);
			}

			if (mActivityIdFromAsset != null
					&& !mActivityIdFromAsset.equalsIgnoreCase("")) {
				title.setText("Asset Audit Form");
				assetAudit = true;

			}

			// A single audit form is built at once from mActivityIdFromAsset.
			if (!mIsMultipleAuditForm) {
				setActivityForm();
			}
		} else {
			mActivityFormField = applicationModel.getVisitsModel()
					.getMultipleActivityForm().getActivityFormField();
			setActivityForm();
		}
	}

	/**
	 * Fills the reason spinner after a QR scan and rebuilds the form. Example: a map of Present to
	 * F1, Damaged to F2 and Missing to F3, with a matching scan, gives the list Present, Damaged,
	 * Missing and locks the spinner on index 0. A non-matching scan gives Damaged, Missing with
	 * the spinner left enabled.
	 */
	void setFormSpinner(boolean isPresent) {
		if (isPresent) {
			mFormNameList = new ArrayList<String>(
					mReasonNameFormIdMap.keySet());
		} else {
			mFormNameList = new ArrayList<String>(
					mReasonNameFormIdExceptPresentMap.keySet());
		}
		// indexOf is case-sensitive and returns -1 when no entry is exactly "Present"; the
		// position is used only in the matching-scan branch.
		int position = mFormNameList.indexOf("Present");
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mFormNameList);
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mFormsSpinner.setAdapter(spinnerArrayAdapter);
		if (mIsMultipleAuditForm) {
			// Stores the number of entries on the spinner.
			mFormsSpinner.setTag(mFormNameList.size());
			mFormsSpinner.setVisibility(View.VISIBLE);
			textSpinner.setVisibility(View.VISIBLE);
		} else {
			mFormsSpinner.setVisibility(View.GONE);
			textSpinner.setVisibility(View.GONE);
		}

		mAddButton.setVisibility(View.VISIBLE);
		if (mFormNameList != null) {
			// An empty list leaves nothing to submit, so Add and Mark Incomplete are hidden.
			if (mFormNameList.size() == 1) {
				mAddButton.setVisibility(View.VISIBLE);
			} else if (mFormNameList.size() == 0) {
				mAddButton.setVisibility(View.GONE);
				mMarkIncomplete.setVisibility(View.GONE);
			}
		}

		if (isPresent) {
			mFormsSpinner.setSelection(position);
			mFormsSpinner.setEnabled(false);
		} else {
			mFormsSpinner.setEnabled(true);
		}
		// Builds the form for whatever entry the spinner now reports as selected.
		setActivityForm();
	}

	/**
	 * Empties the dynamic container before a rebuild; ids saved in the table from the earlier
	 * build stop resolving to views until createField writes new ones.
	 */
	protected void refreshLayout() {
		if (mLinearLayout != null) {
			mLinearLayout.removeAllViewsInLayout();
			mLinearLayout.removeAllViews();
		}
	}

	private void init() {
		textSpinner = (TextView) findViewById(R.id.textview_spinner_maf);
		mFormsSpinner = (Spinner) findViewById(R.id.spinner_form_maf);
		title = (TextView) findViewById(R.id.title_maf);
		mQrCodeImageButton = (ImageButton) findViewById(R.id.qrcode_image_button);
		mScanedQRCode = (TextView) findViewById(R.id.scaned_serial_no);
		mQRCodeTextView = (TextView) findViewById(R.id.textview_imagebutton);
		mOpenOrCustomizedSpinner = (Spinner) findViewById(R.id.openOrCustomizedSpinner);
		assetOutletData = new AssetOutletData();
		mLinearLayout = (LinearLayout) findViewById(R.id.dynamiclayout_maf);
		mAddButton = (Button) findViewById(R.id.add_form);
		mAddButton.setOnClickListener(mAddFormClickListener);
		mAddButton.setVisibility(View.VISIBLE);
		mSerialNoTv = (TextView) findViewById(R.id.serial_no);
		mSerialNoEt = (EditText) findViewById(R.id.serial_no_edittext);
		mSerialNoEt.setVisibility(View.GONE);
		mSerialNoTv.setVisibility(View.GONE);
		mColor = (TextView) findViewById(R.id.color);
		mColor.setVisibility(View.GONE);
		mColorEt = (EditText) findViewById(R.id.color_edittext);
		mColorEt.setVisibility(View.GONE);
		mMarkIncomplete = (CheckBox) findViewById(R.id.mark_incomplete);
		mFollowOnLinearLayout = (LinearLayout) findViewById(R.id.followontime_ll);
		mFollowOnText = (TextView) findViewById(R.id.followontime_tv);
		mFollowOnButton = (Button) findViewById(R.id.followontime_button);
		mNextStepLinearLayout = (LinearLayout) findViewById(R.id.nextstep_ll);
		mNextStepEditText = (EditText) findViewById(R.id.nextstep_et);
		mNextStepEditText.addTextChangedListener(mNextTextWatcher);

		// The workflow's lms value decides whether follow-on time and next-step inputs appear;
		// when they do, the follow-on time starts at the current time.
		int lms = applicationModel.getGetUserInfoModel().getJsonUserInfo()
				.getUser().getWorkflow().getLms();
		if (lms > 0) {
			setUpCalendar();
			mFollowOnText.setText(mFollowTime);
			mFollowOnLinearLayout.setVisibility(View.VISIBLE);
			mNextStepLinearLayout.setVisibility(View.VISIBLE);
		} else {
			mFollowOnLinearLayout.setVisibility(View.GONE);
			mNextStepLinearLayout.setVisibility(View.GONE);
		}
		mFollowOnButton.setOnClickListener(mFollowOnButtonListener);
		mLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The helper appends every generated field view to mLinearLayout using these match-width,
		// wrap-height params.
		mCustomFieldsHelper = new CustomFieldsHelper1(this, mLinearLayout,
				mLayoutParams);
		mDependsHashMap = new LinkedHashMap<String, List<DFields>>();
		mFieldsHashMap = new LinkedHashMap<String, FieldViewInfo>();
		mGroupFieldsHashMap = new LinkedHashMap<String, List<FieldViewInfo>>();
		mImageIdPositionHashMap = new LinkedHashMap<String, Integer>();
		mGroupFieldLayoutIdHashMap = new LinkedHashMap<String, Integer>();
		mReasonNameFormIdMap = new LinkedHashMap<String, String>();
		mReasonNameFormIdExceptPresentMap = new LinkedHashMap<String, String>();
		mQrCodeImageButton.setOnClickListener(mQrCodeImageButtonListener);
		mFormsSpinner.setVisibility(View.GONE);
		textSpinner.setVisibility(View.GONE);
		// Attaches the form and open/customized spinner listeners once; later adapter changes keep
		// these listeners.
		onSpinnerChange();

		refreshLayout();
	}

	/**
	 * Builds both reason maps from the asset's audit form list. For example, entries Present to F1
	 * and Damaged to F2 with non-zero reason ids set multi-form mode, fill the full map with both,
	 * and fill the map without Present with Damaged only. A missing list leaves both maps empty
	 * and single-form mode on.
	 */
	private void setReasonNameFormIdMap(String assetId) {
		List<PAssetAuditForm> pAssetAuditForm = applicationModel
				.getAssetWareHouseModel().getAssetIdAssetAuditListMap()
				.get(assetId);

		if (pAssetAuditForm != null) {

			if (pAssetAuditForm.size() > 1) {
				mIsMultipleAuditForm = true;
			}

			for (PAssetAuditForm assetAuditForm : pAssetAuditForm) {
				// A single entry with reason id "0" switches multi-form mode off for the whole
				// list, whatever its size.
				if (assetAuditForm.getReasonId() != null
						&& assetAuditForm.getReasonId().equalsIgnoreCase("0")) {
					mIsMultipleAuditForm = false;
				}
				// A repeated reason name overwrites the earlier one, so the last form id for that
				// name wins; a null name stays in the full map only.
				mReasonNameFormIdMap.put(assetAuditForm.getReasonName(),
						assetAuditForm.getActivityformfield_id());
				if (assetAuditForm.getReasonName() != null
						&& !assetAuditForm.getReasonName().equalsIgnoreCase(
								"present")) {
					mReasonNameFormIdExceptPresentMap.put(
							assetAuditForm.getReasonName(),
							assetAuditForm.getActivityformfield_id());
				}
			}
		}
	}

	private void onSpinnerChange() {
		// On a form change, the model's current form field is refreshed. If the model holds no
		// entered data the form is rebuilt at once. Otherwise non-tabbed setups ask the user to
		// Add or Cancel first, and both buttons rebuild.
		mFormsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				mActivityFormField = applicationModel.getVisitsModel()
						.getMultipleActivityForm().getActivityFormField();
				getSelectedFormId();
				if (applicationModel.getVisitsModel()
						.getMultipleActivityForm().getActivityFormFieldDatas()
						.isEmpty()
						|| applicationModel.getVisitsModel()
								.getMultipleActivityForm()
								.getActivityFormFieldDataModel().isEmpty()) {
					setActivityForm();
				} else {
					if (!applicationModel.getGetCompanyInfoModel()
							.isTabbedActivityForms()) {
						showAlert(
								"Please click 'Add' to add the form you just entered or click 'Cancel' to discard the entered data",
								2);
					} else {
						setActivityForm();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		mOpenOrCustomizedSpinner.setOnItemSelectedListener(mOpenOrCustomizedSelectedListener);
	}

	/**
	 * Turns each value into a query argument with String.valueOf; for example queryArgs("12", 3)
	 * gives {"12", "3"}, and a null value becomes the text "null".
	 */
	private static String[] queryArgs(Object... values) {
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}

	/**
	 * Builds the open-mode form. The DropDown draft rows are built first, then the open image
	 * container is appended, then the Image rows, so the image picker sits between the two. When
	 * no DropDown drafts exist, the form's rows are seeded and the query is run again.
	 */
	private void createOpenFormFields(String outletId, String formId) {
		Cursor cursor = applicationModel.getDbHelper().rawQuery(
				"select * from TelvanoMultipleActivityFormMain where outlet_id=? AND activityform_id=? AND type='DropDown' AND draft=1", queryArgs(outletId, formId));
		if (cursor != null && cursor.getCount() == 0) {
			cursor.close();
			insertIntoActivityFormMain(outletId, formId);
			cursor = applicationModel.getDbHelper().rawQuery(
					"select * from TelvanoMultipleActivityFormMain where outlet_id=? AND activityform_id=? AND type='DropDown' AND draft=1", queryArgs(outletId, formId));
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				createField(cursor);
			}
			cursor.close();

			// Creates or empties the image container before the Image rows, so it comes after the
			// dropdowns in the layout.
			setupOpenImageLayout();

			cursor = applicationModel.getDbHelper().rawQuery(
					"select * from TelvanoMultipleActivityFormMain where outlet_id=? AND activityform_id=? AND type='Image' AND draft=1", queryArgs(outletId, formId));
			if (cursor != null) {
				while (cursor.moveToNext()) {
					createField(cursor);
				}
				cursor.close();
			}
			// Dependent rows stay hidden until a dropdown choice matches them.
			showHideFields(outletId, formId);
			setupMarkIncomplete();
		}
	}

	/**
	 * Used by the open image picker. Shows the row only when its groupno equals the chosen group
	 * and hides it otherwise, so a null groupNo hides every row. It acts on the whole group layout
	 * when one exists, and otherwise on the header and every id from view_id to view_end_id.
	 */
	private void showHideField(Cursor cursor, String groupNo) {
		int groupLayoutId = cursor.getInt(cursor
				.getColumnIndex("group_layout_id"));
		int headerViewId = cursor.getInt(cursor.getColumnIndex("header_view_id"));
		int viewId = cursor.getInt(cursor.getColumnIndex("view_id"));
		int viewEndId = cursor.getInt(cursor.getColumnIndex("view_end_id"));
		String itemGroupNo = cursor.getString(cursor.getColumnIndex("groupno"));
		int visibility = View.GONE;
		if (itemGroupNo != null && groupNo != null && itemGroupNo.equals(groupNo)) {
			visibility = View.VISIBLE;
		}
		View groupLayout = mLinearLayout.findViewById(groupLayoutId);
		if (groupLayout != null) {
			groupLayout.setVisibility(visibility);
		} else {
			View header = mLinearLayout.findViewById(headerViewId);
			if (header != null) {
				header.setVisibility(visibility);
			}
			for (int id = viewId; id <= viewEndId; ++id) {
				View view = mLinearLayout.findViewById(id);
				if (view != null) {
					view.setVisibility(visibility);
				}
			}
		}
	}

	/**
	 * Blocks saving while any required draft row of the selected form has an empty value; the SQL
	 * test value='' matches only an empty string, not NULL. The first such row gets focus, and its
	 * label ends the message, e.g. "Please enter all mandatory fields or Mark Incomplete if you
	 * want to proceed.. Photo" when marking incomplete is allowed. Alert type 1 then offers saving
	 * as incomplete.
	 */
	private View.OnClickListener mAddFormClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String outletId = applicationModel.getVisitsModel()
					.getActiveVisitData().getOutletId();
			Cursor cursor = applicationModel.getDbHelper().rawQuery(
					"select * from TelvanoMultipleActivityFormMain where outlet_id=? AND activityform_id=? AND value='' AND required='1' AND draft=1", queryArgs(outletId, getSelectedFormId()));
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int viewId = cursor.getInt(cursor.getColumnIndex("view_id"));
					String label = cursor.getString(cursor.getColumnIndex("label"));
					View view = mLinearLayout.findViewById(viewId);
					view.requestFocus();
					String alertMessage = "Please enter all mandatory fields ";
					if (applicationModel.getGetCompanyInfoModel().isAllowMarkIncomplete()) {
						alertMessage += "or Mark Incomplete if you want to proceed";
					}
					alertMessage += ".. " + label;
					showAlert(alertMessage, 1);
					cursor.close();
					return;
				}
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
			saveActivityFormData();
		}
	};

	/**
	 * Uses the checkbox state; the Mark Incomplete button of alert type 1 calls the overload with
	 * true instead.
	 */
	private void saveActivityFormData() {
		boolean markIncomplete = mMarkIncomplete.isChecked();
		saveActivityFormData(markIncomplete);
	}

	/**
	 * Nothing happens when no form id can be resolved. Otherwise the form id is recorded on the
	 * visit, the model copies the entered data and values for it, the task is optionally marked
	 * with status "6", and saveData stores the form against the visit's invoice and user. Only an
	 * asset-audit screen then records the asset entry and finishes; other screens stay open after
	 * saving.
	 */
	private void saveActivityFormData(boolean markIncomplete) {
		String selectedFormId = getSelectedFormId();
		if (selectedFormId != null) {
			applicationModel.getVisitsModel().getActiveVisitData()
					.setSelectedMultiActivityFormFieldId(selectedFormId);
			applicationModel.getVisitsModel().getMultipleActivityForm()
					.addFormActivityDatas(selectedFormId);
			applicationModel.getVisitsModel().getMultipleActivityForm()
					.addFormActivityValues(selectedFormId);
			if (markIncomplete) {
				Task task = applicationModel.getTasksModel().getTask(selectedFormId);
				String description = task != null ? task.getSummary()
						+ " is marked incomplete" : "marked incomplete";
				applicationModel.getTasksModel().setTaskDone(selectedFormId,
						"6", description);
			}
			VisitsModel visitModel = applicationModel.getVisitsModel();
			visitModel.getMultipleActivityForm().saveData(
					visitModel.getActiveVisitData().getInvoiceId(),
					applicationModel.getGetUserInfoModel().getUserId(), true,
					getSelectedFormId(), "NA", "NA",
					DateTimeUtil.getTodaysDate(), true, "3", mAssetName);
			if (assetAudit && mAssetId != null) {
				// A multi-form audit stores the reason's form id, a single-form audit the id from
				// the intent.
				if (mIsMultipleAuditForm) {
					assetOutletData.setActivityFormFieldId(getSelectedFormId());
				} else {
					assetOutletData.setActivityFormFieldId(mActivityIdFromAsset);
				}
				assetOutletData.setAssetId(mAssetId);
				assetOutletData.setAssetsno(mSerialNo);
				assetOutletData.setAssetDetailId(mAssetDetailId);
				assetOutletData.setOutletId(applicationModel.getVisitsModel()
						.getActiveVisitData().getOutletId());
				// The entry is keyed by asset id, so saving again for the same asset replaces the
				// earlier entry.
				applicationModel.getVisitsModel().getActiveVisitData()
						.getAssetAuditDataHashmap().put(mAssetId, assetOutletData);
				showToast("Saved form data successfully", Toast.LENGTH_SHORT);
				finish();
			}
		}
	}

	/**
	 * Opens the camera screen for an image slot. The request code and the save_value extra both
	 * carry the button id plus 6000, e.g. id 42 gives 6042. A path already stored for the slot is
	 * passed as file_uri.
	 */
	private View.OnClickListener mImageButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			FieldViewData fieldViewData = (FieldViewData) view.getTag();

			boolean hasCamera = AndroidCameraUtil.checkCameraHardware(AssetAuditDetailActivity.this);
			if (hasCamera) {
				Intent cameraintent = new Intent(AssetAuditDetailActivity.this, AndroidCameraPictureView.class);
				cameraintent.putExtra("save_value", String.valueOf(view.getId()+6000));
				if (fieldViewData.getValue() != null && fieldViewData.getValue().length() > 0) {
					cameraintent.putExtra("file_uri", fieldViewData.getValue());
				}
				startActivityForResult(cameraintent, view.getId()+6000);
			} else {
				showToast("Camera Hardware Not Found", Toast.LENGTH_LONG);
			}
		}
	};

	/**
	 * Starts the zxing scanner with request code 1000 and remembers which barcode button asked.
	 */
	private View.OnClickListener mBarCodeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent barcodeactivity = new Intent(AssetAuditDetailActivity.this,
					CaptureActivity.class);
			mBarcodeViewId = view.getId();
			barcodeactivity.setAction("com.google.zxing.client.android.SCAN");
			startActivityForResult(barcodeactivity, 1000);
		}
	};

	private View.OnClickListener mFollowOnButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showDatePicker();

		}
	};
	/**
	 * Starts the zxing scanner with request code 1200 to read the asset's serial; the result
	 * decides which reason list setFormSpinner offers.
	 */
	private View.OnClickListener mQrCodeImageButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent barcodeactivity = new Intent(AssetAuditDetailActivity.this,
					CaptureActivity.class);
			barcodeactivity.setAction("com.google.zxing.client.android.SCAN");
			startActivityForResult(barcodeactivity, 1200);

		}
	};

	private TextWatcher mNextTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Every edit pushes the whole next-step text to the form model, so the model always holds
		// the latest text.
		@Override
		public void afterTextChanged(Editable s) {
			applicationModel
					.getVisitsModel()
					.getMultipleActivityForm()
					.setNextStep(
							AssetAuditDetailActivity.this.mNextStepEditText
									.getText().toString());
		}
	};

	/**
	 * Returning false leaves the touch to the spinner. A finger-up marks the next selection as a
	 * user choice by clearing mIsFormChange.
	 */
	private View.OnTouchListener mDropDownTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mIsFormChange = false;

			}
			return false;
		}
	};

	/**
	 * Saves a dropdown choice and applies its dependencies. The header text is the label that
	 * dependent rows name in dependsonname.
	 */
	private AdapterView.OnItemSelectedListener mDropDownSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parentView, View view,
				int position, long id) {
			FieldViewData fieldViewData = (FieldViewData) parentView.getTag();
			String option = (String) parentView.getSelectedItem();

			String outletId = applicationModel.getVisitsModel()
					.getActiveVisitData().getOutletId();

			TextView header = (TextView) mLinearLayout.findViewById(fieldViewData.getHeaderId());
			String label = header.getText().toString();
			String formId = getSelectedFormId();

			// Programmatic selections after the first one of a rebuild are not written until the
			// user touches a dropdown, so restoring a stored position does not overwrite other
			// rows. Dependencies below run in every case.
			if (mFirst || !mIsFormChange) {
				applicationModel.getMultipleActivtyFormModel().updateValue(
						fieldViewData.getRowId(), option, position);
			}
			mFirst = false;
			onGroupItemSelected(fieldViewData, label, option, formId,
					outletId);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	/**
	 * Writes each date change to the field's row as yyyy-MM-dd.
	 */
	private DatePicker.OnDateChangedListener mDateChangedListener = new DatePicker.OnDateChangedListener() {
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
									  int dayOfMonth) {
			setDatePickerValue(view, year, monthOfYear, dayOfMonth);
		}
	};

	/**
	 * Writes each time change to the field's row as HH:mm.
	 */
	private TimePicker.OnTimeChangedListener mTimeChangedListener = new TimePicker.OnTimeChangedListener() {
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay,
									  int minute) {
			setTimePickerValue(view, hourOfDay, minute);
		}
	};

	/**
	 * Deletes one add-more copy of a group. It looks up the clicked row's addmore_index and
	 * groupno by view id, finds every draft row of that copy, removes their views, drops local
	 * bookkeeping and pictures, and deletes the rows.
	 */
	private View.OnClickListener mDeleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FieldViewData fieldViewData = (FieldViewData) v.getTag();

			String addMoreIndex = applicationModel
					.getMultipleActivtyFormModel()
					.getStringForSqlQuery(
							"Select addmore_index from "
									+ "TelvanoMultipleActivityFormMain"
									+ " where view_id ="
									+ fieldViewData.getViewId());
			String groupNo = applicationModel.getMultipleActivtyFormModel()
					.getStringForSqlQuery(
							"Select groupno from " + "TelvanoMultipleActivityFormMain" + " where view_id ="
									+ fieldViewData.getViewId());
			// The selected columns are read by index below: view_id is 0, restricted is 1,
			// header_view_id is 2 and type is 3.
			String QueryForViewIds = "select view_id,restricted,header_view_id,type"
					+ " from  "
					+ "TelvanoMultipleActivityFormMain"
					+ " where addmore_index = "
					+ addMoreIndex
					+ " AND  groupno = "
					+ groupNo
					+ " AND outlet_id=? AND activityform_id=? AND draft=1";
			String[] draftArgs = queryArgs(applicationModel.getVisitsModel()
					.getActiveVisitData().getOutletId(), getSelectedFormId());
			Cursor viewIdCursor = applicationModel.getDbHelper().rawQuery(
					QueryForViewIds, draftArgs);
			if (viewIdCursor != null) {

				while (viewIdCursor.moveToNext()) {
					View view = mLinearLayout.findViewById(viewIdCursor.getInt(0));
					String inputType = viewIdCursor.getString(1);
					View headerIdView = mLinearLayout
							.findViewById(viewIdCursor.getInt(2));

					String type = viewIdCursor.getString(3);

					// Date and time pickers are removed directly along with their header.
					if (view != null
							&& (inputType.equalsIgnoreCase("datepicker")
							|| inputType.equalsIgnoreCase("timepicker"))) {
						final View viewParent1 = view;
						final LinearLayout linearParent1 = (LinearLayout) viewParent1
								.getParent();
						// Removal is posted to the parent, so it runs after the current click is
						// handled rather than during it.
						linearParent1.post(new Runnable() {
							@Override
							public void run() {
								linearParent1.removeView(viewParent1);
								linearParent1.invalidate();
							}
						});

						if (headerIdView != null) {

							final View viewParent2 = headerIdView;
							final LinearLayout linearParent2 = (LinearLayout) viewParent2
									.getParent();
							linearParent2.post(new Runnable() {
								@Override
								public void run() {
									linearParent2.removeView(viewParent2);
									linearParent2.invalidate();
								}
							});

						}
					} else {
						if (view != null) {
							final View viewParent1;
							// A barcode button is removed through its parent; other fields are
							// removed through their grandparent container.
							if (type.equalsIgnoreCase("BarCode")) {
								viewParent1 = (View) view.getParent();
							} else {
								viewParent1 = (View) view.getParent()
										.getParent();
							}

							final LinearLayout linearParent1 = (LinearLayout) viewParent1
									.getParent();
							linearParent1.post(new Runnable() {
								@Override
								public void run() {
									linearParent1.removeView(viewParent1);
									linearParent1.invalidate();
								}
							});

							// Headers are removed here only for Image and Barcode fields.
							if (headerIdView != null
									&& type.equalsIgnoreCase("Image")) {
								final View viewHeaderParent = headerIdView;
								final LinearLayout linearParent2 = (LinearLayout) viewHeaderParent
										.getParent();
								linearParent2.post(new Runnable() {
									@Override
									public void run() {
										linearParent2
												.removeView(viewHeaderParent);
										linearParent2.invalidate();
									}
								});

							}

							if (headerIdView != null
									&& type.equalsIgnoreCase("Barcode")) {
								final View viewHeaderParent = headerIdView;
								final LinearLayout linearParent2 = (LinearLayout) viewHeaderParent
										.getParent();
								linearParent2.post(new Runnable() {
									@Override
									public void run() {
										linearParent2
												.removeView(viewHeaderParent);
										linearParent2.invalidate();
									}
								});

							}

						}
					}
				}
			}
			mFieldsHashMap.remove(fieldViewData.toString());
			imageButtonList.remove(v);
			mImageIdPositionHashMap.remove(fieldViewData.getPosition() + "");

			// Pictures are deleted by the field's position within the selected form.
			applicationModel
					.getMultipleActivtyFormModel()
					.deletePicture(fieldViewData.getPosition(),
							getSelectedFormId());

			// Removes the copy's draft rows, so a rebuild or the add-more index query no longer
			// sees them.
			applicationModel
					.getDbHelper()
					.delete("TelvanoMultipleActivityFormMain",
							"outlet_id=? AND activityform_id=? AND draft=1 AND addmore_index = " + addMoreIndex
									+ " AND groupno = " + groupNo, draftArgs);
		}
	};

	/**
	 * Appends a new copy of a repeatable group. The new index is one more than the highest draft
	 * index of the group: indexes 0 and 1 give 2, and no rows at all give 1. createField labels
	 * the new rows with index plus one, e.g. "Photo 3". They are then shown, and the add and
	 * delete buttons are set again.
	 */
	private View.OnClickListener mAddMoreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FieldViewData fieldViewData = (FieldViewData) v.getTag();
			String formId = getSelectedFormId();
			String outletId = applicationModel.getVisitsModel()
					.getActiveVisitData().getOutletId();
			String groupNo = fieldViewData.getGroupNo();

			Cursor cursor = applicationModel
					.getDbHelper()
					.rawQuery(
							"select max(addmore_index) as max_addmore_index from TelvanoMultipleActivityFormMain"
									+ " where outlet_id=?"
									+ " AND activityform_id=?"
									+ " AND groupno=?"
									+ " AND draft=1"
									+ " group by groupno", queryArgs(outletId, formId, groupNo));
			int currentAddMoreIndex = 0;
			if (cursor != null) {

				if (cursor.moveToFirst()) {
					currentAddMoreIndex = cursor.getInt(cursor
							.getColumnIndex("max_addmore_index"));
				}
				cursor.close();
			}
			int newAddMoreIndex = currentAddMoreIndex + 1;

			insertAddMoreGroupToDb(outletId, formId, groupNo, newAddMoreIndex);

			cursor = applicationModel
					.getDbHelper()
					.rawQuery(
							"select *  from TelvanoMultipleActivityFormMain"
									+ " where outlet_id=?"
									+ " AND activityform_id=?"
									+ " AND draft=1" + " AND groupno=?"
									+ " AND addmore_index=?",
							queryArgs(outletId, formId, groupNo, newAddMoreIndex));
			if (cursor != null) {
				while (cursor.moveToNext()) {
					createField(cursor);
				}
				cursor.close();
			}
			// The new rows are read a second time so they can be made visible once
			// showHideAddDeleteOption has run; null label and option make showHideField show each
			// row.
			cursor = applicationModel
					.getDbHelper()
					.rawQuery(
							"select *  from TelvanoMultipleActivityFormMain"
									+ " where outlet_id=?"
									+ " AND draft=1"
									+ " AND activityform_id=?"
									+ " AND groupno=?"
									+ " AND addmore_index=?",
							queryArgs(outletId, formId, groupNo, newAddMoreIndex));
			showHideAddDeleteOption(outletId, formId);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					showHideField(cursor, null, null);
				}
				cursor.close();
			}
			showToast("Added field " + newAddMoreIndex, Toast.LENGTH_SHORT);
		}
	};

	/**
	 * Position 1 rebuilds the form in open mode; any other position rebuilds it with every field.
	 */
	private AdapterView.OnItemSelectedListener mOpenOrCustomizedSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			String formId = getSelectedFormId();
			String outletId = applicationModel.getVisitsModel()
					.getActiveVisitData().getOutletId();

			// Cleared so group layouts are created again inside the emptied container.
			mGroupFieldLayoutIdHashMap.clear();
			mOpenForm = false;
			if (position == 1) {
				mOpenForm = true;
				refreshLayout();
				createOpenFormFields(outletId, formId);
			} else {
				// Dropping the reference makes the next open-mode build create a new image
				// container.
				mOpenImageLayout = null;
				refreshLayout();
				createActivityFormFields(outletId, formId);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	};

	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opStates, Object object) {
		switch (api) {
			case GET_GPS_BASED_LOCATION:
				switch (opStates) {
					case OPERATION_RESULT_TRUE:
						showToast("", Toast.LENGTH_SHORT);
						dismissProgress();
						break;
					case OPERATION_RESULT_FALSE:
						showToast("", Toast.LENGTH_SHORT);
						dismissProgress();
						break;
					default:
						break;
				}
				break;
			// On success the message is shown and the form is built from the data that has just
			// arrived.
			case GET_MULTIPLE_ACTIVITY_FORMS:
				switch (opStates) {
					case OPERATION_RESULT_TRUE:
						showToast((String) object, Toast.LENGTH_SHORT);
						populateData();
						dismissProgress();
						break;
					case OPERATION_RESULT_FALSE:
						showToast((String) object, Toast.LENGTH_SHORT);
						dismissProgress();
						break;
					default:
						break;
				}
			default:
				break;
		}
	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opStates) {

	}

	/**
	 * Single-form mode returns the form id from the intent. Multi-form mode maps the spinner's
	 * selected reason to its form id, so for example Damaged gives F2; it gives null when nothing
	 * is selected or the text is not in the map.
	 */
	public String getSelectedFormId() {
		return !mIsMultipleAuditForm ? mActivityIdFromAsset
				: mReasonNameFormIdMap != null ? mReasonNameFormIdMap
						.get(mFormsSpinner.getSelectedItem()) : null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Uri fileUri = null;
		// Request 1200 is the asset serial scan. A match, ignoring case (serial AB12 scanned as
		// ab12), offers only Present; any other code offers every reason except Present.
		if (requestCode == 1200) {
			if (resultCode == Activity.RESULT_OK && data != null
					&& data.getExtras() != null) {
				mScannedSerialNo = data.getExtras().getString("SCAN_RESULT");
				Logg.i(TAG, "ScannedSerialNo " + mScannedSerialNo);
				mScanedQRCode.setVisibility(View.VISIBLE);
				mScanedQRCode.setText("Scaned Serial No:" + mScannedSerialNo);
				if (mScannedSerialNo.equalsIgnoreCase(mSerialNo)) {

					setFormSpinner(true);
				} else {
					setFormSpinner(false);
				}
			}
		} else if(requestCode == 1000){
			if (resultCode == Activity.RESULT_OK && data != null
					&& data.getExtras() != null) {

				skunitId = data.getExtras().getString("SCAN_RESULT");
				Logg.i(TAG, "Skunit id: " + skunitId);
				setBarcode((ImageButton) mLinearLayout.findViewById(mBarcodeViewId), skunitId);
			}
		}
		else {

			// Any other request is treated as a camera result. fileUri stays null when no extras
			// come back, and setImageBackGround then does nothing.
			if (data != null && data.getExtras() != null) {
				fileUri = (Uri) data.getExtras().get("file_uri");
			}

			// Camera requests use the image button id offset by 6000
			int imageId = requestCode-6000;
			setImageBackGround((ImageButton) mLinearLayout.findViewById(imageId), fileUri);
		}
	}

	/**
	 * Stores a scanned code in the button's field data and its row. If the model then reports
	 * data, populateData runs again and may rebuild the form. The return value is always false.
	 */
	private boolean setBarcode(ImageButton imageButton, String code) {
		if (code != null) {
			FieldViewData fieldViewData = (FieldViewData)imageButton.getTag();
			fieldViewData.setValue(code);
			imageButton.setTag(fieldViewData);


			applicationModel.getMultipleActivtyFormModel().updateValue(
					fieldViewData.getRowId(), code);
			boolean isDataAvailable = applicationModel
					.getVisitsModel().getMultipleActivityForm().getData(
							false);
			if (isDataAvailable) {
				populateData();
			}
		}
		return false;
	}

	/**
	 * Stores a photo path into one slot of a multi-image field. The row value holds one
	 * comma-separated path per slot. Example: view ids 100 to 102 and button 101 give position 1;
	 * an empty old value becomes three empty slots, slot 1 gets the path, and the row stores
	 * ",/p/a.jpg,".
	 */
	private boolean setImageBackGround(ImageButton imageButton, Uri fileUri) {
		if (fileUri != null) {
			FieldViewData fieldViewData = (FieldViewData) imageButton.getTag();
			fieldViewData.setValue(fileUri.getPath());
			imageButton.setTag(fieldViewData);

			String newValue = "";
			int position = imageButton.getId() - fieldViewData.getViewId();
			if (fileUri != null) {
				String oldValue = applicationModel
						.getMultipleActivtyFormModel().getValue(
								fieldViewData.getRowId());
				String[] values;
				if (oldValue != null && oldValue.length() > 0) {
					// The -1 limit keeps trailing empty slots, so the slot count is preserved.
					values = oldValue.split(",", -1);
				} else {
					values = new String[fieldViewData.getViewEndId()
							- fieldViewData.getViewId() + 1];
					for (int index = 0; index <= fieldViewData.getViewEndId()
							- fieldViewData.getViewId(); ++index) {
						values[index] = "";
					}
				}
				values[position] = fileUri.getPath();

				String comma = "";
				for (int index = 0; index < values.length; ++index) {
					newValue += comma + values[index];
					comma = ",";
				}
				applicationModel.getMultipleActivtyFormModel().updateValue(
						fieldViewData.getRowId(), newValue);
				// Shows a 70 by 70 thumbnail of the new photo on the button.
				imageButton.setImageBitmap(ImageUtils.resizeBitmap(fileUri, 70,70));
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
	 * Seeds the follow-on fields with the current moment. MONTH is zero-based, and setupDateFormat
	 * receives it as is; the formatted text is stored in the form model at once.
	 */
	private void setUpCalendar() {
		Calendar c = Calendar.getInstance();
		mDate = c.get(Calendar.DAY_OF_MONTH);
		mMonth = c.get(Calendar.MONTH);
		mYear = c.get(Calendar.YEAR);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		mFollowTime = DateTimeUtil.setupDateFormat(mMonth, mDate, mYear, mHour,
				mMinute);
		applicationModel.getVisitsModel().getMultipleActivityForm()
				.setFollowonTime(mFollowTime);
	}

	/**
	 * Opens a date-and-time dialog seeded from the last chosen values.
	 */
	protected void showDatePicker() {
		final Dialog dialogbox = new Dialog(AssetAuditDetailActivity.this);
		dialogbox.setCancelable(true);

		dialogbox.setContentView(R.layout.custom_dialog_datepicker_timepicker);
		dialogbox.setTitle("Date Picker");

		final DatePicker datePicker = (DatePicker) dialogbox
				.findViewById(R.id.date_picker);

		datePicker.updateDate(mYear, mMonth, mDate);

		final TimePicker timePicker = (TimePicker) dialogbox
				.findViewById(R.id.time_picker);
		timePicker.setIs24HourView(false);
		timePicker.setCurrentHour(mHour);
		timePicker.setCurrentMinute(mMinute);

		Button okyButton = (Button) dialogbox.findViewById(R.id.ok_submit);

		// The fields are updated before validation, so a rejected choice still seeds the next
		// dialog.
		okyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mYear = datePicker.getYear();
				mMonth = datePicker.getMonth();
				mDate = datePicker.getDayOfMonth();
				mHour = timePicker.getCurrentHour();
				mMinute = timePicker.getCurrentMinute();

				mFollowTime = DateTimeUtil.setupDateFormat(mMonth, mDate,
						mYear, mHour, mMinute);

				Calendar c = Calendar.getInstance();
				int todayYr = c.get(Calendar.YEAR);
				int todaymnth = c.get(Calendar.MONTH);
				int todayDat = c.get(Calendar.DAY_OF_MONTH);

				Logg.d(TAG, "mDate :" + mDate + ", mMonth :" + mMonth
						+ ", mYear:" + mYear + "-- todaymnth :" + todaymnth
						+ " ,todayYear :" + todayYr + ",todayDate :" + todayDat);

				// Only the date is checked, not the time. Example: with today at month index 5 day
				// 12, a choice of month 5 day 12 in the same year is accepted, day 10 is rejected,
				// and any later year is accepted.
				if (todayYr == mYear && (todaymnth < mMonth
						|| (todaymnth == mMonth && todayDat <= mDate))) {
					applicationModel.getVisitsModel()
							.getMultipleActivityForm()
							.setFollowonTime(mFollowTime);
					mFollowOnText.setText(mFollowTime);
					dialogbox.dismiss();
				} else if (mYear > todayYr) {
					applicationModel.getVisitsModel()
							.getMultipleActivityForm()
							.setFollowonTime(mFollowTime);
					mFollowOnText.setText(mFollowTime);
					dialogbox.dismiss();
				} else {
					showToast("You are not allowed to select any previous date",
							Toast.LENGTH_LONG);
				}
			}
		});
		dialogbox.show();

	}

	@Override
	public void onBackPressed() {
		// When embedded in a parent activity, the back press goes to the parent.
		if (getParent() != null) {
			getParent().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Type 1 offers Mark Incomplete, which saves with the incomplete flag whatever the checkbox
	 * shows. Type 2 follows a form change: Add commits the previous form's data under
	 * mLastSelectedSpinnerId and rebuilds, while Cancel rebuilds without committing. Type 3 only
	 * confirms.
	 */
	public synchronized void showAlert(String msg, int alertType) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("");
		alertDialog.setMessage(msg);

		if (alertType == 1) {
			String oky = "Mark Incomplete";

			alertDialog.setButton(oky, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					alertDialog.dismiss();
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
			String oky = "Add";
			alertDialog.setButton(oky, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					alertDialog.dismiss();
					if (mLastSelectedSpinnerId != null) {
						applicationModel
								.getVisitsModel()
								.getMultipleActivityForm()
								.addFormActivityDatas(mLastSelectedSpinnerId);
						applicationModel
								.getVisitsModel()
								.getMultipleActivityForm()
								.addFormActivityValues(mLastSelectedSpinnerId);
					}
					setActivityForm();
				}
			});
			String cancel = "Cancel";
			alertDialog.setButton2(cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					alertDialog.dismiss();
					setActivityForm();
				}
			});
		} else if (alertType == 3) {
			String oky = "OK";
			alertDialog.setButton(oky, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					alertDialog.dismiss();

				}
			});
		}
		alertDialog.show();
	}

	/**
	 * Resets dropdown write gating and the model's per-form maps, then rebuilds the form for the
	 * current selection. With a null form id the old layout stays on screen.
	 */
	private synchronized void setActivityForm() {
		mIsFormChange = true;
		mFirst = true;
		String formId = getSelectedFormId();
		String outletId = applicationModel.getVisitsModel()
				.getActiveVisitData().getOutletId();

		applicationModel.getVisitsModel().getMultipleActivityForm()
				.initializeHashMapObjects();
		mGroupFieldLayoutIdHashMap.clear();
		// Recorded before building, so a later spinner change still knows which form the entered
		// data belongs to.
		mLastSelectedSpinnerId = formId;
		if (formId != null) {
			refreshLayout();
			createActivityFormFields(outletId, formId);
		}
	}

	/**
	 * Builds every draft row of the form. When there are none, the form's rows are seeded first,
	 * and the rows are then read in _id, groupno and groupposition order. Dependent fields are
	 * hidden afterwards, and Mark Incomplete is reset.
	 */
	private void createActivityFormFields(String outletId, String formId) {
		Cursor cursor = applicationModel
				.getDbHelper()
				.rawQuery(
						"select * from TelvanoMultipleActivityFormMain"
								+ " where outlet_id=?"
								+ " AND activityform_id=?"
								+ " AND draft=1 ", queryArgs(outletId, formId));
		if (cursor != null && cursor.getCount() == 0) {
			cursor.close();
			insertIntoActivityFormMain(outletId, formId);
			cursor = applicationModel
					.getDbHelper()
					.rawQuery(
							"select * from TelvanoMultipleActivityFormMain"
									+ " where outlet_id=?"
									+ " AND activityform_id=?"
									+ " AND draft=1"
									+ " order by _id, groupno, groupposition"
									+ "", queryArgs(outletId, formId));
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				createField(cursor);
			}
			cursor.close();
			showHideFields(outletId, formId);
			setupMarkIncomplete();
		}
	}

	/**
	 * Shows only rows with an empty dependsonname; createField left every row hidden, so dependent
	 * rows stay hidden until a selection matches them.
	 */
	private void showHideFields(String outletId, String formId) {
		Cursor cursor = applicationModel.getDbHelper().rawQuery(
				"select * from TelvanoMultipleActivityFormMain" + " where outlet_id=?" + " AND activityform_id=? AND draft=1 AND dependsonname=''", queryArgs(outletId, formId));

		if (cursor != null) {
			while (cursor.moveToNext()) {
				showHideField(cursor, null, null);
			}
			cursor.close();
		}
		showHideAddDeleteOption(outletId, formId);
	}

	/**
	 * Builds the view for one row, hides it, saves its generated view ids back into the row, and
	 * wires add-more and delete buttons. Single views, image button lists and barcode button lists
	 * each take their own branch.
	 */
	private void createField(Cursor cursor) {
		String _id = cursor.getString(cursor.getColumnIndex("_id"));
		String label = cursor.getString(cursor.getColumnIndex("label"));
		String name = cursor.getString(cursor.getColumnIndex("name"));
		String type = cursor.getString(cursor.getColumnIndex("type"));
		String restricted = cursor.getString(cursor
				.getColumnIndex("restricted"));
		String required = cursor.getString(cursor.getColumnIndex("required"));
		String addmore = cursor.getString(cursor.getColumnIndex("addmore"));
		String groupno = cursor.getString(cursor.getColumnIndex("groupno"));
		String options = cursor.getString(cursor.getColumnIndex("options"));
		String dependsonname = cursor.getString(cursor
				.getColumnIndex("dependsonname"));
		String dependsonvalue = cursor.getString(cursor
				.getColumnIndex("dependsonvalue"));
		String countStr = cursor.getString(cursor.getColumnIndex("count"));
		String valueStr = cursor.getString(cursor.getColumnIndex("value"));
		int addmore_index = cursor.getInt(cursor
				.getColumnIndex("addmore_index"));
		int selected_position = cursor.getInt(cursor
				.getColumnIndex("selected_position"));
		int count = NumberUtils.parseInt(countStr);
		// Copies get a numbered label: addmore_index 1 becomes "Label 2", while the original keeps
		// its label.
		if (addmore_index > 0) {
			label += " " + (addmore_index + 1);
		}
		boolean addMore = false;
		boolean isRequired = false;
		if (addmore != null && addmore.equals("1")) {
			addMore = true;

		}
		if (required != null && required.equals("1")) {
			isRequired = true;
		}
		Integer groupLayoutId = null;
		// Fields with a positive group number share one group layout per build, created the first
		// time the group is met.
		if (groupno != null && NumberUtils.parseInt(groupno) > 0) {
			groupLayoutId = mGroupFieldLayoutIdHashMap.get(groupno);
			if (groupLayoutId == null) {
				LinearLayout groupLinearLayout = mCustomFieldsHelper
						.createGroupLinearLayout(groupno);
				mGroupFieldLayoutIdHashMap
						.put(groupno, groupLinearLayout.getId());
				groupLayoutId = groupLinearLayout.getId();
			}
		}
		View view = null;
		List<ImageButton> views = null;
		List<ImageButton> barcodeviews = null;

		if (type.equalsIgnoreCase("SingleLineText")) {
			if (restricted.equalsIgnoreCase("numeric")) {
				view = mCustomFieldsHelper.createSingleLineTextNumeric(label,
						"", isRequired, 0, addMore, groupLayoutId);
			} else if (restricted.equalsIgnoreCase("datepicker")) {
				view = mCustomFieldsHelper.createDatePicker(label, valueStr,
						isRequired, groupLayoutId);
				// The row id must be on the tag before setDatePicker, because that call writes the
				// initial date to the row.
				String rowId = cursor.getString(cursor.getColumnIndex("_id"));
				FieldViewData fieldViewData = (FieldViewData) view.getTag();
				fieldViewData.setRowId(rowId);
				setDatePicker((DatePicker) view, fieldViewData);
			} else if (restricted.equalsIgnoreCase("timepicker")) {
				view = mCustomFieldsHelper.createTimePicker(label, valueStr,
						isRequired, groupLayoutId);
				String rowId = cursor.getString(cursor.getColumnIndex("_id"));
				FieldViewData fieldViewData = (FieldViewData) view.getTag();
				fieldViewData.setRowId(rowId);
				setTimePicker((TimePicker) view, fieldViewData);
			} else if (restricted.equalsIgnoreCase("email")) {
				view = mCustomFieldsHelper.createSingleLineTextEmailId(label,
						"", isRequired, addMore, groupLayoutId);
			} else if (restricted.equalsIgnoreCase("phoneno")) {
				view = mCustomFieldsHelper.createSingleLineTextPhone(label, "",
						isRequired, addMore, groupLayoutId);
			}

			else {
				view = mCustomFieldsHelper.createSingleLineText(label, "",
						isRequired, addMore, groupLayoutId);
			}
			// The watcher is attached after the stored text is restored, so restoring does not
			// trigger a write.
			if (view instanceof EditText) {
				((EditText) view).setText(valueStr);
				((ExtendedEditText) view)
						.addTextChangedListener(new SingleLineTextWatcher(
								(FieldViewData) view.getTag()));
			}
		} else if (type.equalsIgnoreCase("CheckBox")) {
			// Builds one checked value per option, with "" for an unchecked one. Options "A,B,C"
			// with value "A,,C" give A, "", C. split(",") drops trailing empties, so "A,," gives
			// only A, and the missing indexes become "".
			String[] optionsArr = options.split(",");
			List<String> optionList = Arrays.asList(optionsArr);
			List<String> checkedValues = new ArrayList<String>();
			String savedValues = cursor.getString(cursor
					.getColumnIndex("value"));
			String[] values = null;
			if (savedValues != null) {
				values = savedValues.split(",");
			}

			for (int index = 0; index < optionList.size(); ++index) {
				if (values == null || index >= values.length
						|| values[index].trim() == null) {
					checkedValues.add("");
				} else {
					checkedValues.add(values[index].trim());
				}
			}

			view = mCustomFieldsHelper.createCheckBox(label, optionList,
					new CheckBoxListener(), checkedValues, isRequired,
					groupLayoutId);
		} else if (type.equalsIgnoreCase("DropDown")) {
			String[] optionsArr = options.split(",");
			List<String> optionList = Arrays.asList(optionsArr);
			// The stored selected_position restores the choice.
			view = mCustomFieldsHelper.createDropDown(label, optionList,
					selected_position, isRequired, groupLayoutId);
			((Spinner) view).setOnItemSelectedListener(mDropDownSelectedListener);
			((Spinner) view).setOnTouchListener(mDropDownTouchListener);

		} else if (type.equalsIgnoreCase("RadioButton")) {
			String[] optionsArr = options.split(",");
			List<String> optionList = Arrays.asList(optionsArr);
			// Starts with nothing checked; showHideField checks the stored option later.
			view = mCustomFieldsHelper.createRadioButton(label, optionList, -1,
					isRequired, groupLayoutId);
			((RadioGroup) view).setOnCheckedChangeListener(new RadioButtonListener());
		} else if (type.equalsIgnoreCase("Paragraph")) {
			view = mCustomFieldsHelper.createParagraph(label, "", isRequired,
					addMore, groupLayoutId);
			((ExtendedEditText) view).setText(valueStr);
			((ExtendedEditText) view)
					.addTextChangedListener(new ParagraphTextWatcher(
							(FieldViewData) view.getTag()));
		} else if (type.equalsIgnoreCase("Image")) {
			// Creates count image buttons that share one row.
			views = mCustomFieldsHelper.createImageButtonTakePic(label, groupno,
					count, isRequired, addMore, false, groupLayoutId);
		} else if(type.equalsIgnoreCase("Barcode")){
			barcodeviews = mCustomFieldsHelper.createBarcode(label, groupno,
					count, valueStr, isRequired, addMore, false, groupLayoutId);
		}
		// Hides the new field by its group layout or, when it has none, by its header and group
		// view; showHideFields decides later what to show.
		if (view != null) {
			String rowId = cursor.getString(cursor.getColumnIndex("_id"));
			FieldViewData fieldViewData = (FieldViewData) view.getTag();
			fieldViewData.setRowId(rowId);
			fieldViewData.setGroupNo(groupno);
			view.setTag(fieldViewData);
			View groupLayout = mLinearLayout.findViewById(fieldViewData.getGroupLayoutId());
			if (groupLayout != null) {
				groupLayout.setVisibility(View.GONE);
			} else {
				View header = mLinearLayout.findViewById(fieldViewData.getHeaderId());
				if (header != null) {
					header.setVisibility(View.GONE);
				}
				View group = mLinearLayout.findViewById(fieldViewData.getGroupViewId());
				if (group != null) {
					group.setVisibility(View.GONE);
				}
			}
			// Saves the generated ids so later database-driven steps can find these views.
			updateViewInfo(cursor, rowId, fieldViewData);
			// Every view in the id range gets the row id and group and, where present, wired
			// add-more and delete buttons.
			for (int id = fieldViewData.getViewId(); id <= fieldViewData.getViewEndId(); ++id) {
				View tmpView = mLinearLayout.findViewById(id);

				if (tmpView != null) {
					final FieldViewData tmpFieldViewData = (FieldViewData) tmpView
							.getTag();
					tmpFieldViewData.setRowId(rowId);
					tmpFieldViewData.setGroupNo(groupno);
					tmpView.setTag(tmpFieldViewData);
					final View addMoreView = mLinearLayout.findViewById(tmpFieldViewData
							.getAddMoreId());
					final View deleteView = mLinearLayout.findViewById(tmpFieldViewData
							.getDeleteId());

					if (addMoreView != null) {
						addMoreView.setTag(tmpFieldViewData);
						addMoreView.setOnClickListener(mAddMoreClickListener);
					}

					if (deleteView != null) {
						deleteView.setTag(tmpFieldViewData);
						deleteView.setOnClickListener(mDeleteClickListener);
					}

				}
			}
		} else if (views != null && views.size() > 0) {
			FieldViewData fieldViewData = (FieldViewData) views.get(0).getTag();
			String rowId = cursor.getString(cursor.getColumnIndex("_id"));
			String savedValues = cursor.getString(cursor
					.getColumnIndex("value"));
			// One path per button; -1 keeps empty slots, so button index and slot index stay
			// aligned.
			String[] values = savedValues.split(",", -1);
			View groupLayout = mLinearLayout.findViewById(fieldViewData.getGroupLayoutId());

			if (groupLayout != null) {
				groupLayout.setVisibility(View.GONE);
			} else {
				View header = mLinearLayout.findViewById(fieldViewData.getHeaderId());
				if (header != null) {
					header.setVisibility(View.GONE);
				}
				for (int id = fieldViewData.getViewId(); id <= fieldViewData
						.getViewEndId(); ++id) {
					View tmpView = mLinearLayout.findViewById(id);

					if (tmpView != null) {
						tmpView.setVisibility(View.GONE);
					}
				}
			}
			// The ids are stored from the first button's data.
			updateViewInfo(cursor, rowId, fieldViewData);
			for (int index = 0; index < views.size(); ++index) {
				fieldViewData = (FieldViewData) views.get(index).getTag();
				fieldViewData.setRowId(rowId);
				fieldViewData.setGroupNo(groupno);

				ImageButton imageButton = views.get(index);
				// Buttons with a stored path show its thumbnail; the others keep their default
				// image.
				if (values != null && index < values.length
						&& values[index].length() > 0) {
					fieldViewData.setValue(values[index]);
					imageButton.setImageBitmap(ImageUtils.resizeBitmap(
							Uri.parse(values[index]), 70, 70));
				}
				imageButton.setTag(fieldViewData);
				imageButton.setOnClickListener(mImageButtonClickListener);
				mLinearLayout.findViewById(
						fieldViewData.getAddMoreId()).setTag(fieldViewData);
				mLinearLayout.findViewById(
						fieldViewData.getAddMoreId()).setOnClickListener(
						mAddMoreClickListener);
				mLinearLayout.findViewById(
						fieldViewData.getDeleteId()).setTag(fieldViewData);
				mLinearLayout.findViewById(
						fieldViewData.getDeleteId()).setOnClickListener(mDeleteClickListener);
			}
		} else if (barcodeviews != null && barcodeviews.size() > 0) {
			FieldViewData fieldViewData = (FieldViewData) barcodeviews.get(0)
					.getTag();
			String rowId = cursor.getString(cursor.getColumnIndex("_id"));
			View groupLayout = mLinearLayout.findViewById(fieldViewData.getGroupLayoutId());

			if (groupLayout != null) {
				groupLayout.setVisibility(View.GONE);
			} else {
				View header = mLinearLayout.findViewById(fieldViewData.getHeaderId());
				if (header != null) {
					header.setVisibility(View.GONE);
				}
				for (int id = fieldViewData.getViewId(); id <= fieldViewData
						.getViewEndId(); ++id) {
					View tmpView = mLinearLayout.findViewById(id);

					if (tmpView != null) {
						tmpView.setVisibility(View.GONE);
					}
				}
			}
			updateViewInfo(cursor, rowId, fieldViewData);
			for (int index = 0; index < barcodeviews.size(); ++index) {
				fieldViewData = (FieldViewData) barcodeviews.get(index).getTag();
				fieldViewData.setRowId(rowId);
				fieldViewData.setGroupNo(groupno);

				ImageButton barCode = barcodeviews.get(index);
				// The barcode icon is looked up by resource name at run time.
				String uri = "@drawable/barcode";
				int imageResource = getResources().getIdentifier(uri, null,
						getPackageName());
				Drawable res = getResources().getDrawable(imageResource);
				barCode.setImageDrawable(res);
				barCode.setTag(fieldViewData);
				barCode.setOnClickListener(mBarCodeClickListener);
				mLinearLayout.findViewById(
						fieldViewData.getAddMoreId()).setTag(fieldViewData);
				mLinearLayout.findViewById(
						fieldViewData.getAddMoreId()).setOnClickListener(
						mAddMoreClickListener);
				mLinearLayout.findViewById(
						fieldViewData.getDeleteId()).setTag(fieldViewData);
				mLinearLayout.findViewById(
						fieldViewData.getDeleteId()).setOnClickListener(mDeleteClickListener);
			}
		}
	}

	/**
	 * Writes the field's generated view ids into its row by _id; show/hide, add-more and delete
	 * all depend on these stored ids.
	 */
	private void updateViewInfo(Cursor cursor, String _id,
									FieldViewData fieldViewData) {
		ContentValues values = new ContentValues();
		values.put("header_view_id", fieldViewData.getHeaderId());
		values.put("group_layout_id", fieldViewData.getGroupLayoutId());
		values.put("group_view_id", fieldViewData.getGroupViewId());
		values.put("view_id", fieldViewData.getViewId());
		values.put("view_end_id", fieldViewData.getViewEndId());
		values.put("addmore_view_id", fieldViewData.getAddMoreId());
		values.put("delete_view_id", fieldViewData.getDeleteId());
		values.put("separator_view_id", fieldViewData.getSeparatorId());
		applicationModel.getDbHelper().update("TelvanoMultipleActivityFormMain",
				values, "_id=?", queryArgs(_id));
	}

	private void insertIntoActivityFormMain(String outletId, String formId) {
		applicationModel.getMultipleActivtyFormModel()
				.insertIntoActivityFormMain(outletId, formId);
	}

	/**
	 * Stores the chosen option and applies its dependencies. The option index is the checked id
	 * minus the field's first view id, e.g. view id 200 and checked id 202 give position 2;
	 * showHideField uses viewId + position to check it again.
	 */
	public class RadioButtonListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int id) {

			FieldViewData fieldViewData = (FieldViewData) radioGroup.getTag();
			RadioButton radioButton = (RadioButton) radioGroup
					.findViewById(id);
			String option = radioButton.getText().toString();

			String outletId = applicationModel.getVisitsModel()
					.getActiveVisitData().getOutletId();
			TextView header = (TextView) mLinearLayout.findViewById(fieldViewData.getHeaderId());

			String label = header.getText().toString();
			String formId = getSelectedFormId();
			int position = id - fieldViewData.getViewId();
			fieldViewData.setValue(option);
			applicationModel.getMultipleActivtyFormModel().updateValue(
					fieldViewData.getRowId(), option, position);
			onGroupItemSelected(fieldViewData, label, option, formId,
					outletId);
		}
	}

	/**
	 * Updates one slot of the comma-separated value for a multi-option checkbox field. Example:
	 * value "A,," with option B at position 1 checked becomes "A,B,", and unchecking it clears
	 * that slot back to "".
	 */
	public class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			FieldViewData fieldViewData = (FieldViewData) buttonView.getTag();

			int position = fieldViewData.getPosition();
			String newValue = "";
			String oldValue = applicationModel.getMultipleActivtyFormModel()
					.getValue(fieldViewData.getRowId());
			String[] values;
			if (oldValue != null && oldValue.length() > 0) {
				values = oldValue.split(",", -1);
			} else {
				values = new String[fieldViewData.getViewEndId()
						- fieldViewData.getViewId() + 1];
				for (int index = 0; index <= fieldViewData.getViewEndId()
						- fieldViewData.getViewId(); ++index) {
					values[index] = "";
				}
			}
			if (isChecked) {
				values[position] = buttonView.getText().toString();
			} else {
				values[position] = "";
			}
			String comma = "";
			for (int index = 0; index < values.length; ++index) {
				newValue += comma + values[index];
				comma = ",";
			}
			applicationModel.getMultipleActivtyFormModel().updateValue(
					fieldViewData.getRowId(), newValue);
		}
	}

	/**
	 * Uses today's date unless the field holds a valid yyyy-MM-dd value, read by fixed offsets:
	 * "07" at offset 5 gives month index 6. The value is written back at once, so an empty field
	 * stores today's date even if the user never changes it.
	 */
	private void setDatePicker(DatePicker datePicker,
								   FieldViewData fieldViewData) {
		Calendar c = Calendar.getInstance();
		int date = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);
		if (fieldViewData != null && fieldViewData.getValue() != null) {
			String textValues = fieldViewData.getValue();
			if (textValues != null && !textValues.equalsIgnoreCase("")) {
				boolean isAvalidDate = DateTimeUtil.isValidDate(textValues,
						"yyyy-MM-dd");
				if (isAvalidDate) {
					year = NumberUtils.parseInt(textValues.substring(0, 4));
					month = NumberUtils.parseInt(textValues.substring(5, 7)) - 1;
					date = NumberUtils.parseInt(textValues.substring(8, 10));
				}
			}
		}
		datePicker.init(year, month, date, mDateChangedListener);
		setDatePickerValue(datePicker, year, month, date);
	}

	/**
	 * Reads a stored HH:mm value by fixed offsets and switches to 12-hour display only then. The
	 * picker's current time is written back at once, so an empty field stores the time shown.
	 */
	private void setTimePicker(TimePicker timePicker, FieldViewData fieldViewData) {
		if (fieldViewData != null && fieldViewData.getValue() != null) {
			String textValues = fieldViewData.getValue();
			if (textValues != null && !textValues.equalsIgnoreCase("")) {
				int hr = NumberUtils.parseInt(textValues.substring(0, 2));
				int min = NumberUtils.parseInt(textValues.substring(3, 5));
				timePicker.setCurrentHour(hr);
				timePicker.setCurrentMinute(min);
				timePicker.setIs24HourView(false);
			}
		}
		timePicker.setOnTimeChangedListener(mTimeChangedListener);
		setTimePickerValue(timePicker,timePicker.getCurrentHour(),timePicker.getCurrentMinute());
	}

	/**
	 * Formats as year-MM-dd, with the month turned one-based and both parts zero-padded; month
	 * index 0 and day 5 give the suffix -01-05.
	 */
	private void setDatePickerValue(DatePicker view, int year, int monthOfYear,
										int dayOfMonth) {
		FieldViewData fieldViewData = (FieldViewData) view.getTag();
		String months = "";
		monthOfYear++;
		if (monthOfYear < 10)
			months =  "0" + monthOfYear;
		else
			months = ""+ monthOfYear;

		String days = "";
		if (dayOfMonth < 10)
			days = "0" + dayOfMonth;
		else
			days = "" + dayOfMonth;

		String data = year + "-" + months + "-" + days;
		fieldViewData.setValue(data);
		view.setTag(fieldViewData);
		applicationModel.getMultipleActivtyFormModel().updateValue(
				fieldViewData.getRowId(), data);
	}

	/**
	 * Stores the time in 24-hour HH:mm form whatever the display mode; 9 and 5 give "09:05".
	 */
	private void setTimePickerValue(TimePicker view, int hourOfDay,
										int minute) {
		FieldViewData fieldViewData = (FieldViewData) view.getTag();

		String hh ="";
		if(hourOfDay<10)
			hh = "0" + hourOfDay;
		else
			hh = ""+hourOfDay;
		String mm = "";
		if(minute<10)
			mm = "0"+minute;
		else
			mm = ""+minute;
		String data = hh + ":" +mm;
		fieldViewData.setValue(data);
		view.setTag(fieldViewData);
		applicationModel.getMultipleActivtyFormModel().updateValue(
				fieldViewData.getRowId(), data);
	}

	/**
	 * Sets add and delete buttons for each copy of a repeatable group. The inner query picks the
	 * lowest _id row of each groupno and addmore_index pair, because that row carries the copy's
	 * button ids. The original copy shows Add only, and later copies show Delete, with Add on the
	 * highest copy alone. Indexes 0, 1 and 2 give Add, Delete, and Add plus Delete.
	 */
	private void showHideAddDeleteOption(String outletId, String formId) {
		Cursor cursor = applicationModel
				.getDbHelper()
				.rawQuery(
						"select bm_outer.* from TelvanoMultipleActivityFormMain bm_outer INNER JOIN "
								+ " (select min(_id) as min_rowid from TelvanoMultipleActivityFormMain where outlet_id=?"
								+ " AND activityform_id=?"
								+ " AND draft=1"
								+ " group by groupno, addmore_index) bm_inner  ON bm_outer._id=bm_inner.min_rowid",
						queryArgs(outletId, formId));
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String _id = cursor.getString(cursor.getColumnIndex("_id"));
				String groupno = cursor.getString(cursor
						.getColumnIndex("groupno"));
				String addmore = cursor.getString(cursor
						.getColumnIndex("addmore"));
				int addMoreIndex = cursor.getInt(cursor
						.getColumnIndex("addmore_index"));
				int addMoreId = cursor.getInt(cursor
						.getColumnIndex("addmore_view_id"));
				int deleteId = cursor.getInt(cursor
						.getColumnIndex("delete_view_id"));
				int separatorId = cursor.getInt(cursor
						.getColumnIndex("separator_view_id"));
				View addMoreButton = mLinearLayout.findViewById(addMoreId);
				View deleteButton = mLinearLayout.findViewById(deleteId);
				View separator = mLinearLayout.findViewById(separatorId);

				if (addmore.equals("1") && addMoreButton != null
						&& deleteButton != null) {
					Cursor cursor1 = applicationModel
							.getDbHelper()
							.rawQuery(
									"select max(addmore_index) as max_addmore_index from TelvanoMultipleActivityFormMain"
											+ " where outlet_id=?"
											+ " AND activityform_id=?"
											+ " AND groupno=?"
											+ " AND draft=1"
											+ " group by groupno", queryArgs(outletId, formId, groupno));
					int currentAddMoreIndex = 0;
					if (cursor1 != null) {
						if (cursor1.moveToFirst()) {
							currentAddMoreIndex = cursor1.getInt(cursor1
									.getColumnIndex("max_addmore_index"));
						}
						cursor1.close();
					}

					if (addMoreIndex == 0) {
						addMoreButton.setVisibility(View.VISIBLE);
						deleteButton.setVisibility(View.GONE);
					} else {
						addMoreButton.setVisibility(View.GONE);
						if (addMoreIndex == currentAddMoreIndex) {
							addMoreButton.setVisibility(View.VISIBLE);
						}
						deleteButton.setVisibility(View.VISIBLE);
					}
					if (separator != null) {
						separator.setVisibility(View.VISIBLE);
					}
				}
			}
			cursor.close();
		}
	}

	private void insertAddMoreGroupToDb(String outletId, String formId,
										String groupNo, int addMoreIndex) {
		applicationModel.getMultipleActivtyFormModel()
				.insertAddMoreGroupToDb(outletId, formId, groupNo, addMoreIndex);
	}

	/**
	 * Applies a selection to dependent fields. A label such as "Color *" is cut to "Color" so it
	 * matches dependsonname; a star at index 0 is kept. In open mode the Image rows for this label
	 * and option fill the Attribute picker; otherwise every row depending on the label is shown or
	 * hidden.
	 */
	private void onGroupItemSelected(FieldViewData fieldViewData, String fieldLabel, String option,
									 String formId, String outletId) {
		int starIndex = fieldLabel.indexOf("*");
		if (starIndex > 0) {
			fieldLabel = fieldLabel.substring(0, starIndex).trim();
		}
		Cursor cursor ;
		if (mOpenForm) {
			cursor = applicationModel.getDbHelper().rawQuery(
					"select * from TelvanoMultipleActivityFormMain where activityform_id=? AND outlet_id=? AND dependsonname=?" + " AND dependsonvalue=? AND draft=1 AND type='Image'",
					queryArgs(formId, outletId, fieldLabel.trim(), option.trim()));
			if (cursor != null) {
				List<OpenFormField> openFormFields = new ArrayList<OpenFormField>();
				while (cursor.moveToNext()) {
					String rowId = cursor.getString(cursor.getColumnIndex("_id"));
					String groupno = cursor.getString(cursor
							.getColumnIndex("groupno"));
					String label = cursor.getString(cursor
							.getColumnIndex("label"));
					OpenFormField openFormField = new OpenFormField(rowId, groupno, label);
					openFormField.setFormId(formId);
					openFormField.setOutletId(outletId);
					openFormFields.add(openFormField);
				}
				createOpenImageDropDown("Attribute", openFormFields, 0, false, null);
				cursor.close();
				mOpenImageSpinner.setVisibility(View.VISIBLE);
			}
		} else {
			cursor = applicationModel.getDbHelper().rawQuery(
					"select * from TelvanoMultipleActivityFormMain where activityform_id=? AND outlet_id=? AND dependsonname=?" + " AND draft=1",
					queryArgs(formId, outletId, fieldLabel.trim()));
			if (cursor != null) {
				while (cursor.moveToNext()) {
					showHideField(cursor, fieldLabel, option);
				}
				cursor.close();
			}
			showHideAddDeleteOption(outletId, formId);
		}
	}

	/**
	 * Shows a row when label or option is null, or when both match its dependency. Otherwise it
	 * hides the row and clears its stored value, keeping its position. A matching dropdown row
	 * gets its first option as value: options "Yes,No" give "Yes".
	 */
	private void showHideField(Cursor cursor, String fieldLabel, String option) {
		int groupLayoutId = cursor.getInt(cursor
						.getColumnIndex("group_layout_id"));
		int headerViewId = cursor.getInt(cursor
				.getColumnIndex("header_view_id"));
		int viewId = cursor
				.getInt(cursor.getColumnIndex("view_id"));
		int viewEndId = cursor.getInt(cursor
				.getColumnIndex("view_end_id"));
		int groupViewId = cursor.getInt(cursor
				.getColumnIndex("group_view_id"));
		int position = cursor.getInt(cursor
				.getColumnIndex("selected_position"));
		int separatorId = cursor.getInt(cursor
				.getColumnIndex("separator_view_id"));
		int addMoreViewId = cursor.getInt(cursor
				.getColumnIndex("addmore_view_id"));
		int deleteId = cursor.getInt(cursor
				.getColumnIndex("delete_view_id"));
		String dependsonname = cursor.getString(cursor
				.getColumnIndex("dependsonname"));
		String dependsonvalue = cursor.getString(cursor
				.getColumnIndex("dependsonvalue"));
		int addMore = cursor.getInt(cursor
				.getColumnIndex("addmore"));
		String options = cursor.getString(cursor
				.getColumnIndex("options"));
		String _id = cursor.getString(cursor.getColumnIndex("_id"));

		String type = cursor.getString(cursor.getColumnIndex("type"));
		String restricted = cursor.getString(cursor
				.getColumnIndex("restricted"));
		if (options != null) {
			int commaIndex = options.indexOf(",");
			if (commaIndex > 0) {
				options = options.substring(0, commaIndex).trim();
			}
		}
		int visibility = View.VISIBLE;

		if (fieldLabel == null || option == null
				|| (dependsonname.equals(fieldLabel.trim()) && dependsonvalue
						.equals(option.trim()))) {
			visibility = View.VISIBLE;
			if (dependsonname != null && dependsonvalue != null
					&& fieldLabel != null
					&& dependsonname.equals(fieldLabel.trim())
					&& option != null && dependsonvalue.equals(option.trim())) {
				if (options != null && type.equalsIgnoreCase("Dropdown")) {
					applicationModel.getMultipleActivtyFormModel().updateValue(
							_id, options, position);
				}
			}
		} else {
			visibility = View.GONE;
			applicationModel.getMultipleActivtyFormModel().updateValue(_id, "",
					position);
		}

		// A group layout is always made visible, so visibility is decided per header and view
		// inside it.
		View groupLayout = mLinearLayout.findViewById(groupLayoutId);

		if (groupLayout != null) {
			groupLayout.setVisibility(View.VISIBLE);
		}
		View header = mLinearLayout.findViewById(headerViewId);
		if (header != null) {
			header.setVisibility(visibility);
		}

		for (int id = viewId; id <= viewEndId; ++id) {
			View view = mLinearLayout.findViewById(id);

			if (view != null) {
				view.setVisibility(visibility);
			}
		}

		View group = mLinearLayout.findViewById(groupViewId);
		if (group != null) {
			group.setVisibility(visibility);
			// Restores a stored radio choice by checking the button at viewId + position.
			if (position >= 0 && group instanceof RadioGroup) {
				((RadioGroup) group).check(viewId + position);
			}
		}

		// Add more button
		View addMoreButton = mLinearLayout.findViewById(addMoreViewId);
		// Repeatable rows keep the button's space as INVISIBLE; showHideAddDeleteOption then
		// decides whether it shows.
		if (addMoreButton != null) {
			if (addMore > 0) {
				addMoreButton.setVisibility(View.INVISIBLE);
			} else {
				addMoreButton.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Checks Mark Incomplete for every build. The old listener is removed first, so this
	 * programmatic check does not mark the task. The form id is stored on the tag, so the listener
	 * acts on the form that was built.
	 */
	private void setupMarkIncomplete() {
		if (applicationModel.getGetCompanyInfoModel().isAllowMarkIncomplete()) {
			mMarkIncomplete.setVisibility(View.VISIBLE);
			String formId = getSelectedFormId();
			mMarkIncomplete.setOnCheckedChangeListener(null);
			mMarkIncomplete.setChecked(true);
			mMarkIncomplete.setTag(formId);
			mMarkIncomplete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
											 boolean isChecked) {
					if (applicationModel == null) {
						initActivity();
					}

					String formId = (String) buttonView.getTag();
					String description = "marked incomplete";
					Task task = applicationModel.getTasksModel().getTask(formId);
					if (task != null) {
						description = task.getSummary() + " is marked incomplete";
					}

					// Checking marks the task with status "6" and a description built from the
					// task summary; unchecking calls the one-argument setTaskDone.
					if (isChecked) {
						applicationModel.getTasksModel().setTaskDone(formId,
								"6", description);
					} else {
						applicationModel.getTasksModel().setTaskDone(formId);
					}

				}
			});
		} else {
			mMarkIncomplete.setVisibility(View.GONE);
		}

	}

	/**
	 * One entry of the open-mode image picker. toString returns the label, which is what the
	 * ArrayAdapter shows.
	 */
	private class OpenFormField {
		private String mGroupNo;
		private String mRowId;
		private String mOutletId;
		private String mFormId;
		private String mLabel;

		public OpenFormField(String rowId, String groupno, String label) {
			mRowId = rowId;
			mGroupNo = groupno;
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
			this.mFormId = formId;
		}

		public String getOutletId() {
			return mOutletId;
		}

		public void setOutletId(String outletId) {
			this.mOutletId = outletId;
		}

		@Override
		public String toString() {
			return mLabel;
		}
	}

	/**
	 * Creates the image container once and appends it to the dynamic layout; later calls only
	 * empty it.
	 */
	public void setupOpenImageLayout() {
		if (mOpenImageLayout == null) {
			mOpenImageLayout = new LinearLayout(this);
			mOpenImageLayout.setOrientation(LinearLayout.VERTICAL);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mOpenImageLayout.setLayoutParams(params);

			mLinearLayout.addView(mOpenImageLayout, params);
		} else {
			mOpenImageLayout.removeAllViews();
		}
	}

	/**
	 * Writes each paragraph edit to the field data and its row.
	 */
	private class ParagraphTextWatcher implements TextWatcher {
		FieldViewData mFieldViewData;

		public ParagraphTextWatcher(FieldViewData fieldViewData) {
			mFieldViewData = fieldViewData;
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
			String s1 = ("[" + mFieldViewData.toString() + "#Paragraph]");

			String data = s.toString();
			mFieldViewData.setValue(data);
			applicationModel
					.getMultipleActivtyFormModel().updateValue(
					mFieldViewData.getRowId(), data);
		}
	}

	/**
	 * Writes each single-line edit to the field data and its row.
	 */
	public class SingleLineTextWatcher implements TextWatcher {
		FieldViewData mFieldViewData;

		public SingleLineTextWatcher(FieldViewData fieldViewData) {
			mFieldViewData = fieldViewData;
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
			String s1 = ("[" + mFieldViewData.toString() + "#SingleLineText]");

			String data = s.toString();
			mFieldViewData.setValue(data);
			applicationModel
					.getMultipleActivtyFormModel().updateValue(
					mFieldViewData.getRowId(), data);
		}
	}

	/**
	 * Replaces the container's contents with a label and a new spinner of open-form entries. The
	 * spinner is kept in mOpenImageSpinner, which onGroupItemSelected makes visible.
	 */
	public Spinner createOpenImageDropDown(String label,
			List<OpenFormField> options, int selection, boolean isRequired,
			Integer groupLayoutId) {
		mOpenImageLayout.removeAllViews();
		TextView textView = new TextView(this);
		textView.setText(label);
		mOpenImageLayout.addView(textView, mLayoutParams);

		mOpenImageSpinner = new Spinner(this);
		ArrayAdapter<OpenFormField> spinnerArrayAdapter = new ArrayAdapter<OpenFormField>(this,
				android.R.layout.simple_spinner_item, options);
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mOpenImageSpinner.setAdapter(spinnerArrayAdapter);
		mOpenImageSpinner.setSelection(selection);
		mOpenImageSpinner.setOnItemSelectedListener(mOpenImageSelectedListener);
		mOpenImageLayout.addView(mOpenImageSpinner);
		return mOpenImageSpinner;
	}

	/**
	 * Shows only the Image rows whose groupno equals the chosen entry's group, using the form and
	 * outlet stored on the entry.
	 */
	private AdapterView.OnItemSelectedListener mOpenImageSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			OpenFormField openFormField = (OpenFormField) adapterView.getSelectedItem();
			String groupNo = openFormField.getGroupNo();
			String formId = openFormField.getFormId();
			String outletId = openFormField.getOutletId();
			Cursor cursor = applicationModel.getDbHelper()
					.rawQuery(
							"select * from TelvanoMultipleActivityFormMain"
									+ " where outlet_id=?"
									+ " AND activityform_id=?"
									+ " AND type='Image'", queryArgs(outletId, formId));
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
}
