/*
 * Uploads locally stored sales, one multipart HTTP POST each, and records each result back in the
 * local database. SendSales walks the pending invoice rows in TelvanoDSInvoiceTracker and, for
 * each, reads the matching TelvanoDSMain rows. It then gathers timing, beat, cheque, PO/GRN or
 * workflow-reason, picture, line-item, scheme and custom-field data from related tables into one
 * multipart form. It posts that form and parses the JSON reply with Gson. A true result marks the
 * tracker row done and clears stored pictures, while a false one keeps it pending with the
 * server's reason. The AsyncTask wrappers run this upload off the main thread, each followed by a
 * related order or stock-transfer upload.
 */
package telvano.ikya.android.sync.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.data.SchemeAppliedInfo;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Model that uploads offline sales; only SendSales and its helpers hold logic, while the BaseModel
 * data-pipeline hooks are empty or return null.
 */
@SuppressWarnings("deprecation")
public class SendOfflineSales extends BaseModel {

    /**
     * Log tag used by most Logg calls in this class.
     */
    private final String TAG = "SendOfflineSales";
    /**
     * Last parsed server reply; each response in SendSales overwrites it, so it only reflects the
     * most recent invoice posted.
     */
    private PostBasicResponse jsonResp = new PostBasicResponse();

    /**
     * Hands the model to BaseModel, which supplies the inherited application and applicationModel
     * fields used throughout.
     */
    public SendOfflineSales(ApplicationModel ikyaRetailModels) {
        super(ikyaRetailModels);
    }

