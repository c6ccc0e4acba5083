/*
 * Moves location fixes from a binary file into the TelvanoLocationUpdates table, then uploads
 * unsent rows to the server with one HTTP POST per row. sendLocationUpdates first calls
 * updateLocationInDb. That method reads the file through readLocationConfig and inserts the batch
 * in one transaction through insertToDb, so buffered fixes join the same upload pass. Each row
 * whose POST returns a true result is marked done through updateDone, and rows left at done=0 are
 * retried on a later call. The BaseModel download, parse and storage hooks are all empty here.
 */
package telvano.ikya.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.service.LocationInfo;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class LocationTrackingModel extends BaseModel{
	private final String TAG = getClass().getSimpleName();	
	
	public LocationTrackingModel(ApplicationModel applicationModel) {
		super(applicationModel);
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		//nothing to do
	}

	@Override
	public void notifyProgressUpdate(OpStates progState) {
		//nothing to do
	}

	@Override
	public void notifyProgressUpdate(OpStates progState, Object msg) {
		//nothing to do
	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		//nothing to do
	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
		//nothing to do
		return null;
	}

	@Override
	public void defnDbStore(ApiExecContainer apiContainer) {
		//nothing to do			
	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
		//nothing to do
		return null;
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		//nothing to do
		return null;
	}
	
	/**
	 * Reads fixed records of ten UTF strings in the order latitude, longitude, comment, address,
	 * cookie, domain URL, time period, user id, date-time and accuracy, until available() reports
	 * no bytes left; the writer must use the same order. A record is added only after all ten
	 * fields are read, so a truncated tail is dropped. Any exception, including the
	 * FileNotFoundException from a missing file, is caught, leaving the records read so far or an
	 * empty list.
	 */
	private List<LocationInfo> readLocationConfig(String fileName){
		
		List<LocationInfo> trackDataList= new ArrayList<LocationInfo>();
		LocationInfo trackData;
		
		try{
			DataInputStream in = new DataInputStream(application.openFileInput(fileName));
			
			while (in.available() > 0) {
				trackData = new LocationInfo();
				trackData.setLatitude(in.readUTF());
				trackData.setLongitude(in.readUTF());
				trackData.setComment(in.readUTF());
				trackData.setAddress(in.readUTF());
				trackData.setCookie(in.readUTF());
				trackData.setDomainUrl(in.readUTF());
				trackData.setTimePerid(in.readUTF());
				trackData.setUserId(in.readUTF());
				trackData.setDateTime(in.readUTF());
				trackData.setAccuracy(in.readUTF());				
				
				trackDataList.add(trackData);
			} 
			
		    Logg.i(TAG,"read Data From File");
			if ( in != null ) in.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return trackDataList;
	}
	
	/**
	 * Moves buffered fixes from the file into TelvanoLocationUpdates. The file is deleted only after
	 * the whole batch commits, so a failed insert leaves it for the next call, and an empty or
	 * missing file leaves the table untouched.
	 */
	public void updateLocationInDb(){
		
		// An empty list comes back both for a missing file and for a read that failed on its first
		// record.
		List<LocationInfo> trackData = readLocationConfig("track_loc");
		if(trackData == null || trackData.size() == 0) {
			return;
		}
		
		// insertToDb returns false when no database is open, so the file is kept for the next
		// call.
		boolean result= insertToDb(trackData);
		if(result) {
			//delete existing file if reading from file and inserting in db is success
			application.deleteFile("track_loc");
		}
	}
	
	/**
	 * Uploads each unsent stored fix as an activity with outlet id 0 and a fixed comment. A true
	 * result in the parsed PostBasicResponse marks the row done and resets failedCount. An empty
	 * entity, unparseable JSON, a false result or an I/O error each count as a failure, and three
	 * failures with no success between them stop the loop, leaving the rest at done=0. Rows with
	 * blank coordinates are skipped without counting as failures.
	 */
	public void sendLocationUpdates(){
		
		String transactionId, latt, longg, comment, datetime, domainUrl, userId, caddress, accuracy;
		int failedCount= 0;
		
		// Flushing the file first lets fixes buffered since the last call go out in this pass.
		updateLocationInDb();
		// Only rows not yet confirmed and with a stored latitude are sent; rows that insertToDb
		// wrote blank also have done=1, so they are excluded on both counts.
		Cursor c = applicationModel.getDbHelper().rawQuery("select * from TelvanoLocationUpdates where done=0 AND latitude!=''", null);
		if(c == null) return;
		
		// Read once for the whole pass, so every POST uses the same base URL and user id.
		domainUrl = application.getDomainUrl();
		userId    = applicationModel.getGetUserInfoModel().getUserId();
		
		while(c.moveToNext()) {
			
			HttpClient httpClient = null;
			String outletId= "0";
			comment= "Location Tracking";
			
			latt 	      = c.getString(c.getColumnIndex("latitude"));
			longg 	   	  = c.getString(c.getColumnIndex("longitude"));
			accuracy 	  = c.getString(c.getColumnIndex("accuracy"));
			transactionId = c.getString(c.getColumnIndex("transactionid"));
			caddress      = c.getString(c.getColumnIndex("caddress"));
			
			// A coordinate that parses to 1000 is blanked so the check below skips the row; for
			// example, a longitude of "1000.0" drops the row even when the latitude is usable.
			if(latt != null && NumberUtils.parseDouble(latt) == 1000) {
				latt= "";
			}
			if(longg != null && NumberUtils.parseDouble(longg) == 1000) {
				longg= "";
			}
			
			if(latt == null || latt.length() == 0 || longg == null || longg.length() == 0) {
				Logg.i("SendLocation","Location empty.. ignoring..");
				continue;
			}
			
			datetime	  = c.getString(c.getColumnIndex("created"));
	
	        //sending/uploading location data to server.
			try {
				// Each row gets its own client and request, so one row's failure does not leave
				// state behind for the next.
				httpClient = new DefaultHttpClient();
				HttpPost httpPost;  
				
				String postURL = domainUrl + "activities/add";				
				Logg.i(TAG,"url sendData : "+postURL);
				httpPost = new HttpPost(postURL);
				
				Logg.i(TAG, "Cookie header set");
				httpPost.setHeader("Cookie", application.getDomainCookie());
				httpPost.setHeader("User-Agent", "Telvano/"+TelvanoApp.versionname+" Android "+userId);
				
	            // Fields use the data[Activity][...] names; a null transactionId is sent as an
	            // empty string, while the other values are sent as read from the row.
	            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	            reqEntity.addPart("data[Activity][outlet_id]", new StringBody(outletId));
	            Logg.i(TAG,"data[Activity][outlet_id]," + outletId);
	            reqEntity.addPart("data[Activity][latitude]", new StringBody(latt));
	            Logg.i(TAG,"data[Activity][latitude]," + latt);
	            reqEntity.addPart("data[Activity][longitude]", new StringBody(longg));
	            Logg.i(TAG,"data[Activity][longitude]," + longg);
	            reqEntity.addPart("data[Activity][accuracy]", new StringBody(accuracy));
	            Logg.i(TAG,"data[Activity][accuracy]," + accuracy);
	            reqEntity.addPart("data[Activity][transactionId]", new StringBody(transactionId != null ? transactionId : ""));	            
	            Logg.i(TAG,"data[Activity][transactionId]," + transactionId);
	            reqEntity.addPart("data[Activity][address]", new StringBody(caddress));
	            Logg.i(TAG,"data[Activity][address]," + caddress);
	            if(comment != null) {
		            reqEntity.addPart("data[Activity][comment]", new StringBody(comment));
		            Logg.i(TAG,"data[Activity][comment]," + comment);
	            }
	            if(datetime != null) {
		            reqEntity.addPart("data[Activity][fordate]", new StringBody(datetime));
		            Logg.i(TAG,"data[Activity][fordate]," + datetime);
	            }
	            
	            httpPost.setEntity(reqEntity);
	
				long time = System.currentTimeMillis();
				Logg.i(TAG, "Adding Location tracking: Start time: " + time);
				HttpResponse httpResponse = httpClient.execute(httpPost);
	
	            HttpEntity he = httpResponse.getEntity();
	            
	    		if(he != null) {
		            String responseBody = EntityUtils.toString(he);            
		            Logg.i("Response SendLocation",responseBody + " time " + System.currentTimeMillis());
		            
		            Gson gsonParser= new Gson();
		            PostBasicResponse jsonResp= new PostBasicResponse();
		            try {
		            	// Gson returns null for an empty body, and the null check below counts
		            	// that as a failure.
		            	jsonResp = gsonParser.fromJson(responseBody, PostBasicResponse.class);        	

		            	if (jsonResp != null && jsonResp.getResult()) {
				            // Resetting here makes the limit below count only consecutive
				            // failures: fail, fail, succeed, fail leaves failedCount at 1.
				            failedCount= 0;
		            		updateDone(transactionId);
		            	} 
		            	else {
				            failedCount++;
		            	}

		                
		            } catch (JsonParseException ex) {
		            	Logg.e(TAG, "JSON-PARSE-EXCEPTION");
		            	ex.printStackTrace();
			            failedCount++;
		            }
	    		}
	    		else {
		            failedCount++;	    			
	    		}
	            
	            
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
	            failedCount++;
			}catch (IOException e) {
	            e.printStackTrace();
	            failedCount++;
			} 
			
			// Three failures in a row end the pass, and the remaining rows wait for the next call.
			if(failedCount == 3) {
				break;
			}
		}//end of while...
		
		// Also reached after the early break, so the cursor is closed on both exits from the loop.
		c.close();
	}	
	
	/**
	 * Inserts each fix with its own insert call, outside any transaction and without accuracy,
	 * putting the address under the key address. It uses the same transaction id and 1000 rule as
	 * insertToDb.
	 */
	private void insertToDbBak(List<LocationInfo> trackDataList){
		
		String latitude, longitude, datetime, transactionId, caddress;
		String [] columns= {
				"latitude",
				"longitude", 
				"created",
				"comment",
				"transactionid",
				"done",
	    		"caddress"                
		};
		
		if(trackDataList != null) {
			String userId= applicationModel.getGetUserInfoModel().getUserId();
			for(LocationInfo trackData:trackDataList) {

				datetime= trackData.getDateTime().replace("-", "");
				datetime= datetime.replace(":", "");
				datetime= datetime.replace(" ", "");
				transactionId= userId+"_"+datetime;
				String done  = "0";
				latitude 	 = trackData.getLatitude();
				longitude    = trackData.getLongitude();				
				caddress     = trackData.getAddress();
					
				// A latitude parsing to 1000 is stored with blank coordinates and done=1, so
				// sendLocationUpdates never selects it.
				if(NumberUtils.parseDouble(latitude) == 1000) {
					latitude = "";
					longitude= "";
					done     = "1";
				}
				ContentValues contentValues = new ContentValues();
				
				contentValues.put(columns[0], latitude);
				contentValues.put(columns[1], longitude);
				contentValues.put(columns[2], trackData.getDateTime());
				contentValues.put(columns[3], trackData.getComment());
				contentValues.put(columns[4], transactionId);
				contentValues.put("address", caddress);
				contentValues.put(columns[5], done);
				Logg.i(TAG,"Inserting into DB: (" + latitude + "," + longitude + caddress + "). datetime - " + trackData.getDateTime());
				applicationModel.getDbHelper().insert("TelvanoLocationUpdates", null, contentValues);
				
			}
		}
		
	}
	
	/**
	 * Inserts the whole list with one compiled statement inside one transaction, and returns true
	 * only after the transaction is marked successful. An exception from any row skips
	 * setTransactionSuccessful, so endTransaction in finally rolls back every row and the
	 * exception propagates. A null database returns false without touching anything, and a null
	 * list commits an empty transaction and returns true.
	 */
	private boolean insertToDb(List<LocationInfo> trackDataList){

		boolean result = false;
		String latitude, longitude, datetime, transactionId, caddress, accuracy;
		// Bind positions 1 to 8 below follow this order, so a column added or moved here needs the
		// bindString indices changed to match.
		String [] columns= {
				"latitude",
				"longitude", 
				"created",
				"comment",
				"transactionid",
				"done",
				"accuracy",
	    		"caddress"                
		};
		
		SQLiteDatabase database = applicationModel.getDbHelper().getDatabase();

		if(database != null) {
			String sql = getSqlInsert("TelvanoLocationUpdates", columns);
			SQLiteStatement statement = database.compileStatement(sql);
			
			database.beginTransaction();
			try { 
				if(trackDataList != null) {
					String userId= applicationModel.getGetUserInfoModel().getUserId();
					for(LocationInfo trackData : trackDataList) {

						// Clears the previous row's values before this row is bound.
						statement.clearBindings();

						// The transaction id is the user id plus the date-time with hyphens,
						// colons and spaces removed; user "u7" and "12-34 56:78" give
						// "u7_12345678". Two fixes with the same date-time for one user share an
						// id.
						datetime= trackData.getDateTime().replace("-", "");
						datetime= datetime.replace(":", "");
						datetime= datetime.replace(" ", "");
						transactionId= userId+"_"+datetime;
						String done  = "0";
						latitude 	 = trackData.getLatitude();
						longitude    = trackData.getLongitude();
						accuracy     = trackData.getAccuracy();
						caddress     = trackData.getAddress();
							
						if(NumberUtils.parseDouble(latitude) == 1000) {
							latitude = "";
							longitude= "";
							accuracy= ""; 
							done     = "1";
						}
	
						// bindString rejects null, so every field read from the file, including
						// comment and address, must be non-null; a null aborts the batch with a
						// rollback.
						statement.bindString(1, latitude);
						statement.bindString(2, longitude);
						statement.bindString(3, trackData.getDateTime());
						statement.bindString(4, trackData.getComment());
						statement.bindString(5, transactionId);
						statement.bindString(6, done);
						statement.bindString(7, accuracy);
						statement.bindString(8, caddress);
						
						statement.executeInsert();

						Logg.i(TAG, "Inserting into DB: (" + latitude + "," + longitude+","+
											caddress+","+accuracy+"). datetime - " + trackData.getDateTime());
						
					}// end of for
				} // end of if
				statement.close();
				database.setTransactionSuccessful();
				
				result = true;
			} finally {
				
				database.endTransaction();
			 
			}
		}
		
		return result;
	}
	
	/**
	 * Marks every row carrying this transaction id as done, so fixes that share an id are all
	 * confirmed by one success.
	 */
	private void updateDone(String transactionId){
		
		ContentValues contentValues= new ContentValues();
		contentValues.put("done", "1");
		
		applicationModel.getDbHelper().update("TelvanoLocationUpdates", contentValues, "transactionid=?", new String[] { String.valueOf(transactionId) });
	}	
	
}
