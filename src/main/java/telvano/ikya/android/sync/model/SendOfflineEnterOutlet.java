/*
 * Uploads offline outlet check-ins from TelvanoEnterOutlet to a caller-supplied endpoint.
 * SendEnterOutlet selects rows with entered = 1. For each one it posts the user, outlet, role,
 * coordinates, address and time as a multipart form and parses the JSON reply. Any parsed reply
 * that carries a reason deletes the row through updateEntrOutletTable, whether the result is true
 * or false. A false result also ends the batch.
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SendOfflineEnterOutlet extends BaseModel {
	
	private final String TAG = "SendOfflineEnterOutlet";
	
	/**
	 * Holds the most recently parsed reply. Each row's request overwrites it.
	 */
	private PostBasicResponse   jsonResp = new PostBasicResponse();

	public SendOfflineEnterOutlet(ApplicationModel applicationModel) {
		super(applicationModel);
	}

	/**
	 * api is the full request URL. One HttpPost is reused for every row, with the headers set once
	 * and the entity replaced per row.
	 */
	@SuppressWarnings("deprecation")
	public boolean SendEnterOutlet(String api) {
		
		Logg.d(TAG, "EnterOutlet-- api->" + api);
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(api);
			httppost.setHeader("Cookie", application.getDomainCookie());
			httppost.setHeader("User-Agent", "Telvano/" + TelvanoApp.versionname + " Android");
			// A fresh multipart entity is built for each row, so each request carries only
			// that row's fields.
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			Cursor cursor = application.getRawQueryCursor("SELECT * from TelvanoEnterOutlet where entered = 1 ;");
			// Once any row has entered equal to "1", this stays true for the rest of the loop.
			boolean IsOfflineEnterOutlet = false;
			
			while (cursor.moveToNext()) {
				
				int pkID = cursor.getInt(cursor.getColumnIndex("pk_id"));
				// Despite its name, txnId holds the entered flag, read as text and compared with
				// "1" below.
				String txnId = cursor.getString(cursor.getColumnIndex("entered"));

				String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
				String outlet_id = cursor.getString(cursor.getColumnIndex("outlet_id"));
				String role_id = cursor.getString(cursor.getColumnIndex("role_id"));
				String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
				String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
				String datetime = cursor.getString(cursor.getColumnIndex("datetime"));
				String address = cursor.getString(cursor.getColumnIndex("address"));
				
				if (txnId.equalsIgnoreCase("1")) {
					IsOfflineEnterOutlet = true;
					reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					reqEntity.addPart("data[user_id]", new StringBody(user_id));
					Logg.d(TAG, "data[user_id]" + user_id);
					reqEntity.addPart("data[outlet_id]", new StringBody(outlet_id));
					Logg.d(TAG, "data[outlet_id]" + outlet_id);
					reqEntity.addPart("data[role_id]", new StringBody(role_id));
					Logg.d(TAG, "data[role_id]" + role_id);
					reqEntity.addPart("data[latitude]", new StringBody(latitude));
					Logg.d(TAG, "data[latitude]" + latitude);
					reqEntity.addPart("data[longitude]", new StringBody(longitude));
					Logg.d(TAG, "data[longitude]" + longitude);
					reqEntity.addPart("data[address]", new StringBody(address));
					Logg.d(TAG, "data[address]" + address);
					reqEntity.addPart("data[datetime]", new StringBody(datetime));
					Logg.d(TAG, "data[datetime]" + datetime);
				}
				if (IsOfflineEnterOutlet) {
				
					httppost.setEntity(reqEntity);
					Logg.d(TAG, "ENTER OUTLET: " + reqEntity.toString());
					HttpResponse responsePOST = httpclient.execute(httppost);
					HttpEntity resEntity = responsePOST.getEntity();
					if (resEntity != null) {
						String response = EntityUtils.toString(resEntity);
						Logg.i("RESPONSE in ENTER OUTLET DETAILS", response);
						Gson gsonParser = new Gson();

						try {
							this.jsonResp = gsonParser.fromJson(response, PostBasicResponse.class);
							// A null reply (for example an empty body) or one without a reason
							// keeps the row, so it is retried next run. The loop moves on.
							if (jsonResp == null || jsonResp.getReason() == null) {
								continue;
							}
							Logg.d(TAG, "EnterOutlet-> " + "Result " + jsonResp.getResult() + ",EnterOutlet Reason: " + jsonResp.getReason());

							if (this.jsonResp.getResult()) {
								Logg.d(TAG, "UPDATE TABLE TelvanoEnterOutlet");
								updateEntrOutletTable(pkID);
							} else {
								// A rejected row is deleted as well, so it is not resent. The
								// batch then stops, and later rows stay for the next run.
								updateEntrOutletTable(pkID);
								return false;
							}
						} catch (JsonParseException e1) {
							// A malformed reply keeps the row, and the loop continues with the
							// next one.
							Logg.d(TAG, "JSON-PARSE-EXCEPTION");
							e1.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {

		}
		// Reached after the loop or after any exception, such as a null column value passed to
		// StringBody. That catch logs nothing.
		return false;
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object state) {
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
	 * Deletes by primary key: pkID 5 gives the clause pk_id='5', which removes just that check-in.
	 */
	public void updateEntrOutletTable(int pkID) {
		applicationModel.getDbHelper().delete("TelvanoEnterOutlet", "pk_id='" + pkID + "'", null);
		Logg.d(TAG, "ENTER OUTLET TABLE SENT AND DELETED " + pkID);
	}

}
