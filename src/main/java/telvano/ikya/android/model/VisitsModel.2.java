package telvano.ikya.android.model;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import telvano.ikya.android.constants.Setboolean;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.RequestForDiscountData;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.model.data.NewVisit;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

@SuppressLint("DefaultLocale") public class VisitsModel extends BaseModel{
	StAddOrderActivityModel mAddOrderModel;
	AdditionalnfoForm mOrderForm;
	AdditionalnfoForm mPaymentForm;
	StAddPicActivityModel mPicturesModel;
	private NewVisit mVisit;
	private final String TAG;
	
	/**
	 * Same as the full overload with isOrderFulfill false.
	 */
	private void saveOrderData(String orderid, String variablediscount, String discountpercent, String deliveryTime, String sUserId, double amount, String notes, boolean isDraft, String draft, String warehouseId){
		saveOrderData(orderid, variablediscount, discountpercent, deliveryTime, sUserId, amount, notes, isDraft, draft, false, warehouseId);
	}

	private void saveOrderData(String orderid, String variablediscount, String discountpercent, String deliveryTime, String sUserId, double amount, String notes, boolean isDraft, String draft, boolean isOrderFulfill, String warehouseId) {
		boolean orderTypePresent = applicationModel.getGetCompanyInfoModel().isOrderTypePresent();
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
 
		// Only the last row of BizompictureList survives the loop; its columns 1 to 3 become
		// picture, picture2 and picture3, and all three stay null when the table is empty.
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
		int booleanDone =0;
		
		String sampling;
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
		if(isOrderFulfill)
			values.put("orderfulfill", "1");
		values.put("is_sampling", sampling);
		String eventId = applicationModel.getVisitsModel().getActiveVisitData().getOrderId();
		if (eventId != null && eventId.length() > 0) {
			values.put("order_id", eventId);
		}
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
		
		values.put("followontime", eventTodo);
		values.put("nextstep", eventNotes);

		if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0) {
			applicationModel.getBeatWiseOutletModel().addEventsToCalendar(eventTodo, eventNotes, getActiveVisitData().getOutletId());
		}

		// A non-empty beat jump reason marks this as a beat jump, which records the new beat, the
		// previous beat, the comment and the resolved reason id.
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
		boolean enableLocation = getActiveVisitData().isEnableLocation();
		if(enableLocation){
			values.put("enablelocation", "1");
		}else{
			values.put("enablelocation", "0");
		}

		// OrderTypeId
		if(orderTypePresent)
		{
			String selectedOrderTypeName = getActiveVisitData().getSelectedOrderType();
			String selectedOrderTypeId = (String) applicationModel.getGetCompanyInfoModel().getOrderTypeIdNameHashMap().get(selectedOrderTypeName);
			if(selectedOrderTypeId != null){
				values.put("selected_order_type_id", selectedOrderTypeId);
			}
		}
		values.put("fromwarehouse_id", warehouseId);
		// An earlier draft already has a header row under this txnid, so it is updated in place;
		// only a new order gets a submission time and a fresh insert.
		if(getActiveVisitData().wasDraftEarlier()){
			applicationModel.getDbHelper().update("TelvanoNewOrdersBasic", values, "txnid='"+orderid+"'", null);
		} else{
			values.put("submissiontime", DateTimeUtil.getTodaysDate("yyyy-MM-dd" + " " + "HH:mm:ss"));
			if(getActiveVisitData().getOrderId()!=null && !getActiveVisitData().getOrderId().equalsIgnoreCase("")){
				values.put("order_id",getActiveVisitData().getOrderId());
			}

			applicationModel.getDbHelper().insert("TelvanoNewOrdersBasic", null, values);
		}
		
		// The draft marker is removed once the order row has been written, so a failed write above
		// leaves the draft in place.
		if(getActiveVisitData().wasDraftEarlier()){
			applicationModel.getDbHelper().delete("TelvanoOrdersDraft", "transaction_id='"+orderid+"'", null);
		}

