package telvano.ikya.android.model.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import telvano.ikya.android.data.DOrder;
import telvano.ikya.android.data.OrderfulfillmentData;
import telvano.ikya.android.data.POutlet;
import telvano.ikya.android.data.PSalemansalesreturn;
import telvano.ikya.android.data.PStockatoutlet;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.data.Salehistorycolor;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.BasicUtil;
import telvano.ikya.android.util.CalendarUtil;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint({ "Wakelock", "DefaultLocale" })
public class GetBeatWiseOutletModel extends BaseModel {

	String mCreated;
	boolean mDownloading;
	private List<String> mDraftOutletId;
	private boolean mOrderDetailInsertionRunning;
	private LinkedHashMap<String, OrderfulfillmentData> mOrderFulfillmentHashMap;
	String mPendingOrderCreated;
	String mSalemansalesreturnCreated;
	private LinkedHashMap<String, String> outlet_idisDistributerHashmap;
	private String TAG;
	private boolean mGetOutletDetailProgress;

	// Fills one outlet row into a prepared insert; indexes are 1-based and must match the
	// statement's column order. A null outlet leaves every slot as it was, so the caller must not
	// execute the statement in that case.
	public void bindoutlettodb(SQLiteStatement sqlStmt, POutlet outlet, String beat_id, String beat_name, Salehistorycolor saleHistoryColor, String fromSearch) {
		if (outlet != null) {
			sqlStmt.bindString(1, BasicUtil.getHtmlDecodedStr(outlet.getId()));
			sqlStmt.bindString(2, BasicUtil.getHtmlDecodedStr(beat_id));
			sqlStmt.bindString(3, BasicUtil.getHtmlDecodedStr(beat_name));
			sqlStmt.bindString(4, BasicUtil.getHtmlDecodedStr(outlet.getName()));
			sqlStmt.bindString(5, BasicUtil.getHtmlDecodedStr(outlet.getAddress()));
			sqlStmt.bindString(6, "0");
			sqlStmt.bindLong(7, 0);

			// A null phone becomes "" here, but most other getters are passed straight through, so
			// their nulls depend on getHtmlDecodedStr.
			String phone_number = outlet.getPhoneNumber() == null ? "" : outlet.getPhoneNumber();

			String outletType;

			// An empty or null type falls back to outlet_type.
			if(outlet.getType() != null && (outlet.getType().length() > 0))
				outletType = outlet.getType();
			else
				outletType = outlet.getOutlet_type();

			sqlStmt.bindString(8, BasicUtil.getHtmlDecodedStr(phone_number));

			sqlStmt.bindString(9, BasicUtil.getHtmlDecodedStr(outlet.getBalance()));
			sqlStmt.bindString(10, BasicUtil.getHtmlDecodedStr(outlet.getOwnername()));
			sqlStmt.bindString(11, BasicUtil.getHtmlDecodedStr(outletType));
			sqlStmt.bindString(12, BasicUtil.getHtmlDecodedStr(outlet.getEmail()));
			sqlStmt.bindString(13, BasicUtil.getHtmlDecodedStr(outlet.getLongitude()));
			sqlStmt.bindString(14, BasicUtil.getHtmlDecodedStr(outlet.getLatitude()));
			sqlStmt.bindString(15, BasicUtil.getHtmlDecodedStr(outlet.getArea_id()));
			sqlStmt.bindString(16, BasicUtil.getHtmlDecodedStr(outlet.getKeycustomeracc()));
			sqlStmt.bindString(17, BasicUtil.getHtmlDecodedStr(outlet.getOutlet_level()));
			sqlStmt.bindString(18, BasicUtil.getHtmlDecodedStr(outlet.getCredit_limit()));
			sqlStmt.bindString(19, BasicUtil.getHtmlDecodedStr(outlet.getCredit_days()));
			// Without sale history, both value and color columns get "" so the row never keeps
			// stale values from a previous outlet.
			if (saleHistoryColor != null) {
				sqlStmt.bindString(20, BasicUtil.getHtmlDecodedStr(saleHistoryColor.getValueStr()));
				String color = saleHistoryColor.getColor();
				if (color != null) {
					// Lower-cased so color matching is case-insensitive; DefaultLocale is
					// suppressed on the class for this.
					color = color.toLowerCase();
				} else {
					color = "";
				}
				sqlStmt.bindString(21, BasicUtil.getHtmlDecodedStr(color));
			} else {
				sqlStmt.bindString(20, "");
				sqlStmt.bindString(21, "");
			}
			sqlStmt.bindString(22, BasicUtil.getHtmlDecodedStr(outlet.getOutletstage_id()));
			sqlStmt.bindString(23, BasicUtil.getHtmlDecodedStr(outlet.getFollowon()));
			sqlStmt.bindString(24,
					BasicUtil.getHtmlDecodedStr(outlet.getOutletcategory_id()));
			sqlStmt.bindString(25, BasicUtil.getHtmlDecodedStr(outlet.getNextstep()));
			sqlStmt.bindString(26, BasicUtil.getHtmlDecodedStr(outlet.getApproved()));
			sqlStmt.bindString(27,
					BasicUtil.getHtmlDecodedStr(outlet.getcurrentMonthOrderAmount()));
			sqlStmt.bindString(28,
					BasicUtil.getHtmlDecodedStr(outlet.getLastmonthOrderAmount()));
			sqlStmt.bindString(29,
					BasicUtil.getHtmlDecodedStr(outlet.getCurrentmonthsaleamount()));
			sqlStmt.bindString(30,
					BasicUtil.getHtmlDecodedStr(outlet.getLastmonthsaleamount()));
			sqlStmt.bindString(31, "0");
			sqlStmt.bindString(32,
					DateTimeUtil.getCurrentTimeToDisplay());
			sqlStmt.bindString(33, BasicUtil.getHtmlDecodedStr(outlet.getcAddress()));

			if (applicationModel.getGetUserInfoModel().getJsonUserInfo() != null && applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getLms() > 0) {
			}

			// Overwrites the address bound to slot 33 just above; the last bind to an index wins,
			// so slot 33 ends up as the draft flag "true"/"false", compared against the trimmed,
			// decoded outlet id as stored by getAllDraftIds.
			if (mDraftOutletId != null && !mDraftOutletId.isEmpty() && mDraftOutletId.contains(BasicUtil.getHtmlDecodedStr(outlet.getId().trim()))) {
				sqlStmt.bindString(33, BasicUtil.getHtmlDecodedStr("true"));
			} else {
				sqlStmt.bindString(33, BasicUtil.getHtmlDecodedStr("false"));
			}

			sqlStmt.bindString(34, BasicUtil.getHtmlDecodedStr(outlet.getPincode()));
			sqlStmt.bindString(35, BasicUtil.getHtmlDecodedStr(outlet.getLbtno()));

			sqlStmt.bindString(36, BasicUtil.getHtmlDecodedStr(outlet.getIsdistributor()));

			sqlStmt.bindString(37, BasicUtil.getHtmlDecodedStr(outlet.getWarehouse_id()));

			sqlStmt.bindString(38, BasicUtil.getHtmlDecodedStr(outlet.getTaxno()));

			sqlStmt.bindString(39, BasicUtil.getHtmlDecodedStr(fromSearch));
			String ownerMobile = "";
			if (outlet.getOwnermobile() != null) {
				ownerMobile = outlet.getOwnermobile();
			}

			sqlStmt.bindString(40, ownerMobile);

			// Slot 41 is never bound here, so it keeps whatever the statement held before or stays
			// null after clearBindings; slot 42 throws IllegalArgumentException from bindString if
			// the FSSAI number is null.
			sqlStmt.bindString(42, outlet.getFssai_no());
		}
	}

