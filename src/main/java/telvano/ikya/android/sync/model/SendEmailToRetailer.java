/*
 * Sends "mail to retailer" requests to the server for finished sales invoices or orders.
 * sendEmailtoRetailer reads tracker rows whose done flag is '1' and looks up each id's recipient
 * addresses in TelvanoEmailInvoiceToRetailer. It then issues one GET per address, with the session
 * cookie and the app's user agent. A JSON reply whose result is true makes DeleteRetailerTable
 * remove the queued addresses for that id. The BaseModel pipeline overrides do nothing or return
 * null, so all the work happens in sendEmailtoRetailer.
 */
package telvano.ikya.android.sync.model;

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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SendEmailToRetailer extends BaseModel
{
    private final String                TAG                                    = null;
    /**
     * Holds the most recently parsed reply. Each request overwrites it, and it is read only right
     * after parsing.
     */
    private PostBasicResponse jsonResp = new PostBasicResponse();

    public SendEmailToRetailer(ApplicationModel applicationModel)
    {
        super(applicationModel);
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
     * isSale picks the source table and endpoint. True reads invoice_id from TelvanoDSInvoiceTracker
     * and calls payments/mailtoretailer. False reads txnid from TelvanoNewOrdersBasic and calls
     * orders/mailordertoretailer.
     */
    public void sendEmailtoRetailer(boolean isSale)
    {
        // Stays null only if getRawQueryCursor returns null; the check below then skips the whole
        // run and nothing is sent.
        Cursor tracker_cursor = null;
        if (isSale){
         tracker_cursor = application.getRawQueryCursor("select invoice_id from TelvanoDSInvoiceTracker where done='1';");
        }else{
        	// offline_outlet_id is selected under its own name, so
        	// getColumnIndex("offline_outlet_id") finds it here.
        	tracker_cursor = application.getRawQueryCursor("select txnid,offline_outlet_id from TelvanoNewOrdersBasic where done='1';");
        }

        if (tracker_cursor != null)
        {
            while (tracker_cursor.moveToNext())
            {
                // Both queries put the id first (invoice_id or txnid), so in practice this index
                // ends up as 0.
                int column_index = 0;
                if(isSale){
                	column_index = tracker_cursor.getColumnIndex("invoice_id");
                }else if(!isSale){
                	column_index = tracker_cursor.getColumnIndex("txnid");
                }
            	
                // In the order branch this holds the txnid. It is used both as the lookup key in
                // TelvanoEmailInvoiceToRetailer and as the id in the URL.
                String tdInvoiceId = tracker_cursor.getString(column_index);
                
                if (!isSale)
                {
                    // offline_outlet_id is the second selected column, so its index is 1 and the >
                    // 0 test passes. getColumnIndex returns -1 only when the column is absent.
                    int individual_col_index = tracker_cursor.getColumnIndex("offline_outlet_id");
                    // Orders with an offline outlet are skipped.
                    if (individual_col_index > 0)
                    {
                        String outletId = tracker_cursor.getString(individual_col_index);
                        // Blank means skipped check fails: " 42 " skips the order, while null, ""
                        // and "   " let it go on to be emailed.
                        if (outletId != null && !outletId.trim().equalsIgnoreCase(""))
                        {
                            Logg.d(TAG, "offlineOutletId:" + outletId);
                            continue;
                        }
                    }
                }
                
                Cursor emailCursor;
                // Every email row stored under this id is read. In the order branch the txnid is
                // matched against the invoice_id column.
                emailCursor = application.getRawQueryCursor("select * from TelvanoEmailInvoiceToRetailer where invoice_id ='" + tdInvoiceId + "';");
                while (emailCursor.moveToNext())
                {
                    int column_index1 = emailCursor.getColumnIndex("email_id");
                    String email_id1 = emailCursor.getString(column_index1);
                    try
                    {
                        HttpClient httpclient = new DefaultHttpClient();
                        // The id and address are joined into the path as raw text, giving
                        // <domain>payments/mailtoretailer/<id>/<address>. The order branch
                        // replaces this URL just below.
                        String postURL = application.getDomainUrl() + "payments/mailtoretailer/" + tdInvoiceId + "/" + email_id1;
                        if(!isSale){
                        	postURL = application.getDomainUrl() + "orders/mailordertoretailer/" + tdInvoiceId + "/" + email_id1;
                        }
                         
                        HttpGet httppost = new HttpGet(postURL);
                        // Sends the application's stored session cookie with the request, and a
                        // User-Agent built from the app version name.
                        httppost.setHeader("Cookie", application.getDomainCookie());
                        httppost.setHeader("User-Agent", "Telvano/" + TelvanoApp.versionname + " Android");
                        List<NameValuePair> postData = new ArrayList<NameValuePair>();
                        new UrlEncodedFormEntity(postData, "UTF-8");
                        // Runs synchronously. A network or I/O failure is caught by the catch
                        // below for this address only, and the loop continues with the next
                        // address.
                        HttpResponse responsePOST = httpclient.execute(httppost);
                        HttpEntity resEntity = responsePOST.getEntity();
                        if (resEntity != null)
                        {
                            String response = EntityUtils.toString(resEntity);
                            Logg.i("response send email to retailer", response) ;
                            Gson gsonParser = new Gson();
                            try
                            {
                                // An empty body makes Gson return null, so the getResult call
                                // below throws. The outer catch takes it, and the rows for this id
                                // are kept.
                                this.jsonResp = gsonParser.fromJson(response, PostBasicResponse.class);
                                Logg.d(TAG, "response send email to retailer, Result: " + this.jsonResp.getResult() + ", Response: " + this.jsonResp.getReason());
                                // Only an explicit true result deletes anything. A false result or
                                // a parse error leaves the email rows queued for a later run.
                                if (this.jsonResp.getResult())
                                {
                                    Logg.d(TAG, "EmailToRetailer: transactionid" + tdInvoiceId);
                                    DeleteRetailerTable(tdInvoiceId);
                                }
                            }
                            catch (JsonParseException e1)
                            {
                                    e1.printStackTrace();
                            }                          
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                // Closes the per-id cursor before the next tracker row opens a new one.
                emailCursor.close();
            }
            // The tracker cursor is closed once, after every tracker row has been handled.
            if (tracker_cursor != null && !tracker_cursor.isClosed())
                tracker_cursor.close();
        }

    }

    /**
     * Deletes every TelvanoEmailInvoiceToRetailer row with this invoice_id, so one successful
     * address clears all addresses queued for that id. Tracker tables are left unchanged.
     */
    private void DeleteRetailerTable(String invoiceId)
    {
        applicationModel.getDbHelper().delete("TelvanoEmailInvoiceToRetailer", "invoice_id='" + invoiceId + "'", null);
    }
}
