package telvano.ikya.android.model;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import telvano.ikya.android.data.AssetOutletData;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.WareHouse;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.data.NewVisit;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint("DefaultLocale")
public class VisitsModel extends BaseModel {
	private final String TAG=this.getClass().getSimpleName();

	/* tables used by this model are given below */
	public static final String TABLE_ORDER_MAIN = "TelvanoNewOrdersBasic";
	public static final String TABLE_SALES_MAIN = "TelvanoDSMain";
	public static final String TABLE_CALL_TRACKER = "TelvanoCallsTracker";
	public static final String TABLE_STARTENDTIME = "TelvanoOutletStartEndTime";

	/* Query to be used to get the primary key of latest order inserted */
	public static final String QUERY_PRI_KEY_LAST_INSERT = "select seq from sqlite_sequence where name=\""
			+ TABLE_ORDER_MAIN + "\";";
	private final String QUERY_PRI_KEY_LAST_INSERT_SALE = "select seq from sqlite_sequence where name=\""
			+ TABLE_SALES_MAIN + "\";";

	public final String TABLE_TOTAL_ORDERS= "TelvanoTotalOrders";
	public final String COL_TOTAL_ORDERS_SKUNIT_ID = "skunit_id";
	public final String COL_TOTAL_ORDERS_CASES = "cases";
	public final String COL_TOTAL_ORDERS_UNITS = "units";


	/* common cols */
	public static final String COL_MAIN_OUTLET_ID = "outlet_id";
	public static final String COL_MAIN_OUTLET_TYPE = "outlet_type";
	public static final String COL_MAIN_GROSS_AMOUNT = "gross_amount";
	public static final String COL_MAIN_COMMENT = "comment";
	public static final String COL_MAIN_LOCATION = "location";
	public static final String COL_MAIN_EMAIL = "email";
	public static final String COL_MAIN_PICTURE = "picture";
	public static final String COL_MAIN_PICTURE_CHECK = "pictureCheck";
	public static final String COL_MAIN_PICTURE2 = "picture2";
	public static final String COL_MAIN_PICTURE_CHECK2 = "pictureCheck2";
	public static final String COL_MAIN_PICTURE3 = "picture3";
	public static final String COL_MAIN_PICTURE_CHECK3 = "pictureCheck3";
	public static final String COL_MAIN_AMOUNT = "amount";
	public static final String COL_MAIN_DONE = "done";

	/* col used by call tracker */
	public static final String COL_CALL_TRACKER_VISIT = "visit";
	public static final String COL_CALL_TRACKER_MONEY = "money";
	public static final String COL_CALL_TRACKER_OUTLET_TYPE = "outlet_type";


	/* model of one visit in a call. vistModel.java will have list of these*/
	private NewVisit mVisit;

	/* list to manage orders. saves the order details created in visit. */
	private List<NewVisit> mVisits;

	private int mSelectedWarehousePosition;

	/* warehouses fulfilling the orders of this visit */
	private List<WareHouse> mWarehouses;


	/* sub models to handle respective model operation for this visit */
	StAddPicActivityModel mPicturesModel;
	StAddCommentActivityModel mCommentsModel;
	StAddOrderActivityModel mAddOrderModel;
	SaleReturnModel mSalesReturnModel;
	StockTakingModel mStockTakingModel;
	AdditionalnfoForm mOrderForm;
	AdditionalnfoForm mPaymentForm;
	AgeingReportModel mAgeingReportModel;
	MultipleActivityFormModel mMultipleActivityForm;

	private boolean mSale;

	/* position of the visit in mVisits for each warehouse id */
	private HashMap<String,Integer> mWarehouseIdPositionHashMap;

	private double GrandDiscount;
	private double GrandVat;
	private double GrandTotal;
	private double GrandReturnVat;
	private double GrandReturnTotal;

	private LinkedHashMap<String, LinkedHashMap<String, Integer>> mOrdersSkuWiseHashmapForGraph;
	List<String> mDistinctDateList;
	private String mFulfillmentError;

