/*
 * Reads the newest row of the TelvanoMobileHealth table into this object's string fields and posts
 * them to the URL passed to sendHealthInfo as one JSON object nested under "mobileHealthData".
 * When the server reports success, it deletes the local rows that share that snapshot's
 * alarm_time, so rows that were not sent stay for a later call. sendHealthInfo always calls
 * populateMobileHealthData first, so values set through the setters are overwritten whenever a row
 * exists. The reply is read into a string, parsed by Gson into a PostBasicResponse and kept in
 * jsonResp. The BaseModel pipeline hooks at the end are left empty or return null.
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
import com.google.gson.annotations.SerializedName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * Model for one device-health snapshot read from the TelvanoMobileHealth table and posted to the
 * server as JSON; the SerializedName keys match the keys written in sendHealthInfo.
 */
public class MobileHealthData extends BaseModel{
	/**
	 * The SerializedName keys are the same JSON keys that sendHealthInfo writes by hand with
	 * JSONObject, so Gson output of this class and the posted body use one naming.
	 */
	@SerializedName("user_id")
	String mUserId;
	@SerializedName("fordate")
	String mForDate;
	@SerializedName("service_status")
	String mServiceStatus;
	@SerializedName("data_connection_status")
	String mDataConncetionStatus;
	@SerializedName("phone_status")
	String mPhoneStatus;
	@SerializedName("singnal_level_index")
	String mSignalLevelIndex;
	@SerializedName("device_info")
	String mDeviceInfo;
	@SerializedName("free_ram")
	String mFreeRam;
	@SerializedName("address")
	String mAddress;
	@SerializedName("free_device_memory")
	String mFreeDeviceMemory;
	@SerializedName("used_device_memory")
	String mUsedDeviceMemory;
	@SerializedName("battery_status")
	String mBatteryStatus;
	@SerializedName("app_installed")
	String mAppInstalled;
	@SerializedName("network_bandwidth")
	String mNetworkBandwidth;
	@SerializedName("latitude")
	String mLatitude;
	@SerializedName("longitude")
	String mLongitude;
	/**
	 * alarm_time is the key used to delete the sent snapshot from TelvanoMobileHealth after a
	 * successful post.
	 */
	@SerializedName("alarm_time")
	String mAlarmTime;
	
	private final String TAG1 = "mobileHealthData";
	
	private boolean mIsDataSending = false;
	/**
	 * Holds the last parsed server reply; it is replaced only when a reply body is read and parsed
	 * in sendHealthInfo.
	 */
	private PostBasicResponse jsonResp = new PostBasicResponse();
	/**
	 * @param applicationModel
	 */
	public MobileHealthData(ApplicationModel applicationModel) {
		super(applicationModel);
	}