    /**
     * Posts every pending sale to the given URL and returns true if at least one invoice got a
     * true result from the server. Invoices that fail, throw or get no reply stay pending
     * (done='0'), so a later call retries them. Exceptions are caught per main row, so one bad
     * invoice does not stop the rest of the loop.
     */
    public boolean SendSales(final String api) {
        boolean Result = false;
        // Only tracker rows with done='0' are pending; updateDSInvoiceTrackerDone sets done to 1
        // after a successful post, which drops the invoice from this query.
        final Cursor cursorTracker = application.getRawQueryCursor("select invoice_id, submissiontime from TelvanoDSInvoiceTracker where done='0';");
        while (cursorTracker.moveToNext()) {
            final String invoiceId = cursorTracker.getString(0);
            String submissionTime = cursorTracker.getString(1);
            // Picks rows with no order_id, or whose order was edited, so already-linked unedited
            // orders are not sent again through this path.
            final Cursor cursorMain = application.getRawQueryCursor("select * from TelvanoDSMain where invoice_id='" + invoiceId + "'" + " AND (order_id IS NULL OR order_id='' OR is_orderedited=1);");
            while (cursorMain.moveToNext()) {
                // Columns 6 and 33 are read by position, so this code depends on the column order
                // of TelvanoDSMain; the later getString/getInt calls with bare indexes have the
                // same dependency.
                final String location = cursorMain.getString(6);
                final String address = cursorMain.getString(33);
                final String offlineOutletId = cursorMain.getString(cursorMain.getColumnIndex("offline_outlet_id"));
                final String isorderEditedoryes = cursorMain.getString(cursorMain.getColumnIndex("is_orderedited"));
                final String isPartialyFulfilledOryes = cursorMain.getString(cursorMain.getColumnIndex("is_partialfulfillment"));
                final String taskassigningId = cursorMain.getString(cursorMain.getColumnIndex("taskassigneid"));
                final String taskStatus = cursorMain.getString(cursorMain.getColumnIndex("taskstatus"));

                // Rows that carry an offline outlet id are skipped and left pending, so they are
                // retried on each call until the id is cleared elsewhere.
                if(offlineOutletId != null && !offlineOutletId.trim().equalsIgnoreCase("") )
                {
                    Logg.d(TAG, "offlineOutletId:" + offlineOutletId);
                    continue;
                }

                // A missing or "NA" location gets a grace period measured from the tracker's
                // submission time. Within it the row is skipped so a location can still arrive.
                // After it, location and address are blanked in the table and the sale is sent
                // anyway.
                if (location == null || location.equalsIgnoreCase("NA")) {
                    Logg.d(TAG, "location null , invoiceId:" + invoiceId);
                    Date date = DateTimeUtil.getDate("yyyy-MM-dd HH:mm:ss", submissionTime);
                    Date date2 = DateTimeUtil.getDate("yyyy-MM-dd HH:mm:ss", DateTimeUtil.getTodaysDate("yyyy-MM-dd HH:mm:ss"));
                    // Difference in whole seconds; for example, submitted at 10:00:00 and now
                    // 10:04:10 gives 250, which is within 300, so the row is skipped for now.
                    long timeDifference = (date2.getTime() - date.getTime()) / 1000;
                    Logg.d(TAG, "timeDifference is :" + timeDifference);
                    if (timeDifference <= 300)                      //time differenc is 5 minuts(300)
                    {
                        Logg.d(TAG, "continue sales invoice :" + invoiceId + ", totalTime: " + timeDifference);
                        continue;
                    } else {
                        ContentValues cValues = new ContentValues();
                        cValues.put("location", "");
                        cValues.put("address", "");
                        // This update changes only the database; the open cursorMain keeps the
                        // values it already read for this row.
                        applicationModel.getDbHelper().update("TelvanoDSMain", cValues, "invoice_id" + "=" + "'" + invoiceId + "'", null);
                    }
                }

                List<SchemeAppliedInfo> schemesApplied;

                // Schemes are loaded once per main row and later added as data[schemedetail][n]
                // parts by populateSchemeDetails.
                schemesApplied = applicationModel.getGetSchemesApiModel().getSavedSchemeDetails(invoiceId);

                try {

                    // A new client and POST are built for every invoice, and the session cookie
                    // and a User-Agent with the app version go on each request.
                    HttpClient httpclient = new DefaultHttpClient();
                    String postURL = api;
                    Logg.d(TAG, "postURL: " + postURL);
                    HttpPost httppost = new HttpPost(postURL);
                    httppost.setHeader("Cookie", application.getDomainCookie());
                    httppost.setHeader("User-Agent",
                            "Telvano/" + TelvanoApp.versionname + " "
                                    + "Android");

                    Logg.d(TAG, "User-Agent: " + "Android");

                    // Every field is sent as a part of this multipart form using
                    // data[Model][field] names; optional fields are added only when present, so
                    // the server must accept their absence.
                    MultipartEntity paramForMul = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                    // HERE~~~~~NORMAL ENTRIES
                    Logg.d(TAG, "->Normal Data");
                    // Text only for logging; the actual parts are added below.
                    String SHOW_DETAILS = "primary_key" + cursorMain.getInt(0) + "invoiceId: " + cursorMain.getString(1) + "\noutletId: " + cursorMain.getString(2)
                            + "\ndiscount: " + cursorMain.getString(4) + "\nmode: " + cursorMain.getString(5) + "\nlocation: " + cursorMain.getString(6)
                            + "\naddress: " + cursorMain.getString(33) + "\npjpOutlet: " + cursorMain.getString(7);
                    // The primary key links this row to TelvanoCustomPaymentsDataWithAllFields
                    // through its unique_id column further down.
                    final int primaryKey = cursorMain.getInt(0);
                    final String orderId = cursorMain.getString(cursorMain.getColumnIndex("order_id"));
                    Logg.d(TAG, "SHOW_DETAILS->" + SHOW_DETAILS);

                    final String invoice = cursorMain.getString(1);
                    paramForMul.addPart("data[Payment][invoiceid]", new StringBody(invoice));
                    Logg.d(TAG, "Sale: transactionid: " + "data[Payment][invoiceid]" + cursorMain.getString(1));

                    final String fordates = cursorMain.getString(cursorMain.getColumnIndex("fordates"));

                    final String billno = cursorMain.getString(cursorMain.getColumnIndex("billno"));
                    final String invoicedate = cursorMain.getString(cursorMain.getColumnIndex("invoicedate"));



                    // Bill number and invoice date are sent only when non-null and non-empty.
                    if (billno != null && billno.length() > 0) {
                        paramForMul.addPart("data[Payment][billno]", new StringBody(billno));
                        Logg.d(TAG, "data[Payment][billno]," + billno);
                    }
                    if (invoicedate != null && invoicedate.length() > 0) {
                        paramForMul.addPart("data[Payment][invoicedate]", new StringBody(invoicedate));
                        Logg.d(TAG, "data[Payment][invoicedate]," + invoicedate);
                    }

                    // Order-linked fields are added only when an order id exists. Task assignee
                    // and status are each added only if non-null. The order id goes under two
                    // names, orderid and order_id, and the order is always flagged as edited.
                    if (orderId != null) {

                        if (taskassigningId != null) {
                            paramForMul.addPart("data[Task][taskassignee_id]", new StringBody(taskassigningId));
                            Logg.d("SendOfflineSalesDSMAIN", "data[Task][taskassignee_id]" + taskassigningId);
                        }
                        if (taskStatus != null) {
                            paramForMul.addPart("data[Task][status_id]", new StringBody(taskStatus));
                            Logg.d("SendOfflineSalesDSMAIN", "data[Task][status_id]" + taskStatus);
                        }

                        paramForMul.addPart("data[Payment][orderid]", new StringBody(orderId));
                        Logg.d(TAG, "data[Payment][orderid]," + orderId);

                        paramForMul.addPart("data[Payment][order_id]", new StringBody(orderId));
                        Logg.d(TAG, "data[Payment][order_id]," + orderId);

                        paramForMul.addPart("data[Order][is_edited]", new StringBody("1"));
                        Logg.d(TAG, "data[Order][is_edited]," + "1");

                        // The partial-fulfilment flag is sent only for the exact string "1"; any
                        // other value omits the part.
                        if (isPartialyFulfilledOryes != null && isPartialyFulfilledOryes.equals("1")) {
                            paramForMul.addPart("data[Order][ispartiallyfulfilled]", new StringBody("1"));
                            Logg.d(TAG, "data[Order][ispartiallyfulfilled]," + "1");

                        }
                    }

                    final String issampling = cursorMain.getString(cursorMain.getColumnIndex("is_sampling"));
                    // Uses the inherited addPart helper rather than calling paramForMul.addPart
                    // directly as most lines here do.
                    addPart(paramForMul, "data[Payment][is_sampling]", issampling);

                    // Every start/end time row for the invoice adds its own pair of parts, so
                    // several rows produce repeated field names in the form.
                    final Cursor cursor_time = application.getRawQueryCursor("SELECT * from TelvanoOutletStartEndTime where invoice_id = '" + invoiceId + "';");
                    while (cursor_time.moveToNext()) {
                        final String starttime = cursor_time.getString(cursor_time.getColumnIndex("starttime"));
                        final String endtime = cursor_time.getString(cursor_time.getColumnIndex("endtime"));

                        paramForMul.addPart("data[Payment][starttime]", new StringBody(starttime));
                        Logg.d(TAG, "data[Payment][starttime]" + starttime);
                        paramForMul.addPart("data[Payment][endtime]", new StringBody(endtime));
                        Logg.d(TAG, "data[Payment][endtime]" + endtime);
                    }
                    // Each helper cursor is closed right after use; the main and tracker cursors
                    // are closed only after their loops finish.
                    if (cursor_time != null && !cursor_time.isClosed()) {
                        cursor_time.close();
                    }

                    if (fordates != null) {

                        paramForMul.addPart("data[Payment][fordate]", new StringBody(fordates));
                        Logg.d(TAG, "data[Payment][fordate]" + fordates);
                    }

                    String beat_id = cursorMain.getString(cursorMain.getColumnIndex("beat_id"));
                    String beat_name = cursorMain.getString(cursorMain.getColumnIndex("beat_name"));
                    // Beat data is sent only when both id and name are non-empty and the name is
                    // not "NA" (case-insensitive); both go together or neither does.
                    if ((beat_id != null) && (beat_name != null) && (!beat_id.equalsIgnoreCase("")) && (!beat_name.equalsIgnoreCase("")) && (!beat_name.equalsIgnoreCase("NA"))) {
                        try {
                            paramForMul.addPart("data[Payment][beat_id]", new StringBody(beat_id));
                            Logg.d(TAG, "data[Payment][beat_id]," + beat_id);
                            paramForMul.addPart("data[Payment][beat_name]", new StringBody(beat_name));
                            Logg.d(TAG, "data[Payment][beat_name]," + beat_name);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    if (cursorMain.getString(cursorMain.getColumnIndex("fromwarehouse_id")) != null) {

                        paramForMul.addPart("data[Payment][fromwarehouse_id]", new StringBody(cursorMain.getString(cursorMain.getColumnIndex("fromwarehouse_id"))));
                        Logg.d(TAG, "data[Payment][fromwarehouse_id]" + cursorMain.getString(cursorMain.getColumnIndex("fromwarehouse_id")));
                    }
                    // on_location is taken from the enablelocation column and sent only when
                    // non-empty.
                    if ((cursorMain.getString(cursorMain.getColumnIndex("enablelocation")) != null) && (!cursorMain.getString(cursorMain.getColumnIndex("enablelocation")).equalsIgnoreCase(""))) {

                        paramForMul.addPart("data[Payment][on_location]", new StringBody(cursorMain.getString(cursorMain.getColumnIndex("enablelocation"))));
                        Logg.d(TAG, "data[Payment][on_location]" + cursorMain.getString(cursorMain.getColumnIndex("enablelocation")));
                    }

                    // Outlet id, payment mode and PJP flag are always sent, read from columns 2, 5
                    // and 7.
                    paramForMul.addPart("data[Payment][outlet_id]", new StringBody(cursorMain.getString(2)));
                    Logg.d(TAG, "data[Payment][outlet_id]" + cursorMain.getString(2));

                    // Discount is skipped when the column holds an empty string.
                    if (!(cursorMain.getString(4).equalsIgnoreCase(""))) {
                        paramForMul.addPart("data[Payment][discount]", new StringBody(cursorMain.getString(4)));
                        Logg.d(TAG, "data[Payment][discount]" + cursorMain.getString(4));
                    }
                    paramForMul.addPart("data[Payment][mode]", new StringBody(cursorMain.getString(5)));
                    Logg.d(TAG, "data[Payment][mode]" + cursorMain.getString(5));


                    // The text after ", " becomes the latitude and the text before the comma
                    // becomes the longitude. For example, "12.5, 77.3" gives lati "77.3" and longi
                    // "12.5". A part that parses to 0 is sent as an empty string instead. Address,
                    // latitude and longitude are added only when loc is non-blank.
                    String loc = cursorMain.getString(6); // loc --> contains lat. & long.
                    if (loc != null && !loc.trim().equalsIgnoreCase("")) {
                        String lati = loc.substring(loc.indexOf(",") + 2);
                        // replaceAll treats its first argument as a regular expression, here the
                        // comma and everything after it.
                        String longi = loc.replaceAll(loc.substring(loc.indexOf(",")), "");

                        double longg = NumberUtils.parseDouble(longi);
                        double latt = NumberUtils.parseDouble(lati);

                        if (longg == (double) 0) {
                            longi = "";
                        }
                        if (latt == (double) 0) {
                            lati = "";
                        }

                        paramForMul.addPart("data[Payment][address]", new StringBody(address));
                        Logg.d(TAG, "data[Payment][address]" + address);
                        paramForMul.addPart("data[Payment][latitude]", new StringBody(lati));
                        Logg.d(TAG, "data[Payment][latitude]" + lati);
                        paramForMul.addPart("data[Payment][longitude]", new StringBody(longi));
                        Logg.d(TAG, "data[Payment][longitude]" + longi);

                    }

                    paramForMul.addPart("data[Payment][pjpoutlet]", new StringBody(cursorMain.getString(7)));
                    Logg.d(TAG, "data[Payment][pjpoutlet]" + cursorMain.getString(7));

                    if (cursorMain.getString(19) != null && !cursorMain.getString(19).equalsIgnoreCase("")) {
                        paramForMul.addPart("data[Payment][comment]", new StringBody(cursorMain.getString(19)));
                        Logg.d(TAG, "data[Payment][comment]," + cursorMain.getString(19));
                    }



                    // HERE~~~~~CHECK ENTRY
                    if (cursorMain.getString(5).equalsIgnoreCase("check") || cursorMain.getString(5).equalsIgnoreCase("cheque")) {
                        Logg.d(TAG, "->Check");
                        paramForMul.addPart("data[Check][checkno]", new StringBody(cursorMain.getString(8)));
                        Logg.d(TAG, "data[Check][checkno]" + cursorMain.getString(8));

                        paramForMul.addPart("data[Check][checkdate]", new StringBody(cursorMain.getString(9)));
                        Logg.d(TAG, "data[Check][checkdate]" + cursorMain.getString(9));

                        paramForMul.addPart("data[Check][bankname]", new StringBody(cursorMain.getString(10)));
                        Logg.d(TAG, "data[Check][bankname]" + cursorMain.getString(10));

                    }

                    // The company setting selects which extra table is sent: PO, GRN and
                    // other-reference rows when isIDS is true, otherwise workflow reason ids. Each
                    // row adds its own parts, so several rows repeat the same field names.
                    if (applicationModel.getGetCompanyInfoModel().isIDS()) {
                        final Cursor cursorPotabel = application.getRawQueryCursor("select * from TelvanoPoGrnTracker where invoice_id='" + invoiceId + "';");
                        while (cursorPotabel.moveToNext()) {

                            final String invoice_id = cursorPotabel.getString(cursorPotabel.getColumnIndex("invoice_id"));
                            final String po = cursorPotabel.getString(cursorPotabel.getColumnIndex("po"));
                            final String grn = cursorPotabel.getString(cursorPotabel.getColumnIndex("grn"));
                            final String otherref = cursorPotabel.getString(cursorPotabel.getColumnIndex("otherref"));

                            Logg.d(TAG, "IDS::: PO " + po + ", grn" + grn + " ,otherref " + otherref + " , invoice " + invoice_id);

                            paramForMul.addPart("data[GRN][num]", new StringBody(grn));
                            Logg.d(TAG, "data[GRN][num]" + grn);

                            paramForMul.addPart("data[PO][num]", new StringBody(po));
                            Logg.d(TAG, "data[PO][num]" + po);

                            paramForMul.addPart("data[Payment][otherref]", new StringBody(otherref));
                            Logg.d(TAG, "data[Payment][otherref]" + otherref);
                        }
                        if (cursorPotabel != null && !cursorPotabel.isClosed()) {
                            cursorPotabel.close();
                        }
                    } else {
                        final Cursor reasoncursor = application.getRawQueryCursor("select * from TelvanoWorkFlowReasonTracker where invoice_id='" + invoiceId + "';");
                        while (reasoncursor.moveToNext()) {
                            final String ReasonId = reasoncursor.getString(reasoncursor.getColumnIndex("reason_id"));
                            paramForMul.addPart("data[Payment][workflowreason_id]", new StringBody(ReasonId));
                            Logg.d(TAG, "data[Payment][workflowreason_id]" + ReasonId);
                        }
                        if (reasoncursor != null && !reasoncursor.isClosed()) {
                            reasoncursor.close();
                        }
                    }
                    // Each picture slot has a flag column (12, 14, 16) and a blob column (13, 15,
                    // 17); the blob is read only when its flag is 1.
                    int pictureCheck = cursorMain.getInt(12);
                    byte[] picture = null;
                    if (pictureCheck == 1) {
                        picture = cursorMain.getBlob(13);
                    }

                    int pictureCheck2 = cursorMain.getInt(14);
                    byte[] picture2 = null;
                    if (pictureCheck2 == 1) {
                        picture2 = cursorMain.getBlob(15);
                    }

                    int pictureCheck3 = cursorMain.getInt(16);
                    byte[] picture3 = null;
                    if (pictureCheck3 == 1) {
                        picture3 = cursorMain.getBlob(17);
                    }
                    // Random number from 0 to 8846 used to name the uploaded files. With 100, the
                    // three pictures go up as pics100.jpg, pics101.jpg and pics102.jpg.
                    int number1 = (int) (Math.random() * 8847);

                    // HERE~~~~~PICTURE ENTRY1
                    if (pictureCheck == 1) {
                        if (picture != null) {
                            try {
                                ByteArrayBody bab1 = new ByteArrayBody(picture,
                                        "pics" + Integer.toString(number1) + ".jpg");
                                if (bab1 != null) {
                                    paramForMul.addPart("data[Payment][picture][0]", bab1);
                                    Logg.d(TAG, "data[Payment][picture][0] " + bab1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // HERE~~~~~PICTURE ENTRY2
                    if (pictureCheck2 == 1) {
                        if (picture2 != null) {
                            try {
                                ByteArrayBody bab2 = new ByteArrayBody(picture2, "pics"
                                        + Integer.toString(number1 + 1) + ".jpg");
                                if (bab2 != null) {
                                    paramForMul.addPart("data[Payment][picture][1]", bab2);
                                    Logg.d(TAG, "data[Payment][picture][1]" + bab2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // HERE~~~~~PICTURE ENTRY3
                    if (pictureCheck3 == 1) {
                        if (picture3 != null) {
                            try {
                                ByteArrayBody bab3 = new ByteArrayBody(picture3, "pics"
                                        + Integer.toString(number1 + 2) + ".jpg");
                                if (picture3 != null) {
                                    paramForMul.addPart("data[Payment][picture][2]", bab3);
                                    Logg.d(TAG, "data[Payment][picture][2] " + bab3);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Line items are numbered from 0 in cursor order, so the first detail row
                    // becomes data[Paymentdetail][0][...].
                    final Cursor cursorDetail = application.getRawQueryCursor("select * from TelvanoDSDetail where invoice_id='" + invoiceId + "';");

                    int count = 0;
                    if (cursorDetail != null) {
                        // The row count is kept for later: when it is 0, the tracker row is marked
                        // done after any reply, whatever the result.
                        count = cursorDetail.getCount();
                    }

                    int i = 0;
                    while (cursorDetail.moveToNext()) {

                        // Columns 2, 3, 4 and 6 of TelvanoDSDetail give sku unit, cases, units and
                        // status, read by position.
                        paramForMul.addPart("data[Paymentdetail][" + i
                                + "][skunit_id]", new StringBody(cursorDetail.getString(2)));
                        Logg.d(TAG, "data[Paymentdetail][" + i
                                + "][skunit_id]" + cursorDetail.getString(2));

                        paramForMul.addPart("data[Paymentdetail][" + i
                                + "][cases]", new StringBody(cursorDetail.getString(3)));
                        Logg.d(TAG, "data[Paymentdetail][" + i
                                + "][cases]" + cursorDetail.getString(3));

                        String enteredVal = cursorDetail.getString(cursorDetail.getColumnIndex("enteredVal"));
                        // A non-blank enteredVal is sent as the line's unitprice; otherwise no
                        // unit price part is added.
                        if (enteredVal != null && !enteredVal.trim().equalsIgnoreCase("")) {
                            paramForMul.addPart("data[Paymentdetail][" + i
                                    + "][unitprice]", new StringBody(enteredVal));
                            Logg.d(TAG, "data[Paymentdetail][" + i + "][unitprice] " + enteredVal);

                        }

                        paramForMul.addPart("data[Paymentdetail][" + i
                                + "][units]", new StringBody(cursorDetail.getString(4)));
                        Logg.d(TAG, "data[Paymentdetail][" + i + "][units]" + cursorDetail.getString(4));

                        // Each of the three discount columns is sent only when non-empty, under
                        // its own column name.
                        addDiscountField(cursorDetail, paramForMul, i, "discountpercent");
                        addDiscountField(cursorDetail, paramForMul, i, "discountabsolute");
                        addDiscountField(cursorDetail, paramForMul, i, "schemediscountabsolute");

                        paramForMul.addPart("data[Paymentdetail][" + i + "][status]", new StringBody(
                                cursorDetail.getString(6)));

                        Logg.d(TAG, "data[Paymentdetail][" + i + "][status]" + " ," + cursorDetail.getString(6));

                        cursorDetail.getString(2);

                        i++;
                    }

                    if (cursorDetail != null && !cursorDetail.isClosed()) {
                        cursorDetail.close();
                    }

                    // Uses the two-argument overload, so schemes are sent at the top level as
                    // data[schemedetail][n] rather than inside a line item.
                    populateSchemeDetails(paramForMul, schemesApplied);

                    // Custom form fields are rows keyed by this sale's primary key; column 2 holds
                    // the form field name and column 3 its value, and rows with either null are
                    // skipped.
                    Cursor itemcursor = application.getRawQueryCursor("select * from TelvanoCustomPaymentsDataWithAllFields where unique_id=" + primaryKey + ";");
                    while (itemcursor.moveToNext()) {
                        String Field = itemcursor.getString(2);
                        String Data = itemcursor.getString(3);
                        Logg.d(TAG, "paramForMul.addPart(" + Field + "," + Data + ");");
                        if (Field != null && Data != null)
                            paramForMul.addPart(Field, new StringBody(Data));
                    }
                    if (itemcursor != null && !itemcursor.isClosed()) {
                        itemcursor.close();
                    }

                    // The entity returned here replaces paramForMul and is the one that gets
                    // posted.
                    paramForMul = applicationModel.getSendOfflineOrders().getActivityFormDetails(invoiceId, paramForMul);
                    httppost.setEntity(paramForMul);

                    HttpResponse response = httpclient.execute(httppost);
                    String sResponse;
                    HttpEntity resEntity = response.getEntity();
                    // With no response entity, nothing is updated and the invoice stays pending
                    // for the next call.
                    if (resEntity != null) {
                        sResponse = EntityUtils.toString(resEntity);
                        Logg.i("RESPONSE", sResponse);
                        try {

                            Gson gsonParser = new Gson();
                            jsonResp = gsonParser.fromJson(sResponse, PostBasicResponse.class);

                            // On success the tracker row is marked done, stored pictures are
                            // cleared, a non-empty order id is removed from unfulfilled orders,
                            // and the activity-form pictures for the invoice are deleted. On
                            // failure the server's reason is stored and the row stays pending.
                            if (jsonResp.getResult()) {

                                // function to call and update sale table
                                Logg.d(TAG, "json REsponse for a Sale is " + jsonResp.getResult());
                                updateDSInvoiceTrackerDone(invoiceId);
                                updateDSMainTable(invoiceId);

                                if (orderId != null && orderId.length() > 0) {

                                    applicationModel.getMyUnfulfilledOrdersModel().deleteFulfilledOrder(orderId);
                                }
                                Result = true;

                                applicationModel.getSendOfflineOrders().deleteCustomACTIVITYFORMPICTURELIST(invoiceId);
                            } else {
                                updateDSInvoiceTrackerError(invoiceId,jsonResp.getReason());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logg.d(TAG, "DS-DETAIL-EXCEPTION");
                        }
                        if (count == 0) {
                            updateDSInvoiceTrackerDone(invoiceId);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (cursorMain != null && !cursorMain.isClosed()) {
                cursorMain.close();
            }
        }
        if (cursorTracker != null && !cursorTracker.isClosed()) {
            cursorTracker.close();
        }

        // True if at least one post in this call succeeded, false if none did or nothing was
        // pending.
        return Result;
    }

    /**
     * BaseModel pipeline hooks; this class sends directly from SendSales, so these do nothing.
     */
    @Override
    public void handleDownloadedData(final ApiExecContainer opContainer) {

    }

    @Override
    public void notifyProgressUpdate(final OpStates state) {
    }

    @Override
    public void notifyProgressUpdate(final OpStates state, final Object data) {
    }

    @Override
    public void defnParseData(final ApiExecContainer opContainer) {
    }

    /**
     * No file or DOM stage here, so these return null.
     */
    @Override
    public ApiExecContainer defnFileStore(final ApiExecContainer opContainer) {
        return null;
    }

    @Override
    public void defnDbStore(final ApiExecContainer opContainer) {
    }

    @Override
    public ApiExecContainer defnDomFromFile(final ApiExecContainer opContainer) {

        return null;
    }

    @Override
    public ApiExecContainer defnDomFromDb(final ApiExecContainer opContainer) {

        return null;
    }

    /**
     * Sets done=1 for the invoice, which removes it from the pending query in SendSales and from
     * hasOfflineData.
     */
    public void updateDSInvoiceTrackerDone(final String invoiceId) {
        Logg.d(TAG, "updateInvoiceTrackerTableDone: " + invoiceId);
        ContentValues cVal = new ContentValues();
        cVal.put("done", 1);
        this.applicationModel.getDbHelper().update("TelvanoDSInvoiceTracker", cVal,
                "invoice_id" + "=" + "'" + invoiceId + "'", null);
    }

    /**
     * Keeps done at 0 so the invoice is retried, and stores the server's failure reason in the
     * error column.
     */
    public void updateDSInvoiceTrackerError(final String invoiceId,String error) {
        Logg.d(TAG, "updateInvoiceTrackerTableDone: " + invoiceId);
        ContentValues cVal = new ContentValues();
        cVal.put("done", 0);
        cVal.put("error", error);
        this.applicationModel.getDbHelper().update("TelvanoDSInvoiceTracker", cVal,
                "invoice_id" + "=" + "'" + invoiceId + "'", null);
    }

    /**
     * After a successful upload, the three picture flags are reset to "0" and the blobs set to
     * null, so the images no longer take space in the local table.
     */
    private void updateDSMainTable(final String invoiceId) {
        ContentValues cVal = new ContentValues();
        cVal.put("pictureCheck", "0");
        cVal.put("pictureCheck2", "0");
        cVal.put("pictureCheck3", "0");
        cVal.putNull("picture");
        cVal.putNull("picture2");
        cVal.putNull("picture3");
        this.applicationModel.getDbHelper().update("TelvanoDSMain", cVal, "invoice_id" + "=" + "'" + invoiceId + "'",
                null);
        Logg.d(TAG, "UPDATE-MAIN-TABLE");
    }

    /**
     * Adds one line-item discount part named after its column, for example
     * data[Paymentdetail][2][discountpercent], only when the value is non-null and non-empty.
     */
    private void addDiscountField(final Cursor cursorDetail, final MultipartEntity paramForMul, final int i,
                                  final String discountColName) {

        String discountVal = cursorDetail.getString(cursorDetail.getColumnIndex(discountColName));
        if (discountVal != null && discountVal.length() != 0) {
            try {
                paramForMul.addPart("data[Paymentdetail][" + i + "][" + discountColName + "]",
                        new StringBody(discountVal));

                Logg.d(TAG, "data[Paymentdetail][" + i + "][" + discountColName + "]" + " - " + discountVal);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Alert text built around UiAliasConstantValues.SALE, shown while offline sales upload.
     */
    public String getOfflineSalesAlertMessage() {
        String message = "! There is Offline " + UiAliasConstantValues.SALE
                + " data. !\n\nPlease wait as " + UiAliasConstantValues.SALE + "(s) are uploaded.";
        return message;
    }

    /**
     * True when at least one tracker row has done='0', the same condition SendSales uses to pick
     * its work.
     */
    public boolean hasOfflineData() {
        int recentItemCount = getIntForSqlQuery("select count(*) from TelvanoDSInvoiceTracker where done='0';");
        return recentItemCount > 0;
    }

    /**
     * Background job that runs upDateLocationInOrderSale before uploading pending sales to
     * payments/addmultiple, then sends fulfilled orders.
     */
    private class SendDataAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(final Void... params) {
            application.upDateLocationInOrderSale();
            SendSales(application.getDomainUrl() + "payments/addmultiple");
            applicationModel.getMyUnfulfilledOrdersModel().sendFulfilledOrders();
            return null;
        }
    }

    /**
     * Starts the sales upload on a background thread and returns at once; the boolean result of
     * SendSales is not passed back.
     */
    public void sendSalesAsync() {
        new SendDataAsync().execute();
    }

    /**
     * Same sequence as SendDataAsync, but finishes by sending approved orders.
     */
    private class SendApproveDataAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(final Void... params) {
            application.upDateLocationInOrderSale();
            SendSales(application.getDomainUrl() + "payments/addmultiple");
            applicationModel.getMyUnApproveOrdersModel().sendApprovedOrders();
            return null;
        }
    }private class SendRejectDataAsync extends AsyncTask<Void, Void, Void> {

        /**
         * Same sequence, finishing with rejected orders.
         */
        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(final Void... params) {
            application.upDateLocationInOrderSale();
            SendSales(application.getDomainUrl() + "payments/addmultiple");
            applicationModel.getMyUnApproveOrdersModel().sendRejectedOrders();
            return null;
        }
    }

    /**
     * Runs the same SendSales routine against the stock-transfer approval endpoint, then sends
     * GRNs.
     */
    private class SendGRNSDataAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(final Void... params) {
            application.upDateLocationInOrderSale();
            SendSales(application.getDomainUrl() + "stocktransfers/approvestocktransfer");
            applicationModel.getGRNSModel().sendGrns();
            return null;
        }
    }

    /**
     * All three jobs start only when the active visit is a primary order. With AsyncTask's default
     * serial executor they run one after another in this order, so pending sales are sent up to
     * three times in a row.
     */
    public void sendApproveOrdersAsync() {

        if(applicationModel.getVisitsModel().getActiveVisitData().getIsPrimaryOrder()){
            new SendApproveDataAsync().execute();
            new SendRejectDataAsync().execute();
            new SendGRNSDataAsync().execute();
        }

    }

    /**
     * Nests each scheme under one line item, for example
     * data[Paymentdetail][1][schemedetail][0][scheme_id], numbering schemes from 0 in list order;
     * a null list adds nothing.
     */
    private void populateSchemeDetails(final MultipartEntity reqEntity, final int index,
                                       final List<SchemeAppliedInfo> schemesApplied) {
        if (schemesApplied != null) {
            int schemeIndex = 0;
            String orderDetailKey = "data[Paymentdetail][" + index + "]";
            for (SchemeAppliedInfo schemeAppliedInfo : schemesApplied) {
                String key = orderDetailKey + "[schemedetail][" + schemeIndex + "]";

                addPart(reqEntity, key + "[skunit_id]", schemeAppliedInfo.getSkunitId());
                addPart(reqEntity, key + "[is_free]", schemeAppliedInfo.getFree());
                addPart(reqEntity, key + "[scheme_id]", schemeAppliedInfo.getSchemeId());
                addPart(reqEntity, key + "[for_skunit_id]", schemeAppliedInfo.getForSkunitId());
                addPart(reqEntity, key + "[for_quantity]", schemeAppliedInfo.getForQuantity());
                addPart(reqEntity, key + "[free_quantity]", schemeAppliedInfo.getFreeQuantity());
                addPart(reqEntity, key + "[free_cash_scheme]", schemeAppliedInfo.getFreeCash());

                schemeIndex++;

            }
        }
    }

    /**
     * Adds each applied scheme at the top level as data[schemedetail][n][...], with n counting
     * from 0 in list order; a null list adds nothing.
     */
    private void populateSchemeDetails(final MultipartEntity reqEntity,
                                       final List<SchemeAppliedInfo> schemesApplied) {
        if (schemesApplied != null) {
            int schemeIndex = 0;
            for (SchemeAppliedInfo schemeAppliedInfo : schemesApplied) {
                String key = "data[schemedetail][" + schemeIndex + "]";

                addPart(reqEntity, key + "[skunit_id]", schemeAppliedInfo.getSkunitId());
                addPart(reqEntity, key + "[is_free]", schemeAppliedInfo.getFree());
                addPart(reqEntity, key + "[scheme_id]", schemeAppliedInfo.getSchemeId());
                addPart(reqEntity, key + "[for_skunit_id]", schemeAppliedInfo.getForSkunitId());
                addPart(reqEntity, key + "[for_quantity]", schemeAppliedInfo.getForQuantity());
                addPart(reqEntity, key + "[free_quantity]", schemeAppliedInfo.getFreeQuantity());
                addPart(reqEntity, key + "[free_cash_scheme]", schemeAppliedInfo.getFreeCash());

                schemeIndex++;

            }
        }
    }

}
