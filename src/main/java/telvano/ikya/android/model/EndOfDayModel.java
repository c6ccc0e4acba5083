/*
 * Builds and sends a field user's end-of-day report and the local summaries behind it, all read
 * from the app's SQLite tables through BaseModel helpers. downladData assembles a POST request,
 * BaseModel's downloadData carries it, and handleDownloadedData turns the reply into progress
 * broadcasts tagged SEND_EOD_REPORT. Count and summary methods (unsent orders, sales, returns,
 * stock, outlets, calls, per-SKU totals) feed the report screen and the per-date sync checks. A
 * small per-user file records whether the last report went out, written by setEodStatus and read
 * back by getEodStatus in the same binary layout. Two AsyncTasks push offline data, retry once
 * after a two-minute wait, then broadcast the outcome.
 */
package telvano.ikya.android.model;

import android.database.Cursor;
import android.os.AsyncTask;

import telvano.ikya.android.R;
import telvano.ikya.android.apiresp.tojson.JsonParserReturnObject;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.CategorizedProducts;
import telvano.ikya.android.data.EndOfDayStatus;
import telvano.ikya.android.data.PSkunit;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.HttpMode;
import telvano.ikya.android.model.api.ResponseType;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.gson.JsonParseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EndOfDayModel extends BaseModel {

    public EndOfDayModel(ApplicationModel applicationModel) {
        super(applicationModel);
    }

    /**
     * Last reply parsed in handleDownloadedData; downladData also hands it to the request
     * container as its Gson target.
     */
    private PostBasicResponse mBasicresponse;
    /**
     * Result of the most recent parse of the report reply, including the parser's operation state.
     */
    JsonParserReturnObject jsonParserReturnObject;
    private final String TABLE_CALLS_TRACKER = "TelvanoCallsTracker";
    private final String TABLE_ADDED_OUTLETS = "TelvanoAddOutlet";
    public static final String COL_ADD_OUTLETS_ID = "outlet_id";

    /**
     * The calls tracker keeps one row per outlet call; outlet_type 1 marks outlets on the planned
     * journey (PJP) and 0 marks the rest, so these four queries sum visit and money for each
     * group.
     */
    private final String QUERY_NUMBER_OF_PJP_VISITS = "select sum(visit) from "
            + TABLE_CALLS_TRACKER + " where outlet_type=1;";

    private final String QUERY_NUMBER_OF_PJP_MONEY = "select sum(money) from "
            + TABLE_CALLS_TRACKER + " where outlet_type=1;";

    private final String QUERY_NUMBER_OF_NONPJP_VISITS = "select sum(visit) from "
            + TABLE_CALLS_TRACKER + " where outlet_type=0;";
    private final String QUERY_NUMBER_OF_NONPJP_MONEY = "select sum(money) from "
            + TABLE_CALLS_TRACKER + " where outlet_type=0;";
    /**
     * Counts every row in the added-outlets table; no date filter is applied here.
     */
    private final String QUERY_OUTLETS_ADDED_TODAY = "select count (" + TABLE_ADDED_OUTLETS + "._id) from " + TABLE_ADDED_OUTLETS + ";";

    private final String TABLE_BEATWISE_OUTLETS = "TelvanoBeatWiseOutlets";
    private final String TABLE_ORDER_MAIN = "TelvanoNewOrdersBasic";
    /**
     * Deliberately ends with an opening quote: callers append the beat id and "';" to close the
     * literal.
     */
    private final String QUERY_PJPOUTLETS = "select count (*) from "
            + TABLE_BEATWISE_OUTLETS + " where beat_id = '";

    /**
     * Unsent orders are rows with done=0 that are not drafts; the dated variant in
     * IsOfflineOrderAvailable adds a date(fordates) filter.
     */
    private final String QUERY_GET_UN_SENT_ORDERS = "select * from "
            + TABLE_ORDER_MAIN + " where done=0 and draft='0';";

    private String TAG = "EndOfDayModel";


    /**
     * Sends the end-of-day report, optionally for a given day and with the user's comment, and
     * reports progress through notifyProgressUpdate. A null or unconvertible date leaves the dates
     * string empty, which selects the undated URL.
     */
    public void downladData(String fordates) {
        notifyProgressUpdate(OpStates.ZERO_OP_STATE);
        ApiExecContainer apiContainer = new ApiExecContainer();
        apiContainer.setHttpMode(HttpMode.POST);
        apiContainer.setResponseType(ResponseType.STRING);
        String dates = "";
        // A date already in yyyy-MM-dd form is used as is; anything else goes through
        // DateTimeUtil.changeDateFormat with the two patterns shown.
        if (fordates != null) {
            if (DateTimeUtil.isValidDate(fordates, "yyyy-MM-dd")) {
                dates = fordates;
            } else {
                dates = DateTimeUtil.changeDateFormat(fordates, "yyyy-MM-dd",
                        "yyyy-MM-dd HH:mm:ss");
            }
        }
        if (dates.equalsIgnoreCase("")) {
            apiContainer.setStringUrl(application.getDomainUrl()
                    + "endofdayreports/endofday");
        } else {
            apiContainer.setStringUrl(application.getDomainUrl()
                    + "endofdayreports/endofday/" + dates);
        }
        apiContainer.setStringCookie(application.getDomainCookie());
        apiContainer.setStringUserAgent("Android");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // getAddComment never returns null, so the length check is enough; with no comment no
        // parameter list is set on the container at all.
        if (getAddComment().length() > 0) {
            params.add(new BasicNameValuePair(
                    "data[Endofdayreport][comment]", getAddComment()));
            Logg.d(TAG, "data[Endofdayreport][comment]" + getAddComment());

            apiContainer.setListNameValuePairs(params);
        }
        // This enum is the one handleDownloadedData checks for, so the reply is routed to the
        // report branch there.
        apiContainer.setApiEnum(Api.SEND_EOD_REPORT);
        apiContainer.setGsonClassOfT(PostBasicResponse.class);
        apiContainer.setGsonObject(mBasicresponse);
        notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
        // Without a network no request is made and the listener gets a failure carrying the
        // localized internet-check message instead.
        if (application.checkNetwork())
            downloadData(apiContainer);
        else {
            String internetcheck = applicationModel.getContext().getResources().getString(R.string.internetcheck);
            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, internetcheck);
        }
    }

    /**
     * Returns the company's qtyincases setting only once product info has been loaded (count above
     * zero); otherwise returns an empty string.
     */
    public String IsUnitsAvaialable() {
        String result = "";
        int productCount = applicationModel.getProductInfoApiModel().getCount();

        if (productCount > 0)
            result = getStringForSqlQuery("select qtyincases from TelvanoCompanyInfo;");

        return result;
    }

    /**
     * Returns the value getIntForSqlQuery yields for the unsent-order query, restricted to one day
     * when fordates is given; anything not above zero is reported as 0.
     */
    public int IsOfflineOrderAvailable(String fordates) {
        String sql;
        int result = 0;
        int unsentOrdersCount;
        if (fordates != null)
            sql = "select * from " + TABLE_ORDER_MAIN + " where done=0 AND draft='0' AND date(fordates)='" + fordates + "';";
        else
            sql = QUERY_GET_UN_SENT_ORDERS;

        unsentOrdersCount = getIntForSqlQuery(sql);

        if (unsentOrdersCount > 0)
            result = unsentOrdersCount;
        return result;
    }

    /**
     * Counts invoices not yet sent (done='0'), for one day when fordates matches date(fordates),
     * otherwise across all days; zero or less becomes 0.
     */
    public int isOfflineSaleAvailable(String fordates) {
        String sql;
        int result = 0;
        int unsentSaleCount;
        if (fordates != null)
            sql = "select count(invoice_id) from TelvanoDSInvoiceTracker where done='0' AND date(fordates)='" + fordates + "';";
        else
            sql = "select count(invoice_id) from TelvanoDSInvoiceTracker where done='0';";

        unsentSaleCount = getIntForSqlQuery(sql);

        if (unsentSaleCount > 0)
            result = unsentSaleCount;
        return result;
    }

    /**
     * Same pattern as the sale count but over stock-taking transactions; isAllDataSynced uses it
     * per date.
     */
    public int isOfflineStockAvailable(String fordates){
        String sql;
        int result = 0;
        int unsentSaleCount;
        if (fordates != null)
            sql = "select count(transaction_id) from TelvanoStockTaking where done='0' AND date(fordates)='" + fordates + "';";
        else
            sql = "select count(transaction_id) from TelvanoStockTaking where done='0';";
        unsentSaleCount = getIntForSqlQuery(sql);

        if (unsentSaleCount > 0)
            result = unsentSaleCount;
        return result;
    }

    /**
     * Same pattern again over sale-return transactions, filtered by day when a date is given.
     */
    public int isOfflineSaleReturnAvailable(String fordates){
        String sql;
        int result = 0;
        int unsentSaleCount;
        if (fordates != null)
            sql = "select count(transaction_id) from TelvanoDSReturns where done='0' AND date(fordates)='" + fordates + "';";
        else
            sql = "select count(transaction_id) from TelvanoDSReturns where done='0';";
        unsentSaleCount = getIntForSqlQuery(sql);

        if (unsentSaleCount > 0)
            result = unsentSaleCount;
        return result;
    }

    /**
     * Counts outlets in today's beat. When no beat is saved the id stays empty and 0 is returned
     * without querying.
     */
    public int getPjpOutletsCount() {

        String CurrentBeatId = "";
        if (applicationModel.getTodaysBeatModel().istodaysBeatInfoSaved())
            CurrentBeatId = applicationModel.getTodaysBeatModel()
                    .getTodaysSavedBeatId();

        int result = 0;
        if (!CurrentBeatId.equalsIgnoreCase(""))
            result = getIntForSqlQuery(QUERY_PJPOUTLETS + CurrentBeatId
                    + "';");

        return result;
    }

    /**
     * Caller supplies a query that ends with an opening quote, like QUERY_PJPOUTLETS; the saved
     * beat id and "';" are appended to close it. No saved beat returns 0.
     */
    public int getPjpUniqueCallsCount(String UniqueCallQuery) {

        String CurrentBeatId = "";
        if (applicationModel.getTodaysBeatModel().istodaysBeatInfoSaved())
            CurrentBeatId = applicationModel.getTodaysBeatModel()
                    .getTodaysSavedBeatId();


        int result = 0;
        if (!CurrentBeatId.equalsIgnoreCase(""))
            result = getIntForSqlQuery(UniqueCallQuery + CurrentBeatId
                    + "';");
        return result;
    }

    public String getStringValue(String query) {
        return getStringForSqlQuery(query);
    }

    public int getIntValue(String query) {
        return getIntForSqlQuery(query);
    }

    /**
     * Builds three parallel columns (SKU name, quantity, amount) for an HTML table of today's
     * ordered items; index 0 of each list is a bold header. Returns an empty list when product
     * info is missing or no SKU has a positive net quantity.
     */
    public List<List<String>> setOrderDetails() {

        int grossTotalUnits = 0;
        Double grossTotalAmount = 0.0;
        List<List<String>> result = new ArrayList<List<String>>();

        List<String> skuName = new ArrayList<String>();
        List<String> Qty = new ArrayList<String>();
        List<String> Amt = new ArrayList<String>();
        // set qty according to qtyincases
        String qtyincases = applicationModel.getGetCompanyInfoModel().getqtyincases();
        if (qtyincases.equalsIgnoreCase("1")) {
            Qty.add("<b>Qty(Cases)</b>");
        } else {
            Qty.add("<b>Qty(Units)</b>");
        }
        skuName.add("<b>Skunit Name</b>");

        Amt.add("<b>Amt</b>");
        CategorizedProducts categorizedProducts = applicationModel
                .getProductInfoApiModel().getProductInfo();


        if (categorizedProducts != null) {
            // Order totals are grouped by skunit so each SKU yields one row with its summed units
            // and cases.
            Cursor cursor2 = application.getRawQueryCursor("select sum(units), sum(cases), skunit_id from TelvanoTotalOrders group by skunit_id;");
            while (cursor2.moveToNext()) {
                int totalUnits = cursor2.getInt(0);
                int totalCases = cursor2.getInt(1);
                String skunitId = cursor2.getString(2);

                // A skunit id present in the order totals but missing from the product catalogue
                // gives a null here and that row is skipped.
                PSkunit skunit = categorizedProducts.getSkunit(skunitId);
                if (skunit == null) {
                    continue;
                }
                skunit.getId();
                String name = skunit.getName();
                String price = skunit.getPrice();
                String unitsPerCase = skunit.getUnitspercase();
                float unitPrice = NumberUtils.parseFloat(price);
                int casePackSize = NumberUtils.parseInt(unitsPerCase);

                // Net units fold cases into units using the catalogue pack size. Example: 2 cases,
                // 5 units, 12 per case gives 2*12+5 = 29 units; at price 10.5 the amount is
                // 29*10.5 = 304.5.
                int netUnits = totalCases * (casePackSize) + totalUnits;
                float netAmount = (float) netUnits * unitPrice;


                String sNetUnits = Integer.toString(netUnits);
                String sNetAmount = Float.toString(netAmount);
                int totalunits = netUnits;
                // SKUs whose net quantity is zero or negative are left out of the table and of the
                // totals.
                if (netUnits > 0) {

                    skuName.add(name);
                    if (qtyincases.equalsIgnoreCase("1")) {
                        // Integer division truncates partial cases: 29 units with 12 per case
                        // shows 2. Case mode needs a non-zero unitspercase here.
                        int convertedCases = netUnits / casePackSize;
                        String sCases = String.valueOf(convertedCases);
                        grossTotalUnits = grossTotalUnits + NumberUtils.parseInt(sCases);
                        Qty.add(sCases);
                    } else {
                        grossTotalUnits = grossTotalUnits
                                + NumberUtils.parseInt(sNetUnits);
                        Qty.add(sNetUnits);
                    }
                    // The amount string produced by Float.toString is parsed back to double, so
                    // the gross total accumulates in double precision.
                    grossTotalAmount = grossTotalAmount + NumberUtils.parseDouble(sNetAmount);
                    Amt.add(sNetAmount);

                }
                totalunits = netUnits;
            }
            // The total row and the three columns are added only when some quantity was counted;
            // otherwise the caller gets an empty outer list.
            if (grossTotalUnits > 0) {

                skuName.add("<b>Total</b>");

                Qty.add("<b>" + String.valueOf(grossTotalUnits) + "</b>");

                Amt.add("<b>" + grossTotalAmount + "</b>");

                result.add(skuName);
                result.add(Qty);
                result.add(Amt);
            }
            if (cursor2 != null && !cursor2.isClosed()) {
                cursor2.close();
            }
        }
        return result;
    }

    /**
     * Builds an HTML fragment of call and outlet statistics for the report, using the company's
     * alias for "outlet" in labels.
     */
    public String getOutletDetails() {
        String listOutletDetails = new String();
        int numPjpCallsMade, numPjpProductiveCalls, numNonPjpCallsMade, numNonPjpProductiveCalls,
                numTotalAddedToday, numPjpOutlets, numNonPjpOutlets, totalOutlets;

        String UiAliasOutletName = applicationModel.getGetCompanyInfoModel().getUiAliasesValue("OUTLET");
        String UiAliasOrder = applicationModel.getGetCompanyInfoModel().getUiAliasesValue("ORDER");

        String outletTitleString = applicationModel.getContext().getResources().getString(R.string.outlets);
        // Both capitalised and lower-case forms are replaced so either spelling in the resource
        // picks up the alias.
        outletTitleString = outletTitleString.replace("Outlet", UiAliasOutletName);
        outletTitleString = outletTitleString.replace("outlet", UiAliasOutletName);

        String tableTitleString = applicationModel.getContext().getResources().getString(R.string.orderDetails);
        tableTitleString.replace("Order", UiAliasOrder);

        numPjpOutlets = getPjpOutletsCount();
        Logg.d(TAG, "numPjpOutlets:" + numPjpOutlets);
        totalOutlets = getIntValue("select count(*) from "
                + TABLE_BEATWISE_OUTLETS);
        // Non-PJP outlets are all beat-wise outlets minus those in today's beat; e.g. 40 stored
        // with 25 in today's beat gives 15.
        numNonPjpOutlets = totalOutlets - numPjpOutlets;
        Logg.d(TAG, "totalOutlets:" + totalOutlets);

        numPjpCallsMade = getIntValue(QUERY_NUMBER_OF_PJP_VISITS);
        Logg.d(TAG, "numPjpCallsMade:" + numPjpCallsMade);

        numPjpProductiveCalls = getIntValue(QUERY_NUMBER_OF_PJP_MONEY);
        Logg.d(TAG, "numPjpProductiveCalls:" + numPjpProductiveCalls);
        numNonPjpCallsMade = getIntValue(QUERY_NUMBER_OF_NONPJP_VISITS);
        Logg.d(TAG, "numPjpProductiveCalls:" + numPjpProductiveCalls);
        numNonPjpProductiveCalls = getIntValue(QUERY_NUMBER_OF_NONPJP_MONEY);

        String sOutletsAddedToday = "Total Outlets added today: ";
        sOutletsAddedToday = sOutletsAddedToday.replace("Outlets", UiAliasOutletName);
        numTotalAddedToday = getIntValue(QUERY_OUTLETS_ADDED_TODAY);

        // The PJP and non-PJP sections appear only when the activity feature is off; the
        // outlets-added line is always appended.
        if (!applicationModel.isActivityEnabled()) {
            listOutletDetails += "<b>PJP</b><br>";
            String sTotalOutlets = "Total " + outletTitleString + " : ";
            String sTotalCallsMade = "Total Calls Made : ";
            String sTotalProductiveCalls = "Total Productive Calls : ";
            listOutletDetails += sTotalOutlets + numPjpOutlets + "<br>";
            listOutletDetails += sTotalCallsMade + numPjpCallsMade + "<br>";
            listOutletDetails += sTotalProductiveCalls + numPjpProductiveCalls + "<br>";


            listOutletDetails += "<b>Non PJP</b><br>";
            listOutletDetails += sTotalOutlets + numNonPjpOutlets + "" + "<br>";
            listOutletDetails += sTotalCallsMade + numNonPjpCallsMade + "<br>";
            listOutletDetails += sTotalProductiveCalls + numNonPjpProductiveCalls + "<br>";
        }

        listOutletDetails += "<b>" + sOutletsAddedToday + " </b>"
                + numTotalAddedToday;

        return listOutletDetails;
    }

    /**
     * Background upload of offline data for a manual sync, with one delayed retry; results are
     * broadcast under Api.MANUAL_SYNC.
     */
    class sendOfflineData extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on AsyncTask's worker thread, so the two-minute sleep blocks only that thread.
            if (application != null) {
                application.sendOfflineData(true, false);
                if (application.hasOfflineData()) {
                    application.SendMajorUpdateIntent(Api.MANUAL_SYNC,
                            OpStates.OPERATION_RESULT_INPROGESS, "Please wait.. Trying to find location.. " +
                                    "Sending data will resume in 2 minutes..");
                    try {
                        // 2 * 60 * 1000 = 120000 ms. If interrupted, the stack trace is printed
                        // and the second send runs at once.
                        Thread.sleep(2 * 60 * 1000);
                        //Sending again
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    application.sendOfflineData(true, false);
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (application != null) {
                if (application.hasOfflineData()) {
                    if (application.checkNetwork()) {
                        application.SendMajorUpdateIntent(Api.MANUAL_SYNC,
                                OpStates.OPERATION_RESULT_FALSE, "There are still offline data ! Please " +
                                        "contact Fieldline support for further help !!");
                    } else {
                        application.SendMajorUpdateIntent(Api.MANUAL_SYNC, OpStates.OPERATION_RESULT_FALSE, "Please check your internet connection !");
                    }

                } else {
                    application.SendMajorUpdateIntent(Api.MANUAL_SYNC,
                            OpStates.OPERATION_RESULT_TRUE, "All Data has been uploaded to server");
                }
            }
        }
    }


    /**
     * Same flow as sendOfflineData but passes true as the second sendOfflineData flag and tags
     * every broadcast with Api.GET_SENDOFFLINEDATAFORSYNC.
     */
    class sendOfflineDataForSync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            if (application != null) {
                application.sendOfflineData(true, true);
                if (application.hasOfflineData()) {
                    application.SendMajorUpdateIntent(Api.GET_SENDOFFLINEDATAFORSYNC,
                            OpStates.OPERATION_RESULT_INPROGESS, "Please wait.. Trying to find location.. " +
                                    "Sending data will resume in 2 minutes..");
                    try {
                        Thread.sleep(2 * 60 * 1000);
                        //Sending again
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    application.sendOfflineData(true, true);
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (application != null) {
                if (application.hasOfflineData()) {
                    if (application.checkNetwork()) {
                        application.SendMajorUpdateIntent(Api.GET_SENDOFFLINEDATAFORSYNC,
                                OpStates.OPERATION_RESULT_FALSE, "There are still offline data ! Please " +
                                        "contact Fieldline support for further help !!");
                    } else {
                        application.SendMajorUpdateIntent(Api.GET_SENDOFFLINEDATAFORSYNC, OpStates.OPERATION_RESULT_FALSE, "Please check your internet connection !");
                    }

                } else {
                    application.SendMajorUpdateIntent(Api.GET_SENDOFFLINEDATAFORSYNC,
                            OpStates.OPERATION_RESULT_TRUE, "All Data has been uploaded to server");
                }
            }
        }
    }


    /**
     * The status file name is this prefix plus the logged-in username, so each user has a separate
     * end-of-day status.
     */
    private final String FILENAME_PREFIX = "EndOfDay_";

    /**
     * Reads the status file written by setEodStatus: a boolean followed by a modified-UTF message,
     * read in that order. Returns null when the file has no data or is empty, as after clear();
     * exceptions are swallowed, so a record that fails after the boolean is returned with only the
     * status set.
     */
    public EndOfDayStatus getEodStatus() {
        ApiExecContainer apiContainer = new ApiExecContainer();
        apiContainer.setFileName(FILENAME_PREFIX + applicationModel.getPdaLoginModel().getUsername());
        apiContainer.setApiEnum(Api.GET_ENDOFDAY);
        apiContainer.setGsonClassOfT(EndOfDayStatus.class);
        String data = genericReadFile(apiContainer).getStringResponse();
        if (data == null) return null;
        EndOfDayStatus eodStatus = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data.getBytes());
            DataInputStream dis = new DataInputStream(bais);
            if (dis.available() > 0) {
                eodStatus = new EndOfDayStatus();
                eodStatus.setStatus(dis.readBoolean());
                eodStatus.setMessage(dis.readUTF());
            }
        } catch (Exception e) {
        }
        return eodStatus;
    }

    /**
     * Records the outcome of a report send in the per-user status file. The success message stamps
     * the time with English month names and a 12-hour clock (hh), without an AM/PM marker.
     */
    public void setEodStatus(boolean status) {
        ApiExecContainer apiContainer = new ApiExecContainer();
        apiContainer.setFileName(FILENAME_PREFIX + applicationModel.getPdaLoginModel().getUsername());
        String eodStatus;
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss", Locale.ENGLISH);
        String dateStr = sdf.format(cal.getTime());
        if (status) {
            eodStatus = "End of day status sent successfully on " + dateStr;
        } else {
            eodStatus = "End of day status send failed.";
        }
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            // Field order must match getEodStatus, which reads the boolean first and then the UTF
            // string.
            dos.writeBoolean(status);
            dos.writeUTF(eodStatus);
            // The bytes are stored as a String, which genericWriteFile writes; getEodStatus turns
            // it back into bytes before decoding.
            apiContainer.setStringResponse(new String(baos.toByteArray()));
            genericWriteFile(apiContainer);
        } catch (IOException e) {
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void clear() {
        clear(null);
    }

    /**
     * A null date resets the status file to an empty string and passes a null filter to clearTable
     * for the three daily tables; a given date skips the file and limits the clear to rows whose
     * date(fordates) equals it.
     */
    public void clear(String date) {
        if (date == null) {
            ApiExecContainer apiContainer = new ApiExecContainer();
            apiContainer.setFileName(FILENAME_PREFIX + applicationModel.getPdaLoginModel().getUsername());
            apiContainer.setApiEnum(Api.GET_ENDOFDAY);
            apiContainer.setStringResponse("");
            genericWriteFile(apiContainer);
        }
        String where = null;
        if (date != null) where = "date(fordates)='" + date + "'";
        applicationModel.clearTable("TelvanoCategoryOrderSale", where);
        applicationModel.clearTable("TelvanoCallsTracker", where);
        applicationModel.clearTable("TelvanoTotalOrders", where);
    }

    /**
     * User-entered comment sent with the report; read through getAddComment, which maps null to
     * "".
     */
    private String addComment;


    /**
     * Every progress update from this model is tagged SEND_EOD_REPORT with an empty message.
     */
    @Override
    public void notifyProgressUpdate(OpStates opStates) {
        application.SendMajorUpdateIntent(Api.SEND_EOD_REPORT, opStates, "");
    }

    /**
     * The extra object is cast to String, so callers must pass a String or null.
     */
    @Override
    public void notifyProgressUpdate(OpStates opStates, Object object) {
        application.SendMajorUpdateIntent(Api.SEND_EOD_REPORT, opStates,
                (String) object);
    }

    @Override
    public void defnParseData(ApiExecContainer apiContainer) {


    }

    @Override
    public void handleDownloadedData(ApiExecContainer apiContainer) {
        if (apiContainer != null
                && apiContainer.getResponseType() == ResponseType.STRING) {
            stringResponse = apiContainer.getStringResponse();
            Logg.d(TAG, "resp:" + stringResponse);
            if (apiContainer.getApiEnum() == Api.SEND_EOD_REPORT) {

                if (stringResponse == null || stringResponse.trim().equalsIgnoreCase("")) {
                    notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Not getting any response, Please try after sometime or contact support team");

                } else {
                    try {
                        notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_SET,
                                "");
                        jsonParserReturnObject = mainJsonParser.ParseData(
                                stringResponse, Api.SEND_EOD_REPORT,
                                PostBasicResponse.class, new PostBasicResponse());
                        notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_END,
                                "");
                        // When the parser reports HTTP_RESPONSE_PARSER_FAILED nothing further is
                        // broadcast after HTTP_RESPONSE_PARSER_END.
                        if (jsonParserReturnObject.getOperationState() != OpStates.HTTP_RESPONSE_PARSER_FAILED) {
                            mBasicresponse = (PostBasicResponse) jsonParserReturnObject.getDomObject();

                            // A null parsed object falls to the failure branch, which then uses
                            // the localized ReportNotsend text.
                            if (mBasicresponse != null
                                    && mBasicresponse.getResult() == true) {

                                if (mBasicresponse.getReason() != null && !mBasicresponse.getReason().trim().equalsIgnoreCase("")) {
                                    notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE, mBasicresponse.getReason());
                                } else {
                                    String SendReportSuccessfully = "Your report has been sent successfully";
                                    notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE, SendReportSuccessfully);
                                }

                            } else {

                                if (mBasicresponse != null && mBasicresponse.getReason() != null && !mBasicresponse.getReason().trim().equalsIgnoreCase("")) {
                                    notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, mBasicresponse.getReason());
                                } else {
                                    String ReportNotsend = applicationModel.getContext().getResources().getString(R.string.ReportNotsend);
                                    notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, ReportNotsend);
                                }
                            }

                        }
                    } catch (JsonParseException e) {
                        notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Not getting any response, Please try after sometime or contact support team");
                    }
                }


            } else {
                notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Not getting any response, Please try after sometime or contact support team");
            }
        }

    }

    @Override
    public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
        return null;
    }

    @Override
    public void defnDbStore(ApiExecContainer apiContainer) {


    }

    @Override
    public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
        return null;
    }

    @Override
    public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
        return null;
    }

    public String getAddComment() {
        return addComment == null ? "" : addComment;
    }

    public void setAddComment(String addComment) {
        this.addComment = addComment;
    }

    /**
     * Counts records made at an outlet's location (enablelocation=1), returned as a string.
     */
    public String getOnLocationCalls() {
        return getCallsOnOffLocation(1);
    }

    public String getOffLocationCalls() {
        return getCallsOnOffLocation(0);
    }

    /**
     * Sale-workflow users are counted from the sales table and others from the orders table; the
     * count comes back as the string from getStringForSqlQuery.
     */
    public String getCallsOnOffLocation(int onLocation) {
        String disableLocation = "";
        int saleModule = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getSale();
        if (saleModule > 0) {
            disableLocation = getStringForSqlQuery("select count(*) from TelvanoDSMain where enablelocation=" + onLocation);
        } else {
            disableLocation = getStringForSqlQuery("select count(*) from TelvanoNewOrdersBasic where enablelocation=" + onLocation);
        }
        return disableLocation;
    }

    public void sendOfflineData() {
        new EndOfDayModel.sendOfflineData().execute();
    }

    public void sendOfflineDataForSync() {
        new EndOfDayModel.sendOfflineDataForSync().execute();
    }

    /**
     * The first argument is ignored; the broadcast always uses Api.MANUAL_SYNC with an empty
     * message.
     */
    public void notifyProgressUpdates(Api manualSync, OpStates opStates) {
        application.SendMajorUpdateIntent(Api.MANUAL_SYNC, opStates, "");
    }

    /**
     * Collects every distinct day (as SQLite date(), yyyy-MM-dd) that has rows in the transaction
     * tables, in first-seen order. The map serves only as a seen-set so each day appears once; the
     * isSale flag is not read.
     */
    public List<String> getDistinctDates(boolean isSale) {
        HashMap<String, String> distinctDates = new HashMap<>();
        List<String> result = new ArrayList<>();
        //first sale
        Cursor cursor = applicationModel.getDbHelper().rawQuery("select distinct(date(fordates)) from TelvanoDSInvoiceTracker;", null);
        while (cursor.moveToNext()) {
            String date = cursor.getString(0);
            result.add(date);
            distinctDates.put(date, date);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        //now order
        cursor = applicationModel.getDbHelper().rawQuery("select distinct(date(fordates)) from TelvanoNewOrdersBasic;", null);
        while (cursor.moveToNext()) {
            String date = cursor.getString(0);
            if (distinctDates.get(date) == null) {
                result.add(date);
                distinctDates.put(date, date);
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        //now invoice
        cursor = applicationModel.getDbHelper().rawQuery("select distinct(date(fordates)) from TelvanoDSInvoiceTracker;", null);
        while (cursor.moveToNext()) {
            String date = cursor.getString(0);
            if (distinctDates.get(date) == null) {
                result.add(date);
                distinctDates.put(date, date);
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        //saleReturn
        cursor = applicationModel.getDbHelper().rawQuery("select distinct(date(fordates)) from TelvanoDSReturns;", null);
        while (cursor.moveToNext()) {
            String date = cursor.getString(0);
            if (distinctDates.get(date) == null) {
                result.add(date);
                distinctDates.put(date, date);
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        //stocktaking
        cursor = applicationModel.getDbHelper().rawQuery("select distinct(date(fordates)) from TelvanoStockTaking;", null);
        while (cursor.moveToNext()) {
            String date = cursor.getString(0);
            if (distinctDates.get(date) == null) {
                result.add(date);
                distinctDates.put(date, date);
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * True as soon as any stored day is not fully synced; an empty date list gives false. Today's
     * date is included in the check.
     */
    public boolean isPreviousDataPresent() {
        List<String> dates = getDistinctDates(true);
        if (dates.size() > 0) {
            for (int i = 0; i < dates.size(); i++) {
                if (!isAllDataSynced(dates.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears offline data only for days that are fully synced and are not today; todayDate uses
     * yyyy-MM-dd to match the format of date(fordates).
     */
    public void clearPreviousData() {
        List<String> dates = getDistinctDates(true);
        String todayDate = DateTimeUtil.getTodaysDate("yyyy-MM-dd");
        if (dates.size() > 0) {
            for (int i = 0; i < dates.size(); i++) {
                if (isAllDataSynced(dates.get(i)) && !dates.get(i).equals(todayDate)) {
                    applicationModel.clearOfflineData(dates.get(i));
                }
            }
        }
    }

    /**
     * A day counts as synced only when it has no unsent sales (checked only for sale-workflow
     * users), outlets, sale returns or stock takings, and the order query yields zero or less;
     * each check runs only if the previous ones passed.
     */
    private boolean isAllDataSynced(String date) {
        String message = null;
        boolean synced = false;
        int countUnsentSale = 0;
        int saleModule = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getSale();
        if (saleModule > 0) {
            countUnsentSale = isOfflineSaleAvailable(date);
            if (countUnsentSale > 0) {

                message = "You are having some offline " + UiAliasConstantValues.SALE + "(s)." +
                        " This process can take sometime. Please wait and try sending end of day report " +
                        "after few minutes.";
                return synced;
            }
        }
        int count = applicationModel.getOfflineAddOutletModel().getUnsentOutletCount(date);
        if (count > 0) {

            message = "You are having some offline " + UiAliasConstantValues.OUTLET + "(s)." +
                    "\n This process can take sometime. Please wait and try sending end of day report " +
                    "after few minutes.";
        } else if (isOfflineSaleReturnAvailable(date) > 0) {
            message = "You are having some offline " + UiAliasConstantValues.SALE_RETURN + "(s)." +
                    "\n This process can take sometime. Please wait and try sending end of day report " +
                    "after few minutes.";
        } else if (isOfflineStockAvailable(date) > 0) {
            message = "You are having some offline " + UiAliasConstantValues.STOCK + "(s)." +
                    "\n This process can take sometime. Please wait and try sending end of day report " +
                    "after few minutes.";
        } else if (IsOfflineOrderAvailable(date) <= 0) {
            synced = true;
        }
        return synced;
    }
}