	public boolean isDownloadCompleted() {
		// Both the outlet download and the outlet detail fetch must be idle before anything counts
		// as complete.
		if (!mDownloading && !mGetOutletDetailProgress) {
			return true;
		} else {
			return false;
		}
	}

	public LinkedHashMap<String, OrderfulfillmentData> getOrderDetailVals() {

		LinkedHashMap<String, OrderfulfillmentData> gatheredOrderDetailData = null;

		// Throws NullPointerException if user info is not loaded yet; the null checks below cover
		// only the user and workflow.
		PUser user = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();

		if(user != null && user.getWorkflow() != null && isDownloadCompleted() && user.getWorkflow().getOrderfulfil() != 0){
			// The in-memory map is used only when it is filled and no insert has flagged it as
			// still running; otherwise a background load is started and this call returns null, so
			// callers must handle null and ask again later.
			if(mOrderFulfillmentHashMap.isEmpty() || mOrderDetailInsertionRunning){
				// data not ready in memory yet, load it from the database in the background
				getJsonFromDbThread jsonDbThread = new getJsonFromDbThread();
				jsonDbThread.execute();
			}else{
				Logg.d(TAG , "order FulFillment HashMap is not empty");
				gatheredOrderDetailData = mOrderFulfillmentHashMap;
			}
		}

		return gatheredOrderDetailData;
	}

