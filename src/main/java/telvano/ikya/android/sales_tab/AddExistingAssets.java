/*
 * Lets a user pick an asset, fill in the activity form linked to that asset, and record the asset
 * against the current visit's outlet. Form fields are kept as draft rows in a local database
 * table, and each row is drawn into the dynamic layout through CustomFieldsHelper1. The view ids
 * each field gets are written back to its row, so later queries can find, show, hide or remove
 * those views. Every edit, pick, photo or scan is written straight to its row, and the
 * dependsonname and dependsonvalue columns decide which fields are visible. Add-more groups are
 * extra copies of a group's rows with a higher addmore_index, and saving checks required rows
 * before it persists the form and adds an asset item to the active visit.
 */
package telvano.ikya.android.sales_tab;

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
import telvano.ikya.android.constants.Constant;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.AssetExistingData;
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

/**
 * In this activity add form is created
 */
public class AddExistingAssets extends BaseActivity {

	private final String TAG = getClass().toString();
	private TextView textSpinner;
	/**
	 * Creates field views inside mLinearLayout and sets a FieldViewData tag on each one, which
	 * holds the view ids this class reads back.
	 */
	private CustomFieldsHelper1 mCustomFieldsHelper;
	/**
	 * Holds every generated field, and every lookup of a stored view id goes through it, so
	 * clearing it invalidates all ids written to the rows.
	 */
	private LinearLayout mLinearLayout;
	private Button mAddButton;
	private LinearLayout.LayoutParams mLayoutParams;
	private LinkedHashMap<String, List<DFields>> mDependsHashMap;
	private LinkedHashMap<String, FieldViewInfo> mFieldsHashMap;
	private LinkedHashMap<String, List<FieldViewInfo>> mGroupFieldsHashMap;
	private LinkedHashMap<String, Integer> mImageIdPositionHashMap;
	private LinkedHashMap<String, String> mFormDetailsHashMap;
	/**
	 * Maps a group number to the id of the LinearLayout built for that group, so all fields of one
	 * group share a container. It is cleared whenever the layout is rebuilt, because the cached
	 * ids would otherwise name removed views.
	 */
	private LinkedHashMap<String, Integer> mGroupFieldLayoutIdHashMap;
	/**
	 * Asset spinner whose selection drives getSelectedFormId and getSelectedAuditFormId; both
	 * return null while this spinner is hidden.
	 */
	private Spinner mSpinner;
	private AssetExistingData assetExistingData;
	/**
	 * Filled from the asset names by populateData and not assigned when the form-name map is
	 * empty; its size decides whether the Add button stays visible.
	 */
	private ArrayList<String> mFormNameList;
	private ImageButton mQrCodeImageButton;
	private TextView mQRCodeTextView;
	/**
	 * Form definition reloaded from the model on each asset selection; setActivityForm only clears
	 * the layout while it is null.
	 */
	private GenericActivityFormField mActivityFormField = null;
	private boolean mAddFormClicked = false;
	private int imageId = 0;
	/**
	 * Set by setActivityForm while a form is rebuilt and cleared when the user lifts a finger on a
	 * dropdown. Together with mFirst it decides whether a dropdown selection callback writes to
	 * the database.
	 */
	private boolean mIsFormChange = false;
	/**
	 * True until the first dropdown selection callback after a rebuild has run, so that one
	 * selection is always stored.
	 */
	private boolean mFirst = true;
	private String skunitId = "";
	/**
	 * True while the open variant (entry 1 of the open/customized spinner) is built. Dropdown
	 * picks then fill the attribute spinner instead of showing dependent fields.
	 */
	private boolean mOpenForm = false;
	List<ImageButton> imageButtonList = new ArrayList<ImageButton>();
	private boolean mBarCode = false;	
	/**
	 * Id of the barcode button tapped last. It is kept because the scan result comes back in
	 * onActivityResult with only the fixed request code 1000.
	 */
	private int mBarCodeViewId;

	/**
	 * Form id of the form currently built in the layout. setActivityForm updates it, so while the
	 * type 2 alert is open it still names the previous asset's form.
	 */
	private String mLastSelectedSpinnerId;
	/**
	 * Scratch tag and row id reused by createField for the single-view field it has just created.
	 */
	private FieldViewData viewfieldViewData;
	private String viewrowId;
	private CheckBox mMarkIncomplete;
	private TextView mSerialNo;
	private EditText mSerialNoEt;
	private TextView mColor;
	private EditText mColorEt;
	/**
	 * Container for the open form's attribute spinner. It is set to null before a customized build
	 * so that setupOpenImageLayout creates a fresh one next time.
	 */
	private LinearLayout mOpenImageLayout;
	private Spinner mOpenImageSpinner;
	/**
	 * Shown only for the special form handled in setActivityForm, where its position picks the
	 * open or the customized build.
	 */
	private Spinner mOpenOrCustomizedSpinner;


	/**
	 * Builds the screen, with init binding the views first. When any of the flags in isPalrAgros
	 * is set, the serial-number row and its scan button appear with the text box disabled, so its
	 * text comes from a scan. Form data already held by the model is populated at once. Otherwise,
	 * with a network, a progress dialog is shown and populateData runs from onRecieveMajorUpdate
	 * when the forms arrive; without one, CheckInternet.setMobileDataEnabled is called and a toast
	 * is shown.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.existing_asset);
		init();
		boolean isParleAgroCompanies=isPalrAgros();
		if(isParleAgroCompanies){
			mSerialNoEt.setVisibility(View.VISIBLE);
			mSerialNoEt.setEnabled(false);
			mSerialNo.setVisibility(View.VISIBLE);
			mQrCodeImageButton.setVisibility(View.VISIBLE);
			mQRCodeTextView.setVisibility(View.VISIBLE);
		}
		//check if data is downloaded or not
		boolean isDataAvailable = applicationModel.getVisitsModel()
				.getMultipleActivityForm().getData(false);

		// This visibility is set again by setupMarkIncomplete each time a form is built, and the
		// box is hidden by populateData when there are no assets.
		if (applicationModel.getGetCompanyInfoModel().isAllowMarkIncomplete()) {
			mMarkIncomplete.setVisibility(View.VISIBLE);
		} else {
			mMarkIncomplete.setVisibility(View.GONE);
		}
		if (isDataAvailable) {
			populateData();
		} else {
			// application.checkNetwork decides between waiting for the server result under a
			// progress dialog and turning to mobile data.
			if (application.checkNetwork()) {
				showProgress();
			} else {
				CheckInternet.setMobileDataEnabled(ApplicationModel
						.getContext());
				showToast(getResources().getString(R.string.internetNotFound),
						Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * With at least one entry in the activity-form name map, fills the asset spinner with asset
	 * names and the open/customized spinner with its two entries, then shows the spinner and the
	 * Add button. Selecting an asset then builds the form through the listener from
	 * onSpinnerChange. With an empty map it loads the form field and calls setActivityForm
	 * directly, and mFormNameList is not assigned on that path.
	 */
	private void populateData() {
		if (applicationModel.getVisitsModel().getMultipleActivityForm()
				.getActivityFormsNameHashMap().size() >= 1) {
			applicationModel
					.getVisitsModel().getMultipleActivityForm()
					.getActivityFormsNameHashMap();
			// The list is built from asset names, not form names, and its size is what the
			// Add-button rules at the end check.
			mFormNameList = new ArrayList<String>(applicationModel.getAssetWareHouseModel().getAssetNameIdHashMap().keySet());
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, mFormNameList);
			spinnerArrayAdapter
			.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				applicationModel.getAssetWareHouseModel().getAssetNameIdHashMap();
			List<String> assetList = new ArrayList<String>(
					applicationModel.getAssetWareHouseModel().getAssetNameIdHashMap().keySet());

			ArrayAdapter<String> spinnerArrayAdapterAsset = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item,
					assetList);
			spinnerArrayAdapterAsset
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinner.setAdapter(spinnerArrayAdapterAsset);

