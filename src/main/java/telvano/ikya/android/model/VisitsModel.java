/*
 * Collects one outlet visit as one NewVisit per fulfilling warehouse, with one of them active, and
 * writes it to the local SQLite tables when it is saved. SaveVisit drives the save: it reads the
 * active visit, then writes reprint, asset, discount-request, sale or order, scheme, stock,
 * return, activity, task, category and timing rows in a fixed order. The sale and order paths read
 * the new header key back from sqlite_sequence. The bill builders turn saved sale, order and
 * return rows into printable text, leaving running totals and company header text in fields that
 * later calls and the getters read. Validation methods check loadout stock, credit, return reasons
 * and fulfilment inventory against the active visit, and two background threads recompute gross
 * amounts and link or load stock, return and activity drafts.
 */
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
import telvano.ikya.android.constants.Setboolean;
import telvano.ikya.android.data.RequestForDiscountData;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.AssetExistingData;
import telvano.ikya.android.data.DCompanyInfo;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.util.StringUtil;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.data.Category;
import telvano.ikya.android.data.CategoryAmount;
import telvano.ikya.android.data.LoadoutData;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.model.api.GetSchemesApiModel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Collection;
import java.util.Set;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Calendar;
import com.google.gson.Gson;

/**
 * The class-wide DefaultLocale suppression covers the formatting and case conversion below that
 * use the device locale, such as upper-casing product names.
 */
@SuppressLint("DefaultLocale")
public class VisitsModel extends BaseModel {
	/**
	 * Taken from the runtime class, so log lines carry the simple name of whatever subclass is
	 * created.
	 */
	private final String TAG=this.getClass().getSimpleName();

	/* tables used by this model are given below */
	public static final String TABLE_ORDER_MAIN = "TelvanoNewOrdersBasic";
	/**
	 * Several methods spell this table name as a literal instead of using the constant, so
	 * renaming the table means changing those strings too.
	 */
	public static final String TABLE_SALES_MAIN = "TelvanoDSMain";
	/**
	 * Gets one row per recorded call, with visit set to 1 and money set to 0 or 1 by the two
	 * tracker insert methods.
	 */
	public static final String TABLE_CALL_TRACKER = "TelvanoCallsTracker";
	/**
	 * Gets one row per saved visit, holding the visit's start time and the moment of saving as end
	 * time, keyed by invoice id.
	 */
	public static final String TABLE_STARTENDTIME = "TelvanoOutletStartEndTime";

	/* Query to be used to get the primary key of latest order inserted */
	public static final String QUERY_PRI_KEY_LAST_INSERT = "select seq from sqlite_sequence where name=\""
			+ TABLE_ORDER_MAIN + "\";";
	/**
	 * Reads the last AUTOINCREMENT value SQLite handed out for the sales header table;
	 * saveSaleData and getPrimaryKey build the same query inline.
	 */
	private final String QUERY_PRI_KEY_LAST_INSERT_SALE = "select seq from sqlite_sequence where name=\""
			+ TABLE_SALES_MAIN + "\";";

	/**
	 * Read by gettotalUnits, which sums the units column for one SKU.
	 */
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
	/**
	 * Written as 1 or 0 depending on whether picture slot 1, 2 or 3 was taken in the pictures sub
	 * model, next to the matching blob columns.
	 */
	public static final String COL_MAIN_PICTURE_CHECK = "pictureCheck";
	public static final String COL_MAIN_PICTURE2 = "picture2";
	public static final String COL_MAIN_PICTURE_CHECK2 = "pictureCheck2";
	public static final String COL_MAIN_PICTURE3 = "picture3";
	public static final String COL_MAIN_PICTURE_CHECK3 = "pictureCheck3";
	public static final String COL_MAIN_AMOUNT = "amount";
	/**
	 * Order headers start with 0 here, and updateMainTableDone sets it to 1 for one pk_id.
	 */
	public static final String COL_MAIN_DONE = "done";

	/* col used by call tracker */
	public static final String COL_CALL_TRACKER_VISIT = "visit";
	/**
	 * Set to 1 when the call goes through insertTrackerYesMoney and to 0 through
	 * insertTrackerNoMoney.
	 */
	public static final String COL_CALL_TRACKER_MONEY = "money";
	public static final String COL_CALL_TRACKER_OUTLET_TYPE = "outlet_type";


	/* model of one visit in a call. vistModel.java will have list of these*/
	private NewVisit mVisit;

	/* list to manage orders. saves the order details created in visit. */
	private List<NewVisit> mVisits;

	/**
	 * Index into mVisits of the active visit. initVisitData does not reset it, so after a rebuild
	 * the same index is selected again when the new list is long enough.
	 */
	private int mSelectedWarehousePosition;

	/* warehouses fulfilling the orders of this visit */
	private List<WareHouse> mWarehouses;


	/* sub models to handle respective model operation for this visit */
	StAddPicActivityModel mPicturesModel;
	/**
	 * The comment sub model is not touched by clear, unlike the form models below.
	 */
	StAddCommentActivityModel mCommentsModel;
	/**
	 * Receives the order detail, free and display lines from saveOrderData and the total-product
	 * lines from insertInvoiceDSDetailTable.
	 */
	StAddOrderActivityModel mAddOrderModel;
	/**
	 * Its insertInvoiceDSReturnsTable writes each return line; the background populate task calls
	 * its populateReturns.
	 */
	SaleReturnModel mSalesReturnModel;
	/**
	 * Writes stock rows during SaveVisit and from the order and sale paths, and loads the outlet's
	 * stock in the background populate task.
	 */
	StockTakingModel mStockTakingModel;
	/**
	 * The order form (false flag) is saved under the order header key and the payment form (true
	 * flag) under the sales header key; clear replaces both with new instances.
	 */
	AdditionalnfoForm mOrderForm;
	AdditionalnfoForm mPaymentForm;
	/**
	 * Can be swapped through setAgeingReportModel; inside this class only its getter reads it.
	 */
	AgeingReportModel mAgeingReportModel;
	/**
	 * Holds activity form data; saveActivityFormData writes it, and clear swaps in a new instance.
	 */
	MultipleActivityFormModel mMultipleActivityForm;

	/**
	 * Set by setSale. True turns on the loadout checks of isAllowedSale and makes getPrimaryKey
	 * read the sales table; false enables the credit check in isAllowedOrder.
	 */
	private boolean mSale;

	/* position of the visit in mVisits for each warehouse id */
	private HashMap<String,Integer> mWarehouseIdPositionHashMap;

	/**
	 * Running bill totals. The bill builders add line amounts to them, getReturnDetails subtracts
	 * the return and discount totals from GrandTotal, and resetvariables sets them all back to
	 * zero before a new bill.
	 */
	private double GrandDiscount;
	private double GrandVat;
	private double GrandTotal;
	/**
	 * Filled only by getReturnDetails. initPrinterVar leaves the two return totals untouched,
	 * while resetvariables zeroes them.
	 */
	private double GrandReturnVat;
	private double GrandReturnTotal;

	/**
	 * Maps SKU unit id to an ordered map of display date to summed units from the last orders.
	 * setskuWiseOrdersHashMap adds into it without clearing it first.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, Integer>> mOrdersSkuWiseHashmapForGraph;
	/**
	 * Distinct order dates in ascending created order, formatted the same way as the graph map
	 * keys so the two can be matched.
	 */
	List<String> mDistinctDateList;
	/**
	 * Written only when isAllowedOrderFulfillment finds a shortage, so read it right after a check
	 * that returned false.
	 */
	private String mFulfillmentError;

	ArrayList<String> LOADOUTSKUNIT = new ArrayList<String>();
	/**
	 * Overwritten with the company id for every bill and return line, then compared with a
	 * hard-coded id to decide whether VAT lines are printed.
	 */
	String CompanyId = "";
	/**
	 * Reset by initPrinterVar and resetvariables; otherwise only setRetrn and getRetrn touch it.
	 */
	private int retrn = 0;
	/**
	 * Company header text for the printout, refilled from the company info table on every bill
	 * line. The getters turn a null into an empty string.
	 */
	private String mCompanyName = "";
	private String mCompanyAddress = "";
	private String mPhone = "";
	private String mTin = "";
	private String mTnc = "";
	private String mLbtNo = "";
	private String mRetailInvoice = "";
	private String mFssaino = "";
	/**
	 * Let only one gross-amount thread and one populate thread run at a time: the caller sets the
	 * flag before starting the thread, and the thread clears it when done.
	 */
	private boolean mCalculateGrossAmountProgress = false;
	private boolean mPopulateDataProgress = false;
	/**
	 * "1" marks a sampling invoice, for which the bill builders print a price of 0 on non-free
	 * lines. getbillDetailsforSku sets it from the sales header and getReturnDetails from each
	 * return row.
	 */
	private String mSampling = "";
	/**
	 * The same ApplicationModel the base class keeps in applicationModel; the two references are
	 * used interchangeably.
	 */
	ApplicationModel mApplicationModel;

	/**
	 * Zeroes discount, VAT and total and empties the header strings; the TIN and the two return
	 * totals keep their values.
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
	 * Order matters: init builds the visits and sub models, and only then does populateDataAsync
	 * start a thread that reads the active visit's outlet and warehouse.
	 */
	public VisitsModel(ApplicationModel model) {
		super(model);
		mApplicationModel=model;
		init();
		initPrinterVar();
		populateDataAsync();
	}

	/**
	 * Builds the first visit list for a non-primary order with no own warehouse, then creates
	 * every sub model against the same ApplicationModel.
	 */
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


