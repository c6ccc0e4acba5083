package telvano.ikya.android.model;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.AssetExistingData;
import telvano.ikya.android.data.DCompanyInfo;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.Product;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

@SuppressLint("DefaultLocale")
public class VisitsModel extends BaseModel {

	ApplicationModel mApplicationModel;
	StAddPicActivityModel mPicturesModel;
	StAddOrderActivityModel mAddOrderModel;
	AdditionalnfoForm mPaymentForm;
	AdditionalnfoForm mOrderForm;
	MultipleActivityFormModel mMultipleActivityForm;
	
	private final String TAG;
	

	/**
	 * Writes the visit's asset rows. Existing assets are saved as an already fulfilled order;
	 * modified assets with a non-zero quantity become a new order under transactionid, with one
	 * detail row each.
	 */
	private void saveAssetDetail(String transactionid, String warehouseId) {

		Collection<PPSkunit> ppSKunits = getActiveVisitData()
				.getModifiedAssets().values();
		Set<AssetExistingData> assetExistingData = applicationModel
				.getVisitsModel().getActiveVisitData().getAssetDataValues();
		// With no modified assets, existing assets reuse transactionid. If there are modified
		// assets, existing assets get a fresh id from setInvoiceData, so the two kinds never share
		// an order header.
		if (ppSKunits == null || ppSKunits.size() == 0) {
			if (assetExistingData != null && assetExistingData.size() > 0) {

				saveAssetOrder(transactionid, true, warehouseId);
				saveAssetExistingDetail(transactionid, assetExistingData);
			}

		} else {

			if (assetExistingData != null && assetExistingData.size() > 0) {
				String newTransactionId = setInvoiceData(applicationModel
						.getGetUserInfoModel().getUserId());
				saveAssetOrder(newTransactionId, true, warehouseId);
				saveAssetExistingDetail(newTransactionId, assetExistingData);
			}

		}
		int index = 0;
		// The main order row is written only once, before the first asset whose quantity is
		// non-zero. If every quantity is zero, no header row and no detail rows are written.
		for (PPSkunit ppskunit : ppSKunits) {

			DCompanyInfo companyInfo = applicationModel
					.getGetCompanyInfoModel().getJsonCompanyInfo();
			// When either company setting is "1", the quantity already on the unit is used
			// unchanged. Otherwise the total is recalculated before it is read.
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
				// Delivery is expected two days later, by the value passed to getDateAfterWards.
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
	 * Each existing asset gets two rows under the same transaction id. One is an order detail
	 * marked "(fulfilled)"; the other records the asset at the current outlet with its serial
	 * number, colour and form field.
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
	 * Writes one order header with done = 0. Pass isExistingAsset as true only for assets the
	 * outlet already has, so the header is marked "(fulfilled)".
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
		// The offline outlet id is stored only when it is present and not blank after trimming.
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
	 * Called when an order that was a draft is saved again. The old detail rows are removed first
	 * so the new save does not duplicate them.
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
	 * Unlike deleteOrderDetailifDraftAgain, this deletes only when the visit is still a draft now
	 * as well as before.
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
		// The picture table is read whole. Only its last row is kept, from columns 1 to 3, so with
		// several rows the earlier ones are ignored. With no rows, the picture values stay null.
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

		// Cheque details are stored only for the payment modes "check" or "cheque", in any letter
		// case. getPayMentmode must not return null here.
		if (getActiveVisitData().getPayMentmode().equalsIgnoreCase("check") || getActiveVisitData().getPayMentmode().equalsIgnoreCase("cheque")) {
			values.put("check_no", sChequeNumber);
			values.put("check_date", sDatePicker);
			values.put("bank_name", sBankName);
			Logg.d(TAG, "CHEQNO :" + sChequeNumber + "CHEQDATE" + sDatePicker
					+ "BANKNAME" + sBankName);
		}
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
			applicationModel.getDbHelper().update("TelvanoOrdersDraft", values,
					"invoice_id=?", new String[] { invoiceid });

		} else {
			values.put("taskassigneid", getActiveVisitData().getTaskAssignId());
			values.put("taskstatus", getActiveVisitData().getTaskStatus());
			applicationModel.getDbHelper().insert("TelvanoDSMain", null, values);
		}

		// Delete Draft if activity was in editing mode
		if (getActiveVisitData().wasDraftEarlier()) {
			applicationModel.getDbHelper()
					.delete("TelvanoOrdersDraft",
							"transaction_id=?",
							new String[] { invoiceid });
		}
		
		if(isDraft)
			saveDraft(invoiceid, warehouseId);

	}
	
	/**
	 * Writes one draft row per modified product. The key list and the value list are copied from
	 * the same map with no change in between, so index i pairs each key with its own value.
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
		String val = applicationModel.getVisitsModel().getActiveVisitData()
				.getEnteredPriceForSKu().get(skunitId);
		ContentValues values = new ContentValues();
		values.put("invoice_id", invoiceid);
		values.put("skunit_id", skunitId);
		values.put("cases", cases);
		values.put("units", units);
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
			// A given price is treated as the line total and divided by quantity. For example,
			// price 200 and quantity 4 give 50.0.
			values.put(
					"unitsprice",
					NumberUtils.parseDouble(price)
							/ NumberUtils.parseDouble(skunit.getQuantity()));
		}
		if (skunit.getDiscountType() == 1) {
			values.put("discountabsolute", skunit.getDiscountAbsolute());
		} else {
			// A non-zero discountpercent is taken as an amount and turned into a percent of the
			// unit price. For example, 5 on a price of 50 gives 10.0. A result of zero or less
			// falls back to the discount already on the unit.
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
		// The draft column is set only for drafts. Non-draft rows leave it unset.
		if (isDraft){
			values.put("draft", isDraft);
		}
		values.put("fromwarehouse_id", warehouseId);
		values.put("fordates", DateTimeUtil.getTodaysDate());
		values.put("is_sampling", sampling);
		applicationModel.getDbHelper()
				.insert("TelvanoDSDetail", null, values);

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
				// Unlike the branch above, this assumes the product exists in the warehouse map.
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
	 * Clears the visit with the defaults, meaning it is not a primary order and no warehouse is
	 * given.
	 */
	public void clear() {
		clear(false, null);
	}

	/**
	 * Empties the previous visit's collections before initVisitData replaces the visit data. The
	 * forms are then rebuilt, so the next visit starts with empty payment, order and activity
	 * forms.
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

		mOrderForm = null;
		mPaymentForm = null;

		mPaymentForm = new AdditionalnfoForm(mApplicationModel, true);
		mOrderForm = new AdditionalnfoForm(mApplicationModel, false);
		mMultipleActivityForm = null;
		mMultipleActivityForm = new MultipleActivityFormModel(mApplicationModel);

	}

	/**
	 * Sets all grand totals and return totals back to zero.
	 */
	public void resetvariables() {
		setGrandDiscount(0);
		setGrandVat(0);
		setGrandTotal(0);
		setGrandReturnTotal(0);
		setGrandReturnVat(0);
		setRetrn(0);
	}

}
