package telvano.ikya.android.sales_tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TabActivity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.EditOrderTabbedActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.model.VisitsModel;
import telvano.ikya.android.model.data.NewVisit;
import telvano.ikya.android.printer.TelvanoPrintReceipt;
import telvano.ikya.android.service.PeriodicUpdationService;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.NumberUtils;

import java.util.Calendar;
import java.util.Map;

/**
 * The submit tab of an outlet visit. The "outletdetailtab" extra tells the kind of visit: "sale",
 * "order", "activity", "orderfulfill" or "primaryorder". It shows the totals, checks the visit,
 * gets a location fix, takes the sale payment, saves the visit (or an order draft) with the
 * trackers, offers the terms and printing, and ends the visit by finishing the tab host with
 * RESULT_OK.
 */
public class AddVisitActivity extends BaseActivity {

	private static final int REQUEST_PAYMENT = 1;
	private static final int REQUEST_TERMS = 2;

	private String mVisitType;
	private boolean mIsSale;
	private boolean mIsOrderFulfill;
	private boolean mIsActivity;
	private boolean mIsEdit;
	private boolean mReasonsAvailable;
	private String mDeliveryTime = "";
	private String mInvoiceId;

	private TextView mSummary;
	private EditText mBillNo;
	private EditText mInvoiceDate;
	private EditText mEmail;
	private CheckBox mPartialFulfillment;
	private Button mDeliveryTimeButton;
	private Button mSubmit;
	private LinearLayout mReasonLayout;
	private Spinner mReasonSpinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.st_add_visit_activity);

		mVisitType = getIntent().getStringExtra(OUTLET_DETAIL_TAB_EXTRA);
		mIsSale = SALE_EXTRA_VAL.equals(mVisitType);
		mIsOrderFulfill = ORDER_FULFILL.equals(mVisitType);
		mIsActivity = ACT_EXTRA_VAL.equals(mVisitType);
		mIsEdit = getParent() instanceof EditOrderTabbedActivity;
		boolean isOrder = ORDER_EXTRA_VAL.equals(mVisitType) || PRIMARYORDER.equals(mVisitType);
		PUser user = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();

		String title = UiAliasConstantValues.ADD_ORDER;
		if (mIsSale) {
			title = UiAliasConstantValues.ADD_SALE;
		} else if (mIsActivity) {
			title = UiAliasConstantValues.ADD_ACTIVITY;
		} else if (mIsOrderFulfill) {
			title = UiAliasConstantValues.ORDER_FULFILL;
		}
		((TextView) findViewById(R.id.add_visit_title)).setText(title);
		mSummary = (TextView) findViewById(R.id.add_visit_summary);

		mBillNo = (EditText) findViewById(R.id.add_visit_billno);
		mInvoiceDate = (EditText) findViewById(R.id.add_visit_invoicedate);
		mPartialFulfillment = (CheckBox) findViewById(R.id.add_visit_partial);
		if (mIsOrderFulfill) {
			findViewById(R.id.add_visit_fulfill_layout).setVisibility(View.VISIBLE);
			if (applicationModel.getGetCompanyInfoModel().isAllowPartialFulfillment()) {
				mPartialFulfillment.setVisibility(View.VISIBLE);
			}
		}

		mDeliveryTimeButton = (Button) findViewById(R.id.add_visit_deliverytime);
		if (isOrder && applicationModel.getGetCompanyInfoModel().isDeliveryTimeVisible()) {
			mDeliveryTimeButton.setVisibility(View.VISIBLE);
			mDeliveryTimeButton.setOnClickListener(mDeliveryTimeClickListener);
		}

		mEmail = (EditText) findViewById(R.id.add_visit_email);
		if (!mIsActivity && user.getWorkflow().getEmailtoretailer() > 0) {
			mEmail.setVisibility(View.VISIBLE);
			mEmail.setText(applicationModel.getVisitsModel().getActiveVisitData().getEmail());
		}

		mReasonLayout = (LinearLayout) findViewById(R.id.add_visit_reason_layout);
		mReasonSpinner = (Spinner) findViewById(R.id.add_visit_reason);
		mReasonsAvailable = !mIsActivity && !mIsOrderFulfill && !mIsEdit
				&& applicationModel.getWorkFlowReasonModel().getWorkFlowReason(false);
		if (mReasonsAvailable) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item,
					applicationModel.getWorkFlowReasonModel().getWorkFlowReasonArrayList());
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mReasonSpinner.setAdapter(adapter);
		}

		// The price, VAT and discount breakdown of the cart.
		findViewById(R.id.add_visit_details).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewVisit visit = applicationModel.getVisitsModel().getActiveVisitData();
				Intent details = new Intent(AddVisitActivity.this, ShowAddtionalDetails.class);
				details.putExtra("discountedAmt", NumberUtils.roundOff(
						visit.getGrossAmountWithoutVariableDiscount() - visit.getGrossAmount()));
				startActivity(details);
			}
		});

		mSubmit = (Button) findViewById(R.id.add_visit_submit);
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isVisitValid()) {
					getLocation();
				}
			}
		});

		// Drafts are kept for orders only (TelvanoOrdersDraft), when the company shows the option.
		Button draft = (Button) findViewById(R.id.add_visit_draft);
		if (isOrder && !mIsEdit && applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo()
				.getSetting().getShowdraftoption().equalsIgnoreCase("1")) {
			draft.setVisibility(View.VISIBLE);
			draft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveVisit(true);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The sale and order tabs share the visits model, so the mode is set whenever this tab
		// comes to the front.
		applicationModel.getVisitsModel().setSale(mIsSale);
		// Schemes are calculated when the order or sale tab marked the visit for it; the summary
		// follows when the calculation is done (PRODUCT_DISPLAY, REFRESH_VIEW).
		NewVisit visit = applicationModel.getVisitsModel().getActiveVisitData();
		applicationModel.getVisitsModel().calculateGrossAmountAsync(visit.isCalculateSchemes(), visit.isSampling());
	}

	private void showSummary() {
		NewVisit visit = applicationModel.getVisitsModel().getActiveVisitData();
		StringBuilder summary = new StringBuilder();
		summary.append(UiAliasConstantValues.OUTLET).append(": ").append(visit.getOutletName()).append("\n");
		summary.append(getString(R.string.visit_gross_amount, NumberUtils.roundOff(visit.getGrossAmount()))).append("\n");
		summary.append(getString(R.string.visit_cases_units, NumberUtils.roundOff(visit.getGrossCases()),
				NumberUtils.roundOff(visit.getGrossUnits()))).append("\n");
		if (visit.getTotalMrp() > 0) {
			summary.append(getString(R.string.visit_total_mrp, NumberUtils.roundOff(visit.getTotalMrp()))).append("\n");
		}
		summary.append(getString(R.string.visit_sku_count, visit.getModifiedProductsHashmap().size(),
				visit.getModifiedReturnsHashmap().size()));
		if (applicationModel.getGetCompanyInfoModel().isOutletBalanceVisible()) {
			summary.append("\n").append(getString(R.string.visit_balance, visit.getBalance()));
		}
		mSummary.setText(summary.toString());

		// A reason is asked when nothing is entered, or when a focus SKU is left out.
		boolean needsReason = mReasonsAvailable && (visit.getModifiedProductsHashmap().isEmpty()
				|| visit.getFocusedSkuNotEnteredValues().containsValue(true));
		mReasonLayout.setVisibility(needsReason ? View.VISIBLE : View.GONE);
	}

	/**
	 * Runs the checks of the visit; the first failure is shown, and the tab it concerns is
	 * brought to the front where known.
	 */
	private boolean isVisitValid() {
		VisitsModel visitsModel = applicationModel.getVisitsModel();
		NewVisit visit = visitsModel.getActiveVisitData();
		if (!areCompulsoryStepsDone(visit)) {
			return false;
		}
		if (!visitsModel.isAllowedReturn()) {
			showMessage(visit.getError());
			showTab(visit.getReturnmSequence());
			return false;
		}
		if (mIsSale && !visitsModel.isAllowedSale()) {
			showMessage(getString(R.string.visit_loadout_exceeded));
			return false;
		}
		if (!mIsSale && !mIsOrderFulfill && !visitsModel.isAllowedOrder()) {
			showMessage(visit.getError());
			return false;
		}
		if (mIsOrderFulfill && !visitsModel.isAllowedOrderFulfillment()) {
			showMessage(visitsModel.getFulfillmentError());
			return false;
		}
		String email = mEmail.getText().toString().trim();
		if (mEmail.getVisibility() == View.VISIBLE && email.length() > 0 && !BasicUtil.isEmailValid(email)) {
			showMessage(getString(R.string.visit_invalid_email));
			return false;
		}
		if (mReasonLayout.getVisibility() == View.VISIBLE && mReasonSpinner.getSelectedItemPosition() <= 0) {
			showMessage(getString(R.string.visit_select_reason));
			return false;
		}
		return true;
	}

	/**
	 * The steps of the user's call sequence marked compulsory must hold data before the visit is
	 * submitted. Fulfilment, primary orders and order edits have no call sequence.
	 */
	private boolean areCompulsoryStepsDone(NewVisit visit) {
		if (mIsOrderFulfill || mIsEdit || PRIMARYORDER.equals(mVisitType)) {
			return true;
		}
		PUser user = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();
		for (Map.Entry<String, Integer> step : applicationModel.getGetUserInfoModel()
				.getAppSequenceCompulsay().entrySet()) {
			if (step.getValue() == null || step.getValue() <= 0) {
				continue;
			}
			String type = step.getKey();
			if ((type.equalsIgnoreCase("sale") && mIsSale || type.equalsIgnoreCase("order")
					&& ORDER_EXTRA_VAL.equals(mVisitType))
					&& visit.getModifiedProductsHashmap().isEmpty()) {
				return stepMissing(mIsSale ? UiAliasConstantValues.SALE : UiAliasConstantValues.ORDER, -1);
			} else if (type.equalsIgnoreCase("stock_at_outlet") && user.getWorkflow().getStockatoutlet() > 0
					&& visit.getStockAtOutletHashMap().isEmpty()) {
				return stepMissing(UiAliasConstantValues.STOCK, visit.getStockSequence());
			} else if (type.equalsIgnoreCase("sale_return") && user.getWorkflow().getSalereturn() > 0
					&& visit.getModifiedReturnsHashmap().isEmpty()) {
				return stepMissing(UiAliasConstantValues.SALE_RETURN, visit.getReturnmSequence());
			} else if (type.equalsIgnoreCase("activity_form") && user.getWorkflow().getActivityform() > 0
					&& applicationModel.getVisitsModel().getMultipleActivityForm().getActivityFormFieldDataModel().isEmpty()) {
				return stepMissing(UiAliasConstantValues.ACTIVITY_FORM, visit.getActivityFormSequence());
			} else if (type.equalsIgnoreCase("activity_comment") && user.getWorkflow().getActivitycomment() > 0
					&& (visit.getNewComment() == null || visit.getNewComment().trim().length() == 0)) {
				return stepMissing(UiAliasConstantValues.ADD_COMMENT, -1);
			} else if (type.equalsIgnoreCase("activity_picture") && user.getWorkflow().getActivitypicture() > 0
					&& applicationModel.getVisitsModel().getAddPicModel().getPictureCount() == 0) {
				return stepMissing(UiAliasConstantValues.PICTURE, -1);
			}
		}
		return true;
	}

	/**
	 * Tells what is missing and brings its tab to the front: the tab index the host recorded, or
	 * else (index -1) the tab labelled name, when it is there.
	 */
	private boolean stepMissing(String name, int index) {
		if (index >= 0) {
			showTab(index);
		} else if (getParent() instanceof TabActivity) {
			((TabActivity) getParent()).getTabHost().setCurrentTabByTag("tab" + name);
		}
		showMessage(getString(R.string.visit_compulsory, name));
		return false;
	}

	private void showTab(int index) {
		if (getParent() instanceof TabActivity) {
			((TabActivity) getParent()).getTabHost().setCurrentTab(index);
		}
	}

	private void getLocation() {
		if (!applicationModel.getGpsLocationModel().isGpsEnabled()) {
			applicationModel.getVisitsModel().getActiveVisitData().setEnableLocation(false);
			showToast(getString(R.string.GPScheck), Toast.LENGTH_LONG);
			BasicUtil.showGpsSettings(this);
			return;
		}
		mSubmit.setEnabled(false);
		showProgress();
		mGetGpsDataProgress = true;
		applicationModel.getGpsLocationModel().getGPSData();
	}

	/** The fix is on the active visit now; a sale takes its payment before it is saved. */
	private void onLocationDone() {
		if (mIsSale) {
			Intent payment = new Intent(this, SalesTabPaymentActivity.class);
			payment.putExtra("Amount", NumberUtils.roundOff(
					applicationModel.getVisitsModel().getActiveVisitData().getGrossAmount()));
			startActivityForResult(payment, REQUEST_PAYMENT);
		} else {
			saveVisit(false);
		}
	}

	private void saveVisit(boolean draft) {
		VisitsModel visitsModel = applicationModel.getVisitsModel();
		NewVisit visit = visitsModel.getActiveVisitData();
		String userId = applicationModel.getGetUserInfoModel().getUserId();
		// An order saved as a draft before keeps its transaction id, so its rows are updated.
		mInvoiceId = visit.wasDraftEarlier() ? visit.getOldInvoiceId() : visitsModel.setInvoiceData(userId);
		visit.setInvoiceId(mInvoiceId);
		visit.setDraft(draft);
		if (mIsOrderFulfill) {
			visit.setBillno(mBillNo.getText().toString().trim());
			visit.setInvoiceDate(mInvoiceDate.getText().toString().trim());
			visit.setAllowPartialFulfillment(mPartialFulfillment.isChecked());
		}
		double variableDiscount = visit.getTotalVariableDiscountPercent() > 0
				? visit.getTotalVariableDiscountPercent() : visit.getEffectiveVariableDiscountPercent();
		// With no products entered (an activity) the effective percent is 0/0.
		if (Double.isNaN(variableDiscount) || Double.isInfinite(variableDiscount)) {
			variableDiscount = 0;
		}
		// With SKU or category discounts the SKU discounts are added onto this base.
		String discountPercent = applicationModel.getGetCompanyInfoModel().isSkuwiseDiscount()
				|| applicationModel.getGetCompanyInfoModel().isCategoryDiscount()
				? "0" : NumberUtils.roundOff(variableDiscount);
		boolean isSale = mIsSale || mIsOrderFulfill;
		visitsModel.SaveVisit(mInvoiceId, NumberUtils.roundOff(variableDiscount), discountPercent, isSale,
				userId, mDeliveryTime, mIsOrderFulfill);

		// The outlet's last orders show drafts too.
		if (!isSale && !mIsActivity && !mIsEdit) {
			applicationModel.getBeatWiseOutletModel().insertLastOrderDetails(mInvoiceId);
		}
		if (draft) {
			showToast(getString(R.string.visit_draft_saved), Toast.LENGTH_SHORT);
			endVisit();
			return;
		}

		if (!mIsEdit) {
			String outletType = visit.getPjpOutlet();
			if (visit.getGrossAmount() > 0) {
				visitsModel.insertTrackerYesMoney(outletType);
			} else {
				visitsModel.insertTrackerNoMoney(outletType);
			}
			String now = DateTimeUtil.getTodaysDateTime();
			if (mIsActivity) {
				visitsModel.insertLastActivityMain(now);
			} else if (isSale) {
				applicationModel.getBeatWiseOutletModel().insertLastSaleDetails(mInvoiceId, now);
			}
			double balance = visit.getUpdatedBalanance() > 0 ? visit.getUpdatedBalanance()
					: NumberUtils.parseDouble(visit.getBalance());
			applicationModel.getBeatWiseOutletModel().updateOutletsListDone(balance, "1",
					visitsModel.getMultipleActivityForm().getFollowonTime(),
					visitsModel.getMultipleActivityForm().getNextStep(), 1);
		}
		String email = mEmail.getText().toString().trim();
		if (mEmail.getVisibility() == View.VISIBLE && email.length() > 0) {
			visitsModel.setEmailToRetailerList(email, mInvoiceId);
		}
		if (mReasonLayout.getVisibility() == View.VISIBLE) {
			String reason = (String) mReasonSpinner.getSelectedItem();
			if (visit.getModifiedProductsHashmap().isEmpty()) {
				visitsModel.saveWorkFlowReason(mInvoiceId, reason);
			} else {
				visitsModel.saveNotFocusSkuReason(mInvoiceId,
						applicationModel.getWorkFlowReasonModel().getWorkFlowReasonHashMap().get(reason));
			}
		}
		startLocationService(mInvoiceId);
		showToast(getString(R.string.visit_saved), Toast.LENGTH_SHORT);

		// The order row waits for the retailer's acceptance picture.
		if (!isSale && applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting()
				.getOrderretailerpic().equalsIgnoreCase("1")) {
			Intent terms = new Intent(this, TermsAndConditions.class);
			terms.putExtra("invoiceId", mInvoiceId);
			startActivityForResult(terms, REQUEST_TERMS);
		} else {
			offerPrint();
		}
	}

	/** Sends the location of this transaction, as the other submit screens do. */
	private void startLocationService(String invoiceId) {
		Intent createIntent = new Intent();
		createIntent.setClass(this, PeriodicUpdationService.class);
		createIntent.putExtra("cookie", applicationModel.getApplication().getDomainCookie());
		createIntent.putExtra("userId", applicationModel.getGetUserInfoModel().getUserId());
		createIntent.putExtra("timeperiod", "3000");
		createIntent.putExtra("domainUrl", "");
		createIntent.putExtra("transactionId", invoiceId);
		startService(createIntent);
	}

	private void offerPrint() {
		PUser user = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();
		if (mIsActivity || user.getWorkflow().getPrint() <= 0) {
			endVisit();
			return;
		}
		final String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(getString(R.string.visit_print_question));
		alertDialog.setButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent print = new Intent(AddVisitActivity.this, TelvanoPrintReceipt.class);
				print.putExtra("invoiceData", mInvoiceId);
				print.putExtra("OUTLET_ID", outletId);
				startActivity(print);
				endVisit();
			}
		});
		alertDialog.setButton2(getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				endVisit();
			}
		});
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	/** The visit is submitted, so the host closes without its discard prompt. */
	private void endVisit() {
		Activity host = getParent() != null ? getParent() : this;
		host.setResult(RESULT_OK);
		host.finish();
	}

	private void showMessage(String msg) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(msg);
		alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}

	private View.OnClickListener mDeliveryTimeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(AddVisitActivity.this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, final int year, final int month, final int day) {
					Calendar now = Calendar.getInstance();
					new TimePickerDialog(AddVisitActivity.this, new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hour, int minute) {
							mDeliveryTime = DateTimeUtil.setupDateFormat(month, day, year, hour, minute);
							mDeliveryTimeButton.setText(mDeliveryTime);
						}
					}, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false).show();
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PAYMENT) {
			if (resultCode == RESULT_OK) {
				saveVisit(false);
			} else {
				mSubmit.setEnabled(true);
			}
		} else if (requestCode == REQUEST_TERMS) {
			// Back on the terms screen has already gone to the home screen.
			if (resultCode == RESULT_OK) {
				offerPrint();
			} else {
				endVisit();
			}
		}
	}

	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opState, Object extra) {
		if (api == Api.PRODUCT_DISPLAY && opState == OpStates.REFRESH_VIEW) {
			// The order lines SaveVisit stores and the gross cases and units shown come from here.
			applicationModel.getVisitsModel().getActiveVisitData().populateSkusForDisplay();
			showSummary();
		}
		if (api != Api.GET_GPS_BASED_LOCATION || !mGetGpsDataProgress) {
			return;
		}
		if (opState == OpStates.OPERATION_RESULT_TRUE) {
			mGetGpsDataProgress = false;
			dismissProgress();
			applicationModel.getVisitsModel().getActiveVisitData().setEnableLocation(true);
			onLocationDone();
		} else if (opState == OpStates.OPERATION_RESULT_FALSE) {
			mGetGpsDataProgress = false;
			dismissProgress();
			// Without a fix the visit is saved only when the company does not demand one.
			if (applicationModel.getGetCompanyInfoModel().isLocationOnSubmit()) {
				mSubmit.setEnabled(true);
				showMessage(String.valueOf(extra));
			} else {
				onLocationDone();
			}
		}
	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opState) {
	}
}
