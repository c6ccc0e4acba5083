/*
 * Presents a visit's additional-info custom fields and copies the entries into one of two visit
 * models, payment or order, chosen by mSale. onCreate, and onResume while no form is loaded, check
 * the active visit's approval flag. An unapproved visit gets an approve button. Otherwise
 * showOrderForm picks the model, loads the stored form and has createActivityFormFields build the
 * widgets. Each widget writes its starting value at once, and its listener rewrites it on change,
 * under keys shaped like "data[Custom][label#Type]". Asynchronous results arrive in
 * onRecieveMajorUpdate, which can rebuild the form and mark the visit approved.
 */
package telvano.ikya.android.sales_tab;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.outletfields.DFields;
import telvano.ikya.android.data.outletfields.MCustomOrderFields;
import telvano.ikya.android.data.outletfields.PSettings;
import telvano.ikya.android.data.outletfields.Qen;
import telvano.ikya.android.util.CheckInternet;
import telvano.ikya.android.util.CustomFieldsUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.view.mCustomFieldsAddoutlet;

/**
 * Shows the additional info custom fields for the active visit.
 */

public class AdditionalInfoActivity extends BaseActivity {

	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Container the generated field views go into; showOrderForm looks it up again after each
	 * setContentView.
	 */
	private LinearLayout mActivityFormLayout;

	/**
	 * Full-width, wrap-height params handed to CustomFieldsUtil for every generated view.
	 */
	private LinearLayout.LayoutParams Layout_param;

	private Button mSubmit;
	private TextView mTitle;

	/**
	 * Request code used when onRecieveMajorUpdate starts the mCustomFieldsAddoutlet screen.
	 */
	static int REQUEST_CODE = 1;
	/**
	 * Builds each widget inside mActivityFormLayout; showOrderForm recreates it together with the
	 * layout.
	 */
	private CustomFieldsUtil mUtilPaymentFields;
	/**
	 * Stored form for the current mode. Null means none was available yet, which makes onResume
	 * retry populateApprovalData.
	 */
	private MCustomOrderFields mCustomOrderField;

	/**
	 * Starting text passed to text and paragraph fields; it is empty, so new fields start blank
	 * and register "" as their value.
	 */
	private String value = "";
	/**
	 * Starting selection passed to each dropdown.
	 */
	private int pos = 0;
	/**
	 * Sent as the "response" extra to mCustomFieldsAddoutlet; nothing in this class assigns it, so
	 * it stays null.
	 */
	private String res1 = null;
	/**
	 * Index arguments passed to CustomFieldsUtil for text, paragraph and dropdown fields; they
	 * stay 0.
	 */
	private int mSingleLineText = 0, mParagraph = 0, mDropDown = 0;
	/**
	 * Id argument handed to CustomFieldsUtil for each dropdown spinner.
	 */
	private int mSpinner_ID = 1000;
	/**
	 * Lets the mobile-data prompt in showOrderForm run at most once, on a build before the first
	 * pause; the prompt and onPause both clear it.
	 */
	private boolean mFirstTime;
	/**
	 * True sends every write to the payment additional-info model, false to the order one;
	 * listeners read it when their event fires, not when they are created.
	 */
	private boolean mSale = false;
	/**
	 * Holds the "callsummary" extra; "901" turns on the title, the submit button and the
	 * back-press block.
	 */
	private String mCallSummary;

