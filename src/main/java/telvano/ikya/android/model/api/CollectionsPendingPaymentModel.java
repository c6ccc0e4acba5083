/*
 * Downloads the current outlet's sale ledger for the span from one month ago to today and
 * bulk-inserts its entries into TelvanoCollectionsPending. doHttp sets an in-progress flag and
 * starts a GET through the inherited download flow. handleDownloadedData then moves from the HTTP
 * step to parsing, and from parsing to the database store, clearing the flag wherever the chain
 * stops. getUrl builds the query string and also sets outletId, which bindCollections writes into
 * every inserted row, so the store step depends on getUrl having run for the same outlet.
 * insertPendingPayment adds single local ledger rows whose balance is derived from the outlet's
 * stored balance.
 */
package telvano.ikya.android.model.api;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.DData;
import telvano.ikya.android.data.MPendingPayment;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.data.NewVisit;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Fetches the outlet's sale ledger for the last month and writes it into TelvanoCollectionsPending.
 */
public class CollectionsPendingPaymentModel extends BaseModel {

    String TAG = getClass().getSimpleName();
    /**
     * Reset to null at the start of each fetch and set by defnParseData; while it is null,
     * getCount reports 0.
     */
    MPendingPayment mPendingPayment = null;
    ApiExecContainer apiContainer = null;
    String PENDING_PAYMENTS = "TelvanoPendingPayments";
    /**
     * Set in getUrl and read in bindCollections, so every stored row carries the outlet that was
     * current when the URL was built.
     */
    String outletId = null;
    private boolean mProgress;
    private NewVisit mnewVisit = null;
    /**
     * The order must match bindCollections, which fills placeholders 1 to 10 in exactly this
     * sequence: transaction_id first, transaction_type last.
     */
    private String[] mFields = {"transaction_id", "fordates", "debit", "credit", "balance", "payment_id", "outlet_id", "type", "created", "transaction_type"};

    public CollectionsPendingPaymentModel(ApplicationModel applicationModel) {
        super(applicationModel);

        mPendingPayment = null;
        apiContainer = new ApiExecContainer();
        apiContainer.setApiEnum(Api.GET_PENDING_PAYMENTS);
        apiContainer.setGsonClassOfT(MPendingPayment.class);
        apiContainer.setGsonObject(mPendingPayment);
        apiContainer.setFileName(PENDING_PAYMENTS);
    }

    /**
     * The mProgress flag drops repeat calls while a fetch is running. It is cleared after a failed
     * HTTP step, after a failed parse or after the database store.
     */
    public void doHttp() {
        if (!mProgress) {
            mProgress = true;
            // Clearing the old ledger before the request means getCount returns 0 until the new
            // one is parsed.
            mPendingPayment = null;
            defnDownloadData();
        }
    }

    public void handleDownloadedData(ApiExecContainer apiContainer) {

        SubApiModelOp subop = apiContainer.getSubModelOperation();
        SubOpState subopst = apiContainer.getSubOpState();

        // After a failed HTTP step or a non-string reply, only the flag is cleared; this branch
        // sends no result broadcast.
        if (subop == SubApiModelOp.HTTP) {
            if (subopst == SubOpState.TRUE) {
                if (apiContainer.getResponseType() == ResponseType.STRING) {
                    callParseData(apiContainer);
                    Logg.d(TAG, "Response received: " + apiContainer.getStringResponse().trim());
                } else {
                    mProgress = false;
                }
            } else {
                mProgress = false;
            }
        } else if (subop == SubApiModelOp.PARSETODOM) {
            if (subopst == SubOpState.TRUE) {
                callDbStore(apiContainer);
            } else {
                mProgress = false;
                notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
            }
        }
    }

    public void notifyProgressUpdate(OpStates opStates) {
        application.SendMajorUpdateIntent((Api.GET_PENDING_PAYMENTS), opStates, (Integer) 0);
    }

    public void notifyProgressUpdate(OpStates opStates, Object object) {
        application
                .SendMajorUpdateIntent((Api.GET_PENDING_PAYMENTS), opStates,
                        (String) object);
    }