	/**
	 * ConvertInputStream to String 
	 * @param inputStream InputStream received from the server
	 * @return String response
	 * @throws IOException
	 */
	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		// readLine drops line terminators and the loop joins lines with nothing between them, so
		// lines "ab" and "cd" give "abcd". For JSON this is harmless, because newlines between
		// tokens are only whitespace. The stream is closed once the end is reached.
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
				inputStream));
		String result = "";
		String line = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;
		inputStream.close();
		return result;

	}
	
	public String getAlarmTime() {
		return mAlarmTime;
	}


	public void setAlarmTime(String mAlarmTime) {
		this.mAlarmTime = mAlarmTime;
	}


	public String getLongitude() {
		return mLongitude;
	}


	public void setLongitude(String longitude) {
		this.mLongitude = longitude;
	}


	public String getLatitude() {
		return mLatitude;
	}


	public void setLatitude(String latitude) {
		this.mLatitude = latitude;
	}


	public String getUserId() {
		return mUserId;
	}


	public void setUserId(String userId) {
		this.mUserId = userId;
	}


	public String getFordate() {
		return mForDate;
	}


	public void setFordate(String fordate) {
		this.mForDate = fordate;
	}


	public String getServiceStatus() {
		return mServiceStatus;
	}


	public void setServiceStatus(String serviceStatus) {
		this.mServiceStatus = serviceStatus;
	}


	public void setDataConncetionStatus(String dataConncetionStatus) {
		this.mDataConncetionStatus = dataConncetionStatus;
	}


	public String getDataConnectionStatus() {
		return mDataConncetionStatus;
	}


	public String getPhoneStatus() {
		return mPhoneStatus;
	}


	public void setPhoneStatus(String mPhoneStatus) {
		this.mPhoneStatus = mPhoneStatus;
	}


	public String getSignalLevelIndex() {
		return mSignalLevelIndex;
	}


	public void setSignalLevelIndex(String mSignalLevelIndex) {
		this.mSignalLevelIndex = mSignalLevelIndex;
	}


	public String getDeviceInfo() {
		return mDeviceInfo;
	}


	public void setDeviceInfo(String mDeviceInfo) {
		this.mDeviceInfo = mDeviceInfo;
	}


	public String getFreeRam() {
		return mFreeRam;
	}


	public void setFreeRam(String mFreeRam) {
		this.mFreeRam = mFreeRam;
	}


	public String getAddress() {
		return mAddress;
	}


	public void setAddress(String mAddress) {
		this.mAddress = mAddress;
	}


	public String getFreeDeviceMemory() {
		return mFreeDeviceMemory;
	}


	public void setFreeDeviceMemory(String mFreeDeviceMemory) {
		this.mFreeDeviceMemory = mFreeDeviceMemory;
	}


	public String getUsedDeviceMemory() {
		return mUsedDeviceMemory;
	}


	public void setUsedDeviceMemory(String mUsedDeviceMemory) {
		this.mUsedDeviceMemory = mUsedDeviceMemory;
	}


	public String getBatteryStatus() {
		return mBatteryStatus;
	}


	public void setBatteryStatus(String mBatteryStatus) {
		this.mBatteryStatus = mBatteryStatus;
	}


	public String getAppInstalled() {
		return mAppInstalled;
	}


	public void setAppInstalled(String mAppInstalled) {
		this.mAppInstalled = mAppInstalled;
	}


	public String getNetworkBandwidth() {
		return mNetworkBandwidth;
	}


	public void setNetworkBandwidth(String mNetworkBandwidth) {
		this.mNetworkBandwidth = mNetworkBandwidth;
	}
	
	/*
	 * This method is responsible for sending Mobile Health info to
	 * server
	 */
	public void sendHealthInfo(String api) {
		// The HTTP work runs only if a row was loaded; with an empty table the method only logs
		// and returns.
		boolean dataIsPresent = populateMobileHealthData();

		if (dataIsPresent) {
			try {
				HttpClient client;
				// Each call builds its own DefaultHttpClient, so no connection state is shared
				// between calls.
				client = new DefaultHttpClient();
				String postURL;

				postURL = api;
				Logg.d(TAG1, "postURL: " + postURL);

				HttpPost post = new HttpPost(postURL);

				// The session cookie comes from the application, and the server needs it to tie
				// the post to the logged-in user.
				post.setHeader("Cookie", application.getDomainCookie());
				post.setHeader("User-Agent", "Telvano/"+TelvanoApp.versionname+" Android");
				post.setHeader("Content-type", "application/json");

				
				Logg.d(TAG1, "User-Agent: " + "Android");
				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				JSONObject jsonHealth = new JSONObject();
				JSONObject healthPayload = new JSONObject();
				
				
				
				// accumulate on a new key acts like put, so a field that is null adds no key to
				// the JSON. Each Logg.i line logs a value under its JSON key as the tag.
				jsonHealth.accumulate("user_id",mUserId);
				Logg.i("user_id",mUserId);
				jsonHealth.accumulate("fordate", mForDate);
				Logg.i("fordate", mForDate);
				jsonHealth.accumulate("service_status",mServiceStatus);
				Logg.i("service_status",mServiceStatus);
				jsonHealth.accumulate("data_connection_status", mDataConncetionStatus );
				Logg.i("data_connection_status", mDataConncetionStatus );
				jsonHealth.accumulate("phone_status",mPhoneStatus);
				Logg.i("phone_status",mPhoneStatus);
				jsonHealth.accumulate("singnal_level_index",mSignalLevelIndex);
				Logg.i("singnal_level_index",mSignalLevelIndex);
				jsonHealth.accumulate("device_info",mDeviceInfo);
				Logg.i("device_info",mDeviceInfo);
				jsonHealth.accumulate("free_ram",mFreeRam);
				Logg.i("free_ram",mFreeRam);
				jsonHealth.accumulate("address",mAddress);
				Logg.i("address",mAddress);
				jsonHealth.accumulate("free_device_memory",mFreeDeviceMemory);
				Logg.i("free_device_memory",mFreeDeviceMemory);
				jsonHealth.accumulate("used_device_memory",mUsedDeviceMemory);
				Logg.i("used_device_memory",mUsedDeviceMemory);
				jsonHealth.accumulate("battery_status",mBatteryStatus);
				Logg.i("battery_status",mBatteryStatus);
				jsonHealth.accumulate("app_installed",mAppInstalled);
				Logg.i("app_installed",mAppInstalled);
				jsonHealth.accumulate("network_bandwidth",mNetworkBandwidth);
				Logg.i("network_bandwidth",mNetworkBandwidth);
				jsonHealth.accumulate("latitude",mLatitude);
				Logg.i("latitude",mLatitude);
				jsonHealth.accumulate("longitude",mLongitude);
				Logg.i("lonitude",mLongitude);
				// The fields are wrapped one level down, giving a body like
				// {"mobileHealthData":{"user_id":"7","fordate":"...",...}}.
				healthPayload.accumulate("mobileHealthData", jsonHealth);
				String json1 = healthPayload.toString();
				StringEntity se = new StringEntity(json1);

				se.setContentType(new BasicHeader("Content-Type",
						"application/json"));
				post.setEntity(se);
				// This call blocks until the server replies, so sendHealthInfo must run off the
				// main thread, because Android rejects network calls there by default.
				HttpResponse httpResponse = client.execute(post);								
				Gson gsonParser = new Gson();					
			// The inner catch handles only IOException while the body is read. A body Gson cannot
			// parse, or one that parses to null and then fails at getResult1, ends in the outer
			// catch instead.
			try{
				jsonResp = gsonParser.fromJson(convertInputStreamToString(httpResponse.getEntity().getContent()), PostBasicResponse.class);
				
				// getResult1 alone decides success. On false, the row stays in the table and the
				// next call sends the newest row again.
				if (jsonResp.getResult1()) {
					Logg.d(TAG1,"json REsponse for a Mobile health is "	+ jsonResp.getResult1());
					// Deletes every row whose alarm_time equals the sent one, so two snapshots
					// with the same alarm_time go together. The delete comes only after a positive
					// reply, which keeps unsent data.
					int rowsDeleted = applicationModel.getDbHelper().delete("TelvanoMobileHealth","alarm_time =?",new String[] { mAlarmTime });
					Logg.i("Mobile health data deleted",rowsDeleted + "");
				}
				
			} catch (IOException e) {
				Logg.i(TAG1, "IO Excption");
				e.printStackTrace();
				
			} 
				
			} catch (Exception e) {
				Logg.i(TAG1, "Exception");
				e.printStackTrace();

			}
		} else {
			Logg.i(TAG1, "Data is not there");
		}

	}
	
	/**
	 * Loads the latest row of TelvanoMobileHealth into the fields
	 */
	private boolean populateMobileHealthData() {
		// Orders by pk_id descending with limit 1, so the loop below runs at most once and reads
		// only the newest snapshot.
		Cursor cur = application.getRawQueryCursor("SELECT * FROM TelvanoMobileHealth order by pk_id DESC limit 1");
		boolean isSuccess = false;
		if (cur != null)
			while (cur.moveToNext()) {
				// Every column named here must exist in the table. getColumnIndex gives -1 for a
				// missing one, getString then throws, and this happens before sendHealthInfo's try
				// block.
				mUserId = cur.getString(cur.getColumnIndex("user_id"));
				// Some table columns differ from the JSON keys: fordates feeds fordate,
				// signal_level feeds singnal_level_index, and bandwidth feeds network_bandwidth.
				mForDate = cur.getString(cur.getColumnIndex("fordates"));
				mServiceStatus = cur.getString(cur.getColumnIndex("service_status"));
				mDataConncetionStatus = cur.getString(cur.getColumnIndex("data_connection_status"));
				mPhoneStatus = cur.getString(cur.getColumnIndex("phone_status"));
				mSignalLevelIndex = cur.getString(cur.getColumnIndex("signal_level"));
				mDeviceInfo = cur.getString(cur.getColumnIndex("device_info"));
				mFreeRam = cur.getString(cur.getColumnIndex("free_ram"));
				mAddress = cur.getString(cur.getColumnIndex("address"));
				mFreeDeviceMemory = cur.getString(cur.getColumnIndex("free_device_memory"));
				mUsedDeviceMemory = cur.getString(cur.getColumnIndex("used_device_memory"));
				mBatteryStatus = cur.getString(cur.getColumnIndex("battery_status"));
				mAppInstalled= cur.getString(cur.getColumnIndex("app_installed"));
				mNetworkBandwidth = cur.getString(cur.getColumnIndex("bandwidth"));
				mLatitude  = cur.getString(cur.getColumnIndex("latitude"));
				mLongitude = cur.getString(cur.getColumnIndex("longitude"));
				mAlarmTime = cur.getString(cur.getColumnIndex("alarm_time"));
				// Set only after a row was read, so false means the query found nothing or
				// returned no cursor.
				isSuccess = true;

			
		}
		if (cur != null)
			cur.close();
		return isSuccess;
	}

	/**
	 * These BaseModel hooks have no work to do here, because sendHealthInfo does its own HTTP post
	 * instead of using the container pipeline.
	 */
	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		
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

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object data) {
		
	}

}