		if (isDraft) {
			saveDraft(orderid, warehouseId);
		}
		Setboolean.OFFLINE_DATA_PRESENT = true;
		int val2=0;
		// When a draft is saved again, the header row keeps its pk_id and is looked up by txnid;
		// otherwise the key is read from sqlite_sequence, which holds the last AUTOINCREMENT value
		// handed out for TelvanoNewOrdersBasic, so it matches the row just inserted only while no
		// other insert into that table runs in between.
		if (getActiveVisitData().isDraft() && getActiveVisitData().wasDraftEarlier())
		val2 = getIntForSqlQuery("select pk_id from TelvanoNewOrdersBasic where txnid='" + orderid + "';");
		else
		val2 = getIntForSqlQuery("select seq from sqlite_sequence where name=\"" + "TelvanoNewOrdersBasic"+
		"\";");
		Logg.d(TAG, "PrimaryKey:" + val2);
		// Detail rows from an earlier save of the same order are cleared before the current
		// products are added, so saving again does not duplicate them.
		deleteOrderDetailifDraftAgain(orderid);
		HashMap<String, PPSkunit> hmap = getActiveVisitData().getModifiedProductsHashmap();

		
		for (PPSkunit skunit : hmap.values()) {
			//update percentage
			if(applicationModel.getGetCompanyInfoModel().isSkuwiseDiscount()){
				String discounts=skunit.getDiscount();
				// The SKU discount is added onto the running discountpercent, not onto the
				// original argument, so each later SKU gets the sum of all earlier ones; with an
				// order discount of 5 and SKU discounts 2 and 3, the first SKU gets 7.0 and the
				// second 10.0.
				double p=NumberUtils.parseDouble(discountpercent)+NumberUtils.parseDouble(discounts);
				discountpercent=""+p;
			}

			mAddOrderModel.addOrderDetails(skunit, val2, orderid, discountpercent, isOrderFulfill);

			if(applicationModel.getGetCompanyInfoModel().getshowStockOrderSkus()){
				String jsonStockInCases=applicationModel.getGetCompanyInfoModel().getqtyincases();
				if(jsonStockInCases.equalsIgnoreCase("1")){
					// With stock shown in cases, the entered stock is converted to units before it
					// is stored: 3 cases at 12 units per case becomes 36, and the SKU object
					// itself is changed.
					String unit = String.valueOf(NumberUtils.parseInt(skunit.getStock())*NumberUtils.parseInt(skunit.getUnitspercase()));
					skunit.setStock(unit);
				}
				if(NumberUtils.parseInt(skunit.getStock())>0){
					getStockTakingModel().insertAddedStockSku(orderid,skunit,0	, getTodaysDate(), warehouseId, isDraft);
				}
			}
		}

		HashMap<String, PPSkunit> freeSkuMap = mVisit.getFreeProductsHashmap();
		for(PPSkunit freeSku : freeSkuMap.values()){
			mAddOrderModel.addOrderDetailsFreeSku(freeSku, val2, orderid, isOrderFulfill);
		}