    public int getCount() {
        // Returns 0 when nothing has been parsed; otherwise the number of ledger entries.
        return mPendingPayment != null ? mPendingPayment.getDData().size() : 0;
    }

    public MPendingPayment getPendingPayment() {
        return mPendingPayment;
    }

    public ApiExecContainer getApiContainer() {
        return apiContainer;
    }

    /**
     * Besides returning the query string, this method overwrites outletId with the application's
     * current outlet.
     */
    public String getUrl() {
        mnewVisit = new NewVisit(
                applicationModel, applicationModel.getGetSchemesApiModel());
        outletId = application.getApplicationModel().getOutletId();

        String warehouseId = applicationModel.getVisitsModel().getActiveVisitData().getWarehouseId();
        Calendar cal = Calendar.getInstance();
        Date today = cal.getTime();
        // Calendar.add clamps to the end of the shorter month; on the 31st, after a 30-day month,
        // the from-date becomes the 30th of that month.
        cal.add(Calendar.MONTH, -1); // to get previous month
        Date prevmonthdate = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateafter = sdf.format(today);
        String dateprev = sdf.format(prevmonthdate);

        // The result starts with "?" and is appended straight after the endpoint path, with both
        // dates in yyyy-MM-dd.
        String url = "?outletId=" + outletId + "&warehouseId=" + warehouseId + "&fromDate=" + dateprev + "&toDate=" + dateafter;
        Logg.i(TAG, url);
        return url;
    }

    private void defnDownloadData() {
        notifyProgressUpdate(OpStates.ZERO_OP_STATE);
        apiContainer.setHttpMode(HttpMode.GET);
        apiContainer.setResponseType(ResponseType.STRING);
        stringCookie = application.getDomainCookie();
        stringUserAgent = "Android";
        stringDomain = application.getDomainUrl();
        // getUrl runs twice here, once for the URL and once for the log, and each run re-reads
        // outletId.
        apiContainer.setStringUrl(stringDomain + "outlets/getoutletsaleledger" + getUrl());
        Logg.i(TAG, stringDomain + "outlets/getoutletsaleledger" + getUrl());
        apiContainer.setStringCookie(stringCookie);
        apiContainer.setStringUserAgent(stringUserAgent);
        downloadData(apiContainer);
    }

    public void defnParseData(ApiExecContainer apiContainer) {
        // Parsing only keeps the object; success is broadcast after the database store.
        mPendingPayment = (MPendingPayment) apiContainer.getGsonObject();
    }