	/**
	 * Ends the screen with RESULT_OK. Only call-summary mode can reach it, because the button is
	 * hidden otherwise.
	 */
	private View.OnClickListener mSubmitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			AdditionalInfoActivity.this.setResult(RESULT_OK);
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the first build, so a missing network during that build can trigger the
		// mobile-data prompt once.
		mFirstTime = true;
		populateApprovalData();
	}

	/**
	 * Chooses the screen from the active visit's approval flag: "0" shows the approve button, any
	 * other value builds the form. It runs from onCreate, and from onResume until the form is
	 * built.
	 */
	private void populateApprovalData() {

		if ((applicationModel.getVisitsModel().getActiveVisitData().getApproved())
				.equalsIgnoreCase("0")) {
			showApprovalScreen();
		} else {
			showOrderForm();
		}
	}

	/**
	 * Rebuilds the whole screen. setContentView drops any earlier widgets, and the util and form
	 * are fetched again, so each call yields a fresh, blank form built from the stored definition.
	 */
	private void showOrderForm() {
		setContentView(R.layout.st_add_form_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		/*
		 * Set the context on the application model
		 */
		applicationModel.setContext(this);
		String intentextra = null;

		// Extras are read only when present. Without them, mCallSummary keeps its earlier value
		// and the mode falls to the workflow check below.
		if (getIntent().getExtras() != null) {
			intentextra = getIntent().getExtras().getString("outletdetailtab");
			mCallSummary = getIntent().getExtras().getString("callsummary");
		}

		// "sale" (any case) selects payment mode. Another non-null extra, e.g. "order", leaves
		// mSale as it was, which is false on a first run.
		if (intentextra != null && intentextra.equalsIgnoreCase("sale")) {
			mSale = true;
		}
		// With no tab extra, the user's workflow decides: a sale count of 2 gives payment mode, 0
		// gives order mode.
		if (intentextra == null) {
			if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser()
					.getWorkflow().getSale() > 0) {
				mSale = true;
			} else {
				mSale = false;
			}
		}

		// initialization submit button
		mSubmit = (Button) findViewById(R.id.submit_additional_form);
		mTitle = (TextView) findViewById(R.id.Title_additional_field);

		mSubmit.setOnClickListener(mSubmitClickListener);

		// show submit button only for call summary
		if (mCallSummary != null && mCallSummary.equalsIgnoreCase("901")) {

			mTitle.setText("Call Summary");
			mSubmit.setVisibility(View.VISIBLE);
		} else {
			mSubmit.setVisibility(View.GONE);
		}

		/*
		 * Initialization LinearLayout for adding additional fields under Custom
		 * Fields
		 */
		mActivityFormLayout = (LinearLayout) findViewById(R.id.additionalfieldsformlinearlayout);
		Layout_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		mUtilPaymentFields = new CustomFieldsUtil(AdditionalInfoActivity.this,
				mActivityFormLayout, Layout_param);

		// GET StORED ADD INFO FORM
		if (mSale) {
			mCustomOrderField = applicationModel.getVisitsModel()
					.getPaymentAdditionalInfoModel().getAdditionalInfoForm();
		} else {
			mCustomOrderField = applicationModel.getVisitsModel()
					.getOrderAdditionalInfoModel().getAdditionalInfoForm();
		}

		// create fields using the stored ADD INFO FORM if present
		if (mCustomOrderField != null) {

			createActivityFormFields();
		} else {
			// Without a stored form, nothing is built and no request is issued here. The form is
			// picked up later by onRecieveMajorUpdate, or by onResume while mCustomOrderField is
			// still null.
			if (application.checkNetwork()) {
				showToast("Please wait...\nDownloading Fields", Toast.LENGTH_LONG);
			} else {
				// Offers to enable mobile data only on the first build after onCreate; later
				// rebuilds just show the toast.
				if (mFirstTime) {
					mFirstTime = false;
					CheckInternet.setMobileDataEnabled(AdditionalInfoActivity.this);
				}
				showToast("\nInternet Connection not found", Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * Shows only the approve button and builds no form. mCustomOrderField therefore stays unset,
	 * and onResume keeps re-running the approval check.
	 */
	private void showApprovalScreen() {

		setContentView(R.layout.show_new_orders_activity_unapprove);

		Button approve = (Button) findViewById(R.id.approve);

		approve.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String outletId = applicationModel.getVisitsModel().getActiveVisitData()
						.getOutletId();

				// With a network, asks the approve model to download data for the active outlet
				// and shows progress, which onRecieveMajorUpdate dismisses. Offline, every tap
				// opens the mobile-data prompt, unlike the one-time prompt in showOrderForm.
				if (application.checkNetwork()) {
					applicationModel.getTelvanoOutletApproveModel().downladData(outletId);
					showProgress();

				} else {
					CheckInternet.setMobileDataEnabled(AdditionalInfoActivity.this);
					showToast(getResources().getString(R.string.internetcheck),
							Toast.LENGTH_SHORT);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag here stops the mobile-data prompt from reappearing when onResume
		// rebuilds the screen.
		mFirstTime = false;
	}

	/**
	 * Walks the form's fields in order and adds a widget for each field whose settings carry an en
	 * block, then records that widget's starting value in the current model. Nothing is built
	 * unless getResult() is "true". Type flags are set from the item's type and cleared as the
	 * widget is built. A flag set by an item that lacks settings or en stays set, and the next
	 * item that has them consumes it.
	 */
	public void createActivityFormFields() {

		// If field Type Single Line Text is present, set TRUE
		boolean SingleLineText = false;

		// If field Type Single Line Text Numeric is present, set TRUE
		boolean SingleLineTextNumeric = false;

		// If field Type Check Box is present, set TRUE
		boolean CheckBox = false;

		// If field Type DropDown is present, set TRUE
		boolean DropDown = false;

		// If field Type Radio Button is present, set TRUE
		boolean RadioButton = false;

		// If field Type Paragraph is present, set TRUE
		boolean Paragraph = false;

		if (mCustomOrderField != null) {

			if (mCustomOrderField.getResult().equalsIgnoreCase("true")) {
				String type, label, data;

				for (DFields item : mCustomOrderField.getFields()) {

					if (null != item.getType()) {
						type = item.getType().toString();

						// A SingleLineText whose settings.required is exactly "numeric" becomes a
						// numeric field; any other or missing value gives a plain text field.
						if (type.equalsIgnoreCase("SingleLineText")) {
							if (null != item.getSettings()
									&& null != item.getSettings().getRequired()
									&& item.getSettings().getRequired().equals("numeric")) {
								SingleLineTextNumeric = true;
							} else {
								SingleLineText = true;
							}
						} else if (type.equalsIgnoreCase("CheckBox")) {
							CheckBox = true;
						} else if (type.equalsIgnoreCase("DropDown")) {
							DropDown = true;
						} else if (type.equalsIgnoreCase("RadioButton")) {
							RadioButton = true;
						} else if (type.equalsIgnoreCase("Paragraph")) {
							Paragraph = true;
						}
					}

					if (null != item.getSettings()) {

						PSettings settings = item.getSettings();

						// These getter results are discarded; only the label and the option list
						// from en are used below.
						settings.getFordevice();

						settings.getRequired();

						settings.getStyles();

						settings.get_persistable();

						if (null != settings.getEn()) {

							Qen en = settings.getEn();

							en.get_checkButtonArrayDefault();

							en.get_positionArrayDefault();

							en.getCount();

							en.getDescription();

							label = en.getLabel();

							en.getStyles();

							en.getValue();

							// If several flags are set at once, the widget is chosen in this
							// order: text, paragraph, dropdown, checkbox, radio.
							if (SingleLineText || SingleLineTextNumeric) {
								EditText et = null;

								if (SingleLineText) {
									SingleLineText = false;
									et = mUtilPaymentFields.SingleLineText(label,
											mSingleLineText, null, this.value, false);
								} else {
									SingleLineTextNumeric = false;
									et = mUtilPaymentFields.SingleLineTextNumeric(label,
											mSingleLineText, null, this.value, false,
											0);
								}

								// The label becomes the tag that the listeners build their keys
								// from, so two fields with the same label share one key.
								et.setTag(label);
								et.addTextChangedListener(new changedText(et));

								// Numeric fields also use the #SingleLineText suffix; e.g. label
								// "Notes" gives "data[Custom][Notes#SingleLineText]". Writing the
								// starting text now puts the field in the model even if it is
								// never edited.
								final String field = "data[Custom][" + et.getTag()
										+ "#SingleLineText]";
								data = et.getText().toString();
								if (mSale) {
									applicationModel.getVisitsModel()
											.getPaymentAdditionalInfoModel()
											.addFieldData(field, data);
									applicationModel.getVisitsModel()
											.getPaymentAdditionalInfoModel()
											.addDataToModel(et.getTag(), data);
								} else {
									applicationModel.getVisitsModel()
											.getOrderAdditionalInfoModel()
											.addFieldData(field, data);
									applicationModel.getVisitsModel()
											.getOrderAdditionalInfoModel()
											.addDataToModel(et.getTag(), data);
								}
							} else if (Paragraph) {
								Paragraph = false;
								EditText et = mUtilPaymentFields.Paragraph(label,
										mParagraph, null, this.value, false);
								et.setTag(label);
								et.addTextChangedListener(new changedTextPara(et));
								final String fieldName = "data[Custom][" + et.getTag()
										+ "#Paragraph]";
								data = et.getText().toString();

								if (mSale) {
									applicationModel.getVisitsModel()
											.getPaymentAdditionalInfoModel()
											.addFieldData(fieldName, data);
									applicationModel.getVisitsModel()
											.getPaymentAdditionalInfoModel()
											.addDataToModel(et.getTag(), data);
								} else {
									applicationModel.getVisitsModel()
											.getOrderAdditionalInfoModel()
											.addFieldData(fieldName, data);
									applicationModel.getVisitsModel()
											.getOrderAdditionalInfoModel()
											.addDataToModel(et.getTag(), data);
								}
							} else if (DropDown) {
								DropDown = false;

								// Options come from en's checkButtonArrayDefault. The current
								// selection is stored right away, and again on every later
								// selection.
								final Spinner sp = mUtilPaymentFields.DropDown(
										en.get_checkButtonArrayDefault(), label,
										mSpinner_ID, null, mDropDown, pos, false);

								sp.setTag(label);

								String data2 = sp.getSelectedItem().toString();

								final String field = "data[Custom]["
										+ (String) sp.getTag() + "#DropDown]";

								if (mSale) {
									applicationModel.getVisitsModel()
											.getPaymentAdditionalInfoModel()
											.addFieldData(field, data2);
									applicationModel.getVisitsModel()
											.getPaymentAdditionalInfoModel()
											.addDataToModel(sp.getTag(), data2);
								} else {
									applicationModel.getVisitsModel()
											.getOrderAdditionalInfoModel()
											.addFieldData(field, data2);
									applicationModel.getVisitsModel()
											.getOrderAdditionalInfoModel()
											.addDataToModel(sp.getTag(), data2);
								}

								sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

									public void onNothingSelected(AdapterView<?> parent) {

									}

									public void onItemSelected(AdapterView<?> parentView,
											View view, int position, long id) {

										// If the model reference is gone when a selection arrives,
										// initActivity is called before anything is written.
										if (applicationModel == null) {
											initActivity();
										}

										if (parentView != null) {

											// Skips the write while the spinner has no child view.
											if (parentView.getChildAt(0) != null) {

												String data = sp.getSelectedItem()
														.toString();

												final String field = "data[Custom]["
														+ (String) sp.getTag()
														+ "#DropDown]";

												if (mSale) {

													applicationModel
															.getVisitsModel()
															.getPaymentAdditionalInfoModel()
															.addFieldData(field,
																	data);

													applicationModel
															.getVisitsModel()
															.getPaymentAdditionalInfoModel()
															.addDataToModel(sp.getTag(),
																	data);
												} else {
													applicationModel
															.getVisitsModel()
															.getOrderAdditionalInfoModel()
															.addFieldData(field,
																	data);

													applicationModel.getVisitsModel()
															.getOrderAdditionalInfoModel()
															.addDataToModel(sp.getTag(),
																	data);
												}

											}
										}
									}

								});
							} else if (CheckBox) {
								CheckBox = false;
								List default_label = en.get_checkButtonArrayDefault();

								mUtilPaymentFields.CheckBox(label,
										label, default_label, null,
										new AddInfocheckboxListener(), null, false);

								// Each option gets a slot, numbered from 1 and starting empty;
								// e.g. three options give checked.1 to checked.3, which
								// AddInfocheckboxListener fills later. addDataToModel(label, "")
								// runs once per option with the same arguments.
								for (int i = 0; i < default_label.size(); i++) {

									final String fieldname = "data[Custom][" + label
											+ "#CheckBox][checked." + (i + 1) + "]";

									if (mSale) {
										applicationModel.getVisitsModel()
												.getPaymentAdditionalInfoModel()
												.addFieldData(fieldname, "");
										applicationModel.getVisitsModel()
												.getPaymentAdditionalInfoModel()
												.addDataToModel(label, "");
									} else {
										applicationModel.getVisitsModel()
												.getOrderAdditionalInfoModel()
												.addFieldData(fieldname, "");
										applicationModel.getVisitsModel()
												.getOrderAdditionalInfoModel()
												.addDataToModel(label, "");
									}
								}
							} else if (RadioButton) {
								RadioButton = false;
								// The key uses the group's own tag rather than label, and the
								// value stays empty until RadioListener records a choice.
								RadioGroup rg = mUtilPaymentFields.RadioButton(label,
										en.get_checkButtonArrayDefault(), null, 999,
										false);
								rg.setOnCheckedChangeListener(new RadioListener());
								String fieldname = "data[Custom][" + rg.getTag()
										+ "#RadioButton]";
								data = "";
								if (mSale) {
									applicationModel.getVisitsModel()
											.getPaymentAdditionalInfoModel()
											.addFieldData(fieldname, data);
									applicationModel.getVisitsModel()
											.getPaymentAdditionalInfoModel()
											.addDataToModel(rg.getTag(), data);
								} else {
									applicationModel.getVisitsModel()
											.getOrderAdditionalInfoModel()
											.addFieldData(fieldname, data);
									applicationModel.getVisitsModel()
											.getOrderAdditionalInfoModel()
											.addDataToModel(rg.getTag(), data);
								}
							}
						}
					}
				}
			}

		} else {

			// Reached only when this method is called before any form is loaded.
			String show = getResources().getString(R.string.badResponse);
			Toast toast = new Toast(AdditionalInfoActivity.this);
			Toast.makeText(AdditionalInfoActivity.this, show, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Update UI
	 * 
	 * @param api
	 * @param status
	 */
	@Override
	public void onRecieveMajorUpdate(Api api, OpStates status, Object result) {

		// Only the approval result and the two form downloads are handled; any other api returns
		// at once, before the approval switch below.
		switch (api) {

			case OUTLET_APPROVED:
				break;

			case GET_COMPANIES_ORDER_FORM:
			case GET_COMPANIES_SALES_FORM:
				switch (status) {
					case OPERATION_RESULT_TRUE:

						dismissProgress();

						// GET StORED ADD INFO FORM
						if (mSale) {
							mCustomOrderField = applicationModel.getVisitsModel()
									.getPaymentAdditionalInfoModel().getAdditionalInfoForm();
						} else {
							mCustomOrderField = applicationModel.getVisitsModel()
									.getOrderAdditionalInfoModel().getAdditionalInfoForm();
						}

						if (mCustomOrderField != null) {
							// For a valid form, opens mCustomFieldsAddoutlet with REQUEST_CODE and
							// builds the fields. The approval switch below then calls
							// showOrderForm, which replaces this layout and builds the fields
							// again.
							if (mCustomOrderField.getResult().equalsIgnoreCase("true")) {
								Bundle getData = new Bundle();
								getData.putString("response", res1);
								Intent i = new Intent(AdditionalInfoActivity.this,
										mCustomFieldsAddoutlet.class);
								i.putExtras(getData);
								startActivityForResult(i, REQUEST_CODE);
								createActivityFormFields();
							}
						}
						break;

					// A row-insert status for a form request is shown as a bad response, and the
					// switch below does nothing more with it.
					case OPERATION_ROW_INSERTED:
						dismissProgress();

						String show = getResources().getString(R.string.badresponse);
						Toast.makeText(AdditionalInfoActivity.this, show, Toast.LENGTH_LONG)
								.show();
						break;

					// Falls into default. The approval switch below then also shows the
					// not-approved toast for this failed download.
					case OPERATION_RESULT_FALSE:
						dismissProgress();
						String shows = getResources().getString(R.string.internetNotFound);
						Toast.makeText(AdditionalInfoActivity.this, shows, Toast.LENGTH_LONG)
								.show();
					default:

						break;
				}
				break;

			default:
				return;
		}

		// Reached for OUTLET_APPROVED and for both form downloads; other statuses, e.g.
		// OPERATION_ROW_INSERTED, do nothing here.
		switch (status) {

			case OPERATION_RESULT_TRUE:
				Logg.d(TAG, "Outlet Approved True");

				// if outlet is approved and getting stored fields is true then
				// show form
				dismissProgress();
				showOrderForm();
				// Marking the visit approved sends later populateApprovalData calls straight to
				// the form.
				applicationModel.getVisitsModel().getActiveVisitData().setApproved("1");
				break;

			case OPERATION_RESULT_FALSE:
				Logg.d(TAG, "Outlet Not Approved");
				showToast("Outlet Yet Not Approved", Toast.LENGTH_SHORT);
				dismissProgress();
				break;
		}
	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates status) {

	}

	/**
	 * Records a checkbox's text when it is checked and empties its slot again when it is
	 * unchecked. The slot number comes from the view id modulo
	 * 100, e.g. id 103 writes "checked.3". The ids must therefore end in the option's 1-based
	 * position.
	 */
	public class AddInfocheckboxListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// Both branches derive the slot from the id the same way, so checking and unchecking
			// hit the same key. Only the checked branch calls addDataToModel, so after an uncheck
			// that entry still holds the last checked text.
			if (isChecked) {
				Integer id = buttonView.getId() % 100;

				final String fieldname = "data[Custom]["
						+ (String) buttonView.getTag() + "#CheckBox][checked." + id + "]";

				if (mSale) {
					applicationModel.getVisitsModel().getPaymentAdditionalInfoModel()
							.addFieldData(fieldname, buttonView.getText().toString());

					applicationModel
							.getVisitsModel()
							.getPaymentAdditionalInfoModel()
							.addDataToModel(buttonView.getTag(),
									buttonView.getText().toString());
				} else {
					applicationModel.getVisitsModel().getOrderAdditionalInfoModel()
							.addFieldData(fieldname, buttonView.getText().toString());

					applicationModel
							.getVisitsModel()
							.getOrderAdditionalInfoModel()
							.addDataToModel(buttonView.getTag(),
									buttonView.getText().toString());
				}
			} else {
				(mSale ? applicationModel.getVisitsModel().getPaymentAdditionalInfoModel()
						: applicationModel.getVisitsModel().getOrderAdditionalInfoModel())
						.addFieldData("data[Custom][" + (String) buttonView.getTag()
								+ "#CheckBox][checked." + buttonView.getId() % 100 + "]", "");
			}

		}
	}

	/**
	 * Records the checked button's text under the group's tag. The guard skips checkedId values of
	 * 0 or below, such as the -1 sent when the group is cleared. The button is found through the
	 * activity's view tree by the group's checked id.
	 */
	public class RadioListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

			if (checkedId > 0) {
				int id = radioGroup.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) findViewById(id);

				String field = "data[Custom][" + radioGroup.getTag()
						+ "#RadioButton]";
				String data = rb.getText().toString();

				if (mSale) {
					applicationModel.getVisitsModel().getPaymentAdditionalInfoModel()
							.addFieldData(field, data);
					applicationModel.getVisitsModel().getPaymentAdditionalInfoModel()
							.addDataToModel(radioGroup.getTag(), data);
				} else {
					applicationModel.getVisitsModel().getOrderAdditionalInfoModel()
							.addFieldData(field, data);
					applicationModel.getVisitsModel().getOrderAdditionalInfoModel()
							.addDataToModel(radioGroup.getTag(), data);
				}
			}
		}

	}

	/**
	 * After every edit, writes the field's whole text to both the field and the model entry. It
	 * uses the same #SingleLineText key that createActivityFormFields wrote, so the latest text
	 * replaces the starting value. Numeric fields use this watcher too.
	 */
	public class changedText implements TextWatcher {
		EditText ee = null;

		public changedText(EditText e) {
			ee = e;
		}

		@Override
		public void afterTextChanged(Editable edit) {
			String field = "data[Custom][" + ee.getTag() + "#SingleLineText]";
			String data = ee.getText().toString();

			if (mSale) {
				applicationModel.getVisitsModel().getPaymentAdditionalInfoModel()
						.addFieldData(field, data);
				applicationModel.getVisitsModel().getPaymentAdditionalInfoModel()
						.addDataToModel(ee.getTag(), data);
			} else {
				applicationModel.getVisitsModel().getOrderAdditionalInfoModel()
						.addFieldData(field, data);
				applicationModel.getVisitsModel().getOrderAdditionalInfoModel()
						.addDataToModel(ee.getTag(), data);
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
	 * Works like changedText for paragraph fields, keyed with #Paragraph.
	 */
	public class changedTextPara implements TextWatcher {
		EditText ee = null;

		public changedTextPara(EditText e) {
			ee = e;
		}

		@Override
		public void afterTextChanged(Editable edit) {
			String field = "data[Custom][" + ee.getTag() + "#Paragraph]";
			String data = ee.getText().toString();

			if (mSale) {
				applicationModel.getVisitsModel().getPaymentAdditionalInfoModel()
						.addFieldData(field, data);

				applicationModel.getVisitsModel().getPaymentAdditionalInfoModel()
						.addDataToModel(ee.getTag(), data);
			} else {
				applicationModel.getVisitsModel().getOrderAdditionalInfoModel()
						.addFieldData(field, data);

				applicationModel.getVisitsModel().getOrderAdditionalInfoModel()
						.addDataToModel(ee.getTag(), data);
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
	 * Blocks going back while a call summary is pending, otherwise passes the
	 * back press on to the parent activity.
	 */

	@Override
	public void onBackPressed() {

		// In call-summary mode the back press is swallowed, so only the submit button leaves the
		// screen. Otherwise it is handed to the parent activity that embeds this one.
		if (mCallSummary != null && mCallSummary.equalsIgnoreCase("901")) {
			showToast("Please enter call summary and submit.", Toast.LENGTH_SHORT);
		} else {
			getParent().onBackPressed();
		}

	}

	@Override
	protected void onResume() {
		// onResume follows onCreate, so on a first start without a stored form the approval check
		// and screen build run twice.
		super.onResume();
		// Rebuilding here picks up approval or form changes made while the activity was in the
		// background. Once the form is built it is kept, so the user's entries stay in place.
		if (mCustomOrderField == null) {
			populateApprovalData();
		}
	}

}
