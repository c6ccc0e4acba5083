/*
 * Uploads locally stored discount requests to the server and deletes the rows the server accepts.
 * SendRequestedDiscount groups TelvanoRequestForDiscount rows by transaction_id and builds one
 * multipart body per transaction from those rows. It posts each body with one shared client and
 * HttpPost and parses the reply as a PostBasicResponse. On a true result it calls updateTable to
 * delete that transaction's rows. The other BaseModel overrides do nothing or return null, so
 * SendRequestedDiscount is the only working entry point.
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

public class SendOfflineRequestedDiscount extends BaseModel{
	private final String TAG = "SendOfflineRequestedDiscount";
	/**
	 * Holds the most recent parsed reply, overwritten once per transaction that returns a body.
	 */
	private PostBasicResponse jsonResp = new PostBasicResponse();
	public SendOfflineRequestedDiscount(ApplicationModel applicationModel) {
		super(applicationModel);
	}
	/**
	 * Posts every not-done transaction in TelvanoRequestForDiscount as its own multipart request,
	 * reusing one client and one HttpPost. Returns false as soon as the server rejects a
	 * transaction; otherwise it returns true once every transaction has been posted, or false
	 * if an exception occurs.
	 */
	public boolean SendRequestedDiscount(String api){
		boolean Result = false;
		Logg.d(TAG, "Stock-- api->"+api);
		String postURL = api;
		
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(postURL);
			// Headers are set once on the shared HttpPost, so every transaction's request carries
			// the same cookie and user agent.
			post.setHeader("Cookie", application.getDomainCookie());
			post.setHeader("User-Agent","Telvano/" + TelvanoApp.versionname + " Android");
			
			//Here I have Transaction List
			
			Cursor cursor1 = application.getRawQueryCursor("SELECT distinct transaction_id from TelvanoRequestForDiscount where done = 0 ;");
			// Each distinct transaction_id with at least one done = 0 row becomes one request, but
			// the inner query reads every row for that id whatever its done value.
			while(cursor1.moveToNext()){
				String transaction_id = cursor1.getString(cursor1.getColumnIndex("transaction_id"));
				// index counts only the rows that reach the body-building code, so rows skipped
				// for an offline outlet leave no gap in the discountdetail numbering.
				int index = 0;
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE); 
				
				//here get the Data for Specific Transaction Id one by one
				Cursor cursor = application.getRawQueryCursor("select * from TelvanoRequestForDiscount where transaction_id = '" + transaction_id + "';");
				while(cursor.moveToNext()){
					String offlineOutletId =  cursor.getString(cursor.getColumnIndex("offline_outlet_id"));
					// Rows tied to an offline outlet add nothing to the body, but updateTable
					// deletes by transaction_id, so a successful post removes them as well.
					if(offlineOutletId != null && !offlineOutletId.trim().equalsIgnoreCase("")){
						Logg.d(TAG, "offlineOutletId:"+offlineOutletId);
						continue;
					}
					String id = cursor.getString(cursor.getColumnIndex("id"));
					String value = cursor.getString(cursor.getColumnIndex("vals"));
					String discountType = cursor.getString(cursor.getColumnIndex("discounttype"));
					String outletId = cursor.getString(cursor.getColumnIndex("outlet_id"));
					// outlet_id is added for every row that has one, so a transaction with three
					// such rows sends that part three times.
					if(outletId != null && !outletId.trim().equalsIgnoreCase("")){
						reqEntity.addPart("data[outletdiscount][outlet_id]", new StringBody(outletId));
                    	Logg.d(TAG,"data[outletdiscount][outlet_id] "+outletId);
					}
					// Header fields come from the first included row only. ALL maps to "all" and
					// also sends the discount value, Category maps to skucategory and Product to
					// skuwise. Any other type sends no discounttype. A null discounttype throws
					// here, which ends the whole batch with false.
					if(index == 0 ){
						if(discountType.equalsIgnoreCase("ALL")){
							reqEntity.addPart("data[outletdiscount][discounttype]", new StringBody("all"));
                        	Logg.d(TAG,"[outletdiscount][discounttype]all");
							
							reqEntity.addPart("data[outletdiscount][discountvalue]", new StringBody(value));
                        	Logg.d(TAG,"data[outletdiscount][discountvalue]"+value);
						}else if(discountType.equalsIgnoreCase("Category")){
							reqEntity.addPart("data[outletdiscount][discounttype]", new StringBody("skucategory"));
							Logg.d(TAG,"[outletdiscount][discounttype]skucategory");
						}else if(discountType.equalsIgnoreCase("Product")){
								reqEntity.addPart("data[outletdiscount][discounttype]", new StringBody("skuwise"));
								Logg.d(TAG,"[outletdiscount][discounttype]skuwise");
							
						}
					}
					// Category and Product rows add an indexed detail pair. For example, the
					// second included Product row with id 42 and vals 5 adds
					// data[discountdetail][1][skunit_id]=42 and data[discountdetail][1][value]=5.
					// ALL rows add no detail entries.
					if(discountType.equalsIgnoreCase("Category")){
						reqEntity.addPart("data[discountdetail]["+index+"][category_id]", new StringBody(id));
                    	Logg.d(TAG,"data[discountdetail]["+index+"][category_id],"+id);
						
						
						reqEntity.addPart("data[discountdetail]["+index+"][value]", new StringBody(value));
                    	Logg.d(TAG,"data[discountdetail]["+index+"][value],"+value);
						
					}else if(discountType.equalsIgnoreCase("Product")){
						reqEntity.addPart("data[discountdetail]["+index+"][skunit_id]", new StringBody(id));
                    	Logg.d(TAG,"data[discountdetail]["+index+"][skunit_id],"+id);
						
						
						reqEntity.addPart("data[discountdetail]["+index+"][value]", new StringBody(value));
                    	Logg.d(TAG,"data[discountdetail]["+index+"][value],"+value);
						
					}
					index++;
				}
				
				// The new entity replaces the previous transaction's body on the reused HttpPost
				// before each execute.
				post.setEntity(reqEntity);
				HttpResponse responsePOST = client.execute(post);
                HttpEntity resEntity = responsePOST.getEntity();
				
				// A reply with no entity, a null reason or a JSON parse failure neither deletes
				// the rows nor stops the loop, so that transaction stays pending for a later call.
				if(resEntity != null){
					String response = EntityUtils.toString(resEntity);
					Logg.i("RequestForDiscount Response", response);
					Gson gsonParser = new Gson();
					try{
                    	jsonResp = gsonParser.fromJson(response,PostBasicResponse.class);
                    	if(jsonResp != null){
                    		if(jsonResp.getReason() != null){
                    			Logg.d(TAG, "Stocks-> Result "+jsonResp.getResult()+",Stock Reason: "+jsonResp.getReason());
                    			if(jsonResp.getResult()){
                    				updateTable(transaction_id);	
                    			}else{
                    				// A rejection returns at once, leaving this and every later
                    				// transaction in the table unsent.
                    				return false;
                    			}
                    		}
                    	}
                    }
                    catch(JsonParseException e){
                    	Logg.d(TAG,"JSON-PARSE-EXCEPTION");
                        e.printStackTrace();
                    }
				}
			}
			// Reached only when the loop finishes without a rejection or exception; some
			// transactions may still have been left undeleted because their reply lacked a reason.
			Result = true;
		} catch (Exception e) {
			
		}
		return Result ;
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
	/**
	 * Deletes every row of the transaction regardless of done or offline_outlet_id, which is what
	 * drops an accepted transaction out of the next outer query.
	 */
	public void updateTable(String transaction_id) {
		applicationModel.getDbHelper().delete("TelvanoRequestForDiscount", "transaction_id='" + transaction_id + "'" , null);
		
	}
	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		return null;
	}
	
}