	ArrayList<String> LOADOUTSKUNIT = new ArrayList<String>();
	String CompanyId = "";
	private int retrn = 0;
	private String mCompanyName = "";
	private String mCompanyAddress = "";
	private String mPhone = "";
	private String mTin = "";
	private String mTnc = "";
	private String mLbtNo = "";
	private String mRetailInvoice = "";
	private String mFssaino = "";
	private boolean mCalculateGrossAmountProgress = false;
	private boolean mPopulateDataProgress = false;
	private String mSampling = "";
	ApplicationModel mApplicationModel;

	/**
	 * Resets printer totals and company header fields; GrandReturnVat, GrandReturnTotal, mTin and
	 * mSampling keep their values.
	 */
	private void initPrinterVar() {
		GrandDiscount = 0;
		GrandVat = 0;
		GrandTotal = 0;
		retrn = 0;
		mCompanyName = new String();
		mCompanyAddress = new String();
		mPhone = new String();
		mTnc = new String();
		mLbtNo = new String();
		mRetailInvoice = new String();
		mFssaino = new String();
	}


	/**
	 * Order matters: init builds the visits and sub models before the printer fields are reset and
	 * data is loaded in the background.
	 */
	public VisitsModel(ApplicationModel model) {
		super(model);
		mApplicationModel=model;
		init();
		initPrinterVar();
		populateDataAsync();
	}

	private void init() {
		/* initialize needed model  */
		initVisitData(false,null);
		mPicturesModel = new StAddPicActivityModel(mApplicationModel);
		mCommentsModel = new StAddCommentActivityModel(mApplicationModel);
		mAddOrderModel = new StAddOrderActivityModel(mApplicationModel);
		mSalesReturnModel = new SaleReturnModel(mApplicationModel);
		mStockTakingModel = new StockTakingModel(mApplicationModel);

		mPaymentForm = new AdditionalnfoForm(mApplicationModel,true);
		mOrderForm = new AdditionalnfoForm(mApplicationModel,false);

		mAgeingReportModel =new AgeingReportModel(mApplicationModel);

		mMultipleActivityForm = new MultipleActivityFormModel(mApplicationModel);


		mOrdersSkuWiseHashmapForGraph =new LinkedHashMap<String, LinkedHashMap<String, Integer>>();
		mDistinctDateList =new ArrayList<String>();
	}

	/**
	 * this method will store list of visits, one for each fulfilling warehouse
	 * @param isPrimaryOrder passed on when fetching the fulfilling warehouses
	 */
	private void initVisitData(boolean isPrimaryOrder, String warehouse_id) {
		mVisits = new ArrayList<NewVisit>();
		mWarehouseIdPositionHashMap =new HashMap<String, Integer>();

			/* get all warehouses of aod and iterate */
			if(applicationModel.getProductInfoApiModel()!=null && applicationModel.getProductInfoApiModel().getProductInfo() !=null){
				// mWarehouses is left unchanged when product info is missing, so a list from an
				// earlier call can still drive the visits built below.
				mWarehouses = applicationModel.getProductInfoApiModel().getFulfillingWarehouses(isPrimaryOrder,warehouse_id);
			}

			// With no fulfilling warehouse, one visit with empty warehouse id and name is still
			// added, so mVisits never ends up empty and the index map stays empty.
			if(mWarehouses ==null || mWarehouses.size()<=0){
				/* no warehouse found for this company */
				NewVisit visit = new NewVisit(applicationModel, applicationModel.getGetSchemesApiModel());
				visit.setWarehouseId("");
				visit.setWarehouseName("");
				visit.setSelfWarehouseId(warehouse_id);
				mVisits.add(visit);
			}
			else {
				int index=0;
				for (WareHouse warehouse : mWarehouses ) {
					/* make one object of NewVisit against each warehouse */
						NewVisit visit = new NewVisit(applicationModel, applicationModel.getGetSchemesApiModel());
						visit.setWarehouseId(warehouse.getWarehouse_id());
						visit.setWarehouseName(warehouse.getWarehouse_name());
						visit.setSelfWarehouseId(warehouse_id);
						mVisits.add(visit);
						// Indexes follow the order of mWarehouses, so the map value is the
						// position of that warehouse's visit in mVisits; a repeated warehouse id
						// keeps only its last position.
						mWarehouseIdPositionHashMap.put(warehouse.getWarehouse_id(),index++);
				}
			}

		// mSelectedWarehousePosition survives a rebuild of mVisits, so the active visit is taken
		// only while that index is still within the new list; otherwise mVisit keeps pointing at
		// the old visit.
		if(mVisits.size()>0 && mSelectedWarehousePosition<mVisits.size()){
			mVisit = mVisits.get(mSelectedWarehousePosition);
		}

	}

