/*
 * Uploads orders saved on the device that the server has not yet accepted, sending one HTTP
 * multipart POST for each pending row of the main order table. sendData walks those rows and
 * chooses the target from the outlet's approval flag, the activity setting and any server order
 * id: the activities endpoint, the order-edit endpoint or the caller's URL. It fills the form with
 * header fields, beat-jump data, timings, pictures, signature, line items, scheme rows, custom
 * fields and activity form data read from related tables. When the JSON reply reports success, the
 * helper methods mark the row done and clear its stored pictures and picture list. The BaseModel
 * download, parse and storage hooks have empty bodies or return null here.
 */
package telvano.ikya.android.sync.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.OrdersAddData;
import telvano.ikya.android.data.SchemeAppliedInfo;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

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
 * Holds the last parsed server reply in jsonResp, which each sent order overwrites. All database
 * access goes through the application model's helper and raw query cursors.
 */
public class SendOfflineOrders extends BaseModel{

    private final String TAG = "SendOrders";

    /**
     * Line items of an order, linked to the main row by its pk_id.
     */
    private final String TABLE_ORDER_ITEMS = "TelvanoNewOrdersDetail";
    private final String TABLE_ORDER_MAIN = "TelvanoNewOrdersBasic";
    /**
     * Pending orders are rows with done = 0 and a non-empty outlet_id. sendData reads several of
     * this table's columns by position, so changing its column order changes what gets posted.
     */
    private final String QUERY_GET_UN_SENT_ORDERS = "select * from " +
            TABLE_ORDER_MAIN + " where done = 0 and  outlet_id != '' ";
    /**
     * The primary key is appended as is, so pk_id 42 gives "select * from TelvanoNewOrdersDetail
     * where pk_id=42;".
     */
    private final String QUERY_ITEM_FOR_PRI_KEY = "select * from " + TABLE_ORDER_ITEMS + " where pk_id=";
    /**
     * Starts as an empty OrdersAddData so it is non-null before any reply arrives. After that it
     * holds whatever Gson parsed from the latest response.
     */
    private OrdersAddData jsonResp;

    public SendOfflineOrders(ApplicationModel applicationModel) {
        super(applicationModel);
        jsonResp = new OrdersAddData();
    }

    /**
     * No downloaded data, progress or parse handling is needed for this model. The send path runs
     * entirely through sendData.
     */
    @Override
    public void handleDownloadedData(ApiExecContainer apiContainer) {

    }

    @Override
    public void notifyProgressUpdate(OpStates opsState) {

    }

    @Override
    public void notifyProgressUpdate(OpStates opsState, Object object) {

    }

    @Override
    public void defnParseData(ApiExecContainer apiContainer) {

    }

    /**
     * The file, DOM and database storage hooks are not used by this model and return null or do
     * nothing.
     */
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



