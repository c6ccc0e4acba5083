package telvano.ikya.android.model.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import telvano.ikya.android.data.DAssetOrder;
import telvano.ikya.android.data.DAssetOrderDetail;
import telvano.ikya.android.data.PTarget;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.Logg;

@SuppressLint({"Wakelock", "DefaultLocale"})
public class GetBeatWiseOutletModel extends BaseModel {

	private String TAG;

	// Binds one asset order detail row into the helper. The caller must have started the row with
	// prepareForInsert and must execute it afterwards; this method only sets values. Each value is
	// HTML-decoded before binding.
	private void bindAssetOrderDetail(DatabaseUtils.InsertHelper ih,
									  DAssetOrderDetail assetOrderDetailItem, String transactionid) {

		String assetId = assetOrderDetailItem.getAssetorderdetail()
				.getAsset_id();
		String assetOrderId = assetOrderDetailItem.getAssetorderdetail()
				.getAssetorder_id();
		String deliveryTime = assetOrderDetailItem.getAssetorderdetail()
				.getDeliverytime();
		String dispathtime = assetOrderDetailItem.getAssetorderdetail()
				.getDispatchtime();
		String expectedDeliveryTime = assetOrderDetailItem
				.getAssetorderdetail().getExpecteddeliverytime();
		String fulfillQuantity = assetOrderDetailItem.getAssetorderdetail()
				.getFulfilledquantity();
		String assetOrderQty = assetOrderDetailItem.getAssetorderdetail()
				.getOrderquantity();
		String assetPrice = assetOrderDetailItem.getAssetorderdetail()
				.getPrice();
		String assetOrderDetailState = assetOrderDetailItem.getAssetorderstate()
				.getName();

		// transaction_id comes from the caller and not from the detail, so every detail row of one
		// order shares its parent's transaction id.
		ih.bind(ih.getColumnIndex("transaction_id"),
				BasicUtil.getHtmlDecodedStr(transactionid));
		// The units column holds the ordered quantity.
		ih.bind(ih.getColumnIndex("units"),
				BasicUtil.getHtmlDecodedStr(assetOrderQty));
		ih.bind(ih.getColumnIndex("asset_id"),
				BasicUtil.getHtmlDecodedStr(assetId));
		ih.bind(ih.getColumnIndex("expecteddeliverytime"),
				BasicUtil.getHtmlDecodedStr(expectedDeliveryTime));
		ih.bind(ih.getColumnIndex("assetorder_id"),
				BasicUtil.getHtmlDecodedStr(assetOrderId));
		// The column name is spelled "fulfillled_quantity" and must match the table exactly.
		// InsertHelper.getColumnIndex throws IllegalArgumentException for an unknown column.
		ih.bind(ih.getColumnIndex("fulfillled_quantity"),
				BasicUtil.getHtmlDecodedStr(fulfillQuantity));
		ih.bind(ih.getColumnIndex("dispatchtime"),
				BasicUtil.getHtmlDecodedStr(dispathtime));
		ih.bind(ih.getColumnIndex("deliverytime"),
				BasicUtil.getHtmlDecodedStr(deliveryTime));
		ih.bind(ih.getColumnIndex("price"),
				BasicUtil.getHtmlDecodedStr(assetPrice));
		ih.bind(ih.getColumnIndex("assetorder_state"),
				BasicUtil.getHtmlDecodedStr(assetOrderDetailState));
	}