	/**
	 * this method will clear the hashmap of passed objects
	 * this should be called while clearing the data
	 * @param map hashmap of pkskunit objects
	 */
	private void clear(HashMap<String,PPSkunit> map){
		if(map !=null){
			/* iterate through the map and call its clear*/
			for (PPSkunit value : map.values()) {
				value.clear();
			}
			map.clear();
		}
	}

	public AdditionalnfoForm getOrderAdditionalInfoModel(){
		return mOrderForm;
	}

	public AdditionalnfoForm getPaymentAdditionalInfoModel(){
		return mPaymentForm;
	}


	public NewVisit getActiveVisitData() {
		return mVisit;
	}

	public void setActiveVisitData(String warehouse_id) {
		// Looks the warehouse up in the position map; a known id selects its visit directly.
		Integer obj = mWarehouseIdPositionHashMap.get(warehouse_id);
		if(obj!=null) {
			mVisit = mVisits.get(obj);
			mSelectedWarehousePosition = obj;
		}
		else{
			/* unknown warehouse: fall back to the first visit and map the warehouse to index 0 */
			if(mVisits.size()>0) {
				mWarehouseIdPositionHashMap.put(warehouse_id, 0);
				mVisit = mVisits.get(0);
				mSelectedWarehousePosition =0;
			}
		}
	}

	public void setActiveVisitData(int position) {
		// Only the upper bound is checked; a negative position is passed straight to the list.
		if(position<mVisits.size()) {
			mSelectedWarehousePosition =position;
			mVisit = mVisits.get(position);

			// Visits without a warehouse id are not added to the map, so selecting them by id
			// later falls back to the first visit.
			if(mVisit.getWarehouseId() !=null && mVisit.getWarehouseId().length()>0)
			mWarehouseIdPositionHashMap.put(mVisit.getWarehouseId(), position);
		}
	}

	public StAddPicActivityModel getAddPicModel() {
		return mPicturesModel;
	}

	public StAddCommentActivityModel getAddCommentModel() {
		return mCommentsModel;
	}

	public StAddOrderActivityModel getAddOrderModel(){ return mAddOrderModel; }

	public SaleReturnModel getSalereturnModel(){
		return mSalesReturnModel;
	}

	public StockTakingModel getStockTakingModel(){
		return mStockTakingModel;
	}

	/**
	 * Counts one visit with no money collected for today.
	 */
	public void insertTrackerNoMoney(String outlet_type){
		ContentValues cValues = new ContentValues();

		cValues.put(VisitsModel.COL_CALL_TRACKER_OUTLET_TYPE, outlet_type);
		cValues.put(VisitsModel.COL_CALL_TRACKER_VISIT,1);
		cValues.put(VisitsModel.COL_CALL_TRACKER_MONEY,0);
		cValues.put("fordates",DateTimeUtil.getTodaysDate());
		applicationModel.getDbHelper().insert(VisitsModel.TABLE_CALL_TRACKER, null,cValues);
	}

	public void updateMainTableDone(int primary_key){
		ContentValues cValues = new ContentValues();
		cValues.put(VisitsModel.COL_MAIN_DONE, 1);
		// The primary key is appended to the where clause as text.
		applicationModel.getDbHelper().update(VisitsModel.TABLE_ORDER_MAIN, cValues, "pk_id=" + primary_key,
				null);
	}

