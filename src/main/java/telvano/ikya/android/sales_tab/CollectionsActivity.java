/*
 * Records a payment collected from the current outlet and keeps the local ledgers in step with it.
 * Opening or resuming the screen redraws this outlet's pending invoices from TelvanoPendingPayment
 * and asks the payment model to refetch them from the server, but only when no TelvanoCollections
 * row still has done='0'. A Make Payment tap checks the mode and the fields that mode needs. It
 * then writes a TelvanoCollections row and a TelvanoCollectionsPending row sharing one transaction
 * id, applies the amount to pending invoices oldest first, lowers the outlet balance, and adds
 * reprint and invoice tracker entries. Server results for fetching the list and for posting a
 * payment arrive through onRecieveMajorUpdate, which reloads the list or re-enables the button.
 */
package telvano.ikya.android.sales_tab;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseFragmentActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.adapter.CustomCursorLoader;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.Constant;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.util.AndroidCameraUtil;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Covers the SimpleDateFormat instances below, which are built without an explicit Locale.
 */
@SuppressLint("SimpleDateFormat")
public class CollectionsActivity extends BaseFragmentActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * Matches the camera result in onActivityResult to the request made by startCameraActivity.
	 */
	private static int PICTURE_REQUEST_CODE = 1200;
	private final String TAG = this.getClass().getSimpleName();
	private DatePicker mDatePicker, mDatePickerForCheck;
	private Button mMakePayment;
	private LinearLayout mPendingPayments, mBankLayout;
	private TextView mPendingAmount, mTransactionCheckTv;
	private EditText mAmount, mBankName, mChequeNumber, mTxnNumber;
	private Spinner mPaymentMode;
	private Cursor mCursor;
	private String mOutletId;
	private ImageButton imageButton;
	/**
	 * Handed to CustomCursorLoader, but the rows it loads come from the raw query set with
	 * setQuery in onCreateLoader.
	 */
	private final Uri COLLECTIONS_URI = Uri
			.parse("content://telvano.ikya.android/collections");
	/**
	 * Set by updatePendingAmount and written as the balance column of the new
	 * TelvanoCollectionsPending row.
	 */
	public double balanceRemaning = 0;
	/**
	 * Kept from the last Make Payment tap because clearFields empties the amount box before
	 * updateOutletList reads this value.
	 */
	private double mAmountEntered = 0.00;
	/**
	 * Cheque photo from the camera screen, stored as checkPic. While it is non-null, onResume
	 * skips its refresh, so coming back from the camera does not wipe the form through
	 * showPendingPayments and clearFields.
	 */
	byte[] imageBytes;
	private String COLLECTIONS_PENDING_QUERY = "select * from TelvanoCollectionsPending where balance>0.0";
	/**
	 * onCreateLoader replaces this with an outlet-filtered query ordered by created DESC, which
	 * updatePendingAmount then reuses.
	 */
	private String mQuery = COLLECTIONS_PENDING_QUERY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.st_collections);

		mMakePayment = (Button) findViewById(R.id.makePayment);
		mPendingAmount = (TextView) findViewById(R.id.collectionTotalAmount);
		mAmount = (EditText) findViewById(R.id.collectionAmountPay);
		imageButton = (ImageButton) findViewById(R.id.check_image);
		setupPaymentModeSpinner();
		mBankLayout = (LinearLayout) findViewById(R.id.collectionBankDataLayout);
		mDatePicker = (DatePicker) findViewById(R.id.collectionDatePicker);
		mDatePickerForCheck = (DatePicker) findViewById(R.id.collectionDatePickerCheck);
		mBankName = (EditText) findViewById(R.id.collectionBankName);
		mChequeNumber = (EditText) findViewById(R.id.collectionChequeNumber);
		mTxnNumber = (EditText) findViewById(R.id.collectionTXN_Number);
		mTransactionCheckTv = (TextView) findViewById(R.id.transaction_check_tv);
		mPendingPayments = (LinearLayout) findViewById(R.id.pending_payments);

		mMakePayment.setOnClickListener(onMakePaymentClick);
		// Starts disabled. showPendingPayments or clearFields enables it once the list has been
		// drawn.
		mMakePayment.setEnabled(false);
		imageButton.setOnClickListener(mImageButtonClickListener);

		// Read once here. Every outlet-filtered query on this screen uses it.
		mOutletId = application.getApplicationModel().getOutletId();

			String nonSendCollection = applicationModel.getDbHelper()
					.getStringForSqlQuery(
							"Select count(*) from TelvanoCollections where done='0' ");

			int totalNonSendCollection = NumberUtils
					.parseInt(nonSendCollection);
			Logg.i(TAG, "total Unsent collection " + totalNonSendCollection);
			// The server refetch happens only when every local collection has been sent, that is,
			// when no row has done='0'.
			if (totalNonSendCollection == 0) {
				applicationModel.getBeatWiseOutletModel().getOutletDetail();
				String balance = applicationModel.getBeatWiseOutletModel()
						.getOutletBalance(mOutletId);
				mPendingAmount.setText(balance);
				((TelvanoApp) getApplication()).getApplicationModel()
						.getPaymentModel().doHttp();
			}

		// Loader id 0 is also the id used by every restartLoader call, so each reload ends in
		// onLoadFinished.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	protected void onStart() {
		super.onStart();

			// Runs each time the screen becomes visible, so the balance shown follows the outlet
			// model.
			String balance = applicationModel.getBeatWiseOutletModel()
					.getOutletBalance(mOutletId);
			mPendingAmount.setText(balance);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-null image means the camera screen just returned with a cheque photo. The refresh
		// is skipped so the half-filled form survives.
		if (imageBytes == null) {

				String nonSendCollection = applicationModel.getDbHelper()
						.getStringForSqlQuery(
								"Select count(*) from TelvanoCollections where done='0' ");

				int totalNonSendCollection = NumberUtils
						.parseInt(nonSendCollection);
				Logg.i(TAG, "total Unsent collection " + totalNonSendCollection);
				if (totalNonSendCollection == 0) {
					((TelvanoApp) getApplication()).getApplicationModel()
							.getPaymentModel().doHttp();
				}
				String balance = applicationModel.getBeatWiseOutletModel()
						.getOutletBalance(mOutletId);
				mPendingAmount.setText(balance);
			showPendingPayments();
		}
	}

	@Override
	public void onBackPressed() {
		getParent().onBackPressed();
	}

	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opStates, Object taskData) {
		switch (api) {

		case GET_PENDING_PAYMENTS:
			switch (opStates) {
			case HTTP_HEADERS_SET:
				showToast("Fetching Pending payments list",
						Toast.LENGTH_SHORT);
				break;

			case OPERATION_RESULT_TRUE:
				showToast("Received Pending payments list",
						Toast.LENGTH_SHORT);
				getSupportLoaderManager().restartLoader(0, null, this);
				break;

			case OPERATION_RESULT_FALSE:
				showToast("Failed to get Pending payments list",
						Toast.LENGTH_SHORT);
				break;
			}
			break;

		case MAKE_PENDING_PAYMENT:
			switch (opStates) {
			case OPERATION_RESULT_FALSE:
				showToast("Payment was unsuccessful!", Toast.LENGTH_SHORT);
				break;

			case OPERATION_RESULT_TRUE:

				// Success is decided by the response held in the make-payment model, not by
				// taskData.
				PostBasicResponse response = ((TelvanoApp) getApplication())
						.getApplicationModel()
						.getCollectionsMakePaymentModel().getResponse();

				if (response != null) {
					if (response.getResult()) {
						showToast("Payment made successfully!",
								Toast.LENGTH_SHORT);

							clearFields();
							updateOutletList();
							showToast("Refreshing pending payments!",
									Toast.LENGTH_SHORT);

							// get pending payments
							((TelvanoApp) getApplication())
							.getApplicationModel().getPaymentModel()
							.doHttp();
							showPendingPayments();
					} else {
						showToast("Payment was unsuccessful!",
								Toast.LENGTH_SHORT);
					}
				} else {
					showToast("Payment was unsuccessful!",
							Toast.LENGTH_SHORT);
				}

				break;
			}

			// Reached for every MAKE_PENDING_PAYMENT state, so the button comes back after both
			// success and failure.
			mMakePayment.setEnabled(true);
			break;

		}

	}

	/**
	 * Opens the AndroidCamera screen for a result, or only shows a toast when the device reports
	 * no camera.
	 */
	protected void startCameraActivity() {

		boolean hascamera = AndroidCameraUtil.checkCameraHardware(this);
		if (hascamera) {

			Intent cameraintent = new Intent(this, AndroidCamera.class);
			cameraintent.putExtra("save_value", "7");
			startActivityForResult(cameraintent, PICTURE_REQUEST_CODE);

		} else {
			showToast("Camera hardware not found", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == PICTURE_REQUEST_CODE) {

			Logg.d(TAG, "result code" + requestCode);
			if (data != null) {
				// The full bytes are kept for the database. Only a 120x120 copy, scaled without
				// filtering, goes on the button.
				imageBytes = data.getByteArrayExtra("data");
				Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0,
						imageBytes.length);
				if (bitmap != null) {
					imageButton.setImageBitmap(Bitmap.createScaledBitmap(
							bitmap, 120, 120, false));
				}
			}
		} else {
			// Reached for any other request code.
			Logg.i(TAG, "Image is not present");
		}
	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opStates) {
	}

	/**
	 * Rebuilds the list from TelvanoPendingPayment, showing only rows whose outlet_id matches the
	 * current outlet, ignoring case. It calls clearFields, so any amount or bank details typed so
	 * far are lost.
	 */
	private void showPendingPayments() {
		mPendingPayments.removeAllViews();
		clearFields();
		mMakePayment.setEnabled(true);

		// Reads the whole table and filters by outlet in Java below, rather than passing a
		// selection to the query.
		mCursor = applicationModel.getDbHelper().query("TelvanoPendingPayment",
				null, null, null, null, null, null);

		if (mCursor != null && mCursor.getCount() > 0) {
			LayoutInflater in = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			while (mCursor.moveToNext()) {

				String outletId = mCursor.getString(mCursor
						.getColumnIndex("outlet_id"));

				if (outletId
						.equalsIgnoreCase(application.getApplicationModel()
								.getOutletId())) {

					View v = in.inflate(R.layout.pending_payment_item, null);
					TextView text = (TextView) v.findViewById(R.id.date);
					TextView text1 = (TextView) v.findViewById(R.id.debit);
					TextView text2 = (TextView) v.findViewById(R.id.credit);
					TextView text3 = (TextView) v
							.findViewById(R.id.pending_amount);

					String fordates = mCursor.getString(mCursor
							.getColumnIndex("fordates"));
					String invoiceId = mCursor.getString(mCursor
							.getColumnIndex("invoice_id"));
					String roundAmt = mCursor.getString(mCursor
							.getColumnIndex("round_amt"));
					String pendingAmt = mCursor.getString(mCursor
							.getColumnIndex("pending_amt"));

					text.setText(fordates);
					text1.setText(invoiceId);
					text2.setText(roundAmt);
					text3.setText(pendingAmt);

					mPendingPayments.addView(v);
				}
			}
		}
		mCursor.close();
		// Puts the real balance back after clearFields set the label to "0".
		mPendingAmount.setText(applicationModel.getBeatWiseOutletModel()
				.getOutletBalance(mOutletId));
	}

	/**
	 * Sums the given column over this outlet's TelvanoCollectionsPending rows. The type is joined
	 * straight into the SQL, so it must be a column name.
	 */
	public String getTotal(String type) {
		String total = "select sum(" + type
				+ ") from TelvanoCollectionsPending where outlet_id='"
				+ mOutletId + "' order by created" + " DESC";
		// Runs through the offline-orders helper's getStringForSqlQuery rather than getDbHelper.
		return ((TelvanoApp) getApplication()).getApplicationModel()
				.getSendOfflineOrders().getStringForSqlQuery(total);
	}

	private String getDateString() {
		// Date's deprecated constructor counts years from 1900 and months from 0. DatePicker
		// months are also 0-based, so only the year needs shifting. The result is formatted as
		// yyyy-MM-dd.
		Date date = new Date(mDatePicker.getYear() - 1900,
				mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	private String getDateStringForCheck() {
		// Same conversion as getDateString, but reads the cheque date picker.
		Date date = new Date(mDatePickerForCheck.getYear() - 1900,
				mDatePickerForCheck.getMonth(),
				mDatePickerForCheck.getDayOfMonth());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	public void clearFields() {

		// applicationModel may not be set yet. initActivity is called first in that case.
		if (applicationModel == null)
			initActivity();
		int modelTaskCount = applicationModel
				.getCollectionsMakePaymentModel().getActiveTasksCount();
		// The button is re-enabled only while the make-payment model has at most one active task.
		if (modelTaskCount <= 1) {

			mMakePayment.setEnabled(true);
		}
		mAmount.setText("");
		mBankName.setText("");
		mChequeNumber.setText("");
		String paymentMode = (String) mPaymentMode.getSelectedItem();
		// A cheque selection, including the "Cheque/DD" label, is kept so updateOutletList can
		// still see it, with its bank fields shown. Any other mode resets the spinner to position 0
		// and hides them.
		if (paymentMode.equalsIgnoreCase("cheque") || paymentMode.equalsIgnoreCase("Cheque/DD")) {
			paymentMode = "check";
		}
	
		if (!paymentMode.equalsIgnoreCase("check")) {
			
			mPaymentMode.setSelection(0);
			mBankLayout.setVisibility(View.GONE);
		}

		mPendingAmount.setText("0");
		Time now = new Time();
		now.setToNow();

		// Both pickers go back to today, whichever of them is visible.
		mDatePicker.updateDate(now.year, now.month, now.monthDay);
		mDatePickerForCheck.updateDate(now.year, now.month,
				now.monthDay);
		mPendingPayments.removeAllViews();
		imageButton.setImageResource(R.drawable.cam_icon_new);
		// Clearing the photo also lets the next onResume refresh the screen again.
		imageBytes = null;
		mMakePayment.requestFocus();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Drops the balance>0.0 filter and limits rows to this outlet, newest first.
		COLLECTIONS_PENDING_QUERY = "select * from TelvanoCollectionsPending";
		mQuery = COLLECTIONS_PENDING_QUERY + " where outlet_id='"
				+ mOutletId + "' order by created" + " DESC";
		CustomCursorLoader customCursorLoader = new CustomCursorLoader(
				getApplicationContext(), COLLECTIONS_URI, null, null, null,
				null);
		customCursorLoader.setQuery(mQuery);
		customCursorLoader.setApplicationModel(((TelvanoApp) getApplication())
				.getApplicationModel());
		return customCursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// The loaded rows are only counted for the log. showPendingPayments replaces mCursor with
		// its own TelvanoPendingPayment query and draws from that.
		mCursor = data;
		Logg.i(TAG + "total row", "" + mCursor.getCount());
		showPendingPayments();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> data) {
		// Drops the reference so no released cursor is kept.
		mCursor = null;

	}

	/**
	 * Reads only the first row of mQuery, the newest TelvanoCollectionsPending row for this outlet
	 * since onCreateLoader orders by created DESC. It stores that row's balance minus the payment
	 * in balanceRemaning. Example: balance 1000 and 250 paid give 750. With no rows,
	 * balanceRemaning keeps whatever value it last held.
	 */
	private void updatePendingAmount(double amountPaid) {
		Cursor cursor = applicationModel
				.getDbHelper()
				.rawQuery(
						mQuery,
						null);

		if (cursor != null) {

			if (cursor.moveToNext()) {
				// The balance is stored as text and parsed to a double here.
				double pendingAmount = NumberUtils.parseDouble(cursor
						.getString(cursor.getColumnIndex("balance")));

				cursor.getString(cursor
						.getColumnIndex("transaction_id"));

				pendingAmount = pendingAmount - amountPaid;
				balanceRemaning = pendingAmount;

			}
			cursor.close();
		}
	}

	private View.OnClickListener mImageButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startCameraActivity();

		}
	};

	/**
	 * Lowers the stored outlet balance by mAmountEntered unless the selected mode reads as a
	 * cheque. A cheque leaves the balance unchanged. Example: a balance of 1000 with 300 cash
	 * becomes 700, while 300 by cheque leaves 1000. The rounded value goes to the active visit and
	 * to the outlet list.
	 */
	private void updateOutletList() {
		String balance = applicationModel.getBeatWiseOutletModel()
				.getOutletBalance(mOutletId);
		double updatedBalance = NumberUtils.parseDouble(balance);
		String paymentMode = (String) mPaymentMode
				.getSelectedItem();
		if (paymentMode.equalsIgnoreCase("cheque") || paymentMode.equalsIgnoreCase("Cheque/DD")) {
			paymentMode = "check";
		}
		if (!paymentMode.equalsIgnoreCase("check")) {
			updatedBalance -= mAmountEntered;
		}
		// Returns the spinner to its first entry, which the Make Payment check treats as no mode
		// chosen.
		mPaymentMode.setSelection(0);
		String updatedBalanceStr = NumberUtils.roundOff(updatedBalance);
		applicationModel.getVisitsModel().getActiveVisitData()
				.setBalance(updatedBalanceStr);
		applicationModel.getBeatWiseOutletModel().updateOutletsListDone(updatedBalance, "1",
				null, null, 1);
	}

	private View.OnClickListener onMakePaymentClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Position 0 is not a payment mode, so a real mode must be picked first.
			if (mPaymentMode.getSelectedItemPosition() == 0) {
				showError("Please select payment mode");
			} else {
				String amount = mAmount.getText().toString().trim();

				mAmountEntered = NumberUtils.parseDouble(mAmount
						.getText().toString().trim());

				double amountPaid = NumberUtils.parseDouble(amount);

				// Zero and negative amounts are rejected, and focus goes back to the amount box.
				if (amountPaid <= 0) {
					showError("Please enter amount (greater than 0)");
					mAmount.requestFocus();
				} else {
					String payment = null;
					// Maps spinner labels to stored codes: "Cheque/DD" to check, "Cash" or "Cash
					// (legal only)" to cash, and "RTGS/NEFT" to online.
					if (mPaymentMode.getSelectedItem()
							.equals("Cheque/DD"))
						payment = "check";
					else if (mPaymentMode.getSelectedItem().equals("Cash")||mPaymentMode.getSelectedItem().equals("Cash (legal only)"))
						payment = "cash";
					else if (mPaymentMode.getSelectedItem()
							.equals("RTGS/NEFT"))
						payment = "online";

					String paymentMode = new String(payment);

					// Cheques need a bank name, a cheque number and a photo, checked in that
					// order. The first missing one gets focus, and the method returns before the
					// button is disabled.
					if (paymentMode.equalsIgnoreCase("check")
							|| paymentMode.equalsIgnoreCase("cheque")) {
						if (mBankName.getText().toString().trim().length() == 0) {

							showError("Please enter bank name");
							mBankName.requestFocus();
							return;
						} else if (mChequeNumber.getText().toString().trim()
								.length() == 0) {

							showError("Please enter cheque number");
							mChequeNumber.requestFocus();
							return;
						} else if (imageBytes == null) {
							showError("Please Take Check Image");
							imageButton.requestFocus();
							return;
						}

					}

					// Online payments need only a bank name. The transaction number box is not
					// checked.
					if (paymentMode.equalsIgnoreCase("online")) {
						if (mBankName.getText().toString().trim().length() == 0) {

							showError("Please enter bank name");
							mBankName.requestFocus();
							return;
						}

					}

					if (paymentMode.indexOf("cash") != -1) {
						paymentMode = "cash";
					}
					if (paymentMode.equalsIgnoreCase("cheque")) {
						paymentMode = "check";
					}
					
					// Disabled before any rows are written, so a second tap cannot record the same
					// payment twice.
					mMakePayment.setEnabled(false);

					String fordate = DateTimeUtil.getTodayFordate();

					String todayDate = DateTimeUtil.getTodaysDate();
					// The same id ties together the TelvanoCollections row, the
					// TelvanoCollectionsPending row, the reprint entry and the invoice tracker
					// entry.
					String transactionId = BasicUtil.getInvoiceId(applicationModel
                            .getGetUserInfoModel().getUserId());
					ContentValues values = new ContentValues();
					values.put("outlet_id", mOutletId);
					values.put("fordates", fordate);
					values.put("amount", "" + amountPaid);
					values.put("mode", paymentMode);
					values.put("bank_name", mBankName.getText().toString()
							.trim());
					// Cheques take their date from the cheque picker and their number from the
					// cheque box. Online payments use the other picker and the transaction id box.
					// Cash stores a date and no transaction number.
					if (paymentMode.equalsIgnoreCase("check")
							|| paymentMode.equalsIgnoreCase("cheque")) {
						values.put("transaction_date",
								getDateStringForCheck());
						values.put("transaction_num", mChequeNumber.getText()
								.toString().trim());
					} else if (paymentMode.equalsIgnoreCase("online")) {
						values.put("transaction_date", getDateString());
						values.put("transaction_num", mTxnNumber.getText()
								.toString().trim());
					} else {
						// paymentMode=cash
						values.put("transaction_date", getDateString());
					}

					// Null for every mode except a cheque with a photo.
					values.put("checkPic", imageBytes);
					values.put("transaction_id", transactionId);
					values.put("created", todayDate);

					applicationModel.getDbHelper().insert(
							"TelvanoCollections", null, values);

					// Must run before the TelvanoCollectionsPending insert below. Otherwise the
					// newest row read here would be the one being written, not the previous
					// balance.
					updatePendingAmount(amountPaid);

					ContentValues val = new ContentValues();

					// Records the collection kind as cashcollection, checkcollection or
					// onlinecollection.
					if (paymentMode.equalsIgnoreCase("cash"))
						val.put("transaction_type", "cashcollection");
					else if (paymentMode.equalsIgnoreCase("check")
							|| paymentMode.equalsIgnoreCase("cheque"))
						val.put("transaction_type", "checkcollection");
					else if (paymentMode.equalsIgnoreCase("online"))
						val.put("transaction_type", "onlinecollection");

					val.put("outlet_id", mOutletId);
					val.put("credit", amountPaid);
					val.put("debit", "--");
					val.put("fordates", todayDate);
					val.put("created", todayDate);
					// Holds the previous balance minus this payment. If the outlet had no earlier
					// rows, it keeps whatever value it last held.
					val.put("balance", balanceRemaning);
					val.put("transaction_id", transactionId);
					val.put("checkPic", imageBytes);

					applicationModel.getDbHelper().insert(
							"TelvanoCollectionsPending", null, val);

					// The pending invoices are reduced before showPendingPayments redraws them, so
					// the list already reflects this payment.
					updatePendingCollection(amountPaid);
					showPendingPayments();
					// showPendingPayments has already called clearFields. This second call runs
					// before updateOutletList, which depends on mAmountEntered rather than the
					// cleared amount box.
					clearFields();
						updateOutletList();

					// Reloading ends in onLoadFinished, which redraws the pending list again.
					getSupportLoaderManager().restartLoader(0, null,
							CollectionsActivity.this);
					
					// Adding invoice number for reprint
					String draft="0";	
					// Stored with draft "0".
					insertReprintData(transactionId,draft);
					// Adding invoice number to invoice tracker table
					insertInvoiceIdTrackerTable(transactionId,fordate);											
				}
			}
		}
	};

	/**
	 * Takes the outlet id and name from the active visit rather than from mOutletId.
	 */
	private void insertReprintData(String transactionid, String draft) {
		ContentValues values = new ContentValues();
		values.put("invoice_id", transactionid);
		values.put("outlet_id", applicationModel.getVisitsModel()
				.getActiveVisitData().getOutletId());
		values.put("outlet_name", applicationModel.getVisitsModel()
				.getActiveVisitData().getOutletName());
		values.put("draft", draft);
		Logg.i(TAG, "Reptint Data inserted ");
		applicationModel.getDbHelper().insert("TelvanoReprint",
				null, values);
	}

	/**
	 * Writes a tracker row already marked done=1. The invoice date and time come from BasicUtil,
	 * and the submission time is formatted yyyy-MM-dd HH:mm:ss.
	 */
	public void insertInvoiceIdTrackerTable(final String invoiceid,
			String fordate) {
		Logg.d(TAG, "Inserting into Invoice Tracker Table");
		final ContentValues values = new ContentValues();
		values.put("invoice_id", invoiceid);
		values.put("invoice_date", BasicUtil.getInvoiceDate());
		values.put("invoice_time", BasicUtil.getInvoiceTime());
		values.put("fordates", fordate);
		values.put("done", 1);
		values.put("submissiontime",
				DateTimeUtil.getTodaysDate("yyyy-MM-dd HH:mm:ss"));

		applicationModel.getDbHelper().insert(
				"TelvanoDSInvoiceTracker", null, values);
	}

	/**
	 * Applies a payment to this outlet's pending invoices in fordates order, comparing them as
	 * text. An invoice the payment fully covers is deleted and the rest carries on to the next
	 * one. Example: invoices of 300 and 500 paid with 400 delete the first and leave the second at
	 * 400. An exact match such as 300 on 300 updates the row to 0 rather than deleting it, because
	 * the test uses <=.
	 */
	private void updatePendingCollection(double amountPaid) {

		Cursor cursor = applicationModel
				.getDbHelper()
				.query("TelvanoPendingPayment",
						null,
						"outlet_id='"
								+ applicationModel.getVisitsModel()
										.getActiveVisitData().getOutletId()
								+ "'", null, null, null, "fordates ASC ");

		if (cursor != null) {
			while (cursor.moveToNext()) {
				double pendingAmount = NumberUtils.parseDouble(cursor
						.getString(cursor.getColumnIndex("pending_amt")));

				String invoiceId = cursor.getString(cursor
						.getColumnIndex("invoice_id"));

				// The payment ends inside this invoice: its new remainder is written and the
				// method stops.
				if (amountPaid <= pendingAmount) {
					pendingAmount = pendingAmount - amountPaid;

					ContentValues value = new ContentValues();
					value.put("pending_amt", pendingAmount);
					applicationModel
							.getDbHelper()
							.update("TelvanoPendingPayment", value,
									"invoice_id" + "='" + invoiceId + "'", null);

					return;
				}

				applicationModel.getDbHelper().delete("TelvanoPendingPayment",
						"invoice_id='" + invoiceId + "'", null);

				// Anything left after every invoice has been deleted is not stored here.
				amountPaid = amountPaid - pendingAmount;
			}
		}
	}
	
	//listener for selection of payment mode
	private AdapterView.OnItemSelectedListener onPaymentModeSelection = new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int pos, long id) {
					// Cheque labels show the cheque number, the photo button and the cheque
					// picker. RTGS/NEFT shows the transaction id and the other picker. Any other
					// mode hides the whole bank section.
					String option = (String) parent.getItemAtPosition(pos);
					
					if (option.equalsIgnoreCase("check")||option.equalsIgnoreCase("Cheque/DD")) {
						mTransactionCheckTv.setText("Cheque No./DD");
						mBankLayout.setVisibility(View.VISIBLE);

						Time now = new Time();
						now.setToNow();

						// The cheque picker is reset to today, and no future-date check is
						// attached to it.
						mDatePicker.setVisibility(View.GONE);
						mDatePickerForCheck.setVisibility(View.VISIBLE);
						mDatePickerForCheck.updateDate(now.year, now.month,
								now.monthDay);

						mTxnNumber.setVisibility(View.GONE);
						imageButton.setVisibility(View.VISIBLE);
						mChequeNumber.setVisibility(View.VISIBLE);

					} else if (option.equalsIgnoreCase("RTGS/NEFT")) {
						mTransactionCheckTv.setText("Txn. Id.");
						mBankLayout.setVisibility(View.VISIBLE);
						mTxnNumber.setVisibility(View.VISIBLE);
						imageButton.setVisibility(View.GONE);
						mChequeNumber.setVisibility(View.GONE);

						Time now = new Time();
						now.setToNow();

						mDatePickerForCheck.setVisibility(View.GONE);
						mDatePicker.setVisibility(View.VISIBLE);

						// Taken when RTGS/NEFT is selected, so a future date is pulled back to
						// that day's date, not to the time of the change.
						final Calendar cal = Calendar.getInstance();
						// Each RTGS/NEFT selection re-inits the picker to today with a fresh
						// listener.
						mDatePicker.init(now.year, now.month, now.monthDay,
								new DatePicker.OnDateChangedListener() {

									@Override
									public void onDateChanged(
											DatePicker view, int year,
											int monthOfYear, int dayOfMonth) {

										Calendar calSelected = Calendar
												.getInstance();
										// calSelected keeps the current time of day and is built
										// before today. Choosing today therefore never counts as
										// after, and only later days are reset.
										calSelected.set(year, monthOfYear,
												dayOfMonth);
										long dateMilli = calSelected
												.getTimeInMillis();

										Date d = new Date(dateMilli);
										Date today = new Date();

										// Future dates are reset to today
										if (d.after(today)) {
											mDatePicker.updateDate(
													cal.get(Calendar.YEAR),
													cal.get(Calendar.MONTH),
													cal.get(Calendar.DAY_OF_MONTH));
										}
									}

								});
					} else {
						mBankLayout.setVisibility(View.GONE);
					}
						
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			};
	
			
	//Setting the spinner for Payment Mode
	private void setupPaymentModeSpinner() {
		// The listener is attached here, and the entries come from getPaymentModes.
		mPaymentMode = (Spinner) findViewById(R.id.collectionPaymentSpinner);
		mPaymentMode.setOnItemSelectedListener(onPaymentModeSelection);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				CollectionsActivity.this,
				android.R.layout.simple_spinner_item, getPaymentModes());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mPaymentMode.setAdapter(adapter);
	}

	/**
	 * Loads the payment modes from resources. For the company matched by the constant, the first
	 * "Cash" entry becomes "Cash (legal only)", which the Make Payment mapping also treats as
	 * cash.
	 */
	private String[] getPaymentModes(){
		String[] paymentModes = getResources().getStringArray(R.array.collections_payment);
		
		for (int i=0; i< paymentModes.length; i++){
			if (applicationModel.getGetCompanyInfoModel().isCompany(Constant.PARIJAT_COMPANY_ID)){
				if(paymentModes[i].equalsIgnoreCase("Cash") ){
					paymentModes[i] = paymentModes[i]+" (legal only)";
					// Only the first "Cash" entry is relabelled.
					break;
				}
			}
		}
		return paymentModes;
	}


	}
