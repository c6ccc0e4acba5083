/*
 * Logs a user in by posting a username, a password and an optional login-as user to a login URL,
 * then parses the JSON reply into an MLogin in handleDownloadedData. On success it keeps the
 * Set-Cookie header value, pushes the domain cookie and domain URL into the application, and saves
 * role data to TelvanoUserCredentials and a session row to TelvanoPersistantData. Each outcome is
 * broadcast through notifyProgressUpdate under Api.GET_PDALOGING. A saved session row lets the
 * constructor and setModelWithPersistantData restore the login without the network. The password
 * and login-as values live in shared preferences, and clear wipes tables, preferences and the
 * application's cookie and domain.
 */
package telvano.ikya.android.model.api;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import telvano.ikya.android.apiresp.tojson.JsonParserReturnObject;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.MLogin;
import telvano.ikya.android.db.DbHelper;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PdaLoginModel extends BaseModel{
	
	public String TAG ="PdaLoginModel2";
	/**
	 * Holds the last Set-Cookie header value from a login response, or the cookie_id column
	 * restored by setModelWithPersistantData; saveDataInPersistantTable writes it back to
	 * cookie_id.
	 */
	private String cookieValue = null;
	/**
	 * Column names of TelvanoPersistantData, shared by saveDataInPersistantTable (write) and
	 * setModelWithPersistantData (read); a rename must match both and the table schema.
	 */
	private String COL_COOKIE ="cookie_id";
	private String COL_LOGIN_TIME = "start_time";
	private String COL_DOMAIN ="domain";
	private String COL_D_COOKIE = "d_cookie";
	private String COL_ROLE_ID = "roleid";
	private String COL_ROLE_NAME = "rolename";
	private String COL_ROLE_SPECIFIC_ID = "rolespecificid";
	
	/**
	 * Cached role values; an empty string makes getRoleId and getRoleSpecificId reread
	 * TelvanoUserCredentials.
	 */
	private String mRoleId = "";
	private String mRoleName = "";
	private String mRoleSpecificId = "";
	
	List<NameValuePair> nameValueList = new ArrayList<NameValuePair>();
	/**
	 * Last parsed or restored login result; it is handed to the parser and replaced by the
	 * parser's returned object, and it is nulled by clear.
	 */
	MLogin JsonLogin =null;
	JsonParserReturnObject jsonParserReturnObject;
	SharedPreferences mPwd, mLoginAsUser;

	public PdaLoginModel(ApplicationModel applicationModel) {
		super(applicationModel);
		// Any saved session row counts as already logged in: roles are loaded and
		// OPERATION_RESULT_TRUE is broadcast before a login request is made.
		int countCookieSize = applicationModel.getTableSize("TelvanoPersistantData");
		if(countCookieSize>0)
		{
			setRoleNameAndRoleId();
			notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
		}
		mPwd = application.getSharedPreferences("Password", Context.MODE_PRIVATE);
		mLoginAsUser = application.getSharedPreferences("loginasuser", Context.MODE_PRIVATE);
	}
	
	/**
	 * Runs three separate queries; saveUserCredentials keeps a single row in
	 * TelvanoUserCredentials, so each query reads one column of that row.
	 */
	private void setRoleNameAndRoleId()
	{
		mRoleId = getStringForSqlQuery("select RoleId from TelvanoUserCredentials;");
		mRoleName = getStringForSqlQuery("select RoleName from TelvanoUserCredentials;");
		mRoleSpecificId = getStringForSqlQuery("select RoleSpecificId from TelvanoUserCredentials;");
		
		setRoleId(mRoleId);
		setRoleName(mRoleName);
		setRoleSpecificId(mRoleSpecificId);
	}
	
	/**
	 * Posts only the username and password fields, with no login-as user.
	 */
	public boolean getPdaLogin(String user_name,String password){
		return getPdaLogin(user_name,password,null);
	}

	/**
	 * Returns false every time; the real result arrives later through the notifyProgressUpdate
	 * broadcasts from handleDownloadedData. The saved session is loaded first, so JsonLogin and
	 * the application's cookie and domain already hold the previous login when the request goes
	 * out.
	 */
	public boolean getPdaLogin(String user_name,String password,String loginAsUser){
		setModelWithPersistantData();
		ApiExecContainer apiContainer = new ApiExecContainer();
		apiContainer.setHttpMode(HttpMode.POST);
		apiContainer.setResponseType(ResponseType.STRING);
		// The login URL can be overridden with the telvano.login.url system property; otherwise
		// the default is used.
		apiContainer.setStringUrl(System.getProperty("telvano.login.url", "https://login.example/users/pdalogin"));
		List<NameValuePair> nameValueList = new ArrayList<NameValuePair>();
		nameValueList.add(new BasicNameValuePair("data[User][username]",user_name));
		nameValueList.add(new BasicNameValuePair("data[User][password]",password));
		// The field is sent only for a non-blank value, so "  " trims to length 0 and is left out.
		if(loginAsUser!= null && loginAsUser.trim().length()>0)
			nameValueList.add(new BasicNameValuePair("data[User][loginasuser]",loginAsUser));
		
		apiContainer.setListNameValuePairs(nameValueList);
		if(application.checkNetwork())
		{
			downloadData(apiContainer);
		}
		else
		{
			// With no network nothing is sent and only the failure broadcast is raised.
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Network failure.");
		}
		return false;
	}
	

	/**
	 * These pipeline hooks do nothing, because this model parses and stores inside
	 * handleDownloadedData.
	 */
	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		
	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
		return null;
	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
		return null;
	}

	@Override
	public void defnDbStore(ApiExecContainer apiContainer) {
	}
	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer arg0) {
		return null;
	}
	
	/**
	 * Empties the session and credential tables, the application's cookie and domain, the state
	 * checker's cookie and the stored preferences; mRoleId, mRoleName, mRoleSpecificId and
	 * cookieValue keep their current values.
	 */
	public void clear(){
		applicationModel.clearTable("TelvanoPersistantData");
		application.setDomainCookie("");
		application.setDomainUrl("");
		application.ApiStateChecker().clearCookie();
		deleteUsername();
		deletePwd();
		deleteLoginAsUser();
		JsonLogin = null;
		applicationModel.clearTable("TelvanoUserCredentials");
		applicationModel.clearTable("TelvanoLoginData");
	}
	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		// Handles only the HTTP sub-operation: TRUE parses and stores the login, FAIL broadcasts a
		// network failure, and any other state is ignored.
		SubApiModelOp subop = apiContainer.getSubModelOperation();
		SubOpState subopst = apiContainer.getSubOpState();
		stringResponse=apiContainer.getStringResponse();
		Logg.d(TAG, "String Response received");
		if(subop==SubApiModelOp.HTTP & subopst ==SubOpState.TRUE)
		{
			if(apiContainer.getResponseType() == ResponseType.STRING)
			{
				stringResponse = apiContainer.getStringResponse();
			}
			applicationModel.setupUserData();
			// Every Set-Cookie header overwrites cookieValue, so when there are two such headers
			// the second one's value is kept.
			if(apiContainer.getApacheHttpResponseHeaderArray()!=null)
			{
				Header headers[]=apiContainer.getApacheHttpResponseHeaderArray();
				for(Header header:headers){
					if(header!=null)
					{
					
					Logg.d(TAG, "\nName: "+header.getName());
					if(header.getName().equalsIgnoreCase("Set-Cookie"))
					{
						cookieValue = header.getValue();
					}
					}
				}
			}
			
			try {
				notifyProgressUpdate( OpStates.HTTP_RESPONSE_PARSER_START);
				jsonParserReturnObject=mainJsonParser.ParseData(stringResponse.trim(),Api.GET_PDALOGING,MLogin.class,JsonLogin);
				notifyProgressUpdate(OpStates.HTTP_RESPONSE_PARSER_END);
				JsonLogin = (MLogin)jsonParserReturnObject.getDomObject();
				// There are three failure paths: the parser reports failure, no object comes back,
				// or the server's result is false, in which case its reason is shown.
				if(jsonParserReturnObject.getOperationState()!= OpStates.HTTP_RESPONSE_PARSER_FAILED)
				{
					if(JsonLogin!=null)
					{
						if(JsonLogin.getResult())
						{
							String cookie = ((MLogin)jsonParserReturnObject.getDomObject()).getCookie();
							String dUrl = ((MLogin)jsonParserReturnObject.getDomObject()).getDomain();
							mRoleId = ((MLogin)jsonParserReturnObject.getDomObject()).getRoleId();
							mRoleName = ((MLogin)jsonParserReturnObject.getDomObject()).getRoleName();
							mRoleSpecificId = ((MLogin)jsonParserReturnObject.getDomObject()).getRoleSpecificId();
							
							// Credentials are saved before the session row, and
							// saveDataInPersistantTable reads the cookieValue captured from the
							// headers above.
							saveUserCredentials(mRoleId, mRoleName, mRoleSpecificId);
							
							// A null or empty cookie or domain leaves the application's previous
							// value in place.
							if(cookie!=null && cookie.length()>0)
							{
								application.setDomainCookie(cookie);
							}
							if(dUrl!=null && dUrl.length()>0)
							{
								application.setDomainUrl(dUrl);
							}

							saveDataInPersistantTable(JsonLogin);
							
							setRoleId(mRoleId);
							setRoleName(mRoleName);
							notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
						}else{
							notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, JsonLogin.getReason());
						}
					}
					else
					{
						notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "We are not getting response.\nPlease try after sometime.");
					}
				}else{
					notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "We are not getting response.\nPlease try after sometime.");
				}
			}
			catch (JsonParseException e) {
				e.printStackTrace();
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Unable to parse data.\nPlease try again");
			}
		
		
		
		}else if(subop==SubApiModelOp.HTTP & subopst ==SubOpState.FAIL){
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Network failure");
		}
	}
	
	/**
	 * Opens the user's database, named from the trimmed username, when none is open, then deletes
	 * every row and inserts one, so the table holds exactly one row afterwards; insertOrThrow
	 * throws if the insert fails.
	 */
	private void saveUserCredentials(String rollId, String roleName, String roleSpecificId)
	{
		//save role name and id to table
				DbHelper dbhelper = applicationModel.getDbHelper();
				if(dbhelper.getDatabase() == null)
					dbhelper.openDbForUser(getUsername());
				dbhelper.getDatabase().delete("TelvanoUserCredentials", null, null);
				
				ContentValues usercredentialsContentValues = new ContentValues();
				usercredentialsContentValues.put("RoleId", rollId);
				usercredentialsContentValues.put("RoleName", roleName);
				usercredentialsContentValues.put("RoleSpecificId", roleSpecificId);
				dbhelper.getDatabase().insertOrThrow("TelvanoUserCredentials", null, usercredentialsContentValues);
	}
	
	/**
	 * Reads straight from the table and skips the cached mRoleId.
	 */
	public String getRolesId()
	{
		String roleId = getStringForSqlQuery("select RoleId from TelvanoUserCredentials ;");
		
		return roleId;
	}

	/**
	 * Stores an MLogin obtained elsewhere, using whatever cookieValue is current.
	 */
	public void saveLoginInfo(MLogin l){
		saveDataInPersistantTable(l);
	}
	
	/**
	 * Replaces any existing row with a single new one, with start_time set to the current epoch
	 * milliseconds as text (12345 ms is stored as "12345"); a null DbHelper only logs and stores
	 * nothing.
	 */
	private void saveDataInPersistantTable(MLogin l)
	{
		//save login data to persistant table
		DbHelper dbhelper = applicationModel.getDbHelper();

		if( dbhelper == null )
		{
			Logg.d(TAG, "Dbhelphere is null");
		}
		else
		{
			int count = getIntForSqlQuery("select count(*) from TelvanoPersistantData;");
			if(count>0)
				dbhelper.getDatabase().delete("TelvanoPersistantData",null,null);
			
			Calendar currentDate = Calendar.getInstance();
			long currentTime = currentDate.getTimeInMillis();
			String currentMilliSeconds = Long.toString(currentTime);
			ContentValues cookiesContentValues = new ContentValues();
			cookiesContentValues.put(COL_COOKIE, cookieValue);
			cookiesContentValues.put(COL_LOGIN_TIME, currentMilliSeconds);
			cookiesContentValues.put(COL_DOMAIN, l.getDomain());
			cookiesContentValues.put(COL_D_COOKIE, l.getCookie());
			cookiesContentValues.put(COL_ROLE_ID, l.getRoleId());
			cookiesContentValues.put(COL_ROLE_NAME, l.getRoleName());
			cookiesContentValues.put(COL_ROLE_SPECIFIC_ID, l.getRoleSpecificId());
			dbhelper.getDatabase().insertOrThrow("TelvanoPersistantData", null, cookiesContentValues);
		}
	}
	
	@Override
	public void notifyProgressUpdate(OpStates progressType) {
		application.SendMajorUpdateIntent(Api.GET_PDALOGING, progressType, 0);
	}
	
	/**
	 * obj is cast to String, so callers must pass a String or null.
	 */
	@Override
	public void notifyProgressUpdate(OpStates progressType, Object obj) {
		application.SendMajorUpdateIntent(Api.GET_PDALOGING, progressType, (String)obj);
	}

	public MLogin getJsonLogin() {
		return JsonLogin;
	}
	
	public String getCookieValue()
	{
		return cookieValue;
	}

	public void setCookieValue(String cookieValue) {
		this.cookieValue = cookieValue;
	}

	/**
	 * Reads only the first row. It restores cookieValue and the application's cookie and domain,
	 * and rebuilds JsonLogin with result true and an empty reason. It returns true only when a row
	 * exists, and false when the cursor is null or empty.
	 */
	public  boolean setModelWithPersistantData()
	{
		boolean isDataSet=false;
		String cookie,roleId,roleName,roleSpecificId,domainUrl;
		Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoPersistantData", null);
		if( cursor != null )
		{
			if (cursor.moveToFirst()) 
			{
				cookieValue = cursor.getString(cursor.getColumnIndex(COL_COOKIE));
				cookie = cursor.getString(cursor.getColumnIndex(COL_D_COOKIE));
				domainUrl = cursor.getString(cursor.getColumnIndex(COL_DOMAIN));
				roleId = cursor.getString(cursor.getColumnIndex(COL_ROLE_ID));
				roleName = cursor.getString(cursor.getColumnIndex(COL_ROLE_NAME));
				roleSpecificId = cursor.getString(cursor.getColumnIndex(COL_ROLE_SPECIFIC_ID));
						
				application.setDomainCookie(cookie);
				application.setDomainUrl(domainUrl);
				JsonLogin = new MLogin();
				JsonLogin.setResult(true);
				JsonLogin.setReason("");
				JsonLogin.setCookie(cookie);
				JsonLogin.setDomain(domainUrl);
				JsonLogin.setRoleId(roleId);
				JsonLogin.setRoleName(roleName);
				JsonLogin.setRoleSpecificId(roleSpecificId);
				isDataSet=true;
			} 
			cursor.close();
			
				return isDataSet;
		}
		else
			return isDataSet;
	}
	
	/**
	 * Checks for the key "pwd" in the "Password" preferences file.
	 */
	public boolean pwdContains()
	{
		return applicationModel.sharedPrefContains(mPwd, "pwd");
	}
	
	public void deletePwd()
	{
		applicationModel.deleteFromSetting("Password");
	}
	
	public String pwdValue()
	{
		return applicationModel.sharedPrefGetValue(mPwd, "pwd");
	}
	
	public void pwdCommit(String s)
	{
		applicationModel.sharedPrefCommit(mPwd, "pwd", s);
	}
	
	public void deleteLoginAsUser()
	{
		applicationModel.deleteFromSetting("loginasuser");
	}
	
	public String loginAsUserValue()
	{
		return applicationModel.sharedPrefGetValue(mLoginAsUser, "loginasuser");
	}
	
	public boolean loginAsUserContains()
	{
		return applicationModel.sharedPrefContains(mLoginAsUser, "loginasuser");
	}
	
	public void loginAsUserCommit(String s)
	{
		applicationModel.sharedPrefCommit(mLoginAsUser, "loginasuser", s);
	}
	
	public String getUsername(){
		return applicationModel.infoSettingValue().trim();
	}
	
	/**
	 * Clears the whole "pwd" preferences file, which is a different file from the "Password" one
	 * behind mPwd, and then removes the "name" setting.
	 */
	public void deleteUsername(){
		SharedPreferences settings = application.getSharedPreferences("pwd", Context.MODE_PRIVATE);
		settings.edit().clear().commit();
		applicationModel.deleteFromSetting("name");
	}
	
	public String getPassword()
	{
		return applicationModel.sharedPrefGetValue(mPwd, "pwd").trim();
	}
	
	/**
	 * A null cache becomes "", and an empty one triggers a reload; the reload can still yield
	 * null, which the final check turns into "".
	 */
	public String getRoleId() {
		if(mRoleId==null)
			mRoleId = "";
		if(mRoleId.equalsIgnoreCase(""))
		{
			setRoleNameAndRoleId();
		}
		return mRoleId == null?"":mRoleId;
	}
	
	public void setRoleId(String roleId) {
		mRoleId = roleId;
	}
	
	/**
	 * Unlike getRoleId, this returns the cached value with no reload.
	 */
	public String getRoleName() {
		return mRoleName;
	}
	
	public void setRoleName(String roleName) {
		mRoleName = roleName;
	}

	/**
	 * Returns the session row count, or 0 when the query throws.
	 */
	public int getCoookieSize()
	{
		int i=0;
		try{
			i = getIntForSqlQuery("select count(*) from TelvanoPersistantData");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		return i;
	}
	
	public String getRoleSpecificId() {
		if(mRoleSpecificId==null)
			mRoleSpecificId = "";
		if(mRoleSpecificId.equalsIgnoreCase(""))
		{
			setRoleNameAndRoleId();
		}
		return mRoleSpecificId == null?"":mRoleSpecificId;
	}
	
	public void setRoleSpecificId(String roleSpecificId) {
		mRoleSpecificId = roleSpecificId;
	}
	
	/**
	 * Adds a row without checking whether the key is already present.
	 */
	public void addAutoSyncKey(String key)
	{
		ContentValues values = new ContentValues();
		values.put("keys", key);
		applicationModel.getDbHelper().insert("TelvanoAutoSync", null,values );
		Logg.d(TAG, "data inserted");
	}
	
	public void deleteAutoSyncFor(String key)
	{
		// Removes every row whose keys column equals key.
		applicationModel.getDbHelper().delete("TelvanoAutoSync", "keys=?", new String[] { String.valueOf(key) });
	}
	
}
