/*
 * Uploads not-visited outlet records to a caller-supplied endpoint. sendNotVisitedDetail reads
 * each TelvanoNotvisiteddetails row with done='0' and posts it as a multipart form. All rows share
 * one HttpClient and one HttpPost. A reply with a true result marks that row done=1 through
 * updateNotvisitedDetail, so the next run's query no longer selects it. A false result stops the
 * batch. The BaseModel pipeline overrides do nothing or return null.
 */
package telvano.ikya.android.sync.model;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PostBasicResponse;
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
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SendNonVisitedDetails extends BaseModel
{

    private final String         TAG        = null;
    /**
     * Holds the most recently parsed reply. Each row's request overwrites it.
     */
    private PostBasicResponse jsonResp = new PostBasicResponse();

    public SendNonVisitedDetails(ApplicationModel applicationModel)
    {
        super(applicationModel);
    }

    /**
     * api is the full request URL. Rows are sent in cursor order, one request each, and each row
     * is marked only after its own reply.
     */
    @SuppressWarnings("deprecation")
    public boolean sendNotVisitedDetail(String api)
    {

        Logg.d(TAG, "Notvisiteddetails ->" + api);
        try
        {
            HttpClient httpclient = new DefaultHttpClient();
            // One request object serves every row. The headers are set once here, and only the
            // entity is swapped per row below.
            HttpPost httppost = new HttpPost(api);
            httppost.setHeader("Cookie", application.getDomainCookie());
            httppost.setHeader("User-Agent", "Telvano/" + TelvanoApp.versionname + " Android");
            // done='0' marks unsent rows; updateNotvisitedDetail sets them to 1 after the server
            // accepts them.
            Cursor cursor = application.getRawQueryCursor("SELECT * from TelvanoNotvisiteddetails where done='0';");
            while (cursor.moveToNext())
            {
                // one entity per row so parts of earlier rows are not sent again
                MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                int column_index = cursor.getColumnIndex("transaction_id");
                String transactionID = cursor.getString(column_index);

                column_index = cursor.getColumnIndex("outlet_id");
                String outletId = cursor.getString(column_index);

                column_index = cursor.getColumnIndex("user_id");
                String userId = cursor.getString(column_index);

                column_index = cursor.getColumnIndex("beat_id");
                String beatId = cursor.getString(column_index);

                column_index = cursor.getColumnIndex("beat_name");
                String beatName = cursor.getString(column_index);

                column_index = cursor.getColumnIndex("notvisitedreason_id");
                String notvisitedReasonID = cursor.getString(column_index);

                column_index = cursor.getColumnIndex("comment");
                String comment = cursor.getString(column_index);

                // StringBody is given the raw column value. A null column makes it throw, and the
                // outer catch then logs the error and ends the whole batch.
                reqEntity.addPart("data[transactionid]", new StringBody(transactionID));
                Logg.d(TAG, "Notvisiteddetails: data[transactionid]" + transactionID);

                // The detail fields are nested under data[Notvisiteddetail][...], while the
                // transaction id goes at the top level as data[transactionid].
                reqEntity.addPart("data[Notvisiteddetail][outlet_id]", new StringBody(outletId));
                Logg.d(TAG, "data[Notvisiteddetail][outlet_id]" + outletId);

                reqEntity.addPart("data[Notvisiteddetail][user_id]", new StringBody(userId));

                reqEntity.addPart("data[Notvisiteddetail][beat_id]", new StringBody(beatId));

                reqEntity.addPart("data[Notvisiteddetail][beat_name]", new StringBody(beatName));

                reqEntity.addPart("data[Notvisiteddetail][notvisitedreason_id]", new StringBody(notvisitedReasonID));

                // remarks is sent only when the comment has non-blank text, and it is trimmed
                // first: "  late " is sent as "late", and "   " leaves the field out.
                if (comment != null && !comment.trim().isEmpty())
                {
                    reqEntity.addPart("data[Notvisiteddetail][remarks]", new StringBody(comment.trim()));
                }

                httppost.setEntity(reqEntity);
                Logg.d(TAG, "Notvisited details: " + reqEntity.toString());
                // Runs synchronously. An exception here goes to the outer catch and ends the
                // batch, so this row and every later row keep done='0'.
                HttpResponse responsePOST = httpclient.execute(httppost);
                HttpEntity resEntity = responsePOST.getEntity();
                if (resEntity != null)
                {
                    String response = EntityUtils.toString(resEntity);
                    Logg.i("RESPONSE in Not Visited Details", response);
                    Gson gsonParser = new Gson();

                    try
                    {
                        this.jsonResp = gsonParser.fromJson(response, PostBasicResponse.class);
                        // A null reply (for example an empty body) or one without a reason skips
                        // this row unmarked, so it is retried next run. The loop goes on to the
                        // next row.
                        if (jsonResp == null || jsonResp.getReason() == null)
                        {
                            continue;
                        }
                        Logg.d(TAG, "Notvisited Details-> " + "Result " + jsonResp.getResult() + ", Reason: " + jsonResp.getReason());
                        // Only a true result marks the row as sent.
                        if (this.jsonResp.getResult())
                        {
                            Logg.d(TAG, "UPDATE TABLE TelvanoNotvisiteddetails");
                            updateNotvisitedDetail(transactionID);
                            
                        }else{
                        	// A rejection ends the batch at once. This row and every later row
                        	// keep done='0' for the next run.
                        	return false;
                        }
                    }
                    catch (JsonParseException e1)
                    {
                        // A malformed reply is logged, the row stays unmarked, and the loop moves
                        // on.
                        Logg.d(TAG, "JSON-PARSE-EXCEPTION");
                        e1.printStackTrace();
                    }
                }
            }
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        catch (Exception e)
        {
            Logg.d(TAG, "Notvisited details send failed: " + e);
            e.printStackTrace();
        }
        // Reached after the loop finishes or after an exception; the result is false in both
        // cases.
        return false;
    }

    @Override
    public void handleDownloadedData(ApiExecContainer apiContainer)
    {
    }

    @Override
    public void notifyProgressUpdate(OpStates opStates)
    {
    }

    @Override
    public void notifyProgressUpdate(OpStates opStates, Object state)
    {
    }

    @Override
    public void defnParseData(ApiExecContainer apiContainer)
    {
    }

    @Override
    public ApiExecContainer defnFileStore(ApiExecContainer apiContainer)
    {
        return null;
    }

    @Override
    public void defnDbStore(ApiExecContainer apiContainer)
    {
    }

    @Override
    public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer)
    {
        return null;
    }

    @Override
    public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer)
    {
        return null;
    }

    /**
     * Marks every row with this transaction_id as done=1 instead of deleting it, so the rows stay
     * in the table and drop out of the done='0' query.
     */
    public void updateNotvisitedDetail(String transactionid)
    {
        ContentValues updateValues = new ContentValues();
        updateValues.put("done", 1);
        applicationModel.getDbHelper().update("TelvanoNotvisiteddetails", updateValues, "transaction_id='" + transactionid + "'", null);
        Logg.d(TAG, "Not visited deleted");
    }

}