			// Order matters: "Open" ends up at position 1, and mOpenOrCustomizedSelectedListener
			// treats position 1 as the open variant and any other position as customized.
			ArrayList<String> openOrCustomizedList = new ArrayList<String>();
			openOrCustomizedList.add("Customized");
			openOrCustomizedList.add("Open");
			ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, openOrCustomizedList);
			spinnerArrayAdapter1
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mOpenOrCustomizedSpinner.setAdapter(spinnerArrayAdapter1);
			mSpinner.setTag(Integer.valueOf(mFormNameList.size()));
			textSpinner.setVisibility(View.VISIBLE);
			mSpinner.setVisibility(View.VISIBLE);
			mAddButton.setVisibility(View.VISIBLE);
		} else {
			mActivityFormField = applicationModel.getVisitsModel()
					.getMultipleActivityForm().getActivityFormField();
			setActivityForm();
		}
		if(mFormNameList!=null){
			if (mFormNameList.size() == 1) {
				// If there is only one form-- Show Add Button, Since it can be
				// saved as draft
				mAddButton.setVisibility(View.VISIBLE);
			} else if (mFormNameList.size() == 0) {
				// if there are no forms - Hide Add Button, Since there is
				// nothing to
				// save--
				mAddButton.setVisibility(View.GONE);
				mMarkIncomplete.setVisibility(View.GONE);
			}
		}


	}

	/**
	 * Removes every dynamically built field view. Callers must also drop cached view ids such as
	 * the group layouts and the open-image container, because the views they name are gone.
	 */
	protected void refreshLayout() {

		if(mLinearLayout != null){
		mLinearLayout.removeAllViewsInLayout();
		mLinearLayout.removeAllViews();
		}
	}

	/**
	 * Binds the views and wires the listeners, and must run before any other method because they
	 * all use these fields and maps. The follow-up date and next-step rows appear only when the
	 * user's workflow getLms() value is above zero; setUpCalendar then seeds the follow-up time
	 * with the current time. CustomFieldsHelper1 is given mLinearLayout, so every field it creates
	 * is added to the dynamic layout.
	 */
	private void init() {

		textSpinner = (TextView) findViewById(R.id.textview_spinner_maf);
		mSpinner = (Spinner) findViewById(R.id.spinner_form_maf);
		mOpenOrCustomizedSpinner=(Spinner)findViewById(R.id.openOrCustomizedSpinner);
		// Starts empty, and each save replaces it with the asset item added to the visit.
		assetExistingData=new AssetExistingData();
		mQrCodeImageButton = (ImageButton) findViewById(R
				.id.qrcode_image_button);
		mQRCodeTextView=(TextView) findViewById(R.id.textview_imagebutton);
		mLinearLayout = (LinearLayout) findViewById(R.id.dynamiclayout_maf);
		mAddButton = (Button) findViewById(R.id.add_form);
		mAddButton.setOnClickListener(mAddFormClickListener);
		mSerialNo=(TextView) findViewById(R.id.serial_no);
		mSerialNoEt=(EditText) findViewById(R.id.serial_no_edittext);
		mColor=(TextView) findViewById(R.id.color);
		// The color label and field start hidden, and nothing in this class shows them.
		mColor.setVisibility(View.GONE);
		mColorEt=(EditText) findViewById(R.id.color_edittext);
		mColorEt.setVisibility(View.GONE);
		mAddButton.setVisibility(View.VISIBLE);
		mMarkIncomplete = (CheckBox) findViewById(R.id.mark_incomplete);
		mFollowOnLinearLayout = (LinearLayout) findViewById(R.id.followontime_ll);
		mFollowOnText = (TextView) findViewById(R.id.followontime_tv);
		mFollowOnButton = (Button) findViewById(R.id.followontime_button);
		mNextStepLinearLayout = (LinearLayout) findViewById(R.id.nextstep_ll);
		mNextStepEditText = (EditText) findViewById(R.id.nextstep_et);
		mNextStepEditText.addTextChangedListener(mNextTextWatcher);
		if (applicationModel.getGetUserInfoModel().getJsonUserInfo()
				.getUser().getWorkflow().getLms() > 0) {
			setUpCalendar();
			mFollowOnText.setText(mFollowTime);
			mFollowOnLinearLayout.setVisibility(View.VISIBLE);
			mNextStepLinearLayout.setVisibility(View.VISIBLE);
		} else {
			mFollowOnLinearLayout.setVisibility(View.GONE);
			mNextStepLinearLayout.setVisibility(View.GONE);
		}

		mFollowOnButton.setOnClickListener(mFollowOnButtonListener);
		// Full width and wrapped height, used for every field the helper creates and for the
		// attribute header of the open form.
		mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mCustomFieldsHelper = new CustomFieldsHelper1(this, mLinearLayout,
				mLayoutParams);
		mDependsHashMap = new LinkedHashMap<String, List<DFields>>();
		mFieldsHashMap = new LinkedHashMap<String, FieldViewInfo>();
		mGroupFieldsHashMap = new LinkedHashMap<String, List<FieldViewInfo>>();
		mImageIdPositionHashMap = new LinkedHashMap<String, Integer>();
		mGroupFieldLayoutIdHashMap = new LinkedHashMap<String, Integer>();
		mQrCodeImageButton.setOnClickListener(mQrCodeImageButtonListener);
		// Registers the asset spinner listener before the spinner has an adapter; populateData
		// attaches the adapter later, and the selection callback then builds the form.
		onSpinnerChange();
		refreshLayout();
	}

	/**
	 * Each asset selection reloads the form field and rebuilds the form for the new asset. The
	 * rebuild happens at once when the model's form data or its field-data model is empty, or when
	 * forms are tabbed. Otherwise the user is first asked, through alert type 2, whether to add
	 * the data entered for the previous form or discard it, and both answers then rebuild.
	 */
	private void onSpinnerChange() {

		mSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int arg2, long arg3) {
				mActivityFormField = applicationModel.getVisitsModel()
						.getMultipleActivityForm().getActivityFormField();
				String id = getSelectedFormId();
				if (applicationModel.getVisitsModel().getMultipleActivityForm()
						.getActivityFormFieldDatas().isEmpty()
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
				// Do Nothing
			}
		});

		mOpenOrCustomizedSpinner.setOnItemSelectedListener(mOpenOrCustomizedSelectedListener);
	}

	/**
	 * Builds the open variant of a form: the DropDown rows first, then the attribute container,
	 * then the Image rows, so the images sit below the container. If the outlet has no draft
	 * DropDown rows for the form, rows are first created through insertIntoActivityFormMain and
	 * queried again. It ends like createActivityFormFields, by applying visibility rules and
	 * resetting the mark-incomplete box.
	 */
	private void createOpenFormFields(String outlet_id, String selectedFormId) {
		Cursor cursor = applicationModel
				.getDbHelper()
				.rawQuery(
						"select * from TelvanoMultipleActivityFormMain"
								+ " where outlet_id=?"
								+ " AND activityform_id=?"
							+ " AND type='DropDown' AND draft=1",
						new String[] { String.valueOf(outlet_id),
								String.valueOf(selectedFormId) });

		if (cursor != null && cursor.getCount() == 0) {
			// There was no data inserted into Multiple table
			// Since this outlet need not have submitted the form before
			// Insert data into Multiple table from GenericActivityForm
			cursor.close();
			insertIntoActivityFormMain(outlet_id, selectedFormId);
		cursor = applicationModel
					.getDbHelper()
					.rawQuery(
							"select * from TelvanoMultipleActivityFormMain"
									+ " where outlet_id=?"
									+ " AND activityform_id=?"
								+ " AND type='DropDown' AND draft=1",
							new String[] { String.valueOf(outlet_id),
									String.valueOf(selectedFormId) });
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				createField(cursor);
			}
			cursor.close();
			setupOpenImageLayout();
			cursor = applicationModel
					.getDbHelper()
					.rawQuery(
							"select * from TelvanoMultipleActivityFormMain"
									+ " where outlet_id=?"
									+ " AND activityform_id=?"
								+ " AND type='Image' AND draft=1",
							new String[] { String.valueOf(outlet_id),
									String.valueOf(selectedFormId) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					createField(cursor);
				}
				cursor.close();
			}
			showHideFields(outlet_id, selectedFormId);
			setupMarkIncomplete();
		}
	}

	/**
	 * Used by the attribute spinner of the open form: a row's views are shown only when the row's
	 * groupno equals groupNo, and are hidden otherwise, including when either is null. For
	 * example, a row in group "2" is shown for groupNo "2" and hidden for "3". The stored group
	 * layout is toggled when it exists; otherwise the header and each id from view_id to
	 * view_end_id are toggled one by one.
	 */
	private void showHideField(Cursor cursor, String groupNo) {
		int groupLayoutId = cursor.getInt(cursor
				.getColumnIndex("group_layout_id"));
		int headerViewId = cursor.getInt(cursor
				.getColumnIndex("header_view_id"));
		int viewId = cursor.getInt(cursor
				.getColumnIndex("view_id"));
		int viewEndId = cursor.getInt(cursor
				.getColumnIndex("view_end_id"));
		String itemGroupNo = cursor.getString(cursor
				.getColumnIndex("groupno"));
		int visibility = View.GONE;
		if (itemGroupNo != null && groupNo != null
				&& itemGroupNo.equals(groupNo)) {
					visibility = View.VISIBLE;
		}
		View view = null;


		view = mLinearLayout.findViewById(groupLayoutId);
		if (view != null) {
			view.setVisibility(visibility);
		} else {
			view = mLinearLayout.findViewById(headerViewId);
			if (view != null) {
				view.setVisibility(visibility);
			}
			for (int id = viewId; id <= viewEndId; id++) {
				view = mLinearLayout.findViewById(id);
				if (view != null) {
					view.setVisibility(visibility);
				}
			}
		}

	}

	


	/**
	 * Saves with the current state of the mark-incomplete box.
	 */
	private void saveActivityFormData() {
		boolean markIncomplete = mMarkIncomplete.isChecked();
		saveActivityFormData(markIncomplete);
	}

	/**
	 * @param selectedFormId
	 *            Save this form
	 */
	public void saveForm(String selectedFormId) {
		// Marks the form as the visit's selected form and has the model add its field data and
		// values. It then persists them under the visit's invoice id and the user id, together
		// with the selected asset name, so mSpinner must have a selected item.
		VisitsModel visitModel = applicationModel.getVisitsModel();

		applicationModel.getVisitsModel().getActiveVisitData()
				.setSelectedMultiActivityFormFieldId(selectedFormId);
		applicationModel.getVisitsModel().getMultipleActivityForm()
				.addFormActivityDatas(selectedFormId);

		applicationModel.getVisitsModel().getMultipleActivityForm()
				.addFormActivityValues(selectedFormId);
		visitModel.getMultipleActivityForm().saveData(
				visitModel.getActiveVisitData().getInvoiceId(),
				applicationModel.getGetUserInfoModel().getUserId(), true,
				selectedFormId, "NA", "NA", DateTimeUtil.getTodaysDate(), true,
				"2",mSpinner.getSelectedItem().toString());
	}

	/**
	 * Does nothing when no form id resolves for the selected asset. Otherwise it can mark the
	 * form's task incomplete, then saves the form. It inserts a row linking the asset to the
	 * outlet and the visit's invoice id, with both form ids and the serial number, and appends a
	 * matching asset item with quantity 1 to the active visit.
	 */
	private void saveActivityFormData(boolean markIncomplete) {
		VisitsModel visitModel = applicationModel.getVisitsModel();
		String selectedFormId = getSelectedFormId();
		if (selectedFormId != null) {
			if (markIncomplete) {
				Task task = applicationModel.getTasksModel().getTask(selectedFormId);
				// Example: a task summary "Fridge check" gives "Fridge check is marked
				// incomplete", and with no task the text is just "marked incomplete".
				String description = task != null ? task.getSummary()
						+ " is marked incomplete" : "marked incomplete";
				applicationModel.getTasksModel().setTaskDone(selectedFormId,
						"6", description);
			}
			saveForm(selectedFormId);
			showToast("Saved data successfully", Toast.LENGTH_SHORT);
			// Uses the same name-to-id map as getSelectedFormId, keyed by the spinner text.
			String assetId = applicationModel.getAssetWareHouseModel().getAssetNameIdHashMap().get(mSpinner.getSelectedItem().toString());
			ContentValues values = new ContentValues();
			values.put("asset_id", assetId);
			values.put("transaction_id",visitModel.getActiveVisitData().getInvoiceId());
			values.put("outlet_id", visitModel.getActiveVisitData().getOutletId());
			values.put("assetname", mSpinner.getSelectedItem().toString());
			values.put("activityformfield_id", getSelectedFormId());
			// Both the add and the audit form ids are recorded, and the audit id is null when the
			// asset has no entry in the audit map.
			values.put("activityformfield_id_audit", getSelectedAuditFormId());
			values.put("serial_no", mSerialNoEt.getText().toString());
			values.put("from_mobile", "1");
			values.putNull("asser_detail_Id");
			applicationModel.getDbHelper().insert("TelvanoAssetOutletDetailsNew", null, values);
			// A new AssetExistingData is made for each save, so every item added to the visit is a
			// separate object.
			assetExistingData = new AssetExistingData();
			assetExistingData.setAssetName(mSpinner.getSelectedItem().toString());
			assetExistingData.setAssetId(assetId);
			assetExistingData.setAssetOrderStateId("4");
			assetExistingData.setSrNo(mSerialNoEt.getText().toString());
			assetExistingData.setFordate(DateTimeUtil.getTodayFordate());
			assetExistingData.setActivityFormFieldId(getSelectedFormId());
			assetExistingData.setQty("1");
			applicationModel.getVisitsModel().getActiveVisitData().addAssetItem(assetExistingData);

		}
	}

	/**
	 * Update the layout with the information received from server.
	 */
	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opStates, Object object) {

		// A successful GET_MULTIPLE_ACTIVITY_FORMS result shows the returned message and builds
		// the screen with populateData, while a failure only shows the message. Both close the
		// progress dialog opened in onCreate, and GPS location results only close it too.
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
		case GET_MULTIPLE_ACTIVITY_FORMS:
			switch (opStates) {
			case OPERATION_RESULT_TRUE:
				// object is cast to String here, so this result must carry a message string.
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
		break;

		default:
			break;
		}

	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opStates) {

	}

	/**
	 * @return Selected Form Id
	 */
	public String getSelectedFormId() {
		// Maps the selected asset name to its asset id, then that id to the add form id. The
		// result is null when the spinner is hidden, has no selection, or either lookup misses,
		// and setActivityForm and saveActivityFormData treat null as no form.
		String activityFormId = null;
		if (mSpinner.getVisibility() == View.VISIBLE
				&& mSpinner.getSelectedItem() != null) {
			String assetId = applicationModel.getAssetWareHouseModel().getAssetNameIdHashMap().get(mSpinner.getSelectedItem().toString());
			activityFormId = applicationModel.getAssetWareHouseModel().getAssetAddIdActivityFormIdHashMap().get(assetId);
			Logg.i(TAG, "activiyFormId" + activityFormId);
		}
		return activityFormId;
	}

	/**
	 * @return Selected Audit Form Id
	 */
	public String getSelectedAuditFormId() {
		// Same two-step lookup as getSelectedFormId but through the audit map; its result is
		// stored next to the add form id when an asset is saved.
		String auditFormId = null;
		if (mSpinner.getVisibility() == View.VISIBLE
				&& mSpinner.getSelectedItem() != null) {
			String assetId = applicationModel.getAssetWareHouseModel().getAssetNameIdHashMap().get(mSpinner.getSelectedItem().toString());
			auditFormId = applicationModel.getAssetWareHouseModel().getAssetAuditIdActivityFormIdHashMap().get(assetId);
			Logg.i(TAG, "activiyAuditFormId" + auditFormId);
		}
		return auditFormId;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picks the handling by request code. 1200 is the serial-number scan started by the QR
		// button, 1000 is a barcode field scan, and any other code is a photo from an image
		// button.
		super.onActivityResult(requestCode, resultCode, data);
		Uri fileUri = null;
		if (requestCode == 1200) {
			if (resultCode == RESULT_OK && data != null
					&& data.getExtras() != null) {
				String ScannedSerialNo = data.getExtras().getString(
						"SCAN_RESULT");
				Logg.i(TAG, "ScannedSerialNo " + ScannedSerialNo);
				if (ScannedSerialNo != null) {
						// Only a non-null scan result replaces the serial-number text.
						mSerialNoEt.setText(ScannedSerialNo);

				}
			}
		} else if (requestCode == 1000) {
			if (resultCode == RESULT_OK && data != null
					&& data.getExtras() != null) {
				skunitId = data.getExtras().getString("SCAN_RESULT");
				Logg.i(TAG, "Skunit id: " + skunitId);
				setBarcode(
						(ImageButton) mLinearLayout.findViewById(mBarCodeViewId),
						skunitId);

			}
		} else {
			if (data != null && data.getExtras() != null) {
				fileUri = (Uri) data.getExtras().get("file_uri");
			}
			// The camera was started with the button id plus 6000: button 101 used code 6101, and
			// 6101 - 6000 gives 101 back to find the button.
			int imageId = requestCode - 6000;
			setImageBackGround(
					(ImageButton) mLinearLayout.findViewById(imageId), fileUri);
		}
	}

	/**
	 * Stores the scanned code in the button's tag and in its row, then rebuilds the screen with
	 * populateData when form data is available. A null code changes nothing, and the method always
	 * returns false.
	 */
	private boolean setBarcode(ImageButton imageButton, String code) {
		if (code != null) {
			FieldViewData fieldViewData = (FieldViewData) imageButton.getTag();
			fieldViewData.setValue(code);
			imageButton.setTag(fieldViewData);
			applicationModel.getMultipleActivtyFormModel().updateValue(
					fieldViewData.getRowId(), code);

			boolean isDataAvailable = applicationModel.getVisitsModel()
				.getMultipleActivityForm().getData(false);
		if (isDataAvailable) {
				populateData();
			}
		}
		return false;

	}

	/**
	 * Image fields with several buttons share one row whose value is a comma list with one slot
	 * per button, in order from view_id to view_end_id; a button's slot is its id minus the
	 * field's first view id. Example: view ids 100 to 102, an empty stored value and a photo on
	 * button 101 give three empty slots, slot 1 gets the path, and ",<path>," is written back. A
	 * 70x70 thumbnail then replaces the button image, and a null uri changes nothing.
	 */
	private boolean setImageBackGround(ImageButton imageButton, Uri fileUri) {
		if (fileUri != null) {
			String values[];
			FieldViewData fieldViewData = (FieldViewData) imageButton.getTag();
			fieldViewData.setValue(fileUri.getPath());
			imageButton.setTag(fieldViewData);
			String updatedvalue = "";
			String comma = "";
			String value;
			int position = imageButton.getId() - fieldViewData.getViewId();

			if (fileUri != null) {
				value = applicationModel.getMultipleActivtyFormModel()
						.getValue(fieldViewData.getRowId());
				if (value != null && value.length() > 0) {
				// A limit of -1 keeps empty trailing slots, so "a,," gives three entries and the
				// positions stay aligned with the buttons.
				values = value.split(",", -1);
			} else {
					values = new String[fieldViewData.getViewEndId()
							- fieldViewData.getViewId() + 1];
					for (int i = 0; i <= fieldViewData.getViewEndId()
								- fieldViewData.getViewId(); i++) {
						values[i] = "";
					}
				}
				values[position] = fileUri.getPath();

				for (int i = 0; i < values.length; i++) {
					updatedvalue += comma + values[i];
					comma = ",";
				}
				applicationModel
						.getMultipleActivtyFormModel()
						.updateValue(fieldViewData.getRowId(), updatedvalue);

				imageButton.setImageBitmap(ImageUtils.resizeBitmap(fileUri, 70,
						70));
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
	 * Follow-up date and time chosen by the user; the month is zero-based, as in Calendar and
	 * DatePicker.
	 */
	private int mDate, mMonth, mYear, mHour, mMinute;
	private String mFollowTime;
	private LinearLayout mFollowOnLinearLayout;

	private TextView mFollowOnText;

	private Button mFollowOnButton;
	private EditText mNextStepEditText;

	private LinearLayout mNextStepLinearLayout;

	/**
	 * Seeds the follow-up fields with the current date and time, formats them with DateTimeUtil
	 * and stores the text in the form model, so a follow-up time exists even if the picker is
	 * never opened.
	 */
	private void setUpCalendar() {
		final Calendar c = Calendar.getInstance();
		mDate = c.get(Calendar.DATE);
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
	 * Shared by all form date pickers; each change is written to the field's row through
	 * setDatePickerValue.
	 */
	private DatePicker.OnDateChangedListener mDateChangedListener = new DatePicker.OnDateChangedListener() {
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			setDatePickerValue(view, year, monthOfYear, dayOfMonth);
		}
	};

	/**
	 * Shared by all form time pickers; each change is written to the field's row through
	 * setTimePickerValue.
	 */
	private TimePicker.OnTimeChangedListener mTimeChangedListener = new TimePicker.OnTimeChangedListener() {
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			setTimePickerValue(view, hourOfDay, minute);
		}
	};


	/**
	 * Tapping the follow-up button opens the combined date and time dialog.
	 */
	private OnClickListener mFollowOnButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showDatePicker();
		}
	};

	/**
	 * Opens a cancelable dialog preloaded with the stored follow-up values. On OK the choice is
	 * formatted and kept only when its date is today or later, compared by year, then month, then
	 * day. The time is not compared, so an earlier hour today is accepted, while a past date shows
	 * a toast and leaves the dialog open.
	 */
	protected void showDatePicker() {
		final Dialog dialogbox = new Dialog(this);
		dialogbox.setCancelable(true);
		dialogbox.setContentView(R.layout.custom_dialog_datepicker_timepicker);
		dialogbox.setTitle("Date Picker");
		final DatePicker datePicker = (DatePicker) dialogbox
				.findViewById(R.id.date_picker);
		datePicker.updateDate(mYear, mMonth, mDate);
		final TimePicker timePicker = (TimePicker) dialogbox
				.findViewById(R.id.time_picker);
		// The picker uses 12-hour display, but getCurrentHour still returns 0 to 23, so mHour
		// keeps the 24-hour value.
		timePicker.setIs24HourView(false);

		timePicker.setCurrentHour(mHour);
		timePicker.setCurrentMinute(mMinute);

		Button okyButton = (Button) dialogbox.findViewById(R.id.ok_submit);

		okyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mYear = datePicker.getYear();
				mMonth = datePicker.getMonth();
				mDate = datePicker.getDayOfMonth();
				mHour = timePicker.getCurrentHour();
				mMinute = timePicker.getCurrentMinute();
				mFollowTime = DateTimeUtil.setupDateFormat(mMonth, mDate, mYear, mHour, mMinute);


				Calendar c = Calendar.getInstance();
				int todayYr = c.get(Calendar.YEAR);
				int todaymnth = c.get(Calendar.MONTH);
				int todayDat = c.get(Calendar.DATE);

				Logg.d(TAG, "mDate :" + mDate + ", mMonth :" + mMonth
						+ ", mYear:" + mYear + "-- todaymnth :" + todaymnth
						+ " ,todayYear :" + todayYr + ",todayDate :" + todayDat);
				// Example: today in month 4 (zero-based) on day 10 of the current year accepts
				// month 4 day 10 and month 5 day 1, but rejects month 4 day 9.
				if((todayYr < mYear) || (todayYr == mYear && (todaymnth < mMonth || (todaymnth == mMonth && todayDat <= mDate)))){
					applicationModel
							.getVisitsModel()
							.getMultipleActivityForm()
							.setFollowonTime(mFollowTime);
					mFollowOnText.setText(mFollowTime);
					dialogbox.dismiss();
				}else if(mYear > todayYr){
					applicationModel
							.getVisitsModel()
							.getMultipleActivityForm()
							.setFollowonTime(mFollowTime);
					mFollowOnText.setText(mFollowTime);
					dialogbox.dismiss();
				}else{
					showToast("You are not allowed to select any previous date" , Toast.LENGTH_LONG);
				}
			}
		});
		dialogbox.show();
	}

	/**
	 * When this activity runs inside a parent activity, back is handed to the parent so the parent
	 * handles navigation.
	 */
	@Override
	public void onBackPressed() {
		if (getParent() != null) {
			getParent().onBackPressed();
		} else {

			super.onBackPressed();
		}
	}

	/**
	 * Builds one of three alerts by dialogType. Type 1 offers Mark Incomplete, which saves the
	 * form with the incomplete flag, and type 2 asks whether to add the data entered for the
	 * previously shown form. Type 3 is a plain OK message, and any other type shows only the
	 * message, with no buttons.
	 */
	public synchronized void showAlert(String msg, final int dialogType) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("");
		alertDialog.setMessage(msg);

		if (dialogType == 1) {
			String oky = "Mark Incomplete";

			alertDialog.setButton(oky, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {

					alertDialog.dismiss();
					saveActivityFormData(true);
				}
			});

			String cancel = "Cancel";
			alertDialog.setButton2(cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							alertDialog.dismiss();
						}
					});
		} else if (dialogType == 2) {
			String activityFormName = getSelectedFormId();
			String add = "Add";

			// Add first stores the data of mLastSelectedSpinnerId, the form still built before the
			// rebuild, and then rebuilds for the new asset; Cancel rebuilds without storing.
			alertDialog.setButton(add, new DialogInterface.OnClickListener() {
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
			alertDialog.setButton2(cancel,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					alertDialog.dismiss();
					setActivityForm();
				}
			});
		} else if (dialogType == 3) {
			String oky = "OK";
			// Setting OK Button

			alertDialog.setButton(oky, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					alertDialog.dismiss();
				}
			});
		}
		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Rebuilds the dynamic layout for the selected asset's form. It resets the dropdown flags so
	 * the first dropdown callback is stored, resets the model's maps, drops the cached group
	 * layouts and records the form id. With no form field or no form id, the layout is only
	 * cleared. For the company constant checked here with form id "9", the open/customized spinner
	 * is shown and the build goes through its listener; all other forms are built by
	 * createActivityFormFields.
	 */
	private synchronized void setActivityForm() {
		this.mIsFormChange = true;
		this.mFirst = true;
		String selectedFormId = getSelectedFormId();
		String outlet_id = applicationModel.getVisitsModel()
				.getActiveVisitData().getOutletId();
		applicationModel.getVisitsModel().getMultipleActivityForm()
				.initializeHashMapObjects();
		mGroupFieldLayoutIdHashMap.clear();
		mLastSelectedSpinnerId = selectedFormId;
		if (mActivityFormField != null && selectedFormId != null) {
			if(applicationModel.getGetCompanyInfoModel().isCompany(Constant.COMMONFLOOR_COMPANY_ID) && selectedFormId.equals("9")){
				mOpenOrCustomizedSpinner.setVisibility(View.VISIBLE);
				mOpenImageLayout=null;
				refreshLayout();
				// Calling the listener directly builds the form now for whatever position the
				// spinner currently holds.
				mOpenOrCustomizedSelectedListener.onItemSelected(mOpenOrCustomizedSpinner, null,
						mOpenOrCustomizedSpinner.getSelectedItemPosition(), 0);
			}else{
				mOpenOrCustomizedSpinner.setVisibility(View.GONE);
				refreshLayout();
				createActivityFormFields(outlet_id, selectedFormId);
			}

		}else{
			refreshLayout();
		}
	}

	/**
	 * Renders every draft row of the form for this outlet, creating the rows through
	 * insertIntoActivityFormMain first when the outlet has none. Each row becomes its views in
	 * createField; showHideFields then reveals fields with no dependency and sets the add and
	 * delete buttons, and setupMarkIncomplete resets the checkbox. The query after an insert
	 * orders rows by _id, group number and group position, which is the order fields are added to
	 * the layout.
	 */
	private void createActivityFormFields(String outlet_id, String selectedFormId) {
		Cursor cursor = applicationModel
				.getDbHelper()
				.rawQuery(
						"select * from TelvanoMultipleActivityFormMain"
								+ " where outlet_id=?"
								+ " AND activityform_id=?"
						+ " AND draft=1",
						new String[] { String.valueOf(outlet_id),
								String.valueOf(selectedFormId) });

		if (cursor != null && cursor.getCount() == 0) {
			// There was no data inserted into Multiple table
			// Since this outlet need not have submitted the form before
			// Insert data into Multiple table from GenericActivityForm
			cursor.close();
			insertIntoActivityFormMain(outlet_id, selectedFormId);
			cursor = applicationModel
					.getDbHelper()
					.rawQuery(
							"select * from TelvanoMultipleActivityFormMain"
									+ " where outlet_id=?"
									+ " AND activityform_id=?"
								+ " AND draft=1 order by _id, groupno, groupposition",
							new String[] { String.valueOf(outlet_id),
									String.valueOf(selectedFormId) });

		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
			createField(cursor);
		}
		cursor.close();

			showHideFields(outlet_id, selectedFormId);

		setupMarkIncomplete();

		}
	}


	/**
	 * Shows every row whose dependsonname is empty. Passing a null label and option makes
	 * showHideField take its visible branch without writing any values. Rows that depend on
	 * another field stay hidden until that field's selection callback reveals them, and the add
	 * and delete buttons are then set for each group.
	 */
	private void showHideFields(String outlet_id, String selectedFormId){
		// Setup dependent data
		Cursor cursor = applicationModel
				.getDbHelper()
				.rawQuery(
						"select * from TelvanoMultipleActivityFormMain"
								+ " where outlet_id=?"
								+ " AND activityform_id=?"
								+ " AND draft=1 AND dependsonname=''",
						new String[] { String.valueOf(outlet_id),
								String.valueOf(selectedFormId) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				showHideField(cursor, null, null);

			}
			cursor.close();
		}
		showHideAddDeleteOption(outlet_id, selectedFormId);
	}


	/**
	 * Turns one draft row into views. The type column picks the widget, with the restricted column
	 * choosing the text variant, and the saved value is restored. Each field created is hidden at
	 * once, and updateViewInfo writes its view ids back to the row. Every view in the field's id
	 * range and its add-more and delete buttons get a tag with the row id and group number, which
	 * the listeners use to find the row to update.
	 */
	private void createField(Cursor cursor) {

		String _id = cursor.getString(cursor.getColumnIndex("_id"));
		String label = cursor.getString(cursor.getColumnIndex("label"));
		String name = cursor.getString(cursor.getColumnIndex("name"));
		String type = cursor.getString(cursor.getColumnIndex("type"));
		String restricted = cursor
				.getString(cursor.getColumnIndex("restricted"));
		String required = cursor.getString(cursor.getColumnIndex("required"));
		String addmore = cursor.getString(cursor.getColumnIndex("addmore"));
		String groupNo = cursor.getString(cursor.getColumnIndex("groupno"));
		String options = cursor.getString(cursor.getColumnIndex("options"));
		String dependsonname = cursor.getString(cursor
				.getColumnIndex("dependsonname"));
		String dependonvalue = cursor.getString(cursor
				.getColumnIndex("dependsonvalue"));
		String countStr = cursor.getString(cursor.getColumnIndex("count"));
		String value = cursor.getString(cursor.getColumnIndex("value"));
		int addMoreIndex = cursor.getInt(cursor
				.getColumnIndex("addmore_index"));
		int selectedPosition = cursor.getInt(cursor
				.getColumnIndex("selected_position"));

		// count is passed to the image and barcode creators as the number of buttons to build.
		int count = NumberUtils.parseInt(countStr);

		// Copies made by add-more get a numbered label: addmore_index 1 gives "Label 2", while the
		// original at index 0 keeps its label.
		if (addMoreIndex > 0) {
			label = label + " " + (addMoreIndex + 1);
		}

		boolean addMore = false;
		boolean isRequired = false;
		if (addmore != null && addmore.equals("1")) {
			addMore = true;
		}

		if (required != null && required.equals("1")) {
			isRequired = true;
		}

		// Rows with a positive group number share one group layout, created on first use and
		// cached by group number. groupLayoutId stays null for rows without a group and is passed
		// on as null.
		Integer groupLayoutId = null;
		if (groupNo != null && NumberUtils.parseInt(groupNo) > 0) {
		groupLayoutId = mGroupFieldLayoutIdHashMap.get(groupNo);
			if (groupLayoutId == null) {
				LinearLayout groupLayout = mCustomFieldsHelper
						.createGroupLinearLayout(groupNo);
				mGroupFieldLayoutIdHashMap.put(groupNo, groupLayout.getId());
				groupLayoutId = groupLayout.getId();
			}
		}

		View view = null;
		List<ImageButton> imageButtons = null;
		List<ImageButton> barcode = null;
		if (type.equalsIgnoreCase("SingleLineText")) {
			// Single-line text rows need a non-null restricted value, which selects numeric, date,
			// time, email, phone or plain text.
			if (restricted.equalsIgnoreCase("numeric")) {
				view = mCustomFieldsHelper.createSingleLineTextNumeric(label,
						"", isRequired, 0, addMore, groupLayoutId);
			} else if (restricted.equalsIgnoreCase("datepicker")) {
				// Date and time pickers get their row id at once, because setDatePicker and
				// setTimePicker write the initial value to that row.
				view = mCustomFieldsHelper.createDatePicker(label, value,
						isRequired, groupLayoutId);
				
				String rowId = cursor.getString(cursor
						.getColumnIndex("_id"));
				FieldViewData fieldViewData = (FieldViewData) view.getTag();
				fieldViewData.setRowId(rowId);
				setDatePicker((DatePicker) view, fieldViewData);
			} else if (restricted.equalsIgnoreCase("timepicker")) {
				view = mCustomFieldsHelper.createTimePicker(label, value,
						isRequired, groupLayoutId);
				
				String rowId = cursor.getString(cursor
						.getColumnIndex("_id"));
				FieldViewData fieldViewData = (FieldViewData) view.getTag();
				fieldViewData.setRowId(rowId);
				setTimePicker((TimePicker) view, fieldViewData);
			} else if (restricted.equalsIgnoreCase("email")) {
				view = mCustomFieldsHelper.createSingleLineTextEmailId(label,
						"", isRequired, addMore, groupLayoutId);
			} else if (restricted.equalsIgnoreCase("phoneno")) {
				view = mCustomFieldsHelper.createSingleLineTextPhone(label, "",
						isRequired, addMore, groupLayoutId);
			} else {
				view = mCustomFieldsHelper.createSingleLineText(label, "",
						isRequired, addMore, groupLayoutId);
			}
			// Only EditText results get the saved text and a watcher, and the watcher writes every
			// edit to the row named by the tag's row id.
			if (view instanceof EditText) {
				((EditText) view).setText(value);
				((ExtendedEditText) view)
						.addTextChangedListener(new SingleLineTextWatcher(
								(FieldViewData) view.getTag()));
			}
		} else if (type.equalsIgnoreCase("CheckBox")) {
			// Checkbox values are a comma list aligned with the options. split without a limit
			// drops trailing empty strings, so the loop pads: options "A,B,C" with the value "A,,"
			// give ["A","",""].
			String[] optionsArr = options.split(",");
			List<String> optionList = Arrays.asList(optionsArr);
			List<String> checkedValues = new ArrayList<String>();
			String savedValues = cursor.getString(cursor
					.getColumnIndex("value"));
			String[] values = null;
			if (savedValues != null) {
				values = savedValues.split(",");
			}
			for (int i = 0; i < optionList.size(); i++) {
				if (values != null && i < values.length && values[i].trim() != null) {
					checkedValues.add(values[i].trim());
				} else {
					checkedValues.add("");
				}
			}
			view = mCustomFieldsHelper.createCheckBox(label, optionList,
					new CheckBoxListener(), checkedValues, isRequired, groupLayoutId);
		} else if (type.equalsIgnoreCase("DropDown")) {
			// Each dropdown gets the shared selection listener, plus a touch listener that marks
			// later selections as user-made.
			String[] optionsArr = options.split(",");
			List<String> optionList = Arrays.asList(optionsArr);
			view = mCustomFieldsHelper.createDropDown(label, optionList,
					selectedPosition, isRequired, groupLayoutId);
			((Spinner) view).setOnItemSelectedListener(mDropDownSelectedListener);
			((Spinner) view).setOnTouchListener(mDropDownTouchListener);
		} else if (type.equalsIgnoreCase("RadioButton")) {
				

			String[] optionsArr = options.split(",");
			List<String> optionList = Arrays.asList(optionsArr);
			// Radio groups start with nothing checked (-1); the saved choice is applied later when
			// showHideField checks viewId + selected_position.
			view = mCustomFieldsHelper.createRadioButton(label, optionList, -1,
					isRequired, groupLayoutId);
			((RadioGroup) view).setOnCheckedChangeListener(new RadioButtonListener());
		} else if (type.equalsIgnoreCase("Paragraph")) {
			view = mCustomFieldsHelper.createParagraph(label, "", isRequired,
					addMore, groupLayoutId);
			((ExtendedEditText) view).setText(value);
			((ExtendedEditText) view)
					.addTextChangedListener(new ParagraphTextWatcher(
							(FieldViewData) view.getTag()));
		} else if (type.equalsIgnoreCase("Image")) {
			imageButtons = mCustomFieldsHelper.createImageButtonTakePic(label,
					groupNo, count, isRequired, addMore, false, groupLayoutId);
		} else if (type.equalsIgnoreCase("Barcode")) {
			barcode = mCustomFieldsHelper.createBarcode(label, groupNo, count,
					value, isRequired, addMore, false, groupLayoutId);
		}

		// Single-view fields: the tag gets the row id and group, and the field is hidden through
		// its group layout, or through its header and group view when it has no group layout,
		// until the visibility rules reveal it.
		if (view != null) {
			viewrowId = cursor.getString(cursor
					.getColumnIndex("_id"));
			viewfieldViewData = (FieldViewData) view.getTag();
			viewfieldViewData.setRowId(viewrowId);
			viewfieldViewData.setGroupNo(groupNo);
			view.setTag(viewfieldViewData);

			// Find the group view and hide
			view = mLinearLayout.findViewById(viewfieldViewData
					.getGroupLayoutId());
			if (view != null) {
				view.setVisibility(View.GONE);
			} else {
				view = mLinearLayout.findViewById(viewfieldViewData
						.getHeaderId());
				if (view != null) {
					view.setVisibility(View.GONE);
				}
				view = mLinearLayout.findViewById(viewfieldViewData
						.getGroupViewId());
				if (view != null) {
					view.setVisibility(View.GONE);
				}
			}

			updateViewInfo(cursor, viewrowId, viewfieldViewData);

			// Loop through all the views and update the row_id, group_no, and
			// tag
			for (int id = viewfieldViewData.getViewId(); id <= viewfieldViewData
					.getViewEndId(); id++) {
				view = mLinearLayout.findViewById(id);
				if (view != null) {
					FieldViewData fieldViewData = (FieldViewData) view.getTag();
					fieldViewData.setRowId(viewrowId);
					fieldViewData.setGroupNo(groupNo);
					view.setTag(fieldViewData);

					View addMoreView = mLinearLayout.findViewById(fieldViewData
							.getAddMoreId());
					View deleteView = mLinearLayout.findViewById(fieldViewData
							.getDeleteId());
					if (addMoreView != null) {
						addMoreView.setTag(fieldViewData);
						addMoreView.setOnClickListener(mAddMoreClickListener);
					}
					if (deleteView != null) {
						deleteView.setTag(fieldViewData);
						deleteView.setOnClickListener(mDeleteClickListener);
					}
				}
			}

		} else if (imageButtons != null && imageButtons.size() > 0) {
			FieldViewData fieldViewData = (FieldViewData) imageButtons.get(0)
					.getTag();
			String rowId = cursor.getString(cursor
					.getColumnIndex("_id"));
			String savedValues = cursor.getString(cursor.getColumnIndex("value"));
			String[] values = savedValues.split(",", -1);

			// Hide Group
			view = mLinearLayout.findViewById(fieldViewData.getGroupLayoutId());
			if (view != null) {
				view.setVisibility(View.GONE);
			} else {
				view = mLinearLayout.findViewById(fieldViewData.getHeaderId());
				if (view != null) {
					view.setVisibility(View.GONE);
				}
				for (int id = fieldViewData.getViewId(); id <= fieldViewData.getViewEndId(); id++) {
					view = mLinearLayout.findViewById(id);
					if (view != null) {
						view.setVisibility(View.GONE);
					}
				}
			}

			updateViewInfo(cursor, rowId, fieldViewData);
			for (int i = 0; i < imageButtons.size(); i++) {
				ImageButton imageButton;
				fieldViewData = (FieldViewData) imageButtons.get(i).getTag();
				fieldViewData.setRowId(rowId);
				fieldViewData.setGroupNo(groupNo);

				imageButton = imageButtons.get(i);
				if (values != null && i < values.length && values[i].length() > 0) {
					fieldViewData.setValue(values[i]);
					imageButton.setImageBitmap(ImageUtils.resizeBitmap(
						Uri.parse(values[i]), 70, 70));
				}
				imageButton.setTag(fieldViewData);
				imageButton.setOnClickListener(mImageButtonClickListener);

				mLinearLayout.findViewById(fieldViewData.getAddMoreId())
						.setTag(fieldViewData);
				mLinearLayout.findViewById(fieldViewData.getAddMoreId())
						.setOnClickListener(mAddMoreClickListener);
				mLinearLayout.findViewById(fieldViewData.getDeleteId())
						.setTag(fieldViewData);
				mLinearLayout.findViewById(fieldViewData.getDeleteId())
						.setOnClickListener(mDeleteClickListener);
			}

		} else if (barcode != null && barcode.size() > 0) {
			FieldViewData fieldViewData = (FieldViewData) barcode.get(0)
					.getTag();
			String _Id = cursor.getString(cursor
					.getColumnIndex("_id"));

			// Hide Group
			view = mLinearLayout.findViewById(fieldViewData.getGroupLayoutId());
			if (view != null) {
				view.setVisibility(View.GONE);
			} else {
				view = mLinearLayout.findViewById(fieldViewData.getHeaderId());
				if (view != null) {
					view.setVisibility(View.GONE);
				}
				for (int id = fieldViewData.getViewId(); id <= fieldViewData
						.getViewEndId(); id++) {
					view = mLinearLayout.findViewById(id);
					if (view != null) {
						view.setVisibility(View.GONE);
					}
				}
			}

			updateViewInfo(cursor, _Id, fieldViewData);
			for (int i = 0; i < barcode.size(); i++) {
				fieldViewData = (FieldViewData) barcode.get(i).getTag();
				fieldViewData.setRowId(_Id);
				fieldViewData.setGroupNo(groupNo);

				ImageButton barCode = barcode.get(i);
				// Every barcode button gets the same drawable, looked up by resource name at run
				// time.
				String uri = "@drawable/barcode";
				int imageResource = getResources().getIdentifier(uri, null,
						getPackageName());
				Drawable res = getResources().getDrawable(imageResource);
				barCode.setImageDrawable(res);

				barCode.setTag(fieldViewData);
				barCode.setOnClickListener(mBarCodeClickListener);

				mLinearLayout.findViewById(fieldViewData.getAddMoreId())
						.setTag(fieldViewData);
				mLinearLayout.findViewById(fieldViewData.getAddMoreId())
						.setOnClickListener(mAddMoreClickListener);
				mLinearLayout.findViewById(fieldViewData.getDeleteId())
						.setTag(fieldViewData);
				mLinearLayout.findViewById(fieldViewData.getDeleteId())
						.setOnClickListener(mDeleteClickListener);
			}
		}
	}

	/**
	 * Writes the view ids assigned by the helper into the row with this _id. These ids belong to
	 * the current layout only, so every rebuild rewrites them. Queries that use these columns for
	 * visibility, add and delete buttons or removal must run after createField for the same rows.
	 */
	private void updateViewInfo(Cursor cursor, String _id,
			FieldViewData fieldViewData) {
		ContentValues values = new ContentValues();
		values.put("header_view_id",
				fieldViewData.getHeaderId());
		values.put("group_layout_id",
				fieldViewData.getGroupLayoutId());
		values.put("group_view_id",
				fieldViewData.getGroupViewId());
		values.put("view_id", fieldViewData.getViewId());
		values.put("view_end_id",
				fieldViewData.getViewEndId());
		values.put("addmore_view_id",
				fieldViewData.getAddMoreId());
		values.put("delete_view_id",
				fieldViewData.getDeleteId());
		values.put("separator_view_id",
				fieldViewData.getSeparatorId());
		applicationModel.getDbHelper().update(
				"TelvanoMultipleActivityFormMain", values,
				"_id=?", new String[] { String.valueOf(_id) });
	}

	/**
	 * Delegates to the model; its callers query the draft rows again straight after it returns.
	 */
	private void insertIntoActivityFormMain(String outlet_id,
			String selectedFormId) {
		applicationModel.getMultipleActivtyFormModel()
				.insertIntoActivityFormMain(outlet_id, selectedFormId);
	}

	/**
	 * Starts from today and, when the tag holds a valid yyyy-MM-dd value, reads the year from
	 * characters 0-4, the month from 5-7 and the day from 8-10. The month is reduced by 1 because
	 * DatePicker months start at 0. After init the value is written back at once, so an untouched
	 * picker still stores today's date in its row.
	 */
	private void setDatePicker(DatePicker datePicker, FieldViewData fieldViewData) {
		Calendar c = Calendar.getInstance();
		int date = c.get(Calendar.DATE);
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
	 * Restores an HH:mm value from characters 0-2 and 3-5 and switches the picker to 12-hour
	 * display. The listener is attached and the current time written back at once, so the row
	 * holds a time even if the user never changes it.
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
		setTimePickerValue(timePicker, timePicker.getCurrentHour(),
				timePicker.getCurrentMinute());
	}

	// Stores the date as yyyy-MM-dd
	private void setDatePickerValue(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		FieldViewData fieldViewData = (FieldViewData) view.getTag();
		// monthOfYear is zero-based: monthOfYear 2 with day 7 becomes "03" and "07" after padding
		// to two digits, and the stored text ends in "-03-07".
		int month = monthOfYear + 1;
		String months;
		if (month < 10) {
			months = "0" + month;
		} else {
			months = "" + month;
		}
		String days;
		if (dayOfMonth < 10) {
			days = "0" + dayOfMonth;
		} else {
			days = "" + dayOfMonth;
		}
		String data = year + "-" + months + "-" + days;
		// The tag and the row are both updated, so code reading either one sees the same text.
		fieldViewData.setValue(data);
		view.setTag(fieldViewData);
		applicationModel.getMultipleActivtyFormModel().updateValue(
				fieldViewData.getRowId(), data);
	}

	// Stores the time as HH:mm
	private void setTimePickerValue(TimePicker view, int hourOfDay, int minute) {
		FieldViewData fieldViewData = (FieldViewData) view.getTag();
		String hh;
		// Example: hour 9 and minute 5 give "09:05". hourOfDay runs from 0 to 23, so the 12-hour
		// display does not change what is stored.
		if (hourOfDay < 10) {
			hh = "0" + hourOfDay;
		} else {
			hh = "" + hourOfDay;
		}
		String mm;
		if (minute < 10) {
			mm = "0" + minute;
		} else {
			mm = "" + minute;
		}
		String data = hh + ":" + mm;
		fieldViewData.setValue(data);
		view.setTag(fieldViewData);
		applicationModel.getMultipleActivtyFormModel().updateValue(
				fieldViewData.getRowId(), data);
	}

	/**
	 * Every edit of the next-step box is pushed to the form model, so the latest text is there
	 * whenever the form is saved.
	 */
	private TextWatcher mNextTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			applicationModel.getVisitsModel().getMultipleActivityForm()
					.setNextStep(mNextStepEditText.getText().toString());
		}
	};

	/**
	 * Lifting a finger on any dropdown marks the next selection as user-made so that it is stored;
	 * returning false lets the spinner still handle the touch.
	 */
	private OnTouchListener mDropDownTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mIsFormChange = false;
			}
			return false;
		}
	};
	/**
	 * Stores the pick, with its text and position, in the field's row, then shows or hides the
	 * dependent fields on every callback, keyed by the field's header text.
	 */
	private OnItemSelectedListener mDropDownSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
								   int position, long id) {
			FieldViewData fieldViewData = (FieldViewData) parentView.getTag();
			String option = (String) parentView.getSelectedItem();
			String outlet_id = applicationModel.getVisitsModel()
					.getActiveVisitData().getOutletId();
			TextView head = (TextView) mLinearLayout.findViewById(fieldViewData
					.getHeaderId());
			String label = head.getText().toString();
			String selectedFormId = getSelectedFormId();

			// Stored when mFirst is set, which means the first callback after setActivityForm, or
			// when mIsFormChange is false because a user touch came first; other callbacks during
			// a rebuild are skipped.
			if (mFirst || (!mIsFormChange)) {
				applicationModel.getMultipleActivtyFormModel().updateValue(
						fieldViewData.getRowId(), option, position);
			}
			mFirst = false;
			onGroupItemSelected(fieldViewData, label, option, selectedFormId,
						outlet_id);

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Rewrites the checkbox field's comma list when a box changes: the box's position picks the
	 * slot, which gets the box text or an empty string. Example: three boxes with an empty stored
	 * value and box 2 checked with text "C" give ["","","C"], and ",,C" is stored.
	 */
	public class CheckBoxListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			FieldViewData fieldViewData = (FieldViewData) buttonView.getTag();
			int position = fieldViewData.getPosition();
			String[] values;
			String updatedvalue = "";
			String comma = "";
			String value = applicationModel.getMultipleActivtyFormModel()
					.getValue(fieldViewData.getRowId());
			// Make values of the size of viewIds (EndId - Id View) and
			// initialize the values
			// This is required when value is null

			if (value != null && value.length() > 0) {
				values = value.split(",", -1);
			} else {
				values = new String[fieldViewData.getViewEndId()
						- fieldViewData.getViewId() + 1];
				for (int i = 0; i <= fieldViewData.getViewEndId()
						- fieldViewData.getViewId(); i++) {
					values[i] = "";
				}
			}

			if (isChecked) {
				values[position] = buttonView.getText().toString();
			} else {
				values[position] = "";
			}

			for (int i = 0; i < values.length; i++) {
				updatedvalue += comma + values[i];
				comma = ",";
			}
			applicationModel.getMultipleActivtyFormModel().updateValue(
					fieldViewData.getRowId(), updatedvalue);
		}
	}

	/**
	 * Stores the chosen option and its index, which is the checked id minus the field's first view
	 * id, so the buttons need consecutive ids from view_id. Example: view_id 200 with checked id
	 * 202 stores position 2. Dependent fields are then shown or hidden, as for a dropdown pick.
	 */
	public class RadioButtonListener implements
			RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int id) {
			FieldViewData fieldViewData = (FieldViewData) radioGroup.getTag();
			RadioButton radioButton = (RadioButton) radioGroup
					.findViewById(id);
			String option = radioButton.getText().toString();
			String outlet_id = applicationModel.getVisitsModel()
					.getActiveVisitData().getOutletId();
			TextView head = (TextView) mLinearLayout.findViewById(fieldViewData
					.getHeaderId());
			String label = head.getText().toString();
			String selectedFormId = getSelectedFormId();
			int position = id - fieldViewData.getViewId();

			fieldViewData.setValue(option);
			applicationModel.getMultipleActivtyFormModel().updateValue(
					fieldViewData.getRowId(), option, position);

			onGroupItemSelected(fieldViewData, label, option, selectedFormId,
					outlet_id);

		}
	}

	/**
	 * Adds one more copy of the tapped field's group. The model inserts the rows, createField
	 * draws them and showHideField reveals them. The add and delete buttons are then recomputed so
	 * that only the last copy shows Add.
	 */
	private OnClickListener mAddMoreClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			FieldViewData fieldViewData = (FieldViewData) v.getTag();
			String selectedFormId = getSelectedFormId();
			String outlet_id = applicationModel.getVisitsModel()
					.getActiveVisitData().getOutletId();
			String groupNo = fieldViewData.getGroupNo();

			Cursor cursor = applicationModel
					.getDbHelper()
					.rawQuery(
							"select max(addmore_index) as max_addmore_index from TelvanoMultipleActivityFormMain where outlet_id=?"
									+ " AND activityform_id=?"
							+ " AND groupno=?"
							+ " AND draft=1 group by groupno",
							new String[] { String.valueOf(outlet_id),
									String.valueOf(selectedFormId),
									String.valueOf(groupNo) });
			int numAddMoreObj = 0;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					numAddMoreObj = cursor.getInt(cursor
						.getColumnIndex("max_addmore_index"));
			}
				cursor.close();
			}
			// The new index is the group's highest addmore_index plus one: copies 0 and 1 give 2,
			// and with no row found numAddMoreObj stays 0, giving 1.
			int addMoreIndex = numAddMoreObj + 1;
			insertAddMoreGroupToDb(outlet_id, selectedFormId, groupNo,
					addMoreIndex);

			cursor = applicationModel
					.getDbHelper()
					.rawQuery(
							"select *  from TelvanoMultipleActivityFormMain where outlet_id=?"
							+ " AND activityform_id=?"
						+ " AND draft=1 AND groupno=?"
							+ " AND addmore_index=?",
							new String[] { String.valueOf(outlet_id),
									String.valueOf(selectedFormId),
									String.valueOf(groupNo),
									String.valueOf(addMoreIndex) });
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
								+ " AND draft=1 AND activityform_id=?"
								+ " AND groupno=?"
								+ " AND addmore_index=?",
							new String[] { String.valueOf(outlet_id),
									String.valueOf(selectedFormId),
									String.valueOf(groupNo),
									String.valueOf(addMoreIndex) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					showHideField(cursor, null, null);
				}
				cursor.close();
			}
			showHideAddDeleteOption(outlet_id, selectedFormId);
			showToast("Added field " + addMoreIndex, Toast.LENGTH_SHORT);

		}
	};

	/**
	 * Deletes the add-more copy that owns the tapped button. Its addmore_index and group number
	 * come from the row holding the tapped field's view_id, and all rows of that copy are read to
	 * find their views. Date and time pickers are removed with their headers. Other fields remove
	 * the row around them, the direct parent for barcodes and the grandparent otherwise, and image
	 * and barcode fields also lose their header. Removals are posted to each parent, so they run
	 * after this click returns, and the rows are then deleted from the table.
	 */
	private OnClickListener mDeleteClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			FieldViewData fieldViewData = (FieldViewData) v.getTag();

			String addmoreIndex = applicationModel
					.getMultipleActivtyFormModel()
					.getStringForSqlQuery(
							"Select addmore_index from TelvanoMultipleActivityFormMain where view_id ="
									+ fieldViewData.getViewId());
			String groupNo = applicationModel
					.getMultipleActivtyFormModel()
					.getStringForSqlQuery(
					"Select groupno from TelvanoMultipleActivityFormMain where view_id ="
								+ fieldViewData.getViewId());

			String deleteOutletId = applicationModel.getVisitsModel()
					.getActiveVisitData().getOutletId();
			String deleteFormId = getSelectedFormId();
			String QueryForViewIds = "select view_id,restricted,header_view_id,type from  "
					+ "TelvanoMultipleActivityFormMain where addmore_index = "
					+ addmoreIndex + " AND  groupno = " + groupNo
					+ " AND outlet_id=? AND activityform_id=? AND draft=1";

			Cursor cursor = applicationModel.getDbHelper().rawQuery(
					QueryForViewIds,
					new String[] { String.valueOf(deleteOutletId),
							String.valueOf(deleteFormId) });

			if (cursor != null) {
				while (cursor.moveToNext()) {
							final View view = mLinearLayout.findViewById(cursor.getInt(0));
							String restriction = cursor.getString(1);
							final View headerIdView = mLinearLayout.findViewById(cursor.getInt(2));
							String type = cursor.getString(3);
							if(view !=null && (restriction.equalsIgnoreCase("datepicker") || restriction.equalsIgnoreCase("timepicker"))){
							final LinearLayout linearParent1 = (LinearLayout) view.getParent();
							linearParent1.post(new Runnable() {
								public void run() {
									
									linearParent1.removeView(view);
									linearParent1.invalidate();
								}
							});
							
							if(headerIdView!=null){
							final LinearLayout linearParent2 = (LinearLayout) headerIdView.getParent();
							linearParent2.post(new Runnable() {
								public void run() {
									linearParent2.removeView(headerIdView);
									linearParent2.invalidate();
								}
							});
							}

					} else
						if (view != null) {
							final View rowView;
										if (type.equalsIgnoreCase("BarCode")) {
											rowView = (View) view
											.getParent();
										} else {
											rowView = (View) view
										.getParent().getParent();
										}
										final LinearLayout linearParent1 = (LinearLayout) rowView
												.getParent();
										linearParent1.post(new Runnable() {
											public void run() {
												linearParent1.removeView(rowView);
												linearParent1.invalidate();
												}
											});
										
										if (headerIdView != null
											&& type.equalsIgnoreCase("Image")) {
											final LinearLayout linearParent2;
											linearParent2 = (LinearLayout) headerIdView
											.getParent();
										linearParent2.post(new Runnable() {
											public void run() {
												linearParent2.removeView(headerIdView);
												linearParent2.invalidate();
											}
										});

								}
										if (headerIdView != null
												&& type.equalsIgnoreCase("Barcode")) {
											final LinearLayout linearParent2;
											linearParent2 = (LinearLayout) headerIdView
													.getParent();
											linearParent2.post(new Runnable() {
												public void run() {
													linearParent2.removeView(headerIdView);
													linearParent2.invalidate();
												}
											});

										}
							}
				}
			}
			// In-memory references to the removed copy are dropped before its rows are deleted.
			mFieldsHashMap.remove(fieldViewData.toString());
					imageButtonList.remove(v);
			mImageIdPositionHashMap.remove(""
					+ fieldViewData.getPosition());
			applicationModel.getMultipleActivtyFormModel().deletePicture(
					fieldViewData.getPosition(), getSelectedFormId());
			applicationModel.getDbHelper().delete(
					"TelvanoMultipleActivityFormMain",
					"addmore_index = "
					+ addmoreIndex + " AND "
							+ "groupno = "
							+ groupNo
							+ " AND outlet_id=? AND activityform_id=? AND draft=1",
					new String[] { String.valueOf(deleteOutletId),
							String.valueOf(deleteFormId) });
		}
	};

	/**
	 * Position 1 ("Open") builds the open variant with createOpenFormFields, and any other
	 * position builds the full form. Both clear the layout and the cached group layouts first, and
	 * the customized path also drops the open-image container so the next open build makes a new
	 * one.
	 */
	private OnItemSelectedListener mOpenOrCustomizedSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
								   int position, long id) {
			String selectedFormId = getSelectedFormId();
			String outlet_id = applicationModel.getVisitsModel()
					.getActiveVisitData().getOutletId();
			mGroupFieldLayoutIdHashMap.clear();
			mOpenForm = false;
			if(position==1){
				mOpenForm = true;
				refreshLayout();
				createOpenFormFields(outlet_id, selectedFormId);
			}else{
				mOpenImageLayout=null;
				refreshLayout();
				createActivityFormFields(outlet_id, selectedFormId);
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Reacts to a pick in a dropdown or radio field. A trailing required marker is cut from the
	 * header text, so "Size *" becomes "Size", while a label that starts with "*" is kept whole.
	 * In the open variant, Image rows depending on this label and option fill the Attribute
	 * spinner. Otherwise every row depending on this label is shown or hidden by comparing its
	 * dependsonvalue with the option, and the add and delete buttons are recomputed.
	 */
	private void onGroupItemSelected(FieldViewData fieldViewData, String fieldLabel,
									 String option, String selectedFormId, String outlet_id) {
		
		int starIndex = fieldLabel.indexOf("*");
		if (starIndex > 0) {
			fieldLabel = fieldLabel.substring(0, starIndex).trim();
		}
		
		Cursor cursor;
		if(mOpenForm){
			cursor = applicationModel
					.getDbHelper()
					.rawQuery(
							"select * from TelvanoMultipleActivityFormMain where activityform_id=?"
									+ " AND outlet_id=?"
									+ " AND dependsonname=?"
									+ " AND dependsonvalue=?"
									+ " AND draft=1 AND type='Image'",
							new String[] { String.valueOf(selectedFormId),
									String.valueOf(outlet_id), fieldLabel.trim(),
									option.trim() });
			if (cursor != null) {
				List<OpenFormField> openFormFields = new ArrayList<OpenFormField>();
				while (cursor.moveToNext()) {
					String rowId = cursor.getString(cursor
							.getColumnIndex("_id"));
					String groupNo= cursor.getString(cursor
							.getColumnIndex("groupno"));
					String label = cursor.getString(cursor
							.getColumnIndex("label"));
					OpenFormField openFormField = new OpenFormField(rowId, groupNo, label);
					openFormField.setFormId(selectedFormId);
					openFormField.setOutletId(outlet_id);
					openFormFields.add(openFormField);
				}
				// Rebuilding the spinner replaces the previous attribute list in the container.
				createOpenImageDropDown("Attribute", openFormFields, 0, false, null);
				cursor.close();
				mOpenImageSpinner.setVisibility(View.VISIBLE);
			}
		}else {
			// Setup dependent data
			cursor = applicationModel
					.getDbHelper()
					.rawQuery(
							"select * from TelvanoMultipleActivityFormMain where activityform_id=?"
									+ " AND outlet_id=?"
									+ " AND dependsonname=? AND draft=1",
							new String[] { String.valueOf(selectedFormId),
									String.valueOf(outlet_id), fieldLabel.trim() });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					showHideField(cursor, fieldLabel, option);
				}
				cursor.close();
			}
			showHideAddDeleteOption(outlet_id, selectedFormId);
		}

	}

	/**
	 * Applies one dependency rule to a row. With a label and an option given, a row whose
	 * dependsonname or dependsonvalue does not match is hidden and its stored value cleared, while
	 * a matching row is shown and a matching dropdown row gets its first option stored. With a
	 * null label or option, every row is shown and nothing is written, which is how fields with no
	 * dependency are revealed.
	 */
	private void showHideField(Cursor cursor, String fieldLabel, String option) {
		int groupLayoutId = cursor.getInt(cursor
				.getColumnIndex("group_layout_id"));
		int headerViewId = cursor.getInt(cursor
				.getColumnIndex("header_view_id"));
		int viewId = cursor.getInt(cursor
				.getColumnIndex("view_id"));
		int viewEndId = cursor.getInt(cursor
				.getColumnIndex("view_end_id"));
		int groupViewId = cursor.getInt(cursor
				.getColumnIndex("group_view_id"));
		int position = cursor.getInt(cursor
				.getColumnIndex("selected_position"));
		int separatorViewId = cursor.getInt(cursor
				.getColumnIndex("separator_view_id"));
		int addMoreViewId = cursor.getInt(cursor
				.getColumnIndex("addmore_view_id"));
		int deleteViewId = cursor.getInt(cursor
				.getColumnIndex("delete_view_id"));
		String dependsOnName = cursor
				.getString(cursor
						.getColumnIndex("dependsonname"));
		String dependsOnValue = cursor
				.getString(cursor
						.getColumnIndex("dependsonvalue"));
		int addMore = cursor.getInt(cursor
				.getColumnIndex("addmore"));
		String options = cursor.getString(cursor
				.getColumnIndex("options"));
		String _id= cursor
				.getString(cursor
						.getColumnIndex("_id"));
		String type= cursor
				.getString(cursor
						.getColumnIndex("type"));

		// Only the first option is kept: "Red, Blue" becomes "Red", and a comma at index 0 leaves
		// options unchanged.
		if (options != null) {
			int commaIndex = options.indexOf(",");
			if (commaIndex > 0) {
				options = options.substring(0, commaIndex).trim();
			}
		}
		/*
		 * If Dependent fied value is not compatible, make the value relevant--
		 * like if options do not match or if the dependson value is not
		 * populated, make the value appropriate--If not set to default value or
		 * ""--For eg, if the options do not match, set the value to ""
		 */
		int visibility = View.GONE;
		if (fieldLabel != null
				&& option != null
				&& (!dependsOnName.equals(fieldLabel.trim()) || !dependsOnValue
				.equals(option.trim())))
				{
				applicationModel.getMultipleActivtyFormModel().updateValue(
						_id, "", position);
		} else {
			visibility = View.VISIBLE;
			if (dependsOnName != null && dependsOnValue != null
					&& fieldLabel != null
					&& dependsOnName.equals(fieldLabel.trim())
					&& option != null && dependsOnValue.equals(option.trim())
					&& options != null && type.equalsIgnoreCase("Dropdown")) {
				applicationModel.getMultipleActivtyFormModel().updateValue(
						_id, options, position);
			}
		}

		// The group container is made visible whatever the result for this row; the row's own
		// views then carry its visibility.
		View view = mLinearLayout.findViewById(groupLayoutId);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
		view = mLinearLayout.findViewById(headerViewId);
			if (view != null) {
			view.setVisibility(visibility);
			}
		for (int id = viewId; id <= viewEndId; id++) {
			view = mLinearLayout.findViewById(id);
			if (view != null) {
				view.setVisibility(visibility);
			}
		}

		view = mLinearLayout.findViewById(groupViewId);
		if (view != null) {
			view.setVisibility(visibility);
			// Radio buttons have consecutive ids from viewId, so viewId + position is the saved
			// button: position 2 with viewId 200 checks 202.
			if(position >=0 && view instanceof RadioGroup) {
				((RadioGroup) view).check(viewId + position);
			}
		}

		// addMore > 0 keeps the button's space (INVISIBLE) rather than removing it;
		// showHideAddDeleteOption later shows the right buttons.
		view = mLinearLayout.findViewById(addMoreViewId);
		if (view != null) {
			if (addMore > 0) {
				view.setVisibility(View.INVISIBLE);
			} else  {
				view.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Takes the first row (lowest _id) of each group copy, grouping by group number and
	 * addmore_index, and sets the buttons of add-more groups whose buttons exist. The original
	 * copy (index 0) shows Add and hides Delete. Later copies show Delete, and only the copy with
	 * the highest index also shows Add, so copies 0, 1 and 2 show Add; Delete; and Add and Delete.
	 * Separators of those groups are shown.
	 */
	private void showHideAddDeleteOption(String outlet_id, String selectedFormId) {
		// Show Add button
		Cursor cursor = applicationModel
				.getDbHelper()
				.rawQuery(
	"select bm_outer.* from TelvanoMultipleActivityFormMain bm_outer INNER JOIN  (select min(_id) as min_rowid from"
					+ " TelvanoMultipleActivityFormMain where outlet_id=?"
					+ " AND activityform_id=?"
					+ " AND draft=1 group by groupno, addmore_index) "
					+ "bm_inner  ON bm_outer._id=bm_inner.min_rowid",
				new String[] { String.valueOf(outlet_id),
						String.valueOf(selectedFormId) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String _Id = cursor.getString(cursor
						.getColumnIndex("_id"));
				String groupNo = cursor.getString(cursor
						.getColumnIndex("groupno"));
				String addmore = cursor.getString(cursor
						.getColumnIndex("addmore"));
				int addMoreIndex = cursor.getInt(cursor
						.getColumnIndex("addmore_index"));
				int addMoreId = cursor
						.getInt(cursor
								.getColumnIndex("addmore_view_id"));
				int deleteId = cursor
						.getInt(cursor
								.getColumnIndex("delete_view_id"));
				int separatorId = cursor
						.getInt(cursor
								.getColumnIndex("separator_view_id"));

				View addMoreButton = mLinearLayout.findViewById(addMoreId);
				View deleteButton = mLinearLayout.findViewById(deleteId);
				View separator = mLinearLayout.findViewById(separatorId);

				if (addmore.equals("1") && addMoreButton != null &&  deleteButton != null) {
					Cursor cursor1 = applicationModel
							.getDbHelper()
							.rawQuery(
									"select max(addmore_index) as max_addmore_index from TelvanoMultipleActivityFormMain where outlet_id=?"
											+ " AND activityform_id=?"
											+ " AND groupno=?"
											+ " AND draft=1 group by groupno",
									new String[] { String.valueOf(outlet_id),
											String.valueOf(selectedFormId),
											String.valueOf(groupNo) });
					int numAddMoreObj = 0;
					if (cursor1 != null) {
						if (cursor1.moveToFirst()) {
							numAddMoreObj = cursor1
									.getInt(cursor1
											.getColumnIndex("max_addmore_index"));
						}
					cursor1.close();
					}

					
					if (addMoreIndex == 0) {
						// initial controls- show add button and hide delete
						// button
						addMoreButton.setVisibility(View.VISIBLE);
						deleteButton.setVisibility(View.GONE);
					} else {
						// addmore other than 0 - show delete button
						// show add button only if item is last
						addMoreButton.setVisibility(View.GONE);
						if (addMoreIndex == numAddMoreObj) {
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

	private void insertAddMoreGroupToDb(String outlet_id, String selectedFormId, String groupNo, int addMoreIndex) {
		applicationModel.getMultipleActivtyFormModel()
				.insertAddMoreGroupToDb(outlet_id, selectedFormId, groupNo, addMoreIndex);
	}

	/**
	 * Starts the camera screen with request code view id plus 6000, the same value sent as
	 * save_value, so onActivityResult finds the button by subtracting 6000. An existing photo path
	 * is sent as file_uri, and without camera hardware only a toast is shown.
	 */
	private OnClickListener mImageButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			FieldViewData fieldViewData;
			boolean hasCamera;
			fieldViewData = (FieldViewData) view.getTag();

			hasCamera = AndroidCameraUtil
					.checkCameraHardware(AddExistingAssets.this);
			if (hasCamera) {
				Intent cameraintent = new Intent(AddExistingAssets.this,
						AndroidCameraPictureView.class);
				cameraintent.putExtra("save_value",
						String.valueOf(view.getId() + 6000));
				if (fieldViewData.getValue() != null
						&& fieldViewData.getValue().length() > 0) {
					cameraintent.putExtra("file_uri", fieldViewData.getValue());
				}
				startActivityForResult(cameraintent, view.getId() + 6000);
			} else {
				showToast("Camera Hardware Not Found", Toast.LENGTH_LONG);
			}
		}
	};

	/**
	 * Remembers the tapped button id, then starts the scanner with request code 1000;
	 * onActivityResult passes the result to setBarcode.
	 */
	private OnClickListener mBarCodeClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent barcodeactivity = new Intent(AddExistingAssets.this,
					CaptureActivity.class);
			mBarCodeViewId =  view.getId();
			barcodeactivity.setAction("com.google.zxing.client.android.SCAN");
			startActivityForResult(barcodeactivity, 1000);

		}
	};


	/**
	 * Scans into the serial-number field through request code 1200.
	 */
	private OnClickListener mQrCodeImageButtonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
				Intent barcodeactivity = new Intent(AddExistingAssets.this, CaptureActivity.class);
				barcodeactivity.setAction("com.google.zxing.client.android.SCAN");
				startActivityForResult(barcodeactivity, 1200);
			}
	};

	/**
	 * Refuses to save without a serial number, showing alert type 3. Otherwise it looks for a
	 * required draft row of this form whose value is an empty string. If one is found, the field
	 * is focused and alert type 1 names its label, offering Mark Incomplete when the company
	 * allows it. With no such row the form is saved with the checkbox state.
	 */
	private OnClickListener mAddFormClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (mSerialNoEt.getText().toString().equalsIgnoreCase("")){
				showAlert("Please Enter Serial No",3);
				mSerialNoEt.requestFocus();
			}else {
				String outlet_id = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();

				Cursor cursor = applicationModel
						.getDbHelper()
						.rawQuery(
								"select * from TelvanoMultipleActivityFormMain where outlet_id=?"
										+ " AND activityform_id=?"
										+ " AND value=''"
										+ " AND required='1' AND draft=1",
								new String[] { String.valueOf(outlet_id),
										String.valueOf(getSelectedFormId()) });
				if (cursor != null) {
					// Only the first missing required row is reported.
					if (cursor.moveToFirst()) {

						int viewId = cursor.getInt(cursor.getColumnIndex("view_id"));
						String label = cursor.getString(cursor.getColumnIndex("label"));
						View view = mLinearLayout.findViewById(viewId);
						if (view != null) {
							view.requestFocus();
						}

						String message = "Please enter all mandatory fields ";
						if (applicationModel.getGetCompanyInfoModel().isAllowMarkIncomplete()) {
							message += "or Mark Incomplete if you want to proceed";
						}
						// Example: with mark-incomplete allowed and a missing row labelled
						// "Brand", the message ends with ".. Brand".
						message += ".. " + label;
						showAlert(message, 1);
						cursor.close();
						return;
					}
					if (!cursor.isClosed()) {
						cursor.close();
					}
				}
				saveActivityFormData();
			}
		}
	};

	/**
	 * Writes each paragraph edit into the field's tag and its row, so the database always holds
	 * the current text.
	 */
	private class ParagraphTextWatcher implements TextWatcher {
		FieldViewData mFieldViewData;

		public ParagraphTextWatcher(FieldViewData fieldViewData) {
			mFieldViewData = fieldViewData;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String key = "[" + mFieldViewData.toString() + "#Paragraph]";
			String value = s.toString();
			mFieldViewData.setValue(value);

			applicationModel.getMultipleActivtyFormModel().updateValue(
					mFieldViewData.getRowId(), value);
		}
	}

	/**
	 * Same as ParagraphTextWatcher for single-line fields. It keeps a reference to the view's tag
	 * object, so the row id that createField sets on that same object later is the one written to.
	 */
	public class SingleLineTextWatcher implements TextWatcher {
		FieldViewData mFieldViewData;

		public SingleLineTextWatcher(FieldViewData fieldViewData) {
			mFieldViewData = fieldViewData;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String key = "[" + mFieldViewData.toString()
					+ "#SingleLineText]";
			String value = s.toString();
			mFieldViewData.setValue(value);

			applicationModel.getMultipleActivtyFormModel().updateValue(
					mFieldViewData.getRowId(), value);
		}
	}

	/**
	 * Shows the checkbox only when the company allows marking incomplete. The listener is removed
	 * before the box is checked by default, so that setChecked does not mark the task, and the
	 * box's tag carries the form id. Later user toggles mark the form's task incomplete, or call
	 * setTaskDone with just the form id when unchecked.
	 */
	private void setupMarkIncomplete() {
		if (applicationModel.getGetCompanyInfoModel()
				.isAllowMarkIncomplete()) {
			mMarkIncomplete.setVisibility(View.VISIBLE);
			String tag = getSelectedFormId();
			mMarkIncomplete.setOnCheckedChangeListener(null);
			mMarkIncomplete.setChecked(true);
			mMarkIncomplete.setTag(tag);
			mMarkIncomplete
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
													 boolean isChecked) {

							if (applicationModel == null) {
								initActivity();
							}
							String formId = (String) buttonView.getTag();
							String description = "marked incomplete";
							Task task = applicationModel.getTasksModel()
									.getTask(formId);
							if (task != null) {
								description = task.getSummary()
										+ " is marked incomplete";
							}

							if (isChecked) {
								applicationModel
										.getTasksModel()
										.setTaskDone(formId,
												"6",
												description);
							} else {

								applicationModel.getTasksModel().setTaskDone(
										formId);
							}
						}
					});
		} else {
			mMarkIncomplete.setVisibility(View.GONE);
		}

	}

	/**
	 * Creates the open-form attribute container and appends it at the current end of the dynamic
	 * layout, or empties it when it already exists. createOpenFormFields calls it between the
	 * DropDown and Image rows, so it sits between them.
	 */
	public void setupOpenImageLayout() {
		if(mOpenImageLayout == null) {
			mOpenImageLayout = new LinearLayout(this);
			mOpenImageLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mOpenImageLayout.setLayoutParams(params);
			mLinearLayout.addView(mOpenImageLayout, params);
		} else {
			mOpenImageLayout.removeAllViews();
		}
	}

	/**
	 * Replaces the container's contents with a header and a new spinner of OpenFormField entries,
	 * preselected at selectedPosition; the entries are shown by label through toString.
	 */
	public Spinner createOpenImageDropDown(String label, List<OpenFormField> options,
										  int selectedPosition, boolean isRequired,
										  Integer groupLayoutId) {
		mOpenImageLayout.removeAllViews();
		TextView textViewHeader = new TextView(this);
		textViewHeader.setText(label);
		mOpenImageLayout.addView(textViewHeader, mLayoutParams);

		mOpenImageSpinner = new Spinner(this);
		ArrayAdapter<OpenFormField> spinnerArrayAdapter = new ArrayAdapter<OpenFormField>(
				this, android.R.layout.simple_spinner_item, options);

		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mOpenImageSpinner.setAdapter(spinnerArrayAdapter);
		mOpenImageSpinner.setSelection(selectedPosition);
		mOpenImageSpinner.setOnItemSelectedListener(mOpenImageSelectedListener);

		mOpenImageLayout.addView(mOpenImageSpinner);

		return mOpenImageSpinner;
	}

	/**
	 * Shows the Image rows of the chosen attribute's group and hides every other Image row of that
	 * form and outlet.
	 */
	private OnItemSelectedListener mOpenImageSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
								   int position, long id) {
			// The entries are OpenFormField objects, so the form and outlet ids come from the
			// entry rather than from the current asset selection.
			OpenFormField openFormField = (OpenFormField)parentView.getSelectedItem();
			String groupNo = openFormField.getGroupNo();
			String selectedFormId = openFormField.getFormId();
			String outlet_id = openFormField.getOutletId();
			Cursor cursor = applicationModel
					.getDbHelper()
					.rawQuery(
							"select * from TelvanoMultipleActivityFormMain where outlet_id=?"
									+ " AND activityform_id=?"
									+ " AND type='Image'",
							new String[] { String.valueOf(outlet_id),
									String.valueOf(selectedFormId) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					showHideField(cursor, groupNo);
				}
				cursor.close();
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * One attribute choice: an Image row's id, group and label, plus the form and outlet it came
	 * from; toString returns the label so the adapter shows it.
	 */
	private class OpenFormField {
		private String mFormId;
		private String mOutletId;
		private String mRowId;
		private String mGroupNo;
		private String mLabel;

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

		public void setFormId(String mFormId) {
			this.mFormId = mFormId;
		}

		public String getOutletId() {
			return mOutletId;
		}

		public void setOutletId(String mOutletId) {
			this.mOutletId = mOutletId;
		}

		@Override
		public String toString() {
			return mLabel;
		}
	}

	/**
	 * True when any of the three company-info flags checked here is set; onCreate then shows the
	 * serial-number row filled by scan.
	 */
	public boolean isPalrAgros(){
		return applicationModel.getGetCompanyInfoModel().isParleAgro() ||
				applicationModel.getGetCompanyInfoModel().isHorecaParle() ||
				applicationModel.getGetCompanyInfoModel().isInstiParle();
	}

}
