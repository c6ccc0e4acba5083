/*
 * Sends one collection for the current outlet through the inherited downloadData and callParseData
 * flow, and separately uploads queued offline collections from the TelvanoCollections table as
 * multipart posts. Callers fill the CollectionsPaymentData from getPaymentData before calling
 * doHttp, because defnDownloadData reads its name-value pairs when it builds the request. After a
 * successful HTTP step, handleDownloadedData records the collection in the outlet's
 * recent-collections data and then passes the string reply to parsing, which keeps the
 * PostBasicResponse and broadcasts success. sendPayments runs outside that flow, one blocking
 * request per queued row, and clearDone deletes rows flagged as sent.
 */
package telvano.ikya.android.model.api;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.CollectionsPaymentData;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Posts a new collection for the outlet currently in view, and separately uploads offline
 * collections queued in TelvanoCollections.
 */
public class CollectionsMakePaymentModel extends BaseModel {

    private String TAG = getClass().getSimpleName();
    /**
     * Reused by every doHttp call; the constructor fixes the API enum, the Gson target class and
     * the file name, and defnDownloadData refreshes the URL, cookie and form pairs on each call.
     */
    private ApiExecContainer apiContainer = null;
    /**
     * Used both as the container's file name and as the private file that clear() deletes.
     */
    private String MAKE_PAYMENT = "CollectionsMakePayment";

    /**
     * Read twice per request: its pairs become the POST body in defnDownloadData, and its fields
     * are read again in handleDownloadedData to record the collection locally.
     */
    private CollectionsPaymentData mPaymentData = new CollectionsPaymentData();
    /**
     * Stays null until defnParseData copies the parsed reply out of the container.
     */
    private PostBasicResponse mResponse;

    public CollectionsMakePaymentModel(ApplicationModel applicationModel) {
        super(applicationModel);

        apiContainer = new ApiExecContainer();
        apiContainer.setApiEnum(Api.MAKE_PENDING_PAYMENT);
        apiContainer.setGsonClassOfT(PostBasicResponse.class);
        apiContainer.setGsonObject(mResponse);
        apiContainer.setFileName(MAKE_PAYMENT);
    }

    /**
     * There is no in-progress guard, so each call starts a new request.
     */
    public void doHttp() {
        defnDownloadData();
    }

    public void handleDownloadedData(ApiExecContainer apiContainer) {

        SubApiModelOp subop = apiContainer.getSubModelOperation();
        SubOpState subopst = apiContainer.getSubOpState();

        // The flag is true only for a successful HTTP step. Any other step reported here, such as
        // parsing, causes no action.
        boolean result = subop == SubApiModelOp.HTTP & subopst == SubOpState.TRUE;

        if (result) {

            // These values are read when the reply arrives, not when the request was sent, so
            // changing the payment data in between changes what gets recorded.
            String amt = mPaymentData.getAmountPaid();
            String outletId = mPaymentData.getOutletId();
            String mode = mPaymentData.getPaymentMode();
            // The same timestamp is passed as both the first and the last argument of
            // insertLastFewCollections.
            String date = applicationModel.getBeatWiseOutletModel().currentTime();
            String bankName = mPaymentData.getBankName();
            String CheckDate = mPaymentData.getCheckDate();
            String CheckNumber = mPaymentData.getCheckNumber();
            // Only check collections get a detail row, and it is written with this "Pending"
            // status.
            String status = "Pending";
            // The match ignores case and accepts both spellings. For example, "CHEQUE" takes the
            // else branch and stores the check number and details, while "cash" stores blank check
            // fields and no detail row.
            if( (!mode.equalsIgnoreCase("check")) && (!mode.equalsIgnoreCase("Cheque"))) {
                applicationModel.getBeatWiseOutletModel().insertLastFewCollections(date, mode, amt, outletId, "", "", date);
            }else {

                applicationModel.getBeatWiseOutletModel().insertLastFewCollections(date, mode, amt, outletId, CheckNumber, "", date);
                applicationModel.getBeatWiseOutletModel().insertLastFewCollectionDetails(status, CheckDate, bankName, CheckNumber);
            }


            // The local record above is written before this type check, so it is inserted even
            // when the reply is not handed to parsing.
            if (apiContainer.getResponseType() == ResponseType.STRING) {
                callParseData(apiContainer);
                Logg.d(TAG, "Response received: " + apiContainer.getStringResponse().trim());
            }
        }
    }