		List<PPSkunit> displayItems = mVisit.getDisplayProductItems();
		double freeSkuPrice = NumberUtils.parseDouble(applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo().getSetting().getFreeskuprice());
		for (PPSkunit skunit : displayItems) {
			mAddOrderModel.addOrderDetails(skunit, val2, orderid, discountpercent, isOrderFulfill, true);
			if (isOrderFulfill) {
				String pro_stat = "purchased";
				double price = NumberUtils.parseDouble(skunit.getPrice());
				// Display items priced exactly at the configured free SKU price count as free;
				// under sampling those free lines get no invoice detail row.
				if (price == freeSkuPrice)
					pro_stat = "free";
				boolean issampling = applicationModel.getVisitsModel().getActiveVisitData().isSampling();
				if(!(issampling && price == freeSkuPrice))
					insertInvoiceDSDetailTable(skunit, "0", skunit.getQuantity(), orderid, "", pro_stat,
							skunit.getPrice(), false, warehouseId, isDraft);
			}
		}
		// The order form rows are tied to the order header key found above.
		mOrderForm.saveToDb(""+val2);
	}

	private void saveSaleData(String transactionid, String variablediscount, String discountPercent, String deliveryTime, String sUserId, double grossAmount, String comment, int isOrderEdited, String warehouseId, boolean isDraft, boolean isPartialFulfillment) {
		// fulfilled orders are not added to the totals again
		boolean insertIntoTotal = true;
		// An order being fulfilled was already counted in the totals when it was placed, so its
		// lines are written without adding to them again.
		if(getActiveVisitData().isOrderFulfill()){
			insertIntoTotal = false;
		}
		if(applicationModel.getGetCompanyInfoModel().isIDS()){
			savePOGRN(transactionid);
		}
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
				// When no SKU, category or variable discount applies, each SKU takes the outlet's
				// discount string for that SKU, replacing whatever value came in.
				discountPercent = discount;
			}
			//update percentage
			if(applicationModel.getGetCompanyInfoModel().isSkuwiseDiscount()
					|| applicationModel.getGetCompanyInfoModel().isCategoryDiscount()){
				String discounts=skunit.getDiscount();
				// As in the order path, the percentage builds up across the loop: starting from 5
				// with SKU discounts 2 and 3 gives 7.0, then 10.0.
				double p=NumberUtils.parseDouble(discountPercent)+NumberUtils.parseDouble(discounts);
				discountPercent=""+p;
			}
			if(applicationModel.getGetCompanyInfoModel().getshowStockOrderSkus()){
				String jsonStockInCases=applicationModel.getGetCompanyInfoModel().getqtyincases();
				if(jsonStockInCases.equalsIgnoreCase("1")){
					// Same conversion as for orders: 3 cases of 12 units is stored as 36, and the
					// SKU object is overwritten.
					String unit = String.valueOf(NumberUtils.parseInt(skunit.getStock())*NumberUtils.parseInt(skunit.getUnitspercase()));
					skunit.setStock(unit);
				}
				if(NumberUtils.parseInt(skunit.getStock())>0){
					getStockTakingModel().insertAddedStockSku(transactionid,skunit,0, getTodaysDate(), warehouseId, isDraft);
				}
			}
			insertInvoiceDSDetailTable(skunit, cases, units, transactionid, "", "purchased", null, insertIntoTotal,
					warehouseId, isDraft);
		}

		HashMap<String, PPSkunit> freeSkuMap = mVisit.getFreeProductsHashmap();
		for(PPSkunit freeSku : freeSkuMap.values()){
			boolean issampling = applicationModel.getVisitsModel().getActiveVisitData().isSampling();
			// Free SKUs are left off the invoice when the visit is a sampling visit.
			if(!issampling){
				insertInvoiceDSDetailTable(freeSku, freeSku.getCases(), freeSku.getQuantity(), transactionid, "0",
						"free", ""+freeSku.getAmount(), insertIntoTotal, warehouseId, isDraft);
			}
		}

		// The invoice id is tracked once: skipped only when a visit that was already a draft is
		// saved as a draft again.
		if(!getActiveVisitData().wasDraftEarlier() || !getActiveVisitData().isDraft()){
			insertInvoiceIdTrackerTable(transactionid, getTodaysDate());
		}
		insertInvoiceDSMainTable(transactionid, "0", grossAmount, comment, getTodaysDate(),
				getActiveVisitData().getOrderId(), getActiveVisitData().getBillno(),
				getActiveVisitData().getInvoiceDate(), isOrderEdited, warehouseId, isDraft, isPartialFulfillment,
				mVisit.isSampling());
		// The payment form is keyed by the last AUTOINCREMENT value of TelvanoDSMain, which assumes
		// the main-table insert just above produced it.
		int val2 = getIntForSqlQuery("select seq from sqlite_sequence where name=\"" + "TelvanoDSMain"+
		"\";");
		Logg.d(TAG, "PrimaryKey:" + val2);
		mPaymentForm.saveToDb(""+val2);
		applicationModel.getLoadoutModel().UpdateLoadTableWithHashMap();
		applicationModel.getProductInfoApiModel().updateInventoryAfterOrderFulfillment(mVisit.getOrderId(), mVisit.getOutletId(),
				mVisit.getWarehouseId(), mVisit.getModifiedProductsHashmap(), true);
		String outletLevel = getActiveVisitData().getOutlet_level();
		// A pending payment is raised for any positive amount, except for IDS companies whose
		// outlet level is cash.
		if((!applicationModel.getGetCompanyInfoModel().isIDS() || !outletLevel.equalsIgnoreCase("cash")) && grossAmount > 0.0){
			applicationModel.getPendingPaymentModel().insertPendingPayment(getActiveVisitData().getOutletId(), transactionid,
					NumberUtils.roundOff(grossAmount), getTodaysDate(), "sale", 0.0);
		}
		applicationModel.getOutletEnrolWithTargetModel().updateAchievement(getActiveVisitData().getOutletId(),
				NumberUtils.roundOff(grossAmount), DateTimeUtil.getTodaysDate("yyyy-MM-dd"));
	}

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
		applicationModel.getDbHelper().update("TelvanoBeatsToJump", values, null, null);
		String todaysBeatId=applicationModel.getTodaysBeatModel().getTodaysSavedBeatId();
		ContentValues val = new ContentValues();
		val.put("done", 1);
		applicationModel.getDbHelper().update("TelvanoBeatsToJump", val, "beat_id='"+post+"'", null);
		applicationModel.getDbHelper().update("TelvanoBeatsToJump", val, "beat_id='"+todaysBeatId+"'", null);
		applicationModel.clearTable("TelvanoLastSelectedBeat");
		ContentValues v2 = new ContentValues();
		v2.put("beat_id", post);
		applicationModel.getDbHelper().insert("TelvanoLastSelectedBeat", null, v2);
		
	}
}