	public void removeHashMapVal(String orderId){
		if(mOrderFulfillmentHashMap !=null && !mOrderFulfillmentHashMap.isEmpty()){

			if(mOrderFulfillmentHashMap.containsKey(orderId)){
				mOrderFulfillmentHashMap.remove(orderId);
			}

		}
	}

	public String getOutletName(String outletId){
		String querystr = "select name from TelvanoBeatWiseOutlets"
				+ " where outlet_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(outletId)) + ";";

		return getStringForSqlQuery(querystr);
	}

	public void addEventsToCalendar(String followon, String nextstep, String outletId){

		// Only a follow-on in "yyyy-MM-dd HH:mm:ss" form creates an event; anything else is
		// ignored silently.
		if(DateTimeUtil.isValidDate(followon,"yyyy-MM-dd HH:mm:ss")) {
			long timeOfEvent = CalendarUtil.getLongTimeMillisecFromDateTime(followon, ApplicationModel.getContext());
			// The event spans exactly one day: 24*60*60*1000 = 86,400,000 ms after the follow-on
			// time.
			long endtimeOfEvent=timeOfEvent+24*60*60*1000;
			String venue="";
			// API levels 10 to 13 use the legacy insert path, and 14 and above use the newer one;
			// levels below 10 add no event.
			if(NumberUtils.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD_MR1 && NumberUtils.parseInt(Build.VERSION.SDK) <= Build.VERSION_CODES.HONEYCOMB_MR2) {
				//for lower versions of the phone insert events in the calendar using this method
				CalendarUtil.addEventToCalendarForLowerEndPhones(nextstep,timeOfEvent,endtimeOfEvent,ApplicationModel.getContext());
			}
			else if(NumberUtils.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.HONEYCOMB_MR2) {
				//for higher versions of the phone insert the events in the calendar using this method
				CalendarUtil.addEventsToCalendarForHigherEndPhones(ApplicationModel.getContext(), timeOfEvent, endtimeOfEvent, nextstep, venue);
			}
		}

	}

