/*
 * Records and sends the user's daily attendance. Local SQLite tables track whether today's
 * attendance is done, ReadDBSendData posts a multipart form to the attendance endpoint, and the
 * JSON reply is parsed into jsonResp and written to the database on a background thread.
 * checkforDate resets the TelvanoAttendance flag to "false" whenever it sees a new day, which
 * isAttendanceNotDone then reports. Callers fill the present, leave and image fields through
 * setters before sending, and resetValues clears them between attempts. Leave-type rows are read
 * from TelvanoLeaveTypes to work out remaining yearly and monthly leave, and progress is broadcast
 * as POST_ATTENDANCE update intents.
 */
package telvano.ikya.android.model;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.DAttendanceWorkflow;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.api.HttpMode;
import telvano.ikya.android.model.api.ResponseType;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

public class AttendanceModel extends BaseModel {
	
	private final String TAG = getClass().getSimpleName();
	
	private String mPresent = "";
	private boolean isImage = false;
	private boolean isPresent = false;
	private boolean isLocation = false;
	private String mleavetypeId ="";
	/**
	 * mPresentTypeId starts at "0", so a present mark still sends a presenttype_id part when the
	 * setter was never called.
	 */
	private String mPresentTypeId ="0";
	String sUserId;
	private String mInvoiceId, mInvoiceDate, mInvoiceTime;
	
	private String mStringDomain = "";
	private String IMEI_NUM = null;
	private ApplicationModel mApplicationModel;
	
	private final String TABLE_USER_INFO = "TelvanoUserInfo";
	
	private final String QUERY_GET_USERID = " select user_id from "+TABLE_USER_INFO+";";
	
	/**
	 * Both leave maps and the monthly figure are rebuilt by each getLeaveTypes call; the maps are
	 * LinkedHashMaps so iteration follows cursor order.
	 */
	private LinkedHashMap<Integer, Integer> mLeaveTypesAvailableHashMap;
	private int mMonthlyLeaveAvailable;
	private HashMap<String, String> mLeaveIdNameHAshMap;
	
	/**
	 * Shared state: handleDownloadedData assigns it, and attendaceMarked and the background
	 * saveToDb read it.
	 */
	private DAttendanceWorkflow jsonResp; //for apiMarkAttendance

	public AttendanceModel(ApplicationModel applicationModel) {
		super(applicationModel);
		mApplicationModel = applicationModel;
		
		mLeaveTypesAvailableHashMap = new LinkedHashMap<Integer, Integer>();
		mMonthlyLeaveAvailable = 0;
		
		mLeaveIdNameHAshMap = new LinkedHashMap<String, String>();
	}
	
	public void setactivity(Activity activity)	{}
	
	public void resetValues() {
		mPresent = "";
		mleavetypeId = "";
		isImage = false;
		isPresent = false;
		isLocation = false;
		sUserId = new String();
		mInvoiceDate = new String();
		sUserId = new String();
		mInvoiceId = new String();
		mInvoiceTime = new String();
		// Replacing the reply with a non-null empty object means attendaceMarked takes its status
		// from this object and not from the present/absent fallback.
		jsonResp = new DAttendanceWorkflow();
		
		// The user id is re-read from TelvanoUserInfo after the fields are cleared, so it reflects
		// the current stored user.
		sUserId = getStringForSqlQuery(QUERY_GET_USERID);
	}

	public String getPresent() {
		return mPresent;
	}

	public void setPresent(String present) {
		mPresent = present;
	}

	public String getLeavetypeId() {
		return mleavetypeId;
	}

	public void setLeavetypeId(String id) {
		mleavetypeId = id;
	}

	public boolean getIsImage() {
		return isImage;
	}

	public void setIsImage(boolean condition) {
		isImage = condition;
	}
	public boolean getIsLocation() {
		return isLocation;
	}

	public void setIsLocation(boolean condition) {
		isLocation = condition;
	}

	public boolean getIsPresent() {
		return isPresent;
	}

	public void setIsPresent(boolean condition) {
		isPresent = condition;
	}
	