    /**
     * Both overloads broadcast under MAKE_PENDING_PAYMENT. This one sends 0 as the payload.
     */
    public void notifyProgressUpdate(OpStates opStates) {
        application.SendMajorUpdateIntent((Api.MAKE_PENDING_PAYMENT), opStates, (Integer)0);
    }

    /**
     * The object is cast to String, so callers must pass a String or null or a ClassCastException
     * is thrown.
     */
    public void notifyProgressUpdate(OpStates opStates, Object object) {
        application.SendMajorUpdateIntent((Api.MAKE_PENDING_PAYMENT), opStates, (String)object);
    }

    public ApiExecContainer getApiContainer() {
        return apiContainer;
    }


    /**
     * ZERO_OP_STATE is sent first so listeners see the start. When there is no network, a false
     * result is broadcast and no request is made.
     */
    private void defnDownloadData() {
        notifyProgressUpdate(OpStates.ZERO_OP_STATE);
        apiContainer.setHttpMode(HttpMode.POST);
        apiContainer.setResponseType(ResponseType.STRING);
        stringCookie = application.getDomainCookie();
        stringUserAgent = "Android";
        stringDomain = application.getDomainUrl();
        // The path is appended directly to the domain string; no separator is added.
        apiContainer.setStringUrl(stringDomain + "payments/collection");
        Logg.i(TAG, stringDomain + "payments/collection" );
        apiContainer.setStringCookie(stringCookie);
        apiContainer.setStringUserAgent(stringUserAgent);
        // The form body is whatever mPaymentData holds at this moment.
        apiContainer.setListNameValuePairs(mPaymentData.getListPairNames());

        if (application.checkNetwork()) {
            downloadData(apiContainer);
        } else {
            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
        }
    }

    /**
     * Success is broadcast without checking the reply's result flag; callers read getResponse to
     * see what the server decided.
     */
    public void defnParseData(ApiExecContainer apiContainer) {
        mResponse = (PostBasicResponse) apiContainer.getGsonObject();
        notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
    }