	@SuppressLint("NewApi")
	private long checkIfEventExists(long timeOfEvent1, long endtimeOfEvent1, Context context,
			String title) {
		long eventId=0;
			// Above API 13 the CalendarContract instances query is used; it returns the match
			// count, not an event id, so any non-zero value only means "exists".
			if(NumberUtils.parseInt(Build.VERSION.SDK) > 13) {

				String[] proj =
						new String[]{
								"_id",
								"begin",
								"end",
								"event_id"};

				Cursor cursor = CalendarContract.Instances.query(context.getContentResolver(), proj, timeOfEvent1, endtimeOfEvent1, title);
				if(cursor.getCount() >0){
					eventId=cursor.getCount();
				}
			}
			else{
				Cursor calendarCursor=null;
				Uri l_eventUri;
				// Up to API 7 the old calendar authority is queried; later levels use
				// com.android.calendar.
				if ((NumberUtils.parseInt(Build.VERSION.SDK)) <= Build.VERSION_CODES.ECLAIR_MR1)
				{
					l_eventUri = Uri.parse("content://calendar/events");
				}
				else
				{
					l_eventUri = Uri.parse("content://com.android.calendar/events");
				}

				ContentResolver l_contentResolver =ApplicationModel.getContext().getContentResolver();
				int calendarId=CalendarUtil.getCalendarIdForLowerEndPhones(ApplicationModel.getContext());
				if (NumberUtils.parseInt(Build.VERSION.SDK) <= Build.VERSION_CODES.ECLAIR_MR1) {

					// Pre 2.2
					calendarCursor = l_contentResolver.query(l_eventUri, new String[]{"_id"}, "Calendars._id=" + calendarId+" AND "+"title=?", new String[]{String.valueOf(title)}, null);

				} else {

					// From 2.2
					calendarCursor = l_contentResolver.query(l_eventUri, new String[]{"_id"}, "Calendars._id=" + calendarId+" AND "+"title=?", new String[]{String.valueOf(title)}, null);
				}
				// If several events share the title, the id of the last row read is returned; 0
				// means none was found.
				while (calendarCursor != null && calendarCursor.moveToNext()) {
					eventId = calendarCursor.getLong(calendarCursor.getColumnIndex("_id"));
				}

				if (calendarCursor != null && !calendarCursor.isClosed())
				{ calendarCursor.close(); }

			}
		return eventId;

	}



	public boolean isDraftDataPresent(String outletid, String warehouse_id) {

		String Id = "";
		Cursor draftOutletIdCursor;
		boolean isDraftAvailable = false;

		draftOutletIdCursor = applicationModel.getDbHelper().rawQuery(
				"select outlet_id from TelvanoOrdersDraft where outlet_id=? AND fromwarehouse_id=?;",
				new String[]{String.valueOf(outletid), String.valueOf(warehouse_id)});

		// True only if at least one draft for this outlet and warehouse pair has a non-empty
		// outlet id.
		if (draftOutletIdCursor != null && draftOutletIdCursor.getCount() > 0) {
			while (draftOutletIdCursor.moveToNext()) {
				Id = draftOutletIdCursor.getString(0);
				if (Id != null && !Id.equalsIgnoreCase("")) {
					isDraftAvailable = true;
				}
			}

		}
		if (draftOutletIdCursor != null && !draftOutletIdCursor.isClosed()) {
			draftOutletIdCursor.close();
		}
		return isDraftAvailable;
	}




	public List<String> getAllDraftIds() {

		String Id = "";
		Cursor draftOutletIdCursor;
		List<String> list = new ArrayList<String>();

		draftOutletIdCursor = applicationModel.getDbHelper().rawQuery(
				"select distinct(outlet_id) from TelvanoOrdersDraft;", null);

		if (draftOutletIdCursor != null && draftOutletIdCursor.getCount() > 0) {
			while (draftOutletIdCursor.moveToNext()) {
				Id = draftOutletIdCursor.getString(0);
				if (Id != null && !Id.equalsIgnoreCase("")) {
					// Trimmed so that lookups in bindoutlettodb, which trim the outlet id too,
					// match.
					list.add(Id.trim());
				}
			}

		}
		if (draftOutletIdCursor != null && !draftOutletIdCursor.isClosed()) {
			draftOutletIdCursor.close();
		}
		return list;
	}


	public Cursor getRawQueryCursor(String querystring, Activity mainActivity) {
		Cursor draftOutletIdCursor;


		draftOutletIdCursor = applicationModel.getDbHelper().rawQuery(querystring,
				null);

		// The activity owns the cursor from here and closes it with its lifecycle, so callers must
		// not close it themselves.
		mainActivity.startManagingCursor(draftOutletIdCursor);

		return draftOutletIdCursor;
	}

