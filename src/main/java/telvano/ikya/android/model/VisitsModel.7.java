package telvano.ikya.android.model;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.data.NewVisit;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint("DefaultLocale")
public class VisitsModel extends BaseModel {
	private final String TAG;
	List<String> mDistinctDateList;
	private LinkedHashMap<String, LinkedHashMap<String, Integer>> mOrdersSkuWiseHashmapForGraph;
	MultipleActivityFormModel mMultipleActivityForm;
	private NewVisit mVisit;

	public void setMultipleActivityForm(MultipleActivityFormModel multipleActivityForm) {
		mMultipleActivityForm = multipleActivityForm;
	}

	/**
	 * An outlet with no row or a null owner name yields an empty string, never null.
	 */
	public String getOwnerNameFromDb(String outletId) {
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
		String deliveryInfo = queryFirstString("select deliverytime from TelvanoNewOrdersBasic where txnid=?;", new String[] { invoiceOrTransactionId });
		if (deliveryInfo == null)
			deliveryInfo = "";
		else {
			// The stored value is read as "yyyy-MM-dd hh:mm:ss" and rendered twice, once as a date
			// and once as a 12-hour time with an AM/PM marker.
			String deliveryDate = DateTimeUtil.changeDateFormat(deliveryInfo, "dd/MM/yyyy", "yyyy-MM-dd hh:mm:ss");
			String deliveryTime = DateTimeUtil.changeDateFormat(deliveryInfo, "hh:mm aa", "yyyy-MM-dd hh:mm:ss");

			deliveryInfo = "Approx. Delivery\nDate : " + deliveryDate + "\nTime : " + deliveryTime;
		}
		return deliveryInfo;
	}