	// Binds the header row of an asset order for one outlet. Same contract as the detail binder:
	// the caller prepares the row and executes it.
	private void bindAssetMain(DatabaseUtils.InsertHelper ih, DAssetOrder assetOrder,
							   String outletId) {

		String amount = assetOrder.getAssetorder().getAmount();
		String id = assetOrder.getAssetorder().getId();
		String fordate = assetOrder.getAssetorder().getFordate();
		String transactionId = assetOrder.getAssetorder().getTransactionid();
		String userId = assetOrder.getAssetorder().getUser_id();
		String assetOrderStateName = assetOrder.getAssetorderstate().getName();
		String userName = assetOrder.getUser().getName();

		ih.bind(ih.getColumnIndex("transaction_id"),
				BasicUtil.getHtmlDecodedStr(transactionId));
		ih.bind(ih.getColumnIndex("outlet_id"),
				BasicUtil.getHtmlDecodedStr(outletId));
		ih.bind(ih.getColumnIndex("user_id"),
				BasicUtil.getHtmlDecodedStr(userId));
		// The order's fordate is stored in the datetimeval column.
		ih.bind(ih.getColumnIndex("datetimeval"),
				BasicUtil.getHtmlDecodedStr(fordate));
		ih.bind(ih.getColumnIndex("assetorder_id"),
				BasicUtil.getHtmlDecodedStr(id));
		ih.bind(ih.getColumnIndex("amount"),
				BasicUtil.getHtmlDecodedStr(amount));
		ih.bind(ih.getColumnIndex("user_name"),
				BasicUtil.getHtmlDecodedStr(userName));
		ih.bind(ih.getColumnIndex("assetorder_state"),
				BasicUtil.getHtmlDecodedStr(assetOrderStateName));
		// Every asset order written through this binder is stored with done set to 1.
		ih.bind(ih.getColumnIndex("done"), 1);

	}

	// Binds a collection target for an outlet. Only target, achievement and outlet_id are set;
	// there are no dates or SKU.
	private void bindcollectionWiseTarget(DatabaseUtils.InsertHelper ih,
										  PTarget pTarget, String outletId) {
		ih.bind(ih.getColumnIndex("target"),
				BasicUtil.getHtmlDecodedStr(pTarget.getTarget()));
		ih.bind(ih.getColumnIndex("achievement"),
				BasicUtil.getHtmlDecodedStr(pTarget.getAchievement()));
		ih.bind(ih.getColumnIndex("outlet_id"),
				BasicUtil.getHtmlDecodedStr(outletId));
	}

	// Binds an SKU-level target for an outlet, including its start and end dates. The log line
	// below prints the raw values, not the HTML-decoded ones that are bound.
	private void bindTargetAchievement(DatabaseUtils.InsertHelper ih,
									   PTarget pTarget, String sku, String outletId) {
		ih.bind(ih.getColumnIndex("target"),
				BasicUtil.getHtmlDecodedStr(pTarget.getTarget()));
		ih.bind(ih.getColumnIndex("startDate"),
				BasicUtil.getHtmlDecodedStr(pTarget.getStartDate()));
		ih.bind(ih.getColumnIndex("endDate"),
				BasicUtil.getHtmlDecodedStr(pTarget.getEndDate()));
		ih.bind(ih.getColumnIndex("achievement"),
				BasicUtil.getHtmlDecodedStr(pTarget.getAchievement()));
		ih.bind(ih.getColumnIndex("outlet_id"),
				BasicUtil.getHtmlDecodedStr(outletId));
		ih.bind(ih.getColumnIndex("skunit_id"),
				BasicUtil.getHtmlDecodedStr(sku));
        Logg.d(TAG,"OutletWise Target Achievement:->target:"+pTarget.getTarget()+",Achievement:"+pTarget.getAchievement()+",outletId:"+outletId+",sku:"+sku);
	}

	// Inserts one row directly through ContentValues, for single records. Unlike the binders, the
	// values are stored without HTML decoding.
	public void insertLastFewCollectionDetails(String status,
											   String checkDate, String bankName, String id) {

		ContentValues values = new ContentValues();
		values.put("status", status);
		values.put("checkDate", checkDate);
		values.put("bankName", bankName);
		values.put("id", id);
		applicationModel.getDbHelper().insert("TelvanoLastFewCollectionDetails",
				null, values);
	}

	// InsertHelper counterpart of insertLastFewCollectionDetails, for bulk inserts. The values are
	// bound as given, without HTML decoding, so they must already be plain text.
	public void bindLastFewCollectionDetails(DatabaseUtils.InsertHelper ih, String status,
											 String checkDate, String bankName, String id) {

		ih.bind(ih.getColumnIndex("status"), status);
		ih.bind(ih.getColumnIndex("checkDate"), checkDate);
		ih.bind(ih.getColumnIndex("bankName"), bankName);
		ih.bind(ih.getColumnIndex("id"), id);
	}

