/*
 * Keeps outlet enrolments in sync with the server through local SQLite tables. getData downloads
 * the user's enrolled outlets, and defnParseData with insertDataToDb stores them as outlets,
 * invoices and detail rows. Pictures are staged in TelvanoCustomFormPictureList by AddPictureToDb,
 * then copied to the given outlet by savePictures, which also queues that outlet with done='0'.
 * sendData posts one queued outlet at a time as a multipart form, and handleDownloadedData marks
 * it done='1' when the server accepts it. Two flags, apprunning for submits and mApprunning for
 * downloads, keep requests from overlapping.
 */
package telvano.ikya.android.model;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.R;
import telvano.ikya.android.apiresp.tojson.JsonParserReturnObject;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.EnrolledInvoices;
import telvano.ikya.android.data.EnrolledOutlet;
import telvano.ikya.android.data.EnrolledOutletData;
import telvano.ikya.android.data.PostBasicResponse;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.HttpMode;
import telvano.ikya.android.model.api.ResponseType;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

public class EnrolmentModel extends BaseModel {
	public final String TAG = getClass().getName().toString();
	private EnrolledOutlet mEnrolledOutlet;
	JsonParserReturnObject jsonParserReturnObject;
	/**
	 * apprunning is set when a submit request is dispatched and cleared by the submit response.
	 * mApprunning is set once a download response is accepted and is reset only by clear().
	 */
	private boolean apprunning = false,mApprunning = false;
	 private PostBasicResponse mBasicresponse = null;
	 /**
	  * Outlet whose submit is in flight, so that a successful response marks the right row done.
	  */
	 private String mOutletId = null;
	 private EnrolledOutletData mEnrolledOutletData = null;
	 

	public EnrolmentModel(ApplicationModel applicationModel) {
		super(applicationModel);
		mApprunning = false;
	}