	public void attendaceMarked(String conditions) {
		// TelvanoAttendance is kept as a single row: update every row when one exists, otherwise
		// insert the first.
		int attendanceCount = getIntForSqlQuery("select count(*) from TelvanoAttendance");
		ContentValues values = new ContentValues();
		values.put("companysettings", "1");
		values.put("attendance_done", conditions);
		if (attendanceCount > 0) {
			Logg.d(TAG, "TelvanoAttendance updated");
			mApplicationModel.getDbHelper().update(
					"TelvanoAttendance", values, null, null);
		} else {
			Logg.d(TAG, "TelvanoAttendance inserted");
			mApplicationModel.getDbHelper().insert("TelvanoAttendance", null,
					values);
		}
		
		Logg.d(TAG, "CONDITIONS: "+conditions);
		
		// The present/absent fallback only survives when jsonResp is null, because both
		// resetValues and a parsed reply leave a non-null object here.
		String value = "present";
		if (!isPresent) {
			value = "absent";
		}
		
		if(jsonResp!=null)
			value = jsonResp.getStatus();
		
		ContentValues val = new ContentValues();
		val.put("status_for_present_absent", value);
		applicationModel.getDbHelper().update(
				TABLE_USER_INFO, val, null, null);
	}

	public int getLeaveTypesCount() {
		return getIntForSqlQuery("select count(*) from TelvanoLeaveTypes;");
	}
	
	public int getpresentTypes() {
		return getIntForSqlQuery("select count(*) from TelvanoPresentTypes ;");
	}