    /**
     * Sends every pending order row in turn, building a fresh client, POST and multipart entity
     * for each. application_api is used only for a new order on the Order route, meaning one with
     * no server order id. A row skipped with continue keeps done = 0 and is picked up again on a
     * later call.
     */
    public boolean sendData(String application_api) {
        boolean Result = false;
        // Both fixed endpoints hang off the domain URL. The order-edit URL gets the server order
        // id and "/true" appended further down.
        String activity_application_api = application.getDomainUrl() + "activities/add";
        String fulfill_order_application_api = application.getDomainUrl() + "orders/editfromindex/";
        String postURL = null, transactionId = null, address = null, location = null, approved = null,
                starttime = null, endtime = null, sampling = null, ReasonId = null, Query = null,
                field = null, data = null;

        try{
            // Index of the next line item in the form. It is reset to 0 for each order just before
            // that order's items are read.
            int Count = 0;

            if (applicationModel.isActivityEnabled()) {
            }
            Cursor cursor = application.getRawQueryCursor(QUERY_GET_UN_SENT_ORDERS);

            while(cursor.moveToNext()) {
                Logg.d(TAG, "Inside unsent orders in TelvanoApp");

                // Header columns are read by position: 7 location, 37 address, 10 transaction id.
                // Further down come 0 primary key, 1 outlet, 2 comment, 4 pjpoutlet, 6 amount, 15
                // variable discount, and pictures in 3, 12 and 14 guarded by flags in 8, 11 and
                // 13.
                location = cursor.getString(7);
                address = cursor.getString(37);
                transactionId = cursor.getString(10);
                String offlineOutletId = cursor.getString(cursor.getColumnIndex("offline_outlet_id"));
                sampling = cursor.getString(cursor.getColumnIndex("is_sampling"));

                // Orders tied to an offline-created outlet are left unsent while offline_outlet_id
                // holds anything but blanks.
                if (offlineOutletId != null && !offlineOutletId.trim().equalsIgnoreCase("")) {
                    Logg.d(TAG, "offlineOutletId:"+ offlineOutletId);
                    continue;
                }
                // A missing location is stored either as null or as the text "NA"; both cases go
                // through the same wait below.
                if(location ==null || location.equalsIgnoreCase("NA")) {
                    Logg.d(TAG, "location is null , invoiceId:"+ cursor.getString(10));

                    // Orders without a location are held back for up to five minutes after submission
                    String submissionTime = cursor.
                            getString(cursor.getColumnIndex("submissiontime"));
                    String currentTime = DateTimeUtil.
                            getTodaysDate("yyyy-MM-dd HH:mm:ss");

                    // Both times are parsed with the same pattern, so the difference is in whole
                    // seconds of the device clock.
                    Date dateSubmissionTime = DateTimeUtil.getDate("yyyy-MM-dd HH:mm:ss", submissionTime);
                    Date dateCurrntTime = DateTimeUtil.getDate("yyyy-MM-dd HH:mm:ss", currentTime);
                    long dateCurrentTimeMillis = dateCurrntTime.getTime();
                    long dateSubmissionTimeMillis = dateSubmissionTime.getTime();
                    long mils = dateCurrentTimeMillis - dateSubmissionTimeMillis;
                    long timeSeconds = mils/1000;
                    Logg.d(TAG, "timeDifference is :"+timeSeconds);
                    // Example: an order submitted at 10:00:00 and checked at 10:04:30 gives 270 s
                    // and is skipped this pass. Checked at 10:05:01, it gives 301 s and is sent
                    // without a location.
                    if(timeSeconds<=300) {

                        Logg.d(TAG, "continue order invoice :" + cursor.getString(10)+", totalTime: "+timeSeconds);
                        continue;
                    }
                    // Blanking the location both here and in the stored row means later passes see
                    // "" rather than null or "NA", so they do not wait again. The empty location
                    // also keeps latitude and longitude out of the form.
                    location = "";
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("location", "");
                    contentValues.put("address", "");
                    applicationModel.getDbHelper().update(TABLE_ORDER_MAIN, contentValues, "txnid=?", new String[]{transactionId});

                }

                // Scheme rows are looked up by transaction id. They only reach the form on the
                // approved path, where they are added after the line items.
                List<SchemeAppliedInfo> appliedSchemes = applicationModel.getGetSchemesApiModel().getSavedSchemeDetails(transactionId);
                String orderId = cursor.getString(cursor.getColumnIndex("order_id"));
                String Table;
                String detailTable = "Orderdetail";
                // pk_id links the line items, the custom fields and the status update. The
                // transaction id links timings, signature, retailer picture, workflow reasons and
                // activity forms.
                int primary_key = cursor.getInt(0);
                String outlet_id =  cursor.getString(1);

                // sqlEscapeString wraps the outlet id in quotes, so it is matched as a string
                // literal.
                String eFlagApproved = "select approved from TelvanoBeatWiseOutlets where outlet_id=" + DatabaseUtils.sqlEscapeString(outlet_id);
                approved = applicationModel.getBeatWiseOutletModel().getStringForSqlQuery(eFlagApproved);


                // Routing: an outlet with approved "0" always posts as an Activity with no line
                // items. Otherwise the activity setting also forces the Activity route. Failing
                // both, the row becomes an Order.
                if (approved.equalsIgnoreCase("0")) {
                    postURL = activity_application_api;
                    Table = "Activity";


                } else {
                    if (applicationModel.isActivityEnabled()) {
                        postURL = activity_application_api;
                        Table = "Activity";

                    } else {


                        Table = "Order";

                        // Example: order id "551" posts to the domain plus
                        // "orders/editfromindex/551/true", and its items go under
                        // data[finaldetail] instead of data[Orderdetail].
                        if (orderId != null && orderId.length() > 0) {
                            detailTable = "finaldetail";
                            postURL = fulfill_order_application_api + orderId + "/true";
                        } else {

                            postURL = application_api;
                        }
                    }
                }
                String Comment = null, pjpoutlet = null, Amount = null, fordates = null;
                int pictureCheck =0;
                byte[] picture = null;
                int pictureCheck2 =0;
                byte[] picture2 = null;

                int pictureCheck3 = 0;
                byte[] picture3 = null;
                String variablediscount = null;

                String deliveryTime = null,  ordertype_id=null, followontime = null, nextstep = null;
                String beat_id=null, beat_name=null, from_warehouse_id=null;

                Comment = cursor.getString(2);
                fordates = cursor.getString(cursor.getColumnIndex("fordates"));
                pjpoutlet = cursor.getString(4);
                Amount = cursor.getString(6);
                // Each picture blob is read only when its flag column is 1. Otherwise the picture
                // stays null and is not posted.
                pictureCheck = cursor.getInt(8);
                picture = null;
                if (pictureCheck == 1)
                    picture = cursor.getBlob(3);
                cursor.getInt(9);

                pictureCheck2 = cursor.getInt(11);
                picture2 = null;
                if (pictureCheck2 == 1)
                    picture2 = cursor.getBlob(12);

                picture3 = null;
                pictureCheck3 = cursor.getInt(13);
                if (pictureCheck3 == 1) {
                    picture3 = cursor.getBlob(14);
                }

                variablediscount = cursor.getString(15);
                deliveryTime = cursor.getString(cursor.getColumnIndex("deliverytime"));
                ordertype_id = cursor.getString(cursor.getColumnIndex("selected_order_type_id"));
                followontime = cursor.getString(cursor.getColumnIndex("followontime"));
                nextstep = cursor.getString(cursor.getColumnIndex("nextstep"));
                beat_id = cursor.getString(cursor.getColumnIndex("beat_id"));
                beat_name = cursor.getString(cursor.getColumnIndex("beat_name"));
                from_warehouse_id = cursor.getString(cursor.getColumnIndex("fromwarehouse_id"));
                // A random number from 0 to 8846 used only in uploaded file names. The second and
                // third pictures add 1 and 2 to it, and the signature adds picIndex.
                int answer = (int) (Math.random() * 8847);
                // A new DefaultHttpClient is made for every order. The request carries the
                // domain's session cookie and a user agent built from the app version name.
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(postURL);
                httpPost.setHeader("Cookie", application.getDomainCookie());
                httpPost.setHeader("User-Agent", "Telvano" + "/" + TelvanoApp.versionname + " " +"Android");
                MultipartEntity reqEntity = new MultipartEntity(
                        HttpMultipartMode.BROWSER_COMPATIBLE);
                // Every header field is named data[Table][name], so the same column lands under
                // Activity or Order depending on the route chosen above.
                reqEntity.addPart("data["+ Table + "][" + "outlet_id"  + "]",
                        new StringBody(outlet_id));
                Logg.d(TAG, "data["+ Table + "][" + "outlet_id"  + "] "+ outlet_id + "\n");

                reqEntity.addPart("data["+ Table + "][" + "fromwarehouse_id"  + "]",
                        new StringBody(from_warehouse_id));
                Logg.d(TAG, "data["+ Table + "][" + "fromwarehouse_id"  + "] "+ from_warehouse_id + "\n");

                // order_id is sent only on the Order route and only when it is non-blank.
                if(Table.equalsIgnoreCase("Order")) {
                    if (null != orderId) {
                        if(!orderId.trim().equalsIgnoreCase("")) {
                            reqEntity.addPart("data["+ Table + "][" + "order_id"  + "]",
                                    new StringBody(orderId));
                            Logg.d(TAG, "data["+ Table + "][" + "order_id"  + "] "+ orderId + "\n");
                        }
                    }
                }
                // Beat-jump data is sent only when the user's order workflow value is positive. It
                // also requires the old beat, the new beat and the reason all to be non-blank; a
                // null comment is sent as "".
                if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOrder() > 0) {
                    String newbeatId = cursor.getString(cursor.getColumnIndex("newbeat_id"));
                    String oldBeatID = cursor.getString(cursor.getColumnIndex("old_beat_id"));
                    String commentBeatJump = cursor.getString(cursor.getColumnIndex("beat_id_comment"));
                    String beatJumReasonId = cursor.getString(cursor.getColumnIndex("beatjump_reason_id"));

                    if (null != oldBeatID && !oldBeatID.trim().equalsIgnoreCase("") &&
                            null != beatJumReasonId && !beatJumReasonId.trim().equalsIgnoreCase("") &&
                            null != newbeatId && !newbeatId.trim().equalsIgnoreCase("")) {

                        reqEntity.addPart("data["+ "Beatjump" + "][" + "beat_id"  + "]",
                                new StringBody(oldBeatID));
                        Logg.d(TAG, "data["+ "Beatjump" + "][" + "beat_id"  + "]"+ oldBeatID);

                        reqEntity.addPart("data["+ "Beatjump" + "][" + "newbeat_id"  + "]",
                                new StringBody(newbeatId));
                        Logg.d(TAG, "data["+ "Beatjump" + "][" + "newbeat_id"  + "]"+ newbeatId);

                        reqEntity.addPart("data["+ "Beatjump" + "][" + "reason_id"  + "]",
                                new StringBody(beatJumReasonId));
                        Logg.d(TAG, "data["+ "Beatjump" + "][" + "reason_id"  + "]"+ beatJumReasonId);

                        reqEntity.addPart("data["+ "Beatjump" + "][" + "comments"  + "]",
                                new StringBody(commentBeatJump == null ? "" : commentBeatJump));
                        Logg.d(TAG, "data["+ "Beatjump" + "][" + "comments"  + "]"+ commentBeatJump);

                        reqEntity.addPart("data["+ "Beatjump" + "][" + "user_id"  + "]",
                                new StringBody(applicationModel.getGetUserInfoModel().getUserId()));
                        Logg.d(TAG, "data["+ "Beatjump" + "][" + "user_id"  + "]" +
                                applicationModel.getGetUserInfoModel().getUserId());

                    }
                }

                // Each timing row for this invoice adds its own starttime/endtime pair, so several
                // rows give repeated parts under the same names.
                String soq = "SELECT * from TelvanoOutletStartEndTime where invoice_id = " + DatabaseUtils.sqlEscapeString(transactionId) + ";";
                Cursor c = application.getRawQueryCursor(soq);
                while (c.moveToNext()) {
                    starttime = c.getString(c.getColumnIndex("starttime"));
                    endtime = c.getString(c.getColumnIndex("endtime"));
                    field = "data["+ Table + "]" + "[starttime]" ;
                    reqEntity.addPart(field,
                            new StringBody(starttime));
                    Logg.d(TAG, "" + field + "" + starttime);
                    field = "data["+ Table + "]" + "[endtime]" ;
                    reqEntity.addPart(field,
                            new StringBody(endtime));
                    Logg.d(TAG, "" + field + "" + endtime);
                }
                if (null != c && !c.isClosed())
                    c.close();

                // The comment is skipped when null or empty. fordate and deliverytime, by
                // contrast, are sent whenever they are non-null, even if empty.
                if (Comment!=null && !Comment.equalsIgnoreCase("")) {
                    reqEntity.addPart("data["+ Table + "][" + "comment"  + "]",
                            new StringBody(Comment));
                    Logg.d(TAG, "data["+ Table + "][" + "comment"  + "] "+ Comment + "\n");
                }

                if (fordates != null) {
                    field = "data["+ Table + "]" + "[fordate]" ;
                    data = fordates;
                    reqEntity.addPart(field,
                            new StringBody(data));
                    Logg.d(TAG, "" + field + "" + data);
                }
                if (deliveryTime != null) {
                    field = "data["+ Table + "]" + "[deliverytime]" ;
                    data = deliveryTime;
                    reqEntity.addPart(field,
                            new StringBody(data));
                    Logg.d(TAG, "" + field + "" + data);
                }
                // On the Order route, a row whose draft column is "1" is skipped before anything
                // is posted and stays pending. Every other order is posted with draft "0".
                if(Table.equalsIgnoreCase("Order")) {
                    String draftValue = cursor.getString(cursor.getColumnIndex("draft"));
                    String draftOrderValue = "0";
                    if(draftValue.equalsIgnoreCase("1")){
                        continue;
                    }
                    reqEntity.addPart("data["+ Table + "][" + "draft"  + "]",
                            new StringBody(draftOrderValue));
                    Logg.d(TAG, "data["+ Table + "][" + "draft"  + "]"+ draftOrderValue);
                }

                String onLocation = cursor.getString(cursor.getColumnIndex("enablelocation"));
                if (onLocation!=null && !onLocation.equalsIgnoreCase("")) {
                    reqEntity.addPart("data["+ Table + "][" + "on_location"  + "]",
                            new StringBody(onLocation));
                    Logg.d(TAG, "data["+ Table + "][" + "on_location"  + "]"+ onLocation);
                }

                if (ordertype_id != null && !ordertype_id.equalsIgnoreCase("")) {
                    reqEntity.addPart("data["+ Table + "][" + "ordertype_id"  + "]",
                            new StringBody(ordertype_id));
                    Logg.d(TAG, "data["+ Table + "][" + "ordertype_id"  + "]" + ordertype_id);
                }

                if (beat_id != null && beat_name != null && !beat_id.equalsIgnoreCase("") && !beat_name.equalsIgnoreCase("")) {
                    try {
                        reqEntity.addPart("data["+ Table + "][" + "beat_id"  + "]",
                                new StringBody(beat_id));

                        Logg.d(TAG, "data["+ Table + "][" + "beat_id"  + "]," + beat_id);


                        reqEntity.addPart("data["+ Table + "][" + "beat_name"  + "]",
                                new StringBody(beat_name));

                        Logg.d(TAG, "data["+ Table + "][" + "beat_name"  + "]," + beat_name);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // is_sampling is added for every order that gets this far, whatever its value.
                reqEntity.addPart("data["+ Table + "][" + "is_sampling"  + "]",
                        new StringBody(sampling));
                Logg.d(TAG, "data["+ Table + "][" + "is_sampling"  + "]"+ sampling);
                // When the company requires a retailer picture and none is stored for this
                // transaction, the order is held back. It is retried on a later pass once a
                // picture exists.
                if (applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getOrderretailerpic().equalsIgnoreCase("1")) {
                    byte[] picOrderRetailer = applicationModel.getGetCompanyInfoModel().getOrderRetailerPic(transactionId);
                    if (picOrderRetailer == null){
                        Logg.d(TAG, "continue :Order not sent please take picture from print receipt" + transactionId);
                        continue;
                    }
                    ByteArrayBody picOrderRetailerByteArrayBody = new ByteArrayBody(picOrderRetailer, "orderRetailerPic"+ Integer.toString(answer) + ".jpg");
                    reqEntity.addPart("data["+ Table + "]" + "[retailerpic]", picOrderRetailerByteArrayBody);
                    Logg.d(TAG, "data["+ Table + "]" + "[retailerpic]," + picOrderRetailerByteArrayBody);
                    Logg.d(TAG, "Order sent for transactionId" + transactionId);
                }
                // With a positive LMS workflow value, followon and nextstep are always posted
                // under the Activity key, whichever route was chosen. A failure on either one is
                // only printed.
                if( applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() >0){
                    try {
                        reqEntity.addPart("data[Activity][followon]",
                                new StringBody(followontime));
                        Logg.d(TAG,"data[Activity][followon]," + followontime);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        reqEntity.addPart("data[Activity][nextstep]",
                                new StringBody(nextstep));
                        Logg.d(TAG,"data[Activity][nextstep]," + nextstep);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                reqEntity.addPart("data["+ Table + "][" + "variablediscount"  + "]",
                        new StringBody(variablediscount));
                Logg.d(TAG, "data["+ Table + "][" + "variablediscount"  + "] "+ variablediscount + "\n");

                // Each picture goes into its own fixed slot; picIndex is the slot after the last picture added
                int picIndex = 0;
                // The "Image" upload type id is looked up once and used for all three pictures.
                // The uploadtype_id part is added only when that id is non-blank.
                String imageTypeId = applicationModel.getGetCompanyInfoModel().getUploadTypeId("Image");
                // The first picture fills slot 0. Failures while building it are caught here, so
                // the rest of the order is still sent.
                if (pictureCheck==1 && (picture!=null)) {
                    ByteArrayBody pic = null;
                    try {
                        pic = new ByteArrayBody(picture, "pics"+ Integer.toString(answer) + ".jpg");
                        if (pic!=null) {
                            reqEntity.addPart("data["+ Table + "][picture][0]", pic);
                            if (null != imageTypeId && !imageTypeId.trim().equalsIgnoreCase("")) {
                                reqEntity.addPart("data["+ Table + "][picture][0][uploadtype_id]" , new StringBody(imageTypeId));
                                Logg.d(TAG, "data["+ Table + "][picture][0][uploadtype_id]" + imageTypeId);
                            }
                            Logg.d(TAG, "data["+ Table + "][picture][0]" + pic);
                            picIndex++;
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        Logg.d(TAG, "###########################" + e2.getMessage());
                    }
                }

                try {
                    // The second picture always uses slot 1 and sets picIndex to 2, even when slot
                    // 0 stayed empty.
                    if (pictureCheck2==1 && (picture2!=null)) {
                        ByteArrayBody pic2 = new ByteArrayBody(picture2, "pics" + Integer.toString(answer+1) + ".jpg");
                        if (pic2!=null) {
                            reqEntity.addPart("data["+ Table + "][picture][1]", pic2);

                            if (null != imageTypeId && !imageTypeId.trim().equalsIgnoreCase("")) {
                                reqEntity.addPart("data["+ Table + "][picture][1][uploadtype_id]" , new StringBody(imageTypeId));
                                Logg.d(TAG, "data["+ Table + "][picture][1][uploadtype_id]" + imageTypeId);
                            }
                            Logg.d(TAG, "data["+ Table + "][picture][1]" + pic2);
                            // Example: with only the second picture present, picIndex becomes 2
                            // and slot 0 is not posted.
                            picIndex = 2;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The third picture always uses slot 2 and sets picIndex to 3.
                    if (pictureCheck3==1 && (picture3!=null)) {
                        ByteArrayBody pic3 = new ByteArrayBody(picture3, "pics" + Integer.toString(answer+2) + ".jpg");
                        if (pic3!=null) {
                            reqEntity.addPart("data["+ Table + "][picture][2]", pic3);

                            if (null != imageTypeId && !imageTypeId.trim().equalsIgnoreCase("")) {
                                reqEntity.addPart("data["+ Table + "][picture][2][uploadtype_id]" , new StringBody(imageTypeId));
                                Logg.d(TAG, "data["+ Table + "][picture][2][uploadtype_id]" + imageTypeId);
                                Logg.d(TAG, "data["+ Table + "][picture][2]" + pic3);
                            }
                            picIndex = 3;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String queryForSignature = null;
                // The signature takes the slot numbered picIndex. With pictures in slots 0 and 1, for
                // example, it is posted as [picture][2].
                if(applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getShowordersign().equalsIgnoreCase("1")) {
                    // The signature is sent only when the company's showordersign setting is "1"
                    // and a signature blob is stored for this invoice.
                    queryForSignature = "select picture from TelvanoOrderSignature where invoice_id=" + DatabaseUtils.sqlEscapeString(transactionId) + ";";
                    byte[] signaturePic = null;
                    ByteArrayBody pic = null;
                    signaturePic = applicationModel.getGetCompanyInfoModel().getbyteArrayForSqlQuery(queryForSignature);
                    if(signaturePic!=null)
                    {
                        pic = new ByteArrayBody(signaturePic,"signatureImage" + Integer.toString(answer+ picIndex)+ ".jpg");
                        // The signature gets its own upload type, looked up by "SignatureImage".
                        // It is tagged only when that id is non-blank.
                        String signatureTypeId = applicationModel.getGetCompanyInfoModel().getUploadTypeId("SignatureImage");

                        reqEntity.addPart("data["+ Table + "][picture][" + picIndex + "]", pic);
                        Logg.d(TAG, "data["+ Table + "][picture][" + picIndex + "]" + " ," + pic.toString() );
                        if (null != signatureTypeId && !signatureTypeId.trim().equalsIgnoreCase("")) {
                            reqEntity.addPart("data["+ Table + "][picture][" + picIndex + "][uploadtype_id]" , new StringBody(signatureTypeId));
                            Logg.d(TAG, "data["+ Table + "][picture][" + picIndex + "][uploadtype_id]" + " ," + signatureTypeId );
                        }

                    }
                }
                // pjpoutlet and amount are added for every order, whatever their values.
                reqEntity.addPart("data["+ Table + "][" + "pjpoutlet"  + "]",
                        new StringBody(pjpoutlet));
                Logg.d(TAG, "data["+ Table + "][" + "pjpoutlet"  + "] "+ pjpoutlet + "\n");
                reqEntity.addPart("data["+ Table + "][" + "amount"  + "]",
                        new StringBody(Amount));
                Logg.d(TAG, "data["+ Table + "][" + "amount"  + "] "+ Amount + "\n");
                if(location!=null && !location.trim().equalsIgnoreCase("")) {
                    // Latitude is taken from two characters after the first comma onward, and
                    // longitude is the location with everything from the first comma removed.
                    // Example: "12.9, 77.5" gives lattitude "77.5" and longitude "12.9". A part
                    // that parses to 0 is sent as an empty string.
                    String lattitude = location.substring(location.indexOf(",") + 2);
                    String longitude = location.replaceAll(location.substring(location.indexOf(",")), "");
                    double longi = NumberUtils.parseDouble(longitude);
                    double lat = NumberUtils.parseDouble(lattitude);
                    if (longi == 0)
                        longitude = "";
                    if (lat == 0)
                        lattitude = "";
                    // The address is sent only together with a non-blank location, so the location
                    // timeout above also keeps the address out.
                    reqEntity.addPart("data["+ Table + "][" + "address"  + "]",
                            new StringBody(address));
                    Logg.d(TAG, "data["+ Table + "][" + "address"  + "]" +address );
                    reqEntity.addPart("data["+ Table + "][" + "latitude"  + "]",
                            new StringBody(lattitude));
                    Logg.d(TAG, "data["+ Table + "][" + "latitude"  + "]" + lattitude);
                    reqEntity.addPart("data["+ Table + "][" + "longitude"  + "]",
                            new StringBody(longitude));
                    Logg.d(TAG, "data["+ Table + "][" + "longitude"  + "]" + longitude);
                }

                // transactionid is sent on every request. The server's reply is matched back to
                // this row by the primary key captured above.
                reqEntity.addPart("data["+ Table + "][" + "transactionid"  + "]",
                        new StringBody(transactionId));

                Logg.d(TAG, "Order: "+"data["+ Table + "][" + "transactionid"  + "]" + transactionId);
                // Workflow reasons are attached only when the company is not IDS. Each tracker row
                // with a non-null reason adds another part under the same workflowreason_id name.
                if(applicationModel.getGetCompanyInfoModel().isIDS()==false) {
                    String qReasonId = "select * from TelvanoWorkFlowReasonTracker where invoice_id="+DatabaseUtils.sqlEscapeString(transactionId)+";";
                    Cursor cReasonId = application.getRawQueryCursor(qReasonId);
                    while (cReasonId.moveToNext()) {
                        ReasonId = cReasonId.getString(cReasonId.getColumnIndex("reason_id"));
                        if(ReasonId!=null){
                            try{
                                reqEntity.addPart("data["+ Table + "][" + "workflowreason_id"  + "]",
                                        new StringBody(ReasonId));
                                Logg.d(TAG, "data["+ Table + "]" + "[workflowreason_id]" + ReasonId);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (null != cReasonId && !cReasonId.isClosed())
                        cReasonId.close();
                }

                // Line items, schemes and custom fields are sent only for approved outlets.
                // Activities for unapproved outlets carry just the header and form data.
                if (!approved.equalsIgnoreCase("0")) {
                    Cursor primarykeyCursor;
                    Query = QUERY_ITEM_FOR_PRI_KEY + primary_key+";";
                    primarykeyCursor = application.getRawQueryCursor(Query);
                    Count = 0;
                    while(primarykeyCursor.moveToNext()) {
                        Logg.d(TAG, "Inside primary key  in TelvanoApp");

                        primarykeyCursor.getInt(1);
                        primarykeyCursor.getInt(2);

                        // Item columns 3, 4 and 5 give the SKU unit, cases and units by position.
                        // The price, discounts and scheme discount are found by column name, and
                        // status by position 8.
                        String cPID = primarykeyCursor.getString(3);
                        String cCases = primarykeyCursor.getString(4);
                        String cUnits = primarykeyCursor.getString(5);

                        String unitPrice = primarykeyCursor.getString(primarykeyCursor.getColumnIndex("enteredVal"));
                        String discountpercent= primarykeyCursor.getString(primarykeyCursor.getColumnIndex("discountpercent"));
                        String status = primarykeyCursor.getString(8);
                        String discountabs = primarykeyCursor.getString(primarykeyCursor.getColumnIndex("discountabsolute"));
                        String schemeDiscountAbsolute = primarykeyCursor.getString(primarykeyCursor.getColumnIndex("schemediscountabsolute"));
                        // A null status is sent as "purchased".
                        if (null == status) status = "purchased";
                        // Items are numbered from 0 in read order, for example
                        // data[Orderdetail][0][skunit_id], then [1], and so on.
                        reqEntity.addPart("data["+ detailTable + "][" + Count  + "][" + "skunit_id" +"]",
                                new StringBody(cPID));

                        Logg.d(TAG, "data["+ detailTable + "][" + Count  + "][" + "skunit_id" +"] "+ cPID);
                        if (unitPrice != null && !unitPrice.trim().equalsIgnoreCase("")) {
                            reqEntity.addPart("data["+ detailTable + "][" + Count  + "][" + "unitprice" +"]",
                                    new StringBody(unitPrice));
                            Logg.d(TAG, "data["+ detailTable + "][" + Count  + "][" + "unitprice" +"] "+ unitPrice);
                        }
                        reqEntity.addPart("data["+ detailTable + "][" + Count  + "][" + "cases" +"]",
                                new StringBody(cCases));
                        Logg.d(TAG, "data["+ detailTable + "][" + Count  + "][" + "cases" +"] "+ cCases +"\n");

                        reqEntity.addPart("data["+ detailTable + "][" + Count  + "][" + "units" +"]",
                                new StringBody(cUnits));

                        Logg.d(TAG, "data["+ detailTable + "][" + Count  + "][" + "units" +"] "+ cUnits +"\n");

                        // discountpercent is sent only when it is non-null and not blank after
                        // trimming. Otherwise only a log line is written.
                        if(null != discountpercent && (discountpercent==null  || !discountpercent.trim().equalsIgnoreCase(""))) {
                            reqEntity.addPart("data["+ detailTable + "][" + Count  + "][" + "discountpercent" +"]",
                                    new StringBody(discountpercent));

                            Logg.d(TAG, "data["+ detailTable + "][" + Count  + "][" + "discountpercent" +"] "+ discountpercent +"\n");
                        }
                        else
                            Logg.d(TAG, "DiscountPercent is blank");
                        reqEntity.addPart("data["+ detailTable + "][" + Count  + "][" + "status" +"]",
                                new StringBody(status));
                        Logg.d(TAG, "data["+ detailTable + "][" + Count  + "][" + "status" +"] ,"+ status);
                        // discountabsolute is sent when it is non-null and not exactly empty. This
                        // check does not trim.
                        if(null != discountabs && (discountabs==null  || !discountabs.equalsIgnoreCase(""))) {
                            reqEntity.addPart("data["+ detailTable + "][" + Count  + "][" + "discountabsolute" +"]",
                                    new StringBody(discountabs));
                            Logg.d(TAG, "data["+ detailTable + "][" + "discountabsolute" +"] "+ discountabs +"\n");
                        }
                        // A null or empty scheme discount becomes "0". The same value is then
                        // posted under both schemediscountabsolute and schemediscount.
                        if (schemeDiscountAbsolute == null)
                            schemeDiscountAbsolute = "0";
                        else if (schemeDiscountAbsolute != null && schemeDiscountAbsolute.equalsIgnoreCase("")) {
                            schemeDiscountAbsolute = "0";
                        }
                        reqEntity.addPart("data[" + detailTable + "][" + Count + "][" + "schemediscountabsolute" +"]",
                                new StringBody(schemeDiscountAbsolute));
                        Logg.d(TAG, "data[" + detailTable + "][" + Count + "][" + "schemediscountabsolute" +"] "+ schemeDiscountAbsolute +"\n");
                        reqEntity.addPart("data[" + detailTable + "][" + Count + "][" + "schemediscount" +"]",
                                new StringBody(schemeDiscountAbsolute));
                        Logg.d(TAG, "data[" + detailTable + "][" + Count + "][" + "schemediscount" +"] "+ schemeDiscountAbsolute +"\n");

                        Count++;

                    }
                    if (null != primarykeyCursor && !primarykeyCursor.isClosed())
                        primarykeyCursor.close();

                    // Scheme rows go into their own data[schemedetail] array, numbered from 0.
                    populateSchemeDetails(reqEntity, Count, appliedSchemes);

                    // Custom order fields are keyed by unique_id = pk_id. Column 2 is the full
                    // part name and column 3 its value, and a row is posted only if both are
                    // non-null.
                    primarykeyCursor = application.getRawQueryCursor("select * from " + "TelvanoCustomOrdersDataWithAllFields" + " where unique_id=" + primary_key+";");
                    while(primarykeyCursor.moveToNext()) {
                        String cField = primarykeyCursor.getString(2);
                        String cData = primarykeyCursor.getString(3);
                        if(cField!=null && cData!=null)
                            try{
                                reqEntity.addPart(cField,
                                        new StringBody(cData));
                                Logg.d(TAG, "reqEntity.addPart("+cField+","+cData+");");
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
                    if (null != primarykeyCursor && !primarykeyCursor.isClosed())
                        primarykeyCursor.close();
                    Logg.d(TAG, "Outside Primary Key in TelvanoApp");
                }
                // Activity form data is appended on every route, including the Order route. It
                // reuses the same entity, which is returned to the caller.
                reqEntity = getActivityFormDetails(transactionId, reqEntity);
                httpPost.setEntity(reqEntity);
                long st = System.currentTimeMillis();
                Logg.d(TAG, "Adding Orders: Start time: " + st);
                // The request blocks until the server answers. Only the elapsed time is logged.
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity r_entity = response.getEntity();


                long et = System.currentTimeMillis();
                Logg.d(TAG, "Adding Orders: End time: " + et);
                long tt = et - st;
                Logg.d(TAG, "Total time for Order: " + tt);
                // Without a response entity, the row stays pending and is tried again next time.
                if (r_entity != null) {
                    String responseString = EntityUtils.toString(r_entity);
                    Logg.i("RESPONSE in unsentorders", responseString);
                    Gson gsonParser = new Gson();
                    try {
                        jsonResp = gsonParser.fromJson(responseString,
                                OrdersAddData.class);
                        // The row counts as sent only when the parsed reply has a non-null reason
                        // and a true result. Any other reply leaves done = 0.
                        if(jsonResp!=null && jsonResp.getReason()!=null){
                            Logg.d(TAG, "jsonResp, Result: "+ jsonResp.getResult() +", Response: "+jsonResp.getReason());
                            if(jsonResp.getResult()){
                                Logg.d(TAG, "UPDATE TABLE");
                                // For orders, the visit history entry is updated with the server's
                                // order id and the "placed" status, but only when the reply
                                // carries one.
                                if (Table.equalsIgnoreCase("Order") &&
                                        jsonResp.getData() != null && jsonResp.getData().getOrder_id() != null) {
                                    applicationModel.getVisitsModel().updateLastFewOrders(
                                            transactionId, jsonResp.getData().getOrder_id(), "placed", "");
                                }
                                // Marking the row done first removes it from
                                // QUERY_GET_UN_SENT_ORDERS. The picture blobs, retailer picture
                                // and activity picture list are then cleared for that order.
                                updateMainTableDone(primary_key);
                                updateDSDetailTable(primary_key);
                                if (applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getOrderretailerpic().equalsIgnoreCase("1")) {
                                    updateRetailerPic(transactionId);
                                }
                                deleteCustomACTIVITYFORMPICTURELIST(String.valueOf(primary_key));
                            }
                        }

                    } catch (JsonParseException e) {
                        // A reply that is not valid JSON is logged and the row stays pending.
                        Logg.d(TAG, "JSON-PARSE-EXCEPTION");
                        e.printStackTrace();
                    }
                }
            }
            Logg.d(TAG, "Outside Unsent orders in TelvanoApp");
            if (null != cursor && !cursor.isClosed())
                cursor.close();
        }
        catch(Exception e){
            // Any other exception ends the pass; the remaining rows are left for a later call.
            e.printStackTrace();
        }
        return Result;
    }

    /**
     * Sets done = 1 on the main row with this pk_id. That is the flag QUERY_GET_UN_SENT_ORDERS
     * filters on.
     */
    public void updateMainTableDone(int primary_key){
        ContentValues contentValues = new ContentValues();
        contentValues.put("done", 1);
        applicationModel.getDbHelper().
                update(TABLE_ORDER_MAIN, contentValues, "pk_id=" + primary_key,
                        null);
    }

    /**
     * Works on the main order row, not the detail table. It resets all three picture flags to "0"
     * and nulls the three picture blobs, so sent images are no longer kept.
     */
    private void updateDSDetailTable(int pkid){
        ContentValues contentValues = new ContentValues();
        contentValues.put("pictureCheck","0");
        contentValues.put("pictureCheck2","0");
        contentValues.put("pictureCheck3","0");
        contentValues.putNull("picture");
        contentValues.putNull("picture2");
        contentValues.putNull("picture3");
        applicationModel.getDbHelper().update(TABLE_ORDER_MAIN, contentValues, "pk_id=" + pkid,
                null);
        Logg.d(TAG, "UPDATE-DETAIL-TABLE");

    }
    /**
     * Nulls the stored retailer image for this transaction and leaves the row in place.
     */
    public void updateRetailerPic(String transactionId){
        ContentValues contentValues = new ContentValues();
        contentValues.putNull("image");
        applicationModel.getDbHelper().update("TelvanoOrderRetailerPic", contentValues, "transaction_id=?" ,
                new String[]{transactionId});

    }
    /**
     * Rows are matched on transactionid against the string form of the main row's primary key.
     */
    public void deleteCustomACTIVITYFORMPICTURELIST(String primary_key){
        applicationModel.getDbHelper().delete("TelvanoActivityPictureList", "transactionid=?", new String[]{primary_key});

    }

    /**
     * Appends custom activity form data for an invoice under data[Activity][Custom][n], with n
     * counting form header rows from 0. Each header adds its form id, then its detail fields, then
     * its picture-list entries, all under the same n. The stored field text is appended directly
     * after [data].
     */
    public MultipartEntity getActivityFormDetails(String invoiceId, MultipartEntity reqEntity){
        Cursor headerCursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoActivityFormMain where transactionid = ?;"
                , new String[]{invoiceId});
        String formHeaderAction = "Activity";
        int headerCounter =0;
        while (headerCursor.moveToNext()) {
            String pKey = headerCursor.getString(headerCursor.getColumnIndex("uniqueid"));
            String formId =  headerCursor.getString(headerCursor.getColumnIndex("formid"));
            try {
                // Example: the first header row for this invoice posts its form id as
                // data[Activity][Custom][0][activityformfield_id].
                reqEntity.addPart("data["+ formHeaderAction + "][Custom]" + "[" + headerCounter + "]"+ "[activityformfield_id]",
                        new StringBody(formId));
                Logg.d(TAG,"data["+ formHeaderAction + "][Custom]" + "[" + headerCounter + "]"+ "[activityformfield_id]," +formId );

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Detail rows are linked to their header by uniqueid. Each one's Field text and Data
            // value become one string part.
            Cursor dataCursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoActivityFormDetail where uniqueid = ?;", new String[]{pKey});
            while(dataCursor.moveToNext()){
                String field = dataCursor.getString(dataCursor.getColumnIndex("Field"));
                field = "data["+ formHeaderAction + "][Custom]" + "[" + headerCounter + "]" + "[data]" + field;
                String data = dataCursor.getString(dataCursor.getColumnIndex("Data"));
                try {
                    reqEntity.addPart(field,
                            new StringBody(data));
                    Logg.i(TAG,  field + "," + data);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (null != dataCursor && !dataCursor.isClosed())
                dataCursor.close();
            // Picture-list rows are also matched by the header's uniqueid, with column 1 as the
            // field text and column 2 as the image blob.
            Cursor activityPictureListCursor = application.getRawQueryCursor("select * from TelvanoActivityPictureList where uniqueid =" + DatabaseUtils.sqlEscapeString(pKey) +";");
            while(activityPictureListCursor.moveToNext()){
                String cField = activityPictureListCursor.getString(1);
                byte[] cData = activityPictureListCursor.getBlob(2);
                try {
                    if(cData!=null){
                        // Every activity picture gets its own random number for its file name.
                        int answerRandom = (int) (Math.random() * 8847);
                        ByteArrayBody picActivityListPicByteArrayBody = new ByteArrayBody(cData, "pics"+ Integer.toString(answerRandom) + ".jpg");
                        if(picActivityListPicByteArrayBody!=null){
                            cField = "data["+ formHeaderAction + "][Custom]" + "[" + headerCounter + "]" + "[data]" + cField;
                            reqEntity.addPart(cField , picActivityListPicByteArrayBody);
                            Logg.d(TAG,  cField + picActivityListPicByteArrayBody);
                        }
                    }
                    else{
                        // When the blob is null, an empty string part is added under the stored
                        // field text without the data[Activity][Custom] prefix.
                        reqEntity.addPart(cField , new StringBody(""));
                        Logg.d(TAG,  cField + "");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != activityPictureListCursor && !activityPictureListCursor.isClosed())
                activityPictureListCursor.close();
            // The counter advances once per header row, after all of that header's parts are
            // added.
            headerCounter++;

        }
        if (null != headerCursor && !headerCursor.isClosed())
            headerCursor.close();

        return reqEntity;

    }

    /**
     * Adds one data[schemedetail][n] group for each applied scheme, n counting from 0. Nothing is
     * added when the list is null or empty.
     */
    private void populateSchemeDetails(MultipartEntity reqEntity, int index, List<SchemeAppliedInfo> schemesApplied){
        if(schemesApplied != null){
            int schemeCount = 0;
            for (SchemeAppliedInfo schemeAppliedInfo : schemesApplied){
                // Example: the second scheme gives keys such as data[schemedetail][1][scheme_id]
                // and data[schemedetail][1][free_quantity].
                String prefix = "data[schemedetail][" + schemeCount + "]" ;
                addPart(reqEntity, prefix + "[skunit_id]" , schemeAppliedInfo.getSkunitId());
                addPart(reqEntity, prefix + "[is_free]" , schemeAppliedInfo.getFree());
                addPart(reqEntity, prefix + "[scheme_id]"   , schemeAppliedInfo.getSchemeId());
                addPart(reqEntity, prefix + "[for_skunit_id]" , schemeAppliedInfo.getForSkunitId());
                addPart(reqEntity, prefix + "[for_quantity]" , schemeAppliedInfo.getForQuantity());
                addPart(reqEntity, prefix + "[free_quantity]" , schemeAppliedInfo.getFreeQuantity());
                addPart(reqEntity, prefix + "[free_cash_scheme]" , schemeAppliedInfo.getFreeCash());

                schemeCount++;

            }
        }
    }
}
