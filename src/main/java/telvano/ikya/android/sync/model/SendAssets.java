/*
 * Uploads unsent asset orders to the server, one multipart POST per order. sendData walks
 * TelvanoAssetOrderMain rows with done=0 and skips those tied to an offline outlet. Each post
 * carries the order's header fields, every TelvanoAssetOrderDetail row of the transaction and, for
 * fulfilled orders, the serial rows from TelvanoAssetOutletDetail. A true JSON result marks the
 * order done through updateMainTableDone and copies the returned asset detail id through
 * updateAssetOutletDetailsNew. Otherwise the order stays at done=0 for a later call.
 */
package telvano.ikya.android.sync.model;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.OrdersAddData;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.util.Logg;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SendAssets extends BaseModel
{
    private final String TAG = "SendAssets";
    private final String TABLE_ASSET_ASSET_ITEMS  = "TelvanoAssetOrderDetail";
    private final String TABLE_ASSET_ASSET_MAIN  = "TelvanoAssetOrderMain";
    private final String QUERY_GET_UN_SENT_ASSETS = "select * from "+TABLE_ASSET_ASSET_MAIN+" where done=0;";
    private final String QUERY_ITEM_FOR_PRI_KEY = "select * from "
                                                        + TABLE_ASSET_ASSET_ITEMS + " where transaction_id = ";
    /**
     * The caller appends the quoted transaction id followed by an asset_id clause, so this query
     * returns the serial rows of one asset within one order.
     */
    private final String QUERY_ITEM_FOR_ASSET_OUTLET_DETAIL = "select * from "
             + "TelvanoAssetOutletDetail" + " where transaction_id = ";
    /**
     * Holds the reply parsed for the most recent order and is overwritten on each post; it is also
     * passed on to updateAssetOutletDetailsNew.
     */
    private OrdersAddData jsonResp = new OrdersAddData();
    public SendAssets(ApplicationModel model) {
        super(model);
    }
    
    /**
     * Sends each unsent order in its own request. Each order has its own try, so a failure on one
     * order skips only that order, and the loop goes on to the next.
     */
    public boolean sendData(String api){
        boolean Result = false;
        String parameter;
        try {
            // parameter is the top-level key of the header fields; for example, outlet_id posts as
            // data[Assetorder][outlet_id].
            parameter = "Assetorder";
           Cursor c = application.getRawQueryCursor(QUERY_GET_UN_SENT_ASSETS);
           while(c.moveToNext()){
               String transactionId     = c.getString(c.getColumnIndex("transaction_id"));
               String offlineOutletId = c.getString(c.getColumnIndex("offline_outlet_id"));
               // orders for outlets created offline are skipped
               if((offlineOutletId != null) && (!offlineOutletId.trim().equalsIgnoreCase(""))){
                   Logg.d(TAG,"offlineOutletId:"+offlineOutletId);
               }else {
               // This inner try holds all per-order work, so exceptions from StringBody, the
               // cursors or the HTTP call land in the catch below and do not end the loop.
               try {
               String outletId = c.getString(c.getColumnIndex("outlet_id"));
               String dateTime = c.getString(c.getColumnIndex("datetimeval"));
               // Unlike the audit upload, user_id is read from the stored order row.
               String userId        = c.getString(c.getColumnIndex("user_id"));
               String orderState = c.getString(c.getColumnIndex("assetorder_state"));
               // Each order gets a new client and a new request, with the domain cookie and a
               // User-Agent carrying the app version name.
               HttpClient httpclient = new DefaultHttpClient();
               String postURL         = api;
               HttpPost httppost      = new HttpPost(postURL);
               httppost.setHeader("Cookie", application.getDomainCookie());
               httppost.setHeader("User-Agent", "Telvano/" + TelvanoApp.versionname + " Android");
               MultipartEntity reqEntity    = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
               // outlet_id is added without a null check, unlike the other fields; a null value
               // reaches StringBody and the exception skips this order.
               reqEntity.addPart("data["+parameter+"][outlet_id]",                   new StringBody(outletId));
                   Logg.d(TAG,"data["+parameter+"][outlet_id] "+outletId);
               // dateTime and userId are only checked for null, so an empty string is still
               // posted; dateTime is sent as fordate.
               if (dateTime != null){
                   reqEntity.addPart("data["+parameter+"][fordate]",                 new StringBody(dateTime));
                  Logg.d(TAG,"data["+parameter+"][fordate]"+dateTime);
               }
               if (userId != null){
                   reqEntity.addPart("data["+parameter+"][user_id]",                   new StringBody(userId));
                   Logg.d(TAG,"data["+parameter+"][user_id]"+userId);
               }
              
               // transactionid is checked for null and empty but not trimmed before it is added.
               if((transactionId != null) && (!transactionId.equalsIgnoreCase(""))){
                   reqEntity.addPart("data["+parameter+"][transactionid]",    new StringBody(transactionId));
                   Logg.d(TAG,"data["+parameter+"][transactionid]"+transactionId);
               }
               // orderState must not be null here, or the exception skips this order.
               // "(fulfilled)" maps to state 4, anything else to 1, on the header and on every
               // detail row alike.
               if(orderState.equalsIgnoreCase("(fulfilled)")){
                   reqEntity.addPart("data["+parameter+"][assetorderstate_id]",      new StringBody("4"));
                   Logg.d(TAG,"data["+parameter+"][assetorderstate_id] "+"4"+"\n");
               }else{
                   reqEntity.addPart("data["+parameter+"][assetorderstate_id]",      new StringBody("1"));
                   Logg.d(TAG,"data["+parameter+"][assetorderstate_id] "+"1"+"\n");
               }
               
               
               // Detail rows are matched on transaction_id quoted as a string literal; the same id
               // also keys the outlet-detail query and the updates after a successful post.
               Cursor c1 = application.getRawQueryCursor(QUERY_ITEM_FOR_PRI_KEY + "'" + transactionId + "'" + ";");
               int count = 0;
               int detailCount = 0;
               // count indexes Assetorderdetail rows, detailCount indexes Assetdetail rows across
               // the whole order, and sentAssetIds records which assets already had their serial
               // rows sent. For example, take a fulfilled order with two detail rows for asset A
               // and three serial rows for A. It posts Assetorderdetail[0] and [1] and
               // Assetdetail[0] to [2]. The serial rows go out only on the first A row, because
               // add returns false the second time.
               Set<String> sentAssetIds = new HashSet<String>();
               while(c1.moveToNext()){
                   String assetId     = c1.getString(c1.getColumnIndex("asset_id"));
                   String units = c1.getString(c1.getColumnIndex("units"));
                   String expecteddeliverytime = c1.getString(c1.getColumnIndex("expecteddeliverytime"));
                              
                   // Detail fields are added without blank checks; a null asset_id, units or
                   // expecteddeliverytime throws and skips this order.
                   reqEntity.addPart("data[Assetorderdetail]["+count+"][asset_id]",                 new StringBody(assetId));
                   Logg.d(TAG,"data[Assetorderdetail]["+count+"][asset_id] "+assetId);
                   reqEntity.addPart("data[Assetorderdetail]["+count+"][orderquantity]",      new StringBody(units));
                   Logg.d(TAG, "data[Assetorderdetail]["+count+"][orderquantity]"+units);
                   reqEntity.addPart("data[Assetorderdetail]["+count+"][expecteddeliverytime]",                 new StringBody(expecteddeliverytime));
                   Logg.d(TAG,"data[Assetorderdetail]["+count+"][expecteddeliverytime]"+", "+expecteddeliverytime);
                   if(orderState.equalsIgnoreCase("(fulfilled)")){
                       reqEntity.addPart("data[Assetorderdetail]["+count+"][assetorderstate_id]",new StringBody("4"));
                       Logg.d(TAG,"data[Assetorderdetail]["+count+"][assetorderstate_id]"+", "+"4");
                   }else{
                       reqEntity.addPart("data[Assetorderdetail]["+count+"][assetorderstate_id]",new StringBody("1"));
                       Logg.d(TAG,"data[Assetorderdetail]["+count+"][assetorderstate_id]"+", "+"1");
                   }
                   
                   // Serial-level outlet details are only sent for fulfilled orders, once per
                   // asset, as the query returns all serial rows of the asset.
                   if(orderState.equalsIgnoreCase("(fulfilled)") && sentAssetIds.add(assetId)){
                       // Unlike c1, this cursor is null-checked before use, so a null cursor just
                       // adds no Assetdetail rows.
                       Cursor c2 = application.getRawQueryCursor(QUERY_ITEM_FOR_ASSET_OUTLET_DETAIL + "'" + transactionId + "'" + " AND asset_id="+"'"+assetId+"'"+";");
                       while(c2 != null && c2.moveToNext()) {
                           String srno = c2.getString(c2.getColumnIndex("srno"));
                           String color = c2.getString(c2.getColumnIndex("color"));
                           String comment = c2.getString(c2.getColumnIndex("comment"));
                           String activityformdata_id = c2.getString(c2.getColumnIndex("activityformdata_id"));

                           // Assetdetail uses its own counter across the order, so each
                           // outlet-detail row posts under its own index.
                           reqEntity.addPart("data[Assetdetail][" + detailCount + "][asset_id]", new StringBody(assetId));
                           Logg.d(TAG, "data[Assetdetail][" + detailCount + "][asset_id]" + ", " + assetId);
                           reqEntity.addPart("data[Assetdetail][" + detailCount + "][serialno]", new StringBody(srno));
                           Logg.d(TAG, "data[Assetdetail][" + detailCount + "][serialno]" + ", " + srno);
                           reqEntity.addPart("data[Assetdetail][" + detailCount + "][color]", new StringBody(color));
                           Logg.d(TAG, "data[Assetdetail][" + detailCount + "][color]" + ", " + color);
                           reqEntity.addPart("data[Assetdetail][" + detailCount + "][comment]", new StringBody(comment));
                           Logg.d(TAG, "data[Assetdetail][" + detailCount + "][comment]" + ", " + comment);
                           reqEntity.addPart("data[Assetdetail][" + detailCount + "][activityformdata_id]", new StringBody(activityformdata_id));
                           Logg.d(TAG, "data[Assetdetail][" + detailCount + "][activityformdata_id]" + ", " + activityformdata_id);
                           detailCount++;
                       }
                       // Closed once per asset, before the next detail row is read.
                       if ((c2 != null) && (!c2.isClosed())) c2.close();
                   }
                  
                 
                   count++;
               }
               // The detail cursor is closed before the request, so it is released even if the
               // post throws.
               if((c1 != null) && (!c1.isClosed()))c1.close();
               httppost.setEntity(reqEntity);
              // execute HTTP post request
              HttpResponse response = httpclient.execute(httppost);
              HttpEntity resEntity = response.getEntity();
              // A reply with no entity leaves the order unchanged.
              if (resEntity != null) {
                  String responseStr = EntityUtils.toString(resEntity);
                  Logg.d(TAG, "response:"+responseStr);
                 
                  Gson gson = new Gson();
                  try{
                      jsonResp = gson.fromJson(responseStr, OrdersAddData.class);
                      if(jsonResp != null ){
                          if (jsonResp.getReason() != null){
                             Logg.i(TAG,"Result: "+jsonResp.getResult()+", Response: "+jsonResp.getReason());
                          }
                      }
                      // The main row is marked done before the asset detail id is copied; both
                      // updates run only on a true result.
                      if (jsonResp != null && jsonResp.getResult()){
                              updateMainTableDone(transactionId);
                              updateAssetOutletDetailsNew(transactionId,jsonResp);
                      }
                  }catch(JsonParseException jpe){
                      jpe.printStackTrace();
                  }
              }
               }catch(Exception e){
                   e.printStackTrace();
               }
           }
           }
           if((c != null) && (!c.isClosed()))c.close();
        }
        catch(Exception e){
            e.printStackTrace();
            Result = false;
        }
        return Result;
    }

    /**
     * Copies the server's asset detail id onto every TelvanoAssetOutletDetailsNew row of the
     * transaction; nothing changes when the result is false or no id came back.
     */
    private void updateAssetOutletDetailsNew(String transactionId, OrdersAddData jsonResp) {
        if((jsonResp != null) && (jsonResp.getResult()) && (jsonResp.getAssetDetailId() != null)) {
            ContentValues values = new ContentValues();
            values.put("asser_detail_Id", jsonResp.getAssetDetailId());
            this.applicationModel.getDbHelper().update("TelvanoAssetOutletDetailsNew", values, "transaction_id='" + transactionId + "'", null);
        }
    }


    /**
     * The BaseModel download and parse hooks do nothing here; this class does its work in
     * sendData.
     */
    @Override
    public void handleDownloadedData( ApiExecContainer container ) {
        
    }
    @Override
    public void notifyProgressUpdate( OpStates states ) {
        
    }
    @Override
    public void notifyProgressUpdate( OpStates states, Object obj ) {
        
    }
    @Override
    public void defnParseData( ApiExecContainer container ) {
        
    }
    @Override
    public ApiExecContainer defnFileStore( ApiExecContainer container ) {
        return null;
    }
    @Override
    public void defnDbStore( ApiExecContainer container ) {
        
    }
    @Override
    public ApiExecContainer defnDomFromFile( ApiExecContainer container ) {
        return null;
    }
    @Override
    public ApiExecContainer defnDomFromDb( ApiExecContainer container ) {
        return null;
    }
    
    /**
     * Sets done=1 on the order's main row only; the detail and outlet-detail rows are kept, so
     * updateAssetOutletDetailsNew can still match TelvanoAssetOutletDetailsNew rows by
     * transaction_id.
     */
    public void updateMainTableDone(String transactionid){
        ContentValues values = new ContentValues();
        values.put("done", 1);
        this.applicationModel.getDbHelper().update(TABLE_ASSET_ASSET_MAIN, values, "transaction_id='"+transactionid+"'", null);
    }
}