	public void insertLastActivityMain(String created) {

		// These values come from the active visit and the multiple activity form, so both must be
		// set before this call.
		String outletId = this.getActiveVisitData().getOutletId();
		String comment = this.getActiveVisitData().getNewComment();
		String followon = this.getMultipleActivityForm().getFollowonTime();
		String nextstep = this.getMultipleActivityForm().getNextStep();
		// Activity type is always "0" for this entry.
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

			// Creation times are cut down to the day here. Several orders for one SKU on the same
			// day therefore share one date key, and their quantities are added together: rows of 5
			// and 3 on the same day give 8.
			date = DateTimeUtil.changeDateFormat(date, "dd MMM yyyy", "yyyy-MM-dd HH:mm:ss");

			// The outer map is created on the first row only. For an outlet with no last-order
			// rows it stays null, or keeps whatever a previous call or the setter left in it. Rows
			// are merged into any existing entries, not replacing them.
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

		this.mDistinctDateList = new ArrayList<String>();
		String outletId = this.getActiveVisitData().getOutletId();

		String date;

		Cursor distinctDateCursor = applicationModel.getDbHelper().rawQuery(
				"select distinct(created) from TelvanoLastOrderDetail where outlet_id=? order by datetime(created);", new String[] { String.valueOf(outletId) });
		while (distinctDateCursor.moveToNext()) {

			date = distinctDateCursor.getString(0);

			// Distinct timestamps can fall on the same day once formatted, so the contains check
			// keeps each day once. The list follows the ascending datetime order of the query,
			// matching the date keys built for the graph map.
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
	 * This returns null for a SKU with no last-order rows. It throws NullPointerException if the
	 * map was never built.
	 */
	public LinkedHashMap<String, Integer> getOrderDetailsForSku(String skuId) {
		return mOrdersSkuWiseHashmapForGraph.get(skuId);
	}

	public List<String> getDistinctDateList() {

		// This expects the list to have been built already; it is null until the first build. An
		// empty list triggers a fresh reload for the active outlet.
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
		// This returns null when no form has that id.
		return queryFirstString("select name from TelvanoMultipleActivityForms where id=?;", new String[] { id });
	}

	/**
	 * Returns the first column of the first row, or null when there is no cursor or no row. The
	 * cursor is closed on every path.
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

	public String getTodaysDate() {
		return DateTimeUtil.getTodaysDateTime();
	}

	public int checkIfDataForPreviousDateAvailable(String table, String date) {
		// The table name is joined into the SQL text, and only the date is bound as an argument. A
		// null date counts every pending row (done = '0') regardless of fordates.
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
			// Only the last row's three picture blobs survive this loop, and those are what get
			// stored in the sale.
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


		// fromwarehouse_id is written only when the unfulfilled order names a non-empty warehouse;
		// otherwise the column is left out of the insert.
		String fulfillingWarehouseId = queryFirstString("select warehouse_id from TelvanoUnfulfilledOrderDetails where order_id=?", new String[] { orderId });
		if(fulfillingWarehouseId!=null && !fulfillingWarehouseId.equalsIgnoreCase("")) {
			values.put("fromwarehouse_id", fulfillingWarehouseId);
			Logg.i(TAG, "fullfilling warehouse =" + fulfillingWarehouseId);
		}

		applicationModel.getDbHelper().insert("TelvanoDSMain", null, values);
	}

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
	}

	/**
	 * updates the id, status and reject reason of a last order and its details
	 */
	public void updateLastFewOrders(String transactionId, String orderId, String status, String reasonId) {

		ContentValues values1 = new ContentValues();
		// The row is found by transactionId, and its id is then replaced with orderId. Later
		// lookups must use orderId. The detail rows get the same change through their order_id.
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
			applicationModel.getBeatWiseOutletModel().updateFulFillOrderHashMap(orderId);
		}
	}

	/**
	 * marks the order as fulfilled and updates the last sale with the fulfilled amount
	 */
	public void updatelastOrderMainTable(String outletId, String orderId, String invoiceId, String amount) {

		ContentValues values = new ContentValues();
		values.put("pjp_type", "fulfilled");
		applicationModel.getDbHelper().update("TelvanoLastOrderMain", values, " id=? AND  outlet_id=?",
				new String[] { String.valueOf(orderId), String.valueOf(outletId) });

		// The fulfilled amount is passed for both amount arguments of the last sale.
		applicationModel.getLastSalesModel().updatelastsale(invoiceId, amount, amount, outletId, getTodaysDate(), orderId);
	}

	public void updateDetailTable(String outletId, String orderId, String skuId, String fulfilledQuantity, String invoiceId, String createdDate, double amount, String discount) {

		ContentValues values = new ContentValues();
		values.put("fulfilled_qty", fulfilledQuantity);
		values.put("skunit_id", skuId);

		// Only the detail row matching SKU, order and outlet together gets the fulfilled quantity.
		applicationModel.getDbHelper().update("TelvanoLastOrderDetail", values, " skunit_id=? AND order_id=? AND outlet_id=?",
				new String[] { String.valueOf(skuId), String.valueOf(orderId), String.valueOf(outletId) });

		applicationModel.getLastSaleDetail().updateLastFewSales(outletId, skuId, NumberUtils.parseInt(fulfilledQuantity), (float) amount, createdDate, invoiceId, discount, " ", " ");
	}

	/**
	 * checkes DSMain here
	 */
	public boolean isAnySaleDone() {
		int count = getIntForSqlQuery("select count(*) from TelvanoDSMain");

		return count > 0;

	}

	/**
	 * checks the database for new orders.
	 */
	public boolean isAnyOrderTaken() {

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
		String orderRejectReasonId = "";

		// An empty reason name skips the lookup, so the order is saved and updated with an empty
		// reason id.
		if (!reasonName.equalsIgnoreCase("")) {
			orderRejectReasonId = applicationModel.getReturnReasonModel().getOrderRejectReasonId(reasonName);
		}

		applicationModel.getLastOrderDetailsModel().saveRejectedOrder(orderId, orderRejectReasonId);
		// The order id serves as both the current row id and the new id, so the row keeps its id
		// while its status becomes "rejected".
		updateLastFewOrders(orderId, orderId, "rejected", orderRejectReasonId);

		// This runs after the local tables are updated, which removes the order from the in-memory
		// map last.
		applicationModel.getBeatWiseOutletModel().removeHashMapVal(orderId);
	}

	/**
	 * fills the modified products of the active visit from the last order's quantities,
	 * split into cases and units according to the company's qtyincases setting
	 */
	public void setRelevantModifiedHashMap() {

		List<String> distinctDateList = new ArrayList<String>();
		// Product data must be downloaded first; without it nothing is filled.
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

			ppSkunit = applicationModel.getProductInfoApiModel().getProductInfo().getSkunit(skunitId);

			unitsPerCase = ppSkunit.getUnitspercase();

			qty = NumberUtils.parseInt(quantity);
			upc = NumberUtils.parseInt(unitsPerCase);

			// The company's qtyincases setting picks how the last order's quantity is split. With
			// 0 it becomes whole cases plus leftover units: for a quantity of 25 and 12 units per
			// case, that is 2 cases and 1 unit. With 1 only whole cases are kept and the remainder
			// is dropped, so 25 gives 2 cases and no units. Any other value keeps the raw quantity
			// as units with no cases. In modes 0 and 1, units per case must parse to a nonzero
			// number, or the integer division throws ArithmeticException.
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

			// The total is recomputed after cases and units are set, so it reflects the split
			// chosen above.
			ppSkunit.calculateTotalQuantity();

			// The product is keyed by its own id, so a SKU repeated in the order overwrites the
			// earlier entry.
			getActiveVisitData().getModifiedProductsHashmap().put(ppSkunit.getId(), ppSkunit);
		}

		mVisit.calculateGrossAmount();

		if (applicationModel.getGetCompanyInfoModel().isAppySchemeSet()) {
				applicationModel.getGetSchemesApiModel().showScheme(getActiveVisitData().getArea_id(), getActiveVisitData().getOutletId());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

	}


}