	// Inserts one row into TelvanoLastOrderMain and throws on a constraint failure. Open orders
	// (placed, accepted, partialfulfilled) of non-distributor outlets are also put into the
	// fulfillment map when the workflow enables fulfillment.
	public long insertlastorder(DOrder dorder, String isdistributer) {
		ContentValues values = new ContentValues();

		String date = BasicUtil.getHtmlDecodedStr(dorder.getCreated());
		String orderId = BasicUtil.getHtmlDecodedStr(dorder.getId());
		String outletId = BasicUtil.getHtmlDecodedStr(dorder.getOutlet_id());
		String status = BasicUtil.getHtmlDecodedStr(dorder.getStatus());
		String outletName = BasicUtil.getHtmlDecodedStr(dorder.getOutletName());

		values.put("created", date);
		values.put("id", orderId);
		values.put("outlet_id", outletId);
		values.put("pjp_type", status);

		mCreated = dorder.getCreated();


		PUser user= applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();
		// isdistributer must be non-null, or equalsIgnoreCase throws.
		if(user != null && user.getWorkflow() != null && user.getWorkflow().getOrderfulfil() > 0
				&& !isdistributer.equalsIgnoreCase("1") && (status.equalsIgnoreCase("placed")
				|| status.equalsIgnoreCase("accepted") || status.equalsIgnoreCase("partialfulfilled"))){

			OrderfulfillmentData ofd = new OrderfulfillmentData();
			ofd.setOrderDate(date);
			ofd.setOrderId(orderId);
			ofd.setOutletId(outletId);
			ofd.setOutletName(outletName.toLowerCase());
			mOrderFulfillmentHashMap.put(orderId, ofd);

			Logg.d(TAG, "OrderDetailHashmap insertion: "+
					"OrderDate: " + date+ ", orderId: " + orderId+", outletId: "+
					outletId + ", outletName: " +outletName);

			// Marks the map as still being filled, so getOrderDetailVals reloads from the database
			// instead of serving a partial map.
			mOrderDetailInsertionRunning = true;
		}

		// The return value is the new row id.
		return applicationModel.getDbHelper().getDatabase().insertOrThrow("TelvanoLastOrderMain",null,values);
	}

	@SuppressLint("DefaultLocale")
	public void bindLastOrder(DatabaseUtils.InsertHelper ih, DOrder dorder) {
		String date = BasicUtil.getHtmlDecodedStr(dorder.getCreated());
		String orderId = BasicUtil.getHtmlDecodedStr(dorder.getId());
		String outletId = BasicUtil.getHtmlDecodedStr(dorder.getOutlet_id());
		String status = BasicUtil.getHtmlDecodedStr(dorder.getStatus());
		String outletName = BasicUtil.getHtmlDecodedStr(dorder.getOutletName());

		// Stores the order's fordate at midnight, not the created time decoded above; that decoded
		// value goes only into the map.
		ih.bind(ih.getColumnIndex("created"), BasicUtil.getHtmlDecodedStr(dorder.getFordate() + " 00:00:00"));
		ih.bind(ih.getColumnIndex("id"), BasicUtil.getHtmlDecodedStr(dorder.getId()));
		ih.bind(ih.getColumnIndex("outlet_id"), BasicUtil.getHtmlDecodedStr(dorder.getOutlet_id()));
		ih.bind(ih.getColumnIndex("pjp_type"), BasicUtil.getHtmlDecodedStr(dorder.getStatus()));

		if (applicationModel.getGetUserInfoModel().getJsonUserInfo() != null
				&& applicationModel.getGetUserInfoModel().getJsonUserInfo() != null) {
			PUser user = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();
			// only non-distributor outlets with open orders go into the fulfillment map
			if (outlet_idisDistributerHashmap != null && !outlet_idisDistributerHashmap.isEmpty()
					&& outlet_idisDistributerHashmap.containsKey(outletId)
					&& !outlet_idisDistributerHashmap.get(outletId).equalsIgnoreCase("1") && user != null
					&& user.getWorkflow() != null && user.getWorkflow().getOrderfulfil() > 0
					&& (status.equalsIgnoreCase("placed") || status.equalsIgnoreCase("accepted")
					|| status.equalsIgnoreCase("partialfulfilled")) && dorder.getOrderdetail() != null
					&& !dorder.getOrderdetail().isEmpty()) {

				OrderfulfillmentData ofd = new OrderfulfillmentData();
				ofd.setOrderDate(date);
				ofd.setOrderId(orderId);
				ofd.setOutletId(outletId);
				ofd.setOutletName(outletName.toLowerCase());
				mOrderFulfillmentHashMap.put(orderId, ofd);

				Logg.d(TAG, "OrderDetailHashmap insertion: "+
						"OrderDate: " + date+ ", orderId: " + orderId+", outletId: "+
						outletId + ", outletName: " +outletName);

				mOrderDetailInsertionRunning = true;
			}
			// mCreated keeps the fordate of the last order bound, not the most recent one.
			mCreated = dorder.getFordate() + " 00:00:00";
		}
	}

