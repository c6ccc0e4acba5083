/*
 * Uploads locally stored asset audits to the server and marks each accepted one as sent. sendData
 * reads every TelvanoAssetAuditMainData row with done=0 and builds one multipart POST from its
 * header fields plus each TelvanoAssetAuditDetailData row that shares its transaction_id. It
 * parses the JSON reply into OrdersAddData. A true result hands the transaction to
 * updateMainTableDone, which sets done=1 and deletes the detail rows, so later calls skip it. A
 * false result, an empty reply or unparsable JSON leaves the row at done=0, so a later call tries
 * it again.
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

public class SendAssetAudit extends BaseModel
{
    private final String TAG = "SendAssetAudit";
    private final String TABLE_ASSET_ASSET_ITEMS  = "TelvanoAssetAuditDetailData";
    private final String TABLE_ASSET_ASSET_MAIN  = "TelvanoAssetAuditMainData";
    private final String QUERY_GET_UN_SENT_ASSETS = "select * from "+TABLE_ASSET_ASSET_MAIN+" where done=0;";
    /**
     * The query ends at "transaction_id = ", so a caller must append the quoted id and the closing
     * semicolon, as sendData does.
     */
    private final String QUERY_ITEM_FOR_PRI_KEY = "select * from "
                                                        + TABLE_ASSET_ASSET_ITEMS + " where transaction_id = ";
    /**
     * Holds the reply parsed for the most recent transaction and is overwritten on each post; Gson
     * yields null for an empty reply body, which the null checks below allow for.
     */
    private OrdersAddData jsonResp = new OrdersAddData();
    public SendAssetAudit(ApplicationModel model) {
        super(model);
    }
    
    /**
     * Sends each unsent audit in its own request, walking the main cursor row by row. The try
     * wraps the whole loop, so an exception on one row, other than a JSON parse error, also stops
     * every row after it.
     */
    public boolean sendData(String api){
        boolean Result = false;
        try {
           Cursor c = application.getRawQueryCursor(QUERY_GET_UN_SENT_ASSETS);
           while(c.moveToNext()){
               String transactionId     = c.getString(c.getColumnIndex("transaction_id"));
               String auditTime = c.getString(c.getColumnIndex("audittime"));
               String outletId = c.getString(c.getColumnIndex("outlet_id"));
               // The user id comes from the logged-in user's info rather than from the stored row,
               // so every audit in one call goes out under the current user.
               String userId = applicationModel.getGetUserInfoModel().getUserId();
               HttpClient httpclient = new DefaultHttpClient();
               String postURL         = api;
               HttpPost httppost      = new HttpPost(postURL);
               // The Cookie header carries the application's domain cookie and the User-Agent
               // carries the app version name.
               httppost.setHeader("Cookie", application.getDomainCookie());
               httppost.setHeader("User-Agent", "Telvano/" + TelvanoApp.versionname + " Android");
               MultipartEntity reqEntity    = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
               // Header fields are only added when they are non-null and non-blank after trimming;
               // the transactionId check below does not trim, so an id of only spaces is still
               // sent.
               if((auditTime != null) && (!auditTime.trim().equalsIgnoreCase(""))){
                   reqEntity.addPart("data[Assetaudit][audittime]",                 new StringBody(auditTime));
                   Logg.d(TAG,"data[Assetaudit][audittime]"+auditTime);
               }
               if((outletId != null) && (!outletId.trim().equalsIgnoreCase(""))){
                   reqEntity.addPart("data[Assetaudit][outlet_id]",      new StringBody(outletId));
                   Logg.d(TAG, "data[Assetaudit][outlet_id]" + outletId);
               }
               if((userId != null) && (!userId.trim().equalsIgnoreCase(""))){
                   reqEntity.addPart("data[Assetaudit][user_id]",                   new StringBody(userId));
                   Logg.d(TAG,"data[Assetaudit][user_id]"+userId);
               }
               if((transactionId != null) && (!transactionId.equalsIgnoreCase(""))){
                   reqEntity.addPart("data[Assetaudit][transactionid]",    new StringBody(transactionId));
                   Logg.d(TAG,"data[Assetaudit][transactionid]"+transactionId);
               }
               
               // Detail rows are matched on transaction_id, with the id wrapped in single quotes
               // as a string literal.
               Cursor c1 = application.getRawQueryCursor(QUERY_ITEM_FOR_PRI_KEY +"'"+transactionId+"'"+";");
               // count puts each detail row's index into its field names; for example, the second
               // row posts its comment as data[Assetaudit][auditdetail][1][comment]. It increments
               // even when every field of a row is blank, so indexes follow cursor order.
               int count = 0;
               while(c1.moveToNext()){
                   String assetId     = c1.getString(c1.getColumnIndex("asset_id"));
                   String comment     = c1.getString(c1.getColumnIndex("comment"));
                   String activityFormId = c1.getString(c1.getColumnIndex("activityformdata_id"));
                   String serialNo = c1.getString(c1.getColumnIndex("serial_no"));
                   String assestDetailId = c1.getString(c1.getColumnIndex("assestdetail_id"));
                   byte[] picture = c1.getBlob(c1.getColumnIndex("asset_pic"));
                   
                   if((assestDetailId != null) && (!assestDetailId.trim().equalsIgnoreCase(""))){
                       reqEntity.addPart("data[Assetaudit][auditdetail]["+count+"][assetdetail_id]",                 new StringBody(assestDetailId));
                       Logg.d(TAG,"data[Assetaudit][auditdetail]["+count+"][assetdetail_id] "+assestDetailId);
                   }
                   if((comment != null) && (!comment.trim().equalsIgnoreCase(""))){
                       reqEntity.addPart("data[Assetaudit][auditdetail]["+count+"][comment]",      new StringBody(comment));
                       Logg.d(TAG, "data[Assetaudit][auditdetail]["+count+"][comment]"+comment);
                   }
                   if((activityFormId != null) && (!activityFormId.trim().equalsIgnoreCase(""))){
                       reqEntity.addPart("data[Assetaudit][auditdetail]["+count+"][activityformdata_id]",      new StringBody(activityFormId));
                       Logg.d(TAG, "data[Assetaudit][auditdetail]["+count+"][activityformdata_id]"+activityFormId);
                   }
                   if((serialNo != null) && (!serialNo.trim().equalsIgnoreCase(""))){
                       reqEntity.addPart("data[Assetaudit][auditdetail]["+count+"][serialno]",                   new StringBody(serialNo));
                       Logg.d(TAG,"data[Assetaudit][auditdetail]["+count+"][serialno]"+serialNo);
                   }
                   
                   if(picture != null){
                       // Math.random() is below 1, so random falls in 0 to 8846; for example, 0.5
                       // gives 4423 and the file name orderRetailerPic4423.jpg. Two pictures can
                       // get the same name.
                       int random = (int)((Math.random() * 8847) );
                       ByteArrayBody bin1 = new ByteArrayBody(picture,"orderRetailerPic" + Integer.toString(random) + ".jpg");
                       reqEntity.addPart("data[Assetaudit][auditdetail]["+count+"][Picture]", bin1);
                       Logg.d(TAG,"data[Assetaudit][auditdetail]["+count+"][Picture]"+", "+picture.length);
                   }
                   
                   count++;
               }
               // The detail cursor is closed before the request is sent, so it stays open only
               // while the body is built.
               if((c1 != null) && (!c1.isClosed()))c1.close();
               httppost.setEntity(reqEntity);
              // execute HTTP post request
              HttpResponse response = httpclient.execute(httppost);
              HttpEntity resEntity = response.getEntity();
              // A reply with no entity changes nothing, and the audit stays at done=0.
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
                      // Only a reply whose result is true marks the audit as sent; a false result
                      // only gets logged above when a reason is present.
                      if (jsonResp != null && jsonResp.getResult()){
                              updateMainTableDone(transactionId);
                      }
                  }catch(JsonParseException jpe){
                      jpe.printStackTrace();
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
     * Sets done=1 on the main row, then deletes its detail rows, pictures included, so a sent
     * audit cannot be posted again with its details.
     */
    public void updateMainTableDone(String transactionid){
        ContentValues values = new ContentValues();
        values.put("done", 1);
        this.applicationModel.getDbHelper().update(TABLE_ASSET_ASSET_MAIN, values, "transaction_id='"+transactionid+"'", null);
        this.applicationModel.getDbHelper().delete(TABLE_ASSET_ASSET_ITEMS, "transaction_id='"+transactionid+"'", null);
    }
}
