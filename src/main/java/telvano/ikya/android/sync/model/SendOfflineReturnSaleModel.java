/*
 * Uploads pending sales-return rows from TelvanoDSReturns, one row per request. returnSale first
 * counts non-draft rows with done=0. Only if there are any does it build a shared client and
 * HttpPost aimed at the domain's salemansalesreturns/add endpoint. For each row it assembles form
 * fields from the row's columns, the user's workflow sale value, the company's batch-and-date
 * setting and matching visit times from TelvanoOutletStartEndTime. Each parsed reply goes to
 * updateDSReturnTable, which marks the row done or records the server's reason; the other
 * BaseModel overrides are empty or return null.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SendOfflineReturnSaleModel extends BaseModel {
	private final String TAG = "SendOfflineReturnSaleModel";
	/**
	 * Overwritten by each row's parsed reply and read again in the log after the result check.
	 */
	private PostBasicResponse jsonResp = new PostBasicResponse();

	public SendOfflineReturnSaleModel(ApplicationModel applicationModel) {
		super(applicationModel);
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
		
	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		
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
	/**
	 * Posts each not-done return row from TelvanoDSReturns as its own form request and returns
	 * whether the last response handled was a success; earlier failures are overwritten by later
	 * successes.
	 */
	public boolean returnSale(String api) {
		boolean success = false;
		// The count excludes drafts, and the loop below reads only not-done non-draft rows.
		int returnCount = getIntForSqlQuery("select count(TelvanoDSReturns._id) from TelvanoDSReturns where done=0 AND draft=0;");
		// With zero pending rows no request is made and the method returns false.
		if (returnCount > 0) {
			try {
				HttpClient client = new DefaultHttpClient();
				// The endpoint is built from the application's domain URL plus
				// salemansalesreturns/add rather than taken from the api argument.
				String postURL = application.getDomainUrl()
						+ "salemansalesreturns/add";
				Logg.d(TAG, "PostURL: " + postURL);
				
				HttpPost post = new HttpPost(postURL);
				post.setHeader("Cookie", application.getDomainCookie());
				post.setHeader("User-Agent","Telvano/" + TelvanoApp.versionname + " Android");
				Logg.d(TAG, "User Agent: Android");
				
				Cursor returnTabCursor = application.getRawQueryCursor("select * from TelvanoDSReturns where done=0 AND draft=0;");
				while (returnTabCursor.moveToNext()) {
					String offlineOutletId =  returnTabCursor.getString(returnTabCursor.getColumnIndex("offline_outlet_id"));
					// Rows tied to an offline outlet are skipped without any table update, so they
					// stay done=0 and are read again on later calls.
					if(offlineOutletId != null && !offlineOutletId.trim().equalsIgnoreCase("")){
						Logg.d(TAG, "offlineOutletId:"+offlineOutletId);
						continue;
					}
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					Logg.d(TAG, "->Returning Items");
					String mfgDAte = returnTabCursor.getString(returnTabCursor.getColumnIndex("mfgdate"));
					String batchNo = returnTabCursor.getString(returnTabCursor.getColumnIndex("batchno"));
					String fromWarehouseId = returnTabCursor.getString(returnTabCursor.getColumnIndex("fromwarehouse_id"));
					String outlet_type = returnTabCursor.getString(returnTabCursor.getColumnIndex("outlet_type"));
					// Several fields are read by column position rather than name. Index 0 is the
					// key passed to updateDSReturnTable, 1 is sent as transactionid, 2 as
					// outlet_id, 3 as user_id, 4 as reason_id, 5 as skunit_id, 6 as quantity and 7
					// as fordate, so this relies on the table's column order.
					params.add(new BasicNameValuePair(
							"data[Salemansalesreturn][outlet_id]",
							returnTabCursor.getString(2)));
					Logg.d(TAG,
							"data[Salemansalesreturn][outlet_id] "
									+ returnTabCursor.getString(2));
					
					params.add(new BasicNameValuePair(
							"data[Salemansalesreturn][fromwarehouse_id]",
							fromWarehouseId));
					Logg.d(TAG,
							"data[Salemansalesreturn][fromwarehouse_id] "
									+ fromWarehouseId);
					
					params.add(new BasicNameValuePair(
							"data[Salemansalesreturn][user_id]",
							returnTabCursor.getString(3)));
					Logg.d(TAG,
							"data[Salemansalesreturn][user_id] "
									+ returnTabCursor.getString(3));

					// isSms carries the logged-in user's workflow sale value, fetched again for
					// every row; a break anywhere in that chain throws and ends the batch with
					// false.
					int sale = applicationModel.getGetUserInfoModel()
							.getJsonUserInfo().
							getUser().getWorkflow().getSale();
					
					params.add(new BasicNameValuePair(
							"data[Salemansalesreturn][isSms]", sale+""));
					Logg.d(TAG, "data[Salemansalesreturn][isSms] "+ sale);

					// An empty reason is sent as "0", while a null reason throws here and ends the
					// batch.
					if (returnTabCursor.getString(4).equalsIgnoreCase("")) {
						params.add(new BasicNameValuePair(
								"data[Salemansalesreturn][reason_id]", "0"));
					} else {
						params.add(new BasicNameValuePair(
								"data[Salemansalesreturn][reason_id]",
								returnTabCursor.getString(4)));
					}
					Logg.d(TAG,
							"data[Salemansalesreturn][reason_id] "
									+ returnTabCursor.getString(4));
					params.add(new BasicNameValuePair(
							"data[Salemansalesreturn][skunit_id]",
							returnTabCursor.getString(5)));
					Logg.d(TAG,
							"data[Salemansalesreturn][skunit_id] "
									+ returnTabCursor.getString(5));
					params.add(new BasicNameValuePair(
							"data[Salemansalesreturn][quantity]",
							returnTabCursor.getString(6)));
					Logg.d(TAG,
							"data[Salemansalesreturn][quantity] "
									+ returnTabCursor.getString(6));
					params.add(new BasicNameValuePair(
							"data[Salemansalesreturn][fordate]",
							returnTabCursor.getString(7)));
					Logg.d(TAG,
							"data[Salemansalesreturn][fordate] "
									+ returnTabCursor.getString(7));
					params.add(new BasicNameValuePair(
							"data[Salemansalesreturn][transactionid]",
							returnTabCursor.getString(1)));
					Logg.d(TAG,
							"ReturnSale: data[Salemansalesreturn][transactionid] "
									+ returnTabCursor.getString(1));

					params.add(new BasicNameValuePair(
							"data[Salemansalesreturn][pjpoutlet]", outlet_type));
					Logg.d(TAG,
							"data[Salemansalesreturn][pjpoutlet] "
									+ outlet_type);
					// Batch number and manufacturing date are sent only when the company setting
					// enables them, and each only when it is non-blank.
					if(applicationModel.getGetCompanyInfoModel().isShowBatchAndDateInReturn()){
						if(batchNo!=null && !batchNo.trim().equalsIgnoreCase("")){
							
							
							params.add(new BasicNameValuePair(
									"data[Salemansalesreturn][batchno]",
									batchNo));
							Logg.d(TAG,
									"ReturnSale: data[Salemansalesreturn][batchno] "
											+ batchNo);
						}
						if(mfgDAte!=null && !mfgDAte.trim().equalsIgnoreCase("")){
							params.add(new BasicNameValuePair(
									"data[Salemansalesreturn][mfgdate]",
									mfgDAte));
							Logg.d(TAG,
									"ReturnSale: data[Salemansalesreturn][mfgdate] "
											+ mfgDAte);
						}
					}
					
					
					// Drops the first three characters of the transaction id to match invoice_id
					// in TelvanoOutletStartEndTime; an id shorter than three characters throws and
					// ends the batch.
					String TransactionIdStr = returnTabCursor.getString(1).substring(3);
					Cursor cursor5 = application.getRawQueryCursor("SELECT * from TelvanoOutletStartEndTime where invoice_id = '"+ TransactionIdStr +"';");
	                // Every matching start/end row appends its own pair of fields, so two matches
	                // send starttime and endtime twice and no match sends neither.
	                while (cursor5.moveToNext()) {
	                	String starttime = cursor5.getString(cursor5.getColumnIndex("starttime"));
	                	String endtime = cursor5.getString(cursor5.getColumnIndex("endtime"));
	                	params.add(new BasicNameValuePair("data[Salemansalesreturn][starttime]", starttime));
	                	Logg.d(TAG, "data[Salemansalesreturn][starttime]"+starttime);
	                	
	                	params.add(new BasicNameValuePair("data[Salemansalesreturn][endtime]", endtime));
	                	Logg.d(TAG, "data[Salemansalesreturn][endtime]"+endtime);
	                }
	                if(cursor5 != null && !cursor5.isClosed()){
	                	cursor5.close();
	                }

					UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");
					// Logs the content stream's object string, not the encoded form text.
					String UrlEncode = ent.getContent().toString();
					Logg.d(TAG, "UrlEncode: " + UrlEncode);
					// The reused HttpPost gets a fresh body per row and keeps the cookie and
					// user-agent headers set above.
					post.setEntity(ent);
					HttpResponse responsePOST = client.execute(post);
					HttpEntity resEntity = responsePOST.getEntity();
					if (resEntity != null) {
						String response = EntityUtils.toString(resEntity);
						Logg.i("RESPONSE", response);
						Gson gsonParser = new Gson();
						jsonResp = gsonParser.fromJson(response,PostBasicResponse.class);
						// success reflects only the latest reply that has a reason. Row A rejected
						// then row B accepted yields true, while A accepted then B rejected yields
						// false. A reply with a null reason leaves both the row and success
						// unchanged.
						if (jsonResp != null) {
							if(jsonResp.getReason()!= null){
								if(jsonResp.getResult()){
									updateDSReturnTable(returnTabCursor.getString(0), false,"");
									success = true;
								}else{
									updateDSReturnTable(returnTabCursor.getString(0), true,jsonResp.getReason());
									success = false;
								}	
							}
						}
						// Runs even when jsonResp is null; the resulting NullPointerException is
						// caught below and makes the result false.
						Logg.d("JSON RESULT IS", jsonResp.getResult() + "");
					}
				}
				if(returnTabCursor != null && !returnTabCursor.isClosed()){
					returnTabCursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				
				success = false;
			}
		}

		
		return success;
	}
	/**
	 * On success, done=1 takes the row out of the pending query. On error, done stays 0 and the
	 * reason is stored in the error column, so the row is sent again on the next call.
	 */
	private void updateDSReturnTable(String id, boolean isError, String error) {
		ContentValues values = new ContentValues();
		if(!isError){
			values.put("done", 1);
			applicationModel.getDbHelper().update("TelvanoDSReturns", values, "_id='"
					+ id + "'", null);
			Logg.d(TAG, "DB_UPDATED");	
		}else{
			values.put("done", 0);
			values.put("error", error);
			applicationModel.getDbHelper().update("TelvanoDSReturns", values, "_id='"
					+ id + "'", null);
		}
		
	}

}