		// Starts the graph data empty, so getDistinctDateList and getOrderDetailsForSku can be
		// called before any graph is built.
		mOrdersSkuWiseHashmapForGraph =new LinkedHashMap<String, LinkedHashMap<String, Integer>>();
		mDistinctDateList =new ArrayList<String>();
	}

	/**
	 * this method will store list of visits, one for each fulfilling warehouse
	 * @param isPrimaryOrder passed on when fetching the fulfilling warehouses
	 */
	private void initVisitData(boolean isPrimaryOrder, String warehouse_id) {
		// Replaces the whole list, so every earlier per-warehouse visit and the data entered in it
		// is dropped here.
		mVisits = new ArrayList<NewVisit>();
		mWarehouseIdPositionHashMap =new HashMap<String, Integer>();

			/* get all warehouses of aod and iterate */
			if(applicationModel.getProductInfoApiModel()!=null && applicationModel.getProductInfoApiModel().getProductInfo() !=null){
				// Refreshed only once product info is loaded; until then mWarehouses keeps the
				// list from the previous call, or null on the first call.
				mWarehouses = applicationModel.getProductInfoApiModel().getFulfillingWarehouses(isPrimaryOrder,warehouse_id);
			}

			// With no fulfilling warehouse, one visit with empty warehouse id and name is added
			// and no map entry is made. getVisitData(String) then finds nothing, while
			// setActiveVisitData(String) still falls back to this visit.
			if(mWarehouses ==null || mWarehouses.size()<=0){
				/* no warehouse found for this company */
				NewVisit visit = new NewVisit(applicationModel, applicationModel.getGetSchemesApiModel());
				visit.setWarehouseId("");
				visit.setWarehouseName("");
				visit.setSelfWarehouseId(warehouse_id);
				mVisits.add(visit);
			}
			else {
				// A visit's position in mVisits matches its warehouse's position in mWarehouses.
				// If two warehouses share an id the map keeps the later index, e.g. warehouses A,
				// B, A give A→2 and B→1.
				int index=0;
				for (WareHouse warehouse : mWarehouses ) {
					/* make one object of NewVisit against each warehouse */
						NewVisit visit = new NewVisit(applicationModel, applicationModel.getGetSchemesApiModel());
						visit.setWarehouseId(warehouse.getWarehouse_id());
						visit.setWarehouseName(warehouse.getWarehouse_name());
						visit.setSelfWarehouseId(warehouse_id);
						mVisits.add(visit);
						mWarehouseIdPositionHashMap.put(warehouse.getWarehouse_id(),index++);
				}
			}

		// When the kept position is beyond the new list, mVisit still points at the visit it held
		// before the rebuild.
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
		// Each PPSkunit is cleared before the map is emptied, so anything else holding those same
		// objects sees them cleared too. A null map is skipped.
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


	/**
	 * Never null after construction, because the constructor's initVisitData always adds a visit
	 * and selects index 0.
	 */
	public NewVisit getActiveVisitData() {
		return mVisit;
	}

	public void setActiveVisitData(String warehouse_id) {
		// A known id selects its own visit. An unknown id selects visit 0 and is recorded as
		// mapping to 0, so later lookups with that id also return visit 0, e.g. "W9" not in the
		// map gives visit 0 from then on.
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
		// Out-of-range positions are ignored and a negative one makes the list lookup throw. The
		// warehouse id is recorded in the map only when it is non-empty.
		if(position<mVisits.size()) {
			mSelectedWarehousePosition =position;
			mVisit = mVisits.get(position);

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
	 * Records a visit without money for today's date; insertTrackerYesMoney writes the same row
	 * with money 1.
	 */
	public void insertTrackerNoMoney(String outlet_type){
		ContentValues cValues = new ContentValues();

		cValues.put(VisitsModel.COL_CALL_TRACKER_OUTLET_TYPE, outlet_type);
		cValues.put(VisitsModel.COL_CALL_TRACKER_VISIT,1);
		cValues.put(VisitsModel.COL_CALL_TRACKER_MONEY,0);
		cValues.put("fordates",DateTimeUtil.getTodaysDate());
		applicationModel.getDbHelper().insert(VisitsModel.TABLE_CALL_TRACKER, null,cValues);
	}

	/**
	 * The pk_id is put into the where clause as an integer, so exactly that order header row is
	 * marked done.
	 */
	public void updateMainTableDone(int primary_key){
		ContentValues cValues = new ContentValues();
		cValues.put(VisitsModel.COL_MAIN_DONE, 1);
		applicationModel.getDbHelper().update(VisitsModel.TABLE_ORDER_MAIN, cValues, "pk_id=" + primary_key,
				null);
	}

	/**
	 * Persists the active visit. Every step reads getActiveVisitData, so the active warehouse must
	 * be chosen before calling, and transactionid keys all rows written here.
	 */
	public void SaveVisit(String transactionid, String variablediscount, String discountPercent, boolean sale,
	String sUserId, String deliveryTime, boolean isOrderFulfill) {

		// Read once up front so every row of this save carries the same warehouse and draft state.
		String warehouseId =getActiveVisitData().getWarehouseId();
		boolean isDraft = getActiveVisitData().isDraft();
		String draft = "0";
		if (isDraft) {
			/* if draft then 1 should be inserted */
			draft = "1";
		}

		// Only a final save marks the visit submitted; a draft stays editable.
		if (!isDraft) {
			getActiveVisitData().setSubmitted(true);
		}


		// Written first, for drafts too, with the draft flag as "0" or "1".
		insertReprintData(transactionid, draft);

		int isOrderEdited=0;

		// Fulfilment marks the sale as an edited order. Otherwise an order id means an order is
		// being edited, so the order path runs even when a sale was asked for, e.g. sale=true with
		// order id "123" saves through saveOrderData.
		if(isOrderFulfill) {
			isOrderEdited=1;
		}
		else if(getActiveVisitData().getOrderId() !=null && !getActiveVisitData().getOrderId().equalsIgnoreCase("")){
			sale=false;
		}

		boolean isPartialFulfillment = getActiveVisitData().isAllowPartialFulfillment();

		/* save asset audit */
		/* asset audit is saved only if asset audit is ON */

		saveAssetAudit(transactionid, warehouseId);

		// Writes discount requests only when the reqfordiscount workflow is on and values were
		// entered.
		saveRequestedDiscount(transactionid, warehouseId);

		String comment = getActiveVisitData().getNewComment();
		// Computed by the visit before saving; the same figure goes into the outlet amount, the
		// header row and the pending payments.
		double grossAmount = getActiveVisitData().getGrossAmount();

		/* update amount of the outlet */
		applicationModel.getBeatWiseOutletModel().updateAmount(getActiveVisitData().getOutletId(),grossAmount,draft);

		// Asset orders and existing-asset rows are written only when the assettrack workflow is
		// on.
		if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getAssettrack()>0)
		saveAssetDetail(transactionid, warehouseId);

		/* mark the beat jump that is given */
		updateBeatJump();

		// Must run before the sale or order rows are built, because it folds the variable discount
		// into each SKU discount that those rows store.
		updateVariableDiscountPercentInSkus();

		if (sale) {
			// Writes the sale rows first. The lookup below then picks the outlet's newest order
			// that is neither in state 3 nor of pjp type fulfilled, so this sale closes it.
			saveSaleData(transactionid, variablediscount, discountPercent, deliveryTime, sUserId, grossAmount, comment, isOrderEdited, warehouseId, isDraft, isPartialFulfillment);
			/* if order in progress then make it fulfilled */
			Cursor cursorOrder = mApplicationModel.getDbHelper().rawQuery("select id from TelvanoLastOrderMain where "
					+ "outlet_id=? "
					+ " and orderstate_id <> 3 and pjp_type <> 'fulfilled' order by id DESC limit 1;",
					new String[]{String.valueOf(applicationModel.getVisitsModel().getActiveVisitData().getOutletId())});

			if (cursorOrder != null) {
				String orderId = null;

				// Only the first row is used; the loop breaks right after reading it.
				while (cursorOrder.moveToNext()) {
					orderId = cursorOrder.getString(cursorOrder
							.getColumnIndex("id"));

					break;
				}
				cursorOrder.close();

				// A found order is moved to state 3, the state the lookup excludes, so the next
				// sale does not pick it again.
				if (orderId != null
						&& !orderId.equalsIgnoreCase("")) {
					ContentValues cValues = new ContentValues();
					cValues.put("orderstate_id", "3");

					applicationModel.getDbHelper().update("TelvanoLastOrderMain",
							cValues, "id=?", new String[]{orderId});
				}
				else{

					/* get the order id through the task assigned to the sale in ds main */
					String taskassigneid =getStringForBoundQuery("select taskassigneid from TelvanoDSMain where invoice_id= ?;", String.valueOf(transactionid));
					// With no open order, the order id comes from the task assigned to this
					// invoice: the sales header gives the task assignee, and the tasks table gives
					// the tasktype id, which is used as the order id.
					orderId =getStringForBoundQuery("select tasktype_id from TelvanoTasks where taskassignee_id=?;", String.valueOf(taskassigneid));

				}

				// Links the sales header to the order and sets task status "2" on the header and
				// on the outlet's task.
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
			// For a visit with an order id, the warehouse stored with the unfulfilled order
			// replaces the active warehouse on the sales header.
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

			// With the outlet balance check on, the visit's balance is raised by the order amount,
			// e.g. balance "1200" plus an order of 300 gives 1500.
			if(applicationModel.getGetCompanyInfoModel().isCheckOutletBalanceInOrder()) {
				double currentBalance = NumberUtils.parseDouble(getActiveVisitData().getBalance());
				getActiveVisitData().setUpdatedBalanance(currentBalance + grossAmount);
			}
		}

		/* save scheme details */
		mVisit.saveSchemeDetails(transactionid);

		// The fulfilment state is "partialfulfilled" when partial fulfilment is allowed and
		// "fulfilled" otherwise; only a full fulfilment drops the order from the beat jump map.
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

		// Stock rows are written after the sale or order so they share its transaction id.
		getStockTakingModel().insertStockData(transactionid, warehouseId,isDraft);

		// Runs after the sale or order so the gross amount computed above can be passed to the
		// return's pending payment.
		insertDSReturns(transactionid, sUserId, warehouseId, isDraft, grossAmount);

		updateActivityFormData(transactionid, getActiveVisitData().getOutletId());

        applicationModel.getTasksModel().updateTaskUpdate(transactionid, isDraft, getActiveVisitData().getOutletId(), getActiveVisitData().getNewComment());


		// Category totals are written only when the sale or order workflow is on.
		saveCategoryDetail();

		//insert starttime and endtime
		saveStartTimeEndTime(transactionid);

		/* delete all the pictures that is saved during the task */
		getAddPicModel().deleteSavedPictures();

	}

	/**
	 * Returns the first column of the first row, or null when there is no cursor or no row; any
	 * cursor returned is closed before returning.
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

	/**
	 * One reprint row per save, holding the outlet id and name next to the invoice id and draft
	 * flag.
	 */
	private void insertReprintData(String transactionid, String draft) {
		ContentValues cValues = new ContentValues();
		cValues.put("invoice_id", transactionid);
		cValues.put("outlet_id", getActiveVisitData().getOutletId());
		cValues.put("outlet_name", getActiveVisitData().getOutletName());
		cValues.put("draft", draft);
		Logg.i(TAG, "Reptint Data inserted ");
		applicationModel.getDbHelper().insert("TelvanoReprint", null, cValues);
	}

	/**
	 * Passes the visit's activity form data to the multiple activity form model under this
	 * transaction and outlet.
	 */
	private void updateActivityFormData(String transactionId, String outletId){
		/* submit the activity form data of this visit */
		applicationModel.getMultipleActivtyFormModel().submitActivityData(transactionId,outletId);
	}

	/**
	 * Runs only with the assetaudit workflow on. The main audit row is written once, using the
	 * outlet of the first entry the map returns; every entry then gets a detail row, and an empty
	 * map writes nothing.
	 */
	private void saveAssetAudit(String transactionid, String warehouseId) {
		if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getAssetaudit()>0){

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

	/**
	 * The audit picture comes from the temporary asset picture table; without one, the asset_pic
	 * column is left out of the insert.
	 */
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

		if (pic != null) {
			cValues.put("asset_pic", pic);
		}

		applicationModel.getDbHelper().insert("TelvanoAssetAuditDetailData",null,cValues);

	}

	/**
	 * done starts at 0, and the audit time is the current time in display format.
	 */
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
	 * The end time is the moment of saving, so the row spans from the visit's recorded start to
	 * this call.
	 */
	private void saveStartTimeEndTime(String transactionid) {
		String endtime=DateTimeUtil.getTodaysDateTime();
		ContentValues cValues = new ContentValues();
		cValues.put("starttime", getActiveVisitData().getStartTime());
		cValues.put("endtime", endtime);
		cValues.put("invoice_id", transactionid);
		applicationModel.getDbHelper().insert(VisitsModel.TABLE_STARTENDTIME, null, cValues);
	}

	/**
	 * Category totals apply to both sales and orders, so either workflow switch turns them on.
	 */
	private void saveCategoryDetail() {
		if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getSale()>0 || applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOrder()>0 ) {

			insertCategoryTotal();
		}
	}

	/**
	 * Clears the outlet's draft forms first, then saves each form that holds data with the visit's
	 * map coordinates as text and the current date-time, and finally deletes the images kept for
	 * the forms.
	 */
	public void saveActivityFormData(String transactionid,String sUserId, boolean isDraft) {

		if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getActivityform()>0) {

		}

		String outletid = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
		mMultipleActivityForm.clearDraft(outletid);

		List<String> acivityIds;

		acivityIds=new ArrayList<String>(mMultipleActivityForm.getFormsActivityDatas().keySet());

		for(int i=0;i<acivityIds.size();i++){
			String activityId =acivityIds.get(i);
			getMultipleActivityForm().getImageCount(activityId);
			mMultipleActivityForm.saveData(transactionid,sUserId,true,activityId,String.valueOf(getActiveVisitData().getMapLatitude()),String.valueOf(getActiveVisitData().getMapLongitude()),getTodaysDate(),isDraft,"0","");
		}

		mMultipleActivityForm.deleteSaveImages();
	}
	
	/**
	 * Overload for callers that are not fulfilling an order.
	 */
	private void saveOrderData(String orderid, String variablediscount, String discountpercent, String deliveryTime, String sUserId, double amount, String notes, boolean isDraft, String draft, String warehouseId){
		saveOrderData(orderid, variablediscount, discountpercent, deliveryTime, sUserId, amount, notes, isDraft, draft, false, warehouseId);
	}

	/**
	 * Writes the order header, its detail, free and display lines, optional stock rows and the
	 * order form. A header saved earlier as a draft is updated in place by txnid; otherwise a new
	 * header is inserted.
	 */
	private void saveOrderData(String orderid, String variablediscount, String discountpercent, String deliveryTime, String sUserId, double amount, String notes, boolean isDraft, String draft, boolean isOrderFulfill, String warehouseId) {
		boolean orderTypePresent = applicationModel.getGetCompanyInfoModel().isOrderTypePresent();
		// When the orderretailerpic setting is "1", a retailer picture row with terms unchecked is
		// created; updateTelvanoOrderRetailerDetail fills it later.
		if(applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getOrderretailerpic().equalsIgnoreCase("1"))
		{
			insertTelvanoOrderRetailerPicDetail(orderid,warehouseId);
		}

		String outletType = getActiveVisitData().getPjpOutlet();
		boolean isPicOneSelected = mPicturesModel.isPicClicked(1);
		boolean isPicTwoSelected = mPicturesModel.isPicClicked(2);
		boolean isPicThreeSelected = mPicturesModel.isPicClicked(3);
		String outletId = getActiveVisitData().getOutletId();
		String email = getActiveVisitData().getEmail();
		String location = getActiveVisitData().getLocation();
		byte[] one = null;
		byte[] two=null;
		byte[] three=null;
 
		// Reads the three picture blobs by column position 1 to 3. With several rows the last one
		// wins, and with none all three stay null.
		Cursor c=applicationModel.getDbHelper().rawQuery("select * from BizompictureList;",null);
		if(c!=null){
			while(c.moveToNext()){
				one=c.getBlob(1);
				two = c.getBlob(2);
				three = c.getBlob(3);
				Logg.d(TAG,"pictureByteArray"+one+"picturebyteArray-2-->"+two+" picturebytearray-3-->"+three);
			}
			if(!c.isClosed()){
				c.close();
			}
		}

		String selectedBeatName = getActiveVisitData().getSelectedBeatName();
		String selectedBeatId = getActiveVisitData().getSelectedBeatId();
		String eventTodo = getMultipleActivityForm().getFollowonTime();
		String eventNotes = getMultipleActivityForm().getNextStep();


		// Each flag is 1 when that picture slot was taken and 0 otherwise.
		int intPicval1 =0;
		if(isPicOneSelected){
			intPicval1=1;
		}else{
			intPicval1=0;
		}
		int intPicval2 =0;
		if(isPicTwoSelected){
			intPicval2=1;
		}else{
			intPicval2=0;
		} 
		int intPicval3 =0;
		if(isPicThreeSelected){
			intPicval3=1;
		}else{
			intPicval3=0;
		} 
		// Order headers always start as not done; updateMainTableDone changes that.
		int booleanDone =0;
		
		String sampling;
		// Stored as "1" for sampling visits and "0" otherwise, the same text the sales tables use
		// for is_sampling.
		if(applicationModel.getVisitsModel().getActiveVisitData().isSampling()){
			sampling = "1";
		}else {
			sampling = "0";
		}
		ContentValues values = new ContentValues();
		values.put("outlet_id", outletId);
		values.put("comment", notes);
		values.put("picture", one);
		values.put("outlet_type", outletType);
		values.put("email", email);
		values.put("amount", amount);
		values.put("location", location);
		values.put("pictureCheck",intPicval1);
		values.put("done",booleanDone);
		values.put("fordates", getTodaysDate());
		values.put("txnid", orderid);
		values.put("pictureCheck2",intPicval2);
		values.put("picture2", two);
		values.put("pictureCheck3",intPicval3);
		values.put("picture3", three);
		values.put("variablediscount", variablediscount);
		values.put("transaction_date", BasicUtil.getInvoiceDate());
		values.put("transaction_time", BasicUtil.getInvoiceTime());
		values.put("deliverytime", deliveryTime);
		values.put("draft", draft);
		// orderfulfill is written only when fulfilling; otherwise the column is left out of the
		// row.
		if(isOrderFulfill)
			values.put("orderfulfill", "1");
		values.put("is_sampling", sampling);
		String eventId = applicationModel.getVisitsModel().getActiveVisitData().getOrderId();
		// An order being edited or fulfilled is linked by its id; new orders have none.
		if (eventId != null && eventId.length() > 0) {
			values.put("order_id", eventId);
		}
		// Outlets added offline carry their local id; blank ids are not written.
		if(getActiveVisitData().getOfflineAddedOutletId()!=null&&!getActiveVisitData().getOfflineAddedOutletId().trim().equalsIgnoreCase("")){
			values.put("offline_outlet_id", getActiveVisitData().getOfflineAddedOutletId());
		}
		
		// A missing or empty selected beat falls back to the beat in TelvanoBeatWiseOutlets, read
		// with two separate queries for id and name.
		if((selectedBeatId==null||selectedBeatName==null)||(selectedBeatId.equalsIgnoreCase("")||selectedBeatName.equalsIgnoreCase(""))){
			String beatId = getStringForSqlQuery("select beat_id from TelvanoBeatWiseOutlets;");
			String beatName = getStringForSqlQuery("select beat_name from TelvanoBeatWiseOutlets;");
			values.put("beat_id", beatId);
			values.put("beat_name", beatName);
		}else{
			values.put("beat_id", selectedBeatId);
			values.put("beat_name", selectedBeatName);
		}
		
		// Follow-on time and next step come from the multiple activity form, and with the lms
		// workflow on they are also added to the calendar.
		values.put("followontime", eventTodo);
		values.put("nextstep", eventNotes);

		if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0) {
			applicationModel.getBeatWiseOutletModel().addEventsToCalendar(eventTodo, eventNotes, getActiveVisitData().getOutletId());
		}

		// A non-empty beat jump reason records the new beat, the previous beat, the jump comment
		// and the reason id. The reason is trimmed, so the visit must hold a non-null reason.
		if(!getActiveVisitData().getBeatJumpReason().trim().equalsIgnoreCase("")){
			values.put("newbeat_id", getActiveVisitData().getSelectedBeatId());
			String lastbeatId=getStringForSqlQuery("select beat_id from TelvanoLastSelectedBeat");
			if(lastbeatId!=null&&!lastbeatId.trim().equalsIgnoreCase("")){
				values.put("old_beat_id", applicationModel.getTodaysBeatModel().getTodaysBeatId());
			}else{
				values.put("old_beat_id", lastbeatId);
			}
			values.put("beat_id_comment", getActiveVisitData().getBeatJumpComment());
			String 	beatJumpReasonId=applicationModel.getReturnReasonModel().getbeatReasonForJumpId(getActiveVisitData().getBeatJumpReason());
			values.put("beatjump_reason_id", beatJumpReasonId);
		}
		// Stored as "1" or "0" text.
		boolean enableLocation = getActiveVisitData().isEnableLocation();
		if(enableLocation){
			values.put("enablelocation", "1");
		}else{
			values.put("enablelocation", "0");
		}

		// OrderTypeId
		if(orderTypePresent)
		{
			// The chosen order type name is looked up in the company's name-to-id map; an unknown
			// name leaves the column unset.
			String selectedOrderTypeName = getActiveVisitData().getSelectedOrderType();
			String selectedOrderTypeId = applicationModel.getGetCompanyInfoModel().getOrderTypeIdNameHashMap().get(selectedOrderTypeName);
			if(selectedOrderTypeId != null){
				values.put("selected_order_type_id", selectedOrderTypeId);
			}
		}
		values.put("fromwarehouse_id", warehouseId);
		// An earlier draft keeps its header row and pk_id. The txnid is put into the where clause
		// as a quoted literal.
		if(getActiveVisitData().wasDraftEarlier()){
			applicationModel.getDbHelper().update("TelvanoNewOrdersBasic", values, "txnid='"+orderid+"'", null);
		} else{
			// Only a new header gets a submission time and the order id.
			values.put("submissiontime", DateTimeUtil.getTodaysDate("yyyy-MM-dd" + " " + "HH:mm:ss"));
			if(getActiveVisitData().getOrderId()!=null && !getActiveVisitData().getOrderId().equalsIgnoreCase("")){
				values.put("order_id",getActiveVisitData().getOrderId());
			}

			applicationModel.getDbHelper().insert("TelvanoNewOrdersBasic", null, values);
		}
		
		// Saved draft lines of this transaction are removed; saveDraft below writes new ones if
		// this save is again a draft.
		if(getActiveVisitData().wasDraftEarlier()){
			applicationModel.getDbHelper().delete("TelvanoOrdersDraft", "transaction_id='"+orderid+"'", null);
		}

		if (isDraft) {
			saveDraft(orderid, warehouseId);
		}
		// Marks that unsynced data is present on the device.
		Setboolean.OFFLINE_DATA_PRESENT = true;
		int val2=0;
		// When an earlier draft is saved again or submitted, the header row was updated and keeps
		// its pk_id, so it is looked up by txnid; otherwise the key is read from sqlite_sequence,
		// which holds the last AUTOINCREMENT value handed out for TelvanoNewOrdersBasic, so it
		// matches the row just inserted only while no other insert into that table runs in between.
		if (getActiveVisitData().wasDraftEarlier())
		val2 = getIntForSqlQuery("select pk_id from TelvanoNewOrdersBasic where txnid='" + orderid + "';");
		else
		val2 = getIntForSqlQuery("select seq from sqlite_sequence where name=\"" + "TelvanoNewOrdersBasic"+
		"\";");
		Logg.d(TAG, "PrimaryKey:" + val2);
		// Old detail and display lines of a re-saved draft are removed before the lines below are
		// written, so they are not doubled.
		deleteOrderDetailifDraftAgain(orderid);
		HashMap<String, PPSkunit> hmap = getActiveVisitData().getModifiedProductsHashmap();

		
		// Each entered SKU becomes one detail row under the header key read above.
		for (PPSkunit skunit : hmap.values()) {
			// Each SKU starts from the order-level discount percent; with sku-wise discount its
			// own discount is added on top.
			String skuDiscountPercent=discountpercent;
			//update percentage
			if(applicationModel.getGetCompanyInfoModel().isSkuwiseDiscount()){
				String discounts=skunit.getDiscount();
				// The SKU discount is added onto the order discountpercent for this SKU only; with
				// an order discount of 5 and SKU discounts 2 and 3, the first SKU gets 7.0 and the
				// second 8.0.
				double p=NumberUtils.parseDouble(discountpercent)+NumberUtils.parseDouble(discounts);
				skuDiscountPercent=""+p;
			}

			// Detail rows are tied to the header by val2 and to the transaction by orderid.
			mAddOrderModel.addOrderDetails(skunit, val2, orderid, skuDiscountPercent, isOrderFulfill);

			if(applicationModel.getGetCompanyInfoModel().getshowStockOrderSkus()){
				String jsonStockInCases=applicationModel.getGetCompanyInfoModel().getqtyincases();
				// With qtyincases "1", the entered stock is read as cases and turned into units,
				// e.g. stock "3" with 12 units per case becomes "36". setStock changes the SKU
				// object itself.
				if(jsonStockInCases.equalsIgnoreCase("1")){
					String unit = String.valueOf(NumberUtils.parseInt(skunit.getStock())*NumberUtils.parseInt(skunit.getUnitspercase()));
					skunit.setStock(unit);
				}
				// Only positive stock is recorded against the order.
				if(NumberUtils.parseInt(skunit.getStock())>0){
					getStockTakingModel().insertAddedStockSku(orderid,skunit,0	, getTodaysDate(), warehouseId, isDraft);
				}
			}
		}

		HashMap<String, PPSkunit> freeSkuMap = mVisit.getFreeProductsHashmap();
		for(PPSkunit freeSku : freeSkuMap.values()){
			// Free SKUs of the visit get their own detail rows under the same header.
			mAddOrderModel.addOrderDetailsFreeSku(freeSku, val2, orderid, isOrderFulfill);
		}

		// Display items are written through the same detail call, with the extra true argument.
		List<PPSkunit> displayItems = mVisit.getDisplayProductItems();
		double freeSkuPrice = NumberUtils.parseDouble(applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getFreeskuprice());
		for (PPSkunit skunit : displayItems) {
			mAddOrderModel.addOrderDetails(skunit, val2, orderid, discountpercent, isOrderFulfill, true);
			// A fulfilled order also writes its display lines to the sales detail table. A line
			// priced at the free SKU price is "free" and others are "purchased"; free lines are
			// skipped on sampling visits. The price passed is price times quantity, e.g. 25 × 4
			// gives "100.0".
			if (isOrderFulfill) {
				String pro_stat = "purchased";
				double price = NumberUtils.parseDouble(skunit.getPrice());
				if (price == freeSkuPrice)
					pro_stat = "free";
				boolean issampling = applicationModel.getVisitsModel().getActiveVisitData().isSampling();
				if(!(issampling && price == freeSkuPrice))
					insertInvoiceDSDetailTable(skunit, "0", skunit.getQuantity(), orderid, "", pro_stat,
							""+(price*NumberUtils.parseDouble(skunit.getQuantity())), false, warehouseId, isDraft);
			}
		}
		// The order form is stored under the header's pk_id.
		mOrderForm.saveToDb(""+val2);
	}

	/**
	 * Writes the sales detail rows, free lines, invoice tracker, sales header, payment form,
	 * inventory update, pending payment and target achievement for the active visit.
	 */
	private void saveSaleData(String transactionid, String variablediscount, String discountPercent, String deliveryTime, String sUserId, double grossAmount, String comment, int isOrderEdited, String warehouseId, boolean isDraft, boolean isPartialFulfillment) {
		// fulfilled orders are not added to the totals again
		boolean insertIntoTotal = true;
		if(getActiveVisitData().isOrderFulfill()){
			insertIntoTotal = false;
		}
		// A PO/GRN row is written only when the company's isIDS flag is set.
		if(applicationModel.getGetCompanyInfoModel().isIDS()){
			savePOGRN(transactionid);
		}
		// A re-saved draft drops its old detail rows before they are written again.
		deleteDsDetailsIfDraftAgain(transactionid);
		Collection<PPSkunit> productsList = mVisit.getModifiedProductList();
		for (PPSkunit skunit : productsList) {
			String skunitId = skunit.getId();
			String cases = skunit.getCases();
			String units = skunit.getUnits();
			skunit.getQuantity();
			getActiveVisitData().getArea_id();
			if(!applicationModel.getGetCompanyInfoModel().isSkuwiseDiscount()
					&& !applicationModel.getGetCompanyInfoModel().isCategoryDiscount()
					&& applicationModel.getGetCompanyInfoModel().getapplyvariablediscount().equalsIgnoreCase("0")){
				String discount = applicationModel.getGetAllDiscountsModel().getDiscountStringforOutlet(getActiveVisitData().getOutletId(), skunitId);
				discountPercent = discount;
			}
			//update percentage
			if(applicationModel.getGetCompanyInfoModel().isSkuwiseDiscount()
					|| applicationModel.getGetCompanyInfoModel().isCategoryDiscount()){
				String discounts=skunit.getDiscount();
				double p=NumberUtils.parseDouble(discountPercent)+NumberUtils.parseDouble(discounts);
				discountPercent=""+p;
			}
			// Same stock handling as the order path: stock is converted from cases when qtyincases
			// is "1", and only positive stock is stored.
			if(applicationModel.getGetCompanyInfoModel().getshowStockOrderSkus()){
				String jsonStockInCases=applicationModel.getGetCompanyInfoModel().getqtyincases();
				if(jsonStockInCases.equalsIgnoreCase("1")){
					String unit = String.valueOf(NumberUtils.parseInt(skunit.getStock())*NumberUtils.parseInt(skunit.getUnitspercase()));
					skunit.setStock(unit);
				}
				if(NumberUtils.parseInt(skunit.getStock())>0){
					getStockTakingModel().insertAddedStockSku(transactionid,skunit,0, getTodaysDate(), warehouseId, isDraft);
				}
			}
			// Detail rows get an empty discount and a null price, so the unit price comes from the
			// warehouse catalog. They count toward the totals unless an order is being fulfilled.
			insertInvoiceDSDetailTable(skunit, cases, units, transactionid, "", "purchased", null, insertIntoTotal,
					warehouseId, isDraft);
		}

		HashMap<String, PPSkunit> freeSkuMap = mVisit.getFreeProductsHashmap();
		for(PPSkunit freeSku : freeSkuMap.values()){
			boolean issampling = applicationModel.getVisitsModel().getActiveVisitData().isSampling();
			// Free lines are left out on sampling visits; their price is the free SKU's amount as
			// text.
			if(!issampling){
				insertInvoiceDSDetailTable(freeSku, freeSku.getCases(), freeSku.getQuantity(), transactionid, "0",
						"free", ""+freeSku.getAmount(), insertIntoTotal, warehouseId, isDraft);
			}
		}

		// The invoice tracker gets a row on every save except when an existing draft is saved
		// again as a draft.
		if(!getActiveVisitData().wasDraftEarlier() || !getActiveVisitData().isDraft()){
			insertInvoiceIdTrackerTable(transactionid, getTodaysDate());
		}
		// The header gets discount "0" and the gross amount computed by the visit.
		insertInvoiceDSMainTable(transactionid, "0", grossAmount, comment, getTodaysDate(),
				getActiveVisitData().getOrderId(), getActiveVisitData().getBillno(),
				getActiveVisitData().getInvoiceDate(), isOrderEdited, warehouseId, isDraft, isPartialFulfillment,
				mVisit.isSampling());
		// The payment form is keyed by the last AUTOINCREMENT value of TelvanoDSMain, which assumes
		// the main-table insert just above produced it.
		int val2 = getIntForSqlQuery("select seq from sqlite_sequence where name=\"" + "TelvanoDSMain"+
		"\";");
		Logg.d(TAG, "PrimaryKey:" + val2);
		// The payment form is stored under the sales header key read just above.
		mPaymentForm.saveToDb(""+val2);
		// Updates the loadout table from its in-memory map after the lines are written.
		applicationModel.getLoadoutModel().UpdateLoadTableWithHashMap();
		// Inventory is adjusted for the visit's entered products, with the last flag set to true.
		applicationModel.getProductInfoApiModel().updateInventoryAfterOrderFulfillment(mVisit.getOrderId(), mVisit.getOutletId(),
				mVisit.getWarehouseId(), mVisit.getModifiedProductsHashmap(), true);
		String outletLevel = getActiveVisitData().getOutlet_level();
		// A pending payment is recorded for any positive sale, except when the company uses IDS
		// and the outlet level is "cash", e.g. IDS with a "cash" outlet records none.
		if((!applicationModel.getGetCompanyInfoModel().isIDS() || !outletLevel.equalsIgnoreCase("cash")) && grossAmount > 0.0){
			applicationModel.getPendingPaymentModel().insertPendingPayment(getActiveVisitData().getOutletId(), transactionid,
					NumberUtils.roundOff(grossAmount), getTodaysDate(), "sale", 0.0);
		}
		// Target achievement uses the rounded gross amount and today's date.
		applicationModel.getOutletEnrolWithTargetModel().updateAchievement(getActiveVisitData().getOutletId(),
				NumberUtils.roundOff(grossAmount), DateTimeUtil.getTodaysDate("yyyy-MM-dd"));
	}

	/**
	 * Each entered discount request becomes a row carrying the last selected discount type, the
	 * outlet, the offline outlet id and the warehouse; done starts at 0.
	 */
	private void saveRequestedDiscount(String transactionid, String warehouseId){
		if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getReqfordiscount()>0){
			int size = getActiveVisitData().getReqForDiscountEnteredValues().size();
			if(size>0){
				List<RequestForDiscountData> list = new ArrayList<RequestForDiscountData>(getActiveVisitData().getReqForDiscountEnteredValues().values());
				for(RequestForDiscountData model:list){
					String id = model.getId();
					String val = model.getValues();
					String selectedType = getActiveVisitData().getLastSelectedReqForDiscountType();
					String transactionId = transactionid;
					ContentValues values = new ContentValues();
					values.put("id", id);
					values.put("vals", val); 
					values.put("transaction_id", transactionId);
					values.put("discounttype", selectedType);
					values.put("outlet_id", getActiveVisitData().getOutletId());
					values.put("done", 0);
					values.put("offline_outlet_id", getActiveVisitData().getOfflineAddedOutletId());
					values.put("fromwarehouse_id", warehouseId);
					applicationModel.getDbHelper().insert("TelvanoRequestForDiscount", null, values);
				}
			}
		}
	}
	/**
	 * Records the selected beat as the beat jumped to.
	 */
	private void updateBeatJump(){
		updateOthersAsZero(getActiveVisitData().getSelectedBeatId());
		
		
	}
	/**
	 * Every beat to jump is first reset to 0, then only the chosen beat and today's saved beat are
	 * set to 1, and TelvanoLastSelectedBeat is reduced to the chosen beat alone.
	 */
	private void updateOthersAsZero(String post) {
		ContentValues values = new ContentValues();
		values.put("done", 0);
		// Every row is reset first, so only the two beats set below end up done.
		applicationModel.getDbHelper().update("TelvanoBeatsToJump", values, null, null);
		String todaysBeatId=applicationModel.getTodaysBeatModel().getTodaysSavedBeatId();
		ContentValues val = new ContentValues();
		val.put("done", 1);
		applicationModel.getDbHelper().update("TelvanoBeatsToJump", val, "beat_id='"+post+"'", null);
		applicationModel.getDbHelper().update("TelvanoBeatsToJump", val, "beat_id='"+todaysBeatId+"'", null);
		// The table is cleared and then given one row for the chosen beat.
		applicationModel.clearTable("TelvanoLastSelectedBeat");
		ContentValues v2 = new ContentValues();
		v2.put("beat_id", post);
		applicationModel.getDbHelper().insert("TelvanoLastSelectedBeat", null, v2);
		
	}
	

	/**
	 * New assets go under transactionid. Existing assets also go under transactionid when no new
	 * asset was entered; otherwise they get a freshly generated invoice id, so new and existing
	 * assets sit under separate transactions.
	 */
	private void saveAssetDetail(String transactionid, String warehouseId) {

		Collection<PPSkunit> ppSKunits = getActiveVisitData()
				.getModifiedAssets().values();
		Set<AssetExistingData> assetExistingData = applicationModel
				.getVisitsModel().getActiveVisitData().getAssetDataValues();
		// With no new assets, the existing ones alone get a fulfilled header and detail rows under
		// the visit's id.
		if (ppSKunits == null || ppSKunits.size() == 0) {
			if (assetExistingData != null && assetExistingData.size() > 0) {

				saveAssetOrder(transactionid, true, warehouseId);
				saveAssetExistingDetail(transactionid, assetExistingData);
			}

		} else {

			if (assetExistingData != null && assetExistingData.size() > 0) {
				// With new assets present, the existing ones move to a newly generated invoice id
				// for this user.
				String newTransactionId = setInvoiceData(applicationModel
						.getGetUserInfoModel().getUserId());
				saveAssetOrder(newTransactionId, true, warehouseId);
				saveAssetExistingDetail(newTransactionId, assetExistingData);
			}

		}
		// Tracks whether the new-asset header was written, so it is inserted once and only when
		// some asset has a nonzero quantity.
		int index = 0;
		for (PPSkunit ppskunit : ppSKunits) {

			DCompanyInfo companyInfo = applicationModel
					.getGetCompanyInfoModel().getJsonCompanyInfo();
			// When either variant setting is "1" the SKU's stored quantity is used as it is;
			// otherwise it is first recomputed from cases and units.
			if (companyInfo.getSetting().getVariantsubcategory()
					.equalsIgnoreCase("1")
					|| companyInfo.getSetting().getFbvarszform()
							.equalsIgnoreCase("1")) {

			} else {
				ppskunit.calculateTotalQuantity();
			}
			double totalUnits = NumberUtils.parseDouble(ppskunit.getQuantity());

			if (totalUnits != 0) {
				if (index == 0) {
					saveAssetOrder(transactionid, false, warehouseId);
					index++;
				}
				String skunitId = ppskunit.getId();
				// New asset lines are expected two days from now.
				String expectedDeliveryTime = getDateAfterWards(2);
				ContentValues values = new ContentValues();
				values.put("asset_id", skunitId);
				values.put("units", totalUnits + "");
				values.put("expecteddeliverytime", expectedDeliveryTime);
				values.put("transaction_id", transactionid);
				applicationModel.getDbHelper().insert(
						"TelvanoAssetOrderDetail", null, values);
			}
		}

	}

	/**
	 * Each existing asset gets a detail row marked "(fulfilled)" and an outlet detail row with its
	 * serial number, colour, comment and form field.
	 */
	private void saveAssetExistingDetail(String transactionid,
			Set<AssetExistingData> assetExistingData) {

		for (AssetExistingData item : assetExistingData) {
			String skunitId = item.getAssetId();
			String totalUnits = item.getQty();
			String expectedDeliveryTime = item.getExpectedDeliveryTime();
			String comment = item.getComment();
			String srno = item.getSrNo();
			String color = item.getColor();
			String name = item.getAssetName();
			ContentValues values = new ContentValues();
			values.put("asset_id", skunitId);
			values.put("units", totalUnits + "");
			values.put("expecteddeliverytime", expectedDeliveryTime);
			values.put("transaction_id", transactionid);
			values.put("assetorder_state", "(fulfilled)");
			applicationModel.getDbHelper().insert("TelvanoAssetOrderDetail",
					null, values);
			ContentValues val = new ContentValues();
			val.put("asset_id", skunitId);
			val.put("outlet_id", getActiveVisitData().getOutletId());
			val.put("color", color);
			val.put("srno", srno);
			val.put("comment", comment);
			val.put("transaction_id", transactionid);
			val.put("assetname", name);
			val.put("activityformfield_id", item.getActivityFormFieldId());
			applicationModel.getDbHelper().insert("TelvanoAssetOutletDetail",
					null, val);

		}

	}

	/**
	 * done starts at 0. Existing-asset headers are written as "(fulfilled)", while new ones leave
	 * the state unset.
	 */
	private void saveAssetOrder(String transactionid,
			boolean isExistingAsset, String warehouseId) {

		String outletId = getActiveVisitData().getOutletId();
		String userId = applicationModel.getGetUserInfoModel().getUserId();
		String fordate = DateTimeUtil.getTodaysDate("yyyy-MM-dd HH:mm:ss");
		ContentValues values = new ContentValues();
		values.put("transaction_id", transactionid);
		values.put("outlet_id", outletId);
		values.put("user_id", userId);
		values.put("datetimeval", fordate);
		values.put("done", 0);
		if (getActiveVisitData().getOfflineAddedOutletId() != null
				&& !getActiveVisitData().getOfflineAddedOutletId().trim()
						.equalsIgnoreCase("")) {
			values.put("offline_outlet_id", getActiveVisitData()
					.getOfflineAddedOutletId());
		}
		if (isExistingAsset) {
			values.put("assetorder_state", "(fulfilled)");// for existing asset,
															// the asset order
															// is in completed
															// state
		}
		values.put("fromwarehouse_id", warehouseId);
		applicationModel.getDbHelper().insert("TelvanoAssetOrderMain", null,
				values);

	}

	/**
	 * Only a visit reopened from a draft deletes its order and display lines.
	 */
	private void deleteOrderDetailifDraftAgain(String transactionid) {
		if (getActiveVisitData().wasDraftEarlier()) {
			applicationModel.getDbHelper().delete("TelvanoNewOrdersDetail",
					"txnid=?", new String[] { transactionid });
			applicationModel.getDbHelper().delete(
					"TelvanoNewOrdersDetailDisplay",
					"txnid=?", new String[] { transactionid });
		}

	}

	/**
	 * Runs only when a reopened draft is saved again as a draft.
	 */
	private void deleteDsDetailsIfDraftAgain(String transactionid) {
		if (getActiveVisitData().isDraft()
				&& getActiveVisitData().wasDraftEarlier()) {
			applicationModel.getDbHelper().delete(
					"TelvanoDSDetail",
					"invoice_id=?",
					new String[] { transactionid });
		}

	}

	// Routine to insert into Po Grn Table
	private void savePOGRN(String transactionid) {
		// Stores the PO, GRN and other reference entered on the visit for this invoice.
		ContentValues values = new ContentValues();
		values.put("invoice_id", transactionid);
		values.put("po", getActiveVisitData().getPO());
		values.put("grn", getActiveVisitData().getGRN());
		values.put("otherref", getActiveVisitData().getINVIOCE());
		values.put("fordates", DateTimeUtil.getTodaysDate());
		applicationModel.getDbHelper().insert("TelvanoPoGrnTracker", null,
				values);
	}

	// Routine to insert into Calls Tracker Table Visit and MoneyTable
	public void insertTrackerYesMoney(String outlet_type) {

		// Same row as insertTrackerNoMoney but with money set to 1.
		ContentValues values = new ContentValues();
		values.put("outlet_type", outlet_type);
		values.put("visit", 1);
		values.put("money", 1);
		values.put("fordates", DateTimeUtil.getTodaysDate());
		applicationModel.getDbHelper().insert("TelvanoCallsTracker", null,
				values);
	}

	// Routine to insert into Invoice Tracker Table
	public void insertInvoiceIdTrackerTable(String invoiceid, String fordate) {
		// done starts at 0, and the submission time is the current date-time.
		Logg.d(TAG, "Inserting into Invoice Tracker Table");
		ContentValues values = new ContentValues();
		values.put("invoice_id", invoiceid);
		values.put("invoice_date", BasicUtil.getInvoiceDate());
		values.put("invoice_time", BasicUtil.getInvoiceTime());
		values.put("fordates", fordate);
		values.put("done", 0);
		values.put("submissiontime",
				DateTimeUtil.getTodaysDate("yyyy-MM-dd HH:mm:ss"));
		applicationModel.getDbHelper().insert("TelvanoDSInvoiceTracker", null,
				values);

	}

	// Routine to insert into Main Table
	public void insertInvoiceDSMainTable(String invoiceid,
			String discountPercent, double amount, String comment,
			String todaysDAte, String orderId, String billno,
			String invoiceDate, int isOrderEdited, String warehouseId, boolean isDraft, boolean isPartialFulfillment, boolean isSampling) {
		// Builds the sales header from the active visit, then either updates the draft header or
		// inserts a new one, and finally removes or rewrites the draft lines.
		Logg.d(TAG, "Inserting into Main Sales Table");
		String sLocation = getActiveVisitData().getLocation();
		String sOutletType = getActiveVisitData().getPjpOutlet();
		String amnt = String.valueOf(amount);
		String draft="0", partialFulfillment = "0", sampling = "0";
		if(isDraft)
			draft = "1";
		if(isPartialFulfillment)
			partialFulfillment = "1";
		if(isSampling)
			sampling = "1";
		byte[] pictureByteArray = null;
		byte[] pictureByteArray2 = null;
		byte[] pictureByteArray3 = null;
		Cursor cursor;
		/*
		 * Image Byte Array
		 */
		
		cursor = applicationModel
				.getDbHelper()
				.rawQuery(
						"select * from " + "BizompictureList" + ";",
						null);
		// Same picture table read as the order path: the blobs come from columns 1 to 3 of the
		// last row.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				pictureByteArray = cursor.getBlob(1);
				pictureByteArray2 = cursor.getBlob(2);
				pictureByteArray3 = cursor.getBlob(3);
			}

			if (!cursor.isClosed()) {
				cursor.close();
			}
		}

		boolean pictureCheck = mPicturesModel.isPicClicked(1);
		boolean pictureCheck2 = mPicturesModel.isPicClicked(2);
		boolean pictureCheck3 = mPicturesModel.isPicClicked(3);
		int iPictureCheck;
		int iPictureCheck2;
		int iPictureCheck3;
		if (pictureCheck) {
			iPictureCheck = 1;
		} else {
			iPictureCheck = 0;
		}

		if (pictureCheck2) {
			iPictureCheck2 = 1;
		} else {
			iPictureCheck2 = 0;
		}

		if (pictureCheck3) {
			iPictureCheck3 = 1;
		} else {
			iPictureCheck3 = 0;
		}
		String sDatePicker = getActiveVisitData().getCheckdate();
		String sBankName = getActiveVisitData().getCheckbank();
		String sChequeNumber = getActiveVisitData().getChequeNumber();
		ContentValues values = new ContentValues();
		String outletId = getActiveVisitData().getOutletId();
		String sOutletName = getActiveVisitData().getOutletName();
		values.put("invoice_id", invoiceid);
		values.put("outlet_id", outletId);
		values.put("outlet_name", sOutletName);
		values.put("discount", discountPercent);
		values.put("mode", getActiveVisitData().getPayMentmode());
		values.put("location", sLocation);
		values.put("pjp_outlet", sOutletType);
		values.put("comment", comment);
		values.put("draft", draft);
		values.put("fordates", todaysDAte);

		if (getActiveVisitData().getOfflineAddedOutletId() != null
				&& !getActiveVisitData().getOfflineAddedOutletId().trim()
						.equalsIgnoreCase("")) {
			values.put("offline_outlet_id", getActiveVisitData()
					.getOfflineAddedOutletId());
		}

		// Cheque number, date and bank are written only when the payment mode is "check" or
		// "cheque", in any letter case.
		if (getActiveVisitData().getPayMentmode().equalsIgnoreCase("check") || getActiveVisitData().getPayMentmode().equalsIgnoreCase("cheque")) {
			values.put("check_no", sChequeNumber);
			values.put("check_date", sDatePicker);
			values.put("bank_name", sBankName);
			Logg.d(TAG, "CHEQNO :" + sChequeNumber + "CHEQDATE" + sDatePicker
					+ "BANKNAME" + sBankName);
		}
		// Starts as not print-ready; updateDSMainTableDone sets it to 1.
		values.put("print_ready", 0);
		values.put("pictureCheck", iPictureCheck);
		values.put("picture", pictureByteArray);
		values.put("pictureCheck2", iPictureCheck2);
		values.put("picture2", pictureByteArray2);
		values.put("pictureCheck3", iPictureCheck3);
		values.put("picture3", pictureByteArray3);
		values.put("gross_amount", amnt);
		values.put("beat_id", getActiveVisitData().getSelectedBeatId());
		values.put("beat_name", getActiveVisitData().getSelectedBeatName());
		values.put("order_id", orderId);
		values.put("billno", billno);
		values.put("invoicedate", invoiceDate);
		values.put("is_orderedited", isOrderEdited);
		values.put("fromwarehouse_id", warehouseId);
		values.put("is_partialfulfillment", partialFulfillment);
		values.put("is_sampling", sampling);
		boolean enableLocation = getActiveVisitData().isEnableLocation();
		if (enableLocation) {
			values.put("enablelocation", "1");
		} else {
			values.put("enablelocation", "0");
		}

		// In case of Draft , no need to insert data in TelvanoDSMain Table again
		// Update only
		if (getActiveVisitData().wasDraftEarlier()
				&& getActiveVisitData().isDraft()) {
			// A draft saved again as a draft updates its header by invoice id and keeps its task
			// columns as they were.
			applicationModel.getDbHelper().update("TelvanoDSMain", values,
					"invoice_id=?", new String[] { invoiceid });

		} else {
			// Task assignment and status are set only when a header is inserted.
			values.put("taskassigneid", getActiveVisitData().getTaskAssignId());
			values.put("taskstatus", getActiveVisitData().getTaskStatus());
			applicationModel.getDbHelper().insert("TelvanoDSMain", null, values);
		}

		// Delete Draft if activity was in editing mode
		if (getActiveVisitData().wasDraftEarlier()) {
			// Draft lines are removed whenever the visit came from a draft, and written again
			// below if this save is still a draft.
			applicationModel.getDbHelper()
					.delete("TelvanoOrdersDraft",
							"transaction_id=?",
							new String[] { invoiceid });
		}
		
		if(isDraft)
			saveDraft(invoiceid, warehouseId);

	}
	
	/**
	 * Stores each modified SKU of the active visit as a JSON draft line with its grid row and
	 * column. keySet and values of the same unchanged HashMap iterate in the same order, so index
	 * i pairs each id with its SKU.
	 */
	private void saveDraft(String invoiceid, String warehouseId){
		
		HashMap<String, PPSkunit> skuHashMap = getActiveVisitData()
				.getModifiedProductsHashmap();
		List<String> skuId = new ArrayList<String>(skuHashMap.keySet());
		List<PPSkunit> sku = new ArrayList<PPSkunit>(skuHashMap.values());
		LinkedHashMap<String, String> skuRow = applicationModel.getShowNewOrdersModel().getModifiedSkuRow();
		LinkedHashMap<String, String> skuColumn = applicationModel.getShowNewOrdersModel().getModifiedSkuColumn();
		String sampling = "0";
		if(getActiveVisitData().isSampling())
			sampling = "1";
		for (int i = 0; i < skuHashMap.size(); i++) {
			Gson gson = new Gson();
			String ppsku = gson.toJson(sku.get(i));
			ContentValues values = new ContentValues();
			values.put("outlet_id", getActiveVisitData().getOutletId());
			values.put("skunit_id", skuId.get(i));
			values.put("transaction_id", invoiceid);
			values.put("ppskunit", ppsku);
			// Row and column come from the show-new-orders model by SKU id; a SKU missing there
			// stores null.
			values.put("sku_row", skuRow.get(skuId.get(i)));
			values.put("sku_column", skuColumn.get(skuId.get(i)));
			values.put("fromwarehouse_id", warehouseId);
			values.put("is_sampling", sampling);
			applicationModel.getDbHelper().insert("TelvanoOrdersDraft", null,
					values);
		}
		
	}

	// Routine to insert into Invoice Table
	public void insertInvoiceDSDetailTable(PPSkunit skunit, String cases,
			String units, String invoiceid, String discountpercent,
			String status, String price, boolean saveTotalOrders, String warehouseId, boolean isDraft) {
		
		String sampling = "0";
		if(getActiveVisitData().isSampling())
			sampling = "1";
		String skunitId = skunit.getId();
		Logg.d(TAG, "Inserting into Sales Detail Table");
		// A price typed in for this SKU on the visit is stored as enteredVal.
		String val = applicationModel.getVisitsModel().getActiveVisitData()
				.getEnteredPriceForSKu().get(skunitId);
		ContentValues values = new ContentValues();
		values.put("invoice_id", invoiceid);
		values.put("skunit_id", skunitId);
		values.put("cases", cases);
		values.put("units", units);
		// A null price means the catalog price of the visit's warehouse is used; a SKU missing
		// from that catalog leaves unitsprice unset.
		if (price == null) {
			HashMap<String, Product> hashMap = applicationModel
					.getProductInfoApiModel().getProductInfo()
					.getWarehouseProductHashMap(getActiveVisitData().getWarehouseId());
			if (hashMap.get(skunitId) != null) {
				PPSkunit skunitstruct = hashMap.get(skunitId).getSkunit();
				String skuPrice = skunitstruct.getPrice();
				values.put("unitsprice", skuPrice);
			}
		} else {
			// A given price is a line total and is divided by the quantity, e.g. "100.0" for
			// quantity "4" gives 25.0.
			values.put(
					"unitsprice",
					NumberUtils.parseDouble(price)
							/ NumberUtils.parseDouble(skunit.getQuantity()));
		}
		// Type 1 stores the absolute discount. Otherwise a percent is derived as discount × 100 /
		// price, e.g. "10" on a price of "200" gives 5.0; when that is not positive, the SKU's own
		// discount string is stored.
		if (skunit.getDiscountType() == 1) {
			values.put("discountabsolute", skunit.getDiscountAbsolute());
		} else {
			double discountPer = (NumberUtils.parseDouble(discountpercent) * 100)
					/ NumberUtils.parseDouble(skunit.getPrice());

			if (discountPer > 0) {
				values.put("discountpercent", discountPer + "");
			} else {
				values.put("discountpercent", skunit.getDiscount());
			}

		}
		values.put("schemediscountabsolute", skunit.getSchemeAbsolute());
		values.put("status", status);
		if (val != null) {
			values.put("enteredVal", val);

		}
		// draft is written only when true; a final line leaves the column out.
		if (isDraft){
			values.put("draft", isDraft);
		}
		values.put("fromwarehouse_id", warehouseId);
		values.put("fordates", DateTimeUtil.getTodaysDate());
		values.put("is_sampling", sampling);
		applicationModel.getDbHelper()
				.insert("TelvanoDSDetail", null, values);

		// The totals table gets the same cases and units, with either the catalog price or the
		// given line price.
		if (saveTotalOrders) {
			/*
			 * New orders
			 * 
			 * Saving Total Orders
			 */
			if (price == null) {
				HashMap<String, Product> hashMap = applicationModel
						.getProductInfoApiModel().getProductInfo()
						.getWarehouseProductHashMap(getActiveVisitData().getWarehouseId());
				PPSkunit skunitstruct = hashMap.get(skunitId).getSkunit();
				String skuPrice = skunitstruct.getPrice();
				mAddOrderModel.insertTotalProducts(skunitId, cases, units,
						skuPrice);
			} else {
				mAddOrderModel.insertTotalProducts(skunitId, cases, units,
						price);
			}
		}

	}

	/**
	 * The download and parsing hooks of the base model are empty here; this model reads and writes
	 * the local tables directly.
	 */
	@Override
	public void handleDownloadedData(ApiExecContainer executeRspContainer) {

	}

	@Override
	public void notifyProgressUpdate(OpStates opState) {

	}

	@Override
	public void notifyProgressUpdate(OpStates opState, Object progressObj) {

	}

	
	@Override
	public void defnParseData(ApiExecContainer execRspObj) {

	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer execRspObj) {
		return null;
	}

	@Override
	public void defnDbStore(ApiExecContainer execRspObj) {

	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiReq) {
		return null;
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiReq) {
		return null;
	}

	/**
	 * Clears and rebuilds for a non-primary order with no own warehouse.
	 */
	public void clear() {
		clear(false, null);
	}

	/**
	 * Empties the active visit's products, returns and original quantities and the related models.
	 * It then rebuilds the visit list for the given order type and warehouse, deletes saved
	 * pictures and replaces the form models with new ones.
	 */
	public void clear(boolean isPrimaryOrder, String warehouseId) {
		if (getActiveVisitData() != null) {

			clear(getActiveVisitData().getModifiedProductsHashmap());
			clear(getActiveVisitData().getModifiedReturnsHashmap());
			getActiveVisitData().getOriginalOrderQuantity().clear();
			mApplicationModel.getShowNewOrdersModel().clear();
			mApplicationModel.getStockQtyModel().clear();

			mApplicationModel.getTasksModel().clearVisitInfo();
		}
		// Runs after the old active visit was emptied, since the rebuild drops the reference to
		// it.
		initVisitData(isPrimaryOrder, warehouseId);

		mPicturesModel.deleteSavedPictures();
		if (mPaymentForm != null)
			mPaymentForm.clear();
		if (mOrderForm != null)
			mOrderForm.clear();
		
		if (mMultipleActivityForm != null) {
			mMultipleActivityForm.clearActivityFormFieldDatas();
			mMultipleActivityForm.clearmImageKey();
			mMultipleActivityForm.clearActivityFormFieldValues();
			
		}

		// New form instances replace the cleared ones, so a reference taken earlier still points
		// at the old forms.
		mOrderForm = null;
		mPaymentForm = null;

		mPaymentForm = new AdditionalnfoForm(mApplicationModel, true);
		mOrderForm = new AdditionalnfoForm(mApplicationModel, false);
		mMultipleActivityForm = null;
		mMultipleActivityForm = new MultipleActivityFormModel(mApplicationModel);

	}

	/**
	 * Call before building a new bill so the grand totals and the return counter start from zero.
	 */
	public void resetvariables() {
		setGrandDiscount(0);
		setGrandVat(0);
		setGrandTotal(0);
		setGrandReturnTotal(0);
		setGrandReturnVat(0);
		setRetrn(0);
	}
	
	/**
	 * Builds the bill text for a sale invoice or an order
	 * @param invoiceid invoice id of the sale, or transaction id of the order
	 * @param outletId
	 * @param isSale true for a sale, false for an order
	 * @return {String} bill text
	 **/
	@SuppressLint("DefaultLocale")
	public String getbillDetailsforSku(String invoiceid,String outletId,boolean isSale) {
		StringBuilder  Bill = new StringBuilder();
		boolean isskuCodeWise =false;
		// The sampling flag of this invoice sets the price of every non-free line to 0 in
		// populateSalesDetails.
		String sampling = getStringForBoundQuery("select is_sampling from TelvanoDSMain where invoice_id = ?;", String.valueOf(invoiceid));
		// A missing header row gives null, which is turned into "" so the string comparisons in
		// the builders do not fail.
		mSampling = sampling != null ? sampling : "";
		// When the setting is "1", the sku-code layout prints fixed-width columns instead of
		// labelled lines.
		if(applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getShowPrintReceiptskuCodewise().equalsIgnoreCase("1"))
			isskuCodeWise=true;
	
		if(isSale)
			Bill=populateSalesDetails(invoiceid, outletId,isskuCodeWise);
		else
			Bill=populateOrdersDetails(invoiceid, outletId,isskuCodeWise);

		// The totals are rounded through NumberUtils.roundOff and stored back for the printer
		// code.
		setGrandTotal(NumberUtils.parseDouble(NumberUtils.roundOff(GrandTotal)));
		setGrandDiscount(NumberUtils.parseDouble(NumberUtils.roundOff(GrandDiscount)));
		return Bill.toString();
	}

	/**
	 * Builds order bill text from the order's detail rows, found through the header pk_id of the
	 * transaction, and sets the grand total from the header amount. The sku-code flag is not used
	 * in this layout.
	 */
	@SuppressLint("DefaultLocale")
	private StringBuilder populateOrdersDetails(String transactionid,String OutletId,boolean isskuCodewise) {
		
		String warehouseId="0";
		// The catalog comes from the outlet's warehouse, not from the active visit.
		warehouseId = applicationModel.getBeatWiseOutletModel().getWarehouseIdForOutlet(OutletId);
		HashMap<String, Product> hashMap = applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseProductHashMap(warehouseId);
	
		StringBuilder Bill = new StringBuilder();
		String NEWLINE = "\n";
		// The txnid is put into the SQL text as a quoted literal.
		int pkid = getIntForSqlQuery("select pk_id from TelvanoNewOrdersBasic where txnid='"+transactionid+"'");
		if(applicationModel.getGetCompanyInfoModel().isBajaAutoCenter())
			Bill.append("Job Description : "+NEWLINE);
		Cursor OrderDetailCursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoNewOrdersDetail where pk_id='"+pkid+"';", null);
		int i=0;
		while (OrderDetailCursor.moveToNext()) {
			String skunitid = OrderDetailCursor.getString(OrderDetailCursor.getColumnIndex("prod_id"));
			String cases = OrderDetailCursor.getString(OrderDetailCursor.getColumnIndex("cases"));
			String units = OrderDetailCursor.getString(OrderDetailCursor.getColumnIndex("units"));
			Logg.d(TAG, " skunitid "+skunitid+" cases: "+cases+" Units:"+units);
			// Every detail SKU must exist in that warehouse catalog.
			PPSkunit skunitstruct = hashMap.get(skunitid).getSkunit();
			String product="";
			// With this company flag, products are numbered and upper-cased, and the quantity
			// lines and blank separators are left out.
			if(applicationModel.getGetCompanyInfoModel().isBajaAutoCenter()){
				i++;
				product = skunitstruct.getName().toUpperCase();
				Bill.append(i+"."+product+NEWLINE);
			}else{
				product = skunitstruct.getName();
				Bill.append("Product : "+product+NEWLINE);
			}
			if(!applicationModel.getGetCompanyInfoModel().isBajaAutoCenter()){
				// qtyincases 0 prints cases and units, 1 only cases, 2 only units, and any other
				// value neither.
				final int qtyInCases=NumberUtils.parseInt(applicationModel.getGetCompanyInfoModel().getqtyincases());
				switch (qtyInCases) {
				case 0:
					Bill.append("Cases : "+cases+"\n");
					Bill.append("Units : "+units+"\n");
					break;
				case 1:
					Bill.append("Cases : "+cases+"\n");
					break;
				case 2:
					Bill.append("Units : "+units+"\n");
					break;
				default:
					break;
				}
				
			}
					
			// The company header is read again for every detail line using fixed column positions;
			// the last row wins, and under the company flag the TIN is blanked.
			Cursor companyyCursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoCompanyInfo;", null);
			while (companyyCursor.moveToNext()) {
				mCompanyName = companyyCursor.getString(2);
				mCompanyAddress = companyyCursor.getString(3);
				mPhone = companyyCursor.getString(4);
				mTin = companyyCursor.getString(6);
				mTnc = companyyCursor.getString(15);
				mLbtNo = companyyCursor.getString(88);
				mRetailInvoice = companyyCursor.getString(89);
				setName(mCompanyName);
				setAddress(mCompanyAddress);
				setPhone(mPhone);
				if(applicationModel.getGetCompanyInfoModel().isBajaAutoCenter())
					setTin("");
				else
					setTin(mTin);
				setTnc(mTnc);
				setLbtNo(mLbtNo);
				setRetailInvoice(mRetailInvoice);
			}
			companyyCursor.close();
			if(!applicationModel.getGetCompanyInfoModel().isBajaAutoCenter())
				Bill.append(NEWLINE);
		}
		OrderDetailCursor.close();

		/*
		 * Grand Total 
		 */
		String totalAmount = getStringForSqlQuery("select amount from TelvanoNewOrdersBasic where txnid='"+transactionid+"';");
		// The total comes from the stored order amount, not from summing the lines.
		setGrandTotal(NumberUtils.parseDouble(NumberUtils.roundOff(NumberUtils.parseDouble(totalAmount))));
		return Bill;
	}
	

	/**Builds the invoice text for a sale from its detail rows
	 * @param invoiceid
	 * @return StringBuilder : Invoice Info */
	@SuppressLint("DefaultLocale")
	private StringBuilder populateSalesDetails(String invoiceid,String OutletId,boolean isskuCodewise) {
		
		String product = "";
		String Cases = "";
		String Units = "";
		String Unitspercase = "";
		String discountpercent = "";
		String skunitid = "";
		String status = "";
		String price = "";
		double Prc = 0.0;
		String vat = "";
		int upc = 0;
		double mvat;
		double monlyvatt;
		double quantity;
		String NEWLINE = "\n";
		String warehouseId = "0";
		String productHeading="PRODUCT";
		String qtyHeading="QTY";
		String pricePerUnitHeading="PRICE";
		String vatPerUnitHeading="VAT";
		String amountHeading="AMOUNT";

		// Prices come from the catalog of the outlet's warehouse, not from the stored detail rows.
		warehouseId = applicationModel.getBeatWiseOutletModel().getWarehouseIdForOutlet(OutletId);				
		HashMap<String, Product> hashMap = applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseProductHashMap(warehouseId);
		
		// gross amount is used below to derive the discount shown on the invoice
		String grossAmount = getStringForSqlQuery("select gross_amount from TelvanoDSMain where invoice_id = '"+invoiceid+"';");
		
		StringBuilder Bill = new StringBuilder();
		// The sku-code layout needs product info and returns empty text without it.
		if(isskuCodewise){
			
			if(applicationModel.getProductInfoApiModel().getProductInfo() == null)
				return new StringBuilder();
		}
			

		Cursor detailDSCursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoDSDetail where invoice_id='"+invoiceid+"';", null);
		// An invoice with no detail rows prints nothing and leaves GrandTotal and GrandVat
		// unchanged; GrandDiscount is still set at the end.
		if (detailDSCursor != null && detailDSCursor.getCount() > 0) {
			if(isskuCodewise){
				
				// With VAT shown, the header is five fixed-width columns of 15, 5, 8, 6 and 8
				// characters, with the price column titled B.PRICE; otherwise it is one short
				// header line.
				if (applicationModel.getGetCompanyInfoModel().isShowvatinprintreceipt()) {
					pricePerUnitHeading="B.PRICE";
					String printHeader = StringUtil.getStringFixedLength(productHeading, 15, 1)
							+ StringUtil.getStringFixedLength(qtyHeading, 5, 2)
							+ StringUtil.getStringFixedLength(pricePerUnitHeading, 8, 2)
							+ StringUtil.getStringFixedLength(vatPerUnitHeading, 6, 2)
							+ StringUtil.getStringFixedLength(amountHeading, 8, 2)
							+ NEWLINE;
					if (productHeading != null) {
						int length = productHeading.length();
						int index = 25;
						while (index < length) {
							printHeader = printHeader
									+ StringUtil.getStringFixedLength(productHeading.substring(index), 25, 1) + NEWLINE;
						}
					}
					Bill.append(printHeader);
				} else {
							
					Bill=Bill.append("Product  Qty    /unit  Amount ");
					Bill.append(NEWLINE);
				}
			}
				while (detailDSCursor.moveToNext()) {
					
					// Detail columns are read by position 1 to 6: invoice, SKU, cases, units,
					// discount percent and status.
					String invoiceId = detailDSCursor.getString(1);
					skunitid = detailDSCursor.getString(2);
					PPSkunit ppskunit = applicationModel.getProductInfoApiModel().getProductInfo().getSkunit(skunitid);
					Cases = detailDSCursor.getString(3);
					Units = detailDSCursor.getString(4);
					// The sku-code layout shows total units, e.g. 2 cases of 12 plus 3 units print
					// as 27.
					if(isskuCodewise){
						
						final String unitperCase=ppskunit.getUnitspercase();
						int totUnit=NumberUtils.parseInt(Cases)*NumberUtils.parseInt(unitperCase)+NumberUtils.parseInt(Units);
						Units=totUnit+"";
					}					
					discountpercent = detailDSCursor.getString(5);
					status = detailDSCursor.getString(6);
					Logg.d(TAG, "Test2: " + invoiceId + " skunitid " + skunitid + " " + Cases + " " + Units);
					PPSkunit skunitstruct = null;
					String skuCode="";
					if (hashMap != null) {
						skunitstruct = hashMap.get(skunitid).getSkunit();
						product = skunitstruct.getName();
						Unitspercase=skunitstruct.getUnitspercase();					
						upc = NumberUtils.parseInt(Unitspercase);
						skuCode=skunitstruct.getSkucode();
					}
					if (Units == null | Units.equalsIgnoreCase("") | Units.equalsIgnoreCase(" ")) {

					}
					if (Cases == null | Cases.equalsIgnoreCase("") | Cases.equalsIgnoreCase(" ")) {

					}
					// Free lines use the free SKU price setting.
					if (status.equals("free")) {
						price = applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getFreeskuprice();
						Prc = NumberUtils.parseDouble(price);
					}
					else {
		
						Float dispercent = NumberUtils.parseFloat(discountpercent);
						// Sampling invoices price paid lines at 0; otherwise the catalog price is
						// used.
						if (mSampling.equalsIgnoreCase("1"))
							price = "0";
						else
							if (skunitstruct != null)
								price = skunitstruct.getPrice();
		
						Prc = NumberUtils.parseDouble(price);
		
						// A nonzero price is reduced by the stored discount percent, e.g. 100 with
						// 10 percent gives 90.
						if (Prc == 0) {
							Prc = 0.0;
						} else {
							// discount percent of price
							float discountpercent1 = (NumberUtils.parseFloat(price) * dispercent) / 100;
							Prc = Prc - discountpercent1;
						}
		
						// The discounted price is rounded half up to two places and becomes the
						// printed price text, e.g. 90.0 prints as "90.00".
						BigDecimal temp = new BigDecimal(Prc);
						temp = temp.setScale(2, BigDecimal.ROUND_HALF_UP);
						Prc = temp.doubleValue();
						price = temp.toString();
					}
					if (skunitstruct != null) {
						vat = skunitstruct.getVat();
					}
					if(!isskuCodewise){
						Bill=Bill.append("Product : "+product);
						Bill.append(NEWLINE);
						
						// Same quantity lines as the order bill.
						final int qtyInCases=NumberUtils.parseInt(applicationModel.getGetCompanyInfoModel().getqtyincases());
						switch (qtyInCases) {
						case 0:
							Bill.append("Cases : "+Cases+"\n");
							Bill.append("Units : "+Units+"\n");
							break;
						case 1:
							Bill.append("Cases : "+Cases+"\n");
							break;
						case 2:
							Bill.append("Units : "+Units+"\n");
							break;
						default:
							break;
						}
						
					}
					
					/*
					 *Code for Discount. 
					 */
					double discnt = 0.0;
					
					final int count = applicationModel.getGetAllDiscountsModel().getDiscountCountforOutlet(OutletId);
					final String variableDiscount = applicationModel.getGetCompanyInfoModel().getapplyvariablediscount();
					if(variableDiscount.equalsIgnoreCase("0") && count > 0) {
						final String discount = applicationModel.getGetAllDiscountsModel().getDiscountStringforOutlet(OutletId, skunitid);
						final double disc = (NumberUtils.parseDouble(discount) / 100) * NumberUtils.parseDouble(price);
						final String discount2 = String.valueOf(disc);
						final BigDecimal disco = new BigDecimal(NumberUtils.parseDouble(discount2));
						disco.setScale(2, BigDecimal.ROUND_HALF_UP);
						GrandDiscount += NumberUtils.parseDouble(discount2) * 
								((NumberUtils.parseDouble(Cases) * NumberUtils.parseDouble(Unitspercase)) + NumberUtils.parseDouble(Units));
					}
					double priceAfterDiscount=NumberUtils.parseDouble(price.trim())-discnt;
					// VAT is contained in the price, so the VAT part is price × v / (100 + v),
					// e.g. a price of 118 at 18 percent holds 18.
					double vatPercent=NumberUtils.parseDouble(vat.trim());
					double vatt;
					// The sku-code layout computes VAT for the whole line at once; the labelled
					// layout computes it per unit and multiplies by quantity. For example, 27
					// units at 118 give 486 either way.
					if(isskuCodewise){					
					quantity=NumberUtils.parseDouble(Units.trim());
					vatt=quantity*priceAfterDiscount*vatPercent/(100+vatPercent);
					}
					else{
							quantity = ((upc * NumberUtils.parseDouble(Cases.trim())) + NumberUtils.parseDouble(Units.trim()));
							vatt=priceAfterDiscount*vatPercent/(100+vatPercent);
						}
					mvat=vatt;
					if(isskuCodewise){					
						monlyvatt=vatt;
						}
						else{
							monlyvatt=quantity*vatt;
						}
					
					// The VAT text is formatted to two decimals with a dot. Later
					// code parses it back, for example to get the base price at 345.
					String mStringVat = String.format(Locale.US, "%.2f", mvat);
					String mStringonlyVat = String.format(Locale.US, "%.2f", monlyvatt);
					CompanyId=mApplicationModel.getGetCompanyInfoModel().getCompanyId();
					double totalUnits;
					if(isskuCodewise){
						totalUnits = NumberUtils.parseDouble(Units.trim()); 
					}
					else {
						totalUnits = ((upc * NumberUtils.parseDouble(Cases.trim())) + NumberUtils.parseDouble(Units.trim()));
					}
					if(!isskuCodewise){
						// This company flag hides the unit price and line price lines.
						if (!applicationModel.getGetCompanyInfoModel().isVishalNatural()) {
							Bill=Bill.append("Price(per unit) : "+price);
							Bill.append(NEWLINE);
						}
								// For the hard-coded company id, or with the flag above, the
								// per-unit VAT, base price and VAT lines are left out.
								if (!CompanyId.equalsIgnoreCase("161") && !applicationModel.getGetCompanyInfoModel().isVishalNatural()){
								// Base price per unit is price minus per-unit VAT, e.g. 118 − 18 =
								// 100, printed multiplied by total units.
								final double basePrice=NumberUtils.parseDouble(price) - NumberUtils.parseDouble(mStringVat);
								Bill=Bill.append("Vat(per unit) : "+(mStringVat));
								Bill.append(NEWLINE);
								Bill=Bill.append("Base Price : "+(NumberUtils.roundOff(basePrice * totalUnits)));
								Bill.append(NEWLINE);
								Bill=Bill.append("Vat : "+(NumberUtils.roundOff(NumberUtils.parseDouble(mStringonlyVat))));
								Bill.append(NEWLINE);
							}
					}
					// The line total is units times the discounted price, e.g. 27 × 90 = 2430.
					double totalPrice = totalUnits * Prc;
					
					String totPrice = NumberUtils.roundOff(totalPrice);
				
	
						
						if (!applicationModel.getGetCompanyInfoModel().isVishalNatural() && !isskuCodewise) {
							Bill=Bill.append("Price : "+(NumberUtils.roundOff(totalPrice)));
							Bill.append(NEWLINE);
						}
					
					if(isskuCodewise){
						String sku="";
						if (applicationModel.getGetCompanyInfoModel().isShowvatinprintreceipt()) {
							// Base price is price × 100 / (100 + v), e.g. 118 at 18 percent gives
							// 100.
							String basePrice = NumberUtils.roundOff((NumberUtils.parseDouble(price) * 100) / (100 + vatPercent));
							sku = StringUtil.getStringFixedLength(product, 15, 1);
							Units = StringUtil.getStringFixedLength(Units, 5, 2);
							basePrice = StringUtil.getStringFixedLength(basePrice, 8, 2);
							mStringVat = StringUtil.getStringFixedLength(mStringVat, 6, 2);
							totPrice = StringUtil.getStringFixedLength(totPrice, 8, 2);
							Bill=Bill.append(sku+Units+basePrice+mStringVat+totPrice);
							Bill.append(NEWLINE);
						} else {
							// Without VAT the row is SKU code, units, price and total, each cut to
							// 8, 6, 6 and 7 characters and padded with spaces, e.g. code "AB12"
							// becomes "AB12    ".
							if (totPrice.length() > 7) {
								totPrice = totPrice.substring(0, 7);
							}
		
							if (price.length() > 6) {					
								price = price.substring(0, 6);
							}
		
							if (Units.length() > 6) {
								Units = Units.substring(0, 6);
							}
		
							if (skuCode.length() > 8) {
								skuCode = skuCode.substring(0, 8);
							}
		
							while (skuCode.length() != 8) {
								skuCode = skuCode + " ";
							}
		
							while (Units.length() != 6) {
								Units = Units + " ";
							}
		
							while (price.length() != 6) {
								price = price + " ";
							}
		
							while (totPrice.length() != 7) {
								totPrice = totPrice + " ";
							}
								
								Bill=Bill.append(skuCode + " "+ Units + " "+ price + " "+ totPrice);
								Bill.append(NEWLINE);
						}
					}
	
					if(isskuCodewise){
						// The sku-code layout adds the whole-line VAT; the labelled layout adds
						// quantity × per-unit VAT. The sum is rounded after each line.
						GrandVat = getGrandVat() + vatt;
					}
					else{
						GrandVat = getGrandVat() + monlyvatt; // for grand vat
					}
						
					setGrandVat(NumberUtils.parseDouble(NumberUtils.roundOff(GrandVat)));
	
					if(isskuCodewise){
						// totalPrice comes from the full unit count and price, before the columns
						// were cut for printing. The other branch computes the count from cases
						// and units per case instead.
						GrandTotal = getGrandTotal()+totalPrice;
					}
					else {
						// The labelled layout recomputes units from cases and units per case and
						// multiplies by the printed price text.
						GrandTotal = getGrandTotal() + ((upc * NumberUtils.parseDouble(Cases)) + NumberUtils.parseDouble(Units)) * NumberUtils .parseDouble(price);
					}
								setGrandTotal(NumberUtils.parseDouble(NumberUtils.roundOff(GrandTotal)));
	
					// The company header fields are re-read for every detail line, and the last
					// row of TelvanoCompanyInfo wins. The column positions are fixed indexes, so
					// changing the table layout shifts them.
					Cursor companyyCursor = applicationModel.getDbHelper().rawQuery("select * from TelvanoCompanyInfo;", null);
					while (companyyCursor.moveToNext()) {
						mCompanyName = companyyCursor.getString(2);
						mCompanyAddress = companyyCursor.getString(3);
						mPhone = companyyCursor.getString(4);
						mTin = companyyCursor.getString(6);
						mTnc = companyyCursor.getString(15);
						mLbtNo = companyyCursor.getString(88);
						mRetailInvoice = companyyCursor.getString(89);
						this.setName(mCompanyName);
						this.setAddress(mCompanyAddress);
						this.setPhone(mPhone);
						this.setTin(mTin);
						this.setTnc(mTnc);
						this.setLbtNo(mLbtNo);
						this.setRetailInvoice(mRetailInvoice);
					}
					companyyCursor.close();
					Logg.d(TAG, "DISCOUNT "+(GrandDiscount));
					Bill.append(NEWLINE);
	
			}
				detailDSCursor.close();
		}
		// The printed discount is the summed line total minus the stored gross amount, replacing
		// anything added above, e.g. lines of 500 against a gross of 450 give 50.
		GrandDiscount = GrandTotal - NumberUtils.parseDouble(grossAmount);
		return Bill;
	}

	/**
	 * Builds return lines for an invoice from the returns table. Unless returns count as
	 * replacements, it also prints a payable total that depends on the totals getbillDetailsforSku
	 * left for the same invoice.
	 */
	public StringBuilder getReturnDetails(String invoiceid,String outletId){

		String cases ="";
		String units ="";
		
		String product ="";
		String price ="";
		String vat ="";
		String NEWLINE ="\n";
		String status ="purchased";
		String UNDERLINE = "------------------------------\n";
		char BOLD_FONT =  '\b';
		String warehouseId =applicationModel.getBeatWiseOutletModel().getWarehouseIdForOutlet(outletId);
		HashMap<String, Product> hashMap = applicationModel.getProductInfoApiModel().getProductInfo().getWarehouseProductHashMap(warehouseId);
		StringBuilder Bill = new StringBuilder();
		
		String query = "select * from TelvanoDSReturns where invoice_id=?;";
		
		Cursor dsReturncursor =applicationModel.getDbHelper().rawQuery(query,new String[]{invoiceid});
		
		// An invoice with no return rows gives empty text.
		if(dsReturncursor !=null && dsReturncursor.getCount()>0){
			
			boolean isskuCodewise=false;
			
			if(applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getShowPrintReceiptskuCodewise().equalsIgnoreCase("1")){
				isskuCodewise =true;
			}
			
			Bill.append(UiAliasConstantValues.SALE_RETURN+NEWLINE+NEWLINE+UNDERLINE);
			double Total_price = 0;
			double pricevalue = 0;

			// In the sku-code layout without product info, the text is discarded, title included.
			if(isskuCodewise && applicationModel.getProductInfoApiModel().getProductInfo()==null){
				Bill = new StringBuilder();
				
			}
			else{
			
				String productcheck ="PRODUCT";
				String qtycheck ="QTY";
				String pricecheck ="PRICE";
				String vatcheck ="VAT";
				String amountcheck ="AMOUNT";
				
				if(applicationModel.getGetCompanyInfoModel().isShowvatinprintreceipt()){
					pricecheck ="B.PRICE";
				}
				
				if(isskuCodewise){
					
					if(applicationModel.getGetCompanyInfoModel().isShowvatinprintreceipt()){
						String val2 = StringUtil.getStringFixedLength(productcheck, 15, 1);
						val2+=StringUtil.getStringFixedLength(qtycheck,5,2);
						val2+=StringUtil.getStringFixedLength(pricecheck,8,2);
						val2+=StringUtil.getStringFixedLength(vatcheck,6,2);
						val2+=StringUtil.getStringFixedLength(amountcheck,8,2)+NEWLINE;

						if(productcheck!=null){
							int nextindex = 25;
							int len = productcheck.length();
							while(nextindex < len){
								val2+=StringUtil.getStringFixedLength(productcheck.substring(nextindex),25,1)+NEWLINE;
							}
						}
					
						Bill.append(val2);
						
					}
					else{
						Bill.append("Product  Qty    /unit  Amount "+NEWLINE);
					}
				}
				while(dsReturncursor.moveToNext()){
					
					String sku_id=dsReturncursor.getString(dsReturncursor.getColumnIndex("skunit_id"));
					String quantity =dsReturncursor.getString(dsReturncursor.getColumnIndex("quantity"));

					// The sampling flag comes from each return row and overwrites the invoice's
					// flag for the lines that follow.
					mSampling=dsReturncursor.getString(dsReturncursor.getColumnIndex("is_sampling"));
					
					Logg.d(TAG, "Return : "+invoiceid+" skunitid "+
						 sku_id+" "+cases+" "+units);
					
					PPSkunit Info = null;
					String code="";
					
					if(hashMap!=null){
						// Every returned SKU must exist in the warehouse catalog.
						Info =hashMap.get(sku_id).getSkunit();
						product =Info.getName();
						code=Info.getSkucode();
					}
					
					if(status.equals("free")){
						price =applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getFreeskuprice();
						Total_price = NumberUtils.parseDouble(price);
						
					}
					else{
						
						if(mSampling.equalsIgnoreCase("1")){
							price ="0";
						}
						else if(Info != null){
							price =Info.getPrice();
						}
						Total_price = NumberUtils.parseDouble(price);
						
						double total_units	 =NumberUtils.parseDouble(quantity);
						pricevalue = Total_price;
						
						// With an outlet discount for the SKU, Total_price becomes the discounted
						// line total and pricevalue the discounted unit price, e.g. price 100, 3
						// units and 10 percent give 270 and 90. Without a discount, Total_price
						// stays the unit price.
						if(applicationModel.getGetAllDiscountsModel().getDiscountStringforOutlet(outletId,sku_id)!=null){
							String discount =applicationModel.getGetAllDiscountsModel().getDiscountStringforOutlet(outletId,sku_id);
							
							double retent = NumberUtils.parseDouble(discount);
							double retent2 = NumberUtils.parseDouble(discount);
							
							if(Info.getPrice() != null && !Info.getPrice().equalsIgnoreCase( "")){
								
								retent= ((retent/100) * (Double.parseDouble(Info.getPrice())))*total_units;
								
								double returnPrice = (Double.parseDouble(Info.getPrice())*total_units)-retent;
							
								double retPrice = NumberUtils.parseFloat(Info.getPrice()) - (((retent2/100)*(NumberUtils.parseFloat(Info.getPrice()))));
								Total_price = returnPrice;
						
								pricevalue = retPrice;
							}
							
						}
						
						// The total is rounded half up to two places, while the unit price below
						// is rounded half down.
						BigDecimal temp = new BigDecimal(Total_price);
						temp = temp.setScale(2,BigDecimal.ROUND_HALF_UP);
						
						Total_price = temp.doubleValue();
						
						BigDecimal temp1 = new BigDecimal(pricevalue);
						String pricevalue1 = "";
						pricevalue1 =temp1.setScale(2,BigDecimal.ROUND_HALF_DOWN).toString();
						price=pricevalue1;
						
					}
					if(Info!=null)
						vat =Info.getVat();
					
					if(!isskuCodewise){
						Bill.append("Product : "+product+NEWLINE);
						Bill.append("Quantity : "+quantity+NEWLINE);
					}
					
					double vatPercent = NumberUtils.parseDouble(vat.trim());
					double vatt=0d;
					
					// vat is contained in the price, so it is taken out of the gross amount
					if(isskuCodewise){
						// With a discount, Total_price is already a line total; without one, the
						// VAT is scaled by quantity. For example, 270 at 18 percent holds about
						// 41.19.
						if(applicationModel.getGetAllDiscountsModel().getDiscountStringforOutlet(outletId,sku_id)!=null){
							vatt =(Total_price*vatPercent)/(100+vatPercent);
						}else{
							vatt =(NumberUtils.parseDouble(quantity)*Total_price*vatPercent)/(100+vatPercent);
						}
					}
					else{
						vatt =(Total_price*vatPercent)/(100+vatPercent);
					}
					
					double mvat = vatt;
					double monlyvatt =0;
					if(isskuCodewise){
						monlyvatt=vatt;
					}
					else{
						monlyvatt=NumberUtils.parseDouble(quantity)*vatt;
					}
					
					String mStringVat = String.format(Locale.US, "%.2f", mvat);
					String mStringonlyVat = String.format(Locale.US, "%.2f", monlyvatt);
					
					CompanyId =mApplicationModel.getGetCompanyInfoModel().getCompanyId();
					
					double totalUnits = NumberUtils.parseDouble(quantity);
					
					if(!isskuCodewise){
						if(!applicationModel.getGetCompanyInfoModel().isVishalNatural()){
							Bill.append("Price(per unit) : "+price+NEWLINE);
						}
					
						// Same company checks as in the sales bill decide whether the VAT and base
						// price lines appear.
						if(!CompanyId.equalsIgnoreCase("161") && !applicationModel.getGetCompanyInfoModel().isVishalNatural()){
							double BasePrice =NumberUtils.parseDouble(price)-NumberUtils.parseDouble(mStringVat);
							Bill.append("Vat(per unit) : "+mStringVat+NEWLINE);
							
							// With a discount, the base price line is not multiplied by units.
							if(applicationModel.getGetAllDiscountsModel().getDiscountStringforOutlet(outletId,sku_id)!=null){
								Bill.append("Base Price : "+NumberUtils.roundOff(BasePrice)+NEWLINE);
							}
							else{
								Bill.append("Base Price : "+NumberUtils.roundOff(BasePrice*totalUnits)+NEWLINE);
							}
							Bill.append("Vat : "+NumberUtils.roundOff(NumberUtils.parseDouble(mStringonlyVat))+NEWLINE);
						}
					}
					
					double RetrunTotal ;
					// Both branches give the line total, because only the no-discount case still
					// holds a unit price.
					if(applicationModel.getGetAllDiscountsModel().getDiscountStringforOutlet(outletId,sku_id)!=null){
						RetrunTotal =Total_price ;
					}
					else{
						RetrunTotal =totalUnits*Total_price ;
					}
					String TotalPrice =NumberUtils.roundOff(RetrunTotal);
					
					if(!applicationModel.getGetCompanyInfoModel().isVishalNatural() && !isskuCodewise){
						Bill.append("Price : "+NumberUtils.roundOff(RetrunTotal)+NEWLINE);
					}
					
					if(isskuCodewise){
						units = quantity;
						
						if(applicationModel.getGetCompanyInfoModel().isShowvatinprintreceipt()){
							
							String basePrice =NumberUtils.roundOff(NumberUtils.parseDouble(price)*100/(100+vatPercent));
							
							code = StringUtil.getStringFixedLength(product, 15, 1);
							units = StringUtil.getStringFixedLength(units,5,2);
							basePrice=StringUtil.getStringFixedLength(basePrice,8,2);
							mStringVat=StringUtil.getStringFixedLength(mStringVat,6,2);
							TotalPrice=StringUtil.getStringFixedLength(TotalPrice,8,2);

							Bill.append(code + units+ basePrice +mStringVat+TotalPrice+ NEWLINE);
							
						}
						else{
						
							if (TotalPrice.length() > 7) {
								TotalPrice = TotalPrice.substring(0, 7);
							}
							
							if (price.length() > 6) {
								price = price.substring(0, 6);
							}
							
							if (units.length() > 6) {
								units = units.substring(0, 6);
							}

							if (code.length() > 8) {
								code = code.substring(0, 8);
							}
							
							while(code.length()!=8){
								code=code+" ";
							}
							while(units.length()!=6){
								units=units+" ";
							}
							while(price.length()!=6){
								price=price+" ";
							}
							while(TotalPrice.length()!=7){
								TotalPrice=TotalPrice+" ";
							}
							Bill.append(code+" "+units+" "+price+" "+TotalPrice+NEWLINE);
						}
					}
					// Return VAT and return total accumulate per line and are rounded after each
					// one.
					if(isskuCodewise)
						GrandReturnVat =getGrandReturnVat()+vatt;
					else
						GrandReturnVat =getGrandReturnVat()+monlyvatt;
					setGrandReturnVat(NumberUtils.parseDouble(NumberUtils.roundOff(GrandReturnVat)));
				
					if(applicationModel.getGetAllDiscountsModel().getDiscountStringforOutlet(outletId,sku_id)!=null){
						GrandReturnTotal =getGrandReturnTotal()+Total_price;
					}
					else{
						GrandReturnTotal =getGrandReturnTotal()+(NumberUtils.parseDouble(quantity)*Total_price);
					}
					setGrandReturnTotal(NumberUtils.parseDouble(NumberUtils.roundOff(GrandReturnTotal)));
					
					Bill.append(NEWLINE);
					String compquery ="select * from TelvanoCompanyInfo;";
					Cursor companyyCursor =applicationModel.getDbHelper().rawQuery(compquery, null);
					
					while(companyyCursor.moveToNext()){
						
						mCompanyName = companyyCursor.getString(2);
						mCompanyAddress = companyyCursor.getString(3);
						mPhone = companyyCursor.getString(4);
						mTin = companyyCursor.getString(6);
						mTnc = companyyCursor.getString(15);
						mLbtNo = companyyCursor.getString(88);
						mRetailInvoice = companyyCursor.getString(89);
						
						setName(mCompanyName);
						setAddress(mCompanyAddress);
						setPhone(mPhone);
						setTin(mTin);
						setTnc(mTnc);
						setLbtNo(mLbtNo);
						setRetailInvoice(mRetailInvoice);
					}
					
				}
				Bill.append(UNDERLINE);
				
				BigDecimal totalReturnamount = new BigDecimal(GrandReturnTotal);
				
				totalReturnamount = totalReturnamount.setScale(2, BigDecimal.ROUND_HALF_UP);
			
				Bill.append("Total Return Amount :(incl. VAT) : "+totalReturnamount+NEWLINE);
				
				// Payable is sale total minus return total minus discount, e.g. 500 − 120 − 50 =
				// 330. It is printed between underlines after the backspace character held in
				// BOLD_FONT.
				if(!applicationModel.getGetCompanyInfoModel().isReturnAsReplacement()){
					
					double totalPrice =(getGrandTotal())-(getGrandReturnTotal())-getGrandDiscount();
					
					BigDecimal temp = new BigDecimal(totalPrice);
					temp = temp.setScale(2,BigDecimal.ROUND_HALF_UP);
					String TOTAL_PRICE = "Total Payable Amount (incl. VAT) : " + temp + NEWLINE;
					Bill.append(UNDERLINE+BOLD_FONT+TOTAL_PRICE+UNDERLINE);
				}
			}
		}
		
		return Bill;
		
	}
	
	/**
	 * Lists an outlet's collections for today. fordates is matched with LIKE against today's date
	 * text, so any stored value containing it counts.
	 */
	public StringBuilder getCollectionsDetails(String Outlet_id) {
		StringBuilder bill = new StringBuilder();
		
		String fordates=DateTimeUtil.getTodayFordate();

		String whereClause = "outlet_id=? and fordates LIKE ?";
		String args[] = { Outlet_id, "%" + fordates + "%" };
		Cursor collectionscursor = mApplicationModel.getDbHelper().query("TelvanoCollections", null, whereClause, args, null, null, null); 
		
		if(collectionscursor!=null && collectionscursor.getCount()>0){
			bill.append("COLLECTIONS\n\n------------------------------\n");
		
			while(collectionscursor.moveToNext()){
				String amount = collectionscursor.getString(collectionscursor.getColumnIndex("amount"));
				String mode = collectionscursor.getString(collectionscursor.getColumnIndex("mode"));
				String txnhdr = collectionscursor.getString(collectionscursor.getColumnIndex("transaction_num"));
				String bankname = collectionscursor.getString(collectionscursor.getColumnIndex("bank_name"));
				String collectionDate = collectionscursor.getString(collectionscursor .getColumnIndex("created"));
				
				bill.append("Amount : "+amount+"\n");
				bill.append("Mode : "+mode+"\n");
				bill.append("Date : "+collectionDate+"\n");
				
				// Online payments add the transaction id and bank; cheque payments add the cheque
				// number and bank.
				if(mode != null && mode.equalsIgnoreCase("online")){
					bill.append("TXN ID : "+txnhdr+"\n");
					bill.append("Bank Name : "+bankname+"\n");
				}
				else if(mode != null && (mode.equalsIgnoreCase("check") || mode.equalsIgnoreCase("cheque"))){
					bill.append("DD/Check No : "+txnhdr+"\n");
					bill.append("Bank Name : "+bankname+"\n");
				}
				bill.append("\n");
			}
			collectionscursor.close();
		}
		
		return bill;
	}

	/**
	 * Sets print_ready to 1 for the invoice, the flag the header insert left at 0.
	 */
	public void updateDSMainTableDone(String InvoiceId) {
		
		ContentValues values = new ContentValues();
		values.put("print_ready", 1);
		applicationModel.getDbHelper().update("TelvanoDSMain", values, "invoice_id=?", new String[]{InvoiceId});
		
	}
	
	/**
	 * Copies the outlet of a saved sale or order into the active visit for printing. Sales headers
	 * are read by column positions 2 and 3, orders look up name and address in the beat-wise
	 * outlets table, and with several rows the last one wins.
	 */
	public void updateOutletDetailsForPrinter(String transactionHdr,boolean isDS) {
		
		if(isDS){
			String query = "select * from TelvanoDSMain where invoice_id=?;";
			Cursor cursor = applicationModel.getDbHelper().rawQuery(query, new String[]{transactionHdr});
			while(cursor.moveToNext()){
				String outlet_id = cursor.getString(2);
				String outlet_name = cursor.getString(3);//outlet_name
				
				mVisit.setOutletId(outlet_id);
				mVisit.setOutletName(outlet_name);
				String query1 = "select address from TelvanoBeatWiseOutlets where outlet_id = "+"'"+outlet_id+"';";
				
				String outlet_address =getStringForSqlQuery(query1);
				
				mVisit.setOutletAddress(outlet_address);
				
			}
		}
		else
		{
			String query = "select * from TelvanoNewOrdersBasic where txnid=?;";
			Cursor cursor = applicationModel.getDbHelper().rawQuery(query, new String[]{transactionHdr});
			while (cursor.moveToNext()) {
				String outlet_id = cursor.getString(cursor.getColumnIndex("outlet_id"));
				mVisit.setOutletId(outlet_id);

				//get outlet name
				String name_query = "select name from TelvanoBeatWiseOutlets where outlet_id = " + "'" + outlet_id + "';";
				String outlet_name = getStringForSqlQuery(name_query);
				mVisit.setOutletName(outlet_name);

				//get outlet address
				String address_query = "select address from TelvanoBeatWiseOutlets where outlet_id = " + "'" + outlet_id + "';";
				String outlet_address = getStringForSqlQuery(address_query);
				mVisit.setOutletAddress(outlet_address);

			}
		}
		
	}
	/**
	 * The three fragments are put into the SQL text unchanged, and the caller owns the returned
	 * cursor and must close it.
	 */
	public Cursor getcursorfromQuery(String what,String from,String where){
		String query = "select "+what+" from "+from+" where "+where+";";
		return applicationModel.getDbHelper().rawQuery(query, null);
	}
	
	public double getGrandDiscount() {
		return GrandDiscount;
	}

	public void setGrandDiscount(double grandDiscount) {
		GrandDiscount = grandDiscount;
	}

	public double getGrandVat() {
		return GrandVat;
	}

	public void setGrandVat(double grandVat) {
		GrandVat = grandVat;
	}
	
	public double getGrandReturnTotal() {
		return GrandReturnTotal;
	}

	public void setGrandReturnTotal(double grandReturnTotal) {
		GrandReturnTotal = grandReturnTotal;
	}

	public double getGrandReturnVat() {
		return GrandReturnVat;
	}

	public void setGrandReturnVat(double grandReturnVat) {
		GrandReturnVat = grandReturnVat;
	}

	public double getGrandTotal() {
		return GrandTotal;
	}

	public void setGrandTotal(double grandTotal) {
		GrandTotal = grandTotal;
	}
	public int getRetrn() {
		return retrn;
	}
	public void setRetrn(int retrn) {
		this.retrn = retrn;
	}
	
	/**
	 * A null name is replaced by "" and stored, so this getter never returns null; the other
	 * header getters below do the same.
	 */
	public String getName() {
		if(mCompanyName == null)
			setName("");
		return mCompanyName;
	}

	public void setName(String name) {
		this.mCompanyName = name;
		
	}

	public String getAddress() {
		if(mCompanyAddress == null)
			setAddress("");
		return mCompanyAddress;
	}

	public void setAddress(String address) {
		this.mCompanyAddress = address;
	}

	public String getPhone() {
		if(mPhone == null)
			setPhone("");
		return mPhone;
	}

	public void setPhone(String phone) {
		this.mPhone = phone;
	}

        /**
     * TIN Number getter
     *
     * @return tin
     */
    public String getTin() {
        if (mTin == null) {
            setTin("");
        }
        return mTin;
    }

    /**
     * TIN Number setter
     */
    public void setTin(String tin) {
        mTin = tin;
    }

    /**
     * TNC getter
     */
    public String getTnc() {
        if (mTnc == null) {
            setTnc("");
        }
        return mTnc;
    }

    /**
     * TNC setter
     */
    public void setTnc(String tnc) {
        mTnc = tnc;
    }

    /**
     * LBT Number getter
     */
    public String getLbtNo() {
        if (mLbtNo == null) {
            setLbtNo("");
        }
        return mLbtNo;
    }

    /**
     * LBT Number setter
     */
    public void setLbtNo(String lbtno) {
        mLbtNo = lbtno;
    }

    public String getRetailInvoice() {
        if (mRetailInvoice == null) {
            setRetailInvoice("");
        }
        return mRetailInvoice;
    }

    /**
     * Retail Invoice setter
     *
     */
    public void setRetailInvoice(String retailinvoice) {
        mRetailInvoice = retailinvoice;
    }

    /**
     * Deletes the outlet's draft return rows so the returns inserted next replace them instead of
     * adding to them.
     */
    private void clearReturnsDraft() {
        String outletId = getActiveVisitData().getOutletId();
        mApplicationModel.getDbHelper().delete("TelvanoDSReturns", "outlet_id=?"
            + " AND " + "draft=1", new String[]{outletId});
    }

    /*
     * Inserts the modified return items of the active visit into the DS returns table
     * and records the pending payment for the returned amount.
     */

    public void insertDSReturns(String mInvoiceId, String userId, String warehouseId, boolean isDraft, double grossAmount) {
        clearReturnsDraft();
        Collection<PPSkunit> returnlist = getActiveVisitData().getModifiedReturnSalesList();
        String outletId = getActiveVisitData().getOutletId();
        String outlet_type = getActiveVisitData().getPjpOutlet();
        int i = 1;
        double totalAmtount = 0;
        for (PPSkunit item1 : returnlist) {
            String sku = item1.getId();
            String units = item1.getUnits();
            String cases = item1.getCases();
            String unitpercase = item1.getUnitspercase();
            // Quantity is converted to units, e.g. 2 cases of 6 plus 1 unit gives 13; lines
            // totalling 0 are skipped.
            int totalUnit = NumberUtils.parseInt(cases)
                    * NumberUtils.parseInt(unitpercase) + NumberUtils.parseInt(units);
            if(totalUnit==0) {
                continue;
            }
            // The return value is price times units and adds into the visit's return total.
            double amt = NumberUtils.parseDouble(item1.getPrice()) * totalUnit;
            units = String.valueOf(totalUnit);
            totalAmtount +=amt;
            String transaction_id = mInvoiceId;
            Logg.d(TAG, "**INSERTING DSRETURNTABLE**");
            Logg.d(TAG, "*INSERTING return items\n sku" + sku + " units-> " + units
                    + " transaction_id " + transaction_id);
            if (!units.trim().equalsIgnoreCase("0")) {
                // The loadout table is changed only for SKUs that are not in the loadout yet.
                boolean isloadoutColumnExists = applicationModel.getLoadoutModel().isLoadoutPresent(sku);
                if(!isloadoutColumnExists) {
                    applicationModel.getLoadoutModel().updateLoadoutTable(sku, item1.getReason(), units);
                }
                String mTransactionId = transaction_id;
                // An unknown reason name triggers a reload of the reasons and one more lookup; if
                // it is still unknown, "" is stored.
                String reasonId = applicationModel.getReturnReasonModel().getReturnId(item1.getReason());
                if (reasonId == null) {
                    applicationModel.getReturnReasonModel().retrieveReason();
                    reasonId = applicationModel.getReturnReasonModel().getReturnId(
                            item1.getReason());
                }
                if (reasonId == null) {
                    reasonId = "";
                }
                insertInvoiceDSReturnsTable(mTransactionId, outletId, reasonId, sku, units, userId, item1.getBatchNumber(), item1.getDate(), outlet_type, warehouseId, isDraft, item1.getReason());
                i++;
            }
        }
        // The return total is stored on the visit even when it is zero.
        mVisit.setGrossReturnAmount(totalAmtount);
        // A pending payment of type "salereturn" is recorded for positive returns, carrying the
        // sale's gross amount and a time two seconds ahead.
        if(totalAmtount>0){
            applicationModel.getPendingPaymentModel().insertPendingPayment(getActiveVisitData().getOutletId(),
            mInvoiceId,NumberUtils.roundOff(totalAmtount),  getTodaysDateForReturn(), "salereturn", grossAmount);
        }
    }

    /**
     * Current time moved two seconds ahead, e.g. 10:00:59 becomes 10:01:01, formatted in the
     * default locale.
     */
    public String getTodaysDateForReturn() {
        Date date = new Date();
        date.setSeconds(date.getSeconds() + 2);
        SimpleDateFormat iDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return iDate.format(date);
    }

    private void insertInvoiceDSReturnsTable(String transactionid, String outletID, String reason, String sku, String units, String userId, String batchNo, String mfgData, String outlet_type, String warehouseId, boolean isDraft, String reasonName) {
        Logg.d(TAG, "Inserting into Sales Returns Table");
        // The same transaction id is passed twice to the returns sub model.
        applicationModel.getVisitsModel().getSalereturnModel().insertInvoiceDSReturnsTable(transactionid, outletID, reason, sku, units, transactionid, userId, batchNo, mfgData, outlet_type, warehouseId, isDraft, reasonName);

    }


    /*
     * Generates and returns the invoice id for the given user
     */
    public String setInvoiceData(String sUserId) {
        String invoiceId = BasicUtil.getInvoiceId(sUserId);
        Logg.d(TAG, "InvoiceID: " + invoiceId);
        return invoiceId;
    }

    /**
     * Checks only in sale mode, and SKUs not in the loadout are never limited. With sold products,
     * each loadout SKU's sale quantity must fit its available stock, adjusted for returns when
     * returns count as replacements; without sold products, only the replacement returns are
     * checked.
     */
    public boolean isAllowedSale() {
        boolean allowed = true;
        double quantity;
        if(!mSale) return allowed;
        double loadoutQuantity;
        NewVisit visitData = getActiveVisitData();
        HashMap<String, PPSkunit> modifiedProducts = visitData.getModifiedProductsHashmap();
        HashMap<String, LoadoutData> loadoutProducts = applicationModel.getLoadoutModel().getLoadoutHashMap();
        HashMap<String, PPSkunit> returnList = applicationModel.getVisitsModel().getActiveVisitData().getModifiedReturnsHashmap();
        Logg.d(TAG, "Modified products size: " + modifiedProducts.size() + ", Loadout size: " + loadoutProducts.size());
        String loadouts = "";
        for (String skuId : loadoutProducts.keySet()) {
            loadouts += " " + skuId;
        }
        Logg.d(TAG, "Loadouts: " + loadouts);
        if (modifiedProducts != null && !modifiedProducts.isEmpty()) {
   for (PPSkunit skunit : modifiedProducts.values()) {
                Logg.d(TAG, "Modified product: " + skunit.getId());
                if (loadoutProducts.containsKey(skunit.getId())) {
                    LoadoutData loadoutData = loadoutProducts.get(skunit.getId());
                    // Available stock depends on whether returns count as replacements.
                    loadoutQuantity = loadoutData.getAvailableStock(applicationModel.getGetCompanyInfoModel().isReturnAsReplacement());
                    quantity = NumberUtils.parseDouble(skunit.getQuantity());//Sale quantity
                    //To get  total quantity based on Regular and replacement product.
                    if (applicationModel.getGetCompanyInfoModel().isReturnAsReplacement()) {
                        boolean Isreturnedvalue = returnList.containsKey(skunit.getId());//To get Availble stock if return not for same product
                        // When the sold SKU is not itself returned, each returned SKU must fit its
                        // own loadout stock. A returned SKU missing from the loadout has stock 0,
                        // so any positive return makes the sale not allowed.
                        if (!Isreturnedvalue) {
                            for (PPSkunit skunit1 : returnList.values()) {
                                double totalunits = 0;
                                double loadoutQuantity1 = 0.0;
                                if (loadoutProducts.containsKey(skunit1.getId())) {
                                    LoadoutData loadoutData1 = loadoutProducts.get(skunit1.getId());
                                    loadoutQuantity1 = loadoutData1.getAvailableStock(applicationModel.getGetCompanyInfoModel().isReturnAsReplacement());
                                }
                                boolean Isreturnedvalue1 = returnList.containsKey(skunit1.getId());
                                if (Isreturnedvalue1) {
                                    PPSkunit ppsku = returnList.get(skunit1.getId());
                                    double cases = NumberUtils.parseDouble(ppsku.getCases());
                                    double units = NumberUtils.parseDouble(ppsku.getUnits());
                                    double unitpercase = NumberUtils.parseDouble(ppsku.getUnitspercase());
                                    totalunits = (cases * unitpercase) + units;
                                    if (totalunits > loadoutQuantity1) {
                                        allowed = false;
                                        break;
                                    }
                                }
                            }
                        } else {
                            // When the sold SKU is also returned, its returned units come out of
                            // the stock first and must still fit. For example, stock 20 with 5
                            // returned leaves 15, and the sale may then take at most 15.
                            PPSkunit ppsku = returnList.get(skunit.getId());
                            double cases = NumberUtils.parseDouble(ppsku.getCases());
                            double units = NumberUtils.parseDouble(ppsku.getUnits());
                            int unitpercase = NumberUtils.parseInt(ppsku.getUnitspercase());
                            double totalunits = (unitpercase * cases) + units;
                            loadoutQuantity -= totalunits;
                            if (totalunits > loadoutQuantity) {
                                return false;
                            }
                        }
                    }
                    Logg.d(TAG, "isAllowedSale() Skunit: " + skunit.getId() + ", LoadoutQuantity: "
                            + loadoutQuantity + ", Sale quantity: " + quantity);
                    //If product contains in loadout, then it is allowed only if qty is less than or
                    //equal to availabe stock of the product
                    if (quantity > loadoutQuantity) {
                        return false;
                    }
                }
            }
            // A false set by the return loop is returned only if no SKU failed before the loop
            // ends.
            return allowed;
        }
        allowed = true;
        // With no sold products and replacement returns, each returned SKU must fit its loadout
        // stock.
        if (applicationModel.getGetCompanyInfoModel().isReturnAsReplacement()) {
            for (PPSkunit skunit : returnList.values()) {
                double totalunits = 0;
                double loadoutQuantity1 = 0.0;
                if (loadoutProducts.containsKey(skunit.getId())) {
                    LoadoutData loadoutData1 = loadoutProducts.get(skunit.getId());
                    loadoutQuantity1 = loadoutData1.getAvailableStock(applicationModel.getGetCompanyInfoModel().isReturnAsReplacement());
                }
                boolean Isreturnedvalue1 = returnList.containsKey(skunit.getId());
                if (Isreturnedvalue1) {
                    PPSkunit ppsku = returnList.get(skunit.getId());
                    double cases = NumberUtils.parseDouble(ppsku.getCases());
                    double units = NumberUtils.parseDouble(ppsku.getUnits());
                    double unitpercase = NumberUtils.parseDouble(ppsku.getUnitspercase());
                    totalunits = (cases * unitpercase) + units;
                    if (totalunits > loadoutQuantity1) {
                        allowed = false;
                        break;
                    }
                }
            }
        }
        return allowed;
    }

    /*
    * Is ordering valid for current order
    */
    public boolean isAllowedOrder() {
        // Forming error message
        String error = "";
        boolean allowed = true;

        // Get active visit info
        NewVisit visitData = getActiveVisitData();

        // The credit check runs only for orders and only with the outlet balance setting on.
        if (!mSale && applicationModel.getGetCompanyInfoModel().isCheckOutletBalanceInOrder()) {
            double outletBalance = NumberUtils.parseDouble(visitData.getBalance());
            double creditLimit = NumberUtils.parseDouble(visitData.getCredit_limit());
            double grossAmount = visitData.getGrossAmount();

            // Available credit is limit minus balance, e.g. limit 10000 and balance 8000 allow
            // 2000, so an order of 2500 is refused; a zero amount always passes.
            double allowedCredit = creditLimit - outletBalance;
            if (grossAmount > 0 && allowedCredit < grossAmount) {
                error = "The Order amount " + grossAmount + " exceeds the Available Credit: " +
                        NumberUtils.roundOff(allowedCredit, 2) + ". Order cannot be placed.";
                allowed = false;
            }
        }
        // The visit's error is reset to "" when the order is allowed.
        visitData.setError(error);

        return allowed;
    }

    /*
     * Is return valid for current order
     */
    public boolean isAllowedReturn() {
        // Forming error message
        String error = "";
        // Any return still showing the "Please select" placeholder reason fails the check; a null
        // map passes.
        boolean allowed = true;

        // Get active visit info
        NewVisit visitData = getActiveVisitData();
        if (visitData.getModifiedReturnsHashmap() != null) {
            for (Map.Entry<String, PPSkunit> entry : visitData.getModifiedReturnsHashmap().entrySet()) {
                PPSkunit skunit = entry.getValue();
                if (skunit.getReason().equalsIgnoreCase("Please select")) {
                    error = "Please select valid " + UiAliasConstantValues.SALE_RETURN + " Reason";
                    allowed = false;
                    break;
                }
            }
        }
        // The error is cleared when every reason is set.
        visitData.setError(error);

        return allowed;
    }

    public void setSale(boolean isSale) {
        mSale = isSale;
    }

    /**
     * Returns the last sqlite sequence value of the sale main table
     * when in sale mode, otherwise of the order main table.
     */
    public int getPrimaryKey() {
        // Reads the last AUTOINCREMENT value handed out for the sales header in sale mode,
        // otherwise for the order header.
        return mSale ? getIntForSqlQuery("select seq from sqlite_sequence where name=\"" + "TelvanoDSMain" + "\";") : getIntForSqlQuery("select seq from sqlite_sequence where name=\"" + "TelvanoNewOrdersBasic" + "\";");
    }

    /**
     * Returns SKU id to quantity for the outlet's last order: it takes the created time of the
     * first main row SQLite returns, then every detail row with that time. Columns 2 and 3 are
     * read by position, and an outlet with no order gives an empty map.
     */
    public LinkedHashMap<String, String> getLastOrder(String outletId) {
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        Cursor cursor1 =
                applicationModel.getDbHelper().
                        rawQuery("select created from " + "TelvanoLastOrderMain"
                                + " where outlet_id = ? LIMIT 1;", new String[]{outletId});
        if (cursor1.moveToNext()) {
            int index = cursor1.getColumnIndex("created");
            String created = cursor1.getString(index);
            Cursor cursor = applicationModel.getDbHelper()
                    .rawQuery("select * from " + "TelvanoLastOrderDetail"
                            + " where outlet_id = ? AND " + "created" + " = ?; ", new String[]{outletId, created});
            while (cursor.moveToNext()) {
                String quantity = cursor.getString(3);
                String sku = cursor.getString(2);
                result.put(sku, quantity);
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        if (cursor1 != null && !cursor1.isClosed()) {
            cursor1.close();
        }

        return result;

    }

    /**
     * Outlet discounts weighted by line value, as a percent of the price or MRP total. For
     * example, 2 × 100 at 10 percent and 4 × 50 at 5 percent give 30 on 400, so 7.5; no lines give
     * 0.
     */
    public double getAllowedDiscount() {
        double allowedDiscount = 0;
        double totalPrice = 0, totalDiscount = 0;
        double totalMrp = 0;
        boolean transactionInMrp = applicationModel.getGetCompanyInfoModel().isTransactioninmrp();

        Collection<PPSkunit> modifiedSkunits = getActiveVisitData().getModifiedProductList();
        if (modifiedSkunits != null && modifiedSkunits.size() > 0) {
            for (PPSkunit skunit : modifiedSkunits) {
                String sDiscountt = applicationModel.getGetAllDiscountsModel().getDiscountStringforOutlet(getActiveVisitData().getOutletId(), skunit.getId());
                double discount = NumberUtils.parseDouble(sDiscountt);
                double skuGrossPrice = NumberUtils.parseDouble(skunit.getPrice()) * NumberUtils.parseDouble(skunit.getQuantity());
                double skuMrp = NumberUtils.parseDouble(skunit.getMrp()) * NumberUtils.parseDouble(skunit.getQuantity());

                totalPrice += skuGrossPrice;
                totalDiscount += discount * skuGrossPrice / 100;
                totalMrp += skuMrp;
            }
        }

        if (transactionInMrp) {
            //Transaction is in MRP, so get allowed discount using totalMrp and totalDiscount
            if (totalMrp > 0) {
                allowedDiscount = ((totalDiscount / totalMrp) * 100);
            }
        } else {
            //Transaction is in PRICE, so get allowed discount using totalPrice and totalDiscount
            if (totalPrice > 0) {
                allowedDiscount = ((totalDiscount / totalPrice) * 100);
            }
        }
        return allowedDiscount;
    }

    /**
     * Stores the retailer email list for one invoice.
     */
    public void setEmailToRetailerList(String emailToRetailerList, String invoiceId) {
        ContentValues values = new ContentValues();
        values.put("invoice_id", invoiceId);
        values.put("email_id", emailToRetailerList);
        applicationModel.getDbHelper().insert(
                "TelvanoEmailInvoiceToRetailer", null,
                values);

    }

    /**
     * Same as getLastOrder but for sales, reading the detail columns by name.
     */
    public LinkedHashMap<String, String> getLastSale(String outletId) {
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        Cursor cursor1 =
                applicationModel.getDbHelper().
                        rawQuery("select created from " + "TelvanoLastSaleMain"
                                + " where outlet_id = ? LIMIT 1;", new String[]{outletId});
        if (cursor1.moveToNext()) {
            int index = cursor1.getColumnIndex("created");
            String created = cursor1.getString(index);
            Cursor cursor = applicationModel.getDbHelper()
                    .rawQuery("select * from " + "TelvanoLastSaleDetail"
                            + " where outlet_id = ? AND " + "created" + " = ?; ", new String[]{outletId, created});
            while (cursor.moveToNext()) {
                String quantity = cursor.getString(cursor.getColumnIndex("quantity"));
                String sku = cursor.getString(cursor.getColumnIndex("skunit_id"));
                result.put(sku, quantity);
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        if (cursor1 != null && !cursor1.isClosed()) {
            cursor1.close();
        }
        return result;
    }

//Saves the workflow reason id selected for the invoice
public void saveWorkFlowReason(String invoiceId, String reason) {
    // The reason name is mapped to its id; an unknown name stores a null reason id.
    String workFlowId = applicationModel.getWorkFlowReasonModel().getWorkFlowReasonHashMap().get(reason);
    ContentValues values = new ContentValues();
    values.put("invoice_id", invoiceId);
    values.put("reason_id", workFlowId);
    applicationModel.getDbHelper().insert("TelvanoWorkFlowReasonTracker", null, values);
}

    /**
     * Writes to the same table as saveWorkFlowReason, with the id given directly.
     */
    public void saveNotFocusSkuReason(String invoiceId, String reasonId) {
        ContentValues values = new ContentValues();
        values.put("invoice_id", invoiceId);
        values.put("reason_id", reasonId);
        applicationModel.getDbHelper().insert("TelvanoWorkFlowReasonTracker", null, values);
    }

    public AgeingReportModel getAgeingReportModel() {
        return mAgeingReportModel;
    }

    public void setAgeingReportModel(AgeingReportModel ageingReportModel) {
        mAgeingReportModel = ageingReportModel;
    }

    /**
     * Starts the retailer picture row with terms unchecked; updateTelvanoOrderRetailerDetail later
     * adds the image and sets the terms to "1".
     */
    public void insertTelvanoOrderRetailerPicDetail(String invoiceId, String warehouseId) {
        ContentValues values = new ContentValues();
        values.put("transaction_id", invoiceId);
        values.put("checked_terms", "0");
        values.put("fromwarehouse_id", warehouseId);
        applicationModel.getDbHelper().insert(
                "TelvanoOrderRetailerPic", null, values);
    }

    public void updateTelvanoOrderRetailerDetail(String invoiceId, byte[] pic) {
        ContentValues values = new ContentValues();
        values.put("image", pic);
        values.put("checked_terms", "1");
        applicationModel.getDbHelper().update(
                "TelvanoOrderRetailerPic", values,
                "transaction_id=?", new String[]{invoiceId});

    }

    /**
     * Writes one row per catalog category with a positive quantity on this visit. Type 1 discounts
     * are per unit, e.g. amount 1000 with 2 off on 10 units gives 980; other types are a percent
     * of the amount, e.g. 5 percent gives 950.
     */
    public void insertCategoryTotal() {
        if (applicationModel.getProductInfoApiModel().getProductInfo() != null) {
            for (Category category : applicationModel.getProductInfoApiModel().getProductInfo().getCategories()) {
                float total = 0;
                CategoryAmount categoryAmount = getActiveVisitData().getCategoryAmountHashMap().get(category.getCategory().getId());
                if (categoryAmount != null) {
                    String totalCategoryQuantityStr = getActiveVisitData().getTotal(categoryAmount.getCategoryId());
                    total = NumberUtils.parseFloat(totalCategoryQuantityStr);
                    if (!(total <= 0)) {
                        ContentValues values = new ContentValues();
                        values.put("category_id", categoryAmount.getCategoryId());
                        values.put("category_name", category.getCategory().getName());
                        float amountVal = NumberUtils.parseFloat(categoryAmount.getAmount());
                        float discountVal = NumberUtils.parseFloat(categoryAmount.getDiscount());

                        String amountTotal;
                        float discount;
                        if (categoryAmount.getDiscountType() == 1) {
                            discount = discountVal * total;
                            amountTotal = NumberUtils.roundOff(amountVal - discount);
                        } else {
                            discount = ((amountVal) * discountVal) / 100;
                            amountTotal = NumberUtils.roundOff(amountVal - discount);

                        }

                        values.put("price", "" + amountTotal);
                        values.put("quantity", totalCategoryQuantityStr);
                        values.put("unit", categoryAmount.getUnit());
                        applicationModel.getDbHelper().insert(
                                "TelvanoCategoryOrderSale", null, values);
                    }
                }
            }
        }
    }

    /**
     * No value, an empty value or "true" all mean the title bar is shown.
     */
    public boolean getSelectedTitleBar() {
        String status = getStringForSqlQuery("select * from " + "TelvanoTitleBarStatus" + ";");
        return (status == null || status.equalsIgnoreCase("true") || status.equalsIgnoreCase("")) ? true : false;
    }

    /**
     * The table is cleared and given one row holding "true" or "false".
     */
    public void saveTitleStatustoDb(boolean titleLogoLayout) {
        applicationModel.clearTable("TelvanoTitleBarStatus");
        ContentValues values = new ContentValues();
        String status ="false";
        if(titleLogoLayout){
            status="true";
        }
        values.put("isvisible", status);
        applicationModel.getDbHelper().insert(
                "TelvanoTitleBarStatus", null, values);

    }

    public MultipleActivityFormModel getMultipleActivityForm() {
        return mMultipleActivityForm;
    }

	public void setMultipleActivityForm(MultipleActivityFormModel multipleActivityForm) {
		mMultipleActivityForm = multipleActivityForm;
	}

	public String getOwnerNameFromDb(String outletId) {
		// This lookup and the three below return "" when the outlet or the column value is
		// missing.
		String ownerName = queryFirstString("select ownername from TelvanoBeatWiseOutlets where outlet_id=?;", new String[] { outletId });
		if (ownerName == null)
			ownerName = "";
		return ownerName;
	}

	public String getTaxNoFromDb(String outletId) {
		String taxNo = queryFirstString("select taxno from TelvanoBeatWiseOutlets where outlet_id=?;", new String[] { outletId });
		if (taxNo == null)
			taxNo = "";
		return taxNo;
	}

	public String getFssaiNoFromDb(String outletId) {
		String fssaiNo = queryFirstString("select fssaino from TelvanoBeatWiseOutlets where outlet_id=?;", new String[] { outletId });

		if (fssaiNo == null)
			fssaiNo = "";
		return fssaiNo;
	}

	public String getPhoneNumber(String outletId) {

		String phoneNumber = queryFirstString("select phone_number from TelvanoBeatWiseOutlets where outlet_id=?;", new String[] { outletId });

		if (phoneNumber == null)
			phoneNumber = "";
		return phoneNumber;
	}

	/**
	 * Returns the approximate delivery date and time text for an order, or an empty string if none is stored.
	 */
	public String getDeleliveryTimeFromDb(String invoiceOrTransactionId) {
		// The stored text is read with the pattern yyyy-MM-dd hh:mm:ss and printed as a dd/MM/yyyy
		// date and a 12-hour time; no row gives "".
		String deliveryInfo = queryFirstString("select deliverytime from TelvanoNewOrdersBasic where txnid=?;", new String[] { invoiceOrTransactionId });
		if (deliveryInfo == null)
			deliveryInfo = "";
		else {
			String deliveryDate = DateTimeUtil.changeDateFormat(deliveryInfo, "dd/MM/yyyy", "yyyy-MM-dd hh:mm:ss");
			String deliveryTime = DateTimeUtil.changeDateFormat(deliveryInfo, "hh:mm aa", "yyyy-MM-dd hh:mm:ss");

			deliveryInfo = "Approx. Delivery\nDate : " + deliveryDate + "\nTime : " + deliveryTime;
		}
		return deliveryInfo;
	}

	/**
	 * The activity type is always "0", and follow-on and next step come from the multiple activity
	 * form.
	 */
	public void insertLastActivityMain(String created) {

		String outletId = this.getActiveVisitData().getOutletId();
		String comment = this.getActiveVisitData().getNewComment();
		String followon = this.getMultipleActivityForm().getFollowonTime();
		String nextstep = this.getMultipleActivityForm().getNextStep();
		String activitytypeid = "0";

		ContentValues values = new ContentValues();

		values.put("outlet_id", outletId);
		values.put("comment", comment);
		values.put("followon", followon);
		values.put("nextstep", nextstep);
		values.put("activitytype_id", activitytypeid);
		values.put("created", created);
		applicationModel.getDbHelper().insert("TelvanoLastActivityMain", null, values);

	}

	/**
	 * this method makes a hashmap of sku wise created date wise unit counts from the last order details of the active outlet<br>
	 */
	public void setskuWiseOrdersHashMap() {

		String outletId = this.getActiveVisitData().getOutletId();
		// The date list is rebuilt first so it matches the graph data built below.
		setDistinctDateArrayList();
		String skunitid, qty, date;
		int quantity;

		Cursor itemCursor = applicationModel.getDbHelper().rawQuery(
				"select * from TelvanoLastOrderDetail where outlet_id=? order by datetime(created) ;", new String[] { String.valueOf(outletId) });

		// The columns are read by position (2 = SKU unit id, 3 = quantity, 7 = created) from
		// "select *". These indexes depend on the column order of TelvanoLastOrderDetail. Rows
		// arrive sorted by created time, so the inner maps keep their dates in ascending order.
		while (itemCursor.moveToNext()) {

			skunitid = itemCursor.getString(2);
			qty = itemCursor.getString(3);
			date = itemCursor.getString(7);
			quantity = NumberUtils.parseInt(qty);

			// The date is reduced to day level, so rows of the same day for the same SKU add up,
			// e.g. 5 and 7 give 12.
			date = DateTimeUtil.changeDateFormat(date, "dd MMM yyyy", "yyyy-MM-dd HH:mm:ss");

			if (mOrdersSkuWiseHashmapForGraph != null && mOrdersSkuWiseHashmapForGraph.containsKey(skunitid)) {

				LinkedHashMap<String, Integer> dateUnitsHashMap = mOrdersSkuWiseHashmapForGraph.get(skunitid);

				if (dateUnitsHashMap != null && dateUnitsHashMap.containsKey(date)) {

					Integer currentQty = dateUnitsHashMap.get(date);
					currentQty = currentQty + quantity;
					dateUnitsHashMap.put(date, currentQty);
					mOrdersSkuWiseHashmapForGraph.put(skunitid, dateUnitsHashMap);
				} else {
					if (dateUnitsHashMap == null) {
						dateUnitsHashMap = new LinkedHashMap<String, Integer>();
					}
					dateUnitsHashMap.put(date, quantity);
					mOrdersSkuWiseHashmapForGraph.put(skunitid, dateUnitsHashMap);
				}

			} else {

				if (mOrdersSkuWiseHashmapForGraph == null) {
					mOrdersSkuWiseHashmapForGraph = new LinkedHashMap<String, LinkedHashMap<String, Integer>>();
				}

				LinkedHashMap<String, Integer> dateUnitsHashMap = new LinkedHashMap<String, Integer>();
				dateUnitsHashMap.put(date, quantity);
				mOrdersSkuWiseHashmapForGraph.put(skunitid, dateUnitsHashMap);

			}

		}

		if (!itemCursor.isClosed())
			itemCursor.close();
	}

	/**
	 * sets mDistinctDateList--collecting the distinct dates from the lastorderdetails of the active outlet<br>
	 */
	private void setDistinctDateArrayList() {

		// A new list replaces the old one on every call.
		this.mDistinctDateList = new ArrayList<String>();
		String outletId = this.getActiveVisitData().getOutletId();

		String date;

		Cursor distinctDateCursor = applicationModel.getDbHelper().rawQuery(
				"select distinct(created) from TelvanoLastOrderDetail where outlet_id=? order by datetime(created);", new String[] { String.valueOf(outletId) });
		while (distinctDateCursor.moveToNext()) {

			date = distinctDateCursor.getString(0);

			// Times on the same day collapse into one entry, kept in ascending order.
			date = DateTimeUtil.changeDateFormat(date, "dd MMM yyyy", "yyyy-MM-dd HH:mm:ss");

			if (mDistinctDateList != null && !mDistinctDateList.contains(date)) {
				mDistinctDateList.add(date);
			}
		}
		if (!distinctDateCursor.isClosed()) {
			distinctDateCursor.close();
		}
		setDistinctDateList(mDistinctDateList);
	}

	public LinkedHashMap<String, LinkedHashMap<String, Integer>> getOrdersSkuWiseHashmapForGraph() {
		return mOrdersSkuWiseHashmapForGraph;
	}

	public void setOrderSkuWiseHashMapForGraph(LinkedHashMap<String, LinkedHashMap<String, Integer>> orderskuHashMap) {
		this.mOrdersSkuWiseHashmapForGraph = orderskuHashMap;
	}

	/**
	 * Returns null for a SKU with no orders in the graph data.
	 */
	public LinkedHashMap<String, Integer> getOrderDetailsForSku(String skuId) {
		return mOrdersSkuWiseHashmapForGraph.get(skuId);
	}

	public List<String> getDistinctDateList() {

		// An empty list is rebuilt from the database on every call.
		if (mDistinctDateList.isEmpty()) {
			setDistinctDateArrayList();
		}
		return mDistinctDateList;
	}

	public void setDistinctDateList(List<String> distinctDateList) {
		this.mDistinctDateList = distinctDateList;
	}

	/**
	 * gets the activity name from its id. applicable for multiple form activities.
	 */
	public String getActivityFormName(String id) {
		return queryFirstString("select name from TelvanoMultipleActivityForms where id=?;", new String[] { id });
	}

	/**
	 * Returns the first column of the first row or null, and closes the cursor in all cases,
	 * exceptions included.
	 */
	private String queryFirstString(String sql, String[] args) {
		Cursor cursor = applicationModel.getDbHelper().rawQuery(sql, args);
		if (cursor == null)
			return null;
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Returns the current date-time text used as fordates in the rows written here.
	 */
	public String getTodaysDate() {
		return DateTimeUtil.getTodaysDateTime();
	}

	/**
	 * Counts rows not yet done in the given table, and with a date only those whose fordates fall
	 * on that day. The table name is put into the SQL text.
	 */
	public int checkIfDataForPreviousDateAvailable(String table, String date) {
		String sqlQuery = "select count(*) from " + table + " where done='0'";
		String[] args = null;
		if (date != null) {
			sqlQuery += " AND date(fordates)=?";
			args = new String[] { date };
		}

		sqlQuery += ";";

		int count = NumberUtils.parseInt(queryFirstString(sqlQuery, args));
		Logg.d(TAG, "PreviousDateData:->" + table + "::" + count);
		return count;
	}

	/**
	 * this method inserts data into the DSMain Table for a fulfilled order
	 */
	public void insertFulfillOrders(String invoiceid, String discountPercent, double amount, String comment, String todaysDAte, String outletId, String orderId, String billNo, String invoiceDate) {

		Logg.d(TAG, "OrderFulFillment insertion");
		String sLocation = null;
		String sOutletType = "0", draft = null;
		String amnt = String.valueOf(amount);

		// The draft and picture flags are fixed, so the header is always final with all picture
		// checks 0, while the blobs still come from the picture list table.
		boolean isDraft = false;
		draft = "0";
		if (isDraft) {
			draft = "1";
		}

		boolean pictureCheck = false, pictureCheck2 = false, pictureCheck3 = false;
		byte[] pictureByteArray = null, pictureByteArray2 = null, pictureByteArray3 = null;

		int iPictureCheck = 0, iPictureCheck2 = 0, iPictureCheck3 = 0;
		Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from BizompictureList;", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				pictureByteArray = cursor.getBlob(1);
				pictureByteArray2 = cursor.getBlob(2);
				pictureByteArray3 = cursor.getBlob(3);
				Logg.d(TAG, "pictureByteArray" + pictureByteArray + "picturebyteArray-2-->" + pictureByteArray2 + " picturebytearray-3-->" + pictureByteArray3);
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}

		if (pictureCheck) {
			iPictureCheck = 1;
		} else {
			iPictureCheck = 0;
		}
		if (pictureCheck2) {
			iPictureCheck2 = 1;
		} else {
			iPictureCheck2 = 0;
		}
		if (pictureCheck3) {
			iPictureCheck3 = 1;
		}

		ContentValues values = new ContentValues();

		String sOutletName = applicationModel.getBeatWiseOutletModel().getOutletName(outletId);
		values.put("invoice_id", invoiceid);
		values.put("outlet_id", outletId);
		values.put("outlet_name", sOutletName);
		values.put("discount", discountPercent);
		// Fulfilled orders are written as credit sales with task status "2" and location enabled.
		values.put("mode", "credit");
		values.put("location", sLocation);
		values.put("pjp_outlet", sOutletType);
		values.put("comment", comment);
		values.put("draft", draft);
		values.put("fordates", todaysDAte);
		values.put("print_ready", 0);
		values.put("pictureCheck", iPictureCheck);
		values.put("picture", pictureByteArray);
		values.put("pictureCheck2", iPictureCheck2);
		values.put("picture2", pictureByteArray2);
		values.put("pictureCheck3", iPictureCheck3);
		values.put("picture3", pictureByteArray3);
		values.put("gross_amount", amnt);
		values.put("enablelocation", "1");
		values.put("taskstatus", "2");
		values.put("order_id", orderId);
		values.put("billno", billNo);
		values.put("invoicedate", invoiceDate);


		// The warehouse comes from the unfulfilled order's details and is left out when none is
		// stored.
		String fulfillingWarehouseId = queryFirstString("select warehouse_id from TelvanoUnfulfilledOrderDetails where order_id=?", new String[] { orderId });
		if(fulfillingWarehouseId!=null && !fulfillingWarehouseId.equalsIgnoreCase("")) {
			values.put("fromwarehouse_id", fulfillingWarehouseId);
			Logg.i(TAG, "fullfilling warehouse =" + fulfillingWarehouseId);
		}

		applicationModel.getDbHelper().insert("TelvanoDSMain", null, values);
	}

	/**
	 * Writes the same header as insertFulfillOrders, with the warehouse taken from the unapproved
	 * order details table.
	 */
	public void insertApproveOrders(String invoiceid, String discountPercent, double amount, String comment, String todaysDAte, String outletId, String orderId, String billNo, String invoiceDate) {
		Logg.d(TAG, "OrderApproval insertion");
		String sLocation = null;
		String sOutletType = "0", draft = null;
		String amnt = String.valueOf(amount);

		boolean isDraft = false;
		draft = "0";
		if (isDraft) {
			draft = "1";
		}

		boolean pictureCheck = false, pictureCheck2 = false, pictureCheck3 = false;
		byte[] pictureByteArray = null, pictureByteArray2 = null, pictureByteArray3 = null;

		int iPictureCheck = 0, iPictureCheck2 = 0, iPictureCheck3 = 0;
		Cursor cursor = applicationModel.getDbHelper().rawQuery("select * from BizompictureList;", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				pictureByteArray = cursor.getBlob(1);
				pictureByteArray2 = cursor.getBlob(2);
				pictureByteArray3 = cursor.getBlob(3);
				Logg.d(TAG, "pictureByteArray" + pictureByteArray + "picturebyteArray-2-->" + pictureByteArray2 + " picturebytearray-3-->" + pictureByteArray3);
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}

		if (pictureCheck) {
			iPictureCheck = 1;
		} else {
			iPictureCheck = 0;
		}
		if (pictureCheck2) {
			iPictureCheck2 = 1;
		} else {
			iPictureCheck2 = 0;
		}
		if (pictureCheck3) {
			iPictureCheck3 = 1;
		}

		ContentValues values = new ContentValues();

		String sOutletName = applicationModel.getBeatWiseOutletModel().getOutletName(outletId);
		values.put("invoice_id", invoiceid);
		values.put("outlet_id", outletId);
		values.put("outlet_name", sOutletName);
		values.put("discount", discountPercent);
		values.put("mode", "credit");
		values.put("location", sLocation);
		values.put("pjp_outlet", sOutletType);
		values.put("comment", comment);
		values.put("draft", draft);
		values.put("fordates", todaysDAte);
		values.put("print_ready", 0);
		values.put("pictureCheck", iPictureCheck);
		values.put("picture", pictureByteArray);
		values.put("pictureCheck2", iPictureCheck2);
		values.put("picture2", pictureByteArray2);
		values.put("pictureCheck3", iPictureCheck3);
		values.put("picture3", pictureByteArray3);
		values.put("gross_amount", amnt);
		values.put("enablelocation", "1");
		values.put("taskstatus", "2");
		values.put("order_id", orderId);
		values.put("billno", billNo);
		values.put("invoicedate", invoiceDate);

		String fulfillingWarehouseId = queryFirstString("select warehouse_id from TelvanoUnappervedOrdersDetails where order_id=?", new String[] { orderId });
		if(fulfillingWarehouseId!=null && !fulfillingWarehouseId.equalsIgnoreCase("")) {
			values.put("fromwarehouse_id", fulfillingWarehouseId);
			Logg.i(TAG, "fullfilling warehouse =" + fulfillingWarehouseId);
		}

		applicationModel.getDbHelper().insert("TelvanoDSMain", null, values);
	}

	/**
	 * updates the id, status and reject reason of a last order and its details
	 */
	public void updateLastFewOrders(String transactionId, String orderId, String status, String reasonId) {

		// The row found by transactionId is re-keyed to orderId and given the new status and
		// reject reason; its detail rows are re-keyed the same way.
		ContentValues values1 = new ContentValues();
		values1.put("id", orderId);
		values1.put("pjp_type", status);
		values1.put("rejectreasonid", reasonId);

		applicationModel.getDbHelper().update("TelvanoLastOrderMain", values1, "id=?", new String[] { String.valueOf(transactionId) });

		ContentValues values2 = new ContentValues();
		values2.put("order_id", orderId);
		values2.put("rejectreasonid", reasonId);

		applicationModel.getDbHelper().update("TelvanoLastOrderDetail", values2, "order_id=?", new String[] { String.valueOf(transactionId) });

		//Update unfulfilled Order Hashmap
		if(applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getOrderfulfil()>0){
			// With the orderfulfil workflow on, the outlet model's fulfil map is updated for the
			// order.
			applicationModel.getBeatWiseOutletModel().updateFulFillOrderHashMap(orderId);
		}
	}

	/**
	 * marks the order as fulfilled and updates the last sale with the fulfilled amount
	 */
	public void updatelastOrderMainTable(String outletId, String orderId, String invoiceId, String amount) {

		// Marks the outlet's order as fulfilled and records the amount, passed twice, as the last
		// sale.
		ContentValues values = new ContentValues();
		values.put("pjp_type", "fulfilled");
		applicationModel.getDbHelper().update("TelvanoLastOrderMain", values, " id=? AND  outlet_id=?",
				new String[] { String.valueOf(orderId), String.valueOf(outletId) });

		applicationModel.getLastSalesModel().updatelastsale(invoiceId, amount, amount, outletId, getTodaysDate(), orderId);
	}

	/**
	 * Records the fulfilled quantity on the order's detail line and passes it on, as a whole
	 * number with a float amount, to the last sale details.
	 */
	public void updateDetailTable(String outletId, String orderId, String skuId, String fulfilledQuantity, String invoiceId, String createdDate, double amount, String discount) {

		ContentValues values = new ContentValues();
		values.put("fulfilled_qty", fulfilledQuantity);
		values.put("skunit_id", skuId);

		applicationModel.getDbHelper().update("TelvanoLastOrderDetail", values, " skunit_id=? AND order_id=? AND outlet_id=?",
				new String[] { String.valueOf(skuId), String.valueOf(orderId), String.valueOf(outletId) });

		applicationModel.getLastSaleDetail().updateLastFewSales(outletId, skuId, NumberUtils.parseInt(fulfilledQuantity), (float) amount, createdDate, invoiceId, discount, " ", " ");
	}

	/**
	 * checkes DSMain here
	 */
	public boolean isAnySaleDone() {
		// Counts header rows of any date and draft state.
		int count = getIntForSqlQuery("select count(*) from TelvanoDSMain");

		return count > 0;

	}

	/**
	 * checks the database for new orders.
	 */
	public boolean isAnyOrderTaken() {

		// Both branches return whether any order header exists.
		int count = getIntForSqlQuery("select count(*) from TelvanoNewOrdersBasic");
		if (count > 0 && !applicationModel.isActivityEnabled())
			return true;
		else {
			if (applicationModel.isActivityEnabled()) {
				count = getIntForSqlQuery("select count(*) from TelvanoNewOrdersBasic");
				if (count > 0)
					return true;
			}

			return false;
		}

	}

	public boolean isReturnTaken() {
		int count = getIntForSqlQuery("select count(*) from TelvanoDSReturns");

		return count > 0;

	}

	/**
	 * Reject the order and save the reason locally.
	 */
	public void rejectOrder(String orderId, String reasonName) {
		// An empty reason name stores an empty reason id.
		String orderRejectReasonId = "";

		if (!reasonName.equalsIgnoreCase("")) {
			orderRejectReasonId = applicationModel.getReturnReasonModel().getOrderRejectReasonId(reasonName);
		}

		applicationModel.getLastOrderDetailsModel().saveRejectedOrder(orderId, orderRejectReasonId);
		// The order id also serves as the local row key.
		updateLastFewOrders(orderId, orderId, "rejected", orderRejectReasonId);

		// Rejected orders are removed from the beat jump map.
		applicationModel.getBeatWiseOutletModel().removeHashMapVal(orderId);
	}

	/**
	 * fills the modified products of the active visit from the last order's quantities,
	 * split into cases and units according to the company's qtyincases setting
	 */
	public void setRelevantModifiedHashMap() {

		List<String> distinctDateList = new ArrayList<String>();
		// Nothing happens until the catalog has been downloaded.
		if (applicationModel.getProductInfoApiModel().getProductInfo() == null) {
			Logg.d(TAG, "Product still not downloaded");
			return;
		}
		String skunitId, qtyInCases, unitsPerCase, quantity;
		qtyInCases = applicationModel.getGetCompanyInfoModel().getqtyincases();

		int qty, upc, cqty, uqty;
		int qtyInCasesInteger = NumberUtils.parseInt(qtyInCases);
		String outletId = this.getActiveVisitData().getOutletId();
		String orderId = this.getActiveVisitData().getOrderId();

		PPSkunit ppSkunit;
		Cursor cursor = applicationModel.getDbHelper().rawQuery(
				"select skunit_id, quantity from TelvanoLastOrderDetail " + "where outlet_id=? AND order_id=?;",
				new String[] { String.valueOf(outletId), String.valueOf(orderId) });
		while (cursor.moveToNext()) {
			skunitId = cursor.getString(0);
			quantity = cursor.getString(1);

			// Catalog SKU objects are filled in and put into the visit's products.
			ppSkunit = applicationModel.getProductInfoApiModel().getProductInfo().getSkunit(skunitId);

			unitsPerCase = ppSkunit.getUnitspercase();

			qty = NumberUtils.parseInt(quantity);
			upc = NumberUtils.parseInt(unitsPerCase);

			// qtyincases 0 splits the quantity, e.g. 27 with 12 per case gives 2 cases and 3
			// units. A setting of 1 keeps only whole cases, dropping the 3, and any other value
			// puts everything in units.
			if (qtyInCasesInteger == 0 || qtyInCasesInteger == 1) {
				if (qtyInCasesInteger == 0) {
					cqty = qty / upc;
					uqty = qty % upc;
					ppSkunit.setCases("" + cqty);
					ppSkunit.setUnits("" + uqty);
				} else {
					cqty = qty / upc;
					ppSkunit.setCases("" + cqty);
					ppSkunit.setUnits("");
				}
			} else {

				ppSkunit.setUnits(quantity);
				ppSkunit.setCases("");
			}

			ppSkunit.calculateTotalQuantity();

			getActiveVisitData().getModifiedProductsHashmap().put(ppSkunit.getId(), ppSkunit);
		}

		// The gross amount is recomputed once all lines are in, and schemes are shown when the
		// company applies them.
		mVisit.calculateGrossAmount();

		if (applicationModel.getGetCompanyInfoModel().isAppySchemeSet()) {
				applicationModel.getGetSchemesApiModel().showScheme(getActiveVisitData().getArea_id(), getActiveVisitData().getOutletId());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

	}

    /**
     * Today plus the given days, with Calendar's zero-based month passed on to setupDateFormat.
     */
    private String getDateAfterWards(int daysAfterwards) {
        Calendar c = Calendar.getInstance();
        if(daysAfterwards>0){
            c.add(Calendar.DAY_OF_MONTH, daysAfterwards);
        }
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        return DateTimeUtil.setupDateFormat(month, day, year, hour, minute);
    }
    public void removeSchemes() {
        mVisit.removeSchemes();
    }
    public void applySchemes() {
    }
    
    /**
     * Sums the units of all total-order rows for a SKU; the id is put into the SQL text.
     */
    public int gettotalUnits(String id) {
        int units=0;
        String selectQuery = "select sum(units) from TelvanoTotalOrders where skunit_id='"+ id + "'";
        Cursor cursor = application.getRawQueryCursor(selectQuery);
        while (cursor != null && cursor.moveToNext()) {
            units=cursor.getInt(0);
        }
        if(cursor!=null&&!cursor.isClosed()){
            cursor.close();
        }
        return units;
    }
    
    /**
     * Returns the picture of the last matching temp row, or null.
     */
    public byte[] getAssetImage(String asset_id) {
        byte[] bitmapdata=null;
        String selectQuery = "select asset_pic from TelvanoAssetAuditTempData where asset_id=?";
        Cursor cursor = applicationModel.getDbHelper().rawQuery(selectQuery, new String[]{String.valueOf(asset_id)});
        while (cursor != null && cursor.moveToNext()) {
            bitmapdata=cursor.getBlob(0);
        }
        if(cursor!=null&&!cursor.isClosed()){
            cursor.close();
        }
        return bitmapdata;
    }

    /**
     * Stores an asset picture in the temp table that getAssetImage reads during the audit save.
     */
    public void addAssetTempPictureToDb(int id,byte[] bArray) {
        ContentValues values = new ContentValues();
        values.put("asset_id", id);
        values.put("asset_pic", bArray);
        applicationModel.getDbHelper().insert("TelvanoAssetAuditTempData", null, values);
    }

    public void calculateGrossAmount() {
        mVisit.calculateGrossAmount();
    }

    public void calculateGrossAmount(boolean calculateSchemes) {
        mVisit.calculateGrossAmount(calculateSchemes);
    }

    public void removeScheme(GetSchemesApiModel.SchemeDetails schemeDetail) {
        mVisit.removeScheme(schemeDetail);
    }
    
    /**
     * Runs only for order fulfilment. The first pass checks each entered product against its
     * available inventory; the second checks each free product together with the paid quantity of
     * the same SKU, e.g. inventory 10, paid 8 and free 3 fail with 11. A paid quantity already
     * over the inventory is skipped in the second pass because the first pass reported it.
     */
    public boolean isAllowedOrderFulfillment() {
        boolean isOrderAllowed=true;
        boolean isDecimalQuantityAllowed = applicationModel.getGetCompanyInfoModel().isQuantityInDecimal();
        String message="Following products do not have sufficient inventory : ";
        int pos=0;
        if(getActiveVisitData().isOrderFulfill()){
            // First pass checks the entered products, second pass the free products
            HashMap<String, PPSkunit> modifiedProductList = getActiveVisitData().getModifiedProductsHashmap();
            HashMap<String, PPSkunit> mFreeProductList = getActiveVisitData().getFreeProductsHashmap();
            HashMap<String, PPSkunit> productList = modifiedProductList;
            // With no entered products neither pass runs, so free products on their own are not
            // checked.
            if(modifiedProductList.size()!=0){
                for(int pass=0; pass<2; pass++){
                    for (PPSkunit ppskunit : productList.values()){
                        double inventoryAvailable = NumberUtils.parseDouble(ppskunit.getAvailableinventory());
                        double quantityEntered = NumberUtils.parseDouble(ppskunit.getQuantity());
                        // Inventory prints as a whole number, e.g. 9.7 as "9", or rounded when
                        // decimal quantities are allowed.
                        String inventoryCount = ""+(int)inventoryAvailable;
                        if (isDecimalQuantityAllowed) {
                            inventoryCount = NumberUtils.roundOff(inventoryAvailable);
                        }
                        if(pass==1) {
                            PPSkunit modifiedProduct = modifiedProductList.get(ppskunit.getId());
                            if(modifiedProduct!=null) {
                                double modifiedQty = NumberUtils.parseDouble(modifiedProduct.getQuantity());
                                if (modifiedQty>inventoryAvailable) {
                                    continue;
                                }else {
                                    quantityEntered += modifiedQty;
                                }
                            }
                        }
                        if(quantityEntered > inventoryAvailable){
                            // Names are joined with ", ", and the message ends with a full stop.
                            message += pos>0 ? ", " : "";
                            message += (ppskunit.getName()+" (Avail: "+ inventoryCount +")");
                            isOrderAllowed=false;
                            pos++;
                        }
                    }
                    productList=mFreeProductList;
                }
            }
            if(!isOrderAllowed) {
                mFulfillmentError =message+".";
            }
        }
        return isOrderAllowed;
    }
    public String getFulfillmentError() {
        return mFulfillmentError;
    }
    /**
     * Sends the update intent with progress 0.
     */
    public void notifyProgressUpdate(Api major, OpStates ops) {
        application.SendMajorUpdateIntent(major, ops, 0);
    }

    /**
     * The flags are stored on the visit before the guard, so a call made during a running
     * calculation only changes the flags and starts nothing.
     */
    public void calculateGrossAmountAsync(boolean calSchemes, boolean sampling) {
        applicationModel.getVisitsModel().getActiveVisitData().setCalculateSchemes(calSchemes);
        applicationModel.getVisitsModel().getActiveVisitData().setSampling(sampling);
        if (mCalculateGrossAmountProgress) {
            Logg.i(TAG,"Returning from CalculateGrosAmountAsyncTask()");
            return;
        } else {
            mCalculateGrossAmountProgress = true;
            new Thread(new CalculateGrossAmountAsyncTask()).start();
        }
    }
    /**
     * Starts one populate thread at a time; further calls return while it runs.
     */
    public void populateDataAsync() {
        if(mPopulateDataProgress){
            return;
        }else{
            mPopulateDataProgress = true;
            new Thread(new PopulateDataAsyncTask()).start();
        }

    }

    private class CalculateGrossAmountAsyncTask implements Runnable {
        @Override
        public void run() {
            Logg.i(TAG,"doInBackground  Calculate gross amount...");
           
            // Runs on its own thread, clears the calculate-schemes flag afterwards, and then asks
            // the product display to refresh.
            getActiveVisitData().calculateGrossAmount(getActiveVisitData().isCalculateSchemes(),getActiveVisitData().isSampling());
            getActiveVisitData().setCalculateSchemes(false);
            mCalculateGrossAmountProgress = false;
            Logg.i(TAG,"onPostExecute Calculate gross amount...");
            notifyProgressUpdate(Api.PRODUCT_DISPLAY, OpStates.REFRESH_VIEW);
        }

        
    }
    /**
     * Links the outlet's draft task updates that are not done, and its draft form pictures and
     * activity forms, to the visit's current invoice id.
     */
    private void setupActivityData(){

        String outlet_id = getActiveVisitData().getOutletId();
        String[] outletArgs = new String[]{String.valueOf(outlet_id)};
        // Link the draft task updates to the current invoice
        ContentValues taskValues = new ContentValues();
        taskValues.put("transactionid", getActiveVisitData().getInvoiceId());
        applicationModel.getDbHelper().update("TelvanoTaskUpdates", taskValues, "outlet_id=? AND draft=1 AND done=0", outletArgs);

        ContentValues customValues = new ContentValues();
        customValues.put("transactionid", getActiveVisitData().getInvoiceId());
        applicationModel.getDbHelper().update("TelvanoCustomFormPictureList", customValues, "outlet_id=? AND draft=1", outletArgs);

        // Link the draft activity forms to the current invoice
        applicationModel.getDbHelper().update("TelvanoActivityFormMain", customValues, "outlet_id=? AND draft=1", outletArgs);
        applicationModel.getDbHelper().update("TelvanoMultipleActivityFormMain", customValues, "outlet_id=? AND draft=1", outletArgs);
    }
    /**
     * Loads saved activity forms only when no form values are held yet. It first links the
     * outlet's draft rows, order headers included, to the current invoice, then reads every form
     * of the outlet into the form model by form id.
     */
    private void populateActivity(){
        // First fetch activity data
        MultipleActivityFormModel activityFormModel = applicationModel.getVisitsModel().getMultipleActivityForm();
        LinkedHashMap<String, LinkedHashMap<String, String>> selectedFormFieldValues = activityFormModel.getFormsActivityValues();
        if (selectedFormFieldValues.size() > 0) {
            //already there, return;
        }else{
            String outlet_id = getActiveVisitData().getOutletId();
            String[] outletArgs = new String[]{String.valueOf(outlet_id)};
            // First update task related data
            ContentValues taskValues = new ContentValues();
            taskValues.put("transactionid", getActiveVisitData().getInvoiceId());
            applicationModel.getDbHelper().update("TelvanoTaskUpdates", taskValues, "outlet_id=? AND draft=1 AND done=0", outletArgs);

            ContentValues customValues = new ContentValues();
            customValues.put("transactionid", getActiveVisitData().getInvoiceId());
            applicationModel.getDbHelper().update("TelvanoCustomFormPictureList", customValues, "outlet_id=? AND draft=1", outletArgs);
            applicationModel.getDbHelper().update("TelvanoActivityFormMain", customValues, "outlet_id=? AND draft=1", outletArgs);
            applicationModel.getDbHelper().update("TelvanoActivityFormDetail", customValues, "outlet_id=? AND draft=1", outletArgs);

            customValues = new ContentValues();
            customValues.put("txnid", getActiveVisitData().getInvoiceId());
            applicationModel.getDbHelper().update("TelvanoNewOrdersBasic", customValues, "outlet_id=? AND draft=1", outletArgs);

            String query = "select * from TelvanoActivityFormMain where outlet_id=?;";
            Cursor allFormPropCursor = applicationModel.getDbHelper().rawQuery(query, outletArgs);
            Cursor pictureEntryForms;
            if (allFormPropCursor != null) {
                while (allFormPropCursor.moveToNext()) {
                    String uniqueId = allFormPropCursor.getString(allFormPropCursor.getColumnIndex("uniqueid"));
                    String formId = allFormPropCursor.getString(allFormPropCursor.getColumnIndex("formid"));
                    allFormPropCursor.getString(allFormPropCursor.getColumnIndex("transactionid"));
                    String selectQuery = "select * from TelvanoActivityFormDetail where uniqueid = ?;";

                    Cursor fieldCursor = applicationModel.getDbHelper().rawQuery(selectQuery, new String[]{String.valueOf(uniqueId)});
                    LinkedHashMap<String, String> fieldValueMap = new LinkedHashMap<>();
                    String fieldString;
                    if (fieldCursor != null) {
                        while (fieldCursor.moveToNext()) {
                            fieldString = fieldCursor.getString(fieldCursor.getColumnIndex("Field"));
                            // Keys of the form "[name#...]" are reduced to "name"
                            if (fieldString.startsWith("[")) {
                                int indexHash = fieldString.indexOf("#");
                                // A hash at position 1, or no hash at all, keeps the whole key,
                                // e.g. "[#x]" stays as it is.
                                if(indexHash > 1){
                                    fieldString = fieldString.substring(1, indexHash);
                                }
                            }
                            String fieldData = fieldCursor.getString(fieldCursor.getColumnIndex("Data"));
                            fieldValueMap.put(fieldString, fieldData);
                        }
                        fieldCursor.close();
                    }

                    query = "select * from TelvanoCustomFormPictureList where formid=? AND outlet_id=?;";
                    pictureEntryForms = applicationModel.getDbHelper().rawQuery(query, new String[]{String.valueOf(formId), String.valueOf(outlet_id)});
                    if (pictureEntryForms != null) {
                        while (pictureEntryForms.moveToNext()) {
                            String pictureKey = pictureEntryForms.getString(pictureEntryForms.getColumnIndex("pictureKey"));
                            if (pictureKey.startsWith("[")) {
                                int indexHash = pictureKey.indexOf("#");
                                if(indexHash > 1){
                                    pictureKey = pictureKey.substring(1, indexHash);
                                }
                            }
                            // Picture fields show "Picture taken" instead of image data.
                            fieldValueMap.put(pictureKey, "Picture taken");
                        }
                        pictureEntryForms.close();
                    }


                    // A later form with the same id replaces the earlier one.
                    selectedFormFieldValues.put(formId, fieldValueMap);
                }
                allFormPropCursor.close();
            }
        }
    }

    public int getSelectedWarehousePosition() {
        return mSelectedWarehousePosition;
    }

    public void setSelectedWarehousePosition(int selectedWarehousePosition) {
        this.mSelectedWarehousePosition = selectedWarehousePosition;
    }

    /* get visit data for particular warehouse */
    public NewVisit getVisitData(String warehouse_id){
        Integer pos = this.mWarehouseIdPositionHashMap.get(warehouse_id);
        if (pos != null){
            return this.mVisits.get(pos);
        }
        return null;
    }

    /* get visit data for particular warehouse position */
    public NewVisit getVisitData(int position){
        if(position < this.mVisits.size()){
            return this.mVisits.get(position);
        }
        return null;
    }

    public void setVariableDiscount(int discountType, double discount) {
        getActiveVisitData().setVariableDiscount(discountType,discount);
    }

    /**
     * When a total variable discount is set, it is added to every SKU; otherwise the effective
     * percent is added only to SKUs whose discount type is not 1. For example, discount 2 plus 3
     * gives "5.0". Each run adds again, and SaveVisit calls it once per save.
     */
    private void updateVariableDiscountPercentInSkus(){
        boolean areZeroDiscountSkusSaved = true;
        applicationModel.getGetCompanyInfoModel().isTransactioninmrp();
        double totalVariableDiscountPercent = getActiveVisitData().getTotalVariableDiscountPercent();
        if(totalVariableDiscountPercent > 0){
            areZeroDiscountSkusSaved = false;
        }
        double effectiveVariableDiscount = getActiveVisitData().getEffectiveVariableDiscountPercent();
        if(totalVariableDiscountPercent > 0) {
            effectiveVariableDiscount = totalVariableDiscountPercent;
        }
        Collection<PPSkunit> ppskunits = getActiveVisitData().getModifiedProductList();
        for (PPSkunit ppskunit : ppskunits){
            if(areZeroDiscountSkusSaved){
                if(ppskunit.getDiscountType() != 1){
                    double discountPercent = NumberUtils.parseDouble(ppskunit.getDiscount()) + effectiveVariableDiscount;
                    ppskunit.setDiscount(""+discountPercent);
                }
            }else {
                double discountPercent = NumberUtils.parseDouble(ppskunit.getDiscount()) + effectiveVariableDiscount;
                ppskunit.setDiscount(""+discountPercent);
            }
            ppskunit.calculateDiscountOnPrice();
            getActiveVisitData().getModifiedProductsHashmap().put(ppskunit.getId() , ppskunit);
        }
    }

    /**
     * Applies only to the visits that exist now; visits built by a later rebuild are not changed.
     */
    public void setPrimaryOrder(boolean isPrimaryOrder){
        if(mVisits!=null){
            for (NewVisit visit:mVisits){
                visit.setPrimaryOrder(isPrimaryOrder);
            }

        }
    }
    
    private class PopulateDataAsyncTask implements Runnable {
        @Override
        public void run() {
            // Runs on its own thread and clears the progress flag only after stock, returns and
            // activity linking are done.
            String outlet_id = getActiveVisitData().getOutletId();
            String warehouseId = getActiveVisitData().getWarehouseId();
            // Stock taking
            getStockTakingModel().populateStock(outlet_id);
            // Sales return
            getSalereturnModel().populateReturns(warehouseId, outlet_id);
            // Activity
            setupActivityData();
            mPopulateDataProgress = false;
        }
    }
}