	/**
	 * Saves the active visit as a sale or an order, then writes stock, returns, forms, tasks and
	 * visit times for the same transaction id; drafts are stored with draft set to 1 and are not
	 * marked submitted.
	 */
	public void SaveVisit(String transactionid, String variablediscount, String discountPercent, boolean sale,
	String sUserId, String deliveryTime, boolean isOrderFulfill) {

		String warehouseId =getActiveVisitData().getWarehouseId();
		boolean isDraft = getActiveVisitData().isDraft();
		String draft = "0";
		if (isDraft) {
			/* if draft then 1 should be inserted */
			draft = "1";
		}

		if (!isDraft) {
			getActiveVisitData().setSubmitted(true);
		}


		// The reprint row is written before any other table, even for drafts; the draft flag is
		// stored with it.
		insertReprintData(transactionid, draft);

		int isOrderEdited=0;

		if(isOrderFulfill) {
			// A fulfilment marks the sale row as an edited order through saveSaleData and the
			// unfulfilled order update below.
			isOrderEdited=1;
		}
		else if(getActiveVisitData().getOrderId() !=null && !getActiveVisitData().getOrderId().equalsIgnoreCase("")){
			sale=false;
		}

		boolean isPartialFulfillment = getActiveVisitData().isAllowPartialFulfillment();

		/* save asset audit */
		/* asset audit is saved only if asset audit is ON */

		saveAssetAudit(transactionid, warehouseId);

		saveRequestedDiscount(transactionid, warehouseId);

		String comment = getActiveVisitData().getNewComment();
		double grossAmount = getActiveVisitData().getGrossAmount();

		/* update amount of the outlet */
		applicationModel.getBeatWiseOutletModel().updateAmount(getActiveVisitData().getOutletId(),grossAmount,draft);

		if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getAssettrack()>0)
		saveAssetDetail(transactionid, warehouseId);

		/* mark the beat jump that is given */
		updateBeatJump();

		// Variable discount percents must be pushed into the SKUs before the sale or order data is
		// saved from them.
		updateVariableDiscountPercentInSkus();

		if (sale) {
			saveSaleData(transactionid, variablediscount, discountPercent, deliveryTime, sUserId, grossAmount, comment, isOrderEdited, warehouseId, isDraft, isPartialFulfillment);
			/* if order in progress then make it fulfilled */
			Cursor cursorOrder = mApplicationModel.getDbHelper().rawQuery("select id from TelvanoLastOrderMain where "
					+ "outlet_id=? "
					+ " and orderstate_id <> 3 and pjp_type <> 'fulfilled' order by id DESC limit 1;",
					new String[]{String.valueOf(applicationModel.getVisitsModel().getActiveVisitData().getOutletId())});

			if (cursorOrder != null) {
				String orderId = null;

				while (cursorOrder.moveToNext()) {
					orderId = cursorOrder.getString(cursorOrder
							.getColumnIndex("id"));

					// Only the first row matters; the query already limits the result to one.
					break;
				}
				cursorOrder.close();

				if (orderId != null
						&& !orderId.equalsIgnoreCase("")) {
					ContentValues cValues = new ContentValues();
					cValues.put("orderstate_id", "3");

					applicationModel.getDbHelper().update("TelvanoLastOrderMain",
							cValues, "id=?", new String[]{orderId});
				}
				else{

					/* get the order id through the task assigned to the sale in ds main */
					String taskassigneid =getStringForBoundQuery("select taskassigneid from BIZOMDSMAIN where invoice_id= ?;", String.valueOf(transactionid));
					orderId =getStringForBoundQuery("select tasktype_id from BIZOMTASKS where taskassignee_id=?;", String.valueOf(taskassigneid));

				}

				// When an order id is found by either path, the sale row is linked to it and
				// marked edited with task status 2.
				if(orderId !=null && !orderId.equalsIgnoreCase("")) {
					ContentValues values = new ContentValues();
					values.put("order_id", orderId);
					values.put("is_orderedited", 1);
					values.put("taskstatus", "2");
					applicationModel.getDbHelper().update("TelvanoDSMain", values, "invoice_id=?", new String[]{String.valueOf(transactionid)});

					applicationModel.getTasksModel().addUpdateStatusOnOrderFulfill(getActiveVisitData().getOutletId(), "2");
				}

			}

			/* get the fullfilling warehouse from unfullfilled order and assign it here */
			if(getActiveVisitData().getOrderId() !=null) {
			String warehouseid =getStringForBoundQuery("select warehouse_id from TelvanoUnfulfilledOrderDetails where order_id=?", getActiveVisitData().getOrderId());
				if(warehouseid !=null && !warehouseid.equalsIgnoreCase("")){
					ContentValues cValues = new ContentValues();
					cValues.put("fromwarehouse_id",warehouseid);

					Logg.i(TAG, "fullfilling warehouse ="+warehouseid);

					applicationModel.getDbHelper().update("TelvanoDSMain", cValues, "invoice_id=?", new String[]{String.valueOf(transactionid)});
				}
			}

		} else {
			/* its an order visit call its add order method*/
			saveOrderData(transactionid, variablediscount, discountPercent, deliveryTime, sUserId, grossAmount, comment, isDraft, draft, isOrderFulfill, warehouseId);

			// Only for orders: the shown balance becomes the old balance plus this order's gross
			// amount, e.g. 1200 plus 300 gives 1500; an unparsable balance goes through
			// NumberUtils.parseDouble.
			if(applicationModel.getGetCompanyInfoModel().isCheckOutletBalanceInOrder()) {
				double currentBalance = NumberUtils.parseDouble(getActiveVisitData().getBalance());
				getActiveVisitData().setUpdatedBalanance(currentBalance + grossAmount);
			}
		}

