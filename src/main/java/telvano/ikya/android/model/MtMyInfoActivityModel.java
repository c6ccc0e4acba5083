/*
 * Supplies user-profile values for display. User name, address, email, phone and headquarter name
 * come from the user info held by the application model's GetUserInfoModel, and custom fields come
 * from the TelvanoUserInfoCustomData table; outlet names and quantity text are also built here.
 * This model's own MUserInfo is set through setJsonUserInfo, which also writes the user to
 * UserInfoDb, but the getters never read it. The BaseModel hooks are empty.
 */
package telvano.ikya.android.model;

import android.database.Cursor;

import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.MUserInfo;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.db.UserInfoDb;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.util.NumberUtils;

public class MtMyInfoActivityModel extends BaseModel{

	MUserInfo JsonUserInfo;
	private UserInfoDb mUserInfo = null;
	public MtMyInfoActivityModel(ApplicationModel mAppModel) {
		super(mAppModel);
		mUserInfo = new UserInfoDb(mAppModel);
		init();
	}
	
	/**
	 * Replaces the held MUserInfo with an empty one and always returns true; calling it after
	 * setJsonUserInfo discards the set value but not the row already inserted.
	 */
	public boolean init() {
		JsonUserInfo = new MUserInfo();
		return true;
	}

	public MUserInfo getJsonUserInfo() {
		return JsonUserInfo;
	}

	/** This setter method stores the user info json and inserts its user
	 * into the user info database.
	 * 
	 * @param jsonUserInfo
	 * 
	 */ 
	public void setJsonUserInfo(MUserInfo jsonUserInfo) {
		// jsonUserInfo must be non-null, since getUser is called on it for the insert.
		this.JsonUserInfo = jsonUserInfo;
		mUserInfo.insert(jsonUserInfo.getUser());
	}
	
	@Override 
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		
	}

	@Override
	public void notifyProgressUpdate(OpStates progState) {
		
	}

	@Override
	public void notifyProgressUpdate(OpStates progState, Object instance) {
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

	public String showUserProfile() {
		return "";
	}
	
	
	/**
	 * These getters chain through the user info without null checks, so the user info and its user
	 * must already be loaded; only getuserHQ falls back to an empty string, when no headquarter is
	 * set.
	 */
	public String getUserName()
	{
		return applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getName();
	}
	
	public String getUserAddress()
	{
		return applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getAddress();
	}
	public String getUserEmail() {
		return applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getEmail();
	}
	public String getuserPhone(){
		return applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getPhoneno();
	}
	public String getuserHQ(){
		return applicationModel.getGetUserInfoModel().getJsonUserInfo().getHeadquarter() != null ? applicationModel.getGetUserInfoModel().getJsonUserInfo().getHeadquarter().getName() : "";
	}
	public String getUserCustomData()
	{
		// Builds one "field: data<br>" entry per row, so field "Zone" with data "North" gives
		// "Zone: North<br>"; an empty table gives an empty string.
		Cursor cur= applicationModel.getDbHelper().rawQuery("select * from TelvanoUserInfoCustomData;", null);
		StringBuilder text= new StringBuilder();
		while (cur.moveToNext()) {
			String userCustomField= cur.getString(cur.getColumnIndex("usercustomfield"));
			String userCustomData= cur.getString(cur.getColumnIndex("usercustomdata"));
			text.append(userCustomField+": "+userCustomData+"<br>");
		}
		if(cur != null && cur.isClosed() == false) {
			cur.close();
		}
		
		return text.toString();
	}
	/**
	 * The name comes from getStringForSqlQuery on the assembled query; String.valueOf turns a null
	 * id into the text null.
	 */
	public String getOutletName(String outlet_id){
		final String TABLE_BEATWISE_OUTLETS= "TelvanoBeatWiseOutlets";
		final String QUERY_GET_TABLE_BEATWISE_OUTLET_NAME=
				"select name from "+ TABLE_BEATWISE_OUTLETS + " where outlet_id='";
		String name = new String();
		// quotes are doubled so the id stays inside the SQL string literal
		name= getStringForSqlQuery(QUERY_GET_TABLE_BEATWISE_OUTLET_NAME + String.valueOf(outlet_id).replace("'", "''") + "';");
		return name;
	}
	/**
	 * Shows the plain quantity unless a unit is given and the company setting
	 * usesizeforcalculation equals "1", ignoring case. In that case it multiplies by the unit's
	 * size, so qty 3, size "250" and unit "ml" give "750 ml" instead of "3".
	 */
	public String getQtyToDisplay(PPSkunit skuunit, int qty){	
		String tempText= ""+qty;
		
		if(skuunit != null && applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getUsesizeforcalculation() != null
				&& applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getUsesizeforcalculation().equalsIgnoreCase("1")) {
			tempText = ((qty * NumberUtils.parseInt(skuunit.getSize())) + " " +skuunit.getUnit());
		}
		
		return tempText;
	}

}