	// Inserts one recent collection for an outlet. checkOrTransactionNumber holds either a cheque
	// number or a transaction number, depending on mode.
	public void insertLastFewCollections(String date, String mode, String amt,
										 String outletId, String checkOrTransactionNumber, String voucher,
										 String forDate) {

		ContentValues values = new ContentValues();
		values.put("outlet_id", outletId);
		values.put("date", date);
		values.put("mode", mode);
		values.put("amt", amt);
		values.put("checkOrTransactionNumber", checkOrTransactionNumber);
		values.put("voucher", voucher);
		values.put("fordate", forDate);
		applicationModel.getDbHelper().insert("TelvanoLastFewCollections", null,
				values);
	}

	// Bulk-insert counterpart of insertLastFewCollections. It binds the same columns without
	// decoding, and the caller prepares and executes the row.
	public void bindLastFewCollections(DatabaseUtils.InsertHelper ih, String date,
									   String mode, String amt, String outletId,
									   String checkOrTransactionNumber, String voucher, String forDate) {

		ih.bind(ih.getColumnIndex("outlet_id"), outletId);
		ih.bind(ih.getColumnIndex("date"), date);
		ih.bind(ih.getColumnIndex("mode"), mode);
		ih.bind(ih.getColumnIndex("amt"), amt);
		ih.bind(ih.getColumnIndex("checkOrTransactionNumber"),
				checkOrTransactionNumber);
		ih.bind(ih.getColumnIndex("voucher"), voucher);
		ih.bind(ih.getColumnIndex("fordate"), forDate);
	}