	public void bindPendingOrder(DatabaseUtils.InsertHelper ih, DOrder dorder) {
		ih.bind(ih.getColumnIndex("created"), BasicUtil.getHtmlDecodedStr(dorder.getFordate() + " 00:00:00"));
		ih.bind(ih.getColumnIndex("id"), BasicUtil.getHtmlDecodedStr(dorder.getId()));
		ih.bind(ih.getColumnIndex("outlet_id"), BasicUtil.getHtmlDecodedStr(dorder.getOutlet_id()));
		ih.bind(ih.getColumnIndex("pjp_type"), BasicUtil.getHtmlDecodedStr(dorder.getStatus()));
		// Keeps the fordate of the last pending order bound; the pending flow never touches the
		// fulfillment map.
		mPendingOrderCreated = dorder.getFordate() + " 00:00:00";
		Logg.d(TAG, "Pending order fordate: " + mPendingOrderCreated);
	}

	// Defaults to marking the return as done.
	private void bindSalemansalesreturn(DatabaseUtils.InsertHelper ih, PSalemansalesreturn salemansalesreturn) {
		bindSalemansalesreturn(ih, salemansalesreturn, true);
	}

	public void bindSalemansalesreturn(DatabaseUtils.InsertHelper ih, PSalemansalesreturn salemansalesreturn,
			boolean done) {
		ih.bind(ih.getColumnIndex("created"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getCreated()));
		ih.bind(ih.getColumnIndex("quantity"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getQuantity()));
		ih.bind(ih.getColumnIndex("actualprice"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getActualprice()));
		ih.bind(ih.getColumnIndex("fordates"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getFordate()));
		ih.bind(ih.getColumnIndex("batch_id"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getBatch_id()));
		ih.bind(ih.getColumnIndex("return_reason"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getReason_id()));
		ih.bind(ih.getColumnIndex("outlet_id"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getOutlet_id()));
		ih.bind(ih.getColumnIndex("user_id"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getUser_id()));
		ih.bind(ih.getColumnIndex("skunit_id"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getSkunit_id()));
		// The transaction id fills both invoice_id and transaction_id.
		ih.bind(ih.getColumnIndex("invoice_id"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getTransactionid()));
		ih.bind(ih.getColumnIndex("transaction_id"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getTransactionid()));
		ih.bind(ih.getColumnIndex("batchno"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getBatchno()));
		ih.bind(ih.getColumnIndex("mfgdate"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getMfgdate()));
		ih.bind(ih.getColumnIndex("id"), BasicUtil.getHtmlDecodedStr(salemansalesreturn.getId()));
		ih.bind(ih.getColumnIndex("fromwarehouse_id"),
				BasicUtil.getHtmlDecodedStr(salemansalesreturn.getFromwarehouse_id()));
		// When done is false the done column is left unbound, and keeps the table default or the
		// previous binding.
		if (done) {
			ih.bind(ih.getColumnIndex("done"), "1");
		}
		mSalemansalesreturnCreated = salemansalesreturn.getFordate() + " 00:00:00";
		Logg.d(TAG, "Salemansalesreturn fordate: " + mSalemansalesreturnCreated);
	}

	private void bindStockatoutlet(DatabaseUtils.InsertHelper ih, PStockatoutlet stockatoutlet) {
		bindStockatoutlet(ih, stockatoutlet, true);
	}

}