		/* save scheme details */
		mVisit.saveSchemeDetails(transactionid);

		if (isOrderFulfill) {
			String orderState="fulfilled";
			if(isPartialFulfillment)
				orderState="partialfulfilled";
			applicationModel.getMyUnfulfilledOrdersModel().updateOrder(getActiveVisitData().getOrderId(),orderState,getActiveVisitData().getBillno(),transactionid,isOrderEdited);
			/* if order is fulfilled completely then remove the order details from beat jump hashmap */
			if(!isPartialFulfillment)
			applicationModel.getBeatWiseOutletModel().removeHashMapVal(getActiveVisitData().getOrderId());
		}

		Logg.i(TAG, "Inserting stock");

		// Stock, returns, activity forms and tasks are saved after the main sale or order rows,
		// all under the same transaction id.
		getStockTakingModel().insertStockData(transactionid, warehouseId,isDraft);

		insertDSReturns(transactionid, sUserId, warehouseId, isDraft, grossAmount);

		updateActivityFormData(transactionid, getActiveVisitData().getOutletId());

        applicationModel.getTasksModel().updateTaskUpdate(transactionid, isDraft, getActiveVisitData().getOutletId(), getActiveVisitData().getNewComment());


		saveCategoryDetail();

		//insert starttime and endtime
		saveStartTimeEndTime(transactionid);

