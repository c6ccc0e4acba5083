/*
 * Builds a data-entry form at run time from field rows in a local SQLite table, saves every edit
 * back into those rows, and marks them submitted. A form is picked from a spinner, or the only
 * form is used. createFormFields copies the form's template rows into draft rows when none exist.
 * createField then makes one view per row and writes the generated view ids back into that row,
 * and showHideFields reveals the fields with no dependency plus the add-more and delete buttons.
 * Listeners on each view update the row's value column as the user types, picks or takes a
 * picture, and a drop-down or radio choice shows or hides the rows that depend on it. Submit
 * checks the required rows, stamps all draft rows with a transaction id and starts the sync
 * service; a transaction id in the intent instead opens that saved entry with every field
 * disabled.
 */
package telvano.ikya.android.main_tab;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.AndroidCameraPictureView;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.FieldViewData;
import telvano.ikya.android.data.FieldViewInfo;
import telvano.ikya.android.data.GenericActivityFormField;
import telvano.ikya.android.data.GenericForms;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.productinfo.variants.view.ExtendedEditText;
import telvano.ikya.android.service.PeriodicUpdationService;
import telvano.ikya.android.util.AndroidCameraUtil;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.CustomFieldsHelper1;
import telvano.ikya.android.util.CustomFieldsUtil;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.ImageUtils;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class GenericFormFieldsActivityNew extends BaseActivity{
	private LinearLayout mLinearLayout;
	private Button mSubmitButton;
	private TextView mTitle;
	private TextView textSpinner;
	private LinearLayout.LayoutParams mLayoutParams;
	private LinearLayout.LayoutParams Layout_param;
	/**
	 * Keyed by FieldViewData.toString(); the delete listener drops the tapped field's entry.
	 */
	private LinkedHashMap<String, FieldViewInfo> mFieldsHashMap;
	/**
	 * Keyed by a field's position as a string; the delete listener removes the tapped field's
	 * entry before deleting its picture.
	 */
	private LinkedHashMap<String, Integer> mImageIdPositionHashMap; 
	private CustomFieldsHelper1 mCustomFieldsHelper;
	private String mFordate;
	private String mTransactionId;
	/**
	 * False when a saved transaction is being viewed, so every view created by createField is
	 * disabled.
	 */
	private boolean mFieldsEnabled;
	private CustomFieldsUtil mUtilClaimFields;
	private final String TAG = this.getClass().toString();
	/**
	 * The delete listener removes the tapped view from this list, and refreshFields replaces it
	 * with a new empty list.
	 */
	List<ImageButton> imageButtonList = new ArrayList<ImageButton>();
	private GenericActivityFormField mGenericFormField = null;
	ArrayList<String> FormName;
	private Spinner mFormsSpinner;
	/**
	 * Maps a group number to the id of the LinearLayout created for that group, so every row of
	 * one group lands in one container; createField only consults it when the map is not null.
	 */
	private LinkedHashMap<String, Integer> mGroupFieldLayoutIdHashMap;
	/**
	 * Passed to saveData on submit; a value above zero also makes submitData delete the saved
	 * images, and refreshFields resets it to 0.
	 */
	private int imageId = 0;
	/**
	 * Opens the camera screen for one image button. The request code is the button id plus 2000
	 * (button id 45 gives 2045), and onActivityResult subtracts 2000 to find the same button
	 * again.
	 */
	private OnClickListener mImageButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			FieldViewData fieldViewData = (FieldViewData) view.getTag();
			boolean hasCamera = AndroidCameraUtil
					.checkCameraHardware(GenericFormFieldsActivityNew.this);
			if (hasCamera) {
				Intent cameraintent = new Intent(GenericFormFieldsActivityNew.this, AndroidCameraPictureView.class);
				cameraintent.putExtra("save_value",
						String.valueOf(view.getId() + 2000));
				// A path already stored for this button is handed over as file_uri, so retaking a
				// picture targets the earlier file.
				if (fieldViewData.getValue() != null
						&& fieldViewData.getValue().length() > 0) {
		            // image file uri
					cameraintent.putExtra("file_uri", fieldViewData.getValue());
				}
				// The camera screen is asked for a 480 by 640 picture.
				cameraintent.putExtra("image_width", 480);
				cameraintent.putExtra("image_height", 640);
				startActivityForResult(cameraintent,
						view.getId() + 2000);
			} else {
				showToast("Camera Hardware Not Found", Toast.LENGTH_LONG);
			}
		}
	};

	/**
	 * On each drop-down selection, re-evaluates the rows that depend on this field and stores both
	 * the option text and its index in the row, so the index can restore the selection when the
	 * form is rebuilt.
	 */
	private OnItemSelectedListener mDropDownSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parentView, View view,
				int position, long id) {
			if (applicationModel != null) {
				FieldViewData fieldViewData = (FieldViewData) parentView.getTag();
				String option = (String) parentView.getSelectedItem();
				// Drafts created by createFormFields use an empty outlet id.
				String outletId = "";
				// The header text is the label as displayed, possibly with an asterisk for
				// required fields; onGroupItemSelected strips that before matching the
				// dependsonname column.
				TextView header = (TextView) mLinearLayout.findViewById(fieldViewData
						.getHeaderId());
				String label = header.getText().toString();
				String formId = getSelectedFormId();
				onGroupItemSelected(fieldViewData, label, option, formId,
						outletId);

				applicationModel.getGenericFormFieldsModel().updateValue(
						fieldViewData.getRowId(), option, position);
			}
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Removes one add-more copy of a group. It reads the addmore_index and groupno of the tapped
	 * button's row by view_id, removes the views of every row in that copy, clears the related map
	 * entries and picture, and deletes the copy's draft rows.
	 */
	private OnClickListener mDeleteClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			FieldViewData fieldViewData = (FieldViewData) v.getTag();

			String addMoreIndex = applicationModel.getMultipleActivtyFormModel()
					.getStringForSqlQuery("Select addmore_index from TelvanoGenericFormData"
							+ " where view_id =" + fieldViewData.getViewId());
			String groupNo = applicationModel.getMultipleActivtyFormModel()
					.getStringForSqlQuery("Select groupno from TelvanoGenericFormData"
							+ " where view_id =" + fieldViewData.getViewId());

			// Each row of the copy supplies its view id, its restricted value (checked here for
			// picker types), its header view id and its field type.
			String QueryForViewIds = "select view_id,restricted,header_view_id,type from  TelvanoGenericFormData"
					+ " where addmore_index = " + addMoreIndex
					+ " AND  groupno = " + groupNo;
			Cursor viewIdCursor=null;
			try{	
				viewIdCursor = applicationModel.getApplication().getRawQueryCursor(QueryForViewIds);
			}catch (SQLiteException e) {
				e.printStackTrace();
				Logg.e(TAG,"SQL Exception near AND Line No 152");
			}
			// When the query fails and no cursor comes back, nothing is removed from the screen or
			// from the database.
			if (viewIdCursor != null) {
				while (viewIdCursor.moveToNext()) {
					View view = mLinearLayout
							.findViewById(viewIdCursor.getInt(0));
					String inputType = viewIdCursor.getString(1);
					View headerIdView = mLinearLayout
							.findViewById(viewIdCursor.getInt(2));
					String type = viewIdCursor.getString(3);
					// Date and time pickers are removed together with their header view; for other
					// fields the view's parent's parent is removed instead.
					if (view != null && (inputType.equalsIgnoreCase("datepicker")
							|| inputType.equalsIgnoreCase("timepicker"))) {
						final View viewParent1 = view;
						final LinearLayout linearParent1 = (LinearLayout) viewParent1.getParent();
						// Removal is posted to the parent's message queue, so it runs after this
						// click handler returns instead of while the view tree is still
						// dispatching the click.
						linearParent1.post(new Runnable() {							
							@Override
							public void run() {
								linearParent1.removeView(viewParent1);
								linearParent1.invalidate();
							}
						});
					
						if (headerIdView != null) {
							final View viewParent2 = headerIdView;
							final LinearLayout linearParent2 = (LinearLayout) viewParent2.getParent();
							linearParent2.post(new Runnable() {							
								@Override
								public void run() {
									linearParent2.removeView(viewParent2);
									linearParent2.invalidate();
								}
							});
						}
					} else if (view != null) {
						// For non-picker fields the view's parent's parent is detached from its
						// own LinearLayout parent.
						final View viewParent1 = (View) view.getParent().getParent();
						final LinearLayout linearParent1 = (LinearLayout) viewParent1.getParent();
						linearParent1.post(new Runnable() {							
							@Override
							public void run() {
								linearParent1.removeView(viewParent1);
								linearParent1.invalidate();
							}
						});
						// On this path only image fields also lose their header view.
						if (headerIdView != null && type.equalsIgnoreCase("Image")) {
							final View viewHeaderParent = headerIdView;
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

				// Local bookkeeping is cleared before the rows go, and deletePicture uses the
				// field position together with the selected form id.
				mFieldsHashMap.remove(fieldViewData.toString());
				imageButtonList.remove(v);
				mImageIdPositionHashMap.remove(""+fieldViewData.getPosition());
				applicationModel.getMultipleActivtyFormModel().deletePicture(fieldViewData.getPosition()
						, getSelectedFormId());
				
				// The rows are deleted by addmore_index and groupno, limited to the draft rows of
				// the selected form, which use an empty outlet id.
				applicationModel.getDbHelper().delete(
						"TelvanoGenericFormData",
						"addmore_index"
								+ " = ? AND "
								+ "groupno" + " = ?"
								+ " AND form_id = ? AND outlet_id = ? AND draft=1",
						sqlArgs(addMoreIndex, groupNo, getSelectedFormId(), ""));
			}

		}
	};

	/**
	 * Every date change is formatted and written to the row at once by setDatePickerValue.
	 */
	private OnDateChangedListener mDateChangedListener = new OnDateChangedListener() {
		
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			setDatePickerValue(view, year, monthOfYear, dayOfMonth);
		}
	};
	
	/**
	 * Every time change is formatted as HH:mm and written to the row at once by
	 * setTimePickerValue.
	 */
	private OnTimeChangedListener mTimeChangedListener = new OnTimeChangedListener() {
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			setTimePickerValue(view, hourOfDay, minute);
		}
	};

	/**
	 * Adds one more copy of a group. The new addmore_index is the group's current maximum plus
	 * one; the index-0 rows are copied under that index, a view is built for each new row, the
	 * rows are shown, and the add and delete buttons are reset for the whole form.
	 */
	private OnClickListener mAddMoreClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			FieldViewData fieldViewData = (FieldViewData) v.getTag();

			String formId = getSelectedFormId();
			// Drafts created by createFormFields use an empty outlet id.
			String outletId = "";
			String groupNo = fieldViewData.getGroupNo();

			// Stays 0 when the group has no draft rows, so the first copy then gets index 1.
			int addMoreIndex = 0;
			Cursor cursor = applicationModel.getDbHelper().rawQuery(
					"select max(addmore_index) as max_addmore_index from TelvanoGenericFormData"
							+ " where outlet_id=?"
							+ " AND form_id=?"
							+ " AND groupno=?" + " AND draft=1" 
							+ " group by groupno",			
							sqlArgs(outletId, formId, groupNo));

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					addMoreIndex = cursor.getInt(cursor.getColumnIndex("max_addmore_index"));
				}
				cursor.close();
			}

			// Example: with only the original rows (max 0) the new copy gets index 1, createField
			// suffixes its labels with " 2", and the toast reads "Added field 2".
			addMoreIndex += 1;
			insertAddMoreGroupToDb(outletId, formId, groupNo, addMoreIndex);
			// The fresh rows are read back so createField can build their views and store the
			// generated view ids in them.
			cursor = applicationModel.getDbHelper().rawQuery("select *  from TelvanoGenericFormData"
							+ " where outlet_id=?"
							+ " AND form_id=?" + " AND draft=1"
							+ " AND groupno=?"
							+ " AND addmore_index=?",
							sqlArgs(outletId, formId, groupNo, String.valueOf(addMoreIndex)));

			if (cursor != null) {
				while (cursor.moveToNext()) {
					createField(cursor);
				}

				cursor.close();
			}

			// Queried again because the first cursor was read before updateViewInfo wrote the view
			// ids that showHideField needs.
			cursor = applicationModel
					.getDbHelper()
					.rawQuery(
							"select *  from TelvanoGenericFormData"
									+ " where outlet_id=?"
									+ " AND draft=1"
                                    + " AND form_id=?"
                                    + " AND groupno=?"
                                    + " AND addmore_index=?",
                                    sqlArgs(outletId, formId, groupNo, String.valueOf(addMoreIndex)));

			if (cursor != null) {
				while (cursor.moveToNext()) {
					// With no label and option, showHideField makes every row of the new copy
					// visible.
					showHideField(cursor, null, null);
				}

				cursor.close();
			}

			showHideAddDeleteOption(outletId, formId);
			int addedfield = addMoreIndex + 1;
			showToast("Added field " + addedfield, Toast.LENGTH_SHORT);
		}
	};

	/**
	 * Saves the current draft: validates required rows, turns all draft rows of the selected form
	 * into one submitted transaction, starts the sync service, and rebuilds an empty draft.
	 */
	private OnClickListener mSubmitClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String selectedFormId = getSelectedFormId();
			
			String outletId = "";

			// check if data is being entered for all required fields
			Cursor cursor = applicationModel.getDbHelper().rawQuery(
					"select * from TelvanoGenericFormData"
							+ " where outlet_id=?"
							+ " AND form_id=?" + " AND value=''"
							+ " AND required='1'" + " AND draft=1",
							sqlArgs(outletId, selectedFormId));
			// Only the first required row with an empty value is reported; its view gets focus,
			// the alert names its label, and nothing is saved.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int viewId = cursor.getInt(cursor.getColumnIndex("view_id"));
					String label = cursor.getString(cursor.getColumnIndex("label"));
					final View view = mLinearLayout.findViewById(viewId);
					view.requestFocus();
					String alertMessage = "Please enter all mandatory fields ";
					alertMessage += ".. " + label;
					showAlert(alertMessage,1);
					cursor.close();
					return;
				}
				
				if (!cursor.isClosed())
					cursor.close();
			}
			
			// One new transaction id is shared by every row of this submission and is also handed
			// to the sync service.
			String transactionId = BasicUtil
					.getInvoiceId(applicationModel.getGetUserInfoModel()
							.getUserId());

			// Setting draft to 0 takes the rows out of every draft=1 query, so createFormFields
			// below finds none and copies a fresh empty set from the template.
			ContentValues values = new ContentValues();
			values.put("draft", "0");
			values.put("transactionid",
					transactionId);
			// mFordate comes from the intent with " 00:00:00" added in init; without it today's
			// date is stored.
			if (mFordate != null) {
				values.put("fordate", mFordate);
			} else {
				values.put("fordate",
						DateTimeUtil.getTodaysDate());
			}
			// The update covers every draft row of the selected form, whatever its outlet id.
			applicationModel
					.getDbHelper()
					.update("TelvanoGenericFormData",
							values,
							"form_id=?" + " AND draft=1",
							sqlArgs(selectedFormId));
			startService(transactionId);
			refreshLayout();
			createFormFields("", selectedFormId);
			// Started on its own, with no parent activity, the screen closes after saving; inside
			// the tab host it stays open on the new empty form and shows a toast.
			if(getParent()==null){
				GenericFormFieldsActivityNew.this.finish();
			}else{
				showToast("Form is saved. Data will be synced to Acmeform server shortly..",
						Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * Uses the form definitions when getData reports them available. Otherwise it shows progress
	 * while they load, and the GENERIC_FORM_FIELDS update later calls populateData. Without a
	 * network it tries to enable mobile data and shows a message, leaving the form empty.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_fields);

		init();
		boolean isDataAvailable =false;
            isDataAvailable = applicationModel.getGenericFormFieldsModel()
							.getData();

		if(isDataAvailable){
			populateData();
		}else{
			if(application.checkNetwork())
				showProgress();
			else{
				CheckInternet.setMobileDataEnabled(ApplicationModel.getContext());
				showToast(getResources().getString(R.string.internetNotFound),
						Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Sets up form selection from the loaded definitions; nothing is built when there are no
	 * definitions or no forms.
	 */
	private void populateData() {
		mGenericFormField = applicationModel.getGenericFormFieldsModel().getGenericFormField();
		if (mGenericFormField != null
						&& mGenericFormField.getGenericforms() != null) {
			// With several forms the spinner is shown, and the fields are built by the spinner's
			// selection listener set up in init, not here.
			if (mGenericFormField.getGenericforms().size() > 1) {
				ArrayAdapter<GenericForms> spinnerArrayAdapter = new ArrayAdapter<GenericForms>(
						this, android.R.layout.simple_spinner_item,
						mGenericFormField.getGenericforms());
				spinnerArrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mFormsSpinner.setAdapter(spinnerArrayAdapter);
				textSpinner.setVisibility(View.VISIBLE);
				mFormsSpinner.setVisibility(View.VISIBLE);
				mSubmitButton.setVisibility(View.VISIBLE);
				// In tabbed mode the form id comes from the maintab extra and is mapped to a
				// spinner position, 0 when unknown; the spinner is then disabled.
				if (applicationModel.getGetCompanyInfoModel()
						.isTabbedGenericForms()) {
					String formId = getIntent().getExtras().getString("maintab");
					Integer position = applicationModel
							.getGenericFormFieldsModel()
							.getFormIdPositionHashMap().get(formId);
					if (position == null)
						position = 0;
					mFormsSpinner.setSelection(position.intValue());
					mFormsSpinner.setEnabled(false);
				}

			} else if (mGenericFormField.getGenericforms().size() == 1) {
			
				// A single form is built directly and the spinner stays hidden.
				mSubmitButton.setVisibility(View.VISIBLE);
				createFormFields("", mGenericFormField.getGenericforms().get(0)
						.getId());
			}
		}
	}
	
	/**
	 * Removes every dynamically created field view so a form can be rebuilt from its rows.
	 */
	protected void refreshLayout() {
		if (mLinearLayout != null) {
			mLinearLayout.removeAllViewsInLayout();
			mLinearLayout.removeAllViews();
		}
	}

	/**
	 * Binds the layout views, reads the optional date and transaction id extras, and prepares the
	 * field helper and spinner listener; it must run before populateData, which uses these views.
	 */
	private void init() {
		textSpinner = (TextView) findViewById(R.id.textview_spinner);
		
		mFormsSpinner = (Spinner) findViewById(R.id.spinner_form);
		
		mLinearLayout = (LinearLayout) findViewById(R.id.dynamiclayout_gf);
		mSubmitButton = (Button) findViewById(R.id.submit_gf);
		mSubmitButton.setOnClickListener(mSubmitClickListener);
	
		mTitle = (TextView) findViewById(R.id.title_gf);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mFordate = extras.getString("genericform_fordate");
			mTransactionId = extras.getString("genericform_transactionid");
			if (mFordate != null) {
				String currentTitle = mTitle.getText().toString();
				currentTitle +=  " - "
						+ mFordate;
				mTitle.setText(currentTitle);
				// The time part is added after the title is set, so the title shows the plain date
				// while submit stores the date with a midnight time.
				mFordate = mFordate + " 00:00:00";
			}
		}

		mFieldsHashMap = new LinkedHashMap<String, FieldViewInfo>();
		mImageIdPositionHashMap = new LinkedHashMap<String, Integer>();
		mFieldsEnabled = true;
		// A transaction id switches the screen to viewing that saved entry: fields are disabled
		// here and the submit button is hidden in createFormFields.
		if (mTransactionId != null) {
			mFieldsEnabled = false;
		}

		mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);		
		// The helper creates each field inside mLinearLayout using full-width, wrap-content layout
		// params.
		mCustomFieldsHelper = new CustomFieldsHelper1(this,
				mLinearLayout, mLayoutParams);
		
		
		// Every selection clears the layout and builds the chosen form's fields, but only once
		// populateData has set mGenericFormField.
		mFormsSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String formId = ((GenericForms) parent.getSelectedItem()).getId();

				if (mGenericFormField != null && formId != null) {
					refreshLayout();
					createFormFields("", formId);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		refreshLayout();
	}

	/**
	 * A GPS result of true or false both save the data, differing only in the location flag, and
	 * show the same alert. A form-definition result shows the returned message, builds the form on
	 * success and always dismisses the progress.
	 */
	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opState, Object data) {
		switch(api) {
			case GET_GPS_BASED_LOCATION:
				switch(opState) {
					case OPERATION_RESULT_TRUE:
						submitData(true);
						dismissProgress();
						showAlert(
								"Your Form data is saved and queued for upload",1);
						break;
					case OPERATION_RESULT_FALSE:
						submitData(false);
						dismissProgress();
						showAlert(
								"Your Form data is saved and queued for upload",1);
						break;
				}
				break;
			
			case GENERIC_FORM_FIELDS:
				switch (opState) {
					case OPERATION_RESULT_TRUE:
						showToast((String) data, Toast.LENGTH_SHORT);
						populateData();						
						dismissProgress();
						break;
					case OPERATION_RESULT_FALSE:
						showToast((String) data, Toast.LENGTH_SHORT);
						dismissProgress();
						break;
				}
				break;
		}
	}
	
	/**
	 * Saves through the form model with the location flag and a new invoice id from the visits
	 * model, then rebuilds the form; saved images are deleted only when imageId is above zero.
	 */
	private void submitData(boolean locationAvailable) {
		String id = getSelectedFormId();

		applicationModel.getGenericFormFieldsModel().setSelectedFormFieldId(id);
		applicationModel.getGenericFormFieldsModel()
				.setLocationAvailable(locationAvailable);
		String userId = applicationModel.getGetUserInfoModel().getUserId();
		String invoiceId = applicationModel.getVisitsModel().setInvoiceData(
				userId);
		applicationModel.getGenericFormFieldsModel().saveData(invoiceId,
				userId, locationAvailable, imageId);
		refreshLayout();
		populateData();
		if (imageId > 0)
			applicationModel.getGenericFormFieldsModel().deleteSaveImages();
	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opState) {

	}

	/**
	 * Resets image state: counter back to 0, model field data and image key cleared, a new button
	 * list, and saved images deleted.
	 */
	private void refreshFields() {
		imageId = 0;
		applicationModel.getGenericFormFieldsModel().clearGenericFormFieldDatas();
		applicationModel.getGenericFormFieldsModel().clearmImageKey();
		imageButtonList = new ArrayList<ImageButton>();
		applicationModel.getGenericFormFieldsModel().deleteSaveImages();
	}

	/**
	 * Returns the spinner's selection, else the first form's id, else null when there are no
	 * forms; mGenericFormField must be set whenever the spinner has no selection.
	 */
	private String getSelectedFormId() {
		return mFormsSpinner.getSelectedItem() != null ? ((GenericForms) mFormsSpinner
				.getSelectedItem()).getId()
				: (mGenericFormField.getGenericforms() != null && mGenericFormField
						.getGenericforms().size() > 0) ? (mGenericFormField
						.getGenericforms().get(0).getId()) : null;

	}
	
	
	/**
	 * file_uri stays null when the camera returns no extras, and setImageBackGround then changes
	 * nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri fileUri = null;
		
		if(data!=null && data.getExtras()!=null){
			fileUri = (Uri)data.getExtras().get("file_uri");
		}
		
		// request codes are the image button id offset by 2000
		int imageId = requestCode - 2000;
		setImageBackGround(
				(ImageButton) mLinearLayout.findViewById(imageId), fileUri);
	}

	/**
	 * Loads stored picture bytes for the button id and shows a 70 by 70 thumbnail; nothing changes
	 * when no bytes are stored or they do not decode.
	 */
	private void setImageBackGround(ImageButton imageButton) {
		byte[] pic = applicationModel.getGenericFormFieldsModel().getPicture(
				imageButton.getId());

		if (pic != null && pic.length > 0) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(pic, 0, pic.length);
			if (bitmap != null) {
				Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, 70, 70,
						true);
				imageButton.setImageBitmap(thumbnail);
			}
		}
	}

    /**
     * Inside the tab host, the parent's outlet settings are hidden each time this screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(getParent() != null)
            ((MainTabbedActivity)getParent()).hideOutletSettings();
    }

    /**
     * Inside the tab host, back is passed to the parent while the stock edit flag or the outlet
     * alert flag is set; otherwise the default back handling runs.
     */
    @Override
	public void onBackPressed() {
		if(getParent() != null && (applicationModel.getGetStockAtWareHouseModel().isEdit()
                || applicationModel.getmAddOutletModel().getShowAlert()))
			getParent().onBackPressed();
		else
			super.onBackPressed();
	}
	
	 /**
	  * Only buttonType 1 adds an OK button that dismisses the dialog; any other value shows a
	  * dialog with no buttons.
	  */
	 public synchronized void showAlert(String msg, int buttonType) {		
			final AlertDialog alertDialog = new AlertDialog.Builder(this)
					.create();
			alertDialog.setTitle("");
			alertDialog.setMessage(msg);

			String oky;
			if (buttonType == 1) {
				oky = getResources().getString(R.string.ok);
				alertDialog.setButton(oky,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								alertDialog.dismiss();
							}
						});
			}
			alertDialog.show();
		}

	/**
	 * Loads the rows for one form, or creates them from the template, builds a view for each, then
	 * applies visibility. In normal mode it uses the draft rows with the given outlet id; in view
	 * mode it uses the rows of mTransactionId and hides submit.
	 */
	private void createFormFields(String outletId, String formId) {

		String sqlQuery = "select * from TelvanoGenericFormData where outlet_id=?"
				+ " AND form_id=?" + " AND draft=1";
		String[] selectionArgs = sqlArgs(outletId, formId);

		if (mTransactionId != null) {
			sqlQuery = "select * from TelvanoGenericFormData"
					+ " where form_id=?"
					+ " AND transactionid=?";
			selectionArgs = sqlArgs(formId, mTransactionId);
			mSubmitButton.setVisibility(View.GONE);			
		}
		Cursor cursor = applicationModel.getDbHelper().rawQuery(sqlQuery, selectionArgs);

		// When no rows match, the template rows are copied into draft rows and read back ordered
		// by _id, groupno and groupposition.
		if (cursor != null && cursor.getCount() == 0) {
			cursor.close();
			insertIntoActivityFormMain(outletId, formId);
			cursor = applicationModel.getDbHelper()
					.rawQuery(
							"select * from  TelvanoGenericFormData"
									+ " where outlet_id=?"
									+ " AND form_id=?"
									+ " AND draft=1 order by _id, groupno, groupposition",
									sqlArgs(outletId, formId));
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				createField(cursor);
			}

			cursor.close();
			// createField leaves every field hidden, so showHideFields must run after all rows are
			// built to reveal the independent ones.
			showHideFields(outletId, formId);
			setupMarkIncomplete();
		}
	}

	/**
	 * Shows every row whose dependsonname is empty, for the draft or for the viewed transaction,
	 * then sets the add-more and delete buttons.
	 */
	private void showHideFields(String outletId, String formId) {
		String sqlQuery = "select * from TelvanoGenericFormData where outlet_id=?"
				+ " AND form_id=?" + " AND draft=1"
				+ " AND dependsonname=''";
		String[] selectionArgs = sqlArgs(outletId, formId);

		if (mTransactionId != null) {
			sqlQuery = "select * from TelvanoGenericFormData"
					+ " where transactionid=?"
					+ " AND form_id=?"
					+ " AND dependsonname=''";
			selectionArgs = sqlArgs(mTransactionId, formId);
		}

		Cursor cursor = applicationModel.getDbHelper().rawQuery(sqlQuery, selectionArgs);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				showHideField(cursor, null, null);
			}
			cursor.close();
		}

		showHideAddDeleteOption(outletId, formId);
	}

	/**
	 * Builds the view for one row through the helper, chosen by type and, for single-line text, by
	 * restricted. It stores the row id and group number in the view's tag, hides the field, wires
	 * its add-more and delete buttons, and writes the generated view ids back into the row.
	 */
	private void createField(Cursor cursor) {
		String _id = cursor
				.getString(cursor
						.getColumnIndex("_id"));
		String label = cursor.getString(cursor
				.getColumnIndex("label"));
		String name = cursor.getString(cursor
				.getColumnIndex("name"));
		String fieldType = cursor.getString(cursor
				.getColumnIndex("type"));
		String restriction = cursor.getString(cursor
				.getColumnIndex("restricted"));
		String required = cursor.getString(cursor
				.getColumnIndex("required"));
		String addMore = cursor.getString(cursor
				.getColumnIndex("addmore"));
		String groupNo = cursor.getString(cursor
				.getColumnIndex("groupno"));
		String options = cursor.getString(cursor
				.getColumnIndex("options"));
		String dependsOnName = cursor.getString(cursor
				.getColumnIndex("dependsonname"));
		String dependsOnValue = cursor.getString(cursor
				.getColumnIndex("dependsonvalue"));
		String countStr = cursor.getString(cursor
				.getColumnIndex("count"));
		String valueStr = cursor.getString(cursor
				.getColumnIndex("value"));
		int addMoreIndex = cursor
				.getInt(cursor
						.getColumnIndex("addmore_index"));
		int position = cursor.getInt(cursor
				.getColumnIndex("selected_position"));
		// For image fields count is the number of picture buttons to create.
		int count = NumberUtils.parseInt(countStr);
		// Copies after the first are numbered from 2: a row with addmore_index 1 and label "Phone"
		// shows "Phone 2".
		if (addMoreIndex > 0) {
			label += (" " + (addMoreIndex + 1));
		}		
		boolean isAddMore = false;
		boolean isRequired = false;
		if (addMore != null && addMore.equals("1")) {
			isAddMore = true;
		}
		if (required != null && required.equals("1")) {
			isRequired = true;
		}
		
		Integer groupId = null;
		// Only a numeric group number above 0 gets a group container; it is created the first time
		// the group is seen and reused after that.
		if (groupNo != null && NumberUtils.parseInt(groupNo) > 0) {
			if (mGroupFieldLayoutIdHashMap != null) {				
				groupId = mGroupFieldLayoutIdHashMap.get(groupNo);				
				if (groupId == null) {
					LinearLayout groupLayout = mCustomFieldsHelper.createGroupLinearLayout(groupNo);					
					mGroupFieldLayoutIdHashMap.put(groupNo, groupLayout.getId());
					groupId = groupLayout.getId();
				}
			}
		}
		View view = null;
		List<ImageButton> imageButtons = null;
		
		if (fieldType.equalsIgnoreCase("SingleLineText")) {
			if (restriction.equalsIgnoreCase("numeric")) {
				view = mCustomFieldsHelper.createSingleLineTextNumeric(label, "", isRequired, 0, isAddMore, groupId);
			} else if (restriction.equalsIgnoreCase("datepicker")) {
				// The row id is set before setDatePicker, because setDatePicker immediately writes
				// the initial date to the row through that id.
				view = mCustomFieldsHelper.createDatePicker(label, valueStr, isRequired, groupId);
				String rowId = cursor.getString(cursor
						.getColumnIndex("_id"));
				FieldViewData fieldViewData = (FieldViewData)view.getTag();
				fieldViewData.setRowId(rowId);
				setDatePicker((DatePicker)view, (FieldViewData)view.getTag());
			} else if(restriction.equalsIgnoreCase("timepicker")) {
				view = mCustomFieldsHelper.createTimePicker(label, valueStr, isRequired, groupId);
				String rowId = cursor.getString(cursor
						.getColumnIndex("_id"));
				FieldViewData fieldViewData = (FieldViewData)view.getTag();
				fieldViewData.setRowId(rowId);
				setTimePicker((TimePicker)view, (FieldViewData)view.getTag());
			} else if (restriction.equalsIgnoreCase("email")) {
				view = mCustomFieldsHelper.createSingleLineTextEmailId(label, "", isRequired,
						isAddMore, groupId);
			} else if (restriction.equalsIgnoreCase("phoneno")) {
				view = mCustomFieldsHelper.createSingleLineTextPhone(label, "", isRequired,
						isAddMore, groupId);
			} else {
				view = mCustomFieldsHelper.createSingleLineText(label, "", isRequired, isAddMore, groupId);
			}

			// Only EditText views get the saved text and a watcher; the watcher is added after
			// setText, so restoring the value does not write it back to the row.
			if (view instanceof EditText) {
				((EditText) view).setText(valueStr);
				((ExtendedEditText) view)
						.addTextChangedListener(new SingleLineTextWatcher(
								(FieldViewData) view.getTag()));
			}
		} else if (fieldType.equalsIgnoreCase("CheckBox")) {
			String optionsArr[] = options.split(",");
			List<String> optionList = Arrays.asList(optionsArr);
			List<String> checkedValues = new ArrayList<String>();
			String savedValues = cursor.getString(cursor
					.getColumnIndex("value"));

			String values[] = null;
			if (savedValues != null) {
				values = savedValues.split(",");
			}

			// Checked states line up with options by index: options A,B,C with the saved value
			// ",B," give "", "B", "".
			for (int index = 0; index < optionList.size(); index++) {
				if (values != null && index < values.length
						&& values[index].trim() != null) {
					checkedValues.add(values[index].trim());
				} else {
					checkedValues.add("");
				}
			}

			view = mCustomFieldsHelper.createCheckBox(label, optionList,
					new CheckBoxListener(), checkedValues, isRequired, groupId);
		} else if (fieldType.equalsIgnoreCase("DropDown")) {
			String optionsArr[] = options.split(",");
			List<String> optionList = Arrays.asList(optionsArr);
			view = mCustomFieldsHelper.createDropDown(label, optionList,
					position, isRequired, groupId);
			((Spinner) view)
					.setOnItemSelectedListener(mDropDownSelectedListener);
		} else if (fieldType.equalsIgnoreCase("RadioButton")) {
			String optionsArr[] = options.split(",");
			List<String> optionList = Arrays.asList(optionsArr);
			// The group starts with nothing checked; showHideField later checks the saved choice
			// using viewId plus selected_position.
			view = mCustomFieldsHelper.createRadioButton(label, optionList, -1,
					isRequired, groupId);
			((RadioGroup) view)
					.setOnCheckedChangeListener(new RadioButtonListener());			
		} else if (fieldType.equalsIgnoreCase("Paragraph")) {
			view = mCustomFieldsHelper.createParagraph(label, "", isRequired, isAddMore, groupId);
			((ExtendedEditText) view).setText(valueStr);
			((ExtendedEditText) view)
					.addTextChangedListener(new ParagraphTextWatcher(
							(FieldViewData) view.getTag()));
		} else if (fieldType.equalsIgnoreCase("Image")) {
			// The helper returns one button per picture, count of them, and their tags are filled
			// in below.
			imageButtons = mCustomFieldsHelper.createImageButtonTakePic(label, groupNo, count, isRequired,
					isAddMore, false, groupId);		
		}

		if (view != null) {
			String rowId = cursor.getString(cursor
					.getColumnIndex("_id"));
			FieldViewData fieldViewData = (FieldViewData) view.getTag();
			fieldViewData.setRowId(rowId);
			fieldViewData.setGroupNo(groupNo);
			view.setTag(fieldViewData);
			view.setEnabled(mFieldsEnabled);		

			// Every field starts hidden: its group container when it has one, otherwise its
			// header, its group view and each view in the id range viewId to viewEndId.
			View groupLayout = mLinearLayout.findViewById(fieldViewData.getGroupLayoutId());
			if (groupLayout != null) {
				groupLayout.setVisibility(View.GONE);
			} else {
				View header = mLinearLayout.findViewById(fieldViewData.getHeaderId());
				if (header != null)
					header.setVisibility(View.GONE);
				
				View group = mLinearLayout
						.findViewById(fieldViewData.getGroupViewId());
				if (group != null) {
					group.setVisibility(View.GONE);
				}

				// Each view in the range also gets the row id and group number in its tag, and its
				// add-more and delete buttons get that tag and the shared listeners.
				for (int id = fieldViewData.getViewId(); id <= fieldViewData
						.getViewEndId(); id++) {
					View tmpView = mLinearLayout.findViewById(id);
					if (tmpView != null) {
						tmpView.setVisibility(View.GONE);
						FieldViewData tmpFieldViewData = (FieldViewData) tmpView
								.getTag();
						tmpFieldViewData.setRowId(rowId);
						tmpFieldViewData.setGroupNo(groupNo);
						tmpView.setTag(tmpFieldViewData);
						View addMoreView = mLinearLayout
								.findViewById(tmpFieldViewData.getAddMoreId());
						View deleteView = mLinearLayout
								.findViewById(tmpFieldViewData.getDeleteId());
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
			}

			// Stores the ids so later queries on the row can find these views again.
			updateViewInfo(cursor, rowId, fieldViewData);
		} else if(imageButtons != null && imageButtons.size() > 0) {
			FieldViewData fieldViewData = (FieldViewData) imageButtons.get(0).getTag();
			String rowId = cursor.getString(cursor
					.getColumnIndex("_id"));
			String savedValues = cursor.getString(cursor
					.getColumnIndex("value"));
			// The -1 limit keeps empty slots: "a,," splits into three entries, one per button.
			String values[] = savedValues.split(",", -1);
			
			View groupLayout = mLinearLayout.findViewById(fieldViewData.getGroupLayoutId());
			if (groupLayout != null) {
				groupLayout.setVisibility(View.GONE);
			}else {
				View header = mLinearLayout.findViewById(fieldViewData.getHeaderId());
				if (header != null)
					header.setVisibility(View.GONE);
				
				for (int id = fieldViewData.getViewId(); id <= fieldViewData
						.getViewEndId(); id++) {
					View tmpView = mLinearLayout.findViewById(id);
					if (tmpView != null) {
						tmpView.setVisibility(View.GONE);
					}
				}
			}

			updateViewInfo(cursor, rowId, fieldViewData);

			for (int index = 0; index < imageButtons.size(); index++)  {
				fieldViewData = (FieldViewData) imageButtons.get(index).getTag();				
				fieldViewData.setRowId(rowId);
				fieldViewData.setGroupNo(groupNo);
				ImageButton imageButton = imageButtons.get(index);
				
				// A button whose slot holds a path gets that path in its tag and a 70 by 70
				// thumbnail of the saved picture.
				if (values != null && index < values.length && values[index].length() > 0) {
					fieldViewData.setValue(values[index]);
					imageButton.setImageBitmap(ImageUtils.resizeBitmap(Uri.parse(values[index]), 70, 70));
				}			
				
				imageButton.setTag(fieldViewData);
				imageButton.setOnClickListener(mImageButtonClickListener);
				
				// Every image button's add-more and delete views are wired; these lookups expect
				// both ids to exist in the layout.
				mLinearLayout.findViewById(fieldViewData.getAddMoreId()).setTag(fieldViewData);
				mLinearLayout.findViewById(fieldViewData.getAddMoreId()).setOnClickListener(mAddMoreClickListener);
				
				mLinearLayout.findViewById(fieldViewData.getDeleteId()).setTag(fieldViewData);
				mLinearLayout.findViewById(fieldViewData.getDeleteId()).setOnClickListener(mDeleteClickListener);
				
			}
			
		}
	}

	/**
	 * Stores the generated view ids in the row so that showHideField, dependency handling,
	 * add/delete visibility and deletion can find the views by id alone.
	 */
	private void updateViewInfo(Cursor cursor, String _id, FieldViewData fieldViewData) {
		ContentValues values = new ContentValues();
		values.put("header_view_id",
				fieldViewData.getHeaderId());
		
		values.put("group_layout_id",
				fieldViewData.getGroupLayoutId());

		values.put("group_view_id",
				fieldViewData.getGroupViewId());

		values.put("view_id",
				fieldViewData.getViewId());

		values.put("view_end_id",
				fieldViewData.getViewEndId());

		values.put("addmore_view_id",
				fieldViewData.getAddMoreId());

		values.put("delete_view_id",
				fieldViewData.getDeleteId());

		applicationModel
				.getDbHelper()
				.update("TelvanoGenericFormData",
						values, "_id=?",
						sqlArgs(_id));

	}

	/**
	 * Template rows from TelvanoGenericForm are copied into new draft rows, one INSERT per row. They
	 * all share one transaction id, the given outlet id, and count_index 0.
	 */
	private void insertIntoActivityFormMain(String outletId, String formId) {
		String transactionId = BasicUtil.getInvoiceId(applicationModel
				.getGetUserInfoModel().getUserId());
		// The 13 template columns followed by count_index, transactionid and outlet_id, in the
		// order the values are appended below.
		String fields[] = { "form_id",
				"form_name",
				"name",
				"label",
				"type",
				"restricted",
				"required",
				"addmore",
				"groupno",
				"options",
				"dependsonname",
				"dependsonvalue",
				"count",
				"count_index",
				"transactionid",
                "outlet_id" };
		String activityFormFields[] = { "form_id",
				"form_name", "name",
				"label", "type",
				"restricted", "required",
				"addmore", "groupno",
				"options", "dependsonname",
				"dependsonvalue", "count" };

		// Produces a column list such as ('form_id','form_name',...).
		String sqlFieldsStr = "('" + fields[0] + "'";
		for (int index = 1; index < fields.length; index++) {
			sqlFieldsStr += (",'" + fields[index] + "'");
		}
		sqlFieldsStr += ")";

		String insertSql = "insert into TelvanoGenericFormData "
				+ sqlFieldsStr + " values ";
		String valuesStr = "";

		Cursor cursor = applicationModel.getDbHelper().rawQuery(
				"select * from TelvanoGenericForm where form_id=?", sqlArgs(formId));
		if (cursor != null) {
			String rowSeparator = "";
			// rowSeparator stays empty, so each statement inserts exactly one row and is executed
			// before the next template row is read.
			while (cursor.moveToNext()) {
				String rowValue = "";
				String separator = "";
				String rowAdditionalValues = "";

				rowValue += "(";
				for (String fieldName : activityFormFields) {
					rowValue += separator
							+ sqlValue(cursor.getString(cursor.getColumnIndex(fieldName)));
					separator = ",";
				}

				// After the loop separator is ",", so this appends '0' for count_index, then the
				// transaction id and the outlet id.
				rowAdditionalValues += separator + "'" + 0 + "'";
				rowAdditionalValues += separator + sqlValue(transactionId);
				rowAdditionalValues += separator + sqlValue(outletId);
				
				valuesStr += (rowSeparator + rowValue + rowAdditionalValues + ")");
				insertSql += valuesStr;
				Logg.d(TAG, insertSql);
				applicationModel.getDbHelper().execSQL(insertSql);
				// The statement is reset to the bare insert prefix for the next row.
				valuesStr = "";
				insertSql = "insert into TelvanoGenericFormData"
						+ " " + sqlFieldsStr + " values ";
			}
			cursor.close();
		}
	}

	/**
	 * Sets the add-more and delete buttons for each copy of each group, using the first row
	 * (lowest _id) of every groupno and addmore_index pair. Example for a group with copies 0, 1
	 * and 2: copy 0 shows add only, copy 1 shows delete only, and copy 2, the newest, shows both.
	 */
	private void showHideAddDeleteOption(String outletId, String formId) {
		String sqlQuery = "select bm_outer.* from TelvanoGenericFormData"
				+ " bm_outer INNER JOIN "
				+ " (select min(_id) as min_rowid from TelvanoGenericFormData"
				+ " where outlet_id=?"
				+ " AND form_id=?"
				+ " AND draft=1 group by groupno, addmore_index"
				+ ") bm_inner " + " ON bm_outer._id"
				+ "=bm_inner.min_rowid";
		String[] selectionArgs = sqlArgs(outletId, formId);

		if (mTransactionId != null) {
			sqlQuery = "select bm_outer.* from TelvanoGenericFormData"
					+ " bm_outer INNER JOIN "
					+ " (select min(_id) as min_rowid from TelvanoGenericFormData"
					+ " where transactionid=?"
					+ " AND form_id=?"
					+ " group by groupno, addmore_index"
					+ ") bm_inner " + " ON bm_outer._id"
					+ "=bm_inner.min_rowid";
			selectionArgs = sqlArgs(mTransactionId, formId);
		}
		Cursor cursor = applicationModel.getDbHelper().rawQuery(sqlQuery, selectionArgs);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String _id = cursor.getString(cursor
						.getColumnIndex("_id"));
				String groupNo = cursor.getString(cursor
						.getColumnIndex("groupno"));
				String addmore = cursor.getString(cursor
						.getColumnIndex("addmore"));
				int addMoreIndex = cursor
						.getInt(cursor
								.getColumnIndex("addmore_index"));
				int addMoreId = cursor
						.getInt(cursor
								.getColumnIndex("addmore_view_id"));
				int deleteId = cursor.getInt(cursor
						.getColumnIndex("delete_view_id"));

				View addMoreButton = mLinearLayout.findViewById(addMoreId);
				View deleteButton = mLinearLayout.findViewById(deleteId);

				// Only rows marked addmore "1" whose add-more and delete buttons both exist are
				// changed.
				if (addmore.equals("1") && addMoreButton != null
						&& deleteButton != null) {
					Cursor cur = applicationModel.getDbHelper().rawQuery(
							"select max(addmore_index) as max_addmore_index from TelvanoGenericFormData"
									+ " where outlet_id=?"
									+ " AND form_id=?"
									+ " AND groupno=?"
									+ " AND draft=1 group by groupno",
									sqlArgs(outletId, formId, groupNo));

					// The group's highest draft copy index; it stays 0 when nothing is found.
					int currentAddMoreIndex = 0;
					if (cur != null) {
						if (cur.moveToFirst()) {
							currentAddMoreIndex = cur.getInt(cur.getColumnIndex("max_addmore_index"));
						}
						cur.close();
					}

					if (addMoreIndex == 0) {
						addMoreButton.setVisibility(View.VISIBLE);
						deleteButton.setVisibility(View.GONE);
					} else {
						addMoreButton.setVisibility(View.GONE);
						if(addMoreIndex == currentAddMoreIndex)
							addMoreButton.setVisibility(View.VISIBLE);
						deleteButton.setVisibility(View.VISIBLE);
					}
				}
			}

			cursor.close();
		}
	}

	/**
	 * Copies the draft rows of copy 0 of a group into new rows carrying the given addmore_index;
	 * the other columns, including transactionid, outlet_id and count_index, are taken over
	 * unchanged.
	 */
	private void insertAddMoreGroupToDb(String outletId, String formId,
			String groupNo, int addMoreIndex) {
		String fields[] = { "form_id",
				"form_name",
				"name",
				"label",
				"type",
				"restricted",
				"required",
				"addmore",
				"groupno",
				"options",
				"dependsonname",
				"dependsonvalue",
				"count",
				"count_index",
				"transactionid",
				"outlet_id",
				"addmore_index" };
		// The first 16 entries of fields, read from each source row; addmore_index is appended
		// separately.
		String activityFormFields[] = { "form_id",
				"form_name", "name",
				"label", "type",
				"restricted", "required",
				"addmore", "groupno",
				"options", "dependsonname",
				"dependsonvalue", "count",
				"count_index", "transactionid",
				"outlet_id" };

		String sqlFieldsStr = "('" + fields[0] + "'";
		for (int index = 1; index < fields.length; index++) {
			sqlFieldsStr += (",'" + fields[index] + "'");
		}
		sqlFieldsStr += ")";

		String insertSql = "insert into TelvanoGenericFormData "
				+ sqlFieldsStr + " values ";
		String valuesStr = "";

		Cursor cursor = applicationModel.getDbHelper().rawQuery(
				"select * " + " from TelvanoGenericFormData"
						+ " where outlet_id=?"
						+ " AND form_id=?"
						+ " AND groupno=?"
						+ " AND addmore_index=0"
						+ " AND draft=1",
				sqlArgs(outletId, formId, groupNo));

		if (cursor != null) {
			String rowSeparator = "";
			while (cursor.moveToNext()) {
				String rowValue = "";
				String separator = "";
				String rowAdditionalValues = "";

				rowValue += "(";
				for (String fieldName : activityFormFields) {
					rowValue += separator
							+ sqlValue(cursor.getString(cursor.getColumnIndex(fieldName)));
					separator = ",";
				}

				// Here separator is ",", so the new index follows the copied columns as
				// addmore_index.
				rowAdditionalValues += separator + "'" + addMoreIndex + "'";
				valuesStr += (rowSeparator + rowValue + rowAdditionalValues + ")");
				insertSql += valuesStr;
				Logg.d(TAG, insertSql);
				applicationModel.getDbHelper().execSQL(insertSql);
				valuesStr = "";
				insertSql = "insert into TelvanoGenericFormData"
						+ " " + sqlFieldsStr + " values ";
			}

			cursor.close();
		}

	}

	/**
	 * Has no body; createFormFields calls it after the fields are shown.
	 */
	private void setupMarkIncomplete() {}

	/**
	 * Quotes a value for direct use in SQL, doubling inner quotes ("it's" becomes 'it''s'); a null
	 * value becomes the text 'null'.
	 */
	private static String sqlValue(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Converts the query arguments with String.valueOf, so a null argument is bound as the text
	 * "null".
	 */
	private static String[] sqlArgs(String... values) {
		String[] args = new String[values.length];
		for (int index = 0; index < values.length; index++) {
			args[index] = String.valueOf(values[index]);
		}
		return args;
	}

	/**
	 * Writes a single-line field's text to its row after every change, keyed by the row id in the
	 * field's tag.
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
			String s1 = "[" + mFieldViewData.toString() + "#SingleLineText]";
			String data = s.toString();
			mFieldViewData.setValue(data);
			applicationModel.getGenericFormFieldsModel().updateValue(
					mFieldViewData.getRowId(), data);
		}
	}

	/**
	 * Writes a paragraph field's text to its row after every change, keyed by the row id in the
	 * field's tag.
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
			String s1 = "[" + mFieldViewData.toString() + "#Paragraph]";
			String data = s.toString();
			mFieldViewData.setValue(data);
			applicationModel.getGenericFormFieldsModel().updateValue(
					mFieldViewData.getRowId(), data);
		}
	}

	/**
	 * Stores checked boxes as one comma-separated value with one slot per option, holding the box
	 * text when checked and an empty string when not.
	 */
	public class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			FieldViewData fieldViewData = (FieldViewData) buttonView.getTag();
			int position = fieldViewData.getPosition();
			String newValue = "";

			String oldValue = applicationModel.getGenericFormFieldsModel()
					.getValue(fieldViewData.getRowId());
			String[] values = null;
			if (oldValue != null && oldValue.length() > 0) {
				// The -1 limit keeps trailing empty slots so the indexes still match the boxes.
				values = oldValue.split(",", -1);
			} else {
				// With no stored value, one empty slot is made per view in the range: ids 300 to
				// 302 give 3 slots.
				values = new String[fieldViewData.getViewEndId()
						- fieldViewData.getViewId() + 1];
				for (int index = 0; index <= fieldViewData.getViewEndId()
						- fieldViewData.getViewId(); index++) {
					values[index] = "";
				}
			}

			if (isChecked) {
				// Example: with options A,B,C and nothing stored, checking B (position 1) stores
				// ",B,".
				values[position] = buttonView.getText().toString();
			} else {
				values[position] = "";
			}

			String comma = "";
			for (int index = 0; index < values.length; index++) {
				newValue += (comma + values[index]);
				comma = ",";
			}

			applicationModel.getGenericFormFieldsModel().updateValue(
					fieldViewData.getRowId(), newValue);
		}
	}

	/**
	 * Stores the chosen radio option and its index, then re-evaluates the fields that depend on
	 * this group.
	 */
	public class RadioButtonListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int id) {

			FieldViewData fieldViewData = (FieldViewData) radioGroup.getTag();
			RadioButton radioButton = (RadioButton) radioGroup
					.findViewById(id);
			String option = radioButton.getText().toString();
			// This listener takes the outlet id from the active visit rather than the empty id
			// used by the drop-down listener.
			String outletId = applicationModel.getVisitsModel()
					.getActiveVisitData().getOutletId();
			TextView header = (TextView) mLinearLayout
					.findViewById(fieldViewData.getHeaderId());

			String label = header.getText().toString();
			String formId = getSelectedFormId();

			// The index is the checked id minus the first view id: viewId 40 and checked id 42
			// give 2, and showHideField reverses this with check(viewId + position).
			int position = id - fieldViewData.getViewId();
			fieldViewData.setValue(option);
			onGroupItemSelected(fieldViewData, label, option, formId, outletId);
			applicationModel.getGenericFormFieldsModel().updateValue(
					fieldViewData.getRowId(), option, position);
		}
	}

	/**
	 * Shows or hides one row's views. With no label or option the row becomes visible; otherwise
	 * it is visible only when dependsonname equals the trimmed label and dependsonvalue equals the
	 * trimmed option.
	 */
	private void showHideField(Cursor cursor, String fieldLabel, String option) {
		int groupLayoutId = cursor
				.getInt(cursor
						.getColumnIndex("group_layout_id"));
		int headerViewId = cursor
				.getInt(cursor
						.getColumnIndex("header_view_id"));
		int viewId = cursor.getInt(cursor
				.getColumnIndex("view_id"));
		int viewEndId = cursor.getInt(cursor
				.getColumnIndex("view_end_id"));
		int groupViewId = cursor.getInt(cursor
				.getColumnIndex("group_view_id"));
		int addMoreViewId = cursor
				.getInt(cursor
						.getColumnIndex("addmore_view_id"));
		int position = cursor.getInt(cursor
				.getColumnIndex("selected_position"));
		String dependsOnName = cursor
				.getString(cursor
						.getColumnIndex("dependsonname"));
		String dependsOnValue = cursor
				.getString(cursor
						.getColumnIndex("dependsonvalue"));
		int addMore = cursor.getInt(cursor
				.getColumnIndex("addmore"));

		int visibility = View.GONE;
		if (fieldLabel == null
				|| option == null
				|| (dependsOnName.equals(fieldLabel.trim()) && dependsOnValue
						.equals(option.trim()))) {
			visibility = View.VISIBLE;
		}

		// A row inside a group container is toggled through that container alone; otherwise its
		// header, its id range and its group view are toggled one by one.
		View groupLayout = mLinearLayout.findViewById(groupLayoutId);
		if (groupLayout != null) {
			groupLayout.setVisibility(visibility);
		} else {
			View header = mLinearLayout.findViewById(headerViewId);
			if (header != null)
				header.setVisibility(visibility);

			for (int id = viewId; id <= viewEndId; id++) {
				View view = mLinearLayout.findViewById(id);

				if (view != null)
					view.setVisibility(visibility);
			}

			View group = mLinearLayout.findViewById(groupViewId);
			if (group != null) {
				group.setVisibility(visibility);
				// A saved radio choice (position 0 or more) is checked again when its group is
				// shown.
				if (position >= 0 && group instanceof RadioGroup) {
					((RadioGroup) group).check(viewId + position);
				}
			}
		}

		// Rows that allow add-more keep their button INVISIBLE so it still takes up space;
		// showHideAddDeleteOption decides later whether it is shown.
		View addMoreButton = mLinearLayout.findViewById(addMoreViewId);
		if (addMoreButton != null) {
			if (addMore > 0) {
				addMoreButton.setVisibility(View.INVISIBLE);
			} else {
				addMoreButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows a row only when its groupno equals the given group number; a null on either side hides
	 * it.
	 */
	private void showHideField(Cursor cursor, String groupNo) {
		int groupLayoutId = cursor
				.getInt(cursor
						.getColumnIndex("group_layout_id"));
		int headerViewId = cursor
				.getInt(cursor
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

		View groupLayout = mLinearLayout.findViewById(groupLayoutId);
		if (groupLayout != null) {
			groupLayout.setVisibility(visibility);
		} else {
			View header = mLinearLayout.findViewById(headerViewId);
			if (header != null)
				header.setVisibility(visibility);

			for (int id = viewId; id <= viewEndId; id++) {
				View view = mLinearLayout.findViewById(id);

				if (view != null)
					view.setVisibility(visibility);
			}
		}
	}

	/**
	 * Records a new picture path for one image button, both in the button's tag and in its slot of
	 * the row's comma-separated value, then shows a 70 by 70 thumbnail. A null uri changes
	 * nothing.
	 */
	private boolean setImageBackGround(ImageButton imageButton, Uri fileUri) {
		boolean result = false;
		if(fileUri!=null) {
			FieldViewData fieldViewData = (FieldViewData) imageButton.getTag();			
			fieldViewData.setValue(fileUri.getPath());
			imageButton.setTag(fieldViewData);	
			String newValue = "";


			// The slot is the button id minus the field's first view id: with viewId 500, button
			// 502 and three buttons, the stored value becomes ",,path".
			int position = imageButton.getId() - fieldViewData.getViewId();

			if (fileUri != null) {
				String oldValue = applicationModel.getGenericFormFieldsModel()
						.getValue(fieldViewData.getRowId());
				String[] values = null;
				if (oldValue != null && oldValue.length() > 0) {
					values = oldValue.split(",", -1);
				} else {
					values = new String[fieldViewData.getViewEndId()
							- fieldViewData.getViewId() + 1];
					for (int index = 0; index <= fieldViewData.getViewEndId()
							- fieldViewData.getViewId(); index++) {
						values[index] = "";
					}
				}

				values[position] = fileUri.getPath();

				String comma = "";
				for (int index = 0; index < values.length; index++) {
					newValue += (comma + values[index]);
					comma = ",";
				}

				applicationModel.getGenericFormFieldsModel().updateValue(
						fieldViewData.getRowId(), newValue);
				imageButton.setImageBitmap(ImageUtils.resizeBitmap(fileUri, 70, 70));
			}
	    }

		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Re-evaluates every draft row of the form and outlet that depends on this field's label,
	 * showing those whose dependsonvalue equals the option and hiding the rest.
	 */
	private void onGroupItemSelected(FieldViewData fieldViewData,
			String fieldLabel, String option, String formId, String outletId) {
		// A required marker is stripped, so "Color *" matches dependsonname "Color"; a star at
		// index 0 is left in place.
		int starIndex = fieldLabel.indexOf("*");
		if (starIndex > 0) {
			fieldLabel = fieldLabel.substring(0, starIndex).trim();
		}
		
		Cursor cursor = applicationModel.getDbHelper().rawQuery(
				"select * from TelvanoGenericFormData"
						+ " where form_id"
						+ "=?" + " AND outlet_id=?"
						+ " AND dependsonname=?"
						+ " AND draft=1",
				sqlArgs(formId, outletId, fieldLabel.trim()));

		if (cursor != null) {
			while (cursor.moveToNext()) {
				showHideField(cursor, fieldLabel, option);
			}

			cursor.close();
		}
	}

	/**
	 * Starts the sync service for one transaction, passing the session cookie, the user id, a
	 * period of "3000" and an empty domain URL.
	 */
	private void startService(String transactionId) {
		Intent intent = new Intent();
		intent.setClass(this, PeriodicUpdationService.class);
		
		intent.putExtra("cookie", applicationModel.getApplication().getDomainCookie());
		intent.putExtra("userId", applicationModel.getGetUserInfoModel()
				.getJsonUserInfo().getUser().getId());
		intent.putExtra("timeperiod", "3000");
		intent.putExtra("domainUrl", "");
		intent.putExtra("transactionId", transactionId);

		startService(intent);
	}
	
	/**
	 * Starts the picker at today's date unless the field holds a valid yyyy-MM-dd value, then
	 * attaches the change listener and writes the starting date to the row.
	 */
	private void setDatePicker(DatePicker datePicker, FieldViewData fieldViewData) {
		Calendar c = Calendar.getInstance();
		int date = c.get(Calendar.DATE);
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);
		
		if (fieldViewData != null && fieldViewData.getValue() != null) {
			String textValues = fieldViewData.getValue();
			if (textValues != null && !textValues.equalsIgnoreCase("")) {
				boolean isAvalidDate = DateTimeUtil.isValidDate(textValues, "yyyy-MM-dd");
				if (isAvalidDate) {
					year = NumberUtils.parseInt(textValues.substring(0, 4));
					// Calendar months start at 0, so the parsed month digits are reduced by one.
					month = NumberUtils.parseInt(textValues.substring(5, 7)) - 1;
					date = NumberUtils.parseInt(textValues.substring(8, 10));				
				}
			}				
		}
		
		datePicker.init(year, month, date, mDateChangedListener);
		setDatePickerValue(datePicker, year, month, date);
	}
	
	/**
	 * Starts the picker at a stored HH:mm value when one exists, then attaches the listener and
	 * writes the current time to the row; with no stored value the picker keeps its own starting
	 * time.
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
		setTimePickerValue(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
	}
	
	/**
	 * Formats the picked date as year-MM-dd with zero padding: month index 0 and day 7 give
	 * "Y-01-07" for year Y. The value goes into the tag and into the row.
	 */
	private void setDatePickerValue(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		String data;
		FieldViewData fieldViewData = (FieldViewData) view.getTag();
		
		if (monthOfYear + 1 < 10) {
			data = year + "-" + "0" + (monthOfYear + 1);
		} else {
			data = year + "-" + (monthOfYear + 1);
		}
		
		if (dayOfMonth < 10) {
			data += ("-" + "0" + dayOfMonth);
		} else {
			data += ("-" + dayOfMonth);
		}	
		
		fieldViewData.setValue(data);
		view.setTag(fieldViewData);
		applicationModel.getGenericFormFieldsModel().updateValue(fieldViewData.getRowId(), data);
	}
	
	/**
	 * Formats the time as HH:mm with zero padding: 9 and 5 give "09:05", 14 and 30 give "14:30".
	 */
	private void setTimePickerValue(TimePicker view, int hourOfDay, int minute) {

		String data;
		FieldViewData fieldViewData = (FieldViewData) view.getTag();

		if (hourOfDay < 10) {
			data = "0" + hourOfDay;
		} else {
			data = "" + hourOfDay;
		}

		if (minute < 10) {
			data += (":" + "0" + minute);
		} else {
			data += (":" + minute);
		}

		fieldViewData.setValue(data);
		view.setTag(fieldViewData);
		applicationModel.getGenericFormFieldsModel().updateValue(fieldViewData.getRowId(), data);
	}
}