	public Cursor getOutletCursor(String search, String beat_id,
								  Activity productList, boolean ismOrder) {
		String rawQuery = null;
		// Double single quotes so the values stay inside their SQL string literals
		search = search == null ? null : search.replace("'", "''");
		beat_id = beat_id == null ? null : beat_id.replace("'", "''");

		// Non-LMS workflows list outlets by id; LMS workflows add follow-up columns and sort by follow-on date
		if (applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser()
				.getWorkflow().getLms() == 0) {

			if (ismOrder) {

				// ismOrder picks the join table: orders use TelvanoLastOrderDetail and sales use
				// TelvanoLastSaleDetail. Both give mcreated and NoutletId, and these are NULL when
				// the outlet has no matching row because of the LEFT JOIN.
				rawQuery = "SELECT distinct TelvanoBeatWiseOutlets._id AS _id, "
						+ "TelvanoBeatWiseOutlets.outlet_id AS Moutlet_id,"
						+ " TelvanoBeatWiseOutlets.name AS name, "
						+ "TelvanoBeatWiseOutlets.address AS address,"
						+ " TelvanoBeatWiseOutlets.pending AS pending,"
						+ " TelvanoBeatWiseOutlets.done AS done,"
						+ " TelvanoBeatWiseOutlets.beat_name AS beat_name,"
						+ " TelvanoBeatWiseOutlets.beat_id AS beat_id, "
						+ " TelvanoBeatWiseOutlets.salehistoryvalue AS salehistoryvalue,"
						+ " TelvanoBeatWiseOutlets.salehistorycolor AS salehistorycolor,"
						+ " TelvanoBeatWiseOutlets.currentmonth_amt AS currentmonth_amt,"
						+ " TelvanoBeatWiseOutlets.lastmonth_amt AS lastmonth_amt,"
						+ " TelvanoBeatWiseOutlets.showdates AS showdates,"
						+ " TelvanoBeatWiseOutlets.showperformance AS showperformance,"
						+ " TelvanoBeatWiseOutlets.currentmonthsaleamt AS currentmonthsaleamt,"
						+ " TelvanoBeatWiseOutlets.lastmonthsaleamt AS lastmonthsaleamt,"
						+ " TelvanoBeatWiseOutlets.visited as visited,"
						+ " TelvanoBeatWiseOutlets.draft as draft,"
						+ " TelvanoBeatWiseOutlets.latitude as latitude,"
						+ " TelvanoBeatWiseOutlets.longitude as longitude,"
						+ " TelvanoLastOrderDetail.created AS mcreated,"
						+ " TelvanoLastOrderDetail.outlet_id AS NoutletId FROM"
						+ " TelvanoBeatWiseOutlets LEFT JOIN TelvanoLastOrderDetail ON"
						+ " TelvanoBeatWiseOutlets.outlet_id = TelvanoLastOrderDetail.outlet_id"
						+ " WHERE Moutlet_id || ' ' || name LIKE " + "'%"
						+ search + "%'" + " and " + "beat_id=" + "'" + beat_id
						+ "' "
						+ " GROUP BY TelvanoBeatWiseOutlets.outlet_id"
						+ " ORDER BY TelvanoBeatWiseOutlets._id";
			} else {

				rawQuery = "SELECT distinct TelvanoBeatWiseOutlets._id AS _id, "
						+ "TelvanoBeatWiseOutlets.outlet_id AS Moutlet_id,"
						+ " TelvanoBeatWiseOutlets.name AS name, "
						+ "TelvanoBeatWiseOutlets.address AS address,"
						+ " TelvanoBeatWiseOutlets.pending AS pending,"
						+ " TelvanoBeatWiseOutlets.done AS done,"
						+ " TelvanoBeatWiseOutlets.beat_name AS beat_name,"
						+ " TelvanoBeatWiseOutlets.beat_id AS beat_id,"
						+ " TelvanoBeatWiseOutlets.salehistoryvalue AS salehistoryvalue,"
						+ " TelvanoBeatWiseOutlets.salehistorycolor AS salehistorycolor,"
						+ " TelvanoBeatWiseOutlets.currentmonth_amt AS currentmonth_amt,"
						+ " TelvanoBeatWiseOutlets.lastmonth_amt AS lastmonth_amt,"
						+ " TelvanoBeatWiseOutlets.showdates AS showdates,"
						+ " TelvanoBeatWiseOutlets.showperformance AS showperformance,"
						+ " TelvanoBeatWiseOutlets.currentmonthsaleamt AS currentmonthsaleamt,"
						+ " TelvanoBeatWiseOutlets.lastmonthsaleamt AS lastmonthsaleamt,"
						+ " TelvanoBeatWiseOutlets.visited as visited,"
						+ " TelvanoBeatWiseOutlets.draft as draft,"
						+ " TelvanoBeatWiseOutlets.latitude as latitude,"
						+ " TelvanoBeatWiseOutlets.longitude as longitude,"
						+ " TelvanoLastSaleDetail.created AS mcreated,"
						+ " TelvanoLastSaleDetail.outlet_id AS NoutletId FROM"
						+ " TelvanoBeatWiseOutlets LEFT JOIN TelvanoLastSaleDetail ON"
						+ " TelvanoBeatWiseOutlets.outlet_id = TelvanoLastSaleDetail.outlet_id"
						+ " WHERE Moutlet_id || ' ' || name LIKE " + "'%"
						+ search + "%'" + " and " + "beat_id=" + "'" + beat_id
						+ "' "
						+ " GROUP BY TelvanoBeatWiseOutlets.outlet_id"
						+ " ORDER BY TelvanoBeatWiseOutlets._id";
			}

		} else {

			if (ismOrder) {

				// LMS variant: it adds followon and nextstep, groups by row _id instead of
				// outlet_id, and lists the earliest follow-on first.
				rawQuery = "SELECT distinct TelvanoBeatWiseOutlets._id AS _id, "
						+ "TelvanoBeatWiseOutlets.outlet_id AS Moutlet_id,"
						+ " TelvanoBeatWiseOutlets.name AS name, "
						+ "TelvanoBeatWiseOutlets.address AS address,"
						+ " TelvanoBeatWiseOutlets.pending AS pending,"
						+ " TelvanoBeatWiseOutlets.done AS done,"
						+ " TelvanoBeatWiseOutlets.beat_name AS beat_name,"
						+ " TelvanoBeatWiseOutlets.beat_id AS beat_id, "
						+ " TelvanoBeatWiseOutlets.salehistoryvalue AS salehistoryvalue,"
						+ " TelvanoBeatWiseOutlets.salehistorycolor AS salehistorycolor,"
						+ " TelvanoBeatWiseOutlets.followon as followon,"
						+ " TelvanoBeatWiseOutlets.nextstep as nextstep,"
						+ " TelvanoBeatWiseOutlets.currentmonth_amt AS currentmonth_amt,"
						+ " TelvanoBeatWiseOutlets.lastmonth_amt AS lastmonth_amt,"
						+ " TelvanoBeatWiseOutlets.showdates AS showdates,"
						+ " TelvanoBeatWiseOutlets.showperformance AS showperformance,"
						+ " TelvanoBeatWiseOutlets.currentmonthsaleamt AS currentmonthsaleamt,"
						+ " TelvanoBeatWiseOutlets.lastmonthsaleamt AS lastmonthsaleamt,"
						+ " TelvanoBeatWiseOutlets.visited as visited,"
						+ " TelvanoBeatWiseOutlets.draft as draft,"
						+ " TelvanoBeatWiseOutlets.latitude as latitude,"
						+ " TelvanoBeatWiseOutlets.longitude as longitude,"
						+ " TelvanoLastOrderDetail.created AS mcreated,"
						+ " TelvanoLastOrderDetail.outlet_id AS NoutletId FROM"
						+ " TelvanoBeatWiseOutlets LEFT JOIN TelvanoLastOrderDetail ON"
						+ " TelvanoBeatWiseOutlets.outlet_id = TelvanoLastOrderDetail.outlet_id"
						+ " WHERE Moutlet_id || ' ' || name LIKE " + "'%"
						+ search + "%'" + " and " + "beat_id=" + "'" + beat_id
						+ "'" + " group by TelvanoBeatWiseOutlets._id"
						+ " order by datetime(TelvanoBeatWiseOutlets.followon) ASC";
			} else {

				rawQuery = "SELECT distinct TelvanoBeatWiseOutlets._id AS _id, "
						+ "TelvanoBeatWiseOutlets.outlet_id AS Moutlet_id,"
						+ " TelvanoBeatWiseOutlets.name AS name, "
						+ "TelvanoBeatWiseOutlets.address AS address,"
						+ " TelvanoBeatWiseOutlets.pending AS pending,"
						+ " TelvanoBeatWiseOutlets.done AS done,"
						+ " TelvanoBeatWiseOutlets.beat_name AS beat_name,"
						+ " TelvanoBeatWiseOutlets.beat_id AS beat_id, "
						+ " TelvanoBeatWiseOutlets.salehistoryvalue AS salehistoryvalue,"
						+ " TelvanoBeatWiseOutlets.salehistorycolor AS salehistorycolor,"
						+ " TelvanoBeatWiseOutlets.followon as followon,"
						+ " TelvanoBeatWiseOutlets.nextstep as nextstep,"
						+ " TelvanoBeatWiseOutlets.currentmonth_amt AS currentmonth_amt,"
						+ " TelvanoBeatWiseOutlets.lastmonth_amt AS lastmonth_amt,"
						+ " TelvanoBeatWiseOutlets.showdates AS showdates,"
						+ " TelvanoBeatWiseOutlets.showperformance AS showperformance,"
						+ " TelvanoBeatWiseOutlets.currentmonthsaleamt AS currentmonthsaleamt,"
						+ " TelvanoBeatWiseOutlets.lastmonthsaleamt AS lastmonthsaleamt,"
						+ " TelvanoBeatWiseOutlets.visited as visited,"
						+ " TelvanoBeatWiseOutlets.draft as draft,"
						+ " TelvanoBeatWiseOutlets.latitude as latitude,"
						+ " TelvanoBeatWiseOutlets.longitude as longitude,"
						+ " TelvanoLastSaleDetail.created AS mcreated,"
						+ " TelvanoLastSaleDetail.outlet_id AS NoutletId FROM"
						+ " TelvanoBeatWiseOutlets LEFT JOIN TelvanoLastSaleDetail ON"
						+ " TelvanoBeatWiseOutlets.outlet_id = TelvanoLastSaleDetail.outlet_id"
						+ " WHERE Moutlet_id || ' ' || name LIKE " + "'%"
						+ search + "%'" + " and " + "beat_id=" + "'" + beat_id
						+ "'" + " group by TelvanoBeatWiseOutlets._id"
						+ " order by datetime(TelvanoBeatWiseOutlets.followon) ASC";
			}
		}
		// The cursor comes from the base model's raw query against this activity. The caller reads
		// columns by the aliases above, such as Moutlet_id and mcreated, so renaming an alias
		// breaks the reader.
		return getRawQueryCursor(rawQuery, productList);
	}

}