    public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
        return null;
    }

    /**
     * The rows are inserted before the flag is cleared and success is broadcast, so listeners that
     * read the table see the new rows.
     */
    public void defnDbStore(ApiExecContainer apiContainer) {
        insertToDb(mPendingPayment);
        mProgress = false;
        notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
    }

    @Override
    public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
        return null;
    }

    /**
     * Removes the private file and the parsed ledger; the table and the progress flag are
     * unchanged.
     */
    public void clear() {
        ApplicationModel.getContext().getFileStreamPath(PENDING_PAYMENTS).delete();
        mPendingPayment = null;
    }

    @Override
    public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
        return null;
    }

    public String getTotalPendingAmount() {
        return "";
    }

    /**
     * For "sale" the new balance is the stored balance plus amount; for any other type it is the
     * balance minus amount plus grossAmount. For example, balance 500 with a sale of 200 gives
     * 700, and a payment of 200 with grossAmount 0 gives 300. The amount goes to debit for sales
     * and to credit otherwise, and the other column gets the "  --" placeholder.
     */
    public void insertPendingPayment(String outletId, String transactionId,
                                     String amount, String forDate, String transaction_type,double grossAmount) {
        ContentValues values = new ContentValues();
        double bal;
        String balance = applicationModel.getBeatWiseOutletModel().getOutletBalance(outletId);
                if(transaction_type.equalsIgnoreCase("sale")){
                   bal = NumberUtils.parseDouble(balance) + NumberUtils.parseDouble(amount);
                }else{
                   bal = NumberUtils.parseDouble(balance) - NumberUtils.parseDouble(amount) + grossAmount;
                }
            values.put("outlet_id", outletId);
            values.put("transaction_id", transactionId);
            if(transaction_type.equalsIgnoreCase("sale")){
                values.put("debit", amount);
                values.put("credit", "  --");
            }else{
                values.put("debit", "  --");
                values.put("credit", amount);
            }
        values.put("transaction_type", transaction_type);
        values.put("balance", bal);
        values.put("fordates", forDate);
        // Both created and fordates take forDate; payment_id is not set here.
        values.put("created", forDate);

        applicationModel.getDbHelper().insert("TelvanoCollectionsPending", null, values);
    }

    public void updatePaymentId(String transactionId, String paymentId) {
    }

    /**
     * All entries are inserted with one compiled statement inside one transaction. If any insert
     * throws, setTransactionSuccessful is skipped and endTransaction rolls every row back. A null
     * payload or list commits an empty transaction.
     */
    public void insertToDb(MPendingPayment pendingPayments) {
        applicationModel.getCollectionsMakePaymentModel();
        SQLiteDatabase database = applicationModel.getDbHelper().getDatabase();
        String sqlInsert = getSqlInsert("TelvanoCollectionsPending", mFields);
        SQLiteStatement sqlStmt = database.compileStatement(sqlInsert);
        database.beginTransaction();
        try {
            if (pendingPayments != null && pendingPayments.getDData() != null) {
                for (DData pendingPayment : pendingPayments.getDData()) {
                    // Clearing the bindings stops values from the previous entry from carrying
                    // over into this row.
                    sqlStmt.clearBindings();
                    bindCollections(sqlStmt, pendingPayment);
                    sqlStmt.executeInsert();
                }
            }
            sqlStmt.close();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        Logg.d(TAG, "Pending collections inserted");

    }

    /**
     * The entry's type chooses the column: "DEBIT", in any case, puts the amount under debit and "
     * --" under credit, and any other type does the reverse. This uses the same placeholder as
     * insertPendingPayment. Text fields are HTML-decoded before binding.
     */
    private void bindCollections(SQLiteStatement sqlStmt, DData pendingPayment) {
        if (pendingPayment != null) {
            String type = pendingPayment.getPCdnote().getType();
            int i = 1;
            sqlStmt.bindString(i++, BasicUtil.getHtmlDecodedStr(pendingPayment.getPCdnote().getTransactionid()));
            sqlStmt.bindString(i++, BasicUtil.getHtmlDecodedStr(pendingPayment.getPCdnote().getFordate()));
            if(type.equalsIgnoreCase("DEBIT")) {
                sqlStmt.bindString(i++, BasicUtil.getHtmlDecodedStr(pendingPayment.getPCdnote().getAmount()));
                sqlStmt.bindString(i++, "  --");
            }else{
                sqlStmt.bindString(i++, "  --");
                sqlStmt.bindString(i++, BasicUtil.getHtmlDecodedStr(pendingPayment.getPCdnote().getAmount()));
            }
            sqlStmt.bindString(i++, BasicUtil.getHtmlDecodedStr(pendingPayment.getPCdnote().getBalance()));
            sqlStmt.bindString(i++, BasicUtil.getHtmlDecodedStr(pendingPayment.getPCdnote().getId()));
            // The outlet id comes from getUrl, not from the ledger entry itself.
            sqlStmt.bindString(i++, outletId);
            sqlStmt.bindString(i++, BasicUtil.getHtmlDecodedStr(pendingPayment.getPCdnote().getType()));
            sqlStmt.bindString(i++, BasicUtil.getHtmlDecodedStr(pendingPayment.getPCdnote().getCreated()));
            sqlStmt.bindString(i++, BasicUtil.getHtmlDecodedStr(pendingPayment.getPCdnote().getTransaction_type()));



        }
    }
}