	/**
	 * Returns true when a request was dispatched or a no-network failure was reported. Returns
	 * false when enrolment rows already exist or a download was already handled since the last
	 * clear().
	 */
	public boolean getData() {		
		if (!isDataPresent() && !mApprunning) {
			Logg.d(TAG, "getting called GetData");
			notifyProgressUpdate(OpStates.ZERO_OP_STATE);
			ApiExecContainer apiContainer = new ApiExecContainer();
			apiContainer.setHttpMode(HttpMode.GET);
			apiContainer.setResponseType(ResponseType.STRING);
			apiContainer.setStringUrl(application.getDomainUrl()+ "enrolledoutlets/getenrolledoutletsforuser");
			apiContainer.setStringCookie(application.getDomainCookie());
			apiContainer.setStringUserAgent("Android");
			apiContainer.setApiEnum(Api.GET_ENROLEMENT_FORM);
			apiContainer.setGsonClassOfT(EnrolledOutletData.class);
			apiContainer.setGsonObject(mEnrolledOutletData);
			notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
			if (application.checkNetwork()) {
				downloadData(apiContainer);
			} else {
				String internetcheck = ApplicationModel.getContext().getResources().getString(R.string.internetcheck);
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,internetcheck);
			}
			return true;
		}
		return false;

	}

	/**
	 * Counts both downloaded rows and queued rows, so a pending local enrolment also suppresses a
	 * download.
	 */
	public boolean isDataPresent() {
		int count = getIntForSqlQuery("select count(*) from TelvanoEnrolementDataList;");
		return count > 0;
	}
	
	
	 /**
	  * Only outlets still marked done='0' are sent. The loop stops after the first outlet whose
	  * request is dispatched, because apprunning becomes true. When the network is down,
	  * apprunning stays false, so each remaining outlet reports its own failure.
	  */
	 public void sendData() {
			notifySubmitProgressUpdate(OpStates.ZERO_OP_STATE,"");
			ApiExecContainer apiContainer = new ApiExecContainer();
			apiContainer.setHttpMode(HttpMode.POST);
			apiContainer.setResponseType(ResponseType.STRING);
			apiContainer.setStringUrl(application.getDomainUrl()+ "enrolledoutlets/enrolloutlet");
			apiContainer.setStringCookie(application.getDomainCookie());
			apiContainer.setStringUserAgent("Android");
			apiContainer.setApiEnum(Api.SEND_ENROLEMENT_FORM);
			
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			String outlet_id ;
			
			Cursor mainCursor = application.getRawQueryCursor("select distinct(outlet_id) from TelvanoEnrolementDataList where done='0'");
			while (mainCursor.moveToNext() && !apprunning) {
			    outlet_id = mainCursor.getString(mainCursor.getColumnIndex("outlet_id"));			    
			    // Recorded before dispatch, so handleDownloadedData can mark this outlet done
			    // after a successful response.
			    mOutletId = outlet_id;
			    // The multipart built above is replaced here by one holding this outlet's
			    // pictures.
			    reqEntity = getData(outlet_id);
				try {
					reqEntity.addPart("data[Enrolledoutlet][outlet_id]", new StringBody(outlet_id));		
				} catch (UnsupportedEncodingException e) {
					continue;
				}
				apiContainer.setMultipartEntity(reqEntity);
				apiContainer.setGsonClassOfT(PostBasicResponse.class);
		 		apiContainer.setGsonObject(mBasicresponse);
				notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
				
				if (application.checkNetwork()) {
					apprunning = true;
					downloadData(apiContainer);
				} else {
					notifySubmitProgressUpdate(OpStates.OPERATION_RESULT_FALSE,"Network failure.");
				}
			 }
	 }
	    
	    /**
	     * Builds the multipart body from every picture row copied for the outlet, using each row's
	     * pictureKey as the part name.
	     */
	    private MultipartEntity getData(String outlet_id) {
	    	MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
	    	Cursor cursor = application.getRawQueryCursor("select * from TelvanoEnrolementPictureList where outlet_id='" + outlet_id + "' ;");		
	    	while (cursor.moveToNext()) {
				String pictureKey = cursor.getString(cursor.getColumnIndex("pictureKey"));
				byte[] picture = cursor.getBlob(cursor.getColumnIndex("picture"));
				try {
					if(picture!=null){
						// Gives each upload a random file name from pics0.jpg up to pics8846.jpg.
						int randomNumber1 = (int )(Math.random() * 8847 );
						ByteArrayBody picByteArrayBody = new ByteArrayBody(picture,
								"pics" + Integer.toString(randomNumber1) + ".jpg");
						
						if (picByteArrayBody != null){
							reqEntity.addPart(pictureKey, picByteArrayBody);
							Logg.d(TAG, pictureKey + picByteArrayBody);	
						}							
					}else{
						// A row with no blob still sends its key, as an empty string part.
						reqEntity.addPart(pictureKey, new StringBody(""));
						Logg.d(TAG, "" + pictureKey);
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				return reqEntity;
			
		}
	 
		/**
		 * Writes into the staging table with _id set to position. The row is updated when that _id
		 * already exists and inserted otherwise. Position 1 maps to the agreement image key and
		 * position 2 to the signature image key; any other position stores a null key.
		 */
		public void AddPictureToDb(byte[] pictureByteArray, int position) {
			int count = getIntForSqlQuery(
					"select count(*) from TelvanoCustomFormPictureList where _id ='"
							+ position + "';");
			ContentValues values = new ContentValues();
			String picturekey = null;
			if(position == 1){
				picturekey = "data[Enrolledoutlet][aggrementimage]";
			}else if(position ==2){
				picturekey = "data[Enrolledoutlet][signatureimage]";	
			}
			values.put("picture", pictureByteArray);
			values.put("_id", position);
			values.put("pictureKey", picturekey);		
			if (count > 0) {
				applicationModel.getDbHelper().update(
						"TelvanoCustomFormPictureList", values, "_id =\"" + position + "\"", null);
			} else {
				applicationModel.getDbHelper().insert(
						"TelvanoCustomFormPictureList", null, values);
			}
		}
		
		/**
		 * Column 2 holds the blob. If more than one row matched, the last one wins, and the result
		 * is null when no row matched.
		 */
		public byte[] getPicture(int idtype) {
			byte[] pictureByteArray = null;
			Cursor c1 = applicationModel.getDbHelper().rawQuery(
					"select * from TelvanoCustomFormPictureList where _id ='" + idtype + "';",
					null);
			while (c1.moveToNext()) {
				pictureByteArray = c1.getBlob(2);
			}
			if (c1 != null && !c1.isClosed()) {
				c1.close();
			}
			return pictureByteArray;
		}
		
		/**
		 * Empties the staging table, but only when it has rows.
		 */
		public void deleteSaveImages() {
			int count = getImageCount();
			if (count > 0) {
				applicationModel.getDbHelper()
						.delete("TelvanoCustomFormPictureList", null, null);
				Logg.d("ActivityFormModel", "SAVED pictures deleted here...");
			}
		}

		public int getImageCount() {
			return getIntForSqlQuery("select count(*) from TelvanoCustomFormPictureList");
		}
		
		/**
		 * Columns 1 and 2 of the staging table are the key and the blob. The staging rows are
		 * copied, not moved, so deleteSaveImages is needed to empty the staging table. The
		 * done='0' row queues the outlet for sendData.
		 */
		public void savePictures(String outletid){
			
			Cursor picCursor = applicationModel.getDbHelper().rawQuery(
					"select * from TelvanoCustomFormPictureList",
					null);
			while (picCursor.moveToNext()) {
				ContentValues contentValue = new ContentValues();
				contentValue.put("pictureKey", picCursor.getString(1));
				contentValue.put("picture",picCursor.getBlob(2));
				contentValue.put("outlet_id",outletid);
				applicationModel.getDbHelper().insert("TelvanoEnrolementPictureList", null, contentValue);				
			}	
			ContentValues values = new ContentValues();
			values.put("outlet_id", outletid);
			values.put("done", "0");
			applicationModel.getDbHelper().insert("TelvanoEnrolementDataList", null, values);
		}

		
	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		// The branch is chosen by the API enum on the container. Submit responses and download
		// responses take different paths.
		if (apiContainer == null) {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Response is null");
		} else if (apiContainer.getResponseType() == ResponseType.STRING && apiContainer.getApiEnum() == Api.SEND_ENROLEMENT_FORM) {
			stringResponse = apiContainer.getStringResponse();			
			if (stringResponse == null) {
				// Cleared in both sub-branches so that the next sendData call can dispatch another
				// outlet.
				apprunning = false;
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,"Response is null");				
			} else {
				apprunning = false;
				Logg.i(TAG, stringResponse);
				try {
					jsonParserReturnObject = mainJsonParser.ParseData(stringResponse, Api.SEND_ENROLEMENT_FORM,
							PostBasicResponse.class,new PostBasicResponse());
					if (jsonParserReturnObject.getOperationState() != OpStates.HTTP_RESPONSE_PARSER_FAILED) {
						mBasicresponse = (PostBasicResponse) jsonParserReturnObject.getDomObject();
						// Only a parsed response whose result is true marks the outlet done. Any
						// other result sends the server's reason, or "Response is null", on the
						// submit channel.
						if (mBasicresponse != null && mBasicresponse.getResult()) {
							if (mOutletId != null) {
								updateTable(mOutletId);
							}
							notifySubmitProgressUpdate(OpStates.OPERATION_RESULT_TRUE,mBasicresponse.getReason());
						} else {
							notifySubmitProgressUpdate(OpStates.OPERATION_RESULT_FALSE,
									mBasicresponse != null ? mBasicresponse.getReason() : "Response is null");
						}
					}
				} catch (JsonParseException e) {
					notifySubmitProgressUpdate(OpStates.OPERATION_RESULT_FALSE,"Unable to parse json");
				}
			}
		}else if (apiContainer.getResponseType() == ResponseType.STRING && apiContainer.getApiEnum() == Api.GET_ENROLEMENT_FORM) {
			stringResponse = apiContainer.getStringResponse();			
			if (stringResponse == null) {
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,"Response is null");				
			} else {
				// mApprunning is set before parsing, so a second download response is ignored
				// until clear() resets the flag.
				if(!mApprunning){
					mApprunning = true;
					callParseData(apiContainer);
					notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
				}				
			}			
		}
	}
	/**
	 * Flips the queued row to done='1' so that sendData no longer selects it, then forgets the
	 * in-flight outlet.
	 */
	private void updateTable(String outletId) {
		ContentValues values = new ContentValues();
		 values.put("done", "1");
		 applicationModel.getDbHelper().update("TelvanoEnrolementDataList", values , "outlet_id=?", new String[] { outletId });
		 mOutletId = null;
	}

	
	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		// Progress for downloads goes out under GET_ENROLEMENT_FORM. The one-argument form
		// attaches 0 as its payload.
		application.SendMajorUpdateIntent(Api.GET_ENROLEMENT_FORM, opStates, Integer.valueOf(0));
		
	}
	
	@Override
	public void notifyProgressUpdate(OpStates opStates, Object object) {
		// The object is cast to String, so callers must pass a String or null.
		application.SendMajorUpdateIntent(Api.GET_ENROLEMENT_FORM, opStates, (String) object);
	}
	/**
	 * Submit results use the SEND_ENROLEMENT_FORM channel, so listeners can tell them apart from
	 * download progress.
	 */
	public void notifySubmitProgressUpdate(OpStates opStates, Object object) {
		application.SendMajorUpdateIntent(Api.SEND_ENROLEMENT_FORM, opStates, (String) object);
	}

	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		if (apiContainer.getResponseType() == ResponseType.STRING && apiContainer.getApiEnum() == Api.GET_ENROLEMENT_FORM) {
			mEnrolledOutletData = (EnrolledOutletData)apiContainer.getGsonObject();	
			if(mEnrolledOutletData!=null && mEnrolledOutletData.getResult()!=null){
				if(mEnrolledOutletData.getResult().equalsIgnoreCase("false")){
					notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, mEnrolledOutletData.getReason());
				}else{
					insertDataToDb(mEnrolledOutletData);
				}
			}else{
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Response is null");
			}			
		}
		
	}
	
	/**
	 * Each outlet gets one data row marked done='1', so downloaded outlets are never resubmitted.
	 * Each non-null invoice adds a main-list row, and each detail adds a detail row. For example,
	 * one outlet with 2 invoices of 3 details each writes 1 + 2 + 6 = 9 rows.
	 */
	private void insertDataToDb(EnrolledOutletData enrolledOutletData) {
		if(enrolledOutletData.getOutlets().size() == 0){
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "No data present to save");
		}else{
			for(EnrolledOutlet mEnrolledOutlet:enrolledOutletData.getOutlets()){
				
				insert_BIZOMENROLEMENTDATALIST(mEnrolledOutlet.getOutlet_id());
				
				if(mEnrolledOutlet.getInvoices() != null && mEnrolledOutlet.getInvoices().size() > 0){
					for(int i=0; i< mEnrolledOutlet.getInvoices().size();i++){
						
						EnrolledInvoices mEnrolledInvoices = mEnrolledOutlet.getInvoices().get(i);
						if(mEnrolledInvoices!= null){
							insert_BIZOMENROLEMENTMAINLIST(mEnrolledInvoices.getInvoiceid(),mEnrolledOutlet.getOutlet_id(),mEnrolledInvoices.getFordate());
						}						
						
						if(mEnrolledInvoices!= null && mEnrolledInvoices.getDetails()!=null){
							for(int j=0;j<mEnrolledInvoices.getDetails().size();j++){
								ContentValues values = new ContentValues();
								values.put("outlet_id",mEnrolledOutlet.getOutlet_id());
								values.put("skunit_id", mEnrolledInvoices.getDetails().get(j).getSkuit_id());
								values.put("quantity", mEnrolledInvoices.getDetails().get(j).getQuantity());
								values.put("invoice_id", mEnrolledInvoices.getInvoiceid());
								applicationModel.getDbHelper().insert("TelvanoEnrolementDetailList", null, values);
							}						
						}							
					}					
				}
			}
		}
		
	}

	private void insert_BIZOMENROLEMENTMAINLIST(String invoiceid,String outlet_id, String fordate) {
		ContentValues values = new ContentValues();
		values.put("outlet_id",outlet_id);
		values.put("invoice_id", invoiceid);
		values.put("fordate", fordate);
		applicationModel.getDbHelper().insert("TelvanoEnrolementMainList", null, values);		
	}
	private void insert_BIZOMENROLEMENTDATALIST(String outlet_id) {
		ContentValues values = new ContentValues();
		values.put("outlet_id",outlet_id);
		values.put("done", "1");		
		applicationModel.getDbHelper().insert("TelvanoEnrolementDataList", null, values);		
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
	 * Only the data, detail and picture tables are cleared; TelvanoEnrolementMainList and the staged
	 * pictures in TelvanoCustomFormPictureList are kept.
	 */
	public void clear() {
		// Resetting mApprunning lets getData download again once the data table is empty.
		applicationModel.clearTable("TelvanoEnrolementDataList");    
		applicationModel.clearTable("TelvanoEnrolementDetailList");
		applicationModel.clearTable("TelvanoEnrolementPictureList");
		mBasicresponse = null;
		mOutletId = null;
		mEnrolledOutletData = null;
		mApprunning = false;
	}
	public int getEnrolementListCount() {
		return getIntForSqlQuery("select count(*) from TelvanoEnrolementDataList;");
		}
	/**
	 * Returns true when the outlet already has a data row, or when the stored count has reached
	 * the user's maximum. With a limit of "5", a count of 4 returns false and a count of 5 returns
	 * true.
	 */
	public boolean isEnrolementAvailable(String outletId){
		int count = getIntForSqlQuery("select count(*) from TelvanoEnrolementDataList where outlet_id ='" + outletId + "' ;");
		if(count > 0){
			return true;
		}else{
			String maximumLimit =  applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getOutletenrolmaxlimit();
			getEnrolementListCount();
		
			if(NumberUtils.parseInt(maximumLimit) > getEnrolementListCount()){
				return false;	
			}else{
				return true;		
			}
		}		
	}
	
		
}