	/**
	 * Returns true only when the user's workflow requires attendance (value above 0) and either
	 * TelvanoAttendance has no row or its attendance_done reads "false" in any letter case.
	 * Missing user info gives false.
	 */
	public boolean isAttendanceNotDone(){
		boolean notDone = false;
		if(applicationModel.getGetUserInfoModel().getJsonUserInfo() != null 
			&& applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser() != null){
			if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getAttendance()>0){
				int attendanceCount = getIntForSqlQuery("select count(*) from TelvanoAttendance");
	
				if (attendanceCount > 0) {
					if(getStringForSqlQuery("select attendance_done from TelvanoAttendance;").equalsIgnoreCase("false")) {
						notDone = true;
						Logg.d(TAG, "attendance is false, return true");
					}
				}
				else
					notDone = true;
			}
		}
		
		
		return notDone;
	}

	/**
	 * The form always carries present. It carries imei only when set, leavetype_id when absent or
	 * presenttype_id when present, the picture when isImage is set, then latitude, longitude and
	 * gpsaddress. An encoding failure on a part is only printed, and the request goes out without
	 * that part.
	 */
	public void ReadDBSendData(String location, String gpsaddress) {
		
		// Updating the Server

		mStringDomain = application.getDomainUrl();
		ApiExecContainer apiContainer = new ApiExecContainer();

		apiContainer.setHttpMode(HttpMode.POST);
		apiContainer.setResponseType(ResponseType.STRING);
		apiContainer.setStringUrl(mStringDomain + "attendances/apiMarkAttendance");
		apiContainer.setStringCookie(application.getDomainCookie());
		apiContainer.setStringUserAgent("Android");

		/**
		 * DATA[Attendance][present]
		 * DATA[Attendance][leavetype_id]
		 * DATA[Attendance][latitude]
		 * DATA[Attendance][longitude]
		 */
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		try {
			reqEntity.addPart("data[Attendance][present]", new StringBody(getPresent()));
			Logg.d(TAG, "data[Attendance][present]"+getPresent());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		if(getIMEI_NUM()!=null){
			try {
				reqEntity.addPart("data[Attendance][imei]", new StringBody(getIMEI_NUM()));
				Logg.d(TAG, "data[Attendance][imei]"+","+getIMEI_NUM());
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		
		if(!getIsPresent()){
			try {
				reqEntity.addPart("data[Attendance][leavetype_id]", new StringBody(getLeavetypeId()));
				Logg.d(TAG, "data[Attendance][leavetype_id]"+ getLeavetypeId());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			try {
				reqEntity.addPart("data[Attendance][presenttype_id]", new StringBody(getPresentTypeId()));
				Logg.d("presenttype", "presenttype"+getPresentTypeId());

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}

		if(getIsImage()){
			
			byte[] pic = applicationModel.getVisitsModel()
					.getAddPicModel().getAttendancePicture();
			// The random suffix, from 0 to 8846, only names the uploaded file.
			int randomNumber = (int) (Math.random() * 8847);
			ByteArrayBody picByteArrayBody = new ByteArrayBody(pic,"pics" + Integer.toString(randomNumber) + ".jpg");
			reqEntity.addPart("data[Attendance][picture][0]",picByteArrayBody);
			Logg.d(TAG, "data[Attendance][picture][0]"+ pic.toString());
		}
		try {

			// parse and send in lat and lng
			String latitude = "", longitude = "";

			if (location != null && location.indexOf(",") >= 0) {
				int index = location.indexOf(",");

				if (location.length() > index)
					latitude = location.substring(index + 1).trim();
				longitude = location.replaceAll(
						location.substring(location.indexOf(",")), "");
			}

			if (NumberUtils.parseDouble(latitude) == 0)
				latitude = "";

			if (NumberUtils.parseDouble(longitude) == 0)
				longitude = "";				

			reqEntity.addPart("data[Attendance][latitude]", new StringBody(latitude));
			Logg.d(TAG, "data[Attendance][latitude]" + latitude);
			reqEntity.addPart("data[Attendance][longitude]", new StringBody(longitude));
			Logg.d(TAG, "data[Attendance][longitude]" + longitude);

			
			if (gpsaddress != null) {
				reqEntity.addPart("data[Attendance][gpsaddress]", new StringBody(gpsaddress));
				Logg.d(TAG, "data[Attendance][gpsaddress]" + gpsaddress);
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		apiContainer.setMultipartEntity(reqEntity);
		notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
		
		// Without a network connection no request is made, and listeners get
		// OPERATION_RESULT_FALSE with the message below.
		if(application.checkNetwork())
			downloadData(apiContainer);
		else
		notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE,"Please check your internet connection.");

	}
	
	public void save_to_db() {
		setInvoiceData();
	}
	
	/**
	 * A null, empty or single-space user id becomes "000" before the invoice id is generated from
	 * it.
	 */
	private void setInvoiceData () {
		if(sUserId==null)
			sUserId = "000";
		if(sUserId.equalsIgnoreCase("") || sUserId.equalsIgnoreCase(" "))
			sUserId = "000";
		mInvoiceId = BasicUtil.getInvoiceId(sUserId);
		Logg.d(TAG, "InvoiceID: "+mInvoiceId);
		mInvoiceDate = BasicUtil.getInvoiceDate();
		Logg.d(TAG, "InvoiceDate: "+mInvoiceDate);
		mInvoiceTime = BasicUtil.getInvoiceTime();
		Logg.d(TAG, "InvoiceTime: "+mInvoiceTime);
	}

	/**
	 * This is the same single-row update-or-insert as attendaceMarked, but the caller chooses
	 * companysettings. checkforDate calls it with "1" and "false" to reopen attendance for a new
	 * day.
	 */
	public void CheckForAttendance(String companysetting,
			String attendanceMarked) {
		int count = mApplicationModel
				.getTableSize("TelvanoAttendance");
		if (count > 0) {
			Logg.d(TAG,"Date Update");
			ContentValues values = new ContentValues();
			values.put("companysettings", companysetting);
			values.put("attendance_done", attendanceMarked);
			mApplicationModel
					.getDbHelper()
					.update("TelvanoAttendance",
							values, null, null);
		} else {
			Logg.d(TAG,"Attendance count< 0");
			ContentValues values = new ContentValues();
			values.put("companysettings", companysetting);
			values.put("attendance_done", attendanceMarked);
			mApplicationModel
					.getDbHelper()
					.insert("TelvanoAttendance", null,
							values);

		}
	}

	/**
	 * Returns true when the stored day equals the arguments, or when no day was stored yet (the
	 * first run stores it). A different stored day is overwritten and false is returned. The
	 * first-run and new-day paths both mark attendance as not done.
	 */
	public boolean checkforDate(int date, int month, int year) {
		boolean sameDate = false;
		int count = mApplicationModel.getTableSize("CurrentDate");
		if (count > 0) {
			int date_db = 0;
			int month_db = 0;
			int year_db = 0;
			String sqlQuery = "select * from CurrentDate;";
			Cursor cursor = mApplicationModel.getDbHelper().rawQuery(sqlQuery,
					null);

			// Columns 0, 1 and 2 are parsed as day, month and year. If several rows exist the last
			// one wins, and a non-numeric value throws NumberFormatException.
			while (cursor.moveToNext()) {
				date_db = Integer.parseInt(cursor.getString(0));
				month_db = Integer.parseInt(cursor.getString(1));
				year_db = Integer.parseInt(cursor.getString(2));
				}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (date_db == date && month_db == month && year_db == year) {
				sameDate = true;
			} else {
				Logg.d(TAG,"Date Update");
				ContentValues values = new ContentValues();
				values.put("date", date);
				values.put("month", month);
				values.put("year", year);
				mApplicationModel
						.getDbHelper()
						.update("CurrentDate",
								values, null, null);
				CheckForAttendance("1", "false");
			}

		} else {
			Logg.d(TAG, "CurrentDate is < = 0");
			ContentValues values = new ContentValues();
			values.put("date", String.valueOf(date));
			values.put("month", String.valueOf(month));
			values.put("year", String.valueOf(year));
			mApplicationModel.getDbHelper()
					.insert("CurrentDate", null, values);
			CheckForAttendance("1", "false");
			sameDate = true;
		}

		return sameDate;
	}
	
	////-----------------MODEL SPECIFIC CODE-----------------
	
	@Override
		public void handleDownloadedData(ApiExecContainer apiContainer) {

			// Only STRING responses are handled, which matches the response type ReadDBSendData
			// sets; any other type is ignored.
			if (apiContainer.getResponseType() == ResponseType.STRING) {
				
				String response = apiContainer.getStringResponse();
				Logg.i("SendAttendance", "SendAttendance"+response);

				Gson gsonParser = new Gson();

				try {
					jsonResp = gsonParser.fromJson(response, DAttendanceWorkflow.class);

					if (jsonResp != null) {
						Logg.d(TAG, "jsonResp, Result: "+jsonResp.getResult()+", Response: "+jsonResp.getReason());
						// saveToDb reads the jsonResp field, not a copy, and success is reported
						// without waiting for that write to finish.
						if (jsonResp.getResult()) {

							new Thread() { //store in a thread while the response is reported in parallel
								public void run() {
									saveToDb();
								}
							}.start();
							
							notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE, jsonResp.getReason());
						} 
						else {
							notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, jsonResp.getReason());
						}
						
					} else {
						notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Not getting response.\nPlease try again later.");
					}
					
				} catch (JsonParseException e) {
					Logg.d(TAG, "JSON-PARSE-EXCEPTION");
					e.printStackTrace();
					
					notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Json Parse Exception");
				}
				
			}
		}

		/**
		 * The file, DOM and database hooks all do nothing or return null; this model works only
		 * from the live response.
		 */
		@Override
		public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
			return null;
		}
		
		@Override
		public void defnParseData(ApiExecContainer apiContainer) {}

		@Override
		public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
			return null;
		}

		@Override
		public void defnDbStore(ApiExecContainer apiContainer) {}

		@Override
		public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
			return null;
		}

		@Override
		public void notifyProgressUpdate(OpStates opStates) {
			application.SendMajorUpdateIntent(Api.POST_ATTENDANCE, opStates, 0);
		}
		
		/**
		 * The payload is cast to String, so callers must pass a String or null; any other type
		 * throws ClassCastException.
		 */
		@Override
		public void notifyProgressUpdate(OpStates opStates, Object object) {
			application.SendMajorUpdateIntent(Api.POST_ATTENDANCE, opStates, (String)object);
		}
	
		/**
		 * True only when the workflow's attendanceimage equals 1; any other value, or a missing
		 * user or workflow, gives false.
		 */
		public boolean isAttendanceCaptureImage(){
			
			PUser user = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();
			
			if(user!=null && user.getWorkflow()!=null && user.getWorkflow().getAttendanceimage()==1)
				return true;
			else
				return false;
		}

		public String getIMEI_NUM() {
			return IMEI_NUM;
		}

		public void setIMEI_NUM(String iMEI_NUM) {
			IMEI_NUM = iMEI_NUM;
		}

		public String getPresentTypeId() {
			return mPresentTypeId;
		}

		public void setPresentTypeId(String presentTypeId) {
			mPresentTypeId = presentTypeId;
		}

		/**
		 * Emptying TelvanoAttendance makes isAttendanceNotDone report attendance as not done
		 * whenever the workflow requires it.
		 */
		public void clear() {
			applicationModel.clearTable("TelvanoAttendance");
		}

		/**
		 * Example: maxmonthleave 4, and one type with a yearly max of 12, 3 taken this year and 1
		 * taken this month. That type maps to 9 available, and the monthly figure ends at 3.
		 * Columns 1 and 2 are read by position as name and id.
		 */
		public HashMap<String, String> getLeaveTypes() {
			
			mLeaveIdNameHAshMap = new LinkedHashMap<String, String>();
			mLeaveTypesAvailableHashMap = new LinkedHashMap<Integer, Integer>();
			String leaveId, leaveName, maxLeaveInYear, leaveTakenCurrentMonth, leaveTakenCurrentYear;
			
			mMonthlyLeaveAvailable = NumberUtils.parseInt(applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getMaxmonthleave());
			
			Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoLeaveTypes;", null);
			
			while (cursor.moveToNext()) {
				leaveName = cursor.getString(1);
				leaveId = cursor.getString(2);
				maxLeaveInYear = cursor.getString(cursor.getColumnIndex("maxleaveinyear"));
				leaveTakenCurrentMonth = cursor.getString(cursor.getColumnIndex("leavetakencurrentmonth"));
				leaveTakenCurrentYear = cursor.getString(cursor.getColumnIndex("leavetakencurrentyear"));
				// Rows with missing counts or a yearly max of 0 or less add no availability entry
				// and no monthly deduction, but still get a name entry below.
				if(maxLeaveInYear==null || leaveTakenCurrentMonth==null || leaveTakenCurrentYear==null || NumberUtils.parseInt(maxLeaveInYear)<=0){
					//do nothing
				}
				else {
					calculateLeavesAvail(leaveId, maxLeaveInYear, leaveTakenCurrentMonth, leaveTakenCurrentYear);
				}
				
				// If an id appears twice, the first name read for it is kept.
				if(mLeaveIdNameHAshMap!=null){
					if(!mLeaveIdNameHAshMap.containsKey(leaveId))
						mLeaveIdNameHAshMap.put(leaveId, leaveName);
				}
			}
			
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				}
			
			return mLeaveIdNameHAshMap;
		}
		
		/**
		 * Yearly availability is max minus taken this year, and it goes negative when more was
		 * taken. The monthly deduction accumulates across every counted type; the id is parsed to
		 * an int to form the map key.
		 */
		private void calculateLeavesAvail(String leaveId, String maxLeaveInYear, String leaveTakenCurrentMonth, String leaveTakenCurrentYear) {
			int maxLeaveInYearInt = NumberUtils.parseInt(maxLeaveInYear);
			int leaveTakenCurrentMonthInt = NumberUtils.parseInt(leaveTakenCurrentMonth);
			int leaveTakenCurrentYearInt = NumberUtils.parseInt(leaveTakenCurrentYear);
			
			int availableLeave = maxLeaveInYearInt - leaveTakenCurrentYearInt;
			mMonthlyLeaveAvailable -= leaveTakenCurrentMonthInt;
			mLeaveTypesAvailableHashMap.put(NumberUtils.parseInt(leaveId), availableLeave);
		}

		public LinkedHashMap<Integer, Integer> getLeaveTypesAvailableHashMap() {
			return mLeaveTypesAvailableHashMap;
		}

		public void setLeaveTypesAvailableHashMap(
				LinkedHashMap<Integer, Integer> leaveTypesAvailableHashMap) {
			this.mLeaveTypesAvailableHashMap = leaveTypesAvailableHashMap;
		}

		public int getMonthlyLeaveAvailable() {
			return mMonthlyLeaveAvailable;
		}

		public void setMonthlyLeaveAvailable(int monthlyLeaveAvailable) {
			this.mMonthlyLeaveAvailable = monthlyLeaveAvailable;
		}

		public HashMap<String, String> getLeaveIdNameHAshMap() {
			return mLeaveIdNameHAshMap;
		}

		public void setLeaveIdNameHAshMap(HashMap<String, String> leaveIdNameHAshMap) {
			this.mLeaveIdNameHAshMap = leaveIdNameHAshMap;
		}
		
		/**
		 * Runs on the thread started by handleDownloadedData. When there is no reply it writes
		 * nothing.
		 */
		private void saveToDb(){
			
			if(jsonResp!=null){
				
				//UPDATE STATUS FOR PRESENT ABSENT AND ATTENDANCE STATUS CODE
				ContentValues values = new ContentValues();
				// Server status and marked flag go to TelvanoUserInfo, and a new time row is
				// inserted per successful mark using today's device date and the server log time.
				values.put("attendancestatus", jsonResp.getAttendanceMarked());
				values.put("status_for_present_absent", jsonResp.getStatus());
				applicationModel.getDbHelper().update(
						TABLE_USER_INFO, values, null, null);
				
				//ATTENDANCE TIME CODE
				ContentValues val = new ContentValues();
				val.put("attendance_date", DateTimeUtil.getTodaysDate("yyyy-MM-dd"));
				val.put("attendance_time", jsonResp.getLogtime());
				
				applicationModel.getDbHelper().insert("TelvanoAttendanceTime", null, val);
				
			}
		}
}