		/* delete all the pictures that is saved during the task */
		getAddPicModel().deleteSavedPictures();

	}

	/**
	 * Binds args into the query and returns the first column of the first row, or null when there
	 * is no row or no cursor; the cursor is always closed.
	 */
	private String getStringForBoundQuery(String query, String... args) {
		String result = null;
		Cursor cursor = applicationModel.getDbHelper().rawQuery(query, args);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = cursor.getString(0);
			}
			cursor.close();
		}
		return result;
	}

	private void insertReprintData(String transactionid, String draft) {
		ContentValues cValues = new ContentValues();
		cValues.put("invoice_id", transactionid);
		cValues.put("outlet_id", getActiveVisitData().getOutletId());
		cValues.put("outlet_name", getActiveVisitData().getOutletName());
		cValues.put("draft", draft);
		Logg.i(TAG, "Reptint Data inserted ");
		applicationModel.getDbHelper().insert("TelvanoReprint", null, cValues);
	}

	private void updateActivityFormData(String transactionId, String outletId){
		/* submit the activity form data of this visit */
		applicationModel.getMultipleActivtyFormModel().submitActivityData(transactionId,outletId);
	}

	private void saveAssetAudit(String transactionid, String warehouseId) {
		if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getAssetaudit()>0){

			// The values are copied into a list, so the order follows the map's iteration order.
			List<AssetOutletData> outletData = new ArrayList<AssetOutletData>(getActiveVisitData().getAssetAuditDataHashmap().values());

			Iterator<AssetOutletData> iterator = outletData.iterator();
			int index=0;
			/* insert main details only once and use that in future */
			while (iterator .hasNext()) {

				AssetOutletData data = iterator .next();
				if(index==0) {
					/* run the insertion for main asset audit table */
					saveAssetAuditMainData(transactionid, data.getOutletId(), warehouseId);
					index++;
				}

				saveAssetDetailData(data, transactionid);

			}
		}

	}

	private void saveAssetDetailData(AssetOutletData assetOutletData, String transactionid) {
		ContentValues cValues = new ContentValues();
		cValues.put("asset_id", assetOutletData.getAssetId());
		cValues.put("transaction_id", transactionid);
		cValues.put("comment",assetOutletData.getAssetComment());
		cValues.put("activityformfield_id", assetOutletData.getActivityFormFieldId());
		cValues.put("serial_no",assetOutletData.getAssetsno());
		cValues.put("color",assetOutletData.getAssetColor());
		cValues.put("assestdetail_id", assetOutletData.getAssetDetailId());

		byte[] pic =getAssetImage(assetOutletData.getAssetId());

		// asset_pic is left unset when no image exists for the asset.
		if (pic != null) {
			cValues.put("asset_pic", pic);
		}

		applicationModel.getDbHelper().insert("TelvanoAssetAuditDetailData",null,cValues);

	}

	private void saveAssetAuditMainData(String transactionid,String outletid,String warehouseId) {
		ContentValues cValues = new ContentValues();
		cValues.put("transaction_id", transactionid);
		cValues.put("audittime", DateTimeUtil.getCurrentDateTimeToDisplay());
		cValues.put("done", 0);
		cValues.put("outlet_id", outletid);
		cValues.put("warehouse_id",warehouseId);

		applicationModel.getDbHelper().insert("TelvanoAssetAuditMainData",null,cValues);
	}


	/**
	 * The end time is the moment of saving; the start time comes from the visit.
	 */
	private void saveStartTimeEndTime(String transactionid) {
		String endtime=DateTimeUtil.getTodaysDateTime();
		ContentValues cValues = new ContentValues();
		cValues.put("starttime", getActiveVisitData().getStartTime());
		cValues.put("endtime", endtime);
		cValues.put("invoice_id", transactionid);
		applicationModel.getDbHelper().insert(VisitsModel.TABLE_STARTENDTIME, null, cValues);
	}

	private void saveCategoryDetail() {
		// Category totals are written only when the workflow has sale or order turned on.
		if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getSale()>0 || applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOrder()>0 ) {

			insertCategoryTotal();
		}
	}

	public void saveActivityFormData(String transactionid,String sUserId, boolean isDraft) {

		// This check has no effect; activity data below is saved whatever the workflow value.
		if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getActivityform()>0) {

		}

		String outletid = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
		// Drafts of this outlet are cleared before saving, so a resave does not leave old draft
		// rows next to the new ones.
		mMultipleActivityForm.clearDraft(outletid);

		List<String> acivityIds;

		acivityIds=new ArrayList<String>(mMultipleActivityForm.getFormsActivityDatas().keySet());

		for(int i=0;i<acivityIds.size();i++){
			String activityId =acivityIds.get(i);
			getMultipleActivityForm().getImageCount(activityId);
			// Every form is saved with the visit's map coordinates turned into strings and today's
			// date.
			mMultipleActivityForm.saveData(transactionid,sUserId,true,activityId,String.valueOf(getActiveVisitData().getMapLatitude()),String.valueOf(getActiveVisitData().getMapLongitude()),getTodaysDate(),isDraft,"0","");
		}

		// Saved images are deleted only after all forms are written.
		mMultipleActivityForm.deleteSaveImages();
	}
}
