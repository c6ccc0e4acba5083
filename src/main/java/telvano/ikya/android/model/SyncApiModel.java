/*
 * Builds and runs the list of data downloads that is stored in the TelvanoSyncSettings table. The
 * constructor maps each Api to a command number. initCommands fills the table once, picking rows
 * from the user's workflow flags, the company settings and the login role, and numbering them by
 * position. syncApi then takes a row's command number, clears the matching model reached through
 * applicationModel and starts its download. isSyncProgress and updateSyncApiStopped read and
 * rewrite rows whose status is 1; the parsing and storage hooks inherited from BaseModel do
 * nothing here.
 */
package telvano.ikya.android.model;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.Constant;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.PCompanySettings;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.view.custom.CustomSyncListModel;

import java.util.ArrayList;
import java.util.List;

public class SyncApiModel extends BaseModel {

	List<CustomSyncListModel> mList =new ArrayList<CustomSyncListModel>();
	public SyncApiModel(ApplicationModel applicationModel) {
		super(applicationModel);
		initApiCommandHashMap();
	}
	
	/**
	 * Fills the inherited mApiCommandHashMap with the same command numbers that syncApi switches
	 * on. Some APIs share a number: company info and header logo share 2, order and sales forms
	 * share 4, today's beat and beat-wise outlets share 6, and discount category discounts and
	 * mapped warehouse share 27. Each such pair is therefore handled by a single switch branch.
	 * The map is cleared first, so it holds only these entries.
	 */
	private void initApiCommandHashMap(){
		mApiCommandHashMap.clear();
		mApiCommandHashMap.put(Api.GET_USERINFO, 11);
		mApiCommandHashMap.put(Api.GET_COMPANIES_COLLATERAL_INFO, 1);
		mApiCommandHashMap.put(Api.GET_COMPANYINFO, 2);
		mApiCommandHashMap.put(Api.GET_HEADERLOGO, 2);
		mApiCommandHashMap.put(Api.GET_MULTIPLE_ACTIVITY_FORMS, 3);
		mApiCommandHashMap.put(Api.GET_COMPANIES_ORDER_FORM, 4);
		mApiCommandHashMap.put(Api.GET_COMPANIES_SALES_FORM, 4);
		mApiCommandHashMap.put(Api.GET_CUSTOMOUTLETSFIELDS, 5);
		mApiCommandHashMap.put(Api.GET_TODAYBEATINFO, 6);
		mApiCommandHashMap.put(Api.GET_BEATWISEOUTLETS, 6);
		mApiCommandHashMap.put(Api.GET_OUTLETTYPES, 7);
		mApiCommandHashMap.put(Api.GET_PRODUCTINFO, 8);
		mApiCommandHashMap.put(Api.GET_COMPETITOR_SKUNITS, 14);
		mApiCommandHashMap.put(Api.GET_ALLDISCOUNTS, 9);
		mApiCommandHashMap.put(Api.GET_SCHEMES, 10);
		mApiCommandHashMap.put(Api.GET_TASKS, 20);
		mApiCommandHashMap.put(Api.GET_USERINFO, 11);
		mApiCommandHashMap.put(Api.GET_TARGET_AND_ACHIEVEMENT, 12);
		mApiCommandHashMap.put(Api.GET_TARGET_AND_ACHIEVEMENT_DISTRIBUTER, 15);
		mApiCommandHashMap.put(Api.GET_EOD_API, 16);
		mApiCommandHashMap.put(Api.WORKFLOWREASON, 23);
		mApiCommandHashMap.put(Api.RETURN_REASON, 17);
		mApiCommandHashMap.put(Api.REASON_BEAT_JUMP, 18);
		mApiCommandHashMap.put(Api.GET_ALLAREAS, 13);
		mApiCommandHashMap.put(Api.GET_STOCK_INVENTORIES, 21);
		mApiCommandHashMap.put(Api.UNFULFILLED_ORDERS, 22);
		mApiCommandHashMap.put(Api.GET_COMPANIES_POP_INFO, 24);
		mApiCommandHashMap.put(Api.GET_REPORT_URLS, 25);
		mApiCommandHashMap.put(Api.GENERIC_FORM_FIELDS, 26);
		mApiCommandHashMap.put(Api.GET_DISCOUNT_CATEGORY_DISCOUNTS, 27);
		mApiCommandHashMap.put(Api.GET_MAPPED_WAREHOUSE, 27);
		mApiCommandHashMap.put(Api.GET_OUTLETS_FOCUS_SKUS, 29);

	}
	
