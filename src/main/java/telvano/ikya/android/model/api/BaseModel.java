/*
 * Abstract base for models that download an api payload, parse it, save it to a file or the
 * database, and rebuild objects from either store. Each step runs in its own AsyncTask inner class
 * that carries one ApiExecContainer through the work. Each task adds itself to basicTaskList in
 * onPreExecute, then calls handleDownloadedData and removes itself in onPostExecute, so a subclass
 * chains the next step from that callback. Sync progress for each api is written to
 * TelvanoSyncSettings rows, keyed by the command id found in the static mApiCommandHashMap.
 * Helpers cover private file I/O, single-value SQL reads, multipart POSTs and building insert
 * statements.
 */
package telvano.ikya.android.model.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.apiresp.tojson.JsonParserReturnObject;
import telvano.ikya.android.apiresp.tojson.MainJsonParser;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.http.helper.MainHttpHelper;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public abstract class BaseModel {
	
	/**
	 * The defn* hooks are the per-step work a subclass supplies; each one runs inside
	 * doInBackground of its matching task, so it must not touch views, and a returned container is
	 * what handleDownloadedData receives.
	 */
	public abstract ApiExecContainer defnFileStore(ApiExecContainer apiContainer);
	public abstract void defnParseData(ApiExecContainer apiContainer);
	public abstract void defnDbStore(ApiExecContainer apiContainer);
	public abstract ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer);
	public abstract ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer);
	
	protected TelvanoApp application;
	protected ApplicationModel applicationModel;
	/**
	 * Shared by all models because it is static. It maps an api to the command id used as the key
	 * of the TelvanoSyncSettings rows. An api with no entry is never recorded or updated.
	 */
	protected static HashMap<Api, Integer> mApiCommandHashMap = new HashMap<Api, Integer>();
	
	protected MainJsonParser mainJsonParser;
	protected String stringResponse;
	protected String stringCookie;
	protected String stringDomain;
	String stringURL;
	
	protected String stringUserAgent;
	Gson gsonParser;
	String key = "jsonDataCache";
	
	/**
	 * applicationModel must be non-null and its application must already hold the MainJsonParser,
	 * since both are read here; basicTaskList is per instance, so getActiveTasksCount sees only
	 * this model's tasks.
	 */
	public BaseModel(ApplicationModel applicationModel){
		this.applicationModel = applicationModel;
		application = this.applicationModel.getApplication();
		mainJsonParser = application.getMainJsonParser();
		basicTaskList = new ArrayList<AsyncTask<?,?,?>>();
	}
	/*Sync Status Flags*/
	protected final int SYNC_NOT_DONE = 0;
	protected final int SYNC_IN_PROGRESS = 1;
	protected final int SYNC_DONE = 2;
	protected final int SYNC_ERROR = 3;
	
	/**
	 * Holds each task from onPreExecute until onPostExecute; both callbacks run on the main
	 * thread, so the list is changed only there. A task that never reaches onPostExecute stays
	 * listed, but getActiveTasksCount counts only RUNNING entries.
	 */
	List <AsyncTask<?, ?, ?>> basicTaskList;
		
	/**
	 * A new task is built on every call because an AsyncTask instance can be executed only once.
	 */
	public void downloadData(ApiExecContainer apiContainer){
		new  AsyncHttpRequest().execute(apiContainer);
	}
	
	public void callParseData(ApiExecContainer apiContainer){
		new AsyncParseData().execute(apiContainer);
	}
	
	public void callFileStore(ApiExecContainer apiContainer){
		new AsyncFileStore().execute(apiContainer);
	}
	public void callDbStore(ApiExecContainer apiContainer){
		new AsyncDbStore().execute(apiContainer);
	}
	
	public void callDomFromFile(ApiExecContainer apiContainer){
		new AsyncDomFromFile().execute(apiContainer);
	}
	
	public void callDomFromDb(ApiExecContainer apiContainer){
		new AsyncDomFromDb().execute(apiContainer);
	}
	public void callParseDataOnGo(ApiExecContainer apiContainer){
		new AsyncParseDataOnGo().execute(apiContainer);
	}
	
	
	/**
	 * Counts only entries whose status is RUNNING; null entries are logged and skipped, and
	 * PENDING or FINISHED ones add nothing.
	 */
	public int getActiveTasksCount(){
		int activeCount = 0;
		for(AsyncTask<?, ?, ?> item : basicTaskList){
			if(item == null) {
				Logg.d("TaskChecker","Error: Item is NULL\n");
				continue;
			}
			Logg.d("TaskChecker","Name: " + item.getClass().getSimpleName());
			Logg.d("TaskChecker","Status: " + item.getStatus() + "\n");
			if(item.getStatus() == AsyncTask.Status.RUNNING){
				
				activeCount += 1;
			}
			if(item.getClass() == AsyncFileStore.class){
				Logg.d("TaskChecker","FOUND ASYNCFILESTORE !!!");
			}
		}
		
		return activeCount;
	}
	
	//---------Helpper Method Starts
	public ApiExecContainer genericWriteFile(ApiExecContainer apiContainer) {
		// Marks the container as FILE_STORAGE and deletes any old file, so MODE_PRIVATE writes a
		// fresh copy. The response is encoded with the platform default charset. An IOException
		// sets FAIL, success sets TRUE, and the same container is returned. A null response is not
		// caught here.
		String fileName = apiContainer.getFileName();
		String stringResponse = apiContainer.getStringResponse();
		FileOutputStream fos = null;
		apiContainer.setSubModelOperation(SubApiModelOp.FILE_STORAGE);
		application.getFileStreamPath(fileName).delete();
		try {
			fos = application.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(stringResponse.getBytes());
			apiContainer.setSubOpState(SubOpState.TRUE);
		} catch (IOException e) {
			apiContainer.setSubOpState(SubOpState.FAIL);
			e.printStackTrace();
		} finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return apiContainer;
	}
	public ApiExecContainer genericReadFile(ApiExecContainer apiContainer) {
		String temp = null;
		String fileName = apiContainer.getFileName();
		// With no context the response becomes an empty string and nothing is parsed. Otherwise
		// the file is read line by line, with "\n" added after every line, so "a" stored with no
		// trailing newline reads back as "a\n". It is then parsed and the result stored as the
		// gson object. A missing file or an IO error leaves the response as "".
		if (ApplicationModel.getContext()==null) {
			temp = "";
			apiContainer.setResponseType(ResponseType.STRING);
			apiContainer.setStringResponse(temp);
			
		} else {
			String fileContent = new String();
			FileInputStream fis = null;
			DataInputStream dis = null;
			try {
				if (ApplicationModel.getContext()!=null) {
					fis = ApplicationModel.getContext().openFileInput(fileName);
					dis = new DataInputStream(fis);
					InputStreamReader isr = new InputStreamReader(dis, "UTF-8");
					BufferedReader br = new BufferedReader(isr, 8);
					StringBuilder sb = new StringBuilder();
					String strLine;
					while ((strLine = br.readLine()) != null) {
						sb.append(strLine + "\n");
					}
					dis.close();
					fileContent = sb.toString();
					apiContainer.setStringResponse(fileContent);
					JsonParserReturnObject jsonParserReturnObject = mainJsonParser.ParseData(apiContainer);
					apiContainer.setGsonObject(jsonParserReturnObject.getDomObject());
					isr.close();
				}
			} catch (FileNotFoundException e) {
				fileContent = "";
				e.printStackTrace();
			} catch (IOException e) {
				fileContent = "";
				e.printStackTrace();
			} finally{
				if (dis != null)try {dis.close();} catch (IOException e) {e.printStackTrace();}
				if (fis != null) try {fis.close();} catch (IOException e) {e.printStackTrace();}
			}
			// The response type and string are set again here so the error branches above end with
			// the same shape as a successful read.
			apiContainer.setResponseType(ResponseType.STRING);
			apiContainer.setStringResponse(fileContent);
		}
		return apiContainer;
	}

	/**
	 * Walks every row and keeps column 0 of the last one, so rows "a" then "b" give "b". No rows,
	 * a null cursor or a null value all give "".
	 */
	public String getStringForSqlQuery(String query){
		String temp = new String();		
		Cursor cursor = applicationModel.getDbHelper().rawQuery(query, null);
		if(cursor == null)
			temp = "";
		else{
			for (; cursor.moveToNext(); ) 
				temp = cursor.getString(0);
			if(cursor != null && !cursor.isClosed())
				cursor.close();
			if(temp == null) temp = "";
		}
		return temp;
	}

	/**
	 * Keeps the blob from column 0 of the last row and returns null when there are no rows. After
	 * an IllegalStateException it returns whatever was read before the failure.
	 */
	public byte[] getbyteArrayForSqlQuery(String query){
		byte[] temp = null;
		Cursor image = applicationModel.getDbHelper().rawQuery(query, null);
		try{
			for (; image.moveToNext(); ) 
				temp = image.getBlob(0);
			if(image != null && !image.isClosed())
				image.close();
		}
		catch(IllegalStateException e){
			Logg.i("Base Model", "Some problem with the image");
			e.printStackTrace();
		}

		return temp;
	}

	/**
	 * Returns column 0 of the last row as an int, or 0 when there are no rows or the cursor is
	 * null.
	 */
	public int getIntForSqlQuery(String query){
		int temp = 0;
		Cursor cursor = applicationModel.getDbHelper().rawQuery(query, null);
		if(cursor != null)
			for (; cursor.moveToNext(); ) 
				temp = cursor.getInt(0);
		
		if(cursor != null && !cursor.isClosed())
			cursor.close();
		return temp;
	}

	public boolean isQuantityInDecimal(){
		return applicationModel.getGetCompanyInfoModel().isQuantityInDecimal();
	}

	/**
	 * Opens the app-private file in append mode, which creates it if it is absent. Any exception
	 * is logged and gives false. Text is written with the platform default charset.
	 */
	protected boolean appendToInternalFile(String file_path, String str_append){
		FileOutputStream fOut = null;
		boolean isSuccess = false;
		try {
			fOut = application.openFileOutput(file_path, Context.MODE_APPEND);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.append(str_append);
			myOutWriter.close();
			isSuccess = true;
		} catch (Exception e) {
			Log.d("Logg","Exception" + e);
		}finally{
			if(fOut != null)
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return isSuccess;
	}
	/**
	 * Same as the internal variant, but takes an absolute path and opens it with append set to
	 * true.
	 */
	protected boolean appendToExternalFile(String file_path, String str_append){
		FileOutputStream fOut = null;
		boolean isSuccess = false;
		try {
			fOut = new FileOutputStream(file_path,true);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.append(str_append);
			myOutWriter.close();
			fOut.close();
			isSuccess = true;
		} catch (Exception e) {
			Log.e("Logg","Exception" + e);
		}finally{
			if(fOut != null)
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return isSuccess;
	}

	
	/**
	 * A null value is skipped, so the field is left out of the request instead of being sent
	 * empty.
	 */
	protected void addPart(MultipartEntity reqEntity, String var_name, String val){
		try {
			if(val != null){
				reqEntity.addPart(var_name, new StringBody(val));
				Logg.d("BaseModel", var_name + " : " + val);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null buffer adds nothing. The part's file name is a random whole number from 0 to 8846
	 * plus ".jpg": for example, a random draw of 0.5 gives 4423.5, which truncates to 4423.jpg.
	 */
	protected void addPart(MultipartEntity reqEntity, String var_name, byte[] buf){
		Logg.d("BaseModel", var_name + " : Image body - " + buf);
		
		if(buf != null){
			double random = Math.random()*8847;
			int id = (int)random;
			ByteArrayBody picBody = new ByteArrayBody(buf, id+".jpg");
			reqEntity.addPart(var_name, picBody);
		}
	}

	/**
	 * Uses a new DefaultHttpClient per call and sends the app's domain cookie plus a User-Agent
	 * that carries the app version. It returns the body as a string whatever the status code, or
	 * null when there is no entity or a protocol or IO error occurs.
	 */
	protected String sendHttpPost(String post_url, MultipartEntity reqEntity){
		String response = null;
		HttpClient httpclient = new DefaultHttpClient();
		Logg.d("Base Model", "URL: " + post_url);
		HttpPost httppost = new HttpPost(post_url);
		httppost.setHeader("Cookie", application.getDomainCookie());
		httppost.setHeader("User-Agent", "Telvano/" + TelvanoApp.versionname + " Android");
		Logg.d("Base Model", "User-Agent: Android");
		httppost.setEntity(reqEntity);
		try {
			HttpResponse http_response = httpclient.execute(httppost);
			HttpEntity resEntity = http_response.getEntity();
			if (resEntity != null) {
				response = EntityUtils.toString(resEntity);
				Logg.i("Base Model", response);
			}
		} catch (ClientProtocolException e) {
			Logg.e("Base Model", Log.getStackTraceString(e));
		} catch (IOException e) {
			Logg.e("Base Model", Log.getStackTraceString(e));
		}

		return response;
	}

	/**
	 * Records the error text and status without changing sync_date.
	 */
	public void updateSyncError(Integer command, int status, String error){		
		updateSyncStatus(command, status, null, error);
	}

	/**
	 * sync_date is stamped only for SYNC_DONE; any other status leaves the stored date as it was.
	 */
	public void updateSyncStatus(Integer command, int status){
		String date = null;
		if(status == SYNC_DONE)
			date = DateTimeUtil.getCurrentTimeToDisplay();
		updateSyncStatus(command, status, date);
	}

	protected void updateSyncStatus(Integer command, int status, String date) {
		updateSyncStatus(command, status, date, null);
	}

	protected void updateSyncStatus(Integer command, int status, String date, String error){
		// A null command means the api has no mapping, so nothing is written. The update changes
		// only an existing row; when no row matches, no row is inserted.
		if(command == null) return;
		ContentValues temp = new ContentValues();
		temp.put("status", status);
		if(date != null)
			temp.put("sync_date", date);
		if(error != null)
			temp.put("error", error);
		applicationModel.getDbHelper().update("TelvanoSyncSettings", temp, "command='" + command + "'", null);
	}

	/**
	 * Returns SYNC_NOT_DONE when the api is unmapped or has no row in TelvanoSyncSettings.
	 */
	protected int getSyncStatus(Api command){

		int temp = SYNC_NOT_DONE;
		Integer command_id = mApiCommandHashMap.get(command);
		if(command_id== null)
			return temp;
		Cursor last = applicationModel.getDbHelper().rawQuery("select status from TelvanoSyncSettings where command='" + command_id + "'", null);
		if(last != null){
			// Only the first matching row is read, and the status column is looked up by name.
			if (last.moveToNext()) {
				temp = last.getInt(last.getColumnIndex("status"));
			}
			last.close();
		}
		return temp;
	}

	protected String getSqlInsert(String table_name, String[] field_arr){
		// Builds a statement with placeholders for binding. For example, ("t", {"a","b"}) gives
		// "INSERT INTO t(a,b) VALUES (?,?);". At least one field is required, because field_arr[0]
		// is read directly.
		String field_list = "(" + field_arr[0];
		String question_mark_list = "(?"; 
		for(int i = 1; i < field_arr.length; i++){
			field_list += "," + field_arr[i];
			question_mark_list += ",?";
		}
		field_list += ")";
		question_mark_list += ")";
		return "INSERT INTO " + table_name + field_list + " VALUES " + question_mark_list + ";";
	}
	

	/**
	 * handleDownloadedData runs on the main thread at the end of every task; it can read
	 * getSubModelOperation and the sub-op state of the container to decide the next step.
	 */
	public abstract void handleDownloadedData(ApiExecContainer apiExecContainer);
	public abstract void notifyProgressUpdate(OpStates opState);
	public abstract void notifyProgressUpdate(OpStates opState,Object object);
	
	/**
	 * Runs the request through MainHttpHelper and passes itself as the InterfaceOperationUpdate,
	 * so the helper can publish progress and append to or delete private files.
	 */
	public class AsyncHttpRequest extends AsyncTask<ApiExecContainer, OpStates, ApiExecContainer> 
														implements InterfaceOperationUpdate{
		MainHttpHelper mainHttpHelper;
		ApiExecContainer apiContainer;
		
		
		@Override
		protected void onPreExecute() {
			// The helper is created on the main thread before doInBackground, which uses it.
			mainHttpHelper = new MainHttpHelper();
			basicTaskList.add(this);
			super.onPreExecute();
		}
		
		@Override
		protected ApiExecContainer doInBackground(ApiExecContainer... params) {
			int count = 0;
			apiContainer = params[count];
			Integer command = mApiCommandHashMap.get(apiContainer.apiEnum);
			// The sync row is marked IN_PROGRESS before the request. This task does not write a
			// final status; AsyncParseData and AsyncParseDataOnGo do.
			updateSyncStatus(command, SYNC_IN_PROGRESS);
			// Only GET and POST are handled; any other mode returns the container unchanged.
			switch(apiContainer.getHttpMode()){
			case GET:
				try {
					// On success the helper's returned container replaces the local one. On an
					// exception the original container is kept and marked FAIL, then still goes to
					// handleDownloadedData.
					apiContainer = mainHttpHelper.getHttp(apiContainer,this);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					apiContainer.setSubOpState(SubOpState.FAIL);
				} catch (IOException e) {	
					e.printStackTrace();
					apiContainer.setSubOpState(SubOpState.FAIL);
				} catch (URISyntaxException e) {
					e.printStackTrace();
					apiContainer.setSubOpState(SubOpState.FAIL);
				}
				
				break;
			case POST:
				try {
					apiContainer = mainHttpHelper.postHttp(apiContainer,this);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					apiContainer.setSubOpState(SubOpState.FAIL);
					
				} catch (IOException e) {
					e.printStackTrace();
					apiContainer.setSubOpState(SubOpState.FAIL);
					
				} catch (URISyntaxException e) {
					e.printStackTrace();
					apiContainer.setSubOpState(SubOpState.FAIL);
					
				}

				break;
			}
			return apiContainer;
		}
		
		
		@Override
		public void onOpProgressUpdate(OpStates... opStates) {
			publishProgress(opStates);
		}

		@Override
		protected void onPostExecute(ApiExecContainer apiExecContainer) {
			
			handleDownloadedData(apiExecContainer);
			basicTaskList.remove(this);
			super.onPostExecute(apiExecContainer);
		}
		
		@Override
		protected void onProgressUpdate(OpStates... values) {
			// Only the first state of each published batch reaches the subclass.
			notifyProgressUpdate(values[0]);
			super.onProgressUpdate(values);
		}
		@Override
		public void appendToFile(String file_path, String str_append) {
			// The boolean result of appendToInternalFile is dropped.
			appendToInternalFile(file_path, str_append);
		}
		
		@Override
		public void deleteFile(String file_name) {
			application.deleteFile(file_name);
		}
		
	}
	public class AsyncParseData extends AsyncTask<ApiExecContainer, Void, ApiExecContainer> {

		public AsyncParseData() {
		}

		@Override
		protected void onPreExecute() {
			basicTaskList.add(this);
			super.onPreExecute();
		}
		
		@Override
		protected ApiExecContainer doInBackground(ApiExecContainer... params) {
			ApiExecContainer apiContainer =params[0];
			// The trimmed response and the existing gson object go to the parser. Only an end
			// state of HTTP_RESPONSE_PARSER_END counts as success: the DOM is then stored, the
			// state is set to TRUE, and SYNC_DONE is recorded. Any other state gives FAIL and
			// SYNC_NOT_DONE.
			apiContainer.setSubModelOperation(SubApiModelOp.PARSETODOM);
			JsonParserReturnObject jsonParserReturnObject = mainJsonParser.ParseData(
					apiContainer.getStringResponse().trim(),
					apiContainer.getApiEnum(), 
					apiContainer.getGsonClassOfT(), 
					apiContainer.getGsonObject()
					);
			int syncStatus = SYNC_NOT_DONE;
			if(jsonParserReturnObject.getOperationState() != OpStates.HTTP_RESPONSE_PARSER_END){
				apiContainer.setSubOpState(SubOpState.FAIL);
			}else{
				apiContainer.setGsonObject(jsonParserReturnObject.getDomObject());
				apiContainer.setSubOpState(SubOpState.TRUE);
				syncStatus = SYNC_DONE;
			}
			
			
			// defnParseData runs after the outcome is set, so the subclass sees TRUE or FAIL.
			// sync_date is written in both cases.
			defnParseData(apiContainer);
			updateSyncStatus(mApiCommandHashMap.get(apiContainer.getApiEnum()), syncStatus, DateTimeUtil.getCurrentTimeToDisplay());
			return apiContainer;
		}
		
		@Override
						protected void onPostExecute(ApiExecContainer result) {
			handleDownloadedData(result);
			basicTaskList.remove(this);
			super.onPostExecute(result);
		}
	}
	
	public class AsyncParseDataOnGo extends AsyncTask<ApiExecContainer, Void, ApiExecContainer> {

		public AsyncParseDataOnGo() {
		}

		@Override
		protected void onPreExecute() {
			basicTaskList.add(this);
			super.onPreExecute();
		}
		
		@Override
		protected ApiExecContainer doInBackground(ApiExecContainer... params) {
			
			ApiExecContainer apiContainer =params[0];
			boolean parseState = false;
			apiContainer.setSubModelOperation(SubApiModelOp.PARSETODOM);
			// The state starts as FAIL and becomes TRUE only when the JSON util reports a
			// successful parse.
			apiContainer.setSubOpState(SubOpState.FAIL);
			
			// Stream responses are parsed from the saved file named in the container, and STRING
			// responses from the held string. Any other type, a missing file or a null util for
			// streams leaves parseState false.
			if ((apiContainer.getResponseType() == ResponseType.GZIP_STREAM)
					|| (apiContainer.getResponseType() == ResponseType.INPUT_STREAM)) {
				try {
					FileInputStream fileInputStream = application.openFileInput(apiContainer.getFileName());
					if (apiContainer.getJsonUtil() != null) {
						parseState = apiContainer.getJsonUtil().fromJson(fileInputStream);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else if (apiContainer.getResponseType() == ResponseType.STRING) {
				parseState = apiContainer.getJsonUtil().fromJson(apiContainer.getStringResponse());
			}
			
			if(parseState == true){
				apiContainer.setSubOpState(SubOpState.TRUE);
				updateSyncStatus(mApiCommandHashMap.get(apiContainer.getApiEnum()), SYNC_DONE, DateTimeUtil.getCurrentTimeToDisplay());
			}else{
				updateSyncStatus(mApiCommandHashMap.get(apiContainer.getApiEnum()), SYNC_NOT_DONE, DateTimeUtil.getCurrentTimeToDisplay());
			}
			defnParseData(apiContainer);
			return apiContainer;
		}
		@Override
		protected void onPostExecute(ApiExecContainer result) {
			handleDownloadedData(result);
			basicTaskList.remove(this);
			super.onPostExecute(result);
		}
	}
	
	public class AsyncFileStore extends AsyncTask<ApiExecContainer, Void, ApiExecContainer> {

		public AsyncFileStore() {
		}

		@Override
		protected void onPreExecute() {
			basicTaskList.add(this);
			super.onPreExecute();
		}
		
		@Override
		protected ApiExecContainer doInBackground(ApiExecContainer... params) {
			// File storage is left entirely to the subclass, which can use genericWriteFile.
			return defnFileStore(params[0]);
			
		}
		@Override
		protected void onPostExecute(ApiExecContainer result) {
			handleDownloadedData(result);
			basicTaskList.remove(this);
			super.onPostExecute(result);
		}
	}
	
	public class AsyncDbStore extends AsyncTask<ApiExecContainer, Void, ApiExecContainer>
										implements InterfaceOperationUpdate {

		public AsyncDbStore() {
		}

		@Override
		protected void onPreExecute() {
			basicTaskList.add(this);
			super.onPreExecute();
		}
		
		@Override
		protected ApiExecContainer doInBackground(ApiExecContainer... params) {
			// The container is marked DB_STORAGE and the row IN_PROGRESS before defnDbStore runs.
			// SYNC_DONE is written as long as the hook returns without throwing. The sub-op state
			// is not set here, so defnDbStore must set it.
			params[0].setSubModelOperation(SubApiModelOp.DB_STORAGE);
			
			updateSyncStatus(mApiCommandHashMap.get(params[0].getApiEnum()), SYNC_IN_PROGRESS, DateTimeUtil.getCurrentTimeToDisplay());
			
			defnDbStore(params[0]);
			
			updateSyncStatus(mApiCommandHashMap.get(params[0].getApiEnum()), SYNC_DONE, DateTimeUtil.getCurrentTimeToDisplay());
			
			return params[0];
		}
		
		
		/**
		 * Progress and file appends from helpers are ignored for this task; only deleteFile acts.
		 */
		@Override
		public void onOpProgressUpdate(OpStates... opStates) {
			
		}

		@Override
		protected void onPostExecute(ApiExecContainer result) {
			handleDownloadedData(result);
			basicTaskList.remove(this);
			super.onPostExecute(result);
		}

		@Override
		public void appendToFile(String file_path, String str_append) {
			
		}

		@Override
		public void deleteFile(String file_name) {
			application.deleteFile(file_name);
			
		}
	}
	
	public class AsyncDomFromFile extends AsyncTask<ApiExecContainer, Void, ApiExecContainer> {

		public AsyncDomFromFile() {
		}

		@Override
		protected void onPreExecute() {
			basicTaskList.add(this);
			super.onPreExecute();
		}
		
		@Override
		protected ApiExecContainer doInBackground(ApiExecContainer... arg0) {
			// Whatever container the hook returns is passed on to handleDownloadedData.
			return defnDomFromFile(arg0[0]);
		}
		@Override
		protected void onPostExecute(ApiExecContainer result) {
			handleDownloadedData(result);
			basicTaskList.remove(this);
			super.onPostExecute(result);
		}
		
	}
	
	public class AsyncDomFromDb extends AsyncTask<ApiExecContainer, Void, ApiExecContainer> 
												implements InterfaceOperationUpdate{

		public AsyncDomFromDb() {
		}

		@Override
		protected void onPreExecute() {
			basicTaskList.add(this);
			super.onPreExecute();
		}
		
		@Override
		protected ApiExecContainer doInBackground(ApiExecContainer... arg0) {
			// Rebuilding from the database is delegated to the subclass hook; among the interface
			// methods, only deleteFile does anything for this task.
			return defnDomFromDb(arg0[0]);
		}
		
		@Override
		protected void onPostExecute(ApiExecContainer result) {
			handleDownloadedData(result);
			basicTaskList.remove(this);
			super.onPostExecute(result);
		}

		@Override
		public void onOpProgressUpdate(OpStates... opStates) {
		}

		@Override
		public void appendToFile(String file_path, String str_append) {
		}

		@Override
		public void deleteFile(String file_name) {
			
			application.deleteFile(file_name);
		}
		
	}
	
}