    public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
        return null;
    }

    public void defnDbStore(ApiExecContainer apiContainer) {

    }

    @Override
    public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
        return null;
    }

    /**
     * Only the private file is removed; mPaymentData and mResponse keep their values.
     */
    public void clear() {
        ApplicationModel.getContext().getFileStreamPath(MAKE_PAYMENT).delete();
    }

    @Override
    public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
        return null;
    }

    public CollectionsPaymentData getPaymentData() {
        return mPaymentData;
    }

    public PostBasicResponse getResponse() {
        return mResponse;
    }


    /**
     * Only rows with done=0 and an empty offline_outlet_id are sent; rows carrying an offline
     * outlet id are left queued. The network calls block the calling thread, so this method
     * belongs off the Android main thread.
     */
    public void sendPayments() {
        String q = "select * from TelvanoCollections where done=0 AND offline_outlet_id='';";
        Cursor c = applicationModel.getDbHelper().rawQuery(q, null);

        // A null cursor means nothing is sent and nothing is closed.
        if(c != null) {
            while(c.moveToNext()) {

                String transactionId = c.getString(c.getColumnIndex("transaction_id"));
                String outletId = c.getString(c.getColumnIndex("outlet_id"));
                String fordate = c.getString(c.getColumnIndex("fordates"));
                String amount = c.getString(c.getColumnIndex("amount"));
                String mode = c.getString(c.getColumnIndex("mode"));
                String transactionNum = c.getString(c.getColumnIndex("transaction_num"));
                String transactionDate = c.getString(c.getColumnIndex("transaction_date"));
                String bankName = c.getString(c.getColumnIndex("bank_name"));
                byte[] image = c.getBlob(c.getColumnIndex("checkPic"));

                // Each row gets its own client and request, so a failure on one row is logged and
                // the loop moves on to the next.
                HttpClient httpClient = new DefaultHttpClient();
                String postURL = application.getDomainUrl()+"payments/collection";
                Logg.d(TAG, "Post request: " + postURL);
                HttpPost httpPost = new HttpPost(postURL);
                httpPost.setHeader("Cookie", application.getDomainCookie());
                // This header carries the app version, unlike the plain "Android" agent used by
                // doHttp.
                httpPost.setHeader("User-Agent", "Telvano/" + TelvanoApp.versionname + " Android");
                MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                addPart(reqEntity, "data[outlet]", outletId);
                addPart(reqEntity, "data[Collection][amount]", amount);
                addPart(reqEntity, "data[fordate]", fordate);
                addPart(reqEntity, "data[transactionid]", transactionId);
                addPart(reqEntity, "data[mode]", mode);

                // Check or cheque rows add the number, date, optional picture and bank; "online"
                // rows add transaction id, date and bank; any other mode, such as cash, sends only
                // the five common fields.
                if( mode.equalsIgnoreCase("check") || mode.equalsIgnoreCase("cheque")) {
                    addPart(reqEntity, "data[Check][checkno]", transactionNum);
                    addPart(reqEntity, "data[Check][checkdate]", transactionDate);
                    if (image!=null) {
                        // Math.random() is in [0,1), so the suffix runs from 0 to 8846; for
                        // example, 0.5 gives 4423 and the file name checkImage4423.jpg.
                        int random = (int) (Math.random() * 8847);
                        ByteArrayBody imageBody = new ByteArrayBody(image, "checkImage"+Integer.toString(random)+".jpg");
                        reqEntity.addPart("data[Check][picture]", imageBody);
                        Logg.d(TAG, "data[Check][picture]," + imageBody);
                    }
                    addPart(reqEntity, "data[Check][bankname]", bankName);

                } else if (mode.equalsIgnoreCase("online")) {
                    addPart(reqEntity, "data[onlinetransaction][transactionid]", transactionNum);
                    addPart(reqEntity, "data[onlinetransaction][date]", transactionDate);
                    addPart(reqEntity, "data[onlinetransaction][bankname]", bankName);
                }

                httpPost.setEntity(reqEntity);
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity resEntity = response.getEntity();
                    if (resEntity != null) {
                        String responseString = EntityUtils.toString(resEntity);
                        Logg.i(TAG, responseString);
                        Gson gsonParser = new Gson();
                        try {
                            PostBasicResponse jsonResp = gsonParser.fromJson(responseString, PostBasicResponse.class);
                            if (jsonResp != null) {
                                Logg.i(TAG, "Make Collection: " + jsonResp.getResult() + ", Response: " + jsonResp.getReason());
                            }
                            // A row is marked done only when the server's result is true. Rows
                            // that fail, can't be parsed or can't reach the server stay at done=0
                            // and are sent again on the next call.
                            if (jsonResp != null && jsonResp.getResult()) {
                                ContentValues values = new ContentValues();
                                values.put("done", 1);
                                applicationModel.getDbHelper().update("TelvanoCollections", values, "transaction_id=?", new String[]{transactionId});
                            }
                        } catch (JsonParseException t) {
                            t.printStackTrace();
                        }
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            c.close();
        }
    }

    /**
     * Deletes every row flagged done=1, whichever code set the flag.
     */
    public void clearDone() {
        applicationModel.getDbHelper().delete("TelvanoCollections", "done=1", null);
    }
}
