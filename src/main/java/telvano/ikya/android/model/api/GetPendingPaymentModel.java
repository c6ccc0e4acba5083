/*
 * Downloads the pending invoices for the current outlet and warehouse and stores one database row
 * per invoice. doHttp resets the parsed data and starts a GET through the base model's
 * downloadData. The base model then reports each stage back through handleDownloadedData: a
 * successful HTTP stage leads to defnParseData, and a successful parse leads to defnDbStore. The
 * PendingPayment field carries the parsed result from the parse step to the store step. Progress
 * and failures are broadcast as major update intents under GET_PENDING_PAYMENTS.
 */
package telvano.ikya.android.model.api;

import android.content.ContentValues;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PPayment;
import telvano.ikya.android.data.PendingInvoice;
import telvano.ikya.android.data.PendingPaymentData;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

/**
 * Fetches the pending invoices of the current outlet and warehouse and writes one
 * TelvanoPendingPayment row per invoice, tagged with the current outlet id.
 */
public class GetPendingPaymentModel extends BaseModel {

	private String TAG = getClass().getSimpleName();

	ApiExecContainer apiContainer = null;
	/**
	 * Filled by defnParseData and read by defnDbStore. doHttp sets it back to null before every
	 * request.
	 */
	PendingPaymentData PendingPayment = null;

	public GetPendingPaymentModel(ApplicationModel inApplicationModel) {
		super(inApplicationModel);
	}

	public void doHttp() {
		PendingPayment = null;
		defnDownloadData();
	}

	private void defnDownloadData() {
		// ZERO_OP_STATE tells listeners that a new request has started.
		notifyProgressUpdate(OpStates.ZERO_OP_STATE);

		apiContainer = new ApiExecContainer();

		apiContainer.setHttpMode(HttpMode.GET);
		apiContainer.setResponseType(ResponseType.STRING);
		stringDomain = application.getDomainUrl();
		// The full URL is the domain, the endpoint path and the query string built by getUrl.
		apiContainer.setStringUrl(stringDomain + "outlets/getpendinginvoices" + getUrl());
		Logg.i(TAG, stringDomain + "outlets/getpendinginvoices"+ getUrl());
		downloadData(apiContainer);
		apiContainer.setStringCookie(application.getDomainCookie());
		stringUserAgent = "Android";
		apiContainer.setApiEnum(Api.GET_PENDING_PAYMENTS);
		apiContainer.setGsonClassOfT(PendingPaymentData.class);
		apiContainer.setGsonObject(PendingPayment);
	}

	public String getUrl() {

		// This requires an active visit. The ids are appended as they are: outlet id 7 and
		// warehouse id 3 give "?outletId=7&warehouseId=3".
		String warehouseId = applicationModel.getVisitsModel().getActiveVisitData().getWarehouseId();
		String outletId = application.getApplicationModel().getOutletId();
		String url = "?outletId=" + outletId  + "&warehouseId="+ warehouseId ;
				Logg.i(TAG, url);
		return url;
	}
	
	@Override
	public void handleDownloadedData(ApiExecContainer mContainer) {
		SubApiModelOp subop = mContainer.getSubModelOperation();
		SubOpState subopst = mContainer.getSubOpState();

		// Dispatches on the stage the base model reports. A successful HTTP stage with a string
		// response goes to parsing, and a successful parse goes to storing. A failed HTTP stage or
		// a failed parse reports OPERATION_RESULT_FALSE. Any other combination sends no
		// notification.
		if (subop == SubApiModelOp.HTTP) {
			if (subopst == SubOpState.TRUE) {
				if (mContainer.getResponseType() == ResponseType.STRING) {
					callParseData(mContainer);
					Logg.d(TAG, "Response received: " + mContainer.getStringResponse().trim());
				}
			} else if (SubOpState.FAIL == subopst) {
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			}
		} else if (subop == SubApiModelOp.PARSETODOM) {
			if (subopst == SubOpState.TRUE) {
				callDbStore(mContainer);
			} else {
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
			}
		}
	}

	@Override
	public void notifyProgressUpdate(OpStates inState) {
		application.SendMajorUpdateIntent(Api.GET_PENDING_PAYMENTS, inState, 0);
	}

	@Override
	public void notifyProgressUpdate(OpStates inState, Object obj) {
		// obj must be a String or null, otherwise the cast throws ClassCastException.
		application.SendMajorUpdateIntent(Api.GET_PENDING_PAYMENTS, inState, (String) obj);
	}

	@Override
	public void defnParseData(ApiExecContainer mApiContainer) {
		// Only a non-null Gson object marks the parse TRUE, which lets handleDownloadedData go on
		// to callDbStore.
		PendingPayment = (PendingPaymentData) mApiContainer.getGsonObject();
		if (PendingPayment != null) {
			mApiContainer.setSubOpState(SubOpState.TRUE);
		} else {
			mApiContainer.setSubOpState(SubOpState.FAIL);
		}
	}

	@Override
	public void defnDbStore(ApiExecContainer mApiContainer) {
		insertToDb(PendingPayment);
		// Success is reported after the inserts, even when they inserted nothing.
		notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
	}

	private void insertToDb(final PendingPaymentData pendingPayment) {
		// When there is no data or no invoice list, no rows are written.
		if (pendingPayment != null && pendingPayment.getPendingInvoices() != null) {
			for (PendingInvoice pendingInvoice : PendingPayment.getPendingInvoices()) {
				PPayment pPayment = pendingInvoice.getPayment();
				ContentValues values = new ContentValues();
				values.put("id", pPayment.getId());
				values.put("invoice_id", pPayment.getInvoiceid());
				values.put("fordates", pPayment.getCreated());
				values.put("bill_no", pPayment.getBillno());
				values.put("round_amt", pPayment.getRoundedamount());
				values.put("pending_amt", pPayment.getPendingamount());
				// Each row takes the outlet id that is current at insert time.
				values.put("outlet_id", application.getApplicationModel().getOutletId());
				applicationModel.getDbHelper().insert("TelvanoPendingPayment", null, values);
			}
		}
	}

	/**
	 * This model has no file storage and no rebuilding from file or database, so these return
	 * null.
	 */
	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer mApiContainer) {
		return null;
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer mContainer) {
		return null;
	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer mApiContainer) {
		return null;
	}
}