	/**
	 * These BaseModel hooks either do nothing or return null; the real downloading and storing
	 * happen in the models that syncApi calls.
	 */
	@Override
	public void defnParseData(ApiExecContainer execContainer) {}
	
	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer execContainer) {
		return null;
	}
	
	@Override
	public void defnDbStore(ApiExecContainer execContainer) {
		
	}
	
	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer execContainer) {
		return null;
	}
	
	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer execContainer) {
		return null;
	}
	
	@Override
	public void notifyProgressUpdate(OpStates opState) {
		
	}
	
	@Override
	public void notifyProgressUpdate(OpStates opState, Object obj) {
		
	}
	
	@Override
	public void handleDownloadedData(ApiExecContainer execContainer) {
		
	}
	
	/**
	 * Fills TelvanoSyncSettings with the commands this user should sync, but only when no row with
	 * position >= 0 exists yet; otherwise it returns and changes nothing. If the query returns a
	 * null cursor, the filling still runs.
	 */
	public void initCommands(){
		
		int pos=0;
		Cursor commands = applicationModel.getDbHelper().rawQuery("select * from TelvanoSyncSettings where position>=0 order by position;", null);
		if(commands != null){
			if(commands.getCount()>0){
				commands.close();
				return;
			}else{
				commands.close();
			}
		}
		
		// For the RSPL company id the list gets a single User Info row at position 0 with status
		// 2, and nothing else.
		if(applicationModel.getGetCompanyInfoModel().isCompany(Constant.RSPL_COMPANY_ID)){
			addCommand(Api.GET_USERINFO, "User Info", 11,pos, 2);
		}
		else{
			// user stays null when no user info JSON is loaded, and then the check below adds no
			// rows at all.
			PUser user = null;
			if(applicationModel.getGetUserInfoModel().getJsonUserInfo() != null){
				user = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();
			}
			
		PCompanySettings companysettings=applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting();
		
		// With no company settings, only an error is logged and the table stays empty, so the next
		// call to initCommands tries again.
		if(companysettings==null){
			Logg.e("SyncApiModel", "CompanyInfo is null");
		}
		else{
		// Each added row takes the next position through pos++, starting at 0, so the sync order
		// follows the order of these checks. Example: with collaterals 1, activityform 0 and order
		// customization "1", Collateral gets 0, Company Info 1, Custom Extra Fields 2, and the
		// next row 3.
		if(user!=null&& user.getWorkflow()!=null){
			if(user.getWorkflow().getCollaterals()>0){
				addCommand(Api.GET_COMPANIES_COLLATERAL_INFO,UiAliasConstantValues.COLLATERAL, 1,pos++);
			}
		
			// Company Info here and User Info further down are written with status 2 instead of
			// the default 0; addCommand adds a sync_date when the status equals SYNC_DONE.
			addCommand(Api.GET_COMPANYINFO, "Company Info", 2,pos++, 2);
			
			if(user.getWorkflow().getActivityform()>0 ){

				addCommand(Api.GET_MULTIPLE_ACTIVITY_FORMS,"Custom Activity Fields", 3,pos++);
			}
			
			// The flag is compared to "1" without regard to case. The sales form is mapped to
			// command 4, the same as the order form, so both run through one branch.
			if (companysettings.getIsordercustomized()!=null && companysettings.getIsordercustomized().equalsIgnoreCase("1")) {
				
				addCommand(Api.GET_COMPANIES_ORDER_FORM, "Custom Extra Fields",4,pos++);
				mApiCommandHashMap.put(Api.GET_COMPANIES_SALES_FORM, 4);
			}
			
			if (companysettings.getIsoutletcustomized()!=null && companysettings.getIsoutletcustomized().equalsIgnoreCase("1")) {
				
				addCommand(Api.GET_CUSTOMOUTLETSFIELDS, CustomSyncListModel.CUSTOMOUTLETFIELDS, 5,pos++);
			}

			// Users whose role id is "13" get neither this outlets row nor the Area row added
			// further down.
			if (!applicationModel.getPdaLoginModel().getRoleId().equalsIgnoreCase("13")) {
				addCommand(Api.GET_TODAYBEATINFO,CustomSyncListModel.OUTLETS,6,pos++);
				mApiCommandHashMap.put(Api.GET_BEATWISEOUTLETS,6);
			}
		
			if(user.getWorkflow().getAddoutlet()>0){
				
				addCommand(Api.GET_OUTLETTYPES,CustomSyncListModel.OUTLETTYPES,7,pos++);
			}
			
			// Products are fetched if any one of order, sale, order fulfilment or warehouse stock
			// is enabled; the same four flags control the inventories row later.
			if(user.getWorkflow().getOrder()>0 ||user.getWorkflow().getSale()>0 ||user.getWorkflow().getOrderfulfil()>0 ||user.getWorkflow().getStockatwarehouse()>0 ){
				addCommand(Api.GET_PRODUCTINFO, "Products Info", 8,pos++);
			}
				
			// Competitor products need both the company's compstk flag set to "1" and outlet stock
			// enabled in the workflow.
			if(companysettings.getCompstk().equalsIgnoreCase("1")){
				if(user.getWorkflow().getStockatoutlet()>0)
				addCommand(Api.GET_COMPETITOR_SKUNITS, "Competitor Products", 14,pos++);
			}	
			
			if(user.getWorkflow().getOrder()>0 ||user.getWorkflow().getSale()>0){
				
				addCommand(Api.GET_ALLDISCOUNTS,"Discounts",9,pos++);
			}
			// Schemes need applyscheme "1" in the company settings and also order or sale in the
			// workflow.
			if(companysettings.getApplyscheme().equalsIgnoreCase("1") ){
			if(user.getWorkflow().getOrder()>0 ||user.getWorkflow().getSale()>0){
				
				addCommand(Api.GET_SCHEMES,"Schemes",10,pos++);
			}
			}
			if(user.getWorkflow().getTasks()>0){
				addCommand(Api.GET_TASKS,"Get Tasks",20,pos++);
			}
			
			addCommand(Api.GET_USERINFO, "User Info", 11,pos++, 2);
			
			// Inside this order/sale block, the target, distributor target and 15-day performance
			// rows are always added. Return reasons also need sales return enabled, and beat jump
			// reasons always close the block.
			if(user.getWorkflow().getOrder()>0 || user.getWorkflow().getSale()>0){
				
				addCommand(Api.GET_TARGET_AND_ACHIEVEMENT, "Targets and Achievements", 12,pos++);
				addCommand(Api.GET_TARGET_AND_ACHIEVEMENT_DISTRIBUTER, "Targets and Achievements (Distributor)", 15,pos++);
				addCommand(Api.GET_EOD_API, "Last 15 days Performance", 16,pos++);
				
				if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOrder()>0|| applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getSale()>0){
					addCommand(Api.WORKFLOWREASON,"Get Workflow Reasons",23,pos++);
					
				}
				if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getSalereturn()>0){
					addCommand(Api.RETURN_REASON,"Get Return Reason(s)",17,pos++);
				}				
				addCommand(Api.REASON_BEAT_JUMP,"Get Beat jump Reason(s)",18,pos++);
			}
			
			if (!applicationModel.getPdaLoginModel().getRoleId().equalsIgnoreCase("13")) {
				addCommand(Api.GET_ALLAREAS,"Area",13,pos++);
			}
			
			if(user.getWorkflow().getOrder()>0 ||user.getWorkflow().getSale()>0 ||user.getWorkflow().getOrderfulfil()>0 ||user.getWorkflow().getStockatwarehouse()>0 ){
				addCommand(Api.GET_STOCK_INVENTORIES,"Get Inventories",21,pos++);
			}
			
			if(user.getWorkflow().getOrderfulfil()>0){
				addCommand(Api.UNFULFILLED_ORDERS,"Get Unfulfilled Orders",22,pos++);
			}
			if(user.getWorkflow().getPop()>0){
				addCommand(Api.GET_COMPANIES_POP_INFO,UiAliasConstantValues.POP,24,pos++);
			}
			
			// Reports and focus SKUs are added for every user who reaches this point, whatever the
			// workflow flags.
			addCommand(Api.GET_REPORT_URLS,UiAliasConstantValues.REPORTS,25,pos++);
			
			if(user.getWorkflow().getGenericform()>0){
				addCommand(Api.GENERIC_FORM_FIELDS,"Generic Form Fields",26,pos++);
			}
			if(user.getWorkflow().getOrder()>0 ||user.getWorkflow().getSale()>0 ||user.getWorkflow().getOrderfulfil()>0 ){
				addCommand(Api.GET_DISCOUNT_CATEGORY_DISCOUNTS,UiAliasConstantValues.DISCOUNT_CATEGORIES,27,pos++);
			}
			addCommand(Api.GET_OUTLETS_FOCUS_SKUS,UiAliasConstantValues.FOCUS_SKUS,29,pos++);
		}
		}
		}
	}
	
	/**
	 * Shorthand that adds a row with status 0.
	 */
	private void addCommand(Api apiName,String name, int command, int position){
		addCommand(apiName,name, command, position, 0);
	}
	
	/**
	 * Inserts one row into TelvanoSyncSettings; the name is the label shown, and command is the
	 * number syncApi switches on.
	 */
	private void addCommand(Api apiName, String name, int command, int position, int status){
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("status", status);
		cv.put("position", position);
		cv.put("command", command);
		
		// SYNC_DONE: already synced, so record the sync time
		if(status == SYNC_DONE){
			cv.put("sync_date", DateTimeUtil.getCurrentTimeToDisplay());
		}
		
		applicationModel.getDbHelper().insert("TelvanoSyncSettings", null, cv);
		
	}
	
	/**
	 * Runs one sync step for a command number stored in the table, in most cases by clearing a
	 * model and then calling its download. The result is true except when the outlets (6) or
	 * inventories (21) step must first send local data. A number that matches no case does nothing
	 * and returns true.
	 */
	public boolean syncApi(int command){
		boolean success = true;
		switch (command) {
			case 1:{
				applicationModel.getCollateralModel().clear();
				applicationModel.getCollateralModel().getcollatoralinfo();
				break;
			}
			case 2:{
				applicationModel.getGetCompanyInfoModel().clear();
				applicationModel.getGetCompanyInfoModel().sameCompanyCheck();
				break;
			}
			case 3:{
				applicationModel.getVisitsModel().getMultipleActivityForm().clear();
				applicationModel.getVisitsModel().getMultipleActivityForm().getData(false);
				break;
			}
			// Clears both form variants (false and true) before fetching the order additional info
			// again.
			case 4:{	
				applicationModel.clearForm(false);
				applicationModel.clearForm(true);
				applicationModel.getVisitsModel().getOrderAdditionalInfoModel().clear();
				applicationModel.getVisitsModel().getOrderAdditionalInfoModel().getAdditionalInfoForm();
				break;
			}
			case 5:{	
				applicationModel.getGetCustomOutletFieldsModel().clear();
				applicationModel.getGetCustomOutletFieldsModel().defnDownloadData();
				break;
			}
			case 6:{	
				success = getAllOutlets();
				break;
			}
			case 7:{
				applicationModel.getGetOutletTypesModel().clear();
				applicationModel.getGetOutletTypesModel().defnDownloadData();
				break;
			}
			case 8:{
				applicationModel.getProductInfoApiModel().clear();
				applicationModel.getProductInfoApiModel().doDownloadDAta();	
				break;
			}
			case 9:{
				applicationModel.getGetAllDiscountsModel().clear();
				applicationModel.getGetAllDiscountsModel().definDownloadData();
				break;
			}
			// Refreshes both the scheme list and the outlet-wise schemes; the latter are fetched
			// through OutletPaging.
			case 10:{
				applicationModel.getGetSchemesApiModel().clear();				
				applicationModel.getGetSchemesApiModel().definedownloadData();
				applicationModel.getGetOutletWiseSchemeApiModel().clear();
				applicationModel.getGetOutletWiseSchemeApiModel().OutletPaging();
				
				break;
			}
			case 20:{				
				applicationModel.getTasksModel().clear();
				applicationModel.getTasksModel().downladData();
				break;
			}
			case 11:{				
				applicationModel.getGetUserInfoModel().clear();
				applicationModel.getGetUserInfoModel().getUserInfo();
				break;
			}
			case 12:{
				applicationModel.getTargetsAndAcheivements().clear(false);
				applicationModel.getTargetsAndAcheivements().defineDownloadData(false);
				break;
			}
			case 13:{				
				applicationModel.getGetAllAreasForUsersModel().clear();
				applicationModel.getGetAllAreasForUsersModel().defnDownloadData();
				break;
			}
			case 14:{				
				applicationModel.getGetCompetitorSkunitsModel().clear();
				applicationModel.getGetCompetitorSkunitsModel().doHttp();
				break;
			}
			case 15:{				
				applicationModel.getTargetsAndAcheivements().clear(true);
				applicationModel.getTargetsAndAcheivements().defineDownloadData(true);
				break;
			}
			// When month-to-date is off, the range runs from getDateBeforeDays(-15) to
			// getDateBeforeDays(-1); otherwise it runs from getFirstDate to today.
			case 16:{				
				applicationModel.getGetEndOfDayModel().clear();
				String toDate, fromDate;
				if(!applicationModel.getGetUserInfoModel().isMonthToDate()){
					toDate = DateTimeUtil.getDateBeforeDays(-1);
					fromDate = DateTimeUtil.getDateBeforeDays(-15);
				}else {
					toDate = DateTimeUtil.getTodayFordate();
					fromDate = DateTimeUtil.getFirstDate();
				}
				applicationModel.getGetEndOfDayModel().defnDownloadData(fromDate,toDate);
				break;
			}
			// Commands 17, 18 and 19 share ReturnReasonModel, and the same flag pair is passed to
			// clear and to the download: (true,false) for 17, (false,false) for 18 and
			// (false,true) for 19.
			case 17:{				
				applicationModel.getReturnReasonModel().clear(true,false);
				applicationModel.getReturnReasonModel().getReturnReasonApi(true,false);			
				break;
				
			}
			case 18:{
				applicationModel.getReturnReasonModel().clear(false,false);
				applicationModel.getReturnReasonModel().getReturnReasonApi(false,false);			
				break;
			}
			case 19:{				
				applicationModel.getReturnReasonModel().clear(false,true);
				applicationModel.getReturnReasonModel().getReturnReasonApi(false,true);			
				break;
			}
			case 21:{
				success = syncInventories();
				break;
			}
			case 22:{
				applicationModel.getMyUnfulfilledOrdersModel().doDownloadData();
				break;
			}
			// Command 23 refreshes both the workflow reasons and the general reason model.
			case 23:{
				applicationModel.getWorkFlowReasonModel().clear();
				applicationModel.getWorkFlowReasonModel().downladData();
				applicationModel.getReasonModel().clear();
				applicationModel.getReasonModel().downloadData();
				break;
			}
			case 24:{
				applicationModel.getPopModel().clear();
				applicationModel.getPopModel().getpopinfo();
				break;
			}
			case 25:{
				applicationModel.getReportModel().clear();
				applicationModel.getReportModel().getReports();
				break;
			}
			case 29:{
				applicationModel.getGetOutletFocusSkusModel().clear();
				applicationModel.getGetOutletFocusSkusModel().downloadData();
				break;
			}

			case 26:{
				applicationModel.getGenericFormFieldsModel().clear();
				applicationModel.getGenericFormFieldsModel().getData();
				break;
			}
			case 27:{
				applicationModel.getDiscountCategoryDiscountsModel().clear();
				applicationModel.getDiscountCategoryDiscountsModel().getData();
				break;
			}
		}
		return success;
	}
	
	/**
	 * Downloads warehouse stock only when no offline sales and no fulfilled orders are waiting to
	 * be sent. Otherwise it starts async sends of sales and approved orders and returns false, so
	 * the step reports that it did not download this time.
	 */
	private boolean syncInventories(){
		boolean success = false;
		if(!applicationModel.getSendOfflineSales().hasOfflineData() && !applicationModel.getMyUnfulfilledOrdersModel().hasFulfilledOrdersToSync()){
			applicationModel.getGetStockAtWareHouseModel().defnDownloadData("", false);
			success = true;
		}else{
			applicationModel.getSendOfflineSales().sendSalesAsync();
			applicationModel.getSendOfflineSales().sendApproveOrdersAsync();
		}
		return success;
	}
	
	/**
	 * Follows the same pattern for outlets. Unsent offline outlets are posted to the domain URL
	 * plus "outlets/add" and false is returned. Only when none are left are the beat-wise outlets
	 * cleared and today's beat fetched again, giving true.
	 */
	private boolean getAllOutlets(){
		boolean success = false;
		if(applicationModel.getOfflineAddOutletModel().getUnsentOutletCount() > 0){
			String uri=application.getDomainUrl()+"outlets/add";
			applicationModel.getOfflineAddOutletModel().sendDataAsync(uri);
		}else{
			applicationModel.getBeatWiseOutletModel().clear();
			applicationModel.getTodaysBeatModel().getTodaysBeatInfo(true);
			success = true;
		}
		return success;
	}
	
	/**
	 * Returns true if any row has status 1, the running state; a null cursor gives false.
	 */
	public boolean isSyncProgress(){
		boolean inProgress = false;
		Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoSyncSettings where status=1;", null);
		if(cursor != null){
			if(cursor.getCount() > 0){
				inProgress = true;
			}
			cursor.close();
		}
		return inProgress;
	}
	
	/**
	 * Moves every row still at status 1 to status 3 with a message the user can read, so
	 * isSyncProgress returns false afterwards.
	 */
	public void updateSyncApiStopped(){
		ContentValues cv = new ContentValues();
		String error = "API could not complete. Please sync again if required.";
		cv.put("error", error);
		cv.put("status", 3);
		applicationModel.getDbHelper().update("TelvanoSyncSettings", cv, "status=1", null);
	}

}
